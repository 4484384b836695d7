/*
 * Keeps one shared list of blocked sender addresses and a separate list of blocked conversation
 * thread ids. Both lists are stored through SenderConfig as comma-joined strings passed through
 * ByteCodec, and every method that changes a list saves it right away. Phone numbers match through
 * PhoneNumberUtils.compare, so formatting differences still match, while email-style addresses
 * need an exact, case-sensitive match. purgeStaleThreads asks ComposeLauncher for each thread's
 * recipients and drops threads whose recipients are missing or not blocked.
 */
package com.velrodex.sms.model;

import android.content.Context;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;

import com.velrodex.common.ByteCodec;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.ui.ComposeLauncher;

import java.util.ArrayList;
import java.util.Iterator;

public class BlockedNumbers {
    private ArrayList<String> addresses = new ArrayList<String>();
    /**
     * Filled independently of addresses (addThread and addAddress each touch only one list), so an
     * index here does not line up with one in addresses.
     */
    private ArrayList<Long> threadIds = new ArrayList<Long>();
    public boolean enabled = false;
    private Context mContext;
    private static BlockedNumbers instance = null;

    /**
     * Creates the instance on the first call only; the context passed on later calls is ignored.
     */
    public static BlockedNumbers getInstance(Context c) {
        if (instance == null) {
            instance = new BlockedNumbers(c);
        }

        return instance;
    }

    /**
     * Stores the application context when there is one, so the long-lived singleton does not hold
     * the caller's context; a null context is stored as null.
     */
    private BlockedNumbers(Context c) {
        if ((c != null) && (c.getApplicationContext() != null))
            mContext = c.getApplicationContext();
        else
            mContext = c;
    }

    public void purgeStaleThreads() {
        // Brings the lists in from storage first; this does nothing when addresses is already
        // filled.
        loadFromPreferences();

        // Ids are collected here and removed after the loop, because removing from threadIds while
        // iterating it would throw ConcurrentModificationException.
        ArrayList<Long> unused = new ArrayList<Long>();
        unused.clear();

        if (threadIds != null) {
            for (Long threadId : threadIds) {
                String address = ComposeLauncher.getThreadRecipients(mContext,
                        threadId);

                if (address == null) {
                    unused.add(threadId);
                }

                if (!isBlocked(address))
                    unused.add(threadId);
            }

            for (Long threadId : unused)
                removeThread(threadId);
        }
    }

    /**
     * Reads storage only while the in-memory address list is empty, so later calls never overwrite
     * changes made in memory. Saved strings end with a comma, and String.split drops the trailing
     * empty item, so "123,456," yields two entries.
     */
    public void loadFromPreferences() {
        if ((addresses == null) || (addresses.size() == 0)) {
            String savedAddresses = SenderConfig.getBlockedAddresses(mContext);
            if (!savedAddresses.equalsIgnoreCase("")) {
                savedAddresses = ByteCodec.decode(savedAddresses);
                String[] addressItems = savedAddresses.split(",");
                if (addressItems != null) {
                    addresses.clear();
                    for (String address : addressItems)
                        this.addresses.add(address);
                }

                // Thread ids are only restored when saved addresses exist
                String savedThreadIds = SenderConfig.getBlockedThreadIds(mContext);
                if (!savedThreadIds.equalsIgnoreCase("")) {
                    savedThreadIds = ByteCodec.decode(savedThreadIds);
                    String[] threadItems = savedThreadIds.split(",");
                    if (threadItems != null) {
                        threadIds.clear();
                        // Each item must parse as a long; otherwise NumberFormatException is
                        // thrown and the list is left partly filled.
                        for (String id : threadItems)
                            this.threadIds.add(Long.parseLong(id));
                    }
                }
            }
        }
    }

    /**
     * A new address is added together with the thread id; if an equivalent address is already
     * blocked, only the thread id is added, and only when it is absent. Both lists are saved in
     * either case.
     */
    public void addBlocked(String address, long threadId) {
        if (!isBlocked(address)) {
            addresses.add(address);
            threadIds.add(Long.valueOf(threadId));
        } else if (!threadIds.contains(Long.valueOf(threadId)))
            threadIds.add(threadId);

        SenderConfig.setBlockedAddresses(mContext, serializeAddresses());
        SenderConfig.setBlockedThreadIds(mContext, serializeThreadIds());
    }

    private boolean isBlocked(String address) {
        if (!Telephony.Mms.isEmailAddress(address)) {
            for (String blockedNumber : this.addresses) {
                if (PhoneNumberUtils.compare(address, blockedNumber)) {
                    return true;
                }
            }
            return false;
        }

        return this.addresses.contains(address);
    }

