/*
 * Shows a paged list of themes fetched through HcTheme and lets the user preview or install the
 * row they tap. onCreate reads the launch mode and suffix from the intent, then runs a
 * CommunicationTask that counts the themes, sets up paging and loads the first page. The prev and
 * next buttons move currentPage and run a task that reloads only that page. Tapping a row stores
 * selectedPosition, which the action dialog and the install task both use to index the shared
 * records list. Each task's onPostExecute reports errors or success, or binds rows through
 * ThemeRecordsAdapter, and then clears the loading overlay and any progress dialog.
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.AppLog;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.AppUtils;
import com.velrodex.sms.ui.im.Login;
import com.velrodex.nextsms.R;
import com.velrodex.sms.model.HcTheme;
import com.velrodex.sms.ui.HcImageView;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.ImageLoader;
import com.velrodex.sms.ui.TouchControledView;
import com.velrodex.sms.util.HttpHelper;

import java.util.HashMap;
import java.util.List;

import org.apache.http.auth.AuthenticationException;

public class ThemesActivity extends Activity implements DialogInterface.OnClickListener {

	/**
	 * Import engine modes, passed to HcTheme as the install mode. Their order matches the entries
	 * in showImportModeDialog, so a chosen index can be used as the mode directly.
	 */
	public final static int IMPORT_MODE_HCSDK_FIRSTLY = 0;
	public final static int IMPORT_MODE_HCSDK_ONLY = 1;
	public final static int IMPORT_MODE_MH_ONLY = 2;

	private TouchControledView loadingIndicator;
	private FrameLayout loadingFrame;
	private ListView recordListView;
	private ImageButton prevButton;
	private ImageButton nextButton;

	/**
	 * Rows per page. currentPage is 1-based while themes exist and 0 when there are none.
	 */
	private int pageSize = 4;
	private int currentPage = 0;
	private int totalCount;
	private int pageCount;

	/**
	 * Rows of the current page as HashMaps read by the keys "id", "type", "title" and "remark".
	 * loadRecords assigns it, and onClick, getRecord and the import task index it by
	 * selectedPosition.
	 */
	List records;

	ProgressDialog progressDialog;

	CommunicationTask communicationTask;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppLog.d("", "onclick:" + which);
		dialog.dismiss();
		// itemClickListener set selectedPosition before showing this dialog, so it indexes the
		// page now held in records.
		HashMap record = (HashMap) records.get(selectedPosition);
		String mtid = (String) record.get("id");
		String mttype = (String) record.get("type");
		AppLog.d("", "type:" + mttype);
		switch (which) {

		case 0: {
			// Passes the theme id, the type and the launch importMode to ThemesViewFlowActivity in
			// theme preview mode.
			Intent intent = new Intent(this, ThemesViewFlowActivity.class);
			intent.putExtra(ThemesViewFlowActivity.PREVIEW_MODE_KEY, ThemesViewFlowActivity.MODE_THEME);
			intent.putExtra("mtid", mtid);
			intent.putExtra("mttype", mttype);
			intent.putExtra("import_mode", importMode);
			startActivity(intent);
		}
			break;

		case 1:
			// Installing needs authorization key "5". Without it an alert is shown and nothing is
			// downloaded.
			if (!hcautz.getInstance().isAuthorized(
					getApplicationContext(), "5")) {
				AppUtils.showAlert(this,
						getApplicationContext().getString(
								R.string.alert_dialog_hint),
						getApplicationContext().getString(
								R.string.dl_theme_limit));
				return;
			}
			// The type is checked only in mode 0. For type "0" the user picks an engine. Other
			// types install with the task's default mode, which is also 0. Modes 1 and 2 from the
			// intent go straight to the task.
			if (importMode != IMPORT_MODE_HCSDK_ONLY && importMode != IMPORT_MODE_MH_ONLY) {
				if ("0".equals(mttype)) {
					showImportModeDialog();
				} else {
					showProgress(getString(R.string.downloading_theme));
					communicationTask = new CommunicationTask(this);
					communicationTask.execute(TaskType.IMPORT_HCTHEME);
				}
			} else {
				showProgress(getString(R.string.downloading_theme));
				communicationTask = new CommunicationTask(this, importMode);
				communicationTask.execute(TaskType.IMPORT_HCTHEME);
			}
			break;
		}

	}

	/**
	 * Stays -1 until a row is tapped.
	 */
	int selectedPosition = -1;

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectedPosition = position;
			Dialog dialog = createTypeDialog();
			dialog.show();
		}
	};

	private int importMode = 0;
	String suffix = null;

	/**
	 * Both buttons clear the image cache, cancel pending loads and detach the adapter before
	 * moving the page. The NAVI task then reloads only the page, because totalCount and pageCount
	 * are kept.
	 */
	private View.OnClickListener navClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_prev:
				setLoading(true);
				ImageLoader.getInstance().clearCache();
				ImageLoader.getInstance().cancel();
				recordListView.setAdapter(null);

				prevPage();
				communicationTask = new CommunicationTask(ThemesActivity.this);
				communicationTask.execute(TaskType.QUERY_HCTHEMELIST_NAVI);
				break;
			case R.id.btn_next:
				setLoading(true);
				ImageLoader.getInstance().clearCache();
				ImageLoader.getInstance().cancel();
				recordListView.setAdapter(null);

				nextPage();
				communicationTask = new CommunicationTask(ThemesActivity.this);
				communicationTask.execute(TaskType.QUERY_HCTHEMELIST_NAVI);
				break;
			}
		}
	};

	/**
	 * Gives the 1-based index of the page's first row. For example, page 3 with size 4 gives
	 * (3-1)*4+1 = 9.
	 */
	public int getStartIndex() {
		return (currentPage - 1) * pageSize + 1;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Returns the same field as getPageSize. No separate default size is kept.
	 */
	public int getDefaultPageSize() {
		return pageSize;
	}

	public void setPageSize(int size) {
		pageSize = size;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int pgno) {
		currentPage = pgno;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pgcount) {
		pageCount = pgcount;
	}

	public HashMap getRecord(int position) {
		return (HashMap) records.get(position);
	}

	/**
	 * Gets pageCount by ceiling division and moves to page 1, or to page 0 when there are no
	 * themes. For example, 10 themes with size 4 give 10/4 = 2 with remainder 2, so 3 pages.
	 */
	public void setTotalCount(int count) {
		totalCount = count;

		int pages = totalCount / pageSize;

		if (totalCount % pageSize > 0)
			pages++;

		pageCount = pages;

		if (totalCount > 0)
			currentPage = 1;
		else
			currentPage = 0;
	}

	public void setNavListener(View.OnClickListener listener) {
		prevButton.setOnClickListener(listener);
		nextButton.setOnClickListener(listener);
	}

	/**
	 * prevPage and nextPage do no bounds check. They rely on updateNavButtons disabling each
	 * button at its end of the range.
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
	 * With a single page both buttons are disabled, because currentPage is both 1 and pageCount.
	 */
	final void updateNavButtons() {
		if (totalCount == 0) {
			prevButton.setEnabled(false);
			nextButton.setEnabled(false);
		} else {
			if (currentPage == 1)
				prevButton.setEnabled(false);
			else
				prevButton.setEnabled(true);

			if (currentPage == pageCount)
				nextButton.setEnabled(false);
			else
				nextButton.setEnabled(true);
		}
	}

	/**
	 * readIntentExtras runs before any task, because an install reads importMode and suffix. The
	 * views are looked up before setNavListener and setLoading, which use them.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.hc_cloud_thumbnail_layout);

		// Thumbnails load without credentials, and the shared cache is emptied so images from an
		// earlier session are not reused.
		ImageLoader.getInstance().setUseCredentials(false);
		ImageLoader.getInstance().clearCache();

		readIntentExtras();

		loadingIndicator = (TouchControledView) findViewById(R.id.activeloader);
		loadingFrame = (FrameLayout) findViewById(R.id.loading);

		loadingFrame.setVisibility(View.GONE);

		recordListView = (ListView) findViewById(R.id.thumbview);

		prevButton = (ImageButton) findViewById(R.id.btn_prev);
		nextButton = (ImageButton) findViewById(R.id.btn_next);
		setNavListener(navClickListener);
		// Without a network no task runs. The error dialog's OK button closes the activity.
		if (AppUtils.isNetworkAvailable(getApplicationContext())) {
			setLoading(true);
			AppLog.d("", "queryrecords");
			communicationTask = new CommunicationTask(ThemesActivity.this);
			communicationTask.execute(TaskType.QUERY_HCTHEMELIST);
		} else {
			showNetworkError();
		}

		// A missing authorization for key "1" only shows a hint. Loading continues either way.
		if (!hcautz.getInstance().isAuthorized(this, "1"))
			AppUtils.showUnauthorizedHint(this, 2131427398);

	}

	@Override
	protected void onDestroy() {
		// Cancels the running task with interruption and closes the progress dialog. It also
		// resets the shared ImageLoader, whose credential flag, pending loads and cache outlive
		// this activity.
		if (communicationTask != null) {
			communicationTask.cancel(true);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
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
	 * Replaces the progressDialog field. onPostExecute or onDestroy later dismisses it and sets it
	 * to null.
	 */
	final void showProgress(String title) {

		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(false);
		progressDialog.setMessage(title);

		if (AppUtils.useInverseBackground) {
			progressDialog.setInverseBackgroundForced(true);
		}

		progressDialog.show();
	}

	/**
	 * The OK button only closes the alert.
	 */
	private void showLimit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_dialog_alert_holo_light);
		builder.setTitle(R.string.alert_dialog_hint);
		builder.setMessage(R.string.my_cloud_limit_error);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}

	private void showNetworkError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_dialog_alert_holo_light);
		builder.setTitle(R.string.network_error);
		builder.setMessage(R.string.connection_server_failed);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.show();
	}

	/**
	 * While loading, the overlay is shown and touch on the indicator is turned off. Passing false
	 * reverses both.
	 */
	final void setLoading(boolean flag) {
		if (flag) {
			loadingIndicator.setTouchEnabled(false);
			loadingFrame.setVisibility(View.VISIBLE);
		} else {
			loadingIndicator.setTouchEnabled(true);
			loadingFrame.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on the task's background thread. It fetches the page at currentPage from HcTheme and
	 * stores it in records as well as returning it.
	 */
	final List loadRecords() {
		records = HcTheme.getThemes(getStartIndex(), getPageSize());
		return records;

	}

	/**
	 * A new adapter is built for each page, bound to the application context.
	 */
	final void showRecords(List records) {
		ThemeRecordsAdapter adapter = new ThemeRecordsAdapter(
				getApplicationContext(), R.layout.hc_cloud_item_layout, records);
		recordListView.setAdapter(adapter);
	}

	final void showImportSuccess() {
		Toast.makeText(this, R.string.cloud_dl_success, Toast.LENGTH_LONG)
				.show();

	}

	/**
	 * The two entries are at index 0 (preview) and index 1 (install), matching the switch in
	 * onClick. The activity itself listens, and no entry is preselected.
	 */
	final Dialog createTypeDialog() {

		Context mContext = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String typeNames[] = { getString(R.string.hc_cloud_theme_type1),
				getString(R.string.hc_cloud_theme_type2) };
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				mContext, android.R.layout.simple_list_item_1, typeNames);
		AlertDialog.Builder dialogbBuilder = new AlertDialog.Builder(mContext);
		dialogbBuilder.setTitle(R.string.str_recommended_operations);
		dialogbBuilder.setSingleChoiceItems(adapter, -1, this);
		return dialogbBuilder.create();

	}

	/**
	 * The chosen index becomes the task's mode, so the order of modeStrings must follow the
	 * IMPORT_MODE constants.
	 */
	private void showImportModeDialog() {
		Context mContext = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String modeStrings[] = { getString(R.string.import_mode_hcsdk_firstly),
				getString(R.string.import_mode_hcsdk_only),
				getString(R.string.import_mode_mh_only) };
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				mContext, android.R.layout.simple_list_item_1, modeStrings);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.select_import_engine_mode);
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showProgress(getApplicationContext().getString(
								R.string.downloading_theme));
						communicationTask = new CommunicationTask(ThemesActivity.this, which);
						communicationTask.execute(TaskType.IMPORT_HCTHEME);
					}
				});
		builder.show();
	}

	/**
	 * OK closes this screen and opens Login. Cancel only closes this screen.
	 */
	final void showNoAuth() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_dialog_alert_holo_light);
		builder.setTitle(R.string.cloud_account_need);
		builder.setMessage(R.string.cloud_account_info);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						startActivity(new Intent(getApplicationContext(),
								Login.class));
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

	/**
	 * OK closes the activity whatever the error was.
	 */
	final void showErrorDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_dialog_alert_holo_light);
		builder.setTitle(R.string.alert_dialog_error);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.show();
	}

	/**
	 * A static nested class, so it holds the activity only through the explicit field. It returns
	 * a status code that onPostExecute turns into UI actions.
	 */
	static class CommunicationTask
			extends
			AsyncTask<TaskType, Object, Integer> {

		final ThemesActivity activity;
		private List records = null;
		private int totalCount = 0;
		/**
		 * doInBackground returns OK, AUTH_ERROR, UNKNOWN_ERROR or IMPORT_SUCCESS, and
		 * onPostExecute compares the result against these.
		 */
		private int STATUS_OK = 0;
		private int STATUS_AUTH_ERROR = 1;
		private int STATUS_RESERVED_2 = 2;
		private int STATUS_UNKNOWN_ERROR = 3;
		private int STATUS_RESERVED_4 = 4;
		private int STATUS_IMPORT_SUCCESS = 5;
		/**
		 * Filled from the exception's localized message, which may be null, and shown by
		 * showErrorDialog.
		 */
		private String errorMessage = "";
		private String title;
		private String message;
		/**
		 * Only the import branch sets this to false. A list result is bound only while it is true.
		 */
		private boolean success = true;
		/**
		 * Defaults to 0 (HCSDK first) when the one-argument constructor is used.
		 */
		private int mode = 0;

		public CommunicationTask(ThemesActivity activity) {
			this.activity = activity;
		}

		public CommunicationTask(ThemesActivity activity, int mode) {
			this.activity = activity;
			this.mode = mode;
		}

		public CommunicationTask(ThemesActivity activity, String title,
				String message) {
			this.activity = activity;
			this.title = title;
			this.message = message;
		}

		@Override
		protected Integer doInBackground(TaskType... params) {

			try {

				// The count comes first, so setTotalCount can set pageCount and page 1 before
				// loadRecords reads them. When the count is 0, no page is fetched and records
				// stays null.
				if (params[0] == TaskType.QUERY_HCTHEMELIST) {

					totalCount = HcTheme.getThemeCount();
					activity.setTotalCount(totalCount);

					if (totalCount > 0) {
						records = activity.loadRecords();
					}
				} else if (params[0] == TaskType.QUERY_HCTHEMELIST_NAVI) {
					// Uses the currentPage that prevPage or nextPage has already changed.
					records = activity.loadRecords();
				} else if (params[0] == TaskType.IMPORT_HCTHEME) {
					// The theme id comes from the activity's records at selectedPosition. A
					// non-empty suffix selects installThemeWithSuffix.
					success = false;
					HashMap record = (HashMap) activity.records
							.get(activity.selectedPosition);
					String id = (String) record.get("id");
					if(TextUtils.isEmpty(activity.suffix))
						HcTheme.installTheme(activity.getApplicationContext(),
								id, mode);
					else
						HcTheme.installThemeWithSuffix(activity.getApplicationContext(),
								id, mode, activity.suffix);
					return STATUS_IMPORT_SUCCESS;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				// Only an AuthenticationException leads to the login prompt. Any other exception
				// becomes UNKNOWN_ERROR with its message.
				if (e instanceof AuthenticationException) {
					AppLog.d("", "is auth exception");
					return STATUS_AUTH_ERROR;
				}
				AppLog.d("", "other error-" + e.getLocalizedMessage());
				e.printStackTrace();
				errorMessage = e.getLocalizedMessage();
				return STATUS_UNKNOWN_ERROR;
			}

			return STATUS_OK;
		}

		@Override
		protected void onPostExecute(Integer result) {

			// Runs on the UI thread. It shows the auth, error or success outcome, or binds the
			// page. Either way it then hides the loading overlay and dismisses the progress
			// dialog.
			if (result.intValue() == STATUS_AUTH_ERROR) {
				activity.showNoAuth();
			} else if (result.intValue() == STATUS_UNKNOWN_ERROR) {
				activity.showErrorDialog(errorMessage);
			} else if (result.intValue() == STATUS_IMPORT_SUCCESS) {
				activity.showImportSuccess();
			} else if (success) {
				activity.updateNavButtons();
				activity.showRecords(records);
				activity.recordListView
						.setOnItemClickListener(activity.itemClickListener);
			}

			activity.setLoading(false);
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
		}

	}

	/**
	 * Turns each HashMap row into a view with two thumbnails, a title and a remark.
	 */
	static class ThemeRecordsAdapter extends BaseAdapter {

		private final Context mContext;
		private final int layoutResId;
		private final LayoutInflater mInflater;
		List items;

		public ThemeRecordsAdapter(Context context, int textViewResourceId,
				List records) {
			mContext = context;
			layoutResId = textViewResourceId;
			mInflater = LayoutInflater.from(context);
			items = records;
		}

		public int getCount() {
			return items == null ? 0 : items.size();
		}

		public Object getItem(int position) {
			return items == null ? null : (HashMap) items.get(position);
		}

		/**
		 * Every id is 0. Click handling uses the position instead.
		 */
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Builds chatDomainA + themePath + id + "?fn=" + filename. For example, id "7" with
		 * "conv_thumbnail.png" ends in "7?fn=conv_thumbnail.png".
		 */
		private String buildImageUrl(String id, String filename) {
			StringBuilder sb = new StringBuilder(HttpHelper.chatDomainA);
			return sb.append(HcTheme.themePath).append(id).append("?fn=")
					.append(filename).toString();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			// Reuses the recycled row when the list offers one, and inflates a new one otherwise.
			if (convertView != null)
				view = convertView;
			else
				view = mInflater.inflate(layoutResId, parent, false);

			HashMap record = (HashMap) getItem(position);

			// Only a LinearLayout row is filled. Any other view is returned as it is.
			if (view instanceof LinearLayout) {
				HcImageView listThumbView = (HcImageView) view
						.findViewById(R.id.listthumb);
				HcImageView mainThumbView = (HcImageView) view
						.findViewById(R.id.mainthumb);
				TextView title = (TextView) view.findViewById(R.id.title);
				TextView remark = (TextView) view.findViewById(R.id.about);
				String id = (String) record.get("id");
				String name = (String) record.get("title");
				String coment = (String) record.get("remark");

				// Each thumbnail is requested at 150 scaled by the screen density. For example, a
				// density of 2.0 gives 300.
				ImageLoader.getInstance().displayImage(
						listThumbView,
						buildImageUrl(id, "convlist_thumbnail.png"),
						true, false, null, null, (int) (150 * SenderUtils.getDensity()), 25500);

				ImageLoader.getInstance().displayImage(
						mainThumbView,
						buildImageUrl(id, "conv_thumbnail.png"),
						true, false, null, null, (int) (150 * SenderUtils.getDensity()), 25500);

				title.setText(name);
				remark.setText(coment);
			}

			return view;
		}

	}

	/**
	 * A missing "mode" extra gives 0. A missing "suffix" extra gives null, so the import uses
	 * installTheme.
	 */
	private void readIntentExtras() {

		importMode = getIntent().getIntExtra("mode", 0);
		suffix = getIntent().getStringExtra("suffix");
	}

	/**
	 * Builds the intent with the extras that readIntentExtras reads back.
	 */
	public static void start(Context context, int mode, String suffix) {
		Intent intent = new Intent(context, ThemesActivity.class);
		intent.putExtra("mode", mode);
		intent.putExtra("suffix", suffix);
		context.startActivity(intent);
	}

	/** The work of a CommunicationTask. */
	enum TaskType {
		/**
		 * QUERY_HCTHEMELIST counts themes and loads the first page. QUERY_HCTHEMELIST_NAVI reloads
		 * the current page. IMPORT_HCTHEME installs the selected theme.
		 */
		QUERY_HCTHEMELIST, QUERY_HCTHEMELIST_NAVI, IMPORT_HCTHEME
	}
}
