package com.velrodex.xmpp;

public class BlockContactEvent$Item {

	private BlockContactEvent$Item$BlockType type;
	private String value;
	private String order;
	private BlockContactEvent$Item$BlockAction action;

	/**
	 * Type is always jid and order is always "23"; neither field has a setter.
	 */
	public BlockContactEvent$Item(BlockContactEvent$Item$BlockAction action, String value) {
		this.action = action;
		this.value = value;
		this.type = BlockContactEvent$Item$BlockType.jid;
		this.order = "23";
	}

	public String getType() {
		return type.name();
	}

	public String getValue() {
		return value;
	}

	public String getOrder() {
		return order;
	}

	public BlockContactEvent$Item$BlockAction getAction() {
		return action;
	}

	/**
	 * Fields are inserted unescaped, giving for example <item type='jid' value='v' action='deny'
	 * order='23'/>. Values must not contain quotes or angle brackets.
	 */
	public String toXML() {
		StringBuffer buf = new StringBuffer();
		buf.append("<item type='");
		buf.append(getType());
		buf.append("' value='");
		buf.append(getValue());
		buf.append("' action='");
		buf.append(getAction());
		buf.append("' order='");
		buf.append(getOrder());
		buf.append("'/>");
		return buf.toString();
	}
}
