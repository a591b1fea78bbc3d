/*
 * Fills a screen with no title bar using the strings of one event passed as Intent extras.
 * onCreate calls bindUiElements before setting any text, because the text views and the font are
 * only found and set there. Each extra then goes straight into its view. The description is
 * linkified, so web links, email addresses, phone numbers and map addresses in it become tappable.
 * Going back plays the slide animation used by the other screens.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Window;
import android.widget.TextView;

/**
 * Shows one event from the extras Event_Activity puts: title, category, description, start, end
 * and who posted it.
 */
public class EventDetailsActivity extends Activity implements ICommonUtilities {

    TextView tv_header, tvEventTitle, tvEventCategory, tvEventDesc, tvEventStart, tvEventEnd, tvEventPostedBy;
    Typeface mTypeFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_event_details);
        bindUiElements();

        Intent intent = getIntent();
        // A missing extra gives null, which leaves that view empty rather than failing.
        tvEventTitle.setText(intent.getStringExtra("mTitle"));
        tvEventCategory.setText(intent.getStringExtra("mCategoryName"));
        tvEventDesc.setText(intent.getStringExtra("mComment"));
        // This runs after setText because Linkify scans the text already in the view; swapping the
        // two lines would leave the description without links.
        Linkify.addLinks(tvEventDesc, Linkify.ALL);
        tvEventStart.setText(intent.getStringExtra("mStartEvent"));
        tvEventEnd.setText(intent.getStringExtra("mEndEvent"));
        tvEventPostedBy.setText(intent.getStringExtra("mPostedBy"));
    }

    @Override
    public void bindUiElements() {
        mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
        tv_header = (TextView) findViewById(R.id.tv_header);
        tvEventTitle = (TextView) findViewById(R.id.tvEventTitle);
        tvEventCategory = (TextView) findViewById(R.id.tvEventCategory);
        tvEventDesc = (TextView) findViewById(R.id.tvEventDesc);
        tvEventStart = (TextView) findViewById(R.id.tvEventStart);
        tvEventEnd = (TextView) findViewById(R.id.tvEventEnd);
        tvEventPostedBy = (TextView) findViewById(R.id.tvEventPostedBy);
        for (TextView textView : new TextView[]{tv_header, tvEventTitle, tvEventCategory, tvEventDesc,
                tvEventStart, tvEventEnd, tvEventPostedBy}) {
            textView.setTypeface(mTypeFace);
        }
        // Config.drawableLeft and drawableRight are read right after loadHeaderArrows, and the
        // header shows them on either side of its text at their own sizes.
        Config.loadHeaderArrows(getApplicationContext());
        tv_header.setCompoundDrawablesWithIntrinsicBounds(Config.drawableLeft, null, Config.drawableRight, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the finishing activity leaves with these animations
        // instead of the default ones.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
