// Stand-in for android.security.MessageDigest, which API 35 no longer has: it hands on to java.security.MessageDigest.
package android.security;

import java.security.NoSuchAlgorithmException;

public class MessageDigest {

	private final java.security.MessageDigest digest;

	private MessageDigest(java.security.MessageDigest digest) {
		this.digest = digest;
	}

	public static MessageDigest getInstance(String algorithm) throws NoSuchAlgorithmException {
		return new MessageDigest(java.security.MessageDigest.getInstance(algorithm));
	}

	public byte[] digest(byte[] input) {
		return digest.digest(input);
	}
}
