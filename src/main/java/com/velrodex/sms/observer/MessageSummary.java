package com.velrodex.sms.observer;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The recipients of a conversation, in the order of its canonical address ids.
 */
public class MessageSummary extends ArrayList<Recipient> {
	private final String recipientIds;

	MessageSummary(String recipientIds) {
		this.recipientIds = recipientIds;
	}

	public String[] getNames() {
		String[] names = new String[size()];
		for (int i = 0; i < size(); i++) {
			names[i] = get(i).name;
		}
		return names;
	}

	public String[] getAddresses() {
		String[] addresses = new String[size()];
		for (int i = 0; i < size(); i++) {
			addresses[i] = get(i).number;
		}
		return addresses;
	}

	public String formatNames(String separator) {
		return TextUtils.join(separator, getNames());
	}

	/** The space-separated canonical address ids, as the thread keeps them. */
	public String serialize() {
		return recipientIds;
	}
}
