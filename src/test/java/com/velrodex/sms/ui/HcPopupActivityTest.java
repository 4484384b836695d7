package com.velrodex.sms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Telephony.Mms;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;
import com.velrodex.db.SendLogDatabase;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.sender.HcSendSmsSettingPreference;
import com.velrodex.sender.HcSmsPopupPreference;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.SmsPopupItem;
import com.velrodex.sms.rcsp.MessageSendHelper;
import com.velrodex.sms.rcsp.SRS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The popup for new messages: shows each, pages with a fling, replies (with the send settings' signature). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HcPopupActivityTest.PlainWallpaper.class)
public class HcPopupActivityTest {

	/** Robolectric's own wallpaper shadow names an SDK 36 class that android-all 35 lacks. */
	@Implements(android.app.WallpaperManager.class)
	public static class PlainWallpaper {
		@Implementation
		protected int getDesiredMinimumHeight() {
			return 0;
		}
	}

	/** Popup smileys load a class whose name is a hidden string (see the report): they are off here. */
	private static Intent popupIntent(Context context, String body, long date) {
		SenderConfig.prefs(context).edit().putBoolean("pref_popup_smileys", false).commit();
		LauncherHost.receive(context, "5550100", body, date);
		return new SmsPopupItem(context, "5550100", body, date, 0).createPopupIntent();
	}

	@Test
	public void popupPagesThroughNewMessages() {
		Context context = LauncherHost.install();
		long now = System.currentTimeMillis();
		ActivityController<HcPopupActivity> controller = Robolectric.buildActivity(HcPopupActivity.class,
				popupIntent(context, "First news", now - 60000)).setup();
		controller.pause().newIntent(popupIntent(context, "Second news", now)).resume();
		HcPopupActivity popup = controller.get();
		LauncherHost.idle(() -> false, 1);
		List<String> shown = LauncherHost.texts(popup.messageSwitcher.getCurrentView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("First news", "(1/2)")));

		long t = SystemClock.uptimeMillis();
		popup.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 200, 0));
		popup.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 200, 0));
		popup.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200, 0));
		LauncherHost.idle(() -> false, 1);
		shown = LauncherHost.texts(popup.messageSwitcher.getCurrentView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Second news", "(2/2)")));
	}

	/** With "show over the lock screen" ticked in the popup settings, a new message's popup is the variant that does. */
	@Test
	public void popupOverTheLockScreenWhenItsSettingIsOn() {
		Context context = LauncherHost.install();
		Activity settings = Robolectric.buildActivity(HcSmsPopupPreference.class).setup().get();
		SettingsHubTest.clickRow(settings, R.string.pref_show_over_lock_fix_title);
		Intent shown = popupIntent(context, "Are you up", System.currentTimeMillis());
		assertEquals(HcPopupActivityEx.class.getName(), shown.getComponent().getClassName());
		HcPopupActivity popup = Robolectric.buildActivity(HcPopupActivityEx.class, shown).setup().get();
		assertTrue((popup.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
		LauncherHost.idle(() -> false, 1);
		assertTrue(LauncherHost.texts(popup.messageSwitcher.getCurrentView()).contains("Are you up"));
	}

	/** A popup item for a new MMS opens that message's own conversation, not the one numbered like the message. */
	@Test
	public void mmsPopupOpensTheMessagesConversation() throws Exception {
		Context context = LauncherHost.install();
		LauncherHost.receive(context, "5550100", "Earlier text", System.currentTimeMillis() - 60000);
		SendReq req = new SendReq();
		req.setTo(new EncodedStringValue[] {new EncodedStringValue("5550123")});
		req.setDate(System.currentTimeMillis() / 1000L);
		req.setBody(new PduBody());
		Uri mms = PduPersister.getPduPersister(context).persist(req, Mms.Inbox.CONTENT_URI, true, false, null);
		long thread;
		try (Cursor c = context.getContentResolver().query(mms, new String[] {Mms.THREAD_ID}, null, null, null)) {
			c.moveToFirst();
			thread = c.getLong(0);
		}
		assertTrue(thread != ContentUris.parseId(mms));

		Intent view = new SmsPopupItem(context, ContentUris.parseId(mms), 1).createViewIntent();
		assertEquals(thread, view.getLongExtra("stockThreadId", 0));
	}

	/** With the platform speech engine, speak still reads the message out after the popup was paused and resumed. */
	@Test
	public void speakWorksAgainAfterPauseAndResume() {
		Context context = LauncherHost.install();
		SenderConfig.prefs(context).edit().putString("pkey_speech_engine", "google_default").commit();
		ActivityController<HcPopupActivity> controller = Robolectric.buildActivity(HcPopupActivity.class,
				popupIntent(context, "Call me", System.currentTimeMillis())).setup();
		View speak = controller.get().findViewById(R.id.speakButton);
		speak.performClick();
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		controller.pause().resume();
		speak.performClick();
		ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertTrue(!speech.isShutdown() && speech.getLastSpokenText().startsWith("Call me"));
	}

	/** Dictating with the microphone button puts the recognizer's best match into the reply. */
	@Test
	public void dictatedTextReachesTheReply() {
		Context context = LauncherHost.install();
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "voice.example";
		recognizer.activityInfo.name = "voice.example.Listen";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		HcPopupActivity popup = Robolectric.buildActivity(HcPopupActivity.class,
				popupIntent(context, "Lunch?", System.currentTimeMillis())).setup().get();
		popup.findViewById(R.id.microPhoneButton).performClick();
		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<>(Arrays.asList("Meet at six", "Meat at six")));
		shadowOf(popup).receiveResult(shadowOf(popup).peekNextStartedActivity(), Activity.RESULT_OK, heard);
		assertEquals("Meet at six ", ((EditText) popup.findViewById(R.id.super_text_editor)).getText().toString());
	}

	/** Types the reply in a popup for a new message and presses send; returns the service it starts. */
	private static Intent reply(Context context, String text) {
		HcPopupActivity popup = Robolectric.buildActivity(HcPopupActivity.class,
				popupIntent(context, "Lunch?", System.currentTimeMillis())).setup().get();
		((EditText) popup.findViewById(R.id.super_text_editor)).setText(text);
		popup.findViewById(R.id.reply_button).performClick();
		LauncherHost.idle(() -> false, 5);
		Intent queued;
		do {
			queued = shadowOf((Application) context).getNextStartedService();
		} while (!SRS.class.getName().equals(queued.getComponent().getClassName()));
		return queued;
	}

	@Test
	public void replyIsHandedToTheSender() {
		assertEquals(MessageSendHelper.ACTION_SEND_MESSAGE, reply(LauncherHost.install(), "On my way").getAction());
	}

	@Test
	public void signatureSetInSendSettingsEndsTheReply() {
		Context context = LauncherHost.install();
		Activity screen = Robolectric.buildActivity(HcSendSmsSettingPreference.class).setup().get();
		SettingsHubTest.clickRow(screen, R.string.pref_smssend_enablesig_title);
		SettingsHubTest.clickRow(screen, R.string.pref_smssend_personsig_title);
		AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
		findEditText(dialog.getWindow().getDecorView()).setText("Ann");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LauncherHost.idle(() -> false, 1);

		reply(context, "On my way");
		try (Cursor c = SendLogDatabase.getDatabase(SendLogDatabase.SEND_LOG_DB, context)
				.rawQuery("select SEND_CONTENT from SEND_LOG order by ID desc", null)) {
			assertTrue(c.moveToFirst());
			assertEquals("On my way\nAnn", c.getString(0));
		}
	}

	/** After a reply to an e-mail sender (saved as MMS), the next message's reply to a phone number goes as SMS. */
	@Test
	public void replyToANumberAfterAnEmailReplyGoesAsSms() {
		Context context = LauncherHost.install();
		long now = System.currentTimeMillis();
		SenderConfig.prefs(context).edit().putBoolean("pref_popup_smileys", false).commit();
		LauncherHost.receive(context, "ann@example.com", "Mail news", now - 60000);
		Intent mail = new SmsPopupItem(context, "ann@example.com", "Mail news", now - 60000, 0).createPopupIntent();
		ActivityController<HcPopupActivity> controller = Robolectric.buildActivity(HcPopupActivity.class, mail).setup();
		controller.pause().newIntent(popupIntent(context, "Lunch?", now)).resume();
		HcPopupActivity popup = controller.get();
		for (String text : new String[] {"Got it", "On my way"}) {
			LauncherHost.idle(() -> false, 5);
			((EditText) popup.findViewById(R.id.super_text_editor)).setText(text);
			popup.findViewById(R.id.reply_button).performClick();
		}
		LauncherHost.idle(() -> false, 5);
		Intent queued;
		do {
			queued = shadowOf((Application) context).getNextStartedService();
		} while (queued != null && !SRS.class.getName().equals(queued.getComponent().getClassName()));
		assertTrue(queued != null);
	}

	static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = findEditText(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
