package com.velrodex.sms.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.velrodex.db.SendLogDatabase;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.sender.HcApplicationSettingPreference;
import com.velrodex.sender.HcNotificationPreference;
import com.velrodex.sender.HcPersonalOtherPreference;
import com.velrodex.sender.HcPreferenceActivity;
import com.velrodex.sender.HcSendSmsSettingPreference;
import com.velrodex.sender.HcSmsPopupPreference;
import com.velrodex.sender.HcSpeechPreference;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsPopupItem;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The screens the settings hub reaches, and what their rows change in the jobs that read them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HcPopupActivityTest.PlainWallpaper.class)
public class SettingsScreensTest {

	/** Opens the screen of each row that starts one, and the screens those reach. */
	private static void open(Activity screen, Set<String> opened, int depth) throws Exception {
		ListView list = screen.findViewById(android.R.id.list);
		for (int i = 0; list != null && depth > 0 && i < list.getAdapter().getCount(); i++) {
			Intent intent = ((Preference) list.getAdapter().getItem(i)).getIntent();
			if (intent != null && intent.getComponent() != null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				open(Robolectric.buildActivity(type, intent).setup().get(), opened, depth - 1);
				opened.add(type.getSimpleName());
			}
		}
	}

	@Test
	public void everyScreenOfTheHubOpens() throws Exception {
		LauncherHost.install();
		Set<String> opened = new TreeSet<>();
		open(Robolectric.buildActivity(HcPreferenceActivity.class).setup().get(), opened, 2);
		assertTrue(opened.toString(), opened.containsAll(Arrays.asList("HcApplicationSettingPreference",
				"HcMmsSettingPreference", "HcAutoCorrectPreference", "HcCustomLookPrefrence",
				"CustomConversationList", "CustomConversation", "CustomPopup", "NotificationSettingPreference",
				"HcSmsPopupPreference", "HcNotificationPreference", "HcSendSmsSettingPreference",
				"HcMessageAutoRetrievePreference", "HcSecurityPreference", "HcAdvanceFilterPreference",
				"HcSpeechPreference", "HcTalkPreference")));
	}

