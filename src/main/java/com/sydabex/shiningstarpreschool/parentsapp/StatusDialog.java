/*
 * Shows a message chosen by the "status" extra. "inactive", "logout_first" and
 * "logout_pswd_change" each select a string resource. The button restarts the app at the splash
 * screen in a fresh task.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class StatusDialog extends Activity {

    Button btn_status;
    TextView txt_mesg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.status_dialog);

        btn_status = (Button) findViewById(R.id.btn_status);
        txt_mesg = (TextView) findViewById(R.id.str_status);

        // The intent must carry extras with a non-null "status", or this line throws. Any other
        // value leaves the layout's own text in place.
        String messageFrom = getIntent().getExtras().getString("status");
        if (messageFrom.equals("inactive")) {
            String inactiveString = getResources().getString(R.string.str_status_inactive);
            txt_mesg.setText(inactiveString);
        } else if (messageFrom.equals("logout_first")) {
            String str_first_login = getResources().getString(R.string.str_logout_firsttime);
            txt_mesg.setText(str_first_login);

        } else if (messageFrom.equals("logout_pswd_change")) {
            String str_pswd_change = getResources().getString(R.string.str_logout_pswdchange);
            txt_mesg.setText(str_pswd_change);

        }

        btn_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(StatusDialog.this, SplashScreen_Activity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so back
                // cannot return to the screens behind this one.
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(startIntent);
                finish();
            }
        });
    }
}
