/*
 * Shows a paged list of the user's saved text templates and opens a detail screen for the one
 * tapped. onCreate picks the page size and starts a MyTextLoadTask query. The scroll listener
 * calls loadNextPage once the last row is visible, and loadTextList reads the range given by
 * getOffset and getPageSize from ServerApi. currentPage, pageCount and totalCount are shared by
 * those methods, and setTotalCount has to run before hasMorePages can report another page. A tap
 * starts MyTextMoreActivity with request code 1, and onActivityResult either removes the row or
 * passes a chosen text back to this activity's caller.
 */
package com.velrodex.sms.ui.myhc;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.common.ListBaseActivity;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.AreaData;
import com.velrodex.sms.model.ServerApi;
import com.velrodex.sms.model.TextTemplate;

import java.util.List;

public class MyTextMainActivity extends ListBaseActivity {
    /**
     * Callers set this extra to MODE_NORMAL or MODE_SELECT; the value is forwarded to the detail
     * screen as "mMode", where MODE_SELECT swaps its edit buttons for a send button.
     */
    public static String MODE_EXTRA_KEY="mode";
    public static int MODE_NORMAL=1;
    public static int MODE_SELECT=2;
    /**
     * pageCount and totalCount are set together by setTotalCount; currentPage is 1-based, with 0
     * meaning there is no data.
     */
    private int pageCount;
    private int totalCount;
    private int mode=MODE_SELECT;

    ListView messageList;

    View noMessageTip;

    MyTextLoadTask loadTask;
    private LinearLayout centerFrame;

    List<TextTemplate> textList;

    int STATUS_OK = 0;
    int RESULT_UNUSED_1 = 1;
    int RESULT_UNUSED_3= 3;
    int RESULT_UNUSED_99 = 99;

    /* package */ String emptyText = "";

    private int pageSize = 8;  // default
    private int currentPage = 0;

    private int selectedPosition=0;

    private LoadingDialog progressDialog;
    MyTextListAdapter adapter;

    AreaData pageInfo = new AreaData();

    /**
     * 当滚动时，判断是否滚到最后一行，是则加载下一页
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True once the last row is on screen. The status check keeps a second page request
            // from starting while one is in flight.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                    loadNextPage();
                }
            }
        }
    };

    /**
     * Turns the 1-based currentPage into a 1-based row offset: with pageSize 8, page 1 gives 1 and
     * page 2 gives 9. currentPage 0 gives 1 - pageSize, so callers need a current page of at least
     * 1.
     */
    public int getOffset() {
        return ((currentPage - 1) * pageSize) + 1;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int size) {
        pageSize = size;
    }

    /**
     * Derives pageCount by ceiling division and resets to the first page: 20 rows at pageSize 8
     * give 20/8 = 2, plus 1 for the remainder 4, so 3 pages. 0 rows give 0 pages and currentPage
     * 0. Because it divides by pageSize, setPageSize has to happen first or the count won't match
     * the pages later requested.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;

        pageCount = this.totalCount / pageSize;
        if ((this.totalCount % pageSize) > 0) {
            pageCount++;
        }
        if (this.totalCount > 0) {
            currentPage = 1;
        } else {
            currentPage = 0;
        }
    }

    /**
     * Result codes MyTextMoreActivity returns for request code 1; the values must match its fields
     * of the same names, e.g. 3 for RESULT_SELECTED.
     */
    private int RESULT_DELETED = 0;
    private int RESULT_EDITED = 1;
    private int RESULT_EMPTY = 2;
    private int RESULT_SELECTED = 3;
    private int RESULT_CANCELED = 4;


    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Remembered so onActivityResult knows which row to remove after the detail screen deletes
        // it.
        selectedPosition = position;

        TextTemplate cc = (TextTemplate) getListView().getItemAtPosition(position);

        int mid = cc.getId();
        String content=cc.getContent();
        long addTime=cc.getTimestamp();


        // These extra keys are the ones MyTextMoreActivity.onCreate reads; renaming one on either
        // side makes that screen fall back to its default value without any error.
        Intent intent = new Intent();
        intent.putExtra("content", content);
        intent.putExtra("addTime", addTime);
        intent.putExtra("mid", mid);
        intent.putExtra("mMode",mode);
        intent.setClass(this,MyTextMoreActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onListItemLongClick(ListView l, View v, int position, long id) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hc_mymessage_main);

        mode=getIntent().getIntExtra(MODE_EXTRA_KEY,MODE_NORMAL);

