/*
 * Holds one text template's id, content, millisecond timestamp and status, and builds lists of
 * them from key/value rows. Static keys are decoded once when the class loads; fetchContent joins
 * one of them to an HttpHelper domain with the device locale and returns the response text, or
 * null when no stream opens.
 */
package com.velrodex.sms.model;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.HttpHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class  TextTemplate {
    public static String templateKey1 = hcautz.getInstance().a1("9A5FC65EAB4D5EA4");
    public static String templateKey2 = hcautz.getInstance().a1("7FD1CF5D44EA53EF");
    public static String templateKey3 = hcautz.getInstance().a1("C945DBA186B0B4B1");
    public static String templateKey4 = hcautz.getInstance().a1("06A3313A08EEA211");
    public static String templateKey5 = hcautz.getInstance().a1("879C83DDD74A6BB7");
    public static String templateKey6 = hcautz.getInstance().a1("7E6C18C80EF2B69C");
    public static String templateKey7 = hcautz.getInstance().a1("E9C5DF2C8649109E13C8B4DC5FC1E4DB");
    private String content;
    private int messageId;
    private long timestamp;
    public TextTemplate() {
        super();
    }

    public TextTemplate(int messageId, String content,long timestamp,int status) {
        super();
        this.messageId = messageId;
        this.defaultText = "mytext";
        this.content = content;
        this.timestamp = timestamp;
        this.extraText = "";
        this.status = status;
    }

    /**
     * Statuses 0 to 2 each map to a fixed color int with full alpha; any other status yields 0,
     * which is fully transparent as a color.
     */
    public static int getStatusColor(int status) {
        switch (status) {
        case 0:
            return 0xff738096;
        case 1:
            return 0xff47a700;
        case 2:
            return 0xffcf4444;
        default:
            return 0;
        }
    }
    public String getContent() {
        return content;
    }
    public int getId() {
        return messageId;
    }

    public long getTimestamp(){
        return timestamp;
    }

    
    private String defaultText;
    private String extraText;
    private int status;

    /**
     * Returns null, not an empty list, for null or empty input.
     */
    public static List<TextTemplate> fromMapList(List<HashMap<String, Object>> infos) {
        List<TextTemplate> list = null;
        if (infos != null && infos.size() != 0) {
            list = new ArrayList<TextTemplate>(infos.size());
            for (int i = 0; i < infos.size(); i++) {
                HashMap<String, Object> info = infos.get(i);
                String id = (String) info.get("id");
                long lastModifiedTimestamp = 0;
                int status = -1;
                // Both parses share one try, so a bad timestamp also skips parsing status, leaving
                // 0 and -1.
                try{
                    lastModifiedTimestamp = Long.parseLong((String) info.get("lastModifiedTimestamp"));
                    status = Integer.parseInt((String) info.get("status"));
                }catch (Exception e){
                    
                }
                // The id is parsed outside the try, so a missing or non-numeric id aborts the
                // whole conversion; the timestamp is scaled by 1000, so "12" becomes 12000.
                list.add(i, new TextTemplate(Integer.parseInt(id), (String) info.get("content"),lastModifiedTimestamp * 1000,status));
            }
        }
        return list;
    }

    public static String fetchContent() {
        StringBuilder sb = new StringBuilder();
        sb.append(HttpHelper.chatDomainA).append(TextTemplate.templateKey5)
                .append("?locale=").append(Locale.getDefault().toString());
        InputStream inputStream = HttpHelper.openStream(sb.toString());
        return inputStream != null ? HttpHelper.readStream(inputStream) : null;
    }
}
