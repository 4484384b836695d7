/*
 * Shows the user's saved texts as a paged list, opens one in a detail view, and lets the user
 * edit, delete or pick it for the calling activity. Every load runs in a CommunicationTask:
 * runTask reads counts and pages through MyText on a background thread and stores them in
 * textsView, then handleResult on the main thread shows the texts, switches the Stage and removes
 * the loading overlay or progress dialog. The stage field decides what the back key does and how
 * an OK result is shown, while setStage swaps which view is visible and wires the listeners. The
 * first load, navigation and deletion each store a new task in communicationTask so onDestroy can
 * cancel it.
 */
package com.velrodex.sms.ui.myhc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;
import com.velrodex.common.AppLog;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.AppUtils;
import com.velrodex.sms.ui.im.Login;
import com.velrodex.nextsms.R;
import com.velrodex.sms.model.HcText;
import com.velrodex.sms.model.MyText;
import com.velrodex.sms.ui.HcTextsView;
import com.velrodex.sms.ui.TextDetailView;
import com.velrodex.sms.ui.TouchControledView;
import com.velrodex.sms.util.StringUtils2;

import org.apache.http.auth.AuthenticationException;

public class MyTextActivity extends Activity {
    /**
     * Intent extra key read in onCreate; its int value becomes mode and is passed on to the detail
     * view.
     */
    public static String MODE_EXTRA = "mode";
    public static int MODE_NORMAL = 1;
    public static int MODE_DETAIL = 2;
    HcTextsView textsView;
    TextDetailView textDetailView;
    AdSenseSpec adSpec;
    private FrameLayout loadingView;
    /** The ad view. */
    private GoogleAdView adView;
    /**
     * Shared by navigation, deletion and the result handler; whichever dialog was stored last is
     * the one later dismissed.
     */
    ProgressDialog progressDialog;
    /** The touch view. */
    private TouchControledView touchView;
    /** The communication task. */
    CommunicationTask communicationTask;

