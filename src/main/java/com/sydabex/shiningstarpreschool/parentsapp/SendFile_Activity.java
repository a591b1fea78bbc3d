/*
 * Lets a parent type feedback, optionally pick any file through the system picker, and post both
 * as one multipart request. The picker's answer comes back in onActivityResult, which turns the
 * Uri into a path held in filePath. The send button checks for non-blank text and a connection
 * before postFeedback reads filePath and the stored school, branch and student ids. On success the
 * screen opens CustomDialog and closes itself; on any other outcome the text and file stay in
 * place for another try.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import models.ResponseBean;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import support.RetrofitBuilder;
import support.SharedValues;
import support.WebApi;

/**
 * The Feedback Box: sends a feedback text, with an optional picked file, to the school
 * (mobilePostFeedbackByParent); ViewFeedbackActivity lists it later with the school's reply.
 */
public class SendFile_Activity extends Activity implements ICommonUtilities {

    /**
     * onActivityResult matches this request code, so only this picker's answer can set the file.
     */
    static final int PICK_FILE_REQUEST = 1;
    EditText et_feedback;
    Button btn_choose_file, btn_send_feedback;
    TextView tv_file_name;
    Typeface mTypeFace;
    CommunicationManager mCommMgr;
    SharedValues sharedValues;
    // Path of the picked file; null sends the feedback without a file.
    String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_send_file);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);
        bindUiElements();

        btn_choose_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, PICK_FILE_REQUEST);
            }
        });

        btn_send_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so whitespace-only feedback counts as empty;
                // postFeedback sends the same trimmed text.
                if (et_feedback.getText().toString().trim().equals("")) {
                    Toast.makeText(SendFile_Activity.this, "Please enter your feedback.", Toast.LENGTH_SHORT).show();
                } else if (mCommMgr.isOnline(SendFile_Activity.this)) {
                    postFeedback();
                } else {
                    mCommMgr.noNetwork();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, leaves filePath and the shown file name as they
        // were.
        if (requestCode == PICK_FILE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = FilePath.getPath(this, data.getData());
            // FilePath.getPath returned no path, so filePath is now null and a send goes without a
            // file.
            if (filePath == null) {
                Toast.makeText(this, "This file cannot be attached.", Toast.LENGTH_SHORT).show();
            } else {
                tv_file_name.setText(new File(filePath).getName());
            }
        }
    }

    public void postFeedback() {
        // The dialog is indeterminate and not cancelable, so it stays until one of the two
        // callbacks dismisses it.
        final ProgressDialog mProgressDialog = ProgressDialog.show(this, getString(R.string.str_loading), getString(R.string.str_please_wait), true, false);
        MediaType text = MediaType.parse("text/plain");
        // Each text field is sent as its own text/plain part, and the ids are sent exactly as
        // SharedValues stores them.
        RequestBody schoolId = RequestBody.create(text, sharedValues.getData(SharedValues.schoolId));
        RequestBody branchId = RequestBody.create(text, sharedValues.getData(SharedValues.branchId));
        RequestBody studentId = RequestBody.create(text, sharedValues.getData(SharedValues.studentId));
        RequestBody feedback = RequestBody.create(text, et_feedback.getText().toString().trim());
        // With no picked file this part stays null and is passed to mobilePostFeedbackByParent
        // that way.
        MultipartBody.Part file = null;
        if (filePath != null) {
            File picked = new File(filePath);
            // The file goes under the form name "file" with its own name as the file name; its
            // bytes are read from disk when the request body is written.
            file = MultipartBody.Part.createFormData("file", picked.getName(), RequestBody.create(MediaType.parse("file/*"), picked));
        }

        WebApi webApi = RetrofitBuilder.getInstance().getRetrofit(CommunicationManager.finalUrl).create(WebApi.class);
        // enqueue runs the call off the main thread and delivers both callbacks on the main
        // thread, so they can touch the dialog, toasts and activity.
        webApi.mobilePostFeedbackByParent(schoolId, branchId, studentId, feedback, file).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                mProgressDialog.dismiss();
                ResponseBean responseBean = response.body();
                // Success needs all three conditions: status 200, a parsed body, and a message
                // equal to "success" in any letter case. Anything else shows the retry toast.
                if (response.code() == 200 && responseBean != null && "success".equalsIgnoreCase(responseBean.getMessage())) {
                    Intent intent = new Intent(SendFile_Activity.this, CustomDialog.class);
                    // The "DisplayMessage" extra tells CustomDialog which screen opened it.
                    intent.putExtra("DisplayMessage", "SendFile_Activity");
                    startActivity(intent);
                    // finish comes before overridePendingTransition, so the slide animates this
                    // screen closing.
                    finish();
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else {
                    Toast.makeText(SendFile_Activity.this, "Error occurred,please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                // Network errors and answers that cannot be parsed end here; the dialog is
                // dismissed first so the screen can be used again.
                mProgressDialog.dismiss();
                Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
                Toast.makeText(SendFile_Activity.this, "Error occurred,please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void bindUiElements() {
        mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        et_feedback.setTypeface(mTypeFace);
        tv_file_name = (TextView) findViewById(R.id.tv_file_name);
        tv_file_name.setTypeface(mTypeFace);
        btn_choose_file = (Button) findViewById(R.id.btn_choose_file);
        btn_choose_file.setTypeface(mTypeFace);
        btn_send_feedback = (Button) findViewById(R.id.btn_send_feedback);
        btn_send_feedback.setTypeface(mTypeFace);
        // The listeners set in onCreate use mCommMgr and sharedValues, and these exist only once
        // bindUiElements has run.
        mCommMgr = new CommunicationManager(this);
        sharedValues = SharedValues.getInstance(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
