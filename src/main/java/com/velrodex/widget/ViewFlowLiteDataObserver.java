package com.velrodex.widget;

import android.database.DataSetObserver;
import android.view.View;

class ViewFlowLiteDataObserver extends DataSetObserver {
	final ViewFlowLite flow;

	ViewFlowLiteDataObserver(ViewFlowLite flow1) {
		super();
		this.flow = flow1;
	}

	@Override
	public void onChanged() {
        // Keeps currentPosition on the adapter item equal to the selected child. If no item
        // matches, the old position stays, and reloadViews still runs.
        View localView = this.flow.getChildAt(this.flow.selectedViewIndex);
        if (localView != null){
        	for (int i=0; i<flow.adapter.getCount(); i++) {
        		if (localView.equals(flow.adapter.getItem(i))) {
                	flow.currentPosition = i;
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
