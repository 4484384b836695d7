package com.velrodex.sms.rcsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import com.velrodex.sms.ui.ClassZeroActivity;
import com.velrodex.sms.ui.HcPopupActivity;
import com.velrodex.sms.ui.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** What an incoming SMS shows: a flash SMS in its dialog, a normal one in the popup. */
@RunWith(RobolectricTestRunner.class)
public class IncomingSmsJobsTest {

	/** Delivers the PDU to the declared receiver and runs the receive service it starts. */
	static Intent deliver(Context context, byte[] pdu) {
		context.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)
				.setPackage(context.getPackageName()).putExtra("pdus", new Object[] { pdu })
				.putExtra("format", "3gpp"));
		LauncherHost.idle(() -> false, 1);
		Application app = (Application) context;
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(SRS.class, started).create().startCommand(0, 1);
		LauncherHost.idle(() -> shadowOf(app).peekNextStartedActivity() != null, 40);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void flashSmsIsShownInItsDialog() {
		Context context = LauncherHost.install();
		byte[] pdu = ReceiveSmsTest.deliverPdu("15551234567", "Flash news");
		pdu[11] = 0x10; // data coding: class 0, GSM 7-bit
		Intent shown = deliver(context, pdu);

		assertEquals(ClassZeroActivity.class.getName(), shown.getComponent().getClassName());
		ClassZeroActivity activity = Robolectric.buildActivity(ClassZeroActivity.class, shown).setup().get();
		assertTrue(LauncherHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("Flash news"));
	}

	@Test
	public void lockedScreenShowsThePopupUnlessPopupsAreOff() {
		Context context = LauncherHost.install();
		shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE))
				.setinRestrictedInputMode(true);
		Intent shown = deliver(context, ReceiveSmsTest.deliverPdu("15551234567", "Are you up"));
		assertTrue(HcPopupActivity.class.isAssignableFrom(classOf(shown)));

		com.velrodex.sender.SenderConfig.prefs(context).edit().putBoolean("enabled", false).commit();
		assertNull(deliver(context, ReceiveSmsTest.deliverPdu("15557654321", "Still up")));
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
