package models;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.sydabex.shiningstarpreschool.parentsapp.R;
import com.sydabex.shiningstarpreschool.parentsapp.TouchImageView;

import java.util.List;

/**
 * Pager over the pictures of a comment thread (NewFullScreenViewActivity), one zoomable picture
 * per message: the server's picture, else a just-sent reply's local file. Each page is a bare
 * TouchImageView, since the gallery's page layout holds a plain ImageView with like and share.
 */
public class NewFullScreenImageAdapter extends PagerAdapter {

    private Activity activity;
    private List<CommentsReplyBean.TableBean> tableBeanList;

    public NewFullScreenImageAdapter(Activity activity, List<CommentsReplyBean.TableBean> tableBeanList) {
        this.activity = activity;
        this.tableBeanList = tableBeanList;
    }

    @Override
    public int getCount() {
        return tableBeanList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TouchImageView imgDisplay = new TouchImageView(activity, null);
        imgDisplay.setBackgroundColor(Color.BLACK);

        CommentsReplyBean.TableBean tableBean = tableBeanList.get(position);
        String url = tableBean.getImagename();
        if (url != null && !url.equals("")) {
            Picasso.with(activity).load(url.trim().replace("\\", "/").replaceAll(" ", "%20"))
                    .placeholder(R.drawable.no_photo_icon).into(imgDisplay);
        } else if (tableBean.getLocalImageName() != null) {
            Picasso.with(activity).load(tableBean.getLocalImageName()).into(imgDisplay);
        }

        ((ViewPager) container).addView(imgDisplay);
        return imgDisplay;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
