/*
 * List adapter for the compose screen's custom context menu. It copies the given entries, inflates
 * one row per entry with skin text color and size, and hides the icon or title when an entry lacks
 * it. Rows are recycled through MenuItemHolder tags.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import java.util.ArrayList;

class ComposeMenuAdapter extends BaseAdapter {
    /**
     * The adapter's own copy; the raw list passed in must hold only MenuEntry objects, or getView
     * throws ClassCastException.
     */
    ArrayList<MenuEntry> items = new ArrayList<MenuEntry>();

    public ComposeMenuAdapter(ComposeMessageActivity composeMessageActivity, Context context,
                              ArrayList items) {
        activity = composeMessageActivity;
        this.items.addAll(items);
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return (Object) items.get(position);
    }

    /**
     * The position doubles as the item id.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View view, ViewGroup viewgroup) {
        MenuItemHolder holder;
        MenuEntry entry;
        // A new row is inflated only when no recycled view is given; skin styling is applied once,
        // at inflation.
        if (view == null) {
            view = inflater.inflate(R.layout.contextmenu_item, null);
            holder = new MenuItemHolder(this);
            holder.menuText = (TextView) view.findViewById(R.id.menu_text);
            holder.menuIcon = (ImageView) view.findViewById(R.id.menu_icon);
            holder.menuText.setTextColor(SenderUtils.getSkinColor("dialog_color_text"));
            holder.menuText.setTextSize(SenderUtils.getSkinDimension("dialog_size_text"));
            view.setTag(holder);
        } else {
            holder = (MenuItemHolder) view.getTag();
        }
        entry = items.get(position);
        // Visibility is set on every bind because a recycled row may have been hidden for an
        // earlier entry.
        if (entry.getIcon() == null) {
            holder.menuIcon.setVisibility(View.GONE);
        } else {
            holder.menuIcon.setVisibility(View.VISIBLE);
            holder.menuIcon.setImageDrawable(entry.getIcon());
        }
        if (TextUtils.isEmpty(entry.getTitle())) {
            holder.menuText.setVisibility(View.GONE);
        } else {
            holder.menuText.setVisibility(View.VISIBLE);
            holder.menuText.setText(entry.getTitle());
        }
        return view;
    }

    final ComposeMessageActivity activity;
    LayoutInflater inflater;
}
