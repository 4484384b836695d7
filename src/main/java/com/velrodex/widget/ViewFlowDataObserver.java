/*
 * On adapter changes, finds the position whose adapter item equals the ViewFlow's selected child,
 * stores it as currentPosition, then reloads the flow's views.
 */
package com.velrodex.widget;

import android.database.DataSetObserver;
import android.view.View;

class ViewFlowDataObserver extends DataSetObserver {
	final ViewFlow flow;

	ViewFlowDataObserver(ViewFlow flow) {
		super();
		this.flow = flow;
	}

	@Override
	public void onChanged() {
		View view = this.flow.getChildAt(this.flow.selectedViewIndex);
		if (view != null) {
			for (int i = 0; i < this.flow.adapter.getCount(); i++) {
				// Only an item that equals the child view matches; if none does, currentPosition
				// keeps its old value.
				if (view.equals(this.flow.adapter.getItem(i))) {
					this.flow.currentPosition = i;
					break;
				}
			}
		}
		this.flow.reloadViews();
	}

	@Override
	public void onInvalidated() {
	}
}
