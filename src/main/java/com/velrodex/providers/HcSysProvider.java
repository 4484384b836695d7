package com.velrodex.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The app's own store (SysDbHelper's hcsysdb): contact groups and their members, service notices,
 * activities, scheduled tasks with their SMS and MMS (and MMS parts and addresses), the received
 * timestamps and the contact code cache. Each path is one table; a trailing id selects one row.
 */
public class HcSysProvider extends ContentProvider {

	public static final String AUTHORITY = "com.velrodex.providers.HcSysProvider";
	private static final String BASE = "content://" + AUTHORITY + "/";

	public static final Uri CONTENT_URI = Uri.parse(BASE + "records");
	public static final Uri CONTENT_URI_GROUP = Uri.parse(BASE + "groups");
	public static final Uri GROUPS_CONTENT_URI = CONTENT_URI_GROUP;
	public static final Uri SYS_GROUPS_URI = CONTENT_URI_GROUP;
	public static final Uri CONTENT_URI_MEMBER = Uri.parse(BASE + "members");
	public static final Uri MEMBERS_CONTENT_URI = CONTENT_URI_MEMBER;
	public static final Uri SYS_MEMBERS_URI = CONTENT_URI_MEMBER;
	public static final Uri SYS_NOTICE_URI = Uri.parse(BASE + "notices");
	public static final Uri NOTIFY_CONTENT_URI = SYS_NOTICE_URI;
	public static final Uri SERVICE_CLICK_URI = SYS_NOTICE_URI;
	public static final Uri ACTIVITY_URI = Uri.parse(BASE + "activities");
	public static final Uri ACTIVITIES_CONTENT_URI = ACTIVITY_URI;
	public static final Uri SCHEDULE_TASK_URI = Uri.parse(BASE + "schedules");
	public static final Uri CONTENT_TASK = SCHEDULE_TASK_URI;
	public static final Uri SCHEDULE_URI = SCHEDULE_TASK_URI;
	public static final Uri SCHEDULE_CONTENT_URI = SCHEDULE_TASK_URI;
	public static final Uri TASK_URI = SCHEDULE_TASK_URI;
	public static final Uri SCHEDULE_SMS_URI = Uri.parse(BASE + "sms");
	public static final Uri SMS_CONTENT_URI = SCHEDULE_SMS_URI;
	public static final Uri SCHEDULE_MMS_URI = Uri.parse(BASE + "mms");
	public static final Uri MMS_CONTENT_URI = SCHEDULE_MMS_URI;
	public static final Uri DRAFT_CONTENT_URI = SCHEDULE_MMS_URI;
	public static final Uri CODES_URI = Uri.parse(BASE + "codes");
	public static final Uri CODE_CACHE_URI = Uri.parse(BASE + "code_cache");
	public static final Uri CODE_CACHE_REFRESH_URI = Uri.parse(BASE + "code_cache/refresh");

