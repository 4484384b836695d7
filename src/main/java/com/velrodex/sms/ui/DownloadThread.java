/*
 * Downloads the image for one ImageTask on a background thread, decodes it within the task's
 * maximum width and height, and hands the result back to the owning ImageLoader. The worker fills
 * task.imageData and task.bitmap, then posts postResult through a Handler bound to the thread that
 * built this object, so onDownloadFinished and the broadcast run there rather than on the worker.
 * The result is posted even after a caught exception, so the loader's single-download queue keeps
 * moving.
 */
package com.velrodex.sms.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.HttpHelper;
import com.velrodex.sms.util.ThumbnailHelper;

import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

class DownloadThread extends Thread {

	final ImageLoader owner;

	final Handler handler = new Handler();

	public ImageTask task;

	private DefaultHttpClient httpClient;

	public DownloadThread(ImageLoader owner, ImageTask task) {
		this.owner = owner;
		this.task = task;
	}

	/**
	 * Lets the owner cache or apply the result and start the next queued task, and only then
	 * broadcasts the task URL through hostContext, if loadImage has set one.
	 */
	final Runnable postResult = new Runnable() {
		@Override
		public void run() {

			owner.onDownloadFinished();

			if (owner.hostContext != null) {
				Intent mThemesIntent = new Intent("MyThemesReceiver_Action");
				mThemesIntent.putExtra("url", task.url);
				owner.hostContext.sendBroadcast(mThemesIntent);
			}

		}

	};

	@Override
	public void run() {

		httpClient = null;
		HttpGet getMethod = null;

		InputStream content = null;

		try {

			try {
				URL url = new URL(task.url);
				getMethod = new HttpGet(url.toURI());
			} catch (URISyntaxException e) {

			}

			httpClient = new DefaultHttpClient();

			if (owner.useCredentials) {

				// The credentials are scoped to the HttpHelper host, port and realm and read from
				// account settings through ImageLoader's static context, so setContext must have
				// run first.
				httpClient.getCredentialsProvider().setCredentials(
						new AuthScope(HttpHelper.HOST, HttpHelper.httpPort,
								HttpHelper.authRealm),
						new UsernamePasswordCredentials(SenderConfig
								.getAccountUsername(ImageLoader.context), SenderConfig
								.getAccountPassword(ImageLoader.context)));

			}

			List<String> authpref = new ArrayList<String>();
			authpref.add("Digest");

			httpClient.getParams().setParameter("Digest",
					authpref);

			HttpResponse response = httpClient.execute(getMethod);
			HttpEntity entity = response.getEntity();

			BufferedHttpEntity buffer = new BufferedHttpEntity(entity);
			content = buffer.getContent();

			task.imageData = SenderUtils.toByteArray(content);

			if (task.imageData != null) {

				// OutOfMemoryError is caught so a bitmap too large to decode leaves bitmap null
				// and the loader treats the task as failed instead of the thread dying.
				try {
					Bitmap bitmap = ThumbnailHelper.decodeThumbnailBytes(
							task.imageData, task.maxWidth, task.maxHeight);
					task.bitmap = SenderUtils.prepareBitmap(bitmap);

				} catch (OutOfMemoryError e) {
					task.bitmap = null;
				}

			} else {
				task.bitmap = null;
			}

			// Clearing the client on success means disconnect below shuts down the connection
			// manager only when an exception skipped this line.
			httpClient = null;

		} catch (Exception e) {

		}

		if (content != null) {
			try {
				content.close();

			} catch (Exception e) {

			}
		}

		disconnect();

		httpClient = null;

		handler.post(postResult);

	}

	/**
	 * ImageLoader.cancel calls this from another thread; it has an effect only while httpClient is
	 * still set.
	 */
	public void disconnect() {
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}

	}
}
