/*
 * Records an outgoing text message for each recipient in the system SMS store, then broadcasts a
 * send request to the RS receiver with sendDelay as an extra. Before the loop, if the client
 * delivery report preference is on (it defaults to true), it writes a summary row to a local
 * SEND_LOG table. Each recipient gets one row from an SmsMmsHelper insert chosen by dual-SIM style
 * and secondSlot, optionally in its own thread. On dual-SIM devices the row is then updated with a
 * SIM id and subscriber id. The constructor resolves the thread and the service center.
 */
package com.velrodex.sms.rcsp;

import com.google.android.mms.MmsException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.Telephony;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.db.SendLogDatabase;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.telephony.DsdsSupport;
import com.velrodex.sms.telephony.MultiSimSupport;
import com.velrodex.sms.telephony.SimSupport;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.PhoneNumberCompare;
import com.velrodex.sms.util.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

public class TelephonySender implements MessageUriProvider {

	/**
	 * Picks the slot digit in each tag, the SIM argument given to the insert helpers and the SIM
	 * id written back on dual-SIM devices.
	 */
	public boolean secondSlot = false;

	private static final String[] REPLY_PROJECTION = new String[] {
		Telephony.Sms.REPLY_PATH_PRESENT, Telephony.Sms.SERVICE_CENTER };

	private static final String[] DATE_PROJECTION = new String[] {
		Telephony.Sms.DATE	};

	protected final Context mContext;

	protected final String[] recipients;

	protected final int recipientCount;

	protected final long threadId;

	protected final String messageText;

	protected long timestamp;
	
	protected int retryCount = 0;

	protected long pendingDelay = 0;

	/**
	 * A negative value is appended to every row's tag, and the value is added to the broadcast
	 * whatever its sign.
	 */
	protected long sendDelay = 0;

	protected final String serviceCenter;

	public TelephonySender(Context context, String[] recipients,
			String messageText, long threadId) {
		mContext = context;
		this.messageText = messageText;
		if (recipients != null) {
			this.recipientCount = recipients.length;
			this.recipients = new String[recipientCount];
			System.arraycopy(recipients, 0, this.recipients, 0, recipientCount);
		} else {
			this.recipientCount = 0;
			this.recipients = null;
		}
		timestamp = System.currentTimeMillis();

		// The id -9999 is kept as it is and skips the recipient-based thread lookup that other
		// non-positive ids get.
		if (threadId == -9999) {
			this.threadId = threadId;
		} else if (threadId <= 0) {
			// For other ids of zero or below, the thread is looked up from the recipient set, so
			// duplicate numbers count once.
			HashSet<String> recipientsSet = new HashSet<String>(Arrays
					.asList(recipients));

			this.threadId = SmsMmsHelper.getThreadId(context,
					recipientsSet);
		} else {
			this.threadId = threadId;
		}

		serviceCenter = loadServiceCenter(this.threadId);
	}

