/*
 * Shows a slideshow attachment as a single ImageView. A bitmap passed to setImage is shown
 * directly. setVideo opens the video URI with a MediaMetadataRetriever and shows the frame that
 * SenderUtils.getFrameBitmap extracts. reset clears the picture.
 */
package com.velrodex.nextsms.views.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velrodex.common.AppLogger;
import com.velrodex.sender.SenderUtils;

/**
 * This view displays slideshow attachment.
 */
public class SlideshowAttachmentView extends BaseAttachmentView {
	/**
	 * Kept for setVideo, which needs a Context to open the video URI.
	 */
	private Context mContext;

	public SlideshowAttachmentView(Context context) {
		this(context, null);
	}

	public SlideshowAttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The image view becomes the whole content, and every setter below writes to it.
		mainImage = new ImageView(context);
		setContentView(mainImage);
	}



	@Override
	public void setImage(String name, Bitmap bitmap) {
		mainImage.setImageBitmap(bitmap);
	}

	@Override
	public void setImageRegionFit(String rgb){
	}

	@Override
	public void setImageVisibility(boolean visible) {
		// INVISIBLE, unlike GONE, keeps the image's space in the layout.
		mainImage.setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	@Override
	public void setVideo(String name, Uri video) {
		MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
		try {
			metadataRetriever.setDataSource(mContext, video);
			mainImage.setImageBitmap(SenderUtils.getFrameBitmap(metadataRetriever));
		} catch (Exception e) {
			// A failure opening the URI or grabbing the frame is logged, and the current image
			// stays as it was.
			AppLogger.logErrorThrowable("", "Unexpected IOException.", e);
		} finally {
			try {
				// This runs whether or not a frame was taken. Errors from release are swallowed so
				// they do not escape setVideo.
				metadataRetriever.release();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void reset() {
		mainImage.setImageDrawable(null);
	}
}
