package com.velrodex.sms.ui.privacy;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.PduPart;
import com.velrodex.nextsms.R;
import com.velrodex.sms.MessageSizeException;
import com.velrodex.sms.SmsProtocolException;
import com.velrodex.sms.UnsupportedAttachmentException;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.ui.PduPartListener;

/**
 * Dialog listener that decodes the image at uri in the background and stores the decoded part as
 * an attachment of the current message.
 */
class ConversationClickListener implements DialogInterface.OnClickListener {

    private final Uri uri;
    private final PduPartListener callback;
    final PrivacyConversation conversation;
     public ConversationClickListener(final PrivacyConversation conversation,Uri uri) {
         this.conversation=conversation;
         callback = new PduPartListener() {

             @Override
             public void onPartReady(PduPart part) {
                 final Context context = conversation;
                 final Resources resources = conversation.getResources();

                 // A null part means decoding failed. A toast is shown and nothing is stored.
                 if (part == null) {
                     Toast.makeText(context,
                             resources.getString(R.string.failed_to_add_media, conversation.getPictureTypeName()), Toast.LENGTH_SHORT).show();
                     return;
                 }

                 // Mode flag 4 is set before persisting, so it stays set even when one of the
                 // catches below runs.
                 conversation.updateModeFlag(4, true);
                 try {
                     // messageUri must end in a numeric id, because the part is persisted under
                     // that message id.
                     long messageId = ContentUris.parseId(conversation.messageUri);
                     Uri dataUri = conversation.mmsHelper.persistPart(part, messageId);
                     conversation.attachmentEditor.setImageUri(dataUri);
                     conversation.attachmentEditor.setSlideshow(conversation.slideshow, 1);
                 } catch (MmsException e) {
                     // Each failure type maps to its own message: storage errors show a toast,
                     // while format and size errors show a dialog.
                     Toast.makeText(context,
                             resources.getString(R.string.failed_to_add_media, conversation.getPictureTypeName()), Toast.LENGTH_SHORT).show();
                 } catch (SmsProtocolException se) {
                     ComposeLauncher.showErrorDialog(context, resources.getString(R.string.unsupported_media_format, conversation.getPictureTypeName()),
                             resources.getString(R.string.select_different_media, conversation.getPictureTypeName()));
                 } catch (UnsupportedAttachmentException | MessageSizeException ex) {
                     ComposeLauncher.showErrorDialog(context, resources.getString(R.string.failed_to_resize_image),
                             resources.getString(R.string.resize_image_error_information));
                 }
             }
         };
         this.uri =uri;

     }


     @Override
     public void onClick(DialogInterface dialog, int whichButton) {
         ComposeLauncher.decodeImageAsync(conversation,uri, conversation.attachHandler, callback, true);
     }

     /**
      * Does the same as a click: decoding runs again with the same uri and callback.
      */
     public void retry() {
         ComposeLauncher.decodeImageAsync(conversation,uri, conversation.attachHandler, callback, true);
     }
 }
