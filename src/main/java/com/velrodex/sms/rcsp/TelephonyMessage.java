package com.velrodex.sms.rcsp;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.telephony.DsdsSupport;
import com.velrodex.sms.telephony.MultiSimSupport;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Message read from the telephony provider, either an SMS (type 0) or an MMS (type 1). Its MMS
 * parts are queried lazily by loadItems, at most once per instance.
 */
public class TelephonyMessage extends MmsMessage {
	/**
	 * Set once loadItems has run, so later calls neither requery nor recopy parts.
	 */
	private boolean loaded = false;

	public TelephonyMessage() {

	}

	/**
	 * An empty value or a null type returns at once and leaves every field at its default, as does
	 * any type other than 0 or 1. A value that parses as a long is taken as a row id; anything
	 * else is parsed as a full URI.
	 */
	public TelephonyMessage(Context con, String value, Integer type) {
		if (StringUtils2.isEmpty(value)) {
			return;
		}
		if (type == null) {
			return;
		}
		Cursor cr = null;
		switch (type) {
		case 0:
			Uri smsUri = Uri.parse(value);
			// For example, "42" becomes the SMS content URI with id 42 appended, while a value
			// that is already a URI is used as given.
			if (isLongId(value))
				smsUri = ContentUris.withAppendedId(
						Telephony.Sms.CONTENT_URI, Long.valueOf(value));
			try {
				cr = con.getContentResolver().query(smsUri, null, null, null,
						null);
				// Only the first row of the result is used; an empty cursor leaves the object
				// unfilled.
				if (cr != null && cr.moveToNext()) {
					ContentValues cv = TelephonyMessage.buildSmsValues(con, cr);
					// buildSmsValues returns null when any column read fails, so nothing is set in
					// that case.
					if (cv != null) {
						// This constructor stores 0 here for SMS rows and 1 in the MMS branch, so
						// the two sources stay distinguishable.
						this.setDateReceived(0);
						this.setId(cv.getAsInteger(hcautz.getInstance()
								.transformText("990AA75244586969")));
						this.setDateSent(cv.getAsInteger(hcautz
								.getInstance().transformText(
										"B8B5771273D2CAB5AB5060D970762BE2")));
						this.setText(cv.getAsString(hcautz.getInstance()
								.transformText("1697DE4D82FEE071")));
						this.setThreadId(cv.getAsLong(hcautz
								.getInstance()
								.transformText("71AB2405B5188394")));
						this.setLocked(cv.getAsInteger(hcautz
								.getInstance()
								.transformText("51B093139722FA99")));
						this.setSeen(cv.getAsInteger(hcautz.getInstance()
								.transformText("AE5F06F75705008C")));
						this.setData(cv.getAsString(hcautz.getInstance()
								.transformText("58A555A50694090C")));
						this.setSubject(cv.getAsString(hcautz
								.getInstance()
								.transformText("3D02E046433747DF")));
						this.setMessageClass(cv.getAsInteger(hcautz
								.getInstance().transformText(
										"AC19067BA562B3A6AE5F05F7573F008C")));
						// The extra value is only applied when present, so a missing key never
						// overwrites the current value with null.
						if (cv.getAsString(hcautz.getInstance()
								.transformText("3779B38B370D35BD")) != null)
							this.setExtra(cv.getAsString(hcautz
									.getInstance().transformText(
											"3779B38B370D35BD")));
					}
				}
			} finally {
				// The cursor is closed even when building the values or a setter throws.
				if (cr != null)
					cr.close();
			}
			break;
		case 1:
			Uri mmsUri = Uri.parse(value);
			if (isLongId(value))
				mmsUri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI,
						Long.valueOf(value));
			try {
				cr = con.getContentResolver().query(mmsUri, null, null, null,
						null);
				if (cr != null && cr.moveToNext()) {
					// Unlike buildSmsValues, buildMmsValues does not catch its own failures, so a
					// missing column or bad thread id propagates out of this constructor after the
					// cursor is closed.
					ContentValues cv = TelephonyMessage.buildMmsValues(con, cr);
					if (cv != null) {
						this.setDateReceived(1);
						this.setId(cv.getAsInteger(hcautz.getInstance()
								.transformText("33D5F461F305389A")));
						this.setDateSent(cv.getAsInteger(hcautz
								.getInstance().transformText(
										"B8B5771273D2CAB5AB5060D970762BE2")));
						this.setText(cv.getAsString(hcautz.getInstance()
								.transformText(
										"A12BBC221B1A3201E93AEBD7468ECB28")));
						// The MMS value is scaled by 1000, while the SMS branch stores it
						// unscaled; for example, 1700000000 becomes 1700000000000.
						this.setThreadId(1000 * cv.getAsLong(hcautz
								.getInstance()
								.transformText("71AB2405B5188394")));
						this.setLocked(cv.getAsInteger(hcautz
								.getInstance()
								.transformText("51B093139722FA99")));
						// A value of 128 here sets seen to 2; every other value sets it to 1.
						int msgb = cv.getAsInteger(hcautz.getInstance()
								.transformText("C7973F876CC44CCB"));
						this.setFlags(msgb);
						if (msgb == 128)
							this.setSeen(2);
						else
							this.setSeen(1);
						this.setSubject(cv.getAsString(hcautz
								.getInstance()
								.transformText("C48F80B374A660C0")));
						// A null or non-numeric priority is ignored and the current priority is
						// kept.
						try {
							this.setPriority(Integer.valueOf(cv
									.getAsString(hcautz.getInstance()
											.transformText("2A9684DD0E9448E5"))));
						} catch (Exception e) {
						}

						this.setMessageClass(cv.getAsInteger(hcautz
								.getInstance().transformText(
										"AC19067BA562B3A6AE5F05F7573F008C")));
						if (cv.getAsString(hcautz.getInstance()
								.transformText("3779B38B370D35BD")) != null)
							this.setExtra(cv.getAsString(hcautz
									.getInstance().transformText(
											"3779B38B370D35BD")));
					}

				}
			} finally {
				if (cr != null)
					cr.close();
			}
			break;
		}

	}

	/**
	 * True only when the whole string parses as a long. "123" is true; a URI, an empty string or a
	 * number too large for a long is false and falls back to URI parsing.
	 */
	private boolean isLongId(String value) {
		boolean rslt = false;
		try {
			Long.valueOf(value);
			rslt = true;
		} catch (Exception e) {
		}
		return rslt;
	}

	/**
	 * Copies the current MMS row into ContentValues. Every column is read as a string and must
	 * exist, or getColumnIndexOrThrow throws. The keys written here must match the keys the
	 * constructor's MMS branch reads back.
	 */
	public static ContentValues buildMmsValues(Context mContext, Cursor cr) {
		String mid = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("990AA75244586969")));
		String threadId = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("B8B5771273D2CAB5AB5060D970762BE2")));
		// The thread id must be numeric, or Long.parseLong throws. The address is resolved from
		// the thread's recipients, not read from this row.
		String address = ComposeLauncher.getThreadRecipients(mContext,
				Long.parseLong(threadId));

		String date = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("71AB2405B5188394")));
		String date_sent = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("4CC1D25B4DB0C705")));
		String read = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("51B093139722FA99")));
		String seen = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("BDC79C26CE69AA04")));
		String subject = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("C48F80B374A660C0")));
		String priority = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("2A9684DD0E9448E5")));
		String tr_id = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("BD163EC08AEBB485")));
		String status = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("76EA1B22ECBAD602")));
		String text_only = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("EEEF378C26809E2B")));
		String content_class = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("1B0D0DB81EF67EC5")));
		String msgb = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("C7973F876CC44CCB")));
		String ct_cls = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("E9202CF096160FD0")));
		String ct_l = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("94CE6F838F027400")));
		String ct_t = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("F92A157EA258366C")));
		String delivery_report = cr.getString(cr
				.getColumnIndexOrThrow(hcautz.getInstance()
						.transformText("FB59FDEB39F64165")));
		String delivery_time = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("6ACB6141C57755EB")));
		String exp = cr.getString(cr.getColumnIndexOrThrow(hcautz.getInstance()
				.transformText("895B71FF4C110B77")));
		String m_cls = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("42E00C7E5E4FD7A9")));
		String m_size = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("5E0D1CDB274AA497")));
		String m_type = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("B52CBF79B66BBBD1")));
		String rpt_a = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("40C69C058B5EE12F")));
		String resp_st = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("40C6D9058B9CE12F32B82C5B075EC42C")));
		String retr_st = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("69D40186535235299D2528E10E84AC90")));
		String retr_txt = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("0E439840376435E9")));
		String retr_txt_cs = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("68F08242A211EDF7")));
		String read_status = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("768CD9EEF25017C1")));
		String ct_cls_2 = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("61EFC25C12C64767")));

		// The slot stays 0 when no multi-SIM scheme applies. The first matching scheme wins, so
		// the order of these checks matters.
		int slot = 0;
		String simId = null;
		// the SIM slot column and its mapping depend on the device's multi-SIM implementation
		if (SenderUtils.isSlotByPhoneId()) {
			int sub_id = cr.getInt(cr.getColumnIndexOrThrow(hcautz.getInstance()
					.transformText("8604BAAC3F7FFB60")));
			slot = SenderConfig.phoneIdToSlot(sub_id);
		} else if (SenderUtils.isSlotBySubId()) {
			int sub_id = cr.getInt(cr.getColumnIndexOrThrow(hcautz.getInstance()
					.transformText("07E970321A27AAE0")));
			slot = SenderConfig.subIdToSlot(sub_id);
		} else if (SenderUtils.isSlotByLegacySubId()) {
			int sub_id = cr.getInt(cr.getColumnIndexOrThrow(hcautz.getInstance()
					.transformText("07E970321A27AAE0")));
			slot = SenderConfig.legacySubIdToSlot(sub_id);
		} else if (DsdsSupport.getInstance(mContext).isDualSim()) {
			int sub_id = cr.getInt(cr.getColumnIndexOrThrow(hcautz.getInstance()
					.transformText("749DE2E85E1113B0")));
			slot = SenderConfig.simIdToSlot(sub_id);
			// The SIM id column may not exist; a failed read leaves simId null, and then it is not
			// written.
			try {
				simId = cr.getString(cr.getColumnIndexOrThrow(hcautz
						.getInstance().transformText("EED1BAA2E66C8E77")));
			} catch (Exception e) {
			}
		} else if (MultiSimSupport.getInstance(mContext).isDualSim()) {
			int sub_id = cr.getInt(cr.getColumnIndexOrThrow(hcautz.getInstance()
					.transformText("B0A49A4D217C1A2D")));
			slot = SenderConfig.simIdToSlot(sub_id);
			try {
				simId = cr.getString(cr.getColumnIndexOrThrow(hcautz
						.getInstance().transformText("EED1BAA2E66C8E77")));
			} catch (Exception e) {
			}
		}

		// The row id is read under one key above and written under another here; the constructor
		// reads it back under the written key.
		ContentValues cv = new ContentValues();
		cv.put(hcautz.getInstance().transformText("33D5F461F305389A"), mid);
		cv.put(hcautz.getInstance().transformText(
				"B8B5771273D2CAB5AB5060D970762BE2"), threadId);
		cv.put(hcautz.getInstance().transformText("71AB2405B5188394"), date);
		cv.put(hcautz.getInstance().transformText("4CC1D25B4DB0C705"),
				date_sent);
		cv.put(hcautz.getInstance().transformText("51B093139722FA99"), read);
		cv.put(hcautz.getInstance().transformText("BDC79C26CE69AA04"), seen);
		cv.put(hcautz.getInstance().transformText("C48F80B374A660C0"),
				subject);
		cv.put(hcautz.getInstance().transformText("2A9684DD0E9448E5"),
				priority);
		cv.put(hcautz.getInstance().transformText("BD163EC08AEBB485"), tr_id);
		cv.put(hcautz.getInstance().transformText("76EA1B22ECBAD602"),
				status);
		cv.put(hcautz.getInstance().transformText("EEEF378C26809E2B"),
				text_only);
		cv.put(hcautz.getInstance().transformText("1B0D0DB81EF67EC5"),
				content_class);
		cv.put(hcautz.getInstance().transformText("C7973F876CC44CCB"), msgb);
		cv.put(hcautz.getInstance().transformText("E9202CF096160FD0"), ct_cls);
		cv.put(hcautz.getInstance().transformText("94CE6F838F027400"), ct_l);
		cv.put(hcautz.getInstance().transformText("F92A157EA258366C"), ct_t);
		cv.put(hcautz.getInstance().transformText("FB59FDEB39F64165"),
				delivery_report);
		cv.put(hcautz.getInstance().transformText("6ACB6141C57755EB"),
				delivery_time);
		cv.put(hcautz.getInstance().transformText("895B71FF4C110B77"), exp);
		cv.put(hcautz.getInstance().transformText("42E00C7E5E4FD7A9"), m_cls);
		cv.put(hcautz.getInstance().transformText("5E0D1CDB274AA497"), m_size);
		cv.put(hcautz.getInstance().transformText("B52CBF79B66BBBD1"), m_type);
		cv.put(hcautz.getInstance().transformText("40C69C058B5EE12F"), rpt_a);
		cv.put(hcautz.getInstance().transformText(
				"40C6D9058B9CE12F32B82C5B075EC42C"), resp_st);
		cv.put(hcautz.getInstance().transformText(
				"69D40186535235299D2528E10E84AC90"), retr_st);
		cv.put(hcautz.getInstance().transformText("0E439840376435E9"),
				retr_txt);
		cv.put(hcautz.getInstance().transformText("68F08242A211EDF7"),
				retr_txt_cs);
		cv.put(hcautz.getInstance().transformText("768CD9EEF25017C1"),
				read_status);
		cv.put(hcautz.getInstance().transformText("61EFC25C12C64767"),
				ct_cls_2);
		cv.put(hcautz.getInstance().transformText(
				"A12BBC221B1A3201E93AEBD7468ECB28"), address);
		cv.put(hcautz.getInstance().transformText(
				"AC19067BA562B3A6AE5F05F7573F008C"), slot);

		if (simId != null)
			cv.put(hcautz.getInstance().transformText("3779B38B370D35BD"),
					simId);
		return cv;
	}

	/**
	 * Copies the current row of the cursor queried in loadItems. Every listed column must exist,
	 * or getColumnIndexOrThrow throws.
	 */
	public static ContentValues buildRecipientValues(Context mContext,
			Cursor cr) {
		int _ID = cr.getInt(cr.getColumnIndexOrThrow(hcautz.getInstance()
				.transformText("990AA75244586969")));
		int mid = cr.getInt(cr.getColumnIndexOrThrow(hcautz.getInstance()
				.transformText("33D5F461F305389A")));
		int height = cr.getInt(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("7D6BAF572288C174")));

		String ct = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("AB0ECE90BFE9FEB1")));
		String name = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("341111B9854CDA70")));
		int top = cr.getInt(cr.getColumnIndexOrThrow(hcautz.getInstance()
				.transformText("A850466BBA25FAB8")));
		String chset = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("840DE44CF6026413")));
		String transition = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("7BCBB0762EBC5AED")));
		String fileName = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("CC02B095EFEE1FB5")));
		String contentLocation = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("8001134D63A61DDC")));
		int seq = cr.getInt(cr.getColumnIndexOrThrow(hcautz.getInstance()
				.transformText("890E7050525A1731")));
		String cl = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("F473AB985F05102F")));
		String extension = cr.getString(cr.getColumnIndexOrThrow(hcautz
				.getInstance().transformText("FD6A632149FA9681")));

		String text = null;
		// The text column is read only where SenderUtils reports it exists; otherwise the key is
		// stored with a null value.
		if (SenderUtils.hasPartTextColumn())
			text = cr.getString(cr.getColumnIndexOrThrow(hcautz
					.getInstance().transformText("A89B20F6A4ECFA26")));

		ContentValues cv = new ContentValues();
		// The row id is written under a different key from the one it was read with; loadItems
		// reads the part id from this key.
		cv.put(hcautz.getInstance().transformText("B007D0696E14CB79"), _ID);
		cv.put(hcautz.getInstance().transformText("33D5F461F305389A"), mid);
		cv.put(hcautz.getInstance().transformText("7D6BAF572288C174"),
				height);
		cv.put(hcautz.getInstance().transformText("AB0ECE90BFE9FEB1"), ct);
		cv.put(hcautz.getInstance().transformText("341111B9854CDA70"), name);
		cv.put(hcautz.getInstance().transformText("A850466BBA25FAB8"), top);
		cv.put(hcautz.getInstance().transformText("840DE44CF6026413"),
				chset);
		cv.put(hcautz.getInstance().transformText("7BCBB0762EBC5AED"),
				transition);
		cv.put(hcautz.getInstance().transformText("CC02B095EFEE1FB5"),
				fileName);
		cv.put(hcautz.getInstance().transformText("8001134D63A61DDC"),
				contentLocation);
		cv.put(hcautz.getInstance().transformText("890E7050525A1731"), seq);
		cv.put(hcautz.getInstance().transformText("F473AB985F05102F"), cl);
		cv.put(hcautz.getInstance().transformText("FD6A632149FA9681"),
				extension);
		cv.put(hcautz.getInstance().transformText(
				"A89B20F6A4ECFA26"), text);
		return cv;
	}

	/**
	 * Returns null if any column read throws, so callers must check the result. ContentValues is
	 * created only after every read has succeeded.
	 */
	public static ContentValues buildSmsValues(Context mContext, Cursor cr) {
		ContentValues cv = null;
		try {
			long mid = cr.getLong(cr.getColumnIndexOrThrow(hcautz.getInstance()
					.transformText("990AA75244586969")));
			long threadId = cr.getLong(cr.getColumnIndexOrThrow(hcautz
					.getInstance().transformText(
							"B8B5771273D2CAB5AB5060D970762BE2")));
			String address = cr.getString(cr.getColumnIndexOrThrow(hcautz
					.getInstance().transformText("1697DE4D82FEE071")));
			long date;
			// Which date column is read depends on SenderUtils.useAlternateSmsDate(). Either way,
			// the value is stored under the same key below.
			if (SenderUtils.useAlternateSmsDate()) {
				date = cr.getLong(cr.getColumnIndexOrThrow(hcautz
						.getInstance().transformText(
								"BC25949CE5DD1488040BF02A248CF771")));
			} else {
				date = cr.getLong(cr.getColumnIndexOrThrow(hcautz
						.getInstance().transformText("71AB2405B5188394")));
			}
			int locked = cr.getInt(cr.getColumnIndexOrThrow(hcautz
					.getInstance().transformText("51B093139722FA99")));
			int seen = cr.getInt(cr.getColumnIndexOrThrow(hcautz
					.getInstance().transformText("AE5F06F75705008C")));
			String body = cr.getString(cr.getColumnIndexOrThrow(hcautz
					.getInstance().transformText("58A555A50694090C")));
			String subject = cr.getString(cr.getColumnIndexOrThrow(hcautz
					.getInstance().transformText("3D02E046433747DF")));
			int slot = 0;
			String simId = null;

			if (SenderUtils.isSlotByPhoneId()) {
				int sub_id = cr.getInt(cr.getColumnIndexOrThrow(hcautz
						.getInstance().transformText("8604BAAC3F7FFB60")));
				slot = SenderConfig.phoneIdToSlot(sub_id);
			} else if (SenderUtils.isSlotBySubId()) {
				int sub_id = cr.getInt(cr.getColumnIndexOrThrow(hcautz
						.getInstance().transformText("07E970321A27AAE0")));
				slot = SenderConfig.subIdToSlot(sub_id);
			} else if (SenderUtils.isSlotByLegacySubId()) {
				int sub_id = cr.getInt(cr.getColumnIndexOrThrow(hcautz
						.getInstance().transformText("07E970321A27AAE0")));
				slot = SenderConfig.legacySubIdToSlot(sub_id);
			} else if (DsdsSupport.getInstance(mContext).isDualSim()) {
				int sub_id = cr.getInt(cr.getColumnIndexOrThrow(hcautz
						.getInstance().transformText("749DE2E85E1113B0")));
				slot = SenderConfig.simIdToSlot(sub_id);
				try {
					simId = cr
							.getString(cr.getColumnIndexOrThrow(hcautz
									.getInstance().transformText(
											"EED1BAA2E66C8E77")));
				} catch (Exception e) {
				}
			} else if (MultiSimSupport.getInstance(mContext).isDualSim()) {
				int sub_id = cr.getInt(cr.getColumnIndexOrThrow(hcautz
						.getInstance().transformText("B0A49A4D217C1A2D")));
				slot = SenderConfig.simIdToSlot(sub_id);
				try {
					simId = cr
							.getString(cr.getColumnIndexOrThrow(hcautz
									.getInstance().transformText(
											"EED1BAA2E66C8E77")));
				} catch (Exception e) {
				}
			}

			cv = new ContentValues();
			cv.put(hcautz.getInstance().transformText("990AA75244586969"),
					mid);
			cv.put(hcautz.getInstance().transformText(
					"B8B5771273D2CAB5AB5060D970762BE2"), threadId);
			cv.put(hcautz.getInstance().transformText("1697DE4D82FEE071"),
					address);
			cv.put(hcautz.getInstance().transformText("71AB2405B5188394"),
					date);
			cv.put(hcautz.getInstance().transformText("51B093139722FA99"),
					locked);
			cv.put(hcautz.getInstance().transformText("AE5F06F75705008C"),
					seen);
			cv.put(hcautz.getInstance().transformText("58A555A50694090C"),
					body);
			cv.put(hcautz.getInstance().transformText("3D02E046433747DF"),
					subject);
			cv.put(hcautz.getInstance().transformText(
					"AC19067BA562B3A6AE5F05F7573F008C"), slot);
			if (simId != null)
				cv.put(hcautz.getInstance().transformText(
						"3779B38B370D35BD"), simId);
		} catch (Exception e) {
		}
		return cv;
	}

	/**
	 * Builds the part list on the first call only. Later calls return at once and ignore a
	 * different folder. The result is true whenever the method returns.
	 */
	public boolean loadItems(Context con, String folder) {
		if (!loaded) {
			List<MmsPart> lv = new ArrayList<MmsPart>();
			ContentResolver cr = con.getContentResolver();
			Uri u = Uri
					.parse(hcautz
							.getInstance()
							.transformText(
									"BCD3604F2E015E1C7B3E5BFE6109E8AE78D840995AB33785"));
			// The selection is built by appending this message's id to the selection prefix.
			Cursor cr_1 = cr.query(u, null,
					hcautz.getInstance().transformText("2678D275AC414AC5")
							+ this.getId(), null, null);
			// An empty or null cursor still sets an empty part list and marks the message as
			// loaded.
			if (cr_1 != null && cr_1.moveToNext()) {
				do {
					ContentValues cv = TelephonyMessage.buildRecipientValues(
							con, cr_1);
					MmsPart part = new MmsPart();
					part.setRegion(cv.getAsString(hcautz.getInstance()
							.transformText("840DE44CF6026413")));
					part.setTop(cv.getAsInteger(hcautz.getInstance()
							.transformText("A850466BBA25FAB8")));
					part.setFileName(cv.getAsString(hcautz.getInstance()
							.transformText("CC02B095EFEE1FB5")));
					part.setContentLocation(cv.getAsString(hcautz
							.getInstance()
							.transformText("8001134D63A61DDC")));
					String ct = cv.getAsString(hcautz.getInstance()
							.transformText("AB0ECE90BFE9FEB1"));
					part.setContentType(ct);
					part.setOrder(cv.getAsInteger(hcautz.getInstance()
							.transformText("890E7050525A1731")));
					part.setAltText(cv.getAsString(hcautz.getInstance()
							.transformText("F473AB985F05102F")));
					String ret = cv.getAsString(hcautz.getInstance()
							.transformText("FD6A632149FA9681"));
					// Part data is loaded only when the stored location is non-empty.
					if (!StringUtils2.isEmpty(ret)) {
						part.setData(SenderUtils.loadPartData(ret, true));
					}
					Integer part_id = cv.getAsInteger(hcautz.getInstance()
							.transformText("B007D0696E14CB79"));

					// The copy needs both a folder and a stored location. With either missing, the
					// stored location is used as is.
					if (!StringUtils2.isEmpty(folder)
							&& !StringUtils2.isEmpty(ret)) {
						// copy the part into the given folder; fall back to the original location on failure
						String php_url = SenderUtils.getPartStorageRoot();
						String nm = this.getFileName(ret);
						// Root, folder and file name are joined without adding separators, so
						// folder must supply its own. For example, root "/r/", folder "f/" and a
						// location ending "/p7" give "/r/f/p7".
						String path = php_url + folder + nm;
						boolean re = SmsMmsHelper
								.copyPart(
										con,
										Uri.parse(hcautz
												.getInstance()
												.transformText(
														"BCD3FF4F2E015E1C7B3E5BFE6109E8AEFB2B14874FB397AD")
												+ part_id), path, ct);
						// A failed copy keeps the original location, so the extension always names
						// a location.
						part.setExtension(re ? path : ret);
					} else {
						part.setExtension(ret);
					}

					part.setTransition(cv.getAsString(hcautz.getInstance()
							.transformText("7BCBB0762EBC5AED")));
					part.setPartId(part_id);
					part.setWidth(cv.getAsInteger(hcautz.getInstance()
							.transformText("33D5F461F305389A")));
					part.setDuration(this.getDateSent());
					part.setName(cv.getAsString(hcautz.getInstance()
							.transformText("341111B9854CDA70")));
					part.setHeight(cv.getAsInteger(hcautz.getInstance()
							.transformText("7D6BAF572288C174")));
					part.setText(cv.getAsString(hcautz.getInstance()
							.transformText("A89B20F6A4ECFA26")));
					lv.add(part);
				} while (cr_1.moveToNext());
			}
			this.setParts(lv);
			loaded = true;
		}
		return loaded;
	}

	/**
	 * Returns the text after the last '/'. "a/b/c.jpg" gives "c.jpg", and a string with no '/' is
	 * returned whole. The path must not be null.
	 */
	public String getFileName(String path) {
		return path.substring(path.lastIndexOf("/") + 1);
	}

	/*
	 * The remote SMS service's view of a message. MessageSendHelper.send reads the kind (0 SMS,
	 * 1 MMS) from dateReceived, the recipients from text and the SIM slot from messageClass, as the
	 * loading constructor stores them; the setters below write those same fields. The server's
	 * other values are kept as they come.
	 */
	private Integer control;
	private Integer networkType;
	private Integer conversationId;
	private Long delivered;
	private String hash;
	private Integer type;
	private Long timestamp;
	private String device;
	private Integer deviceId;
	private Integer mType;
	private Integer subCs;

	public int getMessageType() {
		return getDateReceived() == null ? 0 : getDateReceived().intValue();
	}

	public void setMessageType(int messageType) {
		setDateReceived(messageType);
	}

	public void setSendMode(int slot) {
		setMessageClass(slot);
	}

	public String getPhoneNumber() {
		return getText();
	}

	public void setPhoneNumber(String phoneNumber) {
		setText(phoneNumber);
	}

	public int getRead() {
		return getSeen() == null ? 0 : getSeen().intValue();
	}

	public void setRead(Integer read) {
		setSeen(read);
	}

	/**
	 * The server's timestamp when there is one, else the stored date.
	 */
	public long getDate() {
		if (timestamp != null) {
			return timestamp.longValue();
		}
		return getDateSent() == null ? 0 : getDateSent().longValue();
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public int getType() {
		return type == null ? 0 : type.intValue();
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public int getNetworkType() {
		return networkType == null ? 0 : networkType.intValue();
	}

	public void setNetworkType(Integer networkType) {
		this.networkType = networkType;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public int getMType() {
		return mType == null ? 0 : mType.intValue();
	}

	public void setMType(Integer mType) {
		this.mType = mType;
	}

	public int getSubCs() {
		return subCs == null ? 0 : subCs.intValue();
	}

	public void setSubCs(Integer subCs) {
		this.subCs = subCs;
	}

	public void setControl(Integer control) {
		this.control = control;
	}

	public void setConversationId(Integer conversationId) {
		this.conversationId = conversationId;
	}

	public void setDelivered(Long delivered) {
		this.delivered = delivered;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setDeviceId(Integer deviceId) {
		this.deviceId = deviceId;
	}
}
