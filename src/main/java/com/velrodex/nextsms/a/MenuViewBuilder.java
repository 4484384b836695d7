/*
 * Builds menu bar entries from MenuItem2 inside a container and restyles them from the current
 * theme. createView picks one of three shapes for the entry, adds the new view to the container
 * itself, tags it with a ViewHolder and binds it. bindItem makes the same three-way choice, so
 * rebind and rebindAll can later reapply theme drawables and colors from the entry kept in each
 * tag. Clicks reach the listener set by setClickListener with the entry key.
 */
package com.velrodex.nextsms.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.TextInCicle;
import com.velrodex.sender.SenderUtils;

import java.util.List;

public class MenuViewBuilder {

	private ViewGroup container;

	/**
	 * Read by each ItemClickListener at click time, so setting it after views are built still
	 * takes effect.
	 */
	OnItemClickListener clickListener;// 子项的点击事件

	private Context mContext;

	public MenuViewBuilder(Context mContext, ViewGroup container) {
		this.mContext = mContext;
		this.container = container;
	}

	/**
	 * No icon and no title gives a divider; icon and title give a text button rebuilt from key,
	 * icon resource and title; exactly one of them gives the inflated item layout, whose click
	 * area reports the key.
	 */
	public View createView(MenuItem2 item) {
		View view = null;

		Drawable title2 = item.getIcon();

		if (title2 == null && item.getTitle() == null) {
			view = createDivider(item.getKey(), item.getBackground());
		} else if (title2 != null && item.getTitle() != null) {
			view = createTextItem(item.getKey(), item.getIconRes(),
					item.getTitle());
		} else {
			view = inflateItemView();
			view.findViewById(R.id.ll_menu_click_item).setOnClickListener(
					new ItemClickListener(this, item.getKey()));
			ViewHolder holder = new ViewHolder(this);
			holder.item = item;
			view.setTag(holder);

			bindItem(view, item);
		}

		return view;
	}

	public View createTextItem(int key, int iconres, String title) {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams linearlayoutParam = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT);
		// Zero width with weight 1 lets text buttons share the container width equally when it is
		// a horizontal LinearLayout.
		linearlayoutParam.weight = 1;
		linearlayoutParam.width = 0;

		layout.setLayoutParams(linearlayoutParam);

		TextView textView = new TextView(mContext);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		textView.setDuplicateParentStateEnabled(true);

		layout.addView(textView);

		container.addView(layout);

		MenuItem2 item = new MenuItem2(key, iconres, title);

		ViewHolder holder = new ViewHolder(this);
		holder.titleView = textView;
		holder.item = item;
		layout.setOnClickListener(new ItemClickListener(this, item.getKey()));
		layout.setTag(holder);
		bindItem(layout, item);

