/*
 * Lets the user browse texts (categories, a category's texts, search results, popular texts and
 * favorites), open one, and hand its content back to the calling activity as the result. Each user
 * action sets `stage`, opens a progress dialog and starts a `CommunicationTask` with one
 * `TaskType`. `runTask` fills the paging view and its own result fields in the background.
 * `handleResult` then runs on the UI thread and chooses what to show from the returned status and
 * the current `stage`, moving to the next stage through `setStage`. Setting `stage` before
 * starting a task is what tells the handler how to display the result. The back key walks `stage`
 * back from detail to list to categories.
 */
package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;
import com.velrodex.common.AppLog;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.AppUtils;
import com.velrodex.sms.ui.im.Login;
import com.velrodex.sms.model.HcText;
import com.velrodex.sms.model.MyText;
import com.velrodex.sms.ui.myhc.MyTextActivity;
import com.velrodex.sms.util.RecyclerException;
import com.velrodex.sms.util.StringUtils2;

import java.util.HashMap;
import java.util.List;

import org.apache.http.auth.AuthenticationException;

public class SelectText extends Activity {

	/**
	 * Root view whose touch handling is re-enabled whenever `showProgress(false)` ends a wait.
	 */
	private TouchControledView touchControlView;
	private FrameLayout loadingFrame;

	/**
	 * Shown only in the CATEGORIES stage; `setStage` attaches its item click listener there and
	 * detaches it for the list stages.
	 */
	private ListView categoryList;

	/**
	 * Holds the paging state (category position, start index, page size, total count) and the
	 * current page's items, which `runTask` reads and writes.
	 */
	HcTextsView textsView;

	/**
	 * Holds the id and content of the opened text, which the save, share and feedback actions
	 * read.
	 */
	TextDetailView textDetailView;

	/**
	 * Starts at UNINIT so that the first QUERY_CATEGORIES result is handled as "show categories".
	 */
	Stage stage = Stage.UNINIT;

	/**
	 * The list stage that a TEXTDETAIL was opened from, so the back key returns to that list.
	 */
	private Stage listStage = Stage.TEXTLIST;

	/**
	 * Overwritten by every `showProgress(true)` and by the favorite save, so only the most
	 * recently opened dialog can be dismissed through this field.
	 */
	ProgressDialog progressDialog;

	AdSenseSpec adSenseSpec;

	private GoogleAdView adView;
	private LinearLayout bottomBar;

	/**
	 * Raw category entries from `HcText.getCategories`, indexed by category list row; `getTextId`
	 * reads each entry as a map with a string "id".
	 */
	List textEntries;

	/**
	 * Latest started task, kept so that `onDestroy` can cancel it.
	 */
	CommunicationTask task;

	/**
	 * Read by the background task for QUERY_SEARCH and QUERY_SEARCH_TEXTLIST_NAVI, so it must be
	 * set before those tasks start.
	 */
	String searchQuery;

