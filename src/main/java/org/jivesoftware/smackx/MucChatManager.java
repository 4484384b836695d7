/*
 * Drives group-chat room membership over one XMPP connection and records it per room. Joining
 * sends an available presence to room/nickname with a MUC extension, waits for the room's presence
 * reply and stores true or false in joinedRooms. Leaving posts a groupchat leave message, sends
 * unavailable presence, notifies ImFilter and drops the entry. ensureJoined reads that map to skip
 * rejoining; otherwise it sizes the history request from the user's idle time. Checked exceptions
 * from join and leave escape unchecked through sneakyThrow.
 */
package org.jivesoftware.smackx;

import com.velrodex.im.filter.ImFilter;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.iqlast.LastActivityManager;
import org.jivesoftware.smackx.muc.packet.MUCInitialPresence;

public class MucChatManager
{
  private XMPPConnection connection;
  /**
   * Maps a room address to a Boolean: true after a successful join, false after a timeout or error
   * reply. No entry means never joined or already left. Raw types, so values are cast on read.
   */
  private Map joinedRooms = new HashMap();
  
  public MucChatManager(XMPPConnection ctx)
  {
    this.connection = ctx;
  }
  
  public Map getJoinedRooms()
  {
    return this.joinedRooms;
  }
  
  public void setJoinedRooms(Map joinedRooms)
  {
    this.joinedRooms = joinedRooms;
  }
  
  /**
   * Joins with the connection's full user as nickname and asks for history covering the last
   * offset seconds. A negative offset sets no limit, so buildHistory returns null and no history
   * is requested. Success returns true; failures are thrown, never returned as false.
   */
  public boolean joinRoom(String room, int offset, boolean sendMessage)
  {
    try
    {
      DiscussionHistory history = new DiscussionHistory();
      history.setSeconds(offset);
      sendJoinPresence(room, connection.getUser(), null, history, SmackConfiguration.getDefaultPacketReplyTimeout(), sendMessage);
      return true;
    }
    catch (Throwable throwable)
    {
      throw sneakyThrow(throwable);
    }
  }
  
  /**
   * Same as joinRoom; membership is updated by sending the join presence again.
   */
  public boolean updateMember(String room, int offset, boolean sendMessage)
  {
    return joinRoom(room, offset, sendMessage);
  }
  
  private void joinWithNickname(String room, String nickname)
    throws InterruptedException, XMPPException, SmackException
  {
    sendJoinPresence(room, nickname, null, null, SmackConfiguration.getDefaultPacketReplyTimeout());
  }
  
  private void joinWithPassword(String room, String nickname, String password)
    throws InterruptedException, XMPPException, SmackException
  {
    sendJoinPresence(room, nickname, password, null, SmackConfiguration.getDefaultPacketReplyTimeout());
  }
  
  /**
   * This shorter form never posts the join message.
   */
  private synchronized void sendJoinPresence(String room, String nickname, String password, DiscussionHistory history, long timeout)
    throws InterruptedException, XMPPException, SmackException
  {
    sendJoinPresence(room, nickname, password, history, timeout, false);
  }
  
  /**
   * Synchronized on the manager, so concurrent joins run one after another, and each one waits out
   * its own reply timeout.
   */
  private synchronized void sendJoinPresence(String room, String nickname, String password, DiscussionHistory history, long timeout, boolean sendMessage)
    throws InterruptedException, XMPPException, SmackException
  {
    if ((nickname == null) || (nickname.equals(""))) {
      throw new IllegalArgumentException("Nickname must not be null or blank.");
    }
    Presence joinPresence = new Presence(Presence.Type.available);
    // Occupant address room/nickname; the reply filter below matches this same address.
    joinPresence.setTo(room + "/" + nickname);
    MUCInitialPresence mucInitialPresence = new MUCInitialPresence();
    if (password != null) {
      mucInitialPresence.setPassword(password);
    }
    if (history != null) {
      mucInitialPresence.setHistory(history.buildHistory());
    }
    joinPresence.addExtension(mucInitialPresence);
    PacketFilter responseFilter = new AndFilter(FromMatchesFilter.create(room + "/" + nickname), new PacketTypeFilter(Presence.class));
    PacketCollector response = null;
    Presence presence;
    try {
      // The collector exists before the send so a fast reply can't be missed. It is cancelled in
      // finally so it never outlives the call, even if sendPacket throws.
      response = this.connection.createPacketCollector(responseFilter);
      this.connection.sendPacket(joinPresence);
      presence = (Presence)response.nextResult(timeout);
    } finally {
      if (response != null) {
        response.cancel();
      }
    }
    // null means no matching presence arrived within the timeout.
    if (presence == null)
    {
      markLeft(room);
      throw new SmackException.NoResponseException();
    }
    if (presence.getError() != null)
    {
      // For service_unavailable, only the part of room before any slash goes to handleRoomError;
      // for example conf@host/x passes conf@host.
      if (XMPPError.Condition.service_unavailable.toString().equals(presence.getError().getCondition()))
      {
        String[] roomArray = room.split("/");
        ImFilter.handleRoomError(MmsApp.getContext(), roomArray[0]);
      }
      markLeft(room);
      throw new XMPPException.XMPPErrorException(presence.getError());
    }
    // The join message is posted only after markJoined, so a failed join never sends it.
    markJoined(room);
    if (sendMessage) {
      sendJoinMessage(room);
    }
  }
  
