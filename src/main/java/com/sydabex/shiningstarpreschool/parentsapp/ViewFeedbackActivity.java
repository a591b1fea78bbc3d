/*
 * Loads the current student's feedback entries from the web API and lists them, and each row opens
 * a full-screen dialog showing the parent's comment, the teacher's reply and an optional image.
 * onCreate builds that single reusable dialog and, when online, calls getFeedbackList. The list
 * callback fills the ListView through FeedbackAdapter and may call clearNotification to reset the
 * server-side feedback count. Tapping a row whose parentstatus is "1" calls clearReplyCount for
 * that entry and sets the local flag to "0", so its badge disappears on redraw. School, branch,
 * year and student ids are all read from SharedValues.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.picasso.Picasso;

import java.util.List;

import models.FeedbackBean;
import models.ResponseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import support.RetrofitBuilder;
import support.SharedValues;
import support.WebApi;

public class ViewFeedbackActivity extends Activity {

    /**
     * Set from the response body in getFeedbackList, and FeedbackAdapter keeps a reference to this
     * same list instance.
     */
    List<FeedbackBean> feedbackBeanList;
    ListView feedbackListView;
    SharedValues sharedValues;
    /**
     * Created once in onCreate and reused for every tapped row; its four views are looked up once
     * and kept in the fields below, which the adapter's click handler fills.
     */
    private Dialog dialogConversation;
    TextView myCommentTextView, teacherCommentTextView;
    ImageView closeImageView, showTeacherImageView;
    CommunicationManager communicationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, and the custom header layout is
        // set only after the content view exists.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_view_feedback);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);

        sharedValues = SharedValues.getInstance(this);

        feedbackListView = (ListView) findViewById(R.id.feedbackListView);
        dialogConversation = new Dialog(ViewFeedbackActivity.this);
        dialogConversation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background and fullscreen flags let the dialog layout cover the whole
        // screen, together with the setLayout call made each time it is shown.
        dialogConversation.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogConversation.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogConversation.setContentView(R.layout.dialog_seenunsen);
        myCommentTextView = (TextView) dialogConversation.findViewById(R.id.parentCommentTextView);
        teacherCommentTextView = (TextView) dialogConversation.findViewById(R.id.teacherCommentTextView);
        closeImageView = (ImageView) dialogConversation.findViewById(R.id.closeImageView);
        showTeacherImageView = (ImageView) dialogConversation.findViewById(R.id.showTeacherImageView);
        // Back presses and outside taps do not dismiss the dialog, so the close image below is the
        // only way to close it.
        dialogConversation.setCancelable(false);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogConversation.dismiss();
            }
        });

        communicationManager=new CommunicationManager(this);
        // When offline, no request is made and the list stays empty.
        if (communicationManager.isOnline(this)) {
            getFeedbackList();
        } else {
            communicationManager.noNetwork();
        }
    }

    /**
     * Reads the four ids, shows a progress dialog and enqueues the list request asynchronously.
     * Both onResponse and onFailure dismiss the progress dialog, so it never stays up after the
     * call ends.
     */
    public void getFeedbackList() {

        String schoolid = sharedValues.getData(SharedValues.schoolId);
        String branchId = sharedValues.getData(SharedValues.branchId);
        String yearId = sharedValues.getData(SharedValues.yearId);
        String studId = sharedValues.getData(SharedValues.studentId);

        final ProgressDialog progressDialog = ProgressDialog.show(this, "Loading", "Please wait", false);
        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        WebApi webApi = retrofit.create(WebApi.class);
        Call<List<FeedbackBean>> responseListCall = webApi.mobileGetStudentFeedBackListByStudentId(schoolid, branchId, yearId, studId);
        responseListCall.enqueue(new Callback<List<FeedbackBean>>() {
            @Override
            public void onResponse(Call<List<FeedbackBean>> call, Response<List<FeedbackBean>> response) {
                // Only HTTP 200 counts as success. Any other code, such as 404 or 500, shows the
                // same "Record not found" toast as an empty list or a network failure.
                if(response.code()==200){
                    feedbackBeanList = response.body();
                    // The clear call runs only when the shared marker holds a real value, e.g.
                    // "3", and not "" or "0". It is enqueued separately and does not delay filling
                    // the list.
                    if(!ImageAdapter.FEEDBACK.equals("") && !ImageAdapter.FEEDBACK.equals("0")) {
                        clearNotification(schoolid, studId, branchId, yearId);
                    }else{
                        Log.e("", "onResponse: no need");
                    }
                    // An empty body list shows the toast instead of setting an adapter, so the
                    // ListView keeps no rows.
                    if(feedbackBeanList.size()>0) {
                        FeedbackAdapter feedbackAdapter = new FeedbackAdapter(ViewFeedbackActivity.this, android.R.layout.simple_list_item_1, feedbackBeanList);
                        feedbackListView.setAdapter(feedbackAdapter);
                    }else{
                        Toast.makeText(ViewFeedbackActivity.this, "Record not found", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(ViewFeedbackActivity.this, "Record not found", Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<FeedbackBean>> call, Throwable t) {
                Log.e("", "onFailure: "+t.getMessage() );
                Toast.makeText(ViewFeedbackActivity.this, "Record not found", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Asks the server to reset the "FeedBack_Box" notification count for this student. On HTTP 200
     * it logs the first response message and sets ImageAdapter.FEEDBACK to "", so later loads skip
     * this call. Failures are only logged.
     */
    public void clearNotification(String schoolid, String mStudentid, String branchid, String yearid) {
        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        WebApi webApi = retrofit.create(WebApi.class);
        Call<List<ResponseBean>> responseListCall = webApi.mobileClearNotificationCount(schoolid, mStudentid, branchid, yearid, "FeedBack_Box");

        responseListCall.enqueue(new Callback<List<ResponseBean>>() {
            @Override
            public void onResponse(Call<List<ResponseBean>> call, Response<List<ResponseBean>> response) {
                int resCode = response.code();
                List<ResponseBean> responseBeanList = response.body();
                Log.e("", "onResponse code: " + resCode);
                if (resCode == 200) {
                    String message = responseBeanList.get(0).getMessage();
                    Log.e("", "response message: " + message);
                    ImageAdapter.FEEDBACK = "";
                }
            }

            @Override
            public void onFailure(Call<List<ResponseBean>> call, Throwable t) {
                Log.e("failed", "yes "+t.getMessage()+" === "+t.toString());
            }
        });
    }

    /**
     * Tells the server that one feedback entry, identified by its sendfileid, has been seen, using
     * the stored school and year ids. The result is only logged. The row's local status is changed
     * by the caller, not here.
     */
    public void clearReplyCount(String sendFileId) {
        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        WebApi webApi = retrofit.create(WebApi.class);
        Call<List<ResponseBean>> responseListCall = webApi.mobileSeenFeedBakByIdForParent(sharedValues.getData(SharedValues.schoolId), sharedValues.getData(SharedValues.yearId), sendFileId);

        responseListCall.enqueue(new Callback<List<ResponseBean>>() {
            @Override
            public void onResponse(Call<List<ResponseBean>> call, Response<List<ResponseBean>> response) {
                int resCode = response.code();
                List<ResponseBean> responseBeanList = response.body();
                Log.e("", "onResponse code: " + resCode);
                if (resCode == 200) {
                    String message = responseBeanList.get(0).getMessage();
                    Log.e("", "response message: " + message);
                }
            }

            @Override
            public void onFailure(Call<List<ResponseBean>> call, Throwable t) {
                Log.e("failed", "yes "+t.getMessage()+" === "+t.toString());
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide animations to the transition away from this screen.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * The adapter holds the same list it was given, so setParentstatus changes made in the click
     * handler show up after notifyDataSetChanged.
     */
    public class FeedbackAdapter extends ArrayAdapter<FeedbackBean> {
        public List<FeedbackBean> feedbackBeanList;
        private Activity context;

        public FeedbackAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<FeedbackBean> objects) {
            super(context, resource, objects);

            this.feedbackBeanList = objects;
        }

        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            ViewHolder holder;
            // Views are inflated and looked up only for new rows. The BadgeView is attached to the
            // row's table layout once and reused through the ViewHolder when the row is recycled.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.feedback_custom, null);
                holder = new ViewHolder();
                holder.dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
                holder.rowTextView = (TextView) convertView.findViewById(R.id.row);
                holder.rowOneTextView = (TextView) convertView.findViewById(R.id.rowOne);
                holder.commentTextView = (TextView) convertView.findViewById(R.id.commentTextView);
                holder.countTV = (TextView) convertView.findViewById(R.id.countTV);
                holder.feedbackTableLayout = (TableLayout) convertView.findViewById(R.id.feedbackTableLayout);
                holder.badgeView = new BadgeView(ViewFeedbackActivity.this, holder.feedbackTableLayout);
                holder.badgeView.setBadgeBackgroundColor(Color.DKGRAY);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows are recycled, so the badge must be hidden explicitly in the else branch.
            // Otherwise a reused view would keep the previous row's badge.
            if(feedbackBeanList.get(position).getParentstatus().equals("1")) {
                holder.badgeView.setText("1");
                holder.badgeView.show();
            }else{
                holder.badgeView.hide();
            }

            // Rows alternate colors: positions 0, 2 and 4 get the first color, and 1, 3 and 5 get
            // the second.
            if(position%2 == 0) {
                holder.rowTextView.setBackgroundColor(Color.parseColor("#FFA500"));
                holder.rowOneTextView.setBackgroundColor(Color.parseColor("#FFA500"));
            }else{
                holder.rowTextView.setBackgroundColor(Color.parseColor("#1FBBA6"));
                holder.rowOneTextView.setBackgroundColor(Color.parseColor("#1FBBA6"));
            }

            holder.dateTextView.setText(feedbackBeanList.get(position).getAddedon());

            holder.commentTextView.setText(feedbackBeanList.get(position).getComment());

            // A new listener is set on every bind and captures this call's final position, so a
            // recycled view always acts on the row it currently shows.
            holder.feedbackTableLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only rows with status "1" call the server. The flag is set to "0" at once,
                    // without waiting for the response, so a second tap on the same row makes no
                    // further call and the redraw hides its badge.
                    if (feedbackBeanList.get(position).getParentstatus().equals("1")) {
                        clearReplyCount(feedbackBeanList.get(position).getSendfileid());
                        feedbackBeanList.get(position).setParentstatus("0");
                        notifyDataSetChanged();
                    }

                    // The dialog is shown first and then sized to match_parent in both directions
                    // so it fills the screen. Its text and image are filled in from this row
                    // afterwards.
                    dialogConversation.show();
                    dialogConversation.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    myCommentTextView.setText(feedbackBeanList.get(position).getComment());

                    // An empty reply is replaced by a fixed placeholder message, so the dialog
                    // never shows a blank teacher comment.
                    if (feedbackBeanList.get(position).getReplayComment().equals("")) {
                        teacherCommentTextView.setText("Teacher comment not available");
                    } else {
                        teacherCommentTextView.setText(feedbackBeanList.get(position).getReplayComment());
                    }

                    // An empty URL hides the image view entirely. Otherwise Picasso loads the
                    // image resized to 100 by 100, with no_icon shown while loading and if loading
                    // fails.
                    if (feedbackBeanList.get(position).getImageUrl().equals("")){
                        showTeacherImageView.setVisibility(View.GONE);
                    } else {
                        showTeacherImageView.setVisibility(View.VISIBLE);
                        Picasso.with(ViewFeedbackActivity.this).load(feedbackBeanList.get(position).getImageUrl())
                                .placeholder(R.drawable.no_icon).error(R.drawable.no_icon)
                                .resize(100, 100).into(showTeacherImageView);
                    }
                }
            });

            return convertView;
        }


        /**
         * Caches one row's views and is stored as that row's tag, so getView can reuse them
         * without calling findViewById again.
         */
        public class ViewHolder {
            TextView dateTextView, rowTextView, rowOneTextView;
            TextView commentTextView, countTV;
            TableLayout feedbackTableLayout;
            BadgeView badgeView;
        }
    }
}
