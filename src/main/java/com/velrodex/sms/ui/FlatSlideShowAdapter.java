/*
 * Supplies one FlatSlideItem row for each media part in the list. A recycled FlatSlideItem is
 * reused and handed the media to show.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.velrodex.sms.model.MediaModel;

import java.util.List;

public class FlatSlideShowAdapter extends ArrayAdapter {
  public FlatSlideShowAdapter(Context context, List slides) {
    super(context, 2130903068, 2131427409, slides);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    MediaModel media = (MediaModel)getItem(position);
    FlatSlideItem homemadeSlide;
    // With no recycled view, the row is inflated from the same layout id that the constructor
    // gives the superclass.
    if (convertView == null) {
      homemadeSlide =
          (FlatSlideItem)LayoutInflater.from(getContext()).inflate(2130903068,
              parent, false);
    } else if (convertView instanceof FlatSlideItem) {
      homemadeSlide = (FlatSlideItem)convertView;
    } else {
      // A recycled view of another type is returned unchanged and is not bound to this position's
      // media.
      return convertView;
    }
    homemadeSlide.showMedia(media);
    return homemadeSlide;
  }
}
