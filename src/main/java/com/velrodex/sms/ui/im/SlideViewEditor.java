/*
 * An Android activity that edits a multimedia message's slide show one slide at a time, starting
 * from the message URI in the launching intent. It loads a SlideshowModel, makes changes through a
 * SlideshowEditor and draws through a SlideshowPresenter, and all three work on the slide number
 * kept in slideIndex. After a change of slide, refreshSlide redraws the slide and rewrites the
 * title. A listener on the model sets modelChanged and RESULT_OK, and onPause writes the body
 * back, to one of three stores chosen by message type, only when that flag is set. Media come back
 * from started activities into onActivityResult by request code, and some request codes double as
 * options-menu ids.
 */
package com.velrodex.sms.ui.im;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPersister;
import com.velrodex.common.AppLogger;
import com.velrodex.common.SkinActivity;
import com.velrodex.sms.telephony.MmsHelper;
import com.velrodex.mms.pdu.PduLoader;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.menu.ExpandableMenuItem;
import com.velrodex.nextsms.menu.ExpandableMenuListener;
import com.velrodex.nextsms.menu.ExpandableMenuWindow;
import com.velrodex.nextsms.views.BasicSlideEditorView;
import com.velrodex.nextsms.views.TextChangeListener;
import com.velrodex.nextsms.views.attachment.PresenterFactory;
import com.velrodex.sms.ui.SlideshowPresenter;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsArgumentException;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.SmsProtocolException;
import com.velrodex.sms.SmsStateException;
import com.velrodex.sms.model.ModelChangeListener;
import com.velrodex.sms.model.ObservableModel;
import com.velrodex.sms.model.Slide;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.ui.EditSlideDurationActivity;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.ui.SlideshowEditor;
import com.velrodex.sms.ui.TextPositionDialog;
import com.velrodex.widget.ToastHelper;

/**
 * Holds one slide show model for the life of the activity; it is loaded in onCreate and detached
 * in onDestroy.
 */
public class SlideViewEditor extends SkinActivity {

    /**
     * Ids of the items in the options menu.
     */
    private static final int OPTION_MENU_BUTTON_DURATION = 10;
    /**
     * These ids share the menu listener's switch with REQUEST_CODE_ADD_IMAGE (1),
     * REQUEST_CODE_TAKE_PICTURE (2) and the literal ids 4, 6, 11, 12 and 15, so a new id must
     * differ from all of them.
     */
    private static final int OPTION_MENU_BUTTON_LAYOUT = 9;
    private static final int OPTION_MENU_BUTTON_REMOVE_VIDEO = 8;
    private static final int OPTION_MENU_BUTTON_REMOVE_MUSIC = 5;
    private static final int OPTION_MENU_BUTTON_REMOVE_PICTURE = 3;
    private static final int OPTION_MENU_BUTTON_REMOVE_TEXT = 0;
    private static final int OPTION_MENU_BUTTON_SLIDE_ADD = 7;

    /**
     * Request codes of the activities started from this editor.
     */
    private static final int REQUEST_CODE_ADD_IMAGE = 1;
    /**
     * onActivityResult switches on these codes, and the menu uses ADD_IMAGE and TAKE_PICTURE as
     * item ids, so those two values must not clash with the OPTION_MENU_BUTTON ids.
     */
    private static final int REQUEST_CODE_ADD_SLIDE_AUDIO = 4;
    private static final int REQUEST_CODE_ADD_SLIDE_MUSIC = 3;
    private static final int REQUEST_CODE_CHANGE_SLIDE_DURATION = 6;
    private static final int REQUEST_CODE_TAKE_PICTURE = 2;
    private static final int REQUEST_CODE_TAKE_VIDEO = 5;
    /**
     * Names of skin drawables, looked up through getDrawable(String) in setViewSkin.
     */
    private static final String SLIDESHOW_TOOLS_BG = "slideshow_tools_bg";
    private static final String SLIDESHOW_SLIDE_LEFT = "slideshow_slide_left";
    private static final String SLIDESHOW_SLIDE_RIGHT = "slideshow_slide_right";
    private static final String IC_SLIDESHOW_VIEW = "ic_slideshow_view";
    private static final String IC_SLIDESHOW_ADD = "ic_slideshow_add";
    private static final String IC_SLIDESHOW_DELETE = "ic_slideshow_delete";
    private static final String IC_SLIDESHOW_COMPLETE = "ic_slideshow_complete";


