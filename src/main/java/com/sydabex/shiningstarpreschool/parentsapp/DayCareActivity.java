/*
 * Shows a student's day-care in and out times for a date range as a scrolling list with a
 * total-hours banner. On creation it reads the school, branch, year and student ids from
 * SharedValues and, when online, requests today's records through getInOutTime. The floating
 * button opens a dialog where the user picks a start and end date and submits a new request.
 * getInOutTime fills the RecyclerView with a fresh DayCareAdapter and then, if the DAYCARE badge
 * count in ImageAdapter is set, asks the server to clear the day-care notification count. The
 * button hides while scrolling down and reappears while scrolling up.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import models.DayCareBean;
import models.ResponseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import support.PickDateClass;
import support.RetrofitBuilder;
import support.SharedValues;
import support.WebApi;

public class DayCareActivity extends Activity {

    RecyclerView recyclerView;
    FloatingActionButton floatingActionButton;
    TextView totalHoursTextView;
    CommunicationManager communicationManager;
    SharedValues sharedValues;
    /**
     * Read once in onCreate. getInOutTime sends only schoolid and studentid, while the
     * badge-clearing call reads its ids from SharedValues again.
     */
    String schoolid, branchid, studentid, yearid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_care);

        sharedValues = SharedValues.getInstance(this);
        schoolid = sharedValues.getData(SharedValues.schoolId);
        branchid = sharedValues.getData(SharedValues.branchId);
        yearid = sharedValues.getData(SharedValues.yearId);
        studentid = sharedValues.getData(SharedValues.studentId);
        communicationManager = new CommunicationManager(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        totalHoursTextView = (TextView) findViewById(R.id.totalHours_TextView);

        floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        /**
         * Get current date
         */
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy");
        // Formats today as two-digit month, two-digit day and four-digit year joined by dashes.
        // The same string is passed as both start and end, so the first load covers today only.
        String currentDate = simpleDateFormat.format(new Date());
        /**
         * API call daycare list
         * Params:
         * @Param startDate, endDate
         */

        if (communicationManager.isOnline(DayCareActivity.this)) {
            getInOutTime(currentDate, currentDate);
        } else {
            // When offline no request is made, so the list stays empty until a later submit from
            // the date dialog succeeds.
            communicationManager.noNetwork();
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dy means a downward scroll, so the button hides, and negative dy shows
                // it again. The visibility checks keep hide and show from being called on every
                // scroll event in the same direction.
                if (dy > 0 && floatingActionButton.getVisibility() == View.VISIBLE) {
                    floatingActionButton.hide();
                } else if (dy < 0 && floatingActionButton.getVisibility() != View.VISIBLE) {
                    floatingActionButton.show();
                }
            }

        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DayCareActivity.this);
                LayoutInflater layoutInflater = getLayoutInflater();
                View view = layoutInflater.inflate(R.layout.custom_select_date_xml, null);
                builder.setView(view);
                // Not cancelable, so back or an outside touch leaves it open; only the close icon
                // or a submit made while online dismisses it.
                builder.setCancelable(false);
                final AlertDialog innerDialog = builder.create();
                innerDialog.show();

                final EditText startDateEditText = (EditText) view.findViewById(R.id.startDate_EditText);
                final EditText endDateEditText = (EditText) view.findViewById(R.id.endDate_EditText);
                Button submitButton = (Button) view.findViewById(R.id.btn_Submit);
                ImageView closeImageView = (ImageView) view.findViewById(R.id.closeImageView);

                // With focus off, the fields take no keyboard input but still receive clicks, so
                // dates are entered only through the picker below.
                startDateEditText.setFocusable(false);
                endDateEditText.setFocusable(false);

                // Both fields start with PickDateClass.currentDate(), so submitting them unchanged
                // asks for a single day.
                startDateEditText.setText(PickDateClass.currentDate());
                endDateEditText.setText(PickDateClass.currentDate());

                startDateEditText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new picker is built on each tap and bound to this field; the end-date
                        // listener does the same for its own field.
                        PickDateClass pickDateClass = new PickDateClass(startDateEditText, DayCareActivity.this);
                        pickDateClass.pickDate();
                    }
                });

                endDateEditText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PickDateClass pickDateClass = new PickDateClass(endDateEditText, DayCareActivity.this);
                        pickDateClass.pickDate();
                    }
                });

                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The connectivity check comes before dismiss, so when offline the dialog
                        // stays open with the chosen dates for another try.
                        if (communicationManager.isOnline(DayCareActivity.this)) {
                            innerDialog.dismiss();
                            // Passes the two fields' text as they stand as the start and end dates
                            // of the new request.
                            getInOutTime(startDateEditText.getText().toString(), endDateEditText.getText().toString());
                        } else {
                            communicationManager.noNetwork();
                        }
                    }
                });

                closeImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        innerDialog.dismiss();
                    }
                });


            }
        });


    }


    /**
     * Binds one row per LstBean of a single response; each successful load creates a new adapter
     * rather than updating this list.
     */
    public class DayCareAdapter extends RecyclerView.Adapter<DayCareAdapter.MyViewHolder> {

        public List<DayCareBean.LstBean> lstBeanList;
        private Activity context;

        public DayCareAdapter(Activity context, List<DayCareBean.LstBean> lstBeanList) {
            this.lstBeanList = lstBeanList;
            this.context = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_show_day_care, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            DayCareBean.LstBean lstBean = lstBeanList.get(position);

            // Concatenating with "" turns whatever getInDateTime returns into a String, and a null
            // becomes the text "null".
            holder.date_TextView.setText("" + lstBean.getInDateTime());
            // Alternates row backgrounds by position: even rows such as 0 and 2 are white, and odd
            // rows such as 1 and 3 are light grey. Both branches set the colour because a recycled
            // view keeps the colour of its previous row.
            if (position % 2 == 0) {
                holder.linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.linearLayout.setBackgroundColor(Color.parseColor("#F6F6F6"));
            }
            holder.inTime_TextView.setText(lstBean.getInTime());
            holder.outTime_TextView.setText(lstBean.getOutTime());
            holder.totalHours_TextView.setText(lstBean.getTotalHours());

        }

        @Override
        public int getItemCount() {
            return lstBeanList.size();
        }

        /**
         * Looks up the row's views once, when the holder is created, so onBindViewHolder can reuse
         * them for each position.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView date_TextView, inTime_TextView, outTime_TextView, totalHours_TextView;
            LinearLayout linearLayout;

            public MyViewHolder(View view) {
                super(view);

                date_TextView = (TextView) view.findViewById(R.id.date_TextView);
                inTime_TextView = (TextView) view.findViewById(R.id.inTime_TextView);
                outTime_TextView = (TextView) view.findViewById(R.id.outTime_TextView);
                totalHours_TextView = (TextView) view.findViewById(R.id.totalHours_TextView);
                linearLayout = (LinearLayout) view.findViewById(R.id.tableLayout);


            }
        }
    }


    /**
     * Get in out time daycare
     *
     * @Params schoolid, studentid, startdate,enddate
     */
    public void getInOutTime(String startDate, String endDate) {

        // Indeterminate and not cancelable, so the user cannot close it. Every path through both
        // callbacks, including the catch, dismisses it.
        final ProgressDialog mProgressDialog = ProgressDialog.show(DayCareActivity.this, getString(R.string.str_loading),
                getString(R.string.str_please_wait), true, false);

        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        // A Retrofit instance and WebApi proxy are built for CommunicationManager.finalUrl on
        // every call.
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        WebApi webApi = retrofit.create(WebApi.class);
        Call<List<DayCareBean>> listCall = webApi.mobileINOutTranscationListParent(schoolid,
                studentid, startDate, endDate);
        // enqueue runs the request off the main thread. Retrofit on Android delivers these
        // callbacks on the main thread, which lets them update views directly.
        listCall.enqueue(new Callback<List<DayCareBean>>() {
            @Override
            public void onResponse(Call<List<DayCareBean>> call, Response<List<DayCareBean>> response) {

                try {
                    int resCode = response.code();
                    // A null body, or any exception while updating the views, goes to the catch
                    // below, which still closes the progress dialog.
                    List<DayCareBean> dayCareBeanList = response.body();
                    Log.e("", "onResponse code: " + resCode);
                    if (resCode == 200) {
                        if (dayCareBeanList.size() > 0) {
                            List<DayCareBean.LstBean> lstBeanList = null;
                            // The total shown comes from the first bean's getNetHours only.
                            String totalHours = dayCareBeanList.get(0).getNetHours();
                            totalHoursTextView.setText(getResources().getString(R.string.str_total_hours) + ": " + totalHours);
                            totalHoursTextView.setVisibility(View.VISIBLE);
                            totalHoursTextView.setBackgroundResource(R.drawable.sunstrip);
                            // Each pass overwrites lstBeanList, so after the loop it holds the
                            // list of the last bean. For a single-bean response, that is its only
                            // list.
                            for (DayCareBean dayCareBean : dayCareBeanList) {
                                lstBeanList = dayCareBean.getLst();
                            }
                            // The new adapter replaces the old one, so the rows of a previous
                            // range are dropped.
                            DayCareAdapter myAdapter = new DayCareAdapter(DayCareActivity.this, lstBeanList);
                            recyclerView.setAdapter(myAdapter);
                        } else {
                            // Clears the rows and total of an earlier range, which are not this
                            // range's.
                            recyclerView.setAdapter(null);
                            totalHoursTextView.setVisibility(View.GONE);
                            Toast.makeText(DayCareActivity.this, "Record not found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // On a non-200 code, the previous rows and total stay on screen.
                        Toast.makeText(DayCareActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }

                    /**
                     * Make badge zero
                     */

                    if (!ImageAdapter.DAYCARE.equals("") && !ImageAdapter.DAYCARE.equals("0")) {
                        // Runs after any response code, including 404 or 500, whenever the badge
                        // count in ImageAdapter is neither empty nor "0". The clear request is
                        // tagged "Day_Care".
                        SharedValues sharedValues = SharedValues.getInstance(DayCareActivity.this);
                        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
                        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
                        WebApi webApi = retrofit.create(WebApi.class);
                        Call<List<ResponseBean>> listCall = webApi.mobileClearNotificationCount(sharedValues.getData(SharedValues.schoolId),
                                sharedValues.getData(SharedValues.studentId), sharedValues.getData(SharedValues.branchId), sharedValues.getData(SharedValues.yearId), "Day_Care");
                        listCall.enqueue(new Callback<List<ResponseBean>>() {
                            @Override
                            public void onResponse(Call<List<ResponseBean>> call, Response<List<ResponseBean>> response) {
                                int resCode = response.code();
                                List<ResponseBean> responseBeanList = response.body();
                                Log.e("", "onResponse code: " + resCode);
                                if (resCode == 200) {
                                    String status = responseBeanList.get(0).getMessage();
                                    Log.e("", "response message: " + status);
                                    // Only a 200 reply resets the shared badge count to "0", which
                                    // stops later loads from sending this clear again. A failure
                                    // leaves the count as it is, so the next load tries again.
                                    ImageAdapter.DAYCARE = "0";
                                }
                            }

                            @Override
                            public void onFailure(Call<List<ResponseBean>> call, Throwable t) {
                                Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
                            }
                        });
                    } else {
                        Log.e("", "badgeCount: count zero");
                    }
                    // The progress dialog closes without waiting for the badge call, whose result
                    // only changes ImageAdapter.DAYCARE.
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<DayCareBean>> call, Throwable t) {
                // On a network or conversion failure the dialog closes and the error is only
                // logged, so the screen keeps whatever it showed before.
                mProgressDialog.dismiss();
                Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the slide animations apply to this activity's closing transition.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
