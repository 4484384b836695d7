/*
 * Runs MMS transactions as a foreground service. onStart can first move mobile data to the
 * requested SIM, or turn Wi-Fi off, and then hand the intent back after 20 s. handleIntent then
 * checks whether an MMS network is reachable. It either launches the one request carried in the
 * intent extras or, on a retry, walks pending rows from the system store and then the private
 * store. Launches travel as messages to transactionHandler on a dedicated HandlerThread. Results
 * come back through update2, which updates the transaction lists, broadcasts
 * ACTION_TRANSACTION_DONE and calls finishIfIdle. beginMmsConnection and endMmsConnection must be
 * paired, because they share transactionType, mobileDataEnabled, the wake lock and the static
 * connectionActive flag.
 */
package com.velrodex.sms.rcsp;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.google.android.mms.pdu.PduHeaders;
import com.velrodex.common.AppLogger;
import com.velrodex.common.CompatForegroundService;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.data.provider.PendingMessageDatabase;
import com.velrodex.providers.PrivacyMmsProvider;
import com.velrodex.sender.DefaultSmsHelper;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.observer.Listener;
import com.velrodex.sms.observer.ListenerRegistry;
import com.velrodex.sms.telephony.DsdsSupport;
import com.velrodex.sms.telephony.MobileDataHelper;
import com.velrodex.sms.telephony.MultiSimSupport;
import com.velrodex.sms.telephony.SimSupport;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.sms.util.PrivacyHelper;
import com.velrodex.sms.util.DraftThreadCache;
import com.velrodex.sms.util.StringUtils2;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Acts both as a Listener, registered in handleIntent and unregistered in finishIfIdle, and as the
 * Observer whose update2 is called when a PendingTransaction reports completion.
 */
public class ST extends CompatForegroundService implements Listener, Observer {
    /**
     * Action of the broadcast sent by update2 for each finished transaction; it always carries
     * STATE, and carries EXTRA_RESULT_DATA only when the state is 1.
     */
    public static final String ACTION_TRANSACTION_DONE = hcautz
            .getInstance()
            .a1(
                    "C1129A87ABE99E9B913E9604649AA733F26AE3133154973D7E5D6D5C949073B247481A7E24D41307D5856BA966251F607ADEA985EFFC1D86");
    /**
     * Retry intents skip the dual-SIM data switch in onStart and make handleIntent scan the
     * pending stores instead of reading request extras; onStart matches this action
     * case-insensitively.
     */
    public static final String ACTION_RETRY = hcautz
            .getInstance()
            .a1(
                    "C1127C87ABE99E9B913E9604649AA733C195D16077D551903D118A773C3306F5A4C61246A3FC7393");

    public static final String STATE = hcautz.getInstance()
            .a1("CE955AE9FF12BE4D");
    public static final String EXTRA_RESULT_DATA = hcautz
            .getInstance().a1("1886C8A5F5EFF81F");
    public static final String RESULT_ACTION = hcautz.getInstance()
            .a1("5F0EC8C44BE9A4561886EFA5F504F81F");
    /**
     * Int extra naming the subscription to use; every read defaults to SenderConfig.SUB_PRIMARY
     * when the extra is absent.
     */
    public static String EXTRA_SUBSCRIPTION = hcautz.getInstance()
            .a1("F4DF9A88C9C9BB5335B81C9706F3653E");
    /**
     * Message codes for transactionHandler: 1 is posted by launchTransaction, 100 by onDestroy, 3
     * by scheduleTimeout (and cancelled by endMmsConnection), 4 by update2, and 5 and 6 by onStart
     * after its 20 s delay.
     */
    private static final int EVENT_LAUNCH_TRANSACTION = 1;
    private static final int EVENT_QUIT = 100;
    private static final int EVENT_CONTINUE_MMS_CONNECTIVITY = 3;
    private static final int EVENT_TRANSACTION_REQUEST = 4;
    private static final int EVENT_HANDLE_NEXT_PENDING_TRANSACTION = 5;
    private static final int EVENT_DISABLE_WIFI = 6;
    /**
     * stateLock guards the static connectionActive, so the flag reads the same through every
     * instance and thread; beginMmsConnection sets it and endMmsConnection and finishIfIdle clear
     * it.
     */
    private static Object stateLock = new Object();
    private static boolean connectionActive = false;

    /**
     * activeTransactions is also the monitor for queuedTransactions: finishIfIdle, update2,
     * isActive and isVisible all lock it before checking either list.
     */
    final ArrayList<PendingTransaction> activeTransactions = new ArrayList<PendingTransaction>();
    final ArrayList<PendingTransaction> queuedTransactions = new ArrayList<PendingTransaction>();

    Object currentTransaction;
    /**
     * Subscription resolved by launchTransaction from the request URI, or -1 when none;
     * beginMmsConnection and endMmsConnection compare it with SUB_SECONDARY to pick the feature
     * name, so it must not change between the two calls.
     */
    int transactionType = -1;
    /**
     * Recomputed on every onStart; handleIntent, finishIfIdle and the connection methods rely on
     * that latest value.
     */
    boolean dualSimEnabled = false;
    ConnectivityManager connectivityManager;
    TransactionHandler transactionHandler;
    private Looper looper;
    private PowerManager.WakeLock wakeLock;
    private ConnectivityReceiver connectivityReceiver;
    private boolean stopping = false;

    /**
     * Set in onStart to whether Wi-Fi was on when it was switched off for MMS; finishIfIdle uses
     * it to switch Wi-Fi back on once idle.
     */
    boolean wifiDisabledByUs = false;
    /**
     * false means beginMmsConnection turned mobile data on itself, so endMmsConnection must turn
     * it off again; true means data is left as it was found.
     */
    private Boolean mobileDataEnabled = true;
    /**
     * Result of SimSupport.detectSimType(): 1 selects the DsdsSupport casts and 2 the
     * MultiSimSupport casts; any other value matches neither branch.
     */
    int simSlot = -1;
    WifiManager wifiManager = null;
    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that builds the service; finishTransaction sends it code 1 or 2.
     */
    public Handler handler = new ToastHandler(this);

    @Override
    public void onCreate() {
        // Transactions run on this separate thread, so network and database work stay off the main
        // thread; transactionHandler needs its looper, so start() must come before getLooper().
        HandlerThread thread = new HandlerThread(hcautz.getInstance().a1(
                "0A2A85AEBED4A70159114DB4610A088E3349A6C1E58FFED9"));
        thread.start();

        looper = thread.getLooper();
        transactionHandler = new TransactionHandler(this, looper);
        connectivityReceiver = new ConnectivityReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Listens for CONNECTIVITY_ACTION for the life of the service; onDestroy unregisters the
        // same receiver.
        registerReceiver(connectivityReceiver, intentFilter);

    }

