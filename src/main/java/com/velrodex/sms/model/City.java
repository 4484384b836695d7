/*
 * Holds one city's id and short name as read by AreaData.parseJson.
 */
package com.velrodex.sms.model;

class City{
	final AreaData owner;
	public int cityId;
	public String mName; 
	
	public City(AreaData owner,int cityId ,String name) {
		this.owner = owner;
		this.cityId = cityId;
		this.mName = name;
	}
}
