/*
 * Runs MMS transactions as an Android background service. onStart checks whether an MMS network is
 * reachable, then either replays pending rows from the telephony MMS store and the privacy store,
 * or launches the one request carried in the intent's extras. Each launched request is posted to a
 * TransactionHandler running on a private HandlerThread. onTransactionFinished removes the
 * finished work from pendingQueue, then either posts follow-up work to the handler or tears
 * connectivity down, broadcasts the outcome and stops that start id. startMmsConnectivity and
 * endMmsConnectivity bracket network use with a partial wake lock, and both choose the feature
 * from the same settings flags and mmsNetworkType.
 */
package com.velrodex.sms.transaction;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Telephony;

import com.velrodex.common.BaseService;
import com.velrodex.common.Logger;
import com.velrodex.data.privacy.PrivacyMessageStore;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.PrivacyMmsProvider;
import com.velrodex.sender.NetworkUtils;
import com.velrodex.sender.NotificationHelper;
import com.velrodex.sender.SenderSettings;
import com.velrodex.sms.NotificationSettings;
import com.velrodex.sms.dualsim.DualSimManager;
import com.velrodex.sms.events.ServiceStateRegistry;
import com.velrodex.sms.events.SmsEventListener;
import com.velrodex.sms.util.MessageStatusUpdater;
import com.velrodex.sms.util.SendStatusMonitor;
import com.velrodex.sms.util.StringUtils2;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import com.velrodex.sms.model.ApnConfig;

/**
 * Is started only, never bound. The SmsEventListener and TransactionCallback overrides below are
 * the hooks through which the rest of the program reports connectivity requests and finished
 * transactions back to the service.
 */
