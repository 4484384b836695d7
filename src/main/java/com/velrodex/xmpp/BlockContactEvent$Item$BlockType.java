package com.velrodex.xmpp;

/**
 * The constant's name becomes the type attribute; Item always uses jid.
 */
public enum BlockContactEvent$Item$BlockType {
		jid, group;
	}
