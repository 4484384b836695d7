/*
 * Holds one part of a multipart message, filled from a cursor row whose column names are noted
 * beside each field. messageId takes the mid column. data holds the _data column, separately from
 * the text column.
 */
package com.velrodex.sms.model;

import android.database.Cursor;

import java.io.Serializable;

public class MmsPart implements Serializable{
	private int id;
	private int messageId;
    private int sequence ;  // seq
    private String contentType ; // ct
    private int charset; //  chset
    private String contentId ; // cid
    private String contentLocation ; // cl
    private String data ;
    private String text;
	/**
	 * A null cursor leaves every field at 0 or null. getColumnIndexOrThrow throws
	 * IllegalArgumentException when any of the nine columns is missing from the projection, so a
	 * partial query fails before the object is built.
	 */
	public MmsPart(Cursor c) {
		if(c!=null){
			setId(c.getInt(c.getColumnIndexOrThrow("_id")));
			setMessageId(c.getInt(c.getColumnIndexOrThrow("mid")));
			setSequence(c.getInt(c.getColumnIndexOrThrow("seq")));
			setContentType(c.getString(c.getColumnIndexOrThrow("ct")));
			setCharset(c.getInt(c.getColumnIndexOrThrow("chset")));
			setContentId(c.getString(c.getColumnIndexOrThrow("cid")));
			setContentLocation(c.getString(c.getColumnIndexOrThrow("cl")));
			// _data and text are both read as strings and kept apart. A part may carry either one,
			// and the other stays null when its column holds null.
			setData(c.getString(c.getColumnIndexOrThrow("_data")));
			setText(c.getString(c.getColumnIndexOrThrow("text")));		
		
		}
		
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getMessageId() {
		return messageId;
	}
	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public int getCharset() {
		return charset;
	}
	public void setCharset(int charset) {
		this.charset = charset;
	}
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public String getContentLocation() {
		return contentLocation;
	}
	public void setContentLocation(String contentLocation) {
		this.contentLocation = contentLocation;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

}
