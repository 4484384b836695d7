/*
 * Binds a recent-calls cursor to selectable rows that show the resolved name, number, formatted
 * date, call-type icon and avatar. Tapping a row flips its check box. The shared check listener
 * then asks the list to select or deselect the number, updates selectedNumbers, highlights the
 * row, and records the state in checkedStates keyed by the row id. bindView tags each box with a
 * RecentCallInfo before restoring its state, so recycled views report the row they now show.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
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

final class RecentCallAdapter extends ResourceCursorAdapter {
    /**
     * Keyed by the call row id from column 0. It is created on the first inflation and kept across
     * later binds.
     */
    SparseBooleanArray checkedStates;
    /**
     * Holds the ticked numbers in tick order, each number at most once.
     */
    ArrayList<String> selectedNumbers;
    final ContactListSubRecent recentList;
    private Drawable missedIcon;
    private Drawable outgoingIcon;
    private Drawable incomingIcon;
    /**
     * A tap anywhere on the row flips its check box, which fires checkChangeListener just as
     * tapping the box itself would.
     */
    View.OnClickListener  itemClickListener=new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            View checkBox=v.findViewById(R.id.ckContactSelect);
            if(checkBox!=null)
            {
                if(((CheckBox)checkBox).isChecked())
                    ((CheckBox)checkBox).setChecked(false);
                else
                    ((CheckBox)checkBox).setChecked(true);
                 
            }
           
            
        }
    };
    
    
    private CompoundButton.OnCheckedChangeListener checkChangeListener=new CompoundButton.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            RecentCallInfo rinfo;
            // A box that has not been bound yet has no tag, and its changes are ignored.
            if(buttonView.getTag()!=null)
            {
                rinfo=(RecentCallInfo)buttonView.getTag();
                if (isChecked)
                {
                    // Removing before adding keeps each number once and moves a re-ticked number
                    // to the end. For example, [A, B] becomes [B, A] when A is ticked again.
                    selectedNumbers.remove(rinfo.number);
                    selectedNumbers.add(rinfo.number);
                    recentList.selectContact(rinfo.number);
                }
                else
                {
                    // deselectContact is called only when a number is present; the removal below
                    // runs either way.
                    if(rinfo!=null&&rinfo.number!=null)
                    {
                        recentList.deselectContact(rinfo.number);
                    }
                    selectedNumbers.remove(rinfo.number);
                }
                    View parentView = (View) buttonView.getParent();
                if (isChecked) {

                    // A checked row gets the themed selected background; unchecking clears it.
                    parentView.setBackgroundDrawable(SenderUtils.getThemeDrawable("contacts_list_selected"));
                } else {
                    parentView.setBackgroundDrawable(null);
                }
                // rinfo.position holds the call row id, so this is the key that bindView reads
                // back.
                checkedStates.put(rinfo.position, isChecked);
            }
        }
    };

    /**
     * The adapter starts with no cursor and uses the call log row layout. Each row gets a cursor
     * later, through the ResourceCursorAdapter flow.
     */
    public RecentCallAdapter(ContactListSubRecent contactListSubRecent) {
        super(contactListSubRecent.getContext(), R.layout.calllog_list_item, null);
        this.recentList = contactListSubRecent;
        this.incomingIcon = contactListSubRecent.getResources().getDrawable(R.drawable.ic_call_incoming);
        this.outgoingIcon = contactListSubRecent.getResources().getDrawable(R.drawable.ic_call_outgoing);
        this.missedIcon = contactListSubRecent.getResources().getDrawable(R.drawable.ic_call_missed);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // Both collections are created on the first inflation, sized from the cursor at that time.
        if (this.checkedStates == null) {
            this.checkedStates = new SparseBooleanArray(cursor.getCount());
        }
        if(this.selectedNumbers==null)
        {
            this.selectedNumbers=new ArrayList<String>();
        }
        View retView = super.newView(context, cursor, viewGroup);
        RecentCallViewHolder viewHolder = new RecentCallViewHolder();

        viewHolder.nameView = (TextView) retView.findViewById(R.id.name);
        // Text colours come from the current theme rather than from the layout.
        viewHolder.nameView.setTextColor(SenderUtils.getThemeColor("conversation_list_contact_text_color"));
        viewHolder.numberView = (TextView) retView.findViewById(R.id.number);
        viewHolder.numberView.setTextColor(SenderUtils.getThemeColor("conversation_list_subject_text_color"));
        viewHolder.dateView = (TextView) retView.findViewById(R.id.date);
        viewHolder.dateView.setTextColor(SenderUtils.getThemeColor("conversation_list_contact_text_color"));
        viewHolder.typeIconView = (ImageView) retView.findViewById(R.id.typeIcon);
        viewHolder.checkBox = (CheckBox) retView.findViewById(R.id.ckContactSelect);
        viewHolder.checkBox.setButtonDrawable(SenderUtils.getThemeDrawable("checkbox_small"));
        viewHolder.presenceView = (ImageView) retView.findViewById(R.id.presence);
        // In single-select mode the avatar is hidden. When SenderUtils asks for it, number and
        // name are placed to the right of the check box.
        if (!this.recentList.multiSelect) {

            viewHolder.presenceView.setVisibility(View.GONE);
            if (SenderUtils.shouldAlignToCheckbox()) {
                ((RelativeLayout.LayoutParams) viewHolder.numberView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, R.id.ckContactSelect);

                 ((RelativeLayout.LayoutParams) viewHolder.nameView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, R.id.ckContactSelect);
            }
        }
        // The listener is attached once per inflated view; only the tag changes on each bind.
        viewHolder.checkBox.setOnCheckedChangeListener(checkChangeListener);
        retView.setTag(viewHolder);
        return retView;
    }
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        String number;
        int callType;
        CharSequence nameOrNumber;
        long date;
        RecentCallViewHolder viewHolder = (RecentCallViewHolder) view.getTag();
        // The row id comes from column 0, the date from column 1, the number from column 3 and the
        // call type from column 4.
        int _id = cursor.getInt(0);
        number = cursor.getString(3);
        callType = cursor.getInt(4);
        date = cursor.getLong(1);
        // The displayed name comes from the contact cache's formatting of the number.
        nameOrNumber =  ContactCache.getInstance().formatRecipients(recentList.getContext(), number);
        viewHolder.nameView.setText(nameOrNumber);
        viewHolder.numberView.setText(number);
        // The date format comes from the pkey_date_format preference, with "default" when it is
        // unset.
        String dateFormatKey = SenderUtils.getPreferences(context).getString("pkey_date_format", "default");
        String dateVal = SenderUtils.formatDate(context, date, dateFormatKey);
        viewHolder.dateView.setText(dateVal);
        // Each bind creates a fresh RecentCallInfo, so the box's tag always carries this row's id
        // and number.
        RecentCallInfo rinfo = new RecentCallInfo(this.recentList);
        rinfo.position = _id;
        rinfo.number = number;
        // A cached photo is used when one is found. No number, no photo, or any exception falls
        // back to the default avatar picked by row id.
        if (viewHolder.presenceView != null && !StringUtils2.isEmpty(number)) {
            try {
                ContactCache contactCache = ContactCache.getInstance();
                ContactInfo ci = contactCache.findContactInfo(context, number);
                if (ci == null || ci.getBitmap() == null) {
                    viewHolder.presenceView.setImageDrawable(SenderUtils.getDefaultAvatar(_id));
                } else {
                    viewHolder.presenceView.setImageBitmap(ci.getBitmap());
                }
            } catch (Exception ex) {
                viewHolder.presenceView.setImageDrawable(SenderUtils.getDefaultAvatar(_id));
            }
        } else {
            viewHolder.presenceView.setImageDrawable(SenderUtils.getDefaultAvatar(_id));
        }

        // The tag is set before the state is restored. When the restored value differs from the
        // recycled box's value, setChecked fires the listener, which repeats selectContact or
        // deselectContact for this row's number.
        viewHolder.checkBox.setTag(rinfo);
        if (this.checkedStates.get(_id)) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        // Type 1 shows the phone history icon and type 2 the SMS history icon; no other value sets
        // the icon.
        switch (callType) {
            case 1:
                viewHolder.typeIconView.setImageDrawable(SenderUtils.getThemeDrawable("ic_history_phone"));
                break;
            case 2:
                viewHolder.typeIconView.setImageDrawable(SenderUtils.getThemeDrawable("ic_history_sms"));
        }
        // The row click listener is attached on every bind.
        view.setOnClickListener(itemClickListener);
    }
}
