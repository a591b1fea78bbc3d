/*
 * Builds a small untitled, transparent popup near the top-right of the screen with buttons that
 * open the absentee form, the feedback form and the feedback list. The constructor casts its
 * context to an Activity, so it must be given one. It creates the dialog, looks up the buttons and
 * attaches their listeners in that order, and the caller then calls show to position and display
 * it. The view-feedback label carries the FEEDBACK count from ImageAdapter when that count is set.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.readystatesoftware.viewbadger.BadgeView;

public class DialogAddTitlebar {
    private Dialog dialog;
    private Context context;
    private DisplayMetrics displaymetrics;
    Button btnAddAbsenteeForm, btnFeedbackBox, viewFeedback;
    /**
     * Offsets given by the caller. show uses x as the distance from the right edge and y as the
     * distance from the top.
     */
    int x = 0, y = 0;
    BadgeView badgeViewFeedback;
    public DialogAddTitlebar(Context context, int x, int y) {
        this.context = context;
        displaymetrics = new DisplayMetrics();
        this.x=x;
        this.y=y;
        // viewDailog must run first, because initUi and initListner look up views inside the
        // dialog it creates.
        viewDailog();
        initUi();
        initListner();
    }

    private void initUi() {
        btnAddAbsenteeForm=(Button)dialog.findViewById(R.id.btnAddAbsenteeForm);
        btnFeedbackBox=(Button)dialog.findViewById(R.id.btnFeedbackBox);
        viewFeedback=(Button)dialog.findViewById(R.id.btnViewFeedbackBox);

        // An empty or "0" count gives the plain label; any other value is appended, so "3" yields
        // "View Feedback (3)".
        if(ImageAdapter.FEEDBACK.equals("0") || ImageAdapter.FEEDBACK.equals("")){
            viewFeedback.setText("View Feedback");
        }else {
            viewFeedback.setText("View Feedback ("+ImageAdapter.FEEDBACK+")");
        }
    }

    private void initListner() {
        btnAddAbsenteeForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button closes the popup before starting its screen, then applies the slide
                // animation on the calling activity.
                dismiss();
                context.startActivity(new Intent(context,AbsenteeForm_Activity.class));
                ((Activity) context).overridePendingTransition(R.anim.slide_in,
                        R.anim.slide_out);
            }
        });
        btnFeedbackBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                context.startActivity(new Intent(context,SendFile_Activity.class));
                ((Activity) context).overridePendingTransition(R.anim.slide_in,
                        R.anim.slide_out);
            }
        });

        viewFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                context.startActivity(new Intent(context,ViewFeedbackActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.slide_in,
                        R.anim.slide_out);
            }
        });
    }

    void viewDailog() {
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.dialog_add_titlebar);
    }

    void show() {
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
        // With right gravity, x is measured from the right edge. Integer math turns x = 80 into an
        // offset of 100.
        wmlp.x = x*5/4; // x position
        wmlp.y = y;
        dialog.show();
        // Width divides before multiplying, so a 1080-pixel-wide screen gives 1080/8*5 = 675. The
        // height of a 1920-pixel screen gives 1920/6 = 320.
        dialog.getWindow().setLayout(displaymetrics.widthPixels / 8 * 5,
                displaymetrics.heightPixels / 6);

        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
    }

    void dismiss() {
        dialog.dismiss();
    }
}
