package com.velrodex.sms.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start under Robolectric (the host): a few threads in the SMS provider
 * replacement, the launcher from the manifest, what the screen shows, and a screenshot.
 * Run with: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { StartExample.PlainTabHost.class, StartExample.PlainTabSpec.class })
public class StartExample {

	/** Robolectric's own TabHost shadows put the tabs over the content; this one lets Android's code place them. */
	@Implements(TabHost.class)
	public static class PlainTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class PlainTabSpec {
	}

	@Test
	public void start() throws Exception {
		Context context = LauncherHost.install();
		long now = System.currentTimeMillis();
		LauncherHost.receive(context, "+15550100", "Are we still on for lunch?", now - 3600000);
		LauncherHost.receive(context, "+15550123", "Your parcel has been delivered.", now - 60000);
		LauncherHost.receive(context, "+15550123", "Signed for at the front desk.", now);

		Activity activity = LauncherHost.startLauncher(context);
		View screen = activity.getWindow().getDecorView();
		LauncherHost.idle(() -> LauncherHost.texts(screen).stream().anyMatch(t -> t.contains("front desk")), 40);
		System.out.println("Started " + activity.getClass().getName() + "; the screen shows:");
		for (String text : LauncherHost.texts(screen)) {
			System.out.println("  " + text);
		}

		Bitmap shot = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
