/*
 * Shows the contacts kept in the privacy store as a list and lets the user open each one's private
 * conversation, add numbers, move a contact out, and switch per-contact sync. Adding runs from the
 * action dialog to a contact or call-log picker or a typed-number dialog, then to
 * showOperationDialog, whose PrivacyPasswordDialog reports back through onResult, which starts a
 * ContactSyncTask with a progress dialog showing. One cursor is both the adapter's data and the
 * row source for context-menu actions. A relock receiver registered in onResume marks
 * PrivacyLockState locked on screen off or Home/Recents, and the next onResume then asks for a
 * pattern, PIN or password when a lock type is set.
 */
package com.velrodex.sms.ui.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.ListBaseActivity;
import com.velrodex.member.service.BuyHcServiceActivity;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import android.app.Dialog;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.menu.ContextMenuCallback;
import com.velrodex.nextsms.menu.ListItemContextInfo;
import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuModel;
import com.velrodex.providers.PrivacyProvider;
import com.velrodex.sender.ConfirmLockPattern;
import com.velrodex.sender.PasswordVerifyCallback;
import com.velrodex.sender.PasswordVerifyDialog;
import com.velrodex.sender.SendPrivacy;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.transaction.SystemDialogReceiver;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.PrivacyHelper;
import com.velrodex.sms.util.StringUtils2;
import com.velrodex.sms.ui.CallLogActivity;
import com.velrodex.sms.ui.ContactListHostActivity;
import com.velrodex.sms.ui.HcNumPinActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PrivacyContactList extends ListBaseActivity
        implements DialogInterface.OnClickListener,
        PasswordVerifyCallback,
        PrivacyResultListener {

    /**
     * Set in onCreate and set back to null in onDestroy; getInstance hands this out to other code,
     * which gets null when no list is alive.
     */
    private static PrivacyContactList instance = null;
    /**
     * Addresses waiting for the password dialog in add mode, filled either from a picker's
     * comma-separated result or from the single typed number.
     */
    String[] pendingAddresses;
    /**
     * Address of the row picked for move-out, saved with threadId before showOperationDialog(2) so
     * updateSyncState can pass both to PrivacyHelper.restoreThread later.
     */
    String threadAddress;
    /**
     * Privacy contacts with a non-null phonenumber, sorted by _id; the adapter and the
     * context-menu callbacks share it, and it is closed in onDestroy.
     */
    Cursor cursor;
    PrivacyContactAdapter adapter;
    ListView contactListView;
    private LoadingDialog progressDialog;
    ContactSyncTask syncTask;
    private SystemDialogReceiver syncReceiver;
    /**
     * True only from registering syncReceiver in onResume until it is unregistered in onDestroy;
     * onScreenOff and onHomeOrRecentKey lock the box only while it is true.
     */
    private boolean receiverRegistered = false;
    LinearLayout headerLayout;
    private ImageView closeButton;
    TextView syncStatusText;

    public static PrivacyContactList getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before getListView and the header lookups in setViewSkin, which
        // find their views in it.
        setContentView(R.layout.privacy_buddy_list);
        setupViews();
        contactListView = getListView();
        applyWindowSkin();
        // Rows with a null phonenumber are left out, so list positions are positions in this
        // cursor, which the context menu relies on when it moves the cursor to the pressed row.
        cursor = SqliteWrapper.query(getApplicationContext(),
                getApplicationContext().getContentResolver(),
                PrivacyProvider.CONTACTS_URI,
                PrivacyContactAdapter.PROJECTION, "phonenumber is not null",
                null, "_id");
        adapter = new PrivacyContactAdapter(this, cursor);
        setListAdapter(adapter);
        // Hands the list to the base class with itemListener, which builds and handles the per-row
        // context menu.
        setupListView(contactListView, itemListener);
        setTopBarTitleRes(R.string.privacy_contacts_menu_title);
        // The add button opens the source chooser; the chosen position arrives in
        // onClick(DialogInterface, int).
        setTopBarImage1("ic_add", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createActionDialog().show();
            }
        });

        setViewSkin();

    }

    @Override
    protected void setViewSkin() {
        // Skins the sync header and wires it as a toggle for the stored privacy sync setting; the
        // label is chosen from that setting each time this runs.
        super.setViewSkin();
        headerLayout = (LinearLayout) findViewById(R.id.lh_lin_header);
        headerLayout.setBackgroundDrawable(SenderUtils.getSkinDrawable("services_top_bar"));
        syncStatusText = (TextView) findViewById(R.id.lh_login_tip);
        syncStatusText.setTextColor(SenderUtils
                .getSkinColor("gridview_item_title_text_color"));
        if (SenderConfig.isPrivacySyncEnabled(this)) {
            syncStatusText.setText(R.string.privacy_sync_status_opened);
        } else {
            syncStatusText.setText(R.string.privacy_sync_status_closed);
        }
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning sync off only changes the label and redraws the rows. Turning it on
                // either hands over to PrivacySyncActivity with a service extra and finishes this
                // list, when shouldShowPrivacySync says so, or just changes the label and redraws.
                if (SenderConfig.isPrivacySyncEnabled(PrivacyContactList.this)) {
                    SenderConfig.setPrivacySyncEnabled(PrivacyContactList.this, false);
                    syncStatusText.setText(R.string.privacy_sync_status_closed);
                    adapter.notifyDataSetChanged();
                } else {
                    SenderConfig.setPrivacySyncEnabled(PrivacyContactList.this, true);
                    if (SenderConfig.shouldShowPrivacySync(PrivacyContactList.this)) {
                        startActivity(new Intent(PrivacyContactList.this,
                                PrivacySyncActivity.class).putExtra("service",
                                true));
                        finish();
                    } else {
                        syncStatusText
                                .setText(R.string.privacy_sync_status_opened);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        closeButton = (ImageView) findViewById(R.id.lh_login_close);
        closeButton.setImageDrawable(SenderUtils
                .getSkinDrawable("ic_dialog_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the header for this instance only; the sync setting is untouched, and a
                // newly created list shows the header again.
                headerLayout.setVisibility(View.GONE);
            }
        });


    }

    private void setupViews() {

    }

    /**
     * Positions 0, 1 and 2 are contacts, call log and direct input; onClick switches on the
     * position, so this order and that switch must change together.
     */
    final Dialog createActionDialog() {
        Dialog dialog = null;
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        final String[] items = new String[]{
                getString(R.string.from_contacts_title),
                getString(R.string.from_call_log_title),
                getString(R.string.input_directly_title)
        };

        // This local adapter shadows the field of the same name; it only recolours and resizes
        // each row's text from the skin.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(wrapper, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (v instanceof TextView) {
                    int color = SenderUtils
                            .getSkinColor("dialog_color_text");
                    float size = SenderUtils
                            .getSkinDimension("dialog_size_text");
                    ((TextView) v).setTextColor(color);
                    ((TextView) v).setTextSize(size);
                }
                return v;
            }
        };
        AlertDialogBuilder builder = new AlertDialogBuilder(wrapper);
        builder.setTitle(R.string.widget_action_menu_title);
        // -1 preselects no item; this activity receives the tap and dismisses the dialog there.
        builder.setSingleChoiceItems(adapter, -1, this);

        dialog = builder.create();
        return dialog;
    }


    @Override
    protected void onListItemClick(ListView listView, View itemView,
                                   int position, long id) {
        // Rows that aren't a LinearLayout or carry no PrivacyContact tag are ignored.
        if (itemView instanceof LinearLayout) {
            final PrivacyContact buddy = (PrivacyContact) itemView.getTag();
            if (buddy != null) {
                Set<String> recipients = new HashSet<String>();
                recipients.addAll(Arrays
                        .asList(new String[]{
                                buddy.address
                        }));
                // Gets the thread for this single recipient, creating one when none exists, so the
                // conversation opens on a real thread id.
                long threadId = PrivacyHelper
                        .getOrCreateThreadIdForRecipients(getApplicationContext(),
                                recipients);
                startThread(threadId, buddy.address);
            }

        }
    }

    private void startThread(long threadId, String address) {
        startConversation(threadId, address, -1, null);
    }

    private void startConversation(long threadId, String address, long msgId,
                                   String highlight) {
        // A negative msgId and an empty highlight leave out the search extras; startThread passes
        // -1 and null, so list taps open the plain conversation.
        Intent intent = new Intent(this, PrivacyConversation.class);
        intent.putExtra("thread_id", threadId);
        if (msgId >= 0) {
            intent.putExtra("search_message_id", msgId);
        }
        if (!StringUtils2.isEmpty(highlight)) {
            intent.putExtra("search_message_type", highlight);
        }
        if (!TextUtils.isEmpty(address)) {
            intent.putExtra("address", address);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared cursor and unregisters the relock receiver, resetting
        // receiverRegistered so late screen or key events no longer lock.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        if (syncReceiver != null) {
            unregisterReceiver(syncReceiver);
            syncReceiver = null;
            receiverRegistered = false;
        }
        instance = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void checkUnlock() {
        // A lock type of 0 skips unlocking; 1, 2 and 3 pick the screen in requireUnlock, and any
        // other value shows nothing.
        int type = SenderConfig.getPrivacyLockType(getApplicationContext());
        if (type != 0) {
            requireUnlock(type);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the flags that onHomeOrRecentKey and onScreenOff set, so each resume starts with
        // neither event recorded.
        topBarLight = false;
        topBarHidden = false;

        // The null check keeps this to one registration per instance across repeated resumes; the
        // receiver stays until onDestroy, so it also hears screen-off and Home while the list is
        // in the background.
        if (SenderConfig.isRelockOnExitEnabled(this) && syncReceiver == null) {
            IntentFilter syncFilter = new IntentFilter(
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            syncFilter.addAction(Intent.ACTION_SCREEN_OFF);
            syncReceiver = new SystemDialogReceiver(this);
            registerReceiver(syncReceiver, syncFilter);
            receiverRegistered = true;
        }

        // The lock flag is shared through PrivacyLockState; onActivityResult and
        // onPasswordVerified clear it and call onResume again, which then passes this check.
        if (PrivacyLockState.getInstance()
                .isLocked()) {
            checkUnlock();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Asks for one typed number; a non-empty entry becomes the only pending address and goes to
     * the password dialog in add mode, while empty input closes with no action.
     */
    private void showAddBlacklistDialog() {

        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = factory.inflate(R.layout.custom_dialog, null);

        EditText input = (EditText) view.findViewById(R.id.edEdit);
        input.setLines(1);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);

        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.confirm);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(true);
        builder.setView(view);
        if (tvTitle != null) {

            int color = SenderUtils
                    .getSkinColor("dialog_color_text");
            tvTitle.setTextColor(color);
            tvTitle.setText(getString(R.string.add_blacklist_directly_title));
        }

        builder.setCancelable(true);
        builder.setPositiveButton(R.string.word_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the field through the inflated view at click time, so the text is whatever
                // was typed when yes was pressed.
                String address = ((EditText) view.findViewById(R.id.edEdit)).getText().toString();
                if (!TextUtils.isEmpty(address)) {
                    pendingAddresses = new String[1];
                    pendingAddresses[0] = address;
                    showOperationDialog(1);
                }
            }
        });
        builder.setNegativeButton(R.string.word_no, null);
        builder.show();
    }

    /**
     * Mode 1 is used to add addresses and mode 2 to move a contact out. Results come back to
     * onResult.
     */
    final void showOperationDialog(int mode) {
        PrivacyPasswordDialog adapter = new PrivacyPasswordDialog(this);
        adapter.setMode(mode);
        adapter.setListener(this);
        adapter.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 552 is the pattern or PIN screen from requireUnlock: success clears the lock and
        // runs onResume again, and any other result finishes the list.
        final boolean res = resultCode == Activity.RESULT_OK;
        if (requestCode == 552) {
            if (res) {
                PrivacyLockState.getInstance()
                        .setLocked(false);
                onResume();
            } else {
                finish();
            }
        }
        // 10001 and 10002 are the contact and call-log pickers; their RES extra is a
        // comma-separated address string. Example: " 123,456 " trims to "123,456" and splits into
        // two pending addresses, then the add-mode password dialog opens.
        if ((requestCode == 10001 || requestCode == 10002) && data != null) {
            final String addresses = (String) data.getCharSequenceExtra("RES");
            if (!StringUtils2.isEmpty(addresses.trim())) {
                pendingAddresses = addresses.trim().split(",");
                showOperationDialog(1);
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped position in createActionDialog's list; the dialog is dismissed first
        // so the next screen or dialog opens over the list, and positions outside 0 to 2 do
        // nothing.
        dialog.dismiss();
        switch (which) {
            case 0:
                startActivityForResult(new Intent(this, ContactListHostActivity.class), 10001);
                break;

            case 1:
                startActivityForResult(new Intent(this, CallLogActivity.class), 10002);
                break;

            case 2:
                showAddBlacklistDialog();
                break;
            default:
                break;
        }
    }

    final void updateSyncState(boolean sync) {

        // threadId and threadAddress come from the move-out menu item; with threadId still 0 or
        // below, nothing is restored and PrivacyHelper is not cleared.
        if (threadId > 0) {
            PrivacyHelper.restoreThread(getApplicationContext(),
                    threadId, threadAddress, sync);
            PrivacyHelper.clear();
        }

    }

    @Override
    public void onResult(int type, boolean overwrite, boolean sync) {
        // Type 1 (add) and type 2 (move out) each start a fresh ContactSyncTask carrying the
        // dialog's overwrite and sync choices, and differ only in the action; any other type does
        // nothing. syncTask is replaced, so only the newest task stays referenced.
        if (type == 1) {
            showProgress(true);
            syncTask = new ContactSyncTask(this);
            syncTask.replaceExisting = overwrite;
            syncTask.syncFlag = sync;
            syncTask
                    .execute(ContactSyncAction.ADD_CONTACTS);
        } else if (type == 2) {
            showProgress(true);
            syncTask = new ContactSyncTask(this);
            syncTask.replaceExisting = overwrite;
            syncTask.syncFlag = sync;
            syncTask
                    .execute(ContactSyncAction.DELETE_CONTACTS);
        }
    }

    final void showProgress(boolean show) {
        // true shows a new waiting dialog and keeps it in progressDialog; false dismisses the last
        // one kept, if any. Each true replaces the reference, so a second show before a hide
        // leaves the first dialog out of reach.
        if (show) {
            progressDialog = SenderUtils.showProgressDialog((Context) this, (CharSequence) "",
                    (CharSequence) getApplicationContext().getString(R.string.progress_waiting_title));

        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * OK only closes; the upgrade button, which opens BuyHcServiceActivity, is added only when
     * enableBuyHc is true.
     */
    final void showMaxNumberDialog(boolean enableBuyHc) {
        AlertDialogBuilder ab = new AlertDialogBuilder(this);
        ab.setIcon(R.drawable.ic_sms_error);
        ab.setTitle(R.string.retry_dialog_title);
        ab.setMessage(R.string.max_number_reached_message);
        ab.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        if (enableBuyHc) {
            ab.setNegativeButton(R.string.upgrade_service_btn_title, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent it = new Intent(
                            PrivacyContactList.this,
                            BuyHcServiceActivity.class);
                    startActivity(it);
                }
            });
        }

        ab.show();
    }

    /**
     * Applies the skin's press effect and returns false, so the view's own click and long-press
     * handling still runs.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            SenderUtils.applyTouchEffect(v, event);
            return false;
        }
    };

    private final ContextMenuCallback itemListener = new ContextMenuCallback() {
        public void buildMenu(MenuModel menu, final AdapterView<?> parent,
                              ListItemContextInfo itemInfo) {
            // status defaults to 1 without a cursor; 0 later adds Sync (id 2) and any other value
            // adds Unsync (id 3), both only while privacy sync is on.
            int status = 1;
            if (cursor != null) {
                // The list may have bound other rows since: back to the pressed row. Column 1 is
                // the address and column 5 the sync status.
                cursor.moveToPosition(itemInfo.getPosition());
                String address = cursor.getString(1);
                menu.setHeaderTitle(ContactCache.getInstance()
                        .formatRecipients(PrivacyContactList.this, address));
                status = cursor.getInt(5);
            }
            // Item ids 1 view, 0 move out, 2 sync and 3 unsync are the ids onMenuItemClick
            // switches on.
            menu.add(0, 1, 0, getString(R.string.menu_view));
            menu.add(0, 0, 0,
                    getString(R.string.privacy_move_out_privacybox));

            if (SenderConfig.isPrivacySyncEnabled(PrivacyContactList.this)) {
                if (status == 0) {
                    menu.add(0, 2, 0, getString(R.string.privacy_contact_sync_title));
                } else {
                    menu.add(0, 3, 0, getString(R.string.privacy_contact_unsync_title));
                }

            }
        }

        public boolean onMenuItemClick(MenuItemData item) {
            // The list may have bound other rows while the menu was open: back to the pressed row.
            if (cursor != null) {
                cursor.moveToPosition(item.getInfo().getPosition());
            }
            switch (item.getItemId()) {
                case 0: {
                    if (cursor != null) {
                        // Kept in fields because the move-out finishes later, after the password
                        // dialog reports through onResult; updateSyncState reads them.
                        threadId = cursor.getLong(0);
                        threadAddress = cursor.getString(1);
                        showOperationDialog(2);
                    }

                    break;
                }
                case 1: {
                    if (cursor != null) {
                        String address = cursor.getString(1);
                        // Unlike a row tap, which goes through the tag's address and a recipient
                        // set, this finds the thread straight from the cursor's address.
                        long threadId = PrivacyHelper.getOrCreateThreadId(
                                getApplicationContext(), address);
                        startThread(threadId, address);
                    }
                    break;
                }
                case 2: {
                    if (cursor != null) {
                        // Column 0 goes to the task as groupId and the address as accountName;
                        // sync and unsync differ only in the action passed to execute.
                        long groupId = cursor.getLong(0);
                        String account = cursor.getString(1);
                        showProgress(true);
                        syncTask = new ContactSyncTask(PrivacyContactList.this);
                        syncTask.groupId = groupId;
                        syncTask.accountName = account;
                        syncTask.execute(ContactSyncAction.SYNC_CONTACTS);
                    }
                    break;
                }
                case 3: {
                    if (cursor != null) {
                        long groupId = cursor.getLong(0);
                        String account = cursor.getString(1);
                        showProgress(true);
                        syncTask = new ContactSyncTask(PrivacyContactList.this);
                        syncTask.groupId = groupId;
                        syncTask.accountName = account;
                        syncTask.execute(ContactSyncAction.UNSYNC_CONTACTS);
                    }
                    break;
                }
                default: {
                    // Unknown ids return false so the item is reported as not handled here.
                    return false;
                }
            }
            return true;
        }
    };

    @Override
    public void onCancel() {

    }

    @Override
    public void onPasswordVerified() {
        // A verified password does the same as a successful pattern or PIN result for request 552.
        PrivacyLockState.getInstance()
                .setLocked(false);
        onResume();
    }

    /**
     * Row picked for move-out; 0 means none yet. Row taps and the view item use their own local
     * threadId, not this field.
     */
    long threadId = 0;

    @Override
    public void onScreenOff(boolean hidden) {
        // Locks only while the relock receiver is registered and the reported flag is true, so the
        // next onResume asks to unlock.
        topBarHidden = hidden;
        if (receiverRegistered && topBarHidden) {
            PrivacyLockState.getInstance()
                    .setLocked(true);
        }
    }

    @Override
    public void onHomeOrRecentKey(boolean recent) {
        topBarLight = recent;
        // Same rule as onScreenOff: Home or Recents locks only while the relock receiver
        // is registered.
        if (receiverRegistered && topBarLight) {
            PrivacyLockState.getInstance()
                    .setLocked(true);
        }
    }

    /**
     * Kept so repeated resumes don't stack a second password dialog over one already showing.
     */
    private PasswordVerifyDialog confirmDialog = null;

    private void requireUnlock(int lockType) {
        // Lock types 1 and 2 open the pattern or PIN screen for request 552 with extras asking it
        // to finish on back; SINGLE_TOP with CLEAR_TOP reuses that screen when it is already on
        // top instead of opening another.
        SendPrivacy type = SendPrivacy.PRIV;
        switch (lockType) {
            case 1:

                Intent patternIntent = new Intent(getApplicationContext(),
                        ConfirmLockPattern.class);
                patternIntent.putExtra(ConfirmLockPattern.extraHeaderText,
                        getString(R.string.lockpattern_need_to_unlock_use));
                patternIntent.putExtra(ConfirmLockPattern.extraSenderType, type);
                patternIntent.putExtra(ConfirmLockPattern.extraFinishOnBack, true);
                patternIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(patternIntent, 552);

                break;
            case 2:
                Intent pinIntent = new Intent(getApplicationContext(),
                        HcNumPinActivity.class);
                pinIntent.putExtra(HcNumPinActivity.extraVerifyOnly, true);
                pinIntent.putExtra(HcNumPinActivity.extraNoBack, true);
                pinIntent.putExtra(HcNumPinActivity.extraSenderType, type);
                pinIntent.putExtra(HcNumPinActivity.extraFinishOnBack, true);
                pinIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(pinIntent, 552);

                break;

            case 3:

                // A password dialog already on screen is left as it is.
                if (confirmDialog != null && confirmDialog.isShowing()) {

                } else {
                    // Success comes back through onPasswordVerified; FLAG_BLUR_BEHIND blurs the
                    // list behind the dialog.
                    confirmDialog = new PasswordVerifyDialog(this, false);
                    confirmDialog.setMode(8);

                    confirmDialog.setCallback(this);
                    confirmDialog.getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                    confirmDialog.show();
                }
                break;

            default:
                break;
        }

    }
}
