/*
 * Callback that receives a changed value as a string.
 */
package com.velrodex.nextsms.views;

public interface ValueChangeListener2 {
	public void onValueChange(String strValue2);
}
