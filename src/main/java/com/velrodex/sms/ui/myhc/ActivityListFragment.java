/*
 * Shows a list of activity records from a content provider through a cursor loader, and refreshes
 * that data from the network once when the fragment is created. onCreate stores whether unread
 * activities exist in the shared notify-state map, keyed by this fragment's position, and starts
 * the download. onCreateView leaves only the progress bar visible. loadData binds the adapter and
 * starts the loader. Each finished load is then shown as the empty text or the list, and tapping a
 * row opens a detail screen for that row's activity id.
 */
package com.velrodex.sms.ui.myhc;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velrodex.common.TopBarActivity;
import com.velrodex.nextsms.R;
import com.velrodex.providers.HcSysProvider;
import com.velrodex.sms.model.HcActivitysModel;

public class ActivityListFragment extends BaseListFragment {
	/**
	 * Puts the tab position into the arguments under "position". onCreate reads it back, so an
	 * instance made without this argument would fail there.
	 */
	static ActivityListFragment newInstance(int pval) {
		ActivityListFragment instance = new ActivityListFragment();

		Bundle args = new Bundle();
		args.putInt("position", pval);
		instance.setArguments(args);
		return instance;
	}

	private ActivityListAdapter adapter;
	private boolean firstLoad;

	public ActivityListFragment() {

	}

	private AsyncTask<String, String, String> loadTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean has = NotifyAgentActivity.hasUnreadActivities(getActivity());
		notifier.getNotifyStates().put(getArguments().getInt("position"), has);

		// Downloads and saves activity data off the main thread. The result is always null, so the
		// post-execute step only clears the notification.
		loadTask = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... param) {
				HcActivitysModel.saveDataFromNet(context);
				return null;
			}

			protected void onPostExecute(String result) {
				notifyResult(result);
			}

			protected void notifyResult(String result) {
				// The task can finish after the fragment is detached or its activity is finishing.
				// This check keeps the cancel call from running against a null or closing
				// activity.
				if (getActivity() != null && !getActivity().isFinishing()) {
					NotifyAgentActivity.cancelActivityNotification(getActivity(), 0);
				}
			}
		}.execute(new String[] {});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		setupEmptyView(View.GONE);
		extrasLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		// Marks the next non-empty load as the first one, so onLoadFinished cross-fades rather
		// than switching views directly.
		firstLoad = true;
		return v;
	}

	/**
	 * Styles the empty text from skin resources and sets its visibility. setViewSkin passes in the
	 * current visibility, so restyling does not change it.
	 */
	private void setupEmptyView(int visibility) {
		emptyTextView.setVisibility(visibility);

		emptyTextView.setGravity(Gravity.CENTER);
		emptyTextView
				.setText(getString(R.string.notimanage_no_data_act));
		emptyTextView.setCompoundDrawablePadding((int) context.getResources()
				.getDimension(R.dimen.no_data_drawable_text));
		emptyTextView.setCompoundDrawablesWithIntrinsicBounds(null,
				getDrawable(getString(R.string.dr_noti_empty)), null, null);
		emptyTextView
				.setTextColor(getSkinColor(getString(R.string.col_notimanage_empty_text)));
		emptyTextView.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				context.getResources().getDimension(
						R.dimen.notimanage_empty_text));
	}

	@Override
	public android.support.v4.content.Loader<Cursor> onCreateLoader(int id,
	        Bundle args) {
		Uri ur = HcSysProvider.ACTIVITY_URI;

		// A null projection loads every column, and "_id desc" puts the highest ids first.
		android.support.v4.content.CursorLoader t_cursorloader = new android.support.v4.content.CursorLoader(getActivity(), ur, null ,
				null, null, "_id desc");
		return t_cursorloader;
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor data) {
		adapter.swapCursor(data);
		// The cursor is swapped in even when the fragment is not resumed, but the views change
		// only while it is resumed.
		if (isResumed()) {
			if (adapter.isEmpty()) {
				emptyTextView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			} else {
				emptyTextView.setVisibility(View.GONE);
				if (firstLoad) {
					// Only the first non-empty result is animated: the progress bar ends GONE and
					// the list ends VISIBLE. Later results switch visibility at once.
					firstLoad = false;
					fadeView(progressBar,
							R.anim.alpha_fade_in, View.GONE);
					fadeView(listView,
							R.anim.alpha_fade_out, View.VISIBLE);
				} else {
					progressBar.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}

	@Override
	public void loadData() {
		// Runs only while the list has no adapter. The adapter starts without a cursor, and loader
		// 0 supplies one through onLoadFinished.
		if (listView.getAdapter() == null) {
			adapter = new ActivityListAdapter(getActivity(), null, 0);
			listView.setAdapter(adapter);
			getLoaderManager().initLoader(0, null, this);
		}
	}

	@Override
	protected void setViewSkin() {
		setupEmptyView(emptyTextView.getVisibility());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor c_c = (Cursor) adapter.getItem(position);
		// If the cursor cannot move to the tapped row, nothing opens. The host must be a
		// TopBarActivity, or the cast throws.
		if (c_c.moveToPosition(position)) {
			int actitvityid = c_c.getInt(c_c.getColumnIndex("activity_id"));
			Bundle bundle = new Bundle();
			bundle.putInt("activity_id", actitvityid);
			((TopBarActivity) getActivity()).openActivity(
					SyActDetailActivity.class, bundle);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
