/*
 * Finds installed skin, font, language and plugin packages that need action, and lets the user
 * remove or reinstall them from a list. On every resume, init asks the PackageManager through
 * findSharedUserPackages, which yields "delete" rows, and findOutdatedPackages, which yields
 * "update" rows, then hands those rows to PluginsAdapter. Uninstalling opens the system delete
 * screen with request code 1, and its result runs init again. Reinstalling shows a notice dialog
 * until the user turns it off, then opens the store page. The Done button turns on only when no
 * rows remain, and it finishes with RESULT_OK.
 */
package com.velrodex.sms.ui.myhc;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodex.common.AppLogger;
import com.velrodex.common.ListBaseActivity;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;

import java.util.ArrayList;
import java.util.List;

public class PluginsManage extends ListBaseActivity {

  /**
   * Passed to hcautz's a1 in both finder methods; the result is compared case-insensitively with
   * each installed package's sharedUserId.
   */
  private final static String SHARED_USER_KEY = "580FF4E2D8289CF605E15DC0D1EF791D";
  /**
   * Checked by findOutdatedPackages; each installed match becomes an "update" row.
   */
  private static final String[] langAndPluginPackages = {
      "com.velrodex.lang.nextsms.ar",
      "com.velrodex.lang.nextsms.cs",
      "com.velrodex.lang.nextsms.da",
      "com.velrodex.lang.nextsms.de",
      "com.velrodex.lang.nextsms.el",
      "com.velrodex.lang.nextsms.es",
      "com.velrodex.lang.nextsms.fr",
      "com.velrodex.lang.nextsms.iw",
      "com.velrodex.lang.nextsms.hu",
      "com.velrodex.lang.nextsms.it",
      "com.velrodex.lang.nextsms.ja",
      "com.velrodex.lang.nextsms.ko",
      "com.velrodex.lang.nextsms.no",
      "com.velrodex.lang.nextsms.pl",
      "com.velrodex.lang.nextsms.pt",
      "com.velrodex.lang.nextsms.ru",
      "com.velrodex.lang.nextsms.sr",
      "com.velrodex.lang.nextsms.sk",
      "com.velrodex.lang.nextsms.sv",
      "com.velrodex.lang.nextsms.zh_tw",
      "com.velrodex.lang.nextsms.tr",
      "com.velrodex.plugin.chinese.speech",
      "com.velrodex.plugin.emoji",
      "com.velrodex.plugin.locate",
      "com.velrodex.smileys.android",
      "com.velrodex.fontpack.pack2",
      "com.velrodex.fontpack.pack4",
      "com.velrodex.fontpack.pack5",

  };
  /**
   * Checked by findSharedUserPackages; each installed match becomes a "delete" row.
   */
  private static final String[] skinPackages = {
      "com.velrodex.fontpack.pack1",
      "com.velrodex.fontpack.pack3",
      "com.velrodex.nextsms.skin.chinese.newyear2011",
      "com.velrodex.nextsms.skin.halloween2012",
      "com.velrodex.nextsms.skin.darkness",
      "com.velrodex.nextsms.skin.hellokitty",
      "com.velrodex.nextsms.skin.valentineday2012",
      "com.velrodex.nextsms.skin.londonolympics",
      "com.velrodex.nextsms.skin.winter.green",
      "com.velrodex.nextsms.skin.winter.red",
      "com.velrodex.nextsms.skin.xmas2012",
      "com.velrodex.nextsms.skin.halloween2",
      "com.velrodex.nextsms.skin.christmas.green",
      "com.velrodex.nextsms.skin.christmas.red",
      "com.velrodex.nextsms.skin.halloween1",
      "com.velrodex.nextsms.skin.childhood",
      "com.velrodex.smspro",
      "com.velrodex.nextsms.skin.basketball",
      "com.velrodex.nextsms.skin.metal",
      "com.velrodex.nextsms.skin.summer2",
      "com.velrodex.nextsms.skin.green",
      "com.velrodex.nextsms.skin.silver",
      "com.velrodex.nextsms.skin.summer",
      "com.velrodex.nextsms.skin.valentineday",

  };

