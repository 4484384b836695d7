/*
 * Parses minute fields, accepting only integers from 0 to 59.
 */
package com.velrodex.common;

class MinuteField extends RangedIntParser {
	public MinuteField() {
		super(0, 59);
	}
}