	@Test
	public void cameraButtonOpensQuickComposeOnceTheSendSettingsSayso() {
		Context context = LauncherHost.install();
		Application app = (Application) context;
		Intent button = new Intent(Intent.ACTION_CAMERA_BUTTON).setPackage(context.getPackageName());
		context.sendOrderedBroadcast(button, null);
		LauncherHost.idle(() -> false, 1);
		assertNull(shadowOf(app).getNextStartedActivity());

		Activity screen = Robolectric.buildActivity(HcSendSmsSettingPreference.class).setup().get();
		clickLastRow(screen, R.string.enabled_quick_compose_title);
		SettingsHubTest.clickRow(screen, R.string.pref_use_camera_title);
		context.sendOrderedBroadcast(button, null);
		LauncherHost.idle(() -> false, 1);
		assertEquals(HcQuickComposeActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** Clicks the last row with this title (a category may carry it too). */
	private static void clickLastRow(Activity screen, int title) {
		ListView list = screen.findViewById(android.R.id.list);
		for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
			if (screen.getString(title).contentEquals(((Preference) list.getAdapter().getItem(i)).getTitle())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
	}

	/** Shows the screen's test notification and returns it. */
	private static Notification testNotification(Activity screen) {
		SettingsHubTest.clickRow(screen, R.string.pref_notif_test_title);
		NotificationManager manager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(888);
	}

	@Test
	public void vibrateOffInTheNotificationSettingsSilencesTheNotification() {
		LauncherHost.install();
		Activity screen = Robolectric.buildActivity(HcNotificationPreference.class).setup().get();
		assertTrue((testNotification(screen).defaults & Notification.DEFAULT_VIBRATE) != 0);
		ShadowDialog.getLatestDialog().dismiss();

		SettingsHubTest.clickRow(screen, R.string.pref_title_notification_vibrate);
		((AppDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		LauncherHost.idle(() -> false, 1);
		Notification silent = testNotification(screen);
		assertFalse((silent.defaults & Notification.DEFAULT_VIBRATE) != 0);
		assertNull(silent.vibrate);
	}

	@Test
	public void patternChosenInTheNotificationSettingsVibratesItsMilliseconds() {
		LauncherHost.install();
		Activity screen = Robolectric.buildActivity(HcNotificationPreference.class).setup().get();
		SettingsHubTest.clickRow(screen, R.string.pref_vibrate_pattern_title);
		LauncherHost.chooseFromDialog("Twice");
		assertArrayEquals(new long[] { 0, 300, 200, 300 }, testNotification(screen).vibrate);
	}

	@Test
	public void fullDateFormatChosenInTheAppSettingsShowsDateAndTimeOnTheMainScreen() throws Exception {
		Context context = LauncherHost.install();
		long time = new GregorianCalendar(2020, 2, 4, 17, 5).getTimeInMillis();
		LauncherHost.receive(context, "5550100", "Dated", time);
		Activity screen = Robolectric.buildActivity(HcApplicationSettingPreference.class).setup().get();
		SettingsHubTest.clickRow(screen, R.string.pref_app_datetimeformat_title);
		LauncherHost.chooseFromDialog("Date and 24-hour time");
		String date = SenderUtils.formatDate(context, time, "default");
		List<String> shown = LauncherHost.texts(LauncherHost.startLauncher(context).getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains(date + " 17:05"));
	}

	/** The popup for a new message, as the receive service starts it (smileys off: see HcPopupActivityTest). */
	private static HcPopupActivity popup(Context context, String address, String body) {
		SenderConfig.prefs(context).edit().putBoolean("pref_popup_smileys", false).commit();
		long now = System.currentTimeMillis();
		LauncherHost.receive(context, address, body, now);
		return Robolectric.buildActivity(HcPopupActivity.class,
				new SmsPopupItem(context, address, body, now, 0).createPopupIntent()).setup().get();
	}

	@Test
	public void privacySetInThePopupSettingsHidesTheTextWhileLocked() {
		Context context = LauncherHost.install();
		shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE))
				.setinRestrictedInputMode(true);
		HcPopupActivity shown = popup(context, "5550100", "Secret plans");
		assertTrue(LauncherHost.texts(shown.messageSwitcher.getCurrentView()).contains("Secret plans"));

		Activity screen = Robolectric.buildActivity(HcSmsPopupPreference.class).setup().get();
		SettingsHubTest.clickRow(screen, R.string.pref_privacy_title);
		HcPopupActivity hidden = popup(context, "5550111", "More plans");
		assertFalse(LauncherHost.texts(hidden.messageSwitcher.getCurrentView()).contains("More plans"));
	}

	@Test
	public void languageChosenInTheSpeechSettingsReadsOutThePopupMessage() {
		Context context = LauncherHost.install();
		Activity screen = Robolectric.buildActivity(HcSpeechPreference.class).setup().get();
		SettingsHubTest.clickRow(screen, R.string.pref_speech_language_title);
		LauncherHost.chooseFromDialog("French");

		popup(context, "5550100", "Read me").findViewById(R.id.speakButton).performClick();
		ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		assertEquals("Read me", speech.getLastSpokenText());
		assertEquals(Locale.FRENCH, speech.getCurrentLanguage());
	}

	@Test
	public void contactSignatureSetInItsOwnScreenEndsThePopupReply() {
		Context context = LauncherHost.install();
		String address = "+15550100";
		// As the conversation's contact-settings dialog opens the screen.
		Intent own = new Intent(context, HcPersonalOtherPreference.class)
				.putExtra("suffix", SenderUtils.getSuffix(context, address));
		Activity screen = Robolectric.buildActivity(HcPersonalOtherPreference.class, own).setup().get();
		SettingsHubTest.clickRow(screen, R.string.pref_smssend_enablesig_title);
		SettingsHubTest.clickRow(screen, R.string.pref_smssend_personsig_title);
		AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
		HcPopupActivityTest.findEditText(dialog.getWindow().getDecorView()).setText("Bob");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LauncherHost.idle(() -> false, 1);

		HcPopupActivity popup = popup(context, address, "Lunch?");
		((EditText) popup.findViewById(R.id.super_text_editor)).setText("On my way");
		popup.findViewById(R.id.reply_button).performClick();
		LauncherHost.idle(() -> false, 5);
		try (Cursor c = SendLogDatabase.getDatabase(SendLogDatabase.SEND_LOG_DB, context)
				.rawQuery("select SEND_CONTENT from SEND_LOG order by ID desc", null)) {
			assertTrue(c.moveToFirst());
			assertEquals("On my way\nBob", c.getString(0));
		}
	}

	/** Picks the entry of the list row with this title whose value is the given one. */
	private static void choose(Activity screen, int title, int values, String value) {
		SettingsHubTest.clickRow(screen, title);
		int index = Arrays.asList(screen.getResources().getStringArray(values)).indexOf(value);
		((AppDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
		LauncherHost.idle(() -> false, 1);
	}

	@Test
	public void keyboardAndSendSettingsShapeThePopupReply() {
		Context context = LauncherHost.install();
		Activity app = Robolectric.buildActivity(HcApplicationSettingPreference.class).setup().get();
		choose(app, R.string.pref_keyboard_action_title, R.array.actionkey_values, "smile");
		Activity send = Robolectric.buildActivity(HcSendSmsSettingPreference.class).setup().get();
		choose(send, R.string.pref_smssend_shortkey_title, R.array.sendkey_shortcut_values, "enter");
		choose(send, R.string.pref_split_160_title, R.array.pref_split160_ex_values, "160");
		choose(send, R.string.pref_greek_sms_mode, R.array.pref_greek_mode_values, "enable");

		EditText editor = popup(context, "5550100", "Lunch?").findViewById(R.id.super_text_editor);
		assertTrue((editor.getInputType() & InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE) != 0);
		String digits = "0123456789".repeat(16);
		editor.setText("\u03b1\u03b2\u03b3" + digits);
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		LauncherHost.idle(() -> false, 5);
		try (Cursor c = SendLogDatabase.getDatabase(SendLogDatabase.SEND_LOG_DB, context)
				.rawQuery("select SEND_CONTENT from SEND_LOG order by ID", null)) {
			// Two parts of 160 and 3 characters; the log keeps the first 30 of a long one.
			assertEquals(2, c.getCount());
			assertTrue(c.moveToFirst());
			assertEquals("AB\u0393" + digits.substring(0, 27), c.getString(0));
			assertTrue(c.moveToNext());
			assertEquals("789", c.getString(0));
		}
	}

	@Test
	public void counterResetDayChosenInTheSendSettingsClearsTheCountInCompose() {
		Context context = LauncherHost.install();
		SenderConfig.prefs(context).edit().putInt("pref_message_counter", 7).commit();
		Activity send = Robolectric.buildActivity(HcSendSmsSettingPreference.class).setup().get();
		choose(send, R.string.pref_autoreset_send_counter, R.array.pref_auto_reset_counter_values, "custom");
		AppDialog days = (AppDialog) ShadowDialog.getLatestDialog();
		days.getListView().performItemClick(null, 0, 0);
		days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Robolectric.buildActivity(ComposeMessageActivity.class, new Intent(context, ComposeMessageActivity.class)).setup();
		assertEquals(0, SenderUtils.getMessageCounter(context));
	}
}