    /**
     * The bundle kept under the "state" key; non-null means a recreated run, which skips the
     * caller's text in onCreate and reselects the saved slide in onResume.
     */
    private Bundle mSavedState;

    /**
     * Zero-based index of the shown slide; editor calls, the presenter and the title all read it,
     * and navigation keeps it within 0 to size minus 1.
     */
    int slideIndex;
    /**
     * Loaded from messageUri in onCreate and set to null in releaseModel.
     */
    SlideshowModel slideshowModel;
    /**
     * Made around slideshowModel in onCreate.
     */
    SlideshowEditor slideshowEditor;

    /**
     * Whether the slide show has changed in this activity. The slide show is
     * only written back in onPause when it has.
     */
    boolean modelChanged;

    /**
     * The message URI of this slide show.
     */
    Uri messageUri;

    /**
     * The slide show presenter in this activity.
     */
    private SlideshowPresenter presenter;

    /**
     * Used to answer the event sent by the slide show model.
     */
    private final ModelChangeListener modelListener = new ModelChangeListener() {
        @Override
        public void onModelChanged(ObservableModel model, boolean dataChanged) {
            // Locks the activity, the same monitor onPause holds while it reads the flag and
            // saves.
            synchronized (SlideViewEditor.this) {
                modelChanged = true;
            }

            // The result carries no intent here; a later setResult with an intent, from the done,
            // delete or send paths, replaces it.
            setResult(RESULT_OK);
        }
    };

    /**
     * The slide's view, drawn by the presenter; its text changes are written to the current slide.
     */
    private BasicSlideEditorView slideEditorView;

    private TextView titleView;
    private ImageView prevSlideButton;
    private ImageView nextSlideButton;
    /**
     * The four tool buttons are package-visible because the shared click listener compares the
     * clicked view against each of them.
     */
    ImageView viewSlideButton;
    ImageView addSlideButton;
    ImageView deleteSlideButton;
    ImageView doneButton;
    private ImageView moreButton;

