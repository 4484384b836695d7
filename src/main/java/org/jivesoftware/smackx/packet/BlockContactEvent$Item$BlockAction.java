package org.jivesoftware.smackx.packet;

/**
 * The constant names are written as the action attribute and parsed back with case-sensitive
 * valueOf, so they must match the XML values exactly.
 */
public enum BlockContactEvent$Item$BlockAction
{
	deny,allow;
}
