/*
 * Binds a contacts cursor to list rows that show a check box, name, number, type label, avatar and
 * section title, and supplies alphabetical or Japanese section indexing for fast scrolling. Each
 * row's contact id keys a check state, written by the shared check box listener, and an entry in
 * groupStore that is created the first time the row is bound. changeCursor clears the optional
 * extra row, swaps the cursor and refreshes the indexer. List positions pass through
 * toCursorPosition, so an extra row can shift the cursor rows by one. handleGroupCheck chooses
 * which numbers of a contact to use and then posts to the list's handler.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import java.util.Locale;

public final class ContactListAdapter2 extends ResourceCursorAdapter implements SectionIndexer {

    /**
     * -1 means there is no extra row. Otherwise this is the list position of a row that the cursor
     * does not back: it makes getCount one larger, is disabled, and shifts later positions down by
     * one.
     */
    private int headerPosition;
    /**
     * When true, isEmpty reports false even when the cursor has no rows.
     */
    private boolean suppressEmpty;
    /**
     * Holds one ContactEntry per contact id met in bindView. It is created lazily in newView.
     */
    ContactEntryList groupStore;
    /**
     * These are the system phone-type labels; a cursor type value t maps to index t - 1.
     */
    private CharSequence[] sectionLabels = Resources.getSystem().getTextArray(android.R.array.phoneTypes);
    private CharSequence unknownName;
    private SparseArray<SoftReference<Bitmap>> photoCache;
    private String alphabet;
    private SectionIndexer sectionIndexer;
    ContactListSubRecent contactList;
    /**
     * Every row's check box shares this listener. The box's tag holds the contact id set in
     * bindView, so states follow the contact rather than the recycled view.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            checkedStates.put((Integer) buttonView.getTag(), isChecked);
        }
    };
    /**
     * Keyed by contact id; an id that was never stored reads as unchecked.
     */
    private SparseBooleanArray checkedStates;

    public ContactEntryList getGroupStore() {
        return this.groupStore;
    }

    /**
     * A Japanese locale gets a JapaneseIndexer over column 9. Otherwise an AlphabetIndexer uses
     * column 6 when the alternate sort column or the contacts contract is in use, and column 9 in
     * the remaining case. bindView reads the photo id from those same column numbers.
     */
    private SectionIndexer createIndexer(Cursor cursor) {
        if (Locale.getDefault().equals(Locale.JAPAN)) {
            return new JapaneseIndexer(cursor, 9);
        }
        if (SenderUtils.useAltSortColumn()) {
            return new AlphabetIndexer(cursor, 6, this.alphabet);
        }
        if (SenderUtils.useContactsContract()) {
            return new AlphabetIndexer(cursor, 6, this.alphabet);
        }
        return new AlphabetIndexer(cursor, 9, this.alphabet);
    }

    @Override
    protected void onContentChanged() {
        // With no text filter the list re-runs its full query; otherwise the current filter is
        // applied again, so the refreshed rows still match what was typed.
        CharSequence textFilter = this.contactList.getListView().getTextFilter();
        if (TextUtils.isEmpty(textFilter)) {
            this.contactList.queryContacts();
            return;
        }
        getFilter().filter(textFilter);
    }

    @Override
    public boolean isEmpty() {
        if (this.suppressEmpty) {
            return false;
        }
        return super.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        // The value -1 is the AdapterView marker for a view that the list should not recycle,
        // which keeps the extra row out of the recycler.
        return position == this.headerPosition ? -1 : super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // The list position is mapped to a cursor row before the move. A position the cursor
        // cannot reach throws instead of binding stale data.
        if (getCursor().moveToPosition(toCursorPosition(position))) {
            if (convertView == null) {
                view = newView(this.contactList.getContext(), getCursor(), parent);
            } else {
                view = convertView;
            }
            bindView(view, this.contactList.getContext(), getCursor());
            bindHeader(view, position);
            return view;
        }
        throw new IllegalStateException("couldn't move cursor to position " + position);
    }

    /**
     * A row shows its title only when it is the first position of its section. For example, if
     * section B starts at 12, row 12 shows "  B" and rows 13 onward hide the title.
     */
    private void bindHeader(View view, int position) {
        ContactViewHolder viewHolder = (ContactViewHolder) view.getTag();
        int section = this.sectionIndexer.getSectionForPosition(position);
        if (this.sectionIndexer.getPositionForSection(section) == position) {
            String label = (String) this.sectionIndexer.getSections()[section];
            viewHolder.titleView.setText("  " + label);
            viewHolder.titleView.setVisibility(View.VISIBLE);
            return;
        }
        // Hiding the title here also clears a title left over from a recycled view.
        viewHolder.titleView.setVisibility(View.GONE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The check map and group store are built on the first inflation, sized from that cursor's
        // count, and are kept across later cursor changes.
        if (this.checkedStates == null) {
            this.checkedStates = new SparseBooleanArray(cursor.getCount());
        }
        if (this.groupStore == null) {
            this.groupStore = new ContactEntryList();
        }
        View view = super.newView(context, cursor, parent);
        ContactViewHolder viewHolder = new ContactViewHolder();
        viewHolder.nameView = (TextView) view.findViewById(R.id.name);
        viewHolder.labelView = (TextView) view.findViewById(R.id.label);
        viewHolder.numberView = (TextView) view.findViewById(R.id.number);
        viewHolder.presenceView = (ImageView) view.findViewById(R.id.presence);
        // In single-select mode the avatar is hidden. When SenderUtils asks for it, name and label
        // are also placed to the right of the check box.
        if (!this.contactList.multiSelect) {
            viewHolder.presenceView.setVisibility(View.GONE);
            if (SenderUtils.shouldAlignToCheckbox()) {
                ((RelativeLayout.LayoutParams) viewHolder.labelView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, R.id.ckContactSelect);
                ((RelativeLayout.LayoutParams) viewHolder.nameView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, R.id.ckContactSelect);
            }
        }
        viewHolder.photoView = (ImageView) view.findViewById(R.id.photo);
        viewHolder.checkBox = (CheckBox) view.findViewById(R.id.ckContactSelect);
        viewHolder.titleView = (TextView) view.findViewById(R.id.titleView);
        viewHolder.checkBox.setOnCheckedChangeListener(this.checkChangeListener);
        int _id = 0;
        if (SenderUtils.useContactsContract()) {
            _id = cursor.getInt(cursor.getColumnIndex(hcautz.getInstance().transformText("07BD6D58B88DE84D6BB476982ACAB06B")));
        } else {
            _id = cursor.getInt(0);
        }
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int type;
        ContactViewHolder viewHolder = (ContactViewHolder) view.getTag();

        // The name is copied into the holder's reusable buffer. An empty copy shows the
        // unknown-name text instead.
        cursor.copyStringToBuffer(1, viewHolder.nameBuffer);
        int size = viewHolder.nameBuffer.sizeCopied;
        if (size != 0) {
            viewHolder.nameView.setText(viewHolder.nameBuffer.data, 0, size);
        } else {
            viewHolder.nameView.setText(this.unknownName);
        }
        String photoId = null;
        if (SenderUtils.useAltSortColumn()) {
            photoId = cursor.getString(6);
        } else if (SenderUtils.useContactsContract()) {
            photoId = cursor.getString(6);
        } else {
            photoId = cursor.getString(9);
        }
        TextView labelView = viewHolder.labelView;
        TextView numberView = viewHolder.numberView;
        CheckBox checkBox = viewHolder.checkBox;
        ImageView presenceView = viewHolder.presenceView;
        int _id = 0;
        if (SenderUtils.useContactsContract()) {
            _id = cursor.getInt(cursor.getColumnIndex("contact_id"));
        } else {
            _id = cursor.getInt(0);
        }
        // The first bind of a contact id registers an entry with its name, so group handling can
        // later find it by id. Later binds leave the existing entry in place.
        if (this.groupStore.findByTypeId(_id) == null) {
            ContactEntry entry = new ContactEntry();
            entry.setName(cursor.getString(1));
            entry.setTypeId(_id);
            this.groupStore.addItem(entry);
        }

        // The tag is set before setChecked because setChecked fires the listener when the value
        // differs, and the listener must store the state under this row's id.
        checkBox.setTag(_id);
        if (this.checkedStates.get(_id)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        String phoneNumber = cursor.getString(2);

        // A cached photo is used when one is found. No number, no photo, or any exception during
        // the lookup falls back to the default avatar picked by contact id.
        if (presenceView != null && !StringUtils2.isEmpty(phoneNumber)) {
            try {
                ContactCache contactCache = ContactCache.getInstance();
                ContactInfo ci = contactCache.findContactInfo(context, phoneNumber);
                if (ci == null || ci.getBitmap() == null) {
                    presenceView.setImageDrawable(SenderUtils.getDefaultAvatar(_id));
                } else {
                    presenceView.setImageBitmap(ci.getBitmap());
                }

            } catch (Exception ex) {
                presenceView.setImageDrawable(SenderUtils.getDefaultAvatar(_id));
            }
        } else {
            presenceView.setImageDrawable(SenderUtils.getDefaultAvatar(_id));
        }

        // An empty number hides the number, label and check box, so the row offers nothing to
        // select.
        cursor.copyStringToBuffer(2, viewHolder.numberBuffer);
        size = viewHolder.numberBuffer.sizeCopied;
        if (size != 0) {
            numberView.setText(viewHolder.numberBuffer.data, 0, size);
            numberView.setVisibility(View.VISIBLE);
            labelView.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            numberView.setVisibility(View.GONE);
            labelView.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        }
        if (!cursor.isNull(3)) {
            // type 0 means a custom label stored in its own column
            type = cursor.getInt(3);
            // Type t shows sectionLabels[t - 1]; for example, type 2 shows the second system
            // label. A type beyond the array shows the first label.
            if (type != 0) {
                try {
                    labelView.setText(this.sectionLabels[type - 1]);
                } catch (ArrayIndexOutOfBoundsException e) {
                    labelView.setText(this.sectionLabels[0]);
                }
            } else {
                // For type 0 the custom label text comes from column 4.
                cursor.copyStringToBuffer(4, viewHolder.labelBuffer);
                labelView.setText(viewHolder.labelBuffer.data, 0, viewHolder.labelBuffer.sizeCopied);
            }
        } else {
            // With no type value the label view is hidden entirely.
            labelView.setVisibility(View.GONE);
        }
    }

    /**
     * A contact with zero numbers or one number needs no dialog, and a single number becomes its
     * whole label list. Several numbers open a dialog with every number unticked; a
     * RecipientMultiChoiceListener set to the entry's type id records each choice. Unchecking
     * clears the entry's labels and numbers. A non-negative index is posted to the list's handler
     * as message index + 1 (index 0 becomes message 1), and a negative index posts nothing.
     */
    final void handleGroupCheck(ContactEntry entry, boolean checked, final View listItem, final int index) {

        if (checked) {
            if (entry.getNumberList().size() <= 1) {
                if (entry.getNumberList() == null || entry.getNumberList().size() == 0) {
                    if (index >= 0) {
                        this.contactList.handler.sendEmptyMessage(index + 1);
                    }
                } else {
                    if (entry.getNumberList().size() == 1) {
                        if (index >= 0) {
                            this.contactList.handler.sendEmptyMessage(index + 1);
                        }
                        entry.setLabelList(entry.getNumberList());
                    }
                    if (listItem != null) {
                        listItem.setClickable(true);
                    }
                }

            } else {
                // With several numbers the handler message is held back until the dialog is
                // confirmed or cancelled.
                AlertDialogBuilder builder = new AlertDialogBuilder(this.contactList.getContext());
                boolean[] selected = new boolean[entry.getNumberList().size()];
                for (int i = 0; i < selected.length; i++) {
                    selected[i] = false;
                }
                builder.setTitleText(this.contactList.getContext().getString(R.string.group_sele_selectphone_title_start) + " " + entry.getName() + " "
                        + this.contactList.getContext().getString(R.string.group_sele_selectphone_title_end));
                RecipientMultiChoiceListener myChoiceListener = new RecipientMultiChoiceListener(this);
                myChoiceListener.setSelectedPosition(entry.getTypeId());
                if (listItem != null) {
                    myChoiceListener.setClickableView(listItem);
                }
                builder.setChoiceItems(entry.getEntryLabels(), selected, myChoiceListener);
                builder.setOkButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (index >= 0) {
                            contactList.handler.sendEmptyMessage(index + 1);
                        }
                    }
                });
                builder.setCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (index >= 0) {
                            contactList.handler.sendEmptyMessage(index + 1);
                        }
                    }

                });
                builder.showDialog();
            }
        } else {
            if (index >= 0) {
                this.contactList.handler.sendEmptyMessage(index + 1);
            }
            entry.setLabels("");
            entry.setNumbers("");
            if (listItem != null) {
                listItem.setClickable(true);
            }
        }
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // Resetting headerPosition first means a new cursor starts with no extra row, so counts
        // and position mapping follow the cursor directly. The indexer is then pointed at the new
        // cursor and cached photos are dropped.
        this.headerPosition = -1;
        super.changeCursor(cursor);
        updateIndexer(cursor);
        if (this.photoCache != null) {
            this.photoCache.clear();
        }
    }

    /**
     * An existing indexer of the kind that suits the current locale is pointed at the new cursor.
     * A missing indexer, or one of the wrong kind after a locale change, is built again.
     */
    private void updateIndexer(Cursor cursor) {
        if (this.sectionIndexer == null) {
            this.sectionIndexer = createIndexer(cursor);
        } else if (Locale.getDefault().equals(Locale.JAPAN)) {
            if (this.sectionIndexer instanceof JapaneseIndexer) {
                ((JapaneseIndexer) this.sectionIndexer).setCursor(cursor);
            } else {
                this.sectionIndexer = createIndexer(cursor);
            }
        } else if (this.sectionIndexer instanceof AlphabetIndexer) {
            ((AlphabetIndexer) this.sectionIndexer).setCursor(cursor);
        } else {
            this.sectionIndexer = createIndexer(cursor);
        }
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        return null;
    }

    @Override
    public Object[] getSections() {
        return this.sectionIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int section) {
        // Fast scrolling can ask before any cursor change has built the indexer. It is then built
        // from the list adapter's cursor, and with no cursor at all the result is position 0.
        if (this.sectionIndexer == null) {
            Cursor cursor = this.contactList.adapter.getCursor();
            if (cursor == null) {
                return 0;
            }
            this.sectionIndexer = createIndexer(cursor);
        }
        return this.sectionIndexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return position != this.headerPosition;
    }

    /**
     * For example, 20 cursor rows with the extra row at 5 give a count of 21.
     */
    @Override
    public int getCount() {
        return this.headerPosition != -1 ? super.getCount() + 1 : super.getCount();
    }

    /**
     * Positions up to the extra row pass through unchanged and later ones shift down by one. With
     * the extra row at 5, positions 0 to 5 read rows 0 to 5, and position 6 reads row 5.
     */
    private int toCursorPosition(int position) {
        return (this.headerPosition == -1 || position <= this.headerPosition) ? position : position - 1;
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(toCursorPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(toCursorPosition(position));
    }

    protected ContactListAdapter2() {
        super(null, 0, null);
    }
}
