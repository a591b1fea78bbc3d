/*
 * Shows a meal report screen for the student whose ids are read from shared preferences, and
 * fetches that student's meal calendar from the web API. bindUiElements must run first in
 * onCreate, since it creates the CommunicationManager and loads the ids that downloadMealReport
 * sends. The from and to date fields share one date picker, and mdateFlag, set by whichever field
 * was tapped, tells updateDisplay which field gets the picked date. A download starts at once when
 * online and again on each search tap. Its callback hands off to CalendarView or CalendarViewNew
 * and finishes this activity, or leaves it open with a toast.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import models.MealCalenderBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import support.RetrofitBuilder;
import support.WebApi;

public class MealReport_Activity extends Activity implements ICommonUtilities
{

    String readString;
    Intent readIntent;
    Typeface mTypeFace;
    TextView tv_attendForm,tv_from_date,tv_to_date,tv_reason;
    EditText et_from_date,et_to_date,et_reason;
    Button btn_attendance_search;
    ListView lv_list;
    ArrayList<MealInformation> mMealList;
    DatabaseManager m_dbMgr;
    TableLayout tbl_login;
    SharedPreferences sharedPref;
    DataSynchronizer m_dataSynchronizer;
    CommunicationManager comMgr;
    String schoolid,branchid,yearid,studentid;
    SharedPreferences.Editor prefEditor;
    ProgressDialog m_progressDialog;
    String parentStatus="";

    /**
     * Chooses the field for the next picked date: true means the from field, false the to field.
     */
    boolean mdateFlag=true;
    /**
     * Meal strings copied from the tapped list row, then sent as extras to MealDetails_Activity.
     */
    String mbrunch="";
    String msnacks="";
    String mlunch="";
    String mbfast="";
    String mdinner="";


    /**
     * Range end and start as text, either defaulted in yyyy-MM-dd form by downloadMealReport or
     * copied as typed from the two date fields.
     */
    String currentDate,lastDate;

    static final int DATE_DIALOG_ID = 0;
    /**
     * Date the picker opens on, seeded with today at the end of onCreate and overwritten by each
     * picked date; the month is zero-based, as Calendar and DatePicker use it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.meal_report);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);
        readIntent =  getIntent();
        readString = readIntent.getStringExtra("CALL_TYPE");
        // Must come before the isOnline check below, because comMgr and the four ids are assigned
        // only inside bindUiElements.
        bindUiElements();
        // Both the table and the list start hidden; the search button later shows the list.
        tbl_login.setVisibility(View.GONE);
        lv_list.setVisibility(View.GONE);
        // When offline, the screen is finished with a toast instead of starting a download.
        if(comMgr.isOnline(MealReport_Activity.this))
        {
            downloadMealReport();
        }
        else
        {
            Toast.makeText(MealReport_Activity.this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
            finish();
        }
        // Not focusable, so a tap fires the click listener and opens the picker instead of the
        // keyboard.
        et_from_date.setFocusable(false);
        et_to_date.setFocusable(false);

        et_from_date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDialog(DATE_DIALOG_ID);
                // Setting the flag after showDialog still works, because the picked date arrives
                // later through mDateSetListener, once the user confirms.
                mdateFlag=true;
            }
        });

        et_to_date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDialog(DATE_DIALOG_ID);
                mdateFlag=false;
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos, long id)
            {
                // Copies the five meal strings of the tapped row and passes them under keys named
                // after these fields.
                mbrunch	=	mMealList.get(pos).brunch;
                msnacks	=	mMealList.get(pos).snacks;
                mlunch	=	mMealList.get(pos).lunch;
                mbfast	=	mMealList.get(pos).bfast;
                mdinner	=	mMealList.get(pos).dinner;

                Intent intent = new Intent(MealReport_Activity.this, MealDetails_Activity.class);
                intent.putExtra("mbrunch", mbrunch);
                intent.putExtra("msnacks", msnacks);
                intent.putExtra("mlunch", mlunch);
                intent.putExtra("mbfast", mbfast);
                intent.putExtra("mdinner", mdinner);

                startActivity(intent);
            }
        });

        btn_attendance_search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Each search tap repeats the online check and the download, using whatever the
                // date fields now hold.
                if(comMgr.isOnline(MealReport_Activity.this))
                {
                    downloadMealReport();
                }
                else
                {
                    Toast.makeText(MealReport_Activity.this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
                    finish();
                }
                // Runs right after the request is queued, not after it returns, so the list is
                // shown before any result arrives.
                lv_list.setVisibility(View.VISIBLE);
                tbl_login.setVisibility(View.GONE);
            }
        });

        // Seeds the picker with today; this runs before any tap can open the dialog, and
        // onCreateDialog reads these values.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

    }

    private void updateDisplay()
    {
        // DatePicker months are zero-based, hence the +1; month index 0 and day 7 give year-1-7,
        // with no zero padding, unlike the yyyy-MM-dd text that downloadMealReport writes.
        String date = mYear+"-"+(mMonth+1)+"-"+mDay;
        if(mdateFlag)
        {
            et_from_date.setText(date);
        }
        else
        {
            et_to_date.setText(date);
        }
    }


    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            // Stores the chosen date so updateDisplay can format it and write it into the field
            // picked by mdateFlag.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // With managed dialogs, showDialog calls this only the first time for an id and then
        // reuses the returned DatePickerDialog, so later openings keep the picker's own last
        // state.
        switch (id)
        {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);

        }
        // Any other id gets no dialog.
        return null;
    }


    //Method to download meal report from server
    private void downloadMealReport()
    {
        // Indeterminate dialog that can't be cancelled; the callbacks below dismiss this local
        // instance, not the m_progressDialog field of the same name.
        final ProgressDialog m_progressDialog = ProgressDialog.show(MealReport_Activity.this,getString(R.string.str_loading),getString(R.string.str_please_wait), true,false);

        // Only when both fields are empty does it default to the last 30 days: 2592000000 ms is 30
        // × 86,400,000 ms. The defaults are written back into the fields, so a later search reuses
        // them. If either field holds text, both are taken as typed, even if one is empty.
        if (et_from_date.getText().toString().equals("") && et_to_date.getText().toString().equals("")) {
            Date cuttent_date = new Date();
            Date past_date = new Date(cuttent_date.getTime() - 2592000000L);
            currentDate = new SimpleDateFormat("yyyy-MM-dd").format(cuttent_date);
            lastDate = new SimpleDateFormat("yyyy-MM-dd").format(past_date);
            et_from_date.setText(lastDate);
            et_to_date.setText(currentDate);
        } else {
            currentDate = et_to_date.getText().toString();
            lastDate = et_from_date.getText().toString();
        }

        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        WebApi webApi = retrofit.create(WebApi.class);
        // The request is built from the four stored ids alone.
        Call<List<MealCalenderBean>> listCall = webApi.mobileGetStudentMealCalender(schoolid, branchid, yearid, studentid);
        String url = "http://preschool-webapi.example/api/mobile_GetStudentMealCalender?schoolid="+schoolid+"&branchid="+branchid+"&yearid="+yearid+"&studentid="+studentid;
        Log.e("", "downloadMealReport: "+url );
        // enqueue runs asynchronously, so this method returns before either callback. On Android,
        // Retrofit delivers the callbacks on the main thread, which lets them start activities and
        // show toasts.
        listCall.enqueue(new Callback<List<MealCalenderBean>>() {
            @Override
            public void onResponse(Call<List<MealCalenderBean>> call, Response<List<MealCalenderBean>> response) {
                try {
                    if (response.code() == 200) {
                        List<MealCalenderBean> mealCalenderBeanList = response.body();

                        // A non-empty list goes to CalendarView as the "meal" extra, and an empty
                        // one opens CalendarViewNew with no data; both paths finish this activity.
                        if (mealCalenderBeanList.size() > 0) {
                            Intent intent = new Intent(MealReport_Activity.this, CalendarView.class);
                            intent.putExtra("meal", (ArrayList) mealCalenderBeanList);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(MealReport_Activity.this, CalendarViewNew.class);
                            startActivity(intent);
                            finish();
                            Toast.makeText(MealReport_Activity.this, "Record not found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any status other than 200 only shows a toast; the activity stays open,
                        // and the dialog is dismissed just below.
                        Toast.makeText(MealReport_Activity.this, "Record not found", Toast.LENGTH_SHORT).show();
                    }

                    m_progressDialog.dismiss();
                } catch (Exception e) {
                    // Any exception thrown while handling the response still dismisses the dialog
                    // before the toast.
                    m_progressDialog.dismiss();
                    e.getMessage();
                    Toast.makeText(MealReport_Activity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<MealCalenderBean>> call, Throwable t) {
                Log.e("", "onFailure: " + t.getMessage());
                // On a network failure, only the dialog is dismissed and the user sees no message.
                m_progressDialog.dismiss();
            }
        });
    }


    @Override
    public void bindUiElements()
    {
        // Assigns every view, helper and id field used elsewhere, so it must run before any of
        // them is touched; each text view gets the same font, loaded once from assets.
        mTypeFace = Typeface.createFromAsset(getAssets(),"fonts/calibri.ttf");
        tv_attendForm				= (TextView)		findViewById(R.id.tv_attendForm);
        tv_attendForm.setTypeface(mTypeFace);


        tv_from_date				= (TextView)		findViewById(R.id.tv_from_date);
        tv_from_date.setTypeface(mTypeFace);

        tv_to_date				= (TextView)		findViewById(R.id.tv_to_date);
        tv_to_date.setTypeface(mTypeFace);

        tv_reason					= 	(TextView)		findViewById(R.id.tv_reason);
        tv_reason.setTypeface(mTypeFace);

        et_from_date				= 	(EditText)	findViewById(R.id.et_from_date1);
        et_from_date.setTypeface(mTypeFace);

        et_to_date					= 	(EditText)	findViewById(R.id.et_to_date1);
        et_to_date.setTypeface(mTypeFace);

        et_reason				= 	(EditText)	findViewById(R.id.et_reason);
        et_reason.setTypeface(mTypeFace);

        lv_list    				    = (ListView)       findViewById(R.id.list3);
        mMealList					= new ArrayList<MealInformation>();
        m_dbMgr 					= DatabaseManager.getInstance(MealReport_Activity.this);
        tbl_login         			= (TableLayout)     findViewById(R.id.tbl_login);
        btn_attendance_search			= 	(Button) 		findViewById(R.id.btn_attendance_search);
        btn_attendance_search.setTypeface(mTypeFace);

        sharedPref = getSharedPreferences(getResources().getString(R.string.PREF), Context.MODE_PRIVATE);
        m_dataSynchronizer = new DataSynchronizer(MealReport_Activity.this);
        comMgr = new CommunicationManager(MealReport_Activity.this);

        // A missing key falls back to the string "0", which is then sent as that id.
        schoolid			= sharedPref.getString("SchoolId", "0");
        branchid			= sharedPref.getString("BranchId", "0");
        yearid				= sharedPref.getString("YearId", "0");
        studentid			= sharedPref.getString("StudentId", "0");
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed finishes the activity, and the transition set right after it applies
        // to that exit.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void menuTitleBar(View view)
    {
        // The View parameter fits an XML onClick handler; the tapped view's width and height are
        // passed to the dialog.
        DialogMenuTitleBar dialogMenuTitlebar = new DialogMenuTitleBar(MealReport_Activity.this,view.getWidth(),view.getHeight());
        dialogMenuTitlebar.show();
    }

    public void addTitleBar(View view)
    {
        DialogAddTitlebar dialogAddTitlebar = new DialogAddTitlebar(MealReport_Activity.this,view.getWidth(),view.getHeight());
        dialogAddTitlebar.show();
    }

}
