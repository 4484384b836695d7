package com.velrodex.nextsms.fragment;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

/**
 * Rows must have the columns time_mill, type, content, is_read and _id.
 */
class NotifyCursorAdapter extends CursorAdapter {
	final NotifyFragment owner;
	public NotifyCursorAdapter(NotifyFragment notifyFragment, Context context,
			Cursor c) {
		super(context, c);
		owner=notifyFragment;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Every row comes from newView, so the tag is always a NotifyViewHolder.
		NotifyViewHolder viewHolder = (NotifyViewHolder) view.getTag();
		Long timeLog = cursor.getLong(cursor
				.getColumnIndex("time_mill"));
		// Uses the user's "pkey_date_format" preference, or "default" when it is unset.
		String fullDateFormat = SenderUtils.getPreferences(
				owner.getActivity()).getString("pkey_date_format",
				"default");
		String date = SenderUtils.formatDate(owner.getActivity(), timeLog, fullDateFormat);
		String type = cursor.getString(cursor
				.getColumnIndex("type"));
		String titleStr = "";
		String contentStr = cursor.getString(cursor
				.getColumnIndex("content"));
		 // The type picks the title, icon and placeholder texts. An unknown type keeps an empty
		 // title and the raw content, and the icon stays whatever the recycled row last had. For
		 // every type but "upgrade", content must be non-null.
		 if ("space".equals(type)) {
				 titleStr = owner.getString(R.string.notify_space_clear_title);
				viewHolder.headImage
						.setBackgroundDrawable(owner.getDrawable(R.string.dr_head_clean));
				// For "space", /key101/ excludes the rest: when it is present, /key1/ to /key4/
				// stay untouched. For example, "/key101/ /key2/" only has its first placeholder
				// replaced.
				if (contentStr.contains("/key101/")) {
					if (contentStr.contains("/key101/"))
						contentStr = contentStr.replace("/key101/",
								owner.getString(R.string.service_space_content101));
				} else {
				
					if (contentStr.contains("/key1/"))
						contentStr = contentStr.replace("/key1/",
								owner.getString(R.string.service_space_content1));

				
					if (contentStr.contains("/key2/"))
						contentStr = contentStr.replace("/key2/",
								owner.getString(R.string.service_space_content2));
		

					if (contentStr.contains("/key3/"))
						contentStr = contentStr.replace("/key3/",
								owner.getString(R.string.service_space_content3));

					if (contentStr.contains("/key4/"))
						contentStr = contentStr.replace("/key4/",
								owner.getString(R.string.service_space_content4));
				}
			} else if ("upgrade".equals(type)) {
				titleStr = owner.getString(R.string.notify_upgrade_title);
				viewHolder.headImage
						.setBackgroundDrawable(owner.getDrawable(R.string.dr_head_update));
				// Stored content is ignored for upgrades.
				contentStr = owner.getString(R.string.service_upgrade_content1);
			} else if ("renew".equals(type)) {
				titleStr = owner.getString(R.string.notify_renew_title);
				viewHolder.headImage
						.setBackgroundDrawable(owner.getDrawable(R.string.dr_head_renew));
				if (contentStr.contains("/key1/")) {
					contentStr = contentStr.replace("/key1/",
							owner.getString(R.string.service_renew_content1));
				}
				if (contentStr.contains("/key2/")) {
					contentStr = contentStr.replace("/key2/",
							owner.getString(R.string.service_renew_content2));
				}
			} else if ("gift".equals(type)) {
				titleStr = owner.getString(R.string.notify_gift_title);
				viewHolder.headImage
						.setBackgroundDrawable(owner.getDrawable(R.string.dr_head_gift));
				if (contentStr.contains("/key1/")) {
					contentStr = contentStr.replace("/key1/",
							owner.getString(R.string.service_gift_content1));
				}
				if (contentStr.contains("/key2/")) {
					contentStr = contentStr.replace("/key2/",
							owner.getString(R.string.service_gift_content2));
				}
				if (contentStr.contains("/key3/")) {
					contentStr = contentStr.replace("/key3/",
							owner.getString(R.string.service_gift_content3));
				}
				if (contentStr.contains("/key4/")) {
					contentStr = contentStr.replace("/key4/",
							owner.getString(R.string.service_gift_content4));
				}

			} else if ("expire".equals(type)) {
				titleStr = owner.getString(R.string.notify_expired_title);
				viewHolder.headImage
						.setBackgroundDrawable(owner.getDrawable(R.string.dr_head_expire));
				if (contentStr.contains("/key1/")) {
					contentStr = contentStr.replace("/key1/",
							owner.getString(R.string.service_expire_content1));
				}
				if (contentStr.contains("/key2/")) {
					contentStr = contentStr.replace("/key2/",
							owner.getString(R.string.service_expire_content2));
				}
			}
		int isRead = cursor.getInt(cursor.getColumnIndex("is_read"));
		if (isRead == 0) {
		// Read rows hide the marker explicitly, so a recycled row never keeps it.
		viewHolder.newIcon.setVisibility(View.VISIBLE);
		viewHolder.newIcon.setBackgroundDrawable(owner.getActivity().getResources().getDrawable(R.drawable.list_new));
		} else {
			viewHolder.newIcon.setVisibility(View.GONE);
		}
		viewHolder.dateView.setText(date);
		viewHolder.titleView.setText(titleStr);
		viewHolder.contentView.setText(contentStr);
		int isRead1 = cursor.getInt(cursor.getColumnIndex("is_read"));
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		// Captures the values at bind time, including the substituted text, so the detail screen
		// shows what the list shows.
		view.setOnClickListener(new NotifyItemClickListener(this, isRead1, id, type, titleStr, date, contentStr));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater local = LayoutInflater.from(owner.getActivity());
		View view = local.inflate(R.layout.service_notify_item, null);
		NotifyViewHolder viewHolder = new NotifyViewHolder(owner);
		
		viewHolder.headImage = (ImageView)view.findViewById(R.id.head_img);
		viewHolder.newIcon = (ImageView)view.findViewById(R.id.notify_icon);
		viewHolder.dateView = (TextView) view.findViewById(R.id.date_tv);
		viewHolder.titleView = (TextView) view.findViewById(R.id.notify_title);
		viewHolder.contentView = (TextView)view.findViewById(R.id.msg_content_tv);
		viewHolder.titleView.setTextColor(SenderUtils
				.getSkinColor("conversation_list_contact_text_color"));
		viewHolder.contentView.setTextColor(SenderUtils
				.getSkinColor("conversation_list_subject_text_color"));
		viewHolder.dateView.setTextColor(SenderUtils
				.getSkinColor("conversation_list_date_text_color"));
		view.setTag(viewHolder);
		return view;
	}

	/**
	 * Refreshes the tab badge whenever the cursor reports a change, for example after a notice is
	 * marked read.
	 */
	@Override
	protected void onContentChanged() {
		owner.updateManagerTab();
		super.onContentChanged();
	}
	
}
