package com.velrodex.nextsms.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's alert dialog hands a button or list click to the listener the builder was given, and
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogBuilderTest {
	private int clicked = 0;

	@Test
	public void buttonClickCallsItsListenerAndCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HcDialog dialog = new AlertDialogBuilder(activity).setTitle("Delete").setMessage("Sure?")
				.setPositiveButton("Yes", (d, which) -> clicked = which)
				.setNegativeButton("No", null).show();

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(DialogInterface.BUTTON_POSITIVE, clicked);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void itemClickCallsTheListenerWithItsIndexAndCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HcDialog dialog = new AlertDialogBuilder(activity).setTitle("Menu")
				.setItems(new String[] {"Copy", "Forward"}, (d, which) -> clicked = 10 + which).show();

		dialog.getListView().performItemClick(null, 1, 1);

		assertEquals(11, clicked);
		assertFalse(dialog.isShowing());
	}
}
