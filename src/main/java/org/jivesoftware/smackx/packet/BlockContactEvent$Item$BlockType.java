package org.jivesoftware.smackx.packet;

/**
 * The names are written as the type attribute and parsed with valueOf, so their case must match
 * the XML.
 */
public enum BlockContactEvent$Item$BlockType
{
	jid,group;
}
