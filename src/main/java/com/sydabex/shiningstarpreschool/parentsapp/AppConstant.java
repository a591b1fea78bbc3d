package com.sydabex.shiningstarpreschool.parentsapp;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Helpers shared by the download screens.
 */
public class AppConstant {

    /**
     * Asks the media scanner to index a downloaded file so it shows in the gallery.
     */
    public static void showFilesInGallery(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
