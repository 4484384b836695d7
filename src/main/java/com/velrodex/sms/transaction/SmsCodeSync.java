package com.velrodex.sms.transaction;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.HcSysProvider;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.StringUtils2;

public class SmsCodeSync {
    private static boolean sendEnabled = true;
    private static Object lock = new Object();

    public static void setEnabled(boolean enabled) {
        synchronized (lock) {
            sendEnabled = enabled;
        }
    }

    public static boolean isEnabled() {
        synchronized (lock) {
            return sendEnabled;
        }
    }

    public static synchronized String[] syncContacts(Context context, boolean forceSync) {

        if (isEnabled()) {

            try {

                Uri uri = HcSysProvider.CODES_URI;
                context.getContentResolver().delete(uri, null, null);
                String ns[] = ContactCache.getInstance().getAllPhoneNumbers(context);
                for (int i = 0; i < ns.length; ++i) {
                    if (StringUtils2.isEmpty(ns[i]))
                        continue;
                    ContentValues values = new ContentValues();
                    byte[] data = ns[i].toLowerCase().trim().getBytes();
                    data = hcautz.getInstance().duanwujie0(data, data.length, SenderConfig.CODE_KEY, SenderConfig.CODE_KEY.length);
                    values.put("code", new String(data));
                    context.getContentResolver().insert(uri, values);
                }

                ns = ContactCache.getInstance().getAllEmailAddresses(context);
                for (int i = 0; i < ns.length; ++i) {
                    if (StringUtils2.isEmpty(ns[i]))
                        continue;
                    ContentValues values = new ContentValues();
                    byte[] data = ns[i].toLowerCase().trim().getBytes();
                    data = hcautz.getInstance().duanwujie0(data, data.length, SenderConfig.CODE_KEY, SenderConfig.CODE_KEY.length);
                    values.put("code", new String(data));
                    context.getContentResolver().insert(uri, values);
                }

                String[] codes = null;

                Cursor c;
                if (forceSync) {
                    c = context.getContentResolver().query(HcSysProvider.CODES_URI,
                            new String[]{"code"}, null, null, null);

                } else {
                    c = context.getContentResolver().query(HcSysProvider.CODES_URI,
                            new String[]{"code"}, "code not in (select code from ct_cache)", null, null);
                }

                try {
                    if (c != null && c.moveToFirst()) {

                        codes = new String[c.getCount()];
                        int i = 0;
                        do {
                            codes[i] = c.getString(0);
                            i++;
                        } while (c.moveToNext());
                    }
                } finally {
                    if (c != null)
                        c.close();
                }

                if (codes != null && codes.length > 0) {
                    clearCodeCache(context);
                }

                setEnabled(false);

                return codes;

            } catch (Exception e) {
                e.printStackTrace();
                setEnabled(false);
            }

            return null;
        }
        return null;
    }

    private static void clearCodeCache(Context context) {
        context.getContentResolver().delete(HcSysProvider.CODE_CACHE_URI, null, null);
        context.getContentResolver().query(HcSysProvider.CODE_CACHE_REFRESH_URI, null, null, null, null);
    }

    public static void resetCodes(Context context) {
        context.getContentResolver().delete(HcSysProvider.CODE_CACHE_URI, null, null);
        context.getContentResolver().delete(HcSysProvider.CODES_URI, null, null);
        setEnabled(true);
    }

}
