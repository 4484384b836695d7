/*
 * Merges rows from several search cursors into one MatrixCursor of SUGGEST_COLUMNS for
 * SearchManager suggestions, ordered by a numeric column, and provides helpers for the suggestion
 * UI. collectSortedBundles copies each row into a Bundle tagged with its table name and search
 * string, and the TreeSet from createSortedBundleSet orders them. createRow2 packs table, search
 * string and intent data into one string that splitRow takes apart again. probeSuggestSupport
 * tests two mms-sms provider URIs and keeps the outcome in static fields that getSuggestSupport
 * reads.
 */
package com.velrodex.sender;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.velrodex.common.AppLogger;

import java.util.Comparator;
import java.util.TreeSet;

public class SuggestCursorUtil {

    /**
     * These are process-wide probe results. A false flag means that URI threw once and is not
     * tried again. suggestSupportLevel stays -1 until probed, then becomes 1, 0 or 2.
     */
    public static boolean bySearchSupported = true;
    public static boolean suggestQuerySupported = true;
    public static int suggestSupportLevel = -1;
    /**
     * The column order matches the array built in createRow2.
     */
    public static final String[] SUGGEST_COLUMNS = {"_id", SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_DATA,
            SearchManager.SUGGEST_COLUMN_INTENT_ACTION};

    /**
     * cursors and tables are parallel arrays, and differing lengths return null. Only mode 0 is
     * handled: any other mode collects nothing and returns null. If a cursor lacks the sort
     * column, the result is an empty cursor.
     */
    public static MatrixCursor buildMatrixCursor(Cursor cursors[], String tables[], String sortColoumn, String searchString, int mode) {
        MatrixCursor mcursor = null;
        if (cursors.length != tables.length)
            return null;
        switch (mode) {
        case 0:
            mcursor = new MatrixCursor(SUGGEST_COLUMNS);
            break;
        default:
            AppLogger.logWarn("", " CommonProvideUtil getMatrixCursor's mode is over edge ");
            break;
        }

        TreeSet<Bundle> sortedBundleSet = collectSortedBundles(
                cursors, tables, sortColoumn, searchString, mode);
        if (sortedBundleSet == null)
            return mcursor;
        for (Bundle bundle : sortedBundleSet) {
            mcursor.addRow(createRow2(bundle, mode));
        }
        return mcursor;
    }

