/*
 * Content URIs for the roster, roster-id and roster-data paths under one provider authority, plus
 * the SQL that creates the roster table.
 */
package com.velrodex.im.providers;

import android.net.Uri;

/**
 * <p>
 * Defines the contract for the roster table of the IM provider.
 * </p>
 */
public final class RosterContract extends BaseTable {

	/** 联系人列表URI */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.velrodex.im.provider/roster");

	/** 联系人ID查询URI */
	public static final Uri ROSTER_ID_URI = Uri
			.parse("content://com.velrodex.im.provider/rosterid");

	/** 联系人详细信息查询URI */
	public static final Uri ROSTER_DATA_URI = Uri
			.parse("content://com.velrodex.im.provider/rosterdata");

	/**
	 * Creates handroster with an integer _id key; status, state, blocked, ipush and wpush default
	 * to 0, and the other columns are TEXT.
	 */
	public static String CREATE_TABLE_SQL = "CREATE TABLE handroster(_id INTEGER PRIMARY KEY,rosterid TEXT,name TEXT,bindtel TEXT,bindemail TEXT,status INTEGER DEFAULT 0,signature TEXT,headuri TEXT,state INTEGER DEFAULT 0,raw_contactid TEXT,country TEXT,blocked INTEGER DEFAULT 0,ipush INTEGER DEFAULT 0,wpush INTEGER DEFAULT 0);";

}
