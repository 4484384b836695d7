package com.velrodex.sms.ui.privacy;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velrodex.common.PluginViewFactory;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.views.RecordPopup;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.util.EmoticonManager;
import com.velrodex.sms.util.SmileyManager;
import com.velrodex.widget.StringPair;
import com.velrodex.widget.SuperTabContent;
import com.velrodex.widget.ViewProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the super-tab content. paramInt1 picks the kind of request and paramInt2 the tab or
 * action within it. A null return means nothing to show.
 */
class PrivacyConversation$SuperTabViewProvider
  implements ViewProvider
{
  final PrivacyConversation conversation;

  PrivacyConversation$SuperTabViewProvider(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  @Override
  public View obtainView(View paramView1, int paramInt1, View paramView2, int paramInt2)
  {
    List localArrayList = new ArrayList();
    View localView1;
    if (paramInt1 == 0)
    {
      switch (paramInt2)
      {
      case 0:
        localArrayList.clear();
        localArrayList.add(new StringPair("ic_stab_pic", this.conversation.getString(R.string.pictrue)));
        localArrayList.add(new StringPair("ic_stab_music", this.conversation.getString(R.string.music)));
        localArrayList.add(new StringPair("ic_stab_contact", this.conversation.getString(R.string.contact)));
        localArrayList.add(new StringPair("ic_stab_locate", this.conversation.getString(R.string.location)));
        localArrayList.add(new StringPair("ic_stab_tv", this.conversation.getString(R.string.video)));
        localArrayList.add(new StringPair("ic_stab_recording", this.conversation.getString(R.string.record_audio)));
        localArrayList.add(new StringPair("ic_stab_camera_panel", this.conversation.getString(R.string.camera)));
        localArrayList.add(new StringPair("ic_stab_video_panel", this.conversation.getString(R.string.record_video)));
        localArrayList.add(new StringPair("ic_stab_tv", this.conversation.getString(R.string.slideshow)));
        break;
      // Tabs 1 and 2 only start an action and show no grid.
      case 1:
        this.conversation.startVoiceInput(2);
        return null;
      case 2:
        this.conversation.createInputPanel();
        return null;
      case 3:
        localArrayList.clear();
        localArrayList.add(new StringPair("ic_stab_mms", this.conversation.getString(R.string.mmsplus)));
        localArrayList.add(new StringPair("ic_stab_handent_card", this.conversation.getString(R.string.hc_ecard)));
        localArrayList.add(new StringPair("ic_stab_sms", this.conversation.getString(R.string.sms_lib)));
        localArrayList.add(new StringPair("ic_stab_e_card", this.conversation.getString(R.string.ecard)));
        localArrayList.add(new StringPair("ic_stab_my_gallery", this.conversation.getString(R.string.my_album)));
        localArrayList.add(new StringPair("ic_stab_my_texts", this.conversation.getString(R.string.my_phrase)));
        break;
      case 4:
        localArrayList.clear();
        localArrayList.add(new StringPair("ic_stab_scrawl", this.conversation.getString(R.string.graffiti)));
        localArrayList.add(new StringPair("ic_stab_screenshot", this.conversation.getString(R.string.screenshot)));
        localArrayList.add(new StringPair("ic_stab_spellcheck", this.conversation.getString(R.string.spelling)));
        break;
      default:
        break;
      }
      SuperTabContent localSuperTabContent = new SuperTabContent(this.conversation);
      // Orientation 2 is landscape. Height is 68 dp in landscape and 150 dp otherwise, scaled by
      // density, e.g. 150 × 2.0 = 300 px.
      int j = SenderUtils.getOrientation(this.conversation) == 2 ? 68 : 150;
      localSuperTabContent.setLayoutParams(new LinearLayout.LayoutParams(-1, (int)(j * SenderUtils.getDensity())));
      // The listener gets the tab index, which $65$1 uses to pick its switch.
      localSuperTabContent.setOnChildClickListener(new PrivacyConversation$SuperTabViewProvider$1(this, paramInt2));
      localSuperTabContent.setIconList(localArrayList);
      localView1 = localSuperTabContent;
    }
    else
    {
      if (paramInt1 == 1)
      {
        EditText localEditText = this.conversation.composeEditor;
        // Emoticons go into composeEditor unless an EditText has focus. In that case they go to
        // the recipient panel's editor when that panel exists, otherwise to the focused field.
        if ((this.conversation.getCurrentFocus() instanceof EditText))
        {
          if ((this.conversation.recipientPanel != null) && (this.conversation.recipientPanel.panelView != null) && (this.conversation.recipientPanel.editText != null))
            localEditText = this.conversation.recipientPanel.editText;
          else
            localEditText = (EditText)this.conversation.getCurrentFocus();
        }
        if (paramInt2 == 1)
        {
          // The plugin view is used when a factory instance exists. Otherwise a centered install
          // view is shown, 144 dp high in landscape and 203 dp otherwise.
          if (PluginViewFactory.getInstance(this.conversation.getApplicationContext()) != null)
          {
            String str = SenderConfig.getPluginKey(this.conversation, this.conversation.address);
            localView1 = PluginViewFactory.getInstance(this.conversation.getApplicationContext()).createView(localEditText, str);
            PluginViewFactory.getInstance(this.conversation.getApplicationContext()).setInputText(str);
            return localView1;
          }
          // Orientation is read from the app context here, not from the activity.
          int k = SenderUtils.getOrientation(SenderUtils.getAppContext());
          localView1 = PluginViewFactory.createInstallView(k);
          LinearLayout.LayoutParams localLayoutParams;
          if (k == 2)
            localLayoutParams = new LinearLayout.LayoutParams(-2, (int)(144.0F * SenderUtils.getDensity()));
          else
            localLayoutParams = new LinearLayout.LayoutParams(-2, (int)(203.0F * SenderUtils.getDensity()));
          localLayoutParams.gravity = 17;
          localView1.setLayoutParams(localLayoutParams);
          return localView1;
        }
        if (paramInt2 == 0)
          return SmileyManager.getInstanceForTheme(this.conversation.getApplicationContext(), this.conversation.address).createEmotionView(localEditText, this.conversation.address, SenderUtils.getOrientation(this.conversation) == 2);
        if (paramInt2 == 2)
          return EmoticonManager.getInstance(this.conversation.getApplicationContext()).createEmotionView(localEditText, SenderUtils.getOrientation(this.conversation) == 2);
      }
      else if (paramInt1 == 2)
      {
        Intent localIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (SenderUtils.isSdcardAvailable())
          localIntent.putExtra("output", SenderUtils.getCaptureOutputUri());
        this.conversation.startActivityForResult(localIntent, 11);
      }
      else if (paramInt1 == 3)
      {
        // When recipients are invalid, only action 0 reacts, with an alert. Stop and delete
        // actions are ignored.
        if (!this.conversation.isRecipientsValid())
        {
          if (paramInt2 == 0)
            new AlertDialogBuilder(this.conversation).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.cannot_send_message).setMessage(R.string.cannot_send_message_reason).setPositiveButton(R.string.yes, new ConversationFocusListener(this.conversation)).show();
        }
        else if (paramInt2 == 0)
        {
          // A new popup replaces attachPanel on every start. Actions 1 to 4 act on it only once it
          // exists.
          this.conversation.attachPanel = new RecordPopup(this.conversation, new PrivacyConversation$SuperTabViewProvider$2(this));
          this.conversation.attachPanel.startRecord(this.conversation.softInputLayout, this.conversation.isComposeMode());
        }
        else if (paramInt2 == 1)
        {
          if (this.conversation.attachPanel != null)
            this.conversation.attachPanel.stopRecord(1);
        }
        else if (paramInt2 == 2)
        {
          if (this.conversation.attachPanel != null)
            this.conversation.attachPanel.stopRecord(0);
        }
        else if (paramInt2 == 3)
        {
          if (this.conversation.attachPanel != null)
            this.conversation.attachPanel.showDelete();
        }
        else if ((paramInt2 == 4) && (this.conversation.attachPanel != null))
        {
          this.conversation.attachPanel.hideDelete();
        }
      }
      else if (paramInt1 == 4)
      {
        ComposeLauncher.captureVideo(this.conversation, 17);
      }
      // Every branch that reaches here, including unmatched values, returns null.
      localView1 = null;
    }
    return localView1;
  }
}
