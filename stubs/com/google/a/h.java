// Stand-in for the speech helper's listener (obfuscated speech SDK, not rebuilt).
package com.google.a;

public interface h {
	/** The engine is ready; status as TextToSpeech's. */
	default void onInit(int status) {
	}
}
