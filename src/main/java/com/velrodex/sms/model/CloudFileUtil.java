/*
 * Wraps authenticated HTTP calls for files kept on the server, and decides locally whether a file
 * is small enough to upload. Each network method joins HttpHelper.chatDomainB with one of the path
 * fields. It sends the user name and password that SenderConfig holds for the given Context.
 * @SneakyThrows lets checked exceptions from HttpHelper reach callers without being declared.
 */
package com.velrodex.sms.model;

import android.content.Context;
import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.util.HttpHelper;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import lombok.SneakyThrows;

public class CloudFileUtil implements Serializable {
    /**
     * The path suffixes are computed once, at class initialisation, from fixed arguments passed to
     * hcautz.
     */
    public static String rootPath = hcautz
            .getInstance().a1(
                    "A85324A370C86FF8");
    public static String listPath = hcautz
            .getInstance().a1(
                    "A135D67CBBEEB0DA");
    public static String countPath = hcautz
            .getInstance().a1(
                    "A135DC7CBBD6B0DA460A74D011EE8C34");
    public static String deletePath = hcautz
            .getInstance().a1(
                    "57CA02BE9193806E");

    @SneakyThrows
    public static void deleteFile(Context context, String fileName) {
        // fileName is appended after deletePath as is, with no URL encoding.
        String url = HttpHelper.chatDomainB + deletePath
                + fileName;
        HttpHelper.deleteResource(url, SenderConfig.getUserName(context),
                SenderConfig.getPassword(context));
    }

    @SneakyThrows
    public static List<HashMap<String, Object>> listFiles(
            Context context) {
        String url = HttpHelper.chatDomainB + listPath;
        String listStr = HttpHelper.getTextWithAuth(url,
                SenderConfig.getUserName(context),
                SenderConfig.getPassword(context));
        // A null reply gives null rather than an empty list, so callers must check for it.
        if (listStr != null) {
            return HttpHelper.parseJsonList(listStr);
        }
        return null;
    }

    @SneakyThrows
    public static int getFileCount(Context context) {
        int result = 0;
        String url = HttpHelper.chatDomainB + countPath;
        String countstr = HttpHelper.getTextWithAuth(url,
                SenderConfig.getUserName(context),
                SenderConfig.getPassword(context));
        // A null reply returns 0, which looks the same as a real count of 0; otherwise the integer
        // under "count" is returned.
        if (countstr != null) {
            int cloudFileCount = HttpHelper.getIntFromString(countstr,
                    "count");

            return cloudFileCount;
        }
        return result;
    }

    public static boolean isFileSizeAllowed(Context context,
                                            String filePath) {
        // An empty path or a failed "9" check rejects the file before it is looked up on disk.
        if (TextUtils.isEmpty(filePath)
                || !hcautz.getInstance().checkAppAUTZ(
                context, "9")) {
            return false;
        }

        File file = new File(filePath);

        if (null == file || !file.exists()) {
            return false;
        }

        long fileSize = file.length();
        // Limits in bytes are 2,097,152 for everyone, 5,242,880 for VIP members and 26,214,400
        // when the "8" check passes. For example, a 4 MiB file from a non-VIP is accepted only
        // through the "8" check.
        if (fileSize <= 1024 * 1024 * 2) {
            // 小于2M，可上传
            return true;
        } else {
            // 大于2M的情况
            boolean isMember = hcautz.getInstance()
                    .isVipMember(context);
            if (isMember && fileSize <= 1024 * 1024 * 5) {
                // 会员,小于5M，可上传
                return true;
            } else {
                if (hcautz.getInstance().checkAppAUTZ(
                        context, "8")) {
                    if (fileSize <= 1024 * 1024 * 25) {
                        // 已购,小于25M，可上传
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
