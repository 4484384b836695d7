/*
 * Hook run by RequestTaskManager's cancelAndNotify after it has cancelled the current task.
 */
package com.velrodex.common;

public abstract interface CancelCallback {

	public abstract void onCancel();
}
