/*
 * Tracks paging for a list: setTotalItems derives the page count, and nextPage advances the page
 * and its item offset, capped at the last page.
 */
package com.velrodex.sms.model;

public class Paginator {
	private int totalItems;
	private int pageSize;
	private int defaultPageSize;
	private int offset;
	private int page;
	private int pages;
	private int firstPage=1;
	public Paginator(int page ,int pageSize){
		this.page = page;
		this.pageSize = pageSize;	
		this.defaultPageSize = pageSize;
		this.offset = 0;

	}
	/**
	 * Needs setTotalItems first; page 3 of size 10 gives offset 20.
	 */
	public void nextPage(){
		page++;
		page = page >= pages?pages:page;
		offset = (page-1)*pageSize;
	}
	
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public int getTotalItems() {
		return totalItems;
	}
	public void setTotalItems(int totalItems) {
		this.totalItems = totalItems;
		// Ceiling division: 25 items at size 10 give 3 pages.
		this.pages = totalItems % pageSize == 0?totalItems / pageSize:totalItems / pageSize + 1;
	}
	/** How many items the pages up to the current one hold: page 2 of size 10 with 15 items gives 15. */
	public int getLoadedCount() {
		return Math.min(page * pageSize, totalItems);
	}
	public int getPages() {
		return  pages;
	}
	
}
