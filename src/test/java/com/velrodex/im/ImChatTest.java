package com.velrodex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.velrodex.db.SendLogDatabase;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;
import com.velrodex.replacement.XmppServer;
import com.velrodex.sender.HcTalkPreference;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.ui.LauncherHost;
import com.velrodex.sms.ui.SettingsHubTest;
import com.velrodex.sms.transaction.RemoteSmsService;
import com.velrodex.xmpp.extension.sms.HcSmsPush;
import com.velrodex.xmpp.extension.sms.Item;
import com.velrodex.xmpp.listener.HcXmppService;
import com.velrodex.xmpp.packet.HcPresence;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.packet.GroupChatInvitation;
import org.jivesoftware.smackx.xevent.MessageEventManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** IM chat with two accounts on the loopback XMPP server: the app signed in as alice, bob on another device. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {
	private static final String ROOM = "team@g.my.chat.example";
	private Context context;
	private XmppServer server;
	private ServiceController<VelroDexImService> service;
	private XMPPTCPConnection bob;
	private final List<Packet> bobGot = new CopyOnWriteArrayList<Packet>();

	@Before
	public void signedIn() throws Exception {
		context = LauncherHost.install();
		server = new XmppServer("chat.example");
		server.addUser("alice", "alice-key");
		server.addUser("bob", "bob-key");
		// What a sign-in leaves behind: the account, its key, IM activated, the chat server's address.
		SenderConfig.saveLoginName(context, "alice");
		SenderConfig.saveMac(context, "alice-key");
		MyInfoManager.getInstance().activateIm();
		MyInfoManager.getInstance().saveServiceAddress("127.0.0.1", server.port());
	}

	@After
	public void stop() throws Exception {
		if (bob != null) {
			bob.disconnect();
		}
		if (service != null) {
			service.destroy();
		}
		HcXmppService.clear();
		MyInfoManager.getInstance().clear();
		server.stop();
	}

	/** The IM alarm starts the service, as the schedule's receiver arms it. */
	private void startService() {
		context.sendBroadcast(new Intent(context, AlarmReceiver2.class));
		LauncherHost.idle(() -> false, 1);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent start = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		service = Robolectric.buildService(VelroDexImService.class, start).create().startCommand(0, 1);
	}

	/** The next start of the given service that the app has asked Android for, or null. */
	private Intent started(Class<?> type) {
		Intent next;
		while ((next = shadowOf((Application) context).getNextStartedService()) != null) {
			if (next.getComponent().getClassName().equals(type.getName())) {
				return next;
			}
		}
		return null;
	}

	private void bobOnline() throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", server.port(), "chat.example");
		config.setSendPresence(false);
		bob = new XMPPTCPConnection(config);
		bob.addPacketListener(bobGot::add, null);
		bob.connect();
		bob.login("bob", "bob-key", "web");
	}

	private String lastSent() {
		try (Cursor c = SendLogDatabase.getDatabase(SendLogDatabase.SEND_LOG_DB, context)
				.rawQuery("select SEND_CONTENT from SEND_LOG order by ID desc", null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Test
	public void serviceSignsInOnTheChatServer() {
		startService();
		assertTrue(LauncherHost.idle(() -> server.online().contains("alice@chat.example/nextsms"), 100));
		assertTrue(LauncherHost.idle(() -> MyInfoManager.getInstance().isOnline(), 100));
	}

	@Test
	public void wrongKeyIsRefused() {
		SenderConfig.saveMac(context, "stale-key");
		startService();
		// The start command has run its sign-in attempt on the connection it made.
		assertTrue(LauncherHost.idle(() -> HcXmppService.getInstance().getConnection() != null
				&& service.get().workerState == -100, 100));
		assertTrue(server.online().isEmpty());
		assertEquals(0, MyInfoManager.getInstance().getStatus());
	}

	/** The service is destroyed and started again, which builds a new connection: the old one is let go. */
	@Test
	public void restartedServiceLetsTheOldConnectionGo() throws Exception {
		startService();
		assertTrue(LauncherHost.idle(() -> MyInfoManager.getInstance().isOnline(), 100));
		WeakReference<XMPPConnection> old = new WeakReference<XMPPConnection>(HcXmppService.getInstance().getConnection());
		service.destroy();
		startService();
		assertTrue(LauncherHost.idle(() -> MyInfoManager.getInstance().isOnline(), 100));
		for (int i = 0; i < 20 && old.get() != null; i++) {
			System.gc();
			Thread.sleep(50);
		}
		assertNull(old.get());
	}

	@Test
	public void receivedMessageIsAcknowledged() throws Exception {
		startService();
		assertTrue(LauncherHost.idle(() -> MyInfoManager.getInstance().isOnline(), 100));
		bobOnline();
		Message hello = new Message("alice@chat.example", Message.Type.chat);
		hello.setBody("Hello from bob");
		MessageEventManager.addNotificationsRequests(hello, true, true, true, true);
		bob.sendPacket(hello);

		// The delivery receipt goes back under the message's own id. Storing the message is past
		// the IM provider, whose database opens only behind the refused IM authorization check.
		assertTrue(LauncherHost.idle(() -> bobGot.stream().anyMatch(p -> hello.getPacketID().equals(p.getPacketID())
				&& p.getExtension("x", "jabber:x:event") != null), 100));
	}

	@Test
	public void linkedWebClientSendsAnSmsThroughThePhone() throws Exception {
		// Remote SMS switched on in its settings and confirmed by the server.
		SenderConfig.setRemoteSmsOpen(context, true);
		SenderConfig.setRemoteSmsEnabled(context, true);
		startService();
		assertTrue(LauncherHost.idle(() -> MyInfoManager.getInstance().isOnline(), 100));
		XMPPTCPConnection web = new XMPPTCPConnection(new ConnectionConfiguration("127.0.0.1", server.port(), "chat.example"));
		List<Packet> webGot = new CopyOnWriteArrayList<Packet>();
		web.addPacketListener(webGot::add, null);
		web.connect();
		web.login("alice", "alice-key", "web");

		HcPresence link = new HcPresence(Presence.Type.available);
		link.setTo("alice@chat.example/nextsms");
		link.setHcType("web", "link", null, true);
		web.sendPacket(link);
		// The phone accepts the link under the request's id (a closed switch would deny it).
		assertTrue(LauncherHost.idle(() -> webGot.stream().anyMatch(p -> link.getPacketID().equals(p.getPacketID())
				&& p.toXML().toString().contains("<value>link</value>")), 100));

		HcSmsPush push = new HcSmsPush();
		push.setHash("velrodex");
		Item item = push.createItem();
		item.setId("7");
		item.setTo("5550123");
		item.setMode("sms");
		item.setBody("Sent from the web");
		push.setItem(item);
		Message request = new Message("alice@chat.example/nextsms", Message.Type.headline);
		request.addExtension(push);
		web.sendPacket(request);

		Intent[] started = new Intent[1];
		assertTrue(LauncherHost.idle(() -> (started[0] = started(RemoteSmsService.class)) != null, 100));
		// The phone tells the web client it has the request, then sends the text: the send log
		// holds it. The outbox row goes through a hidden URI (see ComposeSendTest).
		assertTrue(LauncherHost.idle(() -> webGot.stream().anyMatch(p -> request.getPacketID().equals(p.getPacketID())
				&& p.getExtension("c", "velrodex:iq:push") != null), 100));
		Robolectric.buildService(RemoteSmsService.class, started[0]).create().startCommand(0, 1);
		assertTrue(LauncherHost.idle(() -> "Sent from the web".equals(lastSent()), 100));
		web.disconnect();
	}

	@Test
	public void insideQuietHoursTheAlarmSuspendsImUntilTheyEnd() {
		long now = System.currentTimeMillis();
		Calendar from = Calendar.getInstance();
		from.setTimeInMillis(now - 3600000L);
		Calendar to = Calendar.getInstance();
		to.setTimeInMillis(now + 3600000L);
		SenderConfig.setMode(context, SenderConfig.SCHEDULE_BY_TIME);
		SenderConfig.setStartTime(context, from.get(Calendar.HOUR_OF_DAY), from.get(Calendar.MINUTE));
		SenderConfig.setEndTime(context, to.get(Calendar.HOUR_OF_DAY), to.get(Calendar.MINUTE));
		context.sendBroadcast(new Intent(context, AlarmReceiver2.class));
		LauncherHost.idle(() -> false, 1);

		assertFalse(MyInfoManager.getInstance().isServiceEnabled());
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long wakeUp = shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs();
		assertTrue(Math.abs(wakeUp - (now + 3600000L)) < 61000L);
	}

	@Test
	public void connectivityChangeStartsTheService() {
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		LauncherHost.idle(() -> false, 1);
		Intent start = started(VelroDexImService.class);
		assertEquals(-1, start.getIntExtra("com.velrodex.type", 0));
	}

	@Test
	public void imModeOffInTheTalkSettingsKeepsTheServiceStopped() {
		Activity talk = Robolectric.buildActivity(HcTalkPreference.class).setup().get();
		SettingsHubTest.clickRow(talk, R.string.pref_hctalk_mode_title);
		LauncherHost.chooseFromDialog("Off");
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		LauncherHost.idle(() -> false, 1);
		assertNull(started(VelroDexImService.class));
	}

	@Test
	public void invitedToARoomTheAppJoinsAndGreets() throws Exception {
		joinsAndGreetsOn(new DefaultPacketExtension("x", "jabber:x:conference") {
			@Override
			public String toXML() {
				return "<x xmlns='jabber:x:conference' jid='" + ROOM + "' reason='Ym9i^^VGVhbQ==^^0'/>";
			}
		});
	}

	/** An invite without a reason, as the plain conference invite is sent: the app still joins and greets. */
	@Test
	public void invitedWithoutAReasonTheAppStillJoins() throws Exception {
		joinsAndGreetsOn(new GroupChatInvitation(ROOM));
	}

	/** Bob, in the room, invites alice with the given extension: the app joins the room and greets there. */
	private void joinsAndGreetsOn(PacketExtension invitation) throws Exception {
		startService();
		assertTrue(LauncherHost.idle(() -> MyInfoManager.getInstance().isOnline(), 100));
		bobOnline();
		Presence join = new Presence(Presence.Type.available);
		join.setTo(ROOM + "/bob@chat.example");
		bob.sendPacket(join);
		Message invite = new Message("alice@chat.example");
		invite.addExtension(invitation);
		bob.sendPacket(invite);

		String greeting = context.getString(R.string.joinroom);
		assertTrue(LauncherHost.idle(() -> bobGot.stream().anyMatch(p -> p instanceof Message
				&& (ROOM + "/alice@chat.example").equals(p.getFrom()) && greeting.equals(((Message) p).getBody())), 100));
	}
}
