package org.jivesoftware.smackx;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.Base64;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MUCInvite$Provider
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
    String[] retArray = rawReason == null ? null : rawReason.split("\\^\\^");
    if (retArray != null)
    {
      reason = new String(Base64.decode(retArray[0]));
      if (retArray.length > 1) {
        reasonDetail = new String(Base64.decode(retArray[1]));
      }
      if (retArray.length > 2) {
        sequence = Integer.parseInt(retArray[2]);
      }
    }
    parser.next();
    return new MUCInvite(jid, password, reason, reasonDetail, sequence);
  }
}
