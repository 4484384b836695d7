/*
 * A RelativeLayout that creates its own ProgressBar at construction, centres it and keeps it
 * hidden, so callers show it through getProgressBar.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class RLayoutProgressBar extends RelativeLayout {

	private ProgressBar progressBar;

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * Only replaces the stored reference; the bar added at construction stays in the layout.
	 */
	public void setPb(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public RLayoutProgressBar(Context context) {
		super(context);
		initProgressBar(context);
	}

	public RLayoutProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initProgressBar(context);
	}

	public RLayoutProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initProgressBar(context);
	}

	/**
	 * Each constructor runs this once, adding one wrap-content bar centred in the layout and
	 * starting it as GONE.
	 */
	void initProgressBar(Context context) {
		progressBar = new ProgressBar(context);
		LayoutParams layoutparams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(progressBar, layoutparams);
		progressBar.setVisibility(GONE);
	}
}
