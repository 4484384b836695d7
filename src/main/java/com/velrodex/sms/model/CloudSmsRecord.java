/*
 * Models one SMS stored on the server, and offers static calls that add, delete, update, count and
 * page through such records over authenticated HTTP. Requests use HttpHelper.chatDomainB plus one
 * of the path fields and the credentials from SenderConfig. listRecords fetches a JSON list,
 * HttpHelper.parseJsonList turns it into maps, and fromMaps converts those maps into record
 * objects. msgType is stored as a plain int whose meaning is set by callers.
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

import org.apache.http.auth.AuthenticationException;
import lombok.SneakyThrows;

public class CloudSmsRecord implements Serializable
{
    /**
     * itemPath ends with a slash because a numeric record id is appended to it for delete and
     * update.
     */
    public static String itemPath = "/mybxs/";
    public static String listPath = "/mybxl";
    public static String countPath = "/mybxc";
    public static String addPath = "/mybx";

    private int id;

    private boolean stared;
    private String msgContent;
    private long timestamp;
    private String contactName;
    private String phoneNumber;
    private int msgType;
    /**
     * total has a getter but no setter, and neither constructor sets it, so it stays 0 in the code
     * shown.
     */
    private int total;

    public boolean isStared()
    {
        return stared;
    }

    public void setStared(boolean stared)
    {
        this.stared = stared;
    }

    public String getContent()
    {
        return msgContent;
    }

    public void setContent(String content)
    {
        this.msgContent = content;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    public String getContactName()
    {
        return contactName;
    }

    public void setContactName(String contactName)
    {
        this.contactName = contactName;
    }

    public int getMsgType()
    {
        return msgType;
    }

    public void setMsgType(int msgType)
    {
        this.msgType = msgType;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getTotal()
    {
        return total;
    }

    public CloudSmsRecord()
    {
    }

    /**
     * Builds a local record without an id; id and stared keep their defaults of 0 and false.
     */
    public CloudSmsRecord(int msgType, String number, String name, String content,
                          long timestamp)
    {
        this.msgType = msgType;
        phoneNumber = number;
        contactName = name;
        this.msgContent = content;
        this.timestamp = timestamp;
    }

    @SneakyThrows
    public static void addRecord(Context context, int msgType, String number, String name,
                                 String content, long timestamp) throws AuthenticationException
    {
        String uname = SenderConfig.getUserName(context);
        String password = SenderConfig.getPassword(context);
        // Credentials are checked before any network call. A null or empty user name or password
        // throws AuthenticationException, so nothing is posted.
        if (uname == null || "".equals(uname) || password == null || "".equals(password))
        {
            throw new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
        }

        // Form field names come from hcautz. msgType and timestamp are sent as decimal strings,
        // and number, name and content go in as given, nulls included.
        HashMap<String, String> vals = new HashMap<String, String>();
        vals.put(hcautz.getInstance().a1("9090016E2BAC939C"), Integer.toString(msgType));
        vals.put(hcautz.getInstance().a1("659C00AE8AADD808"), number);
        vals.put(hcautz.getInstance().a1("F7A4A614749A4429"), name);
        vals.put(hcautz.getInstance().a1("F7767F7548247423"), content);
        vals.put(hcautz.getInstance().a1("71AB2405B5188394"), Long.toString(timestamp));
        String url = HttpHelper.chatDomainB + addPath;
        HttpHelper.postForm(url, uname, password, vals);
    }

    @SneakyThrows
    public static void deleteRecord(Context context, int id)
    {
        // The id follows "/mybxs/", e.g. id 42 gives chatDomainB + "/mybxs/42". Unlike addRecord,
        // no credential check runs first.
        HttpHelper.deleteResource(HttpHelper.chatDomainB + itemPath + id, SenderConfig.getUserName(context), SenderConfig.getPassword(context));
    }

    /**
     * Every map value is cast to String. id, timestamp and msgType are parsed, so a missing or
     * non-numeric value throws NumberFormatException and a non-String value throws
     * ClassCastException. Null or empty input returns null, not an empty list.
     */
    public static List<CloudSmsRecord> fromMaps(List<HashMap<String, Object>> items)
    {
        if (items == null || items.size() == 0)
        {
            return null;
        }
        ArrayList<CloudSmsRecord> records = new ArrayList<CloudSmsRecord>(items.size());
        for (int i = 0; i < items.size(); i++)
        {
            HashMap<String, Object> item = items.get(i);
            CloudSmsRecord record = new CloudSmsRecord();
            record.setId(Integer.parseInt((String) item.get("id")));
            // Only the exact string "0" means not starred; any other value, including null or "1",
            // marks the record starred.
            if ("0".equals((String) item.get("stared")))
            {
                record.setStared(false);
            } else
            {
                record.setStared(true);
            }
            record.setContent((String) item.get("msgContent"));
            // The server value is scaled by 1000, e.g. "1600" is stored as 1600000.
            record.setTimestamp(Long.parseLong((String) item.get("timestamp")) * 1000);
            record.setContactName((String) item.get("contactName"));
            record.setPhoneNumber((String) item.get("phoneNumber"));
            record.setMsgType(Integer.parseInt((String) item.get("msgType")));
            records.add(record);
        }
        return records;
    }

    @SneakyThrows
    public static int getRecordCount(Context context)
    {
        int result = 0;
        String url = HttpHelper.chatDomainB + countPath;
        String countstr = HttpHelper.getTextWithAuth(url, SenderConfig.getUserName(context), SenderConfig.getPassword(context));
        // A null reply counts as 0 records; otherwise the "count" field of the reply is parsed.
        if (countstr == null)
        {
            return result;
        }
        return HttpHelper.getIntFromString(countstr, "count");
    }

    @SneakyThrows
    public static int getStaredCount(Context context)
    {
        // Same endpoint as getRecordCount with stared=1 added as a query parameter.
        String url = HttpHelper.chatDomainB + countPath + "?stared=1";
        String staredCountstr = HttpHelper.getTextWithAuth(url, SenderConfig.getUserName(context), SenderConfig.getPassword(context));
        if (staredCountstr == null)
        {
            return 0;
        }
        return HttpHelper.getIntFromString(staredCountstr, "count");
    }

    @SneakyThrows
    public static List<CloudSmsRecord> listRecords(Context context, int sortType, int start,
                                                   int end)
    {
        // start, end and sortType are inserted unchanged, e.g. sortType 1, start 0 and end 20 give
        // "/mybxl?start=0&end=20&sort=1". A null reply returns null without parsing.
        String url = HttpHelper.chatDomainB + listPath + "?start=" + start + "&end=" + end
                + "&sort=" + sortType;
        String listString = HttpHelper.getTextWithAuth(url, SenderConfig.getUserName(context), SenderConfig.getPassword(context));
        if (listString == null)
        {
            return null;
        }
        List<HashMap<String, Object>> maps = HttpHelper.parseJsonList(listString);
        return fromMaps(maps);
    }

    @SneakyThrows
    public static void updateRecord(Context context, int id)
    {
        // Only the id travels in the URL; no field values are passed, so the update applied is
        // whatever the server does for a PUT on that item.
        HttpHelper.putResourceWithAuth(HttpHelper.chatDomainB + itemPath + id, SenderConfig.getUserName(context), SenderConfig.getPassword(context));
    }
}
