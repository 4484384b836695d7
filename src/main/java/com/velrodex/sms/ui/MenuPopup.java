package com.velrodex.sms.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.velrodex.nextsms.views.HcMenuGridView;

import java.util.ArrayList;

/**
 * Options menu that the menu key opens: a grid of icon and label items in a popup at the bottom of
 * the screen. Choosing an item closes the popup and hands the item to the MenuItemListener.
 */
public class MenuPopup {
	private final Context context;
	private final View anchor;
	private final ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
	private final HcMenuGridView gridView;
	private final PopupWindow popupWindow;
	private MenuItemListener listener;

	public MenuPopup(Context context, View anchor) {
		this.context = context;
		this.anchor = anchor;
		gridView = new HcMenuGridView(context, null);
		gridView.setNumColumns(4);
		popupWindow = new PopupWindow(gridView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup or the back key close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		gridView.setPopupWindow(popupWindow);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				if (listener != null) {
					listener.onMenuItemSelected(items.get(position));
				}
			}
		});
	}

	public void clear() {
		items.clear();
	}

	public void addItem(Drawable icon, String label, int id) {
		MenuItem2 item = new MenuItem2();
		item.icon = icon;
		item.label = label;
		item.id = id;
		items.add(item);
	}

	/** Puts the added items into the grid; call after the last addItem. */
	public void buildItems() {
		gridView.setAdapter(new MenuItemAdapter(context, items));
	}

	public void setMenuItemListener(MenuItemListener listener) {
		this.listener = listener;
	}

	public int size() {
		return items.size();
	}

	public void show() {
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
}
