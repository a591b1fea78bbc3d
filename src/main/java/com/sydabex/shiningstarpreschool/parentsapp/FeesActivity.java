/*
 * Shows a student's fee totals and payment history and, on request, an installment schedule in a
 * popup, all fetched with Retrofit. onCreate wires the views and, when online, starts two
 * asynchronous requests keyed by the school, student and class ids read from SharedValues. The
 * history response fills the three total labels from its first record and gives the payment rows
 * to MyAdapter. The schedule response is appended to feesScheduleBeanList, the same list
 * FeesScheduleAdapter shows in the dialog. The schedule button opens the dialog when that list
 * already has items and otherwise fetches it again behind a progress dialog.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import models.FeesBean;
import models.FeesScheduleBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import support.RetrofitBuilder;
import support.SharedValues;
import support.WebApi;

public class FeesActivity extends Activity {

    TextView totalFeesAmount_TextView,pendingFeesAmount_TextView,totalFeesReceiveAmount_TextView,feesDetails_TextView,summaryDetails_TextView;
    ListView feesListView;
    /**
     * Both requests share this field: getFeesListParent always assigns it, while getFeesSchedule
     * assigns, dismisses and relies on it only when its argument is 1.
     */
    ProgressDialog mProgressDialog;
    Button paymentSchedule_Button;
    CommunicationManager communicationManager;
    SharedValues sharedValues;
    Dialog dialogConversation;
    ListView dialog_lvConversation;
    ImageView closeImageView;
    /**
     * This instance is the backing list of FeesScheduleAdapter, so appending to it and calling
     * notifyDataSetChanged refreshes the dialog rows without a new adapter.
     */
    List<FeesScheduleBean> feesScheduleBeanList;
    FeesScheduleAdapter feesScheduleAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature has to be requested before setContentView, and the header
        // layout can only be set through setFeatureInt after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_fees);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);
        sharedValues=SharedValues.getInstance(this);
        communicationManager=new CommunicationManager(this);
        feesListView=(ListView)findViewById(R.id.fees_ListView);
        totalFeesReceiveAmount_TextView=(TextView)findViewById(R.id.totalFeesReceiveAmount_TextView);
        pendingFeesAmount_TextView=(TextView)findViewById(R.id.pendingFeesAmount_TextView);
        totalFeesAmount_TextView=(TextView)findViewById(R.id.totalFeesAmount_TextView);
        feesDetails_TextView=(TextView)findViewById(R.id.feesDetails_TextView);
        summaryDetails_TextView=(TextView)findViewById(R.id.summaryDetails_TextView);
        paymentSchedule_Button=(Button)findViewById(R.id.paymentSchedule_Button);

        if(communicationManager.isOnline(FeesActivity.this)) {
            // Argument 2 loads the schedule with no progress dialog, toast or popup; a non-empty
            // result only makes the button visible. The callback uses feesScheduleBeanList and
            // feesScheduleAdapter, which this method assigns further down.
            getFeesSchedule(2);
            getFeesListParent();

        }
        else
        {
            // No request is made, so the schedule list stays empty and a later button press goes
            // through getFeesSchedule(1).
            communicationManager.noNetwork();
        }

        feesScheduleBeanList=new ArrayList<>();
        dialogConversation = new Dialog(this);
        dialogConversation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back key and outside touches do not close the popup; closeImageView's listener is the
        // only dismissal.
        dialogConversation.setCancelable(false);
        dialogConversation.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogConversation.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogConversation.setContentView(R.layout.dialog_fees_schedule);
        dialog_lvConversation = (ListView) dialogConversation.findViewById(R.id.paymentListView);
        closeImageView = (ImageView) dialogConversation.findViewById(R.id.closeImageView);
        paymentSchedule_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty list is reused without a new request. An empty list, whether the
                // first load failed, found nothing or has not returned yet, leads to a
                // user-visible fetch that opens the popup when it answers.
                if(feesScheduleBeanList.size()>0) {
                    dialogConversation.show();
                }
                else
                {
                    getFeesSchedule(1);
                }

            }
        });
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogConversation.dismiss();
            }
        });
        feesScheduleAdapter=new FeesScheduleAdapter(FeesActivity.this,android.R.layout.simple_list_item_2,feesScheduleBeanList);
        dialog_lvConversation.setAdapter(feesScheduleAdapter);

    }

    public void getFeesListParent()
    {
        // Indeterminate and not cancelable, so the user waits for the response; onResponse (both
        // branches and the catch) and onFailure each dismiss it.
        mProgressDialog = ProgressDialog.show(this,getString(R.string.str_loading), getString(R.string.str_please_wait), true, false);
        RetrofitBuilder retrofitBuilder= RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);

        WebApi webApi = retrofit.create(WebApi.class);
        Call<List<FeesBean>> listCall = webApi.mobileFeesListParent(sharedValues.getData(SharedValues.schoolId),sharedValues.getData(SharedValues.studentId));
        listCall.enqueue(new Callback<List<FeesBean>>() {
            @Override
            public void onResponse(Call<List<FeesBean>> call, Response<List<FeesBean>> response) {
                // Any exception here, such as a null body on a 200 response, lands in the catch,
                // which still dismisses the progress dialog.
                try {

                    int resCode = response.code();
                    List<FeesBean> feesBeanList = response.body();

                    Log.e("", "onResponse code: " + resCode);
                    if (resCode == 200) {
                        if (feesBeanList.size() > 0)
                        {

                            // The totals are read from the first record only.
                            String totalFeesAmount=feesBeanList.get(0).getTotalFeesAmount();
                            String totalFeesReceiveAmount=feesBeanList.get(0).getTotalFeesReceiveAmount();
                            String pendingFeesAmount=feesBeanList.get(0).getPendingFeesAmount();
                            totalFeesReceiveAmount_TextView.setText("Collected Amount: "+totalFeesReceiveAmount);
                            pendingFeesAmount_TextView.setText("Pending Amount: "+pendingFeesAmount);
                            totalFeesAmount_TextView.setText("Total Amount: "+totalFeesAmount);
                            feesDetails_TextView.setText("Fees Details");
                            summaryDetails_TextView.setText("Summary Details");
                            List<FeesBean.LstBean> lstBeanList=null;
                            // Each pass overwrites lstBeanList, so only the last record's rows are
                            // shown: with three records, the rows come from the third. When that
                            // list is null or empty no adapter is set and the ListView keeps what
                            // it had.
                            for(FeesBean feesBean:feesBeanList)
                            {
                                lstBeanList = feesBean.getLst();
                            }
                            if(lstBeanList!=null && lstBeanList.size()>0)
                            {
                                MyAdapter myAdapter = new MyAdapter(FeesActivity.this, android.R.layout.simple_list_item_1, lstBeanList);
                                feesListView.setAdapter(myAdapter);
                            }

                        }
                        else
                            Toast.makeText(FeesActivity.this,"Record not found",Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(FeesActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                    mProgressDialog.dismiss();

                } catch (Exception e) {
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<List<FeesBean>> call, Throwable t) {
                mProgressDialog.dismiss();
                Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
            }
        });

    }

    public void getFeesSchedule(int what)
    {
        // 1 marks a user-triggered fetch with progress dialog, toasts and popup; any other value
        // runs silently.
        if(what==1)
         mProgressDialog = ProgressDialog.show(this, getString(R.string.str_loading), getString(R.string.str_please_wait), true, false);

        RetrofitBuilder retrofitBuilder= RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);

        WebApi webApi = retrofit.create(WebApi.class);
        Call<List<FeesScheduleBean>> listCall = webApi.mobileFeeSchedule(sharedValues.getData(SharedValues.schoolId),sharedValues.getData(SharedValues.studentId),sharedValues.getData(SharedValues.classId));
        listCall.enqueue(new Callback<List<FeesScheduleBean>>() {
            @Override
            public void onResponse(Call<List<FeesScheduleBean>> call, Response<List<FeesScheduleBean>> response) {

                int resCode = response.code();
                List<FeesScheduleBean> feesBeanList = response.body();

                Log.e("", "onResponse code: " + resCode);
                if (resCode == 200) {
                    if (feesBeanList.size() > 0) {
                        paymentSchedule_Button.setVisibility(View.VISIBLE);
                        // The new rows are appended to the shared list that backs the dialog
                        // adapter, and notifyDataSetChanged redraws them.
                        feesScheduleBeanList.addAll(feesBeanList);
                        feesScheduleAdapter.notifyDataSetChanged();
                    }
                    else {
                        if(what==1)
                            Toast.makeText(FeesActivity.this, "Record not found", Toast.LENGTH_SHORT).show();
                        Log.e("", "onResponse: Record not found");
                    }

                }
                else
                {
                    if(what==1)
                        Toast.makeText(FeesActivity.this,"Record not found",Toast.LENGTH_SHORT).show();
                    Log.e("", "onResponse: Record not found");
                }
                // For a user-triggered fetch the popup opens whatever the response code or row
                // count, so it can open empty; onFailure only dismisses the progress dialog.
                if(what==1) {
                    mProgressDialog.dismiss();
                    dialogConversation.show();
                }


            }

            @Override
            public void onFailure(Call<List<FeesScheduleBean>> call, Throwable t) {
                // Dismissed only for argument 1 because only then was a progress dialog shown by
                // this call.
                if(what==1)
                mProgressDialog.dismiss();
                Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
            }
        });

    }

    /**
     * Renders one payment record per row with custom_show_fees; getView inflates its own layout
     * and does not call super, so the resource id passed in does not shape these rows.
     */
    private class MyAdapter extends ArrayAdapter<FeesBean.LstBean>
    {

        Context context;
        List<FeesBean.LstBean> lstBeanList;

        public MyAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<FeesBean.LstBean> lstBeanList) {
            super(context, resource, lstBeanList);
            this.context = context;
            this.lstBeanList = lstBeanList;

        }

        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
        {
            LayoutInflater mInflater = getLayoutInflater();

            ViewHolder holder = null;

            // A layout is inflated only when no recycled view is offered; its looked-up children
            // are cached in a ViewHolder kept as the view's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.custom_show_fees, null);
                holder = new ViewHolder();
                holder.collectedFee_TextView = (TextView) convertView.findViewById(R.id.collectedFee_TextView);
                holder.paymentDate_TextView=(TextView)convertView.findViewById(R.id.paymentDate_TextView);
                holder.paymentMode_TextView=(TextView)convertView.findViewById(R.id.paymentMode_TextView);
                holder.paymentStatus_TextView=(TextView)convertView.findViewById(R.id.paymentStatus_TextView);
                holder.chequeNo_TextView=(TextView)convertView.findViewById(R.id.chequeNo_TextView);
                holder.chequedate_TextView=(TextView)convertView.findViewById(R.id.chequedate_TextView);
                holder.linearLayout=(LinearLayout)convertView.findViewById(R.id.tableLayout);
                holder.chequeNoLinearLayout=(LinearLayout)convertView.findViewById(R.id.chequeNoLayout);
                holder.chequeDateLinearLayout=(LinearLayout)convertView.findViewById(R.id.chequeDateLayout);




                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Concatenating with an empty string turns the amount into text, whatever type
            // getAmount returns.
            holder.collectedFee_TextView.setText(""+lstBeanList.get(position).getAmount());

            // Alternating stripes: position 0 white, 1 light grey, 2 white. The colour is set on
            // every bind because a recycled view keeps its previous one.
            if(position%2==0)
            {
                holder.linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

            }
            else
            {
                holder.linearLayout.setBackgroundColor(Color.parseColor("#F6F6F6"));

            }

            // Modes match case-insensitively. Cash and Online hide both cheque rows and Cheque
            // shows and fills them; any other mode leaves them as the recycled view last had them.
            if(lstBeanList.get(position).getPaymentModeText().equalsIgnoreCase("Cash"))
            {
                holder.chequeNoLinearLayout.setVisibility(View.GONE);
                holder.chequeDateLinearLayout.setVisibility(View.GONE);
            }
            else if(lstBeanList.get(position).getPaymentModeText().equalsIgnoreCase("Cheque"))
            {
                holder.chequeNoLinearLayout.setVisibility(View.VISIBLE);
                holder.chequeDateLinearLayout.setVisibility(View.VISIBLE);
                holder.chequeNo_TextView.setText(lstBeanList.get(position).getChequeNo());
                holder.chequedate_TextView.setText(lstBeanList.get(position).getChequedate());
            }
            else if(lstBeanList.get(position).getPaymentModeText().equalsIgnoreCase("Online"))
            {
                holder.chequeNoLinearLayout.setVisibility(View.GONE);
                holder.chequeDateLinearLayout.setVisibility(View.GONE);
            }
            holder.paymentDate_TextView.setText(lstBeanList.get(position).getAddedOn());
            holder.paymentMode_TextView.setText(lstBeanList.get(position).getPaymentModeText());
            // The bounce flag is shown as the status text exactly as received.
            holder.paymentStatus_TextView.setText(lstBeanList.get(position).getIsBounce());

            return  convertView;
        }

        public class ViewHolder
        {

            TextView collectedFee_TextView,paymentDate_TextView,paymentMode_TextView,paymentStatus_TextView,chequeNo_TextView,chequedate_TextView;
            LinearLayout linearLayout,chequeNoLinearLayout,chequeDateLinearLayout;

        }
    }

    /**
     * Lists the schedule in the popup; the list it holds is the activity's feesScheduleBeanList,
     * so changes made there show here after notifyDataSetChanged.
     */
    private class FeesScheduleAdapter extends ArrayAdapter<FeesScheduleBean>
    {

        Context context;
        List<FeesScheduleBean> feesScheduleBeanList;

        public FeesScheduleAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<FeesScheduleBean> feesScheduleBeanList) {
            super(context, resource, feesScheduleBeanList);
            this.context = context;
            this.feesScheduleBeanList = feesScheduleBeanList;

        }

        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
        {
            LayoutInflater mInflater = getLayoutInflater();

            ViewHolder holder = null;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.custom_fees_schedule, null);
                holder = new ViewHolder();
                holder.installmentTextView = (TextView) convertView.findViewById(R.id.installmentTextView);
                holder.lastDateTextView=(TextView)convertView.findViewById(R.id.lastDateTextView);
                holder.amountTextView=(TextView)convertView.findViewById(R.id.amountTextView);





                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Installment number, due date and amount are shown exactly as received.
            holder.installmentTextView.setText(feesScheduleBeanList.get(position).getInstallmentNo());
            holder.lastDateTextView.setText(feesScheduleBeanList.get(position).getDueDate());

            holder.amountTextView.setText(feesScheduleBeanList.get(position).getAmount());

            return  convertView;
        }

        public class ViewHolder
        {

            TextView installmentTextView,lastDateTextView,amountTextView;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide animations to the transition started by finishing this activity.
        overridePendingTransition(R.anim.slide_in,
                R.anim.slide_out);

    }
}
