package com.velrodex.sms.transaction;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.widget.Toast;

import com.velrodex.common.AppLogger;
import com.velrodex.common.CompatForegroundService;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.observer.Listener;

/**
 * Work runs on a background HandlerThread. A non-counted static wake lock covers the time from
 * start until the matching finish.
 */
public class HcPopupService extends CompatForegroundService implements Listener {
	private static PowerManager.WakeLock wakeLock;
	private static final Object wakeLockMonitor = new Object();
	public static final String popupKeyPrimary = hcautz.getInstance()
			.a1(
					"580FE2E2D8289CF605E15DC0D1F4791D8367A80287142477BD32A8F94C29BF16A712E7B5C2050D6F59515F6E39EF16AA");

	public static final String popupKeySecondary = hcautz.getInstance()
			.a1(
					"580F3BE2D8289CF605E15DC0D1F4791D8367A80287142477BD32A8F94C29BF16E6AFFA4F4B5D79A394BADE4A0BEF86CC");

	public static final String popupKeyTertiary = hcautz.getInstance()
			.a1(
					"580FBEE2D8289CF605E15DC0D1F4791D8367A802871424778C7AA4C8D2526143F12DB5700A0D6C9440290D826BEFD3F1");

	public static final String popupKeyQuaternary = hcautz.getInstance()
			.a1(
					"580F19E2D8289CF605E15DC0D1F4791D8367A802871424770B87A2A882663E59FF3288FCCCE5D222F20E7968F3ACF6BE2A76107598EF990D");

	public static final String popupKeyQuinary = hcautz.getInstance()
			.a1(
					"580FBEE2D8289CF605E15DC0D1F4791D8367A802871424770B87A2A882663E5978EA8C630894093440290D826BEFD3F1");
	public static final String popupKeySenary = hcautz.getInstance()
			.a1(
					"580F0EE2D8289CF605E15DC0D1F4791D8367A80287142477C1DEBA8A5D39C1FE882682755766CD8E81DBD77EA11D57BF1F4F824BAAEFD91A");
			
	public static final String popupKeySeptenary = hcautz.getInstance()
			.a1("580F36E2D8289CF605E15DC0D1F4791DDE39A5A700C583590BFC5E9C5EEF5837");
			

	PopupHandler workerHandler;
	Context appContext;
	/**
	 * Only messages with arg1 9999 are shown, and their obj must be a String.
	 */
	public Handler toastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 9999) {
				Toast.makeText(HcPopupService.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	private Looper looper;

	@Override
	public void onCreate() {
		HandlerThread thread = new HandlerThread("",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		appContext = getApplicationContext();
		looper = thread.getLooper();
		workerHandler = new PopupHandler(this, looper);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			Message msg = workerHandler.obtainMessage();
			msg.arg1 = startId;
			msg.obj = intent;
			workerHandler.sendMessage(msg);
		}
	}

	@Override
	public void onDestroy() {
		looper.quit();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The lock is taken before startService so the device stays awake until the worker finishes.
	 * It is not reference counted, so repeated acquires need only one release.
	 */
	public static void startServiceWithWakeLock(Context context, Intent Intent) {
		synchronized (wakeLockMonitor) {
			if (wakeLock == null) {
				PowerManager pm = (PowerManager) context
						.getSystemService(POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
						hcautz.getInstance().a1(
								"F264B5D84D473793073D2C6448E78FE07CC11BF1E2F57C11"));
				wakeLock.setReferenceCounted(false);
			}
			wakeLock.acquire();
			context.startService(Intent);
		}
	}

	/**
	 * Releases the lock only when stopSelfResult accepts this startId. A newer start still pending
	 * keeps it held.
	 */
	public static void finishStartingService3(Service service, int startId) {
		synchronized (wakeLockMonitor) {
			AppLogger.logInfo("", "PopupService: finishStartingService()");
			if (wakeLock != null) {
				if (service.stopSelfResult(startId)) {
					wakeLock.release();
				}
			} else {
				service.stopSelfResult(startId);
			}
		}
	}

	/**
	 * Both callbacks always return true. This one shows the running notification, isVisible stops
	 * it.
	 */
	@Override
	public boolean isActive() {
		showRunningNotification();
		return true;
	}

	@Override
	public boolean isVisible() {
		stopRunningNotification();
		return true;
	}

}
