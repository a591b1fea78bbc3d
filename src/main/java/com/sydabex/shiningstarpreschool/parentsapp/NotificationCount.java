package com.sydabex.shiningstarpreschool.parentsapp;

/**
 * Number of notifications posted since the app was last opened.
 */
public class NotificationCount {

    private static int pendingNotificationsCount = 0;

    public static void setPendingNotificationsCount(int count) {
        pendingNotificationsCount = count;
    }
}
