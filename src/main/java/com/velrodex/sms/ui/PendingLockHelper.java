package com.velrodex.sms.ui;

/**
 * Holder type of HcSecurityPreference's pending-lock field, which no job sets or reads.
 */
public class PendingLockHelper {
}
