/*
 * List adapter over the preference's parsedItems that shows each name/value pair as a
 * single-choice row. It replaces the row's check mark with the "radiobutton" drawable from
 * SenderUtils.
 */
package com.velrodex.nextsms.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.velrodex.common.NameValuePair;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.common.ArrayListAdapter;

public class QuickTextAdapter extends ArrayListAdapter<NameValuePair> {

	final QuickTextPreference preference;

	public QuickTextAdapter(QuickTextPreference preference) {
		super(preference.getContext(), R.layout.simple_list_item_single_choice,
				preference.parsedItems);
		this.preference = preference;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires the root of simple_list_item_single_choice to be a CheckedTextView.
		// The drawable is set again on every recycled row.
		convertView = super.getView(position, convertView, parent);
		((CheckedTextView) convertView).setCheckMarkDrawable(SenderUtils
				.getDrawable("radiobutton"));
		return convertView;
	}

}
