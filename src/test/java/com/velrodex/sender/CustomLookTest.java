package com.velrodex.sender;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.nextsms.views.ColorPickerView;
import com.velrodex.sms.ui.CropImage;
import com.velrodex.sms.ui.DisplaySettings;
import com.velrodex.sms.ui.HcPopupActivityTest;
import com.velrodex.sms.ui.LauncherHost;
import com.velrodex.sms.ui.SettingsHubTest;

import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The look customisers: what they store is what the screens read back. */
@RunWith(RobolectricTestRunner.class)
public class CustomLookTest {

	@Test
	public void aContactColourChosenForTheListShowsOnTheConversationList() throws Exception {
		Context context = LauncherHost.install();
		LauncherHost.receive(context, "+15550100", "Lunch?", System.currentTimeMillis());
		CustomConversationList look = Robolectric.buildActivity(CustomConversationList.class,
				new Intent(context, CustomConversationList.class)).setup().get();
		ViewGroup editors = (ViewGroup) look.findViewById(R.id.conv_list_content);
		ListView options = (ListView) editors.getChildAt(0);
		assertTrue(LauncherHost.texts(options.getAdapter().getView(6, null, options))
				.contains(look.getString(R.string.contact_font_color_title)));
		options.performItemClick(null, 6, 6);
		((ColorPickerView) editors.getChildAt(editors.getChildCount() - 1)).setColor(0xffc00000);

		ListView threads = (ListView) LauncherHost.startLauncher(context).findViewById(android.R.id.list);
		assertTrue(LauncherHost.idle(() -> threads.getChildCount() == 1, 40));
		assertEquals(0xffc00000, ((TextView) threads.getChildAt(0).findViewById(R.id.from)).getCurrentTextColor());
	}

	@Test
	public void theMessagesCounterPromptAsksForWhatYesDoes() {
		Context context = LauncherHost.install();
		CustomConversationList look = Robolectric.buildActivity(CustomConversationList.class,
				new Intent(context, CustomConversationList.class)).setup().get();
		ListView options = (ListView) ((ViewGroup) look.findViewById(R.id.conv_list_content)).getChildAt(0);
		int row = 0;
		while (!LauncherHost.texts(options.getAdapter().getView(row, null, options))
				.contains(look.getString(R.string.hide_messages_counter_setting_title))) {
			row++;
		}
		options.performItemClick(null, row, row);
		AppDialog prompt = (AppDialog) ShadowDialog.getLatestDialog();
		assertTrue(LauncherHost.texts(prompt.getWindow().getDecorView())
				.contains(look.getString(R.string.confirm_hide_messages_counter_title)));
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LauncherHost.idle(() -> false, 1);
		assertTrue(SenderConfig.isMessagesCounterHidden(context));
	}

	@Test
	public void thePreviewsLayOutTheirRowsWithHeight() {
		Context context = LauncherHost.install();
		CustomConversationList list = Robolectric.buildActivity(CustomConversationList.class,
				new Intent(context, CustomConversationList.class)).setup().get();
		CustomConversation bubbles = Robolectric.buildActivity(CustomConversation.class,
				new Intent(context, CustomConversation.class)).setup().get();
		for (ListView preview : new ListView[] { list.findViewById(R.id.ConvListPreview), bubbles.findViewById(R.id.preview) }) {
			LauncherHost.idle(() -> false, 1);
			assertTrue(preview.getChildCount() > 0);
			assertTrue(preview.getChildAt(0).getHeight() > 0);
		}
	}

	@Test
	public void anIncomingTextColourChosenForBubblesReachesTheMessageSettings() {
		Context context = LauncherHost.install();
		CustomConversation look = Robolectric.buildActivity(CustomConversation.class,
				new Intent(context, CustomConversation.class)).setup().get();
		ViewGroup editors = (ViewGroup) look.findViewById(R.id.test_content);
		ListView options = (ListView) editors.getChildAt(0);
		int row = 0;
		while (!LauncherHost.texts(options.getAdapter().getView(row, null, options))
				.contains(look.getString(R.string.incoming_font_color_title))) {
			row++;
		}
		options.performItemClick(null, row, row);
		((ColorPickerView) editors.getChildAt(editors.getChildCount() - 1)).setColor(0xff0000c0);
		// The preview's message items read it back through DisplaySettings, as the compose screen's
		// do; their bodies then stop at the smileys' hidden class name (SmileyManager.getFieldIdMap).
		assertEquals(0xff0000c0, DisplaySettings.intSettingV);
		assertTrue(DisplaySettings.intSettingW != 0xff0000c0);
	}

	@Test
	public void anIncomingFontStyleChosenForBubblesReachesTheMessageSettings() {
		Context context = LauncherHost.install();
		CustomConversation look = Robolectric.buildActivity(CustomConversation.class,
				new Intent(context, CustomConversation.class)).setup().get();
		ViewGroup editors = (ViewGroup) look.findViewById(R.id.test_content);
		ListView options = (ListView) editors.getChildAt(0);
		int row = 0;
		while (!LauncherHost.texts(options.getAdapter().getView(row, null, options))
				.contains(look.getString(R.string.pref_incoming_font))) {
			row++;
		}
		options.performItemClick(null, row, row);
		Spinner style = (Spinner) editors.getChildAt(editors.getChildCount() - 1).findViewById(R.id.spinner_style);
		style.setSelection(1);
		LauncherHost.idle(() -> false, 2);
		assertEquals("Bold", SenderUtils.decodeString(DisplaySettings.stringSettingM).split(",")[2]);
	}

