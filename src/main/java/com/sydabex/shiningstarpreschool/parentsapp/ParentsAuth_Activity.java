/*
 * Runs the parent login screen and, when a parent is already signed in, skips the form and
 * refreshes the student's year, class and division before opening GridViewActivity1. onCreate
 * binds the views and reads the school and branch ids from string resources. It asks for runtime
 * permissions, stores the current Firebase token, then picks a branch from the saved firstTime
 * flag. A successful checkUserAuthentication saves the session to SharedValues and clears that
 * flag, so the next launch takes the updateYearIdForParent path instead of the form. Both paths
 * finish this activity once they move on to the home screen.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.List;

import models.GcmBean;
import models.ResponseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import support.RetrofitBuilder;
import support.SharedValues;
import support.WebApi;

/**
 * bindUiElements comes from ICommonUtilities, and onCreate calls it right after setContentView, so
 * every view field and the helper objects are set before any listener or request touches them.
 */
public class ParentsAuth_Activity extends Activity implements ICommonUtilities {

    /**
     * Created in bindUiElements; its isOnline check runs before every request, and its static
     * finalUrl is the base URL for each Retrofit instance here.
     */
    CommunicationManager m_comMgr;

    EditText et_user_name;
    EditText et_user_password;
    TextView lblMessage;


    TextView tv_header,tv_schoolName,tv_user_name,tv_user_password,tv_call_no,tv_mail_id;


