package com.velrodex.sms.transaction;

import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.velrodex.common.CompatForegroundService;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * On both create and destroy, kills processes running under this app's uid. Queued intents go to
 * SecurityHandler with their startId.
 */
public class HcSecurityService extends CompatForegroundService {
    private SecurityHandler workerHandler;
    private Looper looper;

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            super.onStart(intent, startId);
            Message msg = workerHandler.obtainMessage();
            msg.arg1 = startId;
            msg.obj = intent;
            workerHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread(hcautz.getInstance().a1(
                "F888415E383C10B66E8A2063E4869B28"), android.os.Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        looper = thread.getLooper();
        workerHandler = new SecurityHandler(this, looper);

        killOwnUserProcesses();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        killOwnUserProcesses();
        looper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void killOwnUserProcesses() {
        int appUID = android.os.Process.myUid();
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec(
                    hcautz.getInstance().a1("BEE66F767F89E4B275FC031DF53BA725"));
            // Reads the command's output line by line. Lines starting with the first token are
            // skipped, and only lines containing the second are examined.
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String line = reader.readLine();

            while (line != null) {
                if (!line
                        .startsWith(hcautz.getInstance()
                                .a1("3C676DBEEA46064D")))
                {
                    if (line.contains(hcautz.getInstance().a1("6A2A5117F06DD91F")))
                    {
                        String PID = "";
                        String Name = "";
                        String[] array = line.split(hcautz.getInstance().a1(
                                "5493EC56ECD8D8EA"));
                        // Name and PID are taken only when the split yields more than two fields.
                        if (array != null && array.length > 2) {
                            Name = array[0];
                            PID = array[1];

                            String TTY = array[2];
                        }
                        int ownPID = android.os.Process.myPid();
                        int appID = android.os.Process.getUidForName(Name);

                        // Only processes whose name maps to this app's uid are killed.
                        if (appID == appUID)
                        {
                            // Kill the process running under this app's uid
                            android.os.Process.killProcess(Integer.parseInt(PID));
                        }
                    }
                }

                line = reader.readLine();
            }

        } catch (IOException e1) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
        }

    }

    /**
     * Starts or stops the service to match the setting, so it can be called whenever the setting
     * may have changed.
     */
    public static void updateService(Context context) {
        if (SenderConfig.isSecurityServiceEnabled(context)) {
            context.startService(new Intent(context, HcSecurityService.class));
        } else {
            context.stopService(new Intent(context, HcSecurityService.class));
        }
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, HcSecurityService.class));
    }
}
