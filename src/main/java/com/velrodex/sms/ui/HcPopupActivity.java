/*
 * Shows incoming messages in a popup window where the user can page through them, reply, delete,
 * read them aloud or open the conversation. onCreate reads the per-language text-conversion
 * preferences, sets up the window, toolbar and reply panel, then loads the first message from the
 * intent extras. onNewIntent adds later messages to the same list. Paging state is held in
 * messageList, currentIndex, messageCount and currentMessage, and changes to the list are made
 * under lock. A reply goes from sendReply to sendByRoute, which picks an IM send, an MMS draft or
 * an SMS send. Marking as read and deleting are requested from HcPopupService through intents, and
 * finishPopup saves any draft, clears the list and cancels reminder alarms before closing.
 */
package com.velrodex.sms.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.telephony.gsm.SmsMessage;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.common.ContentViewHelper;
import com.velrodex.common.NameValueList;
import com.velrodex.common.NameValuePair;
import com.velrodex.common.PluginViewFactory;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.im.transaction.MessageSender;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.HcDialog;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.views.HcPopupView;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.DefaultSmsHelper;
import com.velrodex.sender.KeyguardUtil;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsPopupItem;
import com.velrodex.sms.rcsp.MessageUriProvider;
import com.velrodex.sms.rcsp.PrivacyMessageSender;
import com.velrodex.sms.rcsp.TelephonySender;
import com.velrodex.sms.util.AccentRemover;
import com.velrodex.sms.util.AccentStripper;
import com.velrodex.sms.util.CharTranslator;
import com.velrodex.sms.util.DraftThreadCache;
import com.velrodex.sms.util.EmoticonManager;
import com.velrodex.sms.util.GreekTransliterator;
import com.velrodex.sms.util.HungarianTransliterator;
import com.velrodex.sms.util.LatinAccentRemover;
import com.velrodex.sms.util.LatinTransliterator;
import com.velrodex.sms.util.PolishTransliterator;
import com.velrodex.sms.util.SmileyManager;
import com.velrodex.sms.util.StringUtils2;
import com.velrodex.sms.util.ThumbnailHelper;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.sms.transaction.HcPopupService;
import com.velrodex.sms.transaction.HcResetReceiver;
import com.velrodex.sms.transaction.ReminderReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * messageSwitcher calls makeView through ViewSwitcher.ViewFactory to build the two HcPopupView
 * pages that it swaps between.
 */
public class HcPopupActivity extends TopBarActivity2 implements ViewSwitcher.ViewFactory {
    /**
     * Set at the end of onCreate and cleared in onDestroy. getInstance returns it, and
     * restoreEditorText and onConfigurationChanged pass it to PluginViewFactory.
     */
    private static HcPopupActivity sInstance;
    /**
     * Checked in onActivityResult. A positive result code for this request creates a TextToSpeech;
     * any other result opens the platform's install-data screen.
     */
    private static int TTS_REQUEST_CODE = 765;
    /**
     * Projection for the draft lookup in saveSmsDraft, which only checks whether a matching row
     * exists.
     */
    private static final String[] QUERY_COLUMNS = {"_id", "body"};

    /**
     * Holds the two pages from makeView. switchMessage binds the hidden page and calls showNext,
     * so the two pages take turns.
     */
    protected ViewSwitcher messageSwitcher;

    protected Animation slideInPrev, slideInNext, slideOutPrev, slideOutNext;

    /**
     * Wraps a PopupGestureListener. The same detector is used by onTouchEvent and is given to
     * every HcPopupView through setGesture, so a swipe anywhere in the popup is read the same way.
     */
    GestureDetector gestureDetector;
    /**
     * Owned by the activity. applyBackground recycles it before making a new one, and onDestroy
     * recycles it too. The panel is given the result of SenderUtils.copyBitmap rather than this
     * field.
     */
    private Bitmap backgroundBitmap;

    LinearLayout mainLayout;
    /**
     * Set by loadSignature for the current message's address.
     */
    private Boolean needsSignature;

    /**
     * Shared by the toolbar, bottom panel, key listener and speech result. initToolbar and
     * initBottomPanel both look it up from the same view id.
     */
    EditText editor;
    /**
     * Kept equal to the editor text by textWatcher. hasText and all send paths read this copy, not
     * the editor.
     */
    String inputText;
    private SharedPreferences prefs;
    private TextView textCounter;

    private LinearLayout toolBar;
    private RelativeLayout bottomPanel;
    /**
     * Either "altenter" (Enter while Alt is held) or "enter" (plain Enter) makes isSendKey return
     * true. Any other stored value turns off sending from a hardware key.
     */
    private String sendKeyShortcut;

    private ImageView smileyButton;
    private ImageView quickListButton;
    private ImageView personButton;
    private ImageView speakButton;
    private ImageView deleteButton;
    private ImageView micButton;

    private ImageButton replyButton;
    private ImageView toolsLine;
    /**
     * Guards messageList, currentIndex and messageCount whenever messages are added, removed or
     * replaced.
     */
    final Object lock = new Object();

    /**
     * The queued messages in arrival order. It is null after clearMessages, and the code that uses
     * it checks for null before touching it.
     */
    LinkedList<SmsPopupItem> messageList;
    /**
     * Position of currentMessage in messageList. It is -1 while the list is empty; hasPrevious,
     * hasNext, isLast and getPageIndicator all read it.
     */
    int currentIndex = -1;
    /**
     * A cached copy of messageList.size(), updated each time the list changes.
     */
    int messageCount = 0;

    /**
     * If pendingNext is set, clears it, moves to the next message and, after the keyguard unlocks,
     * sends the mark-read request when refreshRequired is set and mark-as-read is enabled.
     */
    final Runnable pendingRunnable = new Runnable() {
        public void run() {
            if (pendingNext) {
                pendingNext = false;
                // Arguments 10 and 320 give a swipe fraction of 10/320 = 0.03125, so the slide
                // animation starts almost at rest and lasts about 387 ms.
                switchMessage(true, 10, 320f, false);
                KeyguardUtil.runAfterUnlock(new Runnable() {

                    @Override
                    public void run() {
                        if (refreshRequired) {
                            if (markAsRead)
                                sendMessageToService();
                            refreshRequired = false;
                        }

                    }
                });

            }

        }
    };

    /**
     * Created by ensureSynthesizer when a speech engine other than "google_default" is chosen, and
     * shut down and set to null in onPause.
     */
    com.google.a.g synthesizer = null;
    /**
     * Each language flag below is set once in onCreate. When a flag is on, updateCounter,
     * sendTextMessage and sendViaIm run the matching converter on the text, so the count shown
     * matches what is sent.
     */
    private boolean koreanMode;
    private boolean spanishMode;
    private boolean slovakMode;
    private boolean greekMode;
    private boolean czechMode;
    private boolean frenchMode;
    private boolean polishMode;
    private boolean portugueseMode;
    /**
     * Turns on the HungarianTransliterator step. It is set in onCreate when the device country
     * code equals the hcautz value, ignoring case.
     */
    private boolean countryMatch = false;
    /**
     * Read from the "markread" preference. It decides whether switchMessage, finishWithSave and
     * the post-unlock runnables send the current message to HcPopupService.
     */
    public boolean markAsRead = true;
    /**
     * "0" shows the divider line, toolbar and reply panel. "1" hides only the toolbar. Any other
     * value hides all three; see updateToolbarVisibility.
     */
    private String toolbarVisibility = "0";
    /**
     * From SenderConfig.isBackKeyClosing. Together with replyOnLeave, it makes the Back key send
     * the current message to the service before the popup closes.
     */
    private boolean quickReplyOnExit = false;
    /**
     * Set to true only when sendReply found text to send. It is then passed to onSendComplete.
     */
    private boolean sentWithText = false;
    /**
     * Either empty or a newline followed by the normalized signature. loadSignature rebuilds it
     * for each message, and every send and count path adds it after inputText.
     */
    String signatureSuffix = "";
    private String pendingText = "";
    private boolean showCounter = true;

    /**
     * Holds the keyboard_layout container. Each attach method calls removeAllViews before adding,
     * so it holds at most one panel at a time.
     */
    private LinearLayout extraPanel = null;

    /**
     * True between an Alt key down and its key up. isSendKey uses it for the "altenter" shortcut.
     */
    boolean altPressed = false;
    /**
     * In Korean mode, updateCounter's byte check sets this as the user types. In other modes
     * sendByRoute resets it and sets it again for each reply.
     */
    boolean convertToMms = false;
    /**
     * When on, the window asks for the soft keyboard to be shown, and onResume posts message
     * 100002 to open the quick-text panel.
     */
    private boolean quickReplyKeyboard = false;

    /**
     * Picks ADJUST_RESIZE (true) or ADJUST_PAN (false) for the soft keyboard. It also decides, in
     * onCreate, whether the fullscreen flag is set.
     */
    private boolean popupKeyboardStyle = false;

    /**
     * Set by sendReply, dismissAsync and openMessageIntent, and cleared in onResume. onPause and
     * onStop pass !userAction to HcResetReceiver.resetState.
     */
    private boolean userAction = false;

    /**
     * The last bundle given to loadMessage. onSaveInstanceState saves it, and prepareMessage
     * writes the read flag into it.
     */
    private Bundle intentExtras = null;
    /**
     * Set when the window gains focus and cleared in onResume. onPause only resets the reset
     * receiver if the window had focus and nothing is typed.
     */
    private boolean windowFocused = false;

    LoadingDialog popupDialog;

    /**
     * Both flags are cleared by prepareMessage for each newly loaded message. pendingRunnable and
     * the post-unlock runnables read them.
     */
    private boolean pendingNext = false;
    private boolean refreshRequired = false;
    /**
     * From the "privacy" preference. When on, loadMessage and onWindowFocusChanged call
     * checkKeyguard to hide the reply controls on a locked screen.
     */
    private boolean privacyMode = false;

    private boolean replyOnLeave = true;

    SmsPopupItem currentMessage;

    /**
     * Only id 0 (the delete confirmation) produces a dialog. createPopupDialog returns null for
     * any other id.
     */
    @Override
    protected Dialog onCreateDialog(int dlgId) {

        return createPopupDialog(dlgId);
    }

