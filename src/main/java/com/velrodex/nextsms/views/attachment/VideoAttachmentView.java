/*
 * Shows a video attachment as a still image. setVideo opens the URI with a MediaMetadataRetriever
 * and asks SenderUtils.getFrameBitmap for a frame. It shows that frame, or a play-button drawable
 * when no frame comes back. Errors are logged, and the retriever is released in every case.
 */
package com.velrodex.nextsms.views.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

/**
 * This view displays video attachment.
 */
public class VideoAttachmentView extends BaseAttachmentView {
	/**
	 * Used by setVideo to open the video URI.
	 */
	private Context mContext;

	public VideoAttachmentView(Context context) {
		this(context, null);
	}

	public VideoAttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mainImage = new ImageView(context);
		setContentView(mainImage);
	}


	@Override
	public void setVideo(String name, Uri video) {
		MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
		try {
			metadataRetriever.setDataSource(mContext, video);
			Bitmap bitmap =  SenderUtils.getFrameBitmap(metadataRetriever);
			// When the frame is null, the play-button resource is decoded instead so the view is
			// not left blank.
			mainImage.setImageBitmap(bitmap== null?
					BitmapFactory.decodeResource(getResources(), R.drawable.mms_play_btn):bitmap);
		} catch (Exception e) {
			AppLogger.logErrorThrowable("", "Unexpected IOException.", e);
		} finally {
			// Errors from release are swallowed so they stay inside setVideo.
			try {
				metadataRetriever.release();
			} catch (Exception e) {
			}
		}
	}

}
