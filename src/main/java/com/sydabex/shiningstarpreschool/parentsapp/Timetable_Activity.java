/*
 * Shows a student's weekly class timetable one day at a time. On create it binds the views and
 * checks connectivity. If offline it closes with a network toast; otherwise it fetches the
 * timetable over Retrofit, using the school, branch, year and student ids stored in SharedValues.
 * A successful response goes to displayTimeTable, which preselects today's weekday in the spinner
 * and, on each selection, rebuilds tempTimeTableList (the list handed to the adapter) from that
 * day's columns and notifies the adapter. An empty day or a failed parse switches the screen to a
 * no-records message through DisplayMsg.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import models.NewTimeTableBean;
import models.TimeTableBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import support.RetrofitBuilder;
import support.SharedValues;
import support.WebApi;

public class Timetable_Activity extends Activity implements ICommonUtilities
{
    Spinner sp_select_day;
    TextView tv_absForm, tv_parent_nameK, tv_parent_nameV;
    ListView lv_timeTable;

    ProgressDialog m_progressDialog;
    Typeface mTypeFace;
    DatabaseManager m_dbMgr;
    CommunicationManager cmMgr;
    DataSynchronizer m_dataSynchronizer;
    SharedValues sharedValues;

    /**
     * The list handed to the adapter in bindUiElements; displayTimeTable clears and refills this
     * same object and then calls notifyDataSetChanged, so it is mutated in place rather than
     * reassigned.
     */
    List<NewTimeTableBean> tempTimeTableList;
    CustomTimetableAdapter customTimetableAdapter;

    String schoolid, branchid, yearid,mStudentid="",mComment="",mPostedBy="";
    String parentStatus="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView and setFeatureInt after it for the
        // custom header layout to apply; Android throws if a feature is requested once content has
        // been set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.timetable_activity);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);

        // bindUiElements creates cmMgr and sharedValues, so it must run before the isOnline check
        // and the download below.
        bindUiElements();

       // When offline, no request is made and the activity finishes right after the toast.
       if (cmMgr.isOnline(Timetable_Activity.this)) {
            downloadTimeTable();
        } else {
            Toast.makeText(this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
            finish();
       }
    }

    public void displayTimeTable(final List<TimeTableBean.TableBean> tableBeanList) {

        // Preselect today's weekday in the spinner
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        Date d = new Date();
        String dayOfTheWeek = sdf.format(d);
        // The day name comes from the device's default locale and only English names are matched,
        // so Sunday, or a name in another language, matches no case and the spinner keeps its
        // current position.
        switch (dayOfTheWeek) {
            case "Monday":
                sp_select_day.setSelection(0);
                break;
            case "Tuesday":
                sp_select_day.setSelection(1);
                break;
            case "Wednesday":
                sp_select_day.setSelection(2);
                break;
            case "Thursday":
                sp_select_day.setSelection(3);
                break;
            case "Friday":
                sp_select_day.setSelection(4);
                break;
            case "Saturday":
                sp_select_day.setSelection(5);
                break;
        }

        // The listener is set after setSelection. The spinner reports a selection only when it
        // changed, which it does not on Monday or Sunday, so the list is filled for it below too.
        sp_select_day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Clearing first makes each selection show only the chosen day; without it, rows
                // from earlier selections would pile up in the list.
                tempTimeTableList.clear();
                // Positions 0 to 5 map to Monday through Saturday. Each TableBean is one time
                // period, so for Wednesday (position 2) every row contributes its getWed subject,
                // its getWedstaff teacher and its shared time period. Any other position adds
                // nothing.
                switch (position) {
                    case 0:
                        for (TimeTableBean.TableBean timeTableInformation : tableBeanList) {
                            NewTimeTableBean newTimeTableBean = new NewTimeTableBean();
                            newTimeTableBean.setSubject(timeTableInformation.getMon());
                            newTimeTableBean.setStaff(timeTableInformation.getMonstaff());
                            newTimeTableBean.setTime(timeTableInformation.getTimePeriod());
                            tempTimeTableList.add(newTimeTableBean);
                        }
                        break;

                    case 1:
                        for (TimeTableBean.TableBean timeTableInformation : tableBeanList) {
                            NewTimeTableBean newTimeTableBean = new NewTimeTableBean();
                            newTimeTableBean.setSubject(timeTableInformation.getTue());
                            newTimeTableBean.setStaff(timeTableInformation.getTuestaff());
                            newTimeTableBean.setTime(timeTableInformation.getTimePeriod());
                            tempTimeTableList.add(newTimeTableBean);
                        }
                        break;

                    case 2:
                        for (TimeTableBean.TableBean timeTableInformation : tableBeanList) {
                            NewTimeTableBean newTimeTableBean = new NewTimeTableBean();
                            newTimeTableBean.setSubject(timeTableInformation.getWed());
                            newTimeTableBean.setStaff(timeTableInformation.getWedstaff());
                            newTimeTableBean.setTime(timeTableInformation.getTimePeriod());
                            tempTimeTableList.add(newTimeTableBean);
                        }
                        break;

                    case 3:
                        for (TimeTableBean.TableBean timeTableInformation : tableBeanList) {
                            NewTimeTableBean newTimeTableBean = new NewTimeTableBean();
                            newTimeTableBean.setSubject(timeTableInformation.getThu());
                            newTimeTableBean.setStaff(timeTableInformation.getThustaff());
                            newTimeTableBean.setTime(timeTableInformation.getTimePeriod());
                            tempTimeTableList.add(newTimeTableBean);
                        }
                        break;

                    case 4:
                        for (TimeTableBean.TableBean timeTableInformation : tableBeanList) {
                            NewTimeTableBean newTimeTableBean = new NewTimeTableBean();
                            newTimeTableBean.setSubject(timeTableInformation.getFri());
                            newTimeTableBean.setStaff(timeTableInformation.getFristaff());
                            newTimeTableBean.setTime(timeTableInformation.getTimePeriod());
                            tempTimeTableList.add(newTimeTableBean);
                        }
                        break;

                    case 5:
                        for (TimeTableBean.TableBean timeTableInformation : tableBeanList) {
                            NewTimeTableBean newTimeTableBean = new NewTimeTableBean();
                            newTimeTableBean.setSubject(timeTableInformation.getSat());
                            newTimeTableBean.setStaff(timeTableInformation.getSatstaff());
                            newTimeTableBean.setTime(timeTableInformation.getTimePeriod());
                            tempTimeTableList.add(newTimeTableBean);
                        }
                        break;
                }
                // An empty result, including one from a position outside 0 to 5, switches the
                // screen to the no-records state instead of showing a blank list.
                if (tempTimeTableList.size() == 0) {
                    DisplayMsg();
                } else {
                    customTimetableAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Calls the listener directly with the spinner's current position so the list is filled
        // for the preselected day; onItemSelected ignores the null view and the 0 id.
        sp_select_day.getOnItemSelectedListener().onItemSelected(sp_select_day, null, sp_select_day.getSelectedItemPosition(), 0);
    }

    /**
     * This local dialog shadows the m_progressDialog field, so only this local is dismissed in the
     * callbacks. It is indeterminate and not cancelable by the user.
     */
    private void downloadTimeTable() {
        final ProgressDialog m_progressDialog = ProgressDialog.show(Timetable_Activity.this, getString(R.string.str_loading),
                getString(R.string.str_please_wait), true, false);

        // The ids are read from stored preferences each time a download starts, not cached from an
        // earlier run.
        schoolid = sharedValues.getData(SharedValues.schoolId);
        branchid = sharedValues.getData(SharedValues.branchId);
        yearid = sharedValues.getData(SharedValues.yearId);
        mStudentid = sharedValues.getData(SharedValues.studentId);

        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        // Builds the API client for CommunicationManager.finalUrl; the WebApi call below passes
        // the four ids read above.
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);

        WebApi webApi = retrofit.create(WebApi.class);
        Call<TimeTableBean> listCall = webApi.mobileGetStudentTimeTable(schoolid, branchid, yearid, mStudentid);

        // This string is built only for the log line; the request itself goes through listCall.
        String url = "http://school-service.example/api/mobile_GetStudentTimeTable?schoolid=" + schoolid + "&branchid=" + branchid + "&yearid=" + yearid + "&studentid=" + mStudentid;
        Log.e("", "downloadAttendance: " + url);

        // enqueue runs the request asynchronously, and Retrofit on Android delivers onResponse and
        // onFailure on the main thread, which lets them touch the views and the dialog directly.
        listCall.enqueue(new Callback<TimeTableBean>() {
            @Override
            public void onResponse(Call<TimeTableBean> call, Response<TimeTableBean> response) {
                try {
                    // Only a 200 with a non-empty table shows anything. Other codes and an empty
                    // table just close the dialog, leaving the list empty. Exceptions, such as a
                    // null body, show the no-records message.
                    if (response.code() == 200) {
                        TimeTableBean timeTableBean = response.body();
                        // getTable is read before the size check, so a null body throws here and
                        // lands in the catch.
                        List<TimeTableBean.TableBean> tableBeanList = timeTableBean.getTable();
                        if (tableBeanList.size() > 0)
                            displayTimeTable(tableBeanList);
                    }
                    // The dialog is dismissed on every path, including the catch and onFailure, so
                    // it never stays up.
                    m_progressDialog.dismiss();
                } catch (Exception e) {
                    m_progressDialog.dismiss();
                    e.getMessage();
                    DisplayMsg();
                }
            }
            @Override
            public void onFailure(Call<TimeTableBean> call, Throwable t) {
                // A network or conversion failure only logs the message; the screen keeps its
                // spinner and an empty list with no notice to the user.
                m_progressDialog.dismiss();
                Log.e("", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Replaces the header text with the no-records string and hides the spinner, both name labels
     * and the list. Nothing in this class makes them visible again, so the state lasts until the
     * activity is recreated.
     */
    public void DisplayMsg() {
        tv_absForm.setText(getString(R.string.str_no_records));
        sp_select_day.setVisibility(View.GONE);
        tv_parent_nameK.setVisibility(View.GONE);
        tv_parent_nameV.setVisibility(View.GONE);
        lv_timeTable.setVisibility(View.GONE);
    }
    @Override
    public void bindUiElements() {

        // The helpers are created before the views are looked up; onCreate needs cmMgr and
        // downloadTimeTable needs sharedValues.
        mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
        m_dataSynchronizer = new DataSynchronizer(this);
        m_dbMgr = DatabaseManager.getInstance(this);
        sharedValues = SharedValues.getInstance(this);
        cmMgr = new CommunicationManager(this);

        sp_select_day = (Spinner) findViewById(R.id.sp_select_day);
        tv_absForm = (TextView) findViewById(R.id.tv_absForm);
        tv_parent_nameK = (TextView) findViewById(R.id.tv_parent_nameK);
        tv_parent_nameV = (TextView) findViewById(R.id.tv_parent_nameV);
        lv_timeTable = (ListView) findViewById(R.id.lv_timeTable);

        // The list and adapter exist before any download starts, so displayTimeTable only has to
        // fill them later.
        tempTimeTableList = new ArrayList<>();
        customTimetableAdapter = new CustomTimetableAdapter(Timetable_Activity.this, android.R.layout.simple_list_item_1, tempTimeTableList);
        lv_timeTable.setAdapter(customTimetableAdapter);

    }

    /**
     * Opens the menu dialog sized from the width and height of the view passed in.
     */
    public void menuTitleBar(View v)
    {
        DialogMenuTitleBar dialogMenuTitlebar = new DialogMenuTitleBar(this, v.getWidth(),v.getHeight());
        dialogMenuTitlebar.show();
    }
    public void addTitleBar(View v)
    {
        DialogAddTitlebar dialogAddTitlebar = new DialogAddTitlebar(this, v.getWidth(),v.getHeight());
        dialogAddTitlebar.show();
    }
    @Override
    public void onBackPressed()
    {
        // super.onBackPressed finishes the activity, and overridePendingTransition right after it
        // swaps in the slide animations for that exit.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

}
