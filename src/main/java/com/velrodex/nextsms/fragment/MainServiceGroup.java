/*
 * Builds a grid of service entries inside an expandable list and sends taps on those entries to
 * screens, web pages and dialogs. setUpServiceItem fills groupTitles and serviceGroups with
 * ListItemState records. show2 wraps those records in an ExpandableGridAdapter wired to
 * itemClickListener, and a tap reads the item's service type and hands it to onServiceSelected.
 * Many openers first run an authorization check through hcautz; if it fails, they show a dialog
 * whose login button records the last selected type in whichModel. setUpServiceItem must run
 * before show2, and show2 before getGroupCounts, because the adapter exists only after show2.
 */
package com.velrodex.nextsms.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.velrodex.common.BatchSmsCredit;
import com.velrodex.common.PlainText;
import com.velrodex.common.RequestTaskManager;
import com.velrodex.common.TaskCallback;
import com.velrodex.im.util.ListItemState;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.member.service.BuyHcServiceActivity;
import com.velrodex.member.service.MemberGuideActivity;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.PasswordVerifyDialog;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.HcBackupActivity;
import com.velrodex.sms.ui.im.Login;
import com.velrodex.sms.ui.im.ProfileSelf;
import com.velrodex.sms.ui.myhc.HcBoxMainActivity;
import com.velrodex.sms.ui.myhc.HcGalleryOnlineActivity;
import com.velrodex.sms.ui.myhc.HcMmsPlusMainActivity;
import com.velrodex.sms.ui.myhc.HcTextOnlineActivity;
import com.velrodex.sms.ui.myhc.MyGalleryMainActivity;
import com.velrodex.sms.ui.myhc.MyTextMainActivity;
import com.velrodex.sms.ui.myhc.MyThemesMainActivity;
import com.velrodex.sms.ui.myhc.SkinUpgradeNoticeActivity;
import com.velrodex.sms.ui.myhc.ThemesMainActivity;
import com.velrodex.sms.ui.privacy.PrivacyEntryActivity;
import com.velrodex.widget.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainServiceGroup extends LinearLayout {

    /**
     * One inner list per group, kept in the same order as groupTitles; it stays null until
     * setUpServiceItem runs, and show2 does nothing while it is null.
     */
    List<List<ListItemState>> serviceGroups;

    /**
     * Assigned only in show2, so getGroupCounts and the member center tap handling need show2 to
     * have run first.
     */
    ExpandableGridAdapter serviceAdapter;

    /**
     * Display mode passed to the adapter. The constructor reads it from MyInfoManager and show2
     * writes it back there.
     */
    private int showMode = 0;

    private List<String> groupTitles;

    private ExpandableListView expandableListView;

    /**
     * Handed to the adapter inside show2, so it must be set before show2 to have any effect.
     */
    private GridLayoutListener notifyListener;

    /**
     * Passed to ServicePrefs.markOnce when the member center item (type 12) is tapped.
     */
    PrefChangeListener experienceModelLst;

    /**
     * Returns the adapter's anchor locations; it throws a NullPointerException if show2 has not
     * yet created the adapter.
     */
    public int[] getGroupCounts() {
        return serviceAdapter.getAnchorLocation();
    }

    public void setExperienceModelLst(PrefChangeListener experienceModelLst) {
        this.experienceModelLst = experienceModelLst;
    }

    private Activity mainActivity;

    Context mContext;

    public MainServiceGroup(Context context) {
        super(context);
        mContext = context;
        LayoutInflater mInflate = LayoutInflater.from(mContext);
        mInflate.inflate(R.layout.servicelist, this);
        expandableListView = (ExpandableListView) findViewById(R.id.sl_elv_service);
        findViewById(R.id.topbar_frame).setVisibility(View.GONE);
        expandableListView
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                    // Consume group clicks so the groups stay expanded
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                                long id) {
                        return true;
                    }
                });
        expandableListView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Zero indicator bounds, together with the null group indicator below, leave group rows
        // with no expand arrow.
        expandableListView.setIndicatorBounds(0,
                0);
        expandableListView.setHeaderDividersEnabled(false);
        expandableListView.setDividerHeight(0);

        expandableListView.setGroupIndicator(null);
        SenderUtils.setListSelector(expandableListView, (Drawable) null);
        expandableListView.setItemsCanFocus(false);
        // Starts from the stored mode; setShowMode can replace it before show2 builds the adapter.
        showMode = MyInfoManager.getInstance().getServiceShowMode();
    }

    public void setMainActivity(Activity activity) {
        mainActivity = activity;
    }

    /**
     * Last type passed to onServiceSelected; the login button in showDialog copies it into
     * whichModel.
     */
    int serviceType;

    public void onServiceSelected(int type) {
        serviceType = type;
        // A type with no case here does nothing when selected, even types 19 to 21, which do get
        // icons in setCustomVelrodexService.
        switch (type) {
            case 1:
                openMmsPlus();
                break;
            case 7:
                openThemes();
                break;
            case 10:
                openMyThemes();
                break;
            case 0:
                openBackup();
                break;
            case 2:
                showBatchSmsPlugin();
                break;
            case 5:
                openEcard();
                break;
            case 8:
                openHcGallery();
                break;
            case 3:
                openPrivacyBox();
                break;
            case 4:
                openMsgBox();
                break;
            case 6:
                openHcText();
                break;
            case 11:
                openMyGallery();
                break;
            case 9:
                openMyText();
                break;
            case 13:
                // Opens the address in whichever app handles ACTION_VIEW for it.
                Intent faqurl = new Intent(Intent.ACTION_VIEW, Uri.parse(PlainText.asIs("http://my.exampleapp.example/m")));
                getHostContext().startActivity(faqurl);
                break;

            case 14:
                SenderUtils.openSupportUs(getHostContext());
                break;

            case 15:
                openOnlineFaq(getHostContext());
                break;
            case -2:
                openProfile();
                break;

            case 12:
                openMemberGuide();
                break;

            case 16:
                openFacebook();
                break;
            case 17:
                openTwitter();
                break;
            case 18:
                openSkinUpgradeNotice();
                break;
        }
    }

    public Context getHostContext() {
        return getContext();
    }

    /**
     * show2 wires this into the adapter; the group and child positions index serviceGroups
     * directly.
     */
    private GridItemListener itemClickListener = new GridItemListener() {
        @Override
        public void onItemClick(int groupPosition, int childPosition) {
            ListItemState itemState = serviceGroups.get(groupPosition).get(childPosition);
            // The service type is stored in the unread count field rather than a count. This local
            // shadows the field of the same name, which onServiceSelected sets.
            int serviceType = itemState.getUnreadCount();
            // The member center entry starts selected until it has been seen. Marking it here and
            // clearing selected removes the highlight, and notifyDataSetChanged redraws the list
            // before the service opens.
            if (serviceType == 12) {
                ServicePrefs servicePrefs = new ServicePrefs();
                servicePrefs.markOnce("SERVICE_VIP_CENTER", experienceModelLst);
                itemState.setSelected(false);
                serviceAdapter.notifyDataSetChanged();
            }
            onServiceSelected(serviceType);

        }

        @Override
        public boolean onItemLongClick(int groupPosition, int childPosition) {
            ListItemState itemState = serviceGroups.get(groupPosition).get(childPosition);

            // getState holds the title resource and getType the description resource, as stored by
            // setCustomVelrodexService.
            String message = mContext.getString(itemState.getType());
            String title = mContext.getString(itemState.getState());

            // Only types 0, 1, 4, 9, 10 and 11 show a description dialog. Every other type still
            // returns true, so the long press is consumed with no visible response.
            switch (itemState.getUnreadCount()) {
                case 1:
                    showMessageDialog(title, message, null);
                    break;
                case 4:
                    showMessageDialog(title, message, null);
                    break;
                case 0:
                    showMessageDialog(title, message, null);
                    break;
                case 11:
                case 9:
                case 10:
                    showMessageDialog(title, message, null);
                    break;
            }
            return true;
        }
    };

    public void setmNotifyListener(GridLayoutListener listener) {
        notifyListener = listener;
    }

    /**
     * Called after setAdapter in show2; since the constructor consumes group clicks, the groups
     * stay open once expanded here.
     */
    private void expandAllGroups() {
        int count = serviceGroups.size();
        for (int i = 0; i < count; i++) {
            expandableListView.expandGroup(i);
        }
    }

    public void setViewSkin() {

    }

    /**
     * Same field reuse as setCustomVelrodexService: type in unread count, title in state,
     * description in type. The icon comes from app resources, not the skin.
     */
    public void setVelrodexService(int type, int icon, int title, int descr, List<ListItemState> services) {
        ListItemState is = new ListItemState();
        is.setUnreadCount(type);
        is.setDrawable(getHostContext().getResources().getDrawable(icon));
        is.setState(title);
        is.setType(descr);
        services.add(is);
    }

    /**
     * Shortcut for an item with no download overlay and its selected flag set to false.
     */
    public void setCustomVelrodexService(int type, int title, int descr, List<ListItemState> services) {
        boolean needsDownload = false;
        String packageName = null;
        boolean experienced = false;
        setCustomVelrodexService(type, title, descr, services, needsDownload, packageName, experienced);
    }

    /**
     * Same as the four-argument form, except that b becomes the item's selected flag.
     */
    public void setCustomVelrodexService(int type, int title, int descr, List<ListItemState> services,
                                         boolean b) {
        boolean needsDownload = false;
        String packageName = null;
        boolean experienced = b;
        setCustomVelrodexService(type, title, descr, services, needsDownload, packageName, experienced);
    }

    /**
     * Builds one ListItemState: the type goes in the unread count, an icon name from the skin is
     * chosen by type, and the icon gets a status overlay when needsDownload is set and packageName
     * is not installed.
     */
    public void setCustomVelrodexService(int type, int title, int descr, List<ListItemState> services,
                                         boolean needsDownload, String packageName, boolean experienced) {
        ListItemState is = new ListItemState();
        is.setUnreadCount(type);
        String icon = "";
        // Types 19 to 21 take their icon name from string resources rather than from a literal.
        switch (type) {
            case 1:
                icon = "" + "ic_mmsplus";
                break;
            case 7:
                icon = "" + "ic_hctheme";
                break;
            case 10:
                icon = "" + "ic_mytheme";
                break;
            case 2:
                icon = "" + "ic_groupsms";
                break;
            case 4:
                icon = "" + "ic_msgbox";
                break;
            case 3:
                icon = "" + "ic_privacybox";
                break;
            case 0:
                icon = "" + "ic_backup";
                break;

            case 5:
                icon = "" + "ic_ecard";
                break;
            case 14:
                icon = "" + "ic_supportus";
                break;
            case 15:
                icon = "" + "ic_help";
                break;
            case 13:
                icon = "" + "ic_registry";
                break;
            case 8:
                icon = "" + "ic_hcgreeting";
                break;
            case 11:
                icon = "" + "ic_mygreeting";
                break;
            case 17:
                icon = "" + "ic_twitter";
                break;
            case 16:
                icon = "" + "ic_facebook";
                break;
            case 9:
                icon = "" + "ic_mytext";
                break;
            case 6:
                icon = "" + "ic_hctext";
                break;
            case -2:
                icon = "" + "ic_userinfo";
                break;
            case 12:
                icon = "" + "ic_vip";
                break;
            case 18:
                icon = "" + "ic_hcskin";
                break;
            case 19:
                icon = "" + mContext.getString(R.string.dr_ic_enhanceddrafts);
                break;
            case 20:
                icon = "" + mContext.getString(R.string.dr_ic_spamfiltering);
                break;
            case 21:
                icon = "" + mContext.getString(R.string.dr_ic_boxsyn);
                break;

        }


        Drawable drawable = SenderUtils.getSkinDrawable(icon);
        // When needsDownload is false the package check is skipped, so packageName may be null, as
        // it is in both shorter overloads.
        if (needsDownload && !SenderUtils.isAppInstalled(packageName)) {
            Drawable statusIcon = SenderUtils.getSkinDrawable("ic_app_not_download");
            String position = SenderUtils.getSkinString("service_item_status_icon_position");
            // Fallback position. A skin value of "2" gives position 2, while "abc" or null makes
            // parseInt throw, the exception is caught, and 4 is kept.
            int iconPosition = 4;
            try {
                iconPosition = Integer.parseInt(position);
            } catch (Exception e) {
                // keep the default position
            }
            drawable = SenderUtils.overlayDrawable(getHostContext(),
                    drawable, statusIcon, iconPosition);
        }
        is.setDrawable(drawable);

        is.setState(title);

        is.setType(descr);
        // The selected flag marks an item as not yet seen; for the member center it is cleared on
        // the first tap.
        is.setSelected(experienced);
        services.add(is);

    }

    /**
     * Binds serviceGroups and groupTitles to a new adapter on each call, then stores showMode and
     * expands every group.
     */
    public void show2() {

        if (serviceGroups != null) {
            serviceAdapter = new ExpandableGridAdapter(
                    getHostContext(), showMode, groupTitles, serviceGroups, itemClickListener);
            expandableListView.setAdapter(serviceAdapter);

            serviceAdapter.setmNotifyListener(notifyListener);
            MyInfoManager.getInstance().setServiceShowMode(showMode);
            expandAllGroups();
        }

    }

    public void setUpServiceItem() {
        // Titles are added in the same order as the three groups below, so index i of groupTitles
        // labels serviceGroups index i.
        groupTitles = new ArrayList<String>();
        groupTitles.add(getHostContext().getResources().getString(R.string.my));
        groupTitles.add(getHostContext().getResources().getString(R.string.online));
        groupTitles.add(getHostContext().getResources()
                .getString(R.string.big_service));

        serviceGroups = new ArrayList<List<ListItemState>>();

        // The first group holds seven entries of types 0, 1, 4, 9, 10, 11 and 12, which reach the
        // adapter in that order.
        List<ListItemState> myservices = new ArrayList<ListItemState>();
        setCustomVelrodexService(0,
                R.string.velrodex_backup, R.string.backup_help_tip,
                myservices, false);
        setCustomVelrodexService(1,
                R.string.mmsplus_title, R.string.mmsplus_help_tip, myservices, false);
        setCustomVelrodexService(4, R.string.box_title,
                R.string.box_help_tip, myservices);
        setCustomVelrodexService(9, R.string.pref_my_text_title,
                R.string.hctext_help_tip, myservices);
        setCustomVelrodexService(10, R.string.pref_my_theme_title,
                R.string.hctheme_help_tip, myservices);
        setCustomVelrodexService(11, R.string.my_gallery_title,
                R.string.my_gallery_message, myservices);
        // The member center starts selected until ServicePrefs records SERVICE_VIP_CENTER as
        // shown, which the tap handler does.
        setCustomVelrodexService(12,
                R.string.member_center, R.string.my_gallery_message, myservices, !new ServicePrefs().isShown("SERVICE_VIP_CENTER"));

        serviceGroups.add(myservices);
        // The second group holds types 18, 7, 6 and 8.
        List<ListItemState> onlineservices = new ArrayList<ListItemState>();
        setCustomVelrodexService(18,
                R.string.skin_type_title, R.string.skin_type_summary, onlineservices);
        setCustomVelrodexService(7,
                R.string.pref_hc_theme_title, R.string.hctheme_help_tip,
                onlineservices);
        setCustomVelrodexService(6,
                R.string.pref_hc_text_title, R.string.hctext_help_tip,
                onlineservices);
        setCustomVelrodexService(8,
                R.string.hc_greeting_title, R.string.hc_greeting_message,
                onlineservices);

        serviceGroups.add(onlineservices);


        // The third group holds only the batch SMS plugin, type 2.
        List<ListItemState> bigservices = new ArrayList<ListItemState>();

        setCustomVelrodexService(2,
                R.string.pref_batch_sms_plugin_title, R.string.pref_batch_sms_plugin_summary,
                bigservices);

        serviceGroups.add(bigservices);


    }

    public void openMemberGuide() {
        Intent intent = new Intent(mContext, MemberGuideActivity.class);
        mContext.startActivity(intent);
    }

    public void openFacebook() {
        getHostContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.com/exampleapp")));
    }

    /**
     * Opens the profile only when check "5" passes; otherwise the error dialog offers a login
     * button.
     */
    public void openProfile() {
        if (hcautz.getInstance().checkAppAUTZ(getHostContext(), "5"))
            getHostContext().startActivity(new Intent(getHostContext(), ProfileSelf.class));
        else
            showErrorDialog(getHostContext().getString(R.string.retry_dialog_title), getHostContext().getString(R.string.permission_refresh_dialog_message));

    }

    public void openTwitter() {
        getHostContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleapp")));
    }

    public void openSkinUpgradeNotice() {
        Intent intent = new Intent(getHostContext(), SkinUpgradeNoticeActivity.class);
        getHostContext().startActivity(intent);
    }

    /**
     * The query value is Locale.toString, for example en_US for US English; "en" is used only when
     * the default locale is null.
     */
    public void openOnlineFaq(Context c) {
        Locale locale = Locale.getDefault();
        String lang = "en";
        if (locale != null)
            lang = locale.toString();
        Uri uri = Uri.parse(PlainText.asIs("http://my.exampleapp.example/m/hc_oline_faq.html?c=") + lang);
        c.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void showErrorDialog(String title, String message) {
        showDialog(title, message, true);
    }

    /**
     * Shows the error icon and the given message. When errorLevel is true, a login button stores
     * serviceType in whichModel before starting Login. Both forms have a cancel button.
     */
    final void showDialog(String title, String message, boolean errorLevel) {

        AlertDialogBuilder builder = new AlertDialogBuilder(getHostContext());

        builder.setIcon(R.drawable.ic_sms_error);

        builder.setTitle(R.string.tip_dialog_title);

        builder.setMessage(message);

        if (errorLevel) {

            builder.setPositiveButton(R.string.key_login,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            // Records which service led to the login, so getWhichModel can report
                            // it afterwards.
                            setWhichModel(serviceType);
                            getContext().startActivity(
                                    new Intent(getContext(), Login.class));
                        }
                    });
        }

        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    public void openThemes() {
        Intent intent = new Intent(getHostContext(), ThemesMainActivity.class);
        getHostContext().startActivity(intent);
    }

    public void openMmsPlus() {
        if (hcautz.getInstance().checkAppAUTZ(getHostContext(), "9")) {
            Intent intent = new Intent(getHostContext(),
                    HcMmsPlusMainActivity.class);
            intent.putExtra(HcMmsPlusMainActivity.modeExtraKey,
                    HcMmsPlusMainActivity.MODE_NORMAL);
            getHostContext().startActivity(intent);
        } else {
            showErrorDialog(getHostContext().getString(R.string.retry_dialog_title), getHostContext().getString(R.string.permission_refresh_dialog_message));
        }
    }

    /**
     * Backup opens for VIP members or when check "2" passes. Otherwise, a failing "5" check shows
     * the login dialog and a passing one shows the update-or-subscribe dialog.
     */
    public void openBackup() {
        if (hcautz.getInstance().isVipMember(getHostContext()) || hcautz.getInstance().checkAppAUTZ(getHostContext(), "2")) {
            Intent intent = new Intent(getHostContext(), HcBackupActivity.class);
            getHostContext().startActivity(intent);
        } else {
            if (!hcautz.getInstance().checkAppAUTZ(getHostContext(), "5"))
                showErrorDialog(getHostContext().getString(R.string.retry_dialog_title), getHostContext().getString(R.string.permission_refresh_dialog_message));
            else
                showServiceUpdateDialog();
        }
    }

    public void openMyThemes() {
        if (hcautz.getInstance().checkAppAUTZ(getHostContext(), "5")) {
            Intent intent = new Intent(getHostContext(),
                    MyThemesMainActivity.class);
            getHostContext().startActivity(intent);
        } else {
            showErrorDialog(getHostContext().getString(R.string.retry_dialog_title), getHostContext().getString(R.string.permission_refresh_dialog_message));
        }
    }

    public void openEcard() {
        SenderUtils.openEcard(getHostContext(), false);
    }

    public void showBatchSmsPlugin() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getHostContext());
        String message = getHostContext().getString(
                R.string.pref_batch_sms_plugin_status);
        BatchSmsCredit credit = BatchSmsCredit
                .getInstance(getHostContext());
        if (message != null) {
            // Fills the status string's placeholders in order with the used, total and remaining
            // credits.
            message = String.format(message, credit.getUsedCredits(), credit.getTotalCredits(), credit
                    .getRemainingCredits());
        }
        builder.setTitle(R.string.pref_batch_sms_plugin_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.pref_install_plugin,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        ToastHelper.showSuccess(getHostContext(), getResources()
                                .getString(R.string.pref_search_groupsms_plugin));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // When prepareMarketIntent returns true, the intent data becomes a market
                        // search query; otherwise the intent is started as the helper left it.
                        if (SenderUtils
                                .prepareMarketIntent(intent, "groupsms", "velrodex_market"))
                            intent.setData(Uri
                                    .parse(PlainText.asIs("market://search?q=ExampleApp GroupSMS")));
                        getHostContext().startActivity(intent);
                    }
                });
        builder.show();
    }

    public void openHcGallery() {
        Intent intent = new Intent(getHostContext(),
                HcGalleryOnlineActivity.class);
        intent.putExtra(MyGalleryMainActivity.MODE_EXTRA, MyGalleryMainActivity.MODE_NORMAL);
        getHostContext().startActivity(intent);
    }

    public void openMyGallery() {
        if (hcautz.getInstance().checkAppAUTZ(getHostContext(), "5")) {
            Intent intent = new Intent(getHostContext(),
                    MyGalleryMainActivity.class);
            intent.putExtra(MyGalleryMainActivity.MODE_EXTRA, MyGalleryMainActivity.MODE_NORMAL);
            getHostContext().startActivity(intent);
        } else {
            showErrorDialog(getHostContext().getString(R.string.retry_dialog_title), getHostContext().getString(R.string.permission_refresh_dialog_message));
        }
    }

    public void openPrivacyBox() {
         if (hcautz.getInstance().checkAppAUTZ(getHostContext(), "9")) {
             Intent intent = new Intent(getHostContext(),
                     PrivacyEntryActivity.class);
             getHostContext().startActivity(intent);
         } else {
             showErrorDialog(getHostContext().getString(R.string.retry_dialog_title), getHostContext().getString(R.string.permission_refresh_dialog_message));
         }
    }

    public void openMsgBox() {
        if (hcautz.getInstance().checkAppAUTZ(getHostContext(), "9")) {
            // Password verification comes first: an unverified user gets the dialog, and the box
            // opens only on a later tap once verification has succeeded.
            if (!SenderConfig.isPasswordVerified(getHostContext()))
                new PasswordVerifyDialog(getHostContext()).show();
            else {
                Intent intent = new Intent(getHostContext(),
                        HcBoxMainActivity.class);
                getHostContext().startActivity(intent);
            }
        } else {
            showErrorDialog(getHostContext().getString(R.string.retry_dialog_title), getHostContext().getString(R.string.permission_refresh_dialog_message));
        }
    }


    /**
     * Unlike most other openers, this makes no authorization check.
     */
    public void openHcText() {
        {
            Intent intent = new Intent(getHostContext(),
                    HcTextOnlineActivity.class);
            intent.putExtra(MyTextMainActivity.MODE_EXTRA_KEY,
                    MyTextMainActivity.MODE_NORMAL);
            getHostContext().startActivity(intent);
        }
    }

    public void openMyText() {
         if (hcautz.getInstance().checkAppAUTZ(getHostContext(), "6")) {
             Intent intent = new Intent(getHostContext(),
                     MyTextMainActivity.class);
             intent.putExtra(MyTextMainActivity.MODE_EXTRA_KEY,
                     MyTextMainActivity.MODE_NORMAL);
             getHostContext().startActivity(intent);
         } else {
             showErrorDialog(getHostContext().getString(R.string.retry_dialog_title), getHostContext().getString(R.string.permission_refresh_dialog_message));
         }
    }

    /**
     * Reached when check "5" passes but backup is still refused. One button re-runs authentication
     * and the other opens the purchase screen.
     */
    private void showServiceUpdateDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getHostContext());

        builder.setTitle(R.string.tip_dialog_title);

        builder.setMessage(R.string.service_update_and_upgrade_dialog_message);

        builder.setPositiveButton(R.string.update_service_btn_title, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                checkServiceUpdate();
            }
        });
        builder.setNegativeButton(R.string.subscribe_service_btn_title, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(mContext,
                        BuyHcServiceActivity.class);
                mContext.startActivity(intent);
            }
        });

        builder.show();

    }

    /**
     * doInBackground turns MyInfoManager.authenticate into 1 or 0, and onPostExecute shows the
     * matching message. Both dialogs pass errorLevel false, so neither shows a login button.
     */
    final void checkServiceUpdate() {
        RequestTaskManager.getInstance().executeTaskNoCancel(mContext, new TaskCallback() {

            @Override
            public Integer doInBackground(Object... objects) {


                return MyInfoManager.authenticate() ? 1 : 0;


            }

            @Override
            public void onPostExecute(Integer result) {


                // result is unboxed here; doInBackground returns only 1 or 0.
                if (result == 1) {

                    showDialog(getHostContext().getString(R.string.service_update_dialog_error_title),
                            getHostContext().getString(R.string.service_update_dialog_message_ok),
                            false);
                } else {
                    showDialog(getHostContext().getString(R.string.service_update_dialog_error_title),
                            getHostContext().getString(R.string.service_update_fail_message),
                            false);
                }
            }
        }, new Object[0]);
    }

    /**
     * Information dialog with a single acknowledge button; long presses use it to show an item's
     * description.
     */
    final void showMessageDialog(String title, CharSequence message, String errorTip) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getHostContext());
        builder.setTitle(title);

        builder.setMessage(message);

        builder.setPositiveButton(R.string.yep, null);
        builder.show();
    }

    /**
     * Affects only adapters built by later show2 calls, which also store the new mode.
     */
    public void setShowMode(int mode) {
        this.showMode = mode;
    }

    /**
     * Value meaning no service has been recorded; resetWhichModel restores it and isDefaultModel
     * tests for it.
     */
    private final int defaultModel = 108;

    private int whichModel = defaultModel;

    public int getWhichModel() {
        return whichModel;
    }

    public void setWhichModel(int whichModel) {
        this.whichModel = whichModel;
    }

    public void resetWhichModel() {
        whichModel = defaultModel;
    }

    public boolean isDefaultModel() {
        return whichModel == defaultModel;
    }
}
