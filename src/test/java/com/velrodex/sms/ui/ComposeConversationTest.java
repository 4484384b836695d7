package com.velrodex.sms.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.velrodex.db.SendLogDatabase;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.sender.HcApplicationSettingPreference;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.rcsp.MessageSendHelper;
import com.velrodex.sms.rcsp.RSMTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The conversation screen reached from the main screen: new message, an open thread in the chosen order, a message's menu. */
@RunWith(RobolectricTestRunner.class)
public class ComposeConversationTest {

	/** With the send settings' signature on, it follows the text. */
	@Test
	public void newMessageButtonSendsToTwoPickedRecipients() throws Exception {
		Context context = LauncherHost.install();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SenderConfig.PREF_ENABLE_SIGNATURE, true)
				.putString(SenderConfig.PREF_PERSONAL_SIGNATURE, "Ann").commit();
		ConversationExList main = (ConversationExList) LauncherHost.startLauncher(context);
		main.getMenuViews().get(2).findViewById(R.id.ll_menu_click_item).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ComposeMessageActivity.class.getName(), opened.getComponent().getClassName());

		ComposeMessageActivity compose = Robolectric.buildActivity(ComposeMessageActivity.class, opened).setup().get();
		LauncherHost.idle(() -> false, 5);
		compose.findViewById(R.id.btn_select_contact).performClick();
		Intent picker = shadowOf(compose).getNextStartedActivity();
		assertEquals(ContactListHostActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(compose).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("RES", "5550001,5550002"));
		compose.messageEditor.setText("Dinner is at eight");
		compose.findViewById(R.id.compose_sender).performClick();
		LauncherHost.idle(() -> false, 10);

		assertEquals(MessageSendHelper.ACTION_SEND_MESSAGE, shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedService().getAction());
		try (Cursor c = SendLogDatabase.getDatabase(SendLogDatabase.SEND_LOG_DB, context)
				.rawQuery("select SEND_CONTENT, SENDING_PERSON_NUBER from SEND_LOG order by ID desc", null)) {
			assertTrue(c.moveToFirst());
			assertEquals("Dinner is at eight\nAnn", c.getString(0));
			assertEquals(2, c.getInt(1));
		}
	}

	/** Opens the thread of 5550100 as the thread list does, with two received messages. */
	private static ComposeMessageActivity openThread(Context context) {
		long now = System.currentTimeMillis();
		LauncherHost.receive(context, "5550100", "Are we still on for lunch?", now - 60000);
		return open(context, LauncherHost.receive(context, "5550100", "Table for two at noon", now), "Table for two at noon");
	}

	/** Opens the thread of a stored message as the thread list does, once that text shows. */
	private static ComposeMessageActivity open(Context context, Uri message, String text) {
		long threadId;
		try (Cursor c = context.getContentResolver().query(message, new String[] { "thread_id" }, null, null, null)) {
			c.moveToFirst();
			threadId = c.getLong(0);
		}
		Intent open = new Intent(context, ComposeMessageActivity.class).putExtra("thread_id", threadId);
		ComposeMessageActivity compose = Robolectric.buildActivity(ComposeMessageActivity.class, open).setup().get();
		assertTrue(LauncherHost.idle(() -> rows(compose).contains(text), 40));
		return compose;
	}

	@Test
	public void sortTypeChosenInTheAppSettingsOrdersTheThread() {
		Context context = LauncherHost.install();
		long now = System.currentTimeMillis();
		Uri newest = LauncherHost.receive(context, "5550100", "Written last", now);
		LauncherHost.receive(context, "5550100", "Written first, arrived last", now - 60000);
		Activity settings = Robolectric.buildActivity(HcApplicationSettingPreference.class).setup().get();
		for (String type : new String[] { "id", "date" }) {
			SettingsHubTest.clickRow(settings, R.string.pref_message_order_type_title);
			int index = Arrays.asList(context.getResources().getStringArray(R.array.pref_message_sort_type_values)).indexOf(type);
			((AppDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
			LauncherHost.idle(() -> false, 1);
			List<String> rows = rows(open(context, newest, "Written last"));
			assertEquals(type, "date".equals(type), rows.indexOf("Written first, arrived last") < rows.indexOf("Written last"));
		}
	}

	/** The texts of every row of the message list, as scrolling through it shows them. */
	private static List<String> rows(ComposeMessageActivity compose) {
		List<String> texts = new ArrayList<>();
		ListView list = compose.messageList;
		for (int i = 0; i < list.getCount(); i++) {
			texts.addAll(LauncherHost.texts(list.getAdapter().getView(i, null, list)));
		}
		return texts;
	}

	@Test
	public void openedThreadShowsItsMessages() {
		ComposeMessageActivity compose = openThread(LauncherHost.install());
		assertTrue(rows(compose).contains("Are we still on for lunch?"));
	}

	/** The platform smiley set (App settings' default) has no smileys on this host: a smiley stays text. */
	@Test
	public void messageWithASmileyShowsUnderThePlatformSmileySet() {
		Context context = LauncherHost.install();
		SenderConfig.setSmileyType(context, "system");
		open(context, LauncherHost.receive(context, "5550100", "See you at noon :-)", System.currentTimeMillis()),
				"See you at noon :-)");
	}

	/** Long-presses the message "Are we still on for lunch?" and picks the labelled item of its menu. */
	private static void choose(ComposeMessageActivity compose, int label) {
		choose(compose, "Are we still on for lunch?", label);
	}

	private static void choose(ComposeMessageActivity compose, String message, int label) {
		ListView list = compose.messageList;
		int row = list.getHeaderViewsCount();
		while (!LauncherHost.texts(list.getAdapter().getView(row, null, list)).contains(message)) {
			row++;
		}
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, list.getItemIdAtPosition(row));
		LauncherHost.idle(() -> false, 1);
		LauncherHost.chooseFromDialog(compose.getString(label));
	}

	@Test
	public void messageMenuCopiesForwardsSchedulesAndDeletes() {
		Context context = LauncherHost.install();
		ComposeMessageActivity compose = openThread(context);

		choose(compose, R.string.copy_message_text);
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Are we still on for lunch?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		choose(compose, R.string.menu_forward);
		((AppDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LauncherHost.idle(() -> false, 1);
		Intent forward = shadowOf(compose).getNextStartedActivity();
		assertEquals(ComposeMessageActivity.class.getName(), forward.getComponent().getClassName());
		assertTrue(forward.getStringExtra("sms_body").endsWith("Are we still on for lunch?"));

		choose(compose, R.string.menu_add_to_schedule_task);
		Intent later = shadowOf(compose).getNextStartedActivity();
		ComposeScheduleMessage schedule = Robolectric.buildActivity(ComposeScheduleMessage.class, later).setup().get();
		assertEquals("Are we still on for lunch?", schedule.embeddedTextEditor.getText().toString());

		choose(compose, R.string.delete_message);
		((AppDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(LauncherHost.idle(() -> messages(context) == 1, 40));
		assertTrue(LauncherHost.idle(() -> !rows(compose).contains("Are we still on for lunch?"), 40));
	}

	/** A sent message's report, once RSM has its delivery report, lists the recipient, delivered, and when. */
	@Test
	public void deliveredMessageReportListsRecipientAndTime() {
		Context context = LauncherHost.install();
		ContentValues values = new ContentValues();
		values.put("address", "5550100");
		values.put("body", "Booked it");
		values.put("date", System.currentTimeMillis() - 120000);
		values.put("status", 32);
		RSMTest.deliver(context, context.getContentResolver().insert(Uri.parse("content://sms/sent"), values));
		ComposeMessageActivity compose = openThread(context);

		choose(compose, "Booked it", R.string.view_delivery_report);
		Intent open = shadowOf(compose).getNextStartedActivity();
		assertEquals(DeliveryReportActivity.class.getName(), open.getComponent().getClassName());
		Activity report = Robolectric.buildActivity(DeliveryReportActivity.class, open).setup().get();
		ListView list = report.findViewById(R.id.delivery_report_list);
		assertEquals(Arrays.asList("5550100", context.getString(R.string.status_received),
				SenderUtils.formatTimeFull(context, 1704283200000L, "default")),
				LauncherHost.texts(list.getAdapter().getView(0, null, list)));
	}

	/** The speech plugin's result broadcast goes into the open composer's editor. */
	@Test
	public void dictationResultIsTypedIntoTheComposer() {
		Context context = LauncherHost.install();
		ComposeMessageActivity compose = Robolectric.buildActivity(ComposeMessageActivity.class,
				new Intent(context, ComposeMessageActivity.class)).setup().get();
		compose.messageEditor.setText("Meet ");
		context.sendBroadcast(new Intent("com.velrodex.recognize.RESULT").setPackage(context.getPackageName())
				.putExtra("recognize_result", "at the station").putExtra(SenderConfig.EXTRA_RECOGNIZE_TYPE, 2));
		LauncherHost.idle(() -> false, 1);
		assertEquals("Meet at the station ", compose.messageEditor.getText().toString());
	}

	private static int messages(Context context) {
		try (Cursor c = context.getContentResolver().query(Uri.parse("content://sms"), null, null, null, null)) {
			return c.getCount();
		}
	}
}
