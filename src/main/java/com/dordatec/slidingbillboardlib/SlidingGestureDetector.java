/*
 * Turns raw touch events into horizontal scroll deltas, movement start and stop notices, and click
 * detection for one listener. onTouchEvent must get every event of a gesture in order: ACTION_DOWN
 * records the starting x, ACTION_MOVE reports deltas in steps above the threshold, and ACTION_UP
 * or ACTION_CANCEL ends the movement.
 */
package com.dordatec.slidingbillboardlib;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SlidingGestureDetector extends GestureDetector.SimpleOnGestureListener {
    private static final String LOG_TAG = SlidingGestureDetector.class.getSimpleName();
    /**
     * A move of 30 pixels or less since the last reported x is held back, and the gap builds up
     * until it exceeds this value.
     */
    private static int SCROLL_MIN_DISTANCE = 30;
    public final static int MAX_DISTANCE_MOVEMENT_FOR_ON_CLICK_DETECTION = 40;

    /**
     * May be null; each callback is then skipped, though touch state is still tracked.
     */
    private OnGestureListener mOnGestureListener;
    private float mPreviousX;
    private float mFirstX;
    private boolean mIsMoving = false;

    public SlidingGestureDetector(OnGestureListener gestureListener){
        mOnGestureListener = gestureListener;
    }

    public void onTouchEvent(MotionEvent event){

        if (event.getAction() == MotionEvent.ACTION_DOWN){
            Log.d(LOG_TAG, "ACTION_DOWN");
            mPreviousX = event.getX();
            mFirstX = event.getX();
            if (mOnGestureListener != null) {
                mOnGestureListener.onMovingStarted();
            }
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE){
            mIsMoving = true;
            // Send the scrolling coordinates to the listeners
            if (Math.abs(mPreviousX - event.getX()) > SCROLL_MIN_DISTANCE){
                Log.d(LOG_TAG, "ACTION_MOVE x: " + event.getX());
                // Both branches pass event.getX() - mPreviousX, so the sign follows the finger:
                // moving from 100 to 60 gives -40.
                if (mPreviousX < event.getX()){
                    if (mOnGestureListener != null) {
                        mOnGestureListener.scrollXBy(event.getX() - mPreviousX);
                    }
                } else {
                    if (mOnGestureListener != null) {
                        mOnGestureListener.scrollXBy(-(mPreviousX - event.getX()));
                    }
                }
                mPreviousX = event.getX();
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP){
            Log.d(LOG_TAG, "ACTION_UP is moving: " + mIsMoving);
            if (mOnGestureListener != null) {
                mOnGestureListener.onMovingStopped();
                // A tap counts as a click when no move event arrived, or when the finger lifts
                // less than 40 pixels from where it went down, for example down at 200 and up at
                // 225.
                if (!mIsMoving || Math.abs(event.getX() - mFirstX) < MAX_DISTANCE_MOVEMENT_FOR_ON_CLICK_DETECTION){
                    Log.d(LOG_TAG, "ACTION_UP onClicked X: " + event.getX() + " last: " + mFirstX);
                    mOnGestureListener.onClicked();
                }
            }
            // The flag is cleared here and on cancel, so the next gesture's click check starts
            // fresh.
            mIsMoving = false;
        }

        if (event.getAction() == MotionEvent.ACTION_CANCEL){
            if (mOnGestureListener != null) {
                mOnGestureListener.onMovingStopped();
            }
            mIsMoving = false;
        }
    }

    public interface OnGestureListener{
        void onMovingStarted();
        void scrollXBy(float dx);
        void onMovingStopped();
        void onClicked();
    }
}