    /**
     * Shared by both request flows and replaced each time a request starts. During login it stays
     * open through the nested device-registration call, whose callbacks dismiss it.
     */
    ProgressDialog m_progressDialog;
    private String android_id;
    /**
     * School and branch ids and names are filled from string resources in onCreate; the student,
     * year and plan ids are filled only from a successful login response.
     */
    String str_user_name,str_user_password, str_school_id = "",str_branch_id= "",str_schooName= "",str_branchName = "",str_yearId = "",str_planId = "",str_studentId = "";
    String str_classDivision = "", str_classId = "",str_divisionId = "";
    Button btn_Enter;
    ConfigurationParameter m_config;
    /**
     * Set only when a login succeeds, so they hold null in any process where no login has
     * completed yet.
     */
    public static String StdID, SchoolID;
    /**
     * Set to 1 when the phone number is tapped, so that a CALL_PHONE grant reported later in
     * onRequestPermissionsResult places the call the user asked for.
     */
    int clickStatus = 0;
    SharedValues sharedValues;
    LinearLayout parentLinearLayout;
    String regId = "";
    SwipeRefreshLayout swipeRefreshLayout;
    Typeface mTypeFace;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_auth_activity);

        bindUiElements();


        // These ids and names come from resources, so each build of the app is tied to one school
        // and branch; the login request sends them unchanged.
        str_school_id = getResources().getString(R.string.str_school_id);
        str_branch_id = getResources().getString(R.string.str_branch_id);
        str_schooName = getResources().getString(R.string.str_school_name);
        str_branchName = getResources().getString(R.string.str_branchName);

        sharedValues = SharedValues.getInstance(this);

        // Read once here; true shows the login form, and any other result takes the saved-session
        // refresh path below.
        final boolean shared_PrefValue = sharedValues.getBooleanData(SharedValues.firstTime);



        // Below API 23, permissions are granted at install, so the runtime check is skipped there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            boolean status=checkPermissions();
            Log.e("", "onCreate: "+status );
            if(!status)
            {
                Log.e("", "run time permissions needed");

                // The request is asynchronous, so onCreate carries on without waiting. The answer
                // arrives in onRequestPermissionsResult under request code 1.
                takePermission();
            }else{

                Log.e("", "already run time permissions taken by user");
            }
        }

        try {

            // getToken can return null before Firebase has issued a token, so only a non-null
            // value overwrites the stored one. Any exception is printed and ignored so startup
            // continues.
            String refreshedToken= FirebaseInstanceId.getInstance().getToken();
            Log.d("", "Refreshed token : " + refreshedToken);

            if(refreshedToken != null){
                sharedValues.saveData(SharedValues.tokenId,refreshedToken);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // With the flag set, the form is shown and pull-to-refresh is disabled, so the only way
        // forward is the Enter button.
        if(shared_PrefValue)
        {
            tv_schoolName.setText(str_schooName);
            parentLinearLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setEnabled(false);
        }else{

            // The form stays hidden; the ids read below were written by a successful
            // checkUserAuthentication on an earlier run.
            parentLinearLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(true);
            final String schoolId = sharedValues.getData(SharedValues.schoolId);
            final String branched = sharedValues.getData(SharedValues.branchId);
            final String studentid = sharedValues.getData(SharedValues.studentId);


            // Without a connection the activity finishes at once, because a returning parent has
            // no form to fall back on.
            if (m_comMgr.isOnline(this)) {
                updateYearIdForParent(schoolId,branched,studentid);
            } else {
                Toast.makeText(this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
                finish();
            }

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override public void onRefresh() {

                    // Stops the pull spinner at once; the progress dialog opened by
                    // updateYearIdForParent shows the wait instead.
                    swipeRefreshLayout.setRefreshing(false);

                    if (m_comMgr.isOnline(ParentsAuth_Activity.this)) {
                        updateYearIdForParent(schoolId,branched,studentid);
                    } else {
                        Toast.makeText(ParentsAuth_Activity.this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
                        ParentsAuth_Activity.this.finish();
                    }

                }
            });

        }


        InputFilter[] filters=new InputFilter[1];
        filters[0]=new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if(end>start)
                {
                    String blockedChars = "\"-+()!':;/?,~`|\\^<>{}[]=\uFFFD\uFFFD\uFFFD.\uFFFD\uFFFD\uFFFD";
                    for (int i=start;i<end;i++){

                        if(blockedChars.contains(String.valueOf(source.charAt(i)))){
                            Toast.makeText(getApplicationContext(),"You can not enter this special character",Toast.LENGTH_SHORT).show();
                            return "";
                        }

                    }
                }
                return null;
            }
        };



        // Reads both fields, checks that neither is empty and that the device is online, then
        // starts the login request. The keyboard is hidden in every case.
        btn_Enter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                str_user_name = et_user_name.getText().toString();
                str_user_password = et_user_password.getText().toString();

                // Only the length is checked, so a name or password made only of spaces still
                // passes and is sent to the server.
                if(str_user_name.length()>0 && str_user_password.length()>0) {

                    if (m_comMgr.isOnline(ParentsAuth_Activity.this)) {
                        checkUserAuthentication();
                    } else {
                        Toast.makeText(ParentsAuth_Activity.this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
                        // Going offline at this point closes the screen instead of leaving the
                        // form open.
                        finish();
                    }
                }else {
                    Toast.makeText(ParentsAuth_Activity.this,"Username and Password are mandatory",Toast.LENGTH_SHORT).show();
                }

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_user_password.getWindowToken(), 0);
            }
        });

        tv_call_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The check runs before the flag is set, but the flag is read only later by
                // onRequestPermissionsResult, so a grant that arrives afterwards still finds
                // clickStatus at 1.
                boolean status = checkCallPermission();
                clickStatus =1;
                if(status==true) {

                    callPhone();
                }

            }
        });

        tv_mail_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // ACTION_SEND with text/plain lets any app that can send text take the intent;
                    // the displayed address is passed as the one-element recipient array in
                    // EXTRA_EMAIL.
                    Intent emailIntent=new Intent(Intent.ACTION_SEND);

                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{tv_mail_id.getText().toString()});


                    startActivity(emailIntent);


                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(ParentsAuth_Activity.this,"Sorry no client found for email",Toast.LENGTH_SHORT).show();
                }

            }
        });


    }


    /**
     * Asks the server for the student's current year, class and division using the saved school,
     * branch and student ids. On "success" it stores them and opens GridViewActivity1; any other
     * answer leaves this screen up so the user can pull to refresh.
     */
    public void updateYearIdForParent(String schoolId, String branched, String studentid){

        m_progressDialog = ProgressDialog.show(ParentsAuth_Activity.this, "", "Please wait...", true);
        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        // Every Retrofit instance in this class is built on CommunicationManager.finalUrl, so all
        // endpoints here share one base URL.
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        WebApi webApi = retrofit.create(WebApi.class);
        Call<List<ResponseBean>> listCall = webApi.updateYearIdForParent(schoolId,branched,studentid);
        listCall.enqueue(new Callback<List<ResponseBean>>() {
            @Override
            public void onResponse(Call<List<ResponseBean>> call, Response<List<ResponseBean>> response) {

                int resCode = response.code();
                List<ResponseBean> responseBeanList = response.body();
                Log.e("", "onResponse code: " + resCode);
                Log.e("", "onResponse: " + responseBeanList);
                // Only HTTP 200 is read as an answer; any other status dismisses the dialog and
                // asks the user to pull down and retry.
                if(resCode == 200)
                {
                    String result = responseBeanList.get(0).getResult();

                    // This match is case-sensitive, while the login flow uses equalsIgnoreCase;
                    // any other spelling falls to the retry toast.
                    if(result.equals("success")){
                        int yearId = responseBeanList.get(0).getYearid();
                        int classId = responseBeanList.get(0).getClassid();
                        int divisionId = responseBeanList.get(0).getDivisionid();

                        String divisionName = responseBeanList.get(0).getDivisionname();
                        String className = responseBeanList.get(0).getClassname();

                        // The numeric ids are stored as decimal strings, so a yearId of 7 is saved
                        // as "7", the same form the login flow writes.
                        sharedValues.saveData(SharedValues.yearId,String.valueOf(yearId));
                        sharedValues.saveData(SharedValues.classId,String.valueOf(classId));
                        sharedValues.saveData(SharedValues.divisionId,String.valueOf(divisionId));
                        sharedValues.saveData(SharedValues.className,className);
                        sharedValues.saveData(SharedValues.divisionName, divisionName);

                        m_progressDialog.dismiss();

                        Intent intent = new Intent(ParentsAuth_Activity.this, GridViewActivity1.class);
                        // SINGLE_TOP reuses an instance of GridViewActivity1 that is already on
                        // top instead of stacking a second copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);

                        // Finishing removes this screen from the back stack, so Back from the home
                        // screen does not return to it.
                        finish();
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                    }else{

                        m_progressDialog.dismiss();
                        Toast.makeText(ParentsAuth_Activity.this, "Data not fetched please pull down to refresh", Toast.LENGTH_SHORT).show();
                    }
                }else{

                    m_progressDialog.dismiss();
                    Toast.makeText(ParentsAuth_Activity.this, "Data not fetched please pull down to refresh", Toast.LENGTH_SHORT).show();
                }


            }

            // A transport failure such as a timeout or no route only shows a toast; the screen
            // stays up and pull-to-refresh remains the way to retry.
            @Override
            public void onFailure(Call<List<ResponseBean>> call, Throwable t) {

                m_progressDialog.dismiss();
                Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
                Toast.makeText(ParentsAuth_Activity.this, "Data not fetched due to slow internet connection", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Sends the resource school and branch ids with the typed credentials. It handles the server's
     * three known result strings, and on "success" saves the session, registers the device for
     * notifications, then opens the home screen.
     */
    public void checkUserAuthentication() {

        // The final false makes the dialog non-cancellable, so it blocks the screen until one of
        // the callbacks dismisses it.
        m_progressDialog = ProgressDialog.show(ParentsAuth_Activity.this, "Authenticating", "Please wait", true, false);
        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        WebApi webApi = retrofit.create(WebApi.class);
        Call<List<ResponseBean>> listCall = webApi.postUserLogin(str_school_id,str_branch_id,str_user_name,str_user_password);
        listCall.enqueue(new Callback<List<ResponseBean>>() {
            @Override
            public void onResponse(Call<List<ResponseBean>> call, Response<List<ResponseBean>> response) {

                // A null body or an empty list makes get(0) throw; the catch below turns that into
                // the same "Login failed" toast as a non-200 status.
                try {

                    int resCode = response.code();
                    List<ResponseBean> responseBeanList = response.body();
                    Log.e("", "onResponse code: " + resCode);
                    Log.e("", "onResponse: " + responseBeanList);
                    if (resCode == 200) {

                        String result = responseBeanList.get(0).getResult();
                        // The result strings are matched case-insensitively; both rejection cases
                        // clear the two fields so the user types the credentials again.
                        if(result.equalsIgnoreCase("Invalid Data") )
                        {
                            m_progressDialog.dismiss();
                            Toast.makeText(ParentsAuth_Activity.this,"Invalid Username or Password",Toast.LENGTH_SHORT).show();

                            et_user_name.setText("");
                            et_user_password.setText("");
                        }else if(result.equalsIgnoreCase("Inactive Student")){

                            m_progressDialog.dismiss();
                            Toast.makeText(ParentsAuth_Activity.this,"Account Deactivated.Please Contact Administrator",Toast.LENGTH_SHORT).show();

                            et_user_name.setText("");
                            et_user_password.setText("");
                        }else if(result.equalsIgnoreCase("success")){

                            // String.valueOf turns the numeric ids into strings for storage, so a
                            // studentid of 42 becomes "42".
                            str_studentId = String.valueOf(responseBeanList.get(0).getStudentid());
                            str_yearId = String.valueOf(responseBeanList.get(0).getYearid());
                            str_planId = String.valueOf(responseBeanList.get(0).getPlanid());
                            // Joins the class name and division name with one space, so a class
                            // "UKG" and division "B" give "UKG B".
                            str_classDivision = String.valueOf(responseBeanList.get(0).getClassname()+" "+responseBeanList.get(0).getDivisionname());
                            str_classId = String.valueOf(responseBeanList.get(0).getClassid());
                            str_divisionId = String.valueOf(responseBeanList.get(0).getDivisionid());

                            // Also copied into the ConfigurationParameter singleton and the static
                            // fields, so values are available in memory as well as in preferences.
                            m_config.m_studentId = str_studentId;
                            m_config.m_yearId = str_yearId;
                            StdID = str_studentId;
                            SchoolID = str_school_id;

                            // Clearing firstTime is what makes the next onCreate skip the form and
                            // take the updateYearIdForParent branch with the ids saved below.
                            sharedValues.saveBooleanData(SharedValues.firstTime, false);
                            sharedValues.saveData(SharedValues.schoolId, str_school_id);
                            sharedValues.saveData(SharedValues.schoolName, str_schooName);
                            sharedValues.saveData(SharedValues.branchId, str_branch_id);
                            sharedValues.saveData(SharedValues.branchName, str_branchName);
                            sharedValues.saveData(SharedValues.studentId, str_studentId);
                            sharedValues.saveData(SharedValues.yearId, str_yearId);
                            sharedValues.saveData(SharedValues.classDivision, str_classDivision);
                            sharedValues.saveData(SharedValues.classId, str_classId);
                            sharedValues.saveData(SharedValues.divisionId, str_divisionId);
                            sharedValues.saveData(SharedValues.password, str_user_password);
                            sharedValues.saveBooleanData(SharedValues.callWebservice, true);

                            regId=sharedValues.getData(SharedValues.tokenId);

                           GcmBean gcmBean = new GcmBean();
                            String refreshedToken ="";

                            try {

                                // Read again because a token may have been issued since onCreate.
                                // If getToken throws, refreshedToken keeps its empty-string start;
                                // if it returns null, null is sent in the bean.
                                refreshedToken= FirebaseInstanceId.getInstance().getToken();
                                Log.d("", "Refreshed token : " + refreshedToken);

                                if(refreshedToken != null){
                                    sharedValues.saveData(SharedValues.tokenId,refreshedToken);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }


                            RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
                            Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
                            WebApi webApi = retrofit.create(WebApi.class);
                            gcmBean.setSchoolid(str_school_id);
                            gcmBean.setStudentid(str_studentId);
                            gcmBean.setDeviceTokan(refreshedToken);
                            gcmBean.setDevicetype("Android");
                            // The device id is taken from the static field on
                            // SplashScreen_Activity, not from this class's own android_id field.
                            gcmBean.setDeviceUniqueId(SplashScreen_Activity.android_id);
                            gcmBean.setResult("");

                            // The JSON string is built only for the log line; Retrofit serializes
                            // gcmBean separately for the request.
                            Gson gson = new Gson();
                            String request = gson.toJson(gcmBean);
                            Log.e("", "RegisterDeviceForNotification: " +request);

                            // The login progress dialog is still showing; both callbacks of this
                            // registration call dismiss it and move on to the home screen, so the
                            // login does not wait on registration succeeding.
                            Call<List<GcmBean>> listCall = webApi.mobileRegisterDeviceForNotification(gcmBean);
                            listCall.enqueue(new Callback<List<GcmBean>>() {
                                @Override
                                public void onResponse(Call<List<GcmBean>> call, Response<List<GcmBean>> response) {

                                    int resCode = response.code();
                                    List<GcmBean> responseBean = response.body();
                                    Log.e("", "onResponse code: " + resCode);
                                    // An error or empty answer leaves registration pending; home retries it.
                                    String result = responseBean != null && responseBean.size() > 0 ? responseBean.get(0).getResult() : "";
                                    // isFcmRegister is written, as false, only when registration
                                    // reports success.
                                    if(result.equalsIgnoreCase("success"))
                                    {
                                        Log.e("", "onResponse: " + result);
                                        sharedValues.saveBooleanData(SharedValues.isFcmRegister,false);
                                    }
                                    m_progressDialog.dismiss();
                                    startActivity(new Intent(ParentsAuth_Activity.this,GridViewActivity1.class));
                                    overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                                    finish();

                                }

                                @Override
                                public void onFailure(Call<List<GcmBean>> call, Throwable t) {

                                    Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
                                    m_progressDialog.dismiss();
                                    startActivity(new Intent(ParentsAuth_Activity.this,GridViewActivity1.class));
                                    overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                                    finish();
                                }
                            });

                            // These lines run right after the registration call is queued, before
                            // it answers, and delete the cached splash and school-icon files when
                            // they exist.
                            if(Config.targetSplashScreen.exists()){
                                Config.targetSplashScreen.delete();
                            }
                            if(Config.targetSchoolIcon.exists()){
                                Config.targetSchoolIcon.delete();
                            }

                        }
                    }else{
                        // A non-200 status on the login call shows the same toast as a transport
                        // failure, and the form keeps its typed values.
                        m_progressDialog.dismiss();
                        Toast.makeText(ParentsAuth_Activity.this, "Login failed try again", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    m_progressDialog.dismiss();
                    Toast.makeText(ParentsAuth_Activity.this, "Login failed try again", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<List<ResponseBean>> call, Throwable t) {

                m_progressDialog.dismiss();
                Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
                Toast.makeText(ParentsAuth_Activity.this, "Login failed try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void bindUiElements() {
        m_config = ConfigurationParameter.getInstance();
        m_comMgr=new CommunicationManager(this);
        mTypeFace= Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
        tv_header=(TextView) this.findViewById(R.id.tv_header);
        tv_header.setTypeface(mTypeFace);
        tv_schoolName=(TextView) this.findViewById(R.id.tv_schoolName);
        tv_schoolName.setTypeface(mTypeFace);
        tv_call_no=(TextView) this.findViewById(R.id.tv_call_no);
        tv_call_no.setTypeface(mTypeFace);
        tv_mail_id=(TextView) this.findViewById(R.id.tv_mail_id);
        tv_mail_id.setTypeface(mTypeFace);
        et_user_name = (EditText) this.findViewById(R.id.et_user_name);
        tv_user_name = (TextView) this.findViewById(R.id.tv_user_name);
        et_user_name.setTypeface(mTypeFace);
        tv_user_name.setTypeface(mTypeFace);
        et_user_password = (EditText) this.findViewById(R.id.et_user_password);
        tv_user_password = (TextView) this.findViewById(R.id.tv_user_password);
        et_user_password.setTypeface(mTypeFace);
        tv_user_password.setTypeface(mTypeFace);
        btn_Enter = (Button) this.findViewById(R.id.btn_enter);
        btn_Enter.setTypeface(mTypeFace);
        parentLinearLayout=(LinearLayout) this.findViewById(R.id.parentLinearLayout);
        swipeRefreshLayout=(SwipeRefreshLayout) this.findViewById(R.id.swipeRefreshLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
    }

    private void callPhone() {
        // ACTION_CALL dials straight away rather than opening the dialer. The permission is
        // checked again here, so when it is not granted this method does nothing.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:"+tv_call_no.getText().toString()));
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
            startActivity(callIntent);
        }
    }

    /**
     * Returns true only when all nine permissions are granted. A single denial makes onCreate ask
     * for the whole set again.
     */
    private boolean checkPermissions() {

        int WRITE_CALENDAR = ActivityCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.WRITE_CALENDAR);
        int READ_CALENDAR = ActivityCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.READ_CALENDAR);

        int GET_ACCOUNTS = ActivityCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.GET_ACCOUNTS);
        int ACCESS_FINE_LOCATION = ActivityCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.ACCESS_FINE_LOCATION);
        int ACCESS_COARSE_LOCATION = ActivityCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.ACCESS_COARSE_LOCATION);
        int CAMERA = ActivityCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.CAMERA);
        int CALL_PHONE = ActivityCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.CALL_PHONE);
        int READ_EXTERNAL_STORAGE = ActivityCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.READ_EXTERNAL_STORAGE);
        int WRITE_EXTERNAL_STORAGE = ActivityCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return WRITE_CALENDAR == PackageManager.PERMISSION_GRANTED&& READ_CALENDAR == PackageManager.PERMISSION_GRANTED &&
                ACCESS_FINE_LOCATION == PackageManager.PERMISSION_GRANTED && ACCESS_COARSE_LOCATION == PackageManager.PERMISSION_GRANTED &&
                GET_ACCOUNTS == PackageManager.PERMISSION_GRANTED &&
                CAMERA == PackageManager.PERMISSION_GRANTED && CALL_PHONE==PackageManager.PERMISSION_GRANTED &&
                READ_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED && WRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED;

    }

    // calling run time permissions
    private void takePermission() {
        // Uses request code 1, the same code checkCallPermission uses, so both requests report to
        // the same case in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_CALENDAR,android.Manifest.permission.READ_CALENDAR,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.GET_ACCOUNTS,android.Manifest.permission.CAMERA,android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }


    /**
     * Returns true when the call permission is already held or the device is below API 23.
     * Otherwise it starts a request, either directly or after the rationale dialog, and returns
     * false, leaving the call to onRequestPermissionsResult.
     */
    public boolean checkCallPermission() {
        boolean isPermissionOn = true;
        final String perm = android.Manifest.permission.CALL_PHONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, perm);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // The platform returns true here after an earlier denial without "don't ask
                // again", which is when the explanation dialog is shown first.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                    // Explain why the permission is needed before asking for it again.

                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                    // Not cancellable and given only a positive button, so the dialog is closed
                    // only by tapping it, which fires the request.
                    alertBuilder.setCancelable(false);
                    alertBuilder.setTitle("Attention");
                    alertBuilder.setMessage("Permission is necessary");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ParentsAuth_Activity.this, new String[]{perm}, 1);
                        }
                    });

                    AlertDialog alert = alertBuilder.create();
                    alert.show();


                } else {
                    ActivityCompat.requestPermissions(this, new String[]{perm}, 1);

                }
                isPermissionOn = false;
            }
        }
        return isPermissionOn;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // grantResults[0] is the first permission in the request: CALL_PHONE for the call
                // request and WRITE_CALENDAR for the startup set. An empty array, as on an
                // interrupted request, takes the denial toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission granted: place the call if it was requested by a click
                    if(clickStatus==1){

                        // callPhone checks CALL_PHONE itself before dialing, so whichever request
                        // reached this branch, no call starts without that permission.
                        callPhone();
                    }

                } else {

                    Toast.makeText(this,"Permission is compulsory",Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }





}
