/*
 * Builds one conversation list item from the current row of a merged message cursor, filling the
 * fields inherited from MessageItem. The type string picks the path: "mms" loads the PDU and
 * slideshow through PduPersister, while "sms" and "hc" read status, address and body straight from
 * the row. Any other type raises MmsException. The "hc" rows that the cursor marks as IM also get
 * media attachments. Each branch peeks at the next row to set totalParts and, for sms/hc,
 * firstSeenTime, then steps back, so the cursor is on the same row when the constructor returns. A
 * failed MMS load yields a hidden placeholder item whose messageKind is "sms".
 */
package com.velrodex.sms.ui;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.MultimediaMessagePdu;
import com.google.android.mms.pdu.NotificationInd;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.RetrieveConf;
import com.google.android.mms.pdu.SendReq;
import com.velrodex.common.AppLogger;
import com.velrodex.im.providers.MsgTable;
import com.velrodex.im.util.RosterCache;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.model.MediaAttachment;
import com.velrodex.sms.model.Slide;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.telephony.DsdsSupport;
import com.velrodex.sms.telephony.MultiSimSupport;
import com.velrodex.sms.telephony.SimSupport;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.SmsStatusResolver;

import java.io.File;

/**
 * 对应数据库中的消息记录，处理 sms、hc 和 mms 三种类型.
 *
 */
public class CommonMessageItem extends MessageItem {
    /**
     * Log tag used with AppLogger.
     */
    private static String TAG = "CommonMessageItem";

