/*
 * Holds one message row read from a database cursor as a serializable bean, together with optional
 * part and recipient lists. The cursor constructor copies each named column into its field through
 * the setters. For rows whose messagetype is 1 it also reads sub_cs and m_type, and if the subject
 * is non-empty it replaces data with the subject decoded by SmsMmsHelper using that charset.
 * Within this class recipients has only a getter and is never assigned, so it stays null unless
 * set elsewhere.
 */
package com.velrodex.sms.model;

import android.database.Cursor;

import com.velrodex.sms.util.StringUtils2;
import com.velrodex.sms.SmsMmsHelper;

import java.io.Serializable;
import java.util.List;

public class MessageItem implements Serializable {
	private int id;
	private String phoneNumber;
	private int messageType;
	private int type;
	private int status;// 短信状态
	private int read;// 未读已读
	private String subject;
	private String data;

	private int networkType;
	private String hash;
	private long timestamp;
	private int subCs;// subject charset
	private int mType;

	private int flags;
	private int priority;

	private List<MmsPart> parts;
	private List<RecipientInfo> recipients;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getSubCs() {
		return subCs;
	}

	public void setSubCs(int subCs) {
		this.subCs = subCs;
	}

	public int getMType() {
		return mType;
	}

	public void setMType(int type) {
		mType = type;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public List<MmsPart> getParts() {
		return parts;
	}

	public void setParts(List<MmsPart> parts) {
		this.parts = parts;
	}

	public List<RecipientInfo> getRecipients() {
		return recipients;
	}

	public int getNetworkType() {
		return networkType;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	/**
	 * Leaves every field at its Java default (0 or null) for callers that fill the item through
	 * setters.
	 */
	public MessageItem() {

	}

	/**
	 * The cursor must already sit on a row. getColumnIndexOrThrow throws IllegalArgumentException
	 * when a column is absent, so the query projection must include every column named here. A
	 * null cursor yields an item with all defaults.
	 */
	public MessageItem(Cursor cursor) {
		if (cursor != null) {
			setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
			setPhoneNumber(cursor.getString(cursor
					.getColumnIndexOrThrow("phonenumber")));
			setMessageType(cursor.getInt(cursor
					.getColumnIndexOrThrow("messagetype")));
			setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
			setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
			setRead(cursor.getInt(cursor.getColumnIndexOrThrow("read")));
			setSubject(cursor.getString((cursor
					.getColumnIndexOrThrow("subject"))));
			// data is first taken from the data column and may be overwritten below for
			// messagetype 1 rows.
			setData(cursor.getString((cursor.getColumnIndexOrThrow("data"))));
			setTimestamp(cursor.getLong(cursor
					.getColumnIndexOrThrow("timestamp")));
			setNetworkType(cursor.getInt(cursor
					.getColumnIndexOrThrow("network_type")));
			setHash(cursor.getString((cursor.getColumnIndexOrThrow("hash"))));
			// this message type stores a charset-encoded subject, decoded into data
			if (getMessageType() == 1) {
				setSubCs(cursor.getInt(cursor.getColumnIndexOrThrow("sub_cs")));
				// The subject column is read again here and decoded with the subCs value set just
				// above.
				String subject = cursor.getString(cursor.getColumnIndexOrThrow("subject"));
				// With an empty or null subject, data keeps the raw data column value. For
				// example, a type 1 row with subject "" and data "abc" ends with data "abc".
				if(!StringUtils2.isEmpty(subject)){
					setData(SmsMmsHelper.decodeCharset(subject,
							getSubCs()));
				}
				setMType(cursor.getInt(cursor.getColumnIndexOrThrow("m_type")));
			}
		}

	}

}
