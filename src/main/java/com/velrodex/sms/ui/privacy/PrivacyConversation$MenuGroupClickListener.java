/*
 * Dispatches the group rows of the conversation's expandable options menu, one conversation action
 * per group position. Before dispatching it computes the personal suffix for the conversation's
 * address and prepares those personal settings. Child clicks are ignored.
 */
package com.velrodex.sms.ui.privacy;

import android.content.Intent;
import android.view.View;

import com.velrodex.nextsms.menu.ExpandableMenuListener;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

class PrivacyConversation$MenuGroupClickListener
  implements ExpandableMenuListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$MenuGroupClickListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void onGroupClick(int groupPosition, int type)
  {
    boolean showPanel = true;
    // The suffix is computed and the settings prepared for every group click, including positions
    // the switch does not handle.
    String suffix = SenderUtils.getPersonalSuffix(this.conversation.getApplicationContext(), this.conversation.address);
    SenderUtils.preparePersonalSettings(this.conversation.getApplicationContext(), suffix);
    new Intent().putExtra("suffix", suffix);
    switch (groupPosition)
    {
    case 0:
      this.conversation.showStabPanel(7);
      break;
    case 1:
      // Subject mode: the mode flag is set and the subject views are made visible and focused
      // before updateSubjectVisibility and updateInputLines run, so those updates see the shown
      // subject.
      this.conversation.updateModeFlag(2, true);
      this.conversation.subjectEditor.setVisibility(View.VISIBLE);
      this.conversation.subjectLine.setVisibility(View.VISIBLE);
      this.conversation.recipientsSubjectLayout.setVisibility(View.VISIBLE);
      this.conversation.subjectEditor.requestFocus();
      this.conversation.updateSubjectVisibility();
      this.conversation.updateInputLines();
      break;
    case 2:
      this.conversation.showQuickTextPicker(this.conversation.composeEditor);
      break;
    case 3:
      this.conversation.showPersonalizationDialog();
      break;
    case 4:
      this.conversation.onBatchEntered(this.conversation.batchRecipients);
      break;
    case 5:
    {
      ImageShareDialogListener listener = new ImageShareDialogListener(this.conversation);
      PrivacyConversation.showShareImageDialog(this.conversation, listener);
      break;
    }
    case 6:
      this.conversation.saveThreadMms(this.conversation.threadId);
      break;
    case 7:
      // toggles whether the attachment panel is shown
      if (SenderConfig.isPanelShowEnabled(PrivacyConversation.instance))
        showPanel = false;
      // Example: if the stored setting is true, showPanel becomes false, and false is both saved
      // and pushed to superTab when it exists. A stored false turns into true.
      SenderConfig.setPanelShowEnabled(PrivacyConversation.instance, showPanel);
      if (this.conversation.superTab != null)
        this.conversation.superTab.setPanelShowControl(showPanel);
      break;
    default:
      break;
    }
  }

  /**
   * Child rows have no actions; only group clicks are handled.
   */
  @Override
  public void onChildClick(int groupPosition, int childPosition, int type)
  {
  }
}
