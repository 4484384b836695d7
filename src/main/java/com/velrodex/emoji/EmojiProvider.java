package com.velrodex.emoji;

import android.content.Context;

import com.velrodex.sender.SenderUtils;

import java.util.ArrayList;

/**
 * The emoji codes of each keyboard category, and the recently used codes.
 * <p>
 * The categories are ranges of EmojiPrase's icon tables. The N1 ("iphone") table lists its icons
 * section by section, and each section starts at its first nn_1, nn_2, ... nn_5 icon. The plain
 * table is in code order, one SoftBank page after another (e0.., e1.., ... e5..).
 */
public class EmojiProvider {

	private static EmojiProvider instance;

	private static final int[] N1 = icons(EmojiPrase.MODE_IPHONE);
	private static final int[] PLAIN = icons(EmojiPrase.MODE_IOS5);

	public static final int[] EMOJI_N1_SMILE = range(N1, 0, 200);
	public static final int[] EMOJI_N1_FLOWER = range(N1, 200, 309);
	public static final int[] EMOJI_N1_RINGER = range(N1, 309, 536);
	public static final int[] EMOJI_N1_CAR = range(N1, 536, 646);
	public static final int[] EMOJI_N1_SYMBOL = range(N1, 646, 846);

	/** Page e0 (people) followed by page e4 (faces). */
	public static final int[] EMOJI_SMILE = join(range(PLAIN, 0, 90), range(PLAIN, 340, 416));
	/** Page e3: flowers, food and nature. */
	public static final int[] EMOJI_FLOWER = range(PLAIN, 263, 340);
	/** Page e1: objects. */
	public static final int[] EMOJI_RINGER = range(PLAIN, 90, 180);
	/** Page e5: places, buildings and flags. */
	public static final int[] EMOJI_CAR = range(PLAIN, 416, 471);
	/** Page e2: signs and symbols. */
	public static final int[] EMOJI_SYMBOL = range(PLAIN, 180, 263);

	/** Most recent first, each code once. */
	private ArrayList<Integer> recents = new ArrayList<Integer>();

	public static synchronized EmojiProvider getInstance() {
		if (instance == null) {
			instance = new EmojiProvider();
		}
		return instance;
	}

	public void setRecentList(ArrayList<Integer> list) {
		recents = new ArrayList<Integer>(list);
	}

	public int[] getRecents() {
		int[] codes = new int[recents.size()];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = recents.get(i);
		}
		return codes;
	}

	/**
	 * Moves the code to the front of the recents and stores the list the way the keyboard reads
	 * it back: comma separated codes under SenderUtils.PREF_RECENT_EMOJI.
	 */
	public void addRecent(int code, Context context) {
		recents.remove(Integer.valueOf(code));
		recents.add(0, code);
		StringBuilder sb = new StringBuilder();
		for (Integer c : recents) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(c);
		}
		SenderUtils.getPreferences(context).edit()
				.putString(SenderUtils.PREF_RECENT_EMOJI, SenderUtils.encodeString(sb.toString()))
				.commit();
	}

	private static int[] icons(String mode) {
		int[] icons = EmojiPrase.getInstance(SenderUtils.getContext(), null).getSmileyIcons(mode);
		return icons == null ? new int[0] : icons;
	}

	private static int[] range(int[] all, int from, int to) {
		from = Math.min(from, all.length);
		int[] part = new int[Math.min(to, all.length) - from];
		System.arraycopy(all, from, part, 0, part.length);
		return part;
	}

	private static int[] join(int[] a, int[] b) {
		int[] both = new int[a.length + b.length];
		System.arraycopy(a, 0, both, 0, a.length);
		System.arraycopy(b, 0, both, a.length, b.length);
		return both;
	}
}
