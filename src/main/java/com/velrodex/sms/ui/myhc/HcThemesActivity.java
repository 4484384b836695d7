/*
 * Lists themes fetched through MyTheme one page at a time, and lets the user upload a new theme or
 * preview, download, delete or submit a picked one. Each network or file step runs in a
 * CommunicationTask. The UI first shows a loading overlay or a progress dialog and starts the task
 * with one TaskType; runTask does the work on a worker thread, and handleResult turns the returned
 * status into a refreshed list, a toast or an alert. The dialogs and the task share the themes
 * list, selectedPosition, the paging counters, and the mode and suffix read from the launching
 * Intent, so a row must be picked before any per-theme task runs.
 */
package com.velrodex.sms.ui.myhc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.AppLog;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.nextsms.R;
import com.velrodex.sender.AccountInfo;
import com.velrodex.sender.AppUtils;
import com.velrodex.sender.CustomConversation;
import com.velrodex.sender.CustomConversationList;
import com.velrodex.sms.ui.im.Login;
import com.velrodex.sms.model.MyTheme;
import com.velrodex.sms.ui.HcImageView;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.ImageLoader;
import com.velrodex.sms.ui.TouchControledView;
import com.velrodex.sms.util.HttpHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.http.auth.AuthenticationException;

/**
 * Acts as the listener for the action dialog built in createTypeDialog, so onClick receives that
 * dialog's item index.
 */
public class HcThemesActivity extends Activity implements DialogInterface.OnClickListener {
	/**
	 * Launch modes read from the "mode" extra. With MODE_IMPORT or MODE_SHARE a download uses this
	 * mode as its importMode; with MODE_DEFAULT the theme's type decides.
	 */
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_IMPORT = 1;
	public static final int MODE_SHARE = 2;
	private FrameLayout progressLayout;
	/**
	 * Holds the most recently started task; each new start replaces it, and onDestroy cancels only
	 * the one held here.
	 */
	CommunicationTask task;
	TextView emptyView;
	/**
	 * Themes on the current page, as HashMaps read by "id", "title", "remark" and "type".
	 * loadThemes writes this on the task's worker thread, and selectedPosition indexes into it.
	 */
	List themes;
	/**
	 * Total theme count from MyTheme.getThemeCount, from which updateCount derives the paging.
	 */
	int mCount;
	/**
	 * Upload limits checked in showAddDialog against the size of the loaded page: 8 for everyone,
	 * and 3 unless hcautz reports a VIP.
	 */
	private static int freeThemeLimit = 3;
	private static int maxThemeLimit = 8;
	/**
	 * Set by showProgress, then dismissed and cleared by handleResult when a task ends.
	 */
	ProgressDialog progressDialog;
	ListView listView;
	private TouchControledView touchView;
	/**
	 * Paging state: four themes per page, pageCount set by updateCount, and currentPage counted
	 * from 1, or 0 when there are no themes.
	 */
	private int pageSize = 4;
	private int pageCount;
	private int currentPage = 0;
	private ImageButton nextButton;
	private ImageButton prevButton;

	/**
	 * Both buttons clear images, detach the adapter and move the page before starting a
	 * QUERY_MYTHEMELIST_NAVI task. The page must move first because loadThemes reads currentPage
	 * when that task runs.
	 */
	private View.OnClickListener pageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.next_button:
				setLoading(true);
				ImageLoader.getInstance().clearCache();
				ImageLoader.getInstance().cancel();
				// Detaching the adapter keeps the previous page's rows from showing while the next
				// page loads.
				listView.setAdapter(null);
				nextPage();
				task = new CommunicationTask(HcThemesActivity.this);
				task
						.execute(new TaskType[] { TaskType.QUERY_MYTHEMELIST_NAVI });

				break;

			case R.id.prev_button:
				setLoading(true);
				ImageLoader.getInstance().clearCache();
				ImageLoader.getInstance().cancel();
				listView.setAdapter(null);
				prevPage();
				task = new CommunicationTask(HcThemesActivity.this);
				task
						.execute(new TaskType[] { TaskType.QUERY_MYTHEMELIST_NAVI });

