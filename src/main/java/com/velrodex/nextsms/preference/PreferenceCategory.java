package com.velrodex.nextsms.preference;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A titled section of a screen: its preferences are listed below its header row.
 */
public class PreferenceCategory extends PreferenceGroup {

	public PreferenceCategory(Context context) {
		this(context, null);
	}

	public PreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSelectable(false);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		float density = getContext().getResources().getDisplayMetrics().density;
		TextView header = new TextView(getContext());
		header.setId(android.R.id.title);
		header.setTypeface(Typeface.DEFAULT_BOLD);
		header.setTextSize(14);
		header.setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (4 * density));
		return header;
	}
}
