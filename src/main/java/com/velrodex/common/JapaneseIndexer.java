package com.velrodex.common;

import android.database.Cursor;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * Fast-scroll sections for Japanese names, read from the cursor's sort column in its order:
 * Latin letters by letter, kana by the row of the syllabary they belong to (あ か さ た な は ま や
 * ら わ), anything else under "#".
 */
public class JapaneseIndexer implements SectionIndexer {

	/** The first kana of each row, and the last kana (hiragana) that still belongs to it. */
	private static final String ROW_HEADS = "あかさたなはまやらわ";
	private static final String ROW_ENDS = "おごぞどのぽもよろん";

	private final int column;
	private Cursor cursor;
	private String[] sections = new String[0];
	private int[] sectionStarts = new int[0];

	public JapaneseIndexer(Cursor cursor, int column) {
		this.column = column;
		setCursor(cursor);
	}

	public void setCursor(Cursor cursor) {
		this.cursor = cursor;
		List<String> names = new ArrayList<String>();
		List<Integer> starts = new ArrayList<Integer>();
		if (cursor != null && !cursor.isClosed()) {
			int saved = cursor.getPosition();
			for (int i = 0; cursor.moveToPosition(i); i++) {
				String section = sectionOf(cursor.getString(column));
				if (names.isEmpty() || !names.get(names.size() - 1).equals(section)) {
					names.add(section);
					starts.add(i);
				}
			}
			cursor.moveToPosition(saved);
		}
		sections = names.toArray(new String[names.size()]);
		sectionStarts = new int[starts.size()];
		for (int i = 0; i < sectionStarts.length; i++) {
			sectionStarts[i] = starts.get(i);
		}
	}

	static String sectionOf(String name) {
		if (name == null || name.length() == 0) {
			return "#";
		}
		char c = name.charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(Character.toUpperCase(c));
		}
		if (c >= '\u30A1' && c <= '\u30F6') {
			c -= 0x60; // katakana to hiragana
		}
		if (c >= '\u3041' && c <= '\u3093') {
			for (int i = 0; i < ROW_ENDS.length(); i++) {
				if (c <= ROW_ENDS.charAt(i)) {
					return String.valueOf(ROW_HEADS.charAt(i));
				}
			}
		}
		return "#";
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		if (sectionStarts.length == 0) {
			return 0;
		}
		return sectionStarts[Math.max(0, Math.min(section, sectionStarts.length - 1))];
	}

	@Override
	public int getSectionForPosition(int position) {
		int section = 0;
		while (section + 1 < sectionStarts.length && sectionStarts[section + 1] <= position) {
			section++;
		}
		return section;
	}
}