  /**
   * Read by DontNoticeClickListener when it stores the notice preference.
   */
  Context context;
  LayoutInflater inflater;
  /**
   * tipsLayout starts visible and opLayout starts gone; HeaderScrollListener swaps them while the
   * list scrolls.
   */
  RelativeLayout tipsLayout;
  RelativeLayout opLayout;
  private Button initButton;
  private TextView tipsText;
  private TextView opText;
  private TextView count1Text;
  private TextView count2Text;
  private PluginsAdapter pluginAdapter;
  /**
   * Created once with the activity and attached again by every init call.
   */
  private AbsListView.OnScrollListener scrollListener = new HeaderScrollListener(this);

  private String[] getDeletablePackages() {
    return findSharedUserPackages(this);
  }

  private String[] getUpdatablePackages() {
    return findOutdatedPackages(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Code 1 comes only from uninstallPackage, so returning from the system uninstall screen
    // rebuilds the list. onResume then calls init again.
    if (requestCode == 1) {
      init();
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.plugins);
    context = this;
    inflater = LayoutInflater.from(this);
    // Binds every view field that init writes to, so it must run before onResume calls init.
    setViewSkin();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Rebuilding on each resume drops packages that were removed or updated while this screen was
    // in the background, for example after a store visit.
    init();
  }

  @Override
  protected void setViewSkin() {
    super.setViewSkin();
    setTitle("  " + getString(R.string.global_plugin_title));
    tipsLayout = (RelativeLayout) findViewById(R.id.tips_rl);
    tipsLayout.setVisibility(View.VISIBLE);
    opLayout = (RelativeLayout) findViewById(R.id.op_rl);
    opLayout.setVisibility(View.GONE);
    tipsText = (TextView) findViewById(R.id.tips_tv);
    tipsText.setText(R.string.global_plugin_manage_notices_tips);
    opText = (TextView) findViewById(R.id.op_tv);
    opText.setText(getString(R.string.global_button_reinstall) + "/"
        + getString(R.string.delete));
    count1Text = (TextView) findViewById(R.id.count1);
    count1Text.setTextColor(Color.RED);
    count2Text = (TextView) findViewById(R.id.count2);
    count2Text.setTextColor(Color.RED);
    initButton = (Button) findViewById(R.id.plugin_init);
    // Stays disabled until init finds no rows left, so Done cannot close the screen while work
    // remains.
    initButton.setEnabled(false);
    initButton
        .setBackgroundDrawable(getDrawable("btn3_bg"));
    initButton
        .setTextColor(getColorResource("activity_btn2_text_color"));
    initButton.setText(getString(R.string.done));
    initButton.setOnClickListener(new DoneClickListener(this));
    View view = findViewById(R.id.topbar_back_frame);
    // With the back frame hidden and onBackPressed empty, Done is the only way out of this screen
    // that the code provides.
    if (view != null) {
      view.setVisibility(View.GONE);
    }
  }

  /**
   * Builds rows as {packageName, action}, with all "delete" rows first and then all "update" rows.
   * For example, two matching skins and one outdated plugin give three rows, both counters end
   * with 3, and Done stays disabled. With no rows, both counters are hidden, the tips change to
   * the completed text, and Done is enabled.
   */
  private void init() {
    List<String[]> sourceList = new ArrayList<String[]>();
    String packages[] = getDeletablePackages();

    if (packages != null && packages.length > 0) {
      int size = packages.length;
      for (int i = 0; i < size; i++) {
        String[] row = {packages[i], "delete"};
        sourceList.add(row);
      }
    }
    packages = getUpdatablePackages();
    if (packages != null && packages.length > 0) {
      int size = packages.length;
      for (int i = 0; i < size; i++) {
        String[] row = {packages[i], "update"};
        sourceList.add(row);
      }
    }
    // Both counters get the same total.
    int count = sourceList == null ? 0 : sourceList.size();
    count1Text.setText(getString(R.string.global_plugin_manage_last_count)
        + count);
    count2Text.setText(getString(R.string.global_plugin_manage_last_count)
        + count);
    if (sourceList == null || sourceList.size() <= 0) {
      count1Text.setVisibility(View.GONE);
      count2Text.setVisibility(View.GONE);
      tipsText.setText(R.string.global_plugin_manage_completed_tips);
      initButton.setEnabled(true);
    } else {
      initButton.setEnabled(false);

    }
    // A new adapter replaces the old one on each call, so no rows from earlier calls remain.
    pluginAdapter = new PluginsAdapter(this, sourceList);
    getListView().setAdapter(pluginAdapter);
    getListView().setOnScrollListener(this.scrollListener);

  }

  /**
   * 卸载插件
   */
  final void uninstallPackage(String packageName) {
    // ACTION_DELETE uses the "package:" URI scheme to name the app to remove.
    Uri packageURI = Uri.parse("package:" + packageName);
    Intent uninstall = new Intent(Intent.ACTION_DELETE, packageURI);
    // Request code 1 is the one onActivityResult checks before it refreshes the list.
    startActivityForResult(uninstall, 1);
  }

  /**
   * 重新安装插件
   */
  final void reinstallPlugin(String packageName) {
    // While the notice preference is on, the store opens only from the dialog's reinstall button.
    // Once it is off, the store opens at once.
    if (SenderConfig.isPluginReinstallNoticeEnabled(this)) {
      AlertDialogBuilder builder = new AlertDialogBuilder(this);
      builder.setTitle(R.string.global_string_tips);
      builder.setMessage(getString(R.string.global_plugin_manage_dialog_notice1) +
          getString(R.string.global_plugin_manage_dialog_notice2));
      // This button only turns the preference off; it does not open the store for this package.
      builder.setNegativeButton(R.string.global_plugin_manage_dialog_dont_notice,
          new DontNoticeClickListener(this));
      builder.setPositiveButton(R.string.global_plugin_manage_dialog_reinstall_now,
          new ReinstallClickListener(this, packageName));
      builder.show();
    } else {
      openMarketPage(packageName);
    }
  }

  final void openMarketPage(String packageName) {
    final Intent viewIntent = new Intent("android.intent.action.VIEW");
    // NEW_TASK starts the store activity in its own task.
    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    String packageURI = "market://details?id=" + packageName;
    viewIntent.setData(Uri.parse(packageURI));
    startActivity(viewIntent);
  }

  final void finishWithResult() {
    // Tells the calling activity that the list was cleared.
    setResult(Activity.RESULT_OK);
    finish();
  }

  /**
   * Calls getPackageInfo for each skin package. A package that is not installed throws, and the
   * catch skips it. A package is kept only when its sharedUserId matches the value from a1; a null
   * sharedUserId never matches. The results keep the order of skinPackages, and the array is empty
   * rather than null when nothing matches.
   */
  public static String[] findSharedUserPackages(Context context) {
    List<String> retList = new ArrayList<String>();
    final PackageManager pm = context.getPackageManager();
    // installed skin packages whose shared user id matches the decoded key
    for (int i = 0; i < skinPackages.length; ++i) {
      try {
        PackageInfo info = pm.getPackageInfo(skinPackages[i],
            PackageManager.GET_CONFIGURATIONS);
        if (hcautz.getInstance().a1(SHARED_USER_KEY)
            .equalsIgnoreCase(info.sharedUserId)) {
          retList.add(skinPackages[i]);
        }
      } catch (Exception e) {
      }
    }

    // A zero-length array makes toArray allocate a String[] of the right size.
    String[] packages = new String[0];
    return retList.toArray(packages);
  }

  /**
   * Keeps an installed language or plugin package if its versionCode is below 100 or its
   * sharedUserId matches the value from a1. For example, version 95 is listed whatever its shared
   * id, while version 120 with a different shared id is skipped. Packages that are not installed
   * are skipped through the catch.
   */
  public static String[] findOutdatedPackages(Context context) {
    List<String> retList = new ArrayList<String>();
    final PackageManager pm = context.getPackageManager();
    // installed plugins with an old version code or the matching shared user id
    for (int i = 0; i < langAndPluginPackages.length; ++i) {
      try {
        PackageInfo info = pm.getPackageInfo(langAndPluginPackages[i],
            PackageManager.GET_CONFIGURATIONS);
        // Because || stops early, a1 is not called for packages below version 100.
        if (info.versionCode < 100 ||
            hcautz.getInstance().a1(SHARED_USER_KEY)
                .equalsIgnoreCase(info.sharedUserId)) {
          retList.add(langAndPluginPackages[i]);
        }
      } catch (Exception e) {
      }
    }

    String[] packages = new String[0];
    return retList.toArray(packages);
  }

  /**
   * Back presses are ignored, so the screen closes through Done once the list is empty.
   */
  @Override
  public void onBackPressed() {
  }

  /**
   * Finishes the activity with RESULT_OK; the button only works after init has enabled it.
   */
  static class DoneClickListener implements View.OnClickListener {
    final PluginsManage pluginsManage;

    DoneClickListener(PluginsManage owner) {
      super();
      pluginsManage = owner;
    }

    @Override
    public void onClick(View view) {
      pluginsManage.finishWithResult();
    }
  }

  /**
   * Swaps the tips header and the operation header according to how far the list has scrolled.
   */
  static class HeaderScrollListener implements android.widget.AbsListView.OnScrollListener {
    final PluginsManage pluginsManage;

    /**
     * firstVisibleItem is the first visible position. Above 0, the operation header replaces the tips; at 0, the
     * tips come back. Each state is checked before it is set, so repeated scroll events change
     * nothing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      // Logs every scroll callback as "first,visible,total", with an empty tag.
      AppLogger.logWarn("", (new StringBuilder(String.valueOf(firstVisibleItem)))
          .append(",").append(visibleItemCount)
          .append(",").append(totalItemCount).toString());
      if (firstVisibleItem > 0) {
        if (pluginsManage.opLayout.getVisibility() != View.VISIBLE) {
          pluginsManage.opLayout.setVisibility(View.VISIBLE);
        }
        if (pluginsManage.tipsLayout.getVisibility() == View.VISIBLE) {
          pluginsManage.tipsLayout.setVisibility(View.GONE);
        }
      } else if (firstVisibleItem == 0) {
        if (pluginsManage.tipsLayout.getVisibility() != View.VISIBLE) {
          pluginsManage.tipsLayout.setVisibility(View.VISIBLE);
        }
        if (pluginsManage.opLayout.getVisibility() == View.VISIBLE) {
          pluginsManage.opLayout.setVisibility(View.GONE);
        }
      }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    HeaderScrollListener(PluginsManage owner) {
      super();
      pluginsManage = owner;
    }
  }

  /**
   * Turns off the reinstall notice, so later reinstallPlugin calls go straight to the store page.
   */
  static class DontNoticeClickListener implements android.content.DialogInterface.OnClickListener {
    final PluginsManage pluginsManage;

    @Override
    public void onClick(DialogInterface dialog, int which) {
      SenderConfig.setPluginReinstallNoticeEnabled(pluginsManage.context, false);
    }

    DontNoticeClickListener(PluginsManage owner) {
      super();
      pluginsManage = owner;
    }
  }

  /**
   * Holds the package name taken when the dialog was built, and opens that package's store page.
   */
  static class ReinstallClickListener implements android.content.DialogInterface.OnClickListener {
    final PluginsManage pluginsManage;
    final String packageName;

    @Override
    public void onClick(DialogInterface dialog, int which) {
      pluginsManage.openMarketPage(packageName);
    }

    ReinstallClickListener(PluginsManage owner, String packageToOpen) {
      super();
      pluginsManage = owner;
      packageName = packageToOpen;
    }
  }
}
