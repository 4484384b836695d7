package com.velrodex.sms.ui.remotesms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.im.VelroDexImService;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.ui.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

/**
 * Setting up remote SMS: switching it on and confirming stores the switch, activates IM and arms
 * the IM connection's alarm. Registering the device goes on to the remote SMS web API at its fixed
 * address (HttpHelper.resourcesP1Url), which no setting points at this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteSmsActivityTest {

	@Test
	public void switchingOnArmsTheImConnection() {
		Context context = LauncherHost.install();
		SenderConfig.saveLoginName(context, "alice");
		RemoteSmsActivity screen = Robolectric.buildActivity(RemoteSmsActivity.class).setup().get();
		ListView list = screen.getListView();
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount() && row < 0; i++) {
			View view = list.getAdapter().getView(i, null, list);
			TextView title = view.findViewById(android.R.id.title);
			row = title != null && screen.getString(R.string.remote_sms_open_title).contentEquals(title.getText()) ? i : -1;
		}
		list.performItemClick(null, row, row);
		((AppDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertTrue(SenderConfig.isRemoteSmsOpen(context));
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		assertTrue(LauncherHost.idle(() -> shadowOf(alarms).peekNextScheduledAlarm() != null, 100));
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(VelroDexImService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		MyInfoManager.getInstance().clear();
	}
}