	/**
	 * `stage` stays CATEGORIES while this query runs, so `handleResult` takes its CATEGORIES
	 * branch, shows the texts and switches to TEXTLIST.
	 */
	private AdapterView.OnItemClickListener categoryClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView parent, View v, int position,
				long id) {

			showProgress(true);
			textsView.setPosition(getTextId(position));
			task = new CommunicationTask(SelectText.this);
			task.execute(new TaskType[] { TaskType.QUERY_TEXTLIST });

		}

	};

	/**
	 * Uses the same row position as an index into `textEntries`, so the category rows must line up
	 * with that list; an entry {"id": "12"} yields 12, and a non-numeric id throws
	 * NumberFormatException.
	 */
	final int getTextId(int pos) {
		HashMap map = (HashMap) textEntries.get(pos);
		String id = (String) map.get("id");
		return Integer.parseInt(id);
	}

	/**
	 * Texts opened from the favorites list become FAVTEXTDETAIL with the detail options hidden.
	 * Texts opened from any other list remember that list in `listStage`, so the back key returns
	 * to it.
	 */
	private AdapterView.OnItemClickListener textClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView parent, View v, int position,
				long id) {
			HcText text = textsView.getItemAt(position);
			textDetailView.setPosition(text.getId());
			textDetailView.setData(text.getContent());
			textDetailView.setButtonListener(detailClickListener);
			if (stage == Stage.FAVTEXTLIST) {
				textDetailView.setOptionVisible(false);
				setStage(Stage.FAVTEXTDETAIL);
			} else {
				textDetailView.setOptionVisible(true);
				listStage = stage;
				setStage(Stage.TEXTDETAIL);
			}
			refreshViews();

		}

	};

	/**
	 * Moves the page inside `textsView` first, then picks the *_NAVI task that matches the current
	 * list, so the same source is fetched again at the new start index without being recounted.
	 */
	private View.OnClickListener navClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_nextpage:

				showProgress(true);
				// Must run before the task starts, because `runTask` reads the start index from
				// `textsView`.
				textsView.nextPage();
				if (stage == Stage.SEARCHEDTEXTLIST) {
					task = new CommunicationTask(SelectText.this);
					task.execute(new TaskType[] { TaskType.QUERY_SEARCH_TEXTLIST_NAVI });
				} else if (stage == Stage.POPULARTEXTLIST) {
					task = new CommunicationTask(SelectText.this);
					task.execute(new TaskType[] { TaskType.QUERY_POPULAR_TEXTLIST_NAVI });
				} else if (stage == Stage.NEWESTTEXTLIST) {
					task = new CommunicationTask(SelectText.this);
					task.execute(new TaskType[] { TaskType.QUERY_NEWEST_TEXTLIST_NAVI });
				} else if (stage == Stage.FAVTEXTLIST) {
					task = new CommunicationTask(SelectText.this);
					task.execute(new TaskType[] { TaskType.QUERY_FAV_TEXTLIST_NAVI });
				} else {
					task = new CommunicationTask(SelectText.this);
					task.execute(new TaskType[] { TaskType.QUERY_TEXTLIST_NAVI });
				}

				break;
			case R.id.text_previouspage:
				showProgress(true);
				textsView.previousPage();
				if (stage == Stage.SEARCHEDTEXTLIST) {
					task = new CommunicationTask(SelectText.this);
					task.execute(new TaskType[] { TaskType.QUERY_SEARCH_TEXTLIST_NAVI });
				} else if (stage == Stage.POPULARTEXTLIST) {
					task = new CommunicationTask(SelectText.this);
					task.execute(new TaskType[] { TaskType.QUERY_POPULAR_TEXTLIST_NAVI });
				} else if (stage == Stage.NEWESTTEXTLIST) {
					task = new CommunicationTask(SelectText.this);
					task.execute(new TaskType[] { TaskType.QUERY_NEWEST_TEXTLIST_NAVI });
				} else if (stage == Stage.FAVTEXTLIST) {
					task = new CommunicationTask(SelectText.this);
					task.execute(new TaskType[] { TaskType.QUERY_FAV_TEXTLIST_NAVI });

				} else {
					task = new CommunicationTask(SelectText.this);
					task.execute(new TaskType[] { TaskType.QUERY_TEXTLIST_NAVI });
				}

				break;

			}

		}

	};

	/**
	 * Handles the buttons of the detail panel: save to favorites, share (return the text) and
	 * suggest (feedback).
	 */
	View.OnClickListener detailClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_myfav:
				// The save runs only when the feature check passes. Its statusSaved result only
				// dismisses the dialog and leaves `stage` unchanged.
				if (hcautz.getInstance().checkFeature(getApplicationContext(),
						"7")) {

					progressDialog = AppUtils.showProgressDialog(SelectText.this,
							"Save to my favorite", "Saving......");
					task = new CommunicationTask(SelectText.this);
					task.execute(new TaskType[] { TaskType.SAVING_MY_FAV });
				} else {
					showAlert(
							getApplicationContext().getString(
									R.string.hc_error_title),
							getApplicationContext().getString(
									R.string.no_auth_my_text_msg));
				}
				break;
			case R.id.text_share:
				// Records action 1 in the background before finishing with the selected text.
				recordTextAction(1);
				returnSelectedText();
				break;
			case R.id.text_suggest:
				showFeedbackDialog(textDetailView.getText());
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before `setContentView`, which is why it is called first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.select_text);

		touchControlView = (TouchControledView) findViewById(R.id.text_rootview);

		textsView = (HcTextsView) findViewById(R.id.text_listview);
		textsView.setVisibility(View.GONE);
		// Screens taller than 480 get 8 texts per page; others keep the page size that
		// `HcTextsView` already has.
		if (AppUtils.getScreenHeight(true) > 480) {
			textsView.setPageSize(8);
		}

		textDetailView = (TextDetailView) findViewById(R.id.text_detailpanel);
		textDetailView.setVisibility(View.GONE);

		// The display mode passed in by the caller, defaulting to MODE_DETAIL.
		int viewMode = getIntent().getIntExtra(MyTextActivity.MODE_EXTRA,
				MyTextActivity.MODE_DETAIL);

		textDetailView.setMode(viewMode);

		loadingFrame = (FrameLayout) findViewById(R.id.text_loadingframe);
		loadingFrame.setVisibility(View.GONE);

		categoryList = (ListView) findViewById(R.id.text_categories);
		bottomBar = (LinearLayout) findViewById(R.id.text_bottombar);

		Button popularBtn = (Button) findViewById(R.id.text_popular);

		popularBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AppLog.d("", "querypopular:");
				// POPULARQUERY makes `handleResult` show the result and switch to POPULARTEXTLIST.
				stage = Stage.POPULARQUERY;
				showProgress(true);
				task = new CommunicationTask(SelectText.this);
				task.execute(new TaskType[] { TaskType.QUERY_POPULAR });

			}
		});

		Button myTextBtn = (Button) findViewById(R.id.text_myfav);
		myTextBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AppLog.d("", "fav:");
				// FAVQUERY makes `handleResult` show the result and switch to FAVTEXTLIST.
				stage = Stage.FAVQUERY;
				showProgress(true);
				task = new CommunicationTask(SelectText.this);
				task.execute(new TaskType[] { TaskType.QUERY_FAV });

			}
		});

		ImageButton searchBtn = (ImageButton) findViewById(R.id.text_search);

		searchBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Opens the system search; a submitted query comes back as an ACTION_SEARCH
				// intent, which `onCreate` or `onNewIntent` handles.
				onSearchRequested();

			}
		});

		// With no network, no task starts and the error dialog's OK button finishes the activity.
		if (AppUtils.isNetworkAvailable(getApplicationContext())) {
			showProgress(true);

			Intent intent = getIntent();

			if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
				searchQuery = intent.getStringExtra(SearchManager.QUERY);
				AppLog.d("", "querystring:" + searchQuery);
				// SEARCHING makes the result move to SEARCHEDTEXTLIST.
				stage = Stage.SEARCHING;
				task = new CommunicationTask(SelectText.this);
				task.execute(new TaskType[] { TaskType.QUERY_SEARCH });
			} else {
				AppLog.d("", "querycategories");
				task = new CommunicationTask(SelectText.this);
				task.execute(new TaskType[] { TaskType.QUERY_CATEGORIES });
			}
		} else {
			showNetworkError();
		}
		hcautz.getInstance().checkFeature(this, "1");
	}

	/**
	 * Runs on its own thread so the UI is not blocked. It is skipped when the detail id is not
	 * positive. Callers pass 1 for share and 2 for feedback that was sent.
	 */
	final void recordTextAction(final int actionType) {
		new Thread(new Runnable() {

			public void run() {
				int id = textDetailView.getPosition();
				if (id > 0) {
					HcText.setSelected(id, actionType);
				}

			}
		}).start();

	}

	/**
	 * Shows nothing for empty text. Otherwise it shows a dialog pre-filled with the text, and
	 * "yes" sends the edited text as feedback.
	 */
	final void showFeedbackDialog(final String text) {
		if (!StringUtils2.isEmpty(text)) {
			LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View content = inflate.inflate(R.layout.emailfeedback, null);
			final View editView = content
					.findViewById(R.id.emailfeedback_edittext);
			View hintView = content
					.findViewById(R.id.emailfeedback_edittext_hint);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.hc_feedback_title);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setInverseBackgroundForced(true);
			builder.setView(content);
			if (editView != null) {
				((EditText) editView).setText(text);
			}
			if (hintView != null) {
				((TextView) hintView)
						.setText(getString(R.string.hc_ar_suggestions_msg));
			}
			builder.setInverseBackgroundForced(true);
			builder.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							int res = AppUtils.sendFeedback(SelectText.this,
									((EditText) editView).getText().toString());
							// `sendFeedback` result: -1 shows an error; 1 confirms; 0 says the
							// feedback was queued. Any result other than -1 records action 2.
							if (res == -1) {
								Toast.makeText(SelectText.this,
										getString(R.string.error_feedback), Toast.LENGTH_LONG)
										.show();
							} else {
								recordTextAction(2);
								if (res == 1) {
									Toast.makeText(
											SelectText.this,
											getString(R.string.confirm_feedback),
											Toast.LENGTH_LONG).show();
								} else if (res == 0) {
									Toast.makeText(
											SelectText.this,
											getString(R.string.sent_failed_queue_feedback),
											Toast.LENGTH_LONG).show();
								}
							}
						}
					}).setNegativeButton(R.string.no, null);
			builder.show();
		}
	}

	/**
	 * The caller receives the detail text under the "selected_content" extra with RESULT_OK, and
	 * this activity closes.
	 */
	final void returnSelectedText() {
		Intent intent = new Intent();
		intent.putExtra("selected_content", textDetailView.getText());
		setResult(Activity.RESULT_OK, intent);
		finish();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AppLog.d("", "on new intent entry");
		// Replaces the stored intent so that later `getIntent` calls see this one.
		setIntent(intent);
		showProgress(true);
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			searchQuery = intent.getStringExtra(SearchManager.QUERY);
			AppLog.d("", "querystring:" + searchQuery);
			stage = Stage.SEARCHING;
			task = new CommunicationTask(SelectText.this);
			task.execute(new TaskType[] { TaskType.QUERY_SEARCH });
		} else {
			AppLog.d("", "querycategories");
			// Resetting to UNINIT makes the reloaded categories display as a fresh start.
			stage = Stage.UNINIT;
			task = new CommunicationTask(SelectText.this);
			task.execute(new TaskType[] { TaskType.QUERY_CATEGORIES });
		}

	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	protected void onResume() {

		super.onResume();
		refreshViews();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	/**
	 * Cancelling the AsyncTask keeps `onPostExecute` from running for a task still in flight, so
	 * no result reaches a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		if (task != null) {
			task.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public boolean onSearchRequested() {
		// No initial query, no preselected text, no app data, and a local (non-global) search.
		startSearch(null, false, null, false);
		return true; // indicates that we did launch the search, instead of
		// blocking
	}

	/**
	 * Back goes from list stages to CATEGORIES, from TEXTDETAIL to the list it was opened from,
	 * and from FAVTEXTDETAIL to FAVTEXTLIST. Every other stage, including CATEGORIES and the
	 * waiting stages, falls through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (stage == Stage.TEXTLIST || stage == Stage.SEARCHEDTEXTLIST
					|| stage == Stage.POPULARTEXTLIST
					|| stage == Stage.NEWESTTEXTLIST
					|| stage == Stage.FAVTEXTLIST) {
				setStage(Stage.CATEGORIES);
				return true;

			} else if (stage == Stage.TEXTDETAIL) {
				setStage(listStage);
				return true;
			} else if (stage == Stage.FAVTEXTDETAIL) {
				setStage(Stage.FAVTEXTLIST);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	final void refreshViews() {

	}

	/**
	 * Offers only OK, which finishes the activity, since nothing can load without a network.
	 */
	private void showNetworkError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(R.drawable.alert_dialog_icon);
		builder.setTitle(R.string.network_error);
		builder.setMessage(R.string.network_error_message);

		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						finish();

					}

				});

		builder.show();
	}

	/**
	 * `true` opens a new dialog each time and overwrites `progressDialog`. `false` dismisses the
	 * current dialog, re-enables touch and hides the loading frame.
	 */
	final void showProgress(boolean show) {
		if (show) {
			progressDialog = AppUtils.showProgressDialog(this, "",
					getString(R.string.select_text_title));
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			touchControlView.setTouchEnabled(true);
			loadingFrame.setVisibility(View.GONE);
		}
	}

	/**
	 * Only changes visibility and listeners. For UNINIT and the waiting stages (SEARCHING,
	 * POPULARQUERY, NEWESTQUERY, FAVQUERY), only the field changes.
	 */
	final void setStage(Stage stage) {
		this.stage = stage;
		if (this.stage == Stage.CATEGORIES) {

			textsView.setOnClickListener(null);
			textsView.setVisibility(View.GONE);
			categoryList.setOnItemClickListener(categoryClickListener);
			categoryList.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);

		} else if (this.stage == Stage.TEXTLIST
				|| this.stage == Stage.SEARCHEDTEXTLIST
				|| this.stage == Stage.POPULARTEXTLIST
				|| this.stage == Stage.NEWESTTEXTLIST
				|| this.stage == Stage.FAVTEXTLIST) {
			// Hides the categories, bottom bar and detail panel, and attaches item and page
			// listeners so the list can open texts and page.
			categoryList.setOnItemClickListener(null);
			categoryList.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			textDetailView.setVisibility(View.GONE);
			textsView.setVisibility(View.VISIBLE);

			textsView.setOnItemClickListener(textClickListener);

			textsView.setPageClickListener(navClickListener);

		} else if (this.stage == Stage.TEXTDETAIL
				|| this.stage == Stage.FAVTEXTDETAIL) {
			// The category list is already hidden here, because details are opened only from a
			// list stage.
			textsView.setOnItemClickListener(null);
			textsView.setVisibility(View.GONE);
			textDetailView.setVisibility(View.VISIBLE);
		}
	}

	private void setTextList(List list) {
		textEntries = list;

	}

	/**
	 * A new adapter replaces all category rows; it is fed from the names computed in the
	 * background.
	 */
	final void showCategories(String[] categories) {
		CategoriesAdapter adapter = new CategoriesAdapter(getApplicationContext(),
				R.layout.select_text_category_item, categories);

				categoryList.setAdapter(adapter);

	}

	/**
	 * OK closes this activity and opens Login; Cancel only dismisses the dialog.
	 */
	final void showNoAuth() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(R.drawable.alert_dialog_icon);
		builder.setTitle(R.string.auth_required_title);
		builder.setMessage(R.string.auth_required_text_message);

		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						finish();
						startActivity(new Intent(getApplicationContext(),
								Login.class));
					}

				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}

				});

		builder.show();
	}

	/**
	 * Shown when the task returns statusLimitReached, which comes from a RecyclerException.
	 */
	final void showLimit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(R.drawable.alert_dialog_icon);
		builder.setTitle(R.string.hc_error_title);
		builder.setMessage(R.string.max_text_reached_message);

		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}

				});

		builder.show();
	}

	final void showAlert(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(R.drawable.alert_dialog_icon);
		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton(android.R.string.ok, null);

		builder.show();
	}

	/**
	 * Shows the localized message of an unexpected exception; it is used for statusUnknownError.
	 */
	final void showErrorMessage(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(R.drawable.alert_dialog_icon);
		builder.setTitle(R.string.error);
		builder.setMessage(msg);

		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}

				});

		builder.show();
	}

	/**
	 * Adapter over a plain String array. A null array counts as zero rows. Every item id is 0, so
	 * click handling relies on the row position rather than the id.
	 */
	static class CategoriesAdapter extends BaseAdapter {

		private String[] categories = null;
		private final Context mContext;

		private final int itemLayoutId;
		private final LayoutInflater mInflater;

		public CategoriesAdapter(Context context, int layout_id,
				String[] categories) {
			mContext = context;
			itemLayoutId = layout_id;
			mInflater = LayoutInflater.from(mContext);
			this.categories = categories;
		}

		public int getCount() {
			return categories == null ? 0 : categories.length;
		}

		public Object getItem(int position) {
			return categories == null ? null : categories[position];
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses the recycled row when one is given, and sets text only when the row's root view
		 * is a TextView.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			if (convertView == null) {
				view = mInflater.inflate(itemLayoutId, parent, false);
			} else {
				view = convertView;
			}
			if (view instanceof TextView) {
				((TextView) view).setText((String) getItem(position));
			}
			return view;
		}
	}

	/**
	 * Does the query in `doInBackground` through `runTask`, which returns an Integer status.
	 * `onPostExecute` passes that status to `handleResult` on the UI thread. `categoryNames` and
	 * `textItems` carry data from the background step to the handler.
	 */
	static class CommunicationTask extends AsyncTask {

		final SelectText activity;
		// result codes returned by runTask
		private int statusOk = 0;
		private int statusAuthError = 1;
		private int statusReserved = 2;
		private int STATUS_UNKNOWN_ERROR = 3;
		private int statusReserved2 = 4;
		private int statusLimitReached = 5;
		/**
		 * Returned only by SAVING_MY_FAV, and `handleResult` checks it before any other status.
		 */
		private int statusSaved = 99;

		/**
		 * Set only for unexpected exceptions and shown by `showErrorMessage`; it may hold null if
		 * the exception has no message.
		 */
		private String errorMessage = "";

		private String[] categoryNames = null;
		private String[] textItems = null;

		@Override
		protected Object doInBackground(Object... params) {
			return runTask((TaskType[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((Integer) result);
		}

		CommunicationTask(SelectText activity) {
			super();
			this.activity = activity;
		}

		/**
		 * Dispatches on `params[0]` only. The first query of each kind sets the total count and
		 * then fetches the page at the current start index. The NAVI kinds only fetch the page
		 * again. Exceptions map to statuses: AuthenticationException to 1, RecyclerException to 5,
		 * and anything else to 3.
		 */
		protected Integer runTask(TaskType... params) {
			AppLog.d("", "param:" + params[0]);
			try {
				if (params[0] == TaskType.QUERY_CATEGORIES) {
					activity.textEntries = HcText.getCategories();
					// The names shown as category rows, derived from the same entries that
					// `getTextId` indexes.
					categoryNames = HcText.getShortNames(activity.textEntries);
				} else if (params[0] == TaskType.QUERY_TEXTLIST) {

					int count = HcText.getTextCount(activity.textsView
							.getPosition());
					activity.textsView.setCount(count);
					activity.textsView.setItems(HcText.getTexts(
							activity.textsView.getPosition(),
							activity.textsView.getStartIndex(),
							activity.textsView.getPageSize()));
					textItems = HcText.getContents(activity.textsView
							.getItems());

				} else if (params[0] == TaskType.QUERY_TEXTLIST_NAVI) {

					activity.textsView.setItems(HcText.getTexts(
							activity.textsView.getPosition(),
							activity.textsView.getStartIndex(),
							activity.textsView.getPageSize()));

					textItems = HcText.getContents(activity.textsView
							.getItems());

				} else if (params[0] == TaskType.QUERY_SEARCH) {

					AppLog.d("", "querystring:" + activity.searchQuery);
					int count = HcText.getSearchCount(activity.searchQuery);
					activity.textsView.setCount(count);
					activity.textsView.setItems(HcText.searchTexts(activity.searchQuery,
							activity.textsView.getStartIndex(),
							activity.textsView.getPageSize()));

					textItems = HcText.getContents(activity.textsView
							.getItems());

				} else if (params[0] == TaskType.QUERY_SEARCH_TEXTLIST_NAVI) {
					AppLog.d("", "querystring:" + activity.searchQuery);
					activity.textsView.setItems(HcText.searchTexts(activity.searchQuery,
							activity.textsView.getStartIndex(),
							activity.textsView.getPageSize()));

					textItems = HcText.getContents(activity.textsView
							.getItems());

				} else if (params[0] == TaskType.QUERY_POPULAR) {

					int count = HcText.getPopularCount();
					activity.textsView.setCount(count);

					activity.textsView.setItems(HcText.getPopularTexts(
							activity.textsView.getStartIndex(),
							activity.textsView.getPageSize()));
					textItems = HcText.getContents(activity.textsView
							.getItems());

				} else if (params[0] == TaskType.QUERY_POPULAR_TEXTLIST_NAVI) {
					activity.textsView.setItems(HcText.getPopularTexts(
							activity.textsView.getStartIndex(),
							activity.textsView.getPageSize()));

					textItems = HcText.getContents(activity.textsView
							.getItems());
				} else if (params[0] == TaskType.QUERY_NEWEST) {

					int count = HcText.getNewestCount();
					activity.textsView.setCount(count);

					activity.textsView.setItems(HcText.getNewestTexts(
							activity.textsView.getStartIndex(),
							activity.textsView.getPageSize()));
					textItems = HcText.getContents(activity.textsView
							.getItems());
				} else if (params[0] == TaskType.QUERY_NEWEST_TEXTLIST_NAVI) {
					activity.textsView.setItems(HcText.getNewestTexts(
							activity.textsView.getStartIndex(),
							activity.textsView.getPageSize()));
					textItems = HcText.getContents(activity.textsView
							.getItems());

				} else if (params[0] == TaskType.QUERY_FAV) {

					int count = MyText.getFavoriteCount(activity.getApplicationContext());
					activity.textsView.setCount(count);
					// When there are no favorites, no page is fetched, `textItems` stays null and
					// `showTexts` receives null.
					if (count > 0) {
						activity.textsView.setItems(MyText.getFavoriteList(
								activity.getApplicationContext(),
								activity.textsView.getStartIndex(),
								activity.textsView.getPageSize()));
						textItems = HcText.getContents(activity.textsView
								.getItems());
					}
				} else if (params[0] == TaskType.QUERY_FAV_TEXTLIST_NAVI) {

					activity.textsView.setItems(MyText.getFavoriteList(
							activity.getApplicationContext(),
							activity.textsView.getStartIndex(),
							activity.textsView.getPageSize()));
					textItems = HcText.getContents(activity.textsView
							.getItems());

				} else if (params[0] == TaskType.SAVING_MY_FAV) {

					// Saves the opened text's id and content, and returns 99 without reaching the
					// statusOk return.
					MyText.addFavorite(activity.getApplicationContext(),
							activity.textDetailView.getPosition(),
							activity.textDetailView.getText());

					return statusSaved;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (e instanceof AuthenticationException) {
					AppLog.d("", "is auth exception");
					return statusAuthError;
				} else if (e instanceof RecyclerException) {
					AppLog.d("", "reach max number limit");
					return statusLimitReached;
				} else {
					AppLog.d("", "other error-" + e.getLocalizedMessage());
					e.printStackTrace();
					errorMessage = e.getLocalizedMessage();
					return STATUS_UNKNOWN_ERROR;
				}
			}

			return statusOk;
		}

		/**
		 * Error statuses are handled first, whatever the stage. Otherwise the stage decides the
		 * display. Waiting stages (UNINIT, CATEGORIES, SEARCHING, POPULARQUERY, NEWESTQUERY,
		 * FAVQUERY) show the result and move to the matching list stage, while list stages only
		 * redraw the page. For example, the popular button sets POPULARQUERY and the task returns
		 * 0, so the texts show and the stage becomes POPULARTEXTLIST. A later next-page result
		 * keeps POPULARTEXTLIST and only redraws. Results arriving in a detail stage change
		 * nothing.
		 */
		protected void handleResult(Integer result) {
			AppLog.d("", "query ok:" + result + "current stage:"
					+ String.valueOf(activity.stage));

			if (result.intValue() == statusSaved) {
				if (activity.progressDialog != null) {

					activity.progressDialog.dismiss();
				}
			} else if (result.intValue() == statusAuthError) {
				activity.showNoAuth();
				// Hides the loading state and dismisses the dialog, then clears the field so that
				// the dialog is not dismissed twice later.
				activity.showProgress(false);
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
					activity.progressDialog = null;
				}
			} else if (result.intValue() == statusLimitReached) {
				activity.showLimit();
				activity.showProgress(false);
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
					activity.progressDialog = null;
				}
			} else if (result.intValue() == STATUS_UNKNOWN_ERROR) {
				activity.showErrorMessage(errorMessage);

				activity.showProgress(false);
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
					activity.progressDialog = null;
				}

			} else if (activity.stage == Stage.UNINIT) {
				// UNINIT means a categories query just finished, so its names become the category
				// rows.
				activity.showCategories(categoryNames);
				activity.setStage(Stage.CATEGORIES);
				activity.showProgress(false);

			} else if (activity.stage == Stage.CATEGORIES) {
				// A category was clicked while in CATEGORIES, so this is that category's first
				// page.
				activity.textsView.showTexts(textItems);
				activity.setStage(Stage.TEXTLIST);
				activity.showProgress(false);
				activity.refreshViews();

			} else if (activity.stage == Stage.TEXTLIST) {
				activity.textsView.showTexts(textItems);
				activity.showProgress(false);
				activity.refreshViews();

			} else if (activity.stage == Stage.SEARCHING) {
				activity.textsView.showTexts(textItems);
				activity.setStage(Stage.SEARCHEDTEXTLIST);
				activity.showProgress(false);
				activity.refreshViews();
			} else if (activity.stage == Stage.SEARCHEDTEXTLIST) {

				activity.textsView.showTexts(textItems);
				activity.showProgress(false);
				activity.refreshViews();
			} else if (activity.stage == Stage.POPULARQUERY) {
				activity.textsView.showTexts(textItems);
				activity.setStage(Stage.POPULARTEXTLIST);
				activity.showProgress(false);
				activity.refreshViews();

			} else if (activity.stage == Stage.POPULARTEXTLIST) {
				activity.textsView.showTexts(textItems);

				activity.showProgress(false);
				activity.refreshViews();
			} else if (activity.stage == Stage.NEWESTQUERY) {

				activity.textsView.showTexts(textItems);
				activity.setStage(Stage.NEWESTTEXTLIST);
				activity.showProgress(false);
				activity.refreshViews();

			} else if (activity.stage == Stage.NEWESTTEXTLIST) {

				activity.textsView.showTexts(textItems);
				activity.showProgress(false);
				activity.refreshViews();

			} else if (activity.stage == Stage.FAVQUERY) {

				activity.textsView.showTexts(textItems);
				activity.setStage(Stage.FAVTEXTLIST);
				activity.showProgress(false);
				activity.refreshViews();

			} else if (activity.stage == Stage.FAVTEXTLIST) {

				activity.textsView.showTexts(textItems);

				activity.showProgress(false);
				activity.refreshViews();

			}

		}
	}

	/**
	 * Which of SelectText's pages is showing, or which query it is waiting for.
	 */
	enum Stage {
		/**
		 * The list stages are TEXTLIST, SEARCHEDTEXTLIST, POPULARTEXTLIST, NEWESTTEXTLIST and
		 * FAVTEXTLIST; `setStage` enables paging only for them, and back sends each of them to
		 * CATEGORIES.
		 */
		UNINIT, CATEGORIES, TEXTLIST, TEXTDETAIL, SEARCHING, SEARCHEDTEXTLIST, POPULARQUERY, POPULARTEXTLIST,
		NEWESTQUERY, NEWESTTEXTLIST, FAVQUERY, FAVTEXTLIST, FAVTEXTDETAIL;
	}

	/**
	 * The server requests of SelectText's CommunicationTask.
	 */
	enum TaskType {
		/**
		 * The *_NAVI kinds fetch another page without recounting. SAVING_MY_FAV is the only kind
		 * that writes data and the only one that returns statusSaved.
		 */
		QUERY_CATEGORIES, QUERY_TEXTLIST, QUERY_TEXTLIST_NAVI, QUERY_SEARCH, QUERY_SEARCH_TEXTLIST_NAVI,
		QUERY_POPULAR, QUERY_POPULAR_TEXTLIST_NAVI, QUERY_NEWEST, QUERY_NEWEST_TEXTLIST_NAVI,
		QUERY_FAV, QUERY_FAV_TEXTLIST_NAVI, SAVING_MY_FAV;
	}

}
