package com.velrodex.sms.ui;

/**
 * Marks the compose screen that the attachment and draft helpers work with. It declares no
 * members of its own: the helpers call the screen's own methods.
 */
public interface ComposeCallbacks {
}
