package com.velrodex.im.record;

/**
 * Class that implements the CRC32 algorithm as a 32-bit checksum.
 */

public class Crc32 {

	// ====================
	// == Static Members ==
	// ====================
	private static int[] CRC_TABLE = new int[256];

	static {
		// Builds a table for polynomial 0x04C11DB7, processed MSB-first. No initial or final XOR
		// is applied here, so callers supply and finish the value.
		for (int i = 0; i < CRC_TABLE.length; ++i) {
			int rem = i << 24;
			for (int j = 0; j < 8; ++j) {
				if ((rem & (1 << 31)) != 0) {
					rem <<= 1;
					rem ^= 0x04c11db7;
				} else {
					rem <<= 1;
				}
			}
			CRC_TABLE[i] = 0 ^ rem;
		}
	}

	/**
	 * Updates the checksum with the given range of bytes.
	 */
	public static int update(int _crc, byte[] _array, int _offset, int _length) {

		int i = 0;
		int crc = _crc;
		final int max = _offset + _length;

		for (i = _offset; i < max; ++i) {

			// Each byte XORs with the top byte of crc to pick a table entry. The range
			// offset..offset+length must lie inside the array.
			crc = (crc << 8)
					^ CRC_TABLE[(crc >>> 24) & 0xff ^ (_array[i] & 0xff)];
		}

		return crc;

	}

}
