/*
 * Maintains a single XMPP client session for the app: it builds and connects a TCP connection,
 * attaches receive, send, ping and extension-provider hooks, logs in, and tears all of that down
 * again in stopAll. Queued outgoing messages are read from the message queue table and sent in
 * timestamp order. A media row first needs a stored remote code, which storeRcodeAsync uploads for
 * in the background before it starts another send pass. The other methods wrap roster,
 * subscription, privacy-list blocking, group-room and presence traffic, mostly through a helper
 * that drops packets while disconnected. Static state (room manager, delayed message queue,
 * pending and unlink JIDs) outlives any one instance.
 */
package com.velrodex.xmpp.listener;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.im.providers.MmsCodeTable;
import com.velrodex.im.providers.MsgTable;
import com.velrodex.im.util.DelayedMessageQueue;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.im.util.RosterCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.rcsp.ST;
import com.velrodex.sms.ui.remotesms.RemoteSmsHelper;
import com.velrodex.sms.util.HttpHelper;
import com.velrodex.widget.ToastHelper;
import com.velrodex.xmpp.BlockContactEvent;
import com.velrodex.xmpp.extension.sms.HcSmsChange;
import com.velrodex.xmpp.manager.HcP2PManager;
import com.velrodex.xmpp.manager.HcPingManager;
import org.jivesoftware.smackx.MucChatManager;
import com.velrodex.xmpp.packet.HcPresence;
import com.velrodex.xmpp.util.XMPPStringUtils;
import com.velrodex.xmpp.util.XMPPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.HcReconnectManager;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Presence.Mode;
import org.jivesoftware.smack.packet.Presence.Type;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.RosterPacket.ItemType;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.iqlast.LastActivityManager;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.privacy.PrivacyList;
import org.jivesoftware.smackx.privacy.PrivacyListManager;
import org.jivesoftware.smackx.privacy.packet.PrivacyItem;
import org.jivesoftware.smackx.xevent.MessageEventManager;

/**
 * 核心服务，管理登录、发信、数据库操作等
 */
public class HcXmppService extends HcConnectionListener {

    /**
     * Lazily created by getInstance and dropped by clear; clear does not reset the static fields
     * below, so a new instance sees the previous one's room manager, message queue and link JIDs.
     */
    private static HcXmppService instance = null;

    /**
     * Two-thread pool made on each successful login; stopAll shuts it down without nulling it, and
     * storeRcodeAsync and enqueueTask only do work once it exists.
     */
    private ExecutorService executor;

    /**
     * Replaced by registerListeners on each connect attempt, with the old one detached first.
     */
    private HcSendPacketListener sendPacketListener;

    /**
     * Created once in registerPingListener and reused afterwards; stopAll(true) detaches and nulls
     * it.
     */
    private HcPingFailedListener pingFailedListener;

    /**
     * Built on login and nulled by stopAll; group sends skip the join check while it is null, and
     * the room methods that call it directly end in an exception that they or their callers catch.
     */
    private static MucChatManager mucChatManager;

    /**
     * Avatar URLs whose download is queued or running, so enqueueTask never starts a second
     * download of the same URL while one is pending; recreated empty on each login.
     */
    List<String> pendingRequests;

    /**
     * Kept across stopXmpp so the next start reconnects the same object; only stopAll(true) and
     * finalize set it back to null.
     */
    private XMPPConnection connection;

    /**
     * Registered with a filter that matches every packet type.
     */
    private PacketListener revPacketListener;

    /**
     * Created lazily by sendChatMessage, filled by chat sends that neither return early nor get an
     * IQ error reply, drained by refreshGroupCache, and stopped but not nulled by stopAll.
     */
    private static DelayedMessageQueue groupMsgCache;

    private static String pendingJid;

    /**
     * Target of the unlink and cud presences and of sendSmsChange; while it is null those calls
     * send nothing.
     */
    private static String unlinkJid; // 带解除的jid

    /**
     * Private, so instances come only from getInstance.
     */
    private HcXmppService() {
        super();
    }

    /**
     * Creates the instance on the first call, or the first call after clear, and logs which case
     * applied.
     */
    public static HcXmppService getInstance() {

        if (instance == null) {
            XMPPUtils.log("HcXmppService instance null create a new");
            instance = new HcXmppService();
        } else {
            XMPPUtils.log("HcXmppService instance exist");
        }

        return instance;
    }

    public static boolean hasInstance() {

        return instance != null;
    }

    /**
     * Drops only the reference; the connection the old instance held is not disconnected here.
     */
    public static void clear() {

        instance = null;
    }

    public XMPPConnection getConnection() {

        return connection;
    }

    public void setConnection(XMPPConnection con) {

        connection = con;
    }

