/*
 * Online theme gallery screen that lists themes by popularity, newest, favourites, category,
 * search query or author, with four bottom-bar tabs and the search button switching between these
 * views. Each switch sets viewMode and the top-bar title, swaps the visible list in
 * updateViewVisibility, then startQuery clears images and runs a ThemeListLoadTask for the
 * matching ThemeQueryType. Paging fields (pageSize, currentPage, pageCount, itemCount) decide the
 * row range that loadThemeRows asks ThemeStore for, and a footer pull advances that range one page
 * at a time. Tapping a theme opens a menu to preview it, apply it, or list more themes by the same
 * author.
 */
package com.velrodex.sms.ui.myhc;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.ArrayListAdapter;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.HcDialog;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.nextsms.views.OnFooterRefreshListener;
import com.velrodex.nextsms.views.OnFooterRefreshListener2;
import com.velrodex.nextsms.views.PullToRefreshView;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.ThemeStore;
import com.velrodex.sms.ui.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * Serves as the listener for bottom-bar clicks (View.OnClickListener), for the theme menu dialog
 * (DialogInterface.OnClickListener) and for footer pulls on the pull-to-refresh view.
 */
public class ThemesMainActivity extends TopBarActivity2 implements
		DialogInterface.OnClickListener, android.view.View.OnClickListener,
		OnFooterRefreshListener,OnFooterRefreshListener2 {
	
	
       LinearLayout footerLayout;
	   PullToRefreshView pullRefreshView;
		/**
		 * Rows requested per page; with 4, page 2 starts at item 5.
		 */
		private int pageSize = 4;

		/**
		 * One-based page number, set to 1 by setItemCount when any items exist and 0 when none do;
		 * loadNextPage raises it by one.
		 */
		private int currentPage  =0;
	
	
	/**
	 * Current screen state; back handling, tab clicks and list visibility all branch on it.
	 */
	ThemeViewMode viewMode=ThemeViewMode.VIEW_HOT;
	 /**
	  * Rows behind the theme list; the item menu and its click handler read the row at
	  * selectedIndex from here.
	  */
	 List<HashMap<String, Object>> themeEntries;	
	//import mode
	private int importMode = 0;
	String suffix = null;
	//Category view
	private List<HashMap<String, Object>>  themeRows;
	List<HashMap<String, Object>>  categoryRows=null;
	ListView categoryListView;
	//Theme List View
	private  int itemCount;
	private ListView themeListView;

	SharedThemeAdapter themeAdapter;

	private LoadingDialog progressDialog;
	private ThemeListLoadTask loadTask;
	//load data
	int  categoryId=0;	
	String searchQuery;
	String userName;
	/**
	 * Picks the ThemeStore query in loadThemeRows: 99, 98 and 97 select the paged, search and
	 * per-user lists, and any other value is passed on as a list type.
	 */
	int  listType=1;
	/**
	 * Position of the last tapped theme row, -1 until a row is tapped.
	 */
	int  selectedIndex=-1;
	private View favorFrame,categoryFrame,newFrame,hotFrame;
	private TextView categoryText,newestText,hotText,favorText;
	
	private int pageCount;

	
	/**
	 * Converts the page number to a one-based item index, for example page 1 gives 1 and page 3
	 * gives (3 - 1) * 4 + 1 = 9.
	 */
	public int getFirstItemIndex() {
		return (currentPage - 1) * pageSize + 1;
	}
	
	public int getPageSize() {
		return pageSize;
	}
	
	/**
	 * Stores the total and rounds the page count up: 10 items with pageSize 4 give 10 / 4 = 2 with
	 * remainder 2, so pageCount is 3; 8 items give exactly 2. It also resets the cursor to page 1,
	 * or to 0 when the total is 0.
	 */
	public void setItemCount(int count) {
		itemCount = count;
		int max = itemCount/pageSize;
		if ((itemCount%pageSize) > 0) {
			max = max+1;
			pageCount = max;
		} else {
			pageCount = max;
		}
		if (itemCount > 0) {
			currentPage =1;
		}else{
			currentPage =0;
		}
	}
	
	/**
	 * Back from a single category returns to the category list; back anywhere else finishes the
	 * activity. The method returns false for every key, including back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (viewMode == ThemeViewMode.VIEW_CATEGORY_ITEM) {
				showCategoryView();
			} else {
				finish();
			}
		}
		return false;
	}
	
	/**
	 * Top-bar back mirrors the hardware back key, so a category's theme list steps back to the
	 * category list before leaving.
	 */
	@Override
	protected void goBack() {
		if (viewMode == ThemeViewMode.VIEW_CATEGORY_ITEM) {
			showCategoryView();
		} else {
			super.goBack();
		}
	}
	
	/**
	 * Brings back the bottom bar that is hidden while a single category is shown.
	 */
	private void showCategoryView() {
		viewMode = ThemeViewMode.VIEW_CATEGORY;
		footerLayout.setVisibility(View.VISIBLE);
		updateViewVisibility();
		setTopBarTitle( getString(R.string.category_title));
	}
	
	/**
	 * Extras written by start(); must run after the intent is available, which onCreate
	 * guarantees.
	 */
	private void readIntentExtras() {
		importMode = getIntent().getIntExtra("mode", 0);
		suffix = getIntent().getStringExtra("suffix");
	}

	/**
	 * Binds every view field used elsewhere, so it must run after setContentView and before any
	 * query touches themeListView or footerLayout.
	 */
	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		setTopBarTitle( getString(R.string.online_gallery_hot));
		pullRefreshView = (PullToRefreshView) this.findViewById(R.id.main_pull_refresh_view);
		pullRefreshView.setOnFooterRefreshListener(this);
		pullRefreshView.setOnHeaderRefreshListener(this);

		themeListView = (ListView) findViewById(R.id.themeList);
		themeListView.setDivider(getDrawable("divider"));
		themeListView.setSelector(getDrawable("list_selector"));
		themeListView.setOnItemClickListener(themeItemClickListener);
		categoryListView = (ListView) findViewById(R.id.gallerylist);
		categoryListView.setDivider(getDrawable("divider"));
		categoryListView.setSelector(getDrawable("list_selector"));
		  footerLayout= (LinearLayout)findViewById(R.id.footlinear);
  		   footerLayout.setBackgroundDrawable(getDrawable("foot_bg"));
		   hotFrame=findViewById(R.id.bottombar_hot_frame);
		   newFrame=findViewById(R.id.bottombar_new_frame);
		   categoryFrame=findViewById(R.id.bottombar_classfied_frame);
		   favorFrame=findViewById(R.id.bottombar_fav_frame);
			   hotFrame.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));
			   newFrame.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));
			   categoryFrame.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));
			   favorFrame.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));
		   hotFrame.setOnClickListener(this);
		   newFrame.setOnClickListener(this);
		   categoryFrame.setOnClickListener(this);
		   favorFrame.setOnClickListener(this);
		  
		   	   
		   			categoryText=((TextView)this.findViewById(R.id.category));
		   			categoryText.setText(getString(R.string.category_title));
		        	categoryText.setCompoundDrawablesWithIntrinsicBounds(null,  getDrawable("ic_gallery_classified"), null, null);
		        	categoryText.setTextColor(getColorResource("activity_bottom_textview_text_color"));
		       
		        	newestText=((TextView)this.findViewById(R.id.newtextview));
		        	newestText.setText(getString(R.string.newest_btn_title));
		        	newestText.setCompoundDrawablesWithIntrinsicBounds(null,  getDrawable("ic_gallery_new"), null, null);
		        	newestText.setTextColor(getColorResource("activity_bottom_textview_text_color"));

		        	hotText=((TextView)this.findViewById(R.id.hottextview));
		        	hotText.setText(getString(R.string.online_gallery_hot));
		        	hotText.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable("ic_gallery_hot"), null, null);
		        	hotText.setTextColor(getColorResource("activity_bottom_textview_text_color"));
		        
		        	favorText=	((TextView)this.findViewById(R.id.favor));
		        	favorText.setText(getString(R.string.str_favorite));
		        	favorText.setCompoundDrawablesWithIntrinsicBounds(null,  getDrawable("ic_gallery_favorites"), null, null);
		        	favorText.setTextColor(getColorResource("activity_bottom_textview_text_color"));

		   // A category tap hides the bottom bar, takes the category id from ThemeStore.getThemeId
		   // and the title from the row's "shortName", then loads that category's themes.
		   categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			   public void onItemClick(AdapterView<?> parent, View view,
						int position, long id){
				   viewMode = ThemeViewMode.VIEW_CATEGORY_ITEM;
					
					footerLayout.setVisibility(View.GONE);
					int selectedId = ThemeStore.getThemeId(1, categoryRows, position);
					HashMap<String, Object> row = categoryRows.get(position);
					String shortName = ((String) row.get("shortName")); 
					categoryId = selectedId;
					setTopBarTitle( shortName);
					updateViewVisibility();
					startQuery(ThemeQueryType.QUERY_HCTHEMELIST_BYCATEGORY);
					
			   }
		   });
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The window feature is requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hc_main_themes);
		setAnalyticsPage(true, "HcThemesOnlineActivity");
		setViewSkin();
		ImageLoader.getInstance().setUseCredentials(false);
		ImageLoader.getInstance().clearCache();
		readIntentExtras();
		// Without a network the first load is skipped and a dialog is shown whose OK button closes
		// the screen.
		if(SenderUtils.isNetworkAvailable(getApplicationContext())){
			showProgress(true);
			loadTask = new ThemeListLoadTask(this);
			loadTask.execute(ThemeQueryType.QUERY_HCTHEMELIST_BYHOT);
		}else{
			showNoInternetDialog();
		}
		
		setTopBarImage1("ic_online_search",new View.OnClickListener() {
			public void onClick(View v) {
				onSearchRequested();
			}
		});
		// The ad view is added only when the authorization check for "1" fails.
		if(!hcautz.getInstance().checkAppAUTZ(this, "1")) {
			SenderUtils.showAdView(this, R.id.mainlinearlayout);
		}
	}
	
	
	/**
	 * Search results arrive here as a new intent; setIntent makes later getIntent calls see it.
	 * The old adapter is removed and pending image loads are cancelled before the search task
	 * starts.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			viewMode = ThemeViewMode.VIEW_SERACHE;
			searchQuery = intent.getStringExtra(SearchManager.QUERY);
			setTopBarTitle(searchQuery);
			showProgress(true);
			ImageLoader.getInstance().clearCache();
			ImageLoader.getInstance().cancel();
			themeListView.setAdapter(null);
			loadTask = new ThemeListLoadTask(this);
			loadTask.execute(ThemeQueryType.QUERY_HCTHEMELIST_BYSEARCH);
		}
	}
	/**
	 * Records the row before building the menu, because createItemMenuDialog and the dialog click
	 * handler both read the row at selectedIndex.
	 */
	private AdapterView.OnItemClickListener themeItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			selectedIndex=position;
			HcDialog dialog =createItemMenuDialog();
			dialog.show();
		}
	};
