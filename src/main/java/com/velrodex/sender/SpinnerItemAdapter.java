/*
 * Shows NameValuePair items in CarrierPreference's spinners by their label. Both the closed
 * spinner and its drop-down list display getKey, while the value stays in the item for the
 * selection listener to read.
 */
package com.velrodex.sender;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velrodex.common.NameValuePair;

import java.util.List;

class SpinnerItemAdapter extends ArrayAdapter<NameValuePair> {
    final CarrierPreference owner;

    public SpinnerItemAdapter(CarrierPreference carrierPreference, Context context, int resource, List<NameValuePair> objects) {
        super(context, resource, objects);
        owner = carrierPreference;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused; otherwise a framework layout that is a single TextView is
        // inflated, which is what makes the cast to TextView hold.
        NameValuePair item = getItem(position);
        View v = convertView;
        if (null == v) {
            v = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        ((TextView) v).setText(item.getKey());
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        NameValuePair item = getItem(position);
        View v = convertView;
        if (null == v) {
            v = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) v).setText(item.getKey());
        return v;
    }

}
