/*
 * Shows the message thread list and loads it off the UI thread. A content-provider query for
 * SMS/MMS threads is built first: buildThreadQuery makes the normal list and applySearchQuery
 * makes a complete-conversation search. A CursorRefreshThread then loads it through buildCursor,
 * which may merge IM message-count rows into a ConversationCursor. The result reaches the adapter
 * on the UI thread through replaceCursor. onCreate picks the query from the launching intent, and
 * onResume clears obsolete threads, refreshes drafts and reloads when needed. Batch mode keeps its
 * selection as the selectAll flag plus selectedItems or deselectedItems of "threadId,imThreadId"
 * strings, which updateActionMode, getSelectedCount and deleteSelectedThreads all read.
 */
package com.velrodex.nextsms.fragment;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.ContentViewHelper;
import com.velrodex.common.PlainText;
import com.velrodex.common.SkinFragmentActivity;
import com.velrodex.im.providers.MsgCountTable;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.a.MenuItem2;
import com.velrodex.nextsms.a.MenuViewBuilder;
import com.velrodex.nextsms.a.ViewHolder;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.menu.ContextMenuCallback;
import com.velrodex.nextsms.menu.ExpandableMenuItem;
import com.velrodex.nextsms.menu.ExpandableMenuWindow;
import com.velrodex.nextsms.views.SearchDialog;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.HcPreferenceActivity;
import com.velrodex.sender.PasswordVerifyCallback;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.BlockedNumbers;
import com.velrodex.sms.observer.ObserverLauncher;
import com.velrodex.sms.observer.ObserverStatus;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.ui.ConversationCursor;
import com.velrodex.sms.ui.ConversationListAdapter;
import com.velrodex.sms.ui.myhc.PluginsManage;
import com.velrodex.sms.ui.privacy.PrivacyEntryActivity;
import com.velrodex.sms.ui.privacy.PrivacyPasswordDialog;
import com.velrodex.sms.ui.privacy.PrivacyResultListener;
import com.velrodex.sms.util.BackgroundManager;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;
import com.velrodex.sms.util.DraftListener;
import com.velrodex.sms.util.DraftThreadCache;
import com.velrodex.sms.util.DrawableResult;
import com.velrodex.sms.util.StringUtils2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements PasswordVerifyCallback so a verified password opens the privacy dialog. Implements
 * DraftListener so draft changes refresh the list rows.
 */