    /**
     * Reads the language and popup preferences, sets up the window and shows
     * the first message.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All language flags are worked out before the layout is inflated, so the first
        // updateCounter call already uses them.
        super.onCreate(savedInstanceState);

        prefs = SenderUtils.getPrefs(HcPopupActivity.this);

        String koreanPref, frenchPref, greekPref, czechPref, slovakPref, spanishPref, currentLanguage, portuguesePref, polishPref;
        // Taken from the default locale as a language code such as "en", and compared with codes
        // below, ignoring case.
        currentLanguage = Locale.getDefault().getLanguage();
        // The hcautz value is compared with the country code from SenderUtils, ignoring case.
        if (hcautz.getInstance().a1("ABE061E1F1E5EBD4").equalsIgnoreCase(SenderUtils.getCountryCode(HcPopupActivity.this))) {
            countryMatch = true;
        }
        // 韩文模式
        koreanPref = prefs.getString("pref_korean_sms_mode", "default");
        // With "default", Korean mode turns on when either the language or the country code is
        // "kr". Otherwise the field keeps its false starting value.
        if ("default".equalsIgnoreCase(koreanPref)) {
            // default
            if ("kr".equalsIgnoreCase(currentLanguage) || "kr".equalsIgnoreCase(SenderUtils.getCountryCode(HcPopupActivity.this)))
                koreanMode = true;
        } else if ("enable".equalsIgnoreCase(koreanPref)) {
            // enable
            koreanMode = true;
        } else {
            // disable
            koreanMode = false;
        }

        // When Korean mode is on and the carrier code matches either Korean carrier constant, the
        // byte limit used by updateCounter goes from 80 to 90.
        if (koreanMode && (SenderConfig.KOREAN_CODE_1.equalsIgnoreCase(SenderUtils.getCarrierCode(HcPopupActivity.this))
                || SenderConfig.KOREAN_CODE_2.equalsIgnoreCase(SenderUtils.getCarrierCode(HcPopupActivity.this)))) {
            byteLimit = 90;
        }
        // 西班牙语模式
        spanishPref = prefs.getString("pref_spanish_sms_mode", "disable");
        // "default" falls back to the language or country check. Only "enable" forces the mode
        // on, and any other stored value turns it off.
        if ("default".equalsIgnoreCase(spanishPref)) {
            if ("es".equalsIgnoreCase(currentLanguage) || "es".equalsIgnoreCase(SenderUtils.getCountryCode(HcPopupActivity.this)))
                spanishMode = true;
        } else if ("enable".equalsIgnoreCase(spanishPref)) {
            // enable
            spanishMode = true;
        } else {
            spanishMode = false;
        }
        // 希腊语模式
        greekPref = prefs.getString("pref_greek_sms_mode", "default");
        // Greek detection compares the language with "el" but the country with "gr".
        if ("default".equalsIgnoreCase(greekPref)) {
            // default
            if ("el".equalsIgnoreCase(currentLanguage) || "gr".equalsIgnoreCase(SenderUtils.getCountryCode(HcPopupActivity.this)))
                greekMode = true;
        } else if ("enable".equalsIgnoreCase(greekPref)) {
            // enable
            greekMode = true;
        } else {
            // disable
            greekMode = false;
        }
        // 葡萄牙模式
        portuguesePref = prefs.getString("pref_progtuguese_sms_mode", "disable");
        // As with the Spanish key, "default" means detection from language or country.
        if ("default".equalsIgnoreCase(portuguesePref)) {
            if ("pt".equalsIgnoreCase(currentLanguage) || "pt".equalsIgnoreCase(SenderUtils.getCountryCode(HcPopupActivity.this)))
                portugueseMode = true;
        } else if ("enable".equalsIgnoreCase(portuguesePref)) {
            // enable
            portugueseMode = true;
        } else {
            portugueseMode = false;
        }
        // 捷克语模式
        czechPref = prefs.getString("pref_czech_sms_mode", "default");
        // Czech detection compares the language with "cs" but the country with "cz".
        if ("default".equalsIgnoreCase(czechPref)) {
            // default
            if ("cs".equalsIgnoreCase(currentLanguage) || "cz".equalsIgnoreCase(SenderUtils.getCountryCode(HcPopupActivity.this)))
                czechMode = true;
        } else if ("enable".equalsIgnoreCase(czechPref)) {
            // enable
            czechMode = true;
        } else {
            // disable
            czechMode = false;
        }
        // 斯洛伐克语模式
        slovakPref = prefs.getString("pref_slovak_sms_mode", "default");
        // Slovak detection compares the same hcautz value with both the language and the country
        // code.
        if ("default".equalsIgnoreCase(slovakPref)) {
            // default
            if (hcautz.getInstance().a1("106DFA4CD38EBD6C").equalsIgnoreCase(currentLanguage)
                    || hcautz.getInstance().a1("106DFA4CD38EBD6C").equalsIgnoreCase(SenderUtils.getCountryCode(HcPopupActivity.this)))
                slovakMode = true;
        } else if ("enable".equalsIgnoreCase(slovakPref)) {
            // enable
            slovakMode = true;
        } else {
            // disable
            slovakMode = false;
        }
        // 法语模式
        frenchPref = prefs.getString("pref_frech_sms_mode_new", "disable");

        // Unlike Greek or Czech, the stored French default is "disable", so detection only runs if
        // the user picked "default".
        if ("default".equalsIgnoreCase(frenchPref)) {
            // default
            if ("fr".equalsIgnoreCase(currentLanguage) || "fr".equalsIgnoreCase(SenderUtils.getCountryCode(HcPopupActivity.this)))
                frenchMode = true;
        } else if ("enable".equalsIgnoreCase(frenchPref)) {
            // enable
            frenchMode = true;
        } else {
            frenchMode = false;
        }
        // 波兰语模式
        polishPref = prefs.getString("pref_polish_sms_mode", "disable");

        // As with the Spanish key, "default" means detection from language or country.
        if ("default".equalsIgnoreCase(polishPref)) {
            if ("pl".equalsIgnoreCase(currentLanguage) || "pl".equalsIgnoreCase(SenderUtils.getCountryCode(HcPopupActivity.this)))
                polishMode = true;
        } else if ("enable".equalsIgnoreCase(polishPref)) {
            // enable
            polishMode = true;
        } else {
            polishMode = false;
        }
        // Determine the soft input mode based on user settings
        int windowFlags = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        // The fallback comes from SenderUtils, so devices can differ when the preference was never
        // set.
        popupKeyboardStyle = prefs.getBoolean("pkey_popup_keyboard_style",
                SenderUtils.isPopupKeyboardStyleDefault());

        quickReplyKeyboard = prefs.getBoolean("pkey_quick_reply_kb", SenderConfig.DEFAULT_QUICK_REPLY_KB);
        // Keyboard choice and resize style are combined into one flag set. For example,
        // quick-reply keyboard on with popup style off gives SOFT_INPUT_STATE_VISIBLE |
        // SOFT_INPUT_ADJUST_PAN.
        if (quickReplyKeyboard) {
            windowFlags = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;

        }
        if (popupKeyboardStyle) {
            windowFlags |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        } else {
            windowFlags |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        }
        // The soft input mode is set before the content view is inflated.
        getWindow().setSoftInputMode(windowFlags);

        gestureDetector = new GestureDetector(this,
                new PopupGestureListener(this));

        // When off, updateCounter hides the counter, except that Korean mode still runs its byte
        // check.
        showCounter = prefs.getBoolean("pref_popup_text_counter", true);

        // With blur on, the window uses a transparent background. Otherwise the wallpaper is used
        // with the popup_background color drawn over its pixels (SRC_ATOP), or the transparent
        // background if there is no wallpaper.
        if (prefs
                .getBoolean("pref_blur_plus", SenderConfig.isBlurEnabled(this))) {
            getWindow().setBackgroundDrawableResource(
                    R.drawable.transparent_background);
        } else {
            Drawable wallpaperDrawable = getApplicationContext()
                    .getWallpaper();

            if (wallpaperDrawable != null) {

                wallpaperDrawable.setColorFilter(getResources().getColor(R.color.popup_background),
                        PorterDuff.Mode.SRC_ATOP);

                getWindow().setBackgroundDrawable(wallpaperDrawable);
            } else {
                getWindow().setBackgroundDrawableResource(
                        R.drawable.transparent_background);
            }
        }

        // Fullscreen is left off only when fullscreen is supported, popups are enabled and popup
        // keyboard style is on. Any other case sets FLAG_FULLSCREEN.
        if (!SenderUtils.isFullscreenSupported()
                || !SenderConfig.isPopupEnabled(getApplicationContext())
                || !popupKeyboardStyle) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Log the start of activity
        AppLogger.logInfo("hcpopupmsg", "HcPopupMsgActivity: onCreate()");

        // Turn on auto-orientation if user has enabled it
        if (prefs.getBoolean("pref_popup_autorotate", false)) {
            // Orientation follows the sensor only when the user turns on auto-rotate. Otherwise
            // the manifest setting applies.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        markAsRead = prefs.getBoolean("markread",
                SenderConfig.DEFAULT_MARK_READ);

        // Android requires requestWindowFeature before any content is set, which is why it comes
        // before setContentLayout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ContentViewHelper.setContentLayout(R.layout.hc_popup, this);

        messageSwitcher = (ViewSwitcher) findViewById(R.id.switcher);
        // setFactory calls makeView at once to create the pages, so getCurrentView on the next
        // line returns a page.
        messageSwitcher.setFactory(this);
        messageSwitcher.getCurrentView().requestFocus();

        slideInPrev = SenderConfig.createSlideInPrev();
        slideInNext = SenderConfig.createSlideInNext();
        slideOutPrev = SenderConfig.createSlideOutPrev();
        slideOutNext = SenderConfig.createSlideOutNext();

        // Taken under lock because messageList is shared with loadMessage, deleteCurrentMessage
        // and sendMessageToService.
        synchronized (lock) {
            ensureMessageList();
        }
        sendKeyShortcut = prefs.getString("pkey_sendkey_shortcut", "altenter");
        privacyMode = prefs.getBoolean("privacy", SenderConfig.DEFAULT_PRIVACY);

        mainLayout = (LinearLayout) findViewById(R.id.MainLayout);

        // The minimum width is 80% of the display width; for example, a 720-pixel-wide display
        // gives 576.
        mainLayout.setMinimumHeight(getApplicationContext()
                .getWallpaperDesiredMinimumHeight());
        int width = (int) (((double) getWindowManager().getDefaultDisplay()
                .getWidth()) * 0.8);

        AppLogger.logInfo("", "setting width to: " + width);

        mainLayout.setMinimumWidth(width);

        toolbarVisibility = SenderConfig.getToolbarVisibility(this);

        // initToolbar and initBottomPanel fill in toolsLine, toolBar and bottomPanel, which
        // updateToolbarVisibility uses, so they must run first.
        initToolbar();

        initBottomPanel();

        updateToolbarVisibility();

        // A saved state holds the original extras plus "sms_body" (see onSaveInstanceState), so a
        // restore rebuilds the message through the same loadMessage path.
        if (savedInstanceState == null) {
            loadMessage(getIntent().getExtras());
        } else {
            loadMessage(savedInstanceState);
        }

        // prepareMessage uses currentMessage and intentExtras, which loadMessage has just set.
        prepareMessage();

        restoreEditorText(savedInstanceState, getIntent());

        // Published only after the editor and message are ready, because restoreEditorText above
        // reads sInstance before this line.
        sInstance = this;
        quickReplyOnExit = SenderConfig.isBackKeyClosing(this);
        applyBackground();
        // extraPanel is looked up late, but before onResume calls clearExtraPanel and before any
        // attach method can run.
        extraPanel = (LinearLayout) findViewById(R.id.keyboard_layout);

        // Registered here and unregistered in onDestroy, so the registration lasts as long as the
        // activity.
        registerReceiver(receiver, new IntentFilter(
                "com.velrodex.tts.NOTIFICATION"));

    }

    /**
     * Chooses the popup_panel background. If no popup background is set, it builds a 200x200
     * solid-color bitmap when there is no custom image, or a thumbnail of the primary picture in
     * display mode 1, or the secondary picture falling back to the primary. If no bitmap comes
     * out, or a popup background is set, the skin drawable dr_pop_bg is used.
     */
    public void applyBackground() {
        View v = findViewById(R.id.popup_panel);
        // The old background is cleared from the view before the previous bitmap is recycled and
        // replaced.
        v.setBackgroundDrawable(null);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (!SenderConfig.hasPopupBackground(getApplicationContext(), null)) {
            if (!SenderConfig.hasCustomImage(getApplicationContext(), null)) {
                backgroundBitmap = SenderUtils.createColorBitmap(200, 200,
                        SenderConfig.getPopupBackgroundColor(getApplicationContext(), null));
            } else if (SenderUtils.getDisplayMode(this) == 1) {
                backgroundBitmap = ThumbnailHelper.getThumbnail(this,
                        Uri.fromFile(new File(SenderConfig.PIC_PATH_PRIMARY)), 300, 250000);
            } else {
                backgroundBitmap = ThumbnailHelper.getThumbnail(this,
                        Uri.fromFile(new File(SenderConfig.PIC_PATH_SECONDARY)), 300, 250000);
                if (backgroundBitmap == null) {
                    backgroundBitmap = ThumbnailHelper.getThumbnail(this,
                            Uri.fromFile(new File(SenderConfig.PIC_PATH_PRIMARY)), 300, 250000);
                }
            }
            if (backgroundBitmap != null) {
                v.setBackgroundDrawable(new BitmapDrawable(
                        SenderUtils.copyBitmap(backgroundBitmap)));
                // Returning here skips the skin drawable below, which is only used when no bitmap
                // was made.
                return;
            }
        }
        v.setBackgroundDrawable(getSkinDrawable(R.string.dr_pop_bg));

    }

