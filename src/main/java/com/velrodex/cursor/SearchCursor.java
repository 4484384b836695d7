/*
 * Filters the rows of a source cursor by a key and keeps the matches in a TreeSet ordered by a
 * sort-key string. Each kept row is copied into a Bundle of string values keyed by the source
 * column names, with extra sort entries added. The getters copy the set to an array and read the
 * entry at the current position, so positions follow sort order.
 */
package com.velrodex.cursor;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.os.Bundle;

import com.velrodex.sms.util.StringUtils2;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.ContactCache;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.TreeSet;

public class SearchCursor extends AbstractCursor implements Cursor {
    /**
     * Both key names come from transformText applied to fixed strings. SORT_KEY is the entry the
     * comparator reads, and DISPLAY_NAME is the column used for the fallback sort string.
     */
    static final String SORT_KEY = hcautz.getInstance().transformText("58F21D2EEA6A92FD5B66F4B7C2E497B9");
    private static final String DISPLAY_NAME = hcautz.getInstance().transformText("0D0111B6B19E29F434114CB9857DDA70");
    Hashtable<String, String> cache = new Hashtable<String, String>();
    TreeSet<Bundle> rows = new TreeSet<Bundle>(new Comparator() {
	public int compare(Object objThis, Object objThat) {
	    return compareSortKeys((Bundle) objThis, (Bundle) objThat);
	}

	public int compareSortKeys(Bundle b1, Bundle b2) {

	    // Every row must hold a non-null string under SORT_KEY, and rows whose values are equal
	    // collapse into one.
	    return b1.getString(SORT_KEY).compareTo(b2.getString(SORT_KEY));

	}
    });
    private Cursor source = null;
    String columnNames[] = null;
    private Context mContext = null;
    private ContactCache nameResolver;

    public SearchCursor(Cursor source, String key, Context context) {
	super();
	nameResolver = ContactCache.getInstance();
	this.source = source;
	this.mContext = context;
	loadRows(source, key);
    }

    private void loadRows(Cursor source, String key) {
	boolean isAdd = false;
	String name = "";
	String name2 = "";
	String altName = "";
	String number = "";
	long time = System.currentTimeMillis();
	if (source.moveToFirst()) {
	    // Column names are copied only when the source has a first row; an empty source leaves
	    // them null.
	    columnNames = source.getColumnNames();
	    do {
		Bundle data = new Bundle();
		isAdd = false;
		name2 = null;
		// With a key, column 1 is taken as the name and column 2 as the number. The row is kept if
		// the uppercased key occurs in the raw name, in the uppercased search key or sort key, or
		// in the number.
		if (key != null && key.length() != 0) {
		    isAdd = false;
		    name = source.getString(1);
		    name2 = StringUtils2.toSortKey(source.getString(1)).toUpperCase();
		    altName = StringUtils2.toSearchKey(source.getString(1)).toUpperCase();
		    data.putString(SORT_KEY, name2);
		    number = source.getString(2);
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
		    // With a key, sort_string is the uppercased sort key alone. Without one, it is the
		    // sort key of DISPLAY_NAME plus _id, uppercased. Example: if toSortKey gives "ann" and
		    // _id is "42", sort_string is "ANN42".
		    if (name2 != null) {
			data.putString("sort_string", name2);
		    } else {
			name2 = StringUtils2.toSortKey(data.getString(DISPLAY_NAME));
			name2 += data.getString("_id");
			name2 = name2.toUpperCase();
			data.putString("sort_string", name2);
		    }
		    rows.add(data);
		}
	    } while (source.moveToNext());

	}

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
	// Copies the whole set on each read, so each value costs time in proportion to the row count.
	// A null value reads as 0.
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

	return s != null ? Float.valueOf(s) : 0f;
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

}
