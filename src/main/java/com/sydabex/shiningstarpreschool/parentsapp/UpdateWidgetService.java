/*
 * Refreshes each home-screen widget whose id arrives in the start intent. Each one gets the school
 * icon, the saved school name and a tap action that opens the splash screen, and the service then
 * stops itself. Each start is one pass, and nothing is kept between starts beyond the preferences
 * it reads.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Random;

public class UpdateWidgetService extends Service {
    SharedPreferences m_sharedPref;
    private static final String LOG = "AJ";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("UpdateWidgetService called");
        m_sharedPref = getApplicationContext().getSharedPreferences(getApplicationContext().getResources().getString(R.string.PREF), Context.MODE_PRIVATE);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // Only the ids in the intent extra are updated; the ids queried from AppWidgetManager
        // below are only counted for the log.
        int[] allWidgetIds = intent
                .getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);

        ComponentName thisWidget = new ComponentName(getApplicationContext(),
                MyWidgetProvider.class);
        int[] allWidgetIds2 = appWidgetManager.getAppWidgetIds(thisWidget);
        Log.w(LOG, "From Intent" + String.valueOf(allWidgetIds.length));
        Log.w(LOG, "Direct" + String.valueOf(allWidgetIds2.length));

        for (int widgetId : allWidgetIds) {
            // The random number is only logged and does not change what the widget shows.
            int number = (new Random().nextInt(100));
            RemoteViews remoteViews = new RemoteViews(getApplicationContext()
                    .getPackageName(), R.layout.widget_layout);

            Log.w("WidgetExample", String.valueOf(number));
            // Use the downloaded school icon if present, otherwise the bundled app icon
            if (Config.targetSchoolIcon.exists()) {
                Bitmap largeIcon;
                BitmapFactory.Options imageOptions = new BitmapFactory.Options();
                imageOptions.inSampleSize = 1;
                largeIcon = BitmapFactory.decodeFile(Config.targetSchoolIcon.getAbsolutePath(), imageOptions);
                remoteViews.setImageViewBitmap(R.id.ivWidgetIcon, largeIcon);

            } else {
                Bitmap largeIcon;
                largeIcon = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.app_icon);
                remoteViews.setImageViewBitmap(R.id.ivWidgetIcon, largeIcon);
            }

            // Falls back to "MySchool" when no school name has been saved.
            String strSchoolName = m_sharedPref.getString("SchoolName", "MySchool");
            remoteViews.setTextViewText(R.id.tvSvhoolName, strSchoolName);

            Intent intent1 = new Intent(getApplicationContext(), SplashScreen_Activity.class);
            // With request code 0 and no flags, every widget gets an equal pending intent for the
            // splash screen.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent1, 0);
            remoteViews.setOnClickPendingIntent(R.id.llWidget, pendingIntent);
            appWidgetManager.updateAppWidget(widgetId, remoteViews);

        }
        // The service stops right after the loop, so each start does a single refresh.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

}
