/*
 * Runnable that sets the flow's touchState to 2 when run, but only if the flow still has a parent
 * and flowOffsetA is unchanged since saveCount.
 */
package com.velrodex.widget;

class FlowStateResetter implements Runnable {
	final ViewFlow flow;
	private int savedCount;

	FlowStateResetter(ViewFlow flow) {
		this.flow = flow;
	}

	@Override
	public void run() {
		if ((this.flow.getParent() != null)
				&& (this.savedCount == this.flow.flowOffsetA)) {
			this.flow.touchState = 2;
		}
	}

	public void saveCount() {
		this.savedCount = this.flow.flowOffsetA;
	}
}
