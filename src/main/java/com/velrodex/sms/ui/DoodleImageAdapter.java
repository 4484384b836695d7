/*
 * Supplies the cells of a grid of background previews, one per drawable resource id in the
 * activity's backgroundBrePreviews array. getItem returns the boxed id. Cells are square
 * ImageViews that are created once and then reused.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velrodex.sender.SenderUtils;

class DoodleImageAdapter extends BaseAdapter {
  private Context context;

  public DoodleImageAdapter(DoodleActivity act, Context context) {
    this.activity = act;
    this.context = context;
  }

  @Override
  public int getCount() {
    return this.activity.backgroundBrePreviews.length;
  }

  @Override
  public Object getItem(int position) {
    return Integer.valueOf(this.activity.backgroundBrePreviews[position]);
  }

  @Override
  public long getItemId(int position) {
    return 0L;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
      ImageView imageView;
    if(convertView == null) {
      imageView = new ImageView(this.context);
      // The side length is 55 density-independent units scaled by device density; at density 2.0
      // that is 110 pixels, and the cast drops any fraction.
      imageView.setLayoutParams(new AbsListView.LayoutParams((int)(SenderUtils.getDensity() * 55.0F), (int)(SenderUtils.getDensity() * 55.0F)));
      imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      // The padding is 2 raw pixels and is not scaled by density.
      imageView.setPadding(2, 2, 2, 2);
    } else {
      // Recycled views are assumed to be the ImageViews created above.
      imageView = (ImageView)convertView;
    }

    imageView.setImageResource(this.activity.backgroundBrePreviews[position]);
      return imageView;
  }

  /**
   * The array is read on every call, so the grid follows whatever the activity currently holds.
   */
  final DoodleActivity activity;
}
