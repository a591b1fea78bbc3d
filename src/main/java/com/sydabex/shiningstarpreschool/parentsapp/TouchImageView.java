/*
 * Keeps its own zoom factor in scale and a Matrix that holds the image transform while zoomed.
 * Every touch goes to a ScaleGestureDetector, whose onScale clamps the new factor and then either
 * falls back to FIT_CENTER or scales the matrix about the pinch point.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user zooms with two fingers, between 1x and 4x around the pinch point.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f, MAX_SCALE = 4f;

    private Matrix matrix = new Matrix();
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The factor is clamped, then the factor actually applied is worked out again. At
                // scale 3.5 a pinch factor of 2 gives newScale 4, so the applied factor is 4/3.5 ≈
                // 1.14 and the matrix never goes past 4x.
                float newScale = Math.max(MIN_SCALE, Math.min(scale * factor, MAX_SCALE));
                factor = newScale / scale;
                scale = newScale;
                // Once clamped, scale equals MIN_SCALE exactly, so this test holds whenever a
                // pinch reaches or passes 1x.
                if (scale == MIN_SCALE) {
                    // Back to the fitted picture.
                    matrix.reset();
                    setScaleType(ScaleType.FIT_CENTER);
                } else {
                    if (getScaleType() != ScaleType.MATRIX) {
                        // Start zooming from what FIT_CENTER shows now.
                        matrix.set(getImageMatrix());
                        setScaleType(ScaleType.MATRIX);
                    }
                    matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true for every event keeps the rest of each gesture coming to this view, so
        // its parents get none of these touches.
        return true;
    }
}
