package com.velrodex.nextsms.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tab toggles on click and reports the change; a locked tab stays checked when clicked again,
 * and a state set quietly is not reported.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckableImageViewTest {
	private int changes = 0;

	@Test
	public void clicksToggleUnlessLockedAndQuietStateIsNotReported() {
		CheckableImageView tab = new CheckableImageView(RuntimeEnvironment.getApplication());
		tab.setOnCheckedChangeListener((view, checked) -> changes++);

		tab.performClick();
		assertTrue(tab.isChecked());
		tab.performClick();
		assertFalse(tab.isChecked());
		assertEquals(2, changes);

		tab.setTrueLock(true);
		tab.performClick();
		tab.performClick();
		assertTrue(tab.isChecked());
		assertEquals(3, changes);

		tab.setCheckedState(false);
		assertFalse(tab.isChecked());
		assertEquals(3, changes);
	}
}
