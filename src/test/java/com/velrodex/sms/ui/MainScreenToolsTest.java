package com.velrodex.sms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velrodex.common.HcNotifyActivity;
import com.velrodex.nextsms.R;
import com.velrodex.member.service.MemberGuideActivity;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.ui.myhc.PluginsManage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The main screen's tools: first-run guide, old add-on cleanup, services tab, help and feedback, about and FAQ. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenToolsTest {

	private Context context;

	@Before
	public void setUp() {
		context = LauncherHost.install();
	}

	/** Taps the clickable view that holds the text. */
	private static boolean tap(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			while (!view.isClickable()) {
				view = (View) view.getParent();
			}
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (tap(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The text view that shows the text. */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static <T extends Activity> T open(Intent intent, Class<T> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the thread list's menu and picks a group. */
	private Activity fromMainMenu(int group) throws Exception {
		Activity main = LauncherHost.startLauncher(context);
		shadowOf(main).clearNextStartedActivities();
		((ConversationExList) main).getMenuViews().get(1).findViewById(R.id.ll_menu_click_item).performClick();
		LauncherHost.chooseFromMenu(group);
		return main;
	}

	@Test
	public void firstStartShowsTheGuideOnce() throws Exception {
		Activity main = LauncherHost.startLauncher(context);
		MainGuideActivity guide = open(shadowOf(main).getNextStartedActivity(), MainGuideActivity.class);
		assertTrue(LauncherHost.texts(guide.getWindow().getDecorView()).contains(guide.getString(R.string.global_skip)));
		assertTrue(tap(guide.viewPager, guide.getString(R.string.global_get_started)));
		assertTrue(guide.isFinishing());
		// Later starts open the pending notices (release notes) instead.
		assertEquals(HcNotifyActivity.class.getName(), shadowOf(LauncherHost.startLauncher(context))
				.getNextStartedActivity().getComponent().getClassName());
	}

	private void installAddOn(String packageName, int versionCode) {
		PackageInfo addOn = new PackageInfo();
		addOn.packageName = packageName;
		addOn.versionCode = versionCode;
		addOn.applicationInfo = new ApplicationInfo();
		addOn.applicationInfo.packageName = addOn.packageName;
		shadowOf(context.getPackageManager()).installPackage(addOn);
		shadowOf(context.getPackageManager()).setApplicationIcon(addOn.packageName, new ColorDrawable());
	}

	// Two outdated add-ons are listed once each; the user stays until both are reinstalled.
	@Test
	public void outdatedAddOnsKeepTheUserUntilReinstalled() throws Exception {
		installAddOn("com.velrodex.lang.nextsms.de", 50);
		installAddOn("com.velrodex.lang.nextsms.es", 50);
		SenderConfig.setShowMainGuide(context, false);
		Activity main = LauncherHost.startLauncher(context);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(PluginsManage.class.getName(), started.getComponent().getClassName());
		ActivityController<PluginsManage> controller = Robolectric.buildActivity(PluginsManage.class, started).setup();
		PluginsManage plugins = controller.get();
		assertEquals(2, plugins.getListView().getAdapter().getCount());
		Button done = (Button) plugins.findViewById(R.id.plugin_init);
		assertFalse(done.isEnabled());
		plugins.getListView().getAdapter().getView(0, null, plugins.getListView())
				.findViewById(R.id.plugin_update).performClick();
		assertEquals("market://details?id=com.velrodex.lang.nextsms.de",
				shadowOf(plugins).getNextStartedActivity().getDataString());

		installAddOn("com.velrodex.lang.nextsms.de", 200);
		controller.pause().resume();
		assertEquals(1, plugins.getListView().getAdapter().getCount());
		assertFalse(done.isEnabled());
		installAddOn("com.velrodex.lang.nextsms.es", 200);
		controller.pause().resume();
		assertEquals(0, plugins.getListView().getAdapter().getCount());
		assertTrue(done.isEnabled());
		done.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(plugins).getResultCode());
		assertEquals(HcNotifyActivity.class.getName(), shadowOf(LauncherHost.startLauncher(context))
				.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void servicesTabOpensTheMemberCentreAndGatesBackup() throws Exception {
		Activity main = LauncherHost.startLauncher(context);
		shadowOf(main).clearNextStartedActivities();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(4);
		LauncherHost.idle(() -> false, 5);
		View tab = main.findViewById(R.id.sl_elv_service);
		assertTrue(tap(tab, main.getString(R.string.member_center)));
		assertEquals(MemberGuideActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Backup needs a membership or a right that the licence service refuses: a sign-in prompt, no screen.
		assertTrue(tap(tab, main.getString(R.string.velrodex_backup)));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A long press on a service explains it: its title as the dialog's title, its help as the message. */
	@Test
	public void servicesTabLongPressExplainsTheService() throws Exception {
		Activity main = LauncherHost.startLauncher(context);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(4);
		LauncherHost.idle(() -> false, 5);
		View cell = find(main.findViewById(R.id.sl_elv_service), main.getString(R.string.velrodex_backup));
		while (!cell.isLongClickable()) {
			cell = (View) cell.getParent();
		}
		assertTrue(cell.performLongClick());
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals(main.getString(R.string.velrodex_backup),
				((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
		assertEquals(main.getString(R.string.backup_help_tip),
				((TextView) dialog.findViewById(R.id.message)).getText().toString());
	}

	@Test
	public void feedbackNeedsATypeAndForASuggestionAText() throws Exception {
		Activity main = fromMainMenu(4);
		HelpFeedBackActivity help = open(shadowOf(main).getNextStartedActivity(), HelpFeedBackActivity.class);
		help.findViewById(R.id.commitBtn).performClick();
		assertEquals(help.getString(R.string.feedbackType_null_type), ShadowToast.getTextOfLatestToast());

		help.findViewById(R.id.typeView).performClick();
		LauncherHost.chooseFromMenu(2);
		assertEquals(help.getString(R.string.suggesstion), help.typeText.getText().toString());
		help.findViewById(R.id.commitBtn).performClick();
		assertEquals(help.getString(R.string.toast_edit_prompt_text), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(help).getNextStartedActivity());

		help.feedbackEdit.setText("Group replies arrive twice");
		help.findViewById(R.id.commitBtn).performClick();
		Intent chooser = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals("Group replies arrive twice", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" version code(1.0)"));
	}

	@Test
	public void anOtherQuestionIsMailedAsAnIssueReport() throws Exception {
		HelpFeedBackActivity help = open(shadowOf(fromMainMenu(4)).getNextStartedActivity(), HelpFeedBackActivity.class);
		help.findViewById(R.id.typeView).performClick();
		LauncherHost.chooseFromMenu(3);
		help.feedbackEdit.setText("Where are archived threads kept?");
		help.findViewById(R.id.commitBtn).performClick();
		Intent mail = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("other issue report"));
		assertEquals("bugreport@feedback.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void aboutOpensTheFaqPage() throws Exception {
		Activity main = fromMainMenu(5);
		AboutActivity about = open(shadowOf(main).getNextStartedActivity(), AboutActivity.class);
		assertTrue(LauncherHost.texts(about.getWindow().getDecorView()).contains("1.0"));
		assertTrue(tap(about.getWindow().getDecorView(), about.getString(R.string.faq)));
		Intent faq = shadowOf(about).getNextStartedActivity();
		assertEquals(1, faq.getIntExtra("type", -1));
		WebActivity web = open(faq, WebActivity.class);
		ShadowWebView page = shadowOf(web.webView);
		assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith("http://www.messenger.example/m/faq?c="));
	}

	@Test
	public void aMailLinkWithNoMailAppStaysOnThePage() {
		WebActivity web = open(new Intent(context, WebActivity.class).putExtra("type", 1), WebActivity.class);
		shadowOf(web.getApplication()).checkActivities(true);
		assertTrue(shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, "mailto:help@messenger.example"));
		assertFalse(web.isFinishing());
	}

	/** The host's picture store: picture n is a small image file under the app's files. */
	public static class Pictures extends ContentProvider {
		private File file(Uri uri) {
			return new File(getContext().getFilesDir(), "shot" + uri.getLastPathSegment() + ".png");
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { file(uri).getPath() });
			return c;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			try (FileOutputStream out = new FileOutputStream(file(uri))) {
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				throw new FileNotFoundException(e.getMessage());
			}
			return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void feedbackTakesUpToThreeScreenshots() throws Exception {
		Robolectric.setupContentProvider(Pictures.class, "media");
		HelpFeedBackActivity help = open(shadowOf(fromMainMenu(4)).getNextStartedActivity(), HelpFeedBackActivity.class);
		for (int i = 1; i <= 4; i++) {
			help.findViewById(R.id.picBtn).performClick();
			Intent pick = shadowOf(help).getNextStartedActivity();
			if (i == 4) {
				assertNull(pick);
				break;
			}
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			shadowOf(help).receiveResult(pick, Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media/external/images/media/" + i)));
		}
		assertEquals(3, help.picList.getChildCount());

		help.findViewById(R.id.typeView).performClick();
		LauncherHost.chooseFromMenu(3);
		help.feedbackEdit.setText("Pictures attached");
		help.findViewById(R.id.commitBtn).performClick();
		Intent mail = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(3, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
	}
}