	private static final int RECORDS = 1, GROUPS = 2, MEMBERS = 3, NOTICES = 4, ACTIVITIES = 5,
			SCHEDULES = 6, SMS = 7, MMS = 8, MMS_PART = 9, MMS_ADDR = 10, PART = 11, CODES = 12,
			CODE_CACHE = 13, CODE_CACHE_REFRESH = 14;
	private static final int ITEM = 100;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		String[] paths = { "records", "groups", "members", "notices", "activities", "schedules",
				"sms", "mms" };
		for (int i = 0; i < paths.length; i++) {
			MATCHER.addURI(AUTHORITY, paths[i], i + 1);
			MATCHER.addURI(AUTHORITY, paths[i] + "/#", ITEM + i + 1);
		}
		MATCHER.addURI(AUTHORITY, "mms/#/part", MMS_PART);
		MATCHER.addURI(AUTHORITY, "mms/#/addr", MMS_ADDR);
		MATCHER.addURI(AUTHORITY, "mms/part/#", ITEM + PART);
		MATCHER.addURI(AUTHORITY, "codes", CODES);
		MATCHER.addURI(AUTHORITY, "code_cache", CODE_CACHE);
		MATCHER.addURI(AUTHORITY, "code_cache/refresh", CODE_CACHE_REFRESH);
	}

	private SysDbHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = SysDbHelper.getInstance(getContext());
		return true;
	}

	/** The table of a path and the selection that narrows it to the uri's rows. */
	private static final class Target {
		String table;
		String where;
		String[] args = new String[0];
		String messageType;
	}

	private static Target target(Uri uri) {
		int match = MATCHER.match(uri);
		if (match < 0) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Target t = new Target();
		int kind = match > ITEM ? match - ITEM : match;
		switch (kind) {
		case RECORDS:
			t.table = "received_timestamp";
			break;
		case GROUPS:
			t.table = "groups";
			break;
		case MEMBERS:
			t.table = "group_members";
			break;
		case NOTICES:
			t.table = "service_msg_notify_table";
			break;
		case ACTIVITIES:
			t.table = "sy_activity";
			break;
		case SCHEDULES:
			t.table = "schedules";
			break;
		case SMS:
			t.table = "messages";
			t.messageType = "0";
			break;
		case MMS:
			t.table = "messages";
			t.messageType = "1";
			break;
		case MMS_PART:
			t.table = "part";
			t.where = "mid=?";
			t.args = new String[] { uri.getPathSegments().get(1) };
			return t;
		case MMS_ADDR:
			t.table = "addr";
			t.where = "msg_id=?";
			t.args = new String[] { uri.getPathSegments().get(1) };
			return t;
		case PART:
			t.table = "part";
			break;
		case CODES:
			t.table = "ct_cache_tmp";
			break;
		case CODE_CACHE:
		case CODE_CACHE_REFRESH:
			t.table = "ct_cache";
			break;
		}
		if (match > ITEM) {
			// an activity is addressed by its activity id, every other row by _id
			t.where = (kind == ACTIVITIES ? "activity_id" : "_id") + "=?";
			t.args = new String[] { uri.getLastPathSegment() };
		} else if (t.messageType != null) {
			t.where = SmsColumns.MESSAGE_TYPE + "=?";
			t.args = new String[] { t.messageType };
		}
		return t;
	}

	private static String where(Target t, String selection) {
		if (TextUtils.isEmpty(t.where)) {
			return selection;
		}
		return TextUtils.isEmpty(selection) ? t.where : t.where + " AND (" + selection + ")";
	}

	private static String[] args(Target t, String[] selectionArgs) {
		if (selectionArgs == null || selectionArgs.length == 0) {
			return t.args.length == 0 ? selectionArgs : t.args;
		}
		String[] all = new String[t.args.length + selectionArgs.length];
		System.arraycopy(t.args, 0, all, 0, t.args.length);
		System.arraycopy(selectionArgs, 0, all, t.args.length, selectionArgs.length);
		return all;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (MATCHER.match(uri) == CODE_CACHE_REFRESH) {
			// the codes just synced become the cache
			db.execSQL("INSERT INTO ct_cache (code) SELECT code FROM ct_cache_tmp");
		}
		Target t = target(uri);
		Cursor c = db.query(t.table, projection, where(t, selection), args(t, selectionArgs), null,
				null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Target t = target(uri);
		ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
		if (t.messageType != null && !row.containsKey(SmsColumns.MESSAGE_TYPE)) {
			row.put(SmsColumns.MESSAGE_TYPE, Integer.valueOf(t.messageType));
		}
		int match = MATCHER.match(uri);
		if (match == MMS_PART) {
			row.put("mid", t.args[0]);
		} else if (match == MMS_ADDR) {
			row.put("msg_id", t.args[0]);
		}
		long id = dbHelper.getWritableDatabase().insert(t.table, null, row);
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		if (match == GROUPS && row.containsKey(GroupColumns._ID)) {
			// a group is known by its group id, which its members point at
			id = row.getAsLong(GroupColumns._ID).longValue();
		}
		if (match == MMS_PART) {
			return ContentUris.withAppendedId(Uri.parse(BASE + "mms/part"), id);
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Target t = target(uri);
		int count = dbHelper.getWritableDatabase().update(t.table, values, where(t, selection),
				args(t, selectionArgs));
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Target t = target(uri);
		int count = dbHelper.getWritableDatabase().delete(t.table, where(t, selection),
				args(t, selectionArgs));
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
