/*
 * Shows a video or file attachment with a thumbnail, a size label and a download progress bar.
 * initLayout inflates the layout once, and bindMessage refreshes it for the message it holds.
 * Tapping opens local media, or starts HcFileDownloadService for the URL if it is not already
 * downloading. setProgress then advances the bar until it hides at 100.
 */
package com.velrodex.sms.ui.msgitem;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrodex.im.transaction.HcFileDownloadService;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.MessageItem;

public class MsgItem_Video extends BaseMsgItem {

	private LinearLayout downloadLayout;
	private ImageView thumbView;
	private TextView infoView;
	private TextView titleView;
	ProgressBar progressBar;
	/**
	 * Set by bindMessage and read by clickListener, so the single shared listener always acts on
	 * the last bound message.
	 */
	MessageItem message;
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (message.isLocalMedia()) {
				SenderUtils.openLocalMedia(mContext, message.contentLocation);
			} else if (!HcFileDownloadService.containsUrl(message.contentLocation)) {
				Intent intent = new Intent(v.getContext(),
						HcFileDownloadService.class);
				intent.setAction("com.velrodex.im.DOWNLOAD_MESSAGE");
				intent.putExtra("download_url", message.contentLocation);
				v.getContext().startService(intent);
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	};

	public MsgItem_Video(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MsgItem_Video(Context context, MessageItem message) {
		super(context, message);
	}

	public MsgItem_Video(Context context) {
		super(context);
	}

	@Override
	public void initLayout(MessageItem message) {
		super.initLayout(message);
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		final LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.msgitem_video, null);
		downloadLayout = (LinearLayout) view
				.findViewById(R.id.msgitem_image_lldownload);
		thumbView = (ImageView) view.findViewById(R.id.msgitem_image_imgThumb);
		progressBar = (ProgressBar) view
				.findViewById(R.id.msgitem_image_pbprogress);
		infoView = (TextView) view.findViewById(R.id.msgitem_image_txtInfo);
		titleView = (TextView) view.findViewById(R.id.msgitem_image_txtTitle);
		addBodyView(view);
	}

	@Override
	public void bindMessage(MessageItem message) {
		super.bindMessage(message);
		this.message = message;
		downloadLayout.setClickable(true);
		if (message.isLocalMedia())
			progressBar.setVisibility(View.GONE);
		// A messageType of 2 is labelled as video, and every other type is labelled as a generic
		// file.
		if (message.messageType == 2)
			titleView.setText("VIDEO");
		else
			titleView.setText("FILE");
		// Rounds up to whole kilobytes. For example 1500 gives (1500+1023)/1024 = 2, so "2KB";
		// 1024 gives "1KB" and 0 gives "0KB".
		String size = String.valueOf((message.retryCount + 1023) / 1024) + "KB";
		infoView.setText(size);
		if (message.hasThumbnail())
			thumbView.setImageBitmap(message.loadThumbnail());
		else
			thumbView.setImageDrawable(null);
		downloadLayout.setOnClickListener(clickListener);
		// A download that is still running restores its bar, first at 0 and then at the last
		// progress stored for this message id, so a recycled view doesn't show a stale value.
		if (HcFileDownloadService.containsUrl(message.contentLocation)) {
			progressBar.setProgress(0);
			progressBar.setVisibility(View.VISIBLE);
			if (progressMap.containsKey(message.messageId))
				progressBar.setProgress(progressMap.get(message.messageId));
		} else {
			progressBar.setVisibility(View.GONE);
		}

	}

	@Override
	public void setProgress(int progress) {
		super.setProgress(progress);
		// Progress 100 means finished, so the bar is hidden instead of being filled.
		if (progress == 100) {
			progressBar.setVisibility(View.GONE);
		} else {
			progressBar.setProgress(progress);
		}

	}

}
