/*
 * Callback that receives the view and its position when a page switches.
 */
package com.velrodex.widget;

import android.view.View;

public interface OnPageSwitchListener {
    public void onSwitched(View v, int position);
 }
