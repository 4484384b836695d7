/*
 * Offers two text-position choices as an icon list adapter; createOptions builds the label and
 * icon items before the superclass constructor receives them.
 */
package com.velrodex.sms.ui;

import android.content.Context;

import com.velrodex.nextsms.R;

import java.util.ArrayList;
import java.util.List;

public class TextPositionDialog extends IconListAdapter2{

	public TextPositionDialog(Context context) {
		super(context, createOptions(context));
	}

	protected static List<IconListItem> createOptions(Context context) {
		ArrayList<IconListItem> attachmentTypeSelectorAdapter = new ArrayList<IconListItem>(
				2);

		// Position 0 is the select_bottom_text entry with the ic_mms_text_top icon and position 1
		// the reverse pairing; code that maps a clicked position depends on this order.
		addOption(attachmentTypeSelectorAdapter,
				context.getString(R.string.select_bottom_text),
				R.drawable.ic_mms_text_top);

		addOption(attachmentTypeSelectorAdapter,
				context.getString(R.string.select_top_text),
				R.drawable.ic_mms_text_bottom);

		return attachmentTypeSelectorAdapter;
	}

	protected static void addOption(List<IconListItem> adapter, String string,
			int iconResource) {
		adapter.add(new IconListItem(string, iconResource));
	}



}
