/*
 * Shows the scheduled SMS tasks from the task provider in a list, with long-press actions for each
 * row and a batch mode for deleting several tasks at once. A single cursor is opened in onCreate
 * and feeds the adapter. The context menu and describeTask also read that cursor directly,
 * positioning it on the pressed row first, and it is closed in onDestroy. Taps and the Edit action
 * open ComposeScheduleMessage, while delete, send, pause and restart go through ScheduleManager.
 * Batch selection lives in the adapter and is shown on a TitleBar that the host context must
 * implement.
 */
package com.velrodex.nextsms.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.ContentViewHelper;
import com.velrodex.common.ListBaseFragment;
import com.velrodex.common.PlainText;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.menu.ContextMenuCallback;
import com.velrodex.nextsms.menu.ListItemContextInfo;
import com.velrodex.nextsms.menu.MenuLauncher;
import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuModel;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.a.MenuItem2;
import com.velrodex.nextsms.a.MenuViewBuilder;
import com.velrodex.nextsms.a.OnItemClickListener;
import com.velrodex.nextsms.a.ViewHolder;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.HcSysProvider;
import com.velrodex.providers.TaskColumns;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.ui.CallLogActivity;
import com.velrodex.sms.ui.ComposeScheduleMessage;
import com.velrodex.sms.ui.ContactListHostActivity;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.ui.schedule.ItemTag;
import com.velrodex.sms.ui.schedule.ScheduleManager;
import com.velrodex.sms.ui.schedule.ScheduleTaskAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScheduleTaskFragment extends ListBaseFragment implements
		DialogInterface.OnClickListener {
	public static String needCheckSecurityKey = PlainText
			.asIs("need_check_security");

	/**
	 * Built over the same cursor that this fragment reads by hand, so moving the cursor here also
	 * moves the row the adapter sees.
	 */
	ScheduleTaskAdapter adapter;
	Cursor cursor;
	private ListView listView3;
	/**
	 * Mirrors the adapter's batch flag, and lets enterBatchMode run its setup only once until
	 * exitBatchMode resets it.
	 */
	private boolean batchMode = false;
	private TitleBar batchBar;
	public boolean checkedFlag = false;
	private long timestamp = 0L;

	// Cursor columns: 0 id, 1 target, 2 text, 3 last run time,
	// 4 next run time, 5 status, 7 task type, 8 schedule type,
	// 10 encrypted repeat type value
	private final ContextMenuCallback menuListener = new ContextMenuCallback() {

		@Override
		public void buildMenu(MenuModel menu, AdapterView<?> v,
				ListItemContextInfo menuInfo) {
			// Item ids map to actions in onMenuItemClick: 0 delete, 1 view, 2 edit, 3 send now, 4
			// pause, 5 restart.
			menu.add(0, 2, 0, getString(R.string.menu_edit));
			menu.add(0, 1, 0, getString(R.string.menu_view));
			menu.add(0, 0, 0, getString(R.string.menu_delete));
			menu.add(0, 3, 0, getString(R.string.schedule_menu_send_immediately));

			// The cursor is null after onDestroy, so the pause and restart items are only offered
			// while it is open.
			if (cursor != null) {
				cursor.moveToPosition(menuInfo.getPosition());
				int taskType = cursor.getInt(7);
				int status = cursor.getInt(5);
				// Pause is offered only when the task type is 2 and the status is 1, and restart
				// only when the type is 2 and the status is 2. For example, a type 1 task gets
				// only the four fixed items, whatever its status.
				if (taskType == 2) {
					if (status == 1) {
						menu.add(0, 4, 0, getString(R.string.menu_pause));
					} else if (status == 2) {
						menu.add(0, 5, 0, getString(R.string.menu_restart));
					}
				}
			}

		}

		@Override
		public boolean onMenuItemClick(MenuItemData menuItem) {
			// The list may have bound other rows while the menu was open: back to the pressed row.
			if (cursor != null) {
				cursor.moveToPosition(menuItem.getInfo().getPosition());
			}
			switch (menuItem.getItemId()) {
			case 0:
				if (cursor != null) {
					// Column 0 is the task id, which is the key ScheduleManager deletes by.
					ScheduleManager.deleteTask(getHostActivity(),
							cursor.getLong(0));
				}
				break;
			case 1:
				if (cursor != null) {
					// describeTask reads the cursor's current row, which is why it must be
					// positioned above first.
					String details = describeTask(getHostActivity());
					new AlertDialogBuilder(getHostActivity()).setTitle(
							R.string.message_details_title).setMessageText(details)
							.setPositiveButton(android.R.string.ok, null).show();
				}
				break;
			case 2:
				if (cursor != null) {
					String address = cursor.getString(1);
					// The task id goes out as the "thread_id" extra, so Edit opens the same
					// compose screen a plain tap does.
					long threadId = cursor.getLong(0);
					openThread(threadId, address);
				}
				break;
			case 3:
				if (cursor != null) {
					String address = cursor.getString(1);
					long threadId = cursor.getLong(0);
					int scheduleType = cursor.getInt(8);
					// The toast is shown only when dispatchTask returns true. A false result
					// leaves the user with no message.
					if (ScheduleManager.dispatchTask(getHostActivity(), threadId,
							scheduleType, address))
						ScheduleManager.showResultToast(getHostActivity(), 1);
				}
				break;
			case 4:
				if (cursor != null) {
					long threadId = cursor.getLong(0);
					ScheduleManager.pauseTask(getHostActivity(), threadId);
					ScheduleManager.showResultToast(getHostActivity(), 3);
				}
				break;
			case 5:
				if (cursor != null) {
					long threadId = cursor.getLong(0);
					String value = cursor.getString(10);
					if (!TextUtils.isEmpty(value)) {
						// Column 10 is decrypted only when it is non-empty; null or an empty
						// string is passed to resumeTask unchanged.
						value = hcautz.getInstance().decrpyt(value);
					}
					ScheduleManager.resumeTask(getHostActivity(), threadId, value);
					ScheduleManager.showResultToast(getHostActivity(), 4);
				}
				break;

			}
			// Returns false whichever item was chosen.
			return false;
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String sort = null;
		// Without the sort setting, the sort order passed is null and the rows come in the
		// provider's default order.
		if (SenderConfig.isSortEnabled(getHostActivity())) {
			sort = "status desc,next_run_time,_id desc";
		}
		// Keeps only rows whose deleted flag is 1 or 2. The cursor stays open for the fragment's
		// whole life and is closed in onDestroy.
		cursor = SqliteWrapper.query(getHostActivity(), getHostActivity().getContentResolver(),
				HcSysProvider.CONTENT_TASK, ScheduleTaskAdapter.PROJECTION,
				TaskColumns.IS_DELETED + " in (1,2)", null, sort);
		adapter = new ScheduleTaskAdapter(getHostActivity(), cursor);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup mViewGroup,
			Bundle savedInstanceState) {
		// The layout is inflated into the inherited rootView field before the superclass call, and
		// the list view is fetched only after both have run.
		rootView = inflater.inflate(R.layout.schedule_task_list, null, false);

		super.onCreateView(inflater, mViewGroup, savedInstanceState);

		ContentViewHelper.bindLayout(R.layout.schedule_task_list, rootView);

		listView3 = getListView();
		setListAdapter(adapter);

		new MenuLauncher(getHostActivity()).attachLongClickListener(listView3, menuListener);

		setViewSkin();
		return rootView;
	}

	/** The host's title bar carries the batch bar. */
	@Override
	public void onAttachContext(Context context) {
		// Throws ClassCastException unless the host implements TitleBar. Every batch-mode method
		// depends on this field being set.
		batchBar = (TitleBar) context;
	}

	final void openComposeScreen() {
		Intent intent = new Intent(getHostActivity(), ComposeScheduleMessage.class);
		startActivity(intent);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (v instanceof LinearLayout) {
			// Rows carry an ItemTag with the task id and address. A click on a row without a tag,
			// or on a view that is not a LinearLayout, does nothing.
			ItemTag tag = (ItemTag) v.getTag();
			if (tag != null) {
				openThread(tag.taskId, tag.address);
			}
		}
	}

	private void openThread(long threadId, String number) {
		openThreadWithSubject(threadId, number, -1L, null);
	}

	/**
	 * lastMessageId and subject are accepted but not put into the intent. The address extra is
	 * added only when it is non-empty.
	 */
	private void openThreadWithSubject(long threadId, String number,
			long lastMessageId, String subject) {
		Intent intent = new Intent(getHostActivity(), ComposeScheduleMessage.class);
		intent.putExtra("thread_id", threadId);

		if (!TextUtils.isEmpty(number)) {
			intent.putExtra("address", number);
		}
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		ScheduleManager.cancelNotification(getHostActivity());
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// which is the index of the chosen dialog entry: 0 picks a contact, 1 picks from the call
		// log. The two request codes tell the results apart.
		switch (which) {
		case 0:
			startActivityForResult(new Intent(getHostActivity(), ContactListHostActivity.class),
					10001);
			break;
		case 1:
			startActivityForResult(new Intent(getHostActivity(), CallLogActivity.class),
					10002);
			break;
		}

	}

	/**
	 * Reads the row the shared cursor is on and builds one labelled line per field, separated by
	 * newlines. It must be called only with the cursor open and already positioned.
	 */
	final String describeTask(Context context) {
		StringBuilder sb = new StringBuilder();
		int scheduleType = cursor.getInt(8);
		int taskType = cursor.getInt(7);
		int status = cursor.getInt(5);
		String target = cursor.getString(1);
		long lastRunTime = cursor.getLong(3);
		long next_run_time = cursor.getLong(4);
		String subject = cursor.getString(2);
		String taskRepeateTypeValue = cursor.getString(10);
		if (!TextUtils.isEmpty(taskRepeateTypeValue)) {
			taskRepeateTypeValue = hcautz.getInstance().decrpyt(
					taskRepeateTypeValue);
		}

		sb.append("Task type:");
		sb.append(ScheduleManager.getTypeName(scheduleType));
		sb.append("\n");

		sb.append("Run type:");
		sb.append(ScheduleManager.getRepeatName(taskType));
		sb.append("\n");

		sb.append("Status:");
		sb.append(ScheduleManager.getStatusName(status));

		sb.append("\n");
		sb.append("Contacts:");
		sb.append(target);

		sb.append("\n");
		sb.append("Subject:");
		sb.append(subject);

		// A last run time of 0 or less leaves out the "Last run time" line, because that task has
		// not run yet.
		if (lastRunTime > 0) {
			sb.append("\n");
			sb.append("Last run time:");
			sb.append(ComposeLauncher.formatDate(getHostActivity(), lastRunTime, true, true,
					false));
		}

		sb.append("\n");
		sb.append("Next run time:");
		sb.append(ComposeLauncher.formatDate(getHostActivity(), next_run_time, true, true, false));

		// the decrypted value has the form "<repeat type>@<value>"
		if (!TextUtils.isEmpty(taskRepeateTypeValue)
				&& taskRepeateTypeValue.indexOf("@") > -1) {
			String[] datilas = taskRepeateTypeValue.split("@");
			int repeatType = Integer.parseInt(datilas[0]);
			String value = datilas[1];

			sb.append("\n");
			sb.append("Repeat type:");
			sb.append(ScheduleManager.getAddressAt(context.getResources()
					.getStringArray(R.array.str_repeat_type_entries), repeatType));

		}

		return sb.toString();
	}

	/**
	 * Tasks are deleted one by one only after the user confirms, and batch mode is then closed,
	 * which clears all selection state. Choosing No leaves both the tasks and the selection as
	 * they were.
	 */
	private void confirmDelete(final List<Long> taskList) {
		AlertDialogBuilder builder = new AlertDialogBuilder(getHostActivity());
		builder.setTitle(R.string.confirm_dialog_title);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						for (int i = 0; i < taskList.size(); i++) {
							ScheduleManager.deleteTask(getHostActivity(),
									taskList.get(i));
						}

						exitBatchMode(getHostActivity());
					}
				});
		builder.setNegativeButton(R.string.no, null);

		builder.setMessage(R.string.confirm_delete_scheduletask);
		builder.show();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applySkinBackground();
	}

	@Override
	public List<View> createNormalMenu(final ViewGroup gr, Context context) {

		List<View> viewlist = new ArrayList<View>();
		MenuViewBuilder mb = new MenuViewBuilder(context, gr);

		// List index 0 enters batch mode and index 1 opens a new schedule, matching the positions
		// handled in the click listener below.
		viewlist.add(mb.createView(new MenuItem2(0, R.string.dr_ic_backup_set)));
		viewlist.add(mb.createView(new MenuItem2(1, R.string.dr_ic_add)));

		mb.setClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(int itemPosition) {
				switch (itemPosition) {
				case 0:
					enterBatchMode(getHostActivity());
					break;
				case 1:
					openComposeScreen();

					break;
				}

			}
		});

		return viewlist;
	}

	@Override
	public List<View> buildFooterViews(final ViewGroup gr, Context context) {
		List<View> viewlist = new ArrayList<View>();
		MenuViewBuilder mb = new MenuViewBuilder(context, gr);
		viewlist.add(mb.createView(new MenuItem2(0, getString(R.string.key_checkall))));

		mb.setClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(int itemPosition) {
				switch (itemPosition) {
				case 0:
					// Toggles between select-all and normal selection. notifyDataSetChanged then
					// redraws the check boxes to match.
					if (adapter.getSelectAllMode()) {
						adapter.normalizeSelection();
					} else {
						adapter.selectAll();
					}

					adapter.notifyDataSetChanged();
					break;

				}

			}
		});

		return viewlist;
	}

	@Override
	public void exitBatchMode(Context context) {
		// Clears select-all, both position sets and the batch flag together, so the next
		// enterBatchMode starts with nothing selected.
		super.exitBatchMode(context);
		adapter.setSelectAllMode(false);
		adapter.getSelectedPositions().clear();
		adapter.getExcludedPositions().clear();
		batchMode = false;
		adapter.setBatchMode(batchMode);
		adapter.notifyDataSetChanged();
	}

	public void enterBatchMode(Context mContext) {

		// The bar is shown on every call, but the adapter switch, the redraw and the title refresh
		// happen only on the first call after an exit.
		batchBar.showBatchBar();

		if (!batchMode) {
			batchMode = true;
			adapter.setBatchMode(batchMode);
			// invalidateViews redraws the rows already on screen so they show their batch check
			// boxes.
			listView3.invalidateViews();

			onBatchSelectionChanged();

		}
	}

	@Override
	public void onBatchSelectionChanged() {

		updateBatchState();
		updateBatchButtons();

	}

	/**
	 * Enables the batch action button when at least one task is selected.
	 */

	private void updateBatchButtons() {

		// The first action view of the batch bar is enabled exactly when the adapter reports one
		// or more checked rows.
		boolean hasSelectedItems = (getSelectedCount(getItemCount()) > 0);
		batchBar.getActionViews().get(0).setEnabled(hasSelectedItems);
	}

	@Override
	public void onHandleIntent(Intent intent) {

	}

	@Override
	public List<View> createBottomBar(Context context, View listBar) {
		List<View> barButtons = new ArrayList<View>();
		MenuViewBuilder mb = new MenuViewBuilder(context, (ViewGroup) listBar);

		barButtons.add(mb.createTextItem(0, R.string.dr_xml_foot_baritem_del,
				getString(R.string.menu_delete_batch)));

		mb.setClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(int itemPosition) {
				// Ignores taps while the fragment is not resumed, so no dialog is opened from a
				// paused screen.
				if (!isResumed()) {
					return;
				}
				switch (itemPosition) {
				case 0:
					List<Long> selectList = new ArrayList<Long>();
					// Each stored value is widened to long and used as a task id. The keys only
					// serve to walk the array.
					SparseArray<Integer> selectPostions = adapter
							.getSelectedIds();
					for (int i = 0; i < selectPostions.size(); i++) {
						selectList.add((long) selectPostions
								.get(selectPostions.keyAt(i)));
					}
					confirmDelete(selectList);
					break;

				}

			}
		});

		return barButtons;
	}

	protected void updateBatchState() {

		if (batchMode) {

			// The check-all view at index 0 gets its label from the select-all state worked out
			// below.
			View _view = batchBar.getCheckAllViews().get(getFirstItemPosition());
			if (_view != null) {
				ViewHolder _holder = (ViewHolder) _view.getTag();
				// With exactly one row, select-all is kept on only if nothing is excluded, or
				// switched on only if something is selected. So one row with its position selected
				// counts as all selected.
				if (getItemCount() == 1) {
					if (adapter.getSelectAllMode()) {
						if (adapter.getExcludedPositions().size() == 0) {
							adapter.setSelectAllMode(true);
						} else {
							adapter.setSelectAllMode(false);
						}

					} else {
						if (adapter.getSelectedPositions().size() == 0) {
							adapter.setSelectAllMode(false);
						} else {
							adapter.setSelectAllMode(true);
						}
					}

				} else if (getItemCount() == 0) {
					adapter.setSelectAllMode(false);
				} else if (getItemCount() == adapter.getSelectedPositions()
						.size()) {
					adapter.setSelectAllMode(true);

				} else if (getItemCount() == adapter.getExcludedPositions()
						.size()) {
					adapter.setSelectAllMode(false);
				}

				// Overrides the branches above: if fewer rows are checked than exist, select-all
				// is forced off. For example, 3 rows with 2 checked ends with select-all off.
				if (getSelectedCount(getItemCount()) < getItemCount()) {
					adapter.setSelectAllMode(false);
				}

				// The label reads "cancel all" only when select-all is on and nothing is excluded;
				// in every other case it reads "select all".
				if (adapter.getSelectAllMode()) {
					if (adapter.getExcludedPositions().size() == 0) {
						_holder.titleView.setText(getString(R.string.menu_cancel_all));
					} else {
						_holder.titleView.setText(getString(R.string.menu_select_all));
					}
				} else {
					_holder.titleView.setText(getString(R.string.menu_select_all));
				}

			}

			// The title shows the checked count from the adapter, for example "3" when three rows
			// are checked.
			String selectedStr = getString(R.string.sc_task_selected_item, ""
					+ getSelectedCount(getItemCount()));

			batchBar.setBatchTitle(selectedStr);
		}
	}

	private int getSelectedCount(int count) {
		return adapter.getCheckedCount(count);
	}

	private int getFirstItemPosition() {

		// Always 0, so the first check-all view of the batch bar is the one that gets relabelled.
		return 0;
	}

	private int getItemCount() {

		return adapter.getCount();
	}
}
