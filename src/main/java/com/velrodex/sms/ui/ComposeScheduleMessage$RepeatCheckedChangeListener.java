/*
 * Checkbox listener for repeating: checking the box enables the edit-repeat button, while
 * unchecking disables it, clears the repeat rule to an empty string and refreshes the schedule
 * summary.
 */
package com.velrodex.sms.ui;

import android.widget.CompoundButton;

class ComposeScheduleMessage$RepeatCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$RepeatCheckedChangeListener(ComposeScheduleMessage host) {
    this.host = host;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      this.host.editRepeatButton.setEnabled(true);
    } else {
      this.host.editRepeatButton.setEnabled(false);
      this.host.scheduleInfo.repeatRule = "";
      this.host.updateScheduleSummary();
    }
  }
}
