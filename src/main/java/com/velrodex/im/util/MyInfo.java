/*
 * Holds the signed-in account's profile and settings and stores them in two ways: the
 * non-transient fields go out as one serialized object through save(), while room history, refresh
 * time, service show mode, the phone auth code and the pending phone change each live under their
 * own SharedPreferences key. The setters for nickname, signature, allowQuery and imActive call
 * save() at once; the other plain setters only change the field and leave saving to the caller.
 * The transient caches for refresh time, room history and service show mode start at a sentinel
 * value and are filled from preferences on first read. Every preferences access goes through the
 * owning manager's context, so mgr must carry a context before any of those methods run.
 */
package com.velrodex.im.util;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.StringUtils2;

import java.io.Serializable;

class MyInfo implements Serializable {

	/**
	 * Owning manager; its mContext is the only context the preference helpers below use, and
	 * clear() also resets its service-cancel cache and avatar bitmaps.
	 */
	final MyInfoManager mgr;

	public String nickname;
	public String signature;
	public long lastQueryTime;
	public long quotaTimeA;
	public long quotaTimeB;
	/**
	 * Transient, so it is not part of the object that save() writes.
	 */
	public transient String serverName;
	public int levelValue;
	public String levelName;

	public int getIntegrate() {
		return integrate;
	}
	public long getLastQueryTime() {
		return lastQueryTime;
	}
	public void setLastQueryTime(long lastQueryTime) {
		this.lastQueryTime = lastQueryTime;
	}
	public long getQuotaTimeA() {
		return quotaTimeA;
	}

	public void setQuotaTimeA(long quotaTimeA) {
		this.quotaTimeA = quotaTimeA;
	}

	public long getQuotaTimeB() {
		return quotaTimeB;
	}

	public void setQuotaTimeB(long quotaTimeB) {
		this.quotaTimeB = quotaTimeB;
	}

	public String getServerName() {
		return serverName;
	}

