package com.velrodex.xmpp.listener;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * Ignores every packet. Subclasses override processPacket for their own handling.
 */
public class HcPacketListener  implements PacketListener {

	@Override
	public void processPacket(Packet packet) {


	}

}
