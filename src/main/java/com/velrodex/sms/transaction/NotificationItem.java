package com.velrodex.sms.transaction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.SortedSet;

/**
 * Pending notification entry
 */
public class NotificationItem {

    public Intent intent;
    public String tag;
    public int icon;
    public boolean clickable = true;
    public CharSequence text;
    public long timeStamp;
    public String name;
    public String address;
    public Bitmap avatar = null;
    public int flags;
    public long id = -1;
    public long threadId = -1;
    /**
     * The type of message for this entry
     */
    public int type = 0;

    /**
     * Priority of notification
     */
    public int priority = 1;

    /**
     * address, avatar, id, threadId, type and priority are not set here and keep their defaults
     * until assigned.
     */
    public NotificationItem(Intent intent, String tag, int icon,
            CharSequence text, long timeStamp, String name, int flags) {
        this.intent = intent;
        this.tag = tag;
        this.icon = icon;
        this.text = text;
        this.timeStamp = timeStamp;
        this.name = name;

        this.flags = flags;

    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Passes this item on to the notification code, together with the given set
     * 
     * @param context
     *            application context
     * @param set
     *            set of items shown together, may be null
     */
    public void showSorted(Context context, boolean b, int aWay, int ringInt,
            int ledInt, SortedSet<NotificationItem> set) {
        // Only these fields reach the notification. The flag before ledInt is always false.
        ConversationIntents.showNotification(context, intent, tag, icon, b, text, timeStamp,
                name, aWay, ringInt, false, ledInt, set);
    }

    /**
     * @param context
     *            application context
     */
    public void show(Context context, boolean b, int aWay, int ringInt) {
        // No set is passed, so the item is shown on its own.
        showSorted(context, b, aWay, 0, ringInt, null);
    }

    /**
     * @return the time stamp
     */
    public long getTime() {
        return timeStamp;
    }

}
