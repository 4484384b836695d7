package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.velrodex.sms.ui.myhc.MyTextActivity;
import com.velrodex.sms.util.StringUtils2;

import java.util.HashMap;
import java.util.List;

/**
 * Lets the user pick a text from categories, search results, popular, newest or saved favorites,
 * and hands it back to the caller. The stage field decides which views are shown and how each
 * background result is applied.
 */
public class SelectText extends Activity {

	private TouchControledView touchControlView;
	private FrameLayout loadingFrame;

	private ListView categoryList;

	HcTextsView textsView;

	TextDetailView textDetailView;

	/**
	 * Query stages (SEARCHING, POPULARQUERY, FAVQUERY, UNINIT) are set before a task starts so
	 * that handleResult can move to the matching list stage when it finishes. List stages stay
	 * unchanged while paging.
	 */
	SelectText$Stage stage = SelectText$Stage.UNINIT;

	/**
	 * The list stage that a TEXTDETAIL was opened from, so the back key returns to that list.
	 */
	private SelectText$Stage listStage = SelectText$Stage.TEXTLIST;

	ProgressDialog progressDialog;

	AdSenseSpec adSenseSpec;

	private GoogleAdView adView;
	private LinearLayout bottomBar;

	/**
	 * Filled by the QUERY_CATEGORIES task. Each entry is a HashMap whose "id" value is a decimal
	 * string. Its order matches the category rows shown.
	 */
	List textEntries;

	/**
	 * Only the latest task is kept. This reference is what onDestroy cancels.
	 */
	SelectText$CommunicationTask task;

	String searchQuery;

