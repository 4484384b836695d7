/*
 * Renders one conversation row for a message. bindMessage copies display settings from
 * BubbleSettings into fields through applyConfig, then calls bindMmsItem for message type 130 or
 * bindTextItem for every other type. Both binders choose the side, colors, head images and bubble
 * background (applyBubbleStyle, bindHeadLeft, bindHeadRight), build the shown text with buildBody,
 * and expand the attachment and download stubs only when needed. The font, batch, preview, suffix
 * and listener setters store values that the next bindMessage reads, so they must be called before
 * it. Attachment taps arrive in onClick, and link, status and head taps go to listener classes
 * that receive this row.
 */
package com.velrodex.nextsms.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.mms.pdu.PduPersister;
import com.velrodex.common.LinkifyUtils;
import com.velrodex.common.Logger;
import com.velrodex.common.SmileyHelper;
import com.velrodex.im.cache.AvatarCache;
import com.velrodex.im.transaction.HcFileDownloadService;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.attachment.PresenterFactory;
import com.velrodex.sender.NetworkUtils;
import com.velrodex.sender.SenderSettings;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.transaction.HcMmsPlusDownloadService;
import com.velrodex.sms.ui.BubbleSettings;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.ui.DateFormatter;
import com.velrodex.sms.ui.FlatSlideShowActivity;
import com.velrodex.sms.ui.ImageResizer;
import com.velrodex.sms.ui.SlideViewInterface;
import com.velrodex.sms.ui.MessageItem;
import com.velrodex.sms.ui.SendStatus;
import com.velrodex.sms.ui.VCardManagerActivity;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;
import com.velrodex.sms.util.MessageStore;
import com.velrodex.sms.util.SmileyManager;
import com.velrodex.sms.util.StringHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

/**
 * A LinearLayout row that is also the click listener for its own play and vCard buttons and the
 * SlideViewInterface target handed to the thumbnail presenters; one instance can be bound again to
 * another message through bindMessage.
 */
