/*
 * Shows the user's files in the remote MMS file store, uploads new ones and lets a listed file be
 * sent or deleted. The upload button opens an attachment menu. The chosen action starts a picker
 * with its own request code, and onActivityResult turns the picker's result into a local path.
 * That path must pass the per-tier size check before UploadFileTask gets it. The list query,
 * delete and refresh run through MmsPlusListTask. loadMmsFiles fills mmsFileList and fileCount,
 * and the upload limit check reads that count. Clicking a row stores selectedPosition and opens a
 * send/delete menu, and its handler indexes mmsFileList with that position.
 */
package com.velrodex.sms.ui.myhc;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velrodex.common.ListBaseActivity;
import com.velrodex.member.service.BuyHcServiceActivity;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.HcDialog;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.CloudFileUtil;
import com.velrodex.sms.ui.AttachMenu;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.ui.IconListItem;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.util.HttpHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HcMmsPlusMainActivity extends ListBaseActivity implements DialogInterface.OnClickListener {

    /**
     * Intent extra key under which a caller passes MODE_NORMAL or MODE_SELECT. sendSelectedFile
     * branches on the resulting mode.
     */
    public static String modeExtraKey = hcautz.getInstance().a1("07E970321A27AAE0");
    public static int MODE_NORMAL = 1;
    public static int MODE_SELECT = 2;

    /**
     * Starts as MODE_SELECT, but onCreate always replaces it with the intent extra, which falls
     * back to MODE_NORMAL when the extra is absent.
     */
    private int mode = MODE_SELECT;

    /**
     * Size of mmsFileList as last set by loadMmsFiles. It stays 0 until that method runs, so
     * checkUploadLimit allows uploads until then.
     */
    private int fileCount = 0;

    /**
     * Latest list or query task started from onCreate or the retry dialog.
     */
    MmsPlusListTask uploadedFilesTask;

    /**
     * Upload in flight. The progress dialog's cancel listener checks and cancels it.
     */
    UploadFileTask uploadTask;

    FileListAdapter2 fileAdapter;

    LoadingDialog waitDialog;

    ListView listView;

    /**
     * Rows behind the list view. selectedPosition indexes into it, and each row is a map whose
     * string values hold a file's URL, name, size, type and expiration.
     */
    List<HashMap<String, Object>> mmsFileList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.base_list_activity);

        mode = getIntent().getIntExtra(modeExtraKey, MODE_NORMAL);

        setViewSkin();

        // With a connection, the loading dialog is shown before the query starts. Without one, the
        // no-internet dialog's OK button finishes the activity, so the screen never runs offline.
        if (SenderUtils.isNetworkAvailable(getApplicationContext())) {
            setLoadingVisible(true);
            uploadedFilesTask = new MmsPlusListTask(this);
            uploadedFilesTask.execute(MmsPlusRequest.QUERY_UPLOADED_FILES);
        } else {

            showNoInternetDialog();

        }

        if (!hcautz.getInstance().checkAppAUTZ(this, "1")) {
            SenderUtils.showAuthorizationBar(this, R.id.mainlinearlayout);
        }

    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        listView = getListView();
        setTopBarTitle(getString(R.string.mmsplus_title));
        setTopBarImage1("ic_upload", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the limit is reached, checkUploadLimit has already shown its dialog, so
                // nothing else is done here.
                if (checkUploadLimit()) {

                    showActionMenu(10);
                }

            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Showing stores the new dialog in loadingDialog7. Hiding dismisses whatever that field holds
     * and does nothing if no dialog was shown yet.
     */
    final void setLoadingVisible(boolean isVisible) {

        if (isVisible) {
            loadingDialog7 = SenderUtils.showLoadingDialog(this, "", "Loading......");
        } else {
            if (loadingDialog7 != null) {
                loadingDialog7.dismiss();
            }
        }

    }

    private void showNoInternetDialog() {

        AlertDialogBuilder builder = new AlertDialogBuilder(this);

        builder.setIcon(R.drawable.ic_sms_error);

        builder.setTitle(R.string.no_internet_alert_title);

        builder.setMessage(R.string.no_internet_alert_message);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                finish();
            }
        });

        builder.show();

    }

    /**
     * Both buttons close the dialog. The optional upgrade button also opens BuyHcServiceActivity.
     * Callers pass false for accounts that pass the "8" authorization check.
     */
    private void showMaxCountDialog(boolean showUpgradeButton) {

        AlertDialogBuilder builder = new AlertDialogBuilder(this);

        builder.setIcon(R.drawable.ic_sms_error);

        builder.setTitle(R.string.retry_dialog_title);

        builder.setMessage(R.string.max_number_reached_message);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        if (showUpgradeButton) {
            builder.setNegativeButton(R.string.upgrade_service_btn_title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                    Intent i = new Intent(HcMmsPlusMainActivity.this, BuyHcServiceActivity.class);
                    startActivity(i);

                }
            });
        }

        builder.show();

    }

    /**
     * Checks are made in order: the "8" authorization first (10 files, no upgrade button), then
     * VIP membership (5 files), then everyone else (2 files). An account passing both checks gets
     * the 10-file limit. For example, a non-VIP with fileCount 2 gets false and a dialog with the
     * upgrade button.
     */
    final boolean checkUploadLimit() {

        boolean allowUpload = true;

        if (hcautz.getInstance().checkAppAUTZ(getApplicationContext(), "8")) {
            if (fileCount >= 10) {
                allowUpload = false;
                showMaxCountDialog(false);
            }
        } else {
            if (hcautz.getInstance().isVipMember(getApplicationContext())) {

                if (fileCount >= 5) {
                    allowUpload = false;
                    showMaxCountDialog(true);
                }

            } else {

                if (fileCount >= 2) {
                    allowUpload = false;
                    showMaxCountDialog(true);
                }
            }
        }

        return allowUpload;
    }

    /**
     * The listener may be null, as in checkFileSize. The OK button then only closes the dialog.
     */
    private void showErrorDialog(String title, String message, DialogInterface.OnClickListener listener) {

        AlertDialogBuilder builder = new AlertDialogBuilder(this);

        builder.setIcon(R.drawable.ic_sms_error);

        builder.setTitle(title);

        builder.setMessage(message);

        builder.setPositiveButton(android.R.string.ok, listener);

        builder.show();
    }

    /**
     * Uses the same tier order as checkUploadLimit, with 25, 5 and 2 MiB caps. For example, a 3
     * MiB file (3,145,728 bytes) passes for a VIP but exceeds a non-VIP's 2,097,152 bytes, which
     * shows the size dialog with the upgrade button. Each rejection shows its own dialog, so
     * callers only test the result.
     */
    private boolean checkFileSize(String filePath) {
        boolean result = true;

        File uploadFile = new File(filePath);

        // File.length returns 0 for a missing file, so an absent file and an empty file both take
        // the "Invalid file" branch.
        if (uploadFile != null && uploadFile.length() > 0) {

            if (hcautz.getInstance().checkAppAUTZ(getApplicationContext(), "8")) {
                if (uploadFile.length() > 25 * 1024 * 1024) {// 25M
                    result = false;
                    showMaxFileSizeDialog(false);
                }
            } else if (hcautz.getInstance().isVipMember(getApplicationContext())) {

                if (uploadFile.length() > 5 * 1024 * 1024) {// 5M;
                    result = false;
                    showMaxFileSizeDialog(true);
                }

            } else {

                if (uploadFile.length() > 2 * 1024 * 1024) {// 2M;
                    result = false;
                    showMaxFileSizeDialog(true);
                }

            }

        } else {
            result = false;
            showErrorDialog(getApplicationContext().getString(R.string.retry_dialog_title), "Invalid file", null);
        }

        return result;

    }

    private void showMaxFileSizeDialog(boolean showUpgradeButton) {

        AlertDialogBuilder builder = new AlertDialogBuilder(this);

        builder.setIcon(R.drawable.ic_sms_error);

        builder.setTitle(R.string.retry_dialog_title);

        builder.setMessage(R.string.mmsplus_max_filesize_reached);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        if (showUpgradeButton) {
            builder.setNegativeButton(R.string.upgrade_service_btn_title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                    Intent i = new Intent(HcMmsPlusMainActivity.this, BuyHcServiceActivity.class);
                    startActivity(i);

                }
            });
        }

        builder.show();

    }

    /**
     * Shown when a chosen file's expiration has passed. The upgrade button follows the same rule
     * as the other limit dialogs.
     */
    private void showFileExpiredDialog(boolean showUpgradeButton) {

        AlertDialogBuilder builder = new AlertDialogBuilder(this);

        builder.setIcon(R.drawable.ic_sms_error);

        builder.setTitle(R.string.retry_dialog_title);

        builder.setMessage(R.string.mmsplus_file_expired);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        if (showUpgradeButton) {
            builder.setNegativeButton(R.string.upgrade_service_btn_title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                    Intent i = new Intent(HcMmsPlusMainActivity.this, BuyHcServiceActivity.class);
                    startActivity(i);

                }
            });
        }

        builder.show();

    }

    /**
     * The dialog lists the AttachMenu entries for the given type. The tapped item's extra int is
     * the action id passed on to handleActionSelected.
     */
    final void showActionMenu(int type) {

        AlertDialogBuilder b = new AlertDialogBuilder(this);
        b.setTitle(AttachMenu.getTypeTitle(type, this));

        final AttachMenu menu = new AttachMenu(this, type);

        b.setAdapter(menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                IconListItem item = menu.getItem(which);
                handleActionSelected(item.getExtraInt());
            }
        });

        b.show();

    }

    /**
     * Each action launches a picker with its own request code from 1001 to 1007, and
     * onActivityResult switches on that code. Ids not listed here do nothing.
     */
    final void handleActionSelected(int id) {

        switch (id) {
            case 0:
                ComposeLauncher.pickImage(HcMmsPlusMainActivity.this, 1001);
                break;

            case 1:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With an SD card, the camera is told to write to a fixed file. onActivityResult
                // case 1002 looks for that file first. Without an SD card, only the camera's
                // returned data is available.
                if (SenderUtils.isSdCardAvailable()) {
                    String imagePath = SenderUtils.getSdCardPath()
                                    + hcautz.getInstance()
                                            .a1("71FFD19CEF97FC60CC52E0E33118A7DDF3C8F9F032BCB5E257223CC3EA633AE4");
                    SenderUtils.prepareFile(imagePath);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + imagePath));
                }

                startActivityForResult(intent, 1002);
                break;

            case 2:
                ComposeLauncher.pickVideo(HcMmsPlusMainActivity.this, 1003);
                break;

            case 3:
                ComposeLauncher.pickRingtone(HcMmsPlusMainActivity.this, 1004);
                break;

            case 4:
                ComposeLauncher.pickAudioRecording(HcMmsPlusMainActivity.this, 1005);
                break;

            case 24:
                ComposeLauncher.captureVideo(HcMmsPlusMainActivity.this, 1006);
                break;

            case 27:
                openFileBrowser();
                break;

        }

    }

    private void openFileBrowser() {
        Intent i = new Intent(HcMmsPlusMainActivity.this, HcFileBrowser.class);
        startActivityForResult(i, 1007);
    }

    /**
     * A new adapter is built on every call, so each refresh replaces the whole list view contents.
     */
    final void bindFileList(List<HashMap<String, Object>> fileItems) {

        fileAdapter = new FileListAdapter2(getApplicationContext(), R.layout.hc_mmsfile_item, fileItems);
        listView.setAdapter(fileAdapter);

    }

    /**
     * A null list and an empty list both give fileCount 0. The returned list may still be null.
     */
    final List<HashMap<String, Object>> loadMmsFiles() {

        mmsFileList = CloudFileUtil.listFiles(getApplicationContext());

        if (mmsFileList != null && mmsFileList.size() > 0) {
            fileCount = mmsFileList.size();
        } else {
            fileCount = 0;
        }

        return mmsFileList;

    }

    /**
     * Both buttons finish the activity, so the screen cannot be used without authorization.
     */
    final void showNoAuthDialog() {

        AlertDialogBuilder builder = new AlertDialogBuilder(this);

        builder.setIcon(R.drawable.ic_sms_error);

        builder.setTitle(R.string.no_auth_dialog_title);

        builder.setMessage(R.string.no_auth_dialog_message);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                finish();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();

            }
        });

        builder.show();

    }

    final void showServiceExpiredDialog() {

        AlertDialogBuilder builder = new AlertDialogBuilder(this);

        builder.setIcon(R.drawable.ic_sms_error);

        builder.setTitle(R.string.status_bar_service_expired_title);

        builder.setMessage(R.string.status_bar_service_expired_message);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                finish();

            }
        });

        builder.show();

    }

    final void showUnknownErrorDialog(String message) {

        AlertDialogBuilder builder = new AlertDialogBuilder(this);

        builder.setIcon(R.drawable.ic_sms_error);

        builder.setTitle(R.string.unknown_error_dialog_title);

        builder.setMessage(message);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                finish();

            }
        });

        builder.show();

    }

    /**
     * Retry repeats the same loading-dialog-then-query sequence as onCreate. Cancel finishes the
     * activity.
     */
    final void showRetryDialog() {

        AlertDialogBuilder builder = new AlertDialogBuilder(this);

        builder.setIcon(R.drawable.ic_sms_error);
        builder.setTitle(R.string.retry_dialog_title);
        builder.setMessage(R.string.retry_dialog_message);

        builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                setLoadingVisible(true);
                uploadedFilesTask = new MmsPlusListTask(HcMmsPlusMainActivity.this);
                uploadedFilesTask.execute(MmsPlusRequest.QUERY_UPLOADED_FILES);

            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                finish();

            }
        });

        builder.show();

    }

    /**
     * The order of the two entries fixes the indexes onClick relies on: 0 sends the file and 1
     * deletes it. Passing this as the listener routes the choice to onClick below.
     */
    final HcDialog createActionMenu() {
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light);

        String[] actions = new String[] { getString(R.string.add_attachment), getString(R.string.themes_delete_title) };

        ArrayAdapter adapter = new ArrayAdapter(themeWrapper,
                        android.R.layout.simple_list_item_1,
                        actions);

        AlertDialogBuilder mBuilder = new AlertDialogBuilder(themeWrapper);
        mBuilder.setTitle(R.string.widget_action_menu_title);
        mBuilder.setSingleChoiceItems(adapter, -1, this);

        return mBuilder.create();

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0:

                // Long.parseLong throws NumberFormatException if the stored value is not numeric.
                // Multiplying by 1000 turns seconds into the milliseconds of currentTimeMillis; a
                // stored 1,000 becomes 1,000,000 ms.
                long expirationTime = Long.parseLong((String) mmsFileList.get(selectedPosition)
                                                                         .get(hcautz.getInstance()
                                                                                    .a1("50D75D90629D0F447650A6C3378A27AA")));
                // The stored time is in seconds
                if (System.currentTimeMillis() > (expirationTime * 1000)) {

                    // Accounts passing the "8" check get no upgrade button.
                    if (hcautz.getInstance().checkAppAUTZ(getApplicationContext(), "8")) {
                        showFileExpiredDialog(false);
                    } else {
                        showFileExpiredDialog(true);
                    }

                } else {
                    // finish comes right after, so in select mode the result set by
                    // sendSelectedFile is returned to the caller.
                    sendSelectedFile();
                    finish();
                }

                break;
            case 1:

                // The loading dialog stays up while the task deletes the file and reloads the
                // list.
                setLoadingVisible(true);
                new MmsPlusListTask(this).execute(MmsPlusRequest.DELETE_AND_REFRESH);

                break;
        }
    }

    /**
     * Reads four string values from the selected row. The casts throw ClassCastException if a
     * value is not a String. Select mode returns them as the activity result. Normal mode puts
     * them under the same extra keys in an ACTION_SEND intent, adds one more extra and a MIME
     * type, and sends it to ComposeMessageActivity.
     */
    private void sendSelectedFile() {

        HashMap<String, Object> selectedItem = mmsFileList.get(selectedPosition);

        String url = (String) selectedItem.get(hcautz.getInstance().a1("9F4354EFAC9A1C63"));

        String name = (String) selectedItem.get(hcautz.getInstance().a1("6C45469C89C301BF"));

        String size = (String) selectedItem.get(hcautz.getInstance()
                                                      .a1("DFBA85A93A0A7EA9F0B29DC2371DB810"));

        String type = (String) selectedItem.get(hcautz.getInstance()
                                                      .a1("DFBABCA93A0A7EA94E177C77BD1D8D21"));

        if (mode == MODE_SELECT) {

            Intent intent = new Intent();

            intent.putExtra(hcautz.getInstance().a1("0ED75C67F3120F7C"), url);
            intent.putExtra(hcautz.getInstance().a1("F4607850F351C312"), name);
            intent.putExtra(hcautz.getInstance()
                                  .a1("DFBA96A93A0A7EA908C1654F671DAB29"), size);
            intent.putExtra(hcautz.getInstance()
                                  .a1("DFBA34A93A0A7EA9ACA77A3EEE1D6BEC"), type);

            setResult(RESULT_OK, intent);

        } else {

            Intent intent = new Intent(Intent.ACTION_SEND);

            intent.setClass(this, ComposeMessageActivity.class);

            intent.putExtra(hcautz.getInstance()
                                  .a1("580FB2E2D8289CF6584781D08AEBAEE3640CF28596A8955FBA33DC5807EF03B8"), hcautz.getInstance()
                                                                                                                 .a1("A8C54A51E875975A"));

            intent.putExtra(hcautz.getInstance().a1("0ED75C67F3120F7C"), url);
            intent.putExtra(hcautz.getInstance().a1("F4607850F351C312"), name);

            intent.putExtra(hcautz.getInstance()
                                  .a1("DFBA96A93A0A7EA908C1654F671DAB29"), size);
            intent.putExtra(hcautz.getInstance()
                                  .a1("DFBA34A93A0A7EA9ACA77A3EEE1D6BEC"), type);

            intent.setType(hcautz.getInstance()
                                 .a1("DDD7CB7E53664B10D191C176E2E82079"));

            startActivity(intent);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed pickers are ignored entirely. For the others, filePath stays empty
        // unless a case resolves a path.
        if (resultCode == RESULT_OK) {

            String filePath = "";

            switch (requestCode) {

                case 1001:

                    if (data != null) {
                        // The URI is normalized before path lookup; a null URI leaves filePath
                        // empty.
                        Uri uri = SenderUtils.normalizeUri(data.getData());

                        if (uri != null) {
                            filePath = SenderUtils.getPathFromUri(getApplicationContext(), uri);
                        }
                    }

                    break;

                // The fixed capture file is preferred, then the URI returned in data, then the
                // bitmap extra the camera returns when it wrote no file.
                case 1002: {

                    Bitmap bitmap = null;
                    boolean uploadFromExistPath = true;
                    Uri uri = null;

                    if (SenderUtils.isSdCardAvailable()) {
                        File imgFile = new File(SenderUtils.getSdCardPath()
                                        + hcautz.getInstance()
                                                .a1("71FFD19CEF97FC60CC52E0E33118A7DDF3C8F9F032BCB5E257223CC3EA633AE4"));
                        if (imgFile.exists()) {
                            uri = Uri.fromFile(imgFile);
                        } else if (data != null) {
                            uri = SenderUtils.normalizeUri(data.getData());

                            if (uri == null) {
                                uploadFromExistPath = false;
                            }
                        } else {
                            uploadFromExistPath = false;
                        }

                    } else {
                        uploadFromExistPath = false;
                    }

                    // The fallback names the PNG with a second-resolution timestamp, so captures
                    // taken in different seconds get different files.
                    if (!uploadFromExistPath) {
                        // No captured file to use: save the bitmap returned by the camera instead

                        bitmap = data != null ? (Bitmap) data.getParcelableExtra("data") : null;

                        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                        String name = "/examplesms/mms/capture-" + formate.format(new Date()) + ".png";

                        String filename = SenderUtils.getSdCardPath() + name;

                        // Without a bitmap, leaving the switch here leaves filePath empty, so
                        // nothing is uploaded.
                        if (bitmap == null) {
                            break;
                        }

                        SenderUtils.prepareFile(filename);

                        File newFile = new File(filename);

                        try {

                            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(newFile));
                            // PNG is lossless, so the quality argument of 100 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();

                            // Set only after the stream is flushed and closed. On an I/O exception
                            // filePath stays empty and no upload happens.
                            filePath = filename;

                        } catch (FileNotFoundException e) {
                        } catch (IOException e) {
                        }

                        // Recycling frees the bitmap's pixel memory once it has been written.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }

                    // In the fallback branch uri is still null, so the saved PNG path is kept.
                    // Otherwise the path comes from the file or the returned URI.
                    if (uri != null) {
                        filePath = SenderUtils.getPathFromUri(getApplicationContext(), uri);
                    }

                }
                    break;

                // Picked and recorded video both resolve their path through getMediaPath.
                case 1003:
                case 1006:

                    if (data != null) {
                        Uri uri = SenderUtils.normalizeUri(data.getData());

                        if (uri != null) {
                            filePath = SenderUtils.getMediaPath(getApplicationContext(), uri);
                        }
                    }

                    break;

                case 1004:
                case 1005:

                    // Ringtone results carry the URI in an extra, while recordings carry it in the
                    // intent data. Both go through getRingtonePath.
                    Uri ru = null;
                    if (requestCode == 1004) {
                        ru = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                        // Ignore the default ringtone
                        if (Settings.System.DEFAULT_RINGTONE_URI.equals(ru)) {
                            ru = null;
                        }
                    } else {
                        ru = data.getData();
                        SenderUtils.normalizeUri(ru);
                    }

                    if (ru != null) {
                        filePath = SenderUtils.getRingtonePath(getApplicationContext(), ru);
                    }
                    break;

                case 1007:

                    if (data != null) {
                        // HcFileBrowser returns an absolute path in the "filePath" extra, so no
                        // URI lookup is needed.
                        filePath = data.getStringExtra("filePath");
                    }

                    break;

            }

            // The size check runs before the upload and shows its own dialog on rejection. The
            // superclass call is reached only when a path was resolved.
            if (!TextUtils.isEmpty(filePath)) {

                if (checkFileSize(filePath)) {
                    uploadFile(filePath);
                }

                super.onActivityResult(requestCode, resultCode, data);
            }

        }

    }

    /**
     * Cancelling the dialog shuts down the shared HTTP client, then cancels the task with
     * interruption allowed. The guard skips this when there is no task or it is already cancelled.
     */
    private void showProgressDialog() {

        waitDialog = new LoadingDialog(HcMmsPlusMainActivity.this);

        waitDialog.setMessage(getString(R.string.progress_waiting_title));

        waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                if (uploadTask != null && !uploadTask.isCancelled()) {
                    HttpHelper.shutdownSharedClient();
                    uploadTask.cancel(true);
                }

            }
        });

        waitDialog.show();

    }

    /**
     * The progress dialog is created before the task starts, so waitDialog already exists while
     * the upload runs.
     */
    private void uploadFile(String filePath) {

        showProgressDialog();

        uploadTask = new UploadFileTask(HcMmsPlusMainActivity.this);
        uploadTask.execute(filePath);

    }

    /**
     * Stores the tapped row before opening the send/delete menu, so onClick and sendSelectedFile
     * read the matching mmsFileList entry.
     */
    AdapterView.OnItemClickListener itemClickListener2 = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            selectedPosition = position;
            createActionMenu().show();

        }

    };

    /**
     * Stays -1 until a row is clicked. Nothing but the row menu reads it.
     */
    int selectedPosition = -1;

    /**
     * Written and read only by setLoadingVisible.
     */
    private LoadingDialog loadingDialog7;

}
