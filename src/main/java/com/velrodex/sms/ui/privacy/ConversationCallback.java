package com.velrodex.sms.ui.privacy;

/**
 * Marker interface with no methods, so it gives implementers nothing to provide.
 */
public interface ConversationCallback {
}
