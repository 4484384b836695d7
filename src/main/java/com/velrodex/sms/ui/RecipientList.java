/*
 * Splits message recipients into valid and invalid lists using ContactItem.isValidAddress, and
 * turns the valid ones into address arrays and strings. fromString parses a semicolon-separated
 * string in which a "%bcc%" prefix marks a blind-copy entry, and looks up each entry's name and
 * number in ContactCache. toSeparatedString writes the same format back from the valid list.
 * Counts, iteration and the address getters use valid recipients only; invalid ones are reached
 * through invalidCount, hasInvalidRecipients and getInvalidAddressesString.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.provider.Telephony;
import android.text.TextUtils;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list of the recipients of a message.
 */
public class RecipientList {

    /**
     * Valid entries are stored as recipient.copy(); invalid ones are stored as the object passed
     * in.
     */
    private final ArrayList<ContactItem> validRecipients;
    private final ArrayList<ContactItem> invalidRecipients;

    public RecipientList() {
        this.validRecipients = new ArrayList<>();
        this.invalidRecipients = new ArrayList<>();
    }

    public int size() {
        return this.validRecipients.size();
    }

    public int invalidCount() {
        return this.invalidRecipients.size();
    }

    public void addRecipient(ContactItem recipient) {

        // A leading "*82" is cut off before validation, so "*825551234" is checked and stored as
        // "5551234". This edits the caller's item in place.
        if (recipient.address.startsWith("*82")) {
            recipient.address = recipient.address.substring(3);
        }

        if (recipient != null && ContactItem.isValidAddress(recipient.address)) {
            this.validRecipients.add(recipient.copy());
        } else {
            this.invalidRecipients.add(recipient);
        }
    }

    /**
     * Iterates over valid recipients only.
     */
    public Iterator<ContactItem> iterator() {
        return this.validRecipients.iterator();
    }

    /**
     * Returns an empty list when recipients is null or empty.
     */
    public static RecipientList fromString(String recipients, Context context) {
        RecipientList rl = new RecipientList();

        ContactCache cache = ContactCache.getInstance();
        if (!TextUtils.isEmpty(recipients)) {
            // Java's split drops trailing empty pieces, so "a;b;" yields two entries.
            String[] data = recipients.split(";");
            for (String receipt : data) {
                ContactItem ci = new ContactItem();

                if (receipt.startsWith("%bcc%")) {
                    ci.bcc = true;
                    receipt = receipt.substring(5);
                }

                ContactInfo info = cache.findContactInfo(context, receipt);
                ci.pid = info.pid;
                // fall back when the contact has no name

                if (TextUtils.isEmpty(info.name)) {
                    // With no contact name, ComposeLauncher.isNumberBlocked chooses between the
                    // messagelist_sender_self string and the bare phone number as the display
                    // name.
                    if (ComposeLauncher.isNumberBlocked(info.phone, context)) {
                        ci.name = context.getString(R.string.messagelist_sender_self);
                    } else {
                        ci.name = info.phone;
                    }
                } else {
                    ci.name = info.name;
                }

                // Email entries keep the raw text as the address and replace the name chosen above
                // with the cache's display name. Other entries use the cached phone, or "" if
                // there is none, as the address and the contact's email as the label.
                if (Telephony.Mms.isEmailAddress(receipt)) {
                    ci.address = receipt;
                    ci.name = cache.resolveDisplayName(context, receipt);
                } else {
                    ci.label = info.email;
                    ci.address = info.phone == null ? "" : info.phone;
                }

                // The sort key is built only after name and address are final.
                ci.sortKey = ContactItem.makeSortKey(ci.name, ci.address);
                rl.addRecipient(ci.copy());
            }
        }

        return rl;
    }

    /**
     * Builds the To list: skips Bcc entries and empty addresses and keeps list order.
     */
    public String[] getToAddresses() {
        ArrayList<String> to = new ArrayList<>();
        int l = validRecipients.size();
        for (int i = 0; i < l; i++) {
            ContactItem item = validRecipients.get(i);
            if (item.bcc || TextUtils.isEmpty(item.address)) {
                continue;
            } else {
                to.add(item.address);
            }
        }

        return to.toArray(new String[to.size()]);
    }

    public boolean hasBcc() {
        int l = validRecipients.size();
        for (int i = 0; i < l; i++) {
            if (validRecipients.get(i).bcc) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false without checking when SenderUtils.skipsExternalEmailCheck is true. Otherwise
     * any valid email address that does not contain "my.messaging.example" counts.
     */
    public boolean hasExternalEmail() {
        if (SenderUtils.skipsExternalEmailCheck()) {
            return false;
        }
        int l = validRecipients.size();
        for (int i = 0; i < l; i++) {
            if (!validRecipients.get(i).address.contains("my.messaging.example")) {
                if (Telephony.Mms.isEmailAddress(validRecipients.get(i).address)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasEmailAddress() {
        int l = validRecipients.size();
        for (int i = 0; i < l; i++) {
            if (Telephony.Mms.isEmailAddress(validRecipients.get(i).address)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counterpart of getToAddresses: returns only Bcc entries with a non-empty address.
     */
    public String[] getBccAddresses() {
        ArrayList<String> to = new ArrayList<>();
        int l = validRecipients.size();
        for (int i = 0; i < l; i++) {
            ContactItem item = validRecipients.get(i);
            if (item.bcc && !TextUtils.isEmpty(item.address)) {
                to.add(item.address);
            }
        }

        return to.toArray(new String[to.size()]);
    }

    /**
     * Unlike the To and Bcc getters, this includes every valid address, including Bcc and empty
     * ones.
     */
    public String[] getAllAddresses() {
        int size = this.validRecipients.size();
        ArrayList<String> addresses = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            addresses.add(this.validRecipients.get(i).address);
        }
        return addresses.toArray(new String[addresses.size()]);

    }

    /**
     * Produces the format fromString parses: entries joined by ';', each Bcc address prefixed with
     * "%bcc%". For To "a" and Bcc "b" the result is "a;%bcc%b".
     */
    public String toSeparatedString() {
        StringBuilder sb = new StringBuilder();
        int l = validRecipients.size();
        for (int i = 0; i < l; i++) {
            if (i != 0) {
                sb.append(";");
            }

            ContactItem item = validRecipients.get(i);
            if (item.bcc) {
                sb.append("%bcc%");
            }
            sb.append(item.address);
        }

        return sb.toString();
    }

    public boolean hasInvalidRecipients() {
        return !invalidRecipients.isEmpty();
    }

    public boolean hasValidRecipients() {
        return !validRecipients.isEmpty();
    }

    /**
     * Joins with ',' instead of ';', so the result is not in the format fromString parses.
     */
    public String getInvalidAddressesString() {
        StringBuilder sb = new StringBuilder();

        int l = invalidRecipients.size();
        for (int i = 0; i < l; i++) {
            if (i != 0) {
                sb.append(",");
            }

            ContactItem item = invalidRecipients.get(i);
            if (item.bcc) {
                sb.append("%bcc%");
            }
            sb.append(item.address);
        }

        return sb.toString();
    }

    /**
     * Builds "a;b;" and then drops the last character, so To addresses "a" and "b" give "a;b". Bcc
     * entries are left out, and with no To addresses the result stays empty.
     */
    public String toAddressString() {
        String[] tos = getToAddresses();
        String addresses = "";
        for (int i = 0; i < tos.length; i++) {
            addresses = addresses + tos[i] + ";";
        }
        if (addresses.length() > 1) {
            addresses = addresses.substring(0, addresses.length() - 1);
        }
        return addresses;
    }

}//end class
