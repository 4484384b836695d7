package com.velrodex.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.providers.GroupColumns;
import com.velrodex.providers.HcSysProvider;
import com.velrodex.providers.MemberColumns;
import com.velrodex.sms.ui.ContactsListActivity;
import com.velrodex.sms.ui.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The picker menu's group manager: a group made of two picked numbers, named, renamed, deleted. */
@RunWith(RobolectricTestRunner.class)
public class HcGroupExActivityTest {

	private static String names(Context context) {
		StringBuilder out = new StringBuilder();
		try (Cursor c = context.getContentResolver().query(HcSysProvider.CONTENT_URI_GROUP,
				new String[] { GroupColumns.NAME }, null, null, null)) {
			while (c.moveToNext()) {
				out.append(c.getString(0)).append(';');
			}
		}
		return out.toString();
	}

	private static int members(Context context) {
		try (Cursor c = context.getContentResolver().query(HcSysProvider.CONTENT_URI_MEMBER,
				new String[] { MemberColumns.DATA }, null, null, null)) {
			return c.getCount();
		}
	}

	/** Types the name into the shown name dialog and confirms; the dialog closes either way. */
	private static void name(String text) {
		AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edGroupName)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LauncherHost.idle(() -> !dialog.isShowing(), 5);
	}

	/** The top bar's add button: two numbers come back from the picker, then the name. */
	private static void newGroup(HcGroupExActivity groups, String name) {
		groups.findViewById(R.id.topbar_image1).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(groups).getNextStartedActivityForResult();
		assertEquals(ContactsListActivity.class.getName(), pick.intent.getComponent().getClassName());
		shadowOf(groups).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("RES", "+15550100,+15550123,"));
		name(name);
	}

	private static HcGroupExActivity open(Context context) {
		return Robolectric.buildActivity(HcGroupExActivity.class,
				new Intent(context, HcGroupExActivity.class)).setup().get();
	}

	/** Opens the group row's menu and picks an entry. */
	private static void groupMenu(HcGroupExActivity groups, int entry) {
		groups.getExpandableListView().getChildAt(0).findViewById(R.id.ivType).performClick();
		LauncherHost.chooseFromMenu(entry);
	}

	private static String orders(Context context) {
		StringBuilder out = new StringBuilder();
		try (Cursor c = context.getContentResolver().query(HcSysProvider.CONTENT_URI_MEMBER,
				new String[] { MemberColumns.ORD }, null, null, MemberColumns.DATA)) {
			while (c.moveToNext()) {
				out.append(c.getString(0)).append(';');
			}
		}
		return out.toString();
	}

	private static void group(Context context, long id, String name) {
		ContentValues values = new ContentValues();
		values.put(GroupColumns._ID, id);
		values.put(GroupColumns.NAME, name);
		values.put(GroupColumns.TYPE, 1);
		context.getContentResolver().insert(HcSysProvider.CONTENT_URI_GROUP, values);
	}

	/** The groups' backup comes back whole, a group without members too, members in their order. */
	@Test
	public void groupsComeBackFromTheirBackupWithAnEmptyGroupAndTheMembersOrder() {
		Context context = LauncherHost.install();
		group(context, 1, "Climbing club");
		ContactGroupRepository.addMembers(new String[] { "+15550100", "+15550123" }, context, 1);
		group(context, 2, "Book club");
		String groups = names(context);
		String order = orders(context);
		try {
			assertTrue(ContactGroupRepository.importGroupsWithBackup(context,
					ContactGroupRepository.exportGroups(context)));
			assertEquals(groups, names(context));
			assertEquals(order, orders(context));
		} finally {
			// One process holds one app store: the other case starts from no groups.
			ContactGroupRepository.deleteGroup(context, 1);
			ContactGroupRepository.deleteGroup(context, 2);
		}
	}

	@Test
	public void createsAGroupOfTwoRenamesAndDeletesIt() {
		Context context = LauncherHost.install();
		HcGroupExActivity groups = open(context);
		newGroup(groups, "");
		assertEquals("", names(context));
		newGroup(groups, "Climbing club");
		assertTrue(LauncherHost.idle(() -> names(context).equals("Climbing club;"), 40));
		assertTrue(LauncherHost.idle(() -> members(context) == 2, 40));
		newGroup(groups, "Climbing club");
		assertEquals(groups.getString(R.string.group_existed), ShadowToast.getTextOfLatestToast());
		assertEquals("Climbing club;", names(context));

		// The group's row counts its members.
		assertTrue(LauncherHost.idle(() -> LauncherHost.texts(groups.getExpandableListView()).contains("(2)"), 40));
		groupMenu(groups, 4);
		name("Bouldering");
		assertEquals("Bouldering;", names(context));

		// Deleting the group drops its members too (one process holds one app store, so this runs here).
		groupMenu(groups, 2);
		((AppDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(LauncherHost.idle(() -> names(context).isEmpty() && members(context) == 0, 40));
	}
}
