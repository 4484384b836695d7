/*
 * Renders a voice message bubble as an icon plus an optional duration label. bindMessage decides
 * per message: remote audio gets an icon click that starts HcFileDownloadService, while local
 * audio gets a body click that toggles it through RecordManager for .spx URLs or
 * MediaPlayerManager otherwise. Playback state lives in those shared singletons keyed by message
 * id, so a recycled bubble re-attaches its animation and its handler when its message is still
 * active.
 */
package com.velrodex.sms.ui.msgitem;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.im.record.MediaPlayerManager;
import com.velrodex.im.record.RecordManager;
import com.velrodex.im.transaction.HcFileDownloadService;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.MessageItem;

public class MsgItem_Audio extends BaseMsgItem {

	private ImageView audioIcon;
	private TextView durationText;
	private String fileUrl;
	private Long msgId;

	/**
	 * Handed to RecordManager or MediaPlayerManager whenever this bubble starts or resumes audio;
	 * set only through setHandler.
	 */
	private Handler mHandler;
	private Drawable animDrawable;
	private Drawable normalDrawable;
	

	public MsgItem_Audio(Context context) {
		super(context);
	}

	public MsgItem_Audio(Context context, MessageItem messageItem) {
		super(context, messageItem);
	}

	public MsgItem_Audio(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initLayout(MessageItem item) {
		super.initLayout(item);
		LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout audioLayout = new LinearLayout(mContext);
		audioLayout.setLayoutParams(wrapParams);
		audioLayout.setGravity(Gravity.CENTER_VERTICAL);
		audioLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Converts 2 dp to pixels; with a density of 3.0 the padding is 6 px on each side.
		int iconPadding = (int) (2.0F * SenderUtils.getDensity());
		audioLayout.setPadding(iconPadding, iconPadding, iconPadding,
				iconPadding);

		FrameLayout iconLayout = new FrameLayout(mContext);
		iconLayout.setLayoutParams(wrapParams);

		audioIcon = new ImageView(mContext);
		audioIcon.setAdjustViewBounds(true);
		audioIcon.setScaleType(ScaleType.CENTER);

		durationText = new TextView(mContext);
		durationText.setPadding((int) (SenderUtils.getDensity() * 8.0F), 0, 0,
				0);
		durationText.setTextSize(16.0F);
		durationText.setGravity(Gravity.CENTER_VERTICAL);

		audioLayout.addView(audioIcon);
		audioLayout.addView(durationText);

		addBodyView(audioLayout);
	}

	@Override
	public void bindMessage(MessageItem item) {
		super.bindMessage(item);
		if (isIncoming) {
			durationText.setTextColor(ownTextColor);
		} else {
			durationText.setTextColor(otherTextColor);
		}

		// Stops any animation left from the message this reused view showed before; on the first
		// bind normalDrawable is still null, which is why setNormalIcon runs afterwards.
		stopAnimation();

		fileUrl = item.contentLocation;
		msgId = item.messageId;
		audioIcon.setClickable(true);

		// A missing or empty extraText hides the label; otherwise each s becomes an apostrophe, so
		// "12s" shows as 12'.
		if (item.extraText == null || item.extraText.equals("")) {

			durationText.setVisibility(View.GONE);

		} else {

			durationText.setText(item.extraText.replace("s", "'"));
			durationText.setVisibility(View.VISIBLE);
		}

		setNormalIcon();
		if (isIncoming) {
			animDrawable = mContext.getResources().getDrawable(
					R.anim.audiobutton_left);
			normalDrawable = mContext.getResources().getDrawable(
					R.drawable.audio_left_normal);
		} else {
			animDrawable = mContext.getResources().getDrawable(
					R.anim.audiobutton_right);
			normalDrawable = mContext.getResources().getDrawable(
					R.drawable.audio_right_normal);
		}

		// Local audio becomes playable; remote audio shows the downloading frame when its URL is
		// already being fetched, or starts the download at once when auto retrieval is on.
		if (item.isLocalMedia()) {

			bindPlayClick(item.contentLocation, item.messageId);
			resumePlayback(item);

		} else {
			if (HcFileDownloadService.containsUrl(item.contentLocation)) {
				setDownloadingIcon();

			} else if (isMmsAutoRetrieval()) {

				startDownload(item.contentLocation);
				setDownloadingIcon();
			}
			bindIconClick(item.contentLocation);
		}
	}

	private void setNormalIcon() {
		if (isIncoming) {
			audioIcon.setImageResource(R.drawable.audio_left_normal);
		} else {
			audioIcon.setImageResource(R.drawable.audio_right_normal);
		}
	}

	final void setDownloadingIcon() {
		if (isIncoming) {
			audioIcon.setImageResource(R.drawable.audio_left_3);
		} else {
			audioIcon.setImageResource(R.drawable.audio_right_3);
		}
	}

	/**
	 * A rebound view whose message the singletons still report as active restarts its animation
	 * and hands over its handler.
	 */
	private void resumePlayback(MessageItem item) {
		if (MediaPlayerManager.getInstance().isPlaying(item.messageId)) {
			startAnimation();
			MediaPlayerManager.getInstance().setHandler(mHandler);
		}

		if (RecordManager.getInstance().isRecording(item.messageId)) {
			startAnimation();
			RecordManager.getInstance().setHandler(mHandler);
		}
	}

	private void bindIconClick(final String url) {
		audioIcon.setClickable(true);
		audioIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A tap during a running download only redraws the downloading frame instead of
				// sending another request.
				if (!HcFileDownloadService.containsUrl(url)) {

					startDownload(url);
				} else {

					setDownloadingIcon();
				}
			}

		});
	}

	final void startDownload(String url) {

		if (isIncoming) {
			audioIcon.setImageResource(R.drawable.audio_left_3);
		} else {
			audioIcon.setImageResource(R.drawable.audio_right_3);
		}
		Intent downloadMsgService;
		downloadMsgService = new Intent(mContext, HcFileDownloadService.class);
		downloadMsgService.setAction("com.velrodex.im.DOWNLOAD_MESSAGE");
		downloadMsgService.putExtra("download_url", url);
		mContext.startService(downloadMsgService);
	}

	private void bindPlayClick(final String url, final Long msgId) {
		// Taps on the whole bubble body toggle the audio, so the icon itself stops taking clicks.
		audioIcon.setClickable(false);
		bodyLayout.setClickable(true);
		bodyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				playAudio(url, msgId);
			}
		});
	}
	
	final void playAudio(String url, Long msgId){

		MediaPlayerManager mediaPlayer = MediaPlayerManager.getInstance();
		RecordManager recordPlayer = RecordManager.getInstance();


		// Each branch first stops the other player so only one source runs, then toggles: a tap on
		// the message already active stops it, and any other tap starts this one.
		if (url.endsWith(".spx")) {

			mediaPlayer.stopPlaying();
			if (recordPlayer == null) {
				recordPlayer = RecordManager.getInstance();
			}
			recordPlayer.setHandler(mHandler);
			if (recordPlayer.isRecording(msgId)) {

				stopAnimation();
				recordPlayer.stopRecording();
			} else {

				startAnimation();
				recordPlayer.startRecording(url, msgId);
			}
		} else {

			recordPlayer.stopRecording();
			if (mediaPlayer == null) {
				mediaPlayer = MediaPlayerManager.getInstance();
			}
			mediaPlayer.setHandler(mHandler);

			if (mediaPlayer.isPlaying(msgId)) {
				stopAnimation();
				mediaPlayer.stopPlaying();
			} else {

				startAnimation();
				mediaPlayer.play(url, msgId);
			}
		}
	}

	/**
	 * Kept so stopAnimation can stop the running animation after the icon has been rebound.
	 */
	AnimationDrawable animation = null;

	public void startAnimation() {
		audioIcon.setImageDrawable(animDrawable);
		Drawable drawable = audioIcon.getDrawable();
		if (drawable != null) {
			// The cast requires animDrawable to be an AnimationDrawable; any other drawable throws
			// ClassCastException.
			animation = (AnimationDrawable) drawable;
			animation.start();
		}
	}

	public void stopAnimation() {
		if (animation != null) {
			animation.stop();
		}
		audioIcon.setImageDrawable(normalDrawable);
		
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

}
