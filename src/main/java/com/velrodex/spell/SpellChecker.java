/*
 * Sends text to a remote spell-check endpoint and parses the reply into a SpellResult.
 * checkSpelling calls requestSuggestions, which transforms the text with SenderConfig.cryptKey and
 * posts it as the "text" form field. A non-empty reply is passed through decrpytByKey, and
 * SpellResult then parses it as XML.
 */
package com.velrodex.spell;

import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class SpellChecker {
	public int modeOff = 0;
	public int modeOn = 1;
	public int modeAuto = 1;
	public int modeManual = 0;

	public SpellChecker() {

	}

	public SpellResult checkEnglish(String text) {
		return checkSpelling(text, "en_US");
	}

	public SpellResult checkSpelling(String text, String lang) {
		String xmlResults = null;
		SpellResult results = null;

		// Any failure is printed and yields null, including a null reply from requestSuggestions
		// reaching SpellResult.
		try {
			xmlResults = requestSuggestions(text, lang);
			results = new SpellResult(xmlResults);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception " + e);
			results = null;
		}

		return results;
	}

	private String requestSuggestions(String text, String lang) {
		String ret = null;
		// For lang "en_US" the query part becomes ?lang=en_US&hl=en_US.
		String url = HttpHelper.chatDomainA + "/hcsc?lang=" + lang
				+ "&hl=" + lang;

		Map<String, String> param = new HashMap<String, String>();

		param.put("text", new String(hcautz.getInstance().duanwujie0(text.getBytes(), text.getBytes().length, SenderConfig.cryptKey,
                SenderConfig.cryptKey.length)));

		String result = null;
		// A failed post is swallowed, which leaves result null so the method returns null.
		try {
			result = HttpHelper.postFormBody(url, param);
		} catch (Exception ex) {
		}

		if (TextUtils.isEmpty(result) == false) {
			ret = hcautz.getInstance().decrpytByKey(result, SenderConfig.cryptKey);
		}

		return ret;
	}
}
