/*
 * Writes MMS parts into the privacy store and inserts MMS rows and their addresses under a given
 * provider Uri. persistPart builds one part row from a PduPart. It reads the data from the part's
 * Uri when no bytes are held, and writes non-text bytes to the new row's stream after the insert.
 * updateParts deletes a message's parts and then persists the body's parts in order. getPduAddress
 * parses raw PDU bytes and takes the first address. Instances carry only the Context; the static
 * methods take theirs as arguments.
 */
package com.velrodex.sms.telephony;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.PrivacyMmsProvider;
import com.velrodex.sms.SmsMmsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MmsHelper {
	private Context context;

	/**
	 * A writer for the MMS that the privacy box keeps in its own store (PrivacyMmsProvider), as
	 * PduPersister is for the system store.
	 */
	public static MmsHelper getInstance(Context context) {
		// Each call builds a new helper; nothing is shared between instances.
		MmsHelper helper = new MmsHelper();
		helper.context = context;
		return helper;
	}

	public static MmsHelper getMmsHelper(Context context) {
		return getInstance(context);
	}

	/**
	 * Stores a part of the privacy-box message with this id and returns the part's Uri. Text and
	 * SMIL keep their text in the row; any other part gets its bytes in the part's file.
	 */
	public Uri persistPart(PduPart part, long messageId) throws MmsException {
		ContentValues values = new ContentValues();
		// A null content type stays null, which makes isText false below, so such a part's bytes
		// go to its file.
		String type = part.getContentType() == null ? null : new String(part.getContentType());
		values.put("ct", type);
		values.put("chset", part.getCharset());
		if (part.getName() != null) values.put("name", new String(part.getName()));
		if (part.getFilename() != null) values.put("fn", new String(part.getFilename()));
		if (part.getContentId() != null) values.put("cid", new String(part.getContentId()));
		if (part.getContentLocation() != null) values.put("cl", new String(part.getContentLocation()));
		try {
			byte[] data = part.getData();
			// Bytes come from the part's data Uri only when none are held in memory. readAll
			// returns null if the resolver gives no stream.
			if (data == null && part.getDataUri() != null) {
				data = readAll(context.getContentResolver().openInputStream(part.getDataUri()));
			}
			boolean isText = "text/plain".equals(type) || "application/smil".equals(type);
			if (isText) {
				// A part with no bytes gets empty text. A non-zero charset decodes through
				// EncodedStringValue, while charset 0 uses the platform default String decoding.
				values.put("text", data == null ? "" : part.getCharset() != 0
						? new EncodedStringValue(part.getCharset(), data).getString() : new String(data));
			}
			// Parts are inserted under messageId/part of the privacy provider, so the id fixes
			// which message owns the row.
			Uri partUri = context.getContentResolver().insert(
					Uri.withAppendedPath(PrivacyMmsProvider.CONTENT_URI, messageId + "/part"), values);
			if (partUri == null) {
				throw new MmsException("Failed to persist part of message " + messageId);
			}
			// Text parts already hold their content in the row, so only non-text parts with bytes
			// get a file write. The write comes after the insert because the stream is opened on
			// the new part's Uri.
			if (!isText && data != null) {
				OutputStream out = context.getContentResolver().openOutputStream(partUri);
				try {
					out.write(data);
				} finally {
					out.close();
				}
			}
			return partUri;
		} catch (IOException e) {
			// Read and write failures are rethrown as MmsException, so callers handle a single
			// exception type.
			throw new MmsException(e);
		}
	}

	/** Replaces the stored parts of the privacy-box message at uri with those of the body. */
	public void updateParts(Uri uri, PduBody body) throws MmsException {
		// The message id is the Uri's last path segment. Existing parts are deleted before any new
		// part is written, so if a part fails midway, only the parts persisted before it remain.
		long messageId = ContentUris.parseId(uri);
		context.getContentResolver().delete(
				Uri.withAppendedPath(PrivacyMmsProvider.CONTENT_URI, messageId + "/part"), null, null);
		for (int i = 0; i < body.getPartsNum(); i++) {
			persistPart(body.getPart(i), messageId);
		}
	}

	public void saveBody(Uri uri, PduBody body) throws MmsException {
		// Same as updateParts: the stored parts are replaced, not added to.
		updateParts(uri, body);
	}

	/** The helper holds no cache or connection, so there is nothing to free. */
	public void release() {
	}

	private static byte[] readAll(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// The loop stops when read returns 0 or -1, and the stream is closed in finally even
			// when reading throws.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static String getPduAddress(byte[] data) {
		String address = "";
		if (data != null) {
			// Returns "" for null data, an unparsable PDU or a PDU with no addresses; otherwise it
			// returns the first entry of SmsMmsHelper's address array.
			GenericPdu pdu = new PduParser(data, true).parse();
			if (pdu != null) {
				String[] add = SmsMmsHelper.getAddressArray(pdu);
				if (add != null && add.length > 0) {
					address = add[0];
				}
			}
		}
		return address;
	}
	
	public static Uri insertMmsMessage(String subject, String from, Context context, Uri uri,
			ContentValues values) {
		// The clock value taken before the insert names the part path updated below. The new row's
		// id is written there as mid.
		long contentId = System.currentTimeMillis();
		Uri insertedUri = SqliteWrapper.insert(context, context.getContentResolver(), uri, values);
		long threadId = ContentUris.parseId(insertedUri);
		values = new ContentValues(1);
		values.put("mid", threadId);
		SqliteWrapper.update(context, context.getContentResolver(), Uri.parse("content://mms/" + contentId + "/part"), values,
				null, null);

		// Built from the given uri plus the new row id; a uri U with id 12 gives U/12.
		Uri mUri=Uri.parse(uri + "/" + threadId);

		if (from != null) {
			// The sender is recorded against the new row id, and only when from is non-null.
			insertAddress(threadId, 130, from, context);
		}
		return mUri;
	}
	
	private static void insertAddress(long mId, int type, String address,
			Context context) {
		// The row holds the address with fixed charset and type values. The target Uri is built
		// from two fixed strings around the message id.
		ContentValues values = new ContentValues(3);
		values.put("address", address);
		values.put("charset", 106);
		values.put("type", 137);
		Uri uri = Uri.parse(hcautz.getInstance().a1("BCD3964F2E015E1CD272EE4B00B3C85B") + mId + hcautz
				.getInstance().a1("59A12585D7A9396B"));
		SqliteWrapper.insert(context, context.getContentResolver(), uri, values);
	}
}
