/*
 * Caches one commodity row's views so CommodityAdapter can refill a recycled row without looking
 * them up again.
 */
package com.velrodex.member.service;

import android.view.View;
import android.widget.TextView;

class CommodityViewHolder {
  public TextView titleText;
  public TextView detailText;
  public TextView discountPriceText;
  public TextView priceText;
  public TextView saleText;
  public View saleLayout;
  public View countLayout;

}
