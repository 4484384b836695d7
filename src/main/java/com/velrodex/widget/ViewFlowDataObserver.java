package com.velrodex.widget;

import android.database.DataSetObserver;
import android.view.View;

class ViewFlowDataObserver extends DataSetObserver {
	final ViewFlow flow;

	ViewFlowDataObserver(ViewFlow flow1) {
		super();
		this.flow = flow1;
	}

	@Override
	public void onChanged() {
		// Finds the shown child in the adapter by equals so currentPosition follows it. If no item
		// matches, the position is kept. Views always reload.
		View localView = this.flow.getChildAt(this.flow.selectedViewIndex);
		if (localView != null) {
			for (int i = 0; i < this.flow.adapter.getCount(); i++) {
				if (localView.equals(this.flow.adapter.getItem(i))) {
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
