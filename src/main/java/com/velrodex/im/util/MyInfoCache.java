/*
 * Holds the signed-in user's profile (a MyInfo object) and the chat service connection state
 * behind one shared instance, which init creates and getInstance returns. Profile fields live in
 * MyInfo. They are loaded from a cached object when the instance is built, refreshed from the
 * server by parseMyInfo, and written back through info.save(). Session ids, connect type, resource
 * and client type are kept only in memory. Service host, port, cancel flag and refresh time go
 * straight to shared preferences. Externalizable serialization writes only the MyInfo object, and
 * the static authorizeAccount runs a sign-in and verify sequence that uses none of the instance
 * state.
 */
package com.velrodex.im.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.velrodex.common.BitmapShaper;
import com.velrodex.common.Logger;
import com.velrodex.common.SyncState;
import com.velrodex.im.event.ImEvent;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common.AuthException;
import com.velrodex.sms.common.BitmapLoader;
import com.velrodex.sms.common.RequestException;
import com.velrodex.sms.common.ResponseException;
import com.velrodex.sms.common.ServerApi;
import com.velrodex.sms.common.TextHelper;
import com.velrodex.sms.ui.group.GroupSettingsLoader;
import com.velrodex.utils.AppUtils;
import com.velrodex.utils.KeyboardUtils;
import com.velrodex.utils.ProfileEvents;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyInfoCache implements Externalizable{
	private MyInfo info;
	private boolean connected = false;//Service JID 是否连接成功了
	/**
	 * Cached copy of the stored cancel flag. -1 means it has not been set yet, so isServiceCancel
	 * reads preferences; setServiceCancel sets it to 0 or 1.
	 */
	int serviceCancelState = -1;
	/* 
	 * Connect type:
	 * 1 --> session connected 
	 * 2 --> all disconnected
	 * 3 --> jid connected
	 * */
	private int connectType = 2;
	/**
	 * Session ids use -1 as "no value". beginSession sets sessionId and lastId together and resets
	 * endedSessionId and pendingId to -1.
	 */
	private long sessionId = -1;
	private long endedSessionId = -1;
	private long pendingId = -1;
	private long lastId = -1;

	/**
	 * Derived from the resource string in setResource. It is -1 when the resource is empty,
	 * otherwise 5, 6 or 3 as mapped there.
	 */
	private int clientType = -1;

	private String resource = "";
	private boolean resourceBound = false;
	private boolean ready = false;

	Context mContext;
	private static MyInfoCache instance;
	private MyInfoListener listener;
	
	/**
	 * Externalizable needs this public no-argument constructor for deserialization. It leaves
	 * mContext null, and info stays unset until readExternal fills it.
	 */
	public MyInfoCache() {
	}
	
	protected MyInfoCache(Context context) {
		mContext = context;
		// info is always null on a freshly built object. The cached object under KEY_MY_INFO is
		// tried first, and a new MyInfo is made only when nothing is cached.
		if(info == null){
			info = (MyInfo)AppUtils.loadCachedObject(mContext, "KEY_MY_INFO");
			if(info == null)
				info = new MyInfo(this);
		}
	}

	public int getConnectType() {
		return connectType;
	}

	public boolean isSessionConnected() {
		return connectType == 1;
	}

	public long getSessionId() {
		return sessionId;
	}

	/**
	 * Marks the session connected (connect type 1) and makes it the last id. Any earlier ended or
	 * pending id is reset to -1.
	 */
	public void beginSession(long sessionId) {
		this.sessionId = sessionId;
		this.lastId = sessionId;

		connectType = 1;
		endedSessionId = -1;
		pendingId = -1;
	}

	/**
	 * Records the ended id but leaves sessionId as it was. Clearing the resource through
	 * setResource also resets clientType to -1.
	 */
	public void endSession(long sessionId) {
		this.endedSessionId = sessionId;

		lastId = -1;
		connectType = 2;
		setResource(null);
		resourceBound = false;
	}

	public long getPendingId() {
		return pendingId;
	}

	/**
	 * A pending id switches connect type to 3 without touching sessionId or lastId.
	 */
	public void setPendingId(long pendingId) {
		this.pendingId = pendingId;

		connectType = 3;
	}

	public void setLastId(long lastId) {
		this.lastId = lastId;
	}

	/**
	 * Takes the client type from the text between the first and last underscore. Example: for
	 * "abc_iPad_123", index is 3 and index1 is 8, so type is "iPad" and clientType becomes 6. With
	 * one underscore or none, index1 equals index and clientType keeps its previous value, as it
	 * also does for an unrecognized type.
	 */
	public void setResource(final String res) {
		resource = res;

		if (!TextHelper.isEmpty(res)) {
			int index = res.indexOf("_");
			int index1 = res.lastIndexOf("_");
			if (index1 > index) {
				String type = res.substring(index + 1, index1);
				if (type.equalsIgnoreCase("AndroidPad"))
					clientType = 5;
				else if (type.equalsIgnoreCase("iPad"))
					clientType = 6;
				else if (type.equalsIgnoreCase("Web"))
					clientType = 3;

			}
		} else
			clientType = -1;
	}

	public int getClientType() {
		return clientType;
	}

	/**
	 * Reverses the mapping in setResource. Any other value, including -1, yields an empty string.
	 */
	public String getClientTypeName() {
		String type = "";
		switch (clientType) {
		case 5:
			type = "AndroidPad";
			break;
		case 3:
			type = "Web";
			break;
		case 6:
			type = "iPad";
			break;
		}
		return type;
	}

	public String getResource() {
		return resource;
	}

	public boolean isResourceBound() {
		return resourceBound;
	}

	public void setResourceBound(boolean resourceBound) {
		this.resourceBound = resourceBound;
	}

	/**
	 * 
	 * @return 上了刷新连接的时间
	 */
	public long getRefreshConnectTime() {
		return AppUtils.getPreferences(mContext).getLong("hc_refresh_connect", 0);
	}
	
	/**
	 * Stores host and port in one commit together with the current time, which
	 * getRefreshConnectTime later returns.
	 */
	public void saveServiceAddress(String host, int port) {
		SharedPreferences.Editor editor = AppUtils.getPreferences(mContext).edit();
		editor.putString("hc_service_host", host);
		editor.putInt("hc_service_port", port);
		editor.putLong("hc_refresh_connect", System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * 
	 * @return 服务本机连接的Host
	 */
	public String getServiceHost() {
		// Falls back to ServerApi.DEFAULT_HOST until saveServiceAddress has run; getServicePort
		// falls back to DEFAULT_PORT the same way.
		return AppUtils.getPreferences(mContext).getString("hc_service_host", ServerApi.DEFAULT_HOST);
	}

	/**
	 * 
	 * @return 服务本机连接的Port
	 */
	public int getServicePort() {
		return AppUtils.getPreferences(mContext).getInt("hc_service_port", ServerApi.DEFAULT_PORT);
	}

	/**
	 * Only the first call creates the instance; later calls ignore their context. getInstance
	 * returns null until init has run.
	 */
	public static void init(Context context) {
		if (instance == null)
			instance = new MyInfoCache(context);
	}

	public static MyInfoCache getInstance() {
		return instance;
	}

	public void setServiceCancel(boolean cancel) {
		SharedPreferences.Editor editor = AppUtils.getPreferences(mContext).edit();
		editor.putBoolean("hc_servicecancel", cancel);
		editor.commit();
		// The in-memory copy lets later isServiceCancel calls skip the preference read.
		serviceCancelState = cancel ? 1 : 0;
	}

	public boolean isServiceCancel() {
		boolean ret = true;
		// Preferences are read only while the cached state is -1. The value read is not stored in
		// the cache, so each call repeats the read until setServiceCancel runs.
		if(serviceCancelState < 0)
			ret = AppUtils.getPreferences(mContext).getBoolean("hc_servicecancel", false);
		else
			ret = serviceCancelState == 1;
		return ret;
	}

	/**
	 * 
	 * @return 已开通且服务未取消
	 */
	public boolean isServiceUsable() {
		return getInstance().isImActived() && !isServiceCancel();
	}

	public void setConnected(boolean con) {
		connected = con;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setServiceShowMode(int mode) {
		info.setServiceShowMode(mode);
	}

	public int getServiceShowMode() {
		return info.getServiceShowMode();
	}

	/**
	 * Needs three things: the service activated and not cancelled, the connected flag set, and a
	 * status above 0. Status 0 is the closed state that setStatus announces.
	 */
	public boolean canUseService() {
		return (isServiceUsable() && isConnected()) && getInstance().getStatus() > 0;
	}

	/**
	 * Returns the parseMyInfo result, which is false when the fetch is empty or any expected field
	 * is missing.
	 */
	public boolean refreshMyInfo() {
		boolean ret = false;
		ret = parseMyInfo();
		return ret;
	}

	public void sendWelcomeEmail() {
		ImApi.addSystemMessage(mContext, "system@im.example",
				 mContext.getString(R.string.systemalarm), 1, "HK", "5550100",
				mContext.getString(R.string.admin_signature),
				"support@im.example", 3,
				null);
	}

	/**
	 * Fetches the profile JSON and copies it into info. A missing key or a wrong type throws
	 * inside the try. The method then returns false, fields already copied stay changed, and the
	 * save and events are skipped.
	 */
	private boolean parseMyInfo() {
		boolean is_ok = false;
		String xml = ImApi.fetchMyInfo(mContext);
		if (!TextUtils.isEmpty(xml)) {
			try {
				JSONObject jobj = new JSONObject(xml);
				info.nickname = jobj.getString("nickname");
				info.email = jobj.getString("email");
			
				info.signature = jobj.getString("signature");
				info.integrate = jobj.getInt("integrate");
				String bphone = null;
				// The bound phone is read only when binded is 1. Otherwise, or when that phone is
				// empty, phoneNum becomes an empty string.
				int binded = jobj.getInt("binded");
				if (binded == 1) {
					bphone = jobj.getString("bindPhoneNumber");
				}
				if (TextUtils.isEmpty(bphone))
					info.phoneNum = "";
				else
					info.phoneNum = bphone;
				int im_actived = jobj.getInt("imActived");
				// The welcome message goes out only when the state changes from not activated to
				// activated, so repeated refreshes don't resend it.
				if(im_actived == 1){
					if(!info.imActived)
						sendWelcomeEmail();
					info.imActived = true;
				}
				else
					info.imActived = false;
				int allow_query = jobj.getInt("allowQuery");
				info.allowQuery = allow_query == 1 ? true : false;
				
				String avatar = jobj.getString("avatar");
				// Cached bitmaps are dropped before the new avatar is saved, so the bitmap getters
				// rebuild from the new file.
				clearAvatarCache();
				saveAvatar(avatar);
				Logger.d("", "save jid: avatar to:" + info.avatarPath);
				
				Logger.d("", "jid: nickName:" + info.nickname + " signature:"
						+ info.signature + " phonenum:" + info.phoneNum);
				// The profile is persisted before ProfileEvents and the GETMYINFO event fire.
				info.save();
				ProfileEvents.onMyInfoLoaded(mContext);
				ImApi.notifyEvent(ImEvent.GETMYINFO);
				is_ok = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return is_ok;
	}
	
	private void saveAvatar(String avatar) {
		// An empty value or the literal string "null" means no avatar, so the default bitmap is
		// written to the avatar file instead of downloading one.
		if (!TextUtils.isEmpty(avatar) && !"null".equalsIgnoreCase(avatar)) {
			ImApi.downloadAvatar(mContext, avatar);
		}else{
			try {
				AppUtils.saveBitmap(getInstance()
						.getDefaultBitmap(), KeyboardUtils.AVATAR_FILE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	

	/**
	 * Group settings load only after a successful profile fetch. The settings-loaded flag is set
	 * in every case, including failure.
	 */
	public void loadSettingsFromServer() {
		boolean getInfo = parseMyInfo();

		if (getInfo) {
			Map<String, Object> send_map;
			try {
				send_map = GroupSettingsLoader.load(mContext);
				if (send_map != null && !send_map.isEmpty()) {
					KeyboardUtils.setGroupSettingsSynced(mContext,
							true);
					String groupli = (String) send_map.get("name");
					KeyboardUtils.setGroupName(mContext,
							groupli);
					if (send_map.containsKey("open")) {
						// An open value of 1 turns group and notify on, and 0 turns both off;
						// other values leave them unchanged. A null or non-Integer value throws,
						// which the catch below handles.
						int openstate = (Integer) send_map.get("open");
						if (openstate == 1) {
							KeyboardUtils.setGroupOpen(mContext,
									true);
							KeyboardUtils.setGroupNotify(mContext,
									true);
						} else if (openstate == 0) {
							KeyboardUtils.setGroupOpen(mContext,
									false);
							KeyboardUtils.setGroupNotify(mContext,
									false);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		SyncState.setSettingsLoaded(mContext, true);
	}
	
	/**
	 * 获取原生账户名
	 */
	public  String getAccountName(){
		// Falls back to the account name from KeyboardUtils once and keeps it in info.userName for
		// later calls.
		if(TextUtils.isEmpty(info.userName))
			info.userName = KeyboardUtils.getAccountName(mContext);
		return info.userName;
	}
	
	/**
	 * 得到用户头像,如果没有则为默认
	 * 
	 * @return
	 */
	public  Bitmap getAvatar(){
		return info.getAvatar();
	}
	
	/**
	 * 更换头像时，清除相关缓存
	 */
	public  void clearAvatarCache(){
		// Only in-memory bitmaps are cleared; the avatar file on disk stays.
		info.avatarBm = null;
		info.avatarCicleBm = null;
		info.avatarRoundConnerBm = null;
	}
	
	public void deleteAvatarFile(){
		File file = new File(KeyboardUtils.AVATAR_FILE);
		if (file.exists()){
			file.delete();
		}
	}
	
	public  String getSignatureRaw(){
		return  info.getSignature();
	}
	
	public  String getSignature(){
		String s = info.getSignature();
		// An empty value or the literal "null" is shown as the no-signature string.
		// getSignatureRaw returns the stored value unchanged.
		if(TextUtils.isEmpty(s) || "null".equals(s)){
			s = mContext.getResources().getString( R.string.key_no_signature);
		}
		return s;
	}
	
	public  String getEmail(){
		return info.getEmail();
	}

	public  String getNickname(){
		String s = info.getNickname();
		// Uses the same "null" check as getSignature, but falls back to the account name.
		if(TextUtils.isEmpty(s) || "null".equals(s))
			s = getAccountName();
		return s;
	}
	
	public  boolean isAllowQuery(){
		return info.isAllowQuery();
	}
	
	public  boolean isImActived(){
		return info.isImActived();
	}
	
	public  String getPhoneNum(){
		return info.getPhoneNum();
	}

	public  void setAvatar() throws Exception{
		String s = ImApi.uploadAvatar(mContext, KeyboardUtils.AVATAR_FILE);
		Logger.d("", "upload my avatar ret:" + s);
		// A null reply from the upload throws, and info is left unchanged.
		if(s == null)
			throw new Exception("upload avatar error!");
		else{
			info.setAvatar();
		}
		
	}
	
	public  void refreshAvatar(){
		info.setAvatar();
	}

	public  void setSignature(String signature){
		// The server is updated first and the local copy second; the same order holds in
		// setAllowQuery and setNickname.
		ImApi.updateSignature(mContext, signature);
		info.setSignature(signature);
	}
	
	public  void setAllowQuery(boolean allow){
		ImApi.updateAllowQuery(mContext, allow);
		info.setAllowQuery(allow);
	}
	
	public  void setNickname(String nickname){
		ImApi.updateNickname(mContext, nickname);
		info.setNickname(nickname);
	}
	
	/**
	 * Clears the binding on the server and in PhoneBindHelper, then broadcasts
	 * action_broadcast_changenumber so receivers can refresh the number.
	 */
	public void clearPhoneNumber() {
		ImApi.unbindPhone(mContext);
		PhoneBindHelper.reset(mContext);
		info.setPhoneNum("");
		mContext.sendBroadcast(new Intent("action_broadcast_changenumber"));

	}
	
	public void confirmBindPhone() throws Exception{
		commitBindPhone(true);
	}
	/**
	 * Needs a non-empty temporary number that also normalizes to a non-empty number; failing
	 * either check throws a plain Exception. When the temporary record does not split into four
	 * parts, nothing is bound and no error is raised.
	 */
	public void commitBindPhone(boolean cache) throws Exception {
		String tmp = getPhoneNumTmp();
		if (TextUtils.isEmpty(tmp))
			throw new Exception();
		String phone_number = AppUtils.normalizePhoneNumber(tmp);
		if (TextUtils.isEmpty(phone_number))
			throw new Exception();
		PhoneBindHelper.reset(mContext);
		String[] bind_parts = getBindTelParts();

		if (bind_parts != null) {
			ImApi.bindPhone(mContext, bind_parts[2], bind_parts[0],
					bind_parts[1]);
			// Stored with the country code in front. Example: country code "44" and normalized
			// number "7700900" give "447700900". It is written to disk only when cache is true.
			info.setPhoneNum(bind_parts[1] + phone_number);
			if(cache)
				info.save();
			mContext.sendBroadcast(new Intent("action_broadcast_changenumber"));

		}
	}
	
	public  void setBindTelTmp(String contry,String contrycode ,String phonenum, String authcode){
		info.setBindTelTmp(contry, contrycode, phonenum, authcode);
	}
	
	public  String getPhoneNumTmp(){
		return info.getPhoneNumTmp();
	}
	
	/**
	 * 
	 * @return contry+countrycode+phonenum+authcode
	 */
	public  String[] getBindTelParts(){
		String s = info.getBindTelTmp();
		// Splits on "!", and any count other than four yields null. Example: "UK!44!7700900!1234"
		// gives four parts. "UK!44!7700900!" gives three, because split drops trailing empty
		// strings.
		String ar[] = s.split("!");
		return ar.length == 4 ? ar : null;
	}
	
	public  void setAuthCode(String authcode){
		info.setAuthCode(authcode);
	}
	
	public  String getAuthCode(){
		return info.getAuthcode();
	}

	/**
	 * Does nothing if the service is already active. Otherwise it activates on the server, sends
	 * the welcome message and marks info active.
	 */
	public  void activateIm() {
		if(!isImActived()){
			ImApi.activateIm(mContext);
			sendWelcomeEmail();
			info.setImActived(true);
		}
	}
	
	public  long getRefreshTime(){
		return info.getRefreshTime();
	}
	
	public  void setRefreshTime(long time){
		Logger.d("", "setRefreash time:" + time);
		info.setRefreshTime(time);
	}

	public  long getRoomHistoryTime(){
		return info.getRoomHistoryTime();
	}
	
	public  void setRoomHistoryTime(long time){
		info.setRoomHistoryTime(time);
	}

	public  int getStatus() {
		return info.status;
	}

	public  void setStatus(int status) {
		info.status = status;
		// Status 0 also publishes the CLOSED event. canUseService and getPresenceIcon treat 0 as
		// closed too.
		if (status == 0) {
			ImApi.notifyEvent(ImEvent.CLOSED);

		}
	}
	
	/**
	 * Example: own status 0, or a presence of 0 or below, gives the offline icon. Presence 6 and 7
	 * get the two push icons, and any other positive value gets the online icon.
	 */
	public  int getPresenceIcon(int presence){
		int icon = R.drawable.ic_presence_offline;
		if(getStatus() == 0)
			return  icon;
		if(presence <=0)
			return icon;
		if(presence == 6)
			icon = R.drawable.ic_presence_ipush;
		else if(presence == 7)
			icon = R.drawable.ic_presence_wpush;
		else
			icon = R.drawable.ic_presence_online;
		return icon;
	}

	/**
	 * 清空相关信息
	 */
	public  void clear(){
		// The avatar file is removed before info is cleared.
		deleteAvatarFile();
		info.clear();
	}

	public boolean isReady() {
		return ready;
	}

	public void removeBindTelTmp() {
		SharedPreferences.Editor editor = AppUtils.getPreferences(mContext).edit();
		editor.remove("hc_phone_tmp");
		editor.remove("hc_phone_authcode");
		editor.commit();
	}

	public MyInfoListener getListener() {
		return listener;
	}

	public void setListener(MyInfoListener listener) {
		this.listener = listener;
	}
	
	public Bitmap getDefaultBitmap(){
		return info.getDefaultBitmap();
	}

	
	/**
	 * Builds the circular avatar once and caches it in info.avatarCicleBm until clearAvatarCache
	 * runs. The decoded source is recycled after shaping, so only the circle copy stays. When the
	 * file can't be decoded, the default bitmap is shaped instead.
	 */
	public Bitmap getAvatarCircle() {
		Bitmap temp = info.avatarCicleBm;
		if (temp == null) {
			Bitmap bitmap = BitmapLoader.decode(KeyboardUtils.AVATAR_FILE, 3);
			if (bitmap != null && !bitmap.isRecycled()) {
				Bitmap cycleBitmap = BitmapShaper
						.toCircle(bitmap);
				temp = cycleBitmap;
				info.avatarCicleBm = cycleBitmap;
				bitmap.recycle();
			} else {
				Bitmap cycleBitmap = BitmapShaper
						.toCircle(getDefaultBitmap());
				temp = cycleBitmap;
				info.avatarCicleBm = cycleBitmap;
			}

		}
		
		return temp;
	}

	/**
	 * Cached like getAvatarCircle, but the shape follows the isCircleAvatar setting. When it is
	 * set, the bitmap is circular; otherwise it is the decoded file itself, which may be null. A
	 * null result is stored and decoding is retried on the next call.
	 */
	public  Bitmap getAvatarRoundCorner() {
		Bitmap temp = info.avatarRoundConnerBm;
		if (temp == null) {
			Bitmap bitmap = BitmapLoader.decode(KeyboardUtils.AVATAR_FILE, 3);
			if (KeyboardUtils
					.isCircleAvatar(mContext)) {
				if (bitmap != null && !bitmap.isRecycled()) {
					Bitmap cycleBitmap = BitmapShaper
							.toCircle(bitmap);
					temp = cycleBitmap;
					info.avatarRoundConnerBm = cycleBitmap;
					bitmap.recycle();
				}
				else{
					Bitmap cycleBitmap = BitmapShaper
							.toCircle(getDefaultBitmap());
					temp = cycleBitmap;
					info.avatarRoundConnerBm = cycleBitmap;
				}
			} else {
				info.avatarRoundConnerBm = bitmap;
				temp = bitmap;
			}
		}
		return temp;
	}
	@Override
	public void readExternal(ObjectInput input) throws IOException,
			ClassNotFoundException {
		// Restores only the MyInfo object; mContext and the connection fields keep their defaults.
		info = (MyInfo)input.readObject();
	}


	@Override
	public void writeExternal(ObjectOutput output) throws IOException {
		output.writeObject(info);
	}

	/**
	 * 老版本的数据存放再Prefs,迁移到序列化文件存储
	 */
	public void migrateLegacyPrefs(int oldvercode,int newvercode){
		SharedPreferences prefs = AppUtils.getPreferences(mContext);
		if(prefs.contains("hc_nickname")) {
			info.email = prefs.getString("hc_email","");
			info.nickname = prefs.getString("hc_nickname","");
			info.signature = prefs.getString("hc_signature","");
			info.phoneNum = prefs.getString("hc_phonenum","");
			info.allowQuery = prefs.getBoolean("hc_allowquery",true);
			info.imActived = prefs.getBoolean("hc_imactived",false);
			
			info.save();
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove("hc_email");
			editor.remove("hc_nickname");
			editor.remove("hc_signature");
			editor.remove("hc_phonenum");
			editor.remove("hc_allowquery");
			editor.remove("hc_imactived");
			
			editor.commit();
		}

		
	}
	
	public int getIntegrate(){
		return info.getIntegrate();
	}
	
	public long getServerDate(){
		// Works in seconds. Returns 0 once the stored server date is earlier than now, otherwise
		// the stored date. Example: now at 1000 and stored 900 gives 0; stored 1200 gives 1200.
		long hit = System.currentTimeMillis() / 1000;
		return hit > info.getServerDate() ? 0: info.getServerDate();	
	}
	
	public long getSpeaceTotalC(){
		return info.getSpeaceTotalC();
	}
	
	public long getCurrentUsedC(){
		return info.getCurrentUsedC();
	}
	
	public  String getServerName(){
		return info.getServerName();
	}
	
	public int getServerLevel(){
		// A stored level of 0 is reported as 1.
		return info.getServerLevel() == 0 ? 1: info.getServerLevel();
	}
	
	public String getLevelName(){
		return TextUtils.isEmpty(info.getLevelName()) ? mContext
				.getString(R.string.normal_vip_level) : info.getLevelName();
	}
	
	/**
	 * Setters that take a cache flag write to disk only when it is true. Otherwise the change
	 * stays in memory until the next save.
	 */
	public void setServerDate(long serverDate,boolean cache){
		info.setServerDate(serverDate);
		if(cache)
			info.save();
	}
	
	public void setSpeaceTotalC(long speaceTotalC,boolean cache){
		info.setSpeaceTotalC(speaceTotalC);
		if(cache)
			info.save();
	}
	
	public void setCurrentUsedC(long currentUsedc,boolean cache){
		info.setCurrentUsedC(currentUsedc);
		if(cache)
			info.save();
	}
	
	public  void setServerName(String serverName, boolean cache){
		info.setServerName(serverName);
		if(cache)
			info.save();
	}
	
	public void setServerLevel(int serverLevel ,boolean cache){
		info.setServerLevel(serverLevel);
		if(cache)
			info.save();
	}
	
	public void setLevelName(String levelname){
		info.setLevelName(levelname);
	}
	
	public void save(){
		info.save();
	}
	

	
	/**
	 * Gets sign info from hcautz for the device account, posts it with the common params to the
	 * /ig endpoint, then hands the grant reply to hcautz for verification and saves the MAC hcautz
	 * reports. Returns false when there is no account, no sign info, an empty grant or any
	 * exception. The verify result is only logged, so true means the steps ran.
	 */
	public static boolean authorizeAccount(){
        //获取账号
        String accounlt = KeyboardUtils.getAccountName(MmsApp.getContext());
        
        //保存账号用户登录信息和登录信令 ，并认证校验
        if((accounlt != null)&&(!"".equals(accounlt))){
        	//获取登录签名信息    
            String signinfo = hcautz.getInstance().getUserSignInfo(accounlt, AppUtils.getDeviceId(MmsApp.getContext()), AppUtils.getDeviceSerial(MmsApp.getContext()));
                 Logger.d("","signinfo received");
                 //获取登录授权信息
                 if((signinfo != null) && (!"".equals(signinfo))){

                	 Map<String, Object>     datainfo  = new HashMap<String, Object>();
                	 datainfo.put("sign_info", signinfo);
                		AppUtils.addCommonParams(MmsApp.getContext(), datainfo);
                		   
                	try{
                		String  grantinfo = ServerApi.post(ServerApi.BASE_URL+"/ig", KeyboardUtils.getAuthUser(MmsApp.getContext()), KeyboardUtils.getAuthPassword(MmsApp.getContext()), datainfo);
                    	 if((grantinfo != null)&&(!"".equals(grantinfo))){  
                        	 Logger.d("","grantinfo received");
                 		String verifykey = "R10257AD39F19B932F58F8A815B7C69A78E6E4DF1BBE47BD85523B4FC4AB0710EA0C6AC88BACBBB380E1F2C168A34CA627CBCE0AE461B1BE4DEF225C3399B363316FA315D5C87CC60EB3FE0B1504BD26D2E892381696FBF51C565D6F85F3BCAFC830A60DD636CCD73CE2599C163F40CEA2F679F8C892C121AAB0F8B2C75B70A59A2777 R20007010001 ";     
                 		verifykey = verifykey.replace(' ', '\0');
		               int a=  hcautz.getInstance().userAUTZVerify(
		            		   AppUtils.getDeviceId(MmsApp.getContext()), AppUtils.getDeviceSerial(MmsApp.getContext()),	accounlt, grantinfo, verifykey, KeyboardUtils.getClientId(MmsApp.getContext()));
		               Logger.d("","verify ret1:"+a);
		            String hcmac= 	hcautz.getInstance().getMac();
		            Logger.d("","hcmac33:"+hcmac);
		            
		   //保存mac地址
		            KeyboardUtils.saveMac(MmsApp.getContext(), hcmac);
                    	 }else{
                        	 Logger.d("","grantinfo is null");
                        	 return  false;
                    	 }
                	}catch(Exception e){
                		//记录签名信息
            			if((e instanceof AuthException)
            					||(e instanceof RequestException)||
            					(e instanceof ResponseException))
            			hcautz.getInstance().getUserLoginInfo(KeyboardUtils.getAccountName(MmsApp.getContext()), "init", "init", "init");
           
                		
                		return false;
                	}
                        }else{
                       	 Logger.d("","signinfo is null");
                       	      return  false;
                        }
        }else{
       	 Logger.d("","no account ,return");
       	return false;
        }
   	 return true;
	}
}
