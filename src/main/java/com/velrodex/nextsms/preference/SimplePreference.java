package com.velrodex.nextsms.preference;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * An indicator row whose title can be highlighted (shown bold).
 */
public class SimplePreference extends IndicatorPreference {
	private boolean highlighted = true;

	public SimplePreference(Context context) {
		super(context);
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		notifyChanged();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		((TextView) view.findViewById(android.R.id.title))
				.setTypeface(highlighted ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
	}
}
