/*
 * Decides which privacy screen to open and whether the user must unlock first. onCreate and
 * onNewIntent both call routeToPrivacyScreen. It sends users who have not finished the guide or
 * set a lock to PrivacyLockNoticeActivity, and otherwise hands off to routeByIntent, which starts
 * a pattern, PIN or password-dialog check from the stored lock type, or skips it. Pattern and PIN
 * results return through onActivityResult and the dialog through onPasswordVerified, and both run
 * the same follow-up. That follow-up shows PrivacySyncNoticeActivity while its notice is unshown
 * and sync is available, otherwise opens the list or a single conversation as mShowMore says, then
 * finishes.
 */
package com.velrodex.sms.ui.privacy;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.sender.ConfirmLockPattern;
import com.velrodex.sender.PasswordVerifyCallback;
import com.velrodex.sender.PasswordVerifyDialog;
import com.velrodex.sender.SendPrivacy;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.StoragePaths;
import com.velrodex.sms.ui.HcNumPinActivity;

public class PrivacyEntryActivity extends TopBarActivity2
  implements DialogInterface.OnCancelListener, PasswordVerifyCallback
{
  /**
   * True leads to PrivacyConversationList and false to PrivacyConversation. It is set in
   * routeByIntent before any check starts, so the result callbacks can read it later.
   */
  private boolean mShowMore;
  /**
   * Copied from the "forward" extra, which defaults to true. When false, a passed check only sets
   * the result and finishes instead of opening any privacy screen.
   */
  private boolean mToPrivaceList;
  
    public PrivacyEntryActivity()
    {
        this.mShowMore = false;
        this.mToPrivaceList = true;
    }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // 552 is the request code of the lock verification screens
    if (requestCode == 552)
      if (resultCode == -1)
      {
        // Reached for request 552 with result -1 (Activity.RESULT_OK). It clears the shared lock
        // flag and mirrors onPasswordVerified, so pattern, PIN and password unlocks end the same
        // way.
        PrivacyLockState.getInstance().setLockRequired(false);
        if (this.mToPrivaceList)
        {
          // The sync notice takes the place of the target screen only while it is unshown and sync
          // is available. The intent is the incoming one with its component swapped, so its extras
          // travel along with "more" added.
          if (((SenderConfig.isPrivacySyncNoticeShown(this) ? 1 : 0) == 0) && (SenderConfig.isPrivacySyncAvailable(this)))
          {
            Intent intent = getIntent().putExtra("more", this.mShowMore).setComponent(new ComponentName(StoragePaths.getAppPackageName(), PrivacySyncNoticeActivity.class.getName()));
            startActivity(intent);
          }
          else
          {
            launchPrivacyList(this.mShowMore);
          }
        }
        else
          setResult(-1);
        // Finishing in either branch removes this transparent entry activity once the next screen
        // has been started.
        finish();
      }
      else
      {
        // Any other result, such as backing out of the lock screen, closes the entry without
        // opening anything.
        finish();
      }
  }

  /**
   * Both cancel callbacks just finish, because this activity is registered in verifyLock as the
   * password dialog's cancel listener and callback; dismissing the dialog then leaves no blank
   * screen behind.
   */
  public void onCancel()
  {
    finish();
  }

  public void onCancel(DialogInterface dialog)
  {
    finish();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The transparent background keeps this routing-only activity from showing anything while it
    // forwards.
    getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
    routeToPrivacyScreen();
  }

  protected void onDestroy()
  {
    super.onDestroy();
  }

  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // setIntent must come first: routeToPrivacyScreen reads getIntent(), which would otherwise
    // still return the intent the activity was created with.
    setIntent(intent);
    routeToPrivacyScreen();
  }

  protected void onPause()
  {
    super.onPause();
  }

  protected void onRestart()
  {
    super.onRestart();
  }

  protected void onResume()
  {
    super.onResume();
  }

  protected void onStart()
  {
    super.onStart();
  }

  protected void onStop()
  {
    super.onStop();
  }

  public void onPasswordVerified()
  {
    // Success callback of the password dialog from verifyLock case 3; it runs the same follow-up
    // as a successful request 552.
    PrivacyLockState.getInstance().setLockRequired(false);
    if (this.mToPrivaceList)
    {
      if (((SenderConfig.isPrivacySyncNoticeShown(this) ? 1 : 0) == 0) && (SenderConfig.isPrivacySyncAvailable(this)))
      {
        Intent intent = getIntent().putExtra("more", this.mShowMore).setComponent(new ComponentName(StoragePaths.getAppPackageName(), PrivacySyncNoticeActivity.class.getName()));
        startActivity(intent);
      }
      else
      {
        launchPrivacyList(this.mShowMore);
      }
    }
    else
      setResult(-1);
    finish();
  }

  /**
   * Called from routeByIntent only with notification lock type 1 (pattern) or 2 (PIN). Unlike
   * verifyLock it marks the pattern screen as coming from a notification, and its result also
   * returns through onActivityResult with request 552.
   */
  private void launchLockScreen(int lockType)
  {
    Intent intent = new Intent();
    if (lockType == 1)
    {
      intent.setClass(getApplicationContext(), ConfirmLockPattern.class);
      intent.putExtra(ConfirmLockPattern.extraFromNotification, true);
      intent.putExtra(ConfirmLockPattern.extraHeaderText, getApplicationContext().getString(R.string.lockpattern_need_to_unlock_use));
    }
    else if (lockType == 2)
    {
      intent.setClass(getApplicationContext(), HcNumPinActivity.class);
      intent.putExtra(HcNumPinActivity.extraVerifyOnly, true);
      intent.putExtra(HcNumPinActivity.extraNoBack, true);
    }
    intent.setFlags(603979776);
    startActivityForResult(intent, 552);
  }

  /**
   * Reuses the incoming intent and its extras, forcing the given flags and swapping the component.
   * True opens PrivacyConversationList and false opens PrivacyConversation.
   */
  private void launchPrivacyList(boolean showList)
  {
    Intent intent;
    if (showList)
    {
      intent = getIntent().setFlags(872415232).setComponent(new ComponentName(StoragePaths.getAppPackageName(), PrivacyConversationList.class.getName()));
      startActivity(intent);
    }
    else
    {
      intent = getIntent().setFlags(872415232).setComponent(new ComponentName(StoragePaths.getAppPackageName(), PrivacyConversation.class.getName()));
      startActivity(intent);
    }
  }

  private void routeByIntent()
  {
    String from;
    // With no intent or no extras, "from" stays null, so the non-notification branch below runs.
    if ((getIntent() == null) || (getIntent().getExtras() == null))
      from = null;
    else
      from = getIntent().getStringExtra("from");
    int lockType = SenderConfig.getPrivacyLockType(getApplicationContext());
    if ("notification".equals(from))
    {
      // "more" defaults to false here, so a notification intent without it opens a single
      // conversation rather than the list.
      this.mShowMore = getIntent().getBooleanExtra("more", false);
      // With privacy lock type 0, the separate notification lock decides. Type 1 or 2 starts that
      // check; any other value opens the target at once and finishes.
      if (lockType == 0)
      {
        int notificationLockType = SenderConfig.getNotificationLockType(getApplicationContext());
        if ((notificationLockType == 1) || (notificationLockType == 2))
          launchLockScreen(notificationLockType);
        else
        {
          if ((!SenderConfig.isPrivacySyncNoticeShown(this)) && (SenderConfig.isPrivacySyncAvailable(this)))
          {
            Intent intent = getIntent().setComponent(new ComponentName(StoragePaths.getAppPackageName(), PrivacySyncNoticeActivity.class.getName()));
            startActivity(intent);
          }
          else
          {
            launchPrivacyList(this.mShowMore);
          }
          finish();
        }
      }
      else
      {
        PrivacyConversationList conversationList = PrivacyConversationList.getInstance();
        PrivacyConversation conversation = PrivacyConversation.getInstance();
        PrivacyContactList contactList = PrivacyContactList.getInstance();
        // verify again only when no privacy screen is open
        if ((conversationList == null) && (conversation == null) && (contactList == null))
        {
          // When a check runs, this activity stays open so that onActivityResult or
          // onPasswordVerified can continue the routing.
          verifyLock(lockType);
        }
        else
        {
          if ((!SenderConfig.isPrivacySyncNoticeShown(this)) && (SenderConfig.isPrivacySyncAvailable(this)))
          {
            Intent intent = getIntent().setComponent(new ComponentName(StoragePaths.getAppPackageName(), PrivacySyncNoticeActivity.class.getName()));
            startActivity(intent);
          }
          else
          {
            launchPrivacyList(this.mShowMore);
          }
          finish();
        }
      }
    }
    else
    {
      // Any other launch offers the list and verifies lock types 1 to 3. For example, type 2 opens
      // the PIN screen and waits for request 552, while type 0 goes straight to the target.
      this.mShowMore = true;
      if ((lockType == 1) || (lockType == 2) || (lockType == 3))
        verifyLock(lockType);
      else
      {
        // When mToPrivaceList is false, the result is set and no screen opens.
        if (this.mToPrivaceList)
          if ((SenderConfig.isPrivacySyncNoticeShown(this)) || (!SenderConfig.isPrivacySyncAvailable(this)))
          {
            launchPrivacyList(this.mShowMore);
          }
          else
          {
            Intent intent = getIntent().putExtra("more", this.mShowMore).setComponent(new ComponentName(StoragePaths.getAppPackageName(), PrivacySyncNoticeActivity.class.getName()));
            startActivity(intent);
          }
        else
          setResult(-1);
        finish();
      }
    }
  }

  private void routeToPrivacyScreen()
  {
    // A missing guide is tested before a missing lock, so with both missing the notice opens in
    // mode 1.
    boolean guideDone = SenderConfig.isPrivacyGuideDone(this);
    boolean lockSet = SenderConfig.isPrivacyLockSet(this);
    // Read on every create or new intent, so each entry uses its own "forward" value.
    this.mToPrivaceList = getIntent().getBooleanExtra("forward", true);
    if ((guideDone) && (lockSet))
    {
      routeByIntent();
    }
    else
    {
      Intent intent;
      ComponentName component;
      if (!guideDone)
      {
        // PrivacyLockNoticeActivity reads "mode": 1 shows its Next button and 2 its privacy box
        // button. The incoming extras, including "forward", go along.
        intent = getIntent().putExtra("mode", 1);
        component = new ComponentName(StoragePaths.getAppPackageName(), PrivacyLockNoticeActivity.class.getName());
        startActivity(intent.setComponent(component));
      }
      else if (!lockSet)
      {
        intent = getIntent().putExtra("mode", 2);
        component = new ComponentName(StoragePaths.getAppPackageName(), PrivacyLockNoticeActivity.class.getName());
        startActivity(intent.setComponent(component));
      }
      finish();
    }
  }

  /**
   * Starts the check for the privacy lock type. The pattern and PIN screens are tagged with
   * SendPrivacy.PRIV, asked to finish on back, and report through request 552. Type 3 opens a
   * password dialog in this activity, and any other type starts nothing.
   */
  private void verifyLock(int lockType)
  {
    SendPrivacy senderType = SendPrivacy.PRIV;
    Intent intent;
    switch (lockType)
    {
    default:
      break;
    case 1:
      intent = new Intent(getApplicationContext(), ConfirmLockPattern.class);
      intent.putExtra(ConfirmLockPattern.extraHeaderText, getString(R.string.lockpattern_need_to_unlock_use));
      intent.putExtra(ConfirmLockPattern.extraSenderType, senderType);
      intent.putExtra(ConfirmLockPattern.extraFinishOnBack, true);
      intent.setFlags(603979776);
      startActivityForResult(intent, 552);
      break;
    case 2:
      intent = new Intent(getApplicationContext(), HcNumPinActivity.class);
      intent.putExtra(HcNumPinActivity.extraVerifyOnly, true);
      intent.putExtra(HcNumPinActivity.extraNoBack, true);
      intent.putExtra(HcNumPinActivity.extraSenderType, senderType);
      intent.putExtra(HcNumPinActivity.extraFinishOnBack, true);
      intent.setFlags(603979776);
      startActivityForResult(intent, 552);
      break;
    case 3:
      Log.i("11111", "entry");
      // This activity is both the cancel listener and the callback, so cancelling finishes it and
      // success continues in onPasswordVerified.
      PasswordVerifyDialog passwordVerifyDialog = new PasswordVerifyDialog(this);
      passwordVerifyDialog.setOnCancelListener(this);
      passwordVerifyDialog.setMode(8);
      passwordVerifyDialog.setCallback(this);
      passwordVerifyDialog.show();
    }
  }
}