        noMessageTip = findViewById(R.id.noMessageTip);
        ((TextView) noMessageTip).setTextColor(getSkinColor("activity_textview_text_color"));
        ((TextView) noMessageTip).setText(getString(R.string.null_help_tip));

        setViewSkin();
        
        // Taller screens get 12 rows per page instead of the default 8; this is set before any
        // load because getOffset and setTotalCount use it.
        if(SenderUtils.getDialogHeight(true)>480){
        	setPageSize(12);
    	}

        // The list is loaded only when SenderUtils.isNetworkRoaming returns true; otherwise the
        // no-internet dialog is shown, and pressing OK ends the activity.
        if (SenderUtils.isNetworkRoaming(getApplicationContext())) {
            showLoading(true);
            loadTask = new MyTextLoadTask(this);
            loadTask.execute(new MyTextOperation[]{MyTextOperation.QUERY_TEXTLIST});
        } else {
          showNoInternetDialog();
        }

        // The banner is added only when the authorisation check for "1" fails.
        if (!hcautz.getInstance().checkAppAUTZ(this, "1")) {
            SenderUtils.showInMobiBanner(this, R.id.mainlinearlayout);
        }

    }

  @Override
  protected void setViewSkin() {
      super.setViewSkin();

    setTopBarTitle(getString(R.string.pref_my_text_title));

    messageList =  getListView();

    SenderUtils.setListOverscrollFooter(messageList, (Drawable) null);
    centerFrame = (LinearLayout) findViewById(R.id.centerframe);
  }

    /**
     * Hiding only touches a dialog created by an earlier show, so calling with false before any
     * show does nothing.
     */
    final void showLoading(boolean show) {
        if (show) {
            progressDialog = SenderUtils.showMessageDialog(MyTextMainActivity.this, "", "Loading......");
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Fetches one page at the current offset and stores it in textList, replacing the list from
     * the previous page.
     */
    final List<TextTemplate> loadTextList() {

        textList = ServerApi.getRange(getApplicationContext(), getOffset(), getPageSize());

        return textList;
    }


    private void showNoInternetDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setIcon(R.drawable.ic_sms_error);
        builder.setTitle(R.string.no_internet_alert_title);
        builder.setMessage(R.string.no_internet_alert_message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MyTextMainActivity.this.finish();
            }
        });
        builder.show();
    }

    /**
     * True while rows exist and the last page has not been reached: with 3 pages, currentPage 3
     * returns false and currentPage 2 returns true.
     */
    final boolean hasMorePages() {
        if (totalCount != 0 && (currentPage != pageCount)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The page is advanced before the task starts, so getOffset already points at the new page
     * when the QUERY_MORE task runs.
     */
    final void loadNextPage() {
        if(hasMorePages()){
            incrementPage();
            loadTask = new MyTextLoadTask(this);
            loadTask.execute(new MyTextOperation[]{MyTextOperation.QUERY_MORE});
        }
    }

    public void incrementPage() {
        currentPage++;
    }


    final void showErrorDialog(String error){
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setIcon(R.drawable.ic_sms_error);
        builder.setTitle(R.string.unknown_error_dialog_title);
        builder.setMessageText(error);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MyTextMainActivity.this.finish();
            }
        });
        builder.show();
    }


    final void showNoAuthDialog(){
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setIcon(R.drawable.ic_sms_error);
        builder.setTitle(R.string.no_auth_dialog_title);
        builder.setMessage(R.string.no_auth_dialog_message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MyTextMainActivity.this.finish();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MyTextMainActivity.this.finish();
            }
        });
        builder.show();
    }

    /**
     * Results without data are ignored, and that includes a plain back press, which returns no
     * intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 1) {
                if (resultCode == RESULT_DELETED) {
                    //已经删除，从列表中移除
                    adapter.remove(selectedPosition);
                } else if (resultCode == RESULT_EMPTY) {
                    //已经删除，列表已空
                    adapter.remove(selectedPosition);
                    // Shown in place of the list once the last template is gone.
                    noMessageTip.setVisibility(View.VISIBLE);
                    messageList.setVisibility(View.GONE);
                }else if (resultCode == RESULT_SELECTED) {
                    //选择，需要把内容返回
                    String selectedContent=data.getStringExtra("selected_content");
                    // Forwards the chosen text under the same key with RESULT_OK, then finishes so
                    // the caller that started this list receives it directly.
                    Intent intent =new Intent();
                    intent.putExtra("selected_content",selectedContent);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling with true may interrupt a load that is still running when the screen closes.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        super.onDestroy();
    }
}
