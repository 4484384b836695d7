package com.velrodex.common;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.webkit.WebView;
import android.widget.TextView;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.BraceUrlTransformer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds links in text and attaches URLSpans. In the mask, bit 1 is web, 2 email, 4 phone and 8
 * street addresses.
 */
public class Linkifier {
	/*
	 * Add links to a spannable If the content already has links, they are
	 * removed.
	 */

	public static final Pattern addressPattern = Pattern
			.compile(SenderUtils
					.buildRegex(hcautz.getInstance()
							.a1(
									"B28C3B3928568EAC4C1609A2590AE5DC941C78DD4CE4329B99432A8BDF7489D32E1447BA1E0F38668B9A17E950ED482AA376ED8C9B300F533B7C4C65A9A957B9")));

	public static final Pattern phonePattern = Patterns.PHONE;
	public static final Pattern webUrlPattern = Patterns.WEB_URL;
	public static final Pattern emailPattern = Patterns.EMAIL_ADDRESS;

	public static final MatchFilter webFilter = new MatchFilter() {
		public final boolean acceptMatch(CharSequence s, int start, int end) {
			// Don't treat anything with a leading @ as part of a web URL, so
			// the domain of an email address is not linked on its own.
			return (start == 0 || s.charAt(start - 1) != '@');
		}
	};

	/**
	 * A phone match is accepted only if it holds at least five digits, so "1234" is not linked.
	 * Scanning stops at the fifth digit.
	 */
	public static final MatchFilter phoneFilter = new MatchFilter() {
		public final boolean acceptMatch(CharSequence s, int start, int end) {
			int digitCount = 0;
			for (int i = start; i < end; i++) {
				if (Character.isDigit(s.charAt(i))) {
					digitCount++;
					if (digitCount >= 5) {
						return true;
					}
				}
			}
			return false;
		}
	};

	/**
	 * Builds the tel: target from the raw match and ignores the url argument.
	 */
	public static final UrlTransformer phoneTransformer = new UrlTransformer() {
		public final String transformUrl(Matcher match, String url) {
			return digitsAndPlusOnly(match);
		}
	};

	/**
	 * Transforms matched phone number text into something suitable to be used
	 * in a tel: URL. It does this by removing everything but the digits and
	 * plus signs. For instance: '+1 (919) 555-1212' becomes '+19195551212'
	 */
	public final static String digitsAndPlusOnly(Matcher match) {
		StringBuilder buffer = new StringBuilder();
		String matched = match.group();

		int size = matched.length();
		for (int i = 0; i < size; i++) {
			char character = matched.charAt(i);
			if (character == '+' || Character.isDigit(character)) {
				buffer.append(character);
			}
		}

		return buffer.toString();
	}

	public static final boolean addLinks(Spannable text, int mask) {
		if (mask == 0) {
			return false;
		}

		// Old URLSpans are removed even when no new link is found, so a false return may still
		// have changed the text. A mask of 0 returns before this and leaves the text as it was.
		URLSpan[] old = text.getSpans(0, text.length(), URLSpan.class);

		for (int i = old.length - 1; i >= 0; i--) {
			text.removeSpan(old[i]);
		}

		// All link types are gathered first so removeOverlaps can choose among them before any
		// span is set.
		ArrayList<LinkMatch> links = new ArrayList<LinkMatch>();

		/*
		 * Enable link scanning for various different interesting types
		 */

		if ((mask & 1) != 0) {
			String[] schemes = { "http://", "https://", "rtsp://" };
			collectMatches(links, text, webUrlPattern, schemes, webFilter, null);
		}

		if ((mask & 2) != 0) {
			String[] schemes = { "mailto:" };
			collectMatches(links, text, emailPattern, schemes, null, null);
		}

		if ((mask & 4) != 0) {
			String[] schemes = { "tel:" };
			collectMatches(links, text, phonePattern, schemes, phoneFilter,
					phoneTransformer);
		}

		if ((mask & 8) != 0) {
			collectAddresses(links, text);
		}

		if ((mask & 0x10) != 0) {
			String[] schemes = { "http://" };
			collectMatches(links, text, addressPattern, schemes, null,
					BraceUrlTransformer.getInstance());
		}

		removeOverlaps(links);

		if (links.size() == 0) {
			return false;
		}

		for (LinkMatch link : links) {
			applyUrlSpan(link.url, link.start, link.end, text);
		}

		return true;
	}

