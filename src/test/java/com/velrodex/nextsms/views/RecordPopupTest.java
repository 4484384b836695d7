package com.velrodex.nextsms.views;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One popup records a Speex clip, drops it, and records again: the second clip goes to its own file. */
@RunWith(RobolectricTestRunner.class)
public class RecordPopupTest {

	@Test
	public void aSecondSpeexRecordingIsWrittenToItsOwnFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RecordPopup popup = new RecordPopup(activity, null);
		View parent = activity.getWindow().getDecorView();
		popup.startRecord(parent, true);
		assertTrue(written(popup.filePath));
		popup.stopRecord(0);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(5);
		popup.startRecord(parent, true);
		assertTrue(written(popup.filePath));
		popup.stopRecord(0);
	}

	@Test
	public void aQuickReleaseBeforeTheLoopRunsStartsNoRecorder() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RecordPopup popup = new RecordPopup(activity, null);
		popup.startRecord(activity.getWindow().getDecorView(), true);
		popup.stopRecord(0);
		// The loop's thread, started for this recording, gets to run only now.
		new RecordLoop((RecordHandler) popup.mHandler).run();
		assertFalse(written(popup.filePath));
	}

	private static boolean written(String path) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 100 && !new File(path).exists(); i++) {
			Thread.sleep(20);
		}
		return new File(path).exists();
	}
}
