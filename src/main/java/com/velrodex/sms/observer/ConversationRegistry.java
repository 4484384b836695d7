package com.velrodex.sms.observer;

import java.util.Collection;
import java.util.HashMap;

/**
 * The conversations loaded so far, by thread id. Callers iterating the entries lock the registry.
 */
public class ConversationRegistry {
	private static final ConversationRegistry instance = new ConversationRegistry();
	private final HashMap<Long, ConversationEntry> entries = new HashMap<Long, ConversationEntry>();

	static ConversationRegistry getInstance() {
		return instance;
	}

	public Collection<ConversationEntry> getEntries() {
		return entries.values();
	}

	synchronized ConversationEntry find(long threadId) {
		return entries.get(Long.valueOf(threadId));
	}

	synchronized void put(ConversationEntry entry) {
		entries.put(Long.valueOf(entry.getThreadId()), entry);
	}

	/** Drops a deleted thread. */
	public static void unregister(long threadId) {
		synchronized (instance) {
			instance.entries.remove(Long.valueOf(threadId));
		}
	}
}
