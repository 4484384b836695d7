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

/**
 * The app's store keeps each kind of row under its own path: scheduled SMS and MMS share one
 * table yet each path sees only its own, a row is read back by its id, and a code-cache refresh
 * keeps the codes just synced.
 */
@RunWith(RobolectricTestRunner.class)
public class HcSysProviderTest {
	private ContentResolver resolver;

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(HcSysProvider.class, HcSysProvider.AUTHORITY);
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	private int count(Uri uri, String selection) {
		Cursor c = resolver.query(uri, null, selection, null, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	@Test
	public void scheduledSmsAndMmsKeepTheirOwnRows() {
		ContentValues sms = new ContentValues();
		sms.put(SmsColumns.SCHEDULE_ID, 7);
		sms.put(SmsColumns.DATA, "hello");
		Uri smsUri = resolver.insert(HcSysProvider.SCHEDULE_SMS_URI, sms);
		ContentValues mms = new ContentValues();
		mms.put(SmsColumns.SCHEDULE_ID, 7);
		Uri mmsUri = resolver.insert(HcSysProvider.SCHEDULE_MMS_URI, mms);

		assertEquals(1, count(HcSysProvider.SCHEDULE_SMS_URI, SmsColumns.SCHEDULE_ID + "=7"));
		assertEquals(1, count(HcSysProvider.SCHEDULE_MMS_URI, SmsColumns.SCHEDULE_ID + "=7"));
		Cursor c = resolver.query(smsUri, new String[] { SmsColumns.DATA }, null, null, null);
		c.moveToFirst();
		assertEquals("hello", c.getString(0));
		c.close();

		// an MMS part lives under its message and goes when the message is deleted
		ContentValues part = new ContentValues();
		part.put("ct", "text/plain");
		resolver.insert(Uri.withAppendedPath(mmsUri, "part"), part);
		assertEquals(1, count(Uri.withAppendedPath(mmsUri, "part"), null));
		assertEquals(1, resolver.delete(mmsUri, null, null));
		assertEquals(0, count(Uri.withAppendedPath(mmsUri, "part"), null));
		assertEquals(1, count(HcSysProvider.SCHEDULE_SMS_URI, null));
	}

	@Test
	public void refreshedCodeCacheHoldsTheSyncedCodes() {
		for (String code : new String[] { "a1", "b2" }) {
			ContentValues v = new ContentValues();
			v.put(AttachmentEditor.CODE, code);
			resolver.insert(HcSysProvider.CODES_URI, v);
		}
		assertEquals(2, count(HcSysProvider.CODES_URI, "code not in (select code from ct_cache)"));
		resolver.query(HcSysProvider.CODE_CACHE_REFRESH_URI, null, null, null, null).close();
		assertEquals(2, count(HcSysProvider.CODE_CACHE_URI, null));
		assertEquals(0, count(HcSysProvider.CODES_URI, "code not in (select code from ct_cache)"));
	}

	@Test
	public void activityIsFoundByItsActivityId() {
		ContentValues v = new ContentValues();
		v.put("activity_id", 42);
		v.put("nid", 1);
		v.put("body", "b");
		v.put("title", "t");
		v.put("url01", "");
		v.put("url02", "");
		resolver.insert(HcSysProvider.ACTIVITIES_CONTENT_URI, v);
		assertEquals(1, count(ContentUris.withAppendedId(HcSysProvider.ACTIVITIES_CONTENT_URI, 42), null));
		assertEquals(0, count(ContentUris.withAppendedId(HcSysProvider.ACTIVITIES_CONTENT_URI, 1), null));
	}
}
