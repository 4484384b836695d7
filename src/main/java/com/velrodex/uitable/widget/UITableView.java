/*
 * Collects rows as Clickable items, and commit turns each one into an inflated row view appended
 * to the buttonsContainer inside the inflated list container. The row layout depends on position,
 * so the first, last and middle rows, or a lone row, each get their own layout. Text items fill
 * the title, subtitle, icon and colour, while view items embed a view the caller supplies.
 * Clickable rows keep their index in a tag and report it through rowClickListener. Items must be
 * added before commit, and each commit appends views for the whole list.
 */
package com.velrodex.uitable.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.uitable.item.Clickable;
import com.velrodex.uitable.item.TextItem;
import com.velrodex.uitable.item.ViewItem;

import java.util.ArrayList;
import java.util.List;

public class UITableView extends LinearLayout {

	/**
	 * Reset to 0 at each commit and advanced once per row; the binders take it as the row's tag
	 * index.
	 */
	private int currentIndex = 0;
	private LinearLayout container;
	private LinearLayout buttonsContainer;
	private LayoutInflater inflater;
	private List<Clickable> items = new ArrayList<Clickable>();

	RowClickListener rowClickListener;

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		container = (LinearLayout) inflater.inflate(R.layout.list_container,
				null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(container, layoutParams);
		buttonsContainer = (LinearLayout) container
				.findViewById(R.id.buttonsContainer);
	}

	public void addTextItem(String text) {
		items.add(new TextItem(text));
	}

	public void addViewItem(ViewItem viewItem) {
		items.add(viewItem);
	}

	public void commit() {
		View v = null;
		currentIndex = 0;
		// Example with three items: index 0 gets the top layout, 1 the middle and 2 the bottom.
		// Two items give no middle row, and an empty list adds nothing.
		if (items.size() > 1) {
			for (Clickable clickable : items) {
				if (currentIndex == 0)
					v = inflater.inflate(R.layout.list_item_top, null);
				else if (currentIndex == items.size() - 1)
					v = inflater.inflate(R.layout.list_item_bottom, null);
				else
					v = inflater.inflate(R.layout.list_item_middle, null);
				bindItem(v, clickable, currentIndex);
				// A non-clickable item also makes its row view non-clickable, so the row itself
				// does not take clicks.
				v.setClickable(clickable.isClickable());
				buttonsContainer.addView(v);
				currentIndex++;
			}
		} else if (items.size() == 1) {
			v = inflater.inflate(R.layout.list_item_single, null);
			Clickable clickable = items.get(0);
			bindItem(v, clickable, currentIndex);
			v.setClickable(clickable.isClickable());
			buttonsContainer.addView(v);
		}
	}

	/**
	 * Chooses the binder by the item's concrete type; a Clickable that is neither TextItem nor
	 * ViewItem leaves the inflated layout unfilled.
	 */
	private void bindItem(View v, Clickable clickable, int index) {
		if (clickable instanceof TextItem) {
			bindTextItem(v, (TextItem) clickable, currentIndex);
		} else if (clickable instanceof ViewItem) {
			bindViewItem(v, (ViewItem) clickable, currentIndex);
		}
	}

	private void bindTextItem(View v, TextItem item, final int index) {
		// A value of -1 or lower means no icon; the icon is set as the image view's background,
		// not its source.
		if (item.getIconRes() > -1)
			((ImageView) v.findViewById(R.id.image))
					.setBackgroundResource(item.getIconRes());

		if (item.getSubtitle() != null)
			((TextView) v.findViewById(R.id.subtitle))
					.setText(item.getSubtitle());
		else
			((TextView) v.findViewById(R.id.subtitle))
			.setVisibility(View.GONE);
		
		((TextView) v.findViewById(R.id.title))
				.setText(item.getTitle());
		if(item.getColor()>-1)
			((TextView) v.findViewById(R.id.title))
				.setTextColor(item.getColor());
		// The listener reads the row index back from the tapped view's tag, parsing the tag's
		// string form.
		v.setTag(Integer.valueOf(index));
		if (item.isClickable()) {
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rowClickListener != null) {
						rowClickListener.onRowClick(
								(Integer.valueOf(v.getTag().toString())));
					}
				}
			});
		} else
			((ImageView) v.findViewById(R.id.chevron))
					.setVisibility(View.GONE);
	}

	/**
	 * Replaces whatever the row's itemContainer holds with the item's view, and a null view leaves
	 * the row as inflated. Here the tag and listener go on the inner container, not on the row
	 * view.
	 */
	private void bindViewItem(View v, ViewItem item, final int index) {
		if (item.getView() != null) {
			LinearLayout ll = ((LinearLayout) v
					.findViewById(R.id.itemContainer));
			ll.removeAllViews();
			ll.addView(item.getView());
			if (item.isClickable()) {
				ll.setTag(Integer.valueOf(index));
				ll.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (rowClickListener != null) {
							rowClickListener.onRowClick(
									(Integer.valueOf(v.getTag().toString())));
						}
					}
				});
			}
		}
	}

	/**
	 * Can be set before or after commit, because the listeners read this field only when a row is
	 * tapped.
	 */
	public void setClickListener(RowClickListener cl) {
		rowClickListener = cl;
	}
}
