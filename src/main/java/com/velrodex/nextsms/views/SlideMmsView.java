/*
 * A frame that builds its own children in code. It holds a horizontal, vertically centered row
 * with an audio image view followed by a title text, an image pinned to the bottom-right corner,
 * and an action icon. Every constructor runs initViews, which ends in clearView, so each instance
 * starts with all children hidden, no click listener, and the audio view reset. setAudioStatus
 * starts or stops the audio view's looping animation; the handler and message id are only stored
 * here.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlideMmsView extends FrameLayout {
    private TextView titleView;
    private SuperImageView audioView;
    private ImageView actionIconView;
    private ImageView imageView;
    private LinearLayout contentLayout;
    private Handler mHandler;
    /**
     * Stays -1 until setMessageId is called.
     */
    private long messageId=-1;

    public SlideMmsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public SlideMmsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SlideMmsView(Context context) {
        super(context);
        initViews();
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    private void initViews() {
        // Top and bottom padding of 6 raw pixels, not scaled by density.
        setPadding(0, 6, 0, 6);
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER;
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setLayoutParams(llp);
        addView(contentLayout);


        titleView = new TextView(getContext());
        audioView = new SuperImageView(getContext());
        // The same params object is given to both the title and the audio view.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(textParams);
        audioView.setLayoutParams(textParams);
        contentLayout.addView(audioView);
        contentLayout.addView(titleView);
        imageView = new ImageView(getContext());
        LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        imageView.setLayoutParams(flp);
        addView(imageView);

        actionIconView = new ImageView(getContext());
        // The action icon shares the llp object with the content row, so any change to that
        // object's fields affects both views.
        addView(actionIconView, llp);
        // Must come last, because clearView touches every child created above.
        clearView();

    }

    public void setAudioStatus(boolean status) {
        if (audioView != null) {
            if (status) {
                this.audioView.startAudio();
            } else {
                this.audioView.stopAudio();
            }
        }
    }

    /**
     * Returns the slide to a blank state so the view can be reused. audioView.reset also stops its
     * frame thread and releases its frame source.
     */
    public void clearView() {
        setOnClickListener(null);
        actionIconView.setVisibility(View.GONE);

        titleView.setVisibility(View.GONE);
        titleView.setText(null);
        audioView.reset();
        audioView.setVisibility(View.GONE);
        imageView.setImageBitmap(null);
        imageView.setVisibility(View.GONE);

    }
}
