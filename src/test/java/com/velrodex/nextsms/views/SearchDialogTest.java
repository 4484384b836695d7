package com.velrodex.nextsms.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velrodex.nextsms.R;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.ui.ConversationExList;
import com.velrodex.sms.ui.ConversationResultActivity;
import com.velrodex.sms.ui.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;

/** The main screen's search button: suggestions from the app's provider, a suggestion's results, a result's conversation. */
@RunWith(RobolectricTestRunner.class)
public class SearchDialogTest {

	@Test
	public void searchButtonSuggestsMessagesAndOpensTheConversation() throws Exception {
		Context context = LauncherHost.install();
		long now = System.currentTimeMillis();
		LauncherHost.receive(context, "+15550100", "lunch at noon?", now - 60000);
		LauncherHost.receive(context, "+15550123", "Your parcel has been delivered.", now);
		Activity main = LauncherHost.startLauncher(context);
		shadowOf(main).clearNextStartedActivities();

		((ConversationExList) main).getMenuViews().get(0).findViewById(R.id.ll_menu_click_item).performClick();
		SearchDialog dialog = (SearchDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.searchEdit.setText("lunch");
		ListAdapter suggestions = dialog.searchEdit.getAdapter();
		assertEquals(1, suggestions.getCount());
		View row = suggestions.getView(0, null, new FrameLayout(main));
		assertTrue(LauncherHost.texts(row).toString(), LauncherHost.texts(row).contains("lunch at noon?"));

		row.performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(ConversationResultActivity.class.getName(), view.getComponent().getClassName());
		ConversationResultActivity results = Robolectric.buildActivity(ConversationResultActivity.class, view).setup().get();
		ListView list = (ListView) results.findViewById(R.id.user_list);
		assertTrue(LauncherHost.idle(() -> list.getChildCount() == 1, 40));
		list.getChildAt(0).performClick();
		Intent open = shadowOf(results).getNextStartedActivity();
		assertEquals(ComposeMessageActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getLongExtra("thread_id", -1) > 0);
	}

	@Test
	public void aLowerCaseKeywordSuggestsAMessageWrittenInCapitals() throws Exception {
		Context context = LauncherHost.install();
		LauncherHost.receive(context, "+15550123", "Your parcel has been delivered.", System.currentTimeMillis());
		Activity main = LauncherHost.startLauncher(context);

		((ConversationExList) main).getMenuViews().get(0).findViewById(R.id.ll_menu_click_item).performClick();
		SearchDialog dialog = (SearchDialog) ShadowDialog.getLatestDialog();
		dialog.searchEdit.setText("your");
		ListAdapter suggestions = dialog.searchEdit.getAdapter();
		assertEquals(1, suggestions.getCount());
		View row = suggestions.getView(0, null, new FrameLayout(main));
		assertTrue(LauncherHost.texts(row).toString(), LauncherHost.texts(row).contains("Your parcel has been delivered."));
	}

	/** The soft keyboard is up, as it is while the user types into the search box. */
	@Implements(InputMethodManager.class)
	public static class ShownKeyboard extends ShadowInputMethodManager {
		@Implementation
		protected boolean isActive() {
			return true;
		}
	}

	@Test
	@Config(shadows = ShownKeyboard.class)
	public void enterSearchesTheTextThatReplacedTheLastOne() throws Exception {
		Activity main = LauncherHost.startLauncher(LauncherHost.install());
		shadowOf(main).clearNextStartedActivities();
		((ConversationExList) main).getMenuViews().get(0).findViewById(R.id.ll_menu_click_item).performClick();
		SearchDialog dialog = (SearchDialog) ShadowDialog.getLatestDialog();
		dialog.searchEdit.setText("lunch");
		dialog.searchEdit.setText("parcel");
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("parcel", shadowOf(main).getNextStartedActivity().getStringExtra("suggest_intent_data"));
	}
}
