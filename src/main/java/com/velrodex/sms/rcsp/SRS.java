/*
 * Handles incoming SMS intents, the results of outgoing sends and the queue of messages waiting to
 * be sent, all in one background service. onCreate starts a background HandlerThread, and onStart
 * hands each non-null intent, with its start id, to an IncomingMessageHandler on that thread. The
 * package-level final methods each take one kind of work: a send result, an incoming message, a
 * forwarded report, a service-state change, or restoring notifications and alarms. Incoming
 * messages are parsed, checked for duplicates, stored, then run through the blocked list and the
 * filter modes before any popup, sound or reminder. The static locks smsLock and providerLock keep
 * duplicate checks and inserts from interleaving, and the handled flag tells recheckPending
 * whether the last queue drain handed a message to a sender.
 */
package com.velrodex.sms.rcsp;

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
import android.os.Process;
import android.provider.Telephony;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.common.CompatForegroundService;
import com.velrodex.db.SendLogDatabase;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.PrivacyColumns;
import com.velrodex.providers.PrivacyDatabase;
import com.velrodex.providers.PrivacyProvider;
import com.velrodex.sender.DefaultSmsHelper;
import com.velrodex.sender.KeyguardUtil;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsPopupItem;
import com.velrodex.sms.SmsMessageWrapper;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.model.BlockedNumbers;
import com.velrodex.sms.observer.Listener;
import com.velrodex.sms.observer.ListenerRegistry;
import com.velrodex.sms.telephony.DsdsSupport;
import com.velrodex.sms.telephony.MultiSimSupport;
import com.velrodex.sms.telephony.MmsHelper;
import com.velrodex.sms.telephony.SimSupport;
import com.velrodex.sms.telephony.SmsIntentParser;
import com.velrodex.sms.transaction.AlarmReceiver;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.sms.transaction.HcMmsPlusDownloadService;
import com.velrodex.sms.transaction.ReminderReceiver;
import com.velrodex.sms.ui.ClassZeroActivity;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.ui.privacy.PrivacyConversation;
import com.velrodex.sms.ui.schedule.ScheduleManager;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;
import com.velrodex.sms.util.KeywordFilter;
import com.velrodex.sms.util.PrefixFilter;
import com.velrodex.sms.util.PrivacyHelper;
import com.velrodex.sms.util.SmsAutoDelete;
import com.velrodex.sms.util.SmsStatusResolver;
import com.velrodex.sms.util.StringUtils2;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * Also acts as a ListenerRegistry listener: isActive and isVisible show or hide the running
 * notification and both always report true.
 */
