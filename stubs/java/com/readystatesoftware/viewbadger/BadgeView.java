/*
 * Stand-in for com.readystatesoftware.viewbadger.BadgeView (android-viewbadger), which the
 * registry does not serve. Only the members the app calls: a small count badge shown over the
 * top-right corner of a target view.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    private GradientDrawable badgeBackground = new GradientDrawable();
    private FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);

    /**
     * Puts the target, in its parent at the same place and size, into a frame that also holds
     * this badge. The badge starts hidden.
     */
    public BadgeView(Context context, View target) {
        super(context);
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(2 * pad, 0, 2 * pad, 0);
        setGravity(Gravity.CENTER);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(Color.WHITE);
        badgeBackground.setCornerRadius(8 * pad);
        badgeBackground.setColor(Color.RED);
        setBackground(badgeBackground);
        setVisibility(View.GONE);

        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(context);
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(container, index, targetParams);
        }
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, badgeParams);
    }

    public void setBadgeBackgroundColor(int color) {
        badgeBackground.setColor(color);
        invalidate();
    }

    /**
     * Distances in pixels from the target's right and top edges.
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        badgeParams.rightMargin = horizontal;
        badgeParams.topMargin = vertical;
        setLayoutParams(badgeParams);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
