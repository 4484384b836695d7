/*
 * Parses day-of-month fields from 1 to 31, mapping "L" in any case to 32.
 */
package com.velrodex.common;

class DayOfMonthField extends RangedIntParser {
	public DayOfMonthField() {
		super(1, 31);
	}

	@Override
	public int parse(String timeField) throws Exception {
		return (timeField.equalsIgnoreCase("L"))?32:super.parse(timeField);
	}
}
