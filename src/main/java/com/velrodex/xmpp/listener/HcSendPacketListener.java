package com.velrodex.xmpp.listener;

import org.jivesoftware.smack.packet.Packet;

/**
 * Also ignores every packet passed to it.
 */
public class HcSendPacketListener extends HcPacketListener {

	@Override
	public void processPacket(Packet packet) {
	}
}
