/*
 * A Smack IQ packet whose child element is a jabber:iq:privacy query. Callers add MainItem
 * elements, each holding Item rules, and getChildElementXML builds the query by joining each
 * MainItem's toXML, which in turn wraps its Items' toXML. Neither nested class overrides equals,
 * so the duplicate checks in addMainItem and addItem skip only the very same instance.
 */
package com.velrodex.xmpp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.IQ;

public class BlockContactEvent extends IQ {
	private List<MainItem> mainItems = new CopyOnWriteArrayList<MainItem>();

	@Override
	public CharSequence getChildElementXML() {
		return this.buildQueryXml();
	}
	public void addMainItem(MainItem item) {
		if (mainItems != null && !mainItems.contains(item)) {
			mainItems.add(item);
		}
	}

	public String buildQueryXml() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns='jabber:iq:privacy'>");
		// Iterating the copy-on-write list walks a snapshot of it, so items added meanwhile are
		// not seen.
		synchronized (mainItems) {
			for (MainItem mainItem : mainItems) {
				buf.append(mainItem.toXML());
			}
		}

		buf.append("</query>");
		return buf.toString();
	}

	public static class Item {

		private BlockType type;
		private String value;
		private String order;
		private BlockAction action;

		/**
		 * Every Item gets type jid and order 23; only the action and the value vary.
		 */
		public Item(BlockAction action, String value) {
			this.action = action;
			this.value = value;
			this.type = BlockType.jid;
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

		public BlockAction getAction() {
			return action;
		}

		/**
		 * Action deny with value x gives <item type='jid' value='x' action='deny' order='23'/>,
		 * with the action written by its enum name.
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

		public enum BlockAction {
			deny, allow;
		}

		public enum BlockType {
			jid, group;
		}
	}

	public static class MainItem {
		private String elementName;
		private String name;
		private List<Item> items =  new CopyOnWriteArrayList<Item>();


		public MainItem(String elementName,String name){
			this.elementName = elementName;
			this.name = name;
		}


		public String getElementName() {
			return elementName;
		}


		public String getName() {
			return name;
		}


		public List<Item> getItems() {
			return items;
		}

		public void addItem(Item item){
			if (items != null && !items.contains(item)) {
				items.add(item);
			}
		}

		/**
		 * With no items this gives a self-closing tag such as <list name='n'/>; otherwise it
		 * writes an open tag, each item's XML and a closing tag named by elementName.
		 */
		public String toXML(){
			StringBuffer buf  = new StringBuffer();
			buf.append("<");
			buf.append(getElementName());
			buf.append(" name='");
			buf.append(getName());
			if(getItems().isEmpty()){
				buf.append("'/>");
			}else{
				buf.append("'>");
				for(Item item : getItems()){
					buf.append(item.toXML());
				}
				buf.append("</");
				buf.append(getElementName());
				buf.append(">");
			}

			return buf.toString();
		}
	}
}
