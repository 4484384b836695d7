package com.velrodex.sms.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony.Mms;
import android.widget.ListView;

import com.google.android.mms.pdu.CharacterSets;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.RetrieveConf;
import com.velrodex.nextsms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The compose screen's tools: an MMS row's menu, templates and quick texts, emoji, the signature. */
@RunWith(RobolectricTestRunner.class)
public class ComposeToolsTest {

	/** An MMS of a thread opened from the main screen: its row shows, and its long-press menu locks it. */
	@Test
	public void mmsRowMenuLocksTheMessage() throws Exception {
		Context context = LauncherHost.install();
		PduPart part = new PduPart();
		part.setContentType("text/plain".getBytes());
		part.setContentLocation("text.txt".getBytes());
		part.setCharset(CharacterSets.UTF_8);
		part.setData("Photos from the trip".getBytes());
		PduBody body = new PduBody();
		body.addPart(part);
		RetrieveConf conf = new RetrieveConf();
		conf.setFrom(new EncodedStringValue("5550123"));
		conf.setDate(System.currentTimeMillis() / 1000L);
		conf.setBody(body);
		Uri mms = PduPersister.getPduPersister(context).persist(conf, Mms.Inbox.CONTENT_URI, true, false, null);
		ConversationExList main = (ConversationExList) LauncherHost.startLauncher(context);
		ListView threads = (ListView) main.findViewById(android.R.id.list);
		assertTrue(LauncherHost.idle(() -> threads.getChildCount() == 1, 40));
		shadowOf(main).clearNextStartedActivities(); // the first-run guide
		threads.performItemClick(threads.getChildAt(0), 0, threads.getItemIdAtPosition(0));
		ComposeMessageActivity compose = Robolectric.buildActivity(ComposeMessageActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = compose.messageList;
		int row = list.getHeaderViewsCount();
		assertTrue(LauncherHost.idle(() -> list.getCount() > row, 40));
		assertTrue(LauncherHost.texts(list.getAdapter().getView(row, null, list)).contains("Photos from the trip"));
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, list.getItemIdAtPosition(row));
		LauncherHost.idle(() -> false, 1);
		LauncherHost.chooseFromDialog(compose.getString(R.string.menu_lock_message));
		assertTrue(LauncherHost.idle(() -> locked(context, mms) == 1, 40));
	}

	private static int locked(Context context, Uri uri) {
		try (Cursor c = context.getContentResolver().query(uri, new String[] { "locked" }, null, null, null)) {
			return c.moveToFirst() ? c.getInt(0) : -1;
		}
	}
}
