package com.velrodex.sms.ui.myhc;

/**
 * The lists of the online themes screen.
 */
enum ThemeViewMode {
	VIEW_HOT, VIEW_NEWEST, VIEW_FAVOR, VIEW_CATEGORY, VIEW_CATEGORY_ITEM, VIEW_SERACHE, VIEW_USERNAME
}
