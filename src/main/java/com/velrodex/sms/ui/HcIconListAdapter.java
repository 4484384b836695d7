/*
 * Adapter that shows HcIconListItem entries as rows, each with a checkable title and an icon. The
 * int given to the constructor is the index of the checked row. It stays fixed for the adapter's
 * life, so a value outside the list leaves every row unchecked.
 */
package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import java.util.List;

public class HcIconListAdapter extends ArrayAdapter {
  private static final int itemLayoutResId = R.layout.list_item_icon;
  protected LayoutInflater mInflater;
  private int checkedPosition;

  public HcIconListAdapter(Context context, int position, List list) {
    super(context, itemLayoutResId, list);
    this.checkedPosition = position;
    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view;
    if (convertView == null) {
      view = mInflater.inflate(itemLayoutResId, parent, false);
    } else {
      view = convertView;
    }
    // The list_item_icon layout must hold a CheckedTextView with id text1 and an ImageView with id
    // icon, and each list element must be an HcIconListItem, or these casts fail.
    final CheckedTextView v = (CheckedTextView) view.findViewById(R.id.text1);
    v.setText(((HcIconListItem) getItem(position)).getTitle());
    // Both branches are needed because a recycled row keeps whatever checked state it had for the
    // item it showed before.
    if (checkedPosition == position) {
      v.setChecked(true);
    } else {
      v.setChecked(false);
    }

    ((ImageView) view.findViewById(R.id.icon)).setImageResource(((HcIconListItem) getItem(position)).getIconResId());
    return view;
  }

  public static class HcIconListItem {
    private final String mTitle;
    private final int iconResId;

    public HcIconListItem(String title, int resId) {
      iconResId = resId;
      mTitle = title;
    }

    public String getTitle() {
      return mTitle;
    }

    public int getIconResId() {
      return iconResId;
    }
  }
}