				break;
			}
		}

	};

	// 1-based index of the first theme on the current page
	public int getFirstItemIndex() {
		// Example: page 3 with pageSize 4 gives (3 - 1) * 4 + 1 = 9.
		return (currentPage - 1) * pageSize + 1;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Returns the same value as getPageSize.
	 */
	public int getPageLimit() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * Rounds up to whole pages and resets to the first page. For example, 9 themes at 4 per page
	 * gives 9 / 4 = 2, plus 1 for the remainder, so 3 pages; 0 themes gives 0 pages and
	 * currentPage 0. It is called from runTask on the worker thread.
	 */
	public void updateCount(int totalCount) {
		mCount = totalCount;
		pageCount = mCount / pageSize;
		if (mCount % pageSize > 0) {

			pageCount++;

		}
		if (mCount > 0) {
			currentPage = 1;
		} else {
			currentPage = 0;
		}
	}

	public void setNavigationListener(View.OnClickListener clickListener) {
		prevButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
	}

	/**
	 * Steps the page without a bounds check; only the buttons disabled in updateNavButtons keep
	 * currentPage within 1..pageCount.
	 */
	public void prevPage() {

		currentPage--;

		updateNavButtons();
	}

	public void nextPage() {

		currentPage++;

		updateNavButtons();
	}

	/**
	 * With no themes, both buttons are off. Otherwise prev is off on page 1 and next is off on the
	 * last page, so a single page disables both.
	 */
	final void updateNavButtons() {

		if (mCount == 0) {
			prevButton.setEnabled(false);
			nextButton.setEnabled(false);

		} else {
			if (currentPage == 1) {
				prevButton.setEnabled(false);
			} else {

				prevButton.setEnabled(true);
			}

			if (currentPage == pageCount) {
				nextButton.setEnabled(false);
			} else {
				nextButton.setEnabled(true);

			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.init(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hc_themes_activity);

		// ImageLoader is shared through getInstance, so credentials are switched on here and off
		// again in onDestroy. Clearing its cache makes thumbnails load fresh for this screen.
		ImageLoader.getInstance().setUseCredentials(true);
		ImageLoader.getInstance().clearCache();
		// Extras are read before any task starts, because downloads depend on mode and suffix.
		readIntentExtras();
		touchView = (TouchControledView) findViewById(R.id.TouchControledView);
		progressLayout = (FrameLayout) findViewById(R.id.frame_loading);
		progressLayout.setVisibility(View.GONE);
		Button uploadButton = (Button) findViewById(R.id.HcThemeUpload);
		// Uploading needs both custom conversation files. Without them, the alert offers to open
		// the screens that create the missing ones.
		uploadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasCustomFiles()) {
					showAddDialog();

				} else {
					showLoginRequired();
				}

			}
		});
		emptyView = (TextView) findViewById(R.id.hc_theme_empty_listview);
		listView = (ListView) findViewById(R.id.listTheme);

		prevButton = (ImageButton) findViewById(R.id.prev_button);

		nextButton = (ImageButton) findViewById(R.id.next_button);

		setNavigationListener(pageClickListener);

		// Without a network the list never loads, and confirming the alert closes the activity.
		if (AppUtils.isNetworkConnected(getApplicationContext())) {
			setLoading(true);
			AppLog.d("", "queryrecords");
			task = new CommunicationTask(this);
			// QUERY_MYTHEMES counts the themes, resets to page 1 and loads that page.
			task.execute(new TaskType[] { TaskType.QUERY_MYTHEMES });
		} else {
			showNoNetwork();
		}
		// A failed check only shows a tip; the list still loads.
		if (!hcautz.getInstance().check(this, "1")) {
			AppUtils.showTip(this, 2131427398);

		}
	}

	/**
	 * True only when both files exist; the list file is checked only once the conversation file is
	 * found.
	 */
	final boolean hasCustomFiles() {
		if (!new File(AccountInfo.CUSTOM_CONVERSATION_PATH).exists()) {

			return false;
		} else {
			if (!new File(AccountInfo.CUSTOM_CONVERSATION_LIST_PATH).exists()) {

				return false;
			}
		}
		return true;

	}

	/**
	 * Starts an editor for each missing file. When both are missing, two activities start and the
	 * list editor opens on top.
	 */
	final void openMissingCustomFiles() {
		if (!new File(AccountInfo.CUSTOM_CONVERSATION_PATH).exists()) {

			Intent menuI = new Intent(this, CustomConversation.class);
			startActivity(menuI);
		}

		if (!new File(AccountInfo.CUSTOM_CONVERSATION_LIST_PATH).exists()) {
			Intent menuI = new Intent(this, CustomConversationList.class);
			startActivity(menuI);
		}

	}

	@Override
	protected void onDestroy() {
		// Only the task held in task is cancelled, with interruption of its worker allowed.
		if (task != null) {
			task.cancel(true);
		}
		ImageLoader.getInstance().setUseCredentials(false);
		ImageLoader.getInstance().cancel();
		ImageLoader.getInstance().clearCache();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Builds a new dialog on every call and keeps it in progressDialog so that handleResult can
	 * close it.
	 */
	final void showProgress(String title) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(false);
		progressDialog.setMessage(title);
		if (AppUtils.forceInverse) {
			progressDialog.setInverseBackgroundForced(true);
		}
		progressDialog.show();
	}

	/**
	 * The OK button only closes the alert.
	 */
	private void showLimit() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setIcon(R.drawable.alert_dialog_icon);
		ad.setTitle(R.string.hc_vip_user);
		ad.setMessage(R.string.hc_upload_limit_alert);
		ad.setPositiveButton(android.R.string.ok,

		new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {

			}

		});

		ad.show();
	}

	/**
	 * Confirming closes the activity.
	 */
	private void showNoNetwork() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setIcon(R.drawable.alert_dialog_icon);
		ad.setTitle(R.string.Warning);
		ad.setMessage(R.string.No_Connectivity);
		ad.setPositiveButton(android.R.string.ok,

		new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {

				finish();

			}

		});

		ad.show();
	}

	/**
	 * While loading, touches on the TouchControledView are disabled and the frame_loading overlay
	 * is shown. handleResult turns this off again at the end of every task.
	 */
	final void setLoading(boolean show) {
		if (show) {
			touchView.setTouchEnabled(false);
			progressLayout.setVisibility(View.VISIBLE);
		} else {
			touchView.setTouchEnabled(true);
			progressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches one page starting at getFirstItemIndex; for example, page 2 asks for 4 themes from
	 * index 5. The page is stored in themes so that row positions match it. This runs from
	 * runTask, off the UI thread.
	 */
	final List loadThemes() {
		themes = MyTheme
				.fetchThemePage(getApplicationContext(), getFirstItemIndex(),
						getPageSize());
		return themes;
	}

	final void showThemes(List themes) {
		ThemeRecordsAdapter adapter = new ThemeRecordsAdapter(
				getApplicationContext(), R.layout.hc_themes_list_item, themes);
		listView.setAdapter(adapter);

	}

	/**
	 * Counts only the themes on the loaded page, not mCount, and gives 0 when nothing is loaded.
	 */
	private int getThemeCount() {
		int count = 0;
		if (themes != null && themes.size() > 0) {
			count = themes.size();
		}
		return count;
	}

	/**
	 * Refuses an upload at 8 or more, or at 3 or more when the user is not a VIP. For example, a
	 * non-VIP with 3 rows sees the limit alert, while a VIP with 3 rows gets the form. The form's
	 * title and remark go to a NEW_AND_REFRESH task, which uploads, recounts and reloads.
	 */
	protected void showAddDialog() {
		if (getThemeCount() >= maxThemeLimit) {
			showLimit();
		} else {

			// The empty VIP branch skips the free limit, so a VIP meets only the cap of 8.
			if (hcautz.getInstance().isVip(getApplicationContext())) {
			} else if ((getThemeCount() >= freeThemeLimit)) {
				showLimit();
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater vi;
			vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.hc_share_dialog, null);
			TextView nameFiledTitle = (TextView) v
					.findViewById(R.id.theme_name_hint);
			TextView remarkFiledTitle = (TextView) v
					.findViewById(R.id.theme_remark_hint);
			nameFiledTitle.setText(R.string.hc_theme_name);
			remarkFiledTitle.setText(R.string.hc_theme_desc);
			final View nameField = v.findViewById(R.id.theme_name);
			final View remarkField = v.findViewById(R.id.theme_remark);
			builder.setTitle(R.string.hc_upload);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setInverseBackgroundForced(true);
			builder.setView(v);
			builder.setPositiveButton(
					R.string.hc_share,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {
							// A missing field leaves an empty string, so the upload never receives
							// null text.
							String title = "";
							String description = "";
							if (nameField != null) {
								title = ((EditText) nameField).getText()
										.toString();
							}
							if (remarkField != null) {
								description = ((EditText) remarkField)
										.getText().toString();
							}

							showProgress(getApplicationContext().getString(
									R.string.hc_upload_progress));
							CommunicationTask submitTask = new CommunicationTask(
									HcThemesActivity.this, title, description);
							// Kept in task so that onDestroy can cancel the upload.
							task = submitTask;
							submitTask
									.execute(new TaskType[] { TaskType.NEW_AND_REFRESH });

						}

					});
			builder.setNegativeButton((R.string.Cancel), null);
			builder.show();
		}

	}

	final void showSuccessToast() {

		Toast successToast = Toast.makeText(this,
				R.string.hc_download_complete_toast, Toast.LENGTH_LONG);
		successToast.show();
	}

	/**
	 * Each item is a theme HashMap. getView inflates a new row on every call and does not reuse
	 * the recycled view.
	 */
	class ThemeRecordsAdapter extends BaseAdapter {
		List items;

		public ThemeRecordsAdapter(final Context context, final int r,
				final List list) {
			mContext = context;
			layoutRes = r;
			mInflater = LayoutInflater.from(mContext);
			items = list;
		}

		public int getCount() {
			return items == null ? 0 : items.size();
		}

		public Object getItem(final int i) {
			// The cast makes each element a HashMap, which getView relies on.
			return items == null ? null : (HashMap) items.get(i);
		}

		public long getItemId(final int i) {
			return i;
		}

		/**
		 * Example: id "42" gives chatDomainB + SINGLE_PATH + "42?fn=conv_thumbnail.png".
		 */
		private String buildThumbUrl(String folderName, String fileName) {
			StringBuilder sb = new StringBuilder(HttpHelper.chatDomainB);
			sb.append(MyTheme.SINGLE_PATH);
			sb.append(folderName);
			sb.append("?fn=").append(fileName);
			return sb.toString();
		}

		public View getView(final int pos, final View item, final ViewGroup p) {

			// The row is inflated against the parent without being attached, and it is filled only
			// when its root is a LinearLayout.
			View view = mInflater.inflate(layoutRes, p, false);
			HashMap theme = (HashMap) getItem(pos);
			if (view instanceof LinearLayout) {
				HcImageView listThumb = (HcImageView) view
						.findViewById(R.id.hc_theme_listthumbnail);
				HcImageView showThumb = (HcImageView) view
						.findViewById(R.id.hc_theme_showthumbnail);
				TextView name = (TextView) view
						.findViewById(R.id.hc_theme_title);
				TextView desc = (TextView) view
						.findViewById(R.id.hc_theme_remark);

				final String id = (String) theme.get("id");
				final String title = (String) theme.get("title");
				final String remark = (String) theme.get("remark");
				// Both thumbnails come from the same theme folder and differ only in file name.
				// The figure 150 is multiplied by SenderUtils.getDensity(), giving for example 300
				// at density 2.0.
				ImageLoader.getInstance().displayImage(listThumb,
						buildThumbUrl(id, "convlist_thumbnail.png"), true, false, null, null, (int) (150 * SenderUtils.getDensity()), 25500);
				ImageLoader.getInstance().displayImage(showThumb,
						buildThumbUrl(id, "conv_thumbnail.png"), true, false, null, null, (int) (150 * SenderUtils.getDensity()), 25500);
				name.setText(title);
				desc.setText(remark);
			}

			return view;
		}

		private final Context mContext;
		private final LayoutInflater mInflater;
		private final int layoutRes;
	}

	/**
	 * Stays -1 until a row is clicked. The action dialog and every per-theme task read themes at
	 * this index.
	 */
	int selectedPosition = -1;

	/**
	 * handleResult attaches this listener after each list refresh.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			selectedPosition = position;
			Dialog typeDialog = createTypeDialog();
			typeDialog.show();
		}
	};

	/**
	 * The order of the actions fixes the index onClick receives: 0 preview, 1 download, 2 delete,
	 * 3 submit. No item is preselected.
	 */
	final Dialog createTypeDialog() {
		final ContextThemeWrapper cw = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String[] actions = { getString(R.string.hc_preview),
				getString(R.string.hc_download),
				getString(R.string.hc_delete),
				getString(R.string.hc_submit_theme) };

		ArrayAdapter typeAdapter = new ArrayAdapter(cw,
				android.R.layout.simple_list_item_1, actions);
		AlertDialog.Builder builder = new AlertDialog.Builder(cw);
		builder.setTitle(R.string.select_dialog);
		builder.setSingleChoiceItems(typeAdapter, -1, this);
		return builder.create();
	}

	/**
	 * The theme is read from themes at selectedPosition. Preview uses its id and type directly,
	 * while each task looks up the same index again.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppLog.d("", "onclick:" + which);
		dialog.dismiss();
		HashMap theme = (HashMap) themes.get(selectedPosition);
		final String id = (String) theme.get("id");
		final String type = (String) theme.get("type");
		AppLog.d("", "type:" + type);
		switch (which) {
		case 0:

			// Preview hands the id, the type and the launch mode to ThemesViewFlowActivity in
			// MODE_ALTERNATE.
			Intent intent = new Intent(this, ThemesViewFlowActivity.class);
			intent
					.putExtra(ThemesViewFlowActivity.PREVIEW_MODE_KEY,
							ThemesViewFlowActivity.MODE_ALTERNATE);
			intent.putExtra("mtid", id);
			intent.putExtra("mttype", type);
			intent.putExtra("import_mode", mode);
			startActivity(intent);
			break;
		case 1:
			// When launched to import or share, the launch mode becomes the importMode. Otherwise
			// a theme of type "0" first asks which part to import, and any other type downloads
			// with MODE_DEFAULT.
			if (mode == MODE_IMPORT || mode == MODE_SHARE) {
				showProgress(getString(R.string.hc_download_progress));
				CommunicationTask importTask = new CommunicationTask(this,
						mode);
				task = importTask;
				importTask.execute(new TaskType[] { TaskType.IMPORT_MYTHEME });
			} else {
				if ("0".equals(type)) {
					showImportChoice();
				} else {
					showProgress(getString(R.string.hc_download_progress));
					CommunicationTask importTask = new CommunicationTask(this);
					task = importTask;
					importTask.execute(new TaskType[] { TaskType.IMPORT_MYTHEME });
				}

			}
			break;
		// Delete removes the theme file, then recounts and reloads from page 1.
		case 2:
			showProgress(getString(R.string.hc_deling));
			CommunicationTask deleteTask = new CommunicationTask(this);
			task = deleteTask;
			deleteTask
					.execute(new TaskType[] { TaskType.DELETE_AND_REFRESH });

			break;

		case 3:
			showProgress(getString(R.string.hc_submit_theme));
			CommunicationTask submitTask = new CommunicationTask(this);
			task = submitTask;
			submitTask.execute(new TaskType[] { TaskType.SUBMIT_THEME });

			break;
		}
	}

	/**
	 * Called from the DELETE_AND_REFRESH branch of runTask, on the worker thread.
	 */
	final void deleteTheme(final String id) {

		MyTheme.deleteThemeFile(getApplicationContext(), id);
	}

	/**
	 * The picked index, 0 to 2, is passed as the download task's importMode.
	 */
	private void showImportChoice() {
		final ContextThemeWrapper cw = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String[] actions = { getString(R.string.hc_interface),
				getString(R.string.hc_preview_conversation),
				getString(R.string.hc_preview_conversation_list) };
		ArrayAdapter typeAdapter = new ArrayAdapter(cw,
				android.R.layout.simple_list_item_1, actions);
		AlertDialog.Builder builder = new AlertDialog.Builder(cw);
		builder.setTitle(R.string.hc_import_choice_title);
		builder.setSingleChoiceItems(typeAdapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						dialog.dismiss();
						showProgress(getApplicationContext().getString(
								R.string.hc_download_progress));
						CommunicationTask importTask = new CommunicationTask(
								HcThemesActivity.this, item);
						task = importTask;
						importTask
								.execute(new TaskType[] { TaskType.IMPORT_MYTHEME });
					}
				});
		builder.show();
	}

	/**
	 * Each execution runs one TaskType. doInBackground calls runTask on a worker thread and
	 * returns a status code, which onPostExecute passes to handleResult on the UI thread. The
	 * constructors carry extra input: an importMode for downloads, or a title and description for
	 * uploads.
	 */
	class CommunicationTask extends AsyncTask {

		final HcThemesActivity activity;
		private List loadedThemes = null;
		/**
		 * Status codes returned by runTask and matched in handleResult.
		 */
		private int STATUS_OK = 0;
		private int STATUS_AUTH_ERROR = 1;
		private int STATUS_PENDING = 2;
		private int STATUS_UNKNOWN_ERROR = 3;
		private int STATUS_NOT_FOUND = 4;
		private int STATUS_SUBMITTED = 5;
		private int STATUS_IMPORTED = 6;
		private String errorMessage = "";
		/**
		 * Cleared for import and submit, which leave the list as it is.
		 */
		private boolean refreshList = true;
		private String mTitle;
		private String description;
		private int importMode = MODE_DEFAULT;

		public CommunicationTask(HcThemesActivity activity) {
			this.activity = activity;
		}

		public CommunicationTask(HcThemesActivity activity, final int mode) {
			this.activity = activity;
			this.importMode = mode;
		}

		public CommunicationTask(HcThemesActivity activity, String title,
				String desc) {
			this.activity = activity;
			this.mTitle = title;
			this.description = desc;

		}

		@Override
		protected Object doInBackground(Object... args) {
			// The TaskType[] given to execute arrives as the varargs array itself, so the cast
			// holds; only its first element is read.
			return runTask((TaskType[]) args);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((Integer) result);
		}

		protected Integer runTask(TaskType... type) {
			try {

				// QUERY_MYTHEMES, DELETE_AND_REFRESH and NEW_AND_REFRESH all end by recounting,
				// which resets to page 1. They load that page only when themes exist and otherwise
				// leave loadedThemes null.
				if (type[0] == TaskType.QUERY_MYTHEMES) {
					activity.mCount = MyTheme
							.getThemeCount(activity.getApplicationContext());
					activity.updateCount(activity.mCount);
					if (activity.mCount > 0) {
						loadedThemes = activity.loadThemes();
					}

				} else if (type[0] == TaskType.DELETE_AND_REFRESH) {
					// The theme to delete is the one picked in the list, read through
					// selectedPosition.
					HashMap theme = (HashMap) themes.get(selectedPosition);
					final String id = (String) theme.get("id");
					activity.deleteTheme(id);
					activity.mCount = MyTheme
							.getThemeCount(activity.getApplicationContext());
					activity.updateCount(activity.mCount);
					if (activity.mCount > 0) {
						loadedThemes = activity.loadThemes();
					}
				} else if (type[0] == TaskType.NEW_AND_REFRESH) {
					MyTheme.uploadTheme(activity.getApplicationContext(),
							mTitle, description);
					activity.mCount = MyTheme
							.getThemeCount(activity.getApplicationContext());
					activity.updateCount(activity.mCount);
					if (activity.mCount > 0) {
						loadedThemes = activity.loadThemes();

					}
				} else if (type[0] == TaskType.IMPORT_MYTHEME) {
					refreshList = false;
					HashMap theme = (HashMap) themes.get(selectedPosition);
					final String id = (String) theme.get("id");
					// TextUtils.isEmpty also treats a null suffix, left by a launch without that
					// extra, as empty, so the theme is downloaded. A non-empty suffix restores it
					// instead.
					if (TextUtils.isEmpty(suffix)) {
						MyTheme.downloadTheme(getApplicationContext(), id,
								importMode);
					} else {
						MyTheme.restoreTheme(getApplicationContext(), id,
								importMode, suffix);
					}
					return STATUS_IMPORTED;
				} else if (type[0] == TaskType.SUBMIT_THEME) {
					refreshList = false;
					HashMap theme = (HashMap) themes.get(selectedPosition);
					final String id = (String) theme.get("id");
					MyTheme.removeThemeFolder(getApplicationContext(), id);
					return STATUS_SUBMITTED;
				} else if (type[0] == TaskType.QUERY_MYTHEMELIST_NAVI) {
					loadedThemes = activity.loadThemes();

				}
			} catch (Exception e) {
				e.printStackTrace();
				// An AuthenticationException from any step becomes STATUS_AUTH_ERROR. Any other
				// exception keeps its message for showError.
				if (e instanceof AuthenticationException) {
					AppLog.d("", "is auth exception");

					return STATUS_AUTH_ERROR;
				} else {
					AppLog.d("", "other error-" + e.getLocalizedMessage());
					e.printStackTrace();
					errorMessage = e.getLocalizedMessage();
					return STATUS_UNKNOWN_ERROR;
				}
			}
			return STATUS_OK;
		}

		/**
		 * Errors, submit and import each show their own feedback. Any other result updates the
		 * buttons and shows either the list or emptyView when refreshList is set, counting a null
		 * loadedThemes as empty. The overlay and the progress dialog are cleared in every case.
		 */
		protected void handleResult(Integer result) {

			if (result == STATUS_AUTH_ERROR) {
				activity.showNoAuth();
			} else if (result == STATUS_UNKNOWN_ERROR) {
				activity.showError(errorMessage);
			} else if (result == STATUS_SUBMITTED) {
				AppUtils.showAlert(activity, activity.getApplicationContext()
						.getString(R.string.hc_submit_theme),
						activity.getApplicationContext().getString(
								R.string.hc_submit_theme_result));
			} else if (result == STATUS_IMPORTED) {
				activity.showSuccessToast();
			} else if (refreshList) {
				activity.updateNavButtons();

				if (loadedThemes != null) {
					if (loadedThemes.size() == 0) {
						activity.emptyView.setVisibility(View.VISIBLE);
						activity.listView.setVisibility(View.GONE);

					} else {
						activity.emptyView.setVisibility(View.GONE);
						activity.showThemes(loadedThemes);
						activity.listView.setVisibility(View.VISIBLE);
					}
				} else {
					activity.emptyView.setVisibility(View.VISIBLE);
					activity.listView.setVisibility(View.GONE);
				}
				// Set again after each refresh so that rows of the new adapter open the action
				// dialog.
				activity.listView.setOnItemClickListener(itemClickListener);
			}
			activity.setLoading(false);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	/**
	 * One value per operation runTask can perform; the first element passed to execute selects the
	 * branch.
	 */
	enum TaskType {

		QUERY_MYTHEMES, DELETE_AND_REFRESH, NEW_AND_REFRESH, IMPORT_MYTHEME, SUBMIT_THEME, QUERY_MYTHEMELIST_NAVI
	}

	/**
	 * Either button closes the list, and OK also opens Login.
	 */
	final void showNoAuth() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setIcon(R.drawable.alert_dialog_icon);
		ad.setTitle(R.string.hc_auth_error);
		ad.setMessage(R.string.hc_auth_error_message);
		ad.setPositiveButton(android.R.string.ok,

		new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
				startActivity(new Intent(getApplicationContext(),
						Login.class));

			}

		});

		ad.setNegativeButton(android.R.string.cancel,

		new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}

		});

		ad.show();
	}

	/**
	 * Confirming the error closes the activity.
	 */
	final void showError(String message) {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setIcon(R.drawable.alert_dialog_icon);
		ad.setTitle(R.string.ErrorOccurred);
		ad.setMessage(message);
		ad.setPositiveButton(android.R.string.ok,

		new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}

		});

		ad.show();
	}

	/**
	 * Confirming opens the screens that create whichever custom conversation files are missing.
	 */
	final void showLoginRequired() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setIcon(R.drawable.alert_dialog_icon);
		ad.setTitle(R.string.hc_vip_user);
		ad.setMessage(R.string.hc_need_login);
		ad.setPositiveButton(android.R.string.ok,

		new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				openMissingCustomFiles();

			}

		});

		ad.show();
	}

	// code for import
	private int mode = MODE_DEFAULT;
	/**
	 * Comes from the "suffix" extra and is null when that extra is absent. A non-empty value makes
	 * a download call restoreTheme instead of downloadTheme.
	 */
	String suffix = "";

	private void readIntentExtras() {
		Intent intent = getIntent();
		// A launch without a "mode" extra falls back to MODE_DEFAULT.
		mode = intent.getIntExtra("mode", MODE_DEFAULT);
		suffix = intent.getStringExtra("suffix");

	}

	/**
	 * Starts this activity with the given mode and suffix, which readIntentExtras reads back in
	 * onCreate.
	 */
	public static void launch(Context context, int mode, String suffix) {
		Intent intent = new Intent(context, HcThemesActivity.class);
		intent.putExtra("mode", mode);
		intent.putExtra("suffix", suffix);
		context.startActivity(intent);
	}
}
