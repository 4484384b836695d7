package com.velrodex.common;

import java.util.BitSet;
import java.util.Calendar;

/**
 * A repeat rule of five space-separated fields, "minute hour day-of-month month day-of-week", as
 * the schedule and timing-backup screens build it. A field is "*", a number, a comma list, a
 * range "a-b" or a step "&#42;/n". Months count from 1, week days from 0 (Sunday). The next fire
 * time is the first whole minute after now, in the device's time zone, that every field matches.
 */
public class CronExpression {
	private final BitSet minutes, hours, days, months, weekDays;
	private final boolean anyDay, anyWeekDay;

	public CronExpression(String expression) {
		String[] fields = expression.trim().split("\\s+");
		minutes = parse(fields[0], 0, 59);
		hours = parse(fields[1], 0, 23);
		days = parse(fields[2], 1, 31);
		months = parse(fields[3], 1, 12);
		weekDays = parse(fields[4], 0, 6);
		anyDay = "*".equals(fields[2]);
		anyWeekDay = "*".equals(fields[4]);
	}

	private static BitSet parse(String field, int min, int max) {
		BitSet set = new BitSet(max + 1);
		for (String part : field.split(",")) {
			int step = 1;
			int slash = part.indexOf('/');
			if (slash >= 0) {
				step = Integer.parseInt(part.substring(slash + 1));
				part = part.substring(0, slash);
			}
			int from, to;
			if ("*".equals(part)) {
				from = min;
				to = max;
			} else if (part.indexOf('-') > 0) {
				from = Integer.parseInt(part.substring(0, part.indexOf('-')));
				to = Integer.parseInt(part.substring(part.indexOf('-') + 1));
			} else {
				from = Integer.parseInt(part);
				to = slash >= 0 ? max : from;
			}
			for (int i = from; i <= to; i += step) {
				set.set(i);
			}
		}
		return set;
	}

	private boolean dayMatches(Calendar c) {
		boolean day = days.get(c.get(Calendar.DAY_OF_MONTH));
		boolean weekDay = weekDays.get(c.get(Calendar.DAY_OF_WEEK) - 1);
		// As in cron, a rule that names both days fires on either.
		if (!anyDay && !anyWeekDay) {
			return day || weekDay;
		}
		return day && weekDay;
	}

	/**
	 * Returns the next fire time in milliseconds, or 0 when the rule matches no day in the next
	 * five years.
	 */
	public long getNextFireTime() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.MINUTE, 1);
		for (int i = 0; i < 5 * 366; i++) {
			if (months.get(c.get(Calendar.MONTH) + 1) && dayMatches(c)) {
				int hour = c.get(Calendar.HOUR_OF_DAY);
				for (int h = hours.nextSetBit(hour); h >= 0 && h < 24; h = hours.nextSetBit(h + 1)) {
					int from = h == hour ? c.get(Calendar.MINUTE) : 0;
					int m = minutes.nextSetBit(from);
					if (m >= 0 && m < 60) {
						c.set(Calendar.HOUR_OF_DAY, h);
						c.set(Calendar.MINUTE, m);
						return c.getTimeInMillis();
					}
				}
			}
			c.add(Calendar.DATE, 1);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
		}
		return 0;
	}

	public long getNextTime() {
		return getNextFireTime();
	}

	public long nextRunTime() {
		return getNextFireTime();
	}

	public long getNextTimeMillis() {
		return getNextFireTime();
	}
}
