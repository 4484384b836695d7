package com.velrodex.sms.ui;

/**
 * What the text picker shows: the categories, a list, a search, the popular, newest or favourite
 * texts, or one text.
 */
enum SelectText$Stage {
	UNINIT, CATEGORIES, TEXTLIST, SEARCHING, SEARCHEDTEXTLIST, POPULARQUERY, POPULARTEXTLIST, NEWESTQUERY,
	NEWESTTEXTLIST, FAVQUERY, FAVTEXTLIST, FAVTEXTDETAIL, TEXTDETAIL
}
