/*
 * Shows a swipeable, paged dialog of pending notices: a new-version prompt, release notes, a
 * font-pack download and a skin-upgrade hint, each gated by a preference or config check. onCreate
 * styles the buttons and calls buildNotices, which fills the notices list and selects the first
 * item. onResume then renders that item into the ViewSwitcher, and bindButtons wires the action,
 * ignore and next/close buttons for it. switchNotice moves the shared currentIndex and animates
 * between the switcher's two views. Static helpers read and write the SharedPreferences flags the
 * notices depend on, and run the periodic goods, activity and unread-notice checks.
 */
package com.velrodex.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.velrodex.im.transaction.HourAlarmScheduler;
import com.velrodex.member.service.Commodity;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.HcNotificationView;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.MyServeSync;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.HcActivitysModel;
import com.velrodex.sms.ui.myhc.NotifyAgentActivity;
import com.velrodex.sms.ui.myhc.SkinUpgradeNoticeActivity;

import java.util.LinkedList;

/**
 * Implements ViewFactory so the ViewSwitcher can create its child notice views through makeView.
 */
public class HcNotifyActivity extends BaseActivity implements ViewSwitcher.ViewFactory {
    /**
     * Index into notices of the item on screen. It stays -1 until buildNotices sets it to 0, and
     * after that only switchNotice and the ignore handler move it.
     */
    int currentIndex = -1;
    /**
     * Mirrors notices.size(); buildNotices refreshes it, and so does each removal of an ignored
     * notice.
     */
    int noticeCount = 0;
    LinkedList<NotifyItem> notices;
    /**
     * Notice rendered in the switcher's current view. It stays null when buildNotices adds
     * nothing, which makes onResume finish the activity.
     */
    NotifyItem currentNotice;

    protected ViewSwitcher switcher;

    // Animations
    protected Animation animIn;
    protected Animation animOut;
    protected Animation animInReverse;
    protected Animation animOutReverse;
    /**
     * One detector is shared by the activity and each notice view, so swipes on either reach
     * NotifyGestureListener.
     */
    GestureDetector gestureDetector;
    private Button actionButton;
    private  Button browseButton;
    Button ignoreButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        // Window features must be requested before the content view is set, so this call comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ContentViewHelper.setContentView(R.layout.notif, HcNotifyActivity.this);

        // Created before setFactory below, because makeView hands this detector to each view it
        // inflates.
        gestureDetector = new GestureDetector(HcNotifyActivity.this, new NotifyGestureListener(this));

        switcher = (ViewSwitcher) findViewById(R.id.switcher);
        // setFactory calls makeView to create the switcher's two child views, so both exist after
        // this line.
        switcher.setFactory(this);
        switcher.getCurrentView().requestFocus();

