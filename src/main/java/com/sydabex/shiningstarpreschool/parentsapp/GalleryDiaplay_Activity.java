/*
 * Shows one album's photos in a three-column grid and lets the parent download or open each one.
 * onCreate binds views and reads the school and student ids from SharedValues, then takes the
 * album id and labels from the launching intent. It fetches the photo list with Retrofit, but only
 * when the device is online. Tapping a cell opens a Download / View Image / Cancel picker, and
 * both actions go through a storage-permission check; when a request is needed, clickStatus,
 * clickPosition and pendingPhotoList carry the choice over to onRequestPermissionsResult.
 * Downloads go through AQuery into a folder on external storage and end with a notification that
 * opens the saved image.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import models.GalleryListBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import support.RetrofitBuilder;
import support.SharedValues;
import support.WebApi;

public class GalleryDiaplay_Activity extends Activity implements ICommonUtilities {
    ProgressDialog m_progressDialog;
    DatabaseManager m_dbMgr;
    DataSynchronizer m_dataSynchronizer;

    CommunicationManager cmMgr;
    TextView Txt_AlbumTitle, Txt_AlbumDate, Txt_AlbumCategory;

    Intent intent;

    String schoolid, branchid, yearid, studentid;
    SharedValues sharedValues;
    /**
     * Filled from the "albumId" extra in onCreate, then sent in the photo request and passed on to
     * FullScreenViewActivity.
     */
    String mAlbumId = "";

    private Utils utils;
    private   GridView gridView;
    private GridViewImageAdapter adapter;
    private int columnWidth;

    /**
     * Replaced by the server's list when the response arrives; the grid's click listener reads
     * this field, so it always sees the latest list.
     */
    List<GalleryListBean.TableBean> tableBeanList;
    /**
     * Copy of the clicked list, kept so the permission callback can resume the chosen action after
     * the user answers the system prompt.
     */
    List<GalleryListBean.TableBean> pendingPhotoList;

    /**
     * Matched in onRequestPermissionsResult so that only replies to this activity's own storage
     * request resume an action.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    /**
     * 0 means no pending action, 1 means download and 2 means view; it is set in dialogPicker
     * before the permission check and read once the permission reply arrives.
     */
    int clickStatus = 0;
    int clickPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_grid_view);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.header);
        pendingPhotoList = new ArrayList<>();
        tableBeanList = new ArrayList<>();
        pendingPhotoList.clear();
        tableBeanList.clear();
        // Must run before the online check: it creates cmMgr and reads schoolid and studentid,
        // which downloadAlbumPhotos sends in its request.
        bindUiElements();
        // Computes columnWidth, which the adapter needs when the response builds the grid.
        initilizeGridLayout();
        intent = getIntent();
        mAlbumId = intent.getStringExtra("albumId");
        String albumTitle = intent.getStringExtra("title");
        String albumCategory = intent.getStringExtra("categoryName");
        String albumDate = intent.getStringExtra("dateAdded");
        Txt_AlbumTitle.setText("Title : " + albumTitle);
        Txt_AlbumCategory.setText(albumCategory);
        Txt_AlbumDate.setText(albumDate);
        // When offline no request is made, so the grid stays empty until the activity is opened
        // again.
        if (cmMgr.isOnline(GalleryDiaplay_Activity.this)) {
            downloadAlbumPhotos();
        }else {
            cmMgr.noNetwork();
        }
    }

    private void initilizeGridLayout() {
        Resources r = this.getResources();
        // Converts 8 dp to pixels for the current screen; at density 2.0 this gives 16 px.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8.0F, r.getDisplayMetrics());
        gridView = (GridView) findViewById(R.id.grid_view);
        // Utils supplies the screen width for the column math below; the four paddings are the two
        // outer edges plus the two gaps, so a 1080 px screen with 16 px padding gives (1080 − 64)
        // / 3 = 338 px per column after truncation.
        utils = new Utils(this);
        // Three columns with padding on both sides and between them
        columnWidth = (int) ((utils.getScreenWidth() - (4.0F * padding)) / 3.0F);
        // Setting the padding to grid items
        gridView.setPadding(
                (int) padding, (int) padding, (int) padding,
                (int) padding);
        // Setting horizontal and vertical spacing
        gridView.setHorizontalSpacing((int) padding);

        gridView.setVerticalSpacing((int) padding);
    }


    /**
     * Requests the album's photos asynchronously. A non-cancelable spinner stays up until one of
     * the callbacks dismisses it.
     */
    private void downloadAlbumPhotos() {
        // The spinner is indeterminate and cannot be cancelled; this local reference is the one
        // both callbacks dismiss.
        final ProgressDialog m_progressDialog = ProgressDialog.show(GalleryDiaplay_Activity.this, getString(R.string.str_loading), getString(R.string.str_please_wait), true, false);
        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        WebApi webApi = retrofit.create(WebApi.class);
        // Arguments go in the order school id, album id, student id, matching the query the
        // service expects.
        Call<GalleryListBean> listCall = webApi.mobileGetAlbumPhotosWithLikebyID(schoolid,mAlbumId,studentid);

        String requestUrl = "http://preschoolservice.example/api/mobile_GetAlbumPhotosWithLikebyID?schoolid="+ schoolid + "&albumid=" + mAlbumId + "&studentid=" + studentid;
        // enqueue returns at once; on Android, Retrofit delivers the callbacks on the main thread,
        // so they may touch the views directly.
        listCall.enqueue(new Callback<GalleryListBean>() {
            @Override
            public void onResponse(Call<GalleryListBean> call, Response<GalleryListBean> response) {
                try {
                    // Only HTTP 200 fills the grid; any other code just dismisses the spinner with
                    // no message.
                    if (response.code() == 200) {
                        GalleryListBean galleryListBean = null;
                        galleryListBean = response.body();
                        // A null body or a null table throws here, which the catch below turns
                        // into the "Something went wrong" toast.
                        tableBeanList = galleryListBean.getTable();
                        if (tableBeanList.size() > 0) {
                            adapter = new GridViewImageAdapter(GalleryDiaplay_Activity.this,tableBeanList , columnWidth);
                            gridView.setAdapter(adapter);
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Passes the list that is current when the cell is tapped, so
                                    // the position indexes the same list the adapter shows.
                                    dialogPicker(position, tableBeanList);
                                }
                            });
                        }else {
                            Toast.makeText(GalleryDiaplay_Activity.this,"No photos",Toast.LENGTH_SHORT).show();
                        }
                    }
                    m_progressDialog.dismiss();
                } catch (Exception e) {
                    m_progressDialog.dismiss();
                    e.getMessage();
                    Toast.makeText(GalleryDiaplay_Activity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GalleryListBean> call, Throwable t) {
                // Covers connection and parsing failures; the grid is left as it was.
                m_progressDialog.dismiss();
                Toast.makeText(GalleryDiaplay_Activity.this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();

            }


        });


    }

    /**
     * Shows three choices and matches the tapped one by its text, so the labels in items and in
     * the comparisons below must stay identical.
     */
    private void dialogPicker(final int position, final List<GalleryListBean.TableBean> tableBeanList) {
        final CharSequence[] items = {"Download", "View Image", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(GalleryDiaplay_Activity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // pendingPhotoList is the list the permission callback resumes with, so it is refilled
                // before permission is checked.
                pendingPhotoList.clear();
                pendingPhotoList.addAll(tableBeanList);


                if (items[item].equals("Download")) {
                    // True only when access is already granted (or the device is below Android M);
                    // otherwise a request has been started and the action resumes in
                    // onRequestPermissionsResult.
                    boolean status = checkPermission();
                    // Position and action are stored even when permission is already granted, so a
                    // later permission reply always acts on the latest tap.
                    clickPosition = position;
                    clickStatus = 1;
                    if (status == true) {
                        downloadPhoto(clickPosition,pendingPhotoList);
                    }
                } else if (items[item].equals("View Image")) {
                    boolean status = checkPermission();
                    clickPosition = position;
                    clickStatus = 2;
                    if (status == true) {
                        viewPhoto(clickPosition,tableBeanList);
                    }
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Opens the full-screen viewer at the tapped index. The cast selects the Serializable putExtra
     * overload and needs the runtime list to be an ArrayList.
     */
    private void viewPhoto(int clickPosition, List<GalleryListBean.TableBean> tableBeanList) {
        Intent i = new Intent(this, FullScreenViewActivity.class);
        i.putExtra("position", clickPosition);
        i.putExtra("albumID",mAlbumId);
        i.putExtra("galleryList", (ArrayList<GalleryListBean.TableBean>) tableBeanList);
        startActivity(i);
    }

    private void downloadPhoto(int clickPosition, List<GalleryListBean.TableBean> tableBeanList) {
        // The timestamp keeps repeated downloads of the same photo apart, to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String date = sdf.format(new Date());
        // Builds title + "_" + time + the URL's extension; for example, title "Picnic" and a URL
        // ending "a.jpg" give "Picnic_<dd-MM-yyyy HH:mm:ss>.jpg". If the URL has no '.',
        // lastIndexOf returns -1 and substring throws.
        String fileName = tableBeanList.get(clickPosition).getTitle() + "_" + date + tableBeanList.get(clickPosition).getPhotoUrl().substring(tableBeanList.get(clickPosition).getPhotoUrl().lastIndexOf("."));
        // Slashes in the title would otherwise be read as subfolders and send the file outside the
        // target folder.
        fileName = fileName.replace('/', '_').replace('\\', '_');
        // The folder name comes from a string resource and sits under the external storage root;
        // mkdirs below creates it on first use.
        final File directoryFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.str_attachment_folder_name));
        // have the object build the directory structure, if needed.
        if (!directoryFile.exists()) {
            directoryFile.mkdirs();
        }
        final File target = new File(directoryFile, fileName);
        // A horizontal 0–100 bar that AQuery advances while the file downloads; it cannot be
        // cancelled.
        ProgressDialog prgDialog = new ProgressDialog(GalleryDiaplay_Activity.this);
        prgDialog.setMessage("Downloading. Please wait...");
        prgDialog.setIndeterminate(false);
        prgDialog.setMax(100);
        prgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        prgDialog.setCancelable(false);
        AQuery androidQuery = new AQuery(GalleryDiaplay_Activity.this);
        // The URL is trimmed, and backslashes are turned into forward slashes, before it is
        // fetched into target.
        androidQuery.progress(prgDialog).download(tableBeanList.get(clickPosition).getPhotoUrl().trim().replace("\\","/"), target, new AjaxCallback<File>() {
            @Override
            public void callback(String url, File object, AjaxStatus status) {
                super.callback(url, object, status);
                // AQuery passes a null file when the download failed.
                if(object != null) {

                    Toast.makeText(GalleryDiaplay_Activity.this, "Download Completed. File downloaded to path - storage/" + getResources().getString(R.string.str_attachment_folder_name), Toast.LENGTH_LONG).show();

                    AppConstant.showFilesInGallery(GalleryDiaplay_Activity.this, object);
                    int icon = R.drawable.app_icon;

                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    Intent i = new Intent();

                    i.setAction(Intent.ACTION_VIEW);

                    i.setDataAndType(Uri.fromFile(target), "image/*");

                    // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent,
                    // so the notification opens the newest file.
                    PendingIntent pendingIntent = PendingIntent.getActivity(GalleryDiaplay_Activity.this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);


                    NotificationCompat.Builder myNotification = new NotificationCompat.Builder(GalleryDiaplay_Activity.this);
                    myNotification.setSmallIcon(icon)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("File saved in " + getString(R.string.str_attachment_folder_name) + " folder")
                            .setAutoCancel(true)
                            .setSound(alarmSound);
                    myNotification.setContentIntent(pendingIntent);

                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    Notification note = myNotification.build();

                    // Adds the default vibration and sound on top of the sound set on the builder.
                    note.defaults |= Notification.DEFAULT_VIBRATE;
                    note.defaults |= Notification.DEFAULT_SOUND;
                    // Id 0 is reused for every download, so each new notification replaces the
                    // previous one instead of stacking.
                    mNotificationManager.notify(0, note);

                }else{
                    Toast.makeText(GalleryDiaplay_Activity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    public boolean checkPermission() {
        boolean status = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both
            // read and write are granted.
            int result = ContextCompat.checkSelfPermission(GalleryDiaplay_Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(GalleryDiaplay_Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                // The explanation dialog appears only when the system asks for a rationale for
                // both permissions; in every other case the request goes straight out.
                if (ActivityCompat.shouldShowRequestPermissionRationale(GalleryDiaplay_Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(GalleryDiaplay_Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GalleryDiaplay_Activity.this);
                    alertBuilder.setCancelable(false);
                    alertBuilder.setTitle("Attention");
                    alertBuilder.setMessage("Permission is necessary");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(GalleryDiaplay_Activity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions(GalleryDiaplay_Activity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                }
            } else {
                status = true;
            }
        } else {
            // Below Android M, storage permissions are granted at install time, so no runtime
            // check is needed.
            status = true;
        }
        // A false result means the caller must not act now; the action resumes in
        // onRequestPermissionsResult.
        return status;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first result is checked; a denial shows a toast, and the stored action
                // is kept until the next tap overwrites it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission", "taken");
                    // Resumes whichever action was tapped, using pendingPhotoList because
                    // dialogPicker refilled it just before the check; clickStatus 0 does nothing.
                    if(clickStatus == 2){
                        viewPhoto(clickPosition,pendingPhotoList);
                    } else if(clickStatus == 1){
                        downloadPhoto(clickPosition,pendingPhotoList);
                    }

                } else {
                    Toast.makeText(GalleryDiaplay_Activity.this, "Permission is compulsory", Toast.LENGTH_SHORT).show();

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void bindUiElements() {
        m_dataSynchronizer = new DataSynchronizer(GalleryDiaplay_Activity.this);
        m_dbMgr = DatabaseManager.getInstance(this);
        sharedValues = SharedValues.getInstance(GalleryDiaplay_Activity.this);
        cmMgr = new CommunicationManager(GalleryDiaplay_Activity.this);
        Txt_AlbumTitle = findViewById(R.id.tv_gallery_titleV);
        // Title and category are hidden even though onCreate still sets their text; only the date
        // stays visible.
        Txt_AlbumTitle.setVisibility(View.INVISIBLE);
        Txt_AlbumCategory = findViewById(R.id.tv_gallery_catV);
        Txt_AlbumCategory.setVisibility(View.INVISIBLE);
        Txt_AlbumDate = findViewById(R.id.tv_dateAdded);
        // These ids come from SharedValues; schoolid and studentid go into the photo request.
        schoolid = sharedValues.getData(SharedValues.schoolId);
        branchid = sharedValues.getData(SharedValues.branchId);
        yearid = sharedValues.getData(SharedValues.yearId);
        studentid = sharedValues.getData(SharedValues.studentId);
    }

    @Override
    public void onBackPressed() {

        // After the default back handling finishes this activity, the album list is started again
        // explicitly with a slide animation.
        super.onBackPressed();
        startActivity(new Intent(this, GalleryListActivity.class));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * set menuTitle on Click
     *
     * @param view
     */
    public void menuTitleBar(View view) {
        // The dialog is sized from the tapped view's width and height.
        DialogMenuTitleBar dialogMenuTitlebar = new DialogMenuTitleBar(this, view.getWidth(), view.getHeight());
        dialogMenuTitlebar.show();
    }

    /**
     * Add Title on Click
     *
     * @param view
     */
    public void addTitleBar(View view) {
        // Like menuTitleBar, this sizes the dialog from the view that was tapped.
        DialogAddTitlebar dialogAddTitlebar = new DialogAddTitlebar(this, view.getWidth(), view.getHeight());
        dialogAddTitlebar.show();
    }
}
