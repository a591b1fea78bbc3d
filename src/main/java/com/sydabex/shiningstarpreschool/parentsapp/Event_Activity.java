/*
 * Shows a student's school events for a date range, fetched from the server, and opens a detail
 * screen for any tapped row. onCreate binds the views and reads the ids from shared preferences,
 * then fills both date fields with the last 365 days. For the "RECENT" call type it loads at once;
 * for "REPORT" it waits for the date table and the search button. Each pick in the shared date
 * dialog is checked by updateDisplay, and downloadEvent turns the fields into a request. Its
 * callback either hands the rows to CustomEventAdapter or shows the no-records message, and may
 * then clear the event notification count.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import models.EventBean;
import models.ResponseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import support.RetrofitBuilder;
import support.WebApi;

/**
 * Holds screen state in fields shared by the listeners, the network callbacks and the adapter: the
 * two date fields, the picked date parts, which field the picker writes to, and the last server
 * row list.
 */
public class Event_Activity extends Activity implements ICommonUtilities {
    ProgressDialog m_progressDialog;
    DataSynchronizer m_dataSynchronizer;
    CommunicationManager cmMgr;
    DatabaseManager m_dbMgr;
    /**
     * Only id handled by onCreateDialog, so both date fields share one picker dialog.
     */
    static final int DATE_DIALOG_ID = 0;
    String schoolid, branchid, yearid, readString;
    String mStudentid = "", parentStatus = "";
    TextView tv_report;
    EditText et_from_date, et_to_date;
    Button btn_comment_search;
    RelativeLayout rel;
    TableLayout tbl_list;
    ArrayList<NewsAndEventInformation> mEventList;
    private int mYear, mMonth, mDay;
    /**
     * True when the picker writes to the from field, false for the to field; the click listeners
     * set it before the user can pick, so updateDisplay reads the right value.
     */
    boolean mdateFlag = true;
    /**
     * Set to 1 after a search so that back first returns to the date table rather than closing the
     * screen.
     */
    private int searchClick = 0;
    ListView eventListView;
    SharedPreferences sharedPref;
    SharedPreferences.Editor prefEditor;
    Intent readIntent;
    /**
     * Latest rows from the server; the item click listener reads it by list position, so it must
     * match the list the adapter shows.
     */
    List<EventBean.TableBean> tableBeanList;
    Typeface mTypeFace;

    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        // Stores the picked parts (month is zero-based, as Calendar uses) and leaves validation
        // and the field update to updateDisplay.
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, and the header layout
        // set after it, or the window rejects the request.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.daily_diary_activity);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);


        readIntent = getIntent();
        readString = readIntent.getStringExtra("CALL_TYPE");

