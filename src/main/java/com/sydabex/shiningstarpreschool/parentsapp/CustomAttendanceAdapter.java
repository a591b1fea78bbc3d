/*
 * Turns a list of attendance days into list rows. It inflates a row layout only when no recycled
 * view is offered and caches its two text views in a tag holder, so reused rows skip findViewById.
 */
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

import models.AttendanceBean;

/**
 * One row per day: the date and that day's attendance status.
 */
public class CustomAttendanceAdapter extends ArrayAdapter<AttendanceBean.TableBean> {

    public CustomAttendanceAdapter(@NonNull Context context, @LayoutRes int resource,
                                   @NonNull List<AttendanceBean.TableBean> objects) {
        super(context, resource, objects);
    }

    /**
     * Stored as the row's tag; a recycled row from this adapter's inflate branch always carries
     * one, so the cast back works.
     */
    private class ViewHolder {
        TextView tvDate, tvStatus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_custom_attendance, parent, false);
            holder = new ViewHolder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvAttendanceDate);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvAttendanceStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // ArrayAdapter reads the list given to the constructor, so the row shows whatever that
        // list holds at this position.
        AttendanceBean.TableBean day = getItem(position);
        holder.tvDate.setText(day.getAddedOn());
        holder.tvStatus.setText(day.getAttendanceStatus());

        // Odd rows grey, even rows white; both set because rows are recycled.
        convertView.setBackgroundColor(position % 2 == 1 ? Color.rgb(236, 236, 236) : Color.WHITE);
        return convertView;
    }
}
