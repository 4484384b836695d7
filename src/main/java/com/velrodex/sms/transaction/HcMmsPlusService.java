package com.velrodex.sms.transaction;

import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.velrodex.common.CompatForegroundService;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.util.AccountNotActivatedException;
import com.velrodex.sms.util.ExtendedException;
import com.velrodex.sms.util.HttpHelper;
import com.velrodex.sms.util.ProgressListener;

import org.apache.http.auth.AuthenticationException;

import java.io.File;
import java.net.SocketException;

/**
 * Uploads one file at a time. State and progress are static, so listeners see the current upload
 * wherever they read them.
 */
public class HcMmsPlusService extends CompatForegroundService implements
		ProgressListener {

	static boolean canceled;
	static boolean busy = false;

	private static MmsUploadState state = MmsUploadState.IDLE;
	private static long fileSize = 0;
	private static long progressBytes = 0;
	private static StateChangeListener stateListener;

	protected PowerManager.WakeLock wakeLock;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			super.onStart(intent, startId);

			final int saveMode = intent.getIntExtra(hcautz.getInstance()
					.a1("FA39C5A65E9506D3D8EB1AF2E63BA9ED"), 0);
			final String filePath = intent.getStringExtra(hcautz
					.getInstance().a1(
							"361A92F5C2835DCE20CAC3F1DCFA4333"));

			// Class lock around busy: a start that arrives while an upload runs is dropped, not
			// queued.
			synchronized (getClass()) {
				if (!busy) {
		        	acquireWakeLock();
					busy = true;
					new Thread() {

						public void run() {
							android.os.Process
									.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
							try {
								upload(filePath);
							} catch (Exception ex) {
								// These exception types end the upload without a stack trace. Any
								// other failure is printed.
								if (ex instanceof AuthenticationException
										|| ex instanceof ExtendedException
										|| ex instanceof SocketException
										|| ex instanceof AccountNotActivatedException) {

								} else {
									ex.printStackTrace();
								}
							} finally {
								HcMmsPlusService.this.stopSelf();
								busy = false;
								canceled = false;
				                releaseWakeLock();
							}
						}
					}.start();
				}
			}
		}
	}
	
    @SuppressWarnings("deprecation")
	protected void acquireWakeLock() {
    	// One lock object is reused across uploads. Each acquire is paired with the release in the
    	// upload thread's finally.
    	if (wakeLock == null) {
    		PowerManager pm=(PowerManager)getSystemService(POWER_SERVICE);
    		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,hcautz.getInstance().a1("9A3ECB034DE664726CE763148BCAEA5F80524D49BC0CE364"));
    	}
    	wakeLock.acquire();
    }

    protected void releaseWakeLock() {
        wakeLock.release();
    }
	
	final void upload(String filePath) throws Exception {
		setState(MmsUploadState.INIT);
		File file = new File(filePath);
		// If the file does not exist, fileSize keeps the previous upload's value.
		if (file != null && file.exists()) {
			fileSize = file.length();
		}

		HttpHelper
				.uploadImageNoResult(
						HttpHelper.chatDomainA
								+ hcautz.getInstance().a1(
										"A85324A370C86FF8"), SenderConfig
								.getAccountUser(HcMmsPlusService.this), SenderConfig
								.getAccountPassword(HcMmsPlusService.this), filePath, this);
		// Not reached if the upload throws, so listeners then never see UPLOAD_COMPLETE.
		setState(MmsUploadState.UPLOAD_COMPLETE);

	}

	/**
	 * Listeners get both the old and new state. Calls come from the upload thread, not the main
	 * thread.
	 */
	private static void setState(MmsUploadState s) {
		MmsUploadState oldState = state;
		state = s;

		if (stateListener != null) {
			stateListener.onStateChanged(oldState, s);
		}
	}

	@Override
	public void onProgress(long progress) {
		progressBytes = progress;
		setState(MmsUploadState.UPLOADING);
		// Cancellation is only noticed at the next progress callback. Shutting down the shared
		// client also affects other users of it.
		if (canceled) {
			setState(MmsUploadState.CANCELED);
			HttpHelper.shutdownSharedClient();
		}
	}
}
