package com.velrodex.sms.ui;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.Telephony;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.mms.ContentType;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.common.MultiSelectBase;
import com.velrodex.im.providers.MsgTable;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.menu.ListItemContextInfo;
import com.velrodex.nextsms.menu.MenuModel;
import com.velrodex.nextsms.views.RecipientsEditor;
import com.velrodex.sms.MessageTextFactory;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.DraftThreadCache;
import com.velrodex.sms.util.PhoneNumberCompare;
import com.velrodex.sms.model.MmsTextPart;
import com.velrodex.sms.model.Slide;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.ui.msgitem.MsgItemCallbacks;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class ComposeMessageActivity extends MultiSelectBase implements
        SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener,
        RangeListener {
    static ComposeMessageActivity activeInstance;

    /**
     * readMmsDraft reads these columns by index (0 id, 1 subject, 2 subject charset), so their
     * order must stay fixed.
     */
    private static final String[] subjectProjection = new String[] { "_id",
            "sub", "sub_cs" };
    /**
     * readDraftBody reads "body" as column 1.
     */
    private static final String[] bodyProjection = new String[] { "_id", "body" };
    long threadId;
    private String subject = null;
    Uri draftUri;
    private LinearLayout bottomBar;
    MessageListAdapter messageAdapter = null;
    RecipientList recipientList;
    RecipientsEditor recipientsEditor;
    View subjectContainer;
    EditText subjectEditor;
    View composeBar;
    String draftText;
    private long draftThreadId;
    String stockAddress;
    ContentResolver mContentResolver;
    private com.google.a.g backgroundExecutor = null;

    private final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    private final View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        }
    };

    private int threadMode = 0;

    private void addUriMenuItem(MenuModel menu, View v,
                                ListItemContextInfo menuInfo) {
        addUriMenuItem(menu, v, menuInfo.getPosition());
    }

    private Uri findUrlAt(ListView list, int position) {
        // position is used as a child index among the attached views. A missing child gives null.
        MsgItemCallbacks msgView = (MsgItemCallbacks) list.getChildAt(position);
        if (msgView == null) {
            return null;
        }
        int start = -1;
        int end = -1;
        CharSequence cs = null;

        TextView tv = msgView.getBodyView();
        if (tv != null) {
            cs = tv.getText();
            start = tv.getSelectionStart();
            end = tv.getSelectionEnd();
        }
        // A URL is returned only for a non-empty selection that overlaps exactly one link. A
        // missing body view leaves start and end at -1, so null is returned.
        if (start != end) {
            // The selection can run backwards, so the bounds are ordered here before the span
            // lookup.
            int s = Math.min(start, end);
            int e = Math.max(start, end);
            Spanned buffer = (Spanned) cs;
            URLSpan[] links = buffer.getSpans(s, e, URLSpan.class);
            if (links.length == 1) {
                return Uri.parse(links[0].getURL());
            }
        }
        return null;
    }

    private void addUriMenuItem(MenuModel menu, View v, int position) {
        Uri uri = findUrlAt((ListView) v, position);
        if (uri != null) {
            Intent intent = new Intent(null, uri);
            intent.addCategory(Intent.CATEGORY_SELECTED_ALTERNATIVE);
        }
    }

    private final void addLinkMenuItems(MenuModel menu,
                                        ComposeMenuHandler contextMenuhandler, MessageItem msgItem) {
        StringBuilder bufferAdd = new StringBuilder();
        // For inbox messages the linkified text also includes bodyText, so links found there are
        // offered too.
        if (msgItem.boxFolder == Telephony.TextBasedSmsColumns.MESSAGE_TYPE_INBOX) {
            bufferAdd.append(msgItem.bodyText + ": ");
        }
        bufferAdd.append(msgItem.previewText);
        SpannableString buffer = new SpannableString(bufferAdd.toString());
        Linkify.addLinks(buffer, Linkify.ALL);

        for (String url : MessageUtils.getUrls((URLSpan[]) buffer.getSpans(0,
                buffer.length(), URLSpan.class))) {
            // Only the part before the first colon counts as the scheme: "tel:+123" gives "tel"
            // and "+123". A URL with no colon gets no menu items.
            int idx = url.indexOf(":");
            String prefix = null;
            if (idx >= 0) {
                prefix = url.substring(0, idx);
                url = url.substring(idx + 1);
            }
            boolean addToContacts = false;
            if ("mailto".equalsIgnoreCase(prefix)) {
                String title = getString(R.string.menu_send_email).replace(
                        "%s", url);
                menu.add(0, 23, 0, title).setIntent(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("mailto:" + url)));
                // Adding an email to contacts is offered only when no contact with a non-empty
                // name already has this address.
                addToContacts = !isContactEmail(url);
            } else if ("tel".equalsIgnoreCase(prefix)) {
                String title = getString(R.string.menu_call_back).replace("%s",
                        url);
                menu.add(0, 22, 0, title).setIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + url)));
                // Messaging back is skipped when the number matches stockAddress.
                if (!PhoneNumberCompare.compare(stockAddress, url)) {
                    title = getString(R.string.menu_messaging_back).replace("%s",
                            url);
                    menu.add(0, 41, 0, title).setIntent(MessageUtils.createComposeIntent(this, false,
                            url));
                }
                // Adding a number to contacts is offered only when formatting leaves it unchanged,
                // compared ignoring case.
                addToContacts = !isNumberNotNormalized(url);
            }

            if (addToContacts) {
                String title = getString(R.string.menu_add_address_to_contacts)
                        .replace("%s", url);

                contextMenuhandler.setData(url);
                menu.add(0, 27, 0, title).setMenuHandler(contextMenuhandler);
            }
        }
    }

    private boolean isContactEmail(String reqAddress) {
        boolean hasMatchContact = false;
        Cursor c = SqliteWrapper
                .query(getApplicationContext(), mContentResolver,
                        Contacts.ContactMethods.CONTENT_EMAIL_URI,
                        new String[]{"name"},
                        "data = "
                                + DatabaseUtils.sqlEscapeString(reqAddress), null,
                        null);

        if (c != null) {
            try {
                while (c.moveToNext()) {
                    if (!TextUtils.isEmpty(c.getString(0))) {
                        hasMatchContact = true;
                        break;
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return hasMatchContact;
    }

    private boolean isNumberNotNormalized(String reqAddress) {
        return !reqAddress.equalsIgnoreCase(ContactCache
                .getInstance().formatRecipients(this, reqAddress));
    }

    public static ComposeMessageActivity getActiveInstance() {
        return activeInstance;
    }

    private void loadDraft(MessageItem msgItem) {
        if ("sms".equals(msgItem.messageKind)) {
            loadSmsDraft(msgItem);
        } else {
            loadMmsDraft(msgItem);
        }
    }

    private void loadSmsDraft(MessageItem msgItem) {
        Uri draftSms = ContentUris.withAppendedId(
                Telephony.Sms.CONTENT_URI, msgItem.messageId);
        // The stored SMS draft is deleted here, so from then on the text lives only in draftText.
        SqliteWrapper.delete(getApplicationContext(), mContentResolver, draftSms, null, null);
        draftText = msgItem.previewText;
    }

    private void deleteMessageRow(MessageItem msgItem, String type) {
        // "hc" rows live in MsgTable. Any other type with no contentUri deletes nothing.
        if (type.equals("hc")) {
            Uri draftSms = ContentUris.withAppendedId(
                    MsgTable.CONTENT_URI, msgItem.messageId);
            SqliteWrapper.delete(getApplicationContext(), mContentResolver,
                    draftSms, null, null);
        } else if (type.equals("sms")) {
            Uri draftSms = ContentUris.withAppendedId(
                    Telephony.Sms.CONTENT_URI, msgItem.messageId);
            SqliteWrapper.delete(getApplicationContext(), mContentResolver,
                    draftSms, null, null);
        } else if (msgItem.contentUri != null) {//mms
            SqliteWrapper.delete(getApplicationContext(), mContentResolver,
                    msgItem.contentUri, null, null);
        }
    }

    private void loadMmsDraft(MessageItem msgItem) {
        // Any earlier MMS draft row is deleted before the item's row is adopted.
        if (draftUri != null) {
            SqliteWrapper.delete(this, mContentResolver, draftUri, null, null);
        }
        draftUri = msgItem.contentUri;
        ContentValues values = new ContentValues(1);
        // 3 is the platform's MMS drafts box, so the row becomes a draft again.
        values.put("msg_box", Integer.valueOf(3));
        SqliteWrapper.update(getApplicationContext(), mContentResolver, draftUri, values, null,
                null);
        updateFlags(1, hasPendingRecipients());

        // An empty subject on the item leaves the previously held subject in place.
        if (!TextUtils.isEmpty(msgItem.subjectText)) {
            subject = msgItem.subjectText;
            updateFlags(2, true);
        }
        if (msgItem.hcType > 0) {
            updateFlags(4, true);
        }
        setMmsMode(true);
        if (!TextUtils.isEmpty(subject)) {
            subjectEditor.setVisibility(View.VISIBLE);
            subjectContainer.setVisibility(View.VISIBLE);
            composeBar.setVisibility(View.VISIBLE);
        } else {
            subjectEditor.setVisibility(View.GONE);
            subjectContainer.setVisibility(View.GONE);
            updateSubjectVisibility();
        }
        updateInputLines();
    }

    final void copyToClipboard(String str) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setText(str);
    }

    final void speakText(String str) {
        initSpeech();
        String voices[] = {com.google.a.i.VOICE_MALE.toString()};
        SharedPreferences prefs = SenderUtils.getPreferences(this);
        String language = prefs.getString("pkey_speech_language", "en-rUS");
        String rate = prefs.getString("pkey_speech_rate", "140");
        backgroundExecutor.setLanguage(language);
        // If the stored rate is not numeric, parseInt throws NumberFormatException. The defaults
        // are "en-rUS" and "140".
        backgroundExecutor.aP(Integer.parseInt(rate));
        backgroundExecutor.a(str, 0, voices);
    }

    /**
     * 测试对象是否是Mms并有媒体.
     */
    final boolean hasMediaParts(long mmsId) {
        try {
            PduBody body = SlideshowModel.getPduBody(this,
                    ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, mmsId));
            int partsNum = body.getPartsNum();
            String type;

            // This returns at the first image, video or audio part. An MmsException is logged and
            // the result is false.
            for (int i = 0; i < partsNum; i++) {
                PduPart part = body.getPart(i);
                // new String(byte[]) decodes with the platform default charset.
                type = new String(part.getContentType());
                if (ContentType.isImageType(type) || ContentType.isVideoType(type)
                        || ContentType.isAudioType(type)) {
                    return true;
                }
            }
        } catch (MmsException e) {
            AppLogger.logErrorThrowable("", e.getMessage(), e);
        }
        return false;
    }

    public void setMessageLocked(final MessageItem msg, final boolean locked) {
        Uri uri = null;
        if ("sms".equals(msg.messageKind)) {
            uri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI,
                    msg.messageId);
        } else {
            uri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI,
                    msg.messageId);
        }
        final ContentValues cv = new ContentValues(1);
        cv.put("locked", Integer.valueOf(locked ? 1 : 0));
        final Uri finalUri = uri;
        // The update runs off the calling thread without a callback. Two quick calls have no
        // guaranteed order.
        new Thread(new Runnable() {

            public void run() {
                final ContentResolver resolver = getContentResolver();
                resolver.update(finalUri, cv, null, null);
            }
        }).start();
    }

    /**
     * Save the MMS attachment to storage card. Only image, video and audio
     * parts are saved.
     *
     * @param mmsId The message ID of this MMS
     * @return 1 if the single media part was saved, -1 on failure, 0 if the
     *         parts are handed to the save screen
     */
    // 保存图片，音频，视频类型的多媒体.
    final int saveMmsAttachments(long mmsId) {
        int len = 0;
        try {
            // 取得Mms的所有part对象.通过ContentProvider查询part
            PduBody body = SlideshowModel.getPduBody(this,
                    ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, mmsId));

            int partsNum = body.getPartsNum();
            int saveNum = 0;
            // 计算要保存的part数量
            for (int i = 0; i < partsNum; i++) {
                PduPart part = body.getPart(i);
                String type = new String(part.getContentType());
                if (ContentType.isImageType(type) || ContentType.isVideoType(type)
                        || ContentType.isAudioType(type)) {
                    saveNum++;
                }
            }
            // Any count other than one, including zero, opens the save screen and returns 0. Only
            // a single media part is copied here.
            if (saveNum != 1) {
                openSaveMmsForMessage(mmsId);
            } else {
                // download the file individually.
                boolean saveState = true;
                for (int i = 0; i < partsNum; i++) {
                    PduPart part = body.getPart(i);
                    String type = new String(part.getContentType());
                    if (ContentType.isImageType(type) || ContentType.isVideoType(type)
                            || ContentType.isAudioType(type)) {
                        // The &= keeps a failed copy from being overwritten by a later successful
                        // one.
                        saveState &= copyPartToStorage(part);
                    }
                }
                // 1 means the part was copied, -1 means the copy failed.
                len = saveState ? 1 : -1;
            }
        } catch (MmsException e) {
            AppLogger.logErrorThrowable("", e.getMessage(), e);
            len = -1;
        }
        return len;
    }

    //保存彩息到mobile SD
    private boolean copyPartToStorage(PduPart part) {
        InputStream input = null;
        FileOutputStream fout = null;
        Uri dataUri = part.getDataUri();
        try {
            input = mContentResolver.openInputStream(dataUri);
            // Only streams that are FileInputStreams get copied. For any other stream type nothing
            // is written and the method still returns true.
            if (input instanceof FileInputStream) {
                FileInputStream fin = (FileInputStream) input;
                byte[] fileName = part.getFilename();
                // Name sources are tried in order: file name, then content location, then part
                // name.
                if (fileName == null) {
                    fileName = part.getContentLocation();
                }
                if (fileName == null) {
                    fileName = part.getName();
                }
                String fileNameStr = new String(fileName);
                // Both separator kinds are stripped, for example "a/b\c.jpg" becomes "c.jpg". With
                // no separator, -1 + 1 = 0 keeps the whole string.
                fileNameStr = fileNameStr.substring(Math.max(fileNameStr.lastIndexOf('/'),
                        fileNameStr.lastIndexOf('\\')) + 1);
                String dir = SenderConfig.getMmsSavePath(this);
                String ext;
                String name;
                // The split happens at the first dot, so "clip.tar.gz" gives the name "clip" and
                // the extension "tar.gz". With no dot, the extension comes from the MIME type
                // instead, for example "image/jpeg" gives "jpg".
                int index = fileNameStr.indexOf(".");
                if (index == -1) {
                    String type = new String(part.getContentType());
                    ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                    name = fileNameStr;
                } else {
                    ext = fileNameStr.substring(index + 1, fileNameStr.length());
                    name = fileNameStr.substring(0, index);
                }
                // The name is appended to the save path with no separator in between.
                File file = uniqueFile(dir + name, ext);
                File parent = file.getParentFile();
                // If the folder cannot be created, the method returns false before any file is
                // opened.
                if (!parent.exists()) {
                    if (!parent.mkdirs()) {
                        AppLogger.logError("", "[MMS] copyPart: mkdirs for "
                                + parent.getPath() + " failed!");
                        return false;
                    }
                }
                fout = new FileOutputStream(file);
                byte[] buffer = new byte[8000];
                int size;
                // 读取信息bytes..
                // 写到外部存储..
                while ((size = fin.read(buffer)) != -1) {
                    fout.write(buffer, 0, size);
                }
                // scan for file.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file)));
            }
        } catch (IOException e) {
            AppLogger.logErrorThrowable("",
                    "IOException caught while opening or reading stream", e);
            return false;
        } finally {
            // A return in finally replaces the try's result. So a failed close makes the method
            // report false even after the bytes were written.
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                    AppLogger.logErrorThrowable("",
                            "IOException caught while closing stream", e);
                    return false;
                }
            }
            if (null != fout) {
                try {
                    fout.close();
                } catch (IOException e) {
                    AppLogger.logErrorThrowable("",
                            "IOException caught while closing stream", e);
                    return false;
                }
            }
        }
        return true;
    }

    // Appends "_2", "_3", ... until the file name is not taken yet.
    private File uniqueFile(String fileName, String ext) {
        File file = new File(fileName + "." + ext);
        int i = 2;
        // For example, if "pic.jpg" and "pic_2.jpg" exist, the result is "pic_3.jpg".
        while (file.exists()) {
            file = new File(fileName + "_" + i + "." + ext);
            i++;
        }
        return file;
    }

    // 多个part存储
    private void openSaveMmsForMessage(long mmsId) {
        Intent intent = new Intent(this, SaveMmsActivity.class);
        intent.putExtra("savemms_id_type", "message");
        intent.putExtra("savemms_message_id", mmsId);
        startActivity(intent);
    }

    final void openSaveMmsForThread(long threadId) {
        Intent intent = new Intent(this, SaveMmsActivity.class);
        intent.putExtra("savemms_id_type", "thread");
        intent.putExtra("savemms_thread_id", threadId);
        startActivity(intent);
    }

    public static void openDeliveryReport(Context context, long messageId,
                                          String type) {
        Intent intent = new Intent(context, DeliveryReportActivity.class);
        intent.putExtra("message_id", messageId);
        intent.putExtra("message_type", type);
        context.startActivity(intent);
    }

    /**
     * Builds a slideshow of one slide that holds one plain-text part, "text_0.txt", placed in the
     * layout's text region.
     */
    private static SlideshowModel buildTextMessage(Context context) {
        SlideshowModel slideShow = SlideshowModel.createNew(context);
        Slide slide = new Slide(slideShow);

        MmsTextPart textPart = new MmsTextPart(
                context, "text/plain", "text_0.txt",
                slideShow.getLayout().getTextRegion());
        slide.add(textPart);
        slideShow.add(slide);
        return slideShow;
    }

    private static EncodedStringValue[] toEncodedStrings(String[] strings) {
        int count = strings.length;
        // An empty input array yields null, not an empty array.
        if (count > 0) {
            EncodedStringValue[] encodedStrings = new EncodedStringValue[count];
            for (int i = 0; i < count; i++) {
                encodedStrings[i] = new EncodedStringValue(strings[i]);
            }
            return encodedStrings;
        }
        return null;
    }

    private void initRecipientsEditor() {
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.compose_new_title));
        // Inflating replaces the stub in the layout, so a second call would no longer find it.
        recipientsEditor = (RecipientsEditor) ((ViewStub) findViewById(R.id.recipients_editor_stub)).inflate();
        recipientsEditor.setDropDownAnchor(bottomBar.getId());
        recipientsEditor.setDropDownWidth(SenderUtils.getDropDownWidth(isLandscape()));
        // setDropDownVerticalOffset is called by reflection; failures are ignored.
        try {
            Method method = recipientsEditor.getClass().getMethod("setDropDownVerticalOffset", int.class);
            method.setAccessible(true);
            method.invoke(recipientsEditor, 2);
        } catch (Exception e) {
        }
        recipientsEditor.setAdapter(new RecipientsAdapter(this));
        recipientsEditor.setTextColor(SenderUtils.getThemeColor("activity_edittext_text_color"));
        recipientsEditor.setBackgroundDrawable(SenderUtils.getThemeDrawable("contact_edt_new"));
        recipientsEditor.setHint(getString(R.string.to_hint));
        Resources resources = getResources();
        // The theme drawable "ic_head" must be a BitmapDrawable, or this cast throws
        // ClassCastException.
        Bitmap headBitmap = ((BitmapDrawable) SenderUtils.getThemeDrawable("ic_head")).getBitmap();
        recipientsEditor.setChipDimensions(resources.getDrawable(R.drawable.chip_background),
                resources.getDrawable(R.drawable.chip_background_selected),
                resources.getDrawable(R.drawable.chip_background_invalid),
                resources.getDrawable(R.drawable.chip_delete), headBitmap, R.layout.chips_more_item,
                R.layout.chips_alternate_item, resources.getDimension(R.dimen.chip_height),
                resources.getDimension(R.dimen.chip_padding), resources.getDimension(R.dimen.chip_text_size),
                R.layout.copy_chip_dialog_layout);
        recipientsEditor.setRecipientList(recipientList);
        recipientsEditor.setOnCreateContextMenuListener(contextMenuListener);
        recipientsEditor.addTextChangedListener(textWatcher);
        recipientsEditor.setOnFocusChangeListener(focusListener);
        recipientsEditor.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        composeBar.setVisibility(View.VISIBLE);
    }

    private boolean isUndeliveredIntent() {
        Intent intent = getIntent();
        // A missing intent or a missing extra both count as false.
        return intent != null && intent.getBooleanExtra("undelivered_flag", false);
    }

    private void loadDraftForThread() {
        // Drafts load only for a real thread with no draft text yet. Mode 1 never loads. Mode 2
        // loads only when the cache holds a draft for draftThreadId. In mode 0 the current thread
        // is also the draft thread, so its cache entry is checked first.
        if (threadId > 0L && TextUtils.isEmpty(draftText) && threadMode != 1
                && (threadMode != 2 || DraftThreadCache.getInstance().hasDraft(this.draftThreadId))) {
            if (threadMode == 0) {
                if (!DraftThreadCache.getInstance().hasDraft(threadId)) {
                    return;
                }
                this.draftThreadId = threadId;
            }
            long draftThreadId = this.draftThreadId;
            draftText = loadSmsDraftText(draftThreadId);
            // The MMS draft is tried only when the thread has no SMS draft text.
            if (TextUtils.isEmpty(draftText)) {
                if (loadMmsDraftForThread(draftThreadId)) {
                    setMmsMode(true);
                } else {
                    AppLogger.logError("", "no SMS or MMS drafts in thread " + threadId);
                }
            }
        }
    }

    private String readDraftBody(Uri uri) {
        Cursor c = SqliteWrapper.query(getApplicationContext(), mContentResolver, uri, bodyProjection,
                null, null, null);
        String body = "";
        boolean found = false;
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    // Cursor.getString returns null for a NULL column, so the body can be null. It
                    // stays "" only when no row exists.
                    body = c.getString(1);
                    found = true;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        // A list query starts only when a draft row was found and the adapter is still empty.
        if (found && messageAdapter != null && messageAdapter.getCount() == 0) {
            startMsgListQuery();
        }
        return body;
    }

    private boolean readMmsDraft(Uri uri) {
        Cursor c = SqliteWrapper.query(getApplicationContext(), mContentResolver, uri, subjectProjection,
                null, null, null);
        if (c != null) {
            try {
                // Exactly one matching row is required. With zero or several rows the method
                // returns false and leaves draftUri and subject unchanged.
                if (c.getCount() == 1 && c.moveToFirst()) {
                    // Column 0 is "_id" in subjectProjection. The draft is then addressed through
                    // the MMS drafts URI, not the URI that was queried.
                    draftUri = ContentUris.withAppendedId(Telephony.Mms.Draft.CONTENT_URI, c.getLong(0));
                    subject = c.getString(1);
                    if (!TextUtils.isEmpty(subject)) {
                        // Decode the subject with the charset stored in "sub_cs".
                        subject = MessageTextFactory.create(c.getInt(2), subject).getString();
                        updateFlags(2, true);
                    }
                    return true;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return false;
    }
}
