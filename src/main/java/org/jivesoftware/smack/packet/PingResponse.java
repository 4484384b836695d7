package org.jivesoftware.smack.packet;

public class PingResponse
  extends IQ
{
  public PingResponse()
  {
    setType(IQ.Type.dxd);
  }
  
  @Override
  public String axv()
  {
    return null;
  }
}
