/*
 * Shows one item of the user's online gallery and lets the user save it locally, submit it to a
 * category, delete it, or send it. onCreate reads the item's fields from intent extras, binds and
 * skins the views through setViewSkin, and starts a MoreGalleryTask query only when the network is
 * up. Deleting and submitting start new tasks that replace the single loadTask reference, and
 * back, goBack and onDestroy cancel whichever task it holds. Saving and sending do nothing while
 * fileData is null. The mode extra decides whether a sent file goes back to the caller as a result
 * or on to ComposeMessageActivity.
 */
package com.velrodex.sms.ui.myhc;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.ArrayListAdapter;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.views.GIFView;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.CloudStorageApi;
import com.velrodex.sms.model.ThemeStore;
import com.velrodex.sms.ui.ComposeMessageActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class MyGalleryMoreActivity extends TopBarActivity2 {
	private LoadingDialog progressDialog;
	private LinearLayout footLayout;
	private ImageView divider;
	private TextView updateText;
	private TextView downloadText;
	private TextView submitText;
	private TextView deleteText;
	private TextView selectText;
	LinearLayout utLayout;
	TextView loadingText;
	private View backFrame;
	ImageView backgroundImage;
	private RelativeLayout.LayoutParams layoutParams;
	private ScrollView scrollView;
	View downloadButton;
	View submitButton;
	View deleteButton;
	View selectButton;
	View gifViewLayout;
	TextView uptimeText;
	String itemId;
	String filePath;
	String status;
	String extName;
	String fileSaveName;
	String lastModified;
	byte[] fileData;
	GIFView gifView = null;
	private MoreGalleryTask loadTask;
	/**
	 * Default status value sent back by returnResult when the item's status is "0"; it stays 8
	 * unless other code changes it.
	 */
	private int resultStatus = 8;
	/**
	 * Overwritten in onCreate, where a missing extra yields MODE_NORMAL rather than this initial
	 * MODE_SELECT.
	 */
	private int mode = MODE_SELECT;
	boolean hasChanged = false;
	/**
	 * Index of the item in the caller's list, echoed back in the result; -1 when the extra is
	 * absent.
	 */
	int position = -1;
	Bitmap preview = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps a running task from working on behalf of a destroyed activity.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back cancels the current task and finishes through returnResult. Every key, back
		// included, returns false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			returnResult();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Intent intent = getIntent();
		// A missing mode extra means MODE_NORMAL, which shows the full footer instead of only the
		// send button.
		mode = intent.getIntExtra(MODE_KEY, MODE_NORMAL);
		itemId = intent.getStringExtra("id");
		filePath = intent.getStringExtra("path");
		fileSaveName = intent.getStringExtra("fileSaveName");
		extName = intent.getStringExtra("extName");
		position = intent.getIntExtra("position", -1);
		status = intent.getStringExtra("status");
		lastModified = intent.getStringExtra("lastModifiedTimestamp");
		// Category list used by showCategoryDialog and categoryClickListener; null if the caller
		// passed no items.
		items = (List<HashMap<String, Object>>) intent.getSerializableExtra("items");
		setContentView(R.layout.hc_mygallery_more);
		// Must follow setContentView and precede the setEnabled calls, because it assigns the
		// button fields used below.
		setViewSkin();
		// All four footer buttons start disabled.
		downloadButton.setEnabled(false);
		submitButton.setEnabled(false);
		deleteButton.setEnabled(false);
		selectButton.setEnabled(false);

		// Without a network no task is started, and the dialog's OK button finishes the activity.
		if (SenderUtils.isNetworkAvailable(getApplicationContext())) {
			loadTask = new MoreGalleryTask(this);
			loadTask.execute(MoreGalleryAction.QUERY_MYGALLERY);
		} else {
			showNoInternetDialog();
		}

		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveTempFile();
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCategoryDialog();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteConfirmDialog();
			}
		});
		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prepareShare();
			}
		});
		// The top-bar send icon triggers the same prepareShare path as the footer send button.
		setTopBarImage1("ic_scrawl_send", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				prepareShare();
			}
		});
		// Select mode hides download, delete, submit and the top-bar icon, leaving only the footer
		// send button.
		if (mode == MODE_SELECT) {
			downloadButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			submitButton.setVisibility(View.GONE);
			setTopBarImage1Visibility(View.GONE);
			selectButton.setVisibility(View.VISIBLE);

		} else {
			// Items whose status is "0" cannot be submitted, so the submit button is hidden for
			// them.
			if ("0".equals(status)) {
			submitButton.setVisibility(View.GONE);
			}
		}
	
	}

	@Override
	protected void goBack() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		returnResult();
	}

	/**
	 * Only items with status "0" send details back. For example, itemId "42" at position 3 yields
	 * extras id "42", status resultStatus (8 by default) and position 3. A null itemId becomes the
	 * string "null" through String.valueOf. Other statuses return RESULT_OK with no data.
	 */
	private void returnResult() {
		if ("0".equals(status)) {
			Intent result = new Intent();
			result.putExtra("id", String.valueOf(itemId));
			result.putExtra("status", resultStatus);
			result.putExtra("position", position);
			setResult(RESULT_OK, result);
			finish();
		} else {
			setResult(RESULT_OK, null);
			finish();
		}
	}

	@Override
	protected void setViewSkin() {
		// Resolves every view field used elsewhere in the class and applies skin drawables and
		// colours. Any code that touches these fields has to run after this.
		super.setViewSkin();
		setTopBarTitle(getString(R.string.online_gallery_detailinformation));
		footLayout = (LinearLayout) findViewById(R.id.footlinear);
		footLayout.setBackgroundDrawable(getDrawable("foot_bg"));
		downloadButton = findViewById(R.id.download);
		submitButton = findViewById(R.id.submit);
		deleteButton = findViewById(R.id.delete);
		selectButton = findViewById(R.id.select);
		downloadButton.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));
		submitButton.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));
		deleteButton.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));
		selectButton.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));

		downloadText = (TextView) findViewById(R.id.downloadt);
		submitText = (TextView) findViewById(R.id.submitt);
		deleteText = (TextView) findViewById(R.id.deletet);
		selectText = (TextView) findViewById(R.id.selectt);

		downloadText.setText(getString(R.string.download));
		downloadText.setTextColor(getColorResource("activity_bottom_textview_text_color"));
		downloadText.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable("ic_gallery_download"), null,
				null);

		submitText.setText(getString(R.string.themes_submit_title));
		submitText.setTextColor(getColorResource("activity_bottom_textview_text_color"));
		submitText.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable("ic_myphoto_share"), null,
				null);
		selectText.setText(getString(R.string.send));
		selectText.setTextColor(getColorResource("activity_bottom_textview_text_color"));
		selectText.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable("ic_slide_send"), null,null);
		deleteText.setText(getString(R.string.delete));
		deleteText.setTextColor(getColorResource("activity_bottom_textview_text_color"));
		deleteText.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable("ic_myphoto_delete"), null,
				null);
		divider = (ImageView) findViewById(R.id.more_divider);
		divider.setBackgroundDrawable(getDrawable("divider"));
		backgroundImage = (ImageView) findViewById(R.id.pic_bg_0);
		backgroundImage.setImageResource(R.drawable.bg_loading);
		backgroundImage.setBackgroundDrawable(getDrawable("mybackup_information_bg"));
		loadingText = (TextView) findViewById(R.id.mUsername);
		// The placeholder text and the bg_loading image remain until other code replaces them.
		loadingText.setText(getString(R.string.music_loading) + "....");
		loadingText.setTextColor(getColorResource("onlinegallery_more_load_color"));
		uptimeText = (TextView) findViewById(R.id.uptime);
		uptimeText.setTextColor(getColorResource("onlinegallery_more_userandtime_value_color"));
		updateText = (TextView) findViewById(R.id.tiv);
		updateText.setText(getString(R.string.update));
		updateText.setTextColor(getColorResource("onlinegallery_more_userandtime_color"));
		backFrame = findViewById(R.id.topbar_back_frame);
		gifViewLayout = findViewById(R.id.girviewlinear);
		utLayout = (LinearLayout) findViewById(R.id.ut);

		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		scrollView = (ScrollView) findViewById(R.id.scrollview_more);

	}

	/**
	 * Each true call stores a new dialog in progressDialog. A false call dismisses only the most
	 * recently stored one.
	 */
	final void showLoading(boolean isLoading) {
		if (isLoading) {
			progressDialog = SenderUtils.showProgressDialog(this, "", getString(R.string.music_loading));
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	private void showNoInternetDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setIcon(R.drawable.ic_sms_error);
		builder.setTitle(R.string.no_internet_alert_title);
		builder.setMessage(R.string.no_internet_alert_message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.show();
	}

	final void showDeleteConfirmDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(R.string.confirm_dialog_title);
		builder.setMessage(R.string.online_mygallery_picture_delete_conversation);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteAndRefresh();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	final void showNoAuthDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setIcon(R.drawable.ic_sms_error);
		builder.setTitle(R.string.no_auth_dialog_title);
		builder.setMessage(R.string.no_auth_dialog_message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.show();
	}

	/**
	 * Writes fileData to a fixed name, tmpfile plus fileSaveName's extension, under
	 * STORAGE_ROOT/gallery/tmp, so each save overwrites the last. A toast shows the path. The
	 * media scan then lets other apps see the file.
	 */
	protected void saveTempFile() {
		if (fileData != null) {
			String path = SenderConfig.STORAGE_ROOT + "gallery/tmp/" + "tmpfile."
					+ SenderUtils.getFileExtension(fileSaveName);
			SenderUtils.writeBytesToFile(fileData, new File(path));
			Toast.makeText(this, "" + path, Toast.LENGTH_LONG).show();
			SenderUtils.scanMediaFile(Uri.fromFile(new File(path)));
		}
	}

	/**
	 * Closes the dialog, maps the tapped index to a category id through ThemeStore with the same
	 * items list that supplied the labels, then starts the submit task.
	 */
	private DialogInterface.OnClickListener categoryClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int index) {
			dialog.dismiss();
			selectedCategory = ThemeStore.getThemeId(2, items, index);
			submitToHc();
		}
	};
	List<HashMap<String, Object>> items = null;
	/**
	 * Category sent on submit; stays 1 until the user picks a category.
	 */
	int selectedCategory = 1;

	/**
	 * The dialog's labels come from ThemeStore.getShortNames(items). The Theme_Light wrapper
	 * styles both the list rows and the dialog. The first entry starts checked, but only a tap
	 * fires categoryClickListener.
	 */
	final void showCategoryDialog() {

		String[] itemstrings = ThemeStore.getShortNames(items);
		ContextThemeWrapper contextWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light);
		ArrayListAdapter<String> adapter = new ArrayListAdapter<String>(contextWrapper,
				android.R.layout.simple_list_item_single_choice, itemstrings);

		AlertDialogBuilder builder = new AlertDialogBuilder(contextWrapper);
		builder.setTitle(R.string.submit_theme_category_select_title);
		builder.setSingleChoiceItems(adapter, 0, categoryClickListener);
		builder.create().show();
	}

	/**
	 * Writes fileData to a fixed my_gallery_tmp file under STORAGE_ROOT/.results, calling
	 * prepareFilePath before writing. finishWithUri then delivers the file and closes this screen.
	 */
	final void prepareShare() {
		if (fileData != null) {
			String path = SenderConfig.STORAGE_ROOT + ".results/" + "my_gallery_tmp"
					+ "." + SenderUtils.getFileExtension(fileSaveName);
			SenderUtils.prepareFilePath(path);
			SenderUtils.writeBytesToFile(fileData, new File(path));
			finishWithUri(Uri.fromFile(new File(path)));
		}
	}

	/**
	 * Replaces loadTask without cancelling the previous task. The loading dialog stays up until
	 * showLoading(false) is called.
	 */
	final void deleteAndRefresh() {
		showLoading(true);
		loadTask = new MoreGalleryTask(this);
		loadTask.execute(MoreGalleryAction.DELETE_AND_REFRESH);
	}

	/**
	 * Deletes the given path through CloudStorageApi, using the application context.
	 */
	final void updateItem(String nfileFilePath) {
		CloudStorageApi.deleteFile(getApplicationContext(), nfileFilePath);
	}

	/**
	 * Depends on selectedCategory having been set by categoryClickListener just before this call.
	 */
	final void submitToHc() {
		showLoading(true);
		loadTask = new MoreGalleryTask(this);
		loadTask.execute(MoreGalleryAction.SUBMIT_TO_HC);
	}

	private void finishWithUri(Uri uri) {
		if (uri == null) {
			finish();
		}
		// Select mode returns the URI with status 3 to the caller. Normal mode opens
		// ComposeMessageActivity with the file as EXTRA_STREAM and type image/jpeg, whatever the
		// file's extension. Both paths then finish.
		if (mode == MODE_SELECT) {
			Intent data = new Intent();
			data.setData(uri);
			data.putExtra("status", 3);
			setResult(RESULT_OK, data);
		} else if (mode == MODE_NORMAL) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setClass(this, ComposeMessageActivity.class);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.setType("image/jpeg");
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Shows the given message, and OK finishes the activity.
	 */
	final void showErrorDialog(String message) {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setIcon(R.drawable.ic_sms_error);
		builder.setTitle(R.string.unknown_error_dialog_title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.show();
	}

	/**
	 * Intent extra key and values for mode. Callers set MODE_KEY to MODE_SELECT to receive the
	 * file as a result.
	 */
	public static String MODE_KEY = "mode";
	public static int MODE_NORMAL = 1;
	public static int MODE_SELECT = 2;
}
