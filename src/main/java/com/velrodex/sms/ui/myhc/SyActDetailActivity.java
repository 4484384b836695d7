/*
 * Shows one promotional activity record as a web page with a go button and a share button; the
 * record is the provider row named by the "activity_id" intent extra. onCreate and onNewIntent
 * both go through loadActivity, which queries that row into activityModel. The web view, the top
 * bar, setViewSkin and the button handler all read that shared model. setViewSkin runs on each
 * resume; it sets the title and enables the button only while the record's limit time is still
 * ahead. The go button dispatches on the record's type to a URL, the app market, a keyword launch
 * or an in-app feature, and several features check permissions first, falling back to a login or
 * upgrade dialog.
 */
package com.velrodex.sms.ui.myhc;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrodex.common.AppLogger;
import com.velrodex.common.BatchSmsCredit;
import com.velrodex.common.PlainText;
import com.velrodex.common.RequestTaskManager;
import com.velrodex.common.TaskCallback;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.HcSysProvider;
import com.velrodex.member.service.BuyHcServiceActivity;
import com.velrodex.sender.PasswordVerifyDialog;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.HcActivitysModel;
import com.velrodex.sms.ui.HcBackupActivity;
import com.velrodex.sms.ui.im.Login;
import com.velrodex.sms.ui.privacy.PrivacyEntryActivity;
import com.velrodex.widget.ToastHelper;

/**
 * Drawables and colors are looked up through inherited helpers that take resource-name strings, so
 * every skin call below passes getString(...) rather than an id.
 */
public class SyActDetailActivity extends TopBarActivity2 {
    /**
     * Set in loadActivity; checkServiceStatus hands it to the task manager.
     */
    private Context mContext;
    private Button goButton;
    private ViewStub topbarStub;
    private ImageView topbarSpeImage;
    private ImageView topbarShareImage;
    
    boolean visibleFlag = true;
    boolean hiddenFlag = false;

    WebView webView;
    ProgressBar progressBar;
    /**
     * Null until a provider row is found. Every handler below reads it, so onCreate and
     * onNewIntent finish the screen rather than carry on with it null.
     */
    HcActivitysModel activityModel;
    boolean pageFinished;
    boolean redirecting;
    
    /**
     * Key of the row in the activities provider; getInt returns 0 when the extra is absent.
     */
    private int activityId;//入口的Id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_detail);
        progressBar=(ProgressBar)findViewById(R.id.pd_wait);
        
        // Must run before initWebView, initTopBar and the button listener, since all of them read
        // activityModel.
        loadActivity(getIntent());
        // Without extras, or with an id whose row is gone, there is no activity to show.
        if (activityModel == null) {
            finish();
            return;
        }
        // initWebView shows url01 as the detail page, while url02 is what the go button opens for
        // types 1 and 2.
        initWebView();
        initTopBar();
        goButton = (Button) findViewById(R.id.btn_go);
        goButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if(activityModel == null)
                   return;
               
