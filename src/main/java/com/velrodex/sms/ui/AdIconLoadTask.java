/*
 * Loads a bitmap from the first argument on a background thread and, back on the UI thread, hands
 * a non-null result to the list's bitmapHelper and sets its pendingFlag. Either way it then
 * cancels the list's drawerHolder task and clears that field.
 */
package com.velrodex.sms.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.velrodex.common.AppLogger;
import com.velrodex.sender.SenderUtils;

public class AdIconLoadTask extends AsyncTask<String, Bitmap, Bitmap> {
	final ConversationExList conversationList;
	private String title="";

	public AdIconLoadTask(ConversationExList conversationList) {
		this.conversationList = conversationList;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return loadAdIcon(params);
	}

	@Override
	protected void onPostExecute(Bitmap bm) {
		applyAdIcon(bm);
	}

	/**
	 *
	 * @param params array length 2, first element is the icon source, second is the title.
	 * @return the loaded icon
	 */
	protected Bitmap loadAdIcon(String... params) {
		final Bitmap bm = SenderUtils.loadBitmap(params[0]);
		title=params[1];
		return bm;
	}
	protected void applyAdIcon(Bitmap bm){
		if(bm!=null) {
			conversationList.pendingFlag=true;
			AppLogger.logWarn("", "ad icon load ok");
			conversationList.bitmapHelper.setBitmap(bm);

		}
		// Runs even when loading returned null, so drawerHolder is released on every completion.
		conversationList.drawerHolder.cancel(true);
		conversationList.drawerHolder = null;
		super.onPostExecute(bm);
	}
}
