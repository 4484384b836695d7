package com.velrodex.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.sms.model.BlockedNumbers;
import com.velrodex.sms.ui.CallLogActivity;
import com.velrodex.sms.ui.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The blacklist's "from call log" picker: a recent correspondent picked there is blocked. */
@RunWith(RobolectricTestRunner.class)
public class CallLogPickerTest {

	@Test
	public void aRecentNumberPickedFromTheLogIsBlocked() {
		Context context = LauncherHost.install();
		LauncherHost.receive(context, "+15550100", "Win a prize now", System.currentTimeMillis());
		HcBLMActivity blacklist = Robolectric.buildActivity(HcBLMActivity.class,
				new Intent(context, HcBLMActivity.class)).setup().get();
		blacklist.findViewById(R.id.topbar_image1).performClick();
		ListView sources = ((AppDialog) ShadowDialog.getLatestDialog()).getListView();
		sources.performItemClick(null, 1, sources.getItemIdAtPosition(1));
		ShadowActivity.IntentForResult pick = shadowOf(blacklist).getNextStartedActivityForResult();
		assertEquals(CallLogActivity.class.getName(), pick.intent.getComponent().getClassName());

		CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class, pick.intent).setup().get();
		ListView calls = (ListView) log.findViewById(android.R.id.list);
		assertTrue(LauncherHost.idle(() -> calls.getChildCount() == 1, 40));
		assertTrue(LauncherHost.texts(calls).contains("+15550100"));
		calls.getChildAt(0).performClick();
		log.findViewById(R.id.btn_confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(log).getResultCode());
		shadowOf(blacklist).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(log).getResultIntent());
		assertTrue(BlockedNumbers.getInstance(context).isAddressBlocked("+15550100"));
	}
}
