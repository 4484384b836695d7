package com.velrodex.sms.transaction;

/**
 * Gets each line LogReaderThread reads that is stamped at or after the thread's start.
 */
interface LogLineListener {
    public void onLogLine(String line);
}
