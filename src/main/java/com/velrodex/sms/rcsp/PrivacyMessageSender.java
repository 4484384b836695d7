/*
 * Records an outgoing text message for each recipient as a row in the privacy content provider,
 * then broadcasts a send request to the RS receiver. The constructor copies the recipient list and
 * stamps the time. It resolves a thread id when none is given, then reads the service center from
 * the thread's newest SMS. getMessageUri, and getPartUri through it, inserts one row per
 * recipient. Each row's SIM value comes from the device's dual-SIM kind and the secondSlot flag,
 * and the method returns the URI from the latest insert. getMessageUri is synchronized on the
 * instance.
 */
package com.velrodex.sms.rcsp;

import com.google.android.mms.MmsException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.Telephony;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.providers.PrivacyProvider;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.telephony.SimSupport;
import com.velrodex.sms.util.PrivacyHelper;

import java.util.Arrays;
import java.util.HashSet;

public class PrivacyMessageSender implements MessageUriProvider {

	/**
	 * Set by the caller before getMessageUri to record the messages against the second SIM. It
	 * picks the slot digit in the row tag and the SIM value passed to the provider.
	 */
	public boolean secondSlot = false;

	private static final String[] REPLY_PROJECTION = new String[] {
		Telephony.Sms.REPLY_PATH_PRESENT, Telephony.Sms.SERVICE_CENTER };

	private static final String[] DATE_PROJECTION = new String[] {
		Telephony.Sms.DATE	};

	protected final Context mContext;

	/**
	 * A private copy of the caller's array, so later changes to that array do not affect the
	 * inserted rows; null when no recipients were given.
	 */
	protected final String[] recipients;

	/**
	 * Zero when recipients is null, so the insert loop does nothing and only the broadcast is
	 * sent.
	 */
	protected final int recipientCount;

	protected final long threadId;

	protected final String messageText;

	/**
	 * Set once at construction, so every row inserted by this sender carries the same time.
	 */
	protected long timestamp;

	public int retryCount = 0;

	public long pendingDelay = 0;

	protected final String serviceCenter;

	/**
	 * Duplicate recipients stay in the copied array and each one gets its own row, even though the
	 * thread lookup treats them as a set.
	 */
	public PrivacyMessageSender(Context context, String[] recipients,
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

		// A threadId of zero or below is replaced by the thread found for the recipient set; with
		// no recipients the set is empty.
		if (threadId <= 0) {
			HashSet<String> recipientsSet = new HashSet<String>();
			if (recipients != null) {
				recipientsSet.addAll(Arrays.asList(recipients));
			}

			this.threadId = SmsMmsHelper.getThreadId(context,
					recipientsSet);
		} else {
			this.threadId = threadId;
		}

		// This call must come after threadId is assigned, because the lookup is keyed on it.
		serviceCenter = loadServiceCenter(this.threadId);
	}

