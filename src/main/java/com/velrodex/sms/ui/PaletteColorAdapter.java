/*
 * Grid adapter that shows each int in the activity's colorPalette as a 45 dp square filled with
 * that colour. When the grid passes back a view, that view is reused and only its background
 * colour is reset.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velrodex.sender.SenderUtils;

class PaletteColorAdapter extends BaseAdapter {

    final DoodleActivity activity;
    private Context context;


    public PaletteColorAdapter(DoodleActivity doodleactivity, Context context1) {
        super();
        activity = doodleactivity;
        context = context1;
    }


    @Override
    public int getCount() {
        return activity.colorPalette.length;
    }

    @Override
    public Object getItem(int position) {
        return activity.colorPalette[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so the position, not the id, tells items apart.
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ImageView paletteItemView;
        if (v == null) {
            paletteItemView = new ImageView(context);

            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    (int) (45 * SenderUtils.getDensity()), (int) (45 * SenderUtils.getDensity()));
            paletteItemView.setLayoutParams(param);

            paletteItemView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // Padding is 2 raw pixels and is not scaled by density.
            paletteItemView.setPadding(2, 2, 2, 2);
        } else {
            paletteItemView = (ImageView) v;
        }
        paletteItemView.setBackgroundColor(activity.colorPalette[position]);
        return paletteItemView;
    }


}
