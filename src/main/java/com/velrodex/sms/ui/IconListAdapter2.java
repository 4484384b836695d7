/*
 * Binds IconListItem entries into rows of the icon_list_item layout, each showing a themed title
 * and, when one is set, an icon.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import java.util.List;

public class IconListAdapter2 extends ArrayAdapter<IconListItem> {
    protected LayoutInflater inflater;

    public IconListAdapter2(Context context, List<IconListItem> objects) {
        super(context, R.layout.icon_list_item, objects);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; only a missing row is inflated, with attachment left to the
        // list.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.icon_list_item, parent,
                    false);

        TextView tv = (TextView) convertView.findViewById(R.id.text1);
        tv.setText(getItem(position).getTitle());
        tv.setTextColor(SenderUtils.getThemeColor("dialog_color_text"));
        ImageView iv = (ImageView) convertView.findViewById(R.id.icon);
        // Visibility is reset first because a recycled row may have had its icon hidden by an
        // earlier item.
        iv.setVisibility(View.VISIBLE);
        // A positive resource id wins over a drawable, and with neither the icon is hidden; e.g.
        // an item built from a title and a drawable has iconRes 0 and takes the drawable path.
        if (getItem(position).getIconRes() > 0)
            iv.setImageResource(getItem(position).getIconRes());
        else if (getItem(position).getDrawable() != null) {
            iv.setImageDrawable(getItem(position).getDrawable());
        } else {
            iv.setVisibility(View.GONE);
        }
        return convertView;

    }

}
