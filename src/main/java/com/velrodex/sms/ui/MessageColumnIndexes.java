/*
 * Maps message cursor columns to their index positions for a MessageListAdapter. The one-argument
 * constructor fills every index with fixed numbers for a known column layout. The cursor
 * constructor asks the cursor for each column by name instead. When the cursor lacks a column,
 * getColumnIndexOrThrow throws IllegalArgumentException, which is caught, so that field keeps its
 * default of 0 and the remaining lookups still run. The fields are package-private and are read
 * directly by code in this package.
 */
package com.velrodex.sms.ui;

import android.database.Cursor;

import com.velrodex.nextsms.views.hcautz;

public final class MessageColumnIndexes {
    /**
     * Adapter these indexes were built for.
     */
    final MessageListAdapter owner;

    int mediaTypeColumn;
    int idColumn;
    int addressColumn;
    int bodyColumn;
    int dateColumn;
    int readColumn;
    int typeColumn;
    int statusColumn;
    int subjectColumn;
    int subjectCharsetColumn;
    int dateAltColumn;
    int readAltColumn;
    int mmsTypeColumn;
    int msgBoxColumn;
    int deliveryReportColumn;
    int readReportColumn;
    int errorTypeColumn;
    int lookupColumn1;
    int lookupColumn2;
    int lookupColumn3;
    int spareIndex1;
    int spareIndex2;
    int lookupColumn4;
    int remoteIdColumn;
    int spareIndex5;
    int spareIndex6;
    int spareIndex3;
    int spareIndex4;
    int extraTypeColumn;
    int extraDataColumn;

    /**
     * These fixed positions must match the projection of the cursor they are used with, so
     * changing the query's column order means changing these numbers together. Several indexes
     * coincide: lookupColumn1, lookupColumn2, spareIndex1, spareIndex2, spareIndex3 and
     * lookupColumn4 all point to 19. remoteIdColumn, spareIndex5, spareIndex6, extraTypeColumn and
     * extraDataColumn reuse 9 to 14, which the subject through msg_box fields also hold.
     */
    MessageColumnIndexes(MessageListAdapter owner) {
        this.owner = owner;
        this.mediaTypeColumn = 0;
        this.idColumn = 1;
        this.addressColumn = 3;
        this.bodyColumn = 4;
        this.dateColumn = 5;
        this.readColumn = 6;
        this.typeColumn = 7;
        this.statusColumn = 8;
        this.subjectColumn = 9;
        this.subjectCharsetColumn = 10;
        this.dateAltColumn = 11;
        this.readAltColumn = 12;
        this.mmsTypeColumn = 13;
        this.msgBoxColumn = 14;
        this.deliveryReportColumn = 15;
        this.readReportColumn = 16;
        this.errorTypeColumn = 17;
        this.lookupColumn1 = 19;
        this.lookupColumn2 = 19;
        this.lookupColumn3 = 20;
        this.spareIndex1 = 19;
        this.spareIndex2 = 19;
        this.lookupColumn4 = 19;
        this.remoteIdColumn = 9;
        this.spareIndex5 = 10;
        this.spareIndex6 = 11;
        this.spareIndex3 = 19;
        this.spareIndex4 = 20;
        this.extraTypeColumn = 13;
        this.extraDataColumn = 14;
    }

