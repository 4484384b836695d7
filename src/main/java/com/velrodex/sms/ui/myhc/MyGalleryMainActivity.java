/*
 * Shows the user's cloud-stored pictures in a paged grid with pull-to-refresh, lets them upload a
 * picture chosen on the device, and opens a detail screen for a tapped picture. Server work runs
 * through a new GalleryMainTask for each request, started with one GalleryMainAction and kept in
 * task so that onDestroy and Back during preview can cancel it. Paging state (currentPage,
 * pageCount, totalCount, pageSize) is shared between setTotalCount, nextPage and getStartPosition.
 * setTotalCount or nextPage must run before queryCurrentPage so that the start position is at
 * least 1. In pick mode a chosen picture's URI goes back to the caller as the result. In normal
 * mode it is passed to the compose screen.
 */
package com.velrodex.sms.ui.myhc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.ImageLoader;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.member.service.BuyHcServiceActivity;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.views.GIFView;
import com.velrodex.nextsms.views.OnFooterRefreshListener;
import com.velrodex.nextsms.views.OnFooterRefreshListener2;
import com.velrodex.nextsms.views.PullToRefreshView;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.CloudStorageApi;
import com.velrodex.sms.model.ThemeStore;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.util.HttpHelper;
import com.velrodex.sms.util.ThumbnailHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 上传图片主Actiivity
 * 
 */
