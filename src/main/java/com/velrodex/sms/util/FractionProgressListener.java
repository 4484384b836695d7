package com.velrodex.sms.util;

/** A progress listener that is also told the finished percentage (0 to 100). */
public interface FractionProgressListener extends ProgressListener {
    void onFraction(double fraction);
}
