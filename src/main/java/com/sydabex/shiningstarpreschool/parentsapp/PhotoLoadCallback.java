/*
 * A Picasso callback: once a load succeeds, it loads the activity's photoUrl into its student
 * photo view again without a placeholder. It does nothing on error.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

class PhotoLoadCallback implements Callback {

    final StudentProfile_Activity activity;

    PhotoLoadCallback(StudentProfile_Activity activity) {
        this.activity = activity;
    }

    @Override public void onSuccess() {
        Picasso.with(activity).load(activity.photoUrl).noPlaceholder().into(activity.iv_std_photo);

    }

    @Override public void onError() {

    }
}
