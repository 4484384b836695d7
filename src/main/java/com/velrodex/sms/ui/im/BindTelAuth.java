/*
 * Second step of binding a phone number: the user types the verification code, which is compared
 * locally with the code MyInfoManager holds, and on a match the number is confirmed in a
 * background task. The screen prefills the phone field from MyInfoManager's temporary phone data
 * and finishes when no auth code or usable phone data exist. In auth mode a Timer drives a
 * CountdownTask once per second against remainingSeconds. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, reacts to settings updates reporting whether the bind
 * succeeded.
 */
package com.velrodex.sms.ui.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrodex.common.RequestTaskManager;
import com.velrodex.common.TaskCallback;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.widget.HcEditText;
import com.velrodex.widget.ToastHelper;

import java.util.Timer;

public class BindTelAuth extends TopBarActivity2 {
  private TextView waitTitleText;
  private TextView waitTipsText;
  private TextView codeLabelText;
  private TextView codeTipsText;
  TextView countdownText;
  private EditText phoneEdit;
  HcEditText codeEdit;
  ProgressBar progressBar;
  private Button bindButton;
  /**
   * Null whenever no countdown runs; set in onCreate in auth mode and cleared on a failed-bind
   * broadcast or on destroy.
   */
  CountdownTask countdownTask;
  /**
   * Seconds left in the countdown, starting at three minutes; formatTime renders it as m:ss.
   */
  int remainingSeconds = 180;

  private BroadcastReceiver settingsReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();

      if (action != null) {
        if ("com.velrodex.im.UPDATE_SETTINGS".equals(action)) {
          // A missing extra reads as 0 and is handled like a failure; values other than 0 and 1
          // are ignored.
          int bindTel = intent.getIntExtra("key_bindtel", 0);
          if (bindTel == 1) {
            ToastHelper.showFail(BindTelAuth.this,
                getResources().getString(R.string.key_bind_sucess));
            finish();
          } else if (bindTel == 0) {
            findViewById(R.id.bind_lin_progress).setVisibility(View.VISIBLE);
            // Cancelling the TimerTask stops further ticks, and nulling it lets onDestroy skip a
            // second cancel.
            if (countdownTask != null) {
              countdownTask.cancel();
              countdownTask = null;
            }
            String info = context.getResources().getString(R.string.key_bindtelerror);
            ToastHelper.showFail(context, info);
          }
        }
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bindtel_auth);
    waitTitleText = (TextView) findViewById(R.id.bind_txt1);
    waitTipsText = (TextView) findViewById(R.id.bind_txt2);
    codeLabelText = (TextView) findViewById(R.id.bind_txt3);
    codeTipsText = (TextView) findViewById(R.id.bind_txt4);

    countdownText = (TextView) findViewById(R.id.bind_txt_timecount);
    progressBar = (ProgressBar) findViewById(R.id.bind_progress_time);

    waitTitleText.setTextColor(getColorResource("activity_textview_text_color"));
    waitTipsText.setTextColor(getColorResource("activity_textview_text_color"));
    codeLabelText.setTextColor(getColorResource("activity_textview_text_color"));
    codeTipsText.setTextColor(getColorResource("activity_textview_text_color"));
    countdownText.setTextColor(getColorResource("activity_textview_text_color"));

    waitTitleText.setText(R.string.wait_auto_auth);
    waitTipsText.setText(R.string.wait_auto_tips);
    codeLabelText.setText(R.string.ver_code);
    codeTipsText.setText(R.string.ver_code_tips);

    phoneEdit = (EditText) findViewById(R.id.bind_edt_authtel);
    codeEdit = (HcEditText) findViewById(R.id.bind_edt_code);
    phoneEdit.setTextColor(getColorResource("activity_edittext_text_color"));
    codeEdit.setTextColor(getColorResource("activity_edittext_text_color"));
    bindButton = (Button) findViewById(R.id.bind_btn_bind);

