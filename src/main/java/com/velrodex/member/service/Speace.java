/*
 * Data holder for storage usage: a size per category, plus item counts for the three backup kinds,
 * each with a getter and setter and no other logic. The accessors mirror the field names,
 * underscores included.
 */
package com.velrodex.member.service;

import com.velrodex.common.annotation.KeepName;

/**
 * 空间(流量)模型
 */
@KeepName
public class Speace {

	//短信备份
	private long sms_backuplogSize;
	/**
	 * Only the SMS, MMS and settings backups carry a count alongside their size.
	 */
	private long sms_backuplogNumber;
	
	//彩信备份
	private long mms_backuplogSize;
	private long mms_backuplogNumber;
	
	//配置备份
	private long settingsSize;
	private long settingsNumber;
	
	//图片空间
	private long photoSize;
	//文件夹
	private long privacySize;
	//主题
	private long themesSize;
	//快捷回复
	private long textsSize;
	//收藏夹
	private long boxesSize;
	
	//已使用空间
	private long usedSize;
	//总空间
	private long totalSize;
	/**
	 * Every accessor stores or returns its value unchanged; fields never set read as 0.
	 */
	public long getSms_backuplogSize() {
		return sms_backuplogSize;
	}
	public void setSms_backuplogSize(long sms_backuplogSize) {
		this.sms_backuplogSize = sms_backuplogSize;
	}
	public long getMms_backuplogSize() {
		return mms_backuplogSize;
	}
	public void setMms_backuplogSize(long mms_backuplogSize) {
		this.mms_backuplogSize = mms_backuplogSize;
	}
	public long getSettingsSize() {
		return settingsSize;
	}
	public void setSettingsSize(long settingsSize) {
		this.settingsSize = settingsSize;
	}
	public long getPhotoSize() {
		return photoSize;
	}
	public void setPhotoSize(long photoSize) {
		this.photoSize = photoSize;
	}
	public long getPrivacySize() {
		return privacySize;
	}
	public void setPrivacySize(long privacySize) {
		this.privacySize = privacySize;
	}
	public long getThemesSize() {
		return themesSize;
	}
	public void setThemesSize(long themesSize) {
		this.themesSize = themesSize;
	}
	public long getTextsSize() {
		return textsSize;
	}
	public void setTextsSize(long textsSize) {
		this.textsSize = textsSize;
	}
	public long getBoxesSize() {
		return boxesSize;
	}
	public void setBoxesSize(long boxesSize) {
		this.boxesSize = boxesSize;
	}
	/**
	 * Returned as stored; nothing here derives it from the category sizes or caps it at totalSize.
	 */
	public long getUsedSize() {
		return usedSize;
	}
	public void setUsedSize(long usedSize) {
		this.usedSize = usedSize;
	}
	/**
	 * Plain stored value with no link to the other fields.
	 */
	public long getTotalSize() {
		return totalSize;
	}
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
	public long getSms_backuplogNumber() {
		return sms_backuplogNumber;
	}
	public void setSms_backuplogNumber(long sms_backuplogNumber) {
		this.sms_backuplogNumber = sms_backuplogNumber;
	}
	public long getMms_backuplogNumber() {
		return mms_backuplogNumber;
	}
	public void setMms_backuplogNumber(long mms_backuplogNumber) {
		this.mms_backuplogNumber = mms_backuplogNumber;
	}
	public long getSettingsNumber() {
		return settingsNumber;
	}
	public void setSettingsNumber(long settingsNumber) {
		this.settingsNumber = settingsNumber;
	}
	
	
	
}
