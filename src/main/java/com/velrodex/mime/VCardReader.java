package com.velrodex.mime;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads vCard 2.1 and 3.0 text and hands each card and property to a MimeListener. Folded lines
 * (a line starting with a space or tab) and quoted-printable soft breaks (a line ending in "=")
 * are joined first.
 */
public class VCardReader {

	public void parse(String data, MimeListener listener) throws VCardException, IOException {
		if (data == null) {
			throw new IOException("no vCard data");
		}
		List<String> lines = unfold(data);
		boolean found = false;
		int depth = 0;
		listener.start();
		for (String line : lines) {
			if (line.trim().length() == 0) {
				continue;
			}
			int colon = indexOfUnquoted(line, ':');
			if (colon < 0) {
				continue;
			}
			String head = line.substring(0, colon);
			String value = line.substring(colon + 1);
			String[] headParts = head.split(";");
			String name = headParts[0];
			int dot = name.lastIndexOf('.');
			if (dot >= 0) {
				name = name.substring(dot + 1);
			}
			if (name.equalsIgnoreCase("BEGIN")) {
				found = true;
				depth++;
				listener.startPart(value.trim().toUpperCase());
				continue;
			}
			if (name.equalsIgnoreCase("END")) {
				if (depth > 0) {
					depth--;
					listener.endPart();
				}
				continue;
			}
			if (depth == 0) {
				continue;
			}
			listener.startField();
			listener.setFieldValue(name.toUpperCase());
			listener.addRawLine(line);
			for (int i = 1; i < headParts.length; i++) {
				String param = headParts[i];
				int eq = param.indexOf('=');
				if (eq < 0) {
					listener.setHeaderName(null);
					listener.addFieldValue(param.trim());
				} else {
					String key = param.substring(0, eq).trim().toUpperCase();
					for (String v : param.substring(eq + 1).split(",")) {
						listener.setHeaderName(key);
						listener.addFieldValue(v.trim().replace("\"", ""));
					}
				}
			}
			listener.setValues(splitValues(value));
			listener.endField();
		}
		listener.end();
		if (!found) {
			throw new VCardException("no BEGIN:VCARD");
		}
	}

	private static List<String> unfold(String data) {
		String[] raw = data.split("\r\n|\r|\n", -1);
		List<String> lines = new ArrayList<String>();
		for (String line : raw) {
			if (!lines.isEmpty() && (line.startsWith(" ") || line.startsWith("\t"))) {
				int last = lines.size() - 1;
				lines.set(last, lines.get(last) + line.substring(1));
			} else if (!lines.isEmpty() && lines.get(lines.size() - 1).endsWith("=")
					&& lines.get(lines.size() - 1).toUpperCase().contains("QUOTED-PRINTABLE")) {
				int last = lines.size() - 1;
				lines.set(last, lines.get(last) + "\r\n" + line);
			} else {
				lines.add(line);
			}
		}
		return lines;
	}

	private static int indexOfUnquoted(String s, char c) {
		boolean quoted = false;
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '"') {
				quoted = !quoted;
			} else if (ch == c && !quoted) {
				return i;
			}
		}
		return -1;
	}

	/** Splits on ";" that is not escaped as "\;", and unescapes "\;", "\," and "\n". */
	private static List<String> splitValues(String value) {
		List<String> values = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			if (ch == '\\' && i + 1 < value.length()) {
				char next = value.charAt(++i);
				sb.append(next == 'n' || next == 'N' ? '\n' : next);
			} else if (ch == ';') {
				values.add(sb.toString());
				sb.setLength(0);
			} else {
				sb.append(ch);
			}
		}
		values.add(sb.toString());
		return values;
	}
}
