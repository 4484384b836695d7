package com.velrodex.sms.rcsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Telephony;
import android.widget.ListView;

import com.velrodex.common.NameValueList;
import com.velrodex.common.NameValuePair;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.providers.PrivacyColumns;
import com.velrodex.providers.PrivacyProvider;
import com.velrodex.sender.HcAdvanceFilterPreference;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.SmsPopupItem;
import com.velrodex.sms.model.BlockedNumbers;
import com.velrodex.sms.ui.LauncherHost;
import com.velrodex.sms.ui.SettingsHubTest;
import com.velrodex.sms.util.KeywordFilter;
import com.velrodex.sms.util.PrivacyHelper;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** A received SMS as the radio hands it over (SMS_RECEIVED to the declared receiver), then SRS. */
@RunWith(RobolectricTestRunner.class)
public class ScreenedReceiveTest {

	// Returns the intent with which the receiver started SRS.
	private static Intent receive(Context context, String from, String text) {
		Intent received = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
				.setPackage(context.getPackageName())
				.putExtra("pdus", new Object[] { ReceiveSmsTest.deliverPdu(from, text) })
				.putExtra("format", "3gpp");
		context.sendOrderedBroadcast(received, null);
		LauncherHost.idle(() -> false, 1);
		Intent started = shadowOf((Application) context).getNextStartedService();
		assertEquals(SRS.class.getName(), started.getComponent().getClassName());
		return started;
	}

	private static int unread(Context context, String body) {
		Cursor cursor = context.getContentResolver().query(PrivacyProvider.CONTENT_URI, null,
				PrivacyColumns.DATA + "=? and " + PrivacyColumns.READ + "=0", new String[] { body }, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	// A private contact's SMS is stored in the box, unread.
	@Test
	public void smsFromPrivateContactLandsInTheBox() {
		Context context = LauncherHost.install();
		PrivacyHelper.getOrCreateContactId(context, "+15551234567");
		Robolectric.buildService(SRS.class, receive(context, "15551234567", "see you at nine"))
				.create().startCommand(0, 1);

		assertTrue(LauncherHost.idle(() -> unread(context, "see you at nine") == 1, 60));
	}

	// With no filter keyword set, a message matches none and is not filtered.
	@Test
	public void noKeywordSetMatchesNoMessage() {
		Context context = LauncherHost.install();
		assertFalse(new KeywordFilter(context).matches("lunch tomorrow", context));
	}

	// After an ordinary message, one with a filtered keyword, one from a filtered number prefix
	// and one from a blocked sender are not announced: the repeat reminder stays the ordinary one's.
	// The filter is switched on in its screen, to block the filtered senders.
	@Test
	public void blockedSenderAndFilteredKeywordAreNotAnnounced() {
		Context context = LauncherHost.install();
		SenderConfig.prefs(context).edit().putBoolean("notif_repeat", true)
				.putString(SenderConfig.PREF_FILTER_KEYWORD, new NameValueList(Collections.singletonList(
						new NameValuePair("0", "PRIZE"))).toString())
				.putString(SenderConfig.PREF_FILTER_PREFIX, new NameValueList(Collections.singletonList(
						new NameValuePair("0", "+1555000444"))).toString()).commit();
		BlockedNumbers.getInstance(context).addBlocked("+15550003333", 7L);
		Activity filters = Robolectric.buildActivity(HcAdvanceFilterPreference.class).setup().get();
		SettingsHubTest.clickRow(filters, R.string.pref_filter_status);
		LauncherHost.chooseFromDialog("Block the sender");
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The service's worker hands each start to interceptSms; here it runs on this thread.
		SRS service = Robolectric.buildService(SRS.class).create().get();

		service.interceptSms(receive(context, "15550002222", "lunch tomorrow"), 0);
		service.interceptSms(receive(context, "15550001111", "You won a prize"), 0);
		service.interceptSms(receive(context, "15550004444", "cheap loans"), 0);
		service.interceptSms(receive(context, "15550003333", "hello again"), 0);
		List<ShadowAlarmManager.ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
		assertEquals(1, set.size());
		assertEquals("lunch tomorrow", shadowOf(set.get(0).operation).getSavedIntent()
				.getStringExtra(SmsPopupItem.KEY_BODY));
		// The screen now offers the filter items, the keyword row among them.
		ListView rows = filters.findViewById(android.R.id.list);
		for (int i = 0; i < rows.getCount(); i++) {
			Preference row = (Preference) rows.getAdapter().getItem(i);
			assertTrue(!SenderConfig.PREF_FILTER_KEYWORD.equals(row.getKey()) || row.isEnabled());
		}
	}
}
