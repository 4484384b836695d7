/*
 * Packet extension that carries a phone number and a timestamp inside an s element in the
 * urn:xmpp:sms namespace, written by toXML and filled in by the SmsResponse parser.
 */
package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class SmsRequest implements PacketExtension
{
    private String  elementName = "s";
    private String  namespace = "urn:xmpp:sms";
    private String  tel;
	/**
	 * -1 marks no time; toXML writes time only when it is above zero, and a null time would fail
	 * unboxing there.
	 */
	private Long time = -1l;

    public SmsRequest(){
    }
    
    @Override
    public String getElementName()
    {
        return elementName;
    }

    @Override
    public String getNamespace()
    {
        return namespace;
    }

	public String getTel()
	{
		return tel;
	}

	public void setTel( String tel )
	{
		this.tel = tel;
	}

	public Long getTime()
	{
		return time;
	}

	public void setTime( Long time )
	{
		this.time = time;
	}

	@Override
	public String toXML()
	{
        StringBuilder buf = new StringBuilder();
        buf.append("<" + elementName + " ");
        buf.append( "xmlns=\"" + namespace + "\">");        
        	// A null tel leaves out the tel child entirely.
        	if( tel != null )
        	{
        		buf.append( "<tel>" );        		
        		buf.append( StringUtils.escapeForXML( tel ) );
        		buf.append( "</tel>" );
        	}
        	if( time > 0 )
        	{
        		buf.append( "<time>" );
        		buf.append( time );
        		buf.append( "</time>" );
        	}
        buf.append("</" + elementName + ">");        
        return buf.toString();
	}
    
}
