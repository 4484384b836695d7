/*
 * A menu GridView skinned with named drawables that resizes itself and its PopupWindow after each
 * measure pass. setPopupWindow must be called before the first measure, because onMeasure sets the
 * popup height. The adapter must be a MenuItemAdapter whose items are MenuItem2 entries carrying
 * their measured views.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.MenuItem2;
import com.velrodex.sms.ui.MenuItemAdapter;

public class HcMenuGridView  extends GridView{

	public HcMenuGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalFadingEdgeEnabled(false);
		setBackgroundDrawable(SenderUtils.getDrawableByName("menu_bg"));

		setSelector(SenderUtils.getDrawableByName("list_selector"));
	}

	private PopupWindow popupWindow;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		MenuItemAdapter adapter = (MenuItemAdapter) getAdapter();
		int count = adapter.getCount();
		// Two-row case: more than six items or a selected index above 1; it assumes at least four
		// items. Example: first-row heights 60, 72, 60 and 60 with later heights 80 and 64 give 72
		// + 80 plus top and bottom padding.
		if (adapter.getSelectedIndex() > 1 || count > 6) {

			// tallest item of the first row (items 0-3) plus tallest item of the rest
			int firstHeight = 0;
			for (int i = 0; i < 4; i++) {
				MenuItem2 item = (MenuItem2) adapter.getItem(i);
				if (item.view != null && firstHeight < item.view.getMeasuredHeight()) {
					firstHeight = item.view.getMeasuredHeight();
				}
			}
			int secondHeight = 0;
			for (int i = 4; i < count; i++) {
				MenuItem2 item = (MenuItem2) adapter.getItem(i);
				if (item.view != null && secondHeight < item.view.getMeasuredHeight()) {
					secondHeight = item.view.getMeasuredHeight();
				}
			}
			// If no later item has a measured view, the super measurement and the popup height are
			// left unchanged.
			if (secondHeight != 0) {
				int shouldHeight = firstHeight + secondHeight + getPaddingTop() + getPaddingBottom();
				setMeasuredDimension(getMeasuredWidth(), shouldHeight);
				popupWindow.setHeight(shouldHeight);
			}
		} else {
			// The grid is made 10 px taller than measured, while the popup gets the last laid-out
			// height minus 10. Example: measured 200 becomes 210, and a previous height of 200
			// gives the popup 190.
			setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight()+10);
			popupWindow.setHeight(getHeight()-10);
		}
	}

	public void setPopupWindow(PopupWindow window) {
		this.popupWindow = window;
	}

}
