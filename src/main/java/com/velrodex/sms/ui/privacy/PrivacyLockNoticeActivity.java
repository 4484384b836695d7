/*
 * Lets the user pick one of four lock types: none, pattern, numeric PIN or account. The "mode"
 * extra picks the layout. Mode 1 shows a Next button leading to PrivacySettingNtfActivity, and
 * mode 2 shows a privacy box button opening PrivacyConversationList and hides the notification and
 * backup rows. Tapping a choice records it in selectedLockType and, for pattern or PIN, starts the
 * matching setup screen; onActivityResult restores the stored choice when that setup is not
 * completed. Both buttons refuse to continue until a radio is checked, then mark the lock as set.
 */
package com.velrodex.sms.ui.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.sender.ChooseLockPattern;
import com.velrodex.sender.SendPrivacy;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.HcNumPinActivity;

public class PrivacyLockNoticeActivity extends TopBarActivity2
{
  /**
   * Holds this activity as the Context for settings calls and intents, including those made from
   * the static listeners.
   */
  Context context;
  /**
   * checkRadioButton sets all four radios at once, so only the one matching the chosen type stays
   * checked.
   */
  RadioButton noneRadio;
  RadioButton graphicRadio;
  RadioButton numpinRadio;
  RadioButton accountRadio;
  private Button nextButton,pboxbtn;
  private TextView memoView,lockTitle,GlobalNtf,velrodex_backup;
  private TextView noneList,graphicList,numpinList,accountList;
  /**
   * Last tapped or restored type, 0 to 3, or -1 after a cancelled setup with no stored lock. It
   * starts at 0 even though no radio is checked yet.
   */
  int selectedLockType = 0;
  /**
   * Copied from the "forward" extra, which defaults to true, and passed on to
   * PrivacySettingNtfActivity. When it is false, the privacy box button also marks privacy as
   * configured.
   */
  boolean forwardRequested = false;

  /**
   * 1 or 2 picks the button and row visibility in setViewSkin; any other value changes no
   * visibility there.
   */
  private int mode=1;

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Settings are read after the setup screen returns, so lockSet and lockType reflect anything
    // it stored.
    boolean lockSet = SenderConfig.isPrivacyLockSet(this.context);
    boolean resultOk = resultCode == -1;
    int lockType = SenderConfig.getPrivacyLockType(this.context);
    // on cancel, fall back to the stored lock type
    if (requestCode == 2){
      // Request 2 is the PIN setup and request 1 the pattern setup started in selectLockType. A
      // completed setup keeps the tapped choice. A cancelled pattern setup with a stored PIN lock
      // rechecks type 2, and with no lock it rechecks -1, which clears every radio.
      if (resultOk)
          ;else if (lockSet)
          this.selectedLockType = lockType;
      else
          this.selectedLockType = -1;
        checkRadioButton(this.selectedLockType);
    }else if(requestCode == 1){
      if (resultOk)
        ;else if (lockSet)
        this.selectedLockType = lockType;
      else
        this.selectedLockType = -1;
      checkRadioButton(this.selectedLockType);
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.privacy_guide_lock);
    // Assigned before syncSelectionFromSettings, which reads settings through it.
    this.context = this;
    Intent intent = getIntent();
    // mode and forwardRequested are read before setViewSkin, which shows the buttons according to
    // mode.
    mode=intent.getIntExtra("mode", 1);
    this.forwardRequested = intent.getBooleanExtra("forward", true);

