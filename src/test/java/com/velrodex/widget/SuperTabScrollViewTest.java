package com.velrodex.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page declared to fill the pager, as the theme preview layout declares its pages, takes the pager's height. */
@RunWith(RobolectricTestRunner.class)
public class SuperTabScrollViewTest {

	@Test
	public void aPageThatFillsThePagerTakesItsHeight() {
		Context context = RuntimeEnvironment.getApplication();
		SuperTabScrollView pager = new SuperTabScrollView(context);
		View page = new View(context);
		pager.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		pager.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
		assertEquals(300, page.getMeasuredHeight());
	}
}
