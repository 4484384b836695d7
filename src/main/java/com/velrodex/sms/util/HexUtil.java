package com.velrodex.sms.util;

public class HexUtil {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Indexed by the unsigned byte value, so conversion needs no shift or mask per byte.
	 */
	private static final char[] HIGH_NIBBLE_HEX = new char[256];
	private static final char[] LOW_NIBBLE_HEX = new char[256];

	static {
		for (int i = 0; i < 256; i++) {
			HIGH_NIBBLE_HEX[i] = HEX_DIGITS[(i >> 4) & 0x0F];
			LOW_NIBBLE_HEX[i] = HEX_DIGITS[i & 0x0F];
		}
	}

	/* Cached digit values for look up */
	private static final byte[] DIGIT_VALUES = new byte['f' + 1];

	/**
	 * Convert a byte array into a hex string. Stops at the first 0x00 if
	 * processNullCharacter = true.
	 */
	public static String toHexString(byte[] buf, boolean processNullCharacter) {
		// Sized for every byte; stopping at 0x00 only shortens the result. {0x41,0x00,0x42} gives
		// "41" with the flag and "410042" without it.
		char[] hexChars = new char[buf.length * 2];

		int cntChars = 0;
		for (int i = 0; i < buf.length; i++) {
			int val = buf[i] & 0xFF;
			if (val == 0 && processNullCharacter) {
				break;
			}
			hexChars[cntChars++] = HIGH_NIBBLE_HEX[val];
			hexChars[cntChars++] = LOW_NIBBLE_HEX[val];
		}

		return new String(hexChars, 0, cntChars);
	}

	static {
		// Initialize digits values.
		// Values up to 'F' default to -1.
		for (int i = 0; i <= 'F'; i++) {
			DIGIT_VALUES[i] = -1;
		}

		// 0-9 numeric digits
		for (byte i = 0; i < 10; i++) {
			DIGIT_VALUES['0' + i] = i;
		}

		// A-F and a-f hex digits
		for (byte i = 0; i < 6; i++) {
			DIGIT_VALUES['A' + i] = (byte) (10 + i);
			DIGIT_VALUES['a' + i] = (byte) (10 + i);
		}
	}

}
