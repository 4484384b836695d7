/*
 * Builds the view for each tab of the compose panel, chosen by type and position. Type 0 builds an
 * icon grid sized for the orientation and wired to a SuperTabItemClickListener for the same
 * position, except positions 1 and 2, which start speech input or the full-screen editor and
 * return null. Type 1 builds an emoticon or plugin view bound to whichever editor should take
 * input. Types 2 to 4 start camera, audio recording or video capture for a result and return null,
 * as do unmatched cases; view and anchor are never read.
 */
package com.velrodex.sms.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velrodex.common.PluginViewFactory;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.EmoticonManager;
import com.velrodex.sms.util.SmileyManager;
import com.velrodex.widget.StringPair;
import com.velrodex.widget.SuperTabContent;
import com.velrodex.widget.ViewProvider;

import java.util.ArrayList;
import java.util.List;

class ComposeScheduleMessage$SuperTabViewProvider
  implements ViewProvider
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$SuperTabViewProvider(ComposeScheduleMessage activity)
  {
    this.activity = activity;
  }

  @Override
  public View obtainView(View view, int type, View anchor, int position)
  {
    // Always true; below it makes the emoticon title appear only in landscape.
    boolean showTitle = true;
    List iconList = new ArrayList<>();
    View result;
    if (type == 0)
    {
      switch (position)
      {
      case 0:
        // Icon order here fixes the item indices handled in ComposeScheduleMessage$SuperTabItemClickListener.
        // Reordering needs both changed together.
        iconList.clear();
        iconList.add(new StringPair("ic_stab_pic", this.activity.getString(R.string.pictrue)));
        iconList.add(new StringPair("ic_stab_music", this.activity.getString(R.string.music)));
        iconList.add(new StringPair("ic_stab_contact", this.activity.getString(R.string.contact)));
        iconList.add(new StringPair("ic_stab_locate", this.activity.getString(R.string.location)));
        iconList.add(new StringPair("ic_stab_tv", this.activity.getString(R.string.video)));
        iconList.add(new StringPair("ic_stab_tv", this.activity.getString(R.string.slideshow)));
        iconList.add(new StringPair("ic_stab_recording", this.activity.getString(R.string.record_audio)));
        iconList.add(new StringPair("ic_stab_camera_panel", this.activity.getString(R.string.camera)));
        iconList.add(new StringPair("ic_stab_video_panel", this.activity.getString(R.string.record_video)));
        break;
      case 1:
        // Speech input starts with code 6, and null is returned instead of a panel view.
        this.activity.startSpeechInput(6);
        return null;
      case 2:
        this.activity.toggleFullScreenEditor();
        return null;
      case 3:
        iconList.clear();
        iconList.add(new StringPair("ic_stab_mms", this.activity.getString(R.string.mmsplus)));
        iconList.add(new StringPair("ic_stab_handent_card", this.activity.getString(R.string.hc_ecard)));
        iconList.add(new StringPair("ic_stab_sms", this.activity.getString(R.string.sms_lib)));
        iconList.add(new StringPair("ic_stab_e_card", this.activity.getString(R.string.ecard)));
        iconList.add(new StringPair("ic_stab_my_gallery", this.activity.getString(R.string.my_album)));
        iconList.add(new StringPair("ic_stab_my_texts", this.activity.getString(R.string.my_phrase)));
        break;
      case 4:
        iconList.clear();
        iconList.add(new StringPair("ic_stab_scrawl", this.activity.getString(R.string.graffiti)));
        iconList.add(new StringPair("ic_stab_spellcheck", this.activity.getString(R.string.spelling)));
        break;
      default:
        break;
      }
      // Positions past 4 also reach here, with an empty list, giving an empty grid.
      SuperTabContent content = new SuperTabContent(this.activity);
      // Lower panel in landscape
      int height = SenderUtils.getOrientation(this.activity) == Configuration.ORIENTATION_LANDSCAPE ? 68 : 150;
      content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(height * SenderUtils.getDensity())));
      // The listener gets this provider and the position, so each icon tap reaches its own tab's
      // switch.
      content.setOnChildClickListener(new ComposeScheduleMessage$SuperTabItemClickListener(this, position));
      content.setIconList(iconList);
      result = content;
    }
    else
    {
      if (type == 1)
      {
        // Target editor is the embedded editor by default; if an EditText has focus, it is the
        // full-screen editor when its dialog and editor both exist, otherwise the focused field. A
        // null focus fails instanceof and keeps the default.
        EditText editText = this.activity.embeddedTextEditor;
        if ((this.activity.getCurrentFocus() instanceof EditText))
        {
          if ((this.activity.fullScreenEditor != null) && (this.activity.fullScreenEditor.dialog != null) && (this.activity.fullScreenEditor.editor != null))
            editText = this.activity.fullScreenEditor.editor;
          else
            editText = (EditText)this.activity.getCurrentFocus();
        }
        if (position == 1)
        {
          // With the plugin factory present, its view is keyed by the smiley key for the current
          // address, and that key is also set as the factory's input text.
          if (PluginViewFactory.getInstance(this.activity.getApplicationContext()) != null)
          {
            String key = SenderConfig.getSmileyKey(this.activity, this.activity.address);
            result = PluginViewFactory.getInstance(this.activity.getApplicationContext()).createView(editText, key);
            PluginViewFactory.getInstance(this.activity.getApplicationContext()).setInputText(key);
            return result;
          }
          // Without the factory, a centred install prompt is shown, 144 dp tall in landscape and
          // 203 dp otherwise.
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
        if (position == 0)
          return SmileyManager.getInstanceForTheme(this.activity.getApplicationContext(), this.activity.address).createEmotionView(editText, this.activity.address, SenderUtils.getOrientation(this.activity) == Configuration.ORIENTATION_LANDSCAPE);
        // Title is shown only in landscape; portrait yields false. Other type 1 positions fall
        // through to null.
        if (position == 2)
          return EmoticonManager.getInstance(this.activity.getApplicationContext()).createEmotionView(editText, SenderUtils.getOrientation(this.activity) != Configuration.ORIENTATION_LANDSCAPE ? false : showTitle);
      }
      else if (type == 2)
      {
        // Same camera launch as the panel's camera icon, code 11, with EXTRA_OUTPUT only when
        // external storage is available.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (SenderUtils.isExternalStorageAvailable())
          intent.putExtra("output", SenderUtils.getCaptureUri());
        this.activity.startActivityForResult(intent, 11);
      }
      else if (type == 3)
      {
        ComposeLauncher.pickAudioRecording(this.activity, 15);
      }
      else if (type == 4)
      {
        ComposeLauncher.captureVideo(this.activity, 17);
      }
      // Every non-zero type that has not already returned ends here with no view.
      result = null;
    }
    return result;
  }
}
