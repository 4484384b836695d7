package com.velrodex.sms.rcsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Telephony;
import android.provider.Telephony.Mms;

import com.android.providers.telephony.ApnProvider;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.NotifyRespInd;
import com.google.android.mms.pdu.PduComposer;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;
import com.velrodex.replacement.Mmsc;
import com.velrodex.sms.model.MmsTextPart;
import com.velrodex.sms.model.Slide;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.ui.LauncherHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * MMS over the MMSC replacement, which the host's APN table names: ST, started as MmsSendTask and
 * RP start it, sends a stored message (once the MMS network is up) or fetches an
 * announced one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MmsTransportTest.MmsNetwork.class)
public class MmsTransportTest {

	/** The host's radio grants the MMS network feature that ST asks for: 0 up already, 1 coming up. */
	@Implements(ConnectivityManager.class)
	public static class MmsNetwork extends ShadowConnectivityManager {
		static int state;

		@Implementation
		protected int startUsingNetworkFeature(int networkType, String feature) {
			return state;
		}

		@Implementation
		protected int stopUsingNetworkFeature(int networkType, String feature) {
			return 1;
		}
	}

	private Context context;
	private Mmsc mmsc;

	private void host(int sizeLimit) throws Exception {
		MmsNetwork.state = 0;
		context = LauncherHost.install();
		Robolectric.setupContentProvider(ApnProvider.class, "telephony");
		mmsc = new Mmsc(context, sizeLimit);
		ContentValues apn = new ContentValues();
		apn.put(Telephony.Carriers.APN, "mms");
		apn.put(Telephony.Carriers.TYPE, "default,mms");
		apn.put(Telephony.Carriers.MMSC, mmsc.address());
		apn.put(Telephony.Carriers.CURRENT, 1);
		context.getContentResolver().insert(Telephony.Carriers.CONTENT_URI, apn);
	}

	@After
	public void stop() {
		mmsc.stop();
	}

	private SendReq twoSlides(String to) {
		SlideshowModel slideshow = SlideshowModel.createNew(context);
		for (String text : new String[] {"first", "second"}) {
			Slide slide = new Slide(slideshow);
			MmsTextPart part = new MmsTextPart(context, "text/plain", text + ".txt", slideshow.getLayout().getTextRegion());
			part.setText(text);
			slide.add(part);
			slideshow.addSlide(slide);
		}
		SendReq req = new SendReq();
		req.setTo(new EncodedStringValue[] {new EncodedStringValue(to)});
		req.setDate(System.currentTimeMillis() / 1000L);
		req.setBody(slideshow.toPduBody());
		return req;
	}

	private ST start(Uri uri, int type) {
		Intent start = new Intent(context, ST.class).putExtra(MmsRequest.KEY_URI, uri.toString())
				.putExtra(MmsRequest.KEY_TYPE, type);
		return Robolectric.buildService(ST.class, start).create().startCommand(0, 1).get();
	}

	private String column(Uri uri, String column) {
		try (Cursor c = context.getContentResolver().query(uri, new String[] {column}, null, null, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Test
	public void twoSlidesGoToTheMmscAndTheMessageIsFiledAsSent() throws Exception {
		host(300 * 1024);
		Uri outbox = PduPersister.getPduPersister(context).persist(twoSlides("5550100"), Mms.Outbox.CONTENT_URI, true, false, null);
		start(outbox, 2);

		Uri message = ContentUris.withAppendedId(Mms.CONTENT_URI, ContentUris.parseId(outbox));
		assertTrue(LauncherHost.idle(() -> "2".equals(column(message, Mms.MESSAGE_BOX)), 100));
		SendReq got = (SendReq) mmsc.received().get(0);
		assertEquals("5550100", got.getTo()[0].getString());
		SlideshowModel slides = SlideshowModel.createFromPduBody(context, got.getBody(), false);
		assertEquals(2, slides.size());
		assertEquals("second", slides.getSlide(1).getTextPart().getText());
		assertEquals("m1", column(message, Mms.MESSAGE_ID));
	}

	@Test
	public void aSendWaitsForTheMmsNetworkToComeUp() throws Exception {
		host(300 * 1024);
		MmsNetwork.state = 1;
		Uri outbox = PduPersister.getPduPersister(context).persist(twoSlides("5550100"), Mms.Outbox.CONTENT_URI, true, false, null);
		ST service = start(outbox, 2);
		assertTrue(LauncherHost.idle(() -> !service.queuedTransactions.isEmpty(), 100));
		assertTrue(mmsc.received().isEmpty());

		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile));
		Uri message = ContentUris.withAppendedId(Mms.CONTENT_URI, ContentUris.parseId(outbox));
		assertTrue(LauncherHost.idle(() -> "2".equals(column(message, Mms.MESSAGE_BOX)), 100));
	}

	@Test
	public void aMessageOverTheMmscLimitIsRefusedAndStaysInTheOutbox() throws Exception {
		host(100);
		Uri outbox = PduPersister.getPduPersister(context).persist(twoSlides("5550100"), Mms.Outbox.CONTENT_URI, true, false, null);
		start(outbox, 2);

		String refused = String.valueOf(PduHeaders.RESPONSE_STATUS_ERROR_PERMANENT_CONTENT_NOT_ACCEPTED);
		assertTrue(LauncherHost.idle(() -> refused.equals(column(outbox, Mms.RESPONSE_STATUS)), 100));
		assertEquals("4", column(outbox, Mms.MESSAGE_BOX));
	}

	@Test
	public void anAnnouncedMessageIsDownloadedIntoTheInbox() throws Exception {
		host(300 * 1024);
		byte[] notification = mmsc.deposit(new PduComposer(context, twoSlides("5550100")).make(), "5550123");
		// What RP stores for the push and starts ST with; RP reads the push data under a hidden extra name.
		Uri stored = PduPersister.getPduPersister(context).persist(new PduParser(notification, true).parse(),
				Mms.Inbox.CONTENT_URI, true, false, null);
		start(stored, 0);

		Uri inbox = Mms.Inbox.CONTENT_URI;
		String retrieved = Mms.MESSAGE_TYPE + "=" + PduHeaders.MESSAGE_TYPE_RETRIEVE_CONF;
		assertTrue(LauncherHost.idle(() -> mmsc.received().size() == 1, 100));
		try (Cursor c = context.getContentResolver().query(inbox, new String[] {"_id"}, retrieved, null, null)) {
			assertTrue(c.moveToFirst());
			SlideshowModel slides = SlideshowModel.createFromMessageUri(context, Uri.withAppendedPath(Mms.CONTENT_URI, c.getString(0)));
			assertEquals("first", slides.getSlide(0).getTextPart().getText());
		}
		assertEquals(null, column(stored, "_id"));
		assertEquals(PduHeaders.STATUS_RETRIEVED, ((NotifyRespInd) mmsc.received().get(0)).getStatus());
	}
}
