/*
 * Scans every installed application on a background thread for an asset file whose lowercased name
 * contains a run-time decoded marker, and reports each package it checks through the LoadingDialog
 * given as the first execute argument. Matching apps are collected as label,package; pairs in
 * foundPackages. When the scan ends, that text is Base64-encoded through SenderUtils, committed
 * under pref_ext_font_search through the outer screen's font preference, and handed to
 * updateFontSummary. The dialog must be passed to execute, because the background step stores it
 * for later progress text and dismissal.
 */
package com.velrodex.sender;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.views.hcautz;

import java.util.List;

class FontScanTask extends AsyncTask<LoadingDialog, String, Void> {
  /**
   * Taken from the first execute argument, then used for progress text and dismissed when the task
   * finishes or is cancelled.
   */
  private LoadingDialog progressDialog = null;
  private int foundCount = 0;
  /**
   * Accumulates label,packageName; entries, so two matches give "A,a.pkg;B,b.pkg;".
   */
  private String foundPackages = "";

  protected Void scanPackages(LoadingDialog... dialogs) {
    // Any exception, such as a package whose resources cannot be loaded, ends the whole scan
    // early; the count and list reached so far are kept and onPostExecute still stores them.
    try {
      this.progressDialog = dialogs[0];
      PackageManager packageManager = this.outer.getPackageManager();
      List apps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
      for (int i = 0; i < apps.size(); i++) {
        ApplicationInfo appInfo = (ApplicationInfo) apps.get(i);
        String temp = packageManager.getApplicationLabel(
            appInfo).toString();
        String packageName = appInfo.packageName;
        AssetManager assets = packageManager
            .getResourcesForApplication(packageName).getAssets();
        // The asset folder listed in each app is a decoded string.
        String str2 = hcautz.getInstance().a1("4E9F337FB451835A");
        String[] fileNames = assets.list(str2);
        for (int j = 0;; j++) {
          if (j >= fileNames.length)
            break;
          // Names equal to this file name, ignoring case, are skipped; lowercasing first does not
          // change that outcome because the comparison already ignores case.
          if (!"SAMSUNG_CLOCK_NUMERALS.TTF"
              .equalsIgnoreCase(fileNames[j].toLowerCase())) {
            String fileName = fileNames[j].toLowerCase();
            String str4 = hcautz.getInstance().a1("871742366B2697AD");
            if (fileName.indexOf(str4) >= 0) {
              this.foundCount += 1;
              this.foundPackages = (this.foundPackages + temp + "," + packageName + ";");
              // One matching file is enough, so each package is counted and listed at most once.
              break;
            }
          }
        }
        String foundText = this.outer.getString(R.string.text_found_package).replace(
            "%s", String.valueOf(this.foundCount));
        // Progress is published for every package, matched or not, so the dialog shows the current
        // package and the running match count.
        publishProgress(new String[] {
            this.outer.getString(R.string.text_scan_package) + "\n" + packageName
                + "\n\n" + foundText });
      }
    } catch (Exception e) {
    }
    return null;
  }

  protected void applyScanResult(Void result) {
    try {
      if (this.progressDialog != null)
        this.progressDialog.dismiss();
      SharedPreferences.Editor editor;
      String encoded;
      // The result is stored and shown only when the outer screen has its font preference.
      if (this.outer.fontPackagePreference != null) {
        editor = this.outer.fontPackagePreference.getEditor();
        encoded = SenderUtils.encodeB64Text(this.foundPackages);
        editor.putString("pref_ext_font_search", encoded);
        editor.commit();
        this.outer.updateFontSummary(encoded);
      }

    } catch (Exception e) {

    }
    super.onPostExecute(result);
  }

  protected void updateProgress(String... values) {
    this.progressDialog.setMessage(values[0]);
    super.onProgressUpdate(values);
  }

  protected void onCancelled() {
    if (this.progressDialog != null)
      this.progressDialog.dismiss();
    super.onCancelled();
  }

  final HcCustomLookPrefrence outer;

  /**
   * Binds the task to the preference screen whose package manager, strings and font preference the
   * scan uses.
   */
  FontScanTask(HcCustomLookPrefrence activity) {
    super();
    outer = activity;
  }

  /**
   * Each framework callback delegates to the matching named method above.
   */
  @Override
  protected Void doInBackground(LoadingDialog... params) {
    return scanPackages(params);
  }

  @Override
  protected void onProgressUpdate(String... values) {
    updateProgress(values);
  }

  @Override
  protected void onPostExecute(Void result) {
    applyScanResult(result);
  }

}
