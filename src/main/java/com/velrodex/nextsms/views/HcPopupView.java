/*
 * Shows one SMS or MMS popup in a layout inflated from XML. onFinishInflate looks up the child
 * views, wires their clicks to the owning HcPopupActivity, and then applies theme fonts, colors
 * and drawables. setParentActivity must run before any click, touch, bind, fling or compact-mode
 * call, because those all dereference the activity field. bindMessage refills the same reused
 * views for each message: it picks the MMS, attachment or plain-text arrangement, then sets the
 * contact image, the name, the navigation arrows, the network icon and the page indicator. Swipes
 * that reach onFling, and raw touches on the view, are passed on to the activity.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrodex.common.Linkifier;
import com.velrodex.common.PluginViewFactory;
import com.velrodex.nextsms.R;
import com.velrodex.sender.KeyguardUtil;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsPopupItem;
import com.velrodex.sms.ui.HcPopupActivity;
import com.velrodex.sms.util.BraceUrlTransformer;
import com.velrodex.sms.util.SmileyManager;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class HcPopupView extends LinearLayout implements View.OnCreateContextMenuListener {

    /**
     * Package-private back reference to the hosting activity; it stays null until
     * setParentActivity is called.
     */
    HcPopupActivity activity;
    private LinearLayout buttonLayout;
    private TextView fromText;
    private TextView messageText;
    private TextView msgCountText;
    private ScrollView messageScroll;
    private ImageView nextButtonImage;
    private ImageView prevButtonImage;
    private ImageView fromImage;
    private ImageView networkIndicator;
    private RelativeLayout fromLayout;
    private LinearLayout mmsLayout;
    private ScrollView textBodyScroll;
    private TextView textBodyText;
    private TextView mmsSubjectText;
    private TextView timestampText;
    private ImageButton viewMmsButton;
    private ImageView mmsImage;

    public HcPopupView(Context context) {
        super(context);
    }

    public HcPopupView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    /**
     * The context menu listener is registered when the popup menu mode is anything other than "0"
     * (compared ignoring case), or when the activity has not marked the message read. If neither
     * holds, no listener is registered here, so a long press shows no menu.
     */
    public void setParentActivity(HcPopupActivity parent) {
        activity = parent;
        if (!"0".equalsIgnoreCase(SenderConfig.getPopupMenuMode(activity))
                || !activity.markAsRead) {
            setFocusableInTouchMode(true);
            setOnCreateContextMenuListener(this);
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Order matters: both view lookups must run before applyTheme, which dereferences fromText,
     * messageText, textBodyText, mmsSubjectText and the arrow images.
     */
    protected void onFinishInflate() {
        initFromViews();
        setupCloseButton();
        initMessageViews();
        applyTheme();
    }

    /**
     * Only the header background depends on the theme check and on the pop_top_bg resource
     * existing; fonts, colors and arrow drawables are applied in every case.
     */
    private void applyTheme() {
        if (SenderConfig.isThemeEnabled(getContext(), null) && SenderUtils.hasThemeResource("pop_top_bg"))
            fromLayout.setBackgroundDrawable(getDrawable(R.string.dr_pop_top_bg));
        SenderUtils.applyFont(SenderConfig.getPopupFromFont(getContext()), fromText, getContext());
        SenderUtils.applyFont(SenderConfig.getPopupTimestampFont(getContext()), timestampText, getContext());
        SenderUtils.applyFont(SenderConfig.getPopupMessageFont(getContext()), messageText, getContext());
        fromText.setTextColor(SenderConfig.getPopupFromColor(getContext()));
        msgCountText.setTextColor(SenderConfig.getPopupCountColor(getContext()));
        timestampText.setTextColor(SenderConfig.getPopupTimestampColor(getContext()));
        messageText.setTextColor(SenderConfig.getPopupMessageColor(getContext()));
        messageText.setLinkTextColor(SenderConfig.getPopupLinkColor(getContext()));
        textBodyText.setTextColor(SenderConfig.getPopupMessageColor(getContext()));
        textBodyText.setLinkTextColor(SenderConfig.getPopupLinkColor(getContext()));
        mmsSubjectText.setTextColor(SenderConfig.getPopupMessageColor(getContext()));
        mmsSubjectText.setLinkTextColor(SenderConfig.getPopupLinkColor(getContext()));
        prevButtonImage.setImageDrawable(getDrawable(R.string.dr_pop_btn_last));
        nextButtonImage.setImageDrawable(getDrawable(R.string.dr_pop_btn_next));
    }

    /**
     * The activity sees each touch first, and its result is ignored; the return value comes from
     * the normal LinearLayout handling.
     */
    public boolean onTouchEvent(MotionEvent event) {
        activity.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    private void initMessageViews() {
        messageText = (TextView) findViewById(R.id.MessageTextView);
        buttonLayout = (LinearLayout) findViewById(R.id.ViewButtonLinearLayout);
        messageScroll = (ScrollView) findViewById(R.id.MessageScrollView);
        // A fading edge length of 0 removes the fade shading at the scroll edges; the text body
        // scroll below gets the same treatment.
        messageScroll.setFadingEdgeLength(0);

        mmsLayout = (LinearLayout) findViewById(R.id.MmsLinearLayout);
        mmsSubjectText = (TextView) findViewById(R.id.MmsSubjectTextView);
        mmsImage = (ImageView) findViewById(R.id.image_view);
        // The MMS image, the view-MMS button and the sender name all lead to
        // activity.openMessageIntent.
        mmsImage.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                activity.openMessageIntent();
            }
        });

        textBodyScroll = (ScrollView) findViewById(R.id.TextBodyScrollView);
        textBodyScroll.setFadingEdgeLength(0);
        textBodyText = (TextView) findViewById(R.id.TextBodyView);

        viewMmsButton = (ImageButton) findViewById(R.id.ViewMmsButton);
        viewMmsButton.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                activity.openMessageIntent();
            }
        });

        Button viewButton = (Button) findViewById(R.id.ViewButton);
        viewButton.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                // The view button dismisses the popup through the activity's asynchronous path
                // rather than opening the message.
                activity.dismissAsync();
            }
        });
        // The arrow images get their drawables in applyTheme and their visibility in bindMessage;
        // the network indicator is set only by bindMessage and setCompactMode.
        prevButtonImage = (ImageView) findViewById(R.id.lastIV);
        nextButtonImage = (ImageView) findViewById(R.id.nextIV);
        networkIndicator = (ImageView) findViewById(R.id.network_indicator);
    }

    private void initFromViews() {
        fromText = (TextView) findViewById(R.id.FromTextView);
        fromLayout = (RelativeLayout) findViewById(R.id.FromLinearLayout);
        fromText.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                activity.openMessageIntent();
            }
        });
        fromImage = (ImageView) findViewById(R.id.FromImageView);
        // The touch listener returns false, so the click listener below, or the contact badge,
        // still receives the tap.
        fromImage.setOnTouchListener(touchListener);
        // Without quick contact support a tap on the photo asks the activity to confirm a call;
        // with it, bindMessage attaches the contact badge instead.
        if (!SenderUtils.isQuickContactSupported()) {
            fromImage.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View v) {
                    activity.confirmCall();
                }
            });
        }
        // This lookup only sets the click action; setupCloseButton finds the same button again to
        // style it.
        ImageButton closeBut = (ImageButton) findViewById(R.id.CloseImageButton);
        closeBut.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                activity.finishWithSave();
            }
        });
        timestampText = (TextView) findViewById(R.id.TimestampTextView);
        msgCountText = (TextView) findViewById(R.id.MsgCountTextView);
    }

    /**
     * The field initializer runs during construction, so the listener exists before
     * onFinishInflate attaches it. handleTouchFeedback gets every event, and returning false
     * leaves the event unconsumed.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            SenderUtils.handleTouchFeedback(v, event);
            return false;
        }
    };

    /**
     * Views are reused from message to message, so each branch sets every visibility it depends on
     * rather than trusting the previous state.
     */
    public void bindMessage(SmsPopupItem message) {
        // Type 1 first resets every MMS-area view and then reveals parts as data allows. Pending
        // transaction: button and image both hidden. Not pending with a bitmap: image shown,
        // button hidden. Not pending without a bitmap: the button stays visible.
        if (message.getMessageType() == 1) {
            buttonLayout.setVisibility(View.GONE);
            messageScroll.setVisibility(View.GONE);
            mmsLayout.setVisibility(View.VISIBLE);
            mmsSubjectText.setVisibility(View.GONE);
            viewMmsButton.setVisibility(View.VISIBLE);
            mmsImage.setVisibility(View.GONE);
            textBodyScroll.setVisibility(View.VISIBLE);
            textBodyText.setVisibility(View.GONE);

            if (!message.isTransactionPending()) {
                Bitmap bm = message.getTransactionImage();
                if (bm != null) {
                    mmsImage.setImageBitmap(bm);
                    mmsImage.setVisibility(View.VISIBLE);
                    viewMmsButton.setVisibility(View.GONE);
                }
            } else {
                viewMmsButton.setVisibility(View.GONE);
                mmsImage.setVisibility(View.GONE);
            }

            // When the transaction body is empty, textBodyText stays GONE even though its scroll
            // view was made visible.
            String textString = message.getTransactionBody();
            if (TextUtils.isEmpty(textString) == false) {

                // Smileys default to on when the preference is missing. The SmileyManager is
                // chosen per sender address, and the plugin factory adds its own spans on top only
                // if it exists.
                if (SenderUtils.getPreferences(getContext()).getBoolean(
                        "pref_popup_smileys", true) == true) {
                    CharSequence string = SmileyManager.getInstanceForTheme(getContext(),
                            message.getAddress()).addSmileySpans(textString);
                    if (PluginViewFactory.getInstance(getContext()) != null) {
                        string = PluginViewFactory.getInstance(getContext()).addSmileySpans(string);
                    }

                    textBodyText.setText(string);
                } else {
                    textBodyText.setText(textString);
                }
                if (SenderConfig
                        .isLinkifyEnabled(activity)) {
                    // The mask 31 is passed through as given; linkify runs after setText because
                    // it works on the text already in the view.
                    Linkifier.addLinks(textBodyText, 31);
                }
                textBodyText.setVisibility(View.VISIBLE);
                textBodyScroll.setVisibility(View.VISIBLE);
            }

            // For type 1 the subject view's visibility follows getMessageBody, not getSubject; its
            // text is filled later in the branch for types other than 0.
            if (TextUtils.isEmpty(message.getMessageBody()) == true) {
                mmsSubjectText.setVisibility(View.GONE);
            } else {
                mmsSubjectText.setVisibility(View.VISIBLE);
            }

        } else if (message.hasAttachment()) {
            // The attachment branch repeats the same reset, but it shows getSubject when non-empty
            // and shows the bitmap whatever the transaction state.
            buttonLayout.setVisibility(View.GONE);
            messageScroll.setVisibility(View.GONE);
            mmsLayout.setVisibility(View.VISIBLE);
            mmsSubjectText.setVisibility(View.GONE);
            viewMmsButton.setVisibility(View.VISIBLE);
            mmsImage.setVisibility(View.GONE);
            textBodyScroll.setVisibility(View.VISIBLE);
            textBodyText.setVisibility(View.GONE);
            String title = message.getSubject();
            if (TextUtils.isEmpty(title) == false) {
                mmsSubjectText.setText(title);
                mmsSubjectText.setVisibility(View.VISIBLE);
            }
            Bitmap bm = message.getTransactionImage();
            if (bm != null) {
                mmsImage.setImageBitmap(bm);
                mmsImage.setVisibility(View.VISIBLE);
                viewMmsButton.setVisibility(View.GONE);

            }

            String textString = message.getTransactionBody();
            if (TextUtils.isEmpty(textString) == false) {

                if (SenderUtils.getPreferences(getContext()).getBoolean(
                        "pref_popup_smileys", true) == true) {
                    CharSequence string = SmileyManager.getInstanceForTheme(getContext(),
                            message.getAddress()).addSmileySpans(textString);
                    if (PluginViewFactory.getInstance(getContext()) != null) {
                        string = PluginViewFactory.getInstance(getContext()).addSmileySpans(string);
                    }

                    textBodyText.setText(string);
                } else {
                    textBodyText.setText(textString);
                }
                if (SenderConfig
                        .isLinkifyEnabled(activity)) {
                    Linkifier.addLinks(textBodyText, 31);
                }
                textBodyText.setVisibility(View.VISIBLE);
                textBodyScroll.setVisibility(View.VISIBLE);
            }

        } else {
            mmsLayout.setVisibility(View.GONE);
        }

        // Image fallback order: the contact photo, else the themed pop head drawable if it exists,
        // else the default head drawable.
        Bitmap contactPhoto = message.getPhoto();
        if (contactPhoto != null) {
            fromImage.setImageBitmap(contactPhoto);
        } else
            if (SenderUtils.hasResDrawable(R.string.dr_ic_pop_head)) {
                fromImage.setImageDrawable(SenderUtils
                        .getResDrawable(R.string.dr_ic_pop_head));
            } else {
                fromImage.setImageDrawable(SenderUtils
                        .getResDrawable(R.string.dr_ic_head));
            }
        // Any exception from preparing or invoking the badge method is caught and dropped,
        // including one from a null method, so binding always continues to the timestamp.
        if (SenderUtils.isQuickContactSupported()) {
            // the contact badge method is looked up by reflection
            Method mtd = SenderUtils.getAssignContactMethod();
            try {
                SenderUtils.prepareContactBadge(fromImage);
                // The reflected method receives the formatted phone number of the sender and true.
                mtd.invoke(fromImage, SenderUtils.formatPhoneNumber(getContext(),
                        message.getAddress()), true);

            } catch (Exception e) {
            }

        }

        timestampText.setText(message.getFormattedTime());
        String name = message.getDisplayName();
        // The whole display name gets an UnderlineSpan that is exclusive at both ends.
        SpannableStringBuilder underlinedName = new SpannableStringBuilder(name);
        underlinedName.setSpan(new UnderlineSpan(), 0, name.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fromText.setText(underlinedName);

        // A type 0 message with an attachment clears messageText, so text from the previously
        // shown message does not linger in the reused view.
        if (message.getMessageType() == 0) {
            if (!message.hasAttachment()) {
                String bt = message.getMessageBody();
                if (SenderUtils.getPreferences(getContext()).getBoolean(
                        "pref_popup_smileys", true) == true) {
                    CharSequence string = SmileyManager.getInstanceForTheme(getContext(),
                            message.getAddress()).addSmileySpans(bt);
                    if (PluginViewFactory.getInstance(getContext()) != null) {
                        string = PluginViewFactory.getInstance(getContext()).addSmileySpans(string);
                    }

                    messageText.setText(string);
                } else
                    messageText.setText(bt);

                if (SenderConfig
                        .isLinkifyEnabled(activity))
                    Linkifier.addLinks(messageText, 31);
            } else
                messageText.setText("");
        } else {
            // MMS Message
            String messgeBody = message.getMessageBody();
            // The body is prefixed with the mms_subject string and a space. An empty body leaves
            // mmsSubjectText with whatever it held before.
            if (TextUtils.isEmpty(messgeBody) == false) {
                if (SenderUtils.getPreferences(getContext()).getBoolean(
                        "pref_popup_smileys", true) == true) {
                    CharSequence string = SmileyManager.getInstanceForTheme(getContext(),
                            message.getAddress()).addSmileySpans(messgeBody);
                    if (PluginViewFactory.getInstance(getContext()) != null) {
                        string = PluginViewFactory.getInstance(getContext()).addSmileySpans(string);
                    }

                    mmsSubjectText.setText(new SpannableStringBuilder(activity
                            .getString(R.string.mms_subject) + " ").append(string));
                } else
                    mmsSubjectText.setText(activity.getString(
                            R.string.mms_subject).toString()
                            + " " + messgeBody);
            }

            // Links are added even when the body was empty, so they apply to whatever text the
            // view currently holds. The mask 3 is passed as given.
            if (SenderConfig
                    .isLinkifyEnabled(activity)) {
                Linkifier.addLinks(mmsSubjectText, 3);

                Linkifier.addPatternLinksToView(
                        mmsSubjectText,
                        Pattern.compile("\\{[0-9\\.\\-]{1,}\\,[0-9\\.\\-]{1,}\\}"),
                        "http://", null,
                        BraceUrlTransformer.getInstance());

                // The phone pattern allows an optional "*..." prefix, an optional "+digits" part
                // and an optional "(digits)" part, then needs at least four characters that start
                // and end with a digit. For example, "+1 (555) 123-4567" matches with all three
                // optional parts filled.
                Linkifier.addPatternLinksToView(
                        mmsSubjectText,
                        Pattern.compile("(\\*[0-9\\- \\.\\\\*]+[0-9])?(\\+[0-9]+[\\- \\.]*)?(\\([0-9]+\\)[\\- \\.]*)?([0-9][0-9\\- \\.][0-9\\- \\.]+[0-9])"),
                        "tel:", Linkifier.phoneFilter,
                        Linkifier.phoneTransformer);

            }

        }

        // INVISIBLE rather than GONE keeps each arrow's space, so the header does not shift when
        // the first or last message is shown.
        if (activity.hasPrevious()) {
            prevButtonImage.setVisibility(View.VISIBLE);
        } else {
            prevButtonImage.setVisibility(View.INVISIBLE);
        }
        if (activity.hasNext()) {
            nextButtonImage.setVisibility(View.VISIBLE);
        } else {
            nextButtonImage.setVisibility(View.INVISIBLE);
        }

        // GSM shows ic_sim1 for slot 1 or 2 and ic_gsm for any other slot. CDMA shows ic_sim2 or
        // ic_cdma by the same slot test, internet shows ic_unread_messages, and any other type
        // hides the indicator. For example, GSM in slot 2 gives ic_sim1.
        int type = message.getNetworkType();
        int slotId = message.getSlotId();
        if (type == SenderConfig.NETWORK_GSM) {
            if (slotId != 1 && slotId != 2) {
                networkIndicator.setImageResource(R.drawable.ic_gsm);
            } else {
                networkIndicator.setImageResource(R.drawable.ic_sim1);
            }
            networkIndicator.setVisibility(View.VISIBLE);
        } else if (type == SenderConfig.NETWORK_CDMA) {
            if (slotId != 1 && slotId != 2) {
                networkIndicator.setImageResource(R.drawable.ic_cdma);
            } else {
                networkIndicator.setImageResource(R.drawable.ic_sim2);
            }
            networkIndicator.setVisibility(View.VISIBLE);
        } else if (type == SenderConfig.NETWORK_INTERNET) {
            networkIndicator.setImageResource(R.drawable.ic_unread_messages);

            networkIndicator.setVisibility(View.VISIBLE);
        } else {
            networkIndicator.setVisibility(View.GONE);
        }

        // Only plain type 0 messages in privacy mode consult the keyguard. Otherwise type 1 hides
        // messageScroll and every other type shows it, which also re-shows it for the attachment
        // branch that hid it above.
        if (activity.isPrivacyMode()
                && message.getMessageType() == 0) {
            refreshKeyguardLayout();
        } else {
            if (message.getMessageType() == 1)
                messageScroll.setVisibility(View.GONE);
            else
                messageScroll.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
        }

        // Set last, after the activity-derived arrow states, from the activity's current page
        // indicator.
        msgCountText.setText(activity.getPageIndicator());

    }

    /**
     * The keyguard helper is initialized with the activity before it is queried. While input is
     * restricted, the body is hidden and the button row shown; otherwise the reverse.
     */
    private void refreshKeyguardLayout() {
        KeyguardUtil.initialize(activity);
        if (KeyguardUtil.inKeyguardRestrictedInputMode()) {
            messageScroll.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            messageScroll.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
        }
    }

    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                         float distanceY) {
    }

    /**
     * A swipe counts only when the horizontal distance is at least 50 and larger than the vertical
     * one. For example, x 300 to 200 with y moving 20 gives dX -100, so switchMessage(true, ...)
     * runs; a rightward swipe passes false.
     */
    public void onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                        float velocityY) {
        // Either event can be null, and then the fling is ignored.
        if (e2 != null && e1 != null) {
            int dX = (int) e2.getX() - (int) e1.getX();
            int adX = Math.abs(dX);
            int adY = Math.abs((int) e2.getY() - (int) e1.getY());
            if (adX >= 50 && adX > adY) {
                if (dX < 0) {
                    activity.switchMessage(true, 10.0F, 320.0F,
                            true);
                } else {
                    activity.switchMessage(false, 10.0F, 320.0F,
                            true);
                }
            }
        }
    }

    // Creates the context menu with options to delete the message or mark it read
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Set the context menu header text as the person's name or phone number
        menu.setHeaderTitle(fromText.getText());
        // Item ids 0 (delete) and 1 (mark as read) are what a selection handler receives; mark as
        // read is offered only while the message is unread.
        menu.add(0, 0, 0, R.string.menu_delete);
        if (!activity.markAsRead) {
            menu.add(0, 1, 1, R.string.menu_mark_as_read);
        }
    }

    /**
     * Compact mode hides the count, the timestamp and the network icon, and shrinks the photo to
     * 32 density-scaled pixels instead of 54. At density 2.0 that is 64 versus 108 pixels. Padding
     * values are raw pixels.
     */
    public void setCompactMode(boolean enabled) {
        if (enabled) {
            activity.applyBackgroundWithFallback();
            msgCountText.setVisibility(GONE);
            timestampText.setVisibility(GONE);
            networkIndicator.setVisibility(GONE);

            fromImage.getLayoutParams().height = (int) (32 * SenderUtils
                    .getDensity());
            fromImage.getLayoutParams().width = (int) (32 * SenderUtils
                    .getDensity());
            fromLayout.setPadding(5, 0, 5, 0);
        } else {
            activity.applyBackground();
            // Only the non-compact branch resets the count size and reapplies the sender font.
            msgCountText
                    .setTextSize(12.0f);
            SenderUtils.applyFont(SenderConfig.getPopupFromFont(getContext()), fromText, getContext());
            msgCountText.setVisibility(View.VISIBLE);
            timestampText.setVisibility(View.VISIBLE);
            networkIndicator.setVisibility(View.VISIBLE);
            if (SenderUtils.isDualSimModel() || SenderUtils.isCdmaGsmModel() || SenderUtils.isWorldPhoneModel()
                    || SenderUtils.isMultiRadioModel()) {
                networkIndicator.setVisibility(View.VISIBLE);
            }

            fromImage.getLayoutParams().height = (int) (54 * SenderUtils
                    .getDensity());
            fromImage.getLayoutParams().width = (int) (54 * SenderUtils
                    .getDensity());

            fromLayout.setPadding(5, 5, 5, 5);
        }
        // The shadow (radius 1, offset 0, -1) is applied in both modes.
        fromText.setShadowLayer(1, 0, -1,
                SenderUtils
                        .getColorByName("popup_title_shadow_color"));
    }

    /**
     * The null checks cover calls made before inflation. Both scroll views are cast to
     * GestureScrollView, so the layout must declare them with that class.
     */
    public void setGesture(GestureDetector gesture) {
        if (messageScroll != null) {
            ((GestureScrollView) messageScroll).setGesture(gesture);
        }

        if (textBodyScroll != null) {
            ((GestureScrollView) textBodyScroll).setGesture(gesture);
        }
    }

    /**
     * The resource id names a string resource whose value is a drawable name, which SenderUtils
     * resolves.
     */
    private Drawable getDrawable(int resId) {
        return SenderUtils.getDrawableByName(getContext().getString(resId));
    }

    /**
     * Styles the divider line and the close button background; the click action was already set in
     * initFromViews.
     */
    private void setupCloseButton() {
        ImageButton closeBut = (ImageButton) findViewById(R.id.CloseImageButton);
        ImageView iv = (ImageView) findViewById(R.id.ImageView2);
        iv.setImageDrawable(getDrawable(R.string.dr_pop_line));
        closeBut.setBackgroundDrawable(getDrawable(R.string.dr_xml_ic_pop_close_bg));
    }

}
