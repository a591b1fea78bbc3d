/*
 * Sets one confirmation line chosen from the starting Intent's "DisplayMessage" extra and finishes
 * when OK is tapped.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * The "sent" confirmation. The "DisplayMessage" extra names the screen that sent something; OK
 * closes the dialog.
 */
public class CustomDialog extends Activity {

    TextView tvDisplayMessage;
    Button btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before setContentView, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_custom_dialog);
        tvDisplayMessage = (TextView) findViewById(R.id.tvDisplayMessage);
        btnOk = (Button) findViewById(R.id.btnOk);

        String messageFrom = getIntent().getStringExtra("DisplayMessage");
        // The constant is the receiver, so a missing extra compares false instead of throwing and,
        // like any unlisted name, gets the generic line; e.g. "DisplayChat" shows the reply text.
        if ("AbsenteeForm_Activity".equals(messageFrom)) {
            tvDisplayMessage.setText("Your absentee form has been sent.");
        } else if ("DisplayChat".equals(messageFrom)) {
            tvDisplayMessage.setText("Your reply has been sent.");
        } else if ("SendFile_Activity".equals(messageFrom)) {
            tvDisplayMessage.setText("Your feedback has been sent.");
        } else {
            tvDisplayMessage.setText("Sent successfully.");
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes this screen, returning to whichever one started it.
                finish();
            }
        });
    }
}
