package com.velrodex.sms.observer;

/**
 * Told when a recipient's contact details change.
 */
public interface RecipientListener {

	void onUpdate(Recipient recipient);
}
