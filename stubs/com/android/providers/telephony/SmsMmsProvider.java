/*
 * Replacement of Android's SMS/MMS provider (content://sms, content://mms, content://mms-sms) for
 * the Robolectric host, which has none. A small SQLite-backed ContentProvider with the tables and
 * URIs that the app's code reads and writes: messages, MMS parts and addresses, threads with their
 * snippet, date, message count and read state, canonical addresses, thread ids by recipient, and
 * thread deletion, message search. Register it with
 * Robolectric.setupContentProvider(SmsMmsProvider.class, "sms;mms;mms-sms").
 */
package com.android.providers.telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SmsMmsProvider extends ContentProvider {
	private static final int SMS = 1, SMS_ID = 2, SMS_BOX = 3, SMS_BOX_ID = 4, SMS_CONVERSATIONS = 5,
			SMS_CONVERSATION = 6, MMS = 10, MMS_ID = 11, MMS_BOX = 12, MMS_BOX_ID = 13, MMS_PARTS = 14,
			MMS_ADDR = 15, PART = 16, PART_ID = 17, CONVERSATIONS = 20, CONVERSATION = 21, OBSOLETE = 22,
			THREAD_ID = 23, CANONICAL_ADDRESSES = 24, CANONICAL_ADDRESS = 25, LOCKED = 26, LOCKED_ID = 27,
			COMPLETE = 28, DRAFT = 29, UNDELIVERED = 30, PENDING = 31, SEARCH = 32, SEARCH_SUGGEST = 33;

	private static final String[] SMS_BOXES = { "all", "inbox", "sent", "draft", "outbox", "failed", "queued" };
	private static final String[] MMS_BOXES = { "all", "inbox", "sent", "drafts", "outbox" };

	private static final String SMS_COLUMNS = "thread_id INTEGER, address TEXT, person INTEGER, date INTEGER,"
			+ " date_sent INTEGER DEFAULT 0, protocol INTEGER, read INTEGER DEFAULT 0, status INTEGER DEFAULT -1,"
			+ " type INTEGER, reply_path_present INTEGER, subject TEXT, body TEXT, service_center TEXT,"
			+ " locked INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1, error_code INTEGER DEFAULT 0, creator TEXT,"
			+ " seen INTEGER DEFAULT 0";
	private static final String PDU_COLUMNS = "thread_id INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0,"
			+ " msg_box INTEGER, read INTEGER DEFAULT 0, m_id TEXT, sub TEXT, sub_cs INTEGER, ct_t TEXT, ct_l TEXT,"
			+ " exp INTEGER, m_cls TEXT, m_type INTEGER, v INTEGER, m_size INTEGER, pri INTEGER, rr INTEGER,"
			+ " rpt_a INTEGER, resp_st INTEGER, st INTEGER, tr_id TEXT, retr_st INTEGER, retr_txt TEXT,"
			+ " retr_txt_cs INTEGER, read_status INTEGER, ct_cls INTEGER, resp_txt TEXT, d_tm INTEGER,"
			+ " d_rpt INTEGER, locked INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1, seen INTEGER DEFAULT 0,"
			+ " creator TEXT, text_only INTEGER DEFAULT 0";
	/** Columns of the mixed message rows, each taken from the table that has it or NULL. */
	private static final String[] MESSAGE_COLUMNS = { "_id", "thread_id", "address", "body", "date", "date_sent",
			"read", "type", "status", "locked", "error_code", "seen", "subject", "person", "service_center",
			"protocol", "reply_path_present", "sub_id", "sub", "sub_cs", "m_type", "msg_box", "d_rpt", "rr",
			"m_id", "ct_t", "ct_l", "m_size", "st", "exp", "pri", "retr_st", "resp_st", "tr_id", "text_only",
			"m_cls", "read_status", "d_tm" };
	private static final Set<String> SMS_ONLY = new HashSet<String>(Arrays.asList("address", "body", "type",
			"status", "error_code", "subject", "person", "service_center", "protocol", "reply_path_present"));
	private static final Set<String> BOTH = new HashSet<String>(Arrays.asList("_id", "thread_id", "date",
			"date_sent", "read", "locked", "seen", "sub_id"));

	private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	private SQLiteOpenHelper helper;

	public SmsMmsProvider() {
		matcher.addURI("sms", null, SMS);
		matcher.addURI("sms", "#", SMS_ID);
		matcher.addURI("sms", "conversations", SMS_CONVERSATIONS);
		matcher.addURI("sms", "conversations/#", SMS_CONVERSATION);
		for (int i = 1; i < SMS_BOXES.length; i++) {
			matcher.addURI("sms", SMS_BOXES[i], SMS_BOX);
			matcher.addURI("sms", SMS_BOXES[i] + "/#", SMS_BOX_ID);
		}
		matcher.addURI("mms", null, MMS);
		matcher.addURI("mms", "#", MMS_ID);
		matcher.addURI("mms", "#/part", MMS_PARTS);
		matcher.addURI("mms", "#/addr", MMS_ADDR);
		matcher.addURI("mms", "part", PART);
		matcher.addURI("mms", "part/#", PART_ID);
		for (int i = 1; i < MMS_BOXES.length; i++) {
			matcher.addURI("mms", MMS_BOXES[i], MMS_BOX);
			matcher.addURI("mms", MMS_BOXES[i] + "/#", MMS_BOX_ID);
		}
		matcher.addURI("mms-sms", "conversations", CONVERSATIONS);
		matcher.addURI("mms-sms", "conversations/obsolete", OBSOLETE);
		matcher.addURI("mms-sms", "conversations/#", CONVERSATION);
		matcher.addURI("mms-sms", "threadID", THREAD_ID);
		matcher.addURI("mms-sms", "canonical-addresses", CANONICAL_ADDRESSES);
		matcher.addURI("mms-sms", "canonical-address/#", CANONICAL_ADDRESS);
		matcher.addURI("mms-sms", "locked", LOCKED);
		matcher.addURI("mms-sms", "locked/#", LOCKED_ID);
		matcher.addURI("mms-sms", "complete-conversations", COMPLETE);
		matcher.addURI("mms-sms", "draft", DRAFT);
		matcher.addURI("mms-sms", "undelivered", UNDELIVERED);
		matcher.addURI("mms-sms", "pending", PENDING);
		matcher.addURI("mms-sms", "search", SEARCH);
		matcher.addURI("mms-sms", "searchSuggest", SEARCH_SUGGEST);
	}

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "mmssms.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + SMS_COLUMNS + ")");
				db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + PDU_COLUMNS + ")");
				db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, contact_id INTEGER,"
						+ " address TEXT, type INTEGER, charset INTEGER)");
				db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER,"
						+ " seq INTEGER DEFAULT 0, ct TEXT, name TEXT, chset INTEGER, cd TEXT, fn TEXT, cid TEXT,"
						+ " cl TEXT, ctt_s INTEGER, ctt_t TEXT, _data TEXT, text TEXT)");
				db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER DEFAULT 0,"
						+ " message_count INTEGER DEFAULT 0, recipient_ids TEXT, snippet TEXT,"
						+ " snippet_cs INTEGER DEFAULT 0, read INTEGER DEFAULT 1, archived INTEGER DEFAULT 0,"
						+ " type INTEGER DEFAULT 0, error INTEGER DEFAULT 0, has_attachment INTEGER DEFAULT 0)");
				db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)");
				db.execSQL("CREATE TABLE pending_msgs (_id INTEGER PRIMARY KEY, proto_type INTEGER, msg_id INTEGER,"
						+ " msg_type INTEGER, err_type INTEGER, err_code INTEGER, retry_index INTEGER NOT NULL DEFAULT 0,"
						+ " due_time INTEGER, last_try INTEGER, sub_id INTEGER DEFAULT -1)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String id = lastId(uri);
		Cursor c;
		switch (match(uri)) {
		case SMS: case SMS_ID: case SMS_BOX: case SMS_BOX_ID:
			c = db.query("sms", projection, where(smsWhere(uri), selection), selectionArgs, null, null,
					sortOrder == null ? "date DESC" : sortOrder);
			break;
		case SMS_CONVERSATION:
			c = db.query("sms", projection, where("thread_id=" + id, selection), selectionArgs, null, null,
					sortOrder == null ? "date DESC" : sortOrder);
			break;
		case SMS_CONVERSATIONS:
			c = db.rawQuery("SELECT " + columns(projection) + " FROM (SELECT thread_id, thread_id AS _id,"
					+ " body AS snippet, COUNT(*) AS msg_count, MAX(date) AS date FROM sms GROUP BY thread_id)"
					+ clause(" WHERE ", selection) + " ORDER BY " + (sortOrder == null ? "date DESC" : sortOrder),
					selectionArgs);
			break;
		case MMS: case MMS_ID: case MMS_BOX: case MMS_BOX_ID:
			c = db.query("pdu", projection, where(mmsWhere(uri), selection), selectionArgs, null, null,
					sortOrder == null ? "date DESC" : sortOrder);
			break;
		case MMS_PARTS:
			c = db.query("part", projection, where("mid=" + uri.getPathSegments().get(0), selection),
					selectionArgs, null, null, sortOrder == null ? "seq" : sortOrder);
			break;
		case MMS_ADDR:
			c = db.query("addr", projection, where("msg_id=" + uri.getPathSegments().get(0), selection),
					selectionArgs, null, null, sortOrder);
			break;
		case PART: case PART_ID:
			c = db.query("part", projection, where(id == null ? null : "_id=" + id, selection), selectionArgs,
					null, null, sortOrder);
			break;
		case CONVERSATIONS:
			c = db.query("threads", projection, selection, selectionArgs, null, null,
					sortOrder == null ? "date DESC" : sortOrder);
			break;
		case CONVERSATION:
			c = queryMessages(db, projection, where("thread_id=" + id, selection), selectionArgs, sortOrder);
			break;
		case COMPLETE:
			c = queryMessages(db, projection, selection, selectionArgs, sortOrder);
			break;
		case LOCKED:
			c = queryMessages(db, projection, where("locked=1", selection), selectionArgs, sortOrder);
			break;
		case LOCKED_ID:
			c = queryMessages(db, projection, where("locked=1 AND thread_id=" + id, selection), selectionArgs,
					sortOrder);
			break;
		case DRAFT:
			c = queryMessages(db, projection, where("(type=3 OR msg_box=3)", selection), selectionArgs, sortOrder);
			break;
		case UNDELIVERED:
			c = queryMessages(db, projection, where("(type IN (4,5,6) OR msg_box=4)", selection), selectionArgs,
					sortOrder);
			break;
		case THREAD_ID:
			MatrixCursor ids = new MatrixCursor(new String[] { "_id" });
			ids.addRow(new Object[] { Long.valueOf(getOrCreateThreadId(db, uri.getQueryParameters("recipient"))) });
			c = ids;
			break;
		case CANONICAL_ADDRESSES:
			c = db.query("canonical_addresses", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case CANONICAL_ADDRESS:
			// One address, as Android answers it: column 0 is the address
			c = db.query("canonical_addresses", projection == null ? new String[] { "address" } : projection,
					where("_id=" + id, selection), selectionArgs, null, null, sortOrder);
			break;
		case PENDING:
			// As Android's: the protocol ("sms" or "mms") and message parameters pick the rows
			String protocol = uri.getQueryParameter("protocol"), message = uri.getQueryParameter("message");
			String pick = protocol == null ? null : "proto_type=" + ("sms".equals(protocol) ? 0 : 1);
			pick = where(pick, message == null ? null : "msg_id=" + Long.parseLong(message));
			c = db.query("pending_msgs", projection, where(pick, selection), selectionArgs, null, null,
					sortOrder == null ? "due_time" : sortOrder);
			break;
		case SEARCH: case SEARCH_SUGGEST:
			// Messages whose text holds the pattern, SMS dates in milliseconds and MMS dates in
			// seconds; the suggestions are their distinct texts
			String[] pattern = { "%" + uri.getQueryParameter("pattern") + "%" };
			String texts = "SELECT _id, thread_id, address, body, date, body AS index_text FROM sms WHERE body LIKE ?1"
					+ " UNION ALL SELECT pdu._id, thread_id, (SELECT address FROM addr WHERE msg_id = pdu._id LIMIT 1),"
					+ " part.text, date, part.text FROM pdu JOIN part ON part.mid = pdu._id WHERE part.text LIKE ?1";
			c = db.rawQuery(match(uri) == SEARCH ? texts + " ORDER BY date DESC"
					: "SELECT DISTINCT body AS snippet FROM (" + texts + ") ORDER BY snippet LIMIT 50", pattern);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/** SMS and MMS rows of one union, MMS dates in seconds as Android keeps them. */
	private Cursor queryMessages(SQLiteDatabase db, String[] projection, String selection, String[] args,
			String sortOrder) {
		StringBuilder sms = new StringBuilder("SELECT 'sms' AS transport_type, date AS normalized_date");
		StringBuilder mms = new StringBuilder("SELECT 'mms' AS transport_type, date * 1000 AS normalized_date");
		for (String column : MESSAGE_COLUMNS) {
			boolean inSms = BOTH.contains(column) || SMS_ONLY.contains(column);
			boolean inMms = BOTH.contains(column) || !SMS_ONLY.contains(column);
			sms.append(", ").append(inSms ? column : "NULL AS " + column);
			mms.append(", ").append(inMms ? column : "NULL AS " + column);
		}
		sms.append(", (SELECT err_type FROM pending_msgs WHERE proto_type = 0 AND msg_id = sms._id) AS err_type");
		mms.append(", (SELECT err_type FROM pending_msgs WHERE proto_type = 1 AND msg_id = pdu._id) AS err_type");
		String union = sms + " FROM sms UNION ALL " + mms + " FROM pdu";
		return db.rawQuery("SELECT " + columns(projection) + " FROM (" + union + ")" + clause(" WHERE ", selection)
				+ " ORDER BY " + (sortOrder == null ? "normalized_date" : sortOrder), args);
	}

	@Override
	public Uri insert(Uri uri, ContentValues initial) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = initial == null ? new ContentValues() : new ContentValues(initial);
		int code = match(uri);
		Uri result;
		long threadId = 0;
		switch (code) {
		case SMS: case SMS_BOX:
			if (code == SMS_BOX) {
				values.put("type", Integer.valueOf(box(SMS_BOXES, uri.getPathSegments().get(0))));
			}
			if (!values.containsKey("date")) {
				values.put("date", Long.valueOf(System.currentTimeMillis()));
			}
			threadId = threadFor(db, values, values.getAsString("address"));
			result = ContentUris.withAppendedId(Uri.parse("content://sms"), db.insertOrThrow("sms", null, values));
			break;
		case MMS: case MMS_BOX:
			if (code == MMS_BOX) {
				values.put("msg_box", Integer.valueOf(box(MMS_BOXES, uri.getPathSegments().get(0))));
			}
			if (!values.containsKey("date")) {
				values.put("date", Long.valueOf(System.currentTimeMillis() / 1000L));
			}
			threadId = threadFor(db, values, null);
			result = ContentUris.withAppendedId(Uri.parse("content://mms"), db.insertOrThrow("pdu", null, values));
			break;
		case MMS_PARTS:
			values.put("mid", Long.valueOf(uri.getPathSegments().get(0)));
			result = ContentUris.withAppendedId(Uri.parse("content://mms/part"), db.insertOrThrow("part", "ct", values));
			threadId = threadOfMms(db, uri.getPathSegments().get(0));
			break;
		case MMS_ADDR:
			values.put("msg_id", Long.valueOf(uri.getPathSegments().get(0)));
			result = ContentUris.withAppendedId(uri, db.insertOrThrow("addr", "address", values));
			break;
		case PENDING:
			result = ContentUris.withAppendedId(uri, db.insertOrThrow("pending_msgs", "msg_id", values));
			break;
		case CANONICAL_ADDRESSES:
			result = ContentUris.withAppendedId(Uri.parse("content://mms-sms/canonical-address"),
					db.insertOrThrow("canonical_addresses", null, values));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (threadId > 0) {
			updateThread(db, threadId);
		}
		notifyChange(uri);
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String id = lastId(uri);
		String table;
		String where;
		switch (match(uri)) {
		case SMS: case SMS_ID: case SMS_BOX: case SMS_BOX_ID:
			table = "sms";
			where = where(smsWhere(uri), selection);
			break;
		case MMS: case MMS_ID: case MMS_BOX: case MMS_BOX_ID:
			table = "pdu";
			where = where(mmsWhere(uri), selection);
			break;
		case PART_ID:
			table = "part";
			where = where("_id=" + id, selection);
			break;
		case MMS_PARTS:
			// Parts stored under a temporary message id are moved to their message this way
			table = "part";
			where = where("mid=" + uri.getPathSegments().get(0), selection);
			break;
		case MMS_ADDR:
			table = "addr";
			where = where("msg_id=" + uri.getPathSegments().get(0), selection);
			break;
		case PENDING:
			table = "pending_msgs";
			where = selection;
			break;
		case CONVERSATION: case CONVERSATIONS:
			// Marks or changes the messages of one thread, or of all threads
			String threadWhere = where(id == null ? null : "thread_id=" + id, selection);
			Set<Long> threads = threadIds(db, "sms", threadWhere, selectionArgs);
			threads.addAll(threadIds(db, "pdu", threadWhere, selectionArgs));
			int count = db.update("sms", smsValues(values), threadWhere, selectionArgs);
			count += db.update("pdu", values, threadWhere, selectionArgs);
			updateThreads(db, threads);
			notifyChange(uri);
			return count;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Set<Long> threads = table.equals("sms") || table.equals("pdu") ? threadIds(db, table, where, selectionArgs)
				: new HashSet<Long>();
		int count = db.update(table, values, where, selectionArgs);
		if (table.equals("sms") || table.equals("pdu")) {
			threads.addAll(threadIds(db, table, where, selectionArgs));
		} else if (table.equals("part")) {
			String mid = values.containsKey("mid") ? values.getAsString("mid") : DatabaseUtils.stringForQuery(db,
					"SELECT IFNULL(MAX(mid), 0) FROM part WHERE " + where, selectionArgs);
			threads.add(Long.valueOf(threadOfMms(db, mid)));
		}
		updateThreads(db, threads);
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String id = lastId(uri);
		int count;
		Set<Long> threads = new HashSet<Long>();
		switch (match(uri)) {
		case SMS: case SMS_ID: case SMS_BOX: case SMS_BOX_ID:
			count = deleteMessages(db, "sms", where(smsWhere(uri), selection), selectionArgs, threads);
			break;
		case SMS_CONVERSATION:
			count = deleteMessages(db, "sms", where("thread_id=" + id, selection), selectionArgs, threads);
			break;
		case MMS: case MMS_ID: case MMS_BOX: case MMS_BOX_ID:
			count = deleteMessages(db, "pdu", where(mmsWhere(uri), selection), selectionArgs, threads);
			break;
		case PART_ID:
			threads.add(Long.valueOf(threadOfMms(db, DatabaseUtils.stringForQuery(db,
					"SELECT IFNULL(MAX(mid), 0) FROM part WHERE _id=" + id, null))));
			count = deleteParts(db, "_id=" + id);
			break;
		case MMS_PARTS:
			threads.add(Long.valueOf(threadOfMms(db, uri.getPathSegments().get(0))));
			count = deleteParts(db, "mid=" + uri.getPathSegments().get(0));
			break;
		case CONVERSATION: case CONVERSATIONS:
			// Deletes the messages of one thread, or of all threads, then the emptied threads
			String threadWhere = where(id == null ? null : "thread_id=" + id, selection);
			count = deleteMessages(db, "sms", threadWhere, selectionArgs, threads);
			count += deleteMessages(db, "pdu", threadWhere, selectionArgs, threads);
			if (id != null) {
				threads.add(Long.valueOf(id));
			} else if (selection == null) {
				db.delete("threads", null, null);
			}
			break;
		case OBSOLETE:
			count = db.delete("threads", "_id NOT IN (SELECT thread_id FROM sms WHERE thread_id IS NOT NULL"
					+ " UNION SELECT thread_id FROM pdu WHERE thread_id IS NOT NULL)", null);
			break;
		case PENDING:
			count = db.delete("pending_msgs", selection, selectionArgs);
			break;
		case CANONICAL_ADDRESS:
			count = db.delete("canonical_addresses", where("_id=" + id, selection), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		for (Long thread : threads) {
			if (!updateThread(db, thread.longValue())) {
				db.delete("threads", "_id=" + thread, null);
			}
		}
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		if (match(uri) != PART_ID) {
			throw new FileNotFoundException(uri.toString());
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		String id = lastId(uri);
		String path = DatabaseUtils.stringForQuery(db, "SELECT IFNULL(MAX(_data), '') FROM part WHERE _id=" + id, null);
		if (path.length() == 0) {
			File dir = new File(getContext().getFilesDir(), "parts");
			dir.mkdirs();
			path = new File(dir, "PART_" + id).getPath();
			ContentValues values = new ContentValues();
			values.put("_data", path);
			db.update("part", values, "_id=" + id, null);
		}
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
	}

	private int deleteMessages(SQLiteDatabase db, String table, String where, String[] args, Set<Long> threads) {
		threads.addAll(threadIds(db, table, where, args));
		if (table.equals("pdu")) {
			Cursor c = db.query("pdu", new String[] { "_id" }, where, args, null, null, null);
			while (c.moveToNext()) {
				deleteParts(db, "mid=" + c.getLong(0));
				db.delete("addr", "msg_id=" + c.getLong(0), null);
			}
			c.close();
		}
		return db.delete(table, where, args);
	}

	private int deleteParts(SQLiteDatabase db, String where) {
		Cursor c = db.query("part", new String[] { "_data" }, where, null, null, null, null);
		while (c.moveToNext()) {
			if (c.getString(0) != null) {
				new File(c.getString(0)).delete();
			}
		}
		c.close();
		return db.delete("part", where, null);
	}

	/** The thread of a new message: the one given, else the one of its address. */
	private long threadFor(SQLiteDatabase db, ContentValues values, String address) {
		Long threadId = values.getAsLong("thread_id");
		if ((threadId == null || threadId.longValue() <= 0) && !TextUtils.isEmpty(address)) {
			List<String> recipients = new ArrayList<String>();
			recipients.add(address);
			threadId = Long.valueOf(getOrCreateThreadId(db, recipients));
			values.put("thread_id", threadId);
		}
		return threadId == null ? 0 : threadId.longValue();
	}

	private long threadOfMms(SQLiteDatabase db, String mmsId) {
		return DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(thread_id), 0) FROM pdu WHERE _id=?",
				new String[] { mmsId });
	}

	/** Thread of exactly these recipients, created with their canonical addresses when new. */
	private long getOrCreateThreadId(SQLiteDatabase db, List<String> recipients) {
		List<Long> ids = new ArrayList<Long>();
		for (String recipient : recipients) {
			long addressId = getOrCreateAddressId(db, recipient);
			if (!ids.contains(Long.valueOf(addressId))) {
				ids.add(Long.valueOf(addressId));
			}
		}
		java.util.Collections.sort(ids);
		String recipientIds = TextUtils.join(" ", ids);
		Cursor c = db.query("threads", new String[] { "_id" }, "recipient_ids=?", new String[] { recipientIds },
				null, null, null);
		try {
			if (c.moveToFirst()) {
				return c.getLong(0);
			}
		} finally {
			c.close();
		}
		ContentValues values = new ContentValues();
		values.put("recipient_ids", recipientIds);
		values.put("date", Long.valueOf(System.currentTimeMillis()));
		values.put("type", Integer.valueOf(ids.size() > 1 ? 1 : 0));
		return db.insertOrThrow("threads", null, values);
	}

	private long getOrCreateAddressId(SQLiteDatabase db, String address) {
		boolean email = address.contains("@");
		Cursor c = db.query("canonical_addresses", new String[] { "_id", "address" }, null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				String known = c.getString(1);
				if (email ? address.equalsIgnoreCase(known) : (address.equals(known)
						|| (!known.contains("@") && PhoneNumberUtils.compare(address, known)))) {
					return c.getLong(0);
				}
			}
		} finally {
			c.close();
		}
		ContentValues values = new ContentValues();
		values.put("address", address);
		return db.insertOrThrow("canonical_addresses", null, values);
	}

	private void updateThreads(SQLiteDatabase db, Set<Long> threads) {
		for (Long thread : threads) {
			updateThread(db, thread.longValue());
		}
	}

	/**
	 * Sets a thread's date, snippet, message count (drafts aside), read, error and attachment state
	 * from its messages; false when it holds none.
	 */
	private boolean updateThread(SQLiteDatabase db, long threadId) {
		if (threadId <= 0) {
			return true;
		}
		// Android also tells the observers of a thread's own URI when content://mms-sms/ changes;
		// Robolectric's resolver does not, so the thread is named here.
		getContext().getContentResolver().notifyChange(
				Uri.parse("content://mms-sms/conversations/" + threadId), null);
		String[] args = { String.valueOf(threadId) };
		Cursor last = db.rawQuery("SELECT date, snippet, cs FROM (SELECT date, body AS snippet, 0 AS cs FROM sms"
				+ " WHERE thread_id=?1 UNION ALL SELECT date * 1000, sub, sub_cs FROM pdu WHERE thread_id=?1)"
				+ " ORDER BY date DESC LIMIT 1", args);
		try {
			if (!last.moveToFirst()) {
				return false;
			}
			ContentValues values = new ContentValues();
			values.put("date", Long.valueOf(last.getLong(0)));
			values.put("snippet", last.getString(1));
			values.put("snippet_cs", Integer.valueOf(last.getInt(2)));
			values.put("message_count", Long.valueOf(DatabaseUtils.longForQuery(db,
					"SELECT (SELECT COUNT(*) FROM sms WHERE thread_id=?1 AND type<>3)"
							+ " + (SELECT COUNT(*) FROM pdu WHERE thread_id=?1 AND msg_box<>3)", args)));
			values.put("read", Integer.valueOf(DatabaseUtils.longForQuery(db,
					"SELECT (SELECT COUNT(*) FROM sms WHERE thread_id=?1 AND read=0)"
							+ " + (SELECT COUNT(*) FROM pdu WHERE thread_id=?1 AND read=0)", args) > 0 ? 0 : 1));
			values.put("error", Integer.valueOf(DatabaseUtils.longForQuery(db,
					"SELECT COUNT(*) FROM sms WHERE thread_id=?1 AND type=5", args) > 0 ? 1 : 0));
			values.put("has_attachment", Integer.valueOf(DatabaseUtils.longForQuery(db,
					"SELECT COUNT(*) FROM part WHERE mid IN (SELECT _id FROM pdu WHERE thread_id=?1)"
							+ " AND ct NOT IN ('text/plain', 'application/smil')", args) > 0 ? 1 : 0));
			db.update("threads", values, "_id=?", args);
			return true;
		} finally {
			last.close();
		}
	}

	private Set<Long> threadIds(SQLiteDatabase db, String table, String where, String[] args) {
		Set<Long> ids = new HashSet<Long>();
		Cursor c = db.query(true, table, new String[] { "thread_id" }, where, args, null, null, null, null);
		while (c.moveToNext()) {
			ids.add(Long.valueOf(c.getLong(0)));
		}
		c.close();
		return ids;
	}

	/** SMS values for a thread-wide update: MMS-only columns are left out. */
	private static ContentValues smsValues(ContentValues values) {
		ContentValues result = new ContentValues();
		for (String key : values.keySet()) {
			if (BOTH.contains(key) || SMS_ONLY.contains(key)) {
				result.put(key, values.getAsString(key));
			}
		}
		return result.size() > 0 ? result : values;
	}

	private String smsWhere(Uri uri) {
		int code = match(uri);
		String id = code == SMS_ID || code == SMS_BOX_ID ? lastId(uri) : null;
		String type = code == SMS_BOX || code == SMS_BOX_ID ? "type=" + box(SMS_BOXES, uri.getPathSegments().get(0))
				: null;
		return where(id == null ? null : "_id=" + id, type);
	}

	private String mmsWhere(Uri uri) {
		int code = match(uri);
		String id = code == MMS_ID || code == MMS_BOX_ID ? lastId(uri) : null;
		String box = code == MMS_BOX || code == MMS_BOX_ID ? "msg_box=" + box(MMS_BOXES, uri.getPathSegments().get(0))
				: null;
		return where(id == null ? null : "_id=" + id, box);
	}

	private int match(Uri uri) {
		return matcher.match(uri);
	}

	private static int box(String[] boxes, String name) {
		return Arrays.asList(boxes).indexOf(name);
	}

	private static String lastId(Uri uri) {
		String last = uri.getLastPathSegment();
		return last != null && TextUtils.isDigitsOnly(last) && last.length() > 0 ? last : null;
	}

	private static String where(String a, String b) {
		if (TextUtils.isEmpty(a)) {
			return TextUtils.isEmpty(b) ? null : b;
		}
		return TextUtils.isEmpty(b) ? a : a + " AND (" + b + ")";
	}

	private static String clause(String keyword, String text) {
		return TextUtils.isEmpty(text) ? "" : keyword + text;
	}

	private static String columns(String[] projection) {
		return projection == null || projection.length == 0 ? "*" : TextUtils.join(", ", projection);
	}

	private void notifyChange(Uri uri) {
		Context context = getContext();
		context.getContentResolver().notifyChange(uri, null);
		context.getContentResolver().notifyChange(Uri.parse("content://mms-sms/"), null);
		context.getContentResolver().notifyChange(Uri.parse("content://mms-sms/conversations"), null);
	}
}
