/*
 * Handles taps on the compose screen's expandable menu by calling actions on the owning
 * ComposeMessageActivity. Each group tap is dispatched by its position, and child taps are
 * ignored. Before the switch runs, every group tap reads the suffix for the activity's current
 * address and saves it. The listener keeps no state of its own. It reads and writes the activity's
 * fields directly.
 */
package com.velrodex.sms.ui;

import android.content.Intent;
import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.menu.ExpandableMenuListener;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

class ComposeMessageActivity$AttachMenuListener
  implements ExpandableMenuListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$AttachMenuListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onChildClick(int groupPosition, int childPosition, int id)
  {
  }

  @Override
  public void onGroupClick(int groupPosition, int groupId)
  {
    // This runs for every group position, including ones the switch ignores, so the suffix is
    // saved even when the tap does nothing else.
    String suffix = SenderUtils.getSuffix(this.activity.getApplicationContext(), this.activity.address);
    SenderUtils.saveSuffix(this.activity.getApplicationContext(), suffix);
    Intent intent = new Intent();
    intent.putExtra("suffix", suffix);
    switch (groupPosition)
    {
    case 0:
      this.activity.showTabPanel(0);
      break;
    case 1:
      // On the Velrodex channel, position 1 does nothing. Otherwise it sets MMS flag 2 and shows
      // the subject field and compose bar (0 is View.VISIBLE).
      if (!this.activity.isVelrodexChannel())
      {
        this.activity.updateMmsFlag(2, true);
        this.activity.subjectEditor.setVisibility(0);
        this.activity.subjectContainer.setVisibility(0);
        this.activity.updateInputLines();
        this.activity.composeBar.setVisibility(0);
        this.activity.subjectEditor.requestFocus();
        this.activity.updateSubjectVisibility();
      }
      break;
    case 2:
      this.activity.showQuickTextDialog(this.activity.messageEditor);
      break;
    case 3:
      this.activity.showPersonalizationDialog();
      break;
    case 4:
    {
      this.activity.saveScrollState(this.activity.scrollState);
      View scrollBottom = this.activity.findViewById(R.id.scroll_bottom);
      // Before the view is hidden (8 is View.GONE), its current visibility is stored as an Integer
      // tag on the view itself.
      scrollBottom.setTag(Integer.valueOf(scrollBottom.getVisibility()));
      scrollBottom.setVisibility(8);
      this.activity.refreshMessages();
      break;
    }
    case 5:
    {
      ScreenshotDialogListener listener = new ScreenshotDialogListener(this.activity);
      this.activity.showScreenshotDialog(listener);
      break;
    }
    case 6:
      this.activity.openSaveMmsForThread(this.activity.threadId);
      break;
    case 7:
    {
      // Position 7 flips the stored panel-control flag. The new value is saved even when tabHost
      // is null.
      boolean b = !SenderConfig.isPanelShowControl(this.activity.getApplicationContext());
      SenderConfig.setPanelShowControl(this.activity.getApplicationContext(), b);
      if (this.activity.tabHost != null)
        this.activity.tabHost.setPanelShowControl(b);
      break;
    }
    default:
      break;
    }
  }
}
