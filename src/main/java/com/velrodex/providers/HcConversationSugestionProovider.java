/*
 * Builds search suggestions for a typed keyword from two sources: conversations in the in-memory
 * ConversationRegistry, and message text returned by the system mms-sms provider. query lowercases
 * the last URI path segment and builds one MatrixCursor from each source. It then passes both to
 * SuggestCursorUtil.buildMatrixCursor together with the tags "cache" and "mmssms_content". Which
 * mms-sms URI form is used is decided once in onCreate and kept in type. Every row carries the
 * five suggest columns, an id of 0 and the VIEW action, and the write methods change nothing.
 */
package com.velrodex.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.velrodex.sender.SenderUtils;
import com.velrodex.sender.SuggestCursorUtil;
import com.velrodex.sms.observer.ConversationEntry;
import com.velrodex.sms.observer.ConversationRegistry;
import com.velrodex.sms.observer.MessageSummary;

import java.util.ArrayList;

public class HcConversationSugestionProovider extends ContentProvider {

    /**
     * Column order must match the array built by buildRow: id, first line, second line, intent
     * data, intent action.
     */
    private static final String[] SUGGEST_PROJECTION = {"_id", "suggest_text_1", "suggest_text_2", "suggest_intent_data", "suggest_intent_action"};
    private static UriMatcher suggestUriMatcher = null;
    /**
     * Stays -1 until onCreate runs; 0 and 1 select specific mms-sms URI forms, and any other value
     * falls through to the default searchSuggest form.
     */
    private int type                            = -1;

    static {
        suggestUriMatcher = new UriMatcher(-1);
        suggestUriMatcher.addURI("com.velrodex.providers.hc_conversation_suggestion_proovider",
                "search_suggest_query/", 1);
        suggestUriMatcher.addURI("com.velrodex.providers.hc_conversation_suggestion_proovider",
                "search_suggest_query/*", 2);
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri url, ContentValues initialValues) {
        return null;
    }

    public boolean onCreate() {
        // Read once here, so every later query uses the same URI variant and result column.
        type = SuggestCursorUtil.getSuggestSupport(getContext());
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String keyword = uri.getLastPathSegment();
        keyword = keyword.toLowerCase();
        // An empty keyword returns no cursor at all rather than an empty one.
        if (!keyword.equals("")) {
            Cursor locaCursor = queryLocalConversations(keyword);
            Cursor mmsSmsCursor = searchWithEscape(keyword);
            Cursor[] cursors = {locaCursor, mmsSmsCursor};
            // Tags pair with the cursors by position, so both arrays must keep the same order.
            String[] contractBelongArray = {"cache", "mmssms_content"};
            Cursor cursor = SuggestCursorUtil.buildMatrixCursor(cursors, contractBelongArray,
                    "_id", keyword, 0);

            return cursor;
        }
        return null;
    }

