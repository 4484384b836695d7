/*
 * Supplies the rows of the navigation drawer list. loadItems adds eight fixed entries and
 * addViewItem can insert rows backed by a caller's view. getView inflates or reuses a row, fills
 * its title and new badge, paints it selected or normal by comparing the row id with selectedId,
 * and attaches a fresh ItemTouchListener. That listener calls back into markSelected and
 * markUnselected and reads selectedId, itemListener and the stored touch-down point.
 */
package com.velrodex.nextsms.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.fragment.ServicePrefs;
import com.velrodex.sender.SenderUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {
	public List<DrawerItem> items = new ArrayList<DrawerItem>();

	OnItemSelectedListener itemListener;
	/**
	 * Id of the highlighted row, matched against DrawerItem ids rather than list positions; -1
	 * matches none of the ids loadItems uses.
	 */
	int selectedId = -1;
	private Context mContext;
	/**
	 * Raw screen position of the latest touch-down on any row, written and compared by
	 * ItemTouchListener.
	 */
	protected float touchDownX;
	protected float touchDownY;
	public MenuAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Appends entries with ids 0 to 7 in order; calling it again appends a second copy of each.
	 */
	public void loadItems() {
		addItem(0, R.string.main_home,
				R.string.dr_ic_side_inbox_selected,
				R.string.dr_ic_side_inbox_normal);
		addItem(1, R.string.main_schedule_task,
				R.string.dr_ic_side_scheduletask_selected,
				R.string.dr_ic_side_scheduletask_normal);
		addItem(2, R.string.main_private_box,
				R.string.dr_ic_side_privacybox_selected,
				R.string.dr_ic_side_privacybox_normal);
		addItem(3, R.string.main_draftbox,
				R.string.dr_ic_side_draftbox_selected,
				R.string.dr_ic_side_draftbox_normal);
		addItem(4, R.string.main_remote_msg,
				R.string.dr_ic_side_remotemessage_selected,
				R.string.dr_ic_side_remotemessage_normal);
		addItem(5, R.string.main_velrodex_service,
				R.string.dr_ic_side_handcentservice_selected,
				R.string.dr_ic_side_handcentservice_normal);
		addItem(6, R.string.main_velrodex_talk,
				R.string.dr_ic_side_handcenttalk_selected,
				R.string.dr_ic_side_handcenttalk_normal);
		addItem(7, R.string.main_attention_us,
				R.string.dr_ic_side_recommend_selected,
				R.string.dr_ic_side_recommend_normal);
	}

	private void addItem(int id, int title, int selectedIconRes,
			int normalIconRes) {
		DrawerItem item = new DrawerItem();
		item.setId(id);
		item.setTitle(mContext.getString(title));
		item.setNormalIconRes(normalIconRes);
		item.setSelectedIconRes(selectedIconRes);
		// Row 4 shows the new badge until MAIN_REMOTE_MSG is set in MenuStateManager; isFlagSet
		// first stores that key as false if it is absent.
		if (id == 4) {
			item.setNewFlag(!MenuStateManager.getInstance().isFlagSet(
					"MAIN_REMOTE_MSG"));
		} else if (id == 5) {// 处理某些服务的new标签显示
			// Row 5 shows the new badge whenever these service preferences report allEnabled as
			// false.
			ServicePrefs prefs = new ServicePrefs();
			prefs.isShown("SERVICE_VIP_CENTER");
			item.setNewFlag(!prefs
					.allEnabled());
		}
		items.add(item);
	}

	/**
	 * Inserts at position, shifting later rows down. Only id 9 sets the custom-view flag; with any
	 * other id getView inflates the standard layout and ignores the given view. For example
	 * addViewItem(9, header, 0) puts header at the top as view type 1.
	 */
	public void addViewItem(int id, View view, int position) {
		DrawerItem item = new DrawerItem();
		item.setId(id);
		item.setCustomView(view);
		if (id == 9) {
			item.setCustomViewFlag(true);
		}
		items.add(position, item);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return items.get(index).getId();
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep the list from offering a custom-view row as convertView to a
		// standard row, or the reverse.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).getCustomViewFlag() ? 1 : 0;
	}

	/**
	 * Custom-view rows return their own stored view whether or not a convertView is offered.
	 * Standard rows reuse convertView with its ItemHolder tag, or inflate the row layout and cache
	 * its children. The touch listener is replaced on every call so a recycled row reports the
	 * position and item it now shows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ItemHolder holder = null;
		final DrawerItem item = items.get(position);
		if (convertView == null) {
			if (item.getCustomViewFlag()) {
				holder = new ItemHolder(this);
				view = item.getCustomView();
				view.setTag(holder);
				return view;
			}
			holder = new ItemHolder(this);

			view = LayoutInflater.from(mContext).inflate(
					R.layout.main_drawerlist_item, parent, false);

			holder.iconView = (ImageView) view.findViewById(R.id.iv_item_pic);
			holder.nameView = (TextView) view.findViewById(R.id.tv_item_name);
			holder.container = (ViewGroup) view.findViewById(R.id.ll_add_item);
			holder.versionBadge = (ImageView) view
					.findViewById(R.id.iv_tag_version);

			view.setTag(holder);
		} else {
			if (item.getCustomViewFlag()) {
				return item.getCustomView();
			}
			view = convertView;
			holder = (ItemHolder) view.getTag();
		}

		if (holder != null && holder.nameView != null && item != null) {
			holder.nameView.setText(item.getTitle());
		}

		if (item.getNewFlag()) {
			holder.versionBadge.setVisibility(View.VISIBLE);
			holder.versionBadge.setImageDrawable(SenderUtils
					.getThemeDrawable(R.string.dr_ic_side_new));
		} else {
			holder.versionBadge.setVisibility(View.GONE);
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

		holder.container.removeAllViews();

		// Repainting from selectedId on every bind clears press highlighting that a recycled row
		// may still show.
		if (selectedId == item.getId()) {
			markSelected(view, item);
		} else {
			markUnselected(view, item);
		}

		// 绑定点击事件
		view.setOnTouchListener(new ItemTouchListener(this, view, item,
				position));
		return view;

	}

	public List<DrawerItem> getItems() {
		return items;
	}

	/**
	 * Takes a DrawerItem id, not a position; rows change only when they are next bound, for
	 * example after notifyDataSetChanged.
	 */
	public void setSelectedId(int index) {
        this.selectedId = index;
	}

	/**
	 * The view's tag must be an ItemHolder with its icon and name views filled, as getView leaves
	 * standard rows.
	 */
	final void markSelected(View view, DrawerItem item) {
		ItemHolder holder = (ItemHolder) view.getTag();

		holder.iconView.setImageDrawable(SenderUtils.getThemeDrawable(
				item.getSelectedIconRes()));
		holder.nameView
				.setTextColor(SenderUtils.getThemeColor(
						R.string.col_side_classification_selected_text_color));

		view.setBackgroundDrawable(SenderUtils
				.getThemeDrawable(R.string.dr_qam_bg_pressed));
	}

	final void markUnselected(View view, DrawerItem item) {
		ItemHolder holder = (ItemHolder) view.getTag();
		holder.iconView.setImageDrawable(
				SenderUtils.getThemeDrawable(item.getNormalIconRes()));
		holder.nameView.setTextColor(SenderUtils.getThemeColor(
				R.string.col_side_classification_normal_text_color));
		view.setBackgroundDrawable(SenderUtils
				.getThemeDrawable(R.string.dr_side_bg));
	}

	public void setItemListener(OnItemSelectedListener itemListener) {
		this.itemListener = itemListener;
	}

}