	/**
	 * Each row's tag is "messageId,slot,index,time"; for example, message 7 on the first slot for
	 * recipient 0 at time 1000 gives "7,0,0,1000", and with sendDelay -5 it becomes
	 * "7,0,0,1000,-5". Returns the URI most recently returned by an insert, or null if none ran.
	 */
	@Override
	public synchronized Uri getMessageUri(long partCount, long messageId) throws MmsException {
		Uri result = null;
		StringBuilder builder = new StringBuilder();
		int simSlotNo = 0;
		if (secondSlot) {
			simSlotNo = 1;
		}
		builder.append(messageId).append(",").append(simSlotNo);

		String messageParts = builder.toString();
		SharedPreferences mPrefs = SenderUtils.getPreferences(mContext);
		boolean requireDeliveryReport = mPrefs.getBoolean(
				"pref_key_sms_delivery_reports", false);
		// When this preference is on, each recipient's row goes into that recipient's own thread
		// instead of the shared threadId.
		boolean perRecipientThread = mPrefs.getBoolean(
				hcautz.getInstance().a1("9941778DB2C7AD3C9D132ACFF5619D33AB5060D970842BE2"), false);

		boolean local_delivery_reports = mPrefs.getBoolean(
				"pref_client_delivery_report", true);
		// One timestamp is used both as the log row's SID and in every tag, so the same value
		// appears in both places.
		long now = System.currentTimeMillis();

		if (local_delivery_reports) {
			try {

				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String date = simpleDateFormat.format(new Date());

				String insertSql = "insert into SEND_LOG(SEND_TYPE,SID,BEGIN_SEND_TIME,SEND_CONTENT,SENDING_PERSON_NUBER,SUCCESS_NUMBER,FAIL_NUMBER) "
						+ "values (0,'%s','%s',?,'%s',0,0)";
				SQLiteDatabase db = SendLogDatabase.getDatabase(SendLogDatabase.SEND_LOG_DB,
						mContext);
				// Only numbers, the formatted date and the recipient count are formatted into the
				// SQL text; the message text is bound as an argument.
				String sql = String.format(insertSql, String.valueOf(now),
						date, String.valueOf(recipientCount));

				String arg[] = new String[1];
				// At most the first 30 characters are logged; for example, a 45-character text
				// keeps characters 0 to 29.
				if (messageText.length() >= 30) {
					arg[0] = messageText.substring(0, 30);

				} else {
					arg[0] = messageText;
				}

				// Any failure while writing the log, including a null messageText, is swallowed so
				// that the inserts still run.
				db.execSQL(sql, arg);
			} catch (Exception e) {
			}
		}

		for (int i = 0; i < recipientCount; i++) {
			String recipient = recipients[i];
			// Only a single-recipient message has its address passed through resolveAddress, which
			// may replace it with the thread's cached contact value.
			if (recipientCount == 1 && i == 0)
				recipient = resolveAddress(mContext, threadId, recipient, messageText);
			String paras = messageParts + "," + String.valueOf(i) + "," + now;
			if (sendDelay < 0) {
				paras = paras + "," + sendDelay;
			}
			try {
				if (perRecipientThread) {
					// getOrCreateThreadId creates the thread when none exists for the address, so
					// this path can add threads to the system store.
					long newThread = Telephony.Threads.getOrCreateThreadId(mContext,
							recipient);

					// The helper and SIM argument follow the first dual-SIM style that reports
					// true. The slot style passes 1 or 0, one-based passes 2 or 1, zero-based
					// passes 1 or 0, and inverted passes 0 for the second slot and 1 for the
					// first. Otherwise no SIM argument is passed.
					if (SenderUtils.isDualSimTypeSlot()) {
						if (secondSlot) {
							result = SmsMmsHelper.insertIncomingSms(
									mContext, recipient, messageText,
									paras, timestamp,
									requireDeliveryReport, newThread, 1);
						} else {
							result = SmsMmsHelper.insertIncomingSms(
									mContext, recipient, messageText,
									paras, timestamp,
									requireDeliveryReport, newThread, 0);
						}
					} else {
						if (SenderUtils.isDualSimTypeOneBased()) {
							if (secondSlot) {
								result = SmsMmsHelper.insertOutgoingSms(
										mContext, recipient, messageText,
										paras, timestamp,
										requireDeliveryReport, newThread, 2);
							} else {
								result = SmsMmsHelper.insertOutgoingSms(
										mContext, recipient, messageText,
										paras, timestamp,
										requireDeliveryReport, newThread, 1);
							}
						} else if (SenderUtils.isDualSimTypeZeroBased()) {
							if (secondSlot) {
								result = SmsMmsHelper.insertOutgoingSms(
										mContext, recipient, messageText,
										paras, timestamp,
										requireDeliveryReport, newThread, 1);
							} else {
								result = SmsMmsHelper.insertOutgoingSms(
										mContext, recipient, messageText,
										paras, timestamp,
										requireDeliveryReport, newThread, 0);
							}
						} else if (SenderUtils.isDualSimTypeInverted()) {
							if (secondSlot) {
								result = SmsMmsHelper.insertSmsRecord(
										mContext, recipient, messageText,
										paras, timestamp,
										requireDeliveryReport, newThread, 0);
							} else {
								result = SmsMmsHelper.insertSmsRecord(
										mContext, recipient, messageText,
										paras, timestamp,
										requireDeliveryReport, newThread, 1);
							}
						} else {
							result = SmsMmsHelper.insertSmsNoRead(mContext,
									recipient, messageText, paras,
									timestamp, requireDeliveryReport,
									newThread);
						}
					}

				} else {
					// The same choice as above, except that every row goes into the shared
					// threadId.
					if (SenderUtils.isDualSimTypeSlot()) {
						if (secondSlot) {
							result = SmsMmsHelper.insertIncomingSms(
									mContext, recipient, messageText,
									paras, timestamp,
									requireDeliveryReport, threadId, 1);
						} else {
							result = SmsMmsHelper.insertIncomingSms(
									mContext, recipient, messageText,
									paras, timestamp,
									requireDeliveryReport, threadId, 0);
						}
					} else {
						if (SenderUtils.isDualSimTypeOneBased()) {
							if (secondSlot) {
								result = SmsMmsHelper.insertOutgoingSms(
										mContext, recipient, messageText,
										paras, timestamp,
										requireDeliveryReport, threadId, 2);
							} else {
								result = SmsMmsHelper.insertOutgoingSms(
										mContext, recipient, messageText,
										paras, timestamp,
										requireDeliveryReport, threadId, 1);
							}
						} else if (SenderUtils.isDualSimTypeZeroBased()) {
							if (secondSlot) {
								result = SmsMmsHelper.insertOutgoingSms(
										mContext, recipient, messageText,
										paras, timestamp,
										requireDeliveryReport, threadId, 1);
							} else {
								result = SmsMmsHelper.insertOutgoingSms(
										mContext, recipient, messageText,
										paras, timestamp,
										requireDeliveryReport, threadId, 0);
							}
						} else if (SenderUtils.isDualSimTypeInverted()) {
							if (secondSlot) {
								result = SmsMmsHelper.insertSmsRecord(
										mContext, recipient, messageText,
										paras, timestamp,
										requireDeliveryReport, threadId, 0);
							} else {
								result = SmsMmsHelper.insertSmsRecord(
										mContext, recipient, messageText,
										paras, timestamp,
										requireDeliveryReport, threadId, 1);
							}
						} else {

							result = SmsMmsHelper.insertSmsNoRead(mContext,
									recipient, messageText, paras,
									timestamp, requireDeliveryReport,
									threadId);
						}
					}

				}
				// On dual-SIM devices the inserted row is updated afterwards. Type 1 writes the
				// slot index and the subscriber id from DsdsSupport. Type 2 writes the slot index
				// under another column and the id from MultiSimSupport. Other types leave the row
				// as it was inserted.
				if (SimSupport.getInstance(mContext)
						.hasDualSimCards()) {

					SimSupport.getInstance(mContext);
					int simType = SimSupport.detectSimType();
					if (simType == 1) {
						// detectSimType returning 1 must mean the shared instance is a
						// DsdsSupport, or this cast throws.
						DsdsSupport simSupport = (DsdsSupport) SimSupport
								.getInstance(mContext);
						ContentValues values = new ContentValues();
						int simId = 0;
						if (secondSlot) {
							simId = 1;
						}

						values
								.put(
										hcautz.getInstance().a1("749DE2E85E1113B0"),
										simId);
						values
								.put(
										hcautz.getInstance().a1("EED1BAA2E66C8E77"),
										simSupport.getSubscriberId(simId));
						mContext.getContentResolver().update(result,
								values, null, null);
					} else if (simType == 2) {
						MultiSimSupport simSupport = (MultiSimSupport) SimSupport
								.getInstance(mContext);
						ContentValues values = new ContentValues();
						int simId = 0;
						if (secondSlot) {
							simId = 1;
						}

						values
								.put(
										hcautz.getInstance().a1("B0A49A4D217C1A2D"),
										simId);
						values
								.put(
										hcautz.getInstance().a1("EED1BAA2E66C8E77"),
										simSupport.getSubscriberId2(simId));
						mContext.getContentResolver().update(result,
								values, null, null);
					}
				}
			} catch (SQLiteException e) {
				// A failure for one recipient is printed and logged, and the loop continues with
				// the next recipient.
				try {
					e.printStackTrace();
					AppLogger.logErrorThrowable("SqliteWrapper", "Catch a SQLiteException", e);
				} catch (SQLiteException e1) {
					e1.printStackTrace();
					AppLogger.logErrorThrowable("SqliteWrapper", "Catch a SQLiteException", e1);
				}
			}

		}
		Intent intent = new Intent(MessageSendHelper.ACTION_SEND_MESSAGE, null,
				mContext, RS.class);
		intent.putExtra(MessageSendHelper.EXTRA_ADDRESSES, sendDelay);
		mContext.sendBroadcast(intent);
		return result;
	}

