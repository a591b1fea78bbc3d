/*
 * Checks the two ways the app shows itself outside its screens: a notification raised by a
 * broadcast, and a home screen widget. The broadcast's receiver is found through the package
 * manager and called directly. The widget is created through Robolectric's widget manager, which
 * starts UpdateWidgetService. That service is then built and run by hand, because Robolectric only
 * records started services. Both the notification and the widget must lead to the splash screen.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

/** The notification and the home widget: what the app shows outside its screens, and where a tap leads. */
public class HomeNotificationTest extends AppTestBase {

    /**
     * Only the target class is checked, not the extras or flags.
     */
    private void assertOpensSplash(Intent intent) {
        assertEquals(SplashScreen_Activity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void broadcastPostsANotificationWithTheAppSoundThatOpensTheSplash() throws Exception {
        // Android hands the broadcast to the receiver the manifest names for its action, made with its no-arg constructor.
        Intent message = new Intent("com.sydabex.shiningstarpreschool.parentsapp.MESSAGE").setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(message, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(context, message);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals(context.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        // The sound is the app's raw notification resource, addressed by its resource id.
        assertEquals(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification), notification.sound);

        // Sending the content intent starts an activity, recorded on the application's shadow.
        notification.contentIntent.send();
        assertOpensSplash(shadowOf((Application) context).getNextStartedActivity());
    }

    @Test
    public void widgetShowsTheSchoolNameAndIconAndOpensTheSplash() throws Exception {
        signIn("101");
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ShadowAppWidgetManager shadowManager = shadowOf(manager);
        // Creating the widget runs the provider's update, which starts the service with the
        // widget's id.
        int widgetId = shadowManager.createWidget(MyWidgetProvider.class, R.layout.widget_layout);

        Intent update = shadowOf((Application) context).getNextStartedService();
        assertEquals(UpdateWidgetService.class.getName(), update.getComponent().getClassName());
        assertArrayEquals(new int[]{widgetId}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        // Runs the recorded start with flags 0 and start id 1, which draws the widget's views.
        Robolectric.buildService(UpdateWidgetService.class, update).create().startCommand(0, 1);

        View widget = shadowManager.getViewFor(widgetId);
        // The expected name is read from the server's school data rather than hard-coded.
        String schoolName = server.data("school.json").getAsJsonObject("school").get("schoolname").getAsString();
        assertEquals(schoolName, text(widget, R.id.tvSvhoolName));
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) widget.findViewById(R.id.ivWidgetIcon)).getDrawable();
        // The icon is checked through the resource its bitmap was made from.
        assertEquals(R.drawable.app_icon, shadowOf(icon.getBitmap()).getCreatedFromResId());

        widget.findViewById(R.id.llWidget).performClick();
        assertOpensSplash(shadowOf((Application) context).getNextStartedActivity());
    }
}
