/*
 * Renders one MMS message inside a conversation row and wires up its taps. initLayout inflates the
 * shared layout and caches its views. bindMessage then chooses between a download row for
 * notification-only messages and a media frame for retrieved ones. For retrieved ones it passes
 * this item, as the SlideViewInterface, together with the loaded slideshow model to a thumbnail
 * presenter; setImage, setVideo and setAudio are the callbacks that fill the frame. The bitmap on
 * screen is kept in a field so clearSelection can recycle it, and each nested listener keeps the
 * item and record it was created for.
 */
package com.velrodex.sms.ui.msgitem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.PduPersister;
import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.attachment.PresenterFactory;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.ui.FlatSlideShowActivity;
import com.velrodex.sms.ui.MessageItem;
import com.velrodex.sms.ui.SlideViewInterface;
import com.velrodex.sms.ui.VCardManagerActivity;
import com.velrodex.sms.util.MmsRetrievalState;

import java.util.Map;

public class MsgItem_Mms extends BaseMsgItem implements SlideViewInterface {
	private String TAG = "MsgItem_Mms";
	/**
	 * Last bitmap shown in mmsImage, set by setImage or setVideo; clearSelection recycles it and
	 * resets it to null.
	 */
	private Bitmap image;
	ImageView downloadIcon;
	TextView downloadText;

	private LinearLayout contentLayout;
	private LinearLayout downloadLayout;
	private FrameLayout mmsFrame;
	private ImageView mmsImage;
	private View playView;

	private View vcardView;
	private TextView vcardNameText;
	/**
	 * Record last passed to initLayout or bindMessage; updatePlayButton reads its hcType, so it
	 * must be set before any media callback arrives.
	 */
	private MessageItem message;

	public MsgItem_Mms(Context context) {
		super(context);
	}

	public MsgItem_Mms(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MsgItem_Mms(Context context, MessageItem msgRecord) {
		super(context, msgRecord);
	}

	@Override
	public void initLayout(MessageItem msgRecord) {
		super.initLayout(msgRecord);
		this.message = msgRecord;
		// Inflated with no parent and attached afterwards through addBodyView; every view field
		// below comes from this one layout, so initLayout must run before bindMessage or any
		// presenter callback.
		contentLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.msgitem_mms, null);
		downloadLayout = (LinearLayout) contentLayout.findViewById(R.id.msgitem_mms_lldownload);
		mmsFrame = (FrameLayout) contentLayout.findViewById(R.id.msgitem_mms_flmms);
		downloadIcon = (ImageView) contentLayout.findViewById(R.id.msgitem_mms_imgdownload);
		downloadText = (TextView) contentLayout.findViewById(R.id.msgitem_mms_txtdownload);
		mmsImage = (ImageView) contentLayout.findViewById(R.id.msgitem_mms_imgmms);
		playView = contentLayout.findViewById(R.id.msgitem_mms_flplay);

		vcardView = contentLayout.findViewById(R.id.msgitem_mms_flvcard);
		vcardNameText = (TextView) contentLayout.findViewById(R.id.msgitem_mms_txtvcardname);

		downloadLayout.setClickable(true);
		mmsFrame.setClickable(true);

		addBodyView(contentLayout);
	}

	@Override
	public void bindMessage(MessageItem msgRecord) {
		super.bindMessage(msgRecord);
		this.message = msgRecord;

		// Only hcType 3 gets this inset of 2 density units per side: at density 1.5 that is (int)
		// 3.0 = 3 pixels.
		if (message != null && message.hcType == 3) {
			int padding = (int) (2 * SenderUtils.getDensity());
			mmsFrame.setPadding(padding, padding, padding, padding);
		}
		// Each branch sets the visibility of all three containers, so a later bind leaves nothing
		// visible from an earlier one.
		switch (msgRecord.messageType) {

		case PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND:
			downloadLayout.setVisibility(View.VISIBLE);
			mmsFrame.setVisibility(View.GONE);
			vcardView.setVisibility(View.GONE);
			bindDownloadState(msgRecord);
			break;
		default:
			downloadLayout.setVisibility(View.GONE);
			mmsFrame.setVisibility(View.VISIBLE);
			vcardView.setVisibility(View.GONE);
			bindMediaView(msgRecord);
			// A new presenter is built on every bind for the current record and is given this item
			// as the view to fill.
			PresenterFactory.getPresenter("MmsThumbnailPresenter", mContext, this, msgRecord.loadModel(true))
					.present();
			break;
		}

	}

