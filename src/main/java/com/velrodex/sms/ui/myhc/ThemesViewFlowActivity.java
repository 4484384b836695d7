/*
 * Shows a full-screen, two-page preview of a theme's conversation-list and conversation thumbnails
 * and applies the theme on request. onCreate reads the theme id, type, mode and import mode from
 * the intent. It takes cached thumbnails from the theme store or the backup depending on mode,
 * scales them to the screen, and shows a spinner for any thumbnail not yet cached. An
 * ImageLoadReceiver stays registered until onDestroy, which also recycles the thumbnails. The
 * apply button runs a permission check and a storage check, then starts a ViewFlowImportTask,
 * sometimes after a dialog that picks which part to apply.
 */
package com.velrodex.sms.ui.myhc;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velrodex.common.ArrayListAdapter;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.ThemeBackup;
import com.velrodex.sms.model.ThemeStore;
import com.velrodex.sms.ui.ImageLoader;
import com.velrodex.widget.StabCircleFlowIndicator;
import com.velrodex.widget.SuperTabScrollView;

public class ThemesViewFlowActivity extends TopBarActivity2 {

    public static int MODE_THEME = 1;
    public static int MODE_ALTERNATE = 2;
    public static String PREVIEW_MODE_KEY = "preview_mode_key";

    /**
     * Chooses where loadThumbnails looks: MODE_THEME uses ThemeStore paths and MODE_ALTERNATE uses
     * ThemeBackup paths. Any other value loads nothing.
     */
    int mode = MODE_THEME;
    /**
     * Read from the import_mode extra. A value of 1 or 2 skips the part dialog and passes that
     * value straight to the import task.
     */
    int importMode = 0;

    LoadingDialog progressDialog;
    private RelativeLayout previewLayout1;
    private RelativeLayout previewLayout2;
    ImageView preview1;
    ImageView preview2;
    ProgressBar progress1;
    ProgressBar progress2;
    private SuperTabScrollView scrollView;

    private Button applyButton;

    String themeId;
    String themeType;
    String suffix = "";
    private int count = 2;
    Bitmap thumbnail1 = null;
    Bitmap thumbnail2 = null;
    String convThumbPath;
    String convListThumbPath;
    private Bitmap[] bitmaps;
    private ImageLoadReceiver themeReceiver;

    @Override
    protected void setViewSkin() {
	super.setViewSkin();

	// Both preview pages are sized to the full screen, with the true flag giving the width and
	// false the height, so the scroll view pages one screen at a time.
	ViewGroup.LayoutParams ll = new ViewGroup.LayoutParams(SenderUtils.getScreenDimension(getApplicationContext(), true), SenderUtils.getScreenDimension(getApplicationContext(), false));

	scrollView = (SuperTabScrollView) findViewById(R.id.scrollView);
	previewLayout1 = (RelativeLayout) findViewById(R.id.view1);
	previewLayout1.setLayoutParams(ll);
	previewLayout2 = (RelativeLayout) findViewById(R.id.view2);
	previewLayout2.setLayoutParams(ll);

	preview1 = (ImageView) findViewById(R.id.preview1);
	preview2 = (ImageView) findViewById(R.id.preview2);

	progress1 = (ProgressBar) findViewById(R.id.pro1);
	progress2 = (ProgressBar) findViewById(R.id.pro2);

    }

