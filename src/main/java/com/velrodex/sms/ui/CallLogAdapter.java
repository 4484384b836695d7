/*
 * Binds call-log cursor rows to checkable list items, each showing a formatted contact name, the
 * raw number, a formatted date, a call-type icon and an avatar. newView builds a CallLogViewHolder
 * for each new row view and creates the shared selection state on first use. bindView fills the
 * holder from cursor columns 0 (row key), 1 (number), 2 (date) and 4 (call type), and tags the
 * checkbox with a FavEntry. The one checkbox listener keeps checkedPositions and selectedNames in
 * step, and bindView reads checkedPositions back so recycled views show the right checked state.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.provider.CallLog.Calls;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;
import com.velrodex.sms.util.StringUtils2;

import java.util.ArrayList;

final class CallLogAdapter extends ResourceCursorAdapter {
	final ContactListSubFav subFav;
	/**
	 * Checked state keyed by the cursor's column-0 value, not by list position, so a row keeps its
	 * state when its view is recycled for another row.
	 */
	SparseBooleanArray checkedPositions;
	/**
	 * Numbers of the checked rows in the order they were checked; checking a number again moves it
	 * to the end instead of adding a second copy.
	 */
	ArrayList<String> selectedNames;
	private Drawable incomingIcon;
	private Drawable outgoingIcon;
	private Drawable missedIcon;

	/**
	 * The three call-type drawables are loaded once here, so bindView only swaps shared drawables
	 * per row.
	 */
	public CallLogAdapter(ContactListSubFav subFav) {
		super(subFav.getContext(), R.layout.calllog_list_item, null);
		this.subFav = subFav;
		incomingIcon = subFav.getResources().getDrawable(
				R.drawable.ic_call_incoming);
		outgoingIcon = subFav.getResources().getDrawable(
				R.drawable.ic_call_outgoing);
		missedIcon = subFav.getResources().getDrawable(
				R.drawable.ic_call_missed);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// Both fields stay null until the first row view is built; the checkbox listener uses
		// them, and it is attached only to views made below, after they exist.
		if (checkedPositions == null) {
			checkedPositions = new SparseBooleanArray(cursor.getCount());
		}
		if (selectedNames == null) {
			selectedNames = new ArrayList<String>();
		}

		final View view = super.newView(context, cursor, parent);

		final CallLogViewHolder holder = new CallLogViewHolder();
		holder.nameView = (TextView) view.findViewById(R.id.name);
		holder.nameView.setTextColor(SenderUtils
				.getThemeColor("conversation_list_contact_text_color"));
		holder.numberView = (TextView) view.findViewById(R.id.number);
		holder.numberView.setTextColor(SenderUtils
				.getThemeColor("conversation_list_subject_text_color"));
		holder.dateView = (TextView) view.findViewById(R.id.date);
		holder.dateView.setTextColor(SenderUtils
				.getThemeColor("conversation_list_contact_text_color"));
		holder.typeIcon = (ImageView) view.findViewById(R.id.typeIcon);
		holder.checkBox = (CheckBox) view
				.findViewById(R.id.ckContactSelect);
		holder.checkBox.setButtonDrawable(SenderUtils
				.getThemeDrawable("checkbox_small"));
		holder.presenceIcon = (ImageView) view.findViewById(R.id.presence);

		// Outside contacts mode the avatar is hidden, and on tablets the name and number are
		// anchored to the right of the checkbox instead.
		if (!subFav.contactsMode) {
			holder.presenceIcon.setVisibility(View.GONE);

			if(SenderUtils.isTablet()){
				RelativeLayout.LayoutParams numberLp = (RelativeLayout.LayoutParams)holder.numberView.getLayoutParams();
				numberLp.addRule(RelativeLayout.RIGHT_OF, R.id.ckContactSelect);
				RelativeLayout.LayoutParams nameLp = (RelativeLayout.LayoutParams)holder.nameView.getLayoutParams();
				nameLp.addRule(RelativeLayout.RIGHT_OF, R.id.ckContactSelect);
			}
		}
		

		// A single listener serves every row; it finds the row through the FavEntry tag that
		// bindView sets, not through the view itself.
		holder.checkBox.setOnCheckedChangeListener(checkChangeListener);

		view.setTag(holder);

		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		CallLogViewHolder holder = (CallLogViewHolder) view.getTag();

		// Column 0 is both the checkedPositions key and the default-avatar seed, so an id of 17
		// selects avatar 17 and checked slot 17.
		int position = cursor.getInt(0);
		String number = cursor.getString(1);
		int type = cursor.getInt(4);
		long dete = cursor.getLong(2);

		holder.nameView.setText(ContactCache.getInstance().formatRecipients(
				subFav.getContext(), number));
		holder.numberView.setText(number);
		String theDate = SenderUtils.formatDate(context, dete, SenderUtils
				.getDefaultPreferences(context).getString("pkey_date_format",
						"default"));
		holder.dateView.setText(theDate);

		// A new FavEntry is made on every bind; the listener reads its id and number back from the
		// checkbox tag.
		FavEntry ent = new FavEntry(subFav);
		ent.value = position;
		ent.name = number;

		if (holder.presenceIcon != null && !StringUtils2.isEmpty(number)) {
			try {
				ContactInfo info = ContactCache.getInstance().findContactInfo(
						context, number);
				if (info != null && info.getBitmap() != null) {
					holder.presenceIcon.setImageBitmap(info.getBitmap());
				} else {
					holder.presenceIcon
							.setImageDrawable(SenderUtils
									.getDefaultAvatar(position));
				}
			} catch (Exception e) {
				holder.presenceIcon.setImageDrawable(SenderUtils
						.getDefaultAvatar(position));
			}

		} else {
			holder.presenceIcon.setImageDrawable(SenderUtils
					.getDefaultAvatar(position));

		}
		// The tag is set before setChecked, so a change fired by setChecked updates this row's
		// entry rather than the one left by the row that used this view before.
		holder.checkBox.setTag(ent);
		if (checkedPositions
				.get(position)) {

			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);

		}
		// A type other than these three leaves whatever icon the view last showed.
		switch (type) {
		case Calls.INCOMING_TYPE:
			holder.typeIcon.setImageDrawable(incomingIcon);
			break;
		case Calls.OUTGOING_TYPE:
			holder.typeIcon.setImageDrawable(outgoingIcon);
			break;

		case Calls.MISSED_TYPE:
			holder.typeIcon.setImageDrawable(missedIcon);
			break;

		}
	}

	private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton compoundButton,
				boolean isChecked) {

			// A checkbox that has not been bound yet has no tag, so its change is ignored.
			if (compoundButton.getTag() != null) {
				FavEntry entry = (FavEntry) (compoundButton.getTag());
				if (isChecked) {

					// Remove-then-add keeps exactly one copy of each checked number.
					selectedNames.remove(entry.name);
					selectedNames.add(entry.name);
				} else {
					selectedNames.remove(entry.name);
				}
				checkedPositions.put(entry.value, isChecked);

			}
		}
	};

}
