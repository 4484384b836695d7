package com.velrodex.member.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.velrodex.common.HcNotifyActivity;
import com.velrodex.im.transaction.HourAlarmScheduler;
import com.velrodex.im.transaction.HourAlarmService;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.HcSysProvider;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.ui.LauncherHost;
import com.velrodex.sms.ui.NotifyRenewActivity;
import com.velrodex.sms.ui.ServiceActivity;
import com.velrodex.sms.ui.im.Login;
import com.velrodex.sms.ui.myhc.ActivityListFragment;
import com.velrodex.sms.ui.myhc.NotifyAgentActivity;
import com.velrodex.sms.ui.myhc.NotifyManagerFragActivity;
import com.velrodex.sms.ui.myhc.SyActDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Member services: the member centre, buying and gifting a service, orders and notices. The
 * server is named only by hidden strings, so each job stops where it would ask it (see the report).
 */
@RunWith(RobolectricTestRunner.class)
public class MemberServicesTest {

	private static <T extends Activity> T open(Class<T> type, Context context) {
		T activity = Robolectric.buildActivity(type, new Intent(context, type)).setup().get();
		LauncherHost.idle(() -> false, 2);
		return activity;
	}

	@Test
	public void memberCentreLeadsToBuyingAndSendsGiftGiversToSignIn() {
		Context context = LauncherHost.install();
		MemberGuideActivity guide = open(MemberGuideActivity.class, context);
		assertTrue(LauncherHost.texts(guide.getWindow().getDecorView()).contains("VIP guide 1"));

		// Gifting needs a signed-in account; the licence library refuses, so sign-in comes first.
		guide.findViewById(R.id.tv_give_friend).performClick();
		assertEquals(Login.class.getName(),
				shadowOf(guide).getNextStartedActivityForResult().intent.getComponent().getClassName());
		guide.findViewById(R.id.tv_buy_service).performClick();
		assertEquals(BuyHcServiceActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void paymentIsAnsweredUnpaidAndTheServiceStaysLocked() {
		Context context = LauncherHost.install();
		BuyHcServiceActivity buy = open(BuyHcServiceActivity.class, context);
		// The commodities come from the server at a hidden address: none are listed.
		assertTrue(LauncherHost.idle(() -> buy.emptyView.getVisibility() == View.VISIBLE
				&& buy.getString(R.string.no_data).equals(buy.emptyView.getText().toString()), 100));

		PayPalHelper.startPayment(buy, 4.99f, "VIP");
		ShadowActivity.IntentForResult pay = shadowOf(buy).getNextStartedActivityForResult();
		assertEquals(PaymentActivity.class.getName(), pay.intent.getComponent().getClassName());
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay.intent).setup().get();
		shadowOf(buy).receiveResult(pay.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());

		assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
		assertTrue(LauncherHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(buy.getString(R.string.info_fail)));
		assertFalse(hcautz.getInstance().isVipMember(context));
	}

	@Test
	public void giftSearchesForTheFriendByName() {
		Context context = LauncherHost.install();
		GiveFriendActivity gift = open(GiveFriendActivity.class, context);
		assertFalse(gift.searchButton.isEnabled());
		((EditText) gift.searchEdit).setText("maria");
		assertTrue(gift.searchButton.isEnabled());

		gift.searchButton.performClick();
		// The friend is looked up on the server: none is found, and the search stays open.
		assertTrue(LauncherHost.idle(() -> ShadowToast.getLatestToast() != null, 100));
		assertEquals(View.GONE, gift.searchResultLayout.getVisibility());
	}

	@Test
	public void giftScreenNamesTheFriend() {
		Context context = LauncherHost.install();
		GiveFriendActivity gift = open(GiveFriendActivity.class, context);
		// The friend as the search reply gives it; giving opens the purchase screen for them.
		gift.friend = new Gson().fromJson("{\"userName\":\"maria\"}", Friend.class);
		gift.findViewById(R.id.go_give_friend).performClick();
		BuyHcServiceActivity buy = Robolectric.buildActivity(BuyHcServiceActivity.class,
				shadowOf(gift).getNextStartedActivity()).setup().get();
		assertTrue(LauncherHost.idle(() -> buy.serviceView.getText().toString().contains("maria"), 100));
	}

	@Test
	public void ordersWaitForTheServersAnswer() {
		Context context = LauncherHost.install();
		ServiceActivity orders = open(ServiceActivity.class, context);
		LauncherHost.idle(() -> false, 20);
		assertEquals(View.VISIBLE, orders.findViewById(R.id.wait_load).getVisibility());
		assertEquals(View.GONE, orders.findViewById(R.id.tabs_pager_contain).getVisibility());
	}

	@Test
	public void noticesListShowsTheStoredNoticesAndOpensOne() {
		Context context = LauncherHost.install();
		// Two notices as the notice sync stores them for a user who is not signed in.
		notice(context, "renew", "a1", "/key1/2027-01-01/key2/");
		notice(context, "gift", "a2", "/key1/maria/key2/VIP/key3/2027-01-01/key4/");
		// A notice's notification opens the agent, which opens the notices manager at its tab.
		Activity agent = Robolectric.buildActivity(NotifyAgentActivity.class,
				new Intent(context, NotifyAgentActivity.class).putExtra("position", 2)).setup().get();
		Activity manager = Robolectric.buildActivity(NotifyManagerFragActivity.class,
				shadowOf(agent).getNextStartedActivity()).setup().get();
		LauncherHost.idle(() -> false, 5);

		ListView list = manager.findViewById(R.id.notify_content);
		assertEquals(2, list.getAdapter().getCount());
		// Newest first: the gift, then the renewal.
		View gift = list.getAdapter().getView(0, null, list);
		View renew = list.getAdapter().getView(1, null, list);
		assertTrue(LauncherHost.texts(gift).contains(context.getString(R.string.notify_gift_title)));
		assertTrue(LauncherHost.texts(renew).contains(context.getString(R.string.notify_renew_title)));
		// The stored placeholders become a sentence around the date.
		assertTrue(LauncherHost.texts(renew).toString(), LauncherHost.texts(renew).contains(
				context.getString(R.string.service_renew_content1) + "2027-01-01" + context.getString(R.string.service_renew_content2)));
		assertFalse(LauncherHost.texts(gift).toString().contains("/key"));
		renew.performClick();
		Intent detail = shadowOf(manager).getNextStartedActivity();
		assertEquals(NotifyRenewActivity.class.getName(), detail.getComponent().getClassName());
		try (Cursor read = context.getContentResolver().query(HcSysProvider.NOTIFY_CONTENT_URI, null,
				"type='renew' and is_read=1", null, null)) {
			assertEquals(1, read.getCount());
		}
	}

	@Test
	public void noticeStateIsRefreshedOnTheTwelveHourAlarm() throws Exception {
		Context context = LauncherHost.install();
		HourAlarmScheduler.scheduleHourAlarm(context, false);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(12 * 3600000L, alarm.getIntervalMs());

		alarm.operation.send();
		Intent start = shadowOf((Application) context).getNextStartedService();
		assertEquals(HourAlarmService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(HourAlarmService.class, start).create().startCommand(0, 1);
		// The notices and activities are asked of the server (hidden); the check is recorded as done.
		assertTrue(LauncherHost.idle(() -> SenderConfig.getLastUpdateTime(context) > 0, 100));
	}

	@Test
	public void activityPageOpensFromTheListAndItsBackupButtonNeedsMembership() {
		Context context = LauncherHost.install();
		// An activity as the activity sync stores it: its button opens a local feature, backup (0).
		ContentValues row = new ContentValues();
		row.put("activity_id", 31);
		row.put("nid", 1);
		row.put("type", 3);
		row.put("keyword", "0");
		row.put("title", "Spring backup");
		row.put("body", "Back up your texts");
		row.put("url01", "http://127.0.0.1/activity/31");
		row.put("url02", "");
		context.getContentResolver().insert(HcSysProvider.ACTIVITY_URI, row);
		Activity manager = Robolectric.buildActivity(NotifyManagerFragActivity.class,
				new Intent(context, NotifyManagerFragActivity.class).putExtra("position", 1)).setup().get();
		ListView list = null;
		for (Fragment f : ((FragmentActivity) manager).getSupportFragmentManager().getFragments()) {
			if (f instanceof ActivityListFragment) {
				list = f.getView().findViewById(R.id.lv);
			}
		}
		ListView activities = list;
		assertTrue(LauncherHost.idle(() -> activities.getAdapter() != null && activities.getAdapter().getCount() == 1, 100));
		activities.performItemClick(activities.getAdapter().getView(0, null, activities), 0, 0);

		Intent open = shadowOf(manager).getNextStartedActivity();
		assertEquals(31, open.getIntExtra("activity_id", 0));
		SyActDetailActivity page = Robolectric.buildActivity(SyActDetailActivity.class, open).setup().get();
		assertEquals("http://127.0.0.1/activity/31",
				shadowOf((WebView) page.findViewById(R.id.webV)).getLastLoadedUrl());
		page.findViewById(R.id.btn_go).performClick();
		// Backup is for members: the licence library refuses, so the page asks for a sign-in instead.
		assertNull(shadowOf(page).getNextStartedActivity());
		assertTrue(LauncherHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(context.getString(R.string.tip_dialog_title)));
	}

	@Test
	public void anActivityPageGivenAnotherActivityShowsItsPage() {
		Context context = LauncherHost.install();
		for (int id = 61; id <= 62; id++) {
			ContentValues row = new ContentValues();
			row.put("activity_id", id);
			row.put("nid", id);
			row.put("title", "Activity " + id);
			row.put("body", "");
			row.put("url01", "http://localhost/activity/" + id);
			row.put("url02", "");
			context.getContentResolver().insert(HcSysProvider.ACTIVITY_URI, row);
		}
		ActivityController<SyActDetailActivity> page = Robolectric.buildActivity(SyActDetailActivity.class,
				new Intent(context, SyActDetailActivity.class).putExtra("activity_id", 61)).setup();
		page.newIntent(new Intent(context, SyActDetailActivity.class).putExtra("activity_id", 62));
		assertEquals("http://localhost/activity/62",
				shadowOf((WebView) page.get().findViewById(R.id.webV)).getLastLoadedUrl());
	}

	// The list opens the page by an activity id; a later activity sync may have removed its row.
	@Test
	public void anActivityPageWhoseRowIsGoneClosesInsteadOfCrashing() {
		Context context = LauncherHost.install();
		SyActDetailActivity page = Robolectric.buildActivity(SyActDetailActivity.class,
				new Intent(context, SyActDetailActivity.class).putExtra("activity_id", 404)).create().destroy().get();
		assertTrue(page.isFinishing());
	}

	@Test
	public void appNoticesPageThroughAndStayClosedOnceSeenOrIgnored() {
		Context context = LauncherHost.install();
		HcNotifyActivity first = open(HcNotifyActivity.class, context);
		assertTrue(LauncherHost.texts(first.getWindow().getDecorView())
				.contains(context.getString(R.string.release_notes_title)));
		first.findViewById(R.id.btnBrowse).performClick();
		LauncherHost.idle(() -> false, 2);
		// The font pack is not installed, so its notice follows; the pager is then closed.
		assertTrue(LauncherHost.texts(first.getWindow().getDecorView())
				.contains(context.getString(R.string.global_install_fontpack_notif)));
		first.findViewById(R.id.CloseImageButton).performClick();
		assertTrue(first.isFinishing());

		// The release notes were seen; the font pack notice comes back until it is ignored.
		HcNotifyActivity second = open(HcNotifyActivity.class, context);
		assertTrue(LauncherHost.texts(second.getWindow().getDecorView())
				.contains(context.getString(R.string.global_install_fontpack_notif)));
		second.findViewById(R.id.btnIgnore).performClick();
		LauncherHost.idle(() -> false, 2);
		// The skin upgrade hint follows; ignoring the last notice closes the pager.
		assertTrue(LauncherHost.texts(second.getWindow().getDecorView())
				.contains(context.getString(R.string.skin_upgrade_notif)));
		second.findViewById(R.id.btnIgnore).performClick();
		assertTrue(second.isFinishing());

		// Nothing is pending any more: the pager closes at once.
		assertTrue(open(HcNotifyActivity.class, context).isFinishing());
	}

	private static void notice(Context context, String type, String hash, String content) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("hash", hash);
		values.put("language", "en");
		values.put("time_mill", System.currentTimeMillis());
		values.put("login_user_name", "");
		values.put("content", content);
		context.getContentResolver().insert(HcSysProvider.NOTIFY_CONTENT_URI, values);
	}
}
