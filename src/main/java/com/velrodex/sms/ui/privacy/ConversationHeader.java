package com.velrodex.sms.ui.privacy;

import android.graphics.Bitmap;

/**
 * Summary of one conversation for the list. After the full constructor, subject and snippet are
 * never null. draft stays null until it is set.
 */
public class ConversationHeader{

    private long threadId; // Thread ID

    private Bitmap thumbnail; // thumbnail
    private String fromAddress; // "From" address
    private String subject; // Subject
    private String snippet; // Message Snippet
    private String draft; // Draft
    private boolean read; // Read?
    private boolean error; // Error?
    private boolean locked;
    private int flags;
    private boolean attachmentFlag;

    /**
     * The full constructor does not take this value, so it stays 0 until setUnreadCount is called.
     */
    private int unreadCount  = 0;

    /**
     * Only getFromAddress reads under this lock; every other field is read without it.
     */
    private final Object lock = new Object();

    /**
     * Leaves every string null and threadId at 0.
     */
    public ConversationHeader() {
    }


    public ConversationHeader(long threadId, String fromAddress, String subject, String snippet,
                    boolean read, boolean hasError, boolean locked, int flags, boolean attachmentFlag, Bitmap b) {
        this.threadId = threadId;
        this.fromAddress = fromAddress;
        this.subject = subject != null ? subject : "";
        this.snippet =snippet != null ? snippet : "";
        this.read = read;
        this.error = hasError;
        this.locked = locked;
        this.flags = flags;
        this.attachmentFlag = attachmentFlag;
        this.thumbnail = b;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public long getThreadId() {
        return threadId;
    }

    /**
     * @return the snippet
     */
    public String getSnippet() {
        return snippet;
    }


    /**
     * @return the draft
     */
    public String getDraft() {
        return draft;
    }

    /**
     * @param d the draft to set
     */
    public void setDraft(String d) {
        draft = d;
    }


    /**
     * @return the fromAddress
     */
    public String getFromAddress() {
        synchronized (lock) {
            return fromAddress;
        }
    }

    /**
     * @return the subject
     */
    public String getSubject() {
        return subject;
    }

    public  boolean isRead() {
        return read;
    }

    /**
     * @return the hasError
     */
    public  boolean hasError() {
        return error;
    }

    public  boolean isLocked() {
        return locked;
    }

    public  int getFlags() {
        return flags;
    }

    @Override
    public String toString() {
        // The address may print as null when the empty constructor was used.
        return "[ConversationHeader from:" + getFromAddress() + " subject:" + getSubject() + "]";
    }


}
