package com.velrodex.sms.ui;

import android.provider.Telephony.Mms;
import android.telephony.PhoneNumberUtils;
import android.text.Annotation;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.velrodex.nextsms.views.Recipient;

import java.util.Locale;

/**
 * One recipient as the compose screen holds it: contact ids, name, number label, address and
 * whether it goes as BCC.
 */
public class ContactItem {
    public long personId = -1L;
    public long contactId = -1L;
    public long pid;
    public String name;
    public String label;
    public String address;
    public boolean bcc;
    public String sortKey;

    public static ContactItem fromRecipient(Recipient recipient) {
        ContactItem item = new ContactItem();
        item.name = recipient.getDisplayName();
        item.label = recipient.getLabel();
        item.address = recipient.getAddress();
        item.contactId = recipient.getContactId();
        item.personId = Recipient.isSpecialId(item.contactId) ? -1L : item.contactId;
        item.sortKey = makeSortKey(item.name, item.address);
        return item;
    }

    public ContactItem copy() {
        ContactItem item = new ContactItem();
        item.personId = personId;
        item.contactId = contactId;
        item.pid = pid;
        item.name = name;
        item.label = label;
        item.address = address;
        item.bcc = bcc;
        item.sortKey = sortKey;
        return item;
    }

    /**
     * "Name <address>" (or the address alone) carrying the annotations that RecipientsEditor reads
     * back: person_id, name, label, bcc and number.
     */
    public CharSequence toToken() {
        String text = TextUtils.isEmpty(name) || name.equals(address) ? address : name + " <" + address + ">";
        SpannableString token = new SpannableString(text);
        int end = token.length();
        if (personId > 0) {
            token.setSpan(new Annotation("person_id", String.valueOf(personId)), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (name != null) {
            token.setSpan(new Annotation("name", name), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (label != null) {
            token.setSpan(new Annotation("label", label), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        token.setSpan(new Annotation("number", address), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        token.setSpan(new Annotation("bcc", String.valueOf(bcc)), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return token;
    }

    /** A phone number that SMS can reach, or an e-mail address. */
    public static boolean isValidAddress(String address) {
        return !TextUtils.isEmpty(address)
                && (PhoneNumberUtils.isWellFormedSmsAddress(address) || Mms.isEmailAddress(address));
    }

    /** An e-mail address, which only MMS can reach. */
    public static boolean isMmsAddress(String address) {
        return !TextUtils.isEmpty(address) && Mms.isEmailAddress(address.trim());
    }

    public static String makeSortKey(String name, String address) {
        String key = TextUtils.isEmpty(name) ? address : name;
        return key == null ? "" : key.toLowerCase(Locale.getDefault());
    }
}
