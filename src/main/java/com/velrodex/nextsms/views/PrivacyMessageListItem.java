/*
 * Builds one row of the private message list from a PrivacyMessage. bindItem sets batch-mode and
 * font state, then applyStyleSettings copies the current BubbleSettings into fields, and then the
 * row branches on messageKind. Kind 130 goes to bindBubbleItem, which draws a download notice.
 * Every other kind goes to bindMmsItem, which draws text, date, heads, status icons and media.
 * Both paths build the text with buildBodyText and place the bubble with applyBubbleStyle. Media
 * views and download views are inflated from stubs on first use. The attachment presenter fills
 * thumbnails back through the SlideViewInterface callbacks setImage and setVideo. onFinishInflate
 * must run before bindItem, and the style, font and batch setters must be called before bindItem
 * to take effect on that bind.
 */
package com.velrodex.nextsms.views;

import android.app.AlertDialog;
import android.content.Context;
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.mms.pdu.PduPersister;
import com.velrodex.common.LinkifyUtils;
import com.velrodex.common.Logger;
import com.velrodex.common.SmileyHelper;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.attachment.PresenterFactory;
import com.velrodex.sender.NetworkUtils;
import com.velrodex.sender.SenderSettings;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.g.ContactCache;
import com.velrodex.sms.g.ContactInfo;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.g.MessageStore;
import com.velrodex.sms.g.SmileyManager;
import com.velrodex.sms.g.StringUtils;
import com.velrodex.sms.transaction.HcMmsPlusDownloadService;
import com.velrodex.sms.ui.BubbleSettings;
import com.velrodex.sms.ui.DateFormatter;
import com.velrodex.sms.ui.FlatSlideShowActivity;
import com.velrodex.sms.ui.ImageResizer;
import com.velrodex.sms.ui.SlideViewInterface;
import com.velrodex.sms.ui.SendStatus;
import com.velrodex.sms.ui.VCardManagerActivity;
import com.velrodex.sms.ui.privacy.PrivacyConversation;
import com.velrodex.sms.ui.privacy.PrivacyMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * One row in the private message list. Kind 130 rows get a download bubble, and all others get
 * full message bubbles with text, status icons and optional media. As a SlideViewInterface it receives
 * thumbnails from the attachment presenter, while the audio, text and visibility callbacks do
 * nothing here.
 */
public class PrivacyMessageListItem extends LinearLayout implements View.OnClickListener, SlideViewInterface {

    public static final String EXTRA_URLS = "com.velrodex.sms.ExtraUrls";

    private static final String   TAG                   = "";
    private static final StyleSpan boldSpan              = new StyleSpan(Typeface.BOLD);
    private static View.OnTouchListener headTouchListener = new HeadTouchListener();
    /**
     * Context passed to the constructor. It supplies strings, preferences and the content
     * resolver, and it starts every activity this row launches.
     */
    Context                        mContext;

    private CheckBox batchCheckBox;
    private TextView            bodyTextView;
    private ImageView               rightStatusIcon;
    private ImageView               androidNetworkIcon;
    private RotateView              progressIndicator;
    public TextView             dateTimeView;
    public TextView             androidDateView;
    private ImageView               contactImageLeft;
    private ImageView               contactImageRight;
    private ImageView               networkIndicator;
    /**
     * applyStyleSettings refreshes these on every bind. The left values serve incoming rows and
     * the right values serve outgoing rows. When mirrorLayout is on, the two sides are swapped per
     * message.
     */
    private boolean                 useSmileys;
    private int                     leftTextColor;
    private int                     rightTextColor;
    private int                     leftBubbleColor;
    private int                     rightBubbleColor;
    private int					    leftLinkColor;
    private int					    rightLinkColor;
    private ProgressBar customProgress;

    private String                  address;
    private Button                  earlierButton;
    private View.OnClickListener    earlierClickListener;
    /**
     * Only "large" and "small" (any case) show contact heads. Any other value hides them, and
     * getMaxTextWidth then gives the text more room.
     */
    private String                  headSize;
    private boolean                 mirrorLayout;
    /**
     * When true, bindItem skips the conversation lookup, so the style address always comes from
     * the message itself.
     */
    private boolean                 preview              = false;
    /**
     * Optional font overrides filled by applyFontSetting or the setters below. A null typeface or
     * null size makes bindItem fall back to the default typeface and to BubbleSettings.fontSize.
     */
    private int						fontStyle 			 = Typeface.NORMAL;
    private Typeface 				typeface 			 = null;
    private String 					fontSizeSetting 	 = null;
    private boolean 				batchMode 			 = false;
    /**
     * Values used as Message.what by postItemMessage, picked from the message protocol.
     */
    public static final int 		MSG_TYPE_MMS		 = 1;
    public static final int 		MSG_TYPE_SMS 		 = 2;

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public PrivacyMessageListItem(Context context) {
        super(context);
        mContext = context;
    }

    public PrivacyMessageListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setEarierBtnClickListener(View.OnClickListener l) {
        earlierClickListener = l;
    }

    public void setTypeFace(Typeface tf) {
        typeface = tf;
    }

    public void setStyle(int style) {
        fontStyle = style;
    }

