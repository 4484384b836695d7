package com.velrodex.sms.ui;

/**
 * The background queries of HcBackupAndRestoreActivity's CommunicationTask.
 */
enum HcBackupAndRestoreActivity$TaskType {
	QUERY_BACKUPRECORDS;
}
