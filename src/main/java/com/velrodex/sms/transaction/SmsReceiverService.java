/*
 * Runs SMS and MMS work for the app on a background looper: incoming SMS, including the privacy
 * box, MMS download notices, send results, service-state changes, and a queue of outgoing messages
 * waiting for radio service. onStart takes a wake lock and posts each intent to a WorkHandler on a
 * HandlerThread created in onCreate; deliverIncomingSms and the package-level handle methods are
 * the entry points for that work. Incoming PDUs become SmsMessageWrapper arrays, pass block rules,
 * may be written to the inbox, and then go through notify filters before popup, notification and
 * reminder scheduling. Send results update the provider type column and the send-log database,
 * then call processNextPending, which sends the oldest waiting message. Radio-off errors register
 * a service-state receiver so the queue resumes when service returns.
 */
package com.velrodex.sms.transaction;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Telephony;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.gsm.SmsMessage;
import android.text.TextUtils;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.BaseService;
import com.velrodex.common.Logger;
import com.velrodex.common.SmsContract;
import com.velrodex.db.SendLogDatabase;
import com.velrodex.im.service.ProSmsLauncher;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.PrivacyColumns;
import com.velrodex.providers.PrivacyProvider;
import com.velrodex.providers.PrivacyDatabase;
import com.velrodex.sender.KeyguardUtil;
import com.velrodex.sender.SenderSettings;
import com.velrodex.sender.SenderUtil;
import com.velrodex.sender.WakeLockHelper;
import com.velrodex.sms.SmsPopupItem;
import com.velrodex.sms.NotificationSettings;
import com.velrodex.sms.SmsMessageWrapper;
import com.velrodex.sms.data.ContactCache;
import com.velrodex.sms.data.ContactInfo;
import com.velrodex.sms.data.KeywordBoxDao;
import com.velrodex.sms.data.PrivacyKeywordMatcher;
import com.velrodex.sms.data.PrivacyMessageStore;
import com.velrodex.sms.data.SimStatus;
import com.velrodex.sms.data.TextHelper;
import com.velrodex.sms.data.ThreadAddressCache;
import com.velrodex.sms.filter.BlockFilter;
import com.velrodex.sms.network.NetworkMonitor;
import com.velrodex.sms.network.SmsEventListener;
import com.velrodex.sms.pdu.HybridPduReader;
import com.velrodex.sms.pdu.PduAddress;
import com.velrodex.sms.ui.ClassZeroActivity;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.ui.privacy.PrivacyConversation;
import com.velrodex.sms.rcsp.SmsMessageSender;
import com.velrodex.sms.ui.schedule.ScheduleHelper;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * Also implements SmsEventListener: onNetworkReady starts the keep-alive and onNetworkLost stops
 * it, and both report the event as handled.
 */
public class SmsReceiverService extends BaseService implements SmsEventListener {
	private static final boolean DEBUG = false;
	private static final String TAG = "";
	private static final int DEFAULT_RESULT = 0;
	private static final boolean VERBOSE_LOG = false;
	/**
	 * Serializes the inbox duplicate lookup in handleIncomingSms and the inbox insert in
	 * storeMessageSynced, but only while SenderUtil.useSmsTimestamp() is true.
	 */
	private static Object SEND_LOCK = new Object();
	/**
	 * Serializes the privacy-database duplicate check and the privacy insert in the privacy-box
	 * path of handleIncomingSms.
	 */
	private static Object STORE_LOCK = new Object();
	static boolean VERBOSE_LOGGING = false;
	/**
	 * Column order matters: findMatchingSmsId reads column 0 as the message id.
	 */
	private static final String[] INBOX_PROJECTION = new String[] { "_id",
			"address", "date", "body" };
	/**
	 * processNextPending reads by index: 0 id, 1 thread, 2 address, 3 body, 4 status (compared as
	 * a SIM id), 5 subject, which holds the comma-separated retry properties.
	 */
	private static final String[] PENDING_SMS_PROJECTION = new String[] { "_id",
			"thread_id", "address", "body", "status", "subject" };
	/**
	 * Same index layout as PENDING_SMS_PROJECTION for the privacy queue; the NETWORK column at
	 * index 6 is not read by processNextPending.
	 */
	private static final String[] PRIVACY_PROJECTION = new String[] {
			PrivacyColumns._ID, PrivacyColumns.THREAD_ID, PrivacyColumns.ADDRESS,
			PrivacyColumns.DATA, PrivacyColumns.STATUS, PrivacyColumns.SUBJECT,
			PrivacyColumns.NETWORK };
	/**
	 * storeOrUpdateSms reads only column 0, the row id of the message to overwrite.
	 */
	private static final String[] REPLACE_PROJECTION = new String[] { "_id",
			"address", "protocol" };
	private static final Hashtable MESSAGE_CACHE = new Hashtable<>();
	private Context appContext;
	/**
	 * Set from the "result" extra on every start, with 0 when absent; handleSendResult reads the
	 * value from its own intent instead of this field.
	 */
	private int resultCode;
	private Looper serviceLooper;
	private WorkHandler workHandler;
	/**
	 * True after processNextPending hands a message to a sender without an exception. It starts
	 * false, so the first checkPendingQueue call always walks the queue.
	 */
	private boolean queueSucceeded;
	private final Object stateLock = new Object();
	/**
	 * Receives arg1 9999 with a toast string after successful sends and an empty message 1 when a
	 * send waits for radio service.
	 */
	public Handler uiHandler = new UiHandler(this);

	/**
	 * handleMmsDownload makes at most this many failed lookups, sleeping RETRY_DELAY_MS after
	 * each.
	 */
	private static final int MAX_RETRY_COUNT = 2;
	private static final int RETRY_DELAY_MS = 500;
	private static final int STATE_IDLE = 0;
	private static final int STATE_SENT = 1;
	private static final int STATE_FAILED = 2;
	private static final int STATE_QUEUED = 3;
	private static final int STATE_PENDING = 4;
	private static final int STATE_DELIVERED = 5;
	/**
	 * startClassZeroActivity passes the message body to ClassZeroActivity under
	 * CLASS_ZERO_BODY_KEY.
	 */
	public final static String CLASS_ZERO_BODY_KEY = "CLASS_ZERO_BODY";
	public final static String CLASS_ZERO_TITLE_KEY = "CLASS_ZERO_TITLE";
	public final static int CLASS_ZERO_FLAG = 1;
	/**
	 * These constants come from hcautz when the class loads, so an exception there surfaces as a
	 * class-initialization error before any method here can run.
	 */
	public static final String STORED_VALUE_A = hcautz.getInstance().decrypt("580F2DE2D8289CF605E15DC0D1F4791D806D012F25607C8875078FDE2B13D8582D681BA686C7F93DF344713B7ABB4FB072B8BFFD47EF73BA");
	public static final String STORED_VALUE_B = hcautz.getInstance().decrypt("580F04E2D8289CF605E15DC0D1F4791D806D012F25607C8800C36CB9026F06CB97CC857A4E8DD8765E95B5F970EF3FD9");
	public static final String STORED_VALUE_C = hcautz.getInstance().decrypt("C7F576B9711311E73B988DCB4EC49EAC");
	public static final String STORED_VALUE_D = hcautz.getInstance().decrypt("580F74E2D8289CF605E15DC0D1F4791D806D012F25607C881AA99850338B1AC601886EC85E6738A1212B5D8EDEEFAF37");
	/**
	 * parseSmsMessages compares the intent action against this, ignoring case, to choose the
	 * reflective GSM PDU path.
	 */
	public static final String SMS_DELIVER_ACTION = hcautz.getInstance().decrypt("C112AB87ABE99E9B3324843F114EAC216A3425C65D8B63FFAFAAEA1E49841E9A65750C7E1C2B22B5C6F938FE76FC7E15");
	/**
	 * handleMmsDownload builds the popup item straight from the intent extras only when the action
	 * equals this value, ignoring case.
	 */
	public static final String MMS_DOWNLOAD_ACTION = hcautz.getInstance().decrypt("C1122687ABE99E9B913E9604649AA733EAC12155592D8D5F4304E630CEFED593BF7B0FEA68FC08E3");
	public final static String STORED_VALUE_F = hcautz.getInstance().decrypt("C112D487ABE99E9B3324843F114EAC216A3425C65D8B63FF1EC914BACC6FF8B932031BD630FC3190");
	public final static String STORED_VALUE_G = hcautz.getInstance().decrypt("580FEFE2D8289CF605E15DC0D1F4791D806D012F25607C8802C2265693397B1047B2FD1111D923E37795858A00EF346A");

	// Entry point for the worker handler, which cannot reach the private method.
	static void deliverIncomingSms(SmsReceiverService service, Intent intent, int type) {
		// The type value is passed through to storeMessage and insertSms, which write it into an
		// extra column when SenderUtil.supportsSubId() is true.
		service.handleIncomingSms(intent, type);
	}

