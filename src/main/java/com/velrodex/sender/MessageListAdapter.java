/*
 * Adapts a list of MessageItem objects into SMS item views for a list widget. initTheme forwards
 * to DisplaySettings.init, and bindItemView reads DisplaySettings.bubbleShowName for every row. A
 * null list appears empty through getCount and getItem.
 */
package com.velrodex.sender;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrodex.sms.ui.DisplaySettings;
import com.velrodex.sms.ui.MessageItem;
import com.velrodex.sms.ui.msgitem.MsgItemCallbacks;
import com.velrodex.sms.ui.msgitem.MsgItem_Sms;

import java.util.List;

class MessageListAdapter extends BaseAdapter {
	private final Context mContext;
	private List<MessageItem> messages;

	public void initTheme(String source) {

		DisplaySettings.init(mContext, source);
	}

	public MessageListAdapter(Context context, List<MessageItem> messages) {
		this.mContext = context;
		this.messages = messages;
	}

	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	public Object getItem(int position) {
		return messages == null ? null : messages.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		MessageItem si = messages.get(position);
		// The SenderConfig android40Style value is copied onto each item just before it is bound.
		si.android40Style = SenderConfig.getAndroid40Style();

		// The bound view is cast to both MsgItemCallbacks and View, so bindItemView must return an
		// object that implements both. It is then taken out of batch mode and recycleView is
		// called on it.
		MsgItemCallbacks s = (MsgItemCallbacks) bindItemView(convertView, si);
		s.setBatchMode(false);
		s.recycleView();

		return (View) s;
	}

	// reuses an existing SMS item view when possible, otherwise creates a new one
	private View bindItemView(View view, MessageItem item) {
		// A recycled MsgItem_Sms is rebound in place; anything else, null included, leads to a new
		// MsgItem_Sms whose getView() result is returned.
		if (view instanceof MsgItem_Sms) {

			((MsgItemCallbacks) view).setIsMultiReceipts(DisplaySettings.bubbleShowName);

			((MsgItem_Sms) view).bindMessage(item);
		} else {
			View curView;
			MsgItem_Sms s = new MsgItem_Sms(mContext, item);
			s.setIsMultiReceipts(DisplaySettings.bubbleShowName);

			s.bindMessage(item);
			curView = s.getView();
			view = curView;

		}

		return view;
	}

}
