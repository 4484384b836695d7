/*
 * Splits a list of items into grid pages of rows × columns and adds each page to this horizontally
 * scrolling view as a full-size child. Callers must call setIconList and the two child listener
 * setters before setCircleFlowIndicator. Pages are built only in that call, and each grid receives
 * the listeners and the page offset held at that moment. onMeasure gives every page the
 * container's own measure specs, so each page fills one screen width, and on the first pass it
 * jumps to the current screen.
 */
package com.velrodex.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velrodex.sender.SenderUtils;

import java.util.List;

public class SuperTabContent extends SuperTabScrollView {
	private int columns = 4;
	private int rows = 2;
	private int pageOffset = 0;
	private List<Object> items;
	private StabCircleFlowIndicator circleIndicator = null;
	private OnViewClickListener childClickListener = null;
	private OnTouchListener childTouchListener = null;

	public SuperTabContent(Context context) {
		super(context);
		// The default 4 × 2 grid becomes 5 columns by 1 row when the reported orientation is 2,
		// the same landscape value that SuperTabFace.onConfigChanged tests.
		if (2 == SenderUtils.getScreenOrientation(getContext())) {
			columns = 5;
			rows = 1;
		}

	}

	public SuperTabContent(Context context, int rows, int columns) {
		super(context);
		this.columns = columns;
		this.rows = rows;
	}

	public void setOnChildClickListener(OnViewClickListener childClickListener) {
		this.childClickListener = childClickListener;
	}

	public void setOnChildTouchListener(OnTouchListener childTouchListener) {
		this.childTouchListener = childTouchListener;
	}

	public void setCircleFlowIndicator(StabCircleFlowIndicator indicator) {
		setIndicatorAndPages(indicator);
	}

	public void setIconList(List itemList) {
		setIconList(itemList, 0);
	}

	public void setIconList(List itemList, int pageOffset) {
		this.items = itemList;
		this.pageOffset = pageOffset;
	}

	/**
	 * With a null or empty list, the indicator is only stored: no pages are added and
	 * setFlowIndicator is not called. Otherwise, each call appends a complete new set of pages to
	 * the existing children.
	 */
	private void setIndicatorAndPages(StabCircleFlowIndicator indicator) {
		circleIndicator = indicator;
		if (this.items == null || this.items.isEmpty()) {
			return;
		}
		int maxNum = columns * rows;
		int totalNum = items.size();
		// This is a ceiling division. For example, 19 items on a 4 × 2 grid give 19 / 8 = 2 full
		// pages, plus 1 for the remaining 3 items, so 3 pages.
		int pageNum = totalNum / maxNum + (totalNum % maxNum == 0 ? 0 : 1);
		for (int i = 0; i < pageNum; i++) {
			List pageList = pageItems(maxNum, i, totalNum);
			SuperTabGridView gridView = createGridPage(i, pageList);
			this.addView(gridView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
		setFlowIndicator(indicator);
	}

	public StabCircleFlowIndicator getCircleFlowIndicator() {
		return circleIndicator;
	}

	/**
	 * The last page is clamped to the list size. For page 2 of 19 items at 8 per page, this gives
	 * items 16 to 18. The result is a subList view backed by items, not a separate list.
	 */
	private List<Object> pageItems(int maxNum, int pageIndex, int totalNum) {
		int start = pageIndex * maxNum;
		int end = (pageIndex + 1) * maxNum;
		if (end > totalNum) {
			end = totalNum;
		}
		List<Object> pageList = items.subList(start, end);
		return pageList;
	}

	private SuperTabGridView createGridPage(int pageIndex, List pageItems) {
			SuperTabGridView gridPage = new SuperTabGridView(getContext(), pageItems, pageIndex, childClickListener, childTouchListener, pageOffset);
			gridPage.setNumberCount(rows, columns); 
			
		return gridPage;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec); 
		}
		// The scroller fields and currentScreen are inherited. A zero-duration startScroll moves
		// straight to currentScreen × width, but only on the first measure after firstLayout is
		// set, so later re-measures do not snap back.
		if (firstLayout) {
			scroller.startScroll(0, 0, currentScreen * width, 0, 0);
			firstLayout = false;
		}
	}

}
