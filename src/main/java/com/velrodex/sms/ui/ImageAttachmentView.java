package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Map;

/**
 * A view that displays a single image.
 */
public class ImageAttachmentView extends LinearLayout implements SlideViewInterface {
    /**
     * Set in onFinishInflate, so this view must be inflated from a layout containing view_image.
     * Built in code, it leaves imageView null for setImage and reset.
     */
    private ImageView imageView;

    public ImageAttachmentView(Context context) {
        super(context);
    }

    public ImageAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        imageView = (ImageView) findViewById(R.id.view_image);
    }

    @Override
    public void startAudio() {
    }

    @Override
    public void stopAudio() {
    }

    @Override
    public void setAudio(Uri audio, String text, Map dur) {
        // We're just viewing an image here. Nothing to do.
    }

    /**
     * Only the bitmap is shown; src is not used.
     */
    @Override
    public void setImage(String src, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void setImageRegionFit(String text) {
        // We're just viewing an image here. Nothing to do.
    }

    @Override
    public void setImageVisibility(boolean visible) {
    }

    @Override
    public void setText(String name, String name2) {
    }

    @Override
    public void setTextVisibility(boolean visible) {
        // We're just viewing an image. Nothing to do.
    }

    public void setVCard(String contactName, Uri vCard) {
        // We're just viewing an image. Nothing to do.
    }

    public void setVCardVisibility(boolean visible) {
        // We're just viewing an image. Nothing to do.
    }

    @Override
    public void setVideo(String name, Uri video) {
        // We're just viewing an image. Nothing to do.
    }

    @Override
    public void setVideoVisibility(boolean visible) {
        // We're just viewing an image. Nothing to do.
    }

    @Override
    public void startVideo() {
        // We're just viewing an image. Nothing to do.
    }

    @Override
    public void stopVideo() {
        // We're just viewing an image. Nothing to do.
    }

    @Override
    public void reset() {
        // Clears the drawable so the view stops referencing the last bitmap.
        imageView.setImageDrawable(null);
    }

    @Override
    public void setViewVisibility(boolean enabled) {
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * Audio, video and size calls are no-ops because this view only shows an image.
     */
    @Override
    public void pauseAudio() {
    }

    @Override
    public void pauseVideo() {
    }

    public void setContentWidth(int width) {
    }

    public void setContentHeight(int height) {
    }
}
