package com.velrodex.sms.ui.privacy;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;

import com.google.android.mms.MmsException;
import com.velrodex.providers.PrivacyMmsProvider;
import com.velrodex.providers.PrivacyProvider;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.MessageItem;
import com.velrodex.sms.ui.MessageStatus;
import com.velrodex.sms.util.ContactCache;

/**
 * A message of the privacy list, read from the privacy store's row: sender, text, box, time and
 * delivery state. MMS rows keep their text and box; their parts are loaded when shown.
 */
public class PrivacyMessageRecord extends MessageItem {

    PrivacyMessageRecord(Context context, String type, Cursor cursor, MessageColumnIndexes columns,
                      int mode) throws MmsException {
        super(context, type, cursor, mode);
        if (!"sms".equals(type) && !"mms".equals(type)) {
            throw new MmsException("Unknown type of the message: " + type);
        }
        messageKind = type;
        messageId = cursor.getLong(columns.idColumn);
        contentUri = ContentUris.withAppendedId("mms".equals(type) ? PrivacyMmsProvider.CONTENT_URI
                : PrivacyProvider.CONTENT_URI, messageId);
        boxFolder = cursor.getInt(columns.typeColumn);
        messageType = cursor.getInt(columns.mmsTypeColumn);
        networkType = cursor.getInt(columns.networkColumn);
        bodyText = cursor.getString(columns.addressColumn);
        previewText = cursor.getString(columns.dataColumn);
        senderName = ContactCache.getInstance().formatRecipients(context, bodyText);
        long date = cursor.getLong(columns.timestampColumn);
        if ("mms".equals(type)) {
            // MMS times are kept in seconds.
            date *= 1000L;
        }
        long statusValue = cursor.getLong(columns.statusColumn);
        // -1 none, 0 received, 32 to 63 a report asked for and pending, anything else failed
        status = statusValue == -1 ? MessageStatus.NONE : statusValue == 0 ? MessageStatus.RECEIVED
                : statusValue >= 32 && statusValue < 64 ? MessageStatus.PENDING : MessageStatus.FAILED;
        isSelected = statusValue != -1;
        lastSeenTime = date;
        sortDate = SenderUtils.formatDateTime(context, date,
                SenderUtils.getPrefs(context).getString("pkey_date_format", "default"));
        previewDate = context.getString(getSentLabelResIphone(), sortDate);
        displayDate = context.getString(getSentLabelRes(), sortDate);
    }
}
