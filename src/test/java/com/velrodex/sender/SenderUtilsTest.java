package com.velrodex.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.velrodex.common.NameValueList;
import com.velrodex.common.NameValuePair;

/** The rules SenderUtils keeps for settings, sizes, dates, files and activity counting. */
@RunWith(RobolectricTestRunner.class)
public class SenderUtilsTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		SenderUtils.setContext(context);
	}

	@Test
	public void quickTextsAreStoredOnceAsTheSettingsScreenReadsThem() {
		SenderUtils.getPreferences(context).edit().putString("pref_key_quicktext_list", "").commit();
		assertEquals(0, SenderUtils.addQuickText(context, "On my way"));
		assertEquals(1, SenderUtils.addQuickTextIfAbsent(context, "On my way"));
		assertEquals(-1, SenderUtils.saveQuickText(context, ""));
		List<NameValuePair> entries = new NameValueList(
				SenderUtils.getPreferences(context).getString("pref_key_quicktext_list", null), 1).getEntries();
		assertEquals(1, entries.size());
		assertEquals("On my way", entries.get(0).getValue());
	}

	// Preparing a second contact copies the general keys only, not the first contact's copies.
	@Test
	public void personalSettingsCopyOnlyTheGeneralKeys() {
		SenderUtils.saveSuffix(context, "5550100");
		SenderUtils.preparePersonalSettings(context, "5550100");
		SenderUtils.preparePersonalSettings(context, "5550123");
		assertEquals("5550100", SenderUtils.getPreferences(context).getString("pref_personal_suffix_5550123", null));
		assertFalse(SenderUtils.getPreferences(context).contains("pref_personal_suffix_5550100_5550123"));
	}

	@Test
	public void deviceIdAndCountersKeepTheirStoredValues() {
		String uuid = SenderUtils.getDeviceUuid(context);
		assertEquals(uuid, SenderUtils.getClientId(context));
		SenderUtils.getPreferences(context).edit().putInt("pref_message_counter", 5).putLong("pref_message_counter_reset_time", 0).commit();
		assertEquals(5, SenderUtils.getMessageCounter(context));
		long now = System.currentTimeMillis();
		assertFalse(SenderUtils.shouldResetCounter(context, now, "-1"));
		assertTrue(SenderUtils.shouldResetCounter(context, now, "1"));
		SenderUtils.resetCounter(context);
		assertEquals(0, SenderUtils.getSentCounter(context));
		assertFalse(SenderUtils.shouldResetCounter(context, now, "1"));
	}

	@Test
	public void sizesAreShownInTheLargestWholeUnit() {
		assertEquals("512B", SenderUtils.formatFileSize(512L));
		assertEquals("1.5KB", SenderUtils.formatFileSize("1536"));
		assertEquals("2.0MB", SenderUtils.formatSize(2L * 1024 * 1024));
		assertEquals("0B", SenderUtils.formatSize("not a number"));
		assertEquals(5, SenderUtils.getByteLength("ab\uAC00c"));
	}

	@Test
	public void datesFollowTheChosenPattern() {
		long t = new java.util.GregorianCalendar(2024, 0, 31, 15, 4).getTimeInMillis();
		assertEquals("2024/01/31", SenderUtils.formatDate(context, t, "yyyy/MM/dd"));
		assertTrue(SenderUtils.formatDateTime(context, t, "yyyy/MM/dd").startsWith("2024/01/31 "));
		// Server timestamps come in seconds.
		assertEquals(SenderUtils.formatDateTime(context, 1500000000000L, "default"), SenderUtils.formatTimestamp("1500000000"));
	}

	@Test
	public void filesGetFoldersAndFreeNames() throws Exception {
		File dir = new File(context.getCacheDir(), "unique");
		String path = new File(dir, "a/b.txt").getPath();
		assertFalse(SenderUtils.prepareFile(path));
		assertTrue(new File(dir, "a").isDirectory());
		assertTrue(SenderUtils.createFile(path));
		assertEquals(0, SenderUtils.getFileSize(path));
		assertEquals(-1, SenderUtils.getFileSize(path + ".missing"));
		new File(dir, "hcprivacy-me-01D.z").createNewFile();
		assertEquals("hcprivacy-me-01D(1).z", SenderUtils.getUniqueFileName("hcprivacy-me-01D.z", dir.getPath(), 0));
		assertEquals("x", SenderUtils.getZipBaseName("/sdcard/mms/x.zip"));
		SenderUtils.deleteDirectory(dir.getPath());
		assertFalse(dir.exists());
	}

	@Test
	public void activityInstancesAreCountedPerClass() {
		String name = "com.example.Screen";
		SenderUtils.addActivityName(name);
		SenderUtils.addActivityName(name);
		SenderUtils.removeActivityName(name);
		assertEquals(1, SenderUtils.getActivityCount(name));
		SenderUtils.removeActivityName(name);
		assertEquals(0, SenderUtils.getActivityInstanceCount(name));
		SenderUtils.startCount = SenderUtils.stopCount + 1; // activities started by other tests stay counted
		SenderUtils.updateActivityState();
		assertTrue(SenderUtils.isAppInForeground());
		SenderUtils.stopCount++;
		SenderUtils.updateActivityState();
		assertFalse(SenderUtils.isAppInForeground());
	}

	@Test
	public void mediaMessagesRoundTripAndPlainTextStaysPlain() {
		String body = SenderUtils.buildMediaMessage(1, 0L, "code42", "hi", Uri.fromFile(new File("/nope.jpg")), 2, "x");
		HashMap<String, String> info = SenderUtils.parseMediaInfo(body);
		assertEquals("1", info.get("type"));
		assertEquals("code42", info.get("link"));
		assertEquals("hi", info.get("body"));
		assertEquals("2", info.get("extra_type"));
		assertFalse(SenderUtils.isPlainText(body));
		assertNull(SenderUtils.parseMediaInfo("{not json"));
		assertTrue(SenderUtils.isPlainText("hello"));
	}
}
