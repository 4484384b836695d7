/*
 * Shows a plain text label and supplies menu item views to the host. onCreate reads the "position"
 * argument before onCreateView uses it in the label text. buildGroupViews returns three add items,
 * and buildViews returns one batch-delete text item. Neither click listener performs any action.
 */
package com.velrodex.nextsms.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.a.MenuItem2;
import com.velrodex.nextsms.a.MenuViewBuilder;
import com.velrodex.nextsms.a.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ToolbarFragment extends BaseFragment {
	private int position;
	private TextView label;

	protected boolean batchEnabled = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		label = new TextView(getHostActivity());
		label.setTextSize(30.0f);
		// Example: with no arguments, position is 1 and the label reads "ToolbarFragment1".
		label.setText(ToolbarFragment.class.getSimpleName()+position);
		label.setTextColor(Color.WHITE);
		return label;
	}

	@Override
	public void onDestroyView() {
		label.setText("onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 1 when no arguments were supplied.
		position = (getArguments() != null) ? getArguments().getInt("position") : 1;
	}

	@Override
	public List<View> buildGroupViews(ViewGroup rootView, Context context) {
		List<View> v = new ArrayList<View>();
		MenuViewBuilder builder = new MenuViewBuilder(context, rootView);
		// Each index 0 to 2 has its own case, so three items with ids 0, 1 and 2 are created, all
		// using the same icon resource. A null view from the builder is left out of the list.
		for (int i = 0; i < 3; i++) {
			View createView = null;
			switch (i) {
			case 0:
				createView = builder.createView(new MenuItem2(
						0, R.string.dr_ic_add));
				break;
			case 1:
				createView = builder.createView(new MenuItem2(
						1, R.string.dr_ic_add));
				break;
			case 2:
				createView = builder.createView(new MenuItem2(
						2, R.string.dr_ic_add));
				break;
			}
			if (createView != null) {
				v.add(createView);
			}
		}
		builder.setClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {

			}
		});
		return v;
	}

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public List<View> buildFooterViews(ViewGroup rootView, Context context) {
		return null;
	}

	@Override
	public void resetSelection(Context context) {

	}

	@Override
	public void clear2() {

	}

	@Override
	public void handleIntent(Intent intent) {

	}

	@Override
	public List<View> buildViews(Context context, View rootView) {
		List<View> v= new ArrayList<View>();
		MenuViewBuilder builder = new MenuViewBuilder(context, (ViewGroup) rootView);
		// The single item has id 0 and pairs the batch-delete icon with its label text.
		View deltInGroup = builder.createTextItem(
				0, R.string.dr_ic_batchmode_delete_normal,
				getString(R.string.menu_delete_batch));
		v.add(deltInGroup);
		builder.setClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				// The click is checked against isResumed, but nothing runs in either case.
				if (isResumed()) {
					
				}

			}
		});
		return v;
	}

	@Override
	protected void setViewSkin() {
	
	}

}
