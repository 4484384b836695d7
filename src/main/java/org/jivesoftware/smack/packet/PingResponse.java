/*
 * An empty IQ result reply; the null child XML means no payload element.
 */
package org.jivesoftware.smack.packet;

public class PingResponse
  extends IQ
{
  public PingResponse()
  {
    setType(IQ.Type.RESULT);
  }
  
  @Override
  public String getChildElementXML()
  {
    return null;
  }
}