    bindButton.setTextColor(getColorResource("activity_btn_text_color"));
    // The screen needs both a stored auth code and temporary phone data of exactly four entries
    // with a non-empty second entry; the field shows "+" then the second and third entries, so
    // "49" and "123456" give "+49123456".
    if (!TextUtils.isEmpty(MyInfoManager.getInstance().getAuthCode())) {
      String[] tel = MyInfoManager.getInstance().getPhoneTmpInfo();
      if (tel != null && tel.length == 4) {
        if (!TextUtils.isEmpty(tel[1])) {
          phoneEdit.setText("+" + tel[1] + tel[2]);
        } else {
          finish();
        }

      } else {
        finish();
      }

    } else {
      finish();
    }

    // The Timer runs with delay 0 and a one-second period, so the first tick happens immediately.
    if (getIntent().getBooleanExtra("AUTH_MODE", false)) {
      findViewById(R.id.bind_lin_progress).setVisibility(View.VISIBLE);
      countdownTask = new CountdownTask(this);
      new Timer().schedule(countdownTask, 0, 1 * 1000);
    }

    bindButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        String code = codeEdit.getText().toString();
        // The typed code must equal the stored auth code exactly, case and spacing included; only
        // a match starts the confirmation task, otherwise the field shows an error.
        if (MyInfoManager.getInstance().getAuthCode().equals(code)) {
          RequestTaskManager.getInstance().executeTaskNoCancel(BindTelAuth.this, bindCallback);
        } else {
          codeEdit.setError(getResources().getString(R.string.key_authcode_error));
        }
      }

    });
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.velrodex.im.UPDATE_SETTINGS");
    // Paired with the unregister in onDestroy, where the field is nulled so the receiver is
    // unregistered once.
    this.registerReceiver(settingsReceiver, filter);
    setViewSkin();
    setTopBarTitleRes(R.string.auth_tel_title);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (countdownTask != null) {
      countdownTask.cancel();
      countdownTask = null;
    }
    if (settingsReceiver != null) {
      unregisterReceiver(settingsReceiver);
      settingsReceiver = null;
    }

  }

  @Override
  protected void setViewSkin() {
    super.setViewSkin();
    applyWindowSkin();
  }

  /**
   * execute runs the confirmation off the UI thread and maps success to 1 and any exception to -1;
   * onResult then either reports a request error and keeps the screen open, or reports success and
   * finishes.
   */
  TaskCallback bindCallback = new TaskCallback() {

    @Override
    public void onResult(Integer result) {

      if (result == -1) {
        String text = getResources().getString(R.string.key_request_error);
        ToastHelper.showFail(BindTelAuth.this, text);
      } else {

        String text = getResources().getString(R.string.key_bind_sucess);
        ToastHelper.showFail(BindTelAuth.this, text);
        finish();
      }
    }

    @Override
    public Integer execute(Object... args) {
      try {
        MyInfoManager.getInstance().confirmNumber();

        return 1;
      } catch (Exception e) {
        e.printStackTrace();
      }
      return -1;
    }

  };

  /**
   * Splits seconds into minutes and zero-padded seconds: 125 gives 2 and 5, so "2:05"; 180 gives
   * "3:00".
   */
  final String formatTime(int secs) {
    int minutes = secs / 60;
    int seconds = secs % 60;
    return seconds < 10 ? minutes + ":0" + seconds : minutes + ":" + seconds;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // Back is consumed here and routed to goBack's confirmation dialog instead of closing
    // directly.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void goBack() {

    AlertDialogBuilder builder = new AlertDialogBuilder(this);
    builder.setTitle(R.string.cancel_auth);
    builder.setMessage(R.string.cancel_auth_message);
    // Confirming discards MyInfoManager's temporary phone data before closing; the negative button
    // closes without discarding it.
    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {

        MyInfoManager.getInstance().removeTempPhoneData();
        finish();
      }
    });
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        finish();
      }
    });
    builder.show();

  }

}
