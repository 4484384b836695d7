/*
 * Base list adapter that keeps items in a list and can show one extra footer view after them.
 * Subclasses supply item rows through createItemView, while getView routes the footer position to
 * the stored footer view. Every mutator and setFooterEnabled call notifyDataSetChanged so the list
 * redraws.
 */
package com.velrodex.sms.ui.myhc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.velrodex.common.ListBaseActivity;

import java.util.LinkedList;
import java.util.List;

public abstract class DataListAdapter<T> extends BaseAdapter {
	
	protected List<T> data = new LinkedList<T>();
	
	protected LayoutInflater inflater;
	
	protected Activity activity;

	protected AbsListView listView; 
	
	private View footerView;
	
	private boolean footerEnabled;
	
	public DataListAdapter(Activity activity, AbsListView listView, View footerView) {
		this.activity = activity;
		this.listView = listView; 
		this.footerView = footerView;
		inflater = LayoutInflater.from(this.activity);
	}
	
	public DataListAdapter(ListBaseActivity activity, int footerLayoutId) {
		this.activity = activity;
		this.listView = activity.getListView(); 
		// Inflated against the list view without attaching it, so its layout parameters suit the
		// list.
		this.footerView = activity.getLayoutInflater().inflate(footerLayoutId, listView, false);
		inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if (data != null) {
			count += data.size();
		}
		// The footer counts as one extra row: with 3 items and the footer on, getCount returns 4
		// and position 3 is the footer.
		if (footerEnabled) {
			count += 1;
		}
		return count;
	}

	@Override
	public boolean isEmpty() { 
		// With the footer enabled the adapter never reports empty, even with no data, so the list
		// keeps showing the footer.
		return getCount() == 0 && footerEnabled == false;
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// The footer row cannot be clicked or selected, which is also why areAllItemsEnabled
		// reports false.
		return !isFooterPosition(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	public void setFooterEnabled(boolean footerEnabled) {
		this.footerEnabled = footerEnabled;
		notifyDataSetChanged();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view; 
		if (isFooterPosition(position)) {
			view = footerView;
		} else {
			// A recycled footer view is never handed to subclasses, because it is not one of their
			// item layouts.
			view = createItemView(position, convertView == footerView ? null : convertView, parent);
		}
		return view;
	}
	
	private boolean isFooterPosition(int position) {
		// The footer sits at index data.size(), one past the last item.
		return footerEnabled && position == data.size();
	}
	
	public List<T> getData() {
		return data;
	}
	
	public void addData(List<T> data) {
		this.data.addAll(data); 
		notifyDataSetChanged();
	}
	
	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}
	
	public void remove(int index) {
		data.remove(index);
		notifyDataSetChanged();
	}
	
	public void setItem(int position, T item) {
		data.set(position, item);
		notifyDataSetChanged();
	}
	
	protected abstract View createItemView(int position, View convertView, ViewGroup parent);
}
