package com.velrodex.sms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velrodex.nextsms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A search from the search dialog lists the messages that hold the word, or says none was found. */
@RunWith(RobolectricTestRunner.class)
public class ConversationResultActivityTest {

	private static ConversationResultActivity search(Context context, String word) {
		Intent intent = new Intent(context, ConversationResultActivity.class)
				.setAction(Intent.ACTION_SEARCH).putExtra("suggest_intent_data", word);
		return Robolectric.buildActivity(ConversationResultActivity.class, intent).setup().get();
	}

	@Test
	public void searchFindsTheMessagesHoldingTheWord() {
		Context context = LauncherHost.install();
		long now = System.currentTimeMillis();
		LauncherHost.receive(context, "+15550100", "Are we still on for Lunch?", now - 60000);
		LauncherHost.receive(context, "+15550123", "Your parcel has been delivered.", now);

		ConversationResultActivity found = search(context, "lunch");
		View screen = found.getWindow().getDecorView();
		// The row shows the text from the match on when the match starts late in the message.
		assertTrue(LauncherHost.idle(() -> LauncherHost.texts(screen).contains("Lunch?"), 40));
		assertEquals(1, found.results.size());
		assertTrue(LauncherHost.texts(screen).stream().noneMatch(t -> t.contains("parcel")));

		ConversationResultActivity none = search(context, "invoice");
		assertTrue(LauncherHost.idle(() -> LauncherHost.texts(none.getWindow().getDecorView())
				.contains(none.getString(R.string.conversation_result_none)), 40));
	}
}
