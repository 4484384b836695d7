/*
 * Holds one backup entry as a plain serializable bean, and offers static calls that list, upload
 * and delete backups on a remote REST service through HttpHelper. Every remote call reads the user
 * name and password from AccountInfo for the given Context. Each call builds its URL by appending
 * a path constant, and often a backup id, to HttpHelper.REST_URL or UPLOAD_URL. The methods marked
 * with SneakyThrows let checked exceptions from the HTTP layer escape without declaring them.
 * backupSettings is the only call that checks the credentials before sending, and it gathers the
 * preference file plus any saved background images into one upload.
 */
package com.velrodex.sms.model;

import android.content.Context;

import com.velrodex.sender.AccountInfo;
import com.velrodex.sms.util.HttpHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.auth.AuthenticationException;
import lombok.SneakyThrows;

public class BackupRecord implements Serializable {

	/**
	 * Bit flags 1, 2 and 4, so they can be combined with | and tested with &; for example messages
	 * plus media is 5.
	 */
	public static int FLAG_MESSAGES = 1;
	public static int FLAG_SETTINGS = 1 << 1;
	public static int FLAG_MEDIA = 1 << 2;

	/**
	 * Path segments appended to the base URLs; the ones ending in a slash expect a backup id to
	 * follow, as in SETTINGS_BACKUPS_PATH plus "42".
	 */
	public static String BLACKLIST_PATH = "/bl";
	public static String SETTINGS_BACKUP_PATH = "/settingb";
	public static String SETTINGS_BACKUPS_PATH = "/settingbs/";

	public static String SMS_BACKUP_PATH= "/smsb";
	public static String SMS_BACKUPS_PATH = "/smsbs/";

	public static String MMS_BACKUP_PATH = "/mmsb";
	public static String MMS_BACKUPS_PATH = "/mmsbs/";

	private int mId;// 记录id
	private long timestamp;
	private int type;// 类型
	private int state;