  /**
   * Ignores a null room, and the null map that finalize leaves behind.
   */
  private synchronized void markJoined(String room)
  {
    if ((room == null) || (this.joinedRooms == null)) {
      return;
    }
    this.joinedRooms.put(room, Boolean.valueOf(true));
  }
  
  private synchronized void markLeft(String room)
  {
    if ((room == null) || (this.joinedRooms == null)) {
      return;
    }
    this.joinedRooms.put(room, Boolean.valueOf(false));
  }
  
  /**
   * Returns true at once when the map marks the room joined. Otherwise it rejoins with history
   * sized to the user's idle time. A null room returns false without any network traffic.
   */
  public boolean ensureJoined(String room)
    throws SmackException.NoResponseException, SmackException.NotConnectedException
  {
    boolean result = false;
    if (room != null) {
      if ((this.joinedRooms.get(room) != null) && (((Boolean)this.joinedRooms.get(room)).booleanValue()))
      {
        result = true;
      }
      else
      {
        int s = 0;
        try
        {
          // Queries the connection's own full JID. The long idle time is cast to int. On an
          // XMPPException s stays 0, so history covers 0 seconds.
          s = (int)LastActivityManager.getInstanceFor(this.connection).getLastActivity(this.connection.getUser()).getIdleTime();
        }
        catch (XMPPException e)
        {
          e.printStackTrace();
        }
        result = joinRoom(room, s, false);
      }
    }
    return result;
  }
  
  private void sendLeaveMessage(String room)
    throws InterruptedException, SmackException.NotConnectedException
  {
    // Addressed to the bare room rather than an occupant, so the room broadcasts it.
    Message msg = new Message(room, Message.Type.groupchat);
    msg.setBody(MmsApp.getContext().getString(R.string.leaveroom));
    // Matches any packet with this message's ID, so either the room's echo or an error bounce; a
    // timeout gives null, which is ignored.
    PacketFilter responseFilter = new PacketIDFilter(msg.getPacketID());
    PacketCollector response = this.connection.createPacketCollector(responseFilter);
    this.connection.sendPacket(msg);
    msg = (Message)response.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
    response.cancel();
    if ((msg != null) && (msg.getType() == Message.Type.error))
    {
      String error = msg.getError().getCondition();
      // not_acceptable passes the room part before any slash to handleRoomError; leaveRoom still
      // goes on to send the unavailable presence.
      if (XMPPError.Condition.not_acceptable.toString().equals(error))
      {
        String[] roomArray = room.split("/");
        ImFilter.handleRoomError(MmsApp.getContext(), roomArray[0]);
      }
    }
  }
  
  private void sendJoinMessage(String room)
    throws SmackException.NotConnectedException
  {
    Message msg = new Message(room, Message.Type.groupchat);
    msg.setBody(MmsApp.getContext().getString(R.string.joinroom));
    this.connection.sendPacket(msg);
  }
  
  /**
   * Order matters: the leave message goes out while still an occupant, then the unavailable
   * presence exits the room, then ImFilter is told. The map entry is removed only when
   * notifyLeaveRoom returns true. Otherwise the thrown Exception escapes unchecked and the entry
   * keeps its last value.
   */
  public void leaveRoom(String room)
  {
    try
    {
      sendLeaveMessage(room);
      Presence leavePresence = new Presence(Presence.Type.unavailable);
      leavePresence.setTo(room);
      this.connection.sendPacket(leavePresence);
      if (!ImFilter.notifyLeaveRoom(MmsApp.getContext(), room)) {
        throw new Exception("http service response error");
      }
      this.joinedRooms.remove(room);
    }
    catch (Throwable throwable)
    {
      throw sneakyThrow(throwable);
    }
  }
  
  /**
   * Clears and nulls the map when collected; markJoined and markLeft check for that null.
   */
  protected void finalize()
    throws Throwable
  {
    super.finalize();
    if (this.joinedRooms != null)
    {
      this.joinedRooms.clear();
      this.joinedRooms = null;
    }
  }
  
  // Rethrows any throwable, checked ones included, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
    throws T
  {
    // T is erased, so no cast runs and the original throwable propagates unchanged. The
    // RuntimeException return type only lets callers write throw sneakyThrow(...).
    throw (T)thrown;
  }
}
