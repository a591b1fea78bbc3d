/*
 * Supplies the cells of a menu grid, one per string in gridItems. Each cell has a label in a
 * bundled font, an icon picked by matching the label text and, for some items, a numeric badge.
 * Icon size is derived from the width passed in, with a larger margin on tablets. Badge counts are
 * public static strings, so other code can set them before cells are inflated; an empty or 0 value
 * hides the badge.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

/**
 * The Image adapter.
 */
public class ImageAdapter extends BaseAdapter implements ListAdapter {

    /**
     * The Context.
     */
    private Context context;
    /**
     * The Grid items.
     */
    private final String[] gridItems;
    /**
     * The M type face.
     */
    Typeface mTypeFace;
    /**
     * The Badge text.
     */
    int badgeText = 0;

    /**
     * The Absen.
     */
    public static String ABSEN = "";
    /**
     * The Diary.
     */
    public static String DIARY = "";
    /**
     * The Alert.
     */
    public static String ALERT = "";
    /**
     * The Evala.
     */
    public static String EVALA = "";
    /**
     * The Event.
     */
    public static String EVENT = "";
    /**
     * The Comment.
     */
    public static String COMMENT = "";
    /**
     * The Gallery.
     */
    public static String GALLERY = "";
    /**
     * The Daycare.
     */
    public static String DAYCARE ="";

    public static String FEEDBACK = "";

    private int height;
    /**
     * Screen width used to size icons at one third of it, minus a margin.
     */
    private int wwidth;

    /**
     * Selects the 80-pixel icon margin instead of the 30-pixel one.
     */
    private boolean isTablet;

    /**
     * Instantiates a new Image adapter.
     *
     * @param c         the c
     * @param gridItems the grid items
     * @param height    the height
     */
    public ImageAdapter(Context c, String[] gridItems, int height, int wwidth, boolean isTablet
    ) {
        context = c;
        this.gridItems = gridItems;
        // The font is loaded once here and applied to every label.
        mTypeFace = Typeface.createFromAsset(context.getAssets(),
                "fonts/calibri.ttf");
        this.height = height;
        this.wwidth = wwidth;
        this.isTablet = isTablet;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup paren) {
        View grid;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Label, icon, size and badge are set only when a cell is first inflated. A cell is
        // reused unchanged only for the position it was made for; one recycled from another
        // position is replaced by a new cell. Later changes to the static counts show only on
        // newly inflated cells.
        if (convertView == null || !Integer.valueOf(position).equals(convertView.getTag())) {

            grid = new View(context);

            // Inflated with the parent for layout params but not attached; the grid adds it
            // itself.
            grid = inflater.inflate(R.layout.custom_listview, paren, false);
            // This position tag is what the reuse check above compares against.
            grid.setTag(position);

            TextView textView = (TextView) grid
                    .findViewById(R.id.grid_item_label);
            ImageView imageView = (ImageView) grid
                    .findViewById(R.id.grid_item_image);
            // Every cell gets a badge on its icon; branches without a count never set its text or
            // show it.
            BadgeView badge = new BadgeView(context, imageView);
            // Position 7 is labelled Meal Calendar whatever gridItems holds there, while its icon
            // is still chosen from gridItems[7].
            if (position == 7) {
                textView.setText("Meal Calendar");
            } else {
                textView.setText(gridItems[position]);
            }


            textView.setTypeface(mTypeFace);
            // Icons are square at a third of the width minus a margin. A width of 1080 gives 360 -
            // 30 = 330 on phones and 360 - 80 = 280 on tablets, and integer division drops any
            // remainder.
            if (isTablet) {
                imageView.getLayoutParams().width = (wwidth / 3) - 80;
                imageView.getLayoutParams().height = (wwidth / 3) - 80;
            } else {
                imageView.getLayoutParams().width = (wwidth / 3) - 30;
                imageView.getLayoutParams().height = (wwidth / 3) - 30;
            }


            // Icons are chosen by exact, case-sensitive label text; a label matching none of these
            // gets no icon set here.
            String item = gridItems[position];
            if (item.equals("Profile")) {
                imageView.setImageResource(R.drawable.profile);
            } else if (item.equals("Attendance")) {
                imageView.setImageResource(R.drawable.attendance);
                // The count is shown as text. An empty or 0 count hides the badge, and any other
                // value, for example 5, shows it.
                badge.setText(ABSEN + "");
                if (ABSEN.equals("") || ABSEN.equals("0")) {
                    badge.hide();
                } else {
                    badge.show();
                }

            } else if (item.equals("Diary")) {
                imageView.setImageResource(R.drawable.dairy);
                badge.setText(DIARY + "");
                if (DIARY.equals("") || DIARY.equals("0")) {
                    badge.hide();
                } else {
                    badge.show();
                }
            } else if (item.equals("Comments")) {
                imageView.setImageResource(R.drawable.pcomment);
                badge.setText(COMMENT + "");
                if (COMMENT.equals("") || COMMENT.equals("0")) {
                    badge.hide();
                } else {
                    badge.show();
                }
            } else if (item.equals("Alert")) {
                imageView.setImageResource(R.drawable.alert);
                badge.setText(ALERT + "");
                if (ALERT.equals("") || ALERT.equals("0")) {
                    badge.hide();
                } else {
                    badge.show();
                }
            } else if (item.equals("Events")) {
                imageView.setImageResource(R.drawable.event);
                badge.setText(EVENT + "");
                if (EVENT.equals("") || EVENT.equals("0")) {
                    badge.hide();
                } else {
                    badge.show();
                }
            } else if (item.equals("Time Table")) {
                imageView.setImageResource(R.drawable.time_table);
            } else if (item.equals("Meal")) {
                imageView.setImageResource(R.drawable.meal);
            } else if (item.equals("Gallery")) {
                imageView.setImageResource(R.drawable.gallery);
                badge.setText(GALLERY + "");
                if (GALLERY.equals("") || GALLERY.equals("0")) {
                    badge.hide();
                } else {
                    badge.show();
                }
            } else if (item.equals("Feedback Box")) {
                imageView.setImageResource(R.drawable.send);
            } else if (item.equals("Holiday Calendar")) {
                imageView.setImageResource(R.drawable.app_icon);
            } else if (item.equals("School Diary")) {
                // The School Diary label reads the EVALA count, not DIARY.
                imageView.setImageResource(R.drawable.evaluation);
                badge.setText(EVALA + "");
                if (EVALA.equals("") || EVALA.equals("0")) {
                    badge.hide();
                } else {
                    badge.show();
                }
            } else if (item.equals("Day Care")) {
                imageView.setImageResource(R.drawable.day_care);
                badge.setText(DAYCARE + "");
                if (DAYCARE.equals("") || DAYCARE.equals("0")) {
                    badge.hide();
                } else {
                    badge.show();
                }
            }
        } else {
            // Reused only when its tag equals this position, so its content already fits this
            // cell.
            grid = convertView;
        }
        return grid;
    }

    @Override
    public int getCount() {
        // One cell per label passed to the constructor.
        return gridItems.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
