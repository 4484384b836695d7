/*
 * Paged list of strings with a total label, a page label and previous and next buttons. The caller
 * drives the paging. setCount derives the page count and resets to page 1, and previousPage and
 * nextPage move the page and refresh the buttons. showTexts refreshes the labels and installs an
 * adapter for strings the caller supplies. Clicks on rows and on both page buttons go to listeners
 * the caller provides.
 */
package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.common.AppLog;
import com.velrodex.sms.model.HcText;

import java.util.List;

public class HcTextsView extends LinearLayout {
	/**
	 * Raw list; getItemAt casts its elements to HcText.
	 */
	private List items;
	private int mCount;
	private int pageCount;
	private int currentPage;
	private int pageSize = 5;
	private TextView totalText;
	private TextView pageText;
	private ListView listView;
	private ImageButton prevButton;
	private ImageButton nextButton;
	private int position=0;

	public HcTextsView(Context context) {
		super(context);
		currentPage = 0;
	}

	public HcTextsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		currentPage = 0;
	}

	/**
	 * 1-based index of the first item on the current page: page 3 with size 5 gives 2*5+1 = 11.
	 * With no items (page 0) it gives -4.
	 */
	public int getStartIndex() {
		return (currentPage - 1) * pageSize + 1;

	}

	public int getPageSize() {
		return pageSize;
	}
	public void setPosition(int index){
		position=index;
	}
	public int getPosition(){
		return position;
	}
	public int getPageLength() {
		return pageSize;
	}

	/**
	 * pageCount is only recomputed in setCount, so change the size before setting the count.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public List getItems() {
		return items;
	}

	public void setItems(List items2) {
		this.items = items2;
	}

	public HcText getItemAt(int position) {

		return (HcText) items.get(position);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		totalText = (TextView) findViewById(R.id.textView_total);
		listView = (ListView) findViewById(R.id.textlist_list);
		prevButton = (ImageButton) findViewById(R.id.button_prev);
		nextButton = (ImageButton) findViewById(R.id.button_next);
		pageText = (TextView) findViewById(R.id.textView_info);

		AppLog.d("", "on finish inflate");
	}

	/**
	 * Rounds up: 12 items at size 5 gives 12/5 = 2 with remainder 2, so 3 pages. A count of 0
	 * gives 0 pages and page 0.
	 */
	public void setCount(int count) {
		mCount = count;
		pageCount = mCount / pageSize;
		if (mCount % pageSize > 0) {
			pageCount++;
		}
		if (mCount > 0)
			currentPage = 1;
		else
			currentPage = 0;
		updateButtons();

	}

	public void showTexts(String items[]) {
		updateLabels();
		HcTextAdapter adapter = new HcTextAdapter(getContext(),
				R.layout.texts_list_item, items);
		listView.setAdapter(adapter);

	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener onItemClickListener) {
		listView.setOnItemClickListener(onItemClickListener);

	}

	/**
	 * One listener serves both buttons, so it must tell them apart by the clicked view.
	 */
	public void setPageClickListener(OnClickListener onClickListener) {
		prevButton.setOnClickListener(onClickListener);
		nextButton.setOnClickListener(onClickListener);
	}

	/**
	 * Neither move checks bounds; the buttons disabled by updateButtons keep the page between 1
	 * and pageCount. The labels change only when showTexts runs again.
	 */
	public void previousPage() {

		currentPage--;
		updateButtons();

	}

	public void nextPage() {

		currentPage++;
		updateButtons();

	}

	private void updateButtons() {
		if (mCount == 0) {
			prevButton.setEnabled(false);
			nextButton.setEnabled(false);
		} else {
			if (currentPage == 1) {
				prevButton.setEnabled(false);
			} else {
				prevButton.setEnabled(true);
			}

			// Next is disabled only when the current page equals pageCount.
			if (currentPage == pageCount) {

				nextButton.setEnabled(false);

			} else {
				nextButton.setEnabled(true);
			}
		}

	}

	private void updateLabels() {
		totalText.setText("Total:" + mCount);
		pageText.setText(currentPage + "/" + pageCount);

	}

	/**
	 * Adapter over a plain string array. Rows inflate the given layout, reuse convertView when it
	 * is offered, and get text only when the row's root view is a TextView. Every item id is 0.
	 */
	static class HcTextAdapter extends BaseAdapter
	{
		private final int itemLayout;
		private final Context mContext;
		private final LayoutInflater mInflater;
		private String[] texts = null;

		public HcTextAdapter(Context context, int textViewResourceId, String[] items)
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
			return 0L;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view;
			if (convertView == null)
				view = this.mInflater.inflate(this.itemLayout, parent, false);
			else
				view = convertView;
			if ((view instanceof TextView))
				((TextView)view).setText((String)getItem(position));
			return view;
		}
	}
}
