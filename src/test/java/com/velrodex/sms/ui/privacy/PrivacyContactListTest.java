package com.velrodex.sms.ui.privacy;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.providers.PrivacyDatabase;
import com.velrodex.sms.ui.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The box's contacts: a number typed in is moved into the box. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyContactListTest {

	private static void confirm(Dialog dialog) {
		((AppDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LauncherHost.idle(() -> false, 1);
	}

	// Add, "input directly", the number, then the move choice: the number shows in the box's
	// contact list. (Its inbox messages are not copied: see the report.)
	@Test
	public void typedNumberJoinsTheBoxContacts() {
		LauncherHost.install();
		if (PrivacyDatabase.getInstance() != null) {
			PrivacyDatabase.getInstance().setNeedsRecreate(true);
		}
		PrivacyContactList screen = Robolectric.buildActivity(PrivacyContactList.class).setup().get();
		screen.findViewById(R.id.topbar_image1).performClick();
		((AppDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.edEdit)).setText("5550123");
		confirm(input);
		confirm(ShadowDialog.getLatestDialog());

		ListView list = screen.getListView();
		assertTrue(LauncherHost.idle(() -> list.getCount() == 1
				&& LauncherHost.texts(list.getAdapter().getView(0, null, list)).contains("5550123"), 40));
	}
}
