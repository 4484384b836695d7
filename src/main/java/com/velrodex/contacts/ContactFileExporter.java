package com.velrodex.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes the phone's contacts to a vCard file, one card a contact with its name and numbers,
 * for the remote SMS client's address book.
 */
public class ContactFileExporter {

	/**
	 * True when the file was written; false when the contacts could not be read or the file not
	 * written.
	 */
	public static boolean writeContactFile(Context context, String path) {
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER }, null, null,
				Phone.CONTACT_ID);
		if (cursor == null) {
			return false;
		}
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
			long current = -1;
			while (cursor.moveToNext()) {
				long id = cursor.getLong(0);
				if (id != current) {
					if (current != -1) {
						writer.write("END:VCARD\r\n");
					}
					writer.write("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:" + escape(cursor.getString(1)) + "\r\n");
					current = id;
				}
				writer.write("TEL:" + escape(cursor.getString(2)) + "\r\n");
			}
			if (current != -1) {
				writer.write("END:VCARD\r\n");
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			cursor.close();
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static String escape(String value) {
		return value == null ? "" : value.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;")
				.replace("\n", "\\n");
	}
}