	/**
	 * The tag for each row is "messageId,slot,index"; for example, messageId 42 on the second slot
	 * for the third recipient gives "42,1,2". Returns the URI most recently returned by an insert,
	 * or null if no insert ran.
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
		mPrefs.getBoolean("pkey_split_thread", false);
		for (int i = 0; i < recipientCount; i++) {

			String recipient = recipients[i];
			String paras = messageParts + "," + String.valueOf(i);

			try {
				// On devices with two SIM cards the value comes from dualSimCardValue, and only
				// when detectSimType reports 1 or 2; for any other type no row is inserted for
				// that recipient.
				if (SimSupport.getInstance(mContext)
						.hasDualSimCards()) {

					SimSupport.getInstance(mContext);
					int simType = SimSupport.detectSimType();
					if (simType == 1 || simType == 2) {
						if (secondSlot) {
							result = PrivacyHelper
									.insertPrivacyMessage(
											mContext,
											mContext.getContentResolver(),
											PrivacyProvider.CONTENT_URI,
											recipients[i],
											messageText,
											timestamp,
											true,
											requireDeliveryReport,
											threadId,
											SenderConfig.dualSimCardValue(1), paras);
						} else {
							result = PrivacyHelper
									.insertPrivacyMessage(
											mContext,
											mContext.getContentResolver(),
											PrivacyProvider.CONTENT_URI,
											recipients[i],
											messageText,
											timestamp,
											true,
											requireDeliveryReport,
											threadId,
											SenderConfig.dualSimCardValue(0), paras);
						}
					}
				} else {
					// Without two SIM cards, the first dual-SIM style that SenderUtils reports as
					// true decides the SIM value, so the order of these checks decides the result
					// when more than one is true.
					if (SenderUtils.isDualSimTypeSlot()) {
						if (secondSlot) {
							result = PrivacyHelper
									.insertPrivacyMessage(
											mContext,
											mContext.getContentResolver(),
											PrivacyProvider.CONTENT_URI,
											recipients[i],
											messageText,
											timestamp,
											true,
											requireDeliveryReport,
											threadId,
											SenderConfig.slotSimValue(1), paras);
						} else {
							result = PrivacyHelper
									.insertPrivacyMessage(
											mContext,
											mContext.getContentResolver(),
											PrivacyProvider.CONTENT_URI,
											recipients[i],
											messageText,
											timestamp,
											true,
											requireDeliveryReport,
											threadId,
											SenderConfig.slotSimValue(0), paras);
						}
					} else if (SenderUtils.isDualSimTypeOneBased()) {
						if (secondSlot) {
							result = PrivacyHelper
									.insertPrivacyMessage(
											mContext,
											mContext.getContentResolver(),
											PrivacyProvider.CONTENT_URI,
											recipients[i],
											messageText,
											timestamp,
											true,
											requireDeliveryReport,
											threadId,
											SenderConfig.oneBasedSimValue(2),
											paras);
						} else {
							result = PrivacyHelper
									.insertPrivacyMessage(
											mContext,
											mContext.getContentResolver(),
											PrivacyProvider.CONTENT_URI,
											recipients[i],
											messageText,
											timestamp,
											true,
											requireDeliveryReport,
											threadId,
											SenderConfig.oneBasedSimValue(1),
											paras);
						}

					} else if (SenderUtils.isDualSimTypeZeroBased()) {
						// This branch passes 2 and 1 to zeroBasedSimValue, the same numbers the
						// one-based branch passes to oneBasedSimValue.
						if (secondSlot) {
							result = PrivacyHelper
									.insertPrivacyMessage(
											mContext,
											mContext.getContentResolver(),
											PrivacyProvider.CONTENT_URI,
											recipients[i],
											messageText,
											timestamp,
											true,
											requireDeliveryReport,
											threadId,
											SenderConfig.zeroBasedSimValue(2), paras);
						} else {
							result = PrivacyHelper
									.insertPrivacyMessage(
											mContext,
											mContext.getContentResolver(),
											PrivacyProvider.CONTENT_URI,
											recipients[i],
											messageText,
											timestamp,
											true,
											requireDeliveryReport,
											threadId,
											SenderConfig.zeroBasedSimValue(1), paras);
						}
					} else if (SenderUtils.isDualSimTypeInverted()) {
						// The raw value is swapped here: the second slot stores 0 and the first
						// stores 1.
						if (secondSlot) {
							result = PrivacyHelper
									.insertPrivacyMessage(
											mContext,
											mContext.getContentResolver(),
											PrivacyProvider.CONTENT_URI,
											recipients[i],
											messageText,
											timestamp,
											true,
											requireDeliveryReport,
											threadId, 0, paras);
						} else {
							result = PrivacyHelper
									.insertPrivacyMessage(
											mContext,
											mContext.getContentResolver(),
											PrivacyProvider.CONTENT_URI,
											recipients[i],
											messageText,
											timestamp,
											true,
											requireDeliveryReport,
											threadId, 1, paras);
						}
					} else {

						// No dual-SIM style matched, so the row is stored with SIM value 0
						// whatever secondSlot is.
						result = PrivacyHelper
								.insertPrivacyMessage(
										mContext,
										mContext.getContentResolver(),
										PrivacyProvider.CONTENT_URI,
										recipients[i], messageText,
										timestamp, true,
										requireDeliveryReport, threadId,
										0, paras);
					}
				}
				// A sync is started after each insert that returns a URI, so a message to three
				// recipients can start up to three syncs.
				if (result != null)
					PrivacyHelper.startPrivacySync(mContext);

			} catch (SQLiteException e) {
				// A failed insert is logged and the loop goes on to the next recipient; the nested
				// catch covers an SQLiteException thrown while logging.
				try {
					AppLogger.logErrorThrowable("SqliteWrapper", "Catch a SQLiteException", e);
				} catch (SQLiteException e1) {
					AppLogger.logErrorThrowable("SqliteWrapper", "Catch a SQLiteException", e1);
				}
			}

		}
		// The broadcast is sent even when no row was inserted.
		Intent intent = new Intent(MessageSendHelper.ACTION_SEND_MESSAGE, null,
				mContext, RS.class);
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
	 * Returns the service center of the thread's newest SMS, but only when that message's reply
	 * path flag is 1. It returns null otherwise, and also when the thread has no SMS.
	 */
	private String loadServiceCenter(long threadId) {
		Cursor cursor = null;
		String serviceCenterNumber = null;

		try {
			// Sorting by date descending makes moveToFirst land on the latest message.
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

}