//updated theme data
	final void bindThemeList(List<HashMap<String, Object>> themes) {
		themeAdapter = new SharedThemeAdapter(this, getApplicationContext(), R.layout.theme_item, themes);
		themeListView.setAdapter(themeAdapter);
	}

	/**
	 * Requests one page starting at getFirstItemIndex, so paging state must already be set; the
	 * result is also kept in themeRows.
	 */
	final List<HashMap<String, Object>> loadThemeRows() {
		if (listType == 99) {
			themeRows =  ThemeStore.getPagedThemeList(getApplicationContext(), getFirstItemIndex(), getPageSize());
		} else if (listType == 98) {
			themeRows =  ThemeStore.searchThemeList(searchQuery, getFirstItemIndex(), getPageSize());
		} else if (listType == 97) {
			themeRows =  ThemeStore.getUserThemeList(userName, getFirstItemIndex(), getPageSize());
		} else {			
			themeRows =  ThemeStore.getThemeList(listType, categoryId, getFirstItemIndex(), getPageSize());
		}
		return themeRows;
	}
	
	/**
	 * Cancels the running load task and image loader so they stop working for a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		ImageLoader.getInstance().clearCache();
		ImageLoader.getInstance().cancel();
	}
	
	
	//dialogs ==========
	final void showProgress(boolean animate) {
		if(animate) {
			progressDialog = SenderUtils.showProgressDialog(this, "",
					"Loading......");
		} else {
			if(progressDialog != null) {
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
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.show();
	}
	
	/**
	 * Both buttons close the activity.
	 */
	final void showNoAuthDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setIcon(R.drawable.ic_sms_error);
		builder.setTitle(R.string.no_auth_dialog_title);
		builder.setMessage(R.string.no_auth_dialog_message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.show();
	}
	
	final void showErrorDialog(String msg) {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setIcon(R.drawable.ic_sms_error);
		builder.setTitle(R.string.unknown_error_dialog_title);
		builder.setMessage(msg);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.show();
	}
	
	final void showAppliedToast() {
		Toast.makeText(this, R.string.theme_applied_toast_message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Each tab acts only when it is not already the current mode, so tapping the active tab does
	 * nothing. The category tab loads categories only the first time, while categoryRows is still
	 * null; the other tabs reload every time.
	 */
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.bottombar_classfied_frame:
			if (viewMode != ThemeViewMode.VIEW_CATEGORY) {
				viewMode = ThemeViewMode.VIEW_CATEGORY;
				setTopBarTitle(getString(R.string.category_title));
				updateViewVisibility();
				if (categoryRows == null) {
					startQuery(ThemeQueryType.QUERY_HCTHEMELIST);
				}
			}
			break;
		case R.id.bottombar_new_frame:
			if (viewMode != ThemeViewMode.VIEW_NEWEST) {
				viewMode = ThemeViewMode.VIEW_NEWEST;
				setTopBarTitle( getString(R.string.newest_btn_title));
				updateViewVisibility();
				startQuery(ThemeQueryType.QUERY_HCTHEMELIST_BYNEWEST);	
			}
			break;
		case R.id.bottombar_hot_frame:
			if (viewMode != ThemeViewMode.VIEW_HOT) {
				viewMode = ThemeViewMode.VIEW_HOT;
				setTopBarTitle( getString(R.string.online_gallery_hot));
				updateViewVisibility();	
				startQuery(ThemeQueryType.QUERY_HCTHEMELIST_BYHOT);	
			}
			break;
		case R.id.bottombar_fav_frame:
			if (viewMode != ThemeViewMode.VIEW_FAVOR) {
				viewMode = ThemeViewMode.VIEW_FAVOR;
				setTopBarTitle( getString(R.string.str_favorite));
				updateViewVisibility();
				startQuery(ThemeQueryType.QUERY_HCTHEMELIST_BYFAV);	
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Clears the image cache, cancels pending image loads and detaches the adapter so old rows and
	 * pictures do not linger while the new query runs.
	 */
	private void startQuery(ThemeQueryType queryType) {
		showProgress(true);
		ImageLoader.getInstance().clearCache();
		ImageLoader.getInstance().cancel();
		themeListView.setAdapter(null);
		loadTask = new ThemeListLoadTask(this);
		loadTask.execute(queryType);
	}
	
	
	/**
	 * The lists are swapped only when the theme list is currently gone, so repeated calls in a
	 * theme mode leave visibility alone. The search button is hidden in category and
	 * single-category modes.
	 */
	final void updateViewVisibility() {
		if (viewMode != ThemeViewMode.VIEW_CATEGORY) {
			if (themeListView.getVisibility() == View.GONE) {
				themeListView.setVisibility(View.VISIBLE);
				categoryListView.setVisibility(View.GONE);
			}
			if (viewMode == ThemeViewMode.VIEW_CATEGORY_ITEM) {
				setTopBarImage1Visibility(View.GONE);
				
			} else {
				setTopBarImage1Visibility(View.VISIBLE);
			}
		} else {
			setTopBarImage1Visibility(View.GONE);
			themeListView.setVisibility(View.GONE);
			categoryListView.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Builds a three-entry menu (preview, apply, this author's themes) on a light theme, filling
	 * "%s" in the third label with the row's userName. No entry is preselected (-1), and clicks go
	 * to onClick(DialogInterface, int).
	 */
	final HcDialog createItemMenuDialog() {
		String userName = (String) themeEntries.get(selectedIndex).get("userName");
		ContextThemeWrapper lightTheme = new ContextThemeWrapper(ThemesMainActivity.this, android.R.style.Theme_Light);
		String[] dialogItems = new String[] {
				getString(R.string.themes_preview_title),
				getString(R.string.themes_restore_title),
				getString(R.string.view_user_only_title).replace("%s", userName)
		};
		 ArrayListAdapter<String> aa = new ArrayListAdapter<String>(lightTheme, android.R.layout.simple_list_item_1, dialogItems);
		 AlertDialogBuilder builder = new AlertDialogBuilder(lightTheme);
		 builder.setTitle(R.string.widget_action_menu_title);
		 builder.setSingleChoiceItems(aa, -1, this);
		 return builder.create();
	}

	/**
	 * Handles the item menu: 0 opens the preview with the row's id, type and importMode; 1 applies
	 * the theme; 2 switches to the author's list.
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		HashMap<String, Object> themeRow = themeEntries.get(selectedIndex);
		String originalId = (String) themeRow.get("id");
		String type=(String)themeRow.get("type");
		String userName = (String) themeRow.get("userName");
		switch(which) {
		case 0:
			Intent i = new Intent(this, ThemesViewFlowActivity.class);
            i.putExtra(ThemesViewFlowActivity.PREVIEW_MODE_KEY, ThemesViewFlowActivity.MODE_THEME);
			i.putExtra("mtid", originalId);
			i.putExtra("mttype", type);
			i.putExtra("import_mode", importMode);
			startActivity(i);
			break;
		case 1:
			// Applying requires the authorization check for "5" and available storage; either
			// failure shows a message dialog and starts no task.
			if(!hcautz.getInstance().checkAppAUTZ(getApplicationContext(), "5")) {
				SenderUtils.showMessageDialog(ThemesMainActivity.this,
						getApplicationContext().getString(R.string.retry_dialog_title),
						getApplicationContext().getString(R.string.permission_refresh_dialog_message));
			}
			else
			{
				if(!SenderUtils.isStorageAvailable()) {
					SenderUtils.showMessageDialog(ThemesMainActivity.this,
							getApplicationContext().getString(R.string.retry_dialog_title),
							getApplicationContext().getString(R.string.no_storage));
				}
				else
				{
					// Import modes 1 and 2 go straight to the import task with that mode;
					// otherwise a type "0" theme first asks which part to apply, and other types
					// import without a mode.
					if(importMode == 1 || importMode==2)
					{
				    	showProgress(true);
						new ThemeListLoadTask(ThemesMainActivity.this, importMode).execute(ThemeQueryType.IMPORT_HCTHEME);
					}
					else
					{
						if("0".equals(type))
						{
							showPartSelectDialog();
						}
						else{
							showProgress(true);
							new ThemeListLoadTask(ThemesMainActivity.this).execute(ThemeQueryType.IMPORT_HCTHEME);
						}
					}
				}
			}
			break;
		case 2:
			viewMode = ThemeViewMode.VIEW_USERNAME;
			footerLayout.setVisibility(View.VISIBLE);
			this.userName = userName;
			setTopBarTitle(userName);
			startQuery(ThemeQueryType.QUERY_HCTHEMELIST_BYUSERNAME);
			break;
		}
	}
	
	/**
	 * The chosen position (0 both, 1 conversation list, 2 bubbles) is passed to the import task
	 * constructor as its second argument.
	 */
	private void showPartSelectDialog() {
		ContextThemeWrapper lightTheme = new ContextThemeWrapper(ThemesMainActivity.this, android.R.style.Theme_Light);
		String[] dialogItems = new String[] {
				getString(R.string.theme_part_select_both),			
				getString(R.string.conversation_list_setting_title),
				getString(R.string.bubble_setting_title)
		};
		ArrayListAdapter<String> aa = new ArrayListAdapter<String>(lightTheme, android.R.layout.simple_list_item_1, dialogItems);
		AlertDialogBuilder builder = new AlertDialogBuilder(lightTheme);
		builder.setTitle(R.string.theme_part_select_title);
		builder.setSingleChoiceItems(aa, -1, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int position) {
				dialog.dismiss();
				showProgress(true);
				new ThemeListLoadTask(ThemesMainActivity.this, position).execute(ThemeQueryType.IMPORT_HCTHEME);
			}
		});
		builder.show();
	}
	
	/**
	 * Header pulls do not reload; completion is posted with no delay so the refresh indicator
	 * closes after the current event.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pullRefreshView.postDelayed(new Runnable() {
			public void run() {
				pullRefreshView.onHeaderRefreshComplete();
			}
		}, 0L);
	}
 /**
  * Launches the screen with the "mode" and "suffix" extras that readIntentExtras reads.
  */
 public	static  void start(Context context,int mode,String suffix){
	  Intent intent =new Intent(context , ThemesMainActivity.class);	 
	  intent.putExtra("mode", mode);
	  intent.putExtra("suffix", suffix);
	  context.startActivity(intent);
  }

/**
 * A footer pull fetches the next page while pages remain; otherwise it just closes the footer
 * indicator.
 */
@Override
public void onFooterRefresh(PullToRefreshView view) {
	if(canLoadMore()) {
		loadNextPage();
	}else{
		finishFooterRefresh();
	}
}
/**
 * The page number is raised before the task starts, so the task sees the new first index; with
 * pageSize 4, going from page 1 to 2 asks for items starting at 5.
 */
private void loadNextPage() {
	incrementPage();
	loadTask = new ThemeListLoadTask(this);
	loadTask.execute(ThemeQueryType.QUERY_MYGALLERYLIST_NAVI);
}


/**
 * false when there are no items; otherwise true until currentPage reaches pageCount, so with 3
 * pages pulls load pages 2 and 3 and then stop.
 */
private boolean canLoadMore() {
	return (itemCount == 0) ? false : currentPage != pageCount;
}
public void incrementPage() {
	++currentPage;
}
/**
 * Posted to the view's queue so the footer closes on the UI thread.
 */
public void finishFooterRefresh() {
	pullRefreshView.postDelayed(new Runnable() {
		 public void run() {
			pullRefreshView.onFooterRefreshComplete();
	        }
	}, 0L);
}
}
