/*
 * Binds recent-contact cursor rows to list items that show a checkbox, name, number, date and an
 * optional contact photo. It also records which rows are checked and which number each row shows.
 * Checked state lives in checkedStates, keyed by the row's cursor position plus one, so it
 * survives view recycling; numberByPosition maps the same key to the number. Cursor columns are
 * read by fixed index: 1 holds the date as a numeric string, 2 the name and 3 the number.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;
import com.velrodex.sms.util.StringUtils2;

import java.util.HashMap;

public class RecentListAdapter
        extends SimpleCursorAdapter {
    /**
     * Keyed by cursor position + 1. A key that was never set reads as false.
     */
    SparseBooleanArray checkedStates = new SparseBooleanArray();
    /**
     * Filled as rows are bound, so it holds only rows that have been shown at least once.
     */
    HashMap<Integer, String> numberByPosition = new HashMap();
    private Cursor cursor = null;
    /**
     * Read once in the constructor, so a change to the setting needs a new adapter.
     */
    private boolean showPresence = false;

    public RecentListAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);
        this.cursor = c;
        this.showPresence = SenderConfig.isShowPresence(context);
    }

    public void bindView(View view, Context context, Cursor cursor) {
        View dateView = view.findViewById(R.id.tvRecentListDate);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.ckRecentList);
        TextView nameView = (TextView) view.findViewById(R.id.tvRecentListName);
        nameView.setTextColor(SenderUtils.getColor("dialog_color_text"));
        TextView numberView = (TextView) view.findViewById(R.id.tvRecentNum);
        numberView.setTextColor(SenderUtils.getColor("dialog_color_text"));
        ImageView presenceView = (ImageView) view.findViewById(R.id.presence);
        // RIGHT_OF places name and number to the right of the checkbox.
        if (!this.showPresence) {
            presenceView.setVisibility(View.GONE);
            if (SenderUtils.needsCheckboxAlignment()) {
                ((RelativeLayout.LayoutParams) nameView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, R.id.ckRecentList);
                ((RelativeLayout.LayoutParams) numberView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, R.id.ckRecentList);
            }
        }
        // Rows that lack the date view or the checkbox keep only the colour and presence changes
        // above.
        if (dateView != null && checkBox != null) {

            String nameAndNumber = cursor.getString(2) + "\n" + cursor.getString(3);
            String dateString = cursor.getString(1);
            // The date format preference, "default" when unset, is applied to the row's numeric
            // date string. A non-numeric string would make Long.valueOf throw
            // NumberFormatException.
            String dateFormat = SenderUtils.getPreferences(context).getString("pkey_date_format", "default");
            ((TextView) dateView).setTextColor(SenderUtils.getColor("dialog_color_text"));
            ((TextView) dateView).setText(SenderUtils.formatDate(context, Long.valueOf(dateString).longValue(), dateFormat));
            nameView.setText(cursor.getString(2));
            String number = cursor.getString(3);
            // The photo falls back to the ic_head drawable when the number is empty, the contact
            // has no bitmap, or the lookup throws.
            if ((presenceView != null) && (!StringUtils2.isEmpty(number))) {
                try {
                    ContactInfo info = ContactCache.getInstance().findContactInfo(context, number);
                    if ((info != null) && (info.getBitmap() != null)) {
                        presenceView.setImageBitmap(info.getBitmap());
                    } else {
                        presenceView.setImageDrawable(SenderUtils.getDrawable("ic_head"));
                    }
                } catch (Exception e) {
                    presenceView.setImageDrawable(SenderUtils.getDrawable("ic_head"));
                }
            } else {
                presenceView.setImageDrawable(SenderUtils.getDrawable("ic_head"));
            }
            numberView.setText(number);
            // The first row gets key 1. The tag carries the key to the checkbox listener below.
            int position = 1 + cursor.getPosition();
            // The tag is set before setChecked. A listener left on a recycled view then writes the
            // restored value back under this row's own key, so nothing changes.
            checkBox.setTag(Integer.valueOf(position));
            this.numberByPosition.put(Integer.valueOf(position), number);
            try {
                // Restores this row's checked state. Any failure while parsing the tag back from
                // text shows the box unchecked.
                checkBox.setChecked(this.checkedStates.get(Integer.valueOf(checkBox.getTag().toString()).intValue()));
            } catch (Exception e) {
                checkBox.setChecked(false);
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Reads the key from the tag on each change, so one listener per view stays
                    // correct after recycling.
                    RecentListAdapter.this.checkedStates.put(Integer.valueOf(buttonView.getTag().toString()), isChecked);
                }
            });
        }
    }
}
