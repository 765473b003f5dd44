/*
 * Every touch goes to the ScaleGestureDetector, which calls onScale as the fingers spread or
 * pinch. onScale multiplies mScale by that step's factor and applies it as the view's scale around
 * the focus point. Only the view's scaleX and scaleY change; the image matrix is untouched.
 */
package com.example.weijiaxiao.widgets.zoomimage_view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view the user zooms with two fingers (1x to 4x, around the fingers' focus).
 */
public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector mScaleDetector;
    private float mScale = 1f;

    public ZoomImageView(Context context) {
        super(context);
        mScaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to the detector.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // mScale stays between 1 and 4 across gestures: 3.5 times a factor of 1.2 would be 4.2,
        // which is capped at 4.
        mScale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
        setPivotX(detector.getFocusX());
        setPivotY(detector.getFocusY());
        setScaleX(mScale);
        setScaleY(mScale);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on with this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
