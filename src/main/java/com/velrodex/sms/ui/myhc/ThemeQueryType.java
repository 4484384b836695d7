package com.velrodex.sms.ui.myhc;

/**
 * What a ThemeListLoadTask does: load the categories, load the first page of a theme list, load
 * the next page of the current list, or import the selected theme.
 */
enum ThemeQueryType {
	QUERY_HCTHEMELIST, QUERY_HCTHEMELIST_BYHOT, QUERY_HCTHEMELIST_BYNEWEST, QUERY_HCTHEMELIST_BYFAV,
	QUERY_HCTHEMELIST_BYCATEGORY, QUERY_HCTHEMELIST_BYSEARCH, QUERY_HCTHEMELIST_BYUSERNAME,
	QUERY_MYGALLERYLIST_NAVI, IMPORT_HCTHEME
}
