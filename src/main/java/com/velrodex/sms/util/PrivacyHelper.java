/*
 * Static helpers around a private message store served by PrivacyProvider and PrivacyMmsProvider.
 * They look up private contacts and threads, move a conversation out of the system SMS and MMS
 * tables into the store and back, back up and restore the store's files, and exchange data with a
 * server through HttpHelper using the account name and password from SenderConfig. Recipient ids
 * are turned into numbers through contactNameCache, which clear() empties before the database file
 * is replaced. Messages are identified by SHA-1 strings built from type, body, timestamp and
 * part-file digests, and computeMessageHash and buildPboxMessage build the same string layout.
 */
package com.velrodex.sms.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.gsm.SmsMessage;
import android.text.TextUtils;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.MultimediaMessagePdu;
import com.google.android.mms.pdu.NotificationInd;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.RetrieveConf;
import com.google.android.mms.pdu.SendReq;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.common.PlainText;
import com.velrodex.mms.pdu.PduLoader;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.PrivacyColumns;
import com.velrodex.providers.PrivacyContactColumns;
import com.velrodex.providers.PrivacyDatabase;
import com.velrodex.providers.PrivacyMmsProvider;
import com.velrodex.providers.PrivacyProvider;
import com.velrodex.providers.PrivacyThreadColumns;
import com.velrodex.sender.DefaultSmsHelper;
import com.velrodex.sender.KeyguardUtil;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sender.StoragePaths;
import com.velrodex.sms.SmsPopupItem;
import com.velrodex.sms.PduSmsMessage;
import com.velrodex.sms.SmsMessageWrapper;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.model.CloudContact;
import com.velrodex.sms.model.MessageItem;
import com.velrodex.sms.model.MmsPart;
import com.velrodex.sms.model.RecipientInfo;
import com.velrodex.sms.rcsp.PrivacyMessageSender;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.telephony.DsdsSupport;
import com.velrodex.sms.telephony.MultiSimSupport;
import com.velrodex.sms.telephony.SimSupport;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.sms.transaction.ReminderReceiver;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.ui.privacy.PrivacyConversation;
import com.velrodex.sms.ui.privacy.PrivacyService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lombok.SneakyThrows;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyHelper {
	private static String TAG = "PrivacyUtil";

	/**
	 * Path appended to HttpHelper.chatDomainB by uploadContacts; the value comes from the hcautz
	 * lookup when the class loads.
	 */
	public static String contactPath = hcautz.getInstance().a1("6D45203E843DF192") ;

	/**
	 * Path appended to HttpHelper.chatDomainB for the hash and file endpoints used by uploadFile,
	 * syncHashes, queryHashes, downloadAndExtract, downloadFileLines and sendFile; uploadFile, the
	 * downloads and sendFile add an rt query value to it.
	 */
	public static String privacyPath = hcautz.getInstance().a1("FFC6E3E5E8771B96") ;

	public static final String[] mmsPartColumns = { "_id", "mid", "seq", "name", "ct", "chset", "cd", "fn", "cid",
			"cl", "_data", "text" };

	/**
	 * Shared by resolveDisplayNames and buildDisplayNames: a key is either a whole space-separated
	 * recipient-id string or a single id, and the value is the joined or single number found for
	 * it. clear() empties it before the database file is swapped.
	 */
	private static final Map<String, String> contactNameCache = new ConcurrentHashMap<String, String>(

	20);

	/**
	 * Projection of the row id only, used by updateMessageStatus to find which private message a
	 * status report belongs to.
	 */
	private static final String[] idProjection = new String[] { PrivacyColumns._ID

	};

	/**
	 * restoreThread reads this projection by position (0 id, 1 type, 2 read, 3 address, 4 data, 6
	 * timestamp, 9 subject, 10 network, 11 category), so inserting or reordering entries changes
	 * what it restores.
	 */
	public static final String[] messageProjection = new String[] {

	PrivacyColumns._ID,

	PrivacyColumns.TYPE,

	PrivacyColumns.READ,

	PrivacyColumns.ADDRESS,

	PrivacyColumns.DATA,

	PrivacyColumns.STATUS,

	PrivacyColumns.TIMESTAMP,

	PrivacyColumns.THREAD_ID,

	PrivacyColumns.LOCKED,

	PrivacyColumns.SUBJECT,

	PrivacyColumns.NETWORK,

	PrivacyColumns.CATEGORY,

	"sub_cs",

	"m_type",

	PrivacyColumns.HASH, };
	/**
	 * Target of the SMS rows that restoreThread writes back; the string comes from the hcautz
	 * lookup.
	 */
	public static final Uri privacySmsUri = Uri.parse(hcautz.getInstance().a1("BCD3034F2E015E1CF586EA6B77B3D9F8") );
	private static ArrayList<CloudContact> contactEntries = new ArrayList<CloudContact>();

	/**
	 * 
	 * Test if the given phone address is in the privacy contact.
	 * 
	 * @param c
	 *            the context of activity.
	 * 
	 * @param string
	 *            the phone number string which will be tested.
	 * 
	 * @return true for a number in privacy contact, false for otherwise.
	 * 
	 */

	public static boolean containsAddress(Context c, String string) {

		boolean iscontains = false;

		Uri.Builder uriBuilder = PrivacyProvider.CONTACTS_URI
				.buildUpon();

		Uri uri = uriBuilder.build();

		// The address is bound to both placeholders, so a row matches either on identical text or
		// through SQLite's PHONE_NUMBERS_EQUAL, which lets differently formatted forms of the same
		// number match.
		Cursor cursor = SqliteWrapper
				.query(c,
						c.getContentResolver(),
						uri,
						new String[] { PrivacyContactColumns.NUMBER },
						PrivacyContactColumns.NUMBER + "=? or PHONE_NUMBERS_EQUAL("
								+ PrivacyContactColumns.NUMBER + ",?)", new String[] {
								string, string }, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {

					final String number = cursor.getString(0);

					// Only the first matching row is examined; a stored empty number counts as no
					// match, and a null cursor leaves the result false.
					if (!TextUtils.isEmpty(number)) {
						iscontains = true;
					}

				} else {

					AppLogger.logError("", "contacts returned no rows!");

				}

			} finally {

				if (cursor != null) {

					cursor.close();
				}

			}

		}

		return iscontains;

	}

	/**
	 * Resolves a private thread to the display text of its recipients by passing the thread's
	 * RECIPIENT_IDS string through resolveDisplayNames. A missing row, a null cursor or an empty
	 * result all end in IllegalArgumentException, so callers get either non-empty text or an
	 * exception.
	 */
	public static String getAddressByThreadId(Context c, long threadid) {

		Uri.Builder uriBuilder = PrivacyProvider.THREADS_URI.buildUpon();

		Uri uri = uriBuilder.build();

		Cursor cursor = SqliteWrapper
				.query(c,
						c.getContentResolver(),
						PrivacyProvider.THREADS_URI,
						new String[] { PrivacyThreadColumns.RECIPIENT_IDS },
						"_id=" + threadid, null, null);
		String addressString = "";
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {

					final String number = cursor.getString(0);
					// RECIPIENT_IDS holds space-separated contact ids; for "3 7" the result is the
					// numbers of contacts 3 and 7 joined with a semicolon.
					addressString = resolveDisplayNames(c, number);

					if (!TextUtils.isEmpty(addressString)) {
						return addressString;
					}

				} else {

					AppLogger.logError("", "getAddressByThreadId returned no rows!");

				}

			} finally {

				if (cursor != null) {

					cursor.close();
				}

			}

		}
		AppLogger.logError("", "getAddressByThreadId failed with uri " + uri.toString());
		throw new IllegalArgumentException(
				"Unable to find or allocate a thread ID.");

	}

	/**
	 * Asks the provider's THREAD_ID_URI for the thread of one recipient, passed as the recipient
	 * query parameter. The first column of the first returned row is the answer; no row or a null
	 * cursor is logged and then thrown as IllegalArgumentException, so there is no sentinel id.
	 */
	public static long getOrCreateThreadId(Context c, String address) {

		Uri.Builder uriBuilder = PrivacyProvider.THREAD_ID_URI.buildUpon();

		uriBuilder.appendQueryParameter("recipient", address);

		Uri uri = uriBuilder.build();

		Cursor cursor = SqliteWrapper
				.query(c,
						c.getContentResolver(),
						uri,
						new String[] { PrivacyThreadColumns._ID },
						null, null, null);

		if (cursor != null) {

			try {

				if (cursor.moveToFirst()) {

					return cursor.getLong(0);

				} else {

					AppLogger.logError("", "getOrCreateThreadId returned no rows!");

				}

			} finally {

				if (cursor != null) {

					cursor.close();
				}

			}

		}

		AppLogger.logError("", "getOrCreateThreadId failed with uri " + uri.toString());
		throw new IllegalArgumentException(
				"Unable to find or allocate a thread ID.");
	}

	/**
	 * Same lookup as getOrCreateThreadId, but adds one recipient parameter per set entry in the
	 * set's iteration order; duplicates are already gone because the recipients arrive as a Set.
	 * An empty set sends no recipient parameter at all.
	 */
	public static long getOrCreateThreadIdForRecipients(Context c,
			Set<String> recipients) {
		Uri.Builder uriBuilder = PrivacyProvider.THREAD_ID_URI.buildUpon();

		for (String recipient : recipients) {

			uriBuilder.appendQueryParameter("recipient", recipient);
		}

		Uri uri = uriBuilder.build();

		Cursor cursor = SqliteWrapper
				.query(c,
						c.getContentResolver(),
						uri,
						new String[] { PrivacyThreadColumns._ID },
						null, null, null);

		if (cursor != null) {

			try {

				if (cursor.moveToFirst()) {

					return cursor.getLong(0);

				} else {

					AppLogger.logError("", "getOrCreateThreadId returned no rows!");

				}

			} finally {

				if (cursor != null) {

					cursor.close();
				}

			}

		}

		AppLogger.logError("", "getOrCreateThreadId failed with uri " + uri.toString());

		throw new IllegalArgumentException(
				"Unable to find or allocate a thread ID.");
	}

	/**
	 * Asks CONTACT_ID_URI for the contact row of a number, passed as the param query value, and
	 * returns its _id; an empty answer throws IllegalArgumentException rather than returning a
	 * sentinel.
	 */
	public static long getOrCreateContactId(Context c, String number) {

		Uri.Builder uriBuilder = PrivacyProvider.CONTACT_ID_URI.buildUpon();

		uriBuilder.appendQueryParameter("param", number);

		Uri uri = uriBuilder.build();

		Cursor cursor = SqliteWrapper
				.query(c,
						c.getContentResolver(),
						uri,
						new String[] { PrivacyContactColumns._ID },
						null, null, null);

		if (cursor != null) {

			try {

				if (cursor.moveToFirst()) {

					return cursor.getLong(0);

				} else {

					AppLogger.logError("", "getOrCreateContactId returned no rows!");

				}

			} finally {

				if (cursor != null) {

					cursor.close();
				}

			}

		}

		AppLogger.logError("", "getOrCreateContactId failed with uri " + uri.toString());

		throw new IllegalArgumentException(
				"Unable to find or allocate a contact ID.");
	}

	/**
	 * Inserts one private message row at the given uri. A null date leaves TIMESTAMP out of the
	 * values and a threadId of -1 leaves THREAD_ID out, so the provider's handling of missing
	 * columns applies; any other threadId, including 0, is written as is.
	 */
	public static Uri insertPrivacyMessage(Context context,
			ContentResolver cr, Uri uri, String address, String body,
			Long date, boolean isRead, boolean deliveryReport, long threadId,
			int network, String subject) {

		ContentValues values = new ContentValues(8);

		values.put(PrivacyColumns.ADDRESS, address);
		if (date != null) {
			values.put(PrivacyColumns.TIMESTAMP, date);
		}

		values.put(PrivacyColumns.READ, isRead ? 1 : 0);
		values.put(PrivacyColumns.DATA, body);
		if (deliveryReport) {

			values.put(PrivacyColumns.STATUS, 32);

		}
		if (threadId != -1L)
			values.put(PrivacyColumns.THREAD_ID, threadId);
		// Rows inserted here always get type 6, and status 32 (pending) only when a delivery report
		// was requested.
		values.put(PrivacyColumns.TYPE, 6);

		values.put(PrivacyColumns.NETWORK, network);

		values.put(PrivacyColumns.SUBJECT, subject);

		return SqliteWrapper.insert(context, context.getContentResolver(), uri, values);
	}

	/**
	 * Empties the shared name cache; exportPrivacyData and importPrivacyData call it before
	 * replacing the database file, since cached names would otherwise describe rows of the old
	 * file.
	 */
	public static void clear() {

		if (contactNameCache != null)

			contactNameCache.clear();

	}

	/**
	 * Returns the display text for a space-separated recipient-id string and caches it under the
	 * whole string; an empty string is cached as "". When buildDisplayNames resolves nothing, this
	 * returns "" without caching, so a later call tries the lookup again. A null address throws
	 * NullPointerException, because ConcurrentHashMap rejects null keys.
	 */
	public static String resolveDisplayNames(Context c, String address) {

		String displayName = contactNameCache.get(address);
		if (displayName == null) {
			if (!TextUtils.isEmpty(address)) {
				StringBuilder builder = buildDisplayNames(c, address);

				if (builder == null) {

					return "";
				}
				displayName = builder.toString();
			} else {
				displayName = "";
			}
			contactNameCache.put(address, displayName);
		}
		return displayName;
	}

	/**
	 * Splits the id string on single spaces and looks each id up first in the cache, then in the
	 * private contacts by row id, joining every resolved NUMBER with ";". Example: for "4 9" where
	 * contact 9 has no row, the result is just contact 4's number, and 9 stays uncached so it is
	 * retried next time. Each token must parse as a long; the parse sits outside the try, so a
	 * non-numeric or empty token (two spaces in a row) throws NumberFormatException to the caller.
	 */
	private static StringBuilder buildDisplayNames(Context c, String address) {

		StringBuilder displayNames = new StringBuilder();

		String[] numbers = address.split(" ");

		boolean isFirst = true;

		for (String number : numbers) {

			String displayName = contactNameCache.get(number);

			if (displayName == null) {

				long contactId = Long.parseLong(number);
				Uri uri = ContentUris.withAppendedId(PrivacyProvider.CONTACTS_URI,
						contactId);

				Cursor cursor = SqliteWrapper.query(c, c.getContentResolver(),
						uri,
						new String[] { PrivacyContactColumns.NUMBER }, null, null,
						null);


				try {

					if (cursor != null && cursor.moveToFirst()) {

						String name = cursor.getString(0);

						// An empty NUMBER leaves displayName null; the put below then fails inside
						// the try, since ConcurrentHashMap rejects null values, and the id is
						// skipped without being cached.
						if (!TextUtils.isEmpty(name)) {

							displayName = name;

						}

						contactNameCache.put(
								number,

								displayName);

					}

				} catch (Exception e) {
					// a failed lookup leaves this id unresolved
				} finally {

					if (cursor != null) {

						cursor.close();

					}

				}

			}

			// Unresolved ids add nothing, not even a separator, so the joined text never has empty
			// entries.
			if (displayName != null) {

				if (isFirst) {

					isFirst = false;

				} else {

					displayNames.append(";");

				}

				displayNames.append(displayName);
			}
		}

		// Returning null instead of an empty builder tells resolveDisplayNames that no id
		// resolved.
		return displayNames.length() == 0 ? null
				: displayNames;
	}

	/**
	 * Sets READ to 1 on one private message; returns true only if the provider reports at least
	 * one updated row, so an unknown id gives false.
	 */
	public static boolean markAsRead(Context c, long msgId) {

		Uri uri = ContentUris.withAppendedId(

		PrivacyProvider.CONTENT_URI

		, msgId);

		ContentValues values = new ContentValues(1);

		values.put(PrivacyColumns.READ, 1);
		return SqliteWrapper.update(c, c.getContentResolver(), uri,

		values, null, null) > 0;
	}

	/**
	 * Deletes one private message by id; returns true only when at least one row went away.
	 */
	public static boolean deleteMessage(Context c, long msgId) {

		Uri uri = ContentUris.withAppendedId(PrivacyProvider.CONTENT_URI,
				msgId);

		return SqliteWrapper.delete(c, c.getContentResolver(), uri, null, null) > 0;
	}

	/**
	 * Applies an SMS status report to the private message found at requestUri. The row's _id is
	 * read, the report PDU is parsed with whichever multi-SIM scheme SenderUtils detects, and the
	 * parsed status is written to STATUS. If requestUri has no row, the report is only logged.
	 */
	public static void updateMessageStatus(Context c, Uri requestUri,
			byte[] pdu, int subs) {

		Cursor cursor = SqliteWrapper.query(c, c.getContentResolver(),
				requestUri, idProjection, null, null, null);

		try {

			if (cursor != null && cursor.moveToFirst()) {

				int msgId = cursor.getInt(0);

				Uri updateUri = ContentUris.withAppendedId(PrivacyProvider.CONTENT_URI, msgId);

				long timestamp = System.currentTimeMillis();

				long responseTimestamp = -1L;

				int status = -1;

				// The checks are tried in order, so a device reporting several schemes uses the
				// first one; without any, the platform's GSM SmsMessage parser is used.
				if (SenderUtils.hasSubscriptionSms()) {

					PduSmsMessage message = new PduSmsMessage(

					pdu, subs);

					status = message.getStatus();

					responseTimestamp = message.getTimestampMillis();

				} else if (SenderUtils.hasSlotSms()) {

					// This scheme numbers subscriptions from 1: subs 0 becomes 1, and every other
					// value, such as 1 or 3, becomes 2.
					int SubID = 0;

					if (subs == 0) {

						SubID = 1;

					} else {

						SubID = 2;

					}

					PduSmsMessage message = new PduSmsMessage(

					pdu, SubID);

					status = message.getStatus();

					responseTimestamp = message.getTimestampMillis();

				} else if (SenderUtils.hasPhoneTypeSms()) {

					// Same two-way mapping as above, but onto SenderConfig's PHONE_FIRST and
					// PHONE_SECOND constants.
					int SubID = 0;

					if (subs == 0) {

						SubID = SenderConfig.PHONE_FIRST;

					} else {

						SubID = SenderConfig.PHONE_SECOND;

					}

					PduSmsMessage message = new PduSmsMessage(

					pdu, SubID);

					status = message.getStatus();

					responseTimestamp = message.getTimestampMillis();

				} else {

					SmsMessage message = SmsMessage.createFromPdu(pdu);

					status = message.getStatus();

					responseTimestamp = message.getTimestampMillis();

				}

				// A status of 0 also passes requestUri with 2 to ConversationIntents.updateStatus
				// before the raw status is stored in the private row.
				if (status == 0) {

					ConversationIntents.updateStatus(c, requestUri, 2);

				}

				ContentValues statusValues = new ContentValues(1);

				statusValues.put(

				PrivacyColumns.STATUS, status);

				SqliteWrapper.update(c, c.getContentResolver(),

				updateUri, statusValues, null, null);

			} else {

				AppLogger.logError("", "Can't find message for status update: " + requestUri);

			}

		} finally {

			if (cursor != null) {

				cursor.close();

			}

		}

	}

	/**
	 * Tells whether an incoming SMS broadcast comes from a private contact. SRS extracts the
	 * message parts from the intent, and the first part's displayed originating address is matched
	 * the same way containsAddress matches. Missing extras, no parts or no non-empty match all
	 * give false.
	 */
	public static boolean isPrivateSender(Context c,

	Intent intent) {
		if (intent.getExtras() != null) {
			SmsMessageWrapper[] messages = SRS
					.extractMessages(intent, c);

			if (messages != null) {

				String address = messages[0].getDisplayOriginatingAddress();

				Uri.Builder uriBuilder = PrivacyProvider.CONTACTS_URI
						.buildUpon();

				Uri uri = uriBuilder.build();

				Cursor cursor = SqliteWrapper
						.query(c,
								c.getContentResolver(),
								uri,
								new String[] { PrivacyContactColumns.NUMBER },
								PrivacyContactColumns.NUMBER
										+ "=? or PHONE_NUMBERS_EQUAL("
										+ PrivacyContactColumns.NUMBER
										+ ",?)",
								new String[] { address, address },
								null);

				if (cursor != null) {

					try {

						if (cursor.moveToFirst()) {

							final String number = cursor.getString(0);

							if (!TextUtils.isEmpty(number)) {

								return true;

							}

						} else {

							AppLogger.logError("", "contacts returned no rows!");

						}

					} finally {

						if (cursor != null) {

							cursor.close();

						}

					}

				}

			}

		}

		return false;

	}

	/**
	 * Copies and/or removes the system conversation with an address, moving it into the private
	 * store. With copy, SMS rows are copied field by field, MMS messages are reloaded as PDUs and
	 * persisted into the private MMS provider, and duplicates are then removed by hash. With
	 * delete, the system thread is removed only if both copy phases finished without an exception.
	 * When sync is enabled, a privacy sync is started at the end.
	 */
	public static void moveThreadToPrivacy(Context context, String address,
			boolean copy, boolean delete) {
		// Nothing to do when neither flag is set; delete alone removes the system thread without
		// copying it.
		if (!copy && !delete) {
			return;
		}
		ContentResolver resolver = context.getContentResolver();
		long threadid = SmsMmsHelper.getThreadIdByRecipient(context, address);
		// A recipient lookup of 0 or less falls back to a search by address; if that also finds
		// nothing, the method returns before any copying, deleting or sync.
		if (threadid <= 0) {
			threadid = SmsMmsHelper.findThreadIdByAddress(context, address);
		}
		if (threadid <= 0) {
			return;
		}
		boolean smsSuccess = true;
		boolean mmsSuccess = true;
		if (copy) {
			Cursor stockCursor = null;
			Cursor cursor = null;
			try {
				// Ordering by _id inserts the private copies in the order the system store created
				// them.
				stockCursor = resolver.query(
						Telephony.Sms.CONTENT_URI,
						null, "thread_id=" + threadid, null, "_id");
				if (stockCursor != null && stockCursor.getCount() > 0) {
					int count = stockCursor.getCount();
					if (stockCursor.moveToFirst()) {
						do {
							// Column names come from hcautz lookups. getColumnIndexOrThrow throws
							// for a column the device's table lacks, which the catch below turns
							// into smsSuccess false. Rows already inserted by then stay in the
							// private store, but the system thread is not deleted.
							String destAddr = stockCursor
									.getString(stockCursor
											.getColumnIndexOrThrow(hcautz
													.getInstance()
													.a1("1697DE4D82FEE071")));
							long timestamp = 0;
							// The timestamp column depends on the device; restoreThread uses the
							// same switch when writing rows back.
							if (SenderUtils.useAltTimestampColumn()) {
								timestamp = stockCursor
										.getLong(stockCursor
												.getColumnIndexOrThrow(hcautz
														.getInstance()
														.a1(
																"BC25949CE5DD1488040BF02A248CF771")));
							} else {
								timestamp = stockCursor
										.getLong(stockCursor
												.getColumnIndexOrThrow(hcautz
														.getInstance()
														.a1(
																"71AB2405B5188394")));
							}
							int read = stockCursor.getInt(stockCursor
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"51B093139722FA99")));
							int type = stockCursor.getInt(stockCursor
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"AE5F06F75705008C")));
							String body = stockCursor.getString(stockCursor
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"58A555A50694090C")));
							String subject = stockCursor.getString(stockCursor
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"3D02E046433747DF")));
							int protocol = stockCursor.getInt(stockCursor
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"5704451FDF2ADAFF")));
							// NETWORK stays 0 unless a multi-SIM scheme applies. Each branch turns
							// the device's own SIM column into the store's network value through
							// SenderConfig, and restoreThread applies the matching inverse
							// (networkToSim, networkToSubscription, networkToPhone,
							// networkToPhoneColumn).
							int subscription = 0;

							if (SimSupport.getInstance(context)
									.hasDualSimCards()) {
								// detectSimType values 1 and 2 select different SIM columns; any
								// other value leaves the network at 0.
								int what = SimSupport.getInstance(context).detectSimType();

								if (what == 1) {

									subscription = SenderConfig
											.simToNetwork(stockCursor
													.getInt(stockCursor
															.getColumnIndexOrThrow(hcautz
																	.getInstance()
																	.a1(
																			"749DE2E85E1113B0"))));

								} else if (what == 2) {

									subscription = SenderConfig
											.simToNetwork(stockCursor
													.getInt(stockCursor
															.getColumnIndexOrThrow(hcautz
																	.getInstance()
																	.a1(
																			"B0A49A4D217C1A2D"))));

								}

							} else if (SenderUtils.hasSubscriptionSms()) {
								subscription = SenderConfig
										.subscriptionToNetwork(stockCursor
												.getInt(stockCursor
														.getColumnIndexOrThrow(hcautz
																.getInstance()
																.a1(
																		"8604BAAC3F7FFB60"))));
							} else if (SenderUtils.hasPhoneTypeSms()) {
								subscription = SenderConfig
										.phoneToNetwork(stockCursor
												.getInt(stockCursor
														.getColumnIndexOrThrow(hcautz
																.getInstance()
																.a1(
																		"07E970321A27AAE0"))));
							} else if (SenderUtils.hasPhoneColumnSms()) {
								subscription = SenderConfig
										.phoneToNetwork(stockCursor
												.getInt(stockCursor
														.getColumnIndexOrThrow(hcautz
																.getInstance()
																.a1(
																		"689A1436521F2982E7CCD91AC82F4727"))));
							}

							// The copied row carries address, time, protocol, read flag, body,
							// type and network. HASH is left empty, and startPrivacySyncIfNeeded
							// later picks up rows without a hash.
							ContentValues values = new ContentValues();
							values.put(PrivacyColumns.ADDRESS,
									destAddr);
							values.put(PrivacyColumns.TIMESTAMP,
									timestamp);
							values.put(PrivacyColumns.PROTOCOL,
									protocol);
							values.put(PrivacyColumns.READ, read);
							values.put(PrivacyColumns.DATA, body);
							values.put(PrivacyColumns.TYPE, type);
							values.put(PrivacyColumns.NETWORK,
									subscription);
							SqliteWrapper.insert(context, resolver,
									PrivacyProvider.CONTENT_URI, values);
						} while (stockCursor.moveToNext());
					}
				}
			} catch (Exception e) {
				smsSuccess = false;
				e.printStackTrace();
			} finally {
				if (stockCursor != null) {
					stockCursor.close();
					stockCursor = null;
				}
			}

			try {
				// Only id, message type and read flag are needed here; the full message is loaded
				// as a PDU from the system store and persisted again through PduLoader into the
				// private MMS provider.
				String[] projection = new String[] { "_id", "m_type", "read" };
				stockCursor = resolver.query(
						Telephony.Mms.CONTENT_URI,
						projection, "thread_id=" + threadid, null, "_id");

				if (stockCursor != null && stockCursor.getCount() != 0) {
					int count = stockCursor.getCount();
					PduPersister p = PduPersister.getPduPersister(context);
					PduLoader smsHelper = PduLoader
							.getInstance(context);
					if (stockCursor.moveToFirst()) {
						do {
							long msgId = stockCursor.getLong(0);
							int msgType = stockCursor.getInt(1);
							int msgRead = stockCursor.getInt(2);
							GenericPdu pdu = p.load(ContentUris.withAppendedId(
									Telephony.Mms.CONTENT_URI,
									msgId));
							int subscription = 0;

							if (SimSupport.getInstance(context)
									.hasDualSimCards()) {
								int what = SimSupport.getInstance(context).detectSimType();

								// On dual-SIM devices the SIM column is read with a separate query
								// per message, since it is not in the projection above.
								if (what == 1) {
									Cursor c = resolver
											.query(Telephony.Mms.CONTENT_URI,
													new String[] { "sim_id" },
													"_id=" + msgId, null, null);

									if (c != null && c.moveToNext()) {
										subscription = SenderConfig
												.simToNetwork(c.getInt(c
														.getColumnIndexOrThrow(hcautz
																.getInstance()
																.a1(
																		"749DE2E85E1113B0"))));
									}

								} else if (what == 2) {
									Cursor c = resolver
											.query(Telephony.Mms.CONTENT_URI,
													new String[] { "sim_slot" },
													"_id=" + msgId, null, null);

									if (c != null && c.moveToNext()) {
										subscription = SenderConfig
												.simToNetwork(c.getInt(c
														.getColumnIndexOrThrow(hcautz
																.getInstance()
																.a1(
																		"B0A49A4D217C1A2D"))));
									}
								}

							}
							Uri destUri = null;
							// Received messages and notifications go to the private inbox, and
							// sent confirmations and send requests go to the private sent box; any
							// other type is not copied and destUri stays null.
							if (msgType == PduHeaders.MESSAGE_TYPE_RETRIEVE_CONF || msgType == PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND) {
								destUri = smsHelper.persist(pdu,
										PrivacyMmsProvider.INBOX_URI);
							} else if (msgType == PduHeaders.MESSAGE_TYPE_SEND_CONF || msgType == PduHeaders.MESSAGE_TYPE_SEND_REQ) {
								destUri = smsHelper.persist(pdu,
										PrivacyMmsProvider.SENT_URI);
							}
							// Persisting the PDU does not carry over the read flag or network, so
							// both are written onto the new private row afterwards.
							if (destUri != null) {
								ContentValues values = new ContentValues();
								values.put(PrivacyColumns.READ, msgRead);
								values.put(PrivacyColumns.NETWORK, subscription);
								context.getContentResolver().update(destUri,
										values, null, null);
							}

						} while (stockCursor.moveToNext());

					}
				}

				// After copying, every private MMS row with no hash and m_type 128 or 132 (send
				// request and retrieve confirmation in PduHeaders) is hashed. This scans the whole
				// store, not only this thread, so older unhashed rows are handled here too.
				cursor = resolver.query(PrivacyProvider.CONTENT_URI,
						PrivacyConversation.MESSAGE_PROJECTION,
						PrivacyColumns.HASH + " isnull and m_type in (128,132)",
						null, null);
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						String id = null;
						String hash = null;
						Uri delUri = null;
						do {
							// Column 1 of MESSAGE_PROJECTION is the message id, the same column
							// computeMessageHash reads as the id.
							id = cursor
									.getString(1);
							hash = computeMessageHash(context, cursor);
							if (!TextUtils.isEmpty(hash)) {
								// Unhashed rows cannot match themselves here, so a hit means an
								// equal message already exists in the store, for example from an
								// earlier move of the same thread. The new copy is then deleted
								// from the private MMS provider; otherwise its hash is saved so
								// later moves can detect it.
								if (hashExists(context, hash)) {
									AppLogger.logWarn("move stock to pbox",
											"mms hash exist,delete the new insert msg,id="
													+ id + ",hash=" + hash);
									delUri = ContentUris
											.withAppendedId(
													PrivacyMmsProvider.CONTENT_URI,
													Long.parseLong(id));
									SqliteWrapper.delete(context,
											resolver, delUri, null, null);
								} else {
									AppLogger
											.logWarn(
													"move stock to pbox",
													"mms hash not exist,need to insert,id="
															+ id
															+ ",hash="
															+ hash);
									ContentValues values = new ContentValues();
									values.put("hash",
											hash);
									SqliteWrapper
											.update(context,
													resolver,
													PrivacyProvider.CONTENT_URI,
													values,
													"_id="
															+ Long.parseLong(id),
													null);
								}
							}
						} while (cursor.moveToNext());
					}
				}
			} catch (Exception e) {
				mmsSuccess = false;
				e.printStackTrace();
			} finally {
				if (stockCursor != null) {
					stockCursor.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// A failure in either copy phase keeps the system messages. SMS and MMS rows are deleted
		// by thread id, then obsolete threads are cleared; if any of that throws, the whole system
		// thread is deleted by its id instead.
		if (delete && smsSuccess && mmsSuccess) {
			try {
				SqliteWrapper.delete(
						context,
						resolver,

						Telephony.Sms.CONTENT_URI, "thread_id="
								+ threadid, null);
				SqliteWrapper.delete(
						context,
						resolver,
						Telephony.Mms.CONTENT_URI, "thread_id="
								+ threadid, null);
				SenderUtils.getAppContext().getContentResolver().delete(
						Telephony.Threads.OBSOLETE_THREADS_URI, null, null);
			} catch (Exception e) {
				SqliteWrapper.delete(
						context,
						resolver,
						ContentUris
								.withAppendedId(
										Telephony.Threads.CONTENT_URI,
										threadid), null, null);
			}

		}
		// The sync starts whenever it is enabled, whether or not copying succeeded.
		if (SenderConfig.isPrivacySyncEnabled(context)) {
			startPrivacySync(context);
		}
	}

	/**
	 * Moves a private thread back into the system store, then removes the private thread and its
	 * contact; getOrCreateThreadId throws if the provider returns no thread for the address. With
	 * tryRestoreThread false, nothing is copied and the private data is simply deleted. Any
	 * exception while copying keeps the private thread and contact, though rows already written to
	 * the system store stay there.
	 */
	public static void restoreThread(Context c, long contactId,
                                     String address, boolean tryRestoreThread) {
		long threadId = PrivacyHelper.getOrCreateThreadId(c, address);
		Uri threadUri = ContentUris.withAppendedId(
				PrivacyProvider.THREADS_URI, threadId);
		boolean mustPrivacyThread = true;
		if (tryRestoreThread) {
			Cursor threadCursor = c.getContentResolver().query(
					threadUri,
					PrivacyHelper.messageProjection, null, null,
					PrivacyColumns._ID);
			if (threadCursor != null) {
				try {
					int count = threadCursor.getCount();
					if (threadCursor.moveToFirst()) {
						do {
							PduPersister persister = PduPersister
									.getPduPersister(c);
							PduLoader mmsUtils = PduLoader
									.getInstance(c);
							Uri privacyUri = null;
							int category = threadCursor
									.getInt(11);
							// Category 0 rows are SMS and category 1 rows are MMS; other
							// categories are skipped. Indexes follow messageProjection.
							if (category == 0) {
								String smsAddress = threadCursor
										.getString(3);
								long statusDate = threadCursor
										.getLong(6);
								int read = threadCursor
										.getInt(2);
								int msgType = threadCursor
										.getInt(1);
								String body = threadCursor
										.getString(4);
								String subject = threadCursor
										.getString(9);
								int subscription = threadCursor
										.getInt(10);
								// The system SMS columns are named through the same hcautz lookups
								// that moveThreadToPrivacy reads, so each field goes back to the
								// column it was read from.
								ContentValues values = new ContentValues(7);
								values.put(
										hcautz.getInstance()
												.a1("1697DE4D82FEE071"),
										smsAddress);
								values.put(
										hcautz.getInstance()
												.a1("71AB2405B5188394"),
										statusDate);
								values.put(
										hcautz.getInstance()
												.a1("51B093139722FA99"),
										read);
								values.put(
										hcautz.getInstance()
												.a1("AE5F06F75705008C"),
										msgType);
								values.put(
										hcautz.getInstance()
												.a1("58A555A50694090C"),
										body);
								values.put(
										hcautz.getInstance()
												.a1("3D02E046433747DF"),
										subject);

								// Each branch converts the stored network value back with the
								// inverse of the conversion used when moving in. Dual-SIM devices
								// also get a subscriber id from the SimSupport instance, which is
								// cast to DsdsSupport for detectSimType 1 and to MultiSimSupport
								// for 2.
								if (SimSupport.getInstance(c)
										.hasDualSimCards()) {
									SimSupport simSupport = SimSupport
											.getInstance(c);
									int what = SimSupport.detectSimType();

									if (what == 1) {

										subscription = SenderConfig
												.networkToSim(subscription);
										values.put(hcautz
												.getInstance()
												.a1("749DE2E85E1113B0"),
												subscription);
										values.put(
												hcautz.getInstance()
														.a1(
																"EED1BAA2E66C8E77"),
												((DsdsSupport) simSupport)
														.getSubscriberId(subscription));
									} else if (what == 2) {

										subscription = SenderConfig
												.networkToSim(subscription);
										values.put(hcautz
												.getInstance()
												.a1(
														"B0A49A4D217C1A2D"),
												subscription);
										values.put(
												hcautz.getInstance()
														.a1(
																"EED1BAA2E66C8E77"),
												((MultiSimSupport) simSupport)
														.getSubscriberId2(subscription));
									}
								} else if (SenderUtils.hasSubscriptionSms()) {
									subscription = SenderConfig
											.networkToSubscription(subscription);
									values.put(
											hcautz.getInstance()
													.a1(
															"8604BAAC3F7FFB60"),
											subscription);
								} else if (SenderUtils.hasPhoneTypeSms()) {
									subscription = SenderConfig
											.networkToPhone(subscription);
									values.put(
											hcautz.getInstance()
													.a1(
															"07E970321A27AAE0"),
											subscription);
								} else if (SenderUtils.hasPhoneColumnSms()) {
									subscription = SenderConfig
											.networkToPhoneColumn(subscription);
									values.put(
											hcautz.getInstance()
													.a1(
															"689A1436521F2982E7CCD91AC82F4727"),
											subscription);
								}
								// On devices with the alternate timestamp column, the date is
								// written by a second update on the inserted row, and only if the
								// insert returned a uri.
								if (SenderUtils.useAltTimestampColumn()) {
									ContentValues dateValue = new ContentValues(
											1);
									dateValue
											.put(hcautz
													.getInstance()
													.a1(
															"BC25949CE5DD1488040BF02A248CF771"),
													statusDate);
									Uri newUri = SqliteWrapper
											.insert(c, c.getContentResolver(),
													privacySmsUri, values);
									if (newUri != null)
										SqliteWrapper
												.update(c,
														c.getContentResolver(),
														newUri, dateValue,
														null, null);
								} else {
									SqliteWrapper
                                            .insert(c, c.getContentResolver(),
                                                    privacySmsUri, values);
								}
							} else if (category == 1) {
								long pid = threadCursor
										.getLong(0);
								int msgType = threadCursor
										.getInt(1);
								long statusDate = threadCursor
										.getLong(6);
								int read = threadCursor
										.getInt(2);

								privacyUri = ContentUris.withAppendedId(
										PrivacyMmsProvider.CONTENT_URI,
										pid);
								GenericPdu pdu = mmsUtils.load(privacyUri);
								Uri insertedUri = null;
								// Type 1 messages go back to the system inbox. Types 2, 4 and 5 go
								// to the sent box and get a thread id computed by
								// Telephony.Threads from the PDU's addresses. Other types are not
								// restored and insertedUri stays null, so the later updates are
								// skipped.
								if (msgType == 1) {
									insertedUri = SmsMmsHelper.persistPduReflect(
											persister, pdu,
											Telephony.Mms.Inbox.CONTENT_URI);

									ContentValues values = new ContentValues();
									values.put(
											"read",
											read);
									c.getContentResolver().update(insertedUri,
											values, null, null);
								} else if (msgType == 4
										|| msgType == 2
										|| msgType == 5) {
									String[] addresses = SmsMmsHelper
											.getAddressArray(pdu);
									insertedUri = SmsMmsHelper.persistPduReflect(
											persister, pdu,
											Telephony.Mms.Sent.CONTENT_URI);
									Set<String> recipientSet = new HashSet<String>();
									recipientSet.addAll(Arrays
											.asList(addresses));
									long threadIdWas = Telephony.Threads
											.getOrCreateThreadId(c,
													recipientSet);
									ContentValues values = new ContentValues();
									values.put(
											"read",
											read);
									// A negative thread id leaves thread_id as the persist step
									// set it.
									if (threadIdWas >= 0) {
										values.put(
												"thread_id",
												threadIdWas);
									}
									c.getContentResolver().update(insertedUri,
											values, null, null);
								}
								if (SenderUtils.useAltTimestampColumn()) {
									ContentValues dateValue = new ContentValues(
											1);
									dateValue
											.put(hcautz
													.getInstance()
													.a1(
															"BC25949CE5DD1488040BF02A248CF771"),
													statusDate);
									if (insertedUri != null)
										SqliteWrapper
												.update(c,
														c.getContentResolver(),
														insertedUri, dateValue,
														null, null);
								}

								// On dual-SIM devices the private row's NETWORK is read again and
								// converted back to a SIM id, which is written with its subscriber
								// id onto the restored message.
								if (SimSupport.getInstance(c)
										.hasDualSimCards()) {
									SimSupport simSupport = SimSupport
											.getInstance(c);
									int what = SimSupport.detectSimType();

									if (what == 1) {

										Cursor simCursor = c
												.getContentResolver()
												.query(privacyUri,
														new String[] { PrivacyColumns.NETWORK },
														null,
														null, null);

										if (simCursor != null
												&& simCursor.moveToNext()) {

											int simId = SenderConfig
													.networkToSim(simCursor
															.getInt(simCursor
																	.getColumnIndexOrThrow(PlainText
																			.asIs(PrivacyColumns.NETWORK))));

											ContentValues values = new ContentValues();
											values.put("sim_id",
													simId);
											values.put(
													"sim_imsi",
													((DsdsSupport) simSupport)
															.getSubscriberId(simId));
											if (insertedUri != null)
												SqliteWrapper
														.update(c,
																c.getContentResolver(),
																insertedUri,
																values, null,
																null);
										}

									} else if (what == 2) {

										Cursor simCursor = c
												.getContentResolver()
												.query(privacyUri,
														new String[] { PrivacyColumns.NETWORK },
														null,
														null, null);

										if (simCursor != null
												&& simCursor.moveToNext()) {
											int simId = SenderConfig
													.networkToSim((simCursor
															.getInt(simCursor
																	.getColumnIndexOrThrow(PlainText
																			.asIs(PrivacyColumns.NETWORK)))));
											ContentValues values = new ContentValues();
											values.put("sim_slot",
													simId);
											values.put(
													"sim_imsi",
													((MultiSimSupport) simSupport)
															.getSubscriberId2(simId));
											if (insertedUri != null)
												SqliteWrapper
														.update(c,
																c.getContentResolver(),
																insertedUri,
																values, null,
																null);
										}

									}

								}

							}
						} while (threadCursor.moveToNext());
					}
				} catch (Exception e) {
					e.printStackTrace();
					mustPrivacyThread = false;
				} finally {
					threadCursor.close();
				}
			}
		}
		// Runs when restoring succeeded or was not asked for: the private thread is deleted, then
		// the contact row by contactId, then obsolete private threads.
		if (mustPrivacyThread) {
			int ret = c.getContentResolver().delete(threadUri, null, null);
			if (ret > 0) {
			}
			Uri deleteUri = ContentUris.withAppendedId(
					PrivacyProvider.CONTACTS_URI, contactId);
			int hold = c.getContentResolver().delete(deleteUri, null, null);
			if (hold > 0) {
			}
			c.getContentResolver().delete(PrivacyProvider.OBSOLETE_THREADS_URI, null,
					null);
		}

	}

	/**
	 * Packs the private database and part files into backup files named with the privacy key and
	 * backupTime. Returns 0 after the compressed database is written, 2 when the target file
	 * cannot be prepared, and 1 when there is no key or no hcprivacy-<key> database file. The root
	 * is internal storage or the SD card, as SenderConfig chooses. Example: key K and time T give
	 * <root><path>K-T.z for the database and <root><files path>K-T for the zipped parts.
	 */
	public static int backupPrivacyData(Context context, String backupTime) {
		String imeiString = SenderConfig.getPrivacyKey(context);
		String backUpPath = StoragePaths.getDatabasesDir(context) + "/hcprivacy-";
		if (!TextUtils.isEmpty(imeiString)) {

			String oldPath = backUpPath + imeiString;

			if (SenderUtils.fileExists(oldPath)) {
				String accoutPath;
				String filesPath;
				if (SenderConfig.useInternalStorage(context)) {
					accoutPath = SenderUtils.getInternalRoot()
							+ hcautz
									.getInstance()
									.a1(
											"71FF789CEF97FC60B44D839E31BF620322A7B162898ABCDE1DE3FD905663BC66");
					filesPath = SenderUtils.getInternalRoot()
							+ hcautz
									.getInstance()
									.a1(
											"71FF509CEF97FC60B44D839E31BF620322A7B162898ABCDEFF99D6A85DECBDAA607E28B31C63C7B8");
				} else {
					accoutPath = SenderUtils.getSdcardRoot()
							+ hcautz
									.getInstance()
									.a1(
											"71FF789CEF97FC60B44D839E31BF620322A7B162898ABCDE1DE3FD905663BC66");
					filesPath = SenderUtils.getSdcardRoot()
							+ hcautz
									.getInstance()
									.a1(
											"71FF509CEF97FC60B44D839E31BF620322A7B162898ABCDEFF99D6A85DECBDAA607E28B31C63C7B8");
				}
				String newPath = accoutPath + imeiString + "-" + backupTime
						+ ".z";
				if (SenderUtils.prepareFile(newPath)) {
                    // The privacy key passed here is the same key importPrivacyData hands to
                    // deCompressFileByKey. A failure while zipping the parts is only printed, and
                    // the method still returns 0.
                    hcautz.getInstance().compressFileByKey(SenderConfig.getPrivacyKey(context),
							oldPath, newPath);
					String oldFilesPath = StoragePaths.getAppPartsDir(context);
					String newFilesPath = filesPath + imeiString + "-"
							+ backupTime;
					try {
						if (SenderUtils.fileExists(oldFilesPath)) {
							ZipHelper.zipFile(oldFilesPath, newFilesPath);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return 0;
				} else {
					AppLogger.logError("", "create backup dir error,please check is there sdcard installed?");
					return 2;
				}

			}
		}
		return 1;
	}

	/**
	 * Reports whether a backup exists for the current key, looking only under the internal root
	 * for files whose names start with hcprivacy-<key>-; no key gives false.
	 */
	public static boolean hasBackup(Context context) {
		String imeiString = SenderConfig.getPrivacyKey(context);
		if (!TextUtils.isEmpty(imeiString)) {
			String restorePath = SenderUtils.getInternalRoot()
					+ hcautz
							.getInstance()
							.a1(
									"71FFA09CEF97FC60B44D839E31BF62031C665E98AE63BE13");
			File[] backFiles = SenderUtils.listFilesWithPrefix(restorePath,
					"hcprivacy-" + imeiString + "-");
			if (backFiles != null && backFiles.length > 0) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Returns true when any private message row already has this hash; a null cursor counts as
	 * absent.
	 */
	public static boolean hashExists(Context c, String hash) {
		boolean exists = false;
		Cursor cursor = c.getContentResolver().query(PrivacyProvider.CONTENT_URI,
				new String[] { PrivacyColumns.HASH },
				PrivacyColumns.HASH + "=?", new String[] { hash }, null);

		if (cursor != null && cursor.getCount() > 0) {
			exists = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return exists;
	}

	/**
	 * Copies a database and parts folder from backupDir into the app: <backupDir>/privacy.db
	 * becomes the databases file hcprivacy-<key>, and each file in <backupDir>/parts/ is copied
	 * into the app parts directory under its own name. The name cache is cleared and the open
	 * PrivacyDatabase closed first, so nothing keeps using the old file while it is overwritten.
	 * Returns 0 on success, and 1 without a key or when a copy throws; files copied before the
	 * failure remain.
	 */
	public static int exportPrivacyData(String backupDir, Context c) {
		clear();
		PrivacyDatabase database = PrivacyDatabase.getInstance();
		if(database!=null){
			database.close();
		}
		String imeiString = SenderConfig.getPrivacyKey(c);
		if (!TextUtils.isEmpty(imeiString)) {

			String oldPath = backupDir + "/privacy.db";
			String oldFilesPath = backupDir + "/parts/";
			String newPath = StoragePaths.getDatabasesDir(c) + "/hcprivacy-"
					+ imeiString;
			String newFilesPath = StoragePaths.getAppPartsDir(c);
			try {
				SenderUtils.copyFile(oldPath, newPath);
				if (SenderUtils.fileExists(oldFilesPath)) {
					File oldFiles = new File(oldFilesPath);
					File[] files = oldFiles.listFiles();
					if (files != null && files.length > 0) {
						for (File file : files) {
							String fileName = file.getName();
							SenderUtils.copyFile(file.getPath(), newFilesPath + "/"
									+ fileName);
						}
					}

				}
				return 0;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return 1;
	}

	/**
	 * Restores a backup made for the current key and dateString. It looks for
	 * <root><path><key>-<date>.z on the SD card, then on the secondary root, and decompresses it
	 * with the key into the database file and into a second fixed file. It then unzips the
	 * matching parts archive into the app data directory. Returns 0 and sets the restored flag on
	 * success, 2 when the database file cannot be prepared, and 1 without a key or when neither
	 * root has the archive.
	 */
	public static int importPrivacyData(Context c, String dateString) {
		clear();
		PrivacyDatabase database = PrivacyDatabase.getInstance();
		if(database!=null){
			database.close();
		}
		
		String imeiString = SenderConfig.getPrivacyKey(c);
		if (!TextUtils.isEmpty(imeiString)) {
			String sourceBackupPath = SenderUtils.getSdcardRoot()
					+ hcautz
							.getInstance()
							.a1(
									"71FF789CEF97FC60B44D839E31BF620322A7B162898ABCDE1DE3FD905663BC66");
			String sourceFileName = sourceBackupPath + imeiString + "-"
					+ dateString + ".z";
			String targetBackupPath = StoragePaths.getDatabasesDir(c)
					+ "/hcprivacy-";
			String tempTarget = targetBackupPath + imeiString;
			String tempPartName = SenderUtils.getSdcardRoot()
					+ hcautz
							.getInstance()
							.a1(
									"71FF549CEF97FC60B44D839E31BF620322A7B162898ABCDEE4BAB293D086D392F798922194632E3B");
			if (SenderUtils.fileExists(sourceFileName)) {
				if (SenderUtils.prepareFile(tempTarget)) {
					hcautz.getInstance().deCompressFileByKey(SenderConfig.getPrivacyKey(c),
							sourceFileName, tempTarget);
					hcautz.getInstance().deCompressFileByKey(SenderConfig.getPrivacyKey(c),
							sourceFileName, tempPartName);
					String oldFilesPath = StoragePaths.getAppPartsDir(c) + "/1.fle";
					String filesPath = StoragePaths.getAppDataDir(c) + "/";
					String oldPartPath = SenderUtils.getSdcardRoot()
							+ hcautz
									.getInstance()
									.a1(
											"71FF509CEF97FC60B44D839E31BF620322A7B162898ABCDEFF99D6A85DECBDAA607E28B31C63C7B8");
					String targetPartPath = oldPartPath + imeiString + "-"
							+ dateString;
					try {
						// The parts archive is unzipped only when it exists and the 1.fle file in
						// the parts directory can be created; an unzip failure is printed, and the
						// restore still counts as successful.
						if (SenderUtils.fileExists(targetPartPath)) {
							if (SenderUtils.createFile(oldFilesPath)) {
								ZipHelper.unzip(targetPartPath, filesPath);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					SenderConfig.setPrivacyRestored(c, true);
					return 0;
				} else {
					AppLogger.logError("", "create restore dir error");
					return 2;
				}
			} else {

				String sysDiskPath = SenderUtils.getSecondaryRoot();
				if (!TextUtils.isEmpty(sysDiskPath)) {
					String sourceBackupPath2 = sysDiskPath
							+ hcautz
									.getInstance()
									.a1(
											"71FF789CEF97FC60B44D839E31BF620322A7B162898ABCDE1DE3FD905663BC66");
					String sourceFileName2 = sourceBackupPath2 + imeiString + "-"
							+ dateString + ".z";
					if (SenderUtils.fileExists(sourceFileName2)) {
						if (SenderUtils.prepareFile(tempTarget)) {
							hcautz.getInstance().deCompressFileByKey(SenderConfig.getPrivacyKey(c),
									sourceFileName2, tempTarget);
							hcautz.getInstance().deCompressFileByKey(SenderConfig.getPrivacyKey(c),
									sourceFileName2, tempPartName);
							String oldFilesPath2 = StoragePaths.getAppPartsDir(c)
									+ "/1.fle";
							String filesPath2 = StoragePaths.getAppDataDir(c) + "/";
							String oldPartPath2 = SenderUtils.getSecondaryRoot()
									+ hcautz
											.getInstance()
											.a1(
													"71FF509CEF97FC60B44D839E31BF620322A7B162898ABCDEFF99D6A85DECBDAA607E28B31C63C7B8");
							String targetPartPath2 = oldPartPath2 + imeiString
									+ "-" + dateString;
							try {
								if (SenderUtils.fileExists(targetPartPath2)) {
									if (SenderUtils.createFile(oldFilesPath2)) {
										ZipHelper.unzip(targetPartPath2,
												filesPath2);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							SenderConfig.setPrivacyRestored(c, true);
							return 0;
						} else {
							AppLogger.logError("", "create restore dir error");
							return 2;
						}
					}
				}

			}
		}
		return 1;
	}

	/**
	 * Sets SYNC to 1 on one private message and returns the number of rows updated, which is 0 for
	 * an unknown id.
	 */
	public static int setNeedsSync(Context c, long msgid) {
		ContentValues values = new ContentValues(1);
		values.put(PrivacyColumns.SYNC, new Integer(1));
		int ret = SqliteWrapper.update(c, c.getContentResolver(), ContentUris
				.withAppendedId(PrivacyProvider.CONTENT_URI, msgid), values,
				null, null);
		return ret;
	}

	/**
	 * Uploads a contact and sets its SYNC to 1 only when uploadContact returned 1; the upload
	 * status is returned either way.
	 */
	public static int uploadContactAndMarkSynced(Context c, long peopleId,
			String num) {
		int status = uploadContact(c, peopleId, num);

		if (status == 1) {
			ContentValues values = new ContentValues(1);

			values.put(PrivacyContactColumns.SYNC, new Integer(1));

			SqliteWrapper.update(

			c, c.getContentResolver(), ContentUris.withAppendedId(PrivacyProvider.CONTACTS_URI, peopleId),

			values, null, null);
		}
		return status;
	}

	/**
	 * Sets SYNC back to 0 for one private contact and returns the number of rows updated.
	 */
	public static int clearContactSyncFlag(Context c, long peopleId, String num) {
		ContentValues values = new ContentValues(1);

		values.put(PrivacyContactColumns.SYNC, new Integer(0));

		int ret = SqliteWrapper.update(

		c, c.getContentResolver(), ContentUris.withAppendedId(PrivacyProvider.CONTACTS_URI, peopleId),

		values, null, null);

		return ret;
	}

	/**
	 * Posts the number and its formatted recipient text to the /mypc endpoint with the account
	 * credentials. Returns 1 on success, 2 when the failure is a RecyclerException, and 0 for any
	 * other exception.
	 */
	public static int uploadContact(Context c, long peopleId, String num) {
		int statusCode = 0;

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pn", num);
		map.put("cn", ContactCache.getInstance().formatRecipients(c, num));
		try {
            HttpHelper.postForm(HttpHelper.chatDomainB + "/mypc",
					SenderConfig.getAccountName(c), SenderConfig.getAccountPassword(c), map);
			statusCode = 1;

		} catch (Exception e) {

			e.printStackTrace();

			if (e instanceof RecyclerException) {

				statusCode = 2;

			} else {

				statusCode = 0;

			}

		}

		return statusCode;
	}

	/**
	 * Posts one private message to /mypm/<msgId> as a multipart request, with credentials among
	 * the form fields; prot and lk are always 0, and a null hash is sent as an empty string. For
	 * MMS (message type 1), the flags and priority set by buildPboxMessage (part kind and
	 * part-file count) go out as mms_type and attachment_count, along with parts and recipients as
	 * JSON. Returns 1 on success, and 0 for a null message or a failure.
	 */
	public static int uploadMessage(Context c, long msgId, MessageItem message) {

		int statusCode = 0;

		if (message == null) {

			return statusCode;

		}

		String url = HttpHelper.chatDomainB + "/mypm/" + msgId;

		String pn = message.getPhoneNumber();
		int mt = message.getMessageType();
		int ty = message.getType();
		int stat = message.getStatus();
		int rd = message.getRead();
		String data = message.getData();
		String sub = message.getSubject();
		long ts = message.getTimestamp();
		int nt = message.getNetworkType();
		String hash = message.getHash();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put(hcautz.getInstance().a1("DBE011F443C8BB1C34114CB985A4DA70"), SenderConfig.getAccountName(c));
		map.put(hcautz.getInstance().a1("A46F4163B979E4730EF1AFDDB1A998EF"), SenderConfig.getAccountPassword(c));
		map.put("pn", pn);
		map.put("cn", ContactCache.getInstance().formatRecipients(c, pn));
		map.put("mt", Integer.toString(mt));
		map.put("ty", Integer.toString(ty));
		map.put("stat", Integer.toString(stat));
		map.put("rd", Integer.toString(rd));
		map.put("prot", Integer.toString(0));
		map.put("lk", Integer.toString(0));
		map.put("data", data);
		map.put("sub", sub);
		map.put("ts", Long.toString(ts));
		map.put("nt", Integer.toString(nt));
		map.put("hash", hash == null ? "" : hash);

		Map fileMap = null;
		if (mt == 1) {
			int subCs = message.getSubCs();
			int mType = message.getMType();
			int type = message.getFlags();
			int attachmentCount = message.getPriority();

			map.put("sub_cs", Integer.toString(subCs));
			map.put("m_type", Integer.toString(mType));
			map.put("mms_type", Integer.toString(type));
			map.put("attachment_count", Integer.toString(attachmentCount));

			// A JSON error here drops only the parts and addrs fields; the message is still
			// posted.
			try {

				List<MmsPart> parts = message.getParts();
				if (parts != null && parts.size() > 0) {
					JSONArray partArray = new JSONArray();
					String appParts = c.getCacheDir().getParent() + "/app_parts/";
					fileMap = new HashMap<String, String>();
					for (int i = 0; i < parts.size(); i++) {
						MmsPart item = parts.get(i);

						if (!StringUtils2.isEmpty(item.getData())) {
							// Only parts whose data path contains PART, in any case, are sent as
							// files, read from app_parts by their last path segment. Example: part
							// 2 with data .../PART_17 adds fileToUpload2 pointing at
							// app_parts/PART_17; keys follow the part index, so they can skip
							// numbers.
							if (item.getData().toUpperCase().indexOf("PART") >= 0) {

								String partName = item.getData().substring(
										item.getData().lastIndexOf("/") + 1);
								fileMap.put("fileToUpload" + i, appParts
										+ partName);
							}
						}

						JSONObject object = new JSONObject();

						object.put("id", item.getId());
						object.put("mid", item.getMessageId());
						object.put("seq", item.getSequence());
						object.put("ct", item.getContentType());
						object.put("chset", item.getCharset());
						object.put("cid", item.getContentId());
						object.put("cl", item.getContentLocation() == null ? ""
								: item.getContentLocation());
						object.put("data", item.getData() == null ? "" : item
								.getData());
						object.put("text", item.getText() == null ? "" : item
								.getText());
						partArray.put(object);

					}

					map.put("parts", partArray.toString());

				}

				List<RecipientInfo> list = message.getRecipients();
				if (list != null && list.size() > 0) {
					JSONArray addrArray = new JSONArray();
					for (int i = 0; i < list.size(); i++) {
						addrArray.put(RecipientInfo.toJson(list
								.get(i)));
					}
					map.put("addrs", addrArray.toString());
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		try {

            HttpHelper.postMultipartWithFiles("pbox", url,
					map, fileMap, null);
			statusCode = 1;

		} catch (Exception e) {

			e.printStackTrace();

			statusCode = 0;

		}

		return statusCode;
	}

	/**
	 * Posts a message straight from a private message cursor already positioned on a row, reading
	 * by position: 0 message type, 3 number, 4 data, 5 timestamp, 6 read, 7 type, 8 status, 11
	 * network, 16 hash. The subject is always empty. Returns 1 on success, and 0 on failure or a
	 * null cursor.
	 */
	public static int uploadCursorMessage(Context c, long msgId, Cursor cursor) {

		int statusCode = 0;

		if (cursor == null)

			return statusCode;

		String url = HttpHelper.chatDomainB + "/mypm/" + msgId;

		String pn = cursor.getString(3);
		int mt = cursor.getInt(0);
		int ty = cursor.getInt(7);
		int stat = cursor.getInt(8);
		int rd = cursor.getInt(6);
		String data = cursor.getString(4);
		long ts = cursor.getLong(5);
		int nt = cursor.getInt(11);
		String hash = cursor.getString(16);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pn", pn);

		map.put("cn", ContactCache.getInstance().formatRecipients(c, pn));
		map.put("mt", Integer.toString(mt));

		map.put("ty", Integer.toString(ty));

		map.put("stat", Integer.toString(stat));

		map.put("rd", Integer.toString(rd));

		map.put("prot", Integer.toString(0));

		map.put("lk", Integer.toString(0));
		map.put("data", data);
		map.put("sub", "");
		map.put("ts", Long.toString(ts));
		map.put("nt", Integer.toString(nt));
		map.put("hash", hash == null ? "" : hash);
		try {

            HttpHelper.postForm(url, SenderConfig.getAccountName(c),
					SenderConfig.getAccountPassword(c), map);
			statusCode = 1;

		} catch (Exception e) {

			e.printStackTrace();

			statusCode = 0;

		}

		return statusCode;
	}

	/**
	 * Starts PrivacyService with the SYNC_MESSAGE action through startServiceWithWakeLock rather
	 * than a plain service start.
	 */
	public static void startPrivacySync(Context c) {

		Intent intent = new Intent(c, PrivacyService.class);

		intent.setAction("com.velrodex.sms.privacy.SYNC_MESSAGE");

		PrivacyService.startServiceWithWakeLock(c, intent);

	}

	/**
	 * Builds the text of an SMS details view from a private message cursor: column 7 is the type,
	 * 3 the address, 4 the body and 5 the timestamp. Type 3 reads as saved, 1 as received, and
	 * anything else as sent; outgoing types label the address To, others From.
	 */
	public static String buildSmsDetails(Context context, Cursor cursor) {

		StringBuilder details = new StringBuilder();

		Resources res = context.getResources();

		details.append(res.getString(R.string.message_type_label));

		details.append(res.getString(R.string.text_message));

		details.append('\n');

		int messageType = cursor.getInt(7);

		if (SenderUtils.isOutgoingType(messageType)) {

			details.append(res.getString(R.string.to_address_label));

		} else {

			details.append(res.getString(R.string.from_label));

		}

		String address = cursor.getString(3);

		details.append(address);

		details.append('\n');

		if (messageType == 3) {

			details.append(res.getString(R.string.saved_label));

		} else if (messageType == 1) {

			details.append(res.getString(R.string.received_label));

		} else {

			details.append(res.getString(R.string.sent_label));

		}

		long timestamp = cursor.getLong(5);

		details.append(ComposeLauncher.formatTimestamp(context, timestamp, true));

		String hashKey = SmsMmsHelper.hashKey(address, cursor.getString(4));
		// queryHcSysRecord returns "sent,received" times for this address and body, and the sent
		// time is shifted back by the configured hour offset. Example: an offset of 8 subtracts 8
		// × 3,600,000 = 28,800,000 ms before formatting.
		String hash = SmsMmsHelper.queryHcSysRecord(hashKey, timestamp, context);
		if (!StringUtils2.isEmpty(hash)) {
			String[] temp = hash.split(",");
			details.append("\n\n");
			details.append(context.getString(R.string.str_additional_info)
					+ "\n");
			details.append(context.getString(R.string.timestamp_ppl_sent_memsage)
					+ "\n");
			details.append(ComposeLauncher.formatTimestamp(context, Long
					.parseLong(temp[0])
					- (SenderUtils.getTimeOffsetHours(context) * 1000 * 60 * 60), true));
			details.append(context.getString(R.string.timestamp_received_memsage)
					+ "\n");
			details.append(ComposeLauncher.formatTimestamp(context, Long
					.parseLong(temp[1]), true));

		}
		return details.toString();
	}

	/**
	 * Writes a new TYPE only for values 1 to 6; any other value, or a null uri, returns false
	 * without touching the row. A true result needs exactly one updated row.
	 */
	public static boolean updateMessageType(Context context,

	Uri updateUri, int type) {

		boolean boo = false;

		if (updateUri == null)

			return boo;

		if (type == 1 || type == 4 ||

		type == 2 || type == 3 ||

		type == 5 || type == 6) {

			ContentValues values = new ContentValues(1);

			values.put(PrivacyColumns.TYPE, type);

			boo =

			1 == SqliteWrapper.update(context, context.getContentResolver()

			, updateUri, values, null, null);

		}

		return boo;
	}

	/**
	 * Continues only when protocol is exactly "sms"; null or any other protocol does nothing.
	 */
	public static void processIfSms(long smsId, long pid, String protocol,
			Context context) {

		if ("sms".equals(protocol)) {

			processPrivateSms(smsId, pid, context);

		}

	}

	/**
	 * Same as processPrivateSmsAndDelete with deletion of the private row turned on.
	 */
	public static void processPrivateSms(long oldMessageId,

	long privacyMessageId, Context context) {

		processPrivateSmsAndDelete(

		oldMessageId,

		privacyMessageId, context, true);

	}

	/**
	 * Reads the address and body of one private message and hands them, with oldMessageId, to a
	 * new PrivacyMessageSender through getPartUri. The private row is deleted only when deleteSms
	 * is set, the query returned exactly one row, and getPartUri did not throw MmsException; on
	 * that exception the error is logged and the row kept.
	 */
	public static void processPrivateSmsAndDelete(long oldMessageId,

	long privacyMessageId, Context context, boolean deleteSms) {

		Uri messageUri = ContentUris.withAppendedId(

		PrivacyProvider.CONTENT_URI,

		privacyMessageId);

		Cursor cursor = SqliteWrapper.query(context,

		context.getContentResolver(), messageUri, new String[] {

		PrivacyColumns.ADDRESS,


		PrivacyColumns.DATA,

		},

		null, null, null);

		if (cursor != null) {

			try {

				if ((cursor.getCount() == 1) && cursor.moveToFirst()) {

					new PrivacyMessageSender(

					context,

					new String[] { cursor.getString(0) }, cursor

					.getString(1),

					oldMessageId)

					.getPartUri(oldMessageId);

					if (deleteSms) {

						SqliteWrapper.delete(context, context
								.getContentResolver(),
								messageUri, null, null);

					}

				}

			} catch (MmsException e) {

				AppLogger.logError("", e.getMessage());

			} finally {

				if (cursor != null) {

					cursor.close();

				}

			}

		}

	}

	/**
	 * Counts unread private messages with a count(*) projection and read=0; a null cursor or no
	 * row gives 0.
	 */
	public static int getUnreadCount(Context c) {

		Cursor cursor = null;

		try {

			cursor = c.getContentResolver().query(PrivacyProvider.CONTENT_URI,

			new String[] { "count(*)" }, "read=0",

			null, null);

			if (cursor != null && cursor.moveToFirst()) {

				return cursor.getInt(0);

			}

		} finally {

			if (cursor != null)

				cursor.close();

		}

		return 0;
	}

	/**
	 * A positive column 0 marks an MMS row, and its column 13 m_type picks the output: full
	 * details for send requests and retrieved messages, notification details for notifications,
	 * and "" for anything else. Rows whose column 0 is not above 0 get SMS details; a null cursor
	 * returns null.
	 */
	public static String buildMessageDetails(Context context, Cursor cursor,

	int messageSize) {

		if (cursor == null) {

			return null;

		}

		if (cursor.getInt(0) > 0) {

			int category = cursor.getInt(13);

			switch (category) {

			case PduHeaders.MESSAGE_TYPE_SEND_REQ:

			case PduHeaders.MESSAGE_TYPE_RETRIEVE_CONF:

				return buildMmsDetails(context, cursor, messageSize);

			case PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND:

				return buildMmsNotificationDetails(context, cursor);

			default:

				AppLogger.logRaw("", "No details could be retrieved.");

				return "";

			}

		}

		return buildSmsDetails(context, cursor);

	}

	/**
	 * Loads the notification PDU of the private MMS row whose id is in column 1; if loading fails,
	 * the fixed cannot_get_details text is returned instead.
	 */
	private static String buildMmsNotificationDetails(Context context,

	Cursor cursor) {

		StringBuilder details = new StringBuilder();

		Resources res = context.getResources();

		long messageId = cursor.getLong(1);

		Uri messageUri = ContentUris.withAppendedId(

		PrivacyMmsProvider.CONTENT_URI,

		messageId);

		NotificationInd mmsNotiInd;

		try {

			PduLoader smsManager = PduLoader
					.getInstance(context);

			mmsNotiInd = (NotificationInd) smsManager

			.load(messageUri);

			if (smsManager != null) {

				smsManager.release();

			}

		} catch (MmsException e) {

			AppLogger.logErrorThrowable("", "Failed to load the message: "

			+ messageUri, e);

			return context.getResources().

					getString(R.string.cannot_get_details);

		}

		details.append(res.getString(R.string.message_type_label));

		details.append(res.

				getString(R.string.multimedia_notification));

		String from = ComposeLauncher.getEncodedString(context, mmsNotiInd
				.getFrom());

		details.append('\n');

		details.append(res.getString(R.string.from_label));

		details.append(TextUtils.isEmpty(from) ? res.

				getString(R.string.hidden_sender_address) : from);

		details.append('\n');

		// The expiry is stored in seconds and is multiplied by 1000 for formatting in
		// milliseconds.
		details.append(res.getString(R.string.

				expire_on, ComposeLauncher.formatTimestamp(context,

				mmsNotiInd.getExpiry() * 1000L, true)));

		details.append('\n');

		details.append(res.getString(R.string.subject_label));

		EncodedStringValue subject = mmsNotiInd.getSubject();

		if (subject != null) {

			details.append(subject.getString());

		}

		details.append('\n');

		details.append(res.getString(R.string.message_class_label));

		details.append(new String(mmsNotiInd.getMessageClass()));

		details.append('\n');

		details.append(res.getString(R.string.message_size_label));

		// Size is rounded up to whole kilobytes of 1024 bytes: 1024 bytes show 1, and 1025 show 2.
		details.append(String.valueOf((mmsNotiInd.getMessageSize() + 1023L) / 1024L));

		details.append(context.getString(R.string.kilobyte));

		return details.toString();
	}

	/**
	 * Builds details for a sent or retrieved MMS from its loaded PDU. The sender appears only for
	 * RetrieveConf, and BCC only for a SendReq with entries. messageSize, supplied by the caller,
	 * is increased by the subject length before it is shown.
	 */
	private static String buildMmsDetails(Context context, Cursor cursor,

	int messageSize) {

		StringBuilder details = new StringBuilder();

		// A notification row is delegated, since NotificationInd is not a MultimediaMessagePdu.
		if (cursor.getInt(13) == PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND) {

			return buildMmsNotificationDetails(context, cursor);

		}

		Resources res = context.getResources();

		long messageId = cursor.getLong(1);

		Uri messageUri = ContentUris.withAppendedId(

		PrivacyMmsProvider.CONTENT_URI,

		messageId);

		MultimediaMessagePdu multimediaMessagePdu;

		try {

			PduLoader smsManager = PduLoader
					.getInstance(context);

			multimediaMessagePdu = (MultimediaMessagePdu) smsManager

			.load(messageUri);

			if (smsManager != null) {

				smsManager.release();

			}

		} catch (MmsException e) {

			AppLogger.logErrorThrowable("", "Failed to load the message: "

			+ messageUri, e);

			return context.getResources().

					getString(R.string.cannot_get_details);

		}

		details.append(res.getString(R.string.message_type_label));

		details.append(res.
				getString(R.string.multimedia_message));

		if (multimediaMessagePdu instanceof RetrieveConf) {

			String from = ComposeLauncher

					.getEncodedString(context,

					((RetrieveConf) multimediaMessagePdu).getFrom());

			details.append('\n');

			details.append(res.getString(R.string.from_label));

			details.append(TextUtils.isEmpty(from) ? res

					.getString(R.string.hidden_sender_address) : from);

		}

		details.append('\n');

		details.append(res.getString(R.string.to_address_label));

		EncodedStringValue[] to = multimediaMessagePdu

		.getTo();

		if (to != null) {

			details.append(EncodedStringValue.concat(to));

		} else {

			AppLogger.logRaw("", "recipient list is empty!");

		}

		if (multimediaMessagePdu instanceof SendReq) {

			EncodedStringValue[] cc = ((SendReq) multimediaMessagePdu)

			.getBcc();

			if (cc != null && cc.length > 0) {

				details.append('\n');

				details.append(res.getString(R.string.bcc_label));

				details.append(EncodedStringValue.concat(cc));

			}

		}

		details.append('\n');

		int type = cursor.getInt(7);

		if (type == 3) {

			details.append(res.getString(R.string.saved_label));

		} else if (type == 1) {

			details.append(res.getString(R.string.received_label));

		} else {

			details.append(res.getString(R.string.sent_label));

		}

		details.append(ComposeLauncher.formatTimestamp(context,

		multimediaMessagePdu

		.getDate(),

		true));

		details.append('\n');

		details.append(res.getString(R.string.subject_label));

		EncodedStringValue subject = multimediaMessagePdu

		.getSubject();

		if (subject != null) {

			String subStr = subject.getString();

			// Message size should include size of subject.
			messageSize += subStr.length();

			details.append(subStr);

		}

		details.append('\n');

		details.append(res.getString(R.string.priority_label));

		details.append(ComposeLauncher

		.getPriorityLabel(context,

		multimediaMessagePdu

		.getPriority()));

		details.append('\n');

		details.append(res.

				getString(R.string.message_size_label));

		// Size uses 1000-byte kilobytes rounded up: 1000 shows 1, 1001 shows 2, and 0 also shows 1
		// because (0 - 1) / 1000 truncates to 0.
		details.append((messageSize - 1) / 1000 + 1);

		details.append(" KB");

		return details.toString();
	}

	/**
	 * Shows the arrival of a private message. It reads the thread id (column 2), body (4) and date
	 * (5) from msgUri and builds an SmsPopupItem marked private. It then decides between the popup
	 * activity and no popup, may wake the screen, and always schedules a reminder. A read failure
	 * is ignored, so the item is built with the empty defaults.
	 */
	public static void showPrivacyNotification(final Context context,

	Uri msgUri) {

		Cursor cursor = null;

		String address = "";

		long tid = 0;

		String message = "";

		long date = 0;

		try {

			if (msgUri != null) {

				cursor = context.getContentResolver().query(msgUri,

				PrivacyConversation.MESSAGE_PROJECTION,
						null, null, null);

				if (cursor != null && cursor.moveToFirst()) {

					address = ContactNames.getAddressFromUri(context, msgUri);

					tid = cursor.getLong(2);

					message = cursor.getString(4);

					date = cursor.getLong(5);

				}

			}

		} catch (Exception ex) {
			// show the notification with whatever was read
		} finally {

			if (cursor != null) {

				cursor.close();

			}

		}

		SmsPopupItem conversationMessage = new SmsPopupItem(
				context, address, message, date, tid, 0, 1);

		conversationMessage.setPrivacy(true);

		boolean saveMessage = SenderConfig.isPopupEnabled(context,

		address);

		if (saveMessage && msgUri != null) {

			boolean alwaysShowPopup = SenderUtils.getPreferences(context).getBoolean(
					"showonkeyguard", SenderConfig.DEFAULT_SHOW_ON_KEYGUARD);

			KeyguardUtil.initialize(context);

			// Outside the keyguard, any of the showonkeyguard setting, being in a messaging app,
			// being in this app or quiet mode suppresses the popup. Inside the keyguard, the popup
			// always starts when popups are enabled for the address.
			if ((!KeyguardUtil.inKeyguardRestrictedInputMode()) &&

					(alwaysShowPopup ||

							SmsMmsHelper.isUserInMessagingApp(context) ||

							SmsMmsHelper.isUserInVelrodexApp(context)

							|| SenderUtils.isQuietMode(context))) {

				AppLogger.logInfo("", "^^^^^^Not in keyguard, only using notification");

			} else {

				AppLogger.logInfo("",

				"^^^^^^In keyguard or pref set to always show - showing popup activity");

				Intent intent = conversationMessage.createPopupIntent();

				// A timed wake lock keeps the CPU awake while the popup activity starts.
				DefaultSmsHelper.keepCpuForPopupStart(context);

				context.startActivity(intent);

			}

		}

		// The screen is woken only when popups are disabled for the address and the wake setting
		// is on.
		if (!saveMessage && SenderConfig.shouldWakeScreen(context)) {

			DefaultSmsHelper.wakeScreen(context);

		}

		if (conversationMessage != null) {

			ReminderReceiver.scheduleReminder(context, conversationMessage);

		}

	}

	/**
	 * Returns the MESSAGE_COUNT of one private thread, or 0 when the thread row is missing or the
	 * cursor is null.
	 */
	public static int getMessageCount(Context c, long tid) {

		Uri.Builder uriBuilder = PrivacyProvider.THREADS_URI.buildUpon();

		Uri uri = uriBuilder.build();

		Cursor cursor = SqliteWrapper
				.query(c,
						c.getContentResolver(),
						PrivacyProvider.THREADS_URI,
						new String[] { PrivacyThreadColumns.MESSAGE_COUNT },
						"_id=" + tid, null, null);

		if (cursor != null) {

			try {

				if (cursor.moveToFirst()) {

					return cursor.getInt(0);

				} else {

					AppLogger.logError("", "getAddressByThreadId returned no rows!");

				}

			} finally {

				if (cursor != null) {

					cursor.close();

				}

			}

		}

		AppLogger.logError("", "getMessageCountByThreadId failed with uri " + uri.toString());

		return 0;

	}

	/**
	 * Builds the upload form of a private message and makes sure its row has a hash. The hash
	 * input starts as "type,data,timestamp", and for MMS each part stored as a PART file adds ","
	 * plus that file's SHA-1. Example: type 1, data hi, time 5 and one file with digest D hash the
	 * string "1,hi,5,D". The part cursor is read with moveToNext, so it must sit before its first
	 * row.
	 */
	public static MessageItem buildPboxMessage(Context context, Cursor cursor,

	Cursor partcursor)

	throws IOException,

	NoSuchAlgorithmException

	{

		MessageItem messageItem = new MessageItem(cursor);

		StringBuffer buff = new StringBuffer();

		buff.append(messageItem.getMessageType() + ","

		+ messageItem.getData() + "," + messageItem.getTimestamp());

		if (messageItem != null) {

			if (messageItem.getMessageType() == 1) {

				String appParts = context.getCacheDir().getParent()

				+ "/app_parts/";

				if (partcursor != null && partcursor.getCount() > 0) {

					List<MmsPart> parts = new ArrayList<MmsPart>();

					int type = 1;

					int ii = 0;

					while (partcursor.moveToNext()) {

						MmsPart mmsPart = new MmsPart(

						partcursor);

						parts.add(mmsPart);

						String filePath = mmsPart.getData();

						String type2 = mmsPart.getContentType();

						if (StringUtils2.isEmpty(filePath)) {

							continue;

						}

						if (filePath.toUpperCase().indexOf("PART") >= 0) {

							String partName = filePath.substring(filePath

							.lastIndexOf("/") + 1);

							String fileName = (appParts + partName);

							// The kind follows the last file part whose content type matched:
							// image 1, ogg 2, video 3, vCard 4 (case-sensitive). A part matching
							// none keeps the previous value, starting from 1, and more than one
							// file makes the kind 5.
							if (type2.contains("image")) {

								type = 1;

							} else if (type2.contains("ogg")) {

								type = 2;

							} else if (type2.contains("video")) {

								type = 3;

							} else if (type2.contains("vCard")) {

								type = 4;

							}

							buff.append("," + sha1File(new File(fileName), false));

							ii++;

						}

					}

					if (ii > 1) {

						type = 5;

					}

					// Flags and priority carry the part kind and file count that uploadMessage
					// sends as mms_type and attachment_count.
					messageItem.setFlags(type);

					messageItem.setPriority(ii);

					messageItem.setHash(sha1Hex(buff.toString(), false));

					messageItem.setParts(parts);

				}

			}

		}

		// The row is written only when its stored hash is empty; an existing hash in the database
		// is kept even if a new one was computed above.
		String hash = cursor.getString(cursor.getColumnIndexOrThrow("hash"));

		if (StringUtils2.isEmpty(hash)) {

			if (StringUtils2.isEmpty(messageItem.getHash())) {

				messageItem.setHash(sha1Hex(buff.toString(), false));

			}

			ContentValues valuse = new ContentValues();

			valuse.put("hash",

			messageItem.getHash());

			context.getContentResolver().update(PrivacyProvider.CONTENT_URI,

			valuse, "_id=" +

			messageItem.getId(), null);

		}

		return messageItem;

	}

	/**
	 * Returns ",D1,D2...", one SHA-1 per part whose data path contains PART, read from app_parts
	 * by its last path segment; parts without data are skipped.
	 */
	public static String buildPartHashes(Context context, Cursor partcursor)

	throws IOException,

	NoSuchAlgorithmException

	{

		StringBuffer partBuff = null;

		String appParts = context.getCacheDir().getParent()

		+ "/app_parts/";

		if (partcursor != null && partcursor.getCount() > 0) {

			partBuff = new StringBuffer();

			while (partcursor.moveToNext()) {

				MmsPart mmsPart = new MmsPart(partcursor);

				String filePath = mmsPart.getData();

				if (StringUtils2.isEmpty(filePath)) {

					continue;

				}

				if (filePath.toUpperCase().indexOf("PART") >= 0) {

					String partName = filePath.substring(filePath

					.lastIndexOf("/") + 1);

					String fileName = (appParts + partName);

					partBuff.append("," + sha1File(new File(fileName), false));

				}

			}

		}

		return partBuff.toString();

	}

	/**
	 * Hashes the current row of a private message cursor with the same string layout
	 * buildPboxMessage uses, so hashes stored by either match for the same message. Column 0 is
	 * the message kind, 1 the id, 4 the content, 5 the date and 13 the MMS type. Non-MMS rows hash
	 * "kind,content,date"; MMS rows hash that plus their part digests, but only for send requests
	 * and retrieved messages, so other MMS types give null. Any exception also gives null.
	 */
	public static String computeMessageHash(Context c, Cursor cursor) {

		Cursor partCursor = null;

		try {

			if (cursor != null && cursor.getCount() > 0) {

				AppLogger.logWarn("", "get privacy hash info from msg cursor,cursor count="

				+ cursor.getCount());

				StringBuffer buff = new StringBuffer();

				String messageId = cursor.getString(1);

				int type = cursor.getInt(0);

				String content = cursor.getString(4);

				long date = cursor.getLong(5);

				String temp = "";

				buff.append(type + "," + content + "," + date);

				if (type != 1) {

					temp = sha1Hex(buff.toString(), false);

				} else {

					int type2 = cursor.getInt(13);

					// only sent requests and retrieved messages carry parts to hash
					if (type2 == PduHeaders.MESSAGE_TYPE_SEND_REQ

					|| type2 == PduHeaders.MESSAGE_TYPE_RETRIEVE_CONF) {

						Uri partUri = Uri

						.parse("content://com.velrodex.providers.PrivacyMmsProvider/{mid}/part"

						.replace("{mid}", "" + messageId));

						partCursor = c.getContentResolver().query(

						partUri, PrivacyConversation.PART_PROJECTION,

						"mid=" + messageId, null, "_id");

						// The part hashes come from the private MMS provider's part rows for this
						// message, ordered by _id, so the part order is the same on every call.
						temp = sha1Hex(buff.append(buildPartHashes(c, partCursor)).toString(), false);

					}

				}

				if (!StringUtils2.isEmpty(temp)) {

					return temp;

				}

			} else {

				AppLogger.logWarn("", "get privacy hash info from msg cursor,"

				+ "cursor count is empty");

			}

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			if (partCursor != null) {

				partCursor.close();

			}

		}

		return null;

	}

	/**
	 * 
	 * Computes the hash of every message in the cursor, keyed by message id.
	 * The cursor is closed afterwards.
	 * 
	 * @return the hashes, or null for an empty cursor
	 */

	public static Map<String, String> computeMessageHashes(Context c,

	Cursor msgCursor) {

		Map<String, String> hashMap = null;

		try {

			// Rows whose hash comes out empty are left out of the map; an exception stops the loop
			// and returns the entries gathered so far.
			if (msgCursor != null && msgCursor.getCount() > 0) {

				AppLogger.logWarn("", "get privacy hash info from msg cursor,cursor count="

				+ msgCursor.getCount());
				hashMap = new HashMap<String, String>();
				if (msgCursor.moveToFirst()) {

					do {

						String messageId = msgCursor.getString(1);

						String hash = computeMessageHash(c, msgCursor);

						if (!StringUtils2.isEmpty(hash)) {

							hashMap.put(messageId, hash);

						}

					} while (msgCursor.moveToNext());

				}

			} else {

				AppLogger.logWarn("","get privacy hash info from msg cursor," +
									"cursor count is empty");

				hashMap = null;

			}

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			if (msgCursor != null) {

				msgCursor.close();

			}

		}

		return hashMap;

	}

	/**
	 * 
	 * Writes each hash to the message row with the given id.
	 * 
	 * @param map
	 *            message id to hash
	 * 
	 * @return true if the map had entries, false for otherwise
	 */

	public static boolean updateHashes(Context c, Map<String, String> map) {

		// Each id must parse as a long, or NumberFormatException escapes. A true result means the
		// map had entries, not that rows were updated.
		if ((map != null) && (map.size() > 0)) {

			ContentResolver cr = c.getContentResolver();

			for (String id : map.keySet()) {

				String hash = map.get(id);

				ContentValues values = new ContentValues();

				values.put("hash", hash);

				cr.update(PrivacyProvider.CONTENT_URI,

				values, "_id="

				+ Long.parseLong(id), null);

			}

			return true;

		}

		return false;

	}

	/**
	 * Reads the whole file into one array sized by file.length() and returns its SHA-1 ("SHA" in
	 * Java names SHA-1) as 40 uppercase hex digits. With line set the result is 59 characters:
	 * digit pairs separated by spaces, with the last space trimmed.
	 */
	public static String sha1File(File file, boolean line) throws IOException,

	NoSuchAlgorithmException {

		String result = "";

		MessageDigest digest = MessageDigest.getInstance("SHA");

		byte[] buffer = new byte[(int) file.length()];

		FileInputStream is = new FileInputStream(file);

		is.read(buffer);

		is.close();

		digest.update(buffer);

		byte[] arrDigest = digest.digest();

		for (int i = 0; i < arrDigest.length; i++) {

			// Integer.toHexString sign-extends negative bytes, so only the last two digits are
			// kept: byte -100 gives FFFFFF9C, kept as 9C; byte 10 gives A, padded to 0A.
			String temp = Integer.toHexString(arrDigest[i]).toUpperCase();

			if (temp.length() == 1) {

				temp = "0" + temp;

			}

			result += temp.substring(temp.length() - 2);

			if (line) {

				result += " ";

			}

		}

		return result.trim();

	}

	/**
	 * 
	 * @param line
	 *            if true,separate with space, if false,don`t separate
	 */

	public static String sha1Hex(String origin, boolean line)

	throws NoSuchAlgorithmException {

		String result = "";

		// SHA1

		MessageDigest crypt = MessageDigest.getInstance("SHA");

		// getBytes uses the platform default charset, so equal strings give equal hashes only
		// under the same default charset.
		crypt.update(origin.getBytes());

		byte[] arr = crypt.digest();

		for (int i = 0; i < arr.length; i++) {

			String temp = Integer.toHexString(arr[i]).toUpperCase();

			if (temp.length() == 1) {

				temp = "0" + temp;

			}

			result += temp.substring(temp.length() - 2);

			if (line) {

				result += " ";

			}

		}

		return result.trim();

	}

	/**
	 * Lists private contacts with a non-empty number, ordered by _id. Returns null, not an empty
	 * list, when the cursor is null or has no rows.
	 */
	public static List<CloudContact> getContacts(Context c) {

		List<CloudContact> contacts = null;

		Cursor cursor = SqliteWrapper.query(c, c.getContentResolver(),

		PrivacyProvider.CONTACTS_URI,

		new String[] { PrivacyContactColumns.NUMBER, PrivacyContactColumns.DISPLAY_NAME }, null, null,

		"_id");

		int count = 0;

		if (cursor != null) {

			count = cursor.getCount();

			AppLogger.logWarn("", "contact count=" + count);

			if (cursor.moveToFirst()) {

				contacts = new ArrayList<CloudContact>();

				do {

					String pn = cursor.getString(cursor.getColumnIndexOrThrow(PrivacyContactColumns.NUMBER));

					if (!TextUtils.isEmpty(pn)) {

						CloudContact newContact = new CloudContact(pn, cursor
								.getString(cursor
										.getColumnIndexOrThrow(PrivacyContactColumns.DISPLAY_NAME)));

						contacts.add(newContact);

					}

				} while (cursor.moveToNext());

			}

			cursor.close();

		}

		return contacts;

	}

	/**
	 * Counts all private contact rows, including those with empty numbers; a null cursor gives 0.
	 */
	public static int getContactCount(Context c) {

		Cursor cursor = SqliteWrapper.query(c, c.getContentResolver(),

		PrivacyProvider.CONTACTS_URI,

		new String[] { PrivacyContactColumns.NUMBER, PrivacyContactColumns.DISPLAY_NAME }, null, null,

		"_id");

		int count = 0;

		if (cursor != null) {

			count = cursor.getCount();

			cursor.close();

		}

		return count;

	}

	/**
	 * Queries /mypcq?c=1&s=0 with the account credentials and returns the count field of the
	 * response; an empty response or any exception gives 0.
	 */
	public static int getServerContactCount(Context c, int startId) {

		String url = HttpHelper.chatDomainB + "/mypcq";

		String authUrl = url + "?c=1&s=0";

		int count = 0;

		try {

            String text = HttpHelper.getTextWithAuth(authUrl,
					SenderConfig.getAccountName(c), SenderConfig.getAccountPassword(c));

			if (!TextUtils.isEmpty(text)) {
				count = HttpHelper.getIntFromString(text, "count");
			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return count;

	}

	/**
	 * Inserts one contact and returns the new row id, parsed from the last segment of the returned
	 * uri; a null contact returns 1.
	 */
	public static int insertContact(Context c, CloudContact contact) {

		int statusCode = 0;

		if (contact != null) {

			ContentValues stats = new ContentValues();

			String number = contact.getPhoneNumber();

			stats.put(PrivacyContactColumns.NUMBER, number);
			stats.put(PrivacyContactColumns.DISPLAY_NAME, contact
					.getDisplayName());

			long sl = System.currentTimeMillis();

			// CREATED is truncated to whole seconds: 12345 ms becomes 12000.
			sl -= sl % 1000;

			stats.put(PrivacyContactColumns.CREATED, sl);

			Uri insertedUri = SqliteWrapper.insert(c, c.getContentResolver(),

			PrivacyProvider.CONTACTS_URI, stats);

			String path = insertedUri.toString();

			statusCode = Integer.parseInt(path.substring(path.lastIndexOf("/") + 1));

		} else {

			AppLogger.logWarn(TAG, "insertContact contact is null");

			statusCode = 1;

		}

		return statusCode;

	}

	/**
	 * Returns 0 when every contact was inserted, 2 at the first failed insert (later contacts are
	 * not tried), and 1 for a null or empty list.
	 */
	public static int insertContacts(Context c, List<CloudContact> contacts) {

		int statusCode = 0;

		if (contacts != null && contacts.size() > 0) {

			for (CloudContact contact : contacts) {

				int result = insertContact(c, contact);

				// insertContact returns the new row id; 0 means the insert failed
				if (result == 0) {

					statusCode = 2;

					break;

				}

			}

		} else {

			AppLogger.logWarn(TAG, "insertContacts contacts is empty");

			statusCode = 1;

		}

		return statusCode;

	}

	/**
	 * Sets SYNC to 1 on every private contact whose sync is 0 and returns how many rows changed.
	 */
	public static int markContactsUnsynced(Context c) {

		ContentValues values = new ContentValues();

		values.put(PrivacyContactColumns.SYNC, 1);

		int statusCode =

		SqliteWrapper.update(

		c, c.getContentResolver(),

		PrivacyProvider.CONTACTS_URI, values,

		"sync=0", null);

		return statusCode;

	}

	@SneakyThrows
	public static List<CloudContact> uploadContacts(Context c,

	List<CloudContact> contacts) {

		List resultContacts = null;

		String url = HttpHelper.chatDomainB + contactPath + "?";

		JSONArray pnsArray = new JSONArray();

		if (contacts != null && contacts.size() > 0) {

			for (CloudContact contact : contacts) {

				JSONObject temp = new JSONObject();

				temp.put("pn", contact.getPhoneNumber());

				temp.put("dn", contact.getDisplayName() == null ? ""

				: contact.getDisplayName());

				pnsArray.put(temp);

			}

		}

		List<NameValuePair> formParams = new ArrayList<NameValuePair>();

		formParams.add(new BasicNameValuePair("rt", "1"));

		formParams.add(new BasicNameValuePair("pns",

		pnsArray.toString()));

		String paramsString = URLEncodedUtils.format(formParams, "utf-8");

		Map<String, String> temp =

		HttpHelper.getStatusAndMessage("pbox",

        url + paramsString, SenderConfig.getAccountName(c), SenderConfig.getAccountPassword(c));

		String message = temp.get("message");

		int resultCode = Integer.parseInt(temp.get("statusCode"));

		if (resultCode == 200) {

			resultContacts = parseContacts(message);

		}

		return resultContacts;

	}

	/**
	 * Turns a JSON array into contacts; an empty array gives null. Every object needs id, userID,
	 * status, phoneNumber and displayName, or JSONException is thrown; userID is stored through
	 * setTotal.
	 */
	private static List<CloudContact> parseContacts(String string)

	throws JSONException {

		List<CloudContact> contacts = null;

		JSONArray array = new JSONArray(string);

		if (array != null && (array.length() > 0)) {

			contacts = new ArrayList<CloudContact>();

			for (int i = 0; i < array.length(); i++) {

				JSONObject jsonObject = array.getJSONObject(i);

				CloudContact contact = new CloudContact();

				contact.setId(jsonObject.getInt("id"));

				contact.setTotal(jsonObject.getInt("userID"));

				contact.setStatus(jsonObject.getInt("status"));

				contact.setPhoneNumber(jsonObject.getString("phoneNumber"));

				contact.setDisplayName(jsonObject.getString("displayName"));

				contacts.add(contact);

			}

		}

		return contacts;

	}

	/**
	 * Uploads one file as fileToUpload to the privacy path with rt=1, with credentials in headers.
	 * A 200 reply is parsed by parseHashMap and other codes give null; a reply without statusCode
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	public static Map<String, String> uploadFile(Context c,

	String fileName)

	throws Exception

	{

		String url = HttpHelper.chatDomainB + privacyPath + "?rt=1";

		Map<String, String> headers = new HashMap<String, String>();

		headers.put(hcautz.getInstance().a1("DBE011F443C8BB1C34114CB985A4DA70") , SenderConfig.getAccountName(c));

		headers.put(hcautz.getInstance().a1("A46F4163B979E4730EF1AFDDB1A998EF") , SenderConfig.getAccountPassword(c));

		Map<String, String> fileMap = new HashMap<String, String>();

		fileMap.put("fileToUpload", fileName);

		Map<String, String> temp =

        HttpHelper.postMultipart("pbox", url, headers,
						fileMap, null);

		String message = temp.get("message");

		int resultCode = Integer.parseInt(temp.get("statusCode"));

		if (resultCode == 200) {

			return parseHashMap(message);

		}

		return null;

	}

	/**
	 * Sends the id-to-hash map as a JSON array of {id, hash} objects in a multipart form, together
	 * with the credentials and a field set to 1. Returns the server's reply map on 200, or null
	 * otherwise; a null or empty map sends an empty array.
	 */
	public static Map<String, String> syncHashes(Context c,

	Map<String, String> hashes)

	throws Exception

	{

		String url = HttpHelper.chatDomainB + privacyPath;

		JSONArray hashArray = new JSONArray();

		if (hashes != null && !hashes.isEmpty()) {

			Set<String> keys = hashes.keySet();

			for (String key : keys) {

				String value = hashes.get(key);

				JSONObject temp = new JSONObject();

				temp.put("id", key);

				temp.put("hash", value);

				hashArray.put(temp);

			}

		}

		Map<String, String> params = new HashMap<String, String>();

		params.put(hcautz.getInstance().a1("DBE011F443C8BB1C34114CB985A4DA70") , SenderConfig.getAccountName(c));

		params.put(hcautz.getInstance().a1("A46F4163B979E4730EF1AFDDB1A998EF") , SenderConfig.getAccountPassword(c));

		params.put(hcautz.getInstance().a1("78D860995A403785") , "1");

		params.put(hcautz.getInstance().a1("6EA931B1905A14F6") , hashArray.toString());

		Map<String, String> temp = HttpHelper.postMultipart("pbox", url,
				params, null, null);

		String message = temp.get("message");

		int resultCode = Integer.parseInt(temp.get("statusCode"));

		if (resultCode == 200) {

			return parseHashMap(message);

		}

		return null;

	}

	/**
	 * GET form of syncHashes: the same {id, hash} array goes in the hashs query value after rt=1,
	 * with credentials passed to getStatusAndMessage. Returns the parsed map on 200, or null
	 * otherwise.
	 */
	@SneakyThrows
	public static Map<String, String> queryHashes(Context c,

	Map<String, String> hashes) {

		Map<String, String> result = null;

		String url = HttpHelper.chatDomainB + privacyPath + "?";

		JSONArray hashArray = new JSONArray();

		if (hashes != null && !hashes.isEmpty()) {

			Set<String> keys = hashes.keySet();

			for (String key : keys) {

				String value = hashes.get(key);

				JSONObject temp = new JSONObject();

				temp.put("id", key);

				temp.put("hash", value);

				hashArray.put(temp);

			}

		}

		List<NameValuePair> formParams = new ArrayList<NameValuePair>();

		formParams.add(new BasicNameValuePair("rt", "1"));

		formParams.add(new BasicNameValuePair("hashs", hashArray.toString()));

		String paramsString = URLEncodedUtils.format(formParams, "utf-8");

		Map<String, String> temp =

        HttpHelper.getStatusAndMessage("pbox",
						url + paramsString, SenderConfig.getAccountName(c),
						SenderConfig.getAccountPassword(c));

		String message = temp.get("message");

		int resultCode = Integer.parseInt(temp.get("statusCode"));

		if (resultCode == 200) {

			result = parseHashMap(message);

		}

		return result;

	}

	/**
	 * Copies every non-null top-level value of the reply object into a map as strings. Keys
	 * holding JSON null are left out, and text that is not a JSON object throws JSONException.
	 */
	private static Map<String, String> parseHashMap(String string)

	throws JSONException {

		Map<String, String> hashMap = null;

		JSONObject jsonObject = new JSONObject(string);

		if (jsonObject != null) {

			hashMap = new HashMap<String, String>();

			jsonObject.keys();

			Iterator<String> iterator = jsonObject.keys();

			while (iterator.hasNext()) {

				String key = iterator.next();

				if (!jsonObject.isNull(key)) {

					hashMap.put(key, jsonObject.getString(key));

				}

			}

		}

		return hashMap;

	}

	/**
	 * Downloads the file named by filePath (rt=4) under the SD card root as download_<millis>.z
	 * and unzips it into the folder of the same name without .z. Exceptions are printed and
	 * swallowed, and the folder path is returned even after a failure.
	 */
	public static String downloadAndExtract(Context c, String filePath) {

		String url = HttpHelper.chatDomainB + privacyPath + "?rt=4&fn="

		+ filePath;

		String targetName = null;

		try {

			targetName = SenderUtils.getSdcardRoot()

			+ PlainText

			.asIs("/velrodex/cached/priv/download_"

			+ System.currentTimeMillis());

			SenderUtils.createFile(targetName);

			HttpHelper.downloadWithAuthProgress(

			"pbox", url,

			targetName + ".z", SenderConfig.getAccountName(c),

			SenderConfig.getAccountPassword(c), null);

			File tempFile = new File(targetName);

			if (!tempFile.exists()) {

				tempFile.mkdir();

			}

			ZipHelper.unzip(targetName + ".z",

			targetName + "/");

		} catch (JSONException e) {

			e.printStackTrace();

		} catch (Exception e) {

			e.printStackTrace();

		}

		return targetName;

	}

	/**
	 * Downloads the file named by filePath to a fixed path under the SD card, joins all its lines
	 * without separators, and splits the text on commas. Example: lines "12," and "34" become
	 * "12,34", giving [12, 34]. Returns null for empty content or any exception.
	 */
	public static List<String> downloadFileLines(Context c, String filePath) {

		List<String> result = null;

		String url = HttpHelper.chatDomainB + privacyPath + "?rt=4&fn="

		+ filePath;

		String targetName = null;

		try {

			targetName = SenderUtils.getSdcardRoot()

			+ hcautz

			.getInstance()

			.a1("71FFF69CEF97FC604D7CFBFDBC39B67A5E2AC8F685518562377B49379FCBFB3E1FAA5820DCD4C68547FE90EFD5FC579F4F3F0832D32C1D75D09567D40063A8A0");

			SenderUtils.createFile(targetName);

			HttpHelper.downloadWithAuthProgress(

			"pbox", url,

			targetName, SenderConfig.getAccountName(c),

			SenderConfig.getAccountPassword(c), null);

			FileReader fr = new FileReader(targetName);

			BufferedReader br = new BufferedReader(fr);

			StringBuffer buffer = new StringBuffer();

			String line = "";

			while (null != (line = br.readLine())) {

				buffer.append(line);

			}

			String content = buffer.toString();

			if (!StringUtils2.isEmpty(content)) {

				String[] idsArray = content.split(",");

				if (idsArray != null && idsArray.length > 0) {

					result = new ArrayList<String>();

					for (int i = 0; i < idsArray.length; i++) {

						result.add(idsArray[i]);

					}

				}

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return result;

	}

	/**
	 * Uploads a file with rt=2 and credentials in headers. Unlike the upload methods above, 0
	 * means success and 1 means failure.
	 */
	public static int sendFile(Context c, String filePath) {

		// return statusCode
		String url = HttpHelper.chatDomainB + privacyPath + "?rt=2";

		int statusCode = 1;

		try {

			Map<String, String> headers = new HashMap<String, String>();

			headers.put(hcautz.getInstance().a1("DBE011F443C8BB1C34114CB985A4DA70") , SenderConfig.getAccountName(c));

			headers.put(hcautz.getInstance().a1("A46F4163B979E4730EF1AFDDB1A998EF") , SenderConfig.getAccountPassword(c));

			Map<String, String> fileMap = new HashMap<String, String>();

			fileMap.put("fileToUpload", filePath);

            HttpHelper.postMultipartWithFiles("pbox",

							url, headers, fileMap, null);

			statusCode = 0;

		} catch (Exception e) {

			e.printStackTrace();

			statusCode = 1;

		}

		return statusCode;

	}

	/**
	 * Hashes every private message whose HASH is null, writes the hashes back, then marks the hash
	 * upgrade as done and returns true; computeMessageHashes closes the query cursor. Having no
	 * rows to hash still counts as done. False is returned only when updateHashes reports nothing
	 * written, and then the upgrade flag stays unset.
	 */
	public static boolean startPrivacySyncIfNeeded(Context mContext) {

		Map<String, String> hashes =

		PrivacyHelper.computeMessageHashes(mContext,

		mContext.getContentResolver().query(

		PrivacyProvider.CONTENT_URI, PrivacyConversation.MESSAGE_PROJECTION, PrivacyColumns.HASH + " isnull",

		null, null));

		if (hashes != null && hashes.size() != 0) {

			boolean ret = PrivacyHelper.updateHashes(mContext, hashes);

			if (ret) {

				AppLogger.logWarn("" , "privacy database upgrade hash success!");

			} else {

				return false;

			}

		}

		SenderConfig.setHashUpgraded(mContext, true);

		return true;

	}

	/**
	 * Deletes a fixed path under the internal root through SenderUtils.deletePath.
	 */
	public static void clearCache() {

		AppLogger.logWarn("", "privacy clear cache!");

		SenderUtils

				.deletePath(SenderUtils
						.getInternalRoot()
						+ hcautz
								.getInstance()
								.a1(
										"71FF4F9CEF97FC604D7CFBFDBC39B67A78C89F358D631C1D"));

	}

}