    @Override
    protected void goBack() {
	super.goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

	setContentView(R.layout.viewflow);

	// Registered before the thumbnails load; the matching unregister call is in onDestroy.
	themeReceiver = new ImageLoadReceiver(this);
	IntentFilter filter = new IntentFilter("MyThemesReceiver_Action");
	this.registerReceiver(themeReceiver, filter);

	// mode falls back to MODE_THEME and count to 2 when their extras are absent, while suffix
	// becomes null if its extra is missing.
	mode = getIntent().getIntExtra(PREVIEW_MODE_KEY, MODE_THEME);
	importMode = getIntent().getIntExtra("import_mode", 0);
	themeId = getIntent().getStringExtra("mtid");
	themeType = getIntent().getStringExtra("mttype");
	suffix = getIntent().getStringExtra("suffix");
	count = getIntent().getIntExtra("count", 2);

	// Binds the view fields that the loaded thumbnails are shown in below.
	setViewSkin();

	loadThumbnails();

	setViewSkin();
	// A null thumbnail was not in the cache, so its spinner stays visible in its place.
	if (thumbnail1 == null) {
	    progress1.setVisibility(View.VISIBLE);
	} else {
	    progress1.setVisibility(View.GONE);
	    preview1.setImageBitmap(thumbnail1);
	}
	if (thumbnail2 == null) {
	    progress2.setVisibility(View.VISIBLE);
	} else {
	    progress2.setVisibility(View.GONE);
	    preview2.setImageBitmap(thumbnail2);
	}

	bitmaps = new Bitmap[] { thumbnail1, thumbnail2 };

	StabCircleFlowIndicator indic = (StabCircleFlowIndicator) findViewById(R.id.indic);
	scrollView.setFlowIndicator(indic);
	applyButton = (Button) findViewById(R.id.set_as_theme_button);
	applyButton.setTextColor(getColorResource("activity_btn3_text_color"));
	applyButton.setBackgroundDrawable(getDrawable("btn3_bg"));
	applyButton.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// Each failed check shows an alert and returns before any task starts.
		if (!hcautz.getInstance().checkAppAUTZ(getApplicationContext(), "5")) {
		    SenderUtils.showAlertDialog(ThemesViewFlowActivity.this, getApplicationContext().getString(R.string.retry_dialog_title), getApplicationContext().getString(R.string.permission_refresh_dialog_message));
		    return;
		}

		if (!SenderUtils.isStorageAvailable()) {
		    SenderUtils.showAlertDialog(ThemesViewFlowActivity.this, getApplicationContext().getString(R.string.retry_dialog_title), getApplicationContext().getString(R.string.no_storage));
		    return;
		}

		// An explicit import mode takes precedence over the theme type.
		if (importMode == 1 || importMode == 2) {
		    showProgress(getString(R.string.apply_theme_title));
		    new ViewFlowImportTask(ThemesViewFlowActivity.this, importMode).execute((Void) null);
		    return;
		}
		// Type "0" asks which part to apply. Other types start the task through the constructor
		// without a mode.
		if ("0".equals(themeType)) {
		    showPartSelectDialog();
		} else {
		    showProgress(getString(R.string.apply_theme_title));
		    new ViewFlowImportTask(ThemesViewFlowActivity.this).execute((Void) null);
		}
	    }

	});
    }

    final void showProgress(String msg) {
	// Each call creates a new dialog and overwrites this field, so only the latest dialog stays
	// reachable through it.
	progressDialog = new LoadingDialog(this);
	progressDialog.setMessage(msg);
	progressDialog.show();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	this.unregisterReceiver(themeReceiver);

	recycleBitmaps();
    }

    private void recycleBitmaps() {
	// The isRecycled check skips a bitmap that was already recycled elsewhere. Nulling the fields
	// marks them as gone for any later code.
	if (thumbnail1 != null && !thumbnail1.isRecycled()) {
	    thumbnail1.recycle();
	    thumbnail1 = null;
	}
	if (thumbnail2 != null && !thumbnail2.isRecycled()) {
	    thumbnail2.recycle();
	    thumbnail2 = null;
	}
    }

    final void showAppliedToast() {
	Toast.makeText(this, R.string.theme_applied_toast_message, Toast.LENGTH_LONG).show();
    }

    final void showPartSelectDialog() {
	ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light);
	// The chosen index goes straight to ViewFlowImportTask, following this item order: 0 for both
	// parts, 1 for the conversation list and 2 for the bubble setting.
	String[] items = new String[] { getString(R.string.theme_part_select_both), getString(R.string.conversation_list_setting_title), getString(R.string.bubble_setting_title) };
	ArrayListAdapter<String> adapter = new ArrayListAdapter<String>(contextThemeWrapper, android.R.layout.simple_list_item_1, items);
	AlertDialogBuilder builder = new AlertDialogBuilder(contextThemeWrapper);
	builder.setTitle(R.string.theme_part_select_title);
	// An initial selection of -1 starts with nothing checked, so the first tap is the user's
	// choice.
	builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			showProgress(getApplicationContext().getString(R.string.apply_theme_title));
			new ViewFlowImportTask(ThemesViewFlowActivity.this, which).execute((Void) null);
		    }
		});
	builder.show();
    }

    final void loadThumbnails() {
	if (mode == MODE_THEME) {

	    convListThumbPath = ThemeStore.buildThemeFileUrl(themeId, "convlist_thumbnail.png");
	    convThumbPath = ThemeStore.buildThemeFileUrl(themeId, "conv_thumbnail.png");
	    // Only cached data is read here; when this returns null, onCreate shows a spinner for that
	    // page.
	    thumbnail1 = ImageLoader.getInstance().getCachedData(convListThumbPath);
	    thumbnail2 = ImageLoader.getInstance().getCachedData(convThumbPath);

	} else if (mode == MODE_ALTERNATE) {

	    convListThumbPath = ThemeBackup.buildThemeFileUrl(themeId, "convlist_thumbnail.png");
	    convThumbPath = ThemeBackup.buildThemeFileUrl(themeId, "conv_thumbnail.png");
	    thumbnail1 = ImageLoader.getInstance().getCachedData(convListThumbPath);
	    thumbnail2 = ImageLoader.getInstance().getCachedData(convThumbPath);
	}

	// Each cached thumbnail is replaced by a copy stretched to the screen size.
	if (thumbnail1 != null) {
	    thumbnail1 = scaleBitmap(thumbnail1, SenderUtils.getScreenDimension(getApplicationContext(), true), SenderUtils.getScreenDimension(getApplicationContext(), false));
	}
	if (thumbnail2 != null) {
	    thumbnail2 = scaleBitmap(thumbnail2, SenderUtils.getScreenDimension(getApplicationContext(), true), SenderUtils.getScreenDimension(getApplicationContext(), false));
	}
    }

    /**
     * Scales each axis separately to the target size, so aspect ratio is not kept. A 240x400
     * source scaled to 480x800 gets factors 2.0 and 2.0, while a 300x400 source gets 1.6 and 2.0.
     */
    public static Bitmap scaleBitmap(Bitmap source, int w, int h) {

	int width = source.getWidth();
	int height = source.getHeight();

	float scaleWidth = ((float) w) / width;
	float scaleHeight = ((float) h) / height;

	Matrix matrix = new Matrix();
	matrix.postScale(scaleWidth, scaleHeight);

	// Filtering is on, so the stretched result is smoothed; the source bitmap itself is left
	// unchanged.
	return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
    }

}
