/*
 * Renders alert rows for a plain list. It inflates a row layout only when no recycled view comes
 * in and keeps its five views in a tag holder. Each getView checks the element's runtime type and
 * fills the holder from the matching fields, hiding or showing the seen mark so recycled rows stay
 * consistent.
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

import java.util.List;

import models.StudentAlertBean;

/**
 * Alert rows: category, text, poster and date, and for server rows (StudentAlertBean.TableBean)
 * whether the alert was seen. Also takes the AlertInformation rows of the local alert table,
 * which carry no seen state. It reads the caller's list at each getView, so a changed seen mark
 * shows after notifyDataSetChanged.
 */
public class CustomListAlertAdapter extends BaseAdapter {

    Context context;
    /**
     * Typed List<?> to hold either row type; getView decides per element, and an element that is
     * not AlertInformation is cast to StudentAlertBean.TableBean.
     */
    List<?> alertList;

    public CustomListAlertAdapter(Context context, int resource, List<?> alertList) {
        this.context = context;
        this.alertList = alertList;
    }

    @Override
    public int getCount() {
        return alertList.size();
    }

    @Override
    public Object getItem(int position) {
        return alertList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView tvCategory, tvComment, tvPostedBy, tvDate;
        ImageView ivSeen;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when none is recycled; the holder in its tag saves five
        // findViewById calls on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_custom_list_alert, parent, false);
            holder = new ViewHolder();
            holder.tvCategory = (TextView) convertView.findViewById(R.id.tvAlertCategory);
            holder.tvComment = (TextView) convertView.findViewById(R.id.tvAlertComment);
            holder.tvPostedBy = (TextView) convertView.findViewById(R.id.tvAlertPostedBy);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvAlertDate);
            holder.ivSeen = (ImageView) convertView.findViewById(R.id.ivAlertSeen);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object row = alertList.get(position);
        if (row instanceof AlertInformation) {
            AlertInformation alert = (AlertInformation) row;
            holder.tvCategory.setText(alert.categoryname);
            holder.tvComment.setText(alert.comment);
            // The poster is prefixed with "Posted by - " in both branches.
            holder.tvPostedBy.setText("Posted by - " + alert.postedBy);
            holder.tvDate.setText(alert.AddedOn1);
            // Hidden here and made visible again in the other branch, so a recycled row never
            // carries a mark across types.
            holder.ivSeen.setVisibility(View.GONE);
        } else {
            StudentAlertBean.TableBean alert = (StudentAlertBean.TableBean) row;
            holder.tvCategory.setText(alert.getCategoryname());
            holder.tvComment.setText(alert.getComment());
            holder.tvPostedBy.setText("Posted by - " + alert.getPostedBy());
            holder.tvDate.setText(alert.getAddedOn1());
            // "0" means not seen yet.
            boolean seen = !"0".equals(alert.getIsseen());
            holder.ivSeen.setVisibility(View.VISIBLE);
            holder.ivSeen.setImageResource(seen ? R.drawable.read : R.drawable.unread);
            // The description gives screen readers the same state as the icon.
            holder.ivSeen.setContentDescription(seen ? "Seen" : "Not seen");
        }

        // Odd rows grey, even rows white; both set because rows are recycled.
        convertView.setBackgroundColor(position % 2 == 1 ? Color.rgb(236, 236, 236) : Color.WHITE);
        return convertView;
    }
}
