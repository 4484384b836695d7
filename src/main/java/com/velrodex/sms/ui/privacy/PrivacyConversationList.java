/*
 * Shows the privacy box's conversations in a multi-select list, loading threads from the privacy
 * provider through an asynchronous query handler and letting the user open, search, delete or move
 * conversations out of the box. When the shared lock state is locked, onResume asks for the
 * configured check (lock pattern, number PIN or password dialog), and the activity finishes if
 * that check is cancelled or fails. A screen-off/close-system-dialogs receiver and the home/recent
 * key callbacks set the state back to locked. The cursor field is shared by the lifecycle methods,
 * the context menu and batch deletion; cursorLock guards starting or requerying it, and resetQuery
 * sets the projection and token that startQuery uses. Deletions are always confirmed in a dialog
 * before a listener or background task acts.
 */
package com.velrodex.sms.ui.privacy;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.common.MultiSelectListActivity;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.a.MenuItem2;
import com.velrodex.nextsms.a.MenuViewBuilder;
import com.velrodex.nextsms.a.OnItemClickListener;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.menu.ContextMenuCallback;
import com.velrodex.nextsms.menu.ExpandableMenuItem;
import com.velrodex.nextsms.menu.ExpandableMenuListener;
import com.velrodex.nextsms.menu.ExpandableMenuWindow;
import com.velrodex.nextsms.menu.ListItemContextInfo;
import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuModel;
import com.velrodex.nextsms.views.PrivacyConversationHeaderView;
import com.velrodex.providers.PrivacyColumns;
import com.velrodex.providers.PrivacyProvider;
import com.velrodex.sender.ConfirmLockPattern;
import com.velrodex.sender.HcPreferenceActivity;
import com.velrodex.sender.PasswordVerifyCallback;
import com.velrodex.sender.PasswordVerifyDialog;
import com.velrodex.sender.PrivacyPreference;
import com.velrodex.sender.SendPrivacy;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.BlockedNumbers;
import com.velrodex.sms.transaction.AlarmReceiver;
import com.velrodex.sms.transaction.SystemDialogReceiver;
import com.velrodex.sms.ui.HcNumPinActivity;
import com.velrodex.sms.util.BackgroundManager;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.DrawableResult;
import com.velrodex.sms.util.PrivacyHelper;
import com.velrodex.sms.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class PrivacyConversationList extends MultiSelectListActivity implements
		DialogInterface.OnCancelListener,
		SharedPreferences.OnSharedPreferenceChangeListener,
		PasswordVerifyCallback, PrivacyResultListener, PrivacyDataListener {
	private Context context;
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no list
	 * activity is alive.
	 */
	private static PrivacyConversationList currentInstance = null;

	public static String needCheckSecurityKey = "need_check_security";

	/**
	 * Used by both the pattern and the PIN screen; onActivityResult unlocks on RESULT_OK and
	 * finishes the list on any other result.
	 */
	private static final int REQ_CHECK_SECURITY = 552;

	/**
	 * True only while closeReceiver is registered; setTopBarHidden and onHomeOrRecentKey relock
	 * only when it is true.
	 */
	private boolean receiverRegistered = false;

	/**
	 * Set to 1701 by resetQuery, passed with every startQuery call and saved across recreation.
	 */
	private int queryToken;
	private LoadingDialog progressDialog;
	private CharSequence title;
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			SenderUtils.handleTouch(v, event);
			return false;
		}
	};

	private Drawable background = null;
	/**
	 * Guards starting or requerying the cursor so those steps do not interleave for one cursor.
	 */
	final Object cursorLock = new Object();
	PrivacyQueryHandler queryHandler;
	Cursor cursor;
	private boolean privacyEnabled;
	private PrivacyDeleteTask deleteTask;
	/**
	 * Thread id waiting to be moved out of the box; setPendingThreadLocked does nothing while it
	 * is zero or less.
	 */
	long pendingThreadId = 0;
	boolean needsRefresh = false;
	String pendingAddress;
	ConversationListAdapter adapter;
	String filter;
	private SystemDialogReceiver closeReceiver;

	// 1: lock pattern, 2: number PIN, 3: password dialog
	private void handleSecurityMode(int mode) {
		SendPrivacy cat = SendPrivacy.PRIV;
		switch (mode) {
		case 1: {
			Intent in = new Intent(getApplicationContext(), ConfirmLockPattern.class);
			in.putExtra(ConfirmLockPattern.HEADER_TEXT,
					getString(R.string.lockpattern_need_to_unlock_use));
			in.putExtra(ConfirmLockPattern.PRIVACY_CAT, cat);
			in.putExtra(ConfirmLockPattern.CLEAR_TO_TOP, true);
			// CLEAR_TOP with SINGLE_TOP brings an existing lock screen instance forward instead of
			// stacking a second one.
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(in, REQ_CHECK_SECURITY);
			break;
		}
		case 2: {
			Intent in = new Intent(getApplicationContext(),
					HcNumPinActivity.class);
			in.putExtra(HcNumPinActivity.NEED_CHECK_SECURITY, true);
			in.putExtra(HcNumPinActivity.OPT_TYPE_CHECK_NUMBER_PIN, true);
			in.putExtra(HcNumPinActivity.PRIVACY_CAT, cat);
			in.putExtra(HcNumPinActivity.CLEAR_PRIVACY_NUMBER, true);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(in, REQ_CHECK_SECURITY);
			break;
		}
		case 3:
			Log.i("11111", "list");
			// A password dialog that is still showing is kept, so repeated resumes never stack
			// dialogs; cancelling it finishes the list through onCancel(DialogInterface).
			if (modeDialog == null || !modeDialog.isShowing()) {
				modeDialog = new PasswordVerifyDialog(this);
				modeDialog.setOnCancelListener(this);
				modeDialog.setMode(8);
				modeDialog.setCallback(this);
				modeDialog.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
				modeDialog.show();
			}
			break;
		default:
			break;
		}
	}

	protected long lastClickTime;

	private View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, hence before
		// setContentLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The notifier must exist before onResume calls PrivacyDataNotifier.getInstance().
		PrivacyDataNotifier.init(getApplicationContext());
		context = this;
		currentInstance = this;
		rootView = LayoutInflater.from(context).inflate(
				R.layout.privacy_conversation_list_screen, null);
		setContentLayout(rootView);
		// skipContactReset is a one-shot flag: it suppresses a single contact reset and is cleared
		// straight away.
		if (SenderUtils.skipContactReset) {
			SenderUtils.skipContactReset = false;
		} else {
			ContactCache.getInstance().resetContacts(true);
		}
		SenderUtils.initScreen(this);
		queryHandler = new PrivacyQueryHandler(this, getApplicationContext()
				.getContentResolver());

		ListView listView = getListView();
		SenderUtils.setListSelector(listView, (Drawable) null);
		setupListView(listView, menuListener);
		listView.setOnKeyListener(keyListener);
		updateDivider(false);

		if (savedInstanceState != null) {

			baseUri = savedInstanceState.getParcelable("base_uri");
			searchFlag = savedInstanceState.getBoolean("search_flag");
			filter = savedInstanceState.getString("filter");
			queryToken = savedInstanceState.getInt("query_token");
			batchMode = savedInstanceState.getBoolean("batch_flag");
		}
		Intent intent = getIntent();
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			Bundle appData = intent.getBundleExtra(SearchManager.APP_DATA);
			// A missing APP_DATA bundle counts as search type 0; type 1 leaves searchFlag and
			// filter as they were and skips handleIntent.
			int type = appData != null ? appData.getInt("search_type", 0) : 0;
			this.searchType = type;
			if (type != 1) {
				searchFlag = true;
				filter = intent.getStringExtra(SearchManager.QUERY);
				handleIntent(intent);
			}
		} else {
			handleIntent(intent);
		}
		HcPreferenceActivity.registerPrefListener(this, this);

		setViewSkin();

		updateTopBarBackground(true);

		updateTitle();
	}

	final void startContactList() {
		startActivity(new Intent(this, PrivacyContactList.class));

	}

	final void updateTitle() {

		resetSelection(hostContext);
		setBarTitle(getString(R.string.privacy_menu_title));
	}

	private int searchType = 0;

	boolean searchFlag;

	@Override
	protected void onNewIntent(Intent intent) {

		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			Bundle appData = intent.getBundleExtra(SearchManager.APP_DATA);
			int type = appData != null ? appData.getInt("search_type", 0) : 0;
			this.searchType = type;
			if (type != 1) {
				searchFlag = true;
				filter = intent.getStringExtra(SearchManager.QUERY);
				handleIntent(intent);
			}
			// With the old cursor closed and nulled, the onResume that follows a new intent finds
			// no cursor and starts a fresh query instead of requerying the old one.
			synchronized (cursorLock) {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		} else {
			handleIntent(intent);
		}
	}

	protected void handleIntent(Intent intent) {
		resetQuery();
	}

	private void checkSecurity() {
		// Mode 0 means no lock is configured; handleSecurityMode does nothing for values other
		// than 1, 2 and 3.
		int mode = SenderConfig.getPrivacyLockType(getApplicationContext());
		if (mode != 0) {
			handleSecurityMode(mode);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		topBarLight = false;
		topBarHidden = false;
		// The null check keeps the receiver from being registered twice across resumes; it is
		// unregistered only in onDestroy.
		if (SenderConfig.isLockOnScreenOff(this) && closeReceiver == null) {
			IntentFilter filter = new IntentFilter(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			closeReceiver = new SystemDialogReceiver(this);
			registerReceiver(closeReceiver, filter);
			receiverRegistered = true;
		}

		if (PrivacyLockState.getInstance().isLocked()) {
			checkSecurity();
		}

		if (adapter != null) {
			adapter.setActive(true);
		}
		destroyed = false;

		applyBackground();

		// Added here and removed in onPause, so data callbacks reach this list only while it is in
		// the foreground.
		PrivacyDataNotifier.getInstance().addListener(this);

		// Temporary privacy rows are deleted on a background thread and the notifier is then
		// refreshed; the refresh does not wait for the delete.
		clearPrivacyData();
		PrivacyDataNotifier.getInstance().refresh();

		// With blocked numbers enabled, the query is rebuilt and the cursor discarded; otherwise
		// an existing cursor is requeried, or the first query is started if there is none.
		if (BlockedNumbers.getInstance(getApplicationContext()).enabled) {
			resetQuery();
			requeryCursor();

		} else {
			synchronized (cursorLock) {
				if (cursor == null) {
					startQuery();
				} else {
					cursor.requery();
				}
			}
		}

		AlarmReceiver.refreshAlarms(getApplicationContext());

	}

	private void recycleBackground() {
		// Only a background loaded from a file is recycled and dropped; any other drawable is left
		// untouched.
		if (this.backgroundOptions.fromFile && background != null) {
			if (background instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {

					bitmap.recycle();
				}
			}
			background = null;
		}

	}

	private DrawableResult backgroundOptions = new DrawableResult();

	private void applyBackground() {
		// The window background is cleared before the old bitmap is recycled, so the window never
		// draws a recycled bitmap.
		getWindow().setBackgroundDrawable(null);
		recycleBackground();
		background = BackgroundManager.getInstance().getConvListDrawable(this,
				backgroundOptions);
		getWindow().setBackgroundDrawable(background);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("base_uri", baseUri);
		outState.putInt("query_token", queryToken);
		outState.putBoolean("search_flag", searchFlag);
		// The filter is saved only during a search; on restore getString then yields null for it.
		if (searchFlag) {
			outState.putString("filter", filter);
		}

		outState.putBoolean("batch_flag", batchMode);

	}

	@Override
	protected void onPause() {
		super.onPause();

		PrivacyDataNotifier.getInstance().removeListener(this);

		if (adapter != null) {
			adapter.setActive(false);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	public boolean destroyed = false;

	@Override
	protected void onDestroy() {
		destroyed = true;
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		recycleBitmaps();
		HcPreferenceActivity.unregisterPrefListener(this, this);
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
			closeReceiver = null;
			receiverRegistered = false;
		}
		currentInstance = null;
		recycleBackground();

		super.onDestroy();

	}

	private Bitmap backgroundBitmap = null;
	private Bitmap secondaryBitmap = null;

	private void recycleBitmaps() {
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		if (secondaryBitmap != null && !secondaryBitmap.isRecycled()) {
			secondaryBitmap.recycle();
			secondaryBitmap = null;
		}
	}

	public static PrivacyConversationList getInstance() {
		return currentInstance;
	}

	private String[] projection;
	private Uri baseUri;

	private String selection;

	final void resetQuery() {
		// The query URI built here is later replaced by startQuery with
		// PrivacyProvider.THREADS_URI before the query runs.
		Uri.Builder builder = Telephony.Threads.CONTENT_URI.buildUpon();
		builder.appendQueryParameter("simple", "true");
		baseUri = builder.build();

		BlockedNumbers.getInstance(this).loadFromPreferences();

		projection = ConversationListAdapter.getProjection(this);
		// The same number is the operation cancelled at the start of startQuery.
		queryToken = 1701;
		title = getString(R.string.app_label);
	}

	final void startQuery() {
		try {
			synchronized (cursorLock) {
				// Any outstanding operation 1701 is cancelled first, then the threads are queried,
				// newest first by DATE.
				queryHandler.cancelOperation(1701);
				String sortOrder = PrivacyColumns.DATE + " desc";
				baseUri = PrivacyProvider.THREADS_URI;

				queryHandler.startQuery(0, queryToken, baseUri, projection,
						selection, null, sortOrder);
			}
		} catch (SQLiteException e) {
			AppLogger.logErrorThrowable("SqliteWrapper", "Catch a SQLiteException", e);
		}
	}

	private void requeryCursor() {

		// The current cursor is closed first, so the branch under the lock always goes on to start
		// a fresh query.
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		synchronized (cursorLock) {
			if (cursor == null) {

				startQuery();
			} else

			{
				cursor.requery();
			}
		}

	}

	private final ContextMenuCallback menuListener = new ContextMenuCallback() {
		// These keep the row the menu was built for, because onMenuItemClick runs later and reads
		// them rather than the cursor.
		private long threadId;
		private String address;

		@Override
		public void buildMenu(MenuModel menu, AdapterView<?> parent,
				ListItemContextInfo info) {
			// No menu items are added during a search, so long-press in search results shows an
			// empty menu.
			if (!searchFlag) {
				// Reads the cursor at its current position: column 0 is taken as the thread id and
				// column 2 as the address.
				threadId = cursor.getLong(0);
				address = cursor.getString(2);

				String resolvedBody = PrivacyHelper.resolveDisplayNames(
						getApplicationContext(), address);

				menu.setHeaderTitle(ContactCache.getInstance()
						.formatRecipients(PrivacyConversationList.this,
								resolvedBody));

				// Item ids 1 (view), 0 (delete) and 10 (move out) are the cases matched in
				// onMenuItemClick.
				menu.add(0, 1, 0, getString(R.string.menu_view));

				menu.add(0, 0, 0, getString(R.string.menu_delete));
				menu.add(0, 10, 0,
						getString(R.string.privacy_move_out_privacybox));
			}
		}

		@Override
		public boolean onMenuItemClick(MenuItemData item) {
			boolean ret = false;
			long threadId = this.threadId;
			switch (item.getItemId()) {
			case 0: {
				DeleteConfirmListener delListener = new DeleteConfirmListener(
						PrivacyConversationList.this, threadId);
				showDeleteConfirm(delListener, false);
				ret = true;
				break;
			}
			case 1: {
				// In contact mode the address is the display name resolved from the remembered
				// address; otherwise it comes from the cursor or from a lookup by thread id.
				String address = adapter.isContactMode() ? PrivacyHelper
						.resolveDisplayNames(getApplicationContext(),
								this.address)
						: cursor.getString(0).equals("sms") ? cursor
								.getString(3) : PrivacyHelper
								.getAddressByThreadId(
										getApplicationContext(), threadId);

				openConversation(threadId, address);
				ret = true;
				break;
			}
			case 10:
				// Moving out works only in contact mode: the remembered address is parsed into
				// pendingThreadId, and the mode 2 dialog reports back through onResult.
				if (adapter.isContactMode()) {
					String address = this.address;
					String resolvedBody = PrivacyHelper.resolveDisplayNames(
							getApplicationContext(), address);
					pendingThreadId = Long.parseLong(address);
					pendingAddress = resolvedBody;
					showModeDialog(2);
				}

				ret = true;
				break;

			default:
				break;
			}
			return ret;
		}
	};
	private final View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				// DEL asks to delete the selected row only when its id is positive, but it is
				// consumed either way.
				case KeyEvent.KEYCODE_DEL:
					long id = getListView().getSelectedItemId();
					if (id > 0) {
						DeleteConfirmListener delListener = new DeleteConfirmListener(
								PrivacyConversationList.this, id);
						showDeleteConfirm(delListener, false);
					}
					return true;

				// Back during a search leaves search mode and reruns the full query; outside a
				// search the key falls through and returns false.
				case KeyEvent.KEYCODE_BACK:
					if (searchFlag) {
						searchFlag = false;
						resetQuery();
						startQuery();
						return true;
					}
					break;
				}
			}

			return false;
		}
	};

	@Override
	public void onPasswordVerified() {
		PrivacyLockState.getInstance().setLocked(false);
		// onResume is called directly to rerun the resume work now that the lock is cleared; the
		// receiver null check keeps it from registering twice.
		onResume();

	}

	@Override
	public boolean onSearchRequested() {
		// The chosen list index is passed to startSearchType as the search type.
		AlertDialogBuilder dialog = new AlertDialogBuilder(PrivacyConversationList.this);
		dialog.setItems(
				(R.array.search_types),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startSearchType(which);
					}

				});
		dialog.show();
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (v instanceof PrivacyConversationHeaderView) {

			PrivacyConversationHeaderView c = (PrivacyConversationHeaderView) v;
			ConversationHeader h = c.getHeader();

			// In a search, type 0 opens the header's thread directly; other types take the thread,
			// and possibly a message, from the view's tag.
			if (searchFlag) {
				if (searchType == 0) {
					openConversation(h.getThreadId(), h.getDraft());
				} else {
					// tag is "threadId,messageId,messageType" or a thread id
					Object tags = c.getTag();
					if (tags != null && !StringUtils2.isEmpty(tags.toString())) {
						// For example, the tag "12,345,t" opens thread 12 at message 345 with type
						// "t", while the tag "12" splits into one part and opens thread 12.
						// Non-numeric parts throw NumberFormatException.
						String[] itemStr = tags.toString().split(",");
						if (itemStr.length == 3)
							openConversationWithSearch(
									Long.valueOf(itemStr[0]).longValue(), null,
									Long.valueOf(itemStr[1]).longValue(),
									itemStr[2]);
						else
							openConversation(Long.parseLong(tags.toString()),
									null);
					}

				}

			} else
				openConversation(h.getThreadId(), null);
		}
	}

	private void openConversation(long threadId, String address) {

		openConversationWithSearch(threadId, address, -1, null);
	}

	private void openConversationWithSearch(long threadId, String address,
			long searchMsgId, String searchMsgType) {

		Intent intent = new Intent(this, PrivacyConversation.class);
		intent.putExtra("thread_id", threadId);
		// -1 marks no search message; each extra is added only when it has a value.
		if (searchMsgId >= 0)
			intent.putExtra("search_message_id", searchMsgId);

		if (!StringUtils2.isEmpty(searchMsgType))
			intent.putExtra("search_message_type", searchMsgType);

		if (!TextUtils.isEmpty(address)) {
			intent.putExtra("address", address);
		}
		startActivity(intent);
		SenderUtils.applyOpenTransition(this);
	}

	public void startSearchType(int searchType) {
		Bundle args = new Bundle(1);
		args.putInt("search_type", searchType);
		// The search_type put here returns in APP_DATA and is read back in onCreate or
		// onNewIntent.
		super.startSearch(null, false, args, false);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setViewSkin();
	}

	private void showDeleteConfirm(DialogInterface.OnClickListener delListener,
			boolean all) {
		AlertDialogBuilder dialog = new AlertDialogBuilder(this);
		dialog.setTitle(R.string.confirm_dialog_title);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setCancelable(true);
		dialog.setPositiveButton(R.string.yes, delListener);
		dialog.setNegativeButton(R.string.no, null);
		// all only picks which confirmation text is shown; what is deleted is up to the listener.
		dialog.setMessage(all ? R.string.confirm_delete_all_conversations
				: R.string.confirm_delete_conversation);
		dialog.show();
	}

	private void showDeleteSelectedConfirm(
			DialogInterface.OnClickListener delListener, boolean all) {
		AlertDialogBuilder dialog = new AlertDialogBuilder(this);
		dialog.setTitle(R.string.confirm_dialog_title);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setCancelable(true);
		dialog.setPositiveButton(R.string.yes, delListener);
		dialog.setNegativeButton(R.string.no, null);
		dialog.setMessage(R.string.confirm_delete_select);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		boolean result = resultCode == RESULT_OK ? true : false;
		// Request 111118 reloads contacts. Request 6001 reloads privacy settings and rebuilds the
		// query only when the privacy-enabled setting now differs from privacyEnabled.
		if (requestCode == 111118) {
			ContactCache.getInstance().resetContacts(true);

		} else if (requestCode == 6001) {
			SenderUtils.reloadPrivacySettings(this);
			if (privacyEnabled != SenderConfig.isPrivacyEnabled(this)) {
				resetQuery();
				getContentResolver().delete(
						Telephony.Threads.OBSOLETE_THREADS_URI, null, null);
				cursor = null;
				synchronized (cursorLock) {
					if (cursor == null) {
						startQuery();
					} else {

						cursor.requery();
					}
				}

			}
		}

		// Checked separately from the branches above; a cancelled or failed lock screen finishes
		// the list so its contents are not shown.
		if (requestCode == REQ_CHECK_SECURITY) {
			if (result) {
				PrivacyLockState.getInstance().setLocked(false);
			} else {
				finish();
			}
		}
	}

	@Override
	public void onDataChanged(long codeId, boolean newNumber) {
		// queryHandler was created in onCreate on the UI thread, so posting through it makes the
		// adapter update run there, whatever thread delivers this callback.
		queryHandler.post(new Runnable() {
			@Override
			public void run() {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});

	}

	@Override
	public void onCancel() {
		finish();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs,
			String namekey) {
		// A null key is ignored, and keys are compared without regard to case.
		if (namekey == null) {
			return;
		}
		if (namekey.equalsIgnoreCase("skin_type")
				|| namekey.equalsIgnoreCase(SenderConfig.PREF_SKIN_THEME)) {

			// runOnUiThread runs the update at once when already on the UI thread and posts it
			// otherwise, because views may only change there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateTitle();
				}
			});

		} else if (namekey.equalsIgnoreCase(SenderConfig.PREF_DIVIDER_COLOR)) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateDivider(false);

				}
			});

		} else if (namekey.equalsIgnoreCase(SenderConfig.PREF_DIVIDER_STYLE)) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateDivider(false);

				}
			});

		}

	}

	final void updateDivider(boolean update) {

		ListView listView = getListView();
		// true always uses the dark system divider with no tint; false uses the custom skin's
		// divider when there is one and tints it.
		if (update) {
			int position = listView.getFirstVisiblePosition();
			// dividerBitmap is decoded only once and reused by every later call, even after the
			// skin changes.
			if (dividerBitmap == null) {
				dividerBitmap = BitmapFactory.decodeResource(getResources(),
						android.R.drawable.divider_horizontal_dark);
			}

			listView.setDivider(new BitmapDrawable(dividerBitmap));
			listView.setSelection(position + 1);

		} else {

			int position = listView.getFirstVisiblePosition();
			if (dividerBitmap == null) {
				String skinKey = SenderConfig.getSkinType(this);
				if (SenderConfig.SKIN_TYPE_CUSTOM
						.equalsIgnoreCase(skinKey)) {
					String fileName = SenderConfig
							.getSkinPackage(getApplicationContext());
					if (fileName != null) {
						Drawable div = SenderUtils.getSkinDrawable(
								getApplicationContext(), fileName, "drawable/div_line",
								android.R.drawable.divider_horizontal_dark);

						if (div instanceof BitmapDrawable) {

							dividerBitmap = ((BitmapDrawable) div).getBitmap();
						} else
							dividerBitmap = BitmapFactory.decodeResource(
									getResources(),
									android.R.drawable.divider_horizontal_dark);
					} else
						dividerBitmap = BitmapFactory.decodeResource(
								getResources(),
								android.R.drawable.divider_horizontal_dark);

				} else
					dividerBitmap = BitmapFactory.decodeResource(getResources(),
							android.R.drawable.divider_horizontal_dark);

			}
			BitmapDrawable divider = new BitmapDrawable(dividerBitmap);
			// MULTIPLY tints the divider with the configured color, so a white pixel takes exactly
			// that color.
			divider.setColorFilter(SenderConfig.getDividerColor(this),
					PorterDuff.Mode.MULTIPLY);

			listView.setDivider(divider);

			listView.setSelection(position + 1);
		}

	}

	private Bitmap dividerBitmap = null;

	public static void showDeleteThreadDialog(
			final PrivacyDeleteListener delListener, boolean all,
			boolean checkLock, Context context) {
		final View contents = View.inflate(context,
				R.layout.delete_thread_dialog_view, null);
		((TextView) contents.findViewById(R.id.message))
				.setText(all ? R.string.confirm_delete_all_conversations
						: R.string.confirm_delete_conversation);
		final CheckBox checkBox = (CheckBox) contents
				.findViewById(R.id.delete_locked);
		// With no locked-message option the checkbox is hidden; otherwise the listener's flag
		// starts at the checkbox state and follows each click, so it holds the latest choice when
		// Delete is pressed.
		if (!checkLock) {
			checkBox.setVisibility(View.GONE);
		} else {
			delListener.setSendFlag(checkBox.isChecked());
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delListener.setSendFlag(checkBox.isChecked());
				}
			});

		}

		AlertDialogBuilder b = new AlertDialogBuilder(context).setTitle(
				R.string.confirm_dialog_title).setIcon(
				android.R.drawable.ic_dialog_alert);
		b.setCancelable(true);
		b.setPositiveButton(R.string.menu_delete, delListener);
		b.setNegativeButton(R.string.no, null);
		b.setView(contents);
		b.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in batch mode only leaves batch mode. Menu opens the batch menu anchored to the
		// first footer view, and repeated menu key events are ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && batchMode) {
			resetSelection(hostContext);
			return true;
		} else if ((keyCode == KeyEvent.KEYCODE_MENU)
				&& (event.getRepeatCount() == 0)) {
			showBatchMenu(footerViews.get(0));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void setSoftInputAdjust() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	final void startPreferences() {

		startActivity(new Intent(this, PrivacyPreference.class));
	}

	private PasswordVerifyDialog modeDialog = null;

	final void showModeDialog(int mode) {
		// The dialog reports its outcome through onResult on this activity.
		PrivacyPasswordDialog dialog = new PrivacyPasswordDialog(PrivacyConversationList.this);
		dialog.setMode(mode);
		dialog.setListener(this);
		dialog.show();
	}

	@Override
	public void onResult(int type, boolean deleteContacts,
			boolean deleteMessages) {
		// Only type 2 acts: a progress dialog is shown, and both flags are set on the task before
		// it runs.
		if (type == 2) {
			showProgress(true);
			deleteTask = new PrivacyDeleteTask(this);
			deleteTask.deleteContacts = deleteContacts;
			deleteTask.deleteMessages = deleteMessages;
			deleteTask.execute(new ContactSyncAction[] { ContactSyncAction.DELETE_CONTACTS });
		}
	}

	final void showProgress(boolean show) {
		if (show) {
			progressDialog = SenderUtils.showProgressDialog(this, "",
					getApplicationContext().getString(R.string.progress_waiting_title));
		} else {
			// Hiding when no progress dialog was ever shown does nothing.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	final void setPendingThreadLocked(boolean locked) {
		// Only a positive pending id is restored, after which the helper's pending data is
		// cleared.
		if (pendingThreadId > 0) {
			PrivacyHelper.restoreThread(getApplicationContext(), pendingThreadId,
					pendingAddress, locked);
			PrivacyHelper.clear();
		}
	}

	public void closeCursor() {
		if (cursor != null) {
			cursor.close();
			cursor = null;

		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		finish();
	}

	public static void clearPrivacyData() {
		clearPrivacyDataIf(true);
	}

	public static void clearPrivacyDataIf(boolean clear) {
		if (clear) {
			// The TEMP_URI rows are deleted on a new thread using SenderUtils' context, so this
			// works without an activity and the caller does not wait.
			new Thread(new Runnable() {
				@Override
				public void run() {
					SenderUtils.getContext()
							.getContentResolver()
							.delete(PrivacyProvider.TEMP_URI,
									null, null);
				}
			}).start();

		}
	}

	@Override
	public void setTopBarHidden(boolean topBarHidden) {
		this.topBarHidden = topBarHidden;
		// Relocks only while the screen-off receiver is registered; the next onResume then asks
		// for the security check again.
		if (receiverRegistered && this.topBarHidden) {

			PrivacyLockState.getInstance().setLocked(true);
		}
	}

	@Override
	public void onHomeOrRecentKey(boolean pressed) {
		topBarLight = pressed;

		// Pressing home or recent relocks under the same condition as setTopBarHidden.
		if (receiverRegistered && topBarLight) {
			PrivacyLockState.getInstance().setLocked(true);
		}
	}

	final void showBatchMenu(View view) {
		ExpandableMenuWindow ctxMenu = new ExpandableMenuWindow(this, view);
		ctxMenu.addGroup(new ExpandableMenuItem(null, getString(R.string.menu_batch_mode)));
		ctxMenu.addGroup(new ExpandableMenuItem(null, getString(R.string.menu_preferences)));
		ctxMenu.setListener(new ExpandableMenuListener() {

			@Override
			public void onGroupClick(int groupPosition, int menuId) {
				// Group 0 enters batch mode and group 1 opens privacy preferences; child clicks do
				// nothing because no children are added.
				switch (groupPosition) {
				case 0:
					onBatchEntered(hostContext);
					batchMode = true;
					break;

				case 1:
					startPreferences();
					break;
				default:
					break;
				}

			}

			@Override
			public void onChildClick(int groupPosition, int childPosition, int menuId) {

			}
		});
		ctxMenu.show();
	}

	@Override
	public List<View> buildViews(Context context, View root) {
		List<View> views = new ArrayList<View>();
		MenuViewBuilder builder = new MenuViewBuilder(context,
				(ViewGroup) root);
		// The batch footer holds one delete button, at position 0 in the click handler below.
		views.add(builder.createView(new MenuItem2(0,
				R.string.dr_xml_foot_baritem_del,
				getString(R.string.menu_delete_batch))));
		builder.setClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				switch (position) {
				case 0:
					deleteBatchSelected();
					break;
				default:
					break;
				}

			}
		});

		return views;
	}

	final void deleteBatchSelected() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		// With select-all on, every cursor row with a positive id that is not excluded is taken.
		// For example, 5 rows with 2 excluded give 3 ids.
		if (isSelectAll()) {
			// all rows except the excluded ones
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// The long thread id is narrowed to int to match the sparse-array keys of the
					// selection sets.
					int threadId = (int) cursor.getLong(0);
					if (getExcludedSet().get(threadId) == null && threadId > 0) {
						ids.add(threadId);

					}
				} while (cursor.moveToNext());
			}
		} else {

			// Without select-all, the stored value of each selected entry is collected.
			for (int i = 0; i < getSelectedSet().size(); i++) {
				int threadId = getSelectedSet().keyAt(i);
				ids.add((Integer) getSelectedSet().get(threadId));
			}
		}

		DeleteConfirmListener delListener = new DeleteConfirmListener(PrivacyConversationList.this,
				ids);
		showDeleteSelectedConfirm(delListener, true);
		// The ids have already been copied into the listener, so the selection can be cleared
		// before the user confirms.
		resetSelection(hostContext);
	}

	@Override
	public void refresh2() {
	}

	@Override
	public void resetSelection(Context context) {

		super.resetSelection(context);

		// Leaving batch mode also rebuilds the cursor through requeryCursor.
		updateSelectionUi();
		batchMode = false;
		requeryCursor();

	}

	@Override
	public void onBatchEntered(Context conxt) {

		super.onBatchEntered(conxt);
		updateSelectionUi();
		batchMode = true;
		adapter.setBatchMode(isBatchMode());
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void updateSelectionUi() {
		super.updateSelectionUi();
		if (isBatchMode()) {

			if (isSelectAll()) {
				// In select-all mode delete is disabled only when some rows are excluded and the
				// selected count is at least the adapter count; otherwise it is enabled. Without
				// select-all, delete needs at least one selected row.
				if (getExcludedSet().size() > 0
						&& getSelectedSet().size() >= getTotalCount()) {
					batchViews.get(0).setEnabled(false);
				} else {
					batchViews.get(0).setEnabled(true);
				}

			} else {
				if (getSelectedSet().size() > 0)
					batchViews.get(0).setEnabled(true);
				else
					batchViews.get(0).setEnabled(false);
			}

		}
		if (!isBatchMode())
			setBarTitle(getString(R.string.privacy_menu_title));
	}

	@Override
	public int getTotalCount() {
		return adapter.getCount();
	}

	@Override
	public int getSelectAllButtonId() {

		return 0;
	}

	boolean batchMode = false;

	@Override
	public List<View> createBatchList(ViewGroup root, Context context) {
		List<View> views = new ArrayList<View>();
		MenuViewBuilder builder = new MenuViewBuilder(context, root);
		views.add(builder.createView(new MenuItem2(0, getString(R.string.key_checkall))));

		builder.setClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				switch (position) {
				case 0:
					// The single button toggles: pressed in select-all it normalizes the
					// selection, otherwise it selects every item; the adapter then redraws its
					// checkboxes.
					if (isSelectAll())
						normalizeSelection();
					else
						selectAllItems();
					adapter.setBatchMode(isBatchMode());
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}

			}
		});
		return views;
	}

	@Override
	public List<View> buildGroupViews(ViewGroup root, Context context) {

		return null;
	}

	@Override
	public List<View> buildFooterViews(ViewGroup root, Context context) {
		return null;
	}

	@Override
	public List<View> createFootList(ViewGroup root, Context context) {
		// final so the click handler can anchor the batch menu to the first footer view.
		final List<View> views = new ArrayList<View>();
		MenuViewBuilder builder = new MenuViewBuilder(context, root);
		views.add(builder.createView(new MenuItem2(0,
				R.string.dr_ic_more)));
		views.add(builder.createView(new MenuItem2(1,
				R.string.dr_ic_intimate_contact)));
		builder.setClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				// ignore clicks closer than 400 ms apart
				if (System.currentTimeMillis() - lastClickTime > 400) {
					lastClickTime = System.currentTimeMillis();
					switch (position) {
					case 0:
						showBatchMenu(views.get(0));

						break;

					case 1:
						startContactList();
						break;
					default:
						break;
					}
				}

			}
		});

		return views;
	}

	@Override
	public View getContentRoot() {
		return rootView;
	}


}
