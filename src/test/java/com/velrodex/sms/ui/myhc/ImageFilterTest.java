package com.velrodex.sms.ui.myhc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sms.ui.LauncherHost;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** The picture effects screen that compose opens for an attached picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFilterTest {

	@Test
	public void aRecycledGalleryItemShowsItsOwnFilter() throws Exception {
		Context context = LauncherHost.install();
		File png = new File(context.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageFilterActivity screen = Robolectric.buildActivity(ImageFilterActivity.class,
				new Intent(context, ImageFilterActivity.class).setData(Uri.fromFile(png))).setup().get();
		Gallery gallery = (Gallery) screen.findViewById(R.id.filter_gallery);
		View item = gallery.getAdapter().getView(1, gallery.getAdapter().getView(0, null, gallery), gallery);
		assertEquals(context.getString(R.string.image_filter_text_gray), ((TextView) item.findViewById(R.id.text)).getText().toString());
	}
}