		return layout;

	}

	/**
	 * The bar is 2 dip wide, as tall as the foot height dimension, and painted with bg.
	 */
	public View createDivider(int key, Drawable bg) {
		View view = new View(mContext);
		int breakWidth = SenderUtils.dipToPx(mContext, 2.0F);
		int breakHeight = (int) mContext.getResources().getDimension(
				R.dimen.spe_foot_height);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				breakWidth, breakHeight);

		container.addView(view);
		view.setLayoutParams(layoutParams);

		ViewHolder holder = new ViewHolder(this);

		MenuItem2 item = new MenuItem2(key, bg);
		holder.item = item;
		view.setTag(holder);
		bindItem(view, item);

		return view;
	}

	/**
	 * The view must already carry a ViewHolder tag, and text buttons also need its titleView,
	 * which is why the create methods set the tag before binding.
	 */
	public static void bindItem(View view, MenuItem2 item) {
		Drawable title2 = item.getIcon();

		if (title2 == null && item.getTitle() == null) {
			bindBackground(view, item);
		} else if (title2 != null && item.getTitle() != null) {
			bindTitleItem(view, item);
		} else {
			bindFullItem(view, item);
		}
	}

	/**
	 * Hides the icon when absent, hides text and break line when there is no title, and shows the
	 * subtitle in the count badge only when one is set; it also records the title view in the
	 * holder.
	 */
	private static void bindFullItem(View view, MenuItem2 item) {
		ImageView breakLine = (ImageView) view
				.findViewById(R.id.iv_breakline);

		view.findViewById(R.id.ll_menu_click_item);
		ImageView iv = (ImageView) view.findViewById(R.id.iv);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		TextInCicle tcNotifyNum = (TextInCicle) view
				.findViewById(R.id.tc_notify_num);

		ViewHolder holder = getHolder(view);

		holder.titleView = tv;

		Drawable icon = item.getIcon();
		if (icon == null) {
			iv.setVisibility(View.GONE);
		} else {

			iv.setImageDrawable(icon);
			iv.setVisibility(View.VISIBLE);
		}

		if (item.getTitle() == null) {
			breakLine.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
		} else {
			breakLine.setVisibility(View.VISIBLE);
			breakLine.setBackgroundDrawable(item.getBackground());
			tv.setVisibility(View.VISIBLE);
			tv.setText(item.getTitle());
			tv.setTextColor(SenderUtils.getThemeColor(
					R.string.col_activity_title_text_color));
		}

		if (item.getSubtitle() == null) {
			tcNotifyNum.setVisibility(View.GONE);
		} else {
			tcNotifyNum.setText(item.getSubtitle());
			tcNotifyNum.setVisibility(View.VISIBLE);
			tcNotifyNum
					.setTextColor(SenderUtils.getThemeColor(R.string.col_ic_unread));

		}
	}

	private static void bindBackground(View view, MenuItem2 item) {
		Drawable bg = item.getBackground();

		view.setBackgroundDrawable(bg);
	}

	/**
	 * Draws the icon left of the text with 20 px padding, or none for an empty title, and applies
	 * pressed, enabled and disabled text colors.
	 */
	private static void bindTitleItem(View view, MenuItem2 item) {
		TextView tv = getHolder(view).titleView;
		tv.setText(item.getTitle());
		// 在TextView的左侧 绘制图片
		tv.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null,
				null);
		if (TextUtils.isEmpty(item.getTitle())) {
			tv.setCompoundDrawablePadding(0);
		} else {
			tv.setCompoundDrawablePadding(20);
		}
		tv.setTextColor(SenderUtils.getThemeColorStateList(
				R.string.col_foot_bg_text_pressed,
				R.string.col_foot_bg_text_enabled,
				R.string.col_foot_bg_text_disabled));

		// getDimension already returns pixels, hence the pixel unit.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, MmsApp.getContext()
				.getResources()
				.getDimension(R.dimen.baritem_foot_title_text));
		tv.setBackgroundDrawable(SenderUtils.getThemeDrawable(R.string.dr_xml_btn_below_bg));
		view.setBackgroundDrawable(SenderUtils.getThemeDrawable(R.string.dr_xml_btn_below_bg));
	}

	private View inflateItemView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.iv_menu,
				container, false);
		container.addView(view);
		return view;
	}

	public static void rebindAll(List<View> itemViews) {
		for (View itemView : itemViews) {
			rebind(itemView);
		}
	}

	/**
	 * Views whose holder has no entry are left unchanged.
	 */
	public static void rebind(View itemView) {
		ViewHolder holder = getHolder(itemView);
		if (holder.item != null) {
			bindItem(itemView, holder.item);
		}
	}

	public static ViewHolder getHolder(View view) {
		return (ViewHolder) view.getTag();
	}

	/**
	 * Returns null for dividers and text buttons, which have no count badge.
	 */
	public static TextInCicle getCountView(View view) {
		return (TextInCicle) view.findViewById(R.id.tc_notify_num);
	}

	public void setClickListener(OnItemClickListener listener) {
		clickListener = listener;
	}

}