        int btnColor = SenderUtils.getColorFromRes(R.string.col_dialog_color_btn_text);
        int btnPressedColor = SenderUtils.getColorFromRes(R.string.col_dialog_color_btn_click_text);
        int btnDisabledColor = SenderUtils.getColorFromRes(R.string.col_dialog_color_btn_disabled_text);
        // States are matched in order: pressed first, then not-enabled (the negated attribute),
        // then the empty set as the default color. Moving the empty set first would make it match
        // every state.
        ColorStateList btnColorSL = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {-android.R.attr.state_enabled}, new int[]{}},
                new int[]{btnPressedColor, btnDisabledColor, btnColor});

        actionButton = (Button) findViewById(R.id.btnAction);
        browseButton = (Button) findViewById(R.id.btnBrowse);
        ignoreButton = (Button) findViewById(R.id.btnIgnore);
        actionButton.setBackgroundDrawable(getDrawable("btn_bg"));
        browseButton.setBackgroundDrawable(getDrawable("btn_bg"));
        ignoreButton.setBackgroundDrawable(getDrawable("btn_bg"));
        actionButton.setTextColor(btnColorSL);
        browseButton.setTextColor(btnColorSL);
        ignoreButton.setTextColor(btnColorSL);

        float btnTextSize = SenderUtils
                .getDimenFromRes("dialog_size_btn");
        actionButton.setTextSize(btnTextSize);
        browseButton.setTextSize(btnTextSize);
        ignoreButton.setTextSize(btnTextSize);
        View btnLine = findViewById(R.id.buttonPanelTopDivider);
        btnLine.setBackgroundDrawable(SenderUtils.getDrawableFromRes(R.string.dr_dialog_btn_line_cross));
        btnLine.setVisibility(View.VISIBLE);
        animIn = SenderConfig.getAnimIn();
        animOut = SenderConfig.getAnimOut();
        animInReverse = SenderConfig.getAnimInReverse();
        animOutReverse = SenderConfig.getAnimOutReverse();
        // Only fills the list and picks the first notice. Rendering and button binding wait for
        // onResume, which relies on the currentNotice this call sets.
        buildNotices();
        findViewById(R.id.notif_main).setBackgroundDrawable(getSkinDrawable(R.string.dr_dialog_bg));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rendering here rather than in onCreate also redraws the current notice each time the
        // activity returns to the foreground.
        HcNotificationView view = (HcNotificationView) switcher.getCurrentView();
        if (currentNotice != null) {
            view.setUpView(currentNotice);
            bindButtons();
        } else {
            finish();
        }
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
    public View makeView() {
        // The inflated layout is cast to HcNotificationView, so notif_message must yield that view
        // type. Each view gets the shared gesture detector and this activity as parent.
        HcNotificationView itemView = (HcNotificationView) ContentViewHelper.inflate(this, R.layout.notif_message);
        itemView.setGesture(gestureDetector);
        itemView.setParentActivity(this);
        return itemView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reaching the activity go to the gesture detector first; the default handling
        // runs only when the detector did not consume the event.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Returns "" when there is exactly one notice; otherwise it gives a 1-based counter. For
     * example, currentIndex 1 with noticeCount 3 gives "(2/3)".
     */
    public String getPositionText() {
        StringBuilder sb = new StringBuilder();
        if (noticeCount == 1) {
            return "";
        } else {
            return sb.append("(").append(currentIndex + 1).append("/").append(noticeCount).append(")").toString();
        }
    }

    final boolean isSingleNotice() {
        return noticeCount == 1;
    }


    /**
     * True when a notice exists before the current one. Together with hasNext this mirrors the
     * bounds switchNotice enforces.
     */
    public boolean hasPrevious() {
        return currentIndex > 0;
    }


    /**
     * Decides whether the browse button reads Next or Close, and whether an ignored notice is
     * followed by another one or the dialog closes.
     */
    public boolean hasNext() {
        return currentIndex < noticeCount - 1;
    }

    /**
     * Moves one notice forward or back and animates the change. It returns the newly shown view,
     * or null when the move would leave the list bounds or the list is empty. dx is the swipe
     * distance already covered, so the animation starts partway and runs only for the remaining
     * fraction.
     */
    public View switchNotice(boolean forward, float dx, float screenWidth) {
        if (forward) {
            if (currentIndex + 1 >= noticeCount) {
                return null;
            }
        } else if (currentIndex <= 0) {
            return null;
        }
        // Fraction of the width already swiped, capped at 1; for example, dx 10 over width 320
        // gives 0.03125.
        float ratio = Math.abs(dx) / screenWidth;
        if (ratio > 1) {
            ratio = 1;
        }
        float inFromX, inToX;
        float outFromX, outToX;
        // Going forward, the incoming view enters from the right and the outgoing one leaves to
        // the left. With ratio 0.03125 the incoming view starts at 0.96875 of its width and ends
        // at 0, while the outgoing view goes from -0.03125 to -1. Going back mirrors these signs.
        if (forward) {
            inFromX = 1 - ratio;
            inToX = 0;
            outFromX = -ratio;
            outToX = -1;
        } else {
            inFromX = ratio - 1;
            inToX = 0;
            outFromX = ratio;
            outToX = 1;
        }

        TranslateAnimation inAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, inFromX,
                Animation.RELATIVE_TO_SELF, inToX,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f);
        
        TranslateAnimation outAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, outFromX,
                Animation.RELATIVE_TO_SELF, outToX,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f);
        // The duration shrinks with the swipe already done: ratio 0.03125 gives (long)(400 *
        // 0.96875) = 387 ms, and ratio 1 gives 0 ms.
        long animTime = (long) (400 * (1 - ratio));
        inAnim.setDuration(animTime);
        outAnim.setDuration(animTime);
        switcher.setInAnimation(inAnim);
        switcher.setOutAnimation(outAnim);
        // getNextView is the hidden child that showNext will bring in, so the notice is loaded
        // into it before the switch.
        HcNotificationView nxtView = (HcNotificationView) switcher.getNextView();
        nxtView.setGesture(gestureDetector);
        // The index moves before the list check below, so a null return from the empty-list branch
        // still leaves currentIndex changed.
        if (forward) {
            currentIndex++;
        } else {
            currentIndex--;
        }

       if(notices!=null&&notices.size()>0){
            currentNotice = notices.get(currentIndex);
            nxtView.setUpView(currentNotice);
            // showNext runs the in and out animations set above; bindButtons then points the
            // buttons at the new currentNotice.
            switcher.showNext();
            bindButtons();
            nxtView.requestLayout();
        }else{
            nxtView=null;
        }
        return nxtView;
    }

    /**
     * Rebinds all three buttons for currentNotice and shows each divider only with its button:
     * dialog_btn_spe_3 with the action button, dialog_btn_spe_2 with the ignore button. It does
     * nothing while currentNotice is null.
     */
    private void bindButtons() {
        if (currentNotice != null) {
            View btn3Line = findViewById(R.id.dialog_btn_spe_3) ;
            btn3Line.setBackgroundDrawable(SenderUtils.getDrawableFromRes(R.string.dr_dialog_btn_line)) ;

            View btn2Line = findViewById(R.id.dialog_btn_spe_2) ;
            btn2Line.setBackgroundDrawable(SenderUtils.getDrawableFromRes(R.string.dr_dialog_btn_line)) ;

            // The action button appears only for notices that carry an intent, labelled with the
            // notice's own action text.
            if (currentNotice.getIntent() != null) {
                actionButton.setText(currentNotice.getActionText());
                actionButton.setVisibility(View.VISIBLE);
                btn3Line.setVisibility(View.VISIBLE);

                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // currentNotice is read at click time, not at bind time, so the listener
                        // acts on whichever notice is current when tapped.
                        if (currentNotice.getIntent() != null) {
                            // An optional "exec_toast" string extra on the notice intent is shown
                            // as a long toast before the intent starts.
                            String toast = currentNotice.getIntent().getStringExtra("exec_toast");
                            if (toast != null) {
                                Toast.makeText(HcNotifyActivity.this, toast, Toast.LENGTH_LONG).show();
                            }
                            startActivity(currentNotice.getIntent());
                        }
                        // The dialog closes after the tap whether or not an intent was started.
                        HcNotifyActivity.this.finish();
                    }
                });
            }else{
                actionButton.setVisibility(View.GONE);
                btn3Line.setVisibility(View.GONE);
            }
              
            // The ignore button and its divider show only when the notice has an ignore listener.
            if(currentNotice.getIgnoreListener() == null){
                ignoreButton.setVisibility(View.GONE);
                btn2Line.setVisibility(View.GONE);
            }else{
                ignoreButton.setVisibility(View.VISIBLE);
                btn2Line.setVisibility(View.VISIBLE);
                ignoreButton.setClickable(true);
                ignoreButton.setText(currentNotice.getIgnoreText());
                ignoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled at once so a second tap cannot remove another notice
                        // mid-switch; the next bindButtons call re-enables it.
                        ignoreButton.setClickable(false);
                        if (currentNotice.getIgnoreListener() != null) {
                            currentNotice.getIgnoreListener().onClick(v);
                        }
                        // The notice is dropped and the index stepped back, so switchNotice(true,
                        // ...) lands on the same slot, which now holds the following notice. For
                        // example, with three notices at index 1, removal leaves count 2 and index
                        // 0; hasNext is true, and the switch shows the former third notice at
                        // index 1. Ignoring the last item finishes the activity even if earlier
                        // notices remain.
                        notices.remove(currentIndex);
                        noticeCount = notices.size();
                        currentIndex--;
                        if(noticeCount <= 0 || !hasNext()){
                            HcNotifyActivity.this.finish();
                        }else{
                            // dx 10 over width 320 acts as a nominal swipe, giving a near-full 387
                            // ms animation.
                            switchNotice(true, 10, 320);
                        }
                    }
                });
            }
            
            // The button reads Next while a later notice exists; otherwise it becomes Close and
            // finishes the activity.
            if (hasNext()) {
                browseButton.setText(R.string.next_btn_title);
                browseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchNotice(true, 10, 320);
                    }
                });
            } else {
                browseButton.setText(R.string.button_close);
                browseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HcNotifyActivity.this.finish();
                    }
                });
            }
        }
    }

    /**
     * Appends notices in a fixed display order, each only when its check passes. It then resets
     * currentIndex to 0 and selects the first item if there is one. Skipped notices leave no gaps,
     * so positions count only the items actually added.
     */
    private void buildNotices() {
        if(notices == null){
            notices =  new LinkedList<NotifyItem>();
        }
        if(isNewVersionAvailable(this)){
            SharedPreferences prefs = SenderUtils.getPrefs(this);
            // The update URI, title and text come from preferences, falling back to the built-in
            // market URI and string resources when absent.
            Uri updateUri = Uri.parse(prefs.getString("pref_new_version_update_uri", "market://details?id=com.velrodex.nextsms"));  
            Intent intent = SenderUtils.createUriIntent(this, updateUri);
            
            String title = prefs.getString("pref_new_version_update_title", getString(R.string.new_version_download_title));
            String desc = prefs.getString("pref_new_version_update_text", getString(R.string.new_version_download_notif));
            NotifyItem n = new NotifyItem(R.drawable.ic_notice, title, desc,
                    getString(R.string.download), intent);
            // Ignoring calls setNewVersionIgnored with false. That stores the ignore flag as true
            // and drops the stored title and text, so isNewVersionAvailable then returns false.
            n.setIgnoreButton(getString(R.string.str_ignore), new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    setNewVersionIgnored(HcNotifyActivity.this, false);
                }                
            });
            notices.add(n);
        }
        // Passes true to the release-note check, whereas hasAnyNotice passes false.
        if (checkNoticeEnabled(HcNotifyActivity.this, true)) {
            // The resource holds a literal backslash-n sequence, which is turned into real line
            // breaks here.
            String releaseNotes = getString(R.string.global_release_note).replace("\\n", "\n"); 
            NotifyItem n = new NotifyItem(R.drawable.ic_notice, getString(R.string.release_notes_title),
                    releaseNotes);
            notices.add(n);
        }
        if (needFontPackNotice(HcNotifyActivity.this)) {
            // The download intent targets the font pack for the current pack id, and ignoring
            // records a flag for that pack id only.
            Intent intent = SenderUtils.createDownloadIntent(SenderUtils.getFontPackUri(SenderUtils.getCurrentPackId()), HcNotifyActivity.this);
            NotifyItem n = new NotifyItem(R.drawable.ic_notice, getString(R.string.global_notificaiton),
                    getString(R.string.global_install_fontpack_notif), getString(R.string.download), intent);
            n.setIgnoreButton(getString(R.string.str_ignore), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ignoreFontPackNotice(HcNotifyActivity.this);
                }
            });
            notices.add(n);
        }

        // isSkinNoticeNeeded returns false, so this block adds nothing as written.
        if (isSkinNoticeNeeded(getApplicationContext())) {
            Intent intent = SenderUtils.createSkinIntent(SenderConfig.getSkinUrl(getApplicationContext()), HcNotifyActivity.this);
            NotifyItem n = new NotifyItem(R.drawable.ic_notice, getString(R.string.global_notificaiton),
                    getString(R.string.global_install_skin_notif), getString(R.string.download), intent);
            n.setIgnoreButton(getString(R.string.str_ignore), new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    ignoreSkinUpdate(HcNotifyActivity.this);                            
                }   
            });
            notices.add(n);
        }
        // Offered until the hint is ignored or SenderConfig reports a skin-upgrade state; the
        // action opens SkinUpgradeNoticeActivity.
        if(isSkinUpgradeNeeded(getApplicationContext())){
            Intent intent = new Intent(this, SkinUpgradeNoticeActivity.class);
            NotifyItem n = new NotifyItem(R.drawable.ic_notice, getString(R.string.global_notificaiton), 
                    getString(R.string.skin_upgrade_notif), getString(R.string.upgrade_service_btn_title), intent);
            n.setIgnoreButton(getString(R.string.str_ignore), new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    ignoreSkinUpgradeHint(HcNotifyActivity.this);                            
                }   
            });
            notices.add(n);
        }
        currentIndex = 0;
        noticeCount = notices.size();
        // With no notices, currentNotice stays null and onResume closes the activity.
        if (noticeCount > 0) {
            currentNotice = notices.getFirst();
        }
    }

    private static boolean checkNoticeEnabled(Context context, boolean firstValueOnly) {
        return SenderConfig.shouldShowReleaseNote(context, firstValueOnly);
    }

    /**
     * Lets callers test for pending notices without opening the activity. All five checks run
     * before their results are combined.
     */
    public static boolean hasAnyNotice(Context context){
        boolean newVersion = isNewVersionAvailable(context);
        boolean hasNotice = checkNoticeEnabled(context, false);
        boolean needFont = needFontPackNotice(context);
        boolean needSkin = isSkinNoticeNeeded(context);
        boolean needUpgrade = isSkinUpgradeNeeded(context);
        return (newVersion || hasNotice || needFont || needSkin || needUpgrade);
    }
    
    /**
     * A notice is needed when the current pack is not installed and has no per-pack ignore flag,
     * stored under "pref_ignore_" followed by the pack id.
     */
    public static boolean needFontPackNotice(Context context) {
        String packId = SenderUtils.getCurrentPackId();
        return !SenderUtils.isFontPackInstalled(packId)
                && !SenderUtils.getPrefs(context).getBoolean("pref_ignore_" + packId, false);
    }

    /**
     * commit writes synchronously, so the flag is in place before the next needFontPackNotice
     * call.
     */
    public static void ignoreFontPackNotice(Context context) {
        String packId = SenderUtils.getCurrentPackId();
        SharedPreferences.Editor e = SenderUtils.getPrefs(context).edit();
        e.putBoolean("pref_ignore_" + packId, true);
        e.commit();
    }

    /**
     * Always false, so neither hasAnyNotice nor buildNotices offers the skin-download notice;
     * ignoreSkinUpdate still writes its own flag.
     */
    public static boolean isSkinNoticeNeeded(Context context) {
        return false;
    }

    public static void ignoreSkinUpdate(Context context){
        SharedPreferences.Editor e = SenderUtils.getPrefs(context).edit();
        e.putBoolean("pref_ignore_skin_update", true);
        e.commit();
    }
    
    /**
     * The flag defaults to true, so a new version counts as available only after something stores
     * false, for example setNewVersionIgnored(context, true).
     */
    public static boolean isNewVersionAvailable(Context context) {
        boolean isIgnored = SenderUtils.getPrefs(context).getBoolean(
                "pref_ignore_new_version_update", true);
        return !isIgnored;
    }
    
    /**
     * Stores the inverse of available. Marking it unavailable also removes the cached title and
     * text, so a later prompt falls back to resource strings unless new values are stored.
     */
    public static void setNewVersionIgnored(Context context, boolean available){
        SharedPreferences.Editor e = SenderUtils.getPrefs(context).edit();
        e.putBoolean("pref_ignore_new_version_update", !available);
        if(!available){
            e.remove("pref_new_version_update_title");
            e.remove("pref_new_version_update_text");
        }
        e.commit();
    }
    
    
    /**
     * Due once more than 43,200,000 ms (12 hours) have passed since the time SenderConfig
     * recorded.
     */
    public static boolean isUpdateCheckDue(Context context){
        return (System.currentTimeMillis() - SenderConfig.getLastUpdateTime(context)) > 43200000L;
    }
    
    /**
     * Runs the hour-alarm scheduling on a new low-priority thread and returns at once, so the
     * caller does not wait on it.
     */
    public static void refreshInBackground(final Context context, final boolean notify){
        Thread t = new Thread(new Runnable(){
            @Override
            public void run() {
                HourAlarmScheduler.scheduleHourAlarm(context, notify); 
            }  
        });
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }
    
    /**
     * When a check is due, fresh activity data is fetched, and a notification is posted only if
     * saving succeeded. Otherwise unread activities alone trigger the notification. Returns true
     * when either condition held, even if the fetch failed.
     */
    public static boolean checkActivityNotice(Context context){
        boolean hasUnread = HcActivitysModel.noReadActivitysCount(context) > 0;
        boolean timeCheck = isUpdateCheckDue(context);
        if(hasUnread || timeCheck){
            if(timeCheck){
                if (HcActivitysModel.saveDataFromNet(context)) {
                    NotifyAgentActivity.postLatestActivityNotification();
                }
            }else if(hasUnread){
                NotifyAgentActivity.postLatestActivityNotification();
            }
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * The hint is shown until the user ignores it or SenderConfig reports a skin-upgrade state.
     */
    public static boolean isSkinUpgradeNeeded(Context context){
        return (!SenderUtils.getPrefs(context).getBoolean("pref_ignore_skin_upgrade_hint", false)) 
                && (!SenderConfig.hasSkinUpgradeState(context));
    }
    
    public static void ignoreSkinUpgradeHint(Context context){
        SharedPreferences.Editor e = SenderUtils.getPrefs(context).edit();
        e.putBoolean("pref_ignore_skin_upgrade_hint", true);
        e.commit();
    }

    /**
     * Runs the goods-version update and the unread-notice sync, then the activity check unless the
     * goods version already changed.
     */
    public static void updateNoticeState(Context context, boolean firstTime){
        boolean updated = updateGoodsVersion(context, firstTime);
        sendUnreadNotify(context); 
        // Because || short-circuits, checkActivityNotice is skipped when updated is true.
        if(updated || checkActivityNotice(context)){
            // record the check time only if something was found
            SenderConfig.setLastUpdateTime(context, System.currentTimeMillis());
        }
    }

    private static void sendUnreadNotify(Context context) {
        // sync notices on authorized devices and broadcast if any are unread
        if (hcautz.getInstance().checkAppAUTZ(context, "5")
                && SenderUtils.isSupportedDevice(context)) {
            MyServeSync.syncNotices(context);
            if(MyServeSync.hasUnreadNotices(context)){
                context.sendBroadcast(new Intent("service_unread_notify"));
            }
        }
    }

    /**
     * firstTime forces the update regardless of timing and authorization. Otherwise the update
     * runs only when it is due and the "5" authorization check passes.
     */
    public static boolean updateGoodsVersion(Context context, boolean firstTime) {
        boolean isUpdated = false;
        // Due when no goods version has been stored yet under Commodity's key, or when 12 hours
        // have passed since the last recorded check.
        boolean checkDue = !SenderUtils.getPrefs(context).contains(Commodity.getGoodsVersionSpKey()) || isUpdateCheckDue(context);
        if((checkDue && hcautz.getInstance().checkAppAUTZ(context, "5")) || firstTime){
            isUpdated = Commodity.updateGoodsVersion(context); 
        }
        return isUpdated;
    }
}
