/*
 * Presents the rows of up to three message cursors (MMS, SMS, IM) as one cursor in date order.
 * buildRows walks each source once, stores a MergedRow per record with its source type, position
 * and date, and sorts the list when more than one source had rows. The getters look up the row at
 * mPos, move its source cursor there and read the column by name: getColumnsForMode supplies names
 * for MMS and SMS rows, and imColumns supplies them for IM rows. requery and close act on all
 * three sources, and observers watch the MMS and SMS uris.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.telephony.SimSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MergedMessageCursor extends AbstractCursor implements Cursor {
	/**
	 * Holds one MergedRow per source record, in merged order; cursor positions index this list,
	 * not the source cursors.
	 */
	private ArrayList rows;

	private ContentObserver contentObserver = null;

	private Cursor smsCursor;// sms cursor.

	private Cursor mmsCursor;// mms cursor.

	private Cursor imCursor;// im cursor.

	/* base columns */
	static final String[] baseColumns = { "transport_type", "_id", "thread_id",
			"address", "body", "date", "read", "type", "status", "sub",
			"sub_cs", "date", "read", "m_type", "msg_box",
			"d_rpt", "rr", "err_type" };
	/**
	 * Getters treat a column number as a slot in the active array, so a number keeps its meaning
	 * only where the arrays agree. The variants mostly differ in trailing entries, while the
	 * sort-index and stack lists put sort_index at slot 5.
	 */
	static final String[] lockedColumns = { "transport_type", "_id",
			"thread_id", "address", "body", "date", "read", "type", "status",
			"sub", "sub_cs", "date", "read", "m_type",
			"msg_box", "d_rpt", "rr",
			"err_type", "locked" };

	static final String[] extraColumns = { "transport_type", "_id",
			"thread_id", "address", "body", "date", "read", "type", "status",
			"sub",
			"sub_cs", "date", "read",
			"m_type", "msg_box", "d_rpt", "rr",
			"err_type", "locked", hcautz.getInstance().a1("8604BAAC3F7FFB60") };

	// dual mode colums.
	static final String[] mmsColumns = { "transport_type", "_id", "thread_id",
			"address", "body", "date", "read", "type", "status", "sub",
			"sub_cs", "date", "read", "m_type", "msg_box",
			"d_rpt", "rr", "err_type", "locked",
			(hcautz.getInstance().a1("749DE2E85E1113B0")),
			(hcautz.getInstance().a1("EED1BAA2E66C8E77")) };
	
	 // alt mode columns.
	static final String[] mmsAltColumns = {
			"transport_type",
			"_id",
			"thread_id",
			"address",
			"body",
			"date",
			"read",
			"type",
			"status",
			"sub",
			"sub_cs",
			"date",
			"read",
			"m_type",
			"msg_box",
			"d_rpt",
			"rr",
			"err_type",
			"locked",
			(hcautz.getInstance().a1("B0A49A4D217C1A2D")), (hcautz.getInstance().a1("EED1BAA2E66C8E77")), };

	// extended mode columns.
	static final String[] extendedColumns = {
			"transport_type",
			"_id",
			"thread_id",
			"address",
			"body",
			"date",
			"read",
			"type", // 7
			"status",
			"sub",
			"sub_cs",
			"date",
			"read",
			"m_type", 
			"msg_box", 
			"d_rpt", 
			"rr",
			"err_type",
			"locked",
			hcautz.getInstance().a1("07E970321A27AAE0"), };

	static final String[] modeColumns = { "transport_type", "_id",
			"thread_id", "address", "body", "date", "read", "type", "status",
			"sub",
			"sub_cs", "date", "read",
			"m_type", "msg_box", "d_rpt", "rr",
			"err_type", "locked", "mode" };

	// extended mode columns.
	static final String[] dualExtendedColumns = {
			"transport_type",
			"_id",
			"thread_id",
			"address",
			"body",
			"date",
			"read",
			"type", // 7
			"status",
			"sub",
			"sub_cs",
			"date",
			"read",
			"m_type", "msg_box", "d_rpt", "rr",
			"err_type", 
			"locked",
			hcautz.getInstance().a1("689A1436521F2982E7CCD91AC82F4727"),
			hcautz.getInstance().a1("F67ADF8A956AD01A98DA4B050EB4EAF5") };

	static final String[] sortIndexColumns = { "transport_type", "_id", "thread_id",
			"address", "body", "sort_index", "read", "type", "status", "sub",
			"sub_cs", "date", "read", "m_type",
			"msg_box", "d_rpt", "rr", "err_type", "locked" };

	// stack mode cloumns
	static final String[] stackColumns = { "transport_type", "_id", "thread_id",
			"address", "body", "sort_index", "read", "type", "status", "sub",
			"sub_cs", "date", "read", "m_type",
			"msg_box", "d_rpt", "rr", "err_type", "locked", "stack_type" };
	
	// stack mode cloumns
	static final String[] stackDateColumns = { "transport_type", "_id", "thread_id",
			"address", "body", "date", "read", "type", "status", "sub",
			"sub_cs", "date", "read", "m_type",
			"msg_box", "d_rpt", "rr", "err_type", "locked", "stack_type" };
	
	/**
	 * IM rows are read through this list by the same column number, so slot 5 of an IM row is
	 * timestamp where MMS and SMS rows give date.
	 */
	public static final String imColumns[] = { "media_type", "_id",
		"key_msgcount_id", "tel", "msgcontent", "timestamp",
		"readstate", "msgtype", "status", "remote_id", "media_size",
		"media_uri", "receipet_timestamp", "extratype", "extradata" };

	Context mContext;

	private int positionOffset = 0;

	/**
	 * 0 means no cap; a positive value caps getCount, though rows beyond it stay in the list.
	 */
	private int limit = 0;

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * Rows are built immediately from the three cursors, any of which may be null. mm and sm are
	 * used only for observer registration.
	 */
	public MergedMessageCursor(Cursor sms, Cursor mms, Cursor imCursor,
			Context context, Uri mm, Uri sm) {
		mContext = context.getApplicationContext();
		smsCursor = sms;
		mmsCursor = mms;
		this.imCursor = imCursor;
		mmsUri = mm;
		smsUri = sm;
		rows = new ArrayList();
		buildRows(mms, sms, imCursor);
	}

	/**
	 * Requeries each non-null source, then rebuilds the row list because stored positions and
	 * order may no longer match. Always returns true.
	 */
	public boolean requery() {
		if (smsCursor != null) {
			smsCursor.requery();
		}
		if (mmsCursor != null) {
			mmsCursor.requery();
		}
		if (imCursor != null) {
			imCursor.requery();
		}
		rows.clear();
		buildRows(mmsCursor, smsCursor, imCursor);
		return true;
	}

	/**
	 * Returns which columns to use based on whether we're in
	 * locked/dual-sim/normal mode.
	 */
	public static String[] getColumnsForMode() {
		// With no locked column, the base list is used whatever the other mode flags say.
		// Otherwise the first true check wins, and stack mode takes precedence over the rest.
		String[] selectColumns = baseColumns;
		if (SenderUtils.hasLockedColumn()) {
			if (SenderUtils.isStackMode()) { //堆叠模式
				if (SenderUtils.isDateSorted()) {
					selectColumns = stackDateColumns;
				} else {
					selectColumns = stackColumns;
				}
			} else if(SenderUtils.isSortIndexMode()) {
				selectColumns = sortIndexColumns;
			} else if (SenderUtils.hasExtraColumn()) {
				selectColumns = extraColumns;
			} else if (SenderUtils.hasModeColumn()) {
				selectColumns = modeColumns;
			} else if (SenderUtils.hasExtendedColumn()) {
				selectColumns = extendedColumns;
			} else if (SenderUtils.hasDualExtendedColumns()) {
				selectColumns = dualExtendedColumns;
			} else if (SimSupport.getInstance(SenderUtils.getAppContext()).hasDualSimCards()) {// 支持双卡
				SimSupport.getInstance(SenderUtils.getAppContext());
				switch (SimSupport.detectSimType()) {
				case 1:
					selectColumns = mmsColumns;
					break;
				case 2:
					selectColumns = mmsAltColumns;
					break;
				default:
					selectColumns = lockedColumns;
					break;
				}
			} else {
				selectColumns = lockedColumns;
			}
		}
		return selectColumns;
	}

	/**
	 * Any type other than MMS or SMS is treated as IM. The source cursor is moved to the stored
	 * position so the caller reads that record.
	 */
	private Cursor getCursorFor(MergedRow row) {
		Cursor cursor;
		if (row.type == MergedRow.mmsType) {
			cursor = mmsCursor;
			cursor.moveToPosition(row.position);
		} else if (row.type == MergedRow.smsType) {
			cursor = smsCursor;
			cursor.moveToPosition(row.position);
		} else {//imtype
			cursor = imCursor;
			cursor.moveToPosition(row.position);
		}
		return cursor;
	}

	private boolean isMmsRow(MergedRow row) {
		return row.type == MergedRow.mmsType;
	}

	private boolean isSmsRow(MergedRow row) {
		return row.type == MergedRow.smsType;
	}
	
	private boolean isImRow(MergedRow row) {
		return row.type == MergedRow.imType;
	}

	/**
	 * These read the row at mPos, the position AbstractCursor updates on each move.
	 */
	public boolean isCurrentMms() {
		MergedRow temp = getRow(mPos);
		return isMmsRow(temp);
	}

	public boolean isCurrentSms() {
		MergedRow temp = getRow(mPos);
		return isSmsRow(temp);
	}
	
	public boolean isCurrentIm() {
		MergedRow temp = getRow(mPos);
		return isImRow(temp);
	}

	private MergedRow getRow(int pos) {
		return (MergedRow) rows.get(pos);
	}

	/**
	 * class_cnt counts the sources that produced at least one row. Sorting is skipped when only
	 * one or none did, which leaves that source's own order.
	 */
	private void buildRows(Cursor mms, Cursor sms, Cursor imCursor) {
		rows.clear();
		int class_cnt = 0;
		if (mms != null) {
			if (mms.moveToFirst()) {
				class_cnt += 1;
				do {
					// MMS dates are scaled by 1000, since the Android MMS store keeps seconds
					// while SMS uses milliseconds. For example, 1234567890 becomes 1234567890000.
					long date = 1000 * mms.getLong(mms
							.getColumnIndexOrThrow("date"));
					long id = mms.getLong(mms.getColumnIndexOrThrow("_id"));

					MergedRow row = new MergedRow(MergedRow.mmsType, mms
							.getPosition(), date, id);
					rows.add(row);
				} while (mms.moveToNext());
			}
		}
		if (sms != null) {
			if (sms.moveToFirst()) {
				class_cnt += 1;
				do {
					long date = 0;
					// In sort-index mode, SMS rows carry sort_index in the date field and are
					// ordered by it against the other sources.
					if(SenderUtils.isSortIndexMode()) {
						date = sms.getLong(sms
								.getColumnIndexOrThrow("sort_index"));
					}else{
						date = sms.getLong(sms
								.getColumnIndexOrThrow("date"));
					}
					long id = sms.getLong(sms.getColumnIndexOrThrow("_id"));
					MergedRow row = new MergedRow(MergedRow.smsType, sms
							.getPosition(), date, id);
					rows.add(row);
				} while (sms.moveToNext());
			}
		}
		
		if (imCursor != null) {
			if (imCursor.moveToFirst()) {
				class_cnt += 1;
				do {
					long date = imCursor.getLong(imCursor.getColumnIndexOrThrow("timestamp"));
					long id = imCursor.getLong(imCursor.getColumnIndexOrThrow("_id"));
					MergedRow row = new MergedRow(MergedRow.imType,
							imCursor.getPosition(), date, id);
					rows.add(row);
				} while (imCursor.moveToNext());
			}
		}
		if (class_cnt > 1) {
			try {
				// A sort throws IllegalArgumentException when it detects a comparator contract
				// violation. The list is then sorted again with fallbackComparator, which ignores
				// the config setting.
				Collections.sort(rows, mergeComparator);
			} catch (IllegalArgumentException iax) {
				Collections.sort(rows, fallbackComparator);
			}
		}
	}

	/**
	 * Drops the observer and closes each source, nulling the fields so a second close touches
	 * nothing.
	 */
	public void close() {
		unregisterContentObserver(contentObserver);
		contentObserver = null;
		if (smsCursor != null) {
			smsCursor.close();
			smsCursor = null;
		}
		if (mmsCursor != null) {
			mmsCursor.close();
			mmsCursor = null;
		}
		if (imCursor != null) {
			imCursor.close();
			imCursor = null;
		}
	}

	/**
	 * The same observer watches both uris, descendants included. Only the last observer registered
	 * is kept for unregistering.
	 */
	public void registerContentObserver(ContentObserver observer) {
		if (mmsUri != null) {
			mContext.getContentResolver().registerContentObserver(mmsUri, true,
					observer);
		}
		if (smsUri != null) {
			mContext.getContentResolver().registerContentObserver(smsUri, true,
					observer);
		}
		contentObserver = observer;
	}

	/**
	 * The resolver call is skipped unless an observer was registered; the field is cleared in both
	 * cases.
	 */
	public void unregisterContentObserver(ContentObserver observer) {
		if (contentObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(observer);
		}
		contentObserver = null;
	}

	private Uri mmsUri;

	private Uri smsUri;

	public String[] getColumnNames() {
		return getColumnsForMode();
	}

	/**
	 * For example, 250 rows with a limit of 100 give 100, while a limit of 0 gives 250.
	 */
	public int getCount() {
		int size = 0;
		if (limit == 0) {
			size = rows.size();
		} else {
			size = rows.size();
			if (size > limit)
				size = limit;
		}
		return size;
	}

	/**
	 * getDouble, getFloat and getShort return zero for every column, and isNull always reports
	 * false, whatever the row holds.
	 */
	public double getDouble(int column) {
		return 0.0;
	}

	public float getFloat(int column) {
		return 0.0f;
	}

	/**
	 * IM column numbers above 11 give 0 without reading the cursor. Other numbers are mapped to a
	 * name and resolved with getColumnIndexOrThrow, which throws when the source lacks that
	 * column.
	 */
	public int getInt(int column) {
		MergedRow temp = getRow(mPos);
		Cursor cursor = getCursorFor(temp);
		int columnId = 0;
		if (temp.type == MergedRow.imType) {
			if (column > 11)
				return 0;
			columnId = cursor.getColumnIndexOrThrow(imColumns[column]);
		}else {
			columnId = cursor.getColumnIndexOrThrow(getColumnsForMode()[column]);
		}
		return cursor.getInt(columnId);
	}

	public long getLong(int column) {
		MergedRow temp = getRow(mPos);
		Cursor cursor = getCursorFor(temp);
		int columnId = 0;
		if (temp.type == MergedRow.imType) {
			// IM column numbers past the end of imColumns give 0 here and null in getString.
			if (column >= imColumns.length)
				return 0;
			columnId = cursor.getColumnIndexOrThrow(imColumns[column]);
		} else {
			columnId = cursor.getColumnIndexOrThrow(getColumnsForMode()[column]);
		}
		return cursor.getLong(columnId);
	}

	public short getShort(int column) {
		return (short) 0;
	}

	public String getString(int column) {
		MergedRow temp = getRow(mPos);
		Cursor cursor = getCursorFor(temp);
		int columnId = 0;
		if (temp.type == MergedRow.imType) {
			if (column >= imColumns.length)
				return null;
			columnId = cursor.getColumnIndexOrThrow(imColumns[column]);
		} else {
			columnId = cursor.getColumnIndexOrThrow(getColumnsForMode()[column]);
		}
		return cursor.getString(columnId);
	}

	public boolean isNull(int column) {
		return false;
	}

	/**
	 * Orders rows newest first. On equal dates the higher type code comes first (IM, then SMS,
	 * then MMS), so an SMS and an MMS both at 5000 put the SMS row first. Within one type, lower
	 * source positions come first. Rows of one type are compared by position only unless the
	 * always-sort-by-date setting is on. No case returns 0.
	 */
	public Comparator mergeComparator = new Comparator() {

		public int compare(Object lhs, Object rhs) {
			MergedRow m0 = (MergedRow) lhs;
			MergedRow m1 = (MergedRow) rhs;
			if (SenderConfig.isAlwaysSortByDate(mContext) || m0.type != m1.type) {
				if (m0.date == m1.date) {
					if (m0.type <= m1.type) {
						if (m0.type == m1.type) {
							if (m0.position >= m1.position) { // prefer Highest
								return 1;
							} else {
								return -1;
							}
						} else {
							return 1;
						}
					} else {
						return -1;
					}
				} else {
					if (m0.date <= m1.date) { // prefer Newer
						return 1;
					} else {
						return -1;
					}
				}
			} else {
				if (m0.position >= m1.position) {
					return 1;
				} else {
					return -1;
				}
			}
		}

	};

	/**
	 * Applies the same ordering as mergeComparator but always compares dates, whatever the config
	 * setting is.
	 */
	public Comparator fallbackComparator = new Comparator() {

		public int compare(Object lhs, Object rhs) {
			MergedRow m0 = (MergedRow) lhs;
			MergedRow m1 = (MergedRow) rhs;
			if (m0.date == m1.date) {
				if (m0.type <= m1.type) {
					if (m0.type == m1.type) {
						if (m0.position >= m1.position) { // prefer Highest
							return 1;
						} else {
							return -1;
						}
					} else {
						return 1;
					}
				} else {
					return -1;
				}
			} else {
				if (m0.date <= m1.date) { // prefer Newer
					return 1;
				} else {
					return -1;
				}
			}
		}

	};

}
