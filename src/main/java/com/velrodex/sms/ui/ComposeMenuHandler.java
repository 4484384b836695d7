/*
 * Handles the long-press menu on one message row of the compose screen. It first moves the
 * activity's shared message cursor to the pressed row and classifies the row as "hc", "mms" or
 * "sms". It then loads a MessageItem through the activity and switches on the chosen item id. Each
 * branch opens a dialog, starts an activity or background task, or calls a helper on the activity.
 * The data field must be set through setData before the add-to-contacts choice can do anything.
 * Every matched id returns true; an unknown id or a row whose item cannot be loaded returns false.
 */
package com.velrodex.sms.ui;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;
import com.velrodex.common.AppLogger;
import com.velrodex.common.PluginViewFactory;
import com.velrodex.common.SpeechPluginManager;
import com.velrodex.mms.pdu.PduLoader;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuItemListener;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.HcSysProvider;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.model.CloudSmsRecord;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.StringUtils2;

import java.util.ArrayList;

final class ComposeMenuHandler implements MenuItemListener {

    /**
     * Address used only by the add-to-contacts branch; while it is null that branch does nothing
     * but still reports the item as handled.
     */
    private String data;

    /**
     * Owning screen whose cursor, adapter, selection set, dialogs and helper methods every branch
     * reads or changes.
     */
    final ComposeMessageActivity activity;

    ComposeMenuHandler (ComposeMessageActivity aty) {
        activity = aty ;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }


