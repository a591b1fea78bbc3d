/*
 * Shows a child's attendance records fetched from the school server, either at once for a recent
 * window ("RECENT") or for a date range the parent picks ("REPORT"), as chosen by the CALL_TYPE
 * extra. Date fields hold dd-MM-yyyy text that the shared picker dialog writes through
 * updateDisplay, which also enables or disables the search button. Every load goes through
 * downloadAttendance, which turns the fields into yyyy-MM-dd bounds, reads the school, branch,
 * year and student ids from shared preferences and calls the web API. The callback fills the list
 * or calls DisplayMsg, whose text depends on the mode and on searchClick.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import models.AttendanceBean;
import models.ResponseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import support.RetrofitBuilder;
import support.WebApi;

@SuppressLint ("SimpleDateFormat")
public class AttendanceReport_Activity extends Activity implements ICommonUtilities {

    EditText et_from_date, et_to_date, et_reason;
    TextView tv_reason, tv_from_date, tv_to_date, tv_attendForm, tv_report;
    DatabaseManager m_dbMgr;
    ListView lv_list;
    ArrayList<AttendanceInformation> mAttendanceList;
    DataSynchronizer m_dataSynchronizer;
    TableLayout tbl_login;
    Button btn_attendance_search, btn_Clickme, btnViewPrevious;
    // Request bounds in yyyy-MM-dd form, rewritten by each downloadAttendance call; currentDate is
    // the upper end and lastDate the lower.
    String currentDate = "", lastDate = "";
    Intent readIntent;
    // CALL_TYPE extra, compared with "RECENT" and "REPORT" here and again inside the download
    // callback and DisplayMsg.
    String readString;
    ImageView std_pic;
    CommunicationManager comMgr;
    // Chooses which field the shared date picker fills: true for the from date, false for the to
    // date.
    boolean mdateFlag = true;
    CustomAttendanceAdapter adapter;
    ProgressDialog m_progressDialog;
    // Set to 1 after an explicit search so that DisplayMsg shows the no-records text; DisplayMsg
    // resets it to 0.
    private int searchClick = 0;
    Typeface mTypeFace;
    SharedPreferences sharedPref;
    SharedPreferences.Editor prefEditor;

    static final int DATE_DIALOG_ID = 0;

    // Date shown by the picker when it is first created, stored with a 0-based month as Calendar
    // and DatePicker use it; onDateSet overwrites all three.
    private int mYear;
    private int mMonth;
    private int mDay;

    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate (savedInstanceState);
        requestWindowFeature (Window.FEATURE_CUSTOM_TITLE);
        setContentView (R.layout.attendance_report_activity);

        getWindow ().setFeatureInt (Window.FEATURE_CUSTOM_TITLE, R.layout.header);

        readIntent = getIntent ();
        readString = readIntent.getStringExtra ("CALL_TYPE");

        // Must run before the date fields get their text below, since it is what looks up the
        // views.
        bindUiElements ();

        Date cuttent_date = new Date ();
        DateFormat sf = new SimpleDateFormat ("dd-MM-yyyy");
        et_from_date.setText (sf.format (cuttent_date));
        et_to_date.setText (sf.format (cuttent_date));

        // RECENT mode hides the search form and loads at once; with no network the activity closes
        // instead of showing an empty screen.
        if (readString.equals ("RECENT")) {
            tbl_login.setVisibility (View.GONE);
            if (comMgr.isOnline (this)) {
                downloadAttendance ();
            } else {
                Toast.makeText (AttendanceReport_Activity.this, getString (R.string.str_networkError), Toast.LENGTH_SHORT).show ();
                finish ();

            }
        }

        if (readString.equals ("REPORT")) {
            tbl_login.setVisibility (View.VISIBLE);
            lv_list.setVisibility (View.GONE);
            tv_report.setText (R.string.attandanceReport);
        }

        // Not focusable, so a tap reaches the click listener and opens the picker instead of the
        // keyboard.
        et_from_date.setFocusable (false);
        et_to_date.setFocusable (false);


        et_from_date.setOnClickListener (new View.OnClickListener () {

            @Override
            public void onClick (View v) {

                // The flag is set after showDialog, but onDateSet only runs later when the user
                // confirms, so it sees the new value.
                showDialog (DATE_DIALOG_ID);

                mdateFlag = true;
            }
        });

        et_to_date.setOnClickListener (new View.OnClickListener () {

            @Override
            public void onClick (View v) {
                showDialog (DATE_DIALOG_ID);
                mdateFlag = false;

            }
        });

        btn_attendance_search.setOnClickListener (new View.OnClickListener () {

            @Override
            public void onClick (View arg0) {

                // Both fields must hold text, which updateDisplay keeps to valid dd-MM-yyyy dates
                // or empty after a rejected pick.
                if (!(et_from_date.getText ().toString ().equals ("")) && !(et_to_date.getText ().toString ().equals (""))) {

                    if (comMgr.isOnline (AttendanceReport_Activity.this)) {
                        downloadAttendance ();
                    } else {
                        Toast.makeText (AttendanceReport_Activity.this, getString (R.string.str_networkError), Toast.LENGTH_SHORT).show ();
                        finish ();
                    }
                    // The request only runs when the download completes, so setting the flag after
                    // enqueueing still sets it before DisplayMsg can read it.
                    searchClick = 1;
                    lv_list.setVisibility (View.VISIBLE);
                    tbl_login.setVisibility (View.GONE);
                } else
                    Toast.makeText (AttendanceReport_Activity.this, getString (R.string.msg_select_date), Toast.LENGTH_SHORT).show ();
            }
        });

        btn_Clickme.setOnClickListener (new View.OnClickListener () {

            @Override
            public void onClick (View arg0) {

                Intent intent = new Intent (AttendanceReport_Activity.this, CalendarView.class);

                startActivity (intent);

            }
        });


        btnViewPrevious.setOnClickListener (new View.OnClickListener () {

            @Override
            public void onClick (View arg0) {

                // Fills a year-long range ending today; because both fields are then non-empty,
                // downloadAttendance uses exactly this range.
                Date cuttent_date = new Date ();
                Date past_date = new Date (cuttent_date.getTime () - 31536000000L); // 365 days earlier
                DateFormat sf = new SimpleDateFormat ("dd-MM-yyyy");
                et_from_date.setText (sf.format (past_date));
                et_to_date.setText (sf.format (cuttent_date));
                if (comMgr.isOnline (AttendanceReport_Activity.this)) {
                    downloadAttendance ();
                } else {
                    Toast.makeText (AttendanceReport_Activity.this, getString (R.string.str_networkError), Toast.LENGTH_SHORT).show ();
                    finish ();
                }
            }
        });

        // Starts the picker on today's date; onCreateDialog reads these values when the dialog is
        // first built.
        final Calendar c = Calendar.getInstance ();
        mYear = c.get (Calendar.YEAR);
        mMonth = c.get (Calendar.MONTH);
        mDay = c.get (Calendar.DAY_OF_MONTH);

    }

    @Override
    public void bindUiElements () {


        // The same Calibri typeface from the assets folder is applied to each label, field and the
        // search button below.
        mTypeFace = Typeface.createFromAsset (getAssets (), "fonts/calibri.ttf");
        tv_attendForm = (TextView) findViewById (R.id.tv_attendForm);
        tv_attendForm.setTypeface (mTypeFace);

        tv_from_date = (TextView) findViewById (R.id.tv_from_date);
        tv_from_date.setTypeface (mTypeFace);
        tv_to_date = (TextView) findViewById (R.id.tv_to_date);
        tv_to_date.setTypeface (mTypeFace);
        tv_reason = (TextView) findViewById (R.id.tv_reason);
        tv_reason.setTypeface (mTypeFace);
        tv_report = (TextView) findViewById (R.id.tv_report);

        et_from_date = (EditText) findViewById (R.id.et_from_date);
        et_from_date.setTypeface (mTypeFace);
        et_to_date = (EditText) findViewById (R.id.et_to_date);
        et_to_date.setTypeface (mTypeFace);
        et_reason = (EditText) findViewById (R.id.et_reason);
        et_reason.setTypeface (mTypeFace);

        lv_list = (ListView) findViewById (R.id.list3);

        mAttendanceList = new ArrayList<AttendanceInformation> ();

        m_dbMgr = DatabaseManager.getInstance (this);

        tbl_login = (TableLayout) findViewById (R.id.tbl_login);

        std_pic = (ImageView) findViewById (R.id.profilepic);
        std_pic.setImageResource (R.drawable.attendance);

        btn_attendance_search = (Button) findViewById (R.id.btn_attendance_search);
        btn_attendance_search.setTypeface (mTypeFace);

        btn_Clickme = (Button) findViewById (R.id.btn_clickme);
        // Preferences file named by the PREF string resource; downloadAttendance reads the ids for
        // the request from it.
        sharedPref = getSharedPreferences (getResources ().getString (R.string.PREF), MODE_PRIVATE);
        m_dataSynchronizer = new DataSynchronizer (this);
        comMgr = new CommunicationManager (this);

        btnViewPrevious = (Button) findViewById (R.id.btnViewPrevious);
        btnViewPrevious.setVisibility (View.VISIBLE);
    }

    public void menuTitleBar (View view) {
        //triggers the popup menu over the titlebar
        DialogMenuTitleBar dialogMenuTitlebar = new DialogMenuTitleBar (this, view.getWidth (), view.getHeight ());
        dialogMenuTitlebar.show ();
    }

    public void addTitleBar (View view) {
        DialogAddTitlebar dialogAddTitlebar = new DialogAddTitlebar (this, view.getWidth (), view.getHeight ());
        dialogAddTitlebar.show ();
    }

    // Stores the picked date and hands it to updateDisplay, which decides which field receives it.
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener () {

        @Override
        public void onDateSet (DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay ();
        }
    };

    private void updateDisplay () {

        // Turns the picked values into dd-MM-yyyy text: for example mDay 5 and mMonth 2 become
        // "05-03-" followed by the four-digit year, since the month is 0-based and single digits
        // get a leading zero.
        int m_MMonth = mMonth + 1;

        String m_Year = "" + mYear;
        String m_Month = m_MMonth <= 9 ? "0" + m_MMonth : String.valueOf (m_MMonth);
        String m_Day = mDay <= 9 ? "0" + mDay : String.valueOf (mDay);
        String date = m_Day + "-" + m_Month + "-" + m_Year;
        Log.e ("daye" + mDay, "month" + mMonth);
        Calendar cal = Calendar.getInstance ();
        cal.set (cal.get (Calendar.YEAR), cal.get (Calendar.MONTH), cal.get (Calendar.DAY_OF_MONTH));
        DateFormat df = new SimpleDateFormat ("dd-MM-yyyy");
        try {
            Date day_entered = df.parse (date.toString ());
            // Formatting and parsing today drops the time of day, so a pick of today is not
            // counted as after it.
            Date day_valid = df.parse (df.format (cal.getTime ()));
            Log.e ("date entered:" + day_entered, "date valid:" + day_valid);
            // Future dates are refused, and the field being edited is emptied, which also blocks a
            // search until a valid date is picked.
            if (day_entered.after (day_valid)) {
                Toast msg = Toast.makeText (this, "Please check the date",
                        Toast.LENGTH_LONG);
                msg.show ();
                if (mdateFlag) {
                    et_from_date.setText ("");
                } else {
                    et_to_date.setText ("");
                }

            } else {
                if (mdateFlag) {
                    et_from_date.setText (date);
                } else {
                    et_to_date.setText (date);
                }

            }
            // Once both ends are set, a to date earlier than the from date disables the search
            // button until a later pick puts them back in order.
            if (!(et_from_date.getText ().toString ().equals ("")) && !(et_to_date.getText ().toString ().equals (""))) {

                Date fromDate = df.parse (et_from_date.getText ().toString ());
                Date toDate = df.parse (et_to_date.getText ().toString ());
                int days = (int) ((toDate.getTime () - fromDate.getTime ()) / (1000 * 60 * 60 * 24));
                if (toDate.before (fromDate)) {
                    Toast msg = Toast.makeText (this, "Please check the date",
                            Toast.LENGTH_LONG);
                    msg.show ();
                    btn_attendance_search.setEnabled (false);
                    btn_attendance_search.setClickable (false);
                } else {
                    btn_attendance_search.setEnabled (true);
                    btn_attendance_search.setClickable (true);
                }
            }


        } catch (ParseException e1) {
            e1.printStackTrace ();
        }
    }

    // Activity's managed-dialog mechanism builds the picker once and shows the same instance again
    // later, so it reopens on the last picked date rather than the one first passed in.
    @Override
    protected Dialog onCreateDialog (int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog (this, mDateSetListener, mYear, mMonth, mDay);
        }
        return null;
    }


    private void downloadAttendance () {
        // The progress dialog cannot be cancelled by the user, so it stays up until one of the
        // callbacks dismisses it.
        final ProgressDialog m_progressDialog = ProgressDialog.show (AttendanceReport_Activity.this, getString (R.string.str_loading),
                getString (R.string.str_please_wait), true, false);
        boolean checkEditText;
        // With both fields empty, the fields are filled with a year-long range for display, while
        // the request itself, in the else branch below, covers the 30 days ending now.
        if (et_from_date.getText ().toString ().equals ("") && (et_to_date.getText ().toString ().equals (""))) {
            checkEditText = false;
            Date cuttent_date = new Date ();
            Date past_date = new Date (cuttent_date.getTime () - 31536000000L); // 365 days earlier
            DateFormat sf = new SimpleDateFormat ("dd-MM-yyyy");
            et_from_date.setText (sf.format (past_date));
            et_to_date.setText (sf.format (cuttent_date));

        } else
            checkEditText = true;
        // Missing preferences fall back to "0" for each id.
        final String schoolid = sharedPref.getString ("SchoolId", "0");
        final String branchid = sharedPref.getString ("BranchId", "0");
        final String yearid = sharedPref.getString ("YearId", "0");
        final String studentid = sharedPref.getString ("StudentId", "0");
        if (checkEditText) {
            // The to field becomes the upper bound and the from field the lower one; formatDate
            // returns an empty string for text it cannot parse.
            String NcurrentDate = et_to_date.getText ().toString ();
            String NlastDate = et_from_date.getText ().toString ();
            currentDate = formatDate (NcurrentDate);
            lastDate = formatDate (NlastDate);

        } else {
            Date cuttent_date = new Date ();
            Date past_date = new Date (cuttent_date.getTime () - 2592000000L); // 30 days earlier
            currentDate = (new SimpleDateFormat ("yyyy-MM-dd").format (cuttent_date));
            lastDate = (new SimpleDateFormat ("yyyy-MM-dd").format (past_date));
        }
        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance (); // creating an instance of RetrofitBuilder and initializing it accordingly.
        Retrofit retrofit = retrofitBuilder.getRetrofit (CommunicationManager.finalUrl); // final url
        WebApi webApi = retrofit.create (WebApi.class);
        Call<AttendanceBean> listCall = webApi.mobileGetStudentAttendanceInfo (schoolid, branchid, yearid, studentid, lastDate, currentDate);
        String url = CommunicationManager.testingUrl + "/api/mobile_GetStudentAttendanceInfo?schoolid=" + schoolid + "&branchid=" + branchid + "&yearid=" + yearid + "&studentid=" + studentid + "&currentDate=" + lastDate + "&lastDate=" + currentDate;
        Log.e ("", "downloadAttendance: " + url);
        listCall.enqueue (new Callback<AttendanceBean> () {
            @Override
            public void onResponse (Call<AttendanceBean> call, Response<AttendanceBean> response) {
                try {
                    // Other status codes leave the list as it was and only dismiss the dialog
                    // below.
                    if (response.code () == 200) {
                        List<AttendanceBean.TableBean> tableBeanList = response.body ().getTable ();

                        if (tableBeanList.size () > 0) {
                            // The server marks a bad range through the first row's InvalidDate
                            // value, which is read before any row is shown.
                            if (tableBeanList.get (0).getInvalidDate ().equalsIgnoreCase ("Invalid Date")) {
                                DisplayMsg ();
                            } else {
                                adapter = new CustomAttendanceAdapter (AttendanceReport_Activity.this, android.R.layout.simple_list_item_1, tableBeanList);
                                lv_list.setAdapter (adapter);
                                // The mode's heading replaces an earlier search's no-records text.
                                tv_report.setText (readString.equals ("REPORT") ? R.string.attandanceReport : R.string.attendance);
                            }
                        } else DisplayMsg ();
                    }
                    // A non-empty, non-zero ABSEN count triggers a second request that clears the
                    // server's "Absentee" notification count; on a 200 reply the local count is
                    // reset to "0".
                    if (!ImageAdapter.ABSEN.equals ("") && !ImageAdapter.ABSEN.equals ("0")) {
                        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance (); // creating an instance of RetrofitBuilder and initializing it accordingly.
                        Retrofit retrofit = retrofitBuilder.getRetrofit (CommunicationManager.finalUrl); // final url
                        WebApi webApi = retrofit.create (WebApi.class);
                        Call<List<ResponseBean>> listCall = webApi.mobileClearNotificationCount (schoolid, studentid, branchid, yearid, "Absentee");
                        listCall.enqueue (new Callback<List<ResponseBean>> () {
                            @Override
                            public void onResponse (Call<List<ResponseBean>> call, Response<List<ResponseBean>> response) {
                                int resCode = response.code ();
                                List<ResponseBean> responseBeanList = response.body ();
                                Log.e ("", "onResponse code: " + resCode);
                                if (resCode == 200) {
                                    String message = responseBeanList.get (0).getMessage ();
                                    Log.e ("", "response message: " + message);
                                    ImageAdapter.ABSEN = "0";
                                }
                            }

                            @Override
                            public void onFailure (Call<List<ResponseBean>> call, Throwable t) {
                                Log.e ("failed", "yes " + t.getMessage () + " === " + t.toString ());
                            }
                        });
                    } else {
                        Log.e ("", "onResponse: no need to clear notification");
                    }
                    // The dialog is dismissed without waiting for the nested clear request, which
                    // needs no spinner.
                    m_progressDialog.dismiss ();
                } catch (Exception e) {
                    // Any exception in the handling, such as a null body or a missing InvalidDate
                    // value, ends here with a generic message so the dialog never stays up.
                    m_progressDialog.dismiss ();
                    e.getMessage ();
                    Toast.makeText (AttendanceReport_Activity.this, "Something went wrong", Toast.LENGTH_SHORT).show ();
                }
            }

            @Override
            public void onFailure (Call<AttendanceBean> call, Throwable t) {
                // A network failure only dismisses the dialog and shows nothing further.
                m_progressDialog.dismiss ();
            }
        });
    }

    // Converts the fields' dd-MM-yyyy text into the yyyy-MM-dd form sent to the API, so day 7 of
    // month 04 becomes the year followed by "-04-07".
    private String formatDate (String dateString) {
        SimpleDateFormat sd;
        String s = "";
        try {
            sd = new SimpleDateFormat ("dd-MM-yyyy");
            Date d = sd.parse (dateString);
            SimpleDateFormat sd1 = new SimpleDateFormat ("yyyy-MM-dd");
            s = sd1.format (d);
        } catch (ParseException e) {
        }
        return s;
    }


    // The no-records text only appears in RECENT mode or right after an explicit search. Resetting
    // searchClick means a later load started any other way, such as View Previous in REPORT mode,
    // shows the plain heading instead. Either way an earlier search's rows are cleared.
    public void DisplayMsg () {
        lv_list.setAdapter (null);
        if (readString.equals ("RECENT") || searchClick == 1) {

            searchClick = 0;
            tv_report.setVisibility (View.VISIBLE);
            tv_report.setText (getString (R.string.str_no_records));
        } else {
            tv_report.setText (getString (R.string.attendance));
        }
    }


    @Override
    public void onBackPressed () {
        super.onBackPressed ();

        // Applied after the activity finishes, so the slide animations replace the default exit
        // transition.
        overridePendingTransition (R.anim.slide_in, R.anim.slide_out);
    }
}
