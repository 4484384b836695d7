/*
 * Declares the operations the message list uses on a message item view: binding and recycling,
 * batch selection and checked-state callbacks, click handling, progress updates, a handler and
 * style flags. It also exposes the body text view and the message id.
 */
package com.velrodex.sms.ui.msgitem;

import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

public interface MsgItemCallbacks {

	public TextView getBodyView();

	public void setBatchMode(boolean batchMode);

	public void setConversationAndroid40Style(boolean bConversationAndroid40);

	public void prepareView();
	
	public void recycleView();
	
	public void setShowEarlierClickListener(View.OnClickListener listener);

	public void setIsMultiReceipts(boolean isMulti);

	public void clearSelection();

	public void setMsgItemHandler(Handler msgItemHandler);
	
	public void setProgress(int progress);

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener);

	public void onMessageListItemClick();
	
	public Long getMessageId();
	
}
