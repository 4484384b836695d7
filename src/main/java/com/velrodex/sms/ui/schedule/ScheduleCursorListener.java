package com.velrodex.sms.ui.schedule;

import android.text.TextUtils;
import android.widget.AdapterView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.menu.ContextMenuCallback;
import com.velrodex.nextsms.menu.ListItemContextInfo;
import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuModel;
import com.velrodex.nextsms.views.hcautz;

/**
 * Long-press menu of a scheduled task: edit, view, delete, send now, and pause or restart for a
 * repeating task. The list's cursor is put on the pressed row; its columns follow
 * ScheduleTaskAdapter.PROJECTION (0 id, 1 address, 5 status, 7 run type, 8 task type, 10 repeat).
 */
class ScheduleCursorListener implements ContextMenuCallback {
	final ScheduleTaskList activity;

	ScheduleCursorListener(ScheduleTaskList activity) {
		this.activity = activity;
	}

	public void buildMenu(MenuModel menu, AdapterView<?> parent, ListItemContextInfo info) {
		activity.cursor.moveToPosition(info.getPosition());
		menu.add(0, 2, 0, activity.getString(R.string.menu_edit));
		menu.add(0, 1, 0, activity.getString(R.string.menu_view));
		menu.add(0, 0, 0, activity.getString(R.string.menu_delete));
		menu.add(0, 3, 0, activity.getString(R.string.schedule_menu_send_immediately));
		if (activity.cursor.getInt(7) == 2) {
			int status = activity.cursor.getInt(5);
			if (status == 1) {
				menu.add(0, 4, 0, activity.getString(R.string.menu_pause));
			} else if (status == 2) {
				menu.add(0, 5, 0, activity.getString(R.string.menu_restart));
			}
		}
	}

	public boolean onMenuItemClick(MenuItemData item) {
		if (!activity.cursor.moveToPosition(item.getInfo().getPosition())) {
			return false;
		}
		long taskId = activity.cursor.getLong(0);
		String address = activity.cursor.getString(1);
		switch (item.getItemId()) {
		case 0:
			activity.confirmDelete();
			break;
		case 1:
			new AlertDialogBuilder(activity).setTitle(R.string.message_details_title)
					.setMessageText(activity.buildDetailsText(activity))
					.setPositiveButton(android.R.string.ok, null).show();
			break;
		case 2:
			activity.openSchedule(taskId, address);
			break;
		case 3:
			if (ScheduleManager.dispatchTask(activity, taskId, activity.cursor.getInt(8), address))
				ScheduleManager.showResultToast(activity, 1);
			break;
		case 4:
			ScheduleManager.pauseTask(activity, taskId);
			ScheduleManager.showResultToast(activity, 3);
			break;
		case 5:
			// The repeat column is stored encrypted; the restart reads its rule after the "@".
			String repeat = activity.cursor.getString(10);
			if (!TextUtils.isEmpty(repeat)) {
				repeat = hcautz.getInstance().decrpyt(repeat);
			}
			ScheduleManager.resumeTask(activity, taskId, repeat);
			ScheduleManager.showResultToast(activity, 4);
			break;
		}
		return false;
	}
}
