/*
 * Shows contacts from a cursor as checkable rows with section headers, avatar, number and number
 * label, for picking recipients. Checking a row fetches that contact's phones, then
 * applyCheckedStateAt forwards a single number to subFav.forwardHostOne or opens a multi-choice
 * dialog when there are several; unchecking passes each stored label to forwardHostTwo.
 * checkedPositions and contactCache, both keyed by the contact id read in bindView, carry
 * selection across view reuse. headerPosition, when not -1, adds one list row not backed by the
 * cursor and shifts later positions by one; changeCursor resets it and refreshes the section
 * indexer.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.Contacts;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velrodex.common.JapaneseIndexer;
import com.velrodex.common.NameValuePair;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.ContactEntry;
import com.velrodex.sms.model.ContactEntryList;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;
import com.velrodex.sms.util.StringUtils2;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Locale;

public final class ContactListAdapter extends ResourceCursorAdapter implements
		SectionIndexer {

	final ContactListSubFav subFav;
	/**
	 * Checked state keyed by contact id (column 0, or contact_id in contact-id mode), not by list
	 * position.
	 */
	SparseBooleanArray checkedPositions;

	private CharSequence unknownSenderText;

	/**
	 * One ContactEntry per contact id seen in bindView; the check listener looks entries up here
	 * by the checkbox tag.
	 */
	ContactEntryList contactCache;

	private SectionIndexer sectionIndexer;

	/**
	 * Phone type labels, looked up as groupLabels[type - 1] in bindView.
	 */
	private CharSequence[] groupLabels;

	private String alphabet;
	/**
	 * While true, isEmpty always reports false.
	 */
	private boolean showEmptyState = true;
	private boolean loadingFlag = false;

	private SparseArray<SoftReference<Bitmap>> photoCache = null;

	private View.OnClickListener noOpClickListener = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};

	/**
	 * With autoRequery false, CursorAdapter still observes the cursor and calls onContentChanged,
	 * which is overridden below, instead of requerying itself.
	 */
	public ContactListAdapter(ContactListSubFav subFav, Context context) {
		super(context, R.layout.contacts_list_item, null, false);
		this.subFav = subFav;

		alphabet = context.getString(R.string.fast_scroll_alphabet);
		unknownSenderText = context.getText(R.string.unknown_sender);
		groupLabels = ContactListSubFav
				.getTypeLabels(subFav.getContext(), 5);
	}

	public ContactEntryList getContactCache() {
		return contactCache;
	}

	/**
	 * The indexer reads the sort column: 9 for the Japanese locale, 6 in phonetic or contact-id
	 * mode, otherwise 9, with sections taken from the fast_scroll_alphabet string.
	 */
	private SectionIndexer createIndexer(Cursor cursor) {
		if (Locale.getDefault().equals(Locale.JAPAN)) {
			return new JapaneseIndexer(cursor, 9);
		} else if (SenderUtils.usePhoneticIndex()) {
			return new AlphabetIndexer(cursor, 6, alphabet);
		} else if (SenderUtils.isContactIdMode()) {
			return new AlphabetIndexer(cursor, 6, alphabet);

		} else {
			return new AlphabetIndexer(cursor, 9, alphabet);
		}

	}

	/**
	 * An active text filter is re-applied so the list keeps matching it; with no filter the
	 * contacts are queried again through subFav.
	 */
	@Override
	protected void onContentChanged() {
		CharSequence constraint = subFav.getListView().getTextFilter();
		if (!TextUtils.isEmpty(constraint)) {
			getFilter().filter(constraint);
		} else {
			subFav.queryContacts();
		}
	}

	@Override
	public boolean isEmpty() {
		if (showEmptyState)
			return false;
		return super.isEmpty();
	}

	/**
	 * List position of an extra row not backed by the cursor, or -1 when there is none; getCount,
	 * getItem, getItemId, isEnabled and getItemViewType all account for it.
	 */
	private int headerPosition = -1;

	@Override
	public int getItemViewType(int position) {
		// The list never recycles the header row's view into a contact row.
		return position == headerPosition ? IGNORE_ITEM_VIEW_TYPE : super.getItemViewType(position);
	}

	/**
	 * Moves the cursor to the row mapped from the list position, binds it into a new or recycled
	 * view, then adds the section title.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Cursor cursor = getCursor();
		int cursorPos = cursorPosition(position);
		// A failed move means the position is outside the cursor, so an exception is thrown
		// instead of binding stale data.
		if (!cursor.moveToPosition(cursorPos)) {
			throw new IllegalStateException("couldn't move cursor to position "
					+ position);
		}

		View v;
		if (convertView == null) {
			v = newView(subFav.getContext(), getCursor(), parent);
		} else {
			v = convertView;
		}
		bindView(v, subFav.getContext(), getCursor());
		bindSectionHeader(v, position);

		return v;
	}

	private void bindSectionHeader(View view, int position) {
		ContactViewHolder holder = (ContactViewHolder) view.getTag();

		// The title is shown only on the first row of its section: if section "B" starts at
		// position 12, row 12 shows "  B" and rows 13 onward hide the title.
		int section = sectionIndexer.getSectionForPosition(position);

		if (sectionIndexer.getPositionForSection(section) == position) {
			String title = (String) sectionIndexer.getSections()[section];
			holder.titleView.setText("  " + title);
			holder.titleView.setVisibility(View.VISIBLE);
		} else {
			holder.titleView.setVisibility(View.GONE);
		}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		if (checkedPositions == null) {
			checkedPositions = new SparseBooleanArray(cursor.getCount());
		}
		if (contactCache == null) {
			contactCache = new ContactEntryList();
		}
		View contactView = super.newView(context, cursor, parent);
		final ContactViewHolder views = new ContactViewHolder();
		views.nameView = (TextView) contactView.findViewById(R.id.name);
		views.nameView.setTextColor(SenderUtils
				.getThemeColor("conversation_list_contact_text_color"));
		views.labelView = (TextView) contactView.findViewById(R.id.label);
		views.labelView.setTextColor(SenderUtils
				.getThemeColor("conversation_list_subject_text_color"));
		views.numberView = (TextView) contactView.findViewById(R.id.number);
		views.numberView.setTextColor(SenderUtils
				.getThemeColor("conversation_list_subject_text_color"));
		views.presenceView = (ImageView) contactView
				.findViewById(R.id.presence);

		// Outside contacts mode the avatar is hidden, and on tablets the label and name are
		// anchored to the right of the checkbox.
		if (!subFav.contactsMode) {
			views.presenceView.setVisibility(View.GONE);

			if(SenderUtils.isTablet()){
				RelativeLayout.LayoutParams labelLp = (RelativeLayout.LayoutParams)views.labelView.getLayoutParams();
				labelLp.addRule(RelativeLayout.RIGHT_OF, R.id.ckContactSelect);
				RelativeLayout.LayoutParams nameLp = (RelativeLayout.LayoutParams)views.nameView.getLayoutParams();
				nameLp.addRule(RelativeLayout.RIGHT_OF, R.id.ckContactSelect);
			}
		}
		
		views.photoView = (ImageView) contactView.findViewById(R.id.photo);
		views.checkBox = (CheckBox) contactView
				.findViewById(R.id.ckContactSelect);
		views.titleView = (TextView) contactView.findViewById(R.id.titleView);
		// The listener identifies the contact by the integer tag that bindView puts on the
		// checkbox.
		views.checkBox.setOnCheckedChangeListener(checkListener);

		// the value read here is not used
		if (SenderUtils.isContactIdMode()) {
			cursor.getInt(cursor
					.getColumnIndex(hcautz.getInstance().a1("07BD6D58B88DE84D6BB476982ACAB06B")));
		} else {
			cursor.getInt(0);
		}

		contactView.setTag(views);
		return contactView;
	}

	/**
	 * Positions up to and including headerPosition map unchanged; later ones move back by one, so
	 * with headerPosition 3 list position 5 reads cursor row 4.
	 */
	private int cursorPosition(int position) {

		if ((headerPosition == -1) || (position <= headerPosition)) {
			return position;
		}

		return position - 1;
	}

	@Override
	public void bindView(View contactView, Context context, Cursor cursor) {

		ContactViewHolder views = (ContactViewHolder) contactView.getTag();

		// bind the contact's name

		cursor.copyStringToBuffer(1, views.nameBuffer);
		// The name is copied into the holder's reused buffer to avoid a new String per bind; an
		// empty name shows the unknown-sender text.
		int size = views.nameBuffer.sizeCopied;
		if (size != 0) {
			views.nameView.setText(views.nameBuffer.data, 0, size);
		} else {
			views.nameView.setText(unknownSenderText);
		}

		// the sort key read here is not used
		if (SenderUtils.usePhoneticIndex()) {
			cursor.getString(6);
		} else if (SenderUtils.isContactIdMode()) {
			cursor.getString(6);
		} else {
			cursor.getString(9);
		}

		// bind the contact's number
		TextView numberView = views.numberView;

		TextView labelView = views.labelView;
		final CheckBox checkBox = views.checkBox;
		ImageView imgView = views.presenceView;
		int nPosition;
		// This id is the key for contactCache, checkedPositions and the checkbox tag, and the seed
		// for the default avatar.
		if (SenderUtils.isContactIdMode()) {
			nPosition = cursor.getInt(cursor.getColumnIndex("contact_id"));
		} else {
			nPosition = cursor.getInt(0);
		}

		// An entry is added only the first time an id is bound, so phones fetched when it was
		// checked stay with it on later binds.
		if (contactCache.findByTypeId(nPosition) == null) {
			ContactEntry ce = new ContactEntry();
			ce.setName(cursor.getString(1));
			ce.setTypeId(nPosition);

			contactCache.addItem(ce);
		}

		// Tagging before setChecked makes any change fired by setChecked update this contact
		// rather than the one that last used this view.
		checkBox.setTag(nPosition);

		if (checkedPositions.get(nPosition)) {

			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);

		}

		final String dispNumber = cursor.getString(2);
		// The number in column 2 is looked up for a contact photo; a missing photo, a lookup
		// exception or an empty number all fall back to the id-seeded default avatar.
		if (imgView != null
				&& !StringUtils2.isEmpty(dispNumber)) {
			try {
				ContactInfo info = ContactCache.getInstance()
						.findContactInfo(context, dispNumber);
				if (info != null && info.getBitmap() != null) {
					imgView.setImageBitmap(info.getBitmap());
				} else {
					imgView.setImageDrawable(SenderUtils
							.getDefaultAvatar(nPosition));
				}
			} catch (Exception e) {
				imgView.setImageDrawable(SenderUtils
						.getDefaultAvatar(nPosition));
			}

		} else {
			imgView.setImageDrawable(SenderUtils
					.getDefaultAvatar(nPosition));

		}

		cursor.copyStringToBuffer(2, views.numberBuffer);
		size = views.numberBuffer.sizeCopied;
		// Rows without a number hide the number, label and checkbox together.
		if (size != 0) {
			numberView.setText(views.numberBuffer.data, 0, size);
			numberView.setVisibility(View.VISIBLE);

			labelView.setVisibility(View.VISIBLE);
			checkBox.setVisibility(View.VISIBLE);
		} else {
			numberView.setVisibility(View.GONE);
			labelView.setVisibility(View.GONE);
			checkBox.setVisibility(View.GONE);
		}

		// A non-zero type picks groupLabels[type - 1], so type 2 shows groupLabels[1], and a type
		// past the array end falls back to groupLabels[0]; type 0 uses the custom label text in
		// column 4; a null type hides the label.
		if (!cursor.isNull(3)) {
			int type = cursor.getInt(3);
			if (type != 0) {
				try {
					labelView.setText(groupLabels[type - 1]);
				} catch (ArrayIndexOutOfBoundsException e) {
					labelView.setText(groupLabels[0]);
				}
			} else {
				cursor.copyStringToBuffer(4, views.labelBuffer);
				labelView.setText(views.labelBuffer.data, 0,
						views.labelBuffer.sizeCopied);
			}
		} else {
			labelView.setVisibility(View.GONE);
		}

		// Tapping anywhere on the row toggles its checkbox, which runs checkListener.
		contactView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final View ckSelect = v.findViewById(R.id.ckContactSelect);
				if (ckSelect != null) {
					if (((CheckBox) ckSelect).isChecked()) {

						((CheckBox) ckSelect).setChecked(false);
					} else {
						((CheckBox) ckSelect).setChecked(true);
					}
				}
			}

		});
	}

	/**
	 * When a box is checked, the phones are fetched and applyCheckedState runs only if the entry
	 * holds no numbers yet; otherwise only the row background and checkedPositions change.
	 */
	private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton compoundButton,
				boolean isChecked) {

			if (compoundButton.getTag() != null) {
				int nTypeID = Integer.valueOf(compoundButton.getTag()
						.toString());
				ContactEntry entry = contactCache.findByTypeId(nTypeID);
				if (isChecked) {

					if (entry.getNumberList() == null
							|| entry.getNumberList().size() <= 0) {
						entry.setEntries(SenderUtils.isContactIdMode() ? queryPhonesByContactId(String
								.valueOf(entry.getTypeId())) : queryPhones(String
								.valueOf(entry.getTypeId())));
						applyCheckedState(entry, isChecked, compoundButton);
					}
				} else {
					applyCheckedState(entry, isChecked, compoundButton);
				}

				// The selected-row background is applied to the checkbox's parent view.
				View vwParentRow = (View) compoundButton.getParent();

				if (isChecked) {
					vwParentRow
							.setBackgroundDrawable(SenderUtils
									.getThemeDrawable("contacts_list_selected"));
				} else {

					vwParentRow.setBackgroundDrawable(null);

				}

				checkedPositions.put(nTypeID, isChecked);

			}
		}
	};

	/**
	 * Passing -1 means no handler message is sent.
	 */
	final void applyCheckedState(ContactEntry cnEntry, boolean isChecked,
			final View compoundButton) {
		this.applyCheckedStateAt(cnEntry, isChecked, compoundButton, -1);
	}

	/**
	 * When nPosition is 0 or more, subFav.handler gets a message whose what is nPosition + 1, e.g.
	 * 5 for nPosition 4. With several numbers it is sent after the dialog's OK or cancel;
	 * otherwise it is sent at once.
	 */
	final void applyCheckedStateAt(ContactEntry cnEntry, boolean isChecked,
			final View compoundButton, final int nPosition) {
		if (isChecked) {
			// Several numbers: the dialog starts with none chosen, and ContactGroupChoiceListener
			// receives the contact id and the checked view to handle each choice.
			if (cnEntry.getNumberList().size() > 1) {

				AlertDialogBuilder dlgBuilder = new AlertDialogBuilder(
						subFav.getContext());
				boolean selectedArr[] = new boolean[cnEntry.getNumberList()
						.size()];
				for (int i = 0; i < selectedArr.length; i++) {
					selectedArr[i] = false;
				}

				dlgBuilder
						.setTitle(subFav.getContext().getString(
								R.string.group_sele_selectphone_title_start)
								+ " "
								+ cnEntry.getName()
								+

								" "
								+ subFav.getContext().getString(
										R.string.group_sele_selectphone_title_end));
				ContactGroupChoiceListener listener = new ContactGroupChoiceListener(
						this);
				listener.setGroupPosition(cnEntry.getTypeId());
				if (compoundButton != null) {
					listener.setCheckedView(compoundButton);
				}
				dlgBuilder.setMultiChoiceItems(cnEntry.getEntryLabels(),
						selectedArr, listener);
				dlgBuilder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (nPosition >= 0)
									subFav.handler
											.sendEmptyMessage(nPosition + 1);
							}

						});
				dlgBuilder
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							public void onCancel(DialogInterface dialog) {
								if (nPosition >= 0)
									subFav.handler
											.sendEmptyMessage(nPosition + 1);

							}
						});

				dlgBuilder.show();
			} else {
				if (cnEntry.getNumberList() != null
						&& cnEntry.getNumberList().size() != 0) {
					// A single number is forwarded at once and stored as the label list, so
					// unchecking later can pass it to forwardHostTwo.
					if (cnEntry.getNumberList().size() == 1) {

						if (nPosition >= 0)
							subFav.handler.sendEmptyMessage(nPosition + 1);
						subFav.forwardHostOne(cnEntry.getNumberList().get(0)
								.toString());

						cnEntry.setLabelList(cnEntry.getNumberList());
					}

					if (compoundButton != null) {
						compoundButton.setClickable(true);
					}

				} else {
					if (nPosition >= 0)
						subFav.handler.sendEmptyMessage(nPosition + 1);
				}
			}
		} else {

			// Each label stored for the entry is forwarded to forwardHostTwo, then its labels and
			// numbers are set to empty strings.
			if (nPosition >= 0)
				subFav.handler.sendEmptyMessage(nPosition + 1);

			ArrayList toDeletes = cnEntry.getLabelList();
			for (int i = 0; i < toDeletes.size(); i++) {
				subFav.forwardHostTwo(toDeletes.get(i).toString());
			}
			cnEntry.setLabels("");
			cnEntry.setNumbers("");
			if (compoundButton != null) {
				compoundButton.setClickable(true);
			}

		}
	}

	/**
	 * Returns NameValuePair(number, type) items from the legacy Contacts.Phones table; the
	 * selection is a fixed prefix followed by personId, plus type 2 (mobile) when onlyShowMobile
	 * is set.
	 */
	final ArrayList queryPhones(String personId) {
		ArrayList phones = new ArrayList();
		String selectCondition = hcautz.getInstance().a1("3EFC3BC24CA98AB2")
				+ personId;
		if (subFav.onlyShowMobile)
			selectCondition += " AND type = 2";

		Cursor cur = 
				subFav.getContext().getContentResolver().query(Contacts.Phones.CONTENT_URI,
				new String[] { "number", "type" }, selectCondition,
				null, null);
		// A null cursor or no rows gives an empty list; the cursor is closed in finally even if
		// reading a row throws.
		if (cur != null) {
			try {
				if (cur.moveToFirst()) {
					do {
						int phoneNumberIndex = cur.getColumnIndex("number");
						int phoneTypeIndex = cur.getColumnIndex("type");
						phones.add(new NameValuePair(cur
								.getString(phoneNumberIndex), cur
								.getString(phoneTypeIndex)));
					} while (cur.moveToNext());
				}
			} finally {
				if (cur != null)
					cur.close();
			}

		}
		return phones;

	}

	/**
	 * Returns NameValuePair(data1, data2) items for one contact_id from
	 * ContactListSubFav.contentUri. The selection gets more fixed fragments when onlyShowMobile is
	 * set and when SenderConfig is not configured while online, plus one more before the query.
	 */
	final ArrayList queryPhonesByContactId(String personId) {
		ArrayList phones = new ArrayList();
		String selectCondition = "contact_id=" + personId;
		if (subFav.onlyShowMobile)
			selectCondition += hcautz.getInstance().a1("5ED388FD767178D4FBEB38646C588C38") + "2";

		if (!SenderConfig.isConfigured(subFav.getContext())
				&& SenderUtils.isOnline(subFav.getContext())) {
			selectCondition += hcautz.getInstance().a1("313A53E74B2482FB4FF4FFEB19A9ED76EC98B3B8485BE1B2824E95F46A5F2D1CE91E71DC9B99D36E4FF4FFEB19A9ED760CF6D0F0ADA219EC6A78B5DDC4A1A00E4FF4FFEB19A9ED76CFCD7D2B1CA5679427BB8A8F507C06C6863D094B971D40CE24C37C7C922E8DB6D69D8D893C48CC2BE7F096ECEC1D966F");
		}
		Cursor cur = subFav.getContext().getContentResolver().query(
				ContactListSubFav.contentUri,
				new String[] { "data1", "data2" },
				selectCondition + hcautz.getInstance().a1("20A807986BA173FC31BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE3C56064471E12771084D9BC41EFE3908C9B0916FA657EDDE9FB8A0D6DE3880D5"), null, null);
		if (cur != null) {
			try {
				if (cur.moveToFirst()) {
					do {
						int phoneNumberIndex = cur
								.getColumnIndex("data1");
						int phoneTypeIndex = cur
								.getColumnIndex("data2");
						phones.add(new NameValuePair(cur
								.getString(phoneNumberIndex), cur
								.getString(phoneTypeIndex)));
					} while (cur.moveToNext());
				}
			} finally {
				if (cur != null)
					cur.close();
			}

		}
		return phones;

	}

	/**
	 * The header row is cleared before the new cursor goes in, so counts and position mapping
	 * match the new data; then the indexer is pointed at the new cursor and cached photos are
	 * dropped.
	 */
	@Override
	public void changeCursor(Cursor cursor) {
		headerPosition = -1;
		super.changeCursor(cursor);

		updateIndexer(cursor);

		if (photoCache != null) {
			photoCache.clear();
		}
	}

	/**
	 * The existing indexer is kept and handed the new cursor when its kind matches the locale
	 * (JapaneseIndexer for Japan, AlphabetIndexer otherwise); if not, a new one is built.
	 */
	private void updateIndexer(Cursor cursor) {
		if (sectionIndexer == null) {
			sectionIndexer = createIndexer(cursor);
		} else {
			if (Locale.getDefault().equals(Locale.JAPAN)) {
				if (sectionIndexer instanceof JapaneseIndexer) {
					((JapaneseIndexer) sectionIndexer).setCursor(cursor);
				} else {
					sectionIndexer = createIndexer(cursor);
				}
			} else {
				if (sectionIndexer instanceof AlphabetIndexer) {
					((AlphabetIndexer) sectionIndexer).setCursor(cursor);
				} else {
					sectionIndexer = createIndexer(cursor);
				}
			}
		}
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		return null;
	}

	public Object[] getSections() {
		return sectionIndexer.getSections();
	}

	/**
	 * If no indexer exists yet, one is built from subFav.adapter's cursor, and 0 is returned when
	 * that cursor is null.
	 */
	public int getPositionForSection(int sectionIndex) {
		if (sectionIndexer == null) {
			Cursor cursor = subFav.adapter.getCursor();
			if (cursor == null) {
				return 0;
			}
			sectionIndexer = createIndexer(cursor);
		}

		return sectionIndexer.getPositionForSection(sectionIndex);
	}

	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		// The header row cannot be clicked or selected; every cursor row can.
		return position == headerPosition ? false : true;
	}

	@Override
	public int getCount() {
		// One more than the cursor count while a header position is set.
		return headerPosition != -1 ? super.getCount() + 1 : super.getCount();

	}

	@Override
	public Object getItem(int position) {
		return super.getItem(cursorPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(cursorPosition(position));
	}

}
