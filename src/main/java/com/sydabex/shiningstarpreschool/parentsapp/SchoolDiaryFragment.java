/*
 * Shows a paged timeline of a student's diary entries, grouped by day, in a swipe-refreshable
 * list. Each fetched page is flattened into a shared static list: one date-heading row per day,
 * followed by that day's activity rows. ActivityAdapter draws both kinds of row from that list.
 * The scroll listener asks for the next page while currentCount has not passed serverCount.
 * Swipe-to-refresh and a local "Diary_Refresh" broadcast both go through refresh(), which resets
 * paging and reloads page 1. Activity rows can be liked or unliked on the server, and attachment
 * rows can be downloaded to external storage, ending in a system notification.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import models.ResponseBean;
import models.TimeLineParent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import support.RetrofitBuilder;
import support.SharedValues;
import support.WebApi;

/**
 * A Fragment whose paging state (loading, currentCount, serverCount, PrevListSize) is shared by
 * the scroll listener, refresh() and the timeline response callback. These must stay in step for
 * paging to advance.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SchoolDiaryFragment extends Fragment  {

    /**
     * Static, so every instance sees the same list. init() assigns a new list on each view
     * creation, and the adapter built there wraps that same object, so rows added here appear
     * after notifyDataSetChanged().
     */
    static ArrayList<ActivityCenterInfo> activityCenterInfoArrayList;
    /**
     * Counts getData() calls across all instances; it is only written to the log.
     */
    static int count = 0;
    String m_branchId;
    ImageView studentImageView;
    TextView tvNoRecords;
    String m_schoolId;
    String m_yearId;
    /**
     * Like request flag, "1" or "0". The click handler overwrites it before each request.
     */
    String flag = "1";
    private ListView mActivity_list;
    ActivityAdapter activityAdapter;
    TextView txt_StudentName;
    TextView txt_SchoolName;
    ProgressDialog m_progressDialog;
    String m_parentid;
    /**
     * Number of rows present after the last page that added rows. It is used to scroll back to
     * where the user was when a later page arrives.
     */
    private int PrevListSize = 0;
    /**
     * Set when the list bottom is reached. A response that adds rows is the only place that clears
     * it, so at most one page request is started per arrival at the bottom.
     */
    boolean loading = false;
    /**
     * One-based number of the next page to request. It goes up by one after each page that adds
     * rows.
     */
    int currentCount = 1;
    /**
     * Total page count reported in the first row of the list. It stays 0 until a page has arrived,
     * so the scroll listener fetches nothing before that and page 1 comes from refresh().
     */
    int serverCount = 0;
    SharedValues sharedValues;
    SwipeRefreshLayout swipeRefreshLayout;
    View footerView;
    MyReceiver myReceiver;
    private String SchoolName;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, binds views and the adapter through init(), then wires up scroll
        // paging, row clicks and swipe refresh.
        View converView = inflater.inflate(R.layout.activity_activity_center, container, false);
        init(converView);

        txt_SchoolName.setText(SchoolName);

        LayoutInflater inflaters = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflaters.inflate(R.layout.footer, null,false);
        mActivity_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.e("in scroll", "kk");
                // True when the last visible row is the last row of the list. It is also true for
                // an empty list, where 0 + 0 >= 0.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (!loading) {
                        loading = true;
                        // Example: serverCount 3. After page 1, currentCount is 2, then 3, then 4;
                        // at 4 the check fails and no further page is requested.
                        if (currentCount <= serverCount) {
                            getData(currentCount);
                        }
                    }
                }
                // if scrolled to top then enable swipe refresh layout
                if (firstVisibleItem == 0) {
                    swipeRefreshLayout.setEnabled(true);
                }
                // else disable the swipe refresh layout cause view is not scrolled to top
                else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
        // Heading rows ("true") ignore clicks. Activity rows open the detail screen, passing every
        // field the screen needs as extras.
        mActivity_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> Parent, View view, int position, long id) {

                if (activityCenterInfoArrayList.get(position).getIsOnlyDate().equals("false")) {
                    Intent viewIntent = new Intent(getActivity(), ActivityCenterDetailActivity.class);
                    viewIntent.putExtra("ActivityId", activityCenterInfoArrayList.get(position).getActivityId());
                    viewIntent.putExtra("ActivityName", activityCenterInfoArrayList.get(position).getActivityName());
                    viewIntent.putExtra("Date", activityCenterInfoArrayList.get(position).getDate());
                    viewIntent.putExtra("Desc", activityCenterInfoArrayList.get(position).getActivityText());
                    viewIntent.putExtra("Rating", activityCenterInfoArrayList.get(position).getRating_Count());
                    viewIntent.putExtra("Islike", activityCenterInfoArrayList.get(position).getIsLike());
                    viewIntent.putExtra("Attachment", activityCenterInfoArrayList.get(position).getAttachment());
                    viewIntent.putExtra("File", activityCenterInfoArrayList.get(position).getFile_text_type());
                    viewIntent.putExtra("time", activityCenterInfoArrayList.get(position).getTime());
                    viewIntent.putExtra("wakeuptime", activityCenterInfoArrayList.get(position).getWakeupTime());
                    viewIntent.putExtra("Food_Percentage", activityCenterInfoArrayList.get(position).getFood_Percentage());
                    startActivity(viewIntent);
                }

            }
        });

        // The swipe spinner is stopped at once, because mobileGetTimelineDateByParentId shows its
        // own progress dialog while the reload runs.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                refresh();
            }
        });


        return converView;
    }

    /**
     * Binds views and state in one step. Because the list is replaced here, any rows from an
     * earlier view of this fragment are dropped.
     */
    private void init(View converView) {
        activityCenterInfoArrayList = new ArrayList<ActivityCenterInfo>();
        mActivity_list = (ListView) converView.findViewById(R.id.lv_activity);
        sharedValues = SharedValues.getInstance(getActivity());
        // The header text is filled from the stored classDivision value.
        SchoolName = sharedValues.getData(SharedValues.classDivision);
        txt_StudentName = (TextView) converView.findViewById(R.id.txt_studentName);
        txt_SchoolName = (TextView) converView.findViewById(R.id.txt_schoolName);
        studentImageView = (ImageView) converView.findViewById(R.id.pic);
        tvNoRecords = (TextView) converView.findViewById(R.id.tvNoRecords);
        swipeRefreshLayout = (SwipeRefreshLayout)converView. findViewById(R.id.swipeRefreshLayout);
        activityAdapter = new ActivityAdapter(getActivity(), android.R.layout.simple_list_item_1, activityCenterInfoArrayList);
        mActivity_list.setAdapter(activityAdapter);
        activityAdapter.notifyDataSetChanged();
    }


    /**
     * Treats the list as scrolled to its end only when the last visible child's bottom edge is
     * within the list's height and no page is loading. Example: first 5, visible 5, total 10 gives
     * 5 + 5 == 10.
     */
    protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean lastItem = (firstVisibleItem + visibleItemCount == totalItemCount
                && mActivity_list.getChildAt(visibleItemCount - 1) != null && mActivity_list
                .getChildAt(visibleItemCount - 1).getBottom() <= mActivity_list.getHeight());

        Log.e("teacherCommentListView count" + mActivity_list.getCount(),
                "teacherCommentListView size"
                        + activityCenterInfoArrayList.size());
        Log.e("loading", !loading + "");
        return lastItem && !loading;
    }


    /**
     * Re-reads the ids from SharedValues on every call, so a change to the stored student or
     * school takes effect on the next page request.
     */
    private void getData(int page) {
        m_parentid = sharedValues.getData(SharedValues.studentId);
        m_schoolId = sharedValues.getData(SharedValues.schoolId);
        m_yearId = sharedValues.getData(SharedValues.yearId);
        m_branchId = sharedValues.getData(SharedValues.branchId);
        Log.i("Counter...", String.valueOf(++count));

        mobileGetTimelineDateByParentId(m_schoolId, m_yearId, m_parentid, String.valueOf(page));

    }

    /**
     * The local dialog shadows the field of the same name, and the callbacks dismiss this local one
     * (an answer that comes after the host activity is gone, whose window took the dialog along, is
     * dropped). It is indeterminate and cannot be cancelled by the user.
     */
    public void mobileGetTimelineDateByParentId(String schoolId, String yearId, String parentid, String pageNumber) {
        final ProgressDialog m_progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.str_please_wait),
                getResources().getString(R.string.str_loading), true, false);
        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        // Retrofit is obtained for CommunicationManager.finalUrl, so the request goes to that base
        // address. requestUrl below is only built for logging.
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        WebApi webApi = retrofit.create(WebApi.class);
        Call<List<TimeLineParent>> listCall = webApi.mobileGetTimelinedatebyParentId(schoolId, yearId,
                parentid, pageNumber);
        String requestUrl = CommunicationManager.finalUrl + "Mobile_getTimelinedatebyParentId?schoolid=" + schoolId + "&yearId=" + yearId + "&parentid=" + parentid + "&pagenumber=" + pageNumber;
        Log.e("", "schoolId: " + requestUrl);
        // Each day in the response is appended as one heading row plus one row per entry. Example:
        // days with 3 and 2 entries add 2 + 3 + 2 = 7 rows. Rows are appended, not replaced, so
        // refresh() has to clear the list first.
        listCall.enqueue(new Callback<List<TimeLineParent>>() {
            @Override
            public void onResponse(Call<List<TimeLineParent>> call, Response<List<TimeLineParent>> response) {
                if (getActivity() == null) return;
                try {
                    int resCode = response.code();
                    List<TimeLineParent> responseBeanList = response.body();
                    Log.e("", "onResponse code: " + resCode);
                    Log.e("", "onResponse: " + responseBeanList);
                    // Dismissed before any branch, so every outcome of a received response clears it.
                    m_progressDialog.dismiss();
                    if (resCode == 200) {
                        // A 200 response with a null body throws here and ends in the catch block,
                        // which shows the empty-state text.
                        if (responseBeanList.size() > 0) {
                            for (TimeLineParent timeLineParent : responseBeanList) {
                                List<TimeLineParent.LstBean> lstBeen = timeLineParent.getList();
                                String date = timeLineParent.getReportdate();
                                String sName = timeLineParent.getStudentname();
                                String sPic = timeLineParent.getStudentpic();
                                int totPageCount = timeLineParent.getTotal_pagecount();

                                ActivityCenterInfo info1 = new ActivityCenterInfo();
                                info1.setDate(date);
                                info1.setStudentName(sName);
                                info1.setStudentPic(sPic);
                                info1.setTotalPageCount(String.valueOf(totPageCount));
                                info1.setIsOnlyDate("true");
                                // The heading row carries the day's date, the student name and
                                // picture, and the total page count. Activity rows carry the date
                                // too, so the detail screen can receive it.
                                activityCenterInfoArrayList.add(info1);

                                for (TimeLineParent.LstBean lstBean : lstBeen) {
                                    ActivityCenterInfo info = new ActivityCenterInfo();
                                    info.setActivityName(lstBean.getActivityname());
                                    info.setIsLike(lstBean.getIslike());
                                    info.setIcon(lstBean.getIcon());
                                    info.setActivityText(lstBean.getActivitytext());
                                    info.setActivityId(lstBean.getActivityid());
                                    info.setTemplateId(lstBean.getTemplateId());
                                    info.setRating_Count(lstBean.getRating_count());
                                    info.setAttachment(lstBean.getAttachment());
                                    info.setTime(lstBean.getTime());
                                    info.setWakeupTime(lstBean.getWakeupTime());
                                    info.setDate(date);
                                    info.setIsOnlyDate("false");
                                    info.setFile_text_type(lstBean.getFile_text_type());
                                    info.setFood_Percentage(lstBean.getFood_Percentage());
                                    activityCenterInfoArrayList.add(info);
                                }
                            }
                            // The school diary badge on GridViewActivity1 is hidden whenever
                            // ImageAdapter.EVALA is "0" or empty.
                            if(ImageAdapter.EVALA.equals("0") || ImageAdapter.EVALA.equals("")){
                                GridViewActivity1.badgeSchoolDiary.hide();
                            }

                            Log.e("activityCenterInfoArrayList", "" + activityCenterInfoArrayList.size());
                            if (activityCenterInfoArrayList.size() > 0) {
                                tvNoRecords.setVisibility(View.GONE);
                                // The student name is taken from row 0, which is always a heading
                                // row, because each day is added heading first.
                                txt_StudentName.setText(activityCenterInfoArrayList.get(0).getStudentName());
                                Log.e("student Pic", activityCenterInfoArrayList.get(0).getStudentPic());
                                loading = false;
                                // A later page keeps the last row of the earlier ones, which the
                                // user scrolled to, at the top; PrevListSize still holds their count.
                                if (currentCount > 1) {
                                    mActivity_list.setSelection(PrevListSize - 1);
                                }
                                PrevListSize = activityCenterInfoArrayList.size();
                                activityAdapter.notifyDataSetChanged();
                                // The total page count is re-read from the first row after every
                                // page. A value that is not numeric throws, and the catch block
                                // shows the empty-state text.
                                serverCount = Integer.parseInt(activityCenterInfoArrayList.get(0).getTotalPageCount());
                                currentCount++;

                            } else {
                                tvNoRecords.setVisibility(View.VISIBLE);
                            }

                        } else {
                            tvNoRecords.setVisibility(View.VISIBLE);
                        }
                    } else {

                        tvNoRecords.setVisibility(View.VISIBLE);

                    }
                } catch (Exception e) {
                    m_progressDialog.dismiss();
                    e.printStackTrace();
                    tvNoRecords.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onFailure(Call<List<TimeLineParent>> call, Throwable t) {
                // On a network failure, loading stays set and currentCount is unchanged.
                if (getActivity() == null) return;
                m_progressDialog.dismiss();
                tvNoRecords.setVisibility(View.VISIBLE);

                Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());

            }
        });
    }

    /**
     * This function crops the Bitmap into a 230x230 circle.
     *
     * @param bitmap of type Bitmap.
     * @return Bitmap.
     */
    public Bitmap getCroppedBitmap(Bitmap bitmap) {
        // The output is always 230x230. The whole source is scaled into it, so a non-square source
        // is stretched, not cropped to its centre.
        Bitmap output = Bitmap.createBitmap(230, 230,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, 230, 230);
        final Rect rect1 = new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight());

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent, so pixels outside the circle stay clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Draws the mask: a circle of radius 115 centred at (115,115), touching all four edges of
        // the square.
        canvas.drawCircle(115, 115, 115, paint);
        // With SRC_IN, the bitmap drawn next is kept only where the circle's pixels are, which
        // gives the round shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect1, rect, paint);
        return output;

    }

    /**
     * Builds the same heading-plus-entries row layout from a raw JSON string, but clears the list
     * first instead of appending. A missing key makes getString throw, which ends parsing with the
     * rows built so far still kept. The adapter is not told about the changes here.
     */
    private void parsing_mobileEventDetail(String result) {
        Log.e("Result", result);
        try {
            JSONObject jsonObject = new JSONObject(result);

            JSONArray JTemplateList = jsonObject.getJSONArray("TemplateList");
            activityCenterInfoArrayList.clear();
            for (int i = 0; i < JTemplateList.length(); i++) {

                JSONObject ActivityReporJobj = JTemplateList.getJSONObject(i);
                JSONArray ReportArray = ActivityReporJobj.getJSONArray("lst");
                String date = ActivityReporJobj.getString("reportdate");
                Log.e("date", date);
                ActivityCenterInfo info1 = new ActivityCenterInfo();
                info1.setDate(date);
                info1.setStudentName(ActivityReporJobj.getString("studentname"));
                info1.setStudentPic(ActivityReporJobj.getString("studentpic"));
                // Here the page count is stored as the raw JSON string, whereas the Retrofit path
                // converts an int to text.
                info1.setTotalPageCount(ActivityReporJobj.getString("total_pagecount"));
                info1.setIsOnlyDate("true");
                activityCenterInfoArrayList.add(info1);

                for (int j = 0; j < ReportArray.length(); j++) {
                    JSONObject jObInfo = ReportArray.getJSONObject(j);

                    ActivityCenterInfo info = new ActivityCenterInfo();
                    info.setActivityName(jObInfo.getString("activityname"));
                    info.setIsLike(jObInfo.getString("islike"));
                    info.setIcon(jObInfo.getString("icon"));
                    info.setActivityText(jObInfo.getString("activitytext"));
                    info.setActivityId(jObInfo.getString("activityid"));
                    info.setTemplateId(jObInfo.getString("TemplateId"));
                    info.setRating_Count(jObInfo.getString("rating_count"));
                    info.setAttachment(jObInfo.getString("attachment"));
                    info.setTime(jObInfo.getString("time"));
                    info.setWakeupTime(jObInfo.getString("WakeupTime"));
                    info.setDate(date);
                    info.setIsOnlyDate("false");
                    info.setFile_text_type(jObInfo.getString("file_text_type"));
                    info.setFood_Percentage(jObInfo.getString("Food_Percentage"));
                    activityCenterInfoArrayList.add(info);


                }


                Log.e("i", "" + i);

            }


        } catch (JSONException e1) {

            e1.printStackTrace();
        }
    }


    /**
     * Resets paging and empties the shared list (telling the adapter), then asks for page 1
     * directly, bypassing the scroll listener's page check.
     */
    public void refresh() {
        Log.i("Refresh", "YES");
        // loading is not cleared here. The response that adds rows clears it, so the scroll
        // listener stays quiet while page 1 loads.
        currentCount =1;
        serverCount=0;
        activityCenterInfoArrayList.clear();
        activityAdapter.notifyDataSetChanged();
        getData(currentCount);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so refresh broadcasts only act while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is made on each resume, so the one unregistered in onPause is always the
        // one registered last.
        myReceiver = new MyReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myReceiver, new IntentFilter("Diary_Refresh"));
        try {
            // Redraws rows whose data changed while the fragment was paused, for example a like
            // made elsewhere.
            activityAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any local broadcast matching "Diary_Refresh" reloads the timeline from page 1.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();

        }
    }



    /**
     * Renders the two row types from the list it was built with, which is the fragment's shared
     * list. The isOnlyDate value selects the type: "true" for a date heading, "false" for an
     * activity.
     */
    private class ActivityAdapter extends ArrayAdapter<ActivityCenterInfo> {

        Context context;
        ArrayList<ActivityCenterInfo> MainEvalList;

        /**
         * The list object passed in is the one the fragment adds to, so MainEvalList and the
         * fragment's field see the same rows.
         */
        public ActivityAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull ArrayList<ActivityCenterInfo> mainEvalList) {
            super(context, resource, mainEvalList);
            this.context = context;
            this.MainEvalList = mainEvalList;
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard holder reuse: the views are looked up once per inflated row and stored as
            // its tag, and recycled rows read them back from the tag.
            View tempView = convertView;
            ViewHolder holder;
            if (tempView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                tempView = inflater.inflate(R.layout.eval_detail_row, null);
                holder = new ViewHolder();
                holder.txt_headingDate = (TextView) tempView.findViewById(R.id.txt_date);
                holder.txt_activity_title = (TextView) tempView.findViewById(R.id.activity_title);
                holder.txt_description = (TextView) tempView.findViewById(R.id.activity_descrption);
                holder.img_activity = (ImageView) tempView.findViewById(R.id.activity_img);
                holder.img_head = (ImageView) tempView.findViewById(R.id.img_head);
                holder.img_Like = (ImageView) tempView.findViewById(R.id.like_img);
                holder.ratingBar = (RatingBar) tempView.findViewById(R.id.ratingbar);
                holder.txt_time = (TextView) tempView.findViewById(R.id.activity_time);
                holder.ll_date = (LinearLayout) tempView.findViewById(R.id.ll_daterow);
                holder.ll_act = (LinearLayout) tempView.findViewById(R.id.ll_activityrow);
                holder.ivDownload = (ImageView) tempView.findViewById(R.id.ivDownload);
                tempView.setTag(holder);
            } else {
                holder = (ViewHolder) tempView.getTag();
            }
            // Row backgrounds alternate by list position, counting heading rows. Example: activity
            // rows at positions 1 and 2 get grey and white.
            if (position % 2 == 0) {
                holder.ll_act.setBackgroundColor(Color.WHITE);
            } else {
                holder.ll_act.setBackgroundColor(Color.parseColor("#D9D6D6"));
            }

            if (MainEvalList.get(position).getIsOnlyDate().equals("true")) {
                holder.ll_date.setVisibility(View.VISIBLE);
                holder.ll_act.setVisibility(View.GONE);
                holder.txt_headingDate.setVisibility(View.VISIBLE);
                holder.img_head.setVisibility(View.VISIBLE);
                // The server date must be in "MMM dd, yyyy" form, with English month names. If
                // parsing fails, the heading keeps whatever text the recycled view last had.
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
                String date = MainEvalList.get(position).getDate();
                try {
                    Date d = sdf.parse(date);
                    // The output formats use the device's default locale. Example: "Mar 05, 2017"
                    // becomes "March" followed by "05, 2017" in blue.
                    SimpleDateFormat sdMonth = new SimpleDateFormat("MMMM");
                    String month = sdMonth.format(d);
                    SimpleDateFormat sdDay = new SimpleDateFormat("dd");
                    String day = sdDay.format(d);
                    SimpleDateFormat sdYear = new SimpleDateFormat("yyyy");
                    String year = sdYear.format(d);
                    holder.txt_headingDate.setText(Html.fromHtml(month + " <font color='blue'>" + day + ", " + year + "</font>"));
                    Log.e("Month", month);
                } catch (ParseException e1) {

                    e1.printStackTrace();
                }

                holder.txt_activity_title.setVisibility(View.GONE);
                holder.txt_description.setVisibility(View.GONE);
                holder.img_activity.setVisibility(View.GONE);
                holder.img_Like.setVisibility(View.GONE);
                holder.ratingBar.setVisibility(View.GONE);
                holder.txt_time.setVisibility(View.GONE);
                // The first heading in the list gets the top calendar image, and every later
                // heading gets the middle one.
                if (position == 0) {
                    holder.img_head.setImageResource(R.drawable.topcal);
                } else {
                    holder.img_head.setImageResource(R.drawable.midcal);
                }


            } else {
                // Every visibility is set again in this branch, because a recycled view may last
                // have shown a heading.
                holder.ll_date.setVisibility(View.GONE);
                holder.ll_act.setVisibility(View.VISIBLE);
                holder.txt_headingDate.setVisibility(View.GONE);
                holder.img_activity.setVisibility(View.VISIBLE);
                holder.img_head.setVisibility(View.GONE);
                holder.txt_activity_title.setVisibility(View.VISIBLE);
                holder.txt_activity_title.setText(MainEvalList.get(position).getActivityName());
                holder.txt_time.setVisibility(View.VISIBLE);
                holder.txt_time.setText(MainEvalList.get(position).getTime());
                if (MainEvalList.get(position).getActivityText().equals("")) {
                    holder.txt_description.setVisibility(View.GONE);
                } else {
                    holder.txt_description.setVisibility(View.VISIBLE);
                    holder.txt_description.setText(MainEvalList.get(position).getActivityText());
                }

                holder.img_Like.setVisibility(View.VISIBLE);
                // The comparison is exact and case-sensitive, so only "True" shows the active like
                // icon.
                if (MainEvalList.get(position).getIsLike().equals("True")) {
                    holder.img_Like.setImageResource(R.drawable.bluelike_active);
                } else {
                    holder.img_Like.setImageResource(R.drawable.graylike_inactive);
                }
                if (MainEvalList.get(position).getActivityName().equals("Activities")) {


                    // Stars show only for "Activities" rows with a non-"0" count. Example: "3"
                    // shows three stars, and the value must parse as a float.
                    String rating = MainEvalList.get(position).getRating_Count();
                    if (!rating.equals("0")) {
                        holder.ratingBar.setVisibility(View.VISIBLE);
                        holder.ratingBar.setRating(Float.parseFloat(rating));
                    } else {
                        holder.ratingBar.setVisibility(View.GONE);
                    }
                    holder.img_activity.setImageResource(R.drawable.activity_connect);
                    holder.ivDownload.setVisibility(View.INVISIBLE);

                } else if (MainEvalList.get(position).getActivityName().equals("Attachment")) {

                    holder.ratingBar.setVisibility(View.GONE);
                    holder.img_activity.setImageResource(R.drawable.attachment);
                    holder.txt_description.setVisibility(View.VISIBLE);
                    holder.ivDownload.setVisibility(View.VISIBLE);
                    String get_attachment = MainEvalList.get(position).getAttachment();

                    // Shows the file extension, dot included. Example: "uploads\\report.pdf" shows
                    // ".pdf". The attachment must contain a dot, otherwise substring gets -1 and
                    // throws.
                    holder.txt_description.setText(get_attachment.substring(get_attachment.lastIndexOf(".")));


                } else if (MainEvalList.get(position).getActivityName().equals("Naps")) {
                    holder.ratingBar.setVisibility(View.GONE);
                    holder.ivDownload.setVisibility(View.INVISIBLE);
                    holder.img_activity.setImageResource(R.drawable.naps_connect);

                } else if (MainEvalList.get(position).getActivityName().equals("Note")) {
                    holder.ratingBar.setVisibility(View.GONE);
                    holder.ivDownload.setVisibility(View.INVISIBLE);
                    holder.img_activity.setImageResource(R.drawable.note_connect);

                } else if (MainEvalList.get(position).getActivityName().equals("Food")) {
                    holder.ratingBar.setVisibility(View.GONE);
                    holder.ivDownload.setVisibility(View.INVISIBLE);
                    holder.img_activity.setImageResource(R.drawable.food_connect);

                } else if (MainEvalList.get(position).getActivityName().equals("Moods")) {
                    holder.ratingBar.setVisibility(View.GONE);
                    holder.ivDownload.setVisibility(View.INVISIBLE);
                    holder.img_activity.setImageResource(R.drawable.mood_connect);

                } else if (MainEvalList.get(position).getActivityName().equals("Medications")) {
                    holder.ratingBar.setVisibility(View.GONE);
                    holder.ivDownload.setVisibility(View.INVISIBLE);
                    holder.img_activity.setImageResource(R.drawable.medications_connect);

                } else {
                    holder.img_activity.setImageResource(R.drawable.activity_connect);
                    holder.ivDownload.setVisibility(View.INVISIBLE);
                }

                // A new listener is set on every bind, capturing this position, so a recycled view
                // never acts on the row it showed before.
                holder.img_Like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        m_schoolId = sharedValues.getData(SharedValues.schoolId);
                        // flag is a fragment field, so the response callback reads the copy
                        // taken for this request. "0" unlikes a liked row and "1" likes it.
                        if (MainEvalList.get(position).getIsLike().equals("True")) {

                            flag = "0";

                        } else {
                            flag = "1";

                        }

                        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
                        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
                        WebApi webApi = retrofit.create(WebApi.class);
                        // Freezes the flag for this request, because another click can overwrite
                        // the field before the reply arrives.
                        final String sentFlag = flag;
                        Call<List<ResponseBean>> listCall = webApi.mobileLikeUnlikeTimeline(m_schoolId, MainEvalList.get(position).getActivityId(), flag);
                        String requestUrl = "http://api.preschool.example/api/Mobile_LikeUnlikeTimeline?schoolid=" + m_schoolId + "&Activityid=" + MainEvalList.get(position).getActivityId() + "&flag=" + flag;
                        listCall.enqueue(new Callback<List<ResponseBean>>() {
                            @Override
                            public void onResponse(Call<List<ResponseBean>> call, Response<List<ResponseBean>> response) {
                                try {
                                    int resCode = response.code();
                                    List<ResponseBean> responseBeanList = response.body();
                                    Log.e("", "onResponse code: " + resCode);
                                    if (resCode == 200) {
                                        // Only a 200 response whose first entry reports "success"
                                        // updates the row. In that case the local like state is
                                        // flipped and the list redrawn, without reloading from the
                                        // server.
                                        if (responseBeanList.size() > 0 && responseBeanList.get(0).getMessage().equals("success")) {

                                            if (sentFlag.equals("0")) {
                                                MainEvalList.get(position).setIsLike("False");
                                            } else {
                                                MainEvalList.get(position).setIsLike("True");
                                            }

                                            ActivityAdapter.this.notifyDataSetChanged();
                                        }

                                    }
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<List<ResponseBean>> call, Throwable t) {

                                Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());

                            }
                        });
                    }
                });

                holder.ivDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The saved name is the folder-name resource followed by the text after
                        // the last backslash. Example: with folder name F and "x\\y\\report.pdf",
                        // the file is "Freport.pdf".
                        String fileName = getResources().getString(R.string.str_attachment_folder_name) + MainEvalList.get(position).getAttachment().substring(MainEvalList.get(position).getAttachment().lastIndexOf("\\") + 1);
                        // The folder sits at the root of external storage and is created, with any
                        // parent folders, if it is missing.
                        final File directoryFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.str_attachment_folder_name));
                        if (!directoryFile.exists()) {
                            directoryFile.mkdirs();
                        }
                        final File target = new File(directoryFile, fileName);

                        final ProgressDialog prgDialog;
                        prgDialog = new ProgressDialog(getActivity());
                        prgDialog.setMessage("Downloading. Please wait...");
                        prgDialog.setIndeterminate(false);
                        prgDialog.setMax(100);
                        prgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        prgDialog.setCancelable(false);
                        // AQuery drives the horizontal 0-100 dialog with download progress. The
                        // dialog is not cancellable, so it stays up until the download ends.
                        AQuery aQuery = new AQuery(getActivity()).progress(prgDialog);
                        // The server path is trimmed, and its backslashes are turned into slashes,
                        // to form the URL.
                        aQuery.download(MainEvalList.get(position).getAttachment().trim().replace("\\", "/"), target, new AjaxCallback<File>() {
                            @Override
                            public void callback(String url, File object, AjaxStatus status) {
                                super.callback(url, object, status);
                                // A null file means the download failed, and only a short toast is
                                // shown.
                                if (object != null) {
                                    Toast.makeText(getActivity(), "Download Completed. File downloaded to path - storage/" + getResources().getString(R.string.str_attachment_folder_name), Toast.LENGTH_LONG).show();
                                    AppConstant.showFilesInGallery(getActivity(), object);

                                    int icon = R.drawable.app_icon;
                                    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                    Intent intent = new Intent();
                                    intent.setAction(android.content.Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(target), "*/*");
                                    // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier
                                    // pending intent from this code, so only the newest download
                                    // can be opened from it.
                                    PendingIntent pendingIntent = PendingIntent.getActivity(ActivityAdapter.this.context,
                                            0, intent,
                                            PendingIntent.FLAG_CANCEL_CURRENT);

                                    NotificationCompat.Builder myNotification = new NotificationCompat.Builder(getActivity());
                                    myNotification
                                            .setSmallIcon(icon)
                                            .setContentTitle(getString(R.string.app_name))
                                            .setContentText("File saved in " + getString(R.string.str_attachment_folder_name) + " folder")
                                            .setAutoCancel(true)
                                            .setSound(uri);
                                    myNotification.setContentIntent(pendingIntent);

                                    NotificationManager mNotificationManager =
                                            (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

                                    Notification note = myNotification.build();
                                    // Vibration and default sound are added to the builder's
                                    // settings.
                                    note.defaults |= Notification.DEFAULT_VIBRATE;
                                    note.defaults |= Notification.DEFAULT_SOUND;

                                    // Notification id 0 is fixed, so each finished download
                                    // replaces the previous download notification.
                                    mNotificationManager.notify(0, note);

                                } else {
                                    Toast.makeText(getActivity(), "Download Failed", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                });


            }


            return tempView;
        }

        /**
         * Holds the looked-up views of one inflated row. It is stored as the row's tag so recycled
         * rows skip findViewById.
         */
        private class ViewHolder {
            public ImageView img_head;
            public TextView txt_activity_title;
            public TextView txt_description;
            public ImageView img_activity;
            public TextView txt_headingDate;
            public ImageView img_Like;
            public RatingBar ratingBar;
            public TextView txt_time;
            public LinearLayout ll_date;
            public LinearLayout ll_act;
            public ImageView ivDownload;
        }
    }
}
