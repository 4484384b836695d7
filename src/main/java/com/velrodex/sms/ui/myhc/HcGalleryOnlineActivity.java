/*
 * Shows an online picture gallery either as a category list or as a three-column waterfall of
 * thumbnails, switched by bottom tabs. Each tab change or category tap clears the columns and runs
 * a GalleryListTask query. layoutItems then places each entry of itemList in the next column,
 * recording its midpoint and a {column, row} slot. Thumbnail loading goes to
 * HcGalleryOnlineLoadBitmapService as startService intents with a "cmd" extra, and
 * applyLoadedThumb scales a loaded bitmap and shows it in the view found by its slot. Scroll
 * callbacks request loads for views whose midpoint enters the viewport, and onTrackEnd starts the
 * next page, recycling the oldest thumbnails past a threshold.
 */
package com.velrodex.sms.ui.myhc;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.views.HcGalleryOnlineLazyScrollView;
import com.velrodex.nextsms.views.PanelSlideListener;
import com.velrodex.nextsms.views.PositionListener;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.transaction.HcGalleryOnlineLoadBitmapService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * The activity is also its own click, scroll-position and slide listener, so all callbacks share
 * the paging and column fields below.
 */
public class HcGalleryOnlineActivity extends TopBarActivity2 implements View.OnClickListener, PositionListener, PanelSlideListener {

	private LinearLayout centerFrame;
	LinearLayout footLayout;
	private TextView hotText;
	private TextView newestText;
	private TextView categoryText;
	private TextView favorText;
	private TextView loadingText;

	private View hotFrame;
	private View newFrame;
	private View classifiedFrame;
	private View favorFrame;
	ListView categoryListView; // 分类列表
	private LoadingDialog loadingDialog6;
	private GalleryListTask loadTask;
	private HcGalleryOnlineLazyScrollView waterfallScroll;
	private LinearLayout waterfallContainer;
	/**
	 * One vertical LinearLayout per column, created in initWaterfall; child index k in column c is
	 * row k+1 in the slots handed out by claimSlot.
	 */
	private ArrayList<LinearLayout> columnLayouts;
	ImageLoadReceiver2 receiver;
	private View backFrame;

	// //////////////////////////////////// variable for paging
	int pageIndex = 0;
	/**
	 * Once loadedItemCount exceeds this, trimExcessThumbs recycles the oldest thumbnails in each
	 * column; with 15 items per page that first happens at pageIndex 5 (90 items).
	 */
	int recycleThreshold = 75;
	/**
	 * onTrackEnd compares the loaded count against this total; resetColumns sets it back to zero.
	 */
	int totalCount;
	int categoryId;
	/**
	 * Per-column row counters advanced by claimSlot; each equals its column's child count, so row
	 * minus one is a child index.
	 */
	private int column0Rows = 0;
	private int column1Rows = 0;
	private int column2Rows = 0;
	/**
	 * Latest scroll offset from onPositionChanged, reused by reloadVisibleThumbs.
	 */
	int scrollY;
	int categoryIndex = 0;
	/**
	 * Visible height of the waterfall, captured once after the first layout; while it is zero no
	 * view passes the viewport tests, so no scroll-driven loads are sent.
	 */
	private int viewportHeight = 0;
	/**
	 * Column the next item goes into; layoutItems advances it round-robin.
	 */
	private int currentColumn = 0;
	int column = 3;
	/**
	 * Items per page; loadedItemCount assumes every page holds this many.
	 */
	int count = 15;
	private int columnWidth;

	List<HashMap<String, Object>> itemList = null;
	List<HashMap<String, Object>> categoryList = null;
	private final int defaultState = 0;
	GalleryViewMode viewMode = GalleryViewMode.VIEW_CATEGORY;
	/**
	 * Running pixel height of each column, used to compute each item's midpoint.
	 */
	private int columnHeight0 = 0;
	private int columnHeight1 = 0;
	private int columnHeight2 = 0;
	/**
	 * After a load both fields hold the same latest scaled thumbnail; recycleBitmaps frees it at
	 * destroy.
	 */
	Bitmap thumbBitmap = null;
	Bitmap scaledBitmap = null;
	/**
	 * Closed by beginPageLoad and reopened by endPageLoad, so only one page load runs at a time.
	 */
	private boolean canLoadMore = true;
	/**
	 * Delayed refresh started by onFlingEnd and cancelled by onSlideEnd and onDestroy.
	 */
	private Timer reloadTimer;
	/**
	 * Direction of the last scroll step, "up" or "down", sent to the service with reload requests.
	 */
	String scrollDirection = "";

	public static String MODE_KEY = "mode";
	public static int MODE_NORMAL = 1;
	public static int MODE_PICK = 2;
	public static int MODE_VIEW = 3;
	/**
	 * Read from the launch intent; it is forwarded to the detail screen and decides whether that
	 * screen's result is awaited.
	 */
	int launchMode = MODE_NORMAL;

