/*
 * Callback that receives the view and its position after a switch.
 */
package com.velrodex.widget;

import android.view.View;

public interface OnViewSwitchListener {
    public void onSwitched(View v, int position);
}