    setViewSkin();
    // Must run after setViewSkin, because checkRadioButton needs the radios found there.
    syncSelectionFromSettings();
  }

  protected void setViewSkin()
  {
    super.setViewSkin();
    this.lockTitle = ((TextView)findViewById(R.id.lock_title));
    this.lockTitle.setText(R.string.privacy_guide_lock_title);
    this.lockTitle.setTextColor(getSkinColor("privacy_guide_step_now_text_color"));
    this.lockTitle.setShadowLayer(1.0F, 0.0F, 1.0F, getSkinColor("privacy_guide_step_now_text_shadow_color"));
    this.GlobalNtf = ((TextView)findViewById(R.id.ntf_title));
    this.GlobalNtf.setText(R.string.global_notificaiton);
    this.GlobalNtf.setTextColor(getSkinColor("activity_textview_text_color"));
    // withAlpha(80) redraws the color just set at alpha 80 of 255, dimming the notification and
    // backup titles.
    this.GlobalNtf.setTextColor(this.GlobalNtf.getTextColors().withAlpha(80));
    this.velrodex_backup = ((TextView)findViewById(R.id.backup_title));
    this.velrodex_backup.setText(R.string.velrodex_backup);
    this.velrodex_backup.setTextColor(getSkinColor("activity_textview_text_color"));
    this.velrodex_backup.setTextColor(this.velrodex_backup.getTextColors().withAlpha(80));
    this.noneList = ((TextView)findViewById(R.id.lock_none_tv));
    this.graphicList = ((TextView)findViewById(R.id.lock_graphic_tv));
    this.numpinList = ((TextView)findViewById(R.id.lock_numpin_tv));
    this.accountList = ((TextView)findViewById(R.id.lock_account_tv));
    // Label i of pref_privacy_lock_type_entries sits beside the radio for lock type i, matching
    // the 0 to 3 order in checkRadioButton.
    this.noneList.setText(getResources().getStringArray(R.array.pref_privacy_lock_type_entries)[0]);
    this.graphicList.setText(getResources().getStringArray(R.array.pref_privacy_lock_type_entries)[1]);
    this.numpinList.setText(getResources().getStringArray(R.array.pref_privacy_lock_type_entries)[2]);
    this.accountList.setText(getResources().getStringArray(R.array.pref_privacy_lock_type_entries)[3]);
    this.noneRadio = ((RadioButton)findViewById(R.id.none_rb));
    this.graphicRadio = ((RadioButton)findViewById(R.id.graphic_rb));
    this.numpinRadio = ((RadioButton)findViewById(R.id.numpin_rb));
    this.accountRadio = ((RadioButton)findViewById(R.id.account_rb));
    // Each listener stores its type in selectedLockType before calling selectLockType.
    this.noneRadio.setOnClickListener(new NoneLockClickListener(this));
    this.graphicRadio.setOnClickListener(new PatternLockClickListener(this));
    this.numpinRadio.setOnClickListener(new NumPinLockClickListener(this));
    this.accountRadio.setOnClickListener(new AccountLockClickListener(this));
    this.nextButton = ((Button)findViewById(R.id.next_btn));
    this.nextButton.setBackgroundDrawable(getDrawable("talk_login_bg"));
    this.nextButton.setText(R.string.button_next);
    this.nextButton.setTextColor(SenderUtils.getColorByName("talk_login_btn_text_color"));
    this.nextButton.setOnClickListener(new NextClickListener(this));
    this.pboxbtn = ((Button)this.findViewById(R.id.pbox_btn));
    this.pboxbtn.setBackgroundDrawable(getDrawable("talk_login_bg"));
    this.pboxbtn.setText(R.string.privacy_menu_title);
    this.pboxbtn.setTextColor(SenderUtils.getColorByName("talk_login_btn_text_color"));
    this.pboxbtn.setOnClickListener(new PrivacyBoxClickListener(this));

    this.memoView = ((TextView)findViewById(R.id.memo_tv));
    this.memoView.setText(R.string.privacy_security_memo);
    this.memoView.setTextColor(getSkinColor("activity_textview_text_color"));
    // Mode 1 shows only Next. Mode 2 shows only the privacy box button and hides the notification
    // and backup titles and icons with INVISIBLE, which keeps their layout space.
    if(mode == 1){
      setTopBarTitleRes(R.string.privacy_guide_title);
      nextButton.setVisibility(View.VISIBLE);
      pboxbtn.setVisibility(View.GONE);
    }else if(mode == 2){
      setTopBarTitleRes(R.string.privacy_lock_setting_title);
      nextButton.setVisibility(View.GONE);
      pboxbtn.setVisibility(View.VISIBLE);
      GlobalNtf.setVisibility(View.INVISIBLE);
      velrodex_backup.setVisibility(View.INVISIBLE);
      ((ImageView)findViewById(R.id.privacy_ntf_iv)).setVisibility(View.INVISIBLE);
      ((ImageView)findViewById(R.id.privacy_backup_iv)).setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Preselects the stored type only when a lock is set. Otherwise no radio is checked, so both
   * buttons warn until the user taps a choice.
   */
  private void syncSelectionFromSettings()
  {
    if (SenderConfig.isPrivacyLockSet(this.context))
    {
      int lockType = SenderConfig.getPrivacyLockType(this.context);
      checkRadioButton(lockType);
      this.selectedLockType = lockType;
    }
  }

  /**
   * Sets every radio explicitly, so exactly one is checked for 0 to 3. For -1 or any other value,
   * all four are unchecked, which the buttons treat as no choice.
   */
  private void checkRadioButton(int lockType)
  {
    switch (lockType)
    {
    case 0:
      this.noneRadio.setChecked(true);
      this.graphicRadio.setChecked(false);
      this.numpinRadio.setChecked(false);
      this.accountRadio.setChecked(false);
      break;
    case 1:
      this.noneRadio.setChecked(false);
      this.graphicRadio.setChecked(true);
      this.numpinRadio.setChecked(false);
      this.accountRadio.setChecked(false);
      break;
    case 2:
      this.noneRadio.setChecked(false);
      this.graphicRadio.setChecked(false);
      this.numpinRadio.setChecked(true);
      this.accountRadio.setChecked(false);
      break;
    case 3:
      this.noneRadio.setChecked(false);
      this.graphicRadio.setChecked(false);
      this.numpinRadio.setChecked(false);
      this.accountRadio.setChecked(true);
      break;
    default:
      this.noneRadio.setChecked(false);
      this.graphicRadio.setChecked(false);
      this.numpinRadio.setChecked(false);
      this.accountRadio.setChecked(false);
    }
  }

  /**
   * Types 0 and 3 only update the radios. Types 1 and 2 also start pattern or PIN setup for
   * SendPrivacy.PRIV, and its outcome comes back in onActivityResult with request code 1 or 2.
   */
  final void selectLockType(int lockType)
  {
    checkRadioButton(lockType);
    switch (lockType)
    {
    default:
      break;
    case 1:
      Intent intent = new Intent(this.context, ChooseLockPattern.class);
      intent.putExtra(ChooseLockPattern.extraSenderType, SendPrivacy.PRIV);
      startActivityForResult(intent, 1);
      break;
    case 2:
      intent = new Intent(this.context, HcNumPinActivity.class);
      intent.putExtra(HcNumPinActivity.extraSenderType, SendPrivacy.PRIV);
      startActivityForResult(intent, 2);
    }
  }

  /**
   * The click listeners are static nested classes that hold the activity and reach its
   * package-private fields directly. This one selects type 0, and the next three select 1, 2 and
   * 3.
   */
  static class NoneLockClickListener
    implements View.OnClickListener
  {
    final PrivacyLockNoticeActivity activity;

    NoneLockClickListener(PrivacyLockNoticeActivity activity)
    {
      this.activity = activity;
    }

    public void onClick(View view)
    {
      this.activity.selectedLockType = 0;
      this.activity.selectLockType(this.activity.selectedLockType);
    }
  }

  static class PatternLockClickListener
    implements View.OnClickListener
  {
    final PrivacyLockNoticeActivity activity;

    PatternLockClickListener(PrivacyLockNoticeActivity activity)
    {
      this.activity = activity;
    }

    public void onClick(View view)
    {
      this.activity.selectedLockType = 1;
      this.activity.selectLockType(this.activity.selectedLockType);
    }
  }

  static class NumPinLockClickListener
    implements View.OnClickListener
  {
    final PrivacyLockNoticeActivity activity;

    NumPinLockClickListener(PrivacyLockNoticeActivity activity)
    {
      this.activity = activity;
    }

    public void onClick(View view)
    {
      this.activity.selectedLockType = 2;
      this.activity.selectLockType(this.activity.selectedLockType);
    }
  }

  static class AccountLockClickListener
      implements View.OnClickListener
  {
    final PrivacyLockNoticeActivity activity;

    AccountLockClickListener(PrivacyLockNoticeActivity activity)
    {
      this.activity = activity;
    }

    public void onClick(View view)
    {
      this.activity.selectedLockType = 3;
      this.activity.selectLockType(this.activity.selectedLockType);
    }
  }

  static class NextClickListener implements View.OnClickListener {
    final PrivacyLockNoticeActivity activity;

    NextClickListener(PrivacyLockNoticeActivity activity)
    {
      this.activity = activity;
    }

    public void onClick(View view)
    {
      // Any checked radio counts as a choice. With none checked, for example after a cancelled
      // setup with no stored lock, an alert is shown and the screen stays.
      if ((this.activity.noneRadio.isChecked()) || (this.activity.graphicRadio.isChecked()) || (this.activity.numpinRadio.isChecked()) || (this.activity.accountRadio.isChecked()))
      {
        // Marks the lock as set for every choice but writes a type only for account, as the string
        // "3"; the other choices write no type here.
        SenderConfig.setPrivacyLockSet(this.activity.context, true);
        if (this.activity.accountRadio.isChecked())
          SenderConfig.setPrivacyLockType(this.activity.context, "3");
        // forwardRequested is passed along so the next step receives the same "forward" value this
        // screen was given.
        Intent intent = new Intent(this.activity.context, PrivacySettingNtfActivity.class);
        intent.putExtra("forward", this.activity.forwardRequested);
        this.activity.startActivity(intent);
        this.activity.finish();
      }
      else
      {
        AlertDialogBuilder builder = new AlertDialogBuilder(this.activity.context);
        // The alert has a single button with no listener, so dismissing it only returns the user
        // to the choices.
        builder.setIcon(17301543);
        builder.setTitle(R.string.privacy_lock_setting_title);
        builder.setMessage(R.string.privacy_lock_no_select_msg);
        builder.setPositiveButton(17039370, null);
        builder.show();
      }
    }
  }

  static class PrivacyBoxClickListener
    implements View.OnClickListener
  {
    final PrivacyLockNoticeActivity activity;

    PrivacyBoxClickListener(PrivacyLockNoticeActivity activity)
    {
      this.activity = activity;
    }

    public void onClick(View view)
    {
      // Same check and save as Next, but it opens PrivacyConversationList directly. Only when
      // forwardRequested is false does it also mark privacy as configured.
      if ((this.activity.noneRadio.isChecked()) || (this.activity.graphicRadio.isChecked()) || (this.activity.numpinRadio.isChecked()) || (this.activity.accountRadio.isChecked()))
      {
        SenderConfig.setPrivacyLockSet(this.activity.context, true);
        if (this.activity.accountRadio.isChecked())
          SenderConfig.setPrivacyLockType(this.activity.context, "3");
        if (!this.activity.forwardRequested)
          SenderConfig.setPrivacyConfigured(this.activity.context, true);
        Intent intent = new Intent(this.activity.context, PrivacyConversationList.class);
        this.activity.startActivity(intent);
        this.activity.finish();
      }
      else
      {
        AlertDialogBuilder builder = new AlertDialogBuilder(this.activity.context);
        builder.setIcon(17301543);
        builder.setTitle(R.string.privacy_lock_setting_title);
        builder.setMessage(R.string.privacy_lock_no_select_msg);
        builder.setPositiveButton(17039370, null);
        builder.show();
      }
    }
  }
}
