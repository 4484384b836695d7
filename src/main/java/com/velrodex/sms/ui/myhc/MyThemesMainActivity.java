/*
 * Shows the user's saved themes in a paged, pull-to-refresh list and runs every load, create,
 * restore, delete and submit through a MyThemesLoadTask given this activity and an operation code.
 * Paging is tracked by totalCount, totalPages and currentPage. loadCurrentPage turns them into a
 * start index and size for ThemeBackup.fetchThemeList. Tapping a row stores selectedIndex and
 * opens an action menu whose choice handler reads that same row from themeList. Creating a theme
 * needs two thumbnail files. onCreate deletes them, ensureCustomFiles opens screens to make them,
 * and onResume reopens the new-theme dialog once both exist.
 */
package com.velrodex.sms.ui.myhc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.ArrayListAdapter;
import com.velrodex.common.ThemeHelper;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.HcDialog;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.views.OnFooterRefreshListener;
import com.velrodex.nextsms.views.OnFooterRefreshListener2;
import com.velrodex.nextsms.views.PullToRefreshView;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.CustomConversation;
import com.velrodex.sender.CustomConversationList;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.ThemeBackup;
import com.velrodex.sms.model.ThemeStore;
import com.velrodex.sms.ui.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyThemesMainActivity extends TopBarActivity2 implements DialogInterface.OnClickListener,
        View.OnClickListener, OnFooterRefreshListener, OnFooterRefreshListener2 {

    /**
     * Hard cap on saved themes for every user; showNewThemeDialog checks it before the membership
     * check.
     */
    private static int maxThemes = 8;

    /**
     * Lower cap that applies only when hcautz reports the user is not a VIP member.
     */
    private static int maxFreeThemes = 3;

    /**
     * Rows backing the list; each map is read by the keys "id", "type" and "status" when a menu
     * choice is handled.
     */
    List<HashMap<String, Object>> themeList;

    /**
     * Category data used to build the submit dialog's names and to map the picked position to an
     * id; nothing in this class assigns it.
     */
    List<HashMap<String, Object>> categories = null;

    private LoadingDialog loadingDialog10 = null; // 远程读取提示框

    private int pageSize = 5; // 当前和每一页数据项

    private int totalPages; // 共有多少页数据

    private int currentPage = 0; // 当前是第几页（从1开始）

    PullToRefreshView refreshView;

    private TextView emptyView;

    private MyThemesLoadTask loadTask;

    private ThemeHelper themeHelper;

    /**
     * Converts the 1-based currentPage into a 1-based item index, e.g. page 3 with pageSize 5
     * gives (3-1)*5+1 = 11.
     */
    public int getFirstItemIndex() {
        return (currentPage - 1) * pageSize + 1;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Rounds the page count up and puts paging back at the start, e.g. count 12 gives 12/5 = 2
     * plus 1 for the remainder 2, so 3 pages and currentPage 1; count 0 gives 0 pages and
     * currentPage 0, which hasMorePages treats as nothing more to load.
     */
    public void setTotalCountAndReset(int count) {
        totalCount = count;
        totalPages = totalCount / pageSize;
        if (totalCount % pageSize > 0) {
            ++totalPages;
        }

        if (totalCount > 0) {
            currentPage = 1;
        } else {
            currentPage = 0;
        }
    }

    /**
     * Same rounding as setTotalCountAndReset but keeps currentPage, so a total that changes during
     * paging does not move the user back to page 1.
     */
    public void setTotalCount(int count) {
        totalCount = count;
        totalPages = totalCount / pageSize;
        if (totalCount % pageSize > 0) {
            ++totalPages;
        }
    }

    @Override
    protected void goBack() {
        super.goBack();
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        setTopBarTitleRes(R.string.pref_my_theme_title);
        emptyView = (TextView) findViewById(R.id.nocontent);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable("ic_display_message"), null, null);
        emptyView.setText(R.string.no_theme_help_tip);
        emptyView.setTextColor(getColorResource("activity_textview_text_color"));
        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setOnHeaderRefreshListener(this);

        listView = (ListView) findViewById(R.id.themeList);
        listView.setDivider(getDrawable("divider"));
        listView.setSelector(getDrawable("list_selector"));
        listView.setOnItemClickListener(itemClickListener);

    }

    ListView listView;

    int totalCount;

    /**
     * Subtracted from the computed start index in loadCurrentPage; nothing shown here changes it
     * from 0.
     */
    int pageOffset = 0;

    /**
     * Added to the computed start index in loadCurrentPage; with both offsets at 0, page 2 starts
     * at item 6.
     */
    int extraOffset = 0;

    /**
     * Swaps the list for the "no themes" text when themeList is empty. The else branch only acts
     * when the list is hidden, so repeated calls with data make no view changes.
     */
    final void updateEmptyView() {
        if (themeList.size() == 0) {
            refreshView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else if (refreshView.getVisibility() != View.VISIBLE) {
            refreshView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Set by ensureCustomFiles so that the next onResume, after the thumbnail screens return,
     * checks for the files once and clears the flag.
     */
    private boolean needsFileCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the window for no title bar before setContentView; requestWindowFeature must come
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        themeHelper = new ThemeHelper();
        setContentView(R.layout.myhc_main_themes);
        setAnalyticsPage(true, "MyThemesActivity");
        // Created before the load task starts so menu handlers and updateEmptyView never see a
        // null list.
        themeList = new ArrayList<HashMap<String, Object>>();

        // Turns credentialed image loading on and clears old cached images for this screen;
        // onDestroy turns it off again.
        ImageLoader.getInstance().setUseCredentials(true);
        ImageLoader.getInstance().clearCache();

        setViewSkin();
        // Must run before the mode check below, which decides whether the add button appears.
        readIntentExtras();
        // Deletes both thumbnail files, so hasExportFiles is false until they are made again in
        // this session and the first tap on add shows showSaveThumbsDialog.
        prepareDirectories();

        // Without a network the list never loads; the dialog's OK button closes the activity.
        if (SenderUtils.isNetworkAvailable(getApplicationContext())) {
            showLoading(true);
            loadTask = new MyThemesLoadTask(this);
            loadTask.execute(MyThemesOperation.QUERY_MYTHEMES);
        } else {

            showNoInternetDialog();
        }

        // Ads are added to the main layout only when this check with "1" returns false.
        if (!hcautz.getInstance().checkAppAUTZ(this, "1")) {
            SenderUtils.showAdView(this, R.id.mainlinearlayout);

        }
        // Only mode 0 gets the add button; modes 1 and 2 (from launch) can only act on existing
        // themes.
        if (mode == 0) {
            setTopBarImage1("ic_add", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SenderUtils.isStorageAvailable()) {
                        SenderUtils.showMessageDialog(MyThemesMainActivity.this, MyThemesMainActivity.this.getApplicationContext()
                                .getString(R.string.retry_dialog_title), MyThemesMainActivity.this.getApplicationContext()
                                .getString(R.string.no_storage));
                    } else {
                        // Both thumbnail files must exist before a new theme is offered; otherwise
                        // the user is first sent to create them.
                        if (hasExportFiles()) {
                            showNewThemeDialog();
                        } else {
                            showSaveThumbsDialog();
                        }
                    }
                }
            });
        }
    }

    /**
     * Despite the name, this only asks ThemeBackup to delete the theme file for the given suffix.
     */
    final void saveSelectedSuffix(String suffix) {
        ThemeBackup.deleteThemeFile(getApplicationContext(), suffix);
    }

    /**
     * Builds a fresh adapter over the given list on each call instead of updating the current one.
     */
    final void bindThemeAdapter(List<HashMap<String, Object>> themes) {
        themeAdapter = new MyThemesAdapter(this, getApplicationContext(), R.layout.theme_item,
                themes);
        listView.setAdapter(themeAdapter);
    }

    /**
     * Requests one item starting at index 1, i.e. just the first theme.
     */
    final List<HashMap<String, Object>> loadFirstPage() {
        List<HashMap<String, Object>> list = ThemeBackup.fetchThemeList(getApplicationContext(), 1,
                1);

        return list;
    }

    /**
     * Start index is getFirstItemIndex adjusted by both offsets, e.g. page 2 with pageOffset 1 and
     * extraOffset 0 asks for 5 items from index 6-1+0 = 5.
     */
    final List<HashMap<String, Object>> loadCurrentPage() {
        List<HashMap<String, Object>> list = ThemeBackup.fetchThemeList(getApplicationContext(),
                getFirstItemIndex() - pageOffset + extraOffset, getPageSize());

        return list;
    }

    /**
     * 0 is the default set in readIntentExtras; 1 and 2 are passed on to the import task when
     * restoring.
     */
    private int mode = 0;

    String suffix = "";

    /**
     * Reads the status of the row at selectedIndex, so that index must be set first, as the item
     * click listener does. Status "-1" adds a fourth "submit" entry; the order of entries must
     * match the which cases in onClick(DialogInterface, int).
     */
    final HcDialog createItemMenuDialog() {
        ContextThemeWrapper contextthemewrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        String[] choices=null;
        String status = (String) themeList.get(selectedIndex).get("status");
        if("-1".equals(status)){
            choices = new String[] { getString(R.string.themes_preview_title),
                getString(R.string.themes_restore_title),
                getString(R.string.themes_delete_title),
                getString(R.string.themes_submit_title)};
        }else{
            choices = new String[] { getString(R.string.themes_preview_title),
                getString(R.string.themes_restore_title),
                getString(R.string.themes_delete_title)};
        }
        ArrayListAdapter listadapter = new ArrayListAdapter<>(contextthemewrapper,
                android.R.layout.simple_list_item_1, choices);
        AlertDialogBuilder alertdialogbuilder = new AlertDialogBuilder(contextthemewrapper);
        alertdialogbuilder.setTitle(R.string.widget_action_menu_title);
        // -1 means no entry is pre-checked; this activity is the listener, so a tap lands in
        // onClick(DialogInterface, int).
        alertdialogbuilder.setSingleChoiceItems(listadapter, -1, this);

        return alertdialogbuilder.create();

    }

    private void readIntentExtras() {
        // A missing "mode" extra gives 0; a missing "suffix" extra gives null and replaces the ""
        // default.
        mode = getIntent().getIntExtra("mode", 0);
        suffix = getIntent().getStringExtra("suffix");
    }

    /**
     * true opens a new loading dialog and keeps it in loadingDialog10; false dismisses the last
     * one kept, and does nothing if none was ever shown.
     */
    final void showLoading(boolean fp) {
        if (fp) {
            loadingDialog10 = SenderUtils.showLoadingDialog((Context) this, (CharSequence) "", "Loading......");
        } else {
            if (loadingDialog10 != null) {
                loadingDialog10.dismiss();
            }

        }

    }

    private void showNoInternetDialog() {
        AlertDialogBuilder alertdialogbuilder = new AlertDialogBuilder(this);
        alertdialogbuilder.setIcon(R.drawable.ic_sms_error);
        alertdialogbuilder.setTitle(R.string.no_internet_alert_title);
        alertdialogbuilder.setMessage(R.string.no_internet_alert_message);
        alertdialogbuilder.setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyThemesMainActivity.this.finish();
            }
        });
        alertdialogbuilder.show();
    }

    /**
     * Both buttons close the activity, so there is no way to stay on this screen after this
     * dialog.
     */
    final void showNoAuthDialog() {
        AlertDialogBuilder alertdialogbuilder = new AlertDialogBuilder(this);
        alertdialogbuilder.setIcon(R.drawable.ic_sms_error);
        alertdialogbuilder.setTitle(R.string.no_auth_dialog_title);
        alertdialogbuilder.setMessage(R.string.no_auth_dialog_message);
        alertdialogbuilder.setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyThemesMainActivity.this.finish();
            }
        });
        alertdialogbuilder.setNegativeButton(android.R.string.cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyThemesMainActivity.this.finish();
            }
        });
        alertdialogbuilder.show();
    }

    /**
     * Shows the given text as the message and closes the activity on OK.
     */
    final void showErrorDialog(String msg) {
        AlertDialogBuilder alertdialogbuilder = new AlertDialogBuilder(this);
        alertdialogbuilder.setIcon(R.drawable.ic_sms_error);
        alertdialogbuilder.setTitle(R.string.unknown_error_dialog_title);
        alertdialogbuilder.setMessageText(msg);
        alertdialogbuilder.setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyThemesMainActivity.this.finish();
            }
        });
        alertdialogbuilder.show();
    }

    final void showAppliedToast() {
        Toast.makeText(this, R.string.theme_applied_toast_message, Toast.LENGTH_LONG).show();
    }

    /**
     * Records the tapped position first, because createItemMenuDialog and the menu handler both
     * read themeList at selectedIndex.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> a, View v, int position,
                                long id) {
            selectedIndex = position;
            createItemMenuDialog().show();
        }
    };

    MyThemesAdapter themeAdapter;

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onHeaderRefreshComplete();
            }
        }, 0);
    }

    /**
     * Example: 12 themes give 3 pages, so page 3 means no more pages; a total of 0 always means
     * none, whatever currentPage holds.
     */
    private boolean hasMorePages() {
        if (totalCount == 0) {
            return false;
        }
        return currentPage != totalPages;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (hasMorePages()) {
            loadNextPage();
        } else {
            completeFooterRefresh();

        }

    }

    private void loadNextPage() {
        // The page is increased before the task runs so that loadCurrentPage, if the task uses it,
        // computes the next start index.
        incrementPage();

        loadTask = new MyThemesLoadTask(this);
        loadTask.execute(MyThemesOperation.QUERY_MYTHEMELIST_NAVI);
    }

    public void completeFooterRefresh() {
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onFooterRefreshComplete();
            }
        }, 0);
    }

    public void incrementPage() {
        ++currentPage;
    }

    @Override
    public void onClick(View v) {

    }

    int selectedCategoryId = 1;

    LoadingDialog progressDialog;

    /**
     * Picking a category closes the dialog, turns the position into an id with
     * ThemeStore.getThemeId using 1 and categories, and starts the submit task, which can read
     * selectedCategoryId from this activity.
     */
    private DialogInterface.OnClickListener categoryClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            selectedCategoryId = ThemeStore.getThemeId(1, categories, which);

            showProgressDialog(getString(R.string.themes_submit_title));
            new MyThemesLoadTask(MyThemesMainActivity.this).execute(MyThemesOperation.SUBMIT_THEME_NEW);
        }

    };

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        HashMap<String, Object> item = themeList.get(selectedIndex);
        String id = (String) item.get("id");
        String type = (String) item.get("type");
        String status = (String) item.get("status");

        switch (which) {
            case 0: {
                // Preview passes the theme's id, type and this screen's mode to
                // ThemesViewFlowActivity.
                Intent i = new Intent(this, ThemesViewFlowActivity.class);
                i.putExtra(ThemesViewFlowActivity.PREVIEW_MODE_KEY,
                        ThemesViewFlowActivity.MODE_ALTERNATE);
                i.putExtra("mtid", id);
                i.putExtra("mttype", type);
                i.putExtra("import_mode", mode);
                startActivity(i);
            }
            break;
            case 1: {
                if (!SenderUtils.isStorageAvailable()) {
                    SenderUtils.showMessageDialog(this, getApplicationContext().getString(R.string.retry_dialog_title),
                            getApplicationContext().getString(R.string.no_storage));
                } else {
                    // In modes 1 and 2 the mode value goes to the import task. In mode 0 a type
                    // "0" theme first lets the user pick which parts to restore.
                    if (mode == 1 || mode == 2) {
                        showProgressDialog(getString(R.string.apply_theme_title));
                        new MyThemesLoadTask(this, mode).execute(MyThemesOperation.IMPORT_MYTHEME);
                    } else {
                        if ("0".equals(type)) {
                            showPartSelectDialog();
                        } else {
                            showProgressDialog(getString(R.string.apply_theme_title));
                            new MyThemesLoadTask(this).execute(MyThemesOperation.IMPORT_MYTHEME);
                        }
                    }
                }

            }
            break;
            case 2: {
                // Themes with status "0" need a confirmation before the delete task runs; others
                // are deleted at once.
                if ("0".equals(status)) {
                    showDeletePendingDialog();
                } else {
                    showProgressDialog(getString(R.string.status_bar_sms_restore_deleting_message));
                    new MyThemesLoadTask(this).execute(MyThemesOperation.DELETE_AND_REFRESH);
                }
            }
            break;
            case 3: {

                showCategoryDialog();
            }
            break;
            default:
                break;
        }
    }

    final void showProgressDialog(String msg) {
        // A new dialog replaces the reference each time; earlier ones are not dismissed here.
        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * -1 until a row is tapped; every menu path reads themeList with this index.
     */
    int selectedIndex = -1;

    private void showCategoryDialog() {
        String[] items = ThemeStore.getShortNames(categories);
        ContextThemeWrapper contextthemewrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        ArrayListAdapter listadapter = new ArrayListAdapter<>(contextthemewrapper,
                android.R.layout.simple_list_item_single_choice, items);

        AlertDialogBuilder alertdialogbuilder = new AlertDialogBuilder(contextthemewrapper);
        alertdialogbuilder.setTitle(R.string.submit_theme_category_select_title);
        // Position 0 is pre-checked, but nothing happens until the user taps an entry.
        alertdialogbuilder.setSingleChoiceItems(listadapter, 0, categoryClickListener);

        alertdialogbuilder.create().show();
    }

    private void showPartSelectDialog() {

        ContextThemeWrapper contextthemewrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        // The picked position (0 both, 1 conversation list, 2 bubbles, by the string resources) is
        // given to the import task in place of a mode.
        String[] choices = {getString(R.string.theme_part_select_both), getString(R.string.conversation_list_setting_title), getString(R.string.bubble_setting_title)};
        ArrayListAdapter listadapter = new ArrayListAdapter<>(contextthemewrapper,
                android.R.layout.simple_list_item_1, choices);
        AlertDialogBuilder alertdialogbuilder = new AlertDialogBuilder(contextthemewrapper);
        alertdialogbuilder.setTitle(R.string.theme_part_select_title);
        alertdialogbuilder.setSingleChoiceItems(listadapter, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showProgressDialog(getApplicationContext().getString(
                        R.string.apply_theme_title));
                new MyThemesLoadTask(MyThemesMainActivity.this, which).execute(MyThemesOperation.IMPORT_MYTHEME);
            }
        });

        alertdialogbuilder.show();
    }

    private void showDeletePendingDialog() {
        AlertDialogBuilder alertdialogbuilder = new AlertDialogBuilder(this);
        alertdialogbuilder.setIcon(R.drawable.ic_sms_error);
        alertdialogbuilder.setTitle(R.string.retry_dialog_title);
        alertdialogbuilder.setMessage(R.string.delete_pending_themes_alert_message);
        alertdialogbuilder.setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog(MyThemesMainActivity.this.getString(R.string.status_bar_sms_restore_deleting_message));
                new MyThemesLoadTask(MyThemesMainActivity.this).execute(MyThemesOperation.DELETE_AND_REFRESH);
            }
        });
        // The "no" button has no listener, so it only dismisses the dialog.
        alertdialogbuilder.setNegativeButton(android.R.string.no, null);
        alertdialogbuilder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        ImageLoader.getInstance().setUseCredentials(false);
        ImageLoader.getInstance().cancel();
        ImageLoader.getInstance().clearCache();
    }

    /**
     * True only when both the conversation thumbnail and the conversation list thumbnail files
     * exist.
     */
    final boolean hasExportFiles() {
        return new File(SenderConfig.CONVERSATION_THUMB_PATH).exists()
                && new File(SenderConfig.CONVERSATION_LIST_THUMB_PATH).exists();
    }

    /**
     * Returns 0 for a null or empty list, otherwise its size.
     */
    private int getThemeCount() {
        return (themeList != null && themeList.size() > 0 ? themeList.size() : 0);
    }

    protected void showNewThemeDialog() {

        // Example: with 8 themes everyone is blocked; with 3 a non-VIP user is blocked while a VIP
        // user may go up to 7.
        if (getThemeCount() >= maxThemes) {
            showMaxReachedDialog();
        } else {
            if (!hcautz.getInstance().isVipMember(getApplicationContext())) {
                if (getThemeCount() >= maxFreeThemes) {
                    showMaxReachedDialog();
                    return;
                }
            }
            AlertDialogBuilder alertdialogbuilder = new AlertDialogBuilder(this);
            LayoutInflater layoutinflater = (LayoutInflater) getSystemService("layout_inflater");
            View view = layoutinflater.inflate(R.layout.new_theme, null);
            TextView titleView = (TextView) view.findViewById(R.id.titleTV);
            TextView descView = (TextView) view.findViewById(R.id.descTV);
            titleView.setText(R.string.new_theme_title_title);
            descView.setText(R.string.new_theme_desc_title);

            // Kept as plain Views and cast only on click; if a field is absent from the layout an
            // empty string is used.
            final View nameET = view.findViewById(R.id.backupNameET);
            final View memoET = view.findViewById(R.id.backupMemoET);
            alertdialogbuilder.setTitle(R.string.confirm);
            alertdialogbuilder.setIcon(android.R.drawable.ic_dialog_alert);
            alertdialogbuilder.setInverseBackgroundForced(true);
            alertdialogbuilder.setView(view);
            alertdialogbuilder.setPositiveButton(R.string.wait_for_saving_title,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String name = nameET != null ? ((EditText) nameET).getText().toString()
                                    : "";
                            String memo = memoET != null ? ((EditText) memoET).getText().toString()
                                    : "";
                            showProgressDialog(getApplicationContext().getString(
                                    R.string.wait_for_saving_title));
                            // Name and memo are read when OK is pressed and passed to a task that
                            // creates the theme and refreshes the list.
                            new MyThemesLoadTask(MyThemesMainActivity.this, name, memo).execute(MyThemesOperation.NEW_AND_REFRESH);
                        }

                    });
            alertdialogbuilder.setNegativeButton(R.string.cancel, null);
            // Not cancelable, so only the two buttons close this dialog.
            alertdialogbuilder.setCancelable(false);
            alertdialogbuilder.show();
        }

    }

    private void showMaxReachedDialog() {
        AlertDialogBuilder alertdialogbuilder = new AlertDialogBuilder(this);
        alertdialogbuilder.setIcon(R.drawable.ic_sms_error);
        alertdialogbuilder.setTitle(R.string.retry_dialog_title);
        alertdialogbuilder.setMessage(R.string.max_number_reached_message);
        alertdialogbuilder.setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertdialogbuilder.show();
    }

    /**
     * Shown when a thumbnail is missing; OK goes to ensureCustomFiles.
     */
    final void showSaveThumbsDialog() {
        AlertDialogBuilder alertdialogbuilder = new AlertDialogBuilder(this);
        alertdialogbuilder.setIcon(R.drawable.ic_sms_error);
        alertdialogbuilder.setTitle(R.string.retry_dialog_title);
        alertdialogbuilder.setMessage(R.string.save_thumbs_message);
        alertdialogbuilder.setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ensureCustomFiles();

            }
        });
        alertdialogbuilder.show();
    }

    /**
     * Opens the screen for each missing thumbnail, possibly both, then sets the flag so onResume
     * offers the new-theme dialog after they return.
     */
    final void ensureCustomFiles() {

        File conFile = new File(SenderConfig.CONVERSATION_THUMB_PATH);
        if (!conFile.exists()) {
            Intent crtIntent = new Intent(this, CustomConversation.class);
            startActivity(crtIntent);
        }
        File ctFile = new File(SenderConfig.CONVERSATION_LIST_THUMB_PATH);
        if (!ctFile.exists()) {
            Intent ctIntent = new Intent(this, CustomConversationList.class);
            startActivity(ctIntent);
        }
        needsFileCheck = true;

    }

    /**
     * Starts this screen with the given mode and suffix, which readIntentExtras reads back.
     */
    public static void launch(Context context, int mode, String suffix) {
        Intent intent = new Intent(context, MyThemesMainActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("suffix", suffix);
        context.startActivity(intent);
    }

    private void prepareDirectories() {
        SenderUtils.deleteFile(SenderConfig.CONVERSATION_LIST_THUMB_PATH);
        SenderUtils.deleteFile(SenderConfig.CONVERSATION_THUMB_PATH);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsFileCheck) {
            needsFileCheck = false;
            if (hasExportFiles()) {
                showNewThemeDialog();
            }
        }
    }

}
