package com.velrodex.xmpp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.IQ;

/**
 * IQ whose child element is a jabber:iq:privacy query holding each MainItem in insertion order.
 */
public class BlockContactEvent extends IQ {
	private List<BlockContactEvent$MainItem> mainItems = new CopyOnWriteArrayList<BlockContactEvent$MainItem>();

	@Override
	public CharSequence getChildElementXML() {
		return this.buildQueryXml();
	}
	public void addMainItem(BlockContactEvent$MainItem item) {
		// MainItem does not override equals, so only the same instance counts as a duplicate.
		if (mainItems != null && !mainItems.contains(item)) {
			mainItems.add(item);
		}
	}

	public String buildQueryXml() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns='jabber:iq:privacy'>");
		synchronized (mainItems) {
			for (BlockContactEvent$MainItem mainItem : mainItems) {
				buf.append(mainItem.toXML());
			}
		}

		buf.append("</query>");
		return buf.toString();
	}

}
