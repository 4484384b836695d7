/*
 * Holds a named group with an item id, a group id that stays -1 until set and a member list that
 * stays null until setMembers; toString gives the name for display.
 */
package com.velrodex.sms.model;

import java.util.ArrayList;

public class GroupItem {
	
	private String name;
	
	private int itemId = 0 ;
	
	private int groupId = -1;
	
	private ArrayList members;
	

	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public int getGroupId() {
		return groupId;
	}


	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getItemId() {
		return itemId;
	}


	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	@Override
	public String toString(){
		return name;
	}


	public ArrayList getMembers() {
		return members;
	}


	public void setMembers(ArrayList members) {
		this.members = members;
	}

}
