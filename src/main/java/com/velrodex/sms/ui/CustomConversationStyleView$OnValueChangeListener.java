package com.velrodex.sms.ui;

/**
 * Notified after a style change has been saved.
 */
public interface CustomConversationStyleView$OnValueChangeListener {
	public void onValueChanged();
}
