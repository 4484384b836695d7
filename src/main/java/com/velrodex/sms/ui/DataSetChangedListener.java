package com.velrodex.sms.ui;

/**
 * Told when the message list adapter's data set changes.
 */
public interface DataSetChangedListener {
	void onDataSetChanged(MessageListAdapter adapter);
}
