/*
 * Receives every incoming XMPP packet on one connection and routes it by kind to presence,
 * message, roster and privacy handlers. Those handlers update the local message, roster and
 * link-state stores and send replies over the same connection. Presence carries the friend-request
 * flow and a custom link protocol ("link", "unlink", "p2p_ping", "rep_ping") read from a data-form
 * field named "hctype". Link state lives in HcXmppService's pending and unlink JIDs and in
 * MyInfoManager's mode and session time. Messages pass through error, invitation, push, event and
 * chat handling in a fixed order, and each step can stop the ones after it. HcP2PManager reports
 * back through onCheckResult, after this class has recorded ping receipt times with it.
 */
package com.velrodex.xmpp.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.velrodex.im.providers.MsgTable;
import com.velrodex.im.util.DelayedMessageQueue;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.im.util.RosterCache;
import com.velrodex.im.util.RosterContact;
import com.velrodex.im.util.SearchCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.sender.DefaultSmsHelper;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.sms.ui.myhc.NotifyAgentActivity;
import com.velrodex.sms.ui.remotesms.RemoteSmsHelper;
import com.velrodex.xmpp.extension.HcGroupChatInvitation;
import com.velrodex.xmpp.extension.HcMessageEvent;
import com.velrodex.xmpp.extension.sms.HcSmsChange;
import com.velrodex.xmpp.extension.sms.HcSmsPush;
import com.velrodex.xmpp.extension.sms.Item;
import com.velrodex.xmpp.manager.HcP2PManager;
import com.velrodex.xmpp.packet.HcPresence;
import com.velrodex.xmpp.util.XMPPStringUtils;
import com.velrodex.xmpp.util.XMPPUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.HcReconnectManager;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.disco.packet.DiscoverInfo;
import org.jivesoftware.smackx.iqlast.LastActivityManager;
import org.jivesoftware.smackx.privacy.PrivacyList;
import org.jivesoftware.smackx.privacy.PrivacyListManager;
import org.jivesoftware.smackx.privacy.packet.Privacy;
import org.jivesoftware.smackx.privacy.packet.PrivacyItem;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;

/**
 * The only per-instance state is the connection; all link, roster and message state is read and
 * written through shared singletons and static accessors, so one handler's changes are visible to
 * the next packet.
 */
public class HcRevPacketListener extends HcPacketListener implements HcP2PManager.HcP2PCheckListener {

    /**
     * Used to send replies, to create reply collectors and to learn our own full JID; only
     * sendPacket checks it for null, the other uses dereference it directly.
     */
    private XMPPConnection connection;

    public HcRevPacketListener(XMPPConnection connection) {
        this.connection = connection;
    }

