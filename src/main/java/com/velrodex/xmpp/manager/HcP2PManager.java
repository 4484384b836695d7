package com.velrodex.xmpp.manager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.XMPPConnection;

/**
 * Watches the remote SMS link: the linked client pings this phone ("p2p_ping") and each ping or
 * reply is recorded here. Every check interval the listener hears whether the client has gone
 * silent for longer than the timeout; once it has, checking stops until the next link.
 */
public class HcP2PManager {

	/** Seconds between two checks. */
	public static final int CHECK_INTERVAL = 60;

	/** Milliseconds of silence after which the client counts as gone. */
	public static final long TIMEOUT = 3 * CHECK_INTERVAL * 1000L;

	public interface HcP2PCheckListener {
		/**
		 * @param find true when the client was found silent past the timeout
		 */
		void onCheckResult(boolean find);
	}

	private static HcP2PManager instance;

	private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "Hc P2P Timer");
			t.setDaemon(true);
			return t;
		}
	});

	private final XMPPConnection connection;

	private volatile long lastReceivedTime;

	private HcP2PCheckListener listener;

	private ScheduledFuture<?> task;

	private HcP2PManager(XMPPConnection connection) {
		this.connection = connection;
	}

	/**
	 * One manager for the current connection; another connection gets a fresh one.
	 */
	public static synchronized HcP2PManager getInstance(XMPPConnection connection) {
		if (instance == null || instance.connection != connection) {
			clear();
			instance = new HcP2PManager(connection);
		}
		return instance;
	}

	/**
	 * Stops the checks and forgets the link.
	 */
	public static synchronized void clear() {
		if (instance != null) {
			instance.stop();
			instance = null;
		}
	}

	public long getLastReceivedTime() {
		return lastReceivedTime;
	}

	public synchronized void setLastReceivedTime(long time, HcP2PCheckListener listener) {
		this.lastReceivedTime = time;
		this.listener = listener;
	}

	/**
	 * Starts the checks again from now.
	 */
	public synchronized void resetInterval() {
		stop();
		task = timer.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				check(System.currentTimeMillis());
			}
		}, CHECK_INTERVAL, CHECK_INTERVAL, TimeUnit.SECONDS);
	}

	/**
	 * Tells the listener whether the client has been silent past the timeout at time now.
	 */
	public void check(long now) {
		HcP2PCheckListener l;
		boolean gone;
		synchronized (this) {
			l = listener;
			gone = now - lastReceivedTime > TIMEOUT;
			if (gone) {
				stop();
			}
		}
		if (l != null) {
			l.onCheckResult(gone);
		}
	}

	private synchronized void stop() {
		if (task != null) {
			task.cancel(false);
			task = null;
		}
	}
}
