/*
 * Room invitation extension in the jabber:x:conference namespace. It carries the room JID, a
 * password and a reason attribute that packs reason, detail and sequence number separated by ^^.
 * toXML writes reason and detail exactly as set, while the nested Provider splits on ^^,
 * Base64-decodes the first two parts and parses the third as an int. An invitation therefore
 * round-trips only if the caller stores reason and detail already Base64-encoded.
 */
package org.jivesoftware.smackx;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.Base64;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MUCInvite
  implements PacketExtension
{
  private String jid;
  private String password;
  private String reason;
  private String reasonDetail;
  private int sequence;
  
  public MUCInvite(String jid, String password, String reason, String reasonDetail, int sequence)
  {
    this.jid = jid;
    this.password = password;
    this.reason = reason;
    this.reasonDetail = reasonDetail;
    this.sequence = sequence;
  }
  
  public String getJid()
  {
    return this.jid;
  }
  
  public void setJid(String jid)
  {
    this.jid = jid;
  }
  
  public String getReason()
  {
    return this.reason;
  }
  
  public void setReason(String reason)
  {
    this.reason = reason;
  }
  
  public String getReasonDetail()
  {
    return this.reasonDetail;
  }
  
  public void setReasonDetail(String reasonDetail)
  {
    this.reasonDetail = reasonDetail;
  }
  
  public String getPassword()
  {
    return this.password;
  }
  
  public void setPassword(String password)
  {
    this.password = password;
  }
  
  public int getSequence()
  {
    return this.sequence;
  }
  
  public void setSequence(int sequence)
  {
    this.sequence = sequence;
  }
  
  @Override
  public String getElementName()
  {
    return "x";
  }
  
  @Override
  public String getNamespace()
  {
    return "jabber:x:conference";
  }
  
  @Override
  public String toXML()
  {
    StringBuilder buf = new StringBuilder();
    buf.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\"");
    // jid is left out when null, but password, reason and detail are always written; StringBuilder
    // renders a null value as the letters null.
    if (getJid() != null) {
      buf.append(" jid=\"").append(getJid()).append("\"");
    }
    buf.append(" password=\"").append(getPassword()).append("\"");
    // Example: reason R, detail D and sequence 3 give reason="R^^D^^3". Values go in unchanged.
    buf.append(" reason=\"").append(getReason()).append("^^").append(getReasonDetail()).append("^^").append(getSequence()).append("\"");
    buf.append("/>");
    return buf.toString();
  }

  public static class Provider
    implements PacketExtensionProvider
  {
    @Override
    public PacketExtension parseExtension(XmlPullParser parser)
      throws IOException, XmlPullParserException
    {
      String reason = null;
      String reasonDetail = null;
      int sequence = 0;
      String jid = parser.getAttributeValue("", "jid");
      String password = parser.getAttributeValue("", "password");
      // The reason attribute holds "reason^^detail^^sequence", the first two Base64-encoded
      String rawReason = parser.getAttributeValue("", "reason");
      // The ^ characters are escaped because split takes a regex. A missing attribute leaves
      // reason, detail and sequence at null, null and 0.
      String[] retArray = rawReason == null ? null : rawReason.split("\\^\\^");
      if (retArray != null)
      {
        // new String uses the platform default charset on the decoded bytes. Fewer than three
        // parts leave the later fields at their defaults, and a non-numeric third part makes
        // parseInt throw NumberFormatException.
        reason = new String(Base64.decode(retArray[0]));
        if (retArray.length > 1) {
          reasonDetail = new String(Base64.decode(retArray[1]));
        }
        if (retArray.length > 2) {
          sequence = Integer.parseInt(retArray[2]);
        }
      }
      // For the empty x element the next event is its end tag, so parsing finishes on the
      // extension's closing event.
      parser.next();
      return new MUCInvite(jid, password, reason, reasonDetail, sequence);
    }
  }
}
