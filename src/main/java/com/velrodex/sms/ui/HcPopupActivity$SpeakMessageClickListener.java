/*
 * Reads the current message aloud, trying engines in order: the speech plugin when its setting is
 * on, the platform TextToSpeech when it is available and enabled, else the bundled synthesizer.
 * When the chosen platform engine or synthesizer does not exist yet, this click only creates it
 * and returns without speaking.
 */
package com.velrodex.sms.ui;

import android.view.View;

import com.velrodex.common.SpeechPluginManager;
import com.velrodex.nextsms.R;

class HcPopupActivity$SpeakMessageClickListener implements View.OnClickListener {
  final HcPopupActivity activity;

  HcPopupActivity$SpeakMessageClickListener(HcPopupActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    if (activity.currentMessage == null)
      return;
    if (com.velrodex.sender.SenderConfig.isSpeechPluginEnabled(activity
        .getApplicationContext())) {
      if (!SpeechPluginManager.getInstance(activity.getApplicationContext())
          .isPluginInstalled())
        SpeechPluginManager.showDownloadPrompt(activity);
      else {
        // Keeps a waiting dialog in popupDialog while the plugin speaks the message body.
        activity.popupDialog = com.velrodex.sender.SenderUtils.showProgressDialog(
            activity, "",
            activity.getString(R.string.progress_waiting_title));

        SpeechPluginManager
            .getInstance(activity.getApplicationContext())
            .speak(activity.currentMessage.getMessageBody());
      }
      // The plugin branch always returns, so a missing plugin never falls back to the other
      // engines.
      return;
    }
    // Use the platform TextToSpeech when available and enabled, otherwise the bundled synthesizer
    if (((com.velrodex.sender.SenderUtils.isTtsEngineAvailable()) || (com.velrodex.sender.SenderUtils.isTtsServiceAvailable()))
        && (com.velrodex.sender.SenderConfig.isSystemTtsEnabled(activity))) {
      if (activity.tts == null) {
        activity.ensureTts();
        return;
      }
      activity.speakWithTts();
      return;
    }
    if (activity.synthesizer == null) {
      activity.ensureSynthesizer();
      return;
    }
    activity.speakWithSynthesizer();
  }
}
