package com.velrodex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/**
 * The repeat rules of scheduled messages and timing backups: the next run is the first whole
 * minute after now that the rule's fields match.
 */
public class CronExpressionTest {

	private static Calendar next(String rule) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(new CronExpression(rule).getNextFireTime());
		return c;
	}

	@Test
	public void dailyRuleRunsWithinADayAtItsTime() {
		long now = System.currentTimeMillis();
		Calendar c = next("30 9 * * *");
		assertTrue(c.getTimeInMillis() > now);
		assertTrue(c.getTimeInMillis() <= now + 24L * 3600 * 1000);
		assertEquals(9, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, c.get(Calendar.MINUTE));
		assertEquals(0, c.get(Calendar.SECOND));
	}

	@Test
	public void weekDayMonthDayAndIntervalListsPickOnlyTheirDays() {
		Calendar weekly = next("0 8 * * 1,3");
		int day = weekly.get(Calendar.DAY_OF_WEEK);
		assertTrue(day == Calendar.MONDAY || day == Calendar.WEDNESDAY);

		assertEquals(5, next("15 10 5 * *").get(Calendar.DAY_OF_MONTH));
		assertEquals(1, next("15 10 1-31/3 * *").get(Calendar.DAY_OF_MONTH) % 3);
		assertEquals(Calendar.JUNE, next("0 12 1 6 *").get(Calendar.MONTH));
	}

	@Test
	public void ruleNamingBothDaysRunsOnEither() {
		Calendar c = next("0 0 1 * 0");
		assertTrue(c.get(Calendar.DAY_OF_MONTH) == 1 || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
	}
}