	private int mode;
	private String filePath;
	private Date date;
	private String backupName;
	private String backupRemark;

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}


	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getBackupName() {
		return backupName;
	}

	public void setBackupName(String backupName) {
		this.backupName = backupName;
	}

	public String getBackupRemark() {
		return backupRemark;
	}

	public void setBackupRemark(String backupRemark) {
		this.backupRemark = backupRemark;
	}

	public BackupRecord() {
	}

	/**
	 * Sets mode to 1 for every record built here; id, timestamp, type and date keep their defaults
	 * of 0 or null.
	 */
	public BackupRecord(int state, String backupName, String backupRemark,
			String filePath) {
		this.backupName = backupName;
		this.backupRemark = backupRemark;
		this.filePath = filePath;
		this.state = state;
		this.mode = 1;
	}

	/**
	 * Fetches the list at REST_URL plus BLACKLIST_PATH and parses it as JSON; returns null, not an
	 * empty list, when the request gives back null, so callers must check.
	 */
	@SneakyThrows
	public static List listBackups(Context context) {
		String rest = HttpHelper.getWithAuth(
				new StringBuilder(HttpHelper.REST_URL).append(BLACKLIST_PATH)
						.toString(), AccountInfo.getUserName(context),
				AccountInfo.getPassword(context));
		List backups = null;
		if (rest != null) {
			backups = HttpHelper.parseJsonList(rest);
		}

		return backups;
	}

	/**
	 * Same flow as listBackups, but the backup id becomes the last path segment after
	 * SETTINGS_BACKUPS_PATH; a null response again yields null.
	 */
	@SneakyThrows
	public static List listSettingBackups(Context context, String backupId) {
		String rest = HttpHelper
				.getWithAuth(new StringBuilder(HttpHelper.REST_URL)
						.append(SETTINGS_BACKUPS_PATH).append(backupId)
						.toString(), AccountInfo.getUserName(context),
						AccountInfo.getPassword(context));
		List backups = null;
		if (rest != null) {
			backups = HttpHelper.parseJsonList(rest);
		}

		return backups;
	}

	/**
	 * Posts backupData as the body to this backup's URL, passing fileName as the fn query
	 * parameter.
	 */
	@SneakyThrows
	public static void uploadSettingBackup(Context context, String backupId,
			String fileName, String backupData) {
		HttpHelper.postWithAuth(new StringBuilder(HttpHelper.REST_URL)
				.append(SETTINGS_BACKUPS_PATH).append(backupId).append("?fn=")
				.append(fileName).toString(), backupData,
				AccountInfo.getUserName(context), AccountInfo.getPassword(context));
	}

	/**
	 * Sends a delete for the settings backup with this id; deleteSmsBackup and deleteMmsBackup
	 * below do the same on their own paths.
	 */
	@SneakyThrows
	public static void deleteSettingBackup(Context context, String backupId) {
		HttpHelper.deleteResource(new StringBuilder(HttpHelper.REST_URL)
				.append(SETTINGS_BACKUPS_PATH).append(backupId).toString(),
				AccountInfo.getUserName(context), AccountInfo.getPassword(context));
	}

	/**
	 * Refuses to upload when the stored user name or password is null or empty, throwing before
	 * any file is checked or request made. The upload then carries the file list and a parameter
	 * map holding the name, the remark and both credentials.
	 */
	@SneakyThrows
	public static void backupSettings(Context context, String backupName,
			String backupRemark) throws AuthenticationException {
		// upload
		String user = AccountInfo.getUserName(context);
		String password = AccountInfo.getPassword(context);

		if (user == null || "".equals(user) || password == null
				|| "".equals(password)) {
			throw new AuthenticationException("incorrect user or password");
		}

		Map param = null;
		// Each entry in files is a map with four keys: the local path to read, the name to send, a
		// content type and the form field name.
		List files = new ArrayList();
		Map map = new HashMap();
		// The preferences file is always included under form field fileToUpload, without an
		// existence check.
		map.put("filepath",
				"/data/data/com.velrodex.nextsms/shared_prefs/com.velrodex.nextsms_preferences.xml");
		map.put("filename", "settings.xml");
		map.put("contenttype", "velrodex/setting");
		map.put("formname", "fileToUpload");
		files.add(map);

		// Each background image is added only if it exists at this moment, and keeps its own fixed
		// form name; if only the second image exists, the list holds fileToUpload and
		// fileToUpload2, leaving a gap in the numbering.
		String bkdir = "/data/data/com.velrodex.nextsms/files/";
		String filename = "hc_convlist_background.png";
		File file = new File(new StringBuilder(bkdir).append(filename)
				.toString());
		if (file.exists()) {
			// A fresh map is needed here because the earlier one is already in the list, and
			// reusing it would overwrite that entry.
			map = new HashMap();
			map.put("filepath", new StringBuilder(bkdir).append(filename)
					.toString());
			map.put("filename", filename);
			map.put("contenttype", "image/png");
			map.put("formname", "fileToUpload1");
			files.add(map);
		}

		filename = "hc_background.png";
		file = new File(new StringBuilder(bkdir).append(filename).toString());
		if (file.exists()) {
			map = new HashMap();
			map.put("filepath", new StringBuilder(bkdir).append(filename)
					.toString());
			map.put("filename", filename);
			map.put("contenttype", "image/png");
			map.put("formname", "fileToUpload2");
			files.add(map);
		}

		filename = "hc_convlist_background_land.png";
		file = new File(new StringBuilder(bkdir).append(filename).toString());
		if (file.exists()) {
			map = new HashMap();
			map.put("filepath", new StringBuilder(bkdir).append(filename)
					.toString());
			map.put("filename", filename);
			map.put("contenttype", "image/png");
			map.put("formname", "fileToUpload3");
			files.add(map);
		}

		filename = "hc_background_land.png";
		file = new File(new StringBuilder(bkdir).append(filename).toString());
		if (file.exists()) {
			map = new HashMap();
			map.put("filepath", new StringBuilder(bkdir).append(filename)
					.toString());
			map.put("filename", filename);
			map.put("contenttype", "image/png");
			map.put("formname", "fileToUpload4");
			files.add(map);
		}

		param = new HashMap();
		param.put("backupname", backupName);
		param.put("backupremark", backupRemark);
		param.put("authusername", user);
		param.put("authpassword", password);

		// Goes to UPLOAD_URL, not REST_URL, and the credentials travel inside the parameter map
		// instead of as separate arguments as in the other calls.
		HttpHelper.uploadFiles(new StringBuilder(HttpHelper.UPLOAD_URL)
				.append(SETTINGS_BACKUP_PATH).toString(), files, param);
	}
	
	/**
	 * Deletes the SMS backup whose id is appended after SMS_BACKUPS_PATH.
	 */
	@SneakyThrows
	public static void deleteSmsBackup(Context context, String backupId) {
		HttpHelper.deleteResource(new StringBuilder(HttpHelper.REST_URL)
				.append(SMS_BACKUPS_PATH).append(backupId).toString(),
				AccountInfo.getUserName(context), AccountInfo.getPassword(context));
	}
	
	/**
	 * Same as deleteSmsBackup, for MMS backups under MMS_BACKUPS_PATH.
	 */
	@SneakyThrows
	public static void deleteMmsBackup(Context context, String backupId) {
		HttpHelper.deleteResource(new StringBuilder(HttpHelper.REST_URL)
				.append(MMS_BACKUPS_PATH).append(backupId).toString(),
				AccountInfo.getUserName(context), AccountInfo.getPassword(context));
	}
	
}
