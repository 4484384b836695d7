/*
 * Callback that receives the switched-to view and its position.
 */
package com.velrodex.widget;

import android.view.View;

public interface OnFlowSwitchListener {
    public void onSwitched(View v, int position);
}
