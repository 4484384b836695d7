/*
 * Receives a broadcast about new messages and turns its extras into a RemoteViews card for the
 * lock screen, or clears that card when the unread count is zero. onReceive checks the action,
 * reads the extras, then fills the card in order: avatar, message details, click target, and
 * finally hands it to the KeyguardManager through a method found by reflection. The helpers ending
 * in Reflect call RemoteViews methods by name and print and swallow any failure, while the two
 * keyguard calls swallow failures silently, so a device without those methods shows nothing.
 * mContext, largeText and dataReceived are reset at the start of each onReceive and read by the
 * bind methods.
 */
package com.velrodex.sms.ui;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.android.internal.widget.LockPatternUtils;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class MessagesLockscreen extends BroadcastReceiver {
    public static final String lockScreenTag = hcautz.getInstance().a1("580FECE2D8289CF6A78FFF47C5B9D07E3E4954F5431A158A15D4FD6848AE5A64BB4DA4B191F9832FEACBDFE1D1866BBB8CC2328C91EFE6C3");
    /**
     * Static, so it is shared by every instance; the constructor resets it and onReceive sets it
     * again before use.
     */
    private static boolean showDetails;
    protected static int[] iconIds = null;
    public static final String lockScreenAction = hcautz.getInstance().a1("580F51E2D8289CF64E5A5BC60E7B75CF61245E9DB0FEF40A94B2774B85EFB81A");
    long pendingThreadId = 0;
    boolean dataReceived;
    boolean largeText = false;
    Context mContext = null;

    /**
     * Each construction resets the shared static fields.
     */
    public MessagesLockscreen() {
        showDetails = false;
        iconIds = new int[]{R.drawable.ic_head};

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        dataReceived = false;
        largeText = false;
        // Any other action is ignored, so the extras are read only for the expected action.
        if (lockScreenAction.equalsIgnoreCase(intent.getAction())) {
            KeyguardManager km = (KeyguardManager) mContext.getSystemService(hcautz.getInstance().a1("F66034D640F057AC"));
            RemoteViews av = new RemoteViews(SenderUtils.getAppPackageName(),
                    R.layout.messages_lockscreen);
            final int messageCount = intent.getIntExtra(hcautz.getInstance().a1("6750EE3EABCC78ADF8C765A18206F5FC"), 0);
            final int iconType = intent.getIntExtra(hcautz.getInstance().a1("E51322752FF55EB03B5249077A86F384"), 0);
            // Defaults to -1 when absent, which setClickIntent treats like any non-positive id and
            // opens the conversation list.
            final long threadId = intent.getLongExtra(hcautz.getInstance().a1("B8B5771273D2CAB5AB5060D970762BE2"), -1);
            final String avatarId = intent.getStringExtra(hcautz.getInstance().a1("1697DE4D82FEE071"));
            final long receivedTime = intent.getLongExtra(hcautz.getInstance().a1("71AB2405B5188394"), 0);
            final boolean isMms = intent.getBooleanExtra(hcautz.getInstance().a1("096D0966668EE5D9"), false);
            final String title = intent.getStringExtra(hcautz.getInstance().a1("3D02E046433747DF"));
            final String body = intent.getStringExtra(hcautz.getInstance().a1("58A555A50694090C"));
            final int slideCount = intent.getIntExtra(hcautz.getInstance().a1("BA3AA772905A210E7D72F21869042102"), 0);
            // The value read here is discarded.
            intent.getIntExtra(hcautz.getInstance().a1("5AE643D7494B93E8"), 0);
            final boolean isGroup = intent.getBooleanExtra(hcautz.getInstance().a1("C44610587F1E6B1E73FB571BAE4E82A1"), false);
            // Set just before the test, so on this path the detailed card from bindNotifyData is
            // the one built.
            showDetails = true;
            // A count above zero posts a card, zero removes it, and a negative count does nothing.
            if (messageCount > 0) {
                bindAvatar(av, iconType, avatarId, threadId, isGroup);

                if (showDetails) {
                    bindNotifyData(av, avatarId, iconType, messageCount,
                            receivedTime, isMms, title, body, slideCount);

                } else {
                    bindUnreadSummary(av, messageCount, receivedTime);

                }
                setClickIntent(context, av, threadId);
                // Runs last so the card carries every binding and the click intent made above.
                invokeKeyguardMethod(km, SenderUtils.getAppPackageName(), av);

            } else if (messageCount == 0) {
                clearKeyguardEvents(mContext);

            }

        }

    }

    public void setClickIntent(Context context, RemoteViews av, long threadId) {
        Intent clickIntent = null;

        // A thread id of 0 or -1 opens the list instead of a single conversation.
        if (threadId > 0) {
            clickIntent = new Intent(context, ComposeMessageActivity.class);
            clickIntent.putExtra("thread_id", threadId);
            clickIntent.putExtra("fromLockScreen", true);
        } else {
            clickIntent = new Intent(context, ConversationExList.class);
            clickIntent.setAction("android.intent.action.MAIN");
            clickIntent.putExtra("fromLockScreen", true);
        }
        // Every call uses request code 101 with FLAG_UPDATE_CURRENT, so a new card updates the
        // extras of the existing pending intent instead of creating a second one.
        av.setOnClickPendingIntent(R.id.messages_lockscreen_root,
                PendingIntent.getActivity(context, 101, new Intent(clickIntent),
                        PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private void bindNotifyData(RemoteViews av, String avatarId, int iconType,
                                int messageCount, long receivedTime, boolean isMms, String title,
                                String body, int slideCount) {
        av.setTextViewText(R.id.time_info,
                SenderUtils.formatTime(mContext, receivedTime, "default"));
        // A single message hides the badge with INVISIBLE rather than GONE, so the badge keeps its
        // layout space.
        if (messageCount > 1) {
            int resId = ConversationIntents.getCountIcon(messageCount,
                    R.drawable.icon_blue);
            // When getCountIcon yields a non-positive id, the plain icon_blue drawable is shown
            // instead.
            if (resId > 0) {
                av.setImageViewResource(R.id.unread_count, resId);
            } else {
                av.setImageViewResource(R.id.unread_count, R.drawable.icon_blue);
            }
            av.setViewVisibility(R.id.unread_count, View.VISIBLE);
        } else {
            av.setViewVisibility(R.id.unread_count, View.INVISIBLE);
        }

        av.setTextViewText(R.id.recipient_info, title);
        bindMessageBody(av, isMms, title, body, slideCount);
    }

    private void bindMessageBody(RemoteViews av, boolean isMms, String title,
                                 String body, int slideCount) {
        // For MMS the title and text are combined by buildMessageText; for SMS a null or empty
        // body becomes an empty string.
        if (isMms) {
            buildMessageText(mContext, av, title, body, slideCount);
        } else {
            if (TextUtils.isEmpty(body)) {
                av.setTextViewText(R.id.message_body, "");
            } else {
                av.setTextViewText(R.id.message_body, body);
            }
        }
        // largeText is reset to false in onReceive, so the 15dip size is the one applied on this
        // path.
        if (largeText) {
            setTextSizeReflect(av, R.id.message_body,
                    TypedValue.COMPLEX_UNIT_DIP, 18);
        } else {
            setTextSizeReflect(av, R.id.message_body,
                    TypedValue.COMPLEX_UNIT_DIP, 15);
        }
    }

    /**
     * Builds the MMS text as title then text, each followed by a newline. For example, title "Hi"
     * with empty text gives "Hi\n"; both empty with slideCount 0 give a space plus the slideshow
     * string; both empty with a non-zero slideCount give the no-subject string.
     */
    private void buildMessageText(Context context, RemoteViews av, String title, String text, int slideCount) {
        String msgText = "";

        if (!TextUtils.isEmpty(title)) {
            msgText += title + "\n";
        }
        if (!TextUtils.isEmpty(text)) {
            msgText += text + "\n";
        }

        String slideStr = "";
        // The slideshow label is used only when nothing else was added and slideCount is 0.
        if (TextUtils.isEmpty(msgText) && slideCount == 0) {
            slideStr = mContext.getString(R.string.slideshow);
        }

        if (!TextUtils.isEmpty(slideStr)) {
            msgText += " " + slideStr;
        }
        if (TextUtils.isEmpty(msgText)) {
            msgText = mContext.getString(R.string.no_subject_view);
        }
        av.setTextViewText(R.id.message_body, msgText);
    }

    private void bindAvatar(RemoteViews av, int iconType, String avatarId,
                            long threadId, boolean isGroup) {
        // The returned object is not kept; the call only constructs it.
        getLockPatternUtils(mContext);
        Bitmap b = null;
        Resources res = mContext.getResources();
        // Only a non-group card with iconType 1 shows a picture; group threads and other types
        // hide the avatar view.
        if (iconType == 1 && !isGroup) {
            ContactInfo contactInfo = ContactCache.getInstance().findContactInfo(
                    mContext, avatarId);
            if (contactInfo != null) {
                b = contactInfo.getBitmap();
            }
            // Falls back to the ic_head drawable when the contact is not found or has no bitmap,
            // so the avatar view is never given null.
            setBitmapReflect(av, R.id.noti_popup_avatar, "setImageBitmap", b == null ? BitmapFactory
                    .decodeResource(res, R.drawable.ic_head) : b);
        } else {
            av.setViewVisibility(R.id.noti_popup_avatar, View.GONE);
            // With the avatar gone, the right-hand column gets an 11dp left padding.
            setPaddingReflect(av, R.id.screen_right_layout,
                    SenderUtils.dpToPx(11), 0, 0, 0);

        }


    }

    /**
     * Builds a card that shows a count instead of sender and text; onReceive reaches it only when
     * showDetails is false.
     */
    private void bindUnreadSummary(RemoteViews av, int messageCount,
                                   long receivedTime) {
        getLockPatternUtils(mContext);
        av.setTextViewText(R.id.recipient_info, mContext.getString(R.array.main_drawerlist_item));
        av.setTextViewText(R.id.time_info, ComposeLauncher
                .getFormattedDate(mContext, receivedTime));
        av.setViewVisibility(R.id.unread_count, View.GONE);
        // One message uses a fixed string; more use unread_messages formatted with the count, for
        // example 3.
        if (messageCount == 1) {
            av.setTextViewText(R.id.message_body, mContext.getString(R.string.main_guide_title2));
        } else {
            av.setTextViewText(
                    R.id.message_body,

                    mContext.getString(R.string.unread_messages,
                            messageCount));
        }
        // The summary uses larger sizes than the detailed card: 21, 15 and 15 dip normally, 24, 18
        // and 18 dip with largeText.
        if (largeText) {
            setTextSizeReflect(av, R.id.recipient_info,
                    TypedValue.COMPLEX_UNIT_DIP, 24);
            setTextSizeReflect(av, R.id.time_info,
                    TypedValue.COMPLEX_UNIT_DIP, 18);
            setTextSizeReflect(av, R.id.message_body,
                    TypedValue.COMPLEX_UNIT_DIP, 18);
        } else {
            setTextSizeReflect(av, R.id.recipient_info,
                    TypedValue.COMPLEX_UNIT_DIP, 21);
            setTextSizeReflect(av, R.id.time_info,
                    TypedValue.COMPLEX_UNIT_DIP, 15);
            setTextSizeReflect(av, R.id.message_body,
                    TypedValue.COMPLEX_UNIT_DIP, 15);
        }

    }

    /**
     * Static so the card can be removed without a receiver instance; the package name it passes is
     * not used by the helper.
     */
    public static void clearKeyguardEvents(Context context) {
        KeyguardManager km = (KeyguardManager) context
                .getSystemService(hcautz.getInstance().a1("F66034D640F057AC"));
        callRemoveContextualEvent(km, SenderUtils.getAppPackageName());
    }

    private static void callRemoveContextualEvent(KeyguardManager km,
                                                  String lockScreenTag) {
        try {
            // getDeclaredMethod finds only methods declared on the exact runtime class, not
            // inherited ones, so if the lookup fails the removal silently does nothing.
            Method method = km.getClass().getDeclaredMethod(
                    "removeContextualEvent", String.class);
            // The argument comes from the same hcautz expression that invokeKeyguardMethod passes,
            // not from the lockScreenTag parameter.
            method.invoke(km, hcautz.getInstance().a1("B27C689BB24870AC7A939F7BC79E6482"));
        } catch (Exception e) {

        }

    }

    /**
     * Posts the card through a two-argument KeyguardManager method whose name comes from hcautz;
     * sDocType is not used and any failure is dropped silently.
     */
    private static void invokeKeyguardMethod(KeyguardManager km,
                                             String sDocType, RemoteViews av) {
        try {
            Method method = km.getClass().getDeclaredMethod(hcautz.getInstance().a1("C9642B843FFC167266F9F244FDB6A07778FF9DF8316E0C27"),
                    String.class, RemoteViews.class);
            method.invoke(km, hcautz.getInstance().a1("B27C689BB24870AC7A939F7BC79E6482"), av);
        } catch (Exception e) {

        }

    }

    /**
     * Calls setTextViewTextSize by name; if the lookup or call fails the stack trace is printed
     * and the text keeps its layout size.
     */
    public static void setTextSizeReflect(RemoteViews rv, int viewId,
                                          int unit, float size) {
        try {
            Method method = RemoteViews.class.getDeclaredMethod("setTextViewTextSize",
                    int.class, int.class, float.class);
            method.invoke(rv, viewId, unit, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls RemoteViews.setBitmap, which records that methodName is to be run with the bitmap on
     * the view viewId when the card is applied.
     */
    public void setBitmapReflect(RemoteViews rv, int viewId,
                                 String methodName, Bitmap bitmap) {
        try {
            Method method = RemoteViews.class.getDeclaredMethod("setBitmap",
                    int.class, String.class, Bitmap.class);
            method.invoke(rv, viewId, methodName, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a LockPatternUtils through its Context constructor and returns null if that
     * constructor cannot be found or called.
     */
    public LockPatternUtils getLockPatternUtils(Context context) {
        try {
            LockPatternUtils lockPatternUtils = null;
            Constructor<LockPatternUtils> cc = LockPatternUtils.class
                    .getDeclaredConstructor(Context.class);
            Object object = cc.newInstance(context);
            if (object != null) {
                lockPatternUtils = (LockPatternUtils) object;
                return lockPatternUtils;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Calls setViewPadding by name; on failure the padding from the layout stays.
     */
    public static void setPaddingReflect(RemoteViews rv, int viewId, int left,
                                         int top, int right, int bottom) {
        try {
            Method method = RemoteViews.class.getDeclaredMethod(
                    "setViewPadding", int.class, int.class, int.class,
                    int.class, int.class);
            method.invoke(rv, viewId, left, top, right, bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
