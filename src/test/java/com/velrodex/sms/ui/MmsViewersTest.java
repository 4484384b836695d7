package com.velrodex.sms.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.provider.Telephony.Mms;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.mms.pdu.CharacterSets;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.RetrieveConf;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.GIFView;
import com.velrodex.sms.model.Slide;
import com.velrodex.sms.model.SlideshowModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** A received MMS in the screens its menu and its tap open: flat media list, player, attachment saver, GIF viewer. */
@RunWith(RobolectricTestRunner.class)
public class MmsViewersTest {
	private final Context context = LauncherHost.install();
	private byte[] photo;

	private static PduPart part(String type, String name, byte[] data) {
		PduPart part = new PduPart();
		part.setContentType(type.getBytes());
		part.setContentLocation(name.getBytes());
		part.setCharset(CharacterSets.UTF_8);
		part.setData(data);
		return part;
	}

	/** A received MMS: "first" with a picture, then "second". */
	private Uri receive() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		photo = png.toByteArray();
		PduBody body = new PduBody();
		body.addPart(part("text/plain", "first.txt", "first".getBytes()));
		body.addPart(part("image/png", "photo.png", photo));
		body.addPart(part("text/plain", "second.txt", "second".getBytes()));
		RetrieveConf conf = new RetrieveConf();
		conf.setFrom(new EncodedStringValue("5550123"));
		conf.setDate(System.currentTimeMillis() / 1000L);
		conf.setBody(body);
		return PduPersister.getPduPersister(context).persist(conf, Mms.Inbox.CONTENT_URI, true, false, null);
	}

	@Test
	public void theFlatViewListsTheMediaOfEverySlide() throws Exception {
		Uri mms = receive();
		// As the message menu's "view flat slideshow" starts it.
		Intent flat = new Intent(context, FlatSlideShowActivity.class)
				.setData(ContentUris.withAppendedId(Mms.CONTENT_URI, ContentUris.parseId(mms)));
		FlatSlideShowActivity activity = Robolectric.buildActivity(FlatSlideShowActivity.class, flat).setup().get();
		assertEquals(3, activity.getListView().getAdapter().getCount());
	}

	@Test
	public void theSlideshowPlaysFromTheFirstSlideAndClosesAtTheEnd() throws Exception {
		Uri mms = receive();
		// As the message menu's "view slideshow" starts it (ComposeLauncher.openSlideshow).
		Intent play = new Intent(context, SlideshowActivity.class)
				.setData(ContentUris.withAppendedId(Mms.CONTENT_URI, ContentUris.parseId(mms)));
		SlideshowActivity activity = Robolectric.buildActivity(SlideshowActivity.class, play).setup().get();
		ShadowLooper.idleMainLooper();
		assertTrue(LauncherHost.texts(activity.findViewById(R.id.slide_view)).contains("first"));
		ShadowLooper.idleMainLooper(2 * Slide.DEFAULT_DURATION, TimeUnit.MILLISECONDS);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void savingCopiesThePictureToTheSaveFolder() throws Exception {
		Uri mms = receive();
		// As the message menu's "save attachments" starts it.
		Intent save = new Intent(context, SaveMmsActivity.class).putExtra("savemms_id_type", "message")
				.putExtra("savemms_message_id", ContentUris.parseId(mms));
		SaveMmsActivity activity = Robolectric.buildActivity(SaveMmsActivity.class, save).setup().get();
		ListView list = activity.getListView();
		assertTrue(LauncherHost.idle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 40));

		activity.findViewById(R.id.topbar_image1).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), "download/photo.png");
		assertArrayEquals(photo, Files.readAllBytes(saved.toPath()));
		assertEquals(context.getString(R.string.copy_to_sdcard_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSingleGifOpensInTheGifViewer() throws Exception {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "gif", gif);
		PduBody body = new PduBody();
		body.addPart(part("image/gif", "smile.gif", gif.toByteArray()));
		RetrieveConf conf = new RetrieveConf();
		conf.setFrom(new EncodedStringValue("5550123"));
		conf.setBody(body);
		Uri mms = PduPersister.getPduPersister(context).persist(conf, Mms.Inbox.CONTENT_URI, true, false, null);
		// What tapping a one-picture message does (MsgItem_Mms): a view of the picture.
		android.app.Activity list = Robolectric.setupActivity(android.app.Activity.class);
		ComposeLauncher.openSlideshow(list, mms, SlideshowModel.createFromMessageUri(context, mms), null);

		Intent view = shadowOf(list).getNextStartedActivity();
		ResolveInfo viewer = context.getPackageManager().resolveActivity(view, 0);
		assertEquals(GifViewerActivity.class.getName(), viewer.activityInfo.name);
		GifViewerActivity activity = Robolectric.buildActivity(GifViewerActivity.class, view).setup().get();
		assertTrue(((ViewGroup) activity.findViewById(R.id.gifViewerContainer)).getChildAt(0) instanceof GIFView);
	}
}
