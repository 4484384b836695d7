package com.velrodex.nextsms.views;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

/**
 * The recipient lookups: phone numbers first, e-mail addresses second.
 */
class TextUtil {
    private static final QueryHelper PHONE_QUERY = new QueryHelper(Phone.CONTENT_URI, new String[] {
            Contacts.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.LABEL, Phone.CONTACT_ID, Phone._ID }) {
        CharSequence getLabel(Context context, int type, String label) {
            return Phone.getTypeLabel(context.getResources(), type, label);
        }
    };

    private static final QueryHelper EMAIL_QUERY = new QueryHelper(Email.CONTENT_URI, new String[] {
            Contacts.DISPLAY_NAME, Email.ADDRESS, Email.TYPE, Email.LABEL, Email.CONTACT_ID, Email._ID }) {
        CharSequence getLabel(Context context, int type, String label) {
            return Email.getTypeLabel(context.getResources(), type, label);
        }
    };

    static QueryHelper getPrimaryQueryHelper() {
        return PHONE_QUERY;
    }

    static QueryHelper getSecondaryQueryHelper() {
        return EMAIL_QUERY;
    }
}