public class ThreadListFragment extends BaseFragment
  implements PasswordVerifyCallback, DraftListener {
  /**
   * Request code for the preferences screen. onActivityResult uses it to check whether the
   * hidden-thread setting was changed there.
   */
  private static final int REQUEST_CODE_PREFERENCE = 6001;
  SkinFragmentActivity activity;
  /**
   * True while the list shows search results. buildCursor then skips IM rows, and onResume forces
   * a fresh load.
   */
  boolean searchFlag;
  final Object cursorLock = new Object();
  /**
   * 1 selects the complete-conversation search built by applySearchQuery. buildCursor takes a
   * snapshot of this value and searchFlag to detect a mode change during its query.
   */
  int searchType = 0;
  /**
   * The list cursor read by getSelectedCount and by deleteSelectedThreads in select-all mode.
   */
  Cursor cursor;
  /**
   * True while batch (multi-select) mode is on. updateActionMode does nothing when it is false,
   * and the value is restored from the "batch_flag" state key.
   */
  boolean batchFlag = false;
  private String[] projection;
  private String selection;
  private Uri contentUri;
  /**
   * 1701 marks the plain thread query and 1702 marks the search query.
   */
  private int queryToken;
  private CharSequence title;
  String filter;
  public boolean reloadNeeded = false;
  boolean selectionChanged = false;
  /**
   * True between onStop and the next onStart.
   */
  boolean stopped = false;
  long lastClickTime = 0L;
  final ThreadDeleteCallback deleteCallback = new ThreadDeleteCallback(this);
  TitleBar titleBar;

  private boolean lastSetting;

  String pendingPrivacyKey;
  /**
   * The running loader, if any. stopLoadThread cancels it before loadThreads starts a replacement,
   * so at most one load is meant to run.
   */
  private CursorRefreshThread loadThread;
  private ContentResolver mContentResolver;
  private ListView listView;
  ConversationListAdapter threadAdapter;
  ThreadQueryHandler queryHandler;
  boolean defaultSmsPromptDisabled = false;
  /**
   * Set to true once the default-SMS prompt is shown, so checkDefaultSmsApp does not stack a
   * second prompt.
   */
  Boolean dialogShown = Boolean.valueOf(false);
  long threadId = 0L;
  boolean selectAll = false;
  private final ContextMenuCallback dataListener = new ThreadListFragment$ThreadContextMenuCallback(this);
  private String pendingQuery = "";
  private AdapterView.OnItemClickListener itemClickListener = new ThreadListFragment$ThreadItemClickListener(this);
  private final DialogInterface.OnClickListener okListener = new ThreadListFragment$SetDefaultAppClickListener(this);
  private final DialogInterface.OnClickListener cancelListener = new ThreadListFragment$RemindLaterClickListener(this);
  private PrivacyResultListener privacyListener = new ThreadListFragment$PrivacyLockResultListener(this);
  /**
   * Used while selectAll is true: rows listed here are the ones the user unchecked. Entries are
   * "threadId,imThreadId" strings.
   */
  List<String> deselectedItems = new ArrayList();
  /**
   * Used while selectAll is false: rows listed here are the ones the user checked, in the same
   * "threadId,imThreadId" form.
   */
  List<String> selectedItems = new ArrayList();

  private Drawable windowBackground = null;
  /**
   * Its fromFile flag tells recycleBackground whether windowBackground holds a bitmap loaded from
   * a file that may be recycled.
   */
  private DrawableResult drawableResult = new DrawableResult();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.activity = ((SkinFragmentActivity) getHostActivity());
    // A contact preload is consumed once: the flag is cleared and the cache is kept. Without a
    // preload, the contact cache is reset.
    if (SenderUtils.contactsPreloaded) {
      SenderUtils.contactsPreloaded = false;
    }
    else {
      ContactCache.getInstance().resetContacts(true);
    }
    SenderUtils.initActivity(this.activity);
    this.queryHandler = new ThreadQueryHandler(this, this.activity.getContentResolver());
    // Restores the saved state. contentUri and queryToken are reassigned below by applySearchQuery
    // or buildThreadQuery on every path, so only searchFlag, filter and batchFlag can carry over.
    if (savedInstanceState != null) {
      this.contentUri = ((Uri)savedInstanceState.getParcelable("base_uri"));
      this.searchFlag = savedInstanceState.getBoolean("search_flag");
      this.filter = savedInstanceState.getString("filter");
      this.queryToken = savedInstanceState.getInt("query_token");
      this.batchFlag = savedInstanceState.getBoolean("batch_flag");
    }

    Intent intent = this.activity.getIntent();
    // For a SEARCH intent, search_type comes from the app_data bundle and defaults to 0. Type 1
    // builds the complete-conversation search. Any other type only marks search mode with the
    // "query" extra as its filter and still builds the plain thread query.
    if ("android.intent.action.SEARCH".equals(intent.getAction())) {
      Bundle data = intent.getBundleExtra("app_data");
      this.searchType = (data != null ? data.getInt("search_type", 0) : 0);

      if (this.searchType == 1) {
        applySearchQuery(intent, "onCreate");
      } else {
        this.searchFlag = true;
        this.filter = intent.getStringExtra("query");
        handleIntent(intent);
      }
    } else {
      handleIntent(intent);
    }
  }

  @Override
  public void onAttachContext(Context context) {
    // The host context must implement TitleBar; the cast throws otherwise. Batch bars and menu
    // anchors come from it.
    this.titleBar = (TitleBar) context;
  }

  @Override
  public void onStart() {
    super.onStart();
    this.stopped = false;
    // Starts the message observers only if they are not already running.
    if (!ObserverStatus.isStarted())
      ObserverLauncher.start();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View rootView = inflater.inflate(R.layout.conversation_list, null, false);
    this.listView = ((ListView)rootView.findViewById(android.R.id.list));
    SenderUtils.setListBackground(this.listView, (Drawable) null);
    this.listView.setOnItemClickListener(this.itemClickListener);
    setViewSkin();
    // Hands the list and the context-menu callback to the host activity.
    this.activity.setupListView(this.listView, this.dataListener);
    return rootView;
  }

  final ListView getListView() {
    return this.listView;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Opens the plugin management screen when any installed plugin shares a user id with the app
    // or is outdated.
    if (SenderUtils.isPluginCheckNeeded())
    {
      String[] conflictingPackages = PluginsManage.findSharedUserPackages(getApplicationContext());
      String[] outdatePackages = PluginsManage.findOutdatedPackages(getApplicationContext());
      if ((conflictingPackages.length > 0) || (outdatePackages.length > 0)) {
        Intent intent = new Intent();
        intent.setClassName(this.activity.getPackageName(), PluginsManage.class.getName());
        startActivity(intent);
      }
    }

    checkDefaultSmsApp();
    if (this.threadAdapter != null) {
      // Notifications were switched off in onPause and are turned back on here before the reload.
      this.threadAdapter.setNotifyOnChange(true);
    }
    this.reloadNeeded = false;

    // Registered here and removed in onPause, so draft callbacks arrive only while the fragment is
    // resumed.
    DraftThreadCache.getInstance().addListener(this);
    refreshThreads();
    DraftThreadCache.getInstance().refresh();

    // The blocked-numbers enabled flag acts as a one-shot request: the query is rebuilt with the
    // current blocked ids, reloaded, and the flag is cleared. Otherwise a search reloads by force,
    // and the plain list reloads only if its adapter is missing or marked changed.
    if (BlockedNumbers.getInstance(getApplicationContext()).enabled) {
      buildThreadQuery();
      reloadThreads();
      BlockedNumbers.getInstance(getApplicationContext()).enabled = false;
    }
    else if (this.searchFlag) {
      loadThreads(true);
    } else {
      loadThreads(false);
    }

    // Reapplies the window background for the current orientation.
    applyOrientationBackground();
  }

  @Override
  public void onStop()
  {
    super.onStop();
    this.stopped = true;
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    recycleBackground();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public void onPause()
  {
    super.onPause();
    DraftThreadCache.getInstance().removeListener(this);
    // Stops adapter change notifications while paused; onResume turns them on again.
    if (this.threadAdapter != null)
      this.threadAdapter.setNotifyOnChange(false);
  }

  @Override
  public List<View> buildGroupViews(ViewGroup parent, Context context)
  {
    // Three title buttons with ids 0, 1 and 2 for lookup, more and new. One listener handles all
    // three.
    List viewList = new ArrayList();
    MenuViewBuilder builder = new MenuViewBuilder(context, parent);
    viewList.add(builder.createView(new MenuItem2(0, R.string.dr_ic_lookup)));
    viewList.add(builder.createView(new MenuItem2(1, R.string.dr_ic_more)));
    viewList.add(builder.createView(new MenuItem2(2, R.string.dr_ic_new)));
    builder.setClickListener(new ThreadListFragment$TitleButtonClickListener(this));
    return viewList;
  }

  final void showOverflowMenu(int viewId)
  {
    // The popup is anchored to the title-bar menu view at index viewId. onKeyDown passes 0.
    ExpandableMenuWindow menu = new ExpandableMenuWindow(this.activity, titleBar
      .getMenuViews().get(viewId));
    menu.addGroup(new ExpandableMenuItem(null, getString(R.string.menu_batch_mode)));
    menu.addGroup(new ExpandableMenuItem(null, getString(R.string.menu_mark_all_read)));
    menu.addGroup(new ExpandableMenuItem(null, getString(R.string.menu_delete_all)));
    menu.addGroup(new ExpandableMenuItem(null, getString(R.string.menu_preferences)));
    menu.addGroup(new ExpandableMenuItem(null, getString(R.string.menu_help_feedback)));
    menu.addGroup(new ExpandableMenuItem(null, getString(R.string.menu_about)));
    menu.setListener(new ThreadListFragment$OverflowMenuListener(this));
    menu.show();
  }

  final void markAllRead() {
    try {
      LoadingDialog dialog = SenderUtils.showProgressDialog(this.activity, "", getString(R.string.setting_all_thread_read));
      // The Handler is created on the calling thread, so the worker thread can post the finish
      // runnable back to it to dismiss the progress dialog.
      Handler handler = new Handler();
      Runnable finish = new ThreadListFragment$ClearAuthDismissDialogRunnable(this, dialog);
      new ThreadListFragment$MarkAllReadThread(this, handler, finish).start();
    } catch (Exception e) {
      // Errors raised while setting up the dialog or starting the thread are shown to the user as
      // a message.
      SenderUtils.showError("Some error happend" + e.getMessage(), this.activity);
    }
  }

  final void composeNewMessage()
  {
    startActivity(new Intent(this.activity, ComposeMessageActivity.class));
  }

  final void showAbout() {
    new SearchDialog(getHostActivity()).show();
  }

  final void onLeftButtonClick() {
    showAbout();
  }

  final void onCenterButtonClick(int viewId) {
    showOverflowMenu(viewId);
  }

  final void onRightButtonClick() {
    composeNewMessage();
  }

  /**
   * Runs callback.delete directly on the calling thread with both ids.
   */
  static void deleteInBackground(long threadId, long imThreadId, ThreadDeleteCallback callback) {
    callback.delete(threadId, imThreadId);
  }

  final void openPreferences()
  {
    SenderUtils.beforeOpenPreferences(this.activity);
    // Records the hidden-thread setting before the preferences screen opens, so onActivityResult
    // can tell whether it changed.
    this.lastSetting = com.velrodex.sender.SenderConfig.showHiddenThreads(this.activity)
      .booleanValue();
    Intent it = new Intent(this.activity, HcPreferenceActivity.class);
    startActivityForResult(it, REQUEST_CODE_PREFERENCE);
  }

  @Override
  public List<View> buildViews(Context context, View parent) {
    List viewList = new ArrayList();
    MenuViewBuilder builder = new MenuViewBuilder(context, (ViewGroup)parent);
    viewList.add(builder.createTextItem(0, R.string.dr_xml_foot_baritem_del,
      getString(R.string.menu_delete_batch)));

    builder.setClickListener(new ThreadListFragment$BatchDeleteClickListener(this));
    return viewList;
  }

  final void deleteSelectedThreads()
  {
    // Two lists of ids to delete: SMS/MMS thread ids and IM thread ids.
    ArrayList selectedThreadList = new ArrayList();
    ArrayList selectedIMThreadList = new ArrayList();

    int count;
    String threadIds;
    String[] tcount;
    int mThreadId;
    int mImThreadId;
    // Each entry has the form "threadId,imThreadId"
    if (this.selectAll) {
      if ((this.cursor != null) && (this.cursor.moveToFirst())) {
        do {
          threadIds = ((ConversationCursor)this.cursor).getThreadId() + "," + ((ConversationCursor)this.cursor).getImId();
          if (!this.deselectedItems.contains(threadIds)) {
            tcount = threadIds.split(",");
            mThreadId = Integer.parseInt(tcount[0]);
            mImThreadId = Integer.parseInt(tcount[1]);

            // An id of 0 or less means that side of the row does not exist. For example "12,0"
            // adds only thread 12 to the SMS list.
            if (mThreadId > 0)
              selectedThreadList.add(Integer.valueOf(mThreadId));
            if (mImThreadId > 0)
              selectedIMThreadList.add(Integer.valueOf(mImThreadId));
          } } while (this.cursor.moveToNext());
      }
    }
    else
    {
      for (int i = 0; i < this.selectedItems.size(); i++) {
        tcount = this.selectedItems.get(i).split(",");
        mThreadId = Integer.parseInt(tcount[0]);
        mImThreadId = Integer.parseInt(tcount[1]);

        if (mThreadId > 0)
          selectedThreadList.add(Integer.valueOf(mThreadId));
        if (mImThreadId > 0) {
          selectedIMThreadList.add(Integer.valueOf(mImThreadId));
        }
      }
    }

    Boolean hasLockedMessages = Boolean.valueOf(false);
    // Leaves batch mode, which clears the selection lists and reloads. The ids were already copied
    // above, so they survive this step.
    exitBatchMode(this.activity);

    // In complete-conversation search the method stops here without opening a delete dialog.
    if ((this.searchFlag) && (this.searchType == 1)) {
      return;
    }
    // Threads holding locked messages get the dialog with the "delete locked" option
    if ((SenderUtils.isEclairOrLater()) && (selectedThreadList.size() > 0)) {
      count = 0;
      int size = selectedThreadList.size();
      while (count < size) {
        // Counts locked messages in one thread. The loop stops at the first thread with a count
        // above 0, and each cursor is closed in the finally block.
        Cursor lockedCursor = this.activity.getContentResolver().query(Uri.parse(PlainText.asIs("content://mms-sms/locked/") + selectedThreadList.get(count)), new String[] { "count(*)" }, null, null, null);
        try
        {
          if ((lockedCursor != null) && (lockedCursor.moveToFirst()) && (lockedCursor.getInt(0) > 0)) {
            hasLockedMessages = Boolean.valueOf(true);
            break;
          }
        } finally {
          if (lockedCursor != null) {
            lockedCursor.close();
          }
        }
        count++;
      }
    }
    if (hasLockedMessages.booleanValue()) {
      showDeleteThreadDialog(new ThreadDeleteListener(this, selectedThreadList, selectedIMThreadList));
    } else {
      showDeleteConfirm(new ThreadDeleteListener(this, selectedThreadList, selectedIMThreadList), true);
    }
  }

  private void showDeleteConfirm(DialogInterface.OnClickListener listener, boolean deleteAll)
  {
    AlertDialogBuilder dialog = new AlertDialogBuilder(this.activity);
    dialog.setTitle(R.string.confirm_dialog_title);
    dialog.setIcon(android.R.drawable.ic_dialog_alert);
    dialog.setCancelable(true);
    // The "yes" button runs the given listener. The "no" button has no listener and only dismisses
    // the dialog.
    dialog.setPositiveButton(R.string.yes, listener);

    dialog.setNegativeButton(R.string.no, null);
    dialog.setMessage(R.string.confirm_delete_select);

    dialog.show();
  }

  public boolean isSelectAll() {
    return this.selectAll;
  }

  public void setSelectAll(boolean select) {
    this.selectAll = select;
  }

  /**
   * Runs only in batch mode. It re-derives selectAll from the row count and list sizes, then
   * updates the check-all label, the batch title and the delete button.
   */
  protected void updateActionMode() {
    if (this.batchFlag) {
      int count;
      View dView = titleBar.getCheckAllViews().get(0);
      if (dView != null) {
        ViewHolder holder = (ViewHolder)dView.getTag();

        count = getAdapterCount();
        // With exactly one row, selectAll ends true only when that row is checked. In select-all
        // mode that means deselectedItems is empty; otherwise it means selectedItems is non-empty.
        if (count == 1) {
          if (isSelectAll()) {
            if (this.deselectedItems.size() == 0)
              setSelectAll(true);
            else
              setSelectAll(false);
          }
          else if (this.selectedItems.size() == 0)
            setSelectAll(false);
          else
            setSelectAll(true);
        }
        else if (count == 0)
          setSelectAll(false);
        else if (count == this.selectedItems.size())
          setSelectAll(true);
        else if (count == this.deselectedItems.size()) {
          setSelectAll(false);
        }

        // The label reads cancel-all only when everything is selected. Otherwise it offers
        // select-all.
        if (this.selectAll) {
          if (this.deselectedItems.size() == 0)
            holder.titleView.setText(getString(R.string.menu_cancel_all));
          else
            holder.titleView.setText(getString(R.string.menu_select_all));
        }
        else {
          holder.titleView.setText(getString(R.string.menu_select_all));
        }

      }

      int selectedCount = getSelectedCount();
      String selectTxt = getString(R.string.sc_task_selected_item, "" + selectedCount);

      titleBar.setBatchTitle(selectTxt);

      // Action view 0, the batch delete button, is enabled only while at least one row is
      // selected.
      if (selectedCount > 0)
        titleBar.getActionViews().get(0).setEnabled(true);
      else
        titleBar.getActionViews().get(0).setEnabled(false);
    }
  }

  private int getAdapterCount() {
    // threadAdapter must already exist, because there is no null check.
    return this.threadAdapter.getCount();
  }

  @Override
  public List<View> buildFooterViews(ViewGroup parent, Context context)
  {
    List viewList = new ArrayList();
    MenuViewBuilder builder = new MenuViewBuilder(context, parent);
    // A single check-all footer button, handled by SelectAllClickListener.
    viewList.add(builder.createView(new MenuItem2(0, getString(R.string.key_checkall))));

    builder.setClickListener(new ThreadListFragment$SelectAllClickListener(this));
    return viewList;
  }

  @Override
  public void exitBatchMode(Context context)
  {
    // Resets the selection before the reload, so rows are redrawn with no selection state.
    setSelectAllFlag(false, false);
    if (this.deselectedItems != null) {
      this.deselectedItems.clear();
    }
    if (this.selectedItems != null) {
      this.selectedItems.clear();
    }
    this.batchFlag = false;
    this.selectionChanged = true;
    reloadThreads();
    titleBar.hideBatchBar();
    super.exitBatchMode(context);
  }

  public void startBatchMode(Context context) {
    // Enters batch mode, reloads so rows are rebuilt for batch mode, shows the batch bar and then
    // sets its labels.
    this.batchFlag = true;
    this.selectionChanged = true;
    reloadThreads();
    titleBar.showBatchBar();
    updateActionMode();
  }

  @Override
  public void clear2()
  {
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean res = false;
    // Only the first press of MENU opens the overflow menu, anchored at title view 0. Repeats and
    // other keys go to the base class.
    if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0)) {
      res = true;
      showOverflowMenu(0);
    }
    else {
      res = super.onKeyDown(keyCode, event);
    }
    return res;
  }

  @Override
  protected void setViewSkin() {
    applyOrientationBackground();

    // The null check covers calls made before onCreateView has assigned the list.
    if (this.listView != null) {
      this.listView.setSelector(getDrawable("list_selector"));
      updateListDivider();
    }
  }

  private void updateListDivider()
  {
    ListView lv = getListView();
    // Saves the first visible position so the list can be scrolled back after the divider changes.
    int position = lv.getFirstVisiblePosition();

    int dividerColor = com.velrodex.sender.SenderConfig.getDividerColor(getApplicationContext());
    // The default color uses the themed divider drawable. A custom color uses a 1-pixel
    // ColorDrawable.
    if (SenderConfig.defaultDividerColor == dividerColor) {
      lv.setDivider(getDrawable(R.string.dr_conversation_list_divider));
    } else {
      lv.setDivider(new ColorDrawable(dividerColor));
      lv.setDividerHeight(1);
    }
    // Scrolls to one past the saved position. For example, a first visible row of 4 selects row 5.
    lv.setSelection(position + 1);
  }

  final void openConversation(long threadId, String address)
  {
    // -1 means there is no search hit to jump to, so the search_message_id extra is left out.
    openConversation(threadId, address, -1L, null);
  }

  final void openConversation(long threadId, String address, long messageId, String privoidType)
  {
    Intent intent = new Intent(this.activity, ComposeMessageActivity.class);

    intent.putExtra("thread_id", threadId);
    // Each optional extra is added only when present: a message id of 0 or more, a non-empty type,
    // or a non-empty address.
    if (messageId >= 0L) {
      intent.putExtra("search_message_id", messageId);
    }
    if (!StringUtils2.isEmpty(privoidType)) {
      intent.putExtra("search_message_type", privoidType);
    }
    if (!TextUtils.isEmpty(address)) {
      intent.putExtra("address", address);
    }

    startActivity(intent);
  }

  final void deleteThread(DialogInterface.OnClickListener listener, boolean all) {
    AlertDialogBuilder dialog = new AlertDialogBuilder(this.activity);
    dialog.setTitle(R.string.confirm_dialog_title);
    dialog.setIcon(android.R.drawable.ic_dialog_alert);
    dialog.setCancelable(true);
    dialog.setPositiveButton(R.string.yes, listener);

    dialog.setNegativeButton(R.string.no, null);
    // all selects the delete-all wording; otherwise the single-thread wording is shown.
    dialog.setMessage(all ? R.string.confirm_delete_all_conversations : R.string.confirm_delete_conversation);

    dialog.show();
  }

  public static void startQuery(long threadId, long timestamp, AsyncQueryHandler handler) {
    // Starts the thread delete with token 9702. The timestamp is passed along to
    // SenderUtils.startDeleteThread.
    SenderUtils.startDeleteThread(handler, threadId, 9702, timestamp);
  }

  public static Intent createViewContactIntent(String address, Context context) {
    return contactIntent(address, context, true);
  }

  /**
   * Returns a VIEW intent for the contact behind the address, or null when no contact with a
   * positive pid is found.
   */
  public static Intent contactIntent(String address, Context context, boolean flush)
  {
    Intent intent = null;

    ContactCache cache = ContactCache.getInstance();
    ContactInfo info;
    // Email addresses are looked up with getContactInfo and phone numbers with findContactInfo.
    if (Telephony.Mms.isEmailAddress(address))
       info = cache.getContactInfo(context, address, true);
    else {
       info = cache.findContactInfo(context, address);
    }
    if ((info != null) && (info.pid > 0L))
    {
      Uri personUri;
      // Eclair and later use SenderConfig.contactsUri; older platforms use the legacy People URI.
      if (SenderUtils.isEclairOrLater())
        personUri = ContentUris.withAppendedId(SenderConfig.contactsUri, info.pid);
      else {
        personUri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI, info.pid);
      }
      intent = new Intent("android.intent.action.VIEW", personUri);
      // With flush set, the cached entry is removed so the next lookup reads the contact again.
      if (flush)
        ContactCache.getInstance().removeCachedContact(address);
    }
    return intent;
  }

  private void applySearchQuery(Intent intent, String tag) {
    String queryStr = intent.getStringExtra("query");
    // Queries complete conversations through the MmsSms provider with simple=true.
    android.net.Uri.Builder builder = Telephony.MmsSms.CONTENT_URI.buildUpon();

    builder.appendQueryParameter("simple", "true");

    builder.appendPath("complete-conversations");
    this.contentUri = builder.build();

    // The selection is encoded fragments with the raw query text placed twice between them.
    this.selection = (hcautz.getInstance().a1("31129D5E809390631D81A85A92F1A99E") + queryStr + hcautz.getInstance().a1("C7C1E07C78F5F42899AA77A46216007BB561D9366A4AA946") + queryStr + hcautz.getInstance().a1("CF46F950E93B3954"));
    // Loads the blocked list before joinThreadIds reads it.
    BlockedNumbers.getInstance(getApplicationContext()).loadFromPreferences();
    // Hidden threads stay out of the search unless the user chose to show them
    if (!com.velrodex.sender.SenderConfig.showHiddenThreads(getApplicationContext()).booleanValue()) {
      this.selection = (this.selection + " and thread_id not in (" + BlockedNumbers.getInstance(getApplicationContext()).joinThreadIds() + ")");

    }

    if (SenderUtils.useSortIndex())
      this.projection = ConversationListAdapter.mmsProjectionSortIndex;
    else {
      this.projection = ConversationListAdapter.mmsProjection;
    }

    // Sets search state. filter holds the whole selection string, not just the query text.
    this.queryToken = 1702;

    this.searchFlag = true;

    this.filter = this.selection;
  }

  protected void handleIntent(Intent intent)
  {
    // Ignores the intent and builds the plain thread query.
    buildThreadQuery();
  }

  final void refreshState()
  {
    // Asks the blocked-numbers list to purge stale threads.
    BlockedNumbers.getInstance(getApplicationContext()).purgeStaleThreads();
  }

  public void showDeleteThreadDialog(final ThreadDeleteListener listener)
  {
    AlertDialogBuilder dialog = null;
    View root = ContentViewHelper.inflate(this.activity, R.layout.delete_thread_dialog_view, null);
    TextView messageTxt = (TextView)root.findViewById(R.id.message);
    messageTxt.setTextSize(SenderUtils.getTextSize("dialog_size_text"));
    messageTxt.setTextColor(SenderUtils.getColor("dialog_color_text"));
    // The message text is blank here; the dialog's wording comes from its layout and title.
    messageTxt.setText("");
    CheckBox keepCheck = (CheckBox)root.findViewById(R.id.delete_locked);
    keepCheck.setTextColor(SenderUtils.getColor("dialog_color_text"));
    keepCheck.setTextSize(SenderUtils.getTextSize("dialog_size_text"));
    // Delete-locked starts as false each time the dialog opens, and the checkbox listener updates
    // it when clicked.
    listener.setDeleteLocked(false);
    keepCheck.setOnClickListener(new ThreadListFragment$DeleteLockedCheckListener(this, listener, keepCheck));
    dialog = new AlertDialogBuilder(this.activity);
    dialog.setTitle(R.string.confirm_dialog_title);
    dialog.setIcon(android.R.drawable.ic_dialog_alert);
    dialog.setCancelable(true);
    dialog.setPositiveButton(R.string.menu_delete, listener);
    dialog.setNegativeButton(R.string.no, null);
    dialog.setView(root);

    dialog.show();
  }

  /**
   * Static variant that needs no fragment: the caller's context inflates and skins the view.
   */
  public static void confirmDeleteThreads(ThreadDeleteConfirmListener listener, boolean deleteAll, boolean lockEnable, Context context)
  {
    AlertDialogBuilder dialog = null;
    View root = View.inflate(context, R.layout.delete_thread_dialog_view, null);
    ContentViewHelper.applySkin(R.layout.delete_thread_dialog_view, root);
    TextView messageTxt = (TextView)root.findViewById(R.id.message);
    messageTxt.setTextSize(SenderUtils.getTextSize("dialog_size_text"));
    messageTxt.setTextColor(SenderUtils.getColor("dialog_color_text"));
    messageTxt.setText(deleteAll ? R.string.confirm_delete_all_conversations : R.string.confirm_delete_conversation);
    CheckBox keepCheck = (CheckBox)root.findViewById(R.id.delete_locked);
    keepCheck.setTextColor(SenderUtils.getColor("dialog_color_text"));
    keepCheck.setTextSize(SenderUtils.getTextSize("dialog_size_text"));
    // When locking is off, the checkbox is hidden and the listener's delete-locked flag is left as
    // it was. Otherwise the flag starts from the checkbox state.
    if (!lockEnable) {
      keepCheck.setVisibility(View.GONE);
    } else {
      listener.setDeleteLocked(keepCheck.isChecked());
      keepCheck.setOnClickListener(new ThreadListFragment$ConfirmDeleteLockedCheckListener(listener, keepCheck));
    }

    dialog = new AlertDialogBuilder(context);
    dialog.setTitle(R.string.confirm_dialog_title);
    dialog.setIcon(android.R.drawable.ic_dialog_alert);
    dialog.setCancelable(true);
    dialog.setPositiveButton(R.string.menu_delete, listener);
    dialog.setNegativeButton(R.string.no, null);
    dialog.setView(root);

    dialog.show();
  }

  final void buildThreadQuery() {
    // Queries the Threads provider with simple=true.
    android.net.Uri.Builder builder = Telephony.Threads.CONTENT_URI.buildUpon();

    builder.appendQueryParameter("simple", "true");

    this.contentUri = builder.build();

    // Loads the blocked ids before any branch below reads them through joinThreadIds.
    BlockedNumbers.getInstance(this.activity).loadFromPreferences();

    // Showing hidden threads drops the blocked-id filter. Both branches keep only threads with a
    // date and at least one recipient.
    if (com.velrodex.sender.SenderConfig.showHiddenThreads(this.activity).booleanValue()) {
      if (SenderUtils.needsThreadOrderClause(getApplicationContext())) {
        if (SenderUtils.hasThreadOrderSupport()) {
          this.selection = PlainText.asIs("date>0 and recipient_ids>0");

        }
        else
          this.selection = PlainText.asIs("date>0 and recipient_ids>0 order by date desc --");
      }
      else {
        this.selection = PlainText.asIs("date>0 and recipient_ids>0");
      }
    }
    else if (SenderUtils.needsThreadOrderClause(getApplicationContext())) {
      if (SenderUtils.hasThreadOrderSupport()) {
        this.selection = (PlainText.asIs("date>0 and recipient_ids>0 and ") + "_id" + hcautz.getInstance().a1("6FE3A639F74C977EC06C96778DAF5AE5") + BlockedNumbers.getInstance(this.activity).joinThreadIds() + hcautz.getInstance().a1("1A22265DCFA1FFD2"));

      }
      else
      {
        this.selection = (PlainText.asIs("date>0 and recipient_ids>0 and ") + "_id" + hcautz.getInstance().a1("6FE3A639F74C977EC06C96778DAF5AE5") + BlockedNumbers.getInstance(this.activity).joinThreadIds() + PlainText.asIs(") order by date desc --"));
      }

    }
    else
    {
      // Excludes blocked thread ids, then keeps only threads with recipients and a date.
      this.selection = ("_id " + " not in (" + BlockedNumbers.getInstance(this.activity).joinThreadIds() + ") and recipient_ids>0 and date>0");
    }

    // Sets the thread-list token and the app title.
    this.projection = ConversationListAdapter.getProjection(this.activity);

    this.queryToken = 1701;

    this.title = getString(R.string.app_label);
  }

  final Cursor buildCursor() {
    // Runs the queries and builds the merged cursor. It returns null when the search mode changed
    // during the query.
    this.mContentResolver = getApplicationContext().getContentResolver();

    String orderBy = null;
    // Picks the sort: an encoded order clause when sort indexes are used, otherwise newest first
    // by date.
    if (SenderUtils.useSortIndex()) {
      orderBy = hcautz.getInstance().a1("BC25C99CE5DD1488FCF8D68D3C8CF3E5");

    }
    else
    {
      orderBy = "date DESC";
    }
    // Saves a snapshot of the search state before the blocking query, so a change made meanwhile
    // can be detected below.
    boolean localSearchFlag = this.searchFlag;
    int localSearchType = this.searchType;

    Cursor mmsCursor = SqliteWrapper.query(getApplicationContext(), this.mContentResolver, this.contentUri, this.projection, this.selection, null, orderBy);

    // IM rows are merged only when authorization "5" is granted and the IM account is active.
    boolean needIM = hcautz.getInstance().checkAppAUTZ(getApplicationContext(), "5") && MyInfoManager.getInstance()
      .isImActive();

    String barejid = "support@chat.example";
    Cursor imCursor = null;
    // IM rows are loaded only for the normal list. The query keeps rows whose count is above 0,
    // newest first.
    if ((!this.searchFlag) && (needIM)) {
      long jidgid = ImDataHelper.getGroupId(getApplicationContext(), barejid);
      StringBuilder selection = new StringBuilder();
      selection.append("count>0");
      // When the fixed account has a group id above -1, its messages are left out of the IM rows.
      if (jidgid > -1L) {
        selection.append(" and ");
        selection.append("msgfrom");
        selection.append("!='");
        selection.append(barejid);
        selection.append("'");
      }
      imCursor = SqliteWrapper.query(getApplicationContext(), this.mContentResolver, MsgCountTable.CONTENT_URI, ConversationCursor.imColumns, selection.toString(), null, "timestamp desc");
    }

    ConversationCursor sc = null;

    // The search mode changed while querying, so the result is stale
    if ((localSearchFlag != this.searchFlag) || (localSearchType != this.searchType)) {
      return null;
    }

    if (needIM) {
      // Wraps the SMS/MMS cursor, plus the IM cursor when enabled, together with their URIs and
      // the search state.
      sc = new ConversationCursor(mmsCursor, imCursor, this.activity, this.contentUri, MsgCountTable.CONTENT_URI, this.searchFlag, this.searchType);
    }
    else {
      sc = new ConversationCursor(mmsCursor, null, this.activity, this.contentUri, null, this.searchFlag, this.searchType);
    }

    if (this.threadAdapter != null) {
      // Clears the adapter's content-changed flag, so loadThreads(false) skips reloading until the
      // flag is set again.
      this.threadAdapter.setContentChanged(false);
    }
    return sc;
  }

  final Context getApplicationContext()
  {
    return this.activity.getApplicationContext();
  }

  public static void refreshThreads() {
    // Always takes the asynchronous path.
    refreshThreadsAsync(true);
  }

  public static void refreshThreadsAsync(boolean async) {
    if (async) {
      new Thread(new ThreadListFragment$DeleteObsoleteThreadsRunnable()).start();
    }
    else
      try {
        // Synchronous path: deletes obsolete SMS threads and then obsolete IM count rows. Any
        // exception from either provider is caught and dropped.
        SenderUtils.getAppContext().getContentResolver().delete(Telephony.Threads.OBSOLETE_THREADS_URI, null, null);

        SenderUtils.getAppContext().getContentResolver().delete(MsgCountTable.obsoleteUri, null, null);
      }
      catch (Exception e)
      {
      }
  }

  final void replaceCursor(Cursor cursor)
  {
    // The runnable swaps the cursor on the UI thread, so this may be called from the loader
    // thread.
    this.activity.runOnUiThread(new ThreadListFragment$ReplaceCursorRunnable(this, cursor));
  }

  final void notifyDataChanged()
  {
    this.activity.runOnUiThread(new ThreadListFragment$UpdateBatchModeRunnable(this));
  }

  final void loadThreads(boolean force) {
    // Reloads when forced, when no adapter exists yet, or when the adapter is marked changed.
    if ((force) || (this.threadAdapter == null) || (this.threadAdapter.isContentChanged()))
    {
      stopLoadThread();
      this.loadThread = new CursorRefreshThread(this);
      this.loadThread.start();
    }
    else if ((SenderConfig.shouldResetAdapter()) && (this.threadAdapter != null))
    {
      getListView().setAdapter(null);
      getListView().setAdapter(this.threadAdapter);
      updateListDivider();
    }
  }

  private void stopLoadThread()
  {
    // Cancels and interrupts a live loader and drops the reference. A loader that has already
    // finished stays in the field until it is replaced.
    if ((this.loadThread != null) && (this.loadThread.isAlive()) && (!this.loadThread.isInterrupted())) {
      this.loadThread.cancel(true);
      this.loadThread.interrupt();

      this.loadThread = null;
    }
  }

  final void openConversation(int thread_type, int list_type, long stock_thread_id, long im_thread_id, String stock_address, String im_address, long searchMsgId, String privoidType)
  {
    Intent intent = new Intent(this.activity, ComposeMessageActivity.class);
    intent.putExtra("thread_type", thread_type);
    // list_type 1 chooses the SMS side's thread id and address; any other value chooses the IM
    // side.
    intent.putExtra("thread_id", list_type == 1 ? stock_thread_id : im_thread_id);
    if (searchMsgId >= 0L) {
      intent.putExtra("search_message_id", searchMsgId);
    }
    if (!StringUtils2.isEmpty(privoidType)) {
      intent.putExtra("search_message_type", privoidType);
    }
    String address = list_type == 1 ? stock_address : im_address;
    if (!TextUtils.isEmpty(address)) {
      intent.putExtra("address", address);
      // Group JIDs also get the isgroup extra.
      if (ImDataHelper.isGroupJid(address)) {
        intent.putExtra("isgroup", true);
      }
    }
    // Both sides' ids and addresses are added in every case, so the compose screen has both.
    intent.putExtra("stockThreadId", stock_thread_id);
    intent.putExtra("imThreadId", im_thread_id);
    intent.putExtra("stockAddress", stock_address);
    intent.putExtra("jid", im_address);

    startActivity(intent);
    SenderUtils.applyOpenTransition(this.activity);
  }

  final void reloadThreads()
  {
    loadThreads(true);
  }

  public void checkDefaultSmsApp() {
    // No prompt when the platform lacks default-SMS support, when the prompt is disabled, or when
    // it was already shown.
    if ((!SenderUtils.isDefaultSmsAppSupported()) || (this.defaultSmsPromptDisabled) || (this.dialogShown.booleanValue()))
    {
      return;
    }
    try {
      // Looked up by reflection so that older platforms still run
      Class smsClass = Class.forName("android.provider.Telephony$Sms");
      Method getDef = smsClass.getDeclaredMethod("getDefaultSmsPackage", new Class[] { Context.class });
      // Calls the static getDefaultSmsPackage. A null result or another package leads to the
      // prompt; a case-insensitive match with this app returns.
      Object def = getDef.invoke(null, new Object[] { this.activity });
      if ((def != null) && (this.activity.getPackageName().equalsIgnoreCase(def.toString())))
        return;
      AlertDialogBuilder dialog;
      synchronized (this.dialogShown) {
        // The prompt cannot be cancelled by tapping outside it; it offers set-up-now and
        // remind-later buttons.
        dialog = new AlertDialogBuilder(this.activity).setTitle(R.string.default_app_title).setMessage(R.string.default_app_warning).setPositiveButton(R.string.setup_now, this.okListener).setNegativeButton(R.string.remind_later, this.cancelListener).setCancelable(false);
        AppDialog showDialog = dialog.show();
        this.dialogShown = Boolean.valueOf(true);

        showDialog.setOnCancelListener(new ThreadListFragment$DefaultAppPromptCancelListener(this));

        showDialog.setOnDismissListener(new ThreadListFragment$DefaultAppPromptDismissListener(this));
      }
    }
    catch (Exception e) {
    }
  }

  private void showTipDialog(String title, String message, boolean finish) {
    AlertDialogBuilder dialog = new AlertDialogBuilder(this.activity);
    dialog.setIcon(R.drawable.ic_sms_error);
    dialog.setTitle(R.string.tip_dialog_title);
    dialog.setMessage(message);
    // With finish set, a login button is added next to cancel.
    if (finish) {
      dialog.setPositiveButton(R.string.key_login, new ThreadListFragment$LoginClickListener(this));
    }
    dialog.setNegativeButton(R.string.cancel, null);
    dialog.show();
  }

  final void verifyPrivacy(String key) {
    // Saves the key before the check, for use after the privacy flow.
    this.pendingPrivacyKey = key;
    // Authorization "9" opens the privacy entry screen for result 556. Without it, a tip dialog
    // with a login button is shown.
    if (hcautz.getInstance().checkAppAUTZ(getApplicationContext(), "9"))
    {
      Intent pi = new Intent(this.activity, PrivacyEntryActivity.class);
      pi.putExtra("forward", false);
      startActivityForResult(pi, 556);
    }
    else {
      showTipDialog(getString(R.string.retry_dialog_title), getString(R.string.permission_refresh_dialog_message), true);
    }
  }

  private void showPrivacyDialog(int mode)
  {
    PrivacyPasswordDialog dialog = new PrivacyPasswordDialog(this.activity);
    dialog.setMode(mode);
    // Results arrive through privacyListener.
    dialog.setListener(this.privacyListener);
    dialog.show();
  }

  final void applyLockState(String newQuery, boolean lockFlag, boolean batchQuery) {
    try {
      // Same pattern as markAllRead: a progress dialog, a worker thread, and a Handler-posted
      // runnable that dismisses the dialog.
      LoadingDialog dialog = SenderUtils.showProgressDialog(this.activity, "", getString(R.string.progress_waiting_title));

      Handler handler = new Handler();

      Runnable finish = new ThreadListFragment$DismissDialogRunnable(this, dialog);
      new ThreadListFragment$MoveToPrivacyThread(this, newQuery, lockFlag, batchQuery, handler, finish).start();
    }
    catch (Exception e) {
      SenderUtils.showError("Some error happend" + e.getMessage(), this.activity);
    }
  }

  @Override
  public void onPasswordVerified()
  {
    // Opens the privacy password dialog in mode 1.
    showPrivacyDialog(1);
  }

  @Override
  public void onCancel()
  {
  }

  @Override
  public void onDraftChanged(long threadId, boolean cleaned)
  {
    // May be called off the UI thread. queryHandler was created in onCreate, so the runnable is
    // posted to that thread's looper.
    Runnable update = new ThreadListFragment$NotifyAdapterRunnable(this);
    this.queryHandler.post(update);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    boolean authentified = false;
    switch (requestCode) {
    case 556:
      // A pending privacy entry relaunches the entry screen. An OK result without one opens the
      // password dialog in mode 1. The pending flag is cleared in every case.
      authentified = com.velrodex.sender.SenderConfig.hasPendingPrivacyEntry(this.activity);
      if ((resultCode == Activity.RESULT_OK) || (authentified)) {
        if (authentified)
        {
          Intent pi = new Intent(this.activity, PrivacyEntryActivity.class);
          pi.putExtra("forward", false);
          startActivityForResult(pi, 556);
        } else {
          showPrivacyDialog(1);
        }
      }
      com.velrodex.sender.SenderConfig.clearPendingPrivacyEntry(this.activity);
      break;
    case REQUEST_CODE_PREFERENCE:
      // If the hidden-thread setting changed, the query is rebuilt, obsolete threads are cleared,
      // and the adapter is marked changed. onActivityResult runs before onResume, so onResume's
      // loadThreads(false) then reloads.
      if (this.lastSetting != com.velrodex.sender.SenderConfig.showHiddenThreads(this.activity).booleanValue()) {
        buildThreadQuery();
        refreshThreads();
        if (this.threadAdapter != null)
          this.threadAdapter.setContentChanged(true);
      }
      break;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  public void reloadOnDefaultChange()
  {
    // Reloads only if the adapter is missing or marked changed.
    loadThreads(false);
  }

  public void setSelectAllFlag(boolean toselectAll, boolean checkBox) {
    this.selectAll = toselectAll;
    // With checkBox set, the batch bar is refreshed and clear2 is called.
    if (checkBox) {
      updateActionMode();
      clear2();
    }
  }

  private void selectItem(String item, CheckBox chkbox) {
    // Used while selectAll is false. The item is first removed from deselectedItems so it never
    // sits in both lists.
    if (this.deselectedItems.contains(item)) {
      this.deselectedItems.remove(item);
    }

    // Toggles the item in selectedItems. With selectAll false, adding checks the box and removing
    // clears it.
    if (!isItemSelected(item)) {
      this.selectedItems.add(item);
      chkbox.setChecked(this.selectAll == true ? false : true);
    } else {
      this.selectedItems.remove(item);
      chkbox.setChecked(this.selectAll == true ? true : false);
    }

    updateActionMode();
  }

  private void deselectItem(String item, CheckBox chkbox) {
    // Mirror of selectItem for select-all mode: it toggles the item in deselectedItems, and adding
    // it unchecks the box.
    if (this.selectedItems.contains(item)) {
      this.selectedItems.remove(item);
    }

    if (!isThreadSelected(item)) {
      this.deselectedItems.add(item);
      chkbox.setChecked(this.selectAll == true ? false : true);
    } else {
      this.deselectedItems.remove(item);
      chkbox.setChecked(this.selectAll == true ? true : false);
    }

    updateActionMode();
  }

  public void toggleChecked(String value, CheckBox chk) {
    // Picks the list that matches the current mode.
    if (isSelectAll())
      deselectItem(value, chk);
    else
      selectItem(value, chk);
  }

  /**
   * In select-all mode a row is checked unless it is in deselectedItems; otherwise it is checked
   * only if it is in selectedItems. For example, with selectAll true and "5,0" deselected, the
   * result is false.
   */
  public boolean isChecked(String value)
  {
    boolean isChecked = true;

    if (this.selectAll) {
      if (isThreadSelected(value)) {
        isChecked = this.selectAll == true ? false : true;
      }
      else {
        isChecked = this.selectAll;
      }
    }
    else if (isItemSelected(value)) {
      isChecked = this.selectAll == true ? false : true;
    } else {
      isChecked = this.selectAll;
    }

    return isChecked;
  }

  protected boolean isItemSelected(String item)
  {
    return this.selectedItems.contains(item);
  }

  /**
   * Returns true when the item is in deselectedItems.
   */
  private boolean isThreadSelected(String item) {
    return this.deselectedItems.contains(item);
  }

  /**
   * Checks every row by clearing both lists and setting selectAll.
   */
  public void selectAllItems() {
    this.deselectedItems.clear();
    this.selectedItems.clear();
    this.selectAll = true;
    updateActionMode();
  }

  /**
   * Ends with every row checked if any row was unchecked in select-all mode, or with every row
   * unchecked otherwise. Both lists are cleared.
   */
  public void toggleSelectAll() {
    if (this.deselectedItems.size() > 0) {
      this.selectAll = true;
    } else {
      this.selectAll = false;
    }
    this.selectedItems.clear();
    this.deselectedItems.clear();

    updateActionMode();
  }

  public int getSelectedCount()
  {
    int selectedCount = 0;
    if (this.selectAll) {
      // In select-all mode the count is the cursor rows minus the unchecked ones: 20 rows with 3
      // unchecked gives 17. Without a cursor it is 0.
      if (this.cursor != null)
        selectedCount = this.cursor.getCount() - this.deselectedItems.size();
    }
    else selectedCount = this.selectedItems.size();
    return selectedCount;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // Loads the background that matches the new orientation.
    applyBackground(newConfig.orientation);
  }

  private void recycleBackground()
  {
    // Only a bitmap that came from a file is recycled, and the reference is cleared only in that
    // case.
    if ((this.drawableResult.fromFile) && (this.windowBackground != null)) {
      if ((this.windowBackground instanceof BitmapDrawable)) {
        Bitmap bmp = ((BitmapDrawable)this.windowBackground).getBitmap();
        if ((bmp != null) && (!bmp.isRecycled())) {
          bmp.recycle();
        }
      }
      this.windowBackground = null;
    }
  }

  private void applyOrientationBackground() {
    applyBackground(this.activity.getResources().getConfiguration().orientation);
  }

  private void applyBackground(int orientation) {
    // The window background is detached before recycling, so the window never holds a recycled
    // bitmap.
    this.activity.getWindow().setBackgroundDrawable(null);
    recycleBackground();
    // Loads the conversation-list drawable for this orientation; drawableResult records whether it
    // came from a file.
    this.windowBackground = BackgroundManager.getInstance().getConvListDrawableByOrientation(this.activity, this.drawableResult, orientation);
    this.activity.getWindow().setBackgroundDrawable(this.windowBackground);
  }

  @Override
  public void handleNewIntent(Intent intent)
  {
  }
}
