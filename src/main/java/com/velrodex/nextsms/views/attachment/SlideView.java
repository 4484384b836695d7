package com.velrodex.nextsms.views.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.velrodex.common.AppLogger;
import com.velrodex.sms.ui.AdaptableSlideViewInterface;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Plays a slideshow slide by slide: the picture (or animated GIF), text and video each in their
 * region of the slide layout, and the sound in the background.
 */
public class SlideView extends FrameLayout implements AdaptableSlideViewInterface {
    private static final String TAG = "SlideView";

    private final ImageView imageView;
    private final ScrollView textScroller;
    private final TextView textView;
    private VideoView videoView;
    private MediaPlayer audioPlayer;
    private Uri audioUri;
    private OnSizeChangedListener sizeListener;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setVisibility(View.GONE);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView = new TextView(context);
        textScroller = new ScrollView(context);
        textScroller.addView(textView);
        textScroller.setVisibility(View.GONE);
        addView(textScroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) {
            sizeListener.onSizeChanged(w, h);
        }
    }

    @Override
    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        sizeListener = listener;
    }

    private static void place(View view, int left, int top, int width, int height) {
        LayoutParams params = new LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        view.setLayoutParams(params);
    }

    @Override
    public void setMargins(int left, int top, int width, int height) {
        place(textScroller, left, top, width, height);
    }

    @Override
    public void setPaddings(int left, int top, int width, int height) {
        place(imageView, left, top, width, height);
    }

    @Override
    public void setLayoutBounds(int left, int top, int width, int height) {
        if (videoView != null) {
            place(videoView, left, top, width, height);
        }
    }

    @Override
    public void setImage(String name, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * An animated GIF is played; bytes that do not decode as an animation are shown as a still.
     */
    public void setGifImage(String name, byte[] data) {
        if (data == null) {
            return;
        }
        Drawable drawable = null;
        try {
            drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(data)));
        } catch (Exception e) {
            AppLogger.logErrorThrowable(TAG, "Cannot decode " + name, e);
        }
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            if (drawable instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) drawable).start();
            }
        } else {
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        }
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setImageRegionFit(String fit) {
        if ("fill".equals(fit)) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else if ("slice".equals(fit)) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if ("hidden".equals(fit)) {
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    @Override
    public void setImageVisibility(boolean visible) {
        imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setText(String name, String text) {
        textView.setText(text);
        textScroller.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTextVisibility(boolean visible) {
        textScroller.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVideo(String name, Uri video) {
        if (videoView == null) {
            videoView = new VideoView(getContext());
            addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        videoView.setVideoURI(video);
        videoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVideoVisibility(boolean visible) {
        if (videoView != null) {
            videoView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void startVideo() {
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public void stopVideo() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void seekVideo(int seekTo) {
        if (videoView != null) {
            videoView.seekTo(seekTo);
        }
    }

    @Override
    public void setAudio(Uri audio, String name, Map extras) {
        stopAudio();
        audioUri = audio;
    }

    @Override
    public void startAudio() {
        if (audioUri == null) {
            return;
        }
        if (audioPlayer == null) {
            audioPlayer = MediaPlayer.create(getContext(), audioUri);
        }
        if (audioPlayer != null) {
            audioPlayer.start();
        }
    }

    @Override
    public void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    @Override
    public void pauseAudio() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
    }

    @Override
    public void seekAudio(int seekTo) {
        if (audioPlayer != null) {
            audioPlayer.seekTo(seekTo);
        }
    }

    @Override
    public void reset() {
        imageView.setImageDrawable(null);
        imageView.setVisibility(View.GONE);
        textView.setText("");
        textScroller.setVisibility(View.GONE);
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
        }
        stopAudio();
        audioUri = null;
    }
}
