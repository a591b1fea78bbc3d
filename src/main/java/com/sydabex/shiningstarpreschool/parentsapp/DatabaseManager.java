package com.sydabex.shiningstarpreschool.parentsapp;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The schema and data come from a prebuilt asset file, not from onCreate. That is why onCreate and
 * onUpgrade are empty and the version stays at 1.
 */
public class DatabaseManager extends SQLiteOpenHelper
{

    public SQLiteDatabase m_database;
    public static DatabaseManager m_instance = null;
    private static Context m_context;
    private static String DB_PATH;
    private static String DB_NAME = "ParentDB.sqlite";
    Cursor cursor;
    ArrayList<String> mAlertCategory = new ArrayList<>();
    ArrayList<String> ModuleName = new ArrayList<String>();
    ArrayList<String> ModuleNotificationCount = new ArrayList<String>();
    public static ArrayList<String> NotificationCount = new ArrayList<String>();
    ArrayList<AlertInformation> mAlertList = new ArrayList<>();




    /**
     * Synchronized, so concurrent first calls create only one instance. The first context passed
     * is the one kept.
     */
    public static synchronized DatabaseManager getInstance(Context context) throws SQLException
    {
        if (m_instance == null)
        {
            m_instance = new DatabaseManager(context);
        }
        return m_instance;
    }

    public DatabaseManager(Context context) throws SQLException
    {
        super(context, DB_NAME, null, 1);
        m_context = context;
        // copyDataBase writes to this path. It must be the file that getReadableDatabase creates
        // for DB_NAME; otherwise the copy and the opened database diverge.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    public void createDataBase()
    {

        boolean dbExist = checkDataBase();
        if (!dbExist)
        {
            // By calling this method an empty database will be created into
            // the default system path
            // of your application so we are going to be able to overwrite that
            // database with our database. It is closed first, so no open handle
            // or journal is left on the file that the copy replaces.
            this.getReadableDatabase().close();

            try {
                copyDataBase();
            } catch (IOException e) {
                // IOException is rethrown as Error, which the catch (Exception) blocks in callers
                // do not catch.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Any SQLiteException counts as "no database". An unopenable file at this path is therefore
     * overwritten with the asset copy.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;

        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

        } catch (SQLiteException e) {

            // database doesn't exist yet.

        }

        if (checkDB != null) {

            checkDB.close();

        }

        return checkDB != null ? true : false;
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transferring bytestream.
     */
    private void copyDataBase() throws IOException
    {

        // Open your local db as the input stream

        InputStream myInput = m_context.getAssets().open(DB_NAME);

        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    public void initializeDatabase()
    {
        createDataBase();

    }

    /**
     * m_database is one field shared by every user of the singleton. Each open replaces the
     * handle, and callers close it when they finish.
     */
    public void openWritableDataBase() throws SQLException
    {
        m_database = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close()
    {

        // Guards close() when no database was ever opened.
        if (m_database != null)
            m_database.close();

        super.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    /**
     * Leaves m_database closed on return, so callers must open it again before using it.
     */
    public void deleteDataFromTable(String tableName) {
        openWritableDataBase();
        m_database.delete(tableName, null, null);
        m_database.close();
    }

    /**
     * m_database must already be open. getCount() makes the query run now rather than on first
     * access. The cursor is also kept in the cursor field.
     */
    public Cursor getData(String query)

    {
        try
        {
            cursor = m_database.rawQuery(query, null);
            cursor.getCount();
            cursor.getColumnCount();


        } catch (CursorIndexOutOfBoundsException ex)
        {
            ex.printStackTrace();
            m_database.close();
        }
        return cursor;
    }

    // Same as getData, with the query's ? placeholders bound to selectionArgs
    public Cursor getData(String query, String[] selectionArgs)

    {
        try
        {
            cursor = m_database.rawQuery(query, selectionArgs);
            cursor.getCount();
            cursor.getColumnCount();


        } catch (CursorIndexOutOfBoundsException ex)
        {
            ex.printStackTrace();
            m_database.close();
        }
        return cursor;
    }

    /**
     * Returns an empty list for an empty table. Closes the cursor, the database and the helper
     * before returning.
     */
    public List<AlertInformation> populateAlert()
    {
        openWritableDataBase();
        mAlertList.clear();
        mAlertCategory.clear();
        Cursor cursor = getData("select * from AlertList;");
        if (cursor.getCount() > 0) {

            cursor.moveToFirst();

            while (true) {

                AlertInformation alertInformation = new AlertInformation();

                alertInformation.setAddedOn1(cursor.getString(cursor.getColumnIndex("AddedOn1")));
                alertInformation.setAlertid(cursor.getString(cursor.getColumnIndex("alertid")));
                alertInformation.setCategoryid(cursor.getString(cursor.getColumnIndex("categoryid")));
                alertInformation.setCategoryname(cursor.getString(cursor.getColumnIndex("categoryname")));
                alertInformation.setClassid(cursor.getString(cursor.getColumnIndex("classid")));
                alertInformation.setComment(cursor.getString(cursor.getColumnIndex("comment")));
                alertInformation.setDivisionid(cursor.getString(cursor.getColumnIndex("divisionid")));
                alertInformation.setPostedBy(cursor.getString(cursor.getColumnIndex("postedBy")));
                alertInformation.setStaffid(cursor.getString(cursor.getColumnIndex("staffid")));
                alertInformation.setYearid(cursor.getString(cursor.getColumnIndex("yearid")));

                mAlertList.add(alertInformation);

                // The loop breaks on the last row, so moveToNext never moves past the end.
                if (cursor.isLast())
                    break;

                cursor.moveToNext();
            }
        }
        cursor.close();
        close();
        return mAlertList;
    }

    /**
     * Returns the ModuleNotificationCount field itself. A later call clears and refills that same
     * list. NotificationCount is static, so other classes see the latest values.
     */
    public ArrayList<String> populateNotification() {
        openWritableDataBase();
        ModuleName.clear();
        ModuleNotificationCount.clear();
        NotificationCount.clear();
        Cursor NCCursor = getData("select * from NotificationCount");
        Log.d("NotificationCount = ", "" + NCCursor.getCount());
        if (NCCursor.getCount() != 0)
        {
            NCCursor.moveToFirst();
        }

        for (int i = 0; i < NCCursor.getCount(); i++)
        {

            ModuleName.add(NCCursor.getString(NCCursor.getColumnIndex("modulename")));
            ModuleNotificationCount.add(NCCursor.getString(NCCursor.getColumnIndex("notificationCount")));
            // NotificationCount gets the same values as ModuleNotificationCount.
            NotificationCount.add(NCCursor.getString(NCCursor.getColumnIndex("notificationCount")));
            NCCursor.moveToNext();
        }
        NCCursor.close();
        // Closes only the database handle, not the helper.
        m_database.close();
        return ModuleNotificationCount;
    }

}