	@Override
	public void onCreate() {
		appContext = getApplicationContext();

		// The second argument is 10 (5 + 5). HandlerThread reads it as an android.os.Process
		// priority, on which scale 10 is the background level.
		HandlerThread thread = new HandlerThread(TAG,
				Thread.NORM_PRIORITY + 5);
		thread.start();

		serviceLooper = thread.getLooper();
		workHandler = new WorkHandler(this, serviceLooper);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A null intent returns before the wake lock is taken, so that start leaves nothing to
		// release.
		if (intent == null)
			return;
		NetworkMonitor.register(this);

		// Each start takes the wake lock through WakeLockHelper; onDestroy releases it.
		WakeLockHelper.acquire(appContext);

		this.resultCode = intent != null ? intent.getIntExtra("result",
				DEFAULT_RESULT) : DEFAULT_RESULT;

		// The message carries startId in arg1 and the intent in obj for WorkHandler to dispatch on
		// the service looper.
		Message msg = workHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		workHandler.sendMessage(msg);
	}

	@Override
	public void onDestroy() {
		// Looper.quit discards messages still waiting in the queue, so intents posted but not yet
		// handled are dropped when the service stops.
		WakeLockHelper.release();
		serviceLooper.quit();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; all work arrives through start intents.
		return null;
	}

	/**
	 * Builds the current time truncated to the minute (for example 14:37:52.318 becomes
	 * 14:37:00.000). The year gets 1900 added because Date.getYear counts from 1900. The result is
	 * passed to ScheduleHelper, and the next alarm is then set.
	 */
	void scheduleAlarm() {
		Context context = appContext;
		Date date = new Date();
		GregorianCalendar cal = new GregorianCalendar();
		cal.set(Calendar.YEAR, date.getYear() + 1900);
		cal.set(Calendar.MONTH, date.getMonth());
		cal.set(Calendar.DAY_OF_MONTH, date.getDate());
		cal.set(Calendar.HOUR_OF_DAY, date.getHours());
		cal.set(Calendar.MINUTE, date.getMinutes());
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long time = cal.getTimeInMillis();
		if (time > 0) {
			ScheduleHelper.scheduleNext(context, time);
			AlarmReceiver.setNextAlarm(appContext);
		}
	}

	/**
	 * Rebuilds a ServiceState from the broadcast extras. State 0 is ServiceState.STATE_IN_SERVICE,
	 * so on non-hybrid phones regaining service resends the oldest waiting message. Any exception,
	 * such as a null extras bundle, is caught, and nothing is sent.
	 */
	void handleServiceState(Intent intent) {

		Bundle extras = intent.getExtras();
		try {
			ServiceState serviceState = new ServiceState();
			serviceState.setState(extras.getInt("state"));
			serviceState.setRoaming(extras.getBoolean("roaming"));
			serviceState.setOperatorName(extras.getString("operator-alpha-long"),
					extras.getString("operator-alpha-short"),
					extras.getString("operator-numeric"));
			serviceState.setIsManualSelection(extras.getBoolean("manual"));

			if (SenderUtil.isHybridPhone() == false) {
				if (serviceState.getState() == 0) {
					processNextPending();
				}
			}

		} catch (Exception e) {

		}

	}

	/**
	 * Handles the outcome of one sent message. r1 999 routes to the privacy store; every other
	 * value updates the system SMS row and the send-log database. Success and generic failure both
	 * move on to the next queued message. Radio off or no service instead registers the
	 * service-state receiver and leaves the queue waiting.
	 */
	void handleSendResult(Intent intent) {
		int resultCode = intent.getIntExtra("result", DEFAULT_RESULT);
		Uri uri = intent.getData();
		Bundle extras = intent.getExtras();

		// With no extras, mode stays -1, so no toast is shown and the send-log counters are not
		// touched.
		int mode = -1; // n/a
		String dest = "";
		String sid = "";
		String pid = "";
		int r1 = DEFAULT_RESULT;

		// Keys: a1 is the send mode (0, 1 or 2), r1 the routing marker, t1 the send-log SID and p1
		// the per-recipient PID.
		if (extras != null) {
			mode = extras.getInt("a1");
			r1 = extras.getInt("r1", DEFAULT_RESULT);
			String receiver = extras.getString("s2");
			sid = extras.getString("t1");
			String displayName = extras.getString("n1");
			dest = extras.getString("s1");
			pid = extras.getString("p1");
		}
		// 999 marks a message sent from the privacy box
		if (r1 == 999) {
			// resultCode is the value carried by this intent.
			if (resultCode == Activity.RESULT_OK) {
				// Only mode 1 sends gets the sent toast in the privacy path.
				if (mode == 1) {
					Message msg = workHandler.obtainMessage();
					msg.arg1 = 9999;
					msg.obj = getString(R.string.toast_message_sent);
					uiHandler.sendMessage(msg);

				}
				// Type 2 records the privacy message as sent.
				PrivacyMessageStore.updateType(this, uri, 2);

				NotificationHelper.notifyPrivacySent(appContext,
						uri, 1);
				SenderUtil.updateSentCount(1, appContext);

				// Asks an open privacy conversation to refresh 100 ms later through message 10002.
				PrivacyConversation conversation = PrivacyConversation
						.getActive();
				if (conversation != null)
					conversation.getHandler().sendEmptyMessageDelayed(
							10002,
							100);
				processNextPending();
			} else if (resultCode == SmsManager.RESULT_ERROR_RADIO_OFF
					|| resultCode == SmsManager.RESULT_ERROR_NO_SERVICE) {

				// No processNextPending here: the queue stays waiting until the service-state
				// broadcast reports service again.
				registerServiceStateReceiver();

				PrivacyMessageStore.updateType(this, uri, 5);

			} else {
				// Other errors mark the message failed (type 5) and continue with the next queued
				// message, so one bad message does not block the queue.
				PrivacyMessageStore.updateType(this, uri, 5);
				processNextPending();
			}

		} else {

			SharedPreferences preferences = SenderUtil
					.getPreferences(this
							.getApplicationContext());
			// bClientReport controls whether send-log counters are updated; bPreventResend chooses
			// between type 31002 and type 5 on failure.
			boolean bClientReport = preferences.getBoolean(
					"pref_client_delivery_report", true);
			boolean bPreventResend = preferences.getBoolean(
					"pref_prevent_resend", false);

			SQLiteDatabase sqlDB = SendLogDatabase.getDatabase(
					SendLogDatabase.SEND_LOG_DB,
					getApplicationContext());
			if (resultCode == Activity.RESULT_OK) {
				NotificationHelper
						.notifySent(appContext, uri,
								1);
				SenderUtil.updateSentCount(1, appContext);

				ComposeMessageActivity activity = ComposeMessageActivity
						.getActiveInstance();
				// Asks an open compose screen to refresh 100 ms later through message 10002.
				if (activity != null)
					activity.getHandler().sendEmptyMessageDelayed(
							10002,
							100);
				// Only modes 0 and 1 count successes in SEND_LOG_DETAIL. The timestamp is local
				// time in yyyy-MM-dd HH:mm:ss form, and any database error is swallowed so the
				// send flow continues.
				if (mode == 0
						|| mode == 1) {
					if (bClientReport) {
						try {
							sqlDB.execSQL("UPDATE SEND_LOG_DETAIL SET SENT_SUCCESS_NUMBER=SENT_SUCCESS_NUMBER+1,END_SEND_TIME=? where SID=? and PID=?",
									new Object[] {
											new SimpleDateFormat(
													"yyyy-MM-dd HH:mm:ss")
													.format(new Date()), sid,
											pid });
							// Recomputes the SEND_LOG summary row for this SID after each detail
							// change.
							updateSendLog(sid);
						} catch (Exception e) {

						}

					}

				}
				// Mode 1 shows the normal sent toast and mode 2 the quick-compose toast; mode 0
				// shows none.
				if (mode == 1) {
					Message msg = workHandler.obtainMessage();
					msg.arg1 = 9999;
					msg.obj = getString(R.string.toast_message_sent);
					uiHandler.sendMessage(msg);

				} else if (mode == 2) {
					Message msg = workHandler.obtainMessage();
					msg.arg1 = 9999;
					msg.obj = getString(R.string.toast_quick_compose_message_sent);
					uiHandler.sendMessage(msg);

				}

				// Marks the row sent before the next queued message starts.
				markSmsType(this, uri, 2);
				if (VERBOSE_LOGGING) {
					SenderUtil.log(TAG, "sendfirstqu", this);
				}

				processNextPending();
				NotificationHelper.onMessageSent(this);
			} else if (resultCode == SmsManager.RESULT_ERROR_RADIO_OFF
					|| resultCode == SmsManager.RESULT_ERROR_NO_SERVICE) {
				registerServiceStateReceiver();
				// Type 31001 is the exact type processNextPending selects, so this message is sent
				// again once service is back.
				markSmsType(this, uri, 31001);
				uiHandler.sendEmptyMessage(1);
			} else {

				if (bClientReport) {
					try {
						// Only mode 0 increments the failure counter, but the SEND_LOG summary is
						// recomputed for any mode whenever client reporting is on.
						if (mode == 0) {
							sqlDB.execSQL("UPDATE SEND_LOG_DETAIL SET  SENT_FAIL_NUMBER=SENT_FAIL_NUMBER+1,END_SEND_TIME=? where SID=? and PID=?",
									new Object[] {
											new SimpleDateFormat(
													"yyyy-MM-dd HH:mm:ss")
													.format(new Date()), sid,
											pid });
						}
						updateSendLog(sid);
					} catch (Exception e) {

					}

				}

				// Type 31002 is not selected by processNextPending, so with prevent-resend on the
				// failed message is not retried automatically; type 5 is the plain failed type.
				if (bPreventResend) {
					markSmsType(this, uri, 31002);
				} else {
					markSmsType(this, uri, 5);
				}

				NotificationHelper.notifySendFailed(
						getApplicationContext(), false);
				processNextPending();
			}

		}

	}

