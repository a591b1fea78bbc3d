/*
 * Runs the parent dashboard: a grid of module tiles and a three-page pager (Todays, School Diary,
 * Alerts) whose buttons carry badges. onCreate reads the school, branch, year, student and
 * password from SharedValues, binds the views, then calls callWebService. That method checks the
 * login state, registers the FCM token if still pending, and requests the parent's status; only a
 * "true" status goes on to fetch notification counts, which NotificationCountCallback passes to
 * getStaff. The counts are kept in ImageAdapter's static fields, which badgeCount and the page
 * listener read. A local broadcast received between onStart and onDestroy refetches the counts
 * through updateAdapter.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;

import models.GcmBean;
import models.NotificationCountBean;
import models.ParentStatusBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import support.RetrofitBuilder;
import support.SharedValues;
import support.WebApi;

public class GridViewActivity1 extends FragmentActivity implements ICommonUtilities {
    /**
     * Assigned in bindUiElements; onResume, getStaff and the count callbacks rebuild its adapter,
     * so they depend on onCreate having run first.
     */
    public static GridView gridView;
    /**
     * Tile labels handed to every ImageAdapter built here; a click at position n opens
     * GridScreens[n], so both 11-entry arrays must keep the same order.
     */
    static final String[] GridItems = new String[]{"Attendance", "School Diary", "Comments", "Time Table", "Alert",
            "Events", "Gallery", "Meal", "Feedback Box","Profile","Day Care"};
    /** The screen each grid item opens, by the same index; School Diary is a page of this screen. */
    static final Class[] GridScreens = new Class[]{AttendanceReport_Activity.class, null, PersonalComment_Activity.class,
            Timetable_Activity.class, Alert_Activity.class, Event_Activity.class, GalleryListActivity.class,
            MealReport_Activity.class, SendFile_Activity.class, StudentProfile_Activity.class, DayCareActivity.class};
    static Activity mActivity;
    /**
     * Built in bindUiElements on the School Diary and Alerts buttons; badgeCount shows or hides
     * them from ImageAdapter.EVALA and ImageAdapter.ALERT.
     */
    static BadgeView badgeSchoolDiary, badgeAlerts;
    /**
     * Loaded from SharedValues in onCreate; ThreadClassForNotification overwrites it from the
     * preference file, defaulting to "0".
     */
    static String mStudentid = "";
    DataSynchronizer m_dataSynchronizer;
    CommunicationManager cmMgr;
    /**
     * Read once in onCreate and sent with every status and count request; a stored password of
     * "NO" makes callWebService log the user out.
     */
    String schoolid, branchid, yearid, password;
    /**
     * Screen size in pixels from onCreate, passed with isTablet to each ImageAdapter.
     */
    int height = 0, width = 0;
    boolean isTablet = true;
    /**
     * Set from the first element of the status response; its text picks the branch in
     * mobileGetParentstatusPass.
     */
    String parentStatus = "";
    String planId = "";
    ArrayList<StaffInformation> mStaffList;
    ArrayList<String> ModuleName = new ArrayList<>(), ModuleNotificationCount = new ArrayList<>();
    SharedValues sharedValues;
    SharedPreferences sharedPref;
    AlertDialogManager alert = new AlertDialogManager();
    LinearLayout ll_headerParent;
    ImageView ivAdd, ivMenu, iv_list_icon;
    TextView tv_header, tv_footer;
    Typeface mTypeFace;
    int dayOfMonth = 0;
    AlertDialog alertDialog;
    Button btnTodays, btnSchoolDiary, btnAlerts;
    ViewPager vpPager;
    static final String[] FRAGMENT_SET = new String[]{"Todays", "School Diary", "Alerts"};
    DashboardPagerAdapter adapterViewPager;
    static String strSelectedFragment = "";
    ProgressDialog m_progressDialog;
    private ArrayList<String> mStaffName = new ArrayList<>();
    private ArrayList<String> mStaffId = new ArrayList<>();
    /**
     * Registered in onStart for the DISPLAY_MESSAGE action and unregistered in onDestroy; each
     * broadcast starts a fresh count request.
     */
    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateAdapter();
        }
    };
    DatabaseManager m_dbMgr;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, and setFeatureInt after it, for
        // the custom header layout to be installed.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.grid_view);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);
        sharedValues = SharedValues.getInstance(getApplicationContext());
        // Looks up views in the header layout, so it must follow setFeatureInt.
        headerConfig();
        schoolid = sharedValues.getData(SharedValues.schoolId);
        branchid = sharedValues.getData(SharedValues.branchId);
        yearid = sharedValues.getData(SharedValues.yearId);
        mStudentid = sharedValues.getData(SharedValues.studentId);
        password = sharedValues.getData(SharedValues.password);

        adapterViewPager = new DashboardPagerAdapter(getSupportFragmentManager());

        vpPager = (ViewPager) findViewById(R.id.vpPager);
        vpPager.setOffscreenPageLimit(0);
        vpPager.setAdapter(adapterViewPager);

        // Identifies the selected page by whether the fragment's toString contains its class name,
        // highlights the matching button, and for the diary and alert pages broadcasts a refresh
        // and clears that module's count.
        vpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                System.out.println(adapterViewPager.getItem(position).toString());
                if (adapterViewPager.getItem(position).toString().contains("DashboardFragment")) {
                    vpPager.setAdapter(adapterViewPager);
                    btnTodays.setBackgroundResource(R.drawable.dashboard_button_bg_selected);
                    btnSchoolDiary.setBackgroundResource(R.drawable.dashboard_button_bg);
                    btnAlerts.setBackgroundResource(R.drawable.dashboard_button_bg);
                } else if (adapterViewPager.getItem(position).toString().contains("SchoolDiaryFragment")) {
                    btnTodays.setBackgroundResource(R.drawable.dashboard_button_bg);
                    btnSchoolDiary.setBackgroundResource(R.drawable.dashboard_button_bg_selected);
                    btnAlerts.setBackgroundResource(R.drawable.dashboard_button_bg);

                    // Sent through LocalBroadcastManager, so only receivers inside this app
                    // registered for "Diary_Refresh" get it.
                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(GridViewActivity1.this);
                    Intent i = new Intent("Diary_Refresh");
                    lbm.sendBroadcast(i);
                    // A count of "" or "0" means nothing to clear; otherwise the count is zeroed,
                    // the badge hidden at once and the server count cleared off the UI thread.
                    // Example: EVALA "3" becomes "0", the badge disappears and one background
                    // clear for "Activity_Timeline" runs.
                    if (!ImageAdapter.EVALA.equals("") && !ImageAdapter.EVALA.equals("0")) {
                        ImageAdapter.EVALA = "0";
                        badgeSchoolDiary.hide();
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... params) {
                                // Runs in doInBackground, off the UI thread; its result is not
                                // read.
                                m_dataSynchronizer.DS_ClearNotificationCount(schoolid, mStudentid, branchid, yearid, "Activity_Timeline");
                                return null;
                            }
                        }.execute();
                    }
                } else if (adapterViewPager.getItem(position).toString().contains("AlertFragment")) {
                    btnTodays.setBackgroundResource(R.drawable.dashboard_button_bg);
                    btnSchoolDiary.setBackgroundResource(R.drawable.dashboard_button_bg);
                    btnAlerts.setBackgroundResource(R.drawable.dashboard_button_bg_selected);
                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(GridViewActivity1.this);
                    Intent i = new Intent("Alert_Refresh");
                    lbm.sendBroadcast(i);
                    // Same rule for alerts: ALERT, read from list position 3, is zeroed and
                    // "Alert" cleared on the server.
                    if (!ImageAdapter.ALERT.equals("") && !ImageAdapter.ALERT.equals("0")) {
                        ImageAdapter.ALERT = "0";
                        badgeAlerts.hide();
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... params) {
                                m_dataSynchronizer.DS_ClearNotificationCount(schoolid, mStudentid, branchid, yearid, "Alert");
                                return null;
                            }
                        }.execute();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Screen size and the isTablet resource are read before any ImageAdapter is built in
        // onResume or getStaff.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        isTablet = getResources().getBoolean(R.bool.isTablet);
        // Must precede callWebService, which uses the cmMgr created here, and the listeners below,
        // which use the buttons found here.
        bindUiElements();
        callWebService();
        // Buttons map to pages 0, 1 and 2; highlighting and count clearing happen in the page
        // listener when the page changes.
        btnTodays.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(0, true);

            }
        });
        btnSchoolDiary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(1, true);

            }
        });
        btnAlerts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(2, true);

            }
        });
    }

    /**
     * The new intent is not passed to setIntent, so getIntent still returns the one that created
     * the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * A stored password of "NO" marks first-time use, opens StatusDialog with "logout_first" and
     * closes this screen; otherwise, when online, FCM registration and the status check run, and
     * offline shows an alert. Any exception is printed and swallowed.
     */
    public void callWebService() {
        Log.e("GridviewActivity", "callWebService");
        try {
            if (password.equals("NO")) {
                sharedValues.saveBooleanData(SharedValues.firstTime, true);
                Intent i = new Intent(this, StatusDialog.class);
                i.putExtra("status", "logout_first");
                startActivity(i);
                finish();
            } else {
                if (cmMgr.isOnline(this)) {
                    // The flag stays true while registration is pending; fcmRegister's success
                    // response sets it false, so later launches skip it. Registration and the
                    // status check run in parallel, as neither waits for the other.
                    boolean isFcmRegister = sharedValues.getBooleanData(SharedValues.isFcmRegister);
                    if(isFcmRegister)
                        fcmRegister();
                    else
                        Log.e("","fcm already register");

                    mobileGetParentstatusPass();


                } else {
                    alert.showAlertDialog(this, "Internet Connection Error",
                            "Please connect to working Internet connection", false);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Fetches the FCM token, stores it when non-null, and sends it with the school, student,
     * "Android" and the device id. If getToken throws, the token stays "" and the request is still
     * sent.
     */
    public void fcmRegister() {
        GcmBean gcmBean = new GcmBean();
        String refreshedToken = "";
        try {
            refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d("", "Refreshed token : " + refreshedToken);
            // Saving reg id to shared preferences
            if(refreshedToken != null){
                sharedValues.saveData(SharedValues.tokenId, refreshedToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        WebApi webApi = retrofit.create(WebApi.class);
        gcmBean.setSchoolid(sharedValues.getData(SharedValues.schoolId));
        gcmBean.setStudentid(sharedValues.getData(SharedValues.studentId));
        gcmBean.setDeviceTokan(refreshedToken);
        gcmBean.setDevicetype("Android");
        gcmBean.setDeviceUniqueId(SplashScreen_Activity.android_id);
        gcmBean.setResult("");
        Gson gson = new Gson();
        // The JSON is built only for the log; the Retrofit call is given the bean itself.
        String request = gson.toJson(gcmBean);
        Log.e("", "RegisterDeviceForNotification: " + request);

        Call<List<GcmBean>> listCall = webApi.mobileRegisterDeviceForNotification(gcmBean);

        // enqueue returns at once; the callback runs later, after callWebService has gone on to
        // the status check.
        listCall.enqueue(new Callback<List<GcmBean>>() {
            @Override
            public void onResponse(Call<List<GcmBean>> call, Response<List<GcmBean>> response) {
                int resCode = response.code();
                List<GcmBean> responseBean = response.body();
                Log.e("", "onResponse code: " + resCode);
                // Only the first list element's result is read; an error, an empty list or any
                // other value than "success" leaves the flag true, so registration is retried on
                // the next launch.
                String result = responseBean != null && responseBean.size() > 0 ? responseBean.get(0).getResult() : "";
                if (result.equalsIgnoreCase("success")) {
                    Log.e("", "onResponse: " + result);
                    sharedValues.saveBooleanData(SharedValues.isFcmRegister,false);
                }
            }

            @Override
            public void onFailure(Call<List<GcmBean>> call, Throwable t) {
                Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
            }
        });

    }

    /**
     * Shows the add and menu icons and sets header colours; needs the custom title set in
     * onCreate.
     */
    void headerConfig() {
        ll_headerParent = (LinearLayout) findViewById(R.id.ll_headerParent); /* Parent of Header */
        ll_headerParent.setBackgroundColor(Color.WHITE);
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        ivAdd.setVisibility(View.VISIBLE);
        ivMenu = (ImageView) findViewById(R.id.ivMenu);
        ivMenu.setVisibility(View.VISIBLE);
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setTextColor(Color.BLACK);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the grid from the current static counts each time the screen returns to the
        // front, including right after onCreate.
        gridView.setAdapter(new ImageAdapter(this, GridItems, height, width, isTablet));
    }

    /**
     * Collects the ids of every placed MyWidgetProvider widget (an empty array if none) and passes
     * them to UpdateWidgetService in EXTRA_APPWIDGET_IDS.
     */
    void updateWidgetUsingService() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        ComponentName thisWidget = new ComponentName(getApplicationContext(), MyWidgetProvider.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        Intent intent = new Intent(getApplicationContext(), UpdateWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
        startService(intent);
    }

    /**
     * Checks the parent's account status before loading counts. The progress dialog is not
     * cancelable and is dismissed on every response and on failure.
     */
    public void mobileGetParentstatusPass() {

            m_progressDialog = ProgressDialog
                    .show(this, getResources().getString(R.string.str_please_wait),
                            getResources().getString(R.string.str_loading), true, false);

        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        ParentStatusBean parentStatusBean = new ParentStatusBean();
        parentStatusBean.setSchoolid(schoolid);
        // The request sends plan "0"; the plan actually in use comes back in the response and is
        // stored in planId.
        parentStatusBean.setPlanID("0");
        parentStatusBean.setResult("");
        parentStatusBean.setStudentid(mStudentid);
        parentStatusBean.setBranchid(branchid);
        parentStatusBean.setYearid(yearid);
        parentStatusBean.setPassword(password);
        WebApi webApi = retrofit.create(WebApi.class);
        Call<List<ParentStatusBean>> listCall = webApi.mobileGetParentstatusPass(parentStatusBean);

        listCall.enqueue(new Callback<List<ParentStatusBean>>() {
            @Override
            public void onResponse(Call<List<ParentStatusBean>> call, Response<List<ParentStatusBean>> response) {
                int resCode = response.code();
                List<ParentStatusBean> responseBeanList = response.body();
                Log.e("", "onResponse code: " + resCode);
                Log.e("", "onResponse: " + responseBeanList);

                // A non-200 response or an empty list only dismisses the dialog; the screen stays
                // as it is.
                if (resCode == 200 && responseBeanList.size() > 0) {
                    parentStatus = responseBeanList.get(0).getResult();
                    planId = responseBeanList.get(0).getPlanID();
                    // "true" chains the count request; "password has been changed." logs out with
                    // "logout_pswd_change"; "false", "failure" and "Error" show "inactive". The
                    // logout branches set firstTime and finish this screen; any other text only
                    // dismisses the dialog.
                    if (parentStatus.equalsIgnoreCase("true")) {
                        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
                        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
                        WebApi webApi = retrofit.create(WebApi.class);
                        Call<List<NotificationCountBean>> listCall = webApi.mobileGetNotificationCount(schoolid,
                                branchid, mStudentid, yearid);
                        // The callback keeps this activity and calls getStaff when a usable list
                        // arrives.
                        listCall.enqueue(new NotificationCountCallback(GridViewActivity1.this));
                        // Starts the widget update at once, without waiting for the counts just
                        // requested.
                        updateWidgetUsingService();
                    } else if (parentStatus.equalsIgnoreCase("password has been changed.")) {
                        sharedValues.saveBooleanData(SharedValues.firstTime, true);
                        Intent i = new Intent(GridViewActivity1.this, StatusDialog.class);
                        i.putExtra("status", "logout_pswd_change");
                        startActivity(i);
                        finish();


                    } else if(parentStatus.equalsIgnoreCase("false")){
                        m_progressDialog.dismiss();
                        sharedValues.saveBooleanData(SharedValues.firstTime, true);
                        Intent i = new Intent(GridViewActivity1.this, StatusDialog.class);
                        i.putExtra("status", "inactive");
                        startActivity(i);
                        finish();
                    } else if(parentStatus.equalsIgnoreCase("failure") || parentStatus.equalsIgnoreCase("Error")) {
                        m_progressDialog.dismiss();
                        sharedValues.saveBooleanData(SharedValues.firstTime, true);
                        Intent i = new Intent(GridViewActivity1.this, StatusDialog.class);
                        i.putExtra("status", "inactive");
                        startActivity(i);
                        finish();
                    }

                }
                // Reached on every path of onResponse, including after finish() in the logout
                // branches.
                m_progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<ParentStatusBean>> call, Throwable t) {
                m_progressDialog.dismiss();
                Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
            }

        });

    }

    /**
     * Copies server counts by fixed list position into ImageAdapter: 0 ABSEN, 1 DIARY, 2 COMMENT,
     * 3 ALERT, 5 EVENT, 6 EVALA, 7 GALLERY, 8 DAYCARE, 10 FEEDBACK; positions 4 and 9 are not
     * read. A 9-entry list sets everything through DAYCARE, then fails at position 10, so the
     * catch skips the grid, badge and pager refresh.
     */
    public void getStaff(List<NotificationCountBean> responseBeanList) {
        try {
            // The assignments need at least 11 entries; on an empty list the old counts are kept,
            // but the grid, the badges and the pager are still refreshed.
            if (responseBeanList.size() != 0) {
                ImageAdapter.ABSEN = String.valueOf(responseBeanList.get(0).getNotificationCount());
                ImageAdapter.DIARY = String.valueOf(responseBeanList.get(1).getNotificationCount());
                ImageAdapter.COMMENT = String.valueOf(responseBeanList.get(2).getNotificationCount());
                ImageAdapter.ALERT = String.valueOf(responseBeanList.get(3).getNotificationCount());
                ImageAdapter.EVALA = String.valueOf(responseBeanList.get(6).getNotificationCount());
                ImageAdapter.EVENT = String.valueOf(responseBeanList.get(5).getNotificationCount());
                ImageAdapter.GALLERY = String.valueOf(responseBeanList.get(7).getNotificationCount());
                ImageAdapter.DAYCARE = String.valueOf(responseBeanList.get(8).getNotificationCount());
                ImageAdapter.FEEDBACK = String.valueOf(responseBeanList.get(10).getNotificationCount());
            }
            gridView.setAdapter(new ImageAdapter(this, GridItems, height, width, isTablet));
            badgeCount();
            // Re-attaching the adapter makes the pager rebuild its pages with the new counts.
            vpPager.setAdapter(adapterViewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "" or "0" hides a badge; any other text is shown on it. Example: ALERT "5" shows "5" on the
     * Alerts button with a 10,30 margin, while the diary badge uses 0,30.
     */
    private void badgeCount() {
        System.out.println("AA " + ImageAdapter.EVALA);
        if (!ImageAdapter.EVALA.equals("") && !ImageAdapter.EVALA.equals("0")) {
            badgeSchoolDiary.setText(ImageAdapter.EVALA);
            badgeSchoolDiary.setBadgeBackgroundColor(Color.WHITE);
            badgeSchoolDiary.setTextColor(Color.BLACK);
            badgeSchoolDiary.setBadgeMargin(0, 30);
            badgeSchoolDiary.show();
        } else
            badgeSchoolDiary.hide();
        if (!ImageAdapter.ALERT.equals("") && !ImageAdapter.ALERT.equals("0")) {
            badgeAlerts.setText(ImageAdapter.ALERT);
            badgeAlerts.setBadgeBackgroundColor(Color.WHITE);
            badgeAlerts.setTextColor(Color.BLACK);
            badgeAlerts.setBadgeMargin(10, 30);
            badgeAlerts.show();
        } else
            badgeAlerts.hide();
    }


    @Override
    public void bindUiElements() {
        gridView = (GridView) findViewById(R.id.gridView1);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // School Diary, position 1, has no screen, so it switches the pager to its diary
                // page instead. Other positions start their activity, e.g. position 4 opens
                // Alert_Activity.
                if (GridScreens[position] == null) {
                    vpPager.setCurrentItem(1, true);
                    return;
                }
                Intent intent = new Intent(GridViewActivity1.this, GridScreens[position]);
                intent.putExtra("CALL_TYPE", "RECENT");
                startActivity(intent);
            }
        });
        // This preference file is read only by ThreadClassForNotification.
        sharedPref = getSharedPreferences(getString(R.string.PREF), MODE_PRIVATE);
        mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
        // callWebService calls isOnline on this, so bindUiElements must run first.
        cmMgr = new CommunicationManager(this);
        iv_list_icon = (ImageView) findViewById(R.id.iv_list_icon);
        m_dbMgr = DatabaseManager.getInstance(this);
        m_dataSynchronizer = new DataSynchronizer(this);
        mStaffList = new ArrayList<>();
        btnTodays = (Button) findViewById(R.id.btnTodays1);
        btnSchoolDiary = (Button) findViewById(R.id.btnSchoolDiary1);
        btnAlerts = (Button) findViewById(R.id.btnAlerts1);
        // Each badge is attached to its button, so the button must be found first.
        badgeSchoolDiary = new BadgeView(this, btnSchoolDiary);
        badgeAlerts = new BadgeView(this, btnAlerts);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onRestart() {
        super.onRestart();
        // Only the Todays page is rebuilt; badges are redrawn from the current static counts,
        // which the page listener may have zeroed.
        if (vpPager.getCurrentItem() == 0)
            vpPager.setAdapter(adapterViewPager);
        badgeCount();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed so the exit uses the slide animations.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onStart, done before super.onDestroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mHandleMessageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(mHandleMessageReceiver, new IntentFilter("com.sydabex.shiningstarpreschool.parentsapp.DISPLAY_MESSAGE"));
    }

    /**
     * Fetches the counts again, handling the response here rather than through getStaff. Unlike
     * getStaff, it refreshes the pager only when page 0 is showing, and only notifies it rather
     * than re-attaching it.
     */
    public void updateAdapter() {
        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        WebApi webApi = retrofit.create(WebApi.class);
        Call<List<NotificationCountBean>> listCall = webApi.mobileGetNotificationCount(schoolid,
                branchid, mStudentid, yearid);

        listCall.enqueue(new Callback<List<NotificationCountBean>>() {
            @Override
            public void onResponse(Call<List<NotificationCountBean>> call,
                                   Response<List<NotificationCountBean>> response) {
                int resCode = response.code();
                List<NotificationCountBean> responseBeanList = response.body();
                Log.e("", "onResponse code: " + resCode);
                Log.e("", "onResponse: " + responseBeanList);
                // Requires HTTP 200 and a non-null, non-empty body, then reads the same fixed positions as
                // getStaff.
                if (resCode == 200 && responseBeanList != null && responseBeanList.size() > 0) {
                    ImageAdapter.ABSEN = String.valueOf(responseBeanList.get(0).getNotificationCount());
                    ImageAdapter.DIARY = String.valueOf(responseBeanList.get(1).getNotificationCount());
                    ImageAdapter.COMMENT = String.valueOf(responseBeanList.get(2).getNotificationCount());
                    ImageAdapter.ALERT = String.valueOf(responseBeanList.get(3).getNotificationCount());
                    ImageAdapter.EVALA = String.valueOf(responseBeanList.get(6).getNotificationCount());
                    ImageAdapter.EVENT = String.valueOf(responseBeanList.get(5).getNotificationCount());
                    ImageAdapter.GALLERY = String.valueOf(responseBeanList.get(7).getNotificationCount());
                    ImageAdapter.DAYCARE = String.valueOf(responseBeanList.get(8).getNotificationCount());
                    ImageAdapter.FEEDBACK = String.valueOf(responseBeanList.get(10).getNotificationCount());
                    gridView.setAdapter(new ImageAdapter(GridViewActivity1.this,
                            GridItems, height, width, isTablet));
                    badgeCount();
                    // Pages other than Todays are left as they are.
                    if (vpPager.getCurrentItem() == 0)
                        vpPager.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<NotificationCountBean>> call, Throwable t) {
                Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
            }
        });
    }

    /**
     * The public (View) signature is the form layout android:onClick attributes call; the dialog
     * is sized from the tapped view's width and height.
     */
    public void menuTitleBar(View view) {
        DialogMenuTitleBar dialogMenuTitlebar = new DialogMenuTitleBar(this, view.getWidth(), view.getHeight());
        dialogMenuTitlebar.show();
    }

    public void addTitleBar(View view) {
        DialogAddTitlebar dialogAddTitlebar = new DialogAddTitlebar(this, view.getWidth(), view.getHeight());
        dialogAddTitlebar.show();
    }

    /**
     * Loads counts through DataSynchronizer in the background, then reads them back from the local
     * database on the UI thread and refreshes the grid, badges and Todays page.
     */
    private class ThreadClassForNotification extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Overwrites the ids held in fields with values from the preference file, using
                // "0" when a key is absent.
                schoolid = sharedPref.getString("SchoolId", "0");
                branchid = sharedPref.getString("BranchId", "0");
                yearid = sharedPref.getString("YearId", "0");
                mStudentid = sharedPref.getString("StudentId", "0");
                m_dataSynchronizer.DS_GetNotificationCount(schoolid, mStudentid, branchid, yearid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Uses the same positions as getStaff, except FEEDBACK, which is not set here; an
            // empty result leaves all counts and views unchanged.
            ModuleNotificationCount = m_dbMgr.populateNotification();
            Log.e("module notification count", ModuleNotificationCount.size() + "");
            if (ModuleNotificationCount.size() != 0) {
                ImageAdapter.ABSEN = ModuleNotificationCount.get(0);
                ImageAdapter.DIARY = ModuleNotificationCount.get(1);
                ImageAdapter.COMMENT = ModuleNotificationCount.get(2);
                ImageAdapter.ALERT = ModuleNotificationCount.get(3);
                ImageAdapter.EVALA = ModuleNotificationCount.get(6);
                ImageAdapter.EVENT = ModuleNotificationCount.get(5);
                ImageAdapter.GALLERY = ModuleNotificationCount.get(7);
                ImageAdapter.DAYCARE = ModuleNotificationCount.get(8);

                gridView.setAdapter(new ImageAdapter(GridViewActivity1.this,
                        GridItems, height, width, isTablet));
                badgeCount();

                if (vpPager.getCurrentItem() == 0)
                    vpPager.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
