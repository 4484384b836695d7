/*
 * Holds one cloud backup record and provides static calls that list, inspect, download and delete
 * backups on a remote server, and that upload the app's preferences and background images to it.
 * Every network call joins a HttpHelper domain with a path string and passes the account and token
 * read from SenderConfig, so both must be set first. The upload methods check this and throw
 * AuthenticationException when either is null or empty. parseBackupList turns the maps produced by
 * HttpHelper.parseJsonList into CloudBackup objects. The upload methods follow one sequence: pick
 * the stored preferences file or a temporary XML copy, add each background image that exists, send
 * them, then remove the temporary copy.
 */
package com.velrodex.sms.model;

import android.content.Context;

import com.android.internal.util.XmlUtils;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sender.StoragePaths;
import com.velrodex.sms.util.FractionProgressListener;
import com.velrodex.sms.util.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.auth.AuthenticationException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import lombok.SneakyThrows;

/**
 * Implements Serializable, so a whole record can travel through Java serialization; every instance
 * field is a primitive or a String.
 */
public class CloudBackup implements Serializable {
    private int id;
    private int backupType;
    private String backupFilePath;
    private String backupMark;
    private String backupName;
    private String backupRemark;
    private long timestamp;
    private boolean checked;
    private boolean locked;
    private long backupFileSize;
    private String backupKey;
    /**
     * Starts at 0 for any record built by parseBackupList, which never sets it.
     */
    private int syncState = 0;
    private int version;
    private boolean partsUpload;
    /**
     * Distinct powers of two, so they can be combined with | and tested with &; they are non-final
     * statics, so any code can reassign them.
     */
    public static int FLAG_BIT_1 = 1;
    public static int FLAG_BIT_2 = 2;
    public static int FLAG_BIT_4 = 4;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setBackupMark(String backupMark) {
        this.backupMark = backupMark;
    }

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isPartsUpload() {
        return partsUpload;
    }

    public void setPartsUpload(boolean partsUpload) {
        this.partsUpload = partsUpload;
    }

    public String getBackupKey() {
        return backupKey;
    }

    public void setBackupKey(String backupKey) {
        this.backupKey = backupKey;
    }

    public long getBackupFileSize() {
        return backupFileSize;
    }