    public int delete(Uri url, String where, String[] whereArgs) {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * The raw keyword is tried first; only if the provider throws SQLiteException is it retried
     * once, escaped by SenderUtils.appendEscapedSQLString, and a second failure propagates to the
     * caller.
     */
    private Cursor searchWithEscape(String constraint) {
        Cursor cursor;

        try {
            cursor = querySearchSuggestions(constraint);
        } catch (SQLiteException e) {
            StringBuilder escapedconstraint = new StringBuilder();
            SenderUtils.appendEscapedSQLString(escapedconstraint, constraint);
            cursor = querySearchSuggestions(escapedconstraint.toString());
        }
        return cursor;
    }


    /**
     * Returns null when the resolver gives no cursor or no usable text column, otherwise a cursor
     * of distinct matching texts; each variant names its text column differently (text, body,
     * snippet), with index_text as the shared fallback.
     */
    private Cursor querySearchSuggestions(String rawQuery) {
        String pname;
        Uri smURI;

        MatrixCursor mc = null;
        Cursor cursor;
        switch (type) {
            case 0:
                smURI = Uri.parse(String
                        .format("content://mms-sms/messages/bySearchSuggest?pattern=%s",
                                new Object[]{rawQuery}));

                cursor = getContext().getContentResolver().query(smURI, null, null, null, null);

                pname = "text";
                break;
            case 1:
                smURI = Uri.parse("content://mms-sms/suggestion/search_suggest_query?" +
                        "pattern=" + rawQuery+",limit=50");
                cursor = getContext().getContentResolver().query(smURI, null, null,
                        new String[]{rawQuery}, null);
                pname = "body";
                break;
            default:

                smURI = Uri.parse("content://mms-sms/searchSuggest?pattern=" +
                        rawQuery);
                cursor = getContext().getContentResolver()
                        .query(smURI,
                                null,
                                null,
                                null,
                                null);

                pname = "snippet";
                break;
        }
        if (cursor != null) {
            try {
                // If the variant's own column is missing, index_text is tried; if that is also
                // missing or the lookup throws, the source cursor is closed and null is returned.
                if (cursor.getColumnIndex(pname) == -1)

                    pname = "index_text";
                if (cursor.getColumnIndex(pname) == -1) {
                    cursor.close();
                    return mc;
                }
            } catch (Exception e) {
                cursor.close();
                return mc;
            }

            mc = new MatrixCursor(SUGGEST_PROJECTION);
            ArrayList<String> contents = new ArrayList<String>();
            if (cursor.moveToFirst())
                do {
                    String suggestion = cursor.getString(cursor.getColumnIndex(pname));
                    // Keeps non-null texts that contain the query case-insensitively and drops
                    // exact repeats; for example rows "Hello", "hello there", "Hello" with query
                    // "hel" give two rows, "Hello" and "hello there".
                    if ((suggestion != null)&&(suggestion.toLowerCase().contains(rawQuery)) && (!contents.contains(suggestion))) {
                        contents.add(suggestion);
                        // The suggestion text doubles as the intent data, and the second line is
                        // left empty.
                        mc.addRow(buildRow(Integer.valueOf(0), suggestion, "", suggestion));
                    }
                }
                while (cursor.moveToNext());
            cursor.close();
        }
        return mc;
    }

    private Cursor queryLocalConversations(String key) {

        MatrixCursor mc = new MatrixCursor(SUGGEST_PROJECTION);
        ConversationRegistry registry = ConversationEntry.getRegistry();
        // Iterating under the registry's lock keeps the entry list stable for the whole scan.
        synchronized (registry) {
            for (ConversationEntry con : registry.getEntries()) {
                MessageSummary summary = con.getSummary();

                if (summary.size() == 0) {
                    continue;
                }

                String title = joinWithComma(summary.getNames());
                String addr = joinWithComma(summary.getAddresses());
                // Names are compared in lowercase, while addresses are matched exactly as stored.
                if (title.toLowerCase().contains(key) ||
                        addr.contains(key)
                        ) {

                    // When the title is just the address without spaces, the second line is
                    // cleared so it is not shown twice; for example title "5551234" and address
                    // "5551234" give an empty second line.
                    if (title.equals(addr.replaceAll(" ", "")))
                        addr = "";

                    // The thread id becomes the intent data, so choosing this row opens that
                    // conversation.
                    mc.addRow(buildRow(Integer.valueOf(0), title, addr, Long.valueOf(con.getThreadId())));
                }
            }
            return mc;
        }

    }

    /**
     * The arguments map to first line, second line and intent data; the action is always VIEW.
     */
    private Object[] buildRow(Integer id, String name, String orgName, Object phone) {
        return new Object[]{id, name, orgName, phone, "android.intent.action.VIEW"};
    }


    /**
     * Joins with " , ": {"Ann", "Bob"} gives "Ann , Bob", a single element is returned as is, and
     * an empty array gives "".
     */
    private String joinWithComma(String parts[]) {
        String strResult = "";
        int len = parts.length;
        for (int i = 0; i < len; i++) {
            if (i == 0) {
                strResult = parts[0];
                continue;

            } else {
                strResult += " , ";
                strResult += parts[i];
            }
        }

        return strResult;
    }


}