    /**
     * Sets up the send button and the reply editor: skin drawables, typeface, text color, the text
     * and key listeners, and the input type.
     */
    private void initBottomPanel() {
        bottomPanel = (RelativeLayout) findViewById(R.id.bottom_panel_popup);
        replyButton = (ImageButton) findViewById(R.id.reply_button);
        replyButton.setImageDrawable(getSkinDrawable(R.string.dr_xml_ic_pop_send));
        replyButton.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_pop_send_bg));
        replyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Slot 0 is the default. Only slot 1 sets secondSlot on the sender in
                // sendTextMessage.
                sendReply(0);
            }

        });
        editor = (EditText) findViewById(R.id.super_text_editor);
        if (editor != null) {
            editor.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_stab_popup_edt));
            SenderUtils.applyEditorStyle(SenderConfig.getEditorTypeface(getApplicationContext()), editor, getApplicationContext());
            editor.setTextColor(SenderConfig.getEditorTextColor(
                    getApplicationContext()));
        }
        SenderUtils.setupEditor((Context) this, editor);
        // textWatcher keeps inputText and the counter in step with every edit, and keyListener
        // handles the send shortcut.
        editor.addTextChangedListener(textWatcher);
        editor.setOnKeyListener(keyListener);
        editor.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the normal touch handling still places the cursor. It only
                // makes sure the editor can take focus from touch on each press.
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    editor.setFocusableInTouchMode(true);
                }
                return false;
            }
        });

        // When the action key type is "smile", TYPE_TEXT_VARIATION_SHORT_MESSAGE is added to the
        // existing input type, keeping the other bits.
        if (prefs.getString("pkey_actionkey_type", "enter")
                .equalsIgnoreCase("smile")) {
            editor.setInputType(editor.getInputType() | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
        }

        editor.requestFocus();
    }

    /**
     * Wires the smiley, quick text, contact, speak, microphone and delete buttons and applies skin
     * drawables. Most handlers do nothing while currentMessage is null.
     */
    private void initToolbar() {
        editor = (EditText) findViewById(R.id.super_text_editor);

        toolBar = (LinearLayout) findViewById(R.id.ToolBtnLinearLayout);
        toolsLine = (ImageView) findViewById(R.id.ToolsLine);
        smileyButton = (ImageView) findViewById(R.id.smileyButton);
        smileyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentMessage == null) {
                    return;
                }
                attachToolPanel(editor);
            }

        });

        quickListButton = (ImageView) findViewById(R.id.quicklistButton);
        quickListButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentMessage == null) {
                    return;
                }
                attachQuickPanel(editor);
            }
        });
        personButton = (ImageView) findViewById(R.id.personButton);
        speakButton = (ImageView) findViewById(R.id.speakButton);
        micButton = (ImageView) findViewById(R.id.microPhoneButton);
        textCounter = (TextView) findViewById(R.id.text_counter);
        deleteButton = (ImageView) findViewById(R.id.deleteButton);

        // Looks up the same ToolsLine view as the field, only to set its image.
        ImageView toolsLine = (ImageView) findViewById(R.id.ToolsLine);

        quickListButton.setImageDrawable(getSkinDrawable(R.string.dr_xml_ic_pop_quicklist_bg));
        micButton.setImageDrawable(getSkinDrawable(R.string.dr_xml_ic_pop_mic_bg));
        personButton.setImageDrawable(getSkinDrawable(R.string.dr_xml_ic_pop_man_bg));
        speakButton.setImageDrawable(getSkinDrawable(R.string.dr_xml_ic_pop_sound_bg));
        deleteButton.setImageDrawable(getSkinDrawable(R.string.dr_xml_ic_pop_delete_bg));
        smileyButton.setImageDrawable(getSkinDrawable(R.string.dr_xml_ic_pop_smile_bg));
        toolsLine.setImageDrawable(getSkinDrawable(R.string.dr_pop_line));

        // Queried once during setup. If no activity can handle speech recognition, the microphone
        // button does nothing.
        final List<ResolveInfo> sttApps = getPackageManager().queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

        personButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (currentMessage != null) {
                    Intent intent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri
                            .fromParts("tel", currentMessage.getAddress(), null));
                    startActivity(intent);
                }
            }
        });

        micButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sttApps.size() > 0) {
                    // The pending reset is cancelled before leaving for the recognizer screen.
                    HcResetReceiver.cancelReset(getApplicationContext());

                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

                    // Request code 125555 is matched in onActivityResult, which adds the best
                    // match to the reply.
                    startActivityForResult(intent, 125555);
                }

            }
        });

        speakButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (currentMessage != null) {
                    // "google_default" uses the platform TextToSpeech. If it does not exist yet,
                    // pendingSpeak makes ttsInitListener speak once the engine is ready. Any other
                    // engine name uses the synthesizer field.
                    String engine = prefs.getString("pkey_speech_engine", "cepstral");
                    if ("google_default".equalsIgnoreCase(engine)) {
                        if (tts == null) {
                            pendingSpeak = true;
                            ensureTts();
                        } else {
                            speakWithTts();
                        }
                    } else {
                        ensureSynthesizer();
                        speakWithSynthesizer();
                    }
                }

            }


        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Depending on the confirm-delete setting, the user either sees showDeleteConfirm
                // or the message is deleted at once.
                if (SenderConfig.confirmDelete(getApplicationContext())) {
                    showDeleteConfirm();
                } else {
                    deleteCurrentMessage();
                }

            }
        });

    }

    /**
     * False at index 0 and while the list is empty (index -1).
     */
    public boolean hasPrevious() {
        return currentIndex > 0;
    }

    /**
     * For example, with 3 messages this is true at indexes 0 and 1 and false at 2.
     */
    public boolean hasNext() {
        return (currentIndex < messageCount - 1);
    }

    /**
     * Only creates the list when there is none, so an existing list and its index are left as they
     * are.
     */
    private void ensureMessageList() {

        if (messageList == null) {
            messageList = new LinkedList<SmsPopupItem>();
            messageCount = 0;
            currentIndex = -1;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        AppLogger.logInfo("", "SMSPopupActivity: onNewIntent()");

        // setIntent makes later getIntent calls return this intent. loadMessage then adds the new
        // message without replacing the one on screen.
        setIntent(intent);
        loadMessage(intent.getExtras());

        prepareMessage();

    }

    @Override
    protected void onStart() {
        super.onStart();

        AppLogger.logInfo("", "SMSPopupActivity: onStart()");

    }

    @Override
    protected void onResume() {
        super.onResume();

        AppLogger.logInfo("", "SMSPopupActivity: onResume()");

        // Both flags start false on each resume. Focus and user actions after this point decide
        // what onPause and onStop do.
        windowFocused = false;
        userAction = false;

        this.editor.requestFocus();
        // The current message's display info is only reloaded when a speak request is pending. The
        // page is then rebound.
        persistCurrent(pendingSpeak);
        ((HcPopupView) messageSwitcher.getCurrentView())
                .bindMessage(currentMessage);

        // Opens the quick-text panel 500 ms after resume, unless layout mode 1 is active.
        if (quickReplyKeyboard && SenderUtils.getLayoutMode(this) != 1) {
            handler.sendEmptyMessageDelayed(100002, 500);
        }
        // The signature is reloaded on each resume so that changes to the signature setting show
        // in the counter.
        loadSignature();
        clearExtraPanel();
        // If keep-screen-on is turned off, any screen lock held from prepareMessage is released.
        if (prefs.getBoolean("pkey_popup_screen_on", SenderConfig.DEFAULT_SCREEN_ON) == false)
            DefaultSmsHelper.releaseKeepScreenOn();
    }

    /**
     * When doUpdate is true, reloads the message's display info and writes it back at
     * currentIndex, so currentIndex must be a valid index whenever messageList is not null.
     */
    private void persistCurrent(boolean doUpdate) {
        if (currentMessage != null && doUpdate) {
            currentMessage.loadDisplayInfo();
            if (messageList != null)
                messageList.set(currentIndex, currentMessage);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        AppLogger.logInfo("", "SMSPopupActivity: onPause()");

        // Both speech objects are shut down and set to null, so the next speak request creates
        // fresh ones.
        if (synthesizer != null) {
            synthesizer.shutdown();
            synthesizer = null;
        }
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        // The reset state is only touched if the window had focus and nothing is typed, so a
        // half-written reply survives a short pause.
        if (windowFocused
                && (inputText == null || inputText.length() <= 0)) {
            HcResetReceiver.cancelReset(getApplicationContext());

            HcResetReceiver.resetState(!userAction);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unlike onPause, this runs whatever is typed.
        HcResetReceiver.cancelReset(getApplicationContext());

        HcResetReceiver.resetState(!userAction);
    }

    /**
     * Runs HcPopupActivity$SaveDraftRunnable on a new thread. Its constructor takes the thread id
     * before the address, unlike this method's parameter order.
     */
    private void saveDraftInBackground(final String address, final long mThreadId,
                                       final String content) {
        new Thread(new HcPopupActivity$SaveDraftRunnable(this, mThreadId, address, content)).start();
    }

    /**
     * Synchronized on the activity. Thread ids of zero or less are ignored. An empty body deletes
     * the thread's SMS draft rows in the background. Otherwise an existing type 3 (draft) row gets
     * the new body, or a new draft row is inserted and the thread's MMS draft is removed.
     */
    synchronized void saveSmsDraft(long threadId, String body) {

        if (threadId <= 0) {
            return;
        }

        if (TextUtils.isEmpty(body)) {
            deleteThreadInBackground(threadId);
        } else {
            String query = buildThreadQuery(threadId);
            Cursor cursor = SqliteWrapper.query(getApplicationContext(), getApplicationContext()
                            .getContentResolver(),
                    Telephony.Sms.CONTENT_URI, QUERY_COLUMNS, query, null, null);
            // A null cursor means the query failed, and then nothing is written.
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        ContentValues values = new ContentValues(1);
                        values.put("body", body);
                        SqliteWrapper.update(getApplicationContext(),
                                getApplicationContext().getContentResolver(),
                                Telephony.Sms.CONTENT_URI, values, query,
                                null);
                    } else {
                        ContentValues values = new ContentValues(3);
                        values.put("thread_id", threadId);
                        values.put("body", body);
                        // Type 3 is the SMS provider's draft type, and buildThreadQuery matches on
                        // that type.
                        values.put("type", 3);
                        SqliteWrapper.insert(getApplicationContext(),
                                getApplicationContext().getContentResolver(),
                                Telephony.Sms.CONTENT_URI, values);
                        deleteDraft(threadId);
                    }
                } finally {
                    // The cursor is closed in finally whether the update or insert succeeds or
                    // throws.
                    if (cursor != null)
                        cursor.close();
                }
            }
        }
    }

    /**
     * Only runs for a non-IM current message. Non-empty editor text for a known address is saved
     * as a draft in the background. DraftThreadCache is told whether the thread has a draft either
     * way, and a toast confirms a save.
     */
    private void saveDraftIfNeeded() {
        if ((currentMessage == null || !currentMessage.isHcMessage()) && currentMessage != null) {
            String number = currentMessage.getAddress();
            long threadId = currentMessage.getThreadId();
            boolean hasContent = false;
            if ((number != null) && (editor != null && editor.getText() != null)
                    && !StringUtils2.isEmpty(editor.getText().toString())) {
                saveDraftInBackground(number, -1, editor.getText().toString());
                hasContent = true;
            }


            DraftThreadCache.getInstance().updateDraft(threadId, hasContent);

            if (hasContent) {
                Toast.makeText(HcPopupActivity.this, R.string.message_saved_as_draft, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Called when the window focus changes. Rechecks the keyguard and rebinds
     * the current message.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        AppLogger.logInfo("", "SMSPopupActivity: onWindowFocusChanged(" + hasFocus + ")");

        if (hasFocus) {
            // windowFocused lets onPause tell a real pause from one that came before focus was
            // ever gained.
            windowFocused = true;

            if (isPrivacyMode()) {
                // The keyguard state may have changed while the window had no focus, so the reply
                // controls are shown or hidden again.
                checkKeyguard();
            }

            // Rebinding refreshes the page, for example after persistCurrent reloaded the display
            // info.
            HcPopupView currentView = (HcPopupView) messageSwitcher.getCurrentView();
            if (currentMessage != null) {
                currentView.bindMessage(currentMessage);
            }

        }
    }

    /**
     * Saves the editor text and the message extras.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        AppLogger.logInfo("", "SMSPopupActivity: onSaveInstanceState()");

        // "sms_body" is read back by restoreEditorText, and the extras by loadMessage, when the
        // activity is recreated.
        outState.putString("sms_body", editor.getText().toString());
        outState.putAll(intentExtras);

    }

    /**
     * Finishes the popup activity.
     */
    final void finishPopup() {
        // 将编辑框的内容保存为草稿
        saveDraftIfNeeded();
        // The draft is saved before clearMessages, because saveDraftIfNeeded needs currentMessage.
        synchronized (lock) {
            clearMessages();
        }

        // The notification is only dismissed when a refresh was still pending.
        if (refreshRequired) {

            ConversationIntents
                    .dismissNotification(getApplicationContext());

        }

        // Both the repeat and the reminder alarm are cancelled, so no reminder fires for messages
        // the popup was already showing.
        ReminderReceiver.cancelRepeatAlarm(getApplicationContext());
        ReminderReceiver.cancelReminderAlarm(getApplicationContext());

        finish();

    }

    /**
     * Leaves messageList null rather than empty. Later code that touches the list checks for null
     * first.
     */
    private void clearMessages() {
        currentMessage = null;

        if (messageList != null) {
            messageList = null;
            messageCount = 0;
            currentIndex = -1;
        }
    }

    /**
     * Loads SMS details into member variables.
     */
    private void loadMessage(Bundle savedInstanceState) {

        // Saved before any checks, so even an ignored duplicate replaces what onSaveInstanceState
        // will store.
        intentExtras = savedInstanceState;

        // The first message becomes currentMessage at index 0. Each later one is built from the
        // extras and added to the end unless an equal item is already queued.
        if (currentMessage != null) {

            synchronized (lock) {
                if (messageList != null) {
                    SmsPopupItem newMessage = new SmsPopupItem(
                            getApplicationContext(), intentExtras, true);

                    Iterator<SmsPopupItem> itr = messageList
                            .iterator();

                    while (itr.hasNext()) {
                        SmsPopupItem message = itr.next();

                        if (message.equals(newMessage)) {
                            // A duplicate returns at once, which also skips the keyguard check
                            // below.
                            return;
                        }
                    }

                    // Added at the end without moving currentIndex, so the message on screen stays
                    // and the page count grows.
                    messageList.offer(newMessage);
                    messageCount = messageList.size();
                }
            }
        } else {
            currentMessage = new SmsPopupItem(getApplicationContext(),
                    intentExtras, true);

            synchronized (lock) {
                if (messageList != null) {
                    messageList.offer(currentMessage);
                    currentIndex = 0;
                    messageCount = messageList.size();
                }
            }
        }

        if (isPrivacyMode()) {
            checkKeyguard();
        }

    }

    /**
     * Checks the keyguard state and updates the display appropriately.
     */
    final void checkKeyguard() {
        // While the keyguard restricts input, the divider, toolbar and reply panel are hidden.
        // Otherwise they follow the toolbar visibility setting again.
        KeyguardUtil.initialize(this);

        if (KeyguardUtil.inKeyguardRestrictedInputMode()) {
            toolsLine.setVisibility(View.GONE);
            toolBar.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
        } else {
            updateToolbarVisibility();
        }
    }

    /**
     * Worked cases: "0" shows all three, "1" hides only the toolbar, and any other value such as
     * "2" hides all three.
     */
    private void updateToolbarVisibility() {
        if ("0".equalsIgnoreCase(toolbarVisibility)) {
            toolsLine.setVisibility(View.VISIBLE);

            toolBar.setVisibility(View.VISIBLE);

            bottomPanel.setVisibility(View.VISIBLE);
        } else if ("1".equalsIgnoreCase(toolbarVisibility)) {
            toolsLine.setVisibility(View.VISIBLE);
            toolBar.setVisibility(View.GONE);

            bottomPanel.setVisibility(View.VISIBLE);
        } else {
            toolsLine.setVisibility(View.GONE);

            toolBar.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the quick-text list preference, normalizes it, splits it into entries with
     * NameValueList and shows them as a list. The chosen entry is appended to the editor.
     */
    final void showQuickTextDialog() {
        String blacklist = SenderUtils.normalizeText(
                SenderUtils.getPrefs(this).getString(
                        "pref_key_quicktext_list",
                        SenderConfig.getDefaultQuickText(this)));
        List<NameValuePair> nvp = new NameValueList(blacklist, 1).getEntries();
        final CharSequence[] quicktex_entries = new CharSequence[nvp.size()];
        for (int i = 0; i < nvp.size(); i++) {
            quicktex_entries[i] = nvp.get(i).toString();
        }

        // The entries were already copied into the array the dialog uses, so the list can be
        // cleared.
        nvp.clear();

        AlertDialogBuilder builder = new AlertDialogBuilder(this);

        builder.setTitleRes(R.string.quick_text_select);
        builder.setItems(quicktex_entries, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Ignores out-of-range positions, and a null editor.
                if (item < 0 || item >= quicktex_entries.length || editor == null) {
                    return;
                }
                editor.append(quicktex_entries[item]);
            }

        });

        builder.show();
    }

    public boolean isPrivacyMode() {
        return privacyMode;
    }

    /**
     * Message 100002 is posted from onResume when the quick-reply keyboard is on, and opens the
     * quick-text panel.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100002:
                    attachQuickPanel(editor);
                    break;
                default:
                    break;
            }
        }

    };

    private final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // 在这里对键盘按键事件进行处理

            if (keyCode == KeyEvent.KEYCODE_ALT_LEFT || keyCode == KeyEvent.KEYCODE_ALT_RIGHT) {
                // Tracks Alt being held and returns false so the editor still gets the event.
                altPressed = event.getAction() == KeyEvent.ACTION_DOWN;
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // A send key on key down sends only when the editor has text, but the event is
                // consumed either way, so Enter with an empty editor adds no new line.
                if (isSendKey(event, keyCode)) {
                    if (!StringUtils2.isEmpty(editor.getText().toString()))
                        sendReply(0);
                    return true;
                }
            }

            return false;
        }

    };

    /**
     * Examples: with "altenter", Enter while Alt is held returns true and plain Enter returns
     * false. With "enter", any Enter returns true. No other key returns true.
     */
    boolean isSendKey(KeyEvent event, int keyCode) {
        boolean balt = (keyCode == KeyEvent.KEYCODE_ENTER && sendKeyShortcut.equalsIgnoreCase("altenter") && altPressed);
        if (balt) {
            AppLogger.logError("velrodex", "altpress");

        }
        return balt || (keyCode == KeyEvent.KEYCODE_ENTER && sendKeyShortcut
                .equalsIgnoreCase("enter"));
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit so that inputText and the counter match the editor.
            inputText = s.toString();
            updateCounter();
        }
    };

    /**
     * Keeps the screen on if requested and resets the send state for the
     * current message.
     */
    private void prepareMessage() {
        // The popup holds the screen on while messages are shown, if the setting allows it.
        // onResume releases it when the setting is off.
        if (prefs.getBoolean("pkey_popup_screen_on", SenderConfig.DEFAULT_SCREEN_ON) == true)
            DefaultSmsHelper.acquireKeepScreenOn(this);

        pendingNext = false;
        refreshRequired = false;
        // For a message already marked read, KEY_READ is set back to false in the extras and the
        // retry count is reset to 0.
        if (currentMessage.isRead()) {
            intentExtras.putBoolean(SmsPopupItem.KEY_READ, false);
            currentMessage.setRetryCount(0);
        }

    }

    /**
     * Creates a requested dialog.
     */
    protected HcDialog createPopupDialog(int dialogId) {
        // Only id 0 is handled: a delete confirmation whose text puts the message body in quotes
        // first, when the settings allow it. OK runs HcPopupActivity$DeleteConfirmedClickListener,
        // and Cancel just closes the dialog.
        HcDialog velrodexDialog = null;

        switch (dialogId) {
            case 0: {
                StringBuilder eventDescriptionText = new StringBuilder();
                if (SenderConfig
                        .shouldShowMessageBody(getApplicationContext())) {
                    eventDescriptionText.append("\"");
                    eventDescriptionText.append(currentMessage
                            .getMessageBody());
                    eventDescriptionText.append("\"\n");
                }
                eventDescriptionText
                        .append(getString(R.string.pref_popup_delete_dialog_text));
                AlertDialogBuilder alertDialog = new AlertDialogBuilder(
                        this);

                alertDialog
                        .setIconRes(android.R.drawable.ic_dialog_alert);
                alertDialog
                        .setTitle(getString(R.string.pref_popup_delete_dialog_title));
                alertDialog.setMessage(eventDescriptionText.toString());

                alertDialog.setPositiveButton(android.R.string.ok,
                        new HcPopupActivity$DeleteConfirmedClickListener(this));
                alertDialog.setNegativeButton(android.R.string.cancel, null);

                velrodexDialog = alertDialog.build();
            }
            break;
        }

        return velrodexDialog;
    }

    /**
     * Created once and reused until onPause shuts it down.
     */
    final void ensureSynthesizer() {
        if (synthesizer == null) {
            synthesizer = new com.google.a.g(this,
                    speechListener, true);

        }
    }

    /**
     * Set when speech is asked for before the engine exists. ttsInitListener clears it after
     * speaking. onResume also reads it to decide whether to refresh the current message.
     */
    boolean pendingSpeak = false;

    TextToSpeech tts = null;

    /**
     * Only one engine is created. Speaking waits for ttsInitListener.
     */
    final void ensureTts() {
        if (tts == null) {

            tts = new TextToSpeech(this, ttsInitListener);

        }
    }

    /**
     * The language comes from "pkey_speech_language" and is only applied if isLanguageAvailable
     * returns zero or more; negative values mean the language is missing or not supported. The
     * rate string is divided by 100, so the default "140" gives 1.4. QUEUE_FLUSH drops any speech
     * already queued.
     */
    final void speakWithTts() {
        HcResetReceiver.cancelReset(getApplicationContext());
        if (tts != null) {
            String locale, rate;
            SharedPreferences mPrefs = SenderUtils.getPrefs(HcPopupActivity.this);
            locale = mPrefs.getString("pkey_speech_language", "en");
            rate = mPrefs.getString("pkey_speech_rate", "140");
            Locale tLocale = new Locale(locale);
            if (tts.isLanguageAvailable(tLocale) >= 0) {
                tts.setLanguage(tLocale);
            }
            tts.setSpeechRate(Float.parseFloat(rate) / 100);
            // A new press replaces anything still being spoken.
            tts.speak(currentMessage.getMessageBody()
                    + currentMessage.getTransactionBody(), TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Uses the same language and rate preferences, but passes the rate as a whole number, so "140"
     * stays 140, unlike speakWithTts.
     */
    final void speakWithSynthesizer() {
        HcResetReceiver.cancelReset(getApplicationContext());
        String[] voices = {com.google.a.i.VOICE_MALE.toString()};

        SharedPreferences mPrefs = SenderUtils.getPrefs(HcPopupActivity.this);
        String locale = mPrefs.getString(
                "pkey_speech_language", "en");
        String rate = mPrefs.getString(
                "pkey_speech_rate", "140");
        synthesizer.setLanguage(locale);

        synthesizer.aP(Integer.parseInt(rate));
        synthesizer.a(currentMessage.getMessageBody()
                + currentMessage.getTransactionBody(), 0, voices);

    }

    /**
     * Its onInit does nothing, so speakWithSynthesizer runs right after creation without waiting
     * for it.
     */
    private com.google.a.h speechListener = new com.google.a.h() {

        @Override
        public void onInit(int version) {
        }

    };

    private TextToSpeech.OnInitListener ttsInitListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int initStatus) {
            // On success, a pending request is spoken and cleared. On failure a long toast is
            // shown and pendingSpeak stays set.
            if (initStatus == TextToSpeech.SUCCESS) {
                if (pendingSpeak) {
                    pendingSpeak = false;
                    speakWithTts();

                }

            } else {
                Toast.makeText(getApplicationContext(),
                        R.string.speech_not_installed, Toast.LENGTH_LONG)
                        .show();
            }
        }
    };

    DialogInterface.OnClickListener dialogDismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    final Handler uiHandler = new Handler();

    /**
     * Closes the dialog first, then the whole popup.
     */
    DialogInterface.OnClickListener dialogCloseListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            finishPopup();
        }
    };

    /**
     * Marks the current message through the service only if it is not flagged yet and mark-as-read
     * is on, then closes the popup.
     */
    public void finishWithSave() {
        if (replyOnLeave && markAsRead && currentMessage != null
                && !currentMessage.isFlagged()) {

            sendMessageToService();
        }

        finishPopup();
    }

    /**
     * Sends the contents of the reply edit field to the sender of the current
     * message.
     */
    public void sendReply(int slot) {
        // The reply button stays disabled during the send, so a second tap cannot send twice. Each
        // exit path enables it again.
        sentWithText = false;
        replyButton.setEnabled(false);
        if (currentMessage == null) {
            editor.setText("");
            inputText = "";
            replyButton.setEnabled(true);
            return;
        }
        // Marks the exit as user-driven before sending, which changes what
        // HcResetReceiver.resetState is told in onPause and onStop.
        userAction = true;

        try {
            if (hasText()) {
                sentWithText = true;
                // A false result means the emoji dialog is waiting. The dialog's buttons call
                // onSendComplete later, so this method returns without doing so.
                boolean result = sendByRoute(slot);
                if (!result) {
                    replyButton.setEnabled(true);
                    return;
                }
            }

        } catch (Exception e) {
        }
        // Also runs when there is no text, so an empty reply still marks the message and moves on.
        onSendComplete(sentWithText);

    }

    /**
     * Clears the editor, marks the current message through the service if it is not flagged yet,
     * and sets pendingNext. If more messages follow, it moves to the next one; if this is the only
     * or the last message, the popup closes. For example, with 3 messages at index 0 it moves to
     * index 1, and at index 2 it closes.
     */
    final void onSendComplete(final boolean hasPending) {
        editor.setText("");
        inputText = "";
        replyButton.setEnabled(true);

        if (currentMessage != null && !currentMessage.isFlagged()) {
            sendMessageToService();
        }

        pendingNext = true;

        if (!isSingleMessage() && !isLast()) {
            ConversationIntents
                    .openReply(this.getApplicationContext());

            switchMessage(true, 10, 320f, false);

            // Once the keyguard unlocks, any pending refresh is sent for the newly shown message
            // and then cleared.
            KeyguardUtil.runAfterUnlock(new Runnable() {

                @Override
                public void run() {
                    if (refreshRequired) {
                        if (markAsRead)
                            sendMessageToService();
                        refreshRequired = false;
                    }

                }
            });
        } else {
            KeyguardUtil.runAfterUnlock(new Runnable() {

                @Override
                public void run() {
                    // On the last message nothing is left to show, so a pending next is dropped
                    // after unlock.
                    if (hasPending) {
                        pendingNext = false;
                    }

                }
            });
            finishPopup();
        }
    }

    final boolean isSingleMessage() {
        return (messageCount == 1);
    }

    private boolean isLast() {
        // For example, with messageCount 3 it is true only when currentIndex is 2.
        return (messageCount - 1 == currentIndex);
    }

    final void sendMessageToService() {

        // Action popupKeySecondary, with the current message's bundle, asks HcPopupService to
        // handle the message. Callers check isFlagged first, and this method sets that flag.
        Intent intent = new Intent(getApplicationContext(),
                HcPopupService.class);
        intent.setAction(HcPopupService.popupKeySecondary);

        intent.putExtras(currentMessage.toBundle());

        HcPopupService.startServiceWithWakeLock(
                getApplicationContext(), intent);
        // Flagging the message stops switchMessage, finishWithSave, onSendComplete and the Back
        // key from sending it again. The flagged copy is written back to the list so it stays
        // flagged after paging.
        currentMessage.setFlagged(true);

        synchronized (lock) {
            if (messageList != null) {
                messageList.set(currentIndex, currentMessage);
            }
        }

    }

    /**
     * Restores the saved message input text from the saved instance state.
     */
    private void restoreEditorText(Bundle savedInstanceState, Intent intent) {

        // Only a saved state is used. A stored body is put back with smiley spans when the plugin
        // factory exists, or as plain text otherwise.
        if (savedInstanceState != null) {
            String body = savedInstanceState.getString("sms_body");
            if (body != null) {
                if (PluginViewFactory.getInstance(sInstance) != null) {
                    editor.setText(PluginViewFactory.getInstance(sInstance).addSmileySpans(body));
                } else {
                    editor.setText(body);
                }

            }
        }

    }

    public void dismissAsync() {
        // The exit is marked as user-driven at once, but the popup only closes once the keyguard
        // unlocks.
        userAction = true;
        KeyguardUtil.runAfterUnlock(new Runnable() {

            @Override
            public void run() {
                finishPopup();

            }
        });

    }

    /**
     * Asks the popup service to delete the current message and moves on to
     * the next one, or closes the popup when none is left.
     */
    final void deleteCurrentMessage() {
        if (currentMessage == null) {
            finishPopup();
        } else {

            // Action popupKeyTertiary asks HcPopupService to delete the message. The local list is
            // updated right away, without waiting for the service.
            Intent intent = new Intent(getApplicationContext(),
                    HcPopupService.class);
            intent.setAction(HcPopupService.popupKeyTertiary);
            intent.putExtras(currentMessage.toBundle());

            HcPopupService.startServiceWithWakeLock(
                    getApplicationContext(), intent);
            synchronized (lock) {
                // After removal the index goes back one, and back again if it then points at the
                // last item. The next switch then moves forward one. For example, with 3 messages,
                // deleting index 1 shows the old third message at index 1, deleting index 2 shows
                // the old second message at index 1, and deleting index 0 lands on index 0.
                messageList.remove(currentIndex);
                messageCount = messageList.size();
                currentIndex--;
                if (currentIndex == messageCount - 1) {
                    currentIndex--;
                }
            }

            if (messageCount > 0) {
                if (inputText != null && !"".equalsIgnoreCase(inputText)) {
                }
                // markCurrent is false, so this only moves the page. Marking is left to the unlock
                // runnable below.
                switchMessage(true, 10, 320f, false);
                KeyguardUtil.runAfterUnlock(new Runnable() {

                    @Override
                    public void run() {
                        if (refreshRequired) {
                            if (markAsRead)
                                sendMessageToService();
                            refreshRequired = false;
                        }

                    }
                });
            } else {
                finishPopup();

            }

        }

    }

    /**
     * IM messages go to sendViaIm. Otherwise the reply becomes an MMS draft when it would be more
     * than one SMS to an email gateway, when the address is an email address, or when split
     * recipients is on and the address has several parts separated by ";". Text with emoji images
     * may first ask the user, and then the method returns false.
     */
    private boolean sendByRoute(final int slot) {
        boolean result = true;
        if (currentMessage.isHcMessage()) {
            sendViaIm();
        } else {
            String address = currentMessage.getAddress();
            // Outside Korean mode only the checks below set convertToMms, so each reply starts
            // from false; Korean mode keeps the byte check's answer from updateCounter.
            if (!koreanMode) {
                convertToMms = false;
            }
            if (SenderUtils.isEmailGatewayEnabled()
                    && SenderUtils.isEmailGatewayAvailable()
                    && SenderUtils.isEmailGatewayActive()
                    && Telephony.Mms.isEmailAddress(address)) {

                // calculateLength returns the number of SMS parts first, so more than one part
                // through the email gateway turns the reply into MMS. The address is counted
                // because it is sent inside the text.
                int[] params = SmsMessage
                        .calculateLength(
                                address + " " + inputText
                                        + signatureSuffix,
                                false);
                if (params[0] > 1) {
                    convertToMms = true;
                }
            } else if (Telephony.Mms.isEmailAddress(currentMessage
                    .getAddress())) {
                convertToMms = true;
            } else if (SenderConfig.isSplitRecipients(this)
                    && currentMessage.getAddress().split(";").length > 1) {
                convertToMms = true;
            }
            if (SenderUtils.isEmojiWarningEnabled(this)) {
                if (ComposeMessageActivity.containsImageSpan(editor)) {
                    String sendType = SenderUtils.getPrefs(this).getString(
                            "pref_emoji_send_type", "ask");
                    // "ask" shows a choice between MMS and SMS. The checkbox saves the choice as
                    // the new default ("mms" or "sms"), so later replies skip the dialog.
                    if ("ask".equalsIgnoreCase(sendType)) {
                        AlertDialogBuilder builder = new AlertDialogBuilder(
                                this);
                        builder.setMessageRes(R.string.string_emoji_warnning);
                        final CheckBox cb = new CheckBox(this);
                        cb.setTextAppearance(this, android.R.attr.textAppearanceMedium);
                        cb.setTextColor(0xffffffff);
                        cb.setText(R.string.string_set_as_default);
                        cb.setTextColor(SenderUtils
                                .getDialogTextColor("dialog_color_text"));
                        cb.setButtonDrawable(SenderUtils
                                .getDialogDrawable("checkbox"));

                        builder.setView(cb);
                        builder.setPositiveButton(R.string.string_send_with_mms,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        if (cb.isChecked()) {
                                            SenderUtils.getPrefs(
                                                    HcPopupActivity.this)
                                                    .edit()
                                                    .putString("pref_emoji_send_type",
                                                            "mms").apply();
                                        }
                                        ComposeMessageActivity.saveMmsDraft(
                                                currentMessage.getAddress(),
                                                inputText + signatureSuffix,
                                                HcPopupActivity.this);
                                        onSendComplete(true);

                                    }

                                });
                        builder.setNegativeButton(R.string.string_send_with_sms,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        if (cb.isChecked()) {
                                            SenderUtils.getPrefs(
                                                    HcPopupActivity.this)
                                                    .edit()
                                                    .putString("pref_emoji_send_type",
                                                            "sms").apply();
                                        }
                                        sendTextMessage(slot);
                                        onSendComplete(true);

                                    }
                                });
                        builder.show();
                        // Returning false tells sendReply to stop and leave the rest to the
                        // dialog.
                        result = false;
                    } else if ("mms".equalsIgnoreCase(sendType)) {
                        ComposeMessageActivity.saveMmsDraft(currentMessage
                                .getAddress(), inputText + signatureSuffix, this);
                    } else {
                        if (convertToMms) {

                            ComposeMessageActivity.saveMmsDraft(
                                    currentMessage.getAddress(), inputText
                                            + signatureSuffix, this);
                        } else {
                            sendTextMessage(slot);
                        }

                    }

                } else {
                    if (convertToMms) {

                        ComposeMessageActivity.saveMmsDraft(currentMessage
                                .getAddress(), inputText + signatureSuffix, this);
                    } else {
                        sendTextMessage(slot);
                    }

                }

            } else {
                if (convertToMms) {

                    ComposeMessageActivity.saveMmsDraft(
                            currentMessage.getAddress(), inputText
                                    + signatureSuffix, this);
                } else {
                    sendTextMessage(slot);
                }

            }

        }
        return result;
    }

    /**
     * Applies the same conversions as updateCounter, in the same order, so the sent text matches
     * the count shown. Each converter returns a map whose "STR" entry is the converted text. The
     * only recipient is the current message's address; the thread recipients are only used to look
     * up the segment count.
     */
    final void sendTextMessage(int slot) {

        if (hasText()) {

            String address = ComposeLauncher.getThreadRecipients(this,
                    currentMessage.getThreadId());

            String[] receptiants = new String[1];
            receptiants[0] = currentMessage.getAddress();
            String body = inputText + signatureSuffix;
            if (greekMode) {
                body = GreekTransliterator.getInstance().transliterate(body).get("STR");
            }

            if (portugueseMode) {
                body = LatinAccentRemover.getInstance().removeAccents(body).get("STR");
            }
            if (spanishMode) {
                body = AccentStripper.getInstance().stripAccents(body).get("STR");
            }
            if (czechMode) {
                body = CharTranslator.getInstance().convert(body).get("STR");
            }
            if (slovakMode) {
                body = AccentRemover.getInstance().transliterate(body).get("STR");
            }
            if (countryMatch) {
                body = HungarianTransliterator.getInstance().transliterate(body).get("STR");
            }
            if (frenchMode) {
                body = LatinTransliterator.getInstance().transliterate(body).get("STR");
            }

            if (polishMode) {
                body = PolishTransliterator.getInstance().transliterate(body).get("STR");
            }
            int seg = SenderConfig.getSegmentCount(this, address);
            // A positive segment count splits the body with SenderUtils.splitMessage, and each
            // part gets its own sender. A failed part is logged and the loop moves on to the next
            // part.
            if (seg > 0) {
                ArrayList<String> bodies = SenderUtils
                        .splitMessage(body, seg);
                for (int i = 0; i < bodies.size(); i++) {
                    MessageUriProvider sender;
                    // Privacy messages are sent with PrivacyMessageSender and others with
                    // TelephonySender. Slot 1 sets secondSlot on either one.
                    if (currentMessage.isPrivacy()) {
                        sender = new PrivacyMessageSender(this,
                                receptiants, bodies.get(i), currentMessage.getThreadId());
                        if (slot == 1)
                            ((PrivacyMessageSender) sender).secondSlot = true;
                    } else {
                        sender = new TelephonySender(this,
                                receptiants, bodies.get(i), currentMessage.getThreadId());
                        if (slot == 1)
                            ((TelephonySender) sender).secondSlot = true;
                    }
                    try {
                        sender.getMessageUri(currentMessage.getThreadId(), 1L);
                    } catch (Exception e) {
                        AppLogger.logErrorThrowable("", "Failed to send message: ", e);
                    }

                }
            } else {
                // With no segment count the whole body is sent with a single sender. An error is
                // logged, not passed on.
                MessageUriProvider sender;
                if (currentMessage.isPrivacy()) {
                    sender = new PrivacyMessageSender(this, receptiants,
                            body, currentMessage.getThreadId());
                    if (slot == 1)
                        ((PrivacyMessageSender) sender).secondSlot = true;
                } else {
                    sender = new TelephonySender(this, receptiants, body,
                            currentMessage.getThreadId());
                    if (slot == 1)
                        ((TelephonySender) sender).secondSlot = true;
                }
                try {
                    sender.getMessageUri(currentMessage.getThreadId(), 1L);
                } catch (Exception e) {
                    AppLogger.logErrorThrowable("", "Failed to send message: ", e);
                }

            }

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The text and selection are saved before the configuration refresh and restored after it,
        // so typed text and the cursor survive rotation.
        String inputString = editor.getEditableText().toString();
        int selstart = editor.getSelectionStart();
        int selend = editor.getSelectionEnd();
        SenderUtils.refreshConfiguration(this);
        // Compact mode is set on the hidden page, which is the one switchMessage binds next. The
        // extra panel also gets the new orientation.
        HcPopupView hcv = (HcPopupView) messageSwitcher.getNextView();


        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hcv.setCompactMode(true);
            applyOrientationToPanel(true);
        } else {
            hcv.setCompactMode(false);
            applyOrientationToPanel(false);
        }

        editor.requestFocus();

        if (PluginViewFactory.getInstance(sInstance) != null) {
            editor.setText(PluginViewFactory.getInstance(sInstance).addSmileySpans(inputString));
        } else {
            editor.setText(inputString);
        }
        // setSelection uses the old offsets, and setText put the same string back, so they stay in
        // range.
        editor.setSelection(selstart, selend);


        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View makeView() {
        // Every page gets the shared gesture detector and a reference to this activity, so page
        // gestures can call switchMessage and the other public methods.
        HcPopupView popupView = (HcPopupView) LayoutInflater.from(this)
                .inflate(R.layout.hc_popup_message, null);

        popupView.setGesture(gestureDetector);
        popupView.setParentActivity(this);

        return popupView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the detector does not consume go to the normal activity handling.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Moves one message forward or back with a slide whose start depends on how far the user
     * already swiped. Nothing moves, and null is returned, at either end of the list. A mark
     * request for the current message, when asked for, is sent before the end check.
     */
    public View switchMessage(boolean doNext, float deltaY, float screenHeight,
                              boolean markCurrent) {
        if (markAsRead && markCurrent && currentMessage != null && !currentMessage.isFlagged()) {
            sendMessageToService();
        }

        if (doNext) {
            if (currentIndex + 1 >= messageCount) {
                return null;
            }
        } else if (currentIndex <= 0) {
            return null;
        }

        // The swipe fraction is capped at 1. For example, deltaY 160 on a 320 screen gives 0.5:
        // the incoming page starts half a width off-screen, and the slide takes 400 × 0.5 = 200
        // ms.
        float fraction = Math.abs(deltaY) / screenHeight;

        if (fraction > 1) {
            fraction = 1f;
        }

        float startFraction1, startFraction2, endFraction2;

        // Going forward, the new page comes in from the right and the old one leaves to the left.
        // Going back, the directions are swapped.
        if (doNext) {
            startFraction1 = 1 - fraction;
            endFraction2 = -1;
            startFraction2 = -fraction;
        } else {
            startFraction1 = fraction - 1;
            endFraction2 = 1;
            startFraction2 = fraction;
        }

        TranslateAnimation inAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, startFraction1,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0);

        TranslateAnimation outAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, startFraction2,
                Animation.RELATIVE_TO_SELF, endFraction2,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0);

        // The further the user has swiped, the shorter the animation. A full swipe gives 0 ms.
        long duration = (long) (400f * (1f - fraction));

        inAnimation.setDuration(duration);
        outAnimation.setDuration(duration);

        messageSwitcher.setInAnimation(inAnimation);
        messageSwitcher.setOutAnimation(outAnimation);

        HcPopupView p = (HcPopupView) messageSwitcher.getNextView();

        p.setGesture(gestureDetector);
        // The index changes before the lookup, so messageList.get reads the message now being
        // shown.
        if (doNext) {
            currentIndex++;
        } else {
            currentIndex--;
        }
        if (messageList != null && messageList.size() > 0) {
            currentMessage = messageList.get(currentIndex);
            persistCurrent(false);
            p.bindMessage(currentMessage);

            messageSwitcher.showNext();
            editor.requestFocus();

            // The switcher's tag, when set, holds a true or false value as a string, which is
            // applied as the page's compact mode.
            if (messageSwitcher.getTag() != null)
                p.setCompactMode(Boolean.valueOf(messageSwitcher.getTag().toString()));
            // Each message may have a different signature, so the suffix and counter are rebuilt
            // after each switch.
            loadSignature();
        } else {
            p = null;
        }

        return p;
    }

    /**
     * Builds signatureSuffix for the current address. For example, a signature "Bob" becomes a
     * newline followed by "Bob", and an empty signature leaves the suffix empty. The counter is
     * then refreshed to include it.
     */
    private void loadSignature() {
        if (currentMessage != null) {
            String address = currentMessage.getAddress();
            needsSignature = SenderConfig.hasSignature(this, address);
            signatureSuffix = "";
            if (needsSignature) {
                signatureSuffix = SenderConfig
                        .getSignature(this, address);
                signatureSuffix = SenderUtils
                        .normalizeText(signatureSuffix);
                if (signatureSuffix.length() > 0) {
                    signatureSuffix = "\n" + signatureSuffix;
                }
            }
            updateCounter();
        }
    }

    public static HcPopupActivity getInstance() {
        return sInstance;
    }

    /**
     * Also used for the speech recognizer result, which adds a trailing space.
     */
    public void appendText(String content) {

        editor.append(content);

    }

    /**
     * For example, index 1 of 3 gives "(2/3)". A single message gives an empty string.
     */
    public String getPageIndicator() {
        StringBuilder sb = new StringBuilder();
        return messageCount == 1 ? "" : sb.append("(").append(currentIndex + 1).append("/").append(messageCount).append(")")
                .toString();
    }

    public void openMessageIntent() {
        userAction = true;
        // With overlays allowed and popups enabled, the conversation opens right away and the
        // popup closes. If there is no view intent, the popup stays open. Without overlays, the
        // popup closes only after the keyguard unlocks.
        if (SenderUtils.isOverlayAllowed()
                && SenderConfig.isPopupEnabled(getApplicationContext())) {
            if (currentMessage != null) {
                Intent intent = currentMessage.createViewIntent();
                if (intent != null) {
                    getApplicationContext().startActivity(intent);
                    finishPopup();

                }
            } else {
                finishPopup();
            }
        } else {
            KeyguardUtil.runAfterUnlock(new Runnable() {

                @Override
                public void run() {
                    finishPopup();

                }
            });

        }
    }

    public void confirmCall() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        // %1$-20s pads the prompt on the right to at least 20 characters.
        dialog.setMessage(String.format("%1$-20s", getString(R.string.call_phone) + " "
                + currentMessage.getDisplayName() + "?"));
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL opens the dialer with the number filled in rather than calling, and
                // the popup then closes.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel", currentMessage.getAddress(), null));
                startActivity(intent);
                finishPopup();
            }
        });
        dialog.setNeutralButton("Cancel", null);
        dialog.show();
    }

    private boolean hasText() {
        // True only for non-empty inputText.
        return !(inputText == null || inputText.length() <= 0);

    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast on the action registered in onCreate calls resetState(true).
            HcResetReceiver.resetState(true);
        }

    };

    final void emptyHook() {

    }

    /**
     * Closes the popup on the home and back keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home closes the popup and then falls through to the default handling. Back marks the
        // current message when both leave flags are on, then closes the popup and consumes the
        // key. Java matches cases by value, so putting Back after default has no effect on that.
        boolean ret;
        switch (keyCode) {

            case KeyEvent.KEYCODE_HOME:
                finishPopup();
                // falls through to the default handling
            default:
                ret = super.onKeyDown(keyCode, event);
                break;

            case KeyEvent.KEYCODE_BACK:

                if (SenderUtils.shouldIgnoreBack(getApplicationContext())) {
                }
                if (replyOnLeave && quickReplyOnExit) {
                    if (currentMessage != null && !currentMessage.isFlagged())
                        sendMessageToService();
                }

                finishPopup();
                ret = true;
                break;
        }
        return ret;
    }

    /**
     * Handles the context menu items.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item 0 deletes, through showDialog(0) and createPopupDialog when deletion needs
        // confirming, or directly otherwise. Item 1 sends the current message to the service. The
        // super call still runs afterward.
        switch (item.getItemId()) {

            case 0: {
                if (SenderConfig
                        .confirmDelete(getApplicationContext())) {
                    showDialog(0);
                } else {
                    deleteCurrentMessage();
                }
            }
            break;

            case 1: {
                sendMessageToService();
            }
            break;

            default:
                break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // TTS_REQUEST_CODE handles the engine's data check, and 125555 handles the speech
        // recognizer result started by the microphone button.
        if (requestCode == TTS_REQUEST_CODE) {
            if (resultCode > 0) {
                tts = new TextToSpeech(this, ttsInitListener);
            } else {
                Intent installIntent = new Intent();
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        }
        // 125555: the recognizer's matches, best first; the best one goes into the reply.
        if (requestCode == 125555 && resultCode == RESULT_OK && data != null) {
            // Recognizer matches are ordered best first, so only the first one is added.
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0)
                appendText(matches.get(0) + " ");
        }

    }

    /**
     * Builds the same text as createPopupDialog's id 0 but shows it at once, with Cancel as the
     * neutral button. OK deletes the current message.
     */
    public void showDeleteConfirm() {
        AlertDialogBuilder alertDialog = new AlertDialogBuilder(
                HcPopupActivity.this);
        StringBuilder eventDescriptionText = new StringBuilder();
        if (SenderConfig.shouldShowMessageBody(getApplicationContext())) {
            eventDescriptionText.append("\"");
            eventDescriptionText.append(currentMessage.getMessageBody());
            eventDescriptionText.append("\"\n");
        }
        eventDescriptionText
                .append(getString(R.string.pref_popup_delete_dialog_text));

        alertDialog.setIconRes(android.R.drawable.ic_dialog_alert);
        alertDialog.setTitleRes(R.string.pref_popup_delete_dialog_title);
        alertDialog.setMessage(eventDescriptionText.toString());

        alertDialog.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteCurrentMessage();
                    }
                });
        alertDialog.setNeutralButton(android.R.string.cancel, null);

        alertDialog.show();
    }

    /**
     * Byte budget for Korean mode: 80 by default, raised to 90 in onCreate for the matched
     * carriers.
     */
    private int byteLimit = 80;

    /**
     * Checks the input length and updates the counter field.
     */
    final void updateCounter() {
        // Hidden when the counter is off, unless Korean mode needs the byte check. Also hidden for
        // an empty editor.
        if (!showCounter && !koreanMode) {
            textCounter.setVisibility(View.INVISIBLE);
            return;
        }

        String content = editor.getText().toString();
        if (StringUtils2.isEmpty(content)) {
            textCounter.setVisibility(View.INVISIBLE);
            return;
        } else {
            textCounter.setVisibility(View.VISIBLE);

            // In Korean mode with the counter off, the view is GONE but the check below still sets
            // convertToMms.
            if (koreanMode && !showCounter)
                textCounter.setVisibility(View.GONE);
        }

        StringBuilder sb = new StringBuilder();
        // The signature and the language conversions are applied just as when sending, so the
        // count matches the text that goes out.
        content = content + signatureSuffix;

        if (greekMode) {
            content = GreekTransliterator.getInstance().transliterate(content).get("STR");
        }

        if (portugueseMode) {
            content = LatinAccentRemover.getInstance().removeAccents(content).get("STR");
        }

        if (spanishMode) {
            content = AccentStripper.getInstance().stripAccents(content).get("STR");
        }
        if (czechMode) {
            content = CharTranslator.getInstance().convert(content).get("STR");
        }
        if (slovakMode) {
            content = AccentRemover.getInstance().transliterate(content).get("STR");
        }
        if (countryMatch) {
            content = HungarianTransliterator.getInstance().transliterate(content).get("STR");
        }
        if (frenchMode) {
            content = LatinTransliterator.getInstance().transliterate(content).get("STR");
        }

        if (polishMode) {
            content = PolishTransliterator.getInstance().transliterate(content).get("STR");
        }
        // calculateLength returns the number of parts, code units used, code units left and the
        // code unit size. For a single part with nothing used, the remaining count is forced to
        // 160.
        int[] args = SmsMessage.calculateLength(content, false);
        if (args[0] == 1 && args[1] == 0)
            args[2] = 160;

        // Korean mode counts bytes against byteLimit. Using convertToMms as the current state
        // means the toasts only show when the reply crosses the limit. For example, 30 bytes out
        // of 80 shows "(50/80 bytes)".
        if (koreanMode) {
            int bytes = SenderUtils.measureBytes(content);
            if (bytes <= byteLimit) {
                if (convertToMms) {
                    Toast.makeText(this, getString(R.string.converting_to_text_message),
                            Toast.LENGTH_LONG)
                            .show();
                    convertToMms = false;
                }


                sb.append("(").append(String.valueOf(byteLimit - bytes))
                        .append("/").append(byteLimit).append(" bytes)");
            } else {

                if (!convertToMms) {
                    Toast.makeText(this, getString(R.string.converting_to_picture_message),
                            Toast.LENGTH_LONG)
                            .show();
                    convertToMms = true;

                }
                sb.append(getString(R.string.multimedia_message));
            }
        } else {
            // Shows remaining / per-part size, then the part count. For example, 1 part with 10
            // used and 150 left shows "(150/160)1". 2 parts with 200 used and 106 left shows
            // (106+200)/2 = 153, giving "(106/153)2".
            sb.append("(").append(args[2]).append("/")
                    .append((args[2] + args[1]) / args[0]).append(")")
                    .append(args[0]);
        }

        textCounter.setText(sb.toString());
    }

    @Override
    protected void onDestroy() {
        sInstance = null;
        // The bitmap is recycled here because no background will be set again after the activity
        // is destroyed.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();

    }

    /**
     * Follows the same steps as applyBackground, except that the last fallback tries the
     * "pop_small_bg" drawable before the skin's dr_pop_bg.
     */
    public void applyBackgroundWithFallback() {
        View v = findViewById(R.id.popup_panel);
        v.setBackgroundDrawable(null);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (!SenderConfig.hasPopupBackground(getApplicationContext(), null)) {
            if (!SenderConfig.hasCustomImage(getApplicationContext(), null)) {
                backgroundBitmap = SenderUtils.createColorBitmap(200, 200,
                        SenderConfig.getPopupBackgroundColor(getApplicationContext(), null));
            } else if (SenderUtils.getDisplayMode(this) == 1) {
                backgroundBitmap = ThumbnailHelper.getThumbnail(this,
                        Uri.fromFile(new File(SenderConfig.PIC_PATH_PRIMARY)), 300, 250000);
            } else {
                backgroundBitmap = ThumbnailHelper.getThumbnail(this,
                        Uri.fromFile(new File(SenderConfig.PIC_PATH_SECONDARY)), 300, 250000);
                if (backgroundBitmap == null) {
                    backgroundBitmap = ThumbnailHelper.getThumbnail(this,
                            Uri.fromFile(new File(SenderConfig.PIC_PATH_PRIMARY)), 300, 250000);
                }
            }
            if (backgroundBitmap != null) {
                v.setBackgroundDrawable(new BitmapDrawable(
                        SenderUtils.copyBitmap(backgroundBitmap)));
                return;
            }
        }
        Drawable bgDraw = getDrawable("pop_small_bg");
        if (bgDraw != null) {
            v.setBackgroundDrawable(bgDraw);
        } else {
            v.setBackgroundDrawable(getSkinDrawable(R.string.dr_pop_bg));
        }

    }


    final void sendWithPermission() {
        if (currentMessage != null) {

            // When the hcautz check with "7" passes, the service gets action popupKeySenary with
            // the message bundle. Otherwise the user sees a retry alert.
            if (hcautz.getInstance().checkAppAUTZ(getApplicationContext(), "7")) {
                Intent intent = new Intent(getApplicationContext(),
                        HcPopupService.class);
                intent.setAction(HcPopupService.popupKeySenary);
                intent.putExtras(currentMessage.toBundle());
                HcPopupService.startServiceWithWakeLock(
                        getApplicationContext(), intent);
                return;
            }
            SenderUtils.showAlert(
                    this,
                    getApplicationContext().getString(
                            R.string.retry_dialog_title),
                    getApplicationContext().getString(
                            R.string.permission_refresh_dialog_message));

        }
    }


    /**
     * Puts the emoticon view for this editor in the extra panel, in place of anything already
     * there, and hides the soft keyboard. Display mode 2 is passed to the view as a flag.
     */
    final void attachToolPanel(EditText editor) {
        if (currentMessage != null) {
            View emotionView = EmoticonManager.getInstance(getApplicationContext())
                    .createEmotionView(editor, SenderUtils.getDisplayMode(this) == 2);
            if (emotionView != null) {
                extraPanel.removeAllViews();
                hideSoftInput(emotionView);
                extraPanel.addView(emotionView);

            }
        }

    }

    /**
     * Works like attachToolPanel, but the view is built per sender address through SmileyManager,
     * so quick texts can differ by contact.
     */
    final void attachQuickPanel(EditText editor) {
        if (currentMessage != null) {
            View quickView = SmileyManager.getInstanceForTheme(getApplicationContext(), currentMessage.getAddress())
                    .createEmotionView(editor, currentMessage.getAddress(),
                            SenderUtils.getDisplayMode(this) == 2);
            if (quickView != null) {
                extraPanel.removeAllViews();
                hideSoftInput(quickView);
                extraPanel.addView(quickView);

            }
        }

    }

    /**
     * Uses the plugin view, labeled with the recipient, when PluginViewFactory exists. Otherwise
     * it shows an install view 144 dp high, centered; for example, density 2.0 gives 288 px.
     */
    public void attachPanel(EditText editor) {
        if (currentMessage != null && extraPanel != null) {

            View panelView = null;

            if (PluginViewFactory.getInstance(getApplicationContext()) != null) {
                String spname = SenderConfig.getRecipientLabel(this, currentMessage.getAddress());
                panelView = PluginViewFactory.getInstance(getApplicationContext()).createView(editor, spname);
                PluginViewFactory.getInstance(getApplicationContext()).setInputText(spname);
            } else {
                int themeType = SenderUtils.getDisplayMode(SenderUtils.getActiveContext());

                panelView = PluginViewFactory.createInstallView(themeType);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, (int) (144 * SenderUtils.getDensity()));
                layoutParams.gravity = Gravity.CENTER;
                panelView.setLayoutParams(layoutParams);
            }

            if (panelView != null) {

                extraPanel.removeAllViews();

                // The keyboard is hidden before the panel is added, so the two do not share the
                // space below the editor.
                hideSoftInput(editor);

                extraPanel.addView(panelView);

            }
        }
    }

    public void hideSoftInput(View editor) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The window token comes from the given view, so it must already be attached.
        imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);

    }

    public void clearExtraPanel() {
        // Called from onResume, so the popup comes back without a panel open.
        extraPanel.removeAllViews();

    }

    public void applyOrientationToPanel(boolean isLandscape) {
        // Only acts when the panel holds a single LinearLayout. Landscape passes 1 and portrait
        // passes 2 to applyIntValue.
        if (PluginViewFactory.getInstance(this) != null && extraPanel.getChildCount() == 1 && extraPanel.getChildAt(0) instanceof LinearLayout) {
            if (isLandscape)
                PluginViewFactory.getInstance(this).applyIntValue(extraPanel.getChildAt(0), 1);
            else
                PluginViewFactory.getInstance(this).applyIntValue(extraPanel.getChildAt(0), 2);
        }
    }

    /**
     * Deletes the thread's SMS draft rows and then its MMS draft on a new thread. The method lock
     * only covers starting that thread.
     */
    private synchronized void deleteThreadInBackground(final long threadId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String query = buildThreadQuery(threadId);

                SqliteWrapper.delete(getApplicationContext(), getApplicationContext()
                        .getContentResolver(), Telephony.Sms.CONTENT_URI, query, null);


                deleteDraft(threadId);


            }

        }).start();
    }

    private String buildThreadQuery(long threadId) {
        // For example, thread 42 gives "thread_id=42 AND type=3", which matches only that thread's
        // SMS drafts.
        String query = new StringBuilder("thread_id=").append(threadId)
                .append(" AND type=").append(3).toString();
        return query;
    }

    private void deleteDraft(long threadId) {
        // Delete the draft
        String selection = "thread_id = " + threadId;
        // Deletes every MMS draft whose thread_id matches; for example, 42 gives "thread_id = 42".
        SqliteWrapper.delete(getApplicationContext(), getApplication().getContentResolver(),
                Telephony.Mms.Draft.CONTENT_URI, selection, null);
    }

    /**
     * Sends an IM message.
     */
    private void sendViaIm() {
        // Runs the same conversions as sendTextMessage before building a MessageSender. Group
        // addresses use sendPlain, others getMessageUri. Errors are logged, not passed on, so
        // sendReply still goes on to onSendComplete.
        if (hasText()) {
            ComposeLauncher.getThreadRecipients(this, currentMessage.getThreadId());
            String address1 = currentMessage.getAddress();
            String[] addresses = new String[1];
            addresses[0] = address1;
            String body = inputText + signatureSuffix;
            if (greekMode) {
                body = GreekTransliterator.getInstance().transliterate(body).get("STR");
            }

            if (portugueseMode) {
                body = LatinAccentRemover.getInstance().removeAccents(body).get("STR");
            }

            if (spanishMode) {
                body = AccentStripper.getInstance().stripAccents(body).get("STR");
            }

            if (czechMode) {
                body = CharTranslator.getInstance().convert(body).get("STR");
            }

            if (slovakMode) {
                body = AccentRemover.getInstance().transliterate(body).get("STR");
            }
            if (countryMatch) {
                body = HungarianTransliterator.getInstance().transliterate(body).get("STR");
            }
            if (frenchMode) {
                body = LatinTransliterator.getInstance().transliterate(body).get("STR");
            }

            if (polishMode) {
                body = PolishTransliterator.getInstance().transliterate(body).get("STR");
            }

            MessageUriProvider sender = new MessageSender(this, addresses, body, currentMessage.getThreadId());
            try {
                if (!ImDataHelper.isGroupJid(currentMessage.getAddress())) {
                    sender.getMessageUri(currentMessage.getThreadId(), 1L);
                } else {
                    ((MessageSender) sender).sendPlain(currentMessage.getThreadId());
                }

            } catch (Exception e) {
                AppLogger.logErrorThrowable("", "Failed to send message: ", e);
            }
        }
    }

}
