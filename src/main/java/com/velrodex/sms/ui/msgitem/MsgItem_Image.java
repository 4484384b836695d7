/*
 * Renders an image message bubble in two states. For local media it shows the image, filled in
 * when the thumbnail presenter calls setImage, with a tap passing contentLocation to
 * SenderUtils.viewAttachment and a long press opening the context menu. Otherwise it shows a
 * download panel with a size label, an optional thumbnail and a progress bar, and a tap starts
 * HcFileDownloadService. setProgress and clearSelection keep the bar and the held bitmap in step
 * with the download and with view reuse.
 */
package com.velrodex.sms.ui.msgitem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrodex.im.transaction.HcFileDownloadService;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.attachment.PresenterFactory;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.MessageItem;
import com.velrodex.sms.ui.SlideViewInterface;

import java.util.Map;

public class MsgItem_Image extends BaseMsgItem implements SlideViewInterface {

	private LinearLayout downloadLayout;
	private TextView infoText;
	private FrameLayout imageContainer;
	private TextView titleText;
	private ImageView thumbView;
	private ImageView mainImage;
	/**
	 * Set in bindMessage and read by downloadClickListener, so a click acts on the message
	 * currently bound.
	 */
	MessageItem message;
	ProgressBar progressBar;
	/**
	 * The bitmap delivered through setImage, kept so clearSelection can recycle it.
	 */
	private Bitmap bitmap;

	public MsgItem_Image(Context context) {
		super(context);
	}

	public MsgItem_Image(Context context, MessageItem messageItem) {
		super(context, messageItem);

	}

	public MsgItem_Image(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initLayout(MessageItem item) {
		super.initLayout(item);
		LinearLayout imgmain = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.msgitem_image, null);
		imageContainer = (FrameLayout) imgmain
				.findViewById(R.id.msgitem_image_flImage);
		downloadLayout = (LinearLayout) imgmain
				.findViewById(R.id.msgitem_image_lldownload);
		mainImage = (ImageView) imgmain
				.findViewById(R.id.msgitem_image_imgimage);
		thumbView = (ImageView) imgmain
				.findViewById(R.id.msgitem_image_imgThumb);
		progressBar = (ProgressBar) imgmain
				.findViewById(R.id.msgitem_image_pbprogress);
		infoText = (TextView) imgmain.findViewById(R.id.msgitem_image_txtInfo);
		titleText = (TextView) imgmain.findViewById(R.id.msgitem_image_txtTitle);

		addBodyView(imgmain);
	}

	@Override
	public void bindMessage(final MessageItem item) {
		super.bindMessage(item);
		message = item;

		if (item.isLocalMedia()) {
			downloadLayout.setVisibility(GONE);
			imageContainer.setVisibility(VISIBLE);
			// This view is the presenter's target; of the SlideViewInterface methods, only
			// setImage does anything here.
			PresenterFactory.getPresenter(
					"HcMmsThumbnailPresenter", mContext, this, item.slideshowModel).present();

			mainImage.setLongClickable(true);

			mainImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					SenderUtils.viewAttachment(mContext, item.contentLocation);
				}
			});

			mainImage.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					return v.showContextMenu();
				}
			});

			progressBar.setVisibility(GONE);

		} else {
			downloadLayout.setVisibility(VISIBLE);
			downloadLayout.setClickable(true);
			imageContainer.setVisibility(GONE);

			// Rounds item.retryCount up to whole units of 1024: 1500 gives 2KB, 1024 gives 1KB and
			// 0 gives 0KB.
			String sizeStr = String.valueOf((item.retryCount + 1023) / 1024)
					+ "KB";
			infoText.setText(sizeStr);

			if (item.hasThumbnail()) {
				Bitmap bitmap = item.loadThumbnail();
				thumbView.setImageBitmap(bitmap);
			} else {
				thumbView.setImageDrawable(null);
			}

			downloadLayout.setOnClickListener(downloadClickListener);

			// A download already running for this URL shows the bar from 0, then restores the last
			// progress recorded for this message in progressMap.
			if (HcFileDownloadService.containsUrl(item.contentLocation)) {
				progressBar.setProgress(0);
				progressBar.setVisibility(VISIBLE);
				if (progressMap.containsKey(item.messageId)) {
					progressBar.setProgress(progressMap.get(item.messageId));
				}
			} else {
				progressBar.setVisibility(GONE);
			}
		}

	}

	View.OnClickListener downloadClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Starts the download service only when the URL is not already being fetched, so
			// repeated taps send one request.
			if (!HcFileDownloadService.containsUrl(message.contentLocation)) {
				Intent downloadMsgService = new Intent(v.getContext(),
						HcFileDownloadService.class);
				downloadMsgService
						.setAction("com.velrodex.im.DOWNLOAD_MESSAGE");
				downloadMsgService.putExtra("download_url",
						message.contentLocation);
				v.getContext().startService(downloadMsgService);
				progressBar.setVisibility(VISIBLE);

			}
		}
	};

	@Override
	public void setImage(String name, Bitmap bitmap) {
		this.bitmap = bitmap;
		this.mainImage.setImageBitmap(bitmap);

	}

	@Override
	public void setImageRegionFit(String fit) {

	}

	@Override
	public void setImageVisibility(boolean visible) {

	}

	@Override
	public void setText(String name, String text) {

	}

	@Override
	public void setTextVisibility(boolean visible) {

	}

	@Override
	public void setVideo(String name, Uri video) {

	}

	@Override
	public void setVideoVisibility(boolean visible) {

	}

	@Override
	public void startVideo() {

	}

	@Override
	public void startAudio() {

	}

	@Override
	public void setAudio(Uri audio, String name, Map extras) {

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
	public void pauseAudio() {

	}

	@Override
	public void pauseVideo() {

	}

	@Override
	public void seekAudio(int seekTo) {

	}

	@Override
	public void seekVideo(int seekTo) {

	}

	public void setVisibility(boolean visible) {

	}

	@Override
	public void setProgress(int percent) {
		super.setProgress(percent);
		// At 100 the bar is hidden instead of filled; any other value goes straight to the
		// ProgressBar.
		if (percent == 100) {
			progressBar.setVisibility(GONE);
		} else {
			progressBar.setProgress(percent);
		}
	}

	@Override
	public void clearSelection() {
		super.clearSelection();
		if (bitmap != null && !bitmap.isRecycled()) {
			// The drawable is detached before recycle so the ImageView never draws a recycled
			// bitmap.
			mainImage.setImageDrawable(null);
			bitmap.recycle();
			bitmap = null;
		}
		// The bar is reset even when no bitmap was held.
		progressBar.setProgress(0);
	}

}
