/*
 * Binds a list of PrivacyItem2 entries to rows of the hc_icon_text_list_item layout. Each row gets
 * a card or phone icon, and child rows are styled differently from top-level ones. A null list
 * shows as empty, because getCount returns 0 and getItem returns null. Rows are recycled through
 * the view that getView receives.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.privacy.PrivacyItem2;

import java.util.List;

public class PrivacyListAdapter
        extends BaseAdapter {
    Context context;
    List<PrivacyItem2> privacyItems;
    LayoutInflater inflater;

    public PrivacyListAdapter(Context context, List<PrivacyItem2> privacyItems) {
        this.context = context;
        this.privacyItems = privacyItems;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.privacyItems == null ? 0 : this.privacyItems.size();
    }

    public Object getItem(int i) {
        return this.privacyItems == null ? null : this.privacyItems.get(i);
    }

    /**
     * The item id is simply the position, so ids shift when the list changes.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View contentView, ViewGroup parent) {
        // Reuses a recycled row when one is given. Both branches below set every property they
        // touch, so a recycled row carries nothing over from its previous item.
        if (contentView == null) {
            contentView = this.inflater.inflate(R.layout.hc_icon_text_list_item, parent, false);
        }
        // Reads privacyItems without a null check. A null list gives a count of 0, so the list
        // asks for no rows.
        PrivacyItem2 item = this.privacyItems.get(position);
        ImageView icon = (ImageView) contentView.findViewById(R.id.icon);
        if (item.isCard()) {
            icon.setBackgroundResource(R.drawable.ic_privacybox_card);
        } else {
            icon.setBackgroundResource(R.drawable.ic_privacybox_phone);
        }
        TextView text = (TextView) contentView.findViewById(R.id.hc_text);
        text.setText(this.privacyItems.get(position).getName());
        // The text colour is looked up by name on every bind, not taken from the layout.
        text.setTextColor(SenderUtils.getColor("dialog_color_text"));
        // Child rows hide the icon and indent the text 50 px. Other rows show it.
        if (item.isChild()) {
            icon.setVisibility(View.GONE);
            text.setPadding(50, 0, 0, 0);
            text.setTextSize(18.0F);
        } else {
            icon.setVisibility(View.VISIBLE);
            text.setPadding(5, 0, 0, 0);
            text.setTextSize(13.0F);
        }
        return contentView;
    }
}
