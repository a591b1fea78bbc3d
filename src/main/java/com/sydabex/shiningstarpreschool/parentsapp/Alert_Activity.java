/*
 * Shows a student's alerts from the server for a date range and opens a detail screen when one is
 * tapped. onCreate binds the views and fills the range from one year back to today. A "RECENT"
 * call downloads at once, and a "REPORT" call shows the date form until search is pressed.
 * downloadStudentAlert sends a Volley GET built from ids in shared preferences and parses the
 * "Table" array with Gson. It hands the parsed list to DataSynchronizer, then has DatabaseManager
 * reload its list, which getAlert copies into the adapter. Both date fields share one picker
 * dialog, and mdateFlag decides which field a picked date fills.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import models.StudentAlertBean;

import org.json.JSONObject;

public class Alert_Activity extends Activity implements ICommonUtilities{

	DatabaseManager m_dbMgr;
	ListView list;
	CustomListAlertAdapter adapter;
	ArrayList<AlertInformation> mAlertList;
	/**
	 * Reloaded from preferences on every download.
	 */
	String mStudentid = "";
	DataSynchronizer m_dataSynchronizer;
	SharedPreferences sharedPref;
	SharedPreferences.Editor prefEditor;
	TableLayout tbl_list;
	TextView tv_comment_reason;
	EditText et_comment_search;
	Intent readIntent;
	Typeface mTypeFace;
	
	ProgressDialog m_progressDialog;
	CommunicationManager cmMgr;
	TextView tv_commentForm,tv_header,tv_diary_list,tv_report;
	String mCategoryName = "";
	String mAddedon = "";
	String mComment = "";
	String mPostedBy = "";
	String mTitle ="";
	Button btn_comment_search;
	String readString;
	EditText et_from_date,et_to_date;
	String lastDate,currentDate;
	static final int DATE_DIALOG_ID = 0;
	private int mYear;
	private int mMonth;
	private int mDay;
	
	/**
	 * True sends the next picked date to the from field, false to the to field; each field's click
	 * handler sets it.
	 */
	boolean mdateFlag = true;
	String parentStatus = "";
	/**
	 * Set to 1 once a search shows the list, so the back key returns to the date form instead of
	 * closing the screen.
	 */
	private int searchClick = 0;
	// One queue for this screen's requests, ended at onDestroy.
	RequestQueue requestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_diary_activity);

		readIntent = getIntent();
		// The caller must supply a CALL_TYPE extra; it is compared with "RECENT" and "REPORT"
		// below.
		readString = readIntent.getStringExtra("CALL_TYPE");
		bindUiElements();
		mAlertList.clear();
		
		Date cuttent_date = new Date();
		// 365 × 86,400,000 ms = 31,536,000,000 ms, so the from date is 365 days before today.
		Date past_date = new Date(cuttent_date.getTime() - 31536000000L);
		DateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
		
		et_from_date.setText(sf.format(past_date));
		et_to_date.setText(sf.format(cuttent_date));
		
		// The recent mode hides the form and downloads straight away; with no network it closes
		// the screen.
		if (readString.equals("RECENT")) {
			tbl_list.setVisibility(View.GONE);
			tv_report.setText("");
			if (cmMgr.isOnline(Alert_Activity.this)) {
				downloadStudentAlert();
			} else {
				Toast.makeText(Alert_Activity.this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
				finish();
			}
			

		}
		
		// The report mode shows only the form and waits for the search button.
		if (readString.equals("REPORT")) {
			tbl_list.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			tv_report.setText(R.string.alertReport);
			
		}
		
		// Without focus a tap opens the date picker instead of the keyboard.
		et_from_date.setFocusable(false);
		et_to_date.setFocusable(false);
		
		et_from_date.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				// The flag is set after showDialog, but the date listener runs only when the user
				// confirms, so the flag is ready by then. Managed dialogs are built once by
				// onCreateDialog and reused, so later openings keep the last picked date.
				showDialog(DATE_DIALOG_ID);
				mdateFlag = true;

			}

		});

		et_to_date.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				showDialog(DATE_DIALOG_ID);
				mdateFlag = false;

			}

		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {

				// The category name fills both the category and the title extras; AlertURL holds
				// the staff picture address set in getAlert.
				mCategoryName =  mAlertList.get(pos).categoryname;
				mAddedon =  mAlertList.get(pos).AddedOn1;
				mComment =  mAlertList.get(pos).comment;
				mPostedBy =  mAlertList.get(pos).postedBy;
				mTitle =  mAlertList.get(pos).categoryname;
				Intent intent = new Intent(Alert_Activity.this, AlertDetailsActivity.class);
				intent.putExtra("mCategoryName", mCategoryName);
				intent.putExtra("mAddedon", mAddedon);
				intent.putExtra("mComment", mComment);
				intent.putExtra("mPostedBy", mPostedBy);
				intent.putExtra("mTitle", mTitle);
				intent.putExtra("teacherPic", mAlertList.get(pos).AlertURL);
				startActivity(intent);
				
				
				
				

			}
		});

		// These values seed the picker with today's date the first time it opens.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		btn_comment_search.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Both fields must be filled; updateDisplay empties a field when a future date is
				// picked, which blocks the search until a valid date is chosen. With no network
				// the screen closes.
				if (!et_from_date.getText().toString().equals("") && !et_to_date.getText().toString().equals("")) {
					if(cmMgr.isOnline(Alert_Activity.this)){
						downloadStudentAlert();
					}
					else{
						Toast.makeText(Alert_Activity.this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
						finish();
					}
					// The list is shown now and fills in when the asynchronous download returns.
					searchClick = 1;
					
					list.setVisibility(View.VISIBLE);
					tbl_list.setVisibility(View.GONE);
				}
				else
				{
					Toast.makeText(Alert_Activity.this,getString(R.string.msg_select_date), Toast.LENGTH_SHORT).show();
				}  
				
			}

		});

		
	}
	
	/**
	 * Builds a dd-MM-yyyy string with zero padding, then checks it against today and against the
	 * other field. The month is zero-based, so mMonth 2 and mDay 5 give "05-03-" followed by the
	 * year.
	 */
	private void updateDisplay() {
		
        int m_MMonth = mMonth + 1;
        String m_Year = "" + mYear;
        String m_Month;
        if (m_MMonth <= 9) {
            m_Month = "0" + m_MMonth;
        } else {
            m_Month = String.valueOf(m_MMonth);
        }
        String m_Day;
        if (mDay <= 9) {
            m_Day = "0" + mDay;
        } else {
            m_Day = String.valueOf(mDay);
        }
        
    	String date = m_Day + "-" + m_Month + "-" + m_Year;
    	
    	// Formatting today and parsing it back drops the time of day, so a picked date equal to
    	// today is not "after" it and is accepted.
    	Calendar cal = Calendar.getInstance(); 
    	cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
    	SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");   
    	
    	try {
			Date day_entered = df.parse(date.toString());
			
			Date day_valid = df.parse(df.format(cal.getTime())); 
			// A future date is rejected by emptying the field being edited.
			if(day_entered.after(day_valid))
			{    				
				Toast msg = Toast.makeText(this, "Please check the dates", Toast.LENGTH_LONG);
				msg.show();
				if(mdateFlag)
				et_from_date.setText("");
				else
				et_to_date.setText("");
			}
			else{
				if(mdateFlag)
					et_from_date.setText(date);
					else
					et_to_date.setText(date);
			}
			
			// Once both dates are set, a to date earlier than the from date disables search; equal
			// dates are allowed.
			if(!et_from_date.getText().toString().equals("") && !et_to_date.getText().toString().equals("")){
				
				Date fromDate = df.parse(et_from_date.getText().toString());
				Date toDate = df.parse(et_to_date.getText().toString());
				if(toDate.before(fromDate))
				{
					Toast msg = Toast.makeText(this, "To Date should be greater than from date", Toast.LENGTH_LONG);
					msg.show();
					btn_comment_search.setEnabled(false);
					btn_comment_search.setClickable(false);
					
				}
				else{
					btn_comment_search.setEnabled(true);
					btn_comment_search.setClickable(true);
				}

			}
			
			
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
	
		
		
	}
	
	/**
	 * Stores the picked day, month and year, then lets updateDisplay check and show them.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year,
                int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };
    
    
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DATE_DIALOG_ID produces a dialog; any other id returns null.
		Dialog dialog = null;
        switch(id) {
        case DATE_DIALOG_ID:
            dialog = new DatePickerDialog(this,
                        mDateSetListener,
                        mYear, mMonth, mDay);
            break;
       
        }
        return dialog;
    }

	/**
	 * Copies DatabaseManager's current list into this screen's list. The same objects are added,
	 * so the AlertURL set from GetStaffURL by staffid also appears in the manager's entries. A new
	 * adapter is built on each call, and an empty result shows the no-records text.
	 */
	private void getAlert() 
	{
		mAlertList.clear();
		for (int i = 0; i <  m_dbMgr.mAlertList.size(); i++) {
			mAlertList.add(m_dbMgr.mAlertList.get(i));		
		}
		for (int i = 0; i <  m_dbMgr.mAlertList.size(); i++) {
			mAlertList.get(i).AlertURL = m_dataSynchronizer.GetStaffURL(m_dbMgr.mAlertList.get(i).staffid);
		}
		adapter = new CustomListAlertAdapter(Alert_Activity.this, android.R.layout.simple_list_item_1, mAlertList);
		list.setAdapter(adapter);
		
		Log.d("ALERT CATEGORY - ",""+m_dbMgr.mAlertCategory.size());
		if(m_dbMgr.mAlertList.size() == 0)
			DisplayMsg();
		
		
	}
	
	public void downloadStudentAlert() {
		// Created on the first download and reused after that.
		if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
		// This local dialog, not the field, is the one the callbacks dismiss. It cannot be
		// cancelled by the user.
		final ProgressDialog m_progressDialog = ProgressDialog.show(this,
				getResources().getString(R.string.str_please_wait), "Alert Fragment",
				true, false);

		final String schoolid = sharedPref.getString("SchoolId", "0");
		final String branchid = sharedPref.getString("BranchId", "0");
		final String yearid = sharedPref.getString("YearId", "0");
		mStudentid = sharedPref.getString("StudentId", "0");
		
		DateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
		 // If both fields are empty the default year range is restored. Otherwise each dd-MM-yyyy
		 // field is converted to yyyy-MM-dd.
		 if(et_from_date.getText().toString().equals("") && et_to_date.getText().toString().equals("")){
				
				Date cuttent_date = new Date();
				Date past_date = new Date(cuttent_date.getTime() - 31536000000L);
				currentDate = new SimpleDateFormat("yyyy-MM-dd").format(cuttent_date);
				lastDate = new SimpleDateFormat("yyyy-MM-dd").format(past_date);
				et_from_date.setText(sf.format(past_date));
				et_to_date.setText(sf.format(cuttent_date));
				
			}
			else{
				// currentDate comes from the from field and lastDate from the to field; they are
				// sent as Sdate and Edate.
				String NcurrentDate = et_from_date.getText().toString();
				String NlastDate = et_to_date.getText().toString();
				currentDate = formatDate(NcurrentDate);
				lastDate = formatDate(NlastDate);
			}

		// Each id falls back to "0" when preferences lack it.
		String requestUrl = CommunicationManager.finalUrl+"mobile_GetStudentAlert?schoolid="+schoolid+"&branchid="+branchid+"&yearid="+yearid+"&studentid="+mStudentid+"&Sdate="+currentDate+"&Edate="+lastDate;

		Log.e("", "schoolId: " + requestUrl);

		StringRequest stringRequest = new StringRequest(
				Request.Method.GET,
				requestUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("", "onResponse: " + response);
							m_progressDialog.dismiss();
							// The response must be a JSON object whose "Table" member holds the
							// alert array. Any parse failure lands in the catch below, which shows
							// the no-records text.
							String tableJson = new JSONObject(response).getString("Table");
							Gson gson = new Gson();
							Type collectionType = new TypeToken<List<StudentAlertBean.TableBean>>()
							{
							}.getType();

							List<StudentAlertBean.TableBean> studentAlertBeanList = gson.fromJson
									(tableJson, collectionType);

							Log.e("", "onResponse: " + studentAlertBeanList);
							
							parentStatus = "true";
							if(parentStatus.equalsIgnoreCase("true")){

								// Passes the parsed rows and the range to the synchronizer before
								// the database list is reloaded below.
								m_dataSynchronizer.DS_GetStudentAlert(schoolid,branchid,yearid,mStudentid,lastDate,currentDate, studentAlertBeanList);
							
							
							}
							m_progressDialog.dismiss();
							
							// bindUiElements resets ALERT to empty, so the alerts badge is hidden
							// unless ALERT was set again in the meantime.
							if(ImageAdapter.ALERT.equals("") || ImageAdapter.ALERT.equals("0")){
							GridViewActivity1.badgeAlerts.hide();
							}
							
							if(parentStatus.equalsIgnoreCase("error") || parentStatus.equals("")){
								Toast.makeText(Alert_Activity.this, "Alerts not fetched due to slow internet connection", Toast.LENGTH_SHORT).show();
								
							}
							else{
							if(parentStatus.equalsIgnoreCase("true")){
								
								// populateAlert must run first so that getAlert copies the freshly
								// stored rows.
								m_dbMgr.populateAlert();
								getAlert();
							}
							else if(parentStatus.equalsIgnoreCase("password has been changed.")){
								prefEditor = sharedPref.edit();
								prefEditor.putBoolean("firstTime", true);
								prefEditor.commit();
								Intent i = new Intent(Alert_Activity.this,StatusDialog.class);
								i.putExtra("status", "logout_pswd_change");
								startActivity(i);
								Alert_Activity.this.finish();
							}
							else if(parentStatus.equalsIgnoreCase("false")){
								prefEditor = sharedPref.edit();
								prefEditor.putBoolean("firstTime", true);
								prefEditor.commit();
								Intent i = new Intent(Alert_Activity.this,StatusDialog.class);
								i.putExtra("status", "inactive");
								startActivity(i);
								Alert_Activity.this.finish();
							}
							}

						} catch (Exception e) {
							e.getMessage();
							DisplayMsg();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the dialog closes and the error is only logged; the
						// list keeps its earlier contents and no message is shown.
						try {
							m_progressDialog.dismiss();
							error.printStackTrace();
						} catch (Exception e) {
							e.getMessage();
						}
					}
				});
		// Tagged with this screen, so onDestroy drops its answer: the dialog went with the window.
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			// Drops pending requests tagged with this screen, then stops the queue's threads.
			requestQueue.cancelAll(this);
			requestQueue.stop();
		}
	}
	
 	public void DisplayMsg() {
		tv_report.setText(getString(R.string.str_no_records));
		
	}
	@Override
	public void onBackPressed() {
		// After a search, back restores the date form. Otherwise the screen closes with a slide
		// animation.
		if (searchClick == 1) {
			searchClick = 0;
			tbl_list.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			tv_report.setText(R.string.alertReport);
		}
		else{
			finish();										   
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		}
					
	}

	/**
	 * Converts dd-MM-yyyy to yyyy-MM-dd, so day 7 of month 11 becomes year-11-07. It returns an
	 * empty string if parsing fails.
	 */
	private String formatDate(String dateString) {
		String s = "";
		try {
			SimpleDateFormat sd = new SimpleDateFormat("dd-MM-yyyy");
			Date d = sd.parse(dateString);
			SimpleDateFormat sd1 = new SimpleDateFormat("yyyy-MM-dd");
			s = sd1.format(d);
		} catch (ParseException e) {
		}
		return s;
	}
	
	/**
	 * onCreate must call this first, since it creates the managers, the preferences and the list
	 * that every other method uses.
	 */
	public void bindUiElements() {
		
		//Apply Custom font
		mTypeFace = Typeface.createFromAsset(getAssets(),"fonts/calibri.ttf");
		
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setTypeface(mTypeFace);
		tv_header.setText(R.string.str_alertInfo);
		
		et_from_date = (EditText)findViewById(R.id.et_from_date);
		et_from_date.setTypeface(mTypeFace);
		et_to_date = (EditText)findViewById(R.id.et_to_date);
		et_to_date.setTypeface(mTypeFace);
		btn_comment_search = (Button)findViewById(R.id.btn_attendance_search);
		btn_comment_search.setTypeface(mTypeFace);
		list = (ListView)findViewById(R.id.list1);
		tv_report = (TextView)findViewById(R.id.tv_report);
		tv_report.setTypeface(mTypeFace);
		tbl_list = (TableLayout)findViewById(R.id.tbl_list);
		m_dataSynchronizer = new DataSynchronizer(this);
		m_dbMgr = DatabaseManager.getInstance(this);
		// This preferences file supplies the school, branch, year and student ids for downloads.
		sharedPref = getSharedPreferences(getResources().getString(R.string.PREF), Context.MODE_PRIVATE);
		cmMgr = new CommunicationManager(this);
		mAlertList = new ArrayList<AlertInformation>();

		// Clears the alert count shared through ImageAdapter.
		ImageAdapter.ALERT = "";
		
		//Set header drawables from Config
		Config.loadHeaderArrows(getApplicationContext());
		// The header arrows are loaded into Config on the line above before they are applied here.
		tv_header.setCompoundDrawablesWithIntrinsicBounds(Config.drawableLeft, null,
				Config.drawableRight, null);
	
		
	}
}
