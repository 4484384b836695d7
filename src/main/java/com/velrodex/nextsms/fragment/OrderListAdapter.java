/*
 * Supplies the rows of an expandable order list: each row shows one order held as a map of
 * strings, and tapping a row's summary area flips that position's expanded flag and redraws the
 * list, which shows or hides the row's detail section. The constructor copies the given maps and
 * seeds a false flag for every position, so items and expandedStates must stay in step because
 * getView reads both for each row it draws. Row views are reused through a holder kept in the
 * view's tag, and theme colours and text sizes are applied only when a row is first inflated.
 */
package com.velrodex.nextsms.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import java.util.ArrayList;
import java.util.HashMap;

class OrderListAdapter extends BaseAdapter {
  final OrderListFragment fragment;
  private Context context;
  /**
   * Filled by the constructor with the caller's maps, so later additions to the caller's list do
   * not reach this adapter.
   */
  private ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
  // Expanded state of each row, keyed by position
  HashMap<Integer, Boolean> expandedStates = new HashMap<Integer, Boolean>();

  public OrderListAdapter(OrderListFragment fragment, Context context, ArrayList<HashMap<String, String>> items) {
    this.fragment = fragment;
    this.context = context;
    this.items.addAll(items);
    // Every row starts collapsed; for example, three orders give the keys 0, 1 and 2, each mapped
    // to false.
    for (int i = 0; i < items.size(); i++) {
      expandedStates.put(i, false);
    }
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int pos) {
    // Row data never comes through here; getView reads the items list directly.
    return null;
  }

  @Override
  public long getItemId(int pos) {
    return 0;
  }

