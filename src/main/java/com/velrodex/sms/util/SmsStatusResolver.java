package com.velrodex.sms.util;

import android.content.Context;
import android.provider.Telephony;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.MessageStatus;

/**
 * Helper class used to evaluate the various status of the SMS Message based on
 * system values ans the various Sender configuration
 * 
 * 
 */
public class SmsStatusResolver {

	private static SmsStatusResolver instance = null;
	/**
	 * Fallbacks used when the system constants cannot be read: 64, -1, 128 and 0.
	 */
	private long pendingValue = 64;
	private long noneValue = -1;
	private long failedValue = 128;
	private long receivedValue =0;

	private SmsStatusResolver() {

		try {

			Telephony.TextBasedSmsColumns.class.getField(hcautz.getInstance().a1(
					"4C89029E1043CCC945C1E0B90E0D8DBC"));

			// Each field is read in turn: pending, none, failed, received. If one lookup fails,
			// the values read before it are kept and the rest stay at their defaults.
			pendingValue = Long.parseLong(Telephony.TextBasedSmsColumns.class.getField(
					hcautz.getInstance().a1(
							"4C89029E1043CCC945C1E0B90E0D8DBC")).get(null)
					.toString());
			noneValue = Long.parseLong(Telephony.TextBasedSmsColumns.class.getField(
							hcautz.getInstance().a1(
									"E3719C616B0A5FC9AFA2742FB14F68B7")).get(null)
					.toString());	
			failedValue = Long.parseLong(Telephony.TextBasedSmsColumns.class.getField(
							hcautz.getInstance().a1(
									"89C723832A2F608D74F541E1DF8B800A")).get(null)
					.toString());
			receivedValue = Long.parseLong(Telephony.TextBasedSmsColumns.class.getField(
							hcautz.getInstance().a1(
									"51169C125DF776D77C8FF518BD9EFBD4")).get(null)
					.toString());

		} catch (Exception ex) {
			// keep the default values when the system fields are unavailable
		}

	}

	public static SmsStatusResolver getInstance() {

		if (SmsStatusResolver.instance == null) {

			SmsStatusResolver.instance = new SmsStatusResolver();
		}

		return SmsStatusResolver.instance;

	}

	public long getPendingValue() {

		return this.pendingValue;
	}

	public long getNoneValue() {

		return this.noneValue;
	}

	public long getFailedValue() {

		return this.failedValue;
	}

	/**
	 * Method to map to Velrodex compatible status based on system values
	 * 
	 * @param systemStatus
	 *            Status value that is used by system
	 */
	public long mapStatus(long systemStatus) {

		if (systemStatus != this.pendingValue && systemStatus != this.noneValue
				&& systemStatus != this.failedValue && systemStatus != this.receivedValue) {
			// use new implementation to get the status mapping
			MessageStatus status = SmsStatusResolver.getStatus(systemStatus, 1);
			// Values are classified by getStatus in mode 1 and then turned back into this
			// resolver's constants.
			return status == MessageStatus.FAILED ? failedValue : (status == MessageStatus.PENDING ? pendingValue :(status == MessageStatus.RECEIVED ? receivedValue : noneValue));
		}

		return systemStatus;
	}

	/**
	 * static method used by other classes to evaluate the status
	 * 
	 * @param recordStatus
	 *            status value stored with the message
	 * @param smsSDK
	 *            value passed to SenderUtils to select how the status is read
	 * @return MessageStatus
	 */
	public static MessageStatus getStatus(long recordStatus, int smsSDK) {

		int docomoFlag = SenderUtils.getStatusMode(smsSDK);
		MessageStatus status;
		// Threshold mode. With the default values, -1 is NONE, 128 or more is FAILED, 64 to 127 is
		// PENDING, and everything else is RECEIVED. The failed check must come before pending
		// because the failed value is the larger one.
		if (docomoFlag <= 0) {
			status = recordStatus == SmsStatusResolver.getInstance()
					.getNoneValue() ? MessageStatus.NONE
					: (recordStatus >= SmsStatusResolver.getInstance()
							.getFailedValue() ? MessageStatus.FAILED
							: (recordStatus >= SmsStatusResolver.getInstance()
									.getPendingValue() ? MessageStatus.PENDING
									: MessageStatus.RECEIVED));
		} else if (docomoFlag == 1) {
			// Packed mode. Here -1 is NONE. Otherwise bits 24-25 must be zero and bits 16-23
			// decide: 2 is RECEIVED, 0 is PENDING, any other value is FAILED. For example,
			// 0x00020000 is RECEIVED and 0x01000000 is FAILED.
			if (recordStatus == -1) {
				status = MessageStatus.NONE;
			} else {
				status = MessageStatus.FAILED;

				// The shift binds tighter than &, so this reads (recordStatus >> 24) & 3.
				if ((recordStatus >> 24 & 3) == 0) {

					long statusCode = recordStatus >> 16 & 255l;
					if (statusCode == 2) {
						status = MessageStatus.RECEIVED;
					} else if (statusCode == 0) {
						status = MessageStatus.PENDING;
					}

				}

			}
		} else {
			// Any other mode value always reports NONE.
			status = MessageStatus.NONE;
		}
		return status;

	}

	/**
	 * Method to return the text for respective MessageStatus
	 * 
	 * @param status
	 * @return status text String
	 */
	public static String getStatusText(MessageStatus status, Context origContext) {

		// Any status other than FAILED, PENDING or RECEIVED, null included, gets the "none" text.
		return status == MessageStatus.FAILED ? origContext
				.getString(R.string.status_failed)
				: (status == MessageStatus.PENDING ? origContext
						.getString(R.string.status_pending)
						: (status == MessageStatus.RECEIVED ? origContext
								.getString(R.string.status_received)
								: origContext.getString(R.string.status_none)));
	}
}
