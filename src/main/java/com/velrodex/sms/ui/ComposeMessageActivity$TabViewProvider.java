package com.velrodex.sms.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.mms.MmsException;
import com.velrodex.common.AppLogger;
import com.velrodex.common.PluginViewFactory;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.RecordListener;
import com.velrodex.nextsms.views.RecordPopup;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsArgumentException;
import com.velrodex.sms.SmsProtocolException;
import com.velrodex.sms.model.MediaAttachment;
import com.velrodex.sms.ui.im.SlideViewEditor;
import com.velrodex.sms.ui.myhc.HcMmsPlusMainActivity;
import com.velrodex.sms.ui.myhc.HcTextOnlineActivity;
import com.velrodex.sms.ui.myhc.MyTextMainActivity;
import com.velrodex.sms.util.EmoticonManager;
import com.velrodex.sms.util.SmileyManager;
import com.velrodex.widget.OnViewClickListener;
import com.velrodex.widget.StringPair;
import com.velrodex.widget.SuperTabContent;
import com.velrodex.widget.ViewProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the compose screen's tab panel content. type picks the request (0 attachment grids, 1
 * emoticons, 2 camera, 3 press-to-record, 4 video) and position the tab or record action. The grid
 * order matches the item indices that PanelItemClickListener handles.
 */
