package com.velrodex.sms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velrodex.im.util.RosterCache;
import com.velrodex.im.util.RosterContact;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: the thread list from the SMS provider, opening a thread, the thread menu. */
@RunWith(RobolectricTestRunner.class)
public class ConversationExListTest {

	private Context context;

	@Before
	public void setUp() {
		context = LauncherHost.install();
	}

	private ListView threadList(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	private int count(String uri, String selection) {
		try (Cursor c = context.getContentResolver().query(Uri.parse(uri), null, selection, null, null)) {
			return c == null ? 0 : c.getCount();
		}
	}

	@Test
	public void showsEachThreadWithItsSnippet() throws Exception {
		long now = System.currentTimeMillis();
		LauncherHost.receive(context, "+15550100", "Are we still on for lunch?", now - 60000);
		LauncherHost.receive(context, "+15550123", "Your parcel has been delivered.", now);
		Activity activity = LauncherHost.startLauncher(context);
		View screen = activity.getWindow().getDecorView();
		assertTrue(LauncherHost.idle(() -> threadList(activity).getCount() == 2, 40));
		List<String> texts = LauncherHost.texts(screen);
		assertTrue(texts.toString(), texts.contains("Are we still on for lunch?"));
		assertTrue(texts.toString(), texts.contains("Your parcel has been delivered."));
	}

	@Test
	public void theMainScreenHoldsASingleTabHost() throws Exception {
		Activity activity = LauncherHost.startLauncher(context);
		assertEquals(1, tabHosts(activity.getWindow().getDecorView()));
	}

	private static int tabHosts(View view) {
		int n = view instanceof android.widget.TabHost ? 1 : 0;
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				n += tabHosts(((android.view.ViewGroup) view).getChildAt(i));
			}
		}
		return n;
	}

	@Test
	public void anEmptyProviderShowsNoThreads() throws Exception {
		Activity activity = LauncherHost.startLauncher(context);
		LauncherHost.idle(() -> false, 10);
		assertEquals(0, threadList(activity).getCount());
	}

	@Test
	public void tappingAThreadOpensItsConversation() throws Exception {
		LauncherHost.receive(context, "+15550100", "Are we still on for lunch?", System.currentTimeMillis());
		Activity activity = LauncherHost.startLauncher(context);
		ListView list = threadList(activity);
		assertTrue(LauncherHost.idle(() -> list.getChildCount() == 1, 40));
		long threadId;
		try (Cursor c = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "thread_id" }, null, null, null)) {
			c.moveToFirst();
			threadId = c.getLong(0);
		}
		shadowOf(activity).clearNextStartedActivities(); // the first-run guide
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ComposeMessageActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(threadId, opened.getLongExtra("thread_id", -1));
	}

	@Test
	public void theToolbarTabPutsItsThreeButtonsInTheTitleBar() throws Exception {
		Activity activity = LauncherHost.startLauncher(context);
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(6);
		LauncherHost.idle(() -> false, 5);
		assertEquals(3, ((ConversationExList) activity).getMenuViews().size());
	}

	// Turning the device recreates the screen from its saved state; its tab buttons come back.
	@Test
	public void theTurnedScreenShowsItsTabButtons() throws Exception {
		org.robolectric.android.controller.ActivityController<ConversationExList> screen = org.robolectric.Robolectric
				.buildActivity(ConversationExList.class, new Intent(context, ConversationExList.class)).setup();
		screen.recreate();
		LauncherHost.idle(() -> false, 5);
		assertFalse(screen.get().getMenuViews().isEmpty());
	}

	static void chooseFromThreadMenu(Activity activity, int group) throws InterruptedException {
		Thread.sleep(450); // the title bar drops a tap that follows the previous one within 400 ms
		((ConversationExList) activity).getMenuViews().get(1).findViewById(R.id.ll_menu_click_item).performClick();
		LauncherHost.idle(() -> false, 1);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ExpandableListView groups = findGroups(menu.getContentView());
		groups.performItemClick(null, group, groups.getItemIdAtPosition(group));
	}

	private static ExpandableListView findGroups(View view) {
		if (view instanceof ExpandableListView) {
			return (ExpandableListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) {
				ExpandableListView found = findGroups(g.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void threadMenuMarksAllReadAndDeletesAll() throws Exception {
		long now = System.currentTimeMillis();
		LauncherHost.receive(context, "+15550100", "one", now - 1000);
		LauncherHost.receive(context, "+15550123", "two", now);
		Activity activity = LauncherHost.startLauncher(context);
		assertTrue(LauncherHost.idle(() -> threadList(activity).getCount() == 2, 40));

		chooseFromThreadMenu(activity, 1);
		assertTrue(LauncherHost.idle(() -> count("content://sms", "read = 0") == 0, 40));

		chooseFromThreadMenu(activity, 2);
		LauncherHost.idle(() -> false, 2);
		AppDialog confirm = (AppDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(LauncherHost.idle(() -> count("content://sms", null) == 0, 40));
		assertTrue(LauncherHost.idle(() -> threadList(activity).getCount() == 0, 40));
	}

	// A thread merged with the same contact's IM chat, read on both sides after both had unread
	// messages, differs from its earlier rows, so the list takes the new cursor.
	@Test
	@SuppressWarnings("unchecked")
	public void readingBothSidesOfAMergedThreadChangesItsRow() throws Exception {
		RosterContact friend = new RosterContact(RosterCache.getInstance());
		friend.phone = "15550100";
		ContactInfo info = new ContactInfo(ContactCache.getInstance());
		info.selected = true;
		((Map<String, Object>) field(RosterCache.getInstance(), "contacts")).put("ann@chat.example", friend);
		((Map<String, Object>) field(ContactCache.getInstance(), "contactInfos")).put("+15550100", info);
		((Map<String, Object>) field(ContactCache.getInstance(), "contactNames")).put("7", "+15550100");
		ConversationCursor unread = merged(0, 2), read = merged(1, 0);
		assertFalse(read.sameRowsAs(unread));
	}

	private ConversationCursor merged(int smsRead, int imUnread) {
		MatrixCursor sms = new MatrixCursor(new String[] { "_id", "message_count", "recipient_ids", "date", "sort_index", "read" });
		sms.addRow(new Object[] { 1, 2, "7", 1000L, 1000L, smsRead });
		MatrixCursor im = new MatrixCursor(ConversationCursor.imColumns);
		im.addRow(new Object[] { 5, 1, "ann@chat.example", 2000L, imUnread, "hi" });
		return new ConversationCursor(sms, im, context, null, null, false, 0);
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
