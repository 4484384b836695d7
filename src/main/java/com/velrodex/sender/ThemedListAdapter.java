/*
 * Lets ArrayListAdapter build each row of NameValuePair items, then colors the row's text1 view
 * with the theme's list item title color. Rows without a text1 view are returned unchanged.
 */
package com.velrodex.sender;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodex.common.ArrayListAdapter;
import com.velrodex.common.NameValuePair;

import java.util.List;

class ThemedListAdapter extends ArrayListAdapter<NameValuePair> {
    final HcBLMActivity hostActivity;

    public ThemedListAdapter(HcBLMActivity act1, Context context, int resource, List<NameValuePair> objects) {
        super(context, resource, objects);
        hostActivity = act1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        TextView textView1 = (TextView) v.findViewById(android.R.id.text1);
        if (null != textView1) {
            textView1.setTextColor(SenderUtils.getThemeColor("listview_item_title_text_color"));
        }
        return v;
    }

}
