package com.velrodex.im.record;

/**
 * Speex encoder of voice clips, over the native library hcspeex: narrowband, one 160-sample
 * frame at a time.
 */
public class HcSpeex {

	static {
		System.loadLibrary("hcspeex");
	}

	/** The native encoder state; 0 until init. */
	private long handle;

	public native void init();

	/**
	 * Encodes size samples from samples[offset] into out; returns the number of bytes written.
	 */
	public native int encode(short[] samples, int offset, byte[] out, int size);

	private native void close();

	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}
}
