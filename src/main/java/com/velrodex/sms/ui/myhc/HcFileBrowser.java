/*
 * Lets the user browse directories under the app's storage path and act on a chosen file. Each
 * browseTo on a directory rebuilds the entries list ("." first, ".." unless the parent is "/",
 * then visible children with directories first) and installs a new adapter over it. Tapping a file
 * either opens it in an external viewer (single-file mode, used when a "where" extra is given) or
 * shows a preview or attach dialog. Attach returns the absolute path as "filePath" in the result.
 * selectedPath carries the tapped file from onListItemClick to the dialog's onClick.
 */
package com.velrodex.sms.ui.myhc;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.velrodex.common.ArrayListAdapter;
import com.velrodex.common.ListBaseActivity;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class HcFileBrowser extends ListBaseActivity implements DialogInterface.OnClickListener {

    /**
     * Only a starting value; onCreate's first browseTo replaces it when the target is a directory.
     */
    private File               currentDir     = new File(SenderUtils.getStoragePath() + "/");
    private String             selectedPath;
    private List<FileItem>     entries        = new ArrayList<FileItem>();
    /**
     * Set when a "where" extra is present; it makes file taps open a viewer directly and leaves
     * the back key to its default handling.
     */
    private boolean            singleFileMode = false;
    /**
     * Fixed to RELATIVE, so list entries hold each child's path with the current directory prefix
     * cut off.
     */
    private final PathType     pathMode       = PathType.RELATIVE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_list_activity);

        String where = null;
        Intent intent = getIntent();
        if (intent != null)
            where = intent.getStringExtra("where");

        if (TextUtils.isEmpty(where)) {
            openRootDir();
        } else {
            singleFileMode = true;
            browseTo(new File(where));
        }

        // Scrolls the freshly built list to its first row.
        setSelection(0);
        setViewSkin();

        if (!hcautz.getInstance().checkAppAUTZ(this, "1")) {

            SenderUtils.showUnauthorizedView(this, R.id.mainlinearlayout);
        }
    }

    private void openRootDir() {
        browseTo(new File(SenderUtils.getStoragePath()));
    }

    private void browseTo(final File dir) {
        // The title shows the absolute path even when the target is not a directory.
        if (pathMode == PathType.RELATIVE)
            setTopBarTitle(dir.getAbsolutePath());

        // For a non-directory, currentDir and the displayed list stay as they were.
        if (dir.isDirectory()) {
            currentDir = dir;
            showFiles(dir.listFiles());
        } else {
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };

            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            };
        }
    }

    private void showFiles(File[] files) {
        this.entries.clear();
        // "." is always the first row; tapping it reloads the current directory.
        this.entries.add(new FileItem(HcFileBrowser.this, ".", getResources().getDrawable(
                R.drawable.ic_file_folder)));

        // No ".." row is offered in a directory whose parent is "/", so the user cannot climb to
        // the filesystem root level.
        if (!currentDir.getParent().equals("/")) {
            this.entries.add(new FileItem(HcFileBrowser.this, "..", getResources().getDrawable(
                    R.drawable.ic_file_uponelevel)));
        }

        if (files != null && files.length > 0) {
            // Directories sort before files and names compare case-insensitively, e.g. directory
            // "b" precedes file "A.txt", and "a.txt" precedes "B.txt".
            Arrays.sort(files, new Comparator() {
                @Override
                public int compare(final Object o1, final Object o2) {
                    return compareFiles((File) o1, (File) o2);
                }

                // Directories first, then names ignoring case
                public int compareFiles(final File o1, final File o2) {
                    if (o1.isDirectory() && o2.isFile())
                        return -1;
                    if (o1.isFile() && o2.isDirectory())
                        return 1;
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });

            for (final File file : files) {
                // Hidden entries are skipped entirely, so they never appear or become tappable.
                if (!file.isHidden()) {
                    Drawable drawable;
                    if (file.isDirectory()) {
                        drawable = getResources().getDrawable(R.drawable.ic_file_folder);
                    } else {
                        String filename = file.getName();
                        // Icon lists are checked in order: text, image, html, video, audio. The
                        // first suffix match wins, and endsWith is case-sensitive, so a match
                        // depends on the exact case in each array.
                        if (endsWithAny(filename, getResources()
                                .getStringArray(R.array.textEnds))) {
                            drawable = getResources().getDrawable(R.drawable.ic_file_papers);
                        } else if (endsWithAny(filename, getResources().getStringArray(
                                R.array.imageEnds))) {
                            drawable = getResources().getDrawable(R.drawable.ic_file_pic);
                        } else if (endsWithAny(filename, getResources().getStringArray(
                                R.array.htmlEnds))) {
                            drawable = getResources().getDrawable(R.drawable.ic_file_web);
                        } else if (endsWithAny(filename, getResources().getStringArray(
                                R.array.videoEnds))) {
                            drawable = getResources().getDrawable(R.drawable.ic_file_video);
                        } else if (endsWithAny(filename, getResources().getStringArray(
                                R.array.audioEnds))) {
                            drawable = getResources().getDrawable(R.drawable.ic_file_music);
                        } else {
                            drawable = getResources().getDrawable(R.drawable.ic_file_unknow);
                        }
                    }

                    switch (pathMode) {
                    case ABSOLUTE:
                        this.entries.add(new FileItem(HcFileBrowser.this, file.getPath(), drawable));
                        break;
                    case RELATIVE:
                        // Cutting the directory's length leaves a leading slash, e.g. currentDir
                        // /sdcard and file /sdcard/a.txt give the text "/a.txt", which
                        // onListItemClick appends back to the directory path.
                        int currentPathStringLenght = currentDir.getAbsolutePath().length();
                        this.entries.add(new FileItem(HcFileBrowser.this, file.getAbsolutePath()
                                .substring(currentPathStringLenght), drawable));
                        break;
                    }
                }
            }
        }

        // A new adapter is built on every listing, over the same entries list that onListItemClick
        // reads.
        FileListAdapter mAdapter = new FileListAdapter(HcFileBrowser.this, HcFileBrowser.this);
        mAdapter.setItems(this.entries);
        setListAdapter(mAdapter);
    }

    /**
     * Returns true on the first suffix that matches; an empty array gives false.
     */
    private boolean endsWithAny(final String file, final String[] ends) {
        boolean ret = false;
        for (String suffix : ends) {
            if (file.endsWith(suffix)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    private void browseParent() {
        // Uses the same "/" guard as the ".." row, so going up stops at a directory directly under
        // root.
        if (!currentDir.getParent().equals("/")) {
            browseTo(currentDir.getParentFile());
        }
    }

    /**
     * Hands the chosen path back to the caller under "filePath" with RESULT_OK and closes the
     * browser.
     */
    private void returnPath(String path) {
        Intent intent = new Intent();
        intent.putExtra("filePath", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void openFile(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        final Uri uri = Uri.fromFile(new File(path));
        // Images prefer the URI from SenderUtils.getImageUri and fall back to a plain file URI
        // when it returns null.
        if (endsWithAny(path, getResources().getStringArray(R.array.imageEnds))) {
            Uri attachmentUri = SenderUtils.getImageUri(this, path);
            if (attachmentUri != null) {
                intent.setDataAndType(attachmentUri, "image/*");
            } else {
                intent.setDataAndType(uri, "image/*");
            }
        } else if (endsWithAny(path, getResources().getStringArray(R.array.videoEnds))) {
            intent.setDataAndType(uri, "video/*");
        } else if (endsWithAny(path, getResources().getStringArray(R.array.audioEnds))) {
            intent.setDataAndType(uri, "audio/*");
        } else if (endsWithAny(path, getResources().getStringArray(R.array.textEnds))
                || endsWithAny(path, getResources().getStringArray(R.array.htmlEnds))) {
            intent.setDataAndType(uri, "text/*");
        } else {
            // Files with no known suffix get a "can't preview" dialog and no intent is started.
            SenderUtils.showMessageDialog(this, getApplicationContext().getString(
                    R.string.retry_dialog_title), getApplicationContext().getString(
                    R.string.cant_preview_file_message));
            return;
        }

        startActivity(intent);
    }

    @Override
    protected void onListItemClick(final ListView listView, final View view, final int position,
            final long id) {
        // Rows are looked up in entries by the row id, the same list the adapter was given.
        String string = this.entries.get((int) id).getText();
        File mSdcard = null;
        if (string.equals(".")) {
            browseTo(currentDir);
        } else if (string.equals("..")) {
            browseParent();
        } else {
            switch (pathMode) {
            case ABSOLUTE:
                mSdcard = new File(this.entries.get((int) id).getText());
                break;
            case RELATIVE:
                // Rebuilds the absolute path from the relative row text, e.g. "/sdcard" + "/a.txt"
                // gives "/sdcard/a.txt".
                mSdcard = new File(currentDir.getAbsolutePath() + this.entries.get((int) id).getText());
                if (mSdcard != null && mSdcard.isFile()) {
                    // Stored so the dialog's onClick, which only gets an item index, knows which
                    // file to act on.
                    selectedPath = mSdcard.getAbsolutePath();
                    if (singleFileMode) {
                        openFile(selectedPath);
                    } else {
                        buildFileDialog(selectedPath).show();
                    }
                }
                break;
            }
            // Runs for files too; for a file, browseTo only changes the title to that file's path.
            if (mSdcard != null)
                browseTo(mSdcard);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean kr;
        // Back climbs one directory unless in single-file mode or already just below root; in
        // those cases the default handling, normally finishing the activity, applies.
        if (!singleFileMode && keyCode == KeyEvent.KEYCODE_BACK
                && !currentDir.getParent().equals("/")) {
            kr = true;
            browseParent();
        } else {
            kr = super.onKeyDown(keyCode, event);
        }
        return kr;
    }

    private Dialog buildFileDialog(String path) {
        ContextThemeWrapper mWrapper = new ContextThemeWrapper(HcFileBrowser.this,
                android.R.style.Theme_Light);
        // Item order fixes the meaning of the index onClick receives: 0 is preview, 1 is add
        // attachment.
        String[] items = new String[2];
        items[0] = getString(R.string.themes_preview_title);
        items[1] = getString(R.string.add_attachment);
        ArrayListAdapter<String> mAdapter = new ArrayListAdapter<String>(mWrapper,
                android.R.layout.simple_list_item_1, items);

        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(mWrapper);
        File file = new File(path);
        // The dialog title shows the file's size, formatted from its byte length.
        alertDialogBuilder.setTitleText(getApplicationContext().getString(
                R.string.file_size_title)
                + SenderUtils.formatFileSize(Long.toString(file.length())));
        // -1 means no item starts checked; this activity's onClick handles the choice.
        alertDialogBuilder.setSingleChoiceItems(mAdapter, -1, this);
        return alertDialogBuilder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before acting, so it is gone even when openFile only shows the
        // "can't preview" message.
        dialog.dismiss();
        // Indices other than 0 and 1 do nothing.
        switch (which) {
        case 0:
            openFile(selectedPath);
            break;
        case 1:
            returnPath(selectedPath);
            break;
        }
    }
}