	/**
	 * A Spannable is edited in place. Any other text is copied, and the copy is set back only if
	 * links were found.
	 */
	public static final boolean addLinks(TextView text, int mask) {
		if (mask == 0) {
			return false;
		}

		CharSequence t = text.getText();

		if (t instanceof Spannable) {
			if (addLinks((Spannable) t, mask)) {
				enableLinkMovement(text);
				return true;
			}

			return false;
		} else {
			SpannableString s = SpannableString.valueOf(t);

			if (addLinks(s, mask)) {
				enableLinkMovement(text);
				text.setText(s);
				return true;
			}

			return false;
		}
	}

	/**
	 * Installs LinkMovementMethod only if links are clickable and no LinkMovementMethod is set
	 * yet, so taps reach the spans.
	 */
	private final static void enableLinkMovement(TextView text) {
		MovementMethod mm = text.getMovementMethod();

		if ((mm == null|| !(mm instanceof LinkMovementMethod))
				 && text.getLinksClickable())
			text.setMovementMethod(LinkMovementMethod.getInstance());

	}

	/**
	 * Applies a regex to a Spannable turning the matches into links.
	 * 
	 * @param text
	 *            TextView to apply the links to. Make sure that it contains
	 *            valid text before calling this method.
	 * @param pattern
	 *            Regex pattern to be used for finding links.
	 * @param scheme
	 *            URL scheme string (eg <code>http://</code>) to be pre-pended
	 *            to the relevant links.
	 * @param matchFilter
	 *            Filter to allow rejection of certain the matched patterns.
	 *            <code>null</code> for no rejection.
	 * @param transformFilter
	 *            Filter to allow alteration of the matched string the actual
	 *            inserted URL. <code>null</code> for no transform.
	 */

	public final static void addPatternLinksToView(TextView text,
			Pattern pattern, String scheme, MatchFilter matchFilter,
			UrlTransformer transformFilter) {
		SpannableString spannable = SpannableString.valueOf(text.getText());

		if (addPatternLinks(spannable, pattern, scheme, matchFilter,
				transformFilter)) {
			text.setText(spannable);
			enableLinkMovement(text);
		}
	}

	/**
	 * Applies a regex to a Spannable turning the matches into links.
	 * 
	 * @param spannable
	 *            Spannable whose text is to be marked-up with links.
	 * @param pattern
	 *            Regex pattern to be used for finding links.
	 * @param scheme
	 *            URL scheme string (eg <code>http://</code>) to be pre-pended
	 *            to the relevant links.
	 * @param matchFilter
	 *            Filter to allow rejection of certain the matched patterns.
	 *            <code>null</code> for no rejection.
	 * @param transformFilter
	 *            Filter to allow alteration of the matched string the actual
	 *            inserted URL. <code>null</code> for no transform.
	 * 
	 * @see {@link #addPatternLinksToView(TextView, Pattern, String, MatchFilter, UrlTransformer)}
	 */
	public final static boolean addPatternLinks(Spannable spannable,
			Pattern pattern, String scheme, MatchFilter matchFilter,
			UrlTransformer transformFilter) {
		boolean hasMatches = false;
		// A null scheme becomes "", which matches every URL in buildUrl, so nothing is prefixed.
		String urlScheme = (scheme == null) ? "" : scheme.toLowerCase();
		Matcher matcher = pattern.matcher(spannable);

		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();

			boolean allowed = true;
			if (matchFilter != null) {
				allowed = matchFilter.acceptMatch(spannable, start, end);
			}

			if (allowed) {
				// Unlike addLinks, existing spans are kept and overlapping matches are not
				// resolved.
				String[] schemes = { urlScheme };
				String url = buildUrl(matcher.group(0), schemes, matcher,
						transformFilter);

				applyUrlSpan(url, start, end, spannable);

				hasMatches = true;
			}
		}

