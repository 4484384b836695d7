package com.velrodex.sms.rcsp;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velrodex.common.AppLogger;

import java.io.IOException;

/**
 * ST's handler thread. It launches each MMS request once the MMS connection is up, queues
 * requests while the connection comes up or another transaction runs, keeps the connection alive
 * while work remains, and replays intents that ST put off.
 */
class TransactionHandler extends Handler {
    private final ST owner;

    TransactionHandler(ST owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // launch the request in obj
                PendingTransaction transaction = PendingTransaction.create(owner, msg.arg1,
                        (MmsRequest) msg.obj);
                if (transaction != null) {
                    launch(transaction);
                }
                break;
            case 3: // keep the MMS connection alive while transactions run
                synchronized (owner.activeTransactions) {
                    if (owner.activeTransactions.isEmpty()) {
                        return;
                    }
                }
                try {
                    owner.beginMmsConnection();
                    owner.scheduleTimeout();
                } catch (IOException e) {
                    AppLogger.logError("", "MMS connection lost: " + e.getMessage());
                }
                break;
            case 4: // a transaction ended while others were queued
                PendingTransaction next = null;
                synchronized (owner.activeTransactions) {
                    if (!owner.queuedTransactions.isEmpty()) {
                        next = owner.queuedTransactions.remove(0);
                    }
                }
                if (next != null) {
                    launch(next);
                }
                break;
            case 5: // the data SIM has been switched
            case 6: // Wi-Fi has been turned off
                owner.handleIntent((Intent) msg.obj, msg.arg1);
                break;
            case 100:
                getLooper().quit();
                break;
            default:
                break;
        }
    }

    /**
     * Runs the transaction now when the MMS connection is already up and nothing else runs;
     * queues it while the connection is coming up or another transaction runs. A connection that
     * can't be had fails it.
     */
    private void launch(PendingTransaction transaction) {
        int result;
        synchronized (owner.activeTransactions) {
            for (PendingTransaction t : owner.activeTransactions) {
                if (t.isEquivalent(transaction)) {
                    return;
                }
            }
            for (PendingTransaction t : owner.queuedTransactions) {
                if (t.isEquivalent(transaction)) {
                    return;
                }
            }
            try {
                result = owner.beginMmsConnection();
            } catch (IOException e) {
                result = -1;
            }
            if (result == 1 || (result == 0 && !owner.activeTransactions.isEmpty())) {
                owner.queuedTransactions.add(transaction);
                return;
            }
            if (result == 0) {
                owner.activeTransactions.add(transaction);
            }
        }
        transaction.attach(owner);
        transaction.attach(MmsRetryManager.getInstance(owner.getApplicationContext()));
        if (result != 0) {
            AppLogger.logError("", "Cannot establish MMS connectivity");
            transaction.finish(ConnectionState.FAILED);
            return;
        }
        owner.currentTransaction = transaction;
        owner.scheduleTimeout();
        transaction.process(owner.getActiveApn(owner));
    }

    /**
     * The MMS connection is up: the queued transactions start with the APN it came up with, one
     * at a time; the given transaction, when there is one, is started first.
     */
    void onApnReady(PendingTransaction transaction, ApnSettings apn) {
        synchronized (owner.activeTransactions) {
            if (transaction == null) {
                if (owner.queuedTransactions.isEmpty() || !owner.activeTransactions.isEmpty()) {
                    return;
                }
                transaction = owner.queuedTransactions.remove(0);
            } else {
                owner.queuedTransactions.remove(transaction);
            }
            owner.activeTransactions.add(transaction);
        }
        transaction.attach(owner);
        transaction.attach(MmsRetryManager.getInstance(owner.getApplicationContext()));
        owner.currentTransaction = transaction;
        owner.scheduleTimeout();
        transaction.process(apn);
    }
}
