/*
 * Shows a top-right popup menu with buttons for the absentee form list, the student profile, the
 * holiday list and logout. The constructor needs an Activity; it creates the dialog, finds the
 * buttons and wires them, and show then positions the popup. Logout asks for confirmation, then
 * sends the stored school, branch and student ids with the platform name and the device's
 * ANDROID_ID to the server. Only a 200 reply whose first message equals "success", ignoring case,
 * clears SharedValues, opens the splash screen and finishes the calling activity. Every other
 * outcome shows a toast and leaves the session in place.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import java.util.List;

import models.ResponseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import support.RetrofitBuilder;
import support.SharedValues;
import support.WebApi;

public class DialogMenuTitleBar {
    private Dialog dialog;
    private Context context;
    private DisplayMetrics displaymetrics;
    Button btnProfile, btnHolidayList, btnLogout, btnViewAbsenteeForm;
    int x = 0, y = 0;
    SharedValues sharedValues;
    /**
     * Read once from Settings.Secure in the constructor and sent with the logout request to
     * identify this device.
     */
    String androidId;

    public DialogMenuTitleBar(Context context, int x, int y) {
        this.context = context;
        displaymetrics = new DisplayMetrics();
        this.x = x;
        this.y = y;
        sharedValues = SharedValues.getInstance(context);
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Order matters: viewDailog creates the dialog whose views initUi looks up, and
        // initListener needs those buttons.
        viewDailog();
        initUi();
        initListener();
    }


    private void initUi() {
        btnViewAbsenteeForm = (Button) dialog.findViewById(R.id.btnViewAbsenteeForm);
        btnProfile = (Button) dialog.findViewById(R.id.btnProfile);
        btnHolidayList = (Button) dialog.findViewById(R.id.btnHolidayList);
        btnLogout = (Button) dialog.findViewById(R.id.btnLogout);
    }

    private void initListener() {
        btnViewAbsenteeForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each navigation button closes the menu first, then starts its screen and applies
                // the slide transition on the calling activity. That cast is why context must be
                // an Activity.
                dismiss();
                context.startActivity(new Intent(context, AbsenteeFormList_Activity.class));
                ((Activity) context).overridePendingTransition(R.anim.slide_in,
                        R.anim.slide_out);
            }
        });

        btnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                context.startActivity(new Intent(context, StudentProfile_Activity.class));
                ((Activity) context).overridePendingTransition(R.anim.slide_in,
                        R.anim.slide_out);
            }
        });

        btnHolidayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                context.startActivity(new Intent(context, HolidayList.class));
                ((Activity) context).overridePendingTransition(R.anim.slide_in,
                        R.anim.slide_out);
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu closes before the confirmation appears, so choosing No returns to the
                // screen without the menu.
                dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Not cancelable, so only Yes or No closes the confirmation.
                builder.setCancelable(false);
                builder.setTitle("Confirm logout.");
                builder.setMessage("Are you sure you want to logout?");

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Here dialog is the listener's parameter, the confirmation, not the menu
                        // field, which was already dismissed.
                        dialog.dismiss();

                        // Indeterminate and not cancelable. Both callbacks dismiss it before
                        // acting on the result.
                        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Your session is getting logout....", true, false);

                        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
                        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
                        WebApi webApi = retrofit.create(WebApi.class);
                        // Ids are read from SharedValues at the moment of the tap. "Android" names
                        // the platform and androidId names the device.
                        Call<List<ResponseBean>> listCall=webApi.mobileParentLogout(sharedValues.getData(SharedValues.schoolId),sharedValues.getData(SharedValues.branchId),sharedValues.getData(SharedValues.studentId),"Android",androidId);
                        listCall.enqueue(new Callback<List<ResponseBean>>() {
                            @Override
                            public void onResponse(Call<List<ResponseBean>> call, Response<List<ResponseBean>> response) {
                                int resCode = response.code();
                                List<ResponseBean> responseBeanList = response.body();
                                Log.e("", "onResponse code: " + resCode);
                                progressDialog.dismiss();
                                if (resCode == 200) {
                                    // The outcome comes from the first element's message; any text
                                    // other than "success", in any letter case, counts as failure.
                                    String status = responseBeanList.get(0).getMessage();
                                    Log.e("", "response message: " + status);
                                    if(status.equalsIgnoreCase("success")){
                                        // Stored values are cleared before the splash screen
                                        // starts, and finish closes the calling activity so that
                                        // back does not return to it.
                                        sharedValues.clearShared();
                                        context.startActivity(new Intent(context,SplashScreen_Activity.class));
                                        ((Activity)context).finish();
                                    }else {
                                        Toast.makeText(context, "Logout failed try again.", Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    Toast.makeText(context, "Logout failed try again.", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<List<ResponseBean>> call, Throwable t) {
                                // On a network failure the progress dialog closes and a toast is
                                // shown; nothing stored is cleared.
                                progressDialog.dismiss();
                                Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
                                Toast.makeText(context, "Logout failed try again.", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    void viewDailog() {
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.dialog_menu_titlebar);
    }

    void show() {
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
        // Integer division turns x = 240 into an offset of 20 pixels from the right edge; y is
        // used as given from the top.
        wmlp.x = x / 12; // x position
        wmlp.y = y;
        dialog.show();
        // On a 1080 by 1920 display, this sizes the menu to 1080/8*5 = 675 by 1920/4 = 480 pixels,
        // a quarter of the height rather than the add menu's sixth.
        dialog.getWindow().setLayout(displaymetrics.widthPixels / 8 * 5,
                displaymetrics.heightPixels / 4);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
    }

    void dismiss() {
        dialog.dismiss();
    }
}
