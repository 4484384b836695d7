/*
 * The actions MyThemesLoadTask dispatches on; each value selects one branch of executeTask.
 */
package com.velrodex.sms.ui.myhc;

enum MyThemesOperation {
	QUERY_MYTHEMES, DELETE_AND_REFRESH, NEW_AND_REFRESH, IMPORT_MYTHEME, SUBMIT_THEME, QUERY_MYTHEMELIST_NAVI, SUBMIT_THEME_NEW
}
