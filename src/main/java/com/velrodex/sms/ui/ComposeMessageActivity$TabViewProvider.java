package com.velrodex.sms.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velrodex.common.PluginViewFactory;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.RecordPopup;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.EmoticonManager;
import com.velrodex.sms.util.SmileyManager;
import com.velrodex.widget.StringPair;
import com.velrodex.widget.SuperTabContent;
import com.velrodex.widget.ViewProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the compose screen's tab panel content. type picks the request (0 attachment grids, 1
 * emoticons, 2 camera, 3 press-to-record, 4 video) and position the tab or record action. The grid
 * order matches the item indices that ComposeMessageActivity$TabViewProvider$1 handles.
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
      int height = SenderUtils.getOrientation(this.activity) == 2 ? 68 : 150;
      content.setLayoutParams(new LinearLayout.LayoutParams(-1, (int)(height * SenderUtils.getDensity())));
      content.setOnChildClickListener(new ComposeMessageActivity$TabViewProvider$1(this.activity, position));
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
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, (int)((orientation == 2 ? 144.0F : 203.0F) * SenderUtils.getDensity()));
        layoutParams.gravity = 17;
        installView.setLayoutParams(layoutParams);
        return installView;
      }
      if (position == 0)
        return SmileyManager.getInstanceForTheme(this.activity.getApplicationContext(), this.activity.address).createEmotionView(editText, this.activity.address, SenderUtils.getOrientation(this.activity) == 2);
      if (position == 2)
        return EmoticonManager.getInstance(this.activity.getApplicationContext()).createEmotionView(editText, SenderUtils.getOrientation(this.activity) == 2);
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
        this.activity.progressDialog2 = new RecordPopup(this.activity, new ComposeMessageActivity$TabViewProvider$2(this.activity));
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
}
