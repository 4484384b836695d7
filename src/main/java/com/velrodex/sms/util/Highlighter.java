/*
 * Marks every character of a string that appears in highlightChars with a red background span and
 * returns the result in a Message. obj holds the styled text, arg1 is 1 if anything was marked,
 * and FIXRES in the data bundle holds the input with the marked characters left out.
 */
package com.velrodex.sms.util;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;

public class Highlighter {

	private static String highlightChars = "";

	public static Message highlight(String src) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();

		char[] highchars = highlightChars.toCharArray();
		char[] tarchars = src.toCharArray();

		boolean highlighted = false;

		StringBuilder sb = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();

		int tl = src.length();

		for (int i = 0; i < tl; i++) {
			// Unmarked characters are batched in sb and flushed before each marked one, so the
			// output keeps the input order; sb2 receives only these batches.
			if (highlightChars.indexOf(tarchars[i]) < 0) {
				// Just add to the string builder.
				sb.append(tarchars[i]);
			} else {
				// Add to the spannable.
				if (sb.length() > 0) {

					ssb.append(sb.toString());
					sb2.append(sb.toString());
					sb.delete(0, sb.length());

				}

				// Now, slapping in the marked char.
				SpannableStringBuilder msb = new SpannableStringBuilder();
				msb.append(tarchars[i]);
				msb.setSpan(new BackgroundColorSpan(Color.RED), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.append(msb);
				highlighted = true;
			}
		}

		// Flushes the trailing run of unmarked characters into both outputs.
		if (sb.length() > 0) {
			ssb.append(sb.toString());
			sb2.append(sb.toString());
		}

		Message res = Message.obtain();
		res.arg1 = highlighted ? 1 : 0;
		res.obj = ssb;
		Bundle data = new Bundle();
		data.putString("FIXRES", sb2.toString());

		res.setData(data);

		return res;

	}
}
