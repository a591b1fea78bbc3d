/*
 * Feeds a grid of square photo cells, one per list entry, each an ImageView sized imageWidth by
 * imageWidth that Glide fills from the entry's photo URL. Cells are plain ImageViews, so a
 * recycled view is cast back and reused.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import models.GalleryListBean;

public class GridViewImageAdapter extends BaseAdapter {

	private Activity activity;
	String encodedUrl;
	List<GalleryListBean.TableBean> tableBeanList;

	private int imageWidth;

	public GridViewImageAdapter(Activity activity, List<GalleryListBean.TableBean> tableBeanList, int imageWidth) {
		this.activity = activity;
		this.tableBeanList = tableBeanList;
		this.imageWidth = imageWidth;
	}

	@Override
	public int getCount() {
		return this.tableBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.tableBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(this.activity);
		} else {
			imageView = (ImageView) convertView;
		}

		// Layout params are set on every call, so a reused cell also takes the current width.
		final AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(
				imageWidth, imageWidth);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(mParams);

		String path = tableBeanList.get(position).getPhotoUrl();
		// A recycled cell drops its last photo; a cell with no valid URL shows the error picture.
		Glide.clear(imageView);
		imageView.setImageResource(R.drawable.default_imagethumb);

		if (path != null) {
			// Spaces become %20; a malformed URL leaves the default picture in place.
			path = path.replaceAll(" ", "%20");
			URL sourceUrl = null;
			try {
				sourceUrl = new URL(path);
				encodedUrl = sourceUrl.toString();

				// A half-size thumbnail shows first, then the full image cross-fades in; ALL
				// caches both the source and the resized result on disk.
				Glide.with(activity)
						.load(encodedUrl)
						.placeholder(R.drawable.no_photo_icon)
						.error(R.drawable.default_imagethumb)
						.thumbnail(0.5f)
						.crossFade()
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(imageView);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		return imageView;
	}
}
