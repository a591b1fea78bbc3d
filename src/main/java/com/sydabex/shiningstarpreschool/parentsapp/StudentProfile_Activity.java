/*
 * Shows a student's profile from the school web service and lets a parent edit the mobile number,
 * email and address, and replace the photo. onCreate binds the views and reads the school, branch,
 * year and student ids from shared preferences, then downloadStudentInfo fills the views. An edit
 * goes through dialogEdit, which writes the checked value into its TextView before updateProfile
 * sends all three TextViews. A photo goes through selectImage, checkPermission, takePhoto or
 * showFileChooser, onActivityResult, prepareForUpload and postStudentPhoto. onActivityResult
 * stores the source and the file or Uri in fields, so callAgainWS can rerun prepareForUpload from
 * them.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.UUID;

import models.ResponseBean;
import models.StudentProfileBean;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import support.RetrofitBuilder;
import support.WebApi;

public class StudentProfile_Activity extends Activity implements ICommonUtilities {

    Button btn_back;
    TextView tv_student_nameK, tv_student_nameV, tv_classK, tv_classV, tv_std_name, tv_father_nameK, tv_father_nameV, tv_primarymobile_noK, tv_primarymobile_noV, tv_addressK, tv_addressV,tv_divisionK,tv_divisionV,tv_emailK,tv_emailV;
    ImageView iv_std_photo, iv_stdinfo,iv_edit;
    TextView tv_stdinfo,tv_std_prof;
    TableRow tr_std_info, stuRow, stuclass, currentadd, division, stufather, email;
    /**
     * Set from shared preferences in bindUiElements and sent with every web call; onCreate
     * replaces the empty initial values before downloadStudentInfo runs.
     */
    String mStudentid = "";
    String schoolid = "";
    String branchid = "";
    String yearid = "";
    String parentStatus="";
    DatabaseManager m_dbMgr;
    ConfigurationParameter m_conFig;
    CommunicationManager m_comMgr;
    DataSynchronizer m_dataSynchronizer;
    Typeface mTypeFace;
    ProgressBar progressBarImg;
    ProgressDialog m_progressDialog;
    SharedPreferences sharedPref;
    SharedPreferences.Editor prefEditor;
    /**
     * Retry dialog for a failed photo upload. Its title, message and non-cancelable flag are set
     * once in onCreate, and callAgainWS adds the buttons and shows it.
     */
    AlertDialog.Builder builder;
    /**
     * The edit dialog built by dialogEdit, kept here so updateProfile's callbacks can dismiss it;
     * it is only assigned once dialogEdit has run while online.
     */
    Dialog dialog;

    Bitmap photoBitmap = null;
    /**
     * These labels choose the branch in dialogEdit and also form its header, e.g. "Edit Email".
     */
    private final String MOBILE_NO="Mobile No";
    private final String EMAIL="Email";
    private final String ADDRESS="Address";

    /**
     * Made visible while a photo upload is running, and hidden when the upload answers or fails,
     * or when the profile photo load starts.
     */
    LinearLayout llProgressImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FEATURE_CUSTOM_TITLE has to be requested before setContentView, and setFeatureInt called
        // after it, for the header layout to take the title area.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.student_profile_activity);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);

        // bindUiElements must run first: it creates m_comMgr, used just below, and loads the ids
        // that downloadStudentInfo sends.
        bindUiElements();

        builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage("Your profile image not updated\nDo you want to try again?");
        builder.setCancelable(false);

        // The folder where takePhoto has the camera write temp_image.jpg, and where
        // onActivityResult and prepareForUpload look for that file by name.
        directoryFile = new File( Environment.getExternalStorageDirectory() +"/temp_images");

        // When offline the screen closes, but finish() does not end onCreate, so the rest of
        // onCreate still runs and the listeners below are still set on the closing activity.
        if (m_comMgr.isOnline(this)) {
            downloadStudentInfo();
        } else {
            Toast.makeText(this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
            finish();
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });


        // The photo and the edit icon open the same source picker.
        iv_std_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        // The three field listeners share dialogEdit, which branches on the label passed in.
        tv_primarymobile_noV.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(tv_primarymobile_noV) {
            public boolean onDrawableClick() {
                dialogEdit(MOBILE_NO);
                return true;
            }
        });

        tv_emailV.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(tv_emailV) {
            public boolean onDrawableClick() {
                dialogEdit(EMAIL);
                return true;
            }
        });

        tv_addressV.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(tv_addressV) {
            public boolean onDrawableClick() {
                dialogEdit(ADDRESS);
                return true;
            }
        });
    }

    /**
     * Opens a dialog for one field, prefilled with the value now shown, with input limits and
     * submit checks chosen by the label. When offline it only calls noNetwork.
     */
    void dialogEdit(final String editing){

        if(m_comMgr.isOnline(this)) {

            dialog = new Dialog(StudentProfile_Activity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

            dialog.getWindow().setFlags(

                    //setting dialog to fullscreen
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialog.setContentView(R.layout.dialog_edit_profile);

            TextView tv_header = (TextView) dialog.findViewById(R.id.tv_header);
            final EditText etEditProfile = (EditText) dialog.findViewById(R.id.etEditProfile);

            Button btnUpdateProfile = (Button) dialog.findViewById(R.id.btnUpdateProfile);

            tv_header.setText("Edit "+editing);

            // The mobile field gets a 10-character limit and a number keyboard; with the under-10
            // check on submit, only exactly 10 digits are sent, e.g. 98765 is refused.
            if(editing.equals(MOBILE_NO)){
                etEditProfile.setText(tv_primarymobile_noV.getText().toString().trim());
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(10);
                etEditProfile.setFilters(FilterArray);
                etEditProfile.setInputType(InputType.TYPE_CLASS_NUMBER);
            }else if(editing.equals(EMAIL)){
                etEditProfile.setText(tv_emailV.getText().toString().trim());
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(40);
                etEditProfile.setFilters(FilterArray);
            }else if(editing.equals(ADDRESS)){
                etEditProfile.setText(tv_addressV.getText().toString().trim());
            }

            // A rejected value leaves the dialog open with a toast; only updateProfile's callbacks
            // close it.
            btnUpdateProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    if (editing.equals(MOBILE_NO)) {
                        if (etEditProfile.getText().toString().length() == 0) {
                            Toast.makeText(StudentProfile_Activity.this, "Phone number is required.", Toast.LENGTH_SHORT).show();
                        }else if(etEditProfile.getText().toString().length()<10){
                            Toast.makeText(StudentProfile_Activity.this, "Enter 10 digit phone number.", Toast.LENGTH_SHORT).show();
                        } else {
                            // The TextView is set before the request because updateProfile reads
                            // the value from it; a failed update reloads the saved profile.
                            tv_primarymobile_noV.setText(etEditProfile.getText().toString().trim());
                            updateProfile();
                        }
                    } else if (editing.equals(EMAIL)) {
                        String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
                        // matches("") is true only for the empty string, so a value made only of
                        // blanks counts as missing after trim.
                        if (etEditProfile.getText().toString().trim().matches("")) {
                            Toast.makeText(StudentProfile_Activity.this, "Email id is required.", Toast.LENGTH_SHORT).show();
                        }else if(!etEditProfile.getText().toString().trim().matches(emailPattern)){
                            Toast.makeText(StudentProfile_Activity.this, "Enter valid email id.", Toast.LENGTH_SHORT).show();
                        } else {
                            tv_emailV.setText(etEditProfile.getText().toString().trim());
                            updateProfile();
                        }
                    } else if (editing.equals(ADDRESS)) {
                        if (etEditProfile.getText().toString().trim().matches("")) {
                            Toast.makeText(StudentProfile_Activity.this, "Address is required.", Toast.LENGTH_SHORT).show();
                        } else {
                            tv_addressV.setText(etEditProfile.getText().toString().trim());
                            updateProfile();
                        }
                    }
                }
            });

            dialog.show();

            // The window is sized to the full screen width and a third of its height, e.g. 1080 by
            // 640 on a 1080x1920 display.
            dialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth(),
                    getWindowManager().getDefaultDisplay().getHeight()
                            / 3);
        }
        else {

            m_comMgr.noNetwork();
        }

    }

    /**
     * Sends all three editable values exactly as now shown, so editing one field resends the other
     * two unchanged. Retrofit on Android delivers these callbacks on the main thread, which is why
     * they can touch views and dialogs directly.
     */
    public void updateProfile() {

        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        WebApi webApi = retrofit.create(WebApi.class);
        Call<List<ResponseBean>> listCall = webApi.editParentProfile(schoolid, yearid, branchid, mStudentid,tv_emailV.getText().toString(),tv_addressV.getText().toString(),tv_primarymobile_noV.getText().toString());
        listCall.enqueue(new Callback<List<ResponseBean>>() {
            @Override
            public void onResponse(Call<List<ResponseBean>> call, Response<List<ResponseBean>> response) {
                {

                    try {
                        int resCode = response.code();
                        List<ResponseBean> responseBeanList = response.body();

                        Log.e("", "onResponse code: " + resCode);
                        // get(0) throws on an empty list and ends in the catch, which still
                        // dismisses the dialog. The match on "Success" is case-sensitive; any
                        // other answer is told and the saved profile shown again.
                        if (resCode == 200 && responseBeanList.get(0).getMessage().equals("Success")) {
                            Toast.makeText(StudentProfile_Activity.this, "Student profile updated successfully.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(StudentProfile_Activity.this, "Profile not updated", Toast.LENGTH_SHORT).show();
                            downloadStudentInfo();
                        }
                        dialog.dismiss();
                    } catch (Exception e) {
                        dialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }

            // Because the TextView already holds the unsent value, a network failure reloads the
            // profile to put the saved values back on screen.
            @Override
            public void onFailure(Call<List<ResponseBean>> call, Throwable t) {
                dialog.dismiss();
                Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
                Toast.makeText(StudentProfile_Activity.this, "Profile not updated", Toast.LENGTH_SHORT).show();
                downloadStudentInfo();
            }
        });
    }

    // Compresses the picked or captured image and uploads it
    public void prepareForUpload(){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // galleryOrCamera chooses the source. 2 resolves the path again from selectedImage, 1
        // takes temp_image.jpg from directoryFile, and 0, before any pick, does nothing. Each
        // branch stores the result in compressedImage, which postStudentPhoto reads, so a retry
        // compresses the source afresh.
        if(galleryOrCamera==2){
            String filePath = getPickedImagePath(selectedImage);
            Log.e("", "filePath ->  "+filePath);
            File oFile = new File(filePath);

            try {
                // compressToFile returns a new, smaller file, and its name becomes the upload's
                // file name. An IOException ends in a toast and no upload.
                compressedImage = new Compressor(this).compressToFile(oFile);
                String fileName = compressedImage.getName();

                // The sizes are only logged, e.g. an original of 3,145,728 bytes logs as "3 MB".
                String actualSize = getReadableFileSize(oFile.length());
                String compressionSize = getReadableFileSize(compressedImage.length());

                Log.e("", "prepareForUpload: "+actualSize );
                Log.e("", "prepareForUpload: "+compressionSize );


                postStudentPhoto(fileName);

            } catch (IOException e1) {
                e1.printStackTrace();
                Toast.makeText(this, "This image cannot be upload please select another image", Toast.LENGTH_SHORT).show();
            }
        }
        else if(galleryOrCamera==1){
            // The loop stops at the first file named temp_image.jpg; tempFile is reassigned only
            // on a match.
            for (File temp : directoryFile.listFiles())
            {
                if (temp.getName().equals(staticImg))
                {
                    tempFile = temp;
                    break;
                }
            }
            try {
                compressedImage = new  Compressor(this).compressToFile(tempFile);
                String fileName = compressedImage.getName();

                String filePath = tempFile.getAbsolutePath();
                Log.e("", "onActivityResult: "+filePath );

                postStudentPhoto(fileName);

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "This image cannot be upload please select another image", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Posts compressedImage as the "file" part together with five plain-text parts: the school,
     * branch, year and student ids and the literal "true". compressedImage must already be set, as
     * prepareForUpload does just before calling this.
     */
    public void postStudentPhoto(String fileName){
        llProgressImage.setVisibility(View.VISIBLE);
        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        WebApi webApi = retrofit.create(WebApi.class);

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("image/*"),
                compressedImage
        );
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData(
                "file",
                fileName,
                requestBody
        );

        RequestBody requestBodysId  = RequestBody.create(
                MediaType.parse("text/plain"), schoolid);

        RequestBody requestBodybId  = RequestBody.create(
                MediaType.parse("text/plain"), branchid);

        RequestBody requestBodyyId  = RequestBody.create(
                MediaType.parse("text/plain"), yearid);

        RequestBody requestBodystudId  = RequestBody.create(
                MediaType.parse("text/plain"), mStudentid);

        RequestBody requestBodyIsStud  = RequestBody.create(
                MediaType.parse("text/plain"), "true");


        Call<List<ResponseBean>> listCall = webApi.updateStudentTeacherProfilePic(requestBodysId, requestBodybId, requestBodyyId,requestBodystudId,requestBodyIsStud,fileToUpload);
        listCall.enqueue(new Callback<List<ResponseBean>>() {
            @Override
            public void onResponse(Call<List<ResponseBean>> call, Response<List<ResponseBean>> response) {
                int resCode = response.code();
                List<ResponseBean> responseBean = response.body();
                Log.e("", "onResponse code: "+ resCode);
                // The progress view is hidden before the result is judged, so it disappears on
                // every answer, good or bad.
                llProgressImage.setVisibility(View.GONE);
                if(resCode==200 ){
                    String result = responseBean.get(0).getMessage();
                    Log.e("", "onResponse: "+result );
                    // Only the exact lowercase "success" counts. A camera capture's temp_image.jpg
                    // is then deleted; a gallery file is left where it was.
                    if(result.equals("success")){
                        if(galleryOrCamera==1)
                        {tempFile.delete();}
                        Toast.makeText(getApplicationContext(), "Profile updated successfully", Toast.LENGTH_SHORT).show();
                    }else{
                        // Any other message, or any status other than 200, offers a retry through
                        // callAgainWS.
                        callAgainWS();
                        Toast.makeText(getApplicationContext(), "Profile not updated", Toast.LENGTH_SHORT).show();
                    }

                }else{
                    callAgainWS();
                    Toast.makeText(getApplicationContext(), "Try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<ResponseBean>> call, Throwable t) {
                llProgressImage.setVisibility(View.GONE);
                Log.e("failed", "yes " + t.getMessage()+ " === " + t.toString());
                Toast.makeText(getApplicationContext(), "Time out exception", Toast.LENGTH_SHORT).show();
                callAgainWS();
            }
        });

    }

    /**
     * Puts Yes and No on the shared builder and shows a new dialog on each call; setting the
     * buttons again replaces the earlier listeners. Yes reruns prepareForUpload, which compresses
     * again from the stored source instead of reusing compressedImage.
     */
    private void callAgainWS() {
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                prepareForUpload();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Fetches the profile for the stored ids and fills the views. The edit callbacks also call it
     * to put the saved values back after an update fails.
     */
    public void downloadStudentInfo() {

        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        WebApi webApi = retrofit.create(WebApi.class);
        Call<List<StudentProfileBean>> listCall = webApi.mobileGetStudentProfileInfo(schoolid, branchid, yearid, mStudentid);
        // This string is only logged; the request itself goes through WebApi to
        // CommunicationManager.finalUrl.
        String url = "http://preschoolwebservice.example/api/mobile_GetStudentProfileInformations" + "?" + "schoolid=" + schoolid + "&" + "branchid=" + branchid + "&" + "yearid=" + yearid + "&" + "studentid=" + mStudentid;
        Log.e("", "request url: " + url);
        listCall.enqueue(new Callback<List<StudentProfileBean>>() {
            @Override
            public void onResponse(Call<List<StudentProfileBean>> call, Response<List<StudentProfileBean>> response) {
                try {
                    int resCode = response.code();
                    List<StudentProfileBean> studentProfileBeanList = response.body();
                    Log.e("", "onResponse code: " + resCode);
                    Log.e("", "onResponse: " + studentProfileBeanList.size());
                    int size = studentProfileBeanList.size();
                    // A 200 with an empty list changes nothing. Each bean in the list overwrites
                    // the same views, so the last one is what shows, and the father's name is
                    // built from the middle and last names.
                    if (resCode== 200 && size > 0) {

                        for (StudentProfileBean studentProfileBean : studentProfileBeanList) {
                            tv_student_nameV.setText(studentProfileBean.getFirstname() + " " + studentProfileBean.getLastname());
                            tv_std_name.setText(studentProfileBean.getFirstname() + " " + studentProfileBean.getLastname());
                            tv_father_nameV.setText(studentProfileBean.getMiddlename() + " " + studentProfileBean.getLastname());
                            tv_primarymobile_noV.setText(studentProfileBean.getPrimarymobile());
                            tv_classV.setText(studentProfileBean.getClassname()+ " (Class)");
                            tv_divisionV.setText(studentProfileBean.getDivisionname()+ " (Division)");
                            tv_addressV.setText(studentProfileBean.getCurrentaddress());
                            tv_emailV.setText(studentProfileBean.getEmailid());
                            photoUrl= studentProfileBean.getPhotoname();


                        }
                        try {
                            // Glide shows no_photo_icon while loading and on failure. photoUrl is
                            // null only when the service sent a null photo name, and in that case
                            // the progress view stays as it was.
                            if (photoUrl != null) {

                               Glide.with(StudentProfile_Activity.this).load(photoUrl).placeholder(R.drawable.no_photo_icon).error(R.drawable.no_photo_icon).dontAnimate().into(iv_std_photo);
                                llProgressImage.setVisibility(View.GONE);
                            }
                        }
                        catch (Exception e)
                        { iv_std_photo.setImageResource(R.drawable.no_photo_icon);
                            llProgressImage.setVisibility(View.GONE);
                            Toast.makeText(StudentProfile_Activity.this, "Sorry! Requested photo is not available", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();

                        }

                    }
                } catch (Exception e) {
                    // A null body or any failure while filling the views ends here; views keep
                    // their layout defaults.
                    Toast.makeText(StudentProfile_Activity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<StudentProfileBean>> call, Throwable t) {
                try {
                    Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
                    Toast.makeText(StudentProfile_Activity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * The photo name or address from the last profile download, read by the Glide load in
     * downloadStudentInfo and by PhotoLoadCallback.
     */
    String photoUrl = "";

    /**
     * This method show Add menu dialog
     */
    public void addTitleBar(View v) {
        DialogAddTitlebar dialogMenuTitlebar = new DialogAddTitlebar(this, v.getWidth(), v.getHeight());
        dialogMenuTitlebar.show();
    }

    /**
     * This method show Menu dialog
     */
    public void menuTitleBar(View v) {
        DialogMenuTitleBar dialogMenuTitlebar = new DialogMenuTitleBar(this, v.getWidth(), v.getHeight());
        dialogMenuTitlebar.show();
    }

    /**
     * Binds the views, applies the asset font, hides the key labels and the name, class, division
     * and father rows, and loads the ids. It must run before any method that sends ids.
     */
    @Override
    public void bindUiElements() {
        m_comMgr = new CommunicationManager(this);

        mTypeFace = Typeface.createFromAsset(getAssets(),"fonts/calibri.ttf");

        tv_std_prof= (TextView) findViewById(R.id.tv_std_prof);
        tv_std_prof.setTypeface(mTypeFace);

        tv_std_name= (TextView) findViewById(R.id.tv_std_name);
        tv_std_name.setTypeface(mTypeFace);
        tv_std_name.setTextColor(Color.rgb(91, 155, 213));

        tv_student_nameK = (TextView) findViewById(R.id.tv_student_nameK);
        tv_student_nameK.setTypeface(mTypeFace);

        tv_student_nameV = (TextView) findViewById(R.id.tv_student_nameV);
        tv_student_nameV.setTypeface(mTypeFace);

        tv_classK = (TextView) findViewById(R.id.tv_class_nameK);
        tv_classK.setTypeface(mTypeFace);

        tv_classV = (TextView) findViewById(R.id.tv_class_nameV);
        tv_classV.setTypeface(mTypeFace);

        tv_father_nameK = (TextView) findViewById(R.id.tv_father_nameK);
        tv_father_nameK.setTypeface(mTypeFace);

        tv_father_nameV = (TextView) findViewById(R.id.tv_father_nameV);
        tv_father_nameV.setTypeface(mTypeFace);

        tv_primarymobile_noK = (TextView) findViewById(R.id.tv_primarymobile_noK);
        tv_primarymobile_noK.setTypeface(mTypeFace);
        tv_primarymobile_noK.setVisibility(View.GONE);

        tv_primarymobile_noV = (TextView) findViewById(R.id.tv_primarymobile_noV);
        tv_primarymobile_noV.setTypeface(mTypeFace);
        // The mobile, address and email views get the edit_blue icon on the right; these are the
        // three views that onCreate gives edit listeners.
        tv_primarymobile_noV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mobile, 0, R.drawable.edit_blue, 0);

        tv_addressK = (TextView) findViewById(R.id.tv_current_addressK);
        tv_addressK.setTypeface(mTypeFace);
        tv_addressK.setVisibility(View.GONE);

        tv_addressV = (TextView) findViewById(R.id.tv_current_addressV);
        tv_addressV.setTypeface(mTypeFace);
        tv_addressV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.address, 0, R.drawable.edit_blue, 0);

        iv_edit = (ImageView) findViewById(R.id.iv_edit);

        tv_divisionK = (TextView) findViewById(R.id.tv_division_K);
        tv_divisionK.setTypeface(mTypeFace);

        tv_divisionV = (TextView) findViewById(R.id.tv_division_V);
        tv_divisionV.setTypeface(mTypeFace);

        tv_emailK = (TextView) findViewById(R.id.tv_emailK);
        tv_emailK.setTypeface(mTypeFace);
        tv_emailK.setVisibility(View.GONE);

        tv_emailV = (TextView) findViewById(R.id.tv_emailV);
        tv_emailV.setTypeface(mTypeFace);
        tv_emailV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mail, 0, R.drawable.edit_blue, 0);


        iv_std_photo = (ImageView) findViewById(R.id.iv_std_photo);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setTypeface(mTypeFace);
        btn_back.setVisibility(View.GONE);

        tv_stdinfo = (TextView) findViewById(R.id.tv_std_info);
        tv_stdinfo.setTypeface(mTypeFace);
        tr_std_info = (TableRow) findViewById(R.id.tr_std_info);
        tr_std_info.setVisibility(View.GONE);

        stuRow = (TableRow) findViewById(R.id.stuname);
        stuRow.setVisibility(View.GONE);

        stuclass= (TableRow) findViewById(R.id.stuclass);
        stuclass.setVisibility(View.GONE);

        currentadd= (TableRow) findViewById(R.id.contactaddress);

        division= (TableRow) findViewById(R.id.personaldivison);
        division.setVisibility(View.GONE);

        stufather= (TableRow) findViewById(R.id.stufather);
        stufather.setVisibility(View.GONE);

        email= (TableRow) findViewById(R.id.personalemail);

        iv_stdinfo = (ImageView) findViewById(R.id.iv_downarrow_std_info);
        progressBarImg = (ProgressBar) findViewById(R.id.progressBarImg);

        llProgressImage = (LinearLayout) findViewById(R.id.llProgressImage);

        m_dataSynchronizer = new DataSynchronizer(this);

        m_conFig = ConfigurationParameter.getInstance();
        m_dbMgr = DatabaseManager.getInstance(this);
        sharedPref = getSharedPreferences(getResources().getString(R.string.PREF), Context.MODE_PRIVATE);
        // A missing key falls back to "0", and that value is sent to the service as is.
        schoolid = sharedPref.getString("SchoolId", "0");
        branchid = sharedPref.getString("BranchId", "0");
        yearid = sharedPref.getString("YearId", "0");
        mStudentid = sharedPref.getString("StudentId", "0");


        Log.e("", "bindUiElements: "+mStudentid );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the slide animations apply to the screen as it finishes.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Request codes that onActivityResult uses to tell a camera result (0) from a gallery pick
     * (100).
     */
    public static final int REQUEST_CAMERA = 0;
    public static final int PICK_IMAGE = 100;
    /**
     * clickStatus records the chosen source (2 camera, 1 gallery) so onRequestPermissionsResult
     * can resume it. galleryOrCamera is set in onActivityResult (1 camera, 2 gallery) and read by
     * the upload code, so the two use opposite numbers for the same source.
     */
    int clickStatus = 0;
    int galleryOrCamera =0;
    /**
     * Offers camera, gallery or cancel. Entries are matched by their text, so renaming an item
     * means changing its check as well.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {

                    // A false result means a permission request is pending, and the action waits
                    // for onRequestPermissionsResult.
                    boolean status = checkPermission();
                    clickStatus = 2;
                    if (status)
                        takePhoto();
                } else if (items[item].equals("Choose from Library")) {
                    boolean status = checkPermission();
                    clickStatus = 1;
                    if (status)
                        showFileChooser();
                }  else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }

    /**
     * A fixed name, so each capture overwrites the previous file in directoryFile.
     */
    String staticImg = "temp_image.jpg";
    File directoryFile;
    File tempFile;
    /**
     * Asks the camera app to write the full-size photo to this file. The result comes back to
     * onActivityResult under REQUEST_CAMERA, where the returned intent is not read.
     */
    private void takePhoto() {
        if(! directoryFile.exists())
            directoryFile.mkdirs();

         File f= new File(directoryFile, staticImg);
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));

        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * compressedImage holds the Compressor output that postStudentPhoto posts; selectedImage holds
     * the gallery Uri, kept so a retry can resolve it again.
     */
    File compressedImage;
    Uri selectedImage;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick is ignored, leaving galleryOrCamera and the stored file or
        // Uri as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_IMAGE) {
                galleryOrCamera = 2;
                selectedImage = data.getData();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                String filePath = getPickedImagePath(selectedImage);
                Log.e("", "filePath ->  "+filePath);
                if (filePath == null) {
                    Toast.makeText(this, "This image cannot be upload please select another image", Toast.LENGTH_SHORT).show();
                    return;
                }
                File oFile = new File(filePath);
                Bitmap bitmap = BitmapFactory.decodeFile(oFile.getAbsolutePath(),options);

                try {
                    // An IOException while reading EXIF skips the preview but not the upload
                    // below.
                    modifyOrientation(bitmap, filePath);
                    Glide.with(this).load(oFile.getAbsolutePath()).placeholder(R.drawable.no_photo_icon).error(R.drawable.default_imagethumb).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(iv_std_photo);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                prepareForUpload();

            }
            else if (requestCode == REQUEST_CAMERA) {
                Log.e("Activity result", "camera");
                galleryOrCamera = 1;

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // Finds the capture by its fixed name, the same way prepareForUpload does.
                for (File temp : directoryFile.listFiles())
                {
                    if (temp.getName().equals(staticImg))
                    {
                        tempFile = temp;
                        break;
                    }
                }

                String filePath = tempFile.getAbsolutePath();
                Bitmap bitmap = BitmapFactory.decodeFile(filePath,options);
                try {
                    // Shown turned as its EXIF data says; the upload's compression turns it too.
                    iv_std_photo.setImageBitmap(modifyOrientation(bitmap, filePath));

                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                prepareForUpload();
            }
        }


    }

    /**
     * digitGroups is the power of 1024 just below size. For 1536, log10(1536)/log10(1024) ≈ 1.06
     * gives 1 and "1.5 KB"; for 2,000,000 it gives 2 and "1.9 MB"; for 500 it gives 0 and "500 B".
     * Zero or negative input returns "0" with no unit.
     */
    public String getReadableFileSize(long size) {
        String s;
        if(size <= 0) s="0";
        else {
            final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
            int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
            s= new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        }
        return s;
    }

    public String getPickedImagePath(Uri selectedImage) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // The "_data" value of the first row, or null when the provider gives no row or no such
        // column (as a cloud gallery may).
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
        cursor.close();
        return picturePath;
    }

    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     *This method check permission for Marshmallow
     */
    public boolean checkPermission() {

        // Returns true when all three permissions are held, or below Android 6 where they are
        // granted at install. Otherwise it starts a request and returns false.
        boolean status = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writeResult = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readResult = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            int cameraResult = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);

            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all
            // three are granted; e.g. write and read granted with camera denied gives -1.
            if (writeResult + readResult + cameraResult != PackageManager.PERMISSION_GRANTED) {
                // The explaining dialog appears only when all three permissions want a rationale;
                // otherwise the system prompt is requested at once. The dialog cannot be cancelled
                // and has only a yes button.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setCancelable(false);
                    alertBuilder.setTitle("Attention");
                    alertBuilder.setMessage("Permission is necessary");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(StudentProfile_Activity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();

                } else {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
                }

            } else
                status = true;

        } else {
            status = true;
        }
        return status;

    }

    /**
     * This Override method get students permission results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                // WRITE_EXTERNAL_STORAGE (the first result) decides whether the pending gallery
                // action resumes; the camera also needs CAMERA (the third).
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && (clickStatus != 2 || grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                    Log.e("Permission", "taken");
                    // clickStatus, set in selectImage just before the request, decides which
                    // action resumes.
                    if (clickStatus == 2) {
                        takePhoto();
                    } else if (clickStatus == 1) {
                        showFileChooser();
                    }
                } else {
                    Toast.makeText(this, "Permission is compulsory", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Opens the gallery for external images; the pick comes back to onActivityResult under
     * PICK_IMAGE.
     */
    private void showFileChooser()
    {
        Intent gal = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gal, PICK_IMAGE);
    }

    /**
     * Returns a new, filtered bitmap turned by angle degrees; a 90 or 270 degree turn swaps width
     * and height, e.g. 4000x3000 becomes 3000x4000.
     */
    public static Bitmap rotate(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * A scale of -1 mirrors the image along the chosen axis, and createBitmap places the mirrored
     * result back at 0,0 with the same size.
     */
    public static Bitmap flip(Bitmap src, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    //image rotation
    public Bitmap modifyOrientation(Bitmap bitmap, String image_absolute_path) throws IOException {
        // Reads the orientation tag from the file itself and falls back to normal when the tag is
        // missing.
        ExifInterface ei = new ExifInterface(image_absolute_path);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        // Only the three rotations and the two plain flips are handled; normal, transpose,
        // transverse and undefined values return the bitmap unchanged.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                bitmap = rotate(bitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap = rotate(bitmap, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmap = rotate(bitmap, 270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                bitmap = flip(bitmap, true, false);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                bitmap = flip(bitmap, false, true);
                break;
            default:
                return bitmap;
        }
        return bitmap;
    }

    // Uploads the file behind the given uri as a multipart request
    public void uploadMultipart(Uri filePath) {

        //getting the actual path of the image
        String path = FilePath.getPath(this, filePath);

        //Uploading code
        try {
            // A random id names this upload in the upload service. The file goes to
            // updateStudentTeacherProfilePic under finalUrl with "testimage.png" as its parameter
            // name, a notification and up to 2 retries, and with no id fields, unlike
            // postStudentPhoto. Any failure to build or start the request shows its message in a
            // toast.
            String uploadId = UUID.randomUUID().toString();

            //Creating a multi part request
            new MultipartUploadRequest(this, uploadId, CommunicationManager.finalUrl + "updateStudentTeacherProfilePic")
                    .addFileToUpload(path, "testimage.png") //Adding file
                    .setNotificationConfig(new UploadNotificationConfig())
                    .setMaxRetries(2)
                    .startUpload(); //Starting the upload

        } catch (Exception exc) {
            Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
