package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.ComposeMessageActivity;

/**
 * Handles the screenshot dialog. Positive attaches a capture of the message list to the current
 * message. Neutral saves the capture and sends it to the compose screen.
 */
class ImageShareDialogListener implements DialogInterface.OnClickListener {
    final PrivacyConversation conversation;
    ImageShareDialogListener(PrivacyConversation conversation){
        this.conversation=conversation;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {

            // Attachment mode is switched on only when nothing is attached yet.
            if (!conversation.hasAttachments()) {
                conversation.setAttachmentMode(true);
            }

            Bitmap shareBitmap = SenderUtils.takeScreenshot(conversation, conversation.messageList, R.id.main_topbar);
            conversation.attachScreenshot(shareBitmap);

            // The bitmap is recycled right after attaching, so attachScreenshot must be done with
            // it by the time it returns.
            if (shareBitmap != null && !shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {


            Bitmap shareBitmap = SenderUtils.takeScreenshot(conversation, conversation.messageList, R.id.main_topbar);
            Uri u = SenderUtils.saveBitmap(shareBitmap, SenderUtils.getShareDirectory() + hcautz.getInstance().transformText("71FF399CEF97FC60CB31E0E33D23EF08F1876629DF34DF01DCCA532A9D2144BD8257556BDD632864"));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setClass(conversation, ComposeMessageActivity.class);
            // The saved file's Uri goes out as EXTRA_STREAM with type image/jpeg. After this, only
            // the file is used, not the bitmap.
            intent.putExtra(Intent.EXTRA_STREAM, u);
            intent.setType("image/jpeg");

            if (shareBitmap != null && !shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            conversation.startActivity(intent);
        }
    }
}