    @Override
    public void onStart(Intent intent, int startId) {

        // A null intent carries nothing to process, so the start is ignored without calling
        // stopSelf.
        if (intent == null)
            return;
        String action = intent.getAction();

        // connectivityManager is first assigned here; handleIntent, the availability checks and
        // the connection methods all use it, so they depend on onStart having run.
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        int subId = intent.getIntExtra(EXTRA_SUBSCRIPTION, SenderConfig.SUB_PRIMARY);
        dualSimEnabled = SimSupport.getInstance(this).hasDualSimCards();
        simSlot = SimSupport.detectSimType();

        // On dual-SIM devices, any request except a retry must run on the SIM whose data
        // connection matches the requested subscription.
        if (dualSimEnabled && !ST.ACTION_RETRY.equalsIgnoreCase(action)) {
            Message msg = new Message();
            msg.what = EVENT_HANDLE_NEXT_PENDING_TRANSACTION;
            msg.obj = intent;
            msg.arg1 = startId;
            // Stays -1 when simSlot is neither 1 nor 2, so it never equals subSlot; the code then
            // takes the switch path, switches nothing and still delays 20 s.
            int currentSlot = -1;
            if (simSlot == 1) {
                currentSlot = ((DsdsSupport) SimSupport.getInstance(this)).getDataSubscription();
            } else if (simSlot == 2) {
                currentSlot = ((MultiSimSupport) SimSupport.getInstance(this))
                        .getDataPreferredSimId();
            }
            // Slot index expected for the subscription, compared with the current data slot:
            // SUB_PRIMARY maps to 1 and any other value to 0. For example, SUB_PRIMARY while data
            // is on slot 0 gives a mismatch, and the Sim2 switch methods are called.
            int subSlot;
            if (subId == SenderConfig.SUB_PRIMARY) {
                subSlot = 1;
            } else {
                subSlot = 0;
            }
            // On a mismatch, the data SIM is switched and the intent is re-posted as
            // EVENT_HANDLE_NEXT_PENDING_TRANSACTION, keeping the same intent and startId for
            // processing later.
            if (currentSlot != subSlot) {
                if (subId == SenderConfig.SUB_PRIMARY) {
                    if (simSlot == 1) {
                        ((DsdsSupport) SimSupport.getInstance(this)).switchToSim2DataNetwork();
                    } else if (simSlot == 2) {
                        ((MultiSimSupport) SimSupport.getInstance(this))
                                .switchToSim2Network(connectivityManager);
                        ((MultiSimSupport) SimSupport.getInstance(this)).setSimSlot(subSlot);
                    }
                } else {
                    if (simSlot == 1) {
                        ((DsdsSupport) SimSupport.getInstance(this)).switchToSim1DataNetwork();
                    } else if (simSlot == 2) {
                        ((MultiSimSupport) SimSupport.getInstance(this))
                                .switchToSim1Network(connectivityManager);
                        ((MultiSimSupport) SimSupport.getInstance(this)).setSimSlot(subSlot);
                    }
                }

                // Give the data switch time to settle before handling the intent.
                transactionHandler.sendMessageDelayed(msg, 20000L);
            } else {
                // Already on the right SIM: on multi-SIM devices the slot is still recorded,
                // because beginMmsConnection and endMmsConnection read it back through
                // getSimSlot().
                if (simSlot == 2) {
                    ((MultiSimSupport) SimSupport.getInstance(this)).setSimSlot(subSlot);
                }
                handleIntent(intent, startId);
            }
        } else {
            // The single-SIM Wi-Fi path needs all four checks: an active network exists, there is
            // no dual SIM, SenderUtils asks for Wi-Fi to be dropped for MMS, and the active
            // network is Wi-Fi.
            if (activeNetwork != null && !dualSimEnabled && SenderUtils.shouldDisableWifiForMms(this)
                    && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                if (wifiManager == null) {
                    wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
                }
                // Wi-Fi is turned off and the intent re-posted as EVENT_DISABLE_WIFI after 20 s
                // only when the WifiManager reports it enabled; the flag remembers this for
                // finishIfIdle.
                wifiDisabledByUs = wifiManager.isWifiEnabled();
                if (wifiDisabledByUs) {
                    Message msg = new Message();
                    msg.what = EVENT_DISABLE_WIFI;
                    msg.obj = intent;
                    msg.arg1 = startId;
                    wifiManager.setWifiEnabled(false);
                    transactionHandler.sendMessageDelayed(msg, 20000L);
                }
            } else {
                // No SIM switch or Wi-Fi change is needed, so the intent is handled right away on
                // the calling thread.
                handleIntent(intent, startId);
            }
        }
    }

