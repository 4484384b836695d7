/*
 * Fills a list view with purchasable commodities, one row each, and reuses rows through
 * CommodityViewHolder. A row shows a title and a detail line. A regular item adds money prices and
 * an optional sale badge; a try-out item shows a whole-number credit amount with a credit icon.
 * Colors and backgrounds come from SenderUtils custom resources. A click on a row's count area
 * sends the position to the listener given to setListener; setCommodities swaps the list reference
 * and does not refresh the view.
 */
package com.velrodex.member.service;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import java.util.List;

public class CommodityAdapter extends BaseAdapter {

  private List<Commodity> commodities;
  private Context mContext;
  /**
   * May stay null, in which case clicks are ignored.
   */
  CommodityClickListener listener;

  public CommodityAdapter(Context context, List<Commodity> list) {

    this.mContext = context;
    setCommodities(list);
  }

  @Override
  public int getCount() {
    // A null list counts as empty; getItem and getView assume the list is present when they are
    // called.
    return commodities != null ? commodities.size() : 0;
  }

  @Override
  public Object getItem(int i) {
    return commodities.get(i);
  }

  @Override
  public long getItemId(int i) {
    // Every row reports id 0, so ids don't tell items apart.
    return 0;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    CommodityViewHolder holder;

    // Views are looked up once per inflated row and cached in its tag, so reused rows skip the
    // lookups.
    if (convertView == null) {
      holder = new CommodityViewHolder();
      convertView = LayoutInflater.from(mContext).inflate(R.layout.buy_service_item, parent, false);
      holder.titleText = (TextView) convertView.findViewById(R.id.tvTitle);
      holder.detailText = (TextView) convertView.findViewById(R.id.tvDetail);
      holder.discountPriceText = (TextView) convertView.findViewById(R.id.tv_disprice);
      holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
      holder.saleText = (TextView) convertView.findViewById(R.id.tv_sale);
      holder.saleLayout = convertView.findViewById(R.id.ll_sale);
      holder.countLayout = convertView.findViewById(R.id.ll_count);
      convertView.setTag(holder);
    } else {
      holder = (CommodityViewHolder) convertView.getTag();
    }
    Commodity commodity = commodities.get(position);
    // Drops the decimal part only for whole values: 12.0 shows as 12, while 12.5 shows as 12.5.
    // The same rule applies to price below.
    String disPrice = commodity.getDisPrice() - ((int) commodity.getDisPrice()) > 0 ? (commodity.getDisPrice() + "")
        : (((int) commodity.getDisPrice()) + "");

    String price = commodity.getPrice() - ((int) commodity.getPrice()) > 0 ? (commodity.getPrice() + "")
        : (((int) commodity.getPrice()) + "");
    if (!TextUtils.isEmpty(commodity.getDisName())) {
      holder.titleText.setText(commodity.getDisName() + "(" + commodity.getPname() + ")");
    } else {
      holder.titleText.setText(commodity.getPname());
    }
    holder.detailText.setText(commodity.getDname() + " " + commodity.getMname() + " " + commodity.getCname());
    // Try-out items take the credit branch below instead of showing prices.
    if (commodity.getIsTryOut() != Commodity.TRY_OUT) {
      if ((TextUtils.isEmpty(commodity.getDisDiscountScope()) && (TextUtils.isEmpty(commodity.getDisCutScope())))) {
        holder.saleLayout.setVisibility(View.GONE);
      } else {
        // If both scopes are set, the cut scope is shown.
        holder.saleText.setText(!TextUtils.isEmpty(commodity.getDisCutScope()) ? commodity.getDisCutScope()
            : commodity.getDisDiscountScope());
        holder.saleLayout.setVisibility(View.VISIBLE);
      }
      holder.saleLayout.setBackgroundDrawable(SenderUtils.getCustomDrawable(R.string.dr_ic_purchase_red));
      holder.saleText.setTextColor(SenderUtils.getCustomColor(R.string.col_purchase_original_text_color));

      // A discount price of 0 means no discount: only the regular price shows, in the discount
      // text view, and the struck-through view is hidden.
      if (commodity.getDisPrice() == 0.0f) {
        holder.discountPriceText.setVisibility(View.VISIBLE);
        holder.discountPriceText.setText(mContext.getString(R.string.service_money, price));
        holder.priceText.setVisibility(View.GONE);
      } else {
        holder.discountPriceText.setVisibility(View.VISIBLE);
        holder.discountPriceText.setText(mContext.getString(R.string.service_money, disPrice));
        holder.priceText.setVisibility(View.VISIBLE);
        // setFlags replaces the paint's flags with strike-through alone.
        holder.priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.priceText.setText(mContext.getString(R.string.service_money, price));
      }
    } else {
      holder.saleLayout.setVisibility(View.GONE);
      holder.saleLayout.setBackgroundDrawable(SenderUtils.getCustomDrawable(R.string.dr_ic_purchase_green));
      holder.discountPriceText.setVisibility(View.VISIBLE);
      holder.priceText.setVisibility(View.GONE);
      // The credit is cast to int, so 99.9 shows as 99.
      holder.discountPriceText.setText(((int) commodity.getIntegrate()) + "");
      holder.discountPriceText.setCompoundDrawablesWithIntrinsicBounds(SenderUtils.getCustomDrawable(R.string.dr_ic_purchase_credit), null, null, null);
    }
    // These colors are set in both branches, so a reused row gets them set again on every bind.
    holder.discountPriceText.setTextColor(SenderUtils.getCustomColor(R.string.col_purchase_original_text_color));
    holder.priceText.setTextColor(SenderUtils.getCustomColor(R.string.col_purchase_discount_text_color));
    holder.titleText.setTextColor(SenderUtils.getCustomColor(R.string.col_purchase_content1_text_color));
    holder.detailText.setTextColor(SenderUtils.getCustomColor(R.string.col_purchase_content2_text_color));
    holder.countLayout.setBackgroundDrawable(SenderUtils.getCustomDrawable(R.string.dr_xml_btn3_bg));
    // A new listener is attached on every bind, so the captured position matches the row's current
    // item even when the view is recycled.
    holder.countLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(listener!=null){
          listener.onItemClick(position);
        }
      }
    });
    return convertView;
  }

  public void setCommodities(List<Commodity> commodities) {
    this.commodities = commodities;
  }

  public void setListener(CommodityClickListener listener) {
    this.listener = listener;
  }

}
