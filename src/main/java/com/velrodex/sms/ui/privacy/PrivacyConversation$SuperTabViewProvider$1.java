package com.velrodex.sms.ui.privacy;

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
import com.velrodex.sms.ui.DoodleActivity;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.ui.im.SlideViewEditor;
import com.velrodex.sms.ui.myhc.HcMmsPlusMainActivity;
import com.velrodex.sms.ui.myhc.HcTextOnlineActivity;
import com.velrodex.sms.ui.myhc.MyTextMainActivity;
import com.velrodex.widget.OnViewClickListener;

/**
 * Click handler for the icon grid of one super-tab. tabIndex is the tab the grid was built for in
 * $65, and paramInt2 is the icon position in that grid's icon list. Only tabs 0, 3 and 4 build a
 * grid, so only those are handled.
 */
class PrivacyConversation$SuperTabViewProvider$1
  implements OnViewClickListener
{
  final PrivacyConversation$SuperTabViewProvider outer;
  final int tabIndex;

  PrivacyConversation$SuperTabViewProvider$1(PrivacyConversation$SuperTabViewProvider param65, int paramInt)
  {
    this.outer = param65;
    this.tabIndex = paramInt;
  }

  @Override
  public void onClick(View paramView, int paramInt1, int paramInt2)
  {
    boolean bool1 = true;
    // The panel is hidden before any picker or action starts.
    this.outer.conversation.superTab.switchPanel(2);
    if (this.tabIndex == 0)
    {
      switch (paramInt2)
      {
      case 0:
        ComposeLauncher.pickImage(this.outer.conversation, 10);
        break;
      case 1:
        ComposeLauncher.pickRingtone(this.outer.conversation, 14);
        break;
      case 2:
        this.outer.conversation.showSmileyMenu(5);
        break;
      case 3:
      {
        PackageManager localPackageManager1 = this.outer.conversation.getPackageManager();
        try
        {
          // 128 is PackageManager.GET_META_DATA. Only whether the lookup throws matters here.
          localPackageManager1.getPackageInfo("com.google.android.apps.maps", 128);
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException1)
        {
          try
          {
            localPackageManager1.getPackageInfo("brut.googlemaps", 128);
          }
          catch (PackageManager.NameNotFoundException localNameNotFoundException2)
          {
            try
            {
              // Neither maps package is installed, so show the hint and leave the switch. The
              // locate plugin is checked only when one of them is present.
              Toast.makeText(this.outer.conversation, R.string.install_google_map, 1).show();
              break;
            }
            catch (Exception localException1)
            {
              // a failed toast falls through to the plugin check
            }
          }
        }
        PackageManager localPackageManager2 = this.outer.conversation.getPackageManager();
        try
        {
          localPackageManager2.getPackageInfo("com.velrodex.plugin.locate", 128);
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException3)
        {
          try
          {
            // The plugin is missing, so prompt and open the market, then leave the switch without
            // launching it.
            Toast.makeText(this.outer.conversation, R.string.install_velrodex_plugin, 1).show();
            Intent localIntent2 = new Intent("android.intent.action.VIEW");
            if (SenderUtils.prepareMarketIntent(localIntent2, "com.velrodex.plugin.locate", null))
              localIntent2.setData(Uri.parse("market://search?q=pname:com.velrodex.plugin.locate"));
            this.outer.conversation.startActivity(localIntent2);
            break;
          }
          catch (Exception localException2)
          {
            // a failed install prompt still leaves the missing plugin unlaunched
            break;
          }
        }
        catch (Exception localException3)
        {
          // any other lookup failure still tries to launch the plugin
        }
        SharedPreferences localSharedPreferences = SenderUtils.getPreferences(this.outer.conversation.getApplicationContext());
        String str1 = localSharedPreferences.getString("pkey_theme_type", "light");
        String str2 = localSharedPreferences.getString("pref_app_language", "noLang");
        String str3 = localSharedPreferences.getString("skin_type", SenderConfig.DEFAULT_SKIN);
        Intent localIntent1 = new Intent();
        localIntent1.setClassName("com.velrodex.plugin.locate", "com.velrodex.plugin.locate.AttachLocateActivity");
        localIntent1.putExtra("theme", str1);
        localIntent1.putExtra("lang", str2);
        localIntent1.putExtra("skin", str3);
        localIntent1.putExtra("promotion_info", SenderConfig.getPromotionInfo(this.outer.conversation.getApplicationContext()));
        localIntent1.putExtra("promotion_url", SenderConfig.getPromotionUrl(this.outer.conversation.getApplicationContext()));
        // show_ad is true unless checkAppAUTZ accepts "1".
        localIntent1.putExtra("show_ad", hcautz.getInstance().checkAppAUTZ(this.outer.conversation.getApplicationContext(), "1") ? false : bool1);
        // The result comes back with request code 10004.
        this.outer.conversation.startActivityForResult(localIntent1, 10004);
        break;
      }
      case 4:
        ComposeLauncher.pickVideo(this.outer.conversation, 12);
        break;
      case 5:
        ComposeLauncher.pickAudioRecording(this.outer.conversation, 15);
        break;
      case 6:
      {
        Intent localIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Without the output extra, the camera app returns only a small bitmap in the result.
        if (SenderUtils.isSdcardAvailable())
          localIntent.putExtra("output", SenderUtils.getCaptureOutputUri());
        this.outer.conversation.startActivityForResult(localIntent, 11);
        break;
      }
      case 7:
        ComposeLauncher.captureVideo(this.outer.conversation, 17);
        break;
      case 8:
      {
        Intent localIntent4 = new Intent(this.outer.conversation, SlideViewEditor.class);
        // The mode flag is set before the slideshow editor starts. The text typed so far goes
        // along as slide_text.
        this.outer.conversation.updateModeFlag(4, true);
        localIntent4.setData(this.outer.conversation.messageUri);
        localIntent4.putExtra("slide_text", this.outer.conversation.composeEditor.getText().toString());
        this.outer.conversation.startActivityForResult(localIntent4, 16);
        break;
      }
      default:
        break;
      }
    }
    else if (this.tabIndex == 3)
    {
      switch (paramInt2)
      {
      case 0:
      {
        Intent localIntent10 = new Intent();
        localIntent10.setClass(this.outer.conversation.getApplicationContext(), HcMmsPlusMainActivity.class);
        localIntent10.putExtra(HcMmsPlusMainActivity.modeExtraKey, HcMmsPlusMainActivity.MODE_SELECT);
        // pickerLaunched is set before each of these pickers starts. Codes 189 and 190 are each
        // shared by two pickers, so the result code alone does not tell them apart.
        this.outer.conversation.pickerLaunched = true;
        this.outer.conversation.startActivityForResult(localIntent10, 192);
        break;
      }
      case 1:
        ComposeLauncher.openOnlineGallery(this.outer.conversation, 189);
        break;
      case 2:
      {
        Intent localIntent8 = new Intent();
        localIntent8.setClass(this.outer.conversation.getApplicationContext(), HcTextOnlineActivity.class);
        this.outer.conversation.pickerLaunched = true;
        this.outer.conversation.startActivityForResult(localIntent8, 190);
        break;
      }
      case 3:
        SenderUtils.openEcard(this.outer.conversation, true);
        break;
      case 4:
        ComposeLauncher.openMyGallery(this.outer.conversation, 189);
        break;
      case 5:
      {
        Intent localIntent9 = new Intent();
        localIntent9.setClass(this.outer.conversation.getApplicationContext(), MyTextMainActivity.class);
        localIntent9.putExtra(MyTextMainActivity.MODE_EXTRA_KEY, MyTextMainActivity.MODE_SELECT);
        this.outer.conversation.pickerLaunched = true;
        this.outer.conversation.startActivityForResult(localIntent9, 190);
        break;
      }
      default:
        break;
      }
    }
    else if (this.tabIndex == 4)
    {
      switch (paramInt2)
      {
      case 0:
        DoodleActivity.start(this.outer.conversation, 196, 0, (Uri) null, 1, SenderUtils.buildCachePath(".results", "/doodle_tmp.jpg"));
        break;
      case 1:
      {
        ImageShareDialogListener localImageShareDialogListener = new ImageShareDialogListener(this.outer.conversation);
        PrivacyConversation.access$9900(this.outer.conversation, localImageShareDialogListener);
        break;
      }
      case 2:
        this.outer.conversation.startSpellCheck();
        break;
      default:
        break;
      }
    }
  }
}
