/*
 * Declares one callback, onRangeChanged, which receives a pair of int values.
 */
package com.velrodex.sms.ui;

public interface PositionListener{
    public void onRangeChanged(int i, int j);
}
