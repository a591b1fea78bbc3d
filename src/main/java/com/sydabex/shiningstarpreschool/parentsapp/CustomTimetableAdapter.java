package com.sydabex.shiningstarpreschool.parentsapp;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import models.NewTimeTableBean;

/**
 * One row per period of the chosen day: time, subject and staff. ArrayAdapter keeps the caller's
 * list, so notifyDataSetChanged shows the day the caller refilled it with.
 */
public class CustomTimetableAdapter extends ArrayAdapter<NewTimeTableBean> {

    public CustomTimetableAdapter(@NonNull Context context, @LayoutRes int resource,
                                  @NonNull List<NewTimeTableBean> objects) {
        super(context, resource, objects);
    }

    private class ViewHolder {
        TextView tvTime, tvSubject, tvStaff;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_custom_timetable, parent, false);
            holder = new ViewHolder();
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvPeriodTime);
            holder.tvSubject = (TextView) convertView.findViewById(R.id.tvPeriodSubject);
            holder.tvStaff = (TextView) convertView.findViewById(R.id.tvPeriodStaff);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NewTimeTableBean period = getItem(position);
        holder.tvTime.setText(period.getTime());
        holder.tvSubject.setText(period.getSubject());
        holder.tvStaff.setText(period.getStaff());

        // Odd rows grey, even rows white; both set because rows are recycled.
        convertView.setBackgroundColor(position % 2 == 1 ? Color.rgb(236, 236, 236) : Color.WHITE);
        return convertView;
    }
}
