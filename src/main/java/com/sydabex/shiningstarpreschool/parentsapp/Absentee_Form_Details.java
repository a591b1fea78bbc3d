/*
 * Fills a read-only detail screen from string extras of the starting Intent. Once the layout is
 * set and the views are bound, each text is copied straight in. The photo goes through Picasso
 * unless the extra marks none, one extra picks the seen text and icon, and back closes with slide
 * animations.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Shows one sent absentee form from the extras AbsenteeFormList_Activity puts: the student with
 * photo, class and division, the parent, the date, the reason and whether it was seen.
 */
public class Absentee_Form_Details extends Activity implements ICommonUtilities {

    TextView tv_header, tvAbsStudentName, tvAbsClass, tvAbsParentName, tvAbsDate, tvAbsReason, tvAbsSeen;
    ImageView ivAbsPhoto;
    Typeface mTypeFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android refuses window features once content has been
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_absentee_form_details);
        // Called after setContentView, since findViewById finds nothing before the layout is set.
        bindUiElements();

        Intent intent = getIntent();
        tvAbsStudentName.setText(intent.getStringExtra("studentName"));
        // Joins the two extras with a dash, e.g. class "Nursery" and division "A" show "Nursery -
        // A".
        tvAbsClass.setText(intent.getStringExtra("class") + " - " + intent.getStringExtra("division"));
        tvAbsParentName.setText(intent.getStringExtra("parentName"));
        tvAbsDate.setText(intent.getStringExtra("addedOn"));
        tvAbsReason.setText(intent.getStringExtra("reason"));

        // As in the list: the literal "Null" means no photo, and only "false" means not seen.
        String photo = intent.getStringExtra("photoname");
        // The check is case-sensitive: only a missing extra or exactly "Null" gets the default
        // icon without calling Picasso.
        if (photo == null || photo.equals("Null")) {
            ivAbsPhoto.setImageResource(R.drawable.no_photo_icon);
        } else {
            // The default icon stays up while Picasso loads the image.
            Picasso.with(this).load(photo).placeholder(R.drawable.no_photo_icon).into(ivAbsPhoto);
        }
        // A missing extra, "true" or any other text all take the else branch and show Seen.
        if ("false".equals(intent.getStringExtra("seen"))) {
            tvAbsSeen.setText("Not seen yet");
            tvAbsSeen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_gray, 0, 0, 0);
        } else {
            tvAbsSeen.setText("Seen");
            tvAbsSeen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_blue, 0, 0, 0);
        }
    }

    @Override
    public void bindUiElements() {
        mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
        tv_header = (TextView) findViewById(R.id.tv_header);
        tvAbsStudentName = (TextView) findViewById(R.id.tvAbsStudentName);
        tvAbsClass = (TextView) findViewById(R.id.tvAbsClass);
        tvAbsParentName = (TextView) findViewById(R.id.tvAbsParentName);
        tvAbsDate = (TextView) findViewById(R.id.tvAbsDate);
        tvAbsReason = (TextView) findViewById(R.id.tvAbsReason);
        tvAbsSeen = (TextView) findViewById(R.id.tvAbsSeen);
        ivAbsPhoto = (ImageView) findViewById(R.id.ivAbsPhoto);
        // One font for every text view on the screen, the header included.
        for (TextView textView : new TextView[]{tv_header, tvAbsStudentName, tvAbsClass, tvAbsParentName,
                tvAbsDate, tvAbsReason, tvAbsSeen}) {
            textView.setTypeface(mTypeFace);
        }
        Config.loadHeaderArrows(getApplicationContext());
        tv_header.setCompoundDrawablesWithIntrinsicBounds(Config.drawableLeft, null, Config.drawableRight, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the slide animations replace the default one for this
        // closing.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
