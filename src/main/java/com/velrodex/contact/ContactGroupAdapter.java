/*
 * Drives an expandable list in which each group row comes from a group cursor, and its children
 * are member rows queried by group id; it also tracks which members and groups the user has
 * ticked. Per-group state lives in hashtables: contact entries and child selections keyed by group
 * position, group checkbox state keyed by group id, and the last group view for each position.
 * getChildView sets the group-position tag that the child checkbox listener later reads. It
 * detaches listeners while restoring check states, so rebinding records nothing. Ticking a member
 * with several numbers opens a dialog whose PhoneSelectDialogListener edits that member's chosen
 * numbers.
 */
package com.velrodex.contact;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.TextView;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.providers.MemberColumns;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.ContactEntry;
import com.velrodex.sms.model.ContactEntryList;
import com.velrodex.sms.model.NamedItem;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;
import com.velrodex.sms.util.StringUtils2;

import java.util.Hashtable;

public class ContactGroupAdapter extends SimpleCursorTreeAdapter {

	/**
	 * Owning activity, which supplies column indexes, the theme flag, the handler, member counts
	 * and the group checkbox refresh.
	 */
	final HcGroupExActivity groupActivity;
	private LayoutInflater mInflater = null;
	private NamedItem tempCursorHelper = null;
	/**
	 * Shown in place of a member name when cursor column 1 is empty.
	 */
	String unknownSender = "";
	/**
	 * Fires when a member checkbox changes, whether from a direct tap or from the row click
	 * toggle. The checkbox tag is the member id from cursor column 0, and the sibling name view's
	 * tag is the group position, both set during binding; together they locate the ContactEntry
	 * and the selection slot to update.
	 */
	private CompoundButton.OnCheckedChangeListener childCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			if (buttonView.getTag()!= null) {
				int tvtag = Integer.valueOf(buttonView.getTag().toString());
				
				
				// The group position comes from the tag getChildView put on the name view, reached
				// through the row's view holder.
				int groupPos=Integer.valueOf(((ContactViewHolder)((View) buttonView.getParent()).getTag()).nameView.getTag().toString());
				ContactEntry singleentry = contactsFor(groupPos).findByTypeId(tvtag);

				if (isChecked) {

					checkContact(singleentry, isChecked, buttonView,groupPos);
				} else {
					checkContact(singleentry, isChecked, buttonView,groupPos);
				}
				// Highlights the whole row while it is selected.
				ViewParent vp = buttonView.getParent();
				if (isChecked) {
					((View) vp).setBackgroundDrawable(SenderUtils
							.getDrawable("contacts_list_selected"));

				} else {
					((View) vp).setBackgroundDrawable(null);
				}
				((ContactGroupAdapter) groupActivity.memberAdapter).selectionsFor(groupPos).put(
						Integer.valueOf(tvtag), isChecked);
			}
			// Runs even when the checkbox has no tag, so the group's tri-state checkbox is
			// refreshed on every change.
			ViewParent vp = buttonView.getParent();
			
			int groupPos=Integer.valueOf(((ViewGroup)vp).findViewById(R.id.name).getTag().toString());
			
