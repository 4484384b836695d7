/*
 * Builds the human-readable detail text for SMS, MMS, MMS notification and IM rows, and provides
 * static helpers that a compose screen calls to start pickers, capture, crop and slideshow
 * activities, resolve recipient names and format dates. The detail path starts at
 * getMessageDetails, which checks what kind of row the merged cursor is on and hands off to one
 * type-specific builder; each builder reads fixed cursor columns or loads the PDU and appends
 * labelled lines. All those builders format times through formatDate. Recipient lookups share the
 * static addressCache, which clearAddressCache empties. The activity launchers act only when the
 * passed Context is an Activity, and deliver their results to that Activity's onActivityResult
 * under the given request code.
 */
package com.velrodex.sms.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemProperties;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.URLSpan;
import android.widget.Toast;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.MultimediaMessagePdu;
import com.google.android.mms.pdu.NotificationInd;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.RetrieveConf;
import com.google.android.mms.pdu.SendReq;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.PlainText;
import com.velrodex.im.util.RosterCache;
import com.velrodex.mms.pdu.PduLoader;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.model.MediaLimits;
import com.velrodex.sms.model.MediaModel;
import com.velrodex.sms.model.MediaType;
import com.velrodex.sms.model.Slide;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.rcsp.MmsSendTask;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.sms.ui.myhc.HcGalleryOnlineActivity;
import com.velrodex.sms.ui.myhc.MyGalleryMainActivity;
import com.velrodex.sms.ui.privacy.PrivacyConversation;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactNames;
import com.velrodex.sms.util.StringUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComposeLauncher {

	/**
	 * Returns null for a null cursor. The cursor must be a MergedMessageCursor, because the cast
	 * is done without a check. A row that is neither MMS nor SMS is treated as an IM message.
	 */
	public static String getMessageDetails(Context context, Cursor cursor,
			int size) {
		if (cursor == null) {
			return null;
		}

		if (((MergedMessageCursor) cursor).isCurrentMms()) {
			// Column 13 holds the MMS PDU message type: 128 (send request) and 132 (retrieve
			// confirmation) carry full headers, while 130 (notification indication) only has the
			// notification fields.
			switch (cursor.getInt(13)) {
			case 128:
			case 132:
				return getMmsDetails(context, cursor, size);
			case 130:
				return getNotificationDetails(context, cursor);
			}
			// Any other PDU type, such as a delivery or read report, gives an empty detail string.
			com.velrodex.common.AppLogger.logRaw("",
					"No details could be retrieved.");
			return "";
		} else if (((MergedMessageCursor) cursor).isCurrentSms()) {
			return getSmsDetails(context, cursor);
		} else {
			return getImDetails(context, cursor);
		}
	}

	/**
	 * Works only from cursor columns and loads no PDU. The box type comes from column 7, the peer
	 * address from column 9 (resolved to a display name through RosterCache), and the timestamp
	 * from column 5.
	 */
	private static String getImDetails(Context context, Cursor cursor) {
		StringBuilder details = new StringBuilder();
		Resources res = context.getResources();

		// Message Type: talk message.
		details.append(res.getString(R.string.message_type_label));
		details.append(res.getString(R.string.pref_hc_talk_title));

		// From: or To: <address>
		details.append('\n');
		int type = cursor.getInt(7);
		if (SenderUtils.isOutgoingBox(type)) {
			details.append(res.getString(R.string.to_address_label));
		} else {
			details.append(res.getString(R.string.from_label));
		}

		String address = cursor.getString(9);
		details.append(RosterCache.getInstance().getDisplayName(address));

		// Date: <date>
		details.append('\n');
		// Box type 3 is labelled as saved, 1 as received, and every other value as sent.
		if (type == 3) {
			details.append(res.getString(R.string.saved_label));
		} else if (type == 1) {
			details.append(res.getString(R.string.received_label));
		} else {
			details.append(res.getString(R.string.sent_label));
		}
		long timestamp = cursor.getLong(5);
		details.append(getFormattedDate(context, timestamp));

		// The extra receive-time block is added only for sent-side rows (type neither 3 nor 1)
		// whose column 8 is 0. It shows the column 12 timestamp in the full format.
		if (type != 3) {
			if (type != 1) {
				if (cursor.getInt(8) == 0) {
					details.append("\n");
					long timestampReceive = cursor.getLong(12);
					details.append(context.getString(R.string.str_additional_info)
							+ "\n");
					details.append(context
							.getString(R.string.timestamp_received_memsage)
							+ ":\n");
					details.append(ComposeLauncher.formatTimestamp(context,
							timestampReceive, true));
				}
			}
		}

		return details.toString();
	}

	/**
	 * Loads the PDU by the row id in column 1 and returns the cannot-get-details string if loading
	 * fails. The sender, expiry, subject, message class and size are read from the NotificationInd
	 * rather than from the cursor.
	 */
	private static String getNotificationDetails(Context context, Cursor cursor) {
		StringBuilder details = new StringBuilder();
		Resources res = context.getResources();
		long id = cursor.getLong(1);
		Uri uri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, id);
		NotificationInd notificationInd;
		try {
			PduPersister p = PduPersister.getPduPersister(context);
			notificationInd = (NotificationInd) p.load(uri);
			if (p != null) {
				p.release();
			}
		} catch (MmsException e) {
			com.velrodex.common.AppLogger.logErrorThrowable("",
					"Failed to load the message: " + uri, e);
			return context.getResources().getString(R.string.cannot_get_details);
		}

		details.append(res.getString(R.string.message_type_label));
		details.append(res.getString(R.string.multimedia_notification));

		String from = getEncodedString(context, notificationInd.getFrom());
		details.append('\n');
		details.append(res.getString(R.string.from_label));
		// An empty or missing From header is shown as the hidden-sender text, not as a blank.
		details.append(TextUtils.isEmpty(from) ? res
				.getString(R.string.hidden_sender_address) : from);

		details.append('\n');
		// The PDU expiry is in seconds, so it is scaled to milliseconds before formatting.
		details.append(res.getString(R.string.expire_on,
				getFormattedDate(context, notificationInd.getExpiry() * 1000L)));

		details.append('\n');
		details.append(res.getString(R.string.subject_label));

		EncodedStringValue subject = notificationInd.getSubject();
		if (subject != null) {
			details.append(subject.getString());
		}

		details.append('\n');
		details.append(res.getString(R.string.message_class_label));
		// The message class is raw bytes that are turned into a String with the platform default
		// charset.
		details.append(new String(notificationInd.getMessageClass()));

		// MMS Notification size
		String mSize = String.valueOf((notificationInd.getMessageSize() + 1023) / 1024);
		details.append('\n');
		details.append(res.getString(R.string.message_size_label));
		// The size is rounded up to whole 1024-byte units: 1025 bytes gives (1025 + 1023) / 1024 =
		// 2, and 1024 bytes gives exactly 1.
		details.append(mSize).append(context.getString(R.string.kilobyte));

		return details.toString();
	}

	/**
	 * The size argument is the caller's byte count for the message. The subject length is added to
	 * it before it is shown. Notification rows are sent back to getNotificationDetails, because
	 * the loaded PDU would not be a MultimediaMessagePdu.
	 */
	private static String getMmsDetails(Context context, Cursor cursor, int size) {
		if (cursor.getInt(13) == 130) {
			// If this is a M-NotificationInd, some of the intended columns
			// won't be found.
			return getNotificationDetails(context, cursor);
		}

		StringBuilder details = new StringBuilder();
		Resources res = context.getResources();
		long id = cursor.getLong(1);
		Uri uri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, id);

		MultimediaMessagePdu msg;
		try {
			PduPersister p = PduPersister.getPduPersister(context);
			msg = (MultimediaMessagePdu) p.load(uri);
			if (p != null) {
				p.release();
			}
		} catch (MmsException e) {
			com.velrodex.common.AppLogger.logErrorThrowable("",
					"Failed to load the message: " + uri, e);
			return context.getResources().getString(R.string.cannot_get_details);
		}

		// Message Type: Multimedia message.
		details.append(res.getString(R.string.message_type_label));
		details.append(res.getString(R.string.multimedia_message));

		// Only a retrieved message carries a From header here; a SendReq gets no From line.
		if (msg instanceof RetrieveConf) {
			// From: ***
			String from = getEncodedString(context, ((RetrieveConf) msg)
					.getFrom());
			details.append('\n');
			details.append(res.getString(R.string.from_label));
			details.append(TextUtils.isEmpty(from) ? res
					.getString(R.string.hidden_sender_address) : from);
		}

		details.append('\n');
		details.append(res.getString(R.string.to_address_label));
		EncodedStringValue[] to = msg.getTo();
		EncodedStringValue[] cc = null;
		if (msg instanceof RetrieveConf) {
			cc = ((RetrieveConf) msg).getCc();
		} else if (msg instanceof SendReq) {
			cc = ((SendReq) msg).getCc();
		}
		// To and Cc are merged into one comma-joined list. If both are missing, the To label stays
		// with nothing after it, and the empty list is only logged.
		if (to != null && to.length > 0) {
			if (cc != null && cc.length > 0) {
				details.append(EncodedStringValue.concat(to) + ","
						+ EncodedStringValue.concat(cc));
			} else {
				details.append(EncodedStringValue.concat(to));
			}
		} else if (cc != null && cc.length > 0) {
			details.append(EncodedStringValue.concat(cc));
		} else {
			com.velrodex.common.AppLogger.logRaw("", "recipient list is empty!");
		}
		// A Bcc line appears only for an outgoing SendReq that has at least one Bcc address.
		if (msg instanceof SendReq) {
			EncodedStringValue[] bcc = ((SendReq) msg).getBcc();
			if (bcc != null && bcc.length > 0) {
				details.append('\n');
				details.append(res.getString(R.string.bcc_label));
				details.append(EncodedStringValue.concat(bcc));
			}
		}

		// For MMS rows the box type is read from column 14, not from column 7 as for SMS and IM
		// rows.
		int type = cursor.getInt(14);
		details.append('\n');
		if (type == 3) {
			details.append(res.getString(R.string.saved_label));
		} else if (type == 1) {
			details.append(res.getString(R.string.received_label));
		} else {
			details.append(res.getString(R.string.sent_label));
		}
		// The PDU date is in seconds since the epoch, so it is multiplied by 1000 for the
		// millisecond formatter.
		details.append(getFormattedDate(context, msg.getDate() * 1000L));

		// Subject: ***
		details.append('\n');
		details.append(res.getString(R.string.subject_label));
		EncodedStringValue subject = msg.getSubject();
		if (subject != null) {
			String subStr = subject.getString();
			// Message size should include size of subject.
			size += subStr.length();
			details.append(subStr);
		}

		// Priority: High/Normal/Low
		details.append('\n');
		details.append(res.getString(R.string.priority_label));
		details.append(getPriorityLabel(context, msg.getPriority()));

		// Message size: *** KB
		details.append('\n');
		// This rounds up to kilobytes of 1000 bytes: a size of 1500 gives 1499 / 1000 + 1 = 2, and
		// 1000 gives 1. A size of 0 also shows 1, because -1 / 1000 truncates to 0.
		details.append(res.getString(R.string.message_size_label)).append(
				(size - 1) / 1000 + 1).append(" KB");

		return details.toString();
	}

	/**
	 * Reads the box type (column 7), address (column 3), body (column 4) and timestamp (column 5).
	 * It then looks for an extra record keyed by a hash of the address and body, which adds two
	 * more times to the details.
	 */
	private static String getSmsDetails(Context context, Cursor cursor) {

		StringBuilder details = new StringBuilder();
		Resources res = context.getResources();

		// Message Type: Text message.
		details.append(res.getString(R.string.message_type_label));
		details.append(res.getString(R.string.text_message));

		// From: or To: <address>
		details.append('\n');
		int type = cursor.getInt(7);
		if (SenderUtils.isOutgoingBox(type)) {
			details.append(res.getString(R.string.to_address_label));
		} else {
			details.append(res.getString(R.string.from_label));
		}

		// The SMS address is shown as stored, without a contact-name lookup.
		String address = cursor.getString(3);
		details.append(address);

		// Date: <date>
		details.append('\n');
		if (type == 3) {
			details.append(res.getString(R.string.saved_label));
		} else if (type == 1) {
			details.append(res.getString(R.string.received_label));
		} else {
			details.append(res.getString(R.string.sent_label));
		}

		long timestamp = cursor.getLong(5);
		details.append(getFormattedDate(context, timestamp));

		String body = cursor.getString(4);
		// The extra record is looked up by this hash key together with the message timestamp, so
		// an identical body from the same address at another time does not match.
		String threadIdKey = SmsMmsHelper.hashKey(address, body);
		String sharedString = SmsMmsHelper.queryHcSysRecord(threadIdKey,
				timestamp, context);

		if (!StringUtils2.isEmpty(sharedString)) {
			long serverRecived;
			long serverSent;
			// The record must hold at least two comma-separated long values. The first is shifted
			// back by the zone offset in hours (offset 2 subtracts 7,200,000 ms) and goes under
			// the sent label. The second is used unchanged under the received label.
			String[] sharedArray = sharedString.split(",");
			serverRecived = Long.parseLong(sharedArray[0])
					- SenderUtils.getTimeZoneOffsetHours(context)
					* 3600000;
			serverSent = Long.parseLong(sharedArray[1]);

			details.append("\n\n");

			details.append(context
					.getString(R.string.str_additional_info)
					+ "\n");

			details.append(context
					.getString(R.string.timestamp_ppl_sent_memsage)
					+ ":\n");
			details.append(getFormattedDate(context, serverRecived) + "\n");

			details.append(context
					.getString(R.string.timestamp_received_memsage)
					+ ":\n");
			details.append(getFormattedDate(context, serverSent));
		}

		return details.toString();
	}

	/**
	 * The priority values follow the MMS header codes: 128 is low and 130 is high. Any other
	 * value, including 129, is shown as normal.
	 */
	public static String getPriorityLabel(Context context, int priority) {
		Resources res = context.getResources();
		String priorityLabel;
		switch (priority) {
		case 128:
			priorityLabel = res.getString(R.string.priority_low);
			break;
		case 130:
			priorityLabel = res.getString(R.string.priority_high);
			break;
		default:
			priorityLabel = res.getString(R.string.priority_normal);
			break;
		}
		return priorityLabel;
	}

	/**
	 * A null or empty slideshow, or a single slide with no recognised media, gives -1. Several
	 * slides, or one slide with both video and audio, give 4. On a single slide, an image takes
	 * precedence over every other kind of media, so image plus audio still gives 2.
	 */
	public static int getSlideshowMediaType(SlideshowModel slideshow) {
		if (slideshow != null) {
			int numberOfSlides = slideshow.size();
			if (numberOfSlides > 1) {
				return 4;
			} else if (numberOfSlides == 1) {
				Slide slide = slideshow.getSlide(0);
				if (slide.hasImage()) {
					return 2;
				} else if (slide.hasVideo() && slide.hasAudio()) {
					return 4;
				} else if (slide.hasVideo()) {
					return 3;
				} else if (slide.hasAudio()) {
					return 1;
				} else if (slide.hasVcard()) {
					return 8;
				} else if (slide.hasText()) {
					return 0;
				}
			}
		}
		return -1;
	}

	/**
	 * Always uses the full date-and-time form and the system 12/24-hour setting.
	 */
	public static String getFormattedDate(Context context, long date) {
		return formatTimestamp(context, date, true);
	}

	/**
	 * Passes useRelativeDay as false, so results from this path never contain the yesterday text
	 * or a weekday name.
	 */
	public static String formatTimestamp(Context context, long timestamp,
			boolean fullFormat) {

		return formatTimestampWithMode(context, timestamp, fullFormat,
				is24HourFormat(context));

	}

	public static String formatTimestampWithMode(Context context,
			long timestamp, boolean fullFormat, boolean isTimeFormat24Mode) {

		return formatDate(context, timestamp, fullFormat, isTimeFormat24Mode,
				false);

	}

	/**
	 * A full format always gives date and time; useRelativeDay only switches to the long variant.
	 * A short format gives the time alone for today. For another day in the same year it gives the
	 * yesterday text, a weekday or a date.
	 */
	public static String formatDate(Context context, long timestamp,
			boolean fullFormat, boolean isTimeFormat24Mode,
			boolean useRelativeDay) {
		// This 24-hour date-time format is kept when fullFormat is false and the year differs from
		// the current one, so older messages ignore the 12-hour setting.
		SimpleDateFormat dateFormat = SenderUtils
				.getDateTimeFormat24(context);
		Date msgDate = new Date(System.currentTimeMillis());
		Date timeStampDate = new Date(timestamp);

		if (fullFormat) {
			if (useRelativeDay) {

				if (isTimeFormat24Mode) {
					dateFormat = SenderUtils
							.getLongDateTimeFormat24(context);
				} else {
					dateFormat = SenderUtils
							.getLongDateTimeFormat12(context);
				}
			} else {

				if (isTimeFormat24Mode) {
					dateFormat = SenderUtils
							.getDateTimeFormat24(context);
				} else {
					dateFormat = SenderUtils
							.getDateTimeFormat12(context);
				}

			}
		} else {
			// The year, month and day-of-month fields are compared in the default time zone, so
			// "today" means the device's local calendar day.
			if (timeStampDate.getYear() == msgDate.getYear()) {
				if ((timeStampDate.getMonth() == msgDate.getMonth())
						&& (timeStampDate.getDate() == msgDate.getDate())) {
					if (isTimeFormat24Mode) {
						dateFormat = SenderUtils.getTimeFormat24(context);
					} else {
						dateFormat = SenderUtils.getTimeFormat12(context);
					}
				} else {
					if (useRelativeDay) {
						// Adding one day to the timestamp and testing whether it falls today
						// detects yesterday. A message from 23:00 the previous day moves to 23:00
						// today, which matches.
						if (DateUtils.isToday(86400000 + timestamp)) {
							return context.getString(R.string.yesterday);
						}

						dateFormat = SenderUtils.getWeekdayFormat(context);

					} else {
						dateFormat = SenderUtils.getDateFormat(context);
					}
				}
			}
		}

		return dateFormat.format(timeStampDate);
	}

	/**
	 * The same full-format choice as formatDate. When fullFormat is false it always returns the
	 * default 24-hour date-time pattern, with no time-only or relative-day form.
	 */
	public static String formatDateWithFormat(Context context, long timestamp,
			boolean fullFormat, boolean isTimeFormat24Mode,
			boolean useRelativeDay) {
		SimpleDateFormat dateFormat = SenderUtils
				.getDateTimeFormat24(context);
		Date msgDate = new Date(System.currentTimeMillis());
		Date timeStampDate = new Date(timestamp);

		if (fullFormat) {
			if (useRelativeDay) {

				if (isTimeFormat24Mode) {
					dateFormat = SenderUtils
							.getLongDateTimeFormat24(context);
				} else {
					dateFormat = SenderUtils
							.getLongDateTimeFormat12(context);
				}
			} else {

				if (isTimeFormat24Mode) {
					dateFormat = SenderUtils
							.getDateTimeFormat24(context);
				} else {
					dateFormat = SenderUtils
							.getDateTimeFormat12(context);
				}

			}
		}

		return dateFormat.format(timeStampDate);
	}

	static boolean is24HourFormat(Context context) {
		return DateFormat.is24HourFormat(context);
	}

	/**
	 * Shared by every caller in the process. It maps single canonical-address ids, and also whole
	 * space-separated id strings, to resolved text. It is only emptied by clearAddressCache.
	 */
	private static final Map<String, String> addressCache = new ConcurrentHashMap<String, String>(
			20 /* initial capacity */);

	/**
	 * Characters a phone number may contain that stripNonDialChars drops silently rather than
	 * rejecting.
	 */
	private static final char[] addressSeparators = { '-', '.', ',', '(', ')',
			' ', '/', '\\', '*', '#', '+' };
	/**
	 * Keyed by the boxed Character, so the lookup in stripNonDialChars, done with a char,
	 * autoboxes to a matching key.
	 */
	private static HashMap addressSeparatorSet = new HashMap(
			addressSeparators.length);
	static {
		for (int i = 0; i < addressSeparators.length; i++) {
			addressSeparatorSet.put(addressSeparators[i], addressSeparators[i]);
		}
	}

	/**
	 * An empty or null address gives "". If no id resolves, or remapping is off and any id misses
	 * the contact cache, the result is also "".
	 */
	public static String getRecipientNames(Context context, String address,
			boolean remapPhoneNumbers) {
		String retVal = "";
		if (TextUtils.isEmpty(address)) {
			return retVal;
		} else {
			StringBuilder resolvedString = resolveAddresses(context, address,
					remapPhoneNumbers);
			retVal = resolvedString == null ? "" : resolvedString.toString();
		}

		return retVal;
	}

	/**
	 * The address is a space-separated list of canonical-address ids. Each one is looked up in
	 * ContactCache first and, if remapping is allowed, in the canonical-address provider. For
	 * example, ids "3 7" that resolve to X and Y give "X;Y". An id that resolves to nothing is
	 * left out.
	 */
	private static StringBuilder resolveAddresses(Context context,
			String address, boolean remapPhoneNumbers) {
		StringBuilder resolvedAddress = new StringBuilder();

		String[] addresses = address.split(" ");

		boolean first = true;

		for (String uriStr : addresses) {
			// Try to get name from the in-memory contact cache
			String name = ContactCache.getInstance().getContactNameById(uriStr);
			if (name == null) {
				// Synchronously resolve uri address and get name
				if (remapPhoneNumbers) {
					Uri uri = Uri.parse("content://mms-sms/canonical-address/"
							+ uriStr);

					Cursor c = SqliteWrapper.query(context, context
							.getContentResolver(), uri, null, null, null, null);
					if (c != null) {
						try {
							if (c.moveToFirst()) {
								name = c.getString(0);
								addressCache.put(uriStr, name);
							}
						} finally {
							if (c != null) {
								c.close();
							}
						}
					}
				} else {
					// When remapping is off, one id missing from the contact cache abandons the
					// whole list, even if earlier ids resolved.
					return null;
				}
			}
			if (name == null) {
				// skip this address
				continue;
			}

			// Construct list of resolved addresses
			if (!first) {
				resolvedAddress.append(";");
			} else {
				first = false;
			}

			resolvedAddress.append(name);
		}
		// Null signals that nothing resolved, so callers can tell that apart from a real empty
		// name.
		return resolvedAddress.length() == 0 ? null : resolvedAddress;
	}

	/**
	 * The whole address string is cached as one key, next to the per-id entries that
	 * resolveRecipientNames stores. An empty address is cached as "". When no id resolves, "" is
	 * returned but nothing is cached, so the lookup is tried again on the next call.
	 */
	public static String getCachedRecipientNames(Context context, String address) {
		// Check cache
		String retVal = addressCache.get(address);
		if (retVal == null) {
			// Resolve address and get name
			if (!TextUtils.isEmpty(address)) {
				StringBuilder resolvedString = resolveRecipientNames(context,
						address);
				if (resolvedString == null) {
					return "";
				}
				retVal = resolvedString.toString();
			} else {
				retVal = "";
			}
			addressCache.put(address, retVal);
		}

		return retVal;
	}

	public static void clearAddressCache() {
		if (addressCache != null) {
			addressCache.clear();
		}
	}

	/**
	 * Like resolveAddresses, but it checks addressCache per id instead of ContactCache, always
	 * queries the provider on a miss, and writes every resolved id back into the cache.
	 */
	private static StringBuilder resolveRecipientNames(Context context,
			String address) {
		StringBuilder resolvedAddress = new StringBuilder();

		String[] addresses = address.split(" ");

		boolean first = true;

		for (String uriStr : addresses) {
			// Check cache
			String value = addressCache.get(uriStr);
			if (value == null) {
				// Synchronously resolve uri address and get name
				Uri uri = null;
				uri = Uri.parse("content://mms-sms/canonical-address/"
						+ uriStr);

				Cursor c = SqliteWrapper.query(context, context
						.getContentResolver(), uri, null, null, null, null);
				if (c != null) {
					try {
						if (c.moveToFirst()) {
							value = c.getString(0);
						}
					} finally {
						if (c != null) {
							c.close();
						}
					}
				}
			}
			if (value == null) {
				continue;
			}
			// Update cache
			addressCache.put(uriStr, value);

			// Construct list of resolved addresses
			if (!first) {
				resolvedAddress.append(";");
			} else {
				first = false;
			}

			resolvedAddress.append(value);
		}

		return resolvedAddress.length() == 0 ? null : resolvedAddress;
	}

	/**
	 * Reads the recipient_ids of one thread through the simple threads view and resolves them with
	 * remapping enabled. It returns null when the thread is not found, when more than one row
	 * matches, or when no name resolves.
	 */
	public static String getThreadRecipients(Context context, long threadId) {
		String retVal = null;
		String[] projection = new String[] { "recipient_ids" };

		Uri.Builder builder = Telephony.Threads.CONTENT_URI.buildUpon();
		builder.appendQueryParameter("simple", "true");

		String where = "_id=" + threadId;
		if (SenderUtils.isDualSimEnabled(context) && !SenderUtils.isTablet()) {
			where += "--";
		}

		Cursor c = SqliteWrapper.query(context, context.getContentResolver(),
				builder.build(), projection, where, null, null);
		if (c != null) {
			try {
				// Exactly one row is required; any other count leaves the result null.
				if (c.getCount() == 1 && c.moveToFirst()) {
					String names = getRecipientNames(context,
							c.getString(0), true);
					if (!TextUtils.isEmpty(names)) {
						return names;
					}
				}
			} finally {
				if (c != null) {
					c.close();
				}

			}
		}

		return retVal;
	}

	/**
	 * Opens the system ringtone picker without the default and silent entries. The chosen ringtone
	 * URI arrives in the Activity's result for this code.
	 */
	public static void pickRingtone(Context context, int code) {
		if (context instanceof Activity) {
			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
					context.getString(R.string.select_audio));

			((Activity) context).startActivityForResult(intent, code);
		}
	}

	/**
	 * Tries a fixed sequence of recorder packages and launches the first one found for an
	 * audio/amr GET_CONTENT request. Each step runs only if the previous package lookup failed. If
	 * no package is installed, or the Context is not an Activity, nothing is started.
	 */
	public static void pickAudioRecording(Context context, int code) {
		if (context instanceof Activity) {
			try {
				// getApplicationIcon throws NameNotFoundException for a package that is not
				// installed, and that exception is what moves control to the next candidate.
				if (context
						.getPackageManager()
						.getApplicationIcon(
								hcautz
										.getInstance()
										.transformText(
												"B27CF09BB24870AC315E783FA9E86D67D9785E896B31CBCAA71166376D9EE2BF")) != null) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("audio/amr");
					intent.setClassName(
							hcautz
									.getInstance()
									.transformText(
											"B27CF09BB24870AC315E783FA9E86D67D9785E896B31CBCAA71166376D9EE2BF"),
							hcautz
									.getInstance()
									.transformText(
											"B27C0E9BB24870AC315E783FA9E86D67D9785E896B31CBCAEED131E4E4DEA6FF23D63AE7AE9E1339"));
					((Activity) context).startActivityForResult(intent, code);
				}

			} catch (NameNotFoundException e) {
				// Second candidate: a package found by name is launched directly with a fixed
				// recorder activity class.
				try {
					if (context
							.getPackageManager()
							.getApplicationIcon(
									hcautz
											.getInstance()
											.transformText(
													"297C1013211E54D8AD68E4754A73711806BD899BEC70622A")) != null) {
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("audio/amr");
						intent.setClassName(
								hcautz
										.getInstance()
										.transformText(
												"297C1013211E54D8AD68E4754A73711806BD899BEC70622A"),
								PlainText.asIs("com.htc.soundrecorder.SoundRecorder"));
						((Activity) context).startActivityForResult(intent,
								code);
					}

				} catch (NameNotFoundException ex) {
					try {
						if (context
								.getPackageManager()
								.getApplicationIcon(
										hcautz
												.getInstance()
												.transformText(
														"46DAF03EDB7582CBC112FC87ABE99E9BBC816FE51D6CB0C9502F4259A750D73BA71166376DE9E2BF")) != null) {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("audio/amr");
							intent.setClassName(
									hcautz
											.getInstance()
											.transformText(
													"46DAF03EDB7582CBC112FC87ABE99E9BBC816FE51D6CB0C9502F4259A750D73BA71166376DE9E2BF"),
									PlainText.asIs("com.sec.android.app.voicerecorder.VoiceRecorderMainActivity"));

							// When the explicit activity resolves, a separate action-based intent
							// with a mime_type extra is started instead of it. Otherwise the class
							// is switched to a second activity name, which is launched only if
							// that one resolves.
							List<ResolveInfo> activities = context
									.getPackageManager().queryIntentActivities(
											intent, 0);
							if (activities.size() >= 1) {
								Intent i = new Intent(
										hcautz
												.getInstance()
												.transformText(
														"C1128287ABE99E9B3324843F114EAC2141913E32AE9BA9B6CA471A3E908637CA8D3D7F8BE0FCA64B"));
								i.putExtra("mime_type", "audio/amr");
								((Activity) context).startActivityForResult(i,
										code);
							} else {
								intent
										.setClassName(
												hcautz
														.getInstance()
														.transformText(
																"46DAF03EDB7582CBC112FC87ABE99E9BBC816FE51D6CB0C9502F4259A750D73BA71166376DE9E2BF"),
												hcautz
														.getInstance()
														.transformText(
																"46DA0E3EDB7582CBC112FC87ABE99E9BBC816FE51D6CB0C9502F4259A750D73BFB7917CE4CFBB5DF23D63AE7AEE91339"));
								if (context.getPackageManager()
										.queryIntentActivities(intent, 0).size() >= 1) {
									((Activity) context).startActivityForResult(
											intent, code);
								}
							}
						}

					} catch (NameNotFoundException e0) {
						try {
							// The last candidate follows the same pattern as the previous one. A
							// failed lookup here ends the chain without starting anything.
							if (context
									.getPackageManager()
									.getApplicationIcon(
											hcautz
													.getInstance()
													.transformText(
															"46DA5D3EDB7582CBC112FC87ABE99E9BBC816FE51D6CB0C9384BAB4FFFE9D4EB")) != null) {
								Intent intent = new Intent(
										Intent.ACTION_GET_CONTENT);
								intent.setType("audio/amr");
								intent
										.setClassName(
												hcautz
														.getInstance()
														.transformText(
																"46DA5D3EDB7582CBC112FC87ABE99E9BBC816FE51D6CB0C9384BAB4FFFE9D4EB"),
												PlainText.asIs("com.sec.android.app.voicenote.main.VNMainActivity"));

								if (context.getPackageManager()
										.queryIntentActivities(intent, 0).size() >= 1) {
									Intent i = new Intent(
											hcautz
													.getInstance()
													.transformText(
															"C1128287ABE99E9B3324843F114EAC2141913E32AE9BA9B6CA471A3E908637CA8D3D7F8BE0FCA64B"));
									i.putExtra("mime_type", "audio/amr");
									((Activity) context).startActivityForResult(
											i, code);
								} else {
									intent
											.setClassName(
													hcautz
															.getInstance()
															.transformText(
																	"46DA5D3EDB7582CBC112FC87ABE99E9BBC816FE51D6CB0C9384BAB4FFFE9D4EB"),
													hcautz
															.getInstance()
															.transformText(
																	"46DA103EDB7582CBC112FC87ABE99E9BBC816FE51D6CB0C95DE91F006BE96185D219F39424BFD28489F34E6377106FC073FB571BAEE982A1"));
									if (context.getPackageManager()
											.queryIntentActivities(intent, 0).size() >= 1) {
										((Activity) context)
												.startActivityForResult(intent,
														code);
									}
								}
							}

						} catch (NameNotFoundException e1) {
						}
					}
				}
			}
		}
	}

	/**
	 * The capture limit is the current MMS size limit minus 5000 bytes of headroom. When nothing
	 * is left, a size-limit toast is shown instead of the camera.
	 */
	public static void captureVideo(Context context, int code) {
		int maxSize = MediaLimits.currentMaxSize() - 5000;
		if (maxSize > 0) {
			Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
			// A video quality extra of 0 asks the capture activity for low quality.
			intent.putExtra("android.intent.extra.videoQuality", 0);

			intent.putExtra(
					hcautz
							.getInstance()
							.transformText(
									"C112FF87ABE99E9B92AEC83CF35EA1C11FC0DFA73A41B0306B90C2FDF4FC4791"),
					maxSize);

			// The duration limit comes from a system property, defaulting to 60 seconds when it is
			// not set.
			int secs = SystemProperties.getInt(
					"ro.media.enc.lprof.duration", 60);
			intent.putExtra(
					hcautz
							.getInstance()
							.transformText(
									"C1121F87ABE99E9B92AEC83CF35EA1C11B3E206ED38DD7963EF79F346CD931856D8C4020DEFC7A2F"),
					secs);
			intent.putExtra(hcautz.getInstance().transformText(
					"8EC61A0F10EFCE6D9B3B0D6C2E595BAF"), hcautz.getInstance()
					.transformText("32D12FDD63991195"));
			intent.putExtra(hcautz.getInstance().transformText(
					"E3038120737C4A35D4465B3F9F6385C3"), maxSize);
			intent
					.putExtra(
							hcautz
									.getInstance()
									.transformText(
											"C1121A87ABE99E9B3324843F114EAC2141913E32AE9BA9B6163E66BA413AF723D616C3D8F384F6A1063656C1C1FCCC23"),
							Long.parseLong(String.valueOf(maxSize)));
			intent.putExtra(hcautz.getInstance().transformText(
					"5D924B18EE9195ECE354CF804ADC9473"), true);

			// The intent is built in every case, but it is only launched from an Activity. With
			// another Context, the call has no effect.
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(intent, code);
			}
		} else {
			Toast.makeText(context,
					context.getString(R.string.exceed_message_size_limitation),
					Toast.LENGTH_SHORT).show();
		}
	}

	public static void pickVideo(Context context, int code) {
		startGetContent(context, code, "video/*");
	}

	public static void pickImage(Context context, int code) {
		startGetContent(context, code, "image/*");
	}

	/**
	 * Wraps the GET_CONTENT request in a chooser with no title, so the user picks among every app
	 * that handles the MIME type.
	 */
	private static void startGetContent(Context context, int code, String type) {
		if (context instanceof Activity) {
			Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);

			innerIntent.setType(type);
			Intent wrapperIntent = Intent.createChooser(innerIntent, null);

			((Activity) context).startActivityForResult(wrapperIntent, code);
		}

	}

	public static void showErrorDialog(Context context, String title,
			String errorMsg) {
		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(context);

		dialogBuilder.setIcon(R.drawable.ic_sms_error);

		dialogBuilder.setTitle(title);
		dialogBuilder.setMessage(errorMsg);
		dialogBuilder.setPositiveButton(android.R.string.ok, null);
		dialogBuilder.show();
	}

	public static Uri saveBitmapPart(Context context, Uri messageUri,
			Bitmap bitmap) throws MmsException {

		return saveBitmapPart(context, messageUri, bitmap, false);
	}

	/**
	 * Compresses the bitmap to JPEG at quality 80, or 100 when hd is set. It stores the bytes as a
	 * new part of the message identified by the last path segment of messageUri, and returns the
	 * new part's URI.
	 */
	public static Uri saveBitmapPart(Context context, Uri messageUri,
			Bitmap bitmap, boolean hd) throws MmsException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		if (!hd) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
		} else {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		}

		PduPart part = new PduPart();

		part.setContentType("image/jpeg".getBytes());
		// The content id and location both come from the current time, e.g. Image1700000000000 and
		// Image1700000000000.jpg. Two parts saved in the same millisecond would get the same
		// names.
		String filename = "Image" + System.currentTimeMillis();
		part.setContentLocation((filename + ".jpg").getBytes());
		part.setContentId(filename.getBytes());
		part.setData(os.toByteArray());

		PduPersister persister = PduPersister.getPduPersister(context);
		// Persisting goes through SmsMmsHelper, and the persister is released once the part URI is
		// obtained.
		Uri newPart = SmsMmsHelper.persistPartReflect(persister, part, ContentUris
				.parseId(messageUri));
		if (persister != null) {
			persister.release();
		}
		return newPart;
	}

	/**
	 * The content location is the caller's fileName, while the content id is generated from the
	 * current time. The vCard text is stored with the platform default charset.
	 */
	public static Uri saveVCardPart(Context context, Uri messageUri,
			String vcardData, String fileName) throws MmsException {

		PduPart part = new PduPart();

		part.setContentType(MediaType.VCARD_TYPE.getBytes());
		String filename = "vcard" + System.currentTimeMillis();
		part.setContentLocation(fileName.getBytes());
		part.setContentId(filename.getBytes());
		part.setData(vcardData.getBytes());

		PduPersister persister = PduPersister.getPduPersister(context);
		Uri newPart = SmsMmsHelper.persistPartReflect(persister, part, ContentUris
				.parseId(messageUri));
		if (persister != null) {
			persister.release();
		}
		return newPart;
	}

	/**
	 * Marks every unread message of the thread as read, then sends the thread-read notification.
	 */
	public static void markThreadRead(Context context, long threadId) {
		ContentValues values = new ContentValues(1);
		values.put("read", 1);

		// The read=0 filter limits the update to rows that actually change.
		SqliteWrapper.update(context, context.getContentResolver(),
				ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, threadId),
				values, "read=0", null);

		ConversationIntents.notifyThreadRead(context, threadId);
	}

	public static void decodeImageAsync(final Context context,
			final Uri pictureUri, final Handler handler,
			final PduPartListener listener) {

		decodeImageAsync(context, pictureUri, handler, listener, false);

	}

	/**
	 * Shows a non-cancellable progress dialog, scales the image on a new thread, and delivers the
	 * resulting part to the listener on the handler's thread. If resizing throws, the dialog is
	 * still dismissed but the listener is never called.
	 */
	public static void decodeImageAsync(final Context context,
			final Uri pictureUri, final Handler handler,
			final PduPartListener listener, final boolean hd) {

		final LoadingDialog loadingDialog = SenderUtils.showLoadingDialog(
				context, context.getText(R.string.image_too_large), context
						.getText(R.string.compressing), true, false);

		new Thread(new Runnable() {
			public void run() {
				PduPart part = null;

				try {

					ImageResizer resizer = new ImageResizer(context,
							pictureUri);
					resizer.setFullSize(hd);

					if (hd) {
						// HD mode allows up to 8000 by 8000 pixels; otherwise the image is fitted
						// into 640 by 480. Both keep the byte size 5000 under the current MMS
						// limit.
						part = resizer.createPart(8000, 8000, MediaLimits
								.currentMaxSize()
								- 5000); // Max image size is 5000 less than max
											// size

					} else {
						part = resizer.createPart(640, 480, MediaLimits
								.currentMaxSize()
								- 5000); // Max image size is 5000 less than max
											// size
					}
				} finally {
					loadingDialog.dismiss();
				}

				final PduPart finalPart = part;
				// Posting through the handler lets onPartReady run on the handler's looper,
				// normally the UI thread, rather than on this worker thread.
				handler.post(new Runnable() {
					public void run() {
						listener.onPartReady(finalPart);

					}
				});
			}
		}).start();
	}

	/**
	 * With no cancelRun, the dialog can be cancelled and "no" just closes it. Otherwise "no" and a
	 * cancel both run cancelRun, so the caller sees a refusal either way.
	 */
	public static void showResizeDialog(Context context,
			DialogInterface.OnClickListener listener, final Runnable cancelRun) {
		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(context)
				.setIcon(R.drawable.ic_sms_error).setTitle(
						R.string.image_too_large).setMessage(
						R.string.ask_for_automatically_resize).setPositiveButton(
						R.string.resize, listener);

		if (cancelRun == null) {
			dialogBuilder.setCancelable(true).setNegativeButton(R.string.no,
					null);
		} else {
			dialogBuilder.setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							cancelRun.run();
						}
					}).setOnCancelListener(
					new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							cancelRun.run();
						}
					});
		}

		dialogBuilder.show();
	}

	public static void showDiscardDialog(Context context,
			DialogInterface.OnClickListener listener) {

		new AlertDialogBuilder(context).setIcon(
				android.R.drawable.ic_dialog_alert).setTitle(
				R.string.discard_message).setMessage(
				R.string.discard_message_reason).setPositiveButton(
				R.string.yes, listener).setNegativeButton(R.string.no, null)
				.show();
	}

	/**
	 * Filled on first use and never cleared, so a changed SIM number is not picked up while the
	 * process lives.
	 */
	private static String cachedLine1Number;

	/**
	 * A null result from the telephony service is not cached, so the service is asked again on
	 * each call until it returns a number.
	 */
	public static String getLine1Number2(Context context) {
		if (cachedLine1Number == null) {
			TelephonyManager telephonyManager = (TelephonyManager) (context
					.getSystemService(Context.TELEPHONY_SERVICE));
			cachedLine1Number = telephonyManager.getLine1Number();
		}
		return cachedLine1Number;
	}

	public static boolean isNumberBlocked(String uriStr, Context context) {
		return false;
	}

	/**
	 * Finds unread retrieved messages that asked for a read report and asks the user once whether
	 * to send reports for all of them. runAfter runs after the user answers or cancels, or at once
	 * if nothing matches. It is skipped only when the query returns no cursor.
	 */
	public static void confirmReadReports(final Context context,
			final long threadId, final int deliveryStatus,
			final Runnable runAfter) {

		// In this selection, m_type 132 is a retrieved message and rr 128 means a read report was
		// requested.
		String selection = "m_type = 132 AND read = 0 AND rr = 128";

		// A threadId of -1 widens the search to every thread.
		if (threadId != -1) {
			selection += " AND thread_id = " + threadId;
		}

		Cursor c = SqliteWrapper.query(context, context.getContentResolver(),
				Telephony.Mms.Inbox.CONTENT_URI, new String[] {
						"_id", "m_id" }, selection, null, null);
		if (c != null) {
			final Map<String, String> map = new HashMap<String, String>();

			try {

				if (c.getCount() == 0) {
					if (runAfter != null) {
						runAfter.run();
					}
					return;
				}

				while (c.moveToNext()) {
					Uri uri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, c.getLong(0));
					String primary = ContactNames.getAddressFromUri(context, uri);

					// Keyed by the message id column, so rows that share an id collapse to one
					// report. The value is the sender address taken from the message URI.
					map.put(c.getString(1), primary);
				}
			} finally {
				c.close();
			}

			// The map is filled and the cursor closed before the dialog appears, so the listeners
			// only read the collected map.
			showReadReportDialog(context, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					for (Map.Entry<String, String> mapItem : map.entrySet()) {
						MmsSendTask
								.sendReadReport(context, mapItem.getValue(),
										mapItem.getKey(), deliveryStatus);
					}

					if (runAfter != null) {
						runAfter.run();
					}
				}
			}, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (runAfter != null) {
						runAfter.run();
					}
				}
			}, new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					if (runAfter != null) {
						runAfter.run();
					}
				}
			});
		}
	}

	private static void showReadReportDialog(Context context,
			DialogInterface.OnClickListener yesListener,
			DialogInterface.OnClickListener noListener,
			DialogInterface.OnCancelListener onCancelListener) {

		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(context);
		dialogBuilder.setCancelable(true);

		dialogBuilder.setTitle(R.string.confirm);
		dialogBuilder.setMessage(R.string.message_send_read_report);
		dialogBuilder.setPositiveButton(R.string.yes, yesListener);
		dialogBuilder.setNegativeButton(R.string.no, noListener);
		dialogBuilder.setOnCancelListener(onCancelListener);
		dialogBuilder.show();
	}

	/**
	 * Empty or null text gives "". Text is returned as stored when its charset column is 0 or when
	 * the current encoding mode is enabled; otherwise it is decoded with the stored charset.
	 */
	public static String getDecodedString(Cursor cursor, int iIdx, int iCharsetIdx) {
		String retVal = cursor.getString(iIdx);
		int charset = cursor.getInt(iCharsetIdx);
		if (TextUtils.isEmpty(retVal)) {
			retVal="";
		}else if (charset == 0
				|| SenderUtils.isEncodingEnabled(SenderUtils
						.getEncodingMode())) {
			return retVal;

		} else {
			retVal = SmsMmsHelper.newEncodedString(charset, retVal)
					.getString();
		}
		return retVal;
	}

	/**
	 * A null value gives "" instead of null, which lets the detail builders test the result with
	 * isEmpty.
	 */
	public static String getEncodedString(Context context,
			EncodedStringValue val) {
		String ret = "";
		if (val != null)
			ret = val.getString();
		return ret;
	}

	/**
	 * Keeps the span order and any duplicates; an empty array gives an empty list.
	 */
	public static ArrayList<String> getUrls(URLSpan[] urlsp) {
		final int size = urlsp.length;

		ArrayList<String> retValue = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			URLSpan urlSpan = urlsp[i];
			retValue.add(urlSpan.getURL());
		}

		return retValue;
	}

	// Crops the selected image to the conversation list background image
	public static void cropConversationBackground(Context context, Uri photoUri,
			int requestCode, boolean isCaptured, boolean isPortrait) {
		if (context instanceof Activity) {
			String backgroundPath;
			String backgroundFileName;
			// Portrait and landscape use separate target paths and internal file names, so each
			// orientation keeps its own background.
			if(isPortrait){
			  backgroundPath=SenderConfig.backgroundConvListPath;
			  backgroundFileName="hc_convlist_background.png";
			}else{
			  backgroundPath=	SenderConfig.backgroundConvListLandPath;
			  backgroundFileName="hc_convlist_background_land.png";
			}

			File tmpFile = new File(backgroundPath);
			if (!isCaptured) {
				// For a picked image whose target is missing, an empty private file is created
				// under the internal file name first. Any error doing so is ignored.
				if (!tmpFile.exists()) {
					FileOutputStream fileStream = null;
					try {
						fileStream = context.openFileOutput(backgroundFileName,
								Context.MODE_PRIVATE);
						fileStream.flush();
						fileStream.close();
					} catch (FileNotFoundException e) {

					} catch (IOException e) {
					} finally {
					}
				}
			}

			// A captured photo is cropped with mode 1 and no output path. A picked image uses mode
			// 2 and writes to the orientation's background path.
			if (isCaptured) {
				CropImage.startCrop(context, requestCode, photoUri, SenderUtils
						.getBackgroundWidth(isPortrait), SenderUtils
						.getBackgroundHeight(isPortrait), 1,
						null);
			} else {
				CropImage.startCrop(context, requestCode, photoUri, SenderUtils
						.getBackgroundWidth(isPortrait), SenderUtils
						.getBackgroundHeight(isPortrait), 2, backgroundPath);
			}

		}
	}

	// Crops the selected image to the conversation background image
	public static void cropBackground(Context context, Uri photoUri,
			int requestCode, boolean isCaptured, boolean isPortrait) {
		// Same flow as cropConversationBackground, but with the conversation background paths and
		// file names.
		if (context instanceof Activity) {
			String backgroundPath;
			String backgroundFileName;
			if(isPortrait){
			  backgroundPath=SenderConfig.backgroundPath;
			  backgroundFileName="hc_background.png";
			}else{
			  backgroundPath=	SenderConfig.backgroundLandPath;
			  backgroundFileName="hc_background_land.png";
			}

			File tmpFile = new File(backgroundPath);
			if (!isCaptured) {
				if (!tmpFile.exists()) {
					FileOutputStream fileStream = null;
					try {
						fileStream = context.openFileOutput(backgroundFileName,
								Context.MODE_PRIVATE);
						fileStream.flush();
						fileStream.close();
					} catch (FileNotFoundException e) {
					} catch (IOException e) {
					} finally {
					}
				}
			}

			if (isCaptured) {
				CropImage.startCrop(context, requestCode, photoUri, SenderUtils
						.getBackgroundWidth(isPortrait), SenderUtils
						.getBackgroundHeight(isPortrait), 1,
						null);
			} else {
				CropImage.startCrop(context, requestCode, photoUri, SenderUtils
						.getBackgroundWidth(isPortrait), SenderUtils
						.getBackgroundHeight(isPortrait), 2, backgroundPath);
			}

		}
	}

	// Crops the selected image to the background image of the given theme
	public static void cropThemeBackground(Context context, Uri photoUri,
			int requestCode, String themeName, boolean isCaptured, boolean isPortrait) {
		if (context instanceof Activity) {
			String backgroundThemePath;
			String backgroundThemeFileName;

			// The theme name is normalised first, so the path prefix and the internal file name
			// both use the same form.
			themeName=SenderUtils.normalizeThemeName(themeName);
			if(isPortrait){
				backgroundThemePath=SenderConfig.themeBackgroundPrefix+"_"+themeName+".png";
				backgroundThemeFileName="hc_background_"+themeName+".png";
				  }else{
				   backgroundThemePath=	SenderConfig.themeBackgroundLandPrefix+"_"+themeName+".png";
				  backgroundThemeFileName="hc_background_land_"+themeName+".png";
				  }

			File tmpFile = new File(backgroundThemePath);
			if (!isCaptured) {
				if (!tmpFile.exists()) {
					FileOutputStream fileStream = null;
					try {
						fileStream = context.openFileOutput(backgroundThemeFileName,
								Context.MODE_PRIVATE);
						fileStream.flush();
						fileStream.close();
					} catch (FileNotFoundException e) {
					} catch (IOException e) {
					} finally {
					}
				}
			}

			if (isCaptured) {
				CropImage.startCrop(context, requestCode, photoUri, SenderUtils
						.getBackgroundWidth(isPortrait), SenderUtils
						.getBackgroundHeight(isPortrait), 1,
						null);
			} else {
				CropImage.startCrop(context, requestCode, photoUri, SenderUtils
						.getBackgroundWidth(isPortrait), SenderUtils
						.getBackgroundHeight(isPortrait), 2,
						backgroundThemePath);
			}

		}
	}

	/**
	 * The placeholder is replaced with String.replace, not a formatter, so every literal %s in the
	 * text receives the address list.
	 */
	public static void showBlacklistDialog(Context context,
			DialogInterface.OnClickListener yesListener,
			final String addressList) {
		new AlertDialogBuilder(context).setIcon(
				android.R.drawable.ic_dialog_alert).setTitle(R.string.confirm)
				.setMessage(
						context.getString(R.string.dialog_blacklist_content)
								.replace("%s", addressList)).setPositiveButton(
						R.string.yes, yesListener).setNegativeButton(R.string.no,
						null).show();
	}

	/**
	 * Returns the thread's message_count, or -1 when the thread is not found or the query gives no
	 * cursor.
	 */
	public static int getMessageCount(Context context, long threadId) {
		int retVal = -1;
		String[] projection = new String[] { "message_count" };

		Uri.Builder builder = Telephony.Threads.CONTENT_URI.buildUpon();
		builder.appendQueryParameter("simple", "true");

		String where = "_id=" + threadId;

		Cursor c = SqliteWrapper.query(context, context.getContentResolver(),
				builder.build(), projection, where, null, null);
		if (c != null) {
			try {
				if (c.getCount() == 1 && c.moveToFirst()) {
					retVal = c.getInt(0);
				}
			} finally {
				if (c != null)
					c.close();
			}
		}

		return retVal;
	}

	public static void openOnlineGallery(Context context, int requestCode) {
		if (context instanceof Activity) {
			Intent intent = new Intent();
			intent.setClass(context, HcGalleryOnlineActivity.class);
			((Activity) context).startActivityForResult(intent, requestCode);
		}
	}

	public static void openMyGallery(Context context, int requestCode) {

		if (context instanceof Activity) {
			Intent intent = new Intent();
			intent.setClass(context, MyGalleryMainActivity.class);
			((Activity) context).startActivityForResult(intent, requestCode);
		}

	}

	/**
	 * A simple slideshow opens its single media item directly. Any other slideshow has its current
	 * model written into the PDU and is then shown in SlideshowActivity.
	 */
	public static void openSlideshow(Context context, Uri uri,
			SlideshowModel slideshow, PduPersister persister) {
		boolean viewSimple = (slideshow != null) && slideshow.isSimple();
		if (viewSimple) {
			ComposeLauncher.viewSimpleSlideshow2(context, slideshow);
		} else {
			// Copy the current state of the slideshow model into the Pdu so
			// SlideshowActivity will be able to see the current slideshow
			// contents before the message is persisted.
			if (slideshow != null && persister != null) {
				ComposeMessageActivity
						.updateMmsHeaders(uri, persister, slideshow, new SendReq());
			}

			// Launch the slideshow viewer
			Intent intent = new Intent(context, SlideshowActivity.class);
			intent.setData(uri);

			context.startActivity(intent);
		}
	}

	/**
	 * Throws IllegalArgumentException for a non-simple slideshow, so callers check isSimple first,
	 * as the open methods do.
	 */
	public static void viewSimpleSlideshow2(Context context,
			SlideshowModel slideshow) {
		if (!slideshow.isSimple()) {
			throw new IllegalArgumentException(
					"viewSimpleSlideshow() called on a non-simple slideshow");
		}

		MediaModel mediaContent = null;
		Slide slide = slideshow.getSlide(0);
		// Audio is chosen over an image when the first slide has both.
		if (slide.hasAudio()) {
			mediaContent = slide.getAudio();
		} else if (slide.hasImage()) {
			mediaContent = slide.getImage();
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Read and write grants let the viewer app open the part URI even though the URI belongs
		// to this app's content.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.setDataAndType(mediaContent.getUri(), mediaContent
				.getContentType());
		// On tablets the viewer is asked to stay open after playback finishes.
		if (SenderUtils.isTablet()) {
			intent.putExtra("android.intent.extra.finishOnCompletion", false);
		}
		context.startActivity(intent);
	}

	// Crops the selected image to the account picture
	public static void cropAccountPicture(Context context, Uri photoUri,
			int requestCode, boolean isCaptured) {
		// Unlike the background crops, the empty placeholder file is created whenever the path is
		// missing, whether or not the image was captured.
		if (context instanceof Activity) {
			String backgroundPath;
			String backgroundFileName;
			  backgroundPath=SenderConfig.accountPicturePath;
			  backgroundFileName="hc_account_picture.png";

			File tmpFile = new File(backgroundPath);

			if (!tmpFile.exists()) {
				FileOutputStream fileStream = null;
				try {
					fileStream = context.openFileOutput(backgroundFileName,
							Context.MODE_PRIVATE);
					fileStream.flush();
					fileStream.close();
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				} finally {
				}
			}

			// The crop is a square of 100 density-scaled pixels, e.g. 200 by 200 at density 2.0.
			if (isCaptured) {
				CropImage.startCrop(context, requestCode, photoUri,

				(int) (100 * SenderUtils.getDensity()),
						(int) (100 * SenderUtils.getDensity()),
						1, null);
			} else {
				CropImage.startCrop(context, requestCode, photoUri,

				(int) (100 * SenderUtils.getDensity()),
						(int) (100 * SenderUtils.getDensity()),
						2, backgroundPath);
			}

		}
	}

	public static boolean isSmsAddress(String address) {
		return false;
	}

	/** The number of slides of an MMS: the pages of its SMIL, or 1 for parts without one. */
	public static int getPageCount(Context context, long messageId) {
		// Each SMIL part adds one page per "<par" followed by whitespace or ">". For example, a
		// SMIL with three par elements gives 3. Other parts are only counted, so a message with
		// parts but no par elements gives 1, and one with no parts gives 0.
		int pages = 0;
		int parts = 0;
		Cursor cursor = SqliteWrapper.query(context, context.getContentResolver(),
				Uri.parse("content://mms/" + messageId + "/part"), new String[] { "ct", "text" },
				null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String smil = cursor.getString(1);
					if ("application/smil".equals(cursor.getString(0)) && smil != null) {
						// The trailing [\s>] stops longer tag names that begin with "par" from
						// being counted.
						java.util.regex.Matcher par = java.util.regex.Pattern.compile("<par[\\s>]")
								.matcher(smil);
						while (par.find()) {
							pages++;
						}
					} else {
						parts++;
					}
				}
			} finally {
				cursor.close();
			}
		}
		return pages > 0 ? pages : (parts > 0 ? 1 : 0);
	}

	/**
	 * Returns the err_type of the pending-message row for this MMS. It falls back to 1 when there
	 * is no cursor, no row, or any exception while reading.
	 */
	public static int getMmsErrorType(Context context, long messageId) {
		Uri.Builder builder = Telephony.MmsSms.PendingMessages.CONTENT_URI.buildUpon();
		builder.appendQueryParameter("protocol", "mms");
		builder.appendQueryParameter("message", Long.toString(messageId));
		Cursor cursor = SqliteWrapper.query(context, context
				.getContentResolver(), builder.build(), new String[] { "_id",
				"msg_id", "err_type" }, null, null, null);
		if (cursor != null) {
			try {

				if (!cursor.moveToFirst()) {
					com.velrodex.common.AppLogger.logError("",
							"get errortype returned no rows!");
					return 1;
				}

				return cursor.getInt(cursor.getColumnIndexOrThrow("err_type"));
			} catch (Exception ex) {
				ex.printStackTrace();

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return 1;
	}

	/**
	 * Same as openSlideshow, but headers are updated through the privacy conversation with the
	 * given PduLoader.
	 */
	public static void openPrivacySlideshow(Context context, Uri uri,
			SlideshowModel slideshow, PduLoader persister) {
		boolean viewSimple = (slideshow != null) && slideshow.isSimple();
		if (viewSimple) {
			ComposeLauncher.viewSimpleSlideshow2(context, slideshow);
		} else {
			// Copy the current state of the slideshow model into the Pdu so
			// SlideshowActivity will be able to see the current slideshow
			// contents before the message is persisted.
			if (slideshow != null && persister != null) {
				PrivacyConversation.updateMmsHeaders(uri, persister, slideshow,
						new SendReq());
			}

			// Launch the slideshow viewer
			Intent intent = new Intent(context, SlideshowActivity.class);
			intent.setData(uri);

			context.startActivity(intent);
		}
	}

	public static void openScheduledSlideshow(Context context, Uri uri,
			SlideshowModel slideshow, PduLoader persister) {
		boolean viewSimple = (slideshow != null) && slideshow.isSimple();
		if (viewSimple) {
			ComposeLauncher.viewSimpleSlideshow2(context, slideshow);
		} else {
			// Copy the current state of the slideshow model into the Pdu so
			// SlideshowActivity will be able to see the current slideshow
			// contents before the message is persisted.
			if (slideshow != null && persister != null) {
				// The passed loader is only checked for null; the headers are written through a
				// fresh PduPersister from the context.
				ComposeMessageActivity.updateMmsHeaders(uri,
						PduPersister.getPduPersister(context), slideshow, new SendReq());
			}

			// Launch the slideshow viewer
			Intent intent = new Intent(context, SlideshowActivity.class);
			intent.setData(uri);

			context.startActivity(intent);
		}
	}

	/**
	 * In compose mode, the address string goes into the sms_body extra and the screen closes after
	 * sending. Otherwise a SENDTO intent carries the address in an sms: URI.
	 */
	public static Intent createComposeIntent(Context context,
			boolean composeMode, String address) {

		Intent retvalue = new Intent(context, ComposeMessageActivity.class);
		if (composeMode) {
			retvalue.putExtra("compose_mode", true);
			retvalue.putExtra("exit_on_sent", true);
			retvalue.putExtra("sms_body", address);
		} else {
			retvalue.setAction(Intent.ACTION_SENDTO);
			retvalue.setData(Uri.parse("sms:" + address));

		}

		return retvalue;
	}

	  // Reads the rotation of an image file through reflection, -1 if unknown
	  public static int getExifRotation(String path) {
		    // Needs the path to start with a fixed prefix and the device to support one of the two
		    // rotation modes. The prefix is stripped before the remaining path is handed to the
		    // reflected class.
		    if (path.startsWith(hcautz.getInstance().transformText("0E8411F3F86A6599")) &&
		        (SenderUtils.supportsExifRotation() || SenderUtils.supportsExifRotationLegacy())) {
		      try {
		        Class<?> clazz = Class.forName(hcautz.getInstance().transformText("C1124987ABE99E9B057E046433C133B2A335E3DCCC6EC7EA7B94D9ECE3FCE74F"));
		        Object instance = clazz.getDeclaredConstructor(String.class)
		            .newInstance(path.substring(hcautz.getInstance().transformText("0E8411F3F86A6599").length()));
		        Method getAttributeInt = clazz.getMethod(hcautz.getInstance().transformText("77409C1B4631BC0057E1BC6D46EE88D1"), String.class, int.class);

		        int orientation = Integer.valueOf(String.valueOf(getAttributeInt.invoke(instance, hcautz.getInstance().transformText("CB8A0EB1E83371D51ED4808FF8768257"), -1)));

		        // Orientation codes 6, 3 and 8 map to 90, 180 and 270 degrees. Every other code,
		        // including the -1 default for a missing tag, gives -1.
		        if (orientation == 6) {
		          return 90;
		        } else if (orientation == 3) {
		          return 180;
		        } else if (orientation == 8) {
		          return 270;
		        } else {
		          return -1;
		        }
		      } catch (Exception any) {
		        // Do nothing
		      }
		    }
		    return -1; // not available
		  }

		// Reads the orientation column of an image, -1 on failure
		public static int getImageOrientation(Context ctx, Uri uri) {
			// Returns 0 when there is no row or no orientation column. Any exception, including a
			// null cursor, gives -1.
			int ret=0;
			final String[] cols = new String[] { "orientation" };
			Cursor cur = null;
			try {
				cur = ctx.getContentResolver().query(uri, null, null, null, null);
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					int idx = cur.getColumnIndex(cols[0]);
					if (idx >= 0) {
						ret = cur.getInt(idx);
					}
				}
			} catch (Exception ignore) {
				 ret=-1;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
			return  ret ;
		}

		/**
		 * Loaded once from resources and then shared by all later calls, whatever Context they
		 * pass.
		 */
		private static String[] emptySubjectStrings;

		/**
		 * Null or empty subjects are returned unchanged. A subject that matches any entry of the
		 * array, ignoring case, becomes null, so it is treated as having no subject.
		 */
		public static String filterEmptySubject(Context context, String subject) {
			if (TextUtils.isEmpty(subject)) {
				return subject;
			}

			if (emptySubjectStrings == null) {
				emptySubjectStrings = context.getResources().getStringArray(
						R.array.empty_subject_strings);
			}

			for (int i=0; i<emptySubjectStrings.length; i++) {
				if (subject.equalsIgnoreCase(emptySubjectStrings[i])) {
					return null;
				}
			}

			return subject;
		}

		/**
		 * Email addresses are returned unchanged. Anything else is reduced to dial characters, or
		 * null if it holds a character that is neither a digit nor a separator.
		 */
		public static String normalizeAddress(String value) {
			if (!Telephony.Mms.isEmailAddress(value)) {
				value = stripNonDialChars(value);
				if (value == null)
					return null;
			}
			return value;
		}

		// Keeps digits and a leading '+', returns null on any non-separator character
		private static String stripNonDialChars(String value) {
			StringBuilder builder = new StringBuilder();
			final int N = value.length();
			for (int i = 0; i < N; i++) {
				char cur = value.charAt(i);
				// A '+' is kept only while nothing has been appended; a later '+' counts as a
				// separator and is dropped. So "+12 (34) 5-6" gives "+123456", "1+2" gives "12",
				// and "12a" gives null.
				if ((cur == '+') && (builder.length() == 0)) {
					builder.append(cur);
				} else if (Character.isDigit(cur)) {
					builder.append(cur);
				} else if (addressSeparatorSet.get(cur) == null) {
					return null;
				}
			}
			return builder.toString();
		}

		// Formats the time left until the given timestamp as days, hours and minutes
		public static String formatTimeRemaining(Context context,
				long timestamp){
			String time_remaining_text = "";

			// Whole seconds left; a timestamp in the past gives a negative value, and every unit
			// below then stays at or under zero.
			long timeRemaining = (timestamp - System.currentTimeMillis()) / 1000;

			// A day is 86,400 s, so 90,061 s gives 1 day, then 3661 s left gives 1 hour, then 61 s
			// gives 1 minute. The result is "1 day 1 hour 1 minute " with a trailing space.
			int days = (int) (timeRemaining / (60 * 60 * 24));
			int hours = (int) ((timeRemaining % (60 * 60 * 24)) / (60 * 60));
			int minutes = (int) ((timeRemaining % (60 * 60)) / 60);

            if(days > 0) {
            	if(days > 1){
            		time_remaining_text = time_remaining_text + days +" "+ context.getString(R.string.velrodex_str_days) +" ";
            	}else {
            		time_remaining_text = time_remaining_text + days +" "+ context.getString(R.string.velrodex_str_day)+" ";
				}
			}
            if(hours > 0) {
            	if(hours>1) {
            		time_remaining_text = time_remaining_text + hours +" "+ context.getString(R.string.velrodex_str_hours) +" ";
            	}else {
            		time_remaining_text = time_remaining_text + hours +" "+ context.getString(R.string.velrodex_str_hour)+" ";
            	}
			}

            if(minutes > 0) {
            	if(minutes>1) {
            		time_remaining_text = time_remaining_text + minutes +" "+ context.getString(R.string.velrodex_str_minutes) +" ";
            	}else {
            		time_remaining_text = time_remaining_text + minutes +" "+ context.getString(R.string.velrodex_str_minute)+" ";
            	}
			} else {
				// When neither days nor hours were written and minutes are zero or negative, "1
				// minute" is shown. This covers both under a minute left and a time already
				// passed. A value such as 3600 s gives "1 hour " with no minute part.
				if(StringUtils2.isEmpty(time_remaining_text))
					time_remaining_text = time_remaining_text + 1 +" "+ context.getString(R.string.velrodex_str_minute)+" ";
			}

            return time_remaining_text;

		}
}
