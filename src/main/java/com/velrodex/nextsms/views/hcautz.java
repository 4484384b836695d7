/*
 * Java front end for native routines in the hccommon library. It covers login and signing strings,
 * license and module checks, file compression, text conversion and keyed encryption. getInstance
 * loads the library once and keeps one instance. init should run before any path-based call, so
 * that appDataPath holds the real data directory instead of the default. Most wrappers pass each
 * String as platform-default bytes plus a length, call one native method, and wrap any byte[]
 * result in a new String. Module checks all go through checkAppAUTZ(Context, String), which can
 * rewrite the saved MAC.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.text.TextUtils;

import com.velrodex.common.AppLogger;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sender.StoragePaths;

/**
 * 与授权相关的功能。
 */
public class hcautz {

	/**
	 * Module ids are passed as appid to checkAppAUTZ(Context, String). isVipMember pairs
	 * MOD_ADFREE with MOD_MMS_MESSAGES, and isGoldenVipMember pairs it with MOD_MY_MMSFILES.
	 */
	public static final String MOD_ADFREE = "1";
	
	public static final String MOD_SETTINGS = "2";
	
	public static final String MOD_MESSAGES = "3";
	
	public static final String MOD_MMS_MESSAGES = "4";
	
	public static final String MOD_MY_THEMES = "5";
	
	public static final String MOD_MY_TEXTS = "6";
	
	public static final String MOD_MY_FAVOURITES = "7";
	
	public static final String MOD_MY_MMSFILES = "8";
	
	public static final String MOD_ECARDS = "9";


	/**
	 * This default stays in use until init replaces it with StoragePaths.getAppDataDir. Every
	 * native call below that takes the data path sees the current value.
	 */
	private String appDataPath = "/data/data/com.velrodex.nextsms";
	/**
	 * Makes init run its body only once per instance.
	 */
	private boolean isInit = false;
	/**
	 * This flag is the boolean argument of every compress and decompress call, and nothing shown
	 * changes it from false.
	 */
	private boolean mCompressFlag = false;
	public static String TEST_IMEI = "11111111111111111";
	public static String TEST_IMSI = "3";
	private static hcautz mInstance = null;
	native public int HciP(String check);
	native public String HcgP(String check);
    native public int Hcsc(Context check);
	/**
	 * The wrappers below usually pass each array's length in the int that follows it.
	 */
	public native byte[] abcdefg(byte[] a, int a1, byte[] b, int b1, byte[] c,
			int c1, byte[] d, int d1, byte[] e, int e1);

	public native int klmnopq(byte[] a, int a1, byte[] b, int b1, byte[] c,
			int c1);

	public native byte[] cdefghi(byte[] a, int a1, byte[] b, int b1,
			byte[] c, int c1);

	public native byte[] bcdefgh(byte[] a, int a1, byte[] b, int b1,
			byte[] c, int c1, byte[] d, int d1);

	public native int defghij(byte[] a, int a1, byte[] b, int b1, byte[] c,
			int c1, byte[] d, int d1, byte[] e, int e1, byte[] f, int f1,
			byte[] g, int g1);

	public native int efghijk(byte[] a, int a1, byte[] b, int b1, byte[] c,
			int c1, byte[] d, int d1, byte[] e, int e1);

	public native byte[] fghijkl();

	public native int jklmnop(byte[] a, int a1, byte[] b, int b1, byte[] c,
			int c1, boolean d);

	public native int ijklmno(byte[] a, int a1, byte[] b, int b1, byte[] c,
			int c1, boolean d);

	public native byte[] ghijklm(byte[] a, int a1);

	public native byte[] duanwujie0(byte[] a, int a1, byte[] b, int b1);

	public native byte[] duanwujie1(byte[] a, int a1, byte[] b, int b1);

	public native byte[] dwqian0(byte[] a, int a1);

	public native byte[] lpsr0(byte[] a, int a1, byte[] b, int b1);

	public native String ChitoSimple(byte[] a, int a1, boolean b);

	public native byte[] qrjhou1(byte[] a, int a1);

	public native String ChitoSimpleIncludeCode(byte[] a, int a1, boolean b);

	public native byte[] dwqian1(byte[] a, int a1);

	public native byte[] hijklmn(byte[] a,int a1);

	public native byte[] binxingjg(byte[] a,int a1,byte[] b,int b1,byte[] c,int c1);
	
