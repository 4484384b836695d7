/*
 * Shows a paged list of cloud backup records split into three tabs (settings, SMS, MMS) and
 * mirrors the progress of the manual backup, restore or upload run by HcBackupService. Each tab
 * keys on type 1, 2 or 4, which maps to slot 0, 1 or 2 of the paging-state and cached-list arrays.
 * loadTab, onResume and the scroll listener each choose between a fresh BackupQueryTask query, a
 * cached list or an empty list. A broadcast receiver is registered in onCreate and onResume and
 * removed in onPause, and static loaded flags tell later calls whether a tab must be queried
 * again. Status updates end in updateServiceStatus, which locks the record being processed and
 * shows or hides the spinner and the add button.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.common.ListBaseActivity;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.views.RotateView;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.CloudBackup;
import com.velrodex.sms.model.Paginator;
import com.velrodex.sms.transaction.HcBackupService;
import com.velrodex.sms.transaction.OperationType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HcManualBackupActivity extends ListBaseActivity {
	/**
	 * Static per-tab flags shared by all instances: true means the tab must be queried from
	 * scratch rather than shown from cachedLists. markReloadNeeded sets one of them, and onDestroy
	 * sets all three back to true.
	 */
	static boolean settingsLoaded = true;
	static boolean smsLoaded = true;
	static boolean mmsLoaded = true;
	static boolean needReload = true;

	private IntentFilter filter;
	BackupListAdapter adapter;
	private ImageView settingsTab;
	private ImageView smsTab;
	private ImageView mmsTab;
	private TextView progressText; // 备份信息
	private RotateView progressView; // 进度条
	private LinearLayout progressLayout; // 进度布局
	private LinearLayout tabLayout;// 切换按钮布局
	private TextView settingsCountText;// 手机设置文本
	private TextView smsCountText;// 短信文本
	private TextView mmsCountText;// 彩信文本
	private ImageView topbarImage;// 换备份按钮

	/**
	 * Read from the enable_return extra; when true, leaving through the back key or goBack opens
	 * HcBackupActivity first.
	 */
	public boolean returnEnabled = true;
	private BackupProgressReceiver2 backupReceiver;
	/**
	 * Last nonzero progress figure seen during a restore or upload; markRunningItem stores it on
	 * the running record.
	 */
	private String lastProgressText;
	private BackupQueryTask queryTask;
	/**
	 * Tab requested by the tab_index extra in onCreate, defaulting to FLAG_BIT_2.
	 */
	private int tabIndex = 0;
	private int pageNum = 1;

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		// 滚动时进行翻页加载数据
		// firstVisibleItem:第一个可见行
		// visibleItemCount:可见行数
		// totalItemCount:列表总行数
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// True once the last row is on screen. For example, a first visible row of 3 plus 5
			// visible rows equals 8 total rows, so the next page is requested. This can fire on
			// many scroll events, which is why loadMoreIfNeeded guards against overlapping
			// queries.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				loadMoreIfNeeded();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};

	Context mContext;
	/**
	 * taskFinished selects the finished branch of onServiceProgress. autoUploadDisabled, when
	 * true, stops markIdleItem from marking a record for partial upload.
	 */
	boolean taskFinished = false;
	boolean autoUploadDisabled = false;
	int offset = 0;
	/**
	 * Rows per page given to each tab's Paginator.
	 */
	int pageSize = 8;
	/**
	 * Paging state per tab: slot 0 for type 1, slot 1 for type 2 and slot 2 for type 4.
	 * cachedLists uses the same slots.
	 */
	List<Paginator> progressStates;
	List<List<CloudBackup>> cachedLists;
	/**
	 * Record counts under settings_count, sms_count and mms_count. While this is null, loadTab
	 * queries every tab it opens, and updateCountTexts needs it to be set.
	 */
	Map<String, Object> countMap;
	/**
	 * Percent shown in the progress text; because it is a double, 45 is printed as 45.0.
	 */
	double progressPercent = 1.0;
	
	/**
	 * List last taken from the adapter. While it is still null and a backup is running, onResume
	 * starts a query.
	 */
	List<CloudBackup> backupItems;
	int backupType = 1; //默认为手机设置
	int currentType = 1; //当前备份类型,默认为手机设置
	LoadingDialog loadingDialog4;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one used by onListItemClick. Result code 1 flags the returned
		// backupType (1 if the extra is absent) for reload through markReloadNeeded.
		if(requestCode == 0 && resultCode == 1) {
			if(data != null) {
				backupType = data.getIntExtra("backupType", 1);
			}
			markReloadNeeded(backupType);
		}
	}
	
	
	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		// The stub must be inflated before the progress layout and topbar_image1 are looked up,
		// because both are found inside the inflated view.
		ViewStub stub = (ViewStub) findViewById(R.id.topbar_vs_button);
		View vChat = stub.inflate();
		super.setTopBarTitle(getString(R.string.backup_service_my_backup_title)); 
		// Registered here with a null listener; the real click handler is attached to
		// topbar_image1 further down.
		super.setTopBarImage1("ic_add", (View.OnClickListener) null);

		tabLayout = (LinearLayout) findViewById(R.id.tab_ll);
		tabLayout.setBackgroundDrawable(getDrawable("bar_bg"));
		
		progressLayout = (LinearLayout) vChat.findViewById(R.id.backup_service_now_ll);
		progressLayout.setBackgroundDrawable(getDrawable("progress_bg"));

		progressText = (TextView) findViewById(R.id.backup_service_now_tv);
		progressText.setTextColor(getColorResource("activity_title_text_color"));
		progressView = (RotateView) findViewById(R.id.backup_service_now_pb);
		progressView.setImageDrawable(SenderUtils.getSkinDrawable("ic_send_loading"));
		
		progressLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, HcBackupDetailActivity.class); 
				// The extras depend on the service's current mode. BACKUP opens the detail screen
				// with OPERATE_NEW_BACKUP, while RESTORE and UPLOAD also pass the record being
				// processed. In any other mode the intent carries no extras.
				if (HcBackupService.getMode() == OperationType.BACKUP) {
					intent.putExtra("operateType",HcBackupDetailActivity.OPERATE_NEW_BACKUP);
				}else if (HcBackupService.getMode() == OperationType.RESTORE) {
					intent.putExtra("backup", HcBackupService.getBackupRecord());
					intent.putExtra("operateType", HcBackupDetailActivity.SMS_TYPE);
				}else  if (HcBackupService.getMode() == OperationType.UPLOAD) {
					intent.putExtra("backup", HcBackupService.getBackupRecord()); 
					intent.putExtra("operateType", HcBackupDetailActivity.CONTACT_TYPE);
				}
				startActivity(intent);
			}
		});
		
		topbarImage = (ImageView) vChat.findViewById(R.id.topbar_image1);
		topbarImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				Intent intent = new Intent(mContext, HcBackupDetailActivity.class);
				intent.putExtra("operateType",HcBackupDetailActivity.OPERATE_NEW_BACKUP);
				// Passes the open tab's type as backupType.
				intent.putExtra("backupType", currentType);
				startActivity(intent);
			}
		});
		
		SenderUtils.setListSelector(getListView(), (Drawable) null);
		
		//settings_btn_tab
		settingsTab = (ImageView) findViewById(R.id.settings_btn_tab);
		settingsTab.setImageDrawable(getDrawable("backup_tab_settings"));
		//sms_btn_tab
		smsTab = (ImageView) findViewById(R.id.sms_btn_tab);
		smsTab.setImageDrawable(getDrawable("backup_tab_sms"));
		//mms_btn_tab
		mmsTab = (ImageView) findViewById(R.id.mms_btn_tab);
		mmsTab.setImageDrawable(getDrawable("backup_tab_mms"));
		
		
		settingsTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab sets currentType before calling loadTab, which reads it to choose the
				// selection, the slot and the query.
				try {
					currentType = CloudBackup.FLAG_BIT_1;
					loadTab();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		smsTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					currentType = CloudBackup.FLAG_BIT_2;
					loadTab();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mmsTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					currentType = CloudBackup.FLAG_BIT_4;
					loadTab();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		//backup_record_count_bg  
		LinearLayout bgLayout = (LinearLayout) findViewById(R.id.backup_record_count_bg);
		bgLayout.setBackgroundDrawable(getDrawable("talk_pic_foot_bg"));
		
		settingsCountText = (TextView) findViewById(R.id.settings_count_tv);
		smsCountText = (TextView) findViewById(R.id.sms_count_tv);
		mmsCountText = (TextView) findViewById(R.id.mms_count_tv);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_backup);
		setAnalyticsPage(true, "HcManualBackupActivity");
		
		mContext = this;
		setViewSkin();
		// This must follow setViewSkin because selectTab uses the tab views found there. It must
		// also precede the performClick below, because loadTab reaches progressStates through
		// prepareQuery.
		initBackupState();
		
		filter = new IntentFilter();
		backupReceiver = new BackupProgressReceiver2(this);
		// Progress broadcasts arrive through BackupProgressReceiver2. It is registered here and
		// again in onResume, and unregistered in onPause.
		filter.addAction("android.intent.action.backupRestoreReceiver");
		registerReceiver(backupReceiver, filter);
 
		Intent intent = getIntent();
		returnEnabled = intent.getBooleanExtra("enable_return", true);
	 
		// performClick runs the tab's listener, so loadTab fires during onCreate. Any value other
		// than FLAG_BIT_1 or FLAG_BIT_4 selects the SMS tab.
		tabIndex = intent.getIntExtra("tab_index", CloudBackup.FLAG_BIT_2);
		if (tabIndex == CloudBackup.FLAG_BIT_1) {
			settingsTab.performClick();
		} else if (tabIndex == CloudBackup.FLAG_BIT_4) {
			mmsTab.performClick();
		} else {
			// 默认选短信tab
			smsTab.performClick(); 
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		CloudBackup backup = (CloudBackup) getListView().getItemAtPosition(position);
		Intent intent = new Intent(mContext, HcBackupDetailActivity.class);
		intent.putExtra("operateType",HcBackupDetailActivity.MMS_TYPE);
		intent.putExtra("backup", backup);
		// Request code 0 is checked in onActivityResult.
		startActivityForResult(intent, 0);
	}
 
	private void initBackupState() { 
		// While a manual job runs, the tab follows the job's backup type, and currentType keeps
		// its prior value if the job has no record. Otherwise the SMS type is used.
		if (HcBackupService.isManualRunning()) {
			//如果当前有任务在后台执行,则按当前的任务进行显示
			if(HcBackupService.getBackupRecord() != null) {
				currentType = HcBackupService.getBackupRecord().getBackupType();
			}
		}else {
			currentType = CloudBackup.FLAG_BIT_2;
		}
		selectTab(currentType);
		
		progressStates = new ArrayList<Paginator>();
		cachedLists = new ArrayList<List<CloudBackup>>();

		// One slot per tab. Each cached slot starts as the current backupItems value, which is
		// null on first creation, so loadCachedList shows an empty list for such a slot.
		for (int i = 0; i < 3; i++) {
			Paginator states = new Paginator(pageNum, pageSize);
			progressStates.add(states);
			cachedLists.add(backupItems);
		} 
	}

	/**
	 * Marks exactly one tab as selected; any index other than 2 or 4 selects the settings tab.
	 * onResume later reads these selected states back into currentType.
	 */
	private void selectTab(int index) {
		switch (index) {
		case 1:
			settingsTab.setSelected(true);
			smsTab.setSelected(false); 
			mmsTab.setSelected(false);
			break;
		case 2:
			settingsTab.setSelected(false);
			smsTab.setSelected(true);
			mmsTab.setSelected(false); 
			break;
		case 4:
			settingsTab.setSelected(false);
			smsTab.setSelected(false);
			mmsTab.setSelected(true);
			break;
		default:
			settingsTab.setSelected(true); 
			smsTab.setSelected(false); 
			mmsTab.setSelected(false); 
			break;
		}
	}

	/**
	 * countMap must be set; a missing key is printed as null after the label.
	 */
	final void updateCountTexts() {
		settingsCountText.setText(getString(R.string.string_backup_settings) + ":" + countMap.get("settings_count"));
		smsCountText.setText(getString(R.string.string_sms) + ":" + countMap.get("sms_count"));
		mmsCountText.setText(getString(R.string.string_mms) + ":" + countMap.get("mms_count"));
	}

	/**
	 * For each tab, when its loaded flag is set and its count is unknown or positive, paging is
	 * reset and an INIT_QUERY task is started. When the count is zero, the list is emptied without
	 * a query. When the flag is clear, the cached list is shown. Any other currentType does
	 * nothing.
	 */
	final void loadTab() {
		if (currentType == CloudBackup.FLAG_BIT_1) {//手机设置
			settingsTab.setSelected(true);
			// Unlike the other branches, this one also clears the backgrounds of the SMS and MMS
			// tabs.
			smsTab.setBackgroundDrawable(null);
			smsTab.setSelected(false);
			mmsTab.setBackgroundDrawable(null);
			mmsTab.setSelected(false);
			
			if (settingsLoaded) {
				// The count is unboxed from Integer, so once countMap is set it must hold this
				// key.
				if (countMap == null || (Integer) countMap.get("settings_count") > 0) {
					prepareQuery();
					queryTask = new BackupQueryTask(HcManualBackupActivity.this);
					queryTask.execute(BackupAction2.INIT_QUERY);
				}else{
					showItems(null);
				}
			} else {
				loadCachedList(currentType);
			}
			
		} else if (currentType == CloudBackup.FLAG_BIT_2) {//短信
			settingsTab.setSelected(false);
			smsTab.setSelected(true);
			mmsTab.setSelected(false);
				
			if (smsLoaded) {
				if (countMap == null || (Integer) countMap.get("sms_count") > 0) {
					prepareQuery();
					queryTask = new BackupQueryTask(HcManualBackupActivity.this);
					queryTask.execute(BackupAction2.INIT_QUERY); 
				}else{
					showItems(null);
				}
			} else {
				loadCachedList(currentType);
			}
			
		} else if (currentType == CloudBackup.FLAG_BIT_4) {//彩信
			settingsTab.setSelected(false);
			smsTab.setSelected(false);
			mmsTab.setSelected(true);
			if (mmsLoaded) {
				if (countMap == null || (Integer) countMap.get("mms_count") > 0) {
					prepareQuery();
					queryTask = new BackupQueryTask(HcManualBackupActivity.this);
					queryTask.execute(BackupAction2.INIT_QUERY);
				}else{
					showItems(null);
				}
			} else {
				loadCachedList(currentType);
			}
			
		} 
	}

	/**
	 * Replaces the adapter contents, and a null list leaves it empty. The footer shows only when
	 * the tab has more pages, and the scroll listener is attached again each time.
	 */
	private void showItems(List<CloudBackup> items) { 
		adapter.clear();
		if (items != null) {
			adapter.addData(items);
		}
		adapter.setFooterEnabled(hasMoreRecords());
		setListAdapter(adapter);

		//添加页面翻页滚动监听事件
		getListView().setOnScrollListener(scrollListener);
		getListView().setClickable(true);
		// Runs last so that the running record is marked in the freshly set data.
		updateServiceStatus();
	}

	
	private void startInitialLoad() {
		// Without a network, the no-internet dialog appears and its OK button finishes the
		// activity. The authorization check below runs in both cases.
		if (SenderUtils.isNetworkAvailable(getApplicationContext())) {

			prepareQuery();
			queryTask = new BackupQueryTask(HcManualBackupActivity.this);
			queryTask.execute(BackupAction2.INIT_QUERY);

		} else {
			showErrorDialog(2, null);
		}
		// When hcautz.checkAppAUTZ returns false for "1", SenderUtils.showUnauthorizedView is
		// applied to R.id.mainll.
		if (!hcautz.getInstance().checkAppAUTZ(this, "1")) {
			SenderUtils.showUnauthorizedView(this, R.id.mainll);
		}
	}

	private void updateServiceStatus() {
		if (adapter != null) { 
			// Keeps backupItems pointing at the adapter's current data before any marking.
			backupItems = adapter.getData(); 
			if (HcBackupService.isManualRunning()) {  
				markRunningItem(backupItems); 
			} else {
				progressLayout.setVisibility(View.GONE);
				progressView.setVisibility(View.GONE); 
				topbarImage.setVisibility(View.VISIBLE); 
				markIdleItem(backupItems);
			}
		}
	}

	/**
	 * Locks the first record whose id matches the service's backup id and stores lastProgressText
	 * on it. The progress views are switched on only if hidden, so the rotation is not restarted
	 * on every update.
	 */
	private void markRunningItem(List<CloudBackup> items) {
		if (items == null || items.size() <= 0)
			return; 
		int id = HcBackupService.getBackupIdInt();
		
		for (int i = 0; i < items.size(); i++) {
			CloudBackup record = items.get(i);
			if(id == record.getId()) {
				record.setLocked(true);
				record.setBackupKey(lastProgressText);  
				adapter.setItem(i, record);
				if (progressLayout.getVisibility() != View.VISIBLE) {
					progressLayout.setVisibility(View.VISIBLE);
					progressView.setVisibility(View.VISIBLE); 
					progressView.startRotation();
					topbarImage.setVisibility(View.GONE);
				}  
				break;
			}
		}  
	}

	/**
	 * Unlocks the record of the finished job. It is marked for partial upload only when auto
	 * upload is allowed, the service has no error, has not started and is in UPLOAD mode. Clearing
	 * the service's backup id afterwards means later calls find no match.
	 */
	private void markIdleItem(List<CloudBackup> items) { 
		if (items == null || items.size() <= 0)
			return; 
		int id = HcBackupService.getBackupIdInt();
		for (int i = 0; i < items.size(); i++) {
			CloudBackup record = items.get(i);
			if(id == record.getId()) {
				record.setLocked(false);
				if(autoUploadDisabled == false && HcBackupService.hasError() == false &&
						HcBackupService.isStarted() == false && HcBackupService.getMode() == OperationType.UPLOAD) {
					record.setPartsUpload(true);
				} 
				adapter.setItem(i, record);
				HcBackupService.setBackupId(null);
				break;
			}
		}
	}
	
	/**
	 * Shows the loading dialog and resets the current tab's paging to page 1, offset 0. Types
	 * other than 1, 2 and 4 reset only the fields.
	 */
	private void prepareQuery() {
		showLoading();

		pageNum = 1;
		offset = 0;
		switch (currentType) {
		case 1://手机设置
			progressStates.get(0).setPage(pageNum);
			progressStates.get(0).setOffset(offset);
			break;
		case 2://短信
			progressStates.get(1).setPage(pageNum);
			progressStates.get(1).setOffset(offset);
			break;
		case 4://彩信
			progressStates.get(2).setPage(pageNum);
			progressStates.get(2).setOffset(offset);
			break;
		default:
			break;
		}
	}
	
	 

	/**
	 * Does nothing while the adapter is null; an unknown type shows an empty list.
	 */
	final void loadCachedList(int backupType) {
		if (adapter != null) {
			List<CloudBackup> items = null;
			switch (backupType) {
			case 1://手机设置
				items = cachedLists.get(0);
				break;
			case 2://短信
				items = cachedLists.get(1);
				break;
			case 4://彩信
				items = cachedLists.get(2);
				break;
			default:
				break;
			}

			showItems(items);
		}
	}
	
	/**
	 * Appends backupItems to the adapter instead of replacing its data, then refreshes the footer
	 * and the running-record marks.
	 */
	final void refreshList(int backupType) {
		if (adapter != null) {   
			if (backupItems != null) {
				adapter.addData(backupItems);
				adapter.setFooterEnabled(hasMoreRecords());
			} 
			updateServiceStatus();
		}
	}

	/**
	 * Advances the current tab's Paginator, then starts a QUERY_RECORDS task.
	 */
	private void loadMore() { 
		switch (currentType) {
		case 1://手机设置
			progressStates.get(0).nextPage();
			break;
		case 2://短信
			progressStates.get(1).nextPage();
			break;
		case 4://彩信
			progressStates.get(2).nextPage();
			break;
		default:
			break;
		}
		queryTask = new BackupQueryTask(HcManualBackupActivity.this);
		queryTask.execute(BackupAction2.QUERY_RECORDS);
	}

	final void loadMoreIfNeeded() {
		// A query that is pending or running blocks another one, so repeated scroll events at the
		// bottom start at most one page load at a time.
		if (queryTask != null && queryTask.getStatus() != AsyncTask.Status.FINISHED)
			return;
		if (hasMoreRecords()) {
			loadMore();
		}
	}

	/**
	 * A tab with zero total items has no more pages. Otherwise more pages remain until the current
	 * page equals the page count: page 2 of 3 gives true, and page 3 of 3 gives false. currentType
	 * must be 1, 2 or 4.
	 */
	private boolean hasMoreRecords() {
		Paginator pagerStat = null;
		switch (currentType) {
		case 1://手机设置
			pagerStat = progressStates.get(0);
			break;
		case 2://短信
			pagerStat = progressStates.get(1);
			break;
		case 4://彩信
			pagerStat = progressStates.get(2);
			break;
		default:
			break;
		}

		if (pagerStat.getTotalItems() == 0)
			return false;
		return pagerStat.getPage() != pagerStat.getPages();
	}

	private void showLoading() {
		// The dialog is created once and reused by later queries.
		if (loadingDialog4 == null) {
			loadingDialog4 = SenderUtils.createLoadingDialog(mContext, "", getString(R.string.music_loading) + "......");
		}
		loadingDialog4.show();
	}

	/**
	 * Type 1 is the authorization error, 2 is no internet, and 3 is no internet with the given
	 * message; in each, the OK button finishes the activity. Any other type shows a dialog with
	 * only the icon.
	 */
	final void showErrorDialog(int type, String message) { 
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setIcon(R.drawable.ic_sms_error);
		switch (type) {
		case 1:
			builder.setTitle(R.string.no_auth_dialog_title);
			builder.setMessage(R.string.no_auth_dialog_message);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			break;
		case 2:
			builder.setTitle(R.string.no_internet_alert_title);
			builder.setMessage(R.string.no_internet_alert_message);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			break;
		case 3:
			builder.setTitle(R.string.no_internet_alert_title);
			builder.setMessageText(message);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			break;
		default:
			break;
		}
		builder.show();
	}

	//刷新进度条信息
	final void onServiceProgress() {
		// Clamping keeps the figure between 1 and 99 before either branch uses it.
		clampProgress();
		// When the job has finished, the progress views are hidden. A backup then re-queries the
		// list and reloads the tab, where loadTab may start a second query if the tab's loaded
		// flag is set. A restore or upload unlocks the record instead.
		if (taskFinished) {//进度完成
			progressPercent = 1;
			if (adapter != null) {
				if (progressLayout.getVisibility() != View.GONE) {
					progressLayout.setVisibility(View.GONE);
					progressView.setVisibility(View.GONE); 
					topbarImage.setVisibility(View.VISIBLE);
				} 
				if (HcBackupService.getMode() == OperationType.BACKUP) { 
					//备份完重新加载数据
					prepareQuery();
					queryTask = new BackupQueryTask(HcManualBackupActivity.this);
					queryTask.execute(BackupAction2.INIT_QUERY);
					loadTab(); 
				}else if (HcBackupService.getMode() == OperationType.RESTORE) { 
					backupItems = adapter.getData();
					markIdleItem(backupItems);
				}else if (HcBackupService.getMode() == OperationType.UPLOAD) {
					backupItems = adapter.getData();
					markIdleItem(backupItems);
				}
			}
		}else{
			// While the job is still running, the spinner is shown once and the text is updated.
			// After clamping the percent is never 0, so restore and upload keep it in
			// lastProgressText; for example, a raw 100 is displayed as (99.0%).
			if (progressLayout.getVisibility() != View.VISIBLE) {
				progressLayout.setVisibility(View.VISIBLE);
				progressView.setVisibility(View.VISIBLE); 
				progressView.startRotation();
				topbarImage.setVisibility(View.GONE); 
			}
			if (HcBackupService.getMode() == OperationType.BACKUP) { 
				progressText.setText(getString(R.string.backup_service_my_backup_backuping_btn)+"("+progressPercent+"%)");
			}else if (HcBackupService.getMode() == OperationType.RESTORE) { 
				progressText.setText(getString(R.string.status_bar_sms_restore_restoring_message)+"("+progressPercent+"%)");
				if(progressPercent!=0){
					lastProgressText=""+progressPercent;
				}
				updateServiceStatus();
			}else if (HcBackupService.getMode() == OperationType.UPLOAD) { 
				progressText.setText(getString(R.string.uploading_title)+"("+progressPercent+"%)");
				if(progressPercent!=0){
					lastProgressText=""+progressPercent;
				}
 
				updateServiceStatus();
			}
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that onResume reads the new running_backupType extra.
		setIntent(intent);
	}

	@Override
	protected void onPause() { 
		super.onPause();
		// Paired with the registration in onResume.
		if (backupReceiver != null) unregisterReceiver(backupReceiver);
	}

	@Override
	protected void onDestroy() { 
		super.onDestroy();
		// Resetting the static flags makes the next instance query every tab afresh.
		settingsLoaded = true;
		smsLoaded = true;
		mmsLoaded = true;
		// Cancels the last query task if it is still live and drops the reference.
		if (queryTask != null && !queryTask.isCancelled()) {
			queryTask.cancel(true);
			queryTask = null;
		}
	}

	@Override
	protected void onResume() { 
		super.onResume();
		if (backupReceiver != null) registerReceiver(backupReceiver, filter);
		
		// -1 means the extra is absent; otherwise that tab is selected and its cached list is
		// shown.
		currentType = getIntent().getIntExtra("running_backupType", -1);
		if(currentType != -1) { 
			selectTab(currentType);
			loadCachedList(currentType);
		} 
		
		// currentType is then taken from whichever tab is selected, replacing the -1 left by a
		// missing extra.
		if(settingsTab.isSelected()) {
			currentType = CloudBackup.FLAG_BIT_1;
		}else if(smsTab.isSelected()) {
			currentType = CloudBackup.FLAG_BIT_2;
		}else if(mmsTab.isSelected()) {
			currentType = CloudBackup.FLAG_BIT_4;
		}
		
		//初始化进度信息
		if (HcBackupService.isManualRunning()) {
			// A manual job is running: its progress is read and clamped, the spinner is shown, the
			// add button is hidden and the text is labelled by mode. The list is queried only if
			// none is loaded yet.
			syncProgress();
			if (progressLayout.getVisibility() != View.VISIBLE) {
				progressLayout.setVisibility(View.VISIBLE);
				progressView.setVisibility(View.VISIBLE); 
				progressView.startRotation();
			}
			topbarImage.setVisibility(View.GONE);
			if (HcBackupService.getMode() == OperationType.BACKUP) { 
				progressText.setText(getString(R.string.backup_service_my_backup_backuping_btn)+(progressPercent==0?"":"("+progressPercent+"%)"));
			}else if (HcBackupService.getMode() == OperationType.RESTORE) { 
				progressText.setText(getString(R.string.status_bar_sms_restore_restoring_message)+(progressPercent==0?"":"("+progressPercent+"%)"));
				if(progressPercent!=0){
					lastProgressText=""+progressPercent;
				}
			}else if (HcBackupService.getMode() == OperationType.UPLOAD) { 
				progressText.setText(getString(R.string.uploading_title)+(progressPercent==0?"":"("+progressPercent+"%)"));
				if(progressPercent!=0){
					lastProgressText=""+progressPercent;
				}
			}
			//初始备份数据
			if(backupItems == null){  
				prepareQuery();
				queryTask = new BackupQueryTask(HcManualBackupActivity.this);
				queryTask.execute(BackupAction2.INIT_QUERY);
			}
		} else {
			//初始化界面 
			progressPercent=1;
			// No job is running, so the progress views are hidden. A tab whose loaded flag is set
			// goes through startInitialLoad and returns early, skipping updateServiceStatus below.
			// Otherwise an INIT_QUERY runs without prepareQuery, so no loading dialog appears and
			// paging is not reset.
			progressLayout.setVisibility(View.GONE);
			progressView.setVisibility(View.GONE); 
			topbarImage.setVisibility(View.VISIBLE);
			switch (currentType) {
				case 1://手机设置
					if(settingsLoaded) {
						startInitialLoad();
						return;
					}
					//刷新数据
					queryTask = new BackupQueryTask(HcManualBackupActivity.this);
					queryTask.execute(BackupAction2.INIT_QUERY);
					break;
				case 2://短信
					if(smsLoaded) {
						startInitialLoad();
						return;
					}
					//刷新数据
					queryTask = new BackupQueryTask(HcManualBackupActivity.this);
					queryTask.execute(BackupAction2.INIT_QUERY);
					break;
				case 4://彩信
					if(mmsLoaded) {
						startInitialLoad();
						return;
					}
					//刷新数据
					queryTask = new BackupQueryTask(HcManualBackupActivity.this);
					queryTask.execute(BackupAction2.INIT_QUERY);
					break;
				default:
					break;
			}
		}
		// Reached when a job is running or when an already-loaded tab is refreshed.
		updateServiceStatus();
	}

	//同步进度信息
	private void syncProgress() {
		// Reads the service's figure, then clamps it to the range 1 through 99.
		progressPercent = HcBackupService.getProgress();
		clampProgress();
	}

	/**
	 * Maps 0 to 1 and anything from 100 upward to 99, so 150 becomes 99 while 42.5 stays
	 * unchanged.
	 */
	private void clampProgress() {
		if (progressPercent == 0)
			progressPercent = 1;
		if (progressPercent >= 100)
			progressPercent = 99;
	}

	/**
	 * Flags one tab for a fresh query the next time it is opened, keyed by type 1, 2 or 4. Other
	 * types change no tab flag but still set needReload.
	 */
	public static void markReloadNeeded(int backupType) {
		switch (backupType) {
		case 1:	//手机设置
			settingsLoaded = true;
			break;
		case 2:	//短信
			smsLoaded = true;
			break;
		case 4:	//彩信 
			mmsLoaded = true;
			break;
		default:
			break;
		}
		needReload = true;
	}

	@Override
	protected void goBack() { 
		super.goBack();
		// When returnEnabled is set, HcBackupActivity is opened before this screen closes.
		if (returnEnabled) startActivity(new Intent(mContext, HcBackupActivity.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;
		// The back key is consumed here, following the same steps as goBack; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (returnEnabled) startActivity(new Intent(mContext, HcBackupActivity.class));
			finish();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
}
