package com.velrodex.sms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Adapter over a plain string array. A null array counts as empty.
 */
class HcTextsView$HcTextAdapter extends BaseAdapter
{
  private final int itemLayout;
  private final Context mContext;
  private final LayoutInflater mInflater;
  private String[] texts = null;

  public HcTextsView$HcTextAdapter(Context context, int textViewResourceId, String[] items)
  {
    this.mContext = context;
    this.itemLayout = textViewResourceId;
    this.mInflater = LayoutInflater.from(this.mContext);
    this.texts = items;
  }

  public int getCount()
  {
    return this.texts == null ? 0 : this.texts.length;
  }

  public Object getItem(int position)
  {
    return this.texts == null ? null : this.texts[position];
  }

  public long getItemId(int position)
  {
    // Every row has id 0, so ids cannot distinguish rows.
    return 0L;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view;
    if (convertView == null)
      view = this.mInflater.inflate(this.itemLayout, parent, false);
    else
      view = convertView;
    // Text is set only when the item layout root is a TextView. Otherwise the row is left as
    // inflated.
    if ((view instanceof TextView))
      ((TextView)view).setText((String)getItem(position));
    return view;
  }
}
