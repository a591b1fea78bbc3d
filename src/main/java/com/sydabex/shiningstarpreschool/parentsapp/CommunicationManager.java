package com.sydabex.shiningstarpreschool.parentsapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Knows where the school server is and whether the device is online.
 */
public class CommunicationManager {

    // Base URL of the school server; every call appends its method name to it.
    public static String finalUrl = "http://localhost:8080/api/";
    // Only written to the logs.
    public static String testingUrl = "http://localhost:8080/";

    Context m_context;

    public CommunicationManager(Context context) {
        this.m_context = context;
    }

    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public void noNetwork() {
        Toast.makeText(m_context, "No network connection. Please connect to the Internet and try again", Toast.LENGTH_LONG).show();
    }
}
