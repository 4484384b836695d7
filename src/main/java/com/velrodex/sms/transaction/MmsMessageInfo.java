/*
 * Loads one stored message by id into fields that the getters return, taking one of two paths
 * based on the box type. Messages kept in the app's IM provider are read from that table, and all
 * others come from the system MMS provider. The constructor does all the work and closes its
 * cursor in a finally block, so callers only read the getters afterwards. Fields the chosen path
 * does not fill keep their initial values. For system MMS, the media type, thumbnail and body text
 * come from parsing the message's PDU, which is skipped when calculateThumbnail is false.
 */
package com.velrodex.sms.transaction;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Telephony;

import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.MultimediaMessagePdu;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.im.providers.MsgTable;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.MediaAttachment;
import com.velrodex.sms.model.Slide;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.ui.MergedMessageCursor;
import com.velrodex.sms.ui.ComposeLauncher;

import java.io.File;

/*
 * read MMS data from database
 */
public class MmsMessageInfo {
    private Bitmap thumbnail = null;
    private String bodyText = null;
    private String subject = null;
    /**
     * -1 means no row was found; it stays -1 when the query returns nothing.
     */
    private long messageId = -1;
    private long threadId = 0;
    private String address = null;
    private long timeStamp = 0;
    /**
     * Holds either a file-type code copied from the IM table or the slideshow media type from
     * ComposeLauncher; it stays 0 when neither path sets it.
     */
    private int messageType = 0;

    public int getMessageType() {
        return messageType;
    }

    public String getSubject() {
        return subject;
    }

    public String getBodyText() {
        return bodyText;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getAddress() {
        return address;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getThreadId() {
        return threadId;
    }

    /**
     * Always asks for the thumbnail and body, which for system MMS means loading and parsing the
     * whole PDU.
     */
    public MmsMessageInfo(long msgId, Context context, int boxType) {
        this(msgId, context, boxType, true);
    }

    public MmsMessageInfo(long msgId, Context context, int boxType,
            boolean calculateThumbnail) {

        // The IM path never sets threadId or address, and it sets the subject to an empty string
        // rather than leaving it null.
        if (boxType == SenderConfig.BOX_TYPE_IM) {
            // message stored in the IM provider
            Cursor c = null;
            try {
                Uri imms = ContentUris.withAppendedId(MsgTable.CONTENT_URI,
                        msgId);

                c = SqliteWrapper.query(context, context.getContentResolver(),
                        imms, MergedMessageCursor.imColumns, null, null, null);
                if (c != null && c.moveToFirst()) {

                    // Columns are read by position in MergedMessageCursor.imColumns, so reordering
                    // that projection changes which value lands in each field.
                    messageId = c.getLong(2);
                    timeStamp = c.getLong(5);
                    subject = "";
                    bodyText = c.getString(4);
                    // Only codes 1, 2 and 3 are copied; any other code leaves messageType at 0,
                    // which also skips the thumbnail step below.
                    int filetype = c.getInt(0);
                    if (filetype == 1) {
                        messageType = 1;

                    } else if (filetype == 2) {
                        messageType = 2;
                    } else if (filetype == 3) {
                        messageType = 3;
                    }

                    if (messageType == 1) {

                        // For type 1 the stored path decides where the thumbnail comes from: an
                        // http URL maps to a cached file in the .thumb folder named after the
                        // URL's file name, and any other non-null path is decoded directly.
                        String remotePath = c.getString(11);
                        if (remotePath != null && remotePath.startsWith("http")) {
                            String str_thumbpath = SenderUtils.getStorageRootPath()
                                    + "/smsapp/xmms/.thumb/"
                                    + SenderUtils.getFileNameFromUrl(remotePath);
                            // If the cached thumbnail file is not there, thumbnail stays null and
                            // nothing is fetched.
                            if (new File(str_thumbpath).exists()) {

                                thumbnail = BitmapFactory
                                        .decodeFile(str_thumbpath);

                            }
                        } else if (remotePath != null) {
                            // A local path is wrapped as a file URI so that MediaAttachment can
                            // produce the bitmap.
                            MediaAttachment mebi = new MediaAttachment(context,
                                    "image/*", "hcmms",
                                    Uri.fromFile(new File(remotePath)));
                            thumbnail = mebi.getBitmap();
                        }

                    }

                }

            } finally {
                if (c != null) {
                    c.close();
                }
            }

        } else {
            Cursor c = null;
            try {
                // Builds the message URI under the MMS content root; the same URI is later handed
                // to PduPersister.load.
                Uri mms = Telephony.Mms.CONTENT_URI.buildUpon()
                        .appendPath(Long.toString(msgId)).build();
                if (SenderUtils.useAltMmsQuery()) {
                    c = SqliteWrapper.query(context,
                            context.getContentResolver(), mms,
                            ConversationIntents.getMmsProjection(), null, null, null);
                } else {
                    c = SqliteWrapper.query(context,
                            context.getContentResolver(), mms,
                            ConversationIntents.getMmsProjection(), null, null, null);
                }
                

                
                // Column positions here follow ConversationIntents.getMmsProjection.
                if (c != null && c.moveToFirst()) {

                    messageId = c.getLong(0);
                    threadId = c.getLong(2);
                    // The address is the thread's recipient list looked up by thread id, so it can
                    // only be resolved after threadId is read.
                    address = ComposeLauncher.getThreadRecipients(context,
                            threadId);
                    // MMS dates are stored in seconds, and this converts them to milliseconds:
                    // 1500 becomes 1500000.
                    timeStamp = c.getLong(1) * 1000;
                    // The subject needs the charset stored in the next column to be decoded.
                    subject = ConversationIntents.decodeSubject(c.getString(3),
                            c.getInt(4));
                    if (calculateThumbnail) {
                        // Any exception while loading or parsing is caught and dropped, so
                        // messageType, thumbnail and bodyText keep their earlier values while the
                        // id, time, thread and subject are still returned.
                        try {
                            GenericPdu pdu = PduPersister.getPduPersister(
                                    context).load(mms);
                            // Only multimedia PDUs carry a body that can become a slideshow; other
                            // PDU kinds leave these fields unset.
                            if (pdu != null
                                    && pdu instanceof MultimediaMessagePdu) {
                                SlideshowModel slideshow = SlideshowModel
                                        .createFromPduBody(context,
                                                ((MultimediaMessagePdu) pdu)
                                                        .getBody(), false);
                                messageType = ComposeLauncher
                                        .getSlideshowMediaType(slideshow);
                                // Only the first slide is used: its image becomes the thumbnail
                                // and its text the body text, so later slides never contribute.
                                Slide slide = slideshow.getSlide(0);
                                if (slide != null) {
                                    if (slide.hasImage()) {
                                        thumbnail = slide.getImage().getBitmap();
                                    }
                                    if (slide.hasText()) {
                                        bodyText = slide.getTextPart().getText();
                                    }
                                }
                            }
                        }catch (Exception e)
                        {

                        }
                    }

                }

            } finally {
                if (c != null) {
                    c.close();
                }

            }

        }
    }

}