    /**
     * Saves only when the id was not already present.
     */
    public void addThread(long threadId) {
        if (!threadIds.contains(Long.valueOf(threadId))) {
            threadIds.add(Long.valueOf(threadId));
            SenderConfig.setBlockedThreadIds(mContext, serializeThreadIds());
        }
    }

    /**
     * For a phone number, only the first matching entry is removed; the code then drops the thread
     * id, saves both lists and returns without advancing the iterator again. If nothing matches,
     * the iterator runs out and the same steps run.
     */
    public void removeBlocked(String address, long threadId) {
        if (!Telephony.Mms.isEmailAddress(address)) {
            Iterator iterator = this.addresses.iterator();

            while (true) {
                if (iterator.hasNext()) {
                    String blockedNumber = (String) iterator.next();
                    if (!(PhoneNumberUtils.compare(address, blockedNumber)))
                        continue;
                    this.addresses.remove(blockedNumber);
                }

                this.threadIds.remove(Long.valueOf(threadId));

                SenderConfig.setBlockedAddresses(mContext, serializeAddresses());
                SenderConfig.setBlockedThreadIds(mContext, serializeThreadIds());
                return;
            }
        } else if (this.addresses.contains(address)) {
            this.addresses.remove(address);
        }

        this.threadIds.remove(Long.valueOf(threadId));

        SenderConfig.setBlockedAddresses(mContext, serializeAddresses());
        SenderConfig.setBlockedThreadIds(mContext, serializeThreadIds());
    }

    /**
     * -1 clears every blocked thread id; any other id is removed if present. The list is saved in
     * all cases.
     */
    public void removeThread(long threadId) {
        if (threadId == -1L)
            this.threadIds.clear();
        else if (this.threadIds.contains(Long.valueOf(threadId))) {
            this.threadIds.remove(Long.valueOf(threadId));
        }

        SenderConfig.setBlockedThreadIds(mContext, serializeThreadIds());
    }

    public boolean containsThread(long threadId) {
        return this.threadIds.contains(Long.valueOf(threadId));
    }

    /**
     * Checks only the in-memory list, so nothing reads as blocked until loadFromPreferences or an
     * add has filled it.
     */
    public boolean isAddressBlocked(String address) {
        if (!Telephony.Mms.isEmailAddress(address)) {
            for (String blockedNumber : this.addresses) {
                if (PhoneNumberUtils.compare(address, blockedNumber)) {
                    return true;
                }
            }
            return false;
        }

        return this.addresses.contains(address);
    }

    /**
     * Appends a comma after every entry, including the last, then encodes: ["123", "456"] becomes
     * "123,456," before ByteCodec.encode. loadFromPreferences reverses this format.
     */
    public String serializeAddresses() {
        String result = "";
        for (int i = 0; i < this.addresses.size(); ++i) {
            result = result + this.addresses.get(i);
            result = result + ",";
        }

        result = ByteCodec.encode(result);
        return result;
    }

    public String serializeThreadIds() {
        String result = "";

        for (int i = 0; i < this.threadIds.size(); ++i) {
            result = result + String.valueOf(this.threadIds.get(i));
            result = result + ",";
        }

        result = ByteCodec.encode(result);
        return result;
    }

    /**
     * Unencoded join with no trailing comma: [4, 9] gives "4,9", and an empty list gives "".
     */
    public String joinThreadIds() {
        String result = "";

        for (int i = 0; i < this.threadIds.size(); ++i) {
            result = result
                    + Long.toString(this.threadIds.get(i).longValue());
            result = result + ",";
        }

        if ("".equalsIgnoreCase(result)) {
            result = "";
        } else {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    /**
     * Returns the live list, so changes made by the caller affect this instance but are not saved
     * until a saving method runs.
     */
    public ArrayList<String> getAddresses() {
        return this.addresses;
    }

    /**
     * Adds only when no equivalent address is already blocked, but saves either way.
     */
    public void addAddress(String address) {
        if (!isBlocked(address))
            this.addresses.add(address);

        SenderConfig.setBlockedAddresses(mContext, serializeAddresses());
    }

    /**
     * Works like removeBlocked but leaves the thread ids alone.
     */
    public void remove(String address) {
        if (!Telephony.Mms.isEmailAddress(address)) {
            Iterator iterator = this.addresses.iterator();

            while (true) {
                if (iterator.hasNext()) {
                    String blockedNumber = (String) iterator.next();
                    if (!(PhoneNumberUtils.compare(address, blockedNumber)))
                        continue;
                    this.addresses.remove(blockedNumber);
                }
                SenderConfig.setBlockedAddresses(mContext, serializeAddresses());
                return;
            }
        } else if (this.addresses.contains(address)) {
            this.addresses.remove(address);
        }

        SenderConfig.setBlockedAddresses(mContext, serializeAddresses());
    }
}
