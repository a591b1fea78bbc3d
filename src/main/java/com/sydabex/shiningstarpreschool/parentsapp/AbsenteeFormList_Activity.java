/*
 * Loads the absence notes for one student and shows them as a list; tapping a row opens a detail
 * screen for that note. onCreate runs initialize, which reads the school, branch, year and student
 * ids from shared preferences and finds the views. If the device is online it then starts
 * downloadStudentAbsenteeList, whose callback replaces studentAbsenteeBeanList with the response
 * body. The callback then either shows the "no records" text or wraps that same list in MyAdapter.
 * The click listener reads studentAbsenteeBeanList by row position, and listCall and
 * m_progressDialog are kept in fields so onDestroy can cancel and dismiss them.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import models.StudentAbsenteeBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import support.RetrofitBuilder;
import support.WebApi;

@SuppressLint("InflateParams")
public class AbsenteeFormList_Activity extends Activity {
    ListView lv_absentee;
    SharedPreferences sharedPref;
    SharedPreferences.Editor prefEditor;
    /**
     * These start empty; initialize overwrites each one, using "0" when the preference key is
     * missing.
     */
    String schoolid = "", branchid = "",yearid = "", mStudentid = "";
    TextView tv_noRecords;
    Typeface mTypeFace;
    /**
     * Starts empty and is later replaced as a whole by the response body. From then on the adapter
     * and the click listener both index into this same list.
     */
    List<StudentAbsenteeBean> studentAbsenteeBeanList;
    ProgressDialog m_progressDialog;
    /**
     * Held in a field only so that onDestroy can cancel the request if it is still running.
     */
    Call<List<StudentAbsenteeBean>> listCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_absentee_form_list_);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);

        studentAbsenteeBeanList=new ArrayList<>();

        // This must run before the download, because the request reads the ids and the callback
        // uses the views that initialize sets.
        initialize();

        CommunicationManager communicationManager = new CommunicationManager(this);
        // When offline, no request is made and no adapter is set, so the list stays blank.
        if (communicationManager.isOnline(this)) {
            downloadStudentAbsenteeList();
        } else {
            communicationManager.noNetwork();
        }

        // A row's position is also its index in studentAbsenteeBeanList, because MyAdapter wraps
        // that list directly. The "seen" extra carries the raw getIsread string.
        lv_absentee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent(AbsenteeFormList_Activity.this,Absentee_Form_Details.class);
                i.putExtra("studentName",studentAbsenteeBeanList.get(position).getStudentName());
                i.putExtra("class",studentAbsenteeBeanList.get(position).getClassname());
                i.putExtra("division",studentAbsenteeBeanList.get(position).getDivisionname());
                i.putExtra("parentName",studentAbsenteeBeanList.get(position).getParentname());
                i.putExtra("reason",studentAbsenteeBeanList.get(position).getReason());
                i.putExtra("addedOn",studentAbsenteeBeanList.get(position).getAddedOn());
                i.putExtra("photoname",studentAbsenteeBeanList.get(position).getPhotoname());
                i.putExtra("seen",studentAbsenteeBeanList.get(position).getIsread());
                startActivity(i);
            }
        });
    }

    public  void downloadStudentAbsenteeList() {
        // Indeterminate and not cancelable, so the user cannot close it. Each callback path has to
        // dismiss it, and onDestroy dismisses it when the screen goes first.
        m_progressDialog = ProgressDialog.show(AbsenteeFormList_Activity.this, getString(R.string.str_loading), getString(R.string.str_please_wait), true, false);
        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        WebApi webApi = retrofit.create(WebApi.class);
        // The arguments go in the order school, branch, year, student.
        listCall = webApi.mobileGetStudentAbsenteeList(schoolid, branchid, yearid, mStudentid);
        listCall.enqueue(new Callback<List<StudentAbsenteeBean>>() {
            @Override
            public void onResponse(Call<List<StudentAbsenteeBean>> call, Response<List<StudentAbsenteeBean>> response) {
                try {
                    int resCode=response.code();
                    // The body is assigned before the status is checked. Retrofit gives a null
                    // body for non-2xx codes, so the field holds null after such a response.
                    studentAbsenteeBeanList = response.body();
                    Log.e("", "onResponse code: " + resCode);

                    // Only 200 is treated as data. Any other code just shows the toast and leaves
                    // the list without an adapter.
                    if(resCode == 200) {
                        Log.e("", "onResponse: "+studentAbsenteeBeanList.size());

                        // An empty result hides the list and shows the "no records" text instead.
                        if(studentAbsenteeBeanList.size() == 0) {
                            Log.e("", "onResponse: data not found");
                            tv_noRecords.setVisibility(View.VISIBLE);
                            lv_absentee.setVisibility(View.GONE);
                        }
                        else {
                            MyAdapter myAdapter=new MyAdapter(AbsenteeFormList_Activity.this,studentAbsenteeBeanList);
                            lv_absentee.setAdapter(myAdapter);
                        }
                    }
                    else {
                        Toast.makeText(AbsenteeFormList_Activity.this, "Absentee from not found", Toast.LENGTH_SHORT).show();
                    }
                    // The catch below dismisses the dialog too, so it closes however the handler
                    // ends.
                    m_progressDialog.dismiss();
                }
                catch(Exception ex)
                {
                    m_progressDialog.dismiss();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<StudentAbsenteeBean>> call, Throwable t) {
                try {
                    m_progressDialog.dismiss();
                    Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    void initialize() {
        System.out.println("df: "+Config.drawableLeft);
        mTypeFace= Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
        lv_absentee=(ListView) findViewById(R.id.lv_absentee);
        // The preferences file name comes from a string resource, and every id is stored and read
        // as a string.
        sharedPref = getSharedPreferences(getResources().getString(R.string.PREF), Context.MODE_PRIVATE);
        prefEditor = sharedPref.edit();
        schoolid = sharedPref.getString("SchoolId", "0");
        branchid = sharedPref.getString("BranchId", "0");
        yearid = sharedPref.getString("YearId", "0");
        mStudentid = sharedPref.getString("StudentId", "0");
        tv_noRecords=(TextView) findViewById(R.id.tv_noRecords);
        tv_noRecords.setTypeface(mTypeFace);
    }

    @Override
    protected void onDestroy() {
        // A download still running when the screen goes (a rotation, a finish) is cancelled, so
        // its callback no longer reaches this screen's views.
        if (listCall != null) listCall.cancel();
        if (m_progressDialog != null) m_progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition runs after the finish so that it replaces this screen's exit
        // animation with slide_in and slide_out.
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Click event on titlebar menu icon
     */
    public void menuTitleBar(View v) {
        DialogMenuTitleBar dialogMenuTitlebar = new DialogMenuTitleBar(this, v.getWidth(), v.getHeight());
        dialogMenuTitlebar.show();
    }

    /**
     * Click events on titlebar add icon
     */
    public void addTitleBar(View v) {
        DialogAddTitlebar dialogAddTitlebar = new DialogAddTitlebar(this, v.getWidth(), v.getHeight());
        dialogAddTitlebar.show();
    }

    /**
     * The adapter keeps the list reference it is given. getItemId returns the position itself, so
     * row ids are just indexes.
     */
    class MyAdapter extends BaseAdapter{
        LayoutInflater layoutInflater;
        List<StudentAbsenteeBean>studentAbsenteeBeanList;

        public MyAdapter(Context applicationContext, List<StudentAbsenteeBean> studentAbsenteeBeanList) {
            layoutInflater=(LayoutInflater)applicationContext.getSystemService(LAYOUT_INFLATER_SERVICE);
            this.studentAbsenteeBeanList=studentAbsenteeBeanList;
        }

        @Override
        public int getCount() {
            return studentAbsenteeBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return studentAbsenteeBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Holder holder;
            // Views are inflated, looked up and given the typeface only for a new row. A recycled
            // row reuses the Holder stored in its tag and keeps the typeface it already has.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.row_absentee_list, parent,false);
                holder=new Holder();
                holder.tv=(TextView) convertView.findViewById(R.id.tv);
                holder.progressBar=(ProgressBar) convertView.findViewById(R.id.progressBar1);
                holder.tv_preasentV=(TextView) convertView.findViewById(R.id.tv_preasentV);
                holder.tvReason = (TextView) convertView.findViewById(R.id.tvReason);
                holder.ivUserPic = (ImageView) convertView.findViewById(R.id.ivUserPic);
                holder.ivSeenUnseen = (ImageView) convertView.findViewById(R.id.ivSeenUnseen);
                holder.llParent = (LinearLayout) convertView.findViewById(R.id.llParent);

                holder.tv.setTypeface(mTypeFace);
                holder.tv_preasentV.setTypeface(mTypeFace);
                holder.tvReason.setTypeface(mTypeFace);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Rows alternate in colour, so position 0 is white and position 1 is #F6F6F6. The
            // colour is set on every call because a recycled row still carries the colour of the
            // row it showed before.
            if (position%2 == 0)
                holder.llParent.setBackgroundColor(Color.parseColor("#FFFFFF"));
            else
                holder.llParent.setBackgroundColor(Color.parseColor("#F6F6F6"));

            // The first text shows the teacher, the second the date the note was added, and the
            // third the reason.
            holder.tv.setText(studentAbsenteeBeanList.get(position).getTeacher());
            holder.tv_preasentV.setText(studentAbsenteeBeanList.get(position).getAddedOn());
            holder.tvReason.setText(studentAbsenteeBeanList.get(position).getReason());

            // The exact string "Null" means there is no photo, and the stock icon is shown. Any
            // other value is handed to Picasso, which shows the placeholder until the image loads
            // and scales it to fit the view. The progress bar is hidden in both branches.
            if(studentAbsenteeBeanList.get(position).getPhotoname().equals("Null")){
                holder.progressBar.setVisibility(View.GONE);
                holder.ivUserPic.setImageResource(R.drawable.no_photo_icon);
            }
            else {
                Picasso.with(AbsenteeFormList_Activity.this).load(studentAbsenteeBeanList.get(position).getPhotoname()).fit().placeholder(R.drawable.no_photo_icon).into(holder.ivUserPic);
                holder.progressBar.setVisibility(View.GONE);
            }

            // Only the exact string "false" gives the grey check; any other value, such as "False"
            // or "true", gives the blue one.
            if (studentAbsenteeBeanList.get(position).getIsread().equals("false"))
                holder.ivSeenUnseen.setImageResource(R.drawable.check_gray);
            else
                holder.ivSeenUnseen.setImageResource(R.drawable.check_blue);

            return convertView;
        }

        private class Holder {
            TextView tv,tv_preasentV,tvReason;
            ProgressBar progressBar;
            LinearLayout llParent;
            ImageView ivUserPic, ivSeenUnseen;
        }
    }
}
