/*
 * Backup screen that lists existing backups and lets the user start setting, SMS or MMS backups
 * and restores through SmsBackupService. onCreate binds the views and, when backup is available,
 * runs a CommunicationTask to load the records. The result fills the list and the per-type counts
 * that the type picker checks against its limits. Each backup or restore action ends as a
 * startService intent carrying a task_type number and its extras. While resumed, the activity is
 * the service's state listener, and each state change is drawn by a ShowSyncStateRunnable on the
 * UI thread.
 */
package com.velrodex.sms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrodex.common.AppLog;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.AppUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.model.BackupRecord;
import com.velrodex.sms.transaction.SyncState;
import com.velrodex.sms.transaction.SyncStateListener;
import com.velrodex.sms.transaction.SmsBackupService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HcBackupAndRestoreActivity extends Activity implements DialogInterface.OnClickListener, SyncStateListener
{
  private static final int TASK_BACKUP_SMS = 2;
  private static final int TASK_RESTORE_SETTING = 3;
  private static final int TASK_BACKUP_MMS = 2;
  /**
   * Holds the record rows; CommunicationTask sets its item click listener only after a successful
   * load.
   */
  ListView recordsList;
  /**
   * Last list loaded by loadBackupRecords, written on the background thread.
   */
  List backupRecords;
  /**
   * Current record query; replaced on each new query and cancelled in onDestroy.
   */
  HcBackupAndRestoreActivity$CommunicationTask communicationTask;
  /**
   * Set by showProgressDialog, then dismissed and cleared by CommunicationTask.handleResult.
   */
  ProgressDialog progressDialog;
  ImageView statusIcon;
  TextView titleText;
  TextView statusText;
  View progressPanel;
  ProgressBar mProgressBar;
  ProgressBar progressSpinner;
  private FrameLayout loadingOverlay;
  private TouchControledView touchBlocker;
  private Button backupButton;
  private Button cancelButton;
  private Button spareButton;
  private Button extraButton;
  private Button reserveButton;
  private View emptyView;
  private TextView emptyText;
  /**
   * Per-type backup counts, rebuilt by updateBackupCounts from each loaded list. onClick refuses a
   * new backup once a count reaches its limit: 3 for position 0, and 2 for positions 1 and 2.
   */
  private int settingCount = 0;
  private int smsCount = 0;
  private int mmsCount = 0;

  AdapterView.OnItemClickListener recordItemClickListener = new HcBackupAndRestoreActivity$RecordItemClickListener(
    this);

  /**
   * Used as the OK action of the MMS confirmation alert, so confirming opens the MMS name dialog.
   */
  private DialogInterface.OnClickListener restoreClickListener = new HcBackupAndRestoreActivity$ShowBackupNameDialogClickListener(
    this);

  /**
   * emptyText and emptyView always get opposite visibility; each is null-checked before use.
   */
  final void setEmptyVisible(boolean visible)
  {
    if (visible) {
      if (this.emptyText != null) {
        this.emptyText.setVisibility(View.VISIBLE);
      }
      if (this.emptyView != null) {
        this.emptyView.setVisibility(View.GONE);
      }
    } else {
      if (this.emptyText != null) {
        this.emptyText.setVisibility(View.GONE);
      }
      if (this.emptyView != null) {
        this.emptyView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Backup and cancel buttons are swapped and never shown together. Both fields are set in
   * onCreate and not null-checked, so this must run after onCreate.
   */
  final void setBackupButtonVisible(boolean visible) {
    if (visible) {
      this.backupButton.setVisibility(View.VISIBLE);

      this.cancelButton.setVisibility(View.GONE);
    }
    else {
      this.backupButton.setVisibility(View.GONE);

      this.cancelButton.setVisibility(View.VISIBLE);
    }
  }

  private void showUnavailableDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setIcon(2130837599);
    builder.setTitle(2131231319);

    builder.setMessage(2131231320);

    builder.setPositiveButton(android.R.string.ok, new HcBackupAndRestoreActivity$UnavailableCloseClickListener(
      this));
    builder.show();
  }

  final void showNoAuth()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setIcon(2130837599);
    builder.setTitle(2131231570);

    builder.setMessage(2131231571);

    builder.setPositiveButton(android.R.string.ok, new HcBackupAndRestoreActivity$NoAuthLoginClickListener(
      this));

    builder.setNegativeButton(android.R.string.cancel, new HcBackupAndRestoreActivity$NoAuthCloseClickListener(
      this));

    builder.show();
  }

  /**
   * Blocking touch and showing the overlay always go together; both views come from onCreate.
   */
  final void setLoading(boolean loading)
  {
    if (loading) {
      this.touchBlocker.setTouchEnabled(false);
      this.loadingOverlay.setVisibility(View.VISIBLE);
    } else {
      this.touchBlocker.setTouchEnabled(true);
      this.loadingOverlay.setVisibility(View.GONE);
    }
  }

  /**
   * Called on the CommunicationTask's background thread. Any exception from
   * BackupRecord.listBackups propagates to runQuery, which maps it to a status code.
   */
  final List loadBackupRecords() {
    this.backupRecords = BackupRecord.listBackups(this);

    return this.backupRecords;
  }

  private String formatBackupName(int type) {
    // Quoted letters are literals, so the date reads as two-digit day, month and year, each
    // followed by D, M or Y.
    String datestr = new SimpleDateFormat("dd'D'MM'M'yy'Y'").format(new Date(
      System.currentTimeMillis()));
    // Type 1 and FLAG_MEDIA each pick their own template, and every other type, such as 2 for SMS,
    // uses the third. The date replaces the literal text %s rather than going through
    // String.format.
    if (type == 1) {
      return getString(2131231572).replace("%s", datestr);
    }

    if (type == BackupRecord.FLAG_MEDIA) {
      return getString(2131231700).replace("%s", datestr);
    }

    return getString(2131231573).replace("%s", datestr);
  }

  private String formatBackupTime(int type)
  {
    // Same scheme as formatBackupName, but a full date and time replaces the literal %d in the
    // template.
    String datestr = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
      .format(new Date(System.currentTimeMillis()));
    if (type == 1) {
      return getString(2131231575).replace("%d", datestr);
    }

    if (type == BackupRecord.FLAG_MEDIA) {
      return getString(2131231701).replace("%d", datestr);
    }

    return getString(2131231574).replace("%d", datestr);
  }

  /**
   * Builds the MMS backup dialog with name and memo prefilled for FLAG_MEDIA. On OK,
   * StartMmsBackupClickListener sends them as task type 10; cancel only closes the dialog.
   */
  protected void showBackupNameDialog()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    LayoutInflater inflater = (LayoutInflater)getSystemService("layout_inflater");
    View dialogView = inflater.inflate(2130903143, null);

    View nameView = dialogView.findViewById(2131427732);

    // Both fields must be EditTexts in the inflated layout, as the casts below and the click
    // listener assume.
    View memoView = dialogView.findViewById(2131427734);

    ((EditText)nameView).setText(formatBackupName(BackupRecord.FLAG_MEDIA));
    ((EditText)memoView).setText(formatBackupTime(BackupRecord.FLAG_MEDIA));

    builder.setTitle(2131230924);

    builder.setIcon(android.R.drawable.ic_dialog_alert);

    builder.setInverseBackgroundForced(true);

    builder.setView(dialogView);
    builder.setPositiveButton(2131231576, new HcBackupAndRestoreActivity$StartMmsBackupClickListener(
      this, nameView, memoView));
    builder.setNegativeButton(2131231107, null);

    builder.show();
  }

  /**
   * Shows a message instead of the dialog when hcautz rejects permission "3" or the SMS count is
   * zero or less. Otherwise the prefilled dialog starts task type 2 on OK.
   */
  protected void showSmsBackupDialog()
  {
    if (!hcautz.getInstance().checkPermission(getApplicationContext(),
      "3")) {
      showAlertDialog(
        getApplicationContext().getString(2131231621), getApplicationContext()
        .getString(2131231744), null);
    } else if (SmsMmsHelper.getSmsCount(getApplicationContext()) <= 0) {
      showAlertDialog(
        getApplicationContext().getString(2131231636), getApplicationContext()
        .getString(2131231735), null);
    }
    else {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      LayoutInflater inflater = (LayoutInflater)getSystemService("layout_inflater");
      View dialogView = inflater.inflate(2130903143, null);

      View nameView = dialogView.findViewById(2131427732);

      View memoView = dialogView.findViewById(2131427734);

      ((EditText)nameView).setText(formatBackupName(2));
      ((EditText)memoView).setText(formatBackupTime(2));

      builder.setTitle(2131230924);
      builder.setIcon(android.R.drawable.ic_dialog_alert);

      builder.setInverseBackgroundForced(true);

      builder.setView(dialogView);
      builder.setPositiveButton(2131231576,
        new HcBackupAndRestoreActivity$StartSmsBackupClickListener(this, nameView, memoView));
      builder.setNegativeButton(2131231107, null);

      builder.show();
    }
  }

  /**
   * Like the MMS dialog, but prefilled for type 1 and starting task type 1 through
   * StartSettingBackupClickListener. No permission or count check is made here.
   */
  protected void showSettingBackupDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    LayoutInflater inflater = (LayoutInflater)getSystemService("layout_inflater");
    View dialogView = inflater.inflate(2130903143, null);

    View nameView = dialogView.findViewById(2131427732);

    View memoView = dialogView.findViewById(2131427734);

    ((EditText)nameView).setText(formatBackupName(1));
    ((EditText)memoView).setText(formatBackupTime(1));

    builder.setTitle(2131230924);
    builder.setIcon(android.R.drawable.ic_dialog_alert);

    builder.setInverseBackgroundForced(true);

    builder.setView(dialogView);
    builder.setPositiveButton(2131231576,
      new HcBackupAndRestoreActivity$StartSettingBackupClickListener(this, nameView, memoView));
    builder.setNegativeButton(2131231107, null);

    builder.show();
  }

  /**
   * The message template's literal %s is replaced by points, so 5 puts "5" in its place. Positive
   * sends task 41 and neutral sends task 42 for logIndex; negative only closes.
   */
  final void showRestoreChoiceDialog(String logIndex, int points)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(2131230971);

    builder.setIcon(android.R.drawable.ic_dialog_alert);

    builder.setMessage(getString(2131231581).replace("%s",
      Integer.toString(points)));

    builder.setInverseBackgroundForced(true);

    builder.setPositiveButton(2131231578, new HcBackupAndRestoreActivity$RestoreChoiceDeleteClickListener(
      this, logIndex));

    builder
      .setNeutralButton(2131231579, new HcBackupAndRestoreActivity$RestoreChoiceRestoreClickListener(this, logIndex));

    builder.setNegativeButton(2131231107, null);

    builder.show();
  }

  /**
   * Same dialog as showRestoreChoiceDialog, but both actions also carry filePath, as task 111
   * (positive) or 112 (neutral).
   */
  final void showRestoreChoiceWithPathDialog(String logIndex, String filePath, int points)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(2131230971);

    builder.setIcon(android.R.drawable.ic_dialog_alert);

    builder.setMessage(getString(2131231581).replace("%s",
      Integer.toString(points)));

    builder.setInverseBackgroundForced(true);

    builder.setPositiveButton(2131231578, new HcBackupAndRestoreActivity$RestoreChoiceWithPathDeleteClickListener(
      this, logIndex, filePath));

    builder
      .setNeutralButton(2131231579, new HcBackupAndRestoreActivity$RestoreChoiceWithPathRestoreClickListener(this, logIndex, filePath));

    builder.setNegativeButton(2131231107, null);

    builder.show();
  }

  final void startSettingsTask(String logIndex)
  {
    // Sends task type 3 with the given log id, the same value as TASK_RESTORE_SETTING.
    startServiceTask(3, logIndex);
  }

  /**
   * The second argument is passed straight through as the task_type extra, for example 41 or 42
   * from the restore choice dialog.
   */
  final void startTaskWithId(String logIndex, int restoreAll)
  {
    startServiceTask(restoreAll, logIndex);
  }

  final void startTaskWithFilePath(String logIndex, String filePath, int taskId)
  {
    startServiceTaskWithFile(taskId, logIndex, filePath);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    AppUtils.initActivity(this);

    // requestWindowFeature must come before setContentView, which Android enforces, so this order
    // cannot be swapped.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(2130903140);

    this.touchBlocker = ((TouchControledView)findViewById(2131427688));

    this.loadingOverlay = ((FrameLayout)findViewById(2131427713));

    // The overlay starts hidden; setLoading(true) shows it once a query starts.
    this.loadingOverlay.setVisibility(View.GONE);
    this.statusIcon = ((ImageView)findViewById(2131427719));

    this.titleText = ((TextView)findViewById(2131427720));

    this.progressPanel = findViewById(2131427721);

    // Status text, bar and spinner are looked up inside the progress panel rather than the whole
    // window.
    this.statusText = ((TextView)this.progressPanel
      .findViewById(2131427724));

    this.mProgressBar = ((ProgressBar)this.progressPanel
      .findViewById(2131427722));

    this.progressSpinner = ((ProgressBar)this.progressPanel
      .findViewById(2131427723));

    this.emptyView = findViewById(2131427718);

    this.emptyText = ((TextView)findViewById(2131427690));

    this.backupButton = ((Button)findViewById(2131427727));

    this.backupButton.setOnClickListener(new HcBackupAndRestoreActivity$BackupButtonClickListener(this));

    this.cancelButton = ((Button)findViewById(2131427728));

    this.cancelButton.setText(android.R.string.cancel);

    this.cancelButton.setOnClickListener(new HcBackupAndRestoreActivity$CancelButtonClickListener(
      this));

    this.recordsList = ((ListView)findViewById(2131427725));

    // These permission checks only write to the log and do not change what the screen allows.
    if (hcautz.getInstance().checkPermission(getApplicationContext(),
      "2"))
      AppLog.d("", "setting check return ");
    else {
      AppLog.d("", "check return false");
    }
    if (hcautz.getInstance().checkPermission(getApplicationContext(),
      "5"))
      AppLog.d("", "test check return ");
    else {
      AppLog.d("", "test return false");
    }

    // When backup is available, touch is blocked and the record query starts. Otherwise the
    // unavailable dialog appears, and its OK closes the activity.
    if (AppUtils.isBackupAvailable(getApplicationContext()))
    {
      setLoading(true);

      AppLog.d("", "queryrecords");

      this.communicationTask = new HcBackupAndRestoreActivity$CommunicationTask(
        this);
      this.communicationTask
        .execute(new HcBackupAndRestoreActivity$TaskType[] { HcBackupAndRestoreActivity$TaskType.QUERY_BACKUPRECORDS });
    }
    else {
      showUnavailableDialog();
    }
  }

  @Override
  protected void onDestroy()
  {
    // Cancelling keeps onPostExecute from running, so handleResult never touches the views of a
    // destroyed activity.
    if (this.communicationTask != null) {
      this.communicationTask.cancel(true);
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Paired with setListener in onResume, so state callbacks are only wanted while the screen is
    // resumed.
    SmsBackupService.removeListener();
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    // Reads the service's current state so the panel can be brought in line with it after a
    // return.
    SyncState state = SmsBackupService
      .getState();

    // Finished and failed states are not shown again when the screen comes back
    if (state != SyncState.DONE_SETTING_BACKUP
      && state != SyncState.DONE_SETTING_DELETE
      && state != SyncState.DONE_SMS_DELETE
      && state != SyncState.DONE_SMS_BACKUP
      && state != SyncState.AUTH_FAILED
      && state != SyncState.GENERAL_ERROR
      && state != SyncState.SERVICE_EXPIRED
      && state != SyncState.TIMEOUT
      && state != SyncState.ACCOUNT_NOTACTIVED)
    {
      // Old and new are both the current state, and onStateChanged ignores the old one. Skipping
      // the listed states keeps a replay from starting another record refresh or reopening the
      // no-auth dialog.
      onStateChanged(state, state);
    }
    // Makes the cancel button show for a running task even when its state was skipped above.
    if (SmsBackupService.isBackupRunning())
      setBackupButtonVisible(false);

    // Registered last, after the replay, so later changes arrive through onStateChanged.
    SmsBackupService.setListener(this);
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
  }

  private void updateBackupCounts(List records)
  {
    // All counts are reset before counting, so a reload never adds to old totals; a null or empty
    // list leaves them at 0.
    if ((records == null) || (records.size() == 0)) {
      this.settingCount = 0;
      this.smsCount = 0;
      this.mmsCount = 0;
    }
    else {
      this.settingCount = 0;
      this.smsCount = 0;
      this.mmsCount = 0;
      for (HashMap record : (List<HashMap>)records)
      {
        // backupType must be a numeric string, as in the adapter; a type matching no flag is not
        // counted.
        int type = Integer.parseInt((String)record.get("backupType"));

        if (type == BackupRecord.FLAG_SETTINGS)
          this.smsCount += 1;
        else if (type == BackupRecord.FLAG_MESSAGES)
          this.settingCount += 1;
        else if (type == BackupRecord.FLAG_MEDIA) {
          this.mmsCount += 1;
        }
      }

      AppLog.d("", "current sms:" + this.smsCount + " current setting:" + 
        this.settingCount);
    }
  }

  /**
   * Counts are updated before the new adapter is set, so the picker's limits match the list being
   * shown.
   */
  final void showBackupRecords(List records) {
    updateBackupCounts(records);
    HcBackupAndRestoreActivity$BackupRecordsAdapter adapter = new HcBackupAndRestoreActivity$BackupRecordsAdapter(
      getApplicationContext(), 2130903141, records);
    this.recordsList.setAdapter(adapter);
  }

  @Override
  public void onStateChanged(SyncState oldState, SyncState newState)
  {
    // runOnUiThread runs the runnable at once when already on the UI thread, as when called from
    // onResume, and otherwise posts it.
    runOnUiThread(new HcBackupAndRestoreActivity$ShowSyncStateRunnable(this,
      newState));
  }

  /**
   * Task types sent with a name and memo are 1, 2 and 10, from the setting, SMS and MMS start
   * listeners.
   */
  void startServiceTaskWithName(int taskType, String logName, String logMemo) {
    Intent intent = new Intent(this, SmsBackupService.class);

    intent.putExtra("task_type", taskType);
    intent.putExtra("logname", logName);
    intent.putExtra("logmemo", logMemo);
    startService(intent);
  }

  /**
   * Sends task_type and logid; used for task 3 and for 41 and 42 from the restore choice dialog.
   */
  private void startServiceTask(int TaskType, String logIndex) {
    Intent intent = new Intent(this, SmsBackupService.class);

    intent.putExtra("task_type", TaskType);
    intent.putExtra("logid", logIndex);
    startService(intent);
  }

  /**
   * Adds logfilepath to the same extras; used for tasks 111 and 112.
   */
  private void startServiceTaskWithFile(int taskType, String fileIndex, String filePath) {
    Intent intent = new Intent(this, SmsBackupService.class);

    intent.putExtra("task_type", taskType);
    intent.putExtra("logid", fileIndex);
    intent.putExtra("logfilepath", filePath);
    startService(intent);
  }

  final void startServiceTaskById(int taskId, String fileIndex) {
    Intent intent = new Intent(this, SmsBackupService.class);

    intent.putExtra("task_type", taskId);
    intent.putExtra("logid", fileIndex);
    startService(intent);
  }

  final void showServiceExpiredDialog()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setIcon(2130837599);
    builder.setTitle(2131231633);

    builder.setMessage(2131231634);

    builder.setPositiveButton(android.R.string.ok, new HcBackupAndRestoreActivity$ServiceExpiredCloseClickListener(
      this));

    builder.show();
  }

  /**
   * message comes from the exception's localized message in CommunicationTask and may be null.
   */
  final void showUnknownErrorDialog(String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setIcon(2130837599);
    builder.setTitle(2131231635);

    builder.setMessage(message);

    builder.setPositiveButton(android.R.string.ok, new HcBackupAndRestoreActivity$UnknownErrorCloseClickListener(
      this));

    builder.show();
  }

  /**
   * Positive retries the query with a new CommunicationTask; negative finishes the activity.
   */
  final void showTimeoutRetryDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setIcon(2130837599);
    builder.setTitle(2131231636);
    builder.setMessage(2131231637);
    builder.setPositiveButton(2131231196, new HcBackupAndRestoreActivity$TimeoutRetryClickListener(
      this));
    builder.setNegativeButton(2131231107,
      new HcBackupAndRestoreActivity$TimeoutCloseClickListener(this));
    builder.show();
  }

  final void showProgressDialog() {
    // Stored in the field so CommunicationTask.handleResult can dismiss it once the query ends.
    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setIndeterminate(false);
    this.progressDialog.setMessage(getApplicationContext().getString(2131231399));

    // AppUtils.inverseBackground is a static switch that forces the inverted dialog background.
    if (AppUtils.inverseBackground) {
      this.progressDialog.setInverseBackgroundForced(true);
    }
    this.progressDialog.show();
  }

  private void showLimit()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setIcon(2130837599);
    builder.setTitle(2131231636);
    builder.setMessage(2131231641);
    builder.setPositiveButton(android.R.string.ok, new HcBackupAndRestoreActivity$LimitOkClickListener(
      this));
    builder.show();
  }

  /**
   * A null listener, which every shown caller passes except the MMS confirmation, just closes the
   * dialog on OK.
   */
  private void showAlertDialog(String title, String message, DialogInterface.OnClickListener listener)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setIcon(2130837599);
    builder.setTitle(title);

    builder.setMessage(message);

    builder.setPositiveButton(android.R.string.ok, listener);

    builder.show();
  }

  /**
   * Item order fixes the positions handled in onClick: 0 is setting, 1 is SMS and 2 is MMS backup.
   * No item starts checked (-1), and this activity receives the click.
   */
  final Dialog createIconListDialog() {
    // The Theme_Light wrapper styles only this dialog, not the activity.
    ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light);
    List items = new ArrayList(3);
    items.add(new IconListItem(
      getString(2131231688), 2130837810));

    items.add(new IconListItem(
      getString(2131231687), 2130837811));

    items.add(new IconListItem(
      getString(2131231689), 2130837809));

    IconListAdapter2 iconListAdapter = new IconListAdapter2(this, items);
    AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);

    builder.setTitle(2131231544);
    builder.setSingleChoiceItems(iconListAdapter, -1, this);

    return builder.create();
  }

  @Override
  public void onClick(DialogInterface dialog, int position) {
    AppLog.d("", "onclick:" + position);
    // The picker is closed first, so each follow-up dialog opens on its own.
    dialog.dismiss();
    switch (position)
    {
    case 0:
      // With settingCount 3 the limit dialog appears; with 2 the name dialog opens.
      if (this.settingCount >= 3) {
        showLimit();
      }
      else
        showSettingBackupDialog();
      break;
    case 1:
      if (this.smsCount >= 2) {
        showLimit();
      }
      else
        showSmsBackupDialog();
      break;
    case 2:
      // For MMS the limit is checked first, then permission "4", then the MMS inbox count. Only
      // when all pass does a confirmation appear, whose OK opens the name dialog.
      if (this.mmsCount >= 2) {
        showLimit();
      }
      else if (!hcautz.getInstance().checkPermission(getApplicationContext(),
        "4")) {
        showAlertDialog(
          getApplicationContext().getString(2131231621), getApplicationContext()
          .getString(2131231744), null);
      }
      else if (SmsMmsHelper.getMmsInboxCount(getApplicationContext()) <= 0) {
        showAlertDialog(
          getApplicationContext().getString(2131231636), getApplicationContext()
          .getString(2131231735), null);
      }
      else
      {
        showAlertDialog(
          getApplicationContext().getString(2131231636), getApplicationContext()
          .getString(2131231730), this.restoreClickListener);
      }

      break;
    }
  }
}
