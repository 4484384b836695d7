/*
 * Shows a preview of GIF image bytes with a save button and a progress bar inflated from the
 * capturepreview layout. Each constructor that takes a path inflates the layout and then runs
 * onFinishInflate itself, which wires the save button, disables it and shows the progress bar.
 * When setImageData later supplies bytes, the bar is hidden, a GIFView is built from them and the
 * button is enabled. Pressing save marks the optional resource id as selected, writes the bytes to
 * a fixed cache file, has the media scanner index it and hands its content Uri to the hosting
 * SelectImage context.
 */
package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.content.Context;
import android.media.MediaScanner;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;
import com.velrodex.common.AppLog;
import com.velrodex.nextsms.views.GIFView;
import com.velrodex.sender.AppUtils;
import com.velrodex.sms.model.HcResources;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ImagePreview extends LinearLayout {

    private Button             saveButton;
    private ProgressBar        mProgressBar;

    private AdSenseSpec        adSpec;
    private GoogleAdView       adView;

    private String             filePath;
    private byte[]             imageData;
    private GIFView            gifView     = null;
    private String             mediaId     = "";
    /**
     * -1 means no resource, and the save click marks a resource only when this holds another
     * value.
     */
    int                        resourceId  = -1;

    /**
     * Used for XML inflation: it sets no path and does not inflate capturepreview itself, yet
     * onFinishInflate still looks up saveBt and progress_bar among the children.
     */
    public ImagePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImagePreview(Context context, String path) {
        super(context);
        filePath = path;
        inflate(context, R.layout.capturepreview, this);
        // Called directly so the child views inflated into this layout are found and wired before
        // the constructor returns.
        this.onFinishInflate();
    }

    public ImagePreview(Context context, String path, byte[] data, String mdid) {
        super(context);
        filePath = path;
        imageData = data;
        imageData = null;
        mediaId = mdid;
        inflate(context, R.layout.capturepreview, this);
        this.onFinishInflate();
    }

    public ImagePreview(Context context, String path, byte[] data,
            String mdid, int resId) {
        super(context);
        filePath = path;
        imageData = data;
        imageData = null;
        mediaId = mdid;
        resourceId = resId;
        inflate(context, R.layout.capturepreview, this);
        this.onFinishInflate();
    }

    /**
     * Does nothing when no image bytes are set. Otherwise it overwrites the fixed cache path,
     * creating the parent directories and the file first if they are absent. A failed mkdirs is
     * logged and returns without notifying the host, and an IOException from creating or writing
     * the file is only logged.
     */
    final void saveImageToSdcard() {
        if (imageData != null) {
            try {
                String path = "/sdcard/msgapp/cache/hc_attach_cache.gif";
                AppLog.d("", "filepath:" + path);
                File f = new File(path);
                if (!f.exists()) {
                    File dirpath = f.getParentFile();
                    if (!dirpath.exists()) {
                        if (!dirpath.mkdirs()) {
                            AppLog.logRaw("", "select images mkdirs for "
                                    + dirpath.getPath() + " failed!");
                            return;
                        }
                    }
                    f.createNewFile();
                }
                AppUtils.writeToFile(imageData, f);
                // Scan the cache file so the media store sees it
                MediaScanner scanner = createMediaScanner();
                scanner.scanSingleFile(path, "image/gif");

                // The hosting Context must be a SelectImage, since the cast below fails with a
                // ClassCastException otherwise.
                Uri result = AppUtils.getContentUri(this.getContext(),
                        "/sdcard/msgapp/cache/hc_attach_cache.gif");

                ((SelectImage) getContext()).returnImageUri(result);
            } catch (IOException ex) {
                AppLog.d("", ex.toString());
            }
        }
    }

    /**
     * The scanner of the external volume; it takes the device locale itself.
     */
    private MediaScanner createMediaScanner() {
        return new MediaScanner(getContext(), "external");
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();

        AppLog.d("", "cached channelid:" + AppUtils.getCachedChannelId());

        // The save button starts disabled and only setImageData enables it, so a click cannot
        // reach saveImageToSdcard before bytes have arrived.
        saveButton = (Button) findViewById(R.id.saveBt);
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only previews built with a resource id mark that resource before saving.
                if (resourceId != -1) {
                    HcResources.markResourceSelected(resourceId);
                }
                saveImageToSdcard();
            }
        });
        saveButton.setEnabled(false);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The bar stays visible until setImageData receives non-null bytes.
        mProgressBar.setVisibility(View.VISIBLE);

        if (imageData != null) {
            InputStream input =new ByteArrayInputStream(imageData);

            // Any earlier GIFView is detached and stopped before a new one is added, so at most
            // one is shown.
            if (gifView != null) {
                removeView(gifView);
                gifView.stop();
                gifView = null;
            }

            gifView = new GIFView(this.getContext(), input);
            addView(gifView);
            setOrientation(LinearLayout.VERTICAL);
        }
     
    }

    public void onPreviewCleared() {

    }

    /**
     * Null data is ignored, which leaves the progress bar, the button state and the current
     * GIFView unchanged.
     */
    public void setImageData(byte[] data) {
        if (data != null) {
            imageData = data;
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            InputStream input =new ByteArrayInputStream(imageData);
            // This uses the same replacement as onFinishInflate, which keeps the view holding a
            // single GIFView.
            if (gifView != null) {
                removeView(gifView);
                gifView.stop();
                gifView = null;
            }
            gifView = new GIFView(this.getContext(), input);
            addView(gifView);
            try {
                // The stream is closed only after the GIFView constructor returns, and closing a
                // ByteArrayInputStream has no effect on the bytes it wraps.
                input.close();
            } catch (IOException ex) {
                AppLog.d("", ex.toString());
            }

            saveButton.setEnabled(true);
            this.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Detaches and stops the current GIFView, and does nothing when none is shown, so repeated
     * calls are harmless.
     */
    public void releaseGifView() {
        if (null != gifView) {
            removeView(gifView);
            gifView.stop();
            gifView = null;
        }
    }
}
