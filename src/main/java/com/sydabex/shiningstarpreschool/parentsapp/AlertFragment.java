/*
 * Lists a student's alerts for a date window and opens a tapped one in AlertDetailsActivity.
 * Downloads go through Retrofit with the school, branch, year and student ids from shared
 * preferences and the currentDate to lastDate window. Swipe-to-refresh, the view-previous button
 * and refresh() all start a download, and each download replaces studentAlertBeanList and the
 * adapter. Tapping an unseen item also reports it as seen to the server, and the local flag flips
 * on success. While the fragment is resumed, an "Alert_Refresh" local broadcast calls refresh(),
 * which downloads only when the CALL_TYPE argument is "RECENT"; when offline, each trigger shows a
 * toast and finishes the host activity.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import models.ResponseBean;
import models.StudentAlertBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import support.RetrofitBuilder;
import support.WebApi;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AlertFragment extends Fragment {

    SharedPreferences sharedPref;
    CommunicationManager cmMgr;
    Typeface mTypeFace;
    ProgressDialog m_progressDialog;
    DataSynchronizer m_dataSynchronizer;
    DatabaseManager m_dbMgr;
    CustomListAlertAdapter customListAlertAdapter;
    List<StudentAlertBean.TableBean> studentAlertBeanList;
    /**
     * Re-read from preferences at the start of every request, falling back to "0" when unset.
     */
    String mStudentid = "";

    /**
     * These hold the tapped item's values just before they are copied into the Intent.
     * updateIsseen also reads alertId from here, so it must be assigned before that call.
     */
    String mCategoryName = "", mAddedon = "", mComment = "", mPostedBy = "", mTitle = "";
    int alertId;
    ListView alertListView;
    Button btnViewPrevious;

    TextView tv_report;
    /**
     * Set from the CALL_TYPE argument, so the fragment must be created with an arguments bundle.
     * refresh() acts only when this is "RECENT".
     */
    String readString;
    /**
     * currentDate is the window start (the past date) and lastDate the end (today), both
     * yyyy-MM-dd. They are sent as Sdate and Edate.
     */
    String currentDate = "", lastDate = "";
    SwipeRefreshLayout swipeRefreshLayout;
    MyReceiver myReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.alert_fragment, container, false);
        readString = getArguments().getString("CALL_TYPE");

        bindUiElements(convertView);

        Date cuttent_date = new Date();
        // Fifteen days is 1000*60*60*24*15 = 1,296,000,000 ms. That is below the int maximum of
        // 2,147,483,647, so int arithmetic is enough here.
        Date past_date = new Date((cuttent_date.getTime() - 1000 * 60 * 60 * 24 * 15)); // 15 days before current date
        DateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

        currentDate = sf.format(past_date);
        lastDate = sf.format(cuttent_date);

        // The no-records text stays hidden until a download comes back empty or fails.
        tv_report.setVisibility(View.GONE);
        alertListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                mCategoryName = studentAlertBeanList.get(pos).getCategoryname();
                mAddedon = studentAlertBeanList.get(pos).getAddedOn1();
                mComment = studentAlertBeanList.get(pos).getComment();
                mPostedBy = studentAlertBeanList.get(pos).getPostedBy();
                mTitle = studentAlertBeanList.get(pos).getCategoryname();
                alertId = studentAlertBeanList.get(pos).getAlertid();

                // Only unseen items ("0") trigger the server update. The details screen opens at
                // once either way, without waiting for the reply.
                if (studentAlertBeanList.get(pos).getIsseen().equals("0")) {
                    //0 means not seen so update this to one
                    updateIsseen(pos);
                }
                Intent intent = new Intent(getActivity(), AlertDetailsActivity.class);
                intent.putExtra("mCategoryName", mCategoryName);
                intent.putExtra("mAddedon", mAddedon);
                intent.putExtra("mComment", mComment);
                intent.putExtra("mPostedBy", mPostedBy);
                intent.putExtra("mTitle", mTitle);
                // An empty teacherPic makes the details screen fall back to its default picture.
                intent.putExtra("teacherPic", "");

                startActivity(intent);
            }
        });

        //View All Alerts Button
        btnViewPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date cuttent_date = new Date();
                // A year is 31,536,000,000 ms, past the int range, so the 1000L literal forces
                // long math; in int the product would wrap and give a wrong date.
                Date past_date = new Date((cuttent_date.getTime() - 1000L * 60 * 60 * 24 * 365)); // one year before current date
                DateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

                // The wider window stays in these fields, so later swipe or broadcast refreshes
                // also fetch the full year.
                currentDate = sf.format(past_date);
                lastDate = sf.format(cuttent_date);

                if (cmMgr.isOnline(getActivity())) {
                    downloadStudentAlert();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            }
        });


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once because downloadStudentAlert shows its own
                // blocking progress dialog.
                swipeRefreshLayout.setRefreshing(false);
                if (cmMgr.isOnline(getActivity())) {
                    downloadStudentAlert();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            }
        });

        alertListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe-to-refresh is enabled only while the first row is visible, so scrolling
                // back up through the list is not taken as a refresh pull.
                if (firstVisibleItem == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        return convertView;
    }


    /**
     * Reports one alert as seen. It sends the alertId field set by the click handler, and uses
     * position only to update the local item. The local flag changes only after a 200 reply whose
     * first entry's message is "success"; any other reply or a failure just leaves it and, on
     * failure, logs.
     */
    public void updateIsseen(final int position) {
        String schoolid = sharedPref.getString("SchoolId", "0");
        mStudentid = sharedPref.getString("StudentId", "0");
        final RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        WebApi webApi = retrofit.create(WebApi.class);

        Call<List<ResponseBean>> listCall = webApi.mobileSeenAlertByStudentId(schoolid, mStudentid, alertId);
        listCall.enqueue(new Callback<List<ResponseBean>>() {
            @Override
            public void onResponse(Call<List<ResponseBean>> call, Response<List<ResponseBean>> response) {
                if (response.code() == 200) {
                    List<ResponseBean> responseBeanList = response.body();

                    // The size check comes first, so an empty reply list never reaches get(0).
                    if (responseBeanList.size() > 0 && responseBeanList.get(0).getMessage().equals("success")) {
                        studentAlertBeanList.get(position).setIsseen("1");
                        customListAlertAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ResponseBean>> call, Throwable t) {
                Log.e("", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Replaces the whole list and adapter with the alerts between currentDate and lastDate. The
     * progress dialog cannot be cancelled, and every path below dismisses it; an answer that comes
     * after the host activity is gone (its window took the dialog along) is dropped.
     */
    public void downloadStudentAlert() {
        // This local shadows the field of the same name, so the callbacks below dismiss exactly
        // this dialog.
        final ProgressDialog m_progressDialog = ProgressDialog.show(getActivity(),
                getResources().getString(R.string.str_please_wait),
                getResources().getString(R.string.str_loading),
                true, false);

        String schoolid = sharedPref.getString("SchoolId", "0");
        String branchid = sharedPref.getString("BranchId", "0");
        String yearid = sharedPref.getString("YearId", "0");
        mStudentid = sharedPref.getString("StudentId", "0");
        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        WebApi webApi = retrofit.create(WebApi.class);

        // The URL is built only for the log line; the actual request takes its parameters through
        // the WebApi call below.
        String requestUrl = CommunicationManager.finalUrl + "mobile_GetStudentAlert?schoolid=" + schoolid + "&branchid=" + branchid
                + "&yearid=" + yearid + "&studentid=" + mStudentid + "&Sdate=" + currentDate + "&Edate=" + lastDate;
        Log.e("", "schoolId: " + requestUrl);
        final Call<StudentAlertBean> listCall = webApi.mobileGetStudentAlert(schoolid, branchid, yearid, mStudentid, currentDate, lastDate);
        listCall.enqueue(new Callback<StudentAlertBean>() {
            @Override
            public void onResponse(Call<StudentAlertBean> call, Response<StudentAlertBean> response) {
                if (getActivity() == null) return;
                try {
                    if (response.code() == 200) {
                        // A null body makes this line throw; the catch below then dismisses the
                        // dialog and shows no records.
                        List<StudentAlertBean.TableBean> tableBeanList = response.body().getTable();

                        if (tableBeanList.size() > 0) {
                            // A first row whose InvalidDate reads "Invalid Date", compared
                            // ignoring case, is treated like an empty result.
                            if (tableBeanList.get(0).getInvalidDate().equalsIgnoreCase("Invalid Date")) {
                                DisplayMsg();
                            } else {
                                tv_report.setVisibility(View.GONE);

                                // The click handler reads the list the adapter shows.
                                studentAlertBeanList = tableBeanList;
                                customListAlertAdapter = new CustomListAlertAdapter(getActivity(),
                                        android.R.layout.simple_list_item_1, studentAlertBeanList);
                                alertListView.setAdapter(customListAlertAdapter);
                                customListAlertAdapter.notifyDataSetChanged();
                            }
                        } else {
                            DisplayMsg();
                        }
                    } else {
                        DisplayMsg();
                    }
                    m_progressDialog.dismiss();

                    // The alerts badge on GridViewActivity1 is hidden when the static
                    // ImageAdapter.ALERT is empty or "0".
                    if (ImageAdapter.ALERT.equals("") || ImageAdapter.ALERT.equals("0")) {
                        GridViewActivity1.badgeAlerts.hide();
                    }
                } catch (Exception e) {
                    m_progressDialog.dismiss();
                    e.getMessage();
                    DisplayMsg();
                }
            }

            @Override
            public void onFailure(Call<StudentAlertBean> call, Throwable t) {
                if (getActivity() == null) return;
                m_progressDialog.dismiss();
                DisplayMsg();
            }
        });
    }

    /**
     * Shows the no-records message but leaves the list and adapter as they were.
     */
    public void DisplayMsg() {
        tv_report.setVisibility(View.VISIBLE);
        tv_report.setText(getString(R.string.str_no_records));
    }

    /**
     * Turns dd-MM-yyyy text into yyyy-MM-dd. If parsing fails it returns "".
     */
    private String formatDate(String dateString) {
        String s = "";
        try {
            SimpleDateFormat sd = new SimpleDateFormat("dd-MM-yyyy");
            Date d = sd.parse(dateString);
            sd = new SimpleDateFormat("yyyy-MM-dd");
            s = sd.format(d);
        } catch (ParseException ex) {

        }
        return s;
    }

    /**
     * Runs from onCreateView before the listeners are set up. The preferences, cmMgr and the list
     * must exist before any download or tap uses them.
     */
    public void bindUiElements(View convertView) {
        mTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/calibri.ttf");

        alertListView = (ListView) convertView.findViewById(R.id.list1);
        btnViewPrevious = (Button) convertView.findViewById(R.id.btnViewPrevious);
        btnViewPrevious.setVisibility(View.VISIBLE);
        tv_report = (TextView) convertView.findViewById(R.id.tv_report);
        tv_report.setTypeface(mTypeFace);

        swipeRefreshLayout = (SwipeRefreshLayout) convertView.findViewById(R.id.swipeRefreshLayout);

        m_dataSynchronizer = new DataSynchronizer(getActivity());
        m_dbMgr = DatabaseManager.getInstance(getActivity());
        sharedPref = getActivity().getSharedPreferences(getResources().getString(R.string.PREF), Context.MODE_PRIVATE);
        cmMgr = new CommunicationManager(getActivity());
        // The list starts empty until the first successful download replaces it.
        studentAlertBeanList = new ArrayList<>();
    }

    public void refresh() {
        Log.i("Refresh", "YES");
        // Other call types ignore the refresh broadcast.
        if (readString.equals("RECENT")) {
            if (cmMgr.isOnline(getActivity())) {
                downloadStudentAlert();
            } else {
                Toast.makeText(getActivity(),
                        getString(R.string.str_networkError),
                        Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so a paused fragment never receives broadcasts.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        myReceiver = new MyReceiver();
        // A fresh receiver is made on each resume, so each unregister in onPause removes the
        // instance registered here.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myReceiver,
                new IntentFilter("Alert_Refresh"));
    }

    /**
     * Turns each "Alert_Refresh" broadcast into a refresh() call.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    }
}
