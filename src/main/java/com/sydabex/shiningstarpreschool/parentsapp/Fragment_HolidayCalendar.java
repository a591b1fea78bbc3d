/*
 * Shows a month grid of holidays that can be stepped back and forward. onCreateView builds one
 * GregorianCalendar, month, and an adapter bound to it. Each way of navigating, the previous and
 * next buttons or a tap on a day from a neighbouring month, first moves month and then calls
 * refreshCalendar. That call refreshes the adapter's days, gives it the holiday list from the
 * constructor again and updates the title.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class Fragment_HolidayCalendar extends Fragment {

    /**
     * itemmonth is a copy of month made during setup; nothing here changes it afterwards.
     */
    public GregorianCalendar month, itemmonth;// calendar instances.

    HolidayCalendarAdapter adapter;// adapter instance
    View rootView;
    Context mContext;
    /**
     * Held by reference as passed in; the no-argument constructor supplies an empty list, so
     * refreshCalendar never sees null.
     */
    ArrayList<Pojo_HolidayCalendar> mHolidayCalendarList;

    private GridView gridview;

    // The system restores the fragment through this constructor after a rotation; the activity
    // then puts one with the downloaded holidays in its place.
    public Fragment_HolidayCalendar() {
        this(new ArrayList<Pojo_HolidayCalendar>());
    }

    public Fragment_HolidayCalendar(ArrayList<Pojo_HolidayCalendar> arrPojoHolidayCalendars) {

        this.mHolidayCalendarList = arrPojoHolidayCalendars;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){

        rootView = inflater.inflate(R.layout.fragment_holiday_calendar, container, false);
        mContext = getActivity();

        // setCalendar must run before refreshCalendar, which uses the adapter and month it
        // creates.
        setCalendar();
        refreshCalendar();

        RelativeLayout previous = (RelativeLayout) rootView.findViewById(R.id.previous);

        previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setPreviousMonth();
                refreshCalendar();
            }
        });

        RelativeLayout next = (RelativeLayout) rootView.findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setNextMonth();
                refreshCalendar();

            }
        });


        return rootView;
    }



    private void setCalendar() {
        // month starts at the 1st of this month and is the instance handed to the adapter.
        // Navigation changes it in place rather than replacing it.
        month = (GregorianCalendar) GregorianCalendar.getInstance();
        month.set(GregorianCalendar.DAY_OF_MONTH, 1);
        itemmonth = (GregorianCalendar) month.clone();

        // Changes the default locale for the whole app process, so later locale-dependent
        // formatting, this title included, uses US conventions.
        Locale.setDefault(Locale.US);
        adapter = new HolidayCalendarAdapter(mContext, month);

        gridview = (GridView) rootView.findViewById(R.id.gridview);
        gridview.setAdapter(adapter);

        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setText(android.text.format.DateFormat.format(
                "MMMM yyyy", month));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                Calendar sDate = Calendar.getInstance();
                Log.e("in gridview", "kkkk");

                String selectedGridDate = HolidayCalendarAdapter.dayString
                        .get(position);
                Log.e("selected grid", selectedGridDate);
                String[] separatedTime = selectedGridDate.split("/");
                // second part of the date without leading zeros
                String gridvalueString = separatedTime[1].replaceFirst("^0*",
                        "");
                int gridvalue = Integer.parseInt(gridvalueString);

                // navigate to next or previous month on clicking offdays.
                if ((gridvalue > 10) && (position < 8)) {
                    setPreviousMonth();
                    refreshCalendar();
                } else if ((gridvalue < 7) && (position > 28)) {
                    setNextMonth();
                    refreshCalendar();
                }
                ((HolidayCalendarAdapter) parent.getAdapter()).setSelected(v);

            }
        });

    }

    protected void setNextMonth() {
        // At the last month the calendar wraps to the first month of the next year on day 1;
        // otherwise the month is incremented, and because the day stays at 1 the result cannot
        // spill into a later month.
        if (month.get(GregorianCalendar.MONTH) == month.getActualMaximum(GregorianCalendar.MONTH)) {
            month.set((month.get(GregorianCalendar.YEAR) + 1), month.getActualMinimum(GregorianCalendar.MONTH), 1);
        } else {
            month.set(GregorianCalendar.MONTH, month.get(GregorianCalendar.MONTH) + 1);
        }

    }

    protected void setPreviousMonth() {
        // Mirror of setNextMonth: from the first month it wraps to the last month of the previous
        // year on day 1.
        if (month.get(GregorianCalendar.MONTH) == month.getActualMinimum(GregorianCalendar.MONTH)) {
            month.set((month.get(GregorianCalendar.YEAR) - 1), month.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            month.set(GregorianCalendar.MONTH, month.get(GregorianCalendar.MONTH) - 1);
        }

    }

    /**
     * Runs after every change to month; the title shows the full month name and four-digit year of
     * the month being displayed.
     */
    public void refreshCalendar() {
        TextView title = (TextView) rootView.findViewById(R.id.title);

        Log.e("refresh", "" + mHolidayCalendarList.size());
        adapter.refreshDays();
        Log.e("refresh", "" + mHolidayCalendarList.size());
        adapter.setItems(mHolidayCalendarList);
        adapter.notifyDataSetChanged();
        title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));

    }
}
