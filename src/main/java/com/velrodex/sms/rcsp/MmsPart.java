/*
 * Plain mutable holder for the attributes of one MMS part, such as content type, names, text or
 * data, layout values and a checksum, with no logic beyond get and set. Boxed Integer fields stay
 * null until set, so null means the attribute was never given.
 */
package com.velrodex.sms.rcsp;

public class MmsPart {

	/**
	 * Declared ahead of the field list; placement has no effect, since Java fields are visible
	 * throughout the class.
	 */
	public void setChecksum(String checksum) {
		this.checksum = checksum;

	}

	/**
	 * Boxed, so getPartId returns null until setPartId is called, and callers that unbox it must
	 * check for null first.
	 */
	private Integer partId;
	private String contentType;

	private String name;
	private String fileName;
	private String text;

	private String data;
	private String extension;
	private String region;
	private String altText;
	/**
	 * Layout values that stay null when unset; getTop, getHeight and getWidth return that null
	 * unchanged.
	 */
	private Integer top;
	private Integer duration;
	private Integer height;
	private Integer width;
	private Integer order;
	private String transition;
	private String contentLocation;
	private String checksum;
	
	public Integer getPartId() {
		return partId;
	}

	public void setPartId(Integer partId) {
		this.partId = partId;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getTop() {
		return top;
	}

	public void setTop(Integer top) {
		this.top = top;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setTransition(String transition) {
		this.transition = transition;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getContentLocation() {
		return contentLocation;
	}

	public void setContentLocation(String contentLocation) {
		this.contentLocation = contentLocation;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public void setAltText(String altText) {
		this.altText = altText;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
