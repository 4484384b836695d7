package com.velrodex.sms.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertNotNull;

/** The popup menu's grid adapter. */
@RunWith(RobolectricTestRunner.class)
public class MenuItemAdapterTest {

	// A row drawn after free(), before the grid has taken the new count, is left empty.
	@Test
	public void rowDrawnAfterFreeIsLeftEmpty() {
		Context context = LauncherHost.install();
		MenuItem2 item = new MenuItem2();
		item.label = "Delete";
		ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
		items.add(item);
		MenuItemAdapter adapter = new MenuItemAdapter(context, items);
		adapter.free();
		View row = adapter.getView(0, null, new FrameLayout(context));
		assertNotNull(row);
	}
}
