/*
 * CursorAdapter for the search drop-down. Each row shows suggest_text_1 and, when not empty,
 * suggest_text_2, with the number from suggest_intent_data highlighted in blue in both. Clicking a
 * row opens that data through SuggestClickListener.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SuggestCursorUtil;

class SuggestAdapter extends CursorAdapter {
	Context mContext;
	private LayoutInflater inflater;
	final SearchDialog dialog;

	public SuggestAdapter(SearchDialog dialog, Context context, Cursor c,
			boolean autoRequery) {
		super(context, c, autoRequery);
		this.dialog = dialog;
		this.mContext = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView textView1 = (TextView) view.findViewById(R.id.suggest_text_1);
		TextView textView2 = (TextView) view.findViewById(R.id.suggest_text_2);
		String data = cursor.getString(cursor
				.getColumnIndex("suggest_intent_data"));
		// Element 1 of splitRow's result is the part highlighted in both lines.
		String[] numbername = SuggestCursorUtil.splitRow(data);
		String number = numbername[1];

		SuggestCursorUtil.highlightSearchText(textView1,
				cursor.getString(cursor.getColumnIndex("suggest_text_1")),
				number, Color.BLUE);
		// Rows are recycled, so the visible state must be set again after a row that hid its
		// second line.
		if (cursor.getString(cursor.getColumnIndex("suggest_text_2")).equals("")) {
			textView2.setVisibility(View.GONE);
		} else {
			textView2.setVisibility(View.VISIBLE);
			SuggestCursorUtil.highlightSearchText(textView2,
					cursor.getString(cursor.getColumnIndex("suggest_text_2")),
					number, Color.BLUE);
		}

		// A new listener on every bind makes a recycled row open its current data, not the data it
		// showed before.
		view.setOnClickListener(new SuggestClickListener(this, data));
		
		
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(
				R.layout.suggest_search_item, parent, false);
	}
}