    /**
     * Always tears the previous session down first, so calling it while connected restarts the
     * session. connect and loginWithCredentials swallow their own exceptions, so what lands in the
     * catch is typically the not-connected error from connectAndAuthenticate, an interrupt or a
     * runtime exception.
     */
    public void start() {

        AppLogger.logWarn("", "start");
        try {
            stopXmpp();
            startConnection();
            AppLogger.logWarn("", "start end");
        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                ;
            }

            // Both branches log and then call startReconnecting; only the log text depends on whether
            // SASL authentication failed.
            if (e.getMessage() != null
                    && e.getMessage().startsWith("SASL authentication")) {
                AppLogger.logWarn("", "SASL authentication error,do not reconnect");
            } else {
                AppLogger.logWarn("", "connect error,will reconnect");
            }
            HcReconnectManager.getInstanceFor(connection).startReconnecting();
        }
    }

    /**
     * Soft stop: keeps the connection object, listeners and link JIDs so start can reuse them.
     */
    public boolean stopXmpp() {

        return stopAll(false);
    }

    /**
     * Steps run in a fixed order: the unlink presence goes out first while the connection is still
     * up, then HTTP clients and the worker pool are shut, the connection is disconnected and the
     * room manager dropped. isdelete true also forgets link state, listeners and the connection
     * itself and resets XMPPUtils; false only records stop times. Status always ends at 0 and the
     * result is always true.
     */
    public synchronized boolean stopAll(boolean isdelete) {

        XMPPUtils.log("mXmppService stopping...");
        if (isdelete) {
            sendUnlink();// send presence
        }
        HttpHelper.shutdownSharedClient();

        shutdownExecutor();
        XMPPUtils.log("mXmppService http client closed and cleaned");

        if (connection != null) {
            try {
                XMPPUtils.log("mXmppService connection disconnecting...");
                connection.disconnect();
                XMPPUtils.log("mXmppService connection disconnected");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Static, so getMucChatManager returns null from here until the next login.
        mucChatManager = null;

        if (groupMsgCache != null) {
            // The queue object is kept, only stopped, so later chat sends enqueue into the same
            // object.
            groupMsgCache.stop();
        }

        RosterCache.getInstance().clearResourceStatuses();
        if (isdelete) {
            pendingJid = null;
            unlinkJid = null;
            HcXmppService.resetLinkState();
            sendPacketListener = null;
            revPacketListener = null;
            // Must run before connection is nulled below, since the ping manager is looked up by
            // the connection.
            if (connection != null && pingFailedListener != null) {
                HcPingManager.getInstance(connection).removePingFailedListener(pingFailedListener);
            }
            pingFailedListener = null;
            connection = null;
            XMPPUtils.reset();
        } else {
            // Only a session whose status is not 0 records the stop times and broadcasts unlink;
            // status is set to 0 just below, so a second stop in a row reports nothing.
            if (MyInfoManager.getInstance().getStatus() != 0) {
                MyInfoManager.getInstance().setRefreshTime(
                        System.currentTimeMillis());
                MyInfoManager.getInstance().setModeThree(
                        System.currentTimeMillis());
                XMPPUtils.notifyStatusChange("unlink");
            }

        }
        MyInfoManager.getInstance().setStatus(0);
        XMPPUtils.log("mXmppService stoped");
        return true;
    }

    /**
     * Synchronized with stopAll and the other synchronized methods, so a stop cannot interleave
     * with a connect on this instance.
     */
    protected synchronized void startConnection() throws InterruptedException,
            XMPPException.XMPPErrorException {

        connectAndAuthenticate();
    }

    /**
     * Creates the connection only when none is kept, attaches listeners and providers before
     * connecting so the first incoming packets are handled, then requires isConnected and logs in
     * only if not yet authenticated. A connection that is not up raises service_unavailable, which
     * start turns into a reconnect.
     */
    private void connectAndAuthenticate() throws InterruptedException,
            XMPPException.XMPPErrorException {

        if (connection == null) {
            XMPPUtils.log("create a new connection by config");
            connection = new XMPPTCPConnection(buildConnectionConfig());
        }

        if (connection == null) {
            XMPPError error = new XMPPError(XMPPError.Condition.service_unavailable,
                    "connect is null");
            throw new XMPPException.XMPPErrorException(error);
        }

        // On a reused connection this replaces the earlier listeners instead of adding a second
        // set.
        registerListeners();

        registerExtensionProviders();

        connect();
        if (!isConnected()) {
            XMPPUtils.log("connect failed");
            XMPPError error = new XMPPError(XMPPError.Condition.service_unavailable,
                    "conntct failed");
            throw new XMPPException.XMPPErrorException(error);
        }

        XMPPUtils.log("connected");

        // An already authenticated connection skips login, onLoginSuccess and ping setup, so
        // executor and room manager stay as they were.
        if (!connection.isAuthenticated()) {
            Thread.sleep(0);

            boolean isSuccessfull = loginWithCredentials();
            Thread.sleep(0);

            if (isSuccessfull) {
                onLoginSuccess();
            }
            // Runs after a failed login too, so ping-failure handling and reconnection stay armed
            // even when the credentials were rejected.
            registerPingListener();
        }
    }

    /**
     * Presence is sent by hand here because the configuration turns off presence on login;
     * priority 10 matches sendPresenceMode. Each call builds a new executor, avatar request list
     * and room manager, replacing the previous references.
     */
    public void onLoginSuccess() {

        XMPPUtils.log("xmpp login ok and send available");
        Presence presence = new Presence(Presence.Type.available);
        presence.setPriority(10);
        sendPacket(presence);
        executor = Executors.newFixedThreadPool(2);
        pendingRequests = new ArrayList<String>(5);

        mucChatManager = new MucChatManager(connection);

    }

    /**
     * Registers this object as the connection listener, plus fresh receive and send listeners; the
     * AndFilter wraps one type filter on Packet, so every packet passes it.
     */
    private void registerListeners() {

        XMPPUtils.log("add rev and send packet listener");

        connection.addConnectionListener(this);

        AndFilter andFilter = new AndFilter(new PacketTypeFilter(Packet.class));

        if (revPacketListener != null) {
            connection.removePacketListener(revPacketListener);
        }
        revPacketListener = new HcRevPacketListener(connection);
        connection.addPacketListener(revPacketListener, andFilter);

        if (sendPacketListener != null) {
            connection.removePacketSendingListener(sendPacketListener);

        }
        sendPacketListener = new HcSendPacketListener();

        connection.addPacketSendingListener(sendPacketListener, andFilter);
    }

    /**
     * Enables this app's reconnect manager, sets Smack's PingManager default interval to 0 and has
     * HcPingManager reset its own interval. An existing failure listener is removed and then added
     * again, so it is not registered twice.
     */
    private void registerPingListener() {

        XMPPUtils.log("add ping listener and register ping failed listener");
        HcReconnectManager.getInstanceFor(connection).setEnabled(true);

        // Register our ping manager
        PingManager.getInstanceFor(connection);
        PingManager.setDefaultPingInterval(0);
        HcPingManager.getInstance(connection).resetInterval();
        if (pingFailedListener != null) {
            HcPingManager.getInstance(connection).removePingFailedListener(
                    pingFailedListener);
        } else {
            pingFailedListener = new HcPingFailedListener(connection);
        }
        HcPingManager.getInstance(connection).addPingFailedListener(
                pingFailedListener);

    }

    /**
     * register extension providers used to parse incoming packets
     */
    private void registerExtensionProviders() {

        // All four classes are resolved before any provider is added, so one missing class
        // registers none of them; a failing newInstance leaves the providers added before it in
        // place. ProviderManager is static in Smack, so repeating this on every connect replaces
        // the same element and namespace entries.
        XMPPUtils.log("add extension provider");
        try {
            Class<?> groupProviderClass = Class
                    .forName("com.velrodex.xmpp.extension.HcGroupChatInvitation$Provider");
            Class<?> messageEventProviderClass = Class
                    .forName("com.velrodex.xmpp.extension.HcMessageEvent$Provider");

            Class<?> smsPushProviderClass = Class
                    .forName("com.velrodex.xmpp.extension.sms.HcSmsPush$Provider");

            Class<?> smsChangeProviderClass = Class
                    .forName("com.velrodex.xmpp.extension.sms.HcSmsChange$Provider");

            // Both x providers share the element name and are told apart by namespace: conference
            // invitations versus message events.
            ProviderManager.addExtensionProvider("x", "jabber:x:conference",
                    groupProviderClass.newInstance());

            ProviderManager.addExtensionProvider("x", "jabber:x:event",
                    messageEventProviderClass.newInstance());

            // The two velrodex:iq:push providers share a namespace and are told apart only by
            // element name, s or c.
            ProviderManager.addExtensionProvider("s", "velrodex:iq:push",
                    smsPushProviderClass.newInstance());

            ProviderManager.addExtensionProvider("c", "velrodex:iq:push",
                    smsChangeProviderClass.newInstance());

            XMPPUtils.log("add groupProvider,element name:x,namespace:jabber:x:conference");
            XMPPUtils.log("add messageEventProvider,element name:x,namespace:jabber:x:event");
            XMPPUtils.log("add smsPushProvider,element name:s,namespace:velrodex:iq:push");
            XMPPUtils.log("add smsChangeProvider,element name:c,namespace:velrodex:iq:push");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void connect() {

        try {
            // Exceptions are swallowed here; only a ConnectionException calls startReconnecting.
            connection.connect();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SmackException.ConnectionException) {
                HcReconnectManager.getInstanceFor(connection).startReconnecting();
            }
        }
    }

    /**
     * Host and port come from MyInfoManager and the domain is fixed. Presence on login, roster
     * loading and Smack's own reconnection are off, which leaves presence to onLoginSuccess, the
     * roster to ImDataHelper.syncRoster and reconnection to HcReconnectManager.
     */
    private ConnectionConfiguration buildConnectionConfig() {

        ConnectionConfiguration configuration = new ConnectionConfiguration(
                MyInfoManager.getInstance().getServiceHost(),
                MyInfoManager.getInstance().getServicePort(),
                XMPPStringUtils.DOMAIN);
        configuration.setCompressionEnabled(false);
        configuration.setSendPresence(false);
        configuration.setRosterLoadedAtLogin(false);
        configuration.setReconnectionAllowed(false);
        // Global Smack setting: every reply wait in this class uses getDefaultPacketReplyTimeout,
        // so a message send or roster removal can block its caller for up to 20 seconds.
        SmackConfiguration.setDefaultPacketReplyTimeout(20000);
        return configuration;
    }

    private boolean isConnected() {

        return connection != null && connection.isConnected();
    }

    /**
     * Success is read from isAuthenticated after the attempt, not from whether login threw; an
     * exception only has its localized message logged. User, password and resource come from
     * SenderConfig.
     */
    private boolean loginWithCredentials() {

        XMPPUtils.log("xmpp connection connected will do login");
        boolean success = true;
        try {

            connection.login(SenderConfig.getLoginUser(MmsApp.getContext()),
                    SenderConfig.getLoginPassword(MmsApp.getContext()), SenderConfig.getLoginResource());
        } catch (Exception e) {
            AppLogger.logRaw("", e.getLocalizedMessage());
        }

        if (!connection.isAuthenticated()) {
            XMPPUtils.log("xmpp connection login falied");
            success = false;
        }
        return success;
    }

    /**
     * Synchronized and reentrant: the recursive call and a call from the storeRcodeAsync worker
     * wait for the running pass, so two passes never run at once on this instance.
     */
    public synchronized void syncPendingMessages() {

        Cursor cursor = null;
        try {
            // The indexes 0 to 8 used below follow this projection; rows come oldest timestamp
            // first.
            cursor = SqliteWrapper.query(MmsApp.getContext(), MmsApp.getContext().getContentResolver(), MsgTable.queueUri,
                    new String[]{"_id", "msgpacketid", "remote_id", "msgcontent", "media_type", "media_size", "media_uri", "extratype", "extradata"}, null, null, "timestamp");
            if (cursor != null && cursor.moveToFirst()) {
                // Rows seen at the start of this pass, compared with the queue size once the loop
                // ends.
                int passCount = cursor.getCount();
                do {
                    int media_type = cursor.getInt(4);
                    // Rows with a positive media_type are sent only once a remote code for their
                    // packet ID exists.
                    if (media_type > 0) {
                        long media_size = cursor.getLong(5);

                        String media_uri = cursor.getString(6);
                        Uri u = ContentUris.withAppendedId(MsgTable.CONTENT_URI, cursor.getLong(0));
                        // Looks the code up by this row's packet ID in column 1; storeRcodeAsync
                        // is what stores it.
                        String rcode = queryRemoteCode(cursor);
                        if (!TextUtils.isEmpty(rcode)) {
                            long activetime = SenderUtils.getActiveTime(media_uri);
                            // Group JIDs go through the room send, all others through the
                            // one-to-one send; both match the reply by packet ID.
                            if (XMPPStringUtils.isGroupJid(cursor.getString(2))) {
                                sendGroupMessage(cursor.getLong(0), cursor.getString(1), cursor.getString(2), SenderUtils.buildMediaMessage(media_type, activetime, rcode, cursor.getString(3), Uri.fromFile(new File(media_uri)), cursor.getInt(7), cursor.getString(8)));

                            } else {
                                sendChatMessage(cursor.getLong(0), cursor.getString(1), cursor.getString(2), SenderUtils.buildMediaMessage(media_type, activetime, rcode, cursor.getString(3), Uri.fromFile(new File(media_uri)), cursor.getInt(7), cursor.getString(8)));

                            }
                        } else {
                            // With no code yet the row is marked 8/-1 and an upload is started;
                            // continue inside a do-while jumps to moveToNext, so the rest of the
                            // pass still runs.
                            AppLogger.logError("send message", "upload file error");
                            ImDataHelper.updateMessageStatus(MmsApp.getContext(), u, 8, -1, false);
                            storeRcodeAsync(cursor.getLong(0), cursor.getString(2), media_uri, cursor.getString(1));
                            continue;
                        }
                    } else {
                        if (XMPPStringUtils.isGroupJid(cursor.getString(2))) {
                            sendGroupMessage(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));

                        } else {
                            sendChatMessage(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));

                        }
                    }
                } while (cursor.moveToNext());
                // After a pass that found rows, the queue is queried again only while each pass
                // leaves fewer rows than it found. A send that throws XMPPException ends the
                // whole pass.
                if (queuedCount() < passCount) {
                    // Example: a pass that found 5 rows and leaves 2 queued runs again; a pass
                    // that leaves all 5 queued stops here.
                    syncPendingMessages();
                }
                return;
            }
        } catch (XMPPException ex) {

            // Reached when a send throws, for example when isReady is false or a group message
            // gets no reply; the remaining rows of the pass stay queued.
            HcReconnectManager.getInstanceFor(connection).startReconnecting();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Number of rows now in the queue, or 0 when the query returns no cursor.
     */
    private int queuedCount() {
        Cursor c = SqliteWrapper.query(MmsApp.getContext(), MmsApp.getContext().getContentResolver(), MsgTable.queueUri,
                new String[]{"_id"}, null, null, null);
        try {
            return c == null ? 0 : c.getCount();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Expects a cursor positioned on a row with the syncPendingMessages projection and reads the
     * packet ID from its column 1. Returns the first stored rcode for that ID, or null when there
     * is none or the query returns no cursor.
     */
    public String queryRemoteCode(Cursor c) {
        Cursor cursor = null;
        String packetid = c.getString(1);
        try {
            cursor = SqliteWrapper.query(MmsApp.getContext(), MmsApp.getContext().getContentResolver(), MmsCodeTable.CONTENT_URI, new String[]{"rcode"},
                    "packetid= ?", new String[]{packetid}, null);
            if (cursor == null) {
                return null;
            } else if (cursor.moveToFirst()) {
                return cursor.getString(0);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Does nothing until the worker pool exists. The upload key joins packet ID and row ID, so
     * packet ID abc with _id 42 gives abc42. An empty code marks the row 5/128; a stored code
     * marks it 6/-1 and starts a new pass, where queryRemoteCode now finds it. When insert returns
     * null no status change is made.
     */
    public void storeRcodeAsync(final long _id, final String remote_id, final String media_uri, final String packetid) {
        if (executor != null) {
            executor.execute(new Runnable() {
                public void run() {
                    Uri ui = ContentUris.withAppendedId(MsgTable.CONTENT_URI, _id);

                    String rcode = ImDataHelper.uploadFile(MmsApp.getContext(), packetid + _id, media_uri, remote_id);
                    if (TextUtils.isEmpty(rcode)) {
                        ImDataHelper.updateMessageStatus(MmsApp.getContext(), ui, 5, 128, false);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("packetid", packetid);
                        values.put("rcode", rcode);
                        Uri uri = SqliteWrapper.insert(MmsApp.getContext(), MmsApp.getContext().getContentResolver(), MmsCodeTable.CONTENT_URI, values);
                        if (uri != null) {
                            ImDataHelper.updateMessageStatus(MmsApp.getContext(), ui, 6, -1, false);
                            // Runs on the worker thread and waits for the lock of any pass already
                            // in progress.
                            syncPendingMessages();
                        }

                    }
                }
            });
        }

    }

    /**
     * Throws not_authorized when the session is not ready and service_unavailable when no packet
     * with this ID comes back in time; either ends the caller's pass. A failed room join marks the
     * row 5/128 and returns without sending, while join exceptions are printed and the send goes
     * ahead. An error reply marks 5/128, any other reply 2/0.
     */
    private void sendGroupMessage(long _id, String packetid, String remote_id, String msgcontent) throws XMPPException.XMPPErrorException {
        Uri ui = ContentUris.withAppendedId(MsgTable.CONTENT_URI, _id);
        if (!isReady()) {
            XMPPError error = new XMPPError(XMPPError.Condition.not_authorized, "not register in service");
            throw new XMPPException.XMPPErrorException(error);
        }
        try {
            // ensure join group
            if (mucChatManager != null) {
                if (mucChatManager.ensureJoined(remote_id)) {

                } else {
                    ImDataHelper
                            .updateMessageStatus(
                                    MmsApp.getContext(),
                                    ui,
                                    5,
                                    128,
                                    true);
                    return;
                }
            }
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        Message msg = new Message(remote_id, Message.Type.groupchat);
        msg.setPacketID(packetid);
        msg.setBody(msgcontent);
        PacketFilter f = new PacketIDFilter(packetid);

        // The collector exists before the send, so a reply that arrives right after sendPacket is
        // still captured; cancel releases it.
        PacketCollector pc = connection.createPacketCollector(f);
        sendPacket(msg);

        msg = (Message) pc.nextResult(SmackConfiguration
                .getDefaultPacketReplyTimeout());

        pc.cancel();

        // On timeout resendIfNotAcked handles the row before the exception ends the whole pass.
        if (msg == null) {
            ImDataHelper.resendIfNotAcked(
                    MmsApp.getContext(), _id, ui, true);
            XMPPError error = new XMPPError(XMPPError.Condition.service_unavailable,
                    "msg no response");
            throw new XMPPException.XMPPErrorException(error);
        }
        if (msg.getType() == Message.Type.error) {
            ImDataHelper
                    .updateMessageStatus(
                            MmsApp.getContext(),
                            ui,
                            5,
                            128, true);
        } else {
            ImDataHelper.updateMessageStatus(MmsApp.getContext(), ui, 2, 0, true);
        }

    }

    /**
     * A null connection returns with no status change and no exception, so the pass goes on.
     * Messages to the user's own bare JID are skipped silently. The message asks for offline,
     * delivered, displayed and composing event notifications.
     */
    private void sendChatMessage(long _id, String packetid, String remote_id, String msgcontent) throws XMPPException.XMPPErrorException {
        if (connection == null) {
            XMPPUtils.log("sendChatMsg connection is null");
            return;
        }
        Uri ui = ContentUris.withAppendedId(MsgTable.CONTENT_URI, _id);
        if (!isReady()) {
            XMPPError error = new XMPPError(XMPPError.Condition.not_authorized, "not register succ");
            throw new XMPPException.XMPPErrorException(error);
        }

        // getUser returns the full JID; parseBareAddress drops the resource, so a@host/res becomes
        // a@host.
        if (remote_id.equals(StringUtils.parseBareAddress(connection.getUser()))) {
            return;
        }
        Message msg = new Message(remote_id, Message.Type.chat);
        msg.setBody(msgcontent);
        msg.setPacketID(packetid);
        MessageEventManager.addNotificationsRequests(msg, true, true, true,
                true);

        PacketFilter f = new PacketIDFilter(packetid);

        PacketCollector pc = connection.createPacketCollector(f);
        sendPacket(msg);

        Packet packet = pc.nextResult(SmackConfiguration
                .getDefaultPacketReplyTimeout());

        pc.cancel();
        // When no reply comes and sendIfNotAcked returns true, the method returns for a roster
        // contact and otherwise calls startReconnecting. In every other no-reply case execution falls
        // through, so the message is still queued and marked 2/64.
        if (packet == null && ImDataHelper.resendIfNotAcked(
                MmsApp.getContext(), _id, ui, false)) {
            List<String> roster = RosterCache.getInstance().getRosterIds();
            if (roster != null && roster.contains(remote_id)) {
                return;
            }
            HcReconnectManager.getInstanceFor(connection).startReconnecting();
        }
        // Only an IQ of type error counts as failure; a Message reply of any type and a missing
        // reply both take the else branch.
        if (packet instanceof IQ && ((IQ) packet).getType() == IQ.Type.ERROR) {

            ImDataHelper.updateMessageStatus(MmsApp.getContext(), ui, 5, 128, false);
        } else {
            if (groupMsgCache == null) {
                groupMsgCache = new DelayedMessageQueue();
            }
            // The row URI built by the queue itself and the recipient are held until
            // refreshGroupCache processes them.
            groupMsgCache.enqueue(groupMsgCache.buildMessageUri(_id), remote_id);
            if (ImDataHelper.updateMessageStatus(MmsApp.getContext(), ui, 2, 64, false)) {
            }
        }

    }

    /**
     * send presence for add contacts
     */
    public void subscribeContacts(ArrayList<String> jids, boolean addRosterIfNotExist) {

        // Sends one subscribe presence per JID; with addRosterIfNotExist each gets status Contacts
        // and a notifyContactFound call before it goes out.
        for (String jid : jids) {
            Presence p = new Presence(Type.subscribe);
            p.setTo(jid);
            if (addRosterIfNotExist) {
                p.setStatus("Contacts");
                ImDataHelper.notifyContactFound(jid, 0);
            }
            sendPacket(p);
        }

    }

    /**
     * Single-JID form of subscribeContacts with the same status and notification rule.
     */
    public void subscribeContact(String jid, String nickname,
                                 boolean addRosterIfNotExist) {

        Presence p = new Presence(Type.subscribe);
        p.setTo(jid);
        if (addRosterIfNotExist) {
            p.setStatus("Contacts");
            ImDataHelper.notifyContactFound(jid, 0);
        }
        sendPacket(p);

    }

    /**
     * Full removal: the roster row and the conversation thread are deleted as well.
     */
    public void removeContact(String jid, String nickname) {

        removeRosterItem(jid, nickname, true);
    }

    /**
     * Sends a roster set IQ with a remove item and waits for a reply with its packet ID. Local
     * cleanup runs only on a non-error reply: event 4 is reported and local messages and the cache
     * entry go, then bsubscrs true deletes roster row and thread messages while false keeps the
     * row in roster state 6. No reply or an error reply changes nothing locally.
     */
    public void removeRosterItem(String jid, String nickname, boolean bsubscrs) {

        RosterPacket rosterPacket = new RosterPacket();
        rosterPacket.setType(IQ.Type.SET);
        RosterPacket.Item item = new RosterPacket.Item(jid, nickname);

        item.setItemType(ItemType.remove);
        rosterPacket.addRosterItem(item);
        sendPacket(rosterPacket);

        PacketCollector pollCollector = null;
        IQ result = null;
        pollCollector = this.connection.createPacketCollector(new PacketIDFilter(rosterPacket
                .getPacketID()));
        result = (IQ) pollCollector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
        pollCollector.cancel();

        if (result != null && result.getType() != IQ.Type.ERROR) {
            XMPPUtils.notifyContactEvent(4, jid);
            ImDataHelper.deleteLocalMessage(jid, 0);
            RosterCache.getInstance().removeContact(jid);

            if (bsubscrs) {
                ImDataHelper
                        .deleteRoster(MmsApp.getContext(), jid);

                ImDataHelper.deleteMessageById(MmsApp.getContext(),
                        ImDataHelper.getThreadId(MmsApp.getContext(), jid));
            } else {
                int rostertype = 6;
                ImDataHelper.setRosterState(MmsApp.getContext(), jid, rostertype);
            }
        }

    }

    /**
     * A null jid sends nothing.
     */
    public void sendPresence(String jid, Type mode) {

        if (jid != null) {
            Presence p;
            p = new Presence(mode);
            p.setTo(jid);
            sendPacket(p);
        }

    }

    /**
     * No recipient is set, so the server receives the presence and broadcasts it to subscribers,
     * as XMPP core defines.
     */
    public void sendStatusPresence(Type mode, String status) {

        Presence p;
        p = new Presence(mode);
        p.setStatus(status);

        sendPacket(p);

    }

    /**
     * Fetches the user's own idle time once and replays it into every stored room without reset. A
     * failure in one room is ignored and the loop goes on; a failure before the loop, such as in
     * the last-activity query, skips all rooms. A null room list does nothing.
     */
    public void syncLastActivity() {

        try {
            List<String> grouplist = ImDataHelper.getRoomIds(MmsApp.getContext(), MmsApp
                    .getContext().getContentResolver());
            if (grouplist != null) {
                // Idle time is narrowed to int for joinRoom.
                int myLastActivityTime = (int) LastActivityManager.getInstanceFor(
                        connection).getLastActivity(connection.getUser())
                        .getIdleTime();
                for (String roomId : grouplist) {
                    if (roomId == null) {
                        continue;
                    }
                    try {
                        syncMemberActivity(roomId, myLastActivityTime, false);

                    } catch (Exception e) {

                    }
                }
            }

        } catch (Exception e) {

        }

    }

    /**
     * Invites through ImDataHelper, then reports the invite; any exception shows a toast naming
     * the room.
     */
    public void joinGroup(String room, String member) {
        Context ctx = MmsApp.getContext();
        try {
            ImDataHelper.inviteRoomMember(MmsApp.getContext(), room,
                    member);
            XMPPUtils.onMemberInvited(member);
        } catch (Exception e) {

            ToastHelper.showFail(ctx, ctx.getResources().getString(
                    R.string.key_joingrouperror, room));
        }
    }

    /**
     * One try covers the whole loop: the first failing member stops the rest and a single toast is
     * shown, while members invited earlier stay invited.
     */
    public void joinGroupMembers(String room, ArrayList<String> members) {
        Context ctx = MmsApp.getContext();
        try {
            for (String member : members) {
                ImDataHelper.inviteRoomMember(MmsApp.getContext(), room,
                        member);
                XMPPUtils.onMemberInvited(member);
            }

        } catch (Exception e) {

            ToastHelper.showFail(ctx, ctx.getResources().getString(
                    R.string.key_joingrouperror, room));
        }
    }

    /**
     * Invites the user itself into each room; each room has its own try, so a failure shows a
     * toast for that room and the loop moves on. A null list is ignored.
     */
    public void joinGroups(ArrayList<String> grouplist) {

        if (grouplist != null) {
            Context ctx = MmsApp.getContext();
            for (String room : grouplist) {
                try {
                    ImDataHelper.inviteRoomMember(
                            MmsApp.getContext(), room,
                            MyInfoManager.getInstance().getUserName());

                } catch (Exception e) {
                    ToastHelper.showFail(ctx, ctx
                            .getResources().getString(
                                    R.string.key_joingrouperror, room));
                }
            }

        }
    }

    /**
     * Synchronized so joins from syncLastActivity and updateGroupMember never overlap; with a null
     * room manager it throws, and both callers catch that.
     */
    private synchronized void syncMemberActivity(String room, int lastactivity, boolean reset) {
        mucChatManager.joinRoom(room, lastactivity, reset);
    }

    /**
     * Stores the member locally first, then rejoins with activity 0 and reset; an exception from
     * either step is ignored.
     */
    public void updateGroupMember(String room, String member, String nickName, int role) {
        try {
            ImDataHelper.addRoom(MmsApp.getContext(), room, member, nickName,
                    role);
            syncMemberActivity(room, 0, true);

        } catch (Exception e) {

        }
    }

    /**
     * Errors, including a null room manager, are ignored.
     */
    public void leaveRoom(String room) {
        try {
            mucChatManager.leaveRoom(room);

        } catch (Exception e) {

        }
    }

    /**
     * Broadcast presence with status infochange and mode xa; updateBlockList's refresh presence
     * uses the same mode.
     */
    public void sendInfoChangePresence() {
        Presence p = new Presence(Type.available);
        p.setStatus("infochange");
        p.setMode(Mode.xa);
        sendPacket(p);
    }

    /**
     * No-op until sendChatMessage has created the queue.
     */
    public void refreshGroupCache() {
        if (groupMsgCache != null) {
            groupMsgCache.processQueue();
        }
    }

    /**
     * Full roster fetch with refresh time 0, then privacy list sync; syncAll's resync branch does
     * the same fetch but skips the privacy step.
     */
    public void fetchRosterAndBlocks() {
        ImDataHelper.syncRoster(MmsApp.getContext(), 0,
                MyInfoManager.getInstance().getUserName(), this);

        syncPrivacyList();
    }

    /**
     * Reads the HcBlocked privacy list and mirrors its deny entries into local storage. A default
     * list is mirrored directly; a non-default one is first made active with a set IQ and then
     * mirrored. When no list is found local data is left alone. Smack and runtime exceptions are
     * printed and end the sync.
     */
    public void syncPrivacyList() {

        PrivacyListManager result = PrivacyListManager
                .getInstanceFor(connection);

        try {
            if (result == null) {
                XMPPUtils.log("result is null which get from PrivacyListManager.getInstanceFor ");
                return;
            }
            // 2 means no "HcBlocked" list exists and nothing is done; otherwise 0 or 1 follows
            // plist.isDefaultList().
            int defaultMode = 2;
            List<String> ids = null;
            PrivacyList plist = result.getPrivacyList("HcBlocked");
            if (plist != null) {
                ids = new ArrayList<String>();
                // ids is non-null from here on, so updateBlockedList never receives null; an empty
                // list still goes to it.
                defaultMode = plist.isDefaultList() ? 0 : 1;

                List<PrivacyItem> items = plist.getItems();

                if (items != null && items.size() > 0) {
                    for (PrivacyItem item : items) {
                        // Only deny entries count as blocked; allow entries, such as the single
                        // allow item updateBlockList writes when the list empties, are left out.
                        if (!item.isAllow()) {
                            ids.add(item.getValue());
                        }

                    }
                }

            }

            switch (defaultMode) {
                case 0: {
                    List<String> roster = RosterCache.getInstance()
                            .getRosterIds();
                    // The roster cache is reloaded only when updateBlockedList reports a change.
                    if (ImDataHelper.updateBlockedList(MmsApp.getContext(),
                            ids, roster)) {
                        RosterCache.getInstance().reloadRosterIds();
                    }
                    break;
                }
                case 1: {

                    BlockContactEvent sms2 = new BlockContactEvent();
                    sms2.setType(IQ.Type.SET);
                    BlockContactEvent.MainItem item2 = new BlockContactEvent.MainItem(
                            "active",
                            "HcBlocked");
                    sms2.addMainItem(item2);
                    // Sent directly rather than through sendPacket, so a NotConnectedException
                    // reaches the catch below instead of being logged as a warning.
                    connection.sendPacket(sms2);
                    List<String> roster = RosterCache.getInstance()
                            .getRosterIds();
                    if (ImDataHelper.updateBlockedList(MmsApp.getContext(),
                            ids, roster)) {
                        RosterCache.getInstance().reloadRosterIds();
                    }
                    break;
                }
                case 2: {
                    break;
                }
            }

        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the current deny list, applies the action for uid and rewrites the list on the
     * server. Returns false only when the fetch throws; every other path reports contact event 1
     * for uid and returns true, even when nothing was sent.
     */
    public boolean updateBlockList(
            BlockContactEvent.Item.BlockAction blockaction, String uid) {
        List<String> blist = null;
        try {
            blist = getBlockedList();
        } catch (Exception e) {
            e.printStackTrace();
           return false;

        }
        if (blist != null) {

            // allow removes uid, any other action adds it only if absent, so adding never creates
            // a duplicate.
            if (blockaction == BlockContactEvent.Item.BlockAction.allow) {
                if (blist.contains(uid)) {
                    blist.remove(uid);
                }
            } else {
                if (!blist.contains(uid)) {
                    blist.add(uid);
                }

            }

            BlockContactEvent sms1 = new BlockContactEvent();
            sms1.setType(IQ.Type.SET);
            BlockContactEvent.MainItem item1 = new BlockContactEvent.MainItem(
                    "list", "HcBlocked");
            // An allow that empties the list writes one allow item for uid instead of an empty
            // list: list [a] with allow a becomes [], and the server list then holds only allow a.
            if (blist.isEmpty() && blockaction == BlockContactEvent.Item.BlockAction.allow) {
                BlockContactEvent.Item item = new BlockContactEvent.Item(
                        BlockContactEvent.Item.BlockAction.allow, uid);

                item1.addItem(item);
            } else {
                // The list is replaced whole with one deny item per remaining JID: [a] with deny b
                // sends deny a and deny b.
                for (String s : blist) {
                    BlockContactEvent.Item item = new BlockContactEvent.Item(
                            BlockContactEvent.Item.BlockAction.deny, s);

                    item1.addItem(item);
                }

            }
            sms1.addMainItem(item1);

            sendPacket(sms1);

            // After an unblock a presence with mode xa and status refreash goes to uid directly.
            if (blockaction == BlockContactEvent.Item.BlockAction.allow)
            sendPresenceMode(uid, false, Mode.xa, "refreash");

        } else {

            // With no list yet, deny creates it holding uid, makes it default and then activates
            // it, in that order; allow sends nothing here.
            if (blockaction == BlockContactEvent.Item.BlockAction.deny) {
                // first add new item
                BlockContactEvent sms1 = new BlockContactEvent();

                sms1.setType(IQ.Type.SET);
                BlockContactEvent.MainItem item1 = new BlockContactEvent.MainItem(
                        "list", "HcBlocked");

                BlockContactEvent.Item item = new BlockContactEvent.Item(
                        BlockContactEvent.Item.BlockAction.deny, uid);

                item1.addItem(item);
                sms1.addMainItem(item1);
                sendPacket(sms1);
                // second make the list the default one

                BlockContactEvent sms2 = new BlockContactEvent();

                sms2.setType(IQ.Type.SET);
                BlockContactEvent.MainItem item2 = new BlockContactEvent.MainItem(
                        "default", "HcBlocked");

                sms2.addMainItem(item2);

                sendPacket(sms2);

                // then activate the list
                BlockContactEvent sms3 = new BlockContactEvent();

                sms3.setType(IQ.Type.SET);
                item2 = new BlockContactEvent.MainItem(
                        "active", "HcBlocked");

                sms3.addMainItem(item2);

               sendPacket(sms3);
            }
        }
        XMPPUtils.notifyContactEvent(1, uid);

        return true;
    }

    /**
     * Returns null when HcBlocked does not exist, otherwise the values of its deny items in list
     * order, empty when it has none. Callers rely on null to tell a missing list from an empty
     * one; lookup errors are thrown.
     */
    public List<String> getBlockedList() throws SmackException, XMPPException {
        PrivacyList plist = PrivacyListManager
                .getInstanceFor(connection).getPrivacyList(
                        "HcBlocked");
        List<String> ids = null;
        if (plist != null) {
            ids = new ArrayList<String>();

            List<PrivacyItem> items = plist.getItems();

            if (items != null && items.size() > 0) {
                for (PrivacyItem item : items) {
                    if (!item.isAllow()) {
                        ids.add(item.getValue());
                    }

                }
            }

        }
        return ids;
    }

    /**
     * Runs at most one roster sync per call: a full one when SenderConfig flags a resync, clearing
     * the flag, otherwise an incremental one from the stored refresh time plus a privacy sync when
     * the refresh time or room history stamp is unset or that stamp is over 24 hours old. Room
     * activity, old-record cleanup and a pending-message pass always follow.
     */
    public void syncAll() throws InterruptedException {
        long refreshTime = MyInfoManager.getInstance().getRefreshTime();
        Thread.sleep(0);

        if (SenderConfig.isRosterResyncNeeded(MmsApp.getContext())) {
            ImDataHelper.syncRoster(MmsApp.getContext(), 0,
                    MyInfoManager.getInstance().getUserName(), this);

            SenderConfig.setRosterResyncNeeded(MmsApp.getContext(), false);

        } else if (refreshTime < 1
                || MyInfoManager.getInstance().getRoomHistory() < 1
                || System.currentTimeMillis()
                - MyInfoManager.getInstance().getRoomHistory() * 1000 > 1000 * 60 * 60 * 24) {
            // The room history value is scaled by 1000 before comparing with milliseconds: a value
            // of 1,000,000 becomes 1,000,000,000 ms, and once now minus that exceeds 86,400,000 ms
            // this branch runs.
            ImDataHelper.syncRoster(MmsApp.getContext(), refreshTime,
                    MyInfoManager.getInstance().getUserName(), this);

            syncPrivacyList();

        }

        Thread.sleep(0);
        syncLastActivity();

        Thread.sleep(0);
        ImDataHelper.cleanupOldRecords(MmsApp.getContext());

        // Last, so queued messages go out after roster and rooms are refreshed.
        syncPendingMessages();

    }

    /**
     * Sends unsubscribed reusing the request's packet ID, then blocks the sender; local messages
     * are deleted and event 1 reported only when blocking succeeds.
     */
    public void rejectSubscription(String id, String from) {

        Presence subscribePacket = new Presence(Type.unsubscribed);
        subscribePacket.setPacketID(id);
        subscribePacket.setTo(from);
        sendPacket(subscribePacket);
        if (updateBlockList(BlockContactEvent.Item.BlockAction.deny, from)) {

            ImDataHelper.deleteLocalMessage(from, 0);

            XMPPUtils.notifyContactEvent(1, from);
        }

    }

    /**
     * Accepts and asks back: subscribed, then subscribe, both with the request's packet ID, so the
     * subscription becomes mutual once the other side accepts.
     */
    public void acceptSubscription(String id, String from) {

        Presence subscribePacket = new Presence(Type.subscribed);
        subscribePacket.setPacketID(id);
        subscribePacket.setTo(from);
        sendPacket(subscribePacket);

        subscribePacket = new Presence(Type.subscribe);
        subscribePacket.setPacketID(id);
        subscribePacket.setTo(from);
        sendPacket(subscribePacket);
    }

    /**
     * Cleanup uses the packet's recipient, which equals from, and runs whether or not the presence
     * was actually sent; event 2 is reported last.
     */
    public void removeSubscriber(String id, String from) {

        Presence unsubscribedPacket = new Presence(Type.unsubscribed);
        unsubscribedPacket.setPacketID(id);
        unsubscribedPacket.setTo(from);
        sendPacket(unsubscribedPacket);
        String to = unsubscribedPacket.getTo();
        ImDataHelper.deleteRoster(MmsApp.getContext(), to);

        ImDataHelper.deleteMessageById(MmsApp.getContext(),
                ImDataHelper.getThreadId(MmsApp.getContext(), to));

        ImDataHelper.deleteLocalMessage(to, 0);

        XMPPUtils.notifyContactEvent(2, to);

    }

    /**
     * Drops our subscription, then removes the roster item with full local deletion; the local
     * part still depends on a non-error roster reply.
     */
    public void unsubscribeFrom(String from) {

        Presence unsubscribePresence = new Presence(Type.unsubscribe);
        unsubscribePresence.setTo(from);
        sendPacket(unsubscribePresence);

        removeRosterItem(from, null, true);

    }

    /**
     * Reacts to a change of the network connection by stopping or
     * reconnecting the xmpp service.
     */
    public void onNetworkChange() {

        Context context = MmsApp.getContext();
        boolean hasNetwork = SenderUtils.isNetworkAvailable(context);
        XMPPUtils.logWithTag("Hc_Listener", "[HcXmppService] net change:"
                + hasNetwork);
        // Network changes are ignored while ST reports an active connection, and
        // when no connection exists yet.
        if (ST.isConnectionActive()) {
            XMPPUtils.log("in mms using,not do net change");
            return;
        }
        if (connection == null) {
            XMPPUtils.log("connection is null");
            return;
        }

        // if has connection we can connect xmpp server,else not.
        if (!hasNetwork) {
            XMPPUtils.logWithTag("Hc_Listener",
                    "[HcXmppService] no internet connect,not reconnect xmpp!");
            // Without network the service is stopped and stopReconnecting is called; with network
            // startReconnecting is called.
            stopXmpp();
            // stopXmpp keeps the connection, so this stops the reconnect manager bound to the same
            // connection object.
            HcReconnectManager.getInstanceFor(connection).stopReconnecting();
        } else {
            XMPPUtils.logWithTag("Hc_Listener",
                    "[HcXmppService] has internet connect,will reconnect xmpp!");
            HcReconnectManager.getInstanceFor(connection).startReconnecting();
        }
    }

    /**
     * True only with a live, authenticated connection and network reported available; group and
     * chat sends throw when it is false.
     */
    public boolean isReady() {

        return connection != null && connection.isConnected()
                && connection.isAuthenticated()
                && SenderUtils.isNetworkAvailable(MmsApp.getContext());
    }

    /**
     * Downloads an avatar on the worker pool, at most once per URL at a time. Returns null when
     * the pool is missing or shut down, otherwise the URL, also when a download for it is already
     * pending. The worker stores the file URI for uid and then removes the URL, so a later call
     * can fetch it again.
     */
    public String enqueueTask(final String uid, final String avatarurl) {
        if (executor == null || executor.isShutdown()) {
            return null;
        }
        // Locking the list makes the contains-then-add check a single step for concurrent callers.
        synchronized (pendingRequests) {
            if (pendingRequests != null
                    && !pendingRequests.contains(avatarurl)
                    && pendingRequests.add(avatarurl)) {

                executor.execute(new Runnable() {

                    @Override
                    public void run() {
                        String fileUri = ImDataHelper.downloadAvatar(MmsApp
                                .getContext(), avatarurl);

                        ImDataHelper.updateHeadUri(MmsApp.getContext(),
                                uid, fileUri);
                        pendingRequests.remove(avatarurl);

                    }
                });

            }
            return avatarurl;
        }

    }

    /**
     * shutdown lets queued and running tasks finish but rejects new ones; enqueueTask checks
     * isShutdown for that reason.
     */
    private void shutdownExecutor() {

        HttpHelper.shutdownAllClients();
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * Sends an unlink presence to the linked remote jid.
     */
    public boolean sendUnlink() {
        // Returns true only when no link JID is set; any attempted send returns false. Link state
        // is cleared only after the send returns without throwing, so a failed send keeps both
        // JIDs. The packet goes straight to the connection, skipping sendPacket's connected check.
        if (unlinkJid == null) {
            return true;
        } else {
            // Send presence
            HcPresence sms = new HcPresence(Type.available);

            sms.setTo(unlinkJid);
            sms.setAction("unlink");
            try {
                XMPPUtils.log("send unlink");
                connection.sendPacket(sms);
                pendingJid = null;
                unlinkJid = null;
                HcXmppService.resetLinkState();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

    }

    /**
     * Clears link state without telling the remote side; always returns false.
     */
    public boolean clearUnlinkState() {
        try {
            pendingJid = null;
            unlinkJid = null;
            HcXmppService.resetLinkState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Sends a "cud" presence to the linked remote jid.
     */
    public boolean sendCud() {
        // Same target and return rule as sendUnlink, but the link state is left unchanged.
        if (unlinkJid == null) {
            return true;
        } else {
            // Send presence
            HcPresence sms = new HcPresence(Type.available);

            sms.setTo(unlinkJid);

            sms.setAction("cud");
            try {
                connection.sendPacket(sms);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

    }

    /**
     * Sends an sms change extension to the linked remote jid.
     */
    public boolean sendSmsChange(String remote, String mode, String id,
                                 String body) {
        // The target is the unlink JID; the remote argument only becomes the packet ID when
        // non-empty, and body is stored in the extension's date field. Always returns false,
        // whether or not anything was sent.
        String remoteid = getUnlinkJid();
        if (remoteid != null) {

            Message msg = new Message(remoteid, Message.Type.headline);
            if (StringUtils.isNotEmpty(remote)) {
                msg.setPacketID(remote);
            }
            HcSmsChange sc = new HcSmsChange();
            sc.setId(id);
            sc.setMode(mode);
            sc.setDate(body);
            msg.addExtension(sc);
            sendPacket(msg);

        }
        return false;

    }

    /**
     * b2c true sends unavailable, false available. An empty or null to leaves the presence
     * addressed to the server; a null mode or status leaves that field unset.
     */
    public void sendPresenceMode(String to, boolean b2c, Mode m, String status) {
        Presence p;
        p = new Presence(b2c ? Type.unavailable : Type.available);
        if (!TextUtils.isEmpty(to)) {
            p.setTo(to);
        }
        p.setPriority(10);
        if (m != null) {
            p.setMode(m);
        }

        if (status != null) {
            p.setStatus(status);
        }

        sendPacket(p);
    }

    /**
     * Packets are dropped without notice while connection is null or disconnected; only
     * NotConnectedException is caught and logged.
     */
    private void sendPacket(Packet packet) {
        try {
            if (connection != null && connection.isConnected()) {
                connection.sendPacket(packet);
            }
        } catch (SmackException.NotConnectedException e) {
            AppLogger.logWarn("", "send packet error cause NotConnectedException!");
        }
    }

    /**
     * Static so it runs without an instance: records the mode-two timestamp, clears P2P state,
     * broadcasts unlink and clears remote SMS state. stopAll(true), sendUnlink and
     * clearUnlinkState call it.
     */
    public static void resetLinkState() {

        MyInfoManager.getInstance().setModeTwo(System.currentTimeMillis());

        HcP2PManager.clear();
        XMPPUtils.notifyStatusChange("unlink");
        RemoteSmsHelper.clearRemoteState();

    }

    public static String getPendingJid() {
        return pendingJid;
    }

    public static void setPendingJid(String pendingJid) {
        HcXmppService.pendingJid = pendingJid;
    }

    public static String getUnlinkJid() {
        return unlinkJid;
    }

    public static void setUnlinkJid(String unlinkJid) {
        HcXmppService.unlinkJid = unlinkJid;
    }

    public static DelayedMessageQueue getGroupMsgCache() {
        return groupMsgCache;
    }

    public static MucChatManager getMucChatManager() {
        return mucChatManager;
    }

    /**
     * Clears the static group cache and MUC manager, which all instances share, when no live
     * instance remains, along with this instance's listeners.
     */
    @Override
    protected void finalize() throws Throwable {

        // Finalizers run on the garbage collector's finalizer thread, so this cleanup has no fixed
        // timing.
        super.finalize();
        // Static state is cleared only when instance is null, since a live instance from
        // getInstance still uses it.
        if (instance == null && groupMsgCache != null) {
            groupMsgCache.stop();
            groupMsgCache = null;
        }
        if (connection != null) {
            if (revPacketListener != null) {
                connection.removePacketListener(revPacketListener);
                revPacketListener = null;
            }
            if (pingFailedListener != null) {
                HcPingManager.getInstance(connection)
                        .removePingFailedListener(pingFailedListener);
                pingFailedListener = null;
            }
            connection = null;
        }
        if (instance == null) {
            mucChatManager = null;
        }

    }

}
