/*
 * Walks the app screen by screen: shows the splash activity, then keeps polling the current
 * activity for the next one it starts and builds that one in turn. show lets each screen load for
 * a second, prints its visible text gathered by collectText, and saves a PNG drawn from its
 * window. The sign-in screen is filled from the user and password properties once, after which
 * user is cleared. The walk ends when no screen is started within six seconds.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README), not a test: starts the launcher activity with the school server
 * replacement running, lets the splash move on, signs in with -Duser and -Dpassword when given, and
 * prints the text of each screen that opens and saves a PNG of it under target/screens/.
 * Run it with: mvn -B test -Dtest=AppStart [-Duser=... -Dpassword=...]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    /**
     * Counts screens shown so far; it numbers both the printed headings and the file names, so
     * files sort in visit order.
     */
    private int screenNumber = 0;

    @Test
    public void start() throws Exception {
        Activity activity = show(Robolectric.buildActivity(SplashScreen_Activity.class).setup().get());
        // An empty user means the sign-in screen is shown but not filled.
        String user = System.getProperty("user", "");
        while (true) {
            Activity current = activity;
            Intent next = null;
            long end = System.currentTimeMillis() + 6000;
            while (next == null && System.currentTimeMillis() < end) {
                // Runs pending main-looper work so the screen's posted actions, such as the splash
                // moving on, can take place.
                waitFor(() -> true, 0);
                next = shadowOf(current).getNextStartedActivity();
                // Intents without a component name no activity class to build, so they are ignored
                // and polling goes on.
                if (next != null && next.getComponent() == null) {
                    next = null;
                }
                Thread.sleep(100);
            }
            if (next == null) {
                return;
            }
            activity = show(Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
            if (activity instanceof ParentsAuth_Activity && !user.isEmpty()) {
                ((EditText) activity.findViewById(R.id.et_user_name)).setText(user);
                ((EditText) activity.findViewById(R.id.et_user_password)).setText(System.getProperty("password", ""));
                activity.findViewById(R.id.btn_enter).performClick();
                // Cleared so a later return to the sign-in screen is not filled again.
                user = "";
            }
        }
    }

    /** Lets the screen load from the server, then prints its text and saves its picture. */
    private Activity show(Activity activity) throws Exception {
        // Gives background loads a second to answer, then runs the looper so their results reach
        // the views.
        Thread.sleep(1000);
        waitFor(() -> true, 0);
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        screenNumber++;
        System.out.println("== screen " + screenNumber + ": " + activity.getClass().getSimpleName() + " ==\n" + text);
        // A window that has not been laid out reports zero size, so 480 by 800 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480, height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, screenNumber + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + file.getPath() + ")");
        return activity;
    }

    private void collectText(View view, StringBuilder text) {
        // A hidden or gone view skips its whole subtree, so the printed text matches what is on
        // screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
