package com.velrodex.common;

/**
 * Receives the result code of a RequestTaskManager request.
 */
public interface ResultListener {
	void onResult(Integer result);
}
