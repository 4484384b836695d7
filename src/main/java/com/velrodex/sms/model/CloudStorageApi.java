/*
 * Talks to server file storage over authenticated HTTP. It counts stored files, lists them page by
 * page, builds file URLs, deletes files, attaches a contact id to a file and reads the storage
 * quota. Each call joins HttpHelper.chatDomainB with a path field and passes SenderConfig's user
 * name and password for the Context. listPage parses the reply with this class's own parseJsonList
 * into string-valued maps. getQuota returns a map with "total" and "used" keys, or null when the
 * reply is empty or cannot be read.
 */
package com.velrodex.sms.model;

import android.content.Context;
import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.util.HttpHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.auth.AuthenticationException;
import org.json.JSONArray;
import org.json.JSONObject;
import lombok.SneakyThrows;

public class CloudStorageApi implements Serializable {
    /**
     * filePath is the shared prefix for single-file URLs in buildFileUrl, deleteFile and
     * updateFile. All path fields are set from hcautz at class initialisation.
     */
    public static final String filePath = hcautz
            .getInstance().a1(
                    "2FF8A360F4458C98");
    public static final String quotaPath = hcautz
            .getInstance().a1(
                    "62EF9B4DF64B6B9F8CB01FD815C924B7");
    public static String pagedListPath = hcautz
            .getInstance().a1(
                    "4D26E989CC511208");
    public static String countPath = hcautz
            .getInstance().a1(
                    "2B89CE441E899125");

    @SneakyThrows
    public static int getCount(Context context) {
        String countUrl = HttpHelper.chatDomainB + countPath;
        String countStr = HttpHelper.getTextWithAuth(countUrl,
                SenderConfig.getUserName(context),
                SenderConfig.getPassword(context));
        // A null reply returns 0; otherwise the "count" field is parsed from the reply.
        if (countStr != null) {
            int count = HttpHelper.getIntFromString(countStr,
                    "count");
            return count;
        } else
            return 0;
    }

    @SneakyThrows
    public static List<HashMap<String, Object>> listPage(
            Context context, int pageIndex, int pageSize) {
        // The URL is chatDomainB + pagedListPath, then a string from hcautz, pageIndex, a second
        // hcautz string and pageSize. Both numbers are appended as decimal text unchanged.
        String listUrl = HttpHelper.chatDomainB
                + pagedListPath
                + hcautz
                .getInstance()
                .a1(
                        "534B76309443A711")
                + pageIndex
                + hcautz
                .getInstance()
                .a1(
                        "0E322FAB81497A3D")
                + pageSize;
        String listStr = HttpHelper.getTextWithAuth(listUrl,
                SenderConfig.getUserName(context),
                SenderConfig.getPassword(context));
        if (listStr != null)
            return parseJsonList(listStr);
        else
            return null;
    }

    /**
     * Each array element is read as a string and reparsed as a JSON object, and every field is
     * copied into a map with its value turned into a string, so 5 becomes "5". An empty array,
     * invalid JSON or any exception yields null instead of an empty list.
     */
    public static List<HashMap<String, Object>> parseJsonList(
            String jsonString) {
        JSONArray array;

        try {
            array = new JSONArray(jsonString);
            if (array.length() > 0) {
                ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
                for (int i = 0; i < array.length(); i++) {
                    String itemString = array.getString(i);
                    JSONObject itemObject = new JSONObject(
                            itemString);
                    HashMap<String, Object> item = new HashMap<String, Object>();
                    // names() and toJSONArray(names) share index order, so names.getString(j)
                    // pairs with vals.getString(j). An empty object {} makes names() null, and the
                    // exception that follows turns the whole result into null.
                    JSONArray names = itemObject.names();
                    JSONArray vals = itemObject
                            .toJSONArray(names);
                    for (int j = 0; j < vals.length(); j++) {
                        String name = names.getString(j);
                        String val = vals.getString(j);
                        item.put(name, val);
                    }
                    // Every map gets a "byte" key mapped to null, so containsKey("byte") is true
                    // while get returns null.
                    item.put("byte", null);
                    result.add(item);
                }
                return result;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean uploadFile(Context context,
                                     String fileName, String fileLocation) {
        // Returns true only when the HttpHelper call finishes without throwing; any exception is
        // printed and yields false.
        boolean success = false;
        try {
            HttpHelper.downloadWithAuth(fileName, fileLocation,
                    SenderConfig.getUserName(context),
                    SenderConfig.getPassword(context));
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    public static String buildFileUrl(String fileName,
                                      String fieldname) {
        // No network call is made here. For example, fileName "a.jpg" and fieldname "x" give
        // chatDomainB + filePath + "a.jpg?fn=x", with neither value URL-encoded.
        String url = HttpHelper.chatDomainB + filePath
                + fileName + "?fn=" + fieldname;
        return url;
    }

    @SneakyThrows
    public static void deleteFile(Context context,
                                  String fileName) {
        String url = HttpHelper.chatDomainB + filePath
                + fileName;
        HttpHelper.deleteResource(url, SenderConfig.getUserName(context),
                SenderConfig.getPassword(context));
    }

    @SneakyThrows
    public static void updateFile(Context context,
                                  String fileName, String contactId) {
        String url = HttpHelper.chatDomainB + filePath
                + fileName;
        HashMap<String, String> vals = new HashMap<String, String>();
        // The contact id goes in form field "c"; a null contactId is stored in the map as null.
        vals.put("c", contactId);
        HttpHelper.putFormWithAuth(url, SenderConfig.getUserName(context),
                SenderConfig.getPassword(context), vals);
    }

    public static HashMap<String, Long> getQuota(
            Context context) throws AuthenticationException {
        // total and used go through String.valueOf and parseLong, so both numeric and
        // numeric-string JSON values parse. AuthenticationException alone is rethrown. Any other
        // failure is printed and leaves result null.
        String url = HttpHelper.chatDomainB + quotaPath;
        HashMap<String, Long> result = null;
        try {
            String jsonStr = HttpHelper.getTextWithAuth(url,
                    SenderConfig.getUserName(context),
                    SenderConfig.getPassword(context));
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            JSONObject jsonObj = new JSONObject(jsonStr);
            long total = Long.parseLong(String
                    .valueOf(jsonObj.get("total")));
            long used = Long.parseLong(String.valueOf(jsonObj
                    .get("used")));
            result = new HashMap<String, Long>();
            result.put("total", total);
            result.put("used", used);
        } catch (Exception e) {
            if (e instanceof AuthenticationException) {
                throw (AuthenticationException) e;
            }
            e.printStackTrace();
        }
        return result;
    }

}
