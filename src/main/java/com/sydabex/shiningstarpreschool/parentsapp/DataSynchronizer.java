/*
 * Keeps the app's local SQLite copy in step with the school server for notification counts and
 * student alerts, and looks up staff photo names in it. Notification counts come from an
 * asynchronous Retrofit call whose success callback replaces the NotificationCount table, while
 * clearing counts is a call whose reply is only logged. Student alerts arrive as an
 * already-fetched list and replace the AlertList table directly. All database work goes through
 * the shared DatabaseManager singleton, whose single handle field each method opens and closes
 * itself, and construction first makes sure the bundled database file exists. Most failures are
 * printed or logged rather than passed to the caller.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.List;

import models.NotificationCountBean;
import models.ResponseBean;
import models.StudentAlertBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import support.BaseColumn;
import support.RetrofitBuilder;
import support.WebApi;

public class DataSynchronizer
{
    Context m_context;

    /**
     * Shared singleton; its m_database handle is one field that openWritableDataBase replaces and
     * close releases, and each method below opens and closes it on its own.
     */
    DatabaseManager m_dbMgr;
    ConfigurationParameter m_config;
    CommunicationManager m_commMgr;
    String[] m_tableNames;

    DataSynchronizer(Context context)
    {
        m_context   = context;
        m_dbMgr     = DatabaseManager.getInstance(m_context);
        m_config    = ConfigurationParameter.getInstance();
        m_commMgr   = new CommunicationManager(m_context);

        m_tableNames= new String[]{
                "SchoolListTable",
                "SchoolBranches",
                "StudentInformation",
                "CommentsFromPersonalCommentTable",
        };


        // On first use this copies the bundled ParentDB.sqlite asset into the app's database
        // folder, so later queries and inserts find the tables already in place.
        m_dbMgr.initializeDatabase();

    }



    public void DS_GetStudentAlert(
            String schoolid,
            String branchid,
            String yearid,
            String studentid,
            String currentDate,
            String lastDate,
            List<StudentAlertBean.TableBean> tableBeanList
    )
    {

        try
        {
            // An empty list returns without touching AlertList, so alerts stored earlier stay; a
            // null list throws here and is only printed.
            if (tableBeanList.size() > 0)
            {
                insertStudentAlert(tableBeanList);
            }

        }



        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void DS_GetNotificationCount(String schoolid,String studentid,String branchid,String yearid)
    {

        try
        {


            // The catch only covers building and queuing the request; errors inside the callbacks
            // are handled there.
            getNotificationCount(schoolid,studentid,branchid,yearid);

        }



        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void getNotificationCount(String schoolid,String studentid,String branchid,String yearid)
    {
        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();

        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);

        WebApi webApi = retrofit.create(WebApi.class);

        // The API receives school, branch, student and year in that order, which differs from this
        // method's parameter order of school, student, branch, year.
        Call<List<NotificationCountBean>> listCall = webApi.mobileGetNotificationCount(
                schoolid,
                branchid,
                studentid,
                yearid
        );

        // enqueue returns at once, so this method finishes before any counts are stored; the table
        // changes later, inside onResponse.
        listCall.enqueue(new Callback<List<NotificationCountBean>>() {
            @Override
            public void onResponse(Call<List<NotificationCountBean>> call, Response<List<NotificationCountBean>> response)
            {
                try {

                    int resCode = response.code();
                    List<NotificationCountBean> responseBeanList = response.body();

                    Log.e("", "onResponse code: " + resCode);
                    Log.e("", "onResponse: " + responseBeanList);


                    // Only a 200 with a non-empty body replaces the stored counts; any other code
                    // or an empty list leaves the old rows in place, and a null body on 200 throws
                    // here and is only printed.
                    if (resCode == 200) {
                        if (responseBeanList.size() > 0)
                        {
                            insertNotificationCount(responseBeanList);
                        }
                    }
                }


                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<NotificationCountBean>> call, Throwable t)
            {
                try {

                    Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
                }


                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });


    }

    public void DS_ClearNotificationCount(
            String schoolid,
            String studentid,
            String branchid,
            String yearid,
            String moduleName
    )
    {
        try
        {
            clearNotificationCount(
                    schoolid,
                    studentid,
                    branchid,
                    yearid,
                    moduleName
            );
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void clearNotificationCount(
            String schoolid,
            String studentid,
            String branchid,
            String yearid,
            String moduleName
    )
    {
        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();

        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);

        WebApi webApi = retrofit.create(WebApi.class);

        Call<List<ResponseBean>> listCall = webApi.mobileClearNotificationCount(
                schoolid,
                studentid,
                branchid,
                yearid,
                moduleName
        );

        listCall.enqueue(new Callback<List<ResponseBean>>() {
            @Override
            public void onResponse(Call<List<ResponseBean>> call, Response<List<ResponseBean>> response)
            {
                try {
                    int resCode = response.code();
                    List<ResponseBean> responseBeanList = response.body();

                    Log.e("", "onResponse code: "+resCode);
                    Log.e("", "onResponse: "+responseBeanList);


                    // The message is read before the status check, so an empty list or a missing
                    // body sends the handler into the catch block whatever the code was.
                    String message  = responseBeanList.get(0).getMessage();

                    if (resCode == 200)
                    {
                        Log.e("", "response message: "+message);
                    }
                }


                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<ResponseBean>> call, Throwable t)
            {
                try {

                    Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
                }


                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });


    }

    public void insertNotificationCount(List<NotificationCountBean> list)
    {
        try
        {
            // deleteDataFromTable opens and closes its own handle, so the table is emptied before
            // a fresh handle is opened below for the inserts.
            m_dbMgr.deleteDataFromTable(BaseColumn.tableNameNotificationCount);

            m_dbMgr.openWritableDataBase();

            for (NotificationCountBean bean : list)
            {
                ContentValues values = new ContentValues();
                values.put(BaseColumn.modulename,bean.getModulename());
                // The count is stored as an integer; a value that does not parse throws out of the
                // loop into the catch, leaving only the rows inserted before it. For example,
                // counts "3", "x", "1" leave just the first module's row.
                values.put(BaseColumn.notificationCount,Integer.valueOf(bean.getNotificationCount()));

                m_dbMgr.m_database.insert(BaseColumn.tableNameNotificationCount, null, values);

            }


        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        finally
        {
            // Runs on success and failure alike, closing the insert handle and the helper.
            m_dbMgr.close();
        }

    }

    /**
     * Same replace-all pattern as insertNotificationCount, applied to AlertList, except that a row
     * that fails is left out and the rows after it are still inserted.
     */
    public void insertStudentAlert(List<StudentAlertBean.TableBean> tableBeanList)
    {
        try
        {
            // The old alerts are cleared before any row is parsed, so a list in which every row
            // has a malformed id leaves AlertList empty.
            m_dbMgr.deleteDataFromTable(BaseColumn.tableNameAlertList);

            m_dbMgr.openWritableDataBase();

            for (StudentAlertBean.TableBean bean : tableBeanList)
            {
                try
                {
                    ContentValues values = new ContentValues();
                    // Each id is parsed to an integer. A missing or malformed id leaves out only its
                    // own row.
                    values.put(BaseColumn.alertid , Integer.valueOf(bean.getAlertid()));
                    values.put(BaseColumn.yearid ,Integer.valueOf(bean.getYearid())) ;
                    values.put(BaseColumn.comment,bean.getComment()) ;
                    values.put(BaseColumn.staffid,Integer.valueOf(bean.getStaffid())) ;
                    values.put(BaseColumn.AddedOn1,bean.getAddedOn1());
                    values.put(BaseColumn.categoryname,bean.getCategoryname()) ;
                    values.put(BaseColumn.classid,Integer.valueOf(bean.getClassid())) ;
                    values.put(BaseColumn.divisionid,Integer.valueOf(bean.getDivisionid())) ;
                    values.put(BaseColumn.categoryid,Integer.valueOf(bean.getCategoryid()));
                    values.put(BaseColumn.postedBy,bean.getPostedBy());

                    // Reached only when all six ids parsed; a row whose yearid is "" throws on the
                    // yearid line and none of its values are inserted.
                    m_dbMgr.m_database.insert(BaseColumn.tableNameAlertList, null, values);
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }

            }


        }

        catch (Exception e)
        {
            // Any exception other than a parse failure ends the loop here, keeping the rows
            // already inserted.
            e.printStackTrace();
        }

        finally
        {
            m_dbMgr.close();
        }

    }

    /**
     * Returns the photoname of the first row matching staffid, looking in AllStaffList and then in
     * AdminStaffList; returns "" when neither table has the id.
     */
    public String GetStaffURL(String staffid)
    {
        String photoUrl = "";
        Log.e("staff id", staffid);
        String query = "SELECT photoname FROM AllStaffList WHERE staffid=?";
        // Opens its own handle, which is released at the end together with the cursor.
        m_dbMgr.openWritableDataBase();
        Cursor cursor = m_dbMgr.getData(query, new String[]{staffid});
        Log.e("cursor count", "" + cursor.getCount());

        if (cursor.getCount() != 0)
        {

            cursor.moveToFirst();

            Log.e("in first if", "url" + cursor.getString(0));
            photoUrl = cursor.getString(0);
            Log.e("photourl", photoUrl);

            cursor.moveToNext();

        }

        else if (photoUrl.equals(""))
        {
            // Not found among all staff, fall back to the admin staff list
            query = "SELECT photoname FROM AdminStaffList WHERE staffid=?";

            // photoUrl is still "" on this path, so the fallback runs whenever AllStaffList had no
            // match; the first cursor is closed before the variable is reused.
            cursor.close();
            cursor = m_dbMgr.getData(query, new String[]{staffid});

            if (cursor.getCount() != 0)
            {

                cursor.moveToFirst();

                Log.e("in second if", "url" + cursor.getString(0));
                photoUrl = cursor.getString(0);
                Log.e("photourl", photoUrl);

                cursor.moveToNext();
            }

        }

        Log.e("photourl", "url" + photoUrl);

        // Closes whichever cursor is current, the first or the fallback one.
        cursor.close();

        m_dbMgr.close();

        return photoUrl;
    }



}
