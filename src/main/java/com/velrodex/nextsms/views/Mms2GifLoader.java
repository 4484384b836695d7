/*
 * Loads the native mms2gif library when getInstance is first called, then keeps and returns that
 * single instance.
 */
package com.velrodex.nextsms.views;

public class Mms2GifLoader {

	private static Mms2GifLoader instance = null;

	public static Mms2GifLoader getInstance() {
		if (instance == null) {
			System.loadLibrary("mms2gif");
			instance = new Mms2GifLoader();
		}
		return instance;
	}
}
