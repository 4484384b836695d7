/*
 * Opens ConversationResultActivity from the adapter's context with action VIEW and the row's
 * suggest_intent_data. The search dialog is not dismissed here.
 */
package com.velrodex.nextsms.views;

import android.content.Intent;
import android.view.View;

import com.velrodex.sms.ui.ConversationResultActivity;

class SuggestClickListener implements View.OnClickListener {
	final String data;
	final SuggestAdapter adapter;

	public SuggestClickListener(SuggestAdapter adapter, String data) {
		super();
		this.adapter = adapter;
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.mContext,
				ConversationResultActivity.class);
		intent.setAction("android.intent.action.VIEW");
		intent.putExtra("suggest_intent_data", data);
		adapter.mContext.startActivity(intent);
	}
}
