/*
 * Shows a splash image, then opens ParentsAuth_Activity after at most three seconds. onCreate
 * resets the pending notification count and stores the device's ANDROID_ID in a static field. It
 * then picks the image: the stored splash file when it exists and a school id is saved, otherwise
 * the bundled drawable. A background thread waits on its own monitor. A touch ends the wait early,
 * and onDestroy interrupts the thread so that nothing opens.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.androidquery.AQuery;

import support.SharedValues;

public class SplashScreen_Activity extends Activity {

    private Thread m_SplashThread;
    public static String android_id;
    ImageView ivSplash;
    AQuery aQuery;
    SharedValues sharedValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NotificationCount.setPendingNotificationsCount(0);
        setContentView(R.layout.splash_screen_activity);

        sharedValues = SharedValues.getInstance(this);
        aQuery = new AQuery(this);
        ivSplash = (ImageView) findViewById(R.id.ivSplash);

        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // When either condition fails, the bundled image is shown and both stored image files are
        // deleted, so later launches also use the bundled image until new files are stored.
        if (!Config.targetSplashScreen.exists() || sharedValues.getData(SharedValues.schoolId).equals("")) {
            aQuery.id(ivSplash).image(R.drawable.splash_screen_new);

            if (Config.targetSchoolIcon.exists())
                Config.targetSchoolIcon.delete();

            if (Config.targetSplashScreen.exists())
                Config.targetSplashScreen.delete();

        } else {
            aQuery.id(ivSplash).image(Config.targetSplashScreen, 0);
        }

        /* Waits up to 3 seconds; a touch ends the wait early */
        m_SplashThread = new Thread() {
            public void run() {
                try {
                    // Locks the thread object itself, the same monitor onTouchEvent locks through
                    // m_SplashThread, so its notifyAll wakes this wait.
                    synchronized (this) {
                        wait(3000);
                    }
                } catch (InterruptedException ex) {
                    // onDestroy ended the wait: this splash is gone and opens nothing.
                    return;
                }

                /* Then redirect to the login screen */
                Intent MenuIntent = new Intent(getApplicationContext(), ParentsAuth_Activity.class);
                MenuIntent.putExtra("caller", "SplashScreen");
                startActivity(MenuIntent);
                finish(); //Kill this Activity

                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        };
        m_SplashThread.start();
    }

    /* When user presses the screen */
    @Override
    public boolean onTouchEvent(MotionEvent evt){
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            synchronized (m_SplashThread) {
                m_SplashThread.notifyAll();
            }
        }
        // Returning true consumes every touch event, not only presses.
        return true;
    }

    @Override
    protected void onDestroy() {
        // A destroyed splash (rotated or closed) must not open the login screen too.
        m_SplashThread.interrupt();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }
}
