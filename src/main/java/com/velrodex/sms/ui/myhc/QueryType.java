/*
 * Names the kinds of query that QueryTask.runQuery dispatches on.
 */
package com.velrodex.sms.ui.myhc;

enum QueryType {
	QUERY_CATEGORIES,
	QUERY_POPULAR,
	QUERY_NEWEST,
	QUERY_FAVOR,
	QUERY_CATEGORIES_ITEM,
	QUERY_SEARCHER,
	QUERY_SEARCHER_BYUSERNAME,
	USE_BACKUP,

}
