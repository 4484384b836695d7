/*
 * A list row implementing SlideViewInterface that shows one slide's text, the name and icon of an
 * audio or video attachment, and a picture taken from either the image bitmap or a frame of the
 * video. Child views are looked up in onFinishInflate, so the setters need the layout to be
 * inflated first. Calls for playback, seeking, visibility and reset are accepted but do nothing in
 * this view.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.method.HideReturnsTransformationMethod;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.common.AppLog;
import com.velrodex.nextsms.R;

import java.util.Map;

public class SlideListItemView extends LinearLayout implements SlideViewInterface {
    private static final String TAG = "SlideListItemView";
    private TextView textView;
    private ImageView imageView;
    private ImageView iconView;
    private TextView titleView;
    private Context mContext;

    public SlideListItemView(Context context) {
        super(context);
        mContext = context;
    }

    public SlideListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        titleView = (TextView)findViewById(R.id.text_name);
        // HideReturnsTransformationMethod hides carriage returns in the title text.
        titleView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        imageView = (ImageView)findViewById(R.id.layout_attachemt);
        textView = (TextView)findViewById(R.id.text_file_name);
        iconView = (ImageView)findViewById(R.id.image_file);
    }

    @Override
    public void startAudio() {

    }

    @Override
    public void startVideo() {

    }

    @Override
    public void setAudio(Uri audioUri, String name, Map extras) {
        // A null name clears both the label and the icon; the URI and extras are not used.
        if (name != null) {
            textView.setText(name);
            iconView.setImageResource(R.drawable.ic_text_mms_music_play);
        } else {
            textView.setText("");
            iconView.setImageDrawable(null);
        }
    }

    @Override
    public void setImage(String name, Bitmap bitmap) {
        // A null bitmap leaves whatever image the view already showed; the name is not used.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void setImageRegionFit(String fit) {
    }

    @Override
    public void setText(String name, String text) {
        // Only the text goes to the title view; the name argument is ignored.
        titleView.setText(text);
    }

    @Override
    public void setTextVisibility(boolean visible) {

    }

    @Override
    public void setVideo(String name, Uri video) {
        if (name != null) {
            textView.setText(name);
            iconView.setImageResource(R.drawable.mms_file_video);
        } else {
            textView.setText("");
            iconView.setImageDrawable(null);
        }

        // Show a frame of the video as a poster
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mContext, video);
            imageView.setImageBitmap(retriever.getFrameAtTime());
        } catch (Exception ex) {
            AppLog.e(TAG, "Unexpected IOException.", ex);
        } finally {
            // The retriever is released on every path, and any failure while releasing is
            // swallowed so it cannot escape setVideo.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void setImageVisibility(boolean visible) {

    }

    @Override
    public void setVideoVisibility(boolean visible) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void stopAudio() {

    }

    @Override
    public void stopVideo() {

    }

    @Override
    public void seekVideo(int seekTo) {

    }

    @Override
    public void setViewVisibility(boolean visible) {

    }

    @Override
    public void seekAudio(int seekTo) {

    }

    @Override
    public void pauseAudio() {

    }

    @Override
    public void pauseVideo() {

    }

}
