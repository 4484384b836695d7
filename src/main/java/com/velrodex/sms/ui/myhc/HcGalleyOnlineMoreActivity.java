/*
 * Shows one online gallery image in detail and lets the user save it, mark or unmark it as a
 * favorite on the server, or send it. onCreate inflates the layout, binds the views in setViewSkin
 * and wires the bottom buttons. onStart copies the launching intent's extras into paramMap and
 * hands them, with the views to fill, to a MediaLoadTask. Favorite changes run HTTP calls on plain
 * threads and report back to MediaStatusHandler as message 1 (add, int status) or 2 (remove,
 * boolean). Leaving through Back or the back frame returns the favorite flag and the two list
 * positions as the result.
 */
package com.velrodex.sms.ui.myhc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.AppLogger;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.views.GIFView;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.RemoteDataFetcher;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.util.HttpHelper;
import com.velrodex.sms.util.RecyclerException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class HcGalleyOnlineMoreActivity extends TopBarActivity2 {

	private final int modeThree = 3;
	private final int DELETE = 2;
	private final int modeOne = 1;
	/**
	 * Starts as MODE_PICK, but onCreate replaces it with the "model" extra, which defaults to
	 * MODE_NORMAL; returnImageUri branches on it.
	 */
	private int mode = MODE_PICK;
	public static int MODE_NORMAL = 1;
	public static int MODE_PICK = 2;
	public static int MODE_VIEW = 3;
	String id;
	Intent intent;

	private LinearLayout footLinear;

	private TextView loadingText;
	private ImageView picView;
	private ScrollView scrollView;

	private TextView upNameView;

	private TextView upTimeView;
	private View backFrame;

	private ImageView dividerView;

	private TextView downloadText;
	TextView collectionText;
	private TextView shareText;

	MediaStatusHandler handler;
	private RelativeLayout.LayoutParams layoutParams;

	Bitmap bitmap;
	View downloadFrame;
	View collectionFrame;
	View shareFrame;

	String fileName;
	/**
	 * Stays null until it is filled; while it is null, save and share do nothing.
	 */
	byte[] imageBytes = null;
	private MediaLoadTask mt;
	private TextView authorLabel;
	private TextView updateLabel;
	LinearLayout utLinear;
	GIFView gifView = null;
	View galleryLinear;
	/**
	 * Read by the collection click to choose between adding and removing, and returned to the
	 * caller under "mstatusCode".
	 */
	boolean isCollected;
	/**
	 * collectAndGetStatus returns one of these three codes: 77 on success, 5 when a
	 * RecyclerException is thrown, 78 for any other failure.
	 */
	int authFailCode = 5;
	int successCode = 77;
	int failCode = 78;

	/**
	 * The OK listener is empty, so pressing it only dismisses the dialog.
	 */
	public void showRetryDialog(Context c) {
		AlertDialogBuilder adb = new AlertDialogBuilder(c);
		adb.setIcon(R.drawable.ic_sms_error);
		adb.setTitle(R.string.retry_dialog_title);
		adb.setMessage(R.string.max_number_reached_message);
		adb.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				});
		adb.show();
	}

	String saveFileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mode = getIntent().getIntExtra("model", MODE_NORMAL);

		this.setContentView(R.layout.hc_gallery_online_more);

		setViewSkin();
		// The three buttons start disabled; setViewSkin must run first because it is what binds
		// these frames.
		downloadFrame.setEnabled(false);
		collectionFrame.setEnabled(false);
		shareFrame.setEnabled(false);

		// Created before the listeners below, because the background requests they start post
		// their results to it.
		handler = new MediaStatusHandler(this);
		downloadFrame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveImage();
			}
		});
		collectionFrame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only runs the request when the check for "5" passes, otherwise an alert is
				// shown; the frame is disabled after starting a request so a second tap cannot
				// start another while it runs.
				if (hcautz.getInstance().checkAppAUTZ(
						getApplicationContext(), "5")) {
					if (isCollected) {
						// Both branches build the same URL with 3: removal sends a delete to it,
						// while adding posts a form to it.
						String url = SenderUtils.buildGalleryResourceUrl(id, 3);
						uncollectInBackground(url);
					} else {
						collectInBackground(SenderUtils.buildGalleryResourceUrl(
								id, 3));
					}
					collectionFrame.setEnabled(false);
				} else {
					SenderUtils.showAlertDialog(HcGalleyOnlineMoreActivity.this,getApplicationContext().getString(R.string.retry_dialog_title) ,getApplicationContext().getString(R.string.permission_refresh_dialog_message));
				}
			}
		});
		shareFrame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Copies the bytes to a fixed temp path, storageRootPath plus
					// ".results/hc_gallery_tmp." plus the extension SenderUtils.getFileExtension
					// gives for the local file name, so each share reuses the same name.
					if (imageBytes != null) {
						String viewOfImageFile = SenderUtils.getFileExtension(localFileName());
						String pathOnSdcard = SenderConfig.storageRootPath
								+ ".results/hc_gallery_tmp." + viewOfImageFile;
						File f = new File(pathOnSdcard);
						if (!f.exists()) {
							File dir = f.getParentFile();
							// If the parent directory is missing and cannot be created, the error
							// is logged and no result is returned.
							if (!dir.exists() && !dir.mkdirs()) {
								AppLogger.logError("",
										"select images mkdirs for "
												+ dir.getPath() + " failed!");
								return;
							}
							f.createNewFile();
						}
						SenderUtils.writeBytesToFile(imageBytes, f);
						Uri imageUri = Uri.fromFile(f);
						returnImageUri(imageUri);
					}
				} catch (IOException e) {
					// ignored
				}
			}

		});
		backFrame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		if (!hcautz.getInstance().checkAppAUTZ(this, "1")) {
			SenderUtils.addAdBanner(this, R.id.mainlinearlayout);
		}
	}

	/**
	 * In MODE_PICK the URI goes back as the result; in MODE_NORMAL it opens ComposeMessageActivity
	 * with ACTION_SEND, EXTRA_STREAM and type image/jpeg; any other mode, such as MODE_VIEW, just
	 * finishes.
	 */
	final void returnImageUri(Uri uri) {
		if (uri == null) {
			finish();
		}

		if (mode == MODE_PICK) {
			Intent i = new Intent();
			i.putExtra("VIEW", MODE_PICK);
			i.setData(uri);
			setResult(RESULT_OK, i);
		} else if (mode == MODE_NORMAL) {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setClass(this, ComposeMessageActivity.class);
			i.putExtra(Intent.EXTRA_STREAM, uri);
			i.setType("image/jpeg");
			startActivity(i);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through finishWithResult so the result is set before finishing; false is
		// returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
		}
		return false;
	}

	public void finishWithResult() {
		removeGifView();

		Intent intent = new Intent();
		intent.putExtra("VIEW", MODE_VIEW);
		intent.putExtra("mstatusCode", isCollected);
		// The values come from int extras that onStart turned into strings, so they parse back to
		// the same numbers; paramMap is only set in onStart, so this needs onStart to have run.
		intent.putExtra("viewInLinear", Integer.parseInt(paramMap.get("viewInLinear")));
		intent.putExtra("imageViewPosition", Integer.parseInt(paramMap.get("imageViewPosition")));
		setResult(RESULT_OK, intent);
		finish();
	}

	final void removeGifView() {
		if (gifView != null) {
			((LinearLayout)galleryLinear).removeView(gifView);
			gifView.stop();
			gifView = null;
		}
	}

	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		setTopBarTitle(getString(R.string.online_gallery_detailinformation));
		footLinear = (LinearLayout) findViewById(R.id.footlinear);
		footLinear.setBackgroundDrawable(getDrawable("foot_bg"));
		downloadFrame = findViewById(R.id.bottombar_download_frame);
		collectionFrame = findViewById(R.id.bottombar_collection_frame);
		shareFrame = findViewById(R.id.bottombar_share_frame);
		downloadFrame.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));
		collectionFrame
				.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));
		shareFrame.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));

		downloadText = (TextView) findViewById(R.id.downimage);
		collectionText = (TextView) findViewById(R.id.collectionimage);
		shareText = (TextView) findViewById(R.id.shareimage);

		downloadText.setText(getString(R.string.download));
		downloadText.setCompoundDrawablesWithIntrinsicBounds(null,
				getDrawable("ic_gallery_download"), null, null);
		downloadText.setTextColor(getColorResource("activity_bottom_textview_text_color"));
		collectionText.setText(getString(R.string.str_favorite));
		collectionText.setCompoundDrawablesWithIntrinsicBounds(null,
				getDrawable("ic_gallery_collection"), null, null);
		collectionText.setTextColor(getColorResource("activity_bottom_textview_text_color"));
		shareText.setText(getString(R.string.send));
		shareText.setCompoundDrawablesWithIntrinsicBounds(null,
				getDrawable("ic_gallery_send"), null, null);
		shareText.setTextColor(getColorResource("activity_bottom_textview_text_color"));

		dividerView = (ImageView) findViewById(R.id.more_divider);
		dividerView.setBackgroundDrawable(getDrawable("divider"));

		picView = (ImageView) findViewById(R.id.pic_bg_0);
		picView.setImageResource(R.drawable.bg_loading);
		picView.setBackgroundDrawable(getDrawable("mybackup_information_bg"));

		loadingText = (TextView) findViewById(R.id.mUsername);
		loadingText.setText(getString(R.string.music_loading) + "....");
		loadingText.setTextColor(getColorResource("onlinegallery_more_load_color"));

		upNameView = (TextView) findViewById(R.id.upname);
		upNameView.setTextColor(getColorResource("onlinegallery_more_userandtime_value_color"));
		upTimeView = (TextView) findViewById(R.id.uptime);
		upTimeView.setTextColor(getColorResource("onlinegallery_more_userandtime_value_color"));
		authorLabel = (TextView) findViewById(R.id.iv);
		authorLabel.setText(getString(R.string.author));
		authorLabel.setTextColor(getColorResource("onlinegallery_more_userandtime_color"));
		updateLabel = (TextView) findViewById(R.id.tiv);
		updateLabel.setText(getString(R.string.update));
		updateLabel.setTextColor(getColorResource("onlinegallery_more_userandtime_color"));

		backFrame = findViewById(R.id.topbar_back_frame);
		galleryLinear = findViewById(R.id.girviewlinear);
		utLinear = (LinearLayout)findViewById(R.id.ut);
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		scrollView = (ScrollView)findViewById(R.id.scrollview_more);
	}

	/**
	 * Network calls run on a new thread because Android does not allow them on the main thread;
	 * the int status travels in the bundle under "statusCode" with message code 1.
	 */
	protected void collectInBackground(final String url) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				int statusCode = collectAndGetStatus(url);
				Message msg = Message.obtain(handler, 1);
				Bundle data = new Bundle();
				data.putInt("statusCode", statusCode);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
		t.start();
	}

	/**
	 * Posts with the stored account name and password; the response is ignored, and only whether
	 * an exception was thrown decides the code.
	 */
	protected int collectAndGetStatus(String url) {
		try {
			HttpHelper.postForm(url,
					SenderConfig.getAccountName(getApplicationContext()),
					SenderConfig.getAccountPassword(getApplicationContext()), null);
			return successCode;
		} catch (Exception ex) {
			ex.printStackTrace();
			if (ex instanceof RecyclerException) {
				return authFailCode;
			} else {
				return failCode;
			}
		}
	}

	/**
	 * Uses the key "statusCode" like collectInBackground but stores a boolean, so for message 2
	 * the handler has to read it with getBoolean.
	 */
	protected void uncollectInBackground(final String url) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				boolean isSuccess = isCollectedSync(url);
				Message msg = Message.obtain(handler, 2);
				Bundle data = new Bundle();
				data.putBoolean("statusCode", isSuccess);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
		t.start();
	}

	/**
	 * Returns what deleteResource reports and false on any exception, so a failed call and a false
	 * reply look the same to the caller.
	 */
	final boolean isCollectedSync(String url) {
		try {
			boolean isCollected = HttpHelper.deleteResource(
					url,
					SenderConfig.getAccountName(getApplicationContext()),
					SenderConfig.getAccountPassword(getApplicationContext()));
			return isCollected;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Sends an authenticated GET and returns true whenever no exception is thrown; the text it
	 * gets back is discarded.
	 */
	public boolean uncollectSync(String url) {
		try {
			HttpHelper.getTextWithAuth(
					url,
					SenderConfig.getAccountName(getApplicationContext()),
					SenderConfig.getAccountPassword(getApplicationContext()));
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * The stream is closed before the media scan so the scanner sees the complete file; the toast
	 * shows the full saved path.
	 */
	protected void saveImage() {
		if (imageBytes != null) {
			try {
				// The file name is prefixed with "/" and placed under the "download" storage path;
				// a null fileName becomes "/null".
				String path = SenderUtils.getStoragePath("download", "/" + localFileName());
				FileOutputStream fileOutputStream = new FileOutputStream(
						new File(path));
				fileOutputStream.write(imageBytes, 0, imageBytes.length);
				Toast.makeText(this, "" + path, Toast.LENGTH_LONG).show();
				fileOutputStream.close();
				File file = new File(path);
				Uri uri = Uri.fromFile(file);
				SenderUtils.scanMediaFile(uri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Keeps only the last path part, e.g. "img/2/cat.gif" gives "cat.gif"; null stays null.
	 */
	private String localFileName() {
		return fileName == null ? null : new File(fileName).getName();
	}

	private HashMap<String, String> paramMap;

	@Override
	protected void onStart() {
		// This runs on every start, so paramMap is rebuilt and a new MediaLoadTask loads the image
		// each time the activity comes back to the foreground; int extras that are absent default
		// to 0.
		intent = getIntent();
		id = intent.getStringExtra("id");
		String path = intent.getStringExtra("path");
		String thumbPath = intent.getStringExtra("thumbPath");
		saveFileName = intent.getStringExtra("saveFileName");
		fileName = saveFileName;
		String byUserName = intent.getStringExtra("byUserName");
		String lastModifyTime = intent.getStringExtra("lastModifyTime");
		int imageViewPosition = intent.getIntExtra("imageViewPosition", 0);
		int viewInLinearPosition = intent.getIntExtra("viewInLinear", 0);

		paramMap = new HashMap<String, String>();
		paramMap.put("id", id);
		paramMap.put("path", path);
		paramMap.put("thumbPath", thumbPath);
		paramMap.put("saveFileName", saveFileName);
		paramMap.put("byUserName", byUserName);
		paramMap.put("lastModifyTime", lastModifyTime);
		paramMap.put("imageViewPosition", String.valueOf(imageViewPosition));
		paramMap.put("viewInLinear", String.valueOf(viewInLinearPosition));

		mt = new MediaLoadTask(this, picView, loadingText, upNameView, utLinear,
				upTimeView);
		mt.execute(paramMap);
		super.onStart();
	}

	@Override
	protected void onStop() {
		removeGifView();
		// Clears the static flag on HcGalleryOnlineActivity whenever this screen stops.
		HcGalleryOnlineActivity.sReloadPending = false;
		super.onStop();

	}

	/**
	 * Joins the domain, API root, resource name and "?fn=" with the file name as given, without
	 * encoding, e.g. resName "pics" and "a.png" give the root path plus "pics?fn=a.png".
	 */
	final String buildOnlineUrl(String resName, String saveFileName) {
		return HttpHelper.chatDomainA + RemoteDataFetcher.apiRootPath + resName + "?fn=" + saveFileName;
	}

	@Override
	protected void onDestroy() {
		// Only stops the animation here, without removing the view from the layout as
		// removeGifView does.
		if (gifView != null) {
			gifView.stop();
			gifView = null;
		}

		super.onDestroy();
	}

}
