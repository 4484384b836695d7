/*
 * Drives a separately installed speech plugin package through intents. It broadcasts to start or
 * stop synthesis, starts activities for recognition and prompts for a store download. Synthesis
 * settings are read from SenderConfig on every call. Recognition results return through a
 * PendingIntent broadcast to RecgReceiver, whose request code is the caller's request id.
 */
package com.velrodex.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.transaction.RecgReceiver;

public class SpeechPluginManager {
private static SpeechPluginManager instance = null;
static String speechPluginPackage="com.velrodex.plugin.chinese.speech";
private static String synthesisAction="com.velrodex.plugin.chinese.speech.SYNTHESIS";
public static String recognizeAction = "com.velrodex.plugin.chinese.speech.RECOGNIZE";

	private Context mContext;
	
	/**
	 * Keeps the first context it is given. Later calls return the same instance and ignore their
	 * context argument.
	 */
	public static SpeechPluginManager getInstance(Context context) {
		if (instance == null) {
			instance = new SpeechPluginManager(context);
		}
		return instance;
	}

    protected SpeechPluginManager(Context context) {
        this.mContext = context;
    }

/**
 * Each call reads role, speed, volume and music afresh, so a settings change applies to the next
 * utterance.
 */
public void speak(String text)
{
	Intent intent=new Intent(SpeechPluginManager.synthesisAction);
	intent.putExtra("type", 1);//1:start speaking; 0:stop speaking
	intent.putExtra("text", text);
    intent.putExtra("role", SenderConfig.getSpeechRole(mContext));
    intent.putExtra("speed", SenderConfig.getSpeechSpeed(mContext));
    intent.putExtra("volume", SenderConfig.getSpeechVolume(mContext));
    intent.putExtra("music", SenderConfig.getSpeechMusic(mContext));
	mContext.sendBroadcast(intent);
}
public void stopSpeaking()
{
	Intent intent=new Intent(SpeechPluginManager.synthesisAction);
	intent.putExtra("type", 0);//1:start speaking; 0:stop speaking
	mContext.sendBroadcast(intent);
}
	/**
	 * Counts the plugin as installed when the package manager finds it. NameNotFoundException maps
	 * to false.
	 */
	public boolean isPluginInstalled() {
		boolean ret = false;
		PackageManager manager = mContext.getPackageManager();
		try {
			manager.getPackageInfo(speechPluginPackage, 0);
			ret = true;
		} catch (PackageManager.NameNotFoundException e) {
			ret = false;
		}
		return ret;
	}

    /**
     * The market URI is set only when prepareMarketIntent returns true, but the intent is started
     * either way.
     */
    public static void showDownloadPrompt(final Context context) {
        AlertDialogBuilder b = new AlertDialogBuilder(context);
        b.setIcon(R.drawable.ic_notice);
        b.setTitle(R.string.pref_app_autoratate_alert);
        b.setMessage(R.string.download_chinese_speech_plugin_prompt);

        b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (SenderUtils.prepareMarketIntent(intent, speechPluginPackage, null)) {
                    intent.setData(Uri.parse("market://details?id=" + speechPluginPackage));
                }
                context.startActivity(intent);
            }
        });
        b.setNegativeButton(android.R.string.cancel, null);
        b.show();
    }
    public static void startRecognize(Context mContext,int requestId){
        Intent intent=new Intent(recognizeAction);

        // The request id is the PendingIntent request code. Different ids give distinct
        // PendingIntents, while with flags 0 a repeated id returns the matching existing one.
        intent.putExtra("result_intent", PendingIntent.getBroadcast(mContext, requestId, new Intent(mContext, RecgReceiver.class), 0));

        intent.putExtra("result_type", 1);

        intent.putExtra("sampling_rate", SenderConfig.getSamplingRate(mContext));
        mContext.startActivity(intent);
    }
    /**
     * Same as startRecognize, with an extra target_type passed through to the plugin.
     */
    public static void startRecognizeWithTarget(Context mContext,int requestId, int target_type){
        Intent intent=new Intent(recognizeAction);

        intent.putExtra("result_intent", PendingIntent.getBroadcast(mContext, requestId, new Intent(mContext, RecgReceiver.class), 0));

        intent.putExtra("result_type", 1);
        intent.putExtra("target_type", target_type);

        intent.putExtra("sampling_rate", SenderConfig.getSamplingRate(mContext));
        mContext.startActivity(intent);
    }
}