	/**
	 * Routes one incoming SMS broadcast. Blocked intents are dropped entirely, r1 9999 only
	 * launches ProSmsLauncher, and r1 999 stores into the privacy database and notifies.
	 * Everything else is the normal inbox path: a duplicate check, an optional self-store or a
	 * wait for the system copy, a popup, and then a chain of notify filters before the
	 * notification and reminder.
	 */
	private void handleIncomingSms(Intent intent, int type) {

		Logger.debug(TAG, "SMSReceiver: Intercept SMS");

		SmsPopupItem popupMsg = null;
		boolean isAllowed = true;
		int r1;

		Bundle intentExtras = intent.getExtras();

		// A blocked intent is neither stored nor notified; the method simply ends.
		if (!isBlockedIntent(appContext, intent)) {
			if (intentExtras != null) {
				r1 = intentExtras.getInt("r1", 0);

				SmsMessageWrapper[] messages = parseSmsMessages(intent, appContext);

				// Returns before duplicate checks or storage, so nothing from this message is kept
				// here.
				if (r1 == 9999) {
					ProSmsLauncher.start(appContext);
					return;
				} else if (r1 == 999) {
					// Message for the privacy box
					if (messages == null) {
						return;
					}
					// The duplicate check and the insert that follows take STORE_LOCK separately,
					// each held only for its own call.
					if (SenderUtil.useSmsTimestamp() && messages != null) {
						synchronized (STORE_LOCK) {
							if (PrivacyDatabase.isDuplicatePrivate(appContext, messages)) {
								return;
							}
						}
					}

					Uri messageUri;
					synchronized (STORE_LOCK) {
						messageUri = PrivacyDatabase.insertPrivateMessage(this, messages);
					}

					// Observers are told about the change only when the insert produced a row.
					if (messageUri != null) {
						PrivacyMessageStore.notifyChanged(getApplicationContext());
					}

					String from = messages[0].getDisplayOriginatingAddress();

					Cursor cursor = null;
					long id = 0, tid = 0;
					try {
						// Columns 1 and 2 of MESSAGE_PROJECTION give the message and thread ids;
						// if the query fails or is empty, both stay 0 on the popup item.
						cursor = appContext.getContentResolver().query(
								messageUri,
								PrivacyConversation.MESSAGE_PROJECTION, null, null,
								null);

						if (cursor != null && cursor.moveToFirst()) {
							id = cursor.getLong(1);
							tid = cursor.getLong(2);
						}
					} catch (Exception e) {
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}

					StringBuilder sb;
					if (messages.length == 1) {
						messages[0].getDisplayMessageBody();
					} else {
						sb = new StringBuilder();
						for (int i = 0; i < messages.length; i++) {
							if (!TextUtils.isEmpty(messages[i]
									.getDisplayMessageBody())) {
								sb.append(messages[i]
										.getDisplayMessageBody());
							}
						}
						sb.toString();
					}
					// A single part uses the display body; a multipart message concatenates each
					// part's raw getMessageBody, so a part with a null body adds the text "null".
					String body = "";
					if (messages.length == 1) {
						if (messages[0] != null) {
							body = messages[0].getDisplayMessageBody();
						}
					} else {
						StringBuilder sbg = new StringBuilder();
						for (int i = 0; i < messages.length; i++) {
							sbg.append(messages[i].getMessageBody());
						}
						body = sbg.toString();
					}
					// The body may carry an MMS-plus download link; see startMmsDownload.
					startMmsDownload(body);

					String ori_address = messages[0]
							.getOriginatingAddress();

					// timestamp is the receipt time used for client notification, and
					// smsCreatedTime is the PDU time shown on the popup.
					long timestamp = System.currentTimeMillis();
					long smsCreatedTime = messages[0].getTimestampMillis();

					SmsPopupItem msg = new SmsPopupItem(appContext,
							from, body, timestamp, 0);
					msg.setAddress(from);
					msg.setBody(body);
					msg.setTimestamp(smsCreatedTime);
					msg.setPrivacy(true);
					msg.setThreadId(tid);
					msg.setMessageId(id);
					msg.setNetworkType(messages[0].getNetworkType());

					// Notify all active client(s).
					String notifySender = NotificationSettings.buildNotifyKey(from,
							body);
					NotificationSettings.notifyClients(
							notifySender,
							timestamp,
							smsCreatedTime,
							appContext);

					// The privacy popup needs the per-sender setting, a successful insert, and a
					// message that passes isBlockedMessage.
					boolean notifyPrivacy = SenderSettings.isPrivacyPopupEnabled(
							getApplicationContext(), from);

					if (notifyPrivacy && messageUri != null) {
						notifyPrivacy = !isBlockedMessage(appContext, body, from,
								ori_address);
						if (notifyPrivacy) {
							notifyNewMessage(msg);
						}
					}

					// The screen is woken here only when no privacy popup was shown, because
					// notifyNewMessage can start its own activity.
					if (!notifyPrivacy && SenderSettings.isPrivacyWakeScreenEnabled(appContext)) {
						WakeLockHelper.wakeScreen(this);
					}

					NotificationHelper.updateNewMessageNotification(this, true,
							messageUri);

					if (msg != null) {
						Context context = appContext;
						ReminderReceiver.schedule(context, msg);
					}
					// The privacy path ends here and never reaches the contact, keyword and
					// block-list filters below.
					return;
				} else {
					// A message already in the inbox with the same address, PDU time and body is
					// ignored silently; this check only runs when PDU timestamps are used.
					if (SenderUtil.useSmsTimestamp() && messages != null) {
						synchronized (SEND_LOCK) {
							if (isDuplicateSms(appContext, messages)) {
								return;
							}
						}
					}

					if (messages != null) {

						SmsMessageWrapper sms = messages[0];
						// displayBody skips parts whose display body is empty (parts "Hel", "",
						// "lo" give "Hello") and is the text used to find the system-stored copy.
						// body joins the raw bodies and drives the popup and block rules.
						String displayBody;
						if (messages.length == 1) {
							displayBody = messages[0].getDisplayMessageBody();
						} else {
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < messages.length; i++) {
								if (!TextUtils.isEmpty(messages[i]
										.getDisplayMessageBody())) {
									sb.append(messages[i]
											.getDisplayMessageBody());
								}
							}
							displayBody = sb.toString();
						}
						String body;
						if (messages.length == 1) {
							body = messages[0].getDisplayMessageBody();
						} else {
							StringBuilder sbg = new StringBuilder();
							for (int i = 0; i < messages.length; i++) {
								sbg.append(messages[i].getMessageBody());
							}
							body = sbg.toString();
						}
						startMmsDownload(body);
						String from = messages[0].getDisplayOriginatingAddress();
						String ori_address = messages[0]
								.getOriginatingAddress();
						if (VERBOSE_LOGGING) {
							SenderUtil.log(TAG, "normalsms display addr:"
									+ SmsDispatchTask.maskAddress(from) + ",ori adrees="
									+ SmsDispatchTask.maskAddress(ori_address) + " body:"
									+ SmsDispatchTask.maskBody(body), appContext);
						}

						long timestamp = System.currentTimeMillis();
						long smsCreatedTime = messages[0].getTimestampMillis();

						popupMsg = new SmsPopupItem(appContext,
								from, body, timestamp, 0);
						popupMsg.setAddress(from);
						popupMsg.setBody(body);
						popupMsg.setTimestamp(smsCreatedTime);
						popupMsg.setNetworkType(messages[0].getNetworkType());

						NotificationSettings.notifyClients(
								NotificationSettings.buildNotifyKey(from, body),
								timestamp,
								smsCreatedTime,
								appContext);

						// isAllowed gates storage, popup and every later notification step for
						// this message.
						isAllowed = !isBlockedMessage(appContext, body, from,
								ori_address);

						// With self-store on, the app writes the inbox row itself instead of
						// waiting for the system copy.
						if (SenderSettings.isSelfStoreEnabled(appContext) && isAllowed) {
							storeMessage(appContext, messages, type);
						}

						// With quick popup on, the popup is shown before findSmsIdWithRetry, which
						// may poll for about ten seconds; otherwise it is shown after the poll.
						boolean quickPopup = SenderSettings.isQuickPopupEnabled(getApplicationContext());
						if (quickPopup && isAllowed) {
							notifyNewMessage(popupMsg);
						}

						boolean excludedModel = SenderSettings.STORE_EXCLUDED_MODEL
								.equalsIgnoreCase(SenderUtil.getModel());
						// The poll runs only when the app is not self-storing, the model is not
						// excluded, store checking is on, and r1 is below 999. An r1 above 999
						// other than 9999 skips it.
						if (r1 < 999 && !excludedModel
								&& SenderSettings.isStoreCheckEnabled(appContext) && isAllowed
								&& !SenderSettings.isSelfStoreEnabled(appContext)) {
							findSmsIdWithRetry(appContext, messages, from,
									ori_address, displayBody, type);
						}

						if (!quickPopup && isAllowed) {
							notifyNewMessage(popupMsg);
						}
					}
				}
			}

			if (isAllowed) {
				if (popupMsg != null) {
					// The block list is reloaded before each check so entries added elsewhere take
					// effect. A thread already blocked is marked read with no notification.
					BlockFilter.getInstance(this).reload();
					if (BlockFilter.getInstance(this).isBlockedMessage(popupMsg.getThreadId()) == true) {
						popupMsg.markAsRead();
						return;
					}

					// A blocked sender also blocks the thread, so later messages in it are caught
					// by the thread check above.
					if (BlockFilter.getInstance(this).isBlockedAddress(popupMsg.getAddress()) == true) {
						BlockFilter.getInstance(this).block(popupMsg.getThreadId());
						popupMsg.markAsRead();
						return;
					}

					SharedPreferences preferences = SenderUtil
							.getPreferences(appContext);
					String notifySetting = preferences.getString(
							SenderSettings.PREF_NOTIFY_OPTION,
							SenderSettings.NOTIFY_OPTION_DEFAULT);
					// Every option except the default turns on the contacts-only, privacy keyword
					// and keyword-box filters; each filter that matches ends the method with no
					// notification or reminder.
					if (SenderSettings.NOTIFY_OPTION_DEFAULT.equalsIgnoreCase(notifySetting) == false) {
						ContactInfo smsContact = ContactCache.getInstance().getContact(
								appContext,
								popupMsg.getAddress());

						boolean showUnknow = preferences
								.getBoolean(
										SenderSettings.PREF_MARK_FILTERED_READ,
										SenderSettings.DEFAULT_MARK_FILTERED_READ);
						boolean hideprivate = preferences
								.getBoolean(
										SenderSettings.PREF_CONTACTS_ONLY,
										SenderSettings.DEFAULT_CONTACTS_ONLY);
						// For non-contacts, the message is marked read when filtered messages
						// should be marked read or the option is "blacklist". In "blacklist" mode,
						// a message with an address and a positive thread id is also added to the
						// block list.
						if (hideprivate && !smsContact.isContact) {
							if (showUnknow
									|| "blacklist"
									.equalsIgnoreCase(notifySetting)) {
								popupMsg.markAsRead();
							}
							if ("blacklist"
									.equalsIgnoreCase(notifySetting)
									&& !TextHelper.isEmpty(popupMsg.getAddress())
									&& popupMsg.getThreadId() > 0) {
								BlockFilter.getInstance(this).addBlockedMessage(popupMsg.getAddress(),
										popupMsg.getThreadId());
							}
							return;
						}

						// A privacy keyword match in the body gets the same mark-read and
						// block-list handling as a non-contact.
						boolean isMatchPrivacy = PrivacyKeywordMatcher
								.getInstance(appContext)
								.matches(popupMsg
												.getMessageBody(),
										appContext);
						if (isMatchPrivacy) {
							if (showUnknow
									|| "blacklist"
									.equalsIgnoreCase(notifySetting)) {
								popupMsg.markAsRead();
							}
							if ("blacklist"
									.equalsIgnoreCase(notifySetting)
									&& !TextHelper.isEmpty(popupMsg.getAddress())
									&& popupMsg.getThreadId() > 0) {
								BlockFilter.getInstance(this).addBlockedMessage(popupMsg.getAddress(),
										popupMsg.getThreadId());
							}

							return;
						}

						KeywordBoxDao keywordboxdao = KeywordBoxDao
								.getInstance(appContext);

						// The keyword box is checked against both the raw address and the
						// contact's display name.
						boolean ismatch = (keywordboxdao
								.matches(popupMsg.getAddress(),
										appContext) || keywordboxdao
								.matches(smsContact.displayName,
										appContext));
						if (ismatch) {
							// This filter compares the option with a value from hcautz instead of
							// the "blacklist" literal used by the two filters above.
							if (showUnknow
									|| hcautz.getInstance().decrypt("C3F66F595470199F75FC031DF53FA725")
									.equalsIgnoreCase(notifySetting)) {
								popupMsg.markAsRead();
							}
							if (hcautz.getInstance().decrypt("C3F66F595470199F75FC031DF53FA725").equalsIgnoreCase(notifySetting)
									&& !TextHelper.isEmpty(popupMsg.getAddress())
									&& popupMsg.getThreadId() > 0) {
								BlockFilter.getInstance(this).addBlockedMessage(popupMsg.getAddress(),
										popupMsg.getThreadId());
							}

							return;
						}
					}

					// Quiet mode suppresses waking the screen but not the notification.
					if (!SenderSettings.isQuietMode(appContext)) {
						if (SenderSettings.isWakeScreenEnabled(appContext)) {
							WakeLockHelper.wakeScreen(this);
						}
					}

					if (VERBOSE_LOGGING) {
						SenderUtil.log(TAG, "start noti", appContext);
					}

					NotificationHelper.updateNewMessageNotification(this, true,
							intent);

				}

				// A reminder is scheduled for every message that reached this point, including
				// ones that stopped at the block-list checks above without returning.
				if (popupMsg != null) {
					Context context = this.appContext;
					ReminderReceiver.schedule(context, popupMsg);
				}
			}
		}
	}

	/**
	 * Builds a popup item for an incoming MMS, from the intent extras, a thread id, or the latest
	 * stored MMS. It then applies the same block and notify filters as SMS and posts the MMS
	 * notification when automatic retrieval or its notification is off.
	 */
	void handleMmsDownload(Intent intent) {

		// from is the sender decoded from the "data" byte extra; it is used to validate the first
		// lookup and as the last fallback address.
		String from = PduAddress.decode(intent
				.getByteArrayExtra("data"));
		long threadId = intent.getLongExtra("hc_download_mms", -1);

		SmsPopupItem popupMsg = null;
		if (MMS_DOWNLOAD_ACTION.equalsIgnoreCase(intent.getAction())) {
			long mmsid = intent.getExtras().getLong(
					hcautz.getInstance().decrypt("B8B5771273D2CAB5AB5060D970762BE2"), -1);
			String sender = intent.getExtras().getString(hcautz.getInstance().decrypt("A12BBC221B1A3201E93AEBD7468ECB28"));

			popupMsg = new SmsPopupItem(appContext, sender,
					null, System.currentTimeMillis(), mmsid, 0, 1);
			notifyNewMessage(popupMsg);

		}

		// On success the item is notified and continue ends the loop, because popupMsg is no
		// longer null. An item whose address equals the unknown-sender string is not notified; it
		// still counts a retry and sleeps, and the loop then ends because popupMsg is non-null.
		int retry = 0;
		while ((popupMsg == null) && (retry < MAX_RETRY_COUNT)) {

			if (threadId > 0) {
				popupMsg = new SmsPopupItem(appContext, threadId, 1);
			} else {
				// On the first attempt a latest MMS from a different sender is rejected in case
				// the new MMS is not stored yet; the second attempt accepts whatever is latest.
				popupMsg = NotificationSettings.loadLatestMms(
						appContext);
				// On the first try only accept the MMS from the expected sender
				if (popupMsg != null && !TextUtils.isEmpty(from) && retry < 1
						&& !from.equalsIgnoreCase(popupMsg.getAddress())) {
					popupMsg = null;
				}
			}

			if (popupMsg != null
					&& !getString(R.string.unknown_sender).equalsIgnoreCase(
					popupMsg.getAddress())) {
				// Hybrid phones tag the item CDMA or GSM from the same operator extra
				// parseSmsMessages uses.
				if (SenderUtil.isHybridPhone()) {
					String operator = intent
							.getStringExtra(hcautz.getInstance().decrypt("7E97036AB9B1F253"));
					if (hcautz.getInstance().decrypt("15D958C4D24B8598").equalsIgnoreCase(operator)) {
						popupMsg.setNetworkType(SenderSettings.NETWORK_TYPE_CDMA);

					} else {
						popupMsg.setNetworkType(SenderSettings.NETWORK_TYPE_GSM);
					}
				}

				notifyNewMessage(popupMsg);
				continue;
			}

			retry++;
			try {
				Thread.sleep(RETRY_DELAY_MS, 0);
			} catch (InterruptedException exc) {

			}
		}

		// If both lookups found nothing, a bare item with the decoded sender and no body is
		// notified.
		if ((popupMsg == null) && !TextHelper.isEmpty(from)) {
			popupMsg = new SmsPopupItem(appContext, from,
					null, System.currentTimeMillis(), 1);
			notifyNewMessage(popupMsg);
		}

		// Same filter chain as incoming SMS, except the keyword box is matched only against the
		// address and a blocked thread is not checked first.
		if (popupMsg != null) {
			BlockFilter.getInstance(this).reload();
			if (BlockFilter.getInstance(this).isBlockedAddress(popupMsg.getAddress()) == true) {
				BlockFilter.getInstance(this).block(popupMsg.getThreadId());
				popupMsg.markAsRead();
				return;
			}

			SharedPreferences preferences = SenderUtil.getPreferences(appContext);
			String notifySetting = preferences.getString(SenderSettings.PREF_NOTIFY_OPTION,
					SenderSettings.NOTIFY_OPTION_DEFAULT);
			if (SenderSettings.NOTIFY_OPTION_DEFAULT.equalsIgnoreCase(notifySetting) == false) {

				boolean showUnknow = preferences.getBoolean(SenderSettings.PREF_MARK_FILTERED_READ,
						SenderSettings.DEFAULT_MARK_FILTERED_READ);
				boolean hideprivate = preferences.getBoolean(SenderSettings.PREF_CONTACTS_ONLY,
						SenderSettings.DEFAULT_CONTACTS_ONLY);
				if (hideprivate
						&& !ContactCache.getInstance().getContact(
						appContext,
						popupMsg.getAddress()).isContact) {
					if (showUnknow
							|| "blacklist"
							.equalsIgnoreCase(notifySetting)) {
						popupMsg.markAsRead();
					}
					if ("blacklist"
							.equalsIgnoreCase(notifySetting)
							&& !TextHelper.isEmpty(popupMsg.getAddress())
							&& popupMsg.getThreadId() > 0) {
						BlockFilter.getInstance(this).addBlockedMessage(popupMsg.getAddress(),
								popupMsg.getThreadId());
					}
					return;
				}

				boolean isMatchPrivacy = PrivacyKeywordMatcher.getInstance(appContext)
						.matches(popupMsg.getMessageBody(),
								appContext);
				if (isMatchPrivacy) {
					if (showUnknow
							|| "blacklist"
							.equalsIgnoreCase(notifySetting)) {
						popupMsg.markAsRead();

					}
					if ("blacklist"
							.equalsIgnoreCase(notifySetting)
							&& !TextHelper.isEmpty(popupMsg.getAddress())
							&& popupMsg.getThreadId() > 0) {
						BlockFilter.getInstance(this).addBlockedMessage(popupMsg.getAddress(),
								popupMsg.getThreadId());
					}

					return;
				}

				KeywordBoxDao keywordboxdao = KeywordBoxDao
						.getInstance(appContext);

				boolean ismatch = keywordboxdao.matches(
						popupMsg.getAddress(), appContext);

				if (ismatch) {
					if (showUnknow
							|| "blacklist"
							.equalsIgnoreCase(notifySetting)) {
						popupMsg.markAsRead();

					}
					if ("blacklist"
							.equalsIgnoreCase(notifySetting)
							&& !TextHelper.isEmpty(popupMsg.getAddress())
							&& popupMsg.getThreadId() > 0) {
						BlockFilter.getInstance(this).addBlockedMessage(popupMsg.getAddress(),
								popupMsg.getThreadId());
					}

					return;
				}
			}

		}

		// The notification and screen wake happen only when automatic retrieval or the retrieval
		// notification is off.
		if (!SenderSettings.isMmsAutoRetrieveEnabled(appContext)
				|| !SenderSettings.isMmsRetrieveNotifyEnabled(appContext)) {

			if (!SenderSettings.isQuietMode(appContext)) {
				if (SenderSettings.isWakeScreenEnabled(appContext)) {
					WakeLockHelper.wakeScreen(this);
				}
			}

			NotificationHelper.updateNewMmsNotification(this, true);

		}

		if (popupMsg != null) {
			Context context = this.appContext;
			ReminderReceiver.schedule(context, popupMsg);
		}
	}

	/**
	 * Decides whether to start the popup activity for one item. A blocked sender blocks its thread
	 * and stops without marking read. The notify filters repeat those in handleIncomingSms, so a
	 * filtered message gets neither popup nor notification. Otherwise the popup is started when
	 * the "enabled" preference allows it.
	 */
	private void notifyNewMessage(SmsPopupItem popupMsg) {
		BlockFilter.getInstance(this).reload();
		if (BlockFilter.getInstance(this).isBlockedAddress(popupMsg.getAddress()) == true) {
			BlockFilter.getInstance(this).block(popupMsg.getThreadId());
		} else {

			SharedPreferences preferences = SenderUtil.getPreferences(appContext);
			String notifySetting = preferences.getString(SenderSettings.PREF_NOTIFY_OPTION,
					SenderSettings.NOTIFY_OPTION_DEFAULT);
			if (SenderSettings.NOTIFY_OPTION_DEFAULT.equalsIgnoreCase(notifySetting) == false) {
				boolean showUnknow = preferences.getBoolean(SenderSettings.PREF_MARK_FILTERED_READ,
						SenderSettings.DEFAULT_MARK_FILTERED_READ);
				boolean hideprivate = preferences.getBoolean(SenderSettings.PREF_CONTACTS_ONLY,
						SenderSettings.DEFAULT_CONTACTS_ONLY);
				if (hideprivate
						&& !ContactCache.getInstance().getContact(
						appContext,
						popupMsg.getAddress()).isContact) {
					if (showUnknow
							|| "blacklist"
							.equalsIgnoreCase(notifySetting)) {
						popupMsg.markAsRead();
					}
					if ("blacklist"
							.equalsIgnoreCase(notifySetting)
							&& !TextHelper.isEmpty(popupMsg.getAddress())
							&& popupMsg.getThreadId() > 0) {
						BlockFilter.getInstance(this).addBlockedMessage(popupMsg.getAddress(),
								popupMsg.getThreadId());
					}
					return;
				}

				boolean isMatchPrivacy = PrivacyKeywordMatcher.getInstance(appContext)
						.matches(popupMsg.getMessageBody(),
								appContext);
				if (isMatchPrivacy) {
					if (showUnknow
							|| "blacklist"
							.equalsIgnoreCase(notifySetting)) {
						popupMsg.markAsRead();

					}
					if ("blacklist"
							.equalsIgnoreCase(notifySetting)
							&& !TextHelper.isEmpty(popupMsg.getAddress())
							&& popupMsg.getThreadId() > 0) {
						BlockFilter.getInstance(this).addBlockedMessage(popupMsg.getAddress(),
								popupMsg.getThreadId());
					}

					return;
				}

				KeywordBoxDao keywordboxdao = KeywordBoxDao
						.getInstance(appContext);

				boolean ismatch = keywordboxdao.matches(
						popupMsg.getAddress(), appContext);

				if (ismatch) {
					if (showUnknow
							|| "blacklist"
							.equalsIgnoreCase(notifySetting)) {
						popupMsg.markAsRead();

					}
					if ("blacklist"
							.equalsIgnoreCase(notifySetting)
							&& !TextHelper.isEmpty(popupMsg.getAddress())
							&& popupMsg.getThreadId() > 0) {
						BlockFilter.getInstance(this).addBlockedMessage(popupMsg.getAddress(),
								popupMsg.getThreadId());
					}

					return;
				}
			}

			boolean enabled = preferences.getBoolean("enabled",
					SenderSettings.DEFAULT_POPUP_ENABLED);
			Logger.debug(TAG, "enabled:" + Boolean.toString(enabled));

			if (enabled) {
				boolean showOnKeyguard = preferences.getBoolean(
						"showonkeyguard", SenderSettings.DEFAULT_SHOW_ON_KEYGUARD);

				KeyguardUtil.initialize(appContext);
				// The popup starts whenever the device is in keyguard. Outside keyguard it starts
				// only when show-on-keyguard is off and no compose screen, popup or popup block is
				// active; with show-on-keyguard on and the device unlocked, only the notification
				// appears.
				if (!KeyguardUtil.inKeyguardRestrictedInputMode()
						&& (showOnKeyguard
						|| NotificationSettings.isComposeActive(appContext)
						|| NotificationSettings.isPopupActive(appContext)
						|| SenderUtil.isPopupBlocked(appContext))) {
					Logger.debug(TAG,
							"^^^^^^Not in keyguard, only using notification");
				} else {
					Logger.debug(TAG,
							"^^^^^^In keyguard or pref set to always show - showing popup activity");
					// Bring popup activity to front
					Intent intent = popupMsg.createPopupIntent();
					// A wake lock is held around startActivity so the device stays awake while the
					// activity launches.
					WakeLockHelper.acquire(appContext);
					appContext.startActivity(intent);
					WakeLockHelper.release();
				}

			}
		}
	}

	/**
	 * Rebuilds the new-message and failed-send notifications and reschedules timed work and the
	 * next alarm, for example after a restart.
	 */
	void refreshReminders() {

		NotificationHelper.refreshNotification(appContext);
		NotificationHelper.refreshFailedNotification(appContext);

		ScheduleHelper.refresh(getApplicationContext());
		AlarmReceiver.setNextAlarm(getApplicationContext());
	}

	/**
	 * Deletes every row under SmsContract.CONTENT_URI, because no selection is given.
	 */
	private void clearPendingSms() {
		appContext.getContentResolver().delete
				(SmsContract.CONTENT_URI, null, null);

	}

	/**
	 * Waits for the system to store an incoming SMS by polling for its id every 500 ms. The 20th
	 * pass stops after 19 failed lookups and about 9.5 s of sleeping and inserts the message
	 * itself. When an id is found, a Russian-locale fixup may replace the row.
	 */
	private void findSmsIdWithRetry(Context context, SmsMessageWrapper[] messages,
									String from, String originatingAddress, String body, int type) {

		int retry = 0;
		long id;

		do {
			boolean needDelay = false;

			retry++;

			if (retry >= 20) {
				storeMessage(context, messages, type);
				return;
			}

			id = NotificationSettings.findMessageId(context, body, from, false);
			// The second lookup covers copies stored under the originating address with the
			// display address and a space prefixed to the body.
			if (id <= 0 && from != null && !from.equalsIgnoreCase(originatingAddress)) {
				id = NotificationSettings.findMessageId(context, from + " " + body, originatingAddress, false);
			}
			if (id > 0) {
				break;
			} else {
				needDelay = true;

			}

			if (needDelay) {
				try {
					Thread.sleep(500, 0);
				} catch (InterruptedException exc) {

				}
			}
		} while (true);

		// For country "ru", a 4-character originating address that differs from the display
		// address has its system row deleted and reinserted under the originating address
		// (insertReplace true).
		if ("ru".equalsIgnoreCase(SenderUtil.getCountry(context))
				&& messages != null
				&& messages.length > 0
				&& messages[0].getOriginatingAddress().length() == 4
				&& !messages[0].getDisplayOriginatingAddress()
				.equalsIgnoreCase(
						messages[0].getOriginatingAddress())) {
			context.getContentResolver().delete(
					NotificationSettings.SMS_URI,
					"_id=" + id, null);
			insertSms(context, messages, true, type);
		}
	}

	/**
	 * Moves every outbox row of type 4 to type 6 in a single update.
	 */
	private void resetOutboxFailures() {
		ContentValues v = new ContentValues(1);
		v.put("type", Integer.valueOf(6));

		SqliteWrapper.update(getApplicationContext(), getContentResolver(),
				Telephony.Sms.Outbox.CONTENT_URI, v, "type = 4", null);
	}

	/**
	 * Writes an incoming message to the inbox, unless it is class 0, and returns the row URI or
	 * null. Replace-type messages overwrite an earlier row when one exists.
	 */
	private Uri storeMessage(Context context, SmsMessageWrapper[] messages, int type) {

		SmsMessageWrapper sms = messages[0];

		// Class zero messages are not stored
		if (sms.isClass0()) {
			return null;
		}

		if (sms.isReplace()) {
			return storeOrUpdateSms(context, messages, type);
		}

		return storeMessageSynced(context, messages, type);

	}

	/**
	 * Looks up the first inbox row with the same originating address and protocol identifier and
	 * overwrites it in place, keeping its id; only the first part's body is written. Without such
	 * a row it falls back to a normal insert.
	 */
	private Uri storeOrUpdateSms(Context context, SmsMessageWrapper[] messages, int type) {

		SmsMessageWrapper sms = messages[0];
		ContentValues values = buildValues(sms);

		values.put("body", sms.getMessageBody());

		ContentResolver resolver = context.getContentResolver();
		String originatingAddress = sms.getOriginatingAddress();
		int protocolIdentifier = sms.getProtocolIdentifier();
		String selection = "address = ? AND protocol = ?";
		String[] selectionArgs = new String[] { originatingAddress,
				Integer.toString(protocolIdentifier) };

		Cursor cursor = SqliteWrapper.query(context, resolver,
				Telephony.Sms.Inbox.CONTENT_URI, REPLACE_PROJECTION, selection, selectionArgs,
				null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					long messageId = cursor.getLong(0);
					Uri messageUri = ContentUris.withAppendedId(
							Telephony.Sms.CONTENT_URI, messageId);
					SqliteWrapper.update(context, resolver, messageUri,
							values, null, null);
					return messageUri;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return storeMessageSynced(context, messages, type);

	}

	/**
	 * Holds SEND_LOCK under the same condition handleIncomingSms uses for its duplicate check, so
	 * an insert is not interleaved with that lookup.
	 */
	private Uri storeMessageSynced(Context context,
								   SmsMessageWrapper[] messages, int type) {

		if (SenderUtil.useSmsTimestamp()) {
			synchronized (SEND_LOCK) {
				return insertSms(context, messages, false, type);
			}
		} else {
			return insertSms(context, messages, false, type);
		}
	}

	/**
	 * Inserts all parts as one inbox row with the display bodies joined in order. It then resolves
	 * the thread id for the address and records the thread-to-address pair in ThreadAddressCache.
	 * Any exception is swallowed: an insert failure returns null, but a failure after the insert
	 * still returns the row URI.
	 */
	private Uri insertSms(Context context, SmsMessageWrapper[] messages,
                          boolean insertReplace, int type) {

		SmsMessageWrapper firstMes = messages[0];

		ContentValues values = buildValuesWithSender(firstMes, insertReplace);
		if (SenderUtil.supportsSubId()) {
			values.put(hcautz.getInstance().decrypt("22D2CD4F5210262015AB4C5969B52382"), Integer.valueOf(type));
		}

		int n = messages.length;
		if (n == 1) {
			values.put("body", firstMes.getDisplayMessageBody());

		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < n; i++) {
				sb.append(messages[i].getDisplayMessageBody());

			}
			values.put("body", sb.toString());
		}

		String address = values.getAsString("address");
		ContentResolver resolver = context.getContentResolver();

		Uri messagaUri = null;

		try {
			messagaUri = SqliteWrapper.insert(context, resolver,
					Telephony.Sms.Inbox.CONTENT_URI, values);
			long threadId = Telephony.Threads.getOrCreateThreadId(context, address);
			if (address != null && threadId >= 0)
				ThreadAddressCache.getInstance().update(context, threadId, address);
		} catch (Exception e) {

		}

		return messagaUri;
	}

	private ContentValues buildValues(SmsMessageWrapper sms) {
		return buildValuesWithSender(sms, false);
	}

	/**
	 * Builds the common inbox columns from the first part. The raw originating address is used
	 * only for replace inserts where it is non-null; otherwise the display address is used. date
	 * is the PDU time when useSmsTimestamp is on, matching what isDuplicateSms searches for, and
	 * the current time otherwise.
	 */
	private ContentValues buildValuesWithSender(SmsMessageWrapper sms,
												boolean insertReplace) {
		ContentValues values = new ContentValues();
		boolean bUseOriginatingAddress = insertReplace
				&& (sms.getOriginatingAddress() != null);

		if (bUseOriginatingAddress) {
			values.put("address", sms.getOriginatingAddress());
		} else {
			values.put("address", sms.getDisplayOriginatingAddress());
		}

		if (SenderUtil.useSmsTimestamp()) {
			values.put("date", Long.valueOf(sms.getTimestampMillis()));
		} else {
			values.put("date", Long.valueOf(System.currentTimeMillis()));
		}

		values.put("protocol", Integer.valueOf(sms.getProtocolIdentifier()));
		values.put("read", Integer.valueOf(0));

		// subject is written only for a non-empty pseudo subject, so an empty one leaves the
		// column at the provider's default.
		if (sms.getPseudoSubject().length() > 0) {
			values.put("subject", sms.getPseudoSubject());
		}
		values.put("reply_path_present",
				Integer.valueOf(sms.isReplyPathPresent() ? 1 : 0));
		values.put("service_center", sms.getServiceCenterAddress());
		if (SenderUtil.isCdmaFormatSupported()) {
			values.put("is_cdma_format", Integer.valueOf(SenderSettings
					.toCdmaFormat(sms.getNetworkType())));
		}
		return values;
	}

	/**
	 * NEW_TASK is required to start an activity from a non-activity context, and MULTIPLE_TASK
	 * lets each class-zero message open its own task.
	 */
	private void startClassZeroActivity(Context context, SmsMessage message) {
		Intent intent = new Intent(context, ClassZeroActivity.class);
		intent.putExtra(CLASS_ZERO_BODY_KEY, message.getMessageBody());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		context.startActivity(intent);
	}

	/**
	 * Counts finished recipients in the SID, those whose success and failure counts add up to
	 * SENDING_MESSAGE_NUMBER. Finished with no failures counts as a success, with any failure as a
	 * failure. Example: A 3/3 sent, B 2 sent + 1 failed of 3, C 1 of 3 done gives SUCCESS_NUMBER 1
	 * and FAIL_NUMBER 1. The counts are formatted into the SQL text, so a null result is written
	 * as the SQL literal null.
	 */
	private void updateSendLog(String sid) {
		String successNumber;
		String failNumber;
		SQLiteDatabase sqlDB = SendLogDatabase.getDatabase(
				SendLogDatabase.SEND_LOG_DB,
				getApplicationContext());
		successNumber = querySingleString("SELECT COUNT(*) from SEND_LOG_DETAIL where SENDING_MESSAGE_NUMBER=(SENT_SUCCESS_NUMBER+SENT_FAIL_NUMBER) and SENT_FAIL_NUMBER=0 and SID=?",
				new String[] { String.valueOf(sid) });
		failNumber = querySingleString("SELECT COUNT(*) from SEND_LOG_DETAIL where SENDING_MESSAGE_NUMBER=(SENT_SUCCESS_NUMBER+SENT_FAIL_NUMBER) and SENT_FAIL_NUMBER>0 and SID=?",
				new String[] { String.valueOf(sid) });

		sqlDB.execSQL(String
				.format("Update SEND_LOG set END_SEND_TIME=?,SUCCESS_NUMBER=%s,FAIL_NUMBER=%s where SID=CAST(? AS INTEGER)",
						successNumber, failNumber),
				new Object[] {
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date()), sid });
	}

	/**
	 * Returns the first column of the first row, or null when the query returns no rows.
	 */
	private String querySingleString(String sql, String[] args) {
		SQLiteDatabase sqlDB = SendLogDatabase.getDatabase(
				SendLogDatabase.SEND_LOG_DB,
				getApplicationContext());
		String result = null;
		Cursor cursor = sqlDB.rawQuery(sql, args);
		try {
			if (cursor.moveToFirst()) {
				result = cursor.getString(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	public static boolean markSmsType(Context context, Uri uri, int type) {
		return updateSmsType(context, uri, type);
	}

	/**
	 * Writes the type column only for a non-null URI and a listed type: the standard values 1 to 6
	 * (inbox, sent, draft, outbox, failed, queued) and the app values 31001 (waiting for service)
	 * and 31002 (failed, not resent). It returns true only when exactly one row changed.
	 */
	public static boolean updateSmsType(Context context, Uri uri, int type) {
		if ((uri != null)
				&& ((type == 31001)
				|| (type == 31002)
				|| (type == 1)
				|| (type == 4)
				|| (type == 2)
				|| (type == 3)
				|| (type == 5) || (type == 6))) {
			ContentValues v = new ContentValues(1);
			v.put("type", Integer.valueOf(type));
			return 1 == SqliteWrapper.update(context,
					context.getContentResolver(), uri, v, null, null);
		}

		return false;
	}

	/**
	 * Unregisters first so repeated radio-off results never register the same receiver twice.
	 */
	private void registerServiceStateReceiver() {
		Context context = getApplicationContext();
		unregisterServiceStateReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.SERVICE_STATE");
		context.registerReceiver(SmsReceiver.getInstance(), intentFilter);

	}

	private void unregisterServiceStateReceiver() {
		try {
			Context context = getApplicationContext();
			context.unregisterReceiver(SmsReceiver.getInstance());

		} catch (IllegalArgumentException e) {
			// Never mind if we don't have it in the registry
		}
	}

	// Parses the intent's PDUs according to the phone type
	public static SmsMessageWrapper[] parseSmsMessages(Intent intent, Context context) {
		// Checks phone capabilities in a fixed order: hybrid operator extra, a network-type extra
		// read through reflection, the deliver action, the CDMA phone_type extra, and finally
		// untyped wrapping. Reflection failures print a trace and leave the result null.
		SmsMessageWrapper[] messages = null;
		if (SenderUtil.isHybridPhone()) {
			String operator = intent.getStringExtra(hcautz.getInstance().decrypt("7E97036AB9B1F253"));
			if (hcautz.getInstance().decrypt("15D958C4D24B8598").equalsIgnoreCase(operator)) {
				messages = SmsMessageWrapper.wrapAllWithType(HybridPduReader.read(intent, context),
						SenderSettings.NETWORK_TYPE_CDMA);
			} else {
				messages = SmsMessageWrapper.wrapAllWithType(HybridPduReader.read(intent, context),
						SenderSettings.NETWORK_TYPE_GSM);
			}
		} else if (SenderUtil.isNetworkTypeExtraSupported()) {
			Object[] pdus = null;
			// A missing network-type extra defaults to 1, which is wrapped as CDMA.
			int networkType = intent.getIntExtra(hcautz.getInstance().decrypt("07E970321A27AAE0"), 1);
			try {
				Method method = Telephony.Sms.Intents.class
						.getMethod(hcautz.getInstance().decrypt("7D385D53A26713F83C2857AA50D34CB5C963094C0E66895F"),
								new Class[]{Intent.class, int.class});
				pdus = (Object[]) method.invoke(
						null,
						new Object[]{intent, Integer.valueOf(networkType)});
				if (networkType == 1) {
					messages = SmsMessageWrapper.wrapAllWithType(pdus,
							SenderSettings.NETWORK_TYPE_CDMA);
				} else {
					messages = SmsMessageWrapper.wrapAllWithType(pdus, SenderSettings.NETWORK_TYPE_GSM);
				}
			} catch (Exception e) {
				e.printStackTrace();
				messages = null;
			}
		} else if (SenderUtil.isDeliverActionSupported()) {
			Object[] pdus = null;
			// Only a matching deliver action uses the reflective GSM path; any other action in
			// this mode is wrapped as CDMA from the raw PDUs.
			if (SMS_DELIVER_ACTION.equalsIgnoreCase(intent.getAction())) {
				try {
					Method method = Telephony.Sms.Intents.class
							.getMethod(hcautz.getInstance().decrypt("76F0EE0CDE5800B42C24BEC59F8B207B0B4FC55475CF3020"),
									new Class[]{Intent.class});
					pdus = (Object[]) method.invoke(null,
							new Object[]{intent});
					messages = SmsMessageWrapper.wrapAllWithType(pdus,
							SenderSettings.NETWORK_TYPE_GSM);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				messages = SmsMessageWrapper.wrapAllWithType(NotificationSettings.getPdus(intent),
						SenderSettings.NETWORK_TYPE_CDMA);
			}
		} else if (SenderUtil.isCdmaFormatSupported()) {
			Object[] pdus = null;
			int phonetype = intent.getIntExtra("phone_type", 0);
			// Phone type 2 is TelephonyManager.PHONE_TYPE_CDMA; any other value is wrapped as GSM.
			if (phonetype == 2) {
				try {
					Method method = Telephony.Sms.Intents.class
							.getMethod(hcautz.getInstance().decrypt("7D385D53A26713F83C2857AA50D34CB5C963094C0E66895F"),
									new Class[]{Intent.class});
					pdus = (Object[]) method.invoke(null,
							new Object[]{intent});
					messages = SmsMessageWrapper.wrapAllWithType(pdus,
							SenderSettings.NETWORK_TYPE_CDMA);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				messages = SmsMessageWrapper.wrapAllWithType(NotificationSettings.getPdus(intent),
						SenderSettings.NETWORK_TYPE_GSM);
			}
		} else {
			messages = SmsMessageWrapper.wrapAll(NotificationSettings.getPdus(intent));
		}

		return messages;
	}

	/**
	 * Starts HcMmsPlusDownloadService only when MMS-plus is enabled and extractDownloadUrl finds a
	 * non-empty URL in the body.
	 */
	private void startMmsDownload(String body) {
		if (SenderSettings.isMmsPlusEnabled(appContext)) {
			String destination = HcMmsPlusDownloadService.extractDownloadUrl(body);

			if (!TextUtils.isEmpty(destination)) {
				Intent mintent = new Intent(appContext,
						HcMmsPlusDownloadService.class);
				mintent.setAction("com.velrodex.sms.mmsplus.DOWNLOAD_MESSAGE");
				mintent.putExtra("download_url", destination);
				appContext.startService(mintent);
			}
		}
	}

	/**
	 * Sends at most one queued message per call, the oldest system SMS of type 31001, or else the
	 * oldest privacy message of type 6. The next one is sent when handleSendResult reports this
	 * one. synchronized keeps concurrent result and service-state callers from reading and sending
	 * the same row twice.
	 */
	public synchronized void processNextPending() {

		Uri uri = Uri.parse("content://sms/");
		ContentResolver resolver = getContentResolver();

		Cursor cursor = SqliteWrapper.query(this, resolver, uri,
				PENDING_SMS_PROJECTION,
				"type=31001", null, "date ASC");

		boolean failed = false;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					String text = cursor.getString(3);
					String dest = cursor.getString(2);
					int threadId = cursor.getInt(1);
					int subId = cursor.getInt(4);
					// The subject column carries "result,retryCount,sendOption,firstSendTime"; for
					// example "0,1,2,12345" gives result 0, a retry send, option 2 and first time
					// 12345. Other field counts keep the defaults, and a non-numeric field throws
					// NumberFormatException out of this method.
					String properties = cursor.getString(5);
					int msgID = cursor.getInt(0);

					Uri firstUri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI,
							msgID);

					// The status column is compared with the second SIM's status to choose which
					// SIM sends.
					BaseSmsTask sendTask = new SmsDispatchTask(this,
							dest, text, threadId, subId == SimStatus
							.getInstance().getSecondSimStatus(),
							firstUri);
					int result = 0;
					int retryCount = 0;
					int sendOption = 0;
					long firstSendTime = System.currentTimeMillis();
					if (!TextHelper.isEmpty(properties)) {
						String[] tmp = properties.split(",");
						if (tmp.length == 4) {
							result = Integer.valueOf(tmp[0]);

							retryCount = Integer.valueOf(tmp[1]);
							sendOption = Integer.valueOf(tmp[2]);
							firstSendTime = Long.valueOf(tmp[3]);

						}
					}
					if (retryCount > 0) {
						sendTask.isRetry = true;
					}

					sendTask.sendOption = sendOption;
					sendTask.firstSendTime = firstSendTime;
					try {
						sendTask.send(-1L, result);
						queueSucceeded = true;
						return;
					} catch (Exception e) {
						queueSucceeded = false;
						// A send that throws is marked failed and reported, then the method goes
						// on to the privacy queue.
						markSendFailed(firstUri, 1);
						failed = true;
					}
				}
			} finally {
				cursor.close();
			}
			// Because cursor is cleared here, the privacy queue is checked whenever the SMS queue
			// had no row or its send threw.
			cursor = null;
		}
		if (cursor == null || cursor.getCount() == 0) {
			uri = PrivacyProvider.CONTENT_URI;
			resolver = getContentResolver();

			cursor = SqliteWrapper.query(this, resolver, uri,
					PRIVACY_PROJECTION, PrivacyColumns.TYPE
					+ "=6", null, PrivacyColumns.DATE
					+ " ASC");

			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						String text = cursor.getString(3);
						String dest = cursor.getString(2);
						int threadId = cursor.getInt(1);
						int subId = cursor.getInt(4);
						String properties = cursor.getString(5);
						int msgID = cursor.getInt(0);

						Uri firstUri = ContentUris.withAppendedId(
								PrivacyProvider.CONTENT_URI, msgID);

						SmsMessageSender sendTask = new SmsMessageSender(this,
								dest, text, threadId,
								subId == 64, firstUri);
						// Privacy properties have three fields, "result,retryCount,sendOption",
						// and result defaults to the 999 marker that routes the send result back
						// to the privacy store.
						int result = 999;
						int retryCount = 0;
						int sendOption = 0;
						long firstSendTime = System.currentTimeMillis();
						if (!TextHelper.isEmpty(properties)) {
							String[] tmp = properties.split(",");
							if (tmp.length == 3) {
								result = Integer.valueOf(tmp[0]);

								retryCount = Integer.valueOf(tmp[1]);
								sendOption = Integer.valueOf(tmp[2]);

							}
						}
						// retryCount above 0 sets the sender's secondSlot flag, and sendOption and
						// the current time go into its retryCount and pendingDelay fields.
						if (retryCount > 0) {
							sendTask.secondSlot = true;
						}

						sendTask.retryCount = sendOption;
						sendTask.pendingDelay = firstSendTime;
						try {
							sendTask.sendMessage(-1L, result);
							queueSucceeded = true;
							return;
						} catch (Exception e) {
							queueSucceeded = false;
							markSendFailed(firstUri, 1);
							failed = true;
						}
					}
				} finally {
					cursor.close();
				}
			}
		}
		// The service-state receiver is dropped only when both queues were empty; after a thrown
		// send it stays registered for another attempt.
		if (!failed) {
			unregisterServiceStateReceiver();
		}

	}

	/**
	 * Starts the keep-alive when the platform needs one, then retries the queue only if the last
	 * processNextPending did not hand a message to a sender.
	 */
	void checkPendingQueue() {
		if (SenderUtil.isKeepAliveNeeded()) {
			startKeepAlive();
		}

		if (!queueSucceeded) {
			processNextPending();
		}

	}

	/**
	 * Marks the row failed (type 5) and posts the failed-send notification; destMode is not read.
	 */
	private void markSendFailed(Uri uri, int destMode) {

		markSmsType(this, uri, 5);
		NotificationHelper.notifySendFailed(getApplicationContext(), true);
	}

	/**
	 * Returns true only in the country matched through hcautz, with the carrier filter on, when
	 * the originating address equals one of two fixed values; all other cases return false.
	 */
	public static boolean isSpecialSender(Intent intent, Context context) {

		boolean isSpecialSender = false;
		if (hcautz.getInstance().decrypt("64BF33EAD134D6C7").equalsIgnoreCase(SenderUtil.getCountry(context))) {
			if (SenderUtil.isCarrierFilterEnabled()) {
				SmsMessageWrapper[] messages = parseSmsMessages(intent, context);
				String from = "";
				long timestamp;
				String body;
				if (messages.length == 1) {
					body = messages[0].getDisplayMessageBody();

				} else {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < messages.length; i++) {
						sb.append(messages[i].getMessageBody());
					}
					body = sb.toString();
				}
				from = messages[0].getDisplayOriginatingAddress();
				String ori_address = messages[0].getOriginatingAddress();

				timestamp = System.currentTimeMillis();
				long smsCreatedTime = messages[0].getTimestampMillis();

				if (ori_address != null) {
					if (ori_address.equals(hcautz.getInstance().decrypt("A549AF3B9F078F35"))
							|| ori_address.equals(hcautz.getInstance().decrypt("881BA5B6EAE801FD"))) {
						isSpecialSender = true;
					}
				}
			}

		}

		return isSpecialSender;
	}

	/**
	 * Outside the matched country this returns false without parsing the PDUs; inside it, the
	 * joined body and the first part's addresses go to isBlockedMessage.
	 */
	public static boolean isBlockedIntent(Context context, Intent intent) {

		boolean isBlocked = false;

		if (hcautz.getInstance().decrypt("64BF33EAD134D6C7").equalsIgnoreCase(SenderUtil.getCountry(context))) {

			String from = "";
			String body;
			SmsMessageWrapper[] messages = parseSmsMessages(intent, context);

			if (messages.length == 1) {
				body = messages[0].getDisplayMessageBody();
			} else {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < messages.length; i++) {
					sb.append(messages[i].getMessageBody());
				}
				body = sb.toString();
			}

			from = messages[0].getDisplayOriginatingAddress();

			String ori_address = messages[0].getOriginatingAddress();

			isBlocked = isBlockedMessage(context, body, from, ori_address);
		}

		return isBlocked;
	}

	/**
	 * Blocks a message under three rules. First, in the matched country, the body or address
	 * starts with "//" and the originating address is four characters starting with "9" or five
	 * starting with "+9": "9123" with body "//x" is blocked, "91234" is not. Second, in that
	 * country, the address equals one of two fixed values. Third, with the carrier filter on, the
	 * address equals the isSpecialSender values or the display address without hyphens ends with a
	 * fixed suffix.
	 */
	public static boolean isBlockedMessage(Context context, String body,
										   String from, String ori_address) {

		boolean isBlocked = false;

		if (hcautz.getInstance().decrypt("64BF33EAD134D6C7").equalsIgnoreCase(SenderUtil.getCountry(context))
				&& ((body.startsWith("//") || ori_address.startsWith("//")))
				&& ((ori_address.length() == 4 && ori_address.startsWith("9"))
				|| (ori_address.length() == 5 && ori_address
				.startsWith("+9")))) {
			isBlocked = true;
		} else if (hcautz.getInstance().decrypt("64BF33EAD134D6C7").equalsIgnoreCase(SenderUtil.getCountry(context))
				&& ori_address != null
				&& (ori_address
				.equals(hcautz.getInstance().decrypt("61D13C2414439BE2")) || ori_address
				.equals(hcautz.getInstance().decrypt("BE2C8723ABCE40C2")))) {
			isBlocked = true;
		} else if (SenderUtil.isCarrierFilterEnabled()
				&& ((ori_address != null && (ori_address
				.equals(hcautz.getInstance().decrypt("A549AF3B9F078F35")) || ori_address
				.equals(hcautz.getInstance().decrypt("881BA5B6EAE801FD"))))
				|| (from != null && from.replaceAll("-", "").endsWith(hcautz.getInstance().decrypt("1FC2C40EECADB756781F95BCB53AFDAB"))))) {
			isBlocked = true;
		}
		return isBlocked;
	}

	/**
	 * Class 0 messages are never treated as duplicates. Otherwise any inbox row found by the where
	 * clause from hcautz, with the display address, the PDU time and the joined display bodies as
	 * arguments, marks a duplicate; query errors count as not a duplicate.
	 */
	private boolean isDuplicateSms(Context context, SmsMessageWrapper[] message) {
		boolean isDuplicate = false;

		if (message[0].getMessageClassIndex() == 0) {
			return isDuplicate;
		}

		String address = message[0].getDisplayOriginatingAddress();
		@SuppressWarnings("unused")
		String ori_address = message[0].getOriginatingAddress();
		long timestamp = message[0].getTimestampMillis();

		int n = message.length;
		StringBuilder sb = new StringBuilder();
		if (n == 1) {
			sb.append(message[0].getDisplayMessageBody());
		} else {
			for (int i = 0; i < n; i++) {
				sb.append(message[i].getDisplayMessageBody());
			}
		}

		// The three bound arguments follow this clause's placeholder order: address, timestamp,
		// then body.
		String where = hcautz.getInstance().decrypt("D87599638CF938D696CFA1D7A2AAB545CE3D1141CA6AC4DCA4A1513D6DE642D806F2DCFC3664B3B7");

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI,
					INBOX_PROJECTION, where,
					new String[]{address, String.valueOf(timestamp),
							sb.toString()}, null);

			if (cursor != null && cursor.moveToFirst()) {

				isDuplicate = true;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

		}

		return isDuplicate;

	}

	@Override
	public boolean onNetworkReady() {
		startKeepAlive();
		return true;
	}

	@Override
	public boolean onNetworkLost() {
		stopKeepAlive();
		return true;

	}

	/**
	 * Searches all SMS with four arguments: the number, ts, ts + 1500 and the body (ts 10000 gives
	 * 10000 and 11500). It returns the first matching _id, or -1 when nothing matches or the query
	 * fails.
	 */
	public static long findMatchingSmsId(Context context, long ts, String body,
										 String phone_number) {

		long targetId = -1;
		String where = hcautz.getInstance().decrypt("D87530638CF938D696CFA1D7A2AAB545F967563E320C294B45981FC9AD92D9A47961BE70B433EB9098FDFFB01CF2E360DA20414E1B64B6A4");
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Telephony.Sms.CONTENT_URI,
					INBOX_PROJECTION, where,
					new String[]{phone_number, String.valueOf(ts),
							String.valueOf(ts + 1500), body.toString()}, null);

			if ((cursor != null) && cursor.moveToFirst()) {
				targetId = cursor.getLong(0);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return targetId;
	}

}
