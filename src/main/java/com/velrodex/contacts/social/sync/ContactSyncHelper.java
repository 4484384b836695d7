/*
 * Links social-network friends to device contacts and moves photos between them through the
 * Contacts provider. matchContactsToFriends walks every contact row, pairs a contact with the
 * first still-unlinked friend whose name is exactly equal, stores the contact id and loads that
 * contact's photo via loadContactPhoto. setContactPhoto writes a bitmap into a contact:
 * findRawContactUri resolves the contact id to one raw contact, then that raw contact's photo data
 * row is updated, or a new one is inserted. The class holds no state, and each method takes a
 * Context only to reach its ContentResolver.
 */
package com.velrodex.contacts.social.sync;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

public class ContactSyncHelper {

    /**
     * Matching is by exact, case-sensitive name, and a contact goes to the first unlinked friend
     * in list order; a second contact with the same name then links the next unlinked friend.
     * Friends that already hold a contact id are skipped, so a repeated call only fills gaps, and
     * contacts without a display name are ignored.
     */
    public static void matchContactsToFriends(ArrayList<Friend> friendList, Context context) {
        Cursor phones = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // A null projection returns every column of the contacts table, but only _ID and
            // DISPLAY_NAME are read below.
            phones = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (phones == null) {
                Log.e("ContactHandler", "Could not find contacts...?");
                return;
            }
            while (phones.moveToNext()) {
                String name = null;
                String contactId = null;

                int idIndex = phones.getColumnIndex(ContactsContract.Contacts._ID);
                // getColumnIndex returns -1 when the column is absent, which leaves contactId
                // null.
                if (idIndex != -1) {
                    contactId = phones.getString(idIndex);
                }
                int displayNameIndex = phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                if (displayNameIndex != -1) {
                    name = phones.getString(displayNameIndex);
                }

                if (name != null) {
                    for (Friend friend : friendList) {
                        if (!friend.hasContactId()) {
                            if (friend.getName().equals(name)) {
                                friend.setContactId(contactId);
                                // A null photo is not passed on, so a contact without a photo
                                // leaves the friend's current contact photo in place.
                                Bitmap bm = loadContactPhoto(context, contactId);
                                if (bm != null) {
                                    friend.setContactPhoto(bm);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } finally {
            // Closing in finally releases the cursor even when a name comparison or a photo decode
            // throws.
            if (phones != null) {
                phones.close();
            }
        }
    }

    /**
     * Unlike matchContactsToFriends, this passes a null result straight through, so a contact
     * without a photo clears the friend's contact photo; the friend must already hold a contact id
     * that parses as a long.
     */
    public static void loadFriendPhoto(Friend friend, Context context) {
        friend.setContactPhoto(loadContactPhoto(context, friend.getContactId()));
    }

    /**
     * Returns the URI of the first raw contact whose CONTACT_ID equals contactId, or null when
     * none belongs to it; when several raw contacts are aggregated, the provider's row order
     * decides which one is returned.
     */
    public static Uri findRawContactUri(Context context, String contactId) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        Uri rawContactUri = null;
        try {
            c = cr.query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[]{BaseColumns._ID}, ContactsContract.RawContacts.CONTACT_ID + " = ?",
                    new String[]{String.valueOf(contactId)}, null);

            // On a fresh cursor, isAfterLast is true only when it has no rows, so this tests for a
            // non-empty result before moving to the first row.
            if (!c.isAfterLast()) {
                c.moveToFirst();
                // Example: a raw contact with _ID 42 yields RawContacts.CONTENT_URI with the path
                // segment 42 appended.
                rawContactUri = ContactsContract.RawContacts.CONTENT_URI.buildUpon().appendPath(c.getLong(0) + "").build();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rawContactUri;
    }

    /**
     * Writes bm as the super-primary photo of the contact's raw contact, updating an existing
     * photo data row rather than adding a second one; when no raw contact exists, it logs and
     * returns without writing.
     */
    public static void setContactPhoto(Context context, String contactId, Bitmap bm) {
        ContentResolver cr = context.getContentResolver();
        Uri rawContactUri = findRawContactUri(context, contactId);
        if (rawContactUri == null) {
            Log.e("rawContactUri", "is null");
            return;
        }
        ContentValues values = new ContentValues();
        // Stays -1 when the query finds no photo row, which selects the insert branch below.
        int photoRow = -1;
        // Selects this raw contact's data rows whose MIME type is the photo item type; the id
        // comes from the numeric URI path segment.
        String where = ContactsContract.Data.RAW_CONTACT_ID + " == " +
                ContentUris.parseId(rawContactUri) + " AND " + ContactsContract.Data.MIMETYPE +
                "=='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
        Cursor cursor = null;
        try {
            cursor = cr.query(ContactsContract.Data.CONTENT_URI, null, where, null, null);
            int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
            if (cursor.moveToFirst()) {
                photoRow = cursor.getInt(idIdx);
            }
            // Closed before the write; the finally block covers exceptions thrown before this
            // point.
            cursor.close();

            values.put(ContactsContract.Data.RAW_CONTACT_ID, ContentUris.parseId(rawContactUri));
            // Marks the photo as the default for the aggregated contact, not just for this raw
            // contact.
            values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
            values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, PictureUtil.bitmapToBytes(bm));
            values.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);

            if (photoRow >= 0) {
                cr.update(ContactsContract.Data.CONTENT_URI, values, "_id = " + photoRow, null);
            } else {
                cr.insert(ContactsContract.Data.CONTENT_URI, values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Opens the contact's photo stream and decodes it, returning null when the contact has no
     * photo; Long.parseLong throws when contactId is not a number.
     */
    public static Bitmap loadContactPhoto(Context context, String contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
        InputStream photo_stream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
        if (photo_stream == null)
            return null;
        return BitmapFactory.decodeStream(photo_stream);
    }
}
