package com.velrodex.sms.ui;

/**
 * The work of one SelectText$CommunicationTask: load the categories, a first or next page of a
 * list (a category, a search, the popular, the newest or the favourite texts), or save a
 * favourite.
 */
enum SelectText$TaskType {
	QUERY_CATEGORIES, QUERY_TEXTLIST, QUERY_TEXTLIST_NAVI, QUERY_SEARCH, QUERY_SEARCH_TEXTLIST_NAVI,
	QUERY_POPULAR, QUERY_POPULAR_TEXTLIST_NAVI, QUERY_NEWEST, QUERY_NEWEST_TEXTLIST_NAVI, QUERY_FAV,
	QUERY_FAV_TEXTLIST_NAVI, SAVING_MY_FAV
}
