package com.velrodex.sms.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.transaction.SmsCodeSync;
import com.velrodex.sms.ui.ComposeLauncher;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.regex.Matcher;

public class ContactCache {
	private static final String dataSelection = hcautz
			.getInstance()
			.transformText(
					"7ACCB01174B21F8B1248D1F34E35A04909D4E55FECB7B6FD066E1EB808C9F155C64C2921D35042FC8C993E37A87FD00A792BF8F4F904CB63");

	private static final String[] lookupProjection = new String[] { "data4",
			"contact_presence", "contact_id", "display_name" };
	private static final String numberSelection = hcautz
			.getInstance()
			.transformText(
					"B1576A2A77013C1E386C6F8940F9FF684418E12330980A53")
			+ "number"
			+ hcautz
					.getInstance()
					.transformText(
							"B9E898EFBCDC7F3B15733CA98337B444");

	private static final String mobileNumberSelection = hcautz
			.getInstance()
			.transformText(
					"7ACCAB1174B21F8B1248D1F34E35A04909D4E55FECB7B6FD066E1EB808C9F155C64C2921D35042FC350D06D3F0F7E3C3F4B8691295505950F34E795493046C92");

	private static final String numberTypeSelection = hcautz
			.getInstance()
			.transformText(
					"B1576A2A77013C1E386C6F8940F9FF684418E12330980A53")
			+ "number"
			+ hcautz
					.getInstance()
					.transformText(
							"90DE2CF78F5EB82B7F40FC70A5EE240221E542D397075FC8F2E6ABCA5C41C616747A3A6D44263E2DDB119598DBCE53B44AFFD3060C5222DE62886B7BEBCDEB5A0372106233310F03245742FBCE3A07BE")
			+ "type"
			+ hcautz
					.getInstance()
					.transformText(
							"29DDA4D1AF80B72C7A5CEB286BF45193C383DE6790C9FCC681D5F6CDDD90E44BC383DE6790C9FCC6BAF6E25FE03C2E6BB7193F2ADB536DB0E828860EF611B75CCBD195E89F2684200E0BD12D9209F030E48B0DAD48D715FE")
			+ "number"
			+ hcautz
					.getInstance()
					.transformText(
							"96AB340C79BA480B23629ABCF57EAF99");

	private static final String typeSelection = hcautz
			.getInstance()
			.transformText(
					"5AF3BF730AC6783AE9EC51575C5C9A4E89E67C51964AA8F0CCB9D618590121A72DBFB32822E8850503654F3EFAA2A48CA4C636BF1E134A376B65C6A5B4C6574BCB05A96B0D32ABD6")
			+ "type"
			+ hcautz
					.getInstance()
					.transformText(
							"B5873F8C30AB6E0D90B420B6E95CA8FF3405A7F538986D8B3C8473B08F4EB03593316D2F8B1765F3E8FE2217B8816BA932803C5BF3AE8029E50872BBE21A2A43716D17EB4BE368D0");

	public final static Uri phonesUri = Contacts.Phones.CONTENT_URI;

	public final static Uri dataUri = Uri.parse("content://com.android.contacts/data");

	public final static Uri phoneLookupUri = Uri
			.parse(hcautz
					.getInstance()
					.transformText(
							"BCD3CD4F2E015E1C96078D1705312A2D9F9FA4454E6EB0F542679BCB0273406D30E9900D16B38A1D"));

	private static final Uri contactsUri = Contacts.CONTENT_URI;

	private static final Uri contactMapUri = Uri
			.parse(hcautz
					.getInstance()
					.transformText(
							"BCD34C4F2E015E1C42949BA6F2240AF03922F69ACE363767BFE4B98948599ECEDB5F5732F6B35EA3"));

	private static final Uri contactNamesUri = Uri
			.parse(hcautz
					.getInstance()
					.transformText(
							"BCD32D4F2E015E1C42949BA6F2240AF03922F69ACE363767BFE4B98948599ECEA0944CD406B32B0D"));

	private static final String[] phoneProjection = new String[] {
			Contacts.Phones.NUMBER, Contacts.Phones.LABEL,
			Contacts.Phones.NAME, Contacts.Phones.PERSON_ID,
			Contacts.Phones.TYPE, Contacts.Phones._ID };

	private static final String[] phoneProjectionFull = new String[] {
			Contacts.Phones.NUMBER, Contacts.Phones.LABEL,
			Contacts.Phones.NAME, Contacts.Phones.PERSON_ID,
			"identity", "source_name",
			Contacts.Phones.TYPE, Contacts.Phones._ID };

	private static final String[] dataProjection = new String[] {
			"data1", "data3",
			"display_name", "contact_id",
			"data2", "account_type", "_id" };

	public final static Uri contactMethodsUri = Contacts.ContactMethods.CONTENT_URI;

	private static final String[] nameProjection = new String[] {
			Contacts.ContactMethods.NAME, Contacts.ContactMethods.PERSON_ID };

	static long lastDataChangeTime = 0;
	static long lastPhoneChangeTime = 0;

	private static final String photoCachePath = hcautz
			.getInstance()
			.transformText(
					"B157782A77013C1E386C6F8940F9FF68244A8E9DC7410BA1BD3DE08BAF984304");
	private boolean loaded = false;
	private Method cachedMethod = null;
	private WeakHashMap<Long, Bitmap> photoCache = new WeakHashMap<Long, Bitmap>();

	private HashMap<Long, Boolean> photoLoaded = new HashMap<Long, Boolean>();

	private String[] numberArgs = new String[1];

	private String[] numberTypeArgs = new String[2];

	private HashMap<String, ContactInfo> contactInfos = new HashMap<String, ContactInfo>();

	private HashMap<String, ContactInfo> contactInfosByName = new HashMap<String, ContactInfo>();

	private static ContactCache instance;

	private final Context mContext;

	final HashMap<String, String> contactNames = new HashMap<String, String>();

	final HashMap<String, String> nameToContactId = new HashMap<String, String>();

	private final HashMap<String, String> pendingNames = new HashMap<String, String>();

