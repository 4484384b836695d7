package com.velrodex.common;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.menu.ContextMenuCallback;
import com.velrodex.nextsms.menu.MenuLauncher;
import com.velrodex.nextsms.menu.QuickMenuWindow;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.observer.ListenerRegistry;
import com.velrodex.sms.util.BackgroundManager;

/**
 * Base activity that serves SkinResources from getResources and bumps the shared lifecycle
 * counters in SenderUtils on each lifecycle step.
 */
public class SkinActivity2 extends Activity {

	private SkinResources skinResources = null;
	protected QuickMenuWindow loadingDialog;
	private boolean analyticsEnabled = false;
	private String pageName = "";

	@Override
	public Resources getResources() {

		// Built on first use and reused until onDestroy clears it.
		if (skinResources == null) {
			skinResources = SenderUtils.createSkinResources(super.getResources());
		}
		return skinResources;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (skinResources == null) {
			skinResources = SenderUtils.createSkinResources(super.getResources());
		}
		// Copies the base configuration into the skin resources, which also passes it to every
		// cached plugin Resources.
		skinResources.updateConfiguration(super.getResources()
				.getConfiguration(), super.getResources().getDisplayMetrics());

		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		// Any loading dialog is dropped on a configuration change; subclasses must show a new one
		// if they still need it.
		loadingDialog = null;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SenderUtils.initActivity(this);
		super.onCreate(savedInstanceState);
		SenderUtils.createCount++;
		SenderUtils.updateActivityState();
	}
	@Override
	protected void onStart() {
		super.onStart();
		SenderUtils.startCount++;
		SenderUtils.updateActivityState();
		// The screen view is sent on every start, but only if setAnalyticsPage or
		// setAnalyticsEnabled ran before onStart.
		if (analyticsEnabled) {
			Tracker tracker=MmsApp.getTracker();
			tracker.setScreenName(getPageName());
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		SenderUtils.stopCount++;
		SenderUtils.updateActivityState();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy; a later getResources call would build a fresh instance.
		skinResources = null;
		RequestTaskManager.getInstance().cancelTasks(this);
		super.onDestroy();
		SenderUtils.destroyCount++;
		SenderUtils.updateActivityState();
	}
	@Override
	protected void onPause() {
		super.onPause();
		SenderUtils.pauseCount++;
		SenderUtils.updateActivityState();
		// Equal counts mean every resume has been matched by a pause. For example, 3 resumes and 3
		// pauses means nothing is resumed.
		if (SenderUtils.pauseCount==SenderUtils.resumeCount) {
			ListenerRegistry.removeInactive();
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		SenderUtils.resumeCount++;
		SenderUtils.updateActivityState();
		// One more resume than pauses means this is the only resumed activity. For example, 2
		// pauses and 3 resumes.
		if (SenderUtils.pauseCount+1==SenderUtils.resumeCount) {
			ListenerRegistry.removeInvisible();
		}
		
	}

	public void setupListView(ListView listView, ContextMenuCallback callback) {
		MenuLauncher menuLauncher = new MenuLauncher(this);
		menuLauncher.attachLongClickListener(listView, callback);
	}

	protected void setViewSkin() {

	}

	public Drawable getDrawable(String drawableName) {
		return SenderUtils.getSkinDrawable(drawableName);
	}

	public int getColorResource(String drawableName) {
		return SenderUtils.getSkinColor(drawableName);
	}

	public int getWidthValue() {
		return SenderUtils.getWidthValue();
	}

	public String formatString(String formatString, Object... args) {
		return SenderUtils.formatString(formatString, args);
	}

	public String getString(String stringName) {
		return SenderUtils.getSkinString(stringName);
	}

	protected void applyWindowSkin() {
		getWindow().setBackgroundDrawable(
				BackgroundManager.getInstance().getConvListBkg(this));
	}

	public void setAnalyticsEnabled(boolean analyticsEnabled) {
		this.analyticsEnabled = analyticsEnabled;
	
	
	}
	public void setAnalyticsPage(boolean enable,String pageName){
		setAnalyticsEnabled(enable);
		// A null or empty name falls back to the activity's local class name.
		if (TextUtils.isEmpty(pageName)) {
			this.pageName=getLocalClassName();
		}
		else {
			this.pageName=pageName;
		}
		
	
	}
	public String getPageName() {
		if (TextUtils.isEmpty(pageName)) {
			pageName=getLocalClassName();
		}
		return pageName;
	}

	public Drawable getSkinDrawable(int resId) {
    	// resId must be a string resource whose text is the skin drawable name, not a drawable id.
    	return SenderUtils.getSkinDrawable(getString(resId));
    }
    
    /**
     * This overrides the framework getColor. resId is read as a string naming a skin colour, so
     * passing a colour id here fails.
     */
    @Override
    public int getColor(int resId) {
    	return SenderUtils.getSkinColor(getString(resId));
    }
    
    public ColorStateList getSkinColorStateList(String namePre, String nameStyle) {
    	return SenderUtils.getSkinColorStateList(namePre, nameStyle);
    }
}
