/*
 * Shows a contact card message as a tappable block with the card's name. initLayout inflates the
 * card layout once and appends it to the base body. bindMessage then fills the name for each
 * message and wires the click and long-click handlers.
 */
package com.velrodex.sms.ui.msgitem;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sms.ui.MessageItem;
import com.velrodex.sms.ui.VCardManagerActivity;

public class MsgItem_VCard extends BaseMsgItem {

	private LinearLayout vcardLayout;
	private TextView nameView;

	public MsgItem_VCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MsgItem_VCard(Context context, MessageItem message) {
		super(context, message);
	}

	public MsgItem_VCard(Context context) {
		super(context);
	}

	/**
	 * The base layout must be built first, because addBodyView places the inflated card into it.
	 */
	@Override
	public void initLayout(MessageItem message) {
		super.initLayout(message);
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		final LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.msgitem_vcard, null);
		vcardLayout = (LinearLayout) view
				.findViewById(R.id.msgitem_vcard_flvcard);
		nameView = (TextView) vcardLayout
				.findViewById(R.id.msgitem_vcard_txtname);
		addBodyView(view);
	}

	@Override
	public void bindMessage(final MessageItem message) {
		super.bindMessage(message);
		nameView.setText(message.getVCardName());
		vcardLayout.setClickable(true);
		// Each bind installs a new listener that captures this message, so a recycled view opens
		// the card data of the message it was last bound to.
		vcardLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the raw card data to the card manager screen under the "type" and "data"
				// extras; the number 4 is passed through unchanged.
				Intent intent = new Intent(mContext, VCardManagerActivity.class);
				intent.putExtra("type", 4);
				intent.putExtra("data", message.getVCardData());
				mContext.startActivity(intent);

			}
		});
		// A long press opens the view's context menu, and its result tells the framework whether
		// the press was consumed.
		vcardLayout
				.setOnLongClickListener(new android.view.View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						return v.showContextMenu();
					}
				});
	}
}