	/**
	 * The library is loaded before the first instance is built, so the native methods resolve on
	 * first use.
	 */
	public static hcautz getInstance() {
		if (mInstance == null) {
			System.loadLibrary("hccommon");
			mInstance = new hcautz();
		}
		return mInstance;
	}

	/**
	 * Also initializes AppLogger and hands the Context to Hcsc, whose return value is ignored.
	 */
	public void init(Context check) {
		if (!isInit) {
			AppLogger.init(check);
			appDataPath = StoragePaths.getAppDataDir(check);
			Hcsc(check);
			isInit = true;
		}

	}

	/**
	 * 取得用户登录使用的加密字符串。
	 */
	public String getUserLoginInfo(String email, String password, String imei,
			String extra) {
		// The native call takes the path, imei, extra, email and password in that order, which
		// differs from this method's own parameter order.
		byte[] data = abcdefg(appDataPath.getBytes(), appDataPath.getBytes()
				.length, imei.getBytes(), imei.getBytes().length,
				extra.getBytes(), extra.getBytes().length, email.getBytes(),
				email.getBytes().length, password.getBytes(), password
						.getBytes().length);
		return new String(data);
	}

	/**
	 * The native call receives the data path, email and extra.
	 */
	public String getUserLoginInfo2(String imei, String email, String extra) {
		byte[] data = cdefghi(appDataPath.getBytes(), appDataPath.getBytes()
				.length, email.getBytes(), email.getBytes().length, extra
				.getBytes(), extra.getBytes().length);
		return new String(data);
	}

	public String getUserSignInfo(String email, String appid, String password) {
		// The native call takes the path, appid, password and email in that order.
		byte[] data = bcdefgh(appDataPath.getBytes(), appDataPath.getBytes()
				.length, appid.getBytes(), appid.getBytes().length, password
				.getBytes(), password.getBytes().length, email.getBytes(),
				email.getBytes().length);
		return new String(data);
	}

	/**
	 * 认证信息的有效性。
	 */
	public int userAUTZVerify(String authStr, String userImei, String userId,
			String appid, String deviceImsi, String deviceImei) {
		// Sends the data path followed by the six arguments in declared order and returns the
		// native status unchanged.
		return defghij(appDataPath.getBytes(), appDataPath.getBytes().length,
				authStr.getBytes(), authStr.getBytes().length, userImei
						.getBytes(), userImei.getBytes().length, userId
						.getBytes(), userId.getBytes().length, appid.getBytes(),
				appid.getBytes().length, deviceImsi.getBytes(), deviceImsi
						.getBytes().length, deviceImei.getBytes(), deviceImei
						.getBytes().length);
	}

	/**
	 * 检查应用的授权（允许使用的模块）
	 */
	public int checkAppAUTZ(String appid, String authStr, String deviceImsi,
			String deviceImei) {
		// Sends the data path, appid, authStr, imsi and imei, and returns the native status as-is.
		return efghijk(appDataPath.getBytes(), appDataPath.getBytes().length,
				appid.getBytes(), appid.getBytes().length, authStr.getBytes(),
				authStr.getBytes().length, deviceImsi.getBytes(), deviceImsi
						.getBytes().length, deviceImei.getBytes(), deviceImei
						.getBytes().length);
	}

    /**
     * Passes uid, mail, module id and saved MAC into the four-string overload's appid, authStr,
     * deviceImsi and deviceImei slots. A non-zero status returns false and leaves the saved MAC
     * alone. On status 0 with getMac giving "ABC", "ABC" is saved and the result is true. If
     * getMac gives "00000000" instead, the saved MAC is cleared and the result is false.
     */
    public synchronized boolean checkAppAUTZ(Context context,String appid){
        boolean b=false;
        String uid=   SenderUtils.getUid(context);
        String mail=  SenderUtils.getMail(context);
        String mac= SenderConfig.getSavedMac(context);
        if(checkAppAUTZ(uid,mail,appid,mac)==0){
            String imei= getMac();
            if("00000000".equals(imei)){
                SenderConfig.saveMac(context,"");
            }else {
                SenderConfig.saveMac(context, imei);
                b=true;
            }
        }
        return b;
    }


	/**
	 * 取得Mac字符串。
	 */
	public String getMac() {
		byte[] data = fghijkl();
		return new String(data);
	}

