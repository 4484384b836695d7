/*
 * Decides from the current skin's stored info whether to send the user straight to
 * SkinSettingActivity or to show an upgrade notice. onCreate registers a receiver, works out a
 * state with getSkinState, and passes it to updateViewForState. That method either forwards and
 * finishes, or binds the views and shows the download or activate button. The download button
 * opens the skin's store page by file key. The activate button activates the skin, records the
 * upgrade as activated, and shows a button that leads to the skin list.
 */
package com.velrodex.sms.ui.myhc;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.SkinManager;

import java.util.Map;

public class SkinUpgradeNoticeActivity extends TopBarActivity2{

    Context context;
	private ImageView skinIcon;
    private TextView skinNameText;
    TextView upgradeTipsText;
    Button downloadButton;
    Button activeButton;
    Button skinListButton;
    
    private IntentFilter filter;
    private SkinUpgradeReceiver skinReceiver;
    private Map<String, Object> configMap;
    /**
     * Set from the "default" entry of the current skin info; when true, updateViewForState
     * forwards to the skin list.
     */
    private boolean isDefaultSkin;
    
    /**
     * Filled by getSkinState; when it is null, no skin name, icon or file key is available.
     */
    Map<String, Object> skinInfo ;

	@Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
		setContentView(R.layout.skin_upgrade);

		context = this;
		
		filter=new IntentFilter();
		// Listens for broadcasts whose action is this string.
		filter.addAction("com.velrodex.sms.ui.myhc.SkinSettingActivity");
		skinReceiver = new SkinUpgradeReceiver(this);
		// Registered before the state check, so onDestroy still unregisters it if
		// updateViewForState finishes right away.
		registerReceiver(skinReceiver, filter);
		
