package com.velrodex.im.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.im.event.SpeedXMPPConMsgArgs;
import com.velrodex.im.event.XmppConnectStatus;
import com.velrodex.im.providers.FailedMsgTable;
import com.velrodex.im.providers.MsgCountTable;
import com.velrodex.im.providers.MsgTable;
import com.velrodex.im.providers.RoomTable;
import com.velrodex.im.providers.RosterContract;
import com.velrodex.im.transaction.HcFileDownloadService;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMessageWrapper;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.transaction.SmsCodeSync;
import com.velrodex.sms.ui.ImageResizer;
import com.velrodex.sms.util.BackgroundException;
import com.velrodex.sms.util.HttpHelper;
import com.velrodex.sms.util.ProgressListener;
import com.velrodex.xmpp.listener.HcXmppService;
import com.velrodex.xmpp.util.XMPPStringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import lombok.SneakyThrows;

public class ImDataHelper {

    /**
     * ***************************************************************
     * *********************数据库操作*********************************
     * ***************************************************************
     */

    private static Object dbLock = new Object();

    /**
     * 添加群聊消息
     */
    public static Uri addChatMessage(Context context, String roomId,
                                     String sender, String msg, String packetId, long timeStamp) {
        // This may fetch and store the sender's profile over HTTP before the thread lookup.
        ensureRosterEntry(context, sender);

        long threadId = getThreadId(context, roomId);
        ContentValues values = new ContentValues(8);
        long receivedTimeStamp = System.currentTimeMillis();
        // A negative timestamp means the packet carried none, so the local receive time is used.
        if (timeStamp < 0) {
            timeStamp = receivedTimeStamp;
        }
        values.put("key_msgcount_id", new Long(threadId));
        HashMap<String, String> extraInfo = SenderUtils.parseMediaInfo(msg);
        if (extraInfo == null) {

            values.put("msgcontent", msg);
        } else {
            // The download service is started before the row is inserted, using the link from the
            // parsed media info.
            if (SenderConfig.isAutoDownloadEnabled(context)) {
                Intent intent = new Intent(context, HcFileDownloadService.class);
                intent.setAction("com.velrodex.im.DOWNLOAD_MESSAGE");
                intent.putExtra("download_url", extraInfo.get("link"));
                context.startService(intent);

            }
            values.put("msgcontent", extraInfo.get("body"));
            // type and size must be numeric, because a parse failure here is not caught. Only the
            // extra fields below may be missing; if they are, extratype and extradata are left
            // out.
            values.put("media_type", Integer.parseInt(extraInfo.get("type")));
            values.put("media_size", Long.parseLong(extraInfo.get("size")));
            values.put("media_uri", extraInfo.get("link"));
            try
            {
                values.put("extratype", Integer.parseInt(extraInfo.get("extra_type")));
                values.put("extradata", extraInfo.get("extra_data"));
            }catch (Exception e){}



        }

        if (MyInfoManager.getInstance().getUserName().equals(sender)) {
            values.put("status", new Integer(0));
            values.put("timestamp", timeStamp);
            values.put("msgtype", new Integer(2));// outgoing
            values.put("remote_id", roomId);

        } else {
            values.put("status", new Integer(-1));
            values.put("received_timestamp", receivedTimeStamp);
            values.put("timestamp", timeStamp);
            values.put("msgtype", new Integer(1));// incoming
            values.put("remote_id", sender);
        }
        values.put("msgpacketid", packetId);
        return SqliteWrapper.insert(context, context.getContentResolver(),
                MsgTable.CONTENT_URI, values);
    }

    /**
     * 插入单人消息
     */
    public static Uri addMessage(Context context, String from, String msg,
                                 String packetId, long timeStamp) {
        return addMessageChecked(context, from, msg, packetId, timeStamp, false);
    }

    /**
     * Stores an incoming one-to-one message. With requireActive, the message is dropped (null is
     * returned) unless the sender has an active roster row or one can be fetched. Otherwise a
     * missing roster row is fetched on a best-effort basis and the message is stored anyway.
     */
    public static Uri addMessageChecked(Context context,
                                        String from,
                                        String msg,
                                        String packetId,
                                        long timeStamp,
                                        boolean requireActive) {
        if (requireActive) {
            if (!ensureActiveRoster(context, from)) {
                return null;
            }
        } else {
            ensureRosterEntry(context, from);
        }

        // Throws IllegalArgumentException when no thread row comes back for the jid.
        long threadId = getThreadId(context, from);
        ContentValues values = new ContentValues(8);
        long receivedTimeStamp = System.currentTimeMillis();
        if (timeStamp < 0) {
            timeStamp = receivedTimeStamp;
        }
        values.put("key_msgcount_id", new Long(threadId));

        values.put("received_timestamp", receivedTimeStamp);
        values.put("timestamp", timeStamp);
        values.put("status", new Integer(-1));

        values.put("msgtype", 1);
        values.put("remote_id", from);

        values.put("msgpacketid", packetId);

        HashMap<String, String> extraInfo = SenderUtils.parseMediaInfo(msg);
        if (extraInfo == null) {

            values.put("msgcontent", msg);
        } else
        {
            values.put("msgcontent", extraInfo.get("body"));
            values.put("media_type", Integer.parseInt(extraInfo.get("type")));
            values.put("media_size", Long.parseLong(extraInfo.get("size")));
            values.put("media_uri", extraInfo.get("link"));

            try
            {
                values.put("extratype", Integer.parseInt(extraInfo.get("extra_type")));
                values.put("extradata", extraInfo.get("extra_data"));
            }catch (Exception e){}

            if (SenderConfig.isAutoDownloadEnabled(context)) {
                Intent intent = new Intent(context, HcFileDownloadService.class);
                intent.setAction("com.velrodex.im.DOWNLOAD_MESSAGE");
                intent.putExtra("download_url", extraInfo.get("link"));

                context.startService(intent);
            }
        }

        return SqliteWrapper.insert(context, context.getContentResolver(),
                MsgTable.CONTENT_URI, values);
    }

    /**
     * 删除消息记录
     */
    public static long deleteMessageById(Context context, long threadId) {
        if (threadId < 0) {
            return -1;
        }
        return SqliteWrapper.delete(context, context.getContentResolver(),
                MsgCountTable.CONTENT_URI, "_id = "
                        + threadId, null);
    }

