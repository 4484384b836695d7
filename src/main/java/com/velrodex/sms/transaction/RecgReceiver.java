package com.velrodex.sms.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.ui.ComposeScheduleMessage;
import com.velrodex.sms.ui.HcPopupActivity;
import com.velrodex.sms.ui.HcQuickComposeActivity;
import com.velrodex.sms.ui.privacy.PrivacyConversation;

import java.util.ArrayList;

public class RecgReceiver extends BroadcastReceiver {

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        //  In-app voice recognition result
        if (intent != null && "com.velrodex.recognize.RESULT".equals(intent.getAction())) {
            String recResult = intent.getStringExtra("recognize_result");
            int recgType = intent.getIntExtra(SenderConfig.EXTRA_RECOGNIZE_TYPE, -1);
            switch (recgType) {
                case 0: {
                    HcPopupActivity hcPopupActivity = HcPopupActivity.getInstance();
                    if (hcPopupActivity != null) {
                        hcPopupActivity.appendText(recResult + " ");
                    }
                }
                break;
                case 1: {
                    HcQuickComposeActivity hcQuickComposeActivity = HcQuickComposeActivity.getInstance();
                    if (hcQuickComposeActivity != null) {
                        hcQuickComposeActivity.appendText(recResult + " ");
                    }
                }
                break;
                case 2:
                    if (ComposeMessageActivity.getActiveInstance() != null) {
                        ComposeMessageActivity.getActiveInstance().appendText2(recResult + " ");
                    }
                    break;
                case 3:
                    if (ComposeMessageActivity.getActiveInstance() != null) {
                        ComposeMessageActivity.getActiveInstance().setDraftText(recResult + " ");
                    }
                    break;
                case 4:
                    if (ComposeScheduleMessage.getInstance() != null) {
                        ComposeScheduleMessage.getInstance().appendToFullScreen(recResult + " ");
                    }
                    break;
                case 5:
                    if (PrivacyConversation.getInstance() != null) {
                        PrivacyConversation.getInstance().insertIntoPanel(recResult + " ");
                    }
                    break;
                case 6:
                    if (ComposeScheduleMessage.getInstance() != null) {
                        ComposeScheduleMessage.getInstance().appendText(recResult + " ");
                    }
                    break;
                case 7:
                    if (PrivacyConversation.getInstance() != null) {
                        PrivacyConversation.getInstance().appendText(recResult + " ");
                    }
                    break;
                default:
                    break;
            }
        }
        //  Android Standard Voice Recognization.
        ArrayList<String> resultsKeyWords = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        int recgType = -1;
        if (resultsKeyWords != null && resultsKeyWords.size() > 0) {
            recgType = intent.getIntExtra(SenderConfig.EXTRA_RECOGNIZE_TYPE, -1);
        } else
            return;
        switch (recgType) {
            case 0: {
                HcPopupActivity hcPopupActivity = HcPopupActivity.getInstance();
                if (hcPopupActivity != null) {
                    hcPopupActivity.appendText(resultsKeyWords.get(0) + " ");
                }
            }
            break;
            case 1:
                HcQuickComposeActivity hcQuickComposeActivity = HcQuickComposeActivity.getInstance();
                if (hcQuickComposeActivity != null) {
                    hcQuickComposeActivity.appendText(resultsKeyWords.get(0) + " ");
                }
                break;
            case 2:
                if (ComposeMessageActivity.getActiveInstance() != null) {
                    ComposeMessageActivity.getActiveInstance().appendText2(resultsKeyWords.get(0) + " ");
                }
                break;
            case 3:
                if (ComposeMessageActivity.getActiveInstance() != null) {
                    ComposeMessageActivity.getActiveInstance().setDraftText(resultsKeyWords.get(0) + " ");
                }
                break;
            case 4:
                if (ComposeScheduleMessage.getInstance() != null) {
                    ComposeScheduleMessage.getInstance().appendToFullScreen(resultsKeyWords.get(0) + " ");
                }
                break;
            case 5:
                if (PrivacyConversation.getInstance() != null) {
                    PrivacyConversation.getInstance().insertIntoPanel(resultsKeyWords.get(0) + " ");
                }
                break;
            case 6:
                if (ComposeScheduleMessage.getInstance() != null) {
                    ComposeScheduleMessage.getInstance().appendText(resultsKeyWords.get(0) + " ");
                }
                break;
            case 7:
                if (PrivacyConversation.getInstance() != null) {
                    PrivacyConversation.getInstance().appendText(resultsKeyWords.get(0) + " ");
                }
                break;
        }
    }

}
