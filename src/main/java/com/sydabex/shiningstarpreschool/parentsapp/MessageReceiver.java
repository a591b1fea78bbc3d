/*
 * Posts a notification when a broadcast arrives, titled with the app name and showing the message
 * given to the constructor, with a custom sound. Tapping it opens SplashScreen_Activity.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class MessageReceiver extends BroadcastReceiver
{
	String message;
    public MessageReceiver(String message)
    {
    	this.message= message;
	}
   /**
    * The no-arg constructor, which the system needs to create the receiver, leaves message null.
    */
   public MessageReceiver(){
	   
   }
    @Override
    public void onReceive(Context context, Intent intent)
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.drawable.app_icon;

        Intent myIntent = new Intent(context, SplashScreen_Activity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent, 0);

        NotificationCompat.Builder myNotification;
        // Auto-cancel removes the notification once it is tapped; the sound is read from the app's
        // raw notification resource through an android.resource URI.
        myNotification = new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification))
                .setContentIntent(pendingIntent);

        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0, myNotification.build());
    }
}