public class SRS extends CompatForegroundService implements
Listener {
	/**
	 * Action string for send results; ACTION_SEND_RESULT, ACTION_SMS_SENT and messageSentAction
	 * below all hold this same value.
	 */
	protected static final String sentAction = hcautz
			.getInstance()
			.transformText(
					"580F2DE2D8289CF605E15DC0D1F4791D806D012F25607C8875078FDE2B13D8582D681BA686C7F93DF344713B7ABB4FB072B8BFFD47EF73BA");
	public static final String deliverAction = hcautz
			.getInstance()
			.transformText(
					"580F04E2D8289CF605E15DC0D1F4791D806D012F25607C8800C36CB9026F06CB97CC857A4E8DD8765E95B5F970EF3FD9");
	public static final String messageTypeKey = hcautz.getInstance()
			.transformText("C7F576B9711311E73B988DCB4EC49EAC");
	public static final String mmsDeliverAction = hcautz
			.getInstance()
			.transformText(
					"580F74E2D8289CF605E15DC0D1F4791D806D012F25607C881AA99850338B1AC601886EC85E6738A1212B5D8EDEEFAF37");
	protected static final String smsReceivedAction = hcautz
			.getInstance()
			.transformText(
					"C112AB87ABE99E9B3324843F114EAC216A3425C65D8B63FFAFAAEA1E49841E9A65750C7E1C2B22B5C6F938FE76FC7E15");
	protected static final String smsDeliverAction = hcautz
			.getInstance()
			.transformText(
					"C1122687ABE99E9B913E9604649AA733EAC12155592D8D5F4304E630CEFED593BF7B0FEA68FC08E3");
	protected static final String smsSentAction = hcautz
			.getInstance()
			.transformText(
					"C112D487ABE99E9B3324843F114EAC216A3425C65D8B63FF1EC914BACC6FF8B932031BD630FC3190");
	protected static final String mmsReceivedAction = hcautz
			.getInstance()
			.transformText(
					"580FEFE2D8289CF605E15DC0D1F4791D806D012F25607C8802C2265693397B1047B2FD1111D923E37795858A00EF346A");
	/**
	 * The three aliases share one string, so a broadcast matching any of them matches all of them.
	 */
	public static final String ACTION_SEND_RESULT = sentAction;
	public static final String ACTION_SMS_SENT = sentAction;
	public static final String messageSentAction = sentAction;
	public static final String EXTRA_LAST_PART = "last_part";
	public static final String lastPartExtra = EXTRA_LAST_PART;
	public static final String ACTION_SMS_RECEIVED = smsReceivedAction;
	/**
	 * The platform action that delivers an SMS to the default SMS app.
	 */
	public static final String ACTION_SMS_RECEIVED_ALT = Telephony.Sms.Intents.SMS_DELIVER_ACTION;
	public static final String ACTION_MMS_RECEIVED = mmsReceivedAction;
	/** The report RS forwards with its thread and sender; handleSmsBroadcast reads it. */
	public static final String smsReportAction = smsDeliverAction;
	/**
	 * Holds the same string as smsDeliverAction, so handleSmsBroadcast's action check also matches
	 * intents sent with this constant.
	 */
	public static final String ACTION_MMS_SEND = smsReportAction;
	/** The queued-send broadcast of the senders. */
	public static final String ACTION_RECHECK = MessageSendHelper.ACTION_SEND_MESSAGE;
	/** Sent by AlarmReceiver when a scheduled task is due. */
	public static final String ACTION_RESCHEDULE = "com.velrodex.sms.rcsp.RESCHEDULE";
	/**
	 * Columns read back by isDuplicateMessage, which only checks whether any row exists.
	 */
	protected static final String[] inboxProjection = new String[] { "_id",
			"address", "date", "body" };
	/**
	 * Taken in interceptSms around the inbox duplicate check and in insertSynchronized around the
	 * insert, so two copies of one message arriving together cannot both pass the check before
	 * either is written.
	 */
	protected static Object smsLock = new Object();
	/**
	 * Same pairing for the privacy store: the duplicate check and insertPrivateMessage both run
	 * under this lock.
	 */
	protected static Object providerLock = new Object();
	/**
	 * Static and false, so every logDebug call it guards is skipped unless it is changed here.
	 */
	protected static boolean debugLog = false;
	private Looper looper;
	private final Object lock = new Object();
	/**
	 * Set true by processPendingSms when a queued row is handed to a sender and false when that
	 * hand-off throws; recheckPending drains the queue again only while it is false.
	 */
	private boolean handled;
	/**
	 * Order matters: processPendingSms reads index 0 as id, 1 as thread id, 2 as address, 3 as
	 * body, 4 as status and 5 as the comma-separated send settings.
	 */
	private static final String[] queueProjection = { "_id", "thread_id",
			"address", "body", "status", "subject" };
	private Context appContext;
	/**
	 * Read by position like queueProjection: id, thread, address, data as body, status, and
	 * subject as send settings.
	 */
	private static final String[] privacyProjection = { PrivacyColumns._ID,
			PrivacyColumns.THREAD_ID, PrivacyColumns.ADDRESS,
			PrivacyColumns.DATA, PrivacyColumns.STATUS, PrivacyColumns.SUBJECT,
			PrivacyColumns.NETWORK, };
	private static final Hashtable<String, Integer> pendingCache = new Hashtable<String, Integer>();
	private static final String[] protocolProjection = { "_id", "address",
			"protocol" };

	/**
	 * Written in onStart from the intent extra; handleSendResult reads its own local copy of the
	 * same extra instead.
	 */
	private int sendResult;

	private IncomingMessageHandler workHandler;

	/**
	 * Created with no looper argument, so it runs on the thread that builds the service, letting
	 * toasts be shown from the worker thread's callers.
	 */
	public Handler toastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// arg1 9999 shows the string in obj; 10000 shows nothing; any other value shows
			// "message_queued". Example: sendEmptyMessage(1) leaves arg1 at 0, so the queued toast
			// appears.
			if (msg.arg1 == 9999) {
				Toast.makeText(SRS.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			} else {
				if (msg.arg1 != 10000) {
					Toast.makeText(SRS.this,
							SenderUtils.getLocalizedString("message_queued"),
							Toast.LENGTH_SHORT).show();
				}

			}

		}
	};

	@Override
	public void onCreate() {
		// Kept so worker-thread code has a context that does not depend on the service's own
		// lifetime.
		appContext = getApplicationContext();
		// All intent work runs off the main thread at background priority.
		HandlerThread thread = new HandlerThread("", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		looper = thread.getLooper();
		// Every intent from onStart is posted to this handler, so the handling methods run one at
		// a time in arrival order.
		workHandler = new IncomingMessageHandler(this, looper);

	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A null intent is ignored entirely: no listener registration, no popup mode, and nothing
		// posted.
		if (intent != null) {
			ListenerRegistry.register(this);
			// Popup mode is entered for each start and left in onDestroy.
			DefaultSmsHelper.enterPopupMode(appContext);
			// The intent != null test always holds inside this block, so the extra is always read.
			sendResult = intent != null ? intent.getIntExtra(
					hcautz.getInstance().transformText(
							"F6EDEE506D01856D"), 0) : 0;
			// Go to the worker thread in IncomingMessageHandler to
			// do the real work.
			Message workMsg = workHandler.obtainMessage();
			// The start id travels in arg1 and the intent in obj.
			workMsg.arg1 = startId;
			workMsg.obj = intent;
			workHandler.sendMessage(workMsg);
		}

	}

	@Override
	public void onDestroy() {
		DefaultSmsHelper.exitPopupMode();
		// Stops the worker thread; messages still queued on it are not handled.
		looper.quit();

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Rounds the current local time down to the minute before asking ScheduleManager for due
	 * tasks. Example: 14:37:52.481 becomes 14:37:00.000, so tasks stored for 14:37 match.
	 */
	final void rescheduleSchedule() {
		Date now = new Date();
		GregorianCalendar gc = new GregorianCalendar();
		gc.set(Calendar.YEAR, now.getYear() + 1900);
		gc.set(Calendar.MONTH, now.getMonth());
		gc.set(Calendar.DATE, now.getDate());
		gc.set(Calendar.HOUR_OF_DAY, now.getHours());
		gc.set(Calendar.MINUTE, now.getMinutes());
		// Seconds and milliseconds are cleared so the value lines up with minute-based schedule
		// times.
		gc.set(Calendar.SECOND, 0);
		gc.set(Calendar.MILLISECOND, 0);

		long nowTime = gc.getTimeInMillis();
		// A non-positive value skips both sending and re-arming alarms.
		if (nowTime > 0) {
			ScheduleManager.sendTasksAt(appContext, nowTime);
			// Alarms are re-armed after sending so the next due task gets its own alarm.
			AlarmReceiver.rescheduleAlarms(appContext);
		}
	}

	/**
	 * Rebuilds a ServiceState from the broadcast's extras; only its state is read afterwards. Null
	 * extras make the first getInt throw, which the catch swallows, so nothing happens.
	 */
	final void handleServiceState(Intent intent) {
		Bundle msgBundle = intent.getExtras();
		try {
			ServiceState serviceState = new ServiceState();
			serviceState
					.setState(msgBundle.getInt(hcautz.getInstance()
							.transformText("CE955AE9FF12BE4D")));
			serviceState
					.setRoaming(msgBundle.getBoolean(hcautz.getInstance()
							.transformText("5DBC1C1FFCEDFC0D")));
			serviceState
					.setOperatorName(
							msgBundle.getString(hcautz.getInstance()
									.transformText(
											"2C553248B0903D42C56EF344BF7AB10D399DFE7F9945EAC7")),
							msgBundle
									.getString(hcautz
											.getInstance()
											.transformText(
													"2C552A48B0903D422A9D42EEE159D1614FCC2DF8E4458338")),
							msgBundle.getString(hcautz.getInstance()
									.transformText(
											"2C554F48B0903D4211EB8AD71545EAC5")));

			serviceState.setIsManualSelection(msgBundle
					.getBoolean(hcautz.getInstance().transformText(
							"3351EBCB16AADFE0")));
			// In custom SMS mode a service change never triggers resending.
			if (SenderUtils.isCustomSmsMode()) {
				return;
			}
			// Coming back into service drains the queued messages, pairing with the receiver
			// registered when a send failed for radio off or no service.
			if (serviceState.getState() == ServiceState.STATE_IN_SERVICE
			) {
				processPendingSms();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Applies one send result to the message row, the UI, the send log and any repeat request,
	 * then tries the next queued message. A negative result value carries a repeat count. Example:
	 * result -3 gives repeat_count 3 and result 0, and a MessageSendHelper broadcast with "3"
	 * follows, flagged 0 on success or 1 on failure.
	 */
	final void handleSendResult(Intent intent) {
		long result = 0;
		int sendResult = intent.getIntExtra(hcautz.getInstance().transformText(
				"F6EDEE506D01856D"), 0);

		Uri uri = intent.getData();

		long id = 0L;
		String threadId = "";
		String _id = "";
		String typeid = "";
		String errno = "";
		int intent_type = 0;
		Bundle extrasBundle = intent.getExtras();
		if (extrasBundle != null) {
			id = intent.getLongExtra("a1", 0);
			result = extrasBundle.getLong(hcautz.getInstance()
					.transformText("14B5F187E0D562A1"), 0);
			errno = extrasBundle.getString(hcautz.getInstance()
					.transformText("002155E83B47F1B5"));
			threadId = extrasBundle.getString(hcautz.getInstance()
					.transformText("D5CF6D97D65946C3"));
			typeid = extrasBundle.getString(hcautz.getInstance()
					.transformText("36DFA83D60DCCC93"));
			_id = extrasBundle.getString(hcautz.getInstance()
					.transformText("3D850C7C7C3E7BE3"));
			errno = extrasBundle.getString(hcautz.getInstance()
					.transformText("E44E9A2DBDFA20F0"));
			intent_type = extrasBundle.getInt(hcautz.getInstance()
					.transformText("6E6E3398C0FD5167"), 0);
		}

		// Only negative values are split this way; 0, 1 and 2 pass through and pick toasts and log
		// updates below.
		long repeat_count = 0;
		if (result < 0) {
			repeat_count = Math.abs(result);
			result = 0;
		}

		// 999 marks a message from the privacy store, updated through PrivacyHelper and
		// PrivacyConversation instead of the send log.
		if (intent_type == 999) {
			boolean processed = false;
			// sendResult is the value carried by this intent.
			if (sendResult == Activity.RESULT_OK) {
				// Only result 1 gets the sent toast on this path.
				if (result == 1) {
					Message msg = workHandler.obtainMessage();
					msg.arg1 = 9999;
					msg.obj = SenderUtils.getLocalizedString("toast_message_sent");

					toastHandler.sendMessage(msg);

				}

				PrivacyHelper.updateMessageType(this, uri,
						Telephony.Sms.MESSAGE_TYPE_SENT);
				processed = true;
				// The same uri is passed on as changed with status 1 before the UI is told to
				// refresh.
				ConversationIntents.notifyStatusChange(appContext, uri, 1);
				SenderUtils.markSendState(1, appContext);
				PrivacyConversation activity = PrivacyConversation.getInstance();
				if (activity != null) {
					// Message 10002 reaches the open privacy conversation 100 ms later.
					activity.getUiHandler().sendEmptyMessageDelayed(10002, 100);
				}
				// After a success the next queued message is sent, so a queue drains one send at a
				// time.
				processPendingSms();
			} else if ((sendResult == SmsManager.RESULT_ERROR_RADIO_OFF)
					|| (sendResult == SmsManager.RESULT_ERROR_NO_SERVICE)) {
				// Radio off and no service register for service-state broadcasts so
				// handleServiceState can drain the queue once the radio is back; no resend is
				// tried now.
				registerServiceStateReceiver();
				PrivacyHelper.updateMessageType(this, uri,
						Telephony.Sms.MESSAGE_TYPE_FAILED);
			} else {
				PrivacyHelper.updateMessageType(this, uri,
						Telephony.Sms.MESSAGE_TYPE_FAILED);
				// Other failures still move on to the next queued message.
				processPendingSms();
			}
			if (repeat_count > 0) {
				Intent mIntent;
				if (processed) {
					mIntent = MessageSendHelper.buildIntent(0,
							String.valueOf(repeat_count),
							MessageSendHelper.EXTRA_MESSAGE_KEY, 0, null);
				} else {
					mIntent = MessageSendHelper.buildIntent(0,
							String.valueOf(repeat_count),
							MessageSendHelper.EXTRA_MESSAGE_KEY, 1, null);
				}
				appContext.sendBroadcast(mIntent);
			}

		} else {
			// Normal path: the delivery-report preference decides whether the send log database is
			// updated.
			SharedPreferences preferences = SenderUtils
					.getPreferences(getApplicationContext());
			boolean deliveryReport = preferences.getBoolean(
					"pref_client_delivery_report", true);
			boolean autoSendFailed = preferences.getBoolean(
					"pref_prevent_resend", false);

			SQLiteDatabase db = SendLogDatabase.getDatabase(
					SendLogDatabase.SEND_LOG_DB, getApplicationContext());
			boolean processed = false;
			if (sendResult == Activity.RESULT_OK) {
				processed = true;
				ConversationIntents.notifySendChange(appContext, uri, 1);
				SenderUtils.markSendState(1, appContext);
				ComposeMessageActivity activity = ComposeMessageActivity.getActiveInstance();
				if (activity != null) {
					activity.getHandler().sendEmptyMessageDelayed(10002, 100);
				}

				// Results 0 and 1 count one success on the SEND_LOG_DETAIL row with SID threadId
				// and PID errno, then the SEND_LOG totals are recomputed; a database exception
				// skips only the log update.
				if (((result == 0) || (result == 1)) && deliveryReport) {
					try {
						db.execSQL(
								"UPDATE SEND_LOG_DETAIL SET "
										+ "SENT_SUCCESS_NUMBER=SENT_SUCCESS_NUMBER+1,"
										+ "END_SEND_TIME=? where SID=? and PID=?",
								new Object[] {
										new SimpleDateFormat(
												"yyyy-MM-dd HH:mm:ss")
												.format(new Date()),
										threadId, errno });
						updateSendLog(threadId);

					} catch (Exception e) {
					}

				}
				// 1 and 2 pick different toast texts; 0 shows none.
				if (result == 1) {
					Message msg = workHandler.obtainMessage();
					msg.arg1 = 9999;
					msg.obj = SenderUtils.getLocalizedString("toast_message_sent");
					toastHandler.sendMessage(msg);
				} else if (result == 2) {
					Message msg = workHandler.obtainMessage();
					msg.arg1 = 9999;
					msg.obj = SenderUtils.getLocalizedString("toast_quick_compose_message_sent");
					toastHandler.sendMessage(msg);
				}

				// Type 2 is the provider's sent type.
				markMessageType(SRS.this, uri, 2);
				if (debugLog) {
					SenderUtils.logDebug("", "sendfirstqu", this);
				}
				// Update the notification for new messages since they
				// may be deleted.
				processPendingSms();
				ConversationIntents.refreshAll(this);
			} else if ((sendResult != SmsManager.RESULT_ERROR_RADIO_OFF)
					&& (sendResult != SmsManager.RESULT_ERROR_NO_SERVICE)) {
				if (deliveryReport) {
					try {
						// A failure is counted only when result is 0, but updateSendLog runs for
						// every result.
						if (result == 0) {
							db.execSQL(
									"UPDATE SEND_LOG_DETAIL SET "
											+ " "
											+ "SENT_FAIL_NUMBER=SENT_FAIL_NUMBER+1,"
											+ "END_SEND_TIME=? where SID=? and PID=?",
									new Object[] {
											new SimpleDateFormat(
													"yyyy-MM-dd HH:mm:ss")
													.format(new Date()),
											threadId, errno });
						}

						updateSendLog(threadId);

					} catch (Exception e) {
					}

				}

				if (autoSendFailed) {
					markMessageType(SRS.this, uri,
							Telephony.Sms.MESSAGE_TYPE_FAILED);
				} else {
					markMessageType(SRS.this, uri,
							Telephony.Sms.MESSAGE_TYPE_FAILED);
				}
				// The failed flag is set false here; recheckPendingFailed sets it true for queued
				// messages that could not be handed to a sender.
				ConversationIntents.setFailedFlag(getApplicationContext(),
						false);
				processPendingSms();
			} else {
				// Type 6 is the provider's queued type, so processPendingSms later picks the row
				// up again; sendEmptyMessage(1) leaves arg1 at 0 and shows the queued toast.
				registerServiceStateReceiver();
				markMessageType(SRS.this, uri, 6);
				toastHandler.sendEmptyMessage(1);
			}
			Intent mIntent = null;
			// Repeat broadcasts are sent after any outcome, including radio off, flagged 1
			// whenever the send did not succeed.
			if (repeat_count > 0) {
				if (processed) {
					mIntent = MessageSendHelper.buildIntent(0,
							String.valueOf(repeat_count),
							MessageSendHelper.EXTRA_MESSAGE_KEY, 0, null);
				} else {
					mIntent = MessageSendHelper.buildIntent(0,
							String.valueOf(repeat_count),
							MessageSendHelper.EXTRA_MESSAGE_KEY, 1, null);
				}
				appContext.sendBroadcast(mIntent);
			}

		}

	}

	/**
	 * Handles one received SMS intent. It parses the parts, then either writes them to the privacy
	 * store (extra 999) or the normal path: duplicate check, optional inbox store, popup and
	 * secondary store. It ends with blocking and filter checks, sound, new-message notification
	 * and a reminder. The slot id is passed through to the inbox insert.
	 */
	void interceptSms(Intent intent, int slotId) {
		AppLogger.logInfo("", "SMSReceiver: Intercept SMS");

		SmsPopupItem conversationMessage = null;
		Bundle extras = intent.getExtras();
		// true when the message comes from a special sender and is not notified
		boolean notificationDisabled = false;
		// A message from a special sender is dropped before anything is stored or shown.
		if (isDuplicateIntent(appContext, intent)) {
			return;
		}
		intent.getStringExtra("format");
		if (extras != null) {
			// The extra picks the path: 9999 only announces a settings update, 999 goes to the
			// privacy store, any other value takes the normal path.
			int print = extras.getInt(hcautz.getInstance().transformText("6E6E3398C0FD5167"), 0);
			SmsMessageWrapper[] msgs = extractMessages(intent, appContext);
			if (print == 9999) {
				ImDataHelper.notifySettingsUpdated(appContext);
				return;
			}
			if (print == 999)// 转存到私聊
			{
				// Parsing can return null, for example when no branch of extractMessages matched;
				// the privacy path then stops.
				if (msgs == null) {
					return;
				}
				// The check runs under providerLock so it cannot interleave with another insert of
				// the same message.
				if (SenderUtils.isDedupEnabled() && msgs != null) {
					synchronized (providerLock) {
						boolean isPrivate = PrivacyDatabase
								.isDuplicatePrivate(appContext, msgs);
						if (isPrivate) {
							return;
						}
					}
				}
				Uri privateUri;
				synchronized (providerLock) {
					privateUri = PrivacyDatabase.insertPrivateMessage(this,
							msgs);
				}
				// A null uri means nothing was stored: no sync starts, the query below throws and
				// is caught leaving id and threadId at 0, and no notification is shown.
				if (privateUri != null) {
					PrivacyHelper.startPrivacySync(getApplicationContext());
				}

				String originatingAddress = msgs[0]
						.getDisplayOriginatingAddress();
				SmsPopupItem msg = null;
				Cursor cursor = null;
				long id = 0;
				long threadId = 0;
				try {
					cursor = appContext.getContentResolver().query(
							privateUri,
							PrivacyConversation.messageProjection, null, null,
							null);

					if (cursor != null) {
						if (cursor.moveToFirst()) {
							// Columns 1 and 2 of PrivacyConversation.messageProjection are taken
							// as message id and thread id.
							id = cursor.getLong(1);
							threadId = cursor.getLong(2);
						}
					}
				} catch (Exception e) {
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				if (msgs.length == 1) {
					msgs[0].getDisplayMessageBody();
				} else {
					StringBuilder body = new StringBuilder();
					for (int i = 0; i < msgs.length; i++) {
						if (!TextUtils.isEmpty(msgs[i]
								.getDisplayMessageBody())) {
							body.append(msgs[i].getDisplayMessageBody());
						}
					}
					body.toString();
				}
				String msgsString = "";
				// One part uses its display body; several parts join each raw body in order.
				// Example: parts "Hel" and "lo" give "Hello".
				if (msgs.length == 1) {
					// There is only one part, so grab the body directly.
					msgsString = msgs[0] != null ? msgs[0]
							.getDisplayMessageBody() : "";
				} else {
					// Build up the body from the parts.
					StringBuilder msgsb = new StringBuilder();
					for (int i = 0; i < msgs.length; i++) {
						msgsb.append(msgs[i].getMessageBody());
					}
					msgsString = msgsb.toString();
				}
				// Runs for every message; it returns early unless MMS plus is enabled and a
				// download link is found in the body.
				startMmsDownload(msgsString);

				String cubAddress = msgs[0].getOriginatingAddress();
				// date is the arrival time here, while expiry_date is the first part's sender
				// timestamp.
				long date = System.currentTimeMillis();
				long expiry_date = msgs[0].getTimestampMillis();
				String from = originatingAddress;
				String contentUrl = originatingAddress;
				String transid = msgsString;
				msg = new SmsPopupItem(appContext,
						originatingAddress,
						msgsString, date, 0);
				msg.setContentLocation(contentUrl);
				msg.setTransactionId(transid);

				msg.setExpiryTime(expiry_date);
				msg.setPrivacy(true);
				msg.setThreadId(threadId);
				msg.setMessageId(id);
				// networkType决定了卡的类型
				msg.setNetworkType(msgs[0].getNetworkType());
				if (SimSupport.getInstance(this).hasDualSimCards()) {
					SimSupport simSupport = SimSupport.getInstance(this);
					int simType = SimSupport.detectSimType();
					msg.setSlotId(simType);
				}
				// Records the message under a key hashed from sender and body with both times.
				SmsMmsHelper.insertHcSysRecord(SmsMmsHelper.hashKey(from,
						transid), date, expiry_date, appContext);

				// The notification shows only when allowed for this sender, the insert succeeded
				// and the sender is not special; in every other case only the sound plays, if
				// enabled.
				boolean shouldNotify = SenderConfig
						.shouldNotifyMessage(getApplicationContext(),
								originatingAddress);
				if (shouldNotify && privateUri != null) {
					shouldNotify = !isSpecialSender(appContext, msgsString,
							originatingAddress, cubAddress);
					if (shouldNotify) {
						showNotification(msg);
					}
				}
				if (!shouldNotify) {
					if (SenderConfig.isSoundEnabled(appContext)) {
						DefaultSmsHelper.playNotifySound(SRS.this);
					}
				}
				ConversationIntents.notifyNewMessage(this, true, privateUri);

				if (msg != null) {
					ReminderReceiver.scheduleReminder(appContext, msg);
				}
				return;
			}

			// Normal path: the inbox check runs under smsLock, the same lock insertSynchronized
			// takes, so a duplicate found here returns before storing or notifying.
			if (SenderUtils.isDedupEnabled() && msgs != null) {
				synchronized (smsLock) {
					boolean isDuplicate = isDuplicateMessage(appContext, msgs);
					if (isDuplicate) {
						return;
					}
				}
			}
			// Two bodies are built: messageBody skips empty display bodies and is used to find the
			// stored row in resolveSenderAndRetry; msgsString joins raw bodies and feeds the
			// download, hash and notification.
			if (msgs != null) {
				SmsMessageWrapper sms = msgs[0];
				String messageBody;
				if (msgs.length == 1) {
					// There is only one part, so grab the body directly.
					messageBody = msgs[0].getDisplayMessageBody();
				} else {
					// Build up the body from the parts.
					StringBuilder body = new StringBuilder();
					for (int i = 0; i < msgs.length; i++) {
						if (!TextUtils.isEmpty(msgs[i]
								.getDisplayMessageBody())) {
							body.append(msgs[i].getDisplayMessageBody());
						}
					}
					messageBody = body.toString();
				}

				String msgsString = "";
				if (msgs.length == 1) {
					// There is only one part, so grab the body directly.
					msgsString = msgs[0].getDisplayMessageBody();
				} else {
					// Build up the body from the parts.
					StringBuilder msgsb = new StringBuilder();
					for (int i = 0; i < msgs.length; i++) {
						msgsb.append(msgs[i].getMessageBody());
					}
					msgsString = msgsb.toString();
				}

				startMmsDownload(msgsString);
				String originatingAddress = msgs[0]
						.getDisplayOriginatingAddress();
				String cubAddress = msgs[0].getOriginatingAddress();
				if (debugLog) {
					SenderUtils
							.logDebug(
									"",
									"normalsms display addr:"
											+ SmsSendTask
													.truncateTail(originatingAddress)
											+ ",ori adrees="
											+ SmsSendTask
													.truncateTail(cubAddress)
											+ " body:"
											+ SmsSendTask
													.truncateHead(msgsString),
									appContext);
				}

				long date = System.currentTimeMillis();
				long expiry_date = msgs[0].getTimestampMillis();
				String from = originatingAddress;
				String contentUrl = originatingAddress;
				String transid = msgsString;
				conversationMessage = new SmsPopupItem(appContext,
						originatingAddress,
						msgsString, date, 0);
				conversationMessage.setContentLocation(contentUrl);
				conversationMessage.setTransactionId(transid);
				conversationMessage.setExpiryTime(expiry_date);
				// networkType决定了卡的类型
				conversationMessage.setNetworkType(msgs[0].getNetworkType());

				if (SimSupport.getInstance(this).hasDualSimCards()) {
					SimSupport simSupport = SimSupport.getInstance(this);
					int simType = SimSupport.detectSimType();
					conversationMessage.setSlotId(simType);
				}
				SmsMmsHelper.insertHcSysRecord(
						SmsMmsHelper.hashKey(from, transid), date, expiry_date,
						appContext);
				// True for special senders; it then suppresses storing, every notification and the
				// filter block below.
				notificationDisabled = isSpecialSender(appContext,
						msgsString, originatingAddress, cubAddress);
				// With inbox storing on, the message is written here and the secondary store below
				// is skipped.
				if (SenderConfig.isStoreToInboxEnabled(appContext)
						&& !notificationDisabled) {
					storeMessage(appContext, msgs, slotId);
				}
				// With instant notify on, the notification appears before the secondary store,
				// which can wait up to 19 × 500 ms = 9.5 s; otherwise it appears after it.
				boolean quickPopupEnabled = SenderConfig
						.isInstantNotifyEnabled(getApplicationContext());
				if (quickPopupEnabled && !notificationDisabled) {
					showNotification(conversationMessage);

				}

				boolean isAltMmsConfig = SenderConfig.CARRIER_DEFAULT
						.equalsIgnoreCase(SenderUtils.getCarrierName());

				// The secondary store applies only to non-privacy intents, when the carrier is not
				// the default configuration, secondary storing is on and inbox storing is off.
				if (print < 999
						&& !isAltMmsConfig
						&& SenderConfig
								.isSecondaryStoreEnabled(appContext)
						&& !notificationDisabled
						&& !SenderConfig.isStoreToInboxEnabled(appContext)) {
					resolveSenderAndRetry(appContext, msgs,
							originatingAddress, cubAddress, messageBody, slotId);
				}
				if (!quickPopupEnabled && !notificationDisabled) {
					showNotification(conversationMessage);

				}
			}
		}
		// Post-processing runs only for a non-special message that was parsed; blocked or filtered
		// messages return before sound, notification and reminder.
		if (!notificationDisabled) {
			if (conversationMessage != null) {
				// Stale thread entries are purged first so containsThread checks current data.
				BlockedNumbers.getInstance(SRS.this)
						.purgeStaleThreads();
				// A thread already on the blocked list is marked read and nothing else happens.
				if (BlockedNumbers.getInstance(SRS.this)
						.containsThread(conversationMessage.getThreadId())) {
					conversationMessage.markAsRead();
					return;
				} else if (BlockedNumbers.getInstance(
						SRS.this).isAddressBlocked(
						conversationMessage.getAddress())) {
					// A blocked address adds its thread to the blocked list so later messages in
					// it match the thread check above.
					BlockedNumbers.getInstance(SRS.this)
							.addThread(conversationMessage.getThreadId());
					conversationMessage.markAsRead();
					return;
				}
				SharedPreferences pre = SenderUtils
						.getPreferences(appContext);
				String filterMode = pre.getString(
						SenderConfig.PREF_FILTER_MODE,
						SenderConfig.FILTER_MODE_NONE);
				// Filtering applies only when a filter mode other than none is set.
				if (!SenderConfig.FILTER_MODE_NONE
						.equalsIgnoreCase(filterMode)) {
					ContactInfo cInfo = ContactCache.getInstance()
							.findContactInfo(appContext, conversationMessage.getAddress());
					boolean filterAll = pre.getBoolean(
							SenderConfig.PREF_CONTACT_CHECK,
							SenderConfig.DEFAULT_CONTACT_CHECK);
					// When unknown senders are blocked and the contact lookup's selected flag is
					// false, the message is marked read under filter-all or blacklist mode and, in
					// blacklist mode, its address and thread are added to the blocked list if the
					// address is non-empty and the thread id positive.
					if (pre.getBoolean(SenderConfig.PREF_UNKNOWN_BLOCK,
							SenderConfig.DEFAULT_UNKNOWN_BLOCK)
							&& !cInfo.selected) {
						if (filterAll
								|| "blacklist"
										.equalsIgnoreCase(filterMode)) {
							conversationMessage.markAsRead();
						}
						if ("blacklist".equalsIgnoreCase(filterMode)
								&& !StringUtils2.isEmpty(
										conversationMessage.getAddress())
								&& conversationMessage.getThreadId() > 0) {

							BlockedNumbers
									.getInstance(SRS.this)
									.addBlocked(
											conversationMessage
													.getAddress(),
											conversationMessage
													.getThreadId());
						}

						return;
					}

					// A keyword match in the body is handled like an unknown sender.
					if (KeywordFilter.getInstance(appContext).matches(
							conversationMessage.getMessageBody(), appContext)) {
						if (filterAll
								|| "blacklist".equalsIgnoreCase(filterMode)) {
							conversationMessage.markAsRead();
						}

						if ("blacklist".equalsIgnoreCase(filterMode)
								&& !StringUtils2.isEmpty(
										conversationMessage.getAddress())
								&& conversationMessage.getThreadId() > 0) {

							BlockedNumbers.getInstance(
									SRS.this).addBlocked(
									conversationMessage.getAddress(),
									conversationMessage.getThreadId());
						}
						return;
					}
					// Both the message address and the contact's stored phone are checked against
					// the prefix list.
					PrefixFilter prefixFilter = PrefixFilter.getInstance(appContext);
					if (prefixFilter.matchesPrefix(conversationMessage.getAddress(), appContext)
							|| prefixFilter.matchesPrefix(cInfo.phone, appContext)) {
						// Here the mode is compared with a second mode string from transformText,
						// not with "blacklist".
						if (filterAll
								|| hcautz
										.getInstance()
										.transformText(
												"C3F66F595470199F75FC031DF53FA725")
										.equalsIgnoreCase(filterMode)) {
							conversationMessage.markAsRead();
						}

						if (hcautz
								.getInstance()
								.transformText(
										"C3F66F595470199F75FC031DF53FA725")
								.equalsIgnoreCase(filterMode)
								&& !StringUtils2.isEmpty(
										conversationMessage.getAddress())
								&& conversationMessage.getThreadId() > 0) {

							BlockedNumbers
									.getInstance(SRS.this)
									.addBlocked(
											conversationMessage
													.getAddress(),
											conversationMessage
													.getThreadId());
						}
						return;
					}
				}

				// The sound plays only when vibrate is enabled and no popup is showing.
				if (!SenderConfig.isPopupShowing(appContext)) {
					if (SenderConfig.isVibrateEnabled(appContext)) {
						DefaultSmsHelper
								.playNotifySound(SRS.this);
					}
				}

				if (debugLog) {
					SenderUtils.logDebug("", "start noti", appContext);
				}
				ConversationIntents.notifyNewMessage(this, true, intent);
			}

			// Every message that reaches this point gets a reminder, whether or not a notification
			// was shown.
			if (conversationMessage != null) {
				ReminderReceiver.scheduleReminder(appContext,
						conversationMessage);
			}
		}
	}

	/**
	 * Handles a forwarded report or MMS broadcast: it finds or builds a message item, shows it,
	 * runs the same blocked-list and filter checks, then plays sound and schedules a reminder. The
	 * sender is read from the PDU bytes in the "data" extra and a thread id from another extra, -1
	 * when missing.
	 */
	final void handleSmsBroadcast(Intent intent) {

		String from = "";
		byte[] pduByte = intent.getByteArrayExtra("data");
		from = MmsHelper.getPduAddress(pduByte);
		long intentThreadId = intent.getLongExtra(
				hcautz.getInstance().transformText(
						"0BB92801C7AEF571580FFE107D6B7755"), -1);

		SmsPopupItem message = null;

		// For the report action, the item is built straight from the thread id and phone number
		// extras and shown, which skips the lookup loop below.
		if (smsDeliverAction.equalsIgnoreCase(intent.getAction())) {
			long tip = intent.getExtras().getLong(
					hcautz.getInstance().transformText(
							"B8B5771273D2CAB5AB5060D970762BE2"), -1);
			String phoneNumber = intent.getExtras().getString(
					hcautz.getInstance().transformText(
							"A12BBC221B1A3201E93AEBD7468ECB28"));
			message = new SmsPopupItem(appContext, phoneNumber, null,
					System.currentTimeMillis(), tip, 0, 1);
			showNotification(message);
		}

		int numberTries = 0;
		// At most two lookups 500 ms apart. Without a thread id it takes the latest unread
		// message; on the first try that message must come from the PDU sender, on the second any
		// sender is accepted. Example: try 0 finds another sender's message and drops it, try 1
		// accepts it.
		while (message == null && numberTries < 2) {
			if (intentThreadId > 0) {
				message = new SmsPopupItem(appContext, intentThreadId, 1);
			} else {
				message = SmsMmsHelper.getLatestUnread(appContext);
				if (message != null) {
					if (!TextUtils.isEmpty(from) && numberTries < 1) {
						if (!from.equalsIgnoreCase(message.getAddress())) {
							message = null;
						}
					}

				}
			}
			// An item whose address is the localized "unknown_sender" text counts as not found and
			// is retried.
			if (message != null
					&& !SenderUtils.getLocalizedString("unknown_sender")
							.equalsIgnoreCase(message.getAddress())) {
				// In custom SMS mode the network type comes from the intent's type extra instead
				// of the item.
				if (SenderUtils.isCustomSmsMode()) {
					String type = intent
							.getStringExtra(hcautz.getInstance()
									.transformText("7E97036AB9B1F253"));
					if (hcautz.getInstance().transformText(
							"15D958C4D24B8598").equalsIgnoreCase(type)) {
						message.setNetworkType(SenderConfig.NETWORK_ALT);
					} else {
						message.setNetworkType(SenderConfig.NETWORK_DEFAULT);
					}
				}

				if (SimSupport.getInstance(this).hasDualSimCards()) {
					SimSupport simSupport = SimSupport.getInstance(this);
					int simType = SimSupport.detectSimType();
					message.setSlotId(simType);
				}
				showNotification(message);
				// Jumps to the loop test, which now fails because message is non-null.
				continue;
			}
			numberTries += 1;
			try {
				Thread.sleep(500);
			} catch (InterruptedException ie) {
			}
		}

		// Make sure we've got a message
		if (message == null && !StringUtils2.isEmpty(from)) {
			message = new SmsPopupItem(appContext, from, null, System
					.currentTimeMillis(), 1);
			showNotification(message);
		}

		// The same blocked-list and filter rules as interceptSms, except the prefix check uses
		// only the message address.
		if (message != null) {
			BlockedNumbers.getInstance(SRS.this)
					.purgeStaleThreads();
			String address = message.getAddress();
			if (BlockedNumbers.getInstance(SRS.this)
					.isAddressBlocked(address)) {
				BlockedNumbers.getInstance(SRS.this).addThread(
						message.getThreadId());
				message.markAsRead();
				return;
			}

			SharedPreferences pre = SenderUtils.getPreferences(appContext);
			String filterMode = pre.getString(SenderConfig.PREF_FILTER_MODE,
					SenderConfig.FILTER_MODE_NONE);
			if (!SenderConfig.FILTER_MODE_NONE.equalsIgnoreCase(filterMode)) {
				boolean filterAll = pre.getBoolean(
						SenderConfig.PREF_CONTACT_CHECK,
						SenderConfig.DEFAULT_CONTACT_CHECK);
				if (pre.getBoolean(SenderConfig.PREF_UNKNOWN_BLOCK,
						SenderConfig.DEFAULT_UNKNOWN_BLOCK)
						&& !ContactCache.getInstance()
								.findContactInfo(appContext, message.getAddress()).selected) {
					if (filterAll
							|| "blacklist".equalsIgnoreCase(filterMode)) {
						message.markAsRead();
					}
					if ("blacklist".equalsIgnoreCase(filterMode)
							&& !StringUtils2.isEmpty(
									message.getAddress())
							&& message.getThreadId() > 0) {

						BlockedNumbers.getInstance(SRS.this)
								.addBlocked(
										message.getAddress(),
										message.getThreadId());
					}

					return;
				}

				if (KeywordFilter.getInstance(appContext).matches(
						message.getMessageBody(), appContext)) {
					if (filterAll
							|| hcautz
									.getInstance()
									.transformText(
											"C3F66F595470199F75FC031DF53FA725")
									.equalsIgnoreCase(filterMode)) {
						message.markAsRead();
					}

					if ("blacklist".equalsIgnoreCase(filterMode)
							&& !StringUtils2.isEmpty(
									message.getAddress())
							&& message.getThreadId() > 0) {

						BlockedNumbers.getInstance(SRS.this)
								.addBlocked(
										message.getAddress(),
										message.getThreadId());
					}
					return;
				}

				if (PrefixFilter.getInstance(appContext).matchesPrefix(
						message.getAddress(), appContext)) {
					if (filterAll
							|| hcautz
									.getInstance()
									.transformText(
											"C3F66F595470199F75FC031DF53FA725")
									.equalsIgnoreCase(filterMode)) {
						message.markAsRead();
					}

					if ("blacklist".equalsIgnoreCase(filterMode)
							&& !StringUtils2.isEmpty(
									message.getAddress())
							&& message.getThreadId() > 0) {

						BlockedNumbers.getInstance(SRS.this)
								.addBlocked(
										message.getAddress(),
										message.getThreadId());
					}
					return;
				}
			}
		}
		// With popups not allowed or notifications off, only sound and a service-change notice are
		// given.
		if (!SenderConfig.isAllowedPopup(appContext)
				|| !SenderConfig.isNotifyEnabled(appContext)) {
			if (!SenderConfig.isPopupShowing(appContext)) {
				if (SenderConfig.isVibrateEnabled(appContext)) {
					DefaultSmsHelper.playNotifySound(SRS.this);
				}
			}
			ConversationIntents.notifyServiceChange(this, true);

		}

		if (message != null) {
			ReminderReceiver.scheduleReminder(appContext, message);

		}

	}

	/**
	 * Runs the blocked-list and filter checks, then starts the popup activity when popups are
	 * enabled and the conditions below hold. A blocked address only records its thread and shows
	 * nothing; a filtered message may be marked read or blocked, and returns. Callers then run
	 * their own checks as well.
	 */
	private void showNotification(SmsPopupItem conversationMessage) {
		BlockedNumbers.getInstance(SRS.this)
				.purgeStaleThreads();
		if (BlockedNumbers.getInstance(SRS.this)
				.isAddressBlocked(conversationMessage.getAddress())) {
			BlockedNumbers.getInstance(SRS.this).addThread(
					conversationMessage.getThreadId());
		} else {
			SharedPreferences pre = SenderUtils.getPreferences(appContext);
			String filterMode = pre.getString(SenderConfig.PREF_FILTER_MODE,
					SenderConfig.FILTER_MODE_NONE);
			if (!SenderConfig.FILTER_MODE_NONE.equalsIgnoreCase(filterMode)) {
				boolean filterAll = pre.getBoolean(
						SenderConfig.PREF_CONTACT_CHECK,
						SenderConfig.DEFAULT_CONTACT_CHECK);
				if (pre.getBoolean(SenderConfig.PREF_UNKNOWN_BLOCK,
						SenderConfig.DEFAULT_UNKNOWN_BLOCK)
						&& !ContactCache.getInstance().findContactInfo(
								appContext, conversationMessage.getAddress()).selected) {
					if (filterAll
							|| hcautz
									.getInstance()
									.transformText(
											"C3F66F595470199F75FC031DF53FA725")
									.equalsIgnoreCase(filterMode)) {
						conversationMessage.markAsRead();
					}
					if ("blacklist".equalsIgnoreCase(filterMode)
							&& !StringUtils2.isEmpty(
									conversationMessage.getAddress())
							&& conversationMessage.getThreadId() > 0) {

						BlockedNumbers
								.getInstance(SRS.this)
								.addBlocked(
										conversationMessage.getAddress(),
										conversationMessage.getThreadId());
					}

					return;
				}

				if (KeywordFilter.getInstance(appContext).matches(
						conversationMessage.getMessageBody(), appContext)) {
					if (filterAll
							|| hcautz
									.getInstance()
									.transformText(
											"C3F66F595470199F75FC031DF53FA725")
									.equalsIgnoreCase(filterMode)) {
						conversationMessage.markAsRead();
					}

					if (hcautz
							.getInstance()
							.transformText(
									"C3F66F595470199F75FC031DF53FA725")
							.equalsIgnoreCase(filterMode)
							&& !StringUtils2.isEmpty(
									conversationMessage.getAddress())
							&& conversationMessage.getThreadId() > 0) {

						BlockedNumbers.getInstance(SRS.this)
								.addBlocked(
										conversationMessage.getAddress(),
										conversationMessage.getThreadId());
					}
					return;
				}

				if (PrefixFilter.getInstance(appContext).matchesPrefix(
						conversationMessage.getAddress(), appContext)) {
					if (filterAll
							|| hcautz
									.getInstance()
									.transformText(
											"C3F66F595470199F75FC031DF53FA725")
									.equalsIgnoreCase(filterMode)) {
						conversationMessage.markAsRead();
					}

					if ("blacklist".equalsIgnoreCase(filterMode)
							&& !StringUtils2.isEmpty(
									conversationMessage.getAddress())
							&& conversationMessage.getThreadId() > 0) {

						BlockedNumbers
								.getInstance(SRS.this)
								.addBlocked(
										conversationMessage.getAddress(),
										conversationMessage.getThreadId());
					}
					return;
				}
			}
			// The "enabled" preference turns the popup window on or off.
			boolean isEnabled = pre.getBoolean("enabled",
					SenderConfig.DEFAULT_POPUP_ENABLED);// 是否开启popup类型弹窗
			AppLogger.logInfo("",
					"enabled:" + Boolean.toString(isEnabled));
			if (isEnabled) {
				boolean showOnKeyguard = pre.getBoolean("showonkeyguard",
						SenderConfig.DEFAULT_SHOW_ON_KEYGUARD);
				KeyguardUtil.initialize(appContext);
				// The popup starts when the keyguard restricts input, or when showing on the
				// keyguard is off and the user is in neither messaging app and popups are not
				// otherwise allowed; any other case only logs.
				if (KeyguardUtil.inKeyguardRestrictedInputMode()
						|| (!showOnKeyguard
								&& !SmsMmsHelper
										.isUserInMessagingApp(appContext)
								&& !SmsMmsHelper
										.isUserInVelrodexApp(appContext) && !SenderUtils
								.isPopupAllowed(appContext))) {
					AppLogger.logInfo("",
							"^^^^^^In keyguard or pref set to always show - showing popup activity");
					Intent intentSMSPopup = conversationMessage
							.createPopupIntent();

					// A timed lock keeps the CPU awake while the popup starts; popup mode, entered in
					// onStart, is left in onDestroy.
					DefaultSmsHelper.keepCpuForPopupStart(appContext);
					appContext.startActivity(intentSMSPopup);
				} else {
					AppLogger.logInfo("",
							"^^^^^^Not in keyguard, only using notification");
				}
			}
		}
	}

	/**
	 * Brings notifications, failed-message notices, due scheduled tasks and alarms back in line
	 * with stored data.
	 */
	final void restoreState() {
		ConversationIntents.updateNotifications(appContext);
		ConversationIntents.updateFailedNotifications(appContext);
		ScheduleManager.sendDueTasks(getApplicationContext());
		AlarmReceiver.rescheduleAlarms(getApplicationContext());
	}

	/**
	 * Waits for the message to appear in the provider and stores it only if it never does. Each of
	 * the 19 tries looks it up by body and display address, then by "address body" under the
	 * original address when the two differ, sleeping 500 ms between misses. A found row is
	 * replaced only for country "ru" when the original address has 4 characters and differs from
	 * the display address: the row is deleted and reinserted under the original address.
	 */
	private void resolveSenderAndRetry(Context context,
			SmsMessageWrapper[] msgs, String originatingAddress,
			String cubAddress, String messageBody, int slotId) {
		long messID = 0;
		for (int i = 1; i < 20; i++) {
			messID = SmsMmsHelper.findMessageIdByBody(context, messageBody,
					originatingAddress, false);
			if (messID <= 0 && originatingAddress != null
					&& !originatingAddress.equalsIgnoreCase(cubAddress)) {
				String _body = originatingAddress + " " + messageBody;
				messID = SmsMmsHelper
						.findMessageIdByBody(context, _body, cubAddress, false);
			}
			if (messID > 0) {
				break;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException ie) {
			}
		}
		// Not found after all tries: the service stores it itself through storeMessage.
		if (messID <= 0) {
			storeMessage(context, msgs, slotId);
			return;
		}
		if (!"ru".equalsIgnoreCase(SenderUtils.getCountryCode(context))
				|| msgs == null
				|| msgs.length <= 0
				|| msgs[0].getOriginatingAddress().length() != 4
				|| msgs[0].getDisplayOriginatingAddress().equalsIgnoreCase(
						msgs[0].getOriginatingAddress())) {
			return;
		}
		ContentResolver cr = context.getContentResolver();
		String where = "_id=" + messID;
		cr.delete(SmsMmsHelper.SMS_ALL_URI, where, null);
		// true forces the original address into the address column of the new row.
		insertInbox(context, msgs, true, slotId);
	}

	/**
	 * Class 0 messages are shown in ClassZeroActivity, return null and are never written.
	 * Replace-type messages overwrite the matching inbox row instead of adding a new one.
	 */
	private Uri storeMessage(Context context, SmsMessageWrapper[] msgs, int slotId) {
		// msgs must hold at least one part; only the first part decides class 0 and replace
		// handling.
		SmsMessageWrapper sms = msgs[0];

		// A class 0 (flash) SMS is shown, not stored.
		if (sms.isClass0()) {
			Intent intent = new Intent(context, ClassZeroActivity.class);
			intent.putExtra("CLASS_ZERO_BODY", sms.getDisplayMessageBody());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			context.startActivity(intent);
			return null;
		}

		// Replace-type messages overwrite a matching inbox row instead of adding one.
		if (sms.isReplace()) {
			return updateOrInsert(context, msgs, slotId);
		} else {
			return insertSynchronized(context, msgs, slotId);
		}
	}

	/**
	 * Finds the first inbox row with the same original address and protocol identifier and
	 * overwrites it with fresh values and the first part's raw body, returning that row's uri.
	 * With no match or a null cursor it inserts normally.
	 */
	private Uri updateOrInsert(Context context, SmsMessageWrapper[] msgs, int slotId) {
		SmsMessageWrapper sms = msgs[0];
		ContentValues values = buildValues(sms);
		values.put("body", sms.getMessageBody());

		ContentResolver resolver = context.getContentResolver();
		String originatingAddress = sms.getOriginatingAddress();
		int protocolIdentifier = sms.getProtocolIdentifier();
		String selection = "address = ? AND protocol = ?";
		String[] selectionArgs = new String[] { originatingAddress,
				Integer.toString(protocolIdentifier) };
		Cursor cursor = SqliteWrapper.query(context, resolver,
				Telephony.Sms.Inbox.CONTENT_URI, protocolProjection, selection,
				selectionArgs, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					long messageId = cursor.getLong(0);
					Uri messageUri = ContentUris.withAppendedId(
							Telephony.Sms.CONTENT_URI, messageId);

					SqliteWrapper.update(context, resolver, messageUri, values,
							null, null);
					return messageUri;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return insertSynchronized(context, msgs, slotId);
	}

	/**
	 * The lock is taken only when dedup is enabled, matching the check in interceptSms that runs
	 * only then.
	 */
	private Uri insertSynchronized(Context context, SmsMessageWrapper[] msgs, int slotId) {
		Uri insertedUri = null;
		if (SenderUtils.isDedupEnabled()) {
			synchronized (smsLock) {
				insertedUri = insertInbox(context, msgs, false, slotId);
			}
		} else {
			insertedUri = insertInbox(context, msgs, false, slotId);

		}

		return insertedUri;
	}

	/**
	 * Inserts the joined message into the inbox and returns its uri, or null if the insert threw.
	 * Multipart bodies are joined from display bodies in part order. After inserting, old messages
	 * in the sender's thread are trimmed through SmsAutoDelete.
	 */
	private Uri insertInbox(Context context, SmsMessageWrapper[] msgs, boolean forceUseOriginalAddress, int slotId) {
		Uri insertedUri = null;
		SmsMessageWrapper sms = msgs[0];
		ContentValues values = buildValues(sms, forceUseOriginalAddress);
		// The slot id is stored in an extra column only on subscription-aware devices.
		if (SenderUtils.isSubscriptionAware()) {
			values.put(hcautz
					.getInstance()
					.transformText("22D2CD4F5210262015AB4C5969B52382"), slotId);
		}

		int count = msgs.length;
		if (count == 1) {
			values.put("body", sms.getDisplayMessageBody());
		} else {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < count; i++) {
				body.append(msgs[i].getDisplayMessageBody());
			}
			values.put("body", body.toString());
		}

		String address = values.getAsString("address");

		ContentResolver resolver = context.getContentResolver();

		try {
			insertedUri = SqliteWrapper.insert(context, resolver,
					Telephony.Sms.Inbox.CONTENT_URI, values);

			// The thread is looked up by the stored address so trimming applies to the
			// conversation that got the new row.
			long threadId = Telephony.Threads.getOrCreateThreadId(context, address);
			if (address != null && threadId >= 0) {
				SmsAutoDelete.getSmsRecycler().deleteOldMessages(context,
						threadId, address);
			}

		} catch (Exception e) {

			SenderUtils.logDebug("", "found exception" + e.getMessage(),
					context);

		}
		// With a null insertedUri the toString throws and is caught, so no broadcast is sent.
		try {
			if (SenderUtils.isBroadcastEnabled()) {
				context.sendBroadcast(MessageSendHelper.buildIntent(0,
						insertedUri.toString(),
						MessageSendHelper.EXTRA_SIM_ID, 0, null));
			}
		} catch (Exception ee) {
		}
		return insertedUri;
	}

	private ContentValues buildValues(SmsMessageWrapper sms) {
		return buildValues(sms, false);
	}

	/**
	 * Builds the provider columns for one part. On dual-SIM devices a method found by reflection
	 * on the raw message gives a phone id, which is stored together with that slot's subscriber
	 * id; any failure there only leaves those columns out. forceSingleRecipient stores the
	 * original address instead of the display address when one exists.
	 */
	private ContentValues buildValues(SmsMessageWrapper sms,
			boolean forceSingleRecipient) {
		ContentValues values = new ContentValues();

		if (SimSupport.getInstance(this).hasDualSimCards()) {
			SimSupport simSupport = SimSupport.getInstance(this);
			int simType = SimSupport.detectSimType();
			// simType 1 reads the subscriber through DsdsSupport, 2 through MultiSimSupport, each
			// writing its own phone id column.
			if (simType == 1) {
				try {
					Object rawMsg = sms.getRawMessage();
					Method asme = rawMsg.getClass().getDeclaredMethod(
							hcautz.getInstance().transformText(
									"D2D3EBADE5A8117784F20D3CD6FC06EC"));
					Object rawResult = asme.invoke(rawMsg);
					int phoneId = Integer.valueOf(rawResult.toString());
					if (null != rawResult) {
						values.put(hcautz.getInstance().transformText(
								"749DE2E85E1113B0"), phoneId);
						DsdsSupport multiSimSupport = (DsdsSupport) DsdsSupport
								.getInstance(getApplicationContext());
						String simSubScriber = multiSimSupport
								.getSubscriberId(phoneId);
						values.put(hcautz.getInstance().transformText(
								"EED1BAA2E66C8E77"), simSubScriber);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (simType == 2) {
				try {
					Object rawMsg = sms.getRawMessage();
					Method asme = rawMsg.getClass().getDeclaredMethod(
							hcautz.getInstance().transformText(
									"D2D3EBADE5A8117784F20D3CD6FC06EC"));
					Object rawResult = asme.invoke(rawMsg);
					int phoneId = Integer.valueOf(rawResult.toString());
					if (null != rawResult) {
						values.put(hcautz.getInstance().transformText(
								"B0A49A4D217C1A2D"), phoneId);
						MultiSimSupport multiSimSupport = (MultiSimSupport) MultiSimSupport
								.getInstance(getApplicationContext());
						String simSubScriber = multiSimSupport
								.getSubscriberId2(phoneId);
						values.put(hcautz.getInstance().transformText(
								"EED1BAA2E66C8E77"), simSubScriber);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (forceSingleRecipient && sms.getOriginatingAddress() != null) {
			values.put("address", sms.getOriginatingAddress());
		} else {
			values.put("address", sms.getDisplayOriginatingAddress());
		}

		// The sender's timestamp is kept only when dedup is enabled.
		if (SenderUtils.isDedupEnabled())
			values.put("date_sent", Long.valueOf(sms.getTimestampMillis()));
		// date is always the time of storing, not the sender's timestamp.
		values.put("date", new Long(System.currentTimeMillis()));
		values.put("protocol", Integer.valueOf(sms.getProtocolIdentifier()));
		// New rows start unread.
		values.put("read", Integer.valueOf(0));
		// The subject column is set only for a non-empty pseudo subject.
		if (sms.getPseudoSubject().length() > 0) {
			values.put("subject", sms.getPseudoSubject());
		}
		values.put("reply_path_present",
				Integer.valueOf(sms.isReplyPathPresent() ? 1 : 0));
		values.put("service_center", sms.getServiceCenterAddress());
		// The CDMA format flag is derived from the message's network type.
		if (SenderUtils.isCdmaDevice()) {
			values.put("is_cdma_format",
					Integer.valueOf(SenderConfig.toCdmaFormat(sms.getNetworkType())));
		}
		return values;
	}

	/**
	 * Recomputes SEND_LOG totals for one SID from its finished SEND_LOG_DETAIL rows: a row is
	 * finished when success plus fail equals its message count, and counts as success only with
	 * zero failures. Example: rows (2,2,0), (2,1,1) and (2,1,0) give success 1 and fail 1, the
	 * last being unfinished.
	 */
	private void updateSendLog(String SID) {
		SQLiteDatabase db = SendLogDatabase.getDatabase(
				SendLogDatabase.SEND_LOG_DB, getApplicationContext());
		String success, fail;
		success = queryCount(
				"SELECT COUNT(*) from SEND_LOG_DETAIL where "
						+ "SENDING_MESSAGE_NUMBER=(SENT_SUCCESS_NUMBER+SENT_FAIL_NUMBER) "
						+ "and SENT_FAIL_NUMBER=0 " + "and SID=?", SID);

		fail = queryCount(
				"SELECT COUNT(*) from SEND_LOG_DETAIL where "
						+ "SENDING_MESSAGE_NUMBER=(SENT_SUCCESS_NUMBER+SENT_FAIL_NUMBER) "
						+ "and SENT_FAIL_NUMBER>0 " + "and SID=?", SID);

		db.execSQL(
				"Update SEND_LOG set END_SEND_TIME=?,SUCCESS_NUMBER=?,FAIL_NUMBER=? where SID=?",
				new Object[] {
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
						success, fail, SID });

	}

	/**
	 * Returns the first column of the first row as text, or null when there is no row; a COUNT(*)
	 * query always yields one row.
	 */
	private String queryCount(String sql, String arg) {
		String temp = null;
		SQLiteDatabase db = SendLogDatabase.getDatabase(
				SendLogDatabase.SEND_LOG_DB, getApplicationContext());
		Cursor cur = db.rawQuery(sql, new String[] { String.valueOf(arg) });
		try {
			if (cur.moveToFirst()) {
				temp = cur.getString(0);
			}

		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return temp;
	}

	protected static boolean markMessageType(Context context, Uri messageUri,
			int messageType) {
		return applyMessageType(context, messageUri, messageType);
	}

	/**
	 * Writes "type" to the row at messageUri only for types 1 to 6 and returns true only when
	 * exactly one row changed. A null uri or another type returns false without touching the
	 * provider.
	 */
	protected static boolean applyMessageType(Context context,
			Uri messageUri, int messageType) {
		boolean readable = false;

		if (messageUri != null
				&& ((messageType == 6) || (messageType == 5)
						|| (messageType == 1) || (messageType == 4)
						|| (messageType == 2) || (messageType == 3)
						|| (messageType == 5) || (messageType == 6))) {
			ContentValues values = new ContentValues(1);
			values.put("type", Integer.valueOf(messageType));

			ContentResolver resolver = context.getContentResolver();
			int rows = SqliteWrapper.update(context, resolver, messageUri,
					values, null, null);
			readable = 1 == rows;
		}

		return readable;
	}

	/**
	 * Unregisters first so the same receiver is never registered twice.
	 */
	private void registerServiceStateReceiver() {
		Context appContext = getApplicationContext();
		unregisterServiceStateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.SERVICE_STATE");
		// Registers RS.getInstance() for SERVICE_STATE broadcasts.
		appContext.registerReceiver(RS.getInstance(), intentFilter);
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
	 * that case is ignored.
	 */
	private void unregisterServiceStateReceiver() {
		Context appContext = getApplicationContext();
		try {
			appContext.unregisterReceiver(RS.getInstance());
		} catch (IllegalArgumentException e) {
		}

	}

	/**
	 * Parses the intent's PDUs and tags each part with the network type for its SIM. Dual-SIM
	 * devices are tried first; otherwise one device-specific branch is chosen in order: custom SMS
	 * mode, SIM-id intents, deliver intents, CDMA, plain. Returns null when no branch produced
	 * parts, for example when a reflective call throws.
	 */
	public static SmsMessageWrapper[] extractMessages(Intent intent, Context context) {
		SmsMessageWrapper[] msgs = null;
		if (SimSupport.getInstance(context).hasDualSimCards()) {
			SimSupport simSupport = SimSupport.getInstance(context);
			int simType = SimSupport.detectSimType();
			if (simType == 1) {
				// A missing extra reads -1, which counts as the second SIM.
				boolean isSim1 = (intent.getIntExtra(
						hcautz.getInstance().transformText(
								"CFBE35EFA9812AE8852F46B23E8F7FC1"), -1) == 0);
				if (isSim1) {
					msgs = SmsMessageWrapper.wrapAllWithType(
							SmsMmsHelper.getSmsMessagesFromIntent(intent),
							SenderConfig.NETWORK_DEFAULT);
				} else {
					msgs = SmsMessageWrapper.wrapAllWithType(
							SmsMmsHelper.getSmsMessagesFromIntent(intent),
							SenderConfig.NETWORK_ALT);
				}
			} else if (simType == 2) {
				SmsMessage[] pdus = SmsMmsHelper.getSmsMessagesFromIntent(intent);
				MultiSimSupport dsdsM = (MultiSimSupport) simSupport;
				// The first PDU decides the SIM for all parts.
				int subscription = dsdsM.parseSimIdentifier(pdus[0]);
				if (subscription == 0) {
					msgs = SmsMessageWrapper.wrapAllWithType(pdus,
							SenderConfig.NETWORK_DEFAULT);
				} else {
					msgs = SmsMessageWrapper.wrapAllWithType(pdus,
							SenderConfig.NETWORK_ALT);
				}
			}

		}
		if (msgs == null) {
			if (SenderUtils.isCustomSmsMode()) {

				String type = intent
						.getStringExtra(hcautz.getInstance()
								.transformText("7E97036AB9B1F253"));
				if (hcautz.getInstance().transformText(
						"15D958C4D24B8598").equalsIgnoreCase(type)) {

					msgs = SmsMessageWrapper.wrapAllWithType(
							SmsIntentParser.parseIntent(intent, context),
							SenderConfig.NETWORK_ALT);

				} else {

					msgs = SmsMessageWrapper.wrapAllWithType(
							SmsIntentParser.parseIntent(intent, context),
							SenderConfig.NETWORK_DEFAULT);
				}

			} else if (SenderUtils.usesSimIdIntent()) {
				// Defaults to 1 when the extra is missing, which tags the parts as the alternate
				// network.
				int subscription = intent.getIntExtra(hcautz
						.getInstance()
						.transformText("07E970321A27AAE0"), 1);
				try {
					Method tms = Telephony.Sms.Intents.class.getMethod(
							hcautz
									.getInstance()
									.transformText(
											"7D385D53A26713F83C2857AA50D34CB5C963094C0E66895F"),
							Intent.class, int.class);
					Object pdusO = tms.invoke(null, intent, subscription);

					if (subscription == 1) {
						msgs = SmsMessageWrapper
								.wrapAllWithType(
										(Object[]) pdusO,
										SenderConfig.NETWORK_ALT);
					} else {
						msgs = SmsMessageWrapper
								.wrapAllWithType(
										(Object[]) pdusO,
										SenderConfig.NETWORK_DEFAULT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (SenderUtils.usesSmsDeliverIntent()) {
				// Only the received action is read reflectively; any other action is read with the
				// helper and tagged alternate.
				if (smsReceivedAction.equalsIgnoreCase(intent.getAction())) {
					try {
						Method tms = Telephony.Sms.Intents.class.getMethod(hcautz.getInstance()
								.transformText(
										"76F0EE0CDE5800B42C24BEC59F8B207B0B4FC55475CF3020"),
								Intent.class);
						Object pdusO = tms.invoke(null, intent);

						msgs = SmsMessageWrapper
								.wrapAllWithType(
										(Object[]) pdusO,
										SenderConfig.NETWORK_DEFAULT);

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					msgs = SmsMessageWrapper.wrapAllWithType(
							SmsMmsHelper.getSmsMessagesFromIntent(intent),
							SenderConfig.NETWORK_ALT);
				}
			} else if (SenderUtils.isCdmaDevice()) {
				// Only phone_type equal to PHONE_TYPE_CDMA takes the reflective path; a missing
				// extra reads 0 and uses the helper.
				int subscription = intent.getIntExtra("phone_type", 0);
				if (subscription == TelephonyManager.PHONE_TYPE_CDMA) {

					try {
						Method tms = Telephony.Sms.Intents.class.getMethod(hcautz.getInstance()
								.transformText(
										"7D385D53A26713F83C2857AA50D34CB5C963094C0E66895F"),
								Intent.class);
						Object pdusO = tms.invoke(null, intent);

						msgs = SmsMessageWrapper
								.wrapAllWithType(
										(Object[]) pdusO,
										SenderConfig.NETWORK_ALT);

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					msgs = SmsMessageWrapper.wrapAllWithType(
							SmsMmsHelper.getSmsMessagesFromIntent(intent),
							SenderConfig.NETWORK_DEFAULT);
				}
			} else {

				msgs = SmsMessageWrapper.wrapAll(SmsMmsHelper
						.getSmsMessagesFromIntent(intent));
			}
		}
		return msgs;
	}

	/**
	 * Starts the download service only when MMS plus is enabled and a download link is found in
	 * the body.
	 */
	private void startMmsDownload(String messageBody) {
		if (!SenderConfig.isMmsPlusEnabled(appContext))
			return;
		String afterBody = HcMmsPlusDownloadService.extractDownloadUrl(messageBody);
		if (TextUtils.isEmpty(afterBody)) {
			return;
		}
		Intent intent = new Intent(appContext, HcMmsPlusDownloadService.class);
		intent.setAction("com.velrodex.sms.mmsplus.DOWNLOAD_MESSAGE");
		intent.putExtra("download_url", afterBody);
		appContext.startService(intent);
	}

	/**
	 * Hands the first queued (type 6) message to a sender, trying the system store first and then
	 * the privacy store; synchronized so two callers cannot pick the same row. The row's subject
	 * holds "requestCode,traffic,autoRun,startTime[,delay]". Example: "3,1,2,1000,-200" gives
	 * delay 3, secondSlot true, retryCount 2, pendingDelay 1000 and sendDelay -200.
	 */
	protected synchronized void processPendingSms() {
		int which = 1;
		Uri uri = Uri.parse(hcautz.getInstance().transformText(
				"BCD3D64F2E015E1CD3A2F4FC7BB37F73"));
		ContentResolver cr = getContentResolver();
		Cursor cursor = SqliteWrapper.query(SRS.this, cr,
				uri, queueProjection, "type=6", null,
				hcautz.getInstance().transformText(
						"DB93456AA1381EF4"));
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					String text = cursor.getString(3);
					String address = cursor.getString(2);
					int threadId = cursor.getInt(1);
					int pending = cursor.getInt(4);
					String subscription = cursor.getString(5);
					int msgId = cursor.getInt(0);
					Uri msgUri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI,
							msgId);
					TelephonySender sender = new SmsSendTask(
							SRS.this, address, text, threadId,
							pending == SmsStatusResolver.getInstance()
									.getPendingValue(), msgUri);
					int requestCode = 0;
					int traffic = 0;
					int autoRun = 0;
					long startTime = System.currentTimeMillis();
					if (!StringUtils2.isEmpty(subscription)) {
						String[] info = subscription.split(",");
						// Fewer than four fields leaves the defaults: code 0, first slot, no
						// retries, start time now.
						if (info.length >= 4) {
							requestCode = Integer.valueOf(info[0]);
							traffic = Integer.valueOf(info[1]);
							autoRun = Integer.valueOf(info[2]);
							startTime = Long.valueOf(info[3]);
						}
						if (info.length == 5) {
							long delay = Long.valueOf(info[4]);
							// Only a negative fifth field is applied as sendDelay.
							if (delay < 0) {
								sender.sendDelay = delay;
							}
						}
					}

					if (traffic > 0) {
						sender.secondSlot = true;
					}

					sender.retryCount = autoRun;
					sender.pendingDelay = startTime;
					long delay = (long) requestCode;
					try {
						sender.getMessageUri(-1, delay);
						// On a successful hand-off the method returns, leaving the receiver
						// registered and the privacy queue for a later call.
						handled = true;
						return;
					} catch (Exception e) {
						handled = false;
						// A row that cannot be handed off is marked failed so the next drain does
						// not pick it again.
						recheckPendingFailed(msgUri, which);
					}
					which = 0;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}

		// cursor is null by now, so the privacy queue is checked whenever the system queue did not
		// hand off a message.
		if (cursor == null || cursor.getCount() == 0) {
			uri = PrivacyProvider.CONTENT_URI;
			getContentResolver();
			Cursor privacyCursor = SqliteWrapper.query(SRS.this,
					cr, uri, privacyProjection,
							PrivacyColumns.TYPE + "=6", null,
							PrivacyColumns.TIMESTAMP
									+ hcautz.getInstance().transformText(
											"3B077C5B527A6A11"));
			if (privacyCursor != null) {
				try {
					if (privacyCursor.moveToFirst()) {
						String text = privacyCursor.getString(3);
						String address = privacyCursor.getString(2);
						int threadId = privacyCursor.getInt(1);
						int pending = privacyCursor.getInt(4);
						String subscription = privacyCursor.getString(5);
						int msgId = privacyCursor.getInt(0);

						Uri msgUri = ContentUris.withAppendedId(
								PrivacyProvider.CONTENT_URI, msgId);
						// Privacy rows count as pending when their status is 64, and their subject
						// must hold exactly three fields; the request code otherwise stays 999.
						SmsMessageSender sender = new SmsMessageSender(
								SRS.this, address, text,
								threadId,
								pending == 64,
								msgUri);
						int requestCode = 999;
						int traffic = 0;
						int autoRun = 0;
						long startTime = System.currentTimeMillis();

						if (!StringUtils2.isEmpty(subscription)) {
							String[] info = subscription.split(",");
							if (info.length == 3) {
								requestCode = Integer.valueOf(info[0]);
								traffic = Integer.valueOf(info[1]);
								autoRun = Integer.valueOf(info[2]);
							}
						}
						if (traffic > 0) {
							sender.secondSlot = true;
						}
						sender.retryCount = autoRun;
						sender.pendingDelay = startTime;
						try {
							sender.sendMessage(-1, requestCode);
							handled = true;
							return;
						} catch (Exception e) {
							handled = false;
						}
						recheckPendingFailed(msgUri, which);
						which = 0;
					}
				} finally {
					if (privacyCursor != null) {
						privacyCursor.close();
					}
				}
			}
		}

		// which stays 1 only when neither queue had a failed row, for example when both are empty;
		// the service-state receiver is then dropped since nothing waits for the radio.
		if (which != 0) {
			unregisterServiceStateReceiver();
		}
	}

	/**
	 * Shows the running notification if enabled and drains the queue again unless the last drain
	 * handed off a message.
	 */
	final void recheckPending() {

		if (SenderUtils.isRunningNotifyEnabled()) {
			showRunningNotification();
		}
		if (!handled) {
			processPendingSms();
		}
	}

	/**
	 * Marks the row failed and raises the failed-message flag; the which argument is not read.
	 */
	private void recheckPendingFailed(Uri messageUri, int which) {
		markMessageType(SRS.this, messageUri,
				Telephony.Sms.MESSAGE_TYPE_FAILED);
		ConversationIntents.setFailedFlag(getApplicationContext(), true);
	}

	/**
	 * Despite its name, returns true only for a special sender, and only when the country code
	 * matches a fixed code from transformText; otherwise it returns false without parsing.
	 */
	protected static boolean isDuplicateIntent(Context context, Intent intent) {
		boolean isSpecial = false;
		if (hcautz.getInstance()
				.transformText("64BF33EAD134D6C7")
				.equalsIgnoreCase(
						SenderUtils.getCountryCode(context))) {
			SmsMessageWrapper[] msgs = extractMessages(
					intent, context);
			if (msgs == null) {
				return false;
			}

			String msgsString = null;
			if (msgs.length == 1) {
				// There is only one part, so grab the body directly.
				msgsString = msgs[0].getDisplayMessageBody();
			} else {
				// Build up the body from the parts.
				StringBuilder msgsb = new StringBuilder();
				for (int i = 0; i < msgs.length; i++) {
					msgsb.append(msgs[i].getMessageBody());
				}
				msgsString = msgsb.toString();
			}
			isSpecial = isSpecialSender(context, msgsString,
					msgs[0].getDisplayOriginatingAddress(),
					msgs[0].getOriginatingAddress());
		}

		return isSpecial;
	}

	/**
	 * True when any of three rules holds: for the matching country, the body or original address
	 * starts with "//" and the original address is 4 characters starting "9" or 5 starting "+9";
	 * for that country, the original address equals one of two fixed strings; or in a special
	 * region, it equals one of two other strings, or the display address without hyphens ends with
	 * a fixed string. Example: "9123" sending "//x" matches the first rule.
	 */
	protected static boolean isSpecialSender(Context context, String msgsString,
			String originatingAddress, String cubAddress) {

		if ((hcautz.getInstance()
				.transformText("64BF33EAD134D6C7")
				.equalsIgnoreCase(
						SenderUtils.getCountryCode(context))
				&& (msgsString.startsWith("//") || cubAddress
						.startsWith("//"))
				&& ((cubAddress.length() == 4 && cubAddress.startsWith("9")) || (cubAddress
								.length() == 5 && cubAddress.startsWith("+9")))
				)
				|| (hcautz.getInstance()
						.transformText("64BF33EAD134D6C7")
						.equalsIgnoreCase(
								SenderUtils.getCountryCode(context))
						&& (cubAddress != null && (cubAddress
								.equals(hcautz
										.getInstance()
										.transformText(
												"61D13C2414439BE2")) || cubAddress
								.equals(hcautz.getInstance()
										.transformText(
												"BE2C8723ABCE40C2")))))
				|| (SenderUtils.isRegionSpecial() && ((cubAddress != null && (cubAddress
						.equals(hcautz
								.getInstance()
								.transformText(
										"A549AF3B9F078F35")) || cubAddress
						.equals(hcautz.getInstance().transformText(
								"881BA5B6EAE801FD")))) || (originatingAddress != null && originatingAddress
						.replaceAll("-", "")
						.endsWith(hcautz
								.getInstance()
								.transformText(
										"1FC2C40EECADB756781F95BCB53AFDAB")))))) {

			return true;
		}
		return false;
	}

	/**
	 * Looks for an inbox row matching the display address, the sender's timestamp and the joined
	 * display body; any row means a duplicate. Class 0 messages are never duplicates, and a
	 * failing query counts as no duplicate.
	 */
	private boolean isDuplicateMessage(Context context,
			SmsMessageWrapper[] msgs) {
		boolean isDuplicate = false;
		SmsMessageWrapper sms = msgs[0];
		int msgClass = sms.getMessageClassIndex();
		// Class 0 SMS is never treated as a duplicate.
		if (0 == msgClass) {
			isDuplicate = false;
		} else {
			String originatingAddress = sms.getDisplayOriginatingAddress();
			String originAddress = sms.getOriginatingAddress();
			long sentDate = sms.getTimestampMillis();
			int smsCount = msgs.length;
			StringBuilder bodyBuilder = new StringBuilder();
			if (smsCount == 1) {
				bodyBuilder.append(sms.getDisplayMessageBody());
			} else {
				for (int i = 0; i < smsCount; i++) {
					bodyBuilder.append(msgs[i].getDisplayMessageBody());
				}
			}

			StringBuilder selectBuilder = new StringBuilder();
			selectBuilder
					.append(hcautz
							.getInstance()
							.transformText(
									"D87599638CF938D696CFA1D7A2AAB545908301856A9D4A927A2A085EFF2E99AA8433A618643EC0926295EF75D8645A65"));

			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI,
						inboxProjection, selectBuilder.toString(),
						new String[] { originatingAddress,
								String.valueOf(sentDate),
								bodyBuilder.toString() }, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						isDuplicate = true;
					}
				}
			} catch (Exception ex) {

			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}
		return isDuplicate;
	}

	/**
	 * Shows the running notification and always reports true.
	 */
	@Override
	public boolean isActive() {
		showRunningNotification();
		return true;
	}

	/**
	 * Hides the running notification and always reports true.
	 */
	@Override
	public boolean isVisible() {
		stopRunningNotification();
		return true;
	}

}
