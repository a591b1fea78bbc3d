/*
 * Holds a Context and reads the width of the WindowManager's default display from it.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen measurements for grid layouts.
 */
public class Utils {

    private Context m_context;

    public Utils(Context context) {
        this.m_context = context;
    }

    /**
     * Width of the display in pixels.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the object in place; widthPixels follows the current orientation.
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