  @Override
  public View getView(final int pos, View convertView, final ViewGroup parent) {
    ServiceItemViewHolder holder = null;
    // A null convertView means there is no recycled row, so a new one is inflated and its holder
    // built once; otherwise the holder cached in the tag is reused.
    if (convertView == null) {
      LayoutInflater inflater = fragment.getHostActivity().getLayoutInflater();
      LayoutInflater customInflater = LayoutInflater.from(this.context);
      convertView = customInflater.inflate(R.layout.order_list_item, null);
      holder = new ServiceItemViewHolder(fragment);

      holder.countText = (TextView) convertView.findViewById(R.id.user_name_tv);
      holder.statusText = (TextView) convertView.findViewById(R.id.date_tv);
      holder.hintText = (TextView) convertView.findViewById(R.id.level_tv);
      holder.iconImage = (ImageView) convertView.findViewById(R.id.img_head);
      holder.statusImage = (ImageView) convertView.findViewById(R.id.img_arrow);
      holder.titleText = (TextView) convertView.findViewById(R.id.pname_tv);
      holder.subtitleText = (TextView) convertView.findViewById(R.id.price_tv);
      holder.descriptionText = (TextView) convertView.findViewById(R.id.integrate_tv);
      holder.timeText = (TextView) convertView.findViewById(R.id.order_tv);
      holder.badgeText = (TextView) convertView.findViewById(R.id.buy_type_tv);

      // Colours and sizes are set only at inflation, and recycled rows keep them, so any styling
      // that depends on the position belongs below the if/else.
      holder.titleText.setTextColor(SenderUtils.getThemeColor("conversation_list_subject_text_color"));
      holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
          fragment.getHostActivity().getResources().getDimension(R.dimen.order_item_subject));
      holder.subtitleText.setTextColor(SenderUtils.getThemeColor("conversation_list_subject_text_color"));
      holder.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
          fragment.getHostActivity().getResources().getDimension(R.dimen.order_item_subject));
      holder.descriptionText.setTextColor(SenderUtils.getThemeColor("conversation_list_subject_text_color"));
      holder.descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
          fragment.getHostActivity().getResources().getDimension(R.dimen.order_item_subject));
      holder.timeText.setTextColor(SenderUtils.getThemeColor("conversation_list_subject_text_color"));
      holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
          fragment.getHostActivity().getResources().getDimension(R.dimen.order_item_subject));
      holder.badgeText.setTextColor(SenderUtils.getThemeColor("conversation_list_subject_text_color"));
      holder.badgeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
          fragment.getHostActivity().getResources().getDimension(R.dimen.order_item_subject));

      // The name line uses the contact colour and the order_title dimension, while every other
      // text uses the subject colour and order_item_subject.
      holder.countText.setTextColor(SenderUtils.getThemeColor("conversation_list_contact_text_color"));
      holder.countText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
          fragment.getHostActivity().getResources().getDimension(R.dimen.order_title));
      holder.statusText.setTextColor(SenderUtils.getThemeColor("conversation_list_subject_text_color"));
      holder.statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
          fragment.getHostActivity().getResources().getDimension(R.dimen.order_item_subject));

      holder.hintText.setTextColor(SenderUtils.getThemeColor("conversation_list_subject_text_color"));
      holder.hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
          fragment.getHostActivity().getResources().getDimension(R.dimen.order_item_subject));
      holder.contentView = convertView.findViewById(R.id.line);
      holder.dividerView = convertView.findViewById(R.id.detail_view);
      // Hidden at creation; the binding below sets the final visibility from the position's flag.
      holder.dividerView.setVisibility(View.GONE);
      holder.rootView = convertView.findViewById(R.id.sumary_view);

      // Caching the holder lets the else branch skip all the findViewById lookups.
      convertView.setTag(holder);
    } else {
      holder = (ServiceItemViewHolder) convertView.getTag();
    }
    // Bound on every call so a recycled row toggles its current position
    holder.rootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // pos is captured per call, so the flag flipped is the one for the row currently shown;
        // notifyDataSetChanged then makes the list call getView again, which updates the arrow and
        // the detail section.
        boolean k = Boolean.parseBoolean((expandedStates.get(pos)).toString());
        expandedStates.put(pos, !k);
        notifyDataSetChanged();
      }
    });

    HashMap<String, String> item = items.get(pos);

    holder.countText.setText(item.get("toUserName"));
    holder.statusText.setText(item.get("orderTimeL"));
    // A missing key is concatenated as the text "null".
    holder.hintText.setText(item.get("dname") + " " + item.get("mname") + " " + item.get("cname"));
    String buyType = item.get("buyType");
    // buyType here is the localized label written by the loader, not the server's number, so it is
    // compared with the same string resources.
    boolean isOneself_renew = fragment.getString(R.string.buytype_oneself_renew).equals(buyType);
    boolean isOneself_update = fragment.getString(R.string.buytype_oneself_update).equals(buyType);
    // Own orders (plain, renew or update) show the user's large avatar; any other label, including
    // a missing one, shows the gift drawable. The non-short-circuit | evaluates all three tests
    // but gives the same result as ||.
    if (fragment.getString(R.string.buytype_oneself).equals(buyType) | isOneself_renew | isOneself_update) {
      holder.iconImage.setBackgroundDrawable(new BitmapDrawable(MyInfoManager.getInstance()
          .getLargeAvatar()));

    } else {
      holder.iconImage.setBackgroundDrawable(fragment.getDrawable(R.string.dr_ic_sp_gift));
    }
    holder.titleText.setText(fragment.getString(R.string.order_pname_prompt) + item.get("pname"));
    holder.subtitleText.setText(fragment.getString(R.string.order_price_prompt) + "$" + item.get("price"));
    holder.descriptionText.setText(fragment.getString(R.string.order_integrate_prompt)
        + item.get("integrate"));
    holder.timeText.setText(fragment.getString(R.string.order_no_prompt) + item.get("orderNo"));
    holder.badgeText.setText(fragment.getString(R.string.order_buytype_prompt) + item.get("buyType"));

    // Expanded rows get the sp2_more1 arrow and a visible detail view; collapsed rows get
    // sp2_more2 and a hidden one.
    boolean f = Boolean.parseBoolean(expandedStates.get(pos).toString());
    if (f) {
      holder.statusImage.setBackgroundResource(R.drawable.sp2_more1);
      holder.dividerView.setVisibility(View.VISIBLE);
    } else {
      holder.statusImage.setBackgroundResource(R.drawable.sp2_more2);
      holder.dividerView.setVisibility(View.GONE);
    }
    // Set in both branches because a view last bound to row 0 may be reused for, say, row 3, where
    // the line must reappear.
    if (pos == 0) {
      holder.contentView.setVisibility(View.GONE);
    } else {
      holder.contentView.setVisibility(View.VISIBLE);
    }

    return convertView;
  }

}
