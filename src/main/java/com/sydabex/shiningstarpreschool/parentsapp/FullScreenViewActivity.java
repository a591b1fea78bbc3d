/*
 * Shows an album's photos full screen, starting at the photo the user picked. onCreate reads the
 * start position, album id and serialized photo list from the launching intent. It gives the list
 * and album id to FullScreenImageAdapter, then moves the pager to that position. The two public
 * methods open title-bar dialogs sized from the clicked view.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

import models.GalleryListBean;

@SuppressWarnings("deprecation")
public class FullScreenViewActivity extends Activity {

	private FullScreenImageAdapter adapter;
	private ViewPager viewPager;
	String albumID="";
    List<GalleryListBean.TableBean> tableBeanList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView; the header layout is only set
		// into it afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_fullscreen_view);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);
		viewPager = (ViewPager) findViewById(R.id.pager);
		
		Intent i=getIntent();
		// A missing extra defaults to 0, the first photo.
		int position = i.getIntExtra("position", 0);
        albumID=i.getStringExtra("albumID");

        // The cast expects an ArrayList; a missing extra gives null and the adapter's getCount
        // would throw.
        tableBeanList = (ArrayList<GalleryListBean.TableBean>)
                getIntent().getSerializableExtra("galleryList");

		adapter = new FullScreenImageAdapter(FullScreenViewActivity.this,
				tableBeanList,albumID);

		viewPager.setAdapter(adapter);

		// displaying selected image first
		viewPager.setCurrentItem(position);
	}

	public void menuTitleBar(View view) {
		// The dialog takes the clicked view's width and height.
		DialogMenuTitleBar dialogMenuTitlebar = new DialogMenuTitleBar(
				FullScreenViewActivity.this, view.getWidth(), view.getHeight());
		dialogMenuTitlebar.show();

	}

	public void addTitleBar(View view) {
		DialogAddTitlebar dialogAddTitlebar = new DialogAddTitlebar(
				FullScreenViewActivity.this, view.getWidth(), view.getHeight());
		dialogAddTitlebar.show();
	}

}
