// Stand-in for the speech helper (obfuscated speech SDK, not rebuilt): it hands on to android.speech.tts.TextToSpeech.
package com.google.a;

import java.util.Locale;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class g {

	private final TextToSpeech tts;

	public g(Context context, final h listener, boolean unused) {
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (listener != null) {
					listener.onInit(status);
				}
			}
		});
	}

	/** A language such as "en". */
	public void setLanguage(String locale) {
		tts.setLanguage(new Locale(locale));
	}

	/** The rate in percent: 100 is normal. */
	public void aP(int rate) {
		tts.setSpeechRate(rate / 100f);
	}

	/** Speaks the text; queueMode as TextToSpeech's. */
	public void a(String text, int queueMode, String[] voices) {
		tts.speak(text, queueMode, null);
	}

	public void shutdown() {
		tts.shutdown();
	}
}