	/**
	 * Writes the size label, rounded up to whole kilobytes (retryCount 1500 gives (1500 + 1023) /
	 * 1024 = 2), then shows one of three download states.
	 */
	private void bindDownloadState(MessageItem msgRecord) {
		String textSize = mContext.getString(R.string.message_size_label)
				+ String.valueOf((msgRecord.retryCount + 1023) / 1024) + mContext.getString(R.string.kilobyte);
		bodyText.setText(textSize);

		// 128 and 130 may download automatically, 129 is already downloading
		switch (MmsRetrievalState.getInstance().getStatus(msgRecord.contentUri)) {
		// Cases 128 and 130 share the auto-download check; when it fails, control falls through
		// into default and the manual download button is shown.
		case 128:

		case 130:
			SharedPreferences pSharedPreferences = SenderUtils.getDefaultPreferences(mContext);
			boolean setting_auto = pSharedPreferences.getBoolean("pref_key_mms_auto_retrieval", false);
			boolean setting_auto_domatic = pSharedPreferences.getBoolean("pref_key_mms_retrieval_during_roaming",
					false);

			// Auto-download needs the auto-retrieval preference plus either the roaming preference
			// or not roaming; both preferences default to false, so with nothing saved the user
			// must tap to download.
			if (setting_auto && (setting_auto_domatic || (!isRoaming()))) {
				downloadIcon.setImageResource(R.drawable.ic_download);
				downloadText.setText(R.string.downloading);
				SenderUtils.downloadMms(msgRecord, mContext);
				// This break sits inside the if, so only a download that was actually started
				// skips the default branch.
				break;
			}

		default:
			downloadIcon.setImageResource(R.drawable.ic_not_download);
			downloadText.setText(R.string.download);
			downloadLayout.setOnClickListener(new DownloadClickListener(this, msgRecord));
			break;
		// Although it is placed after default, this branch is reached only for status 129; no
		// click listener is attached here.
		case 129:
			downloadIcon.setImageResource(R.drawable.ic_download);
			downloadText.setText(R.string.downloading);
			break;
		}

	}

	/**
	 * Clears any earlier background, image and play badge, then attaches listeners by hcType;
	 * hcType 8 swaps the frame for the vCard view.
	 */
	private void bindMediaView(MessageItem msgRecord) {
		mmsFrame.setBackgroundDrawable(null);
		mmsImage.setImageDrawable(null);
		playView.setVisibility(View.GONE);

		switch (msgRecord.hcType) {
		case 1:
		case 2:
		case 3:
			mmsFrame.setOnClickListener(new OpenSlideshowClickListener(this, msgRecord));
			mmsFrame.setOnLongClickListener(new MediaLongClickListener(this));
			break;
		case 4:
			mmsFrame.setOnClickListener(new SlideViewerClickListener(this, msgRecord));
			mmsFrame.setOnLongClickListener(new SlideLongClickListener(this));

			break;
		case 8:
			mmsFrame.setVisibility(View.GONE);
			vcardView.setVisibility(View.VISIBLE);
			bindVCard(msgRecord);
			break;
		default:
			mmsFrame.setOnClickListener(null);
			break;
		}
		// Long-press on the frame opens its context menu, whatever the hcType.
		mmsFrame.setLongClickable(true);
		mmsFrame.setOnLongClickListener(new FrameLongClickListener(this));
		updatePlayButton();

	}

	private void bindVCard(final MessageItem msgRecord) {
		vcardView.setOnClickListener(new VCardClickListener(this, msgRecord));
		vcardView.setOnLongClickListener(new VCardLongClickListener(this));

		// loadModel(true) is only checked for null, and the name is read from loadModel(false); if
		// several slides carry a vCard, the last one's name is the one shown, and with none the
		// text stays unchanged.
		if (msgRecord != null && msgRecord.loadModel(true) != null) {
			SlideshowModel model = msgRecord.loadModel(false);
			if (model != null) {
				for (int i = 0; i < model.size(); i++) {
					if (model.getSlide(i).getVCard() != null)
						vcardNameText.setText(model.getSlide(i).getVCard().getName());
				}
			}
		}
	}