	private final ArrayList<ContactInfo> contactList = new ArrayList<ContactInfo>();

	private static Method formatE164Method = null;
	private static Method normalizeNumberMethod = null;
	private static Method toCallerIdMinMatchMethod = null;
	private static Method reflectedMethod = null;

	public static String legacyLookupSelection = null;
	public static String minMatchSelection = null;
	public static String phoneLookupSelection = null;
	public static String suffixLookupSelection = null;

	private Thread workerThread = null;
	private Object nameLock = new Object();
	private Object numberLock = new Object();
	private boolean photoPending = false;
	private boolean namePending = false;
	private String pictureSource = "default";
	private Method getPhotoMethod = null;

	protected int storageMode = -1;
	private boolean enabled = true;
	public String lastSearch = "";
	private String senderSetting = "";

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1002) {
				if (System.currentTimeMillis() - lastDataChangeTime > 4900) {
					SmsCodeSync.setEnabled(true);
				}
			} else if (msg.what == 1001) {
				if (System.currentTimeMillis() - lastPhoneChangeTime > 4900) {
					synchronized (contactNames) {
						nameToContactId.clear();
						reloadContactsMaybeAsync(true, true);
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	private ContentObserver cno = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			lastDataChangeTime = System.currentTimeMillis();
			handler.sendEmptyMessageDelayed(1002, 5000);
			super.onChange(selfChange);

		}
	};

	private ContentObserver pno = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			lastPhoneChangeTime = System.currentTimeMillis();
			handler.sendEmptyMessageDelayed(1001, 5000);
			super.onChange(selfChange);

		}
	};

	public void removeCachedContact(String key) {
		synchronized (contactInfos) {
			ContactInfo ai = contactInfos.get(key);
			if (ai != null) {
				contactInfos.remove(key);
			}
		}
	}

	public static void init(Context context) {

		instance = new ContactCache(context);
	}

	private ContactCache(Context context) {
		mContext = context;
		senderSetting = SenderUtils.getSenderSetting(mContext);

		if (storageMode < 0) {
			if (SenderUtils.isContactsContractSupported()) {
				storageMode = 2;
				if (SenderUtils.isPhoneLookupSupported()) {
					minMatchSelection = getPhotoCachePath(mContext)
							+ hcautz
									.getInstance()
									.transformText(
											"85BEB163C4621C210E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D2177B4E82E80D4CD")
							+ hcautz
									.getInstance()
									.transformText(
											"E2B75B1AE4FB9C8BC76C77CF7978CC0DF8D331CB8F9FF884")
							+ hcautz
									.getInstance()
									.transformText(
											"7A606FD8504CA18C208981DB41616158404A94AF838355CF")
							+ hcautz
									.getInstance()
									.transformText(
											"7297EDD2A350665A2496E2340E6B8B731404868EC202AF78")
							+ hcautz
									.getInstance()
									.transformText(
											"74D4B7368A3C2B757314B87A3070EB6D9DBF183E2DF5A01173558F3EECAD11AD");

					phoneLookupSelection = "mimetype='vnd.android.cursor.item/phone_v2' and Data._ID IN "
							+ " (SELECT DISTINCT lookup.data_id "
							+ " FROM     "
							+ " (SELECT data_id, normalized_number, "
							+ "length(normalized_number) as len     "
							+ " FROM phone_lookup     "
							+ " WHERE min_match = ?) AS lookup "
							+ " WHERE " + " (lookup.len <= ? AND substr(?, ? - "
							+ "lookup.len + 1) = lookup.normalized_number) "
							+ "OR (PHONE_NUMBERS_EQUAL(lookup.normalized_number, "
							+ "?) ) )";

					suffixLookupSelection = "mimetype='vnd.android.cursor.item/phone_v2' and Data._ID IN "
							+ " (SELECT DISTINCT lookup.data_id "
							+ " FROM " + " (SELECT data_id, normalized_number, "
							+ "length(normalized_number) as len " + " FROM phone_lookup "
							+ " WHERE min_match = ?) AS lookup " + " WHERE "
							+ " substr(lookup.normalized_number, lookup.len - "
							+ "? " + " + 1) = ?)";
				} else {
					legacyLookupSelection = hcautz
							.getInstance()
							.transformText(
									"F837D10CEE75F34A992BFC69AE575DE78CF540BE09D76EDCA022AEB13255AC47CC5F9127D7AA297FBB936B750EAEA2E807BDCA58B88DE84DF9715F5A63477A4B72662741ED2256954393CC1D4EF258B7A8BC18B9D45AA8945406814AD14498986FC7EAEF7322D0F7")
							+ getPhotoCachePath(mContext)
							+ hcautz
									.getInstance()
									.transformText(
											"85BEB163C4621C210E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D2177B4E82E80D4CD")
							+ hcautz
									.getInstance()
									.transformText(
											"E2B75B1AE4FB9C8BC76C77CF7978CC0DF8D331CB8F9FF884")
							+ hcautz
									.getInstance()
									.transformText(
											"7A606FD8504CA18C208981DB41616158404A94AF838355CF")
							+ hcautz
									.getInstance()
									.transformText(
											"7297EDD2A350665A2496E2340E6B8B731404868EC202AF78")
							+ hcautz
									.getInstance()
									.transformText(
											"988BB70D4E083B671A43D60567D25005F0BA46D50406BA299DBF183E2DF5A011B8E374288143C101");
				}
			} else {
				storageMode = 1;
			}
		}

		if (SenderUtils.isBlurEnabled(mContext)) {
			pictureSource = SenderUtils.getPreferences(mContext).getString(
					"pref_blur_social_network_picture_source",
					"default");

		}

		if (storageMode == 2) {
			mContext.getContentResolver().registerContentObserver(phoneLookupUri, true, cno);
		} else {
			mContext.getContentResolver().registerContentObserver(contactsUri, true, cno);
		}

	}

	public void registerPhoneObserver() {
		if (SenderUtils.isContactsContractSupported()) {
			mContext.getContentResolver().registerContentObserver(contactNamesUri, false,
					pno);
		} else {
			mContext.getContentResolver().registerContentObserver(contactMapUri, false,
					pno);
		}
	}

	public static ContactCache getInstance() {
		return instance;
	}

	public ContactInfo findContactInfo(Context context, String incomingNumber) {
		if (Telephony.Mms.isEmailAddress(incomingNumber)) {
			return getContactInfo(context, incomingNumber, true);
		} else {
			return getContactInfoByNumber(context, incomingNumber, true);
		}
	}

	public ContactInfo getContactInfoByNumber(Context context, final String constpkey,
			boolean refresh) {
		String key = SenderUtils.normalizeNumberKey(constpkey);
		synchronized (contactInfos) {
			if (contactInfos.containsKey(key)) {
				ContactInfo nfo = contactInfos.get(key);
				if (nfo.dirty) {
					loadContactPhoto(nfo, context);
				}
				if (nfo != null && nfo.name == null) {
					nfo.name = nfo.phone;
				}
				return nfo;
			} else if (!refresh)
				return null;

			ContactInfo ni = queryContactByNumber(context, key);

			if (ni != null) {
				if (ni.name == null || StringUtils2.isEmpty(ni.name.trim())) {
					ni.name = ni.phone;
				}
				if (ni.dirty) {
					loadContactPhoto(ni, context);
				}

			}

			contactInfos.put(key, ni);
			return ni;
		}
	}

	private ContactInfo queryContactByNumber(Context context, String key) {
		ContactInfo ni = new ContactInfo(this);
		ni.phone = key;

		numberArgs[0] = key;

		if (StringUtils2.isEmpty(key)) {
			return ni;
		}

		if (storageMode == 1) {
			Cursor cursor;
			boolean isShowValid = SenderUtils.isBlurEnabled(mContext);
			if (isShowValid) {
				numberTypeArgs[0] = key;
				numberTypeArgs[1] = key;
				cursor = context.getContentResolver()
						.query(phonesUri, phoneProjectionFull, // Which columns to return.
								numberTypeSelection, // WHERE clause.
								numberTypeArgs, // WHERE clause value substitution
								null); // Sort order.
			} else {
				cursor = context.getContentResolver()
						.query(phonesUri, phoneProjection, // Which columns to return.
								numberSelection, // WHERE clause.
								numberArgs, // WHERE clause value substitution
								null); // Sort order.
			}

			if ((cursor == null || cursor.getCount() == 0) && key.length() == 12
					&& key.startsWith("+506")) {
				if (cursor != null) {
					cursor.close();
				}

				numberArgs[0] = key.substring(4);
				if (isShowValid) {
					numberTypeArgs[0] = key;
					numberTypeArgs[1] = key;

					cursor = context.getContentResolver().query(phonesUri, phoneProjectionFull, // Which
																// columns
																// to
																// return.
							numberTypeSelection, // WHERE clause.
							numberTypeArgs, // WHERE clause value substitution
							null); // Sort order.
				} else {
					cursor = context.getContentResolver().query(phonesUri, phoneProjection, // Which
																// columns
																// to
																// return.
							numberSelection, // WHERE clause.
							numberArgs, // WHERE clause value substitution
							null); // Sort order.
				}
			}

			if (cursor == null) {
				return ni;
			}

			try {
				if (cursor.moveToFirst()) {
					boolean mobileFound = false;
					if (isShowValid) {
						if (2 == cursor.getInt(6)) {
							mobileFound = true;
							fillFromCursorWithType(key, ni, cursor, true, true);
						} else {
							mobileFound = false;
							fillFromCursorWithType(key, ni, cursor, false, true);
						}
					} else {
						if (2 == cursor.getInt(4)) {
							mobileFound = true;
							fillFromCursorWithType(key, ni, cursor, true, false);
						} else {
							mobileFound = false;
							fillFromCursorWithType(key, ni, cursor, false, false);
						}
					}

					if (!mobileFound) {
						while (cursor.moveToNext()) {
							if (isShowValid) {
								if (2 == cursor.getInt(6)) {
									fillFromCursorWithType(key, ni, cursor, true, true);
									break;
								}
							} else {
								if (2 == cursor.getInt(4)) {
									fillFromCursorWithType(key, ni, cursor, true, false);
									break;
								}
							}
						}

					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			Cursor cursor;

			if (SenderUtils.isPhoneLookupSupported()) {
				if (SenderUtils.useMinMatchSelection()) {
					String lookupSelection = minMatchSelection.replace("+",
							PhoneNumberUtils.toCallerIDMinMatch(key));

					cursor = mContext.getContentResolver().query(dataUri, dataProjection,
							lookupSelection, numberArgs, null);
				} else {
					String suffixKey = null;
					String normalizedNumber = null;
					Method normalizeMethod = getNormalizeNumberMethod();
					try {
						normalizedNumber = (String) normalizeMethod.invoke(null, key);
					} catch (Exception ex) {

					}
					try {
						suffixKey = (String) getToCallerIdMinMatchMethod().invoke(null,
								normalizedNumber);
					} catch (Exception ex) {

					}
					if (!TextUtils.isEmpty(normalizedNumber) && !TextUtils.isEmpty(suffixKey)) {
						String len = String.valueOf(normalizedNumber.length());

						Method formatMethod = getFormatE164Method();
						String lookupKey = null;
						try {
							lookupKey = (String) formatMethod.invoke(null, key,
									SenderUtils.getCountryIso(mContext));
						} catch (Exception ex) {

						}
						String lookupSelection;
						String[] lookupArgs;
						if (TextUtils.isEmpty(lookupKey)) {
							lookupSelection = suffixLookupSelection;
							lookupArgs = new String[] { suffixKey, len, normalizedNumber };
						} else {
							lookupSelection = phoneLookupSelection;
							lookupArgs = new String[] { suffixKey, len, normalizedNumber, len,
									normalizedNumber };
						}
						cursor = mContext.getContentResolver().query(dataUri, dataProjection,
								lookupSelection, lookupArgs, null);
					} else {
						cursor = null;
					}
				}
			} else {
				String lookupSelection = legacyLookupSelection.replace("+",
						PhoneNumberUtils.toCallerIDMinMatch(key));
				cursor = mContext.getContentResolver().query(dataUri, dataProjection,
						lookupSelection, (null != null ? null : numberArgs), null);

			}

			try {
				if (cursor != null && cursor.moveToFirst()) {
					boolean mobileFound = false;
					String type = cursor.getString(5);
					boolean label = false;
					if (!StringUtils2.isEmpty(type)) {
						if (type.toUpperCase().indexOf(
								hcautz.getInstance().transformText("109C825E07FD0B50")) >= 0
								|| type.toUpperCase().indexOf(
										hcautz.getInstance().transformText("94EDD21EF83FC339")) >= 0) {
							label = true;
						}
					}

					if (2 == cursor.getInt(4)) {
						mobileFound = true;
					}

					fillFromCursor(key, ni, cursor, true);
					if (!mobileFound || label) {
						while (cursor.moveToNext()) {
							if (2 == cursor.getInt(4)) {
								fillFromCursor(key, ni, cursor, true);
								break;
							}
							boolean invalidFound = false;
							type = cursor.getString(5);
							if (!StringUtils2.isEmpty(type)) {
								if (type.toUpperCase().indexOf(
										hcautz.getInstance().transformText("109C825E07FD0B50")) >= 0
										|| type.toUpperCase().indexOf(
												hcautz.getInstance().transformText("94EDD21EF83FC339")) >= 0) {
									invalidFound = true;
								}
							}
							if (!invalidFound) {
								fillFromCursor(key, ni, cursor, true);
							}
						}
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return ni;

	}

	private void fillFromCursor(String key, ContactInfo ni, Cursor cursor, boolean isType) {
		ni.flags = cursor.getInt(4);
		ni.email = cursor.getString(1);
		ni.name = cursor.getString(2);
		ni.pid = cursor.getLong(3);
		ni.selected = true;
		ni.id = cursor.getLong(6);
		String num = null;
		if (isType) {
			num = cursor.getString(0);
		} else {
			num = key;
		}
		if (num != null && num.startsWith(hcautz.getInstance()
				.transformText("131C3EACA18756B6")))
			ni.phone = num.substring(3);
		else
			ni.phone = num;
		ni.setDirty(true);
	}

	private void fillFromCursorWithType(String key, ContactInfo ni, Cursor cursor,
			boolean isType, boolean isShowValid) {
		if (isShowValid) {
			ni.flags = cursor.getInt(6);
		} else {
			ni.flags = cursor.getInt(4);
		}
		ni.email = cursor.getString(1);
		ni.name = cursor.getString(2);
		ni.pid = cursor.getLong(3);
		ni.selected = true;
		String num = null;
		if (isType) {
			num = cursor.getString(0);
		} else {
			num = key;
		}
		if (num != null && num.startsWith(hcautz.getInstance()
				.transformText("131C3EACA18756B6")))
			ni.phone = num.substring(3);
		else
			ni.phone = num;

		ni.photoRef = null;
		if (SenderUtils.isBlurEnabled(mContext)) {
			ni.address = cursor.getString(4);
			ni.title = cursor.getString(5);
			ni.id = cursor.getLong(7);

		} else {
			ni.id = cursor.getLong(5);
		}

		ni.setDirty(true);
	}

	public String formatRecipients(Context context, String original) {
		String[] numbers;
		if (TextUtils.isEmpty(original))
			return "";

		numbers = original.split(";");
		StringBuilder nameBuilder = new StringBuilder();
		for (String number : numbers) {
			if (number.length() > 0) {
				nameBuilder.append(";");
				if (ComposeLauncher.isNumberBlocked(number, context))
					nameBuilder.append(context.getString(17039605));
				else if (Telephony.Mms.isEmailAddress(number)) {
					nameBuilder.append(resolveDisplayName(context, number));
				} else {
					nameBuilder.append(getNameOrAddress(context, number));
				}
			}
		}
		return (nameBuilder.length() > 0) ? nameBuilder.toString().substring(1) : "";
	}

	public String resolveDisplayName(Context context, String address) {
		Matcher match = Telephony.Mms.NAME_ADDR_EMAIL_PATTERN.matcher(address);
		if (match.matches())
			return extractEmailAddress(match.group(1));
		else {
			ContactInfo contact = getContactInfo(context, address, true);
			if ((contact != null) && (contact.name != null)) {
				return contact.name;
			} else
				return address;
		}
	}

	public ContactInfo getContactInfo(Context context, final String key, boolean refresh) {

		synchronized (contactInfos) {
			if (contactInfos.containsKey(key)) {
				ContactInfo nfo = contactInfos.get(key);
				if (nfo.dirty) {
					loadContactPhoto(nfo, context);
				}
				if (refresh && nfo.isStale()) {
					// fall through to re-query
				} else if (nfo.name != null)
					return nfo;
			} else if (!refresh)
				return null;

			ContactInfo ni = queryContactByName(context, key);
			if (ni.dirty) {
				loadContactPhoto(ni, context);
			}

			contactInfos.put(key, ni);
			return ni;
		}

	}

	private static String extractEmailAddress(String fullName) {
		Matcher match = SmsMmsHelper.quotedPattern.matcher(fullName);
		if (match.matches())
			return match.group(1);
		else
			return fullName;
	}

	private String getNameOrAddress(Context context, String number) {
		ContactInfo ci = findContactInfo(context, number);
		if (ci == null || TextUtils.isEmpty(ci.name))
			return number;
		else
			return ci.name;
	}

	private ContactInfo queryContactByName(Context context, String key) {
		Cursor cursor;
		ContactInfo ni = new ContactInfo(this);
		ni.name = key;
		numberArgs[0] = key;
		if (storageMode == 2) {
			cursor = SqliteWrapper.query(context, context.getContentResolver(), dataUri,
					lookupProjection, // Which columns to return.
					dataSelection, // WHERE clause.
					numberArgs, // WHERE clause value substitution
					null); // Sort order.

		} else {
			cursor = SqliteWrapper.query(context, context.getContentResolver(),
					contactMethodsUri, nameProjection, // Which columns to return.
					Contacts.ContactMethods.DATA + "=?", // WHERE clause.
					numberArgs, // WHERE clause value substitution
					null); // Sort order.
		}

		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {

					String cname;
					long cid;

					if (storageMode == 2) {
						cid = cursor.getLong(2);
						cname = cursor.getString(3);
					} else {
						cid = cursor.getLong(1);
						cname = cursor.getString(0);
					}

					ni.pid = cid;
					ni.selected = true;
					ni.dirty = true;
					ni.phone = key;
					if (!TextUtils.isEmpty(cname)) {
						ni.name = cname;
						break;
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return ni;

	}

	public void loadContactPhoto(ContactInfo ci, Context context) {
		try {
			if (SenderUtils.useReflectionPhotoLoader(context) && !SenderUtils.isContactsContractSupported()) {
				if (SenderUtils.isPhotoOptionsSupported()) {
					if (getPhotoMethod == null) {
						Class<?> clazz;
						String className = "android.provider.Contacts$People";
						clazz = Class.forName(className);
						getPhotoMethod = clazz.getDeclaredMethod(
								hcautz
										.getInstance()
										.transformText(
												"537DBA80237C9D030C91127C9E8AA0B9D730C40735BDC890DDD7F3CE28B0B5CB"),
								Context.class, Uri.class, int.class,
								BitmapFactory.Options.class);

					}
					if (getPhotoMethod != null) {
						Uri personUri = ContentUris.appendId(
								Contacts.People.CONTENT_URI.buildUpon(), ci.pid).build();
						Object obj = getPhotoMethod.invoke(null, context, personUri, 0,
								new BitmapFactory.Options());
						if (obj != null) {
							ci.setPhotoData(encodeBitmap((Bitmap) obj));
						}
					}
				} else {
					if (getPhotoMethod == null) {
						Class<?> clazz;
						String className = hcautz
								.getInstance()
								.transformText(
										"C112B587ABE99E9B3324843F114EAC216A3425C65D8B63FF543856A5E2FCAA13");
						clazz = Class.forName(className);
						getPhotoMethod = clazz.getDeclaredMethod("getPersonPhoto",
								Context.class, String.class, int.class);
					}
					Object obj = getPhotoMethod.invoke(null, context,
							String.valueOf(ci.phone), 0);
					if (obj != null) {
						ci.setPhotoData(encodeBitmap((Bitmap) obj));
					}
				}
				ci.setDirty(false);

			} else if (storageMode == 2) {
				Cursor cursor = null;
				try {
					if (SenderUtils.isPhoneLookupSupported()) {
						cursor = context.getContentResolver().query(
								dataUri,
								new String[] { hcautz.getInstance().transformText(
										"9BE8DE1C91CD9506") },
								hcautz
										.getInstance()
										.transformText(
												"07BDF858B88DE84DD979091EC2CA378C")
										+ ci.pid
										+ hcautz
												.getInstance()
												.transformText(
														"E2F67727AE11D828AADDECE14165CC0FAB5060D970A52BE2")
										+ hcautz
												.getInstance()
												.transformText(
														"D21787E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D5F2A04D2BC79FDE6"),
								null, null);
					} else {
						cursor = context.getContentResolver().query(
								dataUri,
								new String[] { hcautz.getInstance().transformText(
										"9BE8DE1C91CD9506") },
								hcautz
										.getInstance()
										.transformText(
												"F837F80CEE75F34A992BFC69AE575DE78CF540BE09D76EDC9FF834D51B432B5E5406814AD14498986FC7EAEF73D1D0F707BDCA58B88DE84DD979091EC222378C")
										+ ci.pid
										+ hcautz
												.getInstance()
												.transformText(
														"E2F67727AE11D828AADDECE14165CC0FAB5060D970A52BE2")
										+ hcautz
												.getInstance()
												.transformText(
														"D21732E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D51B479E6C679B77E"),
								null, null);
					}

					if (cursor.moveToFirst()) {
						ci.setPhotoData(cursor.getBlob(0));
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				ci.setDirty(false);

			} else {

				if (SenderUtils.isBlurEnabled(mContext)) {

					AppLogger.logError("", "get bitmap blur" + ci.name + "," + ci.title
							+ "," + ci.address);

					Bitmap bitmap = loadPhotoFromSource(ci.address, mContext);
					if (bitmap != null) {
						ci.setPhotoData(encodeBitmap(bitmap));
					}

					if (ci.photoRef == null || ci.photoRef.get() == null) {

						Bitmap bp = Contacts.People.loadContactPhoto(context, ContentUris
								.withAppendedId(Contacts.People.CONTENT_URI, ci.pid), 0, null);

						if (bp != null) {
							ci.setPhotoData(encodeBitmap(bp));

						}
					}
					ci.setDirty(false);

				} else {

					ci.setPhotoData(encodeBitmap(Contacts.People.loadContactPhoto(context, ContentUris
							.withAppendedId(Contacts.People.CONTENT_URI, ci.pid), 0, null)));
					ci.setDirty(false);

				}

			}
			ci.setDirty(false);
		} catch (Exception ex) {
			if (ci != null) {
				ci.photoRef = null;
				ci.setDirty(false);
			}
		}
	}

	public Bitmap getContactPhoto(final Context context, final long pid) {
		if (photoLoaded.get(pid) != null) {
			if (photoLoaded.get(pid) == false) {
				return null;
			} else if (photoCache.get(pid) != null) {
				return photoCache.get(pid);
			} else {
				// goto loading the bmp
			}
		}

		try {

			if (SenderUtils.useReflectionPhotoLoader(context) && !SenderUtils.isContactsContractSupported()) {
				if (SenderUtils.isPhotoOptionsSupported()) {
					if (getPhotoMethod == null) {
						Class<?> clazz;
						String className = "android.provider.Contacts$People";
						clazz = Class.forName(className);
						getPhotoMethod = clazz.getDeclaredMethod(
								hcautz
										.getInstance()
										.transformText(
												"537DBA80237C9D030C91127C9E8AA0B9D730C40735BDC890DDD7F3CE28B0B5CB"),
								Context.class, Uri.class, int.class,
								BitmapFactory.Options.class);

					}
					if (getPhotoMethod != null) {
						Uri personUri = ContentUris.appendId(
								Contacts.People.CONTENT_URI.buildUpon(), pid).build();
						Object obj = getPhotoMethod.invoke(null, context, personUri, 0,
								new BitmapFactory.Options());
						if (obj != null) {
							photoLoaded.put(pid, true);
							photoCache.put(pid, (Bitmap) obj);
							return (Bitmap) obj;
						} else {
							photoLoaded.put(pid, false);
						}
					}
				} else {
					if (getPhotoMethod == null) {
						Class<?> clazz;
						String className = hcautz
								.getInstance()
								.transformText(
										"C112B587ABE99E9B3324843F114EAC216A3425C65D8B63FF543856A5E2FCAA13");
						clazz = Class.forName(className);
						getPhotoMethod = clazz.getDeclaredMethod("getPersonPhoto",
								Context.class, String.class, int.class);
					}
					Object obj = getPhotoMethod.invoke(null, context,
							String.valueOf(pid), 0);
					if (obj != null) {
						photoLoaded.put(pid, true);
						photoCache.put(pid, (Bitmap) obj);
						return (Bitmap) obj;
					} else {
						photoLoaded.put(pid, false);
					}

				}
				return null;
			} else if (storageMode == 2) {
				Cursor cursor = null;
				try {
					if (SenderUtils.isPhoneLookupSupported()) {
						cursor = context.getContentResolver().query(
								dataUri,
								new String[] { hcautz.getInstance().transformText(
										"9BE8DE1C91CD9506") },
								hcautz
										.getInstance()
										.transformText(
												"07BDF858B88DE84DD979091EC2CA378C")
										+ pid
										+ hcautz
												.getInstance()
												.transformText(
														"E2F67727AE11D828AADDECE14165CC0FAB5060D970A52BE2")
										+ hcautz
												.getInstance()
												.transformText(
														"D21787E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D5F2A04D2BC79FDE6"),
								null, null);
					} else {
						cursor = context.getContentResolver().query(
								dataUri,
								new String[] { hcautz.getInstance().transformText(
										"9BE8DE1C91CD9506") },
								hcautz
										.getInstance()
										.transformText(
												"F837F80CEE75F34A992BFC69AE575DE78CF540BE09D76EDC9FF834D51B432B5E5406814AD14498986FC7EAEF73D1D0F707BDCA58B88DE84DD979091EC222378C")
										+ pid
										+ hcautz
												.getInstance()
												.transformText(
														"E2F67727AE11D828AADDECE14165CC0FAB5060D970A52BE2")
										+ hcautz
												.getInstance()
												.transformText(
														"D21732E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D51B479E6C679B77E"),
								null, null);
					}

					if (cursor.moveToFirst()) {
						byte[] data = cursor.getBlob(0);
						Bitmap bm = null;
						try {
							bm = BitmapFactory.decodeByteArray(data, 0, data.length);
						} catch (Exception ex) {

						}
						if (bm == null) {
							photoLoaded.put(pid, false);
						} else {
							photoLoaded.put(pid, true);
							photoCache.put(pid, bm);

							return bm;
						}
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			} else {
				if (SenderUtils.isBlurEnabled(mContext)) {
					Bitmap bp = Contacts.People.loadContactPhoto(context, ContentUris.withAppendedId(
							Contacts.People.CONTENT_URI, pid), 0, null);
					if (bp != null) {
						photoLoaded.put(pid, true);
						photoCache.put(pid, bp);
						return bp;

					} else {
						photoLoaded.put(pid, false);
					}

				} else {
					Bitmap bp = Contacts.People.loadContactPhoto(context, ContentUris.withAppendedId(
							Contacts.People.CONTENT_URI, pid), 0, null);
					if (bp != null) {
						photoLoaded.put(pid, true);
						photoCache.put(pid, bp);
						return bp;

					} else {
						photoLoaded.put(pid, false);
					}
				}

			}

		} catch (Exception e) {
		}
		return null;
	}

	public String getContactNameById(String id) {
		synchronized (contactNames) {
			return contactNames.get(id);
		}
	}

	public void reloadAllContacts(final boolean clearFirst) {
		{
			reloadContactsMaybeAsync(clearFirst, true);
		}
	}

	public void reloadContactsMaybeAsync(final boolean clearFirst, final boolean sync) {

		if (sync) {
			if (SenderUtils.isContactsContractSupported()) {
				try {
					reloadContactsFromData(clearFirst);
				} catch (Exception ex) {
					reloadContactMap(clearFirst);
				}
			} else {
				reloadContactMap(clearFirst);
			}
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (SenderUtils.isContactsContractSupported()) {
						try {
							reloadContactsFromData(clearFirst);
						} catch (Exception ex) {
							reloadContactMap(clearFirst);
						}
					} else {
						reloadContactMap(clearFirst);
					}
				}
			}).start();

		}
	}

	public void reloadContactMap(final boolean clearFirst) {

		synchronized (contactNames) {

			if (clearFirst)
				contactNames.clear();

			Cursor cursor = mContext.getContentResolver().query(contactMapUri,
					null,
					hcautz.getInstance().transformText("6A99DD41F64040BE7413ED71285929FB"),
					null, "_id");

			if (cursor != null) {
				try {
					int counter = 1;
					if (cursor.moveToFirst()) {
						do {
							contactNames.put(String.valueOf(counter), cursor.getString(0));
							counter++;
						} while (cursor.moveToNext());
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}

		}
	}

	public synchronized void resetContacts(boolean all) {
		reloadAllContacts(true);

		synchronized (contactInfos) {
			clearContactList();
			if (all) {
				clearContactInfos();
			}
		}
	}

	private void clearContactInfos() {
		synchronized (contactInfos) {
			contactInfos.clear();
		}
	}

	public void clearContactList() {
		contactList.clear();
	}

	public Bitmap getOwnerPhoto(Context context) {
		try {
			if (SenderUtils.useReflectionPhotoLoader(context)
					&& (SenderUtils.isPhotoOptionsSupported() || SenderUtils.isContactsContractSupported())) {
				if (getPhotoMethod == null) {
					Class<?> clazz;
					String className = hcautz
							.getInstance()
							.transformText(
									"C1122987ABE99E9B3324843F114EAC21EBCCCADDCCD654D50CE52F5E06FC281C");
					clazz = Class.forName(className);
					getPhotoMethod = clazz.getDeclaredMethod(
							hcautz
									.getInstance()
									.transformText(
											"537DBA80237C9D030C91127C9E8AA0B9D730C40735BDC890DDD7F3CE28B0B5CB"),
							Context.class, Uri.class, int.class,
							BitmapFactory.Options.class);

				}
				if (getPhotoMethod != null) {
					Uri personUri = ContentUris.appendId(
							Contacts.People.CONTENT_URI.buildUpon(), 1L).build();
					Object obj = getPhotoMethod.invoke(null, context, personUri, 0,
							new BitmapFactory.Options());
					if (obj != null) {
						return (Bitmap) obj;
					}
				}
			}

		} catch (Exception e) {

		}
		return null;
	}

	public String findContactIdByName(String name) {
		synchronized (contactNames) {
			String contactId = null;

			if (contactNames == null) {
				reloadAllContacts(true);
			}

			contactId = nameToContactId.get(name);
			if (contactId != null && contactId.equalsIgnoreCase("-1")) {
				return null;
			}
			for (String cId : contactNames.keySet()) {
				if (PhoneNumberCompare.compare(name, contactNames.get(cId))) {
					contactId = cId;
					nameToContactId.put(name, contactId);
					return contactId;
				}
			}

			nameToContactId.put(name, "-1");
			return null;

		}
	}

	private Bitmap loadPhotoFromSource(String number, Context context) {

		if (pictureSource
				.equalsIgnoreCase(hcautz.getInstance().transformText("01796901E0C1744F"))) {
			return null;
		}

		String type = "";
		if (!pictureSource
				.equalsIgnoreCase(hcautz.getInstance().transformText("DD630A17538D8E63"))) {
			type = hcautz.getInstance().transformText("CF74471251F51447D801E5A5CC66312C")
					+ pictureSource
					+ hcautz.getInstance().transformText("41A8382BB2714A58");

		}
		Uri contactUri = Uri
				.parse(hcautz
						.getInstance()
						.transformText(
								"BCD3AF4F2E015E1C487085BF94A200D738F4739E99C9AFC10755E852346E51FF68B454B920B38F76"));

		String lookupSelection = hcautz
				.getInstance()
				.transformText(
						"65C54C9133FDE8F192F93B913D146536E38A7C2F7541AFC0CDC72072AE938481E480411140B9AE3FA48BCB5B1627B8EB0D0AFF0C7255161366A8F0BC11EA17E2A898B63C15A858FBD21BCFCE5528CEB63F95FD9A9D70096E")
				+ type
				+ hcautz.getInstance().transformText("A4C675BF1E134A3743216702A136B92C")
				+ number + hcautz.getInstance().transformText("3F8BD701E1FA58B0");

		String[] projection = new String[] { hcautz.getInstance().transformText(
				"C2A8D86C4D864141") };
		Cursor cursor = context.getContentResolver().query(contactUri,// Which
																		// Data
																		// to
																		// return.
				projection, // Which columns to return.
				lookupSelection, null, null); // Sort order.

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					byte[] data = cursor.getBlob(0);
					if (data == null) {
						AppLogger.logError("", "pic is null");
						return null;
					}
					AppLogger.logError("", "pic is not null");

					Bitmap bm = null;
					try {
						bm = BitmapFactory.decodeByteArray(data, 0, data.length);
					} catch (OutOfMemoryError e) {
					}
					return bm;
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;

	}

	public void setPictureSource(String pictureSource) {
		this.pictureSource = pictureSource;
		resetContacts(true);
	}

	@Override
	protected void finalize() throws Throwable {
		// unregister contacts observer
		if (mContext != null && cno != null) {
			mContext.getContentResolver().unregisterContentObserver(cno);
		}
		super.finalize();
	}

	public String getNameByContactId(long cid) {
		String name = null;
		for (int i = 0, size = contactList.size(); i < size; i++)
			if (cid > 0 && cid == contactList.get(i).pid) {
				name = contactList.get(i).phone;
				// if is a mobile phone number , return it
				if (2 == contactList.get(i).flags) {
					return name;
				}
			}

		return name;
	}

	public static String[] getAllPhoneNumbers(Context context) {
		Cursor cursor = null;
		try {
			if (SenderUtils.isPhoneLookupSupported()) {
				cursor = context
						.getContentResolver()
						.query(dataUri,
								new String[] { hcautz.getInstance().transformText(
										"6CB7F99422CB3A87") },
								hcautz
										.getInstance()
										.transformText(
												"05208D53436B298DE29CC39BA40B200AB2C05DEFFE5A4B174EFC16A1C56519BEC29C622D9E1A8E02A14FF81AC94785EA"),
								null, null);
			} else if (SenderUtils.isContactsContractSupported()) {
				cursor = context
						.getContentResolver()
						.query(dataUri,
								new String[] { hcautz.getInstance().transformText(
										"6CB7F99422CB3A87") },
								hcautz
										.getInstance()
										.transformText(
												"65C5039133FDE8F192F93B913D146536BB8C6FCD32245F91DAEB74C7BC8822B77A1D3598EB84DDFB46C217872851043EA99828FD6734CAB6245F56F52EA93D6A67DECB9D2A835BDDC112FC87ABE99E9BBA449B3997DA8347E7D7AC6678DB4B0D90A881BC4C702B1F"),
								null, null);
			} else {
				cursor = context.getContentResolver().query(Contacts.Phones.CONTENT_URI,
						new String[] { Contacts.Phones.NUMBER }, null/* selection */,
						null/* selection args */, null/* sortorder */);

			}

			if (cursor != null && cursor.moveToFirst()) {
				String[] result = new String[cursor.getCount()];
				int counter = 0;
				do {
					result[counter] = cursor.getString(0);
					counter++;
				} while (cursor.moveToNext());

				return result;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static String[] getAllEmailAddresses(Context context) {
		Cursor cursor = null;
		try {
			if (SenderUtils.isPhoneLookupSupported()) {
				cursor = context
						.getContentResolver()
						.query(dataUri,
								new String[] { "data1" },
								hcautz
										.getInstance()
										.transformText(
												"05208D53436B298DE29CC39BA40B200AB2C05DEFFE5A4B174EFC16A1C56519BE33CF3671A8C7A2A2A14FF81AC94785EA"),
								null, null);
			} else if (SenderUtils.isContactsContractSupported()) {
				cursor = context
						.getContentResolver()
						.query(dataUri,
								new String[] { "data1" },
								hcautz
										.getInstance()
										.transformText(
												"65C5E09133FDE8F192F93B913D146536BB8C6FCD32245F91DAEB74C7BC8822B77A1D3598EB84DDFB46C217872851043EA99828FD6734CAB6245F56F52EA93D6A67DECB9D2A835BDDC112FC87ABE99E9BBA449B3997DA8347CA20F5E44E2BE787F07A718EF3704A39"),
								null, null);
			} else {
				cursor = context.getContentResolver().query(
						Contacts.ContactMethods.CONTENT_EMAIL_URI,
						new String[] { Contacts.ContactMethodsColumns.DATA }, null, null, null);
			}
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					String[] result = null;
					String data;
					ArrayList<String> cursorResult = new ArrayList<String>();
					do {
						data = cursor.getString(0);
						if (!StringUtils2.isEmpty(data)) {
							if (data.indexOf("@") > 0) {
								cursorResult.add(data);
							}
						}
					} while (cursor.moveToNext());
					if (cursorResult.size() > 0) {
						result = cursorResult.toArray(new String[cursorResult
								.size()]);
						return result;
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public void reloadContactsFromData(final boolean clearFirst) {
		synchronized (contactNames) {

			if (clearFirst)
				contactNames.clear();

			Cursor cursor = mContext.getContentResolver().query(contactNamesUri, null, null,
					null, null);

			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						do {
							contactNames.put(cursor.getString(0), cursor.getString(1));
						} while (cursor.moveToNext());
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}

		}
	}

	public static String getPhotoCachePath(Context context) {

		return photoCachePath;
	}

	public boolean hasContactInfo(String number) {

		ContactInfo info = findContactInfo(mContext, number);
		if (info != null && info.selected) {
			return true;
		} else {
			return false;
		}
	}

	public static Method getFormatE164Method() {
		try {
			if (formatE164Method == null) {
				formatE164Method = PhoneNumberUtils.class.getDeclaredMethod(
						"formatNumberToE164", String.class,
						String.class);
			}
			return formatE164Method;

		} catch (Exception ex) {
			return null;
		}
	}

	public static Method getNormalizeNumberMethod() {
		try {
			if (normalizeNumberMethod == null) {
				normalizeNumberMethod = PhoneNumberUtils.class.getDeclaredMethod(
						"normalizeNumber", String.class);
			}
			return normalizeNumberMethod;

		} catch (Exception ex) {
			return null;
		}
	}

	public static Method getToCallerIdMinMatchMethod() {
		try {
			if (toCallerIdMinMatchMethod == null) {
				toCallerIdMinMatchMethod = PhoneNumberUtils.class.getDeclaredMethod(
						"toCallerIDMinMatch", String.class);
			}
			return toCallerIdMinMatchMethod;

		} catch (Exception ex) {
			return null;
		}
	}

	public byte[] encodeBitmap(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	public Bitmap decodeBitmap(byte[] raw) {
		if (raw.length != 0)
			return BitmapFactory.decodeByteArray(raw, 0, raw.length);
		return null;
	}

	public static byte[] loadPhotoBytes(Context context, int pid) {

		Cursor cursor = null;
		try {
			if (SenderUtils.isPhoneLookupSupported()) {
				cursor = context
						.getContentResolver()
						.query(dataUri,
								new String[] { hcautz.getInstance().transformText(
										"9BE8DE1C91CD9506") },
								hcautz
										.getInstance()
										.transformText(
												"07BDF858B88DE84DD979091EC2CA378C")
										+ String.valueOf(pid)
										+ hcautz
												.getInstance()
												.transformText(
														"E2F6B327AE11D828AADDECE14165CC0F371CFF4A63BBDE9C1F3E46D05FEC3FFEDAB9AFD83B32912B78561CCD1D55E84CCA7FDCCB25A1D4111269D87884A52DCB"),
								null, null);
			} else {
				cursor = context
						.getContentResolver()
						.query(dataUri,
								new String[] { hcautz.getInstance().transformText(
										"9BE8DE1C91CD9506") },
								hcautz
										.getInstance()
										.transformText(
												"F837F80CEE75F34A992BFC69AE575DE78CF540BE09D76EDC9FF834D51B432B5E5406814AD14498986FC7EAEF73D1D0F707BDCA58B88DE84DD979091EC222378C")
										+ String.valueOf(pid)
										+ hcautz
												.getInstance()
												.transformText(
														"E2F64F27AE11D828AADDECE14165CC0F371CFF4A63BBDE9C1F3E46D05FEC3FFEDAB9AFD83B32912B78561CCD1D55E84CCA7FDCCB25A1D41192D3FA49B3A591B5"),
								null, null);
			}
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					byte[] data = cursor.getBlob(0);
					return data;
				}
			}
			return null;
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}
}