	/**
	 * {column, row} pairs from claimSlot, rebuilt on every layoutItems call.
	 */
	List<int[]> slotPositions;
	public static boolean sReloadPending;
	/**
	 * Values of the "cmd" extra sent by sendPauseCommand ("2") and sendDisposeCommand ("3").
	 */
	private final String cmdCodeTwo = "2";
	private final String cmdCodeThree = "3";
	private final String cmdCodeFour = "4";

	/**
	 * Sets the content view and builds the columns, so it must run before setViewSkin and any
	 * layout, which look up views in this layout. Column width is the display width split evenly,
	 * e.g. 720 px / 3 = 240 px. Each column LinearLayout is fixed to that width and wraps its
	 * height.
	 */
	public void initWaterfall() {

		setContentView(R.layout.hc_gallery_online_main);
		waterfallScroll = (HcGalleryOnlineLazyScrollView) findViewById(R.id.waterfall_scroll);
		// The activity registers itself for both listener kinds the scroll view offers; its
		// PositionListener and PanelSlideListener callbacks below drive loading and paging.
		waterfallScroll.setOnScrollChange(this);
		waterfallScroll.prepareChildView();
		waterfallScroll.setOnScrollListener(this);
		waterfallContainer = (LinearLayout) findViewById(R.id.waterfall_container);
		columnWidth = getWindowManager().getDefaultDisplay().getWidth() / column;
		columnLayouts = new ArrayList<LinearLayout>();
		for (int i = 0; i < column; i++) {
			LinearLayout itemLayout = new LinearLayout(this);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(param);
			columnLayouts.add(itemLayout);
			waterfallContainer.addView(itemLayout);
		}
	}

	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		setTopBarTitle(getString(R.string.category_title));

		// center frame
		centerFrame = (LinearLayout) findViewById(R.id.centerframe);

		// ///////////////////////// setting 1screen layout
		categoryListView = (ListView) findViewById(R.id.gallerylist);
		categoryListView.setDivider(getDrawable("divider"));
		categoryListView.setSelector(getDrawable("list_selector"));
		footLayout = (LinearLayout) findViewById(R.id.footlinear);
		footLayout.setBackgroundDrawable(getDrawable("foot_bg"));

		hotFrame = findViewById(R.id.bottombar_hot_frame);
		newFrame = findViewById(R.id.bottombar_new_frame);
		classifiedFrame = findViewById(R.id.bottombar_classfied_frame);
		favorFrame = findViewById(R.id.bottombar_fav_frame);

