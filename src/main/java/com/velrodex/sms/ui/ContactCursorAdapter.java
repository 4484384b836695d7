/*
 * Adapts a contacts cursor to a checkable list in which each row shows a name, number, type label,
 * optional photo and section title, and checking a row builds a ContactEntry and picks one or more
 * of its numbers. In one query mode changeCursor may insert an extra header row, so list positions
 * go through toCursorPosition before reaching the cursor. contactMap and checkedPositions are
 * created in newView and keyed by the contact id read in bindView, so a row must be bound before
 * its checkbox listener can find its entry. Selected numbers are reported through
 * contacts.onSelectGroup and removed ones through onSelectItem.
 */
package com.velrodex.sms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velrodex.common.JapaneseIndexer;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.ContactEntry;
import com.velrodex.sms.model.ContactEntryList;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;
import com.velrodex.sms.util.StringUtils2;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Locale;

final class ContactCursorAdapter extends ResourceCursorAdapter implements
		SectionIndexer {

	/**
	 * Picks section titles for the fast scroller; updateSectionIndexer re-points it at, or
	 * rebuilds it for, each new cursor.
	 */
	SectionIndexer sectionIndexer;
	/**
	 * Contacts already bound, looked up by contact id; the check listener and PhoneChoiceListener
	 * read entries from here.
	 */
	ContactEntryList contactMap;
	/**
	 * Checked state keyed by contact id rather than list position, restored onto each checkbox in
	 * bindView.
	 */
	SparseBooleanArray checkedPositions;
	final ContactListSubContacts contacts;
	/**
	 * Stays true until the query handler reports a finished query; while true, isEmpty answers
	 * false.
	 */
	private boolean loading = true;
	private boolean headerPending = false;
	private SparseArray<SoftReference<Bitmap>> thumbnailCache = null;
	private String alphabet;
	/**
	 * List position of the inserted header row, or -1 when there is none; getCount, getView,
	 * isEnabled and toCursorPosition all depend on it.
	 */
	private int headerPosition = -1;
	private CharSequence unknownSenderText;

	/**
	 * Phone type labels, read in bindView at index type minus one.
	 */
	private CharSequence[] sectionLabels;

	public ContactCursorAdapter(ContactListSubContacts contacts, Context context) {
		super(context, R.layout.contacts_list_item, null, false);
		this.contacts = contacts;
		alphabet = context.getString(R.string.fast_scroll_alphabet);
		unknownSenderText = context.getText(R.string.unknown_sender);
		// One query mode loads label set 2; every other mode loads set 5.
		switch (contacts.queryMode) {
		case -536870857:
			sectionLabels = ContactListSubContacts.getTypeLabels(
					contacts.getContext(), 2);
			break;
		default:
			sectionLabels = ContactListSubContacts.getTypeLabels(
					contacts.getContext(), 5);
			break;
		}

	}

	public ContactEntryList getContactMap() {
		return contactMap;
	}

	/**
	 * Uses column 9 for the Japanese locale and for the legacy path, and column 6 when the
	 * alternative sort column or ContactsContract is in use.
	 */
	private SectionIndexer createSectionIndexer(Cursor cursor) {
		SectionIndexer indexer = null;
		if (Locale.getDefault().equals(Locale.JAPAN))
			indexer = new JapaneseIndexer(cursor, 9);
		else if (SenderUtils.useAltSortColumn())
			indexer = new AlphabetIndexer(cursor, 6, alphabet);
		else if (SenderUtils.useContactsContract()) {
			indexer = new AlphabetIndexer(cursor, 6, alphabet);

		} else
			indexer = new AlphabetIndexer(cursor, 9, alphabet);

		return indexer;
	}

	@Override
	protected void onContentChanged() {

		CharSequence editText = contacts.getListView().getTextFilter();
		// A typed filter is re-applied so the changed data stays filtered; with no filter text the
		// whole list is reloaded.
		if (!TextUtils.isEmpty(editText)) {
			getFilter().filter(editText);
		} else {
			contacts.reloadContacts();
		}

	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	public boolean isEmpty() {
		// While loading, or when bit 0x10000000 is set in the query mode, the adapter never
		// reports empty, so the list's empty view stays hidden.
		if (((this.contacts.queryMode & 0x10000000) == 0x10000000) || loading) {
			return false;
		}
		return super.isEmpty();
	}

	@Override
	public int getItemViewType(int position) {
		// The header returns IGNORE_ITEM_VIEW_TYPE so the list never recycles it as a contact row.
		return position == headerPosition ? IGNORE_ITEM_VIEW_TYPE : super
				.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The header is a fresh TextView each time, carrying only the themed background.
		if (position == headerPosition) {
			TextView header = new TextView(contacts.getContext());
			header.setBackgroundDrawable(SenderUtils.getThemeDrawable("contact_abc_bg"));
			return header;
		}
		Cursor cursor = getCursor();
		// Positions after the header shift back by one; with headerPosition 3, position 5 reads
		// cursor row 4.
		if (!cursor.moveToPosition(toCursorPosition(position))) {
			throw new IllegalStateException("couldn't move cursor to position "
					+ position);
		}
		View v;
		if (convertView == null) {
			v = newView(contacts.getContext(), getCursor(), parent);
		} else {
			v = convertView;
		}
		bindView(v, contacts.getContext(), getCursor());
		bindSectionHeader(v, position);
		return v;
	}

	/**
	 * Shows the title only on a section's first row: with section B starting at 12, row 12 shows "
	 * B" and rows 13 onward hide the title.
	 */
	private void bindSectionHeader(View view, final int position) {

		final ContactViewHolder views = (ContactViewHolder) view.getTag();
		final int section = sectionIndexer.getSectionForPosition(position);
		if (sectionIndexer.getPositionForSection(section) == position) {
			String title = (String) sectionIndexer.getSections()[section];
			views.titleView.setText("  " + title);
			views.titleView.setVisibility(View.VISIBLE);
		} else {
			views.titleView.setVisibility(View.GONE);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// Both are created on the first inflation; the cursor count only sets initial capacity.
		if (checkedPositions == null)
			checkedPositions = new SparseBooleanArray(cursor.getCount());
		if (contactMap == null)
			contactMap = new ContactEntryList();
		final View view = super.newView(context, cursor, parent);
		final ContactViewHolder holder = new ContactViewHolder();
		holder.nameView = (TextView) view.findViewById(R.id.name);
		holder.nameView.setTextColor(SenderUtils
				.getThemeColor("conversation_list_contact_text_color"));
		holder.labelView = (TextView) view.findViewById(R.id.label);
		holder.labelView
				.setTextColor(SenderUtils
						.getThemeColor("conversation_list_subject_text_color"));
		holder.numberView = (TextView) view.findViewById(R.id.number);
		holder.numberView
				.setTextColor(SenderUtils
						.getThemeColor("conversation_list_subject_text_color"));
		holder.presenceView = (ImageView) view.findViewById(R.id.presence);
		// Without presence the photo slot is hidden, and when alignToCheckBox is set, name and
		// label are placed right of the checkbox.
		if (contacts.isHcPhone == false) {
			holder.presenceView.setVisibility(View.GONE);
			if (SenderUtils.alignToCheckBox()) {
				RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) holder.labelView
						.getLayoutParams();
				lp1.addRule(RelativeLayout.RIGHT_OF, R.id.ckContactSelect);
				lp1 = (RelativeLayout.LayoutParams) holder.nameView
						.getLayoutParams();
				lp1.addRule(RelativeLayout.RIGHT_OF, R.id.ckContactSelect);
			}
		}
		holder.photoView = (ImageView) view.findViewById(R.id.photo);
		holder.checkBox = (CheckBox) view.findViewById(R.id.ckContactSelect);
		holder.titleView = (TextView) view.findViewById(R.id.titleView);
		holder.titleView.setBackgroundDrawable(SenderUtils.getThemeDrawable("contact_abc_bg"));
		// One shared listener serves every row and finds its contact through the id that bindView
		// puts in the checkbox tag.
		holder.checkBox.setOnCheckedChangeListener(checkListener);

		// The id read here is not used further
		if (SenderUtils.useContactsContract()) {

			int idx = cursor.getColumnIndex(hcautz.getInstance()
					.transformText("07BD6D58B88DE84D6BB476982ACAB06B"));
			int typeid = cursor.getInt(idx);
		} else {
			int typeid = cursor.getInt(0);

		}

		// bindView, bindSectionHeader and itemClickListener read the holder back from this tag.
		view.setTag(holder);
		return view;
	}

	/**
	 * In frequent mode a tap returns the contact id with result 1004 and finishes; in group,
	 * starred or with-phone mode it opens VCardManagerActivity; otherwise it toggles the checkbox,
	 * which fires checkListener.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (contacts.actionMode == ContactListSubContacts.FILTER_FREQUENT) {
				ContactViewHolder views = (ContactViewHolder) v.getTag();
				int type = Integer.valueOf(views.checkBox.getTag().toString());
				Intent intent = new Intent();
				intent.putExtra("str", String.valueOf(type));
				((Activity) contacts.getContext()).setResult(1004, intent);
				((Activity) contacts.getContext()).finish();
			} else if (contacts.actionMode == ContactListSubContacts.FILTER_GROUP
					|| contacts.actionMode == ContactListSubContacts.FILTER_STARRED
					|| contacts.actionMode == ContactListSubContacts.FILTER_WITH_PHONE) {
				ContactViewHolder views = (ContactViewHolder) v.getTag();
				int type = Integer.valueOf(views.checkBox.getTag().toString());
				Intent intent = new Intent(contacts.getContext(),
						VCardManagerActivity.class);

				// The "type" extra is 1, 3 or 5 according to the mode.
				if (contacts.actionMode == ContactListSubContacts.FILTER_GROUP)
					intent.putExtra("type", 1);
				else if (contacts.actionMode == ContactListSubContacts.FILTER_STARRED) {
					intent.putExtra("type", 3);
				} else if (contacts.actionMode == ContactListSubContacts.FILTER_WITH_PHONE) {
					intent.putExtra("type", 5);
				}
				// Only a positive id opens the activity, with the id appended to the data URI.
				if (type > 0) {
					intent.setData(Uri.parse(hcautz
							.getInstance().transformText(
									"BCD3104F2E015E1C487085BF94A200D738F4739E99C9AFC164BAA29665B37B7F")
							+ type));
					// The started activity's result goes to whoever started this activity, not to
					// this one.
					intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					contacts.getContext().startActivity(intent);
				}
			} else {
				View checkbox = v.findViewById(R.id.ckContactSelect);
				if (checkbox != null) {
					if (((CheckBox) checkbox).isChecked())
						((CheckBox) checkbox).setChecked(false);
					else
						((CheckBox) checkbox).setChecked(true);
				}

			}
		}

	};

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final ContactViewHolder views = (ContactViewHolder) view.getTag();

		// The reusable buffer avoids a new String per bind; an empty name falls back to the
		// unknown-sender text.
		cursor.copyStringToBuffer(1, views.nameBuffer);
		int size = views.nameBuffer.sizeCopied;
		if (size != 0) {
			views.nameView.setText(views.nameBuffer.data, 0, size);
		} else {
			views.nameView.setText(unknownSenderText);
		}
		CharSequence currentSlug = null;
		if (SenderUtils.useAltSortColumn())
			currentSlug = cursor.getString(6);
		else if (SenderUtils.useContactsContract())
			currentSlug = cursor.getString(6);
		else
			currentSlug = cursor.getString(9);

		// With a section selected, every detail widget is hidden, leaving the name.
		if (contacts.selectedSection != -1) {
			views.numberView.setVisibility(View.GONE);
			views.labelView.setVisibility(View.GONE);
			views.presenceView.setVisibility(View.GONE);
			views.checkBox.setVisibility(View.GONE);
		} else {
			final TextView numberView = views.numberView;
			final TextView labelView = views.labelView;
			final CheckBox checkBox = views.checkBox;
			final ImageView presenceView = views.presenceView;
			int typeid = 0;
			// The id comes from contact_id under ContactsContract, otherwise from column 0.
			if (SenderUtils.useContactsContract()) {
				int idx = cursor.getColumnIndex("contact_id");

				typeid = cursor.getInt(idx);
			} else {
				typeid = cursor.getInt(0);
			}

			// A contact's first bind stores only name and id; its numbers are fetched when its
			// checkbox is first checked.
			ContactEntry contactEntry = contactMap.findByTypeId(typeid);
			if (contactEntry == null) {
				contactEntry = new ContactEntry();
				contactEntry.setName(cursor.getString(1));
				contactEntry.setTypeId(typeid);
				contactMap.addItem(contactEntry);

			}
			checkBox.setTag(typeid);

			view.setOnClickListener(itemClickListener);

			// setChecked calls checkListener whenever the state actually changes, since the
			// listener stays attached while a recycled row is rebound.
			if (checkedPositions.get(typeid))
				checkBox.setChecked(true);
			else
				checkBox.setChecked(false);
			final String phoneNumber = cursor.getString(2);

			{
				// Shows the cached bitmap for the number, or the default photo for the id when
				// there is no number, no bitmap, or the lookup throws.
				if (this.contacts.isHcPhone) {
					if ((presenceView != null && !StringUtils2
							.isEmpty(phoneNumber))) {

						try {
							ContactInfo info = ContactCache.getInstance()
									.findContactInfo(context, phoneNumber);

							if ((info != null) && (info.getBitmap() != null)) {
								presenceView.setImageBitmap(info.getBitmap());
							} else {
								presenceView.setImageDrawable(SenderUtils
										.getDefaultContactPhoto(typeid));
							}

						} catch (Exception e) {
							presenceView.setImageDrawable(SenderUtils
									.getDefaultContactPhoto(typeid));
						}
					} else {

						presenceView.setImageDrawable(SenderUtils.getDefaultContactPhoto(typeid));
					}
				}
			}

			// A row without a number hides number, label and checkbox.
			cursor.copyStringToBuffer(2, views.numberBuffer);
			size = views.numberBuffer.sizeCopied;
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
			// Column 3 holds the phone type and column 4 its custom label.
			if (!cursor.isNull(3)) {
				// There is a label.
				final int type = cursor.getInt(3);

				// A preset type reads sectionLabels[type - 1]; an index outside the array falls
				// back to entry 0, so type 2 shows label 1 and type 40 shows label 0.
				if (type != ContactsContract.CommonDataKinds.BaseTypes.TYPE_CUSTOM) {
					try {
						labelView.setText(sectionLabels[type - 1]);
					} catch (ArrayIndexOutOfBoundsException e) {
						labelView.setText(sectionLabels[0]);
					}

				} else {
					cursor.copyStringToBuffer(4, views.labelBuffer);
					labelView.setText(views.labelBuffer.data, 0,
							views.labelBuffer.sizeCopied);

				}

			} else {
				// A null type hides the label.
				labelView.setVisibility(View.GONE);
			}
			// In these modes a tap opens or returns the contact, so the checkbox is hidden.
			if (contacts.actionMode == ContactListSubContacts.FILTER_GROUP
					|| contacts.actionMode == ContactListSubContacts.FILTER_STARRED
					|| contacts.actionMode == ContactListSubContacts.FILTER_WITH_PHONE
					|| contacts.actionMode == ContactListSubContacts.FILTER_FREQUENT)
				checkBox.setVisibility(View.GONE);

		}
	}

	/**
	 * Passes -1, so no handler message is sent.
	 */
	final void setContactChecked(ContactEntry entry, boolean checked,
			View view) {
		setContactChecked(entry, checked, view, -1);
	}

	/**
	 * Several numbers open a multi-choice dialog handled by PhoneChoiceListener; exactly one is
	 * selected at once; none selects nothing. Unchecking deselects every number in the label list
	 * and clears labels and numbers. When listPos is 0 or more, contacts.handler gets message
	 * listPos + 1 as each path ends (dialog OK or cancel, or at once), so listPos 4 sends 5.
	 */
	final void setContactChecked(ContactEntry entry, boolean checked,
			View view, final int listPos) {
		if (checked) {
			if (entry.getNumberList().size() > 1) {
				AlertDialogBuilder builder = new AlertDialogBuilder(
						contacts.getContext());
				boolean[] multiChoiceItems = new boolean[entry.getNumberList()
						.size()];
				for (int i = 0; i < multiChoiceItems.length; i++) {
					multiChoiceItems[i] = false;
				}
				String dialogTitle = contacts
						.getContext()
						.getString(R.string.group_sele_selectphone_title_start)
						+ " "
						+ entry.getName()
						+ " "
						+ contacts.getContext().getString(
								R.string.group_sele_selectphone_title_end);

				builder.setTitle(dialogTitle);

				PhoneChoiceListener phoneChoiceListener = new PhoneChoiceListener(
						ContactCursorAdapter.this);
				phoneChoiceListener.setContactId(entry.getTypeId());
				if (view != null)
					phoneChoiceListener.setView(view);

				// The dialog always opens with every number unticked, whatever was chosen before.
				builder.setMultiChoiceItems(entry.getEntryLabels(), multiChoiceItems,
						phoneChoiceListener);

				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (listPos >= 0)
									contacts.handler.sendEmptyMessage(listPos+1);
							}
						});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						if (listPos >= 0)
							contacts.handler.sendEmptyMessage(listPos+1);

					}
				});
				builder.show();

			}

			else {
				if (entry.getNumberList() == null
						|| entry.getNumberList().size() == 0) {
					if (listPos >= 0)
						contacts.handler.sendEmptyMessage(listPos+1);
					return;
				}
				if (entry.getNumberList().size() == 1) {
					if (listPos >= 0)
						contacts.handler.sendEmptyMessage(listPos+1);
					contacts.onSelectGroup(entry.getNumberList().get(0)
							.toString());
					// The single number becomes the label list, which unchecking later walks to
					// deselect.
					entry.setLabelList(entry.getNumberList());

				}
				if (view != null)
					view.setClickable(true);
			}

		} else {

			if (listPos >= 0)
				contacts.handler.sendEmptyMessage(listPos+1);
			// The label list holds this contact's selected numbers; each is passed to
			// onSelectItem.
			ArrayList<String> itemList = entry.getLabelList();
			for (int i = 0; i < itemList.size(); i++) {
				contacts.onSelectItem(itemList.get(i).toString());
			}

			entry.setLabels("");
			entry.setNumbers("");
			if (view != null)
				view.setClickable(true);

		}
	}

	/**
	 * Checking a contact with no numbers loaded first fetches them through the ContactsContract or
	 * legacy query, then calls setContactChecked; an already loaded contact gets no selection
	 * call. Unchecking always calls it. The row background and checkedPositions then follow the
	 * new state.
	 */
	private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView.getTag() != null) {
				int typeid = Integer.valueOf(buttonView.getTag().toString());
				ContactEntry entry = contactMap.findByTypeId(typeid);
				if (isChecked) {
					if (entry.getNumberList() == null
							|| entry.getNumberList().size() <= 0) {
						entry.setEntries(SenderUtils.useContactsContract()
								? ContactListSubContacts.getContactDataPairs(
										String.valueOf(entry.getTypeId()), contacts.getContext(), contacts.onlyMobile)
								: ContactListSubContacts.getPhoneNumberPairs(
										String.valueOf(entry.getTypeId()),
										contacts.getContext(), contacts.onlyMobile));
						setContactChecked(entry, isChecked, buttonView);
					}
				} else {
					setContactChecked(entry, isChecked, buttonView);
				}

				ViewParent vp = buttonView.getParent();

				if (isChecked) {
					((View) vp).setBackgroundDrawable(SenderUtils
							.getThemeDrawable("contacts_list_selected"));
				} else {
					((View) vp).setBackgroundDrawable(null);
				}

				checkedPositions.put(typeid, isChecked);
			}
		}
	};

	@Override
	public void changeCursor(Cursor cursor) {
		// Place a header before the first row whose column 5 is 0
		headerPosition = -1;
		// Only query mode 134217763 gets a header, and only when at least one row comes first:
		// column 5 values 1,1,0 give headerPosition 2, while 0,1 give none because pos is still 0.
		if (cursor != null && cursor.getCount() > 0
				&& contacts.queryMode == 134217763) {

			cursor.move(-1);
			int pos = 0;
			while (cursor.moveToNext()) {
				if (cursor.getInt(5) == 0) {
					if (pos > 0) {
						headerPosition = pos;
					}

					break;
				}
				pos++;
			}
		}

		// The header is found before super.changeCursor so getCount is right when the list is
		// notified; the indexer then follows the new cursor.
		super.changeCursor(cursor);
		updateSectionIndexer(cursor);
		if (thumbnailCache != null) {
			thumbnailCache.clear();
		}
	}

	/**
	 * Keeps the indexer and points it at the new cursor when its class still fits the locale,
	 * otherwise builds a new one, as after a switch to or from Japanese.
	 */
	private void updateSectionIndexer(Cursor cursor) {

		if (sectionIndexer == null) {

			sectionIndexer = createSectionIndexer(cursor);
		} else {
			if (Locale.getDefault().equals(Locale.JAPAN)) {
				if (sectionIndexer instanceof JapaneseIndexer) {
					((JapaneseIndexer) sectionIndexer).setCursor(cursor);
				} else {
					sectionIndexer = createSectionIndexer(cursor);
				}
			} else {

				if (sectionIndexer instanceof AlphabetIndexer)
					((AlphabetIndexer) sectionIndexer).setCursor(cursor);
				else
					sectionIndexer = createSectionIndexer(cursor);
			}
		}
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		return contacts.queryFilter(constraint.toString());
	}

	public Object[] getSections() {
		// In query mode 134217763 the fast scroller gets one blank section.
		if (contacts.queryMode == 134217763)
			return new String[] { " " };
		else
			return sectionIndexer.getSections();

	}

	public int getPositionForSection(int sectionIndex) {
		int index = 0;
		// That mode always scrolls to position 0; otherwise the indexer is built on demand from
		// the cursor of contacts.adapter.
		if (contacts.queryMode != 134217763) {
			if (sectionIndexer == null) {
				Cursor cursor = contacts.adapter.getCursor();
				// Cursor might be null.
				if (cursor == null) {
					return index;
				}
				sectionIndexer = createSectionIndexer(cursor);
			}

			index = sectionIndexer.getPositionForSection(sectionIndex);
		}

		return index;
	}

	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Reporting false here is what lets isEnabled exclude the header row.
		return contacts.queryMode != 134217763;
	}

	@Override
	public boolean isEnabled(int position) {
		return position != headerPosition;
	}

	@Override
	public int getCount() {
		// The header row adds one to the cursor count.
		return headerPosition != -1 ? super.getCount() + 1 : super.getCount();
	}

	/**
	 * The header position maps to the same row index, so callers test for the header first.
	 */
	private int toCursorPosition(int position) {
		return headerPosition != -1 && position > headerPosition ? position - 1
				: position;
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(toCursorPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(toCursorPosition(position));
	}

}
