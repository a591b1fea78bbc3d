/*
 * Builds a detail screen from the string extras of the starting Intent. Texts are copied in, the
 * rating bar is filled or hidden, the like icon is picked, and up to four optional details are
 * joined into one text block. The views must exist first, so bindUiElements runs right after the
 * layout is set.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Shows one School Diary activity from the extras SchoolDiaryFragment puts: its name, date and
 * time, text, rating, like mark and the details some kinds carry (wake-up time, food, attachment).
 */
public class ActivityCenterDetailActivity extends Activity implements ICommonUtilities {

    TextView tv_header, tvActivityName, tvActivityDate, tvActivityDesc, tvActivityInfo;
    RatingBar rbActivityRating;
    ImageView ivActivityLike;
    Typeface mTypeFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_activity_center_detail);
        bindUiElements();

        Intent intent = getIntent();
        tvActivityName.setText(intent.getStringExtra("ActivityName"));
        // Date and time with two spaces between, e.g. date "Monday" and time "10:30 AM" give
        // "Monday  10:30 AM".
        tvActivityDate.setText(intent.getStringExtra("Date") + "  " + intent.getStringExtra("time"));
        tvActivityDesc.setText(intent.getStringExtra("Desc"));

        // As on the diary row: a rating of "0" is not shown, and only "True" is a like.
        String rating = intent.getStringExtra("Rating");
        if (rating != null && !rating.equals("") && !rating.equals("0")) {
            // A value such as "3.5" fills three and a half stars; a missing or empty extra also
            // takes the GONE branch, which frees the bar's space.
            rbActivityRating.setRating(Float.parseFloat(rating));
        } else {
            rbActivityRating.setVisibility(View.GONE);
        }
        // Case-sensitive: "true" or a missing extra shows the grey icon.
        ivActivityLike.setImageResource("True".equals(intent.getStringExtra("Islike"))
                ? R.drawable.bluelike_active : R.drawable.graylike_inactive);

        // One line per detail the activity carries; empty ones are left out.
        String[][] details = {{"Wake up time", intent.getStringExtra("wakeuptime")},
                {"Food", intent.getStringExtra("Food_Percentage")},
                {"Attachment", intent.getStringExtra("Attachment")},
                {"File", intent.getStringExtra("File")}};
        // Worked case: with only wake-up "7:30" and food "80", the builder holds two lines each
        // ending in a newline, and trim drops the last one; with no details the text is empty.
        StringBuilder info = new StringBuilder();
        for (String[] detail : details) {
            if (detail[1] != null && !detail[1].equals("")) {
                info.append(detail[0]).append(": ").append(detail[1]).append("\n");
            }
        }
        tvActivityInfo.setText(info.toString().trim());
    }

    @Override
    public void bindUiElements() {
        mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
        tv_header = (TextView) findViewById(R.id.tv_header);
        tvActivityName = (TextView) findViewById(R.id.tvActivityName);
        tvActivityDate = (TextView) findViewById(R.id.tvActivityDate);
        tvActivityDesc = (TextView) findViewById(R.id.tvActivityDesc);
        tvActivityInfo = (TextView) findViewById(R.id.tvActivityInfo);
        for (TextView textView : new TextView[]{tv_header, tvActivityName, tvActivityDate, tvActivityDesc, tvActivityInfo}) {
            textView.setTypeface(mTypeFace);
        }
        rbActivityRating = (RatingBar) findViewById(R.id.rbActivityRating);
        ivActivityLike = (ImageView) findViewById(R.id.ivActivityLike);
        Config.loadHeaderArrows(getApplicationContext());
        // Arrows on both sides of the header; loadHeaderArrows fills the two shared drawables just
        // before.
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