    /**
     * Dispatches on the runtime packet type. Any exception from a handler is caught and printed
     * here, including the XMPPErrorException that handleErrorMessage throws on purpose, so one bad
     * packet never stops later ones. Packet types not listed are ignored.
     */
    @Override
    public void processPacket(Packet packet) {
        try {
            if (packet instanceof Presence) {
                handlePresence(packet);
            } else if (packet instanceof Message) {
                handleMessage(packet);
            } else if (packet instanceof RosterPacket) {
                handleRoster(packet);
            } else if (packet instanceof DiscoverInfo) {
                // disco info packets are ignored here
            } else if (packet instanceof Privacy) {
                handlePrivacy(packet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("incomplete-switch")
    private void handlePresence(Packet packet) {
        Presence presence = (Presence) packet;
        String from = StringUtils.parseBareAddress(presence.getFrom());
        String to = presence.getTo();
        Presence.Type time = presence.getType();
        if (from == null || to == null || (from != null && !from.equals(to))) {
            switch (time) {
                case subscribed:// 同意好友
                    // A status of -1 inserts a new local notice keyed by the presence packet ID
                    // with type code 2012. Any other status rewrites the existing notice, so each
                    // sender keeps only one notice.
                    if (ImDataHelper.getLocalMsgStatus(from) == -1)
                        ImDataHelper.insertLocalMessage(presence.getPacketID(), from, MmsApp.getContext().getString(R.string.agreeaddroster, StringUtils.parseName(from)),
                                System.currentTimeMillis(), 2012);
                    else
                        ImDataHelper.updateLocalMessage(presence.getPacketID(), from, MmsApp.getContext().getString(R.string.agreeaddroster, StringUtils.parseName(from)),
                                System.currentTimeMillis());
                    break;
                case unsubscribe:
                    // Passing false keeps the local roster row and only marks its state. The call
                    // blocks this listener thread until the server answers or the default reply
                    // timeout passes.
                    removeRoster(from, "", false);
                    break;
                case unsubscribed:
                    break;
                case subscribe:// 请求添加好友
                    String type = presence.getStatus();
                    RosterContact roster = RosterCache.getInstance().getContact(from);
                    // A status text of "Contacts", or a cached contact in state 1, means the
                    // request is accepted automatically, with no local notice shown.
                    if ("Contacts".equals(type) || (roster != null && roster.getState() == 1)) {
                        if ("Contacts".equals(type)) {
                            ImDataHelper.notifyContactFound(from, 1);
                        }
                        Presence accept = new Presence(Presence.Type.subscribed);
                        accept.setPacketID(presence.getPacketID());
                        accept.setTo(from);
                        // Both replies reuse the incoming packet ID. Our own subscribe request is
                        // sent before the subscribed acceptance.
                        Presence dest = new Presence(Presence.Type.subscribe);
                        dest.setPacketID(presence.getPacketID());
                        dest.setTo(from);
                        sendPacket(dest);
                        sendPacket(accept);
                    } else {
                        // Otherwise the stored notice status picks the action. 0 only refreshes
                        // the timestamp, and only when a packet ID exists. 1 rewrites the text and
                        // makes sure a roster row exists. -1 adds a new notice. Any other value
                        // does nothing.
                        int state = ImDataHelper.getLocalMsgStatus(from);
                        if (state == 0) {
                            if (presence.getPacketID() != null) {
                                ImDataHelper.updateLocalMessage(presence.getPacketID(), from, null, System.currentTimeMillis());
                            }
                        } else if (state == 1) {
                            String msg = MmsApp.getContext().getString(R.string.requestaddroster, StringUtils.parseName(from));
                            ImDataHelper.ensureRosterEntry(MmsApp.getContext(), from);
                            ImDataHelper.updateLocalMessage(presence.getPacketID(), from, msg, System.currentTimeMillis());

                        } else if (state == -1) {
                            String msg = MmsApp.getContext().getString(R.string.requestaddroster, StringUtils.parseName(from));
                            ImDataHelper.ensureRosterEntry(MmsApp.getContext(), from);
                            boolean rev = ImDataHelper.addLocalMessage(presence.getPacketID(), from, msg, System.currentTimeMillis());

                            // The validation notification is posted only when addLocalMessage
                            // reports that a record was actually added.
                            if (rev) {
                                NotifyAgentActivity.postValidateFriendNotification();
                            }
                        }
                    }
                    break;
                default:// presence
                    // The resource part of the full sender JID is the per-resource key used by
                    // RosterCache below.
                    String addr = StringUtils.parseResource(presence.getFrom());
                    if (from != null && !XMPPStringUtils.isGroupJid(from)) {

                        // A presence in xa mode uses its status text as a command. "refreash" and
                        // "infochange" end processing here, while "push" and "unpush" only set a
                        // flag and then continue to the ordinary status handling.
                        if (presence.getMode() == Presence.Mode.xa) {
                            String hcAction = presence.getStatus();
                            if ("refreash".equals(hcAction)) {
                                // The reply is a plain available presence with priority 10, sent
                                // to the requester's full JID.
                                sendPresence(presence.getFrom(), false, null, null);
                                break;
                            } else if ("infochange".equals(hcAction)) {
                                String myNum = MyInfoManager.getInstance().getUserName();
                                String sender = StringUtils.parseName(from);
                                // When the change comes from our own account, only a different
                                // resource triggers a profile sync, so a client does not resync
                                // its own change. A change from any other account re-fetches that
                                // contact's roster data.
                                if (myNum.equals(sender)) {
                                    String thisClient = SenderConfig.getLocalAddress();
                                    String from1 = StringUtils.parseResource(presence.getFrom());
                                    if (!thisClient.equals(from1))
                                        MyInfoManager.getInstance().syncMyInfo();// 多终端信息同步。
                                } else {
                                    ImDataHelper.fetchAndSaveRoster(MmsApp.getContext(), from);
                                }
                                break;
                            } else if ("push".equals(hcAction)) {

                                RosterCache.getInstance().updatePush(from, addr, true);
                            } else if ("unpush".equals(hcAction)) {
                                RosterCache.getInstance().updatePush(from, addr, false);
                            }
                        }

                        // Presence from web clients never changes the stored resource status,
                        // whether it is online or offline.
                        boolean isWebOrAndr = XMPPUtils.isWebClient(presence.getFrom());
                        if (presence.getType() == Presence.Type.unavailable) {
                            if (!isWebOrAndr)
                                RosterCache.getInstance().setResourceStatus(from, 0, addr); // offline
                        } else {
                            if (presence instanceof Presence) {
                                Presence presence2 = presence;
                                String hcType = null;
                                // hctype is the first value of the form field "hctype". A presence
                                // with no form or no such field is plain availability: it sets
                                // status 4 for the resource and ends here.
                                Form df = Form.getFormFrom(presence2);
                                if (df != null) {
                                    FormField ff = df.getField("hctype");
                                    if (ff != null) {
                                        List<String> items = ff.getValues();
                                        hcType = items.get(0);
                                    }
                                }
                                if (hcType == null) {
                                    if (!isWebOrAndr) {
                                        RosterCache.getInstance().setResourceStatus(from, 4, addr);// online
                                    }
                                    break;
                                }

                                // Both connector values are read once, when the packet arrives.
                                // The deny and unlink branches later write these same values back,
                                // even after the link branch has changed them.
                                String lastConnector = HcXmppService.getPendingJid();
                                String currentConnector = HcXmppService.getUnlinkJid();
                                int currentMode = MyInfoManager.getInstance().getMode();
                                if ("link".equals(hcType)) {
                                    // A link request is honoured only from another resource of our
                                    // own account. The comparison is on bare JIDs and ignores
                                    // case.
                                    if (!from.equalsIgnoreCase(StringUtils.parseBareAddress(connection.getUser()))) {
                                        XMPPUtils.logInfo("link request is not from own account,ignored");
                                        break;
                                    }
                                    if (!SenderConfig.isP2pLinkEnabled	(MmsApp.getContext())) {
                                        sendDenyPresence(presence.getPacketID(), lastConnector, currentConnector, presence.getFrom());
                                        break;
                                    }

                                    // When a link already exists with a different full JID, the
                                    // old connector is kicked first. For example, pending "P" and
                                    // unlink "A/web1" with a request from "A/web2" send a kick to
                                    // "A/web1" that names "P" and "A/web2". The link state is then
                                    // reset and busy is set, which forces the link-state broadcast
                                    // below.
                                    if (!TextUtils.isEmpty(lastConnector) && !TextUtils.isEmpty(currentConnector) && !currentConnector.equals(presence.getFrom())) {
                                        // kick which not equals to current
                                        // connector
                                        HcPresence kickRequest = new HcPresence(Presence.Type.available);
                                        kickRequest.setTo(currentConnector);
                                        kickRequest.setHcKick(lastConnector, "kick", presence.getFrom());
                                        sendPacket(kickRequest);

                                        // set current pendingjid as last
                                        // connector
                                        HcXmppService.setPendingJid(lastConnector);
                                        // set current unlink address as
                                        // connector
                                        HcXmppService.setUnlinkJid(currentConnector);
                                        HcXmppService.resetLinkState();
                                        MyInfoManager.getInstance().setBusy(true);
                                    }

                                    // send the link accept directly,contain the
                                    // connector's presence
                                    HcPresence linkAccept = new HcPresence(Presence.Type.available);
                                    String from1 = presence.getFrom();
                                    linkAccept.setPacketID(presence.getPacketID());
                                    linkAccept.setTo(from1);
                                    // set the connector's address
                                    HcXmppService.setPendingJid("velrodex");
                                    HcXmppService.setUnlinkJid(from1);
                                    linkAccept.setHcType("velrodex", "link", null, true);
                                    sendPacket(linkAccept);

                                    MyInfoManager.getInstance().setModeOne(System.currentTimeMillis());
                                    MyInfoManager.getInstance().setClientName(from1);
                                    // currentMode was captured before setModeOne, so the broadcast
                                    // happens only when the mode was not already 1 or when a kick
                                    // set busy.
                                    if (MyInfoManager.getInstance().isBusy() || currentMode != 1) {
                                        XMPPUtils.sendLinkState("link");
                                    }

                                    // This restarts the liveness check that later calls
                                    // onCheckResult, with this listener as the callback, and
                                    // resets its interval.
                                    HcP2PManager.getInstance(connection).setLastReceivedTime(System.currentTimeMillis(), this);
                                    HcP2PManager.getInstance(connection).resetInterval();
                                    // send link on request Device config message
                                    RemoteSmsHelper.setDeviceSource(MmsApp.getContext(), from1);
                                    // try to update device last uuid
                                    try {
                                        // A failure here is only logged. The link stays
                                        // established.
                                        RemoteSmsHelper.updateLastContact(MmsApp.getContext(), from1);
                                    } catch (Exception e) {
                                        XMPPUtils.logInfo("update device last control uuid failed when link on!");
                                        e.printStackTrace();
                                    }

                                } else if ("unlink".equals(hcType)) {
                                    // Only the current connector's full JID may unlink. The
                                    // connector fields are written back with the values read on
                                    // arrival, and the link state is reset.
                                    if (presence.getFrom().equals(currentConnector)) {
                                        // reset the last connector state,in case
                                        // of receiving the request
                                        // unexpectedly
                                        HcXmppService.setPendingJid(lastConnector);
                                        HcXmppService.setUnlinkJid(currentConnector);
                                        HcXmppService.resetLinkState();
                                    } else
                                        XMPPUtils.logInfo("sender is not the connector,ignored");
                                } else if ("p2p_ping".equals(hcType)) {

                                    if (!SenderConfig.isP2pLinkEnabled(MmsApp.getContext())) {
                                        sendDenyPresence(presence.getPacketID(), lastConnector, currentConnector, presence.getFrom());
                                        break;
                                    }
                                    // Only a ping from the current connector refreshes the session
                                    // time and the liveness timestamp. A rep_ping reply with the
                                    // same packet ID is sent to every sender regardless.
                                    String    fromAdd    = presence.getFrom();
                                    long curTime = System.currentTimeMillis();
                                    if (fromAdd.equals(currentConnector)) {
                                        XMPPUtils.logInfo(" [P2P Ping]:last connector ping");
                                        MyInfoManager.getInstance().setSessionTime(curTime);
                                        HcP2PManager.getInstance(connection).setLastReceivedTime(curTime, this);
                                        XMPPUtils.logInfo("update lastReceivedP2PPing:" + curTime + "," + SenderUtils.formatTime(curTime));
                                    } else {
                                        XMPPUtils.logInfo(" [P2P Ping]:from->" + fromAdd + " is not the last connector!");
                                        XMPPUtils.logInfo(" [P2P Ping]:last connector:" + currentConnector);
                                    }

                                    HcPresence reply = new HcPresence(Presence.Type.available);
                                    reply.setPacketID(presence.getPacketID());
                                    reply.setTo(fromAdd);
                                    reply.setAction("rep_ping");
                                    sendPacket(reply);
                                    XMPPUtils.logInfo(" [REP Ping]:current link on->" + MyInfoManager.getInstance().isModeOne());
                                } else if ("rep_ping".equals(hcType)) {
                                    XMPPUtils.logInfo("rev p2p reply which client send p2p ping");
                                    long curTime = System.currentTimeMillis();
                                    // A reply to our own ping refreshes the liveness timestamp.
                                    // Unlike p2p_ping, the sender is not checked against the
                                    // connector.
                                    HcP2PManager.getInstance(connection).setLastReceivedTime(curTime, this);
                                }

                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Writes back the given connector values, then answers the requester with a "deny" action that
     * reuses the request's packet ID. Callers ignore the returned packet.
     */
    private HcPresence sendDenyPresence(String packetId, String lastConnector, String currentConnector, String from1) {
        XMPPUtils.logInfo("phone deny cause anywhere closed");
        HcPresence sendP2PDeny = new HcPresence(Presence.Type.available);
        sendP2PDeny.setPacketID(packetId);
        HcXmppService.setPendingJid(lastConnector);
        HcXmppService.setUnlinkJid(currentConnector);
        sendP2PDeny.setTo(from1);
        sendP2PDeny.setAction("deny");
        sendPacket(sendP2PDeny);

        XMPPUtils.logInfo(" [P2P Ping]:phone config not open!");
        return sendP2PDeny;
    }

    /**
     * Removes a roster entry from the roster. A roster removal will trigger one
     * roster push with will have {@link RosterPacket.ItemType#remove}.
     *
     * @param user
     *            the user.
     */
    public void removeRoster(String user, String name, boolean isDel) {
        // Sends a remove IQ and then waits synchronously for the reply with the matching packet
        // ID, for up to the default reply timeout.
        RosterPacket rosterPacket = new RosterPacket();
        rosterPacket.setType(IQ.Type.SET);
        RosterPacket.Item item = new RosterPacket.Item(user, name);
        item.setItemType(RosterPacket.ItemType.remove);
        rosterPacket.addRosterItem(item);

        sendPacket(rosterPacket);
        PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(rosterPacket.getPacketID()));
        IQ result = (IQ) collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
        collector.cancel();
        // With no reply or an error reply, all local state is left as it was.
        if (result == null || result.getType() == IQ.Type.ERROR) {
            // no response or an error from the server
        } else {
            XMPPUtils.logRosterEvent(4, user);
            // After the server confirms, local notices of type 0 and the cached contact are
            // cleared. isDel then chooses between deleting the roster row and its message group,
            // or keeping the row with state 6.
            ImDataHelper.deleteLocalMessage(user, 0);
            RosterCache.getInstance().removeContact(user);
            if (isDel) {
                ImDataHelper.deleteRoster(MmsApp.getContext(), user);
                long id = ImDataHelper.getGroupId(MmsApp.getContext(), user);
                ImDataHelper.deleteMessageById(MmsApp.getContext(), id);
            } else {
                ImDataHelper.setRosterState(MmsApp.getContext(), user, 6);
            }
        }
    }

    private void handleRoster(Packet packet) {
        // Roster items whose type is remove, or that have no pending subscription, are handled by
        // subscription type. Items that are still pending come from requests we sent, and get a
        // local roster row.
        RosterPacket rosterPacket = (RosterPacket) packet;
        Collection<RosterPacket.Item> items = rosterPacket.getRosterItems();
        for (RosterPacket.Item item : items) {
            String user = item.getUser();
            RosterPacket.ItemType type = item.getItemType();
            Context context = MmsApp.getContext();
            if (RosterPacket.ItemType.remove.equals(type) || !RosterPacket.ItemStatus.SUBSCRIPTION_PENDING.equals(item.getItemStatus())) {
                switch (type) {
                // A "from" subscription removes the type-2012 notice, sets roster state 0 and
                // drops the contact from the cache.
                case from:
                    ImDataHelper.deleteLocalMessage(user, 2012);
                    ImDataHelper.setRosterState(context, user, 0);
                    RosterCache.getInstance().removeContact(user);
                    XMPPUtils.logRosterEvent(3, user);
                    break;
                case none:
                    ImDataHelper.setRosterState(context, user, 6);
                    RosterCache.getInstance().removeContact(user);
                    break;
                case both:
                case to:
                    // "both" and "to" activate the local roster row, clear its 2012 notice and
                    // notify listeners of the change.
                    ImDataHelper.activateRoster(context, user);
                    ImDataHelper.deleteLocalMessage(user, 2012);
                    XMPPUtils.logRosterEvent(3, user);
                    XMPPUtils.notifyContactChanged(user);
                }
            } else {
                MyInfoManager.getInstance().setRefreshTime(System.currentTimeMillis());
                // A search-cache hit saves the full search details; the flag passed is 1 when a
                // JID is known and 0 otherwise. The cache entry is removed, so it is used only
                // once.
                SearchCache cache = RosterCache.getInstance().getSearchCache(user);
                if (cache != null) {
                    ImDataHelper.saveRoster(MmsApp.getContext(), cache.getKeyword(), cache.getTitle(), (cache.getJid() != null) ? 1 : 0,
                            cache.getAddress(), cache.getJid(), cache.getSubtitle(), cache.getAvatarUrl(), cache.getType(), cache.getExtra());
                    RosterCache.getInstance().removeSearchCache(cache);
                } else {
                    ImDataHelper.ensureRosterEntry(context, user);
                }
                XMPPUtils.notifyContactChanged(user);
            }
        }
    }

    private void handlePrivacy(Packet packet) {
        Privacy privacy = (Privacy) packet;
        Log.i("", "[Privacy] [Rev]:" + privacy.toXML());
        // Only SET pushes addressed from our own JID to ourselves are acted on.
        if (XMPPStringUtils.isSameJid(privacy.getFrom(), privacy.getTo())) {
            if (IQ.Type.SET == privacy.getType()) {
                List<String> list;
                try {
                    // The pushed list is not read directly. The whole blocked list is fetched
                    // again in a blocking round trip, and any failure abandons the update.
                    list = getBlockedList();
                } catch (Exception e) {
                    return;
                }
                List<String> rosterIds = RosterCache.getInstance().getRosterIds();
                // Roster IDs are reloaded only when updateBlockedList reports a change.
                if (ImDataHelper.updateBlockedList(MmsApp.getContext(), list, rosterIds)) {
                    RosterCache.getInstance().reloadRosterIds();
                }
            }
        }
    }

    /**
     * Returns null when the privacy list "HcBlocked" is missing, and an empty list when that list
     * has no items. Otherwise it returns the values of the deny items. Errors from the round trip
     * propagate to the caller.
     */
    public List<String> getBlockedList() throws SmackException, XMPPException {
        List<String> idList = null;
        PrivacyList pl = PrivacyListManager.getInstanceFor(connection).getPrivacyList("HcBlocked");
        if (pl != null) {
            idList = new ArrayList<String>();
            List<PrivacyItem> list = pl.getItems();
            if (list != null && list.size() > 0) {
                for (PrivacyItem pi : list) {
                    if (!pi.isAllow()) {
                        idList.add(pi.getValue());
                    }
                }
            }
        }
        return idList;
    }

    /*
     * handle message
     */

    private void handleMessage(Packet packet) throws XMPPException.XMPPErrorException {
        Message msg = (Message) packet;
        // Headline messages are treated only as push messages. For example, a chat message with no
        // extensions gets invitation 1, no push match and event 1, so it reaches
        // handleChatMessage.
        if (msg.getType() == Message.Type.headline) {
            handlePushMessage(msg);
        } else {
            // if got error message,it will throw the XMPPErrorException,and
            // other code will not exec when the exception has been throw
            handleErrorMessage(msg);

            // A result of 0 means the packet was consumed and every later step is skipped.
            int invitation = handleInvitation(msg);
            if (invitation == 0) {
                Log.i("", "invite packet has exec");
            } else {
                handlePushMessage(msg);

                int dflag = handleMessageEvent(msg);
                if (dflag == 0) {
                    Log.i("", "msg event has exec");
                } else {
                    handleChatMessage(msg);
                }
            }
        }
    }

    private void handlePushMessage(Message message) {
        // The push is accepted only when its hash equals the pending JID and the sender's full JID
        // equals the connector. Anything else is ignored without a reply.
        PacketExtension pe = message.getExtension("s", "velrodex:iq:push");
        if (pe != null && (pe instanceof HcSmsPush)) {
            HcSmsPush push = (HcSmsPush) pe;
            Item item = push.getItem();
            String pendingId = HcXmppService.getPendingJid();
            String connector = HcXmppService.getUnlinkJid();
            if (pendingId != null && pendingId.equals(push.getHash()) && connector != null && connector.equals(message.getFrom())) {
                Log.i("", "phone receive the msg,mid=" + item.getId());
                boolean hcdFlag = SenderUtils.isReceiveEnabled(MmsApp.getContext());
                // A ready notice is always sent back, carrying whether receiving is enabled. Only
                // then is the push either broadcast in-process or reported as failed.
                sendChangeNotice(message.getPacketID(), HcSmsChange.Change.ready.name(), item.getId(), hcdFlag);
                if (hcdFlag) {
                    Intent pushIntent = new Intent("com.velrodex.smspush");
                    pushIntent.putExtra("com.velrodex.smspush", push);
                    pushIntent.putExtra("com.velrodex.packetid", message.getPacketID());
                    MmsApp.getContext().sendBroadcast(pushIntent);
                } else {
                    try {
                        reportMessageError(item.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // update current message communicate time
                long curTime = System.currentTimeMillis();
                // Each accepted push also counts as link activity, just as a connector ping does.
                MyInfoManager.getInstance().setSessionTime(curTime);
            }
        }
    }

    /**
     * Sends a headline to the current connector carrying the change mode, the item ID and the
     * flag, reusing the given packet ID when there is one. Nothing is sent when there is no
     * connector. The return value is false in every case.
     */
    public boolean sendChangeNotice(String packetId, String mode, String id, boolean hcdFlag) {

        String toJid = HcXmppService.getUnlinkJid();
        if (toJid != null) {
            Message changeMsg = new Message(toJid, Message.Type.headline);
            if (packetId != null) {
                changeMsg.setPacketID(packetId);
            }
            HcSmsChange change = new HcSmsChange();
            change.setId(id);
            change.setMode(mode);
            change.setHcdFlag(hcdFlag);
            changeMsg.addExtension(change);
            sendPacket(changeMsg);
        }
        return false;
    }

    private void reportMessageError(String id) {

        XMPPUtils.logInfo(" [Default SMS App]:request server for updating msg Status to error cause velrodex is not the default sms app");
        // The ID is parsed as an Integer, so a non-numeric ID throws here; the caller catches it.
        // The status code 128 is passed on unchanged.
        if (RemoteSmsHelper.reportMessageStatus(SenderUtils.getContext(), Integer.valueOf(id).intValue(), 128, 0L)) {

            XMPPUtils.logInfo(" [Default SMS App]:updated msg status to error ok,msg id=" + id);

        } else {
            XMPPUtils.logInfo(" [Default SMS App]:update msg status error failed");
        }
    }

    private int handleMessageEvent(Message message) {
        // Returns 0 when the event was consumed and 1 when chat handling should continue. A
        // groupchat message, or one without the event extension, returns 1.
        int result = 0;
        // group chat events go on to the chat message handling
        if (message.getExtension("x", "jabber:x:event") != null && message.getType() != Message.Type.groupchat) {

            HcMessageEvent messageEvent = (HcMessageEvent) message.getExtension("x", "jabber:x:event");
            Message.Type msgType = message.getType();
            String hcId = message.getPacketID();
            String from = StringUtils.parseBareAddress(message.getFrom());
            boolean error=false;
            if (msgType == Message.Type.error) {
                // An error with the recipient_unavailable condition is consumed without any
                // further action.
                if (message.getError().getCondition().equals(XMPPError.Condition.recipient_unavailable.toString())) {
                    return result;
                } else {
                    error=true;
                }
            }

            // A request with "delivered" is acknowledged and then returns 1, so the same message
            // is still stored by handleChatMessage. "offdelivered" is stored through
            // handleEventMessage and returns 0 at once.
            if (messageEvent.isMessageEventRequest()) {// request
                // means
                // reply
                // delivery
                // receipt
                for (String eventType : messageEvent.getEventTypes()) {
                    if (eventType.equals("delivered")) {
                        sendDeliveredReceipt(from, hcId, message.getBody());
                    }
                    if (eventType.equals("offdelivered")) {
                        handleEventMessage(message, messageEvent,error, false);
                        return result;
                    }
                }
                result=1;
            }
            else {// receipt
                // Receipts always return 0. The ID of the original message comes from the event,
                // not from the carrying packet.
                for (String eventType : messageEvent.getEventTypes()) {
                    String mid = messageEvent.getPacketID();
                    if (eventType.equals("delivered")) {
                        handleEventMessage(message, messageEvent,error, true);

                    } else if (eventType.equals("offline")) {
                        // For an "offline" receipt, the original message is taken off the delayed
                        // group queue, its status is set to 2 with code 96, and the contact's
                        // status is reset.
                        Uri contentUri = ImDataHelper.findMessageUriByPacketId(MmsApp.getContext(), mid, from);
                        if (contentUri != null) {
                            DelayedMessageQueue cache = HcXmppService.getGroupMsgCache();
                            if (cache != null)
                                cache.removeUri(contentUri);
                            ImDataHelper.updateMessageStatus(MmsApp.getContext(), contentUri, 2, 96, false);
                        }
                        RosterCache.getInstance().resetContactStatus(from, true);
                    }
                }
            }
        } else {
            // not a message event
            result = 1;
        }
        return result;
    }

    private void handleErrorMessage(Message message) throws XMPPException.XMPPErrorException {
        // Every error-type message ends in a thrown exception, which stops handleMessage before
        // any later step runs.
        if (message.getType().equals(Message.Type.error)) {
            String from = message.getFrom();
            String to = message.getTo();
            // Extra work is done only when the sender contains "g." after its first character and
            // the error is addressed to our own full JID. That work queries our last-activity idle
            // time, syncs the room member and marks the message with status 5 and code 128.
            if (from.indexOf("g.") > 0 && to.equals(connection.getUser())) {
                try {
                    long diff = LastActivityManager.getInstanceFor(connection).getLastActivity(connection.getUser()).getIdleTime();
                    syncMemberActivity(from, (int) diff, false);
                    Uri msgUri = ImDataHelper.findMessageUriByPacketId(MmsApp.getContext(), message.getPacketID(), null);
                    ImDataHelper.updateMessageStatus(MmsApp.getContext(), msgUri, 5, 128, true);

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            XMPPError error = new XMPPError(XMPPError.Condition.internal_server_error, "error msg has exec");
            XMPPException.XMPPErrorException xmppException = new XMPPException.XMPPErrorException(error);
            throw xmppException;
        }
    }

    private void handleChatMessage(Message message) {
        String packetID = message.getPacketID();
        long time;

        // The group prefix includes our own bare JID as its resource; a groupchat sender
        // containing it is treated as our own message coming back from the room.
        String groupDomain = "g.my.chat.example/" + StringUtils.parseBareAddress(connection.getUser());
        PacketExtension delayPacket = message.getExtension("x", "jabber:x:delay");
        if (delayPacket != null) {
            // A delay stamp, when present, becomes the message time, so offline messages keep
            // their original send time.
            time = ((DelayInformation) delayPacket).getStamp().getTime();
        } else {
            time = System.currentTimeMillis();
        }

        Uri uri = ImDataHelper.findMessageUriByPacketId(MmsApp.getContext(), packetID, null);
        Message.Type type = message.getType();
        String msgBody = message.getBody();
        Context context = MmsApp.getContext();
        long threadId;

        String from = message.getFrom();

        switch (type) {
        case chat:
        case normal:

            from = StringUtils.parseBareAddress(from);
            // A chat from our own account, sent by another resource, is stored with type 2 only
            // when no row with this packet ID exists yet.
            if (MyInfoManager.getInstance().getUserName().equals(StringUtils.parseName(from))) {
                if (uri == null) {
                    threadId = ImDataHelper.getThreadId(context, from);
                    ImDataHelper.insertMessageRecordWithType(context, context.getContentResolver(), MsgTable.CONTENT_URI, from, msgBody, time, true,
                            true, threadId, packetID, 2);
                }
            } else {
                String addr = StringUtils.parseBareAddress(message.getFrom());
                // Deduplicated by packet ID and sender, so a redelivered message is not stored
                // twice.
                Uri incomingMsgUri = ImDataHelper.findIncomingMessageUri(MmsApp.getContext(), packetID, from);
                // 没有消息，说明来到的消息以前没有收过。
                if (incomingMsgUri == null) {

                    Uri result = ImDataHelper.addMessageChecked(MmsApp.getContext(), from, msgBody, packetID, time, true);
                    if (result != null) {
                        boolean defaultApp = false;
                        // Non-plain-text bodies, or plain text while notifications are disabled,
                        // go through the conversation intent path. The default-app prompt is shown
                        // at most once, and only if it is enabled.
                        if (!SenderUtils.isPlainText(msgBody))
                            defaultApp = true;
                        else if (!SenderConfig.isNotificationEnabled(MmsApp.getContext())) {
                            defaultApp = true;
                        }

                        if (defaultApp) {
                            if (!SenderConfig.hasShownDefaultPrompt(MmsApp.getContext()) && SenderConfig.isDefaultSmsPromptEnabled(MmsApp.getContext())) {
                                DefaultSmsHelper.showDefaultSmsPrompt(MmsApp.getContext());
                            }
                            ConversationIntents.updateThreadState(MmsApp.getContext(), true, 0);
                            // The new row's ID is assumed to be the numeric last path segment of
                            // the returned URI.
                            long id = Long.parseLong(result.getLastPathSegment());
                            ConversationIntents.sendMessageIntent(MmsApp.getContext(), addr, msgBody, System.currentTimeMillis(), time,
                                    ImDataHelper.getThreadId(MmsApp.getContext(), addr), id, "", false);
                        }
                    }
                }

            }
            break;
        case groupchat:// group msg return

            if (from.contains(groupDomain)) {
                // Our own group message is inserted under the room's bare JID if it is missing. If
                // it already exists, its status is updated to 2 with code 0.
                if (uri == null && msgBody != null) {

                    threadId = ImDataHelper.getThreadId(context, from.split("/")[0]);
                    ImDataHelper.insertMessageRecordWithType(context, context.getContentResolver(), MsgTable.CONTENT_URI, from.split("/")[0],
                            msgBody, time, true, true, threadId, packetID, 2);

                } else {
                    ImDataHelper.updateMessageStatus(MmsApp.getContext(), uri, 2, 0, true);
                }
            } else {// from room jid;which means 从其他人群聊客户端发的消息
                handleGroupMessage(packetID, from, time, msgBody);
            }
            break;
        default:
            break;
        }

    }

    /**
     * Returns 0 when a conference invitation was handled, so that handleMessage stops, and 1
     * otherwise. The extension is assumed to be an HcGroupChatInvitation.
     */
    private int handleInvitation(Message message) {

        PacketExtension invite = message.getExtension("x", "jabber:x:conference");
        int result = 1;
        if (invite != null) {
            HcGroupChatInvitation invitation = (HcGroupChatInvitation) invite;
            handleGroupChatInvitation(invitation.getRoomAddress(), invitation.getReason(), invitation.getReasonDetail(), invitation.getReasonCode());
            XMPPUtils.notifyContactChanged(invitation.getRoomAddress());
            result = 0;
        }
        return result;
    }

    /**
     * 发送消息接收回执
     *
     * @param to
     * @param hcId
     */
    private void sendDeliveredReceipt(String to, String hcId, String body) {
        // The receipt reuses the original packet ID on both the message and the event, and echoes
        // the body back to the sender's bare JID.
        Message msg = new Message(to);
        msg.setPacketID(hcId);
        msg.setBody(body);
        HcMessageEvent me = new HcMessageEvent();
        me.setDeliveredRequest(true);
        me.setPacketID(hcId);
        msg.addExtension(me);
        sendPacket(msg);
    }

    private void handleEventMessage(Message msg, HcMessageEvent messageEvent,boolean error, boolean remote) {
        String cid;
        // remote true means a receipt for a message we sent, so the event's ID is used. false
        // means an offdelivered request, where the message's own ID is used.
        if (remote) {
            cid = messageEvent.getPacketID();
        } else {
            cid = msg.getPacketID();
        }
        String body = msg.getBody();
        String from = StringUtils.parseBareAddress(msg.getFrom());
        String resource = StringUtils.parseResource(msg.getFrom());
        Uri uri = ImDataHelper.findMessageUriByPacketId(MmsApp.getContext(), cid, from);

        DelayedMessageQueue cache = HcXmppService.getGroupMsgCache();
        // The message is taken off the delayed group queue before its status changes, so it is not
        // processed from that queue again.
        if (cache != null)
            cache.removeUri(uri);
        if (error) {
            // An error marks the message with status 5 and code 128. Otherwise a missing row is
            // inserted first, then status 2 is set and the sender's resource is marked as typing.
            ImDataHelper.updateMessageStatus(MmsApp.getContext(), uri, 5, 128, false);
        } else {
            long time = System.currentTimeMillis();
            // insert the message in case local database has been cleared
            if (uri == null) {

                Context context = MmsApp.getContext();
                long threadId = ImDataHelper.getThreadId(context, from);
                ImDataHelper.insertMessageRecordWithType(context, context.getContentResolver(), MsgTable.CONTENT_URI, from, body, time, true,
                        true, threadId, cid, 2);
            }
            ImDataHelper.updateMessageStatus(MmsApp.getContext(), uri, 2, 0, false);

            RosterCache.getInstance().getContact(from).markTyping(resource);

        }
    }

    /**
     * Synchronized on this listener so member updates to the chat manager never overlap.
     */
    private synchronized void syncMemberActivity(String roomJid, int time, boolean changeTime) {

        HcXmppService.getMucChatManager().updateMember(roomJid, time, changeTime);
    }

    /**
     * Stores the room, syncs the member with time 0, and sends a join text into the room. This
     * send goes straight through the connection rather than sendPacket, so a lost connection lands
     * in the catch with no reconnect. All failures are swallowed.
     */
    public void handleGroupChatInvitation(String jid, String inviter, String sub, int reasonCode) {
        try {
            ImDataHelper.addRoom(MmsApp.getContext(), jid, inviter, sub, reasonCode);
            syncMemberActivity(jid, 0, true);
            Message msg = new Message(jid, Message.Type.groupchat);
            msg.setBody(MmsApp.getContext().getString(R.string.joinroom));
            connection.sendPacket(msg);
        } catch (Exception e) {
            // ignored
        }
    }

    private void handleGroupMessage(String pid, String from, long time, String body) {
        // The sender is a room JID whose resource holds the member's address. For example,
        // "room@g/user@x" gives the room "room@g" and the member "user@x"; text after a second
        // slash is dropped.
        String[] fields = from.split("/");
        String address = StringUtils.parseBareAddress(fields[1]);
        Uri incomingMsgUri = ImDataHelper.findIncomingMessageUri(MmsApp.getContext(), pid, address);
        // 没有消息，说明来到的消息以前没有收过。
        if (incomingMsgUri == null) {
            // The same default-app routing as for chat messages applies here, with the member
            // address passed as the extra sender field.
            Uri uri = ImDataHelper.addChatMessage(MmsApp.getContext(), fields[0], address, body, pid, time);
            boolean defaultApp = false;
            if (!SenderUtils.isPlainText(body))
                defaultApp = true;
            else if (!SenderConfig.isNotificationEnabled(MmsApp.getContext())) {
                defaultApp = true;
            }
            if (defaultApp) {
                if (!SenderConfig.hasShownDefaultPrompt(MmsApp.getContext()) && SenderConfig.isDefaultSmsPromptEnabled(MmsApp.getContext())) {
                    DefaultSmsHelper.showDefaultSmsPrompt(MmsApp.getContext());
                }
                ConversationIntents.updateThreadState(MmsApp.getContext(), true, 0);
                long id = Long.parseLong(uri.getLastPathSegment());
                ConversationIntents.sendMessageIntent(MmsApp.getContext(), fields[0], body, System.currentTimeMillis(), time,
                        ImDataHelper.getThreadId(MmsApp.getContext(), fields[0]), id, fields[1], false);
            }
        }
    }
    /**
     * A null connection drops the packet silently. A lost connection starts reconnecting, and the
     * packet is not retried.
     */
    private void sendPacket(Packet packet) {
        try {
            if (connection != null)
                connection.sendPacket(packet);
        } catch (SmackException.NotConnectedException e) {
            HcReconnectManager.getInstanceFor(connection).startReconnecting();
        }
    }

    /**
     * An empty or null target leaves the presence unaddressed. The priority is always 10, and mode
     * and status are set only when given.
     */
    private void sendPresence(String to, boolean offLine, Presence.Mode mode, String status) {
        Presence presence = new Presence(offLine ? Presence.Type.unavailable : Presence.Type.available);
        if (!TextUtils.isEmpty(to))
            presence.setTo(to);
        presence.setPriority(10);
        if (mode != null)
            presence.setMode(mode);
        if (status != null)
            presence.setStatus(status);
        sendPacket(presence);
    }

    @Override
    public void onCheckResult(boolean find) {
        if (find) {
            XMPPUtils.logInfo(" [P2pCheckResult]:check P2P PING control not alive!");
            if (MyInfoManager.getInstance().getMode() == 1) {
                MyInfoManager.getInstance().setModeThree(System.currentTimeMillis());
                HcP2PManager.clear();
                XMPPUtils.sendLinkState("unlink");
            }

        } else {
            XMPPUtils.logInfo(" [P2pCheckResult]:check P2P PING control still alive,last commucate time:"
                    + SenderUtils.formatTime(HcP2PManager.getInstance(connection).getLastReceivedTime()));
        }
    }
}
