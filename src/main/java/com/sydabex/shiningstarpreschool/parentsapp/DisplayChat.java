/*
 * Shows one comment thread between the parent and a staff member as a chat list, and sends replies
 * with an optional photo. The thread's comment and staff ids arrive in the launching intent;
 * school, branch, year and student ids come from shared preferences. downloadTeacherComment
 * refills the shared tableBeanList from the server, and MyCustomAdapter draws it, picking one of
 * two row layouts per row. Photos come from the camera or gallery through selectImage and
 * onActivityResult, which store a compressed file and set isFileTaken; postCommentReply then
 * uploads it and appends a local row. A local broadcast, pull-to-refresh and the first onCreate
 * call all reload the thread.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import models.CommentsReplyBean;
import models.CommentsReplyBean.TableBean;
import models.PostCommentReplyBean;
import models.ResponseBean;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import support.RetrofitBuilder;
import support.WebApi;

/**
 * Holds the state of one open thread: identifiers copied from the intent and preferences, the
 * pending attachment (compressedImage, fileName, isFileTaken) and the single list instance that
 * the adapter and the network callbacks both read and change.
 */
public class DisplayChat extends Activity implements ICommonUtilities {
    /**
     * Returns a new bitmap turned clockwise by the given degrees, for example 90. Because
     * createBitmap fits the output to the transformed bounds, a 400x300 input comes back as
     * 300x400. The final true asks for filtered sampling.
     */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Mirrors the bitmap by scaling an axis by -1, so horizontal=true gives a left-right mirror
     * image. createBitmap moves the mirrored content back into a bitmap of the same size.
     */
    public static Bitmap flip(Bitmap bitmap, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        matrix.preScale(horizontal ? -1.0f : 1.0f, vertical ? -1.0f : 1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Checks whether file resolves to a location under directory once "..", "." and symbolic links
     * are resolved through canonical paths. The download handlers call this before writing a file
     * whose name includes the staff name from the server.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            // The trailing separator keeps sibling folders from matching. For a base "/s/Att",
            // "/s/Att/x.jpg" passes but "/s/Attach/x.jpg" fails, because it does not start with
            // "/s/Att/".
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // If either path cannot be resolved, the file is treated as outside the directory and
            // the caller gives up.
            return false;
        }
    }
    final String STAG = "SUCCESS";
    AQuery aque;
    String commment_desc;
    /**
     * Compressed copy of the chosen photo. onActivityResult sets it, and postCommentReply reads it
     * both for the upload body and for the local row.
     */
    File compressedImage;
    DataSynchronizer m_dataSynchronizer;
    DatabaseManager m_dbMgr;
    SharedPreferences.Editor prefEditor;
    ProgressDialog m_progressDialog;
    SharedPreferences sharedPref;
    CommunicationManager cmMgr;
    File directoryFile;
    ListView myListView;
    String m_Studentid = "";
    String m_PostedBy = "";
    /**
     * Together with mStaffId, this identifies the thread. Both come from the intent and go into
     * every fetch and post request.
     */
    String mCommentId = "";
    String mStaffId = "";
    TextView header;
    ImageView pickImageView;
    String staff_Url = "";
    String studentId = "";
    String addedOn = "";
    /**
     * Overwritten by getView with the staff name of whichever row was drawn last. postCommentReply
     * then uses it as the name on the row it appends.
     */
    String staffName = "";
    String stud_PhotoUrl;
    Button sendMessage;
    EditText messageText;
    /**
     * One list instance shared by the activity and the adapter. Code refills it in place with
     * clear and add, rather than replacing it, so the adapter keeps seeing changes.
     */
    List<TableBean> tableBeanList;
    Typeface mTypeFace;
    MyCustomAdapter myCustomAdapter;
    /**
     * Request codes that tell the gallery result (100) apart from the camera result (0) in
     * onActivityResult.
     */
    public static final int PICK_IMAGE = 100;
    protected static final int REQUEST_CAMERA = 0;
    /**
     * The camera's output file, found by name in directoryFile after the capture returns.
     */
    File tempFile;
    SwipeRefreshLayout swipeRefreshLayout;
    ImageView userImageView;
    Bitmap no_photo;

    /**
     * Adapter over the thread's TableBean rows. It keeps its own reference to the same list object
     * passed to the superclass, and reads row data from that reference.
     */
    class MyCustomAdapter extends ArrayAdapter<TableBean> {
        List<TableBean> tableBeanList;

