/*
 * Names the list views the activity can show; QueryTask reads viewMode to choose backup rows.
 */
package com.velrodex.sms.ui.myhc;

enum ViewType {

	VIEW_CATEGORY,
	VIEW_POPULAR,
	VIEW_NEWEST,
	VIEW_FAVOR,
	VIEW_CATEGORY_ITEM,
	VIEW_SEARCH,
	VIEW_SEARCHER_BYUSERNAME
}
