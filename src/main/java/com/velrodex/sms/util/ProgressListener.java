package com.velrodex.sms.util;

/** Told how many bytes of a transfer have gone through so far. */
public interface ProgressListener {
    void onProgress(long transferred);
}
