/*
 * A form that lets a parent send an absence note to a chosen admin. onCreate first calls
 * bindUiElements, which creates the managers and lists, then fills the date field with today's
 * date. It puts a placeholder at index 0 of the parallel lists mStaffName and mStaffId, then
 * downloads the admins, which are appended after the placeholder. Choosing an item in the spinner
 * copies the matching id into mStaffid. On submit, the form checks the network, the two text
 * fields and the admin choice, then posts a PostAdminBean built from the stored ids and the form
 * text, and acts on the message string the server returns.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import models.AdminBean;
import models.PostAdminBean;
import models.ResponseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import support.RetrofitBuilder;
import support.WebApi;

/*Absentee Form Activity to send a leave request to an admin */

@SuppressLint("InflateParams")
public class AbsenteeForm_Activity extends Activity implements ICommonUtilities{

    static final int DATE_DIALOG_ID = 999;
    DatabaseManager mDbMgr;
    CommunicationManager mCommMgr;
    DataSynchronizer mDataSynchronizer;
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mPrefEditor;
    ProgressDialog mProgressDialog;
    EditText et_parent_name, et_absenteeForm_date, et_reason;
    Spinner sp_teacher_name;
    Button btn_abs_submit;
    TextView tv_absForm, tv_absenteeForm_date, tv_reason, txt_note;
    Typeface mTypeFace;
    ListView lv_list;
    String mStudentid = "";
    ArrayList<StaffInformation> mStaffList;
    /**
     * mStaffName and mStaffId are parallel lists: index i in one belongs to index i in the other,
     * and the spinner's position indexes both.
     */
    ArrayList<String> mStaffName;
    ArrayList<String> mStaffId;
    // Starts as the placeholder's id, so the submit guard holds even when no admins were shown.
    String mStaffid = "-";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.absentee_form_activity);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);

        //Initialize ui elements
        bindUiElements();

        //Display current date in the date field
        setCurrentDateOnView();

        // The placeholder's id "-" is the value the submit guard rejects. Because it is added
        // before the download, server entries start at index 1.
        mStaffName.add("Select admin");
        mStaffId.add("-");

        if (mCommMgr.isOnline(AbsenteeForm_Activity.this)) {
            downloadAdminDetails();
        } else {
            // When offline, the spinner gets only the placeholder and no request is made.
            ArrayAdapter<String> data_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mStaffName);
            data_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_teacher_name.setAdapter(data_adapter);
        }

        sp_teacher_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mStaffId directly, which holds only because the spinner's
                // adapter is built from the parallel mStaffName list.
                mStaffid = mStaffId.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Submit button click event
        btn_abs_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The network is checked again at submit time. When offline, the screen shows an
                // error and finishes, so whatever was typed is dropped.
                if (mCommMgr.isOnline(AbsenteeForm_Activity.this)) {
                    // Because the text is trimmed first, a field holding only spaces counts as
                    // empty and fails this check.
                    if (et_parent_name.getText().toString().trim().matches("") || et_reason.getText().toString().trim().matches("")) {
                        Toast.makeText(AbsenteeForm_Activity.this, "Fill all fields.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (mStaffid.equals("-"))
                            Toast.makeText(AbsenteeForm_Activity.this, "Select admin", Toast.LENGTH_SHORT).show();
                        else
                            postStudentAbsentee();
                    }
                } else {
                    Toast.makeText(AbsenteeForm_Activity.this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });

        et_reason.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Shows a running count, so typing "abc" gives the reason label followed by "
                    // 3/500". The 500 is only shown here; this code enforces no limit.
                    if (s.toString().length() > 0) {
                        String length = String.valueOf(et_reason.getText().toString().length());
                        tv_reason.setText(getResources().getString(R.string.str_reason) + " " + length + "/500");
                    } else {
                        tv_reason.setText(getResources().getString(R.string.str_reason));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Filled by setCurrentDateOnView; the month is kept zero-based, as Calendar returns it.
     */
    private  int mYear, mMonth, mDay;

    public void setCurrentDateOnView() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // The date is written as day-month-year without zero padding, and one is added because
        // Calendar months start at zero. For example, 5 March becomes "5-3-" followed by the year.
        String tempdate = mDay + "-" + (mMonth + 1) + "-" + mYear;
        et_absenteeForm_date.setText(tempdate);
        // Making the field unfocusable stops the keyboard from editing the date.
        et_absenteeForm_date.setFocusable(false);

    }

    public void postStudentAbsentee() {

        // The callbacks below dismiss this local dialog, not the field of the same name.
        final ProgressDialog mProgressDialog = ProgressDialog.show(AbsenteeForm_Activity.this, getString(R.string.str_loading), getString(R.string.str_please_wait), true, false);

        String schoolid = mSharedPref.getString("SchoolId", "0");
        String branchid = mSharedPref.getString("BranchId", "0");
        String yearid = mSharedPref.getString("YearId", "0");
        // The ids are read at submit time, so the values currently stored are the ones sent.
        mStudentid = mSharedPref.getString("StudentId", "0");

        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        WebApi webApi = retrofit.create(WebApi.class);

        PostAdminBean postAdminBean = new PostAdminBean();

        postAdminBean.setParentname(et_parent_name.getText().toString().trim());
        // The stored strings are parsed to integers; a key that is missing gives "0", which
        // becomes 0.
        postAdminBean.setSchoolid(Integer.valueOf(schoolid));
        postAdminBean.setBranchid(Integer.valueOf(branchid));
        postAdminBean.setYearid(Integer.valueOf(yearid));
        postAdminBean.setStudentid(Integer.valueOf(mStudentid));
        // The guard in the click handler has already ruled out "-", so this is an id that came
        // from the admin download.
        postAdminBean.setStaffid(Integer.valueOf(mStaffid));
        postAdminBean.setComment(et_reason.getText().toString().trim());

        Gson gson = new Gson();
        // This JSON is built only for the log line; the request is sent with the bean object
        // itself.
        String request = gson.toJson(postAdminBean);
        Log.e("", "RegisterDeviceForNotification: " + request);

        Call<List<ResponseBean>> listCall = webApi.mobilePostStudentAbsentee(postAdminBean);
        listCall.enqueue(new Callback<List<ResponseBean>>() {
            @Override
            public void onResponse(Call<List<ResponseBean>> call, Response<List<ResponseBean>> response) {
                try {
                    int resCode = response.code();
                    List<ResponseBean> responseBean = response.body();

                    Log.e("", "onResponse code: " + resCode);
                    if (resCode == 200) {
                        // Only the first element's message is read.
                        String result = responseBean.get(0).getMessage();
                        Log.e("", "onResponse: " + result);

                        // The message is matched exactly. "success" opens CustomDialog with this
                        // class's name as DisplayMessage and closes the form, "Already Post
                        // Absentee" is shown as it stands, and "Error" or any other text gives the
                        // generic retry message.
                        if (result.equals("success")) {
                            Intent intent = new Intent(AbsenteeForm_Activity.this, CustomDialog.class);
                            intent.putExtra("DisplayMessage", "AbsenteeForm_Activity");
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        } else if (result.equals("Error"))
                            Toast.makeText(AbsenteeForm_Activity.this, "Error occurred,please try again", Toast.LENGTH_SHORT).show();
                        else if (result.equals("Already Post Absentee"))
                            Toast.makeText(AbsenteeForm_Activity.this, result, Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(AbsenteeForm_Activity.this, "Error occurred,please try again", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AbsenteeForm_Activity.this, "Something went wrong,please try again", Toast.LENGTH_SHORT).show();
                    }
                    // The catch below dismisses the dialog too, so it closes however the handler
                    // ends.
                    mProgressDialog.dismiss();
                } catch (Exception ex) {
                    mProgressDialog.dismiss();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<ResponseBean>> call, Throwable t) {
                // Network or conversion failures only close the dialog and log; the form stays
                // open so the user can submit again.
                mProgressDialog.dismiss();
                Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
            }
        });
    }

    /*Bind interface elements*/
    @Override
    public void bindUiElements() {
        // onCreate calls this before anything else, because the managers, preferences and staff
        // lists created here are used by every later step.
        mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
        tv_absForm = ((TextView) findViewById(R.id.tv_absForm));
        tv_absForm.setTypeface(mTypeFace);
        tv_absenteeForm_date = ((TextView) findViewById(R.id.tv_absenteeForm_date));
        tv_absenteeForm_date.setTypeface(mTypeFace);
        tv_reason = ((TextView) findViewById(R.id.tv_reason));
        tv_reason.setTypeface(mTypeFace);
        et_parent_name = ((EditText) findViewById(R.id.et_parent_name));
        et_parent_name.setTypeface(mTypeFace);
        et_absenteeForm_date = ((EditText) findViewById(R.id.et_absenteeForm_date));
        et_absenteeForm_date.setTypeface(mTypeFace);
        et_reason = ((EditText) findViewById(R.id.et_reason));
        et_reason.setTypeface(mTypeFace);
        sp_teacher_name = ((Spinner) findViewById(R.id.sp_teacher_name));
        btn_abs_submit = ((Button) findViewById(R.id.btn_abs_submit));
        btn_abs_submit.setTypeface(mTypeFace);

        mDataSynchronizer = new DataSynchronizer(this);
        mDbMgr = DatabaseManager.getInstance(this);
        mSharedPref = getSharedPreferences(
                getResources().getString(R.string.PREF), Context.MODE_PRIVATE);
        mCommMgr = new CommunicationManager(this);
        mStaffList = new ArrayList<>();
        mStaffName = new ArrayList<>();
        mStaffId = new ArrayList<>();
        txt_note = ((TextView) findViewById(R.id.txt_note));
        // INVISIBLE hides the note but keeps its space in the layout, which GONE would not.
        txt_note.setVisibility(View.INVISIBLE);
    }

    public void downloadAdminDetails() {
        // These ids are passed to the API in the order school, year, branch.
        String schoolid = mSharedPref.getString("SchoolId", "0");
        String yearid = mSharedPref.getString("YearId", "0");
        String branchid = mSharedPref.getString("BranchId", "0");

        final ProgressDialog m_progressDialog = ProgressDialog.show(AbsenteeForm_Activity.this, getString(R.string.str_loading), getString(R.string.str_please_wait), true, false);
        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        WebApi webApi = retrofit.create(WebApi.class);
        Call<List<AdminBean>> listCall = webApi.getAllAdminDetalis(schoolid, yearid, branchid);
        listCall.enqueue(new Callback<List<AdminBean>>() {
            @Override
            public void onResponse(Call<List<AdminBean>> call, Response<List<AdminBean>> response) {
                try {
                    int resCode = response.code();
                    List<AdminBean> responseBeanList = response.body();
                    Log.e("", "onResponse code: " + resCode);

                    if (resCode == 200) {
                        Log.e("", "onResponse: " + responseBeanList.size());
                        if (responseBeanList.size() > 0) {

                            // Each admin's name and staff id are appended at the same index, so
                            // two admins land at indexes 1 and 2 after the placeholder.
                            for (AdminBean adminBean : responseBeanList) {
                                mStaffName.add(adminBean.getAdminName());
                                mStaffId.add(adminBean.getStaffid());
                            }
                        }
                    }

                    // The adapter is set even for a non-200 code or an empty result, so the
                    // spinner always shows at least the placeholder when a response arrives.
                    ArrayAdapter<String> data_adapter = new ArrayAdapter<String>(AbsenteeForm_Activity.this, android.R.layout.simple_spinner_item, mStaffName);
                    data_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_teacher_name.setAdapter(data_adapter);

                    m_progressDialog.dismiss();
                } catch (Exception ex) {
                    m_progressDialog.dismiss();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<AdminBean>> call, Throwable t) {
                try {
                    m_progressDialog.dismiss();
                    Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling so that it replaces the exit animation with
        // slide_in and slide_out.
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
}
