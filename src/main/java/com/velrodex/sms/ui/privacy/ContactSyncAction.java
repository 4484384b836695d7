/*
 * Four operations that a ContactSyncTask can run in the background, one per execution.
 */
package com.velrodex.sms.ui.privacy;

enum ContactSyncAction {
	ADD_CONTACTS, DELETE_CONTACTS, SYNC_CONTACTS, UNSYNC_CONTACTS
}
