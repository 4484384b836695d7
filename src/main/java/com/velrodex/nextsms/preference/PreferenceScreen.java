package com.velrodex.nextsms.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of a preference activity: shows its preferences in the activity's list, each
 * category followed by its own preferences, and hands row clicks to the clicked preference.
 */
public class PreferenceScreen extends PreferenceGroup implements AdapterView.OnItemClickListener {
	private final List<Preference> rows = new ArrayList<Preference>();
	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return rows.size();
		}

		public Preference getItem(int position) {
			return rows.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return rows.get(position).isSelectable();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows differ in layout, so each is built anew rather than recycled.
			return rows.get(position).getView(null, parent);
		}
	};

	PreferenceScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void bind(ListView listView) {
		buildRows();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	void notifyHierarchyChanged() {
		buildRows();
		adapter.notifyDataSetChanged();
	}

	private void buildRows() {
		rows.clear();
		addRows(this);
	}

	private void addRows(PreferenceGroup group) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			rows.add(preference);
			if (preference instanceof PreferenceGroup) {
				addRows((PreferenceGroup) preference);
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof Preference) {
			((Preference) item).performClick(this);
		}
	}
}
