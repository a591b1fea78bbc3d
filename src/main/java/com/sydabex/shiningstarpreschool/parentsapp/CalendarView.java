/*
 * Shows a six-week month grid. refreshCalendar rebuilds the shared list of 42 dates for the month
 * held in month, and the inner adapter renders that list, greying days of other months and marking
 * days found in the meal map. The map is filled once in onCreate, keyed by the dd-MM-yyyy text of
 * each meal's date. Both the green mark and the tap lookup format a grid Date the same way, and
 * the month buttons move month and refresh.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import models.MealCalenderBean;

/**
 * The meal calendar: a month grid with previous and next month. The "meal" extra (the list
 * MealReport_Activity downloaded) marks the days that have meals, and a tap on such a day opens
 * MealDetails_Activity. Without the extra (AttendanceReport_Activity) it is a plain calendar.
 */
public class CalendarView extends Activity implements ICommonUtilities {

    TextView tvMonthTitle, tvPrevMonth, tvNextMonth;
    GridView gvCalendar;
    Typeface mTypeFace;
    /**
     * Only its year and month are used; refreshCalendar works on a copy moved to the 1st.
     */
    GregorianCalendar month;
    // 42 cells, six weeks from the Sunday on or before the 1st of the month.
    ArrayList<Date> days = new ArrayList<>();
    // Meals by their day; Addedon1 must start with a dd-MM-yyyy date.
    HashMap<String, MealCalenderBean> mMealByDay = new HashMap<>();
    /**
     * Formatting drops the time of day, so grid dates, which carry the current clock time, still
     * match the map keys.
     */
    SimpleDateFormat dayFormat = new SimpleDateFormat("dd-MM-yyyy");
    CalendarAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title is requested before setContentView and its header layout set after it,
        // the order Android requires.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_calendar_view);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);
        bindUiElements();

        ArrayList<MealCalenderBean> meals = (ArrayList<MealCalenderBean>) getIntent().getSerializableExtra("meal");
        if (meals != null) {
            for (MealCalenderBean meal : meals) {
                try {
                    // Parse then format normalises the key: parsing stops after the dd-MM-yyyy
                    // part, so any time text after it is ignored. Two meals on one day keep the
                    // later one in the list.
                    mMealByDay.put(dayFormat.format(dayFormat.parse(meal.getAddedon1())), meal);
                } catch (ParseException e) {
                    // An unparsable date only drops that meal, whose day then stays unmarked.
                    e.printStackTrace();
                }
            }
        }
        month = (GregorianCalendar) GregorianCalendar.getInstance();
        adapter = new CalendarAdapter();
        gvCalendar.setAdapter(adapter);
        // After setAdapter, because refreshCalendar calls notifyDataSetChanged on adapter.
        refreshCalendar();

        tvPrevMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar clamps the day: the 31st moved back one month lands on the last day of
                // the shorter month, which is harmless since only the month is read.
                month.add(Calendar.MONTH, -1);
                refreshCalendar();
            }
        });
        tvNextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, 1);
                refreshCalendar();
            }
        });
        gvCalendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Days without meals do nothing.
                MealCalenderBean meal = mMealByDay.get(dayFormat.format(days.get(position)));
                if (meal != null) {
                    Intent intent = new Intent(CalendarView.this, MealDetails_Activity.class);
                    intent.putExtra("mbfast", meal.getBfast());
                    intent.putExtra("mbrunch", meal.getBrunch());
                    intent.putExtra("msnacks", meal.getSnacks());
                    intent.putExtra("mlunch", meal.getLunch());
                    intent.putExtra("mdinner", meal.getDinner());
                    startActivity(intent);
                }
            }
        });
    }

    void refreshCalendar() {
        days.clear();
        // A copy, so moving to the 1st and stepping through 42 days leaves month untouched.
        GregorianCalendar day = (GregorianCalendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // SUNDAY is 1, so this goes back to the Sunday on or before the 1st: a 1st on a Wednesday
        // (4) moves back three days, a 1st on a Sunday stays.
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        // 42 cells fit any month: even a 31-day month starting on Saturday needs 6 + 31 = 37.
        for (int i = 0; i < 42; i++) {
            days.add(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        tvMonthTitle.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bindUiElements() {
        mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
        tvMonthTitle = (TextView) findViewById(R.id.tvMonthTitle);
        tvMonthTitle.setTypeface(mTypeFace);
        tvPrevMonth = (TextView) findViewById(R.id.tvPrevMonth);
        tvNextMonth = (TextView) findViewById(R.id.tvNextMonth);
        gvCalendar = (GridView) findViewById(R.id.gvCalendar);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * One cell per day: other months' days grey, meal days on green.
     */
    class CalendarAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public Object getItem(int position) {
            return days.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell = (TextView) convertView;
            if (cell == null) {
                cell = new TextView(CalendarView.this);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, 24, 0, 24);
                cell.setTypeface(mTypeFace);
            }
            Calendar day = Calendar.getInstance();
            day.setTime(days.get(position));
            cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            // Comparing the month alone is enough, since the grid only reaches into the two
            // neighbouring months.
            cell.setTextColor(day.get(Calendar.MONTH) == month.get(Calendar.MONTH) ? Color.BLACK : Color.LTGRAY);
            // Same key as the tap lookup, so exactly the green days open meal details.
            cell.setBackgroundColor(mMealByDay.containsKey(dayFormat.format(days.get(position)))
                    ? Color.rgb(200, 230, 201) : Color.TRANSPARENT);
            return cell;
        }
    }
}
