package com.velrodex.sms.ui;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Telephony;
import android.telephony.gsm.SmsMessage;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.im.util.RosterCache;
import com.velrodex.im.util.RosterContact;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.nextsms.views.RecipientsEditor;
import com.velrodex.nextsms.views.attachment.HcMmsFileAttachView;
import com.velrodex.sender.SenderPrefs;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.observer.ConversationEntry;
import com.velrodex.sms.util.AccentRemover;
import com.velrodex.sms.util.AccentStripper;
import com.velrodex.sms.util.CharTranslator;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.GreekTransliterator;
import com.velrodex.sms.util.Highlighter;
import com.velrodex.sms.util.HungarianTransliterator;
import com.velrodex.sms.util.LatinAccentRemover;
import com.velrodex.sms.util.LatinTransliterator;
import com.velrodex.sms.util.PolishTransliterator;
import com.velrodex.sms.util.PrivacyHelper;
import com.velrodex.sms.util.Recycler;
import com.velrodex.sms.helper.TextHelper;
import com.velrodex.sms.model.MmsTextPart;
import com.velrodex.sms.model.Slide;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.rcsp.MessageUriProvider;
import com.velrodex.widget.SuperTabHost;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jivesoftware.smack.util.StringUtils;

public class ComposeMessageActivity extends com.velrodex.common.MultiSelectBase implements
        SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, ComposeCallbacks {
    long threadId;
    public String address;
    boolean isGroup;
    String jid;
    String stockAddress;
    private long draftThreadId;
    private long imThreadId;
    ContentResolver mContentResolver;
    PduPersister pduPersister;
    EditText subjectEditor;
    private String subject;
    private int draftFlags;
    AttachmentPanel attachmentEditor;
    com.velrodex.sms.model.SlideshowModel slideshow; // current slideshow, null if none
    Uri draftUri;
    ImageView sendButton;
    EditText messageEditor;
    String draftText;
    RecipientList recipientList;
    RecipientsEditor recipientsEditor;
    View subjectContainer;
    private long pendingScrollId = -1L;
    private String pendingScrollAddress = "";
    protected String bodySuffix = "";
    private boolean appendSuffix = false;
    protected boolean applyGreekFilter = false;
    protected boolean applyHungarianFilter = false;
    protected boolean applyCharFilter = false;
    protected boolean applyAccentRemoverFilter = false;
    protected boolean applyAccentStripFilter = false;
    protected boolean applyLatinFilter = false;
    protected boolean applyPolishFilter = false;
    protected boolean applyLatinAccentFilter = false;
    private long lastLoadTime = 0;
    /**
     * Keeps draftText and the send button in step with every edit of the message text.
     */
    private final TextWatcher counterWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            draftText = s.toString();
            updateSendButton();
        }
    };

    private View.OnClickListener titleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (recipientsEditor.getVisibility() == View.GONE) {
                recipientsEditor.setVisibility(View.VISIBLE);
            } else {
                recipientsEditor.setVisibility(View.GONE);
            }
        }

    };
    SuperTabHost tabHost;
    private boolean attachPending = false;
    private HcMmsFileAttachView attachView;
    private int threadMode = 0;
    int sendMode = 1;//1=sms,2=hcfree;
    private boolean exitOnSent;
    private boolean hintLocked = false;
    boolean pendingHighlight = false;

    private boolean composeMode;
    private Uri pendingMessageUri = null;

    final synchronized void sendMessage(int velrodexSend) {
        boolean splitThread = false;
        scrollToLast();

        syncThreadFromState();

        SharedPreferences sp = SenderUtils.getPreferences(ComposeMessageActivity.this);
        String recips[] = recipientList.getToAddresses();
        // Splitting applies only with the preference on and more than one To address.
        if (sp.getBoolean("pkey_split_thread", false) && recips.length > 1) {
            splitThread = true;
        }

        boolean neededEmailWarning = false;

        if (SenderUtils.isEmailWarningSupported() &&
                SenderUtils.isEmailWarningAllowed()
                && SenderUtils.isEmailWarningEnabled()) {
            if (recipientList.hasEmailAddress()) {
                String addresses[] = recipientList.getAllAddresses();
                for (int i = 0; i < addresses.length; i++) {
                    if (Telephony.Mms.isEmailAddress(addresses[i])) {
                        // Element 0 of calculateLength is the number of SMS parts. For example, a
                        // 150-character 7-bit text plus a 15-character address and a space is 166
                        // characters, which needs 2 parts and turns the warning on.
                        if (SmsMessage.calculateLength(
                                addresses[i] + " " + draftText, false)[0] > 1) {
                            neededEmailWarning = true;
                            break;
                        }
                    }
                }
            }
        }

        if (neededEmailWarning) {
            updateMmsFlag(8, true);
        }

        refreshSendState();
        if (!hasAttachmentCount()) {
            String body = draftText.toString() + bodySuffix;

            if (applyGreekFilter) {
                body = (String) GreekTransliterator.getInstance().transliterate(body).get("STR");
            }
            if (applyLatinAccentFilter) {
                body = (String) LatinAccentRemover.getInstance().removeAccents(body).get("STR");
            }
            if (applyAccentStripFilter) {
                body = (String) AccentStripper.getInstance().stripAccents(body).get("STR");
            }
            if (applyCharFilter) {
                body = (String) CharTranslator.getInstance().convert(body).get("STR");
            }
            if (applyAccentRemoverFilter) {
                body = (String) AccentRemover.getInstance().transliterate(body).get("STR");
            }
            if (applyHungarianFilter) {
                body = (String) HungarianTransliterator.getInstance().transliterate(body).get("STR");
            }
            if (applyLatinFilter) {
                body = (String) LatinTransliterator.getInstance().transliterate(body).get("STR");
            }
            if (applyPolishFilter) {
                body = (String) PolishTransliterator.getInstance().transliterate(body).get("STR");
            }

            if (attachPending && attachView != null) {
                String downstring = attachView.buildDownloadMessage();
                body = downstring + body;
                hideAttachmentEditor();
            }

            // Filters run in a fixed order, each on the previous output, and the suffix is added
            // before them so it is filtered too. The download text is prefixed afterwards and is
            // never filtered.
            String filtedBody = new String(body);

            SharedPreferences sharedPreferences = SenderUtils.getPreferences(this);
            if (SenderPrefs.isCompatCheckSupported(this)
                    && sharedPreferences.getBoolean("pkey_compat_check", true)) {
                Message message = Highlighter.highlight(filtedBody);
                if (message.arg1 == 1) {
                    // need ask.
                    AlertDialogBuilder aBuilder = new AlertDialogBuilder(this);
                    EditText edt = new EditText(this);
                    edt.setBackgroundDrawable(SenderUtils.getSkinDrawable("edt_bg"));

                    aBuilder.setView(edt, (int) (5 * SenderUtils.getDensity()), (int) (3 * SenderUtils.getDensity()), (int) (5 * SenderUtils.getDensity()), (int) (3 * SenderUtils.getDensity()));
                    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog's buttons get their own click handlers below.
                        }
                    };
                    aBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                    aBuilder.setPositiveButton(getString(R.string.cancel), clickListener);
                    aBuilder.setNeutralButton(getString(R.string.dialog_compatiable_autofix),
                            clickListener);
                    aBuilder.setNegativeButton(getString(R.string.send), clickListener);

                    if (message.getData() != null
                            && message.getData().getString("FIXRES") != null) {
                        edt.setTag(message.getData().getString("FIXRES"));
                    }
                    aBuilder.setMessage(R.string.dialog_compatiable_question);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder
                            .append((SpannableStringBuilder) message.obj);
                    edt.setText(spannableStringBuilder);
                    aBuilder.setTitle(R.string.dialog_compatiable_title);
                    final AppDialog s = aBuilder.show();
                    Button btn = s.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            s.dismiss();

                        }
                    });
                    btn = s.getButton(DialogInterface.BUTTON_NEUTRAL);
                    // This handler never calls dismiss, so the dialog stays up after autofix.
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String fixedString = (String) (edt.getTag());
                            messageEditor.setText(fixedString);
                            Selection.setSelection(messageEditor.getText(),
                                    messageEditor.length());
                            draftText = fixedString;

                        }
                    });
                    btn = s.getButton(DialogInterface.BUTTON_NEGATIVE);
                    final String[] recipientsTemp = recips;
                    final boolean splitThreadTemp = splitThread;
                    final int hcSend = velrodexSend;
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Send uses the text in the dialog's field at click time, so any edits
                            // made there are sent. The autofix button changes the compose editor
                            // and draftText, not this field.
                            final String editedBody = edt.getText().toString();
                            new Thread(new Runnable() {
                                public void run() {
                                    sendSms(recipientsTemp, editedBody, hcSend, splitThreadTemp);
                                }
                            }).start();

                            // The send runs on its own thread while the composer is reset or
                            // finished at once. Send failures are only logged by sendSms.
                            pendingHighlight = true;
                            resetOrFinish(splitThreadTemp);
                            s.dismiss();
                        }
                    });
                } else {
                    final String[] recipientsTemp = recips;
                    final String bodyTemp = filtedBody;
                    final int hcSend = velrodexSend;

                    new Thread(new Runnable() {
                        public void run() {
                            sendSms(recipientsTemp, bodyTemp, hcSend, false);
                        }
                    }).start();
                    pendingHighlight = true;
                    resetOrFinish(splitThread);

                }

            } else {

                final String[] recipientsTemp = recips;
                final String bodyTemp = filtedBody;
                final int hcSend = velrodexSend;

                new Thread(new Runnable() {
                    public void run() {
                        sendSms(recipientsTemp, bodyTemp, hcSend, false);
                    }
                }).start();
                pendingHighlight = true;
                resetOrFinish(splitThread);

            }

        } else {
            Cursor cursor = null;
            try {
                cursor = SqliteWrapper.query(this, mContentResolver, draftUri, null, null, null, null);
                // A draft row that is missing or unreadable is recreated. If the query throws, the
                // current uri is kept.
                if (cursor == null || cursor.getCount() < 1) {
                    draftUri = createDraftMessage();
                }
            } catch (Exception e) {
                // The current draft uri is kept when the query fails.
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // These finals are taken before resetOrFinish, which nulls draftUri and slideshow, so
            // the background send works on the values from the moment of sending.
            final Uri draftUriCopy = draftUri;
            final PduPersister persisterCopy = pduPersister;
            // In MMS the suffix goes only into the first slide's text part, and only when
            // appendSuffix and the per-address suffix setting are both on. The SMS path always
            // appends bodySuffix.
            if (appendSuffix && SenderPrefs.isSuffixEnabled(getApplicationContext(), address)
                    && slideshow != null && slideshow.getSlide(0) != null) {
                MmsTextPart textPart = slideshow.getSlide(0).getTextPart();
                if (textPart != null) {
                    if (!TextHelper.isEmpty(textPart.getText())) {
                        textPart.setText(textPart.getText() + bodySuffix);
                    } else {
                        textPart.setText(bodySuffix);
                    }
                }
            }
            final com.velrodex.sms.model.SlideshowModel slideshowCopy = slideshow;
            final SendReq sendReq = new SendReq();
            fillMessageHeaders(sendReq);
            // sendMms hands the send task only the draft uri, so the headers and parts must be
            // written to that uri here, on the calling thread, before the background send starts.
            slideshowCopy.prepareForSend();
            slideshowCopy.finalizeSlides();
            long newThreadId = getThreadIdFor(recips);
            updateMmsHeaders(draftUriCopy, persisterCopy, slideshowCopy, sendReq);
            updateDraftThread(newThreadId);
            final String[] recipients = recips;
            final int simId = velrodexSend;
            new Thread(new Runnable() {
                public void run() {
                    sendMms(recipients, draftUriCopy, persisterCopy, slideshowCopy,
                            sendReq, simId);
                }
            }).start();
            pendingHighlight = true;
            resetOrFinish(splitThread);
        }
    }

    final void resetOrFinish(boolean isSplitThread) {
        // draftText and draftUri are cleared before finish, so neither still holds the sent
        // message.
        if (exitOnSent || isSplitThread) {
            draftText = "";
            draftUri = null;
            finish();
        } else {
            resetComposer();
        }
    }

    private void resetComposer() {
        if (attachmentEditor != null)
            attachmentEditor.hideAttachmentView();
        messageEditor.requestFocus();
        // The watcher is detached while the editor is cleared, so clearing does not rerun
        // afterTextChanged, and it is reattached at the end.
        messageEditor.removeTextChangedListener(counterWatcher);
        // Only bit 1 of draftFlags survives. For example, 3 becomes 1 and 2 becomes 0. The group
        // MMS flag 32 is then set again when there is more than one recipient.
        final int oldDraftFlag = draftFlags & 1;
        draftFlags = oldDraftFlag;
        if (recipientList.size() > 1 && SenderPrefs.isGroupMmsEnabled(getApplicationContext())) {
            updateMmsFlag(32, true);
        }
        messageEditor.setText("");
        TextKeyListener.clear(messageEditor.getText());
        slideshow = null;
        draftUri = null;
        draftText = "";
        // slideshow was just nulled. If attachments are still counted, a fresh text draft is built
        // instead of leaving MMS mode.
        if (!hasAttachmentCount()) {
            setMmsMode(false);
        } else {
            initDraft();
        }
        updateAttachmentView(0);
        updateSendButton();
        if (recipientsEditor != null) {
            recipientsEditor.setVisibility(View.GONE);
            updateSubjectVisibility();
        }

        messageEditor.setText("");
        messageEditor.addTextChangedListener(counterWatcher);
        if (SenderPrefs.isCloseInputAfterSend(getApplicationContext()) && tabHost != null) {
            tabHost.handleBackPressed();
            hideKeyboard(messageEditor);
        }
        updateTitle();
    }

    /**
     * Builds a one-slide slideshow holding a single empty text/plain part in the layout's text
     * region.
     */
    private static SlideshowModel createTextDocument(Context context) {
        SlideshowModel slideshow = SlideshowModel.createNew(context);
        Slide slide = new Slide(slideshow);
        MmsTextPart text = new MmsTextPart(context, "text/plain", "text_0.txt",
                slideshow.getLayoutModel().getTextRegion());
        slide.add(text);
        slideshow.add(slide);
        return slideshow;
    }

    private void initDraft() {
        // This overwrites all draft flags with 1.
        draftFlags = 1;
        if (subjectEditor != null) {
            subjectEditor.setText("");
            subjectEditor.setVisibility(View.GONE);
            subjectContainer.setVisibility(View.GONE);
        }
        updateInputLines();
        subject = null;
        try {
            slideshow = createTextDocument(this);
            if (draftText != null)
                slideshow.getSlide(0).getTextPart().setText(draftText);
            draftUri = createDraftMessage();
        } catch (MmsException e) {
            AppLogger.logErrorThrowable("", e.getMessage(), e);
            finish();
            return;
        }
        int slideShowType = ComposeLauncher.getSlideshowMediaType(slideshow);
        int attachmentType = slideShowType == -1 ? 0 : slideShowType;
        // A media type of -1 is shown as attachment type 0, and a text slide is added.
        if (slideShowType == -1) {
            addTextSlide(slideshow);
        }
        attachmentEditor.setAttachment(slideshow, attachmentType);
    }

    private void sendSms(String recips[], String filtedBody, int simId, boolean splitThread) {
        int requestThreadId = 1;
        boolean isSendPrivacy = false;

        Context context = getApplicationContext();
        if (SenderPrefs.isPrivacyEnabled(context) && recips != null && recips.length == 1) {
            // Privacy sending applies only to exactly one recipient. The non-short-circuit & means
            // containsAddress is evaluated even when privacy sending is off.
            isSendPrivacy = SenderPrefs.isPrivacySendEnabled(context)
                    & PrivacyHelper.containsAddress(context, recips[0]);
        }

        long threadId = -1;
        long privacyThreadId = -1;

        // An existing thread id is reused for normal sends. Privacy sends always look up their own
        // thread id.
        if (this.threadId > 0) {
            if (!isSendPrivacy) {
                threadId = this.threadId;
            } else {
                privacyThreadId = getPrivacyThreadIdFor(recips);
            }
        } else {
            if (!isSendPrivacy) {
                threadId = getThreadIdFor(recips);
            } else {
                privacyThreadId = getPrivacyThreadIdFor(recips);
            }
        }


        if (isSendPrivacy) {
            com.velrodex.sms.rcsp.MessageUriProvider task = new com.velrodex.sms.rcsp.PrivacyMessageSender(
                    this, recips, filtedBody, privacyThreadId);
            // simId 1 selects the second SIM slot. Any other value leaves the default.
            if (simId == 1)
                ((com.velrodex.sms.rcsp.PrivacyMessageSender) task).useSecondSlot = true;
            try {
                task.getPartUri(privacyThreadId);
                onPrivacyMessageSent();
            } catch (Exception e2) {
                AppLogger.logErrorThrowable("",
                        "Failed to send privacy SMS message, threadId="
                                + privacyThreadId, e2);
            }
        } else {
            com.velrodex.sms.rcsp.MessageUriProvider task = new com.velrodex.sms.rcsp.TelephonySender(
                    this, recips, filtedBody, threadId);
            if (simId == 1) {
                ((com.velrodex.sms.rcsp.TelephonySender) task).useSecondSlot = true;
            }

            if (recips != null && recips.length > 1) {
                requestThreadId++;
            }

            try {
                // pendingMessageUri is recorded only for a single recipient in an activity that
                // stays open and does not split threads. With two or more recipients
                // requestThreadId becomes 2.
                if (!exitOnSent && !splitThread && requestThreadId == 1) {
                    pendingMessageUri = task.getPartUri(threadId);
                } else {
                    task.getPartUri(threadId);
                }
                // This runs on the send thread and writes threadId, draftThreadId, address and
                // stockAddress, which are also read by the UI thread.
                setThreadId(threadId);

                if (address == null) {
                    address = ComposeLauncher.getThreadRecipients(this,
                            this.threadId);
                    stockAddress = address;
                }

                Recycler
                        .getSmsRecycler().deleteOldMessages(getApplication(),
                        threadId, address);

            } catch (Exception e2) {
                AppLogger.logErrorThrowable("",
                        "Failed to send SMS message, threadId=" + threadId, e2);
            }
        }
    }

    final void setThreadId(long id) {
        threadId = id;
        draftThreadId = id;
    }

    final void sendMms(String recips[], Uri draftUriCopy,
                       PduPersister persisterCopy, com.velrodex.sms.model.SlideshowModel slideshowCopy,
                       SendReq sendReq, int simId) {
        // The thread id is looked up again from the recipients rather than taken from the
        // activity.
        long threadId = getThreadIdFor(recips);

        MessageUriProvider task;

        task = new com.velrodex.sms.rcsp.MmsSendTask(this, draftUriCopy);
        ((com.velrodex.sms.rcsp.MmsSendTask) task).setSimSlot(simId);

        try {
            pendingMessageUri = task.getPartUri(
                    threadId);
            setThreadId(threadId);

            if (address == null) {
                address = ComposeLauncher.getThreadRecipients(this,
                        this.threadId);
                stockAddress = address;
            }
            refreshAfterSend();
            Recycler
                    .getMmsRecycler().deleteOldMessages(getApplication(),
                    threadId, address);

        } catch (Exception e2) {
            AppLogger.logErrorThrowable("", "Failed to send message: "
                    + draftUriCopy + ", threadId=" + threadId, e2);

        }

        // Set whether or not the send succeeded.
        lastLoadTime = System.currentTimeMillis();

    }

    private void refreshSendState() {
        // The composer leaves MMS mode only when there is no subject and draftFlags is exactly 2.
        if (hasSubjectText() || draftFlags != 2) {
            return;
        }
        setMmsMode(false);
    }

    public static void updateMmsHeaders(Uri draftUri, PduPersister pduPersister,
                                        com.velrodex.sms.model.SlideshowModel slideshow, SendReq sendReq) {
        // With a null persister nothing is written and the slideshow is not synced.
        if (pduPersister != null) {
            pduPersister.updateHeaders(draftUri, sendReq);
            PduBody pb = slideshow.toPduBody();
            try {
                SmsMmsHelper.updatePartsReflect(pduPersister, draftUri, pb);
            } catch (MmsException e) {
                AppLogger.logError("",
                        "updateTemporaryMmsMessage: " + "cannot update message " + draftUri);
            }
            slideshow.syncWithPduBody(pb);
        }
    }

    final long getThreadIdFor(String recips[]) {
        // Duplicate addresses collapse in the set. For example, a, a and b give a two-member set.
        final Set<String> recipientHashSet = new HashSet<String>();
        recipientHashSet.addAll(Arrays.asList(recips));
        return SmsMmsHelper.getThreadId(this, recipientHashSet);
    }

    final void updateSendButton() {
        boolean enable = canSend();
        // Attachment type 4 always disables sending but keeps the attachment editor enabled.
        if (enable && attachmentEditor != null
                && attachmentEditor.getAttachmentType() == 4) {
            enable = false;
            attachmentEditor.setEnabled(true);
        } else if (!enable && attachmentEditor != null) {
            attachmentEditor.setEnabled(false);
        }
        sendButton.setEnabled(enable);
        sendButton.setFocusable(enable);
        // With the hint locked, the icon, hint and sendMode keep their previous values.
        if (hintLocked)
            return;

        // sendMode 2 marks a free send and 1 a carrier send.
        if (canSendAsFree()) {
            sendButton.setImageDrawable(getDrawable("ic_stab_talk_send_btn"));
            messageEditor.setHint(R.string.send_message_via_velrodex_hint);
            sendMode = 2;
        } else {
            sendButton.setImageDrawable(getDrawable("ic_stab_send_btn"));
            messageEditor.setHint(R.string.send_message_via_carrier_hint);
            sendMode = 1;
        }
    }

    private long getMessageDate(Uri uri) {
        if (uri != null) {
            Cursor cursor = SqliteWrapper.query(getApplicationContext(),
                    mContentResolver, uri, new String[]{
                            "date"}, null, null,
                    null);
            if (cursor != null) {
                try {
                    if ((cursor.getCount() == 1) && cursor.moveToFirst()) {
                        // The date column is multiplied by 1000 to give milliseconds, so 1,000
                        // becomes 1,000,000. The result is -1 for a null uri, a null cursor or
                        // anything but exactly one row.
                        return cursor.getLong(0) * 1000L;
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return -1;
    }

    private void readSubjectFromIntent(Intent intent) {
        String extra = intent.getStringExtra("subject");
        if (!TextUtils.isEmpty(extra))
            subject = extra;
    }

    private void readArguments(Bundle bundle, Intent intent) {
        hintLocked = false;
        // Saved state takes precedence, and the intent is read only when no bundle is given.
        if (bundle != null) {
            threadId = bundle.getLong("thread_id", 0);
            draftUri = (Uri) bundle.getParcelable("msg_uri");
            address = bundle.getString("address");
            composeMode = bundle.getBoolean("compose_mode", false);
            exitOnSent = bundle.getBoolean("exit_on_sent", false);
            subject = bundle.getString("subject");
            draftText = bundle.getString("sms_body");
            pendingScrollId = bundle.getLong("search_message_id");
            pendingScrollAddress = bundle.getString("search_message_type");
            threadMode = bundle.getInt("thread_type");
            isGroup = bundle.getBoolean("isgroup", false);
            draftThreadId = bundle.getLong("stockThreadId");
            imThreadId = bundle.getLong("imThreadId");
            stockAddress = bundle.getString("stockAddress");
            jid = bundle.getString("jid");

        } else {
            draftThreadId = intent.getLongExtra("stockThreadId", 0);
            imThreadId = intent.getLongExtra("imThreadId", 0);
            stockAddress = intent.getStringExtra("stockAddress");
            jid = intent.getStringExtra("jid");
            threadMode = intent.getIntExtra("thread_type", 0);
            threadId = intent.getLongExtra("thread_id", 0);
            // When neither a stock nor an IM thread id was passed, the draft uses the plain thread
            // id.
            if (draftThreadId == 0 && imThreadId == 0)
                draftThreadId = threadId;
            getIntent().getIntExtra("launch_mode", -1);
            getIntent().getLongExtra("message_id", -1);
            pendingScrollId = intent.getLongExtra("search_message_id", -1);
            pendingScrollAddress = intent.getStringExtra("search_message_type");
            draftUri = (Uri) intent.getParcelableExtra("msg_uri");
            if (draftUri == null && threadId == 0) {
                Uri data = intent.getData();

                // The second path segment is read as the thread id. For example, /conversations/42
                // gives 42. A non-numeric segment is only logged, and the id stays 0.
                if (data != null && data.getPathSegments().size() >= 2) {
                    try {
                        threadId = Long.parseLong(data.getPathSegments()
                                .get(1));
                        draftThreadId = threadId;
                    } catch (NumberFormatException ex) {
                        AppLogger.logError("",
                                "Thread ID must be a Long.");
                    }
                }
            }
            address = intent.getStringExtra("address");
            composeMode = intent.getBooleanExtra("compose_mode", false);
            exitOnSent = intent.getBooleanExtra("exit_on_sent", false);
            draftText = intent.getStringExtra("sms_body");
            isGroup = intent.getBooleanExtra("isgroup", false);

            readSubjectFromIntent(intent);
        }
        // A non-empty subject sets flag 2.
        if (!TextUtils.isEmpty(subject)) {
            updateFlags(2, true);
        }
        if (draftText == null)
            draftText = "";
        if (address == null) {
            if (threadId > 0) {
                address = ComposeLauncher.getThreadRecipients(this, threadId);
                if (!TextUtils.isEmpty(address)) {
                    // Stored recipients are separated by ';'. For example, a;b resolves the thread
                    // for {a, b}.
                    threadId = Telephony.Threads.getOrCreateThreadId(this, new HashSet<
                            String>(Arrays.asList(address.split(";"))));
                } else {
                    address = "";
                    draftThreadId = threadId;
                    stockAddress = address;
                }
            } else {
                address = getNumberFromIntent(intent);
                if (!TextUtils.isEmpty(address)) {
                    Uri uri = intent.getData();
                    threadId = ConversationEntry.get(this, uri, true).getThreadId();
                    draftThreadId = threadId;
                    stockAddress = address;
                }
            }
        }
    }

    private int getSplitMode() {
        // Split mode 1 needs no draft uri, no attachments and more than one recipient. Otherwise
        // it is 0.
        boolean hasData = draftUri != null || hasAttachmentCount();
        return hasData || recipientList == null || recipientList.size() <= 1 ? 0
                : 1;
    }

    final void updateTitle() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        StringBuilder text = new StringBuilder();
        StringBuilder sBuilder = new StringBuilder();
        final String recipientsValue[] = recipientList.getToAddresses();
        if (recipientsValue.length > 0) {
            RosterCache roster = RosterCache.getInstance();
            ContactCache cache = ContactCache.getInstance();
            boolean isHcAddress = false;
            // Only the first recipient decides the IM branch, and any further recipients are not
            // shown there.
            if (recipientsValue[0].endsWith("im.example")) {
                RosterContact entry = roster.getContact(recipientsValue[0]);
                String displayName = entry != null ? entry.getDisplayName()
                        : StringUtils.lB(recipientsValue[0]);
                text.append(displayName);
                tvTitle.setText(text.toString());
                if (isGroup) {

                    setSummaryText(roster.getContact(recipientsValue[0])
                            .getRoomDescription());
                } else {
                    String signature = entry != null ? entry.getSignature() : "";
                    // A literal "null" signature counts as empty. The stock address is used next,
                    // then a fixed string.
                    if ("null".equals(signature) || "".equals(signature)) {
                        signature = stockAddress;
                        if (TextUtils.isEmpty(signature))
                            signature = getString(R.string.key_no_signature);
                    }

                    setSummaryText(signature);
                }
            } else {
                for (String recipient : recipientsValue) {
                    final String formatted = cache.getContactName(this, recipient);
                    text.append(formatted).append(", ");
                    sBuilder.append(recipient).append(", ");
                    if (formatted != null
                            && !formatted.equalsIgnoreCase(recipient)) {
                        isHcAddress = true;
                    }
                }
                String[] bccs = recipientList.getBccAddresses();
                // Bcc names follow the To list's trailing separator, so the label reads "..., Bcc:
                // ...".
                if (bccs.length > 0) {
                    text.append("Bcc: ");
                }
                for (String recipient : bccs) {
                    final String formatted = cache.getContactName(this, recipient);
                    text.append(formatted).append(", ");
                    sBuilder.append(recipient).append(", ");
                    if (formatted != null
                            && !formatted.equalsIgnoreCase(recipient)) {
                        isHcAddress = true;
                    }
                }
                // This drops the trailing ", ", so "Ann, Bob, " becomes "Ann, Bob".
                int start = text.length() - 2;
                int sSart = sBuilder.length() - 2;
                tvTitle.setText(text.delete(start, start + 2)
                        .toString());
                if (SenderPrefs.isShowAddressEnabled(getApplicationContext(),
                        ComposeMessageActivity.this.address)) {
                    // Raw addresses are shown only when at least one resolved name differs from
                    // its address.
                    if (isHcAddress) {
                        setSummaryText(sBuilder.delete(sSart, sSart + 2)
                                .toString());
                    } else {
                        setSummaryText("");
                    }
                } else {
                    setSummaryText("");
                }
            }
        } else {
            if (threadId > 0) {
                tvTitle.setText(getString(R.string.unknown_sender));
                setSummaryText("");
            } else {
                tvTitle.setText(getString(R.string.compose_title));
                setSummaryText("");
            }
        }
        // The contact header and title toggle are used only when there is a title and the
        // recipients editor is hidden.
        if (text.length() > 0
                && (recipientsEditor == null || recipientsEditor.getVisibility() == View.GONE)) {
            showContactHeader();
            tvTitle.setOnClickListener(titleClickListener);
            updateHeadIcon(true);
        } else {
            tvTitle.setOnClickListener(null);
            hideContactHeader();
            updateHeadIcon(false);
        }
    }

}
