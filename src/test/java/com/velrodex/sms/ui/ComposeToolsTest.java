package com.velrodex.sms.ui;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Telephony.Mms;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.mms.pdu.CharacterSets;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.RetrieveConf;
import com.velrodex.common.NameValueList;
import com.velrodex.db.SendLogDatabase;
import com.velrodex.emoji.EmotionView;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.sender.HcPersonalOtherPreference;
import com.velrodex.sms.ui.myhc.HcTextOnlineActivity;
import com.velrodex.widget.SuperTabFace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The compose screen's tools: an MMS row's menu, the tab panel's quick texts and full-screen editor, the conversation's signature. */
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

	/** The quick texts as the quick text settings store them: value under a kind key, entries separated. */
	private static ComposeMessageActivity composeWithQuickText(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_key_quicktext_list",
				"1" + NameValueList.KEY_VALUE_SEPARATOR + "Running ten minutes late" + NameValueList.ENTRY_SEPARATOR).commit();
		return Robolectric.buildActivity(ComposeMessageActivity.class, new Intent(context, ComposeMessageActivity.class))
				.setup().get();
	}

	/** The service tab: its text library opens the online texts, its next item offers the stored quick texts; the tools tab's graffiti. */
	@Test
	public void serviceTabQuickTextGoesIntoTheEditor() {
		ComposeMessageActivity compose = composeWithQuickText(LauncherHost.install());
		compose.findViewById(R.id.tab_service).performClick();
		View panel = compose.findViewById(R.id.tab_content); // a click closes it; it shows again as it was
		click(panel, compose.getString(R.string.sms_lib));
		assertEquals(HcTextOnlineActivity.class.getName(), shadowOf(compose).getNextStartedActivity().getComponent().getClassName());
		click(panel, 2); // its label, "Ecard", is the e-card item's too
		LauncherHost.chooseFromDialog("Running ten minutes late");
		assertEquals("Running ten minutes late", compose.messageEditor.getText().toString());
		panel.getRootView().findViewById(R.id.tab_tools).performClick();
		click(panel, compose.getString(R.string.graffiti));
		assertEquals(DoodleActivity.class.getName(), shadowOf(compose).getNextStartedActivity().getComponent().getClassName());
	}

	/** The full-screen editor's quick text button fills its editor, and OK hands the text back to the composer. */
	@Test
	public void fullScreenEditorTakesAQuickTextBack() {
		ComposeMessageActivity compose = composeWithQuickText(LauncherHost.install());
		compose.messageEditor.setText("Sorry, ");
		compose.findViewById(R.id.tab_quicktext).performClick();
		Dialog editor = ShadowDialog.getLatestDialog();
		EditText full = (EditText) editor.findViewById(R.id.embedded_text_editor);
		assertEquals("Sorry, ", full.getText().toString());
		editor.findViewById(R.id.quicklistButton).performClick();
		LauncherHost.chooseFromDialog("Running ten minutes late");
		editor.findViewById(R.id.btnOk).performClick();
		assertEquals("Sorry, Running ten minutes late", compose.messageEditor.getText().toString());
	}

	/** The face button's text tab offers the emoticons, first to last, and a tap puts a face into the editor. */
	@Test
	public void emoticonTabPutsAFaceIntoTheEditor() {
		Context context = LauncherHost.install();
		ComposeMessageActivity compose = Robolectric.buildActivity(ComposeMessageActivity.class,
				new Intent(context, ComposeMessageActivity.class)).setup().get();
		compose.findViewById(R.id.ibtn_face).performClick();
		SuperTabFace face = first(compose.findViewById(R.id.stab_host), SuperTabFace.class);
		face.getTab(2).performClick();
		EmotionView emotions = first(face, EmotionView.class);
		List<String> texts = LauncherHost.texts(emotions);
		assertTrue(texts.toString(), texts.contains("(n_n)") && texts.contains("(~o~)"));
		click(emotions, "(n_n)");
		assertEquals("(n_n)", compose.messageEditor.getText().toString());
	}

	/** Holding the record button records; when the system cancels the gesture, the recording ends and its popup closes. */
	@Test
	public void cancelledRecordGestureEndsTheRecording() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ComposeMessageActivity compose = Robolectric.buildActivity(ComposeMessageActivity.class,
				new Intent(LauncherHost.install(), ComposeMessageActivity.class)).setup().get();
		View mic = compose.findViewById(R.id.tab_record);
		LauncherHost.idle(() -> false, 11); // a press in the panel's first half second is ignored
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(compose.progressDialog2.isShowing());
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(compose.progressDialog2.isShowing());
	}

	/** The thread's own send settings, opened from its menu's personalization item: its signature follows the text. */
	@Test
	public void conversationSignatureFollowsTheText() throws Exception {
		Context context = LauncherHost.install();
		Uri sms = LauncherHost.receive(context, "5550100", "Are we still on for lunch?", System.currentTimeMillis());
		long threadId;
		try (Cursor c = context.getContentResolver().query(sms, new String[] { "thread_id" }, null, null, null)) {
			c.moveToFirst();
			threadId = c.getLong(0);
		}
		ActivityController<ComposeMessageActivity> controller = Robolectric.buildActivity(ComposeMessageActivity.class,
				new Intent(context, ComposeMessageActivity.class).putExtra("thread_id", threadId)).setup();
		ComposeMessageActivity compose = controller.get();
		LauncherHost.idle(() -> false, 5);
		compose.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		LauncherHost.chooseFromMenu(3);
		LauncherHost.chooseFromDialog(compose.getString(R.string.pref_send_message_settings_title));
		ActivityController<HcPersonalOtherPreference> screen = Robolectric.buildActivity(HcPersonalOtherPreference.class,
				shadowOf(compose).getNextStartedActivity()).setup();
		ListView items = (ListView) screen.get().findViewById(android.R.id.list);
		for (int i = 0; i < items.getCount(); i++) {
			List<String> texts = LauncherHost.texts(items.getAdapter().getView(i, null, items));
			if (texts.contains(compose.getString(R.string.pref_smssend_enablesig_title))) {
				items.performItemClick(null, i, i);
			} else if (texts.contains(compose.getString(R.string.pref_smssend_personsig_title))) {
				items.performItemClick(null, i, i);
				AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
				first(dialog.getWindow().getDecorView(), EditText.class).setText("Sent from the office");
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				LauncherHost.idle(() -> false, 1);
			}
		}
		screen.pause().stop().destroy();
		controller.pause().resume();
		compose.messageEditor.setText("On my way");
		compose.findViewById(R.id.compose_sender).performClick();
		LauncherHost.idle(() -> false, 10);
		try (Cursor c = SendLogDatabase.getDatabase(SendLogDatabase.SEND_LOG_DB, context)
				.rawQuery("select SEND_CONTENT from SEND_LOG order by ID desc", null)) {
			assertTrue(c.moveToFirst());
			assertEquals("On my way\nSent from the office", c.getString(0));
		}
	}

	/** Clicks the view showing label (a String), or the item at that index (an Integer), of the panel. */
	private static void click(View root, Object label) {
		List<View> views = new ArrayList<>();
		views.add(root);
		for (int i = 0, item = 0; i < views.size(); i++) {
			View view = views.get(i);
			if (view instanceof TextView && label.equals(((TextView) view).getText().toString())
					|| view.hasOnClickListeners() && label.equals(item++)) {
				while (!view.hasOnClickListeners()) {
					view = (View) view.getParent();
				}
				view.performClick();
				return;
			}
			for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
				views.add(((ViewGroup) view).getChildAt(c));
			}
		}
		throw new AssertionError("no view " + label);
	}

	private static <T extends View> T first(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
			T found = first(((ViewGroup) view).getChildAt(c), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Dictation in the compose screen: the recognizer's best match reaches the editor. */
	@Test
	public void dictatedTextReachesTheComposeEditor() throws Exception {
		Context context = LauncherHost.install();
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "org.example.speech";
		recognizer.activityInfo.name = "org.example.speech.Recognize";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		ComposeMessageActivity compose = composeWithQuickText(context);
		compose.startVoiceRecognition(2);
		Intent recognize = shadowOf(compose).getNextStartedActivity();
		ArrayList<String> matches = new ArrayList<>();
		matches.add("on my way");
		Intent results = new Intent().putExtras(recognize.getBundleExtra(
				RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT_BUNDLE)).putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, matches);
		((PendingIntent) recognize.getParcelableExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT)).send(context, 0, results);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(compose.messageEditor.getText().toString().contains("on my way"));
	}
}
