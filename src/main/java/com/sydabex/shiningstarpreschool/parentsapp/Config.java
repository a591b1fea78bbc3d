package com.sydabex.shiningstarpreschool.parentsapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;

/**
 * Where the school's own splash and icon are saved, and the arrows drawn beside screen headers.
 */
public class Config {

    // App folder on the external storage that holds the school's saved images.
    private static File appFolder = new File(Environment.getExternalStorageDirectory(), "ShiningStarPreschool");
    static File targetSplashScreen = new File(appFolder, "splash_screen.png");
    static File targetSchoolIcon = new File(appFolder, "school_icon.png");

    static Drawable drawableLeft, drawableRight;

    /**
     * Loads the header arrows; call it before reading drawableLeft and drawableRight.
     */
    static void loadHeaderArrows(Context context) {
        drawableLeft = ContextCompat.getDrawable(context, R.drawable.header_arrow_left);
        drawableRight = ContextCompat.getDrawable(context, R.drawable.header_arrow_right);
    }
}
