/*
 * Shows the detail screen for one skin package. The screen has a swipeable pager whose first page
 * is a text panel (author, version, date, size, description), followed by four preview images,
 * plus buttons to download, cancel, apply, update or uninstall the skin. The skin and its source
 * flag come from the launching intent or saved state, and refreshDetail rebuilds the info, buttons
 * and previews from them. Download, cancel and apply requests go to SkinLoadService as numbered
 * commands, while a SkinDetailReceiver and a SkinInfoLoadTask are handed this activity. Tapping a
 * preview opens a full-screen dialog pager over the same four images, which has its own row of
 * dots.
 */
package com.velrodex.sms.ui.myhc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.ImageCache;
import com.velrodex.common.ImageListener;
import com.velrodex.common.AppLogger;
import com.velrodex.common.PagerViewAdapter;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.PageListener;
import com.velrodex.nextsms.views.PagerContainer;
import com.velrodex.nextsms.views.ProgressBarText;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.HcSkin;
import com.velrodex.sms.transaction.SkinLoadService;
import com.velrodex.sms.util.SkinManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

/**
 * Every button, text and preview image is derived from the skin field, so it must be set before
 * onCreate builds any views.
 */
public class SkinDetailActivity extends TopBarActivity2 {

	/**
	 * Root folder for the local preview images; each skin's images sit in a subfolder named by its
	 * package name, as pages 1 to 4 with a .jpg suffix.
	 */
	private final static String skinDir = SenderUtils.getStorageRoot()
			+ hcautz
					.getInstance()
					.a1(
							"71FF069CEF97FC601BC40AEC1363A656")
			+ ".skins/";

	private final String TAG = "SkinDetailActivity";

	/**
	 * Static and shared by every instance of this activity, keyed by a String; this class never
	 * reads or writes it.
	 */
	public static Hashtable<String, SkinInfoLoadTask> loadTasks = new Hashtable<String, SkinInfoLoadTask>();

	Context context;

	/**
	 * Dot images for the page indicators, reloaded in setViewSkin so they follow the current skin;
	 * the pager listeners swap them between dot views.
	 */
	Drawable selectedDotDrawable, normalDotDrawable;

	/**
	 * 上色包详细信息界面
	 */
	private ViewStub topBarStub;
	private ImageView topBarSpecialIcon;
	private Button deleteButton, activeButton, downloadButton, onUseButton;
	private ProgressBarText downloadProgressText;

	private ViewPager previewPager ;
	ViewPager fullPager;
	
	private ProgressBar previewProgress;
	private PagerContainer pagerContainer;
	LinearLayout pageIconLayout,fullPageIconLayout;
	
	/*图片预览部分变量*/
	private PagerViewAdapter adapter,fullAdapter;
	Dialog fullDialog;
	FrameLayout fullView;
	private ImageView shareIcon;
	ImageView selectedPageIcon,fullSelectedPageIcon;
        HcSkin skin;
	/**
	 * Preview page size in pixels, computed in loadFromIntent from the screen width before
	 * initViews sizes the pager and loadPreviews sizes each image.
	 */
	int previewWidth = 0, previewHeight = 0;
	/**
	 * Starts true; loadPreviews passes it to showLoading, so the spinner stays up until an
	 * image-load callback calls showLoading(false).
	 */
	boolean imagesReady = true;

	/**
	 * Value 1 makes onCreate copy queued info or fetch it in the background; value 2 binds the
	 * info already in the skin object.
	 */
	int fromSource = 2; // 1 web exist 2 local

          private SkinDetailReceiver skinReceiver;

	/**
	 * Page the preview pager opens on; it stays zero, so previews open on the intro panel.
	 */
	private int currentPage = 0;

	/* 版本信息构件 */
	private View introView;
	private LinearLayout timeLayout;
	LinearLayout detailLayout;
	ProgressBar waitProgress;
	private Button updateButton;
	private TextView authorView, updateTimeView, descriptionView, versionView,
			sizeView, networkFailView;
	private TextView finalUpdateTimeView, finalVersionView, finalAuthorView,
			finalSizeView;
          LinearLayout failLayout;
	private ImageView failIcon;

	// 异步加载控件
	private ImageCache imageLoader = ImageCache.getInstance();
	/**
	 * Background fetch of skin info for web skins, kept so onNewIntent can compare its package and
	 * the fail panel can replace it with a fresh one.
	 */
	SkinInfoLoadTask loadTask;

