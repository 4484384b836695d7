/*
 * Holds the data of one message for showing in a popup and acting on it. An item is built in one
 * of three ways: from raw fields, which also looks up sender display data; from a message id,
 * which for type 1 loads its fields through MmsMessageInfo; or from a Bundle. toBundle and the
 * Bundle constructor mirror each other over the KEY_ constants, which lets createPopupIntent ship
 * an item as intent extras. markAsRead, delete and createViewIntent branch on isHcMessage, then on
 * isPrivacy, before falling back to SmsMmsHelper, resolving thread and message ids lazily while
 * they are 0.
 */
package com.velrodex.sms;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrodex.im.providers.MsgCountTable;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.RosterCache;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.PrivacyProvider;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.transaction.MmsMessageInfo;
import com.velrodex.sms.ui.EntryActivity;
import com.velrodex.sms.ui.HcPopupActivity;
import com.velrodex.sms.ui.HcPopupActivityEx;
import com.velrodex.sms.ui.privacy.PrivacyEntryActivity;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;
import com.velrodex.sms.util.PrivacyHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class SmsPopupItem {
    /**
     * Each KEY_ constant is this prefix plus a suffix. toBundle and the Bundle constructor must
     * use the same constants, or a field silently reads back as its default.
     */
    private static final String PREFIX = hcautz.getInstance().a1("580F7FE2D8289CF605E15DC0D1F4791DE8BC2795A6EF8F22");
    // Bundle data keys
    public static final String KEY_ADDRESS = PREFIX + hcautz.getInstance().a1("AF627DA4A5D41B517BFAA21F00ED3F2FA3D10F00EB65A73D");
    public static final String KEY_BODY = PREFIX + hcautz.getInstance().a1("07BFF02322590E3E2FC94CEDAADCF8F4DB3A5ED2776059AC");
    public static final String KEY_TIMESTAMP = PREFIX + hcautz.getInstance().a1("A62041D0A283251F265C040188D70855");
    public static final String KEY_ITEM_TYPE = PREFIX + hcautz.getInstance().a1("27069018AB2F3D83429DF3E8B69A3B4B79D5757CBA80C15C");
    public static final String KEY_THREAD_ID = PREFIX + hcautz.getInstance().a1("A62085D0A283251FE3779BE0B9D7DD1E");
    public static final String KEY_CONTACT_NAME = PREFIX + hcautz.getInstance().a1("92EA2E0A2A346D75ABB78602B59697E42767096C8BAB0276");
    public static final String KEY_DISPLAY_NAME = PREFIX + hcautz.getInstance().a1("92EA170A2A346D7584729A44923DF9F59A4FFAA55DAB888D");
    public static final String KEY_PHOTO = PREFIX + hcautz.getInstance().a1("92EA860A2A346D753D556B2520D9E3C34CE5C8BBBAABA992");
    public static final String KEY_MESSAGE_TYPE = PREFIX + hcautz.getInstance().a1("07BF9F2322590E3E697F55C185C6435BAB871CA6FB60EC3E");
    public static final String KEY_MESSAGE_ID = PREFIX + hcautz.getInstance().a1("07BF2E2322590E3E877D1FEB171E97272767096C8B600276");
    public static final String KEY_READ = PREFIX + hcautz.getInstance().a1("E11A36C1804F080D33582DB34EF10837");
    public static final String KEY_RETRY_COUNT = PREFIX + hcautz.getInstance().a1("D6188F6CE937549E7172EBDE854AF1199FE8568D229EA199");
    public static final String KEY_ACCOUNT_ID = PREFIX + hcautz.getInstance().a1("D618CE6CE937549EDA2EB3AB749E6908");
    public static final String KEY_NEEDS_LOOKUP = PREFIX + hcautz.getInstance().a1("92EA400A2A346D754DA2D9D745ABD57F");
    public static final String KEY_FLAGGED = PREFIX + hcautz.getInstance().a1("D618C46CE937549EE770B75D7E9EA7A1");
    public static final String KEY_NETWORK_TYPE = PREFIX + hcautz.getInstance().a1("E11A9FC1804F080DD3F77F84AFEFA525AB871CA6FBF1EC3E");
    public static final String KEY_SLOT_ID = PREFIX + hcautz.getInstance().a1("34939FD1CE7EC623CE1D2BE080EE8397AB871CA6FB26EC3E");

    public static final String KEY_IS_PRIVACY = PREFIX + "EXTRAS_ISPRIVACY";
    /**
     * Private, unlike the other keys, so the jid is only written and read by this class.
     */
    private static final String KEY_JID = PREFIX + hcautz.getInstance().a1("AFAB8310A80B6C8FD83D6B68CBABADAE94924392F692E0354AECCB41EE5C63B5");

    public static final String KEY_IS_IM = PREFIX + hcautz.getInstance().a1("62145ED53B962395AE5097A186BCF3070D6C0F5AF0D1561A");
    public static final String KEY_FORCE_SAVE = PREFIX + hcautz.getInstance().a1("621454D53B9623951712580EFED1EB7D");

    // Data items
    private Context context;
    private String address = null;
    private String body = null;
    private long timestamp = 0;
    /**
     * The Bundle constructor defaults this to 1, not 0, when the key is absent.
     */
    private int itemType = 0;
    private long threadId = 0;
    private String contactName = null;
    private String displayName = null;
    private Bitmap photo = null;
    private int messageType = 0;
    /**
     * Starts true here but reads back as false from a Bundle without the key.
     */
    private boolean read = true;
    private int retryCount = 0;
    private long messageId = 0;
    private String contentLocation = null;
    private String transactionId = null;
    private long expiryTime = 0;
    private boolean needsLookup = false;
    private boolean flagged = false;
    private boolean isPrivacy = false;
    private int networkType = 0;
    /**
     * -1 both here and as the Bundle default.
     */
    private int slotId = -1;
    private boolean forceSave = false;

    // MMS
    private MmsMessageInfo transactionHelper = null;
    private String jid;
    private boolean isIm = false;

    /**
     * Constructor
     *
     * @param threadId  thread id
     * @param messageId message id
     * @param msgType   message type
     */
    public SmsPopupItem(long threadId, long messageId, String msgType) {
        this.threadId = threadId;
        this.messageId = messageId;
        // context is not set, so this form only carries ids and type. "hc" sets networkType to the
        // HC value and leaves messageType 0. Any string other than "hc", "sms" or "mms" changes
        // nothing.
        if ("hc".equals(msgType)) {
            networkType = SenderConfig.NETWORK_TYPE_HC;
        } else if ("sms".equals(msgType)) {
            messageType = 0;
        } else if ("mms".equals(msgType)) {
            messageType = 1;
        }
    }

    public SmsPopupItem(Context context, long messageId, int messageType) {
        this.context = context;
        this.messageId = messageId;
        this.messageType = messageType;
        // Only type 1 loads thread, time, address and body (the subject) from MmsMessageInfo;
        // other types keep just the id. networkType stays 0, so loadDisplayInfo takes the contact
        // branch.
        if (this.messageType == 1) {
            isIm = true;
            transactionHelper = new MmsMessageInfo(this.messageId, this.context, 0, false);
            this.threadId = transactionHelper.getThreadId();
            this.timestamp = transactionHelper.getTimeStamp();
            this.address = transactionHelper.getAddress();
            this.body = transactionHelper.getSubject();

            loadDisplayInfo();

        }
    }

    /**
     * Constructor from Bundle
     *
     * @param context Context context constructing item
     * @param bundle  data bundle to populate with
     */
    public SmsPopupItem(Context context, Bundle bundle,
                        boolean convertFromPduIfNeeded) {
        this.context = context;
        address = bundle.getString(KEY_ADDRESS);
        body = bundle.getString(KEY_BODY);
        timestamp = bundle.getLong(KEY_TIMESTAMP);
        contactName = bundle.getString(KEY_CONTACT_NAME);
        displayName = bundle.getString(KEY_DISPLAY_NAME);
        // The photo arrives as the PNG bytes written by toBundle and is decoded back into a
        // Bitmap.
        byte[] photoByteArray = bundle.getByteArray(KEY_PHOTO);
        if (photoByteArray != null) {
            photo = BitmapFactory.decodeStream(new ByteArrayInputStream(
                    photoByteArray));
        }
        itemType = bundle.getInt(KEY_ITEM_TYPE, 1);
        threadId = bundle.getLong(KEY_THREAD_ID, 0);
        messageType = bundle.getInt(KEY_MESSAGE_TYPE, 0);
        read = bundle.getBoolean(KEY_READ, false);
        retryCount = bundle.getInt(KEY_RETRY_COUNT, 0);
        messageId = bundle.getLong(KEY_MESSAGE_ID, 0);
        needsLookup = bundle.getBoolean(KEY_NEEDS_LOOKUP, false);
        flagged = bundle.getBoolean(KEY_FLAGGED, false);
        isPrivacy = bundle.getBoolean(KEY_IS_PRIVACY, false);
        networkType = bundle.getInt(KEY_NETWORK_TYPE, 0);
        slotId = bundle.getInt(KEY_SLOT_ID, -1);
        jid = bundle.getString(KEY_JID);
        forceSave = bundle.getBoolean(KEY_FORCE_SAVE, false);

        // shouldSave reads forceSave, networkType and body, so this check must stay after those
        // keys are read.
        if (shouldSave() && convertFromPduIfNeeded) {
            transactionHelper = new MmsMessageInfo(messageId, context,
                    networkType);
        }

        isIm = bundle.getBoolean(KEY_IS_IM, false);

        // isIm is read after the first check. When both conditions hold, this second
        // MmsMessageInfo replaces the first.
        if (isIm && convertFromPduIfNeeded) {
            transactionHelper = new MmsMessageInfo(messageId, context,
                    networkType);
        }

    }

    public SmsPopupItem(Context context, String address, String body,
                        long timestamp, int messageType) {
        this.context = context;
        this.address = address;
        this.body = body;
        this.timestamp = timestamp;
        this.messageType = messageType;
        // networkType stays 0 here, so loadDisplayInfo uses the contact branch.
        loadDisplayInfo();
    }

    public SmsPopupItem(Context context, String address, String body,
                        long timestamp, int messageType, int networkType, String jid) {
        this.context = context;
        this.address = address;
        this.body = body;
        this.timestamp = timestamp;
        this.messageType = messageType;
        this.networkType = networkType;
        this.jid = jid;
        // Must follow the assignments of networkType and jid, since loadDisplayInfo branches on
        // the first and uses the second for a group photo.
        loadDisplayInfo();
    }

    /**
     * Constructor
     *
     * @param context     application context
     * @param address     phone number of sender
     * @param body        the item body
     * @param timestamp   message send time
     * @param threadId    message thread id
     * @param itemType    type of item
     * @param messageType SMS or MMS message
     */
    public SmsPopupItem(Context context, String address, String body,
                        long timestamp, long threadId, int itemType, int messageType) {
        this.context = context;
        this.address = address;
        this.body = body;
        this.timestamp = timestamp;
        this.messageType = messageType;

        // The names and photo are fetched here rather than through loadDisplayInfo. The display
        // name lookup takes the badge value found first.
        contactName = SmsMmsHelper.getContactBadge(this.context, this.address);

        displayName = SmsMmsHelper.getContactName(this.context, contactName, this.address);
        photo = SmsMmsHelper.getContactPhoto(this.context, this.address);

        this.itemType = itemType;
        this.threadId = threadId;

        // Must follow the threadId assignment above, because the lookup uses threadId, timestamp
        // and messageType.
        resolveMessageId();

        if (displayName == null) {
            displayName = this.context.getString(R.string.unknown_sender);
        }

    }

    public void setForceSave(boolean forceSave) {
        this.forceSave = forceSave;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public boolean isPrivacy() {
        return isPrivacy;
    }

    public void setPrivacy(boolean isPrivacy) {
        this.isPrivacy = isPrivacy;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setContentLocation(String contentLocation) {
        this.contentLocation = contentLocation;
    }

    public void setTransactionId(String transactionID) {
        this.transactionId = transactionID;
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    public SmsPopupItem(Context context, Bundle bundle) {
        this(context, bundle, false);
    }

    public String getTransactionBody() {
        // Returns an empty string, never null, when no helper exists; getTransactionImage returns
        // null in that case.
        if (transactionHelper != null) {
            return transactionHelper.getBodyText();
        } else {
            return "";
        }
    }

    public Bitmap getTransactionImage() {
        if (transactionHelper != null) {
            return transactionHelper.getThumbnail();
        } else {
            return null;
        }
    }

    public boolean isTransactionPending() {
        // True only when a helper exists and its message type is 0; no helper means false.
        if (transactionHelper != null
                && transactionHelper.getMessageType() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Populate a Bundle object with item data
     *
     * @return bundle of filled data items
     */
    public Bundle toBundle() {
        // context, transactionHelper, contentLocation, transactionId and expiryTime are not
        // written. A round trip therefore rebuilds the helper only when the Bundle constructor's
        // convert flag is set.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ADDRESS, address);
        bundle.putString(KEY_BODY, body);
        bundle.putLong(KEY_TIMESTAMP, timestamp);
        bundle.putString(KEY_CONTACT_NAME, contactName);
        bundle.putString(KEY_DISPLAY_NAME, displayName);
        if (photo != null) {
            ByteArrayOutputStream photoByteArrayOS = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 is ignored. The photo key is omitted
            // when there is no photo, and the Bundle constructor then leaves photo null.
            photo.compress(Bitmap.CompressFormat.PNG, 100, photoByteArrayOS);
            bundle.putByteArray(KEY_PHOTO, photoByteArrayOS.toByteArray());
        }
        bundle.putInt(KEY_ITEM_TYPE, itemType);
        bundle.putLong(KEY_THREAD_ID, threadId);
        bundle.putInt(KEY_MESSAGE_TYPE, messageType);
        bundle.putBoolean(KEY_READ, read);
        bundle.putInt(KEY_RETRY_COUNT, retryCount);
        bundle.putLong(KEY_MESSAGE_ID, messageId);
        bundle.putBoolean(KEY_NEEDS_LOOKUP, needsLookup);
        bundle.putBoolean(KEY_FLAGGED, flagged);
        bundle.putBoolean(KEY_IS_PRIVACY, isPrivacy);
        bundle.putInt(KEY_NETWORK_TYPE, networkType);
        bundle.putInt(KEY_SLOT_ID, slotId);
        bundle.putString(KEY_JID, jid);
        bundle.putBoolean(KEY_IS_IM, isIm);
        bundle.putBoolean(KEY_FORCE_SAVE, forceSave);
        return bundle;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    /*
     * Creates popup intent for this item.
     */
    public Intent createPopupIntent() {
        SharedPreferences prefs = SenderUtils.getDefaultPreferences(context);
        Intent intent;

        // The Ex activity is chosen only when the platform check passes and the
        // popup_over_lock_fix preference, which defaults to SenderConfig's value, is true.
        if (SenderUtils.isPopupOverLockSupported() && prefs.getBoolean("popup_over_lock_fix",
                SenderConfig.DEFAULT_POPUP_OVER_LOCK_FIX)) {
            intent = new Intent(this.context, HcPopupActivityEx.class);
        } else {
            intent = new Intent(this.context, HcPopupActivity.class);
        }

        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

        // Extras are the toBundle output, so the receiving activity can rebuild the item with the
        // Bundle constructor.
        intent.putExtras(toBundle());
        return intent;
    }

    /*
     * Creates intent to be used for viewing the thread represented by this
     * item.
     */
    public Intent createViewIntent() {
        Intent intent = null;
        // HC items open EntryActivity on the thread URI, with address and jid both set to the
        // address, plus isgroup for a group jid. Privacy items open PrivacyEntryActivity, and the
        // rest go through SmsMmsHelper.
        if (isHcMessage()) {
            intent = new Intent(this.context, EntryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(Uri.withAppendedPath(MsgCountTable.CONTENT_URI, Long.toString(threadId)));
            intent.setAction("android.intent.action.VIEW");

            if (!TextUtils.isEmpty(address)) {
                intent.putExtra("address", address);

                if (ImDataHelper.isGroupJid(address)) {
                    intent.putExtra("isgroup", true);
                }
            }
            intent.putExtra("thread_id", threadId);
            intent.putExtra("thread_type", 1);
            intent.putExtra("stockThreadId", (long) 0);
            intent.putExtra("imThreadId", threadId);
            intent.putExtra("stockAddress", "");
            intent.putExtra("jid", address);
        } else {
            if (isPrivacy) {
                intent = new Intent(this.context, PrivacyEntryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setData(Uri.withAppendedPath(PrivacyProvider.THREADS_URI, Long.toString(threadId)));
                intent.setAction("android.intent.action.VIEW");
                intent.putExtra("address", address);

                intent.putExtra("from", "notification");
                intent.putExtra("more", false);
            } else {
                // threadId may still be 0, so it is looked up by address before the intent is
                // built.
                ensureThreadId();
                intent = SmsMmsHelper.buildViewThreadIntent(this.context, threadId, address);
            }
        }

        return intent;
    }

    public void markThreadRead() {
        // Uses threadId as stored, without ensureThreadId.
        SmsMmsHelper.markThreadRead(this.context, threadId);
    }

    /*
     * Marks this item as read in the database
     */
    public void markAsRead() {
        if (isHcMessage()) {
            ImDataHelper.markMessageRead(this.context, messageId);
        } else {
            if (isPrivacy) {
                PrivacyHelper.markAsRead(this.context, messageId);
            } else if (needsLookup) {
                long newId = SmsMmsHelper.findMessageIdByBodyAndThread(
                                this.context, body, address);
                if (newId > 0) {
                    SmsMmsHelper.markMessageRead(this.context, newId,
                            messageType);
                }
            } else {
                // Resolves a missing id first; an id that is still 0 after the lookup is skipped.
                ensureMessageId();
                if (messageId > 0) {
                    SmsMmsHelper.markMessageRead(this.context, messageId,
                            messageType);
                }
            }
        }
    }

    /*
     * Get timestamp of the item
     */
    public long getTimestamp() {
        return timestamp;
    }

    public String getFormattedTime() {
        return SmsMmsHelper.formatThreadDate(this.context, this.timestamp);
    }

    public String getDisplayName() {

        // Caches the unknown-sender string in the field on first use.
        if (displayName == null) {
            this.displayName = this.context.getString(R.string.unknown_sender);
        }
        return displayName;
    }

    public String getMessageBody() {
        String result;
        // For an HC group message, the sender's roster name, taken from jid, is added as a prefix.
        // Name "Ann" and body "hi" give "Ann:hi", and a null body gives "Ann:".
        if (isHcMessage() && ImDataHelper.isGroupJid(this.address)) {
            if (body == null) {
                result = RosterCache.getInstance().getDisplayName(jid) + ":";
            } else {
                result = RosterCache.getInstance().getDisplayName(jid) + ":"
                        + body;
            }
        } else {
            // A null body is replaced with an empty string in the field itself.
            if (body == null) {
                body = "";
            }
            result = body;
        }
        return result;
    }

    public String getSenderPrefix() {
        // Returns the same prefix that getMessageBody adds for HC group messages, and an empty
        // string for all other items.
        if (isHcMessage() && ImDataHelper.isGroupJid(this.address)) {
            return RosterCache.getInstance().getDisplayName(jid) + ":";

        } else {
            return "";
        }
    }

    public long getThreadId() {
        ensureThreadId();
        return threadId;
    }

    public void ensureThreadId() {
        // Looks up by address only while threadId is 0, so a nonzero value set earlier is kept.
        if (threadId == 0) {
            threadId = SmsMmsHelper.findThreadIdByAddress(this.context, address);
        }
    }

    /*
     * Get the Message Type
     *
     * @return 0 for SMS, 1 for MMS
     */
    public int getMessageType() {
        return messageType;
    }

    public boolean isRead() {
        return read;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int count) {
        retryCount = count;
    }

    public void incrementRetryCount() {
        retryCount++;
    }

    public void delete() {
        if (isHcMessage()) {
            // Uses the same three-way branch as markAsRead.
            ImDataHelper.deleteMessageRecord(this.context, messageId);
        } else {
            if (isPrivacy) {
                PrivacyHelper.deleteMessage(this.context, messageId);
            } else if (needsLookup) {
                long newId = SmsMmsHelper.findMessageIdByBodyAndThread(
                                this.context, body, address);
                if (newId > 0) {
                    SmsMmsHelper.deleteMessage(this.context, newId, threadId,
                            messageType);
                }
            } else {
                // getMessageId runs before threadId is read on the next line and may resolve
                // threadId as a side effect, so the delete gets the looked-up thread. The
                // needsLookup branch above passes threadId as stored.
                long msgId = getMessageId();
                if (msgId > 0) {
                    SmsMmsHelper.deleteMessage(this.context, msgId, threadId,
                            messageType);
                }
            }
        }
    }


    public void onCleanup() {
    }

    public void resolveMessageId() {
        // Unlike ensureMessageId, this always overwrites messageId, using threadId, timestamp and
        // messageType.
        messageId = SmsMmsHelper.findMessageId(this.context, threadId,
                        timestamp, messageType);
    }


    public void ensureMessageId() {
        if (messageId == 0) {
            // threadId is resolved first and stored, though the id lookup itself takes body,
            // address and flagged.
            if (threadId == 0) {
                this.ensureThreadId();
            }
            messageId = SmsMmsHelper.findMessageIdByBody(this.context,
                    body, address, flagged);
        }
    }

    public long getMessageId() {
        if (messageId == 0) {
            ensureMessageId();
        }
        return messageId;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Loads the display name and photo of the sender or recipients.
     */
    public void loadDisplayInfo() {


        if (isHcMessage()) {
            // For a group address, the name comes from the group address and the photo from jid.
            // For a one-to-one chat, both come from the address.
            if (ImDataHelper.isGroupJid(address)) {

                RosterCache rCache = RosterCache.getInstance();
                displayName = rCache.getDisplayName(address);
                photo = rCache.getContactBitmap(jid);
            } else {
                RosterCache rCache = RosterCache.getInstance();
                displayName = rCache.getDisplayName(address);
                photo = rCache.getContactBitmap(address);
            }
        } else {

            // The address may list several numbers separated by semicolons. Each is replaced by
            // its contact name when one is found and kept as is otherwise. For "111;222" where
            // only 111 is a known contact named Office, the result is "Office;222".
            String[] arr = address.split(";");
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < arr.length; i++) {
                ContactInfo c = ContactCache.getInstance().findContactInfo(
                                this.context, arr[i]);
                if (c != null) {
                    sb.append(c.name);
                    sb.append(";");
                } else {
                    sb.append(arr[i]);
                    sb.append(";");
                }
            }

            // Drops the separator appended after the last part.
            if (sb.toString().endsWith(";")) {
                displayName = sb.toString()
                        .substring(0, sb.length() - 1);
            } else {
                displayName = sb.toString();
            }

            // The photo lookup uses the full, unsplit address.
            photo = SmsMmsHelper.getContactPhoto(this.context, address);
        }
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public void setMessageId(long msgId) {
        this.messageId = msgId;
    }

    public boolean isHcMessage() {
        return this.networkType == SenderConfig.NETWORK_TYPE_HC;
    }

    public boolean shouldSave() {
        // && binds tighter than ||, so this is true when forceSave is set, or for an HC message
        // whose body SenderUtils.isAttachmentBody accepts.
        return forceSave || isHcMessage() && (SenderUtils.isAttachmentBody(body));
    }

    public int getSlotId() {
        return slotId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** The MMS subject; null for a text message. */
    public String getSubject() {
        return transactionHelper != null ? transactionHelper.getSubject() : null;
    }

    /** True for a multimedia message. */
    public boolean hasAttachment() {
        return transactionHelper != null;
    }


}