class ComposeMessageActivity$TabViewProvider
  implements ViewProvider
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$TabViewProvider(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public View obtainView(View view, int type, View anchor, int position)
  {
    List iconList = new ArrayList();
    if (type == 0)
    {
      switch (position)
      {
      case 0:
        iconList.add(new StringPair("ic_stab_pic", this.activity.getString(R.string.pictrue)));
        iconList.add(new StringPair("ic_stab_music", this.activity.getString(R.string.music)));
        iconList.add(new StringPair("ic_stab_contact", this.activity.getString(R.string.contact)));
        iconList.add(new StringPair("ic_stab_locate", this.activity.getString(R.string.location)));
        iconList.add(new StringPair("ic_stab_tv", this.activity.getString(R.string.video)));
        iconList.add(new StringPair("ic_stab_recording", this.activity.getString(R.string.record_audio)));
        iconList.add(new StringPair("ic_stab_camera_panel", this.activity.getString(R.string.camera)));
        iconList.add(new StringPair("ic_stab_video_panel", this.activity.getString(R.string.record_video)));
        iconList.add(new StringPair("ic_stab_tv", this.activity.getString(R.string.slideshow)));
        break;
      // Tabs 1 and 2 start voice input or the full-screen editor and show no grid.
      case 1:
        this.activity.startVoiceRecognition(2);
        return null;
      case 2:
        this.activity.createInputHelper();
        return null;
      case 3:
        iconList.add(new StringPair("ic_stab_handent_card", this.activity.getString(R.string.hc_ecard)));
        iconList.add(new StringPair("ic_stab_sms", this.activity.getString(R.string.sms_lib)));
        iconList.add(new StringPair("ic_stab_e_card", this.activity.getString(R.string.ecard)));
        iconList.add(new StringPair("ic_stab_my_gallery", this.activity.getString(R.string.my_album)));
        iconList.add(new StringPair("ic_stab_my_texts", this.activity.getString(R.string.my_phrase)));
        iconList.add(new StringPair("ic_stab_mms", this.activity.getString(R.string.mmsplus)));
        break;
      case 4:
        iconList.add(new StringPair("ic_stab_scrawl", this.activity.getString(R.string.graffiti)));
        iconList.add(new StringPair("ic_stab_screenshot", this.activity.getString(R.string.screenshot)));
        iconList.add(new StringPair("ic_stab_spellcheck", this.activity.getString(R.string.spelling)));
        break;
      default:
        break;
      }
      SuperTabContent content = new SuperTabContent(this.activity);
      // 68 dp high in landscape and 150 dp otherwise.
      int height = SenderUtils.getOrientation(this.activity) == Configuration.ORIENTATION_LANDSCAPE ? 68 : 150;
      content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(height * SenderUtils.getDensity())));
      content.setOnChildClickListener(new PanelItemClickListener(this.activity, position));
      content.setIconList(iconList);
      return content;
    }
    if (type == 1)
    {
      // Emoticons go to the focused EditText, else to the message editor.
      EditText editText = this.activity.messageEditor;
      if (this.activity.getCurrentFocus() instanceof EditText)
        editText = (EditText)this.activity.getCurrentFocus();
      if (position == 1)
      {
        if (PluginViewFactory.getInstance(this.activity.getApplicationContext()) != null)
        {
          String key = SenderConfig.getPluginKey(this.activity, this.activity.address);
          View pluginView = PluginViewFactory.getInstance(this.activity.getApplicationContext()).createView(editText, key);
          PluginViewFactory.getInstance(this.activity.getApplicationContext()).setInputText(key);
          return pluginView;
        }
        int orientation = SenderUtils.getOrientation(SenderUtils.getAppContext());
        View installView = PluginViewFactory.createInstallView(orientation);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)((orientation == Configuration.ORIENTATION_LANDSCAPE ? 144.0F : 203.0F) * SenderUtils.getDensity()));
        layoutParams.gravity = Gravity.CENTER;
        installView.setLayoutParams(layoutParams);
        return installView;
      }
      if (position == 0)
        return SmileyManager.getInstanceForTheme(this.activity.getApplicationContext(), this.activity.address).createEmotionView(editText, this.activity.address, SenderUtils.getOrientation(this.activity) == Configuration.ORIENTATION_LANDSCAPE);
      if (position == 2)
        return EmoticonManager.getInstance(this.activity.getApplicationContext()).createEmotionView(editText, SenderUtils.getOrientation(this.activity) == Configuration.ORIENTATION_LANDSCAPE);
    }
    else if (type == 2)
    {
      Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
      if (SenderUtils.useCaptureOutputUri())
        captureIntent.putExtra("output", SenderUtils.getCaptureOutputUri());
      this.activity.startActivityForResult(captureIntent, 11);
    }
    else if (type == 3)
    {
      // 0 starts a recording, 1 keeps it and 2 drops it; 3 and 4 show and hide the drop hint.
      if (position == 0)
      {
        this.activity.progressDialog2 = new RecordPopup(this.activity, new RecordSavedListener(this.activity));
        this.activity.progressDialog2.startRecord(this.activity.softInputLayout, this.activity.isVelrodexChannel());
      }
      else if (this.activity.progressDialog2 != null)
      {
        if (position == 1)
          this.activity.progressDialog2.stopRecord(1);
        else if (position == 2)
          this.activity.progressDialog2.stopRecord(0);
        else if (position == 3)
          this.activity.progressDialog2.showDelete();
        else if (position == 4)
          this.activity.progressDialog2.hideDelete();
      }
    }
    else if (type == 4)
    {
      ComposeLauncher.captureVideo(this.activity, 17);
    }
    return null;
  }

  /**
   * Handles attachment panel clicks; group picks the panel and the last argument the item.
   */
  static class PanelItemClickListener
    implements OnViewClickListener
  {
    final ComposeMessageActivity activity;
    final int group;

    PanelItemClickListener(ComposeMessageActivity activity, int group)
    {
      this.activity = activity;
      this.group = group;
    }

    @Override
    public void onClick(View view, int page, int item)
    {
      // The panel closes on every click, even for items that match no case.
      this.activity.tabHost.switchPanel(2);
      if (this.group == 0)
      {
        switch (item)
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
            mapsPackageManager.getPackageInfo("com.google.android.apps.maps", PackageManager.GET_META_DATA);
          }
          catch (PackageManager.NameNotFoundException mapsNotFound)
          {
            try
            {
              mapsPackageManager.getPackageInfo("brut.googlemaps", PackageManager.GET_META_DATA);
            }
            catch (PackageManager.NameNotFoundException altMapsNotFound)
            {
              try
              {
                Toast.makeText(this.activity, R.string.install_google_map, Toast.LENGTH_LONG).show();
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
            pluginPackageManager.getPackageInfo("com.velrodex.plugin.locate", PackageManager.GET_META_DATA);
          }
          catch (PackageManager.NameNotFoundException pluginNotFound)
          {
            try
            {
              Toast.makeText(this.activity, R.string.install_velrodex_plugin, Toast.LENGTH_LONG).show();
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
          SharedPreferences prefs = SenderUtils.getDefaultPreferences(this.activity.getApplicationContext());
          String theme = prefs.getString("pkey_theme_type", "light");
          String lang = prefs.getString("pref_app_language", "noLang");
          String skin = prefs.getString("skin_type", SenderConfig.DEFAULT_SKIN);
          Intent localIntent = new Intent();
          localIntent.setClassName("com.velrodex.plugin.locate", "com.velrodex.plugin.locate.AttachLocateActivity");
          localIntent.putExtra("theme", theme);
          localIntent.putExtra("lang", lang);
          localIntent.putExtra("skin", skin);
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
        switch (item)
        {
        case 0:
          // Both galleries use request 189 and both text pickers 190, so each pair shares
          // one result path.
          ComposeLauncher.openOnlineGallery(this.activity, 189);
          break;
        case 1:
        {
          Intent intent = new Intent();
          intent.setClass(this.activity.getApplicationContext(), HcTextOnlineActivity.class);
          // Set before each in-app picker starts so the activity knows the user left for a
          // chosen screen.
          this.activity.launchingExternal = true;
          this.activity.startActivityForResult(intent, 190);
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
          Intent intent = new Intent();
          intent.setClass(this.activity.getApplicationContext(), MyTextMainActivity.class);
          intent.putExtra(MyTextMainActivity.MODE_EXTRA_KEY, MyTextMainActivity.MODE_SELECT);
          this.activity.launchingExternal = true;
          this.activity.startActivityForResult(intent, 190);
          break;
        }
        case 5:
        {
          Intent intent = new Intent();
          intent.setClass(this.activity.getApplicationContext(), HcMmsPlusMainActivity.class);
          intent.putExtra(HcMmsPlusMainActivity.modeExtraKey, HcMmsPlusMainActivity.MODE_SELECT);
          this.activity.launchingExternal = true;
          this.activity.startActivityForResult(intent, 192);
          break;
        }
        default:
          break;
        }
      }
      else if (this.group == 4)
      {
        switch (item)
        {
        case 0:
          // The doodle is written to a temporary file under the results directory.
          DoodleActivity.start(this.activity, 196, 0, (Uri) null, 1, SenderUtils.buildFilePath(".results", "/doodle_tmp.jpg"));
          break;
        case 1:
        {
          ScreenshotDialogListener listener = new ScreenshotDialogListener(this.activity);
          this.activity.showScreenshotDialog(listener);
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

  /**
   * Attaches a finished voice recording and sends it straight away.
   */
  static class RecordSavedListener
    implements RecordListener
  {
    final ComposeMessageActivity activity;

    RecordSavedListener(ComposeMessageActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void onRecordSaved(String filePath, String recordTime)
    {
      // Switching to MMS first makes an audio-only message go out as MMS.
      if (!this.activity.hasAttachmentCount())
        this.activity.setMmsMode(true);
      Uri uri = Uri.fromFile(new File(filePath));
      if (uri == null)
      {
        this.activity.updateMmsFlag(4, this.activity.hasAttachments());
      }
      else
      {
        try
        {
          // Velrodex channel recordings go in as a single media attachment carrying the
          // second string, others as slideshow audio.
          boolean velrodexChannel = this.activity.isVelrodexChannel();
          if (velrodexChannel)
          {
            this.activity.currentMedia = new MediaAttachment(this.activity.getApplicationContext(), "audio/*", "hcaudio", uri, 1, recordTime);
            this.activity.attachmentEditor.setAttachment(this.activity.currentMedia, 3);
          }
          else
          {
            this.activity.attachmentEditor.setAudioUri(uri);
            this.activity.attachmentEditor.setSlideshow(this.activity.slideshow, 3);
          }
          // Sending runs inside the try, so its exceptions of these types are handled like
          // attach failures.
          this.activity.chooseSimAndSend();
        }
        catch (MmsException e)
        {
          // An attach failure is logged and reported with a short toast naming the audio
          // type.
          AppLogger.logErrorThrowable("", "add audio failed", e);
          Toast.makeText(ComposeMessageActivity.activeInstance, this.activity.getFormattedString(R.string.failed_to_add_media, new Object[] { this.activity.getAudioTypeName() }), Toast.LENGTH_SHORT).show();
        }
        catch (SmsProtocolException e)
        {
          // A protocol error means the format is unsupported, so the user is asked to pick
          // different audio.
          ComposeLauncher.showErrorDialog(this.activity, this.activity.getFormattedString(R.string.unsupported_media_format, new Object[] { this.activity.getAudioTypeName() }), this.activity.getFormattedString(R.string.select_different_media, new Object[] { this.activity.getAudioTypeName() }));
        }
        catch (SmsArgumentException e)
        {
          // An argument error hands the URI to the general audio path instead.
          this.activity.handleAudioUri(uri);
        }
      }
    }
  }
}
