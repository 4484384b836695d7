package com.velrodex.xmpp.manager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;

/**
 * Keeps the server link checked in place of Smack's own ping timer, which HcXmppService turns
 * off: every interval the server is pinged, and a ping without answer tells the listeners.
 */
public class HcPingManager {

	/** Seconds between two pings. */
	public static final int PING_INTERVAL = 300;

	private static final Map<XMPPConnection, HcPingManager> instances = new WeakHashMap<XMPPConnection, HcPingManager>();

	private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "Hc Ping Timer");
			t.setDaemon(true);
			return t;
		}
	});

	private final WeakReference<XMPPConnection> connection;

	private final List<PingFailedListener> listeners = new CopyOnWriteArrayList<PingFailedListener>();

	private ScheduledFuture<?> task;

	private HcPingManager(XMPPConnection connection) {
		this.connection = new WeakReference<XMPPConnection>(connection);
	}

	public static synchronized HcPingManager getInstance(XMPPConnection connection) {
		HcPingManager manager = instances.get(connection);
		if (manager == null) {
			manager = new HcPingManager(connection);
			instances.put(connection, manager);
		}
		return manager;
	}

	public void addPingFailedListener(PingFailedListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removePingFailedListener(PingFailedListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Starts the interval again from now.
	 */
	public synchronized void resetInterval() {
		if (task != null) {
			task.cancel(false);
		}
		task = timer.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				if (connection.get() == null) {
					synchronized (HcPingManager.this) {
						task.cancel(false);
					}
				} else {
					pingServer();
				}
			}
		}, PING_INTERVAL, PING_INTERVAL, TimeUnit.SECONDS);
	}

	/**
	 * Pings while authenticated; returns false, after telling the listeners, when no answer came.
	 */
	public boolean pingServer() {
		XMPPConnection connection = this.connection.get();
		if (connection == null || !connection.isAuthenticated()) {
			return true;
		}
		boolean ok;
		try {
			ok = PingManager.getInstanceFor(connection).pingMyServer(false);
		} catch (Exception e) {
			ok = false;
		}
		if (!ok) {
			for (PingFailedListener listener : listeners) {
				listener.pingFailed();
			}
		}
		return ok;
	}
}
