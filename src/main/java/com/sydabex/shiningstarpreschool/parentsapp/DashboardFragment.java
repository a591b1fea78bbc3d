package com.sydabex.shiningstarpreschool.parentsapp;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "Todays" page of the home pager: today's date and the unread count of each module, read from
 * ImageAdapter's static counts whenever the page's view is built. GridViewActivity1 rebuilds the
 * page when new counts arrive.
 */
public class DashboardFragment extends Fragment {

    TextView tvTodayDate;
    ListView lvModuleCounts;
    Typeface mTypeFace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        mTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/calibri.ttf");
        tvTodayDate = (TextView) convertView.findViewById(R.id.tvTodayDate);
        tvTodayDate.setTypeface(mTypeFace);
        tvTodayDate.setText(new SimpleDateFormat("EEEE, dd MMMM yyyy").format(new Date()));

        // Labels follow the grid's; an empty count (not loaded yet) shows as 0.
        String[] modules = {"Attendance", "School Diary", "Diary", "Comments", "Alert", "Events", "Gallery",
                "Day Care", "Feedback"};
        String[] counts = {ImageAdapter.ABSEN, ImageAdapter.EVALA, ImageAdapter.DIARY, ImageAdapter.COMMENT,
                ImageAdapter.ALERT, ImageAdapter.EVENT, ImageAdapter.GALLERY, ImageAdapter.DAYCARE, ImageAdapter.FEEDBACK};
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < modules.length; i++) {
            Map<String, String> row = new HashMap<>();
            row.put("module", modules[i]);
            row.put("count", "Unread: " + (counts[i].equals("") ? "0" : counts[i]));
            rows.add(row);
        }
        lvModuleCounts = (ListView) convertView.findViewById(R.id.lvModuleCounts);
        lvModuleCounts.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"module", "count"}, new int[]{android.R.id.text1, android.R.id.text2}));
        return convertView;
    }
}
