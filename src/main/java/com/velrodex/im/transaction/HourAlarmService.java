/*
 * Runs the notice-state update asked for by HourAlarmScheduler's alarm on a new thread. Each key
 * in progress is tracked in activeTypes, so a repeat start for that key is ignored. The service
 * stops once no key is active.
 */
package com.velrodex.im.transaction;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.velrodex.common.HcNotifyActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HourAlarmService extends Service {
	public List<String> activeTypes;
	public void onCreate() {
        activeTypes= Collections.synchronizedList(new ArrayList<String>());
    }

    public void onDestroy() {
        
    }

    public void onStart(Intent intent, int startId) {
        if (intent == null) 
            return;
        final boolean booleanExtra = intent.getBooleanExtra("main_key_oncreate", false);
        String actionKey = intent.getStringExtra("hourType");

        // Any key is registered, even one other than com.ACTION_KEY_12, and the thread removes it
        // again.
        if (!activeTypes.contains(actionKey)) {
			activeTypes.add(actionKey);
		} else {
			return;
        }
        
        final String  stringExtra = actionKey;
		new Thread(new Runnable() {
			public void run() {
				if (TextUtils.equals(stringExtra, "com.ACTION_KEY_12"))
					HcNotifyActivity.updateNoticeState(HourAlarmService.this,
							booleanExtra);
				activeTypes.remove(stringExtra);
				if (activeTypes.isEmpty()) {
					stopSelf();
				}
			}
		}).start();
		
    }

    public IBinder onBind(Intent intent) {
        return null;
    }
}
