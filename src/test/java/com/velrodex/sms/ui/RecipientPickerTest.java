package com.velrodex.sms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Recipient pickers: contacts picked in the picker reach the compose screen's recipients. */
@RunWith(RobolectricTestRunner.class)
public class RecipientPickerTest {

	private Context context;

	@Before
	public void setUp() {
		context = LauncherHost.install();
		SenderConfig.setShowMainGuide(context, false);
	}

	static void addContact(Context context, String name, String number) {
		long raw = ContentUris.parseId(context.getContentResolver().insert(
				Uri.parse("content://com.android.contacts/raw_contacts"), new ContentValues()));
		ContentValues values = new ContentValues();
		values.put("raw_contact_id", raw);
		values.put("mimetype", "vnd.android.cursor.item/name");
		values.put("data1", name);
		context.getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), values);
		values.put("mimetype", "vnd.android.cursor.item/phone_v2");
		values.put("data1", number);
		values.put("data2", 2);
		context.getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), values);
	}

	@Test
	public void twoPickedContactsReachTheCompose() throws Exception {
		addContact(context, "Ada Lovelace", "+15550100");
		addContact(context, "Alan Turing", "+15550123");
		Activity main = LauncherHost.startLauncher(context);
		((ConversationExList) main).getMenuViews().get(2).findViewById(R.id.ll_menu_click_item).performClick();
		Intent compose = shadowOf(main).getNextStartedActivity();
		ComposeMessageActivity composer = Robolectric.buildActivity(ComposeMessageActivity.class, compose).setup().get();
		LauncherHost.idle(() -> false, 5);
		composer.findViewById(R.id.btn_select_contact).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(composer).getNextStartedActivityForResult();
		assertEquals(ContactListHostActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The picker's contacts page stops at its hidden selection; its result is handed back as the picker gives it.
		shadowOf(composer).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("RES", "+15550100,+15550123,"));
		String to = ((EditText) composer.findViewById(R.id.recipients_editor)).getText().toString();
		assertTrue(to, to.contains("15550100") && to.contains("15550123"));
	}

	// Leaving the recent recipients page closes its send-log cursor.
	@Test
	public void recentRecipientsCursorIsClosedOnLeaving() {
		org.robolectric.android.controller.ActivityController<RecentSendDialog> page = Robolectric
				.buildActivity(RecentSendDialog.class).setup();
		android.database.Cursor cursor = ((android.widget.CursorAdapter) page.get().getListAdapter()).getCursor();
		page.pause().stop().destroy();
		assertTrue(cursor.isClosed());
	}

	@Test
	public void threadListShowsTheContactsNameOrTheNumber() throws Exception {
		addContact(context, "Ada Lovelace", "+15550100");
		addContact(context, "Alan Turing", "+15550123");
		LauncherHost.receive(context, "+15550100", "lunch?", System.currentTimeMillis());
		LauncherHost.receive(context, "+15550999", "who is this?", System.currentTimeMillis() - 1000);
		Activity main = LauncherHost.startLauncher(context);
		ListView list = (ListView) main.findViewById(android.R.id.list);
		assertTrue(LauncherHost.idle(() -> LauncherHost.texts(list).contains("Ada Lovelace"), 40));
		List<String> texts = LauncherHost.texts(list);
		assertTrue(texts.toString(), texts.contains("+15550999") && !texts.contains("Alan Turing"));
	}
}
