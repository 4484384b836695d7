package com.velrodex.sms.ui.myhc;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.replacement.ContentServer;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.HcSkin;
import com.velrodex.sms.transaction.SkinLoadService;
import com.velrodex.sms.ui.LauncherHost;


import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The skin picker's local tab, skin download and install, and a skin package added while it is open. */
@RunWith(RobolectricTestRunner.class)
public class SkinSettingTest {
	private static final String SKIN = "com.velrodex.nextsms.skin.green";
	private static final int GREEN = 0xff00a000;
	private Context context;

	@Before
	public void setUp() {
		context = LauncherHost.install();
		SenderUtils.setContext(context);
	}

	/** The host installs the skin package; its resources name one colour, the list's contact names. */
	private void installSkin() {
		PackageInfo info = new PackageInfo();
		info.packageName = SKIN;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = SKIN;
		shadowOf(context.getPackageManager()).installPackage(info);
		Resources app = context.getResources();
		ShadowPackageManager.resources.put(SKIN, new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
			@Override
			public int getIdentifier(String name, String type, String pkg) {
				return "conversation_list_contact_text_color".equals(name) && SKIN.equals(pkg) ? 1 : 0;
			}

			@Override
			public int getColor(int id) {
				return GREEN;
			}
		});
	}

	private SkinListFragment openLocalTab() {
		SkinSettingActivity picker = Robolectric.buildActivity(SkinSettingActivity.class,
				new Intent(context, SkinSettingActivity.class)).setup().get();
		((ViewPager) picker.findViewById(R.id.pager)).setCurrentItem(0);
		return picker.fragments.get(0);
	}

	@Test
	public void activatingAnInstalledSkinRecoloursTheConversationList() throws Exception {
		installSkin();
		LauncherHost.receive(context, "+15550100", "Lunch?", System.currentTimeMillis());
		SkinListFragment local = openLocalTab();
		assertTrue(LauncherHost.idle(() -> local.gridView.getCount() == 3, 40));
		local.adapter.getView(2, null, local.gridView).findViewById(R.id.btn_download).performClick();
		assertEquals(SKIN, SenderConfig.getCurrentSkinPackage(context));

		ListView threads = (ListView) LauncherHost.startLauncher(context).findViewById(android.R.id.list);
		assertTrue(LauncherHost.idle(() -> threads.getChildCount() == 1, 40));
		assertEquals(GREEN, ((TextView) threads.getChildAt(0).findViewById(R.id.from)).getCurrentTextColor());
	}

	@Test
	public void skinsInstalledOrRemovedWhileThePickerIsOpenJoinOrLeaveTheLocalList() throws Exception {
		SkinListFragment local = openLocalTab();
		assertTrue(LauncherHost.idle(() -> local.gridView.getCount() == 2, 40));
		installSkin();
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, 51);
		assertTrue(LauncherHost.idle(() -> local.gridView.getCount() == 3, 20));
		assertEquals(SKIN, ((HcSkin) local.gridView.getItemAtPosition(2)).getPackageName());
		shadowOf(context.getPackageManager()).removePackage(SKIN);
		packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, 52);
		assertTrue(LauncherHost.idle(() -> local.gridView.getCount() == 2, 20));
	}

	// The online list's tab 1 asks for type 3, the newest first (as online themes' list type 3).
	@Test
	public void sortingByNewShowsTheNewestOnlineSkins() {
		SkinSettingActivity picker = Robolectric.buildActivity(SkinSettingActivity.class,
				new Intent(context, SkinSettingActivity.class)).setup().get();
		picker.findViewById(R.id.topbar_image2).performClick();
		LauncherHost.chooseFromMenu(0);
		assertEquals(1, ((SkinListFragment2) picker.fragments.get(1)).getTabType());
	}

	/** Delivers it to the receiver the manifest declares for it (the host's broadcast would not carry the data). */
	private void packageBroadcast(String action, int command) throws Exception {
		Intent change = new Intent(action, Uri.parse("package:" + SKIN));
		String receiver = context.getPackageManager().queryBroadcastReceivers(change, 0).get(0).activityInfo.name;
		((BroadcastReceiver) Class.forName(receiver).getDeclaredConstructor().newInstance()).onReceive(context, change);
		Intent started = shadowOf((Application) context).getNextStartedService();
		assertEquals(command, started.getIntExtra("cmd", 0));
		Robolectric.buildService(SkinLoadService.class, started).create().startCommand(0, 1);
	}

	@Test
	public void aDefaultSkinIsPreviewedAndAppliedFromItsDetailScreen() throws Exception {
		// A phone with a market app: a tapped skin opens its detail screen rather than downloading.
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.example.store";
		store.activityInfo.name = "com.example.store.Details";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName())), store);
		ContentServer server = new ContentServer();
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", page);
		server.addSkinFile("black", "skin_1.png", page.toByteArray());
		SenderUtils.getPreferences(context).edit().putString("services_host", server.address()).commit();
		try {
			SkinListFragment local = openLocalTab();
			assertTrue(LauncherHost.idle(() -> local.gridView.getCount() == 2, 40));
			local.gridView.performItemClick(null, 1, 1);
			Intent detail = shadowOf((Application) context).getNextStartedActivity();
			SkinDetailActivity screen = Robolectric.buildActivity(SkinDetailActivity.class, detail).setup().get();
			assertTrue(LauncherHost.idle(() -> showsImageOfWidth(screen.getWindow().getDecorView(), screen.previewWidth), 40));

			screen.findViewById(R.id.active_btn).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			LauncherHost.idle(() -> false, 1);
			assertEquals("black", SenderConfig.getCurrentSkinId(context));
			assertEquals(View.VISIBLE, screen.findViewById(R.id.onuse_btn).getVisibility());
		} finally {
			server.stop();
		}
	}

	// Turning the phone rebuilds the detail screen from its saved state, at the same preview size.
	@Test
	public void theDetailScreenIsRebuiltAfterARotation() throws Exception {
		ContentServer server = new ContentServer();
		SenderUtils.getPreferences(context).edit().putString("services_host", server.address()).commit();
		try {
			SkinListFragment local = openLocalTab();
			assertTrue(LauncherHost.idle(() -> local.gridView.getCount() == 2, 40));
			Intent detail = new Intent(context, SkinDetailActivity.class)
					.putExtra("detail", (HcSkin) local.gridView.getItemAtPosition(1));
			ActivityController<SkinDetailActivity> screen = Robolectric.buildActivity(SkinDetailActivity.class, detail).setup();
			int width = screen.get().previewWidth;
			screen.recreate();
			assertEquals(width, screen.get().previewWidth);
		} finally {
			server.stop();
		}
	}

	private static boolean showsImageOfWidth(View view, int width) {
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth() == width;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (showsImageOfWidth(((ViewGroup) view).getChildAt(i), width)) {
					return true;
				}
			}
		}
		return false;
	}

	// The download is queued with its notification; the task then reports the download count to
	// the service's hidden host (SkinDownloadTask.download), where the job stops.
	@Test
	public void aSkinDownloadIsQueuedWithItsNotification() {
		HcSkin skin = new HcSkin();
		skin.setId("green");
		skin.setName("Green");
		skin.setFilename(SKIN + "_1.apk");
		skin.setPackageName(SKIN);
		Intent service = new Intent(context, SkinLoadService.class).putExtra("cmd", 21).putExtra("id", "green")
				.putExtra("filename", skin.getFilename()).putExtra("packagename", SKIN).putExtra("detail", skin);
		ServiceController<SkinLoadService> loader = Robolectric.buildService(SkinLoadService.class, service).create().startCommand(0, 1);
		assertEquals(0, SkinLoadService.getProgress(SKIN));
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertTrue(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)).startsWith("Green("));
		loader.destroy();
	}
}
