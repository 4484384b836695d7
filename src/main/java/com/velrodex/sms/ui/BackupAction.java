/*
 * Lists backup operations; the delete task acts only on DELETE_AND_REFRESH.
 */
package com.velrodex.sms.ui;

enum BackupAction {
    DELETE_AND_REFRESH,
    RESOTRE,
    STOP_BACKUP,
    START_BACKUP,
    UPLOAD_PARTS;
}
