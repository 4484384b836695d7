package com.velrodex.sms.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.contacts.ContactsProvider;
import com.android.providers.telephony.SmsMmsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for the start: the providers Android would have, and the launcher it would start. */
public final class LauncherHost {

	private LauncherHost() {
	}

	/** Registers the SMS/MMS and contacts provider replacements; the app is the default SMS app. */
	public static Context install() {
		Robolectric.setupContentProvider(SmsMmsProvider.class, "sms;mms;mms-sms");
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts;contacts");
		Context context = RuntimeEnvironment.getApplication();
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(context.getPackageName());
		return context;
	}

	/** Stores a received SMS as the radio would; its thread is made by the provider. */
	public static Uri receive(Context context, String address, String body, long date) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", body);
		values.put("date", date);
		values.put("read", 0);
		return context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
	}

	/** Resolves MAIN/LAUNCHER from the manifest and starts that activity. */
	public static Activity startLauncher(Context context) throws ClassNotFoundException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
		main.setClassName(context, info.activityInfo.name);
		Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, main).setup().get();
		idle(() -> false, 20);
		return activity;
	}

	/** Runs the main looper, letting background queries finish, until the condition holds. */
	public static boolean idle(BooleanSupplier until, int rounds) {
		for (int i = 0; i < rounds; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (until.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return until.getAsBoolean();
	}

	/** The texts of the shown text views, in screen order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Picks a group of the shown pop-up menu (the app's ExpandableMenuWindow), as a tap would. */
	public static void chooseFromMenu(int group) {
		idle(() -> false, 1);
		List<View> views = new ArrayList<>();
		views.add(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
		for (int i = 0; i < views.size(); i++) {
			View view = views.get(i);
			if (view instanceof android.widget.ExpandableListView) {
				android.widget.ExpandableListView list = (android.widget.ExpandableListView) view;
				list.performItemClick(null, group, list.getItemIdAtPosition(group));
				return;
			}
			for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
				views.add(((ViewGroup) view).getChildAt(c));
			}
		}
	}

	/** Picks the item showing label in the latest dialog's list (a long-press menu). */
	public static void chooseFromDialog(String label) {
		ListView menu = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		for (int i = 0; i < menu.getCount(); i++) {
			View item = menu.getAdapter().getView(i, null, menu);
			if (texts(item).contains(label)) {
				menu.performItemClick(item, i, menu.getItemIdAtPosition(i));
				idle(() -> false, 1);
				return;
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	private static ListView listIn(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = listIn(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
