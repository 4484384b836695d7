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
 * Handles attachment panel clicks; group picks the panel and the last argument the item.
 */
class ComposeMessageActivity$TabViewProvider$1
    implements OnViewClickListener
{
    final ComposeMessageActivity activity;
    final int group;

    ComposeMessageActivity$TabViewProvider$1(ComposeMessageActivity param95, int paramInt)
    {
        this.activity = param95;
        this.group = paramInt;
    }

    @Override
    public void onClick(View paramView, int paramInt1, int paramInt2)
    {
        // The panel closes on every click, even for items that match no case.
        this.activity.tabHost.switchPanel(2);
        if (this.group == 0)
        {
            switch (paramInt2)
            {
            case 0:
                ComposeLauncher.pickImage(this.activity, 10);
                break;
            case 1:
                ComposeLauncher.pickRingtone(this.activity, 14);
                break;
            case 2:
                // Send mode 2 gets a different choice dialog from every other mode.
                if (this.activity.sendMode != 2)
                {
                    this.activity.showChoiceDialog(5);
                    break;
                }
                this.activity.showChoiceDialog(12);
                break;
            case 3:
            {
                // Location needs a maps app and the locate plugin
                PackageManager mapsPackageManager = this.activity.getPackageManager();
                try
                {
                    mapsPackageManager.getPackageInfo("com.google.android.apps.maps", 128);
                }
                catch (PackageManager.NameNotFoundException mapsNotFound)
                {
                    try
                    {
                        mapsPackageManager.getPackageInfo("brut.googlemaps", 128);
                    }
                    catch (PackageManager.NameNotFoundException altMapsNotFound)
                    {
                        try
                        {
                            Toast.makeText(this.activity, R.string.install_google_map, 1).show();
                            // If the toast itself throws, control falls through to the plugin
                            // check.
                            break;
                        }
                        catch (Exception toastException)
                        {
                        }
                    }
                }
                PackageManager pluginPackageManager = this.activity.getPackageManager();
                try
                {
                    pluginPackageManager.getPackageInfo("com.velrodex.plugin.locate", 128);
                }
                catch (PackageManager.NameNotFoundException pluginNotFound)
                {
                    try
                    {
                        Toast.makeText(this.activity, R.string.install_velrodex_plugin, 1).show();
                        Intent marketIntent = new Intent("android.intent.action.VIEW");
                        // The market link is set only when a market can handle it.
                        if (SenderUtils.isMarketAvailable(marketIntent, "com.velrodex.plugin.locate", null))
                            marketIntent.setData(Uri.parse("market://details?id=com.velrodex.plugin.locate"));
                        this.activity.startActivity(marketIntent);
                        // If the toast or market launch throws, the plugin is still not launched
                        // because it is not installed.
                        break;
                    }
                    catch (Exception marketException)
                    {
                        break;
                    }
                }
                catch (Exception pluginCheckException)
                {
                }
                // Theme, language and skin preferences are passed so the plugin can match the
                // app's look.
                SharedPreferences localSharedPreferences = SenderUtils.getDefaultPreferences(this.activity.getApplicationContext());
                String str1 = localSharedPreferences.getString("pkey_theme_type", "light");
                String str2 = localSharedPreferences.getString("pref_app_language", "noLang");
                String str3 = localSharedPreferences.getString("skin_type", SenderConfig.DEFAULT_SKIN);
                Intent localIntent = new Intent();
                localIntent.setClassName("com.velrodex.plugin.locate", "com.velrodex.plugin.locate.AttachLocateActivity");
                localIntent.putExtra("theme", str1);
                localIntent.putExtra("lang", str2);
                localIntent.putExtra("skin", str3);
                localIntent.putExtra("promotion_info", SenderConfig.getPromotionInfo(this.activity.getApplicationContext()));
                localIntent.putExtra("promotion_url", SenderConfig.getPromotionUrl(this.activity.getApplicationContext()));
                // The ad flag is the inverse of the authorization check.
                localIntent.putExtra("show_ad", !hcautz.getInstance().checkAppAUTZ(this.activity.getApplicationContext(), "1"));
                this.activity.startActivityForResult(localIntent, 10004);
                break;
            }
            case 4:
                ComposeLauncher.pickVideo(this.activity, 12);
                break;
            case 5:
                ComposeLauncher.pickAudioRecording(this.activity, 15);
                break;
            case 6:
            {
                Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The output extra is added only when capture URIs are enabled; otherwise the
                // camera uses its own output.
                if (SenderUtils.useCaptureOutputUri())
                    captureIntent.putExtra("output", SenderUtils.getCaptureOutputUri());
                this.activity.startActivityForResult(captureIntent, 11);
                break;
            }
            case 7:
                ComposeLauncher.captureVideo(this.activity, 17);
                break;
            case 8:
            {
                Intent slideIntent = new Intent(this.activity, SlideViewEditor.class);
                // The flag is set before launch, and the editor gets the draft and current text so
                // the slides start from them.
                this.activity.updateMmsFlag(4, true);
                slideIntent.setData(this.activity.draftUri);
                slideIntent.putExtra("slide_text", this.activity.embeddedEditor.getText().toString());
                this.activity.startActivityForResult(slideIntent, 16);
                break;
            }
            default:
                break;
            }
        }
        else if (this.group == 3)
        {
            switch (paramInt2)
            {
            case 0:
                // Both galleries use request 189 and both text pickers 190, so each pair shares
                // one result path.
                ComposeLauncher.openOnlineGallery(this.activity, 189);
                break;
            case 1:
            {
                Intent localIntent = new Intent();
                localIntent.setClass(this.activity.getApplicationContext(), HcTextOnlineActivity.class);
                // Set before each in-app picker starts so the activity knows the user left for a
                // chosen screen.
                this.activity.launchingExternal = true;
                this.activity.startActivityForResult(localIntent, 190);
                break;
            }
            case 2:
                SenderUtils.showQuickText(this.activity, true);
                break;
            case 3:
                ComposeLauncher.openMyGallery(this.activity, 189);
                break;
            case 4:
            {
                Intent localIntent = new Intent();
                localIntent.setClass(this.activity.getApplicationContext(), MyTextMainActivity.class);
                localIntent.putExtra(MyTextMainActivity.MODE_EXTRA_KEY, MyTextMainActivity.MODE_SELECT);
                this.activity.launchingExternal = true;
                this.activity.startActivityForResult(localIntent, 190);
                break;
            }
            case 5:
            {
                Intent localIntent = new Intent();
                localIntent.setClass(this.activity.getApplicationContext(), HcMmsPlusMainActivity.class);
                localIntent.putExtra(HcMmsPlusMainActivity.modeExtraKey, HcMmsPlusMainActivity.MODE_SELECT);
                this.activity.launchingExternal = true;
                this.activity.startActivityForResult(localIntent, 192);
                break;
            }
            default:
                break;
            }
        }
        else if (this.group == 4)
        {
            switch (paramInt2)
            {
            case 0:
                // The doodle is written to a temporary file under the results directory.
                DoodleActivity.start(this.activity, 196, 0, (Uri) null, 1, SenderUtils.buildFilePath(".results", "/doodle_tmp.jpg"));
                break;
            case 1:
            {
                ScreenshotDialogListener localListener = new ScreenshotDialogListener(this.activity);
                this.activity.showScreenshotDialog(localListener);
                break;
            }
            case 2:
                this.activity.checkAndAttachMedia();
                break;
            default:
                break;
            }
        }
    }
}
