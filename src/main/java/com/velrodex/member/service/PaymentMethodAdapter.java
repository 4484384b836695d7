/*
 * Supplies the list of payment method icons, which holds a single entry, the PayPal icon. Each row
 * is a new LinearLayout holding one ImageView with 10 dp margins on top, bottom and left;
 * convertView is never reused.
 */
package com.velrodex.member.service;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodAdapter extends BaseAdapter {

  private List<Integer> iconIds;
  private Context mContext;

  public PaymentMethodAdapter(Context context) {
    this.mContext = context;
    iconIds = new ArrayList<Integer>();
    // Entries are R.string ids, which SenderUtils.getCustomDrawable resolves to drawables in
    // getView.
    iconIds.add(R.string.dr_ic_paypal);

  }

  @Override
  public int getCount() {
    return iconIds != null ? iconIds.size() : 0;
  }

  @Override
  public Object getItem(int i) {
    return iconIds.get(i);
  }

  @Override
  public long getItemId(int i) {
    // Every id is 0, so only the position identifies a method.
    return 0;
  }

  @Override
  public View getView(int i, View convertView, ViewGroup parent) {
    LinearLayout layout = new LinearLayout(mContext);
    ImageView image;
    int resId = iconIds.get(i);
    image = new ImageView(mContext);
    image.setImageDrawable(SenderUtils.getCustomDrawable(resId));
    // The image must be added first, because addView gives it the LinearLayout.LayoutParams that
    // the following lines cast and change for margins.
    layout.addView(image);
    ((LinearLayout.LayoutParams) image.getLayoutParams()).topMargin = SenderUtils.dipToPx(10);
    ((LinearLayout.LayoutParams) image.getLayoutParams()).bottomMargin = SenderUtils.dipToPx(10);
    ((LinearLayout.LayoutParams) image.getLayoutParams()).leftMargin = SenderUtils.dipToPx(10);
    return layout;
  }
}
