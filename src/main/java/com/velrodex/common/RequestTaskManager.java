/*
 * Runs one background request at a time behind an optional loading dialog with a timeout. Every
 * execute method funnels into runTask, which stores the message, callbacks, timeout and dialog
 * flag in shared fields and replaces any earlier task with a new LoadTask. The dialog and timeout
 * are set up together in updateDialog and torn down by complete, cancelTask or cancelTaskFor. All
 * check methods but checkSendPermissions wrap one ImServiceActions call in a task that yields -1
 * on failure or -99 on success, toasts on -1, and cancels its action by code.
 */
package com.velrodex.common;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.velrodex.im.util.ImServiceActions;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.widget.ToastHelper;

public class RequestTaskManager {

	private static RequestTaskManager instance;

	public static RequestTaskManager getInstance() {
		// Created on first call; since all callers share this instance, starting a request cancels
		// any request still running.
		if (instance == null) {
			instance = new RequestTaskManager();
		}

		return instance;
	}

	/**
	 * The task currently running, or null; it is also the Runnable posted as the timeout, so
	 * removeTimeout must run before this field changes.
	 */
	private LoadTask loadTask;

	/**
	 * Replaced by each runTask call, together with the message, cancel callback, timeout and
	 * dialog flag.
	 */
	TaskCallback taskCallback;
	private CancelCallback cancelCallback;
	private String message = null;
	private LoadingDialog progressDialog;
	private Handler mHandler = new Handler();

	/**
	 * Delay in ms before the task is posted as the timeout callback; every shown entry point
	 * passes 30000.
	 */
	private int timeoutMillis = 30000;
	/**
	 * When false, updateDialog does nothing: no dialog and no timeout are set up.
	 */
	private boolean showDialog = true;

	public void executeTask(Context context, TaskCallback taskCallback, CancelCallback cancelCallback,
			Object... params) {
		// 30000 ms timeout, the default loading message and a dialog; cancelCallback runs if the
		// request is cancelled.
		runTask(context, 30000, true, context.getString(R.string.waitingloadinfo), taskCallback,
				cancelCallback, params);
	}

	public void executeTaskNoCancel(Context context, TaskCallback taskCallback, Object... params) {
		// Same as executeTask but with no cancel callback.
		runTask(context, 30000, true, context.getString(R.string.waitingloadinfo), taskCallback, null, params);
	}

	public void runTask(Context context, int timeout, boolean isshow, String message,
			TaskCallback taskCallback, CancelCallback cancelCallback, Object... params) {
		// The shared fields are overwritten before createTask cancels the previous task.
		this.message = message;
		this.taskCallback = taskCallback;
		this.cancelCallback = cancelCallback;
		this.timeoutMillis = timeout;
		this.showDialog = isshow;
		this.loadTask = createTask(context);
		loadTask.execute(params);

	}

	public void executeTaskWithDialog(Context context, boolean isshow,
			TaskCallback taskCallback, Object... params) {
		runTask(context, 30000, isshow, context.getString(R.string.waitingloadinfo), taskCallback, null, params);
	}

	public void executeTaskWithMessage(Context context, String message,
			TaskCallback taskCallback, Object... params) {
		runTask(context, 30000, true, message, taskCallback, null, params);
	}

	public boolean cancelTask() {
		// Stays true when there is no task or it was already cancelled; otherwise it takes
		// whatever cancel(true) returns.
		boolean value = true;
		removeTimeout();
		if (this.loadTask != null) {
			// The task's context is cleared first, whatever the cancel outcome.
			this.loadTask.mContext = null;

			if (!this.loadTask.isCancelled()) {
				value = this.loadTask.cancel(true);
				this.loadTask = null;
			} else {
				this.loadTask = null;
			}
		}
		return value;
	}

