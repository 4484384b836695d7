package com.velrodex.sms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.sender.HcSendSmsSettingPreference;
import com.velrodex.sms.model.MediaLimits;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.ui.im.SlideViewEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The compose screen's panels: a picture, music past the size limit or within a larger chosen one, a doodle, the slideshow and duration editors on the draft. */
@RunWith(RobolectricTestRunner.class)
public class ComposeAttachTest {

	private static View labelled(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (View) view.getParent();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = labelled(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static ExpandableListView groups(View view) {
		if (view instanceof ExpandableListView) {
			return (ExpandableListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ExpandableListView found = groups(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static ComposeMessageActivity tapAttachment(Context context, int label) {
		return tapPanel(context, R.id.tab_attch, label);
	}

	/** Opens compose for a number, one of its panels, and taps the item with that label. */
	private static ComposeMessageActivity tapPanel(Context context, int tab, int label) {
		Intent sendto = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:5550100"))
				.setClassName(context, ComposeMessageActivity.class.getName());
		ComposeMessageActivity compose = Robolectric.buildActivity(ComposeMessageActivity.class, sendto).setup().get();
		LauncherHost.idle(() -> false, 5);
		compose.findViewById(tab).performClick();
		labelled(compose.findViewById(R.id.tab_content), context.getString(label)).performClick();
		return compose;
	}

	@Test
	public void aPickedPictureGoesOnTheFirstSlide() throws Exception {
		Context context = LauncherHost.install();
		ComposeMessageActivity compose = tapAttachment(context, R.string.pictrue);
		Intent picker = shadowOf(compose).getNextStartedActivityForResult().intent;
		assertEquals("image/*", ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

		File png = new File(context.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The attachment view's presenter is named by a hidden string: the job stops past the model.
		shadowOf(compose).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertTrue(compose.slideshow.getSlide(0).hasImage());
	}

	@Test
	public void musicOverTheSizeLimitIsRefused() throws Exception {
		Context context = LauncherHost.install();
		ComposeMessageActivity compose = tapAttachment(context, R.string.music);
		Intent picker = shadowOf(compose).getNextStartedActivityForResult().intent;
		File song = new File(context.getCacheDir(), "song.mp3");
		Files.write(song.toPath(), new byte[MediaLimits.currentMaxSize() + 1]);
		shadowOf(compose).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.fromFile(song)));

		Dialog refused = ShadowDialog.getLatestDialog();
		assertTrue(LauncherHost.texts(refused.getWindow().getDecorView())
				.contains(context.getString(R.string.exceed_message_size_limitation)));
		assertNull(compose.slideshow); // back to a text message
	}

	@Test
	public void aLargerLimitChosenInTheSendSettingsTakesTheMusic() throws Exception {
		Context context = LauncherHost.install();
		Activity send = Robolectric.buildActivity(HcSendSmsSettingPreference.class).setup().get();
		SettingsHubTest.clickRow(send, R.string.pref_mms_max_size);
		int kb600 = Arrays.asList(context.getResources().getStringArray(R.array.pref_max_mms_size_new_values)).indexOf("600");
		((AppDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, kb600, kb600);
		LauncherHost.idle(() -> false, 1);

		ComposeMessageActivity compose = tapAttachment(context, R.string.music);
		Intent picker = shadowOf(compose).getNextStartedActivityForResult().intent;
		File song = new File(context.getCacheDir(), "song.mp3");
		Files.write(song.toPath(), new byte[400 * 1024]);
		try {
			shadowOf(compose).receiveResult(picker, Activity.RESULT_OK,
					new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.fromFile(song)));
		} catch (IllegalArgumentException e) {
			// The attachment view's presenter is named by a hidden string: the job stops past the model.
		}
		assertTrue(compose.slideshow.getSlide(0).hasAudio());
	}

	@Test
	public void severalSharedVideosGoOnTheSlidesAsVideo() throws Exception {
		Context context = LauncherHost.install();
		ArrayList<Uri> clips = new ArrayList<>();
		for (String name : new String[] {"one.3gp", "two.3gp"}) {
			File clip = new File(context.getCacheDir(), name);
			Files.write(clip.toPath(), new byte[] {0, 0, 0, 0});
			clips.add(Uri.fromFile(clip));
		}
		Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("video/3gpp")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, clips)
				.setClassName(context, ComposeMessageActivity.class.getName());
		ActivityController<ComposeMessageActivity> compose = Robolectric.buildActivity(ComposeMessageActivity.class, share);
		try {
			compose.setup();
		} catch (IllegalArgumentException hidden) {
			// The attachment view's presenter is named by a hidden string: the job stops past the model.
		}
		assertTrue(compose.get().slideshow.getSlide(0).hasVideo());
		assertTrue(compose.get().slideshow.getSlide(1).hasVideo());
	}

	@Test
	public void theSlideshowEditorWritesTwoSlidesToTheDraft() throws Exception {
		Context context = LauncherHost.install();
		ComposeMessageActivity compose = tapAttachment(context, R.string.slideshow);
		Intent slides = shadowOf(compose).getNextStartedActivityForResult().intent;
		assertEquals(SlideViewEditor.class.getName(), slides.getComponent().getClassName());
		ActivityController<SlideViewEditor> editor = Robolectric.buildActivity(SlideViewEditor.class, slides).setup();
		((EditText) editor.get().findViewById(R.id.text_message)).setText("first");
		editor.get().findViewById(R.id.slide_btn_2).performClick();
		((EditText) editor.get().findViewById(R.id.text_message)).setText("second");
		editor.get().findViewById(R.id.slide_btn_4).performClick();
		editor.pause().stop().destroy();

		// Back in compose the slideshow's view takes the presenter named by a hidden string.
		assertEquals(Activity.RESULT_OK, shadowOf(editor.get()).getResultCode());
		SlideshowModel draft = SlideshowModel.createFromMessageUri(context, slides.getData());
		assertEquals(2, draft.size());
		assertEquals("second", draft.getSlide(1).getTextPart().getText());
	}

	@Test
	public void theSlideshowEditorKeepsTheFirstSlideWhenRecreatedOnTheSecond() throws Exception {
		Context context = LauncherHost.install();
		Intent slides = shadowOf(tapAttachment(context, R.string.slideshow)).getNextStartedActivityForResult().intent;
		ActivityController<SlideViewEditor> editor = Robolectric.buildActivity(SlideViewEditor.class, slides).setup();
		((EditText) editor.get().findViewById(R.id.text_message)).setText("first");
		editor.get().findViewById(R.id.slide_btn_2).performClick();
		((EditText) editor.get().findViewById(R.id.text_message)).setText("second");
		editor.recreate().pause();

		SlideshowModel draft = SlideshowModel.createFromMessageUri(context, slides.getData());
		assertEquals("first", draft.getSlide(0).getTextPart().getText());
		assertEquals("second", draft.getSlide(1).getTextPart().getText());
	}

	@Test
	public void theDurationEditorSetsTheSlideDuration() throws Exception {
		Context context = LauncherHost.install();
		Intent slides = shadowOf(tapAttachment(context, R.string.slideshow)).getNextStartedActivityForResult().intent;
		ActivityController<SlideViewEditor> editor = Robolectric.buildActivity(SlideViewEditor.class, slides).setup();
		editor.get().findViewById(R.id.topbar_image1).performClick();
		ExpandableListView menu = groups(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
		String duration = context.getString(R.string.duration_sec).replace("%s", "5");
		for (int i = 0; i < menu.getExpandableListAdapter().getGroupCount(); i++) {
			if (LauncherHost.texts(menu.getExpandableListAdapter().getGroupView(i, false, null, menu)).contains(duration)) {
				menu.performItemClick(null, i, menu.getItemIdAtPosition(i));
			}
		}
		AppDialog choices = (AppDialog) ShadowDialog.getLatestDialog();
		choices.getListView().performItemClick(null, 10, 10);
		Intent other = shadowOf(editor.get()).getNextStartedActivityForResult().intent;

		EditSlideDurationActivity entry = Robolectric.buildActivity(EditSlideDurationActivity.class, other).setup().get();
		((EditText) entry.findViewById(R.id.text)).setText("7");
		entry.findViewById(R.id.done).performClick();
		shadowOf(editor.get()).receiveResult(other, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
		editor.pause();
		assertEquals(7000, SlideshowModel.createFromMessageUri(context, slides.getData()).getSlide(0).getDuration());
	}

	@Test
	public void aDoodleIsSavedAndHandedBackAsAPicture() throws Exception {
		Context context = LauncherHost.install();
		ComposeMessageActivity compose = tapPanel(context, R.id.tab_tools, R.string.graffiti);
		Intent doodle = shadowOf(compose).getNextStartedActivityForResult().intent;
		DoodleActivity activity = Robolectric.buildActivity(DoodleActivity.class, doodle).setup().get();
		activity.findViewById(R.id.topbar_image1).performClick();

		Uri picture = shadowOf(activity).getResultIntent().getParcelableExtra("data");
		Bitmap saved = BitmapFactory.decodeFile(picture.getPath());
		assertTrue(saved.getWidth() > 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void undoAfterASpaceOnAnEmptyHandwritingPageLeavesItEmpty() {
		Context context = LauncherHost.install();
		DoodleActivity activity = Robolectric.buildActivity(DoodleActivity.class,
				new Intent(context, DoodleActivity.class)).setup().get();
		activity.findViewById(R.id.write).performClick();
		activity.findViewById(R.id.hspace).performClick();
		activity.findViewById(R.id.hback).performClick();
		assertFalse(activity.handWriterView.updateHasStrokes());
		activity.handWriterView.stopBlink();
	}
}