    /**
     * Assumes activity.messageCursor is a MergedMessageCursor, since it is cast without a check.
     * List positions count header views, so the cursor row is the menu position minus the header
     * count. For example, position 5 with one header selects cursor row 4.
     */
    public boolean onMenuItemSelected(MenuItemData menuItem) {
        MessageItem msg = null;
        String pop;
        // The list may have bound other rows since the menu opened: back to the pressed row.
        activity.messageCursor.moveToPosition(menuItem.getInfo().getPosition()
                - activity.messageList.getHeaderViewsCount());
        activity.messageAdapter.getItemCursor();
        // IM is tested before MMS, and anything else counts as SMS. The resulting pop string later
        // picks the provider URI, the forward path and the delivery-report lookup.
        if (((MergedMessageCursor) activity.messageCursor).isCurrentIm()) {
            pop = "hc";
        } else if (((MergedMessageCursor) activity.messageCursor).isCurrentMms()) {
            pop = "mms";
        } else {
            pop = "sms";
        }
        // Column 1 of the merged cursor is used both to look up the MessageItem and as the row id
        // appended to the Telephony MMS and SMS content URIs below.
        long position = activity.messageCursor.getLong(1);
        // A null item means the row could not be loaded. Returning false then tells the caller the
        // menu choice was not handled.
        msg = activity.getMessageItem(pop, position);
        if (msg == null) {
            return false;
        }
        // Read after the move so it is the cursor row, without headers. Only the delete branch
        // uses it.
        int pos = activity.messageCursor.getPosition();
        switch(menuItem.getItemId()) {

            // message details
            case 17:
                // The details text is built from the cursor, which still points at the pressed
                // row, plus the item's retry count.
                String messageDetails = ComposeLauncher.getMessageDetails(
                        activity, activity.messageCursor, msg.retryCount);
                new AlertDialogBuilder(activity)
                        .setTitle(R.string.message_details_title).setMessage(messageDetails)
                        .setPositiveButton(android.R.string.ok, null).show();
                return true;

            // view the MMS message
            case 15:
            case 16:
                // Both ids open the same slideshow for the MMS row, passing no preloaded model or
                // persister.
                ComposeLauncher.openSlideshow(activity,
                        ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, position),
                        (SlideshowModel) null, (PduPersister) null);
                return true;

            // delivery report
            case 20:
                // The message kind is passed along so the report is looked up for the right store.
                ComposeMessageActivity.openDeliveryReport(activity, position, pop);
                return true;

            // copy attachments to the SD card
            case 25: {
                // Only 1 (success) and -1 (failure) produce a toast; any other returned value is
                // silent.
                int resId = activity.saveMmsAttachments(position);
                String message = null;
                if (resId == 1)
                    message = activity
                            .getString(R.string.copy_to_sdcard_success);
                if (resId == -1)
                    message = activity.getString(R.string.copy_to_sdcard_fail);
                if (message != null) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            // view slideshow
            case 30:
                activity.startActivity(new Intent(activity,
                        FlatSlideShowActivity.class).setData(ContentUris
                        .withAppendedId(Telephony.Mms.CONTENT_URI, position)));
                return true;

            // add the address to contacts
            case 27:
                // Three routes: without contacts API support a plain contact intent is used; with
                // the new API an insert intent starts directly; otherwise a dialog offers creating
                // a new contact or adding to an existing one.
                String _data = getData();
                if (_data != null) {
                    if (!SenderUtils.isContactsApiSupported()) {
                        Intent intent = ComposeMessageActivity
                                .createContactIntent(_data);
                        activity.startActivity(intent);
                    } else {
                        if (SenderUtils.isNewContactsApi()) {
                            Intent intent = ComposeMessageActivity
                                    .createInsertIntent(_data);
                            activity.startActivity(intent);
                        } else {
                            AlertDialogBuilder alert = new AlertDialogBuilder(
                                    activity);
                            alert.setCancelable(true);
                            // Each button builds its intent only when pressed, from the captured
                            // _data address.
                            alert.setPositiveButton(R.string.add_to_new_contacts,
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            Intent intent = ComposeMessageActivity
                                                    .createInsertIntent(_data);
                                            activity.startActivity(intent);
                                        }
                                    });
                            alert.setNegativeButton(R.string.update_to_exist_contact,
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            Intent intent = ComposeMessageActivity
                                                    .createEditContactIntent(_data);
                                            activity.startActivity(intent);
                                        }
                                    });
                            alert.show();
                        }

                    }
                }
                return true;

            // forward the message
            case 21: {
                // The compose_mode extra opens a fresh compose screen rather than the current
                // thread.
                Intent intent = new Intent(activity, ComposeMessageActivity.class);
                intent.putExtra("compose_mode", true);
                Uri copyUri ;
                if (pop.equals("sms")) {
                    copyUri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI,      position);
                    // SMS and IM rows forward only their preview text. The new screen starts only
                    // after the user confirms through ForwardConfirmListener.
                    intent.putExtra("sms_body",msg.previewText);
                    ForwardConfirmListener l = new ForwardConfirmListener(
                            activity, intent);
                    activity.showForwardDialog(l);
                } else if (pop.equals("hc")) {
                    intent.putExtra("sms_body",msg.previewText);
                    ForwardConfirmListener l = new ForwardConfirmListener(activity, intent);
                    activity.showForwardDialog(l);

                } else {
                    // MMS forwarding copies the message into a new SendReq saved as a draft. The
                    // subject is the forward prefix followed by the old subject, so a prefix P and
                    // subject S give P+S, and a null subject leaves just P.
                    SendReq copy = new SendReq();
                    String prefix = activity.getString(R.string.forward_prefix);
                    if (msg.subjectText != null) {
                        prefix += msg.subjectText;
                    }
                    copy.setSubject(new EncodedStringValue(prefix));
                    copy.setBody(msg.loadModel(false).toPduBody());

                    try {
                        // If saving the draft throws MmsException, the failure is logged and a
                        // toast is shown. The branch returns true without starting the compose
                        // screen.
                        copyUri = SmsMmsHelper.persistPduReflect(activity.
                                pduPersister, copy, Telephony.Mms.Draft.CONTENT_URI);
                    } catch (MmsException e) {
                        AppLogger.logErrorThrowable("",
                                "Failed to copy message: " + msg.contentUri, e);
                        Toast.makeText(activity, R.string.cannot_save_message,
                                Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    // The new screen receives the draft URI and the built subject so it can show
                    // the copied message.
                    intent.putExtra("msg_uri", copyUri);
                    intent.putExtra("subject", prefix);
                    activity.startActivity(intent);
                }

                return true;
            }

            // forward the MMS image
            case 40: {
                // When hcautz.getInstance().checkAppAUTZ with "7" returns false, only a
                // retry/permission alert is shown. The same gate and alert guard the online quick
                // text and online box choices below.
                if (hcautz.getInstance().checkAppAUTZ(activity.getApplicationContext(), "7")) {
                    activity.forwardImageFromMms(msg.messageId);
                    return true;
                } else {
                    SenderUtils.showAlertDialog(activity,
                            activity.getApplicationContext().getString(R.string.retry_dialog_title),
                            activity.getApplicationContext().getString(
                                    R.string.permission_refresh_dialog_message));
                    return true;
                }

            }

            // delete the message
            case 18:
                // The listener gets the message URI and the cursor row; showDeleteDialog also
                // receives the item's pendingSeq.
                DeleteConfirmListener l = new DeleteConfirmListener(activity,
                        msg.contentUri, pos, false);
                activity.showDeleteDialog(l, false, msg.pendingSeq);
                return true;

            // copy the text
            case 24:
                activity.copyToClipboard(msg.previewText);
                return true;

            // speak the text
            case 28:
                // Stored on the activity before any branch runs, so the plugin path can speak it
                // from there.
                activity.pendingText = msg.previewText;
                // Priority: the speech plugin if enabled, which prompts a download when it is not
                // installed; then TTS when supported and enabled, which starts a data check while
                // no engine exists yet; otherwise speakText is called directly.
                if (SenderConfig.isSpeechPluginEnabled(activity.getApplicationContext())) {
                    if (!SpeechPluginManager.getInstance(activity.getApplicationContext()).isPluginInstalled()) {
                        SpeechPluginManager.showDownloadPrompt(activity);
                    } else {
                        // The progress dialog is kept in activity.alertDialog while the plugin
                        // speaks.
                        activity.alertDialog = SenderUtils.showProgressDialog(activity,
                                "", activity.getString(R.string.progress_waiting_title));
                        SpeechPluginManager.getInstance(activity.getApplicationContext()).speak(
                                activity.pendingText);

                    }
                } else if ((SenderUtils.isTtsSupported() || SenderUtils.isTtsPluginSupported())
                        && (SenderConfig.isTtsEnabled(activity))) {
                    if (activity.textToSpeech == null) {
                        activity.startTtsDataCheck();
                    } else {
                        activity.speakText(msg.previewText);
                    }
                } else {
                    activity.speakText(msg.previewText);

                }
                return true;

            // save to SIM
            case 33:
                // SMS and MMS rows go to different helpers; an IM row matches neither and nothing
                // happens.
                if (msg.isSms()) {
                    SmsMmsHelper.processSmsMessage(activity.threadId, msg.messageId, activity, false);
                } else if (msg.isMms()) {
                    SmsMmsHelper.markPendingSent(activity.threadId, msg.messageId, "mms", activity);
                }
                return true;

            // edit the message
            case 14:
                // After loading the row as the draft, the attachment view type is 0 when there are
                // no attachments, otherwise the media type of the activity's slideshow.
                activity.loadDraft(msg);
                int type = 0 ;
                if (activity.hasAttachmentCount()) {
                    type =  ComposeLauncher.getSlideshowMediaType(activity.slideshow) ;
                }
                activity.updateAttachmentView(type);
                return true;

            // add the text as a quick text
            case 34:
                // An empty preview skips the dialog entirely, yet the choice still counts as
                // handled.
                if (!StringUtils2.isEmpty(msg.previewText)) {
                    LayoutInflater factory = LayoutInflater
                            .from(activity);
                    // The confirm dialog shows the text in an editable box, so the user can change
                    // what gets stored.
                    final View view = factory.inflate(R.layout.custom_dialog,
                            null);
                    final View edit = view.findViewById(R.id.edEdit);
                    final View tvTitle = view.findViewById(R.id.tvTitle);
                    AlertDialogBuilder dialog = new AlertDialogBuilder(
                            activity);
                    dialog.setTitle(R.string.confirm);
                    dialog.setIcon(android.R.drawable.ic_dialog_alert);
                    dialog.setInverseBackgroundForced(true);
                    dialog.setView(view);
                    if (edit != null) {
                        ((EditText) edit).setTextColor(SenderUtils
                                .getThemeColor("activity_edittext_text_color"));

                        // Smiley spans are added only when a PluginViewFactory exists for the
                        // active compose instance; otherwise the raw preview text is shown.
                        if (PluginViewFactory
                                .getInstance(ComposeMessageActivity.activeInstance) != null) {
                            ((EditText) edit).setText(PluginViewFactory.getInstance(
                                    ComposeMessageActivity.activeInstance)
                                    .addSmileySpans(msg.previewText));
                        } else {
                            ((EditText) edit).setText(msg.previewText);
                        }

                    }
                    if (tvTitle != null) {
                        ((TextView) tvTitle)
                                .setText(activity
                                        .getString(R.string.quick_text_confirm));
                        ((TextView) tvTitle).setTextSize(SenderUtils
                                .getThemeTextSize("dialog_size_text"));
                        ((TextView) tvTitle).setTextColor(SenderUtils
                                .getThemeColor("dialog_color_text"));

                    }
                    dialog.setInverseBackgroundForced(true);
                    dialog.setPositiveButton(R.string.word_yes,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Saves what is in the edit box now, not the original preview.
                                    // A result of -1 means failure, 1 means the text already
                                    // exists and 0 means it was added; any other value shows no
                                    // toast.
                                    int result = SenderUtils
                                            .addQuickText(activity,
                                                    ((EditText) edit)
                                                            .getText()
                                                            .toString());
                                    if (result == -1) {
                                        Toast.makeText(
                                                activity,
                                                activity.getString(R.string.send_report_status_fail),
                                                Toast.LENGTH_LONG).show();
                                    } else if (result == 1) {
                                        Toast.makeText(
                                                activity,
                                                activity.getString(R.string.quick_text_existed),
                                                Toast.LENGTH_LONG).show();
                                    } else if (result == 0) {
                                        Toast.makeText(
                                                activity,
                                                activity.getString(R.string.quick_text_added),
                                                Toast.LENGTH_LONG).show();

                                    }
                                }
                            });
                    dialog.setNegativeButton(R.string.word_no, null);
                    dialog.show();
                }
                return true;

            // save the text as an online quick text
            case 35:
                // Same editable confirm dialog as the local quick text. On confirm it shows a
                // saving progress dialog and passes the edited text to ThreadLoadTask.
                if (hcautz.getInstance().checkAppAUTZ(activity.getApplicationContext(), "7")) {
                    if (!StringUtils2.isEmpty(msg.previewText)) {
                        LayoutInflater factory = LayoutInflater
                                .from(activity);
                        final View view = factory.inflate(R.layout.custom_dialog,
                                null);
                        final View edit = view.findViewById(R.id.edEdit);
                        final View tvTitle = view.findViewById(R.id.tvTitle);
                        AlertDialogBuilder dialog = new AlertDialogBuilder(
                                activity);
                        dialog.setTitle(R.string.confirm);
                        dialog.setIcon(android.R.drawable.ic_dialog_alert);
                        dialog.setInverseBackgroundForced(true);
                        dialog.setView(view);
                        if (edit != null) {
                            ((EditText) edit).setTextColor(SenderUtils
                                    .getThemeColor("activity_edittext_text_color"));

                            if (PluginViewFactory
                                    .getInstance(ComposeMessageActivity.activeInstance) != null) {
                                ((EditText) edit).setText(PluginViewFactory.getInstance(
                                        ComposeMessageActivity.activeInstance)
                                        .addSmileySpans(msg.previewText));
                            } else {
                                ((EditText) edit).setText(msg.previewText);
                            }

                        }
                        if (tvTitle != null) {
                            ((TextView) tvTitle)
                                    .setText(activity
                                            .getString(R.string.quick_text_confirm));
                            ((TextView) tvTitle).setTextSize(SenderUtils
                                    .getThemeTextSize("dialog_size_text"));
                            ((TextView) tvTitle).setTextColor(SenderUtils
                                    .getThemeColor("dialog_color_text"));

                        }
                        dialog.setInverseBackgroundForced(true);
                        dialog.setPositiveButton(R.string.word_yes,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        String textToSave = ((EditText) edit)
                                                .getText().toString();

                                        // The progress dialog is kept in activity.pendingDialog
                                        // while the task runs.
                                        activity.pendingDialog = SenderUtils
                                                .showProgressDialog(activity,
                                                        activity.getApplicationContext().getString(
                                                                R.string.save_quicktext_online_title),
                                                        activity.getApplicationContext().getString(
                                                                R.string.wait_for_saving_title));
                                        new ThreadLoadTask(activity)
                                                .execute(textToSave);

                                    }
                                });
                        dialog.setNegativeButton(R.string.word_no, null);
                        dialog.show();
                    }
                } else {
                    SenderUtils.showAlertDialog(activity,
                            activity.getApplicationContext().getString(R.string.retry_dialog_title),
                            activity.getApplicationContext().getString(
                                    R.string.permission_refresh_dialog_message));
                    return true;
                }
                return true;

            // save the text as an online quick text, mode 2
            case 39:
                // Identical to the previous online quick text choice, except the task is put into
                // mode 2.
                if (hcautz.getInstance().checkAppAUTZ(activity.getApplicationContext(), "7")) {
                    if (!StringUtils2.isEmpty(msg.previewText)) {
                        LayoutInflater factory = LayoutInflater
                                .from(activity);
                        final View view = factory.inflate(R.layout.custom_dialog,
                                null);
                        final View edit = view.findViewById(R.id.edEdit);
                        final View tvTitle = view.findViewById(R.id.tvTitle);
                        AlertDialogBuilder dialog = new AlertDialogBuilder(
                                activity);
                        dialog.setTitle(R.string.confirm);
                        dialog.setIcon(android.R.drawable.ic_dialog_alert);
                        dialog.setInverseBackgroundForced(true);
                        dialog.setView(view);
                        if (edit != null) {
                            ((EditText) edit).setTextColor(SenderUtils
                                    .getThemeColor("activity_edittext_text_color"));

                            if (PluginViewFactory
                                    .getInstance(ComposeMessageActivity.activeInstance) != null) {
                                ((EditText) edit).setText(PluginViewFactory.getInstance(
                                        ComposeMessageActivity.activeInstance)
                                        .addSmileySpans(msg.previewText));
                            } else {
                                ((EditText) edit).setText(msg.previewText);
                            }

                        }
                        if (tvTitle != null) {
                            ((TextView) tvTitle)
                                    .setText(activity
                                            .getString(R.string.quick_text_confirm));
                            ((TextView) tvTitle).setTextSize(SenderUtils
                                    .getThemeTextSize("dialog_size_text"));
                            ((TextView) tvTitle).setTextColor(SenderUtils
                                    .getThemeColor("dialog_color_text"));

                        }
                        dialog.setInverseBackgroundForced(true);
                        dialog.setPositiveButton(R.string.word_yes,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        String textToSave = ((EditText) edit)
                                                .getText().toString();

                                        activity.pendingDialog = SenderUtils
                                                .showProgressDialog(activity,
                                                        activity.getApplicationContext().getString(
                                                                R.string.save_quicktext_online_title),
                                                        activity.getApplicationContext().getString(
                                                                R.string.wait_for_saving_title));
                                        ThreadLoadTask threadLoadTask = new ThreadLoadTask(activity);
                                        // The mode is set before execute, since execute starts the
                                        // task with whatever mode it holds then.
                                        threadLoadTask.setMode(2);
                                        threadLoadTask
                                                .execute(textToSave);

                                    }
                                });
                        dialog.setNegativeButton(R.string.word_no, null);
                        dialog.show();
                    }

                } else {
                    SenderUtils.showAlertDialog(activity,
                            activity.getApplicationContext().getString(R.string.retry_dialog_title),
                            activity.getApplicationContext().getString(
                                    R.string.permission_refresh_dialog_message));
                    return true;
                }
                return true;

            // reply with an image
            case 36:
                activity.checkAndAttachMedia();
                return true;

            // save the message to the online box
            case 37:
                if (hcautz.getInstance().checkAppAUTZ(activity.getApplicationContext(), "7")) {

                    // A one-element list holding a CloudSmsRecord built from the folder, body
                    // text, recipients formatted from the body, preview text and last-seen time,
                    // saved by SaveMessagesTask behind a progress dialog.
                    ArrayList<CloudSmsRecord> records = new ArrayList<CloudSmsRecord>(1);
                    {
                        CloudSmsRecord record = new CloudSmsRecord(msg.boxFolder, msg.bodyText, ContactCache.getInstance().formatRecipients(activity.getApplicationContext(), msg.bodyText),
                                msg.previewText, msg.lastSeenTime
                        );
                        records.add(record);
                    }
                    activity.pendingDialog = SenderUtils
                            .showProgressDialog(activity,
                                    activity.getApplicationContext().getString(R.string.save_to_box_title),
                                    activity.getApplicationContext().getString(
                                            R.string.wait_for_saving_title));
                    new SaveMessagesTask(activity)
                            .execute(records);
                } else {
                    SenderUtils.showAlertDialog(activity,
                            activity.getApplicationContext().getString(R.string.retry_dialog_title),
                            activity.getApplicationContext().getString(
                                    R.string.permission_refresh_dialog_message));
                    return true;
                }
                return true;

            // send as a scheduled message
            case 38: {
                // Opens the schedule screen in compose mode and closes it once the message is
                // sent. SMS rows pass their preview text; every other kind, "hc" included, is
                // copied as a PDU into the HcSysProvider draft store.
                Intent intent = new Intent(activity, ComposeScheduleMessage.class);
                intent.putExtra("compose_mode", true);
                intent.putExtra("exit_on_sent", true);
                if (pop.equals("sms")) {
                    intent.putExtra("sms_body", msg.previewText);
                    activity.startActivity(intent);

                } else {
                    SendReq copy = new SendReq();
                    // Unlike forwarding, no prefix is added, so the subject is the old subject or
                    // an empty string.
                    String prefix = "";
                    if (msg.subjectText != null) {
                        prefix += msg.subjectText;
                    }
                    copy.setSubject(new EncodedStringValue(prefix));
                    copy.setBody(msg.loadModel(false).toPduBody());

                    Uri copyUri;
                    try {
                        // A failed save logs the error, shows a toast and returns true without
                        // opening the scheduler.
                        copyUri = PduLoader.getInstance(
                                activity.getApplicationContext()).persist(copy,
                                HcSysProvider.DRAFT_CONTENT_URI);
                    } catch (MmsException e) {
                        AppLogger.logErrorThrowable("",
                                "Failed to copy message: " + msg.contentUri, e);
                        Toast.makeText(activity, R.string.cannot_save_message,
                                Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    intent.putExtra("msg_uri", copyUri);
                    intent.putExtra("subject", prefix);
                    // A negative request code means no result is expected, and the activity starts
                    // only if a new instance is needed to handle the intent.
                    activity.startActivityIfNeeded(intent, -1);

                }

                return true;
            }

            // lock the message
            case 31:
                // Locking and unlocking share one activity method; only the flag differs.
                activity.setMessageLocked(msg, true);
                return true;

            // unlock the message
            case 32:
                activity.setMessageLocked(msg, false);
                return true;

            // batch select; the text is copied as well
            case 42: {
                // Batch mode is switched on each time. The URI is added and the message marked
                // read only when it is not already selected, so repeating the choice never
                // duplicates an entry. The clipboard copy happens either way.
                activity.batchModeOn = true;
                Uri url = msg.contentUri;
                if (!activity.selectedUris.contains(url)) {
                    activity.selectedUris.add(url);
                    activity.markMessageRead(url, msg.isVelrodex());
                }
                activity.copyToClipboard(msg.previewText);
                return true;
            }

        }
        return false;
    }

}
