/*
 * An abstract list screen that inflates a shared layout (list, progress bar, extras area,
 * empty-text view) and registers itself for item clicks and long clicks. It leaves loading to
 * subclasses, calling loadData only once the fragment is both resumed and visible to the user,
 * whichever of those two events comes last. The host activity must implement
 * NotifyFragmentManager; onAttach keeps the host as both notifier and context. The class also
 * implements the support LoaderManager cursor callbacks.
 */
package com.velrodex.sms.ui.myhc;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrodex.nextsms.R;

public abstract class BaseListFragment extends BaseFragment implements android.support.v4.app.LoaderManager.LoaderCallbacks<Cursor>,
		 AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * The activity holding this fragment.
	 */
	protected NotifyFragmentManager notifier;

	protected Context context;
	protected View rootView;
	protected ListView listView;
	protected ProgressBar progressBar;
	protected LinearLayout extrasLayout;
	/**
	 * Set to true just before each loadData call made here, and cleared again in onDestroyView.
	 */
	protected boolean loadRequested = false;
	protected TextView emptyTextView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// confirm that the container holding this fragment implements the
		// callback interface. if not, throw exception
		try {
			// If the host does not implement the interface, the cast throws; the exception is
			// rethrown with the host's toString so the failure names the activity.
			notifier = (NotifyFragmentManager) activity;
			context = activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement NotifyFragmentManagerInf");
		}
	}


	@Override
	public void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);
		// A visibility hint can arrive before the fragment is resumed; the isResumed check keeps
		// loadData from running then, and onResume performs the load later.
		if (getUserVisibleHint() && isResumed()) {
			loadRequested = true;
			loadData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the container's layout params are not applied to the inflated root.
		rootView = inflater.inflate(R.layout.common_lv_pd, null);
		listView = (ListView) rootView.findViewById(R.id.lv);
		progressBar = (ProgressBar) rootView.findViewById(R.id.pd_wait);
		extrasLayout = (LinearLayout) rootView.findViewById(R.id.ll_extras);
		emptyTextView = (TextView) rootView.findViewById(R.id.tv_no_data);
		listView.setDivider(null);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The skin is reapplied on every resume, before any load, so it updates when the user
		// returns to the screen.
		setViewSkin();
		// Together with setUserVisibleHint, this loads on whichever comes second, resume or
		// visibility, and loads again on each later resume while the fragment is visible.
		if (getUserVisibleHint()) {
			loadRequested = true;
			loadData();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		loadRequested = false;
	}

	/**
	 * This can run several times during one view's lifetime, once for each resume or visibility
	 * change that meets the conditions.
	 */
	protected abstract void loadData();

	@Override
	protected abstract void setViewSkin();

}
