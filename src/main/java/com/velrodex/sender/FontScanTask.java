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

/**
 * Scans every installed app's assets and records the apps whose asset folder holds a matching
 * file. Each app is counted at most once.
 */
class FontScanTask extends AsyncTask<LoadingDialog, String, Void> {
  private LoadingDialog progressDialog = null;
  private int foundCount = 0;
  private String foundPackages = "";

  protected Void scanPackages(LoadingDialog... paramVarArgs) {
    // Any exception ends the whole scan quietly. onPostExecute still stores whatever was found up
    // to that point.
    try {
      this.progressDialog = paramVarArgs[0];
      PackageManager localPackageManager = this.outer.getPackageManager();
      List localList = localPackageManager.getInstalledApplications(128);
      for (int i = 0; i < localList.size(); i++) {
        ApplicationInfo localApplicationInfo = (ApplicationInfo) localList.get(i);
        String temp = localPackageManager.getApplicationLabel(
            localApplicationInfo).toString();
        String str1 = localApplicationInfo.packageName;
        AssetManager localAssetManager = localPackageManager
            .getResourcesForApplication(str1).getAssets();
        String str2 = hcautz.getInstance().a1("4E9F337FB451835A");
        String[] arrayOfString = localAssetManager.list(str2);
        for (int j = 0;; j++) {
          if (j >= arrayOfString.length)
            break;
          // The named file is excluded whatever its case, since the comparison ignores case.
          if (!"SAMSUNG_CLOCK_NUMERALS.TTF"
              .equalsIgnoreCase(arrayOfString[j].toLowerCase())) {
            String str3 = arrayOfString[j].toLowerCase();
            String str4 = hcautz.getInstance().a1("871742366B2697AD");
            if (str3.indexOf(str4) >= 0) {
              this.foundCount += 1;
              // Entries accumulate as "label,package;". The result is empty when nothing matches.
              this.foundPackages = (this.foundPackages + temp + "," + str1 + ";");
              break;
            }
          }
        }
        String str5 = this.outer.getString(R.string.text_found_package).replace(
            "%s", String.valueOf(this.foundCount));
        // One progress update per app, sent after that app's assets are checked.
        publishProgress(new String[] {
            this.outer.getString(R.string.text_scan_package) + "\n" + str1
                + "\n\n" + str5 });
      }
    } catch (Exception localException) {
    }
    return null;
  }

  protected void applyScanResult(Void result) {
    try {
      if (this.progressDialog != null)
        this.progressDialog.dismiss();
      SharedPreferences.Editor localEditor;
      String str;
      if (this.outer.fontPackagePreference != null) {
        localEditor = this.outer.fontPackagePreference.getEditor();
        // The list is stored Base64-encoded, even when empty, replacing any earlier search result.
        str = SenderUtils.encodeB64Text(this.foundPackages);
        localEditor.putString("pref_ext_font_search", str);
        localEditor.commit();
        this.outer.updateFontSummary(str);
      }

    } catch (Exception e) {

    }
    super.onPostExecute(result);
  }

  protected void updateProgress(String... paramVarArgs) {
    // Safe only because progressDialog is set before the first publishProgress.
    this.progressDialog.setMessage(paramVarArgs[0]);
    super.onProgressUpdate(paramVarArgs);
  }

  protected void onCancelled() {
    if (this.progressDialog != null)
      this.progressDialog.dismiss();
    super.onCancelled();
  }

  final HcCustomLookPrefrence outer;

  FontScanTask(HcCustomLookPrefrence paramHcCustomLookPrefrence) {
    super();
    outer = paramHcCustomLookPrefrence;
  }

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