    /**
     * The cursor must be a MergedMessageCursor positioned on the row to read; columnIndexes gives
     * the column positions for that cursor.
     */
    public CommonMessageItem(Context context, String type, Cursor cursor,
                             MessageColumnIndexes columnIndexes, int position) throws MmsException {
        super(context, type, cursor, position);
        messageId = cursor.getLong(columnIndexes.idColumn);

        long date;
        // Only "sms", "hc" and "mms" are accepted; the mms path comes first, the sms/hc path is
        // the final else.
        if (!"sms".equals(type) && !"hc".equals(type)) {
            if (!"mms".equals(type)) {
                throw new MmsException("Unknown type of the message: " + type);
            }

            // 从数据中提取卡类型.
            if (SimSupport.getInstance(mContext).hasDualSimCards()) {
                // simType 1 treats the SimSupport instance as DsdsSupport and 2 as
                // MultiSimSupport; any other value leaves networkType and simSlot unchanged.
                SimSupport simSupport = SimSupport.getInstance(mContext);
                int simType = SimSupport.detectSimType();
                if (simType == 1) {
                    int temp = cursor.getInt(columnIndexes.lookupColumn2);
                    String temp1 = cursor.getString(columnIndexes.lookupColumn3);

                    networkType = SenderConfig.mapSimIndex(((DsdsSupport) simSupport)
                            .getSimIndexForId(temp1, temp));
                    simSlot = simType;
                } else if (simType == 2) {
                    int temp = cursor.getInt(columnIndexes.lookupColumn2);
                    String temp1 = cursor.getString(columnIndexes.lookupColumn3);

                    networkType = SenderConfig.mapSimIndex(((MultiSimSupport) simSupport)
                            .getSimIndexForId(temp1, temp));
                    simSlot = simType;
                }

            } else {
                // Single-card devices: the first matching device type decides which column holds
                // the SIM value and how it is mapped.
                if (SenderUtils.isSimTypeOne()) {
                    networkType = SenderConfig.mapSimType1(cursor.getInt(columnIndexes.lookupColumn1));
                } else if (SenderUtils.isSimTypeTwo()) {
                    networkType = SenderConfig.mapSimType2(cursor.getInt(columnIndexes.spareIndex1));
                } else if (SenderUtils.isSimTypeThree()) {
                    networkType = SenderConfig.mapSimType3(cursor.getInt(columnIndexes.spareIndex2));
                } else if (SenderUtils.isSimTypeFour()) {
                    networkType = SenderConfig.mapSimType4(cursor.getInt(columnIndexes.spareIndex4));
                }
            }

            this.contentUri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, messageId);
            boxFolder = cursor.getInt(columnIndexes.msgBoxColumn);
            messageType = cursor.getInt(columnIndexes.mmsTypeColumn);
            errorType = ComposeLauncher.getMmsErrorType(mContext.getApplicationContext(), messageId);
            pageCount = ComposeLauncher.getPageCount(mContext.getApplicationContext(), messageId);
            String mmsSubject = cursor.getString(columnIndexes.subjectColumn);

            // In simple SMS mode the raw subject is shown; otherwise it is decoded with the stored
            // charset, and a decode failure leaves subjectText unchanged.
            if (!TextUtils.isEmpty(mmsSubject)) {
                if (SenderUtils.isSimpleSmsMode(context)) {
                    subjectText = mmsSubject;
                } else {
                    try {
                        subjectText = SmsMmsHelper.newEncodedString(
                                cursor.getInt(columnIndexes.subjectCharsetColumn), mmsSubject).getString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            // Stays 0 if the notification below cannot be loaded.
            date = 0;
            PduPersister p = PduPersister.getPduPersister(mContext.getApplicationContext());

            // 130 is the MMS m-notification-ind type: the body is not downloaded yet, so the
            // preview is the content location and retryCount carries the announced message size.
            if (130 == messageType) {
                isSelected = false;
                try {
                    NotificationInd nInd = (NotificationInd) p.load(contentUri);
                    resolveSender(nInd.getFrom(), contentUri);
                    previewText = new String(nInd.getContentLocation());
                    retryCount = (int) nInd.getMessageSize();
                    // Expiry is in seconds; multiplying by 1000L gives milliseconds without int
                    // overflow.
                    date = nInd.getExpiry() * 1000L;
                } catch (Exception e) {
                    // 通知加载失败时保留默认值
                }

            } else {

                try {
                    // A null PDU from loadMessagePdu fails on getBody and ends in the fallback
                    // catch below.
                    MultimediaMessagePdu message = loadMessagePdu(p, contentUri);
                    pduBody = message.getBody();
                    messageModel = SlideshowModel.createFromPduBody(context, message.getBody(), true);
                    cached = false;
                    hcType = ComposeLauncher.getSlideshowMediaType(loadModel(true));

                    // 132 is the m-retrieve-conf type (a received message); anything else is read
                    // as a SendReq and shown as sent by the user.
                    if (messageType == 132) {
                        RetrieveConf rc = (RetrieveConf) message;
                        resolveSender(rc.getFrom(), contentUri);
                        // PDU dates are in seconds and are turned into milliseconds here.
                        date = rc.getDate() * 1000;
                    } else {
                        bodyText = context.getString(R.string.messagelist_sender_self);
                        senderName = bodyText;
                        date = ((SendReq) message).getDate() * 1000;
                    }

                    // Only for messages shown as sent by the user: 128 is the MMS "Yes" value, so
                    // "128" sets isSelected, "129" clears it and a non-number is logged and
                    // cleared.
                    String val = cursor.getString(columnIndexes.deliveryReportColumn);
                    if (val != null && bodyText.equals(context.getString(R.string.messagelist_sender_self))) {
                        try {
                            int reportInt = Integer.parseInt(val);
                            isSelected = (reportInt == 128);
                        } catch (NumberFormatException nfe) {
                            AppLogger.logError(TAG, "Value for delivery report was invalid.");
                            isSelected = false;
                        }
                    } else {
                        AppLogger.logError(TAG, "Value for delivery report was null.");
                        isSelected = false;
                    }

                    // Same decoding as above, applied to the read-report request, with the result
                    // stored in selected.
                    val = cursor.getString(columnIndexes.readReportColumn);

                    if (val != null && bodyText.equals(context.getString(R.string.messagelist_sender_self))) {
                        try {
                            int reportInt = Integer.parseInt(val);

                            selected = (reportInt == 128);
                        } catch (NumberFormatException nfe) {
                            AppLogger.logError(TAG, "Value for read report was invalid.");
                            selected = false;
                        }
                    } else {
                        AppLogger.logError(TAG, "Value for read report was null.");
                        selected = false;
                    }

                    // The preview is the first slide's text, replaced by a fixed string when that
                    // text is DRM protected.
                    Slide slide = loadModel(true).getSlide(0);

                    if (slide != null && slide.hasText()) {
                        if (slide.getTextPart().isDrmProtected()) {
                            previewText = mContext.getString(R.string.drm_protected_text);
                        } else {
                            previewText = slide.getTextPart().getText();
                        }
                    }
                    // For downloaded MMS, retryCount holds the number of slides.
                    retryCount = loadModel(true).size();
                } catch (Exception e) {
                    // Fallback for any load or parse failure: the row's alternate date (seconds)
                    // is used, a placeholder text is shown, and hidden is set so messageKind
                    // becomes "sms" below.
                    date = cursor.getLong(columnIndexes.dateAltColumn) * 1000L;
                    previewText = context.getString(R.string.unable_diaplay_message);
                    bodyText = context.getString(R.string.messagelist_sender_self);
                    senderName = bodyText;
                    selected = false;
                    isSelected = false;
                    hidden = true;
                }

            }
            // Peeks at the next row: an IM row there sets totalParts to 1. With no next row the
            // cursor is past the end, so moveToPrevious returns it to this row, and totalParts
            // becomes 9.
            if (cursor.moveToNext()) {
                if (((MergedMessageCursor) cursor).isCurrentIm()) {
                    totalParts = 1;
                }
                cursor.moveToPrevious();
            } else {
                cursor.moveToPrevious();
                firstSeenTime = 0;
                totalParts = 9;
            }

            // lastSeenTime is this message's own time in milliseconds.
            lastSeenTime = date;

            // Formats the date with the user's "pkey_date_format" preference ("default" if unset),
            // then wraps it in the sent labels picked by the inherited getSentLabel methods.
            sortDate = SenderUtils.formatDateTime(context, date,
                    SenderUtils.getPrefs(context).getString("pkey_date_format", "default"));

            previewDate = context.getString(getSentLabelResIphone(), sortDate);

            displayDate = context.getString(getSentLabelRes(), sortDate);

            // The "locked" column is optional in this cursor; -1 marks its absence.
            if (cursor.getColumnIndex("locked") == -1) {
                pendingSeq = -1;
            } else {
                pendingSeq = cursor.getInt(cursor.getColumnIndex("locked"));
            }

            // The persister is released once all PDU reads are done.
            if (p != null) {
                p.release();
            }
            // MMS rows take this count from the alternate read column; sms/hc rows use readColumn.
            readReportCount = cursor.getInt(columnIndexes.readAltColumn);

        } else {

            // 从数据中提取卡类型.
            if ("sms".equals(type) && SimSupport.getInstance(mContext).hasDualSimCards()) {
                // Same dual-SIM handling as the mms path, but only for "sms" rows; "hc" rows
                // always use the single-card chain below.
                SimSupport simSupport = SimSupport.getInstance(mContext);
                int simType = SimSupport.detectSimType();
                if (simType == 1) {
                    int temp = cursor.getInt(columnIndexes.lookupColumn2);
                    String temp1 = cursor.getString(columnIndexes.lookupColumn3);

                    networkType = SenderConfig.mapSimIndex(((DsdsSupport) simSupport)
                            .getSimIndexForId(temp1, temp));
                    simSlot = simType;
                } else if (simType == 2) {
                    int temp = cursor.getInt(columnIndexes.lookupColumn2);
                    String temp1 = cursor.getString(columnIndexes.lookupColumn3);

                    networkType = SenderConfig.mapSimIndex(((MultiSimSupport) simSupport)
                            .getSimIndexForId(temp1, temp));
                    simSlot = simType;
                }

            } else if (SenderUtils.isSimTypeOne()) {
                networkType = SenderConfig.mapSimType1(cursor.getInt(columnIndexes.lookupColumn1));
            } else if (SenderUtils.isSimTypeThree()) {
                networkType = SenderConfig.mapSimType3(cursor.getInt(columnIndexes.spareIndex2));
            } else if (SenderUtils.isSimTypeTwo()) {
                networkType = SenderConfig.mapSimType2(cursor.getInt(columnIndexes.spareIndex1));
            } else if (SenderUtils.isSimTypeFour()) {
                networkType = SenderConfig.mapSimType5(cursor.getInt(columnIndexes.spareIndex3));
            }
            // When send order is disabled, sendOrder keeps its inherited value and is still passed
            // to getStatus below.
            if (SenderUtils.isSendOrderEnabled()) {
                sendOrder = cursor.getInt(columnIndexes.lookupColumn4);
            }
            selected = false;
            // isSelected is true whenever the status column differs from the resolver's "none"
            // value.
            isSelected = cursor.getLong(columnIndexes.statusColumn) != SmsStatusResolver.getInstance().getNoneValue();

            long errorTy = cursor.getLong(columnIndexes.statusColumn);

            if ("sms".equals(type)) {

                status = SmsStatusResolver.getStatus(errorTy, sendOrder);
            } else if ("hc".equals(type)) {

                // hc status thresholds: -1 is NONE, 128 and up FAILED, 64 to 127 PENDING, anything
                // else RECEIVED; e.g. 70 gives PENDING and -5 gives RECEIVED.
                if (errorTy == -1) {
                    status = MessageStatus.NONE;
                } else if (errorTy >= 128) {
                    status = MessageStatus.FAILED;
                } else if (errorTy >= 64) {
                    status = MessageStatus.PENDING;
                } else {
                    status = MessageStatus.RECEIVED;
                }
            }
            // IM rows point at MsgTable and carry the remote contact id, media type and extra
            // fields.
            if (((MergedMessageCursor) cursor).isCurrentIm()) {
                downloadedParts = 1;
                contentUri = ContentUris.withAppendedId(MsgTable.CONTENT_URI, messageId);
                contactKey = cursor.getString(columnIndexes.remoteIdColumn);
                messageType = cursor.getInt(columnIndexes.mediaTypeColumn);
                priority = cursor.getInt(columnIndexes.extraTypeColumn);
                extraText = cursor.getString(columnIndexes.extraDataColumn);
                if (isStored()) {
                    // For stored IM media, type 1, 2 or 3 picks the MIME family. An attachment is
                    // created only for a non-null location that does not start with "http:", but
                    // hcType is set either way.
                    retryCount = cursor.getInt(columnIndexes.spareIndex5);
                    contentLocation = cursor.getString(columnIndexes.spareIndex6);
                    // 1 图片, 2 视频, 3 音频
                    if (messageType == 1) {
                        if (contentLocation != null && !contentLocation.startsWith("http:")) {
                            slideshowModel = new MediaAttachment(mContext, "image/*", "hcmms", Uri.fromFile(new File(
                                    contentLocation)));
                        }
                        hcType = 1;
                    } else if (messageType == 2) {
                        if (contentLocation != null && !contentLocation.startsWith("http:")) {
                            slideshowModel = new MediaAttachment(mContext, "video/*", "hcmms", Uri.fromFile(new File(
                                    contentLocation)));
                        }
                        hcType = 2;
                    } else if (messageType == 3) {
                        if (contentLocation != null && !contentLocation.startsWith("http:")) {
                            slideshowModel = new MediaAttachment(mContext, "audio/*", "hcmms", Uri.fromFile(new File(
                                    contentLocation)));
                        }
                        hcType = 3;
                    }
                }
            } else {
                contentUri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, messageId);
            }

            boxFolder = cursor.getInt(columnIndexes.typeColumn);
            // bodyText holds the address column here and is used to format the sender name.
            bodyText = cursor.getString(columnIndexes.addressColumn);
            date = cursor.getLong(columnIndexes.dateColumn);

            // Broadcast-box rows show the user as sender; when listMode is not 0 the recipients
            // are added through the broadcast_from_to format.
            if (SenderUtils.isBroadcastBox(boxFolder)) {
                String self = context.getString(R.string.messagelist_sender_self);
                if (listMode == 0) {
                    senderName = self;
                } else {
                    String to = ContactCache.getInstance().formatRecipients(context, bodyText);
                    senderName = String
                            .format(context.getString(R.string.broadcast_from_to), self, to);
                }
            } else {
                // IM senders come from the roster by contactKey; others are formatted from the
                // address list.
                if (((MergedMessageCursor) cursor).isCurrentIm()) {
                    senderName = RosterCache.getInstance().getDisplayName(contactKey);
                } else {
                    senderName = ContactCache.getInstance().formatRecipients(context, bodyText);
                }

            }
            previewText = cursor.getString(columnIndexes.bodyColumn);
            lastSeenTime = date;
            // Unlike the mms path, firstSeenTime here is the next row's raw date column.
            if (cursor.moveToNext()) {
                firstSeenTime = cursor.getLong(columnIndexes.dateColumn);

                if (((MergedMessageCursor) cursor).isCurrentIm()) {
                    totalParts = 1;
                }
                cursor.moveToPrevious();
            } else {
                cursor.moveToPrevious();
                firstSeenTime = 0;
                totalParts = 9;
            }

            previewDate = String.format(context.getString(R.string.sent_on),
                    ComposeLauncher.getFormattedDate(context, date));

            sortDate = SenderUtils.formatDateTime(context, date,
                    SenderUtils.getPrefs(context).getString("pkey_date_format", "default"));

            previewDate = context.getString(getSentLabelResIphone(), sortDate);

            displayDate = context.getString(getSentLabelRes(), sortDate);

            if (cursor.getColumnIndex("locked") == -1) {
                pendingSeq = -1;
            } else {
                pendingSeq = cursor.getInt(cursor.getColumnIndex("locked"));
            }
            // Read count for sms/hc rows.
            readReportCount = cursor.getInt(columnIndexes.readColumn);
        }
        // The MMS fallback above sets hidden, so placeholder items report kind "sms"; otherwise
        // the cursor's type is kept.
        if (hidden) {
            messageKind = "sms";
        } else {
            messageKind = type;
        }

    }

    /**
     * Returns null when the persister throws MmsException. A failure in updateHeaders is ignored
     * so that the reload is still attempted.
     */
    private MultimediaMessagePdu loadMessagePdu(PduPersister p, Uri msgUri) {
        MultimediaMessagePdu msg = null;
        try {
            msg = (MultimediaMessagePdu) p.load(msgUri);

            // A downloadable MMS may be parsed with all headers but no body.
            // In that case update the headers and load the pdu again.
            if (msg != null) {
                PduBody pbody = msg.getBody();
                if (pbody == null || pbody.getPartsNum() == 0) {
                    // Try to update the headers only.
                    try {
                        p.updateHeaders(msgUri, null);
                    } catch (Exception e) {
                    }
                    msg = (MultimediaMessagePdu) p.load(msgUri);
                }
            }
        } catch (MmsException e) {
            e.printStackTrace();
        }
        return msg;
    }

}
