/*
 * Holds one zone's code and display name as read by AreaData.parseJson.
 */
package com.velrodex.sms.model;

class Zone{
	final AreaData owner;
	public String zoneCode;
	public String zoneName;
	public Zone(AreaData owner,String code,String name){
		this.owner = owner;
		this.zoneCode = code;
		this.zoneName = name;
	}
}
