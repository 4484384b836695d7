/*
 * Renders one backup service state on the activity's status panel and is posted to the UI thread
 * by onStateChanged. A single switch turns the state into a title, a message, a status kind and
 * progress-bar settings; the shared code below then applies them to the views and buttons.
 * Counting phases read live progress and total from SmsBackupService's static getters. The
 * finished backup and delete states also start a fresh record query, and AUTH_FAILED opens the
 * no-auth dialog.
 */
package com.velrodex.sms.ui;

import android.view.View;
import android.widget.TextView;

import com.velrodex.common.AppLog;
import com.velrodex.sms.transaction.SyncState;
import com.velrodex.sms.transaction.SmsBackupService;

class HcBackupAndRestoreActivity$ShowSyncStateRunnable
  implements Runnable
{
    final HcBackupAndRestoreActivity activity;
  /**
   * The state to show is fixed when the runnable is created, so each later state change needs a
   * new runnable.
   */
  private final SyncState state;

  HcBackupAndRestoreActivity$ShowSyncStateRunnable(HcBackupAndRestoreActivity activity, SyncState state)
  {
            this.activity = activity;
            this.state = state;
  }

  @Override
  public void run()     {
    String title;
    String message;
    // 0: idle or finished, 1: in progress, anything else is unknown
    int statusKind;
    int progress;
    int max;
    // True selects the spinner instead of the bar; the bar's max and progress are applied only
    // when this is false.
    boolean indeterminate;
    switch (state) {
// IDLE and the finished or failed states below share one shape: kind 0, progress 0 of 1 and no
// spinner. That brings the backup button back with an empty bar.
case IDLE:
  title = activity.getString(2131231588);
  message = "";
  statusKind = 0;
  progress = 0;
  max = 1;
  indeterminate = false;
  break;
// The message is just progress over total. Progress 3 with total 10 shows "3/10" and sets the bar
// to max 10, progress 3.
case BACKUP: 
  title = activity.getString(2131231585);

  message = new StringBuilder(String.valueOf(SmsBackupService.getProgress())).append("/")
    .append(SmsBackupService.getTotal()).toString();
  max = SmsBackupService.getTotal();
  progress = SmsBackupService.getProgress();
  statusKind = 1;
  indeterminate = false;

  break;
// Same count as BACKUP, but preceded by a localized label and a space, giving the label followed
// by " 3/10".
case RESTORE: 
  title = activity.getString(2131231586);

  message = new StringBuilder(String.valueOf(activity.getString(2131231611)))
    .append(" ").append(SmsBackupService.getProgress()).append("/")
    .append(SmsBackupService.getTotal()).toString();
  max = SmsBackupService.getTotal();
  progress = SmsBackupService.getProgress();
  statusKind = 1;
  indeterminate = false;

  break;
// AUTH_FAILED sets the status text here, and after the views are updated it also opens the no-auth
// dialog at the end of run.
case AUTH_FAILED: 
  title = activity.getString(2131231590);
  message = activity.getString(2131231613);
  statusKind = 0;
  progress = 0;
  max = 1;
  indeterminate = false;

  break;
case GENERAL_ERROR: 
  title = activity.getString(2131231591);
  message = activity.getString(2131231614);
  statusKind = 0;
  progress = 0;
  max = 1;
  indeterminate = false;

  break;
case CANCELED: 
  title = activity.getString(2131231589);
  message = activity.getString(2131231612);
  statusKind = 0;
  progress = 0;
  max = 1;
  indeterminate = false;

  break;
case SERVICE_EXPIRED: 
  title = activity.getString(2131231633);
  message = activity.getString(2131231634);
  statusKind = 0;
  progress = 0;
  max = 1;
  indeterminate = false;

  break;
case TIMEOUT: 
  title = activity.getString(2131231636);
  message = activity.getString(2131231638);
  statusKind = 0;
  progress = 0;
  max = 1;
  indeterminate = false;

  break;
// ACCOUNT_NOTACTIVED reuses the same title resource as AUTH_FAILED with its own message, but it
// does not open the no-auth dialog.
case ACCOUNT_NOTACTIVED: 
  title = activity.getString(2131231590);
  message = activity.getString(2131231642);
  statusKind = 0;
  progress = 0;
  max = 1;
  indeterminate = false;

  break;
 // Setup phases with no known size show the spinner, with kind 1 so the cancel button stays
 // visible.
 case INIT_SETTING_BACKUP: 
  title = activity.getString(2131231582);
  message = activity.getString(2131231592);
  statusKind = 1;
  progress = 0;
  max = 1;
  indeterminate = true;

  break;
case START_SETTING_BACKUP: 
  title = activity.getString(2131231582);
  message = activity.getString(2131231593);
  statusKind = 1;
  progress = 0;
  max = 1;
  indeterminate = true;

  break;
// DONE_SETTING_BACKUP is one of the states that, after drawing, starts a new record query to
// refresh the list.
case DONE_SETTING_BACKUP: 
  title = activity.getString(2131231582);

  message = activity.getString(2131231594);
  statusKind = 0;
  progress = 0;
  max = 1;
  indeterminate = false;

  break;
case INIT_SETTING_RESTORE: 
  title = activity.getString(2131231583);
  message = activity.getString(2131231595);
  statusKind = 1;
  progress = 0;
  max = 1;
  indeterminate = true;

  break;
case DOWNLOAD_SETTING_RESTORE: 
  title = activity.getString(2131231583);
  message = activity.getString(2131231596);
  statusKind = 1;
  progress = 0;
  max = 1;
  indeterminate = true;

  break;
case DONE_SETTING_RESTORE: 
  title = activity.getString(2131231583);
  message = activity.getString(2131231597);
  statusKind = 0;
  progress = 0;
  max = 1;
  indeterminate = false;

  break;
// Delete and merge steps of a restore show a counted bar like BACKUP, each with its own label
// before the count.
case DELETE_SMS_RESTORE: 
  title = activity.getString(2131231586);

  message = new StringBuilder(String.valueOf(activity.getString(2131231610)))
    .append(" ").append(SmsBackupService.getProgress()).append("/")
    .append(SmsBackupService.getTotal()).toString();
  max = SmsBackupService.getTotal();
  progress = SmsBackupService.getProgress();
  statusKind = 1;
  indeterminate = false;

  break;
case MERGE_SMS_RESTORE: 
  title = activity.getString(2131231586);

  message = new StringBuilder(String.valueOf(activity.getString(2131231609)))
    .append(" ").append(SmsBackupService.getProgress()).append("/")
    .append(SmsBackupService.getTotal()).toString();
  max = SmsBackupService.getTotal();
  progress = SmsBackupService.getProgress();
  statusKind = 1;
  indeterminate = false;

  break;
case START_SETTING_DELETE: 
  title = activity.getString(2131231584);
  message = activity.getString(2131231598);
  statusKind = 1;
  progress = 0;
  max = 1;
  indeterminate = true;

  break;
case DONE_SETTING_DELETE: 
  title = activity.getString(2131231584);
  message = activity.getString(2131231599);
  statusKind = 0;
  progress = 0;
  max = 1;
  indeterminate = false;

  break;
case INIT_SMS_BACKUP: 
  title = activity.getString(2131231585);
  message = activity.getString(2131231600);
  statusKind = 1;
  progress = 0;
  max = 1;
  indeterminate = true;

  break;
// Like MMS_CLEAR_CACHE and unlike its neighbours, the cache step shows the determinate bar at 0 of
// 1 rather than the spinner.
case CLEAR_CACHE: 
  title = activity.getString(2131231585);
  message = activity.getString(2131231601);
  statusKind = 1;
  progress = 0;
  max = 1;
  indeterminate = false;

  break;
case UPLOAD_SMS_BACKUP: 
  title = activity.getString(2131231585);
  message = activity.getString(2131231602);
  statusKind = 1;
  progress = 0;
  max = 1;
  indeterminate = true;

  break;
case DONE_SMS_BACKUP: 
  title = activity.getString(2131231585);
  message = activity.getString(2131231603);
  statusKind = 0;
  progress = 0;
  max = 1;
  indeterminate = false;

  break;
case START_SMS_DELETE: 
  title = activity.getString(2131231587);
  message = activity.getString(2131231604);
  statusKind = 1;
  progress = 0;
  max = 1;
  indeterminate = true;

  break;
case DONE_SMS_DELETE: 
  title = activity.getString(2131231587);
  message = activity.getString(2131231605);
  statusKind = 0;
  progress = 0;
  max = 1;
  indeterminate = false;

  break;
case INIT_SMS_RESTORE: 
  title = activity.getString(2131231586);
  message = activity.getString(2131231606);
  statusKind = 1;
  progress = 0;
  max = 1;
  indeterminate = true;

  break;
case DOWNLOAD_SMS_RESTORE: 
  title = activity.getString(2131231586);
  message = activity.getString(2131231607);
  statusKind = 1;
  progress = 0;
  max = 1;
  indeterminate = true;

  break;
// The restore completions do not trigger the record reload below; only the finished backup and
// delete states listed there do.
case DONE_SMS_RESTORE: 
  title = activity.getString(2131231586);
  message = activity.getString(2131231608);
  statusKind = 0;
  progress = 0;
  max = 1;
  indeterminate = false;
  break;
case INIT_MMS_BACKUP: 
  title = activity.getString(2131231690);
  message = activity.getString(2131231691);
  statusKind = 1;
  progress = 0;
  max = 1;
  indeterminate = true;

  break;
case MMS_CLEAR_CACHE: 
  title = activity.getString(2131231690);
  message = activity.getString(2131231601);
  statusKind = 1;
  progress = 0;
  max = 1;
  indeterminate = false;

  break;
// The two-step MMS phases use a fixed, unlocalized prefix, so progress 4 of total 9 reads
// "Step1:4/9".
case STEP1_BACKUP: 
  title = activity.getString(2131231690);

  message = "Step1:" + SmsBackupService.getProgress() + "/"
    + SmsBackupService.getTotal();
  max = SmsBackupService.getTotal();
  progress = SmsBackupService.getProgress();
  statusKind = 1;
  indeterminate = false;

  break;
case STEP2_BACKUP: 
  title = activity.getString(2131231690);

  message = "Step2:" + SmsBackupService.getProgress() + "/"
    + SmsBackupService.getTotal();
  max = SmsBackupService.getTotal();
  progress = SmsBackupService.getProgress();
  statusKind = 1;
  indeterminate = false;

  break;
case UPLOAD_MMS_BACKUP: 
  title = activity.getString(2131231690);
  message = activity.getString(2131231602);
  statusKind = 1;
  progress = 0;
  max = 1;
  indeterminate = true;

  break;
case DONE_MMS_BACKUP: 
  title = activity.getString(2131231690);
  message = activity.getString(2131231692);
  statusKind = 0;
  progress = 0;
  max = 1;
  indeterminate = false;

  break;
case INIT_MMS_RESTORE: 
  title = activity.getString(2131231693);
  message = activity.getString(2131231694);
  statusKind = 1;
  progress = 0;
  max = 1;
  indeterminate = true;

  break;
case DOWNLOAD_MMS_RESTORE: 
  title = activity.getString(2131231693);
  message = activity.getString(2131231695);
  statusKind = 1;
  progress = 0;
  max = 1;
  indeterminate = true;

  break;
case DELETE_MMS_RESTORE: 
  title = activity.getString(2131231693);

  message = new StringBuilder(String.valueOf(activity.getString(2131231610)))
    .append(" ").append(SmsBackupService.getProgress()).append("/")
    .append(SmsBackupService.getTotal()).toString();
  max = SmsBackupService.getTotal();
  progress = SmsBackupService.getProgress();
  statusKind = 1;
  indeterminate = false;

  break;
case MERGE_MMS_RESTORE: 
  title = activity.getString(2131231693);

  message = new StringBuilder(String.valueOf(activity.getString(2131231609)))
    .append(" ").append(SmsBackupService.getProgress()).append("/")
    .append(SmsBackupService.getTotal()).toString();
  max = SmsBackupService.getTotal();
  progress = SmsBackupService.getProgress();
  statusKind = 1;
  indeterminate = false;

  break;
case STEP1_RESTORE: 
  title = activity.getString(2131231693);

  message = "Step1:" + SmsBackupService.getProgress() + "/"
    + SmsBackupService.getTotal();
  max = SmsBackupService.getTotal();
  progress = SmsBackupService.getProgress();
  statusKind = 1;
  indeterminate = false;

  break;
case STEP2_RESTORE: 
  title = activity.getString(2131231693);

  message = "Step2:" + SmsBackupService.getProgress() + "/"
    + SmsBackupService.getTotal();
  max = SmsBackupService.getTotal();
  progress = SmsBackupService.getProgress();
  statusKind = 1;
  indeterminate = false;

  break;
case DONE_MMS_RESTORE: 
  title = activity.getString(2131231693);
  message = activity.getString(2131231696);
  statusKind = 0;
  progress = 0;
  max = 1;
  indeterminate = false;

  break;
case START_MMS_DELETE: 
  title = activity.getString(2131231697);
  message = activity.getString(2131231698);
  statusKind = 1;
  progress = 0;
  max = 1;
  indeterminate = true;

  break;
case DONE_MMS_DELETE: 
  title = activity.getString(2131231697);
  message = activity.getString(2131231699);
  statusKind = 0;
  progress = 0;
  max = 1;
  indeterminate = false;

  break;
// Any state not listed above gets kind -1, which the check below rejects before any view is
// changed.
default: 
  title = null;
  message = null;
  statusKind = -1;
  progress = 0;
  max = 1;
  indeterminate = false;
  }

    TextView statusView;
    int iconRes;
    // Kind 0 shows the backup button and the first icon; kind 1 swaps in the cancel button and the
    // busy icon.
    if (statusKind == 0) {
      statusView = activity.statusText;
      activity.setBackupButtonVisible(true);
      iconRes = 2130837600;
    }
    else
    {
    
      if (statusKind == 1) {
        statusView = activity.statusText;
        activity.setBackupButtonVisible(false);
        iconRes = 2130837601;
      }
      else
      {
      
        if (statusKind == 2) {
          statusView = activity.statusText;
          activity.setBackupButtonVisible(false);
          iconRes = 2130837600;
        }
        else
        {
          
          // An unknown kind logs and returns here, leaving the panel exactly as the previous state
          // drew it.
          AppLog.error("", "Illegal state: Unknown status.");
          return;
        }
      }
    }
    // The panel is made visible for every known state, including IDLE.
    activity.progressPanel.setVisibility(View.VISIBLE);

    // Spinner and bar are exclusive: one is VISIBLE and the other GONE.
    if (indeterminate) {
      activity.progressSpinner.setVisibility(View.VISIBLE);

      activity.mProgressBar.setVisibility(View.GONE);
    }
    else {
      activity.mProgressBar.setVisibility(View.VISIBLE);

      activity.progressSpinner.setVisibility(View.GONE);

      // Inside this branch indeterminate is false, so the bar always shows the max and progress
      // chosen above. A max of 1 with progress 0 gives an empty bar.
      activity.mProgressBar.setIndeterminate(indeterminate);

      activity.mProgressBar.setMax(max);

      activity.mProgressBar.setProgress(progress);
    }

    activity.titleText.setText(title);

    statusView.setText(message);

    activity.statusIcon.setImageResource(iconRes);
    // The empty text is shown only for IDLE. Any other state, even a finished one, shows emptyView
    // instead.
    if ((statusKind == 0) && (state == SyncState.IDLE))
      activity.setEmptyVisible(true);
    else
      activity.setEmptyVisible(false);
    // Only these six completion states refresh the list. A progress dialog appears and a new
    // CommunicationTask replaces the activity's current one; that task's handleResult later
    // dismisses the dialog.
    if ((state == SyncState.DONE_SETTING_BACKUP)
      || (state == SyncState.DONE_SETTING_DELETE)
      || (state == SyncState.DONE_SMS_DELETE)
      || (state == SyncState.DONE_SMS_BACKUP)
      || (state == SyncState.DONE_MMS_DELETE)
      || (state == SyncState.DONE_MMS_BACKUP)) {
      activity.showProgressDialog();

      activity.communicationTask = new HcBackupAndRestoreActivity$CommunicationTask(activity);
      activity.communicationTask
        .execute(new HcBackupAndRestoreActivity$TaskType[] { HcBackupAndRestoreActivity$TaskType.QUERY_BACKUPRECORDS });
    }
    // Runs after the status views are set, so the no-auth dialog opens over the updated panel.
    if (state == SyncState.AUTH_FAILED)
      activity.showNoAuth();
  }
}
