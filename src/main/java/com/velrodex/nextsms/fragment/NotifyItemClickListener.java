package com.velrodex.nextsms.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velrodex.providers.HcSysProvider;
import com.velrodex.sms.ui.NotifyExpiredActivity;
import com.velrodex.sms.ui.NotifyGiftActivity;
import com.velrodex.sms.ui.NotifyRenewActivity;
import com.velrodex.sms.ui.NotifySpaceClearActivity;
import com.velrodex.sms.ui.NotifyUpgradeActivity;

/**
 * Opens the detail screen for one notice, first marking it read if it was unread. All values are
 * fixed when the row is bound.
 */
class NotifyItemClickListener implements View.OnClickListener{
	final NotifyCursorAdapter adapter;
	final int isRead;
	final int id;
	final String type;
	final String title;
	final String date;
	final String content;
	NotifyItemClickListener(NotifyCursorAdapter notifyCursorAdapter, int isRead, int id, String type, String title, String date, String content){
		adapter=notifyCursorAdapter;
		this.isRead=isRead;
		this.id=id;
		this.type=type;
		this.title=title;
		this.date=date;
		this.content=content;
	}
	@Override
	public void onClick(View v) {
					// Only unread notices are written, so repeated clicks on a read row cost no
					// update.
					if (isRead == 0) {
						ContentValues values = new ContentValues();
						values.put("is_read", 1);
						String wherestr = "_id='"
								+ id + "'";
						adapter.owner.getActivity().getContentResolver()
								.update(HcSysProvider.NOTIFY_CONTENT_URI, values, wherestr,
										null);
					}

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Passes the localized title and content, not the raw placeholders.
					bundle.putString("type", type);
					bundle.putString("title", title);
					bundle.putString("date",date);
					bundle.putString("content",content);
					// An unrecognized type sets no target class on the intent.
					if ("space".equals(type)) {
						intent.setClass(adapter.owner.getActivity(),
								NotifySpaceClearActivity.class);
					} else if ("upgrade".equals(type)) {
						intent.setClass(adapter.owner.getActivity(),
								NotifyUpgradeActivity.class);
					} else if ("renew".equals(type)) {
						intent.setClass(adapter.owner.getActivity(),
								NotifyRenewActivity.class);
					} else if ("gift".equals(type)) {
						intent.setClass(adapter.owner.getActivity(),
								NotifyGiftActivity.class);
					} else if ("expire".equals(type)) {
						intent.setClass(adapter.owner.getActivity(),
								NotifyExpiredActivity.class);
					}
					intent.putExtras(bundle);
					if (intent.getComponent() == null) return;
					adapter.owner.getActivity().startActivity(intent);
	}

}
