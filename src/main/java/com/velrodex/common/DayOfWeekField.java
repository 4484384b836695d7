/*
 * Parses day-of-week fields from 0 to 7, with 7 folded to 0, and falls back to the dayNames lookup
 * when numeric parsing throws.
 */
package com.velrodex.common;

class DayOfWeekField extends RangedIntParser {

	private static String[] dayNames = new String[] {"sun","mon","tue","wed","thu","fri","sat"};
  private final static int MAX_VALUE = 7;
	public DayOfWeekField() {
		super(0, MAX_VALUE);
	}

	@Override
	public int parse(String timeField) throws Exception {

    int value;
    
    try
    {
      // 7 is accepted as well and maps to 0 (sunday)
      value = super.parse(timeField) % MAX_VALUE;
    }
    catch(Exception dayAsStringException) {
      // Any failure of the numeric parse, including an in-range miss such as "9", leads to the
      // name lookup.
      value = ArrayIndexFinder.find(timeField, dayNames, 0);  
    }
    return value;
	}

}
