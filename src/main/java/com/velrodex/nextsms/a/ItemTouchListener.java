/*
 * Gives a drawer row press feedback and reports taps for MenuAdapter. Holding a finger down for
 * 100 ms highlights the row through the adapter; lifting, moving more than 10 px on either axis,
 * or any other action cancels the pending highlight and restores the normal look unless the row is
 * the adapter's selected item. Lifting also passes the row position to the adapter's
 * OnItemSelectedListener.
 */
package com.velrodex.nextsms.a;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class ItemTouchListener implements View.OnTouchListener {
	/**
	 * Created with no Looper argument, so it posts to the thread building the listener, which is
	 * the UI thread when getView runs.
	 */
	Handler mHandler;

	Runnable selectRunnable;

	final View itemView;
	final DrawerItem item;
	final int position;
	final MenuAdapter adapter;

	private Runnable deselectRunnable;

	ItemTouchListener(final MenuAdapter adapter, final View itemView,
			final DrawerItem item, final int position) {
		this.adapter = adapter;
		this.itemView = itemView;
		this.item = item;
		this.position = position;
		this.mHandler = new Handler();

		selectRunnable = new Runnable() {

			@Override
			public void run() {
				adapter.markSelected(itemView, item);
			}
		};

		deselectRunnable = new Runnable() {

			@Override
			public void run() {
				mHandler.removeCallbacks(selectRunnable);
				adapter.markUnselected(itemView, item);
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			adapter.touchDownX = event.getRawX();
			adapter.touchDownY = event.getRawY();
			// The down point lives on the adapter, shared by all rows, and is what the move check
			// measures from.
			mHandler.postDelayed(selectRunnable, 100);
			break;
		case MotionEvent.ACTION_UP:
			mHandler.removeCallbacks(selectRunnable);
			if (adapter.selectedId != item.getId()) {
				adapter.markUnselected(itemView, item);
			}

			if (adapter.itemListener != null) {
				adapter.itemListener.onItemSelected(itemView, position);
			}
			// Returning false leaves the up event unconsumed, so the view's own touch handling
			// still runs.
			return false;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(adapter.touchDownX - event.getRawX()) > 10.0f || Math.abs(adapter.touchDownY - event.getRawY()) > 10.0f) {
				if (adapter.selectedId != item.getId()) {
					mHandler.removeCallbacks(selectRunnable);
					adapter.markUnselected(itemView, item);
				}
			}
			break;
		default:
			mHandler.removeCallbacks(selectRunnable);
			if (adapter.selectedId != item.getId()) {
				adapter.markUnselected(itemView, item);
			}

			return false;
		}
		return true;
	}

}
