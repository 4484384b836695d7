/*
 * Parses hour fields, accepting only integers from 0 to 23.
 */
package com.velrodex.common;

class HourField extends RangedIntParser {
	public HourField() {
		super(0, 23);
	}
}
