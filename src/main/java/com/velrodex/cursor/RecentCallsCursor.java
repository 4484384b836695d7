/*
 * Builds a list of recent contacts from the call log and from recent message threads, newest
 * first. reload queries both providers and turns each call-log entry and each thread recipient
 * into a Bundle. Each Bundle holds a sequential _id, a display name, the number, a date and a call
 * type, and goes into a TreeSet ordered by date. The static query helpers return raw cursors,
 * which reload closes when it is done. The getters copy the set to an array and read the entry at
 * the current position.
 */
package com.velrodex.cursor;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.Telephony;

import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.StringUtils2;

import java.util.Comparator;
import java.util.TreeSet;

public class RecentCallsCursor extends AbstractCursor implements Cursor {

    /**
     * The projection order fixes the indices reload reads: 1 is the number and 2 is the date.
     */
    static final String[] CALL_LOG_COLUMNS = { CallLog.Calls._ID,
	    CallLog.Calls.NUMBER, CallLog.Calls.DATE };
    /**
     * These are the columns shown to callers. _id is listed first, which is why getColumnIndex can
     * answer 0 for it.
     */
    private static String columnNames[] = { "_id", CallLog.Calls.DATE,
	    CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
	    CallLog.Calls.TYPE };
    private Context mContext = null;

    // newest first
    TreeSet<Bundle> rows = new TreeSet<Bundle>(new Comparator() {
	public int compare(Object objThis, Object objThat) {
	    return compareDates((Bundle) objThis, (Bundle) objThat);
	}

	// Compares DATE as strings, descending. This matches numeric order only when both dates have
	// the same digit count. Identical dates are ordered by _id, so each row with a distinct _id
	// is kept.
	public int compareDates(Bundle b1, Bundle b2) {
	    int c = b2.getString(CallLog.Calls.DATE).compareTo(
		    b1.getString(CallLog.Calls.DATE));
	    if (c != 0) {
		return c;
	    }
	    return Integer.valueOf(b1.getString("_id")).compareTo(
		    Integer.valueOf(b2.getString("_id")));
	}
    });

    public RecentCallsCursor(Context context) {
	super();
	this.mContext = context;
	reload();
    }

    public void reload() {
	Cursor ca = null, ma = null;

	int size = 0, count = 0;
	try {
	    ca = queryCallLog(mContext);
	    ma = queryThreads(mContext);

	    if (ca != null && ca.moveToFirst()) {

		do {
		    // _id values count up across both loops. With three call-log rows they are 0, 1 and 2,
		    // and the first thread recipient gets 3.
		    size++;

		    Bundle data = new Bundle();

		    data.putString("_id", String.valueOf(size - 1));
		    data.putString(CallLog.Calls.DATE, ca.getString(2));

		    String number = ca.getString(1);
		    // CACHED_NAME holds the number as formatted by ContactCache, while NUMBER keeps the
		    // raw value.
		    number = ContactCache.getInstance()
			    .formatRecipients(mContext, number);

		    data.putString(CallLog.Calls.CACHED_NAME, number);

		    data.putString(CallLog.Calls.NUMBER, ca.getString(1));

		    // Every call-log row is labelled INCOMING_TYPE whatever its real call type, because
		    // the projection does not read that column. Thread recipients below are labelled
		    // OUTGOING_TYPE.
		    data.putString(CallLog.Calls.TYPE,
			    String.valueOf(CallLog.Calls.INCOMING_TYPE));

		    rows.add(data);
		} while (ca.moveToNext());

	    }

	    if (ma != null && ma.moveToFirst()) {

		do {
		    // In the thread projection, column 2 is recipient_ids and column 1 is the date.
		    String recipientIds = ma.getString(2);
		    String recipientString = ComposeLauncher.getRecipientNames(
			    mContext, recipientIds, true);

		    // Inside a do-while, continue still runs moveToNext, so a thread without recipients is
		    // just skipped.
		    if (StringUtils2.isEmpty(recipientString)) {
			continue;
		    }

		    // The recipient string is split on commas. Each part becomes its own row and shares
		    // the thread's date.
		    String[] numbers = recipientString.split(",");

		    for (int i = 0; i < numbers.length; i++) {
			count++;
			Bundle data = new Bundle();
			data.putString("_id", String.valueOf(size));

			size++;
			// at most 20 recipients are taken from the threads
			if (count > 20) {
			    // The throw stops both loops at the 21st recipient, before that recipient is
			    // added. The catch below only logs it, so the 20 rows already added stay, and the
			    // finally block still closes both cursors.
			    throw new Exception("excced limit");
			}

			data.putString(CallLog.Calls.DATE, ma.getString(1));

			String number = numbers[i];
			number = ContactCache.getInstance().formatRecipients(
				mContext, number);

			data.putString(CallLog.Calls.CACHED_NAME, number);
			data.putString(CallLog.Calls.NUMBER, numbers[i]);
			data.putString(CallLog.Calls.TYPE,
				String.valueOf(CallLog.Calls.OUTGOING_TYPE));
			rows.add(data);
		    }

		} while (ma.moveToNext());

	    }
	} catch (Exception e) {
	    // Any failure, including a query error, is logged and leaves whatever rows were added so
	    // far.
	    e.printStackTrace();

	} finally {
	    if (ca != null) {
		ca.close();
	    }

	    if (ma != null) {
		ma.close();
	    }

	}

    }

    /**
     * The selection keeps only the highest _id for each non-empty number. It also keeps only the
     * 20 numbers with the newest dates, so each number appears at most once.
     */
    public static Cursor queryCallLog(Context context) {
	Cursor ca = null;

	try {
	    ca = context
		    .getContentResolver()
		    .query(CallLog.Calls.CONTENT_URI,
			    CALL_LOG_COLUMNS,
			    "_id in (select max(_id) from calls where length(number)>0  group by number order by date desc limit 20)",
			    null, CallLog.Calls.DATE + " DESC");

	} catch (Exception e) {

	    // some devices keep the call log in a "logs" table
	    try {
		// If the query against the calls table throws, the same query is retried against a table
		// named logs. If that also throws, null is returned and reload skips the call log.
		ca = context
			.getContentResolver()
			.query(CallLog.Calls.CONTENT_URI,
				CALL_LOG_COLUMNS,
				"_id in (select max(_id) from logs where length(number)>0  group by number order by date desc limit 20)",
				null, CallLog.Calls.DATE + " DESC");

	    } catch (Exception e1) {
		ca = null;
	    }

	}
	return ca;
    }

    public static Cursor queryThreads(Context context) {
	Cursor c = null;
	Uri.Builder b = Telephony.Threads.CONTENT_URI.buildUpon();
	// The "date desc limit 20" sort order caps the result at 20 threads. This query has no catch
	// of its own, so a failure here reaches the catch in reload.
	b.appendQueryParameter("simple", "true");
	Uri threadUri = b.build();
	c = context.getContentResolver().query(threadUri,
		new String[] { "_id", "date", "recipient_ids" }, null, null,
		"date desc limit 20");
	return c;

    }

    @Override
    public String[] getColumnNames() {

	return RecentCallsCursor.columnNames;
    }

    @Override
    public int getCount() {

	return rows.size();
    }

    @Override
    public double getDouble(int column) {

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
	// _id is matched without regard to case and mapped to column 0, the first entry of
	// columnNames.
	if ("_id".equalsIgnoreCase(columnName)) {
	    return 0;
	}
	return super.getColumnIndex(columnName);
    }

}