    /**
     * 获取群组jid
     */
    public static List<String> getRoomIds(final Context context,
                                          final ContentResolver cr) {
        List<String> roomIds = null;
        // Returns null, not an empty list, when the cursor is null or has no rows.
        Cursor cursor = cr.query(RoomTable.CONTENT_URI, new String[]{
                "roomid"}, null, null, "_id");
        if (null != cursor) {
            if (!cursor.moveToFirst()) {
                cursor.close();
                return roomIds;
            }
            roomIds = new ArrayList<String>();
            if (null != cursor) {
                try {
                    do {
                        roomIds.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                } finally {
                    cursor.close();
                }
            }
        }

        return roomIds;

    }

    /**
     * 创建群组
     */
    public static Uri addRoom(Context context, String jid, String roomname,
                              String roomdes, int status) {
        ContentValues values = new ContentValues(4);
        long time = System.currentTimeMillis();
        values.put("roomid", jid);
        values.put("roomname", roomname);
        values.put("roomdes", roomdes);
        values.put("createtimestamp", time);
        values.put("roomstatus", status);

        return SqliteWrapper.insert(context, context.getContentResolver(),
                RoomTable.CONTENT_URI, values);
    }

    /**
     * 获取好友黑名单jid
     */
    public static List<String> getBlockedJids(final Context context) {
        // Returns null, not an empty list, when no blocked rows exist.
        List<String> blockedIDs = null;
        Cursor cursor = context.getContentResolver().query(
                RosterContract.CONTENT_URI, new String[]{"rosterid"},
                "blocked=1", null, null);
        if (null != cursor) {
            try {
                if (!cursor.moveToFirst()) {
                    return blockedIDs;
                }
                blockedIDs = new ArrayList<String>();
                do {
                    blockedIDs.add(cursor.getString(0));
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        }

        return blockedIDs;

    }

    /**
     * 更新头像状态
     */
    public static boolean updateHeadUri(Context context, String rosterName,
                                        String headuri) {
        // An empty headuri returns false without writing anything. On success the cached contact
        // is dropped and then listeners are notified.
        boolean result = false;
        long rosterId = getRosterId(context, rosterName);
        if (rosterId < 0) {
            return result;
        }
        Uri uri = ContentUris.withAppendedId(RosterContract.CONTENT_URI,
                rosterId);
        ContentValues values = new ContentValues(1);

        if (!TextUtils.isEmpty(headuri)) {
            values.put("headuri", headuri);
            int count = SqliteWrapper.update(context,
                    context.getContentResolver(), uri, values, null, null);
            result = (1 == count);

            if (result) {
                RosterCache.getInstance().releaseContact(rosterName);
                RosterCache.getInstance().sendPresenceChanged(rosterName, true);
            }
        }

        return result;
    }

    /**
     * 获取rosterId
     */
    public static long getRosterId(final Context context, final String jid) {
        long rosterId = -1;
        Uri.Builder uriBuilder = RosterContract.ROSTER_ID_URI.buildUpon();

        uriBuilder.appendQueryParameter("param", jid);
        uriBuilder.appendQueryParameter("create", "0");

        Uri uri = uriBuilder.build();

        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = SqliteWrapper.query(context, resolver, uri,
                new String[]{"_id"}, null, null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    rosterId = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }

        return rosterId;
    }

    /**
     * Same lookup as getRosterId, but only rows with state above 0 count. Returns -1 when there is
     * none.
     */
    public static long getActiveRosterId(final Context context, final String jid) {
        long rosterId = -1;
        Uri.Builder uriBuilder = RosterContract.ROSTER_ID_URI.buildUpon();

        uriBuilder.appendQueryParameter("param", jid);
        uriBuilder.appendQueryParameter("create", "0");

        Uri uri = uriBuilder.build();

        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = SqliteWrapper.query(context, resolver, uri,
                new String[]{"_id"}, "state>0", null,
                null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    rosterId = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }

        return rosterId;
    }

    /**
     * Returns null when the jid has no local row.
     */
    public static StateEntry getRosterState(final Context context, final String jid) {
        StateEntry state = null;
        Uri.Builder uriBuilder = RosterContract.ROSTER_DATA_URI.buildUpon();

        uriBuilder.appendQueryParameter("param", jid);

        Uri uri = uriBuilder.build();

        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = SqliteWrapper.query(context, resolver, uri,
                new String[]{"_id", "state"}, null, null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    state = new StateEntry(cursor.getLong(0), cursor.getInt(1));
                }
            } finally {
                cursor.close();
            }
        }

        return state;
    }

    /**
     * 获取群组成员jid
     */
    public static String getMsgFrom(Context context, long threadId) {
        String msgfrom = null;
        Uri uri = MsgCountTable.CONTENT_URI.buildUpon().build();
        Cursor cursor = SqliteWrapper.query(context,
                context.getContentResolver(), uri,
                new String[]{"msgfrom"}, "_id=" + threadId, null,
                null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    msgfrom = cursor.getString(0);

                    if (!TextUtils.isEmpty(msgfrom))
                        return msgfrom;
                }
            } finally {
                cursor.close();
            }
        }
        throw new IllegalArgumentException(
                "Unable to find or allocate a thread ID.");
    }

    /**
     * get local groupId from local groupTable
     **/
    public static long getGroupId(Context context, String jid) {
        long groupId = -1;
        Uri.Builder uriBuilder = MsgCountTable.queryThreadIdUri.buildUpon();

        uriBuilder.appendQueryParameter("jid", jid);

        Uri uri = uriBuilder.build();

        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = SqliteWrapper.query(context, resolver, uri,
                new String[]{"_id"}, null, null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    groupId = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }

        return groupId;
    }

    /**
     * 为jid获取threadId
     */
    public static long getThreadId(Context context, String jid) {
        Uri.Builder uriBuilder = MsgCountTable.msgCountIdUri.buildUpon();

        uriBuilder.appendQueryParameter("jid", jid);

        Uri uri = uriBuilder.build();

        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = SqliteWrapper.query(context, resolver, uri,
                new String[]{"_id"}, null, null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }

        throw new IllegalArgumentException(
                "Unable to find or allocate a thread ID.");
    }

    /**
     * 插入消息
     */
    public static Uri insertMessageRecord(Context context,
                                          ContentResolver resolver, Uri msgTableUri, String remoteId,
                                          String msgContent, Long timeStamp, boolean isRead,
                                          boolean which, long id, String packetId) {

        return insertMessageRecordWithType(context, resolver, msgTableUri, remoteId,
                msgContent, timeStamp, isRead, which, id, packetId, 6);
    }

    /**
     * 插入消息
     */
    public static Uri insertMessageRecordWithType(Context context,
                                                  ContentResolver resolver, Uri msgTableUri, String remoteId,
                                                  String msgContent, Long timeStamp, boolean isRead,
                                                  boolean which, long id, String packetId, int msgType) {
        ContentValues values = new ContentValues(7);

        values.put("remote_id", remoteId);

        if (timeStamp != null) {
            values.put("timestamp", timeStamp);
        }

        values.put("readstate", isRead ? 1 : 0);

        HashMap<String, String> extraInfo = SenderUtils.parseMediaInfo(msgContent);
        if (extraInfo == null) {
            values.put("msgcontent", msgContent);
        } else {
            values.put("msgcontent", extraInfo.get("body"));
            values.put("media_type", Integer.parseInt(extraInfo.get("type")));
            values.put("media_size", Long.parseLong(extraInfo.get("size")));
            values.put("media_uri", extraInfo.get("link"));

            try
            {
                values.put("extratype", Integer.parseInt(extraInfo.get("extra_type")));
                values.put("extradata", extraInfo.get("extra_data"));
            }catch (Exception e){}

            if (SenderConfig.isAutoDownloadEnabled(context)) {
                Intent intent = new Intent(context, HcFileDownloadService.class);
                intent.setAction("com.velrodex.im.DOWNLOAD_MESSAGE");
                intent.putExtra("download_url", extraInfo.get("link"));

                context.startService(intent);
            }
        }

        values.put("msgtype", new Integer(msgType));

        if (id != -1) {
            values.put("key_msgcount_id", id);
        }

        values.put("msgpacketid", packetId);

        return resolver.insert(msgTableUri, values);
    }

    /**
     * 对本地消息的状态进行更新
     */
    public static boolean updateMessageState(Context context, Uri msgUri) {
        boolean result = false;
        Cursor cursor = null;
        ContentValues values = new ContentValues(2);
        try {
            String selection = "msgtype = 6 OR (msgtype = 2 AND status = 64)";

            cursor = SqliteWrapper.query(context,
                    context.getContentResolver(), msgUri, new String[]{"_id"},
                    selection, null, null);

            // The fallback updates below use the same selection that just matched no row.
            if (cursor == null) {
                values.clear();
                values.put("msgtype", 5);
                values.put("status", 128);
                int count = SqliteWrapper.update(context,
                        context.getContentResolver(), msgUri, values, selection,
                        null);
                result = (1 == count);
                return result;
            }
            if (!cursor.moveToFirst()) {
                values.clear();
                values.put("msgtype", 5);
                values.put("status", 128);
                int count = SqliteWrapper.update(context,
                        context.getContentResolver(), msgUri, values, selection,
                        null);
                result = (1 == count);
                return result;
            }

            // Only the first matching _id is recorded in the failed-message table. The update that
            // follows still applies to every row that matches the selection under msgUri.
            if (insertMsgId(context, cursor.getLong(0))) {
                values.put("msgtype", 6);
                values.put("status", -1);

                int count = SqliteWrapper.update(context,
                        context.getContentResolver(), msgUri, values, selection,
                        null);
                result = (1 == count);

                if (result) {
                    ImServiceActions.requestInitialSync(context);
                }

            } else {

                values.clear();
                values.put("msgtype", 5);
                values.put("status", 128);

                int count = SqliteWrapper.update(context,
                        context.getContentResolver(), msgUri, values, selection,
                        null);
                result = (1 == count);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * 判断是否存在
     */
    public static boolean hasPendingMessage(Context context, Uri uri) {
        boolean ret = false;
        Cursor cursor = null;

        try {
            String where = "status = 0 AND ";
            where += "msgtype = 2";

            cursor = SqliteWrapper.query(context, context.getContentResolver(),
                    uri, null, where, null, null);

            if (null != cursor && cursor.moveToFirst()) {
                ret = true;
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * 本地消息返回到客户端状态的变化
     */
    public static boolean updateMessageStatus(Context context, Uri uri,
                                              int msgType, int status, boolean isSendTimestamp) {
        boolean result = false;
        if (null == uri) {
            return false;
        }
        // Every status read and write in this method runs under dbLock. Concurrent
        // acknowledgements for the same uri are therefore applied one at a time.
        synchronized (dbLock) {

            if (hasPendingMessage(context, uri)) {
                return true;
            }
            boolean isAck = false;
            boolean isUnread = false;
            // the message type decides whether the read state is touched
            switch (msgType) {
                case 1:
                case 3:
                case 8:
                    isAck = false;
                    isUnread = false;
                    break;

                case 2:
                case 4:
                    isAck = true;
                    isUnread = false;
                    break;

                case 5:
                case 6:
                    isUnread = true;
                    isAck = false;
                    break;

                default:
                    return false;
            }
            ContentValues values = new ContentValues(3);

            values.put("msgtype", msgType);

            if (isUnread) {
                values.put("readstate", 0);
            } else if (isAck) {
                values.put("readstate", 1);
            }
            if (status != -1) {
                values.put("status", status);
                if (status == 64) {
                    // The timestamp is added before the status check below, so a rejected 64
                    // writes nothing at all, including this timestamp.
                    values.put("server_received_timestamp", System.currentTimeMillis());
                    // never move a message back from a later status
                    int cureentStatus = getMessageStatus(context, uri);
                    if (cureentStatus >= 64) {
                        return false;
                    }
                } else if (status == 0) {
                    // Status 0 always stamps receipet_timestamp. The server time is added only
                    // when the caller asks for it.
                    if (isSendTimestamp) {
                        values.put("server_received_timestamp", System.currentTimeMillis());
                    }
                    values.put("receipet_timestamp",
                            System.currentTimeMillis());
                }
            }

            int count = SqliteWrapper.update(context,
                    context.getContentResolver(), uri, values, null, null);
            result = (1 == count);

        }
        return result;

    }

    /**
     * 通过packetID来获取本地消息
     */
    public static Uri findMessageUriByPacketId(Context context,
                                               String packetId, String from) {
        Uri messageUri = null;
        Cursor cursor = SqliteWrapper.query(context,
                context.getContentResolver(), MsgTable.CONTENT_URI,
                new String[]{"_id", "remote_id"},
                "msgpacketid=?", new String[]{packetId}, null);

        if (cursor != null) {
            try {
                if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
                    return messageUri;
                }
                long thread_id = cursor.getLong(0);
                cursor.getString(1);
                messageUri = ContentUris.withAppendedId(
                        MsgTable.CONTENT_URI, thread_id);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return messageUri;
    }

    /**
     * 通过packetID来获取本地接受的消息
     */
    public static Uri findIncomingMessageUri(Context context, String packetId,
                                             String from) {
        Uri messageUri = null;
        Cursor cursor = SqliteWrapper.query(context,
                context.getContentResolver(), MsgTable.CONTENT_URI, new String[]{
                "_id", "remote_id"},
                "msgpacketid=? and msgtype=1", new String[]{packetId},
                null);

        if (cursor != null) {
            try {
                if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
                    return messageUri;
                }
                long thread_id = cursor.getLong(0);
                cursor.getString(1);
                messageUri = ContentUris.withAppendedId(
                        MsgTable.CONTENT_URI, thread_id);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return messageUri;
    }

    /**
     * ***************************************************************
     * *********************网络交互操作*******************************
     * ***************************************************************
     */

    /**
     * 获取用户信息
     */
    public static JSONObject fetchProfileByJid(final Context context,
                                               final String jid) throws JSONException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("p", jid);
        params.put("cc", SenderUtils.getCountryCode(context));
        String result = HttpHelper.post(HttpHelper.altUrlPrefixB
                + "/hipf", SenderConfig.getAccount(context),
                SenderConfig.getPassword(context), params);
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            JSONObject profile = new JSONObject(result);
            return profile;
        }
    }

    public static JSONObject fetchRealProfile(final Context context,
                                              final String jid) throws JSONException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("t", "real");
        params.put("p", jid);
        params.put("cc", SenderUtils.getCountryCode(context));
        String result = HttpHelper.post(HttpHelper.altUrlPrefixB
                + "/hipf", SenderConfig.getAccount(context),
                SenderConfig.getPassword(context), params);
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            JSONObject profile = new JSONObject(result);
            return profile;
        }
    }

    /**
     * The room jid is the user name, "-" and the current milliseconds, so user "u" gets "u-"
     * followed by the time. The server reply is ignored and the room jid is returned either way.
     */
    public static String createRoom(Context context, String roomName,
                                    String roomDes, int isAllowQuery) {
        String jid = MyInfoManager.getInstance().getUserName() + "-"
                + System.currentTimeMillis();

        Map<String, String> params = new HashMap<String, String>();
        params.put("rname", roomName);
        params.put("rdesc", roomDes);
        params.put("jid", jid);
        params.put("aq", String.valueOf(isAllowQuery));

        HttpHelper.post(HttpHelper.altUrlPrefixB
                        + "/hir", SenderConfig.getAccount(context),
                SenderConfig.getPassword(context), params);

        return XMPPStringUtils.toRoomJid(jid);
    }

    public static JSONArray fetchRoomMembers(Context context, String jid)
            throws JSONException {

        String result = HttpHelper.get(HttpHelper.altUrlPrefixB
                        + "/hirm?rid=" + jid,
                SenderConfig.getAccount(context), SenderConfig.getPassword(context));
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        JSONArray jsonArray = new JSONArray(result);
        return jsonArray;

    }

    /**
     * 获取群成员信息
     */
    public static String[] fetchRoomMemberIds(Context context, String rid) {
        // rt=simple returns a comma-separated list. A trailing comma is cut, so "a,b," gives
        // ["a","b"]. A response made only of whitespace gives one empty id.
        String result = HttpHelper.get(
                HttpHelper.altUrlPrefixB + "/hirm?rid=" + rid + "&rt=simple",
                SenderConfig.getAccount(context),
                SenderConfig.getPassword(context));
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            result = result.trim();
            if (result.endsWith(","))
                result = result.substring(0, result.length() - 1);

            String[] ids = result.split(",");
            return ids;
        }
    }

    /**
     * 邀请群成员
     */
    public static void inviteRoomMember(Context context, String jid,
                                        String userName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uname", userName);
        params.put("jid", jid);

        HttpHelper.post(HttpHelper.altUrlPrefixB
                        + "/hirm", SenderConfig.getAccount(context),
                SenderConfig.getPassword(context), params);
    }

    /**
     * 获取配置
     */
    public static void refreshConfig(final Context context) {
        fetchServerConfig(context, false);
    }

    public static boolean fetchServerConfig(final Context context, boolean force) {
        //approx 2 hrs before fetching data
        boolean updated = false;
        // Fetches only when forced, when no fetch time is stored (a value below 1), or when the
        // last fetch is over 2 hours old (7200000 ms).
        if (force
                || (MyInfoManager.getInstance().getRefreshConnectTime() < 1)
                || (System.currentTimeMillis() - MyInfoManager.getInstance()
                .getRefreshConnectTime()) > 2 * 60 * 60 * 1000) {

            String url = HttpHelper.altUrlPrefixA
                    + "/ci";
            try {
                String result = HttpHelper.getText(url);
                if (!TextUtils.isEmpty(result)) {
                    result = result.trim();
                    String[] vals = result.split(":");
                    // The response must be exactly "host:port" with one colon. Anything else,
                    // including a non-numeric port that throws below, leaves the stored server
                    // unchanged and returns false.
                    if (vals != null && vals.length == 2) {
                        if (!vals[0].equals(MyInfoManager.getInstance()
                                .getServiceHost())
                                || Integer.valueOf(vals[1]).intValue() != MyInfoManager
                                .getInstance().getServicePort()) {
                            MyInfoManager.getInstance().saveServiceAddress(vals[0],
                                    Integer.valueOf(vals[1]));
                            updated = true;
                        }

                    }
                }
            } catch (Exception ex) {
                //if an error occurs, we don't care.
            }
        }
        return updated;
    }

    @SneakyThrows
    public static void reportAccountStatus(final Context context) {
        String url = HttpHelper.altUrlPrefixB
                + "/hipf";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("t", "a");
        HttpHelper.post(url, SenderConfig.getAccount(context),
                SenderConfig.getPassword(context), params);
    }

    @SneakyThrows
    public static void updateContactPhone(final Context context,
                                          String phoneNumber, String countryName, String countryCode) {
        String url = HttpHelper.altUrlPrefixB
                + "/hipf";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("t", "u");
        params.put("pn", phoneNumber);
        params.put("cc", countryName);
        params.put("dcc", countryCode);
        HttpHelper.post(url, SenderConfig.getAccount(context),
                SenderConfig.getPassword(context), params);
    }

    /**
     * Pulls buddies and rooms from the server into the local tables. Work is skipped when a valid
     * timeStamp is given and the last roster sync is under 24 hours old.
     */
    public static void syncRoster(final Context context, final long timeStamp, final String myJid,
                                  final HcXmppService imService) {
        //每24小时更新一次列表
        if ((timeStamp >= 1) && (MyInfoManager.getInstance().getRoomHistory() >= 1)
                && (System.currentTimeMillis() - MyInfoManager.getInstance()
                .getRoomHistory() * 1000l) <= 24 * 60 * 60 * 1000) {
            return;
        }

        if (!MyInfoManager.getInstance().getUserName().equals(myJid))
            return;
        //同步云端和本地数据
        String url = HttpHelper.altUrlPrefixB
                + "/hilog";

        Map<String, String> params = new HashMap<String, String>();
        params.put("p", Long.toString(timeStamp));

        String response = null;
        try {
            response = HttpHelper.post(url,
                    SenderConfig.getAccount(context),
                    SenderConfig.getPassword(context), params);

        } catch (Exception e) {
            return;
        }
        // The signed-in user is checked again after each slow step. Rows are never written once
        // the current user name no longer matches myJid.
        if (!MyInfoManager.getInstance().getUserName().equals(myJid)) return;

        if (TextUtils.isEmpty(response))
            return;

        JSONObject obj = null;
        try {
            obj = new JSONObject(response);
            // The fetch time is stored as soon as the response parses, even if neither array is
            // present.
            MyInfoManager.getInstance().setRefreshTime(System.currentTimeMillis());
        } catch (JSONException e) {
            return;
        }

        JSONArray array = null;
        //同步buddys
        try {
            // getJSONArray throws when the key is missing, which ends up in the catch below. A
            // missing or malformed field in one buddy also stops the remaining buddies, but the
            // rooms are still processed.
            array = obj.getJSONArray("buddys");

            if ((array == null) || (array.length() <= 0)) {
            } else {
                if (!MyInfoManager.getInstance().getUserName().equals(myJid))
                    return;
                // Cached avatar files are deleted before the loop resolves each buddy's avatar
                // again.
                clearAvatarCache();
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject json = array.getJSONObject(i);

                    String rosterJid = json.getString("jid");
                    String nickName = json.getString("nickname");
                    String signature = json.getString("signature");
                    String email = json.getString("email");
                    String sub = json.getString("sub");
                    String ask = json.getString("ask");
                    String country = "";
                    int binded = json.getInt("binded");
                    String bindPhone = "";
                    if (binded == 1) {
                        bindPhone = json.getString("bindPhoneNumber");
                        country = json.getString("countryCode");
                    }
                    String avatarUri = json.getString("avatar");
                    avatarUri = imService.enqueueTask(rosterJid, avatarUri);
                    if (!MyInfoManager.getInstance().getUserName().equals(myJid))
                        return;
                    saveRoster(context, rosterJid, nickName, binded, country, bindPhone, signature,
                            email, getRosterType(rosterJid, sub, ask), avatarUri);
                }

            }
        } catch (JSONException e) {
        }

        //同步rooms
        try {
            array = obj.getJSONArray("rooms");

            if ((array == null) || (array.length() <= 0)) {
            } else {
                if (!MyInfoManager.getInstance().getUserName().equals(myJid))
                    return;
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject json = array.getJSONObject(i);
                    String rosterJid = json.getString("jid");
                    String nickName = json.getString("name");
                    String signature = json.getString("memo");
                    int allowQuery = json.getInt("allowQuery");

                    if (!MyInfoManager.getInstance().getUserName().equals(myJid))
                        return;

                    addRoom(context, XMPPStringUtils.toRoomJid(rosterJid), nickName, signature, allowQuery);

                }

            }
        } catch (JSONException ex) {
            //we don't care
        }
        // The sync time is written whenever the response parsed, even if both arrays were missing
        // or cut short.
        MyInfoManager.getInstance().setRoomHistory(System.currentTimeMillis() / 1000);

    }

    /**
     * Maps the subscription and ask flags to the locally stored roster state.
     */
    public static int getRosterType(final String jid, final String sub, final String ask) {

        if (MyInfoManager.getInstance().getUserName().equals(StringUtils.parseName(jid))) {
            return 2;
        }

        int rosterType = 0;
        if (sub.equals("T") || sub.equals("B")) {
            rosterType = 1;
        } else if (sub.equals("N") && ask.equals("N")) {
            rosterType = 6;
        } else if (ask.equals("O") || ask.equals("B")) {
            rosterType = 7;
        }
        return rosterType;
    }

    /**
     * The fetch result is ignored, so callers go on even when no roster row could be created.
     */
    public static void ensureRosterEntry(final Context context, final String jid) {
        if (getRosterId(context, jid) < 0) {
            fetchAndSaveRoster(context, jid);
        }
    }

    /**
     * Succeeds at once for an active row. Otherwise the result depends on fetching and saving the
     * real profile.
     */
    public static boolean ensureActiveRoster(final Context context, final String jid) {
        if (getActiveRosterId(context, jid) < 0) {
            return fetchAndSaveProfile(context, jid);
        }
        return true;
    }

    /**
     * Returns false when the jid has no local row. The cache entry is dropped only after a row was
     * actually deleted.
     */
    public static boolean deleteRoster(final Context context, final String jid) {
        long rosterId = getRosterId(context, jid);
        boolean result = false;
        if (rosterId >= 0) {
            Uri uri = ContentUris.withAppendedId(RosterContract.CONTENT_URI,
                    rosterId);
            result = (SqliteWrapper.delete(context,
                    context.getContentResolver(), uri, null, null) > 0);
            if (result) {
                RosterCache.getInstance().releaseContact(jid);
            }
        }
        return result;
    }

    private static boolean isNullOrEmpty(List<String> col) {
        return col == null || col.isEmpty();
    }

    /**
     * Applies block and unblock lists to the roster's blocked flag. Returns true when any row
     * changed, and false when both lists are null or empty.
     */
    public static boolean updateBlockedList(Context context, List<String> block, List<String> unblock) {
        boolean result = false;

        if (isNullOrEmpty(unblock) && isNullOrEmpty(block)) {
            return result;
        }
        // With nothing to block, every row that has blocked=1 is cleared, not only the jids listed
        // in unblock.
        if (isNullOrEmpty(block) && !isNullOrEmpty(unblock)) {
            ContentValues values = new ContentValues();
            values.put("blocked", 0);
            int count = SqliteWrapper.update(context,
                    context.getContentResolver(),
                    RosterContract.CONTENT_URI, values, "blocked=1", null);
            return count > 0;
        }
        if (!isNullOrEmpty(block) && isNullOrEmpty(unblock)) {
            ContentValues values = new ContentValues();
            values.put("blocked", 1);

            StringBuilder selection = new StringBuilder();
            selection.append("rosterid in(");
            List<String> args = new ArrayList<String>();

            // Builds one placeholder per jid with a trailing comma, which is then swapped for ")".
            // Two jids give "rosterid in(?,?)".
            for (String jid : block) {
                selection.append("?").append(",");
                args.add(jid);
            }

            selection.replace(selection.length() - 1, selection.length(), ")");
            int count = SqliteWrapper.update(context,
                    context.getContentResolver(),
                    RosterContract.CONTENT_URI, values, selection.toString(),
                    args.toArray(new String[args.size()]));

            return count > 0;
        }

        // When both lists are given, a jid that appears in both is skipped by both passes, so its
        // current flag stays as it is.
        int count = 0;
        //all cases
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<String>();
        for (String jid : block) {
            if (unblock.contains(jid)) {
                continue;
            }
            selection.append("?").append(",");
            args.add(jid);
        }

        // An empty builder has length 0, which gives -1 here. One "?," gives 1, so the update runs
        // only when at least one jid remains.
        if ((selection.length() - 1) > 0) {
            selection.insert(0, "rosterid in(");
            selection.replace(selection.length() - 1, selection.length(), ")");
            ContentValues values = new ContentValues();
            values.put("blocked", 1);

            // Counts from the block and unblock updates are added together, so one successful pass
            // is enough for true.
            count += SqliteWrapper.update(context,
                    context.getContentResolver(),
                    RosterContract.CONTENT_URI, values, selection.toString(),
                    args.toArray(new String[args.size()]));
        }
        selection = new StringBuilder();
        args = new ArrayList<String>();
        for (String jid : unblock) {
            if (block.contains(jid)) {
                continue;
            }
            selection.append("?").append(",");
            args.add(jid);
        }
        if ((selection.length() - 1) > 0) {
            selection.insert(0, "rosterid in(");
            selection.replace(selection.length() - 1, selection.length(), ")");

            ContentValues values = new ContentValues();
            values.put("blocked", 0);

            count += SqliteWrapper.update(context,
                    context.getContentResolver(),
                    RosterContract.CONTENT_URI, values, selection.toString(),
                    args.toArray(new String[args.size()]));
        }

        return count > 0;

    }

    /**
     * 启用
     */
    public static boolean activateRoster(final Context context, String jid) {

        return setRosterState(context, jid, 1);
    }

    /**
     * Returns false when there is no local row (a stranger), and true without writing when the
     * state is already the requested one.
     */
    public static boolean setRosterState(final Context context, String jid, int state) {

        boolean result = false;
        //stranger has not local record
        StateEntry rstate = getRosterState(context, jid);
        if (rstate == null || (rstate != null && rstate.id < 0)) {
            return result;
        }
        if (rstate.state == state) {
            return true;
        }

        Uri uri = ContentUris.withAppendedId(RosterContract.CONTENT_URI,
                rstate.id);
        ContentValues values = new ContentValues(2);

        values.put("state", state);

        int count = SqliteWrapper.update(context,
                context.getContentResolver(), uri, values,
                null, null);
        result = (1 == count);

        // The cache state follows the database only after exactly one row was updated.
        if (result) {
            RosterCache.getInstance().setState(jid, state);
        }


        return result;
    }

    /**
     * Any exception, including a missing JSON key or a network failure, results in false. The
     * cached contact is released before the save, even if the save then fails.
     */
    public static boolean fetchAndSaveRoster(final Context context, String jid) {
        try {
            // Only the part before the first "@" is sent. "name@host" becomes "name".
            String roster = stripDomain(jid);

            JSONObject contact = fetchProfileByJid(context, roster);

            if (contact != null) {
                RosterCache.getInstance().releaseContact(jid);
                String nickName = contact.getString("nickname");
                String signature = contact.getString("signature");
                String email = contact.getString("email");
                String avatarUri = downloadAvatar(context, contact.getString("avatar"));
                String sub = contact.getString("sub");
                String ask = contact.getString("ask");
                String country = "";
                String phone = "";
                int binded = contact.getInt("binded");
                if (binded == 1) {
                    phone = contact.getString("bindPhoneNumber");
                    country = contact.getString("countryCode");
                } else {
                    country = "";
                    phone = "";
                }
                return saveRoster(context, jid, nickName, binded, country, phone, signature, email,
                        getRosterType(jid, sub, ask), avatarUri);

            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Same flow as fetchAndSaveRoster, but the profile is requested with t=real.
     */
    public static boolean fetchAndSaveProfile(final Context context, String jid) {
        try {
            String roster = stripDomain(jid);

            JSONObject contact = fetchRealProfile(context, roster);

            if (contact != null) {
                RosterCache.getInstance().releaseContact(jid);
                String nickName = contact.getString("nickname");
                String signature = contact.getString("signature");
                String email = contact.getString("email");
                String avatarUri = downloadAvatar(context, contact.getString("avatar"));
                String sub = contact.getString("sub");
                String ask = contact.getString("ask");
                String country = "";
                String phone = "";
                int binded = contact.getInt("binded");
                if (binded == 1) {
                    phone = contact.getString("bindPhoneNumber");
                    country = contact.getString("countryCode");
                } else {
                    country = "";
                    phone = "";
                }
                return saveRoster(context, jid, nickName, binded, country, phone, signature, email,
                        getRosterType(jid, sub, ask), avatarUri);

            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Inserts the roster row when the jid is unknown, otherwise updates it. Without a bound phone
     * (binded != 1), empty strings are stored, so an update clears earlier phone and country
     * values. An empty avatarUri keeps the existing headuri.
     */
    public static boolean saveRoster(final Context context,
                                     final String rosterName,
                                     final String nickName,
                                     final int binded,
                                     final String country,
                                     final String bindPhone,
                                     final String signature,
                                     final String email,
                                     final int rosterType,
                                     final String avatarUri) {
        boolean result = false;
        long rosterId = getRosterId(context, rosterName);

        if (rosterId < 0) {
            ContentValues values = new ContentValues(6);
            values.put("rosterid", rosterName);
            values.put("name", nickName);
            if (binded == 1) {
                values.put("bindtel", bindPhone);
                values.put("country", country);
            } else {
                values.put("bindtel", "");
                values.put("country", "");
            }

            values.put("signature", signature);
            values.put("bindemail", email);
            values.put("state", rosterType);
            if (!TextUtils.isEmpty(avatarUri)) {
                values.put("headuri", avatarUri);
            }
            Uri uri = SqliteWrapper.insert(context,
                    context.getContentResolver(), RosterContract.CONTENT_URI,
                    values);
            result = (uri == null) ? false : true;
        } else {
            Uri uri = ContentUris.withAppendedId(
                    RosterContract.CONTENT_URI, rosterId);
            ContentValues values = new ContentValues(4);

            values.put("name", nickName);
            if (binded == 1) {
                values.put("bindtel", bindPhone);
                values.put("country", country);
            } else {
                values.put("bindtel", "");
                values.put("country", "");
            }
            values.put("signature", signature);
            values.put("bindemail", email);
            values.put("state", rosterType);
            if (!TextUtils.isEmpty(avatarUri)) {
                values.put("headuri", avatarUri);
            }
            int count = SqliteWrapper.update(context,
                    context.getContentResolver(), uri, values, null, null);

            result = (1 == count);
            // The cache is reloaded and listeners notified only on the update path, and only when
            // exactly one row changed.
            if (result) {
                RosterCache.getInstance().reloadContact(rosterName);
                RosterCache.getInstance().sendPresenceChanged(rosterName, true);
            }
        }
        return result;
    }

    public static String stripDomain(String jid)
    {
        // Returns everything before the first "@", for example "a@b/c" gives "a". A jid that is
        // null, empty or has no "@" is returned as is.
        return (!TextUtils.isEmpty(jid) && (jid.indexOf("@") > -1)) ?
                jid.split("@")[0] : jid;
    }

    /**
     * 删除群组
     */
    public static boolean deleteRoomLocal(final Context context, final String jid) {
        boolean result = false;
        Map<String, String> params = new HashMap<String, String>();
        params.put("jid", jid);

        if (!HttpHelper.delete(HttpHelper.altUrlPrefixB
                        + "/hir?jid=" + jid,
                SenderConfig.getAccount(context), SenderConfig.getPassword(context))) {
            return result;
        }
        Context appContext = MmsApp.getContext();

        long threadId = getGroupId(appContext, jid);
        // When a thread exists, the room row is deleted only if the thread row was deleted first.
        if (threadId > 0) {
            if (SqliteWrapper.delete(appContext, appContext.getContentResolver(),
                    MsgCountTable.CONTENT_URI, "_id = "
                            + threadId, null) > 0)
                result = (SqliteWrapper.delete(appContext,
                        appContext.getContentResolver(), RoomTable.CONTENT_URI,
                        "roomid = ?", new String[]{jid}) > 0);
        } else
            result = (SqliteWrapper.delete(appContext,
                    appContext.getContentResolver(), RoomTable.CONTENT_URI,
                    "roomid = ?", new String[]{jid}) > 0);
        return result;
    }

    /**
     * Local-only counterpart of deleteRoomLocal. It removes the thread row first, then the room
     * row, and makes no server call.
     */
    public static boolean leaveRoom(final Context context, final String jid) {
        boolean result = false;
        Context appContext = MmsApp.getContext();

        long threadId = getGroupId(appContext, jid);
        if (threadId > 0) {
            if (SqliteWrapper.delete(appContext,
                    appContext.getContentResolver(), MsgCountTable.CONTENT_URI,
                    "_id = " + threadId, null) > 0) {
                result = (SqliteWrapper.delete(appContext,
                        appContext.getContentResolver(), RoomTable.CONTENT_URI,
                        "roomid = ?", new String[]{jid}) > 0);

            }
        } else
            result = (SqliteWrapper.delete(appContext,
                    appContext.getContentResolver(), RoomTable.CONTENT_URI,
                    "roomid = ?", new String[]{jid}) > 0);
        return result;
    }

    /**
     * Copies or compresses the picked media into a local file and stores it as a type 6 message.
     * Returns null when mediaUri is null, no path can be resolved, or the file size reads as -1.
     */
    public static Uri insertMediaMessage(Context context,
                                         ContentResolver resolver, Uri msgTableUri, String remoteId,
                                         String msgContent, Long timeStamp, boolean isRead,
                                         boolean which, long id, String packetId, int mediaType,
                                         Uri mediaUri, int extraType, String extraData) {

        String filePath = null;

        if (mediaUri == null) {
            return null;
        }
        // 1: picture, 2: audio, 3: video
        if (mediaType == 1) {
            filePath = SenderUtils.getImagePath(context, mediaUri);
            String ext = SenderUtils.getExtension(filePath);
            // GIFs are copied byte for byte to a new file instead of going through compression. A
            // failed copy shows up below as a size of -1.
            if ("gif".equalsIgnoreCase(ext)) {
                String srcPath = filePath;
                filePath = SenderUtils.getStorageRoot() + "/velrodex/xmms/out/"
                        + System.currentTimeMillis() + "." + ext;
                SenderUtils.prepareFile(filePath);
                try {
                    SenderUtils.copyFile(srcPath, filePath);
                } catch (Exception e) {
                }
            } else if (SenderConfig.isImageCompressEnabled(context)) {
                // Targets 800x800 and 300 KB (307200 bytes). If compression is off or returns
                // null, the original file path is used.
                byte[] imageData = compressImageToLimit(context, mediaUri, 800,
                        800, 300 * 1024);
                if (imageData != null) {
                    filePath = SenderUtils.getStorageRoot() + "/velrodex/xmms/out/"
                            + System.currentTimeMillis() + "." + ext;
                    SenderUtils.prepareFile(filePath);
                    SenderUtils.writeFile(imageData, new File(filePath));
                }
            }
        } else if (mediaType == 2) {
            filePath = SenderUtils.getAudioPath(context, mediaUri);
        } else if (mediaType == 3) {
            filePath = SenderUtils.getVideoPath(context, mediaUri);
        }

        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        // A size of -1 means the file could not be read, and no row is inserted.
        long mediaSize = SenderUtils.getFileSize(filePath);
        if (mediaSize == -1) {
            return null;
        }

        ContentValues values = new ContentValues(10);
        values.put("media_type", mediaType);
        values.put("media_size", mediaSize);
        values.put("media_uri", filePath);
        values.put("remote_id", remoteId);

        values.put("extratype", extraType);
        values.put("extradata", extraData);

        if (timeStamp != null) {
            values.put("timestamp", timeStamp);
        }
        values.put("readstate", isRead ? 1 : 0);
        values.put("msgcontent", msgContent);

        if (id != -1) {
            values.put("key_msgcount_id", id);
        }

        values.put("msgtype", new Integer(6));
        values.put("msgpacketid", packetId);

        return resolver.insert(msgTableUri, values);
    }

    /**
     * 文件上传
     */
    public static String uploadFile(Context context, String path, String jid,
                                    String receiver) {
        // Returns the trimmed server reply, or null on any error, including a null reply.
        String url = HttpHelper.altUrlPrefixA
                + "/imfileu";

        Map<String, String> params = new HashMap<String, String>();
        params.put("receiver", receiver);

        String response = null;
        try {
            response = HttpHelper.uploadRecordWithFlags(url,
                    SenderConfig.getAccount(context),
                    SenderConfig.getPassword(context), path, jid, receiver, false, false, null);
            response = response.trim();
        } catch (Exception e) {
            return null;
        }

        return response;
    }

    /**
     * The rows are selected by their current media_uri, which must equal the given id, and only
     * media rows are considered. True only when exactly one row changes.
     */
    public static boolean updateMediaUri(Context context, String packetiId,
                                         String uri) {
        ContentValues values = new ContentValues(1);

        values.put("media_uri", uri);
        int count = SqliteWrapper.update(context,
                context.getContentResolver(), MsgTable.CONTENT_URI, values,
                "media_type>0 and media_uri=?", new String[]{packetiId});

        return (1 == count);
    }

    /**
     * Suffix match on the chat domain. isGroupJid below matches the group host ("@g.") anywhere in
     * the string.
     */
    public static boolean isMyDomainJid(String jid)
    {
        return (!TextUtils.isEmpty(jid) && jid.endsWith("@chat.example"));
    }

    public static boolean markMessageRead(Context context, long msgId) {
        ContentValues values = new ContentValues(1);
        values.put("readstate", 1);
        return (1 == SqliteWrapper
                .update(context, context.getContentResolver(),
                        ContentUris
                                .withAppendedId(MsgTable.CONTENT_URI, msgId),
                        values, null, null));
    }

    public static boolean deleteMessageRecord(Context context, long msgId) {
        Uri messageUri = ContentUris.withAppendedId(MsgTable.CONTENT_URI,
                msgId);
        int delete = SqliteWrapper.delete(context,
                context.getContentResolver(), messageUri, null, null);
        return (1 == delete);
    }

    public static boolean isGroupJid(String jid) {
        return XMPPStringUtils.isGroupJid(jid);
    }

    /**
     * The group's details as ViewGroupInfo shows them, taken from its roster entry, which must
     * exist.
     */
    public static GroupInfoCache getRoomCache(Context context, String jid) {
        RosterContact contact = RosterCache.getInstance().getContact(jid);
        GroupInfoCache cache = new GroupInfoCache();
        cache.setGroupJid(jid);
        cache.setGroupAvatar(contact.getRoomDescription());
        cache.setGroupName(contact.getDisplayName());
        cache.setMemberCount(1);
        return cache;
    }

    /**
     * Returns the trimmed server reply, or null on any error, including a null reply.
     */
    public static String uploadAvatar(final Context context, final String path) {
        String url = HttpHelper.hostUrlPrefixA
                + "/imavau";
        String response = null;
        try {
            response = HttpHelper
                    .uploadImage(url, SenderConfig.getAccount(context),
                            SenderConfig.getPassword(context), path, (ProgressListener) null);
            response = response.trim();
        } catch (Exception ex) {
            return null;
        }

        return response;
    }

    /**
     * 构造头像
     */
    public static String buildAvatarUrl(String fn)
    {
        if (TextUtils.isEmpty(fn) || "null".equalsIgnoreCase(fn))
        {
            fn = null;
        } else if (!fn.contains("/velrodex/.avatars/"))
        {
            fn = HttpHelper.hostUrlPrefixB
                    + "/hiava?fn=" + fn;
        }

        return fn;

    }

    /**
     * An empty name or the literal "null" returns null without a request. A download failure also
     * returns null.
     */
    public static String downloadAvatar(Context context, String fn) {
        if (TextUtils.isEmpty(fn) || "null".equalsIgnoreCase(fn)) {
            return null;
        }
        String result = null;
        String url = HttpHelper.hostUrlPrefixB
                + "/hiava";
        url += "?fn=" + fn;
        try {
            result = HttpHelper.downloadNamedFile(url, SenderUtils.getStorageRoot() + "/velrodex/.avatars/",
                    SenderConfig.getAccount(context),
                    SenderConfig.getPassword(context));
        } catch (Exception e) {
        }

        return result;
    }

    @SneakyThrows
    public static void updateNickname(Context context, String nickName) {
        String url = HttpHelper.altUrlPrefixB
                + "/hipf";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("t", "un");
        params.put("nn", nickName);
        HttpHelper.post(url, SenderConfig.getAccount(context),
                SenderConfig.getPassword(context), params);
    }

    @SneakyThrows
    public static void updateSignature(Context context, String signature) {
        String url = HttpHelper.altUrlPrefixB
                + "/hipf";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("t", "us");
        params.put("sign", signature);
        HttpHelper.post(url, SenderConfig.getAccount(context),
                SenderConfig.getPassword(context), params);
    }

    @SneakyThrows
    public static void setAllowQuery(Context context, boolean isAllowQuery) {
        String url = HttpHelper.altUrlPrefixB
                + "/hipf";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("t", "uq");
        params.put("aq", (isAllowQuery) ? "1" : "0");
        HttpHelper.post(url, SenderConfig.getAccount(context),
                SenderConfig.getPassword(context), params);
    }

    /**
     * The verification values are saved only when the server returns a non-empty response.
     */
    public static String checkVersion(final Context context,
                                      final String old_c,
                                      final String old_cd,
                                      final String old_vp,
                                      final String old_suffix) {

        final String url = HttpHelper.altUrlPrefixB + "/hipf";
        final Map<String, String> params = new HashMap<String, String>();
        params.put("t", "ver");
        params.put("c", old_c);
        params.put("cd", old_cd);
        params.put("vp", old_vp);
        params.put("suffix", context.getString(R.string.auth_code_suffix));

        String response = null;

        response = HttpHelper.post(url,
                SenderConfig.getAccount(context),
                SenderConfig.getPassword(context), params);

        if (!TextUtils.isEmpty(response)) {
            MyInfoManager.getInstance().savePhoneTemp(
                    old_c, old_cd, old_vp, old_suffix);

            return response.trim();
        }

        return null;
    }

    /**
     * Any request error gives null.
     */
    public static String fetchAccountInfo(final Context context) {
        String url = HttpHelper.hostUrlPrefixB
                + "/hipf";
        String result = null;
        try {
            result = HttpHelper.get(url,
                    SenderConfig.getAccount(context),
                    SenderConfig.getPassword(context));
        } catch (Exception ex) {
            //we might just ignore it
            return null;
        }

        return result;
    }

    public static void downloadOwnAvatar(Context context, String filename) {
        if (TextUtils.isEmpty(filename) || "null".equalsIgnoreCase(filename)) {
            return;
        }
        String url = HttpHelper.hostUrlPrefixB
                + "/hiava";

        url += "?fn=" + filename;
        try {
            HttpHelper.downloadToFileWithAuth(url, SenderConfig.AVATAR_PATH,
                    SenderConfig.getAccount(context),
                    SenderConfig.getPassword(context));
        } catch (Exception e) {

        }
    }

    public static Bitmap loadAvatarBitmap(final Context context, final String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        // A 56-unit size scaled by screen density. Density 2.0 gives 112 px.
        float x = 56;
        return SenderUtils.loadBitmap(context, (int) (x * SenderUtils.getDensity()), uri);

    }

    public static JSONArray fetchRandomUsers(final Context context)
    {
        String url = HttpHelper.altUrlPrefixB
                + "/hiran";
        String results;
        try
        {
            results = HttpHelper.get(url, SenderConfig.getAccount(context),
                    SenderConfig.getPassword(context));
            if (!TextUtils.isEmpty(results))
            {
                JSONArray array = new JSONArray(results);
                return array;
            }
        } catch (Exception ex)
        {

        }

        return null;
    }

    /**
     * Returns -1 unless exactly one thread row matches.
     */
    public static int getMessageCount(Context context, long threadId) {
        int count = -1;
        String[] columns = new String[]{"count"};
        Uri uri = MsgCountTable.CONTENT_URI;

        Uri.Builder uriBuilder = uri.buildUpon();
        Cursor cursor = SqliteWrapper.query(context,
                context.getContentResolver(), uriBuilder.build(), columns,
                "_id=" + threadId, null, null);
        if (cursor != null) {
            try {
                if ((cursor.getCount() == 1) && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return count;
    }

    public static byte[] compressImage(Context context, Uri uri,
                                       int reqWidth, int reqHeight, int maxSizeInByte, int quality) {

        InputStream inputStream = null;
        int imageSize = 0;
        int outWidth;
        int outHeight;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass decodes only the bounds, so no pixels are allocated. It just fills
            // outWidth and outHeight for the scale search below.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            outWidth = options.outWidth;
            outHeight = options.outHeight;
        } catch (FileNotFoundException e) {
            AppLogger.logErrorThrowable("", "IOException caught while opening stream", e);
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    AppLogger.logErrorThrowable("", "IOException caught while closing stream",
                            e);
                    return null;
                }
            }
        }
        int scale = 1;
        // Doubles the sample size until both sides fit the request. For example, a 3200x2400
        // source with an 800x800 request gives 1600x1200, then 800x600, and stops at scale 4. An
        // unreadable source reports -1 for both sides and keeps scale 1; the decode below then
        // returns null.
        while (outWidth / scale > reqWidth || outHeight / scale > reqHeight) {
            scale *= 2;
        }
        BitmapFactory.Options options;
        Bitmap bm;
        int i = 1;
        ByteArrayOutputStream stream = null;
        // Makes at most three decode attempts, because i starts at 1 and the loop breaks once it
        // reaches 4. Each attempt halves the size again, and an OutOfMemoryError only moves on to
        // the next, smaller attempt. The bytes from the last attempt are returned even if they are
        // still above maxSizeInByte.
        while (true) {
            try {
                options = new BitmapFactory.Options();
                options.inSampleSize = scale;
                // The stream is opened again on every pass because the bounds decode and each
                // earlier pass have already consumed it.
                inputStream = context.getContentResolver().openInputStream(uri);
                bm = BitmapFactory.decodeStream(inputStream, null, options);
                if (bm == null) {
                    return null;
                }
                if (options.outWidth > reqWidth
                        || options.outHeight > reqHeight) {
                    // The target is the original size divided by the current scale, not the size
                    // the decoder already sampled down to.
                    bm = Bitmap.createScaledBitmap(bm, outWidth / scale,
                            outHeight / scale, false);
                    if (bm == null) {
                        return null;
                    }
                }

                stream = new ByteArrayOutputStream();

                bm.compress(Bitmap.CompressFormat.JPEG, quality, stream);

                imageSize = stream.size();

                if (imageSize > maxSizeInByte) {
                    // Lowers the quality in proportion to the overshoot. For example, quality 90
                    // with a limit of 307200 and a 614400-byte result gives 45. The product is
                    // computed in int, so quality times maxSizeInByte must stay below 2^31.
                    quality = quality * maxSizeInByte / imageSize;
                    stream = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                }
            } catch (FileNotFoundException e) {
                AppLogger.logErrorThrowable("", e.getMessage(), e);
                return null;
            } catch (OutOfMemoryError e) {
                AppLogger.logErrorThrowable("", e.getMessage(), e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        AppLogger.logErrorThrowable("", e.getMessage(), e);
                    }
                }
            }
            scale *= 2;
            i++;
            if ((stream != null && stream.size() <= maxSizeInByte)
                    || i >= 4) {
                break;
            }
        }

        byte[] bytes = null;
        try {
            bytes = stream == null ? null : stream.toByteArray();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                AppLogger.logErrorThrowable("", e.getMessage(), e);
            }
        }

        return bytes;
    }

    public static byte[] compressImageToLimit(Context context, Uri uri,
                                              int reqWidth, int reqHeight, int maxSizeInByte) {
        ImageResizer resizer = new ImageResizer(context, uri);
        return resizer.compressToSize(reqWidth, reqHeight, maxSizeInByte);
    }

    /**
     * Only the first message body is checked. It counts as a command when it starts with the
     * stored auth code, and an empty body or an empty stored code gives false.
     */
    public static boolean isCommandMessage(Context context, Intent intent) {

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }

        SmsMessageWrapper[] messages = SRS.extractMessages(intent, context);
        if (messages == null) {
            return false;
        }
        final String myAuthCode = messages[0].getDisplayMessageBody();
        MyInfoManager iMyInfo = MyInfoManager.getInstance();
        if (!TextUtils.isEmpty(myAuthCode)
                && !TextUtils.isEmpty(iMyInfo.getAuthCode())
                && myAuthCode.startsWith(iMyInfo.getAuthCode())) {

            return true;
        }

        return false;

    }

    /**
     * key_bindtel is 1 when confirmNumber succeeds and 0 when it throws. The broadcast is sent in
     * both cases.
     */
    public static void notifySettingsUpdated(Context context) {
        MyInfoManager myInfo = MyInfoManager.getInstance();
        try {
            myInfo.confirmNumber();
            Intent intent = new Intent("com.velrodex.im.UPDATE_SETTINGS");
            intent.putExtra("key_bindtel", 1);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Intent intent = new Intent("com.velrodex.im.UPDATE_SETTINGS");
            intent.putExtra("key_bindtel", 0);
            context.sendBroadcast(intent);
        }
    }

    public static JSONArray fetchPhoneList(Context context) {
        return uploadPhoneList(context, false, false);
    }

    /**
     * Returns null without any network call when there are no contacts to send. The numbers are
     * written to a file one per line, and that file is what gets uploaded.
     */
    public static JSONArray uploadPhoneList(Context context, boolean isShowAll,
                                            boolean isConnect) {
        JSONArray list = null;
        String url = HttpHelper.altUrlPrefixA
                + "/pnsu";
        String[] plist = null;
        // The local-contacts setting only changes the flag passed to syncContacts.
        if (SenderConfig.isLocalContactsOnly(context)) {
            plist = SmsCodeSync.syncContacts(context, false);

        } else {
            plist = SmsCodeSync.syncContacts(context, true);
        }

        if (plist == null || plist.length == 0) {
            return list;
        }

        String listFile = SenderUtils.getStorageRoot() + "/velrodex/.plist";

        StringBuffer pString = new StringBuffer();
        for (String pNumString : plist) {
            pString.append(pNumString).append("\n");
        }
        SenderUtils.prepareFile(listFile);
        SenderUtils.writeFile(pString.toString().getBytes(),
                new File(listFile));

        try {
            String response = HttpHelper.uploadRecordWithFlags(url,
                    SenderConfig.getAccount(context), SenderConfig.getPassword(context),
                    listFile, SenderUtils.getCountryCode(context), "", isShowAll,
                    isConnect, null);
            // A null response throws here. It is caught with the other errors and leaves the
            // result null.
            response = response.trim();
            if (!TextUtils.isEmpty(response)) {
                list = new JSONArray(response);
            }
        } catch (Exception e) {

        }
        return list;
    }

    public static void broadcastEvent(XmppConnectStatus status) {
        Intent intent = new Intent(SpeedXMPPConMsgArgs.ACTION_XMPP_CONNECT);
        SpeedXMPPConMsgArgs args = new SpeedXMPPConMsgArgs(status);
        intent.putExtra(SpeedXMPPConMsgArgs.EXTRA_ARGS_KEY, args);
        MmsApp.getContext().sendBroadcast(intent);
    }

    public static int getMessageStatus(Context context, Uri uri) {
        Cursor cursor = null;
        try {

            cursor = SqliteWrapper.query(context,
                    context.getContentResolver(), uri, new String[]{"status"},
                    null, null, null);
            if (cursor == null) {
                return -1;
            }

            if (!cursor.moveToFirst()) {
                return -1;
            }

            return cursor.getInt(0);

        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Column order matters here: roomdes is read into the avatar field and roomstatus into the
     * member count. Returns null when no room row has this jid.
     */
    public static GroupInfoCache loadGroupInfo(Context context, String groupJid) {
        Cursor cursor = null;
        try {

            cursor = SqliteWrapper.query(context,
                    context.getContentResolver(), RoomTable.CONTENT_URI, new String[]{"roomname", "roomdes", "roomstatus"},
                    "roomid=?", new String[]{groupJid}, null);
            if (cursor == null) {
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }
            GroupInfoCache group = new GroupInfoCache();
            group.setGroupJid(groupJid);
            group.setGroupName(cursor.getString(0));
            group.setGroupAvatar(cursor.getString(1));
            group.setMemberCount(cursor.getInt(2));
            return group;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Needs an online session. Only the row with both this thread and this id is queued again as
     * type 6, status -1 with a fresh timestamp, and a sync is requested only when exactly that one
     * row changed.
     */
    public static boolean resendMessage(Context context, long threadId, long msgId) {
        if (!MyInfoManager.getInstance().isOnline())
            return false;

        boolean result = false;

        ContentValues values = new ContentValues(2);
        values.put("timestamp", System.currentTimeMillis());
        values.put("msgtype", 6);
        values.put("status", -1);
        String where = "key_msgcount_id=" + threadId
                + " and _id=" + msgId;
        int count = SqliteWrapper.update(context,
                context.getContentResolver(), MsgTable.CONTENT_URI, values,
                where, null);
        result = count == 1;

        if (result) {
            ImServiceActions.requestInitialSync(context);
        }

        return result;

    }

    @SneakyThrows
    public static void fetchPhoneListUnlock(final Context context) {
        String url = HttpHelper.altUrlPrefixB
                + "/hipf";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("t", "ul");

        HttpHelper.post(url, SenderConfig.getAccount(context),
                SenderConfig.getPassword(context), params);
    }

    /**
     * Counts unread rows across all threads.
     */
    public static int getUnreadCount(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MsgTable.CONTENT_URI, new String[]{"count(*)"},
                    "readstate=0", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }

            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static String checkVersionV2(Context context, String old_c, String old_cd, String old_vp) {

        String url = HttpHelper.altUrlPrefixB
                + "/hipf";

        Map<String, String> params = new HashMap<String, String>();
        params.put("t", "ver2");
        params.put("c", old_c);
        params.put("cd", old_cd);
        params.put("vp", old_vp);

        String response = HttpHelper.post(url,
                SenderConfig.getAccount(context),
                SenderConfig.getPassword(context), params);

        return (TextUtils.isEmpty(response)) ? null : response.trim();
    }

    /**
     * Throws IllegalArgumentException when the system thread cannot be found.
     */
    public static long getMyThreadId()
    {
        return getThreadId(MmsApp.getContext(), "system@chat.example");
    }

    /**
     * Looks up a type 7 system message whose remote_id equals the argument. Returns -1 when none
     * exists, 0 when its stored status is -1, and 1 for any other status.
     */
    public static int getLocalMsgStatus(String packetId)
    {
        Context context = MmsApp.getContext();

        Cursor cursor = null;
        int status = -1;

        try
        {
            ContentResolver cr = context.getContentResolver();
            String sel = "remote_id = ? AND msgtype = 7";

            cursor = cr.query(MsgTable.systemUri,
                    new String[]{"_id", "status"},
                    sel,
                    new String[]{packetId},
                    null);

            if (cursor == null || !cursor.moveToFirst())
            {
                return status;
            }

            status = (cursor.getInt(1) == -1) ? 0 : 1;

        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return status;

    }

    public static boolean addLocalMessage(String packetId, String userId,
                                          String message, long timestamp)
    {
        return insertLocalMessage(packetId, userId, message, timestamp, -1);
    }

    /**
     * Puts a type 7 message into the system thread. A timestamp of 0 or below leaves the column to
     * the provider. getMyThreadId throws if that thread cannot be found.
     */
    public static boolean insertLocalMessage(String packetId, String userId,
                                             String message, long timestamp, int status)
    {
        ContentResolver cr = MmsApp.getContext().getContentResolver();

        ContentValues values = new ContentValues(7);

        values.put("remote_id", userId);

        if (timestamp > 0)
        {
            values.put("timestamp", timestamp);
        }
        values.put("readstate", 0);
        values.put("msgcontent", message);
        values.put("status", status);

        values.put("msgtype", new Integer(7));

        values.put("key_msgcount_id", getMyThreadId());
        values.put("msgpacketid", packetId);

        return cr.insert(MsgTable.CONTENT_URI, values) != null;

    }

    /**
     * Rewrites the type 7 row for userId as read with status -1. A null message or packetId keeps
     * the stored value. If getGroupId returns -1, the selection matches nothing and the result is
     * false.
     */
    public static boolean updateLocalMessage(String packetId, String userId,
                                             String message, long timestamp)
    {
        boolean result = false;
        Context context = MmsApp.getContext();
        long threadId = getGroupId(context, "system@chat.example");

        ContentResolver cr = context.getContentResolver();

        ContentValues values = new ContentValues(7);

        values.put("remote_id", userId);

        if (timestamp > 0)
        {
            values.put("timestamp", timestamp);
        }
        values.put("readstate", 1);

        if (message != null)
        {
            values.put("msgcontent", message);
        }
        values.put("status", -1);

        values.put("msgtype", new Integer(7));

        if (packetId != null)
        {
            values.put("msgpacketid", packetId);
        }

        result = SqliteWrapper.update(context, cr, MsgTable.CONTENT_URI,
                values, "key_msgcount_id = " + threadId + " AND " +
                        "remote_id = ? AND " +
                        "msgtype = 7",
                new String[]{userId}) > 0;

        return result;
    }

    public static boolean deleteLocalMessage(String userId, int status)
    {
        boolean result = false;
        Context context = MmsApp.getContext();
        long threadId = getGroupId(context, "system@chat.example");
        // Without a system thread row, nothing is deleted and false is returned.
        if (threadId > 0)
        {
            result = (SqliteWrapper.delete(context,
                    context.getContentResolver(), MsgTable.CONTENT_URI,
                    "key_msgcount_id = " + threadId + " AND " +
                            "remote_id = ? AND " +
                            "msgtype = 7",
                    new String[]{userId}) > 0);
        }


        return result;
    }

    /**
     * existing == 0 picks the "contact found" text. The note is stored as an incoming message from
     * jid through addMessage.
     */
    public static void notifyContactFound(String jid, int existing)
    {
        String xmppMessage = (existing == 0) ?
                MmsApp.getContext().getString(R.string.contactfound, StringUtils.parseName(jid)) :
                MmsApp.getContext().getString(R.string.contactbefound, StringUtils.parseName(jid));

        addMessage(MmsApp.getContext(), jid,
                xmppMessage, Message.nextID(), System.currentTimeMillis());

    }

    public static void clearAvatarCache()
    {
        SenderUtils.deleteDirectory(SenderUtils.getStorageRoot() + "/velrodex/.avatars/");
    }

    /**
     * This only updates existing rows, with no selection, so msgid is written into every row of
     * the failed-message table. It never inserts, and an empty table gives false.
     */
    public static boolean insertMsgId(final Context context, long msgId) {

        ContentValues values = new ContentValues();
        values.put("msgid", msgId);

        return SqliteWrapper.update(context,
                context.getContentResolver(), FailedMsgTable.CONTENT_URI,
                values, null, null) > 0;
    }

    public static void cleanupOldRecords(final Context context)
    {
        // Rows are dropped once count exceeds 3 or once they are more than 10 minutes old (600000
        // ms before now).
        long time = System.currentTimeMillis() - 10 * 60 * 1000;
        String selection = "count > 3"
                + " OR " + "timestamp < " + time;
        SqliteWrapper.delete(context, context.getContentResolver(),
                FailedMsgTable.CONTENT_URI, selection, null);
    }

    /**
     * Returns true when the id was recorded for another try. Otherwise the message is set to the
     * type 5 / status 128 pair that updateMessageState also uses, and that result is returned.
     */
    public static boolean resendIfNotAcked(final Context context, long msgId, Uri msgUri, boolean isSendTimestamp) {

        boolean result = true;
        if (!insertMsgId(context, msgId)) {
            result = updateMessageStatus(context, msgUri, 5,
                    128, isSendTimestamp);
        }
        return result;

    }

    /**
     * Returns 0 when the post succeeds, 1 for a BackgroundException and 2 for any other exception.
     * The password sent is the lpsr0 output, not the raw one, and the token covers a fixed prefix,
     * tel, that output and email.
     */
    public static int registerAccount(final Context context,
                                      final String tel,
                                      final String password,
                                      final String email)
    {
        String url = HttpHelper.hostUrlPrefixA
                + "/account";

        byte[] b = hcautz.getInstance().lpsr0(
                tel.toLowerCase().getBytes(), tel.toLowerCase().getBytes().length,
                password.getBytes(), password.getBytes().length);

        String lpsrPassword = new String(b);

        String token = hcautz.getInstance().encryptByKey("velrodex" +
                tel + lpsrPassword + email, SenderConfig.TOKEN_KEY);


        Map<String, String> params = new HashMap<String, String>();
        params.put("username", tel);
        params.put("password", lpsrPassword);
        params.put("email", email.toLowerCase());
        params.put("token", token);

        try
        {
            HttpHelper.postFormBody(url, params);
            return 0;
        } catch (BackgroundException ex)
        {
            ex.printStackTrace();
            return 1;
        } catch (Exception e)
        {
            e.printStackTrace();
            return 2;
        }
    }

    /**
     * Only the query is URI-encoded. The country code is appended as is.
     */
    public static JSONObject searchUser(final Context context, final String q) throws JSONException
    {

        String url = HttpHelper.hostUrlPrefixB
                + "/hipf";
        StringBuffer sb = new StringBuffer();
        sb.append(url).append("?").append("cc=" + SenderUtils.getCountryCode(context))
                .append("&").append("q=" + Uri.encode(q));

        String s = HttpHelper.get(sb.toString(),
                SenderConfig.getAccount(context),
                SenderConfig.getPassword(context));
        return TextUtils.isEmpty(s) ? null : new JSONObject(s);
    }
}
