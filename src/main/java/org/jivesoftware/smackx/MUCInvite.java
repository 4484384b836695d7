package org.jivesoftware.smackx;

import org.jivesoftware.smack.packet.PacketExtension;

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
    if (getJid() != null) {
      buf.append(" jid=\"").append(getJid()).append("\"");
    }
    buf.append(" password=\"").append(getPassword()).append("\"");
    buf.append(" reason=\"").append(getReason()).append("^^").append(getReasonDetail()).append("^^").append(getSequence()).append("\"");
    buf.append("/>");
    return buf.toString();
  }
}
