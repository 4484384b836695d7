/*
 * Replacement of Android's contacts provider (content://com.android.contacts, and the old
 * content://contacts phones and people) for the Robolectric host, which has none. A small
 * SQLite-backed ContentProvider with what the app's code reads and writes: contacts, raw
 * contacts, their data rows (names, phones, e-mails), phone lookup by number and phone filters.
 * Register it with Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts;contacts").
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends ContentProvider {
	static final String PHONE = "vnd.android.cursor.item/phone_v2";
	static final String EMAIL = "vnd.android.cursor.item/email_v2";
	static final String NAME = "vnd.android.cursor.item/name";

	private static final int CONTACTS = 1, CONTACT_ID = 2, CONTACTS_FILTER = 3, RAW_CONTACTS = 4,
			RAW_CONTACT_ID = 5, DATA = 6, DATA_ID = 7, PHONES = 8, PHONES_FILTER = 9, EMAILS = 10,
			EMAILS_FILTER = 11, PHONE_LOOKUP = 12, LEGACY_PHONES = 13, LEGACY_PEOPLE = 14, LEGACY_PERSON = 15,
			RAW_CONTACT_DATA = 16;

	private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	private SQLiteOpenHelper helper;

	public ContactsProvider() {
		String a = "com.android.contacts";
		matcher.addURI(a, "contacts", CONTACTS);
		matcher.addURI(a, "contacts/#", CONTACT_ID);
		matcher.addURI(a, "contacts/filter/*", CONTACTS_FILTER);
		matcher.addURI(a, "raw_contacts", RAW_CONTACTS);
		matcher.addURI(a, "raw_contacts/#", RAW_CONTACT_ID);
		matcher.addURI(a, "raw_contacts/#/data", RAW_CONTACT_DATA);
		matcher.addURI(a, "data", DATA);
		matcher.addURI(a, "data/#", DATA_ID);
		matcher.addURI(a, "data/phones", PHONES);
		matcher.addURI(a, "data/phones/#", DATA_ID);
		matcher.addURI(a, "data/phones/filter/*", PHONES_FILTER);
		matcher.addURI(a, "data/emails", EMAILS);
		matcher.addURI(a, "data/emails/#", DATA_ID);
		matcher.addURI(a, "data/emails/filter/*", EMAILS_FILTER);
		matcher.addURI(a, "phone_lookup/*", PHONE_LOOKUP);
		matcher.addURI("contacts", "phones", LEGACY_PHONES);
		matcher.addURI("contacts", "people", LEGACY_PEOPLE);
		matcher.addURI("contacts", "people/#", LEGACY_PERSON);
	}

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "contacts2.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
						+ " lookup TEXT, photo_id INTEGER, photo_uri TEXT, photo_thumb_uri TEXT,"
						+ " starred INTEGER DEFAULT 0, times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER,"
						+ " custom_ringtone TEXT, send_to_voicemail INTEGER DEFAULT 0,"
						+ " in_visible_group INTEGER DEFAULT 1, contact_presence INTEGER)");
				db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
						+ " account_name TEXT, account_type TEXT, sourceid TEXT, version INTEGER DEFAULT 1,"
						+ " dirty INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, starred INTEGER DEFAULT 0,"
						+ " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)");
				StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " raw_contact_id INTEGER, mimetype TEXT, is_primary INTEGER DEFAULT 0,"
						+ " is_super_primary INTEGER DEFAULT 0, data_version INTEGER DEFAULT 0");
				for (int i = 1; i <= 15; i++) {
					data.append(", data").append(i).append(i == 15 ? " BLOB" : " TEXT");
				}
				db.execSQL(data.append(")").toString());
				db.execSQL("CREATE TABLE phone_lookup (data_id INTEGER, raw_contact_id INTEGER,"
						+ " normalized_number TEXT, min_match TEXT)");
				db.execSQL("CREATE VIEW view_data AS SELECT data.*, raw_contacts.contact_id AS contact_id,"
						+ " account_name, account_type, contacts.display_name AS display_name, lookup, photo_id,"
						+ " photo_uri, photo_thumb_uri, contacts.starred AS starred, times_contacted,"
						+ " last_time_contacted, custom_ringtone, send_to_voicemail, in_visible_group,"
						+ " contact_presence, (SELECT COUNT(*) > 0 FROM data p JOIN raw_contacts r"
						+ " ON p.raw_contact_id = r._id WHERE r.contact_id = raw_contacts.contact_id AND p.mimetype = '"
						+ PHONE + "') AS has_phone_number FROM data JOIN raw_contacts ON data.raw_contact_id ="
						+ " raw_contacts._id JOIN contacts ON raw_contacts.contact_id = contacts._id"
						+ " WHERE raw_contacts.deleted = 0");
				db.execSQL("CREATE VIEW view_contacts AS SELECT contacts.*, (SELECT COUNT(*) > 0 FROM view_data"
						+ " WHERE view_data.contact_id = contacts._id AND mimetype = '" + PHONE + "') AS has_phone_number"
						+ " FROM contacts");
				db.execSQL("CREATE VIEW view_phone_lookup AS SELECT _id AS data_id, contact_id AS _id, contact_id,"
						+ " display_name, data1 AS number, data2 AS type, data3 AS label, data4 AS normalized_number,"
						+ " lookup, photo_id, photo_uri, photo_thumb_uri, starred, times_contacted, last_time_contacted,"
						+ " custom_ringtone, send_to_voicemail, in_visible_group, has_phone_number, contact_presence"
						+ " FROM view_data WHERE mimetype = '" + PHONE + "'");
				db.execSQL("CREATE VIEW view_legacy_phones AS SELECT _id, contact_id AS person, data1 AS number,"
						+ " data2 AS type, data3 AS label, display_name AS name, is_primary AS isprimary,"
						+ " data4 AS number_key FROM view_data WHERE mimetype = '" + PHONE + "'");
				db.execSQL("CREATE VIEW view_legacy_people AS SELECT _id, display_name AS name, starred,"
						+ " times_contacted, last_time_contacted, custom_ringtone, send_to_voicemail,"
						+ " photo_id AS photo_version FROM contacts");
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
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String table;
		String where;
		switch (matcher.match(uri)) {
		case CONTACTS:
			table = "view_contacts";
			where = selection;
			break;
		case CONTACT_ID: case LEGACY_PERSON:
			table = matcher.match(uri) == CONTACT_ID ? "view_contacts" : "view_legacy_people";
			where = where("_id=" + ContentUris.parseId(uri), selection);
			break;
		case CONTACTS_FILTER:
			table = "view_contacts";
			where = where("display_name LIKE " + like(uri.getLastPathSegment()), selection);
			break;
		case RAW_CONTACTS:
			table = "raw_contacts";
			where = selection;
			break;
		case RAW_CONTACT_ID:
			table = "raw_contacts";
			where = where("_id=" + ContentUris.parseId(uri), selection);
			break;
		case RAW_CONTACT_DATA:
			table = "view_data";
			where = where("raw_contact_id=" + uri.getPathSegments().get(1), selection);
			break;
		case DATA:
			table = "view_data";
			where = selection;
			break;
		case DATA_ID:
			table = "view_data";
			where = where("_id=" + ContentUris.parseId(uri), selection);
			break;
		case PHONES: case EMAILS:
			table = "view_data";
			where = where("mimetype='" + (matcher.match(uri) == PHONES ? PHONE : EMAIL) + "'", selection);
			break;
		case PHONES_FILTER: case EMAILS_FILTER:
			table = "view_data";
			String text = like(uri.getLastPathSegment());
			where = where("mimetype='" + (matcher.match(uri) == PHONES_FILTER ? PHONE : EMAIL) + "' AND (data1 LIKE "
					+ text + " OR display_name LIKE " + text + ")", selection);
			break;
		case PHONE_LOOKUP:
			table = "view_phone_lookup";
			where = where("data_id IN (" + TextUtils.join(",", matchingPhones(db, uri.getLastPathSegment())) + ")",
					selection);
			break;
		case LEGACY_PHONES:
			table = "view_legacy_phones";
			where = selection;
			break;
		case LEGACY_PEOPLE:
			table = "view_legacy_people";
			where = selection;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Data rows answer under the name "data", as Android's selections (Data._ID) name them
		Cursor c = db.query(table.equals("view_data") ? "view_data data" : table, projection, where, args, null, null,
				sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/** Ids of the phone rows whose number is the same as the given one. */
	private List<Long> matchingPhones(SQLiteDatabase db, String number) {
		List<Long> ids = new ArrayList<Long>();
		ids.add(Long.valueOf(-1L));
		Cursor c = db.query("data", new String[] { "_id", "data1" }, "mimetype=?", new String[] { PHONE }, null, null,
				null);
		while (c.moveToNext()) {
			if (c.getString(1) != null && PhoneNumberUtils.compare(number, c.getString(1))) {
				ids.add(Long.valueOf(c.getLong(0)));
			}
		}
		c.close();
		return ids;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initial) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues(initial);
		long id;
		switch (matcher.match(uri)) {
		case CONTACTS: case LEGACY_PEOPLE:
			if (values.containsKey("name")) {
				values.put("display_name", values.getAsString("name"));
				values.remove("name");
			}
			id = db.insertOrThrow("contacts", "display_name", values);
			break;
		case RAW_CONTACTS:
			// Each raw contact gets its own contact unless one is given
			if (values.getAsLong("contact_id") == null) {
				values.put("contact_id", Long.valueOf(db.insertOrThrow("contacts", "display_name", new ContentValues())));
			}
			id = db.insertOrThrow("raw_contacts", "contact_id", values);
			break;
		case DATA: case PHONES: case EMAILS:
			if (!values.containsKey("mimetype")) {
				values.put("mimetype", matcher.match(uri) == EMAILS ? EMAIL : PHONE);
			}
			id = db.insertOrThrow("data", "data1", values);
			updateDisplayName(db, values.getAsLong("raw_contact_id"));
			updatePhoneLookup(db, "_id=" + id, null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int count;
		switch (matcher.match(uri)) {
		case CONTACTS: case CONTACT_ID:
			count = db.update("contacts", values, idWhere(uri, CONTACT_ID, selection), args);
			break;
		case RAW_CONTACTS: case RAW_CONTACT_ID:
			count = db.update("raw_contacts", values, idWhere(uri, RAW_CONTACT_ID, selection), args);
			break;
		case DATA: case DATA_ID:
			String where = idWhere(uri, DATA_ID, selection);
			count = db.update("data", values, where, args);
			updatePhoneLookup(db, where, args);
			Cursor c = db.query(true, "data", new String[] { "raw_contact_id" }, where, args, null, null, null, null);
			while (c.moveToNext()) {
				updateDisplayName(db, Long.valueOf(c.getLong(0)));
			}
			c.close();
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int count;
		switch (matcher.match(uri)) {
		case CONTACTS: case CONTACT_ID:
			String where = idWhere(uri, CONTACT_ID, selection);
			db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts WHERE contact_id IN"
					+ " (SELECT _id FROM contacts" + (where == null ? "" : " WHERE " + where) + "))",
					args == null ? new Object[0] : args);
			db.execSQL("DELETE FROM raw_contacts WHERE contact_id IN (SELECT _id FROM contacts"
					+ (where == null ? "" : " WHERE " + where) + ")", args == null ? new Object[0] : args);
			count = db.delete("contacts", where, args);
			break;
		case RAW_CONTACTS: case RAW_CONTACT_ID:
			where = idWhere(uri, RAW_CONTACT_ID, selection);
			db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts"
					+ (where == null ? "" : " WHERE " + where) + ")", args == null ? new Object[0] : args);
			count = db.delete("raw_contacts", where, args);
			db.delete("contacts", "_id NOT IN (SELECT contact_id FROM raw_contacts)", null);
			break;
		case DATA: case DATA_ID:
			count = db.delete("data", idWhere(uri, DATA_ID, selection), args);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		db.delete("phone_lookup", "data_id NOT IN (SELECT _id FROM data)", null);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	/** Keeps the normalized numbers and their min-match keys of the phone rows in phone_lookup. */
	private void updatePhoneLookup(SQLiteDatabase db, String where, String[] args) {
		Cursor c = db.query("data", new String[] { "_id", "raw_contact_id", "data1" },
				where == null ? "mimetype='" + PHONE + "'" : "mimetype='" + PHONE + "' AND (" + where + ")", args, null,
				null, null);
		while (c.moveToNext()) {
			db.delete("phone_lookup", "data_id=" + c.getLong(0), null);
			String number = PhoneNumberUtils.normalizeNumber(c.isNull(2) ? "" : c.getString(2));
			if (number.length() > 0) {
				ContentValues values = new ContentValues();
				values.put("data_id", Long.valueOf(c.getLong(0)));
				values.put("raw_contact_id", Long.valueOf(c.getLong(1)));
				values.put("normalized_number", number);
				values.put("min_match", PhoneNumberUtils.toCallerIDMinMatch(number));
				db.insertOrThrow("phone_lookup", null, values);
			}
		}
		c.close();
	}

	/** A contact's name is its structured name, else its first e-mail or phone. */
	private void updateDisplayName(SQLiteDatabase db, Long rawContactId) {
		if (rawContactId == null) {
			return;
		}
		String id = String.valueOf(rawContactId);
		String name = DatabaseUtils.stringForQuery(db, "SELECT IFNULL((SELECT data1 FROM data WHERE raw_contact_id=?1"
				+ " AND mimetype='" + NAME + "' AND data1 IS NOT NULL LIMIT 1), (SELECT data1 FROM data"
				+ " WHERE raw_contact_id=?1 AND mimetype IN ('" + EMAIL + "', '" + PHONE + "') LIMIT 1))",
				new String[] { id });
		ContentValues values = new ContentValues();
		values.put("display_name", name);
		db.update("contacts", values, "_id=(SELECT contact_id FROM raw_contacts WHERE _id=?)", new String[] { id });
	}

	private String idWhere(Uri uri, int idCode, String selection) {
		return matcher.match(uri) == idCode ? where("_id=" + ContentUris.parseId(uri), selection) : selection;
	}

	private static String like(String text) {
		return DatabaseUtils.sqlEscapeString("%" + text + "%");
	}

	private static String where(String a, String b) {
		return TextUtils.isEmpty(b) ? a : a + " AND (" + b + ")";
	}
}
