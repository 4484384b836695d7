package com.velrodex.sms.transaction;

public enum OperationType {
    DETAIL,
    BACKUP,
    RESTORE,
    UPLOAD;

}
