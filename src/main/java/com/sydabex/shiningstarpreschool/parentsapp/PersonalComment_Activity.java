/*
 * Shows a student's personal comments from teachers over a date range, loaded from the server, and
 * opens a tapped comment in DisplayChat. onCreate binds the views and reads the school, branch,
 * year and student ids from shared preferences. It fills the range with the last 365 days, then
 * either loads at once (CALL_TYPE "RECENT") or waits for the search button ("REPORT"). Both date
 * fields share one DatePickerDialog, and mdateFlag decides which field the picked date goes to.
 * downloadTeacherComment stores the returned rows in tableBeanList, which both the list adapter
 * and the row click handler read.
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import models.ResponseBean;
import models.TeacherCommentBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import support.RetrofitBuilder;
import support.WebApi;

public class PersonalComment_Activity extends Activity implements ICommonUtilities {

    DataSynchronizer m_dataSynchronizer;
    DatabaseManager m_dbMgr;
    SharedPreferences sharedPref;
    SharedPreferences.Editor prefEditor;
    /**
     * Static, so one value is shared by every instance; onCreate sets it false and onStop and
     * onDestroy set it true.
     */
    public static boolean stopDownloading = false;
    CustomPersonallistAdapter adapter;
    TextView tv_commentForm, tv_comment_reason, tv_diary_list, tv_report;
    Button btn_comment_search;
    TableLayout tbl_list;
    EditText et_from_date, et_to_date, et_comment_search;
    ListView teacherCommentListView;
    Intent readIntent;
    String readString;
    ProgressDialog m_progressDialog;
    CommunicationManager cmMgr;
    Typeface mTypeFace;
    /**
     * currentDate and lastDate hold the end and start of the last requested range in yyyy-MM-dd
     * form, exactly as sent to the server.
     */
    String schoolid, branchid, yearid, currentDate, lastDate;
    /**
     * Replaced in bindUiElements by the stored StudentId, or "0" when none is stored.
     */
    String mStudentid = "";
    /**
     * The date the picker opens on and the last date picked; mMonth is zero-based, as Calendar and
     * DatePicker use it.
     */
    private int mYear, mMonth, mDay;
    static final int DATE_DIALOG_ID = 0;
    /**
     * true sends the next picked date to the from field, false to the to field.
     */
    boolean mdateFlag = true;
    /**
     * Rows of the last successful load. The adapter is built from this same list, so a list
     * position indexes it directly.
     */
    List<TeacherCommentBean.TableBean> tableBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.daily_diary_activity);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);

        readIntent = getIntent();
        // The caller must supply CALL_TYPE, because a missing extra makes the equals calls below
        // throw. Only "RECENT" and "REPORT" change the view setup.
        readString = readIntent.getStringExtra("CALL_TYPE");

        bindUiElements();

        stopDownloading = false;

        Date cuttent_date = new Date();
        // 31536000000 ms is 365 × 24 × 60 × 60 × 1000, so the default range runs from 365 days ago
        // up to now.
        Date past_date = new Date(cuttent_date.getTime() - 31536000000L);

        // The fields show day-month-year; downloadTeacherComment converts them to year-month-day
        // before sending.
        DateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
        et_from_date.setText(sf.format(past_date));
        et_to_date.setText(sf.format(cuttent_date));

        if (readString.equals("RECENT")) {

            // When offline, the screen closes instead of showing an empty list.
            if (cmMgr.isOnline(this)) {
                downloadTeacherComment();
            } else {
                Toast.makeText(this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
                finish();
            }

            tbl_list.setVisibility(View.GONE);

        }

        // Report mode shows the date table and hides the list until a search is run.
        if (readString.equals("REPORT")) {
            tbl_list.setVisibility(View.VISIBLE);
            teacherCommentListView.setVisibility(View.GONE);
        }

        //prevent from opening virtual keyboard
        et_from_date.setFocusable(false);
        et_to_date.setFocusable(false);

        et_from_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // showDialog only displays the picker. The date arrives later through
                // mDateSetListener, so a flag set after this call is still in place when
                // updateDisplay reads it.
                showDialog(DATE_DIALOG_ID);
                mdateFlag = true;

            }
        });

        et_to_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDialog(DATE_DIALOG_ID);
                mdateFlag = false;

            }
        });


        teacherCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int pos, final long id) {

                Intent intent = new Intent(PersonalComment_Activity.this, DisplayChat.class);

                intent.putExtra("mCategoryName", "Posted By");
                // pos indexes tableBeanList because the adapter holds the same list. The numeric
                // ids are passed on as strings.
                intent.putExtra("mAddedon", tableBeanList.get(pos).getAddedon1());
                intent.putExtra("mComment", tableBeanList.get(pos).getComment());
                intent.putExtra("mPostedBy", tableBeanList.get(pos).getStaffname());
                intent.putExtra("mCommentId", String.valueOf(tableBeanList.get(pos).getCommentid()));
                intent.putExtra("mTitle", "Posted By");
                intent.putExtra("mStaffId", String.valueOf(tableBeanList.get(pos).getStaffid()));
                intent.putExtra("URL", tableBeanList.get(pos).getPhotoURL());
                intent.putExtra("mStudentName", tableBeanList.get(pos).getStudentname1());
                intent.putExtra("mStaffName", tableBeanList.get(pos).getStaffname());
                intent.putExtra("photoname", tableBeanList.get(pos).getPhotoname());
                startActivity(intent);
            }
        });

        btn_comment_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both fields must hold a date, and updateDisplay empties a field when a future
                // date is picked.
                if (et_from_date.getText().toString().equals("") || et_to_date.getText().toString().equals("")) {
                    Toast.makeText(PersonalComment_Activity.this, getString(R.string.msg_select_date), Toast.LENGTH_SHORT).show();
                } else {

                    if (cmMgr.isOnline(PersonalComment_Activity.this) == true) {
                        downloadTeacherComment();
                    } else {
                        Toast.makeText(PersonalComment_Activity.this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    // The list is made visible before the reply arrives; DisplayMsg empties it if
                    // the load fails or finds nothing.
                    teacherCommentListView.setVisibility(View.VISIBLE);

                    tbl_list.setVisibility(View.GONE);
                }
            }
        });


        // The picker first opens on today. These fields are set after the listeners are attached,
        // but before any click can run.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

    }

    // validates the picked date and writes it into the active date field

    private void updateDisplay() {
        // Makes the month one-based and pads month and day to two digits; for example mMonth 2 and
        // mDay 5 give "03" and "05", which matches the dd-MM-yyyy pattern used to parse the text
        // back.
        int m_MMonth = mMonth + 1;
        String m_Year = "" + mYear;
        String m_Month;
        if (m_MMonth <= 9) {
            m_Month = "0" + m_MMonth;
        } else {
            m_Month = String.valueOf(m_MMonth);
        }
        String m_Day;
        if (mDay <= 9) {
            m_Day = "0" + mDay;
        } else {
            m_Day = String.valueOf(mDay);
        }
        String date = m_Day + "-" + m_Month + "-" + m_Year;

        Calendar cal = Calendar.getInstance();
        // Leaves the calendar on today. Formatting and then parsing through dd-MM-yyyy below drops
        // the time of day, so the comparison is by whole days.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date day_entered = df.parse(date.toString());
            Date day_valid = df.parse(df.format(cal.getTime()));

            Log.e("valid date", "" + day_valid);
            Log.e("correct date", "" + cal.getTime());

            // A day after today is rejected and the active field is emptied. The range check below
            // then skips, because it needs both fields, so the button keeps its previous state.
            if (day_entered.after(day_valid)) {
                Toast msg = Toast.makeText(this, "Please Enter a valid date", Toast.LENGTH_LONG);
                msg.show();
                Log.e("dateflag", "" + mdateFlag);
                if (mdateFlag) {
                    et_from_date.setText("");
                    Log.e("in if ", "day after valid");
                } else {
                    Log.e("in else ", "day after valid");
                    et_to_date.setText("");
                }
            } else {
                if (mdateFlag) {
                    et_from_date.setText(date);
                } else {
                    et_to_date.setText(date);
                }
            }

            // With both fields filled, a to date earlier than the from date disables the search
            // button until a later pick restores the order. Equal dates are accepted.
            if (!et_from_date.getText().toString().equals("") && !et_to_date.getText().toString().equals("")) {
                Date fromDate = df.parse(et_from_date.getText().toString());
                Date toDate = df.parse(et_to_date.getText().toString());
                if (toDate.before(fromDate)) {
                    Toast msg = Toast.makeText(this, "To Date should be greater than from date", Toast.LENGTH_LONG);
                    msg.show();
                    Log.e("in if", "to date before from");
                    btn_comment_search.setEnabled(false);
                    btn_comment_search.setClickable(false);
                } else {
                    btn_comment_search.setEnabled(true);
                    btn_comment_search.setClickable(true);
                }

            }
        } catch (ParseException e) {
            // A parse failure leaves the fields and the button as they were.
            e.printStackTrace();
        }
    }

    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            // Stores the pick for updateDisplay, which formats it and checks it.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        // Activity calls this only the first time an id is shown; later showDialog calls reuse the
        // same dialog, which keeps the date last picked in it. Any other id returns null.
        Dialog int_dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                int_dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
                break;
        }
        return int_dialog;
    }

    private void downloadTeacherComment() {

        // The spinner cannot be cancelled by the user. This local hides the m_progressDialog
        // field, and every callback path dismisses it.
        final ProgressDialog m_progressDialog = ProgressDialog.show(this, getString(R.string.str_loading), getString(R.string.str_please_wait), true, false);

        DateFormat sf = new SimpleDateFormat("dd-MM-yyyy");

        // When both fields are empty, the range falls back to the last 365 days and is written
        // back into the fields. Otherwise the field text is converted, with the to field as the
        // end and the from field as the start.
        if (et_from_date.getText().toString().equals("") && et_to_date.getText().toString().equals("")) {
            Date cuttent_date = new Date();
            Date past_date = new Date(cuttent_date.getTime() - 31536000000L);
            currentDate = new SimpleDateFormat("yyyy-MM-dd").format(cuttent_date);
            lastDate = new SimpleDateFormat("yyyy-MM-dd").format(past_date);

            et_from_date.setText(sf.format(past_date));
            et_to_date.setText(sf.format(cuttent_date));
        } else {

            String NcurrentDate = et_to_date.getText().toString();
            String NlastDate = et_from_date.getText().toString();
            currentDate = formatDate(NcurrentDate);
            lastDate = formatDate(NlastDate);
        }


        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        WebApi webApi = retrofit.create(WebApi.class);
        // Arguments are, in order: school, branch, year, student, start date and end date.
        Call<TeacherCommentBean> listCall = webApi.mobileGetStudentPersonalComment(schoolid, branchid, yearid, mStudentid, lastDate, currentDate);
        // This string is only written to the log; the request itself is built by the WebApi call
        // above.
        String url = CommunicationManager.testingUrl + "mobile_GetStudentPersonalComment?schoolid=" + schoolid + "&branchid=" + branchid + "&yearid=" + yearid + "&studentid=" + mStudentid + "&Sdate=" + lastDate + "&Edate=" + currentDate;
        Log.e("", "downloadTeacherComment: " + url);

            listCall.enqueue(new Callback<TeacherCommentBean>() {
                @Override
                public void onResponse(Call<TeacherCommentBean> call, Response<TeacherCommentBean> response) {

                    try {

                        int statuscode = response.code();

                        // A non-200 code, an empty table, or a first row marked "Invalid Date" all
                        // end in the no-records message. A null body or a missing marker throws,
                        // and the catch shows the same message.
                        if (statuscode == 200) {
                            TeacherCommentBean teacherCommentBean = response.body();
                            tableBeanList = teacherCommentBean.getTable();
                            if (tableBeanList.size()>0) {
                                if (tableBeanList.get(0).getInvalidDate().equalsIgnoreCase("Invalid Date")) {
                                    DisplayMsg();
                                } else {

                                    adapter = new CustomPersonallistAdapter(PersonalComment_Activity.this, "Comment", tableBeanList);
                                    teacherCommentListView.setAdapter(adapter);
                                    // Clears any no-records text left from an earlier search.
                                    tv_report.setText("");

                                    // A second call clears the count only while
                                    // ImageAdapter.COMMENT is neither empty nor "0". A 200 reply
                                    // resets it to "0", so later loads skip this call.
                                    if (!ImageAdapter.COMMENT.equals("") && !ImageAdapter.COMMENT.equals("0")) {


                                        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
                                        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
                                        WebApi webApi = retrofit.create(WebApi.class);
                                        Call<List<ResponseBean>> listCall = webApi.mobileClearNotificationCount(schoolid, mStudentid, branchid, yearid, "Comment");
                                        listCall.enqueue(new Callback<List<ResponseBean>>() {
                                            @Override
                                            public void onResponse(Call<List<ResponseBean>> call, Response<List<ResponseBean>> response) {
                                                int resCode = response.code();
                                                List<ResponseBean> responseBeanList = response.body();
                                                Log.e("", "onResponse code: " + resCode);
                                                if (resCode == 200) {
                                                    String message = responseBeanList.get(0).getMessage();
                                                    Log.e("", "response message: " + message);
                                                    ImageAdapter.COMMENT = "0";

                                                }

                                            }

                                            @Override
                                            public void onFailure(Call<List<ResponseBean>> call, Throwable t) {
                                                Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
                                            }
                                        });

                                    } else {

                                        Log.e("", "onResponse: no need to clear notification");
                                    }
                                }
                            }else {

                                DisplayMsg();
                            }

                        } else {
                            DisplayMsg();
                        }

                        // The spinner is dismissed on each path: here after a response is handled,
                        // in the catch, and in onFailure.
                        m_progressDialog.dismiss();

                    } catch (Exception e) {
                        m_progressDialog.dismiss();
                        e.getMessage();
                        DisplayMsg();

                    }
                }

                @Override
                public void onFailure(Call<TeacherCommentBean> call, Throwable t) {
                    // Network failure or an unreadable reply clears the list and shows no records.
                    m_progressDialog.dismiss();
                    DisplayMsg();
                }
            });
    }

    /**
     * Reorders a dd-MM-yyyy string into the yyyy-MM-dd form the server takes. Text that does not
     * parse yields an empty string, which is then sent as it is.
     */
    private String formatDate(String dateString) {
        String s = "";
        try {

            SimpleDateFormat sd = new SimpleDateFormat("dd-MM-yyyy");
            Date d = sd.parse(dateString);

            SimpleDateFormat sd1 = new SimpleDateFormat("yyyy-MM-dd");
            s = sd1.format(d);
        } catch (ParseException e) {

            e.printStackTrace();
        }

        return s;
    }

    //Display no Records found Msg, in place of the rows of an earlier search
    public void DisplayMsg() {
        tv_report.setText(getString(R.string.str_no_records));
        // With no adapter, no rows remain, so the click handler cannot read stale positions of
        // tableBeanList.
        teacherCommentListView.setAdapter(null);
    }

    @Override
    public void bindUiElements() {
        // Must run after setContentView, since it looks up views, and before onCreate writes into
        // the date fields.
        mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");

        et_from_date = (EditText) findViewById(R.id.et_from_date);
        et_from_date.setTypeface(mTypeFace);

        et_to_date = (EditText) findViewById(R.id.et_to_date);
        et_to_date.setTypeface(mTypeFace);
        btn_comment_search = (Button) findViewById(R.id.btn_attendance_search);
        btn_comment_search.setTypeface(mTypeFace);

        teacherCommentListView = (ListView) findViewById(R.id.list1);

        tv_report = (TextView) findViewById(R.id.tv_report);
        tv_report.setText("");
        tv_report.setTypeface(mTypeFace);

        tbl_list = (TableLayout) findViewById(R.id.tbl_list);

        m_dataSynchronizer = new DataSynchronizer(this);
        m_dbMgr = DatabaseManager.getInstance(this);
        sharedPref = getSharedPreferences(getResources().getString(R.string.PREF), Context.MODE_PRIVATE);
        cmMgr = new CommunicationManager(this);

        // Each id falls back to "0" when not stored, and all four go into every request.
        schoolid = sharedPref.getString("SchoolId", "0");
        branchid = sharedPref.getString("BranchId", "0");
        yearid = sharedPref.getString("YearId", "0");
        mStudentid = sharedPref.getString("StudentId", "0");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Adds the slide animation to the back transition; it follows super.onBackPressed, which
        // finishes the activity.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    protected void onDestroy() {
        PersonalComment_Activity.stopDownloading = true;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Set on stop as well as on destroy, so the flag is already true when the screen is only
        // hidden.
        PersonalComment_Activity.stopDownloading = true;
        super.onStop();
    }

    public void menuTitleBar(View view) {
        // The dialog is sized from the width and height of the view passed in.
        DialogMenuTitleBar dialogMenuTitlebar = new DialogMenuTitleBar(this, view.getWidth(), view.getHeight());
        dialogMenuTitlebar.show();
    }

    public void addTitleBar(View view) {
        DialogAddTitlebar dialogAddTitlebar = new DialogAddTitlebar(this, view.getWidth(), view.getHeight());
        dialogAddTitlebar.show();
    }
}
