/*
 * Carries the data one conversation list row shows: ids, sender and display name, subject,
 * formatted date, read, error and attachment flags, message count, avatar, and IM fields such as
 * the group id. The type field decides how getAddress identifies the row: type 2 returns the
 * recipient id string, type 1 returns a roster contact's phone when the contact cache knows it,
 * and every other case, including a failed type 1 lookup, returns phoneNumber. Only fromAddress
 * and headerView are read and written under the private lock; the other fields have plain
 * unsynchronized accessors.
 */
package com.velrodex.sms.ui;

import android.graphics.Bitmap;

import com.velrodex.im.util.RosterCache;
import com.velrodex.im.util.RosterContact;
import com.velrodex.nextsms.views.ConversationHeaderView;
import com.velrodex.sms.util.ContactCache;

public class ConversationHeader {
    private long id;
    private String fromAddress;
    private String subject;
    private String dateText;
    private boolean read;
    private boolean error;
    private boolean attachment;
    private String phoneNumber;
    /**
     * Stays 0 until setNetworkType is called.
     */
    private int networkType = 0;
    private int messageCount;
    // 0: plain conversation, 1: IM conversation, 2: combined conversation
    private int type = 0;
    private Bitmap avatar;
    private boolean avatarLoaded;
    private String displayName = "";
    private CharSequence snippet = null;
    private long date;
    private long recipientId;
    private long threadId;
    private String recipientIds;
    private String groupId;
    private int messageType;
    /**
     * Guards fromAddress and headerView only.
     */
    private final Object lock = new Object();
    private ConversationHeaderView headerView;

    public ConversationHeader() {
    }

    /**
     * A null subject or dateText becomes "", so getSubject and getDateText do not return null for
     * objects built here; fromAddress is kept as given, null included.
     */
    public ConversationHeader(long id, String fromAddress, String subject,
                              String dateText, boolean read, boolean error, boolean attachment,
                              int messageCount) {
        super();
        this.id = id;
        this.fromAddress = fromAddress;
        this.subject = subject == null ? "" : subject;
        this.dateText = dateText == null ? "" : dateText;
        this.read = read;
        this.error = error;
        this.attachment = attachment;
        this.messageCount = messageCount;
    }

    /**
     * Delegates the shared fields, then records the avatar and whether it counts as already
     * loaded.
     */
    public ConversationHeader(long id, String fromAddress, String subject,
                              String dateText, boolean read, boolean error, boolean attachment,
                              int messageCount, boolean avatarLoaded, Bitmap avatar) {

        this(id, fromAddress, subject, dateText, read, error, attachment, messageCount);

        this.avatarLoaded = avatarLoaded;
        this.avatar = avatar;
    }

    public CharSequence getSnippet() {
        return snippet;
    }

    public void setSnippet(CharSequence snippet) {
        this.snippet = snippet;
    }

    /**
     * True only for type 1; types 0 and 2 both return false.
     */
    public boolean isGroup() {
        return type == 1;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getNetworkType() {
        return networkType;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setNetworkType(int type) {
        networkType = type;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public long getId() {
        return this.id;
    }

    public String getDateText() {
        return this.dateText;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String number) {
        phoneNumber = number;
    }


    /**
     * Taking the lock makes a value written by setFromAddress on another thread visible here.
     */
    public String getFromAddress() {
        synchronized (lock) {
            return this.fromAddress;
        }
    }

    public void setFromAddress(String fromAddress) {
        synchronized (lock) {
            this.fromAddress = fromAddress;
        }
    }

    public void setHeaderView(ConversationHeaderView headerView) {
        synchronized (lock) {
            this.headerView = headerView;
        }
    }

    public String getSubject() {
        return this.subject;
    }

    public boolean isRead() {
        return this.read;
    }

    public boolean hasError() {
        return this.error;
    }

    public boolean hasAttachment() {
        return this.attachment;
    }

    public int getMessageCount() {
        return this.messageCount;
    }

    @Override
    public String toString() {
        // Goes through getFromAddress, so printing also takes the lock.
        return "[ConversationHeader from:" + getFromAddress() + " subject:" + getSubject() + "]";
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(long recipientId) {
        this.recipientId = recipientId;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public String getRecipientIds() {
        return recipientIds;
    }

    public void setRecipientIds(String recipientIds) {
        this.recipientIds = recipientIds;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Example: a type 1 header whose groupId maps to a roster contact with a phone that
     * ContactCache.hasContactInfo accepts returns that contact's getPhoneWithPlus(); a missing
     * contact, no phone or a cache miss falls back to phoneNumber, which can be null.
     */
    public String getAddress() {
        String result = phoneNumber;
        // Type 2 ignores phoneNumber entirely.
        if (type == 2) {
            result = recipientIds;
        } else if (type == 1) {
            RosterContact c = RosterCache.getInstance().getContact(groupId);
            if (c != null && c.hasPhone()) {
                ContactCache manager = ContactCache.getInstance();
                boolean existPhone = manager.hasContactInfo(c.getPhoneWithPlus());
                if (existPhone) {
                    result = c.getPhoneWithPlus();
                }
            }
        }
        return result;
    }
}
