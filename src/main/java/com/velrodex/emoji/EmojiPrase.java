/*
 * Turns emoji text inside a CharSequence into inline images, and maps icon resource ids back to
 * text, using three position-aligned tables: primary single-char texts, n1 texts, and hc ASCII
 * tokens. The constructor resolves icon ids through SenderUtils. It then builds three things for
 * each table: a text-to-index map, one literal-alternation regex and an id-to-text map. The
 * primary and hc tables share one icon array, and n1 has its own. addSmileySpans runs the three
 * regexes over the input and attaches an ImageSpan at each match. getSmlieText works the other
 * way, picking the id-to-text map from the mode stored by setEncodingMode. Everything rests on
 * index alignment: entry i of a text table pairs with entry i of its icon array, and construction
 * throws IllegalStateException when lengths differ.
 */
package com.velrodex.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.velrodex.sender.SenderUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All tables, patterns and maps are per-instance state, filled once by the private constructor.
 * After construction nothing in this class reads the text arrays again, so later edits to
 * emojiTexts, emojiHcTexts or emojiN1 change no lookup and no match. Only a new instance made by
 * init gets fresh arrays, and those come from the field initializers, not from the old instance.
 */
public class EmojiPrase {

	/**
	 * Shared instance. It is null until init or the first getInstance call runs, and init
	 * overwrites it on every call. Two callers of getInstance can therefore receive different
	 * objects if init runs between their calls.
	 */
	private static EmojiPrase instance;
	/**
	 * Primary resource ids, position-aligned with emojiTexts and also with emojiHcTexts, since the
	 * hc table borrows these icons. It is null until getEmojiSmile finishes. A lookup that throws
	 * leaves it null, and the next getSmileyIcons call for a non-iphone mode tries the whole load
	 * again.
	 */
	private int[] primaryIcons = null;
	/**
	 * n1 resource ids, position-aligned with emojiN1. getN1EmojiSmile writes this field whether it
	 * is reached through getSmileyIcons(MODE_IPHONE) or called directly, and each write replaces
	 * the array the field held before.
	 */
	private int[] n1Icons = null;
	private boolean iconsLoaded = false;
	/**
	 * Alternation of every primary text, built once in the constructor and used by the first pass
	 * of addSmileySpans. It depends only on the texts, not on the icon ids, so reloading
	 * primaryIcons does not affect it.
	 */
	private Pattern primaryPattern;
	/**
	 * Alternation of every n1 text, used by the second pass of addSmileySpans. Where more than one
	 * text could start at the same position, the one listed first in emojiN1 is the one that
	 * matches.
	 */
	private Pattern n1Pattern;
	/**
	 * Alternation of every hc token, used by the third pass of addSmileySpans, so ASCII tokens
	 * found in the input are turned into images as well.
	 */
	private Pattern hcPattern;
	/**
	 * Holds the same array reference as emojiTexts, taken in initPrimary. It is read only by the
	 * builders during construction.
	 */
	private String[] primaryTexts;
	/**
	 * Same reference as emojiN1 after initN1. The n1 builders read it during construction, and
	 * nothing reads it afterwards.
	 */
	private String[] n1Texts;
	/**
	 * Same reference as emojiHcTexts after initHc. Its positions line up with primaryIcons, not
	 * with an icon array of its own.
	 */
	private String[] hcTexts;

	private String defaultName = "default";
	private String extraText = "";

	private String customMode = "custom";

	/**
	 * Package argument handed to getEmojiSmile and getN1EmojiSmile when getSmileyIcons loads an
	 * array. Each loader passes it on to getIconResourceID for every name it resolves.
	 */
	private String resourcePackage = "com.velrodex.plugin.emoji";

	/**
	 * MODE_DEFAULT and MODE_IPHONE hold equal strings. An encodingMode left at its default
	 * therefore takes the n1 branch of getSmlieText, and no string comparison can tell the two
	 * constants apart.
	 */
	public static final String MODE_DEFAULT = "iphone";
	/**
	 * getSmileyIcons compares against this exact value with equals, so only this string, in this
	 * case, selects the n1 icon array there.
	 */
	public static final String MODE_IPHONE = "iphone";
	/**
	 * Selects hc tokens in getSmlieText, and setEncodingMode stores it for any case variant of the
	 * same word. getSmileyIcons treats it like any other non-iphone value and returns the primary
	 * array.
	 */
	public static final String MODE_VELRODEX = "velrodex";
	/**
	 * Stored by setEncodingMode for any case variant of its value. getSmlieText handles it in its
	 * final branch. The builders and addSmileySpans pass it to getSmileyIcons to obtain the
	 * primary array.
	 */
	public static final String MODE_IOS5 = "ios5";

	/**
	 * Maps each primary text to its position in primaryTexts, which is also the position of its
	 * icon in primaryIcons. addSmileySpans turns each first-pass match into an icon through this
	 * map.
	 */
	private HashMap<String, Integer> primaryTextToIndex;
	/**
	 * Maps each n1 text to its position in n1Texts and n1Icons. If a text appeared twice, the
	 * later position would replace the earlier one, because HashMap.put overwrites the existing
	 * value.
	 */
	private HashMap<String, Integer> n1TextToIndex;

	/**
	 * Selects which id-to-text map getSmlieText reads. setEncodingMode only ever stores one of the
	 * three constants, so after any call to it the value is canonical.
	 */
	private String encodingMode = MODE_DEFAULT;
	/**
	 * The Context handed to init, kept for the life of the instance.
	 */
	private final Context mContext;

	/**
	 * Maps a primary resource id to its primary text. If two positions held the same id, only the
	 * later text would be kept.
	 */
	private HashMap<Integer, String> primaryIdToText;
	/**
	 * Maps an n1 resource id to its n1 text. getSmlieText reads it while encodingMode is
	 * MODE_IPHONE, which includes the default value.
	 */
	private HashMap<Integer, String> n1IdToText;
	/**
	 * Maps an hc token to its position. That position indexes primaryIcons, exactly as in the
	 * third pass of addSmileySpans.
	 */
	private HashMap<String, Integer> hcTextToIndex;

	/**
	 * Maps a primary resource id to its hc token; getSmlieText reads it while encodingMode is
	 * MODE_VELRODEX. Its keys are the primary icon ids, the same keys as primaryIdToText.
	 */
	private HashMap<Integer, String> hcIdToText;

	/**
	 * Instances come only from init because this constructor is private. The text arrays are set
	 * by instance field initializers, which Java runs before this body, so the init methods find
	 * them filled even though the fields are declared further down. Any exception from the three
	 * steps leaves the object unassigned.
	 */
	private EmojiPrase(Context aContext) {
		mContext = aContext;
		// The first length check inside this step loads primaryIcons through getSmileyIcons.
		// initHc then finds the array cached and reuses the same reference instead of resolving
		// every name again.
		initPrimary();
		// Runs after initPrimary has already required a loaded primary array of matching length,
		// so its own checks reuse that cached array. The hc table still needs an equal length of
		// its own, because its tokens index the same array.
		initHc();
		// Loads n1Icons through the length check in buildN1TextIndex. A length mismatch here
		// raises IllegalStateException out of the constructor after the primary and hc tables were
		// already built, and that partly built object is discarded.
		initN1(); 
	} 

	/**
	 * Returns the shared instance, constructing it on first use. The first caller pays for
	 * resolving every icon name, compiling three large regexes and filling six maps. Later calls
	 * return the stored object at once.
	 */
	public static EmojiPrase getInstance(Context context, String mode) {
		if (instance == null) {
			// If construction throws, the exception reaches this caller and instance keeps its old
			// value, which is null here, so the next call retries the whole build.
			EmojiPrase.init(context);
		} 
		return instance;
	}

	/**
	 * Builds a fresh instance and stores it unconditionally, which reloads every icon id and
	 * rebuilds every pattern and map. Objects already handed out keep working with their own
	 * state, including their own encodingMode, while the new instance starts again at
	 * MODE_DEFAULT.
	 */
	public static void init(Context context) {
		instance = new EmojiPrase(context);
	}

	/**
	 * Builds the hc text index, pattern and id map, in that order. Each builder that touches icons
	 * repeats the length check against the primary array, so a mismatch stops the first of them
	 * before any map is stored.
	 */
	private void initHc() {
		// Reads the instance field emojiHcTexts. The EmojiPrase.this qualifier names the same
		// field that an unqualified reference would.
		hcTexts = EmojiPrase.this.emojiHcTexts;
		hcTextToIndex = buildHcTextIndex();
		// Compiled once here, and addSmileySpans reuses the compiled Pattern on every call.
		hcPattern = buildHcPattern();
		hcIdToText = buildHcIdMap();
	}

	/**
	 * Runs first in the constructor. Besides building the primary index, pattern and id map, it
	 * triggers the load of primaryIcons, which the hc table shares.
	 */
	private void initPrimary() {
		primaryTexts = EmojiPrase.this.emojiTexts;
		// The length check in the index builder makes the first getSmileyIcons(MODE_IOS5) call,
		// which resolves and caches every primary icon id.
		primaryTextToIndex = buildPrimaryTextIndex();
		primaryPattern = buildPrimaryPattern();
		// Reads primaryIcons by index. It relies on the check at the start of buildPrimaryIdMap to
		// ensure the array is present and of matching length.
		primaryIdToText = buildPrimaryIdMap();
	}

	/**
	 * Last step of construction. The n1 table has its own icon array, loaded on the first
	 * getSmileyIcons(MODE_IPHONE) call inside buildN1TextIndex.
	 */
	private void initN1() {
		n1Texts = EmojiPrase.this.emojiN1;
		// Resolves and caches n1Icons as a side effect of its length check. buildN1IdMap then
		// reads the cached array.
		n1TextToIndex = buildN1TextIndex();
		// Compiled once, and the second pass of addSmileySpans reuses it on every call.
		n1Pattern = buildN1Pattern();
		// Runs after the index builder, so its own getSmileyIcons(MODE_IPHONE) check finds n1Icons
		// already cached.
		n1IdToText = buildN1IdMap();
	}

	/**
	 * Maps each hc token to its position. The length is checked against the primary icon array
	 * because hc tokens take their icons from it; with unequal lengths some positions would pair
	 * with the wrong icon or with none, so the check throws IllegalStateException instead. A null
	 * primary array makes the length read throw NullPointerException.
	 */
	private HashMap<String, Integer> buildHcTextIndex() {
		if (getSmileyIcons(MODE_IOS5).length != hcTexts.length) {
			throw new IllegalStateException("Smiley resource ID/text mismatch");
		}

		// The capacity is only a sizing hint. HashMap still resizes once the entry count passes
		// three quarters of its table, so the map may grow while it fills.
		HashMap<String, Integer> idx = new HashMap<String, Integer>(hcTexts.length);
		for (int i = 0; i < hcTexts.length; ++i) {
			// Position i becomes the value. A token repeated at positions 2 and 9 would map to 9,
			// because put replaces the earlier value.
			idx.put(hcTexts[i], i);
		}
		return idx;
	}

	/**
	 * Combines every hc token into one regex of the form (\Qa\E|\Qb\E|...), so a single scan finds
	 * any token. Pattern.quote makes each token literal, so a '+' inside a token matches a plus
	 * sign instead of acting as a quantifier.
	 */
	private Pattern buildHcPattern() {
		// Ten chars per token is only a starting size. A token like +h000C/, once quoted and
		// followed by '|', takes 12 chars, so the builder grows as needed.
		StringBuilder patternString = new StringBuilder(hcTexts.length * 10);

		// The opening parenthesis wraps the whole alternation in one group. addSmileySpans reads
		// each match through group(), which returns the full matched text.
		patternString.append('(');
		for (String s : hcTexts) {
			patternString.append(Pattern.quote(s));
			// Every token, including the last, is followed by '|'. The replace below turns that
			// final bar into the closing parenthesis.
			patternString.append('|');
		}
		// Worked example for tokens a and b: the loop leaves (\Qa\E|\Qb\E| and this replace yields
		// (\Qa\E|\Qb\E). With an empty token array the builder holds only '(', which becomes ')',
		// and Pattern.compile then throws PatternSyntaxException.
		patternString.replace(patternString.length() - 1, patternString.length(), ")");

		return Pattern.compile(patternString.toString());
	}

	/**
	 * Builds the inverse of the primary table, mapping resource id to text, for the last branch of
	 * getSmlieText. After the length check, values are read from the primaryIcons field directly.
	 * The check itself loads that array if it is not yet cached.
	 */
	private HashMap<Integer, String> buildPrimaryIdMap() {
		if (getSmileyIcons(MODE_IOS5).length != primaryTexts.length) {
			throw new IllegalStateException("Smiley resource ID/text mismatch");
		}

		HashMap<Integer, String> idx = new HashMap<Integer, String>(primaryTexts.length);
		for (int i = 0; i < primaryTexts.length; ++i) {
			// The boxed id becomes the key. If two positions resolved to the same id, the later
			// text would replace the earlier one.
			idx.put(primaryIcons[i], primaryTexts[i]);
		}
		return idx;
	}

	/**
	 * Same construction as buildPrimaryIdMap, but for the n1 table and checked against the n1 icon
	 * array. A length mismatch throws before any entry is written.
	 */
	private HashMap<Integer, String> buildN1IdMap() {
		if (getSmileyIcons(MODE_IPHONE).length != n1Texts.length) {
			throw new IllegalStateException("Smiley resource ID/text mismatch");
		}

		HashMap<Integer, String> idx = new HashMap<Integer, String>(n1Texts.length);
		for (int i = 0; i < n1Texts.length; ++i) {
			// Pairs n1Icons[i] with n1Texts[i]. An id looked up by getSmlieText under MODE_IPHONE
			// therefore returns the text at that same position in emojiN1.
			idx.put(n1Icons[i], n1Texts[i]);
		}
		return idx;
	}

	/**
	 * Maps resource id to hc token for getSmlieText under MODE_VELRODEX. The keys are the primary
	 * icon ids, so this map and primaryIdToText share one key set. Switching between MODE_VELRODEX
	 * and MODE_IOS5 changes only which string comes back for the same id.
	 */
	private HashMap<Integer, String> buildHcIdMap() {
		if (getSmileyIcons(MODE_IOS5).length != hcTexts.length) {
			throw new IllegalStateException("Smiley resource ID/text mismatch");
		}

		// hc texts share the primary icon set
		HashMap<Integer, String> idx = new HashMap<Integer, String>(hcTexts.length);
		// Every hc position has a primaryIcons entry here, because the check above required the
		// two lengths to be equal.
		for (int i = 0; i < hcTexts.length; ++i) {
			// Example: if primaryIcons[5] resolves to id X, then X maps to emojiHcTexts[5] here
			// and to emojiTexts[5] in primaryIdToText.
			idx.put(primaryIcons[i], hcTexts[i]);
		}
		return idx;
	}

	/**
	 * Returns the text for a resource id in the current encoding mode, or null when the id is not
	 * in that mode's map. MODE_VELRODEX gives hc texts, MODE_IPHONE gives n1 texts, and anything
	 * else, which in practice is MODE_IOS5, gives primary texts.
	 */
	public String getSmlieText(int id) {
		// Each branch consults only its own map. An id found only in the n1 icon array returns
		// null under MODE_IOS5 or MODE_VELRODEX, and a primary-only id returns null under
		// MODE_IPHONE.
		if (encodingMode.equalsIgnoreCase(MODE_VELRODEX)) {
			return hcIdToText.get(id);
		} else if (encodingMode.equalsIgnoreCase(MODE_IPHONE)) {
			return n1IdToText.get(id);
		} else {
			return primaryIdToText.get(id);
		}
	}

	/**
	 * Maps each primary text to its position, after the same length check against the primary
	 * icons that buildPrimaryIdMap performs. Any match of primaryPattern is one of these texts, so
	 * the lookup in addSmileySpans finds a value.
	 */
	private HashMap<String, Integer> buildPrimaryTextIndex() {
		// This is the first getSmileyIcons call during construction, so it resolves every primary
		// icon name before the comparison is made.
		if (getSmileyIcons(MODE_IOS5).length != primaryTexts.length) {
			throw new IllegalStateException("Smiley resource ID/text mismatch");
		}

		HashMap<String, Integer> idx = new HashMap<String, Integer>(primaryTexts.length);
		for (int i = 0; i < primaryTexts.length; ++i) {
			idx.put(primaryTexts[i], i);
		}
		return idx;
	}

	/**
	 * Maps each n1 text to its position in n1Texts and n1Icons. Its length check is the first
	 * getSmileyIcons(MODE_IPHONE) call of construction, so it also loads the n1 icon array.
	 */
	private HashMap<String, Integer> buildN1TextIndex() {
		if (getSmileyIcons(MODE_IPHONE).length != n1Texts.length) {
			throw new IllegalStateException("Smiley resource ID/text mismatch");
		}

		HashMap<String, Integer> idx = new HashMap<String, Integer>(n1Texts.length);
		for (int i = 0; i < n1Texts.length; ++i) {
			// Any match of n1Pattern is one of these keys, so the lookup in the second pass of
			// addSmileySpans finds an index.
			idx.put(n1Texts[i], i);
		}
		return idx;
	}

	/**
	 * Returns the cached icon array, building it on first use. Only an exact, case-sensitive match
	 * with MODE_IPHONE selects the n1 array. Every other value, including MODE_IOS5, MODE_VELRODEX
	 * and null, selects the primary array. The return is null while loading keeps failing. The
	 * cached array itself is returned, so writes into it change what every later lookup sees.
	 */
	public int[] getSmileyIcons(String mode) {
		// setEncodingMode has no effect on this method. Each caller names the mode it wants, and
		// the builders and addSmileySpans pass the constants directly.
		if (MODE_IPHONE.equals(mode)) {
			// After one successful load, every call returns the cached array without any further
			// SenderUtils lookups.
			if (n1Icons == null) {
				try {
					// getN1EmojiSmile stores its result in n1Icons before returning, so this
					// assignment writes the same reference again. If any single name lookup
					// throws, the array expression never completes and nothing is stored. The
					// field then stays null, and the next call retries the load.
					n1Icons = getN1EmojiSmile(resourcePackage);
				} catch (Exception e) {
				}
			}
			// A null returned here reaches the constructor's length checks as a
			// NullPointerException. Inside addSmileySpans the same failure is caught per match, so
			// that pass adds no spans.
			return n1Icons;
		} else {

			if (primaryIcons == null) {

				try {
					// Follows the n1 branch: getEmojiSmile stores into primaryIcons itself, and a
					// lookup that throws leaves the field null.
					primaryIcons = getEmojiSmile(resourcePackage);
				} catch (Exception e) {
				}

			}
			// MODE_IOS5, MODE_VELRODEX, any other string and null all land on this branch and
			// share this one array.
			return primaryIcons;
		}
	}

	/**
	 * Builds the primary regex the same way as buildHcPattern. Three chars per text is only a
	 * starting value. A one-char text, quoted and followed by '|', takes six chars (\Q, the char,
	 * \E and the bar), so the builder grows during the loop.
	 */
	private Pattern buildPrimaryPattern() {
		StringBuilder patternString = new StringBuilder(primaryTexts.length * 3);

		patternString.append('(');
		// Primary texts are one char each, so none can be a prefix of another, and the array order
		// never changes which text matches at a position.
		for (String s : primaryTexts) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// Closes the group by replacing the last '|' with ')', as buildHcPattern does. An empty
		// primary table would leave only ')', which fails to compile.
		patternString.replace(patternString.length() - 1, patternString.length(), ")");

		return Pattern.compile(patternString.toString());
	}

