/*
 * Until stopped is set, sends an empty message whose what equals type to the font view's handler
 * every 300 ms. An interruption is swallowed and the loop carries on.
 */
package com.velrodex.nextsms.views;

public class CustomFontRefreshThread extends Thread {
	public boolean stopped;
	public int type = 0;
	final CustomFontView fontView;

	protected CustomFontRefreshThread(CustomFontView view) {
		this.fontView = view;
	}

	@Override
	public void run() {
		while (!this.stopped) {
			try {
				this.fontView.handler.sendEmptyMessage(
						this.type);
				sleep(300L);
			} catch (InterruptedException e) {
			}
		}
	}
}
