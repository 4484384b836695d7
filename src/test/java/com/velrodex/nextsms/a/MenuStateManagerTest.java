package com.velrodex.nextsms.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.velrodex.nextsms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Marking the last unseen key hides the count badge of the view cached for it. */
@RunWith(RobolectricTestRunner.class)
public class MenuStateManagerTest {

	@Test
	public void seeingTheLastNewItemHidesItsBadge() {
		Context context = RuntimeEnvironment.getApplication();
		View item = LayoutInflater.from(context).inflate(R.layout.iv_menu, null);
		View badge = item.findViewById(R.id.tc_notify_num);
		MenuStateManager menu = MenuStateManager.getInstance();
		menu.isFlagSet("MAIN_REMOTE_MSG");
		menu.cacheView("remote", item);
		menu.markBadgeSeen("MAIN_REMOTE_MSG", "remote");
		assertEquals(View.GONE, badge.getVisibility());
	}
}
