package com.velrodex.providers;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The privacy store's outside door stays shut while the licence check (hccommon) refuses. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyOuterProviderTest {

	@Test
	public void outsideAppsGetNoPrivateMmsPartWithoutTheLicence() {
		assertNotNull(RuntimeEnvironment.getApplication().getContentResolver()
				.acquireContentProviderClient("com.velrodex.providers.PrivacyOuterProvider"));
		assertNull(RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://com.velrodex.providers.PrivacyOuterProvider/part/1"), null, null, null, null));
	}
}
