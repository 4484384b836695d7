package com.velrodex.sms;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.Uri.Builder;
import android.provider.Contacts;
import android.provider.Telephony;
import android.provider.Telephony.Mms;
import android.provider.Telephony.MmsSms.PendingMessages;
import android.provider.Telephony.Sms;
import android.provider.Telephony.TextBasedSmsColumns;
import android.provider.Telephony.Threads;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.mms.ContentType;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.MultimediaMessagePdu;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.common.PlainText;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.DbHelper;
import com.velrodex.providers.HcSysColumns;
import com.velrodex.providers.HcSysProvider;
import com.velrodex.sender.NetworkIdentity;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sender.StoragePaths;
import com.velrodex.sms.model.ApnConfig;
import com.velrodex.sms.rcsp.ApnSettings;
import com.velrodex.sms.rcsp.ST;
import com.velrodex.sms.rcsp.TelephonySender;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.ui.ConversationExList;
import com.velrodex.sms.ui.EntryActivity;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;
import com.velrodex.sms.util.LongValueMap;
import com.velrodex.sms.util.SmsStatusResolver;
import com.velrodex.sms.util.StringUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public class SmsMmsHelper {
	public final static Uri MMS_SMS_URI = Uri.parse(hcautz
			.getInstance().a1("BCD3124F2E015E1C42949BA6F2240AF02D4D2F8F50B3CE0D"));
	public final static Uri RECIPIENT_THREAD_URI = Uri.withAppendedPath(
			MMS_SMS_URI, hcautz.getInstance().a1("E8729BFAA2F2D410"));
	public final static Uri MMS_THREAD_URI = Uri.withAppendedPath(MMS_SMS_URI,
			hcautz.getInstance().a1("1EE152545E5CDB8AB3753EA94D8D8DE4"));
	public final static Uri SMS_ALL_URI = Uri.parse(hcautz.getInstance()
			.a1("BCD3034F2E015E1CF586EA6B77B3D9F8"));
	public final static Uri SMS_INBOX_URI = Uri.withAppendedPath(SMS_ALL_URI,
			"inbox");
	public final static Uri MMS_ALL_URI = Uri.parse(hcautz.getInstance()
			.a1("BCD3AC4F2E015E1C155A0D0513B3AD0F"));
	public final static Uri MMS_PART_URI = Uri.parse(hcautz.getInstance()
			.a1("BCD3604F2E015E1C7B3E5BFE6109E8AE78D840995AB33785"));
	public final static Uri MMS_INBOX_URI = Uri.withAppendedPath(MMS_ALL_URI,
			"inbox");
	public final static String ID_COLUMN = hcautz.getInstance()
			.a1("990AA75244586969");
	public final static String KEY_COLUMN = hcautz.getInstance()
			.a1("34D3F241EE484428");
	public final static String CONVERSATION_MIME_TYPE = hcautz
			.getInstance().a1("DAB9A5D83B32912B6C5163A910DC03FA2F3A4A1331AF866A");
	public static final String LOCAL_PREFIX_KEY = StoragePaths.getSharedPrefsPath(MmsApp.getContext());
	public static final String STAT_KEY_A = hcautz.getInstance()
			.a1("71FFDC9CEF97FC604D7CFBFDBC39B67A084C2D51F9C4DAC024CA10C76963A4CC");
	public static final String STAT_KEY_B = hcautz.getInstance()
			.a1("71FFCE9CEF97FC6056B94871C50EF82458E2CCC92CB600C44D43B13447634BEB");

	private static final Object LOCK = new Object();
	private static Object cachedObject = null;
	private static Method persistPduMethod = null;
	private static Method updatePartsMethod=null;
	private static Method persistPartMethod=null;
	private static Constructor encodedStringConstructor = null;
	private static int encodedStringMode = -1;

	public static long getThreadId(Context context,
			HashSet<String> recipients) {
		long id = -1;
		try {
			id = Threads.getOrCreateThreadId(context, recipients);
		} catch (Exception e) {
		}
		return id;
	}

	public static int getUnreadSmsTotal(Context context) {
		Uri SMS_CONTENT_URI = Uri.parse("content://sms/");
		int unreadCount = 0;
		Cursor c = context.getContentResolver().query(SMS_CONTENT_URI,
				new String[] { "count(*)" }, "read=0", null, null);
		try {
			if (c != null && c.moveToFirst()) {
				unreadCount = c.getInt(0);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return unreadCount;
	}
	 /**
     * Look up thread ids of unread messages and put them in the provided set.
     *
     * @return total number of unread messages in the database
     */
    public static int loadThreadIds(Context context,Set<Long> threadIds) {
        int count = 0;
        Uri SMS_CONTENT_URI = Uri.parse("content://sms/");
        Cursor c = context.getContentResolver().query(SMS_CONTENT_URI,
				new String[] { "thread_id" }, "read=0", null, null);


        try {
            if (c != null && c.moveToFirst()) {
                do {
                    long threadId = c.getLong(0);
                    threadIds.add(threadId);
                    if (threadIds.size()>1) {
                        break;
                    }

                } while (c.moveToNext());
                count = c.getCount();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

	public static void notifyIfUnread(Context context) {
		if (getUnreadSmsTotal(context) == 0) {
			ConversationIntents.cancelNotification(context,
					321);
		}
	}

	public static void markConversationRead(String thread_id, Context context) {
		Uri uri = Uri.parse("content://mms-sms/conversations/" + thread_id);
		ContentValues values = null;
		if (SenderUtils.hasSeenColumn()) {
			values = new ContentValues(2);
			values.put("read", 1);
			values.put("seen", 1);
		} else {
			values = new ContentValues(1);
			values.put("read", 1);
		}
		SqliteWrapper.update(context, context.getContentResolver(), uri, values,
				null, null);
	}

	public static void markAllRead(Context context) {
		ContentValues values = null;
		try {
			ArrayList<String> threadIds = getUnreadMessageIds(context);
			for (int i = 0; i < threadIds.size(); i++) {
				markConversationRead(threadIds.get(i), context);
			}
		} catch (Exception e) {
			if (SenderUtils.hasSeenColumn()) {
				values = new ContentValues(2);
				values.put("read", 1);
				values.put("seen", 1);
			} else {
				values = new ContentValues(1);
				values.put("read", 1);
			}
			SqliteWrapper.update(context, context.getContentResolver(),
					Sms.CONTENT_URI,
					values, null, null);
			SqliteWrapper.update(context, context.getContentResolver(),
					Mms.CONTENT_URI, values, null, null);
		}

	}

	public static ArrayList<String> getUnreadMessageIds(Context context) {
		ArrayList<String> ids = new ArrayList<String>();
		String unreadMessages = hcautz
				.getInstance()
				.a1("4DEE2D79F4C0972DFF46CA233EAC6B59B3AE127E5B471ADE0C4C5375D84217227A98616DD4519C42F3E8A4B004BCB5983727134E024F0D1AEE97A8414E9B3D575A83F9885AFE31B3E73EAF1C2C2F919CB8B5761273D2CAB5ED5E16904A75BBD4215A218420B827C97DFA3C8D679790AC3727134E024F0D1AEE97A8414E9B3D57613A043C9216A04F");
		Cursor c = context.getContentResolver().query(getThreadsUri(),
				new String[] { "_id" }, unreadMessages, null, null);
		try {
			if (c != null && c.moveToFirst()) {
				do {
					ids.add(c.getString(0));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			SenderUtils.logException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ids;

	}

	public static long getThreadIdByRecipient(Context context, String recipient) {
		long threadId = 0;
		if (recipient != null) {
			Builder b = RECIPIENT_THREAD_URI.buildUpon();
			b.appendQueryParameter("recipient", recipient);
			Cursor c = context.getContentResolver().query(b.build(),
					new String[] { "_id" }, null, null, null);
			try {
				if (c != null && c.moveToFirst()) {
					threadId = c.getLong(0);
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return threadId;
	}

	public static long findThreadIdByAddress(Context context, String address) {
		long threadId = 0;
		if ((null != address) && !"".equals(address)) {

			boolean isEmailAddress = Mms.isEmailAddress(address);
			if (isEmailAddress) {
				address = address.toLowerCase();
			}

			StringBuilder selection = new StringBuilder();
			selection.append(TextBasedSmsColumns.TYPE).append("!=").append(
					TextBasedSmsColumns.MESSAGE_TYPE_DRAFT).append(" ");

			String[] selectionArgs;
			if (isEmailAddress) {
				selection.append("and " + Sms.ADDRESS + "=?");
				selectionArgs = new String[] { address };
			} else {
				selection
						.append("and (" + Sms.ADDRESS + "=? OR PHONE_NUMBERS_EQUAL(address, ?))");
				selectionArgs = new String[] { address, address };
			}

			Cursor cursor = null;
			String[] columns = new String[] { Sms.THREAD_ID };

			try {
				cursor = context.getContentResolver().query(SMS_ALL_URI,
						columns, selection.toString(), selectionArgs,
						"date desc limit 1");
				if ((cursor != null) && (cursor.getCount() > 0)
						&& cursor.moveToFirst()) {
					threadId = cursor.getLong(0);
				}
			} catch (Exception e) {
				threadId = 0;
			} finally {
				if (null != cursor) {
					cursor.close();
					cursor = null;
				}
			}
		}
		return threadId;
	}
	
	public static String getContactName(Context context, String contact_id,
			String address) {
		ContactInfo contactInfo = ContactCache.getInstance().findContactInfo(
				context, address);
		if (contactInfo != null) {
			return contactInfo.name;
		} else {
			return address;
		}

	}

	public static String getContactBadge(Context context, String address) {
		ContactInfo contactInfo = ContactCache.getInstance().findContactInfo(
				context, address);
		long id=contactInfo.pid;
		return String.valueOf(id);
	}

	public static Bitmap getContactPhoto(Context context, String address) {
		return ContactCache.getInstance().findContactInfo(context, address)
				.getBitmap();
	}

	public static int getUnreadCount(Context context, long before) {
		int unreadCount = getUnreadSmsBefore(context, before)
				+ getUnreadMmsCount(context);
		return unreadCount;
	}

	public static int getTotalUnreadCount(Context context) {
		return getUnreadCount(context, 0);
	}

	public static int parseMessageId(Uri uri) {
		String path = uri.toString();
		int index = path.lastIndexOf("/");
		String id = path.substring(index + 1);
		return Integer.parseInt(id);
	}

	public static int getUnreadSmsForThread(Context context, long threadId) {
		int unreadCount = 0;
		// check if thread is valid
		String where = "read" + "=0";
		if (threadId > 0) {
			where += " and " + "thread_id" + "=" + String.valueOf(threadId);
		}

		Cursor c = context.getContentResolver().query(SMS_INBOX_URI,
				new String[] { ID_COLUMN }, where, null, null);
		try {
			if (c != null) {
				unreadCount = c.getCount();
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		AppLogger.logInfo("", "thread id" + Long.toString(threadId)
				+ ":sms unread count = " + unreadCount);
		return unreadCount;
	}

	public static int getUnreadMmsForThread(Context context, long threadId) {
		int unreadCount = 0;
		// check if thread is valid
		String where = "read" + "=0";
		if (threadId > 0) {
			where += " and " + "thread_id" + "=" + String.valueOf(threadId);
		}
		Cursor c = context.getContentResolver().query(MMS_INBOX_URI,
				new String[] { ID_COLUMN }, where, null, null);
		try {
			if (c != null) {
				unreadCount = c.getCount();
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		AppLogger.logInfo("", "thread id" + Long.toString(threadId)
				+ ":mms unread count = " + unreadCount);
		return unreadCount;
	}

	/**
	 * Get total Count Unread Sms before a given time.
	 * 
	 * @param before
	 *            Unread Sms before this time will be counted. 0 means all.
	 */
	public static int getUnreadSmsBefore(Context context, long before) {
		int unreadCount = 0;
		String where = "read" + "=0";
		if (before > 0) {
			AppLogger.logInfo("", "getUnreadSmsCount(), timestamp = "
					+ before);
			where += " and " + "date" + "<" + String.valueOf(before);
		}
		Cursor c = context.getContentResolver().query(SMS_INBOX_URI,
				new String[] { "count(*)" }, where, null, null);
		try {
			if (c != null && c.moveToFirst()) {
				unreadCount = c.getInt(0);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		if (before > 0) {
			AppLogger.logInfo("",
					"adding 1 to unread, previous count was " + unreadCount);
			unreadCount = unreadCount + 1;
		}
		AppLogger.logInfo("", "sms unread count = " + unreadCount);
		return unreadCount;
	}

	public static int getUnreadMmsCount(Context context) {
		int unreadCount = 0;
		String where = "read" + "=0";
		Cursor c = context.getContentResolver().query(MMS_INBOX_URI,
				new String[] { "count(*)" }, where, null, null);
		try {
			if (c != null) {
				if (c.moveToFirst()) {
					unreadCount = c.getInt(0);
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		AppLogger.logInfo("", "mms unread count = " + unreadCount);
		return unreadCount;
	}

	public static ContentValues buildReadValues(boolean read) {
		ContentValues values = null;
		int readValue = (read) ? 1 : 0;

		if (SenderUtils.supportsSeen()) {
			values = new ContentValues();
			values.put("read", readValue);
			values.put("seen", readValue);
		} else {
			values = new ContentValues();
			values.put("read", readValue);
		}

		return values;
	}

	public static void markThreadReadIfUnread(Context context, long threadId) {
		// check if its valid
		if (threadId > 0) {
			// See if there are unread messages for the thread
			int unreadMsgCount = getUnreadSmsForThread(context, threadId)
					+ getUnreadMmsForThread(context, threadId);
			if (unreadMsgCount == 0) {
				ContentValues values = buildReadValues(true);
				int result = 0;
				Uri uri = ContentUris.withAppendedId(
						MMS_THREAD_URI, threadId);
				ContentResolver resolver = context.getContentResolver();

				try {
					result = (Integer) SqliteWrapper.update(context,
							context.getContentResolver(), uri, values, null,
							null);
				} catch (Exception e) {
					AppLogger.logInfo("", "error marking thread read");
				}
				AppLogger.logInfo("", "thread id " + threadId
						+ " marked as read, result = " + result);
			}
		}

	}

	// Marks the thread read when the markread preference is on
	public static void markThreadRead(Context context, long threadId) {
		SharedPreferences prefs = SenderUtils.getPreferences(context);

		boolean Read = prefs.getBoolean("markread", SenderConfig.MARK_READ_DEFAULT);
		if (Read) {
			if (threadId > 0) {
				ContentValues values = new ContentValues(1);
				values.put("read", 1);
				int result = 0;
				Uri uri = ContentUris.withAppendedId(
						MMS_THREAD_URI, threadId);
				ContentResolver resolver = context.getContentResolver();
				try {
					result = (Integer) SqliteWrapper.update(context,
							context.getContentResolver(), uri, values, null,
							null);
				} catch (Exception e) {
					AppLogger.logInfo("", "error marking thread read");
				}
				AppLogger.logInfo("", "thread id " + threadId
						+ " marked as read, result = " + result);
			}
		}
	}

	public static long findMessageId(Context context, long sender,
					long timestamp, int msgType) {

		long messageId = 0;
		if (sender > 0) {
			AppLogger.logInfo("", "Trying to find message ID");
			long entries;
		    if(1==msgType){
		    	entries=timestamp/1000;
		    }else{
		    	entries=timestamp;
		     }
			Uri uri = ContentUris.withAppendedId(MMS_THREAD_URI, sender);
			Cursor cursor = context.getContentResolver().query(
					uri,
					new String[] { "_id", "date", "thread_id" }, "date=" + entries,
					null, "date desc");
			try {
				if (cursor != null && cursor.moveToFirst()) {
					messageId = cursor.getLong(0);
					AppLogger.logInfo("", "Message id found = "
							+ messageId);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return messageId;
	}
	

	public static void deleteMessage(Context context, long messageId,
			long threadId, int mType) {
		if (messageId > 0) {
			AppLogger.logInfo("", "id of message to delete is "
					+ messageId);
			Uri messageUri = null;
			if (1 == mType) {
			  messageUri = Uri.withAppendedPath(
					MMS_ALL_URI, String.valueOf(messageId));
			} else if (0 == mType) {
				messageUri = Uri.withAppendedPath(
						SMS_ALL_URI,
						String.valueOf(messageId));
			} else {				
				return;
			}
			int rowsdeleted = context.getContentResolver().delete(
					messageUri, null, null);
			AppLogger.logInfo("", "Messages deleted: " + rowsdeleted);
			if (rowsdeleted == 1) {
				// Mark threads as read if all associated messages are read
				int unreadMsgCount = getUnreadSmsForThread(context, threadId)
						+ getUnreadMmsForThread(context, threadId);
				if (unreadMsgCount == 0) {
					markThreadRead(context, threadId);
				}
			}
		}
	}

	public static String formatThreadDate(Context context, long time) {
		SharedPreferences prefs = SenderUtils.getPreferences(context);
		String formatPref = prefs.getString(
				"pkey_date_format", "default");
		return SenderUtils.formatDate(context, time, formatPref);
	}

	public static void markMessageRead(Context context, long mid, int mType) {
		if (mid > 0) {
			ContentValues values = null;
			if (SenderUtils.hasSeenColumn()) {
				values = new ContentValues(2);
				values.put("read", 1);
				values.put("seen", 1);
			} else {
				values = new ContentValues(1);
				values.put("read", 1);
			}
			int result = 0;
			Uri uri = null;
			if (1 == mType) {
			  uri = Uri.withAppendedPath(
					MMS_ALL_URI, String.valueOf(mid));
			} else if (0 == mType) {
				uri = Uri.withAppendedPath(SMS_ALL_URI,
						String.valueOf(mid));
			} else {			
				return;
			}
			AppLogger.logInfo("", "messageUri for marking message read: "
					+ uri.toString());
			ContentResolver resolver = context.getContentResolver();
			try {
				result = (Integer) SqliteWrapper.update(context, resolver, uri,
						values, null, null);
			} catch (Exception e) {
				AppLogger.logInfo("", "error marking message read");
			}
			AppLogger.logInfo("", "message id " + mid
					+ " marked as read, result = " + result);
		}
	}

	public static SmsPopupItem getLatestUnreadSms(Context context,
			long excludeThread) {
		String where = "read = 0";

		if (excludeThread > 0) {
			where += " AND thread_id != " + excludeThread;
		}
		Cursor cursor = context.getContentResolver().query(
				MMS_INBOX_URI,
				new String[] { "_id", "thread_id", "date", "sub", "sub_cs" },
				where, null, "date DESC");
		try {
			if (cursor != null) {
				int count = cursor.getCount();
				if (count > 0) {
					cursor.moveToFirst();
					long id = cursor.getLong(0);
					String address = getSenderAddress(context, id);
					long threadId = cursor.getLong(1);
					long date = cursor.getLong(2) * 1000;
					String subject;
					String temStr = cursor.getString(3);
					int charset = cursor.getInt(4);
					if (TextUtils.isEmpty(temStr))
						subject = temStr;
					else
						subject = newEncodedString(charset, temStr).getString();

					SmsPopupItem item = new SmsPopupItem(context, address,
							subject, date, threadId, count, 1);
					return item;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public static SmsPopupItem getLatestUnread(Context context) {
		return getLatestUnreadSms(context, 0);
	}

	public static String getSenderAddress(Context context, long mid) {
		String midStr = String.valueOf(mid);
		Builder builder = MMS_ALL_URI.buildUpon();
		builder.appendPath(midStr).appendPath("addr");
		Cursor cursor = context.getContentResolver().query(
				builder.build(), new String[] {
						"address",
						"contact_id",
						"charset",
						"type" }, "type=137", null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				String rawSender = cursor.getString(0);
				return resolveDisplayName(context, rawSender)
						.trim();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return context.getString(R.string.unknown_sender);
	}

	public static final Pattern nameAddrPattern = Pattern
			.compile("\\s*(\"[^\"]*\"|[^<>\"]+)\\s*<([^<>]+)>\\s*");
	public static final Pattern quotedPattern = Pattern
			.compile("\\s*\"([^\"]*)\"\\s*");

	private static String stripQuotes(String text) {
		Matcher match = quotedPattern.matcher(text);
		if (match.matches()) {
			return match.group(1);
		} else {
			return text;
		}
	}

	private static String resolveDisplayName(Context context, String rawSender) {
		Matcher match = nameAddrPattern.matcher(rawSender);
		if (match.matches()) {
			rawSender = stripQuotes(match.group(1));
		} else {
			Cursor cursor = context.getContentResolver().query(
					Contacts.ContactMethods.CONTENT_EMAIL_URI, new String[] { "name" },
					"data = " + DatabaseUtils.sqlEscapeString(rawSender), null, null);

			if (cursor != null) {
				try {
					int nameIndex = cursor
							.getColumnIndexOrThrow("name");
					while (cursor.moveToNext()) {
						String name = cursor.getString(nameIndex);
						if (!TextUtils.isEmpty(name)) {
							rawSender = name;
							break;
						}
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}

		return rawSender;
	}

	public static Intent buildConversationListIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClass(context, ConversationExList.class);
		intent.setType(CONVERSATION_MIME_TYPE);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		return intent;
	}

	public static Intent buildViewThreadIntent(Context context, long threadId,
			String msg) {
	    Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(context,EntryActivity.class);		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (threadId > 0) {
			intent.setData(Uri.withAppendedPath(RECIPIENT_THREAD_URI, String
					.valueOf(threadId)));
			intent.putExtra(
					hcautz.getInstance().a1("006CF20AE94730D73E81974BD99E732A"), msg);
			intent.putExtra("stockThreadId",threadId);
			intent.putExtra("imThreadId",0L);			
			intent.putExtra("jid","");
		} else
			intent=buildConversationListIntent(context);
		
		return intent;
	}

	public static final boolean isUserInMessagingApp(Context context) {
		String className = hcautz
				.getInstance()
				.a1("B27CCE9BB24870AC6E6B9B8BA89FD562D51860F39658DB85E2B45E42F13C6B3647136C47A49EF8A5");
		String packageName = hcautz.getInstance().a1("B27C689BB24870AC7A939F7BC79E6482");

		final ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		final List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		for (RunningTaskInfo task : tasks) {
			if (task == null)
				continue;
			ComponentName componentInfo = task.baseActivity;
			if ((componentInfo.getPackageName().equals(packageName))) {
				if (componentInfo.getClassName().equals(className)) {
					AppLogger.logInfo("", "User in messaging app - from running task");
					return true;
				}
			}
		}
		return false;
	}

	public static final boolean isUserInVelrodexApp(Context context) {

		String packageName = StoragePaths.getAppPackageName();
		String className = ConversationExList.class.getName();
		String className2 = ComposeMessageActivity.class.getName();

		final ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		final List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		for (RunningTaskInfo task : tasks) {
			if (task == null)
				continue;
			ComponentName componentInfo = task.baseActivity;
			if ((componentInfo.getPackageName().equals(packageName))) {
				if (componentInfo.getClassName().equals(className)
						|| componentInfo.getClassName().equals(className2)) {
					AppLogger.logInfo("",
							"User in Velrodex sms app - from running task");
					return true;
				}
			}
		}
		return false;
	}
	
	public static final SmsMessage[] getSmsMessagesFromIntent(Intent intent) {

		try {
			Class c = Class.forName("android.provider.Telephony$Sms$Intents");
			Method m = c.getMethod("getMessagesFromIntent", Intent.class);
			Object obj = m.invoke(null, intent);
			if (obj != null) {
				SmsMessage[] messages = (SmsMessage[]) obj;
				return messages;
			}
		} catch (Exception e) {
		}

		return null;

	}
	/**
	 * Searches for message by body.
	 */
	public static long findMessageIdByBody(Context context, String scBody,
			String scAddr, boolean isread) {
		boolean isEmailAddress = Mms.isEmailAddress(scAddr);
		if (isEmailAddress) {
			scAddr = scAddr.toLowerCase();
		}
		StringBuilder selection = new StringBuilder();
		if (isread)
			selection.append("body=? and ").append("read=1 ");
		else
			selection.append("body=? and ").append("read=0 ");
		String[] selectionArgs;
		if (isEmailAddress) {
			selection.append("and " + Sms.ADDRESS + "=?");
			selectionArgs = new String[] { scBody, scAddr };
		} else {
			selection.append("and (" + Sms.ADDRESS
					+ "=? OR PHONE_NUMBERS_EQUAL(address, ?))");
			selectionArgs = new String[] { scBody, scAddr, scAddr };
		}

		Cursor cursor = null;
		long messageId = 0;
		try {
			cursor = context.getContentResolver().query(SMS_INBOX_URI,
					new String[] { Sms._ID }, selection.toString(),
					selectionArgs, "date desc limit 1");
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				messageId = cursor.getLong(0);
			}
		} catch (Exception e) {
			messageId = 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return messageId;
	}
	/**
	 * Searches messages by thread and body.
	 */
	public static long findMessageIdByBodyAndThread(Context context, String msg,
			String from) {

		Cursor cursor = null;
		long messageId = 0;
    	long threadId = getThreadIdForAddress(context, from);
		if (threadId > 0) {
			try {
				String selection = Telephony.TextBasedSmsColumns.BODY + " = "
						+ DatabaseUtils.sqlEscapeString(msg);
				String[] projection = { Telephony.Sms._ID,
						Telephony.TextBasedSmsColumns.DATE,
						Telephony.TextBasedSmsColumns.THREAD_ID,
						Telephony.TextBasedSmsColumns.BODY, };
				cursor = context.getContentResolver().query(
						ContentUris.withAppendedId(MMS_THREAD_URI, threadId), projection,
						selection, null, "date DESC");
				if ((cursor != null) && (cursor.getCount() > 0)
						&& cursor.moveToFirst()) {
					messageId = cursor.getLong(0);
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return messageId;
	}

	public static long getThreadIdForAddress(Context context, String address) {
		long threadId = 0;
		if (address != null) {
			address = Mms.isEmailAddress(address) ? Mms
					.extractAddrSpec(address)
					: address;
			Builder b = RECIPIENT_THREAD_URI.buildUpon();
			b.appendQueryParameter("recipient", address);
			Cursor c = context.getContentResolver().query(b.build(),
					new String[] { ID_COLUMN }, null, null, null);
			try {
				if (c != null && c.moveToFirst()) {
					threadId = c.getLong(0);
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}

		return threadId;
	}

	public static Cursor getPendingMessages2(Context context, long dueTime) {

		return PduPersister.getPduPersister(context).getPendingMessages(dueTime);

	}

	public static Uri insertIncomingSms(Context context, String address,
					String body, String subject, Long sentTime, boolean needWarning,
					long threadId, int sourcetype) {

		Uri res = null;
		try {
			res = insertSmsToUri(context, Uri.parse(hcautz.getInstance()
					.a1("BCD3D64F2E015E1CD3A2F4FC7BB37F73")),
					address, body, subject, sentTime, true, needWarning, threadId,sourcetype);
		} catch (Exception e) {
			e.printStackTrace();
			res = null;
		}
		return res;
	}

	
	public static Uri insertOutgoingSms(Context context, String address,
			String body, String subject, Long sentTime, boolean needWarning,
			long threadId, int sourcetype) {

		Uri res = null;
		try {
			res = insertSmsToUriAlt(context, Uri.parse(hcautz.getInstance()
					.a1("BCD3D64F2E015E1CD3A2F4FC7BB37F73")),
					address, body, subject, sentTime, true, needWarning, threadId,sourcetype);
		} catch (Exception e) {
			e.printStackTrace();
			res = null;
		}
		return res;
	}
	
	
	public static Uri insertSmsRecord(Context context, String address, String body, String subject,
			Long sentTime,boolean needWarning,long threadId,int sourcetype){
		ContentValues values = new ContentValues(9);
		Uri uri=Uri.parse(hcautz.getInstance()
				.a1("BCD3D64F2E015E1CD3A2F4FC7BB37F73"));
		values.put(TextBasedSmsColumns.TYPE, TextBasedSmsColumns.MESSAGE_TYPE_QUEUED);
		values.put(TextBasedSmsColumns.ADDRESS, address);
		if (sentTime != null)
			values.put(TextBasedSmsColumns.DATE, sentTime);
		
		values.put(TextBasedSmsColumns.SUBJECT, subject);
		values.put(TextBasedSmsColumns.BODY, body);
		if (needWarning) {
			values.put(TextBasedSmsColumns.STATUS, SmsStatusResolver.getInstance().getPendingValue());
		}
		if (threadId != -1)
			values.put(TextBasedSmsColumns.THREAD_ID, Long.valueOf(threadId));

		values.put(hcautz.getInstance().a1("689A1436521F2982E7CCD91AC82F4727"), Integer.valueOf(sourcetype));		
		return SqliteWrapper.insert(context, context.getContentResolver(), uri, values);
	}
	
	public static Uri insertSmsToUri(Context context, Uri uri, String address,
			String body, String subject, Long sentTime, boolean read,
			boolean needWarning, long threadId,int sourcetype) {		
	    ContentValues values = new ContentValues(9);
		values.put(TextBasedSmsColumns.TYPE, TextBasedSmsColumns.MESSAGE_TYPE_QUEUED);
		values.put(TextBasedSmsColumns.ADDRESS, address);
		if (sentTime != null)
		    values.put(TextBasedSmsColumns.DATE, sentTime);
		
		values.put(TextBasedSmsColumns.READ, read ? Integer.valueOf(1) : Integer.valueOf(0));
		values.put(TextBasedSmsColumns.SUBJECT, subject);
		values.put(TextBasedSmsColumns.BODY, body);
		if (needWarning) {
		    values.put(TextBasedSmsColumns.STATUS, SmsStatusResolver.getInstance().getPendingValue());
		}
		if (threadId != -1)
		    values.put(TextBasedSmsColumns.THREAD_ID, Long.valueOf(threadId));
		values.put(hcautz.getInstance().a1("8604BAAC3F7FFB60"), Integer.valueOf(sourcetype));		
		return SqliteWrapper.insert(context, context.getContentResolver(), uri, values);
	}
	
	
public static Uri insertSmsToUriAlt(Context context, Uri uri, String address,
			String body, String subject, Long sentTime, boolean read,
			boolean needWarning, long threadId,int sourcetype) {		
	    ContentValues values = new ContentValues(9);
		values.put(TextBasedSmsColumns.TYPE, TextBasedSmsColumns.MESSAGE_TYPE_QUEUED);
		values.put(TextBasedSmsColumns.ADDRESS, address);
		if (sentTime != null)
		    values.put(TextBasedSmsColumns.DATE, sentTime);
		
		values.put(TextBasedSmsColumns.READ, read ? Integer.valueOf(1) : Integer.valueOf(0));
		values.put(TextBasedSmsColumns.SUBJECT, subject);
		values.put(TextBasedSmsColumns.BODY, body);
		if (needWarning) {
		    values.put(TextBasedSmsColumns.STATUS, SmsStatusResolver.getInstance().getPendingValue());
		}
		if (threadId != -1)
		    values.put(TextBasedSmsColumns.THREAD_ID, Long.valueOf(threadId));
		values.put(hcautz.getInstance().a1("07E970321A27AAE0"), Integer.valueOf(sourcetype));		
		return SqliteWrapper.insert(context, context.getContentResolver(), uri, values);
	}
	
	


	public static Uri insertSmsNoRead(Context context, String address, String body, String subject,
			Long sentTime,boolean needWarning,long threadId){
		Uri uri=Uri.parse(hcautz.getInstance()
				.a1("BCD3D64F2E015E1CD3A2F4FC7BB37F73"));
		
		return insertSmsToUriNoInt(context,uri,address,body,subject,sentTime,true,needWarning,threadId);
			
	}
	
	public static Uri insertSmsToUriNoInt(Context context, Uri uri, String address,
			String body, String subject, Long sentTime, boolean read,
			boolean needWarning, long threadId) {
		ContentValues values = new ContentValues(8);
		values.put(TextBasedSmsColumns.TYPE, TextBasedSmsColumns.MESSAGE_TYPE_QUEUED);
		values.put(TextBasedSmsColumns.ADDRESS, address);
		if (sentTime != null)
		    values.put(TextBasedSmsColumns.DATE, sentTime);
		
		values.put(TextBasedSmsColumns.READ, read ? Integer.valueOf(1) : Integer.valueOf(0));
		values.put(TextBasedSmsColumns.SUBJECT, subject);
		values.put(TextBasedSmsColumns.BODY, body);
		if (needWarning) {
		    values.put(TextBasedSmsColumns.STATUS, SmsStatusResolver.getInstance().getPendingValue());
		}
		if (threadId != -1)
		    values.put(TextBasedSmsColumns.THREAD_ID, Long.valueOf(threadId));
		
		return SqliteWrapper.insert(context, context.getContentResolver(), uri, values);
	}
	
	public static int getSmsCount(Context context) {
		Uri SMS_CONTENT_URI = Uri.parse("content://sms/");
		int unreadCount = 0;
		Cursor c = context.getContentResolver().query(SMS_CONTENT_URI,
				new String[] { "count(*)" }, "type!=3", null, null);
		try {
			if (c != null && c.moveToFirst()) {
				unreadCount = c.getInt(0);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return unreadCount;
	}

	public static void updatePendingDueTime(Context context, long due_time,
			long msgId) {
		Uri.Builder builder = PendingMessages.CONTENT_URI.buildUpon();
		builder.appendQueryParameter("protocol", "mms");

		ContentValues values = new ContentValues(1);
		values.put(PendingMessages.DUE_TIME, due_time);

		SqliteWrapper.update(context, context.getContentResolver(), builder.build(),
				values, PendingMessages.MSG_ID + "=" + String.valueOf(msgId), null);
	}
	public static int getMmsInboxCount(Context context) {
		int unreadCount = 0;
		Cursor c = context.getContentResolver().query(MMS_ALL_URI,
				new String[] { "count(*)" }, null, null, null);
		try {
			if (c != null) {
				if (c.moveToFirst()) {
					unreadCount = c.getInt(0);
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		AppLogger.logInfo("", "mms unread count = " + unreadCount);
		return unreadCount;
	}
	 public static String hashKey(String address,String msgBody){
		 return SenderUtils.getHash(address+msgBody);
	 }
	 public static void insertHcSysRecord(String address,long timemillise,long sysdate, Context mContext){
		  Uri newMsg = HcSysProvider.CONTENT_URI;
		  ContentValues values = new ContentValues();
	      values.put(HcSysColumns.ADDRESS, 
	    		  address);
	      values.put(HcSysColumns.SYS_DATE, 
	    		  Long.valueOf(sysdate));
	      values.put(HcSysColumns.TIME_MILLIS, 
	    		  Long.valueOf(timemillise));      
	      mContext.getContentResolver().insert(newMsg, values);
	 }
	 public static String queryHcSysRecord(String address,long threadtime, Context mContext){
				final long WINDOW=20000L;
			

				String dateClause=HcSysColumns.TIME_MILLIS+">"+String.valueOf(threadtime-WINDOW)+" and "+HcSysColumns.TIME_MILLIS+"<"+String.valueOf(threadtime+WINDOW);
				String orderClause="abs("+HcSysColumns.TIME_MILLIS+"-"+String.valueOf(threadtime)+")";

				String dateClause2=HcSysColumns.SYS_DATE+">"+String.valueOf(threadtime-WINDOW)+" and "+HcSysColumns.SYS_DATE+"<"+String.valueOf(threadtime+WINDOW);
				String orderClause2="abs("+HcSysColumns.SYS_DATE+"-"+String.valueOf(threadtime)+")";
				
				
				
				final String CRITERIA = HcSysColumns.ADDRESS+"=" +
						DatabaseUtils.sqlEscapeString(String.valueOf(address))+" and "+dateClause;
				final String[] PROJECTION = new String[] {            
			      		HcSysColumns.SYS_DATE,HcSysColumns.TIME_MILLIS
			    };
				Cursor cursor = null;
				Uri uri = HcSysProvider.CONTENT_URI;		
			      try {
			    	  cursor = mContext.getContentResolver().query(uri, PROJECTION,
			    			  CRITERIA, null, orderClause);
			    	   if (cursor != null) {
			    		   if (cursor.moveToFirst()) {
			    			   return  cursor.getString(0)+","+cursor.getString(1);
			    		   }
			    	   }
			    	   final String CRITERIA2 = HcSysColumns.ADDRESS+"=" +
								DatabaseUtils.sqlEscapeString(String.valueOf(address))+" and "+dateClause2;
			    	   cursor = mContext.getContentResolver().query(uri, PROJECTION,
			    			   			CRITERIA2, null, orderClause2);
			    	   if (cursor != null) {
			    		   if (cursor.moveToFirst()) {
			    			   return  cursor.getString(0)+","+cursor.getString(1);
			    		   }
			    	   }
			    	   
			      } finally {
			        if (cursor != null) {
			          cursor.close();
			        }
			    	  
			      } 
			      
				
			  return null;
			}
	 /**
	  * delete thread messages
	  */
	 public static boolean deleteThreadMessages(Context mContext,long threadId,boolean nolock) {
			boolean succeed=false;
			try {				
				String selection=null;
				if(threadId>=0){
				  selection=Sms.THREAD_ID+"="+threadId;
						  if(nolock){
							  selection+=" and "+Sms.LOCKED+"=0";
						  }
				}else{
					  if(nolock){
						  selection=Sms.LOCKED+"=0";
					  }
				}
				mContext.getContentResolver().delete(Sms.CONTENT_URI,selection,null);			
				if(threadId>=0){
				   selection=Mms.THREAD_ID+"="+threadId;
					  if(nolock){
						  selection+=" and "+Mms.LOCKED+"=0";
					  }
				}else{
				    if(nolock){
					  selection=Mms.LOCKED+"=0";
				    }
			    }				
				mContext.getContentResolver().delete(Mms.CONTENT_URI,selection,null);	
			   succeed=true;
			} catch (Exception ex) {
			}
			return succeed;
		}
	 public static Uri persistPartReflect(PduPersister persister,PduPart part, long messageId) throws MmsException{
		 Uri uri =null;
		 boolean isCm7=SenderUtils.isCm7();
			if(isCm7){//cm 7
				try {
					if(persistPartMethod==null){
						Class cls = persister.getClass();
						persistPartMethod=cls.getDeclaredMethod(
								hcautz.getInstance().a1("CEABB9B74FA4E067021B52E6D0959506"), 
								new Class[] {PduPart.class, long.class,HashMap.class});
					}					
					 uri = (Uri) persistPartMethod.invoke(persister, part,messageId,null);
				} catch (Exception e) {
					if (e instanceof MmsException) {
						throw (MmsException) e;
					}else{
						 uri = persister.persistPart(part,messageId,null);
					}					
				}	
			}else{//android
				 uri = persister.persistPart(part,messageId,null);
			}
			return uri;
	 }
	 public static void updatePartsReflect(PduPersister persister, Uri mmsUri,
				PduBody body) throws MmsException
	 {
		boolean isCm7 = SenderUtils.isCm7();
		if (isCm7) {// cm 7
			try {
				if (updatePartsMethod == null) {
					Class cls = persister.getClass();
					updatePartsMethod = cls.getDeclaredMethod(
							hcautz
									.getInstance()
									.a1(
											"B36F06BD3F872F3C0190392CF6F69A10"),
							new Class[] { Uri.class, PduBody.class,HashMap.class});
				}
				updatePartsMethod.invoke(persister, mmsUri, body,null);
			} catch (Exception e) {
				persister.updateParts(mmsUri, body, null);
			}
		} else {// android
			persister.updateParts(mmsUri, body, null);
		}

	}
	 public static Uri persistPduReflect(PduPersister persister,GenericPdu pdu ,Uri uri) throws MmsException{
		 Uri resUri=null;
			boolean isCm7=SenderUtils.isCm7();
			if(isCm7){//cm 7
				try {
					if(persistPduMethod==null){
						Class cls = persister.getClass();
						persistPduMethod=cls.getDeclaredMethod(
								hcautz.getInstance().a1("D6B7E2C4AD4B9BC5"), 
								new Class[] { GenericPdu.class, Uri.class,boolean.class,boolean.class,HashMap.class});
					}					
					boolean createThread = SenderConfig.isGroupMmsEnabled(SenderUtils
							.getAppContext());
					resUri = (Uri) persistPduMethod.invoke(persister, pdu,uri, true,createThread,null);
				} catch (Exception e) {
					if (e instanceof MmsException) {
						throw (MmsException) e;
					}else{
						 resUri = persister.persist(pdu,uri,true,false,null);
					}					
				}	
			}else{//android
				 resUri = persister.persist(pdu,uri,true,false,null);
			}
			return resUri;
	 }

	public static ApnSettings getApnSettings(Context context, String key, boolean useCache) {
		ApnSettings settings = null;
		NetworkIdentity identity = SenderUtils.getNetworkIdentity(context);
		if (identity.mcc >= 0 && identity.mnc >= 0) {
			SharedPreferences prefs = SenderUtils.getPreferences(context);
			String hash = SenderUtils.getHash(String.valueOf(String.valueOf(identity.mcc) + "_"
					+ String.valueOf(identity.mnc) + "_" + key));
			String data = prefs.getString(hcautz.getInstance().a1("67B5A62630FD477C") + hash, null);
			long savedTime = prefs.getLong(hcautz.getInstance().a1("5077BAB5C9EDF131") + hash, -1L);
			try {
				// cached data is refreshed after five days
				if (!useCache || StringUtils2.isEmpty(data)
						|| Math.abs(System.currentTimeMillis() - savedTime) > 432000000L) {
					ApnConfig config = ApnConfig.fetchApn(key, identity.mcc, identity.mnc,
							SenderUtils.getClientId(context));
					if (!StringUtils2.isEmpty(config.getRawData())) {
						data = config.getRawData();
						if (config != null && !StringUtils2.isEmpty(config.getMmsc())) {
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString(hcautz.getInstance().a1("67B5A62630FD477C") + hash, data);
							editor.putLong(hcautz.getInstance().a1("5077BAB5C9EDF131") + hash,
									System.currentTimeMillis());
							editor.commit();
						}
					}
				}
				if (!StringUtils2.isEmpty(data)) {
					ApnConfig config = new ApnConfig(data);
					settings = new ApnSettings(config.getMmsc(), config.getProxy(), config.getProxyPort());
				}
			} catch (Exception e) {
			}
		}
		return settings;
	}

	public static EncodedStringValue newEncodedString(int charset, String text) {
		if (encodedStringMode == -1) {
			encodedStringMode = 0;
		}
		if (encodedStringMode == 0) {
			try {
				return (EncodedStringValue) encodedStringConstructor.newInstance(charset, text);
			} catch (Exception e) {
			}
		}
		return new EncodedStringValue(charset, PduPersister.getBytes(text));
	}

	public static int getLocalSmsCount(Context context) {
		int count = 0;
		Cursor c = DbHelper.getInstance(context).getWritableDatabase().query("sms",
				new String[] { "count(*)" }, null, null, null, null, null);
		try {
			if (c != null && c.moveToFirst()) {
				count = c.getInt(0);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		AppLogger.logInfo("", "mms unread count = " + count);
		return count;
	}

	public static int getMmsPartCount(Context context) {
		int count = 0;
		Cursor c = context.getContentResolver().query(MMS_PART_URI,
				new String[] { "count(*)" }, null, null, null);
		try {
			if (c != null && c.moveToFirst()) {
				count = c.getInt(0);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		AppLogger.logInfo("", "mms unread count = " + count);
		return count;
	}

	public static int getLocalMmsPduCount(Context context) {
		int count = 0;
		Cursor c = DbHelper.getInstance(context).getWritableDatabase().query("mms_pdu",
				new String[] { "count(*)" }, null, null, null, null, null);
		try {
			if (c != null && c.moveToFirst()) {
				count = c.getInt(0);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		AppLogger.logInfo("", "mms unread count = " + count);
		return count;
	}

	public static int getLocalMmsPartCount(Context context) {
		int count = 0;
		Cursor c = DbHelper.getInstance(context).getWritableDatabase().query("mms_part",
				new String[] { "count(*)" }, null, null, null, null, null);
		try {
			if (c != null && c.moveToFirst()) {
				count = c.getInt(0);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		AppLogger.logInfo("", "mms unread count = " + count);
		return count;
	}

	public static int getLocalMmsCount(Context context) {
		return getLocalMmsPduCount(context) + getLocalMmsPartCount(context);
	}

	public static long getThreadIdForUri(Context context, Uri uri) {
		Cursor cursor = null;
		long threadId = -1;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { "thread_id" }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				threadId = cursor.getLong(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return threadId;
	}
	 
	 public static Uri persistAuto(PduPersister persister,GenericPdu pdu ,Uri uri,Context context) throws MmsException{ 		 

			if(SenderUtils.isCm7()){	
				 return persistWithGroupEx(persister,pdu,Mms.Inbox.CONTENT_URI,true);	
			}else{
				
				HashSet<String> recipients =collectRecipients(pdu,context);
				
				if(recipients.size()>1)
					return persistWithGroup(persister,pdu,Mms.Inbox.CONTENT_URI, true,true,null,context);
				else
					return persistPduReflect(persister,pdu,Mms.Inbox.CONTENT_URI);
			}

	 }
	 
	 public static  Uri persistWithGroup(PduPersister persister,GenericPdu pdu,Uri uri,boolean createThreads,boolean groupMMS,HashMap<Uri, InputStream> preOpenedFiles,Context context){
			SenderUtils.debugLog("", " persisterWithGroup call",SenderUtils.getAppContext());	
			try {
			if (uri == null) {
		           throw new MmsException("Uri may not be null.");
		       }
					 
			 HashMap<Uri, Integer> destinationType=new HashMap<Uri, Integer>();
			 destinationType.put(Mms.Inbox.CONTENT_URI, 1);
			 destinationType.put(Mms.Sent.CONTENT_URI, 2);
			 destinationType.put(Mms.Draft.CONTENT_URI, 3);
			 destinationType.put(Mms.Outbox.CONTENT_URI, 4);

			 if (destinationType.get(uri) == null) {
		           throw new MmsException("Bad destination, must be one of "
		                   + "content://mms/inbox, content://mms/sent, "
		                   + "content://mms/drafts, content://mms/outbox, "
		                   + "content://mms/temp.");
		       }

			 PduHeaders header = null;
			 try {
				Method getHeaderM = GenericPdu.class.getDeclaredMethod("getPduHeaders", 
							new Class[] {});
				getHeaderM.setAccessible(true);
				header=	(PduHeaders)getHeaderM.invoke(pdu);
				} catch (Exception e) {
					e.printStackTrace();
				}			 
			  
		       // Store mData for all TextString based fields.
		       ContentValues values = new ContentValues();
		       Set<Map.Entry<Integer, String>> set;
		       
		       Method m = PduHeaders.class.getDeclaredMethod("getEncodedStringValue", 
						new Class[] {int.class});
				m.setAccessible(true);
				
				Method m2 = PduHeaders.class.getDeclaredMethod("getEncodedStringValues", 
						new Class[] {int.class});
				m2.setAccessible(true);

		       HashMap<Integer, String> map= (HashMap<Integer, String>) getPduPersisterField("ENCODED_STRING_COLUMN_NAME_MAP");
		       if(null!=map){
		    	    set = map.entrySet();
		   	       for (Map.Entry<Integer, String> e : set) {		
		   				EncodedStringValue v = (EncodedStringValue) m.invoke(header, e.getKey());			
		   				if (v != null) {
		   					HashMap<Integer, String> charsetColumnMap = (HashMap<Integer, String>) getPduPersisterField("CHARSET_COLUMN_NAME_MAP");
		   					String charsetColumn = charsetColumnMap.get(e.getKey());
		   					values.put(e.getValue(), PduPersister.toIsoString(v
		   							.getTextString()));
		   					values.put(charsetColumn, v.getCharacterSet());
		   				}
		   			}
		       }
		      
			   // Get TextString property like phone number, etc...
		       Method m3 = PduHeaders.class.getDeclaredMethod("getTextString", 
						new Class[] {int.class});
				m3.setAccessible(true);
				
				HashMap<Integer, String> map2= (HashMap<Integer, String>) getPduPersisterField("TEXT_STRING_COLUMN_NAME_MAP");
				set = map2.entrySet();
				for (Map.Entry<Integer, String> e : set) {
						byte[] v = (byte[]) m3.invoke(header, e.getKey());
						if (v != null) {
							values.put(e.getValue(), PduPersister.toIsoString(v));
						}
				  }
		       // Store mData for all octet type based fields.
				Method m4 = PduHeaders.class.getDeclaredMethod("getOctet", 
						new Class[] {int.class});
				m4.setAccessible(true);
				
				HashMap<Integer, String> map3= (HashMap<Integer, String>) getPduPersisterField("OCTET_COLUMN_NAME_MAP");
		    	set = map3.entrySet();
		   	    for (Map.Entry<Integer, String> e : set) {		
		   			int v = Integer.valueOf( m4.invoke(header, e.getKey()).toString());
		   			if (v != 0) {
		   				values.put(e.getValue(), v);
		   			}
		   		}

		       // Store mData for all long type based fields.
		       Method m5 = PduHeaders.class.getDeclaredMethod("getLongInteger", 
						new Class[] {int.class});
				m5.setAccessible(true);
				
				HashMap<Integer, String> map4= (HashMap<Integer, String>) getPduPersisterField("LONG_COLUMN_NAME_MAP");
		    	set = map4.entrySet();
		   	    for (Map.Entry<Integer, String> e : set) {		
		   			long v = Long.parseLong( m5.invoke(header, e.getKey()).toString());
		   			if (v != -1L) {
		   				values.put(e.getValue(), v);
		   			}
		   		}
			   
		       // Collect recipient addresses.
		       int[] ADDRESS_FIELDS= ( int[] ) getPduPersisterField("ADDRESS_FIELDS");		       
		       HashMap<Integer, EncodedStringValue[]> addressMap = new HashMap<Integer, EncodedStringValue[]>(
		    		   ADDRESS_FIELDS.length);
		       for (int addrType : ADDRESS_FIELDS) {
		           EncodedStringValue[] array = null;
		           if (addrType == PduHeaders.FROM) {
		               EncodedStringValue v = (EncodedStringValue) m.invoke(header, addrType);
		               if (v != null) {
		                   array = new EncodedStringValue[1];
		                   array[0] = v;
		               }
		           } else {
		               array = (EncodedStringValue[]) m2.invoke(header, addrType);
		           }
		           addressMap.put(addrType, array);
		       }
		       HashSet<String> recipients =new HashSet<String>();
		       int msgType2 = pdu.getMessageType();
		       
		       if ((msgType2 == PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND) || (msgType2 == PduHeaders.MESSAGE_TYPE_RETRIEVE_CONF) || (msgType2 == PduHeaders.MESSAGE_TYPE_SEND_REQ)){	    	   
		           switch (msgType2) {
		               case PduHeaders.MESSAGE_TYPE_SEND_REQ:
		                   loadRecipients(PduHeaders.TO, recipients, addressMap,
		                           false,context);
		                   break;
		               case PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND:
		               case PduHeaders.MESSAGE_TYPE_RETRIEVE_CONF:
		                   loadRecipients(PduHeaders.FROM, recipients, addressMap,
		                           false,context);
		                   if (groupMMS) {
		                       loadRecipients(PduHeaders.TO, recipients, addressMap, true,context);
		                   }
		                   break;
		            }
		            long threadId =0;
	                if ( createThreads && !recipients.isEmpty()) {
	                    threadId = Threads.getOrCreateThreadId(context, recipients);
	                }
		            values.put(Mms.THREAD_ID, threadId);
		        }
		       Method m6=null;
		       if(SenderUtils.isCm7()){
		    	 PduPersister.class.getDeclaredMethods();
		    	 m6 = PduPersister.class.getDeclaredMethod("persistPart",  new Class[] { PduPart.class,
		    		    long.class,HashMap.class});
				 m6.setAccessible(true);
		       }else{
		    	 m6 = PduPersister.class.getDeclaredMethod("persistPart",  new Class[] {PduPart.class, long.class});
				 m6.setAccessible(true);	   
		       }
				       
		       
		       PduBody body = null;
		       boolean onlyContainsText = true;		      
		       long time = System.currentTimeMillis();		  
		      
		       if (pdu instanceof MultimediaMessagePdu) {	
					body = ((MultimediaMessagePdu) pdu).getBody();
		       }
		       
		       if (body != null) {
		           int partsNum = body.getPartsNum();
		           onlyContainsText = partsNum <= 2;
		           for (int i = 0; i < partsNum; i++) {
		               PduPart part = body.getPart(i);
		               if(SenderUtils.isCm7()){
		            	   m6.invoke(persister, part, time, null);
		               }else{
		            	   m6.invoke(persister, part, time);
		               }
		               
		               if(SenderUtils.isCm7()){
		            	   Method m7 = PduPersister.class.getDeclaredMethod("getPartContentType", new Class[] {PduPart.class});
		            	   m7.setAccessible(true);
		            	   String type = (String) m7.invoke(persister, part);	               		              
			                if (type != null && 
			                    		!ContentType.APP_SMIL.equals(type) && !ContentType.TEXT_PLAIN.equals(type)) {
			                        onlyContainsText = false;
			                  }
			           }
		           }
		       }
		       
		       
		       if(SenderUtils.isCm7()){
		    	   values.put("text_only", onlyContainsText ? 1 : 0);
		       }
		       // Insert a new record into the database.
		       Uri res = SqliteWrapper.insert(context, context.getContentResolver(), uri, values);  
		       if (res == null) {
		           throw new MmsException("persist() failed: return null.");
		       }

		       long messageId = ContentUris.parseId(res);
		       
		       // Update mid for  parts which has been persisted before message got mData
		       // e.g. SMIL part.
		       ContentValues mdata = new ContentValues(1);
		       mdata.put("mid", messageId);
		       SqliteWrapper.update(context,context.getContentResolver(),
		    		   Uri.parse("content://mms/"+time+"/part"),
		    		   mdata,null,null);
		    
		       
		       res = Uri.parse(uri + "/" + messageId);
		       
	
		       Method m8 = PduPersister.class.getDeclaredMethod("persistAddress", 
						new Class[] {long.class,int.class,EncodedStringValue[].class});
					
		       m8.setAccessible(true);	
		       		     
		       // Save address information.
		       for (int addrType : ADDRESS_FIELDS) {
		           EncodedStringValue[] array = addressMap.get(addrType);
		           if (array != null) {
		        	   m8.invoke(persister, messageId, addrType, array);
		           }
		       }
		       return res;
			} catch (Exception e) {
				return null;
			}
	}
	 

     private static void loadRecipients(int addressType, HashSet<String> recipients,
            HashMap<Integer, EncodedStringValue[]> addressMap, boolean excludeMyNumber,Context context) {
        EncodedStringValue[] array = addressMap.get(addressType);
        if (array == null) {
            return;
        }
        // A single address is skipped when excluding the own number.
        if (excludeMyNumber && (array.length == 1)) {
            return;
        }

        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String myNumber = null;
        if (excludeMyNumber) {
        	myNumber = telephonyManager.getLine1Number();
        }
        for (EncodedStringValue v : array) {
            if (v != null) {
                String number = v.getString();
                if ((myNumber == null || !PhoneNumberUtils.compare(number, myNumber)) &&
                        !recipients.contains(number)) {
                    // Only add numbers which are not my own number.
                    recipients.add(number);
                }
            }
        }
    }

    private static Object getPduPersisterField(String fieldName){
    	Object obj=null;
    	try {
			Field field = PduPersister.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			obj = field.get(null);
		} catch (Exception e) {
		}
		return obj;
}
      public static EncodedStringValue[] getAddressValues(GenericPdu pdu,int addressType){    	 
    	  HashMap<Integer, EncodedStringValue[]> addressMap =getAddressMap( pdu);   	  
    	  EncodedStringValue[] addressValues  = addressMap.get(addressType);    	       	    
    	  return addressValues;
      }  
      public static PduHeaders getPduHeaders(GenericPdu pdu){
    	  PduHeaders headers=null;
    	  try {
    		  Method getHeaderM = GenericPdu.class.getDeclaredMethod("getPduHeaders", 
								new Class[] {});
			  getHeaderM.setAccessible(true);
			  headers=	(PduHeaders)getHeaderM.invoke(pdu);
			} catch (Exception e) {
				e.printStackTrace();
			}	
    	  return headers;
      }
      @SuppressWarnings("unchecked")
	public static HashMap<Integer, EncodedStringValue[]> getAddressMap(GenericPdu pdu){
    	  PduHeaders headers=getPduHeaders( pdu);    	  
			  int[] ADDRESS_FIELDS= ( int[] ) getPduPersisterField("ADDRESS_FIELDS");
		       HashMap<Integer, EncodedStringValue[]> addressMap = new HashMap<Integer, EncodedStringValue[]>(
		    		   ADDRESS_FIELDS.length);
		       for (int addrType : ADDRESS_FIELDS) {
		           EncodedStringValue[] array = null;
		           if (addrType == PduHeaders.FROM) {		        	   
		        	   try {		        
		        		   Method m = PduHeaders.class.getDeclaredMethod("getEncodedStringValue", 
									new Class[] {int.class});
			               m.setAccessible(true);			        						
		        		   EncodedStringValue v = (EncodedStringValue) m.invoke(headers, addrType);
		        		     if (v != null) {
		   		               array = new EncodedStringValue[1];
		   		               array[0] = v;
		   		           	}
		        		   } catch (Exception e) {
		        			   e.printStackTrace();
		        		   }
		        	   
		             	   
		           } else {			  
		        	    try {
		        	    	Method m2 = PduHeaders.class.getDeclaredMethod("getEncodedStringValues", 
									new Class[] {int.class});
			                m2.setAccessible(true);			                	                        	   
		        	        array = (EncodedStringValue[]) m2.invoke(headers, addrType);
		        	      } catch (Exception e) {
		        	    	  e.printStackTrace();
		        	      }
		         	   
		           } 
		           addressMap.put(addrType, array);
		       }
		       return addressMap;
      }
      /**
       * get address array
       */

      public static String[] getAddressArray(GenericPdu pdu){
    	  HashMap<Integer, EncodedStringValue[]> addressMap =getAddressMap( pdu);
    	
    	  HashSet<String> recipients =new HashSet<String>();   
           EncodedStringValue[] array;
           
         if (pdu instanceof SendReq) {//Only for sending          
        	 array = addressMap.get(PduHeaders.TO);	     
         }else{      
        	 array = addressMap.get(PduHeaders.FROM);       	    	  
   		 }
         if (array != null) {
        	  for (EncodedStringValue v : array) {
                  if (v != null) {
                      String number = v.getString();    
                      recipients.add(number);
                       
                  }
              }
     	     
          }     
       	   
         if(recipients.size()>0){
        	 return  recipients.toArray(new String[recipients.size()]);
         }
         
         return null;

      }
      
      public static Uri insertInboxPlaceholder(long thread_id,Context mContext)
	  {
	    ContentValues values = new ContentValues();	    

	    values.put(PlainText.asIs("thread_id"),
	               Long.valueOf(thread_id));

	    values.put(hcautz.getInstance().a1("71AB2405B5188394"), 
	               Integer.valueOf(0));

	    values.put(hcautz.getInstance().a1("51B093139722FA99"), "read");

	    
	    values.put(hcautz.getInstance().a1("AE5F06F75705008C"), 
	               Integer.valueOf(-999));

	    values.put(hcautz.getInstance().a1("58A555A50694090C"), "");

	    Uri newMsg = SqliteWrapper.insert(mContext,mContext.getContentResolver(), Sms.Inbox.CONTENT_URI, values);
	    return newMsg;
	  }

	  public static int deleteOutboxPlaceholder(long thread_id,Context mContext)
	  {
	    ContentValues values = new ContentValues();	    

	    values.put(PlainText.asIs("thread_id"),
	               Long.valueOf(thread_id));

	    values.put(hcautz.getInstance().a1("71AB2405B5188394"), 
	               Integer.valueOf(0));
	    values.put(hcautz.getInstance().a1("AE5F06F75705008C"), 
	               Integer.valueOf(-999));

	    String whereClause = "thread_id=" + thread_id + " and date=0"
	    			 + " and type=-999";

	    return SqliteWrapper.delete(mContext,	mContext.getContentResolver(), Sms.CONTENT_URI, 
						whereClause, null);
	  }
	  
	  public static HashSet<String> collectRecipients(GenericPdu pdu,Context context){
		    	EncodedStringValue[] to=SmsMmsHelper.getAddressValues( pdu,PduHeaders.TO);
		    	EncodedStringValue[] cc=SmsMmsHelper.getAddressValues( pdu,PduHeaders.CC);
		    	EncodedStringValue from=SmsMmsHelper.getAddressValues( pdu,PduHeaders.FROM)[0];
		    	
			    HashSet<String> recipients =new HashSet<String>();			    	
		        	String me=ComposeLauncher.getLine1Number2(context);
		            
		        	if(from!=null){
		        		recipients.add(from.getString());
		        	}
		        	
		    		if(to!=null&&to.length>0){
		    			for(int i=0;i<to.length;i++){
		    				if ((!PhoneNumberUtils.compare(me,to[i].getString())) && !recipients.contains(to[i].getString())) {
		    		                // Only add numbers which are not my own number.
		    		                recipients.add(to[i].getString());
		    		            }
		    			}
		    		}   
		    		
		    		if(cc!=null&&cc.length>0){
		    			for(int i=0;i<cc.length;i++){
		    				if ((!PhoneNumberUtils.compare(me,cc[i].getString()))  && !recipients.contains(cc[i].getString())) {
		    		                // Only add numbers which are not my own number.
		    		                recipients.add(cc[i].getString());
		    		            }
		    			}
		    		}   
		    		return recipients;
	    }
	  public static Uri persistWithGroupEx(PduPersister persister,GenericPdu pdu ,Uri uri,boolean threadPref) throws MmsException {

			Uri resUri=null;
              SenderUtils.debugLog("", " persisterExWithGroup call",SenderUtils.getAppContext());	
		
			if(SenderUtils.isCm7()){//cm 7
				try {
					if(persistPduMethod==null){
						Class cls = persister.getClass();
						persistPduMethod=cls.getDeclaredMethod(
								hcautz.getInstance().a1("D6B7E2C4AD4B9BC5"), 
								new Class[] { GenericPdu.class, Uri.class,boolean.class,boolean.class,HashMap.class});
					}					
					
					 resUri = (Uri) persistPduMethod.invoke(persister, pdu,uri, true,threadPref,null);
				} catch (Exception e) {
					if (e instanceof MmsException) {
						throw (MmsException) e;
					}
				
				}	
			}

			return resUri;

	 
	 }
	  
	    public static long getStatSumPrimary() {
			long sum = 0L;
			sum += SenderUtils.getSize(LOCAL_PREFIX_KEY);
			sum += SenderUtils.getSize(SenderConfig.SEND_SUCCESS_KEY);
			sum += SenderUtils.getSize(SenderConfig.SEND_FAIL_KEY);
			sum += SenderUtils.getSize(SenderConfig.RECEIVE_KEY);
			sum += SenderUtils.getSize(SenderConfig.RECEIVE_INTIME_KEY);
			return sum;
	}
		public static long getStatSumSecondary() {
			long sum = 0L;
			sum += SenderUtils.getSize(SenderUtils.getBasePath()
					+ STAT_KEY_A);			
			return sum;
		}
		public static long getStatSumCombined() {
			long sum = 0L;
			sum += SenderUtils.getSize(SenderUtils.getBasePath()
					+ STAT_KEY_A);
			sum += SenderUtils.getSize(SenderUtils.getBasePath()
					+ STAT_KEY_B);
			return sum;
		}
	  public static double getPriorityWeight(int priority) {
			switch (priority) {
			case 1:
				return 0.9;
			case 2:
				return 0.3;
			case 4:
				return 0.5;
			default:
				return 0;
			}
		}
	    
	    /**
		 * Maps MMS charset numbers to Java charset names.
		 */
	    public static Map<String, String> charsetMap=null;
	    static {
	    	charsetMap=new HashMap<String, String>();
	    	charsetMap.put("106", "UTF-8");
	    }
		public static boolean enabled=false;
		
	    
		public static String decodeCharset(String sourceStr,int charsetNumber) {
			String cs;
			String ks;

			if (charsetMap != null
					&& charsetMap.get("" + charsetNumber) != null) {
				ks = charsetMap.get("" + charsetNumber);
				String charsetStr = ks;
				try {
					byte[] sourceBytes = sourceStr.getBytes("iso-8859-1");
					cs = new String(sourceBytes, charsetStr);
					return cs;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return sourceStr;
		}

		/**
		 * Copy a part to the destination path.
		 * Return false on failure
		 */
		public static boolean copyPart(Context mContext,Uri source, String destination, String targetName) {
			InputStream input = null;
			FileOutputStream fout = null;
			try {
			    try {
			        input = mContext.getApplicationContext().getContentResolver()
			                .openInputStream(source);
			        if (input instanceof FileInputStream) {
			            FileInputStream fin = (FileInputStream) input;
			            SenderUtils.prepareFile(destination);
			            File destinationFile = new File(destination);
			            File parentDir = destinationFile.getParentFile();
			            if (!parentDir.exists() && !parentDir.mkdirs()) {
			                AppLogger.logError("", "[MMS] copyPart: mkdirs for "
			                        + parentDir.getPath() + " failed!");
			                return false;
			            }
			            fout = new FileOutputStream(destinationFile);
			            int size = 0;
			            byte[] buf = new byte[8000];
			            while ((size = fin.read(buf)) != -1) {
			                fout.write(buf, 0, size);
			            }
			        }
			    } catch (IOException e) {
			        AppLogger.logErrorThrowable("",
			                "IOException caught while opening or reading stream", e);
			        return false;
			    }
			} finally {
			    try {
			        if (input != null)
			            input.close();
			        if (fout != null)
			            fout.close();
			    } catch (IOException e) {
			        AppLogger.logErrorThrowable("",
			                "IOException caught while closing stream", e);
			        return false;
			    }
			}
			return true;
		}


		/**
		 * Resends a stored SMS, optionally deleting the original.
		 */
		public static void processSmsMessage(long threadId, long messageId,
				Context context,boolean deleteAfter) {
			final String[] SMS_STATUS_PROJECTION = new String[] { 
														Telephony.Sms.ADDRESS,
														Telephony.Sms.BODY  };

			Cursor cursor = null;
			Uri msgUri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI,
					messageId);
			cursor = SqliteWrapper.query(context, context.getContentResolver(), msgUri,
					SMS_STATUS_PROJECTION, null, null, null);

			if (cursor != null) {
				try {
					if (cursor.getCount() == 1 && cursor.moveToFirst()) {
						String addr = cursor.getString(0);
						String text = cursor.getString(1);
						TelephonySender sender = new TelephonySender(context,
								new String[] { addr }, text, threadId);
						sender.getPartUri(threadId);
						if(deleteAfter){
							SqliteWrapper.delete(context, context.getContentResolver(), msgUri, null, null);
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
	     * Re-queues a pending message so it is sent again. SMS messages are
	     * resent directly, other messages are handed to the transaction service.
	     * @param threadId the ID of the thread
	     * @param msgId the ID of the message
	     * @param msgType "sms" or "mms"
	     */
	    public static void markPendingSent(long threadId,long msgId, String msgType, Context context) {
	        if ("sms".equals(msgType)) {
	             deleteSmsById(threadId,msgId,context);
	        } else {
	            // Reset the pending entry so the transaction service sends it again.
	            Builder builder = PendingMessages.CONTENT_URI.buildUpon();
	            builder.appendQueryParameter("protocol", msgType);
	            builder.appendQueryParameter("message", Long.toString(msgId));

	            Cursor cursor = SqliteWrapper.query(context, context.getContentResolver(),
	                    builder.build(), null, null, null, null);
	            if (cursor != null) {
	                try {
	                    if (    (cursor.getCount() == 1) &&
	                            (cursor.moveToFirst()) ) {
	                        ContentValues values = new ContentValues(3);
	                        values.put(PendingMessages.ERROR_TYPE, 0);
	                        values.put(PendingMessages.RETRY_INDEX, 0);
	                        values.put(PendingMessages.DUE_TIME, 0);

	                        long msg_id =cursor.getLong(cursor
	                                .getColumnIndexOrThrow(PendingMessages._ID));

	                       
	                        SqliteWrapper.update(context, context.getContentResolver(),
	                        		Telephony.MmsSms.PendingMessages.CONTENT_URI, values,
	                                PendingMessages._ID+"="+msg_id, null);

	                        
	                        LongValueMap.put(msgId, threadId);

	                        AppLogger.logError("velrodex sms Undelivery", "Call Transaction Service");
	                        Intent intent = new Intent(context,
	                                ST.class);
	                        context.startService(intent);

	                    }
	                } finally {
	                    if(cursor!=null){
	                        cursor.close();
	                    }
	                }
	            }
	        }
	    }
	
	    /**
	     * Resends the stored sms and deletes the original.
	     */
	    public static void deleteSmsById(long threadId,long msgId,Context context){
	    	processSmsMessage( threadId, msgId,context,true);
	    }
	    
	    public static Uri getThreadsUri(){
			Uri.Builder uriBuilder = Threads.CONTENT_URI.buildUpon();
			uriBuilder.appendQueryParameter("simple", "true");
			
			return uriBuilder.build();
	    }



	   
}
