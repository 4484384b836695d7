// Stand-in for the speech helper's voices (obfuscated speech SDK, not rebuilt).
package com.google.a;

public enum i {
	VOICE_MALE
}