    /** The stage of the current activity @see Stage */
    Stage stage = Stage.UNINIT;
    /**
     * Overwritten in onCreate from the MODE_EXTRA extra, which falls back to MODE_NORMAL when the
     * extra is absent, so this initial value only holds before onCreate runs.
     */
    private int mode = MODE_DETAIL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_text_list);
        Intent intent = getIntent();
        mode = intent.getIntExtra(MODE_EXTRA, MODE_NORMAL);
        touchView = (TouchControledView) findViewById(R.id.fl_mn_tcroot);
        textsView = (HcTextsView) findViewById(R.id.htv_my_text);
        // Both views start hidden; setStage makes one of them visible once a task result arrives.
        textsView.setVisibility(View.GONE);
        // A page holds 8 texts when AppUtils.getScreenSize(true) is above 480; otherwise
        // HcTextsView keeps its own page size. This is set before the first query because runTask
        // reads getPageSize.
        if (AppUtils.getScreenSize(true) > 480) {
            textsView.setPageSize(8);
        }
        textDetailView = (TextDetailView) findViewById(R.id.tdv_text_detail);
        textDetailView.setMode(mode);
        textDetailView.setVisibility(View.GONE);
        loadingView = (FrameLayout) findViewById(R.id.fl_loadingView);
        loadingView.setVisibility(View.GONE);
        // Without a network no task starts and the error dialog's only button closes the activity;
        // with one, the overlay blocks touch until handleResult calls showProgress(false).
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            setLoadingState(true);
            AppLog.d("", "querycategories");
            communicationTask = new CommunicationTask(this);
            communicationTask.execute(TaskType.QUERY_TEXTLIST);
        } else {
            showNoNetwork();
        }
        // Ads are shown only when hcautz does not report this activity as authorized.
        if (!hcautz.getInstance().isAuthorized(this,
                "1")) {
            AppUtils.showAds(this,
                    2131427398);
        }

    }

    /** Sets the loading state. */
    private void setLoadingState(boolean loading) {
        // Only onCreate calls this with true, for the first load; navigation uses showProgress
        // instead, which shows a dialog without locking touch.
        if (loading) {
            touchView.setTouchEnabled(false);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            touchView.setTouchEnabled(true);
            loadingView.setVisibility(View.GONE);
        }
    }

    /** Show progress when using movement to navigate between pages */
    final void showProgress(boolean loading) {
        // Only the false branch undoes the overlay and touch lock, so it also ends the first-load
        // state from setLoadingState(true); the true branch replaces progressDialog with a new
        // dialog.
        if (loading) {
            progressDialog = AppUtils.showProgressDialog(this, "",
                    "Loading......");
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            touchView.setTouchEnabled(true);
            loadingView.setVisibility(View.GONE);
        }
    }

    final void refreshView() {
    }

    /** The navi click listener. can move next or previous HcTextsView */
    private View.OnClickListener naviClickListener = new View.OnClickListener() {

        // The page is moved before the task starts so that runTask reads the new start index
        // through getStartIndex; the result then redraws the list through the TEXTLIST branch of
        // handleResult.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_previous: {
                    showProgress(true);
                    textsView.previousPage();
                    communicationTask = new CommunicationTask(MyTextActivity.this);
                    communicationTask
                            .execute(TaskType.QUERY_TEXTLIST_NAVI);
                }
                break;
                case R.id.ib_next: {
                    showProgress(true);
                    textsView.nextPage();
                    communicationTask = new CommunicationTask(MyTextActivity.this);
                    communicationTask
                            .execute(TaskType.QUERY_TEXTLIST_NAVI);
                }
                break;
                default:
                    break;
            }
        }

    };

    /*
     * deal with click event of TextDetailView
     */
    View.OnClickListener detailClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                // Opens the edit dialog prefilled with the text currently shown in the detail
                // view.
                case R.id.mtb_edit:
                    showEditDialog(textDetailView.getText());
                    break;
                case R.id.mtb_del:
                    // The dialog stored here is dismissed in the STATUS_DONE branch of
                    // handleResult once the delete and the reload have finished.
                    progressDialog = AppUtils.showProgressDialog(
                            MyTextActivity.this, getApplicationContext()
                            .getString(R.string.column_delete),
                            getApplicationContext()
                                    .getString(R.string.dialog_wait));
                    communicationTask = new CommunicationTask(MyTextActivity.this);
                    communicationTask.execute(TaskType.DELETE_MYTEXT);

                    break;
                // Picking a text ends the activity and hands the text back through
                // returnSelectedText.
                case R.id.tdb_selectBtn:
                    handleEditResult(1);
                    returnSelectedText();
                    break;
                default:
                    break;
            }

        }
    };

    final void handleEditResult(int mode) {
    }

    /** a dialog which contains a inputbox to user add or edit {@link HcText} */
    final void showEditDialog(String text) {
        // No dialog opens when StringUtils2.isEmpty reports the text empty.
        if (!StringUtils2.isEmpty(text)) {
            View textView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.category_name, null);

            // Looked up as plain Views and cast only where used; the layout is expected to hold an
            // EditText and a TextView with these ids.
            final View editText = textView.findViewById(R.id.et_cn_input);
            View textViewLable = textView.findViewById(R.id.tv_cn_lable);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.edit_text);
            builder.setIcon(android.R.drawable.ic_dialog_alert);

            builder.setInverseBackgroundForced(true);

            builder.setView(textView);
            if (editText != null) {
                ((EditText) editText).setText(text);
            }
            if (textViewLable != null) {
                ((TextView) textViewLable)
                        .setText(getString(R.string.edit_text_hint));
            }

            builder.setInverseBackgroundForced(true);
            builder.setPositiveButton(R.string.comfirm_ok,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The result code picks the toast: -1 shows the empty-text message and
                            // skips handleEditResult, 1 reports saved, 0 reports failure, and any
                            // other value calls handleEditResult(2) with no toast.
                            int result = AppUtils.saveMyText(
                                    MyTextActivity.this, ((EditText) editText).getText()
                                            .toString());
                            if (result == -1) {
                                // when user input the empty message
                                Toast.makeText(
                                        MyTextActivity.this,
                                        getString(R.string.text_can_not_be_empty), Toast.LENGTH_LONG)
                                        .show();
                            } else {

                                handleEditResult(2);
                                if (result == 1) {

                                    Toast.makeText(MyTextActivity.this,
                                            getString(R.string.text_saved), Toast.LENGTH_LONG)
                                            .show();
                                } else if (result == 0) {
                                    Toast.makeText(
                                            MyTextActivity.this,
                                            getString(R.string.text_failed_to_save),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                    });
            // Cancel has no listener, so the dialog just closes and nothing is saved.
            builder.setNegativeButton(R.string.comfirm_cancel, null);

            builder.show();
        }
    }

    /** Return selected text to outer activity */
    final void returnSelectedText() {
        // Sends the detail view's text back with RESULT_OK and closes, so the calling activity
        // receives it in its result callback.
        Intent intent = new Intent();
        intent.putExtra("selected_content", textDetailView.getText());
        // The caller reads the text from the "selected_content" extra.
        setResult(RESULT_OK, intent);
        finish();
    }

    protected void onDestroy() {
        // Cancelling with interruption stops a running task; a cancelled AsyncTask calls
        // onCancelled instead of onPostExecute, so handleResult does not reach this destroyed
        // activity.
        if (communicationTask != null)
            communicationTask.cancel(true);
        super.onDestroy();

    }

    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        AppLog.d("", "on new intent entry");

    }

    protected void onPause() {
        super.onPause();

    }

    protected void onResume() {
        super.onResume();
        refreshView();

    }

    protected void onStop() {
        super.onStop();
    }

    /** Back from the text detail returns to the text list */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Only back from the detail stage is consumed, returning to the list; back from the list
        // or before the first load falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && stage == Stage.TEXTDETAIL) {
            setStage(Stage.TEXTLIST);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * set current stage
     *
     * @param stage
     */
    final void setStage(Stage stage) {
        // TEXTLIST reattaches both list listeners on every call, TEXTDETAIL clears the item
        // listener and swaps visibility, and any other stage only changes the field.
        this.stage = stage;

        if (this.stage == Stage.TEXTLIST) {
            textDetailView.setVisibility(View.GONE);
            textsView.setVisibility(View.VISIBLE);
            textsView.setOnItemClickListener(itemClickListener);
            textsView.setPageClickListener(naviClickListener);
        } else if (this.stage == Stage.TEXTDETAIL) {
            textsView.setOnItemClickListener(null);
            textsView.setVisibility(View.GONE);
            textDetailView.setVisibility(View.VISIBLE);

        }

    }

    /** The item click listener to deal with click event of itemview */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView parent, View view, int position, long id) {

            // The item's id, not its list position, is stored as the detail view's position;
            // DELETE_MYTEXT later turns it into a string to choose the row to delete.
            HcText text = textsView.getItemAt(position);
            textDetailView
                    .setPosition(text.getId());
            textDetailView.setData(text
                    .getContent());
            textDetailView.setButtonListener(detailClickListener);
            setStage(Stage.TEXTDETAIL);
            refreshView();
        }
    };

    private void showNoNetwork() {
        AlertDialog.Builder builder;

        // Reached from onCreate when no network is available; its only button closes the activity.
        builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.dialog_error_icon);
        builder.setTitle(R.string.myhc_fail);
        builder.setMessage(R.string.no_network);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });

        builder.show();
    }

    /** Show error when authorization failed while qurtying server */
    final void showNoAuth() {
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.dialog_error_icon);
        builder.setTitle(2131231570);
        builder.setMessage(R.string.myhc_auth_failed);

        // OK closes this activity and opens Login; Cancel only closes it.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
                startActivity(new Intent(getApplicationContext(),
                        Login.class));
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
        builder.show();
    }

    /** Show other error when quertying server */
    final void showError(String message) {
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.dialog_error_icon);
        builder.setTitle(R.string.error_other_title);
        // The message is the failing exception's localized message, which the task stores before
        // returning STATUS_UNKNOWN_ERROR.
        builder.setMessage(message);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * The Class CommunicationTask. A AysncTask used to get info from server
     */
    static class CommunicationTask extends
            AsyncTask<TaskType, Void, Integer> {
        /** The status_ ok. */
        private int STATUS_OK = 0;

        /** The status_ auth_ error. */
        private int STATUS_AUTH_ERROR = 1;

        /** The status_ other. */
        private int STATUS_OTHER = 2;

        /** The status_ unknown_ error. */
        private int STATUS_UNKNOWN_ERROR = 3;

        /** The status_ cancelled. */
        private int STATUS_CANCELLED = 4;

        /** The status_ done. */
        private int STATUS_DONE = 99;

        /** The error message. */
        private String errorMessage = "";

        /** The activity. */
        final MyTextActivity activity;

        /** The result texts. */
        private String[] resultTexts = null;

        /**
         * Instantiates a new member task.
         */
        CommunicationTask(MyTextActivity activity) {
            // The task keeps the activity and reads and writes its views, stage and progressDialog
            // directly; a new task is built for every request because an AsyncTask can execute
            // only once.
            this.activity = activity;

        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Integer doInBackground(TaskType... params) {
            // runTask runs on the AsyncTask background thread; its Integer status goes unchanged
            // to onPostExecute on the main thread.
            return runTask(params);
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Integer result) {

            handleResult(result);

        }

        /**
         * Run task.
         *
         * @return the integer represents the status of the task
         */
        protected Integer runTask(TaskType... params) {
            // Only the first TaskType is read; each execute call in the activity passes exactly
            // one.
            AppLog.d("", "param:" + params[0]);
            try {

                // The total count is stored on textsView before a page is fetched; with zero texts
                // no page is read and resultTexts stays null, which handleResult still passes to
                // showTexts.
                if (params[0] == TaskType.QUERY_TEXTLIST) {

                    int count = MyText
                            .getMyTextCount(activity.getApplicationContext());
                    activity.textsView.setCount(count);
                    if (count > 0) {
                        activity.textsView.setItems(MyText.getMyTextList(
                                activity.getApplicationContext(), activity.textsView
                                        .getStartIndex(), activity.textsView
                                        .getPageSize()));
                        resultTexts = HcText
                                .getContents(activity.textsView.getItems());
                    }

                } else if (params[0] == TaskType.QUERY_TEXTLIST_NAVI) {
                    // Navigation skips the count and fetches the page at the start index already
                    // moved by previousPage or nextPage.
                    activity.textsView.setItems(MyText.getMyTextList(
                            activity.getApplicationContext(), activity.textsView
                                    .getStartIndex(), activity.textsView
                                    .getPageSize()));
                    resultTexts = HcText
                            .getContents(activity.textsView.getItems());
                } else if (params[0] == TaskType.DELETE_MYTEXT) {
                    // Deletes by the text id held in the detail view, then recounts and reloads
                    // the current page the same way as the first load.
                    MyText.deleteMyText(activity.getApplicationContext(), Integer
                            .toString(activity.textDetailView.getPosition()));

                    int count = MyText
                            .getMyTextCount(activity.getApplicationContext());
                    activity.textsView.setCount(count);
                    if (count > 0) {
                        activity.textsView.setItems(MyText.getMyTextList(
                                activity.getApplicationContext(), activity.textsView
                                        .getStartIndex(), activity.textsView
                                        .getPageSize()));
                        resultTexts = HcText
                                .getContents(activity.textsView.getItems());

                    }
                    // Only a successful delete returns STATUS_DONE; both list queries fall through
                    // to STATUS_OK, which handleResult treats by stage.
                    return STATUS_DONE;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // AuthenticationException maps to STATUS_AUTH_ERROR and the login prompt; every
                // other exception keeps its localized message for showError.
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
         * Handle result.
         */
        protected void handleResult(Integer queryResult) {
            AppLog.d("", "query ok:" + queryResult
                    + "current stage:" + String.valueOf(activity.stage));
            // Example: after a delete, STATUS_DONE dismisses the delete dialog, shows the reloaded
            // texts and forces the list stage, leaving the detail view.
            if (queryResult == STATUS_DONE) {
                if (activity.progressDialog != null)
                    activity.progressDialog.dismiss();
                activity.textsView.showTexts(resultTexts);
                activity.setStage(Stage.TEXTLIST);
                activity.refreshView();

            } else {
                // Each error branch opens its dialog, then showProgress(false) clears the overlay
                // and touch lock, and progressDialog is dismissed and set to null.
                if (queryResult == STATUS_AUTH_ERROR) {
                    activity.showNoAuth();
                    activity.showProgress(false);
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                        activity.progressDialog = null;
                    }
                } else if (queryResult == STATUS_UNKNOWN_ERROR) {
                    activity.showError(errorMessage);
                    activity.showProgress(false);
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                        activity.progressDialog = null;
                    }
                } else if (activity.stage == Stage.UNINIT) {
                    activity.textsView.showTexts(resultTexts);
                    activity.setStage(Stage.TEXTLIST);
                    activity.showProgress(false);

                } else if (activity.stage == Stage.TEXTLIST) {
                    activity.textsView.showTexts(resultTexts);
                    activity.showProgress(false);
                    activity.refreshView();
                }


            }

        }

    }

    /** What the screen shows: nothing yet, the list, or one text. */
    enum Stage {
        /**
         * UNINIT lasts until the first OK result, which handleResult uses to switch the screen to
         * the list.
         */
        UNINIT, TEXTLIST, TEXTDETAIL
    }

    /** The work of a CommunicationTask. */
    enum TaskType {
        /**
         * Each value selects one branch of runTask; only DELETE_MYTEXT returns STATUS_DONE on
         * success.
         */
        QUERY_TEXTLIST, QUERY_TEXTLIST_NAVI, DELETE_MYTEXT
    }
}
