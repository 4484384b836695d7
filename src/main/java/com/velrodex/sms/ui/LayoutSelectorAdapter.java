/*
 * Supplies an icon list with two layout choices, built on each constructor call. Position 0 is the
 * normal layout with the reorder icon, and position 1 is the compact layout with the tablet icon.
 */
package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LayoutSelectorAdapter extends IconListAdapter2 {
    public LayoutSelectorAdapter(Context context) {
	super(context, createItems(context));
    }

    protected static List createItems(Context context) {
	List items = new ArrayList(2);
	addItem(items, context.getString(R.string.layout_normal),
		R.drawable.ic_reorder_icon);
	addItem(items, context.getString(R.string.layout_compact),
		R.drawable.ic_tablet_icon);
	return items;
    }

    protected static void addItem(List items, String caption, int resourceId) {
	items.add(new IconListItem(caption, resourceId));
    }
}
