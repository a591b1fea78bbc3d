package com.sydabex.shiningstarpreschool.parentsapp;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listeners that react to a tap on a TextView's compound drawable.
 */
public class DrawableClickListener {

    /**
     * Calls onDrawableClick when a touch ends on the right compound drawable; other touches are
     * left to the view.
     */
    public static abstract class RightDrawableClickListener implements View.OnTouchListener {

        private final TextView view;

        public RightDrawableClickListener(TextView view) {
            this.view = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Drawable right = view.getCompoundDrawables()[2];
            if (right != null && event.getAction() == MotionEvent.ACTION_UP) {
                int drawableStart = view.getWidth() - view.getPaddingRight() - right.getBounds().width();
                if (event.getX() >= drawableStart) {
                    return onDrawableClick();
                }
            }
            return false;
        }

        public abstract boolean onDrawableClick();
    }
}
