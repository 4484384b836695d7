package com.velrodex.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.nextsms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The privacy settings follow the box's own lock, not the app's. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPreferenceTest {

	// With a pattern on the box (and none on the app), "change lock" redraws the box's pattern.
	@Test
	public void changeLockRowRedrawsTheBoxPattern() {
		Context context = RuntimeEnvironment.getApplication();
		SenderConfig.setPrivacyLockType(context, "1");
		PrivacyPreference screen = Robolectric.buildActivity(PrivacyPreference.class).setup().get();
		ListView list = screen.getListView();
		String title = screen.getString(R.string.lockpattern_change_lock_pattern_label);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount() && row < 0; i++) {
			View view = list.getAdapter().getView(i, null, list);
			TextView titleView = (TextView) view.findViewById(android.R.id.title);
			row = titleView != null && title.contentEquals(titleView.getText()) ? i : -1;
		}
		assertTrue(row >= 0);
		list.performItemClick(null, row, row);

		Intent change = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChooseLockPattern.class.getName(), change.getComponent().getClassName());
		assertEquals(SendPrivacy.PRIV, change.getSerializableExtra(ChooseLockPattern.EXTRA_LOCK_MODE));
	}
}