	/**
	 * 压缩文件。
	 */
	public int compressFile(String source, String target) {
		// Sends the source and target paths and COMPRESS_KEY, with the key length fixed at 16.
		// Returns the native status.
		return jklmnop(source.getBytes(), source.getBytes().length, target
				.getBytes(), target.getBytes().length, SenderConfig.COMPRESS_KEY
				.getBytes(), 16, mCompressFlag);
	}

	/**
	 * 解压缩文件。
	 */
	public int deCompressfile(String source, String target) {
		// Mirrors compressFile with the same fixed 16-byte key argument and flag.
		return ijklmno(source.getBytes(), source.getBytes().length, target
				.getBytes(), target.getBytes().length, SenderConfig.COMPRESS_KEY
				.getBytes(), 16, mCompressFlag);
	}

	/**
	 * 检查用户是否是VIP用户。
	 */
	public boolean isVipMember(Context context) {
		// Short-circuits: when the MOD_ADFREE check passes, MOD_MMS_MESSAGES is not checked. Each
		// check that does run may rewrite the saved MAC.
		return checkAppAUTZ(context, MOD_ADFREE)
				|| checkAppAUTZ(context, MOD_MMS_MESSAGES);
	}

	/**
	 * 检查用户是否是黄金VIP用户。
	 */
	public boolean isGoldenVipMember(Context context) {
		// Both modules must pass. When MOD_ADFREE fails, MOD_MY_MMSFILES is skipped.
		return checkAppAUTZ(context, MOD_ADFREE)
				&& checkAppAUTZ(context, MOD_MY_MMSFILES);
	}