		hotFrame.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));
		newFrame.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));
		classifiedFrame.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));
		favorFrame.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));

		categoryText = (TextView) findViewById(R.id.category);
		categoryText.setText(getString(R.string.category_title));
		Drawable category = getDrawable("ic_gallery_classified");
		categoryText.setCompoundDrawablesWithIntrinsicBounds(null, category, null, null);
		categoryText.setTextColor(getColorResource("activity_bottom_textview_text_color"));

		newestText = (TextView) findViewById(R.id.newtextview);
		newestText.setText(getString(R.string.newest_btn_title));
		Drawable newest = getDrawable("ic_gallery_new");
		newestText.setCompoundDrawablesWithIntrinsicBounds(null, newest, null, null);
		newestText.setTextColor(getColorResource("activity_bottom_textview_text_color"));

		hotText = (TextView) findViewById(R.id.hottextview);
		hotText.setText(getString(R.string.online_gallery_hot));
		Drawable popular = getDrawable("ic_gallery_hot");
		hotText.setCompoundDrawablesWithIntrinsicBounds(null, popular, null, null);
		hotText.setTextColor(getColorResource("activity_bottom_textview_text_color"));

		favorText = (TextView) findViewById(R.id.favor);
		favorText.setText(getString(R.string.str_favorite));
		Drawable favor = getDrawable("ic_gallery_favorites");
		favorText.setCompoundDrawablesWithIntrinsicBounds(null, favor, null, null);
		favorText.setTextColor(getColorResource("activity_bottom_textview_text_color"));

		// Bottom loading bar, shown by beginPageLoad and hidden by endPageLoad and handleBack.
		loadingText = (TextView) findViewById(R.id.loadtext);
		loadingText.setBackgroundDrawable(getDrawable("ic_bg_set_bg"));
		loadingText.setText(getString(R.string.loading_title) + "....");
		loadingText.setTextColor(getColorResource("onlinegallery_textview_bottom_load_color"));
		backFrame = findViewById(R.id.topbar_back_frame);
	}

	@Override
	protected void onDestroy() {

		sendPauseCommand();
		sendDisposeCommand();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		recycleBitmaps();
		if (reloadTimer != null) {
			reloadTimer.cancel();
			reloadTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * After applyLoadedThumb both fields reference the same bitmap, so the isRecycled check keeps
	 * the second branch from recycling it again.
	 */
	private void recycleBitmaps() {
		if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
			thumbBitmap.recycle();
			thumbBitmap = null;
		}
		if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}
	}

	/**
	 * Sends cmd "3" through startService, which also starts the service if it is not already
	 * running.
	 */
	private void sendDisposeCommand() {
		Intent i = new Intent();
		i.putExtra("cmd", cmdCodeThree);
		i.setClass(this, HcGalleryOnlineLoadBitmapService.class);
		startService(i);
	}

	@Override
	protected void onStart() {
		// Registers the receiver only once, so repeated starts do not register it twice; it stays
		// registered until onDestroy.
		if (receiver == null) {
			receiver = new ImageLoadReceiver2(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.velrodex.sms.ui.myhc.NHcGalleryOnlinActivity");
			registerReceiver(receiver, filter);
		}
		super.onStart();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		launchMode = getIntent().getIntExtra(MODE_KEY, MODE_PICK);
		// Starts the load service with no cmd extra, before any thumbnail request is sent.
		startLoadService();
		initWaterfall();

		setAnalyticsPage(true, "HcGalleryOnlineActivity");
		setViewSkin();
		showLoading(true);
		runQuery(GalleryQueryType.QUERY_HCGALLERYLIST_BYCATEGORY);

		hotFrame.setOnClickListener(this);
		newFrame.setOnClickListener(this);
		classifiedFrame.setOnClickListener(this);
		favorFrame.setOnClickListener(this);
		backFrame.setOnClickListener(this);
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Switches to one category's waterfall. position indexes categoryList, and the
				// same index feeds the mode code as 4 + categoryIndex. The footer tabs are hidden
				// in this mode, and handleBack shows them again.
				viewMode = GalleryViewMode.VIEW_CATEGORY_ITEM;
				categoryIndex = position;
				sendPauseCommand();
				updateListVisibility();
				footLayout.setVisibility(View.GONE);
				resetColumns();
				showLoading(true);
				setTopBarTitle((String) categoryList.get(position).get("shortName"));
				// The id is stored as an arbitrary object and parsed from its string form; a
				// non-numeric value throws NumberFormatException.
				categoryId = Integer.parseInt(categoryList.get(position).get("id").toString());
				runQuery(GalleryQueryType.QUERY_HCGALLERYLIST_BYCATEGORY_ITEM);
				// 查询需求分类对应的Item并显示
			}
		});
		// If checkAppAUTZ with "1" fails, SenderUtils swaps in its unauthorized layout; the
		// listeners above stay attached.
		if (!hcautz.getInstance().checkAppAUTZ(this, "1")) {
			SenderUtils.applyUnauthorizedLayout(this, R.id.mainlinearlayout);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		bresk: switch (id) {
		case R.id.topbar_back_frame:
			handleBack();
			break;
		case R.id.bottombar_classfied_frame:
			// The category tab runs no query; it only shows the category list again.
			if (viewMode != GalleryViewMode.VIEW_CATEGORY) {
				viewMode = GalleryViewMode.VIEW_CATEGORY;
				sendPauseCommand();
				setTopBarTitle(getString(R.string.category_title));
				updateListVisibility();
				resetColumns();
			}
			break;
		case R.id.bottombar_new_frame:
			if (viewMode != GalleryViewMode.VIEW_NEWEST) {
				viewMode = GalleryViewMode.VIEW_NEWEST;
				sendPauseCommand();
				setTopBarTitle(getString(R.string.newest_btn_title));
				updateListVisibility();
				resetColumns(); // 复位所有参数到初始初裕
				showLoading(true);
				runQuery(GalleryQueryType.QUERY_HCGALLERYLIST_BYNEWEST);
			}
			break;
		case R.id.bottombar_hot_frame:
			if (viewMode != GalleryViewMode.VIEW_POPULAR) {
				viewMode = GalleryViewMode.VIEW_POPULAR;
				sendPauseCommand();
				setTopBarTitle(getString(R.string.online_gallery_hot));
				updateListVisibility();
				resetColumns();
				showLoading(true);
				runQuery(GalleryQueryType.QUERY_HCGALLERYLIST_BYPOPULAR);
			}
			break;
		case R.id.bottombar_fav_frame:
			// Favorites are gated by checkAppAUTZ with "5"; on failure a message dialog is shown
			// and the labeled break leaves the switch without changing mode.
			if (!hcautz.getInstance().checkAppAUTZ(getApplicationContext(), "5")) {
				SenderUtils.showMessageDialog(HcGalleryOnlineActivity.this, getApplicationContext().getString(R.string.retry_dialog_title), getApplicationContext().getString(R.string.permission_refresh_dialog_message));
				break bresk;
			}
			if (viewMode != GalleryViewMode.VIEW_FAVOR) {
				viewMode = GalleryViewMode.VIEW_FAVOR;
				sendPauseCommand();
				setTopBarTitle(getString(R.string.str_favorite));
				updateListVisibility();
				resetColumns();
				showLoading(true);
				runQuery(GalleryQueryType.QUERY_HCGALLERYLIST_BYFAV);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
		}
		return false;
	}

	/**
	 * Back from one category's waterfall returns to the category list and restores the footer;
	 * from any other mode it finishes the activity.
	 */
	private void handleBack() {
		loadingText.setVisibility(View.GONE);
		if (viewMode == GalleryViewMode.VIEW_CATEGORY_ITEM) {
			viewMode = GalleryViewMode.VIEW_CATEGORY;
			footLayout.setVisibility(View.VISIBLE);
			sendPauseCommand();
			setTopBarTitle(getString(R.string.category_title));
			updateListVisibility();
			resetColumns();
		} else {
			finish();
		}
	}

	/**
	 * Sends cmd "2" to the load service; every mode change in this class calls it before clearing
	 * the columns.
	 */
	protected void sendPauseCommand() {
		Intent i = new Intent();
		i.putExtra("cmd", cmdCodeTwo);
		i.setClass(this, HcGalleryOnlineLoadBitmapService.class);
		startService(i);
	}

	/**
	 * In category mode only the list shows. In other modes the waterfall is made visible and the
	 * list hidden, a step skipped when the waterfall is already visible.
	 */
	final void updateListVisibility() {
		if (viewMode == GalleryViewMode.VIEW_CATEGORY) {
			waterfallScroll.setVisibility(View.GONE);
			categoryListView.setVisibility(View.VISIBLE);
		} else {
			if (waterfallScroll.getVisibility() == View.GONE) {
				waterfallScroll.setVisibility(View.VISIBLE);
				categoryListView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Clears every column and zeroes page, row and height counters, so the next layoutItems starts
	 * at row 1 and height 0 in each column; currentColumn, canLoadMore and viewportHeight keep
	 * their values.
	 */
	final void resetColumns() {
		for (int i = 0; i < column; i++) {
			columnLayouts.get(i).removeAllViews();
		}
		pageIndex = 0;
		column0Rows = 0;
		column1Rows = 0;
		column2Rows = 0;
		columnHeight0 = 0;
		columnHeight1 = 0;
		columnHeight2 = 0;
		totalCount = 0;
	}

	private void startLoadService() {
		startService(new Intent(this, HcGalleryOnlineLoadBitmapService.class));
	}

	/**
	 * Each call creates a new GalleryListTask, and loadTask keeps only the latest one, which
	 * onDestroy cancels.
	 */
	private void runQuery(GalleryQueryType type) {
		loadTask = new GalleryListTask(this);
		loadTask.execute(new GalleryQueryType[] { type });
	}

	/**
	 * Each show stores a new dialog in loadingDialog6, and hide dismisses only that latest one.
	 */
	final void showLoading(boolean show) {
		if (show) {
			loadingDialog6 = SenderUtils.showProgressDialog((Context) this, (CharSequence) "", (CharSequence) getString(R.string.music_loading));
		} else {
			if (loadingDialog6 != null) {
				loadingDialog6.dismiss();
			}
		}
	}

	/**
	 * Builds one GalleryItemView per itemList entry and appends it to the columns in turn. Each
	 * view is sized from its thumbWH to the column width, tagged with its id, and given its
	 * midpoint in the column as its position. It also gets its slot, metadata and current mode
	 * code. Views start checked, marking a load as pending; applyLoadedThumb clears the mark.
	 */
	final void layoutItems() {
		slotPositions = new ArrayList<int[]>();
		for (int eachItem = 0; eachItem < itemList.size(); eachItem++) {
			String itemId = (String) itemList.get(eachItem).get("id");
			String itemThumbWH = (String) itemList.get(eachItem).get("thumbWH");
			int thumbWidth;
			int thumbHeight;
			// Without a usable thumbWH the thumbnail is taken as 150 x 150 scaled by screen
			// density.
			thumbWidth = (int) (SenderUtils.getDensity() * 150);
			thumbHeight = (int) (SenderUtils.getDensity() * 150);
			// thumbWH has the form width*height, so "300*400" gives width 300 and height 400;
			// values not in that form make substring or parseInt throw.
			if (itemThumbWH != null && !itemThumbWH.equals("") && !itemThumbWH.equals("*")) {
				thumbWidth = Integer.parseInt(itemThumbWH.substring(0, itemThumbWH.indexOf("*")));
				thumbHeight = Integer.parseInt(itemThumbWH.substring(itemThumbWH.indexOf("*") + 1, itemThumbWH.length()));
			}
			int imageSize[] = computeThumbSize(getApplicationContext(), thumbWidth, thumbHeight, itemId);
			final int imageWidth = imageSize[0];
			final int imageHeight = imageSize[1];
			int top = 0;
			// 新一个item View：
			GalleryItemView galleryItemView = createThumbView(imageWidth, imageHeight);
			galleryItemView.setTag(itemId);
			galleryItemView.setChecked(true);
			// top is the new view's vertical midpoint in its column: an empty column plus a 300 px
			// item gives height 300 and top 150, and a following 200 px item there gives 500 and
			// top 400.
			if (column == 2) {
				if (currentColumn == 0) {
					columnHeight0 += imageHeight;
					top = columnHeight0 - imageHeight / 2;
				} else {
					columnHeight1 += imageHeight;
					top = columnHeight1 - imageHeight / 2;
				}
			} else if (column == 3) {
				if (currentColumn == 0) {
					columnHeight0 += imageHeight;
					top = columnHeight0 - imageHeight / 2;
				} else if (currentColumn == 1) {
					columnHeight1 += imageHeight;
					top = columnHeight1 - imageHeight / 2;
				} else if (currentColumn == 2) {
					columnHeight2 += imageHeight;
					top = columnHeight2 - imageHeight / 2;
				}
			}
			galleryItemView.setPosition(top);

			columnLayouts.get(currentColumn).addView(galleryItemView);
			// claimSlot must run before currentColumn advances, because it reads currentColumn to
			// choose the row counter.
			int[] slotPosition = claimSlot();
			galleryItemView.setData(slotPosition[0], slotPosition[1], (String) itemList.get(eachItem).get("id"), (String) itemList.get(eachItem).get("path"), (String) itemList.get(eachItem).get("thumbPath"), (String) itemList.get(eachItem).get("fileSaveName"), (String) itemList.get(eachItem).get("userName"), (String) itemList
					.get(eachItem).get("lastModifiedTimestamp"), currentModeCode());
			// With three columns the order is 0, 1, 2, 0, and so on.
			currentColumn = currentColumn + 1 >= column ? 0 : currentColumn + 1;
			// Opens the detail screen with the view's data; a result is awaited only in favorites
			// mode or when launched in MODE_PICK, the two cases onActivityResult acts on.
			galleryItemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GalleryItemView viewInLinear = (GalleryItemView) v;
					Intent galleryMoreLink = new Intent();
					galleryMoreLink.putExtra("id", viewInLinear.getItemId());
					galleryMoreLink.putExtra("path", viewInLinear.getPath());
					galleryMoreLink.putExtra("thumbPath", viewInLinear.getFileSaveName());
					galleryMoreLink.putExtra("saveFileName", viewInLinear.getThumbPath());
					galleryMoreLink.putExtra("byUserName", viewInLinear.getUserName());
					galleryMoreLink.putExtra("lastModifyTime", viewInLinear.getLastModified());
					galleryMoreLink.putExtra("imageViewPosition", viewInLinear.getImageHeight());
					galleryMoreLink.putExtra("viewInLinear", viewInLinear.getImageWidth());
					galleryMoreLink.putExtra("model", launchMode);
					galleryMoreLink.setClass(HcGalleryOnlineActivity.this, HcGalleyOnlineMoreActivity.class);
					if (viewMode == GalleryViewMode.VIEW_FAVOR || launchMode == MODE_PICK) {
						startActivityForResult(galleryMoreLink, 0);
					} else {
						startActivity(galleryMoreLink);
					}
				}
			});
		}
		// The viewport height is measured once, after the first batch, and reused for all later
		// visibility tests.
		if (0 == viewportHeight) {
			viewportHeight = waterfallScroll.getMeasuredHeight();
		}
	}

	/**
	 * Increments the row counter of currentColumn, returns {column, row} and appends it to
	 * slotPositions. Rows are 1-based and equal the column's child count after addView: the third
	 * item placed in column 1 gets {1, 3} and sits at child index 2.
	 */
	private int[] claimSlot() {
		int[] slotPosition = new int[column];
		if (column == 2) {
			if (currentColumn == 0) {
				column0Rows++;
				slotPosition[0] = currentColumn;
				slotPosition[1] = column0Rows;
				slotPositions.add(slotPosition);
			} else if (currentColumn == 1) {
				column1Rows++;
				slotPosition[0] = currentColumn;
				slotPosition[1] = column1Rows;
				slotPositions.add(slotPosition);
			}
		} else if (column == 3) {
			if (currentColumn == 0) {
				column0Rows++;
				slotPosition[0] = currentColumn;
				slotPosition[1] = column0Rows;
				slotPositions.add(slotPosition);
			} else if (currentColumn == 1) {
				column1Rows++;
				slotPosition[0] = currentColumn;
				slotPosition[1] = column1Rows;
				slotPositions.add(slotPosition);
			} else if (currentColumn == 2) {
				column2Rows++;
				slotPosition[0] = currentColumn;
				slotPosition[1] = column2Rows;
				slotPositions.add(slotPosition);
			}
		}
		return slotPosition;
	}

	/**
	 * Scales a loaded bitmap to the column width and shows it in the view at that slot. currentRow
	 * is the 1-based row from claimSlot, hence the minus one. If the columns were cleared since
	 * the request, getChildAt returns null and the bitmap is only scaled. Clearing checked lets
	 * scroll tests request the view again once its bitmap is gone.
	 */
	void applyLoadedThumb(Bitmap bitmap, String itemId, int currentRow, int currentColumn) {
		int rowInColumn = currentRow - 1;
		thumbBitmap = scaleBitmap(getApplicationContext(), bitmap, rowInColumn, currentColumn);
		GalleryItemView itemView = (GalleryItemView) columnLayouts.get(currentColumn).getChildAt(rowInColumn);
		if (itemView != null) {
			itemView.setImageBitmap(thumbBitmap);
			itemView.setChecked(false);
		}
	}

	/**
	 * Item view of the computed size, with 20 px padding on every side and the tile background.
	 */
	private GalleryItemView createThumbView(int width, int height) {
		GalleryItemView galleryItemView = new GalleryItemView(this, this);
		galleryItemView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		galleryItemView.setPadding(20, 20, 20, 20);
		galleryItemView.setBackgroundDrawable(getDrawable("btn_tuku_bg"));
		return galleryItemView;
	}

	/**
	 * Fits a thumbnail to one column: width becomes the column width and height keeps the aspect
	 * ratio. With a 720 px screen and three 240 px columns, 480 x 600 shrinks to 240 x 300 and 120
	 * x 90 grows to 240 x 180.
	 */
	private int[] computeThumbSize(Context context, int width, int height, String itemId) {
		int[] imageSize = new int[2];
		int screenWidth = SenderUtils.getScreenWidth(context, true) / column;
		if (width > screenWidth) {
			imageSize[0] = screenWidth;
			imageSize[1] = (int) (((float) height) / (((float) width) / screenWidth));
		} else {
			imageSize[0] = screenWidth;
			imageSize[1] = (int) (((float) screenWidth / width) * height);
		}
		return imageSize;
	}

	/**
	 * Recycles the passed bitmap after scaling unless scaling returned that same bitmap, so callers
	 * must not touch the passed bitmap afterwards.
	 * The width is forced to the column width and the height keeps the aspect ratio.
	 */
	public Bitmap scaleBitmap(Context context, Bitmap bitmap, int currentRow, int currentColumn) {
		int bitmapSize[] = new int[2];
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		int screenWidth = SenderUtils.getScreenWidth(context, true) / column;
		// A 480 x 600 bitmap in a 240 px column becomes 240 x 300; a 120 x 90 bitmap takes the
		// else branch and grows to 240 x 180.
		if (bitmapWidth > screenWidth) {
			bitmapSize[0] = screenWidth;
			bitmapSize[1] = (int) (((float) bitmapHeight) / (((float) bitmapWidth) / screenWidth));
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmapSize[0], bitmapSize[1], true);
		} else {
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, (int) ((float) screenWidth / bitmapWidth * bitmapHeight), true);
		}
		if (bitmap != null && bitmap != scaledBitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return scaledBitmap;
	}

	@Override
	public void onSlideStart() {

	}

	/**
	 * Cancels any refresh scheduled by onFlingEnd; a cancelled Timer cannot schedule again, so the
	 * field is nulled and onFlingEnd creates a fresh one.
	 */
	@Override
	public void onSlideEnd() {
		if (reloadTimer != null) {
			reloadTimer.cancel();
			reloadTimer = null;
		}
	}

	@Override
	public void onFlingEnd() {
		if (reloadTimer == null) {
			reloadTimer = new Timer();
		}
		reloadTimer.schedule(new RefreshTimerTask(this), 4000);
	}

	/**
	 * Sends a priority reload for each view with no bitmap whose midpoint lies strictly between
	 * scrollY and scrollY + viewportHeight. Unlike onPositionChanged it ignores the checked flag,
	 * so views already marked pending are requested again.
	 */
	final void reloadVisibleThumbs() {
		for (int i = 0; i < column; i++) {
			int childrenCount = columnLayouts.get(i).getChildCount();
			for (int k = 0; k < childrenCount; k++) {
				GalleryItemView galleryItemView = (GalleryItemView) columnLayouts.get(i).getChildAt(k);
				if (galleryItemView != null && scrollY < galleryItemView.getPosition() && scrollY + viewportHeight > galleryItemView.getPosition() && galleryItemView.getBitmap2() == null) {
					requestThumbLoadWithPriority("reload", galleryItemView.getItemId(), galleryItemView.getThumbPath(), galleryItemView.getFileSaveName(), galleryItemView.getPath(), galleryItemView.getUserName(), galleryItemView.getLastModified(), galleryItemView.getImageWidth(), galleryItemView.getImageHeight(),
							galleryItemView.getMark(), true, scrollDirection, true);
					galleryItemView.setChecked(true);
				}
			}
		}
	}

	@Override
	public void onTrackStart() {

	}

	@Override
	public void onTrackEnd() {
		if (loadedItemCount() < totalCount) {
			if (canLoadMore) {
				beginPageLoad();
				loadPageForMode();
			}
		} else {
			Toast.makeText(this, "" + getString(R.string.online_gallery_load_over), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Re-runs the query for the current mode; the category list has no branch, so nothing runs
	 * there.
	 */
	private void loadPageForMode() {
		if (viewMode == GalleryViewMode.VIEW_NEWEST) {
			runQuery(GalleryQueryType.QUERY_HCGALLERYLIST_BYNEWEST);
		} else if (viewMode == GalleryViewMode.VIEW_POPULAR) {
			runQuery(GalleryQueryType.QUERY_HCGALLERYLIST_BYPOPULAR);
		} else if (viewMode == GalleryViewMode.VIEW_FAVOR) {
			runQuery(GalleryQueryType.QUERY_HCGALLERYLIST_BYFAV);
		} else if (viewMode == GalleryViewMode.VIEW_CATEGORY_ITEM) {
			runQuery(GalleryQueryType.QUERY_HCGALLERYLIST_BYCATEGORY_ITEM);
		}
	}

	/**
	 * pageIndex advances before trimExcessThumbs, so the trim counts the page about to load.
	 */
	private void beginPageLoad() {
		canLoadMore = false;
		pageIndex = pageIndex + 1;
		loadingText.setVisibility(View.VISIBLE);
		trimExcessThumbs();
	}

	/**
	 * When the count passes recycleThreshold, recycles the first excess/column children of each
	 * column. At pageIndex 5 the count is 90, which is 15 over 75, so the first 5 views of each
	 * column lose their bitmaps. An excess smaller than the column count recycles nothing because
	 * of integer division. Views stay in place, so positions and slots do not change.
	 */
	private void trimExcessThumbs() {
		int currentItemCount = loadedItemCount();
		if (currentItemCount > recycleThreshold) {
			int excessThumbCount = currentItemCount - recycleThreshold;
			for (int k = 0; k < column; k++)
				for (int h = 0; h < excessThumbCount / column; h++) {
					GalleryItemView galleryItemView = (GalleryItemView) columnLayouts.get(k).getChildAt(h);
					if (galleryItemView != null) {
						recycleThumb(galleryItemView);
					}
				}
		}
	}

	/**
	 * Reopens the guard closed by beginPageLoad and hides the loading bar; until it runs,
	 * onTrackEnd starts no further page.
	 */
	final void endPageLoad() {
		canLoadMore = true;
		loadingText.setVisibility(View.GONE);
	}

	/**
	 * Counts full pages, not views actually laid out: pageIndex 0 gives 15, pageIndex 2 gives 45.
	 */
	private int loadedItemCount() {
		return (pageIndex + 1) * count;
	}

	/**
	 * Encodes the listing as an int: 0 category list, 1 newest, 2 popular, 3 favorites, 4 +
	 * categoryIndex for one category (index 2 gives 6). Views receive this code through setData;
	 * 100 remains only if viewMode matches none of the branches.
	 */
	final int currentModeCode() {
		int mode = 100;
		if (viewMode == GalleryViewMode.VIEW_CATEGORY) {
			mode = 0;
		} else if (viewMode == GalleryViewMode.VIEW_NEWEST) {
			mode = 1;
		} else if (viewMode == GalleryViewMode.VIEW_POPULAR) {
			mode = 2;
		} else if (viewMode == GalleryViewMode.VIEW_FAVOR) {
			mode = 3;
		} else if (viewMode == GalleryViewMode.VIEW_CATEGORY_ITEM) {
			mode = 4 + categoryIndex;
		}
		return mode;
	}

	/**
	 * Uses the same mapping as currentModeCode and tells whether the given code is the listing on
	 * screen now.
	 */
	final boolean isModeCode(int modeCode) {
		int mode = 100;
		if (viewMode == GalleryViewMode.VIEW_CATEGORY) {
			mode = 0;
		} else if (viewMode == GalleryViewMode.VIEW_NEWEST) {
			mode = 1;
		} else if (viewMode == GalleryViewMode.VIEW_POPULAR) {
			mode = 2;
		} else if (viewMode == GalleryViewMode.VIEW_FAVOR) {
			mode = 3;
		} else if (viewMode == GalleryViewMode.VIEW_CATEGORY_ITEM) {
			mode = 4 + categoryIndex;
		}
		if (modeCode != mode) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onPositionChanged(int left, int top, int oldLeft, int oldTop) {
		scrollY = top;
		int childrenCount;
		if (top - oldTop < 0) {
			scrollDirection = "up";
			// ScrollView go up
			for (int i = 0; i < column; i++) {
				childrenCount = columnLayouts.get(i).getChildCount();
				for (int k = 0; k < childrenCount; k++) {
					GalleryItemView galleryItemView = (GalleryItemView) columnLayouts.get(i).getChildAt(k);
					if (galleryItemView != null && top < galleryItemView.getPosition() && viewportHeight + top > galleryItemView.getPosition() && galleryItemView.getBitmap2() == null && !galleryItemView.isChecked()) {
						reloadThumb(galleryItemView, "up");
					}
				}
			}
		} else {
			scrollDirection = "down";
			// ScrollView go down
			for (int i = 0; i < column; i++) {
				childrenCount = columnLayouts.get(i).getChildCount();
				for (int k = 0; k < childrenCount; k++) {
					GalleryItemView galleryItemView = (GalleryItemView) columnLayouts.get(i).getChildAt(k);
					if (galleryItemView != null && viewportHeight + top > galleryItemView.getPosition() && top < galleryItemView.getPosition() && galleryItemView.getBitmap2() == null && !galleryItemView.isChecked()) {
						reloadThumb(galleryItemView, "down");
					}
				}
			}
		}

	}

	/**
	 * Sends a non-priority reload and marks the view pending so later scroll steps skip it.
	 */
	private void reloadThumb(GalleryItemView galleryItemView, String scrollDirection) {
		requestThumbLoad("reload", galleryItemView.getItemId(), galleryItemView.getThumbPath(), galleryItemView.getFileSaveName(), galleryItemView.getPath(), galleryItemView.getUserName(), galleryItemView.getLastModified(), galleryItemView.getImageWidth(), galleryItemView.getImageHeight(),
				galleryItemView.getMark(), true, scrollDirection);
		galleryItemView.setChecked(true);
	}

	/**
	 * Frees one child's bitmap and clears its image so the view no longer draws a recycled bitmap;
	 * a missing child or empty image is ignored.
	 */
	final void recycleChildBitmap(int columnIndex, int childIndex) {
		GalleryItemView galleryItemView = (GalleryItemView) columnLayouts.get(columnIndex).getChildAt(childIndex);
		if (galleryItemView != null) {
			Bitmap bitmap = galleryItemView.getBitmap2();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				galleryItemView.setImageBitmap(null);
			}
		}
	}

	/**
	 * Packs one load request into intent extras; image width travels under "viewInLinear" and
	 * image height under "imageViewPosition".
	 */
	public void requestThumbLoad(String cmd, String id, String saveFileName, String thumbPath, String path, String userName, String lastModified, int imageWidth, int imageHeight, int mark, boolean needReload, String scrollDirection) {
		Intent i = new Intent();
		i.putExtra("cmd", cmd);
		i.putExtra("id", id);
		i.putExtra("saveFileName", saveFileName);
		i.putExtra("thumbPath", thumbPath);
		i.putExtra("path", path);
		i.putExtra("byUserName", userName);
		i.putExtra("lastModifyTime", lastModified);
		i.putExtra("viewInLinear", imageWidth);
		i.putExtra("imageViewPosition", imageHeight);
		i.putExtra("mark", mark);
		i.putExtra("reload", needReload);
		i.putExtra("direction", scrollDirection);
		i.setClass(this, HcGalleryOnlineLoadBitmapService.class);
		startService(i);
	}

	/**
	 * Same extras as requestThumbLoad plus a "priority" flag; in this class only
	 * reloadVisibleThumbs calls it.
	 */
	public void requestThumbLoadWithPriority(String cmd, String id, String saveFileName, String thumbPath, String path, String userName, String lastModified, int imageWidth, int imageHeight, int mark, boolean needReload, String scrollDirection, boolean priority) {
		Intent i = new Intent();
		i.putExtra("cmd", cmd);
		i.putExtra("id", id);
		i.putExtra("saveFileName", saveFileName);
		i.putExtra("thumbPath", thumbPath);
		i.putExtra("path", path);
		i.putExtra("byUserName", userName);
		i.putExtra("lastModifyTime", lastModified);
		i.putExtra("viewInLinear", imageWidth);
		i.putExtra("imageViewPosition", imageHeight);
		i.putExtra("mark", mark);
		i.putExtra("reload", needReload);
		i.putExtra("direction", scrollDirection);
		i.putExtra("priority", priority);
		i.setClass(this, HcGalleryOnlineLoadBitmapService.class);
		startService(i);
	}

	/**
	 * Frees the bitmap behind a BitmapDrawable and clears the image; other drawable types and
	 * empty views are left untouched.
	 */
	private void recycleThumb(GalleryItemView galleryItemView) {
		Drawable drawable = galleryItemView.getDrawable();
		if (drawable == null) {
			return;
		}
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				galleryItemView.setImageBitmap(null);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			int view = data.getIntExtra("VIEW", 0);
			if (view == MODE_VIEW) {
				if (viewMode == GalleryViewMode.VIEW_FAVOR) {
					boolean statusCode = data.getBooleanExtra("mstatusCode", true);
					int columnIndex = data.getIntExtra("viewInLinear", 0);
					int imageViewPosition = data.getIntExtra("imageViewPosition", 0);
					// The tile is found by column "viewInLinear" and 1-based row
					// "imageViewPosition", the same row numbering claimSlot hands out.
					GalleryItemView galleryItemView = (GalleryItemView) columnLayouts.get(columnIndex).getChildAt(imageViewPosition - 1);
					// mstatusCode false frees the tile's bitmap; true, the default, reloads it
					// with no direction if it has none.
					if (false == statusCode) {
						if (galleryItemView != null) {
							recycleThumb(galleryItemView);
						}
					} else {
						if (galleryItemView != null && galleryItemView.getBitmap2() == null) {
							reloadThumb(galleryItemView, null);
						}
					}
				}
			} else if (view == MODE_PICK) {
				Uri uri = data.getData();
				Intent result = new Intent();
				result.setData(uri);
				setResult(RESULT_OK, result);
				finish();
			}

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
