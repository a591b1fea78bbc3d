/*
 * Binds album rows for the gallery list: each row shows title, date, category, like count and a
 * thumbnail that Glide loads from the album's first image URL. Rows are recycled through a
 * ViewHolder kept in the view's tag, and their backgrounds alternate white and light grey by
 * position.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import models.GalleryBean;

public class GalleryListAdapter extends ArrayAdapter<GalleryBean.TableBean> {
    Activity context;
    /**
     * The same list handed to the superclass; GalleryListActivity refills that list object, and
     * getView reads positions from it directly.
     */
    List<GalleryBean.TableBean> galleryBeanList;
    /**
     * Holds only the latest row's URL; each getView overwrites it just before loading.
     */
    String encodedUrl;

    public GalleryListAdapter(@NonNull Activity context, @LayoutRes int resource,
                              @NonNull List<GalleryBean.TableBean> objects) {
        super(context, resource, objects);
        this.context = context;
        this.galleryBeanList = objects;

    }

    public class ViewHolder {
        ImageView imageView;
        TextView txtTitle, addedOn, category, tvLikeCount;
        LinearLayout rel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        LayoutInflater mInflater = context.getLayoutInflater();

        // A fresh row is inflated without a parent and its views are looked up once; recycled rows
        // reuse the holder from the tag.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.gallery_list_row, null);
            holder = new ViewHolder();

            holder.rel = (LinearLayout) convertView.findViewById(R.id.lid);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.imageView = (ImageView) convertView.findViewById(R.id.list_image);
            holder.addedOn = (TextView) convertView.findViewById(R.id.tv_date);
            holder.category = (TextView) convertView.findViewById(R.id.tv_category);
            holder.tvLikeCount = (TextView) convertView.findViewById(R.id.tvLikeCount);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // Appending "" turns the count into text, so setText takes a string and not a resource id.
        holder.tvLikeCount.setText(galleryBeanList.get(position).getAlbumlikecount() + "");

        // Odd positions get grey 236,236,236 and even ones white: rows 0, 1, 2 are white, grey,
        // white.
        if (position % 2 == 1) {
            holder.rel.setBackgroundColor(Color.rgb(236, 236, 236));
        } else {
            holder.rel.setBackgroundColor(Color.WHITE);
        }

        holder.txtTitle.setText(galleryBeanList.get(position).getTitle());
        holder.addedOn.setText(galleryBeanList.get(position).getOndate1());
        holder.category.setText(galleryBeanList.get(position).getAlbumcategory());

        String path = galleryBeanList.get(position).getImagename1();
        // A recycled row drops its last album's picture; a row with no valid URL shows the error one.
        Glide.clear(holder.imageView);
        holder.imageView.setImageResource(R.drawable.default_imagethumb);

        if (path != null) {
            // Only spaces are escaped: a name such as "a b.jpg" becomes "a%20b.jpg"; new URL
            // rejects a string with no known protocol, leaving the default picture.
            path = path.replaceAll(" ", "%20");
            URL sourceUrl = null;
            try {
                sourceUrl = new URL(path);
                encodedUrl = sourceUrl.toString();


                // Shows no_photo_icon while loading and default_imagethumb on error, with no fade
                // animation.
                Glide.with(context)
                        .load(encodedUrl)
                        .placeholder(R.drawable.no_photo_icon)
                        .error(R.drawable.default_imagethumb)
                        .dontAnimate()
                        .into(holder.imageView);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }
}
