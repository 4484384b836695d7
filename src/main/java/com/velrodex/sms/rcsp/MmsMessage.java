/*
 * Plain mutable holder for one MMS message's fields and its list of MmsPart objects, with no logic
 * beyond get and set. Boxed Integer and Long fields stay null until set, so null means unset,
 * while priority and flags are primitive and default to 0.
 */
package com.velrodex.sms.rcsp;

import java.util.List;

public class MmsMessage {
	private Integer messageId;
	private String text;
    private Integer dateSent;
    private Integer dateReceived;
    private Integer seen;
    private Integer status;
    private Integer locked;
    private Integer errorCode;
    
    private String data;
    private String subject;
    private int priority;
    private int flags;
    
	private String address;
	private Long threadId;
	private Integer messageClass;
	/**
	 * The list reference is stored and returned as given, so later changes made through either
	 * side show through.
	 */
	private List<MmsPart> parts;

    private Integer deliveryStatus;
    private String contentLocation;
    private Integer expiry;
	
	private  Object extra;
	
	/**
	 * Primitive long, so it reads 0 until setLastUpdate is called, not null like the boxed fields.
	 */
	private long lastUpdate = 0L;
    
	/**
	 * Unboxes messageId, so calling this before setId throws NullPointerException.
	 */
	public int getId() {
		return messageId;
	}

	public void setId(int messageId) {
		this.messageId = messageId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Integer getDateSent() {
		return dateSent;
	}

	/**
	 * Takes a primitive int, so unlike setDateReceived it cannot reset the value to null.
	 */
	public void setDateSent(int dateSent) {
		this.dateSent = dateSent;
	}

	public Integer getDateReceived() {
		return dateReceived;
	}

	public void setDateReceived(Integer dateReceived) {
		this.dateReceived = dateReceived;
	}

	public Integer getSeen() {
		return seen;
	}

	public void setSeen(Integer seen) {
		this.seen = seen;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getLocked() {
		return locked;
	}

	public void setLocked(Integer locked) {
		this.locked = locked;
	}

	public Integer getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Long getThreadId() {
		return threadId;
	}

	public void setThreadId(Long threadId) {
		this.threadId = threadId;
	}

	public Integer getMessageClass() {
		return messageClass;
	}

	public void setMessageClass(Integer messageClass) {
		this.messageClass = messageClass;
	}

	public List<MmsPart> getParts() {
		return parts;
	}

	public void setParts(List<MmsPart> parts) {
		this.parts = parts;
	}

	public void setDeliveryStatus(Integer status) {
		this.deliveryStatus = status;
	}

	public void setContentLocation(String contentLocation) {
		this.contentLocation = contentLocation;
	}
	
	public void setExpiry(Integer expiry) {
		this.expiry = expiry;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public void setExtra(Object extra){
		this.extra = extra;
	}    
}
