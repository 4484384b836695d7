/*
 * Holds one matched message for the search results: the thread id and message id as text, which
 * ConversationResultAdapter parses, plus the body, subject and date.
 */
package com.velrodex.sms.ui;

/**
 * 搜索的消息的 每条item
 *
 */
class SearchMessageItem {
	/**
	 * 日期
	 */
	Long date;
	/**
	 * Stored as a decimal string and parsed with Long.parseLong when the row is bound.
	 */
	String threadId;
	String body;
	String messageId;
	String subject;
	final ConversationResultActivity activity;

	SearchMessageItem(ConversationResultActivity activity) {
		this.activity = activity;
	}
}
