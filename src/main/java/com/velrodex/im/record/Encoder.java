package com.velrodex.im.record;

/**
 * The byte layouts of an Ogg Speex file: Ogg page headers, the Speex stream header and the
 * comment packet, little-endian as both formats are.
 */
public abstract class Encoder {

	/**
	 * An Ogg page header for packetCount packets whose lengths are the first packetCount bytes of
	 * segments. The checksum at offset 22 is left 0 for the caller to fill in.
	 */
	protected byte[] buildPageHeader(int flags, long granule, int serial, int sequence, int packetCount,
			byte[] segments) {
		byte[] header = new byte[27 + packetCount];
		header[0] = 'O';
		header[1] = 'g';
		header[2] = 'g';
		header[3] = 'S';
		header[4] = 0;
		header[5] = (byte) flags;
		writeLong(header, 6, granule);
		writeInt(header, 14, serial);
		writeInt(header, 18, sequence);
		writeInt(header, 22, 0);
		header[26] = (byte) packetCount;
		System.arraycopy(segments, 0, header, 27, packetCount);
		return header;
	}

	/**
	 * The 80-byte Speex header; mode 0, 1 or 2 is narrow, wide or ultra-wide band.
	 */
	protected byte[] buildStreamHeader(int sampleRate, int mode, int channels, boolean vbr, int framesPerPacket) {
		byte[] header = new byte[80];
		writeString(header, 0, "Speex   ");
		writeString(header, 8, "speex-1.2");
		writeInt(header, 28, 1); // version id
		writeInt(header, 32, 80); // header size
		writeInt(header, 36, sampleRate);
		writeInt(header, 40, mode);
		writeInt(header, 44, 4); // bitstream version
		writeInt(header, 48, channels);
		writeInt(header, 52, -1); // bitrate
		writeInt(header, 56, 160 << mode); // frame size
		writeInt(header, 60, vbr ? 1 : 0);
		writeInt(header, 64, framesPerPacket);
		// extra headers and the two reserved words stay 0
		return header;
	}

	/**
	 * A comment packet holding the vendor string and no user comments: length + 8 bytes.
	 */
	protected byte[] buildCommentPacket(String comment) {
		byte[] packet = new byte[comment.length() + 8];
		writeInt(packet, 0, comment.length());
		writeString(packet, 4, comment);
		writeInt(packet, comment.length() + 4, 0);
		return packet;
	}

	protected static void writeInt(byte[] buffer, int offset, int value) {
		buffer[offset] = (byte) value;
		buffer[offset + 1] = (byte) (value >>> 8);
		buffer[offset + 2] = (byte) (value >>> 16);
		buffer[offset + 3] = (byte) (value >>> 24);
	}

	private static void writeLong(byte[] buffer, int offset, long value) {
		writeInt(buffer, offset, (int) value);
		writeInt(buffer, offset + 4, (int) (value >>> 32));
	}

	private static void writeString(byte[] buffer, int offset, String value) {
		for (int i = 0; i < value.length(); i++) {
			buffer[offset + i] = (byte) value.charAt(i);
		}
	}
}
