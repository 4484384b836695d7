/*
 * Adds a picked picture to the current slide once the user confirms a dialog. onClick starts an
 * asynchronous decode of the image uri, and the decoded PduPart comes back to
 * StoreImagePartListener. The listener stores it as a part of the message at editor.messageUri and
 * puts the stored part's uri into the slide at editor.slideIndex. Failures become a toast or an
 * error dialog, and whichever storage helper was obtained is released.
 */
package com.velrodex.sms.ui.im;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduPersister;
import com.velrodex.mms.pdu.PduLoader;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsArgumentException;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.SmsProtocolException;
import com.velrodex.sms.SmsStateException;
import com.velrodex.sms.telephony.MmsHelper;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.ui.PduPartListener;
import com.velrodex.widget.ToastHelper;

class MediaInsertListener implements DialogInterface.OnClickListener {
    final SlideViewEditor editor;
    private final PduPartListener callback;
    private final Uri uri;

    public MediaInsertListener(SlideViewEditor slideViewEditor, Uri imageUri) {
        editor = slideViewEditor;
        callback = new StoreImagePartListener(this);
        uri = imageUri;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A fresh Handler is passed along, bound to the looper of the thread running this click.
        ComposeLauncher.decodeImageAsync(editor, uri, new Handler(), callback);
    }

    static class StoreImagePartListener implements PduPartListener {
        final MediaInsertListener owner;

        StoreImagePartListener(MediaInsertListener listener) {
            owner = listener;
        }

        @Override
        public void onPartReady(PduPart part) {
            PduLoader pduLoader = null;
            SlideViewEditor editor = owner.editor;
            // A null part means decoding failed; the failure toast names the picture media type
            // and nothing is stored.
            if (part == null) {
                ToastHelper.showFail(owner.editor,
                        owner.editor.formatString("failed_to_add_media", owner.editor.getString("type_picture"
                        )));
                return;
            }
            PduPersister persister = null;
            MmsHelper mmsHelper = null;
            try {
                // The message id is parsed from the last path segment of messageUri. The store
                // type, derived from the same uri, picks the storage helper: 1 uses MmsHelper, 2
                // uses PduLoader, and any other value uses PduPersister through
                // SmsMmsHelper.persistPartReflect.
                long messageId = ContentUris.parseId(owner.editor.messageUri);
                int storeType = SenderUtils.getStoreType(owner.editor.messageUri);
                Uri partUri;
                if (storeType == 1) {
                    mmsHelper = MmsHelper.getInstance(editor);
                    partUri = mmsHelper.persistPart(part, messageId);
                } else if (storeType == 2) {
                    pduLoader = PduLoader.getInstance(editor);
                    partUri = pduLoader.persistPart(part, messageId);
                } else {
                    persister = PduPersister.getPduPersister(editor);
                    partUri = SmsMmsHelper.persistPartReflect(persister, part, messageId);
                }
                // The slide gets the uri only after the part is stored, so any exception above
                // skips this step.
                owner.editor.slideshowEditor.setImageAt(owner.editor.slideIndex, partUri);
            } catch (MmsException e) {
                ToastHelper.showFail(owner.editor,
                        owner.editor.formatString("failed_to_add_media", owner.editor.getString("type_picture"
                        )));
            } catch (SmsProtocolException e) {
                ComposeLauncher.showErrorDialog(
                        owner.editor, owner.editor.formatString("unsupported_media_format",
                                owner.editor.getString("type_picture")), owner.editor.formatString(
                                "select_different_media", owner.editor.getString("type_picture"
                                )));
            } catch (SmsStateException e) {
                ComposeLauncher.showErrorDialog(
                        owner.editor, owner.editor.getString("failed_to_resize_image"),
                        owner.editor.getString("resize_image_error_information"));
            } catch (SmsArgumentException e) {
                ComposeLauncher.showErrorDialog(
                        owner.editor, owner.editor.getString("failed_to_resize_image"),
                        owner.editor.getString("resize_image_error_information"));
            } finally {
                // Each helper variable is set only in its own branch, so only the one obtained is
                // released, even when persisting threw.
                if (persister != null) {
                    persister.release();
                }
                if (mmsHelper != null) {
                    mmsHelper.release();
                }
                if (pduLoader != null) {
                    pduLoader.release();
                }
            }
        }
    }
}
