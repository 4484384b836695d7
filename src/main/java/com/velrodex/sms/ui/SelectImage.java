/*
 * An activity that lets the user browse remote images by category and returns the chosen one to
 * its caller. Network work runs on background threads that set the shared state field and post
 * updateRunnable to the main-thread handler, which then shows an error, the image list or
 * refreshed preview bytes. The ViewAnimator holds the list as child 0 and, while a preview is
 * open, the ImagePreview as child 1; back removes that child again. A pick ends the activity with
 * RESULT_OK and either a Uri or a Bitmap extra.
 */
package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.velrodex.common.AppLog;
import com.velrodex.sender.AccountInfo;
import com.velrodex.sender.AppUtils;
import com.velrodex.sms.model.HcCategory;
import com.velrodex.sms.model.HcResources;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class SelectImage extends Activity implements Runnable {

	LinearLayout progressContainer;
	ViewAnimator viewAnimator;
	protected Animation inAnimation;
	protected Animation outAnimation;
	protected Animation reverseInAnimation;
	protected Animation reverseOutAnimation;

	private String[] imagePaths;

	public String[] getImagePaths() {
		return imagePaths;
	}

	public void setImagePaths(String[] paths) {
		imagePaths = paths;
	}

	private List categories;

	private List images;

	private int mCount;

	/**
	 * Number of images requested for the first page of a category.
	 */
	private int pageSize = 4;

	private ProgressDialog progressDialog;

	private boolean categoriesLoaded = false;

	private int category = 0;

	private void setCategory(int c) {
		category = c;
	}

	/**
	 * Written by the worker threads before posting updateRunnable; compared against stateNone,
	 * stateDownloaded and otherwise treated as a normal list load.
	 */
	int state = 0;

	int stateNone = 0;
	private int NORMAL = 1;
	int stateDownloaded = 2;
	byte[] previewBytes = null;
	ImagePreview imagePreview = null;

	Handler handler = new Handler();
	/**
	 * Runs on the main thread after each background step, hiding the progress view and choosing
	 * the next screen from state.
	 */
	Runnable updateRunnable = new Runnable() {

		public void run() {
			progressContainer.setVisibility(View.GONE);

			viewAnimator.setVisibility(View.VISIBLE);

			if (state == stateNone) {
				showErrorDialog();
			} else if (state == stateDownloaded) {
				refreshPreview();
			} else {
				init();
				showImageList();
			}

		}

	};

	final void showErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.sym_shock_smiley);
		builder.setTitle(R.string.dialog_network_failed);
		builder.setMessage(R.string.expert_network_not_connected_msg);
		builder.setPositiveButton(android.R.string.ok, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();

			}
		});
		builder.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_select_dialog);
		progressContainer = (LinearLayout) findViewById(R.id.progressContainer);
		viewAnimator = (ViewAnimator) findViewById(R.id.view_animator);
	}

	final void init() {

		inAnimation = AccountInfo.getInAnimation();
		outAnimation = AccountInfo.getOutAnimation();
		reverseInAnimation = AccountInfo.getReverseInAnimation();
		reverseOutAnimation = AccountInfo.getReverseOutAnimation();

	}

	final void showImageList() {

		viewAnimator.removeAllViews();
		// The list view becomes child 0; the back-key handler and refreshPreview rely on this
		// index.
		SelectImageView imageView = new SelectImageView(this, mCount,
				HcResources.parseResources(images), HcCategory
						.parseCategories(categories), category);
		viewAnimator.addView(imageView);

		viewAnimator.setInAnimation(inAnimation);
		viewAnimator.setOutAnimation(outAnimation);
		viewAnimator.setDisplayedChild(0);

		imageView.showAds();

	}

	/**
	 * Any earlier preview releases its GIF view first, then the new preview is shown as child 1
	 * and its full image is fetched in the background.
	 */
	public void showImagePreview(String url, byte[] data, String watermark,
			int position) {
		if (data != null) {
			if (imagePreview != null) {
				imagePreview.releaseGifView();
				imagePreview = null;
			}
			imagePreview = new ImagePreview(this, url, data, watermark,
					position);
			viewAnimator.addView(imagePreview);
			viewAnimator.setInAnimation(inAnimation);
			viewAnimator.setOutAnimation(outAnimation);
			viewAnimator.setDisplayedChild(1);
			ImagePreview v = imagePreview;
			downloadPreview(url);
		}
	}

	public void returnImageUri(Uri uri) {
		Intent data = new Intent();
		data.setData(uri);
		setResult(RESULT_OK, data);
		finish();
	}

	public void onPreviewCleared() {
	}

	private void clearSelection() {
	}

	public void returnBitmap(Bitmap bitmap) {
		Intent data = new Intent();
		data.putExtra("data", bitmap);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Releases the preview and preview bytes, then clears and cancels the shared ImageLoader's
		// work.
		if (imagePreview != null) {
			imagePreview.releaseGifView();
			imagePreview = null;
		}
		previewBytes = null;
		super.onDestroy();
		AppLog.d("", "select image destory");
		ImageLoader.getInstance().clearCache();
		ImageLoader.getInstance().cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// categoriesLoaded is set only after a successful fetch, so each resume retries loading
		// until it succeeds.
		if (!categoriesLoaded) {
			setTitle(R.string.please_wait_);
			progressContainer.setVisibility(View.VISIBLE);
			new Thread(this).start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AppLog.d("", "view animator onkeydown");
		if (viewAnimator != null) {
			// Child count 2 means a preview is open: back returns to the list and removes the
			// preview instead of leaving the activity.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& viewAnimator.getChildCount() == 2) {
				viewAnimator.setInAnimation(inAnimation);
				viewAnimator.setOutAnimation(outAnimation);
				viewAnimator.setDisplayedChild(0);
				ImagePreview v = (ImagePreview) viewAnimator.getChildAt(1);
				v.releaseGifView();
				viewAnimator.removeViews(1, 1);

				SelectImageView iv = (SelectImageView) viewAnimator
						.getChildAt(0);
				iv.clearAdFocus();

				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void run() {

		if (AppUtils.isNetworkAvailable(this)) {

			// Categories are fetched once; later runs, started by showCategory, only reload the
			// image list for the chosen category.
			if (!categoriesLoaded) {
				categories = HcCategory.fetchCategories();
				category = HcCategory.findDefaultId(HcCategory
						.parseCategories(categories));
				categoriesLoaded = true;
			}
			mCount = HcResources.getResourceCount(category);
			// Fetches at most one page: with 10 images only items 1 to 4 are requested, with 3
			// images all three, and with 0 the list is null.
			if (mCount > pageSize) {
				images = HcResources.fetchResources(category, 1, pageSize);
			} else {
				if (mCount == 0)
					images = null;
				else
					images = HcResources.fetchResources(category, 1, mCount);
			}
			state = NORMAL;
			handler.post(updateRunnable);
		} else {
			state = stateNone;
			handler.post(updateRunnable);
		}

	}

	public void showCategory(int category) {

		setCategory(category);
		progressContainer.setVisibility(View.VISIBLE);
		viewAnimator.setVisibility(View.GONE);
		new Thread(this).start();

	}

	/**
	 * The preview may have been closed before its download finished, so bytes are applied only if
	 * child 1 still exists.
	 */
	final void refreshPreview() {
		if (previewBytes != null && viewAnimator != null
				&& viewAnimator.getChildCount() > 1) {
			ImagePreview previewImage = (ImagePreview) viewAnimator
					.getChildAt(1);
			if (previewImage != null) {
				previewImage.setImageData(previewBytes);
			}
		}
	}

	public void downloadPreview(String url) {
		new Thread(new DownloadPreviewImageThread(url)).start();
	}

	class DownloadPreviewImageThread implements Runnable {

		private String url;

		public void setUrl(String url) {
			this.url = url;
		}

		public DownloadPreviewImageThread() {
		}

		public DownloadPreviewImageThread(String url) {
			super();
			this.url = url;
		}

		/**
		 * Buffers the whole response body into previewBytes, then posts updateRunnable with state
		 * stateDownloaded so the main thread fills in the preview.
		 */
		public void run() {
			try {
				URL url = new URL(this.url);
				AppLog.d("", "begin download url:" + url.toString());
				HttpGet post = new HttpGet(url.toURI());
				HttpEntity entity;

				DefaultHttpClient client = new DefaultHttpClient();

				HttpResponse response = client.execute(post);
				entity = response.getEntity();
				BufferedHttpEntity bufferedHt = new BufferedHttpEntity(entity);
				InputStream is = bufferedHt.getContent();
				previewBytes = AppUtils.readBytes(is);
				AppLog.d("", "download image ok");
				state = stateDownloaded;
				handler.post(updateRunnable);

			} catch (Exception e) {
				AppLog.d("", e.toString());
			}
		}
	}
}
