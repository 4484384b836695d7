/*
 * Renders one conversation message as a list row in a list or bubble layout, and keeps that row's
 * selection, status and link handling in step with its host screen. initLayout inflates a layout
 * picked from the global style setting and caches its child views. bindMessage then copies
 * DisplaySettings into fields, decides which side the message sits on, and runs the update steps
 * for colors, placement, date, avatar, body, icons and status, in that order. Batch check boxes
 * use an id key that also records the message kind, and status taps post events to the Handler
 * given by setMsgItemHandler. progressMap is static and shared by every row.
 */
package com.velrodex.sms.ui.msgitem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodex.common.AppLogger;
import com.velrodex.common.Linkifier;
import com.velrodex.common.NameValuePair;
import com.velrodex.common.PluginViewFactory;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.im.util.RosterCache;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.HcBubbleView;
import com.velrodex.nextsms.views.RotateView;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.ui.MessageItem;
import com.velrodex.sms.ui.MessageStatus;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.ui.DisplaySettings;
import com.velrodex.sms.ui.ImageResizer;
import com.velrodex.sms.ui.BubbleStyle;
import com.velrodex.sms.ui.CommonMessageItem;
import com.velrodex.sms.ui.im.Login;
import com.velrodex.sms.ui.im.ProfileSelf;
import com.velrodex.sms.ui.privacy.PrivacyConversation;
import com.velrodex.sms.ui.privacy.PrivacyMessageRecord;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;
import com.velrodex.sms.util.SmileyManager;
import com.velrodex.sms.util.StringUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseMsgItem extends LinearLayout implements MsgItemCallbacks {
    private static final String TAG = "BaseMsgItem";
    /**
     * The message currently bound. initLayout and bindMessage replace it, and every update step
     * and listener reads it when it runs, not when it was created.
     */
    MessageItem message;
    /**
     * A single static span instance shared by every row; buildBodyText attaches it to the
     * sender-name prefix of each body it builds.
     */
    public static final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

    /**
     * Shared by all rows and keyed by message id. setProgress stores a value only while progress
     * is not 100, so a finished download leaves no entry.
     */
    public static Map<Long, Integer> progressMap = new HashMap();
    /**
     * "list" (any case) selects the list layout and list colors; any other value gets the bubble
     * layouts. bindMessage compares this field with DisplaySettings.stringSettingP by reference to
     * decide whether to inflate again.
     */
    public String layoutStyle = "bubble";
    public boolean isIncoming;
    public String suffix;
    public int otherLinkColor;
    public int ownLinkColor;
    public boolean smileyEnabled;
    /**
     * When true, loadSettings keeps the current suffix instead of taking the active conversation's
     * address; the empty-suffix fallback still applies.
     */
    public boolean suffixOverridden = false;
    private boolean multiReceipts = false;
    public Typeface typeface = null;
    public String fontFamily = null;
    /**
     * "large" or "small" (any case) shows the avatar at a fixed size; any other value, including
     * null, hides it in the non-40 layouts and takes no avatar width off the body.
     */
    private String avatarSize;
    public int layoutMode = 0;
    public Context mContext;
    private ImageView headImage;
    public LinearLayout bodyLayout;
    public TextView bodyText;
    private ImageView lockImage;
    private TextView typeText;
    private ImageView splitLeft;
    private ImageView splitRight;
    private TextView dateText;
    private ImageView typeImage;
    private ImageView networkImage;
    private RotateView statusView;
    private CheckBox batchCheckBox;
    private FrameLayout splitFrame;
    private LinearLayout splitLayout;
    private LinearLayout statusLayout;
    /**
     * Color for the type hint and the date; loadSettings replaces it on every bind, with a
     * separate value for list style.
     */
    private int textColor = Color.rgb(0, 0, 0);
    private boolean batchMode = false;
    /**
     * Copied from DisplaySettings.featureFlagA; when true every row shows its date, not only rows
     * due for or needing a retry.
     */
    private boolean showEarlierHint = false;
    /**
     * When true, bindMessage flips isIncoming after computing it from the box folder, so every
     * message is drawn on the opposite side.
     */
    private boolean reverseSides = false;
    /**
     * When true, buildBodyText prefixes the body with the bold sender name. loadSettings and
     * setIsMultiReceipts can turn it on; loadSettings never turns it off, so it stays true for
     * later binds of this view.
     */
    public boolean showAddress = false;
    public BubbleStyle bubbleStyle;
    /**
     * Root of the inflated row layout; findViews searches it, and initLayout replaces it.
     */
    private View layoutView;
    private Button showEarlierButton;
    public int otherBubbleColor;
    public int ownBubbleColor;
    public int otherTextColor;
    public int ownTextColor;
    /**
     * Target for notifyHandler; while it is null, retry and delete choices from the failure dialog
     * are dropped.
     */
    private Handler mHandler;
    public String ownFontName;
    public String otherFontName;
    public String dateFontName;
    private View.OnClickListener showEarlierListener;
    /**
     * Selects the msgitem_normal_40 layout, a fixed 64dp always-visible avatar and no body max
     * width. initLayout reloads it from the message.
     */
    private boolean android40Style = false;
    /**
     * Runs when a batch check box is tapped. It mirrors the tap into the host's selected list and
     * then tells the host to toggle the item, using the tag that updateCheckBox stored on the box.
     */
    private OnClickListener checkClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (v instanceof CheckBox) {
                boolean isChecked = ((CheckBox) v).isChecked();
                Context context = getContext();
                long id;
                if (message.isVelrodex()) {
                    // Selection keys pack the message kind into the last decimal digit so ids from
                    // different stores never collide: 3 for Velrodex, 1 for MMS, 2 for everything
                    // else. For example, messageId 42 gives 423, 421 or 422. updateCheckBox tags
                    // the check box with the same scheme, and toggleItem receives that tag.
                    id = message.messageId * 10 + 3;
                } else if (message.isMms()) {
                    id = message.messageId * 10 + 1;
                } else {
                    id = message.messageId * 10 + 2;
                }
                // In the compose screen the pair's key is the packed id as text and its value is
                // the preview text; toggleItem gets the tag parsed back to an Integer.
                if (context instanceof ComposeMessageActivity) {
                    NameValuePair nv = new NameValuePair(String.valueOf(id),
                            String.valueOf(message.previewText));
                    ComposeMessageActivity activity = (ComposeMessageActivity) context;
                    ArrayList<NameValuePair> selectedMessages = activity
                            .getSelectedItems();
                    setForwardListCheck(selectedMessages, nv, isChecked);
                    activity.toggleItem(Integer.valueOf(v.getTag().toString()));
                } else if (context instanceof PrivacyConversation) {
                    NameValuePair nv = new NameValuePair(
                            String.valueOf(message.messageId),
                            String.valueOf(message.previewText));
                    PrivacyConversation conversation = (PrivacyConversation) context;
                    ArrayList<NameValuePair> selectedMessages = conversation
                            .getPendingItems();
                    setForwardListCheck(selectedMessages, nv, isChecked);
                    conversation.toggleItem(Integer.valueOf(v.getTag().toString()));
                }
            }
        }
    };

    /**
     * This and the AttributeSet constructor inflate nothing, so initLayout must run before
     * bindMessage or any update step can reach a child view.
     */
    public BaseMsgItem(Context context) {
        super(context);
        mContext = context;
    }

    public BaseMsgItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Inflates and looks up child views at once, so the row is ready for bindMessage.
     */
    public BaseMsgItem(Context context, MessageItem message) {
        super(context);
        mContext = context;

        initLayout(message);
    }

    // -- BEGIN LAYOUT CODE --

    public void initLayout(MessageItem message) {

        // The style flag comes from the message, so one conversation can mix 40-style and classic
        // rows; a value set earlier by setConversationAndroid40Style is replaced here.
        android40Style = message.android40Style;
        // Fills the list cell in both directions; the inflated layout decides how much of that
        // space is drawn.
        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                AbsListView.LayoutParams.FILL_PARENT));
        this.setOrientation(VERTICAL);
        this.message = message;
        // Caches the global style string both to pick the layout and as the reference bindMessage
        // compares against.
        layoutStyle = DisplaySettings.stringSettingP;
        if ("list".equalsIgnoreCase(layoutStyle)) {

            layoutView = LayoutInflater.from(mContext).inflate(
                    R.layout.msgitem_list, null);
        } else {
            if (android40Style) {
                layoutView = LayoutInflater.from(mContext).inflate(
                        R.layout.msgitem_normal_40, null);
            } else {
                layoutView = LayoutInflater.from(mContext).inflate(
                        R.layout.msgitem_normal, null);
            }
        }
        // Dropping the old child first keeps exactly one inflated layout inside the row when the
        // style changes.
        this.removeAllViews();
        addView(layoutView);
        // Must follow addView: the lookups search the layout just attached, and batchCheckBox is
        // used at once without a null check.
        findViews();

    }

    /**
     * Binds a message to this row. The row may already show another message, so every step sets
     * both the visible and the hidden state of what it touches.
     */
    public void bindMessage(MessageItem message) {
        // The != is a reference comparison, so the row inflates again whenever the global setting
        // points at a different String object than the one cached, including after a style change.
        if (layoutStyle != DisplaySettings.stringSettingP) {
            initLayout(message);
        }
        // Must run before applyColors and updateLayoutParams, which use the bubbleStyle,
        // avatarSize, color and font fields it fills.
        loadSettings();
        this.message = message;

        // Box folder 1 counts as incoming and any other folder as outgoing; for example folder 2
        // with reverseSides on ends up incoming.
        isIncoming = message.boxFolder == 1 ? true : false;
        if (reverseSides) {
            isIncoming = isIncoming == true ? false : true;
        }
        // Colors come before placement; both read isIncoming, and placement also depends on the
        // avatar visibility decided by updateLayoutParams itself.
        applyColors();
        updateLayoutParams();

        updateSplitLine();
        updateDateTime();

        updateHead();
        updateBody();

        updateNetworkIcon();
        // Runs after updateNetworkIcon because it shows the split frame only when both the lock
        // and network icons are visible.
        updateLockIcon();
        // The status icon starts hidden on every bind; only updateStatus shows it again.
        statusView.setVisibility(View.INVISIBLE);

        // For the first item that the active compose screen still marks as pending, the body is
        // hidden, the row registers itself with that screen, and a SENDMSG broadcast carries the
        // id under first_msg_id. setBodyVisible later reveals the body and runs updateStatus.
        if (SenderConfig.isComposeEnabled(mContext)
                && message.isFirstItem
                && ComposeMessageActivity.getActiveInstance() != null
                && ComposeMessageActivity.getActiveInstance()
                        .clearPendingFor(this.message.messageId)) {
            bodyLayout.setVisibility(View.INVISIBLE);
            ComposeMessageActivity.getActiveInstance().setCurrentItemView(this);
            Intent intent = new Intent("com.velrodex.ui.SENDMSG");
            intent.putExtra("first_msg_id", this.message.messageId);
            mContext.sendBroadcast(intent);
        } else if (bodyLayout.getVisibility() != View.INVISIBLE) {
            updateStatus();
        }

    }

    // -- END LAYOUT CODE --

    // -- BEGIN VIEW UPDATE CODE --

    // Places the avatar, the bubble, the status column and the batch check box
    // on the incoming or outgoing side.
    private void updateLayoutParams() {
        // Bubble layouts place their children with RelativeLayout rules; the list layout only
        // sizes the avatar with LinearLayout parameters.
        if (!"list".equalsIgnoreCase(layoutStyle)) {
            RelativeLayout.LayoutParams params = null;
            RelativeLayout.LayoutParams params2 = null;
            RelativeLayout.LayoutParams params3 = null;

            if (android40Style) {
                // Margins are 10dp in pixels; at density 2.0 that is 20 px on each side of the
                // check box.
                int margins = (int) (10 * SenderUtils.getDensity());
                // The 40-style avatar is a 64dp square and is always shown, so the bubble anchors
                // next to it.
                params = new RelativeLayout.LayoutParams(
                        (int) (64 * SenderUtils.getDensity()),
                        (int) (64 * SenderUtils.getDensity()));
                params2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params3 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                headImage.setVisibility(View.VISIBLE);
                if (isIncoming) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                            RelativeLayout.TRUE);

                    if (headImage.getVisibility() == View.VISIBLE) {
                        params2.addRule(RelativeLayout.RIGHT_OF,
                                R.id.msgitem_imghead);
                    } else {
                        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                                RelativeLayout.TRUE);
                    }
                    // Anchoring both to the avatar and to the parent's right edge stretches the
                    // bubble across the space between them.
                    params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                            RelativeLayout.TRUE);
                    // A raw -12 px margin, not scaled by density, pulls the bubble 12 px over the
                    // avatar's edge.
                    params2.leftMargin = -12;

                    params3.addRule(RelativeLayout.RIGHT_OF,
                            R.id.msgitem_llbody);
                    params3.addRule(RelativeLayout.CENTER_VERTICAL,
                            RelativeLayout.TRUE);

                    // Incoming rows keep the check box at the right edge, away from the avatar on
                    // the left.
                    RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    checkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                            RelativeLayout.TRUE);
                    checkParams.addRule(RelativeLayout.CENTER_VERTICAL,
                            RelativeLayout.TRUE);
                    checkParams.setMargins(margins, 0, margins, 0);
                    batchCheckBox.setLayoutParams(checkParams);
                    statusLayout.setGravity(Gravity.LEFT);
                    bodyLayout.setGravity(Gravity.LEFT);
                } else {

                    // Outgoing rows push the avatar left of the check box when it is showing;
                    // setBatchMode sets that visibility before calling this method, so toggling
                    // batch mode reflows the row.
                    if (batchCheckBox.getVisibility() == View.VISIBLE) {
                        RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        checkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                                RelativeLayout.TRUE);
                        checkParams.addRule(RelativeLayout.CENTER_VERTICAL,
                                RelativeLayout.TRUE);
                        checkParams.setMargins(margins, 0, margins, 0);
                        batchCheckBox.setLayoutParams(checkParams);
                        params.addRule(RelativeLayout.LEFT_OF,
                                R.id.msgitem_cbobatch);
                    } else {
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                                RelativeLayout.TRUE);
                    }

                    // The bubble anchors to the first visible element on the right: avatar, then
                    // check box, then the parent's edge.
                    if (headImage.getVisibility() == View.VISIBLE) {
                        params2.addRule(RelativeLayout.LEFT_OF,
                                R.id.msgitem_imghead);
                    } else if (batchCheckBox.getVisibility() == View.VISIBLE) {

                        params2.addRule(RelativeLayout.LEFT_OF,
                                R.id.msgitem_cbobatch);
                    } else {
                        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                                RelativeLayout.TRUE);
                    }
                    // Together with the right-side anchor this stretches the bubble across the
                    // row.
                    params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                            RelativeLayout.TRUE);
                    params2.rightMargin = -12;
                    params3.addRule(RelativeLayout.LEFT_OF, R.id.msgitem_llbody);
                    params3.addRule(RelativeLayout.CENTER_VERTICAL,
                            RelativeLayout.TRUE);
                    statusLayout.setGravity(Gravity.RIGHT);
                    bodyLayout.setGravity(Gravity.RIGHT);

                }
                headImage.setLayoutParams(params);
                bodyLayout.setLayoutParams(params2);
                // A 64dp minimum height keeps the bubble at least as tall as the 64dp avatar.
                int mingap = (int) (64 * SenderUtils.getDensity());
                bodyLayout.setMinimumHeight(mingap);
            } else {
                int margins = (int) (10 * SenderUtils.getDensity());
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params3 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                // headGravity "bottom" or "center" (any case) aligns the avatar that way; any
                // other value aligns it with the bubble's top.
                if ("bottom".equalsIgnoreCase(bubbleStyle.headGravity)) {
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.msgitem_llbody);
                } else if ("center".equalsIgnoreCase(bubbleStyle.headGravity)) {
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                } else {
                    params.addRule(RelativeLayout.ALIGN_TOP, R.id.msgitem_llbody);
                }

                // Large avatars are 40x45dp and small ones 30x32dp; at density 1.5 large gives
                // 60x67 px, since 67.5 is truncated.
                if ("large".equalsIgnoreCase(avatarSize)) {
                    params.width = (int) (40 * SenderUtils.getDensity());
                    params.height = (int) (45 * SenderUtils.getDensity());
                    headImage.setVisibility(View.VISIBLE);
                } else if ("small".equalsIgnoreCase(avatarSize)) {
                    params.width = (int) (30 * SenderUtils.getDensity());
                    params.height = (int) (32 * SenderUtils.getDensity());
                    headImage.setVisibility(View.VISIBLE);
                } else {
                    // With the avatar gone, the bubble anchors to the parent's edge in the
                    // branches below.
                    headImage.setVisibility(View.GONE);
                }
                if (isIncoming) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                            RelativeLayout.TRUE);

                    if (headImage.getVisibility() == View.VISIBLE) {
                        params2.addRule(RelativeLayout.RIGHT_OF,
                                R.id.msgitem_imghead);
                    } else {
                        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                                RelativeLayout.TRUE);
                    }

                    // The status column sits beside the bubble on the side away from the avatar,
                    // centred vertically.
                    params3.addRule(RelativeLayout.RIGHT_OF, R.id.msgitem_llbody);
                    params3.addRule(RelativeLayout.CENTER_VERTICAL,
                            RelativeLayout.TRUE);

                    RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    checkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                            RelativeLayout.TRUE);
                    checkParams.addRule(RelativeLayout.CENTER_VERTICAL,
                            RelativeLayout.TRUE);
                    checkParams.setMargins(margins, 0, margins, 0);
                    batchCheckBox.setLayoutParams(checkParams);

                } else {

                    if (batchCheckBox.getVisibility() == View.VISIBLE) {
                        RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        checkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                                RelativeLayout.TRUE);
                        checkParams.addRule(RelativeLayout.CENTER_VERTICAL,
                                RelativeLayout.TRUE);
                        checkParams.setMargins(margins, 0, margins, 0);
                        batchCheckBox.setLayoutParams(checkParams);
                        params.addRule(RelativeLayout.LEFT_OF,
                                R.id.msgitem_cbobatch);
                    } else {
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                                RelativeLayout.TRUE);
                    }

                    if (headImage.getVisibility() == View.VISIBLE) {
                        params2.addRule(RelativeLayout.LEFT_OF,
                                R.id.msgitem_imghead);
                    } else if (batchCheckBox.getVisibility() == View.VISIBLE) {

                        params2.addRule(RelativeLayout.LEFT_OF,
                                R.id.msgitem_cbobatch);
                    } else {
                        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                                RelativeLayout.TRUE);
                    }
                    params3.addRule(RelativeLayout.LEFT_OF, R.id.msgitem_llbody);
                    params3.addRule(RelativeLayout.CENTER_VERTICAL,
                            RelativeLayout.TRUE);
                }
                // Only this branch gives statusLayout new parameters; the 40-style branch leaves
                // its parameters as inflated.
                headImage.setLayoutParams(params);
                bodyLayout.setLayoutParams(params2);
                statusLayout.setLayoutParams(params3);
            }

        } else {
            // params stays null for any avatar size other than "large" or "small", and the avatar
            // is then hidden.
            LinearLayout.LayoutParams params = null;
            if ("large".equalsIgnoreCase(avatarSize)) {
                params = new LinearLayout.LayoutParams(
                        (int) (40 * SenderUtils.getDensity()),
                        (int) (45 * SenderUtils.getDensity()));

            } else if ("small".equalsIgnoreCase(avatarSize)) {
                params = new LinearLayout.LayoutParams(
                        (int) (30 * SenderUtils.getDensity()),
                        (int) (32 * SenderUtils.getDensity()));
            }
            if (params != null) {
                params.gravity = Gravity.TOP;
                headImage.setLayoutParams(params);
                headImage.setVisibility(View.VISIBLE);
            } else {
                headImage.setVisibility(View.GONE);
            }

        }
    }

    private void updateSplitLine() {
        // downloadedParts picks the hint: 0 for the carrier, 1 for Velrodex. Any other value keeps
        // the image and text the row already had, while the split line is still shown.
        if (message.needsRetry()) {
            if (message.downloadedParts == 0) {
                typeImage.setImageDrawable(SenderUtils
                        .getDrawableByName("icon_type_sms"));
                typeText.setText(R.string.send_message_via_carrier_hint);
            } else if (message.downloadedParts == 1) {
                typeImage.setImageDrawable(SenderUtils
                        .getDrawableByName("icon_type_im"));
                typeText.setText(R.string.send_message_via_velrodex_hint);
            }
            splitLeft.setBackgroundDrawable(SenderUtils
                    .getDrawableByName("network_typeline"));
            splitRight.setBackgroundDrawable(SenderUtils
                    .getDrawableByName("network_typeline"));
            splitLayout.setVisibility(View.VISIBLE);
        } else
            splitLayout.setVisibility(View.GONE);
    }

    private void updateDateTime() {
        // Rows not due for a retry and not needing one show no date unless the global flag asks
        // for every date.
        if (message.isRetryDue() || message.needsRetry() || showEarlierHint) {
            dateText.setText(message.previewDate);
            dateText.setVisibility(VISIBLE);
        } else {
            dateText.setVisibility(GONE);
        }
    }

    private void updateHead() {
        // A null or GONE avatar is skipped, so hidden avatars never load bitmaps or get listeners.
        if (headImage != null && headImage.getVisibility() != GONE) {
            SenderUtils.resetView(headImage);
            // Special folders show either a generic head or the user's own large avatar, and a tap
            // opens ProfileSelf or Login depending on the hcautz check.
            if (!SenderUtils.isSpecialFolder(message.boxFolder)) {
                // isVelrodex() rows take their picture from the roster cache by contactKey, fall
                // back to ic_head, and a tap opens that contact's profile.
                if (message.isVelrodex()) {
                    Bitmap bm = RosterCache.getInstance().getContactBitmap(
                            message.contactKey);
                    if (bm != null) {
                        headImage.setImageBitmap(bm);
                    } else {
                        headImage.setImageDrawable(SenderUtils
                                .getDrawableByName("ic_head"));
                    }
                    headImage.setOnTouchListener(touchListener);
                    headImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImServiceActions.openProfile(mContext, message.contactKey);
                        }
                    });
                } else {
                    // Here message.bodyText serves as the address. The lookup tries the phone
                    // contact's bitmap, then a roster jid found for that address and its avatar,
                    // and ends at ic_head.
                    ContactInfo contactInfo = ContactCache.getInstance()
                            .findContactInfo(getContext(), message.bodyText);
                    if (contactInfo != null && contactInfo.getBitmap() != null) {
                        headImage.setImageBitmap(contactInfo.getBitmap());
                    } else {
                        String cntactKey = RosterCache.getInstance()
                                .findContactJid(message.bodyText);
                        if (TextUtils.isEmpty(cntactKey)) {
                            headImage.setImageDrawable(SenderUtils
                                    .getDrawableByName("ic_head"));
                        } else {
                            Bitmap bm = RosterCache.getInstance()
                                    .getAvatarBitmap(cntactKey);
                            if (bm == null) {
                                headImage.setImageDrawable(SenderUtils
                                        .getDrawableByName("ic_head"));
                            } else {
                                headImage.setImageBitmap(bm);
                            }
                        }

                    }
                    // With reflection available, the avatar view acts as its own click listener,
                    // so it must implement OnClickListener or the cast fails. Any exception from
                    // the invoked method is swallowed, leaving the image in place.
                    if (SenderUtils.isReflectionAvailable()) {
                        headImage.setOnClickListener((OnClickListener) headImage);
                        Method clickMethod = SenderUtils.getClickMethod();
                        try {
                            clickMethod
                                    .invoke(headImage, SenderUtils
                                            .buildContactLabel(mContext, message
                                                    .getDisplayText()), true);
                        } catch (Exception e) {

                        }

                    } else {
                        // Without reflection, a tap asks whether to call the address.
                        headImage.setOnTouchListener(touchListener);
                        headImage.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                showCallDialog(message);
                            }
                        });
                    }
                }
            } else {
                if (message.getViewType() == 1) {
                    headImage.setImageDrawable(SenderUtils
                            .getDrawableByName("ic_head"));
                } else {
                    headImage.setImageBitmap(MyInfoManager.getInstance()
                            .getLargeAvatar());
                }
                headImage.setOnTouchListener(touchListener);
                headImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hcautz.getInstance().checkAppAUTZ(mContext, "5")) {
                            mContext.startActivity(new Intent(mContext,
                                    ProfileSelf.class));
                        } else {
                            mContext.startActivity(new Intent(mContext,
                                    Login.class));
                        }
                    }
                });

            }

        }
    }

    /**
     * Shows a confirmation dialog whose OK button starts a call to ref.bodyText.
     */
    public void showCallDialog(final MessageItem ref) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        ContactInfo contactInfo = ContactCache.getInstance().findContactInfo(
                this.getContext(), ref.bodyText);
        String name = ref.bodyText;
        // The contact's name replaces the raw address only when the cache finds a non-empty name.
        if (contactInfo != null && !StringUtils2.isEmpty(contactInfo.name)) {
            name = contactInfo.name;
        }
        // %1$-20s left-justifies and pads to at least 20 characters; a 9-character prompt gets 11
        // trailing spaces, and longer prompts are unchanged.
        String msg = String.format("%1$-20s",
                getContext().getString(R.string.call_phone) + " " + name + "?");
        builder.setMessage(msg);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The call always dials the raw address, even when the prompt shows a
                        // contact name.
                        Uri uri = Uri.parse("tel:" + ref.bodyText);
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        getContext().startActivity(intent);
                    }
                });
        // A null listener means Cancel only dismisses the dialog.
        builder.setNeutralButton("Cancel", null);
        builder.show();
    }

    private void updateBody() {
        // Only classic bubble rows are capped by getBodyMaxWidth; list and 40-style rows let their
        // layout decide the width.
        if (!"list".equalsIgnoreCase(layoutStyle) && !android40Style) {
            bodyText.setMaxWidth(getBodyMaxWidth());
        }
        bodyText.setText(buildBodyText(message.senderName, message.previewText,
                message.subjectText, isIncoming, showAddress, bodyText));
        // A body that builds to empty text is hidden so the bubble does not keep an empty line.
        if (bodyText.getText().toString().equals("")) {
            bodyText.setVisibility(View.GONE);
        } else {
            bodyText.setVisibility(View.VISIBLE);

            // Links are added only while the pkey_bubble_hyperlink preference is true, which is
            // its default; LinkMovementMethod makes those spans respond to taps.
            if (SenderUtils.getPreferences(mContext).getBoolean(
                    "pkey_bubble_hyperlink", true)) {
                Linkifier.addLinks(bodyText, 31);
                bodyText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Screen width minus 80dp minus an avatar allowance of 45dp for large or 13dp for small; with
     * a 720 px portrait width, density 2 and large avatars that is 720 - 160 - 90 = 470 px.
     */
    public int getBodyMaxWidth() {
        int headImgWidth = 0;
        if ("large".equalsIgnoreCase(avatarSize)) {
            headImgWidth = (int) (45 * SenderUtils.getDensity());
        } else if ("small".equalsIgnoreCase(avatarSize)) {
            headImgWidth = (int) (13 * SenderUtils.getDensity());
        }
        return (SenderUtils.getOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT ? SenderUtils
                .getScreenWidth(true) : SenderUtils.getScreenWidth(false))
                - (int) (80 * SenderUtils.getDensity()) - headImgWidth;
    }

    private void updateNetworkIcon() {
        // The icon follows the network type, and slot 1 or 2 only swaps in the sim-style icon for
        // that type; any other network type hides it.
        int network = message.getNetworkType();
        int sim = message.getSimSlot();
        if (network == SenderConfig.NETWORK_TYPE_G) {
            if (sim == 1 || sim == 2) {
                networkImage.setImageResource(R.drawable.bubble_ic_sim1);
            } else {
                networkImage.setImageResource(R.drawable.bubble_ic_g);
            }
            networkImage.setVisibility(VISIBLE);
        } else if (network == SenderConfig.NETWORK_TYPE_C) {
            if (sim == 1 || sim == 2) {
                networkImage.setImageResource(R.drawable.bubble_ic_sim2);
            } else {
                networkImage.setImageResource(R.drawable.bubble_ic_c);
            }
            networkImage.setVisibility(VISIBLE);
        } else {
            networkImage.setVisibility(GONE);
        }
    }

    private void updateStatus() {

        // Stops any rotation left from a previous bind before the new icon is chosen.
        statusView.clearAnimation();
        // The branches are checked in order, so a hidden message never shows a status even when it
        // has failed.
        if (message.isHidden()) {
            statusView.setVisibility(View.GONE);
        } else if (message.isNotificationType()) {
            // Failed notification-type messages show a tappable failure icon; others show a
            // rotating progress icon, the default loading one when intSettingH is 0.
            if (isFailed(message)) {
                statusView.setImageDrawable(SenderUtils
                        .getDrawableByName("ic_send_fail"));
                setRetryListener();
                statusView.setVisibility(View.VISIBLE);
            } else if (DisplaySettings.intSettingH == 0) {
                statusView.setImageDrawable(SenderUtils
                        .getDrawableByName("ic_send_loading"));
                statusView.setVisibility(View.VISIBLE);
                statusView.startRotation();
            } else {
                statusView.setImageDrawable(getResources().getDrawable(
                        SenderConfig.getStatusIconRes(DisplaySettings.intSettingH)));
                statusView.setVisibility(View.VISIBLE);
                statusView.startRotation();
            }
        } else if (message.isRetrieveType()
                && (message.isSelected || message.selected)) {
            if (message.status == MessageStatus.PENDING) {
                statusView.setImageDrawable(SenderUtils.getDrawableByName("ic_send_pending"));
            } else if (message.status == MessageStatus.RECEIVED) {
                statusView.setImageDrawable(SenderUtils.getDrawableByName("ic_send_success"));
            } else {
                statusView.setImageDrawable(SenderUtils.getDrawableByName("ic_send_information"));
            }
            setStatusClickListener();
            statusView.setVisibility(View.VISIBLE);
        } else if (message.isDownloadable() && !message.hasReadReport()) {
            if (getContext() instanceof ComposeMessageActivity) {

                if (((ComposeMessageActivity) getContext()).getBatchMode()) {
                    statusView.setImageDrawable(SenderUtils
                            .getDrawableByName("ic_send_unread"));
                    statusView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    /**
     * An MMS counts as failed when errorType is at least 10 but not 10010: 9 is not failed, 10 is,
     * 10010 is not. SMS and Velrodex messages count as failed in box folder 5.
     */
    public boolean isFailed(MessageItem item) {

        boolean needsRetry = item.isMms() && item.errorType != 10010
                && item.errorType >= 10;
        boolean invalidDest = (item.isSms() || item.isVelrodex())
                && (item.boxFolder == 5 || item.boxFolder == 5);
        return needsRetry || invalidDest;

    }

    /**
     * Retry posts event 1 and delete posts event 2 through notifyHandler; Cancel only dismisses.
     */
    private void setRetryListener() {
        statusView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setMessage(R.string.send_fail_dlg_message);
                builder.setTitle(R.string.confirm);

                builder.setPositiveButton(R.string.retry,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                notifyHandler(1);
                            }

                        });
                builder.setNeutralButton(R.string.sim_delete,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                notifyHandler(2);
                            }

                        });
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            }
        });
    }

    private void setStatusClickListener() {
        statusView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Any nonzero messageType counts as MMS; Velrodex overrides both.
                String messageType = message.messageType != 0 ? "mms" : "sms";
                messageType = message.isVelrodex() ? "hc" : messageType;
                ComposeMessageActivity.openDeliveryReport(mContext,
                        message.messageId, messageType);
            }
        });
    }

    /**
     * The Message's what code comes from messageKind: "hc" gives 3, "sms" gives 2 and any other
     * kind gives 1. arg1 carries the event and obj the boxed id, so retrying an SMS posts what 2
     * with arg1 1.
     */
    final void notifyHandler(int event) {
        String type = message.messageKind;
        int what = 1;
        if (type.equals("hc")) {
            what = 3;
        } else if (type.equals("sms")) {
            what = 2;
        }

        if (mHandler != null) {
            Message msg = Message.obtain(mHandler, what, event, 0);
            msg.obj = new Long(message.messageId);
            msg.sendToTarget();
        }
    }

    private void updateLockIcon() {
        // Any pendingSeq of 1 or more shows the lock icon.
        if (message.pendingSeq >= 1) {
            lockImage.setImageDrawable(SenderUtils
                    .getDrawableByName("bubble_ic_lock"));
            lockImage.setVisibility(View.VISIBLE);
        } else {
            lockImage.setVisibility(View.GONE);
        }
        // Only some layouts contain the split frame, hence the null check.
        if (splitFrame != null) {
            if (lockImage.getVisibility() == VISIBLE
                    && networkImage.getVisibility() == VISIBLE) {
                splitFrame.setVisibility(View.VISIBLE);
            } else {
                splitFrame.setVisibility(View.GONE);
            }
        }
    }

    public View getView() {
        return this;
    }

    public MessageItem getMessage() {
        return message;
    }

    public void setIsChecked(boolean isChecked) {
        if (batchCheckBox != null)
            batchCheckBox.setChecked(isChecked);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {

    }

    /**
     * Auto-retrieval off gives false. When on, it gives true if the roaming preference is also on,
     * otherwise true only while not roaming.
     */
    public boolean isMmsAutoRetrieval() {
        Context context = mContext;
        SharedPreferences prefs = SenderUtils.getPreferences(context);
        boolean result = prefs.getBoolean("pref_key_mms_auto_retrieval",
                false);

        if (result) {
            result = prefs.getBoolean(
                    "pref_key_mms_retrieval_during_roaming", false);
            if (!result) {
                result = !isRoaming();
            }
        }
        return result;
    }

    public boolean isRoaming() {
        // Only the exact property value "true" counts as roaming.
        return "true".equals(SystemProperties.get("gsm.operator.isroaming",
                null));
    }

    @Override
    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;

        // The check box state is refreshed only when batch mode turns on; placement is redone in
        // both cases because outgoing rows anchor to the check box.
        if (batchMode) {
            batchCheckBox.setVisibility(View.VISIBLE);
            updateCheckBox();
        } else {
            batchCheckBox.setVisibility(View.GONE);
        }
        updateLayoutParams();
    }

    private void updateCheckBox() {
        boolean isChecked = false;

        // Compose rows get the packed tag and ask the active compose screen for their checked
        // state; without an active screen the box starts unchecked.
        if (message instanceof CommonMessageItem) {
            if (message.isVelrodex()) {
                batchCheckBox.setTag(message.messageId * 10 + 3);
            } else if (message.isMms()) {
                batchCheckBox.setTag(message.messageId * 10 + 1);
            } else {
                batchCheckBox.setTag(message.messageId * 10 + 2);
            }
            ComposeMessageActivity composeMessage = ComposeMessageActivity
                    .getActiveInstance();

            if (composeMessage != null) {
                if (message.isVelrodex()) {
                    isChecked = composeMessage
                            .isItemChecked((int) (message.messageId) * 10 + 3);
                } else if (message.isMms()) {
                    isChecked = composeMessage
                            .isItemChecked((int) (message.messageId) * 10 + 1);
                } else {
                    isChecked = composeMessage
                            .isItemChecked((int) (message.messageId) * 10 + 2);
                }
            }
        } else if (message instanceof PrivacyMessageRecord) {
            batchCheckBox.setTag(message.messageId);
            PrivacyConversation privacyConversation = PrivacyConversation
                    .getInstance();

            if (privacyConversation != null) {
                isChecked = privacyConversation
                        .isItemChecked(((int) message.messageId));
            }
        }

        batchCheckBox.setChecked(isChecked);
        // The listener is attached on every refresh, so a reused row always reports taps for its
        // current message.
        batchCheckBox.setOnClickListener(checkClickListener);
    }

    /**
     * Stores the flag under key, overwriting any earlier value for that key.
     */
    public void setCheckStates(SparseBooleanArray arr, int key,
            boolean isChecked) {
        if (isChecked) {
            arr.put(key, true);
        } else {
            arr.put(key, false);
        }
    }

    /**
     * Finds the first entry whose key matches case-insensitively. Checking adds the pair only when
     * absent, and unchecking removes just that entry, so this method never adds a duplicate; a
     * re-checked item goes to the end of the list.
     */
    public void setForwardListCheck(ArrayList<NameValuePair> selectedMessages,
            NameValuePair nv, boolean isChecked) {
        int find = -1;
        for (int i = 0; i < selectedMessages.size(); i++) {
            NameValuePair item = selectedMessages.get(i);
            if (item.getKey().equalsIgnoreCase(nv.getKey())) {
                find = i;
                break;
            }
        }
        if (isChecked) {
            if (find < 0) {
                selectedMessages.add(nv);
            }
        } else {
            if (find >= 0) {
                selectedMessages.remove(find);
            }
        }
    }

    @Override
    public Long getMessageId() {
        return message.messageId;
    }

    @Override
    public void setProgress(int progress) {
        // Any old entry is removed first; 100 then leaves none, while 40 stores 40 under the
        // message id.
        if (progressMap.containsKey(message.messageId)) {
            progressMap.remove(message.messageId);
        }
        if (progress != 100) {
            progressMap.put(message.messageId, progress);
        }
    }

    @Override
    public void setShowEarlierClickListener(View.OnClickListener l) {
        showEarlierListener = l;
    }

    /**
     * Uses the listener from setShowEarlierClickListener as it is at this moment, so that setter
     * must be called first.
     */
    @Override
    public void prepareView() {
        showEarlierButton
                .setBackgroundDrawable(SenderUtils
                        .getDrawableByName("btn_more_news_bg"));
        showEarlierButton.setOnClickListener(showEarlierListener);
        showEarlierButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void recycleView() {
        showEarlierButton.setVisibility(View.GONE);
    }

    @Override
    public void setMsgItemHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void setIsMultiReceipts(boolean isMulti) {
        // Also turns on the sender-name prefix; loadSettings never turns that back off for this
        // view.
        multiReceipts = isMulti;
        showAddress = isMulti;
    }

    public void setSuffix(String suffix) {

        this.suffix = suffix;
    }

    /**
     * Adds a view centred horizontally in the bubble, just before its last child so that child
     * stays last.
     */
    public void addBodyView(View v) {
        if (bodyLayout != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            // Two children put the new view at index 1; with no children the index is -1, which
            // ViewGroup treats as append.
            bodyLayout.addView(v, bodyLayout.getChildCount() - 1, params);
        }
    }

    // -- BEGIN SETTINGS CODE --
    private void loadSettings() {
        // Reads every display setting into fields on each bind, so setting changes show up when a
        // row is bound again.
        if (!suffixOverridden) {
            ComposeMessageActivity converstation = ComposeMessageActivity
                    .getActiveInstance();

            if (converstation != null) {
                suffix = converstation.address;
            }

        }
        // The fallback uses message.bodyText, the same field the avatar code uses as the address.
        if (TextUtils.isEmpty(suffix)) {
            suffix = message.bodyText;
        }
        layoutStyle = DisplaySettings.stringSettingP;
        smileyEnabled = DisplaySettings.smileyEnabled;
        showEarlierHint = DisplaySettings.featureFlagA;
        textColor = DisplaySettings.intSettingQ;

        avatarSize = DisplaySettings.stringSettingC;
        ownLinkColor = DisplaySettings.intSettingD;
        otherLinkColor = DisplaySettings.intSettingE;
        reverseSides = DisplaySettings.boolSettingF;
        // List style always names the sender and uses its own text color for the hints.
        if ("list".equalsIgnoreCase(layoutStyle)) {
            showAddress = true;
            textColor = DisplaySettings.intSettingB;

        }
        // A suffix containing "@g." also turns on the sender name.
        if (!TextUtils.isEmpty(suffix) && suffix.indexOf("@g.") > -1) {
            showAddress = true;
        }
        // Bubble and list styles read separate color pairs; any other style keeps the colors from
        // the previous bind.
        if (layoutStyle.equalsIgnoreCase("bubble")) {
            ownBubbleColor = DisplaySettings.intSettingR;
            otherBubbleColor = DisplaySettings.intSettingS;

        }
        if (layoutStyle.equalsIgnoreCase("list")) {
            ownBubbleColor = DisplaySettings.intSettingT;
            otherBubbleColor = DisplaySettings.intSettingU;
        }
        if (!layoutStyle.equalsIgnoreCase("list")) {
            ownTextColor = DisplaySettings.intSettingV;
            otherTextColor = DisplaySettings.intSettingW;
        }else{
            ownTextColor = DisplaySettings.intSettingX;
            otherTextColor = DisplaySettings.intSettingY;
        }
        ownFontName = DisplaySettings.stringSettingN;
        otherFontName = DisplaySettings.stringSettingM;
        dateFontName = DisplaySettings.stringSettingO;
        // applyColors and updateLayoutParams read bubbleStyle without a null check, so the profile
        // must be set before a bubble row is bound.
        bubbleStyle = DisplaySettings.profile;
    }

    // -- END SETTINGS CODE --

    private void findViews() {
        // Most lookups search the whole row, while bodyLayout is looked up in layoutView; both
        // find views in the inflated layout.
        showEarlierButton = (Button) findViewById(R.id.msgitem_btnshowearlier);
        splitLayout = (LinearLayout) findViewById(R.id.msgitem_llspliteline);
        splitLeft = (ImageView) findViewById(R.id.splitline_left);
        splitRight = (ImageView) findViewById(R.id.splitline_lright);
        typeImage = (ImageView) findViewById(R.id.msgitem_imgtype);
        typeText = (TextView) findViewById(R.id.msgitem_txttype);
        dateText = (TextView) findViewById(R.id.msgitem_txtdatetime);
        headImage = (ImageView) findViewById(R.id.msgitem_imghead);
        bodyLayout = (LinearLayout) layoutView.findViewById(R.id.msgitem_llbody);
        bodyText = (TextView) findViewById(R.id.msgitem_txtbody);
        lockImage = (ImageView) findViewById(R.id.msgitem_imglocked);
        networkImage = (ImageView) findViewById(R.id.msgitem_imgnetwork);
        statusView = (RotateView) findViewById(R.id.msgitem_rvstatus);
        batchCheckBox = (CheckBox) findViewById(R.id.msgitem_cbobatch);
        // The batch check box gets its drawable from a resource named by a string, placed on its
        // left.
        batchCheckBox.setCompoundDrawablesWithIntrinsicBounds(SenderUtils
                .getDrawableByStringRes(R.string.dr_chk_batchmode), null, null,
                null);
        // splitFrame is null in layouts without it, which updateLockIcon checks for.
        splitFrame = (FrameLayout) findViewById(R.id.msgitem_flsplite);
        statusLayout = (LinearLayout) findViewById(R.id.msgitem_llStatus);
    }

    private void applyColors() {
        // In the bubble layouts bodyLayout must be an HcBubbleView, because both branches cast it.
        if ("bubble".equalsIgnoreCase(layoutStyle)) {
            if (!android40Style && bubbleStyle.isGradient()) {
                HcBubbleView bodyLayout2 = (HcBubbleView) bodyLayout;
                bodyLayout2.setOldHcStyle(true, suffix);
                bodyLayout2.applyColors(mContext,
                        DisplaySettings.boolFlagI,
                        DisplaySettings.intSettingI,
                        DisplaySettings.intSettingJ2,
                        DisplaySettings.boolFlagJ, DisplaySettings.intSettingK2,
                        DisplaySettings.intSettingL2);
                // Gradient bubbles get a minimum width of 60dp, 120 px at density 2.
                int minW = (int) (60 * SenderUtils.getDensity());
                bodyLayout2.setMinimumWidth(minW);
            } else {
                ((HcBubbleView) bodyLayout).setOldHcStyle(false, suffix);
            }
        }
        typeText.setTextColor(textColor);
        dateText.setTextColor(textColor);
        SenderUtils.applyFont(dateFontName, dateText, mContext);
        if ("list".equalsIgnoreCase(layoutStyle))
            applyListStyle();
        else
            applyBubbleStyle();
        // Incoming rows use the own* color, link color and font, and outgoing rows use the other*
        // ones.
        if (isIncoming) {
            bodyText.setTextColor(ownTextColor);
            bodyText.setLinkTextColor(ownLinkColor);
            SenderUtils.applyFont(ownFontName, bodyText, mContext);

        } else {
            bodyText.setTextColor(otherTextColor);
            bodyText.setLinkTextColor(otherLinkColor);
            SenderUtils.applyFont(otherFontName, bodyText, mContext);
        }
    }

    private void applyListStyle() {
        // List rows are not long-clickable or focusable; bubble rows are made long-clickable in
        // applyBubbleStyle.
        bodyLayout.setLongClickable(false);
        bodyLayout.setFocusable(false);
    }

    private void applyBubbleStyle() {
        // A 45dp minimum height keeps short messages at a uniform bubble height.
        int minH = (int) (45 * SenderUtils.getDensity());
        bodyLayout.setMinimumHeight(minH);
        bodyLayout.setGravity(Gravity.CENTER_VERTICAL);
        bodyLayout.setLongClickable(true);
        if (isIncoming) {
            // Gradient profiles draw the bubble in HcBubbleView with shape angle 0, and the
            // background is cleared so the gradient shows.
            if (bubbleStyle.isGradient()) {
                ((HcBubbleView) bodyLayout)
                        .setCurrentStyle(HcBubbleView.leftColors);
                ((HcBubbleView) bodyLayout).setCurrentShapeAng(0);
                bodyLayout.setBackgroundColor(Color.TRANSPARENT);
            } else {
                // A solid color uses bubble drawables 1 and 3 as they are. Otherwise drawables 2
                // and 3 are tinted with MULTIPLY, which scales each channel, so white pixels
                // become exactly ownBubbleColor and darker ones darker.
                if (SenderConfig.isOwnSolidColor(ownBubbleColor)) {
                    bodyLayout.setBackgroundDrawable(SenderUtils
                            .createStateDrawable(bubbleStyle.getBubbleDrawable(1),
                                    bubbleStyle.getBubbleDrawable(3)));
                } else {
                    Drawable mc = SenderUtils.createStateDrawable(bubbleStyle
                            .getBubbleDrawable(2), bubbleStyle.getBubbleDrawable(3));
                    mc.setColorFilter(ownBubbleColor, PorterDuff.Mode.MULTIPLY);
                    bodyLayout.setBackgroundDrawable(mc);
                }
            }

        } else {
            // Outgoing bubbles mirror this with angle 1 and drawables 4 to 6, tinted with
            // otherBubbleColor.
            if (bubbleStyle.isGradient()) {
                ((HcBubbleView) bodyLayout)
                        .setCurrentStyle(HcBubbleView.rightColors);
                ((HcBubbleView) bodyLayout).setCurrentShapeAng(1);
                bodyLayout.setBackgroundColor(Color.TRANSPARENT);
            } else {
                if (SenderConfig.isOtherSolidColor(otherBubbleColor)) {
                    bodyLayout.setBackgroundDrawable(SenderUtils
                            .createStateDrawable(bubbleStyle.getBubbleDrawable(4),
                                    bubbleStyle.getBubbleDrawable(6)));
                } else {
                    Drawable mc = SenderUtils.createStateDrawable(bubbleStyle
                            .getBubbleDrawable(5), bubbleStyle.getBubbleDrawable(6));
                    mc.setColorFilter(otherBubbleColor, PorterDuff.Mode.MULTIPLY);
                    bodyLayout.setBackgroundDrawable(mc);

                }

            }

        }
    }

    // -- END VIEW UPDATE --

    // -- BEGIN BODY BUILDING --

    private CharSequence buildBodyText(String senderName, String content,
            String subject, boolean isIncoming, boolean showAddress,
            TextView body) {
        // Builds the body in this order: an optional bold sender prefix, the inline subject, " -
        // ", then the content. For example subject "Hi" and content "there" give the
        // inline_subject text followed by " - there".
        SpannableStringBuilder buf = new SpannableStringBuilder("");
        if (showAddress) {
            if (TextUtils.isEmpty(senderName)) {
                buf.append(mContext.getString(R.string.anonymous_recipient));
            } else {
                buf.append(senderName);
            }

            buf.append(": ");
            // INCLUSIVE_EXCLUSIVE does not grow the span over text appended at its end, so only
            // "name: " is bold.
            buf.setSpan(boldSpan, 0, buf.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        boolean hasSubject = !TextUtils.isEmpty(subject);
        // Korean devices use "no subject" as a placeholder subject
        if (SenderConfig.LANGUAGE_KO.equalsIgnoreCase(SenderUtils.getLanguage())) {
            if ("제목없음".equalsIgnoreCase(subject)) {
                hasSubject = false;
            }
        }
        if (hasSubject) {
            String inlineSubject = mContext.getResources().getString(
                    R.string.inline_subject, subject);
            // Smiley spans come from SmileyManager and then, if a PluginViewFactory exists, from
            // it as well; each stage falls back to the last non-null result, down to the plain
            // text.
            if (smileyEnabled) {
                SmileyManager smileyManager = SmileyManager
                        .getInstanceForTheme(mContext, suffix);
                CharSequence spanS = smileyManager
                        .addSmileySpans(inlineSubject);
                CharSequence resultS = null;
                if (PluginViewFactory
                        .getInstance(getContext().getApplicationContext()) != null) {
                    if (spanS != null) {
                        resultS = PluginViewFactory.getInstance(
                                getContext().getApplicationContext())
                                .addSmileySpans(spanS);
                    }
                }
                if (resultS != null) {
                    buf.append(resultS);
                } else {
                    if (spanS != null) {
                        buf.append(spanS);
                    } else {
                        buf.append(inlineSubject);
                    }
                }
            } else {
                buf.append(inlineSubject);
            }
        }

        if (!TextUtils.isEmpty(content)) {
            // The separator appears only when both a subject and content are present.
            if (hasSubject)
                buf.append(" - ");

            if (smileyEnabled) {
                SmileyManager smileyManager = SmileyManager
                        .getInstanceForTheme(mContext, suffix);
                CharSequence span = smileyManager.addSmileySpans(content);

                CharSequence result = null;
                if (PluginViewFactory
                        .getInstance(getContext().getApplicationContext()) != null) {
                    if (span != null) {
                        result = PluginViewFactory.getInstance(
                                getContext().getApplicationContext())
                                .addSmileySpans(span);

                    }
                }
                if (result != null) {
                    buf.append(result);
                } else {
                    if (span != null) {
                        buf.append(span);
                    } else {
                        buf.append(content);
                    }
                }
            } else {
                buf.append(content);
            }
        }

        // List rows paint the whole text, its parent and the split line in the side's bubble color
        // and set the body text color here as well.
        if ("list".equalsIgnoreCase(layoutStyle)) {
            if (isIncoming) {

                int lineColor = ownBubbleColor;
                buf.setSpan(new LineBackgroundColorSpan(lineColor), 0, buf
                        .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ((LinearLayout) bodyLayout.getParent())
                        .setBackgroundColor(lineColor);
                splitLayout.setBackgroundColor(lineColor);
                body.setTextColor(ownTextColor);
            } else {
                int lineColor = otherBubbleColor;

                buf.setSpan(new LineBackgroundColorSpan(lineColor), 0, buf
                        .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ((LinearLayout) bodyLayout.getParent())
                        .setBackgroundColor(lineColor);
                splitLayout.setBackgroundColor(lineColor);
                body.setTextColor(otherTextColor);
            }
        }
        return buf;
    }

    /**
     * Shared by all rows; returning false lets the click listeners still receive the tap.
     */
    private static View.OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            SenderUtils.handleTouch(view, event);
            return false;
        }
    };

    @Override
    public void onMessageListItemClick() {

        // One link opens directly, several open a chooser, and a body with no links does nothing.
        URLSpan[] spans = bodyText.getUrls();

        if (spans.length == 1) {
            Uri uri = Uri.parse(spans[0].getURL());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        } else if (spans.length > 1) {
            ArrayList<String> uris = ComposeLauncher.getUrls(spans);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                    android.R.layout.select_dialog_item, uris) {
                @Override
                public View getView(int position, View convertView,
                        ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    try {
                        String uriString = getItem(position).toString();
                        TextView tv = (TextView) v;
                        Intent it = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(uriString));
                        Drawable icon = mContext.getPackageManager()
                                .getActivityIcon(it);

                        if (icon != null) {
                            // Both icon sides use the intrinsic height, so the icon is drawn
                            // square.
                            icon.setBounds(0, 0, icon.getIntrinsicHeight(), icon
                                    .getIntrinsicHeight());
                            tv.setCompoundDrawablePadding(10);
                            tv.setCompoundDrawables(icon, null, null, null);
                        }

                        // tel: links show the formatted number without the scheme; other links
                        // show their full text.
                        tv
                                .setText(uriString
                                        .startsWith("tel:") ? PhoneNumberUtils
                                        .formatNumber(uriString
                                                .substring("tel:"
                                                        .length()))
                                        : uriString);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    return v;
                }
            };

            DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Only non-negative values are list rows, so dialog button callbacks that come
                    // through here are ignored.
                    if (which >= 0) {
                        Uri uri = Uri.parse(uris.get(which));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Only links picked from the chooser carry the BROWSABLE category.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        mContext.startActivity(intent);
                    }
                }
            };

            AlertDialog.Builder b = new AlertDialog.Builder(mContext);

            b.setTitle(R.string.select_link_title);
            b.setCancelable(true);
            b.setAdapter(adapter, click);

            b.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            b.show();
        }
    }

    /**
     * Loads the file at url downsampled so that neither side exceeds scaleWidth; it returns null
     * when the file is missing or memory runs out.
     */
    public Bitmap loadScaledBitmap(int scaleWidth, String url) {
        Uri uri = Uri.fromFile(new File(url));
        ImageResizer rs = new ImageResizer(getContext(), uri);
        int width = rs.getWidth();
        int height = rs.getHeight();
        int sampleSize = 1;
        // Doubles the power-of-two sample size until both sides fit: 2000x1500 with scaleWidth 480
        // passes 2 and 4 (500 still too wide) and stops at 8, giving about 250x187.
        while (width / sampleSize > scaleWidth
                || height / sampleSize > scaleWidth) {
            sampleSize = sampleSize << 1;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        InputStream inputStream = null;
        try {
            inputStream = mContext.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(inputStream, null, options);

        } catch (FileNotFoundException e) {
            AppLogger.logErrorThrowable(TAG, e.getMessage(), e);
            return null;

        } catch (OutOfMemoryError e) {
            AppLogger.logErrorThrowable(TAG, e.getMessage(), e);
            return null;
        } finally {
            // The stream is closed on every path, and a failure to close is only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    AppLogger.logErrorThrowable(TAG, e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public TextView getBodyView() {
        return bodyText;
    }

    @Override
    public void clearSelection() {

    }

    public void getBodyLocation(int location[]) {
        // Fills location with the bubble's window coordinates, so the caller must pass an array of
        // at least two ints.
        bodyLayout.getLocationInWindow(location);
    }

    /**
     * Ends the hidden-body state set by bindMessage for a pending first item, then shows that
     * message's status.
     */
    public void setBodyVisible() {
        if (bodyLayout != null) {
            bodyLayout.setVisibility(View.VISIBLE);
        }
        updateStatus();
    }

    /**
     * Returns null when there is no body layout; otherwise it returns the view's drawing-cache
     * bitmap.
     */
    public Bitmap getBodyBitmap() {
        Bitmap bitmap = null;
        if (bodyLayout != null) {
            bodyLayout.buildDrawingCache();
            bitmap = bodyLayout.getDrawingCache();
        }
        return bitmap;
    }

    @Override
    public void setConversationAndroid40Style(boolean isable) {

        // Only sets the flag without re-inflating; initLayout replaces it with the message's own
        // value.
        android40Style = isable;

    }

}
