package com.velrodex.nextsms.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.sender.HcTalkPreference;
import com.velrodex.sender.HcWidgetPreference;
import com.velrodex.sender.SenderConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings screens built on the app's preference framework show their rows and store what the
 * user picks in the default preferences, where SenderConfig reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceScreenTest {

	@Test
	public void checkBoxRowStoresTheToggledState() {
		HcTalkPreference screen = Robolectric.buildActivity(HcTalkPreference.class).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
		ListView list = screen.getListView();
		int row = rowOf(list, screen.getString(R.string.hc_talk_auto_retrieve_title));
		// The default value is stored when the screen is built.
		assertTrue(prefs.getBoolean(SenderConfig.KEY_AUTO_RETRIEVE, false));

		list.performItemClick(null, row, row);

		assertFalse(prefs.getBoolean(SenderConfig.KEY_AUTO_RETRIEVE, true));
		View view = list.getAdapter().getView(row, null, list);
		assertFalse(((CheckBox) view.findViewById(android.R.id.checkbox)).isChecked());
	}

	@Test
	public void listRowStoresTheEntryChosenInItsDialog() {
		HcWidgetPreference screen = Robolectric.buildActivity(HcWidgetPreference.class).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
		ListView list = screen.getListView();
		int row = rowOf(list, screen.getString(R.string.widget_max_num_of_messages_title));
		assertEquals("20", prefs.getString("maximum_number_of_messages", null));

		list.performItemClick(null, row, row);
		AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();

		String[] values = screen.getResources().getStringArray(R.array.pref_maximum_num_of_messages_values);
		assertEquals(values[0], prefs.getString("maximum_number_of_messages", null));
		assertFalse(dialog.isShowing());
	}

	private static int rowOf(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View view = list.getAdapter().getView(i, null, list);
			TextView titleView = (TextView) view.findViewById(android.R.id.title);
			if (titleView != null && title.contentEquals(titleView.getText())) {
				return i;
			}
		}
		throw new AssertionError("no row " + title);
	}
}