	/**
	 * Delegates with messageId 0, so every tag starts with "0,".
	 */
	@Override
	public Uri getPartUri(long partCount) throws MmsException {
		return getMessageUri(partCount, 0);
	}

	/**
	 * Returns the service center of the thread's newest SMS only when that message's reply path
	 * flag is 1; otherwise it returns null.
	 */
	private String loadServiceCenter(long threadId) {
		Cursor cursor = null;
		String serviceCenterNumber = null;

		try {
			cursor = SqliteWrapper.query(mContext, mContext
					.getContentResolver(), Telephony.Sms.CONTENT_URI,
					REPLY_PROJECTION, "thread_id = " + threadId, null,
					"date DESC");

			if ((cursor != null) && cursor.moveToFirst()) {
				boolean replyPathPresent = (1 == cursor.getInt(0));
				if (replyPathPresent) {
					serviceCenterNumber = cursor.getString(1);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return serviceCenterNumber;
	}

	/**
	 * Returns address unchanged unless threadId is positive and the thread has exactly one
	 * recipient id. That id must also have a non-empty cached contact value that differs from
	 * address under compareTrimmed; in that case the cached value is returned.
	 */
	protected static String resolveAddress(Context context, long threadId,
			String address, String messageText) {
		String resultAddress = address;

		if (threadId > 0) {

			Uri.Builder args = Telephony.Threads.CONTENT_URI.buildUpon();
			args.appendQueryParameter(hcautz.getInstance().a1("B7B33E7DEF28DB7B"),

			hcautz.getInstance().a1("D091DAEB70CEAD7F"));

			Cursor c = context.getContentResolver().query(
					args.build(),
					new String[] {
						Telephony.Threads._ID, Telephony.Threads.RECIPIENT_IDS
					},
					Telephony.Threads._ID + "=" + Long.toString(threadId), null, null);

			if (c != null) {
				String ids = null;
				boolean found = false;
				// Any read error is swallowed and leaves found false, so the original address is
				// returned; the cursor is closed either way.
				try {
					if (c.moveToFirst()) {
						c.getString(0);
						ids = c.getString(1);
						found = true;
					}
				} catch (Exception e) {
				} finally {
					c.close();
				}
				if (found) {
					// Recipient ids are space-separated, so "12 34" splits into two ids and the
					// address stays as passed.
					String[] recipientIDs = ids.split(" ");
					if (recipientIDs.length == 1)// 仅仅处理一个人的情况 ，多个人的情况为组
					{
						String contact = ContactCache.getInstance()
								.getContactNameById(recipientIDs[0]);
						if (!StringUtils2.isEmpty(contact)
								&& !PhoneNumberCompare
										.compareTrimmed(address, contact))
							resultAddress = contact;
					}
				}
			}
		}
		return resultAddress;
	}
}