        // Must run before the date fields, lists and ids below are used, since it assigns all of
        // them.
        bindUiElements();
        mEventList.clear();
        Date cuttent_date = new Date();
        DateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
        // 31536000000 ms is 365 × 86,400,000, so the from field starts 365 days before now and the
        // to field at now, both as dd-MM-yyyy.
        Date past_date = new Date(cuttent_date.getTime() - 31536000000L);
        et_from_date.setText(sf.format(past_date));
        et_to_date.setText(sf.format(cuttent_date));
        // RECENT loads right away and hides the date table; with no network the screen closes
        // after the toast.
        if (readString.equals("RECENT")) {
            if (cmMgr.isOnline(this)) {
                downloadEvent();
            } else {
                Toast.makeText(this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
                finish();
            }
            tbl_list.setVisibility(View.GONE);
        }

        // REPORT shows the date table and hides the list until the first search.
        if (readString.equals("REPORT")) {
            tbl_list.setVisibility(View.VISIBLE);
            eventListView.setVisibility(View.GONE);
        }

        // Not focusable, so a tap opens the picker instead of the keyboard and dates can only be
        // entered through it.
        et_from_date.setFocusable(false);
        et_to_date.setFocusable(false);
        et_from_date.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
                mdateFlag = true;
            }
        });
        et_to_date.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
                mdateFlag = false;
            }
        });
        eventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped row's fields as extras; position indexes tableBeanList, which
                // is the same list the adapter was built from.
                Intent intent = new Intent(Event_Activity.this, EventDetailsActivity.class);
                intent.putExtra("mCategoryName", tableBeanList.get(position).getCategoryName());
                intent.putExtra("mAddedon", tableBeanList.get(position).getAddedon());
                intent.putExtra("mComment", tableBeanList.get(position).getDescription());
                intent.putExtra("mPostedBy", tableBeanList.get(position).getPostedBy());
                intent.putExtra("mTitle", tableBeanList.get(position).getTitle());
                intent.putExtra("mStartEvent", tableBeanList.get(position).getStartEvent());
                intent.putExtra("mEndEvent", tableBeanList.get(position).getEndEvent());
                intent.putExtra("mStartTime", tableBeanList.get(position).getStartEvent());
                startActivity(intent);
            }
        });
        btn_comment_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches only when both fields hold a date; updateDisplay empties a field when
                // its pick is rejected, which is what this check catches.
                if (!et_from_date.getText().toString().equals("") && !et_to_date.getText().toString().equals("")) {
                    if (cmMgr.isOnline(Event_Activity.this)) {
                        downloadEvent();
                    } else {
                        Toast.makeText(Event_Activity.this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    // Switches to list view even before the response arrives; the callback later
                    // fills the list or shows the no-records text.
                    searchClick = 1;
                    eventListView.setVisibility(View.VISIBLE);
                    tbl_list.setVisibility(View.GONE);
                } else {
                    Toast.makeText(Event_Activity.this, getString(R.string.msg_select_date), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        // get the current date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    // updates the date in the selected date field
    private void updateDisplay() {
        // mMonth is zero-based, so month index 2 becomes 3 and is padded to "03"; day 7 is padded
        // to "07", matching the dd-MM-yyyy pattern.
        int m_MMonth = mMonth + 1;
        String m_Year = "" + mYear;
        String m_Month, m_Day;
        if (m_MMonth <= 9) {
            m_Month = "0" + m_MMonth;
        } else {
            m_Month = String.valueOf(m_MMonth);
        }
        if (mDay <= 9) {
            m_Day = "0" + mDay;
        } else {
            m_Day = String.valueOf(mDay);
        }
        String date = m_Day + "-" + m_Month + "-" + m_Year;

        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH)), cal.get(Calendar.DAY_OF_MONTH));
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date day_entered = df.parse(date.toString());
            // Formatting then parsing today drops the time of day, so day_valid is today's
            // midnight and a pick of today itself passes the after check.
            Date day_valid = df.parse(df.format(cal.getTime()));

            // A future date is refused and the target field emptied, which also keeps the search
            // button's empty-field check from passing.
            if (day_entered.after(day_valid)) {
                Toast msg = Toast.makeText(this, "Please Check the date",
                        Toast.LENGTH_LONG);
                msg.show();
                if (mdateFlag) {
                    et_from_date.setText("");
                } else {
                    et_to_date.setText("");
                }
            } else {
                if (mdateFlag) {
                    et_from_date.setText(date);
                } else {
                    et_to_date.setText(date);
                }
            }

            // Runs only when both fields hold a date; if one was just emptied, the button keeps
            // whatever state it had before.
            if (!et_from_date.getText().toString().equals("")
                    && !et_to_date.getText().toString().equals("")) {
                Date fromDate = df
                        .parse(et_from_date.getText().toString());
                Date toDate = df.parse(et_to_date.getText().toString());
                // Equal dates pass; only a to date earlier than the from date disables the search
                // button.
                if (toDate.before(fromDate)) {
                    Toast msg = Toast
                            .makeText(
                                    this,
                                    "To Date should be greater than from date",
                                    Toast.LENGTH_LONG);
                    msg.show();
                    btn_comment_search.setEnabled(false);
                    btn_comment_search.setClickable(false);
                } else {
                    btn_comment_search.setEnabled(true);
                    btn_comment_search.setClickable(true);
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any other id returns null, which Activity treats as no dialog to show.
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, mDateSetListener, mYear,
                        mMonth, mDay);
        }
        return null;
    }

    /**
     * Sends the range in the date fields to the server as yyyy-MM-dd and fills the list or shows
     * the no-records text from the reply; it returns before the reply arrives.
     */
    private void downloadEvent() {
        // This is a local dialog, not the field; the callbacks below dismiss this instance. It
        // cannot be cancelled, so it stays up until a callback runs.
        final ProgressDialog m_progressDialog = ProgressDialog.show(this, getString(R.string.str_loading),
                getString(R.string.str_please_wait), true,
                false);
        String currentDate, lastDate;
        SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
        // Both fields empty falls back to the same 365-day range as onCreate and writes it back
        // into the fields; if only one is empty, formatDate returns "" for it and that empty value
        // is sent.
        if (et_from_date.getText().toString().equals("") && et_to_date.getText().toString().equals("")) {
            Date cuttent_date = new Date();
            Date past_date = new Date(cuttent_date.getTime() - 31536000000L);
            currentDate = new SimpleDateFormat("yyyy-MM-dd").format(cuttent_date);
            lastDate = new SimpleDateFormat("yyyy-MM-dd").format(past_date);
            et_from_date.setText(sf.format(past_date));
            et_to_date.setText(sf.format(cuttent_date));
        } else {
            // The to field is the end of the range and the from field the start, sent below as
            // Edate and Sdate.
            String NcurrentDate = et_to_date.getText().toString();
            String NlastDate = et_from_date.getText().toString();
            currentDate = formatDate(NcurrentDate);
            lastDate = formatDate(NlastDate);
        }


        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        WebApi webApi = retrofit.create(WebApi.class);

        // Ids come from shared preferences and default to "0" when absent.
        Call<EventBean> listCall = webApi.mobileGetStudentEvent(schoolid, branchid, yearid, mStudentid, lastDate, currentDate);

        // Built only for the log line below; the request itself goes through webApi.
        String url = "http://webapi.example/api/mobile_GetStudentEvent?schoolid=" + schoolid + "&branchid=" + branchid + "&yearid=" + yearid + "&studentid=" + mStudentid + "&Sdate=" + lastDate + "&Edate=" + currentDate;
        Log.e("", "downloadAttendance: " + url);

        listCall.enqueue(new Callback<EventBean>() {
            @Override
            public void onResponse(Call<EventBean> call, Response<EventBean> response) {
                try {
                    // A 200 with at least one row is shown only when the first row's invalid-date
                    // text is not "Invalid Date"; every other case ends in DisplayMsg.
                    if (response.code() == 200) {
                        EventBean eventBean = response.body();
                        // The field is replaced on every response. The item click listener indexes
                        // into it, so when this list is not handed to the adapter, DisplayMsg
                        // removes the rows of the earlier one.
                        tableBeanList = eventBean.getTable();
                        if (tableBeanList.size() > 0) {
                            if (tableBeanList.get(0).getInvalidDate().equalsIgnoreCase("Invalid Date")) {
                                DisplayMsg();
                            } else {
                                CustomEventAdapter customEventAdapter = new CustomEventAdapter(tableBeanList);
                                eventListView.setAdapter(customEventAdapter);
                                tv_report.setText("");
                            }
                        } else {
                            DisplayMsg();
                        }
                    } else {
                        DisplayMsg();
                    }
                    m_progressDialog.dismiss();
                } catch (Exception e) {
                    m_progressDialog.dismiss();
                    e.getMessage();
                    DisplayMsg();
                }

                // Runs after every received response, whatever its outcome, but not from
                // onFailure; it asks the server to clear the "Events" notification count only
                // while ImageAdapter.EVENT holds a value other than "" or "0".
                if (!ImageAdapter.EVENT.equals("") && !ImageAdapter.EVENT.equals("0")) {
                    RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
                    Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
                    WebApi webApi = retrofit.create(WebApi.class);

                    Call<List<ResponseBean>> listCall = webApi.mobileClearNotificationCount(schoolid,
                            mStudentid, branchid, yearid, "Events");

                    listCall.enqueue(new Callback<List<ResponseBean>>() {
                        @Override
                        public void onResponse(Call<List<ResponseBean>> call, Response<List<ResponseBean>> response) {
                            int resCode = response.code();
                            List<ResponseBean> responseBeanList = response.body();
                            Log.e("", "onResponse code: " + resCode);
                            // Only a 200 resets the shared count to "0"; other codes leave it set,
                            // so the clear is tried again after the next load.
                            if (resCode == 200) {
                                String message = responseBeanList.get(0).getMessage();
                                Log.e("", "response message: " + message);
                                ImageAdapter.EVENT = "0";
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

            @Override
            public void onFailure(Call<EventBean> call, Throwable t) {
                m_progressDialog.dismiss();
                DisplayMsg();
            }
        });
    }

    /**
     * Sets the message text and removes the rows of an earlier search.
     */
    public void DisplayMsg() {
        // Removing the adapter empties the list, so no rows from an earlier search stay next to
        // the message.
        tv_report.setText(getString(R.string.str_no_records));
        eventListView.setAdapter(null);
    }

    /**
     * Converts dd-MM-yyyy to yyyy-MM-dd; input that does not parse yields an empty string instead
     * of an exception.
     */
    private String formatDate(String dateString) {
        String s = "";
        try {
            SimpleDateFormat sd = new SimpleDateFormat("dd-MM-yyyy");
            Date d = sd.parse(dateString);

            SimpleDateFormat sd1 = new SimpleDateFormat("yyyy-MM-dd");
            s = sd1.format(d);
        } catch (ParseException e) {
        }
        return s;
    }

    public void onBackPressed() {
        // After a search, back returns to the date table and resets the flag; a second back leaves
        // the screen with the slide animation.
        if (searchClick == 1) {
            searchClick = 0;
            tbl_list.setVisibility(View.VISIBLE);
            eventListView.setVisibility(View.GONE);
        } else {
            finish();
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

    }

    @Override
    public void bindUiElements() {
        mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
        et_from_date = (EditText) findViewById(R.id.et_from_date);
        et_from_date.setTypeface(mTypeFace);
        et_to_date = (EditText) findViewById(R.id.et_to_date);
        et_to_date.setTypeface(mTypeFace);
        btn_comment_search = (Button) findViewById(R.id.btn_attendance_search);
        btn_comment_search.setTypeface(mTypeFace);
        tv_report = (TextView) findViewById(R.id.tv_report);
        tv_report.setTypeface(mTypeFace);
        tv_report.setText("");
        tbl_list = (TableLayout) findViewById(R.id.tbl_list);
        eventListView = (ListView) findViewById(R.id.list1);
        // Replaces the list's layout params with full-size params and a 15 px top margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = 15;
        eventListView.setLayoutParams(params);
        eventListView.setDivider(null);
        eventListView.setDividerHeight(0); // height in px
        // Created empty here; onCreate clears it once and nothing else in this class fills it.
        mEventList = new ArrayList<NewsAndEventInformation>();
        m_dataSynchronizer = new DataSynchronizer(this);
        m_dbMgr = DatabaseManager.getInstance(this);
        sharedPref = getSharedPreferences(getResources().getString(R.string.PREF), Context.MODE_PRIVATE);
        cmMgr = new CommunicationManager(this);
        schoolid = sharedPref.getString("SchoolId", "0");
        branchid = sharedPref.getString("BranchId", "0");
        yearid = sharedPref.getString("YearId", "0");
        mStudentid = sharedPref.getString("StudentId", "0");

    }

    /**
     * Opens the title bar menu dialog sized from the tapped view's width and height.
     */
    public void menuTitleBar(View view) {
        DialogMenuTitleBar dialogMenuTitlebar = new DialogMenuTitleBar(this, view.getWidth(), view.getHeight());
        dialogMenuTitlebar.show();
    }

    /**
     * Opens the add dialog in the same way, sized from the tapped view.
     */
    public void addTitleBar(View view) {
        DialogAddTitlebar dialogAddTitlebar = new DialogAddTitlebar(this, view.getWidth(), view.getHeight());
        dialogAddTitlebar.show();
    }

    /**
     * Shows one row per server event with date, time, title and poster; it reads the list it was
     * given, so a new response needs a new adapter.
     */
    class CustomEventAdapter extends BaseAdapter {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        List<EventBean.TableBean> tableBeanList;
        /**
         * One holder field reused by all getView calls; each call reassigns it before use.
         */
        Holder holder;

        private CustomEventAdapter(List<EventBean.TableBean> tableBeen) {
            this.tableBeanList = tableBeen;
        }

        @Override
        public int getCount() {
            return tableBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return tableBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates the layout and caches its views in a tag; a recycled row reads
            // them back from that tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.row_event, parent, false);
                holder = new Holder();
                holder.viewLine1 = convertView.findViewById(R.id.viewLine1);
                holder.tvEventDate = (TextView) convertView.findViewById(R.id.tvEventDate);
                holder.tvEventTime = (TextView) convertView.findViewById(R.id.tvEventTime);
                holder.tvEventName = (TextView) convertView.findViewById(R.id.tvEventName);
                holder.tvInvitedBy = (TextView) convertView.findViewById(R.id.tvInvitedBy);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // The divider line is hidden only above the first row; the else resets it because a
            // recycled view may come from position 0.
            if (position == 0) {
                holder.viewLine1.setVisibility(View.GONE);
            } else {
                // recycled rows may come from position 0
                holder.viewLine1.setVisibility(View.VISIBLE);
            }

            // The start text is split on single spaces and must yield at least six parts: the
            // first four form the date, and parts 4 and 5 are joined with no space, so "10:00" and
            // "AM" become "10:00AM".
            String[] arrDateTimeStart = tableBeanList.get(position).getStartEvent().split(" ");

            holder.tvEventDate.setText(arrDateTimeStart[0] + " " + arrDateTimeStart[1]
                    + " " + arrDateTimeStart[2] + " " + arrDateTimeStart[3]);
            holder.tvEventTime.setText(arrDateTimeStart[4] + arrDateTimeStart[5]);
            holder.tvEventName.setText(tableBeanList.get(position).getTitle());
            holder.tvInvitedBy.setText("Invited by - " + tableBeanList.get(position).getPostedBy());

            return convertView;
        }

        private class Holder {
            View viewLine1;
            TextView tvEventDate, tvEventTime, tvEventName, tvInvitedBy;
        }
    }
}
