/*
 * Fetches account data from the /myserve endpoint on HttpHelper.chatDomainB and caches parts of it
 * locally. Each request posts a form holding a methodId and the current locale as areaZone, along
 * with the login user name and token from SenderConfig. It is sent only after
 * hcautz.getInstance().checkAppAUTZ(context, "5") passes. Each fetch returns the raw response
 * string, or null when the check fails or the request throws. Parsed pieces go to SenderUtils
 * storage, to MyInfoManager, or, in syncNotices, to notice rows under HcSysProvider.SYS_NOTICE_URI
 * keyed by login user and hash, which hasUnreadNotices and shouldShowRenewTip read back.
 */
package com.velrodex.sender;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.velrodex.common.AppLogger;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.HcSysProvider;
import com.velrodex.sms.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds static methods only and no fields, so calls share no state beyond the stores they write.
 */
public class MyServeSync {

    /**
     * Posts methodId "1" and expects a JSON object whose "userSpace" object holds the longs
     * totalSize and usedSize. That object's string is saved with SenderUtils.saveUserSpace, and
     * the two sizes go to MyInfoManager quota A and B followed by one save(). The response is
     * assigned before parsing, so a non-null return does not prove the cache was updated: bad JSON
     * or a missing key throws afterwards and the raw string is still returned.
     */
    public static String fetchUserSpace(Context context) {
        String userSpaceInfo = null;
        // The authorization check and the locale lookup run outside the try block, so an exception
        // from either reaches the caller instead of being printed.
        if (hcautz.getInstance().checkAppAUTZ(context, "5")) {
            Map map = new HashMap();
            map.put("methodId", "1");
            map.put("areaZone", SenderUtils.getLocale(context).toString());
            String url = HttpHelper.chatDomainB + "/myserve";
            try {
                userSpaceInfo = HttpHelper.postForm(url, SenderConfig.getLoginUserName(context), SenderConfig.getLoginToken(context), map);
                if (userSpaceInfo != null && !TextUtils.isEmpty(userSpaceInfo)) {
                    JSONObject json = new JSONObject(userSpaceInfo);
                    JSONObject userSpace = json.getJSONObject("userSpace");
                    long totalSize = userSpace.getLong("totalSize");
                    long usedSize = userSpace.getLong("usedSize");
                    // Nothing is stored until both sizes have parsed, so a response lacking either
                    // one leaves the saved space info and the quotas untouched.
                    SenderUtils.saveUserSpace(context, userSpace.toString());
                    MyInfoManager.getInstance().setQuotaTimeA(totalSize, false);
                    MyInfoManager.getInstance().setQuotaTimeB(usedSize, false);
                    MyInfoManager.getInstance().save();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userSpaceInfo;
    }

    /**
     * Posts methodId "4" and reads the "userServeList" object. Its "userServeNow" object supplies
     * pname as the server name, mname as the level name, micon as the level value and expireTimeL
     * as the last query time in MyInfoManager. As in fetchUserSpace, the raw response is returned
     * even when parsing throws part way.
     */
    public static String fetchUserServe(Context context) {
        String serverListInfo = null;
        if (hcautz.getInstance().checkAppAUTZ(context, "5")) {
            Map map = new HashMap();
            map.put("methodId", "4");
            map.put("areaZone", SenderUtils.getLocale(context).toString());
            String url = HttpHelper.chatDomainB + "/myserve";
            try {
                serverListInfo = HttpHelper.postForm(url, SenderConfig.getLoginUserName(context), SenderConfig.getLoginToken(context), map);
                if (serverListInfo != null && !TextUtils.isEmpty(serverListInfo)) {
                    JSONObject json = new JSONObject(serverListInfo);
                    JSONObject userSpList = json.getJSONObject("userServeList");
                    // org.json isNull is true both for a missing key and for JSON null. Either
                    // case sets server name and level name to null and level value and last query
                    // time to 0, saves, and returns the raw response early.
                    if (userSpList.isNull("userServeNow")) {
                        MyInfoManager.getInstance().setServerName(null, false);
                        MyInfoManager.getInstance().setLevelName(null);
                        MyInfoManager.getInstance().setLevelValue(0, false);
                        MyInfoManager.getInstance().setLastQueryTime(0, false);
                        MyInfoManager.getInstance().save();
                        return serverListInfo;
                    }
                    JSONObject userServeNow = userSpList.getJSONObject("userServeNow");

                    Long userServeNowExpireTimeL = Long.valueOf(userServeNow
                            .getLong("expireTimeL"));

                    String dateofm = SenderUtils.getDefaultPreferences(context).getString(
                            "pkey_date_format", "default");
                    // All four fields are read before any setter runs, so a missing pname, mname,
                    // expireTimeL or micon throws and leaves MyInfoManager unchanged.
                    String pname = userServeNow.getString("pname");
                    String mname = userServeNow.getString("mname");
                    long expireTimeL = userServeNow.getLong("expireTimeL");
                    int micon = userServeNow.getInt("micon");


                    MyInfoManager.getInstance().setServerName(pname, false);
                    MyInfoManager.getInstance().setLevelName(mname);
                    MyInfoManager.getInstance().setLevelValue(micon, false);
                    MyInfoManager.getInstance().setLastQueryTime(expireTimeL, false);
                    MyInfoManager.getInstance().save();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return serverListInfo;
    }

    /**
     * Posts methodId "11" and hands back the response unparsed, so nothing is cached and callers
     * get only the string.
     */
    public static String fetchServeInfo(Context context) {
        String serverInfo = null;
        if (hcautz.getInstance().checkAppAUTZ(context, "5")) {
            Map map = new HashMap();
            map.put("methodId", "11");
            map.put("areaZone", SenderUtils.getLocale(context).toString());
            String url = HttpHelper.chatDomainB + "/myserve";
            try {
                serverInfo = HttpHelper.postForm(url, SenderConfig.getLoginUserName(context), SenderConfig.getLoginToken(context), map);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return serverInfo;
    }

    /**
     * Posts methodId "3" and saves the "userServeList" object's string with
     * SenderUtils.saveUserServeList. Without that key, getJSONObject throws inside the try, so
     * nothing is saved but the raw string is still returned.
     */
    public static String fetchServeList(Context context) {
        String serverInfo = null;
        if (hcautz.getInstance().checkAppAUTZ(context, "5")) {
            Map map = new HashMap();
            map.put("methodId", "3");
            map.put("areaZone", SenderUtils.getLocale(context).toString());
            String url = HttpHelper.chatDomainB + "/myserve";
            try {
                serverInfo = HttpHelper.postForm(url, SenderConfig.getLoginUserName(context), SenderConfig.getLoginToken(context), map);
                if (serverInfo != null && !TextUtils.isEmpty(serverInfo)) {
                    JSONObject json = new JSONObject(serverInfo);
                    JSONObject userSpace = json.getJSONObject("userServeList");
                    if (userSpace != null) {
                        SenderUtils.saveUserServeList(context, userSpace.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return serverInfo;
    }

    /**
     * Posts methodId "2" and saves the "userOrdersList" array's string with
     * SenderUtils.saveUserOrdersList. A missing key or a value that is not an array throws, which
     * skips the save while the raw response is still returned.
     */
    public static String fetchOrdersList(Context context) {
        String orderInfo = null;
        if (hcautz.getInstance().checkAppAUTZ(context, "5")) {
            Map map = new HashMap();
            map.put("methodId", "2");
            map.put("areaZone", SenderUtils.getLocale(context).toString());
            String url = HttpHelper.chatDomainB + "/myserve";
            try {
                orderInfo = HttpHelper.postForm(url, SenderConfig.getLoginUserName(context), SenderConfig.getLoginToken(context), map);

                if (orderInfo != null && !TextUtils.isEmpty(orderInfo)) {
                    JSONObject json = new JSONObject(orderInfo);
                    JSONArray userOrders = json.getJSONArray("userOrdersList");
                    if (userOrders != null) {
                        SenderUtils.saveUserOrdersList(context, userOrders.toString());
                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return orderInfo;
    }

    /**
     * Posts methodId "50" and mirrors the returned notices into the notice table for the login
     * user. Unlike the other calls, the response must be a top-level JSON array. After pruning
     * local rows, one row per array item is inserted or updated. An exception at any point stops
     * the rest but keeps the deletes and inserts already done, and the raw response is returned
     * either way.
     */
    public static String syncNotices(Context context) {
        String result = null;
        if (hcautz.getInstance().checkAppAUTZ(context, "5")) {
            Map map = new HashMap();
            String locale = SenderUtils.getLocale(context).toString();
            map.put("methodId", "50");
            map.put("areaZone", locale);
            String url = HttpHelper.chatDomainB + "/myserve";
            try {
                result = HttpHelper.postForm(url, SenderConfig.getLoginUserName(context), SenderConfig.getLoginToken(context), map);
                if (result != null && !TextUtils.isEmpty(result)) {
                    String loginUser = SenderConfig.getLoginUserName(context);
                    String date_format = SenderUtils.getDefaultPreferences(context).getString(
                            "pkey_date_format", "default");

                    // The array is parsed before any row is touched, so a response that is not an
                    // array leaves the table unchanged.
                    JSONArray noticeArray = new JSONArray(result);
                    // drop local notices (except gifts) that the server no longer lists
                    String where = "login_user_name" + "=?";
                    Cursor cursor = context.getContentResolver().query(HcSysProvider.SYS_NOTICE_URI, null, where, new String[]{loginUser}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            if (!"gift".equals(cursor.getString(cursor.getColumnIndex("type")))) {
                                boolean isHas = false;
                                String hashStr = cursor.getString(cursor.getColumnIndex("hash"));
                                // Scans the whole array once per local row. An item with a null
                                // type still counts as listed here, so it keeps its matching local
                                // row even though the second pass skips it. An item without a
                                // "hash" string throws and aborts the sync after any deletions
                                // made so far.
                                for (int n = 0; n < noticeArray.length(); n++) {
                                    JSONObject noticeItem = noticeArray.getJSONObject(n);
                                    String item_hash = noticeItem.getString("hash");
                                    if (hashStr.equals(item_hash)) {
                                        isHas = true;
                                        break;
                                    }
                                }
                                if (!isHas) {
                                    String delete_where = "login_user_name" + "=? and " + "hash" + "=?";
                                    context.getContentResolver().delete(HcSysProvider.SYS_NOTICE_URI, delete_where, new String[]{loginUser, hashStr});
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    for (int i = 0; i < noticeArray.length(); i++) {
                        JSONObject noticeItem = noticeArray.getJSONObject(i);
                        // Items whose type is missing or JSON null are neither inserted nor
                        // updated.
                        if (noticeItem.isNull("type"))
                            continue;
                        String type = noticeItem.getString("type");
                        String hash = noticeItem.getString("hash");
                        // The current time is written as time_mill on insert and, for gift items,
                        // on update. For an existing upgrade row it is only compared with the
                        // stored time_mill.
                        long time_mill = System.currentTimeMillis();
                        ContentValues noticeValue = new ContentValues();
                        noticeValue.put("type", type + "");
                        noticeValue.put("language", locale);
                        noticeValue.put("hash", hash + "");
                        noticeValue.put("time_mill", time_mill + "");
                        noticeValue.put("login_user_name", loginUser);
                        // content packs the item's values between /keyN/ markers: with warn 80 it
                        // holds both sizes formatted by SenderUtils.formatFileSize, then "80%"
                        // before /key4/. A warn of exactly 101 stores only "/key101/", though both
                        // sizes are still read first and must be present.
                        if ("space".equals(type)) {
                            Long totalSize = noticeItem.getLong("totalSize");
                            Long usedSize = noticeItem.getLong("usedSize");
                            String warn = noticeItem.getString("warn") + "%";
                            if (noticeItem.getInt("warn") == 101) {
                                noticeValue.put("content", "/key101/");
                            } else {
                                noticeValue.put("content", "/key1/" + SenderUtils.formatFileSize(totalSize) + "/key2/" + SenderUtils.formatFileSize(usedSize) + "/key3/" + warn + "/key4/");
                            }
                        } else if ("upgrade".equals(type)) {
                            noticeValue.put("content", "");
                        } else if ("renew".equals(type)) {
                            // renew and expire items format expireTime with the pkey_date_format
                            // preference read above, which is "default" when unset, and wrap it as
                            // /key1/time/key2/.
                            String time = SenderUtils.formatDate(context, Long.valueOf(noticeItem.getLong("expireTime")), date_format);
                            noticeValue.put("content", "/key1/" + time + "/key2/");
                        } else if ("gift".equals(type)) {
                            String time = SenderUtils.formatDate(context, Long.valueOf(noticeItem.getLong("expireTime")), date_format);
                            String dName = noticeItem.getString("dname");
                            String mName = noticeItem.getString("mname");
                            String cName = noticeItem.getString("cname");
                            String giftName = noticeItem.getString("giftUserName");
                            giftName = noticeItem.getString("giftUserName");
                            // dname, mname and cname are joined with two spaces after dname and
                            // one before cname, so "A", "B" and "C" give "A  B C".
                            String valueStr = "/key1/" + giftName + "/key2/" +
                                    dName + " " + " " + mName + " " + cName +
                                    "/key3/" + time + "/key4/";
                            noticeValue.put("content", valueStr);
                        } else if ("expire".equals(type)) {
                            String time = SenderUtils.formatDate(context, Long.valueOf(noticeItem.getLong("expireTime")), date_format);
                            noticeValue.put("content", "/key1/" + time + "/key2/");
                        }

                        // Looks up an existing row with this user and hash. A type other than the
                        // five handled above reaches this point without any content value and is
                        // stored like the rest.
                        String hashWhere = "login_user_name" + "=? and " + "hash" + "=?";
                        String[] hashProjection = new String[]{"_id", "time_mill"};
                        Cursor hashCursor = context.getContentResolver().query(HcSysProvider.SYS_NOTICE_URI, hashProjection, hashWhere, new String[]{loginUser, hash}, null);
                        // When no row has this hash and the type is not gift, every row of that
                        // type for the user is deleted first. After the insert the user has one
                        // row of that type, and the new hash replaces the old one. Gift rows are
                        // inserted alongside existing gift rows, one per hash.
                        if (hashCursor == null || hashCursor.getCount() == 0) {
                            if (!"gift".equals(type)) {
                                String typeWhere = "type" + "=? and " + "login_user_name" + "=?";
                                context.getContentResolver().delete(HcSysProvider.SYS_NOTICE_URI, typeWhere, new String[]{type, loginUser});
                                context.getContentResolver().insert(HcSysProvider.SYS_NOTICE_URI, noticeValue);
                            } else {
                                context.getContentResolver().insert(HcSysProvider.SYS_NOTICE_URI, noticeValue);
                            }

                            AppLogger.logWarn("", "resclientbusness insert error");
                        } else {
                            if (hashCursor != null && hashCursor.moveToFirst()) {
                                // For an existing row, an upgrade notice only has is_read reset
                                // and a gift notice is overwritten with the fresh values. Any
                                // other type is left as it is.
                                if ("upgrade".equals(type)) {
                                    // mark an upgrade notice unread again after 30 days
                                    if ((time_mill - hashCursor.getLong(hashCursor.getColumnIndex("time_mill"))) / 1000 > 2592000L) {
                                        ContentValues value = new ContentValues();
                                        value.put("is_read", 0);
                                        String updateWhere = "hash" + "=? and " + "login_user_name" + "=?";
                                        context.getContentResolver().update(HcSysProvider.SYS_NOTICE_URI, value, updateWhere, new String[]{hash, loginUser});
                                    }
                                } else if ("gift".equals(type)) {
                                    String updateWhere = "hash" + "=? and " + "login_user_name" + "=?";
                                    context.getContentResolver().update(HcSysProvider.SYS_NOTICE_URI, noticeValue, updateWhere, new String[]{hash, loginUser});
                                }
                            }
                        }
                        if (hashCursor != null) {
                            hashCursor.close();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns true when the login user has at least one notice row with is_read and is_delete both
     * '0'. It returns false when the check fails, the query yields null or no rows, or the query
     * throws. The finally block closes the cursor on the early true return as well.
     */
    public static boolean hasUnreadNotices(Context context) {
        Cursor cursor = null;
        if (hcautz.getInstance().checkAppAUTZ(context, "5")) {
            try {
                String where = "login_user_name" + "=? and " + "is_read" + "=" + "'" + "0" + "' and " + "is_delete" + "=" + "'" + "0" + "'";
                String[] projection = new String[]{"_id"};
                cursor = context.getContentResolver().query(HcSysProvider.SYS_NOTICE_URI, projection, where, new String[]{SenderConfig.getLoginUserName(context)}, null);
                if (cursor != null) {
                    int count = cursor.getCount();
                    if (count > 0) {
                        return true;
                    }
                }

            } catch (Exception e) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * Decides from the click_time of the user's first space row, then of the first renew row,
     * whether to show a tip. A qualifying space row returns true at once without querying renew
     * rows; otherwise the renew row decides. The result is false when the check fails, neither row
     * qualifies, or a query throws first.
     */
    public static boolean shouldShowRenewTip(Context context) {
        boolean show = false;
        if (hcautz.getInstance().checkAppAUTZ(context, "5")) {
            Cursor cursor_space = null;
            Cursor cursor_renew = null;
            try {
                String loginUser = SenderConfig.getLoginUserName(context);
                long time_mill = System.currentTimeMillis();
                String where = "login_user_name" + "=? and " + "type" + "=" + "'" + "space" + "'";
                cursor_space = context.getContentResolver().query(HcSysProvider.SYS_NOTICE_URI, null, where, new String[]{loginUser}, null);
                if (cursor_space != null && cursor_space.getCount() > 0 && cursor_space.moveToFirst()) {

                    long clickTime = cursor_space.getLong(cursor_space.getColumnIndex("click_time"));
                    // shown again when never clicked or clicked more than a week ago
                    if (clickTime == 0 || (time_mill >= (clickTime + 604800000L))) {
                        return true;
                    }
                }
                where = "login_user_name" + "=? and " + "type" + "=" + "'" + "renew" + "'";
                cursor_renew = context.getContentResolver().query(HcSysProvider.SYS_NOTICE_URI, null, where, new String[]{loginUser}, null);
                if (cursor_renew != null) {
                    int count = cursor_renew.getCount();
                    if (count > 0 && cursor_renew.moveToFirst()) {
                        long clickTime = cursor_renew.getLong(cursor_renew.getColumnIndex("click_time"));
                        if (clickTime == 0 || (time_mill >= (clickTime + 604800000L))) {
                            show = true;
                        }
                    }
                }

            } catch (Exception e) {

            } finally {
                if (cursor_space != null) {
                    cursor_space.close();
                }
                if (cursor_renew != null) {
                    cursor_renew.close();
                }
            }
        }
        return show;
    }
}
