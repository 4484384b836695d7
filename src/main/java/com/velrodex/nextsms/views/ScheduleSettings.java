package com.velrodex.nextsms.views;

/**
 * Keeps the last turn of a drag on ImageFilterRotateView: how far it turned and when.
 */
class ScheduleSettings {
	private float lastDelta;
	private double lastTime;

	void reset() {
		lastDelta = 0;
		lastTime = 0;
	}

	void addMovement(float delta, double time) {
		lastDelta = delta;
		lastTime = time;
	}
}
