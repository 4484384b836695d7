/*
 * Plain holder pairing a title and a value with an integer id.
 */
package com.velrodex.sms.model;

public class LabelItem {
	public String title;
	public String value;
	public int id;
	
	public LabelItem(String title ,String value ,int id){
		this.title = title;
		this.value = value;
		this.id = id;
	}
}