				groupActivity.updateGroupCheckbox(groupPos);
			

		}

	};
	/**
	 * Clicking anywhere on a member row toggles its checkbox, which in turn runs
	 * childCheckListener.
	 */
	View.OnClickListener childClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			View ck = v.findViewById(R.id.ckContactSelect);
			if (ck != null) {
				if (((CheckBox) ck).isChecked()) {
					((CheckBox) ck).setChecked(false);
				} else {
					((CheckBox) ck).setChecked(true);
				}
			}
		}

	};
	/**
	 * Shared by every group row checkbox.
	 */
	GroupCheckListener groupCheckListener=new GroupCheckListener (this);

	/**
	 * Group checkbox states keyed by group id (the checkbox tag) and read back in bindGroupView;
	 * an absent key counts as unchecked.
	 */
	Hashtable<Long, Boolean> checkedGroups = new Hashtable<Long, Boolean>();

	/**
	 * Holds the last view returned for each group position by getGroupView.
	 */
	Hashtable<Integer, View> groupViews;

	/** A hashtable of contacts indexed by group position. */
	private Hashtable<Long, ContactEntryList> contactsByGroup;
	/**
	 * A hashtable of SparseBooleanArray's indexed by group position. A
	 * SparseBooleanArray stores which contacts of the group are selected,
	 * keyed by the child row's ID.
	 */
	private Hashtable<Long, SparseBooleanArray> selectionsByGroup;
	/**
	 * Localized phone type names, indexed by type code minus one in bindChildView.
	 */
	private CharSequence[] phoneTypeLabels;

	public ContactGroupAdapter(HcGroupExActivity parent, Cursor cursor, Context context, int groupLayout, int childLayout,
			String[] groupFrom, int[] groupTo, String[] childrenFrom, int[] childrenTo) {

		super(context, cursor, groupLayout, groupFrom, groupTo, childLayout, childrenFrom, childrenTo);
		groupActivity = parent;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		unknownSender = context.getString(R.string.unknown_sender);
		phoneTypeLabels = context.getResources().getStringArray(android.R.array.phoneTypes);
		contactsByGroup = new Hashtable<Long, ContactEntryList>();
		selectionsByGroup = new Hashtable<Long, SparseBooleanArray>();
		groupViews = new Hashtable<Integer, View>();
	}

	/**
	 * Empties every per-group table, so entries, selections and group checks are rebuilt from
	 * scratch on the next binding.
	 */
	public void clearSelections() {
		checkedGroups.clear();
		selectionsByGroup.clear();
		groupViews.clear();
		contactsByGroup.clear();
	}

	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {
		// Given the group, we return a cursor for all the children within that
		// group
		long groupid = groupCursor.getLong(groupActivity.groupIdColumn);
		// Children are the member rows whose group id column equals this group's id; the id is
		// appended directly into the selection string, with no selection arguments.
		return SqliteWrapper.query(groupActivity.getApplicationContext(),groupActivity.getContentResolver(), HcGroupExActivity.memberUri,
				HcGroupExActivity.memberProjection, MemberColumns.GROUP_ID +
				"=" + String.valueOf(groupid), null, null);

	}

	@Override
	protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {

		ContactViewHolder holder = (ContactViewHolder) view.getTag();
		// Column 1 holds the member name, copied into the holder's reusable buffer rather than
		// read as a new String.
		cursor.copyStringToBuffer(1, holder.nameBuffer);

		int size = holder.nameBuffer.sizeCopied;
		if (size != 0) {
			holder.nameView.setText(holder.nameBuffer.data, 0, size);
		} else {
			holder.nameView.setText(unknownSender);
		}

		TextView label = holder.labelView;
		TextView number = holder.numberView;
		CheckBox cb = holder.checkBox;
		ImageView photo = holder.photoView;
		// The member id from column 0 is stored on the checkbox; getChildView and
		// childCheckListener read it back as the key for entries and selections.
		int contactId = cursor.getInt(0);
		cb.setTag(contactId);
		// Column 2 serves both as the key for the cached contact photo and as the label text
		// further down.
		String emString = cursor.getString(2);
		if (groupActivity.useDarkTheme) {

			if (photo != null && !StringUtils2.isEmpty(emString)) {
				// Any failure during the cache lookup falls back to the default photo chosen by
				// member id.
				try {

					ContactInfo contacInfo = ContactCache.getInstance().findContactInfo(context, emString);
					if (contacInfo != null && contacInfo.getBitmap() != null) {
						photo.setImageBitmap(contacInfo.getBitmap());
					} else {

						photo.setImageDrawable(SenderUtils.getDefaultPhoto(contactId));

					}

				} catch (Exception e) {
					photo.setImageDrawable(SenderUtils.getDefaultPhoto(contactId));
				}

			} else {
				photo.setImageDrawable(SenderUtils.getDefaultPhoto(contactId));
			}
		}

		// An empty column 2 hides the label, the type and the checkbox, so such a member cannot be
		// ticked from this row.
		cursor.copyStringToBuffer(2, holder.labelBuffer);

		size = holder.labelBuffer.sizeCopied;
		if (size != 0) {
			label.setText(holder.labelBuffer.data, 0, size);
			label.setVisibility(View.VISIBLE);
			number.setVisibility(View.VISIBLE);
			cb.setVisibility(View.VISIBLE);
		} else {
			label.setVisibility(View.GONE);
			number.setVisibility(View.GONE);
			cb.setVisibility(View.GONE);
		}

		// Column 3 is a phone type code. A nonzero code picks phoneTypeLabels[code - 1] (for
		// example, 2 picks index 1), and a code past the array's end falls back to index 0. Code 0
		// shows the custom text from column 4, and null hides the type view.
		if (!cursor.isNull(3)) {
			int type = cursor.getInt(3);
			if (type != 0) {
				try {
					number.setText(phoneTypeLabels[type - 1]);
				} catch (ArrayIndexOutOfBoundsException e) {
					number.setText(phoneTypeLabels[0]);
				}
			} else {
				cursor.copyStringToBuffer(4, holder.numberBuffer);

				number.setText(holder.numberBuffer.data, 0, holder.numberBuffer.sizeCopied);
			}
		} else {
			number.setVisibility(View.GONE);
		}

		// The standard childrenFrom-to-childrenTo mapping runs last, so it overwrites any view it
		// targets after the custom binding above.
		super.bindChildView(view, context, cursor, isLastChild);
	}

	/**
	 * Lazily creates the entry list for a key; callers in this package pass the group position.
	 */
	public ContactEntryList contactsFor(long groupId) {
		ContactEntryList result = contactsByGroup.get(groupId);
		if (result == null) {
			result = new ContactEntryList();
			contactsByGroup.put(groupId, result);
		}
		return result;
	}

	/**
	 * Uses the same lazy pattern; SparseBooleanArray.get on an unseen member id yields false, so
	 * new members start unselected.
	 */
	public SparseBooleanArray selectionsFor(long groupId) {
		SparseBooleanArray result = selectionsByGroup.get(groupId);
		if (result == null) {
			result = new SparseBooleanArray();
			selectionsByGroup.put(groupId, result);
		}
		return result;
	}

	@Override
	protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {

		CheckBox ckGroup = (CheckBox) view.findViewById(R.id.ckGroup);
		TextView name = (TextView) view.findViewById(R.id.tvGroupName);
		TextView membersCount = (TextView) view.findViewById(R.id.tvCounter);

		// Column 1 is the group id and column 2 its display name.
		long groupid = cursor.getLong(1);
		name.setText(cursor.getString(2));
		membersCount.setText("(" + String.valueOf(groupActivity.countMembers(groupid)) + ")");
		ckGroup.setTag(groupid);
		 Boolean checkObject = checkedGroups.get(groupid);
		 boolean bchecked = checkObject != null ?checkObject.booleanValue() : false;
		// The listener is detached while the stored state is restored; otherwise setChecked would
		// fire GroupCheckListener and reload the group's members on every rebind.
		ckGroup.setOnCheckedChangeListener(null);
		ckGroup.setChecked(bchecked);
		ckGroup.setOnCheckedChangeListener(groupCheckListener);

	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		// super.getChildView creates or recycles the row through newChildView and bindChildView,
		// so the holder and the checkbox's member-id tag are already set here.
		View v = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);

		ContactViewHolder tag = (ContactViewHolder) v.getTag();
		tag.nameView.setTag(Integer.valueOf(groupPosition));
		int tvtag = Integer.valueOf(tag.checkBox.getTag().toString());
		ContactEntryList contacts = contactsFor(groupPosition);
		ContactEntry singleentry = contacts.findByTypeId(tvtag);
		// The first time a member is shown for this group position, a ContactEntry is built from
		// the displayed name, the member id and the column 2 text, so later checks can find it by
		// id.
		if (singleentry == null) {
			final ContactEntry entry = new ContactEntry();
			entry.setName(tag.nameView.getText().toString());
			entry.setTypeId(tvtag);
			entry.setNumbers(tag.labelView.getText().toString());
			
			contacts.addItem(entry);
		}
		SparseBooleanArray selections = selectionsFor(groupPosition);
		// The listener is cleared before the check state is restored; otherwise setChecked would
		// run childCheckListener, which can open the phone dialog and rewrite the selection just
		// because the row was displayed.
		tag.checkBox.setOnCheckedChangeListener(null);
		boolean bChecked = selections.get(tvtag);
		if (bChecked) {
			tag.checkBox.setChecked(true);
		} else {
			tag.checkBox.setChecked(false);
		}
		if (bChecked) {
			v.setBackgroundDrawable(SenderUtils.getDrawable("contacts_list_selected"));

		} else {
			v.setBackgroundDrawable(null);
		}

		tag.checkBox.setOnCheckedChangeListener( childCheckListener);
		return v;
	}

	@Override
	protected void setViewImage(ImageView v, String value) {
		super.setViewImage(v, value);

	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v = super.getGroupView(groupPosition, isExpanded, convertView, parent);

		CheckBox ck = (CheckBox) v.findViewById(R.id.ckGroup);
		// The type icon, whose clicks go to the activity's groupClickListener, gets a
		// "position,groupId" tag; for example, "3,17" for position 3 and id 17.
		if (ck.getTag() != null) {
			((ImageView) v.findViewById(R.id.ivType)).setTag(String.valueOf(groupPosition) + "," + ck.getTag().toString());
		}
		View ivInd = v.findViewById(R.id.ivInd);
		if (ivInd != null) {
			if (isExpanded) {

				((ImageView) ivInd).setImageDrawable(SenderUtils.getDrawable("cue_group_selected"));
			} else {
				((ImageView) ivInd).setImageDrawable(SenderUtils.getDrawable("cue_group_normal"));
			}
		}

		View ckGroupView = v.findViewById(R.id.ckGroup);
		// Counts the true entries in this group's selections. For example, 2 of 5 children gives
		// the partly selected drawable, 0 gives the unchecked one, and 5 or more gives the fully
		// selected one.
		SparseBooleanArray selections = selectionsFor(groupPosition);

		int countChild = groupActivity.getExpandableListAdapter().getChildrenCount(groupPosition);
		int countselected = 0;
		for (int i = 0; i < selections.size(); i++) {
			if (selections.get(selections.keyAt(i))) {
				countselected += 1;
			}
		}
		if (ckGroupView != null) {
			if (countselected <= 0) {
				((CheckBox) ckGroupView).setButtonDrawable(SenderUtils.getDrawable("checkbox_unchecked_s"));
			} else if (countselected > 0 && countselected < countChild) {
				((CheckBox) ckGroupView).setButtonDrawable(SenderUtils.getDrawable("checkbox_checked_notallselected_s"));
			} else {
				((CheckBox) ckGroupView).setButtonDrawable(SenderUtils.getDrawable("checkbox_checked_selected_s"));
			}
		}

		// Replaces whatever view was stored earlier for this position.
		groupViews.put(groupPosition, v);
		return v;
	}

	@Override
	public View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
		final View view = super.newChildView(context, cursor, isLastChild, parent);

		ContactViewHolder holder = new ContactViewHolder();
		// Note the ids: numberView is the R.id.label view and labelView is the R.id.number view.
		holder.nameView = (TextView) view.findViewById(R.id.name);
		holder.nameView.setTextColor(SenderUtils.getColor("conversation_list_contact_text_color"));

		holder.numberView = (TextView) view.findViewById(R.id.label);
		holder.numberView.setTextColor(SenderUtils.getColor("conversation_list_subject_text_color"));

		holder.labelView = (TextView) view.findViewById(R.id.number);
		holder.labelView.setTextColor(SenderUtils.getColor("conversation_list_subject_text_color"));

		holder.photoView = (ImageView) view.findViewById(R.id.presence);

		// In the light theme the photo is shown, and on tablet layouts the name and type views are
		// anchored to the right of the checkbox.
		if (!groupActivity.useDarkTheme) {
			holder.photoView.setVisibility(View.VISIBLE);

			if (SenderUtils.isTabletLayout()) {

				RelativeLayout.LayoutParams relLp = (RelativeLayout.LayoutParams) holder.numberView.getLayoutParams();

				relLp.addRule(RelativeLayout.RIGHT_OF, R.id.ckContactSelect);

				relLp = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();

				relLp.addRule(RelativeLayout.RIGHT_OF, R.id.ckContactSelect);

			}
		}

		holder.badgeView = (ImageView) view.findViewById(R.id.photo);

		holder.checkBox = (CheckBox) view.findViewById(R.id.ckContactSelect);
		// The listener is attached here for new rows; getChildView detaches and reattaches it
		// around each state restore.
		holder.checkBox.setOnCheckedChangeListener( childCheckListener);
		holder.checkBox.setButtonDrawable(SenderUtils.getDrawable("checkbox_small"));
		cursor.getInt(0);

		// The holder tag is how bindChildView, getChildView and childCheckListener reach the row's
		// views.
		view.setTag(holder);
		view.setOnClickListener(childClickListener);
		return view;
	}

	/**
	 * Passes option -1, so onContactChecked posts no handler message on this path.
	 */
	final void checkContact(ContactEntry entry, boolean checked, View cklabel, int extrastate) {
		
		onContactChecked(entry, checked, cklabel, -1, extrastate);

	}

	/**
	 * When the box is checked, a member with several numbers gets a multi-choice dialog with
	 * nothing ticked, whose picks PhoneSelectDialogListener writes into the entry's label list.
	 * With exactly one number, that number becomes the label list directly. Unchecking clears the
	 * labels. A non-negative option posts message option + 1 to the activity's handler, either
	 * immediately or on the dialog's OK or cancel.
	 */
	final void onContactChecked(ContactEntry entry, boolean checked, View cklabel, int option, final int extrastate) {

		if (checked) {
			if (entry.getNumberList().size() > 1) {
				AlertDialogBuilder builder = new AlertDialogBuilder(groupActivity);

				boolean[] selectedItems = new boolean[entry.getNumberList().size()];

				for (int i = 0; i < selectedItems.length; i++) {
					selectedItems[i] = false;
				}

				builder.setTitle(groupActivity.getString(R.string.group_sele_selectphone_title_start) + " " + entry.getName() + " "
						+ groupActivity.getString(R.string.group_sele_selectphone_title_end));
				// The listener looks the entry up again by member id and group position, so it
				// must receive both before the dialog shows.
				PhoneSelectDialogListener dialogListener=new PhoneSelectDialogListener(this);
				dialogListener.setContactId(entry.getTypeId());
				dialogListener.setGroupPosition(extrastate);
				if (cklabel != null) {

					dialogListener. setItemView(cklabel);
				}
				final int nextopt = option;
				builder.setMultiChoiceItems(entry.getEntryLabels(), selectedItems,
			                               dialogListener);

				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						if (nextopt >= 0) {

							groupActivity.handler.sendEmptyMessage(nextopt + 1);
						}
					}

				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (nextopt >= 0) {

							groupActivity.handler.sendEmptyMessage(nextopt + 1);
						}

					}
				});
				builder.show();

			} else {
				// For an entry with no numbers, nothing is recorded; only the handler message, if
				// one was requested, is posted.
				if (entry.getNumberList() == null || entry.getNumberList().size() == 0) {
					if (option >= 0) {
						groupActivity.handler.sendEmptyMessage(option + 1);
					}

				} else {

					if (entry.getNumberList().size() == 1) {
						if (option >= 0) {
							groupActivity.handler.sendEmptyMessage(option + 1);
						}

						entry.setLabelList(entry.getNumberList());

					}
					if (cklabel != null) {

						cklabel.setClickable(true);
					}
				}
			}
		} else {
			if (option >= 0) {
				groupActivity.handler.sendEmptyMessage(option + 1);
			}

			// Clearing the labels drops every number chosen earlier for this member.
			entry.setLabels("");
			if (cklabel != null) {

				cklabel.setClickable(true);
			}

		}

	}

	@Override
	public View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
		View v = super.newGroupView(context, cursor, isExpanded, parent);

		CheckBox ckGroup = (CheckBox) v.findViewById(R.id.ckGroup);
		// The group checkbox starts hidden, but its listener is still attached below, so any state
		// change goes through GroupCheckListener.
		ckGroup.setVisibility(View.GONE);
		ckGroup.setButtonDrawable(SenderUtils.getDrawable("checkbox_small"));

		TextView name = (TextView) v.findViewById(R.id.tvGroupName);
		name.setTextColor(SenderUtils.getColor("group_item_title"));
		name.setShadowLayer(1, 0, 1, SenderUtils.getColor("group_item_title_shadow"));

		TextView counter = (TextView) v.findViewById(R.id.tvCounter);
		counter.setTextColor(SenderUtils.getColor("group_item_title"));
		counter.setShadowLayer(1, 0, 1, SenderUtils.getColor("conversation_title_shadow_color_black"));
		ckGroup.setOnCheckedChangeListener(groupCheckListener);

		ImageView ivType = (ImageView) v.findViewById(R.id.ivType);
		ivType.setImageDrawable(SenderUtils.getDrawable("ic_contact_set"));

		// Type icon clicks go to the activity; getGroupView tags the icon with the position and
		// group id.
		ivType.setOnClickListener(groupActivity.groupClickListener);

		return v;

	}

	

}