public class TransactionService extends BaseService implements SmsEventListener,
		TransactionCallback {
	private static final String TAG = "";
	/**
	 * The two queues decide when the service may stop. The shown code synchronizes on pendingQueue
	 * whenever it inspects or changes them, so pendingQueue serves as the lock for both lists.
	 */
	final ArrayList pendingQueue = new ArrayList();
	final ArrayList activeQueue = new ArrayList();
	private Looper serviceLooper;
	Object serviceRef;
	TransactionHandler transactionHandler;
	private ConnectivityManager connectivityManager;
	private PowerManager.WakeLock wakeLock;
	private ConnectivityReceiver connectivityReceiver;
	public static final String STATE = "state";
	public static final String KEY_URI = "uri";
	public static final String KEY_CONTENT_URI = "content_uri";
	/**
	 * Message codes for transactionHandler: 1 is posted by launchTransaction, 3 by scheduleTimeout
	 * (and removed by endMmsConnectivity), 4 by onTransactionFinished while activeQueue still
	 * holds work, and 100 by onDestroy.
	 */
	private static final int MSG_START_TRANSACTION = 1;
	private static final int MSG_SEND_REQUEST = 2;
	private static final int MSG_TIMEOUT = 3;
	private static final int MSG_RESULT = 4;
	private static final int MSG_SHUTDOWN = 100;
	private static final int RESULT_RETRY = 1;
	private static final int RESULT_FAILED = 2;
	/**
	 * Sentinel returned by mapMessageType for an unknown PDU type, and used in
	 * handleTransactionResult to mean that no UI message should be sent.
	 */
	private static final int NO_VALUE = -1;
	/**
	 * Delay in milliseconds before the timeout message fires, so 30000 gives a transaction 30
	 * seconds after scheduleTimeout.
	 */
	private static final int TIMEOUT_MS = 30000;
	public static final String ACTION_ONALARM = "android.intent.action.ACTION_ONALARM";
	public static final String ACTION_TRANSACTION_DONE = hcautz.getInstance()
			.decode("C1129A87ABE99E9B913E9604649AA733F26AE3133154973D7E5D6D5C949073B247481A7E24D41307D5856BA966251F607ADEA985EFFC1D86");
	/**
	 * Receives the empty messages from handleTransactionResult: what 1 after a failed send
	 * request, and what 2 after a failed notification.
	 */
	public Handler serviceHandler = new ServiceUiHandler(this);
	public static String EXTRA_NETWORK_TYPE = hcautz.getInstance()
			.decode("F4DF9A88C9C9BB5335B81C9706F3653E");
	/**
	 * Written by launchTransaction from the request URI before each post, so it reflects the most
	 * recently launched request. The connectivity methods read it, and any value other than
	 * NETWORK_TYPE_GSM, including -1, takes their non-GSM branch.
	 */
	int mmsNetworkType = -1;

	@Override
	public void onCreate() {
		// Transaction work runs on this thread's looper instead of the main thread. getLooper is
		// called only after start(), because it has no looper to return before the thread is
		// running.
		HandlerThread thread = new HandlerThread("TransactionService");
		thread.start();

		this.serviceLooper = thread.getLooper();
		this.transactionHandler = new TransactionHandler(this,
				this.serviceLooper);
		// Registered here and unregistered in onDestroy, so each registration has exactly one
		// matching unregister for the life of the instance.
		this.connectivityReceiver = new ConnectivityReceiver(this);

		IntentFilter intent = new IntentFilter();
		intent.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(this.connectivityReceiver, intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A null intent does nothing at all: nothing is registered and stopSelf is not called for
		// this start id.
		if (intent != null) {
			if (SenderSettings.isKeepAliveEnabled())
				startKeepAlive();
			// Paired with the unregister calls in stopServiceIfIdle and onTransactionFinished.
			ServiceStateRegistry.register(this);

			boolean noNetwork = false;
			// When the extra is missing, the check below assumes CDMA.
			int networkType = intent.getIntExtra(EXTRA_NETWORK_TYPE,
					NetworkUtils.NETWORK_TYPE_CDMA);

			if (SenderSettings.usesDualMmsNetworkTypes())
				DualSimManager.getInstance(this).setNetworkType(networkType);
			// Must be assigned before the availability checks below and before
			// startMmsConnectivity runs, because those use it without a null check.
			this.connectivityManager = ((ConnectivityManager) getSystemService("connectivity"));
			// Picks one of three ways to decide reachability, in order of the settings flags. A
			// true noNetwork means pending rows are reported as failed instead of launched.
			if (SenderSettings.usesDualMmsNetworkTypes()) {
				if (!isMmsNetworkAvailable(networkType)) {
					noNetwork = true;
				}
			} else if (SenderSettings.usesNetworkTypeNameExt()) {
				if (!isMmsNetworkAvailableByName(networkType)) {
					noNetwork = true;
				}
			} else {
				NetworkInfo[] acNetworkInfo = this.connectivityManager
						.getAllNetworkInfo();
				for (int i = 0; i < acNetworkInfo.length; i++) {
					NetworkInfo network = acNetworkInfo[i];
				}

				if (!isNetworkAvailable())
					noNetwork = true;

			}

			// Alarm wakeups and extras-less starts scan the stores for pending messages. Any other
			// intent is treated as a single explicit request.
			if (("android.intent.action.ACTION_ONALARM".equals(intent
					.getAction())) || (intent.getExtras() == null)) {
				// Acts as a flag here, not as a start id. It is set to 1 once any telephony row is
				// launched or skipped as permanently failed; while it stays -1, the privacy store
				// is scanned instead.
				int serviceId = -1;
				Cursor c = null;

				// If neither setting allows the query, c stays null, serviceId stays -1, and
				// control passes to the privacy store.
				if (SenderSettings.shouldQueryPendingMms() || NetworkUtils.isMmsHandlingEnabled(getApplicationContext())) {
					long timeNow = System.currentTimeMillis();
					c = NotificationSettings.queryPendingMessages(getApplicationContext(), timeNow);
				}
				try {
					if ((c != null) && (c.getCount() != 0) ) {
						int idx = 0;

						int msgIdIndex = c.getColumnIndexOrThrow("msg_id");
						int msgTypeIndex = c
								.getColumnIndexOrThrow("msg_type");
						// mapMessageType converts the raw PDU type: for example, msg_type 130
						// becomes 1, 128 becomes 2 and 135 becomes 3.
						while (c.moveToNext()) {
							idx = c.getInt(msgTypeIndex);
							int type = mapMessageType(idx);
							// With no network, only the first row is acted on. Its type is
							// reported as failed and the method returns, while the finally block
							// still closes the cursor.
							if (noNetwork) {
								handleTransactionResult(startId, type);
								stopServiceIfIdle(startId);
								return;
							}
							if (SenderSettings.isApnCheckEnabled())
								refreshApnState(this);
							// Unknown types are skipped. A notification row whose err_type falls
							// outside 1..9, for example 10, is treated as permanent and not
							// retried, but it still sets the flag, so the privacy store is not
							// scanned.
							switch (type) {
							case -1:
								continue;
							case 1:
								int errType = c.getInt(c
										.getColumnIndexOrThrow("err_type"));
								// Permanent failures are not retried
								if (!isTemporaryError(errType)) {
									serviceId = 1;
									continue;
								}
								break;
							default:
								break;
							}

							// Rebuilds the message URI from msg_id under the system MMS content
							// URI, so the handler can locate the row.
							Uri uri = ContentUris.withAppendedId(
									Telephony.Mms.CONTENT_URI,
									c.getLong(msgIdIndex));

							// noNetwork is passed as false because the no-network case has already
							// returned above.
							launchTransaction(
									startId,
									new TransactionRequest(type, uri.toString()),
									false);
							serviceId = 1;
						}
					} else {
						serviceId = -1;
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}

				// The privacy store is consulted only when no telephony row was launched or
				// skipped.
				if (serviceId <= 0) {
					Cursor privacyc = PrivacyMessageStore.getInstance(
							getApplicationContext()).queryPendingMessages(
							System.currentTimeMillis());
					try {
						if (privacyc != null) {
							if (privacyc.getCount() != 0) {
								int idx = 0;

								int msgIdIndex = privacyc
										.getColumnIndexOrThrow("msg_id");
								int msgTypeIndex = privacyc
										.getColumnIndexOrThrow("msg_type");
								while (privacyc.moveToNext()) {
									idx = privacyc.getInt(msgTypeIndex);
									int type = mapMessageType(idx);
									if (noNetwork) {
										handleTransactionResult(startId,type);
										stopServiceIfIdle(startId);
										return;
									}
									if (SenderSettings.isApnCheckEnabled())
										refreshApnState(this);
									switch (type) {
									case -1:
										continue;
									case 1:
										int errType = privacyc
												.getInt(privacyc
														.getColumnIndexOrThrow("err_type"));
										// Unlike the telephony loop, a skipped permanent failure
										// here sets no flag, and nothing after this loop reads
										// one.
										if (!isTemporaryError(errType))
											continue;
										break;
									default:
										break;
									}
									Uri uri = ContentUris.withAppendedId(
											PrivacyMmsProvider.CONTENT_URI,
											privacyc.getLong(msgIdIndex));
									launchTransaction(
											startId,
											new TransactionRequest(type, uri.toString()),
											false);
								}
							} else {
								// When nothing is pending, the retry alarm is updated before the
								// service tries to stop.
								MessageNotifier.updateRetryAlarm(this);
								stopServiceIfIdle(startId);
							}
						} else {
							MessageNotifier.updateRetryAlarm(this);
							stopServiceIfIdle(startId);
						}
					} finally {
						if (privacyc != null) {
							privacyc.close();
						}
					}

				} else {
					// Stops only if both queues are empty at this moment; otherwise the service
					// keeps running for the launched work.
					stopServiceIfIdle(startId);
				}
			} else {
				// Builds the request from the intent extras. With noNetwork true,
				// launchTransaction reports failure instead of posting it.
				TransactionRequest service = new TransactionRequest(
						intent.getExtras());
				launchTransaction(startId, service, noNetwork);
			}
		}
	}

	/**
	 * Holds the same lock that onTransactionFinished uses, so a transaction cannot be removed
	 * between the emptiness check and stopSelf.
	 */
	private void stopServiceIfIdle(int startId) {
		synchronized (this.pendingQueue) {
			if (this.pendingQueue.isEmpty() && this.activeQueue.isEmpty()) {
				ServiceStateRegistry.unregister(this);
				stopSelf(startId);
			}
		}

	}

	/**
	 * Error types 1 to 9 count as temporary: for example, 5 is retried, while 0 or 10 are not.
	 */
	private static boolean isTemporaryError(int type) {
		return (type < 10) && (type > 0);
	}

	/**
	 * For operators matched by isMmsDataBlocked, the network is reported as reachable without
	 * querying. Otherwise it checks TYPE_MOBILE_MMS or TYPE_MOBILE, chosen by setting, and a null
	 * NetworkInfo gives false.
	 */
	private boolean isNetworkAvailable() {
		boolean result = false;
		if (isMmsDataBlocked(this))
			result = true;
		else if (SenderSettings.prefersMobileMmsType()) {
			NetworkInfo retNetworkInfo = this.connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS);
			if (retNetworkInfo != null)
				result = retNetworkInfo.isAvailable();
		} else {
			NetworkInfo retNetworkInfo = this.connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (retNetworkInfo != null)
				result = retNetworkInfo.isAvailable();
		}

		return result;
	}

	/**
	 * A CDMA request, or any request while the CDMA slot is active, checks network type index 5;
	 * other requests check index 6. Any exception, such as a null NetworkInfo, leaves the result
	 * false.
	 */
	private boolean isMmsNetworkAvailable(int networkType) {
		boolean result = false;
		try {
			if (networkType == NetworkUtils.NETWORK_TYPE_CDMA) {
				result = this.connectivityManager
						.getNetworkInfo(5).isAvailable();
			} else if (SenderSettings.isSimSlotActive(NetworkUtils.NETWORK_TYPE_CDMA)) {

				result = this.connectivityManager
						.getNetworkInfo(5).isAvailable();

			} else {
				result = this.connectivityManager
						.getNetworkInfo(6).isAvailable();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads the mTypeNameExt field of each NetworkInfo. The first name equal, ignoring case, to
	 * "mobile_cdma_mms" for a CDMA request or "mobile_gsm_mms" for a GSM request decides the
	 * result. Any other network type never matches, and any reflection failure yields false.
	 */
	private boolean isMmsNetworkAvailableByName(int networkType) {
		Field f = null;
		boolean result = false;
		try {
			NetworkInfo[] networks = this.connectivityManager
					.getAllNetworkInfo();
			if (networks == null) {
				return result;
			}
			for (int i = 0; i < networks.length; i++) {
				// Read the vendor-specific mTypeNameExt field by reflection to tell which network it is
				f = networks[i].getClass().getDeclaredField("mTypeNameExt");
				f.setAccessible(true);
				String name = f.get(networks[i]).toString();
				if ((networkType == NetworkUtils.NETWORK_TYPE_CDMA && name
						.equalsIgnoreCase("mobile_cdma_mms"))
						|| (networkType == NetworkUtils.NETWORK_TYPE_GSM && name
								.equalsIgnoreCase("mobile_gsm_mms"))) {
					result = networks[i].isAvailable();
					break;
				}

			}

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Maps the msg_type column to the transaction type used by the switches in onStart and by
	 * handleTransactionResult.
	 */
	private int mapMessageType(int messageType) {
		switch (messageType) {
		case MESSAGE_TYPE_NOTIFICATION_IND:
			return 1;
		case MESSAGE_TYPE_SEND_REQ:
			return 2;
		case MESSAGE_TYPE_READ_REC_IND:
			return 3;
		}
		Logger.log(TAG, "Unrecognized MESSAGE_TYPE: " + messageType);
		return NO_VALUE;
	}

	/**
	 * PDU message-type values compared in mapMessageType.
	 */
	private static final int MESSAGE_TYPE_SEND_REQ = 128;
	private static final int MESSAGE_TYPE_NOTIFICATION_IND = 130;
	private static final int MESSAGE_TYPE_READ_REC_IND = 135;

	/**
	 * Computes mmsNetworkType from the request before posting, so the handler thread sees the new
	 * value by the time it starts connectivity. arg1 carries the start id and obj carries the
	 * request.
	 */
	private void launchTransaction(int serviceId, TransactionRequest txnRequest,
			boolean noNetwork) {
		if (noNetwork) {
			Logger.log(TAG, "launchTransaction: no network error!");
			handleTransactionResult(serviceId, txnRequest.getTransactionType());
		} else {
			refreshApnState(this);
			Message msg = this.transactionHandler.obtainMessage(MSG_START_TRANSACTION);
			msg.arg1 = serviceId;
			msg.obj = txnRequest;
			mmsNetworkType = getNetworkTypeForMessage(msg);
			this.transactionHandler.sendMessage(msg);
		}

	}

	/**
	 * Type 1 (notification) sends what 2, type 2 (send) sends what 1, and every other type sends
	 * nothing. Whatever the queues hold, it then calls stopSelf for this id.
	 */
	private void handleTransactionResult(int serviceId, int type) {
		int what = NO_VALUE;
		if (type == 1) {
			what = 2;
		} else if (type == 2) {
			what = 1;
		}
		if (NO_VALUE != what)
			serviceHandler.sendEmptyMessage(what);
		stopSelf(serviceId);
	}

	@Override
	public void onDestroy() {
		// activeQueue is read here without the pendingQueue lock and only produces a log line.
		if (!this.activeQueue.isEmpty()) {
			Logger.log(TAG, "TransactionService exiting with transaction still pending");
		}

		// Releases connectivity resources before posting the shutdown message to the handler
		// thread.
		releaseWakeLock();
		unregisterReceiver(this.connectivityReceiver);
		this.serviceRef = null;
		this.transactionHandler.sendEmptyMessage(MSG_SHUTDOWN);
		if (SenderSettings.usesDualMmsNetworkTypes()) {
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onTransactionFinished(TransactionBase txn) {
		// The cast requires every finished transaction to be a CompletedTransaction; any other
		// TransactionBase throws ClassCastException before the finally block is reached.
		CompletedTransaction tc = (CompletedTransaction) txn;
		int serviceId = tc.getServiceId();
		try {
			// Under the queue lock, remaining active work receives a result message carrying this
			// transaction's connection settings. Only when no work remains is MMS connectivity
			// released.
			synchronized (this.pendingQueue) {
				this.pendingQueue.remove(tc);

				if (this.activeQueue.size() > 0) {
					Message msg = this.transactionHandler.obtainMessage(
							MSG_RESULT, tc.getConnectionSettings());
					this.transactionHandler.sendMessage(msg);
				} else {
					endMmsConnectivity();
				}

			}

			Intent broadcastIntent = new Intent(ACTION_TRANSACTION_DONE);
			TransactionState ts = tc.getTransactionState();
			int state = ts.getState();
			broadcastIntent.putExtra(STATE, state);
			// Only state 1 adds the content URI and runs the per-type handling; every other state
			// broadcasts the state extra alone.
			switch (state) {
			case 1:
				broadcastIntent.putExtra(KEY_URI, ts.getContentUri());

				int type = tc.getType();
				Uri uri = null;
				switch (type) {
				// Type 0 must be a UriTransaction. It updates the stored message status and then
				// falls through, so it also gets the type 1 notifications.
				case 0:
					uri = ((UriTransaction) tc).getUri();
					if (SenderSettings.isValidMessageUri(uri))
						MessageStatusUpdater.update(
								getApplicationContext(), uri);
					// fall through
				case 1:
					SenderSettings.notifyMessageChanged(this);
					// The popup appears only when MMS handling and notifications are both enabled,
					// the popup is not suppressed, and the popup setting is on.
					if (NetworkUtils.isMmsHandlingEnabled(this) && NetworkUtils.isNotificationEnabled(this)) {
						 if (!NetworkUtils.isPopupSuppressed(this) && NetworkUtils.isPopupEnabled(this)) {
   						   NotificationHelper.showPopup(this);
  						  }
						TransactionNotificationHelper.notifyNewMessage(
								this, true);
					}
					if (NetworkUtils.isMmsHandlingEnabled(this)) {
						TransactionNotificationHelper
								.refreshNotifications(this);
						TransactionNotificationHelper.updateNotification(this,
								true, 1);
					}
					break;
				case 2:
					SendStatusMonitor.getInstance().update();
					break;
				}
				break;
			case 2:
				break;
			}

			sendBroadcast(broadcastIntent);
		}

		finally {
			// Runs even if the broadcast or the notification code throws, so the callback is
			// always detached and the start id stopped.
			tc.detach(this);
			ServiceStateRegistry.unregister(this);

			this.stopSelf(serviceId);
		}

	}

	/**
	 * Synchronized so that concurrent callers create only one lock. Because it is not reference
	 * counted, a single release undoes any number of acquires.
	 */
	private synchronized void initWakeLock() {
		if (this.wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService("power");
			this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					hcautz.getInstance().decode("303822B6DB12BC7FC6438337E09BF7758EFDCD61E1B01D55"));
			this.wakeLock.setReferenceCounted(false);
		}

	}

	/**
	 * Assumes initWakeLock has already run. The only caller, startMmsConnectivity, calls it first.
	 */
	private void acquireWakeLock() {
		this.wakeLock.acquire();
	}

	private void releaseWakeLock() {
		if ((this.wakeLock != null) && (this.wakeLock.isHeld()))
			this.wakeLock.release();
	}

	/**
	 * For operators matched by isMmsDataBlocked, no feature is requested and result stays 0, which
	 * counts as success and acquires the wake lock. Otherwise the feature name depends on the
	 * settings flag and on whether mmsNetworkType is GSM.
	 */
	protected int startMmsConnectivity() {
		initWakeLock();
		int result = 0;
		if (!isMmsDataBlocked(getApplicationContext())) {
			if (SenderSettings.usesDualMmsNetworkTypes()) {
				if (this.mmsNetworkType == NetworkUtils.NETWORK_TYPE_GSM) {
					result = this.connectivityManager
							.startUsingNetworkFeature(0, hcautz.getInstance()
									.decode("7E46CB529BEFF4C74C4E79D8A373EFE5"));
				} else {
					result = this.connectivityManager
							.startUsingNetworkFeature(0, hcautz.getInstance()
									.decode("FA0E3F20C397C47DC34AE56BE86FF504"));
				}
			} else if (SenderSettings.usesAlternateMmsFeatures()) {
				if (this.mmsNetworkType == NetworkUtils.NETWORK_TYPE_GSM) {
					result = this.connectivityManager.startUsingNetworkFeature(0,
							hcautz.getInstance().decode("8B40E2AF0DA0AD6D9C0ACB99F121DD39"));
				} else {
					result = this.connectivityManager.startUsingNetworkFeature(0,
							hcautz.getInstance().decode("8B40A9AF0DA0AD6DEAC55D56D021825B"));
				}
			} else if (SenderSettings.usesNetworkTypeNameExt()) {
				if (this.mmsNetworkType == NetworkUtils.NETWORK_TYPE_GSM) {
					result = this.connectivityManager
							.startUsingNetworkFeature(0, hcautz.getInstance()
									.decode("7E46CB529BEFF4C74C4E79D8A373EFE5"));
				} else {
					result = this.connectivityManager
							.startUsingNetworkFeature(0, hcautz.getInstance()
									.decode("FA0E3F20C397C47DC34AE56BE86FF504"));
				}
			} else {
				try {
					result = this.connectivityManager.startUsingNetworkFeature(0,
							"enableMMS");
				} catch (Exception e) {
					result = isMmsDataBlocked(getApplicationContext()) ? 0 : -1;
				}
			}
		}

		// Only results 0 and 1 count as success and acquire the wake lock. Any other value, for
		// example -1 from the catch above, ends in the IOException below.
		switch (result) {
		case 0:
		case 1:
			acquireWakeLock();
			return result;

		}

		// The IOException reaches callers even though the method declares no checked exception.
		throw sneakyThrow(new IOException("Cannot establish MMS connectivity"));
	}

	protected void endMmsConnectivity() {
		try {
			// Clears any pending timeout message so it cannot fire after connectivity is torn
			// down.
			this.transactionHandler.removeMessages(3);
			// Mirrors the branches of startMmsConnectivity. It must run with the same flags and
			// mmsNetworkType, or it stops a different feature from the one that was started.
			if (this.connectivityManager != null)
				if (SenderSettings.usesDualMmsNetworkTypes()) {
					if (this.mmsNetworkType == NetworkUtils.NETWORK_TYPE_GSM) {
						this.connectivityManager
								.stopUsingNetworkFeature(0, hcautz
										.getInstance().decode("7E46CB529BEFF4C74C4E79D8A373EFE5"));
					} else {
						this.connectivityManager
								.stopUsingNetworkFeature(0, hcautz
										.getInstance().decode("FA0E3F20C397C47DC34AE56BE86FF504"));
					}
				} else if (SenderSettings.usesAlternateMmsFeatures()) {
					if (this.mmsNetworkType == NetworkUtils.NETWORK_TYPE_GSM) {
						this.connectivityManager
								.stopUsingNetworkFeature(0, hcautz
										.getInstance().decode("8B40E2AF0DA0AD6D9C0ACB99F121DD39"));
					} else {
						this.connectivityManager
								.stopUsingNetworkFeature(0, hcautz
										.getInstance().decode("8B40A9AF0DA0AD6DEAC55D56D021825B"));
					}
				} else if (SenderSettings.usesNetworkTypeNameExt()) {
					if (this.mmsNetworkType == NetworkUtils.NETWORK_TYPE_GSM) {
						this.connectivityManager
								.stopUsingNetworkFeature(0, hcautz
										.getInstance().decode("7E46CB529BEFF4C74C4E79D8A373EFE5"));
					} else {
						this.connectivityManager
								.stopUsingNetworkFeature(0, hcautz
										.getInstance().decode("FA0E3F20C397C47DC34AE56BE86FF504"));
					}
				} else
					this.connectivityManager.stopUsingNetworkFeature(0,
							"enableMMS");
		} finally {
			// The wake lock is released even if stopUsingNetworkFeature throws.
			releaseWakeLock();
		}

	}

	private NetworkInfo getMmsNetworkInfo() {
		NetworkInfo result = this.connectivityManager
				.getNetworkInfo(6);
		if ((result == null) || (!result.isAvailable())
				|| (!result.isConnected()))
			result = this.connectivityManager.getNetworkInfo(1);
		return result;
	}

	/**
	 * Returns -1 when the message, its object or its URI is missing, or when the object is not a
	 * TransactionRequest.
	 */
	private int getNetworkTypeForMessage(Message msg) {
		if ((msg != null) && (msg.obj != null)
				&& ((msg.obj instanceof TransactionRequest))
				&& (((TransactionRequest) msg.obj).getUri() != null)) {
			Uri uri = Uri.parse(((TransactionRequest) msg.obj).getUri());
			if (uri != null)
				return SenderSettings.getNetworkTypeForUri(uri);
		}
		return -1;
	}

	/**
	 * Compares the operator against three constants, ignoring case. If the operator value is null,
	 * every comparison fails and the result is false.
	 */
	public static boolean isMmsDataBlocked(Context context) {
		String oper = SenderSettings.getOperator(context);

		return (NetworkUtils.OPERATOR_NO_PROXY_PORT_80
				.equalsIgnoreCase(oper))
				|| (NetworkUtils.OPERATOR_NO_PROXY_DEFAULT_PORT
						.equalsIgnoreCase(oper))
				|| (NetworkUtils.OPERATOR_PROXY_PORT_81.equalsIgnoreCase(oper));
	}

	/**
	 * Starts with an empty ApnConfig and returns the first operator branch that matches.
	 * usesFixedMmsc is checked after the first four operators, so it overrides every branch below
	 * it. If nothing matches and subtype APNs are enabled, a subtype of 13 or 10 gets one config,
	 * any other positive subtype gets another, and subtype 0 or less keeps the empty config. The
	 * port argument is -1 in entries built without a proxy.
	 */
	public ApnConfig getApnConfigForSubtype(int subType) {
		ApnConfig apnConfig = new ApnConfig();
		String oper = SenderSettings.getOperator(this);
		if (NetworkUtils.OPERATOR_PROXY_PORT_8000.equalsIgnoreCase(oper)) {

			apnConfig = new ApnConfig(hcautz.getInstance().decode("039B9373F7B99EE46463144AE25F5AFE9F3831F7B51014393691DDDACDEBBD8B"), hcautz.getInstance().decode("776FDD92144AD00AC8DC40B1A0FF16FA"), 8000);
		} else if (NetworkUtils.OPERATOR_PROXY_PORT_81
				.equalsIgnoreCase(oper)) {
			apnConfig = new ApnConfig(hcautz.getInstance().decode("FD20F3796A6209C03237342EE611F6D8FFFCDD9D768C071DBE9D24FD490DAD8F"),
					hcautz.getInstance().decode("FEE0C914E037D21F104B8EFC73E17B10"), 81);
		} else if (NetworkUtils.OPERATOR_PROXY_PORT_9093
				.equalsIgnoreCase(oper)) {
			apnConfig = new ApnConfig(hcautz.getInstance().decode("71F99BF36D7CB2A7DDA62BCC9DEE8CB9D901BA4FBB74F190A6001A5BBDD405708CB01FD8150D24B7"),
					hcautz.getInstance().decode("AF0A12A07E481726989A0FF58BC681FC"), 9093);
		} else if (NetworkUtils.OPERATOR_PROXY_PORT_8080
				.equalsIgnoreCase(oper)) {
			apnConfig = new ApnConfig(hcautz.getInstance().decode("FD2011796A6209C02DA9B03E710D5BFB"),
					hcautz.getInstance().decode("359CA4DCCDA96A50DB4EAF0AF7AB3D03ED890FC7AAE63880CCABE0ACE53DD756"), 8080);
		} else if (SenderSettings.usesFixedMmsc()) {
			apnConfig = new ApnConfig(hcautz.getInstance().decode("FD209B796A6209C03D9B8D95053BB26773F75FBF169C245E091AEF8C2CAD57FC8CB01FD8150D24B7"), null, 80);
		} else if (NetworkUtils.OPERATOR_NO_PROXY_PORT_80
				.equalsIgnoreCase(oper)) {
			apnConfig = new ApnConfig(hcautz.getInstance().decode("FD201D796A6209C08AA9F6558BFA2D7CEFA459A20F0D09E0"), null, 80);

		} else if (NetworkUtils.OPERATOR_NO_PROXY_HTTP_PORT
				.equalsIgnoreCase(oper)) {
			apnConfig = new ApnConfig(hcautz.getInstance().decode("FD20EF796A6209C06C7711276509784DA437FEA00F97058F90EC1E07A40D80AF"), null, 80);
		} else if (NetworkUtils.OPERATOR_NO_PROXY_DEFAULT_PORT
				.equalsIgnoreCase(oper)) {
			apnConfig = new ApnConfig(
					hcautz.getInstance().decode("FD20DC796A6209C0429A0F73D3BC1F0A8E4986FDAD83E5DFAD7A4340A960EA4A460A74D0110D8C34"), null, -1);
		} else if (NetworkUtils.OPERATOR_MMSC_ONLY
				.equalsIgnoreCase(oper)) {
			apnConfig = new ApnConfig(
					hcautz.getInstance().decode("FD2011796A6209C01AE2111EEE580B46D1D57BEC4BEC25A5A7443665BC8F2951557D10FF750DC260"), null, -1);
		} else if (NetworkUtils.OPERATOR_MMSC_ONLY_SHORT
				.equalsIgnoreCase(oper)) {

			apnConfig = new ApnConfig(hcautz.getInstance().decode("FD2001796A6209C087D1DB6782FB972164CFFA527C14CB38D5349D46A00DF713"), null, -1);
		} else if (NetworkUtils.OPERATOR_LONG_MMSC_PROXY_PORT_8080
				.equalsIgnoreCase(oper)) {
			apnConfig = new ApnConfig(
					hcautz.getInstance().decode("FD204B796A6209C07F0D5CC49651061AF6415143E2B4A7CF51A997FF792A654ECAA2F35E53B3C8BCB4576772720DB3ED"), hcautz.getInstance()
							.decode("9C9CC47248EF0D81F68965A091B0FEA3"), 8080);

		} else if (NetworkUtils.OPERATOR_MMSC_ONLY_LONG
				.equalsIgnoreCase(oper)) {
			apnConfig = new ApnConfig(
					hcautz.getInstance().decode("FD204B796A6209C0F56D8A0280A706BCAB718FA57CD24EA04464CA25150887A1530A43D6640DDB78"), null, -1);
		} else if (NetworkUtils.OPERATOR_SHARED_MMSC
				.equalsIgnoreCase(oper)
				|| NetworkUtils.OPERATOR_SHARED_MMSC_ALT.equalsIgnoreCase(oper)) {
			apnConfig = new ApnConfig(
					hcautz.getInstance().decode("2B099B4F83756122F37521E92E61FC55CBFFC90EE251F78273F75FBF169C245E091AEF8C2CAD57FC8CB01FD815AF24B7"), null, -1);
		} else if (NetworkUtils.OPERATOR_MMSC_ONLY_BRIEF
				.equalsIgnoreCase(oper)) {
			apnConfig = new ApnConfig(hcautz.getInstance().decode("FD2009796A6209C059FC51C049FA06B00DA77DDAC60D6F07"), null, -1);
		} else if (NetworkUtils.OPERATOR_PROXY_PORT_8000
				.equalsIgnoreCase(oper)) {
			apnConfig = new ApnConfig(hcautz.getInstance().decode("039B9373F7B99EE46463144AE25F5AFE9F3831F7B51014393691DDDACDEBBD8B"), hcautz.getInstance().decode("776FDD92144AD00AC8DC40B1A0FF16FA"), 8000);
		} else if (NetworkUtils.OPERATOR_PROXY_PORT_80
				.equalsIgnoreCase(oper)) {
			apnConfig = new ApnConfig(hcautz.getInstance().decode("FD20DA796A6209C046EC6F28FA2B2EB867B47950730D40D5"),
					hcautz.getInstance().decode("E301322A448B6FDA0C0BAECEB64231F4"), 80);
		} else if (NetworkUtils.OPERATOR_PROXY_PORT_80_ALT
				.equalsIgnoreCase(oper)) {
			apnConfig = new ApnConfig(hcautz.getInstance().decode("FD2006796A6209C03FDA59975F0C78AE42E24F5EFC0DEDDA"),
					hcautz.getInstance().decode("5F3409ECB29D3694F1A723141D60DC54"), 80);
		} else if (NetworkUtils.OPERATOR_PROXY_PORT_80_SHARED
				.equalsIgnoreCase(oper)) {
			apnConfig = new ApnConfig(hcautz.getInstance().decode("FD2051796A6209C09B3857C1AE2E515BBF3494591B7D2DB594B2774B850DB81A"),
					hcautz.getInstance().decode("E301322A448B6FDA0C0BAECEB64231F4"), 80);
		} else if (SenderSettings.usesSubtypeApn()) {
			if (subType > 0) {
				if ((subType == 13)
						|| (subType == 10)) {
					apnConfig = new ApnConfig(hcautz.getInstance().decode("FD20E8796A6209C08366296ADCAA9BF74721852BD7B37BEE6826E3462B0D5590"),
							hcautz.getInstance().decode("EC2EFC49A4B231793377380B9438DA4AC4D1DDC3C7C9173A"), 80);
				} else {
					apnConfig = new ApnConfig(hcautz.getInstance().decode("FD20C1796A6209C063BA47ACBF8CD6D5EB1149F0420A128F6CC1A480110D017E"),
							hcautz.getInstance().decode("9D752D353C879AE20955EDBF1621AFAA7D2D4E5572753518"), 80);
				}
			}

		}

		return apnConfig;
	}

	/**
	 * Reports false when both queues are empty. Otherwise it starts the keep-alive and returns
	 * true; the keep-alive call happens after the lock is released.
	 */
	@Override
	public boolean onConnectivityRequested() {
		synchronized (this.pendingQueue) {
			if ((this.pendingQueue.isEmpty()) && (this.activeQueue.isEmpty())) {
				return false;
			}

		}
		startKeepAlive();

		return true;
	}

	/**
	 * Same emptiness check as onConnectivityRequested, but it stops the keep-alive.
	 */
	@Override
	public boolean onConnectivityReleased() {
		synchronized (this.pendingQueue) {
			if ((this.pendingQueue.isEmpty()) && (this.activeQueue.isEmpty())) {
				return false;
			}

		}
		stopKeepAlive();

		return true;
	}

	/**
	 * Posts the timeout message 30000 ms ahead. endMmsConnectivity removes it if the transaction
	 * finishes first.
	 */
	final void scheduleTimeout() {
		this.transactionHandler.sendMessageDelayed(
				this.transactionHandler.obtainMessage(MSG_TIMEOUT),
				TIMEOUT_MS);
	}

	/**
	 * Reaches the ConnectivityManager's mService field by reflection and invokes its
	 * setMobileDataEnabled(boolean). Every failure is swallowed, so callers get no signal whether
	 * the change happened.
	 */
	public static void setMobileDataEnabled(Context context, boolean enabled) {

		try {
			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			Class<?> classConnectivityManager = Class.forName(conn.getClass()
					.getName());
			Field f = classConnectivityManager.getDeclaredField("mService");
			f.setAccessible(true);
			Object mService = f.get(conn);
			Class<?> classmService = Class.forName(mService.getClass()
					.getName());
			Method m = classmService.getDeclaredMethod("setMobileDataEnabled",
					Boolean.TYPE);
			m.setAccessible(true);
			m.invoke(mService, enabled);
		} catch (Exception e) {

		}

	}

	/**
	 * Loads an ApnConfig keyed by the MMS network's extra info, and only when that NetworkInfo
	 * exists and is available.
	 */
	public static void refreshApnState(Context cxt) {
		ConnectivityManager cm = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS);
		if (networkInfo != null && networkInfo.isAvailable()) {
			ApnConfig config = ApnConfig.load(cxt,
					networkInfo.getExtraInfo());
			if (config != null && !StringUtils2.isEmpty(config.getMmsc())) {
			}
		}

	}

	/**
	 * Returns null unless the active network is available and connected. A stored config with no
	 * MMSC falls back to the operator table, which can return an empty ApnConfig rather than null.
	 */
	public ApnConfig resolveApnConfig(Context cxt) {
		ConnectivityManager cm = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
			ApnConfig config = ApnConfig.load(cxt,
					networkInfo.getExtraInfo());
			if (config == null
					|| StringUtils2.isEmpty(config.getMmsc())) {
				config = getApnConfigForSubtype(networkInfo.getSubtype());
			}
			return config;
		}
		return null;
	}

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original exception propagates unchanged.
		// Declaring a RuntimeException return lets callers write throw sneakyThrow(...), which
		// satisfies the compiler's flow checks.
		throw (T) thrown;
	}
}