	// The popup customiser itself stops in the host at getWallpaper (Robolectric's WallpaperManager
	// shadow needs SDK 36 classes); the colour it stores is what a popup page shows.
	@Test
	public void thePopupContactColourStoredByTheCustomiserShowsOnPopupPages() {
		Context context = LauncherHost.install();
		SenderUtils.getPreferences(context).edit().putInt("pref_popup_contact_color", 0xff00c000).commit();
		View page = LayoutInflater.from(context).inflate(R.layout.hc_popup_message, null);
		assertEquals(0xff00c000, ((TextView) page.findViewById(R.id.FromTextView)).getCurrentTextColor());
	}

	/** A picker that answers OK with neither an image's address nor a bitmap leaves nothing to crop. */
	@Test
	@Config(shadows = HcPopupActivityTest.PlainWallpaper.class)
	public void aPopupBackgroundPickThatReturnsNoImageStartsNoCrop() {
		Context context = LauncherHost.install();
		CustomPopup look = Robolectric.buildActivity(CustomPopup.class,
				new Intent(context, CustomPopup.class)).setup().get();
		ViewGroup editors = (ViewGroup) look.findViewById(R.id.config_content);
		ListView options = (ListView) editors.getChildAt(0);
		int row = 0;
		while (!LauncherHost.texts(options.getAdapter().getView(row, null, options))
				.contains(look.getString(R.string.background_custom_setting_title))) {
			row++;
		}
		options.performItemClick(null, row, row);
		View background = editors.getChildAt(editors.getChildCount() - 1);
		((Spinner) background.findViewById(R.id.bg_type)).setSelection(1);
		LauncherHost.idle(() -> false, 1);
		background.findViewById(R.id.ImageSelect).performClick();
		Intent pick = shadowOf(look).getNextStartedActivityForResult().intent;
		shadowOf(look).receiveResult(pick, Activity.RESULT_OK, new Intent());
		assertNull(shadowOf(look).getNextStartedActivityForResult());
	}

	@Test
	public void aContactsOtherBubbleSettingsKeepTheirOwnDateSwitch() {
		Context context = LauncherHost.install();
		CustomConversation look = Robolectric.buildActivity(CustomConversation.class,
				new Intent(context, CustomConversation.class).putExtra("suffix", "5550100")).setup().get();
		ListView options = (ListView) ((ViewGroup) look.findViewById(R.id.test_content)).getChildAt(0);
		int row = options.getCount() - 1;
		assertTrue(LauncherHost.texts(options.getAdapter().getView(row, null, options))
				.contains(look.getString(R.string.others_setting_title)));
		// The row opens it through startActivityIfNeeded, which Robolectric does not record: this is its intent.
		Intent other = new Intent(context, HcOtherBubblePreference.class).putExtra("suffix", "5550100");
		Activity screen = Robolectric.buildActivity(HcOtherBubblePreference.class, other).setup().get();
		SettingsHubTest.clickRow(screen, R.string.pref_bubble_showdate_title);
		assertTrue(SenderConfig.getBubbleShowDate(context, "5550100") != SenderConfig.getBubbleShowDate(context, null));
	}

	@Test
	public void aPictureCroppedForTheBubbleBackgroundBecomesIt() throws Exception {
		Context context = LauncherHost.install();
		CustomConversation look = Robolectric.buildActivity(CustomConversation.class,
				new Intent(context, CustomConversation.class)).setup().get();
		ViewGroup editors = (ViewGroup) look.findViewById(R.id.test_content);
		ListView options = (ListView) editors.getChildAt(0);
		int row = 0;
		while (!LauncherHost.texts(options.getAdapter().getView(row, null, options))
				.contains(look.getString(R.string.background_custom_setting_title))) {
			row++;
		}
		options.performItemClick(null, row, row);
		View background = editors.getChildAt(editors.getChildCount() - 1);
		((Spinner) background.findViewById(R.id.bg_type)).setSelection(1);
		LauncherHost.idle(() -> false, 1);
		background.findViewById(R.id.ImageSelect).performClick();
		Intent pick = shadowOf(look).getNextStartedActivityForResult().intent;
		File png = new File(context.getCacheDir(), "beach.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(look).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

		Intent crop = shadowOf(look).getNextStartedActivityForResult().intent;
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		Activity cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		okButton(cropper.getWindow().getDecorView(), cropper.getString(android.R.string.ok)).performClick();
		shadowOf(look).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		assertTrue(new File(SenderConfig.backgroundPath).length() > 0);
		assertTrue(SenderUtils.getPreferences(context).getBoolean("pref_custom_bg", false));
	}

	private static View okButton(View view, String label) {
		if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = okButton(((ViewGroup) view).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

