/*
 * Shows a swipeable full-screen gallery of comment-reply images passed in the "galleryList" extra,
 * opening at the page given by the "position" extra.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import models.CommentsReplyBean;
import models.NewFullScreenImageAdapter;

public class NewFullScreenViewActivity extends Activity {

    private NewFullScreenImageAdapter adapter;
    private ViewPager viewPager;
    List<CommentsReplyBean.TableBean> tableBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_view);

        viewPager = (ViewPager) findViewById(R.id.pager);

        Intent i = getIntent();
        // Defaults to the first page when no position is sent.
        int position = i.getIntExtra("position", 0);
        tableBeanList = (ArrayList) i.getSerializableExtra("galleryList");

        adapter = new NewFullScreenImageAdapter(NewFullScreenViewActivity.this,tableBeanList);

        viewPager.setAdapter(adapter);
        // Called after setAdapter, so the pager already has its pages when it moves to the
        // requested one.
        viewPager.setCurrentItem(position);
    }
}
