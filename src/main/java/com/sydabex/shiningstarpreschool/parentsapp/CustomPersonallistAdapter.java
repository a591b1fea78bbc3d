/*
 * Adapts a list of teacher comments to rows, inflating a layout only for new rows and reusing a
 * tag holder for recycled ones. Each row copies name, comment and date from its bean and puts the
 * one shared label on every row. It loads the teacher's photo through Picasso or falls back to the
 * bundled picture.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import models.TeacherCommentBean;

/**
 * Teacher comment rows: the teacher's photo and name, the comment under the given label (e.g.
 * "Comment") and the date it was added.
 */
public class CustomPersonallistAdapter extends BaseAdapter {

    Context context;
    /**
     * The same label text appears on every row; it is not read from the beans.
     */
    String label;
    /**
     * Held by reference, so the rows follow the caller's list after notifyDataSetChanged.
     */
    List<TeacherCommentBean.TableBean> tableBeanList;

    public CustomPersonallistAdapter(Context context, String label, List<TeacherCommentBean.TableBean> tableBeanList) {
        this.context = context;
        this.label = label;
        this.tableBeanList = tableBeanList;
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

    private class ViewHolder {
        ImageView ivStaff;
        TextView tvStaffName, tvLabel, tvComment, tvDate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_custom_personallist, parent, false);
            holder = new ViewHolder();
            holder.ivStaff = (ImageView) convertView.findViewById(R.id.ivCommentStaff);
            holder.tvStaffName = (TextView) convertView.findViewById(R.id.tvCommentStaffName);
            holder.tvLabel = (TextView) convertView.findViewById(R.id.tvCommentLabel);
            holder.tvComment = (TextView) convertView.findViewById(R.id.tvCommentText);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvCommentDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TeacherCommentBean.TableBean comment = tableBeanList.get(position);
        holder.tvStaffName.setText(comment.getStaffname());
        holder.tvLabel.setText(label);
        holder.tvComment.setText(comment.getComment());
        holder.tvDate.setText(comment.getAddedon1());

        // Picasso refuses an empty path, so a missing photo shows the default picture.
        String photoUrl = comment.getPhotoURL();
        // null, "" and blank text such as "  " take the else branch without calling Picasso.
        if (photoUrl != null && !photoUrl.trim().equals("")) {
            // The default picture shows while loading and again if the load fails.
            Picasso.with(context).load(photoUrl).placeholder(R.drawable.no_photo_icon)
                    .error(R.drawable.no_photo_icon).into(holder.ivStaff);
        } else {
            // Set here because a recycled row still shows whatever its last use loaded.
            holder.ivStaff.setImageResource(R.drawable.no_photo_icon);
        }

        // Odd rows grey, even rows white; both set because rows are recycled.
        convertView.setBackgroundColor(position % 2 == 1 ? Color.rgb(236, 236, 236) : Color.WHITE);
        return convertView;
    }
}
