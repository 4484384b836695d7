package com.velrodex.common;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A list adapter over an array or a list of items, shown through the item's toString in the
 * row layout's text1 view.
 */
public class ArrayListAdapter<T> extends ArrayAdapter<T> {

	public ArrayListAdapter(Context context, int resource, T[] objects) {
		super(context, resource, objects);
	}

	public ArrayListAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}
}
