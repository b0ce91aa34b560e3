/*
 * Scrolls a list of text messages one at a time from right to left across a container, going back
 * to the first message after the last. Touches on the scroll view go to a SlidingGestureDetector.
 * A drag cancels the running animation and moves the text by hand, a release resumes from the
 * current position, and a click reports the message being shown. Sliding can begin only after the
 * first pre-draw has recorded the container width. A start request made before that is remembered
 * in mStartSliding and acted on then. Each finished animation moves to the next message and calls
 * startAutoSliding again, so the loop runs until stopSliding clears the flags.
 */
package com.dordatec.slidingbillboardlib;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class SlidingBillboard extends SlidingBillboardView {

    private static final String LOG_TAG = SlidingBillboard.class.getSimpleName();

    /**
     * Base scroll rate in pixels per second, multiplied by the AnimationSpeed value.
     */
    private static final float SPEED = 50f;
    private static final int ONE_SECOND = 1000;

    private AnimationSpeed mAnimationSpeed = AnimationSpeed.x1;

    private SlidingGestureDetector mSlidingGestureDetector;

    private OnTextItemClickListener mOnTextItemClickListener;

    /**
     * Index into mMessagesToDisplay of the message now on screen.
     */
    private int mCurrentMessageDisplays;
    private ArrayList<Message> mMessagesToDisplay;
    /**
     * Scroll view width captured at first pre-draw; it stays 0 until then, and every slide starts
     * from this x.
     */
    private int mMaxTxtStreamingWidthContainer;
    /**
     * Set once an animation has been started, and cleared only by stopSliding, so startSliding
     * cannot start a second loop.
     */
    private boolean mIsDuringSliding;
    /**
     * The caller's request to slide; startAutoSliding does nothing while it is false, which is how
     * stopSliding ends the loop.
     */
    private boolean mStartSliding;
    /**
     * Becomes true only after the container width is known.
     */
    private boolean mAllowSliding = false;

    public enum AnimationSpeed {
        x1(1),
        x2(2),
        x4(4),
        x6(6);

        private final int value;

        AnimationSpeed(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public SlidingBillboard(Context context) {
        super(context);
    }

    public SlidingBillboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingBillboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SlidingBillboard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        super.init();
        mSlidingGestureDetector = new SlidingGestureDetector(new SlidingGestureDetector.OnGestureListener() {

            @Override
            public void onMovingStarted() {
                // The listener is cleared before cancelling so that the end callback, which moves
                // to the next message, does not run during a drag.
                mTxtStreaming.animate().setListener(null).cancel();
            }

            @Override
            public void scrollXBy(float value) {
                Log.d(LOG_TAG, "scrollXBy(), " + value);
                mTxtStreaming.setX(mTxtStreaming.getX() + value);
            }

            @Override
            public void onMovingStopped() {
                // Resumes from wherever the drag left the text instead of restarting it at the
                // right edge.
                int textWidth = getTextWidth(mTxtStreaming.getText().toString(), mTxtStreaming.getTextSize());
                startAutoSliding(textWidth, false);
            }

            @Override
            public void onClicked() {
                // The index check covers a list that was replaced or cleared after the current
                // message was chosen.
                if (mOnTextItemClickListener != null && mCurrentMessageDisplays < mMessagesToDisplay.size()) {
                    mOnTextItemClickListener.onItemClicked(mMessagesToDisplay.get(mCurrentMessageDisplays));
                }
            }
        });

        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSlidingGestureDetector.onTouchEvent(event);
                // Returning false leaves the event to the scroll view's own handling.
                return false;
            }
        });

        mScrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener makes the width capture happen only once; returning false
                // skips drawing this one frame.
                mScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                mMaxTxtStreamingWidthContainer = mScrollView.getWidth();
                Log.d(LOG_TAG, "onPreDraw(), containerWidth: " + mMaxTxtStreamingWidthContainer);
                mAllowSliding = true;
                if (mStartSliding) {
                    startSliding();
                }
                return false;
            }
        });

        mMessagesToDisplay = new ArrayList<>();
        mCurrentMessageDisplays = 0;
        mStartSliding = false;
    }

    public void setAnimationSpeed(AnimationSpeed animationSpeed) {
        this.mAnimationSpeed = animationSpeed;
    }

    /**
     * Swaps in the new list without restarting the animation; an index that is now out of range,
     * say 4 with a new size of 3, goes back to 0.
     */
    public void setMessages(ArrayList<Message> messages) {
        synchronized (mMessagesToDisplay) {
            this.mMessagesToDisplay = messages;
            if (mCurrentMessageDisplays >= messages.size()) {
                mCurrentMessageDisplays = 0;
            }
        }
    }

    public void addMessage(Message message) {
        // TextUtils.isEmpty rejects both null and "" text.
        if (TextUtils.isEmpty(message.getMessage())) {
            Log.i(LOG_TAG, "addMessage(), trying to add empty message");
            return;
        }

        synchronized (mMessagesToDisplay) {
            Log.d(LOG_TAG, "addMessage(), message: " + message);
            mMessagesToDisplay.add(message);
        }

        // Only a call on the main thread starts sliding; from other threads the message is only
        // queued, and the loop picks it up on a later pass.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            startSliding();
        }
    }

    public void startSliding() {
        // The flag is set before the guards, so a call made before layout is acted on later by the
        // pre-draw listener.
        mStartSliding = true;
        if (mIsDuringSliding) {
            Log.i(LOG_TAG, "startSliding(), sliding billboard already running");
            return;
        }

        if (!mAllowSliding) {
            mAllowSliding = false;
            Log.i(LOG_TAG, "startSliding(), sliding billboard isn't ready");
            return;
        }

        if (mMessagesToDisplay == null || mMessagesToDisplay.size() == 0) {
            Log.i(LOG_TAG, "startSliding(), no messages to display");
            return;
        }

        String messageToDisplay;

        synchronized (mMessagesToDisplay) {
            messageToDisplay = mMessagesToDisplay.get(mCurrentMessageDisplays).getMessage();
        }

        mTxtStreaming.setText(messageToDisplay);
        int textWidth = getTextWidth(mTxtStreaming.getText().toString(), mTxtStreaming.getTextSize());
        // Places the text just past the container's right edge.
        mTxtStreaming.setX(mMaxTxtStreamingWidthContainer);

        startAutoSliding(textWidth, true);
    }

    /**
     * By default resetTextPositionToStart will be true.
     * receive false only from onMovingStopped method, for continue sliding the text from where it stopped.
     */
    private void startAutoSliding(int textWidth, boolean resetTextPositionToStart) {

        if (!mStartSliding) {
            return;
        }

        mIsDuringSliding = true;

        int animationDuration;
        int translateXBy;

        if (resetTextPositionToStart) {
            Log.d(LOG_TAG, "resetTextPosition = true");
            // Time to travel container plus text width at SPEED times the multiplier, e.g.
            // container 1000 and text 500 at x2 give 1500 / 50 * 1000 / 2 = 15000 ms.
            animationDuration = (int) ((mMaxTxtStreamingWidthContainer + textWidth) / SPEED * ONE_SECOND / mAnimationSpeed.getValue());
            // Moving left by container plus text width leaves the text's right edge at x 0, fully
            // out of sight.
            translateXBy = -(mMaxTxtStreamingWidthContainer + textWidth);
        } else {
            Log.d(LOG_TAG, "resetTextPosition = false");
            // Same rate but only over the remaining distance, e.g. x 300 and text 500 at x1 give
            // 800 / 50 * 1000 = 16000 ms.
            animationDuration = (int) ((textWidth + mTxtStreaming.getX()) / SPEED * ONE_SECOND / mAnimationSpeed.getValue());
            translateXBy = (int) -(mTxtStreaming.getX() + textWidth);
        }


        Log.d(LOG_TAG, "startAutoSliding(), time: " + animationDuration);
        Log.d(LOG_TAG, "startAutoSliding(), with text width: " + textWidth);

        mTxtStreaming.animate()
                .setDuration(animationDuration)
                .setInterpolator(new LinearInterpolator())
                .translationXBy(translateXBy)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Log.d(LOG_TAG, "onAnimationEnd(), ");
                        // The width is measured again because the next message's text differs.
                        setNextScrollString();
                        int textWidth = getTextWidth(mTxtStreaming.getText().toString(), mTxtStreaming.getTextSize());
                        // Snaps the translation back to the container width with no animation and
                        // no listener, so the snap cannot set off a second advance.
                        mTxtStreaming.animate().setDuration(0).translationX(mMaxTxtStreamingWidthContainer).setListener(null).start();
                        startAutoSliding(textWidth, true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        Log.d(LOG_TAG, "onAnimationCancel(), ");
                        mTxtStreaming.setX(mTxtStreaming.getX());
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }

    private void setNextScrollString() {
        String messageToDisplay;
        synchronized (mMessagesToDisplay) {
            // Moves forward, or wraps to 0 at the end, e.g. size 3 and index 2 give 0.
            if (mMessagesToDisplay.size() > mCurrentMessageDisplays + 1) {
                mCurrentMessageDisplays++;
            } else {
                mCurrentMessageDisplays = 0;
            }

            // An emptied list shows blank text instead of throwing.
            messageToDisplay = mMessagesToDisplay.isEmpty() ? "" : mMessagesToDisplay.get(mCurrentMessageDisplays).getMessage();
        }
        Log.d(LOG_TAG, "setNextScrollString(), setText");
        mTxtStreaming.setText(messageToDisplay);
    }

    /**
     * Method that will stop the current messages animation.
     */
    public void stopSliding() {
        mStartSliding = false;
        mIsDuringSliding = false;
        // The listener is removed first so the cancel does not advance the message.
        mTxtStreaming.animate().setListener(null).cancel();
        mTxtStreaming.setText("");
    }

    /**
     * Will stop the animation and delete all messages.
     */
    public void deleteAllMessages() {
        // Stopping first keeps an animation callback from reading the list while it is cleared.
        stopSliding();
        mCurrentMessageDisplays = 0;
        synchronized (mMessagesToDisplay) {
            mMessagesToDisplay.clear();
        }
    }

    public void setOnTextClickListener(OnTextItemClickListener onTextClickListener) {
        this.mOnTextItemClickListener = onTextClickListener;
    }

    private int getTextWidth(String text, float textSize) {
        // Measures glyph bounds with a fresh Paint that copies the text's size and typeface, so
        // the result matches what is drawn.
        Rect bounds = new Rect();
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(mTxtStreaming.getTypeface());
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        Log.i(LOG_TAG, "getTextWidth(), textWidth: " + bounds.width() + " text: " + text);
        return (int) Math.ceil(bounds.width());
    }

}
