package com.velrodex.sms.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.HcSysProvider;
import com.velrodex.providers.TaskColumns;
import com.velrodex.sms.ui.schedule.ScheduleManager;
import com.velrodex.sms.ui.schedule.ScheduleRepeats;
import com.velrodex.sms.ui.schedule.ScheduleTaskAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scheduled messages from the main screen's schedule tab: the task list and composing a task. */
@RunWith(RobolectricTestRunner.class)
public class ComposeScheduleMessageTest {

	/** The app's own store outlives a test in this process: each test starts with no tasks or drafts. */
	private static Context install() {
		Context context = LauncherHost.install();
		context.getContentResolver().delete(HcSysProvider.SCHEDULE_TASK_URI, null, null);
		context.getContentResolver().delete(HcSysProvider.SCHEDULE_SMS_URI, null, null);
		return context;
	}

	private static ConversationExList scheduleTab(Context context) throws Exception {
		ConversationExList main = (ConversationExList) LauncherHost.startLauncher(context);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
		LauncherHost.idle(() -> false, 5);
		return main;
	}

	/**
	 * Add on the schedule tab, recipients and text typed, the day picked in HcDatetimeSelector, a
	 * daily repeat taken from ScheduleRepeats when asked, send.
	 */
	private static ComposeScheduleMessage schedule(Context context, int dayOffset, boolean daily) throws Exception {
		ConversationExList main = scheduleTab(context);
		main.getMenuViews().get(1).findViewById(R.id.ll_menu_click_item).performClick();
		Intent add = shadowOf(main).getNextStartedActivity();
		assertEquals(ComposeScheduleMessage.class.getName(), add.getComponent().getClassName());
		ComposeScheduleMessage compose = Robolectric.buildActivity(ComposeScheduleMessage.class, add).setup().get();
		LauncherHost.idle(() -> false, 5);
		compose.recipientsEditor.setText("5550001, 5550002");
		compose.embeddedTextEditor.setText("Happy birthday!");

		compose.findViewById(R.id.setTimeBtn).performClick();
		Intent pick = shadowOf(compose).getNextStartedActivity();
		Activity selector = Robolectric.buildActivity(HcDatetimeSelector.class, pick).setup().get();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, dayOffset);
		((DatePicker) selector.findViewById(R.id.date)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
				day.get(Calendar.DAY_OF_MONTH));
		selector.findViewById(R.id.confirm).performClick();
		shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
		if (daily) {
			compose.findViewById(R.id.isRepeatCB).performClick();
			Intent repeats = shadowOf(compose).getNextStartedActivity();
			Activity picker = Robolectric.buildActivity(ScheduleRepeats.class, repeats).setup().get();
			picker.findViewById(R.id.confirm).performClick();
			shadowOf(compose).receiveResult(repeats, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		}

		compose.findViewById(R.id.compose_sender).performClick();
		LauncherHost.idle(() -> false, 2);
		return compose;
	}