	private AdapterView.OnItemClickListener categoryClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView parent, View v, int position,
				long id) {

			showProgress(true);
			// Set the category before starting the task, because the task reads
			// textsView.getPosition() in the background. Stage stays CATEGORIES, so handleResult
			// switches to TEXTLIST.
			textsView.setPosition(getTextId(position));
			task = new SelectText$CommunicationTask(SelectText.this);
			task.execute(new SelectText$TaskType[] { SelectText$TaskType.QUERY_TEXTLIST });

		}

	};

	/**
	 * pos indexes textEntries directly, so the category rows must keep the same order. A
	 * non-numeric "id" makes parseInt throw NumberFormatException.
	 */
	final int getTextId(int pos) {
		HashMap map = (HashMap) textEntries.get(pos);
		String str = (String) map.get("id");
		return Integer.parseInt(str);
	}

	private AdapterView.OnItemClickListener textClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView parent, View v, int position,
				long id) {
			HcText text = textsView.getItemAt(position);
			textDetailView.setPosition(text.getId());
			textDetailView.setData(text.getContent());
			textDetailView.setButtonListener(detailClickListener);
			// Favorites hide the detail options and use their own detail stage, so the back key
			// returns to the favorites list rather than TEXTLIST.
			if (stage == SelectText$Stage.FAVTEXTLIST) {
				textDetailView.setOptionVisible(false);
				setStage(SelectText$Stage.FAVTEXTDETAIL);
			} else {
				textDetailView.setOptionVisible(true);
				listStage = stage;
				setStage(SelectText$Stage.TEXTDETAIL);
			}
			refreshViews();

		}

	};

	/**
	 * Paging moves the view's start index first and then reloads with the NAVI task for the
	 * current list stage. NAVI tasks keep the count from the first load. The category list
	 * (TEXTLIST) falls through to the else branch.
	 */
	private View.OnClickListener navClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_nextpage:

				showProgress(true);
				textsView.nextPage();
				if (stage == SelectText$Stage.SEARCHEDTEXTLIST) {
					task = new SelectText$CommunicationTask(SelectText.this);
					task.execute(new SelectText$TaskType[] { SelectText$TaskType.QUERY_SEARCH_TEXTLIST_NAVI });
				} else if (stage == SelectText$Stage.POPULARTEXTLIST) {
					task = new SelectText$CommunicationTask(SelectText.this);
					task.execute(new SelectText$TaskType[] { SelectText$TaskType.QUERY_POPULAR_TEXTLIST_NAVI });
				} else if (stage == SelectText$Stage.NEWESTTEXTLIST) {
					task = new SelectText$CommunicationTask(SelectText.this);
					task.execute(new SelectText$TaskType[] { SelectText$TaskType.QUERY_NEWEST_TEXTLIST_NAVI });
				} else if (stage == SelectText$Stage.FAVTEXTLIST) {
					task = new SelectText$CommunicationTask(SelectText.this);
					task.execute(new SelectText$TaskType[] { SelectText$TaskType.QUERY_FAV_TEXTLIST_NAVI });
				} else {
					task = new SelectText$CommunicationTask(SelectText.this);
					task.execute(new SelectText$TaskType[] { SelectText$TaskType.QUERY_TEXTLIST_NAVI });
				}

				break;
			case R.id.text_previouspage:
				showProgress(true);
				textsView.previousPage();
				if (stage == SelectText$Stage.SEARCHEDTEXTLIST) {
					task = new SelectText$CommunicationTask(SelectText.this);
					task.execute(new SelectText$TaskType[] { SelectText$TaskType.QUERY_SEARCH_TEXTLIST_NAVI });
				} else if (stage == SelectText$Stage.POPULARTEXTLIST) {
					task = new SelectText$CommunicationTask(SelectText.this);
					task.execute(new SelectText$TaskType[] { SelectText$TaskType.QUERY_POPULAR_TEXTLIST_NAVI });
				} else if (stage == SelectText$Stage.NEWESTTEXTLIST) {
					task = new SelectText$CommunicationTask(SelectText.this);
					task.execute(new SelectText$TaskType[] { SelectText$TaskType.QUERY_NEWEST_TEXTLIST_NAVI });
				} else if (stage == SelectText$Stage.FAVTEXTLIST) {
					task = new SelectText$CommunicationTask(SelectText.this);
					task.execute(new SelectText$TaskType[] { SelectText$TaskType.QUERY_FAV_TEXTLIST_NAVI });

				} else {
					task = new SelectText$CommunicationTask(SelectText.this);
					task.execute(new SelectText$TaskType[] { SelectText$TaskType.QUERY_TEXTLIST_NAVI });
				}

				break;

			}

		}

	};

	View.OnClickListener detailClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_myfav:
				if (hcautz.getInstance().checkFeature(getApplicationContext(),
						"7")) {

					// Uses its own dialog. handleResult only dismisses it on statusSaved and
					// leaves the stage as it is.
					progressDialog = AppUtils.showProgressDialog(SelectText.this,
							"Save to my favorite", "Saving......");
					task = new SelectText$CommunicationTask(SelectText.this);
					task.execute(new SelectText$TaskType[] { SelectText$TaskType.SAVING_MY_FAV });
				} else {
					showAlert(
							getApplicationContext().getString(
									R.string.hc_error_title),
							getApplicationContext().getString(
									R.string.no_auth_my_text_msg));
				}
				break;
			case R.id.text_share:
				// Records action 1 for the current text, then returns that text and finishes.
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
		// Must come before setContentView. Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.select_text);

		touchControlView = (TouchControledView) findViewById(R.id.text_rootview);

		textsView = (HcTextsView) findViewById(R.id.text_listview);
		// The list and detail panels start hidden. The first task result calls setStage, which
		// shows the right one.
		textsView.setVisibility(View.GONE);
		// Taller screens get 8 items per page. Otherwise HcTextsView keeps its own page size.
		if (AppUtils.getScreenHeight(true) > 480) {
			textsView.setPageSize(8);
		}

		textDetailView = (TextDetailView) findViewById(R.id.text_detailpanel);
		textDetailView.setVisibility(View.GONE);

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
				// The stage is set before the task so that the result switches to POPULARTEXTLIST.
				stage = SelectText$Stage.POPULARQUERY;
				showProgress(true);
				task = new SelectText$CommunicationTask(SelectText.this);
				task.execute(new SelectText$TaskType[] { SelectText$TaskType.QUERY_POPULAR });

			}
		});

		Button myTextBtn = (Button) findViewById(R.id.text_myfav);
		myTextBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AppLog.d("", "fav:");
				stage = SelectText$Stage.FAVQUERY;
				showProgress(true);
				task = new SelectText$CommunicationTask(SelectText.this);
				task.execute(new SelectText$TaskType[] { SelectText$TaskType.QUERY_FAV });

			}
		});

		ImageButton searchBtn = (ImageButton) findViewById(R.id.text_search);

		searchBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onSearchRequested();

			}
		});

		// Without a network, no task runs and the error dialog finishes the activity.
		if (AppUtils.isNetworkAvailable(getApplicationContext())) {
			showProgress(true);

			Intent intent = getIntent();

			// Launched by the search UI, the query arrives in SearchManager.QUERY. Any other
			// launch loads categories with stage UNINIT.
			if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
				searchQuery = intent.getStringExtra(SearchManager.QUERY);
				AppLog.d("", "querystring:" + searchQuery);
				stage = SelectText$Stage.SEARCHING;
				task = new SelectText$CommunicationTask(SelectText.this);
				task.execute(new SelectText$TaskType[] { SelectText$TaskType.QUERY_SEARCH });
			} else {
				AppLog.d("", "querycategories");
				task = new SelectText$CommunicationTask(SelectText.this);
				task.execute(new SelectText$TaskType[] { SelectText$TaskType.QUERY_CATEGORIES });
			}
		} else {
			showNetworkError();
		}
		hcautz.getInstance().checkFeature(this, "1");
	}

	/**
	 * Runs on its own thread so the UI thread never waits on HcText.setSelected. Ids of 0 or below
	 * are skipped. Action 1 is used on share and action 2 after feedback.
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

	final void showFeedbackDialog(final String text) {
		// Empty text shows no dialog at all.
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
							// sendFeedback result codes: -1 means error, 1 means sent, 0 means
							// queued after a failed send. Every result except -1 records action 2.
							if (res == -1) {
								// The duration literal 1 equals Toast.LENGTH_LONG.
								Toast.makeText(SelectText.this,
										getString(R.string.error_feedback), 1)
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

	final void returnSelectedText() {
		Intent intent = new Intent();
		// The caller reads the chosen text from the "selected_content" extra. Leaving by the back
		// key instead returns no result.
		intent.putExtra("selected_content", textDetailView.getText());
		setResult(Activity.RESULT_OK, intent);
		finish();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AppLog.d("", "on new intent entry");
		// Replacing the stored intent makes later getIntent() calls see this one rather than the
		// launch intent.
		setIntent(intent);
		showProgress(true);
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			searchQuery = intent.getStringExtra(SearchManager.QUERY);
			AppLog.d("", "querystring:" + searchQuery);
			stage = SelectText$Stage.SEARCHING;
			task = new SelectText$CommunicationTask(SelectText.this);
			task.execute(new SelectText$TaskType[] { SelectText$TaskType.QUERY_SEARCH });
		} else {
			AppLog.d("", "querycategories");
			// Resetting to UNINIT makes handleResult redraw the category list instead of treating
			// the result as a page.
			stage = SelectText$Stage.UNINIT;
			task = new SelectText$CommunicationTask(SelectText.this);
			task.execute(new SelectText$TaskType[] { SelectText$TaskType.QUERY_CATEGORIES });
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

	@Override
	protected void onDestroy() {
		// A cancelled AsyncTask does not call onPostExecute, so handleResult never touches this
		// activity's views after it is destroyed.
		if (task != null) {
			task.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public boolean onSearchRequested() {
		// Starts with no initial query and searches this app only, not global search.
		startSearch(null, false, null, false);
		return true; // indicates that we did launch the search, instead of
		// blocking
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps up one level: any list goes to categories, a detail goes back to its list.
		// Other stages fall through to the default, which closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (stage == SelectText$Stage.TEXTLIST || stage == SelectText$Stage.SEARCHEDTEXTLIST
					|| stage == SelectText$Stage.POPULARTEXTLIST
					|| stage == SelectText$Stage.NEWESTTEXTLIST
					|| stage == SelectText$Stage.FAVTEXTLIST) {
				setStage(SelectText$Stage.CATEGORIES);
				return true;

			} else if (stage == SelectText$Stage.TEXTDETAIL) {
				setStage(listStage);
				return true;
			} else if (stage == SelectText$Stage.FAVTEXTDETAIL) {
				setStage(SelectText$Stage.FAVTEXTLIST);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	final void refreshViews() {

	}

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
	 * Every true must be followed by a false (sent from handleResult). The dialog reference is
	 * overwritten on each show.
	 */
	final void showProgress(boolean show) {
		if (show) {
			progressDialog = AppUtils.showProgressDialog(this, "",
					getString(R.string.select_text_title));
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Touch and the loading frame are only restored here, not disabled in the show branch.
			touchControlView.setTouchEnabled(true);
			loadingFrame.setVisibility(View.GONE);
		}
	}

	/**
	 * Only CATEGORIES, list and detail stages change what is visible. Query stages and UNINIT
	 * leave the views as they are.
	 */
	final void setStage(SelectText$Stage stage) {
		this.stage = stage;
		if (this.stage == SelectText$Stage.CATEGORIES) {

			// Listeners are detached from views as they are hidden, so a hidden view cannot start
			// a task.
			textsView.setOnClickListener(null);
			textsView.setVisibility(View.GONE);
			categoryList.setOnItemClickListener(categoryClickListener);
			categoryList.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);

		} else if (this.stage == SelectText$Stage.TEXTLIST
				|| this.stage == SelectText$Stage.SEARCHEDTEXTLIST
				|| this.stage == SelectText$Stage.POPULARTEXTLIST
				|| this.stage == SelectText$Stage.NEWESTTEXTLIST
				|| this.stage == SelectText$Stage.FAVTEXTLIST) {
			categoryList.setOnItemClickListener(null);
			categoryList.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			textDetailView.setVisibility(View.GONE);
			textsView.setVisibility(View.VISIBLE);

			textsView.setOnItemClickListener(textClickListener);

			textsView.setPageClickListener(navClickListener);

		} else if (this.stage == SelectText$Stage.TEXTDETAIL
				|| this.stage == SelectText$Stage.FAVTEXTDETAIL) {
			textsView.setOnItemClickListener(null);
			textsView.setVisibility(View.GONE);
			textDetailView.setVisibility(View.VISIBLE);
		}
	}

	private void setTextList(List list) {
		textEntries = list;

	}

	final void showCategories(String[] categories) {
		SelectText$CategoriesAdapter adapter = new SelectText$CategoriesAdapter(getApplicationContext(),
				R.layout.select_text_category_item, categories);

				categoryList.setAdapter(adapter);

	}

	final void showNoAuth() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(R.drawable.alert_dialog_icon);
		builder.setTitle(R.string.auth_required_title);
		builder.setMessage(R.string.auth_required_text_message);

		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Finishes this screen and opens account settings. Cancel just closes the
						// dialog and keeps the activity open.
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

}
