/*
 * Filters the rows of a source cursor by a search key and serves the kept rows as a read-only
 * cursor in their original order. The constructor copies each kept row once into a Bundle keyed by
 * column name, so later changes to the source are not seen. The typed getters read the Bundle at
 * the current position and parse its string value, so every column is held as a string underneath.
 */
package com.velrodex.cursor;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.os.Bundle;

import com.velrodex.sms.util.StringUtils2;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.util.ContactCache;

import java.util.ArrayList;

public class ContactFilterCursor extends AbstractCursor implements Cursor {

    /**
     * Kept rows as Bundles in source order; list index i is cursor position i.
     */
    private ArrayList rows = new ArrayList();
    private Cursor source = null;
    private Context mContext = null;
    /**
     * Set only when the source has a first row; with an empty source it stays null and
     * getColumnNames returns null.
     */
    String columnNames[] = null;
    private ContactCache nameResolver;

    public ContactFilterCursor(Cursor source, String key, Context context) {
        super();
        nameResolver = ContactCache.getInstance();
        this.source = source;
        this.mContext = context;
        loadRows(source, key);
    }

    private void loadRows(Cursor source, String key) {

        if (source.moveToFirst()) {
            columnNames = source.getColumnNames();

            do {
                Bundle data = new Bundle();

                boolean isAdd = false;

                // A null or empty key keeps every row. Otherwise column 2 is read as recipient ids
                // and turned into names. The row is kept if the key is found in any of three
                // texts, tried in order: the recipient names (case-sensitive), the resolved name
                // (case-insensitive), and its search-key form.
                if (key != null && key.length() != 0) {
                    String number = this.source.getString(2);
                    String recipientNames = ComposeLauncher.getRecipientNames(mContext, number,
                            true);
                    String resolvedName = nameResolver.formatRecipients(mContext, recipientNames);

                    String arName = "";
                    // The search-key form is built only when the running package equals
                    // SenderConfig.PKG_NAME. Otherwise arName stays empty and, because the key is
                    // non-empty here, the third test never matches.
                    if (resolvedName != null
                            && SenderConfig.PKG_NAME.equalsIgnoreCase(
                                    SenderUtils.getCurrentPkgName(mContext))) {
                        arName = StringUtils2.toSearchKey(resolvedName);
                    }

                    boolean flag = false;
                    String resolvedName2 = null;

                    if (recipientNames != null && recipientNames.indexOf(key) >= 0) {

                        flag = true;
                    }

                    if (!flag) {
                        resolvedName2 = resolvedName;
                        if (resolvedName2 != null
                                && resolvedName2.toUpperCase().indexOf(key.toUpperCase()) >= 0) {

                            flag = true;
                        }
                    }
                    if (!flag) {
                        if (arName != null && arName.toUpperCase().indexOf(key.toUpperCase()) >= 0) {

                            flag = true;
                        }

                    }

                    if (flag) {
                        isAdd = true;
                    }

                } else {
                    isAdd = true;
                }

                if (isAdd) {

                    // Each value is stored as a string under its source column name, so numeric
                    // columns are parsed back by the getters below.
                    for (int i = 0; i < columnNames.length; i++)
                        data.putString(source.getColumnName(i), source.getString(i));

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

        // mPos is the AbstractCursor position. A null value reads as 0, and a non-numeric string
        // throws NumberFormatException.
        Bundle o = (Bundle) rows.get(mPos);
        String s = o.getString(columnNames[column]);

        return s != null ? Double.valueOf(s) : 0;

    }

    @Override
    public float getFloat(int column) {

        Bundle o = (Bundle) rows.get(mPos);
        String s = o.getString(columnNames[column]);

        return s != null ? Float.valueOf(s) : 0;

    }

    @Override
    public int getInt(int column) {
        // Example: a stored "42" returns 42, and a missing value returns 0.
        Bundle o = (Bundle) rows.get(mPos);
        String s = o.getString(columnNames[column]);

        return s != null ? Integer.valueOf(s).intValue() : 0;

    }

    @Override
    public long getLong(int column) {

        Bundle o = (Bundle) rows.get(mPos);
        String s = o.getString(columnNames[column]);

        return s != null ? Long.valueOf(s).longValue() : 0L;

    }

    @Override
    public short getShort(int column) {
        Bundle o = (Bundle) rows.get(mPos);
        String s = o.getString(columnNames[column]);

        return s != null ? Short.valueOf(s) : 0;

    }

    @Override
    public String getString(int column) {

        Bundle o = (Bundle) rows.get(mPos);
        return o.getString(columnNames[column]);

    }

    @Override
    public boolean isNull(int column) {

        Bundle o = (Bundle) rows.get(mPos);
        // A column stored as null, or one the Bundle lacks, counts as null.
        return null == o.getString(columnNames[column]);
    }

}
