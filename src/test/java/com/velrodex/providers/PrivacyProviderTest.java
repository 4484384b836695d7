package com.velrodex.providers;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Each test has a fresh data folder, so the box database is opened again.
        if (PrivacyDatabase.getInstance() != null) {
            PrivacyDatabase.getInstance().setNeedsRecreate(true);
        }
        Robolectric.setupContentProvider(PrivacyProvider.class, PrivacyProvider.AUTHORITY);
        Robolectric.setupContentProvider(PrivacyMmsProvider.class, PrivacyMmsProvider.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private Uri insertSms(String number, String text, long time) {
        ContentValues values = new ContentValues();
        values.put(PrivacyColumns.ADDRESS, number);
        values.put(PrivacyColumns.DATA, text);
        values.put(PrivacyColumns.TYPE, 1);
        values.put(PrivacyColumns.TIMESTAMP, time);
        return resolver.insert(PrivacyProvider.CONTENT_URI, values);
    }

    private int count(Uri uri) {
        Cursor cursor = resolver.query(uri, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    // A private SMS goes into the conversation of its number's contact, which the box list shows.
    @Test
    public void messagesOfOneNumberShareTheirBoxConversation() {
        insertSms("5551234", "first", 1000L);
        insertSms("5551234", "second", 2000L);
        insertSms("5559999", "other", 1500L);

        Cursor threads = resolver.query(PrivacyProvider.THREADS_URI, new String[] { "_id",
                "message_count", "recipient_ids", "read", "snippet" }, null, null, "date desc");
        assertEquals(2, threads.getCount());
        threads.moveToFirst();
        assertEquals(2, threads.getInt(1));
        assertEquals(0, threads.getInt(3));
        assertEquals("second", threads.getString(4));
        long contactId = PrivacyProvider.getOrCreateContactId(PrivacyProvider.open(
                RuntimeEnvironment.getApplication()), "5551234");
        assertEquals(String.valueOf(contactId), threads.getString(2));
        threads.close();
    }

    // Moving a conversation out removes its messages with their MMS parts; once its contact is
    // gone too, the obsolete-threads cleanup drops the empty conversation.
    @Test
    public void movingOutRemovesMessagesPartsAndThenTheEmptyConversation() {
        insertSms("5551234", "text", 1000L);
        Cursor ids = resolver.query(PrivacyProvider.CONTENT_URI,
                new String[] { PrivacyColumns.THREAD_ID }, null, null, null);
        ids.moveToFirst();
        long threadId = ids.getLong(0);
        ids.close();
        ContentValues mms = new ContentValues();
        mms.put(PrivacyColumns.ADDRESS, "5551234");
        mms.put("m_type", 132);
        Uri mmsUri = resolver.insert(PrivacyMmsProvider.INBOX_URI, mms);
        ContentValues part = new ContentValues();
        part.put("ct", "text/plain");
        part.put("text", "hello");
        resolver.insert(Uri.parse(PrivacyMmsProvider.CONTENT_URI + "/"
                + ContentUris.parseId(mmsUri) + "/part"), part);
        assertEquals(2, count(ContentUris.withAppendedId(PrivacyProvider.THREAD_URI, threadId)));
        assertEquals(1, count(PrivacyProvider.PART_CONTENT_URI));

        resolver.delete(ContentUris.withAppendedId(PrivacyProvider.THREAD_URI, threadId), null, null);
        assertEquals(0, count(PrivacyProvider.CONTENT_URI));
        assertEquals(0, count(PrivacyProvider.PART_CONTENT_URI));

        insertSms("5550000", "kept", 3000L);
        resolver.delete(PrivacyProvider.CONTACTS_URI, PrivacyContactColumns.NUMBER + "=?",
                new String[] { "5551234" });
        resolver.delete(PrivacyProvider.OBSOLETE_THREADS_URI, null, null);
        assertEquals(1, count(PrivacyProvider.THREADS_URI));
    }

    // Deleting some messages through the conversations keeps the conversations still holding
    // messages, with their summaries following what is left.
    @Test
    public void deletingSomeMessagesKeepsTheirConversations() {
        insertSms("5551234", "first", 1000L);
        insertSms("5551234", "second", 2000L);
        insertSms("5559999", "other", 1500L);

        resolver.delete(PrivacyProvider.THREADS_URI, PrivacyColumns.DATA + "=?",
                new String[] { "second" });
        Cursor threads = resolver.query(PrivacyProvider.THREADS_URI, new String[] { "snippet" },
                null, null, "date desc");
        assertEquals(2, threads.getCount());
        threads.moveToFirst();
        assertEquals("other", threads.getString(0));
        threads.moveToNext();
        assertEquals("first", threads.getString(0));
        threads.close();
    }

    // Deleting one conversation by its threads/# URI takes its MMS parts along with its messages.
    @Test
    public void deletingOneConversationRemovesItsMmsParts() {
        ContentValues mms = new ContentValues();
        mms.put(PrivacyColumns.ADDRESS, "5551234");
        Uri mmsUri = resolver.insert(PrivacyMmsProvider.INBOX_URI, mms);
        ContentValues part = new ContentValues();
        part.put("ct", "text/plain");
        resolver.insert(Uri.withAppendedPath(mmsUri, "part"), part);
        Cursor ids = resolver.query(mmsUri, new String[] { PrivacyColumns.THREAD_ID }, null, null, null);
        ids.moveToFirst();
        long threadId = ids.getLong(0);
        ids.close();

        resolver.delete(ContentUris.withAppendedId(PrivacyProvider.THREADS_URI, threadId), null, null);
        assertEquals(0, count(PrivacyProvider.CONTENT_URI));
        assertEquals(0, count(PrivacyProvider.PART_CONTENT_URI));
    }
}
