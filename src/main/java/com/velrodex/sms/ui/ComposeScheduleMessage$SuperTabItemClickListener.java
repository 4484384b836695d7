/*
 * Dispatches a tap on an attachment-panel icon. Every tap first switches the stabHost panel with
 * code 2, then the tab position selects a switch on the icon index: tab 0 picks or captures media,
 * contacts, location or a slideshow, tab 3 opens MMS-plus, online and personal libraries, and tab
 * 4 starts the doodle or full-screen editor. Most actions start an activity for a result, so the
 * request codes here must match the activity's result handling; section is never read, and other
 * tabs or indices do nothing beyond the panel switch.
 */
package com.velrodex.sms.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.im.SlideViewEditor;
import com.velrodex.sms.ui.myhc.HcMmsPlusMainActivity;
import com.velrodex.sms.ui.myhc.HcTextOnlineActivity;
import com.velrodex.sms.ui.myhc.MyTextMainActivity;
import com.velrodex.widget.OnViewClickListener;

/**
 * Handles taps in the attachment panel. position is the tab and item is the icon index, so item
 * numbers must match the icon list order built in ComposeScheduleMessage$SuperTabViewProvider.
 */
class ComposeScheduleMessage$SuperTabItemClickListener
  implements OnViewClickListener
{
  /**
   * Provider that built the panel; its activity field is what every action works on.
   */
  final ComposeScheduleMessage$SuperTabViewProvider parent;
  final int position;

  ComposeScheduleMessage$SuperTabItemClickListener(ComposeScheduleMessage$SuperTabViewProvider parent, int position)
  {
    this.parent = parent;
    this.position = position;
  }

  @Override
  public void onClick(View view, int section, int item)
  {
    // Always true; it only feeds the show_ad expression, making it the negation of checkAppAUTZ.
    boolean bool = true;
    this.parent.activity.stabHost.switchPanel(2);
    if (this.position == 0)
    {
      switch (item)
      {
      case 0:
        ComposeLauncher.pickImage(this.parent.activity, 10);
        break;
      case 1:
        ComposeLauncher.pickRingtone(this.parent.activity, 14);
        break;
      case 2:
        this.parent.activity.handleAttachAction(18);
        break;
      case 3:
      {
        // Attaching a location needs a maps app and the locate plugin
        PackageManager packageManager = this.parent.activity.getPackageManager();
        // A maps app is looked up under two package names, and only when both fail is a toast
        // shown and the case ended; flag 128 is GET_META_DATA, and only whether the package exists
        // matters.
        try
        {
          packageManager.getPackageInfo("com.google.android.apps.maps", 128);
        }
        catch (PackageManager.NameNotFoundException e1)
        {
          try
          {
            packageManager.getPackageInfo("brut.googlemaps", 128);
          }
          catch (PackageManager.NameNotFoundException e2)
          {
            try
            {
              Toast.makeText(this.parent.activity, R.string.install_google_map, Toast.LENGTH_LONG).show();
              // This break ends the case with no launch; if the toast throws, the code falls
              // through to the plugin check instead.
              break;
            }
            catch (Exception e3)
            {
            }
          }
        }
        PackageManager pluginPackageManager = this.parent.activity.getPackageManager();
        // A missing plugin gives a toast and a market view intent, and the case ends either way,
        // even if that launch throws.
        try
        {
          pluginPackageManager.getPackageInfo("com.velrodex.plugin.locate", 128);
        }
        catch (PackageManager.NameNotFoundException e1)
        {
          try
          {
            Toast.makeText(this.parent.activity, R.string.install_velrodex_plugin, Toast.LENGTH_LONG).show();
            Intent marketIntent = new Intent("android.intent.action.VIEW");
            // The market URI is set only when prepareMarketIntent returns true.
            if (SenderUtils.prepareMarketIntent(marketIntent, "com.velrodex.plugin.locate", null))
              marketIntent.setData(Uri.parse("market://details?id=com.velrodex.plugin.locate"));
            this.parent.activity.startActivity(marketIntent);
            break;
          }
          catch (Exception e2)
          {
            break;
          }
        }
        catch (Exception e1)
        {
        }
        // Other lookup failures are ignored and the launch goes ahead; theme, language and skin
        // are read with defaults light, noLang and the configured default skin.
        SharedPreferences preferences = SenderUtils.getPreferences(this.parent.activity.getApplicationContext());
        String theme = preferences.getString("pkey_theme_type", "light");
        String language = preferences.getString("pref_app_language", "noLang");
        String skin = preferences.getString("skin_type", SenderConfig.DEFAULT_SKIN);
        Intent intent = new Intent();
        intent.setClassName("com.velrodex.plugin.locate", "com.velrodex.plugin.locate.AttachLocateActivity");
        intent.putExtra("theme", theme);
        intent.putExtra("lang", language);
        intent.putExtra("skin", skin);
        intent.putExtra("promotion_info", SenderConfig.getPromotionInfo(this.parent.activity.getApplicationContext()));
        intent.putExtra("promotion_url", SenderConfig.getPromotionUrl(this.parent.activity.getApplicationContext()));
        // A true checkAppAUTZ result for key "1" sends show_ad false; a false one sends true.
        intent.putExtra("show_ad", hcautz.getInstance().checkAppAUTZ(this.parent.activity.getApplicationContext(), "1") ? false : bool);
        this.parent.activity.startActivityForResult(intent, 10004);
        break;
      }
      case 4:
        ComposeLauncher.pickVideo(this.parent.activity, 12);
        break;
      case 5:
      {
        Intent intent = new Intent(this.parent.activity, SlideViewEditor.class);
        // The attachment flag is set before the editor opens, and the editor gets the message URI
        // and the current editor text as slide_text, answering under code 16.
        this.parent.activity.changeAttachmentFlag(4, true);
        intent.setData(this.parent.activity.messageUri);
        intent.putExtra("slide_text", this.parent.activity.embeddedTextEditor.getText().toString());
        this.parent.activity.startActivityForResult(intent, 16);
        break;
      }
      case 6:
        ComposeLauncher.pickAudioRecording(this.parent.activity, 15);
        break;
      case 7:
      {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // EXTRA_OUTPUT is added only when external storage is available, so without it the camera
        // gets no target file.
        if (SenderUtils.isExternalStorageAvailable())
          intent.putExtra("output", SenderUtils.getCaptureUri());
        this.parent.activity.startActivityForResult(intent, 11);
        break;
      }
      case 8:
        ComposeLauncher.captureVideo(this.parent.activity, 17);
        break;
      default:
        break;
      }
    }
    else if (this.position == 3)
    {
      switch (item)
      {
      case 0:
      {
        Intent intent = new Intent();
        intent.setClass(this.parent.activity.getApplicationContext(), HcMmsPlusMainActivity.class);
        intent.putExtra(HcMmsPlusMainActivity.modeExtraKey, HcMmsPlusMainActivity.MODE_SELECT);
        // Only the activity-class launches, items 0, 2 and 5, set launchingPicker; items 1, 3 and
        // 4 do not.
        this.parent.activity.launchingPicker = true;
        this.parent.activity.startActivityForResult(intent, 192);
        break;
      }
      case 1:
        ComposeLauncher.openOnlineGallery(this.parent.activity, 189);
        break;
      case 2:
      {
        Intent intent = new Intent();
        intent.setClass(this.parent.activity.getApplicationContext(), HcTextOnlineActivity.class);
        this.parent.activity.launchingPicker = true;
        this.parent.activity.startActivityForResult(intent, 190);
        break;
      }
      case 3:
        SenderUtils.openEcard(this.parent.activity, true);
        break;
      case 4:
        ComposeLauncher.openMyGallery(this.parent.activity, 189);
        break;
      case 5:
      {
        Intent intent = new Intent();
        intent.setClass(this.parent.activity.getApplicationContext(), MyTextMainActivity.class);
        intent.putExtra(MyTextMainActivity.MODE_EXTRA_KEY, MyTextMainActivity.MODE_SELECT);
        this.parent.activity.launchingPicker = true;
        this.parent.activity.startActivityForResult(intent, 190);
        break;
      }
      default:
        break;
      }
    }
    else if (this.position == 4)
    {
      switch (item)
      {
      case 0:
        // The doodle starts with request 196 and no source URI, writing to doodle_tmp.jpg under
        // the path buildFilePath gives for .results.
        DoodleActivity.start(this.parent.activity, 196, 0, (Uri)null, 1, SenderUtils.buildFilePath(".results", "/doodle_tmp.jpg"));
        break;
      case 1:
        // The same full-screen editor toggle the provider runs when tab 2 is chosen.
        this.parent.activity.toggleFullScreenEditor();
        break;
      default:
        break;
      }
    }
  }
}