	/** The cloud space of the account, in bytes, as the services screen last read it. */
	private long totalSize;
	private long usedSize;

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public void setUsedSize(long usedSize) {
		this.usedSize = usedSize;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public int getLevelValue() {
		return levelValue;
	}

	public void setLevelValue(int levelValue) {
		this.levelValue = levelValue;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	/**
	 * Filled from the server's "integrate" value in the manager's parseMyInfo.
	 */
	public int integrate;

	public String email;
	public boolean allowQuery;
	public String bindPhoneNumber;
	public String userName;
	public boolean imActive;
	/**
	 * Transient caches: 0 for refreshTime and roomHistory and -1 for serviceShowMode mean not yet
	 * read, and the matching getters then load the preference value.
	 */
	public transient long refreshTime;
	private transient long roomHistory;
	public transient int serviceShowMode;
	/**
	 * Decoded bitmaps are kept out of the serialized object and rebuilt on demand; the manager's
	 * clearAvatarCache nulls all three.
	 */
	public transient Bitmap avatar, smallAvatar, largeAvatar;
	public transient String tmpField;
	/**
	 * Connection status; the manager treats a value above 0 as online and setting 0 broadcasts
	 * CLOSED.
	 */
	public transient int status;

	/**
	 * Sets the sentinel values that the lazy getters check; fields not set here stay null, false
	 * or 0.
	 */
	public MyInfo(MyInfoManager mgr) {
		this.mgr = mgr;
		allowQuery = true;
		imActive = false;
		refreshTime = 0;
		roomHistory = 0;
		serviceShowMode = -1;
		status = 0;
	}

	/**
	 * Writes both the cache and the hc_roomhistory key, and commit() blocks until written, so the
	 * value outlives the transient field.
	 */
	public void setRoomHistory(long roomHistory) {
		this.roomHistory = roomHistory;
		SharedPreferences sharedPreferences = SenderUtils.getPreferences(mgr.mContext);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong("hc_roomhistory", roomHistory);
		editor.commit();
	}

	public long getRoomHistory() {
		// A value of 0 or less counts as unloaded, so a stored 0 is read from preferences again on
		// every call.
		if (roomHistory <= 0) {
			SharedPreferences sharedPreferences = SenderUtils.getPreferences(mgr.mContext);
			roomHistory = sharedPreferences.getLong("hc_roomhistory", 0);
		}

		return roomHistory;
	}
	public Bitmap getAvatar() {
		// Decodes the avatar file once and caches it; if the file is missing or cannot be decoded,
		// decodeFile gives null, the default image is returned without being cached, and the next
		// call tries the file again.
		if (avatar == null) {
			avatar = BitmapFactory.decodeFile(SenderConfig.AVATAR_PATH);

		}
		return avatar == null ? getDefaultAvatar() : avatar;

	}

	public Bitmap getDefaultAvatar() {
		// The default head image is looked up by a string resource id and cast to BitmapDrawable,
		// so that resource must resolve to a bitmap drawable.
		return ((BitmapDrawable) SenderUtils.getDrawable(R.string.dr_ic_side_head)).getBitmap();
	}

	public void reloadAvatar() {
		// Re-decodes the file unconditionally so a new image written to the avatar path shows on
		// the next getAvatar; smallAvatar and largeAvatar are left untouched.
		avatar = BitmapFactory.decodeFile(SenderConfig.AVATAR_PATH);
	}

	public String getEmail() {

		return email;

	}

	public String getNickname() {

		return nickname;

	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
		// Each change persists the whole object, not only this field.
		save();
	}

	public String getSignature() {

		return signature;

	}

	public void setSignature(String signature) {
		this.signature = signature;
		save();
	}

	public String getBindPhoneNumber() {

		return bindPhoneNumber;

	}

	public void setAuthCode(String authCode) {
		SharedPreferences sharedPreferences = SenderUtils.getPreferences(mgr.mContext);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The auth code is stored only in encrypted form through hcautz; getAuthCode reverses it.
		editor.putString("hc_phone_authcode",
				hcautz.getInstance().encrpyt(authCode));
		editor.commit();
	}

	public String getAuthCode() {
		SharedPreferences sharedPreferences = SenderUtils.getPreferences(mgr.mContext);
		String result = sharedPreferences.getString(
				"hc_phone_authcode", "");
		// A missing key yields an empty string, which is returned without going through
		// decryption.
		return StringUtils2.isEmpty(result) ? ""
				: hcautz.getInstance().decrpyt(result);
	}

	// Stored as four "!"-separated entries
	public void savePhoneTemp(String countryCode, String countryIso,
							  String phoneNumber, String note) {
		// No escaping is done, so a "!" inside any argument adds an entry and the readers then
		// treat the stored value as malformed.
		SharedPreferences sharedPreferences = SenderUtils.getPreferences(mgr.mContext);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("hc_phone_tmp", countryCode + "!"
				+ countryIso + "!" + phoneNumber + "!" + note);
		editor.commit();
	}

	public String getPhoneTmpInfo() {
		SharedPreferences sharedPreferences = SenderUtils.getPreferences(mgr.mContext);
		return sharedPreferences.getString("hc_phone_tmp", "");

	}

	public String getPhoneTmpNumber() {
		String info = getPhoneTmpInfo();
		// Example: "44!GB!5551234!" splits into four entries with an empty note and gives
		// "5551234"; any other entry count, including the missing-key default, gives an empty
		// string.
		String[] entries = info.split("!", -1);
		if (entries.length != 4) {
			return "";
		} else
			return entries[2];
	}

	public void resetPhone(String phone) {
		// Clears the pending change and its auth code in one commit; hc_phonenum is removed only
		// when the new phone is empty, and the object is then saved with the new number.
		bindPhoneNumber = phone;
		SharedPreferences sharedPreferences = SenderUtils.getPreferences(mgr.mContext);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("hc_phone_tmp");
		editor.remove("hc_phone_authcode");
		if (TextUtils.isEmpty(phone)) {
			editor.remove("hc_phonenum");
		}
		editor.commit();
		save();
	}

	public boolean isAllowQuery() {
		return allowQuery;

	}

	public void setAllowQuery(boolean allowQuery) {
		this.allowQuery = allowQuery;
		save();
	}

	public boolean isImActive() {

		return imActive;
	}

	public void setImActive(boolean imActive) {
		this.imActive = imActive;
		save();
	}

	public void setRefreshTime(long refreshTime) {
		// Cached and written to hc_refreshtime together, so getRefreshTime can reload it after the
		// field is lost.
		this.refreshTime = refreshTime;
		SharedPreferences sharedPreferences = SenderUtils.getPreferences(mgr.mContext);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong("hc_refreshtime", refreshTime);
		editor.commit();
	}

	public long getRefreshTime() {
		// 0 means not loaded, so a stored 0 is read again on each call.
		if (refreshTime == 0) {
			SharedPreferences sharedPreferences = SenderUtils.getPreferences(mgr.mContext);
			refreshTime = sharedPreferences
					.getLong("hc_refreshtime", 0);
		}
		return refreshTime;
	}

	public void setServiceShowMode(int binded) {
		serviceShowMode = binded;
		SharedPreferences sharedPreferences = SenderUtils.getPreferences(mgr.mContext);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("hc_serviceshowmode", binded);
		editor.commit();
	}



	/**
	 * 显示模式，默认=0
	 */
	public int getServiceShowMode() {
		// -1, set by the constructor and by clear(), marks the mode as unloaded.
		if (serviceShowMode < 0) {
			SharedPreferences sharedPreferences = SenderUtils
					.getPreferences(mgr.mContext);
			serviceShowMode = sharedPreferences.getInt(
					"hc_serviceshowmode", 0);
		}

		return serviceShowMode;
	}
	
	/**
	 * Serializes this object, transient fields excluded, under KEY_MY_INFO, the same key the
	 * manager's constructor loads from.
	 */
	public void save() {
		SenderUtils.saveObject(mgr.mContext,
				"KEY_MY_INFO", this);
	}

	/**
	 * Resets memory to the constructor's defaults and removes every profile-related preference,
	 * including the saved object, service host and port and the phone change data, in one commit;
	 * the avatar file itself is deleted by the manager's clear().
	 */
	public void clear() {
		userName = null;
		nickname = null;
		signature = null;
		tmpField = null;
		avatar = null;
		bindPhoneNumber = null;
		allowQuery = true;
		email = null;
		imActive = false;
		refreshTime = 0;
		roomHistory = 0;
		serviceShowMode = -1;
		status = 0;

		integrate=0;
		lastQueryTime=0;
		quotaTimeA=0;
		quotaTimeB=0;
		serverName=null;
		levelValue=0;
		levelName=null;

		// -1 makes isServiceCancel read the preference again, and since hc_servicecancel is
		// removed below, that read gives false.
		mgr.serviceCancelCache = -1;
		mgr.clearAvatarCache();

		SharedPreferences sharedPreferences = SenderUtils
				.getPreferences(mgr.mContext);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("hc_nickname");
		editor.remove("hc_signature");
		editor.remove("hc_phonenum");
		editor.remove("hc_allowquery");
		editor.remove("hc_email");
		editor.remove("hc_imactived");
		editor.remove("hc_refreshtime");
		editor.remove("hc_servicecancel");
		editor.remove("hc_mac");
		editor.remove("hc_roomhistory");
		editor.remove("hc_myfeatures");
		editor.remove("hc_phone_authcode");
		editor.remove("hc_serviceshowmode");
		editor.remove("hc_phone_tmp");
		editor.remove("hc_refresh_connect");
		editor.remove("hc_service_port");
		editor.remove("hc_service_host");
		editor.remove("KEY_MY_INFO");
		editor.commit();
	}

}
