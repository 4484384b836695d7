package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.util.StringUtils;

public class BlockContactEvent$Item
{
	private BlockContactEvent$Item$BlockAction action;
	private String value;
	private BlockContactEvent$Item$BlockType type;
	private String order;

	public BlockContactEvent$Item( BlockContactEvent$Item$BlockAction action, BlockContactEvent$Item$BlockType type, String value, String order )
	{
		this.action = action;
		this.type = type;
		this.value = value;
		this.order = order;
	}

	/**
	 * Defaults to type jid and order "23".
	 */
	public BlockContactEvent$Item( BlockContactEvent$Item$BlockAction action, String value )
	{
		this.action = action;
		this.value = value;
		this.type = BlockContactEvent$Item$BlockType.jid;
		this.order = "23";
	}

	public String getType()
	{
		// Type must be set, because name() is called on it.
		return type.name();
	}

	public void setType( BlockContactEvent$Item$BlockType type )
	{
		this.type = type;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue( String value )
	{
		this.value = value;
	}

	public void setOrder( String order )
	{
		this.order = order;
	}

	public String getOrder()
	{
		return order;
	}

	public String getActionName()
	{
		return action.name();
	}

	public BlockContactEvent$Item$BlockAction getAction()
	{
		return action;
	}

	public void setAction( BlockContactEvent$Item$BlockAction action )
	{
		this.action = action;
	}

	public String toXML()
	{
		StringBuilder buf = new StringBuilder();
		// Type and action are enum names and need no escaping, while value and order are escaped.
		// Item has no equals, so duplicate checks compare identity.
		buf.append( "<item type='" + getType() + "' value='" + StringUtils.escapeForXML( getValue() ) + "' action='" + getAction() + "' order='"+StringUtils.escapeForXML( getOrder() )+"'/>" );
		return buf.toString();
	}
}