	@Test
	public void dailyTaskForTwoRecipientsIsStoredAndItsAlarmArmed() throws Exception {
		Context context = install();
		ComposeScheduleMessage compose = schedule(context, 0, true);
		assertTrue(LauncherHost.idle(() -> tasks(context) == 1, 40));
		try (Cursor c = context.getContentResolver().query(HcSysProvider.SCHEDULE_TASK_URI, null, null, null, null)) {
			c.moveToFirst();
			assertEquals("Happy birthday!", c.getString(c.getColumnIndex(TaskColumns.DRAFT_DATA)));
			assertEquals("5550001;5550002", c.getString(c.getColumnIndex(TaskColumns.RECIEVER_NUM)));
			long at = c.getLong(c.getColumnIndex(TaskColumns.nextRunTime));
			long now = System.currentTimeMillis();
			assertTrue(at > now && at <= now + 86400000L && at % 60000 == 0);
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(at);
			assertEquals("1@" + time.get(Calendar.MINUTE) + " " + time.get(Calendar.HOUR_OF_DAY) + " * * *",
					c.getString(c.getColumnIndex(TaskColumns.REPEATS)));
			AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			assertEquals(at, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
		}
		assertTrue(compose.isFinishing());
	}

	@Test
	public void oneTimeTaskInThePastIsRefused() throws Exception {
		Context context = install();
		ComposeScheduleMessage compose = schedule(context, -1, false);
		Dialog refused = ShadowDialog.getLatestDialog();
		assertTrue(LauncherHost.texts(refused.getWindow().getDecorView())
				.contains(context.getString(R.string.schedule_time_invalid_message)));
		assertEquals(0, tasks(context));
		assertTrue(!compose.isFinishing());
	}

	@Test
	public void uncheckingARecipientInManageRecipientsLeavesTheOthersOnce() throws Exception {
		Context context = install();
		ConversationExList main = scheduleTab(context);
		main.getMenuViews().get(1).findViewById(R.id.ll_menu_click_item).performClick();
		Intent add = shadowOf(main).getNextStartedActivity();
		ComposeScheduleMessage compose = Robolectric.buildActivity(ComposeScheduleMessage.class, add).setup().get();
		LauncherHost.idle(() -> false, 5);
		compose.recipientsEditor.setText("5550001, 5550002");
		LauncherHost.idle(() -> false, 2);

		compose.findViewById(R.id.btn_manage_contact).performClick();
		AppDialog manage = (AppDialog) ShadowDialog.getLatestDialog();
		LauncherHost.idle(() -> false, 1);
		ListView rows = manage.getListView();
		rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
		manage.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LauncherHost.idle(() -> false, 2);
		assertArrayEquals(new String[] { "5550001" }, compose.recipients.getToAddresses());
	}

	@Test
	public void scheduleTabListsOpensAndDeletesATask() throws Exception {
		Context context = install();
		ScheduleManager.scheduleSmsNow(context, new String[] { "5550001" }, System.currentTimeMillis() + 3600000L,
				null, "Water the plants", 0);
		ConversationExList main = scheduleTab(context);
		ListView list = taskList(main.getWindow().getDecorView());
		assertTrue(LauncherHost.idle(() -> list.getChildCount() == 1, 20));
		assertTrue(LauncherHost.texts(list).contains("Water the plants"));

		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		Intent open = shadowOf(main).getNextStartedActivity();
		ComposeScheduleMessage edit = Robolectric.buildActivity(ComposeScheduleMessage.class, open).setup().get();
		assertTrue(LauncherHost.idle(() -> "Water the plants".equals(edit.embeddedTextEditor.getText().toString()), 20));

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		LauncherHost.idle(() -> false, 1);
		LauncherHost.chooseFromDialog(context.getString(R.string.menu_delete));
		assertEquals(0, tasks(context));
	}

	// The long-press menu acts on the pressed row, also when a task stored while the menu is open
	// redraws the list behind it.
	@Test
	public void deleteFromTheMenuRemovesThePressedTask() throws Exception {
		Context context = install();
		long at = System.currentTimeMillis() + 3600000L;
		ScheduleManager.scheduleSmsNow(context, new String[] { "5550001" }, at, null, "Water the plants", 0);
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		ConversationExList main = scheduleTab(context);
		ListView list = taskList(main.getWindow().getDecorView());
		assertTrue(LauncherHost.idle(() -> list.getChildCount() == 1, 20));

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		ScheduleManager.scheduleSmsNow(context, new String[] { "5550002" }, at + 60000L, null, "Feed the cat", 0);
		assertTrue(LauncherHost.idle(() -> list.getChildCount() == 2, 20));
		LauncherHost.chooseFromDialog(context.getString(R.string.menu_delete));
		try (Cursor c = context.getContentResolver().query(HcSysProvider.SCHEDULE_TASK_URI, null, null, null, null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("Feed the cat", c.getString(c.getColumnIndexOrThrow(TaskColumns.DRAFT_DATA)));
		}
	}

	// A paused task that repeats every 40 days, restarted from the tab's menu, runs next 40 days
	// after the time it was planned for.
	@Test
	public void restartedTaskEveryFortyDaysRunsFortyDaysAfterItsPlanTime() throws Exception {
		Context context = install();
		Calendar plan = Calendar.getInstance();
		plan.set(Calendar.SECOND, 0);
		plan.set(Calendar.MILLISECOND, 0);
		plan.add(Calendar.HOUR_OF_DAY, -1);
		String every40 = plan.get(Calendar.MINUTE) + " " + plan.get(Calendar.HOUR_OF_DAY) + " */40 * *";
		ScheduleManager.scheduleSmsNow(context, new String[] { "5550001" }, plan.getTimeInMillis(),
				hcautz.getInstance().encrpyt("4@" + every40), "Change the filter", 0);
		try (Cursor c = context.getContentResolver().query(HcSysProvider.SCHEDULE_TASK_URI, null, null, null, null)) {
			c.moveToFirst();
			ScheduleManager.pauseTask(context, c.getLong(c.getColumnIndexOrThrow(TaskColumns._ID)));
		}
		ConversationExList main = scheduleTab(context);
		ListView list = taskList(main.getWindow().getDecorView());
		assertTrue(LauncherHost.idle(() -> list.getChildCount() == 1, 20));

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		LauncherHost.idle(() -> false, 1);
		LauncherHost.chooseFromDialog(context.getString(R.string.menu_restart));
		try (Cursor c = context.getContentResolver().query(HcSysProvider.SCHEDULE_TASK_URI, null, null, null, null)) {
			c.moveToFirst();
			assertEquals(1, c.getInt(c.getColumnIndexOrThrow(TaskColumns.STATUS)));
			assertEquals(plan.getTimeInMillis() + 40 * 86400000L, c.getLong(c.getColumnIndexOrThrow(TaskColumns.nextRunTime)));
		}
	}

	private static ListView taskList(View view) {
		if (view instanceof ListView && ((ListView) view).getAdapter() instanceof ScheduleTaskAdapter) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = taskList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static int tasks(Context context) {
		try (Cursor c = context.getContentResolver().query(HcSysProvider.SCHEDULE_TASK_URI, null, null, null, null)) {
			return c.getCount();
		}
	}
}
