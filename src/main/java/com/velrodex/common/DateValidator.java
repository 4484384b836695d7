/*
 * Accepts a day of month if the inherited rule contains it, or, when the rule also contains 32, if
 * the day is its month's last day.
 */
package com.velrodex.common;

import java.util.ArrayList;

class DateValidator extends BaseDateRule {
    private static final int[] DAYS_IN_MONTH = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public DateValidator(ArrayList iso) {
        super(iso);
    }

    public boolean isValidDate(int day, int month, boolean leapYear) {
        return super.containsValue(day) || day > 27 && containsValue(32) && this.checkDayOfMonth(day, month, leapYear);
    }

    public boolean checkDayOfMonth(int day, int month, boolean leapYear) {
        // month is 1-based, so a value outside 1..12 throws ArrayIndexOutOfBoundsException. In a
        // non-leap February, 28 passes.
        return leapYear && month == 2 ? day == 29 : day == DAYS_IN_MONTH[month - 1];
    }
}