public class MyGalleryMainActivity extends TopBarActivity2 implements
		DialogInterface.OnClickListener, OnFooterRefreshListener, OnFooterRefreshListener2 {

	/**
	 * Intent extra key read in onCreate to choose between MODE_NORMAL and MODE_PICK; it is also
	 * forwarded to the detail screen.
	 */
	public static String MODE_EXTRA = "mode";

	public static int MODE_NORMAL = 1;

	public static int MODE_PICK = 2;

	/** 画面模式 **/
	int mode = MODE_PICK;

	/**
	 * One third of the screen width, worked out in onCreate for three grid columns.
	 */
	int columnWidth;

	/** My Gallery的显示列表 **/
	GridView pictureGrid;

	PullToRefreshView pullRefreshView;

	/**
	 * Backs the grid items; item clicks and the position-based result handling in onActivityResult
	 * index into it.
	 */
	List<HashMap<String, Object>> pictureList;

	/** My Gallery的显示信息列表 **/
	List<HashMap<String, Object>> imageList;

	/**
	 * Upload progress dialog; cancelling it cancels fileUploadTask.
	 */
	LoadingDialog progressDialog;

	/** 异步操作类 **/
	private GalleryMainTask task;

	/** 画面状态 **/
	private ViewMode state = ViewMode.UNINIT;

	/** 每页显示数量 **/
	private int pageSize = 15;

	/** 当前页数 **/
	private int currentPage = 0;

	/** 总页数 **/
	private int pageCount;

	/** 总数量 **/
	int totalCount;

	/** 可用总空间 **/
	long maxFileSize = 0;

	/** 已使用空间 **/
	long usedSize = 0;

	/** Ok按钮 **/
	private Button confirmButton;

	/** 预览区域 **/
	private View previewContainer;

	/** 预览加载进度 **/
	private View progressView;

	/** 预览标题 **/
	private TextView titleText;

	/** GIF图片预览 **/
	private GIFView gifView = null;

	/** 其它格式图片预览 **/
	private ImageView imageView = null;

	/** 预览用图片二进制信息 **/
	private byte[] imageBytes = null;

	/** 预览用图片数据 **/
	private Bitmap bitmap = null;

	/** 选中的图片位置 **/
	int selectedIndex = -1;

	/**
	 * 首页List项点击后动作
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Remembered so that the action dialog and the preview code can look up the same entry
			// later.
			selectedIndex = position;

			Intent intent = new Intent();
			// The detail screen gets the category list, the mode and the tapped entry's fields,
			// and is started with request code 0, so onActivityResult handles its answer under
			// case 0.
			intent.putExtra("items", (Serializable) categoryList);
			intent.putExtra(MyGalleryMainActivity.MODE_EXTRA, mode);
			intent.putExtra("position", position);
			intent.putExtra("id", (String) pictureList.get(position).get("id"));
			intent.putExtra("path",
					(String) pictureList.get(position).get("path"));
			intent.putExtra("fileSaveName",
					(String) pictureList.get(position).get("fileSaveName"));
			intent.putExtra("extName",
					(String) pictureList.get(position).get("fileExt"));
			intent.putExtra("status",
					(String) pictureList.get(position).get("status"));
			intent.putExtra("lastModifiedTimestamp",
					(String) pictureList.get(position).get("lastModifiedTimestamp"));
			intent.setClass(MyGalleryMainActivity.this,
					MyGalleryMoreActivity.class);
			startActivityForResult(intent, 0);
		}
	};

	/** 主题类型数据 **/
	List<HashMap<String, Object>> categoryList = null;

	/** 主题类型 **/
	int selectedCategory = 1;

	/**
	 * Maps the chosen row of the category dialog to a theme id through ThemeStore, then starts the
	 * submit task with that id stored in selectedCategory.
	 */
	private DialogInterface.OnClickListener categoryClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

			selectedCategory = ThemeStore.getThemeId(
					2, categoryList, which);

			submitToHc();
		}
	};

	/** 分页用数据 */
	public int getStartPosition() {
		// One-based start index of the current page, for example page 2 with 15 per page gives
		// (2-1)*15+1 = 16. With currentPage still 0 it gives -14, so a page must have been set
		// first.
		return (currentPage - 1) * pageSize + 1;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Counts pages by rounding up, for example 40 items at 15 per page gives 40/15 = 2 plus 1 for
	 * the remainder of 10, so 3 pages. It also resets to page 1, or to page 0 when there are no
	 * items.
	 */
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
		pageCount = this.totalCount / pageSize;
		if (this.totalCount % pageSize > 0) {
			pageCount++;
		}
		if (this.totalCount > 0) {
			currentPage = 1;
		} else {
			currentPage = 0;
		}
	}

	/**
	 * Same page count as setTotalCount, but currentPage is left alone, so paging can go on after
	 * the total changes.
	 */
	public void updateTotalCount(int totalCount) {
		this.totalCount = totalCount;
		pageCount = this.totalCount / pageSize;
		if (this.totalCount % pageSize > 0) {
			pageCount++;
		}
	}

	private void setState(ViewMode state) {
		this.state = state;

	}

	private void resetAdapter() {
	}

	protected void setViewSkin() {
		super.setViewSkin();
		setTopBarTitle(getString(R.string.my_gallery_title));
		pullRefreshView.setViewSkinTextColor(getColorResource("activity_textview_text_color"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Taller screens get 18 items per page instead of 15, which is six full rows of three
		// columns.
		if (SenderUtils.getScreenHeight(true) > 480) {
			pageSize = 18;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = getApplicationContext();
		columnWidth = SenderUtils.getScreenWidth(context,true) / 3;

		setContentView(R.layout.hc_mygallery_main);
		pullRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		setViewSkin();

		Intent extras = getIntent();
		mode = extras.getIntExtra(MODE_EXTRA, MODE_PICK);
		// The shared ImageLoader singleton is set to send credentials and its cache is emptied for
		// this screen. onDestroy turns credentials off again.
		bitmapCache = new ImageLoader();
		com.velrodex.sms.ui.ImageLoader.getInstance().setUseCredentials(true);
		com.velrodex.sms.ui.ImageLoader.getInstance().clearCache();

		setState(ViewMode.IMAGELIST);

		pictureGrid = (GridView) findViewById(R.id.pictures);
		pictureGrid.setSelector(android.R.color.transparent);
		pictureGrid.setOnItemClickListener(itemClickListener);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);
		setTopBarImage1("ic_upload", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ComposeLauncher.pickImage(MyGalleryMainActivity.this,1001);
			}
		});
		// 初始化完毕后显示图片列表
		// 判断网络是否连接
		if (SenderUtils.isNetworkAvailable(context)) {
			showLoading(true);
			task = new GalleryMainTask(this);
			task.execute(GalleryMainAction.QUERY_MYGALLERYLIST);
		} else {
			showNoInternetDialog();
		}

		// The banner ad is added only when the hcautz check returns false.
		if (!hcautz.getInstance().checkAppAUTZ(this, "1")) {
			SenderUtils.addBannerAd(this, R.id.selectImageMainLL);// 加入广告
		}
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		// Cancels any running task, then resets the shared ImageLoader (credentials off, pending
		// loads cancelled, cache cleared) and frees the preview bitmap.
		if (task != null) {
			task.cancel(true);
		}
		com.velrodex.sms.ui.ImageLoader.getInstance().setUseCredentials(false);
		com.velrodex.sms.ui.ImageLoader.getInstance().cancel();
		com.velrodex.sms.ui.ImageLoader.getInstance().clearCache();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;

		super.onDestroy();
	}


	/** 刷新页面时显示 **/
	private LoadingDialog loadingDialog9;

	/**
	 * Each call with true creates a new dialog and overwrites the reference, so a later false
	 * dismisses only the most recent one.
	 */
	final void showLoading(boolean on) {
		if (on) {
			loadingDialog9 = SenderUtils.showLoadingDialog(this, "", "Loading......");
		} else {
			if (loadingDialog9 != null) {
				loadingDialog9.dismiss();
			}
		}
	}

	/** 图片列表Adapter **/
	PictureAdapter pictureAdapter;

	/**
	 * The adapter is built only on the first call. Later calls set the same adapter again and do
	 * not pass the new list in.
	 */
	final void showPictures(List<HashMap<String, Object>> datas) {
		resetAdapter();
		if (pictureAdapter == null) {
			pictureAdapter = new PictureAdapter(this,
					getApplicationContext(), R.layout.picture_item, datas);
		}
		pictureGrid.setAdapter(pictureAdapter);
	}

	/** 取得指定页图片列表信息 **/
	final List<HashMap<String, Object>> queryFirstPage() {
		// Requests a single entry starting at position 1, using the same start and size arguments
		// as queryCurrentPage.
		imageList = CloudStorageApi.listPage(getApplicationContext(), 1, 1);
		return imageList;
	}

	final List<HashMap<String, Object>> queryCurrentPage() {
		imageList = CloudStorageApi.listPage(getApplicationContext(),
				getStartPosition(), getPageSize());
		return imageList;
	}

	final void deleteImage(String id) {
		CloudStorageApi.deleteFile(getApplicationContext(), id);
	}
	
	/**
	 * The GIF or still-image choice uses the file extension of the selected entry's fileSaveName.
	 * Any earlier preview view is removed, and its bitmap recycled, before the new one is added.
	 */
	public void showImageBytes(byte[] bytes) {
		String mime = (String) imageList.get(selectedIndex).get("fileSaveName");
		mime = SenderUtils.getFileExtension(mime);
		
		imageBytes = bytes;
		
		ByteArrayInputStream is = new ByteArrayInputStream(bytes);
		if(null != progressView) {
			progressView.setVisibility(View.GONE);
		}

		if(null != gifView) {
			((LinearLayout)previewContainer).removeView(gifView);
			gifView.stop();
			gifView = null;
		}

		if(null != imageView) {
			((LinearLayout)previewContainer).removeView(imageView);
			imageView = null;

			if(bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = null;
		}
		
		// GIF bytes are played by a GIFView built from the stream. If that fails the error is
		// printed and no view is added, but the Ok button is still enabled.
		if ("gif".equalsIgnoreCase(mime)) {
			try {
				gifView = new GIFView(previewContainer.getContext(), is);
				((LinearLayout)previewContainer).addView(gifView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			imageView = new ImageView(previewContainer.getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			// Other formats are decoded as a thumbnail bounded by the display size rather than at
			// full resolution.
			bitmap = ThumbnailHelper.decodeThumbnailBytes(imageBytes, SenderUtils.getDisplayWidth(), SenderUtils.getDisplayHeight());
			imageView.setLayoutParams(params);
			imageView.setImageBitmap(bitmap);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			((LinearLayout)previewContainer).addView(imageView);
		}


		confirmButton.setEnabled(true);
	}
	
	/** 现实错误信息 **/
	final void showErrorDialog(String msg) {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setIconRes(R.drawable.ic_sms_error);
		builder.setTitleRes(R.string.unknown_error_dialog_title);
		builder.setMessageText(msg);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.show();
	}

	/** 显示无操作权限 **/
	final void showNoAuthDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setIconRes(R.drawable.ic_sms_error);
		builder.setTitleRes(R.string.no_auth_dialog_title);
		builder.setMessageRes(R.string.no_auth_dialog_message);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.show();
	}
	
	private void showNoInternetDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setIconRes(R.drawable.ic_sms_error);
		builder.setTitleRes(R.string.no_internet_alert_title);
		builder.setMessageRes(R.string.no_internet_alert_message);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		
		builder.show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled results and results without data are ignored, and only then is the super call
		// skipped.
		if (resultCode != RESULT_OK)
			return;
		if (data != null) {
			switch (requestCode) {
			// Request 1001 comes from the upload button. Only gif, jpg, jpeg and png are accepted,
			// and the upload starts only if it fits the quota. For example, a 2 MB file with 8 MB
			// used and a 9 MB limit shows the space-full dialog instead.
			case 1001:
				String filePath = "";
				if (data != null) {
					Uri uri = data.getData();
					SenderUtils.logUri(uri);
					if (uri != null) {
						filePath = SenderUtils.getFilePath(getApplicationContext(), uri);
					}
					
					if (!TextUtils.isEmpty(filePath) ) {
						String fileName = SenderUtils.getFileExtension(filePath);
						if ("gif".equalsIgnoreCase(fileName)
								|| "jpg".equalsIgnoreCase(fileName)
								|| "jpeg".equalsIgnoreCase(fileName)
								|| "png".equalsIgnoreCase(fileName)) {
							
							// 空间已满
							if (new File(filePath).length() + usedSize > maxFileSize) {
								showSpaceFullDialog(true);
								break;
							}
							
							uploadFile(filePath);
						} else {
							showFormatErrorDialog();
							break;
						}
					} else {
						return;
					}
				}
				break;
			// Request 0 is the detail screen. Its status extra decides the action: 3 returns the
			// given URI to this activity's caller and finishes, 4 removes the entry at the given
			// position and refreshes the grid, and 8 sets that entry's status to "0" without
			// redrawing.
			case 0:
				switch (data.getIntExtra("status", -1)) {
					case -1:
						break;
					case 3:
						Uri uri = data.getData();
						Intent picIntent = new Intent();
						picIntent.setData(uri);
						this.setResult(RESULT_OK, picIntent);
						this.finish();
						break;
					case 4:
						int postion = data.getIntExtra("position",-1);
						// Positions past the end of the list end the method before the super call.
						if(pictureList.size()-1 < postion) return;
						pictureList.remove(postion);
						pictureAdapter.items=pictureList;
						pictureAdapter.notifyDataSetChanged();
						break;
					case 8:
						int postion2 = data.getIntExtra("position",-1);
						if(pictureList.size()-1 < postion2) return;
						HashMap hashMap = pictureList.get(postion2);
						hashMap.put("status", String.valueOf(0));
						break;
				}


				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** 启动上传线程 **/
	FileUploadTask fileUploadTask;
	
	/**
	 * Shows the cancellable progress dialog first, so the user can stop the upload task it starts.
	 */
	private void uploadFile(String filePath) {
		showProgressDialog();
		fileUploadTask = new FileUploadTask(this);
		fileUploadTask.execute(filePath);
	}
	
	private void showProgressDialog() {
		progressDialog = new LoadingDialog(this);
		progressDialog.setMessage(getString(R.string.progress_waiting_title));
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (fileUploadTask != null) {
					fileUploadTask.cancel(true);
				}
			}
		});
		progressDialog.show();
	}

	/**
	 * Handles the item action dialog: choices 0 to 4 send, preview, download, delete-and-refresh
	 * or submit to a category. The selected entry's fileName is read first as the preview title,
	 * so selectedIndex must be valid in imageList.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		String fileSaveName = (String) imageList.get(selectedIndex).get(
				"fileName");
		switch (which) {
			case 0:
				sendImage();
				break;
			case 1:
				previewImage(fileSaveName);
				break;
			case 2:
				// 下载画面
				downloadImage();
				break;
			case 3:
				// 删除并刷新画面
				deleteAndRefresh();
				break;
			case 4:
				// 上载至公用资源
				showCategoryDialog();
				break;
		}
	}

	/** 预览画面 **/
	private void previewImage(String fileName) {
		// Moves into preview state before starting the task, so that Back in onKeyDown tears the
		// preview down instead of leaving the screen.
		setState(ViewMode.IMAGEPREVIEW);
		titleText.setText(fileName);

		task = new GalleryMainTask(this);
		task.execute(GalleryMainAction.PREVIEW);
	}

	/** 下载画面 **/
	private void downloadImage() {
		showLoading(true);
		task = new GalleryMainTask(this);
		task.execute(GalleryMainAction.DOWNLOAD);
	}

	/** 删除并刷新画面 **/
	private void deleteAndRefresh() {
		showLoading(true);
		task = new GalleryMainTask(this);
		task.execute(GalleryMainAction.DELETE_AND_REFRESH);
	}

	/** 上载至公用资源 **/
	final void submitToHc() {
		showLoading(true);
		task = new GalleryMainTask(this);
		task.execute(GalleryMainAction.SUBMIT_TO_HC);
	}

	private void sendImage() {
		showLoading(true);
		task = new GalleryMainTask(this);
		task.execute(GalleryMainAction.SEND);
	}

	final void showDownloadedToast(String file) {
		CharSequence text = getString(R.string.toast_picture_downloaded);
		// The first literal "%s" in the resource string is replaced by the file name.
		text = text.toString().replaceFirst("%s", file);
		
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(this, text, duration);
		toast.show();
	}

	/**
	 * In pick mode the URI becomes the activity result. In normal mode it is sent to
	 * ComposeMessageActivity as an ACTION_SEND stream of type image/jpeg. The activity finishes in
	 * both cases.
	 */
	final void finishWithUri(Uri uri) {
		if (uri == null)
			finish();
		if (mode == MODE_PICK) {
			Intent data = new Intent();
			data.setData(uri);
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
	 * Static loader, created again on each onCreate.
	 */
	static ImageLoader bitmapCache;

	private void showSpaceFullDialog(final boolean canUpgrade) {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setIconRes(R.drawable.ic_sms_error);
		builder.setTitleRes(R.string.retry_dialog_title);
		builder.setMessageRes(R.string.space_full_message);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// The upgrade button, which opens BuyHcServiceActivity, is added only when canUpgrade is
		// true. Upload always passes true.
		if (canUpgrade) {
			builder.setNegativeButton(R.string.upgrade_service_btn_title,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(
									MyGalleryMainActivity.this,
									BuyHcServiceActivity.class);
							startActivity(intent);
						}
					});
		}
		builder.show();
	}
	
	private void showFormatErrorDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setIconRes(R.drawable.ic_sms_error);
		builder.setTitleRes(R.string.retry_dialog_title);
		builder.setMessageRes(R.string.file_format_error_message);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		
		builder.show();
	}
	
	final String buildPreviewUrl(String chCode, String fileName) {
		// Builds the URL by plain concatenation of the chat domain, the storage file path, chCode
		// and a fn query parameter; the file name is added as given.
		return HttpHelper.chatDomainB + CloudStorageApi.filePath + chCode + "?fn=" + fileName;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back during preview cancels the running task, removes the preview view and its bitmap,
		// and goes back to list state. The event is consumed, so the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && state == ViewMode.IMAGEPREVIEW) {
			if (task != null) {
				task.cancel(true);
			}
			if (null != gifView) {
				((LinearLayout) previewContainer).removeView(gifView);
				gifView.stop();
				gifView = null;
			}

			if (null != imageView) {
				((LinearLayout) previewContainer).removeView(imageView);
				imageView = null;

				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}
			}
			setState(ViewMode.IMAGELIST);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * 显示主题类型对话框
	 */
	private void showCategoryDialog() {
		// The list uses a light-themed context and preselects row 0, and each tap goes straight to
		// categoryClickListener.
		String[] names = ThemeStore.getShortNames(categoryList);

		Context context = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_single_choice, names);

		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setTitleRes(R.string.submit_theme_category_select_title);
		builder.setSingleChoiceItems(adapter, 0, categoryClickListener);

		builder.create().show();
	}

	// ---------------------------------------------------------------------------------------
	// Footer refresh
	// ---------------------------------------------------------------------------------------
	private void loadNextPageNavi() {
		// The page number is advanced before the navigation query, so getStartPosition already
		// points at the next page when the task runs.
		nextPage();
		task = new GalleryMainTask(this);
		task.execute(GalleryMainAction.QUERY_MYGALLERYLIST_NAVI);
	}

	/**
	 * 判断是否还有下一页
	 */
	private boolean hasMorePages() {
		// No more pages when nothing is loaded or the last page is already showing, for example
		// currentPage 3 of pageCount 3.
		return totalCount == 0 || currentPage == pageCount ? false : true;
	}

	/**
	 * 尝试下一页
	 */
	public void nextPage() {
		++currentPage;
	}


	// 是否正在刷新
	boolean refreshing = false;

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Clears all paging counters before a full reload, so setTotalCount can start again from
		// page 1.
		refreshing = true;
		totalCount = 0;
		currentPage = 0;
		pageCount = 0;
		task = new GalleryMainTask(this);
		task.execute(GalleryMainAction.QUERY_MYGALLERYLIST);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Without more pages the footer is closed at once, so the spinner does not hang.
		refreshing = false;
		// 加载下一页数据
		if (hasMorePages()) {
			loadNextPageNavi();
		} else {
			finishFooterRefresh();
		}
	}

	public void finishFooterRefresh() {
		// Posting with no delay runs the completion later on the UI thread, after the current
		// touch handling has finished.
		pullRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullRefreshView.onFooterRefreshComplete();
			}
		}, 0);
	}

	public void finishHeaderRefresh() {
		pullRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullRefreshView.onHeaderRefreshComplete();
			}
		}, 0);
	}
}
