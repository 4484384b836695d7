/*
 * Contract for resolving part and message URIs; lookups may fail with MmsException.
 */
package com.velrodex.sms.rcsp;

import android.net.Uri;

import com.google.android.mms.MmsException;

public interface MessageUriProvider {
	Uri getPartUri(long id) throws MmsException;
	Uri getMessageUri(long contactId, long messageId) throws MmsException;
}
