/*
 * Starts speech recognition for the popup's reply. With the speech plugin setting on, it either
 * prompts to download the plugin or starts it with request code 1111. Otherwise it launches the
 * platform recognize-speech intent, also with 1111, and asks for the results through a broadcast
 * PendingIntent aimed at RecgReceiver. The recognizers list only decides whether the platform
 * branch can run.
 */
package com.velrodex.sms.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velrodex.common.SpeechPluginManager;
import com.velrodex.nextsms.R;
import com.velrodex.sms.transaction.RecgReceiver;

import java.util.List;

class HcPopupActivity$RecognizeSpeechClickListener
  implements View.OnClickListener {
  final HcPopupActivity activity;
  final List recognizers;

  HcPopupActivity$RecognizeSpeechClickListener(HcPopupActivity activity, List recognizers) {
    this.activity = activity;
    this.recognizers = recognizers;
  }

  @Override
  public void onClick(View view) {
    if (com.velrodex.sender.SenderConfig.isSpeechPluginEnabled(activity.getApplicationContext())) {
      if (!SpeechPluginManager.getInstance(activity.getApplicationContext())
          .isPluginInstalled())
        SpeechPluginManager.showDownloadPrompt(activity);
      else
        SpeechPluginManager.startRecognize(activity, 1111);
    }
    else {
      // An empty recognizer list shows a not-present message and stops before any intent is built.
      if (recognizers.size() == 0) {
        com.velrodex.sender.SenderUtils.showMessage(activity.getString(R.string.recognizer_not_present), activity);
        return;
      }
      Intent intent = new Intent(
          "android.speech.action.RECOGNIZE_SPEECH");

      intent.putExtra(
          "android.speech.extra.LANGUAGE_MODEL",
          "free_form");

      intent.putExtra("android.speech.extra.PROMPT",
          activity.getString(R.string.recognition_prompt_text));

      // Recognition results are delivered to RecgReceiver as a broadcast
      PendingIntent resultsIntent = PendingIntent.getBroadcast(
          activity, 1111,
          new Intent(activity,
              RecgReceiver.class), 0);

      intent.putExtra(
          "android.speech.extra.RESULTS_PENDINGINTENT",
          resultsIntent);

      // Marks the source as 0 under the sender's recognize-source key; this bundle travels with
      // the pending results.
      Bundle bundle = new Bundle();

      bundle.putInt(com.velrodex.sender.SenderConfig.KEY_RECOGNIZE_SOURCE, 0);

      intent.putExtra(
          "android.speech.extra.RESULTS_PENDINGINTENT_BUNDLE",
          bundle);

      activity.startActivityForResult(intent, 1111);
    }
  }
}
