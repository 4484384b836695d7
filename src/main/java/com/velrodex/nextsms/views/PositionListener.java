/*
 * Callback taking two positions plus a scroll range and height.
 */
package com.velrodex.nextsms.views;

public interface PositionListener {
    void onPositionChanged(int position, int position2, int scrollRange, int scrollHeight);
}
