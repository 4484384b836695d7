/*
 * Keeps a per-package sliding-window quota. Each granted request is kept in memory as a (time,
 * cost) pair and written as a row to a content provider. tryAcquire prunes expired pairs from both
 * stores and sums the remaining costs to decide whether a new cost fits. Window length, limit,
 * context and URI come from static fields of RequestConfig.
 */
package com.velrodex.common;

import android.content.ContentValues;

import java.util.ArrayList;

/**
 * 按包名记录请求次数，限制时间窗口内的请求配额
 */
class RequestCounter {

    String packName = null;
    final RequestConfig config;
    /**
     * Each pair holds the millisecond timestamp as its key and the cost as its value, both as
     * strings that tryAcquire parses back.
     */
    public ArrayList<NameValuePair> records;

    public RequestCounter(RequestConfig config, String pack_name) {
        this.config = config;
        this.records = new ArrayList<NameValuePair>();
        packName = pack_name;
    }

    /**
     * Adds to memory only and writes no provider row; isReachLimit is not stored.
     */
    public void addRecord(long time, int total, boolean isReachLimit) {
        records.add(new NameValuePair(String.valueOf(time), String
                .valueOf(total)));
    }

    /**
     * 尝试获得一次请求
     *
     * @return 有请求配额
     */
    public boolean tryAcquire(int costCount) {
        long now = System.currentTimeMillis();
        int counter = 0;
        ArrayList<String> delete_time = new ArrayList<String>();
        // Walks backwards so that removing index i does not shift entries still to be visited.
        for (int i = records.size() - 1; i >= 0; i--) {
            long time = Long.parseLong(records.get(i).getKey().toString());
            if ((now - RequestConfig.windowMillis) > time) {
                delete_time.add(String.valueOf(time));
                records.remove(i);
                continue;
            } else {
                counter += Integer.valueOf(records.get(i).getValue());
            }
        }

        deleteRecords(delete_time, packName);

        // With maxCount 10 and 7 already used, a cost of 3 passes (7 <= 7) and a cost of 4 fails;
        // a refused request records nothing.
        if (counter <= (RequestConfig.maxCount - costCount)) {
            records.add(new NameValuePair(String.valueOf(now), String
                    .valueOf(costCount)));
            insertRecord(now, costCount, packName);
            return true;
        } else {
            return false;
        }
    }

    private void deleteRecords(ArrayList<String> deleteTime, String packName) {
        // Only packName is a bound argument. The timestamps are joined into the IN list and the
        // trailing comma is cut off, and an empty list deletes nothing.
        String where = "pack_name=?" + " and ";
        if (deleteTime.size() > 0) {
            where = where + "time_stamp in (";
            String time = "";
            for (int j = 0; j < deleteTime.size(); j++) {
                time = time + deleteTime.get(j) + ",";
            }

            time = time.substring(0, time.length() - 1);
            where = where + time + ")";
            RequestConfig.mContext.getContentResolver().delete(
                    RequestConfig.uri, where, new String[]{packName});
        }
    }

    private void insertRecord(long now, int costCount, String packName) {
        ContentValues values = new ContentValues();
        values.put("pack_name", packName);
        values.put("time_stamp", now);
        values.put("counter", costCount);
        RequestConfig.mContext.getContentResolver().insert(RequestConfig.uri,
                values);
    }
}
