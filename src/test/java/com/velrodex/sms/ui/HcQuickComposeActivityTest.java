package com.velrodex.sms.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.velrodex.db.SendLogDatabase;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.rcsp.MessageSendHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quick compose: the camera button, when the send settings allow it, opens the small composer that sends to each typed number. */
@RunWith(RobolectricTestRunner.class)
public class HcQuickComposeActivityTest {

	private static Intent pressCameraButton(Application app) {
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_CAMERA_BUTTON).setPackage(app.getPackageName()), null);
		LauncherHost.idle(() -> false, 1);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void cameraButtonOpensQuickComposeThatSends() {
		Application app = (Application) LauncherHost.install();
		assertNull(pressCameraButton(app));

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(SenderConfig.KEY_QUICK_COMPOSE_ENABLED, true)
				.putBoolean(SenderConfig.KEY_QUICK_COMPOSE_CAMERA, true).commit();
		Intent quick = pressCameraButton(app);
		assertEquals(HcQuickComposeActivity.class.getName(), quick.getComponent().getClassName());
		HcQuickComposeActivity screen = Robolectric.buildActivity(HcQuickComposeActivity.class, quick).setup().get();
		for (char key : "5550100, 5550101".toCharArray()) {
			screen.recipientsEditor.append(String.valueOf(key));
		}
		((EditText) screen.findViewById(R.id.quickcompose_text_editor)).setText("On my way");
		screen.findViewById(R.id.quick_send_button).performClick();
		LauncherHost.idle(() -> false, 5);

		assertEquals(MessageSendHelper.ACTION_SEND_MESSAGE, shadowOf(app).getNextStartedService().getAction());
		try (Cursor c = SendLogDatabase.getDatabase(SendLogDatabase.SEND_LOG_DB, app)
				.rawQuery("select SEND_CONTENT, SENDING_PERSON_NUBER from SEND_LOG order by ID desc", null)) {
			assertTrue(c.moveToFirst());
			assertEquals("On my way", c.getString(0));
			assertEquals(2, c.getInt(1));
		}
		assertTrue(screen.isFinishing());
	}
}
