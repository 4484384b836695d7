/*
 * Shows cloud SMS records in a list loaded one page at a time, with a sort menu and a detail
 * screen. onCreate checks the network, shows a loading dialog and starts a BoxLoadTask.
 * setTotalCount sets the paging state, and loadNextPage advances it when the scroll listener
 * reaches the last row after a finished load. Choosing a sort option stores sortMode and reloads
 * through a new task. Tapping a record opens HcBoxMoreActivity; a returned result removes that row
 * and deletes the record on a background thread.
 */
package com.velrodex.sms.ui.myhc;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.common.ListBaseActivity;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.HcDialog;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.common.ArrayListAdapter;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.CloudSmsRecord;

import java.util.List;

public class HcBoxMainActivity extends ListBaseActivity {
	BoxItemAdapter adapter;
	private List<CloudSmsRecord> messages;
	ListView listView;
	View noMessageView;
	private LinearLayout centerLayout;
	private LoadingDialog loadingDialog5;
	BoxLoadTask loadTask;

	private int totalCount;
	private int pageCount;
	/**
	 * Records per request, which also sets the page arithmetic in getStartIndex and setTotalCount.
	 */
	private int pageSize = 8;
	private int currentPage = 0;

	/**
	 * Gives a 1-based first record for the current page: page 1 gives 1, page 2 gives 9, and page
	 * 0 (no records) gives -7.
	 */
	public int getStartIndex() {
		return (currentPage - 1) * pageSize + 1;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Rounds the page count up and restarts at page 1. For example 17 records give 17/8 = 2 pages
	 * plus 1 for the remainder, so 3 pages; 0 records leave currentPage at 0.
	 */
	public void setTotalCount(int count) {

		this.totalCount = count;
		this.pageCount = totalCount / pageSize;

		if ((totalCount % pageSize) > 0) {
			pageCount++;
		}

		if (totalCount > 0)
			currentPage = 1;
		else
			currentPage = 0;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Remembered so that onActivityResult can remove the same row after the detail screen
		// returns.
		selectedPosition = position;
		CloudSmsRecord record = (CloudSmsRecord) getListView()
				.getItemAtPosition(position);
		Intent intent = new Intent();
		String name = record.getContactName();
		String content = record.getContent();
		long timestamp = record.getTimestamp();
		String phoneNumber = record.getPhoneNumber();
		int id2 = record.getId();
		int subtype = record.getMsgType();
		int userId = record.getTotal();
		intent.putExtra("mMsgType", subtype);
		intent.putExtra("userID", userId);
		intent.putExtra("mContactName", name);
		intent.putExtra("mContent", content);
		intent.putExtra("mPhoneNumber", phoneNumber);
		intent.putExtra("mTimestamp", timestamp);
		intent.putExtra("mId", id2);
		intent.putExtra("mListPosition", position);
		intent.setClass(this, HcBoxMoreActivity.class);
		// Request code 1 is the only one onActivityResult accepts.
		startActivityForResult(intent, 1);

	}

	@Override
	protected void onListItemLongClick(ListView l, View v, int position,
			long id) {
	}

	private int selectedPosition = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// A result without an intent, such as a plain back press, leaves the list unchanged.
		if (intent == null) {
			return;
		}
		if (requestCode != 1) {
			return;
		}
		// The record id comes back in the "id" extra, and 0 is used when that extra is missing.
		final int index = intent.getIntExtra("id", 0);
		// The row is removed at once, while the stored record is deleted afterwards off the main
		// thread; a failed deletion is only printed, so the list and the store can then disagree.
		adapter.remove(selectedPosition);
		int count = adapter.getCount();
		if (count == 0) {
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					CloudSmsRecord.deleteRecord(getApplicationContext(),
							index);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hc_box_main);
		noMessageView = findViewById(R.id.noMessageTip);
		((TextView) noMessageView).setText(R.string.null_help_tip);
		((TextView) noMessageView).setTextColor(getColorResource("activity_textview_text_color"));
		setViewSkin();
		// Loading starts only with a network; without one, the dialog offers only OK, which closes
		// the activity.
		if (SenderUtils.isNetworkAvailable(getApplicationContext())) {
			showLoading(true);
			loadTask = new BoxLoadTask(this);
			loadTask.execute(LOADMESSAEGS);
		} else {
			showNoInternetDialog();
		}
		if (!hcautz.getInstance()
				.checkAppAUTZ(this, "1")) {
			SenderUtils.showNotAuthorizedView(this, R.id.mainlinearlayout);
		}
	}
	/**
	 * The item index follows the order of the labels in createSortDialog. The first three options
	 * reload only when the mode changes, while the starred option (3) always reloads.
	 */
	private DialogInterface.OnClickListener sortDialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			switch (which) {
			case 0:
				if (sortMode != SORT_BY_HISTORY_BACKUP_TIME) {
                    sortMode = SORT_BY_HISTORY_BACKUP_TIME;
                    showLoading(true);
                    loadTask = new BoxLoadTask(HcBoxMainActivity.this);
                    loadTask.execute(LOAD_SORT_BY_HISTORY);
				}
				break;
			case 1:
				if (sortMode != 0) {
					sortMode = 0;
					showLoading(true);
					loadTask = new BoxLoadTask(HcBoxMainActivity.this);
					loadTask.execute(LOAD_SORT_BY_RECEIVE_TIME);
				}
				break;
			case 2:
				if (sortMode != SORT_BY_CONTACT_NAME) {
                    sortMode = SORT_BY_CONTACT_NAME;
                    showLoading(true);
                    loadTask = new BoxLoadTask(HcBoxMainActivity.this);
                    loadTask.execute(LOAD_SORT_BY_CONTACT_NAME);
				}
				break;
			case 3:
					sortMode = 3;
					showLoading(true);
					loadTask = new BoxLoadTask(HcBoxMainActivity.this);
					loadTask.execute(LOAD_SORT_HASH_STAR);
				break;
			}
		}
	};
	int sortMode = 0;
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			{
				// Loads more only when the last row is visible and no load is still running, so
				// scrolling does not start overlapping tasks.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& loadTask.getStatus() == AsyncTask.Status.FINISHED)
				{
					loadNextPage();
				}

			}

		}
	};

	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		setTopBarTitle(getString(R.string.box_title));
		listView = getListView();
		SenderUtils.setListDrawable(listView, (Drawable) null);
		centerLayout = (LinearLayout) findViewById(R.id.centerframe);
		setTopBarImage1("ic_order", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createSortDialog().show();
			}
		});
	}


    /**
     * A themed context gives the dialog a light look, and the initial choice of -1 leaves no item
     * preselected.
     */
    final HcDialog createSortDialog() {
        ContextThemeWrapper themedContext = new ContextThemeWrapper (this,android.R.style.Theme_Light);
        String[] data = { getString(R.string.sort_by_history), getString(R.string.sort_by_saved_time),
                getString(R.string.sort_by_contact_name), getString(R.string.show_stared) };
        ArrayListAdapter<String>   adapter = new ArrayListAdapter<String> (themedContext, android.R.layout.simple_list_item_1, data);

        AlertDialogBuilder   builder = new AlertDialogBuilder(themedContext);
        builder.setTitle(R.string.widget_action_menu_title);
        builder.setSingleChoiceItems(adapter, -1, this.sortDialogListener);
        return builder.create();
    }


	/**
	 * The LOAD_ codes are handed to BoxLoadTask.execute, while the SORT_ values are stored in
	 * sortMode and passed to listRecords; LOADMESSAEGS, LOAD_SORT_BY_RECEIVE_TIME and
	 * SORT_BY_HISTORY_BACKUP_TIME all share the value 1.
	 */
	static final int LOADMESSAEGS = 1;
	static final int LOAD_NEXT_PAGE = 2;
	static final int LOAD_SORT_BY_HISTORY = 3;
	static final int SORT_BY_HISTORY_BACKUP_TIME = 1;
    static final int   LOAD_SORT_BY_RECEIVE_TIME = 1;
    static final int   SORT_BY_CONTACT_NAME = 2;
    static final int   LOAD_SORT_BY_CONTACT_NAME = 5;
    static final int   LOAD_SORT_HASH_STAR = 6;


	/**
	 * Reads one page in the current sort order, starting at getStartIndex, and keeps it in
	 * messages as well as returning it.
	 */
	final List<CloudSmsRecord> loadMessages() {
		messages = CloudSmsRecord.listRecords(getApplicationContext(),
				sortMode, getStartIndex(), getPageSize());
		return messages;
	}

	/**
	 * Only the most recently shown loading dialog is kept, so hiding dismisses just that one.
	 */
	final void showLoading(boolean show) {
		if (show) {
			loadingDialog5 = SenderUtils.showLoadingDialog(this, "",
					"Loading......");
		} else {
			if (loadingDialog5 != null)
				loadingDialog5.dismiss();
		}
	}

	private void showNoInternetDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setIcon(R.drawable.ic_sms_error);
		builder.setTitle(R.string.no_internet_alert_title);
		builder.setMessage(R.string.no_internet_alert_message);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						HcBoxMainActivity.this.finish();
					}
				});
		builder.show();
	}

	/**
	 * Both buttons close the activity, so declining still leaves the screen.
	 */
	final void showNoAuthDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setIcon(R.drawable.ic_sms_error);
		builder.setTitle(R.string.no_auth_dialog_title);
		builder.setMessage(R.string.no_auth_dialog_message);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						HcBoxMainActivity.this.finish();
					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						HcBoxMainActivity.this.finish();
					}
				});
		builder.show();
	}

	final void showErrorDialog(String info) {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setIcon(R.drawable.ic_sms_error);
		builder.setTitle(R.string.unknown_error_dialog_title);
		builder.setMessage(info);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						HcBoxMainActivity.this.finish();
					}
				});
		builder.show();
	}

	/**
	 * The page number is raised before the task starts, so getStartIndex already points at the
	 * next page when it loads; the page count is not reset here.
	 */
	final void loadNextPage() {
		if (hasMorePages()) {
			incrementPage();
			loadTask = new BoxLoadTask(HcBoxMainActivity.this);
			loadTask.execute(LOAD_NEXT_PAGE);
		}

	}

	/**
	 * False when there are no records or the current page is already the last counted page.
	 */
	final boolean hasMorePages() {
		return totalCount != 0 && currentPage != pageCount;
	}

	public void incrementPage() {
		currentPage++;
	}

	/**
	 * Cancels any running load so that it does not keep working for a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		super.onDestroy();
	}
}