    public void setFontSize(String fontSize) {
        this.fontSizeSetting = fontSize;
    }

    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }

    /**
     * The layout mode copied from BubbleSettings. "bubble" uses skin drawables, "list" uses
     * full-width colored rows, and any other value draws through HcBubbleView with a transparent
     * background.
     */
    private String                  bubbleStyle          = "bubble";

    private boolean                 multiReceipts        = false;
    private boolean                 showNames            = false;

    /**
     * When true, non-list rows always show the date label, even for incoming messages.
     */
    private boolean                 showDateAlways       = false;
    private int                     dateColor            = Color.rgb(0, 0, 0);
    /**
     * Built once in onFinishInflate and shared by several views. A change made to one of them, as
     * applyBubbleStyle does, reaches every view that holds it.
     */
    private RelativeLayout.LayoutParams alignRightParams;
    private RelativeLayout.LayoutParams alignLeftParams;
    private View itemView;
    /**
     * These stay null until ensureMmsViews or ensureDownloadViews inflates their view stub. A null
     * mmsView or downloadButton means that stub is not inflated yet.
     */
    private ImageView               mmsImageView;
    private View                    mmsView;
    private Button                  slideshowButton;
    Button                          downloadButton;
    TextView                        downloadingLabel;

    private PrivacyMessage              messageItem;
    
    /**
     * Receives the item messages posted by postItemMessage. When it is null, those posts are
     * dropped.
     */
    private Handler                 mHandler;

    /**
     * Needs a stored setting that splits on commas into exactly four parts. For "a,b,c,d", a and b
     * go to loadTypeface, c becomes the style and d the size string. Three or five parts, or a
     * null typeface, leave every font field unchanged. The size string is later parsed as an
     * integer in bindItem.
     */
    public void applyFontSetting(String name) {
        if (!StringUtils.isEmpty(name)) {
            String s=SenderSettings.getFontSetting(name);
            
            if(!StringUtils.isEmpty(s)){
            	String[] array = s.split(",");
            	//名字， 样式， 大小
                if (array.length == 4) {
                    Typeface mTypeface = SenderSettings.loadTypeface(mContext, array[0], array[1]);
                    if (mTypeface != null) {
                        setTypeFace(mTypeface);
                        setStyle( SenderSettings.parseFontStyle(array[2]));
                        setFontSize(array[3]);
                    }
                } 
            }

        }
    }
    /**
     * A group conversation turns on sender names. applyStyleSettings may also turn names on for
     * list style, but nothing here turns them off again.
     */
    public void setIsMultiReceipts(boolean isgroup) {
        multiReceipts = isgroup;
        showNames = isgroup;

    }

    /**
     * Looks up the child views once per inflation, so bindItem can run on a recycled row without
     * further lookups.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Two reusable params that pin a view to the parent's right or left edge. applyBubbleStyle
        // passes them for the bubble side and the indicator side.
        alignRightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		alignRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        alignLeftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		alignLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        itemView = findViewById(R.id.msg_list_item);
        bodyTextView = (TextView) findViewById(R.id.text_view);
        contactImageLeft = (ImageView) findViewById(R.id.contact_img_left);
        contactImageRight = (ImageView) findViewById(R.id.contact_img_right);
        rightStatusIcon = (ImageView) findViewById(R.id.right_status_indicator);
        networkIndicator = (ImageView) findViewById(R.id.network_indicator);
        androidNetworkIcon = (ImageView) findViewById(R.id.android_network_indicator);
        progressIndicator = (RotateView) findViewById(R.id.progess_indicator);
        this.customProgress = (ProgressBar) findViewById(R.id.custom_progess_indicator2);
        batchCheckBox = (CheckBox) findViewById(R.id.checkBatch);

        dateTimeView = (TextView) findViewById(R.id.datetime_view);
        earlierButton = (Button) findViewById(R.id.showEarierBtn);
        // The listener is captured at inflation. If setEarierBtnClickListener is called later, the
        // new listener only reaches the button through showEarlierButton.
        earlierButton.setOnClickListener(earlierClickListener);
        androidDateView = (TextView) findViewById(R.id.android_date_view);

    }

    /**
     * Copies the global bubble settings into fields for this bind and records the address used for
     * smileys and date hiding. This must run before the bind methods, because they read
     * bubbleStyle, colors, headSize and mirrorLayout.
     */
    private void applyStyleSettings(String address) {

		this.address = address;

        // A color of zero means none is configured, so the label keeps its current color.
        if (BubbleSettings.dateTextColor != 0) {
            dateTimeView.setTextColor(BubbleSettings.dateTextColor);
        }
        dateTimeView.setTypeface(Typeface.DEFAULT_BOLD);

        bubbleStyle = BubbleSettings.bubbleStyle;

        // List style always shows names. Once set, showNames stays true for later binds of this
        // recycled view.
        if ("list".equalsIgnoreCase(bubbleStyle)) {
            showNames = true;
        }
        if (bubbleStyle.equalsIgnoreCase("bubble")) {

            leftBubbleColor = BubbleSettings.leftBubbleColor;
            rightBubbleColor = BubbleSettings.rightBubbleColor;
        }
        // List mode has its own bubble and text colors. Every non-list style uses the plain text
        // colors.
        if (bubbleStyle.equalsIgnoreCase("list")) {
            leftBubbleColor = BubbleSettings.leftListBubbleColor;
            rightBubbleColor = BubbleSettings.rightListBubbleColor;
        }

        if (!bubbleStyle.equalsIgnoreCase("list")) {
            leftTextColor = BubbleSettings.leftTextColor;
            rightTextColor = BubbleSettings.rightTextColor;
        } else {
            leftTextColor = BubbleSettings.leftListTextColor;
            rightTextColor = BubbleSettings.rightListTextColor;
        }

        useSmileys = BubbleSettings.useSmileys;

        //兼容旧版本
        if (bubbleStyle.equalsIgnoreCase("handcentclass")) {
            ((HcBubbleView) findViewById(R.id.mms_layout_view_parent)).setOldHcStyle(true, address);
            ((HcBubbleView) findViewById(R.id.mms_layout_view_parent)).setColors(getContext(),
                    BubbleSettings.classicComeStyle, BubbleSettings.classicComeColor,
                    BubbleSettings.classicComeBorderColor, BubbleSettings.classicGoStyle,
                    BubbleSettings.classicGoColor, BubbleSettings.classicGoBorderColor);
            ((HcBubbleView) findViewById(R.id.mms_layout_view_parent)).setMinimumWidth((int) (60 * SenderSettings.getDensity()));

        } else {
            ((HcBubbleView) findViewById(R.id.mms_layout_view_parent)).setOldHcStyle(false, address);
        }

        // These feed later steps: showDateAlways decides date visibility in bindMmsItem, and
        // headSize sizes the heads and the text width.
        showDateAlways = BubbleSettings.showDateAlways;
        dateColor = BubbleSettings.androidDateColor;
        headSize = BubbleSettings.headSize;

        androidDateView.setTextColor(dateColor);
        
        leftLinkColor = BubbleSettings.leftLinkColor;
        rightLinkColor = BubbleSettings.rightLinkColor;

        // When on, bindBubbleItem and bindMmsItem invert the incoming flag, which swaps the side
        // and colors of each bubble.
        mirrorLayout = BubbleSettings.mirrorLayout;
    }

    /**
     * Entry point for a recycled row. It applies batch mode and fonts, stores the message,
     * resolves the style address, then hands off by messageKind. Rows are reused, so every visible
     * state is set again here rather than assumed from a fresh view.
     */
    public void bindItem(PrivacyMessage msgItem) {
    	
    	if (batchMode) {
    		batchCheckBox.setVisibility(batchMode ? VISIBLE : GONE);
    		// The message id is kept on the checkbox tag, so a check change can be mapped back to
    		// its message.
    		batchCheckBox.setTag(Long.valueOf(msgItem.messageId));
    		boolean checked = false;
    		PrivacyConversation convers = PrivacyConversation.getInstance();
			if(convers != null) {
    			// The checked state comes from the shared conversation's checked items, keyed by
    			// the id narrowed to int. With no conversation instance, the box shows unchecked.
    			checked = convers.getCheckedItems().get((int)msgItem.messageId);
			}
        	batchCheckBox.setChecked(checked);
        	
    	} else {
    		batchCheckBox.setVisibility(batchMode ? VISIBLE : GONE);
    	}
    	
    	if (fontSizeSetting != null) {

            // The override must be a whole number string such as "16". Anything else makes
            // Integer.valueOf throw during the bind.
            bodyTextView.setTextSize(Integer.valueOf(fontSizeSetting));
        } else {
            // A fontSize value other than the three known ones leaves whatever size the recycled
            // view had before.
            String bubbleFontSize = BubbleSettings.fontSize;
            if (bubbleFontSize.equals("big")) {
                bodyTextView.setTextSize(23);
            }
            if (bubbleFontSize.equals("normal")) {
                bodyTextView.setTextSize(18);
            }
            if (bubbleFontSize.equals("small")) {
                bodyTextView.setTextSize(13);
            }
        }
        
        if (typeface != null) {
            bodyTextView.setTypeface(typeface, fontStyle);
        } else {
            // A null typeface puts the body back on the default font, undoing any override from a
            // previous bind.
            bodyTextView.setTypeface(null);
        }

        messageItem = msgItem;
        // The address stays empty in preview mode or when there is no conversation. The empty
        // check below then falls back to the message's own address.
        String addressTemp = "";
        if (!preview) {
        	PrivacyConversation convers = PrivacyConversation.getInstance();
        	if (convers != null) {
        		addressTemp = convers.conversationAddress;
        	}
        }


        applyStyleSettings("".equalsIgnoreCase(addressTemp)?msgItem.address:addressTemp);
        // Cleared first because the download and media branches turn long-click back on only for
        // rows that need it.
        setLongClickable(false);
        switch (msgItem.messageKind) {
        case 130:
            bindBubbleItem(msgItem);
            break;
        default:
            bindMmsItem(msgItem);
            break;
        }

    }

    public PrivacyMessage getMessageItem() {
        return messageItem;
    }

    public void setMsgListItemHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Draws a download notice instead of content. The text carries the rounded-up size, and the
     * box type chooses between a label, an automatic download and a manual download button. The
     * status and progress icons are always hidden at the end.
     */
    private void bindBubbleItem(final PrivacyMessage msgItem) {

        // A recycled row may still show media from an MMS bind, so the media view is hidden before
        // the notice is drawn.
        hideMmsView();
        // The size is rounded up to whole kilobytes: 1 byte gives 1, 1024 gives 1, 1025 gives 2,
        // and 0 gives 0.
        String messageDetails = mContext.getString(R.string.message_size_label)
                + String.valueOf((msgItem.size + 1023) / 1024) + mContext.getString(R.string.kilobyte);
        // Only direction 1 counts as incoming, and mirrorLayout inverts that choice.
        boolean incoming = msgItem.direction == 1;

        if (mirrorLayout) {
            incoming = !incoming;
        }

        if (!"list".equalsIgnoreCase(bubbleStyle)) {
            // Caps the bubble width to what getMaxTextWidth leaves beside the head and margins.
            bodyTextView.setMaxWidth(getMaxTextWidth());
            androidDateView.setVisibility(View.GONE);
            dateTimeView.setVisibility(View.VISIBLE);
            dateTimeView.setText(msgItem.dateText);

            bodyTextView.setText(buildBodyText(msgItem.personName, messageDetails, msgItem.text, msgItem.dateText,
                    incoming, showNames));

        } else {
            rightStatusIcon.setLayoutParams(alignRightParams);
            progressIndicator.setLayoutParams(alignRightParams);
            customProgress.setLayoutParams(alignRightParams);
            dateTimeView.setVisibility(View.GONE);
            androidDateView.setVisibility(View.VISIBLE);
            androidDateView.setText(msgItem.longDate);

            // In list mode the size details and long date go into the text after the message body,
            // and the sender name is always shown.
            bodyTextView.setText(buildBodyText(msgItem.personName, null, msgItem.text, messageDetails + "\n"
                    + msgItem.longDate, incoming, true));
            bodyTextView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            // Only list mode uses the left head here. Bubble modes set their heads inside
            // applyBubbleStyle.
            setContactImageLeft(contactImageLeft, msgItem);

            ((LinearLayout) findViewById(R.id.mms_layout_5)).setLayoutParams(new RelativeLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            ((FrameLayout) bodyTextView.getParent().getParent()).setLayoutParams(new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

            ((RelativeLayout) findViewById(R.id.mms_layout_2)).setPadding(0, 0, 0, 0);
        }

        if (!"list".equalsIgnoreCase(bubbleStyle)) {
            if (incoming) {
                bodyTextView.setTextColor(leftTextColor);
                LinearLayout bubbleParent = (LinearLayout) bodyTextView.getParent();
                if ("bubble".equalsIgnoreCase(bubbleStyle)) {
                    // The standard color uses the plain skin drawable untouched. Any custom color
                    // switches to the "_default" drawable tinted by multiply, so the tint is not
                    // mixed into an already colored bubble.
                    if (NetworkUtils.isDefaultComeColor(leftBubbleColor)) {
                        applyBubbleStyle(msgItem, "bubble_come", leftBubbleColor, alignLeftParams, alignRightParams, bubbleParent,
                                false);

                    } else {
                        applyBubbleStyle(msgItem, "bubble_come_default", leftBubbleColor, alignLeftParams,
                                alignRightParams, bubbleParent, true);
                    }

                } else {
                    ((HcBubbleView) bubbleParent).setCurrentStyle(HcBubbleView.STYLE_COME);
                    ((HcBubbleView) bubbleParent).setCurrentShapeAng(0);

                    // A null key skips the skin drawable. The transparent background that follows
                    // lets HcBubbleView draw its own shape.
                    applyBubbleStyle(msgItem, null, -1, alignLeftParams, alignRightParams, bubbleParent, true);
                    bubbleParent.setBackgroundColor(Color.TRANSPARENT);
                }

            } else {
                bodyTextView.setTextColor(rightTextColor);
                LinearLayout bubbleParent = (LinearLayout) bodyTextView.getParent();
                if ("bubble".equalsIgnoreCase(bubbleStyle)) {
                    if (NetworkUtils.isDefaultGoColor(rightBubbleColor)) {
                        applyBubbleStyle(msgItem, "bubble_go", rightBubbleColor, alignRightParams, alignLeftParams, bubbleParent,
                                false);

                    } else {
                        applyBubbleStyle(msgItem, "bubble_go_default", rightBubbleColor, alignRightParams, alignLeftParams,
                                bubbleParent, true);
                    }

                } else {
                    ((HcBubbleView) bubbleParent).setCurrentStyle(HcBubbleView.STYLE_GO);
                    ((HcBubbleView) bubbleParent).setCurrentShapeAng(1);

                    applyBubbleStyle(msgItem, null, -1, alignRightParams, alignLeftParams, bubbleParent, true);

                    bubbleParent.setBackgroundColor(Color.TRANSPARENT);
                }

            }
        }
       // The box type of the stored message decides the download UI. Cases 128 and 130 can start a
       // download at once, 129 only shows the downloading label, and every other value offers a
       // manual button.
       final int boxId = MessageStore.getInstance().getBoxType(msgItem.messageUri);
        switch (boxId) {
        case 128:
        case 130:
            SharedPreferences sp = SenderSettings.getPreferences(mContext);
            // A download starts automatically only when auto retrieve is on and the phone is not
            // roaming, or when roaming retrieval is allowed in preferences.
            if (NetworkUtils.isAutoRetrieveEnabled(mContext)
                    && ((sp.getBoolean("pref_key_mms_retrieval_during_roaming", false)) || (!isRoaming()))) {
                // Show "Downloading..."
                ensureDownloadViews();
                downloadingLabel.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
                // The break ends the switch here, so an automatic download never also shows the
                // manual button.
                SenderSettings.startMmsDownload(msgItem, mContext);
                break;
            }
            // Otherwise fall through and offer a manual download.
        default:
            // Reached for unknown box types and by fall-through from 128 or 130 when auto download
            // is off. The row becomes long-clickable and the button gets a download listener.
            setLongClickable(true);
            ensureDownloadViews();
            downloadingLabel.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setOnClickListener(new DownloadClickListener(this, msgItem));
            break;
        // This label matches even though it comes after default, because a Java switch picks cases
        // by value, not by position.
        case 129:

            ensureDownloadViews();
            downloadingLabel.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            break;

        }

        // Download notices never show send status, so every indicator is hidden regardless of the
        // message state.
        rightStatusIcon.setVisibility(View.GONE);
        progressIndicator.setVisibility(View.GONE);
        this.customProgress.setVisibility(View.GONE);
    }

    /**
     * Draws a full message row. It sets text, date, head and bubble placement, then picks a media
     * mode. The choices are pending or local download, vCard button, hidden stub, or thumbnail
     * through the presenter. It ends with status icons and optional link detection.
     */
    private void bindMmsItem(PrivacyMessage msgItem) {

        // A row reused from a download notice may still show its download views, so they are
        // hidden before drawing content.
        if (downloadButton != null) {
            downloadButton.setVisibility(View.GONE);
            downloadingLabel.setVisibility(View.GONE);
        }

        // Parts are loaded before anything reads parts or partType, which the presenter, media
        // buttons and vCard handling all depend on.
        msgItem.loadParts();
        RelativeLayout mmsRelLay = (RelativeLayout) findViewById(R.id.mms_layout_2);

        // Applied on every bind so a recycled TextView always renders returns the same way,
        // whatever earlier code set.
        bodyTextView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        boolean incoming = msgItem.direction == 1;

        if (mirrorLayout) {
            incoming = !incoming;
        }
        
        // Link color follows the same side choice as the bubble, after mirroring.
        if (incoming) {
        	 bodyTextView.setLinkTextColor(leftLinkColor);
        }else{
        	 bodyTextView.setLinkTextColor(rightLinkColor);
        }
        if (!"list".equalsIgnoreCase(bubbleStyle)) {
            bodyTextView.setMaxWidth(getMaxTextWidth());
            dateTimeView.setText(msgItem.dateText);
            androidDateView.setVisibility(View.GONE);
            androidNetworkIcon.setVisibility(View.GONE);

            // Date rules: the date is visible when always-on or outgoing. It is removed with 3px
            // vertical padding when hidden for this address. Otherwise it is INVISIBLE, which
            // keeps its space so bubble heights stay even.
            if (showDateAlways || msgItem.isOutgoing()) {
                dateTimeView.setVisibility(View.VISIBLE);
                mmsRelLay.setPadding((int) (3 * SenderSettings.getDensity()), 0, (int) (3 * SenderSettings.getDensity()), 0);
            } else if (NetworkUtils.isDateHidden(mContext, address)) {
                dateTimeView.setVisibility(View.GONE);
                mmsRelLay.setPadding((int) (3 * SenderSettings.getDensity()), 3, (int) (3 * SenderSettings.getDensity()), 3);
            } else {
                dateTimeView.setVisibility(View.INVISIBLE);
                mmsRelLay.setPadding((int) (3 * SenderSettings.getDensity()), 0, (int) (3 * SenderSettings.getDensity()), 0);
            }

            // Here the contact name takes buildBodyText's body slot and the message text takes its
            // subject slot.
            bodyTextView.setText(buildBodyText(msgItem.personName, msgItem.contactName, msgItem.text, msgItem.dateText,
                    incoming, showNames));
            bodyTextView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

            ((LinearLayout) findViewById(R.id.mms_layout_5)).setLayoutParams(new RelativeLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            ((FrameLayout) bodyTextView.getParent().getParent()).setLayoutParams(new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

        } else {
            // A fresh params object aligns the indicators to the bottom right of the text block.
            // That keeps them from sharing the bubble-mode params that applyBubbleStyle changes.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.mms_layout_5);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightStatusIcon.setLayoutParams(params);
            progressIndicator.setLayoutParams(params);
            customProgress.setLayoutParams(params);

            dateTimeView.setVisibility(View.GONE);
            bodyTextView.setText(buildBodyText(msgItem.personName, msgItem.contactName, msgItem.text, msgItem.longDate,
                    incoming, true));
            androidDateView.setVisibility(View.VISIBLE);
            androidDateView.setText(msgItem.longDate);
            networkIndicator.setVisibility(View.GONE);
            setContactImageLeft(contactImageLeft, msgItem);
            setNetworkIcon(androidNetworkIcon, msgItem);

            bodyTextView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

            ((LinearLayout) findViewById(R.id.mms_layout_5)).setLayoutParams(new RelativeLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            ((FrameLayout) bodyTextView.getParent().getParent()).setLayoutParams(new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            mmsRelLay.setPadding(0, 0, 0, 0);

        }

        if (!"list".equalsIgnoreCase(bubbleStyle)) {
            if (incoming) {
                bodyTextView.setTextColor(leftTextColor);
                LinearLayout bubbleParent = (LinearLayout) bodyTextView.getParent();
                if ("bubble".equalsIgnoreCase(bubbleStyle)) {
                    // Making the bubble focusable lets the focus listener react when it gains or
                    // loses focus in bubble mode.
                    bubbleParent.setLongClickable(true);
                    bubbleParent.setFocusable(true);
                    bubbleParent.setOnFocusChangeListener(new LeftFocusListener(this));

                    if (NetworkUtils.isDefaultComeColor(leftBubbleColor)) {
                        applyBubbleStyle(msgItem, "bubble_come", leftBubbleColor, alignLeftParams, alignRightParams,
                                bubbleParent, false);

                    } else {
                        applyBubbleStyle(msgItem, "bubble_come_default", leftBubbleColor, alignLeftParams, alignRightParams,
                                bubbleParent, true);
                    }

                } else {
                    ((HcBubbleView) bubbleParent).setCurrentStyle(HcBubbleView.STYLE_COME);
                    ((HcBubbleView) bubbleParent).setCurrentShapeAng(0);

                    applyBubbleStyle(msgItem, null, -1, alignLeftParams, alignRightParams, bubbleParent, true);
                    bubbleParent.setBackgroundColor(Color.TRANSPARENT);
                }

            } else {
                bodyTextView.setTextColor(rightTextColor);
                LinearLayout bubbleParent = (LinearLayout) bodyTextView.getParent();
                if ("bubble".equalsIgnoreCase(bubbleStyle)) {
                    bubbleParent.setLongClickable(true);
                    bubbleParent.setFocusable(true);
                    bubbleParent.setOnFocusChangeListener(new RightFocusListener(this));

                    if (NetworkUtils.isDefaultGoColor(rightBubbleColor)) {
                        applyBubbleStyle(msgItem, "bubble_go", rightBubbleColor, alignRightParams, alignLeftParams, bubbleParent,
                                false);

                    } else {
                        applyBubbleStyle(msgItem, "bubble_go_default", rightBubbleColor, alignRightParams, alignLeftParams,
                                bubbleParent, true);
                    }

                } else {
                    ((HcBubbleView) bubbleParent).setCurrentStyle(HcBubbleView.STYLE_GO);
                    ((HcBubbleView) bubbleParent).setCurrentShapeAng(1);

                    applyBubbleStyle(msgItem, null, -1, alignRightParams, alignLeftParams, bubbleParent, true);

                    bubbleParent.setBackgroundColor(Color.TRANSPARENT);
                }

            }
        }
        
        // Messages that need a download go through four states in order: ready to view, still
        // downloading, not yet fetched (no local file), or already saved locally.
        if (msgItem.needsDownload()) {
            hideMmsView();

            // A ready message reuses the download button with the "view" label.
            // ensureDownloadViews resets the label to "download" on every call, so this text must
            // be set after that call.
            if (msgItem.isReadyToView()) {
                ensureDownloadViews();
                downloadButton.setText(R.string.view);
                downloadButton.setVisibility(View.VISIBLE);
                downloadingLabel.setVisibility(View.GONE);
                downloadButton.setOnClickListener(new ViewClickListener(this));

            } else if (HcMmsPlusDownloadService.isDownloading(msgItem.getContentUrl())) {

                ensureDownloadViews();
                downloadButton.setVisibility(View.GONE);
                downloadingLabel.setVisibility(View.VISIBLE);
            } else {

                // A null local file means nothing has been fetched, so the manual download button
                // is offered. Otherwise the saved file is shown by setupAttachment.
                File local = msgItem.getLocalFile();
                if (local == null) {
                    ensureDownloadViews();
                    downloadButton.setVisibility(View.VISIBLE);
                    downloadButton.setOnClickListener(new MmsDownloadClickListener(this, msgItem));
                } else {
                	ensureMmsViews();
                    mmsView.setVisibility(View.VISIBLE);
                    setupAttachment(local.getAbsolutePath());
                }
            }

        } else if (msgItem.isVcard) {
            // The media stub must be inflated before the vCard button can be configured, because
            // the button lives inside it.
            ensureMmsViews();
            mmsView.setVisibility(View.VISIBLE);
            setupMediaClick(msgItem);
            // 加载vcard部分
            setupVcardButton(msgItem);

        } else if (msgItem.isMediaStub() && !msgItem.isVcard) {
            // Media stubs that are not vCards show no media area at all.
            hideMmsView();
        } else {
            // The presenter may call setImage or setVideo back at once, and those calls inflate
            // the media stub on their own. A partType of 0 then hides the stub again.
            PresenterFactory.getPresenter("MmsThumbnailPresenter", mContext, this, msgItem.parts).present();
            if (msgItem.partType != 0) {
            	ensureMmsViews();
                mmsView.setVisibility(View.VISIBLE);
                setupMediaClick(msgItem);
                setupMediaButton(msgItem);
            }else {
            	hideMmsView();
            }

        }
        // Status icons are refreshed last, after the layout params above have placed them.
        updateStatusIcon(msgItem);

        // Link detection is on unless the hyperlink preference is turned off. It runs after the
        // text is final, so links are found in the complete body.
        if (SenderSettings.getPreferences(mContext).getBoolean("pkey_bubble_hyperlink", true)) {

            LinkifyUtils.addLinks(bodyTextView, 31);
        }
    }

    /**
     * Places the bubble on the mAlignParam side and the progress and status indicators on the
     * iAlignParam side. It also shows the matching head and the network icon. When key is
     * non-empty it sets the skin background, tinted when applyMask is true.
     */
    private void applyBubbleStyle(final PrivacyMessage msgItem, String key, int maskColor,
            RelativeLayout.LayoutParams mAlignParam, RelativeLayout.LayoutParams iAlignParam, LinearLayout bubbleParent,
            boolean applyMask) {
        dateTimeView.setText(msgItem.dateText);

        // Clears any color that a list-mode bind left on the inner layout of this recycled row.
        findViewById(R.id.mms_layout_5).setBackgroundDrawable(null);

        // The two params are told apart by identity. A left-aligned bubble gets its head in the
        // left image, and the other head is hidden.
        if (mAlignParam == alignLeftParams) {
            setContactImageRight(contactImageLeft, msgItem);
            contactImageRight.setVisibility(View.GONE);
            setNetworkIcon(networkIndicator, msgItem);
        } else {
            setContactImageRight(contactImageRight, msgItem);
            contactImageLeft.setVisibility(View.GONE);
            setNetworkIcon(networkIndicator, msgItem);
        }
        ((LinearLayout) bubbleParent.getParent().getParent()).setLayoutParams(mAlignParam);
        progressIndicator.setLayoutParams(iAlignParam);
        customProgress.setLayoutParams(iAlignParam);
        // This changes the shared params object itself, so the indicator views that already hold
        // it see the wrap size and zero margins too.
        iAlignParam.width = LayoutParams.WRAP_CONTENT;
        iAlignParam.height = LayoutParams.WRAP_CONTENT;
        iAlignParam.leftMargin = 0;
        iAlignParam.rightMargin = 0;
        rightStatusIcon.setLayoutParams(iAlignParam);

        if (!TextUtils.isEmpty(key)) {

            bubbleParent.setBackgroundDrawable(SenderSettings.getSkinDrawable(key));
            if (applyMask) {
                Drawable mDrawable = bubbleParent.getBackground();
                // Multiply keeps the drawable's shading and scales each channel by the chosen
                // color.
                mDrawable.setColorFilter(maskColor, PorterDuff.Mode.MULTIPLY);
                bubbleParent.setBackgroundDrawable(mDrawable);
            }
        }
    }
    
    /**
     * The stub may never have been inflated, so a null mmsView means there is nothing to hide.
     */
    private void hideMmsView() {
    	if(mmsView  != null){
    		mmsView.setVisibility(View.GONE);
    	}
    }

    @Override
    public void startAudio() {
        // Don't support audio yet.
    }

    @Override
    public void stopAudio() {
        // Don't support audio yet.
    }

    @Override
    public void setAudio(Uri audio, String name, Map extras) {
        // Don't support audio yet.
    }

    /**
     * Called by the thumbnail presenter. It inflates the media stub itself, because the presenter
     * can run before bindMmsItem has done so.
     */
    @Override
    public void setImage(String name, Bitmap bitmap) {
        ensureMmsViews();
        mmsImageView.setImageBitmap(bitmap);
        mmsImageView.setVisibility(View.VISIBLE);

    }
    /**
     * Inflates the media stub on the first call and caches its views. Later calls return at once,
     * because mmsView is no longer null.
     */
    private void ensureMmsViews() {
    	if(mmsView == null) {
        	findViewById(R.id.mms_layout_view_stub).setVisibility(VISIBLE);
        	mmsView = (View) findViewById(R.id.mms_view);
        	mmsImageView = (ImageView) findViewById(R.id.image_view);
        	slideshowButton = (Button) findViewById(R.id.play_slideshow_button);
    	}
    }

    /**
     * The label is reset to "download" on every call, because the ready-to-view path changes the
     * same button to "view".
     */
    private void ensureDownloadViews() {
        if (downloadButton == null) {
            findViewById(R.id.mms_downloading_view_stub).setVisibility(VISIBLE);
            downloadButton = (Button) findViewById(R.id.btn_download_msg);
            downloadButton.setText(R.string.download);
            downloadingLabel = (TextView) findViewById(R.id.label_downloading);
        } else {
            downloadButton.setText(R.string.download);
        }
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
     * Joins an optional bold "Name: " prefix, the subject through the inline_subject string, " - "
     * and the body. For example, sender "Ann", subject "Hi" and body "ok" give the bold "Ann: "
     * followed by the formatted subject, " - " and "ok". In list style it also colors the parent
     * layouts and the text as a side effect.
     */
    private CharSequence buildBodyText(String sender, String body, String subject, String date, boolean incoming,
            boolean showName) {
        SpannableStringBuilder buf = new SpannableStringBuilder("");

        if (showName) {
            // An empty sender name is replaced by the anonymous-recipient string, so the prefix is
            // never just ": ".
            if (TextUtils.isEmpty(sender)) {
                buf.append(mContext.getString(R.string.anonymous_recipient));
            } else {
                buf.append(sender);
            }
            buf.append(": ");
            // INCLUSIVE_EXCLUSIVE stops the bold from growing when text is appended at its end, so
            // only the name prefix is bold.
            buf.setSpan(boldSpan, 0, buf.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        boolean hasSubject = !TextUtils.isEmpty(subject);

        if (hasSubject) {
            buf.append(mContext.getResources().getString(R.string.inline_subject, subject));
        }

        if (!TextUtils.isEmpty(body)) {
            if (hasSubject) {
                buf.append(" - ");
            }
            if (useSmileys) {

                // Smileys go through two passes, the address-specific manager and then the shared
                // helper. The richest non-null result is kept, and the plain body is the last
                // fallback.
                CharSequence cs = SmileyManager.getInstance(mContext, address).addSmileySpans(body);
                CharSequence cs2 = null;

                if (SmileyHelper.getInstance(getContext()) != null && cs != null) {

                    cs2 = SmileyHelper.getInstance(getContext()).addSmileySpans(cs);
                }
                if (cs2 != null) {
                    buf.append(cs2);
                } else if (cs != null) {
                    buf.append(cs);
                } else {
                    buf.append(body);
                }
            } else {
                buf.append(body);
            }
        }

        // In list mode the whole text gets a span with the bubble color. The same color is painted
        // on both enclosing layouts, and the text color is set here because list rows skip the
        // later color branch.
        if ("list".equalsIgnoreCase(bubbleStyle)) {
            if (incoming) {
                int leftColor = leftBubbleColor;
                buf.setSpan(new BubbleTextColorSpan(leftColor), 0, buf.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                findViewById(R.id.mms_layout_view_parent).setBackgroundColor(leftColor);
                findViewById(R.id.mms_layout_5).setBackgroundColor(leftColor);

                bodyTextView.setTextColor(leftTextColor);

            } else {
                int rightColor = rightBubbleColor;
                buf.setSpan(new BubbleTextColorSpan(rightColor), 0, buf.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                findViewById(R.id.mms_layout_view_parent).setBackgroundColor(rightColor);
                findViewById(R.id.mms_layout_5).setBackgroundColor(rightColor);

                bodyTextView.setTextColor(rightTextColor);
            }
        }

        return buf;
    }

    /**
     * Turns the slideshow button into a vCard button with a people icon and the vCard name. Clicks
     * go to onClick through the message stored in the tag.
     */
    private void setupVcardButton(final PrivacyMessage msgItem) {
        slideshowButton.setTag(msgItem);
        slideshowButton.setOnClickListener(this);
        slideshowButton.setBackgroundDrawable(null);
        slideshowButton.setBackgroundDrawable(SenderSettings.getSkinDrawable("btn_bg"));

        Resources res = getResources();
        Drawable top = res.getDrawable(R.drawable.yo_people);
        top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
        // reset hides the thumbnail, so a vCard row shows only the button.
        reset();
        slideshowButton.setCompoundDrawables(top, null, null, null);
        slideshowButton.setSingleLine(false);

        // Orientation 1 caps the button at 210dp. Otherwise it is the screen width minus 140dp:
        // for example, 1280px at density 2 gives 1000px.
        if (SenderSettings.getOrientation(getContext()) == 1) {

            slideshowButton.setMaxWidth((int) (210 * SenderSettings.getDensity()));// 适配方向
        } else {
            int mRealWidth = SenderSettings.getScreenWidth(false);

            slideshowButton.setMaxWidth((int) (mRealWidth - 140 * SenderSettings.getDensity()));// 适配方向

        }

        slideshowButton.setText(getResources().getString(R.string.vcard) + " (" + msgItem.getVcardName() + ")");

        slideshowButton.setVisibility(View.VISIBLE);
        setLongClickable(true);

    }

    /**
     * Part types 2 to 4 get a bare play button, 8 gets a vCard button, and every other type hides
     * the button. Each shown button stores the message in its tag for onClick.
     */
    private void setupMediaButton(final PrivacyMessage item) {
        switch (item.partType) {

        case 2:
        case 3:
        case 4:

            slideshowButton.setText(null);
            Resources res = getResources();
            Drawable top = res.getDrawable(R.drawable.yv_mms_play);
            slideshowButton.setBackgroundDrawable(top);

            slideshowButton.setCompoundDrawables(null, null, null, null);
            slideshowButton.setTag(item);
            slideshowButton.setOnClickListener(this);
            slideshowButton.setVisibility(View.VISIBLE);
            setLongClickable(true);
            break;

        case 8:
        
            slideshowButton.setTag(item);
            slideshowButton.setOnClickListener(this);
            slideshowButton.setBackgroundDrawable(null);
            slideshowButton.setBackgroundDrawable(SenderSettings.getSkinDrawable("btn_bg"));
            
            res = getResources();
            top = res.getDrawable(R.drawable.yo_people);
            top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
            slideshowButton.setCompoundDrawables(top, null, null, null);
            slideshowButton.setSingleLine(false);
        	
        	
        	if (SenderSettings.getOrientation(getContext()) == 1) {
        		
        		slideshowButton.setMaxWidth((int) (210 * SenderSettings.getDensity()));// 适配方向
        	} else {
        		int mRealWidth = SenderSettings.getScreenWidth(false);
        		
        		slideshowButton.setMaxWidth((int) (mRealWidth - 140 * SenderSettings.getDensity()));// 适配方向
        		
        	}
        	
        	if (item != null && item.parts != null) {
        		SlideshowModel pl = item.parts;
        		if (pl != null) {
        			// The loop overwrites the label for each slide holding a vCard, so the last
        			// such slide decides the name shown.
        			for (int k = 0; k < pl.size(); k++) {
        				if (pl.getSlide(k).getVCard() != null) {
        					
        					slideshowButton.setText(getResources().getString(R.string.vcard) + " ("
        							+ pl.getSlide(k).getVCard().getName() + ")");
        					
        				}
        			}
        			
        		}
        	}
        	slideshowButton.setVisibility(View.VISIBLE);
        	setLongClickable(true);
        	
        	break;
        	
        default:
            slideshowButton.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * Handles the media button. The tag must hold the PrivacyMessage set by setupVcardButton or
     * setupMediaButton. vCard messages open VCardManagerActivity with their data. Otherwise the
     * part type chooses between the slideshow viewers and per-slide vCard views.
     */
    @Override
    public void onClick(View v) {

        PrivacyMessage mi = (PrivacyMessage) v.getTag();
        if (mi.isVcard) {

            Intent intent = new Intent(mContext, VCardManagerActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("data", mi.getVcardData());
            mContext.startActivity(intent);

        } else {
            boolean showPople = true;
            switch (mi.partType) {

            case 2:
            case 3:
            case 4:

                // With an empty address the standard MMS viewer is used. The slideshow mode
                // "default" picks the flat slideshow only when it supports these parts, "enable"
                // always picks it, and any other mode uses the standard viewer.
                if(!TextUtils.isEmpty(address)){ 
                     String sendType = NetworkUtils.getSlideshowMode(mContext,address);
                    if("default".equals(sendType)){
                        showPople=(!SenderSettings.supportsFlatSlideshow(mi.parts,getContext()));
                    }else{
                        showPople =  !("enable".equals(sendType));
                    }
                }

            if(showPople){

                DateFormatter.viewMms(mContext, mi.messageUri, mi.parts, (PduPersister) null);

            }else{
                Intent intent = new Intent(mContext, FlatSlideShowActivity.class);
                intent.setData(mi.messageUri);
                mContext.startActivity(intent);
            }
                break;

            case 8:

                if (mi != null && mi.parts != null) {
                    SlideshowModel pl = mi.parts;
                    if (pl != null) {
                        // One vCard activity is started for each slide that carries a vCard, using
                        // that vCard's URI.
                        for (int k = 0; k < pl.size(); k++) {
                            if (pl.getSlide(k).getVCard() != null) {

                                Uri vcardUri = pl.getSlide(k).getVCard().getUri();
                                Intent intent = new Intent(mContext, VCardManagerActivity.class);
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
     * Opens links in the body text. With no links nothing happens, and one link opens straight
     * through ACTION_VIEW. Two or more show a cancelable chooser dialog built from the extracted
     * URL list.
     */
    public void onMessageListItemClick() {
        // If the message contains a link, open it.
        URLSpan[] spans = bodyTextView.getUrls();
        if (spans.length == 0) {
            return;
        } else if (spans.length == 1) {
            Uri uri = Uri.parse(spans[0].getURL());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        } else {

            List<String> TelList = DateFormatter.extractUrls(spans);

            UrlAdapter adapter = new UrlAdapter(this, mContext, android.R.layout.select_dialog_item, TelList);

            AlertDialog.Builder b = new AlertDialog.Builder(mContext);

            UrlSelectListener click = new UrlSelectListener(this, TelList);

            b.setTitle(R.string.select_link_title);
            b.setCancelable(true);
            b.setAdapter(adapter, click);

            b.setNegativeButton(android.R.string.cancel, new CancelClickListener(this));
            b.show();

        }

    }

    /**
     * Part types 1 and 2 get tap and long-press handlers on the thumbnail. Type 4 gets long-press
     * handlers and then falls through, so its thumbnail tap is cleared. All other types have the
     * tap cleared.
     */
    private void setupMediaClick(final PrivacyMessage msgItem) {

        switch (msgItem.partType) {

        case 1:
        case 2:

            mmsImageView.setOnClickListener(new MediaClickListener(this, msgItem));
            mmsImageView.setOnLongClickListener(new MediaLongClickListener(this));
            break;
        case 4:
            slideshowButton.setOnLongClickListener(new VcardLongClickListener(this));
            mmsImageView.setOnLongClickListener(new ThumbnailLongClickListener(this));
            // falls through
        default:
            mmsImageView.setOnClickListener(null);
            break;
        }

    }

    /**
     * A send counts as failed only for a media stub whose direction value is 5.
     */
    private boolean isFailedSend(PrivacyMessage msgItem) {

        return msgItem.isMediaStub() && msgItem.direction == 5;
    }

    private void setFailIconClick(final PrivacyMessage msgItem) {
        rightStatusIcon.setOnClickListener(new FailIconClickListener(this, msgItem));

    }

    /**
     * Posts the message id to the list handler, with what set from the protocol: "sms" gives
     * MSG_TYPE_SMS and anything else MSG_TYPE_MMS. The protocol must be non-null, because equals
     * is called on it.
     */
    private void postItemMessage(PrivacyMessage msgItem, int arg1) {

        int type;
        if (msgItem.protocol.equals("sms")) {
            type = MSG_TYPE_SMS;
        } else {
            type = MSG_TYPE_MMS;
        }
        
        if (mHandler != null) {
            Message msg = Message.obtain(mHandler, type);
            msg.arg1 = arg1;
            msg.obj = new Long(msgItem.messageId);
            msg.sendToTarget();
        }
    }

    private void setSendStatusClick(final PrivacyMessage msgItem) {
        rightStatusIcon.setOnClickListener(new SendStatusClickListener(this, msgItem));

    }
    
    /**
     * Checks in priority order. A lock state of 1 or more shows the lock icon, a message still
     * sending shows either the fail icon or a spinner, and a stored status or delivery report
     * shows pending, success or information. Any other message hides every indicator.
     */
    private void updateStatusIcon(PrivacyMessage msgItem) {
        
         if (msgItem.lockState >= 1) {
            rightStatusIcon.setImageDrawable(SenderSettings.getSkinDrawable("ic_send_lock"));
            rightStatusIcon.setOnClickListener(null);
            rightStatusIcon.setVisibility(VISIBLE);
            progressIndicator.setVisibility(GONE);
            this.customProgress.setVisibility(GONE);
        } else if (msgItem.isSending()) {
            if (isFailedSend(msgItem)) {
                rightStatusIcon.setImageDrawable(SenderSettings.getSkinDrawable("ic_send_fail"));
                setFailIconClick(msgItem);
                rightStatusIcon.setVisibility(VISIBLE);
                progressIndicator.setVisibility(GONE);
                this.customProgress.setVisibility(GONE);
            } else {
                rightStatusIcon.setVisibility(GONE);
                // Progress style 0 takes the spinner from the skin. Any other style maps to a
                // built-in drawable resource.
                if (BubbleSettings.progressStyle == 0) {
                    progressIndicator.setImageDrawable(SenderSettings.getSkinDrawable("ic_send_loading"));
                    progressIndicator.setVisibility(VISIBLE);
                    this.customProgress.setVisibility(GONE);
                } else {
                    progressIndicator
                            .setImageDrawable(getResources().getDrawable(NetworkUtils.getProgressDrawableId(BubbleSettings.progressStyle)));
                    progressIndicator.setVisibility(VISIBLE);
                    this.customProgress.setVisibility(GONE);
                }
            }
        } else {
            // Icons for 'received' or 'notify', otherwise gone.

            if (msgItem.hasStatus || msgItem.hasDelivery) {

                // Only PENDING and RECEIVED have their own icons. Every other send status shows
                // the information icon, and all three open the status listener on tap.
                if (msgItem.sendStatus == SendStatus.PENDING) {
                    rightStatusIcon.setImageDrawable(SenderSettings.getSkinDrawable("ic_send_pending"));
                } else if (msgItem.sendStatus == SendStatus.RECEIVED) {
                    rightStatusIcon.setImageDrawable(SenderSettings.getSkinDrawable("ic_send_success"));
                } else {
                    rightStatusIcon.setImageDrawable(SenderSettings.getSkinDrawable("ic_send_information"));
                }
                setSendStatusClick(msgItem);
                rightStatusIcon.setVisibility(VISIBLE);
                progressIndicator.setVisibility(GONE);
                this.customProgress.setVisibility(GONE);
            } else {

                rightStatusIcon.setVisibility(GONE);
                progressIndicator.setVisibility(GONE);
                this.customProgress.setVisibility(GONE);
            }
        }

    }

    /**
     * Draws a video frame as the thumbnail. Any failure while reading the video is logged and
     * leaves the image unchanged, and the retriever is released in every case.
     */
    @Override
    public void setVideo(String name, Uri video) {

    	ensureMmsViews();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mContext, video);
            mmsImageView.setImageBitmap(SenderSettings.getVideoFrame(retriever));
            mmsImageView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            Logger.e(TAG, "Unexpected IOException.", ex);
        } finally {
            retriever.release();
        }
    }

    @Override
    public void setVideoVisibility(boolean visible) {
    }

    @Override
    public void clearVideo() {
    }

    @Override
    public void clearImage() {
    }

    /**
     * Only hides the thumbnail. Buttons and the media stub keep their state.
     */
    @Override
    public void reset() {
        if (mmsImageView != null) {
        	mmsImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setVisibility(boolean visible) {
    }

    @Override
    public void hideMediaSlot() {
    }

    @Override
    public void showMediaSlot() {
    }

    @Override
    public void onMediaWidth(int width) {
    }

    @Override
    public void onMediaHeight(int height) {
    }

    /**
     * The listener is applied again here because earlierClickListener may have been set after
     * inflation.
     */
    public void showEarlierButton() {
        earlierButton.setVisibility(View.VISIBLE);
        earlierButton.setOnClickListener(earlierClickListener);
        
    }

    public void hideEarlierButton() {
        earlierButton.setVisibility(View.GONE);
    }

    // contact_img_left
    private void setContactImageLeft(ImageView contactImage, final PrivacyMessage msgItem) {
        // Sizes the list-mode head at 54dp or 32dp, or hides it for any other headSize. It then
        // picks the photo, icon and click behavior by message direction.
        LinearLayout.LayoutParams mParam = null;

        if ("large".equalsIgnoreCase(headSize)) {
            mParam = new LinearLayout.LayoutParams((int) (54 * SenderSettings.getDensity()), (int) (54 * SenderSettings.getDensity()));
        } else if ("small".equalsIgnoreCase(headSize)) {
            mParam = new LinearLayout.LayoutParams((int) (32 * SenderSettings.getDensity()), (int) (32 * SenderSettings.getDensity()));
        } else {
            contactImage.setVisibility(View.GONE);
            return;
        }

        mParam.gravity = Gravity.TOP;
        contactImage.setPadding(2, 2, 2, 2);

        // Incoming rows show the contact photo from the cache, or the skin's default head when
        // there is none. Outgoing rows show the self avatar.
        boolean isOutgoing = SenderUtils.isOutgoingBox(msgItem.direction);
        if (!isOutgoing) {
            ContactInfo ci = ContactCache.getInstance().getContact(getContext(), msgItem.address);
            if (ci != null && ci.photo != null) {
                Bitmap bm = ci.getBitmap();
                contactImage.setImageBitmap(bm);
            } else {

                Drawable drawable = SenderSettings.getSkinDrawable("ic_head");
                contactImage.setImageDrawable(drawable);
            }
            
				// Without quick contact support, the head gets touch and click listeners. With it,
				// the quick contact method is called by reflection, and any exception is ignored.
				if (!SenderSettings.supportsQuickContact()) {
					contactImage.setOnTouchListener(headTouchListener);
					contactImage.setOnClickListener(new HeadClickListener(this, msgItem));
				} else {
					Method method = SenderSettings.getQuickContactMethod();
					try {
						method.invoke(contactImageLeft, SenderSettings.getContactLookupUri(mContext, msgItem.address), true);
					} catch (Exception e) {

					}
				}
			 
        } else {
            // Avatar type 1 forces the default head. Otherwise the self avatar is used, or the
            // default head when no avatar is set.
            if (msgItem.getAvatarType() == 1) {
                Drawable drawable = SenderSettings.getSkinDrawable("ic_head");
                contactImage.setImageDrawable(drawable);
            } else {

                Bitmap map = SenderSettings.getSelfAvatar();
                if (map == null) {
                    Drawable drawable = SenderSettings.getSkinDrawable("ic_head");
                    contactImage.setImageDrawable(drawable);
                } else {
                    contactImage.setImageBitmap(map);
                }
            }
            contactImage.setOnTouchListener(headTouchListener);
            contactImage.setOnClickListener(new SelfHeadClickListener(this));
        }

        contactImage.setLayoutParams(mParam);
        contactImage.setVisibility(View.VISIBLE);
    }

    /**
     * Bubble-mode head. It uses 45dp or 32dp instead of 54dp or 32dp, and its gravity comes from
     * the skin's "conversation_head_gravity": "bottom" gives bottom and every other value gives
     * top.
     */
    private void setContactImageRight(ImageView contactImage, final PrivacyMessage msgItem) {
        LinearLayout.LayoutParams mParam = null;

        if ("large".equalsIgnoreCase(headSize)) {
            mParam = new LinearLayout.LayoutParams((int) (45 * SenderSettings.getDensity()), (int) (45 * SenderSettings.getDensity()));
        } else if ("small".equalsIgnoreCase(headSize)) {
            mParam = new LinearLayout.LayoutParams((int) (32 * SenderSettings.getDensity()), (int) (32 * SenderSettings.getDensity()));
        } else {
            contactImage.setVisibility(View.GONE);
            return;
        }
        String ch = SenderSettings.getSkinString("conversation_head_gravity");

        if ("top".equalsIgnoreCase(ch)) {
            mParam.gravity = Gravity.TOP;
        } else if ("bottom".equalsIgnoreCase(ch)) {
            mParam.gravity = Gravity.BOTTOM;
        } else {
            mParam.gravity = Gravity.TOP;
        }

        boolean isOutgoing = SenderUtils.isOutgoingBox(msgItem.direction);

        if (!isOutgoing) {
            ContactInfo ci = ContactCache.getInstance().getContact(getContext(), msgItem.address);
            if (ci != null && ci.photo != null) {
                Bitmap bm = ci.getBitmap();
                contactImage.setImageBitmap(bm);

            } else {

                Drawable drawable = SenderSettings.getSkinDrawable("ic_head");
                contactImage.setImageDrawable(drawable);
            }

            if (!SenderSettings.supportsQuickContact()) {
				contactImage.setOnTouchListener(headTouchListener);
				contactImage.setOnClickListener(new RightHeadClickListener(this, msgItem));
			} else {
				Method method = SenderSettings.getQuickContactMethod();
				try {
					method.invoke(contactImage, SenderSettings.getContactLookupUri(mContext, msgItem.address), true);
				} catch (Exception e) {

				}
			}
             

        } else {
            if (msgItem.getAvatarType() == 1) {
                Drawable drawable = SenderSettings.getSkinDrawable("ic_head");
                contactImage.setImageDrawable(drawable);
            } else {
                Bitmap map = SenderSettings.getSelfAvatar();
                if (map == null) {
                    Drawable drawable = SenderSettings.getSkinDrawable("ic_head");
                    contactImage.setImageDrawable(drawable);
                } else {
                    contactImage.setImageBitmap(map);
                }

            }
            contactImage.setOnTouchListener(headTouchListener);
            contactImage.setOnClickListener(new SelfRightHeadClickListener(this));
        }
        contactImage.setLayoutParams(mParam);
        contactImage.setPadding(0, 0, 2, 0);
        contactImage.setVisibility(View.VISIBLE);

    }

    /**
     * Asks for confirmation before calling. The cached contact name replaces the raw address when
     * it is non-empty, and OK hands the message to CallClickListener.
     */
    public void showCallDialog(final PrivacyMessage msgItem) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        ContactCache anactor = ContactCache.getInstance();
        ContactInfo info = anactor.getContact(getContext(), msgItem.address);
        String address = msgItem.address;

        if (info != null && !StringUtils.isEmpty(info.name)) {
            address = info.name;
        }
        // The "%1$-20s" format pads the prompt with trailing spaces to at least 20 characters. A
        // 9-character prompt gets 11 spaces, and longer prompts are left as they are.
        builder.setMessage(String.format("%1$-20s",
                getContext().getString(R.string.call_phone) +" "+ address + "?"));
        builder.setPositiveButton("OK", new CallClickListener(this, msgItem));
        builder.setNeutralButton("Cancel", null);
        builder.show();
    }

    /**
     * Shows the GSM or CDMA icon for the message's network type, or hides the view.
     */
    private void setNetworkIcon(ImageView imgView, final PrivacyMessage msgItem) {
        int networkType = msgItem.getNetworkType();
        if (networkType == NetworkUtils.NETWORK_TYPE_GSM) {
            imgView.setImageResource(R.drawable.ic_gsm);
            imgView.setVisibility(View.VISIBLE);
        } else if (networkType == NetworkUtils.NETWORK_TYPE_CDMA) {
            imgView.setImageResource(R.drawable.ic_cdma);
            imgView.setVisibility(View.VISIBLE);
        } else {
            imgView.setVisibility(View.GONE);
        }
        
    }

    /**
     * Check if the SIM is in a roaming state.
     * 
     * @return if it is roaming or not
     */
    static boolean isRoaming() {
        // Only the exact string "true" counts as roaming. When the property is missing, the null
        // default makes the result false.
        if ("true".equals(SystemProperties.get("gsm.operator.isroaming", null))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Picks the display for a downloaded file by its extension list. Images become a scaled
     * thumbnail, or a "view" button if decoding fails. Video gets a frame and a play button, audio
     * gets only a play button, and any other file gets a "view" button. The thumbnail is hidden
     * unless an image or video frame was set.
     */
    private void setupAttachment(String path) {
        boolean hideImage = true;
        boolean showView;
        boolean showPlay;
        if (SenderSettings.endsWithAny(path, getResources().getStringArray(R.array.imageEnds))) {
            Bitmap bitmap = loadScaledBitmap(240, path);
            if (bitmap != null) {
                setImage("", bitmap);
                mmsImageView.setOnClickListener(new ImageClickListener(this, path));
                hideImage = false;
                showView = false;
            } else {
                showView = true;
            }
            showPlay = false;
        } else if (SenderSettings.endsWithAny(path, getResources().getStringArray(R.array.videoEnds))) {
            Uri video = Uri.fromFile(new File(path));
            setVideo("", video);
            showView = false;
            showPlay = true;
            hideImage = false;

        } else if (SenderSettings.endsWithAny(path, getResources().getStringArray(R.array.audioEnds))) {
            showView = false;
            showPlay = true;
        } else {
            showView = true;
            showPlay = false;
        }

        if (showPlay) {
            slideshowButton.setText(null);

            Resources res = getResources();

            Drawable top = res.getDrawable(R.drawable.mms_play_btn);
            top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());

            slideshowButton.setCompoundDrawables(top, null, null, null);
            slideshowButton.setOnClickListener(new VideoClickListener(this, path));
            slideshowButton.setVisibility(View.VISIBLE);
        } else if (showView) {
            slideshowButton.setCompoundDrawables(null, null, null, null);
            slideshowButton.setText(R.string.view);
            slideshowButton.setOnClickListener(new AudioClickListener(this, path));
            slideshowButton.setVisibility(View.VISIBLE);
        } else {
            slideshowButton.setVisibility(View.GONE);
        }

        if (hideImage) {
            mmsImageView.setVisibility(View.GONE);
        }

    }

    /**
     * Shrinks the image by a power of two so that neither side is larger than maxImageSize, then
     * decodes it. It returns null if the file cannot be opened or memory runs out, and the stream
     * is always closed.
     */
    private Bitmap loadScaledBitmap(int maxImageSize, String path) {
    	InputStream is = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        Uri tempUri = Uri.fromFile(new File(path));
        // Read the dimensions of the image.
        ImageResizer mImageSizeReader = new ImageResizer(getContext(), tempUri);

        int originalWidth = mImageSizeReader.getWidth();
        int originalHeigth = mImageSizeReader.getHeight();

        // Halve the size until both sides fit within maxImageSize.
        int scale = 1;
        // A 1000x600 image with a limit of 240 doubles the scale from 1 to 8, because 1000/4 = 250
        // is still above 240 and 1000/8 = 125 is not. Zero dimensions keep the scale at 1.
        while (((originalWidth / scale) > maxImageSize) || ((originalHeigth / scale) > maxImageSize)) {
            scale *= 2;
        }

        options.inSampleSize = scale;

        // Decode the downsampled image.
        try {
        	is = mContext.getContentResolver().openInputStream(tempUri);
        	Bitmap bitmap = BitmapFactory.decodeStream(is,null,options);
        	return bitmap;
        } catch (FileNotFoundException e) {
        	Logger.e(TAG, e.getMessage(), e);
        } catch (OutOfMemoryError e) {
            Logger.e(TAG, e.getMessage(), e);
        } finally {
            if(is != null) {
            	try {
            		is.close();
				} catch (IOException e) {
		        	Logger.e(TAG, e.getMessage(), e);
				}
            }
        }
		return null;
    }

    /**
     * Returns the bubble text width: the screen width for the current orientation, minus 110dp,
     * plus an extra amount for the head size. At density 2 on a 720px screen, "large" gives 500,
     * "small" gives 526, and no head gives 590.
     */
    private int getMaxTextWidth() {

        int headWidth;
        if ("large".equalsIgnoreCase(headSize)) {
            headWidth = 0;

        } else if ("small".equalsIgnoreCase(headSize)) {
            headWidth = (int) (13 * SenderSettings.getDensity());
            
        } else {
            headWidth = (int) (45 * SenderSettings.getDensity());
            
        }
        
        int mRealWidth;

        if (SenderSettings.getOrientation(getContext()) == 1) {

            mRealWidth = SenderSettings.getScreenWidth(true);// 适配方向
        } else {
            mRealWidth = SenderSettings.getScreenWidth(false);

        }
        
        return headWidth+(int)(mRealWidth-110*SenderSettings.getDensity());

    }

}
