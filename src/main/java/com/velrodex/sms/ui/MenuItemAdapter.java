/*
 * Presents a list of MenuItem2 entries as rows of the menu_item layout, filling each row's icon
 * and label and recording the row on its item. The adapter works directly on the list it was
 * given. free empties that list and drops every reference, after which the adapter reports no
 * rows.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import java.util.ArrayList;

public class MenuItemAdapter extends BaseAdapter {

    private static int FIRST = 1;
    private static int SECOND = 2;

    private ArrayList<MenuItem2> allItems;
    private ArrayList<MenuItem2> topItems;
    private ArrayList<MenuItem2> middleItems;
    private ArrayList<MenuItem2> items;
    private LayoutInflater inflater;

    private int selectedIndex;

    public MenuItemAdapter(Context context, ArrayList<MenuItem2> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        // A null list, as after free, reads as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each item's own id, not from its position.
        return items == null ? 0 : items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.menu_item, parent, false);
        }

        // Rows are only filled when the inflated root is a RelativeLayout; otherwise the view is
        // returned untouched.
        if (convertView instanceof RelativeLayout) {
            MenuItem2 item = (MenuItem2) getItem(position);
            ImageView icon = (ImageView) convertView
                    .findViewById(R.id.bottom_item_image);
            TextView title = (TextView) convertView
                    .findViewById(R.id.bottom_item_text);
            title.setTextColor(SenderUtils.getThemeColor("menu_item_title_text_color"));
            if (item != null) {
                icon.setImageDrawable(item.icon);
                title.setText(item.label);
                // The item keeps the row last bound for it, and the list may later rebind that row
                // to another position.
                item.view = convertView;
            }
        }
        return convertView;
    }

    @Override
    protected void finalize() throws Throwable {
        free();
        super.finalize();
    }

    public void free() {
        if (allItems != null) {
            allItems.clear();
            allItems = null;
        }

        if (topItems != null) {
            topItems.clear();
            topItems = null;
        }

        if (middleItems != null) {
            middleItems.clear();
            middleItems = null;
        }

        // Because items is the caller's list, clearing it also empties that list for the caller.
        if (items != null) {
            items.clear();
            items = null;
        }
    }
}
