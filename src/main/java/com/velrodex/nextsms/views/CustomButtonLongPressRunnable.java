/*
 * Delayed long-press check. It fires performLongClick only if the button is still attached and its
 * pendingState still matches the id captured by rememberPressId, then sets longPressFired.
 */
package com.velrodex.nextsms.views;

class CustomButtonLongPressRunnable implements Runnable {
	private int pressId;
	final CustomButton button;

	CustomButtonLongPressRunnable(CustomButton button) {
		this.button = button;
	}

	@Override
	public void run() {
		if ((this.button.getParent() != null)
				&& (this.pressId == this.button.pendingState)
				&& (this.button.performLongClick()))
			this.button.longPressFired = true;
	}

	public void rememberPressId() {
		this.pressId = this.button.pendingState;
	}
}