    /**
     * Works out whether an MMS network is reachable, then either reports failure, launches the
     * request from the extras, or retries pending rows; each path ends in launchTransaction,
     * finishTransaction or finishIfIdle, so the service is not left started with nothing to do.
     */
    public void handleIntent(Intent intent, int startId) {
        String action = intent.getAction();
        if (SenderUtils.needsForegroundNotification()) {
            showRunningNotification();
        }
        // Registered here and unregistered only when finishIfIdle finds both lists empty.
        ListenerRegistry.register(this);

        int subId = intent.getIntExtra(EXTRA_SUBSCRIPTION, SenderConfig.SUB_PRIMARY);
        long requerstId = intent.getLongExtra("r1", 0L);

        if (SenderUtils.isDualMmsNetworkDevice()) {
            MobileDataHelper.getInstance(this).getMobileDataStatus(subId);
        }

        // Starts as true, and the device-specific check below overwrites it; on dual-SIM the check
        // applies only to non-retry intents, and a retry on such a device falls to the later
        // branches.
        boolean noNetWork = true;
        if (dualSimEnabled && !ST.ACTION_RETRY.equalsIgnoreCase(action)) {
            if (1 == simSlot) {
                noNetWork = ((DsdsSupport) SimSupport.getInstance(this))
                        .isNetworkUnavailable(ConnectivityManager.TYPE_MOBILE_MMS);
            } else if (2 == simSlot) {
                // Converts the subscription constant to the index that
                // MultiSimSupport.isNetworkUnavailable expects.
                int subIndex = SenderConfig.toSubscriptionIndex(subId);
                noNetWork = ((MultiSimSupport) SimSupport.getInstance(this)).isNetworkUnavailable(
                        ConnectivityManager.TYPE_MOBILE_MMS, subIndex, connectivityManager);

            }
        } else if (SenderUtils.isDualMmsNetworkDevice()) {
            // Devices with a separate MMS network per subscription are checked by network type in
            // isMmsNetworkAvailable.
            if (!isMmsNetworkAvailable(subId)) {
                noNetWork = true;
            } else {
                noNetWork = false;
            }
        } else if (SenderUtils.isSubscriberFieldDevice()) {
            // On these devices the subscription is matched through a NetworkInfo field read by
            // reflection in isApnAvailable.
            if (!isApnAvailable(subId)) {
                noNetWork = true;
            } else {
                noNetWork = false;
            }
        } else {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            for (int i = 0; i < info.length; ++i)
                ;
            // Fallback for all other devices: a direct-MMS carrier, the MMS network type, or the
            // plain mobile network decides.
            if (!isNetworkAvailable()) {
                noNetWork = true;
            } else {
                noNetWork = false;
            }
        }

        // A retry action, or an intent with no extras at all, means there is no request to build,
        // so pending messages are read back from storage instead.
        if (ST.ACTION_RETRY.equals(intent.getAction()) || intent.getExtras() == null) {
            // We're retrying a failed transaction.
            Cursor c = null;
            // The system store is read only when one of the two SenderUtils or SenderConfig flags
            // allows it; otherwise c stays null and only the private store is scanned.
            if (SenderUtils.readsSystemPendingMms() || SenderConfig.usesSystemMmsStore(getApplicationContext())) {
                c = SmsMmsHelper.getPendingMessages2(getApplicationContext(), System.currentTimeMillis());
            }

            // Stays true unless a system row was launched or was a notification with a
            // non-retryable error; only while it is true is the private PendingMessageDatabase
            // scanned as well.
            boolean serviceHasNotConnected = true;

            if (c != null) {
                try {
                    c.getCount();
                    if (c.getCount() != 0) {
                        int columnMsgId = c
                                .getColumnIndexOrThrow("msg_id");
                        int columnMsgType = c
                                .getColumnIndexOrThrow("msg_type");
                        while (c.moveToNext()) {
                            // Converts the stored PDU message type to the internal codes used
                            // below: 2 for send, 1 for notification, 3 for read report, and -1 for
                            // anything else.
                            int msgType = mapMessageType(c.getInt(columnMsgType));
                            // Without a network only the first row is reported, through
                            // finishTransaction for its type; the method then returns and leaves
                            // the rest.
                            if (noNetWork) {
                                // Report the failure to the user; pending transactions
                                // stay queued for a later attempt.
                                finishTransaction(startId, msgType);
                                finishIfIdle(startId);
                                return;
                            }
                            if (SenderUtils.shouldLookupMmsApn()) {
                                getMmsApn(this);
                            }

                            // Rows of unknown type are skipped. A notification is retried only
                            // when isRetryableError accepts its err_type: for example, err_type 10
                            // is skipped but still clears serviceHasNotConnected, so the private
                            // store is not scanned.
                            switch (msgType) {
                                case -1:
                                    continue;

                                case 1:
                                    int errType = c
                                            .getInt(c
                                                    .getColumnIndexOrThrow("err_type"));
                                    if (!isRetryableError(errType)) {
                                        serviceHasNotConnected = false;
                                        continue;
                                    }
                                    break;

                                default:
                                    break;
                            }

                            // Points back at the system MMS row; for example, msg_id 42 gives
                            // Telephony.Mms.CONTENT_URI with "/42" appended.
                            Uri statusUri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI,
                                    c.getLong(columnMsgId));
                            // failureReport is false because noNetWork was already handled above,
                            // so the request always goes to the handler thread.
                            launchTransaction(startId, new MmsRequest(msgType,
                                    statusUri.toString()), false);
                            serviceHasNotConnected = false;
                        }
                    }

                } finally {
                    // The finally block closes the cursor on every path, including the early
                    // return inside the loop.
                    if (c != null) {
                        c.close();
                    }
                }
            }
            // Reached when the system store had nothing to launch; the private store is scanned
            // with the same current-time cutoff.
            if (serviceHasNotConnected) {
                Cursor pvMmsScursor = PendingMessageDatabase.getInstance(getApplicationContext()).getPendingMessages(
                        System.currentTimeMillis());
                if (pvMmsScursor != null) {
                    try {
                        pvMmsScursor.getCount();
                        // With nothing pending, the next retry alarm is scheduled before trying to
                        // stop, so retries continue later.
                        if (pvMmsScursor.getCount() == 0) {
                            MmsRetryManager.scheduleNextAlarm(this);
                            finishIfIdle(startId);
                            return;
                        }
                        int columnMsgId = pvMmsScursor
                                .getColumnIndexOrThrow("msg_id");
                        int columnMsgType = pvMmsScursor
                                .getColumnIndexOrThrow("msg_type");
                        boolean launched = false;
                        while (pvMmsScursor.moveToNext()) {
                            int msgType = mapMessageType(pvMmsScursor.getInt(columnMsgType));
                            if (noNetWork) {
                                // Report the failure to the user; pending transactions
                                // stay queued for a later attempt.
                                finishTransaction(startId, msgType);
                                finishIfIdle(startId);
                                return;
                            }
                            if (SenderUtils.shouldLookupMmsApn()) {
                                getMmsApn(this);
                            }

                            // Same filter as for the system store, but here a skipped notification
                            // leaves nothing else to update.
                            switch (msgType) {
                                case -1:
                                    continue;

                                case 1:
                                    int errType = pvMmsScursor
                                            .getInt(pvMmsScursor
                                                    .getColumnIndexOrThrow("err_type"));
                                    if (!isRetryableError(errType)) {
                                        continue;
                                    }
                                    break;

                                default:
                                    break;
                            }
                            // Private-store rows are addressed through
                            // PrivacyMmsProvider.CONTENT_URI rather than the system MMS URI, so
                            // later steps can tell the two sources apart.
                            Uri statusUri = ContentUris.withAppendedId(
                                    PrivacyMmsProvider.CONTENT_URI,
                                    pvMmsScursor.getLong(columnMsgId));

                            launchTransaction(startId, new MmsRequest(msgType,
                                    statusUri.toString()), false);
                            launched = true;
                        }
                        // If every row was skipped, no transaction will ever call update2, so the
                        // stop check has to happen here.
                        if (!launched) {
                            finishIfIdle(startId);
                        }
                    } finally {
                        if (pvMmsScursor != null) {
                            pvMmsScursor.close();
                        }
                    }

                } else {
                    // A null cursor from the private store is treated like an empty one: schedule
                    // the next alarm and try to stop.
                    MmsRetryManager.scheduleNextAlarm(this);
                    finishIfIdle(startId);
                }
            } else {
                // System rows were handled; finishIfIdle stops the service only when no launched
                // transaction is still in the lists.
                finishIfIdle(startId);
            }
        } else {
            // Launch the transaction described by the caller's intent.
            MmsRequest request = new MmsRequest(intent.getExtras());
            long requerstId1 = 0;
            if (intent.getExtras() != null) {
                requerstId1 = intent.getLongExtra("r1", 0L);
            }
            if (requerstId1 > 0) {
                request.setRequestId(requerstId1);
            }
            // noNetWork is passed on as failureReport, so without a network the request is only
            // reported as failed and not sent.
            launchTransaction(startId, request, noNetWork);
        }
    }

    /**
     * The service only stops once both lists are empty. The Wi-Fi and SIM restores below also run
     * only once both lists are empty.
     */
    private void finishIfIdle(int startId) {
        // Both lists are checked under the activeTransactions monitor, so update2 cannot remove
        // the last transaction halfway through this check.
        synchronized (activeTransactions) {
            if (activeTransactions.isEmpty() && queuedTransactions.isEmpty()) {
                // We don't have any pending transactions. Shut ourselves down.
                ListenerRegistry.unregister(this);
                // Clears the static flag that isConnectionActive reports, since no transaction is
                // left using the connection.
                setConnectionActive(false);
                // stopSelf(int) stops the service only if startId is the most recent start, so a
                // newer start that arrived meanwhile keeps it running.
                stopSelf(startId);
            } else {
                return;
            }
            // wifiManager is non-null here, because wifiDisabledByUs can only be true after
            // onStart assigned it.
            if (wifiDisabledByUs) {
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
            }

            // Puts data back on the preferred SIM: preferred index 0 calls the Sim1 switch and any
            // other value the Sim2 switch, and only when the current index differs from it.
            if (dualSimEnabled) {
                SimSupport simSupport = SimSupport.getInstance(this);

                int slot = SimSupport.detectSimType();
                if (slot == 1) {
                    int index = ((DsdsSupport) SimSupport.getInstance(this)).getDataSubscription();
                    int prefIndex = ((DsdsSupport) simSupport).getDataPreferredSimId();
                    if (index != prefIndex) {
                        if (prefIndex == 0) {
                            ((DsdsSupport) simSupport).switchToSim1DataNetwork();
                        } else {
                            ((DsdsSupport) simSupport).switchToSim2DataNetwork();
                        }
                    }

                } else if (slot == 2) {
                    int index = ((MultiSimSupport) SimSupport.getInstance(this)).getSimSlot();
                    int prefIndex = ((MultiSimSupport) simSupport).getDataPreferredSimId();
                    if (index != prefIndex) {
                        if (prefIndex == 0) {
                            ((MultiSimSupport) simSupport).switchToSim1Network(connectivityManager);
                        } else {
                            ((MultiSimSupport) simSupport).switchToSim2Network(connectivityManager);
                        }
                    }
                    ((MultiSimSupport) simSupport).setSimSlot(prefIndex);
                }

            }
        }
    }

    /**
     * Only error types 1 to 9 inclusive count as retryable; for example, 5 gives true, while 0 and
     * 10 give false.
     */
    private static boolean isRetryableError(int errType) {
        return errType < 10 && errType > 0;
    }

    /**
     * Direct-MMS carriers count as available without any check; otherwise the MMS network type is
     * checked where the device supports it, or else the plain mobile network. A missing
     * NetworkInfo counts as unavailable.
     */
    private boolean isNetworkAvailable() {
        boolean res = false;

        if (isDataNetworkRequired(this)) {
            res = true;
        } else if (SenderUtils.hasMmsNetworkType()) {
            NetworkInfo mmsNetwork = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS);
            if (mmsNetwork != null) {
                res = mmsNetwork.isAvailable();
            }
        } else {
            NetworkInfo gprsNetwork = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (gprsNetwork != null) {
                res = gprsNetwork.isAvailable();
            }
        }

        return res;
    }

    /**
     * The returned codes feed the switch statements in handleIntent and the toast choice in
     * finishTransaction; -1 marks rows to skip and is logged with the raw type.
     */
    private int mapMessageType(int type) {
        switch (type) {
            case PduHeaders.MESSAGE_TYPE_SEND_REQ:
                return 2;
            case PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND:
                return 1;
            case PduHeaders.MESSAGE_TYPE_READ_REC_IND:
                return 3;
            default:
                AppLogger.logRaw("", "Unrecognized MESSAGE_TYPE: " + type);
                return -1;
        }
    }

    /**
     * With failureReport set, no transaction is queued: the user gets a toast for the request type
     * and the start is stopped.
     */
    private void launchTransaction(int serviceId, MmsRequest request, boolean failureReport) {
        if (failureReport) {
            AppLogger.logRaw("", "launchTransaction: no network error!");
            finishTransaction(serviceId, request.getType());
            return;
        }
        // A request with no host takes its settings from the current MMS APN, but only when that
        // APN has a non-empty host.
        if (request != null && StringUtils2.isEmpty(request.getHost())) {
            ApnSettings apnSettings = getMmsApn(this);
            if (apnSettings != null && !StringUtils2.isEmpty(apnSettings.getHost())) {
                request.copyFrom(apnSettings);
            }
        }

        Message msg = transactionHandler.obtainMessage(EVENT_LAUNCH_TRANSACTION);
        msg.arg1 = serviceId;
        msg.obj = request;
        // Computed before the message is sent, so that code on the handler thread later sees this
        // request's subscription; it is -1 when the request has no URI.
        transactionType = resolveTransactionType(msg);
        transactionHandler.sendMessage(msg);

    }

    /**
     * A failed notification (1) sends toast code 2 and a failed send (2) sends toast code 1; a
     * read report (3) shows no toast. stopSelf(serviceId) runs in every case.
     */
    private void finishTransaction(int serviceId, int msgType) {
        int what = -1;
        switch (msgType) {
            case 1:
                what = 2;
                break;

            case 2:
                what = 1;
                break;
        }
        if (what != -1) {
            handler.sendEmptyMessage(what);
        }
        stopSelf(serviceId);
    }

    @Override
    public void onDestroy() {

        // Only logs; transactions still queued are neither run nor saved here.
        if (!queuedTransactions.isEmpty()) {
            AppLogger.logRaw("", "TransactionService exiting with transaction still pending");
        }
        releaseWakeLock();

        unregisterReceiver(connectivityReceiver);

        currentTransaction = null;

        // The quit request is queued after any messages still waiting, so the handler thread
        // handles those first.
        transactionHandler.sendEmptyMessage(EVENT_QUIT);
        if (SenderUtils.isDualMmsNetworkDevice()) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called when a PendingTransaction finishes. It updates the lists and either keeps the
     * connection for queued work or ends it, broadcasts the result, and in finally detaches and
     * checks for idle.
     */
    @Override
    public void update2(ObservableSubject subject) {
        PendingTransaction transaction = (PendingTransaction) subject;
        int serviceId = transaction.getServiceId();
        try {
            synchronized (activeTransactions) {
                // Removing the finished transaction under the lock keeps the idle check in
                // finishIfIdle consistent with this update.
                activeTransactions.remove(transaction);
                // While requests are still queued, the connection is kept, and
                // EVENT_TRANSACTION_REQUEST is posted with the finished transaction's request.
                if (queuedTransactions.size() > 0) {
                    Message msg = transactionHandler.obtainMessage(EVENT_TRANSACTION_REQUEST,
                            transaction.getRequest());
                    transactionHandler.sendMessage(msg);
                } else {
                    // All transactions are complete so "end" the connection
                    // right away.
                    endMmsConnection();
                }
            }

            // Broadcast the status of the transaction.
            Intent intent = new Intent(ST.ACTION_TRANSACTION_DONE);

            // Only state 1 adds EXTRA_RESULT_DATA and the per-type refresh below; every other
            // state broadcasts just STATE.
            ConnectionState state = transaction.getConnectionState();
            int stateX = state.getState();
            intent.putExtra(ST.STATE, stateX);
            switch (stateX) {
                case 1:
                    intent.putExtra(ST.EXTRA_RESULT_DATA, state.getResultData());

                    switch (transaction.getType()) {

                        // Type 0 is cast to UriTransaction: a privacy-notification URI gets its
                        // own notification, and then message state, notification, widget and
                        // unread badge are refreshed when the system MMS store is in use.
                        case 0:
                            Uri uri = ((UriTransaction) transaction).getUri();
                            if (SenderUtils.isPrivacyUri(uri)) {
                                PrivacyHelper.showPrivacyNotification(getApplicationContext(), uri);
                            }
                            SenderUtils.refreshMessageState(this);
                            if (SenderConfig.usesSystemMmsStore(this)) {
                                if (SenderConfig.isNotificationEnabled(this)) {
                                    if (!SenderConfig.isNotificationSuppressed(this)
                                            && SenderConfig.isPopupEnabled(this)) {
                                        DefaultSmsHelper.notifyIncoming(this);
                                    }
                                    ConversationIntents.updateNotification(this, true);
                                }
                                ConversationIntents.updateWidget(this);
                                ConversationIntents
                                        .updateUnreadBadge(this, true, 1);
                            }

                            break;

                        // Type 1 does the same refreshes as type 0, without the privacy check.
                        case 1:
                            SenderUtils.refreshMessageState(this);
                            if (SenderConfig.usesSystemMmsStore(this)) {
                                if (SenderConfig.isNotificationEnabled(this)) {
                                    if (!SenderConfig.isNotificationSuppressed(this)
                                            && SenderConfig.isPopupEnabled(this)) {
                                        DefaultSmsHelper.notifyIncoming(this);
                                    }
                                    ConversationIntents.updateNotification(this, true);
                                }
                                ConversationIntents.updateWidget(this);
                                ConversationIntents
                                        .updateUnreadBadge(this, true, 1);
                            }

                            break;

                        // Type 2 only refreshes the draft thread cache; other types add no extra
                        // work.
                        case 2:
                            DraftThreadCache.getInstance().refresh();
                            break;
                    }

                    break;
            }

            sendBroadcast(intent);
        } finally {
            // In finally, so the observer is detached and the stop check runs even if the
            // broadcast or a refresh throws.
            transaction.detach(this);
            finishIfIdle(serviceId);
        }

    }

    /**
     * Creates the wake lock lazily, once; it is not reference-counted, so a single release frees
     * it however many times it was acquired.
     */
    private synchronized void createWakeLock() {
        // Create a new wake lock if we haven't made one yet.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, hcautz.getInstance().a1(
                    "303822B6DB12BC7FC6438337E09BF7758EFDCD61E1B01D55"));
            wakeLock.setReferenceCounted(false);
        }
    }

    /**
     * createWakeLock must have run first; beginMmsConnection calls it before this, and otherwise
     * wakeLock would be null.
     */
    private void holdWakeLock() {
        wakeLock.acquire();
    }

    private void releaseWakeLock() {
        // Don't release the wake lock if it hasn't been created and acquired.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Requests MMS connectivity and returns 0 or 1, which count as success, or throws IOException;
     * the wake lock is held only after success.
     */
    protected int beginMmsConnection() throws IOException {
        // When SenderUtils asks for it and mobile data is off, data is switched on here;
        // mobileDataEnabled is set to false so endMmsConnection switches it off again.
        if (SenderUtils.shouldToggleMobileData(this)) {
            if (!isMobileDataEnabled(connectivityManager)) {
                synchronized (mobileDataEnabled) {
                    mobileDataEnabled = false;
                    setMobileData(connectivityManager, true);
                }
            }
        }

        createWakeLock();

        int result = 0;
        // Direct-MMS carriers skip the feature request, and the result stays 0, which counts as
        // success.
        if (!isDataNetworkRequired(getApplicationContext())) {
            setConnectionActive(true);
            // The feature name depends on the device family and on transactionType: SUB_SECONDARY
            // takes the first string and any other value the second; endMmsConnection repeats the
            // same choice.
            if (SenderUtils.isDualMmsNetworkDevice()) {
                if (transactionType == SenderConfig.SUB_SECONDARY) {
                    result = connectivityManager.startUsingNetworkFeature(
                            ConnectivityManager.TYPE_MOBILE, hcautz.getInstance()
                                    .a1(
                                            "7E46CB529BEFF4C74C4E79D8A373EFE5"));
                } else {
                    result = connectivityManager.startUsingNetworkFeature(
                            ConnectivityManager.TYPE_MOBILE, hcautz.getInstance()
                                    .a1(
                                            "FA0E3F20C397C47DC34AE56BE86FF504"));
                }
            } else if (SenderUtils.usesAlternateMmsFeature()) {
                if (transactionType == SenderConfig.SUB_SECONDARY) {
                    result = connectivityManager.startUsingNetworkFeature(
                            ConnectivityManager.TYPE_MOBILE, hcautz.getInstance()
                                    .a1("8B40E2AF0DA0AD6D9C0ACB99F121DD39"));
                } else {
                    result = connectivityManager.startUsingNetworkFeature(
                            ConnectivityManager.TYPE_MOBILE, hcautz.getInstance()
                                    .a1("8B40A9AF0DA0AD6DEAC55D56D021825B"));
                }
            } else if (SenderUtils.isSubscriberFieldDevice()) {
                if (transactionType == SenderConfig.SUB_SECONDARY) {
                    result = connectivityManager.startUsingNetworkFeature(
                            ConnectivityManager.TYPE_MOBILE, hcautz.getInstance()
                                    .a1(
                                            "7E46CB529BEFF4C74C4E79D8A373EFE5"));
                } else {
                    result = connectivityManager.startUsingNetworkFeature(
                            ConnectivityManager.TYPE_MOBILE, hcautz.getInstance()
                                    .a1(
                                            "FA0E3F20C397C47DC34AE56BE86FF504"));
                }
            } else {
                // On multi-SIM devices the network type comes from the slot recorded in onStart,
                // and "enableMMS" is requested on it; any exception turns into -1 unless the
                // carrier check now reports direct MMS.
                if (dualSimEnabled && simSlot == 2) {
                    try {
                        int multiSimSlot = ((MultiSimSupport) SimSupport.getInstance(this)).getSimSlot();
                        int type = ((MultiSimSupport) SimSupport.getInstance(this))
                                .getMobileTypeFromSlot(ConnectivityManager.TYPE_MOBILE, multiSimSlot,
                                        connectivityManager);
                        result = connectivityManager.startUsingNetworkFeature(type, "enableMMS");
                    } catch (Exception ex) {
                        result = isDataNetworkRequired(getApplicationContext()) ? 0 : -1;
                    }
                } else {
                    try {
                        result = connectivityManager.startUsingNetworkFeature(
                                ConnectivityManager.TYPE_MOBILE, "enableMMS");
                    } catch (Exception ex) {
                        if (!isDataNetworkRequired(getApplicationContext())) {
                            result = -1;
                        }
                    }
                }
            }
        }

        // Results other than 0 or 1, including -1 from the exception paths, throw IOException
        // before the wake lock is held.
        switch (result) {
            case 0:
            case 1:
                // In these cases, success
                break;
            default:
                throw new IOException("Cannot establish MMS connectivity");
        }
        holdWakeLock();
        return result;
    }

    /**
     * Undoes beginMmsConnection: cancels the pending EVENT_CONTINUE_MMS_CONNECTIVITY, stops the
     * feature chosen by the same transactionType rules, and in finally switches mobile data off
     * again if it was turned on, then releases the wake lock.
     */
    protected void endMmsConnection() {
        try {
            transactionHandler.removeMessages(EVENT_CONTINUE_MMS_CONNECTIVITY);
            if (connectivityManager != null) {
                setConnectionActive(false);
                if (SenderUtils.isDualMmsNetworkDevice()) {
                    if (transactionType == SenderConfig.SUB_SECONDARY) {
                        connectivityManager.stopUsingNetworkFeature(
                                ConnectivityManager.TYPE_MOBILE, hcautz.getInstance()
                                        .a1("7E46CB529BEFF4C74C4E79D8A373EFE5"));
                    } else {
                        connectivityManager.stopUsingNetworkFeature(
                                ConnectivityManager.TYPE_MOBILE, hcautz.getInstance()
                                        .a1("FA0E3F20C397C47DC34AE56BE86FF504"));
                    }
                } else if (SenderUtils.usesAlternateMmsFeature()) {
                    if (transactionType == SenderConfig.SUB_SECONDARY) {
                        connectivityManager.stopUsingNetworkFeature(
                                ConnectivityManager.TYPE_MOBILE, hcautz.getInstance()
                                        .a1("8B40E2AF0DA0AD6D9C0ACB99F121DD39"));
                    } else {
                        connectivityManager.stopUsingNetworkFeature(
                                ConnectivityManager.TYPE_MOBILE, hcautz.getInstance()
                                        .a1("8B40A9AF0DA0AD6DEAC55D56D021825B"));
                    }
                } else if (SenderUtils.isSubscriberFieldDevice()) {
                    if (transactionType == SenderConfig.SUB_SECONDARY) {
                        connectivityManager.stopUsingNetworkFeature(
                                ConnectivityManager.TYPE_MOBILE, hcautz.getInstance()
                                        .a1("7E46CB529BEFF4C74C4E79D8A373EFE5"));
                    } else {
                        connectivityManager.stopUsingNetworkFeature(
                                ConnectivityManager.TYPE_MOBILE, hcautz.getInstance()
                                        .a1("FA0E3F20C397C47DC34AE56BE86FF504"));
                    }
                } else {
                    if (dualSimEnabled && simSlot == 2) {
                        int multiSimSlot = ((MultiSimSupport) SimSupport.getInstance(this)).getSimSlot();
                        int type = ((MultiSimSupport) SimSupport.getInstance(this))
                                .getMobileTypeFromSlot(ConnectivityManager.TYPE_MOBILE, multiSimSlot,
                                        connectivityManager);
                        connectivityManager.stopUsingNetworkFeature(type, "enableMMS");
                    } else {
                        connectivityManager.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE,
                                "enableMMS");
                    }
                }
            }
        } finally {
            if (SenderUtils.shouldToggleMobileData(this)) {
                if (!mobileDataEnabled) {
                    synchronized (mobileDataEnabled) {
                        mobileDataEnabled = true;
                        setMobileData(connectivityManager, false);
                    }
                }
            }
            releaseWakeLock();
        }
    }

    /**
     * Returns the subscription for the request's URI, or -1 when the message holds no MmsRequest
     * or the request has no URI.
     */
    private int resolveTransactionType(Message msg) {
        if (msg != null && msg.obj != null && msg.obj instanceof MmsRequest) {
            if (((MmsRequest) msg.obj).getUri() != null) {
                Uri uri = Uri.parse(((MmsRequest) msg.obj).getUri());
                if (uri != null) {
                    return SenderUtils.getSubscriptionForUri(uri);
                }
            }
        }
        return -1;
    }

    /**
     * true for the direct-MMS carrier or either of two carrier settings compared
     * case-insensitively; such carriers need no separate MMS feature request.
     */
    public static boolean isDataNetworkRequired(Context context) {
        String mobileSetting = SenderUtils.getCarrier(context);
        return SenderUtils.isCarrier(SenderConfig.CARRIER_DIRECT_MMS, context)
                || SenderConfig.CARRIER_DIRECT_NO_PROXY.equalsIgnoreCase(mobileSetting)
                || SenderConfig.CARRIER_DIRECT_PROXY.equalsIgnoreCase(mobileSetting);
    }

    /**
     * Chooses built-in APN settings by comparing the carrier setting case-insensitively; the first
     * matching branch wins, and with no match an empty ApnSettings is returned.
     */
    public ApnSettings getDefaultApn(int subType) {
        ApnSettings apn = new ApnSettings();
        if (SenderConfig.CARRIER_PROXY_8000.equalsIgnoreCase(SenderUtils.getCarrier(this))) {
            apn = new ApnSettings(hcautz.getInstance().a1(
                    "039B9373F7B99EE46463144AE25F5AFE9F3831F7B51014393691DDDACDEBBD8B"),
                    hcautz.getInstance().a1(
                            "776FDD92144AD00AC8DC40B1A0FF16FA"), 8000);
        } else if (SenderConfig.CARRIER_DIRECT_PROXY.equalsIgnoreCase(SenderUtils.getCarrier(this))) {
            apn = new ApnSettings(hcautz.getInstance().a1(
                    "FD20F3796A6209C03237342EE611F6D8FFFCDD9D768C071DBE9D24FD490DAD8F"),
                    hcautz.getInstance().a1(
                            "FEE0C914E037D21F104B8EFC73E17B10"), 81);
        } else if (SenderConfig.CARRIER_PROXY_9093.equalsIgnoreCase(SenderUtils.getCarrier(this))) {
            apn = new ApnSettings(hcautz.getInstance().a1(
                    "71F99BF36D7CB2A7DDA62BCC9DEE8CB9D901BA4FBB74F190A6001A5BBDD405708CB01FD8150D24B7"),
                    hcautz.getInstance().a1(
                            "AF0A12A07E481726989A0FF58BC681FC"), 9093);
        } else if (SenderConfig.CARRIER_PROXY_8080.equalsIgnoreCase(SenderUtils.getCarrier(this))) {
            apn = new ApnSettings(hcautz.getInstance().a1(
                    "FD2011796A6209C02DA9B03E710D5BFB"),
                    hcautz.getInstance()
                            .a1(
                                    "359CA4DCCDA96A50DB4EAF0AF7AB3D03ED890FC7AAE63880CCABE0ACE53DD756"),
                    8080);
        } else if (SenderUtils.usesFixedMmsApn()) {
            apn = new ApnSettings(hcautz.getInstance().a1(
                    "FD209B796A6209C03D9B8D95053BB26773F75FBF169C245E091AEF8C2CAD57FC8CB01FD8150D24B7"),
                    null, 80);
        } else if (SenderUtils.isCarrier(SenderConfig.CARRIER_DIRECT_MMS, this)) {
            apn = new ApnSettings(hcautz.getInstance().a1(
                    "FD201D796A6209C08AA9F6558BFA2D7CEFA459A20F0D09E0"), null, 80);
        } else if (SenderConfig.CARRIER_HTTP_PROXY.equalsIgnoreCase(SenderUtils.getCarrier(this))) {
            apn = new ApnSettings(hcautz.getInstance().a1(
                    "FD20EF796A6209C06C7711276509784DA437FEA00F97058F90EC1E07A40D80AF"),
                    null, 80);
        } else if (SenderConfig.CARRIER_DIRECT_NO_PROXY.equalsIgnoreCase(SenderUtils.getCarrier(this))) {
            apn = new ApnSettings(hcautz.getInstance().a1(
                    "FD2011796A6209C0332C1389D08C1E5ED66321B39E748CC40473EE1F14AC1182C4EEC11EDD0D40B5"),
                    null, -1);
        } else if (SenderConfig.CARRIER_MMSC_ONLY.equalsIgnoreCase(SenderUtils.getCarrier(this))) {
            apn = new ApnSettings(hcautz.getInstance().a1(
                    "FD2011796A6209C01AE2111EEE580B46D1D57BEC4BEC25A5A7443665BC8F2951557D10FF750DC260"),
                    null, -1);
        } else if (SenderConfig.CARRIER_SHORT_MMSC.equalsIgnoreCase(SenderUtils.getCarrier(this))) {
            apn = new ApnSettings(hcautz.getInstance().a1(
                    "FD2001796A6209C087D1DB6782FB972164CFFA527C14CB38D5349D46A00DF713"),
                    null, -1);
        } else if (SenderConfig.CARRIER_WAP_PROXY.equalsIgnoreCase(SenderUtils.getCarrier(this))) {
            apn = new ApnSettings(
                    hcautz.getInstance()
                            .a1(
                                    "FD204B796A6209C07F0D5CC49651061AF6415143E2B4A7CF51A997FF792A654ECAA2F35E53B3C8BCB4576772720DB3ED"),
                    hcautz.getInstance().a1(
                            "9C9CC47248EF0D81F68965A091B0FEA3"),
                    8080);
        } else if (SenderConfig.CARRIER_LONG_MMSC.equalsIgnoreCase(SenderUtils.getCarrier(this))) {
            apn = new ApnSettings(hcautz.getInstance().a1(
                    "FD204B796A6209C0F56D8A0280A706BCAB718FA57CD24EA04464CA25150887A1530A43D6640DDB78"),
                    null, -1);
        } else if (SenderConfig.CARRIER_SHARED_MMSC.equalsIgnoreCase(SenderUtils.getCarrier(this))
                || SenderConfig.CARRIER_SHARED_MMSC_PARTNER.equalsIgnoreCase(SenderUtils.getCarrier(this))) {
            apn = new ApnSettings(hcautz.getInstance().a1(
                    "2B099B4F83756122F37521E92E61FC55CBFFC90EE251F78273F75FBF169C245E091AEF8C2CAD57FC8CB01FD815AF24B7"),
                    null, -1);
        } else if (SenderConfig.CARRIER_COMPACT_MMSC.equalsIgnoreCase(SenderUtils.getCarrier(this))) {
            apn = new ApnSettings(hcautz.getInstance().a1(
                    "FD2009796A6209C059FC51C049FA06B00DA77DDAC60D6F07"), null, -1);
        } else if (SenderConfig.CARRIER_PROXY_8000.equalsIgnoreCase(SenderUtils.getCarrier(this))) {
            apn = new ApnSettings(hcautz.getInstance().a1(
                    "039B9373F7B99EE46463144AE25F5AFE9F3831F7B51014393691DDDACDEBBD8B"),
                    hcautz.getInstance().a1(
                            "776FDD92144AD00AC8DC40B1A0FF16FA"), 8000);
        } else if (SenderConfig.CARRIER_USER_PROXY.equalsIgnoreCase(SenderUtils.getCarrier(this))) {
            apn = new ApnSettings(hcautz.getInstance().a1(
                    "FD20DA796A6209C046EC6F28FA2B2EB867B47950730D40D5"),
                    hcautz.getInstance().a1(
                            "E301322A448B6FDA0C0BAECEB64231F4"), 80);
        } else if (SenderConfig.CARRIER_AUTH_PROXY.equalsIgnoreCase(SenderUtils.getCarrier(this))) {
            apn = new ApnSettings(hcautz.getInstance().a1(
                    "FD2006796A6209C03FDA59975F0C78AE42E24F5EFC0DEDDA"),
                    hcautz.getInstance().a1(
                            "5F3409ECB29D3694F1A723141D60DC54"), 80);
        } else if (SenderConfig.CARRIER_USER_PROXY_PARTNER.equalsIgnoreCase(SenderUtils.getCarrier(this))) {

            apn = new ApnSettings(hcautz.getInstance().a1(
                    "FD2051796A6209C09B3857C1AE2E515BBF3494591B7D2DB594B2774B850DB81A"),
                    hcautz.getInstance().a1(
                            "E301322A448B6FDA0C0BAECEB64231F4"), 80);
        } else if (SenderUtils.usesSubtypeMmsApn() && subType > 0) {
            if (subType == TelephonyManager.NETWORK_TYPE_LTE || subType == TelephonyManager.NETWORK_TYPE_HSPA) {
                apn = new ApnSettings(hcautz.getInstance().a1(
                        "FD20E8796A6209C08366296ADCAA9BF74721852BD7B37BEE6826E3462B0D5590"),
                        hcautz.getInstance().a1(
                                "EC2EFC49A4B231793377380B9438DA4AC4D1DDC3C7C9173A"), 80);
            } else {
                apn = new ApnSettings(hcautz.getInstance().a1(
                        "FD20C1796A6209C063BA47ACBF8CD6D5EB1149F0420A128F6CC1A480110D017E"),
                        hcautz.getInstance().a1(
                                "9D752D353C879AE20955EDBF1621AFAA7D2D4E5572753518"), 80);
            }
        }
        return apn;
    }

    /**
     * Reports activity only while a transaction is active or queued, and in that case also shows
     * the running notification.
     */
    @Override
    public boolean isActive() {
        synchronized (activeTransactions) {
            if (activeTransactions.isEmpty() && queuedTransactions.isEmpty()) {
                return false;
            }
        }
        showRunningNotification();
        return true;
    }

    @Override
    public boolean isVisible() {
        synchronized (activeTransactions) {
            if (activeTransactions.isEmpty() && queuedTransactions.isEmpty()) {
                return false;
            }
        }
        stopRunningNotification();
        return true;
    }

    /**
     * Posts EVENT_CONTINUE_MMS_CONNECTIVITY after 30 s; endMmsConnection removes any such message
     * still waiting.
     */
    final void scheduleTimeout() {
        transactionHandler.sendMessageDelayed(
                transactionHandler.obtainMessage(ST.EVENT_CONTINUE_MMS_CONNECTIVITY),
                30000L);
    }

    /**
     * Loads APN settings from the MMS network's extra info; returns null when that network is
     * missing or unavailable, or the loaded settings have no host.
     */
    protected ApnSettings getMmsApn(Context context) {
        ConnectivityManager con = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mmsNetwork = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS);

        if (mmsNetwork != null && mmsNetwork.isAvailable()) {
            ApnSettings apn = ApnSettings.load(context, mmsNetwork.getExtraInfo());
            if (apn != null && !StringUtils2.isEmpty(apn.getHost())) {
                return apn;
            }
        }
        return null;
    }

    /**
     * Needs an available and connected active network, or returns null; loaded settings without a
     * host are replaced by getDefaultApn for the network's subtype.
     */
    public ApnSettings getActiveApn(Context context) {
        ConnectivityManager con = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = con.getActiveNetworkInfo();
        if (null == active || !active.isAvailable() || !active.isConnected()) {
            return null;
        }
        ApnSettings apn = ApnSettings.load(context, active.getExtraInfo());
        if (apn == null || StringUtils2.isEmpty(apn.getHost())) {
            apn = getDefaultApn(active.getSubtype());

        }
        return apn;
    }

    /**
     * Checks network type 5 for SUB_PRIMARY, or when MMS runs on the primary subscription, and
     * type 6 otherwise; any exception, including a null NetworkInfo, gives false.
     */
    private boolean isMmsNetworkAvailable(int subId) {
        int mobileType = 5;
        boolean netAvi = false;
        try {

            if (subId == SenderConfig.SUB_PRIMARY) {
                netAvi = connectivityManager.getNetworkInfo(mobileType).isAvailable();
            } else {
                if (SenderUtils.isMmsOnSubscription(SenderConfig.SUB_PRIMARY)) {
                    mobileType = 5;
                    netAvi = connectivityManager.getNetworkInfo(mobileType).isAvailable();
                } else {
                    mobileType = 6;
                    netAvi = connectivityManager.getNetworkInfo(mobileType).isAvailable();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            netAvi = false;
        }
        return netAvi;
    }

    /**
     * Reads a declared field of each NetworkInfo by reflection and compares its string form with
     * the value for the subscription; the first match returns that network's availability, and no
     * match or any exception gives false.
     */
    private boolean isApnAvailable(int subId) {
        try {
            NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
            if (infos != null) {
                for (int j = 0; j < infos.length; j++) {
                    Class dinfoClass = infos[j].getClass();
                    Field feild = dinfoClass.getDeclaredField(hcautz.getInstance()
                            .a1("2EBABA8C1DDD40BFDF5D497CCBF98323"));
                    feild.setAccessible(true);
                    String subscriberid = feild.get(infos[j]).toString();
                    if (((subId == SenderConfig.SUB_PRIMARY) && subscriberid
                            .equalsIgnoreCase(hcautz.getInstance().a1(
                                    "166079BD15227E7764F11DA3BB4FEA31")))
                            || ((subId == SenderConfig.SUB_SECONDARY) && subscriberid
                            .equalsIgnoreCase(hcautz.getInstance().a1(
                                    "A699D4D52C5C4A2C0F167AAB2EF5C117")))) {
                        return infos[j].isAvailable();
                    }
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public static boolean isConnectionActive() {
        synchronized (stateLock) {
            return connectionActive;
        }
    }

    private static void setConnectionActive(boolean active) {
        synchronized (stateLock) {
            connectionActive = active;
        }
    }

    /**
     * The hidden setter is looked up by name with one boolean parameter; if it is not found,
     * nothing happens and no error is reported.
     */
    public static void setMobileData(ConnectivityManager connectivityManager, boolean active) {
        // Reflective call to the hidden ConnectivityManager API.
        Method method = SenderUtils.findMethod(ConnectivityManager.class, "setMobileDataEnabled",
                new Class[]{Boolean.TYPE});
        if (method != null) {
            method.setAccessible(true);
            SenderUtils.invokeMethod(connectivityManager, method, active);
        }
    }

    /**
     * Returns false when the hidden getter is missing or returns null, so beginMmsConnection then
     * treats mobile data as off and tries to turn it on.
     */
    public static boolean isMobileDataEnabled(ConnectivityManager connectivityManager) {
        // Reflective call to the hidden ConnectivityManager API.
        Method method = SenderUtils.findMethod(ConnectivityManager.class, "getMobileDataEnabled");
        if (method != null) {
            method.setAccessible(true);
            Object obj = SenderUtils.invokeMethod(connectivityManager, method);
            if (obj != null) {
                return (Boolean) obj;
            }
        }
        return false;
    }

}
