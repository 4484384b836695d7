/*
 * Accepts only Message packets that carry a jabber:x:event extension whose packet ID equals the ID
 * given at construction, so a collector can pick out event notifications about one sent message.
 */
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.xevent.packet.MessageEvent;

public class MessageIDFilter
  implements PacketFilter
{
  private final String messageId;
  
  public MessageIDFilter(String messageId)
  {
    this.messageId = messageId;
  }
  
  @Override
  public boolean accept(Packet packet)
  {
    if (!(packet instanceof Message)) {
      return false;
    }
    PacketExtension extension = packet.getExtension("x", "jabber:x:event");
    if (extension == null) {
      return false;
    }
    // The cast requires the extension parsed for this element and namespace to be a MessageEvent;
    // any other type throws ClassCastException.
    MessageEvent event = (MessageEvent)extension;
    return messageId.equals(event.getPacketID());
  }
}