        public MyCustomAdapter(Context context, int resourceId, List<TableBean> tableBeanList) {
            super(context, resourceId, tableBeanList);
            this.tableBeanList = tableBeanList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView pro_image;
            TextView textLabel;
            LayoutInflater inflater = DisplayChat.this.getLayoutInflater();
            // Status 1 selects the even layout with a read or unread marker. postCommentReply
            // gives this same value to the rows it appends after a successful send.
            if (this.tableBeanList.get(position).isComentStatus() == 1) {
                ImageView senenUnSeenImageView;
                ImageView showParentImageView;
                ImageView downloadParentImageView;
                convertView = inflater.inflate(R.layout.list_row_layout_even, parent, false);
                textLabel = (TextView) convertView.findViewById(R.id.text);
                // Bold sender name, a line break, then the comment text. The comment goes into the
                // HTML unescaped, so any tags in it are rendered by Html.fromHtml.
                String chatString = "<b>" + this.tableBeanList.get(position).getStaffname() + ":</b><br>" + this.tableBeanList.get(position).getPCcomment();
                pro_image = (ImageView) convertView.findViewById(R.id.pro_image);
                // A side effect of drawing: the activity-wide staffName follows the last row bound
                // here.
                DisplayChat.this.staffName = this.tableBeanList.get(position).getStaffname();
                pro_image.setImageResource(R.drawable.no_photo_icon);
                // An empty photo name keeps the default icon. Otherwise Picasso loads the URL at
                // 60x60 and shows the same icon while loading or on error.
                if (this.tableBeanList.get(position).getStaffphotoName().equals("")) {
                    pro_image.setImageResource(R.drawable.no_photo_icon);
                } else {
                    Picasso.with(DisplayChat.this)
                            .load(this.tableBeanList.get(position).getStaffphotoName())
                            .placeholder(R.drawable.no_photo_icon).error(R.drawable.no_photo_icon)
                            .resize(60, 60).into(pro_image);
                }
                senenUnSeenImageView = (ImageView) convertView.findViewById(R.id.senenUnSeenImageView);
                showParentImageView = (ImageView) convertView.findViewById(R.id.showParentImageView);
                downloadParentImageView = (ImageView) convertView.findViewById(R.id.downloadParentImageView);
                // Any value other than "Read", compared without regard to case, shows the unread
                // icon. Local rows start as "Unread".
                if (this.tableBeanList.get(position).getParentCheck().equalsIgnoreCase("Read")) {
                    senenUnSeenImageView.setImageResource(R.drawable.read);
                } else {
                    senenUnSeenImageView.setImageResource(R.drawable.unread);
                }
                // Android N and later take an explicit parsing mode. Older releases only have the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textLabel.setText(Html.fromHtml(chatString, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    textLabel.setText(Html.fromHtml(chatString));
                }

                // Status "1" is a server image URL. The row shows a 150x150 thumbnail and a
                // download button. Tapping the thumbnail opens the full-screen viewer.
                if (this.tableBeanList.get(position).getImagestatus().equals("1")) {
                    Picasso.with(DisplayChat.this)
                            .load(this.tableBeanList.get(position).getImagename())
                            .placeholder(R.drawable.no_icon).error(R.drawable.no_icon).resize(150, 150)
                            .into(showParentImageView);
                    downloadParentImageView.setVisibility(View.VISIBLE);
                    showParentImageView.setVisibility(View.VISIBLE);
                    // Passes the tapped index and the whole row list, so the viewer gets the same
                    // list the adapter shows.
                    showParentImageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Intent intent = new Intent(DisplayChat.this, NewFullScreenViewActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("galleryList", (ArrayList) MyCustomAdapter.this.tableBeanList);
                            view.getContext().startActivity(intent);
                        }
                    });
                    downloadParentImageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // The timestamp keeps repeated downloads of the same image from
                            // sharing a name. Its pattern uses only digits, dashes, an underscore
                            // and colons.
                            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss");
                            String ts = df.format(new Date());
                            // Name = staff name + "_" + timestamp + the image URL's extension
                            // taken from its last dot. For a URL ending ".png", the name ends
                            // "_<timestamp>.png".
                            String fileName = MyCustomAdapter.this.tableBeanList.get(position).getStaffname() + "_" + ts + MyCustomAdapter.this.tableBeanList.get(position).getImagename().substring(MyCustomAdapter.this.tableBeanList.get(position).getImagename().lastIndexOf("."));
                            // The attachment folder sits at the root of external storage. It is
                            // created on first use, and mkdirs also creates any missing parents.
                            File directoryFile = new File(Environment.getExternalStorageDirectory() + "/" + DisplayChat.this.getResources().getString(R.string.str_attachment_folder_name));
                            if (!directoryFile.exists()) {
                                directoryFile.mkdirs();
                            }
                            final File target = new File(directoryFile, fileName);
                            // A staff name holding "../" or a separator could resolve the target
                            // outside the attachment folder. Such names fail here, and nothing is
                            // downloaded.
                            if (!isInsideDirectory(directoryFile, target)) {
                                Toast.makeText(DisplayChat.this, "Download Failed", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // A horizontal bar from 0 to 100 that the user cannot dismiss. AQuery
                            // updates and closes it while the download runs.
                            ProgressDialog prgDialog = new ProgressDialog(DisplayChat.this);
                            prgDialog.setMessage("Downloading. Please wait...");
                            prgDialog.setIndeterminate(false);
                            prgDialog.setMax(100);
                            prgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            prgDialog.setCancelable(false);
                            // Trims the URL and turns backslashes into forward slashes before
                            // fetching, then writes the response to target.
                            new AQuery(DisplayChat.this).progress(prgDialog).download(MyCustomAdapter.this.tableBeanList.get(position).getImagename().trim().replace("\\", "/"), target, new AjaxCallback<File>() {
                                public void callback(String url, File object, AjaxStatus status) {
                                    super.callback(url, object, status);
                                    // A non-null file means the download was saved. The handler
                                    // shows the path, tells the gallery, and posts a notification
                                    // that opens the image.
                                    if (object != null) {
                                        Toast.makeText(DisplayChat.this, "Download Completed. File downloaded to path - storage/" + DisplayChat.this.getResources().getString(R.string.str_attachment_folder_name), Toast.LENGTH_LONG).show();
                                        AppConstant.showFilesInGallery(DisplayChat.this, object);
                                        int icon = R.drawable.app_icon;
                                        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                        Intent notificationIntent = new Intent();
                                        notificationIntent.setAction(Intent.ACTION_VIEW);
                                        notificationIntent.setDataAndType(Uri.fromFile(target), "image/*");
                                        // Request code 0 with FLAG_CANCEL_CURRENT replaces any
                                        // earlier pending intent from a previous download, so the
                                        // notification opens the newest file.
                                        PendingIntent intent = PendingIntent.getActivity(DisplayChat.this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(DisplayChat.this);
                                        mBuilder.setSmallIcon(icon).setContentTitle(DisplayChat.this.getString(R.string.app_name)).setContentText("File saved in " + DisplayChat.this.getString(R.string.str_attachment_folder_name) + " folder").setAutoCancel(true).setSound(soundUri);
                                        mBuilder.setContentIntent(intent);
                                        NotificationManager mNotificationManager = (NotificationManager) DisplayChat.this.getSystemService(Context.NOTIFICATION_SERVICE);
                                        Notification note = mBuilder.build();
                                        // Vibration and the default sound are added to the
                                        // notification's defaults, on top of the explicit sound
                                        // URI set on the builder.
                                        note.defaults |= Notification.DEFAULT_VIBRATE;
                                        note.defaults |= Notification.DEFAULT_SOUND;
                                        // A fixed id of 0 means each completed download replaces
                                        // the notification from the one before.
                                        mNotificationManager.notify(0, note);
                                        return;
                                    }
                                    // Reached only when the callback gets no file.
                                    Toast.makeText(DisplayChat.this, "Download Failed", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                } else if (this.tableBeanList.get(position).getImagestatus().equals("2")) {
                    Picasso.with(DisplayChat.this)
                            .load(this.tableBeanList.get(position).getLocalImageName())
                            .placeholder(R.drawable.no_icon).error(R.drawable.no_icon).resize(150, 150)
                            .into(showParentImageView);
                    downloadParentImageView.setVisibility(View.GONE);
                    showParentImageView.setVisibility(View.VISIBLE);
                } else if (this.tableBeanList.get(position).getImagestatus().equals("0")) {
                    downloadParentImageView.setVisibility(View.GONE);
                    showParentImageView.setVisibility(View.GONE);
                }
            } else {
                // Rows with any status other than 1 use the odd layout, which has no read marker.
                convertView = inflater.inflate(R.layout.list_row_layout_odd, parent, false);
                textLabel = (TextView) convertView.findViewById(R.id.text);
                pro_image = (ImageView) convertView.findViewById(R.id.pro_image);
                ImageView showTeacherImageView = (ImageView) convertView.findViewById(R.id.showTeacherImageView);
                ImageView downloadTeacherImageView = (ImageView) convertView.findViewById(R.id.downloadTeacherImageView);
                String chatString = "<b>" + this.tableBeanList.get(position).getStaffname() + ":</b><br>" + this.tableBeanList.get(position).getPCcomment();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textLabel.setText(Html.fromHtml(chatString, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    textLabel.setText(Html.fromHtml(chatString));
                }
                // Copies the student id into studentId each time one of these rows is drawn.
                DisplayChat.this.studentId = DisplayChat.this.m_Studentid;
                DisplayChat.this.staffName = this.tableBeanList.get(position).getStaffname();
                pro_image.setImageResource(R.drawable.no_photo_icon);
                if (this.tableBeanList.get(position).getStaffphotoName().equals("")) {
                    pro_image.setImageResource(R.drawable.no_photo_icon);
                } else {
                    Picasso.with(DisplayChat.this)
                            .load(this.tableBeanList.get(position).getStaffphotoName())
                            .placeholder(R.drawable.no_photo_icon).error(R.drawable.no_photo_icon)
                            .resize(60, 60).into(pro_image);
                }
                // In this layout only status "1" is handled. For "0", "2" or anything else, the
                // thumbnail views keep the layout's default visibility.
                if (this.tableBeanList.get(position).getImagestatus().equals("1")) {
                    Picasso.with(DisplayChat.this)
                            .load(this.tableBeanList.get(position).getImagename())
                            .placeholder(R.drawable.no_icon).error(R.drawable.no_icon).resize(150, 150)
                            .into(showTeacherImageView);
                    downloadTeacherImageView.setVisibility(View.VISIBLE);
                    showTeacherImageView.setVisibility(View.VISIBLE);
                    showTeacherImageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Intent intent = new Intent(DisplayChat.this, NewFullScreenViewActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("galleryList", (ArrayList) MyCustomAdapter.this.tableBeanList);
                            view.getContext().startActivity(intent);
                        }
                    });
                    // The same download path as the even-row handler: timestamped name, folder
                    // check, progress dialog, then a gallery update and a notification with id 0
                    // on success.
                    downloadTeacherImageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss");
                            String ts = df.format(new Date());
                            String fileName = MyCustomAdapter.this.tableBeanList.get(position).getStaffname() + "_" + ts + MyCustomAdapter.this.tableBeanList.get(position).getImagename().substring(MyCustomAdapter.this.tableBeanList.get(position).getImagename().lastIndexOf("."));
                            File directoryFile = new File(Environment.getExternalStorageDirectory() + "/" + DisplayChat.this.getResources().getString(R.string.str_attachment_folder_name));
                            if (!directoryFile.exists()) {
                                directoryFile.mkdirs();
                            }
                            final File target = new File(directoryFile, fileName);
                            if (!isInsideDirectory(directoryFile, target)) {
                                Toast.makeText(DisplayChat.this, "Download Failed", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            ProgressDialog prgDialog = new ProgressDialog(DisplayChat.this);
                            prgDialog.setMessage("Downloading. Please wait...");
                            prgDialog.setIndeterminate(false);
                            prgDialog.setMax(100);
                            prgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            prgDialog.setCancelable(false);
                            new AQuery(DisplayChat.this).progress(prgDialog).download(MyCustomAdapter.this.tableBeanList.get(position).getImagename().trim().replace("\\", "/"), target, new AjaxCallback<File>() {
                                public void callback(String url, File object, AjaxStatus status) {
                                    super.callback(url, object, status);
                                    if (object != null) {
                                        Toast.makeText(DisplayChat.this, "Download Completed. File downloaded to path - storage/" + DisplayChat.this.getResources().getString(R.string.str_attachment_folder_name), Toast.LENGTH_LONG).show();
                                        AppConstant.showFilesInGallery(DisplayChat.this, object);
                                        int icon = R.drawable.app_icon;
                                        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                        Intent notificationIntent = new Intent();
                                        notificationIntent.setAction(Intent.ACTION_VIEW);
                                        notificationIntent.setDataAndType(Uri.fromFile(target), "image/*");
                                        PendingIntent intent = PendingIntent.getActivity(DisplayChat.this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(DisplayChat.this);
                                        mBuilder.setSmallIcon(icon).setContentTitle(DisplayChat.this.getString(R.string.app_name)).setContentText("File saved in " + DisplayChat.this.getString(R.string.str_attachment_folder_name) + " folder").setAutoCancel(true).setSound(soundUri);
                                        mBuilder.setContentIntent(intent);
                                        NotificationManager mNotificationManager = (NotificationManager) DisplayChat.this.getSystemService(Context.NOTIFICATION_SERVICE);
                                        Notification note = mBuilder.build();
                                        note.defaults |= Notification.DEFAULT_VIBRATE;
                                        note.defaults |= Notification.DEFAULT_SOUND;
                                        mNotificationManager.notify(0, note);
                                        return;
                                    }
                                    Toast.makeText(DisplayChat.this, "Download Failed", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            }
            // Returns the freshly inflated view. No holder pattern is used, so each call inflates
            // and looks up its views again.
            return convertView;
        }
    }

    private String mComment;
    private String StudentName = "";
    private String StaffName = "";
    String staticImg = "temp_image.jpg";
    /**
     * Size of the compressed photo in whole megabytes, computed by integer division.
     */
    long intFileSize = 0L;

    String fileName = "";
    String fileExt = "";

    /**
     * Registered in onStart and removed in onDestroy. A matching local broadcast reloads the
     * thread.
     */
    private BroadcastReceiver mHandleMessageReceiver = new MessageReceiver();
    /**
     * True only while a compressed photo is waiting to be sent. It decides whether
     * postCommentReply uploads a file, and is reset after a successful send or a failed pick.
     */
    boolean isFileTaken = false;

    class MessageReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // Reloads with status true, so after a push-triggered refresh the server's comment
            // notification count is also cleared.
            DisplayChat.this.downloadTeacherComment(true);
        }
    }

    class SendMessageClickListener implements View.OnClickListener {
        public void onClick(View v) {
            DisplayChat.this.mComment = DisplayChat.this.messageText.getText().toString();
            // trim() catches whitespace-only input: "   " trims to length 0 and is rejected like
            // an empty box.
            if (DisplayChat.this.mComment.trim().length() <= 0 || DisplayChat.this.mComment.isEmpty()) {
                Toast.makeText(DisplayChat.this, "Please enter comment", Toast.LENGTH_SHORT).show();
            } else if (DisplayChat.this.cmMgr.isOnline(DisplayChat.this)) {
                DisplayChat.this.postCommentReply();
            } else {
                Toast.makeText(DisplayChat.this, DisplayChat.this.getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
                // When offline, sending closes the screen after the toast instead of keeping the
                // typed text.
                DisplayChat.this.finish();
            }
        }
    }

    class RefreshRunnable implements Runnable {
        public void run() {
            // Reloads only when online. If offline, the spinner still stops, because
            // RefreshListener runs before this, and so do the guard and the load.
            if (DisplayChat.this.cmMgr.isOnline(DisplayChat.this)) {
                DisplayChat.this.downloadTeacherComment(true);
            } else {
                Toast.makeText(DisplayChat.this, DisplayChat.this.getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Enables pull-to-refresh only while the list is scrolled to its very top
    class ListScrollListener implements AbsListView.OnScrollListener {
        /**
         * Starts false, so the first onScroll at the top of the list enables the refresh layout.
         */
        private boolean scrollEnabled;

        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            boolean newScrollEnabled = true;
            // An empty or missing list counts as being at the top, with offset 0.
            int topRowVerticalPosition = (DisplayChat.this.myListView == null || DisplayChat.this.myListView.getChildCount() == 0) ? 0 : DisplayChat.this.myListView.getChildAt(0).getTop();
            // Refresh stays enabled only when row 0 is the first visible row and its top edge is
            // not above the list. For example, if row 0 shows with top -12 (partly scrolled),
            // refresh is disabled.
            if (!(firstVisibleItem == 0 && topRowVerticalPosition >= 0)) {
                newScrollEnabled = false;
            }
            // Calls setEnabled only when the state flips, not on every scroll frame.
            if (DisplayChat.this.swipeRefreshLayout != null && this.scrollEnabled != newScrollEnabled) {
                DisplayChat.this.swipeRefreshLayout.setEnabled(newScrollEnabled);
                this.scrollEnabled = newScrollEnabled;
            }
        }
    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        public void onRefresh() {
            DisplayChat.this.swipeRefreshLayout.setRefreshing(true);
            Log.d("Swipe", "Refreshing Number");
            // A zero delay still runs the reload on a later pass of the main looper, after
            // onRefresh has returned and the spinner is shown.
            new Handler().postDelayed(new RefreshRunnable(), 0);
        }
    }

    class PickImageClickListener implements View.OnClickListener {
        public void onClick(View v) {
            DisplayChat.this.selectImage();
        }
    }

    class AttachmentOptionListener implements DialogInterface.OnClickListener {
        private final CharSequence[] items;

        AttachmentOptionListener(CharSequence[] items) {
            this.items = items;
        }

        public void onClick(DialogInterface dialog, int item) {
            // Matches on the label text, so these strings must match the ones in selectImage
            // exactly. A label with no match does nothing.
            if (items[item].equals("Take Photo")) {
                DisplayChat.this.takePhoto();
            } else if (items[item].equals("Pick From Gallery")) {
                DisplayChat.this.showImageChooser();
            } else if (items[item].equals("Cancel")) {
                dialog.dismiss();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.display_chat);
        // The adapter is built over this exact instance later in onCreate, and the refresh and
        // send callbacks change it in place.
        this.tableBeanList = new ArrayList<>();
        this.tableBeanList.clear();
        // Must run before anything that uses sharedPref, cmMgr or the views, all of which it sets.
        bindUiElements();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        this.no_photo = BitmapFactory.decodeResource(getResources(), R.drawable.no_photo_icon);
        this.aque = new AQuery(this);
        // Scratch folder where takePhoto writes the camera output and onActivityResult looks it
        // up.
        this.directoryFile = new File(Environment.getExternalStorageDirectory() + "/Example_temp_images");
        Intent intent = getIntent();
        // Thread identity and header details from the screen that opened this one. mCommentId and
        // mStaffId drive every request.
        this.mCommentId = intent.getStringExtra("mCommentId");
        this.mStaffId = intent.getStringExtra("mStaffId");
        this.m_PostedBy = intent.getStringExtra("mPostedBy");
        this.staff_Url = intent.getStringExtra("URL");
        this.StudentName = intent.getStringExtra("mStudentName");
        this.StaffName = intent.getStringExtra("mStaffName");
        this.commment_desc = intent.getStringExtra("mComment");
        this.stud_PhotoUrl = intent.getStringExtra("photoname");
        this.addedOn = intent.getStringExtra("mAddedon");
        this.header.setText(this.m_PostedBy);
        // The layout id given to the superclass is not used for drawing, because getView inflates
        // its own layouts.
        this.myCustomAdapter = new MyCustomAdapter(this, android.R.layout.simple_list_item_1, this.tableBeanList);
        this.myListView.setCacheColorHint(Color.TRANSPARENT);
        this.myListView.setSelection(this.tableBeanList.size());
        this.myListView.setAdapter(this.myCustomAdapter);
        // An empty URL shows the placeholder, cropped with ImageUtils. Any other URL is loaded at
        // 40x40 with the same placeholder for loading and errors.
        if (!this.staff_Url.equals("")) {
            Picasso.with(this).load(this.staff_Url).placeholder(R.drawable.no_photo_icon).error(R.drawable.no_photo_icon).resize(40, 40).into(this.userImageView);
        } else {
            Bitmap bmimage = BitmapFactory.decodeResource(this.getResources(), R.drawable.no_photo_icon);
            this.userImageView.setImageBitmap(ImageUtils.getCroppedBitmap(bmimage));

        }
        // Defaults to "1" here, while the request methods read the same key again with a default
        // of "0".
        this.m_Studentid = this.sharedPref.getString("StudentId", "1");
        Log.e("studentid", this.m_Studentid);
        // The first load passes false, so opening the screen does not clear the server's
        // notification count.
        if (this.cmMgr.isOnline(this)) {
            downloadTeacherComment(false);
        } else {
            Toast.makeText(this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
        }
        // While the input box can take focus, the window is kept out of full-screen mode.
        // Otherwise the window is made full-screen.
        if (this.messageText.isFocusable()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        this.sendMessage.setOnClickListener(new SendMessageClickListener());
    }

    /**
     * Fetches every comment in the thread and replaces the list contents. When status is true and
     * rows came back, it also asks the server to clear the comment notification count. A blocking,
     * non-cancelable dialog covers the screen until the callback dismisses it.
     */
    private void downloadTeacherComment(boolean status) {
        // The pull-to-refresh spinner stops at once, and the modal progress dialog takes its
        // place.
        this.swipeRefreshLayout.setRefreshing(false);
        final ProgressDialog m_progressDialog = ProgressDialog.show(this, getString(R.string.str_loading), getString(R.string.str_please_wait), true, false);
        // Ids missing from preferences fall back to "0".
        String SchoolID = this.sharedPref.getString("SchoolId", "0");
        String BranchID = this.sharedPref.getString("BranchId", "0");
        final String YearID = this.sharedPref.getString("YearId", "0");
        final String StudentId = this.sharedPref.getString("StudentId", "0");
        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        WebApi webApi = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl).create(WebApi.class);
        // The request is scoped by school, branch, year, staff and comment id, so it returns only
        // this one thread.
        Call<CommentsReplyBean> listCall = webApi.mobileGetCommentsfromPersonalComment(SchoolID, BranchID, YearID, this.mStaffId, this.mCommentId);
        Log.e("", "downloadTeacherComment: " + ("http://host.example/api/mobile_GetCommentsfromPersonalComment?schoolid=" + SchoolID + "&branchid=" + BranchID + "&yearid=" + YearID + "&staffid=" + this.mStaffId + "&comentid=" + this.mCommentId));
        listCall.enqueue(new Callback<CommentsReplyBean>() {
            public void onResponse(Call<CommentsReplyBean> call, Response<CommentsReplyBean> response) {
                // Any other HTTP code leaves the list untouched and shows a generic toast.
                if (response.code() == 200) {
                    CommentsReplyBean commentsReplyBean = response.body();
                    List<TableBean> table = commentsReplyBean.getTable();
                    // An empty table keeps the rows already shown instead of clearing the screen.
                    if (table.size() > 0) {
                        DisplayChat.this.tableBeanList.clear();
                        for (TableBean bean : table) {
                            DisplayChat.this.tableBeanList.add(bean);
                        }
                        // The clear-count request runs in the background. Its result is only
                        // logged and does not affect the list.
                        if(status) {
                            RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
                            WebApi webApi = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl).create(WebApi.class);
                            Call<List<ResponseBean>> listCall = webApi.mobileClearNotificationCount(SchoolID, StudentId, BranchID, YearID, "Comment");

                            listCall.enqueue(new Callback<List<ResponseBean>>() {
                                @Override
                                public void onResponse(Call<List<ResponseBean>> call, Response<List<ResponseBean>> response) {
                                    int code = response.code();


                                    List<ResponseBean> responseBeanList = response.body();
                                    Log.e("", "onResponse code: " + code);

                                    if (code == 200) {
                                        // Only the first entry's message is read from a 200
                                        // response.
                                        String message = responseBeanList.get(0).getMessage();
                                        Log.e("", "response message: " + message);
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<ResponseBean>> call, Throwable t) {
                                    Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
                                }
                            });
                        }
                    }
                    // Selecting index size, one past the last row, makes the list scroll to its
                    // bottom, so the newest comment is visible.
                    if (DisplayChat.this.tableBeanList.size() > 0) {
                        DisplayChat.this.myCustomAdapter.notifyDataSetChanged();
                        DisplayChat.this.myListView.setSelection(DisplayChat.this.tableBeanList.size());
                    }
                } else {
                    Toast.makeText(DisplayChat.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
                // Dismissed after both the success path and the non-200 path.
                m_progressDialog.dismiss();
            }

            // Network or parse failure: the dialog closes and the list keeps its previous rows.
            public void onFailure(Call<CommentsReplyBean> call, Throwable t) {
                m_progressDialog.dismiss();
                Toast.makeText(DisplayChat.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the typed comment, with the pending photo if there is one, as a multipart request. On
     * a "SUCCESS" reply it appends a local row instead of reloading from the server. Expects
     * mComment to be non-blank, which SendMessageClickListener checks first.
     */
    public void postCommentReply() {
        String imageStatus;
        RequestBody requestFile;
        Call<List<ResponseBean>> listCall;

        ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.str_loading), getString(R.string.str_please_wait), true, false);
        String schoolid = this.sharedPref.getString("SchoolId", "0");
        String branchid = this.sharedPref.getString("BranchId", "0");
        String yearid = this.sharedPref.getString("YearId", "0");
        // Re-reads the student id so the request uses the current preference value, not the one
        // read in onCreate.
        this.m_Studentid = this.sharedPref.getString("StudentId", "0");
        String studentid = this.m_Studentid;
        PostCommentReplyBean webData = new PostCommentReplyBean();

        webData.setSchoolid(schoolid);
        webData.setBranchid(branchid);
        webData.setYearid(yearid);
        webData.setStaffid(this.mStaffId);
        webData.setComentid(this.mCommentId);
        webData.setStudentid(studentid);
        webData.setStrComment(this.mComment);

        Gson gson = new Gson();
        String jsonRequest = gson.toJson(webData);
        Log.e("", "jsonRequest: " + jsonRequest);
        String basePath = CommunicationManager.finalUrl;
        String webMethod = "mobile_PostCommentsReplyNew";
        String url = basePath + webMethod;
        Log.e("", "getAllBranchName: " + url);

        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        WebApi webapi = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl).create(WebApi.class);
        // Default for a text-only reply, sent along with an empty file part.
        String fileUploadStatus = "0";
        MultipartBody.Part fileToUpload;
        // "1" tells the server a file is attached; "2" marks the local row as showing a locally stored image
        if (isFileTaken) {
            fileUploadStatus = "1";
            imageStatus = "2";
            requestFile = RequestBody.create(MediaType.parse("file/*"), compressedImage);
            String path = compressedImage.getAbsolutePath();
            Log.e("", "postReplyComment: " + path);
        } else {
            imageStatus = "0";
            fileName = "";
            requestFile = RequestBody.create(MediaType.parse("file/*"), "");
        }
        // The "file" part is always present. Without a photo it carries an empty body and an empty
        // file name.
        fileToUpload = MultipartBody.Part.createFormData("file", fileName, requestFile);
        RequestBody requestBodyschoolId = RequestBody.create(MediaType.parse("text/plain"), schoolid);
        RequestBody requestBodyBranchId = RequestBody.create(MediaType.parse("text/plain"), branchid);
        RequestBody requestBodyYearId = RequestBody.create(MediaType.parse("text/plain"), yearid);
        RequestBody requestBodyCommentId = RequestBody.create(MediaType.parse("text/plain"), this.mCommentId);
        // The comment is trimmed for the server. The local row at setPCcomment keeps the untrimmed
        // text.
        RequestBody requestBodyComment = RequestBody.create(MediaType.parse("text/plain"), this.mComment.trim());
        RequestBody requestBodyStaffId = RequestBody.create(MediaType.parse("text/plain"), this.mStaffId);
        RequestBody requestBodyStudId = RequestBody.create(MediaType.parse("text/plain"), this.m_Studentid);
        RequestBody requestFileUploadStatus = RequestBody.create(MediaType.parse("text/plain"), fileUploadStatus);
        RequestBody requestFileName = RequestBody.create(MediaType.parse("text/plain"), fileName);


        // Arguments go in the order the WebApi method declares, which differs from the order the
        // bodies are built above.
        listCall = webapi.mobilePostCommentsReply(requestBodyschoolId, requestBodyBranchId, requestBodyYearId, requestBodyStaffId, requestBodyCommentId, requestBodyStudId, requestBodyComment, requestFileName, requestFileUploadStatus, fileToUpload);
        listCall.enqueue(new Callback<List<ResponseBean>>() {
            public void onResponse(Call<List<ResponseBean>> call, Response<List<ResponseBean>> response) {
                int code = response.code();
                // The dialog closes on every response. A non-200 code or an empty message list
                // then ends silently.
                progressDialog.dismiss();
                if (code == 200) {
                    List<ResponseBean> responseBeanList = response.body();
                    Log.e("", "onResponse code: " + code);
                    if (responseBeanList.size() > 0) {
                        String result = responseBeanList.get(0).getMessage();
                        Log.e("", "onResponse: " + result);
                        // Compared without regard to case. Any other message is treated as a
                        // failed reply.
                        if (result.equalsIgnoreCase("SUCCESS")) {
                            // Opens CustomDialog with the key "DisplayChat" to confirm the send.
                            Intent intent = new  Intent(DisplayChat.this, CustomDialog.class);
                            intent.putExtra("DisplayMessage", "DisplayChat");
                            startActivity(intent);
                            // Builds the new row locally with status 1 and image status "2" or
                            // "0", so it draws with the even layout right away, without another
                            // fetch.
                            TableBean commentsReplyBean = new TableBean();
                            commentsReplyBean.setComentStatus(1);
                            commentsReplyBean.setImagestatus(imageStatus);
                            commentsReplyBean.setLocalImageName(compressedImage);
                            commentsReplyBean.setParentCheck("Unread");
                            // mStaffId must be numeric text here, or Integer.valueOf throws inside
                            // the callback.
                            commentsReplyBean.setStaffid(Integer.valueOf(mStaffId));
                            commentsReplyBean.setPCcomment(mComment);
                            commentsReplyBean.setStaffname(staffName);
                            commentsReplyBean.setStaffphotoName(stud_PhotoUrl);
                            tableBeanList.add(commentsReplyBean);
                            CommentsFromPersonalComment cm = new CommentsFromPersonalComment();
                            cm.staffid = mStaffId;
                            cm.PCcomment = mComment;
                            cm.staffname = StudentName;
                            cm.staffphotoName = stud_PhotoUrl;
                            MyCustomAdapter ma = (MyCustomAdapter) myListView.getAdapter();
                            ma.notifyDataSetChanged();
                            // Clears the input and the attachment state, so the next send starts
                            // with no photo.
                            messageText.setText("");
                            myListView.setSelection(tableBeanList.size());
                            pickImageView.setImageResource(R.drawable.pick_two);
                            fileName = "";
                            isFileTaken = false;
                            return;
                        }
                        // The server answered but did not report success. The typed text and the
                        // attachment stay for a retry.
                        Toast.makeText(DisplayChat.this, "Replay fail \n Please try again ", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ResponseBean>> call, Throwable t) {
                // On a transport failure only the log records it. The user sees the dialog close
                // with the text still in place.
                progressDialog.dismiss();
                Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
            }
        });

    }

    /**
     * Looks up the views and helpers the rest of the activity relies on and wires the refresh,
     * scroll and attach listeners. It must run after setContentView, because findViewById searches
     * that layout.
     */
    public void bindUiElements() {
        this.mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
        this.m_dataSynchronizer = new DataSynchronizer(this);
        this.m_dbMgr = DatabaseManager.getInstance(this);
        this.sharedPref = getSharedPreferences(getResources().getString(R.string.PREF), Context.MODE_PRIVATE);
        this.cmMgr = new CommunicationManager(this);
        this.myListView = (ListView) findViewById(R.id.myList);
        this.messageText = (EditText) findViewById(R.id.messagetext);
        this.sendMessage = (Button) findViewById(R.id.sendMessage);
        this.header = (TextView) findViewById(R.id.tv_header);
        this.userImageView = (ImageView) findViewById(R.id.user_img);
        this.userImageView.setVisibility(View.VISIBLE);
        this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        this.pickImageView = (ImageView) findViewById(R.id.pickImageView);
        // The scroll listener switches the refresh layout on and off, so a pull only refreshes
        // when the list is at its top.
        this.swipeRefreshLayout.setOnRefreshListener(new RefreshListener());
        this.myListView.setOnScrollListener(new ListScrollListener());
        this.pickImageView.setOnClickListener(new PickImageClickListener());
    }

    /**
     * Turns a camera or gallery result into a compressed file ready for upload, sets fileName,
     * fileExt and intFileSize, and shows a preview with its orientation corrected. A successful
     * pick sets isFileTaken for postCommentReply.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled picker, drops the attachment flag.
        if (resultCode == RESULT_OK) {
            // Decodes the preview at full 32-bit colour.
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try {
                if (requestCode == REQUEST_CAMERA) {
                    Log.e("Activity result", "camera");
                    // The camera writes to directoryFile/temp_image.jpg through EXTRA_OUTPUT, so
                    // the file is found by that fixed name.
                    for (File temp : this.directoryFile.listFiles()) {
                        if (temp.getName().equals(this.staticImg)) {
                            this.tempFile = temp;
                            break;
                        }
                    }
                    try {
                        // Compresses the original into a separate file, and the upload sends that
                        // copy. The original stays in the scratch folder.
                        this.compressedImage = new Compressor(this).compressToFile(this.tempFile);
                        this.fileName = this.tempFile.getName();
                        // Bytes to megabytes with truncation. For example, 3,500,000 bytes / 1024
                        // = 3417, and / 1024 = 3, so anything under 1,048,576 bytes reports 0.
                        this.intFileSize = (this.compressedImage.length() / 1024) / 1024;
                        Log.e("", "onActivityResult: " + this.intFileSize);
                        String path = this.tempFile.getAbsolutePath();
                        Log.e("", "onActivityResult: " + path);
                        // Set before the extension is parsed. A name with no dot makes
                        // substring(-1) throw, and the outer catch then clears the flag again.
                        this.isFileTaken = true;
                        // Everything from the last dot on: "temp_image.jpg" gives ".jpg".
                        this.fileExt = this.fileName.substring(this.fileName.lastIndexOf("."));
                        Log.e("", "onActivityResult: " + this.fileExt);
                        try {
                            Bitmap myBitmap = BitmapFactory.decodeFile(this.compressedImage.getAbsolutePath(), bitmapOptions);
                            // EXIF orientation is read from the original file's path, not the
                            // compressed copy, and applied to the preview.
                            myBitmap = modifyOrientation(myBitmap, path);
                            this.pickImageView.setImageBitmap(myBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (IOException e) {
                        // If compression fails, nothing is marked as taken on this path and the
                        // preview is left as it was.
                        e.printStackTrace();
                        return;
                    }
                } else if (requestCode == PICK_IMAGE) {
                    String imagePath;
                    // The gallery returns a content URI, which is turned into a file path through
                    // the MediaStore data column before compressing.
                    Uri selectedImageUri = data.getData();
                    imagePath = getPickedImagePath(selectedImageUri);
                    Log.e("", "filePath ->  " + imagePath);
                    File oFile = new File(imagePath);
                    try {
                        this.compressedImage = new Compressor(this).compressToFile(oFile);
                        // Set only after compression succeeds, as for the camera.
                        this.isFileTaken = true;
                        this.fileName = oFile.getName();
                        this.intFileSize = (this.compressedImage.length() / 1024) / 1024;
                        Log.e("", "onActivityResult: " + this.intFileSize);
                        this.fileExt = this.fileName.substring(this.fileName.lastIndexOf("."));
                        Log.e("", "onActivityResult: " + this.fileExt);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        // Preview failures here are only logged, and the attachment stays marked
                        // as taken.
                        Bitmap myBitmap = BitmapFactory.decodeFile(this.compressedImage.getAbsolutePath(), bitmapOptions);
                        myBitmap = modifyOrientation(myBitmap, imagePath);
                        this.pickImageView.setImageBitmap(myBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                this.isFileTaken = false;
                return;
            }
        } else {
            this.isFileTaken = false;
        }
    }

    /**
     * Applies the EXIF orientation tag of the file at the given path to an already-decoded bitmap.
     * A missing tag counts as normal.
     */
    public Bitmap modifyOrientation(Bitmap bitmap, String image_absolute_path) throws IOException {
        switch (new ExifInterface(image_absolute_path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return flip(bitmap, true, false);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotate(bitmap, 180.0f);
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return flip(bitmap, false, true);
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotate(bitmap, 90.0f);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotate(bitmap, 270.0f);
            // Normal, undefined, transpose and transverse orientations return the bitmap
            // unchanged.
            default:
                return bitmap;
        }
    }

    /**
     * Queries the media provider for the file-path column of the picked image and returns the
     * first row's value.
     */
    public String getPickedImagePath(Uri selectedImageUri) {
        String[] filePath = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImageUri, filePath, null, null, null);
        try {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePath[0]);
            return cursor.getString(columnIndex);
        } finally {
            // The cursor is closed whether or not reading the path throws.
            cursor.close();
        }
    }

    /**
     * Offers camera, gallery or cancel. AttachmentOptionListener matches on these same labels.
     */
    private void selectImage() {
        final CharSequence[] items = new CharSequence[]{"Take Photo", "Pick From Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add attachment!");
        builder.setItems(items, new AttachmentOptionListener(items));
        builder.show();
    }

    /**
     * Starts the camera and asks it to write straight to a fixed file, which onActivityResult then
     * picks up by name.
     */
    private void takePhoto() {
        if (!this.directoryFile.exists()) {
            this.directoryFile.mkdirs();
        }
        // The fixed name means each capture overwrites the one before, so only the latest photo is
        // there to find.
        File f = new File(this.directoryFile, this.staticImg);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void showImageChooser() {
        // Opens the picker over external media images, so the returned URI belongs to the media
        // provider that getPickedImagePath queries.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
    }

    /**
     * Unregisters only here, so broadcasts still trigger reloads while the activity is stopped but
     * not yet destroyed.
     */
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mHandleMessageReceiver);
        super.onDestroy();
    }

    protected void onStart() {
        super.onStart();
        // onStart runs again after each return to the screen, so an earlier registration goes
        // first.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mHandleMessageReceiver);
        // The action string must match the one senders broadcast through LocalBroadcastManager.
        // Only local broadcasts reach this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mHandleMessageReceiver, new IntentFilter("com.sydabex.shiningstarpreschool.parentsapp.DISPLAY_MESSAGE"));
    }
}