		return hasMatches;
	}

	private static final void applyUrlSpan(String url, int start, int end,
			Spannable text) {
		URLSpan span = new URLSpan(url);
		text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private static final String buildUrl(String match, String[] prefixes,
			Matcher matcher, UrlTransformer transformer) {
		String url = match;

		if (transformer != null) {
			url = transformer.transformUrl(matcher, url);
		}

		boolean schemeMatches = false;

		for (int i = 0; i < prefixes.length; i++) {
			if (url.regionMatches(true, 0, prefixes[i], 0,
					prefixes[i].length())) {
				schemeMatches = true;

				if (!url.regionMatches(false, 0, prefixes[i], 0,
						prefixes[i].length())) {
					url = prefixes[i] + url.substring(prefixes[i].length());
				}

				break;
			}
		}

		if (!schemeMatches) {
			url = prefixes[0] + url;
		}

		return url;
	}

	private static final void collectMatches(ArrayList<LinkMatch> links,
			Spannable text, Pattern pattern, String[] schemes,
			MatchFilter matchFilter, UrlTransformer transformFilter) {
		Matcher matcher = pattern.matcher(text);

		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();

			boolean allowed = true;
			if (matchFilter != null) {
				allowed = matchFilter.acceptMatch(text, start, end);
			}

			if (allowed) {
				LinkMatch link = new LinkMatch();

				link.url = buildUrl(matcher.group(0), schemes, matcher,
						transformFilter);
				link.start = start;
				link.end = end;

				links.add(link);
			}
		}
	}

	/**
	 * Each address is located in the remaining text with indexOf, and the search resumes after it.
	 * base holds the offset into the full text. For example, a match at 5..20 when base is 10
	 * gives the span 15..30.
	 */
	private static final void collectAddresses(ArrayList<LinkMatch> links,
			Spannable text) {
		String addr = text.toString();

		int base = 0;
		int length;
		String address;

		while ((address = WebView.findAddress(addr)) != null) {
			int matchStart = addr.indexOf(address);

			if (matchStart < 0) {
				break;
			}

			LinkMatch link = new LinkMatch();

			length = address.length();
			int end = matchStart + length;

			link.start = base + matchStart;
			link.end = base + end;

			addr = addr.substring(end);
			base += end;

			String encodedAddress;

			try {
				encodedAddress = URLEncoder.encode(address, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// The remaining text has already advanced, so a failed encoding skips only this
				// address.
				continue;
			}

			link.url = "geo:0,0?q=" + encodedAddress;
			links.add(link);
		}
	}

	/**
	 * Sorting by start, longer first, means each link needs comparing only with the next one. Of
	 * two overlapping links, a contained or shorter one is dropped. Partial overlaps of equal
	 * length are both kept. After a removal, i stays put to check the new neighbor.
	 */
	private static final void removeOverlaps(ArrayList<LinkMatch> links) {
		Collections.sort(links, new Comparator<LinkMatch>() {
			public final int compare(LinkMatch a, LinkMatch b) {
				// Earlier start first; at the same start, the longer match
				// first.
				if (a.start < b.start)
					return -1;

				if (a.start > b.start)
					return 1;

				if (a.end < b.end)
					return 1;

				if (a.end > b.end)
					return -1;

				return 0;
			}

			public final boolean equals(Object o) {
				return false;
			}
		});

		int len = links.size();
		int i = 0;

		while (i < len - 1) {
			LinkMatch a = links.get(i);
			LinkMatch b = links.get(i + 1);
			int remove = -1;

			if ((a.start <= b.start) && (a.end > b.start)) {
				if (b.end <= a.end) {
					remove = i + 1;
				} else if ((a.end - a.start) > (b.end - b.start)) {
					remove = i + 1;
				} else if ((a.end - a.start) < (b.end - b.start)) {
					remove = i;
				}

				if (remove != -1) {
					links.remove(remove);
					len--;
					continue;
				}

			}

			i++;
		}
	}
}