               // Type 0 does nothing; 1 opens url02; 2 goes to the market; 3 opens a local
               // feature; 4 launches by keyword. Any other value falls through with no action.
               switch (activityModel.getType()) {
               case 0:
                   break;
               case 1:
                   openUrl(activityModel.getUrl02());
                   break;
               case 3:  //打开本地功能
                   String featureCode = activityModel.getKeyword();
                   // The keyword must parse as an int. Null or text such as "abc" makes isNumeric
                   // false, so the tap does nothing, and Integer.valueOf below can no longer
                   // throw.
                   if(isNumeric(featureCode)){
                       // Feature numbers without a case, for example 9 through 17 or 19, reach
                       // default and do nothing.
                       switch (Integer.valueOf(featureCode)) {
                           case 0:
                               openBackup();
                               break;
                           case 1:
                               openMmsPlus();
                               break;
                           case 7:
                               openThemes();
                               break;
                           case 2:
                               showPluginStatus();
                               break;
                           case 6:
                               openText();
                               break;
                           case 8:
                               openGallery();
                               break;
                           case 3:
                               openPrivacy();
                               break;
                           case 4:
                               openBox();
                               break;
                           case 5:
                               openSenderSetup();
                               break;
                           case 18:
                               openSkinUpgradeNotice();
                               break;
                           default:
                               break;
                           }
                   }
                   break;
               case 2:  //启动应用市场或下载应用。
                   // With a market app present, the keyword and a toast text go to
                   // SenderUtils.openMarket; otherwise url02 is opened instead, as a browser
                   // fallback.
                   if(SenderUtils.isMarketAvailable()){
                       SenderUtils.openMarket(activityModel.getKeyword(), SyActDetailActivity.this, getString(R.string.download_app_toast));
                   } else {
                       openUrl(activityModel.getUrl02());
                   }
                   break;
               case 4:
                   String keyword = activityModel.getKeyword();
                   SenderUtils.launchByKeyword(SyActDetailActivity.this, keyword);
                   break;
               }
           }
        });
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras rather than the
        // launch intent.
        setIntent(intent);
        loadActivity(intent);
        if (activityModel == null) {
            finish();
            return;
        }
        // Only the page is reloaded here; the title and the go button state are refreshed by
        // setViewSkin when the activity resumes.
        webView.loadUrl(activityModel.getUrl01());
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        setViewSkin();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Halts any page load still in progress once the screen is torn down.
        if (webView != null)
            webView.stopLoading();
        AppLogger.logError(SyActDetailActivity.class.getSimpleName() + "onDestroy", "onDestroy");
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page's own history; only when there is none does the
        // default handling close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return (true);
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        // Assumes activityModel is non-null, which onCreate ensures by finishing first.
        setTopBarTitle(activityModel.getTitle());
        //Let the title scroll as a marquee.
        TextView mTitle = (TextView)this.findViewById(R.id.topbar_title);
        mTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mTitle.setSingleLine(true);
        // A TextView marquee only scrolls while the view is focused or selected, hence these focus
        // flags.
        mTitle.setFocusable(true);
        mTitle.setFocusableInTouchMode(true);
        mTitle.setClickable(true);
        
        // Both branches set background, text, color and enabled state, so a record that expires
        // between resumes flips cleanly to the disabled look.
        if(!isExpired()){ //没过期
            goButton.setBackgroundDrawable(getDrawable(getString(R.string.dr_xml_talk_login_bg)));
            goButton.setText(getString(R.string.act_detail_golook));
            goButton.setTextColor(getColorResource(getString(R.string.col_talk_login_btn_text_color)));
            goButton.setEnabled(true);
        } else {
            goButton.setBackgroundDrawable(getDrawable(getString(R.string.dr_talk_login_bg_disable)));
            goButton.setText(getString(R.string.act_detail_outdate));
            goButton.setTextColor(getColorResource(getString(R.string.col_talk_login_btn_text_color)));
            goButton.setEnabled(false);
        }
    }
    
    private void loadActivity(Intent intent){
        // With no extras, activityId and activityModel keep their previous values; during onCreate
        // that leaves activityModel null.
        if(intent != null && intent.getExtras() != null){
            activityId = intent.getExtras().getInt("activity_id");
            activityModel = queryActivity(activityId);
        }
        mContext = this;
    }
    
    private void initWebView(){
        webView=(WebView)findViewById(R.id.webV);
        WebSettings webSettings = webView.getSettings();
        // Passwords and form entries typed into these pages are not stored by the WebView.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        // A wide viewport combined with overview mode lays the page out at its viewport width,
        // then zooms out to fit the screen.
        webSettings.setUseWideViewPort(true);//设定支持viewport
        webSettings.setLoadWithOverviewMode(true);///设定web视图符合手机屏幕,双击时进行缩小,就按网页排版原始大小
        webSettings.setBuiltInZoomControls(true);//设置用户可以自行对网页进行缩放
        // The custom client is given this activity so it can act on the screen while pages load.
        webView.setWebViewClient(new SyActWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient() {
          public void onProgressChanged(WebView view, int progress) {
              // Progress is only logged; progressBar is not updated from here.
              AppLogger.logWarn(SyActDetailActivity.class.getSimpleName() + "", "DEBUG: progress : " + progress);
          }
        });
        webView.loadUrl(activityModel.getUrl01());
    }
    
    private void initTopBar(){
        // A ViewStub can be inflated only once, so the lookup, inflate and listener setup are
        // guarded; the two drawables below are reapplied on every call.
        if (topbarStub == null) {
            topbarStub = (ViewStub) findViewById(R.id.topbar_vs_button);
            topbarStub.inflate();
            topbarSpeImage = (ImageView) findViewById(R.id.topbar_image_spe);
            topbarSpeImage.setVisibility(View.GONE);
            topbarShareImage = (ImageView) findViewById(R.id.topbar_image2);
            topbarShareImage.setVisibility(View.VISIBLE);
            topbarShareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // ignore repeated taps within two seconds
                   if((System.currentTimeMillis() - lastShareTime) > 2000){
                       lastShareTime = System.currentTimeMillis();
                       // Shares the record's body together with a fixed share-message string.
                       SenderUtils.shareText(SyActDetailActivity.this, activityModel.getBody(), getString(R.string.act_detail_share_msg));
                   }
                }
            });
        }
        topbarShareImage.setBackgroundDrawable(getDrawable(getString(R.string.dr_ic_selected_bg)));
        topbarShareImage.setImageDrawable(getDrawable(getString(R.string.dr_ic_share)));
    }
    
    /**
     * Time of the last accepted share tap in milliseconds. It starts at 0, so the first tap always
     * passes the two-second check.
     */
    protected long lastShareTime;
    
    @SuppressWarnings("resource")
	private HcActivitysModel queryActivity(int activityId){
        Cursor c = null;
        HcActivitysModel activitysModel = null;
        try {
            // Appends the id as a path segment: id 12 gives the activities URI followed by "/12".
            Uri uri = ContentUris.withAppendedId(HcSysProvider.ACTIVITIES_CONTENT_URI, activityId);
            c = getContentResolver().query(uri, null, null, null, null);
            while(c != null && c.moveToNext()) {
                activitysModel = HcActivitysModel.cursorToModel(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return activitysModel;
    }
    
    private void showLoginPrompt(String title, String error) {
         // Routes to showDialog with the Login button enabled.
         showDialog(title, error, true);
    }

    /**
     * fromLogin adds a Login button that starts the Login screen; the Cancel button is always
     * added and just dismisses.
     */
    final void showDialog(String title, String message, boolean fromLogin) {
        AlertDialogBuilder b = new AlertDialogBuilder(activityContext());
        b.setIconRes(R.drawable.ic_sms_error);
        b.setTitleRes(R.string.tip_dialog_title);
        b.setMessage(message);
        if(fromLogin)
            b.setPositiveButton(R.string.key_login, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    getContext().startActivity(
                            new Intent(getContext(), Login.class));
                }
            });
        b.setNegativeButton(R.string.cancel, null);
        b.show();
    }

    public void openSkinUpgradeNotice() {
        Intent intent = new Intent(activityContext(),
                SkinUpgradeNoticeActivity.class);
        activityContext().startActivity(intent);
    }

    public void openThemes() {
        Intent intent = new Intent(activityContext(), ThemesMainActivity.class);
        activityContext().startActivity(intent);
    }

    public void openMmsPlus() {
        // MMS Plus opens in MODE_NORMAL only when checkAppAUTZ passes for "9"; otherwise the retry
        // prompt with its Login button is shown.
        if (hcautz.getInstance().checkAppAUTZ(activityContext(),
                "9")) {
            Intent intent = new Intent(activityContext(),
                    HcMmsPlusMainActivity.class);
            intent.putExtra(HcMmsPlusMainActivity.modeExtraKey,
                    HcMmsPlusMainActivity.MODE_NORMAL);
            activityContext().startActivity(intent);
        } else {
            showLoginPrompt(activityContext().getString(R.string.retry_dialog_title),
                    activityContext().getString(
                            R.string.permission_refresh_dialog_message));
        }
    }

    public void openBackup() {
        // Three outcomes: a VIP member or a pass for "2" opens backup; failing that, a pass for
        // "5" offers the upgrade dialog; anything else gets the login prompt.
        if (hcautz.getInstance().isVipMember(activityContext())
                || hcautz.getInstance().checkAppAUTZ(activityContext(),
                        "2")) {
            Intent intent = new Intent(activityContext(),
                    HcBackupActivity.class);
            activityContext().startActivity(intent);
        } else if (hcautz.getInstance().checkAppAUTZ(activityContext(),
                "5")) {
            showUpgradeDialog();
        } else {
            showLoginPrompt(activityContext().getString(R.string.retry_dialog_title),
                    activityContext().getString(
                            R.string.permission_refresh_dialog_message));
        }
    }

    public void openSenderSetup() {
        SenderUtils.openSenderSetup(activityContext(), false);
    }

    public void showPluginStatus() {
        AlertDialogBuilder bd = new AlertDialogBuilder(activityContext());
        String msg = activityContext().getString(R.string.pref_batch_sms_plugin_status);
        BatchSmsCredit mBr = BatchSmsCredit.getInstance(activityContext());
        int sps = mBr.getUsedCredits();
        int rate = mBr.getTotalCredits();
        int vc = mBr.getRemainingCredits();
        // Used, total and remaining credits fill the format slots in that order, so 3 used of 10
        // leaves 7 in the third slot. A null string is passed through unformatted.
        msg = msg != null ? String.format(msg, sps, rate, vc) : msg;
        
        bd.setTitleRes(R.string.pref_batch_sms_plugin_title);
        bd.setMessage(msg);
        bd.setPositiveButton(R.string.pref_install_plugin,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ToastHelper.showSuccess(activityContext(),
                                getResources().getString(R.string.pref_search_groupsms_plugin));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // When prepareMarketIntent returns true, the data is set to a market
                        // search; in either case the intent is started.
                        if (SenderUtils.prepareMarketIntent(intent,
                                "groupsms",
                                "velrodex_market"
                                )) {

                            intent.setData(Uri.parse(PlainText
                                    .asIs("market://search?q=Velrodex GroupSMS")));
                        }
                        activityContext().startActivity(intent);
                    }
                });
        bd.show();
    }

    public void openGallery() {
        // Opens the online gallery with the normal mode extra.
        Intent intent = new Intent(activityContext(),
                HcGalleryOnlineActivity.class);
        intent.putExtra(
                MyGalleryMainActivity.MODE_EXTRA,
                MyGalleryMainActivity.MODE_NORMAL);
        activityContext().startActivity(intent);
    }

    public void openPrivacy() {
        // Same "9" gate as the other protected features.
        if (hcautz.getInstance().checkAppAUTZ(activityContext(),
                "9")) {
            Intent intent = new Intent(activityContext(),
                    PrivacyEntryActivity.class);
            activityContext().startActivity(intent);
        } else {
            showLoginPrompt(activityContext().getString(R.string.retry_dialog_title),
                    activityContext().getString(
                            R.string.permission_refresh_dialog_message));
        }
    }

    public void openBox() {
        if (hcautz.getInstance().checkAppAUTZ(activityContext(),
                "9")) {
            // Until the privacy box is ready, PasswordVerifyDialog is shown in place of the box
            // screen.
            if (!SenderConfig.isPrivacyBoxReady(activityContext())) {
                PasswordVerifyDialog dialog = new PasswordVerifyDialog(
                        activityContext());
                dialog.show();
            } else {
                Intent intent = new Intent(activityContext(),
                        HcBoxMainActivity.class);
                activityContext().startActivity(intent);
            }
        } else {
            showLoginPrompt(
                    activityContext().getString(R.string.retry_dialog_title),
                    activityContext()
                            .getString(
                                    R.string.permission_refresh_dialog_message));
        }
    }
    
    public void openText() {
        // Opens the online text screen with the normal mode extra.
        Intent intent = new Intent(activityContext(), HcTextOnlineActivity.class);
        intent.putExtra(MyTextMainActivity.MODE_EXTRA_KEY,
                MyTextMainActivity.MODE_NORMAL);
        activityContext().startActivity(intent);
    }
    
    private void showUpgradeDialog() {
        // The positive button re-checks the account via checkServiceStatus; the negative button
        // opens BuyHcServiceActivity to subscribe.
        AlertDialogBuilder b = new AlertDialogBuilder(activityContext());
        b.setTitleRes(R.string.tip_dialog_title);
        b.setMessageRes(R.string.service_update_and_upgrade_dialog_message);
        b.setPositiveButton(R.string.update_service_btn_title, new DialogInterface.OnClickListener() {
                    @Override
                   public void onClick(DialogInterface d, int which) {
                        checkServiceStatus();
                    }
                });
        b.setNegativeButton(R.string.subscribe_service_btn_title, new DialogInterface.OnClickListener() {
                    @Override
                   public void onClick(DialogInterface d, int which) {
                        Intent intent = new Intent(getContext(), BuyHcServiceActivity.class);
                        getContext().startActivity(intent);
            }
        });
        b.show();
    }
    
    /**
     * Both accessors return this activity; the feature openers and dialogs all go through them.
     */
    final Context activityContext() {
        return getContext();
    }

    final Context getContext() {
        return this;
    }
    
    final void checkServiceStatus() {
        // authenticate runs in doInBackground, off the main thread; onPostExecute then shows the
        // outcome in a dialog that has no Login button.
        RequestTaskManager.getInstance().executeTaskNoCancel(mContext,
                new TaskCallback<Integer>() {
                    @Override
                    public Integer doInBackground(Object...args) {
                        if (MyInfoManager.authenticate()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }

                    @Override
                    public void onPostExecute(Integer result) {
                        // 1 means MyInfoManager.authenticate returned true; 0 selects the failure
                        // message.
                        if (result == 1) {
                            showDialog(activityContext().getString(
                                    R.string.service_update_dialog_error_title),
                                    activityContext()
                                            .getString(
                                                    R.string.service_update_dialog_message_ok),
                                    false);

                        } else {
                            showDialog(activityContext().getString(
                                    R.string.service_update_dialog_error_title),
                                    activityContext().getString(
                                            R.string.service_update_fail_message),
                                    false);
                        }
                    }
                }, new Object[0]);
    }
    
    /**
     * True only when Integer.parseInt accepts the whole string: "7" and "-3" pass, while "7a", ""
     * and null fail, since a null argument also raises NumberFormatException.
     */
    final boolean isNumeric(String text) {
        boolean isNumber = false;
        try {
            Integer.parseInt(text);
            isNumber = true;
        } catch (NumberFormatException e) {
        }
        return isNumber;
    }
    
    final void openUrl(String url){
        // The system picks the handler for ACTION_VIEW from the URI, for example a browser for an
        // http link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }
    
    // the limit time is stored in seconds
    private boolean isExpired(){
        // Limit 1000 at 1000500 ms gives 1000 seconds, and 1000 < 1000 is false, so the record is
        // still live; at 1001000 ms it counts as expired.
        return (activityModel.getLimitTime() < (System.currentTimeMillis()/1000)) ;
    }
}
