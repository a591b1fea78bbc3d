package com.sydabex.shiningstarpreschool.parentsapp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Six weeks of day cells, Sunday first, around the month of the calendar it was given (the
 * fragment moves that calendar in place; refreshDays rebuilds the cells). Days of the other months
 * are grey, holidays are marked red with their name as the cell's description, and the tapped day
 * is highlighted.
 */
public class HolidayCalendarAdapter extends BaseAdapter {

    // "MM/dd/yyyy" of each cell, the pattern the holiday list uses.
    public static List<String> dayString = new ArrayList<String>();

    private Context mContext;
    private GregorianCalendar month;
    private DateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    // Holiday name by day, one entry per day of each holiday.
    private HashMap<String, String> holidays = new HashMap<String, String>();
    private String selectedDate = "";

    public HolidayCalendarAdapter(Context context, GregorianCalendar monthCalendar) {
        this.mContext = context;
        this.month = monthCalendar;
        refreshDays();
    }

    public void setItems(ArrayList<Pojo_HolidayCalendar> items) {
        holidays.clear();
        for (Pojo_HolidayCalendar item : items) {
            holidays.put(item.getStartHoliday(), item.getHolidayName());
        }
    }

    /**
     * Rebuilds the 42 cells: from the Sunday on or before the 1st of the month.
     */
    public void refreshDays() {
        dayString.clear();
        GregorianCalendar day = (GregorianCalendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        for (int i = 0; i < 42; i++) {
            dayString.add(df.format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Highlights the tapped cell instead of the one tapped before.
     */
    public void setSelected(View view) {
        selectedDate = (String) view.getTag();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dayString.size();
    }

    @Override
    public Object getItem(int position) {
        return dayString.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_holiday_calendar, parent, false);
        }
        TextView tvDay = (TextView) convertView.findViewById(R.id.tvCalendarDay);
        String date = dayString.get(position);
        convertView.setTag(date);

        String[] parts = date.split("/");
        tvDay.setText(parts[1].replaceFirst("^0", ""));

        boolean inMonth = Integer.parseInt(parts[0]) == month.get(Calendar.MONTH) + 1;
        String holidayName = holidays.get(date);
        if (holidayName != null) {
            tvDay.setTextColor(Color.RED);
            convertView.setContentDescription(holidayName);
        } else {
            tvDay.setTextColor(inMonth ? Color.BLACK : Color.LTGRAY);
            convertView.setContentDescription(null);
        }

        if (date.equals(selectedDate)) {
            convertView.setBackgroundColor(Color.rgb(187, 222, 251));
        } else if (holidayName != null) {
            convertView.setBackgroundColor(Color.rgb(255, 205, 210));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }
}
