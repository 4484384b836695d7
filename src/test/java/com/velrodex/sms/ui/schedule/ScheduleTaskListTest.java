package com.velrodex.sms.ui.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.velrodex.sms.ui.ComposeScheduleMessage;
import com.velrodex.sms.ui.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The schedule list's recipient choice: a picked contact gets a scheduled message. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTaskListTest {

	// "From contacts", then a contact picked: a scheduled message to it is composed.
	@Test
	public void pickedContactOpensAScheduledMessageToIt() {
		LauncherHost.install();
		ScheduleTaskList screen = Robolectric.buildActivity(ScheduleTaskList.class).setup().get();
		screen.onClick(new Dialog(screen), 0);
		ShadowActivity shadow = shadowOf(screen);
		Intent picker = shadow.getNextStartedActivity();
		shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("RES", "5550141,"));

		Intent compose = shadow.getNextStartedActivity();
		assertNotNull(compose);
		assertEquals(ComposeScheduleMessage.class.getName(), compose.getComponent().getClassName());
		assertEquals("5550141;", compose.getStringExtra("address"));
	}
}