	LayoutInflater inflater = null;
	/**
	 * Order matters here. loadFromIntent sets context, skin and preview size before anything else.
	 * setViewSkin needs downloadProgressText from initViews, and its first refreshPageIcons call
	 * looks up pageIconLayout, which loadPreviews (through refreshDetail) then fills and reads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.logError(TAG, "onCreate");
		setContentView(R.layout.skin_detail);
		
		// On restore the intent is still read first because it sets context and the preview size;
		// then the saved skin and source replace what the intent gave.
		if(savedInstanceState!=null){
			loadFromIntent(getIntent());
			skin = (HcSkin) savedInstanceState.get("detail");
			fromSource = (Integer) savedInstanceState.get("from");
		}else{
			loadFromIntent(getIntent());
		}
		
		createIntroView();
		initViews();
		setViewSkin();
		refreshDetail();
		// Built-in skins bind their own info. A web skin already queued in SkinLoadService takes
		// the queued copy's listing fields; otherwise its info is fetched in the background. Local
		// skins were already bound inside createIntroView.
		if (isBuiltinSkin(skin.getId())) {
			bindSkinInfo(skin);
		} else if (fromSource == 1) {
			HcSkin queuedSkin = SkinLoadService.findQueuedSkin(skin
					.getPackageName());
			if (queuedSkin != null) {
				copySkinInfo(queuedSkin, skin);
				bindSkinInfo(skin);
				updateButtons(skin.getId());
			} else {
				loadTask = new SkinInfoLoadTask(this, skin.getPackageName());
				loadTask.execute();
			}
		}
	}
	
	/**
	 * Keeps the skin and source flag so a recreated activity restores them over the intent values.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("detail", skin);
		outState.putInt("from", fromSource);
	}
	
	/**
	 * Reuses this activity for another skin. When a background info fetch exists for a different
	 * package, the detail panel is forced visible, which also hides the fail panel.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		AppLogger.logError(TAG, "onNewIntent");
		super.onNewIntent(intent);
		loadFromIntent(intent);
		refreshDetail();
		if (loadTask != null) {
			if (!TextUtils.equals(skin.getPackageName(),
					loadTask.getPackageName()))
				showDetailLayout(true);
		}
	}

	/**
	 * Toggles between the detail text and the network-fail panel; after each call exactly one of
	 * the two is visible.
	 */
	final void showDetailLayout(boolean show) {
		if (show) {
			detailLayout.setVisibility(View.VISIBLE);
			failLayout.setVisibility(View.GONE);
		} else {
			detailLayout.setVisibility(View.GONE);
			failLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The receiver object is created once and reused; it is registered for the SkinSettingActivity
	 * action on each resume, and releaseResources unregisters it on destroy.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppLogger.logError(TAG, "onResume");

		if (skinReceiver == null) {
			skinReceiver = new SkinDetailReceiver(this);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.velrodex.sms.ui.myhc.SkinSettingActivity");
		registerReceiver(skinReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseResources();
	}

	/**
	 * Sets context, skin and source from the intent, with the source defaulting to 2. Any progress
	 * SkinLoadService holds for the package is copied in, and -1 (meaning none) becomes 0.
	 */
	private void loadFromIntent(Intent intent) {
		context = this;

		skin = (HcSkin) intent.getParcelableExtra("detail");
		fromSource = intent.getIntExtra("from", 2);
		skin.setProgress(SkinLoadService.getProgress(skin.getPackageName()) != -1 ? SkinLoadService
				.getProgress(skin.getPackageName()) : 0);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 600 px wide screen gives 420 by 560 (7/10 width, 4:3). A 720 px screen gives
		// 504 by 763, since 50400/66 truncates. Screens 800 px or wider use a fixed 280 dp width
		// at the same 100/66 ratio.
		if (dm.widthPixels < 720) {
			previewWidth = dm.widthPixels * 7 / 10;
			previewHeight = previewWidth*4/3;
		} else if (dm.widthPixels < 800) {
			previewWidth = dm.widthPixels * 7 / 10;
			previewHeight = previewWidth * 100 / 66;
		} else {
			previewWidth = SenderUtils.dpToPx(context, 280.0f);
			previewHeight = previewWidth * 100 /66;
		}
	}

	/**
	 * Inflates the top-bar stub only on the first call, hiding the special icon and wiring the
	 * share button. The share drawables are reapplied on every call so a skin change restyles
	 * them.
	 */
	private void initTopBar() {
		if (topBarStub == null) {
			topBarStub = (ViewStub) this.findViewById(R.id.topbar_vs_button);
			topBarStub.inflate();
			topBarSpecialIcon = (ImageView) findViewById(R.id.topbar_image_spe);
			topBarSpecialIcon.setVisibility(View.GONE);
			shareIcon = (ImageView) findViewById(R.id.topbar_image2);
			shareIcon.setVisibility(View.VISIBLE);
			shareIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shares the skin name together with a message built from the skin_share_msg
					// string and that name.
					SenderUtils.shareText(SkinDetailActivity.this, skin.getName(), formatString(
							"skin_share_msg", skin.getName()));
				}
			});
		}
		shareIcon.setBackgroundDrawable(getDrawable("ic_selected_bg"));
		shareIcon.setImageDrawable(getDrawable("ic_share"));
	}
	