	private LoadTask createTask(Context context) {
		// Called while loadTask still holds the old task, so the old task's pending timeout is
		// removed before the field is replaced.
		removeTimeout();
		if (this.loadTask != null) {
			// At most one task is kept: an unfinished previous one is cancelled with interruption.
			this.loadTask.cancel(true);
			this.loadTask = null;
		}
		this.loadTask = new LoadTask(this, context);
		return this.loadTask;
	}

	void updateDialog(Context context, boolean isShow) {
		if (this.showDialog == false) {
			return;
		}
		// Any exception from building, showing or dismissing the dialog is ignored.
		try {
			if (isShow) {

				// Without a context nothing is shown and no timeout is scheduled.
				if (context != null) {
					this.progressDialog = new LoadingDialog(context);
					this.progressDialog.setMessage(message);
					// Back and outside touches do not cancel it; the listener below still runs if
					// the dialog is cancelled in code.
					this.progressDialog.setCancelable(false);
					this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							cancelAndNotify();
						}
					});

					// the task itself runs as the timeout callback
					this.mHandler.postDelayed(this.loadTask, this.timeoutMillis);
					this.progressDialog.show();
				}
			} else {
				if (this.loadTask != null) {
					// Hiding also detaches the task from its context.
					this.loadTask.mContext = null;
				}
				if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
					this.progressDialog.dismiss();

				}
			}
		} catch (Exception e) {
		}
	}

	final void removeTimeout() {
		// removeCallbacks matches by Runnable object, so this removes only a timeout posted for
		// the current task.
		if ((this.mHandler != null) && (this.loadTask != null)) {
			this.mHandler.removeCallbacks(this.loadTask);
		}
	}

	final void cancelAndNotify() {
		// Cancel first, then let the caller's hook undo its pending action.
		cancelTask();
		if (this.cancelCallback != null) {
			this.cancelCallback.onCancel();
		}
	}

	public void complete() {
		// Normal end of a request: timeout removed and dialog dismissed; with showDialog false
		// updateDialog returns at once.
		removeTimeout();
		updateDialog(null, false);
	}

	public void cancelTaskFor(Context context) {
		// The caller owns the request when no task exists or the task was started with this
		// context. Example: for a task started from screen A, cancelTaskFor(B) only detaches its
		// context, while cancelTaskFor(A) also cancels it, runs the cancel callback and hides the
		// dialog.
		boolean owns = (this.loadTask == null) || (this.loadTask.mContext == context);
		if (this.loadTask != null) {
			this.loadTask.mContext = null;
		}

		if (owns) {
			cancelAndNotify();
			updateDialog(null, false);
		}
	}

	public void checkAllPermissions(final Context context, Object... params) {
		executeTask(context, new TaskCallback() {

			@Override
			public Integer doInBackground(Object... params) {
				// params[0] and params[1] must be strings; -1 means the packet was not sent, -99
				// that it was.
				if (!ImServiceActions.sendPacketAck(context, (String) params[0], (String) params[1])) {
					return -1;
				}
				return -99;
			}

			@Override
			public void onPostExecute(Integer result) {
				// Only the -1 failure gets a toast.
				if (result == -1) {
					ToastHelper.showFailRes(context, R.string.toast_request_notsend);
				}
			}
		}, new CancelCallback() {
			@Override
			public void onCancel() {
				ImServiceActions.cancelAction(context, 30);
			}
		}, params);

	}

	public void checkContactPermissions(final Context context, Object... params) {
		executeTask(context, new TaskCallback() {

			@Override
			public Integer doInBackground(Object... params) {
				if (!ImServiceActions.sendPacket(context, (String) params[0], (String) params[1])) {
					return -1;
				}
				return -99;
			}

			@Override
			public void onPostExecute(Integer result) {
				if (result == -1) {
					ToastHelper.showFailRes(context, R.string.toast_request_notsend);
				}
			}
		}, new CancelCallback() {
			@Override
			public void onCancel() {
				ImServiceActions.cancelAction(context, 29);
			}
		}, params);
	}

	public void checkStoragePermissions(final Context context, Object... params) {
		executeTask(context, new TaskCallback() {

			@Override
			public Integer doInBackground(Object... params) {
				// With no params the contact argument is null instead of params[0].
				if (params == null || params.length == 0) {
					if (!ImServiceActions.removeContact(context, null)) {
						return -1;
					}
				} else {
					if (!ImServiceActions.removeContact(context, (String) params[0])) {
						return -1;
					}
				}
				return -99;
			}

			@Override
			public void onPostExecute(Integer result) {
				if (result == -1) {
					ToastHelper.showFailRes(context, R.string.toast_request_notsend);
				}
			}
		}, new CancelCallback() {
			@Override
			public void onCancel() {
				ImServiceActions.cancelAction(context, 23);
			}
		}, params);
	}

	public void checkCameraPermissions(final Context context, Object... params) {
		executeTask(context, new TaskCallback() {

			@Override
			public Integer doInBackground(Object... params) {
				if (!ImServiceActions.updateFriendName(context, (String) params[0], (String) params[1])) {
					return -1;
				}
				return -99;
			}

			@Override
			public void onPostExecute(Integer result) {
				if (result == -1) {
					ToastHelper.showFailRes(context, R.string.toast_request_notsend);
				}
			}
		}, new CancelCallback() {
			@Override
			public void onCancel() {
				ImServiceActions.cancelAction(context, 6);
			}
		}, params);
	}


	public void checkLocationPermissions(final Context context, Object... params) {
		executeTask(context, new TaskCallback() {

			@Override
			public Integer doInBackground(Object... params) {
				if (!ImServiceActions.leaveRoom(context, (String) params[0])) {
					return -1;
				}
				return -99;
			}

			@Override
			public void onPostExecute(Integer result) {
				if (result == -1) {
					ToastHelper.showFailRes(context, R.string.toast_request_notsend);
				}
			}
		}, new CancelCallback() {
			@Override
			public void onCancel() {
				ImServiceActions.cancelAction(context, 10);
			}
		}, params);
	}


	public void checkSendPermissions(final Context context, Object... params) {
		// Runs synchronously on the caller's thread, with no task, dialog, timeout or cancel
		// callback.
		if (!ImServiceActions.setBlockAction(context, (String) params[0],
				(String) params[1])) {
			ToastHelper.showFailRes(context, R.string.toast_request_notsend);
		}
	}

	public void checkPhonePermissions(final Context context, Object... params) {
		executeTask(context, new TaskCallback() {

			@Override
			public Integer doInBackground(Object... params) {
				if (!ImServiceActions.addFriend(context, (String) params[0], (String) params[1])) {
					return -1;
				}
				return -99;
			}

			@Override
			public void onPostExecute(Integer result) {
				if (result == -1) {
					ToastHelper.showFailRes(context, R.string.toast_request_notsend);
				}
			}
		}, new CancelCallback() {
			@Override
			public void onCancel() {
				ImServiceActions.cancelAction(context, 4);
			}
		}, params);
	}

	public void executeWithResult(final Context context, final String callerId,
			final String threadId, final ResultListener resultListener) {
		// callerId and threadId are captured directly; the array passed as params is not read by
		// doInBackground.
		executeTask(context, new TaskCallback() {

			@Override
			public Integer doInBackground(Object... params) {
				if (!ImServiceActions.setBlockAction(context, callerId, threadId)) {
					return -1;
				}
				return -99;
			}

			@Override
			public void onPostExecute(Integer result) {
				if (result == -1) {
					ToastHelper.showFailRes(context, R.string.toast_request_notsend);
				}

				// The listener receives -1 or -99 after the toast has been decided.
				if (resultListener != null) {
					resultListener.onResult(result);
				}
			}
		}, new CancelCallback() {
			@Override
			public void onCancel() {
				// Uses the same cancel code as checkPhonePermissions.
				ImServiceActions.cancelAction(context, 4);
			}
		}, new String[]{callerId, threadId});
	}


}
