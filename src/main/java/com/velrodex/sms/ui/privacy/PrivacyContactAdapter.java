/*
 * Binds privacy-box contact rows to list items. newView inflates the item layout, and bindView
 * fills in its name, number, avatar and sync marker. For each row, bindView builds a
 * PrivacyContact from the id and address columns and attaches it to the view as its tag. Names and
 * photos come from the shared contact cache.
 */
package com.velrodex.sms.ui.privacy;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.providers.PrivacyPartColumns;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;

@SuppressWarnings("deprecation")
public class PrivacyContactAdapter extends CursorAdapter {
	private final LayoutInflater inflater;
	/**
	 * bindView reads these columns by position, so the order matters: 0 is the id, 1 the address
	 * and 5 the synced flag. Reordering the array would break those reads.
	 */
	public static final String PROJECTION[] = { PrivacyPartColumns._ID,
			PrivacyPartColumns.ADDRESS, PrivacyPartColumns.DISPLAY_NAME,
			PrivacyPartColumns.STATUS, PrivacyPartColumns.CONTACT_TYPE,
			PrivacyPartColumns.SYNCED };

	/**
	 * 构造函数.
	 * 
	 * @param context
	 *            应用上下文.
	 * @param cursor
	 *            回溯列表.
	 */
	public PrivacyContactAdapter(Context context, Cursor cursor) {
		super(context, cursor);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 绑定视图.
	 * 
	 * @param view
	 *            视图对象.
	 * @param context
	 *            应用上下文.
	 * @param cursor
	 *            回溯列表.
	 */
	public void bindView(View view, Context context, Cursor cursor) {

		// Views that are not a LinearLayout are left unbound.
		if (view instanceof LinearLayout) {
			TextView displayName = (TextView) view
					.findViewById(R.id.displayName);
			TextView phoneNumber = (TextView) view
					.findViewById(R.id.phoneNumber);
			ImageView headerImageView = (ImageView) view
					.findViewById(R.id.contact_photo);
			ImageView syncedInd = (ImageView) view.findViewById(R.id.syncInd);
			displayName.setTextColor(SenderUtils.getColorStateList("listview_item_title_text_color"));
			phoneNumber.setTextColor(SenderUtils.getColorStateList("listview_item_summary_text_color"));
			// The id is used both as the contact's id and as the seed for the default avatar
			// drawable.
			int contactId = cursor.getInt(0);
			String address = cursor.getString(1);
			int syncFlag = cursor.getInt(5);

			PrivacyContact contact = new PrivacyContact(this, context);
			contact.contactId = contactId;
			contact.address = address;

			view.setTag(contact);

			// The sync marker shows only when the row's flag is exactly 1 and sync is enabled in
			// the settings; any other flag value hides it.
			if (syncFlag == 1 && SenderConfig.isSyncEnabled(context)) {
				syncedInd.setVisibility(View.VISIBLE);
			} else {
				syncedInd.setVisibility(View.GONE);
			}

			// displayName is never set on this contact, so the shown name is always the
			// cache-formatted address or "Unknown".
			displayName.setText(contact.getDisplayName());
			phoneNumber.setText(contact.address);
			ContactInfo info = ContactCache.getInstance().findContactInfo(
					context, contact.address);
			// When the cache has no bitmap, or no info for the address, a default drawable chosen
			// by contact id is used.
			if (null != info && null != info.getBitmap()) {
				headerImageView.setImageBitmap(info.getBitmap());
			} else {
				headerImageView.setImageDrawable(SenderUtils
						.getDefaultContactDrawable(contactId));
			}
		}
	}

	// 创建视图.
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// attachToRoot is false because the list attaches the returned view itself.
		return inflater.inflate(R.layout.privacy_buddy_item, parent, false);
	}
}
