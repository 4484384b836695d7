/*
 * Looks up contacts by address and lists one contact's alternate destinations. The static lookup
 * builds one IN query for up to 50 numbers and maps each returned address to a Recipient. The
 * adapter queries all rows of one contact id, keeps the first row per destination and binds each
 * row with name, number, label and avatar. Rows are read by column index: 0 name, 1 destination, 2
 * label type, 3 label, 4 contact id, 5 data id. Both query helpers' projections must keep that
 * order, because selections use projection[1] and projection[4]. The row whose data id matches
 * primaryId is reported to the CheckedItemListener.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class RecipientAlternatesAdapter extends CursorAdapter {
	private static final String TAG = "RecipAlternates";
	private final LayoutInflater mInflater;
	private int selectedPosition = ListView.INVALID_POSITION;
	/**
	 * Holds primaryId, a data id, compared against column 5 of each row.
	 */
	private final long selectedContactId;
	private CheckedItemListener checkedListener;
	private QueryHelper queryHelper;

	public static HashMap<String, Recipient> lookupRecipients(Context context,
			String[] numbers) {

		return lookupRecipientsOfType(context, numbers, 0);
	}

	public static HashMap<String, Recipient> lookupRecipientsOfType(
			Context context, String[] numbers, int queryType) {
		QueryHelper helper = null;

		if (queryType == 0) {
			helper = TextUtil.getPrimaryQueryHelper();
		} else {
			helper = TextUtil.getSecondaryQueryHelper();
		}

		// Only the first 50 numbers are queried. With 120 numbers, numbers[50] onward get no map
		// entry.
		int batchSize = Math.min(50, numbers.length);

		StringBuilder phoneNumbers = new StringBuilder();
		String normalizedNubmers[] = new String[batchSize];

		// Each number is lowercased and RFC 822 tokenized, and the first token's address is used.
		// For example, "Ann <555-1234>" becomes "555-1234". If no token is found, the raw number
		// is passed unchanged. One "?" is added per number, so three numbers give "?,?,?".
		for (int i = 0; i < batchSize; i++) {
			Rfc822Token[] tmp = Rfc822Tokenizer
					.tokenize(numbers[i].toLowerCase());
			normalizedNubmers[i] = tmp.length > 0 ? tmp[0].getAddress()
					: numbers[i];
			phoneNumbers.append("?");

			if (i < batchSize - 1) {
				phoneNumbers.append(",");
			}
		}

		if (Log.isLoggable(TAG, Log.DEBUG)) {
		}

		HashMap<String, Recipient> contacts = new HashMap<String, Recipient>();
		Cursor cursor = context.getContentResolver().query(helper.getUri(),
				helper.getProjection(),
				helper.getProjection()[1] + " IN (" + phoneNumbers.toString() + ")",
				normalizedNubmers, null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {

					do {
						String value = cursor.getString(1);
						Recipient recipient = Recipient.create(
								cursor.getString(0), cursor.getString(1),
								cursor.getInt(2), cursor.getString(3),
								cursor.getLong(4), cursor.getLong(5), null);
						// Attach the cached contact photo
						ContactInfo contactInfo = ContactCache.getInstance()
								.findContactInfo(context, value);
						// A photo is attached only when ContactCache holds a bitmap for this
						// address.
						if (contactInfo.getBitmap() != null) {
							recipient.setAvatarBytes(RecipientsEditor
									.encodeBitmap(contactInfo.getBitmap()));
						}

						// The map is keyed by the address the provider returned, not by the input
						// string. A later row with the same address overwrites the earlier one.
						contacts.put(value, recipient);

						if (Log.isLoggable(TAG, Log.DEBUG)) {
						}
					} while (cursor.moveToNext());
				}
			} finally {
				// The finally block closes the cursor even if building a Recipient throws.
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return contacts;
	}

	public RecipientAlternatesAdapter(Context context, long contactId,
			long primaryId, int currentRecipientId,
			CheckedItemListener checkedListener) {
		// Defaults the query type to 1, the secondary helper.
		this(context, contactId, primaryId, currentRecipientId,
				1, checkedListener);
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            The context.
	 * @param contactId
	 *            The contact id whose alternates are listed.
	 * @param primaryId
	 *            The data id of the item to report as checked.
	 * @param currentRecipientId
	 *            The currently selected recipient id.
	 * @param adapterType
	 *            The query type, 0 or 1.
	 * @param checkedListener
	 *            Listener to get notified by the checked item in the list via
	 *            the {@link CheckedItemListener} interface.
	 */

	public RecipientAlternatesAdapter(Context context, long contactId,
			long primaryId, int currentRecipientId, int adapterType,
			CheckedItemListener checkedListener) {
		// queryAlternates is static because it runs inside super(), before any field is set. It
		// returns null when nothing matched.
		super(context, queryAlternates(context, contactId, adapterType));
		mInflater = LayoutInflater.from(context);
		selectedContactId = primaryId;
		this.checkedListener = checkedListener;
		// The type chosen here only affects labels. Types other than 0 and 1 log an error and use
		// the primary helper.
		if (adapterType == 0) {
			queryHelper = TextUtil.getPrimaryQueryHelper();
		} else if (adapterType == 1) {
			queryHelper = TextUtil.getSecondaryQueryHelper();
		} else {
			queryHelper = TextUtil.getPrimaryQueryHelper();
			Log.e(TAG, "Unsupported query type: " + adapterType);
		}

	}

	private static Cursor queryAlternates(Context context, long contactId,
			int adapterType) {
		Cursor cursor = null;
		// Selects every row whose contact-id column (projection[4]) equals contactId.
		if (adapterType == 0) {
			cursor = context
					.getContentResolver()
					.query(TextUtil.getPrimaryQueryHelper().getUri(),
							TextUtil.getPrimaryQueryHelper().getProjection(),
							TextUtil.getPrimaryQueryHelper().getProjection()[4] + " =?",
							new String[] { String.valueOf(contactId) }, null);
		} else {
			Uri uri = TextUtil.getSecondaryQueryHelper().getUri();
			String[] projection = TextUtil.getSecondaryQueryHelper().getProjection();
			String selection = TextUtil.getSecondaryQueryHelper().getProjection()[4]
					+ " =?";

			// If the secondary query throws, cursor stays null and removeDuplicates then returns
			// null.
			try {

				cursor = context
						.getContentResolver()
						.query(uri, projection, selection,
								new String[] { String.valueOf(contactId) }, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// The rows are copied into a MatrixCursor, so the provider cursor can be closed right
		// away.
		Cursor shortList = removeDuplicates(cursor);
		if (cursor != null) {
			cursor.close();
		}
		return shortList;
	}

	/**
	 * Returns a new MatrixCursor to which only the first row of the same
	 * destination is added.
	 */
	static Cursor removeDuplicates(Cursor originalCursor) {
		// Returns null rather than an empty cursor for null or empty input.
		if (originalCursor == null || originalCursor.getCount() == 0) {
			return null;
		}
		MatrixCursor uniqueDestCursor = new MatrixCursor(
				originalCursor.getColumnNames(), originalCursor.getCount());
		Set<String> phoneSet = new HashSet<String>();
		// Rewinds so the loop starts at the first row wherever the cursor was left.
		originalCursor.moveToPosition(-1);
		while (originalCursor.moveToNext()) {
			String destination = originalCursor.getString(1);
			// The first row for each destination wins. Rows with destinations "555", "555", "777"
			// give two rows.
			if (!phoneSet.contains(destination)) {
				phoneSet.add(destination);
				// MatrixCursor.addRow needs one value per column name, so the projection must have
				// exactly these six columns.
				uniqueDestCursor.addRow(new Object[] {
						originalCursor.getString(0), originalCursor.getString(1),
						originalCursor.getInt(2), originalCursor.getString(3),
						originalCursor.getLong(4), originalCursor.getLong(5) });
			}
		}

		return uniqueDestCursor;
	}

	@Override
	public long getItemId(int position) {
		Cursor c = getCursor();

		// The item id is the row's data id, or -1 when the position is out of range.
		if (c.moveToPosition(position)) {
			return c.getLong(5);
		}

		return -1;
	}

	public Recipient getRecipientAt(int position) {
		Cursor cursor = getCursor();
		// This moves the shared cursor, so callers that rely on its position must pass the same
		// position.
		cursor.moveToPosition(position);
		String value = cursor.getString(1);
		Recipient recipient = Recipient.create(cursor.getString(0),
				cursor.getString(1), cursor.getInt(2), cursor.getString(3),
				cursor.getLong(4), cursor.getLong(5), null);
		// Attach the cached contact photo
		ContactInfo contactInfo = ContactCache.getInstance().findContactInfo(
				SenderUtils.getContext(), value);
		if (contactInfo.getBitmap() != null) {
			recipient.setAvatarBytes(RecipientsEditor.encodeBitmap(contactInfo
					.getBitmap()));
		}
		return recipient;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cursor cursor = getCursor();
		cursor.moveToPosition(position);
		View itemView = null;
		if (convertView == null) {
			// Inflate the view.
			itemView = newItemView();
		} else {
			itemView = convertView;
		}

		// The match is re-reported each time that row is bound, so the listener can fire
		// repeatedly while scrolling.
		if (cursor.getLong(5) == selectedContactId) {
			selectedPosition = position;
			if (checkedListener != null) {
				checkedListener.onCheckedItemChanged(selectedPosition);
			}
		}

		bindView(itemView, itemView.getContext(), cursor);

		return itemView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final int position = cursor.getPosition();

		TextView nameView = (TextView) view.findViewById(R.id.name);

		ImageView photoView = (ImageView) view.findViewById(R.id.icon);

		Recipient recipient = getRecipientAt(position);
		byte[] avatar = recipient.getAvatarBytes();
		Bitmap bmp = null;
		if (avatar != null) {
			bmp = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
		} else {
			// Without cached avatar bytes, the default contact photo is used, and it must be a
			// BitmapDrawable.
			BitmapDrawable d = (BitmapDrawable) SenderUtils
					.getDefaultContactPhoto(recipient.getContactId());
			bmp = d.getBitmap();
		}
		photoView.setImageBitmap(bmp);

		nameView.setText(recipient.getDisplayName());
		((TextView) view.findViewById(R.id.number)).setText(cursor
				.getString(1));
		TextView labelView = (TextView) view.findViewById(R.id.label);
		if (labelView != null) {
			// The label comes from the query helper using the label type and custom label columns,
			// upper-cased.
			labelView
					.setText(queryHelper
							.getLabel(context, cursor.getInt(2),
									cursor.getString(3)).toString().toUpperCase());
		}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return newItemView();
	}

	/**
	 * Inflates the view for a new list item.
	 */
	private View newItemView() {
		// With a null parent, the root layout parameters from the XML are not applied.
		View view = mInflater.inflate(R.layout.recipient_filter_item, null);

		return view;
	}

}
