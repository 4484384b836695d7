/*
 * Builds the about screen from three table views: an info table headed by the app version, a table
 * with FAQ and help-email rows, and a contributors list that cannot be clicked. Row clicks are
 * dispatched by row index, so each switch case must match the order in which the populate methods
 * add rows. Repeated clicks on the version row also produce a diagnostic report. It gathers
 * carrier, device, locale and network details, the receivers registered for the SMS and MMS
 * broadcasts with their priorities, and the system's SMS app list, then hands them to an email
 * composer with two files attached.
 */
package com.velrodex.sms.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.NetworkInfoUtil;
import com.velrodex.uitable.item.ViewItem;
import com.velrodex.uitable.widget.RowClickListener;
import com.velrodex.uitable.widget.UITableView;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AboutActivity extends TopBarActivity2 {
	private UITableView infoTable;
	private UITableView contributeTable;
	private UITableView helpTable;
	/**
	 * Counts clicks on the version row and is never reset, so once past five, every further click
	 * sends a new report.
	 */
	int debugClickCount = 0;
	private RowClickListener infoClickListener = new RowClickListener() {
		public void onRowClick(int row) {
			Intent intent = new Intent();
			switch (row) {
			case 0:
				// a hidden debug report after several clicks on the version row
				if (++debugClickCount > 5) {
					String cName = SenderUtils
							.getCountryName(getApplicationContext());
					String cname2 = SenderUtils
							.getCarrierName(getApplicationContext());
					String netoper = SenderUtils
							.getNetworkOperatorName(getApplicationContext());
					String lang = Locale.getDefault().getLanguage();
					
					String strbody = "Debug 6 CarrierName=" + cname2
							+ ",Country Name=" + cName + ",Device="
							+ SenderUtils.getDeviceName() + ",Lang=" + lang
							+ "net oper=" + netoper + ",network type="+
							NetworkInfoUtil.

									getNetworkType2
									(
							getApplicationContext());

					// Each of the four queries lists the receivers registered for one telephony
					// broadcast. Their results are appended in this order: SMS received, WAP push
					// received, SMS deliver, then WAP push deliver.
					Intent smsReceived = new Intent(
							"android.provider.Telephony.SMS_RECEIVED");
					List<ResolveInfo> infos = getPackageManager()
							.queryBroadcastReceivers(smsReceived, 0);
					String receiverInfo = "\n";
					for (ResolveInfo resolveInfo : infos) {
						receiverInfo = receiverInfo + "Receiver name:"
								+ resolveInfo.activityInfo.name
								+ "; priority=" + resolveInfo.priority
								+ "\n";
					}
					strbody += receiverInfo + "\nMMS\n";
					Intent mmsReceived = new Intent(
							"android.provider.Telephony.WAP_PUSH_RECEIVED");
					infos = getPackageManager().queryBroadcastReceivers(
							mmsReceived, 0);
					receiverInfo = "\n";
					for (ResolveInfo resolveInfo : infos) {
						receiverInfo = receiverInfo + "Receiver name:"
								+ resolveInfo.activityInfo.name
								+ "; priority=" + resolveInfo.priority
								+ "\n";
					}
					strbody += receiverInfo + "\nnew SMS\n";

					smsReceived = new Intent(
							"android.provider.Telephony.SMS_DELIVER");
					infos = getPackageManager().queryBroadcastReceivers(
							smsReceived, 0);
					receiverInfo = "\n";
					for (ResolveInfo resolveInfo : infos) {
						receiverInfo = receiverInfo + "Receiver name:"
								+ resolveInfo.activityInfo.name
								+ "; priority=" + resolveInfo.priority
								+ "\n";
					}
					strbody += receiverInfo + "\nnew MMS\n";

					mmsReceived = new Intent(
							"android.provider.Telephony.WAP_PUSH_DELIVER");
					infos = getPackageManager().queryBroadcastReceivers(
							mmsReceived, 0);
					receiverInfo = "\n";
					for (ResolveInfo resolveInfo : infos) {
						receiverInfo = receiverInfo + "Receiver name:"
								+ resolveInfo.activityInfo.name
								+ "; priority=" + resolveInfo.priority
								+ "\n";
					}

					strbody += receiverInfo;
					String sms_app = "\n";
					com.velrodex.sms.util.SmsAppData mSmsAppData = null;
					Iterator<?> iterator = null;

					// The SMS app list and default SMS app come from a platform-internal class
					// reached by reflection. If the class or either method is missing, or a call
					// throws, the exception is ignored and this section of the report holds only a
					// newline.
					try {
						Class<?> settingsSmsApplication = Class
								.forName("com.android.internal.telephony.SmsApplication");

						Method methodGetApplicationCollection = settingsSmsApplication
								.getDeclaredMethod(
										"getApplicationCollection",
										Context.class);
						Method methodGetDefaultSmsApplication = settingsSmsApplication
								.getDeclaredMethod(
										"getDefaultSmsApplication",
										Context.class, boolean.class);
						// Both reflected methods are static, which is why null is passed as the
						// receiver.
						Collection<?> collection = (Collection<?>) methodGetApplicationCollection
								.invoke(null, AboutActivity.this);
						iterator = collection.iterator();
						while (iterator.hasNext()) {
							mSmsAppData = new com.velrodex.sms.util.SmsAppData(
									iterator.next());
							sms_app += mSmsAppData.toString() + "\n";
						}
						ComponentName componentName = (ComponentName) methodGetDefaultSmsApplication
								.invoke(null,
										getApplicationContext(), false);
						if (componentName != null)
							sms_app += componentName.toString();
					} catch (Exception e) {

					}

					strbody += sms_app;
					strbody += "\n my packname="
							+ getApplicationInfo().packageName;
					// The shell command writes its output to the same path that is attached below;
					// if the command throws, the trace is printed and the email is still composed.
					try {
						SenderUtils
								.runShellCommand("dumpsys >/sdcard/smsapp/dump.txt");
					} catch (Exception e) {
						e.printStackTrace();
					}
					String[] attachments = { "/sdcard/smsapp/dump.txt",
							"/sdcard/smsapp/hclog.txt" };
					SenderUtils.sendEmail(AboutActivity.this,
							"Report system informaton", strbody,
							attachments, "devteam@smsapp.example");
				}

				break;
			// Cases 1 to 3 match the three text rows that populateInfoTable adds after the version
			// row.
			case 1: // Whats New
				intent.setClass(AboutActivity.this, WebActivity.class);
				// The "type" extra is 0 for the release notes row here and 1 for the FAQ row in
				// the other table.
				intent.putExtra("type", 0);
				startActivity(intent);
				break;
			case 2:
				// Website
				intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.smsapp.example/"));
				startActivity(intent);
				break;

			case 3:// Facebook page
				intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://facebook.com/smsapp"));
				startActivity(intent);
				break;
			}
		}
	};

	private RowClickListener contributeClickListener = new RowClickListener() {

		public void onRowClick(int row) {
			Intent intent = new Intent();
			switch (row) {
			case 0: // FAQ
				intent.setClass(AboutActivity.this, WebActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				break;
			case 1: // Email
				// An empty subject and body with no attachments opens a blank message to the help
				// address.
				SenderUtils
						.sendEmail(AboutActivity.this, "", "", null,"help@smsapp.example");
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.about_act);
		setTopBarTitleRes(R.string.menu_about);
		infoTable = (UITableView) findViewById(R.id.table_info);
		contributeTable = (UITableView) findViewById(R.id.table_contrubite);
		helpTable = (UITableView) findViewById(R.id.table_help);
		// Listeners are set and all rows added before commit is called on each table. The help
		// table gets no listener because its only row is marked non-clickable.
		infoTable.setClickListener(infoClickListener);
		contributeTable.setClickListener(contributeClickListener);
		populateInfoTable();
		populateContributeTable();
		populateContributors();
		infoTable.commit();
		contributeTable.commit();
		helpTable.commit();
		setViewSkin();
	}

	protected UITableView getInfoTable() {
		return infoTable;
	}

	protected UITableView getHelpTable() {
		return helpTable;
	}

	/**
	 * Row 0 is a custom view showing the version name next to its label, followed by three plain
	 * text rows; infoClickListener's cases rely on this order.
	 */
	protected void populateInfoTable() {
		final PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo = null;
		// A failed package lookup is ignored and packageInfo stays null.
		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
			// Do nothing
		}

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout t = (RelativeLayout) inflater.inflate(
				R.layout.tableview_item, null);
		TextView title = (TextView) t.findViewById(R.id.title);
		TextView value = (TextView) t.findViewById(R.id.value);
		// Fully opaque colour, given as ARGB.
		value.setTextColor(0xFF385487);
		title.setText(R.string.version);
		value.setText(packageInfo.versionName);
		ViewItem vi = new ViewItem(t);

		getInfoTable().addViewItem(vi);
		getInfoTable().addTextItem(getString(R.string.release_notes_title));
		getInfoTable().addTextItem(getString(R.string.web_site));
		getInfoTable().addTextItem(getString(R.string.key_facebook));
	}

	protected UITableView getContributeTable() {
		return contributeTable;
	}

	protected void populateContributeTable() {
		getContributeTable().addTextItem(getString(R.string.faq));
		getContributeTable().addTextItem(getString(R.string.help));
	}

	/**
	 * Styles the section heading with skin colours, then adds the whole list as one TextView
	 * inside a single view item that is set non-clickable.
	 */
	protected void populateContributors() {

		TextView contributorsTitle = (TextView) findViewById(R.id.tvContributors);
		contributorsTitle.setText(R.string.contributors);
		contributorsTitle.setTextColor(getColorResource("conversation_counter_text_color"));
		contributorsTitle.setShadowLayer(1, 0, 1,getColorResource( "conversation_text_counter_shadow_color"));
		contributorsTitle.setTypeface(null, Typeface.BOLD);

		TextView contributors = new TextView(this);

		contributors
				.setText(" Aaron Sample\n"
						+ " Anna Example\n"
						+ " Anton Placeholder\n"
						+ " Ava Testperson\n"
						+ " Arlo Demo\n"
						+ " Bea Mockton\n"
						+ " Blake Fakename\n"
						+ " Bruno Sampleton\n"
						+ " Dana Example\n"
						+ " Dario Specimen\n"
						+ " Dex_00\n"
						+ " DEMOUSER\n"
						+ " Fox123\n"
						+ " Gale TESTER\n"
						+ " Hank Sample\n"
						+ " Jules\n"
						+ " Jane Doe\n"
						+ " Jin Example\n"
						+ " Kim Sample\n"
						+ " Lee Placeholder\n"
						+ " Lou Demo\n"
						+ " Max Sample\n"
						+ " Mia Example\n"
						+ " Milo Test\n"
						+ " Nora Sample\n"
						+ " Nico Demo\n"
						+ " Pat\n"
						+ " Quill5678\n"
						+ " Remy Sample\n"
						+ " Rita Example\n"
						+ " Ray\n"
						+ " Sam Example\n"
						+ " Sky of Test\n"
						+ " Stan\n"
						+ " Sue\n"
						+ " Tara Sample\n"
						+ " Theo\n"
						+ " Tom Example\n" + " Tess Sample\n"
						+ " Uma\n" + " V.Sample [Demo]\n"
						+ " Yara Example\n" + " Yves Sample\n"
						+ " Zed");

		ViewItem vi = new ViewItem(contributors);
		vi.setClickable(false);
		getHelpTable().addViewItem(vi);
	}
}
