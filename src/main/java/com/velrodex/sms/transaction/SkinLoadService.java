package com.velrodex.sms.transaction;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.velrodex.common.AppLogger;
import com.velrodex.common.NotificationHelper;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.HcSkin;
import com.velrodex.sms.ui.myhc.SkinDetailActivity;
import com.velrodex.sms.util.HttpHelper;
import com.velrodex.sms.util.SkinManager;
import com.velrodex.sms.util.StringUtils2;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SkinLoadService extends Service {
    private static final String serviceName = SkinLoadService.class.getName();
    static Hashtable<String, Integer> progressMap;
    private static Hashtable<String, Integer> notifyIdMap = new Hashtable<String, Integer>();
    private static ArrayBlockingQueue<HcSkin> pendingSkins = null;
    private SkinDownloadTask downloadTask;
    private String currentFileName;
    long currentSize;
    private NotificationManager notificationManager;

    private final int defaultCmd = 0;
    private HashMap<String, Integer> positionMap;

    /**
     * Command that cancels every download.
     */
    public final int cmdCancelAll = 23;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("delete_notify") != null) {
                handleDeleteNotify(context, intent);
            } else {
                handleNotifyClick(context, intent);
            }
            stopIfIdle();
        }

    };

    protected void handleDeleteNotify(Context context, Intent intent) {
        int notifyCmd = intent.getIntExtra("notifycmd", defaultCmd);
        String packageName = intent.getStringExtra("delete_notify");
        cancelNotification(packageName);
    }

    protected void handleNotifyClick(Context context, Intent intent) {
        int command = intent.getIntExtra("notifycmd", defaultCmd);
        HcSkin skin = intent.getParcelableExtra("detail");
        switch (command) {
            case defaultCmd:
            case 5:

                Intent i = new Intent(MmsApp.getContext(), SkinDetailActivity.class);
                i.putExtra("detail", skin);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(i);
                break;

            case 4:
                installSkinApk(skin.getFilename());
                cancelNotification(skin.getPackageName());
                AppLogger.logError("SkinLoadService", "the notify is deleted by user");
                break;

            default:

                cancelNotification(skin.getPackageName());
                Intent detailIntent = new Intent(MmsApp.getContext(), SkinDetailActivity.class);
                detailIntent.putExtra("detail", skin);
                detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(detailIntent);
                break;
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        positionMap = new HashMap<String, Integer>();
        pendingSkins = new ArrayBlockingQueue<HcSkin>(400);

        if (progressMap == null) {
            progressMap = new Hashtable<String, Integer>();
        }
        IntentFilter cmdfilter = new IntentFilter("broadcast_notify_skin");
        this.registerReceiver(commandReceiver, cmdfilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelCurrentTask();
        clearState();
        this.unregisterReceiver(commandReceiver);
    }

    private void clearState() {
        if (notificationManager != null) {
            for (Iterator iter = notifyIdMap.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iter.next();
                Integer id = (Integer) entry.getValue();
                notificationManager.cancel(id);
            }
        }
        if (pendingSkins != null)
            pendingSkins.clear();
        if (progressMap != null) {

            progressMap.clear();
        }
        if (notifyIdMap != null)
            notifyIdMap.clear();
    }

    @Override
    public void onStart(Intent intent, int startId) {

        if (intent == null) {
            return;
        }

        super.onStart(intent, startId);

        int cmd = intent.getIntExtra("cmd", defaultCmd);
        HcSkin skin;
        String id = intent.getStringExtra("id");
        int position = intent.getIntExtra("position", -1);
        if (position != -1 && !StringUtils2.isEmpty(id)) {
            positionMap.put(id, position);
        }

        String packagename = intent.getStringExtra("packagename");
        switch (cmd) {

            case 21:
                handleDownloadRequest(intent);

                break;

            case 22:
                handleCancelDownload(intent);
                break;

            case cmdCancelAll:
                cancelAllDownloads();
                break;

            case 24:
                skin = intent.getParcelableExtra("detail");
                sendSettingBroadcast(skin.getPackageName(),
                        24);
                break;

            case 51:
                sendSettingBroadcast(packagename,
                        51);
                switchToNextDownload();
                cancelNotification(packagename);
                stopIfIdle();
                break;

            case 52:
                sendSettingBroadcast(packagename,
                        52);
                stopIfIdle();
                break;
        }
    }

    final void reportDownloadCount(String skinId) {
        String url = HttpHelper.chatDomainA + "/skin?qt=dc&id="
                + skinId;
        HttpGet mHttpRequest = new HttpGet(url);

        DefaultHttpClient client = new DefaultHttpClient();
        try {

            client.execute(mHttpRequest);
            if (client != null) {
                client.getConnectionManager().shutdown();
            }

        } catch (ClientProtocolException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }

    }

    private void sendSettingBroadcast(String packagename, int command) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.velrodex.sms.ui.myhc.SkinSettingActivity");
        broadcast.putExtra("cmd", command);
        broadcast.putExtra("packagename", packagename);
        sendBroadcast(broadcast);
    }

    private void handleCancelDownload(Intent intent) {

        HcSkin skin = intent.getParcelableExtra("detail");
        removeSkin(skin.getPackageName());
        switchToNextDownload();
        sendSkinBroadcast("cmd",
                101,
                "", 0, skin.getId(), skin.getPackageName());
        showNotification(0, 2,
                this.getString(R.string.global_cancel_downloading), skin);

    }

    private void handleDownloadRequest(Intent intent) {

        String id = intent.getStringExtra("id");
        String filename = intent.getStringExtra("filename");
        String packageName = intent.getStringExtra("packagename");
        String previewName = HcSkin.webSkinListBaseUrl + id + "/" + filename;
        HcSkin skin = intent.getParcelableExtra("detail");
        skin.setIndex(102);
        skin.setPreviewUrl(previewName);
        if (pendingSkins.peek() == null) {
            startDownload(skin);
        } else {
            HcSkin queueSkin = findSkinInQueue(skin.getPackageName());
            if (queueSkin == null) {

                startDownload(skin);
            } else {

                startNextDownload();
            }
        }
    }

    private void startDownload(HcSkin skin) {
        try {

            pendingSkins.put(skin);
            progressMap.put(skin.getPackageName(), 0);
            registerNotifyId(skin.getPackageName());
            showNotification(0, 0, "", skin);

            startNextDownload();
            sendSkinBroadcast("cmd",
                    skin.getIndex(), "value", 0, skin.getId(), skin.getPackageName());

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void startNextDownload() {

        if (pendingSkins.peek() != null && downloadTask == null) {

            currentFileName = pendingSkins.peek().getFilename();
            currentSize = pendingSkins.peek().getFileSize();
            HcSkin skin = pendingSkins.peek();
            downloadTask = new SkinDownloadTask(SkinLoadService.this,
                    skin);

            downloadTask.execute(pendingSkins.peek().getPreviewUrl());
        }

    }

    final void sendSkinBroadcast(String name, int value, String valueName, int notifyValue, String id, String packageName) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.velrodex.sms.ui.myhc.SkinSettingActivity");
        broadcast.putExtra(name, value);
        broadcast.putExtra(valueName, notifyValue);
        broadcast.putExtra("id", id);
        broadcast.putExtra("visibleposition", positionMap.get(id));
        broadcast.putExtra("packagename", packageName);
        sendBroadcast(broadcast);
    }

    final void stopIfIdle() {
        if (!hasPendingWork()) {
            stopSelf();
        }
    }

    private void cancelAllDownloads() {
        clearState();
        cancelCurrentTask();
        stopIfIdle();

    }

    public static int getProgress(String packageName) {

        if (progressMap != null) {
            if (progressMap.get(packageName) != null) {
                return progressMap.get(packageName);
            }
        }
        return -1;
    }

    public static Hashtable<String, Integer> getProgressMap() {
        return progressMap;
    }

    private void cancelCurrentTask() {
        if (downloadTask != null) {
            if (!downloadTask.isCancelled()) {
                downloadTask.downloading = false;
                downloadTask.cancel(true);
            }
        }
        downloadTask = null;
    }

    final void switchToNextDownload() {
        cancelCurrentTask();
        startNextDownload();
    }

    final void removeSkin(String packageName) {
        HcSkin skin = findSkinInQueue(packageName);
        if (skin != null)
            pendingSkins.remove(skin);
        progressMap.remove(packageName);
        AppLogger.logWarn("", "remove progressMap with packageName=" + packageName + ",now progressMap size=" + progressMap.size());

    }

    private HcSkin findSkinInQueue(String packageName) {
        for (Iterator iterator = pendingSkins.iterator(); iterator.hasNext(); ) {
            HcSkin current = (HcSkin) iterator.next();
            if (current.getPackageName().equals(packageName)) {
                return current;
            }

        }
        return null;

    }

    private void installApk(File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    protected void installSkinApk(String filename) {
        if (SenderUtils.fileExists(HcSkin.skinDir + filename)) {
            File file = new File(HcSkin.skinDir + filename);
            installApk(file);
        }

    }

    final void showNotification(int progress, int command, CharSequence errString,
                                HcSkin skin) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MmsApp.getContext());
        switch (command) {
            default:

                skin.setProgress(0);
                skin.setStatus(0);
                builder.setSmallIcon(R.drawable.ic_velrodex)
                        .setDeleteIntent(buildActionIntent(skin, command))
                        .setContentTitle(skin.getName())
                        .setProgress(0, 0, false)
                        .setContentText(errString);
                break;
            case 0:

                skin.setProgress(0);
                skin.setStatus(1);
                builder.setSmallIcon(android.R.drawable.stat_sys_download)
                        .setContentTitle(skin.getName()
                                + "("
                                + getString(R.string.app_label)
                                + ")"
                                + getString(
                                R.string.skin_type_title))
                        .setContentText("").setProgress(0, 0, true);
                break;
            case 5:

                skin.setProgress(progress);
                skin.setStatus(1);
                builder.setSmallIcon(android.R.drawable.stat_sys_download)
                        .setContentTitle(skin.getName()
                                + "("
                                + getString(R.string.app_label)
                                + ")"
                                + getString(R.string.skin_type_title))

                        .setContentText("").setProgress(100, progress, false)
                        .setSubText(errString);

                break;
            case 4:

                skin.setProgress(100);
                skin.setStatus(0);
                builder.setSmallIcon(R.drawable.ic_velrodex).setProgress(0, 0, false)
                        .setContentTitle(skin.getName()
                                + getString(R.string.skin_type_title))
                        .setContentText(errString)
                        .setDeleteIntent(buildActionIntent(skin, command));
                break;

        }

        final Intent cmdIntent = new Intent("broadcast_notify_skin");
        cmdIntent.putExtra("detail", skin);
        cmdIntent.putExtra("notifycmd", command);
        int notifyId = getNotifyId(skin.getPackageName());
        PendingIntent pi = PendingIntent.getBroadcast(MmsApp.getContext(),
                notifyId, cmdIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);

        if (notificationManager == null) {
            notificationManager = NotificationHelper.getNotificationManager();
        }
        notificationManager.notify(notifyId, builder.build());
    }

    protected void cancelNotification(String packageName) {
        String key = SkinManager.getSkinSuffix(packageName);
        Integer notifyId = getNotifyId(key);
        if (notifyId != null) {
            AppLogger.logError("SkinLoadService", "notify is deleted  packageName:" + key);
            notificationManager.cancel(notifyId);
            notifyIdMap.remove(keyFor(key));
        }
    }

    protected boolean hasPendingWork() {

        return (!pendingSkins.isEmpty()) || (!notifyIdMap.isEmpty());
    }

    private PendingIntent buildActionIntent(HcSkin skin, int command) {

        String key = skin.getPackageName();
        int notifyId = getNotifyId(key);

        final Intent cmdIntent = new Intent("broadcast_notify_skin");
        cmdIntent.putExtra("delete_notify", key);
        cmdIntent.putExtra("notifycmd", command);
        return PendingIntent.getBroadcast(MmsApp.getContext(),
                notifyId * -1, cmdIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static HcSkin findQueuedSkin(String packageName) {
        if (pendingSkins != null) {
            for (Iterator iterator = pendingSkins.iterator(); iterator.hasNext(); ) {
                HcSkin current = (HcSkin) iterator.next();
                if (current != null && current.getPackageName().equals(packageName)) {
                    return current;
                }

            }
        }
        return null;
    }

    public static String keyFor(final String packageName) {
        return serviceName + packageName;
    }

    public static Integer getNotifyId(final String packageName) {
        return notifyIdMap.get(keyFor(packageName));
    }

    private void registerNotifyId(final String packageName) {
        final String key = keyFor(packageName);
        final int id = NotificationHelper.getNotificationId(key);
        notifyIdMap.put(key, id);

    }

    final int randomId() {
        return (int) (Math.random() * 2) + 3;
    }

}
