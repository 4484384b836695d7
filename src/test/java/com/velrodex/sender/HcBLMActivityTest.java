package com.velrodex.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.sms.model.BlockedNumbers;
import com.velrodex.sms.ui.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Managing the blacklist: a typed number is blocked and listed, and unblocking removes it. */
@RunWith(RobolectricTestRunner.class)
public class HcBLMActivityTest {

	@Test
	public void typedNumberIsBlockedThenUnblocked() {
		LauncherHost.install();
		HcBLMActivity screen = Robolectric.buildActivity(HcBLMActivity.class).setup().get();
		screen.findViewById(R.id.topbar_image1).performClick();
		((AppDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.edEdit)).setText("5550199");
		((AppDialog) input).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LauncherHost.idle(() -> false, 1);

		ListView list = screen.getListView();
		assertEquals(1, list.getCount());
		assertTrue(LauncherHost.texts(list.getAdapter().getView(0, null, list)).contains("5550199"));
		assertTrue(BlockedNumbers.getInstance(screen).isAddressBlocked("5550199"));

		list.performItemClick(null, 0, 0);
		((AppDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		assertEquals(0, screen.getListView().getCount());
		assertFalse(BlockedNumbers.getInstance(screen).isAddressBlocked("5550199"));
	}
}
