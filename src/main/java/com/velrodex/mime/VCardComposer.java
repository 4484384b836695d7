package com.velrodex.mime;

import android.text.TextUtils;

/**
 * Writes a ContactRecord as vCard text: version 1 is vCard 2.1, version 2 is vCard 3.0.
 */
public class VCardComposer {

	public static final int VERSION_VCARD21_INT = 1;
	public static final int VERSION_VCARD30_INT = 2;

	private static final String CRLF = "\r\n";

	public String createVCard(ContactRecord cr, int version) throws VCardException {
		if (version != VERSION_VCARD21_INT && version != VERSION_VCARD30_INT) {
			throw new VCardException("unknown vCard version " + version);
		}
		if (cr == null || (TextUtils.isEmpty(cr.name) && cr.phones.isEmpty() && cr.contactMethods.isEmpty())) {
			throw new VCardException("empty contact");
		}
		StringBuilder sb = new StringBuilder();
		sb.append("BEGIN:VCARD").append(CRLF);
		sb.append("VERSION:").append(version == VERSION_VCARD21_INT ? "2.1" : "3.0").append(CRLF);
		String name = cr.name == null ? "" : cr.name;
		sb.append("FN:").append(escape(name)).append(CRLF);
		sb.append("N:").append(escape(name)).append(CRLF);
		for (ContactRecord.Entry org : cr.organizations) {
			if (!TextUtils.isEmpty(org.data)) {
				sb.append("ORG:").append(escape(org.data)).append(CRLF);
			}
			if (!TextUtils.isEmpty(org.title)) {
				sb.append("TITLE:").append(escape(org.title)).append(CRLF);
			}
		}
		for (ContactRecord.Entry phone : cr.phones) {
			sb.append("TEL").append(typeParam(version, phoneType(phone.type), phone.isPrimary)).append(':')
					.append(phone.data == null ? "" : phone.data).append(CRLF);
		}
		for (ContactRecord.Entry method : cr.contactMethods) {
			String prop = method.kind == 1 ? "EMAIL" : method.kind == 2 ? "ADR" : null;
			if (prop == null || TextUtils.isEmpty(method.data)) {
				continue;
			}
			String type = method.type == 1 ? "HOME" : method.type == 2 ? "WORK" : null;
			String value = method.kind == 2 ? ";;" + escape(method.data) + ";;;;" : escape(method.data);
			sb.append(prop).append(typeParam(version, type, method.isPrimary)).append(':').append(value).append(CRLF);
		}
		if (cr.photo != null && cr.photo.length > 0) {
			String format = TextUtils.isEmpty(cr.photoFormat) ? "JPEG" : cr.photoFormat;
			sb.append("PHOTO;").append(version == VERSION_VCARD21_INT ? "ENCODING=BASE64;TYPE=" : "ENCODING=b;TYPE=")
					.append(format).append(':')
					.append(java.util.Base64.getEncoder().encodeToString(cr.photo)).append(CRLF).append(CRLF);
		}
		sb.append("END:VCARD").append(CRLF);
		return sb.toString();
	}

	/** Legacy Contacts phone types: 1 home, 2 mobile, 3 work, 4 work fax, 5 home fax, 6 pager, 7 other. */
	private static String phoneType(int type) {
		switch (type) {
		case 1: return "HOME";
		case 2: return "CELL";
		case 3: return "WORK";
		case 4: return "WORK;FAX";
		case 5: return "HOME;FAX";
		case 6: return "PAGER";
		default: return "VOICE";
		}
	}

	private static String typeParam(int version, String type, boolean isPrimary) {
		StringBuilder sb = new StringBuilder();
		if (type != null) {
			for (String t : type.split(";")) {
				sb.append(version == VERSION_VCARD21_INT ? ";" : ";TYPE=").append(t);
			}
		}
		if (isPrimary) {
			sb.append(version == VERSION_VCARD21_INT ? ";PREF" : ";TYPE=PREF");
		}
		return sb.toString();
	}

	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\n", "\\n");
	}
}
