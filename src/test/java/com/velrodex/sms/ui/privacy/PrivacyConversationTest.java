package com.velrodex.sms.ui.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velrodex.nextsms.R;
import com.velrodex.providers.PrivacyColumns;
import com.velrodex.providers.PrivacyDatabase;
import com.velrodex.providers.PrivacyProvider;
import com.velrodex.sender.ConfirmLockPattern;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.ui.LauncherHost;
import com.velrodex.sms.util.PrivacyHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The box's list opens a private chat; the box locks again when the screen goes off. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConversationTest {

	@Before
	public void freshBox() {
		// Each test has a fresh data folder, so the box database is opened again.
		if (PrivacyDatabase.getInstance() != null) {
			PrivacyDatabase.getInstance().setNeedsRecreate(true);
		}
	}

	private static int queued(Context context, String body) {
		Cursor cursor = context.getContentResolver().query(PrivacyProvider.CONTENT_URI, null,
				PrivacyColumns.DATA + "=? and " + PrivacyColumns.TYPE + "=6", new String[] { body }, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	// A private conversation opened from the box shows its message; a reply is queued in the box.
	// The address is a full number with "+", as a received message gives it: the chat's title
	// reads it as a number, not as a canonical-address id.
	@Test
	public void chatOpenedFromTheBoxShowsItsMessagesAndQueuesAReply() {
		Context context = LauncherHost.install();
		ContentValues values = new ContentValues();
		values.put(PrivacyColumns.ADDRESS, "+15550711");
		values.put(PrivacyColumns.DATA, "the key is under the mat");
		values.put(PrivacyColumns.TYPE, 1);
		values.put(PrivacyColumns.TIMESTAMP, 1000L);
		context.getContentResolver().insert(PrivacyProvider.CONTENT_URI, values);

		Activity list = Robolectric.buildActivity(PrivacyConversationList.class).setup().get();
		ListView rows = ((PrivacyConversationList) list).getListView();
		assertTrue(LauncherHost.idle(() -> rows.getCount() == 1, 40));
		shadowOf(rows).populateItems();
		shadowOf(rows).performItemClick(0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(PrivacyConversation.class.getName(), open.getComponent().getClassName());

		Activity chat = Robolectric.buildActivity(PrivacyConversation.class, open).setup().get();
		ListView history = chat.findViewById(R.id.history);
		assertTrue(LauncherHost.idle(() -> {
			shadowOf(history).populateItems();
			return LauncherHost.texts(history).contains("the key is under the mat");
		}, 40));
		((EditText) chat.findViewById(R.id.embedded_text_editor)).setText("thanks");
		chat.findViewById(R.id.send_button).performClick();
		assertTrue(LauncherHost.idle(() -> queued(context, "thanks") == 1, 60));
	}

	// Leaving batch mode with Back takes the checkboxes off the box's rows again.
	@Test
	public void leavingBatchModeHidesTheRowCheckboxes() {
		Context context = LauncherHost.install();
		ContentValues values = new ContentValues();
		values.put(PrivacyColumns.ADDRESS, "+15550711");
		values.put(PrivacyColumns.DATA, "see you at eight");
		values.put(PrivacyColumns.TYPE, 1);
		values.put(PrivacyColumns.TIMESTAMP, 1000L);
		context.getContentResolver().insert(PrivacyProvider.CONTENT_URI, values);

		PrivacyConversationList list = Robolectric.buildActivity(PrivacyConversationList.class).setup().get();
		ListView rows = list.getListView();
		assertTrue(LauncherHost.idle(() -> rows.getCount() == 1, 40));
		list.onBatchEntered(list);
		shadowOf(rows).populateItems();
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.checkBatch).getVisibility());

		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(LauncherHost.idle(() -> {
			shadowOf(rows).populateItems();
			return rows.getChildAt(0).findViewById(R.id.checkBatch).getVisibility() == View.GONE;
		}, 40));
	}

	// With relock on (the default), a screen-off locks the box and its list asks for the box's
	// pattern when it shows again.
	@Test
	public void screenOffLocksTheBoxUntilItsPatternIsDrawn() {
		Context context = LauncherHost.install();
		SenderConfig.setPrivacyLockType(context, "1");
		ActivityController<PrivacyConversationList> controller =
				Robolectric.buildActivity(PrivacyConversationList.class).setup();
		assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());

		context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		LauncherHost.idle(() -> false, 1);
		controller.pause().stop().restart().start().resume();
		Intent lock = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		assertEquals(ConfirmLockPattern.class.getName(), lock.getComponent().getClassName());
	}

	// A private SMS sent with a report asked for reads pending; once its report comes back with
	// the failed status 64, the delivery report says failed.
	@Test
	public void deliveryReportTellsAPendingSmsFromAFailedOne() {
		Context context = LauncherHost.install();
		Uri sent = PrivacyHelper.insertPrivacyMessage(context, context.getContentResolver(),
				PrivacyProvider.CONTENT_URI, "+15550711", "on my way", 1000L, true, true, -1L, 0, null);
		Intent open = new Intent(context, PrivacyConversation.class).putExtra("address", "+15550711");
		PrivacyConversation chat = Robolectric.buildActivity(PrivacyConversation.class, open).setup().get();
		PrivacyConversation.openDeliveryReport(chat, ContentUris.parseId(sent), "sms");
		assertTrue(LauncherHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(context.getString(R.string.status_pending)));

		ContentValues failed = new ContentValues();
		failed.put(PrivacyColumns.STATUS, 64);
		context.getContentResolver().update(sent, failed, null, null);
		PrivacyConversation.openDeliveryReport(chat, ContentUris.parseId(sent), "sms");
		assertTrue(LauncherHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(context.getString(R.string.status_failed)));
	}
}
