/*
 * Handles the notification-count request sent after a "true" parent status; a usable list is
 * handed to the activity's getStaff, which stores the counts and refreshes the grid, badges and
 * pager. Failures are only logged.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.util.Log;

import java.util.List;

import models.NotificationCountBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

 /**
  * Forwards notification counts to the activity; responses other than 200 and empty or null
  * bodies are dropped.
  */
 class NotificationCountCallback implements Callback<List<NotificationCountBean>> {
        NotificationCountCallback(final GridViewActivity1 activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(Call<List<NotificationCountBean>> call,
                               Response<List<NotificationCountBean>> response) {
            int resCode = response.code();
            List<NotificationCountBean> notificationCountBeanList = response.body();
            Log.e("", "onResponse code: " + resCode);
            Log.e("", "onResponse: " + notificationCountBeanList);
            if (resCode == 200 && notificationCountBeanList != null && notificationCountBeanList.size() > 0) {
                activity.getStaff(notificationCountBeanList);
            }
        }

        @Override
        public void onFailure(Call<List<NotificationCountBean>> call, Throwable t) {
            Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
        }

        /**
         * Set once by the constructor; it is the only receiver of the counts, and getStaff is
         * called on it without checking its state.
         */
        final GridViewActivity1 activity;

}