	public String chitoSimpleFirst(String data) {
		try {
			// The text is encoded as GBK before the native call. Any exception, from the encoding
			// or the native side, is caught, and the method returns "-1".
			byte[] dataB = data.getBytes("GBK");
			return ChitoSimple(dataB, dataB.length, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "-1";

	}

	/**
	 * Same as chitoSimpleFirst except that false is passed as the native flag.
	 */
	public String chitoSimpleFull(String data) {
		try {
			byte[] dataB = data.getBytes("GBK");
			return ChitoSimple(dataB, dataB.length, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "-1";
	}

	public boolean userInfoVerify(String email, String password) {
		// A null or empty email or password returns false without calling native code. Otherwise
		// true means the native call returned 0.
		if ((TextUtils.isEmpty(email)) || TextUtils.isEmpty(password))
			return false;
		else {
			return klmnopq(appDataPath.getBytes(), appDataPath.getBytes().length, email.getBytes(), email.getBytes().length, password.getBytes(), password.getBytes().length) == 0;
		}
	}

	public String transformText(String source) {
		byte[] data = qrjhou1(source.getBytes(), source.length());
		return new String(data);
	}

	public int compressFileByKey(String key, String source, String target) {
		// The key comes from SenderUtils.makeKey over key plus SUFFIX, and its full derived length
		// is passed. deCompressFileByKey builds its key the same way from the same input.
		String tmpKey = SenderUtils.makeKey(key + SenderConfig.SUFFIX);

		return jklmnop(source.getBytes(), source.getBytes().length, target
				.getBytes(), target.getBytes().length, tmpKey.getBytes(),
				tmpKey.getBytes().length, mCompressFlag);
	}

	public int deCompressFileByKey(String key, String source, String target) {
		String tmpKey = SenderUtils.makeKey(key + SenderConfig.SUFFIX);
		return ijklmno(source.getBytes(), source.getBytes().length, target
				.getBytes(), target.getBytes().length, tmpKey.getBytes(),
				tmpKey.getBytes().length, mCompressFlag);
	}

	/**
	 * Uses ENCRYPT_KEY, and decrpyt calls duanwujie1 with that same key.
	 */
	public String encrpyt(String source) {
		byte[] data = duanwujie0(source.getBytes(), source.getBytes().length,
				SenderConfig.ENCRYPT_KEY.getBytes(), SenderConfig.ENCRYPT_KEY.getBytes().length);
		return new String(data);
	}

	public String decrpyt(String data) {
		byte[] data2 = duanwujie1(data.getBytes(), data.getBytes().length,
				SenderConfig.ENCRYPT_KEY.getBytes(), SenderConfig.ENCRYPT_KEY.getBytes().length);
		return new String(data2);
	}

	/**
	 * Uses URL_ENCRYPT_KEY, the key that decrypt passes to duanwujie1.
	 */
	public String encrpytUrl(String source) {
		byte[] data = duanwujie0(source.getBytes(), source.getBytes().length,
				SenderConfig.URL_ENCRYPT_KEY.getBytes(), SenderConfig.URL_ENCRYPT_KEY.getBytes()
						.length);
		return new String(data);
	}

	public String chitoSimpleIncludeCode(String data, boolean flag) {
		try {
			byte[] dataB = data.getBytes("GBK");
			// GBK encoding with the same "-1" fallback, but the caller chooses the native flag.
			return ChitoSimpleIncludeCode(dataB, dataB.length, flag);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "-1";
	}
	
	public String getEncryptPassword(String imsi,String port){
		// The native call receives the data path, imsi and port.
		byte[] data=binxingjg(appDataPath.getBytes(),appDataPath.getBytes().length,imsi.getBytes(),imsi.getBytes().length,port.getBytes(),port.getBytes().length);
		return new String(data);
	}
	
	public String encryptByKey(String source,byte[] key){
		// Uses the caller's key bytes, and decrpytByKey passes the same kind of key to duanwujie1.
		byte[] data=duanwujie0(source.getBytes(),source.getBytes().length,key,key.length);
		return new String(data);
	}
	
	public String decrpytByKey(String baseData,byte[] key){
		byte[] data=duanwujie1(baseData.getBytes(),baseData.getBytes().length,key,key.length);
		return new String(data);
	}

	/**
	 * decode, decodeKey and decodeValue all delegate here, so they give identical results.
	 */
	public String a1(String hidden) {
		byte[] data = dwqian1(hidden.getBytes(), hidden.getBytes().length);
		return new String(data);
	}

	public String decode(String hidden) {
		return a1(hidden);
	}

	public String decodeKey(String hidden) {
		return a1(hidden);
	}

	public String decodeValue(String hidden) {
		return a1(hidden);
	}

	/**
	 * Unlike decrpyt, this uses URL_ENCRYPT_KEY rather than ENCRYPT_KEY.
	 */
	public String decrypt(String data) {
		byte[] data2 = duanwujie1(data.getBytes(), data.getBytes().length,
				SenderConfig.URL_ENCRYPT_KEY.getBytes(), SenderConfig.URL_ENCRYPT_KEY.getBytes().length);
		return new String(data2);
	}

	/**
	 * hasPermission, checkPermission, checkFeature, isAuthorized and check are plain aliases. Each
	 * call may rewrite the saved MAC.
	 */
	public boolean hasPermission(Context context, String module) {
		return checkAppAUTZ(context, module);
	}

	public boolean checkPermission(Context context, String module) {
		return checkAppAUTZ(context, module);
	}

	public boolean checkFeature(Context context, String module) {
		return checkAppAUTZ(context, module);
	}

	public boolean isAuthorized(Context context, String module) {
		return checkAppAUTZ(context, module);
	}

	public boolean check(Context context, String module) {
		return checkAppAUTZ(context, module);
	}

	/**
	 * isVip and isFullVersion alias isVipMember and isGoldenVipMember.
	 */
	public boolean isVip(Context context) {
		return isVipMember(context);
	}

	public boolean isFullVersion(Context context) {
		return isGoldenVipMember(context);
	}

	public String createSignInfo(String passport, String deviceId, String deviceModel) {
		// Forwards by position: passport becomes email, deviceId becomes appid and deviceModel
		// becomes password.
		return getUserSignInfo(passport, deviceId, deviceModel);
	}

	public int saveLicense(String deviceId, String deviceModel, String passport,
			String userId, String pubKey, String deviceToken) {
		// Only forwards by position to userAUTZVerify and returns its status. deviceId becomes
		// authStr, deviceModel userImei, passport userId, userId appid, pubKey deviceImsi and
		// deviceToken deviceImei.
		return userAUTZVerify(deviceId, deviceModel, passport, userId, pubKey, deviceToken);
	}

	public int resetLicense(String passport, String a, String b, String c) {
		// Forwards by position to the four-string checkAppAUTZ: passport becomes appid, a authStr,
		// b deviceImsi and c deviceImei.
		return checkAppAUTZ(passport, a, b, c);
	}

	public String getLicenseKey() {
		// Passes the current appDataPath string, so the result depends on whether init has already
		// run.
		return HcgP(appDataPath);
	}

}