		SkinStatus state = getSkinState();
		updateViewForState(state);
    }
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (skinReceiver != null) {
		    unregisterReceiver(skinReceiver);
		}
	}

	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		setTopBarTitle(getString(R.string.skin_upgrade_title));
		skinIcon = (ImageView)findViewById(R.id.skin_icon);
		skinNameText = (TextView) findViewById(R.id.skin_name);
		skinNameText.setTextColor(SenderUtils.getSkinColor("conversation_list_contact_text_color"));
		upgradeTipsText =(TextView) findViewById(R.id.skin_upgrade_tips);
		downloadButton =(Button)findViewById(R.id.download_btn);
        downloadButton.setBackgroundDrawable(getDrawable("talk_login_bg"));
        downloadButton.setTextColor(SenderUtils.getSkinColor("talk_login_btn_text_color"));
        downloadButton.setPadding(20, 20, 40, 20);
        
        activeButton=(Button)findViewById(R.id.active_btn);
        activeButton.setBackgroundDrawable(getDrawable("talk_login_bg"));
        activeButton.setTextColor(SenderUtils.getSkinColor("talk_login_btn_text_color"));
        activeButton.setPadding(20, 20, 40, 20);
        
        skinListButton=(Button)findViewById(R.id.skin_list_btn);
        skinListButton.setBackgroundDrawable(getDrawable("talk_login_bg"));
        skinListButton.setTextColor(SenderUtils.getSkinColor("talk_login_btn_text_color"));
        skinListButton.setPadding(20, 20, 40, 20);
      
        downloadButton.setOnClickListener(new DownloadSkinClickListener(this));
        
        activeButton.setOnClickListener(new ActivateSkinClickListener(this));
        
        skinListButton.setOnClickListener(new SkinListClickListener(this));
	}
	
	/**
	 * Returns UN_USED only when SkinManager has info for the current file name and the key from
	 * that info is installed; otherwise it returns UN_DOWNLOAD. The key is the text before the
	 * first underscore, so a file name "night_v2" gives "night", and a name with no underscore is
	 * used whole.
	 */
	private SkinStatus getSkinState() {
		SkinStatus result = SkinStatus.UN_DOWNLOAD;
		
		configMap = SkinManager.getCurrentSkinInfo();
		if (configMap.get("default") != null) {
			// The Boolean is unboxed into the primitive field; a missing entry leaves
			// isDefaultSkin false.
			isDefaultSkin =(Boolean) configMap.get("default");
		}
		
		String fileName = (String) configMap.get("filename");
		String skinKey = "";
        skinInfo = SkinManager.getSkinInfo(fileName);
        
        if (skinInfo != null) {
        	fileName = (String)skinInfo.get("filename");
        	skinKey = fileName.split("_")[0];
        	if (SkinManager.isSkinInstalled(skinKey)) {
        		result = SkinStatus.UN_USED;
			}
		}
		return result;
	}
	
	private void updateViewForState(SkinStatus state) {
		// A finished upgrade or the default skin forwards and finishes before setViewSkin runs, so
		// the views are never bound on that path.
		if(SenderConfig.isSkinUpgradeDone(getApplicationContext())||isDefaultSkin){
			Intent i=new Intent(this, SkinSettingActivity.class);
			startActivity(i);
			finish();
		}else{
			if (state ==  SkinStatus.UN_DOWNLOAD) {
				// Binds the views and listeners; bindSkinInfo and the visibility changes below
				// depend on it.
				setViewSkin();
				
				downloadButton.setVisibility(View.VISIBLE);
	            activeButton.setVisibility(View.GONE);
	            bindSkinInfo();
			} else if (state == SkinStatus.UN_USED) {
				setViewSkin();
				
				downloadButton.setVisibility(View.GONE);
	            activeButton.setVisibility(View.VISIBLE);
	            bindSkinInfo();
			} else if (state == SkinStatus.USED) {
				Intent i=new Intent(this, SkinSettingActivity.class);
				startActivity(i);
				finish();
			}
		}	
		
	}
	
	private void bindSkinInfo() {
		if(skinInfo!=null){
			skinNameText.setText((String) skinInfo.get("name"));
			// The "icon" entry is read as a drawable resource id.
			skinIcon.setBackgroundResource((Integer)skinInfo.get("icon"));
		}
	}
	
	/**
	 * Derives the key the same way as getSkinState, and returns "" when skinInfo is null. Both
	 * button listeners skip their SkinManager call on an empty key.
	 */
	final String getSkinFileKey() {
		String skinKey = "";
		if(skinInfo!=null){
			String fileName = (String) skinInfo.get("filename");
			skinKey = fileName.split("_")[0];
		}
		return skinKey;
	}

	static class DownloadSkinClickListener implements android.view.View.OnClickListener {
		final SkinUpgradeNoticeActivity activity;

		@Override
		public void onClick(View view) {
			String s = activity.getSkinFileKey();
			if (!TextUtils.isEmpty(s))
				SkinManager.openSkinMarket(s, activity.context);
		}

		DownloadSkinClickListener(SkinUpgradeNoticeActivity noticeActivity) {
			super();
			activity = noticeActivity;
		}
	}

	/**
	 * Activates the skin only when a key exists, but it always records the activated flag and
	 * switches the buttons. Its final setViewSkin call restyles the same views with the newly
	 * active skin.
	 */
	static class ActivateSkinClickListener implements android.view.View.OnClickListener {
		final SkinUpgradeNoticeActivity activity;

		@Override
		public void onClick(View view) {
			String s = activity.getSkinFileKey();
			if (!TextUtils.isEmpty(s))
				SkinManager.activateSkin(s);
			SenderConfig.setSkinUpgradeActivated(activity.context, true);
			activity.upgradeTipsText.setText(R.string.activesuccess);
			activity.downloadButton.setVisibility(View.GONE);
			activity.activeButton.setVisibility(View.GONE);
			activity.skinListButton.setVisibility(View.VISIBLE);
			activity.setViewSkin();
		}

		ActivateSkinClickListener(SkinUpgradeNoticeActivity noticeActivity) {
			super();
			activity = noticeActivity;
		}
	}

	/**
	 * Opens the skin list and closes this notice.
	 */
	static class SkinListClickListener implements android.view.View.OnClickListener {
		final SkinUpgradeNoticeActivity activity;

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(activity.context, SkinSettingActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}

		SkinListClickListener(SkinUpgradeNoticeActivity noticeActivity) {
			super();
			activity = noticeActivity;
		}
	}
}
