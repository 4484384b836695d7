package com.velrodex.widget;

import android.os.AsyncTask;
import android.view.animation.AnimationUtils;

/**
 * Fades the circle indicator out once it has been left alone for its mode's number of
 * milliseconds; refresh starts the wait again.
 */
class RefreshTask extends AsyncTask<Void, Void, Void> {
	private final CircleFlowIndicator indicator;
	private int waited = 0;
	boolean running = true;

	RefreshTask(CircleFlowIndicator indicator) {
		this.indicator = indicator;
	}

	void refresh() {
		waited = 0;
	}

	@Override
	protected Void doInBackground(Void... params) {
		while (running) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
			waited += 10;
			if (waited >= indicator.mode) {
				running = false;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		indicator.animation = AnimationUtils.loadAnimation(indicator.getContext(), android.R.anim.fade_out);
		indicator.animation.setAnimationListener(indicator.animationListener);
		indicator.startAnimation(indicator.animation);
	}
}
