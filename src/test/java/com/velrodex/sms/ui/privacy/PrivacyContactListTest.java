package com.velrodex.sms.ui.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.providers.PrivacyDatabase;
import com.velrodex.providers.PrivacyPartColumns;
import com.velrodex.providers.PrivacyProvider;
import com.velrodex.sms.ui.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Moving into the box: a number typed in the box's contacts; a thread from the main list's menu. */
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

	// The main list's "move to privacy box" asks the licence first; refused, it offers to sign in
	// and opens no box.
	@Test
	public void threadMenuMoveStopsAtTheLicenceCheck() throws Exception {
		Context context = LauncherHost.install();
		LauncherHost.receive(context, "+15550100", "meet at noon", System.currentTimeMillis());
		Activity main = LauncherHost.startLauncher(context);
		ListView threads = main.findViewById(android.R.id.list);
		assertTrue(LauncherHost.idle(() -> threads.getChildCount() == 1, 40));
		shadowOf(main).clearNextStartedActivities();
		threads.getOnItemLongClickListener().onItemLongClick(threads, threads.getChildAt(0), 0,
				threads.getItemIdAtPosition(0));
		ListView menu = ((AppDialog) ShadowDialog.getLatestDialog()).getListView();
		String move = main.getString(R.string.moveto_privacy_menu_title);
		int item = 0;
		while (!LauncherHost.texts(menu.getAdapter().getView(item, null, menu)).contains(move)) {
			item++;
		}
		menu.performItemClick(null, item, item);
		LauncherHost.idle(() -> false, 1);

		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertTrue(LauncherHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(main.getString(R.string.permission_refresh_dialog_message)));
	}

	// Two box contacts; the list has bound the second row when the first is long-pressed (as a
	// D-pad long press reports the selected row's id without rebinding it).
	private static PrivacyContactList pressFirstOfTwo() {
		Context context = LauncherHost.install();
		if (PrivacyDatabase.getInstance() != null) {
			PrivacyDatabase.getInstance().setNeedsRecreate(true);
		}
		for (String number : new String[] { "5550131", "5550132" }) {
			ContentValues values = new ContentValues();
			values.put(PrivacyPartColumns.PHONE_NUMBER, number);
			context.getContentResolver().insert(PrivacyProvider.CONTACTS_URI, values);
		}
		PrivacyContactList screen = Robolectric.buildActivity(PrivacyContactList.class).setup().get();
		ListView list = screen.getListView();
		assertTrue(LauncherHost.idle(() -> list.getCount() == 2, 40));
		long id = list.getItemIdAtPosition(0);
		View first = list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(1, null, list);
		list.getOnItemLongClickListener().onItemLongClick(list, first, 0, id);
		return screen;
	}

	// The long-press menu is titled with the pressed contact.
	@Test
	public void rowMenuIsTitledWithThePressedContact() {
		pressFirstOfTwo();
		List<String> shown = LauncherHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("5550131") && !shown.contains("5550132"));
	}

	// View from the menu opens the pressed contact's chat, also when the list binds another row
	// while the menu is open.
	@Test
	public void rowMenuViewOpensThePressedContact() {
		PrivacyContactList screen = pressFirstOfTwo();
		screen.getListAdapter().getView(1, null, screen.getListView());
		LauncherHost.chooseFromDialog(screen.getString(R.string.menu_view));
		assertEquals("5550131", shadowOf(screen).getNextStartedActivity().getStringExtra("address"));
	}
}