    /**
     * Used to listen the requests sent by the tool button.
     */
    private View.OnClickListener toolButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click is told apart by view identity, so each tool button must be registered
            // with this same listener.
            if (viewSlideButton == v) {
                saveMessage();
            } else if (addSlideButton == v) {
                // Add a slide after the current one.
                slideIndex++;

                // The index is raised first so the new slide goes after the current one: at index
                // 2 the slide is inserted at 3. If addSlideAt returns false, the index goes back
                // to 2 and a toast is shown.
                if (slideshowEditor.addSlideAt(slideIndex)) {
                    refreshSlide();
                } else {
                    slideIndex--;
                    ToastHelper.showSuccess(SlideViewEditor.this, getString(R.string.cannot_add_slide_anymore));
                }
            } else if (deleteSlideButton == v) {
                // Guards against an index outside the model before removing.
                if (slideIndex >= 0 && slideIndex < slideshowModel.size()) {
                    slideshowEditor.removeSlide(slideIndex);
                    // After a removal the previous slide is shown; deleting index 0 of 3 gives -1,
                    // which is clamped to 0 and then shows the slide that used to be second.
                    slideIndex -= 1;
                    if (slideIndex < 0) {
                        slideIndex = 0;
                    }
                    // Removing the last slide ends the editor with RESULT_OK and no DONE extra, so
                    // the caller can tell it from a normal finish.
                    if (slideshowModel.size() < 1) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        hideKeyboard();
                        finish();
                    } else {
                        refreshSlide();
                    }
                }
            } else if (doneButton == v) {
                // set result and finish
                Intent intent = new Intent();
                // The DONE extra marks a normal finish; finishWithResult sends the same extra plus
                // send_slide.
                intent.putExtra(DONE, true);
                setResult(RESULT_OK, intent);
                hideKeyboard();
                finish();
            }
        }
    };

    private LinearLayout toolsLayout;

    /**
     * The order matters: saved state and views first, then the model, editor, presenter, caller's
     * text and first refresh, and only then the buttons, navigation and skin, which all need a
     * loaded model.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slideview_editor);
        if (savedInstanceState != null) {
            // The "state" key matches the one written in onSaveInstanceState.
            mSavedState = savedInstanceState.getBundle("state");
        }
        if (mSavedState != null) {
            messageUri = Uri.parse(mSavedState.getString("message_uri"));
            // Set before the editor's text is restored, so that text goes back to its own slide.
            slideIndex = mSavedState.getInt("slide_index", 0);
        } else {
            // Set message URI
            messageUri = getIntent().getData();
        }
        // Initialize the text editor
        slideEditorView = ((BasicSlideEditorView) findViewById(R.id.slide_attachview));
        // Called for each text change, so the model holds the text without a separate save step;
        // it writes to whichever slide slideIndex names at that moment.
        slideEditorView.setOnTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                // Whenever the text in this slide changed,
                // update the model in memory.
                slideshowEditor.setTextAt(slideIndex, s);
            }
        });
        toolsLayout = (LinearLayout) findViewById(R.id.slide_lin_button);
        viewSlideButton = (ImageView) findViewById(R.id.slide_btn_1);
        addSlideButton = (ImageView) findViewById(R.id.slide_btn_2);
        deleteSlideButton = (ImageView) findViewById(R.id.slide_btn_3);
        doneButton = (ImageView) findViewById(R.id.slide_btn_4);
        prevSlideButton = (ImageView) findViewById(R.id.slide_left);
        nextSlideButton = (ImageView) findViewById(R.id.slide_right);
        titleView = (TextView) findViewById(R.id.topbar_title);
        moreButton = (ImageView) findViewById(R.id.topbar_image1);
        // The overflow button opens the same options menu as the hardware menu key, anchored on
        // this button.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsMenu(v);
            }
        });

        try {
            // Load the slide show model
            slideshowModel = SlideshowModel.createFromMessageUri(this,
                    messageUri);
            // The observer is registered before any edit is made, so any change the model reports
            // from here on sets modelChanged.
            slideshowModel.addObserver(modelListener);

            slideshowEditor = new SlideshowEditor(this, slideshowModel);

            // Create slide show presenter
            presenter = (SlideshowPresenter) PresenterFactory.getPresenter(
                    "SlideshowPresenter",
                    this, slideEditorView, slideshowModel);

            // On a first start slideIndex is 0, so the text passed by the caller goes to the first
            // slide; a recreated editor keeps the slides it saved.
            if (mSavedState == null) {
                // The caller's "slide_text" extra is applied only on a first start, to slide 0.
                slideshowEditor.setTextAt(slideIndex,
                        getIntent().getStringExtra("slide_text"));
            }
            refreshSlide();
        } catch (MmsException e) {
            // If the model cannot load, the activity finishes, and the return skips wiring the
            // buttons and skin.
            AppLogger.logErrorThrowable("", "Create SlideshowModel failed!", e);
            finish();
            return;
        }

        initToolButtons();

        initNavigation();
        setViewSkin();

    }

    @Override
    protected void onResume() {
        // onResume runs after onCreate and after each pause, so while mSavedState is non-null the
        // saved index is applied again each time.
        super.onResume();
        // Restore the slide that was shown before
        if (mSavedState != null) {
            setSelection(mSavedState.getInt("slide_index", 0));
        }

    }

    /**
     * Does no bounds check; callers must pass an index between 0 and size minus 1.
     */
    public void setSelection(int idx) {
        slideIndex = idx;
        refreshSlide();
    }

    /**
     * The presenter's index is set before refresh so the right slide is drawn, and the title
     * follows to show the same position.
     */
    final void refreshSlide() {
        presenter.setCurrentIndex(slideIndex);
        presenter.refresh();

        updateTitle();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A fresh bundle each time, so nothing from an earlier save is kept.
        mSavedState = new Bundle();

        // A negative index is not stored; onCreate then reads the default 0.
        if (slideIndex >= 0) {
            mSavedState.putInt("slide_index", slideIndex);
        }
        if (messageUri != null) {
            mSavedState.putString("message_uri", messageUri.toString());
        }

        // Nested under "state", the key onCreate reads back.
        outState.putBundle("state", mSavedState);
    }

    @Override
    protected void onPause() {
        // Converts the model to a PduBody and stores it by message type: 1 through
        // MmsHelper.saveBody, 2 through PduLoader.updateBody, and any other value through a
        // PduPersister and SmsMmsHelper.updatePartsReflect. saveMessage uses the same mapping.
        super.onPause();
        // Write the slide show back only when it has changed.
        synchronized (this) {
            if (modelChanged) {
                try {

                    PduBody pb = slideshowModel.toPduBody();
                    int type = SenderUtils.getMessageType(messageUri);
                    MmsHelper mmsHelper = null;
                    PduPersister persister = null;
                    PduLoader pduLoader = null;
                    if (type == 1) {
                        mmsHelper = MmsHelper.getMmsHelper(this);
                        mmsHelper.saveBody(messageUri, pb);
                    } else if (type == 2) {
                        pduLoader = PduLoader.getInstance(this);
                        pduLoader.updateBody(messageUri, pb);
                    } else {
                        persister = PduPersister.getPduPersister(this);
                        SmsMmsHelper.updatePartsReflect(persister, messageUri, pb);
                    }
                    // Brings the in-memory model in line with the body just written.
                    slideshowModel.sync(pb);

                    // Only the helper made for the matching type is non-null, so only that one is
                    // released.
                    if (persister != null) {
                        persister.release();
                    }
                    if (mmsHelper != null) {
                        mmsHelper.release();
                    }
                    if (pduLoader != null) {
                        pduLoader.release();
                    }
                } catch (MmsException e) {
                    // A failed save is logged and the edits stay only in memory.
                    AppLogger.logErrorThrowable("", "Cannot update the message: " + messageUri, e);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the model after the framework's own teardown.
        releaseModel();
    }

    /**
     * Release the current SlideshowModel and unregister its listener.
     * Called when we're exiting the activity.
     */
    private void releaseModel() {
        if (slideshowModel != null) {
            // Unregistering stops the model from calling back into this activity once it is
            // finished.
            slideshowModel.removeObserver(modelListener);

            slideshowModel = null;
        }
    }

    /**
     * Init the navigation view in the top bar of this activity.
     */
    private void initNavigation() {
        // Previous stops at 0 and next stops at size minus 1; with 4 slides, next does nothing
        // once the index is 3.
        updateTitle();
        prevSlideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // go to the previous slide
                if (slideIndex > 0) {
                    slideIndex--;
                    refreshSlide();
                }
            }
        });
        nextSlideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // go to the next slide
                if (slideIndex < slideshowModel.size() - 1) {
                    slideIndex++;
                    refreshSlide();
                }
            }
        });
    }

    /**
     * Update the title in the top bar of this activity.
     */
    private void updateTitle() {
        // The title shows a one-based position: index 0 of 3 slides passes 1 and 3 to the
        // "slide_title" format.
        titleView.setText(formatString("slide_title", slideIndex + 1,
                slideshowModel.size()));
    }

    /**
     * Init the tool buttons and set their listener. They are used for saving
     * slide show or adding/deleting slides.
     */
    private void initToolButtons() {
        // All four share one listener, which branches on the clicked view.
        viewSlideButton.setOnClickListener(toolButtonListener);
        addSlideButton.setOnClickListener(toolButtonListener);
        deleteSlideButton.setOnClickListener(toolButtonListener);
        doneButton.setOnClickListener(toolButtonListener);
    }

    /**
     * Hide the keyboard in the text editor of slide.
     */
    final void hideKeyboard() {
        // Uses the editor view's window token, so the keyboard opened for the slide text is the
        // one hidden.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                slideEditorView.getWindowToken(), 0);
    }

    /**
     * Hand the slide show over for viewing, using the storage that matches
     * the type of the message.
     */
    final void saveMessage() {
        // Message type 1 opens a privacy slide show and 2 a scheduled one, both through PduLoader;
        // any other type uses PduPersister. Any exception is only logged, and the user gets no
        // message.
        try {
            int type = SenderUtils.getMessageType(messageUri);
            if (type == 1) {
                ComposeLauncher.openPrivacySlideshow(this, messageUri, slideshowModel, PduLoader.getInstance(this));
            } else if (type == 2) {
                ComposeLauncher.openScheduledSlideshow(this, messageUri, slideshowModel, PduLoader.getInstance(this));
            } else {
                ComposeLauncher.openSlideshow(this, messageUri, slideshowModel, PduPersister.getPduPersister(this));
            }

        } catch (Exception e) {
            AppLogger.logErrorThrowable("", "Failed to save the message to storage.", e);
        }
    }

    @Override
    protected void setViewSkin() {
        // Each top-bar view is checked for null before skinning.
        if (findViewById(R.id.topbar_frame) != null) {
            findViewById(R.id.topbar_frame).setBackgroundDrawable(
                    (getDrawable("top_bar_bg")));
        }
        if (findViewById(R.id.topbar_back_icon) != null) {
            ((ImageView) findViewById(R.id.topbar_back_icon)).setImageDrawable((getDrawable("ic_top_settings")));
        }
        ImageView backButton = (ImageView) findViewById(R.id.topbar_back);
        if (backButton != null) {
            backButton.setImageDrawable((getDrawable("ic_return")));
        }

        View backFrame = findViewById(R.id.topbar_back_frame);
        if (backFrame != null) {
            backFrame.setBackgroundDrawable((getDrawable("ic_selected_bg")));
            // Padding is 8 by 4 density-independent units turned into pixels; at density 2.0 that
            // is 16 by 8.
            backFrame.setPadding((int) (8 * SenderUtils.getDensity()), (int) (4 * SenderUtils.getDensity()), (int) (8 * SenderUtils.getDensity()), (int) (4 * SenderUtils.getDensity()));
            // Tapping the back frame finishes the activity, so onPause still saves any change.
            backFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // The cast truncates: at density 1.5 this is 12 pixels, and at 1.33 it is 10.
        int padding = (int) (8 * SenderUtils.getDensity());
        toolsLayout.setBackgroundDrawable(getDrawable(SLIDESHOW_TOOLS_BG));
        viewSlideButton.setImageDrawable(getDrawable(IC_SLIDESHOW_VIEW));
        viewSlideButton.setBackgroundDrawable((getDrawable("ic_selected_bg")));
        viewSlideButton.setPadding(padding, padding, padding, padding);
        addSlideButton.setImageDrawable(getDrawable(IC_SLIDESHOW_ADD));
        addSlideButton.setBackgroundDrawable((getDrawable("ic_selected_bg")));
        addSlideButton.setPadding(padding, padding, padding, padding);
        deleteSlideButton.setImageDrawable(getDrawable(IC_SLIDESHOW_DELETE));
        deleteSlideButton.setBackgroundDrawable((getDrawable("ic_selected_bg")));
        deleteSlideButton.setPadding(padding, padding, padding, padding);
        doneButton.setImageDrawable(getDrawable(IC_SLIDESHOW_COMPLETE));
        doneButton.setBackgroundDrawable((getDrawable("ic_selected_bg")));
        doneButton.setPadding(padding, padding, padding, padding);
        prevSlideButton.setImageDrawable(getDrawable(SLIDESHOW_SLIDE_LEFT));
        prevSlideButton.setBackgroundDrawable((getDrawable("ic_selected_bg")));
        prevSlideButton.setPadding(padding, padding, padding, padding);
        nextSlideButton.setImageDrawable(getDrawable(SLIDESHOW_SLIDE_RIGHT));
        nextSlideButton.setBackgroundDrawable((getDrawable("ic_selected_bg")));
        nextSlideButton.setPadding(padding, padding, padding, padding);
        moreButton.setImageDrawable(getDrawable("ic_more"));
        moreButton.setBackgroundDrawable((getDrawable("ic_selected_bg")));
        moreButton.setPadding(padding, padding, padding, padding);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Cancelled or failed pickers are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Ringtone and audio results share one insert path and differ only in where the
                // URI comes from.
                case REQUEST_CODE_ADD_SLIDE_MUSIC:
                case REQUEST_CODE_ADD_SLIDE_AUDIO:
                    Uri uri;
                    if (requestCode == REQUEST_CODE_ADD_SLIDE_MUSIC) {
                        // The ringtone picker returns its choice in an extra, not in getData.
                        uri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                        // The default ringtone is not added
                        if (Settings.System.DEFAULT_RINGTONE_URI.equals(uri)) {
                            break;
                        }
                    } else {
                        uri = data.getData();
                    }
                    try {
                        // MmsException shows a toast, SmsProtocolException an unsupported-format
                        // dialog, and SmsArgumentException a size-limit dialog; the video and
                        // image cases use the same mapping.
                        slideshowEditor.setAudioAt(slideIndex, uri);
                    } catch (MmsException e) {
                        ToastHelper.showFail(
                                SlideViewEditor.this, formatString("failed_to_add_media", getString("type_audio")));
                    } catch (SmsProtocolException e) {
                        ComposeLauncher.showErrorDialog(SlideViewEditor.this,
                                formatString("unsupported_media_format", getString("type_audio")),
                                formatString("select_different_media"
                                        , getString("type_audio")));
                    } catch (SmsArgumentException e) {
                        ComposeLauncher.showErrorDialog(
                                SlideViewEditor.this,
                                getString("exceed_message_size_limitation"),
                                formatString("failed_to_add_media",
                                        getString("type_audio")));
                    }

                    break;
                case REQUEST_CODE_TAKE_VIDEO:
                    try {
                        // The picked video's URI comes back in getData.
                        slideshowEditor.setVideoAt(slideIndex, data.getData());
                    } catch (MmsException e) {
                        ToastHelper.showFail(
                                SlideViewEditor.this, formatString("failed_to_add_media", getString("type_video")));
                    } catch (SmsProtocolException e) {
                        ComposeLauncher.showErrorDialog(SlideViewEditor.this,
                                formatString("unsupported_media_format", getString("type_video")),
                                formatString("select_different_media"
                                        , getString("type_video")));
                    } catch (SmsArgumentException e) {
                        ComposeLauncher.showErrorDialog(
                                SlideViewEditor.this,
                                getString("exceed_message_size_limitation"),
                                formatString("failed_to_add_media",
                                        getString("type_video")));
                    }

                    break;
                case REQUEST_CODE_TAKE_PICTURE:
                    // The camera returns the picture as a bitmap in the
                    // "data" extra; it is stored as a part before being
                    // added to the slide.
                    Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");

                    // Without a bitmap nothing is stored, and the method returns.
                    if (bitmap == null) {
                        ToastHelper.showFail(
                                SlideViewEditor.this, formatString("failed_to_add_media", getString("type_picture")));
                        return;
                    }
                    Uri mMessageUri = null;
                    try {
                        mMessageUri = ComposeLauncher.saveBitmapPart(this,
                                messageUri, bitmap);
                        // The picture is set on the slide from the URI of the saved part, not from
                        // the bitmap.
                        slideshowEditor.setImageAt(slideIndex, mMessageUri);
                    } catch (MmsException e) {
                        ToastHelper.showFail(
                                SlideViewEditor.this, formatString(
                                "failed_to_add_media",
                                getString("type_picture")));
                    } catch (SmsProtocolException e) {
                        ComposeLauncher.showErrorDialog(SlideViewEditor.this,
                                formatString("unsupported_media_format",
                                        getString("type_picture")),
                                formatString("select_different_media",getString("type_picture"))
                        );
                    } catch (SmsStateException
                            | SmsArgumentException e) {
                        // Size and state errors offer a resize dialog instead of failing outright,
                        // using the URI of the saved part.
                        ComposeLauncher.showResizeDialog(
                                this,
                                new MediaInsertListener(
                                        this, mMessageUri), null);
                    }
                    break;

                case REQUEST_CODE_ADD_IMAGE:
                    try {
                        // Unlike the camera path, the resize dialog here gets the picker's own
                        // URI.
                        slideshowEditor.setImageAt(slideIndex, data.getData());
                    } catch (MmsException e) {
                        ToastHelper.showFail(
                                SlideViewEditor.this, formatString("failed_to_add_media",
                                getString("type_picture")));

                    } catch (SmsProtocolException e) {
                        ComposeLauncher.showErrorDialog(SlideViewEditor.this,
                                formatString("unsupported_media_format",
                                        getString("type_picture")),
                                formatString("select_different_media",getString("type_picture")));

                    } catch (SmsStateException
                            | SmsArgumentException e) {
                        ComposeLauncher.showResizeDialog(
                                this,
                                new MediaInsertListener(
                                        this, data
                                        .getData()), null);
                    }
                    break;
                case REQUEST_CODE_CHANGE_SLIDE_DURATION:
                    // EditSlideDurationActivity returns whole seconds as a decimal string in the
                    // action; "7" becomes 7000 ms.
                    slideshowEditor.setDurationAt(slideIndex,
                            Integer.valueOf(data.getAction()) * 1000);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The title shows the one-based slide and total: index 1 of 5 appends "2/5".
     */
    final void showLayoutDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setIconRes(R.drawable.ic_mms_layout);
        builder.setTitle(getResources().getString(R.string.layout_selector_title)
                + (slideIndex + 1) + "/" + slideshowModel.size());
        builder.setAdapter(new TextPositionDialog(SlideViewEditor.this),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row 0 passes 0 and row 1 passes 1 to slideshowEditor.setCurrentIndex;
                        // any other row does nothing.
                        switch (which) {
                            case 0:
                                slideshowEditor.setCurrentIndex(0);
                                break;
                            case 1:
                                slideshowEditor.setCurrentIndex(1);
                                break;

                            default:
                                break;
                        }
                    }
                });
        builder.show();
    }

    /**
     * Rows 0 to 9 set 1 to 10 seconds directly; row 4 gives 5000 ms. Any other row opens
     * EditSlideDurationActivity, whose answer returns under REQUEST_CODE_CHANGE_SLIDE_DURATION.
     */
    final void showDurationDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setIconRes(R.drawable.ic_mms_duration);
        builder.setTitle(getResources().getString(R.string.duration_selector_title) + (slideIndex + 1) + "/"
                + slideshowModel.size());

        builder.setItems(R.array.select_dialog_items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The ten rows map to seconds as row plus one, converted to milliseconds.
                        if (which >= 0 && which < 10) {
                            slideshowEditor.setDurationAt(slideIndex,
                                    (which + 1) * 1000);
                        } else {
                            Intent intent = new Intent(
                                    SlideViewEditor.this,
                                    EditSlideDurationActivity.class);
                            intent.putExtra("slide_index", slideIndex);
                            intent.putExtra("slide_total",
                                    slideshowModel.size());
                            // The current duration is sent in whole seconds; integer division
                            // turns 2500 ms into 2.
                            intent.putExtra(
                                    "dur",
                                    slideshowModel.getSlide(
                                            slideIndex)
                                            .getDuration() / 1000);
                            startActivityForResult(intent,
                                    REQUEST_CODE_CHANGE_SLIDE_DURATION);
                        }
                    }
                });

        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of the menu key opens the menu and is consumed; repeats while it is
        // held, and all other keys, go to the superclass.
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (event.getRepeatCount() == 0) {
                    showOptionsMenu(moreButton);
                    result = true;
                }
                break;
        }
        return result ? result : super.onKeyDown(keyCode, event);
    }

    /**
     * Result extra read by the caller to tell a normal finish from the early finish after the last
     * slide is deleted.
     */
    static private final String DONE = "done";

    /**
     * Reached from the Send menu item (id 15); hiding the keyboard first keeps it from staying
     * open after the activity closes.
     */
    final void finishWithResult() {
        // set result and finish
        Intent intent = new Intent();
        intent.putExtra(DONE, true);
        // send_slide goes on the result intent together with DONE.
        intent.putExtra("send_slide", true);
        setResult(RESULT_OK, intent);
        hideKeyboard();
        finish();
    }

    /**
     * Builds the menu from the current slide. Send, add slide, duration and layout are always
     * added, while remove-text, remove-picture, add-picture, take-photo and remove-music depend on
     * what the slide holds.
     */
    final void showOptionsMenu(View v) {

        ExpandableMenuWindow menu = new ExpandableMenuWindow(this, v);
        Slide slide = slideshowModel.getSlide(slideIndex);

        menu.addGroup(new ExpandableMenuItem(null, getString(R.string.send),
                15));

        // Remove-text is offered only when the slide has a text part with non-empty text.
        if (slide.hasText()
                && !TextUtils.isEmpty(slide.getTextPart().getText())) {
            menu.addGroup(new ExpandableMenuItem(null, getString(R.string.remove_text),
                    OPTION_MENU_BUTTON_REMOVE_TEXT));
        }

        // A slide with an image offers only removal; a slide with neither image nor video offers
        // picking or taking a picture; a slide with video offers neither.
        if (slide.hasImage()) {
            menu.addGroup(new ExpandableMenuItem(null, getString(R.string.remove_picture),
                    OPTION_MENU_BUTTON_REMOVE_PICTURE));
        } else if (!slide.hasVideo()) {
            menu.addGroup(new ExpandableMenuItem(null, getString(R.string.add_picture),
                    REQUEST_CODE_ADD_IMAGE));
            menu.addGroup(new ExpandableMenuItem(null, getString(R.string.attach_take_photo),
                    REQUEST_CODE_TAKE_PICTURE));
        }
        if (slide.hasAudio()) {
            menu.addGroup(new ExpandableMenuItem(null, getString(R.string.remove_music),
                    OPTION_MENU_BUTTON_REMOVE_MUSIC));
        }

        menu.addGroup(new ExpandableMenuItem(null, getString(R.string.add_slide),
                OPTION_MENU_BUTTON_SLIDE_ADD));

        String durationText = getResources().getString(
                R.string.duration_sec);

        // The "%s" in the duration string is replaced by whole seconds; 3000 ms shows as "3".
        menu.addGroup(new ExpandableMenuItem(null, durationText.replace("%s",
                String.valueOf(slide.getDuration() / 1000)), OPTION_MENU_BUTTON_DURATION));

        // Layout type 1 shows the layout_top label and any other type shows layout_bottom.
        int layout = slideshowModel.getLayout().getLayoutType() == 1 ? R.string.layout_top
                : R.string.layout_bottom;

        menu.addGroup(new ExpandableMenuItem(null, getString(layout),
                OPTION_MENU_BUTTON_LAYOUT));

        menu.setListener(new ExpandableMenuListener() {
            @Override
            public void onGroupClick(int groupPosition, int groupId) {

                // Dispatches on the item id given to addGroup, not on its position in the menu.
                switch (groupId) {
                    case 0:
                        // Text is removed through the model directly rather than through the
                        // editor.
                        slideshowModel.getSlide(slideIndex).removeText();
                        break;
                    case OPTION_MENU_BUTTON_REMOVE_PICTURE:
                        slideshowEditor.removeImageAt(slideIndex);
                        break;

                    case OPTION_MENU_BUTTON_REMOVE_MUSIC:
                        slideshowEditor.removeAudioAt(slideIndex);
                        break;

                    case OPTION_MENU_BUTTON_REMOVE_VIDEO:
                        slideshowEditor.removeVideoAt(slideIndex);
                        break;
                    case OPTION_MENU_BUTTON_SLIDE_ADD:
                        slideIndex++;
                        // Same insert-after-current logic as the add tool button, including the
                        // rollback on failure.
                        if (slideshowEditor.addSlideAt(slideIndex)) {
                            refreshSlide();
                        } else {
                            slideIndex--;
                            ToastHelper.showSuccess(SlideViewEditor.this, getString(R.string.cannot_add_slide_anymore));
                        }
                        break;

                    case 15:
                        // Send finishes with both DONE and send_slide set.
                        finishWithResult();
                        break;
                    // Add attachment
                    case REQUEST_CODE_ADD_IMAGE: {

                        // Pick an image
                        // Expect URI in "data"
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
                                null);
                        // Any image type; the chosen URI comes back in getData under
                        // REQUEST_CODE_ADD_IMAGE.
                        intent.setType("image/*");

                        startActivityForResult(intent, REQUEST_CODE_ADD_IMAGE);
                        break;
                    }
                    case REQUEST_CODE_TAKE_PICTURE: {
                        // Attach a new picture
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // No output URI is given, so the camera returns its picture as a bitmap in
                        // the "data" extra, which onActivityResult reads.
                        startActivityForResult(intent,
                                REQUEST_CODE_TAKE_PICTURE);
                        break;
                    }
                    case OPTION_MENU_BUTTON_LAYOUT:
                        // Layout and duration are chosen in dialogs that apply to the current
                        // slide.
                        showLayoutDialog();
                        break;
                    case OPTION_MENU_BUTTON_DURATION:
                        showDurationDialog();
                        break;
                    case 11:
                        saveMessage();
                        break;
                    case 6: {
                        // Pick a video
                        Intent intent = new Intent(
                                Intent.ACTION_GET_CONTENT);
                        intent.setType("video/*");
                        // A picked video comes back under REQUEST_CODE_TAKE_VIDEO, the same code
                        // the video result handler uses.
                        startActivityForResult(intent,
                                REQUEST_CODE_TAKE_VIDEO);
                        break;
                    }
                    case 12: {
                        // Pick an audio recording
                        ComposeLauncher.pickAudioRecording(
                                SlideViewEditor.this,
                                REQUEST_CODE_ADD_SLIDE_AUDIO);
                        break;
                    }
                    case 4:
                        // Pick a ringtone as the slide's music
                        ComposeLauncher.pickRingtone(SlideViewEditor.this,
                                REQUEST_CODE_ADD_SLIDE_MUSIC);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onChildClick(int groupPosition, int groupId,
                                     int childId) {
            }
        });
        // The menu is rebuilt on each call, so it always matches the slide shown at that moment.
        menu.show();

    }
}
