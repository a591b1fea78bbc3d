/*
 * Shows the school's photo albums as a list that a category spinner filters, and opens the chosen
 * album in GalleryDiaplay_Activity. onCreate calls init to read the school, branch, year and
 * student ids from shared preferences. If the device is online, downloadGallery then fetches the
 * album table with Retrofit. The success callback builds the spinner's category lists from that
 * table and puts a fresh GalleryListAdapter on the list each time a category is picked; one shared
 * list backs both the visible rows and the click handler. When ImageAdapter.GALLERY holds a
 * pending count, a second request is sent, and on HTTP 200 the flag is reset to "0".
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.androidquery.util.AQUtility;

import java.util.ArrayList;
import java.util.List;

import models.GalleryBean;
import models.ResponseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import support.RetrofitBuilder;
import support.WebApi;

public class GalleryListActivity extends Activity {

    Typeface mTypeFace;
    ListView listview;
    /**
     * Albums from the last response; the spinner filters copies out of this full table and never
     * changes the table itself.
     */
    List<GalleryBean.TableBean> galleryBeanList;
    String schoolid, branchid, yearid, mStudentid;
    SharedPreferences sharedPref;
    ArrayList<GalleryInfo> mGalleryList;
    DataSynchronizer datasynchronizer;
    /**
     * Reset to false on each create and set to true on stop and destroy; being public and static,
     * it is one value shared by every instance.
     */
    public static boolean stopDownloading = false;
    Spinner category_selection;
    /**
     * Spinner labels, index-aligned with mGalleryCategoryId so a spinner position reads the id at
     * the same index; slot 0 is the "Select Category" entry paired with id "-1".
     */
    ArrayList<String> mGalleryCategory;
    ArrayList<String> mGalleryCategoryId;
    ProgressDialog m_progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must be requested before setContentView or the window throws; the custom title layout is
        // set right after the content view.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.activity_gallery_list);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.header);

        galleryBeanList = new ArrayList<>();
        galleryBeanList.clear();
        // init must run before downloadGallery, since the request reads the ids and the callback
        // uses the list and spinner views that init looks up.
        init();

        stopDownloading = false;
        // When offline nothing is fetched and the list stays empty; noNetwork reports it.
        final CommunicationManager cm = new CommunicationManager(GalleryListActivity.this);
        if (cm.isOnline(GalleryListActivity.this)) {
            downloadGallery();
        } else {
            cm.noNetwork();
        }

    }

    /**
     * Fetches the albums. On HTTP 200 with a non-empty table, it wires up the list click handler
     * and the category spinner. The progress dialog is indeterminate and not cancelable, and every
     * path below dismisses it.
     */
    private void downloadGallery() {
        final ProgressDialog m_progressDialog = ProgressDialog.show(GalleryListActivity.this, getString(R.string.str_loading),
                getString(R.string.str_please_wait), true, false);

        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance();
        Retrofit retrofit = retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
        final WebApi webApi = retrofit.create(WebApi.class);

        // Only the school and branch ids are sent; both are "0" when preferences lack them.
        Call<GalleryBean> listCall = webApi.mobileGetFrontAlbumForManageGallery(schoolid, branchid);

        String requestUrl = "http://api.example/api/Mobile_GetFrontAlbumForManageGallery?schoolid="+schoolid+"&branchid="+branchid;

        listCall.enqueue(new Callback<GalleryBean>() {
            @Override
            public void onResponse(Call<GalleryBean> call, final Response<GalleryBean> response) {

                try {

                    int resCode = response.code();
                    // Any other status skips all setup and only dismisses the dialog, leaving the
                    // list and spinner empty.
                    if (resCode == 200) {

                        GalleryBean galleryBean = response.body();

                        // The response table replaces the list. A null body throws here, and the
                        // catch below dismisses the dialog and tells the user.
                        galleryBeanList = galleryBean.getTable();

                        if (galleryBeanList.size()>0){
                            // myList is what the rows show and what the click handler indexes, so
                            // both refer to the same filtered albums; it is final so both
                            // listeners can share it, and it stays empty until the spinner reports
                            // a selection.
                            final List<GalleryBean.TableBean> myList = new ArrayList<>();
                            myList.clear();

                            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1,
                                                        int position, long arg3) {

                                    // position comes from the list, whose adapter is backed by
                                    // myList, so the extras describe the album in the tapped row.
                                    Intent intent = new Intent(GalleryListActivity.this,
                                            GalleryDiaplay_Activity.class);
                                    intent.putExtra("albumId", String.valueOf(myList.get(position).getAlbumid()));
                                    intent.putExtra("categoryName", myList.get(position).getAlbumcategory());
                                    intent.putExtra("dateAdded", myList.get(position).getOndate1());
                                    intent.putExtra("title", myList.get(position).getTitle());

                                    startActivity(intent);
                                    // Finishing removes this screen from the back stack, so
                                    // leaving the album screen does not return here.
                                    finish();
                                }
                            });

                            /*<><><><><><>SPINNER FOR GALLERY CATEGORY<><><><><><><><><><><><><><><><><><><><><><><><>*/

                            mGalleryCategory.add("Select Category");
                            mGalleryCategoryId.add("-1");

                            // Collects each distinct category once, in order of first appearance.
                            // Example: albums with category ids 3, 5, 3 leave ids "-1", "3", "5"
                            // with the matching names, so spinner position 2 selects id 5.
                            for (GalleryBean.TableBean tableBean : galleryBeanList){
                                String id = String.valueOf(tableBean.getAlbumCategoryId());

                                // With only the sentinel present, the first album's category is
                                // added without a duplicate scan.
                                if(mGalleryCategoryId.size() < 2){
                                    mGalleryCategoryId.add(id);

                                    String catName = tableBean.getAlbumcategory();
                                    mGalleryCategory.add(catName);
                                }
                                else{
                                    boolean isDouble = false;

                                    // Linear scan over the ids seen so far, including the "-1"
                                    // sentinel; a match skips this album's category.
                                    for(int j=0; j < mGalleryCategoryId.size(); j++){
                                        if(mGalleryCategoryId.get(j).equals(id)){
                                            isDouble = true;
                                            break;
                                        }
                                    }

                                    if(!isDouble){
                                        mGalleryCategoryId.add(id);

                                        String catName = tableBean.getAlbumcategory();
                                        mGalleryCategory.add(catName);
                                    }
                                }
                            }

                            // The closed spinner uses the one-line dropdown row, and the open list
                            // uses the standard spinner dropdown row.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(GalleryListActivity.this,
                                    android.R.layout.simple_dropdown_item_1line, mGalleryCategory);

                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            category_selection.setAdapter(adapter);
                            // Setting the adapter makes the spinner report its initial position 0
                            // once laid out, which fills the list with every album; later picks
                            // refilter it.
                            category_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                           int position, long arg3) {


                                    // Position 0 is the "Select Category" entry and shows every
                                    // album unfiltered.
                                    if (position == 0){

                                        myList.clear();
                                        myList.addAll(galleryBeanList);

                                        // A new adapter each time, but over the same myList object
                                        // that the click handler reads.
                                        listview.setAdapter(new GalleryListAdapter(GalleryListActivity.this, R.layout.gallery_list_row, myList));

                                    }
                                    else {

                                        // Ids are compared as strings, the same form stored while
                                        // the spinner was built, so an album matches when its id's
                                        // text equals the chosen one.
                                        String id = mGalleryCategoryId.get(position);
                                        Log.e("id", id);
                                        myList.clear();

                                        for (GalleryBean.TableBean tableBean : galleryBeanList){
                                            if (id.equals(String.valueOf(tableBean.getAlbumCategoryId()))) {
                                                myList.add(tableBean);
                                            }
                                        }

                                        listview.setAdapter(new GalleryListAdapter(GalleryListActivity.this, R.layout.gallery_list_row, myList));
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> arg0) {

                                }
                            });
                        }

                        // Runs only after a 200 response. GALLERY acts as a pending-count flag: an
                        // empty string or "0" means nothing to clear.
                        if(!ImageAdapter.GALLERY.equals("") && !ImageAdapter.GALLERY.equals("0")) {
                            RetrofitBuilder retrofitBuilder1 = RetrofitBuilder.getInstance();
                            Retrofit retrofit1 = retrofitBuilder1.getRetrofit(CommunicationManager.finalUrl);
                            WebApi webApi1 = retrofit1.create(WebApi.class);

                            // Sent with the school, student, branch and year ids from preferences
                            // and the section name exactly as written.
                            Call<List<ResponseBean>> listCall1 = webApi1.mobileClearNotificationCount(schoolid, mStudentid, branchid, yearid, "Gallary");

                            listCall1.enqueue(new Callback<List<ResponseBean>>() {
                                @Override
                                public void onResponse(Call<List<ResponseBean>> call, Response<List<ResponseBean>> response) {

                                    int resCode = response.code();

                                    final List<ResponseBean> responseBeanList = response.body();

                                    Log.e("", "onResponse code: " + resCode);

                                    // Only a 200 resets GALLERY, so after a failed or non-200 call
                                    // the flag stays set and the request is sent again on the next
                                    // load.
                                    if (resCode == 200) {

                                        String message = responseBeanList.get(0).getMessage();
                                        Log.e("", "response message: " + message);

                                        // Setting "0" makes the check above skip this request on
                                        // later loads.
                                        ImageAdapter.GALLERY = "0";
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<ResponseBean>> call, Throwable t) {
                                    Log.e("failed", "yes " + t.getMessage() + " === " + t.toString());
                                }
                            });

                            }else{
                            Log.e("", "badgeCount: count zero");
                        }
                    }

                    // The dialog is dismissed on success, on exception and on failure alike.
                    m_progressDialog.dismiss();

                } catch (Exception e) {
                    m_progressDialog.dismiss();

                    e.getMessage();
                    // Reached for any exception in the success path, such as a null body; whatever
                    // setup ran before the throw stays in place.
                    Toast.makeText(GalleryListActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GalleryBean> call, Throwable t) {
                // A network or parsing failure only dismisses the dialog; the user sees no
                // message.
                m_progressDialog.dismiss();
            }
        });
    }

    /**
     * Looks up the views, creates the empty category lists and reads the four ids, each "0" when
     * its preference is missing.
     */
    private void init() {

        sharedPref = getSharedPreferences(
                this.getResources().getString(R.string.PREF),
                Context.MODE_PRIVATE);

        mGalleryList = new ArrayList<GalleryInfo>();
        listview = (ListView) findViewById(R.id.gallerylist);
        category_selection = (Spinner)findViewById(R.id.category_selection);
        mGalleryCategory = new ArrayList<>();
        mGalleryCategoryId = new ArrayList<>();

        mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
        datasynchronizer = new DataSynchronizer(GalleryListActivity.this);
        schoolid = sharedPref.getString("SchoolId", "0");
        branchid = sharedPref.getString("BranchId", "0");
        yearid = sharedPref.getString("YearId", "0");
        mStudentid = sharedPref.getString("StudentId", "0");
    }

    @Override
    protected void onDestroy() {
        // Also set in onStop, so in the usual stop-then-destroy order it is already true here.
        stopDownloading = true;

        // The AQuery cache is cleared asynchronously only when this activity is the root of its
        // task.
        if (isTaskRoot()) {
            AQUtility.cleanCacheAsync(this);
        }

        super.onDestroy();
    }

    @Override
    protected void onStop() {

        stopDownloading = true;
        super.onStop();
    }

    /**
     * Takes the tapped view and sizes the menu dialog from its width and height; the signature
     * fits a click handler named in a layout.
     */
    public void menuTitleBar(View v) {

        DialogMenuTitleBar dialogMenuTitlebar = new DialogMenuTitleBar(this,
                v.getWidth(), v.getHeight());
        dialogMenuTitlebar.show();

    }

    /**
     * Same pattern as menuTitleBar, opening the add dialog sized from the tapped view.
     */
    public void addTitleBar(View v) {

        DialogAddTitlebar dialogAddTitlebar = new DialogAddTitlebar(
                this, v.getWidth(), v.getHeight());
        dialogAddTitlebar.show();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the slide_in and slide_out animations apply to the transition the
        // back press starts.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