    /**
     * Use this form when the column order is not known in advance. Each index comes from the
     * column's name, so the query projection can change without edits here. Unlike the fixed form,
     * spareIndex1 through spareIndex6 are never set here and stay 0.
     */
    MessageColumnIndexes(MessageListAdapter owner, Cursor cursor) {
        this.owner = owner;
        try {
            // When the column is absent, the catch leaves mediaTypeColumn at 0, the same value a
            // present first column would give. The same holds for every field below.
            this.mediaTypeColumn = cursor.getColumnIndexOrThrow("media_type");
        } catch (IllegalArgumentException e) {
        }
        try {
            this.idColumn = cursor.getColumnIndexOrThrow("_id");
        } catch (IllegalArgumentException e) {
        }
        try {
            this.addressColumn = cursor.getColumnIndexOrThrow("address");
        } catch (IllegalArgumentException e) {
        }
        try {
            this.bodyColumn = cursor.getColumnIndexOrThrow("body");
        } catch (IllegalArgumentException e) {
        }
        try {
            this.dateColumn = cursor.getColumnIndexOrThrow("date");
        } catch (IllegalArgumentException e) {
        }
        try {
            this.readColumn = cursor.getColumnIndexOrThrow("read");
        } catch (IllegalArgumentException e) {
        }
        try {
            this.typeColumn = cursor.getColumnIndexOrThrow("type");
        } catch (IllegalArgumentException e) {
        }
        try {
            this.statusColumn = cursor.getColumnIndexOrThrow("status");
        } catch (IllegalArgumentException e) {
        }
        try {
            this.subjectColumn = cursor.getColumnIndexOrThrow("sub");
        } catch (IllegalArgumentException e) {
        }
        try {
            this.subjectCharsetColumn = cursor.getColumnIndexOrThrow("sub_cs");
        } catch (IllegalArgumentException e) {
        }
        // dateAltColumn and readAltColumn are looked up by the same names as dateColumn and
        // readColumn, so in this form each ends up equal to its counterpart.
        try {
            this.dateAltColumn = cursor.getColumnIndexOrThrow("date");
        } catch (IllegalArgumentException e) {
        }
        try {
            this.readAltColumn = cursor.getColumnIndexOrThrow("read");
        } catch (IllegalArgumentException e) {
        }
        try {
            this.mmsTypeColumn = cursor.getColumnIndexOrThrow("m_type");
        } catch (IllegalArgumentException e) {
        }
        try {
            this.msgBoxColumn = cursor.getColumnIndexOrThrow("msg_box");
        } catch (IllegalArgumentException e) {
        }
        try {
            this.deliveryReportColumn = cursor.getColumnIndexOrThrow("d_rpt");
        } catch (IllegalArgumentException e) {
        }
        try {
            this.readReportColumn = cursor.getColumnIndexOrThrow("rr");
        } catch (IllegalArgumentException e) {
        }
        try {
            this.errorTypeColumn = cursor.getColumnIndexOrThrow("err_type");
        } catch (IllegalArgumentException e) {
        }
        // The next lookups take their column names from hcautz instead of string literals. As with
        // the others, a name the cursor lacks leaves the field at 0.
        try {
            this.lookupColumn1 = cursor.getColumnIndexOrThrow(hcautz.getInstance().a1("8604BAAC3F7FFB60"));
        } catch (IllegalArgumentException e) {
        }
        try {
            this.lookupColumn2 = cursor.getColumnIndexOrThrow(hcautz.getInstance().a1("749DE2E85E1113B0"));
        } catch (IllegalArgumentException e) {
        }
        // Second lookup for lookupColumn2. If this column exists, its index replaces the value
        // from the step above; otherwise the earlier value stays.
        try {
            this.lookupColumn2 = cursor.getColumnIndexOrThrow(hcautz.getInstance().a1("B0A49A4D217C1A2D"));
        } catch (IllegalArgumentException e) {
        }
        try {
            this.lookupColumn3 = cursor.getColumnIndexOrThrow(hcautz.getInstance().a1("EED1BAA2E66C8E77"));
        } catch (IllegalArgumentException e) {
        }
        try {
            this.lookupColumn4 = cursor.getColumnIndexOrThrow(hcautz.getInstance().a1("8DDEDFA8539B0A7398DA4B050E5CEAF5"));
        } catch (IllegalArgumentException e) {
        }
        // In the fixed layout, remoteIdColumn, extraTypeColumn and extraDataColumn share positions
        // 9, 13 and 14 with other fields. Here each gets its own column's index.
        try {
            this.remoteIdColumn = cursor.getColumnIndexOrThrow("remote_id");
        } catch (IllegalArgumentException e) {
        }
        try {
            this.extraTypeColumn = cursor.getColumnIndexOrThrow("extratype");
        } catch (IllegalArgumentException e) {
        }
        try {
            this.extraDataColumn = cursor.getColumnIndexOrThrow("extradata");
        } catch (IllegalArgumentException e) {
        }
    }
}