    public static TreeSet<Bundle> collectSortedBundles(Cursor cursors[], String tables[], String sortColoumn, String searchString, int mode) {
        TreeSet<Bundle> bundlesSet = createSortedBundleSet();
        int num = -1;
        // num is incremented before the null check, so it keeps matching the index into tables
        // even when a cursor is skipped.
        for (Cursor cursor : cursors) {
            num++;
            if (cursor == null)
                continue;
            switch (mode) {
            case 0:
                if (cursor.moveToFirst()) {
                    do {
                        final Bundle bundle = new Bundle();
                        bundle.putInt("_id", cursor.getInt(cursor.getColumnIndex("_id")));
                        bundle.putString(SearchManager.SUGGEST_COLUMN_TEXT_1, cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
                        if (cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA) == -1) {
                            bundle.putInt(SearchManager.SUGGEST_COLUMN_INTENT_DATA, cursor.getInt(cursor.getColumnIndex("_id")));
                        } else {
                            bundle.putString(SearchManager.SUGGEST_COLUMN_INTENT_DATA, cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
                        }
                        if (cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2) == -1) {
                            bundle.putString(SearchManager.SUGGEST_COLUMN_TEXT_2, "");
                        } else {
                            bundle.putString(SearchManager.SUGGEST_COLUMN_TEXT_2, cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)));
                        }
                        // One row missing the sort column discards everything collected so far,
                        // including rows from earlier cursors.
                        if (cursor.getColumnIndex(sortColoumn) == -1)
                            return null;
                        bundle.putString("sort_column_name",
                                cursor.getString(cursor.getColumnIndex(sortColoumn)));
                        bundle.putString("table_name", tables[num]);
                        if (searchString != null) {
                            bundle.putString("search_str", searchString);
                        } else {
                            bundle.putString("search_str", "");
                        }
                        bundlesSet.add(bundle);
                    } while (cursor.moveToNext());
                }
                break;
            default:
                break;
            }
        }
        return bundlesSet;
    }

    public static TreeSet<Bundle> createSortedBundleSet() {
        // descending by the numeric sort column
        return new TreeSet<Bundle>(new Comparator<Bundle>() {
            // Equal sort values return 1, never 0, so rows with the same value are all kept rather
            // than merged as duplicates. For 200 against 150 the result is -1, which puts 200
            // first.
            public int compare(Bundle object1, Bundle object2) {
                try {
                    if (Long.parseLong(object1.getString("sort_column_name")) -
                            Long.parseLong(object2.getString("sort_column_name")) > 0)
                        return -1;
                    else
                        return 1;
                } catch (Exception e) {
                    return 0;
                }
            }
        });
    }

    private static Object[] createRow2(Bundle b, int mode) {

        Object[] columns = null;
        switch (mode) {
        case 0:
            // The intent data becomes the table, the search string and the original intent data
            // joined by /:divider:/, such as "sms/:divider:/hi/:divider:/42". The action is always
            // ACTION_VIEW.
            columns = new Object[]{b.getInt("_id"), b.getString(SearchManager.SUGGEST_COLUMN_TEXT_1),
                    b.getString(SearchManager.SUGGEST_COLUMN_TEXT_2), b.getString("table_name") + "/:divider:/" + b.getString("search_str") + "/:divider:/" +
                    b.getString(SearchManager.SUGGEST_COLUMN_INTENT_DATA), Intent.ACTION_VIEW};
            break;
        default:
            AppLogger.logWarn("", " CommonProvideUtil createRow()'s param :mode is over edge ");
            break;
        }

        return columns;
    }

    /**
     * Highlights the first case-insensitive match of query in content with a colour span, and sets
     * the plain text when there is no match. When the match starts past index 17, content is cut
     * to begin at the match, so a match at 20 drops 20 characters and the span runs from 0 to the
     * query length. Null content or query throws.
     */
    public static void highlightSearchText(TextView tv, String content, String query, int color) {
        if (content.toLowerCase().indexOf(query.toLowerCase()) != -1) {
            if (content.toLowerCase().indexOf(query.toLowerCase()) > 17) {
                content = content.substring(content.toLowerCase().indexOf(query.toLowerCase()));
            }
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            int index = content.toLowerCase().indexOf(query.toLowerCase());
            int len = query.length();
            style.setSpan(new ForegroundColorSpan(color), index, index + len,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(style);
        } else {
            tv.setText(content);
        }

    }

    /**
     * Reverses the intent data built in createRow2, splitting only at the first two dividers, so
     * any later divider stays inside the intent data part. Input with fewer than two dividers
     * makes substring throw StringIndexOutOfBoundsException.
     */
    public static String[] splitRow(String content) {
        String tmp = null;
        String result[] = new String[3];
        //table name
        result[0] = content.substring(0, content.indexOf("/:divider:/"));
        //search string
        tmp = content.substring(content.indexOf("/:divider:/") + "/:divider:/".length());
        result[1] = tmp.substring(0, tmp.indexOf("/:divider:/"));
        //intent data
        result[2] = tmp.substring(tmp.indexOf("/:divider:/") + "/:divider:/".length());
        return result;
    }

    /**
     * A URI counts as supported when query does not throw, and the returned cursor is only closed.
     * The suggestion URI is tried first, and success sets level 1 and skips the second probe.
     * Otherwise success on the bySearchSuggest URI sets level 0, and when both fail the level is
     * 2.
     */
    public static void probeSuggestSupport(Context context) {
        Cursor testCursor = null;
        String[] selectionArgs = {"dfad"};
        if (suggestQuerySupported) {
            try {
                Uri uri = Uri.parse("content://mms-sms/suggestion/search_suggest_query?limit=1");
                testCursor = context.getContentResolver().query(uri, new String[]{"body"}, "pattern", selectionArgs, null);
                suggestSupportLevel = 1;
            } catch (Exception e) {
                suggestQuerySupported = false;
            } finally {
                if (testCursor != null)
                    testCursor.close();
            }
        }
        if (!suggestQuerySupported && bySearchSupported) {
            String token = "jdsafladdf";
            Uri uri = Uri.parse(String.format("content://mms-sms/messages/bySearchSuggest?pattern=%s", token));
            try {
                testCursor = context.getContentResolver().query(uri, new String[]{"text"}, null, null, null);
                suggestSupportLevel = 0;
            } catch (Exception e) {
                bySearchSupported = false;
            } finally {
                if (testCursor != null)
                    testCursor.close();
            }
        }
        if (!bySearchSupported)
            suggestSupportLevel = 2;
    }

    /**
     * Probes only while the level is still -1, so later calls return the stored level without
     * querying.
     */
    public static int getSuggestSupport(Context context) {
        if (suggestSupportLevel == -1) {
            probeSuggestSupport(context);
        }
        return suggestSupportLevel;
    }
}
