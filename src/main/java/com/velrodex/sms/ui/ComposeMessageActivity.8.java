package com.velrodex.sms.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.provider.Telephony;
import android.provider.Telephony.Mms;
import android.provider.Telephony.Sms;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.common.ContentViewHelper;
import com.velrodex.common.MultiSelectBase;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.RosterCache;
import com.velrodex.im.util.RosterContact;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.nextsms.views.MessageListView;
import com.velrodex.nextsms.views.RecipientsEditor;
import com.velrodex.nextsms.views.attachment.HcMmsFileAttachView;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.rcsp.MmsSendTask;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.SmileyManager;
import com.velrodex.sms.util.StringUtils2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.util.StringUtils;

public class ComposeMessageActivity extends MultiSelectBase
        implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener,
        ComposeCallbacks {

    long threadId;
    EditText messageEditor;
    private long imThreadId;
    Cursor messageCursor;
    ComposeQueryHandler queryHandler;
    MessageListView messageList;
    ContactCursorAdapter messageAdapter;
    RecipientList recipientList;
    RecipientsEditor recipientsEditor;
    private boolean keyboardHidden;
    boolean inputEnabled;
    public String address;
    private AppDialog progressDialog;
    boolean isGroup;
    private long draftThreadId;
    String stockAddress;
    private HcMmsFileAttachView attachView;
    ContentResolver mContentResolver;
    int loadLimit = 50;
    final Object cursorLock = new Object();
    boolean batchModeOn = false;

    protected FullScreenEditor draftEditor = null;
    private boolean focusRequested = false;
    private long lastLoadTime = 0L;
    private boolean attachPending = false;
    private View.OnClickListener removeClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            showDeleteConfirm(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    hideAttachmentEditor();
                }
            }, false);
        }
    };
    private View.OnClickListener replaceClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            startSelectAttachmentIntent();
        }
    };

    private int threadMode = 0;
    int sendMode = 1;

    private void updateTitle2() {

        TextView mtitleTv = (TextView) findViewById(R.id.tv_title);
        StringBuilder newTitle = new StringBuilder();
        StringBuilder address = new StringBuilder();
        String[] text = recipientList.getToAddresses();
        if (text.length > 0) {
            RosterCache aCache = RosterCache.getInstance();
            ContactCache acache=ContactCache.getInstance();
            // Addresses with this suffix take the roster branch: the title comes from the roster
            // contact, or from StringUtils.lB when the contact is not cached.
            if (text[0].endsWith("chat.example")) {
                RosterContact rosterContact = aCache.getContact(text[0]);

                newTitle.append("", 0, 0).append(
                        rosterContact != null ? rosterContact.getDisplayName()
                                : StringUtils.lB(text[0]));

                mtitleTv.setText(newTitle.toString());
                if (isGroup) {
                    // Group rooms show the room description and assume the roster already holds
                    // the contact; the result of getContact is not null-checked here.
                    setSummaryText(aCache.getContact(text[0])
                            .getRoomDescription());
                } else {
                    String abs="";
                    if (rosterContact!=null) {
                        abs=rosterContact.getSignature();
                    }
                    // A signature stored as the literal text "null" counts as missing, like an
                    // empty one. The summary then falls back to stockAddress, or to the
                    // no-signature string when stockAddress is empty.
                    if ("null".equals(abs)||"".equals(abs)) {
                        String name = stockAddress;
                        if (TextUtils.isEmpty(name)) {
                            abs=getString(R.string.key_no_signature);
                        }else {
                            abs=name;
                        }
                    }
                    setSummaryText(abs);
                }
            } else {
                // nore becomes true once any recipient resolves to a name that differs from its
                // raw address; only then is the address line worth showing under the title.
                boolean nore=false;
                for (String to : text) {
                    String toName=acache.formatRecipients(this, to);
                    newTitle.append(toName).append(", ");
                    address.append(to).append(", ");
                    if (toName!=null) {
                        if (!toName.equalsIgnoreCase(to)) {
                            nore=true;
                        }

                    }



                }
                // Include bcc addresses in the title.
                String[] bccAddr = recipientList.getBccAddresses();
                if (bccAddr.length > 0) {
                    newTitle.append("Bcc: ");
                    for (String bcc : bccAddr) {
                        String toName=acache.formatRecipients(this, bcc);
                        newTitle.append(toName).append(", ");
                        address.append(bcc).append(", ");
                        if (toName!=null) {
                            if (!toName.equalsIgnoreCase(bcc)) {
                                nore=true;
                            }

                        }
                    }
                }
                // Every recipient appended a trailing ", ", and text is non-empty here, so both
                // builders are at least two characters long. For "Ann, Bob, " (length 10), start
                // is 8 and the delete leaves "Ann, Bob".
                int start = newTitle.length()-2;
                int ent = address.length()-2;
                newTitle.delete(start,start+2);
                mtitleTv.setText(newTitle.toString());
                if (SenderConfig.isShowRecipientNumber(getApplicationContext(),
                        this.address)) {
                    if (nore) {
                        // The address builder is trimmed only on this path, because it is shown
                        // only here.
                        address.delete(ent, ent + 2);
                        setSummaryText(address.toString());
                    } else {
                        setSummaryText("");
                    }
                } else {
                    setSummaryText("");
                }


            }
        } else if (threadId > 0) {
            mtitleTv.setText(getString(R.string.unknown_sender));

            setSummaryText("");
        } else {
            mtitleTv.setText(getString(R.string.compose_title));
            setSummaryText("");
        }
    }

    /**
     * 根据输入软键盘的状态请求编辑焦点。
     *
     **/
    private void requestInputFocus() {
        // Focus is moved only while the soft keyboard is hidden. A pending explicit request wins,
        // then an empty visible recipients field, then the message editor.
        if (keyboardHidden) {
            if (focusRequested) {
                recipientsEditor.requestFocus();
                focusRequested = false;
            } else if (recipientsEditor != null
                    && recipientsEditor.getVisibility() == View.VISIBLE
                    && TextUtils.isEmpty(recipientsEditor.getText())) {
                recipientsEditor.requestFocus();
            } else if (messageEditor != null
                    && messageEditor.getVisibility() == View.VISIBLE) {
                messageEditor.requestFocus();
            }
        }
    }

    private void runDeferredInit() {
        // This runs once: the flag is cleared after the first refresh that happens while the
        // window has focus.
        if (inputEnabled && hasWindowFocus()) {
            refreshAfterThreadLoad();
            inputEnabled = false;
        }
    }

    public void appendText2(String text) {
        if (this.messageEditor != null) {
            messageEditor.append(text);
        }
    }

    public void setDraftText(String text) {
        if (draftEditor != null) {
            draftEditor.appendText(text);
        }
    }

    private void markThreadRead(long tid) {
        if (tid > 0) {
            String excepSmsId = "";
            String excepMmsMd = "";
            // In batch mode the selected messages are left unread. excepIds supplies
            // comma-separated id lists for the sms and mms tables.
            if (batchModeOn) {
                Hashtable<String, String> excepIds = getMessageIdsByType();

                excepSmsId = excepIds.get("sms");
                excepMmsMd = excepIds.get("mms");
            }
            // With no batch mode, or nothing selected, the whole thread is marked read in one
            // asynchronous update on the thread URI.
            if (!batchModeOn
                    || (StringUtils2.isEmpty(excepSmsId) && StringUtils2
                    .isEmpty(excepMmsMd))) {
                Uri uri = ContentUris.withAppendedId(
                        Telephony.Threads.CONTENT_URI, tid);
                ContentValues values;
                StringBuilder selStr;
                // The seen column is written only on providers that have it; otherwise only read
                // is cleared.
                if (SenderUtils.hasSeenColumn()) {
                    values = new ContentValues(2);
                    values.put("read", 1);
                    values.put("seen", 1);
                    selStr = new StringBuilder();
                    selStr.append("(").append("read").append("=0");
                    selStr.append(" OR ");
                    selStr.append("seen").append("=0)");
                } else {
                    values = new ContentValues(1);
                    values.put("read", 1);
                    selStr = new StringBuilder();
                    selStr.append("read");
                    selStr.append(" = 0");
                }
                queryHandler.startUpdate(9900, null, uri,
                        values, selStr.toString(), null);
            } else {
                // Some messages are selected: mark the others read, one table at a time.
                Uri uri = Telephony.Sms.CONTENT_URI;

                ContentValues values;
                StringBuilder selStr;
                if (SenderUtils.hasSeenColumn()) {
                    values = new ContentValues(2);
                    values.put(Sms.READ, 1);
                    values.put(Sms.SEEN, 1);
                    selStr = new StringBuilder();
                    selStr.append(Sms.THREAD_ID).append("=").append(tid);
                    selStr.append(" and ");
                    selStr.append("(").append(Sms.READ).append("=0");
                    selStr.append(" OR ");
                    selStr.append(Sms.SEEN).append("=0)");
                } else {
                    values = new ContentValues(1);
                    values.put(Sms.READ, 1);
                    selStr = new StringBuilder();
                    selStr.append(Sms.THREAD_ID).append("=").append(tid);
                    selStr.append(" and ");
                    selStr.append(Sms.READ).append(" = 0");
                }
                // The id list is placed inside SQL as is, so it must be a comma-separated list of
                // numeric ids.
                if (!StringUtils2.isEmpty(excepSmsId)) {
                    selStr.append(" and _id not in (");
                    selStr.append(excepSmsId).append(")");
                }
                // This sms update runs synchronously on the calling thread.
                this.getContentResolver().update(uri, values, selStr.toString(),
                        null);
                Uri muri = Telephony.Mms.CONTENT_URI;
                ContentValues mvalues;
                StringBuilder mselStr;
                if (SenderUtils.hasSeenColumn()) {
                    mvalues = new ContentValues(2);
                    mvalues.put(Mms.READ, 1);
                    mvalues.put(Mms.SEEN, 1);
                    mselStr = new StringBuilder();
                    mselStr.append(Mms.THREAD_ID).append("=").append(tid);
                    mselStr.append(" and ");
                    mselStr.append("(").append(Mms.READ).append("=0");
                    mselStr.append(" OR ");
                    mselStr.append(Mms.SEEN).append("=0)");
                } else {
                    mvalues = new ContentValues(1);
                    mvalues.put(Mms.READ, 1);
                    mselStr = new StringBuilder();
                    mselStr.append(Mms.THREAD_ID).append("=").append(tid);
                    mselStr.append(" and ");
                    mselStr.append(Mms.READ).append(" = 0");
                }
                if (!StringUtils2.isEmpty(excepMmsMd)) {
                    mselStr.append(" and _id not in (");
                    mselStr.append(excepMmsMd).append(")");
                }
                this.getContentResolver().update(muri, mvalues,
                        mselStr.toString(), null);
                queryHandler.startUpdate(9900, null, muri,
                        mvalues, mselStr.toString(), null);
            }
        }
    }

    private void showSmileyDialog(EditText txtMessage) {
        final SmileyManager manager = SmileyManager.getInstanceForTheme(getApplicationContext(),
                address);
        // progressDialog caches the built smiley dialog. It is rebuilt only on first use or when
        // the smiley manager reports that its icons changed.
        if (progressDialog==null || manager.isDirty()) {
            progressDialog=null;
            int[] icons = manager.getIcons();
            String[] names = getResources().getStringArray(
                    R.array.default_smiley_names);
            String[] texts = getResources().getStringArray(
                    R.array.default_smiley_texts);
            List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
            int l = names.length;
            // icons and texts must be at least as long as names. For each icon only the first name
            // and text are kept, and later entries that reuse the same icon are dropped.
            for (int i = 0; i < l; i++) {
                // Skip smileys whose icon was already listed.
                boolean has=false;
                for (int j=0;j<i;j++) {
                    if (icons[i]==icons[j]) {
                        has=true;
                        break;
                    }
                }
                if(!has){
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("icon", icons[i]);
                    map.put("name", names[i]);
                    map.put("text", texts[i]);
                    data.add(map);
                }

            }
            final SimpleAdapter smileyMenuAdapter = new SimpleAdapter(this, data,
                    R.layout.smiley_menu_item, new String[]{"icon", "name",
                    "text"}, new int[]{R.id.smiley_icon, R.id.smiley_name,
                    R.id.smiley_text});
            smileyMenuAdapter
                    .setViewBinder(new SimpleAdapter.ViewBinder() {

                        @Override
                        public boolean setViewValue(View view, Object data,
                                                    String textRepresentation) {
                            boolean ret = false;
                            if (view instanceof TextView) {
                                TextView tv = (TextView) view;
                                tv.setText(textRepresentation);
                                ret = true;
                            } else if (view instanceof ImageView) {
                                ImageView iv = (ImageView) view;
                                if (textRepresentation != null) {
                                    iv.setImageResource((Integer) data);
                                }
                                ret = true;
                            }
                            return ret;
                        }
                    }
            );
            AlertDialogBuilder
                    builder = new AlertDialogBuilder(this);
            builder.setTitle(getString(R.string.menu_insert_smiley));
            builder.setCancelable(true);
            builder.setAdapter(smileyMenuAdapter,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, Object> item = (Map<String, Object>) smileyMenuAdapter
                                    .getItem(which);
                            String smileyText = (String) item.get("text");
                            appendText2(smileyText);
                            dialog.dismiss();
                        }
                    }
            );
            progressDialog = builder.create();
        }
        progressDialog.show();
    }


    /**
     * 显示讨论组窗口
     */
    final void showGroupMembers() {
        // The member dialog needs more than one recipient and is skipped when sendMode is 2. Every
        // member starts checked.
        if (recipientList != null && recipientList.size() > 1 && sendMode != 2) {
            AlertDialogBuilder
                    builder = new AlertDialogBuilder(this);
            String[] addrVal = new String[recipientList.size()];
            final String[] addrStr = new String[recipientList.size()];
            final boolean[] selected = new boolean[recipientList.size()];
            ContactCache acache=ContactCache.getInstance();
            for (int i = 0; i < recipientList.size(); i++) {
                String ad = recipientList.getAllAddresses()[i];
                addrStr[i] = ad;
                addrVal[i] = acache.formatRecipients(this, ad)
                        + "(" + ad + ")";
                selected[i] = true;
            }
            builder.setTitle(R.string.menu_view_groupmember);
            builder.setMultiChoiceItems(addrVal, selected,
                    new DialogInterface.OnMultiChoiceClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which, boolean isChecked) {
                            selected[which] = isChecked;
                        }
                    });
            builder.setPositiveButton(R.string.yes,
                    null);
            builder.setNegativeButton(
                    R.string.str_new_group,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            ArrayList<String> members = new ArrayList<String>();
                            for (int i = 0; i < addrStr.length; i++) {
                                if (selected[i]) {
                                    members.add(addrStr[i]);
                                }
                            }
                            // A new group chat needs at least two checked members; otherwise an
                            // alert is shown instead.
                            if (members.size() > 1) {
                                Intent intent = new Intent(ComposeMessageActivity.this,
                                        GroupChatRoomActivity.class);
                                intent.putStringArrayListExtra("participants", members);
                                startActivity(intent);
                            } else {
                                SenderUtils.showAlertDialog(ComposeMessageActivity.this, getString(R.string.chatto_alert_title), getString(R.string.chatto_alert_message));
                            }
                        }
                    });

            // The new-group button starts disabled once the dialog is shown.
            builder.show().getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
        }
    }

    /**
     * 管理收件人窗口
     */
    final void showRecipientsManager() {
        // A recipient still being typed is committed first, so it appears in the list below.
        if (recipientsEditor != null) {
            recipientsEditor.commitPendingRecipient();
        }
        // Recipients can be managed only before a thread exists (threadId <= 0). With no
        // recipients, an alert asks for a contact.
        if (threadId <= 0 && recipientList.size() > 0) {
            AlertDialogBuilder
                    builder = new AlertDialogBuilder(this);

            String[] addrVal = new String[recipientList.size()];
            boolean[] selected = new boolean[recipientList.size()];
            ContactCache aCache=ContactCache.getInstance();
            for (int i = 0; i < recipientList.size(); i++) {
                String ad = recipientList.getAllAddresses()[i];
                addrVal[i] = aCache.formatRecipients(this, ad) + "(" + ad + ")";
                selected[i] = true;
            }
            builder.setTitle(R.string.manage_recipients_window_title);
            builder.setMultiChoiceItems(addrVal, selected,
                    new DialogInterface.OnMultiChoiceClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which, boolean isChecked) {
                            // Each toggle goes straight to the editor. The positive button then
                            // applies the change with update().
                            recipientsEditor.setChecked(which, isChecked);
                        }
                    });
            builder.setPositiveButton(R.string.yes,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            recipientsEditor
                                    .setDeleteAllItem(R.string.menu_delete_recipient);
                            recipientsEditor.update();
                        }
                    });

            builder.setNegativeButton(R.string.no, null);
            builder.show();
        } else if (threadId <= 0 && recipientList.size() <= 0) {
            SenderUtils.showAlertDialog(this,
                    getString(R.string.retry_dialog_title),
                    getString(R.string.schedule_input_contact_alert_message));

        }
    }


    private void increaseLoadLimit() {
        // The window grows by 50 rows on each call: 50, 100, 150 and so on.
        loadLimit += 50;
    }

    final void reloadWithMoreItems() {
        increaseLoadLimit();
        loadMessages(loadLimit);
    }




    private void showDeleteConfirm(android.content.DialogInterface.OnClickListener listener, boolean locked) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.confirm_dialog_title);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, listener);
        builder.setNegativeButton(R.string.no, null);
        builder.setMessage(R.string.confirm_delete_select);
        builder.show();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs,
                                          String key) {

    }






    private void sendToRecipients(String[] address, String text, int sendPref) {
        String addr = null;
        // The per-contact split length is looked up by this.address, or by the single recipient
        // when there is exactly one. With several recipients addr stays null.
        if (this.address == null) {
            if (address != null && address.length == 1) {
                addr = address[0];
            }
        } else {
            addr = this.address;
        }
        int emailCount = 0;
        // address must not be null when email sending is supported, because its length is read
        // here.
        if (SenderUtils.isEmailSendSupported()) {
            for (int i = 0; i < address.length; i++) {
                if (Mms.isEmailAddress(address[i])) {
                    emailCount++;
                }
            }
        }
        int segSize = SenderConfig.getSplitLength(this, addr);
        // Text goes out unsplit when every recipient is an email address or when no split length
        // is set (0 or less).
        if ((emailCount > 0 && emailCount == address.length) || segSize <= 0) {
            sendMessage(address, text, sendPref, false);
        } else {
            {
                ArrayList<String> result = SenderUtils.splitMessage(text, segSize);
                for (int i = 0; i < result.size(); i++) {
                    try {
                        // Each segment, including the first, waits 100 ms before it is sent. An
                        // interrupt is swallowed and sending goes on.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {

                    }
                    // segMsg is true only when the text was actually cut into more than one piece.
                    boolean segMsg = result.size() > 1;

                    sendMessage(address,
                            result.get(i), sendPref, segMsg);
                }

            }
        }
        // This timestamp lets a list reload within the next second scroll to the newest message.
        lastLoadTime = System.currentTimeMillis();
    }




    final Uri getMsgCountUri() {
        Uri msgCountUri = null;
        // IM-backed modes 1 and 2 use imThreadId directly. In other modes the IM count URI exists
        // only when the address maps to a known contact with a roster jid; otherwise the result is
        // null.
        if (threadMode == 1 || threadMode == 2) {
            msgCountUri = Uri.parse("content://com.velrodex.im.provider/msgcount/" + imThreadId + "/msg");
        } else {
            if (ContactCache.getInstance().hasContactInfo(address)) {
                String jid = RosterCache.getInstance().findContactJid(address);
                if (!TextUtils.isEmpty(jid)) {
                    msgCountUri = Uri.parse("content://com.velrodex.im.provider/msgcount/" + ImDataHelper.getThreadId(getApplicationContext(), jid) + "/msg");
                }
            }
        }
        return msgCountUri;
    }

    final long getMsgCountId() {
        long msgCountId = 0;
        // In mode 0 this also stores the looked-up IM thread id in imThreadId. The result is 0
        // when the address has no jid.
        if (threadMode == 1) {
            msgCountId = imThreadId;
        } else if (threadMode == 0) {
            String jid = RosterCache.getInstance().findContactJid(address);
            if (TextUtils.isEmpty(jid)) {
                msgCountId = 0;
            } else {
                imThreadId = ImDataHelper.getThreadId(getApplicationContext(), jid);
                msgCountId = imThreadId;
            }
        } else {
            msgCountId = imThreadId;
        }
        return msgCountId;

    }

    final long getCurrentThreadId() {
        if (threadMode == 1) {
            // Mode 1 returns 0, which makes loadMessages skip the sms and mms queries and list IM
            // messages only.
            return 0l;
        } else {
            return draftThreadId;
        }
    }

    public void loadMessages(int limit) {
        Cursor imCusor = null;
        if (messageAdapter != null) {
            // The adapter cache is cleared and the old cursor closed before the new queries, so no
            // cursor is left open when messageCursor is replaced.
            messageAdapter.clearCache();
        }
        if (messageCursor != null) {
            ((MergedMessageCursor) messageCursor).close();
            messageCursor = null;
        }
        StringBuilder finalSort = new StringBuilder();
        finalSort.append(Mms._ID).append(" desc");
        // The row limit rides on the sort-order string ("_id desc limit 50"). A limit of 0 or less
        // loads everything.
        if (limit > 0) {
            finalSort.append(" limit ").append(limit);
        }
        long currentId = getCurrentThreadId();

        // Drafts are left out of both tables.
        StringBuilder mmsSelectionBuilder = new StringBuilder();
        mmsSelectionBuilder.append(Mms.THREAD_ID).append(" = ").append(currentId);
        mmsSelectionBuilder.append(" and ")
                .append("(msg_box != 3 AND (m_type = 128 OR m_type = 132 OR m_type = 130))");
        StringBuilder smsSelectionBuilder = new StringBuilder();
        smsSelectionBuilder.append(Mms.THREAD_ID).append(" = ").append(currentId);
        smsSelectionBuilder.append(" and ").append(Sms.TYPE)
                .append(" != ").append(3);
        StringBuilder finalSort2 = new StringBuilder();
        // With date sorting on, sort_index is used where the provider has it and date otherwise.
        // Without date sorting, rows are ordered by _id.
        if (SenderConfig.isSortByDate(getApplicationContext())) {
            if (SenderUtils.hasSortIndex()) {
                finalSort2.append("sort_index desc");
            } else {
                finalSort2.append("date desc");
            }
        } else {
            finalSort2.append(Mms._ID).append(" desc");
        }
        if (limit > 0) {
            finalSort2.append(" limit ").append(limit);
        }
        Cursor mmsCursor = null;
        Cursor smsCursor = null;
        // When currentId is 0 the sms and mms cursors stay null. The IM cursor is also null when
        // no count URI exists, so the merged cursor may receive any of them as null.
        if (currentId != 0) {
            mmsCursor = SqliteWrapper.query(getApplicationContext(), mContentResolver,
                    Mms.CONTENT_URI, null, mmsSelectionBuilder.toString(),
                    null, finalSort2.toString());
            smsCursor = SqliteWrapper.query(getApplicationContext(), mContentResolver,
                    Sms.CONTENT_URI, null, smsSelectionBuilder.toString(),
                    null, finalSort2.toString());
        }

        Uri msgCountUri = getMsgCountUri();
        if (msgCountUri != null) {
            StringBuilder finalSort3 = new StringBuilder();
            finalSort3.append("_id").append(" desc");
            if (limit > 0) {
                finalSort3.append(" limit ").append(limit);
            }
            imCusor = SqliteWrapper.query(getApplicationContext(), mContentResolver, msgCountUri,
                    MergedMessageCursor.imColumns, "msgtype != 3", null, finalSort3.toString());
        }


        MergedMessageCursor mmc = new MergedMessageCursor(smsCursor, mmsCursor, imCusor, getApplicationContext(), getThreadUri(), getMsgCountUri());


        mmc.setLimit(limit);
        // The cursor swap and the adapter setup happen under cursorLock, so readers holding the
        // lock never see a closed cursor still set on the adapter.
        synchronized (cursorLock) {
            if (mmc != null) {

                messageCursor = mmc;
                messageAdapter.setBatchMode(isInSelectionMode());
                messageAdapter.changeCursor(mmc);
                messageAdapter.setMultiReceipts(recipientList.size() > 1);
                messageAdapter.setThreadId(threadId);
                messageAdapter.setContactId(draftThreadId);
                messageAdapter.setGroupId(imThreadId);
                // After loading more, the view keeps the previously first visible message in
                // place. With loadLimit 100 and 100 rows, the selection is 100 - 50 - 1 = 49, the
                // last of the older rows just added.
                if (loadLimit > 50) {
                    messageList.setSelection(messageAdapter.getCount() - (loadLimit - 50) - 1);
                }
                if (isInSelectionMode()) {
                    if (isSelectAll()) {
                        updateSelectionUi();
                    }
                }
                // A reload within one second of sending scrolls to the newest message.
                if ((System.currentTimeMillis() - lastLoadTime) < 1000) {
                    scrollToLast();
                }

            } else {
                if (messageCursor != null) {
                    messageCursor.close();
                    messageCursor = null;
                }
                AppLogger.logError("", "Cannot init the cursor for the message list.");
                finish();
            }
        }

    }


    private void refreshListOnUiThread() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loadMessages(loadLimit);
            }
        });
    }

    public void showDeleteThreadDialog(final DeleteConfirmListener listener) {
        View contents = View.inflate(ComposeMessageActivity.this,
                R.layout.delete_thread_dialog_view, null);

        ContentViewHelper.applySkin(R.layout.delete_thread_dialog_view, contents);
        ((TextView) contents.findViewById(R.id.message))
                .setText("");

        final CheckBox checkbox = (CheckBox) contents
                .findViewById(R.id.delete_locked);
        // allowLocked is reset each time the dialog opens, so an earlier choice does not carry
        // over.
        listener.setAllowLocked(false);
        checkbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.setAllowLocked(checkbox.isChecked());
            }
        });
        new AlertDialogBuilder(this).setTitle(
                R.string.confirm_dialog_title)
                .setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true)
                .setPositiveButton(R.string.menu_delete, listener)
                .setNegativeButton(R.string.no, null).setView(contents).show();
    }


    public int findMessagePosition(long smsId, String type) {
        int startPos = 0;
        // Column 1 holds the message id. Sms and mms ids can match, so the message type is also
        // compared.
        if (messageCursor != null && messageCursor.moveToFirst()) {
            do {
                startPos++;
                // This scan moves messageCursor, so its position has changed when the method
                // returns.
                long sId = messageCursor.getLong(1);

                if (sId == smsId) {
                    String pretype = "sms";
                    if (((MergedMessageCursor) messageCursor).isCurrentMms()) {
                        pretype = "mms";
                    }
                    if (pretype.equalsIgnoreCase(type)) {
                        // The cursor is newest first and the list is oldest first, so the position
                        // is counted from the end. With 10 rows and a match on the first row, the
                        // position is 9. Not found gives -1.
                        int selPos = messageCursor.getCount() - startPos;
                        if (selPos >= 0) {
                            return selPos;
                        }
                        break;
                    }
                }
            } while (messageCursor.moveToNext());
        }
        return -1;
    }

    final void showQuickTextAdded() {
        Toast
                .makeText(this, R.string.quick_text_added, Toast.LENGTH_LONG)
                .show();
    }
    final void showNoAuthDialog() {
        final AlertDialogBuilder
                dialogBuilder = new AlertDialogBuilder(this);
        dialogBuilder.setIcon(R.drawable.ic_sms_error);
        dialogBuilder.setTitle(R.string.no_auth_dialog_title);
        dialogBuilder.setMessage(R.string.no_auth_dialog_message);
        dialogBuilder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(
                                Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                        startActivity(intent);
                    }
                });
        dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling the storage-permission dialog also closes the compose screen.
                finish();
            }
        });
        dialogBuilder.show();
    }

    final void showMaxNumberReachedDialog() {
        final AlertDialogBuilder
                dialogBuilder = new AlertDialogBuilder(this);
        dialogBuilder.setIcon(R.drawable.ic_sms_error);
        dialogBuilder.setTitle(R.string.retry_dialog_title);
        dialogBuilder.setMessage(R.string.max_number_reached_message);
        dialogBuilder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        dialogBuilder.show();
    }

    final void showAttachmentEditor() {
        if (attachView == null) {
            LinearLayout attachViewEditor = (LinearLayout) findViewById(R.id.attachment_editor);
            attachView = new HcMmsFileAttachView(this);
            attachViewEditor.addView(attachView);
            attachView.setRemoveBtnOnClickListener(removeClickListener);
            attachView.setReplaceBtnOnClickListener(replaceClickListener);
            // attachPending marks that an attachment editor was added. hideAttachmentEditor clears
            // it and drops the view reference, so the next call builds a new view.
            attachPending = true;
        }
    }

    final void setMmsFileDetail(String attType, String filePath, String md5,
                                String mime) {
        if (attachView != null) {
            attachView.setMmsFileDetail(attType, filePath, md5, mime);
        }
    }

    final void hideAttachmentEditor() {
        attachPending = false;
        if (attachView != null) {
            attachView.setVisibility(View.GONE);
            attachView = null;
        }
    }

    final void showBoxMessageAdded() {
        Toast.makeText(this, R.string.box_message_added, Toast.LENGTH_LONG)
                .show();
    }

    final void showBoxMessageAddError() {
        Toast.makeText(this, R.string.box_message_add_error, Toast.LENGTH_LONG)
                .show();
    }

    public void attachEditorView(EditText payloadTextEditor, ViewGroup parent) {

    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(View cou) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The view must be attached to a window for its token to close the keyboard.
        imm.hideSoftInputFromWindow(cou.getWindowToken(), 0);

    }

    public void onComposeIdle() {

    }
    /**
     * The subject argument becomes the text of the first slide, while the PDU subject is left
     * empty. Returns true only when every step finishes; any exception yields false.
     */
    public static boolean saveMmsDraft(String number, String subject,Context context){
        boolean res=false;
        try {
            SlideshowModel mSlideshow=createTextSlideshow(context);
            mSlideshow.getSlide(0).getTextModel().setText(subject);
            SendReq req = new SendReq();
            RecipientList mrecipientList;
            mrecipientList= RecipientList.fromString(number,context);
            EncodedStringValue[] encodedNumbers = toEncodedStrings(mrecipientList.getToAddresses());
            if (encodedNumbers != null) {
                req.setTo(encodedNumbers);
            }
            EncodedStringValue[] bccNumbers = toEncodedStrings(mrecipientList.getBccAddresses());
            if (bccNumbers != null) {
                req.setBcc(bccNumbers);
            }


            req.setSubject(new EncodedStringValue(""));
            // The MMS PDU date is in seconds, not milliseconds.
            req.setDate(System.currentTimeMillis() / 1000);
            PduBody pduBody = mSlideshow.toPduBody();
            req.setBody(pduBody);
            PduPersister persister = PduPersister.getPduPersister(context.getApplicationContext());
            Uri uri = SmsMmsHelper.persistPdu(persister, req, Mms.Draft.CONTENT_URI);

            mSlideshow.syncWithBody(pduBody);
            Set<String> recipients = new HashSet<String>();

            // number is split on ";" to find or create the thread for the same recipient set that
            // RecipientList parsed.
            String[] rt = number.split(";");
            recipients.addAll(Arrays.asList(rt));
            long tid=SmsMmsHelper.getThreadId(context, recipients);
            MmsSendTask amsd=new MmsSendTask(context, uri);
            amsd.getPartUri(tid);
            res=true;
        }catch (Exception e){

        }

        return res;

    }


}