public class MessageListItem extends LinearLayout implements OnClickListener,
		SlideViewInterface {
	private static final String TAG = "";

	public final static String EXTRA_URLS_KEY = "com.velrodex.sms.ExtraUrls";
	/**
	 * Handler "what" codes chosen by sendToHandler: ACTION_TWO for type "sms", ACTION_THREE for
	 * type "hc", and ACTION_ONE for any other type.
	 */
	public final static int ACTION_ONE = 1;
	public final static int ACTION_TWO = 2;
	public final static int ACTION_THREE = 3;

	/**
	 * One shared span instance bolds the sender prefix that buildBody adds to every row.
	 */
	private final static StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

	/**
	 * Built once in onFinishInflate. applyBubbleStyle compares its argument to leftLayoutParams by
	 * identity to decide which head image to use, so these exact instances must be passed in.
	 */
	private RelativeLayout.LayoutParams rightLayoutParams;
	private RelativeLayout.LayoutParams leftLayoutParams;
	private ImageView contactImgLeft;
	private ImageView contactImgRight;

	/**
	 * Copied from BubbleSettings in applyConfig on every bind. "list" and "bubble" have their own
	 * layouts, and any other value is drawn through the HcBubbleView branch.
	 */
	private String bubbleStyle = "bubble";
	/**
	 * In bubble style these hold the colors that tint the default bubble drawables. In list style
	 * they hold the background colors that buildBody paints behind the row.
	 */
	private int comeBubbleId;
	private int comeTextColor;
	private int goBubbleId;
	private int goTextColor;
	private boolean smileyEnabled;

	private View.OnClickListener earlierClickListener;

	private boolean multiReceipts = false;
	private boolean showSenderName = false;

	/**
	 * Shared by the head images of every row.
	 */
	private static View.OnTouchListener touchListener = new HeadTouchListener();

	public TextView dateTimeView;
	private View splitLine;
	private TextView bodyText;
	private ImageView imageView;
	private View mmsView;

	/**
	 * Both are null until inflateDownloadView first expands the download stub. Code outside that
	 * method checks downloadButton, or calls the inflater, before it touches either one.
	 */
	Button downloadButton;
	TextView downloadingLabel;

	private MessageItem messageItem;

	private String suffix;

	private ImageView rightStatusIndicator;
	private ImageView networkIndicator;
	private ImageView androidNetworkIndicator;
	private RotateView progressIndicator;
	private ProgressBar customProgressIndicator;

	/**
	 * Receives the messages posted by sendToHandler; while it is null, nothing is posted.
	 */
	private Handler mHandler;
	private Button vcardButton;
	private ImageButton playMmsButton;
	private Button showEarlierButton;
	private View msgListItemView;
	private CheckBox batchCheckBox;

	private boolean batchMode = false;

	/**
	 * When true, text bubbles always show their timestamp, even without forceShowDate or a
	 * send-type change.
	 */
	private boolean showDate = false;
	public TextView androidDateView;

	private Typeface typeface = null;
	/**
	 * A point size held as decimal text and parsed with Integer.valueOf in bindMessage, so a
	 * non-numeric value makes that call throw NumberFormatException. When it is null, the
	 * BubbleSettings size name is used instead.
	 */
	private String fontSize = null;
	private int textStyle = Typeface.NORMAL;

	/**
	 * Swaps the two sides: while it is set, a boxId 1 message is drawn on the outgoing side and
	 * every other message on the incoming side.
	 */
	private boolean invertSide = false;
	/**
	 * Black until applyConfig copies the configured color.
	 */
	private int dateColor = Color.rgb(00, 00, 00);
	private String headSize;

	private int linkColorCome;
	private int linkColorGo;
	/**
	 * When true, bindMessage ignores the active compose screen's address and styles the row with
	 * the message's own address.
	 */
	private boolean preview = false;

	Context mContext;

	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	/**
	 * Only stores the listener. It reaches the button in onFinishInflate if it is set before
	 * inflation, or later through showEarlierButton.
	 */
	public void setEarierBtnClickListener(
			View.OnClickListener earierClickListeners) {
		this.earlierClickListener = earierClickListeners;
	}

	public void setTypeFace(Typeface typeFaces) {
		this.typeface = typeFaces;
	}

	public void setStyle(int textStyles) {
		this.textStyle = textStyles;
	}

	public void setFontSize(String fontSizes) {
		this.fontSize = fontSizes;
	}

	public void setBatchMode(boolean batchMode) {
		this.batchMode = batchMode;
	}

	/**
	 * Keeps the context for resource lookups, dialogs and activity starts.
	 */
	public MessageListItem(Context context) {
		super(context);
		mContext = context;
	}

	public MessageListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Resolves a font key through SenderSettings.getFontSetting into a four-field comma list.
	 * Fields 0 and 1 go to loadTypeface, field 2 to parseFontStyle, and field 3 becomes the font
	 * size text; for "a,b,c,16" the size becomes "16". A missing key, an empty setting, a field
	 * count other than four or a null typeface leaves typeface, style and size all unchanged.
	 */
	public void applyFontSettings(String bodyFont) {
		if (!StringHelper.isEmpty(bodyFont)) {
			bodyFont = SenderSettings.getFontSetting(bodyFont);
			if (!StringHelper.isEmpty(bodyFont)) {
				String[] bodyFontInfo = bodyFont.split(",");
				if (bodyFontInfo.length == 4) {
					Typeface font = SenderSettings.loadTypeface(mContext,
							bodyFontInfo[0],
							bodyFontInfo[1]);
					if (font != null) {
						setTypeFace(font);
						setStyle(SenderSettings.parseFontStyle(bodyFontInfo[2]));
						setFontSize(bodyFontInfo[3]);
					}
				}
			}
		}
	}

	/**
	 * In group threads the sender name is shown in every bubble; multiReceipts is stored alongside
	 * it.
	 */
	public void setIsMultiReceipts(boolean isMulti) {
		multiReceipts = isMulti;
		showSenderName = isMulti;
	}

	@Override
	protected void onFinishInflate() {
		// Child views exist only after inflation, so every lookup is done here once instead of on
		// each bind. The two RelativeLayout params align a child to the parent's left or right
		// edge and are reused by every bind.
		super.onFinishInflate();
		rightLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		leftLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		msgListItemView = findViewById(R.id.msg_list_item);
		bodyText = (TextView) findViewById(R.id.text_view);
		contactImgLeft = (ImageView) findViewById(R.id.contact_img_left);
		contactImgRight = (ImageView) findViewById(R.id.contact_img_right);
		rightStatusIndicator = (ImageView) findViewById(R.id.right_status_indicator);
		networkIndicator = (ImageView) findViewById(R.id.network_indicator);
		androidNetworkIndicator = (ImageView) findViewById(R.id.android_network_indicator);
		progressIndicator = (RotateView) findViewById(R.id.progess_indicator);
		customProgressIndicator = (ProgressBar) findViewById(R.id.custom_progess_indicator);
		batchCheckBox = (CheckBox) findViewById(R.id.checkBatch);
		dateTimeView = (TextView) findViewById(R.id.datetime_view);
		splitLine = (View) findViewById(R.id.splitline_ll);
		showEarlierButton = (Button) findViewById(R.id.showEarierBtn);
		// earlierClickListener may still be null here if its setter runs after inflation;
		// showEarlierButton attaches it again.
		showEarlierButton.setOnClickListener(earlierClickListener);
		androidDateView = (TextView) findViewById(R.id.android_date_view);
	}

	/**
	 * Runs at the start of every bind, so a row reflects the current global BubbleSettings even
	 * after those settings change. number is passed on to HcBubbleView.setOldHcStyle.
	 */
	private void applyConfig(String number) {
		// Zero means no color is configured, so the layout keeps its own color.
		if (BubbleSettings.infoTextColor != 0) {
			dateTimeView.setTextColor(BubbleSettings.infoTextColor);
		}
		bubbleStyle = BubbleSettings.bubbleStyle;
		if ("list".equalsIgnoreCase(bubbleStyle)) {
			showSenderName = true;
		}
		if(!TextUtils.isEmpty(suffix)&&suffix.indexOf("@g.")>-1){
			showSenderName=true;
		}
		// Only the bubble and list styles load bubble colors; other styles keep the values from an
		// earlier bind.
		if (bubbleStyle.equalsIgnoreCase("bubble")) {
			comeBubbleId = BubbleSettings.bubbleComeColor;
			goBubbleId = BubbleSettings.bubbleGoColor;
		}
		if (bubbleStyle.equalsIgnoreCase("list")) {
			comeBubbleId = BubbleSettings.listComeColor;
			goBubbleId = BubbleSettings.listGoColor;
		}
		// Every style except list uses the bubble text colors.
		if (!bubbleStyle.equalsIgnoreCase("list")) {
			comeTextColor = BubbleSettings.bubbleComeTextColor;
			goTextColor = BubbleSettings.bubbleGoTextColor;
		} else {
			comeTextColor = BubbleSettings.listComeTextColor;
			goTextColor = BubbleSettings.listGoTextColor;
		}

		smileyEnabled = BubbleSettings.smileyEnabled;
		// The handcentclass style draws its own shapes. The come and go shape, fill and stroke are
		// passed together, and the bubble gets a minimum width of 60 dp (120 px at density 2).
		if (bubbleStyle.equalsIgnoreCase("handcentclass")) {
			((HcBubbleView) this.findViewById(R.id.mms_layout_view_parent))
					.setOldHcStyle(true, number);

			((HcBubbleView) this.findViewById(R.id.mms_layout_view_parent)).applyHcStyle(
					getContext(),
					BubbleSettings.hcComeShape,
					BubbleSettings.hcComeFillColor,
					BubbleSettings.hcComeStrokeColor,
					BubbleSettings.hcGoShape,
					BubbleSettings.hcGoFillColor,
					BubbleSettings.hcGoStrokeColor);

			((HcBubbleView) this.findViewById(R.id.mms_layout_view_parent))
					.setMinimumWidth((int) (SenderSettings.getDensity() * 60));
		} else {
			((HcBubbleView) this.findViewById(R.id.mms_layout_view_parent))
					.setOldHcStyle(false, number);
		}

		// The date, head-size and link settings are read here but applied later by the binders and
		// the head methods.
		this.showDate = BubbleSettings.showDate;
		dateColor = BubbleSettings.androidDateColor;
		headSize = BubbleSettings.headSize;
		androidDateView.setTextColor(dateColor);

		linkColorCome = BubbleSettings.comeLinkColor;
		linkColorGo = BubbleSettings.goLinkColor;
		invertSide = BubbleSettings.invertSide;
	}

	/**
	 * Entry point for each row. Batch state and font are set first, then applyConfig runs, then
	 * the type-specific binder. messageType 130 goes to bindMmsItem; every other value, SMS
	 * included, goes to bindTextItem.
	 */
	public void bindMessage(MessageItem msgItem) {
		if (batchMode) {
			batchCheckBox
					.setVisibility(batchMode ? View.VISIBLE : View.GONE);
			// The tag encodes the message id with its kind in the last digit.
			if (msgItem.isHcMessage()) {
				// For msgId 57 the tag is 573 for an Hc message, 571 for SMS and 572 otherwise.
				// The checked state is looked up with the same scheme, so a row that is bound
				// again keeps its selection.
				batchCheckBox.setTag(msgItem.msgId * 10 + 3L);
			} else if (msgItem.isSms()) {
				batchCheckBox.setTag(msgItem.msgId * 10 + 1L);
			} else {
				batchCheckBox.setTag(msgItem.msgId * 10 + 2L);
			}
			// Without an active compose screen, every checkbox starts unchecked.
			ComposeMessageActivity mActivity = ComposeMessageActivity.getActiveInstance();
			boolean isChecked = false;
			if (mActivity != null) {
				if (msgItem.isHcMessage()) {
					isChecked = mActivity.isItemChecked(
							(int) msgItem.msgId * 10 + 3);
				} else if (msgItem.isSms()) {
					isChecked = mActivity.isItemChecked(
							(int) msgItem.msgId * 10 + 1);
				} else {
					isChecked = mActivity.isItemChecked(
							(int) msgItem.msgId * 10 + 2);
				}
			}
			batchCheckBox.setChecked(isChecked);
		} else {
			batchCheckBox.setVisibility(batchMode ? View.VISIBLE : View.GONE);
		}

		// An explicit fontSize from applyFontSettings or setFontSize wins. Otherwise the names
		// big, normal and small map to 23, 18 and 13, and any other name leaves the size from the
		// previous bind.
		if (fontSize != null) {
			bodyText.setTextSize(Integer.valueOf(fontSize));
		} else {
			String fontsize = BubbleSettings.fontSize;
			if (fontsize.equals("big")) {
				bodyText.setTextSize(23);
			}
			if (fontsize.equals("normal")) {
				bodyText.setTextSize(18);
			}
			if (fontsize.equals("small")) {
				bodyText.setTextSize(13);
			}
		}

		if (typeface != null) {
			bodyText.setTypeface(typeface, textStyle);
		} else {
			// Clears any typeface a previous binding applied.
			bodyText.setTypeface(null);
		}

		messageItem = msgItem;

		String address = "";
		// applyConfig receives the active compose screen's address when it is non-empty and not in
		// preview; otherwise it receives the message's own address.
		if (!preview) {
			ComposeMessageActivity mComposeMessageActivity = ComposeMessageActivity
					.getActiveInstance();
			if (mComposeMessageActivity != null) {
				address = mComposeMessageActivity.address;
			}
		}
		applyConfig(TextUtils.isEmpty(address) ? msgItem.address : address);

		// Reset on every bind. The binders set it back to true only for rows with something to
		// long-press, such as a download button or an attachment button.
		setLongClickable(false);
		switch (msgItem.messageType) {

		case 130:
			bindMmsItem(msgItem);
			break;
		default:
			bindTextItem(msgItem);
			break;
		}
	}

	public MessageItem getMessageItem() {
		return messageItem;
	}

	public void setMsgListItemHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Binds a message that has not been fully retrieved. The switch on MessageStore's stored type
	 * decides whether to start an automatic retrieval, show a download button or show the
	 * downloading label.
	 */
	private void bindMmsItem(MessageItem msgItem) {
		hideMmsView();
		// Rounds the size up to whole kilobytes: 1500 bytes gives (1500 + 1023) / 1024 = 2, 1024
		// gives 1, and 0 gives 0.
		String kbRet = mContext.getString(R.string.message_size_label)
				+ String.valueOf((msgItem.messageSize + 1023) / 1024)
				+ mContext
						.getString(R.string.kilobyte);

		// boxId 1 is drawn on the incoming side, and invertSide then swaps the sides.
		boolean isCome = false;
		if (msgItem.boxId == 1)
			isCome = true;

		if (invertSide) {
			isCome = !isCome;
		}

		// Non-list styles show the timestamp above a wrapped bubble, with the size in the text.
		// List style shows androidDateView with the list timestamp, always shows the sender name
		// and fills the width.
		if (!"list".equalsIgnoreCase(bubbleStyle)) {
			bodyText.setMaxWidth(computeMaxWidth());
			// A split line marks a change of sending route. sendVia 0 shows the SMS icon with the
			// carrier hint, and sendVia 1 shows the IM icon with the other hint. Any other value
			// keeps the icon and hint from an earlier bind.
			if (msgItem.isSendTypeChanged()) {
				ImageView messageTypeIcon = (ImageView) splitLine
						.findViewById(R.id.messageTypeIcon);
				TextView messageTypeHint = (TextView) splitLine
						.findViewById(R.id.messageTypeHint);
				messageTypeHint.setTextColor(BubbleSettings.infoTextColor);
				if (msgItem.sendVia == 0) {
					messageTypeIcon.setImageResource(R.drawable.icon_type_sms);
					messageTypeHint.setText(R.string.send_message_via_carrier_hint);
				} else if (msgItem.sendVia == 1) {
					messageTypeIcon.setImageResource(R.drawable.icon_type_im);
					messageTypeHint.setText(R.string.send_message_via_velrodex_hint);
				}
				splitLine.setVisibility(View.VISIBLE);
			} else {
				splitLine.setVisibility(View.GONE);
			}
			androidDateView.setVisibility(View.GONE);
			androidNetworkIndicator.setVisibility(View.GONE);
			dateTimeView.setVisibility(View.VISIBLE);
			dateTimeView.setText(msgItem.timestamp);
			bodyText.setText(buildBody(msgItem.contact, kbRet,
					msgItem.subject, msgItem.timestamp, isCome,
					showSenderName));
			bodyText.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			((LinearLayout) this.findViewById(R.id.mms_layout_5))
					.setLayoutParams(new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
			((FrameLayout) bodyText.getParent().getParent())
					.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
		} else {
			if (msgItem.isSendTypeChanged()) {
				ImageView messageTypeIcon = (ImageView) splitLine
						.findViewById(R.id.messageTypeIcon);
				TextView messageTypeHint = (TextView) splitLine
						.findViewById(R.id.messageTypeHint);
				messageTypeHint.setTextColor(BubbleSettings.infoTextColor);
				if (msgItem.sendVia == 0) {
					messageTypeIcon.setImageResource(R.drawable.icon_type_sms);
					messageTypeHint.setText(R.string.send_message_via_carrier_hint);
				} else if (msgItem.sendVia == 1) {
					messageTypeIcon.setImageResource(R.drawable.icon_type_im);
					messageTypeHint.setText(R.string.send_message_via_velrodex_hint);
				}
				splitLine.setVisibility(View.VISIBLE);
			} else {
				splitLine.setVisibility(View.GONE);
			}
			// In list style the status indicators always sit at the right edge.
			rightStatusIndicator.setLayoutParams(rightLayoutParams);
			progressIndicator.setLayoutParams(rightLayoutParams);
			customProgressIndicator.setLayoutParams(rightLayoutParams);
			dateTimeView.setVisibility(View.GONE);
			networkIndicator.setVisibility(View.GONE);
			androidDateView.setVisibility(View.VISIBLE);
			androidDateView.setText(msgItem.listTimestamp);
			bodyText.setText(buildBody(msgItem.contact, null,
					msgItem.subject, kbRet + "\n"
							+ msgItem.listTimestamp, isCome,
					true));
			bodyText.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			bindHeadLeft(contactImgLeft, msgItem);
			setNetworkIcon(androidNetworkIndicator, msgItem);

			((LinearLayout) this.findViewById(R.id.mms_layout_5))
					.setLayoutParams(new RelativeLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));
			((FrameLayout) bodyText.getParent().getParent())
					.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));

			((RelativeLayout) this.findViewById(R.id.mms_layout_2)).setPadding(
					0, 0, 0, 0);
		}
		// For non-list styles, direction picks the text color, the bubble and the sides: incoming
		// bubbles align left with the indicators on the right, and outgoing bubbles the reverse. A
		// custom bubble is drawn untinted and the default drawable is tinted. HcBubbleView styles
		// draw their own shape on a transparent background.
		if (!"list".equalsIgnoreCase(bubbleStyle)) {
			if (isCome) {
				bodyText.setTextColor(comeTextColor);
				LinearLayout bubbleLayout = (LinearLayout) bodyText.getParent();
				if ("bubble".equalsIgnoreCase(bubbleStyle)) {
					if (NetworkUtils.hasCustomComeBubble(comeBubbleId)) {
						applyBubbleStyle(msgItem, "bubble_come", comeBubbleId,
								leftLayoutParams, rightLayoutParams,
								bubbleLayout, false);
					} else {
						applyBubbleStyle(msgItem, "bubble_come_default",
								comeBubbleId, leftLayoutParams,
								rightLayoutParams, bubbleLayout, true);
					}

				} else {

					((HcBubbleView) bubbleLayout)
							.setCurrentStyle(HcBubbleView.STYLE_COME);
					((HcBubbleView) bubbleLayout).setCurrentShapeAng(0);

					applyBubbleStyle(msgItem, null, -1, leftLayoutParams,
							rightLayoutParams, bubbleLayout, true);
					bubbleLayout.setBackgroundColor(Color.TRANSPARENT);
				}

			} else {
				bodyText.setTextColor(goTextColor);
				LinearLayout bubbleLayout = (LinearLayout) bodyText.getParent();
				if ("bubble".equalsIgnoreCase(bubbleStyle)) {
					if (NetworkUtils.hasCustomGoBubble(goBubbleId)) {
						applyBubbleStyle(msgItem, "bubble_go", goBubbleId,
								rightLayoutParams, leftLayoutParams,
								bubbleLayout, false);
					} else {
						applyBubbleStyle(msgItem, "bubble_go_default",
								goBubbleId, rightLayoutParams, leftLayoutParams,
								bubbleLayout, true);
					}
				} else {
					((HcBubbleView) bubbleLayout)
							.setCurrentStyle(HcBubbleView.STYLE_GO);
					((HcBubbleView) bubbleLayout).setCurrentShapeAng(1);
					applyBubbleStyle(msgItem, null, -1, rightLayoutParams,
							leftLayoutParams, bubbleLayout, true);
					bubbleLayout.setBackgroundColor(Color.TRANSPARENT);
				}

			}
		}

		// The stored type decides the download UI. Types 128 and 130 retrieve automatically only
		// when auto retrieval is on and either roaming retrieval is allowed or the device is not
		// roaming; otherwise they fall through to default. Type 129 only shows the downloading
		// label.
		switch (MessageStore.getInstance().getMessageType(
				msgItem.messageUri)) {
		case 128:
		case 130:
			SharedPreferences preferences = SenderSettings.getPreferences(mContext);
			boolean autoDownload = preferences.getBoolean(
					"pref_key_mms_auto_retrieval", NetworkUtils.getDefaultAutoRetrieve());
			// For example, with auto retrieval on and roaming retrieval off, a roaming device
			// skips this block and gets a download button instead.
			if (autoDownload && (preferences.getBoolean("pref_key_mms_retrieval_during_roaming", false) || !isRoaming())) {
				inflateDownloadView();
				downloadingLabel.setVisibility(View.VISIBLE);
				downloadButton.setVisibility(View.GONE);
				SenderSettings.retrieveMms(
						msgItem, mContext);
				break;
			}
			//$FALL-THROUGH$
		default:
			// Manual download: the row becomes long-clickable and the button's listener receives
			// this row and the message.
			setLongClickable(true);
			inflateDownloadView();
			downloadingLabel.setVisibility(View.GONE);
			downloadButton.setVisibility(View.VISIBLE);
			// Set call-back for the downloadButton
			downloadButton.setOnClickListener(new MmsDownloadClickListener(this, msgItem));
			break;
		case 129:
			inflateDownloadView();
			downloadingLabel.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.GONE);
			break;
		}

		// This kind of row shows no status icons, so all three are hidden whatever a previous bind
		// showed.
		rightStatusIndicator.setVisibility(View.GONE);
		progressIndicator.setVisibility(View.GONE);
		customProgressIndicator.setVisibility(View.GONE);
	}

	/**
	 * Binds SMS, Hc and retrieved MMS messages. It sets the side and colors as bindMmsItem does,
	 * then picks one attachment presentation (MMS+ file, vCard, Hc attachment, slideshow thumbnail
	 * or none). It then updates the status icon and finally adds links to the text.
	 */
	private void bindTextItem(MessageItem msgItem) {
		// This row may still hold download views inflated for an earlier message, so they are
		// hidden before this message decides whether it needs them.
		if (downloadButton != null) {
			downloadButton.setVisibility(View.GONE);
			downloadingLabel.setVisibility(View.GONE);
		}

		msgItem.isPlainText();
		RelativeLayout mLayout = ((RelativeLayout) this
				.findViewById(R.id.mms_layout_2));

		// Hides carriage returns in the shown body.
		bodyText.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());

		boolean isCome = false;
		if (msgItem.boxId == 1)
			isCome = true;

		if (invertSide) {
			isCome = !isCome;
		}

		// The link color follows the side the bubble is drawn on, after invertSide has been
		// applied.
		if (isCome) {
			bodyText.setLinkTextColor(linkColorCome);
		} else {
			bodyText.setLinkTextColor(linkColorGo);
		}

		if (!"list".equalsIgnoreCase(bubbleStyle)) {
			bodyText.setMaxWidth(computeMaxWidth());
			dateTimeView.setText(msgItem.timestamp);
			androidDateView.setVisibility(View.GONE);
			androidNetworkIndicator.setVisibility(View.GONE);
			if (msgItem.isSendTypeChanged()) {
				ImageView messageTypeIcon = (ImageView) splitLine
						.findViewById(R.id.messageTypeIcon);
				TextView messageTypeHint = (TextView) splitLine
						.findViewById(R.id.messageTypeHint);
				messageTypeHint.setTextColor(BubbleSettings.infoTextColor);
				if (msgItem.sendVia == 0) {
					messageTypeIcon.setImageResource(R.drawable.icon_type_sms);
					messageTypeHint.setText(R.string.send_message_via_carrier_hint);
				} else if (msgItem.sendVia == 1) {
					messageTypeIcon.setImageResource(R.drawable.icon_type_im);
					messageTypeHint.setText(R.string.send_message_via_velrodex_hint);
				}
				splitLine.setVisibility(View.VISIBLE);
			} else {
				splitLine.setVisibility(View.GONE);
			}
			// The date is shown when it is enabled globally, forced by the message, or at a
			// send-type change. Otherwise it is GONE when isDateHidden holds for the suffix, or
			// INVISIBLE so it still keeps its space. Side padding is 3 dp (6 px at density 2); the
			// top and bottom value of 3 in the GONE case is in raw pixels.
			if (showDate || msgItem.forceShowDate()
					|| msgItem.isSendTypeChanged()) {
				dateTimeView.setVisibility(View.VISIBLE);
				mLayout.setPadding(
						(int) (SenderSettings.getDensity() * 3), 0,
						(int) (SenderSettings.getDensity() * 3), 0);
			} else {
				if (NetworkUtils.isDateHidden(mContext, suffix)) {
					dateTimeView.setVisibility(View.GONE);
					mLayout.setPadding(
							(int) (SenderSettings.getDensity() * 3), 3,
							(int) (SenderSettings.getDensity() * 3), 3);
				} else {
					dateTimeView.setVisibility(View.INVISIBLE);
					mLayout.setPadding(
							(int) (SenderSettings.getDensity() * 3), 0,
							(int) (SenderSettings.getDensity() * 3), 0);
				}
			}
			bodyText.setText(buildBody(msgItem.contact, msgItem.body,
					msgItem.subject, msgItem.timestamp, isCome,
					showSenderName));

			bodyText.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			((LinearLayout) this.findViewById(R.id.mms_layout_5))
					.setLayoutParams(new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
			((FrameLayout) bodyText.getParent().getParent())
					.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));

		} else {
			// List style anchors the status indicators to the bottom right of the text container,
			// using a fresh params object rather than the shared right params.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.mms_layout_5);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rightStatusIndicator.setLayoutParams(layoutParams);

			progressIndicator.setLayoutParams(layoutParams);
			customProgressIndicator.setLayoutParams(layoutParams);
			dateTimeView.setVisibility(View.GONE);
			bodyText.setText(buildBody(msgItem.contact, msgItem.body,
					msgItem.subject, msgItem.listTimestamp, isCome, true));
			androidDateView.setVisibility(View.VISIBLE);
			androidDateView.setText(msgItem.listTimestamp);
			if (msgItem.isSendTypeChanged()) {
				ImageView messageTypeIcon = (ImageView) splitLine
						.findViewById(R.id.messageTypeIcon);
				TextView messageTypeHint = (TextView) splitLine
						.findViewById(R.id.messageTypeHint);
				messageTypeHint.setTextColor(BubbleSettings.infoTextColor);
				if (msgItem.sendVia == 0) {
					messageTypeIcon.setImageResource(R.drawable.icon_type_sms);
					messageTypeHint.setText(R.string.send_message_via_carrier_hint);
				} else if (msgItem.sendVia == 1) {
					messageTypeIcon.setImageResource(R.drawable.icon_type_im);
					messageTypeHint.setText(R.string.send_message_via_velrodex_hint);
				}
				splitLine.setVisibility(View.VISIBLE);
			} else {
				splitLine.setVisibility(View.GONE);
			}
			bindHeadLeft(contactImgLeft, msgItem);
			networkIndicator.setVisibility(View.GONE);
			setNetworkIcon(androidNetworkIndicator, msgItem);
			bodyText.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			((LinearLayout) this.findViewById(R.id.mms_layout_5))
					.setLayoutParams(new RelativeLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));
			((FrameLayout) bodyText.getParent().getParent())
					.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));

			// List rows drop the container padding entirely.
			mLayout.setPadding(0, 0, 0, 0);
		}

		if (!"list".equalsIgnoreCase(bubbleStyle)) {
			if (isCome) {

				bodyText.setTextColor(comeTextColor);
				LinearLayout bubbleLayout = (LinearLayout) bodyText.getParent();
				if ("bubble".equalsIgnoreCase(bubbleStyle)) {
					// Plain bubbles become focusable and long-clickable, and their focus listener
					// receives this row.
					bubbleLayout.setLongClickable(true);
					bubbleLayout.setFocusable(true);
					bubbleLayout
							.setOnFocusChangeListener(new ComeBubbleFocusListener(this));
					if (NetworkUtils.hasCustomComeBubble(comeBubbleId)) {
						applyBubbleStyle(msgItem, "bubble_come", comeBubbleId,
								leftLayoutParams, rightLayoutParams,
								bubbleLayout, false);
					} else {
						applyBubbleStyle(msgItem, "bubble_come_default",
								comeBubbleId, leftLayoutParams,
								rightLayoutParams, bubbleLayout, true);
					}
				} else {
					((HcBubbleView) bubbleLayout)
							.setCurrentStyle(HcBubbleView.STYLE_COME);
					((HcBubbleView) bubbleLayout).setCurrentShapeAng(0);
					applyBubbleStyle(msgItem, null, -1, leftLayoutParams,
							rightLayoutParams, bubbleLayout, true);
					bubbleLayout.setBackgroundColor(Color.TRANSPARENT);
				}
			} else {
				bodyText.setTextColor(goTextColor);
				LinearLayout bubbleLayout = (LinearLayout) bodyText.getParent();
				if ("bubble".equalsIgnoreCase(bubbleStyle)) {
					bubbleLayout.setLongClickable(true);
					bubbleLayout.setFocusable(true);
					bubbleLayout
							.setOnFocusChangeListener(new GoBubbleFocusListener(this));
					if (NetworkUtils.hasCustomGoBubble(goBubbleId)) {
						applyBubbleStyle(msgItem, "bubble_go", goBubbleId,
								rightLayoutParams, leftLayoutParams,
								bubbleLayout, false);
					} else {
						applyBubbleStyle(msgItem, "bubble_go_default",
								goBubbleId, rightLayoutParams, leftLayoutParams,
								bubbleLayout, true);
					}
				} else {

					((HcBubbleView) bubbleLayout)
							.setCurrentStyle(HcBubbleView.STYLE_GO);
					((HcBubbleView) bubbleLayout).setCurrentShapeAng(1);

					applyBubbleStyle(msgItem, null, -1, rightLayoutParams,
							leftLayoutParams, bubbleLayout, true);
					bubbleLayout.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}

		// The attachment branches are tried in this order, so an MMS+ message never reaches the
		// vCard or Hc checks. For MMS+, an outgoing message shows a View button, a running
		// download shows the label, a missing local file shows a download button, and an existing
		// file goes to showAttachment.
		if (msgItem.isMmsPlus()) {
			hideMmsView();
			if (msgItem.isOutgoing()) {
				inflateDownloadView();
				// inflateDownloadView resets the text to Download on every call, so this change
				// must come after it.
				downloadButton.setText(R.string.view);
				downloadButton.setVisibility(View.VISIBLE);
				downloadingLabel.setVisibility(View.GONE);
				downloadButton.setOnClickListener(new MmsPlusViewClickListener(
						this));
			} else if (HcMmsPlusDownloadService.isDownloading(msgItem
					.getMmsPlusId())) {
				inflateDownloadView();
				downloadButton.setVisibility(View.GONE);
				downloadingLabel.setVisibility(View.VISIBLE);
			} else {
				File mFile = msgItem.getMmsPlusFile();
				if (mFile == null) {
					inflateDownloadView();
					downloadButton.setVisibility(View.VISIBLE);
					downloadButton.setOnClickListener(new MmsPlusDownloadClickListener(
							this, msgItem));

				} else {
					inflateMmsView();
					mmsView.setVisibility(View.VISIBLE);
					showAttachment(mFile.getAbsolutePath());

				}
			}
		} else if (msgItem.hasVcard) {
			// A vCard message shows the vCard button labeled with the contact name instead of an
			// image.
			inflateMmsView();
			mmsView.setVisibility(View.VISIBLE);
			setAttachmentListeners(msgItem);
			bindVcardButton(msgItem);

		} else if (msgItem.isHcMessage()) {
			// For a downloaded Hc attachment, this row, which implements SlideViewInterface, is
			// handed to the thumbnail presenter, and attachmentType decides the buttons. Before
			// download, any thumbnail is shown without a click action, the size is appended to the
			// body, and then either the downloading label or a download button appears.
			if (msgItem.hasHcAttachment()) {
				if (msgItem.isHcAttachmentDownloaded()) {
					PresenterFactory.getPresenter("HcMmsThumbnailPresenter", mContext,
							MessageListItem.this,
							msgItem.hcSlideshow).present();
					if (msgItem.attachmentType != 0) {
						inflateMmsView();
						mmsView.setVisibility(View.VISIBLE);
						setAttachmentListeners(msgItem);
						bindAttachmentButtons(msgItem);
					} else {
						hideMmsView();
					}
				} else {
					if (msgItem.hasHcThumbnail()) {
						inflateMmsView();
						mmsView.setVisibility(View.VISIBLE);
						imageView.setImageBitmap(msgItem.getHcThumbnail());
						imageView.setOnClickListener(null);
						vcardButton.setVisibility(View.GONE);
						playMmsButton.setVisibility(View.GONE);
					} else {
						hideMmsView();
					}
					// Rounded up to whole kilobytes in the same way as in bindMmsItem.
					String sizeS = mContext
							.getString(R.string.message_size_label)
							+ String.valueOf((msgItem.messageSize + 1023) / 1024)
							+ mContext
									.getString(R.string.kilobyte);
					if (HcFileDownloadService.isDownloading(msgItem.fileUrl)) {
						bodyText.setText(buildBody(msgItem.contact, msgItem.body
								+ "\n" + sizeS, msgItem.subject, msgItem.timestamp,
								isCome, showSenderName));
						inflateDownloadView();
						downloadingLabel.setVisibility(View.VISIBLE);
						downloadButton.setVisibility(View.GONE);
					} else {
						bodyText.setText(buildBody(msgItem.contact, msgItem.body
								+ "\n" + sizeS, msgItem.subject, msgItem.timestamp,
								isCome, showSenderName));
						inflateDownloadView();
						downloadingLabel.setVisibility(View.GONE);
						downloadButton.setVisibility(View.VISIBLE);
						downloadButton.setOnClickListener(new HcFileDownloadClickListener(
								this, msgItem));
					}
				}
			} else {
				hideMmsView();
			}

		} else if (msgItem.isMms() && !msgItem.hasVcard) {
			// An MMS without a vCard shows no attachment view here.
			hideMmsView();
		} else {
			// The remaining messages go through the MMS thumbnail presenter with the parts from
			// getParts(true). attachmentType 0 means no attachment view is shown.
			PresenterFactory.getPresenter("MmsThumbnailPresenter", mContext,
					MessageListItem.this,
					msgItem.getParts(true)).present();
			if (msgItem.attachmentType != 0) {
				inflateMmsView();
				mmsView.setVisibility(View.VISIBLE);
				setAttachmentListeners(msgItem);
				bindAttachmentButtons(msgItem);
			} else {
				hideMmsView();
			}
		}

		// The status icon is set after the attachment branch. Links are added last because the Hc
		// branch above may replace the text.
		updateStatusIcon(msgItem);
		if (SenderSettings.getPreferences(mContext).getBoolean(
				"pkey_bubble_hyperlink", true)) {
			LinkifyUtils.addLinks(bodyText, 31);
		}
	}

	/**
	 * The two params are for the bubble's grandparent container and for the status indicators;
	 * they are not fixed sides, since callers swap the field pair for outgoing bubbles. When the
	 * first is the leftLayoutParams field, the head goes in contactImgLeft, otherwise in
	 * contactImgRight, and the other head is hidden.
	 */
	private void applyBubbleStyle(MessageItem msgItem, String drawable,
			int backgroundColor, RelativeLayout.LayoutParams leftLayoutParams,
			RelativeLayout.LayoutParams rightLayoutParams, LinearLayout bubbleLayout,
			boolean background) {
		dateTimeView.setText(msgItem.timestamp);
		// Clears any color that list style's buildBody painted on this container during an earlier
		// bind.
		findViewById(R.id.mms_layout_5).setBackgroundDrawable(null);
		if (leftLayoutParams == this.leftLayoutParams) {
			bindHeadRight(contactImgLeft, msgItem);
			contactImgRight.setVisibility(View.GONE);
			setNetworkIcon(networkIndicator, msgItem);
		} else {
			bindHeadRight(contactImgRight, msgItem);
			contactImgLeft.setVisibility(View.GONE);
			setNetworkIcon(networkIndicator, msgItem);
		}

		((LinearLayout) bubbleLayout.getParent().getParent())
				.setLayoutParams(leftLayoutParams);

		rightStatusIndicator.setLayoutParams(rightLayoutParams);
		progressIndicator.setLayoutParams(rightLayoutParams);
		customProgressIndicator.setLayoutParams(rightLayoutParams);

		// With a null name, as in the HcBubbleView styles, the caller handles the background.
		// Otherwise the skin drawable is set, and when background is true it is multiplied by the
		// color, so a white drawable takes exactly the configured color.
		if (!TextUtils.isEmpty(drawable)) {
			Drawable bubble = SenderSettings.getSkinDrawable(drawable);
			bubbleLayout.setBackgroundDrawable(bubble);
			if (background) {
				bubble = bubbleLayout.getBackground();
				bubble.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
				bubbleLayout.setBackgroundDrawable(bubble);
			}
		}

	}

	/**
	 * Does nothing until the MMS stub has been inflated.
	 */
	private void hideMmsView() {
		if (mmsView != null) {
			mmsView.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void startAudio() {
	}

	@Override
	public void startVideo() {
	}

	/**
	 * Audio has no thumbnail, so only the image is hidden.
	 */
	@Override
	public void setAudio(Uri audioUri, String name, Map map) {
		inflateMmsView();
		if (imageView != null) {
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Called with a decoded bitmap by the presenters and by showAttachment. Inflating first makes
	 * sure imageView exists.
	 */
	@Override
	public void setImage(String name, Bitmap bitmap) {
		inflateMmsView();

		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.VISIBLE);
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

	/**
	 * Shows one frame of the video as a still, read by SenderSettings.getVideoFrame. The retriever
	 * is released in every case, and any failure is logged and leaves the image as it was.
	 */
	@Override
	public void setVideo(String name, Uri video) {
		inflateMmsView();

		MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
		try {
			mRetriever.setDataSource(mContext, video);
			Bitmap bitmap = SenderSettings.getVideoFrame(mRetriever);
			imageView.setImageBitmap(bitmap);
			imageView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Logger.e(TAG, "Unexpected IOException.", e);
		} finally {
			mRetriever.release();
		}

	}

	@Override
	public void setVideoVisibility(boolean visible) {

	}

	@Override
	public void stopAudio() {

	}

	@Override
	public void stopVideo() {

	}

	/**
	 * Hides the thumbnail; bindVcardButton calls this so a vCard row shows no leftover image.
	 */
	@Override
	public void reset() {
		if (imageView != null) {
			imageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setVisibility(boolean visible) {

	}

	@Override
	public void pauseAudio() {

	}

	@Override
	public void pauseVideo() {

	}

	@Override
	public void seekAudio(int duration) {

	}

	@Override
	public void seekVideo(int position) {

	}

	/**
	 * Makes the MMS stub visible and caches its children only on first use. Later calls return at
	 * once and leave visibility to the caller.
	 */
	private void inflateMmsView() {
		if (mmsView == null) {
			findViewById(R.id.mms_layout_view_stub)
					.setVisibility(View.VISIBLE);

			mmsView = findViewById(R.id.mms_view);

			imageView = (ImageView) findViewById(R.id.image_view);
			vcardButton = (Button) findViewById(R.id.play_slideshow_button);
			playMmsButton = (ImageButton) findViewById(R.id.play_mms_button);
		}
	}

	/**
	 * The same one-time expansion for the download stub. The button text is reset to Download on
	 * every call because the MMS+ outgoing branch changes it to View.
	 */
	private void inflateDownloadView() {
		if (downloadButton == null) {
			findViewById(R.id.mms_downloading_view_stub).setVisibility(
					View.VISIBLE);

			downloadButton = (Button) findViewById(R.id.btn_download_msg);
			downloadButton.setText(R.string.download);
			downloadingLabel = (TextView) findViewById(R.id.label_downloading);
		} else {
			downloadButton.setText(R.string.download);
		}
	}

	/**
	 * Builds the spanned text: an optional bold "name: " prefix, the subject formatted by
	 * inline_subject, a " - " separator only when both subject and body exist, then the body. With
	 * smileys on, each part passes through SmileyManager and then SmileyHelper, and the
	 * furthest-processed non-null result is appended. In list style it also colors the row.
	 */
	private CharSequence buildBody(String sender, String bodys, String title,
			String datetime, boolean isCome, boolean showName) {
		SpannableStringBuilder buf = null;
		buf = new SpannableStringBuilder("");
		// The bold span covers only the prefix, because it is set before anything else is appended
		// and its exclusive end does not grow over later text. For sender "Ann" the bold part is
		// "Ann: "; an empty sender gets the anonymous label.
		if (showName) {
			if (TextUtils.isEmpty(sender)) {
				buf.append(mContext.getString(R.string.anonymous_recipient));
			} else {
				buf.append(sender);
			}
			buf.append(": ");
			buf.setSpan(
					boldSpan, 0, buf.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		boolean hasSubject = !TextUtils.isEmpty(title);
		// Under Korean, a subject equal to the fixed Korean string counts as no subject, so
		// neither the subject nor the separator is added.
		if (NetworkUtils.LANGUAGE_KOREAN.equalsIgnoreCase(SenderSettings.getLanguage())
				&& "제목없음".equalsIgnoreCase(title)) {
			hasSubject = false;
		}
		if (hasSubject) {
			String str = mContext.getResources().getString(
					R.string.inline_subject, title);
			// If SmileyHelper is unavailable or returns null, the SmileyManager result is used; if
			// that is also null, the plain string is used.
			if (smileyEnabled) {
				CharSequence smile = SmileyManager.getInstance(
						mContext, suffix).addSmileySpans(str);
				CharSequence extraSmile = null;
				if (SmileyHelper.getInstance(getContext()
						.getApplicationContext()) != null && smile != null) {
					extraSmile = SmileyHelper.getInstance(getContext()
							.getApplicationContext()).addSmileySpans(smile);
				}
				if (extraSmile != null) {
					buf.append(extraSmile);
				} else if (smile != null) {
					buf.append(smile);
				} else {
					buf.append(str);
				}
			} else {
				buf.append(str);
			}
		}

		if (!TextUtils.isEmpty(bodys)) {
			// Separate the subject from the body.
			if (hasSubject) {
				buf.append(" - ");
			}

			if (smileyEnabled) {
				CharSequence smile = SmileyManager.getInstance(
						mContext, suffix).addSmileySpans(bodys);
				CharSequence extraSmile = null;
				if (SmileyHelper.getInstance(getContext()
						.getApplicationContext()) != null && smile != null) {
					extraSmile = SmileyHelper.getInstance(getContext()
							.getApplicationContext()).addSmileySpans(smile);
				}
				if (extraSmile != null) {
					buf.append(extraSmile);
				} else if (smile != null) {
					buf.append(smile);
				} else {
					buf.append(bodys);
				}

			} else {
				buf.append(bodys);
			}
		}

		// List style has no bubble drawable. The come or go color is applied as a ListColorSpan
		// over the whole text and as the background of both containers, and the text color is set
		// here as well. A list-style row therefore gets its colors from this call.
		if ("list".equalsIgnoreCase(bubbleStyle)) {
			if (isCome) {
				int color = comeBubbleId;
				buf.setSpan((new ListColorSpan(
						color)), 0, buf.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				this.findViewById(R.id.mms_layout_view_parent)
						.setBackgroundColor(color);
				this.findViewById(R.id.mms_layout_5)
						.setBackgroundColor(color);

				bodyText.setTextColor(comeTextColor);
			} else {
				int color = goBubbleId;
				buf.setSpan((new ListColorSpan(
						color)), 0, buf.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				this.findViewById(R.id.mms_layout_view_parent)
						.setBackgroundColor(color);
				this.findViewById(R.id.mms_layout_5)
						.setBackgroundColor(color);
				bodyText.setTextColor(goTextColor);
			}
		}

		return buf;
	}

	/**
	 * Used for messages flagged hasVcard; the tag carries the message for onClick. The button gets
	 * the skin background and the people icon, and wraps within a width cap: 210 dp when
	 * getOrientation returns 1, otherwise the screen width less 140 dp. At density 1.5 on an 800
	 * px screen, that second cap is 800 - 210 = 590 px.
	 */
	private void bindVcardButton(MessageItem msgItem) {
		vcardButton.setTag(msgItem);
		vcardButton.setOnClickListener(this);
		vcardButton.setBackgroundDrawable(null);
		Drawable d = SenderSettings.getSkinDrawable("btn_bg");
		vcardButton.setBackgroundDrawable(d);

		Resources resource = getResources();
		Drawable people = resource.getDrawable(R.drawable.yo_people);
		// setCompoundDrawables draws with the drawable's bounds, so its intrinsic size is set
		// first.
		people.setBounds(0, 0, people.getIntrinsicWidth(),
				people.getIntrinsicHeight());
		this.reset();
		vcardButton.setCompoundDrawables(people, null, null, null);

		vcardButton.setSingleLine(false);
		int screenwidth = 0;
		if (SenderSettings.getOrientation(getContext()) == 1) {
			vcardButton.setMaxWidth((int) (SenderSettings.getDensity() * 210));
		} else {
			screenwidth = SenderSettings.getScreenWidth(false);
			vcardButton.setMaxWidth((int) (screenwidth - SenderSettings.getDensity() * 140));
		}
		vcardButton.setText(this.getResources().getString(R.string.vcard) + " ("
				+ msgItem.getVcardName() + ")");
		vcardButton.setVisibility(View.VISIBLE);
		playMmsButton.setVisibility(View.GONE);
		setLongClickable(true);

	}

	/**
	 * Types 2, 3 and 4 show the play button and type 8 the vCard button, both routed to onClick
	 * through the message tag. Every other type hides both buttons. For type 8 the label takes the
	 * name of the last slide that carries a vCard, because later matches overwrite the text.
	 */
	private void bindAttachmentButtons(MessageItem msgItem) {

		switch (msgItem.attachmentType) {
		case 2:
		case 3:
		case 4:
			playMmsButton.setTag(msgItem);
			playMmsButton.setOnClickListener(this);
			playMmsButton.setVisibility(View.VISIBLE);
			vcardButton.setVisibility(View.GONE);
			setLongClickable(true);
			break;
		case 8:
			vcardButton.setTag(msgItem);
			vcardButton.setOnClickListener(this);
			vcardButton.setBackgroundDrawable(null);
			Drawable d = SenderSettings.getSkinDrawable("btn_bg");
			vcardButton.setBackgroundDrawable(d);

			Resources resource = getResources();
			Drawable people = resource.getDrawable(R.drawable.yo_people);
			people.setBounds(0, 0, people.getIntrinsicWidth(),
					people.getIntrinsicHeight());

			vcardButton.setCompoundDrawables(people, null, null, null);

			vcardButton.setSingleLine(false);
			int screenwidth = 0;
			if (SenderSettings.getOrientation(getContext()) == 1) {
				vcardButton.setMaxWidth((int) (SenderSettings.getDensity() * 210));
			} else {
				screenwidth = SenderSettings.getScreenWidth(false);
				vcardButton
						.setMaxWidth((int) (screenwidth - SenderSettings.getDensity() * 140));
			}
			if (msgItem != null && msgItem.getParts(true) != null) {
				SlideshowModel parts = msgItem.getParts(false);
				if (parts != null) {

					for (int i = 0; i < parts.size(); i++) {
						if (parts.getSlide(i).getVCard() != null) {
							vcardButton.setText(this.getResources().getString(
									R.string.vcard)
									+ " ("
									+ parts.getSlide(i)
											.getVCard()
											.getName()
									+ ")");
						}
					}
				}

			}

			vcardButton.setVisibility(View.VISIBLE);
			playMmsButton.setVisibility(View.GONE);
			// A vCard attachment replaces the thumbnail.
			imageView.setVisibility(View.GONE);
			setLongClickable(true);
			break;
		default:
			vcardButton.setVisibility(View.GONE);
			playMmsButton.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Handles the play and vCard buttons, whose tag must be the MessageItem set when they were
	 * bound. An Hc message with an attachment opens its file. Otherwise a hasVcard message opens
	 * its vCard data with type 4, and the rest are dispatched by attachmentType.
	 */
	@Override
	public void onClick(View v) {
		MessageItem msgItem = (MessageItem) v.getTag();
		if (msgItem.isHcMessage() && msgItem.hasHcAttachment()) {
			SenderSettings.openFile(mContext, msgItem.fileUrl);
		} else if (msgItem.hasVcard) {
			Intent intent = new Intent(mContext, VCardManagerActivity.class);
			intent.putExtra("type", 4);
			intent.putExtra("data", msgItem.getVcardData());
			mContext.startActivity(intent);

		} else {
			switch (msgItem.attachmentType) {
			case 2:
			case 3:
			case 4:
				// The built-in MMS viewer is the fallback. With a suffix, a player setting of
				// "enable" always uses FlatSlideShowActivity, "default" uses it only when
				// isHcPlayable accepts the parts, and any other value keeps the viewer. Without a
				// suffix the viewer is always used.
				boolean useMmsViewer = true;
				if (!TextUtils.isEmpty(suffix)) {

					String defaultPv = NetworkUtils.getPlayerSetting(mContext, suffix);

					if ("default".equals(defaultPv)) {
						if (SenderSettings.isHcPlayable(msgItem.getParts(false), this.getContext())) {
							useMmsViewer = false;
						}
					} else if ("enable".equals(defaultPv)) {
						useMmsViewer = false;
					}
				}
				if (!useMmsViewer) {
					Intent intent = new Intent(mContext,
							FlatSlideShowActivity.class);
					intent.setData(msgItem.messageUri);
					mContext.startActivity(intent);
				} else {
					DateFormatter.viewMmsMessage(mContext, msgItem.messageUri,
							msgItem.getParts(false), (PduPersister) null);
				}

				break;
			// Each slide that carries a vCard starts its own VCardManagerActivity, with type 0 and
			// that vCard's URI.
			case 8:
				if (msgItem != null && msgItem.getParts(true) != null) {
					SlideshowModel parts = msgItem.getParts(false);
					if (parts != null) {

						for (int i = 0; i < parts.size(); i++) {
							if (parts.getSlide(i).getVCard() != null) {
								Uri vcardUri = parts.getSlide(i).getVCard()
										.getUri();
								Intent intent = new Intent(mContext,
										VCardManagerActivity.class);
								intent.putExtra("type", 0);
								intent.setData(vcardUri);
								mContext.startActivity(intent);
							}
						}
					}
				}
				break;

			default:

				break;

			}
		}
	}

	/**
	 * Acts on the links that linkify already placed in the text. No link does nothing, one link
	 * opens directly with ACTION_VIEW, and two or more show a cancellable chooser whose listeners
	 * receive the extracted URL list.
	 */
	public void onMessageListItemClick() {
		URLSpan[] spans = bodyText.getUrls();

		if (spans.length == 0) {

		} else if (spans.length == 1) {
			Uri uri = Uri.parse(spans[0].getURL());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(intent);
		} else {
			final ArrayList<String> urls = DateFormatter.extractUris(spans);

			final UrlListAdapter adapter = new UrlListAdapter(
					this, mContext, android.R.layout.select_dialog_item, urls);

			AlertDialog.Builder b = new AlertDialog.Builder(mContext);

			DialogInterface.OnClickListener click = new UrlSelectListener(
					this, urls);

			b.setTitle(R.string.select_link_title);
			b.setCancelable(true);
			b.setAdapter(adapter, click);

			b.setNegativeButton(android.R.string.cancel,
					new UrlDialogCancelListener(this));
			b.show();
		}
	}

	/**
	 * Types 1 and 2 make the image open the attachment on click and add a long-click handler. Type
	 * 4 adds long-click handlers to the play button, vCard button and image, then falls through,
	 * so its image gets no click action. Every other type, 3 included, clears the image's click
	 * listener.
	 */
	private void setAttachmentListeners(final MessageItem msgItem) {
		switch (msgItem.attachmentType) {
		case 1:
		case 2:
			imageView.setOnClickListener(new AttachmentClickListener(
					this, msgItem));

			imageView.setOnLongClickListener(new ImageLongClickListener(
					this));
			break;
		case 4:
			playMmsButton.setOnLongClickListener(new PlayButtonLongClickListener(
					this));
			vcardButton.setOnLongClickListener(new VcardButtonLongClickListener(this));
			imageView.setOnLongClickListener(new SlideshowImageLongClickListener(this));
			//$FALL-THROUGH$
		default:
			imageView.setOnClickListener(null);

			break;
		}
	}

	/**
	 * An SMS counts as failed when errorCode is at least 10 and not 10010, so 12 fails while 5 and
	 * 10010 do not. An MMS or Hc message counts as failed when boxId is 5 or 31002, whatever its
	 * error code.
	 */
	private boolean isFailedSend(MessageItem msgItem) {
		boolean isFailedSms = false;
		boolean isFailedMms = false;
		if (msgItem.isSms()
				&& msgItem.errorCode != 10010) {
			if (msgItem.errorCode >= 10) {
				isFailedSms = true;
			}
		}
		if ((msgItem.isMms() || msgItem.isHcMessage())
				&& (msgItem.boxId == 5 || msgItem.boxId == 31002)) {
			isFailedMms = true;
		}
		return isFailedSms || isFailedMms;
	}

	private void setResendListener(MessageItem msgItem) {
		rightStatusIndicator.setOnClickListener(new ResendClickListener(
				this, msgItem));
	}

	/**
	 * Posts a message whose what follows msgItem.type, whose arg1 is paramInt2 and whose obj is
	 * the boxed message id. type must not be null, since equals is called on it before the handler
	 * check.
	 */
	private void sendToHandler(MessageItem msgItem, int paramInt2) {
		String type = msgItem.type;
		int what = ACTION_ONE;

		if (type.equals("hc"))
			what = ACTION_THREE;
		else if (type.equals("sms"))
			what = ACTION_TWO;

		if (mHandler != null) {
			Message msg = Message.obtain(mHandler, what);
			msg.arg1 = paramInt2;
			msg.obj = new Long(msgItem.msgId);
			msg.sendToTarget();
		}
	}

	private void setStatusListener(MessageItem msgItem) {
		rightStatusIndicator.setOnClickListener(new StatusClickListener(this, msgItem));
	}

	/**
	 * Exactly one state wins, checked in this order. Locked shows a lock with no click action.
	 * Incoming hides all indicators. Outbox shows a failure icon with a resend action, or
	 * otherwise a spinner. An outgoing message with a delivery or read report shows pending,
	 * success or an information icon with a status action. Anything else hides all three.
	 */
	private void updateStatusIcon(MessageItem msgItem) {

		if (msgItem.locked >= 1) {
			rightStatusIndicator.setImageDrawable(SenderSettings.getSkinDrawable("ic_send_lock"));
			rightStatusIndicator.setOnClickListener(null);
			rightStatusIndicator.setVisibility(View.VISIBLE);
			progressIndicator.setVisibility(View.GONE);
			customProgressIndicator.setVisibility(View.GONE);
		} else {
			if (msgItem.isIncoming()) {

				rightStatusIndicator.setVisibility(View.GONE);
				progressIndicator.setVisibility(View.GONE);
				customProgressIndicator.setVisibility(View.GONE);
			} else if (msgItem.isOutbox()) {

				if (isFailedSend(msgItem)) {

					rightStatusIndicator.setImageDrawable(SenderSettings.getSkinDrawable("ic_send_fail"));
					setResendListener(msgItem);
					rightStatusIndicator.setVisibility(View.VISIBLE);
					progressIndicator.setVisibility(View.GONE);
					customProgressIndicator.setVisibility(View.GONE);
				} else {

					rightStatusIndicator.setVisibility(View.GONE);
					// loadingStyle 0 uses the skin's loading image; other values map to a bundled
					// drawable through getLoadingDrawableId. In both cases the RotateView spins
					// and the ProgressBar stays hidden.
					if (BubbleSettings.loadingStyle == 0) {

						progressIndicator.setImageDrawable(SenderSettings.getSkinDrawable("ic_send_loading"));
						progressIndicator.setVisibility(View.VISIBLE);
						customProgressIndicator.setVisibility(View.GONE);
					} else {

						progressIndicator.setImageDrawable(getResources()
								.getDrawable(
										NetworkUtils
												.getLoadingDrawableId(
												BubbleSettings.loadingStyle)));
						progressIndicator.setVisibility(View.VISIBLE);
						customProgressIndicator.setVisibility(View.GONE);
					}
				}
			} else if (msgItem.isOutgoing()
					&& (msgItem.deliveryReport || msgItem.readReport)) {
				if (msgItem.deliveryStatus == SendStatus.PENDING) {
					rightStatusIndicator.setImageDrawable(SenderSettings.getSkinDrawable("ic_send_pending"));
				} else if (msgItem.deliveryStatus == SendStatus.RECEIVED) {
					rightStatusIndicator.setImageDrawable(SenderSettings.getSkinDrawable("ic_send_success"));
				} else {
					rightStatusIndicator.setImageDrawable(SenderSettings.getSkinDrawable("ic_send_information"));
				}

				setStatusListener(msgItem);
				rightStatusIndicator.setVisibility(View.VISIBLE);
				progressIndicator.setVisibility(View.GONE);
				customProgressIndicator.setVisibility(View.GONE);
			} else {
				rightStatusIndicator.setVisibility(View.GONE);
				progressIndicator.setVisibility(View.GONE);
				customProgressIndicator.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Attaches the listener again every time, so a listener set after onFinishInflate still takes
	 * effect.
	 */
	public void showEarlierButton() {
		showEarlierButton.setVisibility(View.VISIBLE);
		showEarlierButton.setOnClickListener(earlierClickListener);
	}

	public void hideEarlierButton() {
		showEarlierButton.setVisibility(View.GONE);
	}

	/**
	 * Head image for list style. "large" gives a 54 dp square and "small" 32 dp (108 and 64 px at
	 * density 2); any other size hides the image and returns before images or listeners change.
	 * Incoming heads come from the Hc avatar cache, or for other messages from the contact photo,
	 * then a cached avatar file, then ic_head. Outgoing heads use ic_head when getHeadMode is 1,
	 * otherwise the owner photo if there is one.
	 */
	private void bindHeadLeft(ImageView headImg, MessageItem msgItem) {
		LinearLayout.LayoutParams Params = null;
		if ("large".equalsIgnoreCase(headSize)) {
			Params = new LinearLayout.LayoutParams(
					(int) (54 * SenderSettings.getDensity()),
					(int) (54 * SenderSettings.getDensity()));
		} else if ("small".equalsIgnoreCase(headSize)) {
			Params = new LinearLayout.LayoutParams(
					(int) (32 * SenderSettings.getDensity()),
					(int) (32 * SenderSettings.getDensity()));
		} else {
			headImg.setVisibility(View.GONE);
			return;
		}

		Params.gravity = Gravity.TOP;
		headImg.setPadding(2, 2, 2, 2);

		if (!SenderSettings.isOutgoingBox(msgItem.boxId)) {
			if (msgItem.isHcMessage()) {

				Bitmap loadimage = AvatarCache.getInstance().loadAvatar(
						msgItem.hcSenderId);
				if (loadimage != null) {
					headImg.setImageBitmap(loadimage);
				} else {
					headImg.setImageDrawable(SenderSettings.getSkinDrawable("ic_head"));
				}
				headImg.setOnTouchListener(touchListener);
				headImg.setOnClickListener(new LeftHcHeadClickListener(
						this, msgItem));
			} else {
				ContactInfo contactInfo = ContactCache.getInstance().getContact(
						getContext(),
						msgItem.address);
				if (contactInfo != null && contactInfo.getBitmap() != null) {
					headImg.setImageBitmap(contactInfo.getBitmap());
				} else {

					String file = AvatarCache.getInstance().getAvatarPath(
							msgItem.address);

					if (TextUtils.isEmpty(file)) {
						headImg.setImageDrawable(SenderSettings.getSkinDrawable("ic_head"));
					} else {
						Bitmap loadimage = AvatarCache.getInstance().loadAvatarFile(file);
						if (loadimage == null) {
							headImg.setImageDrawable(SenderSettings.getSkinDrawable("ic_head"));
						} else {
							headImg.setImageBitmap(loadimage);
						}
					}

				}

				// With quick-contact support, the image is its own click listener and the contact
				// is assigned to the left head reflectively, through the method SenderSettings
				// provides. Any exception is ignored, so the head still displays. Without that
				// support, a touch listener and a click listener holding this row and the message
				// are used.
				if (SenderSettings.supportsQuickContact()) {
					headImg.setOnClickListener((View.OnClickListener) headImg);
					Method openContact = SenderSettings.getAssignContactMethod();

					try {
						openContact.invoke(contactImgLeft,
								SenderSettings.getContactUri(mContext,
										msgItem.getContactKey()),
								true);
					} catch (Exception e) {
					}
				} else {
					headImg.setOnTouchListener(touchListener);
					headImg.setOnClickListener(new LeftContactHeadClickListener(this,
							msgItem));
				}

			}
		} else {

			if (msgItem.getHeadMode() == 1) {
				headImg.setImageDrawable(SenderSettings.getSkinDrawable("ic_head"));
			} else {
				if (SenderSettings.getOwnerPhoto() == null) {
					headImg.setImageDrawable(SenderSettings.getSkinDrawable("ic_head"));
				} else {
					headImg.setImageBitmap(SenderSettings
							.getOwnerPhoto());
				}

			}
			headImg.setOnTouchListener(touchListener);
			headImg.setOnClickListener(new LeftOwnerHeadClickListener(this));
		}

		headImg.setLayoutParams(Params);
		headImg.setVisibility(View.VISIBLE);
	}

	/**
	 * Head image for the bubble styles, placed on either side by applyBubbleStyle. It is 40 by 45
	 * dp for "large" and 30 by 32 dp for "small"; other sizes hide it. Vertical gravity comes from
	 * a skin string, with top for any value other than "bottom". Images and listeners follow
	 * bindHeadLeft, using the Right listener classes.
	 */
	private void bindHeadRight(ImageView headImg, MessageItem msgItem) {
		LinearLayout.LayoutParams Params = null;
		if ("large".equalsIgnoreCase(headSize)) {
			Params = new LinearLayout.LayoutParams(
					(int) (40 * SenderSettings.getDensity()),
					(int) (45 * SenderSettings.getDensity()));
		} else if ("small".equalsIgnoreCase(headSize)) {
			Params = new LinearLayout.LayoutParams(
					(int) (30 * SenderSettings.getDensity()),
					(int) (32 * SenderSettings.getDensity()));
		} else {
			headImg.setVisibility(View.GONE);
			return;
		}

		String gravity = SenderSettings.getSkinString("conversation_head_gravity");
		if ("top".equalsIgnoreCase(gravity)) {
			Params.gravity = Gravity.TOP;
		} else if ("bottom".equalsIgnoreCase(gravity)) {
			Params.gravity = Gravity.BOTTOM;
		} else {
			Params.gravity = Gravity.TOP;
		}

		if (!SenderSettings.isOutgoingBox(msgItem.boxId)) {
			if (msgItem.isHcMessage()) {

				Bitmap loadimage = AvatarCache.getInstance().loadAvatar(
						msgItem.hcSenderId);
				if (loadimage != null) {
					headImg.setImageBitmap(loadimage);
				} else {
					headImg.setImageDrawable(SenderSettings.getSkinDrawable("ic_head"));
				}
				headImg.setOnTouchListener(touchListener);
				headImg.setOnClickListener(new RightHcHeadClickListener(
						this, msgItem));
			} else {
				ContactInfo contactInfo = ContactCache.getInstance().getContact(
						getContext(),
						msgItem.address);
				if (contactInfo != null && contactInfo.getBitmap() != null) {
					headImg.setImageBitmap(contactInfo.getBitmap());
				} else {

					String file = AvatarCache.getInstance().getAvatarPath(
							msgItem.address);
					if (TextUtils.isEmpty(file)) {
						headImg.setImageDrawable(SenderSettings.getSkinDrawable("ic_head"));
					} else {
						Bitmap loadimage = AvatarCache.getInstance().loadAvatarFile(file);
						if (loadimage == null) {
							headImg.setImageDrawable(SenderSettings.getSkinDrawable("ic_head"));
						} else {
							headImg.setImageBitmap(loadimage);
						}
					}
				}

				if (SenderSettings.supportsQuickContact()) {

					headImg.setOnClickListener((View.OnClickListener) headImg);
					Method openContact = SenderSettings.getAssignContactMethod();
					try {
						openContact.invoke(headImg,
								SenderSettings.getContactUri(mContext,
										msgItem.getContactKey()),
								true);
					} catch (Exception e) {
					}
				} else {
					headImg.setOnTouchListener(touchListener);
					headImg.setOnClickListener(new RightContactHeadClickListener(this,
							msgItem));
				}
			}
		} else {

			if (msgItem.getHeadMode() == 1) {
				headImg.setImageDrawable(SenderSettings.getSkinDrawable("ic_head"));
			} else {
				if (SenderSettings.getOwnerPhoto() == null) {
					headImg.setImageDrawable(SenderSettings.getSkinDrawable("ic_head"));
				} else {
					headImg.setImageBitmap(SenderSettings
							.getOwnerPhoto());
				}

			}
			headImg.setOnTouchListener(touchListener);
			headImg.setOnClickListener(new RightOwnerHeadClickListener(this));
		}

		headImg.setLayoutParams(Params);
		headImg.setPadding(0, 0, 2, 0);
		headImg.setVisibility(View.VISIBLE);

	}

	/**
	 * Uses the cached contact name when it is non-empty, otherwise the raw address. The %1$-20s
	 * format left-justifies and pads the prompt to at least 20 characters, so a 9-character prompt
	 * gets 11 trailing spaces; longer text is not cut. The positive button's listener receives
	 * this row and the message.
	 */
	public void showCallDialog(MessageItem msgItem) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());	
		ContactInfo contactInfo = ContactCache.getInstance().getContact(
				getContext(),
				msgItem.address);
		String name = msgItem.address;
		if(contactInfo != null && !StringHelper.isEmpty(contactInfo.name)){
			name = contactInfo.name;
		}
		builder.setMessage(String.format("%1$-20s", getContext().getString(
				R.string.call_phone)+" "+ name+"?"));
		builder.setPositiveButton("OK", new CallConfirmListener(this, msgItem));
		builder.setNeutralButton("Cancel", null);
		builder.show();
	}

	/**
	 * The device counts as roaming only when the system property reads exactly "true"; an absent
	 * property counts as not roaming.
	 */
	static boolean isRoaming() {
		return "true".equals(SystemProperties.get(
				"gsm.operator.isroaming", null));
	}

	/**
	 * GSM and CDMA each get their own icon; any other network type hides the indicator.
	 */
	private void setNetworkIcon(ImageView networkIndicator, MessageItem msg) {
		int network = msg.getNetworkType();
		if (network == NetworkUtils.NETWORK_TYPE_GSM) {
			networkIndicator.setImageResource(R.drawable.ic_gsm);
			networkIndicator.setVisibility(View.VISIBLE);
		} else if (network == NetworkUtils.NETWORK_TYPE_CDMA) {
			networkIndicator.setImageResource(R.drawable.ic_cdma);
			networkIndicator.setVisibility(View.VISIBLE);
		} else {
			networkIndicator.setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses how to present a file by its ending, checking the image, video and audio arrays in
	 * that order. A decodable image is shown scaled and opens on click. A video shows a frame and
	 * a play button, and audio shows only the play button. An undecodable image or any other file
	 * shows a View button instead. The image is hidden unless an image or a video frame was set.
	 */
	private void showAttachment(String filepath) {
		boolean hide = false;
		boolean play = false;
		boolean hideImage = true;
		if (SenderSettings.endsWithAny(filepath, getResources()
				.getStringArray(R.array.imageEnds))) {
			Bitmap bitmap = loadScaledBitmap(240, filepath);
			if (bitmap != null) {
				setImage("", bitmap);
				imageView.setOnClickListener(new FileImageClickListener(
						this, filepath));
				hideImage = false;
			} else {
				hide = true;
			}
		} else if (SenderSettings.endsWithAny(filepath, getResources()
				.getStringArray(R.array.videoEnds))) {
			setVideo("", Uri.fromFile(new File(filepath)));
			play = true;
			hideImage = false;
		} else if (SenderSettings.endsWithAny(filepath, getResources()
				.getStringArray(R.array.audioEnds))) {
			play = true;
		} else {
			hide = true;
		}
		if (play) {
			playMmsButton.setOnClickListener(new FilePlayClickListener(
					this, filepath));
			playMmsButton.setVisibility(View.VISIBLE);
			vcardButton.setVisibility(View.GONE);
		} else if (hide) {
			vcardButton.setCompoundDrawables(null, null, null, null);
			vcardButton.setText(R.string.view);
			vcardButton.setOnClickListener(new FileViewClickListener(this, filepath));
			vcardButton.setVisibility(View.VISIBLE);
			playMmsButton.setVisibility(View.GONE);
		} else {
			vcardButton.setVisibility(View.GONE);
			playMmsButton.setVisibility(View.GONE);
		}
		if (hideImage)
			imageView.setVisibility(View.GONE);
	}

	/**
	 * Picks a power-of-two sample size that brings both sides to at most size, then decodes the
	 * file through the content resolver. For a 1000 x 600 image and size 240, the width needs 8
	 * (1000 / 4 = 250 is still above 240), the height already fits at 8, and the bitmap decodes at
	 * about 125 x 75. A missing file or running out of memory is logged and returns null.
	 */
	private Bitmap loadScaledBitmap(int size, String filepath) {
		Bitmap result = null;
		Uri uri = Uri.fromFile(new File(filepath));

		ImageResizer sizeReader = new ImageResizer(getContext(), uri);
		int width = sizeReader.getWidth();
		int height = sizeReader.getHeight();

		int scale = 1;
		while (width / scale > size) {
			scale = scale * 2;
		}
		while (height / scale > size) {
			scale = scale * 2;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;

		InputStream in = null;
		try {
			in = mContext.getContentResolver().openInputStream(uri);
			result = BitmapFactory.decodeStream(in, null, options);
		} catch (FileNotFoundException e) {
			Logger.e("", e.getMessage(), e);
		} catch (OutOfMemoryError e) {
			Logger.e("", e.getMessage(), e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.e("", e.getMessage(), e);
				}
			}
		}

		return result;
	}

	/**
	 * Caps the bubble text width at the screen width less 110 dp, plus an allowance that shrinks
	 * as the head grows: 0 for large heads, 13 dp for small heads and 45 dp when heads are hidden.
	 * At density 2 on a 720 px screen with small heads, the cap is 720 - 220 + 26 = 526 px.
	 * getOrientation returning 1 selects getScreenWidth(true); any other value selects
	 * getScreenWidth(false).
	 */
	private int computeMaxWidth() {
		int headWidth = 0;
		if ("large".equalsIgnoreCase(headSize)) {
			headWidth = 0;
		} else if ("small".equalsIgnoreCase(headSize)) {
			headWidth = (int) (13 * SenderSettings.getDensity());
		} else {
			headWidth = (int) (45 * SenderSettings.getDensity());
		}
		int width =0;
		if (SenderSettings.getOrientation(getContext()) == 1) {
			width  = (int) (SenderSettings.getScreenWidth(true) - 110
					* SenderSettings.getDensity())
					+ headWidth;
		} else {
			width = (int) (SenderSettings.getScreenWidth(false) - 110
					* SenderSettings.getDensity())
					+ headWidth;
		}
		return width;
	}

	/**
	 * Read during the next bind by applyConfig, the smiley lookup in buildBody and the date-hidden
	 * check, and by onClick for the player setting.
	 */
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

}
