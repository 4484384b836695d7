package com.velrodex.sms.rcsp;

import android.net.Uri;

/**
 * Supplies the Uri for a part by id, and for a message by contact id and message id.
 */
public interface MessageUriProvider {
	Uri getPartUri(long id);
	Uri getMessageUri(long contactId, long messageId);
}
