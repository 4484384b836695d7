/*
 * Deletes one conversation thread or all of them through SenderUtils, using the given
 * AsyncQueryHandler, and then tells PrivacyDataNotifier what changed. The deletion lives in a
 * Runnable handed to ComposeLauncher.confirmReadReports, so onClick only starts that call and the
 * deletes run from there.
 */
package com.velrodex.sms.ui.privacy;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.DialogInterface;

import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.ComposeLauncher;

public class PrivacyDeleteListener implements
        android.content.DialogInterface.OnClickListener {

    final long threadId;
    final Context mContext;
    final AsyncQueryHandler queryHandler;
    /**
     * Passed unchanged to whichever SenderUtils delete call runs; it stays false unless
     * setSendFlag is called before the button is clicked.
     */
    boolean sendFlag;

    /**
     * When true, the WithContext delete variants are used and also receive mContext; it starts out
     * false.
     */
    boolean useContext = false;


    public PrivacyDeleteListener(long threadId, AsyncQueryHandler queryHandler, Context context) {
        this.threadId = threadId;
        this.queryHandler = queryHandler;
        this.mContext = context;
    }

    public void setSendFlag(boolean sendFlag) {
        this.sendFlag = sendFlag;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        ComposeLauncher.confirmReadReports(mContext, threadId, 129, new Runnable() {
            public void run() {

                // -1 stands for all threads
                if (threadId == -1) {
                    if (useContext) {
                        SenderUtils.startDeleteAllThreadsWithContext(queryHandler, 9701, sendFlag, mContext);

                    } else {
                        SenderUtils.startDeleteAllThreads(queryHandler, 9701, sendFlag);
                    }
                    PrivacyDataNotifier.getInstance().refresh();
                } else {
                    if (useContext) {
                        SenderUtils.startDeleteThreadWithContext(queryHandler, 9701, sendFlag, threadId, mContext);
                    } else {
                        SenderUtils.startDeleteThread(queryHandler, 9701, sendFlag, threadId);
                    }
                    // A single-thread delete updates just that thread id in the notifier, passing
                    // false, while the all-threads branch refreshes the notifier as a whole.
                    PrivacyDataNotifier.getInstance().updateThread(threadId, false);
                }

            }
        });


    }
}
