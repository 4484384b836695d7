package com.velrodex.sms.transaction;

import com.velrodex.sms.util.ExtendedException;

import java.net.SocketException;

import org.apache.http.auth.AuthenticationException;

class SmsBackupThread extends Thread {
    final SmsBackupService service;
    final int command;
    final String arg1;
    final String arg2;
    final String fileName;
    final boolean flag;
    final long[] ids;
    final String[] names;
    final String extra;

    SmsBackupThread(SmsBackupService service, int command,
                    String arg1, String arg2, String fileName, boolean flag, long[] ids, String[] names,
                    String extra) {
        super();
        this.service = service;
        this.command = command;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.fileName = fileName;
        this.flag = flag;
        this.ids = ids;
        this.names = names;
        this.extra = extra;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        try {
            switch (command) {
                case 1:
                    service.backupSms(arg1, arg2);
                    break;
                case 2:
                    service.backupSettings(arg1, arg2);
                    break;
                case 10:
                    service.backupMms(arg1, arg2);
                    break;
                case 4:
                case 41:
                case 42:
                    service.restoreSms(fileName, command);
                    break;
                case 3:
                    service.restoreSettings(fileName);
                    break;
                case 11:
                case 111:
                case 112:
                    service.restoreMms(fileName, extra, command);
                    break;
                case 5:
                    service.deleteSmsBackup(fileName);
                    break;
                case 6:
                    service.deleteSettingsBackup(fileName);
                    break;
                case 12:
                    service.deleteMmsBackup(fileName);
                    break;
                case 8:
                    service.deleteMatchingMessages(ids, flag);
                    break;
                case 7:
                    service.deleteAll(flag);
                    break;

                case 9:
                    service.deleteMessagesByIds(ids, names, flag);
                    break;
                default:
                    SmsBackupService.running = false;
                    break;

            }
        } catch (Exception e) {
            if (e instanceof AuthenticationException) {
                SmsBackupService.setState(SyncState.AUTH_FAILED);
            } else if (e instanceof ExtendedException) {
                SmsBackupService.setState(SyncState.SERVICE_EXPIRED);
            } else if (e instanceof SocketException) {
                SmsBackupService.setState(SyncState.TIMEOUT);
            } else if (e instanceof com.velrodex.sms.util.AccountNotActivatedException) {
                SmsBackupService.setState(SyncState.ACCOUNT_NOTACTIVED);
            } else {
                SmsBackupService.mErrorMessage = e.getLocalizedMessage();
                SmsBackupService.setState(SyncState.GENERAL_ERROR);
            }
        } finally {
            service.stopSelf();
            SmsBackupService.running = false;
            SmsBackupService.cancelRequested = false;
            service.startWidgetService();
            service.releaseWakeLock();
        }

    }
}
