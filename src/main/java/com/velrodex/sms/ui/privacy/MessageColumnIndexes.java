/*
 * Holds the cursor column positions that PrivacyMessageAdapter and the message records it builds
 * use to read a privacy message row. One constructor assigns a fixed layout. The other looks each
 * column up by name on a given cursor. Each instance is filled once at construction and then only
 * read.
 */
package com.velrodex.sms.ui.privacy;

import android.database.Cursor;

import com.velrodex.common.AppLogger;
import com.velrodex.providers.PrivacyColumns;

/**
 * 消息记录列号，负责检索对应列号. 
 * 
 */
final class MessageColumnIndexes {
	/**
	 * Package-private so that message records can read the positions directly.
	 */
	int idColumn;
	int dataColumn;
	int typeColumn;
	int syncedColumn;
	int timestampColumn;
	int messageIdColumn;
	int addressColumn;
	int readColumn;
	int statusColumn;
	/**
	 * In the adapter, a value above 0 in this column marks the row as MMS.
	 */
	int transportTypeColumn;
	int networkColumn;
	int subCsColumn;
	int mmsTypeColumn;
	int deliveryReportColumn;
	int readReportColumn;
	/**
	 * Owning adapter; it is stored but not read inside this class.
	 */
	final PrivacyMessageAdapter adapter;

	/**
	 * Fixed layout for the default projection. Column 2 is not mapped, and read (9) comes before
	 * synced (10) in column order.
	 */
	MessageColumnIndexes(PrivacyMessageAdapter adapter) {
		this.adapter = adapter;

		transportTypeColumn = 0;
		idColumn = 1;
		addressColumn = 3;
		dataColumn = 4;
		timestampColumn = 5;
		messageIdColumn = 6;
		typeColumn = 7;
		statusColumn = 8;
		syncedColumn = 10;
		readColumn = 9;
		networkColumn = 11;
		subCsColumn = 12;
		mmsTypeColumn = 13;
		deliveryReportColumn = 14;
		readReportColumn = 15;
	}

	/**
	 * The cursor must be non-null, because only IllegalArgumentException is caught. Each lookup
	 * has its own try block, so one missing column does not stop the others from being resolved.
	 */
	MessageColumnIndexes(PrivacyMessageAdapter adapter, Cursor cursor) {
		this.adapter = adapter;

		try {
			// A name missing from the cursor is only logged, and its index keeps the int default
			// of 0. Reads through that field then return column 0 instead of failing; for example,
			// a cursor without "rr" leaves readReportColumn at 0, the same column as a mapped
			// transport_type.
			transportTypeColumn = cursor
					.getColumnIndexOrThrow("transport_type");
		} catch (IllegalArgumentException e) {
			AppLogger.logRaw("colsMap", e.getMessage());
		}

		try {
			idColumn = cursor.getColumnIndexOrThrow("_id");
		} catch (IllegalArgumentException e) {
			AppLogger.logRaw("colsMap", e.getMessage());
		}

		try {
			addressColumn = cursor.getColumnIndexOrThrow(PrivacyColumns.ADDRESS);
		} catch (IllegalArgumentException e) {
			AppLogger.logRaw("colsMap", e.getMessage());
		}

		try {
			dataColumn = cursor.getColumnIndexOrThrow(PrivacyColumns.DATA);
		} catch (IllegalArgumentException e) {
			AppLogger.logRaw("colsMap", e.getMessage());
		}

		try {
			timestampColumn = cursor
					.getColumnIndexOrThrow(PrivacyColumns.TIMESTAMP);
		} catch (IllegalArgumentException e) {
			AppLogger.logRaw("colsMap", e.getMessage());
		}

		try {
			messageIdColumn = cursor
					.getColumnIndexOrThrow(PrivacyColumns.MESSAGE_ID);
		} catch (IllegalArgumentException e) {
			AppLogger.logRaw("colsMap", e.getMessage());
		}

		try {
			typeColumn = cursor.getColumnIndexOrThrow(PrivacyColumns.TYPE);
		} catch (IllegalArgumentException e) {
			AppLogger.logRaw("colsMap", e.getMessage());
		}

		try {
			statusColumn = cursor.getColumnIndexOrThrow(PrivacyColumns.STATUS);
		} catch (IllegalArgumentException e) {
			AppLogger.logRaw("colsMap", e.getMessage());
		}

		try {
			syncedColumn = cursor.getColumnIndexOrThrow(PrivacyColumns.SYNCED);
		} catch (IllegalArgumentException e) {
			AppLogger.logRaw("colsMap", e.getMessage());
		}

		try {
			readColumn = cursor.getColumnIndexOrThrow(PrivacyColumns.READ);
		} catch (IllegalArgumentException e) {
			AppLogger.logRaw("colsMap", e.getMessage());
		}

		try {
			networkColumn = cursor.getColumnIndexOrThrow(PrivacyColumns.NETWORK);
		} catch (IllegalArgumentException e) {
			AppLogger.logRaw("colsMap", e.getMessage());
		}

		try {
			subCsColumn = cursor.getColumnIndexOrThrow("sub_cs");
		} catch (IllegalArgumentException e) {
			AppLogger.logRaw("colsMap", e.getMessage());
		}

		try {
			mmsTypeColumn = cursor.getColumnIndexOrThrow("m_type");
		} catch (IllegalArgumentException e) {
			AppLogger.logRaw("colsMap", e.getMessage());
		}

		try {
			deliveryReportColumn = cursor
					.getColumnIndexOrThrow("d_rpt");
		} catch (IllegalArgumentException e) {
			AppLogger.logRaw("colsMap", e.getMessage());
		}

		try {
			readReportColumn = cursor.getColumnIndexOrThrow("rr");
		} catch (IllegalArgumentException e) {
			AppLogger.logRaw("colsMap", e.getMessage());
		}
	}
}
