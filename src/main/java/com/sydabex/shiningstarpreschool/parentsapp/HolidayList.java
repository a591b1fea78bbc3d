/*
 * Shows the school's holiday list for the year ids stored in preferences. On creation, init reads
 * those ids and finds the list view. Then, if the online check passes, a Retrofit call fetches the
 * holidays while a non-cancelable progress dialog is shown. A successful response is converted row
 * by row into a local list, which the inner adapter renders with a day count and date range for
 * each holiday. Any other outcome shows a short toast, and the dialog is dismissed in both
 * callbacks.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import models.HoliDayCalendarBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import support.RetrofitBuilder;
import support.WebApi;

public class HolidayList extends Activity {
    /**
     * Filled by init from shared preferences and sent as the two query values of the holiday
     * request.
     */
    String schoolid = "", yearid = "";
    SharedPreferences sharedPref;
    /**
     * Accumulates the converted holidays; the adapter is given this same list instance.
     */
    private ArrayList<Pojo_HolidayCalendar> arrPojoHolidayCalendars;
    ListView lvHolidayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature has to be requested before setContentView; the header layout is
        // applied to it afterwards.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_holiday_list);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);
        arrPojoHolidayCalendars = new ArrayList<>();
        // Runs before the download because the request reads schoolid and yearid and the response
        // fills lvHolidayList, and init sets all three.
        init();
        CommunicationManager comMgr = new CommunicationManager(this);
        if (comMgr.isOnline(this)) {
            downloadHolidays();
        } else {
            comMgr.noNetwork();
        }
    }

    /**
     * Returns right away: the request runs asynchronously, and the callback below fills the list
     * and dismisses the dialog.
     */
    public void downloadHolidays() {
        final ProgressDialog m_progressDialog = ProgressDialog.show(
                this,
                getResources().getString(R.string.str_loading),
                getResources().getString(R.string.str_please_wait), true,
                false

        );

        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        WebApi webApi = retrofit.create(WebApi.class);

        // Uses the ids from init; if preferences lacked them, both are the string 0.
        Call<List<HoliDayCalendarBean>> listCall = webApi.mobileGetHolidayDetails(schoolid, yearid);

        String url = "http://api.example/api/Mobile_GetHolidayDetails?schoolid="+schoolid+"&yearid="+yearid;
        Log.e("", "request url: "+url);

        // enqueue runs the request off the calling thread and reports back through exactly one of
        // onResponse or onFailure.
        listCall.enqueue(new Callback<List<HoliDayCalendarBean>>() {

            @Override
            public void onResponse(Call<List<HoliDayCalendarBean>> call, Response<List<HoliDayCalendarBean>> response) {
                int resCode = response.code();
                List<HoliDayCalendarBean> holiDayCalendarBeanList = response.body();
                Log.e("", "onResponse code: "+resCode);
                if (holiDayCalendarBeanList != null) {
                    Log.e("", "onResponse: "+holiDayCalendarBeanList.size());
                }
                // error responses carry no body
                if (resCode == 200 && holiDayCalendarBeanList != null) {
                    if (holiDayCalendarBeanList.size() > 0) {
                        // Only the first element's result flag is checked; when it reads Success
                        // every element is converted, otherwise none are.
                        if (holiDayCalendarBeanList.get(0).getResult().equals("Success")) {
                            for (HoliDayCalendarBean holiDayCalendarBean : holiDayCalendarBeanList) {
                                Pojo_HolidayCalendar pojo_holidayCalendar = new Pojo_HolidayCalendar();
                                pojo_holidayCalendar.setHolidayName(holiDayCalendarBean.getHolidayName());
                                pojo_holidayCalendar.setStartHoliday(holiDayCalendarBean.getStartDate());
                                pojo_holidayCalendar.setEndHoliday(holiDayCalendarBean.getEndDate());
                                // Total days is kept as text so the adapter can compare it with 1;
                                // for example, 3 becomes the string 3.
                                pojo_holidayCalendar.setTotalDays(String.valueOf(holiDayCalendarBean.getTotalDays()));
                                arrPojoHolidayCalendars.add(pojo_holidayCalendar);
                            }

                            // The adapter is set only after the whole response is converted, so
                            // all rows appear at once.
                            lvHolidayList.setAdapter(new HolidayListAdapter(arrPojoHolidayCalendars));
                        } else {
                            // The three not-found branches differ only in cause: a non-Success
                            // flag here, then an empty list, then a non-200 or bodiless response
                            // below.
                            Toast.makeText(HolidayList.this, "Record not found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(HolidayList.this, "Record not found", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(HolidayList.this, "Record not found", Toast.LENGTH_SHORT).show();
                }
                // Placed after the branches so the dialog closes whichever toast or adapter path
                // ran.
                m_progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<HoliDayCalendarBean>> call, Throwable t) {
                // Network errors and conversion failures end here, closing the dialog and showing
                // the same toast as an empty result.
                m_progressDialog.dismiss();
                Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
                Toast.makeText(HolidayList.this, "Record not found", Toast.LENGTH_SHORT).show();
            }

        });


    }

    /**
     * Must run before downloadHolidays; it looks up the list view and reads both ids from the
     * private preference file named by the PREF string.
     */
    void init() {
        lvHolidayList = (ListView) findViewById(R.id.lvHolidayList);
        sharedPref = getSharedPreferences(getResources().getString(R.string.PREF), MODE_PRIVATE);
        schoolid = sharedPref.getString("SchoolId", "0");
        yearid = sharedPref.getString("YearId", "0");
    }

    /**
     * Opens the menu dialog sized from the given view's width and height; addTitleBar does the
     * same for the add dialog.
     */
    public void menuTitleBar(View view) {
        DialogMenuTitleBar dialogMenuTitlebar = new DialogMenuTitleBar(this, view.getWidth(), view.getHeight());
        dialogMenuTitlebar.show();
    }

    public void addTitleBar(View view) {
        DialogAddTitlebar dialogAddTitlebar = new DialogAddTitlebar(
                this, view.getWidth(), view.getHeight());
        dialogAddTitlebar.show();
    }

    // Adapter
    private class HolidayListAdapter extends BaseAdapter {
        /**
         * Same list instance the activity fills, so getCount reflects whatever has been added to
         * it.
         */
        ArrayList<Pojo_HolidayCalendar> arrPojoHolidayCalendars;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        Holder holder;
        int index;

        public HolidayListAdapter(ArrayList<Pojo_HolidayCalendar> arrPojoHolidayCalendars) {
            this.arrPojoHolidayCalendars = arrPojoHolidayCalendars;
        }

        /**
         * Inflates a row only when no recycled view is given and caches its views in a Holder
         * stored as the tag, then binds the holiday at position.
         */
        @Override
        public View getView(final int position, View arg1, ViewGroup arg2) {
            View view = arg1;
            if (arg1 == null) {
                view = inflater.inflate(R.layout.row_holiday, arg2, false);
                holder = new Holder();
                holder.tvHolidayTitle = (TextView) view.findViewById(R.id.tvHolidayTitle);
                holder.tvStartEndDate = (TextView) view.findViewById(R.id.tvStartEndDate);
                holder.tvTotalDays = (TextView) view.findViewById(R.id.tvTotalDays);
                holder.RelativeLayout1 = (RelativeLayout) view.findViewById(R.id.RelativeLayout1);

                view.setTag(holder);

            } else {
                holder = (Holder) view.getTag();

            }
            // Alternates shading: even positions such as 0 and 2 get the fixed color, odd ones
            // white. It is set on every call because recycled rows keep their old color.
            if (position % 2 == 0) {
                holder.RelativeLayout1.setBackgroundColor(Color
                        .parseColor("#F6F6F6"));
            } else {
                holder.RelativeLayout1.setBackgroundColor(getResources()
                        .getColor(R.color.White));
            }

            holder.tvHolidayTitle.setText(arrPojoHolidayCalendars.get(position).getHolidayName());
            // A count of 1 shows "1 day" and only the start date; any other count, for example 3,
            // shows "3 days" and "start - end". The trim lets a padded count still match.
            if (arrPojoHolidayCalendars.get(position).getTotalDays().trim().equals("1")) {
                holder.tvTotalDays.setText(arrPojoHolidayCalendars.get(position).getTotalDays() + " day");
                holder.tvStartEndDate.setText(arrPojoHolidayCalendars.get(position).getStartHoliday());
            } else {
                holder.tvTotalDays.setText(arrPojoHolidayCalendars.get(position).getTotalDays() + " days");
                holder.tvStartEndDate.setText(arrPojoHolidayCalendars.get(position).getStartHoliday() + " - " + arrPojoHolidayCalendars.get(position).getEndHoliday());
            }
            return view;
        }

        @Override
        public int getCount() {
            return arrPojoHolidayCalendars.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arrPojoHolidayCalendars.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        private class Holder {
            TextView tvHolidayTitle, tvStartEndDate, tvTotalDays;
            RelativeLayout RelativeLayout1;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide animations on the way back.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

}
