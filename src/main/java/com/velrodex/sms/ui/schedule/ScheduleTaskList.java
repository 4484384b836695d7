/*
 * Lists scheduled message tasks of types 1 and 2 from the system provider and opens the
 * scheduled-message composer for a tapped task, for a new message, or for addresses picked from
 * contacts or the call log. On resume the screen can be held behind a pattern or PIN check, and a
 * failed check finishes it. A popup menu switches on batch mode, which the adapter, the
 * confirm/cancel bar and the back key all follow through the shared batchMode flag. The cursor
 * opened in onCreate feeds the adapter and buildDetailsText and is closed in onDestroy.
 */
package com.velrodex.sms.ui.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.BaseActivity;
import com.velrodex.common.ContentViewHelper;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.ConfirmDialog;
import com.velrodex.nextsms.dialog.HcProgressDialog;
import com.velrodex.nextsms.menu.ContextMenuCallback;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.HcSysProvider;
import com.velrodex.sender.ConfirmLockPattern;
import com.velrodex.sms.ui.CallLogActivity;
import com.velrodex.sms.ui.ComposeScheduleMessage;
import com.velrodex.sms.ui.ContactListHostActivity;
import com.velrodex.sms.ui.ConversationExList;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.ui.HcNumPinActivity;
import com.velrodex.sms.ui.MenuItem2;
import com.velrodex.sms.ui.MenuItemListener;
import com.velrodex.sms.ui.MenuPopup;

