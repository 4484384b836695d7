/*
 * Keeps one process-wide account holder, built by init(context) from the saved profile object or a
 * new one, and routes most profile access through it. Profile data arrives from the server in
 * parseMyInfo, is copied field by field into the profile, then saved and broadcast; the nickname,
 * signature and allowQuery setters send the change to the server first and then store it locally.
 * It also holds session state that lives only in memory (the mode 1, 2 and 3 times, the peer
 * client name and type, the busy flag) and reads the service host, port and cancel flag from
 * preferences. getInstance() returns null until init has run, and several methods here call it
 * internally.
 */
package com.velrodex.im.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.provider.MediaStore.Images.Thumbnails;
import android.text.TextUtils;

import com.velrodex.common.HcNotifyActivity;
import com.velrodex.common.ImageUtil;
import com.velrodex.im.event.XmppConnectStatus;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.remotesms.RemoteSmsHelper;
import com.velrodex.sms.util.AccountNotActivatedException;
import com.velrodex.sms.util.BackgroundException;
import com.velrodex.sms.util.HttpHelper;
import com.velrodex.sms.util.PaymentRequiredException;
import com.velrodex.sms.util.StringUtils2;
import com.velrodex.sms.util.ThumbnailHelper;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyInfoManager implements Externalizable {

	/**
	 * Shared instance, set by the first init call and not replaced afterwards.
	 */
	private static MyInfoManager instance;
	private boolean initialized = false;
	private CountryCode statusListener;

	/**
	 * Three-state cache of the service cancel flag: -1 unknown so the preference is read, 0 false,
	 * 1 true; MyInfo.clear resets it to -1.
	 */
	int serviceCancelCache = -1;
	private MyInfo myInfo;
	/**
	 * Set only by the context constructor; the public no-arg constructor leaves it null.
	 */
	Context mContext;

	/**
	 * Public no-arg constructor required by Externalizable; readExternal then fills only myInfo.
	 */
	public MyInfoManager() {

	}
	protected MyInfoManager(Context context) {
		this.mContext = context;
		// Loads the saved profile object, or starts a blank one bound to this manager when nothing
		// is stored under KEY_MY_INFO.
		if (myInfo == null) {
			myInfo = (MyInfo) SenderUtils
					.loadObject(mContext, "KEY_MY_INFO");
			if (myInfo == null) {
				myInfo = new MyInfo(this);
			}
		}
	}

	/**
	 * In-memory session state: the current mode (1, 2 or 3) with their timestamps, starting in
	 * mode 2 with every time at -1.
	 */
	private int mode = 2;
	private long modeOneTime = -1;
	private long modeTwoTime = -1;
	private long modeThreeTime = -1;
	private long sessionTime = -1;
	private int clientType = -1;
	private String clientName = "";
	private boolean busy = false;
	private boolean featureEnabled = false;

	public int getMode() {
		return mode;
	}

	public boolean isModeOne() {
		return mode == 1;
	}

	public long getModeOneTime() {
		return modeOneTime;
	}

	/**
	 * Entering mode 1 also starts the session at the same time and clears the mode 2 and mode 3
	 * times.
	 */
	public void setModeOne(long modeOneTime) {
		this.modeOneTime = modeOneTime;
		sessionTime = modeOneTime;
		mode = 1;
		modeTwoTime = -1;
		modeThreeTime = -1;
	}

	/**
	 * Mode 2 ends the session: session time back to -1, client name and type cleared, busy reset;
	 * modeOneTime is kept.
	 */
	public void setModeTwo(long modeTwoTime) {
		this.modeTwoTime = modeTwoTime;
		sessionTime = -1;
		mode = 2;
		setClientName(null);
		busy = false;
	}

	public long getModeThreeTime() {
		return modeThreeTime;
	}

	/**
	 * Mode 3 changes only its own time and the mode, leaving session, client and other times as
	 * they are.
	 */
	public void setModeThree(long modeThreeTime) {
		this.modeThreeTime = modeThreeTime;
		mode = 3;
	}

	public void setSessionTime(long sessionTime) {
		this.sessionTime = sessionTime;
	}

	// The client type is taken from the part between the first and the last "_"
	public void setClientName(String name) {
		clientName = name;
		// Example: "user_iPad_1234" gives the middle part "iPad" and type 6; a name with fewer
		// than two "_" or an unmatched middle part leaves the type as it was, while a null or
		// empty name sets -1.
		if (!StringUtils2.isEmpty(name)) {
			int sIndex = name.indexOf("_");
			int eIndex = name.lastIndexOf("_");
			if (eIndex > sIndex) {
				String tmpName = name.substring(sIndex + 1, eIndex);
				if (tmpName.equalsIgnoreCase("AndroidPad")) {
					clientType = 5;
				} else if (tmpName.equalsIgnoreCase("iPad")) {
					clientType = 6;
				} else if (tmpName.equalsIgnoreCase("Web")) {
					clientType = 3;
				}
			}
		} else {
			clientType = -1;
		}

	}

	public int getClientType() {
		return clientType;
	}

	public String getClientTypeName() {
		String ret = "";
		// Reverses the mapping in setClientName; any other type, including -1, gives an empty
		// name.
		switch (clientType) {
			case 5 :
				ret = "AndroidPad";
				break;
			case 6 :
				ret = "iPad";
				break;
			case 3 :
				ret = "Web";
				break;
		}
		return ret;
	}

	public String getClientName() {
		return clientName;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	/**
	 * Time the service address was last saved, or 0 if it never was.
	 */
	public long getRefreshConnectTime() {
		SharedPreferences sharedPreferences = SenderUtils.getPreferences(mContext);
		return sharedPreferences
				.getLong("hc_refresh_connect", 0);
	}

	public void saveServiceAddress(String host, int port) {
		SharedPreferences sharedPreferences = SenderUtils.getPreferences(mContext);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("hc_service_host", host);
		editor.putInt("hc_service_port", port);
		// Stamps the save time so getRefreshConnectTime can tell how old the stored address is.
		editor.putLong("hc_refresh_connect", System
				.currentTimeMillis());
		editor.commit();
	}

	public String getServiceHost() {
		SharedPreferences sharedPreferences = SenderUtils.getPreferences(mContext);
		// Falls back to HttpHelper's chat host when no address has been saved; getServicePort does
		// the same with the chat port.
		return sharedPreferences.getString(
				"hc_service_host",
				HttpHelper.chatHost);
	}

	public int getServicePort() {
		SharedPreferences sharedPreferences = SenderUtils.getPreferences(mContext);
		return sharedPreferences.getInt(
				"hc_service_port",
				HttpHelper.chatPort);

	}

	/**
	 * Only the first call creates the instance; later calls, even with another context, change
	 * nothing.
	 */
	public static void init(Context context) {
		if (null == instance) {
			instance = new MyInfoManager(context);
		}

	}

	public static MyInfoManager getInstance() {
		return instance;
	}

	public void setServiceCancel(boolean cancel) {
		SharedPreferences sharedPreferences = SenderUtils.getPreferences(mContext);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("hc_servicecancel", cancel);
		editor.commit();
		// The cache is updated after the commit, so later reads skip preferences.
		serviceCancelCache = cancel ? 1 : 0;
	}

	public boolean isServiceCancel() {

		boolean flag = true;
		// While the cache is unknown the preference is read on each call, because the result is
		// not stored back into the cache.
		if (serviceCancelCache < 0) {
			SharedPreferences sharedPreferences = SenderUtils.getPreferences(mContext);
			flag = sharedPreferences.getBoolean("hc_servicecancel",
					false);
		} else {
			flag = serviceCancelCache != 1 ? false : true;
		}

		return flag;

	}

	public boolean isServiceEnabled() {
		// Reads the active flag through the shared instance rather than this object.
		return MyInfoManager.getInstance().isImActive() && !isServiceCancel();
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setServiceShowMode(int binded) {
		myInfo.setServiceShowMode(binded);
	}

	public int getServiceShowMode() {
		return myInfo.getServiceShowMode();

	}

	public boolean isOnline() {

		// Online needs all three: service enabled, initialized flag set, and a connection status
		// above 0.
		return isServiceEnabled() && isInitialized()
				&& (MyInfoManager.getInstance().getStatus() > 0);

	}

	public boolean syncMyInfo() {
		return parseMyInfo();
	}

	public void sendWelcomeMessage() {
		ImDataHelper.saveRoster(mContext,
				"system@im.example",
				mContext.getString(R.string.systemalarm), 1, "HK", "85210000",
				mContext.getString(R.string.admin_signature),
				"help@support.example", 3, null);
	}

	/**
	 * Fetches the account JSON and copies it into the profile; getString and getInt throw on a
	 * missing key, which is caught, so the method returns false with earlier fields already
	 * changed in memory but not saved.
	 */
	private boolean parseMyInfo() {
		boolean ret = false;
		String json = ImDataHelper.fetchAccountInfo(mContext);
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				myInfo.nickname = jsonObject.getString("nickname");
				myInfo.email = jsonObject.getString("email");
				myInfo.signature = jsonObject.getString("signature");
				myInfo.integrate = jsonObject.getInt("integrate");

				// "binded" equal to 1 takes the bound number; any other value stores an empty
				// number.
				if (jsonObject.getInt("binded") == 1) {
					myInfo.bindPhoneNumber = jsonObject
							.getString("bindPhoneNumber");
				} else {
					myInfo.bindPhoneNumber = "";
				}
				if (jsonObject.getInt("imActived") == 1) {
					myInfo.imActive = true;
					// The welcome roster entry is written on every sync that reports the account
					// active, not only the first.
					sendWelcomeMessage();
				} else {
					myInfo.imActive = false;
				}

				if (jsonObject.getInt("allowQuery") == 1) {
					myInfo.allowQuery = true;
				} else {
					myInfo.allowQuery = false;
				}
				String avatar = jsonObject.getString("avatar");
				// Cached bitmaps are dropped before the new avatar file is written, so later reads
				// decode the file anew.
				clearAvatarCache();
				saveAvatar(avatar);
				// The profile is saved before the GETMYINFO event is broadcast.
				myInfo.save();
				ImDataHelper.broadcastEvent(XmppConnectStatus.GETMYINFO);
				ret = true;

			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		return ret;
	}

	public void syncRemoteSettings() {
		// Remote settings are read only after a successful profile sync; the background refresh at
		// the end runs either way.
		if (parseMyInfo()) {
			try {
				Map<String, Object> setting = RemoteSmsHelper.getDeviceOpenStatus(mContext);
				// A non-empty map marks the remote SMS link as bound; an "open" of 1 or 0 sets the
				// open and enabled flags together, any other value leaves them, and a non-Integer
				// value throws ClassCastException, which is caught below.
				if (setting != null && !setting.isEmpty()) {
					SenderConfig.setRemoteSmsBound(mContext, true);
					String name = (String) setting.get("name");
					SenderConfig.setRemoteSmsName(mContext, name);
					if (setting.containsKey("open")) {
						int open = (Integer) setting.get("open");
						if (open == 1) {
							SenderConfig.setRemoteSmsOpen(mContext, true);
							SenderConfig.setRemoteSmsEnabled(mContext, true);
						} else if (open == 0) {
							SenderConfig.setRemoteSmsOpen(mContext, false);
							SenderConfig.setRemoteSmsEnabled(mContext, false);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		HcNotifyActivity.refreshInBackground(mContext, true);
	}

	public String getUserName() {
		// Loads the account name from SenderConfig only while the cached name is empty.
		if(TextUtils.isEmpty(myInfo.userName)){
			myInfo.userName = SenderConfig.getAccountName(mContext);
		}
		return myInfo.userName;
	}

	public Bitmap getAvatar() {
		return myInfo.getAvatar();
	}

	/**
	 * Drops the cached bitmaps only; the file at the avatar path stays.
	 */
	public void clearAvatarCache() {
		myInfo.avatar = null;
		myInfo.smallAvatar = null;
		myInfo.largeAvatar = null;
	}

	public void deleteAvatarFile() {
		File f = new File(SenderConfig.AVATAR_PATH);
		if (f.exists()) {
			f.delete();
		}
	}

	public String getSignatureRaw() {

		return myInfo.getSignature();

	}

	public String getSignature() {
		String signature = myInfo.getSignature();
		// The literal string "null" is treated the same as an empty signature.
		if (TextUtils.isEmpty(signature) || "null".equals(signature)) {
			return mContext.getResources()
					.getString(R.string.key_no_signature);
		}
		return signature;

	}

	public String getEmail() {
		return myInfo.getEmail();
	}

	public String getNickname() {
		String nickname = myInfo.getNickname();
		// An empty or "null" nickname falls back to the account user name.
		if (TextUtils.isEmpty(nickname) || "null".equals(nickname)) {
			return getUserName();
		}
		return nickname;
	}

	public boolean isAllowQuery() {
		return myInfo.isAllowQuery();

	}

	public boolean isImActive() {
		return myInfo.isImActive();
	}

	public String getBindPhoneNumber() {
		return myInfo.getBindPhoneNumber();
	}

	/**
	 * A null result from the upload throws; on success the avatar is decoded again from the file.
	 */
	public void uploadAvatar() throws Exception {
		String ret = ImDataHelper.uploadAvatar(mContext,
				SenderConfig.AVATAR_PATH);
		if (ret == null) {
			throw new Exception("upload avatar error!");
		} else
			myInfo.reloadAvatar();
	}

	public void reloadAvatar() {

		myInfo.reloadAvatar();

	}

	public void setSignature(String signature) {
		// The server update is sent before the local field changes and is saved.
		ImDataHelper.updateSignature(mContext, signature);
		myInfo.setSignature(signature);
	}

	public void setAllowQuery(boolean allow) {
		ImDataHelper.setAllowQuery(mContext, allow);
		myInfo.setAllowQuery(allow);
	}

	public void setNickname(String nickname) {
		ImDataHelper.updateNickname(mContext, nickname);
		myInfo.setNickname(nickname);
	}

	/**
	 * Refreshes the phone list and roster, clears the bound phone locally (resetPhone with an
	 * empty number also removes hc_phonenum), then broadcasts the change.
	 */
	public void changeNumber() {

		ImDataHelper.fetchPhoneListUnlock(mContext);
		ImServiceActions.requestRoster(mContext);
		myInfo.resetPhone("");
		mContext.sendBroadcast(new Intent(
				"action_broadcast_changenumber"));
	}

	public void confirmNumber() throws Exception {
		applyNumberChange(true);
	}

	/**
	 * Needs a pending change stored by savePhoneTemp whose number normalizes to something
	 * non-empty; otherwise a bare Exception is thrown before the roster request.
	 */
	public void applyNumberChange(boolean save) throws Exception {

		String tmpNumber = getPhoneTmpNumber();
		if (TextUtils.isEmpty(tmpNumber)) {
			throw new Exception();
		}
		String newNumber = SenderUtils.normalizePhoneNumber(tmpNumber);

		if (TextUtils.isEmpty(newNumber)) {
			throw new Exception();
		}
		ImServiceActions.requestRoster(mContext);

		// Entries are country code, country ISO, number and note, in the order savePhoneTemp wrote
		// them.
		String[] entries = getPhoneTmpInfo();
		if (entries != null) {

			ImDataHelper.updateContactPhone(mContext, entries[2], entries[0],
					entries[1]);
			myInfo.resetPhone(entries[1] + newNumber);
			// resetPhone has already saved the object; save true writes it once more.
			if (save) {
				myInfo.save();
			}
			mContext.sendBroadcast(new Intent(
					"action_broadcast_changenumber"));
		}

	}

	public void savePhoneTemp(String countryCode, String countryIso,
			String phoneNumber, String note) {
		myInfo.savePhoneTemp(countryCode, countryIso, phoneNumber, note);

	}

	public String getPhoneTmpNumber() {
		return myInfo.getPhoneTmpNumber();

	}

	// Four "!"-separated entries, or null if the stored value has another shape
	public String[] getPhoneTmpInfo() {
		String info = myInfo.getPhoneTmpInfo();
		// The -1 limit keeps a trailing empty note, so "CN!86!123!" still gives four entries.
		String[] entries = info.split("!", -1);
		if (entries.length != 4) {
			return null;
		} else
			return entries;
	}

	public void setAuthCode(String authcode) {
		myInfo.setAuthCode(authcode);
	}

	public String getAuthCode() {
		return myInfo.getAuthCode();
	}

	public void activateIm() throws Exception {
		// Does nothing when already active, so the status report and welcome message happen only
		// on a switch from inactive.
		if (!isImActive()) {
			ImDataHelper.reportAccountStatus(mContext);
			sendWelcomeMessage();
			myInfo.setImActive(true);
		}
	}

	public long getRefreshTime() {
		return myInfo.getRefreshTime();
	}

	public void setRefreshTime(long refreshTime) {
		myInfo.setRefreshTime(refreshTime);
	}

	public long getRoomHistory() {

		return myInfo.getRoomHistory();
	}

	public void setRoomHistory(long roomHistory) {

		myInfo.setRoomHistory(roomHistory);
	}

	public int getStatus() {
		return myInfo.status;
	}

	/**
	 * Setting 0 broadcasts CLOSED; any other value changes the field without an event.
	 */
	public void setStatus(int status) {
		myInfo.status = status;
		if (status == 0) {
			ImDataHelper.broadcastEvent(XmppConnectStatus.CLOSED);
		}
	}

	/**
	 * Offline icon when this account's status is 0 or the user status is 0 or less; 6 and 7 pick
	 * the two push icons and any other positive value the online one. Example: own status 1 with
	 * user status 7 gives ic_presence_wpush.
	 */
	public int getPresenceIcon(int userStatus) {
		int id = R.drawable.ic_presence_offline;
		if (getStatus() != 0 && userStatus > 0) {

			switch (userStatus) {
				case 6 :
					id = R.drawable.ic_presence_ipush;
					break;
				case 7 :
					id = R.drawable.ic_presence_wpush;
					break;
				default :
					id = R.drawable.ic_presence_online;
					break;
			}
		}
		return id;
	}

	/**
	 * Deletes the avatar file first, then clears the profile fields and its preferences.
	 */
	public void clear() {
		deleteAvatarFile();
		myInfo.clear();

	}

	public boolean isFeatureEnabled() {
		return featureEnabled;
	}

	/**
	 * Removes the same two keys resetPhone removes, without touching the bound number.
	 */
	public void removeTempPhoneData() {
		SharedPreferences sharedPreferences = SenderUtils.getPreferences(mContext);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("hc_phone_tmp");

		editor.remove("hc_phone_authcode");

		editor.commit();
	}

	public CountryCode getStatusListener() {
		return statusListener;
	}

	public void setStatusListener(CountryCode statusListener) {
		this.statusListener = statusListener;
	}

	public Bitmap getDefaultAvatar() {
		return myInfo.getDefaultAvatar();

	}

	public Bitmap getSmallAvatar() {
		// Built once from a micro thumbnail of the avatar file, or from the default image when
		// there is none; the thumbnail is recycled after the small avatar is made from it.
		if (myInfo.smallAvatar == null) {
			Bitmap bitmap = ThumbnailHelper.getFileThumbnail(
					SenderConfig.AVATAR_PATH,
					Thumbnails.MICRO_KIND);
			if (bitmap == null || bitmap.isRecycled()) {
				myInfo.smallAvatar = ImageUtil.makeSmallAvatar(getDefaultAvatar());
			} else {

				myInfo.smallAvatar = ImageUtil.makeSmallAvatar(bitmap);
				bitmap.recycle();
			}

		}

		return myInfo.smallAvatar;

	}

	public Bitmap getLargeAvatar() {

		// Same steps as getSmallAvatar, passing the same micro thumbnail to makeLargeAvatar.
		if (myInfo.largeAvatar == null) {
			Bitmap bitmap = ThumbnailHelper.getFileThumbnail(
					SenderConfig.AVATAR_PATH,
					Thumbnails.MICRO_KIND);
			if (bitmap == null || bitmap.isRecycled()) {
				myInfo.largeAvatar = ImageUtil.makeLargeAvatar(getDefaultAvatar());
			} else {

				myInfo.largeAvatar = ImageUtil.makeLargeAvatar(bitmap);
				bitmap.recycle();
			}

		}

		return myInfo.largeAvatar;

	}

	/**
	 * An empty or "null" value writes the default image to the avatar path; any other value is
	 * passed to ImDataHelper.downloadOwnAvatar, which downloads that avatar to the avatar path.
	 */
	private void saveAvatar(String newAvatar) {
		if (TextUtils.isEmpty(newAvatar) || "null".equalsIgnoreCase(newAvatar)) {
			try {
				SenderUtils.saveBitmap(getInstance().getDefaultAvatar(),
						SenderConfig.AVATAR_PATH);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ImDataHelper.downloadOwnAvatar(mContext, newAvatar);
		}

	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Only the profile object is read back; context and session fields keep the no-arg
		// constructor's values.
		this.myInfo = (MyInfo) in.readObject();

	}
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {

		// Writes only myInfo, so context, mode, session and client fields are not part of the
		// serialized form.
		out.writeObject(myInfo);

	}

	/**
	 * Runs only when the old per-field hc_nickname key is present: copies six old preference
	 * values into the profile, saves it, then removes those keys so the copy happens once.
	 */
	public void migrateLegacyPrefs(int oldVersion, int newVersion) {
		SharedPreferences sp = SenderUtils.getPreferences(mContext);
		if (sp.contains("hc_nickname")) {
			// migrate legacy prefs

			myInfo.email = sp.getString("hc_email", "");
			myInfo.nickname = sp.getString("hc_nickname", "");
			myInfo.signature = sp.getString("hc_signature", "");
			myInfo.bindPhoneNumber = sp.getString("hc_phonenum", "");
			myInfo.allowQuery = sp.getBoolean("hc_allowquery", true);
			myInfo.imActive = sp
					.getBoolean("hc_imactived", false);

			myInfo.save();
			SharedPreferences.Editor editor = sp.edit();
			editor.remove("hc_email");
			editor.remove("hc_nickname");
			editor.remove("hc_signature");
			editor.remove("hc_phonenum");
			editor.remove("hc_allowquery");
			editor.remove("hc_imactived");
			editor.commit();

		}
	}

	public int getIntegrate() {
		return myInfo.getIntegrate();
	}

	public long getLastQueryTime(){
		// Compares in epoch seconds: a stored time earlier than now reads as 0, so only a time now
		// or later is returned. Example: stored 100 while now is 1,000,000 gives 0.
		if((System.currentTimeMillis()/1000)>myInfo.getLastQueryTime()){
			return 0;
		}else{
			return myInfo.getLastQueryTime();
		}

	}

	public long getQuotaTimeA(){
		return myInfo.getQuotaTimeA();
	}

	public long getQuotaTimeB(){
		return myInfo.getQuotaTimeB();
	}

	public String getServerName(){
		return myInfo.getServerName();
	}

	public int getLevelValue(){
		// A stored level of 0 is reported as level 1.
		return myInfo.getLevelValue()==0?1:myInfo.getLevelValue();
	}

	public String getLevelName(){
		// An empty level name is replaced by the normal_vip_level string.
		return TextUtils.isEmpty(myInfo.getLevelName())?mContext.getString(R.string.normal_vip_level):myInfo.getLevelName();
	}

	/**
	 * With save false only memory changes, so callers can set several values and call save() once.
	 */
	public void setLastQueryTime(long ts, boolean save){
		myInfo.setLastQueryTime(ts);
		if(save){
			myInfo.save();
		}
	}

	public void setQuotaTimeA(long ts, boolean save){
		myInfo.setQuotaTimeA(ts);
		if(save){
			myInfo.save();
		}
	}

	public void setQuotaTimeB(long ts, boolean save){
		myInfo.setQuotaTimeB(ts);
		if(save){
			myInfo.save();
		}
	}

	public void setServerName(String serverName, boolean save){
		myInfo.setServerName(serverName);
		if(save){
			myInfo.save();
		}
	}

	public void setLevelValue(int levelValue, boolean save){
		myInfo.setLevelValue(levelValue);
		if(save){
			myInfo.save();
		}
	}

	public void setTotalSize(long totalSize, boolean save){
		myInfo.setTotalSize(totalSize);
		if(save){
			myInfo.save();
		}
	}

	public void setUsedSize(long usedSize, boolean save){
		myInfo.setUsedSize(usedSize);
		if(save){
			myInfo.save();
		}
	}

	/**
	 * Unlike the neighbouring setters, this one has no save option; call save() to persist it.
	 */
	public void setLevelName(String levelName){
		myInfo.setLevelName(levelName);
	}

	public void save(){
		myInfo.save();
	}
	
	/**
	 * Returns false early when the account name or sign info is null or empty, or when the server
	 * reply is. Otherwise the reply is verified through hcautz and the value from getMac is stored
	 * with SenderConfig.setMac. Any exception gives false; payment, background and not-activated
	 * exceptions first reset the login info with "init" values.
	 */
	public static boolean authenticate() {
		String token = SenderConfig.getAccountName(MmsApp.getContext());
		if(token==null|| "".equals(token))
			return false;
		String signInfo = hcautz.getInstance().getUserSignInfo(token,
				SenderUtils.getDeviceId(MmsApp.getContext()),
				SenderUtils.getDeviceSerial(MmsApp.getContext()));
		if(signInfo==null|| "".equals(signInfo))
			return false;
		Map<String, String> params = new HashMap<String, String>();
		// The sign info and the common parameters are posted as a form to the /ig path with the
		// configured HTTP credentials.
		params.put("sign_info", signInfo);

		SenderUtils.addCommonParams(MmsApp.getContext(),
				params);
		try {
			String result = HttpHelper.postForm(HttpHelper.hostUrlPrefixB+"/ig",
					SenderConfig.getHttpUser(MmsApp.getContext()),
					SenderConfig.getHttpPassword(MmsApp.getContext()), params);
			if (result == null || "".equals(result))
				return false;
			StringBuilder str_priv_key = new StringBuilder();
			String text = "R1<KEY_MODULUS> R2<KEY_EXPONENT> ";
			text = text.replace(' ', (char) 0);
			str_priv_key.append(text);
			hcautz.getInstance().userAUTZVerify(
					SenderUtils.getDeviceId(MmsApp.getContext()),
					SenderUtils.getDeviceSerial(MmsApp.getContext()),
					token,
					result,
					str_priv_key.toString(),
					SenderConfig.getAuthToken(MmsApp.getContext()));

			String mac = hcautz.getInstance().getMac();
			SenderConfig.setMac(MmsApp.getContext(),
					mac);
			return true;
		} catch (Exception e) {
			if (e instanceof PaymentRequiredException
					|| e instanceof BackgroundException
					|| e instanceof AccountNotActivatedException) {
				hcautz.getInstance().getUserLoginInfo(
						SenderConfig.getAccountName(MmsApp.getContext()), "init",
						"init", "init");
			}
			return false;
		}
	}


}
