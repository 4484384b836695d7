package com.velrodex.sms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;

import com.velrodex.db.SendLogDatabase;
import com.velrodex.nextsms.R;
import com.velrodex.sms.rcsp.MessageSendHelper;
import com.velrodex.sms.rcsp.SRS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Compose and send: SENDTO smsto: through EntryActivity, type, press send. The sender writes the
 * send log and hands the queued message to SRS; the queue's URI is a hidden string, so the
 * provider row and SmsManager are past the point the native stand-in lets a test reach.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeSendTest {

	/** Starts SENDTO smsto:5550100 as Android would, types the text and presses send. */
	private static EditText sendto(Context context, String text) {
		Intent sendto = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:5550100"))
				.setClassName(context, EntryActivity.class.getName());
		Robolectric.buildActivity(EntryActivity.class, sendto).setup();
		Intent forwarded = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ComposeMessageActivity.class.getName(), forwarded.getComponent().getClassName());

		Activity compose = Robolectric.buildActivity(ComposeMessageActivity.class, forwarded).setup().get();
		LauncherHost.idle(() -> false, 5);
		EditText editor = compose.findViewById(R.id.embedded_text_editor);
		editor.setText(text);
		compose.findViewById(R.id.compose_sender).performClick();
		LauncherHost.idle(() -> false, 10);
		return editor;
	}

	@Test
	public void sendtoThroughEntryTypesAndSends() {
		Context context = LauncherHost.install();
		EditText editor = sendto(context, "See you at eight");

		Intent queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SRS.class.getName(), queued.getComponent().getClassName());
		assertEquals(MessageSendHelper.ACTION_SEND_MESSAGE, queued.getAction());
		assertEquals("", editor.getText().toString());
		try (Cursor c = SendLogDatabase.getDatabase(SendLogDatabase.SEND_LOG_DB, context)
				.rawQuery("select SEND_CONTENT from SEND_LOG order by ID desc", null)) {
			assertTrue(c.moveToFirst());
			assertEquals("See you at eight", c.getString(0));
		}
	}

	@Test
	public void emptyMessageIsNotSent() {
		Context context = LauncherHost.install();
		sendto(context, "");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
}
