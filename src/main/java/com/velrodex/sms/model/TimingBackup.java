/*
 * Models one scheduled backup record with its nested CloudBackup entries, and offers static calls
 * to a remote service for counts, listing and deletion. Each call builds its URL from
 * HttpHelper.chatDomainB plus a path constant computed at class load, and sends the user name and
 * password stored in SenderConfig. fetchList passes the parsed JSON maps to parseList, which turns
 * the string fields into typed values. @SneakyThrows lets checked exceptions from these calls
 * escape without being declared.
 */
package com.velrodex.sms.model;

import android.content.Context;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.util.HttpHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import lombok.SneakyThrows;

public class TimingBackup implements Serializable {

    private String timingUuid;
    private String timingName;
    private int timingOs;
    /**
     * Boxed fields stay null until set; parseList fills id, saveTimestamp and size for every
     * record.
     */
    private Long saveTimestamp;
    private Long size;
    private List<CloudBackup> brs;
    private Integer id;
    /**
     * parseList does not set enabled or note, so fetched records keep false and null.
     */
    private boolean enabled;
    private String note;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<CloudBackup> getBrs() {
        return brs;
    }

    public void setBrs(List<CloudBackup> brs) {
        this.brs = brs;
    }

    public String getTimingName() {
        return timingName;
    }

    public void setTimingName(String timingName) {
        this.timingName = timingName;
    }

    public int getTimingOs() {
        return timingOs;
    }

    public void setTimingOs(int timingOs) {
        this.timingOs = timingOs;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTimingUuid() {
        return timingUuid;
    }

    public void setTimingUuid(String timingUuid) {
        this.timingUuid = timingUuid;
    }

    public Long getSaveTimestamp() {
        return saveTimestamp;
    }

    public void setSaveTimestamp(Long saveTimestamp) {
        this.saveTimestamp = saveTimestamp;
    }

    public static String countPath = hcautz.getInstance().a1(
            "4D2E3F27210B9A08");

    /**
     * Expects a JSON array whose first element is a string that itself holds a JSON object with
     * four integer fields, copied into the map under the same keys. Returns null when no text
     * comes back; malformed JSON or a missing field throws JSONException.
     */
    @SneakyThrows
    public static Map<String, Object> fetchCounts(Context c)
            throws JSONException {
        String wsUrl = HttpHelper.chatDomainB + countPath;
        String json = HttpHelper.getTextWithAuth(wsUrl,
                SenderConfig.getUserName(c), (SenderConfig.getUserPassword(c)));
        Map<String, Object> result = null;
        if (json != null) {
            result = new HashMap<String, Object>();
            JSONArray array = new JSONArray(json);
            String msg = array.getString(0);
            JSONObject joo = new JSONObject(msg);
            result.put("count", joo.getInt("count"));
            result.put("settings_count", joo.getInt("settings_count"));
            result.put("sms_count", joo.getInt("sms_count"));
            result.put("mms_count", joo.getInt("mms_count"));
        }
        return result;
    }

    public static String listPath = hcautz.getInstance().a1(
            "5E7F678E94E06A1C");

    /**
     * Appends page, size and timingOs after three fixed segments, in that order. Returns null when
     * no text comes back, when parseJsonList gives null, or when the list is empty, because
     * parseList also returns null in that case.
     */
    @SneakyThrows
    public static List<TimingBackup> fetchList(Context c, int page, int size, int timingOs) {
        StringBuilder sb = new StringBuilder(HttpHelper.chatDomainB);
        sb.append(listPath).append(hcautz.getInstance().a1(
                        "60704DC628AD7A8CFC4F01F45829BCE3")).append(page).append(hcautz.getInstance().a1("9F953C3936747B72"))
                .append(size).append(hcautz.getInstance().a1("0E322FAB81497A3D"))
                .append(timingOs);
        String wsUrl = sb.toString();
        String json = HttpHelper.getTextWithAuth(wsUrl,
                SenderConfig.getUserName(c), (SenderConfig.getUserPassword(c)));
        List<TimingBackup> result = null;
        if (json != null) {
            List<HashMap<String, Object>> msgList = HttpHelper
                    .parseJsonList(json);
            if (msgList != null)
                result = parseList(msgList);
        }
        return result;
    }

    /**
     * Numbers must arrive as strings: a missing or non-numeric id, saveTimestamp, size or timingOs
     * throws NumberFormatException, and a non-string value throws ClassCastException. For example,
     * "id" "7" and "size" "2048" give 7 and 2048L.
     */
    public static List<TimingBackup> parseList(
            List<HashMap<String, Object>> rlist) {
        List<TimingBackup> result = null;
        if (rlist == null || rlist.size() == 0)
            return result;
        result = new ArrayList<TimingBackup>(rlist.size());
        for (int i = 0; i < rlist.size(); i++) {
            HashMap<String, Object> fn = rlist.get(i);
            TimingBackup backup = new TimingBackup();
            backup.setId(Integer.parseInt((String) fn.get("id")));
            backup.setTimingName((String) fn.get("timingName"));
            backup.setTimingUuid((String) fn.get("timingUuid"));
            backup.setSaveTimestamp(Long.parseLong((String) fn.get("saveTimestamp")));
            backup.setSize((Long.parseLong((String) fn.get("size"))));
            backup.setTimingOs(Integer.parseInt((String) fn.get("timingOs")));
            // The brs value is itself JSON text, parsed into maps and then into CloudBackup
            // objects.
            backup.setBrs(CloudBackup.parseBackupList(HttpHelper.parseJsonList((String) fn.get("brs"))));
            result.add(backup);
        }
        return result;
    }

    public static String checkPath = hcautz.getInstance().a1(
            "CF9D78D68399AE5F");

    /**
     * Appends timingId directly after the path and returns the boolean from
     * HttpHelper.deleteResource.
     */
    @SneakyThrows
    public static boolean removeTiming(Context c, String timingId) {
        String wsUrl = HttpHelper.chatDomainB + checkPath + timingId;
        boolean result = HttpHelper.deleteResource(wsUrl,
                SenderConfig.getUserName(c), (SenderConfig.getUserPassword(c)));
        return result;
    }

}
