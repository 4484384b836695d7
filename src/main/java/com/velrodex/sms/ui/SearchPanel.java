/*
 * A search bar that inflates its layout into itself and skins the bar, the clear button and the
 * edit field, with a search icon set as the field's left drawable. A text watcher shows or hides
 * the clear button as the user edits, and the clear button empties the field.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

public class SearchPanel extends LinearLayout {

	public SearchPanel(Context context) {
		super(context);
		initViews();
	}

	public SearchPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.search_panel, this);
		FrameLayout searchBar = (FrameLayout) findViewById(R.id.search_bar);
		searchBar.setBackgroundDrawable(SenderUtils
				.getSkinDrawable("sms_timer_top_bg"));
		// Padding values are in dp, scaled by screen density. At density 2.0 the left 15 becomes
		// 30 px and the right 30 becomes 60 px.
		searchBar.setPadding((int) (15.0F * SenderUtils.getDensity()),
				(int) (5.0F * SenderUtils.getDensity()),
				(int) (30.0F * SenderUtils.getDensity()),
				(int) (5.0F * SenderUtils.getDensity()));
		final Button closeButton = (Button) findViewById(R.id.btnClose);
		closeButton.setBackgroundDrawable(SenderUtils.getSkinDrawable("btn_search_cancel"));
		final EditText searchEdit = (EditText) findViewById(R.id.edSearch);
		searchEdit.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_edt"));
		final Drawable drawable = SenderUtils.getSkinDrawable("ic_contact_search");
		// setCompoundDrawables uses the drawable's own bounds, so without them the icon would have
		// zero size and not draw.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		searchEdit.setCompoundDrawables(drawable, null, null, null);
		searchEdit.addTextChangedListener(new SearchPanelTextWatcher(this, closeButton));
		closeButton.setOnClickListener(new SearchPanelClearClickListener(this, searchEdit));
	}

}
