package com.velrodex.sms.transaction;

import android.content.Context;

public class RetryIntervalPolicy extends TripleCounter
{
    private static final int[] INTERVALS_MS = { 0, 60000, 300000, 600000, 1800000 };

    public RetryIntervalPolicy(Context context, int first, int second, int third)
    {
        super(first, second, third);
        this.second = ((this.second < 0) ? 0 : this.second);
        this.second = ((this.second >= INTERVALS_MS.length) ? INTERVALS_MS.length - 1 : this.second);
    }

    public int getIntervalCount()
    {
        return INTERVALS_MS.length;
    }

    public long getCurrentInterval()
    {
        return INTERVALS_MS[this.second];
    }
}
