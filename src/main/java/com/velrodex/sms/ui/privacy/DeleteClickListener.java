/*
 * Dialog button handler that asks the conversation's query handler to delete messages: either one
 * message by URI, or a set of ids under one URI. Each constructor fixes the target URI and the
 * delete mode. onClick passes them to startDelete, with the stored list position as the cookie.
 */
package com.velrodex.sms.ui.privacy;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.net.Uri;

import com.velrodex.providers.PrivacyMmsProvider;
import com.velrodex.providers.PrivacyProvider;

import java.util.ArrayList;

class DeleteClickListener implements DialogInterface.OnClickListener {
	/**
	 * Chooses the SMS or MMS privacy provider by msgType. Any value other than "sms", including
	 * null, targets the MMS provider.
	 */
	public DeleteClickListener(PrivacyConversation conversation, long lid,
			String msgType) {
		this.conversation = conversation;
		this.selectedIds = null;
		enabled = true;

		if ("sms".equals(msgType)) {
			uri = ContentUris.withAppendedId(PrivacyProvider.CONTENT_URI, lid);
		} else {
			uri = ContentUris.withAppendedId(PrivacyMmsProvider.CONTENT_URI,
					lid);
		}
		forceDelete = false;
	}

	public DeleteClickListener(PrivacyConversation conversation, Uri uri,
			int position, boolean forceDelete) {
		this.conversation = conversation;
		selectedIds = null;
		enabled = true;
		this.uri = uri;
		this.forceDelete = forceDelete;
		this.position = position;
	}

	public DeleteClickListener(PrivacyConversation conversation, Uri uri,
			ArrayList selectedIds) {
		this.conversation = conversation;
		this.selectedIds = null;
		enabled = true;
		this.uri = uri;
		forceDelete = false;
		this.selectedIds = selectedIds;
	}

	/**
	 * A forced delete uses token 9701 instead of 9700, so the handler's completion callback can
	 * tell the two apart.
	 */
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		int token = 9700;
		if (forceDelete) {
			token = 9701;
		}
		conversation.queryHandler.startDelete(token, position, uri.buildUpon()
				.build(), buildSelection(), null);
	}

	/**
	 * Joins the ids into an SQL id list. For example, ["3","7"] builds "3,7,", and trimming the
	 * last comma gives "_id in (3,7)". A null or empty list returns null, which adds no filter
	 * beyond the URI.
	 */
	public String buildSelection() {
		String selection = null;
		ArrayList currentIds = null;
		if (selectedIds != null) {
			currentIds = selectedIds;
		}
		if (currentIds != null && currentIds.size() > 0) {
			selection = "";
			for (int i = 0; i < currentIds.size(); i++) {
				selection = (new StringBuilder())
						.append(selection)
						.append(((String) currentIds.get(i)).toString())
						.append(",").toString();
			}

			if (selection.length() > 0) {
				selection = String
						.format("_id in (%s)", new Object[] { selection
								.substring(0, selection.length() - 1) });
			}
			if (selection.length() <= 0) {
				selection = null;
			}
		}
		return selection;
	}

	private boolean enabled;
	private final boolean forceDelete;
	private int position;
	private ArrayList<String> selectedIds;
	private final Uri uri;
	final PrivacyConversation conversation;
}
