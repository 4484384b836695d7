/*
 * A paged list panel that shows a total count, a "current/total" page indicator, previous and next
 * buttons and a ListView filled by an adapter built per page. The caller sets the page size, then
 * calls setCount to work out the page count and reset to page 1, then supplies the page's rows
 * through setDatas or setTextDatas. The caller moves between pages with previousPage and nextPage
 * from its own click listener. Child views are found in onFinishInflate, so every other call needs
 * the layout to be inflated first.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sms.model.ListItem;

import java.util.List;

public class HcTextsView  extends LinearLayout{
	private int mCount;
	private int countPerPage=5;//it's the page size
	private int category;
	private int pageCount;
	private int currentPage=0;
	private TextView infoText;
	private TextView pageIndicator;
	private ImageButton previousButton;
	private ImageButton nextButton;
    private ListView listView;
    private List items;
    
    /**
     * The indicator text is refreshed only here, so it changes only when setDatas or setTextDatas
     * runs, not on previousPage or nextPage.
     */
    private void updateInfoText(){
    	infoText.setText("Total:"+mCount);
    	pageIndicator.setText(currentPage+"/"+pageCount);
    }
    
    private void updateNaviButtons(){
    	// With no items both buttons are off and the page checks are skipped, since currentPage
    	// and pageCount are both 0 then.
    	if(mCount==0){
    		previousButton.setEnabled(false);
    		nextButton.setEnabled(false);
    		return;
    	}
    	// With one page, currentPage and pageCount are both 1, so both buttons end up disabled.
    	if(currentPage==1){
    		previousButton.setEnabled(false); 
    	}else{
    		previousButton.setEnabled(true);   		
    	}
    	if(currentPage==pageCount){
    		nextButton.setEnabled(false);
    	}else{
    		nextButton.setEnabled(true);   		
    	}
    }
    
    public ListItem getItem(int index){
    	return (ListItem)items.get(index);
    }
    
    //return the 1-based index of the first item on this page
    public int getFirstItemIndex(){
    	// For example, page 3 with 5 per page gives (3-1)*5+1 = 11.
    	return (currentPage-1)*countPerPage+1;
    }
    
    
	public int getCountPerPage() {
		return countPerPage;
	}

	public int getCategory() {
		return category;
	}

	public int getPageSize() {
		return countPerPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}
	
	public List getItemList(){
		return items;
	}

	public HcTextsView(Context context) {
		super(context);
	}
	
	public HcTextsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * No bounds check is made here; the enabled state of the buttons is what keeps paging within
	 * 1..pageCount.
	 */
	public void previousPage(){
    	currentPage--;
    	updateNaviButtons();
	}
	public void nextPage(){
    	currentPage++;
    	updateNaviButtons();
	}
	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Until this runs the child view fields are null, and setCount, setDatas or the listener
		// setters would throw NullPointerException.
		infoText=(TextView)findViewById(R.id.infoTV);
		listView=(ListView)findViewById(R.id.textList);
		previousButton=(ImageButton)findViewById(R.id.previouBtn);
		nextButton=(ImageButton)findViewById(R.id.nextBtn);
		pageIndicator=(TextView)findViewById(R.id.pageIndTV);
	}
	
	public void setCategory(int cat){
		category=cat;
	}
	
	public void setCount(int count){
		mCount=count;
		//calculate the number of pages
		int pageNum=mCount/countPerPage;
		if(mCount%countPerPage>0){
			pageNum++;
		}
		pageCount=pageNum;
		
		if(mCount>0){
			currentPage=1;
		}else{
			currentPage=0;
		}
		updateNaviButtons();
	}

	/**
	 * pageCount is not recomputed here, so set the page size before setCount.
	 */
	public void setCountPerPage(int countPerPage) {
		this.countPerPage = countPerPage;
	}
	
	public void setCurrPageNum(int pageNum){
		currentPage=pageNum;
	}
	
	public void setDatas(String [] data){
		updateInfoText();
		TextListAdapter adapter=new TextListAdapter(this.getContext(),R.layout.yg_textlist_item,data);
		listView.setAdapter(adapter);
	}
	
	public void setItemList(List datas){
		this.items=datas;
	}
	

	
	public void setNaviBtnOnClickListener(View.OnClickListener listener){
		previousButton.setOnClickListener(listener);
		nextButton.setOnClickListener(listener);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		listView.setOnItemClickListener(listener);
	}
	
	public void setPageNum(int pageNum){
		this.pageCount=pageNum;		
	}
	
	public void setTextDatas(List list){
		updateInfoText();
		TextListAdapter adapter=new TextListAdapter(this.getContext(),R.layout.yg_textlist_item,list);
		listView.setAdapter(adapter);		
	}
	
}
