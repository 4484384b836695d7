/*
 * Single-method callback taking a View through onClick.
 */
package com.velrodex.nextsms.views;

import android.view.View;

public interface ViewClickCallback {
	void onClick(View v);
}
