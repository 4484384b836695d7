package com.velrodex.nextsms.views;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A recipient chip tapped twice stays selected, so delete still removes it whole. */
@RunWith(RobolectricTestRunner.class)
public class RecipientEditTextViewTest {

	@Test
	public void tappingTheSelectedChipAgainKeepsItSelected() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RecipientsEditor to = new RecipientsEditor(activity, null);
		to.addRecipients("+15550100", activity);
		activity.setContentView(to);
		to.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
		to.layout(0, 0, 480, 100);
		MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0);
		to.onTouchEvent(tap);
		to.onTouchEvent(tap);
		assertTrue(to.isEditingChip());
	}
}
