/*
 * Options menu listener that reacts only to group taps: group 0 opens action menu 0, group 1
 * reveals the subject field, group 2 opens the quick-text picker for the embedded editor; child
 * taps and other groups do nothing.
 */
package com.velrodex.sms.ui;

import com.velrodex.nextsms.menu.ExpandableMenuListener;

class ComposeScheduleMessage$OptionsMenuListener
  implements ExpandableMenuListener
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$OptionsMenuListener(ComposeScheduleMessage activity)
  {
    this.activity = activity;
  }

  @Override
  public void onChildClick(int group, int child, int id)
  {
  }

  @Override
  public void onGroupClick(int group, int id)
  {
    switch (group)
    {
    default:
      return;
    case 0:
      this.activity.showActionMenu(0);
      return;
    case 1:
      // The subject views are made visible (0 is View.VISIBLE) before requestFocus, since a hidden
      // view cannot take focus; editor lines and background are updated after the layout change.
      this.activity.changeAttachmentFlag(2, true);
      this.activity.subjectEditor.setVisibility(0);
      this.activity.recipientsSubjectLayout.setVisibility(0);
      this.activity.viewLine.setVisibility(0);
      this.activity.subjectEditor.requestFocus();
      this.activity.updateEditorLines();
      this.activity.updateComposeBackground();
      return;
    case 2:
      this.activity.showQuickTextPicker(this.activity.embeddedTextEditor);
    }
  }
}
