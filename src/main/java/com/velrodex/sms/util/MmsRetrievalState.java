/*
 * Tracks whether MMS messages may be retrieved automatically and applies that to stored message
 * status. retrieveEnabled is computed at construction from the auto-retrieval setting, the
 * roaming-retrieval preference and the roaming system property. It is recomputed when either
 * retrieval preference changes or a service-state broadcast arrives. setStatus writes the "st"
 * column with bit 4 set while retrieval is disabled, and getStatus clears that bit again. init
 * should run before getInstance, because construction registers a receiver on the stored context.
 */
package com.velrodex.sms.util;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.telephony.ServiceState;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

public class MmsRetrievalState {
    static MmsRetrievalState instance;
    private static Context context;
    final SharedPreferences preferences;
    /**
     * Written under the instance lock by both callbacks; isRetrieveEnabled reads it without the
     * lock.
     */
    boolean retrieveEnabled;
    private final Handler handler;
    private final OnSharedPreferenceChangeListener preferenceListener;
    private final BroadcastReceiver serviceStateReceiver;

    private MmsRetrievalState(Context context) {
        preferenceListener = new OnSharedPreferenceChangeListener() {

            @Override
            public void onSharedPreferenceChanged(
                    SharedPreferences sharedPreferences, String key) {
                // Only the two retrieval keys trigger a recomputation, and it re-reads roaming
                // from the system property rather than from the last broadcast.
                if ("pref_key_mms_auto_retrieval".equals(key)
                        || "pref_key_mms_retrieval_during_roaming".equals(key)) {
                    synchronized (instance) {
                        retrieveEnabled = computeRetrieveEnabled(sharedPreferences);
                    }
                }
            }

        };
        serviceStateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("android.intent.action.SERVICE_STATE".equals(intent
                        .getAction()))
                    try {
                        Bundle bundle = intent.getExtras();
                        // A ServiceState is rebuilt from the broadcast extras only to read its
                        // roaming flag. A missing bundle or any other exception is swallowed and
                        // leaves retrieveEnabled unchanged.
                        ServiceState serviceState = new ServiceState();
                        serviceState.setState(bundle.getInt("state"));
                        serviceState.setRoaming(bundle.getBoolean("roaming"));
                        serviceState.setOperatorName(
                                bundle.getString("operator-alpha-long"),
                                bundle.getString("operator-alpha-short"),
                                bundle.getString("operator-numeric"));

                        serviceState.setIsManualSelection(bundle
                                .getBoolean("manual"));
                        boolean isRoaming = serviceState.getRoaming();
                        synchronized (instance) {
                            retrieveEnabled = isRetrieveAllowed(preferences, isRoaming);
                        }
                    } catch (Exception exception) {

                    }

            }

        };

        // Assigns the shared static context, which the static isRetrieveAllowed also reads.
        this.context = context;
        handler = new Handler();
        preferences = SenderUtils.getPreferences(context);
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        context.registerReceiver(serviceStateReceiver, new IntentFilter(
                "android.intent.action.SERVICE_STATE"));
        // The initial value relies on the system roaming property, since no broadcast has arrived
        // yet.
        retrieveEnabled = computeRetrieveEnabled(preferences);
    }

    public boolean isRetrieveEnabled() {
        return retrieveEnabled;
    }

    /**
     * Builds a fresh instance each time, replacing any earlier one and registering a new listener
     * and receiver.
     */
    public static void init(Context context) {
        MmsRetrievalState.context = context;
        instance = new MmsRetrievalState(context);
    }

    /**
     * Constructs lazily with the static context, so init, or an earlier construction, must have
     * set that context first.
     */
    public static MmsRetrievalState getInstance() {
        if (instance == null) {
            instance = new MmsRetrievalState(context);
        }
        return instance;
    }

    static boolean computeRetrieveEnabled(SharedPreferences sharedPreferences) {
        boolean isRoaming = MmsRetrievalState.isRoaming();
        return isRetrieveAllowed(sharedPreferences, isRoaming);
    }

    static boolean isRetrieveAllowed(SharedPreferences preferences2,
                                     boolean roaming) {
        // The auto-retrieval setting comes from SenderConfig; the roaming preference is consulted
        // only when that setting is on.
        boolean isAllowed=SenderConfig.isMmsAutoRetrieval(context);
        boolean canRoam = false;
        if (isAllowed) {
            canRoam = preferences2.getBoolean(
                    "pref_key_mms_retrieval_during_roaming", false);
            // Outcomes: setting off gives false; on and not roaming gives true; on, roaming and
            // roaming pref false gives false; on, roaming and pref true gives true.
            if (roaming && !canRoam) {
                isAllowed = false;
            } else {
                isAllowed = true;
            }
        }
        return isAllowed;
    }

    static boolean isRoaming() {
        // An unset property yields null, which is not "true", so it counts as not roaming.
        return "true".equals(SystemProperties.get("gsm.operator.isroaming",
                null));
    }

    public void setStatus(Uri uri, int newStatus) {
        // While retrieval is disabled, every status except 135 gets bit 4 set, so 128 is stored as
        // 132; 135 is always written unchanged.
        if ((newStatus != 135) && (!retrieveEnabled)) {
            newStatus |= 4;

        }
        ContentValues contentValues = new ContentValues(1);
        contentValues.put("st", Integer.valueOf(newStatus));
        SqliteWrapper.update(context, context.getContentResolver(), uri,
                contentValues, null, null);
    }

    public int getStatus(Uri uri) {
        Cursor cur = SqliteWrapper.query(context, context.getContentResolver(),
                uri, new String[]{"st"}, null, null, null);
        if (cur != null) {
            try {
                if (cur.moveToFirst()) {
                    // & -5 clears bit 4 (-5 is ~4), so a stored 132 reads back as 128, undoing the
                    // marking done by setStatus.
                    return (cur.getInt(0)) & -5;
                }
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        // A null cursor or an empty result yields 128.
        return 128;
    }

}
