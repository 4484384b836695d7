/*
 * On adapter changes, sets the ViewFlowLite's currentPosition to the index of the item that equals
 * its selected child view, then reloads its views.
 */
package com.velrodex.widget;

import android.database.DataSetObserver;
import android.view.View;

class ViewFlowLiteDataObserver extends DataSetObserver {
	final ViewFlowLite flow;

	ViewFlowLiteDataObserver(ViewFlowLite flow) {
		super();
		this.flow = flow;
	}

	@Override
	public void onChanged() {
        View view = this.flow.getChildAt(this.flow.selectedViewIndex);
        if (view != null){
        	for (int i=0; i<flow.adapter.getCount(); i++) {
        		if (view.equals(flow.adapter.getItem(i))) {
                	flow.currentPosition = i;
                	break;
                }
        	}
        }
		this.flow.reloadViews();
	}

	/**
	 * Invalidation is ignored, so only onChanged resyncs the position and views.
	 */
	@Override
	public void onInvalidated() {
	}
}
