/*
 * Wraps a source cursor, keeps the rows that match a search key, and serves them sorted by a
 * sort-key entry chosen by the caller. The caller names the name column, the number column and the
 * sort key. loadRows copies each kept row into a Bundle of strings and adds a sort value built
 * from the name and _id. The wrapper keeps the source and the key so that requery can reload, and
 * close also closes the source, so the wrapper owns it.
 */
package com.velrodex.cursor;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.os.Bundle;

import com.velrodex.sms.util.StringUtils2;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.TreeSet;

public class SortedWrapperCursor extends AbstractCursor implements Cursor {
    Hashtable<String, String> cache = new Hashtable<String, String>();
    TreeSet<Bundle> rows = new TreeSet<Bundle>(new Comparator() {
	public int compare(Object objThis, Object objThat) {
	    return compareSortKeys((Bundle) objThis, (Bundle) objThat);
	}

	// Every row must carry a non-null string under sortKey. Equal keys count as one row. The _id
	// suffix keeps two contacts with the same name apart.
	public int compareSortKeys(Bundle b1, Bundle b2) {

	    return b1.getString(sortKey).compareTo(b2.getString(sortKey));

	}
    });
    String columnNames[] = null;
    private Context mContext;
    private Cursor source;
    private String searchText;
    private String nameColumn;
    private String numberColumn;
    /**
     * The Bundle key under which the computed sort value is stored; the comparator reads it.
     */
    String sortKey;

    public SortedWrapperCursor(Cursor source, String key, Context context, String nameColumn, String numberColumn,
	    String sortKey) {
	super();
	this.mContext = context;
	this.source = source;
	this.searchText = key;
	this.nameColumn = nameColumn;
	this.numberColumn = numberColumn;
	this.sortKey = sortKey;
	loadRows(source, key, nameColumn, numberColumn);
    }

    private void loadRows(Cursor source, String key, String nameColumn, String numberColumn) {
	// Clearing first lets requery rebuild from scratch instead of merging with old rows.
	this.rows.clear();
	boolean isAdd = false;
	String name = "";
	String name2 = "";
	String altName = "";
	String number = "";
	long time = System.currentTimeMillis();
	// This is read before moveToFirst, so column names are set even when the source is empty.
	columnNames = source.getColumnNames();
	if (source.moveToFirst()) {
	    do {

		Bundle data = new Bundle();
		isAdd = false;
		name2 = null;

		// A null or empty key keeps every row. Otherwise the row is kept if the uppercased key
		// occurs in the raw name, in the uppercased search key or sort key of the name, or in the
		// number.
		if (key != null && key.length() != 0) {

		    isAdd = false;

		    name = source.getString(source.getColumnIndex(nameColumn));
		    name2 = StringUtils2.toSortKey(name).toUpperCase();
		    altName = StringUtils2.toSearchKey(name).toUpperCase();

		    data.putString(sortKey, name2);

		    number = source.getString(source.getColumnIndex(numberColumn));

		    if (name.indexOf(key.toUpperCase()) >= 0 || altName.indexOf(key.toUpperCase()) >= 0
			    || name2.indexOf(key.toUpperCase()) >= 0 || number.indexOf(key.toUpperCase()) >= 0) {
			isAdd = true;
		    }
		} else {
		    isAdd = true;
		}

		if (isAdd) {
		    for (int i = 0; i < columnNames.length; i++)
			data.putString(source.getColumnName(i), source.getString(i));
		    // The sort value is written after the column copy, so a source column with the same
		    // name cannot replace it. With a key it is the uppercased sort key plus _id; without
		    // one the whole string is uppercased. Example: sort key "BOB" and _id "7" give "BOB7".
		    if (name2 != null) {
			data.putString(sortKey, name2 + data.getString("_id"));
		    } else {
			name2 = StringUtils2.toSortKey(data.getString(nameColumn));
			name2 += data.getString("_id");
			name2 = name2.toUpperCase();

			data.putString(sortKey, name2);
		    }
		    rows.add(data);
		}

	    } while (source.moveToNext());

	}

    }

    @Override
    public boolean requery() {
	// The source is run again before the reload, so the rows reflect its current data. The saved
	// key and column names give the same filter as before.
	if (source != null)
	    source.requery();
	loadRows(source, searchText, nameColumn, numberColumn);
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
	// Copies the set on every read, so each value costs time in proportion to the row count. A
	// null value reads as 0.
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
	// _id maps to 0 in any letter case, which matches the data only when the source lists _id
	// first.
	if ("_id".equalsIgnoreCase(columnName)) {
	    return 0;
	}
	return super.getColumnIndex(columnName);
    }

    @Override
    public void close() {
	// The source is closed as well, so callers must not use it after closing this cursor.
	super.close();
	if (source != null) {
	    source.close();
	}

    }

}
