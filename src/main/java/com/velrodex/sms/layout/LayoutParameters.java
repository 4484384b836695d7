/*
 * Declares how a layout reports its type, name, size and orientation, with shared constants:
 * UNKNOWN as -1, two size types, and 320 by 480 dimensions swapped between portrait and landscape.
 */
package com.velrodex.sms.layout;

public interface LayoutParameters {
	public final int UNKNOWN = -1;
	public final int TYPE_SMALL = 10;
	public final int TYPE_LARGE = 11;
	public final int LANDSCAPE_WIDTH = 480;
	public final int LANDSCAPE_HEIGHT = 320;
	public final int PORTRAIT_WIDTH = 320;
	public final int PORTRAIT_HEIGHT = 480;

	public int getType();

	public String getLayoutName();

	public int getLayoutType();

	public int getWidth();

	public int getHeight();

	public int getOrientation();

}
