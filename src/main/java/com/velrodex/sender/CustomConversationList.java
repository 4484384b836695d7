/*
 * Previews a customised conversation list: two fixed sample conversations are shown in a ListView
 * whose row layout, divider and window background follow the stored preferences, while a sliding
 * drawer holding an HcViewAnimator offers the style options. onResume calls refreshContent, which
 * reloads the background, divider and rows so that changes made in the options show up. Background
 * images arrive through onActivityResult. A picker result (8318 portrait, 83181 landscape) is
 * either stored at once or sent to a crop step, and the crop result (8316/83161 or 8319/83191) is
 * stored and then loaded. On leaving, changed settings bring up a save-or-discard dialog.
 */
package com.velrodex.sender;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.views.HcViewAnimator;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.ui.ConversationHeader;
import com.velrodex.sms.util.BackgroundManager;
import com.velrodex.sms.util.DrawableResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CustomConversationList extends TopBarActivity2 {
    /**
     * Request codes passed to the cropper. Their results come back to onActivityResult, which
     * saves the returned bitmap; the landscape code is one of the three codes that
     * isPortraitRequest treats as landscape.
     */
    private int bgRequestCode = 8316;
    private int bgLandRequestCode = 83161;
    private Bitmap backgroundBitmap = null;
    /**
     * The drawable currently set as the window background. It is kept so that recycleBackground
     * can free its bitmap when it was loaded from a file.
     */
    private Drawable backgroundDrawable = null;
    /**
     * Filled in by BackgroundManager.getConvListDrawable. Its fromFile flag decides whether this
     * activity owns the bitmap and may recycle it.
     */
    private DrawableResult backgroundState = new DrawableResult();
    private HcViewAnimator contentAnimator;
    SlidingDrawer previewDrawer;
    TransitionDrawable handleTransition;
    ListView convList;
    LinearLayout previewLayout;
    private ConversationHeaderAdapter listAdapter;
    ConversationListSettings convListPrefs;
    /**
     * The fixed sample rows built by loadSampleConversations, shared by every adapter that
     * setupAdapter creates.
     */
    private List<ConversationHeader> conversations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_conversation_list);
        setupTopBar();
        convListPrefs = new ConversationListSettings(this);
        // The snapshot loaded here is what isChanged compares against on leaving and what the
        // discard button writes back.
        convListPrefs.loadSettings(getApplicationContext());
        // The sample list must exist before setupAdapter hands it to the adapter.
        loadSampleConversations();
        convList = (ListView) findViewById(R.id.ConvListPreview);
        previewLayout = (LinearLayout) findViewById(R.id.previewMain);
        SenderUtils.setListSelector(convList, (Drawable) null);
        setupAdapter();
        updateTopBarBackground(true);
        previewDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer02);
        // The drawer covers half the screen plus 40 dp for its handle, e.g. an 800 px screen at
        // density 1.5 gives 400 + 60 = 460 px.
        int drawerHeight = SenderUtils.getScreenHeight(true) / 2 + (int) (40.0F * SenderUtils.getDensity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,drawerHeight);
        params.gravity = Gravity.BOTTOM;
        previewDrawer.setLayoutParams(params);
        contentAnimator = (HcViewAnimator) findViewById(R.id.conv_list_content);
        contentAnimator.loadConvOptions();
        ImageView drawerHandle = (ImageView)findViewById(R.id.conv_list_handle);
        drawerHandle.setBackgroundDrawable(getSkinDrawable(
                R.string.dr_tray_handle));
        drawerHandle.setImageDrawable(getSkinDrawable(
                R.string.dr_tray_handle_icon));
        // The skin's handle icon must be a TransitionDrawable, or this cast throws. The drawer
        // listener uses it to cross-fade the icon.
        handleTransition = (TransitionDrawable)drawerHandle.getDrawable();
        handleTransition.setCrossFadeEnabled(true);
        // One listener object receives the drawer's open, close and scroll events.
        ConversationDrawerListener2 drawerListener = new ConversationDrawerListener2(this);
        previewDrawer.setOnDrawerOpenListener(drawerListener);
        previewDrawer.setOnDrawerCloseListener(drawerListener);
        previewDrawer.setOnDrawerScrollListener(drawerListener);
        // The drawer starts open, so the options are visible as soon as the preview appears.
        previewDrawer.open();
    }

    public void refreshContent() {
        // The background, the divider and the rows are redone in this order each time the activity
        // resumes, including after returning from the image picker or cropper.
        loadBackground();
        updateDivider();
        resetAdapter();
    }

    public void resetAdapter() {
        // Detaching and reattaching the same adapter makes the ListView recreate its rows, so row
        // views pick up changed font and style preferences.
        convList.setAdapter(null);
        convList.setAdapter(listAdapter);
    }

    public void setupAdapter() {
        convList.setAdapter(null);
        SharedPreferences prefs = SenderUtils.getDefaultPreferences(this);
        // The avatar preference defaults to "large". The header-40 layout takes precedence over
        // it; "no" and "small" are matched without regard to case, and any other value uses the
        // standard layout.
        String dispPicPref = prefs.getString("pkey_disp_pic", "large");
        if (SenderConfig.useHeader40Layout()) {
            listAdapter = new ConversationHeaderAdapter(this, R.layout.conversation_header_40, conversations);
        } else if ("no".equalsIgnoreCase(dispPicPref)) {
            listAdapter = new ConversationHeaderAdapter(this, R.layout.conversation_header_noavatar, conversations);
        } else if ("small".equalsIgnoreCase(dispPicPref)) {
            listAdapter = new ConversationHeaderAdapter(this, R.layout.conversation_header_smallavatar, conversations);
        } else {
            listAdapter = new ConversationHeaderAdapter(this, R.layout.conversation_header, conversations);
        }
        convList.setAdapter(listAdapter);
    }

    /**
     * Builds the two fixed preview rows, ids 0 and 1, with empty phone numbers and message texts
     * from string resources.
     */
    private void loadSampleConversations() {
        conversations = new ArrayList<ConversationHeader>(2);
        ConversationHeader header = new ConversationHeader(0L, "Jack", getString(R.string.custom_convlist_message_hint1), "10:35PM", false, false, false, 1);
        header.setPhoneNumber("");
        conversations.add(header);
        header = new ConversationHeader(1L, "Alen", getString(R.string.custom_convlist_message_hint2), "10:30PM", true, false, false, 5);
        header.setPhoneNumber("");
        conversations.add(header);
    }

    private void updateDivider() {
        // The first visible position is read before the divider changes, and afterwards the list
        // re-selects pos + 1, e.g. first visible 0 gives selection 1.
        int pos = convList.getFirstVisiblePosition();
        int dividerColor = SenderConfig.getDividerColor(getApplicationContext());
        if (SenderConfig.DEFAULT_DIVIDER_COLOR == dividerColor) {
            convList.setDivider(getSkinDrawable(R.string.dr_divider));
        } else {
            // A ColorDrawable has no intrinsic height, so a custom colour also needs an explicit 1
            // px height. The skin divider keeps its own height.
            convList.setDivider(new ColorDrawable(dividerColor));
            convList.setDividerHeight(1);
        }
        convList.setSelection(pos + 1);
    }

    public void clearPreferences() {
        // Removes the conversation-list style keys so they fall back to their defaults. commit
        // writes the change synchronously.
        SharedPreferences.Editor settings = SenderUtils.getDefaultPreferences(this).edit();
        settings.remove(SenderConfig.PREF_MESSAGE_FONT);
        settings.remove(SenderConfig.PREF_MESSAGE_FONT_COLOR);
        settings.remove(SenderConfig.PREF_DIVIDER_COLOR);
        settings.remove(SenderConfig.PREF_DIVIDER_THICKNESS);
        settings.remove("pref_contact_font");
        settings.remove("pref_subject_font");
        settings.remove("pref_date_font");
        settings.remove("pref_show_threadmessages_counter");
        settings.remove(SenderConfig.PREF_CONV_LIST_PADDING);
        settings.remove(SenderConfig.PREF_MP_VISIBILITY);
        settings.remove(SenderConfig.PREF_AS_BACKGROUND);
        settings.remove("pref_convlistbkg_mode");
        settings.remove(SenderConfig.PREF_CONV_LIST_BKTYPE);
        settings.commit();
    }

    @Override
    protected void onDestroy() {
        // The file-backed bitmap is freed before the activity goes away, since the activity owns
        // it.
        recycleBackground();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the preview every time the activity returns to the foreground.
        refreshContent();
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
        boolean result = true;
        // Back with the drawer open only steps back inside the preview: it hides an open editor
        // first, otherwise it closes the drawer, and the key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && previewDrawer.isOpened()) {
            if (contentAnimator.editorShown) {
                contentAnimator.setEditorVisible(0, false);
            } else {
                previewDrawer.close();
            }
        } else {
            // This branch runs for every key other than back as well. If the settings differ from
            // the snapshot, the dialog takes over and the key is consumed; otherwise the style is
            // applied and the key goes to the superclass.
            if (convListPrefs.isChanged(getApplicationContext())) {
                showConfirmDialog();
            } else {
                closePreview();
                result = super.onKeyDown(keyCode, event);
            }
        }
        return result;
    }

    final void closePreview() {
        // Hides the options drawer and then applies the conversation-list style to the whole decor
        // view, so the screen shows the final look.
        previewDrawer.setVisibility(View.GONE);
        SenderUtils.setStyle(SenderConfig.convListStyle);
        SenderUtils.applyStyle(getWindow().getDecorView(), SenderConfig.convListStyle);
    }

    public void toggleCounter() {
        SharedPreferences.Editor settings = SenderUtils.getDefaultPreferences(this)
                .edit();
        // Writes the opposite of the value SenderConfig currently reports, so each call flips the
        // thread-message counter.
        settings.putBoolean("pref_show_threadmessages_counter", !SenderConfig.isShowThreadMessagesCounter(this));
        settings.commit();
    }

    private void recycleBackground() {
        // Only a bitmap loaded from a file belongs to this activity. Skin or resource drawables
        // are left alone, and the reference is cleared only in the file case.
        if (backgroundState.fromFile && backgroundDrawable != null) {
            Bitmap bitmap = null;
            if (backgroundDrawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) backgroundDrawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            backgroundDrawable = null;
        }
    }

    private void loadBackground() {
        BackgroundManager.getInstance().recycleBubbleBitmaps();
        // The window lets go of the old drawable before its bitmap is recycled, so it never draws
        // a recycled bitmap.
        getWindow().setBackgroundDrawable(null);
        recycleBackground();
        backgroundDrawable = BackgroundManager.getInstance()
                .getConvListDrawable(this, backgroundState);
        getWindow().setBackgroundDrawable(backgroundDrawable);
    }

    // Only the landscape request codes count as landscape; any other code is treated as portrait.
    private boolean isPortraitRequest(int requestCode) {
        // The cropper codes 8319 and bgRequestCode and the picker code 8318 are listed explicitly,
        // but the final negated clause already makes every other code portrait.
        return  requestCode == 8318
                || requestCode == 8319
                || requestCode == bgRequestCode
                || !(requestCode == 83181
                || requestCode == 83191
                || requestCode == bgLandRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        Uri uri = null;
        FileOutputStream out = null;
        // The picker codes 8318 and 83181 go to the else branch. Every other code is handled here
        // as a crop result and then passed to the superclass.
        if (requestCode != 8318 && requestCode != 83181) {
            // 8319/83191 are used when cropping is not supported. SenderUtils saves the image for
            // the chosen orientation, and the options and window background are refreshed.
            if ((requestCode == 8319 || requestCode == 83191) && resultCode == RESULT_OK) {
                SenderUtils.saveBackgroundImage(this, isPortraitRequest(requestCode));
                contentAnimator.refreshConvListBackground();
                loadBackground();
            }
            if (requestCode == bgRequestCode || requestCode == bgLandRequestCode) {
                // A cancelled or failed crop returns early, so neither the refresh nor the
                // superclass call runs.
                if (resultCode != RESULT_OK) {
                    return;
                }
                try {
                    // The cropper returns the cropped bitmap in the "data" extra. It is compressed
                    // as JPEG at quality 100 into the app-private file for the orientation.
                    Parcelable extra = data.getParcelableExtra("data");
                    if (extra != null) {
                        String cropImgName = isPortraitRequest(requestCode) ? "hc_convlist_background.png"
                                : "hc_convlist_background_land.png";
                        out = getApplicationContext()
                                .openFileOutput(cropImgName, Context.MODE_PRIVATE);
                        if (out != null) {
                            ((Bitmap) extra).compress(Bitmap.CompressFormat.JPEG, 100, out);
                        }
                    }
                } catch (FileNotFoundException e) {
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
                // The options view and the window background are both reloaded so they show the
                // new image.
                contentAnimator.refreshConvListBackground();
                loadBackground();
            }
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode != RESULT_CANCELED) {
            // fromFinder is true when the picker returned a Uri in the intent's data. A bitmap is
            // stored directly only when there is no such Uri and the "data" extra does not print
            // as a content: reference.
            boolean fromFinder = data != null && data.getData() != null && data.getData() instanceof Uri;
            Parcelable extra = data.getParcelableExtra("data");
            if (!fromFinder && extra != null && !extra.toString().startsWith("content:")) {
                // The picker returned the image itself: store it directly.
                try {
                    String cropImgName = isPortraitRequest(requestCode) ? "hc_convlist_background.png"
                            : "hc_convlist_background_land.png";
                    out = getApplicationContext()
                            .openFileOutput(cropImgName, Context.MODE_PRIVATE);
                    if (out != null) {
                        ((Bitmap) extra).compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                } catch (FileNotFoundException e) {
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
                contentAnimator.refreshConvListBackground();
                loadBackground();
            } else {
                // The picker returned a location: resolve it to a media Uri and launch the cropper.
                Uri imageUri = data.getData();
                String path = imageUri.getPath();
                // A path outside the media-store image paths is first scanned into the media
                // store, then looked up as a content Uri. If the lookup yields null, the original
                // Uri is kept.
                if (!path.startsWith("/external/images/") && !path.startsWith("/phoneStorage/images")) {
                    if (SenderUtils.useMediaScannerService()) {
                        SenderUtils.MediaSysFile(this)
                                .scanSingleFile(path.toString(),"external", null);
                    } else {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                .fromFile(new File(
                                        path))));
                    }
                    uri = SenderUtils.getImageContentUri(getApplicationContext(),
                            path);
                }
                if (uri != null) {
                    imageUri = uri;
                }
                if (imageUri != null) {
                    // Without an inline bitmap the cropper is used with the 8316/83161 codes when
                    // it is supported, and otherwise with 8319/83191 and false. With an inline
                    // bitmap the 8316/83161 codes are always used.
                    if (extra == null) {
                        if (SenderUtils.isCropSupported(getApplicationContext())) {
                            if (isPortraitRequest(requestCode)) {
                                ComposeLauncher.cropConversationBackground(this, imageUri, bgRequestCode, true, isPortraitRequest(requestCode));
                            } else {
                                ComposeLauncher.cropConversationBackground(this, imageUri, bgLandRequestCode, true, isPortraitRequest(requestCode));
                            }
                        } else if (isPortraitRequest(requestCode)) {
                            ComposeLauncher.cropConversationBackground(this, imageUri, 8319, false, isPortraitRequest(requestCode));
                        } else {
                            ComposeLauncher.cropConversationBackground(this, imageUri, 83191, false, isPortraitRequest(requestCode));
                        }
                    } else if (isPortraitRequest(requestCode)) {
                        ComposeLauncher.cropConversationBackground(this, imageUri, bgRequestCode, true, isPortraitRequest(requestCode));
                    } else {
                        ComposeLauncher.cropConversationBackground(this, imageUri, bgLandRequestCode, true, isPortraitRequest(requestCode));
                    }
                }
            }
        }
    }

    public void showConfirmDialog() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setTitle(R.string.confirm);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setCancelable(true);
        dialog.setPositiveButton(R.string.confirm_save_button_title
                , new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Saving keeps the edited preferences and flags the list style as changed before
                // applying it and leaving.
                SenderConfig.setConvListStyleChanged(true);
                closePreview();
                finish();
            }
        });
        dialog.setNegativeButton(R.string.confirm_discard_button_title
                , new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //just discard all changes
                convListPrefs.saveSettings(getApplicationContext());
                finish();
            }
        });
        dialog.setMessage(R.string.confirm_settings_changed_desc);
        dialog.show();
    }

    private void setupTopBar() {
        // The top bar icon and its background come from the current skin.
        findViewById(R.id.conversionlist_icon).setBackgroundDrawable(getSkinDrawable(R.string.dr_ic_top_settings));
        findViewById(R.id.conversionlist_topbar).setBackgroundDrawable(getSkinDrawable(R.string.dr_top_bar_bg));
        // Both top bar buttons get their images, but image 1 is given a null click listener.
        setTopBarImage1("ic_more", (View.OnClickListener) null);
        setTopBarImage2("ic_new", null);
    }
}
