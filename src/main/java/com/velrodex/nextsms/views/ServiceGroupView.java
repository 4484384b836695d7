/*
 * Builds and drives a screen that lists services in an expandable list under a skinned top bar,
 * with a login header strip above the groups. setUpServiceItem fills the groupTitles and
 * serviceGroups lists, and refreshServiceList then builds a ServiceListAdapter from them, stores
 * the display mode and expands every group, so it must run after setUpServiceItem to show
 * anything. The open* methods start activities or browser pages for items; most first check a
 * permission through hcautz and otherwise show a dialog offering login. requestSignature fetches a
 * license from the server and saves it.
 */
package com.velrodex.nextsms.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.velrodex.common.SmsContract;
import com.velrodex.common.TaskRunner;
import com.velrodex.im.data.ServiceItem;
import com.velrodex.im.data.ServiceSettings;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.ConfirmDialog;
import com.velrodex.sender.NetworkErrorDialog;
import com.velrodex.sender.NetworkUtils;
import com.velrodex.sender.SenderSettings;
import com.velrodex.sms.ui.HcBackupActivity;
import com.velrodex.sms.ui.myhc.HcBoxMainActivity;
import com.velrodex.sms.ui.myhc.HcGalleryOnlineActivity;
import com.velrodex.sms.ui.myhc.HcMmsPlusMainActivity;
import com.velrodex.sms.ui.myhc.HcTextOnlineActivity;
import com.velrodex.sms.ui.myhc.MyGalleryMainActivity;
import com.velrodex.sms.ui.myhc.MyTextMainActivity;
import com.velrodex.sms.ui.myhc.MyThemesMainActivity;
import com.velrodex.sms.ui.myhc.OnServiceItemClickListener;
import com.velrodex.sms.ui.myhc.ServiceListAdapter;
import com.velrodex.sms.ui.myhc.SkinUpgradeNoticeActivity;
import com.velrodex.sms.ui.myhc.ThemesMainActivity;
import com.velrodex.sms.ui.privacy.PrivacyEntryActivity;
import com.velrodex.sms.util.ServerAccountException;
import com.velrodex.sms.util.ServerApi;
import com.velrodex.sms.util.ServerAuthException;
import com.velrodex.sms.util.ServerLicenseException;
import com.velrodex.sms.util.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ServiceGroupView extends LinearLayout {

	Context mContext;
	private View topBar;
	private ImageView changeModeButton;
	private ImageView menuButton;
	private ExpandableListView serviceList;
	/**
	 * Display mode handed to each new adapter; the constructor reads it from ServiceSettings and
	 * refreshServiceList writes it back.
	 */
	int serviceMode = 0;
	private ServiceListAdapter serviceAdapter;
	private Activity mainActivity;
	/**
	 * Once true, applyLicenseState no longer reshows the header strip when the license check
	 * fails.
	 */
	private boolean headerDismissed = false;
	private View loginHeader;
	private TextView loginTipView;
	private ImageView loginCloseButton;
	/**
	 * One inner list of ServiceItem per group, index-aligned with groupTitles; both stay null
	 * until setUpServiceItem runs.
	 */
	List serviceGroups;
	private List groupTitles;
	private AdWhirlLayout adWhirlLayout;

	public ServiceGroupView(Context context) {
		super(context);
		this.mContext = context;
		int layoutId = R.layout.servicelist;
		// Inflating with this view as root makes the layout's views children of this LinearLayout,
		// so the findViewById calls below find them.
		LayoutInflater.from(mContext).inflate(layoutId, this);
		serviceList = (ExpandableListView) findViewById(R.id.sl_elv_service);
		topBar = (View) findViewById(R.id.topbar_frame);
		changeModeButton = (ImageView) findViewById(R.id.sl_elv_changemode);
		menuButton = (ImageView) findViewById(R.id.servicelist_menu);
		
		
		// Inflated with no parent because it is added to the list as a header view rather than
		// into this layout.
		loginHeader = LayoutInflater.from(getViewContext()).inflate(R.layout.loginheader, null);
		loginTipView = (TextView) loginHeader.findViewById(R.id.lh_login_tip);
		loginTipView.setText(getContext().getString(R.string.login_or_register_tip));
		loginCloseButton = (ImageView) loginHeader.findViewById(R.id.lh_login_close);

		loginTipView.setOnClickListener(new LoginTipClickListener(this));

		loginCloseButton.setOnClickListener(new LoginCloseClickListener(this));

		

		serviceList.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Zero-width bounds together with the null group indicator below leave no expand arrow
		// beside each group.
		serviceList.setIndicatorBounds(0, 0);// 去掉左侧VIEW的伸展图标 没有这个属性会在左侧出现个默认的图标
		serviceList.setHeaderDividersEnabled(false);
		serviceList.setDividerHeight(0);
		serviceList.setGroupIndicator(null);
		SenderSettings.setListSelector(serviceList, null);
		serviceList.setItemsCanFocus(false);
		// The header is added before any adapter exists; on older platform versions addHeaderView
		// fails once setAdapter has run, and refreshServiceList sets the adapter later.
		serviceList.addHeaderView(loginHeader);
		serviceMode = ServiceSettings.getInstance().getServiceMode();
		OnClickListener clickListener = new TopBarClickListener(this);
		changeModeButton.setOnClickListener(clickListener);
		menuButton.setOnClickListener(clickListener);
		
		

		// The menu visibility set here is set again by applyLicenseState below, which makes the
		// same permission check and also toggles the login header strip.
		if (hcautz.getInstance().hasPermission(getViewContext(), "5")) {
			menuButton.setVisibility(View.VISIBLE);
		}else{
		    menuButton.setVisibility(View.GONE);
		}
		applyLicenseState(hcautz.getInstance().hasPermission(getViewContext(), "5"));
	}

	public Context getViewContext() {
		return this.getContext();
	}

	public void setMainActivity(Activity activity) {
		mainActivity = activity;
	}

	public void clearServices() {
		if (serviceGroups != null)
			serviceGroups.clear();
		if (groupTitles != null)
			groupTitles.clear();

	}

	/**
	 * Expands group positions 0 to size-1, which is three groups after setUpServiceItem. It reads
	 * serviceGroups without a null check, so it relies on refreshServiceList calling it only after
	 * its own check.
	 */
	private void expandAllGroups() {
		int count = serviceGroups.size();
		for (int i = 0; i < count; i++) {
			serviceList.expandGroup(i);
		}
	}

	/**
	 * Reapplies every skin-dependent drawable and color on the top bar, list background and login
	 * header; call it again after the skin changes so the views pick up the new resources.
	 */
	public void setViewSkin() {
		
		((TextView) findViewById(R.id.topbar_title)).setText(getContext().getString(R.string.key_service_list));
		((TextView) findViewById(R.id.topbar_title)).setTextColor(SenderSettings.getSkinColor("activity_title_text_color"));
		topBar.setBackgroundDrawable(SenderSettings.getSkinDrawable("top_bar_bg"));

		changeModeButton.setImageDrawable(SenderSettings.getSkinDrawable("ic_list"));
		changeModeButton.setBackgroundDrawable(SenderSettings.getSkinDrawable("ic_selected_bg"));

		menuButton.setImageDrawable(SenderSettings.getSkinDrawable("ic_more"));
		menuButton.setBackgroundDrawable(SenderSettings.getSkinDrawable("ic_selected_bg"));
		findViewById(R.id.service_list_ll).setBackgroundDrawable(SkinManager.getInstance().getBackgroundDrawable(getContext()));
		loginCloseButton.setImageDrawable(SenderSettings.getSkinDrawable("ic_dialog_close"));
		loginTipView.setTextColor(SenderSettings.getSkinColor("gridview_item_title_text_color"));
		loginHeader.findViewById(R.id.lh_lin_header).setBackgroundDrawable(SenderSettings.getSkinDrawable("services_top_bar"));
	}

	/**
	 * With a license the menu shows and the header strip hides; without one the menu hides and the
	 * strip shows unless the user dismissed it. Only the inner strip is toggled, so the header
	 * view stays in the list.
	 */
	public void applyLicenseState(boolean isLicenseChecked) {

		if (isLicenseChecked) {
			menuButton.setVisibility(View.VISIBLE);
		} else {
			menuButton.setVisibility(View.GONE);
		}

		if (isLicenseChecked) {

			loginHeader.findViewById(R.id.lh_lin_header).setVisibility(View.GONE);
		} else {
			if (headerDismissed == false) {
				loginHeader.findViewById(R.id.lh_lin_header).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Unlike setCustomVelrodexService, this loads the icon straight from resources, so it ignores
	 * the skin.
	 */
	public void setVelrodexService(int id, int imageId, int titleId, int summaId, List lists) {

		ServiceItem item = new ServiceItem();
		item.setId(id);
		// The drawable comes straight from the given resource id, with no skin key lookup and no
		// install badge.
		item.setDrawable(this.getViewContext().getResources().getDrawable(imageId));
		item.setTitleId(titleId);
		item.setSummaryId(summaId);
		lists.add(item);

	}

	public void setCustomVelrodexService(int id, int titleId, int summaId, List lists) {

		setCustomVelrodexService(id, titleId, summaId, lists, false, null);
	}

	/**
	 * Picks the skin icon key from the service id, optionally overlays a status badge, and appends
	 * one ServiceItem to lists. The same ids are the ones setUpServiceItem passes in.
	 */
	public void setCustomVelrodexService(int id, int titleId, int summaId, List lists, boolean checkInstalled,
			String pkgname) {
		ServiceItem item = new ServiceItem();
		item.setId(id);

		// skin icon key for the service id
		String imageKey = "";
		switch (id) {
		case 5:

			imageKey += "ic_ecard";

			break;
		case 0:

			imageKey += "ic_backup";

			break;
		case 1:

			imageKey += "ic_mmsplus";

			break;
		case 2:

			imageKey += "ic_groupsms";

			break;
		case 3:

			imageKey += "ic_privacybox";

			break;
		case 6:
			imageKey += "ic_hctext";
			break;
		case 7:
			imageKey += "ic_hctheme";
			break;
		case 9:
			imageKey += "ic_mytext";
			break;
		case 10:
			imageKey += "ic_mytheme";
			break;
		case 12:
			imageKey += "ic_myservices";
			break;
		case 13:
			imageKey += "ic_registry";
			break;
		case 14:
			imageKey += "ic_supportus";
			break;
		case 4:
			imageKey += "ic_msgbox";
			break;
		case 8:
			imageKey += "ic_hcgreeting";
			break;
		case 11:
			imageKey += "ic_mygreeting";
			break;
		case 15:
			imageKey += "ic_help";
			break;
		case 16:
			imageKey += "ic_facebook";
			break;
		case 18:
			imageKey += "ic_hcskin";
			break;
		case -2:
			imageKey += "ic_userinfo";
			break;
		case 17:
			imageKey += "ic_twitter";
			break;
		}
		
		// Looked up before the install check because the badge case draws on top of this same
		// icon.
		Drawable skinDrawable = SenderSettings.getSkinDrawable(imageKey);

		// The badge is added only when checkInstalled is true and the package is missing;
		// otherwise the plain skin icon is used.
		if (checkInstalled && !SenderSettings.isPackageInstalled(pkgname)) {
			Drawable notInstallDrawable = SenderSettings.getSkinDrawable("ic_app_not_download");
			String positionValue = SenderSettings.getSkinString("service_item_status_icon_position");
			int notInstallPosition = 4;
			// The skin may give the badge position as text: "2" becomes position 2, while a null
			// or non-numeric value makes parseInt throw and the position stays 4.
			try {
				notInstallPosition = Integer.parseInt(positionValue);
			} catch (Exception e) {
				// keep the default position
			}
			item.setDrawable(SenderSettings.overlayDrawable(getViewContext(), skinDrawable, notInstallDrawable, notInstallPosition));

		} else {
			item.setDrawable(skinDrawable);
		}

		item.setTitleId(titleId);

		item.setSummaryId(summaId);
		lists.add(item);

	}

	/**
	 * Builds a fresh adapter on every call rather than notifying the old one, so a call after
	 * setUpServiceItem picks up the new lists. It does nothing while serviceGroups is null, and
	 * the mode it passes is also saved to ServiceSettings.
	 */
	public void refreshServiceList() {

		if (serviceGroups != null) {
			serviceAdapter = new ServiceListAdapter(getViewContext(), serviceMode, groupTitles, serviceGroups,
					itemListener);
			serviceList.setAdapter(serviceAdapter);
			ServiceSettings.getInstance().setServiceMode(serviceMode);
			expandAllGroups();
		}

	}

	/**
	 * Replaces both lists with new ones built in matching order: three titles, then groups of ten,
	 * four and six items. A clearServices call made earlier has no effect on the new lists.
	 */
	public void setUpServiceItem() {

		groupTitles = new ArrayList();
		groupTitles.add(this.getViewContext().getResources().getString(R.string.menu_velrodex_services));
		groupTitles.add(this.getViewContext().getResources().getString(R.string.key_hcservice_myservice));
		groupTitles.add(this.getViewContext().getResources().getString(R.string.key_hcservice_other));

		serviceGroups = new ArrayList();

		List item;
		item = new ArrayList();
		setCustomVelrodexService(0, R.string.velrodex_backup, R.string.backup_help_tip, item);
		setCustomVelrodexService(1, R.string.mmsplus_title, R.string.mmsplus_help_tip, item);
		setCustomVelrodexService(2, R.string.pref_batch_sms_plugin_title,R.string.pref_batch_sms_plugin_summary, item);
		setCustomVelrodexService(3, R.string.privacy_menu_title, R.string.privacy_help_tip,
				item);
		setCustomVelrodexService(4, R.string.box_title, R.string.box_help_tip, item);
		setCustomVelrodexService(6, R.string.pref_hc_text_title, R.string.hctext_help_tip,
				item);
		setCustomVelrodexService(7, R.string.pref_hc_theme_title, R.string.hctheme_help_tip,
				item);
		setCustomVelrodexService(8, R.string.hc_greeting_title,
				R.string.hc_greeting_message, item);
		setCustomVelrodexService(18, R.string.skin_type_title, R.string.skin_type_summary,
				item);
		// Only this item asks for the install check, so only its icon can carry the not-installed
		// badge.
		setCustomVelrodexService(5, R.string.attach_ecard, R.string.ecard_help_tip, item, true,
				"com.velrodex.ecard");
		serviceGroups.add(item);

		item = new ArrayList();
		setCustomVelrodexService(-2, R.string.key_personinfo, R.string.key_personinfo_tips,
				item);
		setCustomVelrodexService(9, R.string.pref_my_text_title, R.string.hctext_help_tip,
				item);
		setCustomVelrodexService(10, R.string.pref_my_theme_title, R.string.hctheme_help_tip,
				item);
		setCustomVelrodexService(11, R.string.my_gallery_title,
				R.string.my_gallery_message, item);
		serviceGroups.add(item);

		item = new ArrayList();
		setCustomVelrodexService(12, R.string.hc_service_list_title,
				R.string.hc_service_list_summary, item);
		setCustomVelrodexService(13, R.string.get_online_account_title,
				R.string.get_online_account_summary, item);
		setCustomVelrodexService(14, R.string.str_donate, R.string.str_donate_tip, item);

		setCustomVelrodexService(15, R.string.help, R.string.help_tip, item);
		setCustomVelrodexService(16, R.string.key_facebook, R.string.key_facebook_tips, item);
		setCustomVelrodexService(17, R.string.key_twitter, R.string.key_twitter_tips, item);

		serviceGroups.add(item);

	}

	/**
	 * With permission "5" the service's order page opens; otherwise the browser opens a URL that
	 * hcautz decrypts from the constant below.
	 */
	public void openOrderList() {
		if ((hcautz.getInstance().hasPermission(getViewContext(), "5"))) {

			SenderSettings.openServicePage(this.getViewContext(), "orderList");
		} else {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(hcautz.getInstance().decrypt(
					"FD20C7796A6209C09D0C1429B313CD72E766A5A3955D0DDFD46BB30650D790DA529EAC04660DB1CF")));
			getViewContext().startActivity(i);

		}
	}

	/**
	 * Opens the notice screen unconditionally, with no permission check.
	 */
	public void openSkinUpgradeNotice() {
	       Intent i = new Intent(this.getViewContext(), SkinUpgradeNoticeActivity.class);
           getViewContext().startActivity(i);
	}
	
	/**
	 * Permission "5" gates the gallery; without it a dialog offers login instead.
	 */
	public void openMyGallery() {
		if (!(hcautz.getInstance().hasPermission(getViewContext(), "5"))) {
			showRetryDialog(getViewContext().getString(R.string.retry_dialog_title), getViewContext().getString(
					R.string.permission_refresh_dialog_message));

		} else {

			Intent i = new Intent(this.getViewContext(), MyGalleryMainActivity.class);
			i.putExtra(MyGalleryMainActivity.EXTRA_MODE, MyGalleryMainActivity.MODE_NORMAL);
			this.getViewContext().startActivity(i);
		}
	}
	
	
	/**
	 * Appends the default locale's string, such as "en_US", to the decrypted base address, and
	 * uses "en" if no default locale is returned.
	 */
	public void openLocalizedPage(Context context) {
		Locale currentLocale = Locale.getDefault();
		String local;
		if (currentLocale != null) {
			local = currentLocale.toString();
		} else {
			local = "en";
		}
		Uri uri = Uri.parse(hcautz.getInstance().decrypt("FD20F4796A6209C09D0C1429B313CD72E766A5A3955D0DDFCEA5656176007265CE7BB7100C991256D7A46C06550D4E5A") + local);
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public void openHomePage(Context context) {
		Uri uri = Uri.parse(hcautz.getInstance().decrypt("FD205D796A6209C09D0C1429B313CD72E766A5A3950D0DDF"));
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
	
	/**
	 * Always passes true, so the dialog gets a login button beside cancel.
	 */
	final void showRetryDialog(final String title, final String message) {
		showDialog(title, message, true);
	}

	/**
	 * The dialog title always comes from R.string.tip_dialog_title. A login positive button is
	 * added only when cancel is true; the negative button only closes the dialog.
	 */
	final void showDialog(final String title, final String message, boolean cancel) {

		ConfirmDialog dialog = new ConfirmDialog(getViewContext());
		dialog.setIconRes(R.drawable.ic_sms_error);
		dialog.setTitleRes(R.string.tip_dialog_title);
		dialog.setMessage(message);
		if (cancel) {
			dialog.setPositiveButton(R.string.key_login, new LoginButtonListener(this));
		}
		dialog.setNegativeButton(R.string.cancel, null);
		dialog.showDialog();
	}
	
	public void openThemes() {
		Intent i = new Intent(this.getViewContext(), ThemesMainActivity.class);
		this.getViewContext().startActivity(i);
	}
	
	public void openMmsPlus() {
		if (!(hcautz.getInstance().hasPermission(getViewContext(), "9"))) {
			showRetryDialog(getViewContext().getString(R.string.retry_dialog_title), getViewContext().getString(
					R.string.permission_refresh_dialog_message));

		} else {
			Intent i = new Intent(this.getViewContext(), HcMmsPlusMainActivity.class);
			i.putExtra(HcMmsPlusMainActivity.EXTRA_MODE, HcMmsPlusMainActivity.MODE_NORMAL);
			this.getViewContext().startActivity(i);
		}
	}
	
	/**
	 * Full version or permission "2" opens backup directly. If neither holds and permission "5" is
	 * missing, the user is asked to log in; with "5" but no backup entitlement the upgrade dialog
	 * appears.
	 */
	public void openBackup() {
		if (hcautz.getInstance().isFullVersion(getViewContext()) || hcautz.getInstance().hasPermission(getViewContext(), "2")) {
			Intent intent = new Intent(getViewContext(), HcBackupActivity.class);
			getViewContext().startActivity(intent);
		}else if (!(hcautz.getInstance().hasPermission(getViewContext(), "5"))) {
					showRetryDialog(getViewContext().getString(R.string.retry_dialog_title), getViewContext().getString(
							R.string.permission_refresh_dialog_message));

		}else{
		    showUpgradeDialog();
		}
	}
	
	public void openMyThemes() {
		if (!(hcautz.getInstance().hasPermission(getViewContext(), "5"))) {
			showRetryDialog(getViewContext().getString(R.string.retry_dialog_title), getViewContext().getString(
					R.string.permission_refresh_dialog_message));

		} else {

			Intent i = new Intent(this.getViewContext(), MyThemesMainActivity.class);
			this.getViewContext().startActivity(i);

		}
	}
	
	public void openDisplaySettings() {
		SenderSettings.showDisplaySettings(getViewContext(), false);
	}
	/**
	 * Fills the format with the sent, pending and failed counts from SmsContract, in that order.
	 * If the string lookup yields null the message stays null.
	 */
	public void  showBatchPluginStatus() {
		
		ConfirmDialog dialog = new ConfirmDialog(getViewContext());
		String format = getViewContext().getString(R.string.pref_batch_sms_plugin_status);
		SmsContract scon = SmsContract.getInstance(getViewContext());
		String message = format != null ? String.format(format, scon.getSentCount(),scon.getPendingCount(),scon.getFailedCount()) : format;
		dialog.setTitleRes(R.string.pref_batch_sms_plugin_title);
		dialog.setMessage(message);
		dialog.setPositiveButton(R.string.pref_install_plugin, new InstallPluginListener(this));
		dialog.showDialog();
	}
	
	public void openOnlineGallery() {
		Intent i = new Intent(this.getViewContext(), HcGalleryOnlineActivity.class);
		i.putExtra(MyGalleryMainActivity.EXTRA_MODE, MyGalleryMainActivity.MODE_NORMAL);
		this.getViewContext().startActivity(i);
	}
	
	public void openGallery() {
		if (!(hcautz.getInstance().hasPermission(getViewContext(), "5"))) {

			showRetryDialog(getViewContext().getString(R.string.retry_dialog_title), getViewContext().getString(
					R.string.permission_refresh_dialog_message));

		} else {
			Intent i = new Intent(this.getViewContext(), MyGalleryMainActivity.class);
			i.putExtra(MyGalleryMainActivity.EXTRA_MODE, MyGalleryMainActivity.MODE_NORMAL);
			this.getViewContext().startActivity(i);
		}
	}

	/**
	 * Permission "9" opens the privacy entry screen; without it the login dialog appears.
	 */
	public void openPrivacyBox() {
		if ((hcautz.getInstance().hasPermission(getViewContext(), "9"))) {
			Intent i = new Intent(this.getViewContext(), PrivacyEntryActivity.class);
			this.getViewContext().startActivity(i);
		} else {
			showRetryDialog(getViewContext().getString(R.string.retry_dialog_title), getViewContext().getString(
					R.string.permission_refresh_dialog_message));
		}
	}

	/**
	 * Two gates in order: permission "9" first, then network availability, which shows a network
	 * error dialog instead of opening the box.
	 */
	public void openBox() {
		if (!(hcautz.getInstance().hasPermission(getViewContext(), "9"))) {
			showRetryDialog(getViewContext().getString(R.string.retry_dialog_title), getViewContext().getString(
					R.string.permission_refresh_dialog_message));

		} else {
			if (!NetworkUtils.isNetworkAvailable(getViewContext())) {
				new NetworkErrorDialog(getViewContext()).show();
			} else {
				Intent i = new Intent(this.getViewContext(), HcBoxMainActivity.class);
				this.getViewContext().startActivity(i);
			}
		}
	}

	public void openOnlineText() {
		Intent i = new Intent(this.getViewContext(), HcTextOnlineActivity.class);
		i.putExtra(MyTextMainActivity.EXTRA_MODE, MyTextMainActivity.MODE_NORMAL);
		this.getViewContext().startActivity(i);
	}

	/**
	 * This screen is gated by permission "6", unlike the "5" used for the other personal items.
	 */
	public void openMyText() {
		if (!(hcautz.getInstance().hasPermission(getViewContext(), "6"))) {
			showRetryDialog(getViewContext().getString(R.string.retry_dialog_title), getViewContext().getString(
					R.string.permission_refresh_dialog_message));
		} else {
			Intent i = new Intent(this.getViewContext(), MyTextMainActivity.class);
			i.putExtra(MyTextMainActivity.EXTRA_MODE, MyTextMainActivity.MODE_NORMAL);
			this.getViewContext().startActivity(i);
		}
	}
	
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * refreshServiceList hands it to an adapter. It receives this view while construction is still
	 * in progress.
	 */
	private OnServiceItemClickListener itemListener = new ServiceItemClickHandler(this);

	/**
	 * Offers two choices: the positive button updates the service and the negative button
	 * subscribes.
	 */
	private void showUpgradeDialog() {
		ConfirmDialog confirmAlert = new ConfirmDialog(getViewContext());
		confirmAlert.setTitleRes(R.string.tip_dialog_title);
		confirmAlert.setMessageRes(R.string.service_update_and_upgrade_dialog_message);
		confirmAlert.setPositiveButton(R.string.update_service_btn_title, new UpdateServiceListener(this));
		confirmAlert.setNegativeButton(R.string.subscribe_service_btn_title, new SubscribeServiceListener(this));
		confirmAlert.showDialog();
		
	}

	/**
	 * Reapplies the tip color and forces the list rows to redraw so they pick up the new colors.
	 */
	public void refreshColors() {
		if (loginTipView != null)
			loginTipView.setTextColor(NetworkUtils.getTipTextColor(getViewContext()));
		if (serviceList != null) {
			serviceList.invalidateViews();
			serviceAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Fetches a new license signature from the server and stores it; returns whether that worked.
	 */
	final boolean requestSignature() {
		String passport = NetworkUtils.getPassport(getContext());
		boolean ret = true;
		// Without a stored passport nothing is signed or sent and the result is false.
		if (passport == null || "".equals(passport)) {
			ret = false;
		} else {
			// The signing data combines the passport with this device's id and model; an empty
			// result also ends with false.
			String accessToken = hcautz.getInstance().createSignInfo(passport, SenderSettings.getDeviceId(getContext()),
					SenderSettings.getDeviceModel(getContext()));

			if (accessToken == null || "".equals(accessToken)) {
				ret = false;
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sign_info", accessToken);
				String userId = null;
				try {
					// Posts the signing data to the "/ngu" path with the stored login name and
					// password; the reply is used as the user id.
					userId = ServerApi.post(ServerApi.SERVER_URL + "/ngu", NetworkUtils.getLoginName(getContext()),
							NetworkUtils.getLoginPassword(getContext()), params);
					// An empty reply counts as failure just like a null one.
					if (userId == null || "".equals(userId)) {
						ret = false;
					} else {

						// Every space in this key text becomes a NUL character before the text is
						// passed to saveLicense.
						String pubKey = "R10257AD39F19B932F58F8A815B7C69A78E6E4DF1BBE47BD85523B4FC4AB0710EA0C6AC88BACBBB380E1F2C168A34CA627CBCE0AE461B1BE4DEF225C3399B363316FA315D5C87CC60EB3FE0B1504BD26D2E892381696FBF51C565D6F85F3BCAFC830A60DD636CCD73CE2599C163F40CEA2F679F8C892C121AAB0F8B2C75B70A59A2777 R20007010001 "
								.replace(' ', (char) 0);
						// The license is saved with the device id, model, passport, returned user
						// id, key and device token. The resulting key index is then stored through
						// NetworkUtils.
						hcautz.getInstance().saveLicense(SenderSettings.getDeviceId(getContext()),
								SenderSettings.getDeviceModel(getContext()), passport, userId, pubKey, NetworkUtils.getDeviceToken(getContext()));
						String keyIndex = hcautz.getInstance().getLicenseKey();
						NetworkUtils.saveLicenseKey(getContext(), keyIndex);
						ret = true;
					}

				} catch (Exception e) {
					// Only auth, account and license errors reset the stored license, using "init"
					// for the three reset values. Any other exception just makes the method return
					// false.
					if (e instanceof ServerAuthException || e instanceof ServerAccountException || e instanceof ServerLicenseException) {
						hcautz.getInstance().resetLicense(NetworkUtils.getPassport(getContext()), "init", "init", "init");

					}
					ret = false;
				}

			}

		}
		return ret;
	}

	final void loadAds() {
		// Hands LoadAdsCallback to TaskRunner with the constructor's context and an empty argument
		// array.
		TaskRunner.getInstance().run(mContext, new LoadAdsCallback(this), new Object[0]);
	}
	
	 private void openUrlWithLocale(Context context,String url){
    	Locale currentLocale = Locale.getDefault();
		String local;
		if (currentLocale != null) {
			local = currentLocale.toString();
		} else {
			local = "en";
		}
    	Uri uri = Uri.parse(url + "?c=" + local);
    	
    	context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
 	}
}
