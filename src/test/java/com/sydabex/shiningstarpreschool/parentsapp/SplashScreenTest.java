/*
 * Checks that the launcher intent resolves to SplashScreen_Activity, that the splash shows the
 * splash_screen_new drawable, and that after about three seconds it starts ParentsAuth_Activity
 * with the caller extra "SplashScreen" and finishes itself.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher screen. */
public class SplashScreenTest extends AppTestBase {

    @Test
    public void showsTheBundledImageWithoutASchoolThenOpensSignInAfterTheWait() throws Exception {
        // Setting the package limits resolveActivity to this app's own activities, so only its
        // manifest's launcher entry can match.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        assertEquals(SplashScreen_Activity.class.getName(),
                context.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        // The clock starts before the activity is built, so the later 2900 ms check counts from
        // before onCreate and includes setup time.
        long start = System.nanoTime();
        SplashScreen_Activity splash = Robolectric.buildActivity(SplashScreen_Activity.class, launch).setup().get();

        ImageView image = (ImageView) splash.findViewById(R.id.ivSplash);
        // getCreatedFromResId reports which resource the drawable was inflated from, so this
        // compares resource ids rather than pixels.
        assertEquals(R.drawable.splash_screen_new, shadowOf(image.getDrawable()).getCreatedFromResId());

        // The splash's own thread opens the sign-in screen, then finishes the splash.
        waitFor(() -> splash.isFinishing(), 8000);
        // Not before the three seconds' wait (with a little room for clock granularity).
        assertTrue((System.nanoTime() - start) / 1000000 >= 2900);
        // This is null when nothing was started, so a missing start fails with a
        // NullPointerException on the next line rather than with an assertion.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ParentsAuth_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("SplashScreen", next.getStringExtra("caller"));
    }
}
