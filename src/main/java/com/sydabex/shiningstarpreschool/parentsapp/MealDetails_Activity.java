/*
 * Shows one day's meals passed in through intent extras: breakfast, brunch, snacks, lunch and
 * dinner. onCreate first binds and styles the views through bindUiElements, then reads the five
 * extras and writes each beside its label, reusing text views with diary ids. The on-screen back
 * button closes the screen directly, and the system back key closes it with a slide animation.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MealDetails_Activity extends Activity implements ICommonUtilities {
    TextView tv_header, tv_daily_diary, tv_diary_titleK, tv_diary_titleV, tv_diary_descK, tv_diary_descV;
    TextView tv_diary_postedbyK, tv_diary_postedbyV, tv_diary_catK, tv_diary_catV, tv_addedOnK, tv_addedOnV;
    Button btn_diaryBack;
    Typeface mTypeFace;
    /**
     * The defaults are replaced in onCreate, and a missing extra makes the field null.
     */
    String mbrunch = "", msnacks = "", mlunch = "", mbfast = "", mdinner = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meal_detail_activity);
        // Must precede the setText calls below, since it assigns every text view and the button.
        bindUiElements();
        Intent i = getIntent();
        mbrunch = i.getStringExtra("mbrunch");
        msnacks = i.getStringExtra("msnacks");
        mlunch = i.getStringExtra("mlunch");
        mbfast = i.getStringExtra("mbfast");
        mdinner = i.getStringExtra("mdinner");
        // Each key view gets a meal name and its value view the matching text; for example, the
        // title pair shows breakfast and the category pair shows lunch.
        tv_diary_titleK.setText("Break Fast");
        tv_diary_titleV.setText(mbfast);
        tv_diary_descK.setText("Brunch");
        tv_diary_descV.setText(mbrunch);
        tv_diary_postedbyK.setText("Snacks");
        tv_diary_postedbyV.setText(msnacks);
        tv_diary_catK.setText("Lunch");
        tv_diary_catV.setText(mlunch);
        tv_addedOnK.setText("Dinner");
        tv_addedOnV.setText(mdinner);
        btn_diaryBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen without the slide animation that onBackPressed adds.
                finish();

            }
        });
    }

    @Override
    public void bindUiElements() {
        // Loads the bundled font once and applies it to each view as it is looked up.
        mTypeFace = Typeface.createFromAsset(getAssets(),
                "fonts/calibri.ttf");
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

        // Loads the header arrow drawables into Config before they are read as the header's left
        // and right compound drawables.
        Config.loadHeaderArrows(getApplicationContext());
        tv_header.setCompoundDrawablesWithIntrinsicBounds(
                Config.drawableLeft, null, Config.drawableRight, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide animation as this screen closes.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
