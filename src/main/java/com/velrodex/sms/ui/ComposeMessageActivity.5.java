package com.velrodex.sms.ui;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduPersister;
import com.velrodex.common.AppLogger;
import com.velrodex.common.MultiSelectBase;
import com.velrodex.common.PluginViewFactory;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.HcProgressDialog;
import com.velrodex.nextsms.views.MessageListView;
import com.velrodex.nextsms.views.RecipientEditTextView;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsArgumentException;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.SmsProtocolException;
import com.velrodex.sms.SmsStateException;
import com.velrodex.sms.model.MediaAttachment;
import com.velrodex.sms.model.MediaLimits;
import com.velrodex.sms.model.MmsTextPart;
import com.velrodex.sms.model.Slide;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.ui.myhc.ImageFilterActivity;
import com.velrodex.sms.util.SmileyManager;
import com.velrodex.sms.util.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Compose screen: handles results from pickers, camera, recorders, filters and speech input, plus
 * incoming share intents, and turns them into attachments or text in the message editor.
 */
public class ComposeMessageActivity extends MultiSelectBase implements
        SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, ComposeCallbacks {
    /**
     * Used as the key for the plugin smiley lookup when the message text is set.
     */
    static ComposeMessageActivity activeInstance;

    Uri draftUri;
    long threadId;

    ContactCursorAdapter messageAdapter;
    EditText messageEditor;
    ImageView sendButton;
    MessageListView messageList;
    PduPersister pduPersister;

    SlideshowModel slideshow;
    AttachmentPanel attachmentEditor;

    public String address;

    String draftText;

    private View attachmentEditor2;
    private boolean activityResultPending;
    private boolean focusRequested = false;

    MediaAttachment currentMedia;

    int sendMode = 1;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        updateCharCounter();
        activityResultPending = false;

        // Request 51 rebuilds the views and reapplies the theme for this address. Request 52 only
        // redraws the list.
        if (requestCode == 51) {
            initViews();
            messageAdapter.setThemePackage(address);
            if (messageList != null) {
                messageList.invalidateViews();
            }
            return;
        }
        if (requestCode == 52) {
            if (messageList != null) {
                messageList.invalidateViews();
            }
            return;
        }
        if (requestCode == 90) {
            if (resultCode > 0) {
                textToSpeech = new TextToSpeech(this, ttsInitListener);
            } else {
                Intent installIntent = new Intent();
                installIntent
                        .setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        }

        // Request 90 does not return above, so a voice-data check also reaches this test. A
        // passing check (resultCode 1) is not RESULT_OK (-1), so it ends here after the MMS flag
        // refresh.
        if (resultCode != RESULT_OK) {
            updateMmsFlag(4, hasAttachments());
            return;
        }

        switch (requestCode) {
            case 189:
                // Any case that may add an attachment switches to MMS mode first, but only when
                // nothing is attached yet.
                if (!hasAttachmentCount()) {
                    setMmsMode(true);
                }
                attachMedia(data.getData(), true);
                break;
            case 15001:
                String speek = data.getStringExtra("recognize_result");
                // Dictated text goes in at the cursor with a trailing space, so typing can
                // continue straight after it.
                messageEditor.getEditableText().insert(
                        messageEditor.getSelectionStart(), speek + " ");
                break;
            case 12:
            case 17:
                if (!hasAttachmentCount()) {
                    setMmsMode(true);
                }
                try {
                    if (isVelrodexChannel()) {
                        Uri uri = data.getData();
                        MediaAttachment mMediaAttachment = new MediaAttachment(
                                getApplicationContext(), "video/*", "hcvideo",
                                uri);
                        currentMedia = mMediaAttachment;
                        // On this path the media goes in as a MediaAttachment and is kept in
                        // currentMedia. The other path attaches it to the slideshow instead.
                        attachmentEditor.setAttachment(mMediaAttachment, 2);

                    } else {
                        attachmentEditor.setVideoUri(data.getData());
                        attachmentEditor.setSlideshow(slideshow, 2);
                    }
                } catch (MmsException e) {
                    AppLogger.logErrorThrowable("", "add video failed", e);
                    Toast.makeText(
                            this,
                            getFormattedString(R.string.failed_to_add_media,
                                    getVideoTypeName()), Toast.LENGTH_SHORT)
                            .show();
                } catch (SmsProtocolException e) {
                    ComposeLauncher.showErrorDialog(
                            this,
                            getFormattedString(R.string.unsupported_media_format,
                                    getVideoTypeName()),
                            getFormattedString(R.string.select_different_media,
                                    getVideoTypeName()));
                } catch (SmsArgumentException e) {
                    handleVideoUri(data.getData());
                }
                break;

            case 10: {
                String type = ImageResizer.getMimeType(getApplicationContext(),
                        data.getData());
                if (data.getData() != null
                        && !SenderUtils.uriExists(this,
                        data.getData())) {
                    Toast.makeText(this,
                            getString(R.string.picture_not_found),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // GIFs skip the filter screen; other pictures go there only when the filter is
                    // enabled. The filter result comes back as request 20001.
                    if (SenderConfig.isImageFilterEnabled(getApplicationContext())
                            && !"image/gif".equalsIgnoreCase(type)) {
                        ImageFilterActivity.startForResult(this, data.getData(),
                                20001);
                    } else {
                        if (!hasAttachmentCount()) {
                            setMmsMode(true);
                        }
                        attachImage(data.getData());
                        break;
                    }
                }
                break;
            }
            case 20001:
                Uri uri = data.getData();
                if (uri != null) {
                    int style = data.getIntExtra("style", 0);
                    float rotateDegree = data.getFloatExtra("rotateDegree", 0);
                    pendingDialog = SenderUtils.showProgressDialog(this,
                            "", getApplicationContext().getString(
                                    R.string.progress_waiting_title));
                    // Backing out of the progress dialog stops the filter task only while it is
                    // still running.
                    pendingDialog
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {

                                    if (imageFilterTask != null
                                            && imageFilterTask.getStatus() == AsyncTask.Status.RUNNING) {
                                        imageFilterTask.cancel(true);
                                    }
                                }
                            });

                    imageFilterTask = new ImageFilterTask(
                            ComposeMessageActivity.this);
                    imageFilterTask.execute(new ImageTaskParams(
                            ComposeMessageActivity.this, uri, style,
                            rotateDegree));
                } else {
                    // Without a data URI, the attachable URI is taken from the "data" extra
                    // instead.
                    if (!hasAttachmentCount()) {
                        setMmsMode(true);
                    }
                    attachImage((Uri) data.getParcelableExtra("data"));
                    break;
                }
                break;
            case 11:
                if (!hasAttachmentCount()) {
                    setMmsMode(true);
                }

                boolean done = false;
                // Order matters: the camera output file is tried first, then the returned URI.
                // Only if both are missing is the thumbnail bitmap in the "data" extra used.
                if (SenderUtils.usesCameraOutputFile()) {
                    File f = new File(SenderUtils.getCameraOutputPath());
                    if (f.exists()) {
                        attachMedia(Uri.fromFile(f), false);
                        done = true;
                    } else {
                        Uri uri2 = data.getData();
                        if (uri2 != null) {
                            attachMedia(uri2, false);
                            done = true;
                        }
                    }
                }
                if (!done) {
                    Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
                    if (bitmap == null) {
                        Toast.makeText(
                                this,
                                getFormattedString(R.string.failed_to_add_media,
                                        getPictureTypeName()),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The bitmap is recycled once attachBitmap returns, since it is not used again
                    // here.
                    attachBitmap(bitmap);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }

                break;
            case 14:
            case 15:
                if (!hasAttachmentCount()) {
                    setMmsMode(true);
                }

                Uri uri3;
                if (requestCode == 14) {
                    uri3 = (Uri) data
                            .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    // The picker's "default ringtone" entry counts the same as no choice.
                    if (Settings.System.DEFAULT_RINGTONE_URI.equals(uri3)) {
                        uri3 = null;
                    }
                } else {
                    uri3 = data.getData();
                }
                if (uri3 == null) {
                    // Nothing was picked or recorded.
                    updateMmsFlag(4, hasAttachments());
                    return;
                }
                try {
                    if (isVelrodexChannel()) {
                        MediaAttachment mMediaAttachment = new MediaAttachment(
                                getApplicationContext(), "audio/*", "hcaudio",
                                uri3);
                        currentMedia = mMediaAttachment;
                        attachmentEditor.setAttachment(mMediaAttachment, 3);

                    } else {
                        attachmentEditor.setAudioUri(uri3);
                        attachmentEditor.setSlideshow(slideshow, 3);
                    }
                } catch (MmsException e) {
                    AppLogger.logErrorThrowable("", "add audio failed", e);
                    Toast.makeText(
                            this,
                            getFormattedString(R.string.failed_to_add_media,
                                    getAudioTypeName()), Toast.LENGTH_SHORT)
                            .show();
                } catch (SmsProtocolException e) {
                    ComposeLauncher.showErrorDialog(
                            this,
                            getFormattedString(R.string.unsupported_media_format,
                                    getAudioTypeName()),
                            getFormattedString(R.string.select_different_media,
                                    getAudioTypeName()));
                } catch (SmsArgumentException e) {
                    handleAudioUri(uri3);
                }
                break;

            case 16:
                if (!hasAttachmentCount()){
                    setMmsMode(true);
                }

                try {
                    slideshow = SlideshowModel.createFromUri(this, draftUri);
                } catch (MmsException e) {
                    AppLogger.logError("",
                            "Failed to load slideshow from " + draftUri);
                    Toast.makeText(this,
                            getString(R.string.cannot_load_message),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                int type = ComposeLauncher.getSlideshowMediaType(slideshow);

                // Case -1 has no break: after the text slide is added it falls into case 0 with
                // type 0. Both then return, so a text-only slideshow never reaches the MMS-mode
                // reset at the end of onActivityResult.
                switch (type) {
                    case -1:
                        // An empty slideshow gets a text slide and is handled as text only.
                        addTextSlide(slideshow);
                        type = 0;
                    case 0:
                        attachmentEditor.setSlideshow(slideshow, type);
                        updateMmsFlag(4, false);
                        updateAttachmentView(type);

                        if (getIntent().getBooleanExtra("send_slide", false)
                                && canSend()) {
                            checkAndSend();
                        }
                        return;
                }


                // Media slideshows land here. They also honour the "send_slide" extra, but unlike
                // the text-only case they go on to the final attachment check.
                attachmentEditor.setSlideshow(slideshow, type);
                updateAttachmentView(type);
                if (getIntent().getBooleanExtra("send_slide", false)
                        && canSend()) {
                    checkAndSend();
                }
                break;

            case 191:
                if (!hasAttachmentCount()) {
                    setMmsMode(true);
                }
                if (data != null) {
                    final Uri uriImage = data.getData();
                    if (uriImage != null) {
                        attachMedia(uriImage, true);
                    }
                }

                break;

            case 192: {
                // The attachment editor must be shown before the four file-detail extras are
                // applied. The send button is then refreshed for the new state.
                showAttachmentEditor();
                setMmsFileDetail(
                        data.getStringExtra(hcautz.getInstance()
                                .a1("0ED75C67F3120F7C")),
                        data.getStringExtra(hcautz.getInstance()
                                .a1("F4607850F351C312")),
                        data.getStringExtra(hcautz.getInstance()
                                .a1("DFBA96A93A0A7EA908C1654F671DAB29")),
                        data.getStringExtra(hcautz.getInstance()
                                .a1("DFBA34A93A0A7EA9ACA77A3EEE1D6BEC")));
                updateSendButton();
                break;
            }

            case 190: {
                String selected = data.getStringExtra("selected_content");
                messageEditor.getEditableText().insert(
                        messageEditor.getSelectionStart(), selected + " ");
                break;
            }

            case 10001:
                SenderUtils.onPickerResult(this);
                if (data != null) {
                    String num = (String) data.getCharSequenceExtra("RES");
                    EditText to = (EditText) findViewById(R.id.recipients_editor);
                    if (!StringUtils2.isEmpty(num.trim())) {
                        insertRecipient(num, to);
                        // A new recipient no longer matches the open conversation, so the thread
                        // id is cleared and the title rebuilt.
                        threadId = 0;
                        updateTitle();
                    }
                }
                break;
            case 10003:
                SenderUtils.onPickerResult(this);
                if (data != null) {
                    String text = (String) data.getCharSequenceExtra("RES");
                    if (!StringUtils2.isEmpty(text.trim())) {
                        messageEditor.append(text);
                    }
                }
                break;
            case 125555:
                ArrayList<String> contents = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (contents != null && contents.size() > 0
                        && getCurrentFocus() instanceof EditText) {
                    EditText et_content = (EditText) getCurrentFocus();
                    et_content.append(contents.get(0) + " ");
                }
                break;


            case 10004:
                if (data != null && data.getExtras() != null
                        && data.getExtras().getString("RES") != null) {
                    messageEditor.getEditableText().append(data.getStringExtra("RES"));
                }

                break;
            case 10005:
                // Request 10005 attaches the vCard as an MMS part. Request 10006 only appends its
                // text and leaves the mode unchanged.
                if (!hasAttachmentCount()) {
                    setMmsMode(true);
                }
                if (data != null) {
                    String vcard = (String) data
                            .getCharSequenceExtra(hcautz.getInstance()
                                    .a1("9120872DCD4A8E03B6952840D661FFBF"));
                    AppLogger.logError("", "return vcard=" + vcard);
                    String pathName = (String) data
                            .getCharSequenceExtra(hcautz.getInstance()
                                    .a1("043C0B66AB8EB1AF"));

                    if (vcard != null && !StringUtils2.isEmpty(vcard.trim())) {
                        attachVCard(vcard, pathName);
                    }
                }
                break;
            case 10006:
                if (data != null) {
                    String vcard = (String) data
                            .getCharSequenceExtra(hcautz.getInstance()
                                    .a1("9120872DCD4A8E03B6952840D661FFBF"));
                    String pathName = (String) data
                            .getCharSequenceExtra(hcautz.getInstance()
                                    .a1("043C0B66AB8EB1AF"));

                    if (vcard != null && !StringUtils2.isEmpty(vcard.trim())) {
                        appendText(vcard);
                    }
                }
                break;
            case 196:
                if (!hasAttachmentCount()) {
                    setMmsMode(true);
                }
                if (data != null && data.getParcelableExtra("data") != null) {
                    attachMedia((Uri) data.getParcelableExtra("data"), true);
                }
                break;
            default:
                break;

        }
        // If nothing is attached once the switch is done, leave MMS mode. Request 10 is skipped
        // because its filter path attaches the picture only when request 20001 comes back. Cases
        // that return early (camera failure, no audio picked, slideshow load failure, text-only
        // slideshow) skip this reset.
        if (!hasAttachmentCount()) {
            if (10 != requestCode) {
                setMmsMode(false);
            }
        }
    }

    private void insertRecipient(String recipient, EditText to) {
        if (to != null) {
            to.requestFocus();
            // Record that focus was moved to the recipients field here.
            focusRequested = true;
            String oldText = to.getText().toString();
            String newText = recipient;
            if (to instanceof RecipientEditTextView) {
                ((RecipientEditTextView) to).appendRecipient(recipient,
                        getApplicationContext());

            } else {

                // A separator is added only when text exists and does not already end in a comma
                // once trimmed. For example, "a" plus "b" gives "a,b", while "a, " plus "b" gives
                // "a, b".
                if (oldText != null && oldText.length() != 0) {
                    if (oldText.trim().endsWith(",")) {
                        newText = oldText + newText;
                    } else {
                        newText = oldText + "," + newText;
                    }
                }

                to.setText(newText);
            }
            // Put the cursor after the last recipient.
            to.setSelection(to.getText().length());
        }
    }


    final void attachBitmap(Bitmap bitmap) {
        try {
            if (isVelrodexChannel()) {
                // On this path the bitmap is written to a file named by a dot plus the current
                // time in milliseconds, with a .png extension. The leading dot hides it from
                // default directory listings.
                attachImage(SenderUtils.saveBitmapToFile(bitmap,
                        SenderUtils.getExternalRoot() + "/velrodex/"
                                + "xmms/." + System.currentTimeMillis()
                                + ".png"));
            } else {
                // Otherwise the bitmap is stored as a part of the draft at draftUri.
                attachImage(ComposeLauncher.saveBitmapPart(this, draftUri, bitmap,
                        true));
            }

        } catch (MmsException e) {
            reportImageError(e);
        }
    }


    private void appendText(String vcard) {

        messageEditor.append(vcard);

    }

    private void attachVCard(String vcard, String path) {
        try {
            Uri vcardUri = ComposeLauncher.saveVCardPart(this, draftUri, vcard, path);
            attachVCardUri(vcardUri, path);
        } catch (MmsException e) {
            reportImageError(e);
        }
    }

    private void attachVCardUri(Uri vcardUri, String path) {
        if (vcardUri != null) {
            try {

                if (attachmentEditor == null) {
                }
                if (attachmentEditor != null) {
                    attachmentEditor.setVCard(vcardUri, path);
                    attachmentEditor.setSlideshow(slideshow, 8);
                }
            }catch (MmsException e) {
                reportImageError(e);
            }
        }
    }

    final void attachImage(Uri uri) {
        attachMedia(uri, false);
    }

    private void attachMedia(Uri uri2, boolean musicTag) {
        final Uri uri = uri2;
        if (uri != null) {
            try {

                if (attachmentEditor == null) {
                }
                if (attachmentEditor != null) {
                    if (isVelrodexChannel()) {
                        MediaAttachment mMediaAttachment = new MediaAttachment(
                                getApplicationContext(), "image/*", "hcimage",
                                uri);
                        currentMedia = mMediaAttachment;
                        // The second argument of setAttachment and setSlideshow is the attachment
                        // type used across this class: 1 image, 2 video, 3 audio, 8 vCard.
                        attachmentEditor.setAttachment(mMediaAttachment, 1);

                    } else {
                        attachmentEditor.setImageUri(uri);
                        if (SenderConfig.isAutoResizeEnabled(getApplicationContext())) {
                            if (ImageResizer.getResizeFlag(getApplicationContext(),
                                    uri) > 0) {
                                ImageResizer ir = new ImageResizer(
                                        getApplicationContext(), uri);
                                ir.setResizeEnabled(true);
                                // Resize to at most 8000x8000 and keep 5000 bytes under the
                                // current MMS limit. For example, a 300000-byte limit gives a
                                // 295000-byte target.
                                PduPart part = ir.createResizedPart(8000, 8000,
                                        MediaLimits.currentMaxSize() - 5000);
                                // The resized part is stored under the draft's message id.
                                // draftUri must therefore end in a numeric id, or parseId throws.
                                long id = ContentUris.parseId(draftUri);
                                Uri pathUri = SmsMmsHelper.persistPartReflect(
                                        pduPersister, part, id);

                                // Drop the original image set just above, so that only the
                                // resized, persisted copy stays attached.
                                attachmentEditor.clearState();
                                attachmentEditor.setImageUri(pathUri);
                            }
                        }
                        attachmentEditor.setSlideshow(slideshow, 1);
                    }
                }
            } catch (MmsException e) {
                reportImageError(e);
            } catch (SmsProtocolException e) {
                ComposeLauncher.showErrorDialog(
                        this,
                        getFormattedString(R.string.unsupported_media_format,
                                getPictureTypeName()),
                        getFormattedString(R.string.select_different_media,
                                getPictureTypeName()));
            } catch (SmsStateException e) {
                // State and argument failures both go to handlePickedUri instead of showing an
                // error, so the URI still gets a second attempt there.
                handlePickedUri(uri);
            } catch (SmsArgumentException e) {
                handlePickedUri(uri);
            } catch (IllegalArgumentException e) {
                reportImageError(e);
            }
        }
    }

    private void reportImageError(MmsException e) {
        AppLogger.logErrorThrowable("", "add image failed", e);
        Toast.makeText(
                this,
                getFormattedString(R.string.failed_to_add_media,
                        getPictureTypeName()), Toast.LENGTH_SHORT).show();
    }


    /**
     * Same report as the MmsException overload, kept separate for the IllegalArgumentException
     * caught in attachMedia.
     */
    private void reportImageError(IllegalArgumentException e) {
        AppLogger.logErrorThrowable("", "add image failed", e);
        Toast.makeText(
                this,
                getFormattedString(R.string.failed_to_add_media,
                        getPictureTypeName()), Toast.LENGTH_SHORT).show();

    }

    private void attachVideo(Uri uri) {
        try {
            attachmentEditor.setVideoUri(uri);
            attachmentEditor.setSlideshow(slideshow, 2);
        } catch (MmsException e) {
            AppLogger.logErrorThrowable("", "add video failed", e);
            Toast.makeText(
                    this,
                    getFormattedString(R.string.failed_to_add_media,
                            getVideoTypeName()), Toast.LENGTH_SHORT).show();
        } catch (SmsProtocolException e) {
            ComposeLauncher.showErrorDialog(
                    this,
                    getFormattedString(R.string.unsupported_media_format,
                            getVideoTypeName()),
                    getFormattedString(R.string.select_different_media,
                            getVideoTypeName()));
        } catch (SmsArgumentException e) {
            // In this method an argument failure is shown as a size-limit error. In
            // onActivityResult the same exception goes to handleVideoUri instead.
            ComposeLauncher.showErrorDialog(
                    this,
                    getStringRes(R.string.exceed_message_size_limitation),
                    getFormattedString(R.string.failed_to_add_media,
                            getVideoTypeName()));
        }
    }

    /**
     * Also switches to MMS mode when the intent is a forward and a draft exists.
     */
    private boolean isForwardedMessage() {
        boolean isFwd = getIntent().getBooleanExtra("forwarded_message", false);
        if (isFwd && draftUri != null) {
            setMmsMode(true);
        }
        return isFwd;

    }

    private boolean handleSendIntent(Intent intent) {
        return handleIncomingIntent(intent, true);
    }

    /**
     * When handle is false, the intent is only classified: MMS mode and the SMS flag are still
     * set, but no media is attached. EXTRA_STREAM takes priority over EXTRA_TEXT, and that over
     * the file-detail extra. Other actions, or missing extras, return false.
     */
    private boolean handleIncomingIntent(Intent intent, boolean handle) {


        boolean isSMSIntent = false;

        final Bundle extras = intent.getExtras();
        if (("android.intent.action.SEND_MULTIPLE".equals(intent.getAction()) ||
                "android.intent.action.SEND".equals(intent.getAction()) ||
                "android.intent.action.SEND_VIA_HANDCENTSMS".equals(intent.getAction())) &&
                extras != null) {
            if (extras.containsKey(Intent.EXTRA_STREAM)) {

                sendMode = 1;
                findViewById(R.id.status).setVisibility(View.GONE);

                isSMSIntent = true;
                setMmsMode(true);
                ArrayList<Parcelable> uris = new ArrayList<Parcelable>();
                SlideshowEditor slideshowEditor = null;

                boolean isMutlipart = false;
                if ("android.intent.action.SEND_MULTIPLE".equals(intent.getAction())) {
                    isMutlipart = true;
                    uris = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
                    try {
                        slideshow = SlideshowModel.createFromUri(this, draftUri);
                        slideshowEditor = new SlideshowEditor(this, slideshow);
                    } catch (Exception e) {
                    }
                } else {
                    Parcelable uri = extras.getParcelable(Intent.EXTRA_STREAM);
                    if (uri != null) {
                        uris.add(uri);
                    }
                }


                for (int i = 0; i < uris.size(); i++) {
                    Uri uri = (Uri) uris.get(i);
                    if (uri == null) {
                        continue;
                    }
                    // Only image/ and video/ stream types are attached; any other MIME type is
                    // passed over.
                    if (intent.getType().startsWith("image/")) {
                        if (handle) {


                            if (isMutlipart) {
                                try {
                                    // The slideshow loaded from the draft already has a first
                                    // slide, so only items after the first add a slide. Item i is
                                    // then written into slide i.
                                    if (i > 0)
                                        slideshowEditor.addSlide();
                                    ImageResizer ir = new ImageResizer(this, uri);
                                    ir.setResizeEnabled(true);
                                    // Every shared image gets an equal share of the size budget.
                                    // For example, a 300000-byte limit and 4 images give (300000 -
                                    // 5000) / 4 = 73750 bytes each.
                                    PduPart part = ir.createResizedPartAs(8000,
                                            8000,
                                            (MediaLimits
                                                    .currentMaxSize() - 5000)
                                                    / uris.size(),
                                            ir.getContentType());
                                    long id = ContentUris.parseId(draftUri);
                                    Uri pathUri = SmsMmsHelper.persistPartReflect(
                                            pduPersister, part, id);
                                    slideshowEditor.setImageAt(i, pathUri);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                attachImage(uri);
                            }
                        }
                    } else if (intent.getType().startsWith("video/")) {
                        if (handle) {
                            if (isMutlipart) {
                                try {
                                    if (i > 0)
                                        slideshowEditor.addSlide();
                                    slideshowEditor.setAudioAt(i, uri);
                                } catch (Exception e) {
                                }
                            } else {
                                attachVideo(uri);
                            }

                        }
                    }
                }
                // A multi-item share is saved into the draft body first. Its media type then picks
                // the editor mode, the same way as in request 16.
                if (handle && isMutlipart) {
                    slideshow = slideshowEditor.getSlideshow();
                    saveMessageBody(slideshow);
                    int type = ComposeLauncher
                            .getSlideshowMediaType(slideshow);
                    attachmentEditor.setSlideshow(slideshow, type);
                    updateAttachmentView(type);
                }
            } else if (extras.containsKey(Intent.EXTRA_TEXT)) {
                isSMSIntent = true;
                draftText = extras.getString(Intent.EXTRA_TEXT);
            } else if (extras.containsKey(hcautz.getInstance()
                    .a1("580FB2E2D8289CF6584781D08AEBAEE3640CF28596A8955FBA33DC5807EF03B8"))) {
                isSMSIntent = true;
                showAttachmentEditor();
                setMmsFileDetail(extras.getString(hcautz.getInstance()
                                .a1("0ED75C67F3120F7C")),
                        extras.getString(hcautz.getInstance()
                                .a1("F4607850F351C312")),
                        extras.getString(hcautz.getInstance()
                                .a1("DFBA96A93A0A7EA908C1654F671DAB29")),
                        extras.getString(hcautz.getInstance()
                                .a1("DFBA34A93A0A7EA9ACA77A3EEE1D6BEC")));
                updateSendButton();
            }

        }
        return isSMSIntent;
    }

    final String getAudioTypeName() {
        return getStringRes(R.string.type_audio);
    }

    final String getPictureTypeName() {
        return getStringRes(R.string.type_picture);
    }

    final String getVideoTypeName() {
        return getStringRes(R.string.type_video);
    }

    final String getFormattedString(int resId, String type) {
        return getResources().getString(resId, type);
    }

    final String getStringRes(int resId) {
        return getResources().getString(resId);
    }


    TextToSpeech textToSpeech = null;

    /**
     * Once the engine is ready, the editor's whole text is spoken in the default locale. QUEUE_ADD
     * plays it after anything already queued.
     */
    private TextToSpeech.OnInitListener ttsInitListener = new TextToSpeech.OnInitListener() {
        public void onInit(int arg0) {
            textToSpeech.setLanguage(Locale.getDefault());
            textToSpeech.speak(messageEditor.getText().toString(),
                    TextToSpeech.QUEUE_ADD, null);

        }
    };


    /**
     * An empty slideshow gets a single plain-text slide placed in the layout's text region.
     */
    private void addTextSlide(SlideshowModel slideshowModel) {
        MmsTextPart textPart = new MmsTextPart(this, "text/plain",
                hcautz.getInstance().a1("048BC422A684C6A49E866D3FC8572F58"),
                slideshowModel.getLayout().getTextRegion());
        Slide slide = new Slide(slideshowModel);
        slide.add(textPart);
        slideshowModel.addSlide(slide);
    }

    /**
     * Type -1 is rejected. Type 4 hides the second attachment view and focuses the attachment
     * editor. Every other type shows it and syncs the message text.
     */
    final void updateAttachmentView(int attachmentType) {
        prepareAttachmentView();

        switch (attachmentType) {

            case -1:
                throw new IllegalArgumentException(
                        "Type of the attachment may not be EMPTY.");

            case 4:
                attachmentEditor2.setVisibility(View.GONE);
                findViewById(R.id.attachment_editor).requestFocus();
                break;
            default:
                attachmentEditor2.setVisibility(View.VISIBLE);

                // The text comes from slide 0 when something is attached and isVelrodexChannel()
                // is false. With nothing attached it comes from draftText. Otherwise it stays null
                // and the editor is left alone.
                CharSequence text = null;
                if (hasAttachmentCount()) {
                    if (!isVelrodexChannel()) {
                        MmsTextPart textPart = slideshow.getSlide(0).getTextPart();
                        if (textPart != null) {
                            text = textPart.getText();
                        }
                    }
                } else {
                    text = draftText;
                }
                // Only differing text is written, so an editor that already holds it keeps its
                // spans and cursor.
                if (text != null && !text.equals(messageEditor.getText().toString())) {
                    if (SenderConfig.isSmileyEnabled(
                            this, address)) {
                        SmileyManager mSmileyManager = SmileyManager.getInstanceForTheme(this, address);
                        if (mSmileyManager != null) {
                            text = mSmileyManager.addSmileySpans(text);
                        }
                    }

                    // Plugin smiley spans, when a plugin factory exists, are applied on top of any
                    // theme smileys added above.
                    if (PluginViewFactory.getInstance(ComposeMessageActivity.activeInstance) != null) {
                        messageEditor.setText(PluginViewFactory.getInstance(ComposeMessageActivity.activeInstance).addSmileySpans(text));
                    } else {
                        messageEditor.setText(text);
                    }
                }
                break;
        }
    }
    ImageFilterTask imageFilterTask;

    HcProgressDialog pendingDialog;

    /**
     * Sends through the same path as tapping the send button.
     */
    public void performSendClick() {
        onClick(sendButton);
    }

}
