/*
 * Shows a list of gallery photos as swipeable full-screen pages. Each page shows the image, its
 * title, a like toggle and a share button. instantiateItem inflates a page, loads the photo with
 * Glide and sets the heart icon from the entry's islove string. It also attaches two click
 * handlers that capture that page's position and views. The like handler flips islove on the
 * shared list entry and sends the new value through Retrofit, using school, student and album ids
 * read once in the constructor. The share handler writes the shown bitmap to a PNG file and opens
 * a send chooser.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;

import models.GalleryListBean;
import models.ResponseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import support.RetrofitBuilder;
import support.SharedValues;
import support.WebApi;

public class FullScreenImageAdapter extends PagerAdapter {

	private Activity activity;
	/**
	 * Overwritten each time a page is built, so it only holds the URL of the most recently
	 * instantiated page.
	 */
	String encodedUrl;
    SharedValues sharedValues;
    /**
     * These ids start empty and are replaced in the constructor; every like request on every page
     * reuses them.
     */
    String albumID="";
    String schoolid="";
    String branchid="";
    String yearid="";
    String mStudentid="";
	/**
	 * Held by reference, not copied, so like toggles change the same entries the activity passed
	 * in.
	 */
	List<GalleryListBean.TableBean> tableBeanList;
	private LayoutInflater inflater;

	// constructor
	public FullScreenImageAdapter(Activity activity,
			List<GalleryListBean.TableBean> tableBeanList, String albumID) {
		this.activity = activity;
		this.tableBeanList = tableBeanList;
        this.albumID = albumID;
        sharedValues = SharedValues.getInstance(activity);
        schoolid = sharedValues.getData(SharedValues.schoolId);
        branchid = sharedValues.getData(SharedValues.branchId);
        yearid = sharedValues.getData(SharedValues.yearId);
        mStudentid = sharedValues.getData(SharedValues.studentId);
	}

	@Override
	public int getCount() {
		return this.tableBeanList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page's key object is its inflated root view, which instantiateItem returns; the cast
		// assumes the layout root is a LinearLayout.
		return view == ((LinearLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot false; the view is added to the pager explicitly just before
		// it is returned.
		View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image,
				container, false);

		final ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.imgDisplay);
		final TextView txt_photoname=(TextView) viewLayout.findViewById(R.id.photoName);
        txt_photoname.setText(tableBeanList.get(position).getTitle());

        final ImageView iv_like=(ImageView) viewLayout.findViewById(R.id.iv_like);
        final ImageView iv_share=(ImageView) viewLayout.findViewById(R.id.iv_share);

        String url=tableBeanList.get(position).getPhotoUrl();
        if(url!=null){
            // Only spaces are encoded, e.g. "class trip.jpg" becomes "class%20trip.jpg"; other
            // characters pass through unchanged.
            url=url.replaceAll(" ","%20");
            try {
                URL sourceUrl = new URL(url);
                encodedUrl=sourceUrl.toString();
                // Shows the placeholder while loading, the error drawable if loading fails, and a
                // half-size thumbnail first; both source and resized images are cached on disk.
                Glide.with(activity)
                        .load(encodedUrl)
                        .placeholder(R.drawable.no_photo_icon)
                        .error(R.drawable.default_imagethumb)
                        .thumbnail( 0.5f )
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(imgDisplay);
            } catch (Exception e) {
                // A malformed URL skips the Glide call, so no image or placeholder is loaded for
                // this page.
                e.printStackTrace();
            }
        }

        // Only the exact string "true" counts as liked; "false", "" or any other value shows the
        // empty heart, and null throws.
        if(tableBeanList.get(position).getIslove().equals("true")){
            iv_like.setImageResource(R.drawable.heart_like);
        }else {
            iv_like.setImageResource(R.drawable.heart_unlike);
        }

        // The handler captures position, so clicks on a page always change that page's own list
        // entry.
        iv_like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RetrofitBuilder retrofitBuilder=RetrofitBuilder.getInstance();
                Retrofit retrofit=retrofitBuilder.getRetrofit(CommunicationManager.finalUrl);
                final WebApi webApi=retrofit.create(WebApi.class);
                // The new value is the opposite of the stored string: "true" becomes "false", and
                // anything else becomes "true".
                String isLove="";
                if(tableBeanList.get(position).getIslove().equals("true")){
                    isLove="false";
                }else {
                    isLove="true";
                }
                // The list is updated and the icon redrawn before the request is made. Only a
                // network failure restores the old state.
                tableBeanList.get(position).setIslove(isLove);
                // PagerAdapter's default getItemPosition keeps existing pages, so this does not
                // rebuild the view; the icon is set directly below.
                FullScreenImageAdapter.this.notifyDataSetChanged();

                if(tableBeanList.get(position).getIslove().equals("true")){
                    iv_like.setImageResource(R.drawable.heart_like);
                }else {
                    iv_like.setImageResource(R.drawable.heart_unlike);
                }

                // Sends the photo id as a string, together with the new isLove value rather than
                // the old one.
                Call<List<ResponseBean>> listCall=webApi.mobileLikeUnlikeAlbumPhotobyID(schoolid,mStudentid,
                        albumID,String.valueOf(tableBeanList.get(position).getPhotoid()),isLove);

                // The same parameters are built into a string only for the log line; the request
                // itself uses listCall.
                String url="http://photos.example/api/mobile_LikeUnlikeAlbumPhotobyID?schoolid="+schoolid
                        +"&studentid="+mStudentid
                        +"&albumid="+albumID
                        +"&photoid="+tableBeanList.get(position).getPhotoid()
                        +"&isLove="+isLove;
                Log.e("", "onClick: "+ url);

                listCall.enqueue(new Callback<List<ResponseBean>>() {
                    @Override
                    public void onResponse(Call<List<ResponseBean>> call, Response<List<ResponseBean>> response) {
                        try {
                            // A like counts as confirmed only on code 200 with a non-empty list.
                            // An empty list or another code shows a toast. A null body or message
                            // throws and is swallowed by the catch.
                            int resCode=response.code();
                            List<ResponseBean> responseBeanList=response.body();
                            Log.e("", "onResponse code: "+ resCode);

                            if(resCode==200){
                                if (responseBeanList.size()>0) {
                                    if(responseBeanList.get(0).getMessage().equals("success")){
                                        Log.e("", "onResponse: like or unlike successfully");
                                    }
                                }else {
                                    Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ResponseBean>> call, Throwable t) {
                        // A network failure toggles the like state back and tells the user.
                        Log.e("failed","yes "+ t.getMessage()+" === "+t.toString());
                        // This flips the value back: if the click stored "true", failure restores
                        // "false", and the icon follows.
                        tableBeanList.get(position).setIslove(tableBeanList.get(position).getIslove().equals("true") ? "false" : "true");
                        iv_like.setImageResource(tableBeanList.get(position).getIslove().equals("true") ? R.drawable.heart_like : R.drawable.heart_unlike);
                        Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });



        iv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imgDisplay != null) {
                    //Get the Image from here...
                    imgDisplay.setDrawingCacheEnabled(true);
                    Bitmap bitmap = imgDisplay.getDrawingCache();
                    try {
                        // The path is fixed, so each share overwrites the same
                        // studentImageView.png under MyImages/Photos on external storage.
                        String folderPath= Environment.getExternalStorageDirectory() + "/MyImages";
                        File folderFile=new File(folderPath,"Photos");
                        if(!folderFile.exists()) {
                            folderFile.mkdirs();
                        }

                        File photoFile = new File(folderFile, "studentImageView.png");
                        if (!photoFile.exists()) {
                            photoFile.createNewFile();
                            Log.e("File path Created", "Success");
                        }
                        // Try-with-resources closes the stream even if compress throws, so the
                        // file handle is always released.
                        try (FileOutputStream fileOutputStream = new FileOutputStream(photoFile)) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            fileOutputStream.flush();
                        }
                        Log.e("File path",  " " + photoFile.getAbsolutePath());

                        //Share here...

                        Uri uri=Uri.fromFile(photoFile);

                        // The file Uri goes in EXTRA_STREAM with type image/png, and the chooser
                        // lets the user pick the receiving app.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.putExtra(Intent.EXTRA_SUBJECT,"Shared By Parentlink");
                        intent.setType("image/png");
                        activity.startActivity(Intent.createChooser(intent, "Email:"));

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while creating, writing or sending the file lands here,
                        // including a storage permission denial.
                        Toast.makeText(activity,"Please allow permission", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
		
		((ViewPager) container).addView(viewLayout);

		// This view is the key that isViewFromObject compares against and that destroyItem later
		// removes.
		return viewLayout;
	}

	/**
	 * Removes the page's view when the pager drops it from its kept range.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((LinearLayout) object);

	}

}
