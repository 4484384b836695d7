package com.velrodex.nextsms.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Field;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.BlockedNumbers;
import com.velrodex.sms.ui.ConversationExList;
import com.velrodex.sms.ui.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** The main screen's drafts tab lists an SMS draft. */
@RunWith(RobolectricTestRunner.class)
public class DraftFragmentTest {

	@Test
	public void draftsTabListsAnSmsDraft() throws Exception {
		Context context = LauncherHost.install();
		ContentValues values = new ContentValues();
		values.put("address", "+15550100");
		values.put("body", "Half-written reply about noon");
		values.put("date", System.currentTimeMillis());
		context.getContentResolver().insert(Uri.parse("content://sms/draft"), values);

		ActivityController<ConversationExList> host = Robolectric.buildActivity(ConversationExList.class).setup();
		Activity main = host.get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		LauncherHost.idle(() -> false, 5);
		// FragmentPagerAdapter tags each page with the pager's id and the page's position.
		View tab = ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView();
		assertTrue(LauncherHost.idle(() -> LauncherHost.texts(tab).stream()
				.anyMatch(t -> t.contains("Half-written reply")), 40));

		// The next test runs in this process with another application: close the screen, drop its caches.
		host.pause().stop().destroy();
		SenderUtils.setContext(null);
		Field blocked = BlockedNumbers.class.getDeclaredField("instance");
		blocked.setAccessible(true);
		blocked.set(null, null);
	}

	@Test
	public void twoDraftsSavedAtTheSameMomentAreBothListed() throws Exception {
		Context context = LauncherHost.install();
		long now = System.currentTimeMillis();
		for (String[] draft : new String[][] { { "+15550101", "Draft for Ann" }, { "+15550102", "Draft for Bob" } }) {
			ContentValues values = new ContentValues();
			values.put("address", draft[0]);
			values.put("body", draft[1]);
			values.put("date", now);
			context.getContentResolver().insert(Uri.parse("content://sms/draft"), values);
		}

		ActivityController<ConversationExList> host = Robolectric.buildActivity(ConversationExList.class).setup();
		Activity main = host.get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		LauncherHost.idle(() -> false, 5);
		View tab = ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView();
		assertTrue(LauncherHost.idle(() -> LauncherHost.texts(tab).stream().anyMatch(t -> t.contains("Draft for Ann"))
				&& LauncherHost.texts(tab).stream().anyMatch(t -> t.contains("Draft for Bob")), 40));

		host.pause().stop().destroy();
		SenderUtils.setContext(null);
		Field blocked = BlockedNumbers.class.getDeclaredField("instance");
		blocked.setAccessible(true);
		blocked.set(null, null);
	}

	// The long-press menu deletes the pressed draft, also when a draft saved while the menu is open
	// redraws the list behind it.
	@Test
	public void deleteFromTheMenuRemovesThePressedDraft() throws Exception {
		Context context = LauncherHost.install();
		saveDraft(context, "+15550103", "Draft for Cy", System.currentTimeMillis());
		saveDraft(context, "+15550104", "Draft for Di", System.currentTimeMillis() - 60000L);
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		ActivityController<ConversationExList> host = Robolectric.buildActivity(ConversationExList.class).setup();
		Activity main = host.get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		LauncherHost.idle(() -> false, 5);
		ListView list = ((DraftFragment) ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":2")).getListView();
		assertTrue(LauncherHost.idle(() -> list.getChildCount() == 2, 40));

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		saveDraft(context, "+15550105", "Draft for Ed", System.currentTimeMillis() - 120000L);
		assertTrue(LauncherHost.idle(() -> list.getChildCount() == 3, 40));
		LauncherHost.chooseFromDialog(context.getString(R.string.menu_delete));
		((AppDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LauncherHost.idle(() -> false, 5);
		try (Cursor c = context.getContentResolver().query(Uri.parse("content://sms/draft"), null, null, null, null)) {
			assertEquals(2, c.getCount());
			while (c.moveToNext()) {
				assertTrue(!"Draft for Di".equals(c.getString(c.getColumnIndexOrThrow("body"))));
			}
		}

		host.pause().stop().destroy();
		SenderUtils.setContext(null);
		Field blocked = BlockedNumbers.class.getDeclaredField("instance");
		blocked.setAccessible(true);
		blocked.set(null, null);
	}

	private static void saveDraft(Context context, String address, String body, long date) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", body);
		values.put("date", date);
		context.getContentResolver().insert(Uri.parse("content://sms/draft"), values);
	}
}
