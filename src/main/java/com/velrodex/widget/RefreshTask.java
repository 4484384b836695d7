package com.velrodex.widget;

import android.os.AsyncTask;
import android.view.animation.AnimationUtils;

/**
 * Hides a CircleFlowIndicator once it has not been refreshed for its mode's number of
 * milliseconds; each refresh starts the wait again.
 */
class RefreshTask extends AsyncTask<Void, Void, Void> {
	final CircleFlowIndicator indicator;
	volatile boolean running = false;
	private volatile long lastRefresh;

	RefreshTask(CircleFlowIndicator indicator) {
		this.indicator = indicator;
	}

	void refresh() {
		lastRefresh = System.currentTimeMillis();
	}

	@Override
	protected void onPreExecute() {
		running = true;
		refresh();
	}

	@Override
	protected Void doInBackground(Void... params) {
		while (System.currentTimeMillis() - lastRefresh < indicator.mode) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		running = false;
		indicator.animation = AnimationUtils.loadAnimation(indicator.getContext(), android.R.anim.fade_out);
		indicator.animation.setAnimationListener(indicator.animationListener);
		indicator.startAnimation(indicator.animation);
	}
}
