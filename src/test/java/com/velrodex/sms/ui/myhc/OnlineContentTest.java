package com.velrodex.sms.ui.myhc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.sms.ui.LauncherHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online content and cloud space screens, opened with the intents their callers build. Their
 * lists come from the service's hidden host, where these jobs stop.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineContentTest {
	private Context context;

	@Before
	public void setUp() {
		context = LauncherHost.install();
	}

	private Activity open(Class<? extends Activity> type, Intent intent) {
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		LauncherHost.idle(() -> false, 10);
		return screen;
	}

	@Test
	public void onlineThemesGalleryAndTextsOpenUnderTheLicenceBar() {
		Activity[] screens = {
				open(ThemesMainActivity.class, new Intent(context, ThemesMainActivity.class)),
				open(HcGalleryOnlineActivity.class, new Intent(context, HcGalleryOnlineActivity.class).putExtra("mode", 1)),
				open(HcTextOnlineActivity.class, new Intent(context, HcTextOnlineActivity.class).putExtra("mode", 1)) };
		for (Activity screen : screens) {
			List<String> texts = LauncherHost.texts(screen.getWindow().getDecorView());
			assertTrue(texts.toString(), texts.contains(context.getString(R.string.buy_service_prompt)));
		}
	}

	@Test
	public void aPreviewedThemeIsNotAppliedWithoutTheLicence() {
		Activity preview = open(ThemesViewFlowActivity.class, new Intent(context, ThemesViewFlowActivity.class)
				.putExtra(ThemesViewFlowActivity.PREVIEW_MODE_KEY, ThemesViewFlowActivity.MODE_THEME)
				.putExtra("mtid", "7").putExtra("mttype", "1").putExtra("import_mode", 0));
		preview.findViewById(R.id.set_as_theme_button).performClick();
		LauncherHost.idle(() -> false, 1);
		List<String> texts = LauncherHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains(context.getString(R.string.permission_refresh_dialog_message)));
	}

	@Test
	public void cloudSpaceScreensWithoutAnAccountAskForOne() {
		Intent[] intents = {
				new Intent(context, MyThemesMainActivity.class),
				new Intent(context, MyGalleryMainActivity.class).putExtra("mode", 1),
				new Intent(context, MyTextMainActivity.class).putExtra("mode", 1),
				new Intent(context, HcBoxMainActivity.class),
				new Intent(context, HcMmsPlusMainActivity.class).putExtra(HcMmsPlusMainActivity.modeExtraKey, 1) };
		for (Intent intent : intents) {
			ShadowDialog.reset();
			try {
				open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
			assertTrue(intent.toString(), LauncherHost.idle(() -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().isShowing(), 40));
			List<String> texts = LauncherHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
			assertTrue(intent + " " + texts, texts.contains(context.getString(R.string.no_auth_dialog_title)));
		}
	}

	@Test
	public void aSavedTextWhoseDeleteFailsReportsTheErrorInsteadOfReturningItDeleted() {
		Activity more = open(MyTextMoreActivity.class, new Intent(context, MyTextMoreActivity.class)
				.putExtra("content", "See you at noon").putExtra("mid", 5));
		more.findViewById(R.id.deletetext).performClick();
		((AppDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Without an account the server's delete fails.
		assertTrue(LauncherHost.idle(() -> LauncherHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(context.getString(R.string.unknown_error_dialog_title)), 40));
		assertFalse(more.isFinishing());
	}

	@Test
	public void theFileBrowserHandsBackTheChosenFile() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "notes.txt");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("hello".getBytes());
		}
		Activity browser = open(HcFileBrowser.class, new Intent(context, HcFileBrowser.class));
		ListView files = (ListView) browser.findViewById(android.R.id.list);
		int row = -1;
		for (int i = 0; i < files.getCount(); i++) {
			if (LauncherHost.texts(files.getAdapter().getView(i, null, files)).contains("/notes.txt")) {
				row = i;
			}
		}
		files.performItemClick(null, row, row);
		Dialog choice = ShadowDialog.getLatestDialog();
		ListView actions = find(choice.getWindow().getDecorView());
		assertEquals(context.getString(R.string.add_attachment), LauncherHost.texts(actions.getAdapter().getView(1, null, actions)).get(0));
		actions.performItemClick(null, 1, 1);
		assertTrue(browser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
		assertEquals(file.getAbsolutePath(), shadowOf(browser).getResultIntent().getStringExtra("filePath"));
	}

	private static ListView find(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
