/*
 * Out-flag that is set when a conversation-list background came from a file.
 */
package com.velrodex.sms.util;

public class DrawableResult {

	public boolean fromFile = false;
}
