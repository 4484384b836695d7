package com.velrodex.sms.transaction;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.velrodex.db.SendLogDatabase;
import com.velrodex.sms.rcsp.MessageSendHelper;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.ui.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Respond via message: the system's RESPOND_VIA_MESSAGE start sends without any screen. */
@RunWith(RobolectricTestRunner.class)
public class NoConfirmationSmsSendServiceTest {

	private static ServiceController<NoConfirmationSmsSendService> start(String uri, String text, boolean showUi) {
		Intent intent = new Intent(NoConfirmationSmsSendService.RESPOND_VIA_MESSAGE_ACTION, Uri.parse(uri))
				.putExtra(Intent.EXTRA_TEXT, text).putExtra("showUI", showUi);
		return Robolectric.buildService(NoConfirmationSmsSendService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void respondViaMessageSendsWithoutUi() {
		Application app = (Application) LauncherHost.install();
		ServiceController<NoConfirmationSmsSendService> service = start("smsto:5550100", "Can't talk now", false);

		assertNull(shadowOf(app).getNextStartedActivity());
		Intent queued = shadowOf(app).getNextStartedService();
		assertEquals(SRS.class.getName(), queued.getComponent().getClassName());
		assertEquals(MessageSendHelper.ACTION_SEND_MESSAGE, queued.getAction());
		try (Cursor c = SendLogDatabase.getDatabase(SendLogDatabase.SEND_LOG_DB, app)
				.rawQuery("select SEND_CONTENT from SEND_LOG order by ID desc", null)) {
			assertTrue(c.moveToFirst());
			assertEquals("Can't talk now", c.getString(0));
		}
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void showUiOpensComposeAndNoRecipientSendsNothing() {
		Application app = (Application) LauncherHost.install();
		start("smsto:5550100", "Call you back", true);
		assertEquals(ComposeMessageActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		start("smsto:", "Call you back", false);
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
