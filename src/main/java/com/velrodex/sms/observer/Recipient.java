package com.velrodex.sms.observer;

import android.content.Context;
import android.graphics.Bitmap;

import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;

import java.util.HashSet;

/**
 * One address of a conversation with the contact found for it, if any.
 */
public class Recipient {
	private static final HashSet<RecipientListener> listeners = new HashSet<RecipientListener>();

	public String number;
	public String name;
	public long person_id;

	public Recipient() {
	}

	/** Looks the address up among the contacts; the name is the address itself when none has it. */
	static Recipient lookup(Context context, String address) {
		Recipient recipient = new Recipient();
		recipient.number = address;
		ContactInfo info = ContactCache.getInstance().findContactInfo(context, address);
		recipient.name = info != null && info.name != null ? info.name : address;
		recipient.person_id = info != null ? info.pid : 0L;
		return recipient;
	}

	public String getNumber() {
		return number;
	}

	/** The contact's photo, or defaultAvatar when the address has none. */
	public Bitmap getAvatar(Context context, Bitmap defaultAvatar) {
		ContactInfo info = person_id > 0L ? ContactCache.getInstance().findContactInfo(context, number) : null;
		Bitmap bitmap = info != null ? info.getBitmap() : null;
		return bitmap != null ? bitmap : defaultAvatar;
	}

	public static void addListener(RecipientListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public static void removeListener(RecipientListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
}