    public void setBackupFileSize(long backupFileSize) {
        this.backupFileSize = backupFileSize;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBackupType() {
        return backupType;
    }

    public void setBackupType(int backupType) {
        this.backupType = backupType;
    }

    public String getBackupFilePath() {
        return backupFilePath;
    }

    public void setBackupFilePath(String backupFilePath) {
        this.backupFilePath = backupFilePath;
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

    /**
     * Returns null, not an empty list, when the input is null or empty, so callers must
     * null-check. The id, backupType, timestamp and version values must be Strings holding
     * numbers: a missing key reaches parseInt or parseLong as null and throws
     * NumberFormatException, and a non-String value throws ClassCastException.
     */
    public static List<CloudBackup> parseBackupList(List<HashMap<String, Object>> list) {
        List<CloudBackup> list_1 = null;
        if (list != null && list.size() != 0) {
            // Sized to the input so the list never grows while filling; the output keeps the input
            // order one to one.
            list_1 = new ArrayList<CloudBackup>(list.size());
            CloudBackup item = null;
            for (int i = 0; i < list.size(); i++) {
                HashMap<String, Object> map = list.get(i);
                item = new CloudBackup();
                item.setId(Integer.parseInt((String) map.get("id")));
                item.setBackupType(Integer.parseInt((String) map.get("backupType")));
                item.setBackupFilePath((String) map.get("backupFilePath"));
                item.setBackupName((String) map.get("backupName"));
                item.setBackupRemark((String) map.get("backupRemark"));
                item.setTimestamp(Long.parseLong((String) map.get("timestamp")));
                Object object = map.get("backupFileSize");
                // An absent or empty size becomes 0 instead of failing in Long.valueOf; for
                // example {"backupFileSize": ""} yields a size of 0.
                if (object != null && !"".equals(object)) {
                    item.setBackupFileSize(Long.valueOf((String) map.get("backupFileSize")));
                } else {
                    item.setBackupFileSize(0);
                }
                // Uses toString so the value may arrive as a Boolean or a String;
                // Boolean.parseBoolean gives true only for "true" in any case, so "TRUE" gives
                // true and "1" gives false. A missing key throws NullPointerException here.
                item.setPartsUpload(Boolean.parseBoolean(map.get("parts_upload").toString()));

                item.setVersion(Integer.parseInt((String) map.get("version")));
                list_1.add(item);
            }
        }
        return list_1;
    }

    /**
     * 获取备份列表
     */
    @SneakyThrows
    public static List<CloudBackup> fetchBackupList(Context context, int backupType, int start, int num) {
        List<CloudBackup> result = null;
        // The query values are appended in the order backupType, start, num, each after its own
        // fixed piece; for backupType 1, start 0, num 20 the numbers 1, 0 and 20 follow those
        // pieces in turn. @SneakyThrows lets checked exceptions from HttpHelper escape without
        // being declared.
        String ret = HttpHelper.getTextWithAuth(HttpHelper.chatDomainB + "/bl2" + hcautz.getInstance().a1("60704DC628AD7A8CFC4F01F45829BCE3") + backupType + hcautz.getInstance().a1("9F953C3936747B72") + start + hcautz.getInstance().a1("0E322FAB81497A3D") + num, SenderConfig.getAccount(context), SenderConfig.getToken(context));
        // A null response leaves the result null; otherwise the list passes to parseBackupList,
        // which may itself return null for an empty list.
        if (ret != null) {
            List<HashMap<String, Object>> list = HttpHelper.parseJsonList(ret);
            result = parseBackupList(list);

        }
        return result;
    }

    @SneakyThrows
    public static Map<String, Object> fetchBackupStats(Context context) throws JSONException {
        // Returns null when the request yields no text; otherwise the map holds exactly the five
        // counts copied below.
        Map<String, Object> result = null;
        String ret = HttpHelper.getTextWithAuth(HttpHelper.chatDomainB + "/bc2" + hcautz.getInstance().a1("20305794BB8FC758678D8A27212277BD4529B51E9F811934"), SenderConfig.getAccount(context), SenderConfig.getToken(context));
        if (ret != null) {
            result = new HashMap<String, Object>();
            // The response is a JSON array whose first element is a string that itself holds a
            // JSON object, so it is parsed twice: for a body like ["{\"sms_count\":3}"]
            // getString(0) yields the inner text, which JSONObject then reads.
            JSONArray array = new JSONArray(ret);
            ret = array.getString(0);
            JSONObject object = new JSONObject(ret);
            // getInt throws JSONException if any of the five keys is missing or not numeric, so a
            // partial object yields no map.
            result.put("settings_count", object.getInt("settings_count"));
            result.put("sms_count", object.getInt("sms_count"));
            result.put("mms_count", object.getInt("mms_count"));
            result.put("total", object.getInt("total"));
            result.put("used", object.getInt("used"));
        }
        return result;
    }

    @SneakyThrows
    public static List<HashMap<String, Object>> listBackupFiles(Context context, String timestamp) {
        // Sends an authenticated request to PATH_BACKUP_FILES followed by the timestamp and
        // returns the parsed list, or null when no text comes back.
        List<HashMap<String, Object>> result = null;
        String ret = HttpHelper.getTextWithAuth(HttpHelper.chatDomainB + PATH_BACKUP_FILES + timestamp, SenderConfig.getAccount(context), SenderConfig.getToken(context));
        if (ret != null) {
            result = HttpHelper.parseJsonList(ret);
        }
        return result;

    }

    @SneakyThrows
    public static List<HashMap<String, Object>> queryBackupFiles(final String httpMethod, Context context, String timestamp) {
        // Same lookup as listBackupFiles, but the HTTP method is chosen by the caller and passed
        // through getTextWithAuthClient.
        List<HashMap<String, Object>> result = null;
        String ret = HttpHelper.getTextWithAuthClient(httpMethod, HttpHelper.chatDomainB + PATH_BACKUP_FILES + timestamp, SenderConfig.getAccount(context), SenderConfig.getToken(context));
        if (ret != null) {
            result = HttpHelper.parseJsonList(ret);
        }
        return result;
    }

    @SneakyThrows
    public static void uploadBackupFile(Context context, String timestamp, String savedAs, String localPath) {
        // Passes the URL PATH_BACKUP_FILES + timestamp + "?fn=" + savedAs, together with
        // localPath, to HttpHelper.downloadWithAuth; savedAs is appended as given.
        HttpHelper.downloadWithAuth(HttpHelper.chatDomainB + PATH_BACKUP_FILES + timestamp + "?fn=" + savedAs, localPath, SenderConfig.getAccount(context), SenderConfig.getToken(context));
    }

    @SneakyThrows
    public static void uploadBackupFileAsync(final String httpMethod, Context context, String timestamp, String savedAs, String localPath, final FractionProgressListener progressListener) {
        // Same URL as uploadBackupFile, sent through downloadWithAuthProgress with the caller's
        // HTTP method so the listener receives progress.
        HttpHelper.downloadWithAuthProgress(httpMethod, HttpHelper.chatDomainB + PATH_BACKUP_FILES + timestamp + "?fn=" + savedAs, localPath, SenderConfig.getAccount(context), SenderConfig.getToken(context), progressListener);

    }

    @SneakyThrows
    public static void deleteBackupFile(Context context, String timestamp) {
        // Sends HttpHelper.deleteResource for the PATH_BACKUP_FILES + timestamp URL, the same
        // address the listing and transfer methods use.
        HttpHelper.deleteResource(HttpHelper.chatDomainB + PATH_BACKUP_FILES + timestamp, SenderConfig.getAccount(context), SenderConfig.getToken(context));
    }

    /**
     * Deleting first means the target never keeps old content when writing succeeds. Entries from
     * getAll() are copied into a plain HashMap and serialized by XmlUtils.writeMapXml. Any
     * exception is printed and swallowed, so the caller carries on and may upload a missing or
     * partial file.
     */
    private static void writePrefsToFile(Context context, String path) {
        SenderUtils.deleteFile(path);
        try {
            FileOutputStream os = new FileOutputStream(path);
            Map<String, Object> allEntries = new HashMap<String, Object>();
            Map<String, ?> entries = SenderUtils.getSharedPrefs(context).getAll();
            if (entries != null && entries.size() > 0) {
                for (String key : entries.keySet()) {
                    allEntries.put(key, entries.get(key));
                }
            }
            XmlUtils.writeMapXml(allEntries, os);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SneakyThrows
    public static void uploadBackupSettings(final Context context, final String name, final String remark) throws AuthenticationException {
        String account = SenderConfig.getAccount(context);
        String token = SenderConfig.getToken(context);
        // The credential check comes before any file work, so a signed-out call leaves no
        // temporary file behind.
        if (account == null || "".equals(account) || token == null || "".equals(token)) {
            throw new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
        }
        String prefs = StoragePaths.getSharedPrefsPath(context);
        // The temporary path is computed on every call because deleteTempFile at the end runs
        // whether or not the copy was written.
        String prefsTemp = SenderUtils.getTempDir() + hcautz.getInstance().a1("71FF249CEF97FC60C08DD3C666D3072BA3E56A2A8663FAB4");
        // Fall back to a freshly written copy of the preferences when the stored file is missing
        if (!SenderUtils.fileExists(prefs)) {
            writePrefsToFile(context, prefsTemp);
            prefs = prefsTemp;
        }
        // Each file is described by its own attribute map; the preferences entry always comes
        // first, then up to four images in the fixed order below.
        List<HashMap<String, String>> files = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> attrs = new HashMap<String, String>();
        // These two keys are computed once and reused for every entry's path and upload name.
        String pathKey = hcautz.getInstance().a1("18EB88F7BBDD3006");
        String nameKey = hcautz.getInstance().a1("0ED75C67F3120F7C");
        attrs.put(pathKey, prefs);
        attrs.put(nameKey, hcautz.getInstance().a1("196233EACBD1982E935C822AFECEC8A8"));
        attrs.put(hcautz.getInstance().a1("65875B47D5282500FAE694488230E107"), hcautz.getInstance().a1("4DB3AE0C2D628F563E3FD91C3A13C149"));
        attrs.put(hcautz.getInstance().a1("640F1E9B85985086"), hcautz.getInstance().a1("F10AE3E9ABC6D365A4DAA262D53ECBC8"));
        files.add(attrs);

        // Each image is added only when its file exists, so the list holds one to five entries.
        File file = new File(SenderConfig.CONVLIST_BG_PATH);
        if (file.exists()) {
            attrs = new HashMap<String, String>();
            attrs.put(pathKey, SenderConfig.CONVLIST_BG_PATH);
            attrs.put(nameKey, "hc_convlist_background.png");
            attrs.put(hcautz.getInstance().a1("65875B47D5282500FAE694488230E107"), hcautz.getInstance().a1("B0B8C541944659757304273CEC00EB24"));
            attrs.put(hcautz.getInstance().a1("640F1E9B85985086"), hcautz.getInstance().a1("F10AD5E9ABC6D365087731F0723E8ECB"));
            files.add(attrs);
        }
        file = new File(SenderConfig.BG_PATH);
        if (file.exists()) {
            attrs = new HashMap<String, String>();
            attrs.put(pathKey, SenderConfig.BG_PATH);
            attrs.put(nameKey, "hc_background.png");
            attrs.put(hcautz.getInstance().a1("65875B47D5282500FAE694488230E107"), hcautz.getInstance().a1("B0B8C541944659757304273CEC00EB24"));
            attrs.put(hcautz.getInstance().a1("640F1E9B85985086"), hcautz.getInstance().a1("F10A48E9ABC6D3654EAEAD10153EF98C"));
            files.add(attrs);
        }
        file = new File(SenderConfig.CONVLIST_BG_LAND_PATH);
        if (file.exists()) {
            attrs = new HashMap<String, String>();
            attrs.put(pathKey, SenderConfig.CONVLIST_BG_LAND_PATH);
            attrs.put(nameKey, "hc_convlist_background_land.png");
            attrs.put(hcautz.getInstance().a1("65875B47D5282500FAE694488230E107"), hcautz.getInstance().a1("B0B8C541944659757304273CEC00EB24"));
            attrs.put(hcautz.getInstance().a1("640F1E9B85985086"), hcautz.getInstance().a1("F10A0CE9ABC6D36526D1E8BBDB3EAA2F"));
            files.add(attrs);
        }
        file = new File(SenderConfig.BG_LAND_PATH);
        if (file.exists()) {
            attrs = new HashMap<String, String>();
            attrs.put(pathKey, SenderConfig.BG_LAND_PATH);
            attrs.put(nameKey, "hc_background_land.png");
            attrs.put(hcautz.getInstance().a1("65875B47D5282500FAE694488230E107"), hcautz.getInstance().a1("B0B8C541944659757304273CEC00EB24"));
            attrs.put(hcautz.getInstance().a1("640F1E9B85985086"), hcautz.getInstance().a1("F10A84E9ABC6D3651514C3D0A13E3DCF"));
            files.add(attrs);
        }
        // The text fields sent with the files are the backup name, the remark and the credentials
        // checked above.
        Map<String, String> params = new HashMap<String, String>();
        params.put(hcautz.getInstance().a1("E8D942BE8F674D0300C40880C0B70941"), name);
        params.put(hcautz.getInstance().a1("F211135549DD179336DF060F442F17CC"), remark);
        params.put(hcautz.getInstance().a1("DBE011F443C8BB1C34114CB985A4DA70"), account);
        params.put(hcautz.getInstance().a1("A4E1CE499B382581CD20FE56C5EFDF83"), token);
        HttpHelper.uploadFiles(HttpHelper.chatDomainA + PATH_UPLOAD_SETTINGS, files, params);
        SenderUtils.deleteTempFile(prefsTemp);
    }

    /**
     * Returns false without any network call when the estimated size exceeds quota, and also when
     * the upload throws. Returns true only after postMultipartWithFiles returns normally. quota
     * and minSize must use the same unit that SenderUtils.getFileSize reports.
     */
    public static boolean uploadBackupIfFits(final String httpMethod, final Context context, final String name, final String remark, final long quota, final long minSize, final FractionProgressListener progressListener) throws AuthenticationException {
        String account = SenderConfig.getAccount(context);
        String token = SenderConfig.getToken(context);
        if (account == null || "".equals(account) || token == null || "".equals(token)) {
            throw new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
        }
        String prefs = StoragePaths.getSharedPrefsPath(context);
        String prefsTemp = SenderUtils.getTempDir() + hcautz.getInstance().a1("71FF249CEF97FC60C08DD3C666D3072BA3E56A2A8663FAB4");
        if (!SenderUtils.fileExists(prefs)) {
            writePrefsToFile(context, prefsTemp);
            prefs = prefsTemp;
        }
        // Maps a form field key to a local path; each file uses a distinct key, so no entry
        // overwrites another, but a HashMap keeps no order.
        Map<String, String> files = new HashMap<String, String>();
        String prefsKey = hcautz.getInstance().a1("F10AE3E9ABC6D365A4DAA262D53ECBC8");

        files.put(prefsKey, prefs);

        long totalSize = 0;
        // The size is read after the fallback, so it measures whichever preferences file is
        // actually sent.
        totalSize += SenderUtils.getFileSize(prefs);

        File file = new File(SenderConfig.CONVLIST_BG_PATH);
        if (file.exists()) {
            files.put(hcautz.getInstance().a1("F10AD5E9ABC6D365087731F0723E8ECB"), SenderConfig.CONVLIST_BG_PATH);
            totalSize += SenderUtils.getFileSize(SenderConfig.CONVLIST_BG_PATH);

        }
        file = new File(SenderConfig.BG_PATH);
        if (file.exists()) {
            files.put(hcautz.getInstance().a1("F10A48E9ABC6D3654EAEAD10153EF98C"), SenderConfig.BG_PATH);
            totalSize += SenderUtils.getFileSize(SenderConfig.BG_PATH);
        }
        file = new File(SenderConfig.CONVLIST_BG_LAND_PATH);
        if (file.exists()) {
            files.put(hcautz.getInstance().a1("F10A0CE9ABC6D36526D1E8BBDB3EAA2F"), SenderConfig.CONVLIST_BG_LAND_PATH);
            totalSize += SenderUtils.getFileSize(SenderConfig.CONVLIST_BG_LAND_PATH);
        }
        file = new File(SenderConfig.BG_LAND_PATH);
        if (file.exists()) {
            files.put(hcautz.getInstance().a1("F10A84E9ABC6D3651514C3D0A13E3DCF"), SenderConfig.BG_LAND_PATH);
            totalSize += SenderUtils.getFileSize(SenderConfig.BG_LAND_PATH);
        }

        // Skip the upload when the files plus the extra size would exceed the quota
        totalSize += minSize;
        // For example, preferences of 10,000 plus one background of 200,000 plus minSize 50,000
        // give 260,000; with quota 250,000 this returns false, while quota 260,000 still uploads
        // because only a strictly larger total is refused.
        if (totalSize > quota) {
            // Cleans up here since this early return skips the finally block below.
            SenderUtils.deleteTempFile(prefsTemp);
            return false;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put(hcautz.getInstance().a1("E8D942BE8F674D0300C40880C0B70941"), name);
        params.put(hcautz.getInstance().a1("F211135549DD179336DF060F442F17CC"), remark);
        params.put(hcautz.getInstance().a1("DBE011F443C8BB1C34114CB985A4DA70"), account);
        params.put(hcautz.getInstance().a1("A4E1CE499B382581CD20FE56C5EFDF83"), token);
        try {
            HttpHelper.postMultipartWithFiles(httpMethod, HttpHelper.chatDomainA + PATH_UPLOAD_PARTS, params, files, progressListener);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs after both success and failure, so the temporary copy never outlives a call
            // that reached the upload.
            SenderUtils.deleteTempFile(prefsTemp);
        }

        return true;
    }

    /**
     * Behaves like uploadBackupIfFits, including the quota check and the false result on failure,
     * with the extra request fields added below.
     */
    public static boolean uploadBackupIfFitsWithTiming(final String httpMethod, final Context context, final String name, final String remark, final long quota, final long minSize, Map<String, Object> timingInfo, final FractionProgressListener progressListener) throws AuthenticationException {
        String account = SenderConfig.getAccount(context);
        String token = SenderConfig.getToken(context);
        if (account == null || "".equals(account) || token == null || "".equals(token)) {
            throw new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
        }
        String prefs = StoragePaths.getSharedPrefsPath(context);
        String prefsTemp = SenderUtils.getTempDir() + hcautz.getInstance().a1("71FF249CEF97FC60C08DD3C666D3072BA3E56A2A8663FAB4");
        if (!SenderUtils.fileExists(prefs)) {
            writePrefsToFile(context, prefsTemp);
            prefs = prefsTemp;
        }
        Map<String, String> files = new HashMap<String, String>();
        String prefsKey = hcautz.getInstance().a1("F10AE3E9ABC6D365A4DAA262D53ECBC8");
        files.put(prefsKey, prefs);

        long totalSize = 0;
        totalSize += SenderUtils.getFileSize(prefs);

        File file = new File(SenderConfig.CONVLIST_BG_PATH);
        if (file.exists()) {
            files.put(hcautz.getInstance().a1("F10AD5E9ABC6D365087731F0723E8ECB"), SenderConfig.CONVLIST_BG_PATH);
            totalSize += SenderUtils.getFileSize(SenderConfig.CONVLIST_BG_PATH);

        }
        file = new File(SenderConfig.BG_PATH);
        if (file.exists()) {
            files.put(hcautz.getInstance().a1("F10A48E9ABC6D3654EAEAD10153EF98C"), SenderConfig.BG_PATH);
            totalSize += SenderUtils.getFileSize(SenderConfig.BG_PATH);
        }
        file = new File(SenderConfig.CONVLIST_BG_LAND_PATH);
        if (file.exists()) {
            files.put(hcautz.getInstance().a1("F10A0CE9ABC6D36526D1E8BBDB3EAA2F"), SenderConfig.CONVLIST_BG_LAND_PATH);
            totalSize += SenderUtils.getFileSize(SenderConfig.CONVLIST_BG_LAND_PATH);
        }
        file = new File(SenderConfig.BG_LAND_PATH);
        if (file.exists()) {
            files.put(hcautz.getInstance().a1("F10A84E9ABC6D3651514C3D0A13E3DCF"), SenderConfig.BG_LAND_PATH);
            totalSize += SenderUtils.getFileSize(SenderConfig.BG_LAND_PATH);
        }
        totalSize += minSize;
        if (totalSize > quota) {
            SenderUtils.deleteTempFile(prefsTemp);
            return false;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put(hcautz.getInstance().a1("E8D942BE8F674D0300C40880C0B70941"), name);
        params.put(hcautz.getInstance().a1("F211135549DD179336DF060F442F17CC"), remark);
        params.put(hcautz.getInstance().a1("DBE011F443C8BB1C34114CB985A4DA70"), account);
        params.put(hcautz.getInstance().a1("A4E1CE499B382581CD20FE56C5EFDF83"), token);
        // timingInfo is optional; when present, its "timingUuid" and "timingName" values must be
        // Strings or the cast throws ClassCastException, and a missing key puts a null value into
        // the params map.
        if (timingInfo != null) {
            params.put(hcautz.getInstance().a1("5DFA6DEE53C471676BB476982AC7B06B"), (String) timingInfo.get("timingUuid"));
            params.put(hcautz.getInstance().a1("B1BA42D2A155545C00C40880C01B0941"), (String) timingInfo.get("timingName"));
        }
        // These two fields are sent as "1" on every call, whether or not timingInfo is given.
        params.put(hcautz.getInstance().a1("E598298F349A6ACD"), "1");
        params.put(hcautz.getInstance().a1("751FBA51800727BC"), "1");


        try {
            HttpHelper.postMultipartWithFiles(httpMethod, HttpHelper.chatDomainA + PATH_UPLOAD_PARTS, params, files, progressListener);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Same cleanup rule as in uploadBackupIfFits: the temporary copy is removed after
            // success or failure of the request.
            SenderUtils.deleteTempFile(prefsTemp);
        }
        return true;
    }

    @SneakyThrows
    public static void removeBackupTask(Context context, String timestamp) {
        // Sends a delete to PATH_DELETE_FILE plus the timestamp; removeBackupData differs only in
        // using PATH_DELETE_GROUP.
        HttpHelper.deleteResource(HttpHelper.chatDomainB + PATH_DELETE_FILE + timestamp, SenderConfig.getAccount(context), SenderConfig.getToken(context));

    }

    @SneakyThrows
    public static void removeBackupData(Context context, String timestamp) {
        // Any failure from deleteResource escapes through @SneakyThrows; nothing is returned to
        // confirm the removal.
        HttpHelper.deleteResource(HttpHelper.chatDomainB + PATH_DELETE_GROUP + timestamp, SenderConfig.getAccount(context), SenderConfig.getToken(context));
    }

    /**
     * These path fragments are filled in when the class loads, after the FLAG_BIT fields in
     * textual order. They are read each time a URL is built and are not final, so reassigning one
     * changes every later request that uses it.
     */
    public static String PATH_ROOT_LIST = hcautz.getInstance().a1("EF135ECAD68F14DC");
    public static String PATH_UPLOAD_SETTINGS = hcautz.getInstance().a1("3E3F631C3AAEC149FE9687FAF6D99CC1");
    public static String PATH_BACKUP_FILES = hcautz.getInstance().a1("3E3F201C3AAEC14966F31A5394D99CA4");
    public static String PATH_RESTORE_FILES = hcautz.getInstance().a1("E847F83967F2E006");
    public static String PATH_DELETE_FILE = hcautz.getInstance().a1("C970FCC216FE6C0E");
    public static String PATH_STATUS = hcautz.getInstance().a1("962D9B4012F5E482");
    public static String PATH_DELETE_GROUP = hcautz.getInstance().a1("9601BE396C66B259");
    public static String PATH_UPLOAD_PARTS = hcautz.getInstance().a1("3E3F091C3AAEC14911ABA57C14D930C2");
    public static String PATH_QUOTA = hcautz.getInstance().a1("6738B5C392491A30");
    public static String PATH_COUNT = hcautz.getInstance().a1("80C44FD16CA7193F");


}
