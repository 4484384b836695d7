package com.velrodex.common;

/**
 * The work of a RequestTaskManager task: doInBackground runs off the UI thread and its result is
 * handed to onPostExecute on the UI thread. Callers implement either doInBackground/onPostExecute
 * or execute/onResult; the defaults forward one name to the other. T names the result type, which
 * is always an Integer status.
 */
public interface TaskCallback<T> {

	default Integer doInBackground(Object... params) {
		return execute(params);
	}

	default Integer execute(Object... params) {
		return null;
	}

	default void onPostExecute(Integer result) {
		onResult(result);
	}

	default void onResult(Integer result) {
	}
}
