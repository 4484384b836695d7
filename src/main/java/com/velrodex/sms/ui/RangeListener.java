/*
 * Receives the first visible item index and the number of visible items.
 */
package com.velrodex.sms.ui;

public interface RangeListener {
	void onRangeChanged(int firstVisibleItem, int visibleItemCount);
}