	/**
	 * Sizes the preview pager and wires the action buttons; delete and cancel-download each ask
	 * for confirmation first, while download starts at once.
	 */
	private void initViews() {

		previewProgress = (ProgressBar) findViewById(R.id.preview_pb);
		pagerContainer = (PagerContainer) findViewById(R.id.pagercontainer);
		previewPager = pagerContainer.getViewPager();
		
		// The pager sits inside a FrameLayout, so its params are cast to that type and resized to
		// the computed preview size.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) previewPager.getLayoutParams();
		lp.width = previewWidth;
		lp.height = previewHeight;
		previewPager.setLayoutParams(lp);
		previewPager.setPageMargin(20);
		
		deleteButton = (Button) findViewById(R.id.delete_btn);
		activeButton = (Button) findViewById(R.id.active_btn);
		downloadButton = (Button) findViewById(R.id.download_btn);
		onUseButton = (Button) findViewById(R.id.onuse_btn);
		downloadProgressText = (ProgressBarText) findViewById(R.id.pbtext_downloading);
		// Confirming only leads to uninstallPackage, which opens the system uninstall screen;
		// status and files are left alone here.
		deleteButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder adb = new AlertDialog.Builder(context);
				adb.setIcon(android.R.drawable.ic_dialog_alert);
				adb.setTitle(R.string.delete);
				adb.setMessage(getString(R.string.skin_confirm_delete));
				adb.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								uninstallPackage();
							}
						});
				adb.setNegativeButton(android.R.string.cancel, null);
				adb.show();
			}
		});
		activeButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				showApplyDialog();
			}
		});
		downloadButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDownload();
			}
		});
		// Tapping the progress bar during a download offers to cancel it; OK runs startDeleteSkin.
		downloadProgressText.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder adb = new AlertDialog.Builder(context);
				adb.setIcon(android.R.drawable.ic_dialog_alert);
				adb.setTitle(R.string.confirm);
				adb.setMessage(getString(R.string.skin_confirm_cancel_downalod));
				adb.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								startDeleteSkin();
							}
						});
				adb.setNegativeButton(android.R.string.cancel, null);
				adb.show();
			}
		});
	}

	/**
	 * Reloads every skinned drawable and color. It runs at startup and again from useSkin, so the
	 * dots, title, share icon and progress bar take on a newly applied skin.
	 */
	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		selectedDotDrawable = getDrawable("progress_selected");
		normalDotDrawable = getDrawable("progress_normal");
		setTopBarTitle(skin.getName());
		initTopBar();
		refreshPageIcons();
		refreshFullPageIcons();
		
		downloadProgressText.setProgressDrawable(getDrawable("pb_skin_download_bg"));
		downloadProgressText.setTextColor(getColorResource("skin_btn_inuse_text"));
	}

	/**
	 * 刷新全屏预览的小点。
	 */
	private void refreshFullPageIcons() {
		// Does nothing until the full-screen view exists. After that it finds the dot row once,
		// rebuilds four dots to match the four full images, and highlights the full pager's
		// current page.
		if (fullView != null && fullPageIconLayout == null) {
			fullPageIconLayout = (LinearLayout) fullView.findViewById(R.id.page_icon);
		}
		if (fullPageIconLayout != null) {
			fullPageIconLayout.removeAllViews();
			fullPageIconLayout.setVisibility(View.VISIBLE);
			int current = fullPager.getCurrentItem();
			for (int i = 0; i < 4; i++) {
				ImageView iconView = new ImageView(this);
				iconView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				if (i == current) {
					iconView.setImageDrawable(selectedDotDrawable);
				} else {
					iconView.setImageDrawable(normalDotDrawable);
				}
				fullPageIconLayout.addView(iconView);
			}
			fullSelectedPageIcon = (ImageView) fullPageIconLayout.getChildAt(current);
			fullSelectedPageIcon.setImageDrawable(selectedDotDrawable);
		}
	}

	/**
	 * 初始化上色包信息文本栏。
	 */
	private  View createIntroView() {
		// Inflates and wires the info panel only on the first call, then caches it. Later calls
		// just recolor it, so the same view is reused as page zero each time loadPreviews builds a
		// new adapter.
		if (introView == null) {
			introView = LayoutInflater.from(context).inflate(
					R.layout.skin_detail_introduction, null);
			timeLayout = (LinearLayout) introView.findViewById(R.id.ll_time);
			detailLayout = (LinearLayout) introView.findViewById(R.id.ll_detail);

			waitProgress = (ProgressBar) introView.findViewById(R.id.pb_wait);
			failLayout = (LinearLayout) introView.findViewById(R.id.ll_fail);
			failIcon = (ImageView) introView.findViewById(R.id.iv_fail);

			waitProgress.setVisibility(View.GONE);
			failLayout.setVisibility(View.GONE);

			updateButton = (Button) introView.findViewById(R.id.btn_update);
			authorView = (TextView) introView.findViewById(R.id.tv_author);
			updateTimeView = (TextView) introView
					.findViewById(R.id.tv_update_time);
			descriptionView = (TextView) introView
					.findViewById(R.id.tv_description);
			versionView = (TextView) introView.findViewById(R.id.tv_version);
			sizeView = (TextView) introView.findViewById(R.id.tv_size);
			networkFailView = (TextView) introView
					.findViewById(R.id.tv_network_fail);

			finalUpdateTimeView = (TextView) introView
					.findViewById(R.id.tv_final_update_time);
			finalVersionView = (TextView) introView
					.findViewById(R.id.tv_final_version);
			finalAuthorView = (TextView) introView
					.findViewById(R.id.tv_final_author);
			finalSizeView = (TextView) introView.findViewById(R.id.tv_final_size);

			updateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startDownload();
				}
			});
			// While the fail panel is visible, tapping the panel cancels the current info task and
			// starts a new one for the same package.
			introView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (failLayout.getVisibility() == View.VISIBLE) {
						loadTask.cancel(true);
						loadTask = new SkinInfoLoadTask(SkinDetailActivity.this,
								skin.getPackageName());
						loadTask.execute();
					}
				}
			});
		}

		updateTimeView
				.setTextColor(getColorResource("skin_content_summary_text"));
		versionView.setTextColor(getColorResource("skin_content_summary_text"));
		authorView.setTextColor(getColorResource("skin_content_summary_text"));
		sizeView.setTextColor(getColorResource("skin_content_summary_text"));
		networkFailView.setTextColor(getColorResource("skin_content_title_text"));
		finalSizeView.setTextColor(getColorResource("skin_content_title_text"));
		finalUpdateTimeView
				.setTextColor(getColorResource("skin_content_title_text"));
		finalVersionView
				.setTextColor(getColorResource("skin_content_title_text"));
		finalAuthorView.setTextColor(getColorResource("skin_content_title_text"));

		updateButton.setTextColor(getColorResource("skin_btn_update_text"));
		updateButton.setShadowLayer(3, 3, 3,
				getColorResource("skin_btn_update_text_sd"));
		updateButton
				.setBackgroundDrawable(getDrawable("btn_skin_update_pressed_selector"));

		failIcon.setImageDrawable(getDrawable("skin_download_failed"));

		introView.setBackgroundDrawable(getDrawable("skin_content_bg"));
		// Local skins already carry full info, so they are bound here; web skins wait for the
		// queued copy or the load task.
		if (fromSource == 2) {
			bindSkinInfo(skin);
		}
		return introView;
	}

	/**
	 * Re-derives the title, the info (local skins only), the buttons and the preview pages from
	 * the current skin; a null skin leaves the screen as it is.
	 */
	private void refreshDetail() {

		if (skin != null) {
			setTopBarTitle(skin.getName());
			if (fromSource == 2) {
				bindSkinInfo(skin);
			}
			updateButtons(skin.getId());
			loadPreviews(skin.getPackageName());
		}
	}

	/**
	 * Built-in skins store lastModified as display text; others store Unix seconds, which
	 * formatDate converts. The description shows only when memo is non-null and not the text
	 * "null".
	 */
	final void bindSkinInfo(HcSkin skin) {
		if (isBuiltinSkin(skin.getId())) {
			updateTimeView.setText(skin.getLastModified());
		} else {
			updateTimeView.setText(formatDate(skin.getLastModified()));
		}
		versionView.setText(skin.getVersion());
		authorView.setText(skin.getAuthor());
		sizeView.setText(skin.getFileSizeText());

		if (skin.getMemo() != null && !skin.getMemo().equals("null")) {
			String skinDescription = getString(R.string.skin_detail_description);
			skinDescription += skin.getMemo();
			SpannableStringBuilder sb = new SpannableStringBuilder(
					skinDescription);
			// The label prefix gets the title color and the memo the summary color; with a
			// 5-character label and a 10-character memo, that is ranges 0 to 5 and 5 to 15.
			sb.setSpan(new ForegroundColorSpan(
					getColorResource("skin_content_title_text")), 0,
					getString(R.string.skin_detail_description).length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.setSpan(new ForegroundColorSpan(
					getColorResource("skin_content_summary_text")),
					getString(R.string.skin_detail_description).length(),
					skinDescription.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			descriptionView.setText(sb);
			descriptionView.setVisibility(View.VISIBLE);
		} else {
			descriptionView.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化详细信息页的预览图部分
	 * 
	 * @param packageName
	 */
	private void loadPreviews(String packageName) {
		// Builds five pages: the intro panel at index 0, then preview images for pages 1 to 4 at
		// indices 1 to 4.
		List<View> previewViews = new ArrayList<View>();
		addIntroView(previewViews);
		String path = skinDir + packageName + "/";
		for (int i = 0; i < 4; i++) {
			int pageNum = i + 1;
			String resPath = path + pageNum + ".jpg";
			ImageView v_img = new ImageView(context);
			v_img.setLayoutParams(new ViewGroup.LayoutParams( previewWidth, previewHeight));

			final int position = i;
			v_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog, inflater and full view are created lazily on the first tap and
					// reused afterwards; initFullView runs on every tap so the images reload.
					if(fullDialog ==null){
						fullDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
					
					}
					if(inflater ==null){
						inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					}
					if( fullView == null ){
						fullView = (FrameLayout) inflater.inflate(R.layout.viewpager_full, null);
						initFullView();
					}else{
						initFullView();
					}
					
					// Position is the loop index i, so the first preview opens full page 0; the
					// full pager has no intro page, so its indices sit one below the small
					// pager's.
					fullPager.setCurrentItem(position);
					
					fullSelectedPageIcon = (ImageView) fullPageIconLayout.getChildAt(position);
					fullSelectedPageIcon.setImageDrawable(selectedDotDrawable);
					
					if(fullView == null){
						fullDialog.addContentView(fullView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
					}else{
						fullDialog.setContentView(fullView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
					}
					fullDialog.show();
				}
			});

			// Images arrive later through the listener callbacks in loadPreviewImage; only the
			// returned flag affects imagesReady here.
			boolean exist = loadPreviewImage(i, pageNum, resPath, v_img, false);
			if (exist == true) {
				imagesReady = false;
			}
			previewViews.add(v_img);
		}
		adapter = new PagerViewAdapter(previewViews);
		previewPager.setAdapter(adapter);
		// Keeping every page alive means swiping never rebuilds the image views or restarts their
		// loads.
		previewPager.setOffscreenPageLimit(previewViews.size());
		// The previously selected dot is reset and the dot at the new position is highlighted;
		// pageIconLayout has one child per page, so positions 0 to 4 all have a dot.
		pagerContainer.setPageListener(new PageListener() {
					
					@Override
					public void onPageSelected(int position) {
							if (selectedPageIcon != null){
								selectedPageIcon.setImageDrawable(normalDotDrawable);
							}
							ImageView iconView = (ImageView) pageIconLayout
									.getChildAt(position);
							iconView.setImageDrawable(selectedDotDrawable);
							selectedPageIcon = iconView;
					}
					
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}
					
					@Override
					public void onPageScrollStateChanged(int state) {}
				});
		previewPager.setCurrentItem(currentPage);
		
		// Dots are rebuilt after the new adapter is set so they match its current page.
		refreshPageIcons();
		selectedPageIcon = (ImageView) pageIconLayout.getChildAt(currentPage);
		selectedPageIcon.setImageDrawable(selectedDotDrawable);

		showLoading(imagesReady);
	}
	/**
	 * Shows either the spinner or the pager with its dots, never both; the image-load callbacks
	 * switch it on when a load starts and off when an image arrives.
	 */
	final void showLoading(boolean show) {
		if (show) {
			pageIconLayout.setVisibility(View.GONE);
			previewProgress.setVisibility(View.VISIBLE);
			pagerContainer.setVisibility(View.GONE);
		} else {
			pageIconLayout.setVisibility(View.VISIBLE);
			previewProgress.setVisibility(View.GONE);
			pagerContainer.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * The intro panel always goes in at index 0 so that text is page 0 and images are pages 1 to
	 * 4.
	 */
	private void addIntroView(List<View> views) {
		views.add(0, createIntroView());
	}

	/**
	 * 刷新小点。
	 * 
	 */
	private void refreshPageIcons() {
		// The first call only looks up the dot container and adds no dots. Later calls rebuild
		// five dots (intro plus four previews) and highlight the pager's current item, which must
		// be below five.
		if( pageIconLayout != null){
			pageIconLayout.removeAllViews();
	    
			int current = previewPager.getCurrentItem();
		
			for (int i = 0; i < 5; i++) {
				ImageView iconView = new ImageView(this);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				iconView.setLayoutParams(lp);
				if (i == current) {
					iconView.setImageDrawable(selectedDotDrawable);
				} else {
				
					iconView.setImageDrawable(normalDotDrawable);
				}
				pageIconLayout.addView(iconView);
			}

			selectedPageIcon = (ImageView) pageIconLayout.getChildAt(current);
			selectedPageIcon.setImageDrawable(selectedDotDrawable);
		}else{
			pageIconLayout = (LinearLayout) findViewById(R.id.pageIconLL);
		}
	}

	/**
	 * Treats the text as Unix seconds and multiplies by 1000 for milliseconds. It prints
	 * year-month-day without zero padding and adds one to the zero-based month. Example: "86400"
	 * gives 1970-1-2 in a UTC zone. Non-numeric text throws NumberFormatException.
	 */
	private String formatDate(String unixdate) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(unixdate) * 1000);
		return String.format("%d-%d-%d", calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DATE));
	}

	/**
	 * Picks the visible controls from the field skin's status. Status 1 shows only the progress
	 * bar, 2 shows delete and apply, and 3 shows a disabled delete plus the in-use label. Any
	 * other value shows download. The id argument only decides whether delete is hidden for the
	 * three built-in skins.
	 */
	final void updateButtons(String id) {
		switch (skin.getStatus()) {
		case 1: // downloading
			onUseButton.setVisibility(View.GONE);
			downloadButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			activeButton.setVisibility(View.GONE);
			downloadProgressText.setVisibility(View.VISIBLE);
			downloadProgressText.setProgress(skin.getProgress());
			deleteButton.setEnabled(true);
			styleButton(deleteButton, true);
			break;
		case 2: // downloaded
			onUseButton.setVisibility(View.GONE);
			downloadButton.setVisibility(View.GONE);
			downloadProgressText.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
			activeButton.setVisibility(View.VISIBLE);
			deleteButton.setEnabled(true);
			styleButton(deleteButton, true);
			styleButton(activeButton, true);
			break;
		case 3: // in use
			downloadButton.setVisibility(View.GONE);
			downloadProgressText.setVisibility(View.GONE);
			activeButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
			onUseButton.setVisibility(View.VISIBLE);
			deleteButton.setEnabled(false);
			styleButton(deleteButton, false);
			styleButton(onUseButton, false);
			break;
		default:
			AppLogger.logWarn(TAG, "undownload");
			onUseButton.setVisibility(View.GONE);
			downloadProgressText.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			activeButton.setVisibility(View.GONE);
			downloadButton.setVisibility(View.VISIBLE);
			deleteButton.setEnabled(true);
			styleButton(onUseButton, true);
			styleButton(downloadButton, true);
			break;
		}

		// The update button depends on the installed package version, checked after the status
		// controls are set.
		updateUpdateButton();

		if (id.equals("blue") || id.equals("black") || id.equals("iphone")) {
			deleteButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Visible only for a downloaded or in-use skin whose installed package version differs from
	 * the skin's listed version; for example, listed 1.2 and installed 1.1 shows it. With no
	 * installed package found, it stays hidden.
	 */
	private void updateUpdateButton() {
		if (skin.getStatus() == 2
				|| skin.getStatus() == 3) {
			String version = SkinManager.getPackageVersion(skin
					.getPackageName());
			if (version != null) {
				if (!skin.getVersion().equals(version)) {
					updateButton.setVisibility(View.VISIBLE);
				} else {
					updateButton.setVisibility(View.GONE);
				}
			} else {
				updateButton.setVisibility(View.GONE);
			}
		} else {
			updateButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The message is either the generic change notice or a tip with the current skin's name put in
	 * place of %name; only Yes applies the skin.
	 */
	final void showApplyDialog() {
		String message;
		if (SenderConfig.shouldShowChangeMessage(this)) {
			message = this.getString(R.string.change_skin_message);
		} else {
			String previousSkinName = (String) SkinManager.getCurrentSkinInfo()
					.get("name");
			message = this.getString(R.string.skin_upgrade_active_tips)
					.replaceAll("%name", previousSkinName);
		}

		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.confirm)
				.setMessage(message)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								applySkin();
							}
						}).setNegativeButton(R.string.no, null).show();
	}

	/**
	 * Built-in skins and installed packages are applied at once. Otherwise the downloaded APK goes
	 * to the system installer, but only when storage is available and the file exists; a toast
	 * reports which of those checks failed.
	 */
	protected void applySkin() {
		if (skin.getId().equals("blue") || skin.getId().equals("black")
				|| skin.getId().equals("iphone")) {
			useSkin(skin);
		} else {

			if (SkinManager.isSkinInstalled(skin.getPackageName())) {

				useSkin(skin);
			} else {
				if (SenderUtils.isSdCardAvailable()) {
					if (SenderUtils.fileExists(HcSkin.skinDir
							+ this.skin.getFilename())) {
						SenderUtils.installApkFile(context, new File(
                                                        HcSkin.skinDir + this.skin.getFilename()));
					} else {
						Toast.makeText(context, R.string.skinfilenoexist,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, R.string.sdcantuse, Toast.LENGTH_SHORT)
							.show();
				}

			}

		}
	}

	/**
	 * Marks the skin as downloading at 0% before the service starts, so the progress bar appears
	 * at once. The service gets command 21 with the id, position, file name, size as text, package
	 * name and the whole skin.
	 */
	final void startDownload() {
		Toast.makeText(context, R.string.skin_start_download,
				Toast.LENGTH_SHORT).show();
		skin.setStatus(1);
		skin.setProgress(0);
		updateButtons(skin.getId());

		Intent service = new Intent();
		String id = skin.getId();
		int position = skin.getPosition();
		String filename = skin.getFilename();
		String filesize = skin.getFileSize() + "";
		service.putExtra("cmd", 21); // download
		service.putExtra("id", id);
		service.putExtra("position", position);
		service.putExtra("filename", filename);
		service.putExtra("filesize", filesize);
		service.putExtra("packagename", skin.getPackageName());
		service.putExtra("detail", skin);
		service.setClass(context, SkinLoadService.class);
		startService(service); // 启动service

	}

	/**
	 * Status is recomputed from the installed packages before command 22 is sent, so the buttons
	 * fall back at once to download or apply. The file named by the skin is then deleted, and that
	 * call's result is not used.
	 */
	final void startDeleteSkin() {
		refreshSkinStatus(skin);
		updateButtons(skin.getId());

		Intent service = new Intent();
		String id = skin.getId();
		int position = skin.getPosition();
		String filename = skin.getFilename();
		String filesize = skin.getFileSize() + "";
		service.putExtra("cmd", 22); // cancel download
		service.putExtra("id", id);
		service.putExtra("position", position);
		service.putExtra("filename", filename);
		service.putExtra("filesize", filesize);
		service.putExtra("packagename", skin.getPackageName());
		service.putExtra("detail", skin);
		service.setClass(context, SkinLoadService.class);
		startService(service); // 启动service

		deleteSkinFile(filename);
	}

	/**
	 * Opens the system uninstall screen for the package only when it is installed; otherwise
	 * nothing happens.
	 */
	final void uninstallPackage() {

		if (SkinManager.isSkinInstalled(skin.getPackageName())) {
			Uri packageURI = Uri.parse("package:" + skin.getPackageName());

			startActivity(new Intent(Intent.ACTION_DELETE, packageURI));
		}
	}

	/**
	 * Returns true only when the file existed and was deleted; a missing file returns false.
	 */
	final boolean deleteSkinFile(String filename) {

		String filepath = HcSkin.buildSkinPath(filename);
		boolean ret = false;
		if (SenderUtils.fileExists(filepath)) {
			File file = new File(filepath);
			ret = file.delete();
		}

		return ret;
	}

	/**
	 * Resets progress and sets status 2 when the package is installed, 0 when not. updateButtons
	 * reads the field skin, so the buttons only change when the field is the object passed in.
	 */
	public void updateDownloadStatus(HcSkin skin) {
		if (SkinManager.isSkinInstalled(skin.getPackageName())) {
			skin.setStatus(2);
			skin.setProgress(0);
			updateButtons(skin.getId());
		} else {
			skin.setStatus(0);
			skin.setProgress(0);
			updateButtons(skin.getId());
		}
	}

	/**
	 * Applies the package, marks the skin in use and restyles the whole screen, then sends command
	 * 24 with the field skin; the one caller in this class passes that same field.
	 */
	public void useSkin(HcSkin skin) {
		SkinManager.applySkin(skin.getPackageName());
		skin.setStatus(3);
		updateButtons(skin.getId());
		setViewSkin();

		Intent service = new Intent();
		service.putExtra("detail", this.skin);
		service.putExtra("cmd", 24); // skin applied
		service.setClass(context, SkinLoadService.class);
		startService(service); // 启动service

	}

	/* -------------------------------图片预览部分---------------------------- */

	
	public void initFullView() {
		// Creates the four full-size image views once, and tapping any of them closes the dialog.
		// All four images reload on every call. The pager, its dot listener and touch forwarding
		// are wired only the first time, while fullAdapter is still null.
		if (fullImageViews == null) {
			fullImageViews = new ArrayList<View>();
		}
		if(fullImageViews.size() !=4){
			for (int i = 0; i < 4; i++) {
				ImageView iv = new ImageView(context);
				iv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT));
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fullDialog.dismiss();
					}
				});
				fullImageViews.add(iv);
			}
		}

		for (int i = 0; i < fullImageViews.size(); i++) {
			int pageNum = i + 1;

			String path = skinDir + skin.getPackageName() + "/";
			String specificPath = path + pageNum + ".jpg";
			String cachePath = skin.getPackageName() + "full_" + pageNum;
			loadPreviewImage(i, pageNum, specificPath,
					(ImageView) fullImageViews.get(i), true);
		}
		if( fullAdapter == null ){
			fullAdapter = new PagerViewAdapter(fullImageViews);
			fullPager = (ViewPager) fullView.findViewById(R.id.viewpager);
			fullWaitProgress = (ProgressBar) findViewById(R.id.pd_wait);
			fullPager.setAdapter(fullAdapter);
			fullPager.setOffscreenPageLimit(fullImageViews.size());
			fullPager.setPageMargin(20);
			
			fullPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	
				@Override
				public void onPageSelected(int position) {
					if (fullSelectedPageIcon != null)
						fullSelectedPageIcon.setImageDrawable(normalDotDrawable);
					ImageView iconView = (ImageView) fullPageIconLayout
							.getChildAt(position);
					iconView.setImageDrawable(selectedDotDrawable);
					fullSelectedPageIcon = iconView;
	
				}
	
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					if( fullView != null ){
						fullView.invalidate();
					}
					
				}
	
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			
			// Touches anywhere on the full view go to the pager, so swipes outside its bounds
			// still turn pages.
			fullView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return fullPager.dispatchTouchEvent(event);
				}
			});
			// Dots are built only after the pager exists, because refreshFullPageIcons reads its
			// current item.
			refreshFullPageIcons();
		}
	}
	
	/**
	 * The four full-size image views, created in initFullView and kept across dialog openings.
	 */
	private List<View> fullImageViews = null;
	ProgressBar fullWaitProgress;
	/**
	 * Asks the shared ImageCache for a page, giving the web PNG as the big path and the local JPG
	 * as the small one; for package p, page 2 uses p/skin_2.png under the web base URL and skinDir
	 * + p/2.jpg. Small previews are scaled to the preview size, and full-size ones keep their
	 * size.
	 */
	private boolean loadPreviewImage(final int i, int pageNum, String path,
			ImageView iv, final boolean full) {

		boolean ret = false;
		String bigPath = HcSkin.webSkinBaseUrl() + skin.getPackageName()
				+ "/skin_" + pageNum + ".png";
		String smallPath = skinDir + skin.getPackageName() + "/" + pageNum
				+ ".jpg";

		ImageCache.getInstance().display(iv, bigPath, smallPath, new ImageListener() {

			@Override
			public void onLoadStart(String smallPath, String bigPath,
					ImageView iv) {
				if (full && fullWaitProgress != null)
					fullWaitProgress.setVisibility(View.VISIBLE);
				
				// Full-screen loads also toggle the small pager's spinner, because showLoading
				// serves both.
				showLoading(true);
			}

			@Override
			public Bitmap process(Bitmap image) {
				Bitmap result = image;
				if (!full && image != null) {
					result = ThemesViewFlowActivity.scaleBitmap(image, previewWidth, previewHeight);

				}
				return result;
			}

			@Override
			public void onImageLoaded(ImageView iv, Bitmap bitmap) {

				if (fullWaitProgress != null)
					fullWaitProgress.setVisibility(View.GONE);
				
				showLoading(false);
				
				// A null bitmap leaves the view's current image unchanged.
				if (bitmap != null) iv.setImageBitmap(bitmap);
				
			}
		});

		return ret;
	}

	/**
	 * Derives the status from the device. Installed and active gives 3 at 100%, installed but
	 * inactive gives 2 at 100%, and not installed gives 0 at 0%.
	 */
	final void refreshSkinStatus(HcSkin skin) {
		String localversion = SkinManager
				.getPackageVersion(skin.getPackageName());
		String activePackageName = SenderConfig.getActivePackageName(context);

		if (localversion != null) {
			if (activePackageName.equals(skin.getPackageName())) {
				skin.setStatus(3);
				skin.setProgress(100);
			} else {
				skin.setStatus(2);
				skin.setProgress(100);
			}
		} else {
			skin.setStatus(0);
			skin.setProgress(0);
		}
	}

	/**
	 * Unregisters the receiver if one was created, then empties the singleton image cache.
	 */
	private void releaseResources() {
		if (skinReceiver != null)
			unregisterReceiver(skinReceiver);
		ImageCache.getInstance().clearCache();
	}

	/**
	 * The three built-in skin ids; updateButtons and applySkin check the same literals directly.
	 */
	private boolean isBuiltinSkin(String id) {
		return (id.equals("blue") || id.equals("black") || id.equals("iphone"));
	}

	/**
	 * Copies the listing fields from source onto dest and returns dest; status, progress, author
	 * and memo on dest keep their old values.
	 */
	HcSkin copySkinInfo(HcSkin source, HcSkin dest) {
		dest.setId(source.getId());
		dest.setFilename(source.getFilename());
		dest.setPackageName(source.getPackageName());
		dest.setFileSize(source.getFileSize());
		dest.setFileSizeText(source.getFileSizeText());
		dest.setName(source.getName());
		dest.setVersion(source.getVersion());
		dest.setLastModified(source.getLastModified());
		dest.setHighlight(source.isHighlight());
		dest.setTop(source.getTop());
		return dest;
	}
	
	/**
	 * Styles a button by its view id. Delete gets either the enabled or the disabled look. The
	 * in-use label and every other button are styled only while visible, so updateButtons sets
	 * visibility before calling this.
	 */
	private void styleButton(Button b, boolean enabled) {
		switch(b.getId()) {
		case R.id.delete_btn:
			if (enabled) {
				deleteButton.setBackgroundDrawable(getDrawable("btn_skin_pressed_selector"));
				deleteButton.setTextColor(getColorResource("skin_btn_normal_text"));
				b.setShadowLayer(3, 3, 3,
						getColorResource("skin_btn_normal_text_sd"));
			} else {
				deleteButton
						.setBackgroundDrawable(getDrawable("btn_skin_del_disabled"));
				deleteButton.setTextColor(getColorResource("skin_btn_del_disable_text"));
				b.setShadowLayer(0, 0, 0, 0);
			}
			break;
		case R.id.onuse_btn:
			if (b.getVisibility() == View.VISIBLE) {
				b.setAlpha(1);
				b.setTextColor(getColorResource("skin_btn_inuse_text"));
				b.setShadowLayer(0, 0, 0, 0);
				b.setBackgroundDrawable(getDrawable("btn_skin_inuse"));
			}
			break;
		default:
			if (b.getVisibility() == View.VISIBLE) {
				b.setBackgroundDrawable(getDrawable("btn_skin_pressed_selector"));
				b.setShadowLayer(3, 3, 3, getColorResource("skin_btn_normal_text_sd"));
			}
			break;
		}
		
	}
}