	/**
	 * The play badge is shown for hcType 2 and 4 only; every other value hides it.
	 */
	private void updatePlayButton() {
		switch (message.hcType) {
		case 1:
		case 3:
			playView.setVisibility(View.GONE);
			break;
		case 2:
		case 4:
			playView.setVisibility(View.VISIBLE);
			break;
		default:
			playView.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void reset() {
	}

	public void setVisibility(boolean visible) {
	}

	@Override
	public void setText(String name, String text) {

	}

	@Override
	public void setImage(String name, Bitmap bitmap) {
		// The bitmap is kept so that clearSelection can free it later.
		mmsFrame.setBackgroundResource(R.drawable.ecard_pic_bg);
		image = bitmap;
		mmsImage.setImageBitmap(bitmap);
	}

	@Override
	public void setImageRegionFit(String fit) {

	}

	@Override
	public void setImageVisibility(boolean visible) {

	}

	@Override
	public void setVideo(String name, Uri video) {
		mmsFrame.setBackgroundResource(R.drawable.ecard_pic_bg);
		// The thumbnail is read from the video at the given Uri; on any failure the frame is
		// hidden and the error logged, and the retriever is released either way.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();

		try {
			retriever.setDataSource(mContext, video);
			image = SenderUtils.getVideoThumbnail(retriever);
			mmsImage.setImageBitmap(image);
			mmsFrame.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			mmsFrame.setVisibility(View.GONE);
			AppLogger.logErrorThrowable(TAG, "Unexpected IOException.", ex);
		} finally {
			// Errors from release are swallowed so they cannot replace the outcome of the try
			// block.
			try {
				retriever.release();
			} catch (Exception ignored) {
			}
		}
		updatePlayButton();
	}

	@Override
	public void setVideoVisibility(boolean visible) {

	}

	@Override
	public void startVideo() {

	}

	@Override
	public void stopVideo() {

	}

	@Override
	public void pauseVideo() {

	}

	@Override
	public void seekVideo(int position) {

	}

	@Override
	public void setAudio(Uri audio, String name, Map extras) {
		// Both backgrounds are cleared so the audio icon shows without the picture frame.
		mmsFrame.setBackgroundResource(R.color.transparent);
		mmsFrame.setBackgroundDrawable(null);
		mmsImage.setBackgroundDrawable(null);
		// Padding is five times wider on one side: at density 2.0 it is 4 pixels with 20 on the
		// wide side, which is on the right for incoming messages and on the left for outgoing
		// ones.
		int padding = (int) (2 * SenderUtils.getDensity());
		if (this.isIncoming) {
			mmsFrame.setPadding(padding, padding, padding * 5, padding);
			mmsImage.setImageResource(R.drawable.audio_left_normal);
		} else {
			mmsFrame.setPadding(padding * 5, padding, padding, padding);
			mmsImage.setImageResource(R.drawable.audio_right_normal);
		}

		updatePlayButton();
	}

	@Override
	public void startAudio() {

	}

	@Override
	public void stopAudio() {

	}

	@Override
	public void pauseAudio() {

	}

	@Override
	public void seekAudio(int position) {

	}

	@Override
	public void setTextVisibility(boolean visible) {

	}

	@Override
	public void clearSelection() {
		super.clearSelection();
		// The image view is emptied before recycle so it never draws a recycled bitmap; the null
		// and isRecycled checks make repeated calls harmless.
		if (image != null && !image.isRecycled()) {
			mmsImage.setImageDrawable(null);
			image.recycle();
			image = null;
		}

	}

	/**
	 * On tap, switches the row to its downloading state at once, then starts retrieval of the
	 * record through SenderUtils.
	 */
	static class DownloadClickListener
		implements View.OnClickListener
	{
		final MsgItem_Mms msgItem;
		final MessageItem msgRecord;

		DownloadClickListener(MsgItem_Mms item, MessageItem record)
		{
			this.msgItem = item;
			this.msgRecord = record;
		}

		@Override
		public void onClick(View v)
		{
			this.msgItem.downloadIcon.setImageResource(R.drawable.ic_download);
			this.msgItem.downloadText.setText(R.string.downloading);
			SenderUtils.downloadMms(this.msgRecord, this.msgItem.mContext);
		}
	}

	/**
	 * Opens the standard slideshow viewer for the record's content Uri; any exception is caught,
	 * and the tap then ends with nothing opened.
	 */
	static class OpenSlideshowClickListener
		implements View.OnClickListener
	{
		final MsgItem_Mms msgItem;
		final MessageItem msgRecord;

		OpenSlideshowClickListener(MsgItem_Mms item, MessageItem record)
		{
			this.msgItem = item;
			this.msgRecord = record;
		}

		@Override
		public void onClick(View v)
		{
			try
			{
				ComposeLauncher.openSlideshow(this.msgItem.mContext, this.msgRecord.contentUri, this.msgRecord.loadModel(false), (PduPersister) null);
				return;
			}
			catch (IllegalArgumentException e)
			{
				return;
			}
			catch (SecurityException e)
			{
				return;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Long-press opens the tapped view's context menu; the return value reports whether one was
	 * shown.
	 */
	static class MediaLongClickListener
		implements View.OnLongClickListener
	{
		final MsgItem_Mms msgItem;

		MediaLongClickListener(MsgItem_Mms item)
		{
			this.msgItem = item;
		}

		@Override
		public boolean onLongClick(View v)
		{
			return v.showContextMenu();
		}
	}

	/**
	 * Chooses between the flat viewer and the standard slideshow. An empty suffix keeps the
	 * standard one. Otherwise the configured viewer decides: "enable" picks the flat viewer,
	 * "default" picks it only if canShowFlatSlideshow accepts the model, and any other value keeps
	 * the standard one.
	 */
	static class SlideViewerClickListener
		implements View.OnClickListener
	{
		final MsgItem_Mms msgItem;
		final MessageItem msgRecord;

		SlideViewerClickListener(MsgItem_Mms item, MessageItem record)
		{
			this.msgItem = item;
			this.msgRecord = record;
		}

		@Override
		public void onClick(View v)
		{
			int useSlideshow = 1;
			if (!TextUtils.isEmpty(this.msgItem.suffix))
			{
				String viewer = SenderConfig.getSlideViewer(this.msgItem.mContext, this.msgItem.suffix);
				if ("default".equals(viewer))
				{
					if (SenderUtils.canShowFlatSlideshow(this.msgRecord.loadModel(false), this.msgItem.getContext()))
						useSlideshow = 0;
				}
				else if ("enable".equals(viewer))
					useSlideshow = 0;
			}
			if (useSlideshow != 0)
			{
				ComposeLauncher.openSlideshow(this.msgItem.mContext, this.msgRecord.contentUri, this.msgRecord.loadModel(false), (PduPersister) null);
				return;
			}
			// The flat viewer receives only the content Uri, as intent data.
			Intent intent = new Intent(this.msgItem.mContext, FlatSlideShowActivity.class);
			intent.setData(this.msgRecord.contentUri);
			this.msgItem.mContext.startActivity(intent);
		}
	}

	static class SlideLongClickListener
		implements View.OnLongClickListener
	{
		final MsgItem_Mms msgItem;

		SlideLongClickListener(MsgItem_Mms item)
		{
			this.msgItem = item;
		}

		@Override
		public boolean onLongClick(View v)
		{
			return v.showContextMenu();
		}
	}

	static class FrameLongClickListener
		implements View.OnLongClickListener
	{
		final MsgItem_Mms msgItem;

		FrameLongClickListener(MsgItem_Mms item)
		{
			this.msgItem = item;
		}

		@Override
		public boolean onLongClick(View v)
		{
			return v.showContextMenu();
		}
	}

	/**
	 * Starts VCardManagerActivity with type 0 and the vCard Uri once for each slide holding a
	 * vCard, so a slideshow with two vCards launches two activities.
	 */
	static class VCardClickListener
		implements View.OnClickListener
	{
		final MsgItem_Mms msgItem;
		final MessageItem msgRecord;

		VCardClickListener(MsgItem_Mms item, MessageItem record)
		{
			this.msgItem = item;
			this.msgRecord = record;
		}

		@Override
		public void onClick(View v)
		{
			if ((this.msgRecord != null) && (this.msgRecord.loadModel(true) != null))
			{
				SlideshowModel slideshow = this.msgRecord.loadModel(false);
				if (slideshow != null)
					for (int i = 0; ; i++)
					{
						int j = slideshow.size();
						if (i >= j)
							break;
						if (slideshow.getSlide(i).getVCard() != null)
						{
							Uri vCardUri = slideshow.getSlide(i).getVCard().getUri();
							Intent intent = new Intent(this.msgItem.mContext, VCardManagerActivity.class);
							intent.putExtra("type", 0);
							intent.setData(vCardUri);
							this.msgItem.mContext.startActivity(intent);
						}
					}
			}
		}
	}

	static class VCardLongClickListener
		implements View.OnLongClickListener
	{
		final MsgItem_Mms msgItem;

		VCardLongClickListener(MsgItem_Mms item)
		{
			this.msgItem = item;
		}

		@Override
		public boolean onLongClick(View v)
		{
			return v.showContextMenu();
		}
	}

}
