package com.velrodex.sms.ui;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.PduPart;
import com.velrodex.nextsms.R;
import com.velrodex.sms.SmsProtocolException;
import com.velrodex.sms.SmsArgumentException;
import com.velrodex.sms.SmsStateException;

/**
 * Saves a decoded part into the draft and refreshes the attachment editor. Each failure ends in a
 * toast or an error dialog.
 */
class ScheduleMediaListener implements PduPartListener {
    final ScheduleDateDialogListener parent;

    ScheduleMediaListener(ScheduleDateDialogListener p) {
        this.parent = p;
    }

    @Override
    public void onPartReady(PduPart part) {

        Context context = parent.activity;
        Resources res = context.getResources();

        // A null part means decoding produced nothing.
        if (part == null) {
            Toast.makeText(context, res.getString(R.string.failed_to_add_media, parent.activity.getPictureTypeName()), Toast.LENGTH_SHORT).show();
        } else {
            // The flag is set before persisting, so it stays set even when persisting fails.
            parent.activity.changeAttachmentFlag(4, true);
            try {
                // parseId reads the last path segment, so messageUri must end in a numeric id.
                long thread_id = ContentUris.parseId(parent.activity.messageUri);
                Uri dataUri = parent.activity.pduLoader.persistPart(part, thread_id);

                parent.activity.attachmentPanel.setImageUri(dataUri);

                parent.activity.attachmentPanel.setSlideshow(parent.activity.slideshow, 1);
            } catch (MmsException e) {
                Toast.makeText(context, res.getString(R.string.failed_to_add_media, parent.activity.getPictureTypeName()), Toast.LENGTH_SHORT).show();
            } catch (SmsProtocolException e) {
                ComposeLauncher.showErrorDialog(context,
                        res.getString(R.string.unsupported_media_format, parent.activity.getPictureTypeName()),
                        res.getString(R.string.select_different_media, parent.activity.getPictureTypeName()));
            } catch (SmsStateException e) {
                // State and argument exceptions both show the same resize-error dialog.
                ComposeLauncher.showErrorDialog(context,
                        res.getString(R.string.failed_to_resize_image),
                        res.getString(R.string.resize_image_error_information));
            } catch (SmsArgumentException e) {
                ComposeLauncher.showErrorDialog(context,
                        res.getString(R.string.failed_to_resize_image),
                        res.getString(R.string.resize_image_error_information));
            }
        }

    }
}