	/**
	 * Builds the n1 regex. Entries range from one char to several surrogate pairs. If one entry
	 * were a prefix of a later one, both could match at the same start, and Java takes the first
	 * listed alternative that matches, not the longest. The order of emojiN1 is therefore part of
	 * the matching rule.
	 */
	private Pattern buildN1Pattern() {
		StringBuilder patternString = new StringBuilder(n1Texts.length * 3);

		patternString.append('(');
		for (String s : n1Texts) {
			// Quoting makes every entry literal, including those that begin with an ASCII digit or
			// '#', so no entry is read as regex syntax.
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		patternString.replace(patternString.length() - 1, patternString.length(), ")");

		return Pattern.compile(patternString.toString());
	}

	/**
	 * Resolves every n1 icon name, stores the new array in n1Icons and returns it. Each call
	 * builds a fresh array and replaces the cached one, yet n1IdToText keeps the ids it read
	 * during construction. The names come in two prefixes, emoji_ and nn_, and both are resolved
	 * through getIconResourceID in the same way.
	 */
	public int[] getN1EmojiSmile(String pkgName) {
		// Order is the contract: element i is the icon for emojiN1[i]. Adding, removing or moving
		// a name needs the same change in emojiN1, or every later pairing shifts, and a change in
		// count makes the constructor's length checks throw. Every lookup finishes before the
		// array exists, so the field is written only after all of them succeed.
		n1Icons = new int[] { getIconResourceID(pkgName, "emoji_e415"), getIconResourceID(pkgName, "emoji_e057"),
				getIconResourceID(pkgName, "nn_1113"), getIconResourceID(pkgName, "emoji_e056"),
				getIconResourceID(pkgName, "emoji_e414"), getIconResourceID(pkgName, "nn_1116"),
				getIconResourceID(pkgName, "emoji_e106"), getIconResourceID(pkgName, "emoji_e418"),
				getIconResourceID(pkgName, "emoji_e417"), getIconResourceID(pkgName, "nn_1123"),
				getIconResourceID(pkgName, "nn_1124"), getIconResourceID(pkgName, "emoji_e105"),
				getIconResourceID(pkgName, "emoji_e409"), getIconResourceID(pkgName, "nn_1127"),
				getIconResourceID(pkgName, "emoji_e40d"), getIconResourceID(pkgName, "emoji_e404"),
				getIconResourceID(pkgName, "emoji_e403"), getIconResourceID(pkgName, "nn_1134"),
				getIconResourceID(pkgName, "emoji_e40e"), getIconResourceID(pkgName, "emoji_e058"),
				getIconResourceID(pkgName, "emoji_e406"), getIconResourceID(pkgName, "emoji_e413"),
				getIconResourceID(pkgName, "emoji_e412"), getIconResourceID(pkgName, "emoji_e411"),
				getIconResourceID(pkgName, "emoji_e408"), getIconResourceID(pkgName, "emoji_e401"),
				getIconResourceID(pkgName, "emoji_e40f"), getIconResourceID(pkgName, "nn_1217"),
				getIconResourceID(pkgName, "emoji_e108"), getIconResourceID(pkgName, "nn_1222"),
				getIconResourceID(pkgName, "nn_1223"), getIconResourceID(pkgName, "emoji_e40b"),
				getIconResourceID(pkgName, "emoji_e107"), getIconResourceID(pkgName, "emoji_e059"),
				getIconResourceID(pkgName, "emoji_e416"), getIconResourceID(pkgName, "nn_1231"),
				getIconResourceID(pkgName, "emoji_e407"), getIconResourceID(pkgName, "nn_1233"),
				getIconResourceID(pkgName, "nn_1234"), getIconResourceID(pkgName, "emoji_e40c"),
				getIconResourceID(pkgName, "nn_1236"), getIconResourceID(pkgName, "nn_1237"),
				getIconResourceID(pkgName, "nn_1311"), getIconResourceID(pkgName, "emoji_e410"),
				getIconResourceID(pkgName, "nn_1313"), getIconResourceID(pkgName, "nn_1314"),
				getIconResourceID(pkgName, "nn_1315"), getIconResourceID(pkgName, "nn_1316"),
				getIconResourceID(pkgName, "emoji_e11a"), getIconResourceID(pkgName, "nn_1321"),
				getIconResourceID(pkgName, "nn_1322"), getIconResourceID(pkgName, "nn_1323"),
				getIconResourceID(pkgName, "nn_1324"), getIconResourceID(pkgName, "nn_1325"),
				getIconResourceID(pkgName, "nn_1326"), getIconResourceID(pkgName, "nn_1327"),
				getIconResourceID(pkgName, "emoji_e402"), getIconResourceID(pkgName, "nn_1332"),
				getIconResourceID(pkgName, "emoji_e516"), getIconResourceID(pkgName, "emoji_e517"),
				getIconResourceID(pkgName, "emoji_e152"), getIconResourceID(pkgName, "emoji_e51b"),
				getIconResourceID(pkgName, "emoji_e51e"), getIconResourceID(pkgName, "emoji_e51a"),
				getIconResourceID(pkgName, "emoji_e001"), getIconResourceID(pkgName, "emoji_e002"),
				getIconResourceID(pkgName, "emoji_e004"), getIconResourceID(pkgName, "emoji_e005"),
				getIconResourceID(pkgName, "emoji_e518"), getIconResourceID(pkgName, "emoji_e519"),
				getIconResourceID(pkgName, "emoji_e515"), getIconResourceID(pkgName, "emoji_e04e"),
				getIconResourceID(pkgName, "emoji_e51c"), getIconResourceID(pkgName, "nn_1424"),
				getIconResourceID(pkgName, "nn_1425"), getIconResourceID(pkgName, "nn_1426"),
				getIconResourceID(pkgName, "nn_1427"), getIconResourceID(pkgName, "nn_1431"),
				getIconResourceID(pkgName, "nn_1432"), getIconResourceID(pkgName, "nn_1433"),
				getIconResourceID(pkgName, "nn_1434"), getIconResourceID(pkgName, "nn_1435"),
				getIconResourceID(pkgName, "nn_1436"), getIconResourceID(pkgName, "nn_1437"),
				getIconResourceID(pkgName, "nn_1511"), getIconResourceID(pkgName, "nn_1512"),
				getIconResourceID(pkgName, "nn_1513"), getIconResourceID(pkgName, "nn_1514"),
				getIconResourceID(pkgName, "emoji_e10c"), getIconResourceID(pkgName, "emoji_e05a"),
				getIconResourceID(pkgName, "emoji_e11d"), getIconResourceID(pkgName, "emoji_e32e"),
				getIconResourceID(pkgName, "nn_1522"), getIconResourceID(pkgName, "nn_1523"),
				getIconResourceID(pkgName, "nn_1524"), getIconResourceID(pkgName, "emoji_e334"),
				getIconResourceID(pkgName, "emoji_e331"), getIconResourceID(pkgName, "nn_1527"),
				getIconResourceID(pkgName, "nn_1531"), getIconResourceID(pkgName, "emoji_e330"),
				getIconResourceID(pkgName, "emoji_e41b"), getIconResourceID(pkgName, "emoji_e419"),
				getIconResourceID(pkgName, "emoji_e41a"), getIconResourceID(pkgName, "nn_1536"),
				getIconResourceID(pkgName, "emoji_e41c"), getIconResourceID(pkgName, "emoji_e00e"),
				getIconResourceID(pkgName, "emoji_e421"), getIconResourceID(pkgName, "emoji_e420"),
				getIconResourceID(pkgName, "emoji_e00d"), getIconResourceID(pkgName, "emoji_e010"),
				getIconResourceID(pkgName, "emoji_e011"), getIconResourceID(pkgName, "emoji_e41e"),
				getIconResourceID(pkgName, "emoji_e012"), getIconResourceID(pkgName, "emoji_e422"),
				getIconResourceID(pkgName, "emoji_e22e"), getIconResourceID(pkgName, "emoji_e22f"),
				getIconResourceID(pkgName, "emoji_e231"), getIconResourceID(pkgName, "emoji_e230"),
				getIconResourceID(pkgName, "emoji_e427"), getIconResourceID(pkgName, "emoji_e41d"),
				getIconResourceID(pkgName, "emoji_e00f"), getIconResourceID(pkgName, "emoji_e41f"),
				getIconResourceID(pkgName, "emoji_e14c"), getIconResourceID(pkgName, "emoji_e201"),
				getIconResourceID(pkgName, "emoji_e115"), getIconResourceID(pkgName, "emoji_e51f"),
				getIconResourceID(pkgName, "emoji_e428"), getIconResourceID(pkgName, "nn_1612"),
				getIconResourceID(pkgName, "nn_1613"), getIconResourceID(pkgName, "nn_1614"),
				getIconResourceID(pkgName, "emoji_e111"), getIconResourceID(pkgName, "emoji_e425"),
				getIconResourceID(pkgName, "emoji_e429"), getIconResourceID(pkgName, "emoji_e424"),
				getIconResourceID(pkgName, "emoji_e423"), getIconResourceID(pkgName, "emoji_e253"),
				getIconResourceID(pkgName, "nn_1624"), getIconResourceID(pkgName, "emoji_e31e"),
				getIconResourceID(pkgName, "emoji_e31f"), getIconResourceID(pkgName, "emoji_e31d"),
				getIconResourceID(pkgName, "nn_1631"), getIconResourceID(pkgName, "nn_1632"),
				getIconResourceID(pkgName, "nn_1633"), getIconResourceID(pkgName, "emoji_e426"),
				getIconResourceID(pkgName, "emoji_e503"), getIconResourceID(pkgName, "emoji_e10e"),
				getIconResourceID(pkgName, "emoji_e318"), getIconResourceID(pkgName, "nn_1711"),
				getIconResourceID(pkgName, "emoji_e007"), getIconResourceID(pkgName, "emoji_e31a"),
				getIconResourceID(pkgName, "emoji_e13e"), getIconResourceID(pkgName, "emoji_e31b"),
				getIconResourceID(pkgName, "emoji_e006"), getIconResourceID(pkgName, "emoji_e302"),
				getIconResourceID(pkgName, "nn_1721"), getIconResourceID(pkgName, "emoji_e319"),
				getIconResourceID(pkgName, "nn_1723"), getIconResourceID(pkgName, "nn_1724"),
				getIconResourceID(pkgName, "emoji_e321"), getIconResourceID(pkgName, "emoji_e322"),
				getIconResourceID(pkgName, "emoji_e11e"), getIconResourceID(pkgName, "emoji_e323"),
				getIconResourceID(pkgName, "nn_1732"), getIconResourceID(pkgName, "nn_1733"),
				getIconResourceID(pkgName, "nn_1734"), getIconResourceID(pkgName, "emoji_e314"),
				getIconResourceID(pkgName, "emoji_e43c"), getIconResourceID(pkgName, "emoji_e31c"),
				getIconResourceID(pkgName, "emoji_e32c"), getIconResourceID(pkgName, "emoji_e32a"),
				getIconResourceID(pkgName, "emoji_e32d"), getIconResourceID(pkgName, "emoji_e32b"),
				getIconResourceID(pkgName, "emoji_e022"), getIconResourceID(pkgName, "emoji_e023"),
				getIconResourceID(pkgName, "emoji_e328"), getIconResourceID(pkgName, "nn_1821"),
				getIconResourceID(pkgName, "nn_1822"), getIconResourceID(pkgName, "emoji_e327"),
				getIconResourceID(pkgName, "nn_1824"), getIconResourceID(pkgName, "emoji_e329"),
				getIconResourceID(pkgName, "nn_1826"), getIconResourceID(pkgName, "nn_1827"),
				getIconResourceID(pkgName, "emoji_e034"), getIconResourceID(pkgName, "emoji_e035"),
				getIconResourceID(pkgName, "nn_1833"), getIconResourceID(pkgName, "nn_1834"),
				getIconResourceID(pkgName, "nn_1835"), getIconResourceID(pkgName, "emoji_e536"),
				getIconResourceID(pkgName, "nn_1837"), getIconResourceID(pkgName, "emoji_e052"),
				getIconResourceID(pkgName, "emoji_e52a"), getIconResourceID(pkgName, "emoji_e04f"),
				getIconResourceID(pkgName, "emoji_e053"), getIconResourceID(pkgName, "emoji_e524"),
				getIconResourceID(pkgName, "emoji_e52c"), getIconResourceID(pkgName, "emoji_e531"),
				getIconResourceID(pkgName, "emoji_e050"), getIconResourceID(pkgName, "emoji_e527"),
				getIconResourceID(pkgName, "emoji_e051"), getIconResourceID(pkgName, "emoji_e10b"),
				getIconResourceID(pkgName, "nn_2125"), getIconResourceID(pkgName, "emoji_e52b"),
				getIconResourceID(pkgName, "emoji_e52f"), getIconResourceID(pkgName, "emoji_e109"),
				getIconResourceID(pkgName, "emoji_e528"), getIconResourceID(pkgName, "emoji_e01a"),
				getIconResourceID(pkgName, "emoji_e529"), getIconResourceID(pkgName, "emoji_e526"),
				getIconResourceID(pkgName, "nn_2136"), getIconResourceID(pkgName, "emoji_e055"),
				getIconResourceID(pkgName, "emoji_e521"), getIconResourceID(pkgName, "emoji_e523"),
				getIconResourceID(pkgName, "nn_2213"), getIconResourceID(pkgName, "nn_2214"),
				getIconResourceID(pkgName, "emoji_e52e"), getIconResourceID(pkgName, "emoji_e52d"),
				getIconResourceID(pkgName, "nn_2217"), getIconResourceID(pkgName, "emoji_e525"),
				getIconResourceID(pkgName, "nn_2222"), getIconResourceID(pkgName, "nn_2223"),
				getIconResourceID(pkgName, "nn_2224"), getIconResourceID(pkgName, "nn_2225"),
				getIconResourceID(pkgName, "emoji_e10a"), getIconResourceID(pkgName, "nn_2227"),
				getIconResourceID(pkgName, "emoji_e522"), getIconResourceID(pkgName, "emoji_e019"),
				getIconResourceID(pkgName, "emoji_e520"), getIconResourceID(pkgName, "emoji_e054"),
				getIconResourceID(pkgName, "nn_2235"), getIconResourceID(pkgName, "nn_2236"),
				getIconResourceID(pkgName, "nn_2237"), getIconResourceID(pkgName, "nn_2311"),
				getIconResourceID(pkgName, "nn_2312"), getIconResourceID(pkgName, "nn_2313"),
				getIconResourceID(pkgName, "nn_2314"), getIconResourceID(pkgName, "nn_2315"),
				getIconResourceID(pkgName, "emoji_e134"), getIconResourceID(pkgName, "nn_2317"),
				getIconResourceID(pkgName, "nn_2321"), getIconResourceID(pkgName, "nn_2322"),
				getIconResourceID(pkgName, "nn_2323"), getIconResourceID(pkgName, "nn_2324"),
				getIconResourceID(pkgName, "nn_2325"), getIconResourceID(pkgName, "nn_2326"),
				getIconResourceID(pkgName, "nn_2327"), getIconResourceID(pkgName, "nn_2331"),
				getIconResourceID(pkgName, "emoji_e530"), getIconResourceID(pkgName, "nn_2333"),
				getIconResourceID(pkgName, "nn_2334"), getIconResourceID(pkgName, "nn_2335"),
				getIconResourceID(pkgName, "nn_2336"), getIconResourceID(pkgName, "nn_2337"),
				getIconResourceID(pkgName, "emoji_e306"), getIconResourceID(pkgName, "emoji_e030"),
				getIconResourceID(pkgName, "emoji_e304"), getIconResourceID(pkgName, "emoji_e110"),
				getIconResourceID(pkgName, "emoji_e032"), getIconResourceID(pkgName, "emoji_e305"),
				getIconResourceID(pkgName, "emoji_e303"), getIconResourceID(pkgName, "emoji_e118"),
				getIconResourceID(pkgName, "emoji_e447"), getIconResourceID(pkgName, "emoji_e119"),
				getIconResourceID(pkgName, "nn_2424"), getIconResourceID(pkgName, "emoji_e444"),
				getIconResourceID(pkgName, "nn_2426"), getIconResourceID(pkgName, "emoji_e308"),
				getIconResourceID(pkgName, "emoji_e307"), getIconResourceID(pkgName, "nn_2432"),
				getIconResourceID(pkgName, "nn_2433"), getIconResourceID(pkgName, "nn_2434"),
				getIconResourceID(pkgName, "nn_2435"), getIconResourceID(pkgName, "nn_2436"),
				getIconResourceID(pkgName, "nn_2437"), getIconResourceID(pkgName, "nn_2511"),
				getIconResourceID(pkgName, "nn_2512"), getIconResourceID(pkgName, "nn_2513"),
				getIconResourceID(pkgName, "nn_2514"), getIconResourceID(pkgName, "nn_2515"),
				getIconResourceID(pkgName, "nn_2516"), getIconResourceID(pkgName, "nn_2517"),
				getIconResourceID(pkgName, "nn_2521"), getIconResourceID(pkgName, "nn_2522"),
				getIconResourceID(pkgName, "nn_2523"), getIconResourceID(pkgName, "nn_2524"),
				getIconResourceID(pkgName, "nn_2525"), getIconResourceID(pkgName, "nn_2526"),
				getIconResourceID(pkgName, "emoji_e04c"), getIconResourceID(pkgName, "nn_2531"),
				getIconResourceID(pkgName, "nn_2532"), getIconResourceID(pkgName, "nn_2533"),
				getIconResourceID(pkgName, "nn_2534"), getIconResourceID(pkgName, "nn_2535"),
				getIconResourceID(pkgName, "nn_2536"), getIconResourceID(pkgName, "nn_2537"),
				getIconResourceID(pkgName, "emoji_e04a"), getIconResourceID(pkgName, "nn_2612"),
				getIconResourceID(pkgName, "emoji_e049"), getIconResourceID(pkgName, "emoji_e13d"),
				getIconResourceID(pkgName, "emoji_e04b"), getIconResourceID(pkgName, "nn_2616"),
				getIconResourceID(pkgName, "emoji_e048"), getIconResourceID(pkgName, "emoji_e443"),
				getIconResourceID(pkgName, "nn_2622"), getIconResourceID(pkgName, "nn_2623"),
				getIconResourceID(pkgName, "nn_2624"), getIconResourceID(pkgName, "emoji_e436"),
				getIconResourceID(pkgName, "emoji_e437"), getIconResourceID(pkgName, "emoji_e438"),
				getIconResourceID(pkgName, "emoji_e43a"), getIconResourceID(pkgName, "nn_3115"),
				getIconResourceID(pkgName, "emoji_e43b"), getIconResourceID(pkgName, "emoji_e117"),
				getIconResourceID(pkgName, "emoji_e440"), getIconResourceID(pkgName, "emoji_e442"),
				getIconResourceID(pkgName, "emoji_e446"), getIconResourceID(pkgName, "emoji_e445"),
				getIconResourceID(pkgName, "emoji_e11b"), getIconResourceID(pkgName, "emoji_e448"),
				getIconResourceID(pkgName, "emoji_e033"), getIconResourceID(pkgName, "emoji_e112"),
				getIconResourceID(pkgName, "nn_3132"), getIconResourceID(pkgName, "emoji_e312"),
				getIconResourceID(pkgName, "nn_3134"), getIconResourceID(pkgName, "emoji_e310"),
				getIconResourceID(pkgName, "nn_3136"), getIconResourceID(pkgName, "nn_3137"),
				getIconResourceID(pkgName, "emoji_e03d"), getIconResourceID(pkgName, "emoji_e008"),
				getIconResourceID(pkgName, "nn_3213"), getIconResourceID(pkgName, "emoji_e129"),
				getIconResourceID(pkgName, "emoji_e126"), getIconResourceID(pkgName, "emoji_e127"),
				getIconResourceID(pkgName, "emoji_e316"), getIconResourceID(pkgName, "nn_3221"),
				getIconResourceID(pkgName, "emoji_e00c"), getIconResourceID(pkgName, "emoji_e00a"),
				getIconResourceID(pkgName, "emoji_e009"), getIconResourceID(pkgName, "nn_3225"),
				getIconResourceID(pkgName, "nn_3226"), getIconResourceID(pkgName, "emoji_e00b"),
				getIconResourceID(pkgName, "emoji_e14b"), getIconResourceID(pkgName, "emoji_e12a"),
				getIconResourceID(pkgName, "emoji_e128"), getIconResourceID(pkgName, "nn_3234"),
				getIconResourceID(pkgName, "nn_3235"), getIconResourceID(pkgName, "emoji_e141"),
				getIconResourceID(pkgName, "nn_3237"), getIconResourceID(pkgName, "emoji_e325"),
				getIconResourceID(pkgName, "nn_3312"), getIconResourceID(pkgName, "emoji_e142"),
				getIconResourceID(pkgName, "emoji_e317"), getIconResourceID(pkgName, "nn_3315"),
				getIconResourceID(pkgName, "nn_3316"), getIconResourceID(pkgName, "nn_3317"),
				getIconResourceID(pkgName, "nn_3321"), getIconResourceID(pkgName, "emoji_e145"),
				getIconResourceID(pkgName, "emoji_e144"), getIconResourceID(pkgName, "nn_3324"),
				getIconResourceID(pkgName, "nn_3325"), getIconResourceID(pkgName, "emoji_e03f"),
				getIconResourceID(pkgName, "nn_3327"), getIconResourceID(pkgName, "emoji_e10f"),
				getIconResourceID(pkgName, "nn_3332"), getIconResourceID(pkgName, "nn_3333"),
				getIconResourceID(pkgName, "nn_3334"), getIconResourceID(pkgName, "nn_3335"),
				getIconResourceID(pkgName, "nn_3336"), getIconResourceID(pkgName, "emoji_e114"),
				getIconResourceID(pkgName, "nn_3411"), getIconResourceID(pkgName, "emoji_e13f"),
				getIconResourceID(pkgName, "nn_3413"), getIconResourceID(pkgName, "emoji_e140"),
				getIconResourceID(pkgName, "nn_3415"), getIconResourceID(pkgName, "nn_3416"),
				getIconResourceID(pkgName, "nn_3417"), getIconResourceID(pkgName, "nn_3421"),
				getIconResourceID(pkgName, "emoji_e30e"), getIconResourceID(pkgName, "emoji_e311"),
				getIconResourceID(pkgName, "emoji_e113"), getIconResourceID(pkgName, "nn_3425"),
				getIconResourceID(pkgName, "emoji_e30f"), getIconResourceID(pkgName, "emoji_e13b"),
				getIconResourceID(pkgName, "emoji_e12f"), getIconResourceID(pkgName, "nn_3432"),
				getIconResourceID(pkgName, "nn_3433"), getIconResourceID(pkgName, "nn_3434"),
				getIconResourceID(pkgName, "nn_3435"), getIconResourceID(pkgName, "nn_3436"),
				getIconResourceID(pkgName, "nn_3437"), getIconResourceID(pkgName, "emoji_e104"),
				getIconResourceID(pkgName, "nn_3512"), getIconResourceID(pkgName, "nn_3513"),
				getIconResourceID(pkgName, "nn_3514"), getIconResourceID(pkgName, "nn_3515"),
				getIconResourceID(pkgName, "nn_3516"), getIconResourceID(pkgName, "nn_3517"),
				getIconResourceID(pkgName, "nn_3521"), getIconResourceID(pkgName, "nn_3522"),
				getIconResourceID(pkgName, "nn_3523"), getIconResourceID(pkgName, "emoji_e101"),
				getIconResourceID(pkgName, "nn_3525"), getIconResourceID(pkgName, "emoji_e102"),
				getIconResourceID(pkgName, "nn_3527"), getIconResourceID(pkgName, "emoji_e301"),
				getIconResourceID(pkgName, "nn_3532"), getIconResourceID(pkgName, "nn_3533"),
				getIconResourceID(pkgName, "nn_3534"), getIconResourceID(pkgName, "nn_3535"),
				getIconResourceID(pkgName, "nn_3536"), getIconResourceID(pkgName, "nn_3537"),
				getIconResourceID(pkgName, "nn_3611"), getIconResourceID(pkgName, "nn_3612"),
				getIconResourceID(pkgName, "nn_3613"), getIconResourceID(pkgName, "nn_3614"),
				getIconResourceID(pkgName, "nn_3615"), getIconResourceID(pkgName, "nn_3616"),
				getIconResourceID(pkgName, "nn_3617"), getIconResourceID(pkgName, "emoji_e313"),
				getIconResourceID(pkgName, "nn_3622"), getIconResourceID(pkgName, "nn_3623"),
				getIconResourceID(pkgName, "nn_3624"), getIconResourceID(pkgName, "nn_3625"),
				getIconResourceID(pkgName, "nn_3626"), getIconResourceID(pkgName, "nn_3627"),
				getIconResourceID(pkgName, "nn_3631"), getIconResourceID(pkgName, "nn_3632"),
				getIconResourceID(pkgName, "nn_3633"), getIconResourceID(pkgName, "nn_3634"),
				getIconResourceID(pkgName, "nn_3635"), getIconResourceID(pkgName, "nn_3636"),
				getIconResourceID(pkgName, "nn_3637"), getIconResourceID(pkgName, "nn_3711"),
				getIconResourceID(pkgName, "emoji_e148"), getIconResourceID(pkgName, "nn_3713"),
				getIconResourceID(pkgName, "nn_3714"), getIconResourceID(pkgName, "nn_3715"),
				getIconResourceID(pkgName, "nn_3716"), getIconResourceID(pkgName, "nn_3717"),
				getIconResourceID(pkgName, "emoji_e502"), getIconResourceID(pkgName, "emoji_e324"),
				getIconResourceID(pkgName, "emoji_e03c"), getIconResourceID(pkgName, "emoji_e30a"),
				getIconResourceID(pkgName, "nn_3725"), getIconResourceID(pkgName, "emoji_e03e"),
				getIconResourceID(pkgName, "emoji_e326"), getIconResourceID(pkgName, "nn_3731"),
				getIconResourceID(pkgName, "nn_3732"), getIconResourceID(pkgName, "emoji_e042"),
				getIconResourceID(pkgName, "emoji_e040"), getIconResourceID(pkgName, "emoji_e041"),
				getIconResourceID(pkgName, "emoji_e12b"), getIconResourceID(pkgName, "nn_3737"),
				getIconResourceID(pkgName, "nn_3811"), getIconResourceID(pkgName, "nn_3812"),
				getIconResourceID(pkgName, "emoji_e12d"), getIconResourceID(pkgName, "nn_3814"),
				getIconResourceID(pkgName, "emoji_e130"), getIconResourceID(pkgName, "emoji_e42b"),
				getIconResourceID(pkgName, "emoji_e42a"), getIconResourceID(pkgName, "emoji_e018"),
				getIconResourceID(pkgName, "emoji_e016"), getIconResourceID(pkgName, "emoji_e015"),
				getIconResourceID(pkgName, "emoji_e42c"), getIconResourceID(pkgName, "nn_3825"),
				getIconResourceID(pkgName, "nn_3826"), getIconResourceID(pkgName, "nn_3827"),
				getIconResourceID(pkgName, "nn_3831"), getIconResourceID(pkgName, "nn_3832"),
				getIconResourceID(pkgName, "nn_3833"), getIconResourceID(pkgName, "nn_3834"),
				getIconResourceID(pkgName, "emoji_e131"), getIconResourceID(pkgName, "emoji_e013"),
				getIconResourceID(pkgName, "nn_3837"), getIconResourceID(pkgName, "emoji_e42d"),
				getIconResourceID(pkgName, "emoji_e017"), getIconResourceID(pkgName, "nn_3913"),
				getIconResourceID(pkgName, "emoji_e045"), getIconResourceID(pkgName, "emoji_e338"),
				getIconResourceID(pkgName, "emoji_e30b"), getIconResourceID(pkgName, "nn_3917"),
				getIconResourceID(pkgName, "emoji_e047"), getIconResourceID(pkgName, "emoji_e30c"),
				getIconResourceID(pkgName, "emoji_e044"), getIconResourceID(pkgName, "nn_3924"),
				getIconResourceID(pkgName, "nn_3925"), getIconResourceID(pkgName, "emoji_e043"),
				getIconResourceID(pkgName, "nn_3927"), getIconResourceID(pkgName, "emoji_e120"),
				getIconResourceID(pkgName, "emoji_e33b"), getIconResourceID(pkgName, "nn_3933"),
				getIconResourceID(pkgName, "nn_3934"), getIconResourceID(pkgName, "emoji_e33f"),
				getIconResourceID(pkgName, "emoji_e341"), getIconResourceID(pkgName, "nn_3937"),
				getIconResourceID(pkgName, "emoji_e34c"), getIconResourceID(pkgName, "emoji_e344"),
				getIconResourceID(pkgName, "nn_3a13"), getIconResourceID(pkgName, "emoji_e342"),
				getIconResourceID(pkgName, "emoji_e33d"), getIconResourceID(pkgName, "emoji_e33e"),
				getIconResourceID(pkgName, "emoji_e340"), getIconResourceID(pkgName, "emoji_e34d"),
				getIconResourceID(pkgName, "emoji_e343"), getIconResourceID(pkgName, "emoji_e33c"),
				getIconResourceID(pkgName, "nn_3a24"), getIconResourceID(pkgName, "emoji_e339"),
				getIconResourceID(pkgName, "nn_3a26"), getIconResourceID(pkgName, "nn_3a27"),
				getIconResourceID(pkgName, "emoji_e33a"), getIconResourceID(pkgName, "nn_3a32"),
				getIconResourceID(pkgName, "emoji_e43f"), getIconResourceID(pkgName, "emoji_e34b"),
				getIconResourceID(pkgName, "emoji_e046"), getIconResourceID(pkgName, "nn_3a36"),
				getIconResourceID(pkgName, "nn_3a37"), getIconResourceID(pkgName, "nn_3b11"),
				getIconResourceID(pkgName, "nn_3b12"), getIconResourceID(pkgName, "nn_3b13"),
				getIconResourceID(pkgName, "emoji_e345"), getIconResourceID(pkgName, "nn_3b15"),
				getIconResourceID(pkgName, "emoji_e346"), getIconResourceID(pkgName, "nn_3b17"),
				getIconResourceID(pkgName, "nn_3b21"), getIconResourceID(pkgName, "nn_3b22"),
				getIconResourceID(pkgName, "emoji_e348"), getIconResourceID(pkgName, "emoji_e347"),
				getIconResourceID(pkgName, "nn_3b25"), getIconResourceID(pkgName, "nn_3b26"),
				getIconResourceID(pkgName, "nn_3b27"), getIconResourceID(pkgName, "nn_3b31"),
				getIconResourceID(pkgName, "nn_3b32"), getIconResourceID(pkgName, "nn_3b33"),
				getIconResourceID(pkgName, "emoji_e34a"), getIconResourceID(pkgName, "emoji_e349"),
				getIconResourceID(pkgName, "nn_3b36"), getIconResourceID(pkgName, "emoji_e036"),
				getIconResourceID(pkgName, "nn_4112"), getIconResourceID(pkgName, "emoji_e157"),
				getIconResourceID(pkgName, "emoji_e038"), getIconResourceID(pkgName, "emoji_e153"),
				getIconResourceID(pkgName, "emoji_e155"), getIconResourceID(pkgName, "emoji_e14d"),
				getIconResourceID(pkgName, "emoji_e156"), getIconResourceID(pkgName, "emoji_e501"),
				getIconResourceID(pkgName, "emoji_e158"), getIconResourceID(pkgName, "emoji_e43d"),
				getIconResourceID(pkgName, "emoji_e037"), getIconResourceID(pkgName, "emoji_e504"),
				getIconResourceID(pkgName, "nn_4127"), getIconResourceID(pkgName, "emoji_e44a"),
				getIconResourceID(pkgName, "emoji_e146"), getIconResourceID(pkgName, "emoji_e505"),
				getIconResourceID(pkgName, "emoji_e506"), getIconResourceID(pkgName, "emoji_e122"),
				getIconResourceID(pkgName, "emoji_e508"), getIconResourceID(pkgName, "emoji_e509"),
				getIconResourceID(pkgName, "nn_4211"), getIconResourceID(pkgName, "emoji_e03b"),
				getIconResourceID(pkgName, "emoji_e04d"), getIconResourceID(pkgName, "emoji_e449"),
				getIconResourceID(pkgName, "nn_4215"), getIconResourceID(pkgName, "emoji_e51d"),
				getIconResourceID(pkgName, "nn_4217"), getIconResourceID(pkgName, "nn_4221"),
				getIconResourceID(pkgName, "emoji_e124"), getIconResourceID(pkgName, "emoji_e121"),
				getIconResourceID(pkgName, "emoji_e433"), getIconResourceID(pkgName, "emoji_e202"),
				getIconResourceID(pkgName, "emoji_e01c"), getIconResourceID(pkgName, "emoji_e135"),
				getIconResourceID(pkgName, "nn_4231"), getIconResourceID(pkgName, "nn_4232"),
				getIconResourceID(pkgName, "emoji_e10d"), getIconResourceID(pkgName, "emoji_e01d"),
				getIconResourceID(pkgName, "emoji_e11f"), getIconResourceID(pkgName, "nn_4236"),
				getIconResourceID(pkgName, "nn_4237"), getIconResourceID(pkgName, "nn_4311"),
				getIconResourceID(pkgName, "emoji_e039"), getIconResourceID(pkgName, "nn_4313"),
				getIconResourceID(pkgName, "emoji_e01f"), getIconResourceID(pkgName, "nn_4315"),
				getIconResourceID(pkgName, "emoji_e435"), getIconResourceID(pkgName, "nn_4317"),
				getIconResourceID(pkgName, "nn_4321"), getIconResourceID(pkgName, "nn_4322"),
				getIconResourceID(pkgName, "emoji_e01e"), getIconResourceID(pkgName, "nn_4324"),
				getIconResourceID(pkgName, "nn_4325"), getIconResourceID(pkgName, "emoji_e159"),
				getIconResourceID(pkgName, "nn_4327"), getIconResourceID(pkgName, "emoji_e42e"),
				getIconResourceID(pkgName, "nn_4332"), getIconResourceID(pkgName, "emoji_e01b"),
				getIconResourceID(pkgName, "emoji_e15a"), getIconResourceID(pkgName, "nn_4335"),
				getIconResourceID(pkgName, "nn_4336"), getIconResourceID(pkgName, "emoji_e42f"),
				getIconResourceID(pkgName, "nn_4411"), getIconResourceID(pkgName, "emoji_e432"),
				getIconResourceID(pkgName, "nn_4413"), getIconResourceID(pkgName, "emoji_e430"),
				getIconResourceID(pkgName, "emoji_e431"), getIconResourceID(pkgName, "nn_4416"),
				getIconResourceID(pkgName, "emoji_e136"), getIconResourceID(pkgName, "nn_4421"),
				getIconResourceID(pkgName, "nn_4422"), getIconResourceID(pkgName, "nn_4423"),
				getIconResourceID(pkgName, "nn_4424"), getIconResourceID(pkgName, "emoji_e320"),
				getIconResourceID(pkgName, "emoji_e150"), getIconResourceID(pkgName, "nn_4427"),
				getIconResourceID(pkgName, "nn_4431"), getIconResourceID(pkgName, "emoji_e14e"),
				getIconResourceID(pkgName, "emoji_e252"), getIconResourceID(pkgName, "emoji_e137"),
				getIconResourceID(pkgName, "emoji_e209"), getIconResourceID(pkgName, "emoji_e03a"),
				getIconResourceID(pkgName, "nn_4437"), getIconResourceID(pkgName, "nn_4511"),
				getIconResourceID(pkgName, "emoji_e123"), getIconResourceID(pkgName, "nn_4513"),
				getIconResourceID(pkgName, "nn_4514"), getIconResourceID(pkgName, "nn_4515"),
				getIconResourceID(pkgName, "nn_4516"), getIconResourceID(pkgName, "nn_4517"),
				getIconResourceID(pkgName, "emoji_e50b"), getIconResourceID(pkgName, "emoji_e514"),
				getIconResourceID(pkgName, "emoji_e50e"), getIconResourceID(pkgName, "emoji_e513"),
				getIconResourceID(pkgName, "emoji_e50c"), getIconResourceID(pkgName, "emoji_e50d"),
				getIconResourceID(pkgName, "emoji_e511"), getIconResourceID(pkgName, "emoji_e50f"),
				getIconResourceID(pkgName, "emoji_e512"), getIconResourceID(pkgName, "emoji_e510"),
				getIconResourceID(pkgName, "emoji_e21c"), getIconResourceID(pkgName, "emoji_e21d"),
				getIconResourceID(pkgName, "emoji_e21e"), getIconResourceID(pkgName, "emoji_e21f"),
				getIconResourceID(pkgName, "emoji_e220"), getIconResourceID(pkgName, "emoji_e221"),
				getIconResourceID(pkgName, "emoji_e222"), getIconResourceID(pkgName, "emoji_e223"),
				getIconResourceID(pkgName, "emoji_e224"), getIconResourceID(pkgName, "emoji_e225"),
				getIconResourceID(pkgName, "nn_5124"), getIconResourceID(pkgName, "nn_5125"),
				getIconResourceID(pkgName, "emoji_e210"), getIconResourceID(pkgName, "nn_5127"),
				getIconResourceID(pkgName, "emoji_e232"), getIconResourceID(pkgName, "emoji_e233"),
				getIconResourceID(pkgName, "emoji_e235"), getIconResourceID(pkgName, "emoji_e234"),
				getIconResourceID(pkgName, "nn_5135"), getIconResourceID(pkgName, "nn_5136"),
				getIconResourceID(pkgName, "nn_5137"), getIconResourceID(pkgName, "emoji_e236"),
				getIconResourceID(pkgName, "emoji_e237"), getIconResourceID(pkgName, "emoji_e238"),
				getIconResourceID(pkgName, "emoji_e239"), getIconResourceID(pkgName, "nn_5215"),
				getIconResourceID(pkgName, "nn_5216"), getIconResourceID(pkgName, "nn_5217"),
				getIconResourceID(pkgName, "emoji_e23b"), getIconResourceID(pkgName, "emoji_e23a"),
				getIconResourceID(pkgName, "nn_5223"), getIconResourceID(pkgName, "nn_5224"),
				getIconResourceID(pkgName, "nn_5225"), getIconResourceID(pkgName, "nn_5226"),
				getIconResourceID(pkgName, "nn_5227"), getIconResourceID(pkgName, "emoji_e23d"),
				getIconResourceID(pkgName, "emoji_e23c"), getIconResourceID(pkgName, "nn_5233"),
				getIconResourceID(pkgName, "nn_5234"), getIconResourceID(pkgName, "nn_5235"),
				getIconResourceID(pkgName, "nn_5236"), getIconResourceID(pkgName, "emoji_e24d"),
				getIconResourceID(pkgName, "nn_5311"), getIconResourceID(pkgName, "nn_5312"),
				getIconResourceID(pkgName, "nn_5313"), getIconResourceID(pkgName, "emoji_e212"),
				getIconResourceID(pkgName, "emoji_e213"), getIconResourceID(pkgName, "emoji_e214"),
				getIconResourceID(pkgName, "nn_5317"), getIconResourceID(pkgName, "nn_5321"),
				getIconResourceID(pkgName, "emoji_e20b"), getIconResourceID(pkgName, "emoji_e507"),
				getIconResourceID(pkgName, "emoji_e203"), getIconResourceID(pkgName, "emoji_e22c"),
				getIconResourceID(pkgName, "emoji_e22b"), getIconResourceID(pkgName, "emoji_e22a"),
				getIconResourceID(pkgName, "nn_5331"), getIconResourceID(pkgName, "nn_5332"),
				getIconResourceID(pkgName, "nn_5333"), getIconResourceID(pkgName, "emoji_e227"),
				getIconResourceID(pkgName, "emoji_e22d"), getIconResourceID(pkgName, "emoji_e215"),
				getIconResourceID(pkgName, "emoji_e216"), getIconResourceID(pkgName, "emoji_e151"),
				getIconResourceID(pkgName, "emoji_e138"), getIconResourceID(pkgName, "emoji_e139"),
				getIconResourceID(pkgName, "emoji_e13a"), getIconResourceID(pkgName, "emoji_e309"),
				getIconResourceID(pkgName, "nn_5416"), getIconResourceID(pkgName, "nn_5417"),
				getIconResourceID(pkgName, "emoji_e14f"), getIconResourceID(pkgName, "emoji_e20a"),
				getIconResourceID(pkgName, "emoji_e208"), getIconResourceID(pkgName, "emoji_e217"),
				getIconResourceID(pkgName, "emoji_e218"), getIconResourceID(pkgName, "emoji_e228"),
				getIconResourceID(pkgName, "nn_5427"), getIconResourceID(pkgName, "nn_5431"),
				getIconResourceID(pkgName, "nn_5432"), getIconResourceID(pkgName, "nn_5433"),
				getIconResourceID(pkgName, "nn_5434"), getIconResourceID(pkgName, "nn_5435"),
				getIconResourceID(pkgName, "emoji_e315"), getIconResourceID(pkgName, "emoji_e30d"),
				getIconResourceID(pkgName, "nn_5511"), getIconResourceID(pkgName, "nn_5512"),
				getIconResourceID(pkgName, "emoji_e229"), getIconResourceID(pkgName, "nn_5514"),
				getIconResourceID(pkgName, "emoji_e207"), getIconResourceID(pkgName, "nn_5516"),
				getIconResourceID(pkgName, "nn_5517"), getIconResourceID(pkgName, "nn_5521"),
				getIconResourceID(pkgName, "nn_5522"), getIconResourceID(pkgName, "nn_5523"),
				getIconResourceID(pkgName, "nn_5524"), getIconResourceID(pkgName, "emoji_e207"),
				getIconResourceID(pkgName, "emoji_e206"), getIconResourceID(pkgName, "nn_5527"),
				getIconResourceID(pkgName, "nn_5531"), getIconResourceID(pkgName, "nn_5532"),
				getIconResourceID(pkgName, "emoji_e205"), getIconResourceID(pkgName, "emoji_e204"),
				getIconResourceID(pkgName, "emoji_e12e"), getIconResourceID(pkgName, "emoji_e250"),
				getIconResourceID(pkgName, "emoji_e251"), getIconResourceID(pkgName, "emoji_e532"),
				getIconResourceID(pkgName, "emoji_e533"), getIconResourceID(pkgName, "emoji_e534"),
				getIconResourceID(pkgName, "emoji_e535"), getIconResourceID(pkgName, "nn_5615"),
				getIconResourceID(pkgName, "nn_5616"), getIconResourceID(pkgName, "nn_5617"),
				getIconResourceID(pkgName, "emoji_e23f"), getIconResourceID(pkgName, "emoji_e240"),
				getIconResourceID(pkgName, "emoji_e241"), getIconResourceID(pkgName, "emoji_e242"),
				getIconResourceID(pkgName, "emoji_e243"), getIconResourceID(pkgName, "emoji_e244"),
				getIconResourceID(pkgName, "emoji_e245"), getIconResourceID(pkgName, "emoji_e246"),
				getIconResourceID(pkgName, "emoji_e247"), getIconResourceID(pkgName, "emoji_e248"),
				getIconResourceID(pkgName, "emoji_e249"), getIconResourceID(pkgName, "emoji_e24a"),
				getIconResourceID(pkgName, "emoji_e24b"), getIconResourceID(pkgName, "emoji_e23e"),
				getIconResourceID(pkgName, "emoji_e154"), getIconResourceID(pkgName, "emoji_e14a"),
				getIconResourceID(pkgName, "nn_5713"), getIconResourceID(pkgName, "emoji_e149"),
				getIconResourceID(pkgName, "emoji_e24e"), getIconResourceID(pkgName, "emoji_e24f"),
				getIconResourceID(pkgName, "emoji_e537"), getIconResourceID(pkgName, "nn_5721"),
				getIconResourceID(pkgName, "nn_5722"), getIconResourceID(pkgName, "nn_5723"),
				getIconResourceID(pkgName, "nn_5724"), getIconResourceID(pkgName, "nn_5725"),
				getIconResourceID(pkgName, "nn_5726"), getIconResourceID(pkgName, "nn_5727"),
				getIconResourceID(pkgName, "emoji_e333"), getIconResourceID(pkgName, "emoji_e332"),
				getIconResourceID(pkgName, "nn_5733"), getIconResourceID(pkgName, "nn_5734"),
				getIconResourceID(pkgName, "nn_5735"), getIconResourceID(pkgName, "nn_5736"),
				getIconResourceID(pkgName, "nn_5737"), getIconResourceID(pkgName, "emoji_e02f"),
				getIconResourceID(pkgName, "nn_5812"), getIconResourceID(pkgName, "emoji_e024"),
				getIconResourceID(pkgName, "nn_5814"), getIconResourceID(pkgName, "emoji_e025"),
				getIconResourceID(pkgName, "nn_5816"), getIconResourceID(pkgName, "emoji_e026"),
				getIconResourceID(pkgName, "nn_5821"), getIconResourceID(pkgName, "emoji_e027"),
				getIconResourceID(pkgName, "nn_5823"), getIconResourceID(pkgName, "emoji_e028"),
				getIconResourceID(pkgName, "nn_5825"), getIconResourceID(pkgName, "emoji_e029"),
				getIconResourceID(pkgName, "emoji_e02a"), getIconResourceID(pkgName, "emoji_e02b"),
				getIconResourceID(pkgName, "emoji_e02c"), getIconResourceID(pkgName, "emoji_e02d"),
				getIconResourceID(pkgName, "emoji_e02e"), getIconResourceID(pkgName, "nn_5835"),
				getIconResourceID(pkgName, "nn_5836"), getIconResourceID(pkgName, "nn_5837"),
				getIconResourceID(pkgName, "nn_5911"), getIconResourceID(pkgName, "nn_5912"),
				getIconResourceID(pkgName, "nn_5913"), getIconResourceID(pkgName, "nn_5914"),
				getIconResourceID(pkgName, "nn_5915"), getIconResourceID(pkgName, "nn_5916"),
				getIconResourceID(pkgName, "nn_5917"), getIconResourceID(pkgName, "nn_5921"),
				getIconResourceID(pkgName, "nn_5922"), getIconResourceID(pkgName, "nn_5923"),
				getIconResourceID(pkgName, "nn_5924"), getIconResourceID(pkgName, "nn_5925"),
				getIconResourceID(pkgName, "nn_5926"), getIconResourceID(pkgName, "nn_5927"),
				getIconResourceID(pkgName, "nn_5931"), getIconResourceID(pkgName, "nn_5932"),
				getIconResourceID(pkgName, "nn_5933"), getIconResourceID(pkgName, "nn_5934"),
				getIconResourceID(pkgName, "nn_5935"), getIconResourceID(pkgName, "nn_5936"),
				getIconResourceID(pkgName, "nn_5937"), getIconResourceID(pkgName, "nn_5a11"),
				getIconResourceID(pkgName, "nn_5a12"), getIconResourceID(pkgName, "nn_5a13"),
				getIconResourceID(pkgName, "nn_5a14"), getIconResourceID(pkgName, "nn_5a15"),
				getIconResourceID(pkgName, "nn_5a16"), getIconResourceID(pkgName, "nn_5a17"),
				getIconResourceID(pkgName, "nn_5a21"), getIconResourceID(pkgName, "nn_5a22"),
				getIconResourceID(pkgName, "nn_5a23"), getIconResourceID(pkgName, "nn_5a24"),
				getIconResourceID(pkgName, "nn_5a25"), getIconResourceID(pkgName, "nn_5a26"),
				getIconResourceID(pkgName, "nn_5a27"), getIconResourceID(pkgName, "nn_5a31"),
				getIconResourceID(pkgName, "nn_5a32"), getIconResourceID(pkgName, "nn_5a33"),
				getIconResourceID(pkgName, "nn_5a34"), getIconResourceID(pkgName, "emoji_203c"),
				getIconResourceID(pkgName, "emoji_2049"), getIconResourceID(pkgName, "nn_5525") };

		// Returns the array just stored. The caller and the n1Icons field share this reference, so
		// writes through either one are seen by the other.
		return n1Icons;
	}

	/**
	 * Resolves the primary icon names in emojiTexts order, stores the new array in primaryIcons
	 * and returns it. The hc table borrows this array, so this order also fixes the icon used for
	 * each emojiHcTexts position.
	 */
	public int[] getEmojiSmile(String pkgName) {

		// Each name's suffix repeats the digits of the escape at the same position in emojiTexts,
		// which makes mispairings easy to spot. Adding an entry here needs one more primary text
		// and one more hc token at that position, since both tables are checked against this
		// array's length.
		primaryIcons = new int[] { getIconResourceID(pkgName, "emoji_e001"), getIconResourceID(pkgName, "emoji_e002"),
				getIconResourceID(pkgName, "emoji_e003"), getIconResourceID(pkgName, "emoji_e004"),
				getIconResourceID(pkgName, "emoji_e005"), getIconResourceID(pkgName, "emoji_e006"),
				getIconResourceID(pkgName, "emoji_e007"), getIconResourceID(pkgName, "emoji_e008"),
				getIconResourceID(pkgName, "emoji_e009"), getIconResourceID(pkgName, "emoji_e00a"),
				getIconResourceID(pkgName, "emoji_e00b"), getIconResourceID(pkgName, "emoji_e00c"),
				getIconResourceID(pkgName, "emoji_e00d"), getIconResourceID(pkgName, "emoji_e00e"),
				getIconResourceID(pkgName, "emoji_e00f"), getIconResourceID(pkgName, "emoji_e010"),
				getIconResourceID(pkgName, "emoji_e011"), getIconResourceID(pkgName, "emoji_e012"),
				getIconResourceID(pkgName, "emoji_e013"), getIconResourceID(pkgName, "emoji_e014"),
				getIconResourceID(pkgName, "emoji_e015"), getIconResourceID(pkgName, "emoji_e016"),
				getIconResourceID(pkgName, "emoji_e017"), getIconResourceID(pkgName, "emoji_e018"),
				getIconResourceID(pkgName, "emoji_e019"), getIconResourceID(pkgName, "emoji_e01a"),
				getIconResourceID(pkgName, "emoji_e01b"), getIconResourceID(pkgName, "emoji_e01c"),
				getIconResourceID(pkgName, "emoji_e01d"), getIconResourceID(pkgName, "emoji_e01e"),
				getIconResourceID(pkgName, "emoji_e01f"), getIconResourceID(pkgName, "emoji_e020"),
				getIconResourceID(pkgName, "emoji_e021"), getIconResourceID(pkgName, "emoji_e022"),
				getIconResourceID(pkgName, "emoji_e023"), getIconResourceID(pkgName, "emoji_e024"),
				getIconResourceID(pkgName, "emoji_e025"), getIconResourceID(pkgName, "emoji_e026"),
				getIconResourceID(pkgName, "emoji_e027"), getIconResourceID(pkgName, "emoji_e028"),
				getIconResourceID(pkgName, "emoji_e029"), getIconResourceID(pkgName, "emoji_e02a"),
				getIconResourceID(pkgName, "emoji_e02b"), getIconResourceID(pkgName, "emoji_e02c"),
				getIconResourceID(pkgName, "emoji_e02d"), getIconResourceID(pkgName, "emoji_e02e"),
				getIconResourceID(pkgName, "emoji_e02f"), getIconResourceID(pkgName, "emoji_e030"),
				getIconResourceID(pkgName, "emoji_e031"), getIconResourceID(pkgName, "emoji_e032"),
				getIconResourceID(pkgName, "emoji_e033"), getIconResourceID(pkgName, "emoji_e034"),
				getIconResourceID(pkgName, "emoji_e035"), getIconResourceID(pkgName, "emoji_e036"),
				getIconResourceID(pkgName, "emoji_e037"), getIconResourceID(pkgName, "emoji_e038"),
				getIconResourceID(pkgName, "emoji_e039"), getIconResourceID(pkgName, "emoji_e03a"),
				getIconResourceID(pkgName, "emoji_e03b"), getIconResourceID(pkgName, "emoji_e03c"),
				getIconResourceID(pkgName, "emoji_e03d"), getIconResourceID(pkgName, "emoji_e03e"),
				getIconResourceID(pkgName, "emoji_e03f"), getIconResourceID(pkgName, "emoji_e040"),
				getIconResourceID(pkgName, "emoji_e041"), getIconResourceID(pkgName, "emoji_e042"),
				getIconResourceID(pkgName, "emoji_e043"), getIconResourceID(pkgName, "emoji_e044"),
				getIconResourceID(pkgName, "emoji_e045"), getIconResourceID(pkgName, "emoji_e046"),
				getIconResourceID(pkgName, "emoji_e047"), getIconResourceID(pkgName, "emoji_e048"),
				getIconResourceID(pkgName, "emoji_e049"), getIconResourceID(pkgName, "emoji_e04a"),
				getIconResourceID(pkgName, "emoji_e04b"), getIconResourceID(pkgName, "emoji_e04c"),
				getIconResourceID(pkgName, "emoji_e04d"), getIconResourceID(pkgName, "emoji_e04e"),
				getIconResourceID(pkgName, "emoji_e04f"), getIconResourceID(pkgName, "emoji_e050"),
				getIconResourceID(pkgName, "emoji_e051"), getIconResourceID(pkgName, "emoji_e052"),
				getIconResourceID(pkgName, "emoji_e053"), getIconResourceID(pkgName, "emoji_e054"),
				getIconResourceID(pkgName, "emoji_e055"), getIconResourceID(pkgName, "emoji_e056"),
				getIconResourceID(pkgName, "emoji_e057"), getIconResourceID(pkgName, "emoji_e058"),
				getIconResourceID(pkgName, "emoji_e059"), getIconResourceID(pkgName, "emoji_e05a"),
				getIconResourceID(pkgName, "emoji_e101"), getIconResourceID(pkgName, "emoji_e102"),
				getIconResourceID(pkgName, "emoji_e103"), getIconResourceID(pkgName, "emoji_e104"),
				getIconResourceID(pkgName, "emoji_e105"), getIconResourceID(pkgName, "emoji_e106"),
				getIconResourceID(pkgName, "emoji_e107"), getIconResourceID(pkgName, "emoji_e108"),
				getIconResourceID(pkgName, "emoji_e109"), getIconResourceID(pkgName, "emoji_e10a"),
				getIconResourceID(pkgName, "emoji_e10b"), getIconResourceID(pkgName, "emoji_e10c"),
				getIconResourceID(pkgName, "emoji_e10d"), getIconResourceID(pkgName, "emoji_e10e"),
				getIconResourceID(pkgName, "emoji_e10f"), getIconResourceID(pkgName, "emoji_e110"),
				getIconResourceID(pkgName, "emoji_e111"), getIconResourceID(pkgName, "emoji_e112"),
				getIconResourceID(pkgName, "emoji_e113"), getIconResourceID(pkgName, "emoji_e114"),
				getIconResourceID(pkgName, "emoji_e115"), getIconResourceID(pkgName, "emoji_e116"),
				getIconResourceID(pkgName, "emoji_e117"), getIconResourceID(pkgName, "emoji_e118"),
				getIconResourceID(pkgName, "emoji_e119"), getIconResourceID(pkgName, "emoji_e11a"),
				getIconResourceID(pkgName, "emoji_e11b"), getIconResourceID(pkgName, "emoji_e11c"),
				getIconResourceID(pkgName, "emoji_e11d"), getIconResourceID(pkgName, "emoji_e11e"),
				getIconResourceID(pkgName, "emoji_e11f"), getIconResourceID(pkgName, "emoji_e120"),
				getIconResourceID(pkgName, "emoji_e121"), getIconResourceID(pkgName, "emoji_e122"),
				getIconResourceID(pkgName, "emoji_e123"), getIconResourceID(pkgName, "emoji_e124"),
				getIconResourceID(pkgName, "emoji_e125"), getIconResourceID(pkgName, "emoji_e126"),
				getIconResourceID(pkgName, "emoji_e127"), getIconResourceID(pkgName, "emoji_e128"),
				getIconResourceID(pkgName, "emoji_e129"), getIconResourceID(pkgName, "emoji_e12a"),
				getIconResourceID(pkgName, "emoji_e12b"), getIconResourceID(pkgName, "emoji_e12c"),
				getIconResourceID(pkgName, "emoji_e12d"), getIconResourceID(pkgName, "emoji_e12e"),
				getIconResourceID(pkgName, "emoji_e12f"), getIconResourceID(pkgName, "emoji_e130"),
				getIconResourceID(pkgName, "emoji_e131"), getIconResourceID(pkgName, "emoji_e132"),
				getIconResourceID(pkgName, "emoji_e133"), getIconResourceID(pkgName, "emoji_e134"),
				getIconResourceID(pkgName, "emoji_e135"), getIconResourceID(pkgName, "emoji_e136"),
				getIconResourceID(pkgName, "emoji_e137"), getIconResourceID(pkgName, "emoji_e138"),
				getIconResourceID(pkgName, "emoji_e139"), getIconResourceID(pkgName, "emoji_e13a"),
				getIconResourceID(pkgName, "emoji_e13b"), getIconResourceID(pkgName, "emoji_e13c"),
				getIconResourceID(pkgName, "emoji_e13d"), getIconResourceID(pkgName, "emoji_e13e"),
				getIconResourceID(pkgName, "emoji_e13f"), getIconResourceID(pkgName, "emoji_e140"),
				getIconResourceID(pkgName, "emoji_e141"), getIconResourceID(pkgName, "emoji_e142"),
				getIconResourceID(pkgName, "emoji_e143"), getIconResourceID(pkgName, "emoji_e144"),
				getIconResourceID(pkgName, "emoji_e145"), getIconResourceID(pkgName, "emoji_e146"),
				getIconResourceID(pkgName, "emoji_e147"), getIconResourceID(pkgName, "emoji_e148"),
				getIconResourceID(pkgName, "emoji_e149"), getIconResourceID(pkgName, "emoji_e14a"),
				getIconResourceID(pkgName, "emoji_e14b"), getIconResourceID(pkgName, "emoji_e14c"),
				getIconResourceID(pkgName, "emoji_e14d"), getIconResourceID(pkgName, "emoji_e14e"),
				getIconResourceID(pkgName, "emoji_e14f"), getIconResourceID(pkgName, "emoji_e150"),
				getIconResourceID(pkgName, "emoji_e151"), getIconResourceID(pkgName, "emoji_e152"),
				getIconResourceID(pkgName, "emoji_e153"), getIconResourceID(pkgName, "emoji_e154"),
				getIconResourceID(pkgName, "emoji_e155"), getIconResourceID(pkgName, "emoji_e156"),
				getIconResourceID(pkgName, "emoji_e157"), getIconResourceID(pkgName, "emoji_e158"),
				getIconResourceID(pkgName, "emoji_e159"), getIconResourceID(pkgName, "emoji_e15a"),
				getIconResourceID(pkgName, "emoji_e201"), getIconResourceID(pkgName, "emoji_e202"),
				getIconResourceID(pkgName, "emoji_e203"), getIconResourceID(pkgName, "emoji_e204"),
				getIconResourceID(pkgName, "emoji_e205"), getIconResourceID(pkgName, "emoji_e206"),
				getIconResourceID(pkgName, "emoji_e207"), getIconResourceID(pkgName, "emoji_e208"),
				getIconResourceID(pkgName, "emoji_e209"), getIconResourceID(pkgName, "emoji_e20a"),
				getIconResourceID(pkgName, "emoji_e20b"), getIconResourceID(pkgName, "emoji_e20c"),
				getIconResourceID(pkgName, "emoji_e20d"), getIconResourceID(pkgName, "emoji_e20e"),
				getIconResourceID(pkgName, "emoji_e20f"), getIconResourceID(pkgName, "emoji_e210"),
				getIconResourceID(pkgName, "emoji_e211"), getIconResourceID(pkgName, "emoji_e212"),
				getIconResourceID(pkgName, "emoji_e213"), getIconResourceID(pkgName, "emoji_e214"),
				getIconResourceID(pkgName, "emoji_e215"), getIconResourceID(pkgName, "emoji_e216"),
				getIconResourceID(pkgName, "emoji_e217"), getIconResourceID(pkgName, "emoji_e218"),
				getIconResourceID(pkgName, "emoji_e219"), getIconResourceID(pkgName, "emoji_e21a"),
				getIconResourceID(pkgName, "emoji_e21b"), getIconResourceID(pkgName, "emoji_e21c"),
				getIconResourceID(pkgName, "emoji_e21d"), getIconResourceID(pkgName, "emoji_e21e"),
				getIconResourceID(pkgName, "emoji_e21f"), getIconResourceID(pkgName, "emoji_e220"),
				getIconResourceID(pkgName, "emoji_e221"), getIconResourceID(pkgName, "emoji_e222"),
				getIconResourceID(pkgName, "emoji_e223"), getIconResourceID(pkgName, "emoji_e224"),
				getIconResourceID(pkgName, "emoji_e225"), getIconResourceID(pkgName, "emoji_e226"),
				getIconResourceID(pkgName, "emoji_e227"), getIconResourceID(pkgName, "emoji_e228"),
				getIconResourceID(pkgName, "emoji_e229"), getIconResourceID(pkgName, "emoji_e22a"),
				getIconResourceID(pkgName, "emoji_e22b"), getIconResourceID(pkgName, "emoji_e22c"),
				getIconResourceID(pkgName, "emoji_e22d"), getIconResourceID(pkgName, "emoji_e22e"),
				getIconResourceID(pkgName, "emoji_e22f"), getIconResourceID(pkgName, "emoji_e230"),
				getIconResourceID(pkgName, "emoji_e231"), getIconResourceID(pkgName, "emoji_e232"),
				getIconResourceID(pkgName, "emoji_e233"), getIconResourceID(pkgName, "emoji_e234"),
				getIconResourceID(pkgName, "emoji_e235"), getIconResourceID(pkgName, "emoji_e236"),
				getIconResourceID(pkgName, "emoji_e237"), getIconResourceID(pkgName, "emoji_e238"),
				getIconResourceID(pkgName, "emoji_e239"), getIconResourceID(pkgName, "emoji_e23a"),
				getIconResourceID(pkgName, "emoji_e23b"), getIconResourceID(pkgName, "emoji_e23c"),
				getIconResourceID(pkgName, "emoji_e23d"), getIconResourceID(pkgName, "emoji_e23e"),
				getIconResourceID(pkgName, "emoji_e23f"), getIconResourceID(pkgName, "emoji_e240"),
				getIconResourceID(pkgName, "emoji_e241"), getIconResourceID(pkgName, "emoji_e242"),
				getIconResourceID(pkgName, "emoji_e243"), getIconResourceID(pkgName, "emoji_e244"),
				getIconResourceID(pkgName, "emoji_e245"), getIconResourceID(pkgName, "emoji_e246"),
				getIconResourceID(pkgName, "emoji_e247"), getIconResourceID(pkgName, "emoji_e248"),
				getIconResourceID(pkgName, "emoji_e249"), getIconResourceID(pkgName, "emoji_e24a"),
				getIconResourceID(pkgName, "emoji_e24b"), getIconResourceID(pkgName, "emoji_e24c"),
				getIconResourceID(pkgName, "emoji_e24d"), getIconResourceID(pkgName, "emoji_e24e"),
				getIconResourceID(pkgName, "emoji_e24f"), getIconResourceID(pkgName, "emoji_e250"),
				getIconResourceID(pkgName, "emoji_e251"), getIconResourceID(pkgName, "emoji_e252"),
				getIconResourceID(pkgName, "emoji_e253"), getIconResourceID(pkgName, "emoji_e301"),
				getIconResourceID(pkgName, "emoji_e302"), getIconResourceID(pkgName, "emoji_e303"),
				getIconResourceID(pkgName, "emoji_e304"), getIconResourceID(pkgName, "emoji_e305"),
				getIconResourceID(pkgName, "emoji_e306"), getIconResourceID(pkgName, "emoji_e307"),
				getIconResourceID(pkgName, "emoji_e308"), getIconResourceID(pkgName, "emoji_e309"),
				getIconResourceID(pkgName, "emoji_e30a"), getIconResourceID(pkgName, "emoji_e30b"),
				getIconResourceID(pkgName, "emoji_e30c"), getIconResourceID(pkgName, "emoji_e30d"),
				getIconResourceID(pkgName, "emoji_e30e"), getIconResourceID(pkgName, "emoji_e30f"),
				getIconResourceID(pkgName, "emoji_e310"), getIconResourceID(pkgName, "emoji_e311"),
				getIconResourceID(pkgName, "emoji_e312"), getIconResourceID(pkgName, "emoji_e313"),
				getIconResourceID(pkgName, "emoji_e314"), getIconResourceID(pkgName, "emoji_e315"),
				getIconResourceID(pkgName, "emoji_e316"), getIconResourceID(pkgName, "emoji_e317"),
				getIconResourceID(pkgName, "emoji_e318"), getIconResourceID(pkgName, "emoji_e319"),
				getIconResourceID(pkgName, "emoji_e31a"), getIconResourceID(pkgName, "emoji_e31b"),
				getIconResourceID(pkgName, "emoji_e31c"), getIconResourceID(pkgName, "emoji_e31d"),
				getIconResourceID(pkgName, "emoji_e31e"), getIconResourceID(pkgName, "emoji_e31f"),
				getIconResourceID(pkgName, "emoji_e320"), getIconResourceID(pkgName, "emoji_e321"),
				getIconResourceID(pkgName, "emoji_e322"), getIconResourceID(pkgName, "emoji_e323"),
				getIconResourceID(pkgName, "emoji_e324"), getIconResourceID(pkgName, "emoji_e325"),
				getIconResourceID(pkgName, "emoji_e326"), getIconResourceID(pkgName, "emoji_e327"),
				getIconResourceID(pkgName, "emoji_e328"), getIconResourceID(pkgName, "emoji_e329"),
				getIconResourceID(pkgName, "emoji_e32a"), getIconResourceID(pkgName, "emoji_e32b"),
				getIconResourceID(pkgName, "emoji_e32c"), getIconResourceID(pkgName, "emoji_e32d"),
				getIconResourceID(pkgName, "emoji_e32e"), getIconResourceID(pkgName, "emoji_e32f"),
				getIconResourceID(pkgName, "emoji_e330"), getIconResourceID(pkgName, "emoji_e331"),
				getIconResourceID(pkgName, "emoji_e332"), getIconResourceID(pkgName, "emoji_e333"),
				getIconResourceID(pkgName, "emoji_e334"), getIconResourceID(pkgName, "emoji_e335"),
				getIconResourceID(pkgName, "emoji_e336"), getIconResourceID(pkgName, "emoji_e337"),
				getIconResourceID(pkgName, "emoji_e338"), getIconResourceID(pkgName, "emoji_e339"),
				getIconResourceID(pkgName, "emoji_e33a"), getIconResourceID(pkgName, "emoji_e33b"),
				getIconResourceID(pkgName, "emoji_e33c"), getIconResourceID(pkgName, "emoji_e33d"),
				getIconResourceID(pkgName, "emoji_e33e"), getIconResourceID(pkgName, "emoji_e33f"),
				getIconResourceID(pkgName, "emoji_e340"), getIconResourceID(pkgName, "emoji_e341"),
				getIconResourceID(pkgName, "emoji_e342"), getIconResourceID(pkgName, "emoji_e343"),
				getIconResourceID(pkgName, "emoji_e344"), getIconResourceID(pkgName, "emoji_e345"),
				getIconResourceID(pkgName, "emoji_e346"), getIconResourceID(pkgName, "emoji_e347"),
				getIconResourceID(pkgName, "emoji_e348"), getIconResourceID(pkgName, "emoji_e349"),
				getIconResourceID(pkgName, "emoji_e34a"), getIconResourceID(pkgName, "emoji_e34b"),
				getIconResourceID(pkgName, "emoji_e34c"), getIconResourceID(pkgName, "emoji_e34d"),
				getIconResourceID(pkgName, "emoji_e401"), getIconResourceID(pkgName, "emoji_e402"),
				getIconResourceID(pkgName, "emoji_e403"), getIconResourceID(pkgName, "emoji_e404"),
				getIconResourceID(pkgName, "emoji_e405"), getIconResourceID(pkgName, "emoji_e406"),
				getIconResourceID(pkgName, "emoji_e407"), getIconResourceID(pkgName, "emoji_e408"),
				getIconResourceID(pkgName, "emoji_e409"), getIconResourceID(pkgName, "emoji_e40a"),
				getIconResourceID(pkgName, "emoji_e40b"), getIconResourceID(pkgName, "emoji_e40c"),
				getIconResourceID(pkgName, "emoji_e40d"), getIconResourceID(pkgName, "emoji_e40e"),
				getIconResourceID(pkgName, "emoji_e40f"), getIconResourceID(pkgName, "emoji_e410"),
				getIconResourceID(pkgName, "emoji_e411"), getIconResourceID(pkgName, "emoji_e412"),
				getIconResourceID(pkgName, "emoji_e413"), getIconResourceID(pkgName, "emoji_e414"),
				getIconResourceID(pkgName, "emoji_e415"), getIconResourceID(pkgName, "emoji_e416"),
				getIconResourceID(pkgName, "emoji_e417"), getIconResourceID(pkgName, "emoji_e418"),
				getIconResourceID(pkgName, "emoji_e419"), getIconResourceID(pkgName, "emoji_e41a"),
				getIconResourceID(pkgName, "emoji_e41b"), getIconResourceID(pkgName, "emoji_e41c"),
				getIconResourceID(pkgName, "emoji_e41d"), getIconResourceID(pkgName, "emoji_e41e"),
				getIconResourceID(pkgName, "emoji_e41f"), getIconResourceID(pkgName, "emoji_e420"),
				getIconResourceID(pkgName, "emoji_e421"), getIconResourceID(pkgName, "emoji_e422"),
				getIconResourceID(pkgName, "emoji_e423"), getIconResourceID(pkgName, "emoji_e424"),
				getIconResourceID(pkgName, "emoji_e425"), getIconResourceID(pkgName, "emoji_e426"),
				getIconResourceID(pkgName, "emoji_e427"), getIconResourceID(pkgName, "emoji_e428"),
				getIconResourceID(pkgName, "emoji_e429"), getIconResourceID(pkgName, "emoji_e42a"),
				getIconResourceID(pkgName, "emoji_e42b"), getIconResourceID(pkgName, "emoji_e42c"),
				getIconResourceID(pkgName, "emoji_e42d"), getIconResourceID(pkgName, "emoji_e42e"),
				getIconResourceID(pkgName, "emoji_e42f"), getIconResourceID(pkgName, "emoji_e430"),
				getIconResourceID(pkgName, "emoji_e431"), getIconResourceID(pkgName, "emoji_e432"),
				getIconResourceID(pkgName, "emoji_e433"), getIconResourceID(pkgName, "emoji_e434"),
				getIconResourceID(pkgName, "emoji_e435"), getIconResourceID(pkgName, "emoji_e436"),
				getIconResourceID(pkgName, "emoji_e437"), getIconResourceID(pkgName, "emoji_e438"),
				getIconResourceID(pkgName, "emoji_e439"), getIconResourceID(pkgName, "emoji_e43a"),
				getIconResourceID(pkgName, "emoji_e43b"), getIconResourceID(pkgName, "emoji_e43c"),
				getIconResourceID(pkgName, "emoji_e43d"), getIconResourceID(pkgName, "emoji_e43e"),
				getIconResourceID(pkgName, "emoji_e43f"), getIconResourceID(pkgName, "emoji_e440"),
				getIconResourceID(pkgName, "emoji_e441"), getIconResourceID(pkgName, "emoji_e442"),
				getIconResourceID(pkgName, "emoji_e443"), getIconResourceID(pkgName, "emoji_e444"),
				getIconResourceID(pkgName, "emoji_e445"), getIconResourceID(pkgName, "emoji_e446"),
				getIconResourceID(pkgName, "emoji_e447"), getIconResourceID(pkgName, "emoji_e448"),
				getIconResourceID(pkgName, "emoji_e449"), getIconResourceID(pkgName, "emoji_e44a"),
				getIconResourceID(pkgName, "emoji_e44b"), getIconResourceID(pkgName, "emoji_e44c"),
				getIconResourceID(pkgName, "emoji_e501"), getIconResourceID(pkgName, "emoji_e502"),
				getIconResourceID(pkgName, "emoji_e503"), getIconResourceID(pkgName, "emoji_e504"),
				getIconResourceID(pkgName, "emoji_e505"), getIconResourceID(pkgName, "emoji_e506"),
				getIconResourceID(pkgName, "emoji_e507"), getIconResourceID(pkgName, "emoji_e508"),
				getIconResourceID(pkgName, "emoji_e509"), getIconResourceID(pkgName, "emoji_e50a"),
				getIconResourceID(pkgName, "emoji_e50b"), getIconResourceID(pkgName, "emoji_e50c"),
				getIconResourceID(pkgName, "emoji_e50d"), getIconResourceID(pkgName, "emoji_e50e"),
				getIconResourceID(pkgName, "emoji_e50f"), getIconResourceID(pkgName, "emoji_e510"),
				getIconResourceID(pkgName, "emoji_e511"), getIconResourceID(pkgName, "emoji_e512"),
				getIconResourceID(pkgName, "emoji_e513"), getIconResourceID(pkgName, "emoji_e514"),
				getIconResourceID(pkgName, "emoji_e515"), getIconResourceID(pkgName, "emoji_e516"),
				getIconResourceID(pkgName, "emoji_e517"), getIconResourceID(pkgName, "emoji_e518"),
				getIconResourceID(pkgName, "emoji_e519"), getIconResourceID(pkgName, "emoji_e51a"),
				getIconResourceID(pkgName, "emoji_e51b"), getIconResourceID(pkgName, "emoji_e51c"),
				getIconResourceID(pkgName, "emoji_e51d"), getIconResourceID(pkgName, "emoji_e51e"),
				getIconResourceID(pkgName, "emoji_e51f"), getIconResourceID(pkgName, "emoji_e520"),
				getIconResourceID(pkgName, "emoji_e521"), getIconResourceID(pkgName, "emoji_e522"),
				getIconResourceID(pkgName, "emoji_e523"), getIconResourceID(pkgName, "emoji_e524"),
				getIconResourceID(pkgName, "emoji_e525"), getIconResourceID(pkgName, "emoji_e526"),
				getIconResourceID(pkgName, "emoji_e527"), getIconResourceID(pkgName, "emoji_e528"),
				getIconResourceID(pkgName, "emoji_e529"), getIconResourceID(pkgName, "emoji_e52a"),
				getIconResourceID(pkgName, "emoji_e52b"), getIconResourceID(pkgName, "emoji_e52c"),
				getIconResourceID(pkgName, "emoji_e52d"), getIconResourceID(pkgName, "emoji_e52e"),
				getIconResourceID(pkgName, "emoji_e52f"), getIconResourceID(pkgName, "emoji_e530"),
				getIconResourceID(pkgName, "emoji_e531"), getIconResourceID(pkgName, "emoji_e532"),
				getIconResourceID(pkgName, "emoji_e533"), getIconResourceID(pkgName, "emoji_e534"),
				getIconResourceID(pkgName, "emoji_e535"), getIconResourceID(pkgName, "emoji_e536"),
				getIconResourceID(pkgName, "emoji_e537") };
		// Same reference as the primaryIcons field, which the hc table also reads. Writes into the
		// returned array therefore change icons for both tables.
		return primaryIcons;
	}

	/**
	 * Resolves one icon name to a resource id through SenderUtils.getEmojiResourceId. Both loader
	 * methods call it once per element, so loading an array costs one lookup per name.
	 */
	public int getIconResourceID(String packageName, final String name) {
		return SenderUtils.getEmojiResourceId(name);
	}

	/**
	 * Fetches the drawable for a resource id and sets its bounds to two thirds of its intrinsic
	 * size, so an ImageSpan built from it draws smaller than the icon's natural size. Any
	 * exception, whether from the lookup or from a null result, yields null, and addSmileySpans
	 * then adds no span for that match.
	 */
	public Drawable getDrawableFromResID(final int dfID) {
		Drawable mDraw = null;
		try {
			// The drawable comes from SenderUtils, and setBounds below changes that object itself,
			// not a copy made here.
			mDraw = SenderUtils.getEmojiDrawable(dfID);
			// Divides by 1.5 and truncates with the int cast: a 48x48 icon gets bounds (0, 0, 32,
			// 32), and a width of 40 becomes 26 because 26.67 is cut down. A drawable with no
			// intrinsic size reports -1, which gives -0.67 and truncates to 0. A null drawable
			// throws here and ends in the catch.
			mDraw.setBounds(0, 0, (int) (mDraw.getIntrinsicWidth() / 1.5), (int) (mDraw.getIntrinsicHeight() / 1.5));
		} catch (Exception e) {
			return null;
		}

		return mDraw;
	}

	/**
	 * Copies the text into a SpannableStringBuilder and adds an ImageSpan for each match, in three
	 * passes: primary texts, then n1 texts, then hc tokens. Every pass scans the original text,
	 * not the builder, so match offsets fit the builder unchanged, and spans from an earlier pass
	 * stay when a later pass matches the same range. A null input returns null; any other input
	 * returns the builder, even if no span was added.
	 */
	public CharSequence addSmileySpans(CharSequence text) {
		SpannableStringBuilder builder = null;

		if (text != null) {
			// Copies the chars, plus any spans the input carries. The input itself is not
			// modified.
			builder = new SpannableStringBuilder(text);
			// Used without a null check. The constructor assigns it before returning, so it is set
			// on any constructed instance.
			Matcher matcher = primaryPattern.matcher(text);

			// find resumes after the end of the previous match, so matches within one pass never
			// overlap. Two primary chars side by side give two iterations, with ranges [0,1) and
			// [1,2).
			while (matcher.find()) {
				try {
					// The matched text is a key of primaryTextToIndex, and its position picks the
					// icon id from the primary array. If that array is null because loading failed
					// again, the indexing throws NullPointerException, the catch swallows it, and
					// this match gets no span.
					Drawable mDraw = getDrawableFromResID(getSmileyIcons(MODE_IOS5)[primaryTextToIndex.get(matcher
							.group())]);
					// A null drawable means the lookup or sizing failed, so the match stays as
					// plain text.
					if (mDraw != null) {
						// SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from expanding when text is
						// later inserted right at its start or end.
						builder.setSpan(new ImageSpan(mDraw), matcher.start(), matcher.end(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} catch (Exception e) {
				}
			}

			// Second pass, over the n1 texts. These can be several chars long, so a span here may
			// cover more than one char; a two-char surrogate pair, for example, gives a range of
			// length 2.
			if (n1Pattern != null) {
				matcher = n1Pattern.matcher(text);

				while (matcher.find()) {
					try {
						// The n1 index must be used with the n1 array, because the same position
						// in the primary array holds a different icon.
						Drawable mDraw = getDrawableFromResID(getSmileyIcons(MODE_IPHONE)[n1TextToIndex.get(matcher
								.group())]);
						if (mDraw != null) {
							builder.setSpan(new ImageSpan(mDraw), matcher.start(), matcher.end(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					} catch (Exception e) {
						// Unlike the other two passes, a failure here prints the stack trace
						// before the loop moves on to the next match.
						e.printStackTrace();
					}
				}
			}

			// Third pass, over the hc tokens. They are plain ASCII, so ordinary text containing a
			// token is also turned into an image.
			if (hcPattern != null) {
				matcher = hcPattern.matcher(text);

				while (matcher.find()) {
					try {
						// hc positions index the primary icon array, matching the pairing in
						// buildHcIdMap: token i is drawn with the same icon as emojiTexts[i].
						Drawable mDraw = getDrawableFromResID(getSmileyIcons(MODE_IOS5)[hcTextToIndex.get(matcher
								.group())]);
						if (mDraw != null) {
							builder.setSpan(new ImageSpan(mDraw), matcher.start(), matcher.end(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					} catch (Exception e) {
					}
				}
			}
		}

		// Null when text was null; otherwise the copy carrying every span added above.
		return builder;
	}

	/**
	 * Stores one of three constants, ignoring case: "Velrodex" stores MODE_VELRODEX, "IOS5" stores
	 * MODE_IOS5, and every other value, including null and "iphone", stores MODE_IPHONE. The
	 * comparison is called on the constant, so a null mode simply compares false.
	 */
	public void setEncodingMode(String mode) {
		if (MODE_VELRODEX.equalsIgnoreCase(mode)) {
			encodingMode = MODE_VELRODEX;
		} else if (MODE_IOS5.equalsIgnoreCase(mode)) {
			encodingMode = MODE_IOS5;
		} else {
			// The fallback is MODE_IPHONE, which has the same value as MODE_DEFAULT, so
			// getSmlieText then reads n1 texts.
			encodingMode = MODE_IPHONE;
		}
	}

	/**
	 * Returns MODE_VELRODEX, MODE_IOS5 or MODE_IPHONE. The initial MODE_DEFAULT has the same value
	 * as MODE_IPHONE.
	 */
	public String getEncodingMode() {
		return encodingMode;
	}

	/**
	 * Primary table of single-char strings, paired by position with the names in getEmojiSmile and
	 * with emojiHcTexts. Its length must equal the primary icon array's, or construction throws
	 * IllegalStateException. Each escape's digits match the suffix of the name at the same
	 * position.
	 */
	public String[] emojiTexts = { "\ue001", "\ue002", "\ue003", "\ue004", "\ue005", "\ue006", "\ue007", "\ue008",
			"\ue009", "\ue00a", "\ue00b", "\ue00c", "\ue00d", "\ue00e", "\ue00f", "\ue010", "\ue011", "\ue012",
			"\ue013", "\ue014", "\ue015", "\ue016", "\ue017", "\ue018", "\ue019", "\ue01a", "\ue01b", "\ue01c",
			"\ue01d", "\ue01e", "\ue01f", "\ue020", "\ue021", "\ue022", "\ue023", "\ue024", "\ue025", "\ue026",
			"\ue027", "\ue028", "\ue029", "\ue02a", "\ue02b", "\ue02c", "\ue02d", "\ue02e", "\ue02f", "\ue030",
			"\ue031", "\ue032", "\ue033", "\ue034", "\ue035", "\ue036", "\ue037", "\ue038", "\ue039", "\ue03a",
			"\ue03b", "\ue03c", "\ue03d", "\ue03e", "\ue03f", "\ue040", "\ue041", "\ue042", "\ue043", "\ue044",
			"\ue045", "\ue046", "\ue047", "\ue048", "\ue049", "\ue04a", "\ue04b", "\ue04c", "\ue04d", "\ue04e",
			"\ue04f", "\ue050", "\ue051", "\ue052", "\ue053", "\ue054", "\ue055", "\ue056", "\ue057", "\ue058",
			"\ue059", "\ue05a", "\ue101", "\ue102", "\ue103", "\ue104", "\ue105", "\ue106", "\ue107", "\ue108",
			"\ue109", "\ue10a", "\ue10b", "\ue10c", "\ue10d", "\ue10e", "\ue10f", "\ue110", "\ue111", "\ue112",
			"\ue113", "\ue114", "\ue115", "\ue116", "\ue117", "\ue118", "\ue119", "\ue11a", "\ue11b", "\ue11c",
			"\ue11d", "\ue11e", "\ue11f", "\ue120", "\ue121", "\ue122", "\ue123", "\ue124", "\ue125", "\ue126",
			"\ue127", "\ue128", "\ue129", "\ue12a", "\ue12b", "\ue12c", "\ue12d", "\ue12e", "\ue12f", "\ue130",
			"\ue131", "\ue132", "\ue133", "\ue134", "\ue135", "\ue136", "\ue137", "\ue138", "\ue139", "\ue13a",
			"\ue13b", "\ue13c", "\ue13d", "\ue13e", "\ue13f", "\ue140", "\ue141", "\ue142", "\ue143", "\ue144",
			"\ue145", "\ue146", "\ue147", "\ue148", "\ue149", "\ue14a", "\ue14b", "\ue14c", "\ue14d", "\ue14e",
			"\ue14f", "\ue150", "\ue151", "\ue152", "\ue153", "\ue154", "\ue155", "\ue156", "\ue157", "\ue158",
			"\ue159", "\ue15a", "\ue201", "\ue202", "\ue203", "\ue204", "\ue205", "\ue206", "\ue207", "\ue208",
			"\ue209", "\ue20a", "\ue20b", "\ue20c", "\ue20d", "\ue20e", "\ue20f", "\ue210", "\ue211", "\ue212",
			"\ue213", "\ue214", "\ue215", "\ue216", "\ue217", "\ue218", "\ue219", "\ue21a", "\ue21b", "\ue21c",
			"\ue21d", "\ue21e", "\ue21f", "\ue220", "\ue221", "\ue222", "\ue223", "\ue224", "\ue225", "\ue226",
			"\ue227", "\ue228", "\ue229", "\ue22a", "\ue22b", "\ue22c", "\ue22d", "\ue22e", "\ue22f", "\ue230",
			"\ue231", "\ue232", "\ue233", "\ue234", "\ue235", "\ue236", "\ue237", "\ue238", "\ue239", "\ue23a",
			"\ue23b", "\ue23c", "\ue23d", "\ue23e", "\ue23f", "\ue240", "\ue241", "\ue242", "\ue243", "\ue244",
			"\ue245", "\ue246", "\ue247", "\ue248", "\ue249", "\ue24a", "\ue24b", "\ue24c", "\ue24d", "\ue24e",
			"\ue24f", "\ue250", "\ue251", "\ue252", "\ue253", "\ue301", "\ue302", "\ue303", "\ue304", "\ue305",
			"\ue306", "\ue307", "\ue308", "\ue309", "\ue30a", "\ue30b", "\ue30c", "\ue30d", "\ue30e", "\ue30f",
			"\ue310", "\ue311", "\ue312", "\ue313", "\ue314", "\ue315", "\ue316", "\ue317", "\ue318", "\ue319",
			"\ue31a", "\ue31b", "\ue31c", "\ue31d", "\ue31e", "\ue31f", "\ue320", "\ue321", "\ue322", "\ue323",
			"\ue324", "\ue325", "\ue326", "\ue327", "\ue328", "\ue329", "\ue32a", "\ue32b", "\ue32c", "\ue32d",
			"\ue32e", "\ue32f", "\ue330", "\ue331", "\ue332", "\ue333", "\ue334", "\ue335", "\ue336", "\ue337",
			"\ue338", "\ue339", "\ue33a", "\ue33b", "\ue33c", "\ue33d", "\ue33e", "\ue33f", "\ue340", "\ue341",
			"\ue342", "\ue343", "\ue344", "\ue345", "\ue346", "\ue347", "\ue348", "\ue349", "\ue34a", "\ue34b",
			"\ue34c", "\ue34d", "\ue401", "\ue402", "\ue403", "\ue404", "\ue405", "\ue406", "\ue407", "\ue408",
			"\ue409", "\ue40a", "\ue40b", "\ue40c", "\ue40d", "\ue40e", "\ue40f", "\ue410", "\ue411", "\ue412",
			"\ue413", "\ue414", "\ue415", "\ue416", "\ue417", "\ue418", "\ue419", "\ue41a", "\ue41b", "\ue41c",
			"\ue41d", "\ue41e", "\ue41f", "\ue420", "\ue421", "\ue422", "\ue423", "\ue424", "\ue425", "\ue426",
			"\ue427", "\ue428", "\ue429", "\ue42a", "\ue42b", "\ue42c", "\ue42d", "\ue42e", "\ue42f", "\ue430",
			"\ue431", "\ue432", "\ue433", "\ue434", "\ue435", "\ue436", "\ue437", "\ue438", "\ue439", "\ue43a",
			"\ue43b", "\ue43c", "\ue43d", "\ue43e", "\ue43f", "\ue440", "\ue441", "\ue442", "\ue443", "\ue444",
			"\ue445", "\ue446", "\ue447", "\ue448", "\ue449", "\ue44a", "\ue44b", "\ue44c", "\ue501", "\ue502",
			"\ue503", "\ue504", "\ue505", "\ue506", "\ue507", "\ue508", "\ue509", "\ue50a", "\ue50b", "\ue50c",
			"\ue50d", "\ue50e", "\ue50f", "\ue510", "\ue511", "\ue512", "\ue513", "\ue514", "\ue515", "\ue516",
			"\ue517", "\ue518", "\ue519", "\ue51a", "\ue51b", "\ue51c", "\ue51d", "\ue51e", "\ue51f", "\ue520",
			"\ue521", "\ue522", "\ue523", "\ue524", "\ue525", "\ue526", "\ue527", "\ue528", "\ue529", "\ue52a",
			"\ue52b", "\ue52c", "\ue52d", "\ue52e", "\ue52f", "\ue530", "\ue531", "\ue532", "\ue533", "\ue534",
			"\ue535", "\ue536", "\ue537" };

	public String[] emojiText2 = { "\ud83d\udc66", "\ud83d\udc67", "\ud83d\udc8b", "\ud83d\udc68", "\ud83d\udc69",
			"\ud83d\udc55", "\ud83d\udc5f", "\ud83d\udcf7", "\u260e", "\ud83d\udcf1", "\ud83d\udce0", "\ud83d\udcbb",
			"\ud83d\udc4a", "\ud83d\udc4d", "\u261d", "\u270a", "\u270c", "\u270b", "\ud83c\udfbf", "\u26f3",
			"\ud83c\udfbe", "\u26be", "\ud83c\udfc4", "\u26bd", "\ud83d\udc1f", "\ud83d\udc34", "\ud83d\ude97",
			"\u26f5", "\u2708", "\ud83d\ude83", "\ud83d\ude85", "^^^^", "^^^^", "\u2764", "\ud83d\udc94",
			"\ud83d\udd50", "\ud83d\udd51", "\ud83d\udd52", "\ud83d\udd53", "\ud83d\udd54", "\ud83d\udd55",
			"\ud83d\udd56", "\ud83d\udd57", "\ud83d\udd58", "\ud83d\udd59", "\ud83d\udd5a", "\ud83d\udd5b",
			"\ud83c\udf38", "\ud83d\udd31", "\ud83c\udf39", "\ud83c\udf84", "\ud83d\udc8d", "\ud83d\udc8e",
			"\ud83c\udfe0", "\u26ea", "\ud83c\udfe2", "\ud83d\ude89", "\u26fd", "\ud83d\uddfb", "\ud83c\udfa4",
			"\ud83c\udfa5", "\ud83c\udfb5", "\ud83d\udd11", "\ud83c\udfb7", "\ud83c\udfb8", "\ud83c\udfba",
			"\ud83c\udf74", "\ud83c\udf78", "\u2615", "\ud83c\udf70", "\ud83c\udf7a", "\u26c4", "\u2601", "\u2600",
			"\u2614", "\ud83c\udf19", "\ud83c\udf04", "\ud83d\udc7c", "\ud83d\udc31", "\ud83d\udc2f", "\ud83d\udc3b",
			"\ud83d\udc36", "\ud83d\udc2d", "\ud83d\udc33", "\ud83d\udc27", "\ud83d\ude0a", "\ud83d\ude03",
			"\ud83d\ude1e", "\ud83d\ude20", "\ud83d\udca9", "\ud83d\udceb", "\ud83d\udcee", "\ud83d\udce9",
			"\ud83d\udcf2", "\ud83d\ude1c", "\ud83d\ude0d", "\ud83d\ude31", "\ud83d\ude13", "\ud83d\udc35",
			"\ud83d\udc19", "\ud83d\udc37", "\ud83d\udc7d", "\ud83d\ude80", "\ud83d\udc51", "\ud83d\udca1",
			"\ud83c\udf40", "\ud83d\udc8f", "\ud83c\udf81", "\ud83d\udd2b", "\ud83d\udd0d", "\ud83c\udfc3",
			"\ud83d\udd28", "\ud83c\udf86", "\ud83c\udf41", "\ud83c\udf42", "\ud83d\udc7f", "\ud83d\udc7b",
			"\ud83d\udc80", "\ud83d\udd25", "\ud83d\udcbc", "\ud83d\udcba", "\ud83c\udf54", "\u26f2", "\u26fa",
			"\u2668", "\ud83c\udfa1", "\ud83c\udfab", "\ud83d\udcbf", "\ud83d\udcc0", "\ud83d\udcfb", "\ud83d\udcfc",
			"\ud83d\udcfa", "\ud83d\udc7e", "\u303d", "\ud83c\udc04", "\ud83c\udd9a", "\ud83d\udcb0", "\ud83c\udfaf",
			"\ud83c\udfc6", "\ud83c\udfc1", "\ud83c\udfb0", "\ud83d\udc0e", "\ud83d\udea4", "\ud83d\udeb2",
			"\ud83d\udea7", "\ud83d\udeb9", "\ud83d\udeba", "\ud83d\udebc", "\ud83d\udc89", "\ud83d\udca4", "\u26a1",
			"\ud83d\udc60", "\ud83d\udec0", "\ud83d\udebd", "\ud83d\udd0a", "\ud83d\udce2", "\ud83c\udf8c",
			"\ud83d\udd13", "\ud83d\udd12", "\ud83c\udf06", "\ud83c\udf73", "\ud83d\udcd6", "\ud83d\udcb1",
			"\ud83d\udcb9", "\ud83d\udce1", "\ud83d\udcaa", "\ud83c\udfe6", "\ud83d\udea5", "\ud83c\udd7f",
			"\ud83d\ude8f", "\ud83d\udebb", "\ud83d\udc6e", "\ud83c\udfe3", "\ud83c\udfe7", "\ud83c\udfe5",
			"\ud83c\udfea", "\ud83c\udfeb", "\ud83c\udfe8", "\ud83d\ude8c", "\ud83d\ude95", "\ud83d\udeb6",
			"\ud83d\udea2", "\ud83c\ude01", "\ud83d\udc9f", "\u2734", "\u2733", "\ud83d\udd1e", "\ud83d\udead",
			"\ud83d\udd30", "\u267f", "\ud83d\udcf6", "\u2665", "\u2666", "\u2660", "\u2663", "#\u20e3", "\u27bf",
			"\ud83c\udd95", "\ud83c\udd99", "\ud83c\udd92", "\ud83c\ude36", "\ud83c\ude1a", "\ud83c\ude37",
			"\ud83c\ude38", "\ud83d\udd34", "\ud83d\udd32", "\ud83d\udd33", "1\u20e3", "2\u20e3", "3\u20e3", "4\u20e3",
			"5\u20e3", "6\u20e3", "7\u20e3", "8\u20e3", "9\u20e3", "0\u20e3", "\ud83c\ude50", "\ud83c\ude39",
			"\ud83c\ude02", "\ud83c\udd94", "\ud83c\ude35", "\ud83c\ude33", "\ud83c\ude2f", "\ud83c\ude3a",
			"\ud83d\udc46", "\ud83d\udc47", "\ud83d\udc48", "\ud83d\udc49", "\u2b06", "\u2b07", "\u2b05", "\u27a1",
			"\u2197", "\u2196", "\u2198", "\u2199", "\u25b6", "\u25c0", "\u23e9", "\u23ea", "\ud83d\udd2f", "\u2648",
			"\u2649", "\u264a", "\u264b", "\u264c", "\u264d", "\u264e", "\u264f", "\u2650", "\u2651", "\u2652",
			"\u2653", "\u26ce", "\ud83d\udd1d", "\ud83c\udd97", "\u00a9", "\u00ae", "\ud83d\udcf3", "\ud83d\udcf4",
			"\u26a0", "\ud83d\udc81", "\ud83d\udcdd", "\ud83d\udc54", "\ud83c\udf3a", "\ud83c\udf37", "\ud83c\udf3b",
			"\ud83d\udc90", "\ud83c\udf34", "\ud83c\udf35", "\ud83d\udebe", "\ud83c\udfa7", "\ud83c\udf76",
			"\ud83c\udf7b", "\u3297", "\ud83d\udeac", "\ud83d\udc8a", "\ud83c\udf88", "\ud83d\udca3", "\ud83c\udf89",
			"\u2702", "\ud83c\udf80", "\u3299", "\ud83d\udcbd", "\ud83d\udce3", "\ud83d\udc52", "\ud83d\udc57",
			"\ud83d\udc61", "\ud83d\udc62", "\ud83d\udc84", "\ud83d\udc85", "\ud83d\udc86", "\ud83d\udc87",
			"\ud83d\udc88", "\ud83d\udc58", "\ud83d\udc59", "\ud83d\udc5c", "\ud83c\udfac", "\ud83d\udd14",
			"\ud83c\udfb6", "\ud83d\udc93", "\ud83d\udc97", "\ud83d\udc98", "\ud83d\udc99", "\ud83d\udc9a",
			"\ud83d\udc9b", "\ud83d\udc9c", "\u2728", "\ud83c\udf1f", "\ud83d\udca8", "\ud83d\udca6", "\u2b55",
			"\u274c", "\ud83d\udca2", "^^^^", "\u2754", "\u2755", "\ud83c\udf75", "\ud83c\udf5e", "\ud83c\udf66",
			"\ud83c\udf5f", "\ud83c\udf61", "\ud83c\udf58", "\ud83c\udf5a", "\ud83c\udf5d", "\ud83c\udf5c",
			"\ud83c\udf5b", "\ud83c\udf59", "\ud83c\udf62", "\ud83c\udf63", "\ud83c\udf4e", "\ud83c\udf4a",
			"\ud83c\udf53", "\ud83c\udf49", "\ud83c\udf45", "\ud83c\udf46", "\ud83c\udf82", "\ud83c\udf71",
			"\ud83c\udf72", "\ud83d\ude25", "\ud83d\ude0f", "\ud83d\ude14", "\ud83d\ude01", "\ud83d\ude09",
			"\ud83d\ude23", "\ud83d\ude16", "\ud83d\ude2a", "\ud83d\ude1d", "\ud83d\ude0c", "\ud83d\ude28",
			"\ud83d\ude37", "\ud83d\ude33", "\ud83d\ude12", "\ud83d\ude30", "\ud83d\ude32", "\ud83d\ude2d",
			"\ud83d\ude02", "\ud83d\ude22", "\u263a", "\ud83d\ude04", "\ud83d\ude21", "\ud83d\ude1a", "\ud83d\ude18",
			"\ud83d\udc40", "\ud83d\udc43", "\ud83d\udc42", "\ud83d\udc44", "\ud83d\ude4f", "\ud83d\udc4b",
			"\ud83d\udc4f", "\ud83d\udc4c", "\ud83d\udc4e", "\ud83d\udc50", "\ud83d\ude45", "\ud83d\ude46",
			"\ud83d\udc91", "\ud83d\ude47", "\ud83d\ude4c", "\ud83d\udc6b", "\ud83d\udc6f", "\ud83c\udfc0",
			"\ud83c\udfc8", "\ud83c\udfb1", "\ud83c\udfca", "\ud83d\ude99", "\ud83d\ude9a", "\ud83d\ude92",
			"\ud83d\ude91", "\ud83d\ude93", "\ud83c\udfa2", "\ud83d\ude87", "\ud83d\ude84", "\ud83c\udf8d",
			"\ud83d\udc9d", "\ud83c\udf8e", "\ud83c\udf93", "\ud83c\udf92", "\ud83c\udf8f", "\ud83c\udf02",
			"\ud83d\udc92", "\ud83c\udf0a", "\ud83c\udf67", "\ud83c\udf87", "\ud83d\udc1a", "\ud83c\udf90",
			"\ud83c\udf00", "\ud83c\udf3e", "\ud83c\udf83", "\ud83c\udf91", "\ud83c\udf43", "\ud83c\udf85",
			"\ud83c\udf05", "\ud83c\udf07", "\ud83c\udf03", "\ud83c\udf08", "\ud83c\udfe9", "\ud83c\udfa8",
			"\ud83c\udfa9", "\ud83c\udfec", "\ud83c\udfef", "\ud83c\udff0", "\ud83c\udfa6", "\ud83c\udfed",
			"\ud83d\uddfc", "^^^^", "\ud83c\uddef\ud83c\uddf5", "\ud83c\uddfa\ud83c\uddf8", "\ud83c\uddeb\ud83c\uddf7",
			"\ud83c\udde9\ud83c\uddea", "\ud83c\uddee\ud83c\uddf9", "\ud83c\uddec\ud83c\udde7",
			"\ud83c\uddea\ud83c\uddf8", "\ud83c\uddf7\ud83c\uddfa", "\ud83c\udde8\ud83c\uddf3",
			"\ud83c\uddf0\ud83c\uddf7", "\ud83d\udc71", "\ud83d\udc72", "\ud83d\udc73", "\ud83d\udc74", "\ud83d\udc75",
			"\ud83d\udc76", "\ud83d\udc77", "\ud83d\udc78", "\ud83d\uddfd", "\ud83d\udc82", "\ud83d\udc83",
			"\ud83d\udc2c", "\ud83d\udc26", "\ud83d\udc20", "\ud83d\udc24", "\ud83d\udc39", "\ud83d\udc1b",
			"\ud83d\udc18", "\ud83d\udc28", "\ud83d\udc12", "\ud83d\udc11", "\ud83d\udc3a", "\ud83d\udc2e",
			"\ud83d\udc30", "\ud83d\udc0d", "\ud83d\udc14", "\ud83d\udc17", "\ud83d\udc2b", "\ud83d\udc38",
			"\ud83c\udd70", "\ud83c\udd71", "\ud83c\udd8e", "\ud83c\udd7e", "\ud83d\udc63", "\u2122" };

	/**
	 * hc table of ASCII tokens, each beginning "+h0" and ending "C/", paired by position with
	 * primaryIcons and therefore with emojiTexts. Reordering it changes which icon and which
	 * primary text each token stands for in addSmileySpans and getSmlieText.
	 */
	public String[] emojiHcTexts = { "+h000C/", "+h001C/", "+h002C/", "+h005C/", "+h004C/", "+h003C/", "+h006C/",
			"+h007C/", "+h00hC/", "+h00nC/", "+h00aC/", "+h00bC/", "+h00cC/", "+h00dC/", "+h00eC/", "+h00fC/",
			"+h00gC/", "+h008C/", "+h00iC/", "+h00jC/", "+h00kC/", "+h00lC/", "+h00mC/", "+h009C/", "+h00oC/",
			"+h00AC/", "+h00qC/", "+h00rC/", "+h00sC/", "+h00tC/", "+h00uC/", "+h00RC/", "+h00wC/", "+h00xC/",
			"+h00yC/", "+h00zC/", "+h00pC/", "+h00BC/", "+h00CC/", "+h00DC/", "+h00EC/", "+h00FC/", "+h00GC/",
			"+h00HC/", "+h00IC/", "+h00JC/", "+h00KC/", "+h00LC/", "+h00MC/", "+h00NC/", "+h00OC/", "+h00PC/",
			"+h00QC/", "+h00vC/", "+h00SC/", "+h00TC/", "+h00UC/", "+h00VC/", "+h00WC/", "+h00XC/", "+h00YC/",
			"+h00ZC/", "+h010C/", "+h011C/", "+h012C/", "+h015C/", "+h014C/", "+h013C/", "+h016C/", "+h017C/",
			"+h01hC/", "+h01nC/", "+h01aC/", "+h01bC/", "+h01cC/", "+h01dC/", "+h01eC/", "+h01fC/", "+h01gC/",
			"+h018C/", "+h01iC/", "+h01jC/", "+h01kC/", "+h01lC/", "+h01mC/", "+h019C/", "+h01oC/", "+h01AC/",
			"+h01qC/", "+h01rC/", "+h01sC/", "+h01tC/", "+h01uC/", "+h01RC/", "+h01wC/", "+h01xC/", "+h01yC/",
			"+h01zC/", "+h01pC/", "+h01BC/", "+h01CC/", "+h01DC/", "+h01EC/", "+h01FC/", "+h01GC/", "+h01HC/",
			"+h01IC/", "+h01JC/", "+h01KC/", "+h01LC/", "+h01MC/", "+h01NC/", "+h01OC/", "+h01PC/", "+h01QC/",
			"+h01vC/", "+h01SC/", "+h01TC/", "+h01UC/", "+h01VC/", "+h01WC/", "+h01XC/", "+h01YC/", "+h01ZC/",
			"+h020C/", "+h021C/", "+h022C/", "+h025C/", "+h024C/", "+h023C/", "+h026C/", "+h027C/", "+h02hC/",
			"+h02nC/", "+h02aC/", "+h02bC/", "+h02cC/", "+h02dC/", "+h02eC/", "+h02fC/", "+h02gC/", "+h028C/",
			"+h02iC/", "+h02jC/", "+h02kC/", "+h02lC/", "+h02mC/", "+h029C/", "+h02oC/", "+h02AC/", "+h02qC/",
			"+h02rC/", "+h02sC/", "+h02tC/", "+h02uC/", "+h02RC/", "+h02wC/", "+h02xC/", "+h02yC/", "+h02zC/",
			"+h02pC/", "+h02BC/", "+h02CC/", "+h02DC/", "+h02EC/", "+h02FC/", "+h02GC/", "+h02HC/", "+h02IC/",
			"+h02JC/", "+h02KC/", "+h02LC/", "+h02MC/", "+h02NC/", "+h02OC/", "+h02PC/", "+h02QC/", "+h02vC/",
			"+h02SC/", "+h02TC/", "+h02UC/", "+h02VC/", "+h02WC/", "+h02XC/", "+h02YC/", "+h02ZC/", "+h050C/",
			"+h051C/", "+h052C/", "+h055C/", "+h054C/", "+h053C/", "+h056C/", "+h057C/", "+h05hC/", "+h05nC/",
			"+h05aC/", "+h05bC/", "+h05cC/", "+h05dC/", "+h05eC/", "+h05fC/", "+h05gC/", "+h058C/", "+h05iC/",
			"+h05jC/", "+h05kC/", "+h05lC/", "+h05mC/", "+h059C/", "+h05oC/", "+h05AC/", "+h05qC/", "+h05rC/",
			"+h05sC/", "+h05tC/", "+h05uC/", "+h05RC/", "+h05wC/", "+h05xC/", "+h05yC/", "+h05zC/", "+h05pC/",
			"+h05BC/", "+h05CC/", "+h05DC/", "+h05EC/", "+h05FC/", "+h05GC/", "+h05HC/", "+h05IC/", "+h05JC/",
			"+h05KC/", "+h05LC/", "+h05MC/", "+h05NC/", "+h05OC/", "+h05PC/", "+h05QC/", "+h05vC/", "+h05SC/",
			"+h05TC/", "+h05UC/", "+h05VC/", "+h05WC/", "+h05XC/", "+h05YC/", "+h05ZC/", "+h040C/", "+h041C/",
			"+h042C/", "+h045C/", "+h044C/", "+h043C/", "+h046C/", "+h047C/", "+h04hC/", "+h04nC/", "+h04aC/",
			"+h04bC/", "+h04cC/", "+h04dC/", "+h04eC/", "+h04fC/", "+h04gC/", "+h048C/", "+h04iC/", "+h04jC/",
			"+h04kC/", "+h04lC/", "+h04mC/", "+h049C/", "+h04oC/", "+h04AC/", "+h04qC/", "+h04rC/", "+h04sC/",
			"+h04tC/", "+h04uC/", "+h04RC/", "+h04wC/", "+h04xC/", "+h04yC/", "+h04zC/", "+h04pC/", "+h04BC/",
			"+h04CC/", "+h04DC/", "+h04EC/", "+h04FC/", "+h04GC/", "+h04HC/", "+h04IC/", "+h04JC/", "+h04KC/",
			"+h04LC/", "+h04MC/", "+h04NC/", "+h04OC/", "+h04PC/", "+h04QC/", "+h04vC/", "+h04SC/", "+h04TC/",
			"+h04UC/", "+h04VC/", "+h04WC/", "+h04XC/", "+h04YC/", "+h04ZC/", "+h030C/", "+h031C/", "+h032C/",
			"+h035C/", "+h034C/", "+h033C/", "+h036C/", "+h037C/", "+h03hC/", "+h03nC/", "+h03aC/", "+h03bC/",
			"+h03cC/", "+h03dC/", "+h03eC/", "+h03fC/", "+h03gC/", "+h038C/", "+h03iC/", "+h03jC/", "+h03kC/",
			"+h03lC/", "+h03mC/", "+h039C/", "+h03oC/", "+h03AC/", "+h03qC/", "+h03rC/", "+h03sC/", "+h03tC/",
			"+h03uC/", "+h03RC/", "+h03wC/", "+h03xC/", "+h03yC/", "+h03zC/", "+h03pC/", "+h03BC/", "+h03CC/",
			"+h03DC/", "+h03EC/", "+h03FC/", "+h03GC/", "+h03HC/", "+h03IC/", "+h03JC/", "+h03KC/", "+h03LC/",
			"+h03MC/", "+h03NC/", "+h03OC/", "+h03PC/", "+h03QC/", "+h03vC/", "+h03SC/", "+h03TC/", "+h03UC/",
			"+h03VC/", "+h03WC/", "+h03XC/", "+h03YC/", "+h03ZC/", "+h060C/", "+h061C/", "+h062C/", "+h065C/",
			"+h064C/", "+h063C/", "+h066C/", "+h067C/", "+h06hC/", "+h06nC/", "+h06aC/", "+h06bC/", "+h06cC/",
			"+h06dC/", "+h06eC/", "+h06fC/", "+h06gC/", "+h068C/", "+h06iC/", "+h06jC/", "+h06kC/", "+h06lC/",
			"+h06mC/", "+h069C/", "+h06oC/", "+h06AC/", "+h06qC/", "+h06rC/", "+h06sC/", "+h06tC/", "+h06uC/",
			"+h06RC/", "+h06wC/", "+h06xC/", "+h06yC/", "+h06zC/", "+h06pC/", "+h06BC/", "+h06CC/", "+h06DC/",
			"+h06EC/", "+h06FC/", "+h06GC/", "+h06HC/", "+h06IC/", "+h06JC/", "+h06KC/", "+h06LC/", "+h06MC/",
			"+h06NC/", "+h06OC/", "+h06PC/", "+h06QC/", "+h06vC/", "+h06SC/", "+h06TC/", "+h06UC/", "+h06VC/",
			"+h06WC/", "+h06XC/", "+h06YC/", "+h06ZC/", "+h070C/", "+h071C/", "+h072C/", "+h075C/", "+h074C/",
			"+h073C/", "+h076C/", "+h077C/", "+h07hC/", "+h07nC/", "+h07aC/", "+h07bC/", "+h07cC/", "+h07dC/",
			"+h07eC/", "+h07fC/", "+h07gC/", "+h078C/", "+h07iC/", "+h07jC/", "+h07kC/", "+h07lC/", "+h07mC/",
			"+h079C/", "+h07oC/", "+h07AC/", "+h07qC/", "+h07rC/", "+h07sC/", "+h07tC/", "+h07uC/", "+h07RC/",
			"+h07wC/", "+h07xC/", "+h07yC/", "+h07zC/", "+h07pC/" };

	/**
	 * n1 table, paired by position with the names in getN1EmojiSmile. Entries range from one char
	 * to several surrogate pairs, and their order also sets match priority in buildN1Pattern. A
	 * text listed twice would keep only its later position in n1TextToIndex.
	 */
	public String[] emojiN1 = { "\ud83d\ude04", "\ud83d\ude03", "\ud83d\ude00", "\ud83d\ude0a", "\u263a\ufe0f",
			"\ud83d\ude09", "\ud83d\ude0d", "\ud83d\ude18", "\ud83d\ude1a", "\ud83d\ude17", "\ud83d\ude19",
			"\ud83d\ude1c", "\ud83d\ude1d", "\ud83d\ude1b", "\ud83d\ude33", "\ud83d\ude01", "\ud83d\ude14",
			"\ud83d\ude0c", "\ud83d\ude12", "\ud83d\ude1e", "\ud83d\ude23", "\ud83d\ude22", "\ud83d\ude02",
			"\ud83d\ude2d", "\ud83d\ude2a", "\ud83d\ude25", "\ud83d\ude30", "\ud83d\ude05", "\ud83d\ude13",
			"\ud83d\ude29", "\ud83d\ude2b", "\ud83d\ude28", "\ud83d\ude31", "\ud83d\ude20", "\ud83d\ude21",
			"\ud83d\ude24", "\ud83d\ude16", "\ud83d\ude06", "\ud83d\ude0b", "\ud83d\ude37", "\ud83d\ude0e",
			"\ud83d\ude34", "\ud83d\ude35", "\ud83d\ude32", "\ud83d\ude1f", "\ud83d\ude26", "\ud83d\ude27",
			"\ud83d\ude08", "\ud83d\udc7f", "\ud83d\ude2e", "\ud83d\ude2c", "\ud83d\ude10", "\ud83d\ude15",
			"\ud83d\ude2f", "\ud83d\ude36", "\ud83d\ude07", "\ud83d\ude0f", "\ud83d\ude11", "\ud83d\udc72",
			"\ud83d\udc73", "\ud83d\udc6e", "\ud83d\udc77", "\ud83d\udc82", "\ud83d\udc76", "\ud83d\udc66",
			"\ud83d\udc67", "\ud83d\udc68", "\ud83d\udc69", "\ud83d\udc74", "\ud83d\udc75", "\ud83d\udc71",
			"\ud83d\udc7c", "\ud83d\udc78", "\ud83d\ude3a", "\ud83d\ude38", "\ud83d\ude3b", "\ud83d\ude3d",
			"\ud83d\ude3c", "\ud83d\ude40", "\ud83d\ude3f", "\ud83d\ude39", "\ud83d\ude3e", "\ud83d\udc79",
			"\ud83d\udc7a", "\ud83d\ude48", "\ud83d\ude49", "\ud83d\ude4a", "\ud83d\udc80", "\ud83d\udc7d",
			"\ud83d\udca9", "\ud83d\udd25", "\u2728", "\ud83c\udf1f", "\ud83d\udcab", "\ud83d\udca5", "\ud83d\udca2",
			"\ud83d\udca6", "\ud83d\udca7", "\ud83d\udca4", "\ud83d\udca8", "\ud83d\udc42", "\ud83d\udc40",
			"\ud83d\udc43", "\ud83d\udc45", "\ud83d\udc44", "\ud83d\udc4d", "\ud83d\udc4e", "\ud83d\udc4c",
			"\ud83d\udc4a", "\u270a", "\u270c\ufe0f", "\ud83d\udc4b", "\u270b", "\ud83d\udc50", "\ud83d\udc46",
			"\ud83d\udc47", "\ud83d\udc49", "\ud83d\udc48", "\ud83d\ude4c", "\ud83d\ude4f", "\u261d\ufe0f",
			"\ud83d\udc4f", "\ud83d\udcaa", "\ud83d\udeb6", "\ud83c\udfc3", "\ud83d\udc83", "\ud83d\udc6b",
			"\ud83d\udc6a", "\ud83d\udc6c", "\ud83d\udc6d", "\ud83d\udc8f", "\ud83d\udc91", "\ud83d\udc6f",
			"\ud83d\ude46", "\ud83d\ude45", "\ud83d\udc81", "\ud83d\ude4b", "\ud83d\udc86", "\ud83d\udc87",
			"\ud83d\udc85", "\ud83d\udc70", "\ud83d\ude4e", "\ud83d\ude4d", "\ud83d\ude47", "\ud83c\udfa9",
			"\ud83d\udc51", "\ud83d\udc52", "\ud83d\udc5f", "\ud83d\udc5e", "\ud83d\udc61", "\ud83d\udc60",
			"\ud83d\udc62", "\ud83d\udc55", "\ud83d\udc54", "\ud83d\udc5a", "\ud83d\udc57", "\ud83c\udfbd",
			"\ud83d\udc56", "\ud83d\udc58", "\ud83d\udc59", "\ud83d\udcbc", "\ud83d\udc5c", "\ud83d\udc5d",
			"\ud83d\udc5b", "\ud83d\udc53", "\ud83c\udf80", "\ud83c\udf02", "\ud83d\udc84", "\ud83d\udc9b",
			"\ud83d\udc99", "\ud83d\udc9c", "\ud83d\udc9a", "\u2764\ufe0f", "\ud83d\udc94", "\ud83d\udc97",
			"\ud83d\udc93", "\ud83d\udc95", "\ud83d\udc96", "\ud83d\udc9e", "\ud83d\udc98", "\ud83d\udc8c",
			"\ud83d\udc8b", "\ud83d\udc8d", "\ud83d\udc8e", "\ud83d\udc64", "\ud83d\udc65", "\ud83d\udcac",
			"\ud83d\udc63", "\ud83d\udcad", "\ud83d\udc36", "\ud83d\udc3a", "\ud83d\udc31", "\ud83d\udc2d",
			"\ud83d\udc39", "\ud83d\udc30", "\ud83d\udc38", "\ud83d\udc2f", "\ud83d\udc28", "\ud83d\udc3b",
			"\ud83d\udc37", "\ud83d\udc3d", "\ud83d\udc2e", "\ud83d\udc17", "\ud83d\udc35", "\ud83d\udc12",
			"\ud83d\udc34", "\ud83d\udc11", "\ud83d\udc18", "\ud83d\udc3c", "\ud83d\udc27", "\ud83d\udc26",
			"\ud83d\udc24", "\ud83d\udc25", "\ud83d\udc23", "\ud83d\udc14", "\ud83d\udc0d", "\ud83d\udc22",
			"\ud83d\udc1b", "\ud83d\udc1d", "\ud83d\udc1c", "\ud83d\udc1e", "\ud83d\udc0c", "\ud83d\udc19",
			"\ud83d\udc1a", "\ud83d\udc20", "\ud83d\udc1f", "\ud83d\udc2c", "\ud83d\udc33", "\ud83d\udc0b",
			"\ud83d\udc04", "\ud83d\udc0f", "\ud83d\udc00", "\ud83d\udc03", "\ud83d\udc05", "\ud83d\udc07",
			"\ud83d\udc09", "\ud83d\udc0e", "\ud83d\udc10", "\ud83d\udc13", "\ud83d\udc15", "\ud83d\udc16",
			"\ud83d\udc01", "\ud83d\udc02", "\ud83d\udc32", "\ud83d\udc21", "\ud83d\udc0a", "\ud83d\udc2b",
			"\ud83d\udc2a", "\ud83d\udc06", "\ud83d\udc08", "\ud83d\udc29", "\ud83d\udc3e", "\ud83d\udc90",
			"\ud83c\udf38", "\ud83c\udf37", "\ud83c\udf40", "\ud83c\udf39", "\ud83c\udf3b", "\ud83c\udf3a",
			"\ud83c\udf41", "\ud83c\udf43", "\ud83c\udf42", "\ud83c\udf3f", "\ud83c\udf3e", "\ud83c\udf44",
			"\ud83c\udf35", "\ud83c\udf34", "\ud83c\udf32", "\ud83c\udf33", "\ud83c\udf30", "\ud83c\udf31",
			"\ud83c\udf3c", "\ud83c\udf10", "\ud83c\udf1e", "\ud83c\udf1d", "\ud83c\udf1a", "\ud83c\udf11",
			"\ud83c\udf12", "\ud83c\udf13", "\ud83c\udf14", "\ud83c\udf15", "\ud83c\udf16", "\ud83c\udf17",
			"\ud83c\udf18", "\ud83c\udf1c", "\ud83c\udf1b", "\ud83c\udf19", "\ud83c\udf0d", "\ud83c\udf0e",
			"\ud83c\udf0f", "\ud83c\udf0b", "\ud83c\udf0c", "\ud83c\udf20", "\u2b50\ufe0f", "\u2600\ufe0f",
			"\u26c5\ufe0f", "\u2601\ufe0f", "\u26a1\ufe0f", "\u2614\ufe0f", "\u2744\ufe0f", "\u26c4\ufe0f",
			"\ud83c\udf00", "\ud83c\udf01", "\ud83c\udf08", "\ud83c\udf0a", "\ud83c\udf8d", "\ud83d\udc9d",
			"\ud83c\udf8e", "\ud83c\udf92", "\ud83c\udf93", "\ud83c\udf8f", "\ud83c\udf86", "\ud83c\udf87",
			"\ud83c\udf90", "\ud83c\udf91", "\ud83c\udf83", "\ud83d\udc7b", "\ud83c\udf85", "\ud83c\udf84",
			"\ud83c\udf81", "\ud83c\udf8b", "\ud83c\udf89", "\ud83c\udf8a", "\ud83c\udf88", "\ud83c\udf8c",
			"\ud83d\udd2e", "\ud83c\udfa5", "\ud83d\udcf7", "\ud83d\udcf9", "\ud83d\udcfc", "\ud83d\udcbf",
			"\ud83d\udcc0", "\ud83d\udcbd", "\ud83d\udcbe", "\ud83d\udcbb", "\ud83d\udcf1", "\u260e\ufe0f",
			"\ud83d\udcde", "\ud83d\udcdf", "\ud83d\udce0", "\ud83d\udce1", "\ud83d\udcfa", "\ud83d\udcfb",
			"\ud83d\udd0a", "\ud83d\udd09", "\ud83d\udd08", "\ud83d\udd07", "\ud83d\udd14", "\ud83d\udd15",
			"\ud83d\udce2", "\ud83d\udce3", "\u23f3", "\u231b\ufe0f", "\u23f0", "\u231a\ufe0f", "\ud83d\udd13",
			"\ud83d\udd12", "\ud83d\udd0f", "\ud83d\udd10", "\ud83d\udd11", "\ud83d\udd0e", "\ud83d\udca1",
			"\ud83d\udd26", "\ud83d\udd06", "\ud83d\udd05", "\ud83d\udd0c", "\ud83d\udd0b", "\ud83d\udd0d",
			"\ud83d\udec1", "\ud83d\udec0", "\ud83d\udebf", "\ud83d\udebd", "\ud83d\udd27", "\ud83d\udd29",
			"\ud83d\udd28", "\ud83d\udeaa", "\ud83d\udeac", "\ud83d\udca3", "\ud83d\udd2b", "\ud83d\udd2a",
			"\ud83d\udc8a", "\ud83d\udc89", "\ud83d\udcb0", "\ud83d\udcb4", "\ud83d\udcb5", "\ud83d\udcb7",
			"\ud83d\udcb6", "\ud83d\udcb3", "\ud83d\udcb8", "\ud83d\udcf2", "\ud83d\udce7", "\ud83d\udce5",
			"\ud83d\udce4", "\u2709\ufe0f", "\ud83d\udce9", "\ud83d\udce8", "\ud83d\udcef", "\ud83d\udceb",
			"\ud83d\udcea", "\ud83d\udcec", "\ud83d\udced", "\ud83d\udcee", "\ud83d\udce6", "\ud83d\udcdd",
			"\ud83d\udcc4", "\ud83d\udcc3", "\ud83d\udcd1", "\ud83d\udcca", "\ud83d\udcc8", "\ud83d\udcc9",
			"\ud83d\udcdc", "\ud83d\udccb", "\ud83d\udcc5", "\ud83d\udcc6", "\ud83d\udcc7", "\ud83d\udcc1",
			"\ud83d\udcc2", "\u2702\ufe0f", "\ud83d\udccc", "\ud83d\udcce", "\u2712\ufe0f", "\u270f\ufe0f",
			"\ud83d\udccf", "\ud83d\udcd0", "\ud83d\udcd5", "\ud83d\udcd7", "\ud83d\udcd8", "\ud83d\udcd9",
			"\ud83d\udcd3", "\ud83d\udcd4", "\ud83d\udcd2", "\ud83d\udcda", "\ud83d\udcd6", "\ud83d\udd16",
			"\ud83d\udcdb", "\ud83d\udd2c", "\ud83d\udd2d", "\ud83d\udcf0", "\ud83c\udfa8", "\ud83c\udfac",
			"\ud83c\udfa4", "\ud83c\udfa7", "\ud83c\udfbc", "\ud83c\udfb5", "\ud83c\udfb6", "\ud83c\udfb9",
			"\ud83c\udfbb", "\ud83c\udfba", "\ud83c\udfb7", "\ud83c\udfb8", "\ud83d\udc7e", "\ud83c\udfae",
			"\ud83c\udccf", "\ud83c\udfb4", "\ud83c\udc04\ufe0f", "\ud83c\udfb2", "\ud83c\udfaf", "\ud83c\udfc8",
			"\ud83c\udfc0", "\u26bd\ufe0f", "\u26be\ufe0f", "\ud83c\udfbe", "\ud83c\udfb1", "\ud83c\udfc9",
			"\ud83c\udfb3", "\u26f3\ufe0f", "\ud83d\udeb5", "\ud83d\udeb4", "\ud83c\udfc1", "\ud83c\udfc7",
			"\ud83c\udfc6", "\ud83c\udfbf", "\ud83c\udfc2", "\ud83c\udfca", "\ud83c\udfc4", "\ud83c\udfa3",
			"\u2615\ufe0f", "\ud83c\udf75", "\ud83c\udf76", "\ud83c\udf7c", "\ud83c\udf7a", "\ud83c\udf7b",
			"\ud83c\udf78", "\ud83c\udf79", "\ud83c\udf77", "\ud83c\udf74", "\ud83c\udf55", "\ud83c\udf54",
			"\ud83c\udf5f", "\ud83c\udf57", "\ud83c\udf56", "\ud83c\udf5d", "\ud83c\udf5b", "\ud83c\udf64",
			"\ud83c\udf71", "\ud83c\udf63", "\ud83c\udf65", "\ud83c\udf59", "\ud83c\udf58", "\ud83c\udf5a",
			"\ud83c\udf5c", "\ud83c\udf72", "\ud83c\udf62", "\ud83c\udf61", "\ud83c\udf73", "\ud83c\udf5e",
			"\ud83c\udf69", "\ud83c\udf6e", "\ud83c\udf66", "\ud83c\udf68", "\ud83c\udf67", "\ud83c\udf82",
			"\ud83c\udf70", "\ud83c\udf6a", "\ud83c\udf6b", "\ud83c\udf6c", "\ud83c\udf6d", "\ud83c\udf6f",
			"\ud83c\udf4e", "\ud83c\udf4f", "\ud83c\udf4a", "\ud83c\udf4b", "\ud83c\udf52", "\ud83c\udf47",
			"\ud83c\udf49", "\ud83c\udf53", "\ud83c\udf51", "\ud83c\udf48", "\ud83c\udf4c", "\ud83c\udf50",
			"\ud83c\udf4d", "\ud83c\udf60", "\ud83c\udf46", "\ud83c\udf45", "\ud83c\udf3d", "\ud83c\udfe0",
			"\ud83c\udfe1", "\ud83c\udfeb", "\ud83c\udfe2", "\ud83c\udfe3", "\ud83c\udfe5", "\ud83c\udfe6",
			"\ud83c\udfea", "\ud83c\udfe9", "\ud83c\udfe8", "\ud83d\udc92", "\u26ea\ufe0f", "\ud83c\udfec",
			"\ud83c\udfe4", "\ud83c\udf07", "\ud83c\udf06", "\ud83c\udfef", "\ud83c\udff0", "\u26fa\ufe0f",
			"\ud83c\udfed", "\ud83d\uddfc", "\ud83d\uddfe", "\ud83d\uddfb", "\ud83c\udf04", "\ud83c\udf05",
			"\ud83c\udf03", "\ud83d\uddfd", "\ud83c\udf09", "\ud83c\udfa0", "\ud83c\udfa1", "\u26f2\ufe0f",
			"\ud83c\udfa2", "\ud83d\udea2", "\u26f5\ufe0f", "\ud83d\udea4", "\ud83d\udea3", "\u2693\ufe0f",
			"\ud83d\ude80", "\u2708\ufe0f", "\ud83d\udcba", "\ud83d\ude81", "\ud83d\ude82", "\ud83d\ude8a",
			"\ud83d\ude89", "\ud83d\ude9e", "\ud83d\ude86", "\ud83d\ude84", "\ud83d\ude85", "\ud83d\ude88",
			"\ud83d\ude87", "\ud83d\ude9d", "\ud83d\ude8b", "\ud83d\ude83", "\ud83d\ude8e", "\ud83d\ude8c",
			"\ud83d\ude8d", "\ud83d\ude99", "\ud83d\ude98", "\ud83d\ude97", "\ud83d\ude95", "\ud83d\ude96",
			"\ud83d\ude9b", "\ud83d\ude9a", "\ud83d\udea8", "\ud83d\ude93", "\ud83d\ude94", "\ud83d\ude92",
			"\ud83d\ude91", "\ud83d\ude90", "\ud83d\udeb2", "\ud83d\udea1", "\ud83d\ude9f", "\ud83d\udea0",
			"\ud83d\ude9c", "\ud83d\udc88", "\ud83d\ude8f", "\ud83c\udfab", "\ud83d\udea6", "\ud83d\udea5",
			"\u26a0\ufe0f", "\ud83d\udea7", "\ud83d\udd30", "\u26fd\ufe0f", "\ud83c\udfee", "\ud83c\udfb0",
			"\u2668\ufe0f", "\ud83d\uddff", "\ud83c\udfaa", "\ud83c\udfad", "\ud83d\udccd", "\ud83d\udea9",
			"\ud83c\uddef\ud83c\uddf5", "\ud83c\uddf0\ud83c\uddf7", "\ud83c\udde9\ud83c\uddea",
			"\ud83c\udde8\ud83c\uddf3", "\ud83c\uddfa\ud83c\uddf8", "\ud83c\uddeb\ud83c\uddf7",
			"\ud83c\uddea\ud83c\uddf8", "\ud83c\uddee\ud83c\uddf9", "\ud83c\uddf7\ud83c\uddfa",
			"\ud83c\uddec\ud83c\udde7", "1\u20e3", "2\u20e3", "3\u20e3", "4\u20e3", "5\u20e3", "6\u20e3", "7\u20e3",
			"8\u20e3", "9\u20e3", "0\u20e3", "\ud83d\udd1f", "\ud83d\udd22", "#\u20e3", "\ud83d\udd23", "\u2b06\ufe0f",
			"\u2b07\ufe0f", "\u2b05\ufe0f", "\u27a1\ufe0f", "\ud83d\udd20", "\ud83d\udd21", "\ud83d\udd24",
			"\u2197\ufe0f", "\u2196\ufe0f", "\u2198\ufe0f", "\u2199\ufe0f", "\u2194\ufe0f", "\u2195\ufe0f",
			"\ud83d\udd04", "\u25c0\ufe0f", "\u25b6\ufe0f", "\ud83d\udd3c", "\ud83d\udd3d", "\u21a9\ufe0f",
			"\u21aa\ufe0f", "\u2139\ufe0f", "\u23ea", "\u23e9", "\u23eb", "\u23ec", "\u2935\ufe0f", "\u2934\ufe0f",
			"\ud83c\udd97", "\ud83d\udd00", "\ud83d\udd01", "\ud83d\udd02", "\ud83c\udd95", "\ud83c\udd99",
			"\ud83c\udd92", "\ud83c\udd93", "\ud83c\udd96", "\ud83d\udcf6", "\ud83c\udfa6", "\ud83c\ude01",
			"\ud83c\ude2f\ufe0f", "\ud83c\ude33", "\ud83c\ude35", "\ud83c\ude34", "\ud83c\ude32", "\ud83c\ude50",
			"\ud83c\ude39", "\ud83c\ude3a", "\ud83c\ude36", "\ud83c\ude1a\ufe0f", "\ud83d\udebb", "\ud83d\udeb9",
			"\ud83d\udeba", "\ud83d\udebc", "\ud83d\udebe", "\ud83d\udeb0", "\ud83d\udeae", "\ud83c\udd7f\ufe0f",
			"\u267f\ufe0f", "\ud83d\udead", "\ud83c\ude37", "\ud83c\ude38", "\ud83c\ude02", "\u24c2\ufe0f",
			"\ud83d\udec2", "\ud83d\udec4", "\ud83d\udec5", "\ud83d\udec3", "\ud83c\ude51", "\u3299\ufe0f",
			"\u3297\ufe0f", "\ud83c\udd91", "\ud83c\udd98", "\ud83c\udd94", "\ud83d\udeab", "\ud83d\udd1e",
			"\ud83d\udcf5", "\ud83d\udeaf", "\ud83d\udeb1", "\ud83d\udeb3", "\ud83d\udeb7", "\ud83d\udeb8",
			"\ud83d\udd1e", "\u2733\ufe0f", "\u2747\ufe0f", "\u274e", "\u2705", "\u2734\ufe0f", "\ud83d\udc9f",
			"\ud83c\udd9a", "\ud83d\udcf3", "\ud83d\udcf4", "\ud83c\udd70", "\ud83c\udd71", "\ud83c\udd8e",
			"\ud83c\udd7e", "\ud83d\udca0", "\u27bf", "\u267b\ufe0f", "\u2648\ufe0f", "\u2649\ufe0f", "\u264a\ufe0f",
			"\u264b\ufe0f", "\u264c\ufe0f", "\u264d\ufe0f", "\u264e\ufe0f", "\u264f\ufe0f", "\u2650\ufe0f",
			"\u2651\ufe0f", "\u2652\ufe0f", "\u2653\ufe0f", "\u26ce", "\ud83d\udd2f", "\ud83c\udfe7", "\ud83d\udcb9",
			"\ud83d\udcb2", "\ud83d\udcb1", "\u00a9\ufe0f", "\u00ae\ufe0f", "\u2122\ufe0f", "\u303d\ufe0f", "\u3030",
			"\ud83d\udd1d", "\ud83d\udd1a", "\ud83d\udd19", "\ud83d\udd1b", "\ud83d\udd1c", "\u274c", "\u2b55\ufe0f",
			"\u2757\ufe0f", "\u2753", "\u2755", "\u2754", "\ud83d\udd03", "\ud83d\udd5b", "\ud83d\udd67",
			"\ud83d\udd50", "\ud83d\udd5c", "\ud83d\udd51", "\ud83d\udd5d", "\ud83d\udd52", "\ud83d\udd5e",
			"\ud83d\udd53", "\ud83d\udd5f", "\ud83d\udd54", "\ud83d\udd60", "\ud83d\udd55", "\ud83d\udd56",
			"\ud83d\udd57", "\ud83d\udd58", "\ud83d\udd59", "\ud83d\udd5a", "\ud83d\udd61", "\ud83d\udd62",
			"\ud83d\udd63", "\ud83d\udd64", "\ud83d\udd65", "\ud83d\udd66", "\u2716\ufe0f", "\u2795", "\u2796",
			"\u2797", "\u2660\ufe0f", "\u2665\ufe0f", "\u2663\ufe0f", "\u2666\ufe0f", "\ud83d\udcae", "\ud83d\udcaf",
			"\u2714\ufe0f", "\u2611\ufe0f", "\ud83d\udd18", "\ud83d\udd17", "\u27b0", "\ud83d\udd31", "\ud83d\udd32",
			"\ud83d\udd33", "\u25fc\ufe0f", "\u25fb\ufe0f", "\u25fe\ufe0f", "\u25fd\ufe0f", "\u25aa\ufe0f",
			"\u25ab\ufe0f", "\ud83d\udd3a", "\u2b1c\ufe0f", "\u2b1b\ufe0f", "\u26ab\ufe0f", "\u26aa\ufe0f",
			"\ud83d\udd34", "\ud83d\udd35", "\ud83d\udd3b", "\ud83d\udd36", "\ud83d\udd37", "\ud83d\udd38",
			"\ud83d\udd39", "\u203c\ufe0f", "\u2049\ufe0f", "\u26d4\ufe0f" };

}
