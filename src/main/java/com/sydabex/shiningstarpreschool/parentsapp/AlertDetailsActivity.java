/*
 * Shows one alert that arrives through Intent extras, reusing the diary details layout. onCreate
 * first runs bindUiElements to find the views, apply the asset font and hide the parts an alert
 * does not use. It then fills the text views from the extras and splits the added-on text into a
 * date line and a time. Finally it picks an image: a non-empty "teacherPic" extra is loaded with
 * AQuery, and tapping it opens the picture in a zoomable dialog; otherwise a bundled default
 * picture is shown. The back button and the system back key both finish the activity.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.List;

import models.StudentAlertBean;

public class AlertDetailsActivity extends Activity implements ICommonUtilities {

    /**
     * These views are looked up in bindUiElements and written in onCreate, so bindUiElements must
     * run after setContentView and before any of them is touched.
     */
    TextView tv_diary_catK, tv_diary_catV, tv_diary_descK, tv_diary_descV, tv_diary_titleK, tv_header,
            tv_diary_titleV, tv_diary_postedbyV, tv_diary_postedbyK, tv_daily_diary, tv_addedOnV,
            tv_addedOnK, tv_postedBy, tv_dateAdded, tv_Time, tv_category_descV;

    Button btn_diaryBack;
    Typeface mTypeFace;
    int position;

    ImageView ivTeacherPic;

    List<StudentAlertBean.TableBean> studentAlertBeanList;
    String mCategoryName = "", mAddedon = "", mComment = "", mPostedBy = "", mTitle = "";
    String alertUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework requires window features to be requested before content is added, so this
        // call has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.diary_details_activity);
        bindUiElements();

        Intent intent = getIntent();
        // Each extra is null when the caller did not put it. mAddedon is split and cut with
        // substring below, so it must be present.
        mCategoryName = intent.getStringExtra("mCategoryName");
        mComment = intent.getStringExtra("mComment");
        mPostedBy = intent.getStringExtra("mPostedBy");
        mTitle = intent.getStringExtra("mTitle");
        mAddedon = intent.getStringExtra("mAddedon");
        alertUrl = intent.getStringExtra("teacherPic");

        tv_diary_titleV.setText(mTitle);
        tv_diary_descV.setText(mComment);
        Linkify.addLinks(tv_diary_descV, Linkify.ALL);
        tv_postedBy.setText(mPostedBy);
        tv_diary_catV.setText(mCategoryName);
        // The added-on text needs at least four space-separated tokens, or the indexing below
        // throws. For "A B C D hh:mm:ss" the date line shows "A B C D".
        String[] arrDateTime = mAddedon.split(" ");
        tv_dateAdded.setText(arrDateTime[0] + " " + arrDateTime[1] + " " + arrDateTime[2] + " " + arrDateTime[3]);
        // The time is the last eight characters, so the same example shows "hh:mm:ss". Text
        // shorter than eight characters makes substring throw.
        tv_Time.setText(mAddedon.substring(mAddedon.length() - 8, mAddedon.length()));
        tv_category_descV.setText(mCategoryName);
        // setCompoundDrawables draws with the bounds already set on the drawable, so setBounds
        // gives the bell a 20 by 20 pixel box; without it the icon would not be sized for display.
        Drawable img = getResources().getDrawable(R.drawable.bell);
        img.setBounds(0, 0, 20, 20);
        tv_category_descV.setCompoundDrawables(img, null, null, null);

        btn_diaryBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Null and empty are both treated as "no picture". AlertFragment passes "", so alerts
        // opened from that list get the default image.
        if (alertUrl != null && !alertUrl.equals("")) {
            // The click listener below captures this same AQuery instance and reuses it to load
            // the URL into the dialog's image view.
            AQuery aque = new AQuery(this);
            aque.id(ivTeacherPic).image(alertUrl);

            ivTeacherPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new dialog is built on every tap. Its back button only dismisses the
                    // dialog and leaves the activity open.
                    final Dialog dialog = new Dialog(AlertDetailsActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // The transparent window background means only the preview layout's own
                    // content shows around the image.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_preview_image);
                    Button btn_back = (Button) dialog.findViewById(R.id.btn_back);

                    TouchImageView ivDialogPrev = (TouchImageView) dialog.findViewById(R.id.imgDisplay);
                    aque.id(ivDialogPrev).image(alertUrl);

                    btn_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.diary_default);
            ivTeacherPic.setImageBitmap(bitmap);
        }
    }

    @Override
    public void bindUiElements() {

        // The font is loaded from assets once and applied to each view found here, including the
        // back button.
        mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");

        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setTypeface(mTypeFace);

        tv_daily_diary = (TextView) findViewById(R.id.tv_daily_diary);
        tv_daily_diary.setTypeface(mTypeFace);

        tv_diary_titleK = (TextView) findViewById(R.id.tv_diary_titleK);
        tv_diary_titleK.setTypeface(mTypeFace);

        tv_diary_titleV = (TextView) findViewById(R.id.tv_diary_titleV);
        tv_diary_titleV.setTypeface(mTypeFace);

        tv_diary_descK = (TextView) findViewById(R.id.tv_diary_descK);
        tv_diary_descK.setTypeface(mTypeFace);

        tv_diary_descV = (TextView) findViewById(R.id.tv_diary_descV);
        tv_diary_descV.setTypeface(mTypeFace);

        tv_diary_postedbyK = (TextView) findViewById(R.id.tv_diary_postedbyK);
        tv_diary_postedbyK.setTypeface(mTypeFace);

        tv_diary_postedbyV = (TextView) findViewById(R.id.tv_diary_postedbyV);
        tv_diary_postedbyV.setTypeface(mTypeFace);

        tv_diary_catK = (TextView) findViewById(R.id.tv_diary_catK);
        tv_diary_catK.setTypeface(mTypeFace);

        tv_diary_catV = (TextView) findViewById(R.id.tv_diary_catV);
        tv_diary_catV.setTypeface(mTypeFace);

        tv_addedOnK = (TextView) findViewById(R.id.tv_addedOnK);
        tv_addedOnK.setTypeface(mTypeFace);

        tv_addedOnV = (TextView) findViewById(R.id.tv_addedOnV);
        tv_addedOnV.setTypeface(mTypeFace);

        btn_diaryBack = (Button) findViewById(R.id.btn_diaryBack);
        btn_diaryBack.setTypeface(mTypeFace);

        tv_postedBy = (TextView) findViewById(R.id.tv_AddedBy);
        tv_postedBy.setTypeface(mTypeFace);

        tv_dateAdded = (TextView) findViewById(R.id.tv_DateAdded);
        tv_dateAdded.setTypeface(mTypeFace);

        tv_Time = (TextView) findViewById(R.id.tv_Time);
        tv_Time.setTypeface(mTypeFace);

        tv_category_descV = (TextView) findViewById(R.id.tv_category_descV);
        tv_category_descV.setTypeface(mTypeFace);

        // The title row is hidden even though onCreate still sets its text. The category name
        // appears in tv_diary_catV and tv_category_descV instead.
        tv_diary_titleV.setVisibility(View.GONE);
        // The layout's picture slot gets a fixed alert background rather than an attachment, and
        // the attachment caption below is hidden.
        ImageView diaryImageView = (ImageView) findViewById(R.id.diaryInfoURL);
        diaryImageView.setImageResource(R.drawable.alert_bg);

        TextView tv_Alert_Desc = (TextView) findViewById(R.id.tv_attach_desc);
        tv_Alert_Desc.setVisibility(View.GONE);

        ivTeacherPic = (ImageView) findViewById(R.id.ivTeacherPic);
        // The header arrows come from Config's static drawables, which are read right after
        // loadHeaderArrows is called with the application context.
        Config.loadHeaderArrows(getApplicationContext());
        tv_header.setCompoundDrawablesWithIntrinsicBounds(Config.drawableLeft, null, Config.drawableRight, null);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Set after finish, this picks the slide_in and slide_out animations for leaving the
        // screen.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
