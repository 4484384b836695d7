/*
 * Merges an SMS cursor and an MMS cursor into one list of message rows, newest first. Each source
 * row is copied into a Bundle with fixed keys plus a numeric sort_string in milliseconds, and
 * placed in a TreeSet whose comparator sets the order. The getters turn the set into an array on
 * every call and read the entry at the current position, so position i is the i-th newest message.
 * requery reloads both sources and rebuilds the set.
 */
package com.velrodex.cursor;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.os.Bundle;

import com.google.android.mms.pdu.EncodedStringValue;
import com.velrodex.sms.SmsMmsHelper;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.TreeSet;

public class MessageMergeCursor extends AbstractCursor implements Cursor {
    public static int TYPE_SMS = 1;
    public static int TYPE_MMS = 2;
    Hashtable<String, String> cache = new Hashtable<String, String>();
    // newest first
    TreeSet<Bundle> rows = new TreeSet<Bundle>(new Comparator() {
	public int compare(Object objThis, Object objThat) {
	    return compareTimestamps((Bundle) objThis, (Bundle) objThat);
	}

	// The larger sort_string sorts first. A missing or unparsable value compares equal on time.
	// Time ties are ordered by type and then _id, so distinct rows are all kept by the TreeSet.
	public int compareTimestamps(Bundle b1, Bundle b2) {
	    int retCode = 0;
	    try {
		// If either sort_string is missing or not a whole number, parsing throws and the catch
		// leaves retCode at 0.
		long ret = Long.parseLong(b1.getString("sort_string")) - Long.parseLong(b2.getString("sort_string"));
		if (ret > 0) {
		    retCode = -1;
		}
		if (ret < 0) {
		    retCode = 1;
		}
	    } catch (Exception e) {

	    }
	    if (retCode == 0) {
		// On a time tie "mms" sorts before "sms". _id is then compared as text, so "10" comes
		// before "9".
		retCode = String.valueOf(b1.getString("type")).compareTo(String.valueOf(b2.getString("type")));
	    }
	    if (retCode == 0) {
		retCode = String.valueOf(b1.getString("_id")).compareTo(String.valueOf(b2.getString("_id")));
	    }
	    return retCode;

	}
    });
    private Cursor smsCursor = null;
    private Cursor mmsCursor = null;
    /**
     * These are the columns shown to callers. Each Bundle also holds sort_string, but it is not
     * listed, so the getters cannot read it. MMS rows have no address, so that column reads as
     * null for them.
     */
    String columnNames[] = { "type", "_id", "thread_id", "body", "date", "address" };
    private Context mContext = null;

    public MessageMergeCursor(Cursor smsCursor, Cursor mmsCursor, Context context) {
	super();
	this.smsCursor = smsCursor;
	this.mmsCursor = mmsCursor;
	this.mContext = context;
	// SMS rows go in before MMS rows.
	loadRows(this.smsCursor, TYPE_SMS);
	loadRows(this.mmsCursor, TYPE_MMS);
    }

    private void loadRows(Cursor source, int type) {
	// A null or empty source adds nothing, so either cursor may be absent at construction.
	if (source != null && source.moveToFirst()) {
	    do {
		Bundle data = new Bundle();
		if (type == TYPE_SMS) {
		    data.putString("type", "sms");
		    data.putString("thread_id", source.getString(source.getColumnIndex("thread_id")));
		    data.putString("_id", source.getString(source.getColumnIndex("_id")));
		    data.putString("body", source.getString(source.getColumnIndex("body")));
		    data.putString("date", source.getString(source.getColumnIndex("date")));
		    // sort_string copies the SMS date unchanged.
		    data.putString("sort_string", source.getString(source.getColumnIndex("date")));
		    data.putString("address", source.getString(source.getColumnIndex("address")));

		} else if (type == TYPE_MMS) {

		    data.putString("type", "mms");
		    data.putString("thread_id", source.getString(source.getColumnIndex("thread_id")));
		    data.putString("_id", source.getString(source.getColumnIndex("_id")));

		    // The MMS subject takes the place of the body. It is read together with its charset
		    // code from sub_cs and decoded through EncodedStringValue; a null subject gives an
		    // empty body.
		    String strBody = source.getString(source.getColumnIndex("sub"));
		    int encodeType = source.getInt(source.getColumnIndex("sub_cs"));
		    if (strBody != null) {

			EncodedStringValue cs = SmsMmsHelper.newEncodedString(encodeType,
					strBody);
			strBody = cs.getString();

			data.putString("body", strBody);
		    } else
			data.putString("body", "");

		    data.putString("date", source.getString(source.getColumnIndex("date")));
		    // MMS dates are in seconds, SMS dates in milliseconds
		    data.putString("sort_string", String.valueOf(source.getLong(source.getColumnIndex("date")) * 1000l));

		}
		// A row that compares equal to one already in the set (same time, type and _id) is not
		// added.
		rows.add(data);
	    } while (source.moveToNext());
	}
    }

    @Override
    public boolean requery() {
	// Clearing first stops rows that have left the sources from lingering. Both cursors are
	// requeried directly here, so both must be non-null.
	rows.clear();
	smsCursor.requery();
	loadRows(this.smsCursor, TYPE_SMS);
	mmsCursor.requery();
	loadRows(this.mmsCursor, TYPE_MMS);
	return super.requery();
    }

    @Override
    public String[] getColumnNames() {
	return this.columnNames;
    }

    @Override
    public int getCount() {
	return rows.size();
    }

    @Override
    public double getDouble(int column) {
	// toArray copies the whole sorted set on each read, so each value costs time in proportion to
	// the row count. mPos indexes that newest-first array, and a null value reads as 0.
	Object[] ro = rows.toArray();
	Bundle o = (Bundle) ro[mPos];
	String s = o.getString(columnNames[column]);

	return s != null ? Double.valueOf(s).doubleValue() : 0d;
    }

    @Override
    public float getFloat(int column) {
	Object[] ro = rows.toArray();
	Bundle o = (Bundle) ro[mPos];
	String s = o.getString(columnNames[column]);

	return s != null ? Float.valueOf(s).floatValue() : 0f;
    }

    @Override
    public int getInt(int column) {
	Object[] ro = rows.toArray();
	Bundle o = (Bundle) ro[mPos];
	String s = o.getString(columnNames[column]);
	return s != null ? Integer.valueOf(s).intValue() : 0;
    }

    @Override
    public long getLong(int column) {
	Object[] ro = rows.toArray();
	Bundle o = (Bundle) ro[mPos];
	String s = o.getString(columnNames[column]);

	return s != null ? Long.valueOf(s).longValue() : 0l;
    }

    @Override
    public short getShort(int column) {
	Object[] ro = rows.toArray();
	Bundle o = (Bundle) ro[mPos];
	String s = o.getString(columnNames[column]);

	return s != null ? Short.valueOf(s) : 0;
    }

    @Override
    public String getString(int column) {
	Object[] ro = rows.toArray();
	Bundle o = (Bundle) ro[mPos];
	return o.getString(columnNames[column]);
    }

    @Override
    public boolean isNull(int column) {
	Object[] ro = rows.toArray();
	Bundle o = (Bundle) ro[mPos];
	String s = o.getString(columnNames[column]);
	return s == null;
    }

    @Override
    public int getColumnIndex(String columnName) {
	return super.getColumnIndex(columnName);
    }

}
