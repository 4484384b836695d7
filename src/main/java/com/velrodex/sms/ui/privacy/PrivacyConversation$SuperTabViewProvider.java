/*
 * Supplies the content of the conversation's super-tab: obtainView either builds a view or runs an
 * action and returns null. Type 0 builds icon grids, each wired to an IconGridClickListener that
 * turns icon positions into picker, capture or plugin launches with fixed request codes. Type 1
 * builds emoticon or plugin views for the focused editor. Types 2 to 4 start camera, recording or
 * video capture. A recording starts with a RecordPopup stored in the conversation's attachPanel,
 * which later type 3 calls stop or modify. Its RecordSavedListener attaches the saved audio and
 * then sends.
 */
package com.velrodex.sms.ui.privacy;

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
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.views.RecordListener;
import com.velrodex.nextsms.views.RecordPopup;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.MessageSizeException;
import com.velrodex.sms.SmsProtocolException;
import com.velrodex.sms.model.MediaAttachment;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.ui.DoodleActivity;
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
 * Builds the super-tab content. type picks the kind of request and position the tab or
 * action within it. A null return means nothing to show.
 */
class PrivacyConversation$SuperTabViewProvider
  implements ViewProvider
{
  final PrivacyConversation conversation;

  PrivacyConversation$SuperTabViewProvider(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  /**
   * Only type 0 and three of the type 1 positions return a view. All other paths either return
   * null early or fall to the shared null at the end.
   */
  @Override
  public View obtainView(View view, int type, View anchor, int position)
  {
    List iconList = new ArrayList();
    View result;
    // Tabs 0, 3 and 4 fill 9, 6 and 3 icons. Tabs 1 and 2 act and return null, and any other
    // position falls through with an empty icon list.
    if (type == 0)
    {
      switch (position)
      {
      case 0:
        iconList.clear();
        iconList.add(new StringPair("ic_stab_pic", this.conversation.getString(R.string.pictrue)));
        iconList.add(new StringPair("ic_stab_music", this.conversation.getString(R.string.music)));
        iconList.add(new StringPair("ic_stab_contact", this.conversation.getString(R.string.contact)));
        iconList.add(new StringPair("ic_stab_locate", this.conversation.getString(R.string.location)));
        iconList.add(new StringPair("ic_stab_tv", this.conversation.getString(R.string.video)));
        iconList.add(new StringPair("ic_stab_recording", this.conversation.getString(R.string.record_audio)));
        iconList.add(new StringPair("ic_stab_camera_panel", this.conversation.getString(R.string.camera)));
        iconList.add(new StringPair("ic_stab_video_panel", this.conversation.getString(R.string.record_video)));
        iconList.add(new StringPair("ic_stab_tv", this.conversation.getString(R.string.slideshow)));
        break;
      case 1:
        this.conversation.startVoiceInput(2);
        return null;
      case 2:
        this.conversation.createInputPanel();
        return null;
      case 3:
        iconList.clear();
        iconList.add(new StringPair("ic_stab_mms", this.conversation.getString(R.string.mmsplus)));
        iconList.add(new StringPair("ic_stab_handent_card", this.conversation.getString(R.string.hc_ecard)));
        iconList.add(new StringPair("ic_stab_sms", this.conversation.getString(R.string.sms_lib)));
        iconList.add(new StringPair("ic_stab_e_card", this.conversation.getString(R.string.ecard)));
        iconList.add(new StringPair("ic_stab_my_gallery", this.conversation.getString(R.string.my_album)));
        iconList.add(new StringPair("ic_stab_my_texts", this.conversation.getString(R.string.my_phrase)));
        break;
      case 4:
        iconList.clear();
        iconList.add(new StringPair("ic_stab_scrawl", this.conversation.getString(R.string.graffiti)));
        iconList.add(new StringPair("ic_stab_screenshot", this.conversation.getString(R.string.screenshot)));
        iconList.add(new StringPair("ic_stab_spellcheck", this.conversation.getString(R.string.spelling)));
        break;
      default:
        break;
      }
      SuperTabContent content = new SuperTabContent(this.conversation);
      // The height is 68 in landscape and 150 otherwise, times density, and the int cast
      // truncates: density 1.5 gives 102 or 225 pixels.
      int height = SenderUtils.getOrientation(this.conversation) == Configuration.ORIENTATION_LANDSCAPE ? 68 : 150;
      content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(height * SenderUtils.getDensity())));
      // The listener gets the tab index, which IconGridClickListener uses to pick its switch.
      content.setOnChildClickListener(new IconGridClickListener(this, position));
      content.setIconList(iconList);
      result = content;
    }
    else
    {
      if (type == 1)
      {
        // The target editor defaults to composeEditor. When an EditText has focus, the recipient
        // panel's editor wins if the panel, its view and its editor all exist; otherwise the
        // focused EditText is used.
        EditText editText = this.conversation.composeEditor;
        if ((this.conversation.getCurrentFocus() instanceof EditText))
        {
          if ((this.conversation.recipientPanel != null) && (this.conversation.recipientPanel.panelView != null) && (this.conversation.recipientPanel.editText != null))
            editText = this.conversation.recipientPanel.editText;
          else
            editText = (EditText)this.conversation.getCurrentFocus();
        }
        if (position == 1)
        {
          // With a plugin factory instance, the plugin view is built for the address's plugin key,
          // and that same key is passed to setInputText before returning.
          if (PluginViewFactory.getInstance(this.conversation.getApplicationContext()) != null)
          {
            String key = SenderConfig.getPluginKey(this.conversation, this.conversation.address);
            result = PluginViewFactory.getInstance(this.conversation.getApplicationContext()).createView(editText, key);
            PluginViewFactory.getInstance(this.conversation.getApplicationContext()).setInputText(key);
            return result;
          }
          // Without a plugin factory, an install view is returned, centered, 144 high in landscape
          // and 203 otherwise, both times density.
          int orientation = SenderUtils.getOrientation(SenderUtils.getAppContext());
          result = PluginViewFactory.createInstallView(orientation);
          LinearLayout.LayoutParams layoutParams;
          if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(144.0F * SenderUtils.getDensity()));
          else
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(203.0F * SenderUtils.getDensity()));
          layoutParams.gravity = Gravity.CENTER;
          result.setLayoutParams(layoutParams);
          return result;
        }
        // Position 0 returns the address-themed smiley view and position 2 the emoticon view.
        // Other type 1 positions get null.
        if (position == 0)
          return SmileyManager.getInstanceForTheme(this.conversation.getApplicationContext(), this.conversation.address).createEmotionView(editText, this.conversation.address, SenderUtils.getOrientation(this.conversation) == Configuration.ORIENTATION_LANDSCAPE);
        if (position == 2)
          return EmoticonManager.getInstance(this.conversation.getApplicationContext()).createEmotionView(editText, SenderUtils.getOrientation(this.conversation) == Configuration.ORIENTATION_LANDSCAPE);
      }
      else if (type == 2)
      {
        // Camera capture: the output URI is added only when the SD card is available, and the
        // result returns under request code 11.
        Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (SenderUtils.isSdcardAvailable())
          captureIntent.putExtra("output", SenderUtils.getCaptureOutputUri());
        this.conversation.startActivityForResult(captureIntent, 11);
      }
      else if (type == 3)
      {
        // While recipients are invalid, only position 0 responds, with an alert. The stop, delete
        // and hide positions are ignored.
        if (!this.conversation.isRecipientsValid())
        {
          if (position == 0)
            new AlertDialogBuilder(this.conversation).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.cannot_send_message).setMessage(R.string.cannot_send_message_reason).setPositiveButton(R.string.yes, new ConversationFocusListener(this.conversation)).show();
        }
        else if (position == 0)
        {
          // A new RecordPopup replaces any previous attachPanel. Positions 1 to 4 act on whichever
          // popup was started last and do nothing if none was.
          this.conversation.attachPanel = new RecordPopup(this.conversation, new RecordSavedListener(this));
          this.conversation.attachPanel.startRecord(this.conversation.softInputLayout, this.conversation.isComposeMode());
        }
        else if (position == 1)
        {
          // Position 1 stops with argument 1 and position 2 with argument 0.
          if (this.conversation.attachPanel != null)
            this.conversation.attachPanel.stopRecord(1);
        }
        else if (position == 2)
        {
          if (this.conversation.attachPanel != null)
            this.conversation.attachPanel.stopRecord(0);
        }
        else if (position == 3)
        {
          if (this.conversation.attachPanel != null)
            this.conversation.attachPanel.showDelete();
        }
        else if ((position == 4) && (this.conversation.attachPanel != null))
        {
          this.conversation.attachPanel.hideDelete();
        }
      }
      else if (type == 4)
      {
        // Video capture returns its result under request code 17.
        ComposeLauncher.captureVideo(this.conversation, 17);
      }
      result = null;
    }
    return result;
  }

  /**
   * Click handler for the icon grid of one super-tab. tabIndex is the tab the grid was built for in
   * SuperTabViewProvider, and position is the icon position in that grid's icon list. Only tabs 0,
   * 3 and 4 build a grid, so only those are handled.
   */
  static class IconGridClickListener
    implements OnViewClickListener
  {
    /**
     * The outer provider gives access to the conversation, whose superTab must be set because each
     * click uses it without a check.
     */
    final PrivacyConversation$SuperTabViewProvider outer;
    /**
     * The tab position the grid was built for; it picks the switch in onClick.
     */
    final int tabIndex;

    IconGridClickListener(PrivacyConversation$SuperTabViewProvider outer, int tabIndex)
    {
      this.outer = outer;
      this.tabIndex = tabIndex;
    }

    /**
     * Every click first switches superTab to panel 2 and then runs the action for this grid's tab
     * and icon position.
     */
    @Override
    public void onClick(View view, int page, int position)
    {
      boolean bool1 = true;
      this.outer.conversation.superTab.switchPanel(2);
      if (this.tabIndex == 0)
      {
        switch (position)
        {
        // Request codes: image 10, ringtone 14, video 12, audio recording 15, camera 11, video
        // capture 17, slideshow 16. Position 2 opens the smiley menu with 5.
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
          // Location flow: if neither maps package is found, a toast is shown and nothing
          // launches. If the toast itself throws, the flow goes on to the plugin check.
          PackageManager mapsPackageManager = this.outer.conversation.getPackageManager();
          try
          {
            // Only whether the lookup throws matters here.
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
                Toast.makeText(this.outer.conversation, R.string.install_google_map, Toast.LENGTH_LONG).show();
                break;
              }
              catch (Exception toastException)
              {
                // a failed toast falls through to the plugin check
              }
            }
          }
          PackageManager pluginPackageManager = this.outer.conversation.getPackageManager();
          try
          {
            // A missing locate plugin gives a toast and a market prompt and then leaves the case,
            // even if the prompt throws. Other lookup failures still go on to the launch below.
            pluginPackageManager.getPackageInfo("com.velrodex.plugin.locate", PackageManager.GET_META_DATA);
          }
          catch (PackageManager.NameNotFoundException pluginNotFound)
          {
            try
            {
              Toast.makeText(this.outer.conversation, R.string.install_velrodex_plugin, Toast.LENGTH_LONG).show();
              Intent marketIntent = new Intent("android.intent.action.VIEW");
              // When prepareMarketIntent returns true, the market search URI is set as data.
              // Otherwise the intent is started as that helper left it.
              if (SenderUtils.prepareMarketIntent(marketIntent, "com.velrodex.plugin.locate", null))
                marketIntent.setData(Uri.parse("market://search?q=pname:com.velrodex.plugin.locate"));
              this.outer.conversation.startActivity(marketIntent);
              break;
            }
            catch (Exception marketException)
            {
              // a failed install prompt still leaves the missing plugin unlaunched
              break;
            }
          }
          catch (Exception pluginCheckException)
          {
            // any other lookup failure still tries to launch the plugin
          }
          // The plugin gets theme, language and skin from preferences, with defaults "light",
          // "noLang" and DEFAULT_SKIN when a key is unset.
          SharedPreferences preferences = SenderUtils.getPreferences(this.outer.conversation.getApplicationContext());
          String theme = preferences.getString("pkey_theme_type", "light");
          String lang = preferences.getString("pref_app_language", "noLang");
          String skin = preferences.getString("skin_type", SenderConfig.DEFAULT_SKIN);
          Intent localIntent1 = new Intent();
          localIntent1.setClassName("com.velrodex.plugin.locate", "com.velrodex.plugin.locate.AttachLocateActivity");
          localIntent1.putExtra("theme", theme);
          localIntent1.putExtra("lang", lang);
          localIntent1.putExtra("skin", skin);
          localIntent1.putExtra("promotion_info", SenderConfig.getPromotionInfo(this.outer.conversation.getApplicationContext()));
          localIntent1.putExtra("promotion_url", SenderConfig.getPromotionUrl(this.outer.conversation.getApplicationContext()));
          // bool1 is always true, so show_ad is true exactly when checkAppAUTZ for "1" returns
          // false.
          localIntent1.putExtra("show_ad", hcautz.getInstance().checkAppAUTZ(this.outer.conversation.getApplicationContext(), "1") ? false : bool1);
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
          Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
          if (SenderUtils.isSdcardAvailable())
            captureIntent.putExtra("output", SenderUtils.getCaptureOutputUri());
          this.outer.conversation.startActivityForResult(captureIntent, 11);
          break;
        }
        case 7:
          ComposeLauncher.captureVideo(this.outer.conversation, 17);
          break;
        case 8:
        {
          Intent slideIntent = new Intent(this.outer.conversation, SlideViewEditor.class);
          // Mode flag 4 is set before the slideshow editor starts. The editor gets the message URI
          // as data and the current compose text as slide_text.
          this.outer.conversation.updateModeFlag(4, true);
          slideIntent.setData(this.outer.conversation.messageUri);
          slideIntent.putExtra("slide_text", this.outer.conversation.composeEditor.getText().toString());
          this.outer.conversation.startActivityForResult(slideIntent, 16);
          break;
        }
        default:
          break;
        }
      }
      else if (this.tabIndex == 3)
      {
        switch (position)
        {
        case 0:
        {
          // Tab 3 request codes: MMS-plus 192, both galleries 189, and both text pickers 190.
          // Results under 189 or 190 therefore cannot be told apart by request code alone.
          Intent mmsPlusIntent = new Intent();
          mmsPlusIntent.setClass(this.outer.conversation.getApplicationContext(), HcMmsPlusMainActivity.class);
          mmsPlusIntent.putExtra(HcMmsPlusMainActivity.modeExtraKey, HcMmsPlusMainActivity.MODE_SELECT);
          // pickerLaunched is set for MMS-plus, online text and my texts, but not for the
          // galleries or the e-card.
          this.outer.conversation.pickerLaunched = true;
          this.outer.conversation.startActivityForResult(mmsPlusIntent, 192);
          break;
        }
        case 1:
          ComposeLauncher.openOnlineGallery(this.outer.conversation, 189);
          break;
        case 2:
        {
          Intent textOnlineIntent = new Intent();
          textOnlineIntent.setClass(this.outer.conversation.getApplicationContext(), HcTextOnlineActivity.class);
          this.outer.conversation.pickerLaunched = true;
          this.outer.conversation.startActivityForResult(textOnlineIntent, 190);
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
          Intent myTextIntent = new Intent();
          myTextIntent.setClass(this.outer.conversation.getApplicationContext(), MyTextMainActivity.class);
          myTextIntent.putExtra(MyTextMainActivity.MODE_EXTRA_KEY, MyTextMainActivity.MODE_SELECT);
          this.outer.conversation.pickerLaunched = true;
          this.outer.conversation.startActivityForResult(myTextIntent, 190);
          break;
        }
        default:
          break;
        }
      }
      else if (this.tabIndex == 4)
      {
        switch (position)
        {
        case 0:
          // Doodle returns under request code 196, with a temporary image path built from
          // ".results" and "/doodle_tmp.jpg".
          DoodleActivity.start(this.outer.conversation, 196, 0, (Uri) null, 1, SenderUtils.buildCachePath(".results", "/doodle_tmp.jpg"));
          break;
        case 1:
        {
          ImageShareDialogListener listener = new ImageShareDialogListener(this.outer.conversation);
          PrivacyConversation.showShareImageDialog(this.outer.conversation, listener);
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

  /**
   * Receives the file saved by a RecordPopup and turns it into an audio attachment that is sent at
   * once.
   */
  static class RecordSavedListener
    implements RecordListener
  {
    final PrivacyConversation$SuperTabViewProvider outer;

    RecordSavedListener(PrivacyConversation$SuperTabViewProvider outer)
    {
      this.outer = outer;
    }

    @Override
    public void onRecordSaved(String filePath, String recordTime)
    {
      // Attachment mode is switched on only when the message has no attachments yet, before the
      // audio is added.
      if (!this.outer.conversation.hasAttachments())
        this.outer.conversation.setAttachmentMode(true);
      Uri uri = Uri.fromFile(new File(filePath));
      if (uri == null)
      {
        this.outer.conversation.updateModeFlag(4, this.outer.conversation.hasAttachmentContent());
      }
      else
      {
        try
        {
          if (this.outer.conversation.isComposeMode())
          {
            this.outer.conversation.pendingAudio = new MediaAttachment(this.outer.conversation.getApplicationContext(), "audio/*", "hcaudio", uri, 1, recordTime);
            this.outer.conversation.workingMessage.setAttachment(this.outer.conversation.pendingAudio, 3);
          }
          else
          {
            this.outer.conversation.workingMessage.addAudio(uri);
            this.outer.conversation.workingMessage.setAttachment(this.outer.conversation.slideshow, 3);
          }
          // Sending happens only when attaching did not throw; each failure instead reports to the
          // user.
          this.outer.conversation.chooseSimAndSend();
        }
        catch (MmsException e)
        {
          // MmsException is logged and shown as a short toast. Unsupported formats get an error
          // dialog, and oversize audio is passed to onAttachmentTooLarge with its URI.
          AppLogger.logErrorThrowable("", "add audio failed", e);
          Toast.makeText(PrivacyConversation.instance, this.outer.conversation.formatString(R.string.failed_to_add_media, this.outer.conversation.getAudioTypeName()), Toast.LENGTH_SHORT).show();
        }
        catch (SmsProtocolException e)
        {
          ComposeLauncher.showErrorDialog(this.outer.conversation, this.outer.conversation.formatString(R.string.unsupported_media_format, this.outer.conversation.getAudioTypeName()), this.outer.conversation.formatString(R.string.select_different_media, this.outer.conversation.getAudioTypeName()));
        }
        catch (MessageSizeException e)
        {
          this.outer.conversation.onAttachmentTooLarge(uri);
        }
      }
    }
  }
}