public class ScheduleTaskList extends BaseActivity implements
		DialogInterface.OnClickListener, MenuItemListener {

	private static final int MENU_BATCH_MODE = 6;

	private static final int MENU_NEW_MESSAGE = 7;

	private static final int DIALOG_CALL_LOG = 5;

	private static final int REQUEST_ALT_ITEM = 3;

	private static final int SELECT_ACTION_TWO = 2;

	private static final int ACTION_NONE_TWO = 2;

	private static final int DIALOG_CONTACTS = 1;

	private static final int ACTION_NONE_THREE = 3;

	private static final int KEYCODE_MENU_REQUEST = 4;

	private static final int ACTION_NONE_FIVE = 5;

	private static final int ACTION_NONE_ONE = 1;

	/**
	 * Request code of the lock check started by checkSecurityLock; onActivityResult matches on it.
	 */
	private static final int REQUEST_SECURITY_CHECK = 552;
	private MenuPopup menuPopup;
	/**
	 * Key of the boolean intent extra that asks for an unlock check; its text comes from
	 * hcautz.decodeKey when the class loads.
	 */
	public static String EXTRA_UNLOCK_CHECKED = hcautz.getInstance().decodeKey(
			"BE8D588889816DD0F32F8FC60BD445CEC778D06624074244");

	 public static final int RESULT_OK_CODE = 0;
	Cursor cursor;
	ListView listView;
	private View btn;
	private String[] title;
	private String contactName;
	ScheduleTaskAdapter taskAdapter;
	View buttonBar;
	private Button confirm;
	private Button cancel;
	boolean batchMode = false;
	private HcProgressDialog progressDialog;
	private final ContextMenuCallback cursorListener = new ScheduleCursorListener(
			this);
	/**
	 * Set in onResume from the intent extra and cleared only after a successful check, so once set
	 * it keeps asking on every resume until then.
	 */
	public boolean unlockPending = false;
	private long phoneId = 0L;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ContentViewHelper.setLayout(R.layout.schedule_task_list, this);
		initPage(true, "ScheduleTaskList");
		bindViews();
		listView = getListView();
		// A null order leaves sorting to the provider.
		String sorder = null;
		if (com.velrodex.sender.NetworkUtils
				.isScheduleSortEnabled(getApplicationContext())) {
			// Sorts by status descending, then by soonest next run time, then by newest id.
			sorder = "status desc,next_run_time,_id desc";
		}
		// The TASK_TYPE filter keeps only types 1 and 2 in the list.
		cursor = SqliteWrapper.query(getApplicationContext(),
				getApplicationContext().getContentResolver(),
				HcSysProvider.SCHEDULE_URI, ScheduleTaskAdapter.PROJECTION,
				com.velrodex.providers.TaskColumns.TASK_TYPE + " in (1,2)", null, sorder);
		taskAdapter = new ScheduleTaskAdapter(this, cursor);
		setListAdapter(taskAdapter);
		setupListView(listView, cursorListener);
		setTitleRes(R.string.schedule_task_title);
		addTitleButton("ic_add", new AddButtonListener(this));
		setViewSkin();
	}

	/**
	 * onCreate calls this after bindViews, so the bar and both buttons already exist here;
	 * setPadding takes pixels.
	 */
	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		buttonBar.setBackgroundDrawable(getDrawable("foot_bg"));
		buttonBar.setPadding(20, 8, 20, 8);
		confirm.setBackgroundDrawable(getDrawable("btn3_bg"));
		confirm.setTextColor(getSkinColor("activity_btn3_text_color"));
		cancel.setBackgroundDrawable(getDrawable("btn3_bg"));
		cancel.setTextColor(getSkinColor("activity_btn3_text_color"));
	}

	final void openComposeScheduled() {
		startActivity(new Intent(ScheduleTaskList.this,
				ComposeScheduleMessage.class));
	}

	private void bindViews() {
		buttonBar = findViewById(R.id.button_bar);
		buttonBar.setBackgroundDrawable(getDrawable("foot_bg"));
		confirm = (Button) this.findViewById(R.id.confirm);
		confirm.setOnClickListener(new ConfirmClickListener(this));
		cancel = (Button) this.findViewById(R.id.cancel);
		cancel.setOnClickListener(new CancelClickListener(this));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Only LinearLayout rows carrying an ItemTag open a task; any other row or a missing tag
		// does nothing.
		if (v instanceof LinearLayout) {
			ItemTag holder = (ItemTag) v.getTag();
			if (holder != null) {
				openSchedule(holder.taskId, holder.address);
			}

		}
	}

	/**
	 * The task id goes out as the composer's thread_id and the address as its address extra.
	 */
	final void openSchedule(long threadId, String subject) {
		composeFor(threadId, subject, -1, null);
	}

	/**
	 * Builds the composer intent with thread_id and, only when the name is non-empty, the address
	 * extra.
	 */
	private void composeFor(long threadId, String contactsName,
			long thePhoneId, String number) {
		Intent intent = new Intent(this, ComposeScheduleMessage.class);
		intent.putExtra("thread_id", threadId);

		if (!TextUtils.isEmpty(contactsName))
			intent.putExtra("address", contactsName);
		startActivity(intent);
	}

	protected void onDestroy() {
		super.onDestroy();
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * The lock check runs only when ConversationExList has no live instance or has lockPending
	 * set. If the lock is enabled it starts the check and returns early, so the notification
	 * cancel and the clearing of lockPending wait until a successful result calls onResume again.
	 */
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		if (intent != null) {
			ConversationExList act = ConversationExList.getInstance();
			if (act == null || act.lockPending) {
				if (intent.getBooleanExtra(EXTRA_UNLOCK_CHECKED, false))
					unlockPending = true;
				if (unlockPending
						&& com.velrodex.sender.NetworkUtils
								.isLockEnabled(getApplicationContext())) {
					checkSecurityLock();
					return;
				}
			}
		}
		// Reached only once no check is needed or the check has passed.
		ScheduleManager.cancelNotification(getApplicationContext());

		// Clearing the shared flag stops other screens from asking for the lock again in the same
		// session.
		ConversationExList act = ConversationExList.getInstance();
		if (act != null) {
			act.lockPending = false;
		}
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean success = resultCode == Activity.RESULT_OK;
		switch (requestCode) {
			// On success the flag is reset and written back into the intent as false, so the
			// direct onResume call below (and later resumes) skip the check. Any other result
			// closes the screen.
			case REQUEST_SECURITY_CHECK:
				if (success) {
					unlockPending = false;
					getIntent().putExtra(EXTRA_UNLOCK_CHECKED, unlockPending);
					onResume();
				} else {
					finish();
				}
				break;
			case 10001:
			case 10002:
				// The contact and call log pickers hand back the chosen addresses under "RES" as
				// "a,b,"; a scheduled message to them is composed, its addresses split by ';'.
				if (data != null) {
					// Thread id 0 opens a new schedule; for example "a,b," is passed as "a;b;".
					composeFor(0, ((String) data.getCharSequenceExtra("RES")).replace(',', ';'), -1, null);
				}
				break;
		}
	}

	/**
	 * Choice 0 opens the contact picker (10001) and choice 1 the call log (10002); any other
	 * choice only dismisses the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch (which) {
		case 0:
			Intent intent = new Intent(ScheduleTaskList.this,
					ContactListHostActivity.class);
			startActivityForResult(intent, 10001);
			break;
		case 1:
			intent = new Intent(ScheduleTaskList.this, CallLogActivity.class);
			startActivityForResult(intent, 10002);
			break;
		}
	}

	private void refreshBatchState(boolean refresh) {

	}

	/**
	 * Dismissing leaves the field set, so a later show replaces it.
	 */
	private void showProgress(boolean show) {
		if (show)
			progressDialog = com.velrodex.sender.SenderSettings
					.showProgressDialog(ScheduleTaskList.this, "", this.getApplicationContext()
							.getString(R.string.progress_waiting_title));
		else if (progressDialog != null)
			progressDialog.dismiss();

	}

	/**
	 * The popup is rebuilt on every call; in batch mode no items are added.
	 */
	private void showMenu() {
		menuPopup = new MenuPopup(this, this.findViewById(R.id.mainlinearlayout));
		menuPopup.clear();
		if (!batchMode) {
			menuPopup.addItem(this.getDrawable("ic_menu_compose"),
					this.getString(R.string.new_message), MENU_NEW_MESSAGE);
			menuPopup.addItem(this.getDrawable("ic_menu_batchmode"),
					this.getString(R.string.menu_batch_mode), MENU_BATCH_MODE);

		}
		menuPopup.buildItems();
		menuPopup.setMenuItemListener(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// A repeat count of 0 keeps a held key from reopening the menu; the key is consumed
			// even in batch mode, where no menu is shown.
			if (event.getRepeatCount() == 0) {
				if (!batchMode) {
					showMenu();
					menuPopup.show();
				}
				return true;
			}
			break;

		case KeyEvent.KEYCODE_BACK:
			// Back first leaves batch mode (adapter, rows and bar restored) and only falls through
			// to the default when batch mode is already off.
			if (batchMode) {
				batchMode = false;
				taskAdapter.setBatchMode(false);
				listView.invalidateViews();
				if (buttonBar != null) {
					buttonBar.setVisibility(View.GONE);
				}
				return true;
			}
			break;

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onMenuItemSelected(MenuItem2 item) {
		switch (item.getItemId()) {
		// Entering batch mode redraws the rows in their batch form and shows the confirm/cancel
		// bar.
		case MENU_BATCH_MODE:
			batchMode = true;
			taskAdapter.setBatchMode(batchMode);
			listView.invalidateViews();
			buttonBar.setVisibility(View.VISIBLE);
			break;
		case MENU_NEW_MESSAGE:
			openComposeScheduled();
			break;

		}
	}

	/**
	 * Reads the cursor's current row, so the caller must position the cursor first; the indices
	 * follow ScheduleTaskAdapter.PROJECTION (1 names, 2 content, 3 last run, 4 next run, 5 status,
	 * 7 run type, 8 task type, 10 repeat).
	 */
	final String buildDetailsText(Context context) {
		StringBuilder details = new StringBuilder();
		int taskType = cursor.getInt(8);
		int runType = cursor.getInt(7);
		int status = cursor.getInt(5);
		String names = cursor.getString(1);
		long lastruntime = cursor.getLong(3);
		long nextruntime = cursor.getLong(4);
		String content = cursor.getString(2);
		String repeat = cursor.getString(10);
		if (!TextUtils.isEmpty(repeat)) {
			// The repeat column is stored encrypted and must be decrypted before it is split.
			repeat = hcautz.getInstance().decrpyt(repeat);
		}
		details.append("Task type:").append(ScheduleManager.getTypeName(taskType)).append("\n");
		details.append("Run type:").append(ScheduleManager.getRepeatName(runType)).append("\n");
		details.append("Status:").append(ScheduleManager.getStatusName(status)).append("\n");
		details.append("Contacts:").append(names).append("\n");
		details.append("Subject:").append(content);
		// The last run time is shown only when it is above 0; the next run time is always shown.
		if (lastruntime > 0)
			details.append("\n")
					.append("Last run time:")
					.append(ComposeLauncher.formatDate(getApplicationContext(),
							lastruntime, true, true, false));
		details.append("\n")
				.append("Next run time:")
				.append(ComposeLauncher.formatDate(getApplicationContext(),
						nextruntime, true, true, false));
		if (!TextUtils.isEmpty(repeat)) {
			// stored as "<repeat type>@<repeat value>"
			if (repeat.indexOf("@") > -1) {
				String[] data = repeat.split("@");
				int repeatType = Integer.parseInt(data[0]);
				String repeaValue=data[1];
				details.append("\n").append("Repeat type:").append(
						ScheduleManager.getAddressAt(context.getResources()
								.getStringArray(R.array.str_repeat_type_entries),
								repeatType));
			}

		}
		return details.toString();
	}
	/**
	 * Yes runs ConfirmDeleteListener; no passes a null listener and simply closes the dialog.
	 */
	final void confirmDelete() {
		ConfirmDialog confirmDeleteDialog=new ConfirmDialog(this);
		confirmDeleteDialog.setTitleId(R.string.confirm_dialog_title);
		confirmDeleteDialog.setIconId(android.R.drawable.ic_dialog_alert);
		confirmDeleteDialog.setCancelable(true);
	
		confirmDeleteDialog.setPositiveButton(R.string.yes, new ConfirmDeleteListener(this));
		confirmDeleteDialog.setNegativeButton(R.string.no, null);
		confirmDeleteDialog.setMessageId(R.string.confirm_delete_scheduletask);
		confirmDeleteDialog.show();
	}

	/**
	 * Lock type 1 opens the pattern screen and type 2 the PIN screen, both with
	 * REQUEST_SECURITY_CHECK; any other type starts nothing.
	 */
	private void checkSecurityLock() {
		Intent intent = new Intent();
		int type = com.velrodex.sender.NetworkUtils
				.getLockType(getApplicationContext());
		switch (type) {
		case 1:

			intent.setClass(getApplicationContext(), ConfirmLockPattern.class);
			intent.putExtra(ConfirmLockPattern.EXTRA_CHECK_MODE, true);
			intent.putExtra(ConfirmLockPattern.EXTRA_HEADER_TEXT, getApplicationContext()
					.getString(R.string.lockpattern_need_to_unlock_use));
			startActivityForResult(intent, REQUEST_SECURITY_CHECK);
			break;
		case 2:
			intent.setClass(getApplicationContext(), HcNumPinActivity.class);
			intent.putExtra(HcNumPinActivity.EXTRA_VERIFY_PIN, true);
			intent.putExtra(HcNumPinActivity.EXTRA_SHOW_LOCK, true);
			startActivityForResult(intent, REQUEST_SECURITY_CHECK);
			break;

		}
	}

	/**
	 * The layout is refreshed for the new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		refreshLayout();
	}
}
