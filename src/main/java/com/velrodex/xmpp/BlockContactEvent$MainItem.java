package com.velrodex.xmpp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One element of the privacy query, named by elementName, with a name attribute and nested Items.
 */
public class BlockContactEvent$MainItem {
	private String elementName;
	private String name;
	private List<BlockContactEvent$Item> items =  new CopyOnWriteArrayList<BlockContactEvent$Item>();
	
	
	public BlockContactEvent$MainItem(String elementName,String name){
		this.elementName = elementName;
		this.name = name;
	}


	public String getElementName() {
		return elementName;
	}


	public String getName() {
		return name;
	}


	/**
	 * Returns the live list, so adding to it directly skips the duplicate check in addItem.
	 */
	public List<BlockContactEvent$Item> getItems() {
		return items;
	}
	
	/**
	 * Item does not override equals, so only the same instance is rejected as a duplicate.
	 */
	public void addItem(BlockContactEvent$Item item){
		if (items != null && !items.contains(item)) {
			items.add(item);
		}
	}

	public String toXML(){
		StringBuffer buf  = new StringBuffer();
		buf.append("<");
		buf.append(getElementName());
		buf.append(" name='");
		buf.append(getName());
		// With no items the element self-closes, for example <list name='x'/>. Otherwise the items
		// are nested and the element is closed by name.
		if(getItems().isEmpty()){
			buf.append("'/>");
		}else{
			buf.append("'>");
			for(BlockContactEvent$Item item : getItems()){
				buf.append(item.toXML());
			}
			buf.append("</");
			buf.append(getElementName());
			buf.append(">");
		}
		
		return buf.toString();
	}
}
