/*
 * Turns a MenuModel into rows for the long-press dialog, one row per item and in the model's
 * order. A row hides its icon or title when the item has none. Rows are recycled through
 * MenuViewHolder tags.
 */
package com.velrodex.nextsms.menu;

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

class MenuAdapter extends BaseAdapter {

    MenuModel menu;

    LayoutInflater inflater;
    
    final MenuLauncher launcher;

    public MenuAdapter(MenuLauncher launcher, Context context, MenuModel menu) {
        this.launcher = launcher;
        this.menu = menu;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return menu.getCount();
    }

    @Override
    public Object getItem(int position) {
        return menu.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so it matches the which index the dialog hands to
        // its click listener.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder;
        // Skin color and text size are set only when a row is inflated, because a recycled row
        // keeps them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contextmenu_item, null);
            holder = new MenuViewHolder(this);
            holder.titleView = (TextView) convertView.findViewById(R.id.menu_text);
            holder.iconView = (ImageView) convertView.findViewById(R.id.menu_icon);
            holder.titleView.setTextColor(SenderUtils.getSkinColor("dialog_color_text"));
            holder.titleView.setTextSize(SenderUtils.getSkinTextSize("dialog_size_text"));
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        MenuItemData item = menu.getItem(position);
        // A view may be recycled from a row in the opposite state, so visibility is set on both
        // branches, not only hidden.
        if (item.getIcon() == null) {
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageDrawable(item.getIcon());
        }
        
        // A null or empty title hides the text view entirely instead of showing a blank line.
        if(TextUtils.isEmpty(item.getTitle())){
            holder.titleView.setVisibility(View.GONE);
        }else{
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(item.getTitle());    
        }
        return convertView;
    }

}
