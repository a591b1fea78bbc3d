/*
 * Loads the school's holidays for the current year and shows them in Fragment_HolidayCalendar, one
 * entry per holiday day. onCreate styles the header and, when the device is online, calls
 * downloadHolidays, which reads the school and year ids from preferences and sends the Retrofit
 * request. The callback accepts a response only when the status is HTTP 200 and the first item
 * reports "Success". It then turns each item into a Pojo_HolidayCalendar and expands each
 * start-to-end range into daily entries before replacing the fragment. The progress dialog is
 * dismissed on success, exception and failure.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import models.HoliDayCalendarBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import support.RetrofitBuilder;
import support.WebApi;

public class HolidayCalendarActivity extends FragmentActivity {

    Typeface mTypeFace;
    /**
     * One entry per holiday as received; entries are appended, so a second downloadHolidays call
     * keeps the entries of the first.
     */
    private ArrayList<Pojo_HolidayCalendar> arrPojoHolidayCalendars;
    SharedPreferences sharedPreferences;
    String m_schoolId = "", m_yearId = "";
    TextView tv_header;
    CommunicationManager communicationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_holiday_calendar);

        arrPojoHolidayCalendars = new ArrayList<>();
        sharedPreferences = getSharedPreferences(getResources().getString(R.string.PREF), MODE_PRIVATE);

        communicationManager = new CommunicationManager(this);
        mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");

        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setTypeface(mTypeFace);

        /*method for arrow drawable*/
        Config.loadHeaderArrows(getApplicationContext());
        // loadHeaderArrows is called first so the left and right drawables read here are loaded.
        tv_header.setCompoundDrawablesWithIntrinsicBounds(Config.drawableLeft, null, Config.drawableRight, null);

        if (communicationManager.isOnline(this)) {
            downloadHolidays();
        } else {
            communicationManager.noNetwork();
        }
    }


    public void downloadHolidays() {

        // Missing preferences fall back to "0", which is sent as is.
        m_schoolId = sharedPreferences.getString("SchoolId", "0");
        m_yearId = sharedPreferences.getString("YearId", "0");

        // Not cancelable, so the user waits until a callback dismisses it.
        final ProgressDialog m_progressDialog = ProgressDialog.show(HolidayCalendarActivity.this, "Syncing data", "Please wait", true, false);


        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        final WebApi webApi = retrofit.create(WebApi.class);

        Call<List<HoliDayCalendarBean>> listCall = webApi.mobileGetHolidayDetails(m_schoolId,m_yearId);

        listCall.enqueue(new Callback<List<HoliDayCalendarBean>>() {
            @Override
            public void onResponse(Call<List<HoliDayCalendarBean>> call, Response<List<HoliDayCalendarBean>> response) {
                try {

                    int resCode = response.code();
                    List<HoliDayCalendarBean> holiDayCalendarBeanList = response.body();

                    Log.e("", "onResponse code: "+resCode);
                    // A null body throws here, before the status check, and the catch below
                    // dismisses the dialog; an error status with no body ends the same way.
                    Log.e("", "onResponse: "+holiDayCalendarBeanList.size());


                    if (resCode == 200) {
                        // Only the first item's result is checked; an empty list throws at get(0)
                        // and lands in the catch, so no calendar is shown.
                        if (holiDayCalendarBeanList.get(0).getResult().equals("Success")){

                            for (HoliDayCalendarBean holiDayCalendarBean : holiDayCalendarBeanList){
                                Pojo_HolidayCalendar pojo_holidayCalendar = new Pojo_HolidayCalendar();

                                pojo_holidayCalendar.setHolidayName(holiDayCalendarBean.getHolidayName());
                                pojo_holidayCalendar.setStartHoliday(holiDayCalendarBean.getStartDate());
                                pojo_holidayCalendar.setEndHoliday(holiDayCalendarBean.getEndDate());
                                // The day count is stored as text.
                                pojo_holidayCalendar.setTotalDays(String.valueOf(holiDayCalendarBean.getTotalDays()));

                                arrPojoHolidayCalendars.add(pojo_holidayCalendar);
                            }

                            Date date1 = null, date2 = null;

                            ArrayList<Pojo_HolidayCalendar> temp = new ArrayList<>();
                            Pojo_HolidayCalendar p;

                            // Dates are read and written as two-digit month, two-digit day and
                            // four-digit year, separated by slashes.
                            DateFormat df1 = new SimpleDateFormat("MM/dd/yyyy");

                            // Expand each holiday range into one entry per day
                            for (int i = 0; i < arrPojoHolidayCalendars.size(); i++) {

                                // Reset per holiday so a parse failure does not reuse the previous
                                // range; a null date then makes setTime throw, and the outer catch
                                // ends the load with no calendar shown.
                                date1 = null;
                                date2 = null;
                                try {
                                    date1 = df1.parse(arrPojoHolidayCalendars.get(i).startHoliday);
                                    date2 = df1.parse(arrPojoHolidayCalendars.get(i).endHoliday);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar cal1 = Calendar.getInstance();
                                cal1.setTime(date1);

                                Calendar cal2 = Calendar.getInstance();
                                cal2.setTime(date2);
                                // The end day is included: a range whose start equals its end
                                // yields one entry and a three-day range yields three, each
                                // keeping the original end date, name and total but carrying its
                                // own day as the start.
                                while (!cal1.after(cal2)) {

                                    p = new Pojo_HolidayCalendar();
                                    p.setEndHoliday(arrPojoHolidayCalendars.get(i).endHoliday);
                                    p.setHolidayName(arrPojoHolidayCalendars.get(i).holidayName);
                                    p.setTotalDays(arrPojoHolidayCalendars.get(i).totalDays);

                                    p.setStartHoliday(df1.format(cal1.getTime()));

                                    temp.add(p);
                                    Log.e("temp date", df1.format(cal1.getTime()));
                                    // Adding one DATE rolls over month and year ends.
                                    cal1.add(Calendar.DATE, 1);
                                }
                            }

                            // The fragment replaces any calendar restored after a rotation, and
                            // gets only the expanded per-day list.
                            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_place, new Fragment_HolidayCalendar(temp)).commit();

                        }
                    }

                    m_progressDialog.dismiss();
                } catch (Exception e) {
                    m_progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<HoliDayCalendarBean>> call, Throwable t) {
                m_progressDialog.dismiss();

                // A failure dismisses the dialog and only logs; the user sees no message.
                Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
            }
        });
    }
}
