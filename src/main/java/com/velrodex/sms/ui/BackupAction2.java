/*
 * Lists the three request kinds a backup query task can be started with.
 */
package com.velrodex.sms.ui;

enum BackupAction2 {
	INIT_QUERY,
	QUERY_RECORDS,
	NEW_AND_REFRESH
}
