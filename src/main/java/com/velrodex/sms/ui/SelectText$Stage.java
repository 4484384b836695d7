package com.velrodex.sms.ui;

/**
 * Which of SelectText's pages is showing, or which query it is waiting for.
 */
enum SelectText$Stage {
	UNINIT, CATEGORIES, TEXTLIST, TEXTDETAIL, SEARCHING, SEARCHEDTEXTLIST, POPULARQUERY, POPULARTEXTLIST,
	NEWESTQUERY, NEWESTTEXTLIST, FAVQUERY, FAVTEXTLIST, FAVTEXTDETAIL;
}
