package com.velrodex.xmpp;

/**
 * The constant's name is written verbatim as the item's action attribute.
 */
public enum BlockContactEvent$Item$BlockAction {
		deny, allow;
	}
