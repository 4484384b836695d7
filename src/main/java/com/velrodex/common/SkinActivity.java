package com.velrodex.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.menu.ContextMenuCallback;
import com.velrodex.nextsms.menu.MenuLauncher;
import com.velrodex.nextsms.menu.QuickMenuWindow;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.observer.ListenerRegistry;
import com.velrodex.sms.transaction.DialogDismissListener;
import com.velrodex.sms.util.BackgroundManager;

import java.util.List;

/**
 * Base activity that serves SkinResources from getResources and bumps the shared lifecycle
 * counters in SenderUtils on each lifecycle step. A screen that sets its content with
 * setContentLayout also gets a top bar and a foot bar; in selection (batch) mode the top bar shows
 * the selection title with the createBatchList actions and the foot bar the buildViews items.
 */
public class SkinActivity extends Activity implements DialogDismissListener {

	private SkinResources skinResources = null;
	protected QuickMenuWindow loadingDialog;
	private boolean analyticsEnabled = false;
	private String pageName = "";

	protected Context hostContext = this;
	protected boolean topBarLight = false;
	protected boolean topBarHidden = false;
	protected SparseArray<View> actionViews = new SparseArray<View>();
	protected List<View> batchViews;
	protected List<View> footerViews;
	protected TextView selectionTitleView;
	private boolean selectMode = false;
	private LinearLayout topBar;
	private LinearLayout actionBar;
	private LinearLayout footBar;
	private LinearLayout batchBar;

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
		RequestTaskManager.getInstance().cancelTaskFor(this);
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
     * resId is read as a string naming a skin colour, so
     * passing a colour id here fails.
     */
    public int getSkinColor(int resId) {
    	return SenderUtils.getSkinColor(getString(resId));
    }
    
    public ColorStateList getSkinColorStateList(String namePre, String nameStyle) {
    	return SenderUtils.getSkinColorStateList(namePre, nameStyle);
    }

	public int getSkinColor(String name) {
		return SenderUtils.getSkinColor(name);
	}

	/**
	 * Shows content under a top bar (title, summary, and the selection title and actions in
	 * selection mode) and above a foot bar (createFootList, or the buildViews items in selection
	 * mode).
	 */
	public void setContentLayout(View content) {
		LinearLayout frame = new LinearLayout(this);
		frame.setOrientation(LinearLayout.VERTICAL);
		topBar = new LinearLayout(this);
		topBar.setId(R.id.topbar_frame);
		topBar.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout titles = new LinearLayout(this);
		titles.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setId(R.id.topbar_title);
		title.setTextSize(18);
		TextView summary = new TextView(this);
		summary.setId(R.id.topbar_summary);
		summary.setVisibility(View.GONE);
		titles.addView(title);
		titles.addView(summary);
		selectionTitleView = new TextView(this);
		selectionTitleView.setTextSize(18);
		selectionTitleView.setVisibility(View.GONE);
		actionBar = new LinearLayout(this);
		actionBar.setVisibility(View.GONE);
		topBar.addView(titles, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		topBar.addView(selectionTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		topBar.addView(actionBar);
		footBar = new LinearLayout(this);
		batchBar = new LinearLayout(this);
		batchBar.setVisibility(View.GONE);
		frame.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		frame.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		frame.addView(footBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		frame.addView(batchBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(frame);
		footerViews = createFootList(footBar, this);
		updateTopBarBackground(true);
	}

	public void setBarTitle(String title) {
		TextView view = (TextView) findViewById(R.id.topbar_title);
		if (view != null) {
			view.setText(title);
		}
	}

	public void setSummaryText(String text) {
		TextView view = (TextView) findViewById(R.id.topbar_summary);
		if (view != null) {
			view.setText(text);
			view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		}
	}

	protected void updateTopBarBackground(boolean portrait) {
		View frame = findViewById(R.id.topbar_frame);
		if (frame != null) {
			frame.setBackgroundDrawable(getDrawable(portrait ? "top_bar_bg" : "top_bar_land_bg"));
		}
		if (footBar != null) {
			footBar.setBackgroundDrawable(getDrawable("foot_bg"));
			batchBar.setBackgroundDrawable(getDrawable("foot_bg"));
		}
	}

	public void setTopBarHidden(boolean topBarHidden) {
		this.topBarHidden = topBarHidden;
	}

	@Override
	public void onHomeOrRecentKey(boolean pressed) {
		topBarLight = pressed;
	}

	/** The screen went off while this screen was shown. */
	@Override
	public void onScreenOff(boolean hidden) {
		setTopBarHidden(hidden);
	}

	public boolean isSelectMode() {
		return selectMode;
	}

	public boolean isBatchMode() {
		return selectMode;
	}

	/** Enters selection mode: the bars switch to the selection title, actions and batch items. */
	public void onBatchEntered(Context context) {
		selectMode = true;
		if (topBar == null) {
			return;
		}
		actionBar.removeAllViews();
		batchBar.removeAllViews();
		actionViews.clear();
		List<View> actions = createBatchList(actionBar, context);
		if (actions != null) {
			for (int i = 0; i < actions.size(); i++) {
				actionViews.put(i, actions.get(i));
			}
		}
		batchViews = buildViews(context, batchBar);
		findViewById(R.id.topbar_title).setVisibility(View.GONE);
		selectionTitleView.setVisibility(View.VISIBLE);
		actionBar.setVisibility(View.VISIBLE);
		footBar.setVisibility(View.GONE);
		batchBar.setVisibility(View.VISIBLE);
	}

	public void enterSelection(Context context) {
		onBatchEntered(context);
	}

	/** Leaves selection mode and brings the normal bars back. */
	public void resetSelection(Context context) {
		selectMode = false;
		if (topBar == null) {
			return;
		}
		findViewById(R.id.topbar_title).setVisibility(View.VISIBLE);
		selectionTitleView.setVisibility(View.GONE);
		actionBar.setVisibility(View.GONE);
		batchBar.setVisibility(View.GONE);
		footBar.setVisibility(View.VISIBLE);
	}

	public List<View> createBatchList(ViewGroup root, Context context) {
		return null;
	}

	public List<View> createFootList(ViewGroup root, Context context) {
		return null;
	}

	public List<View> buildViews(Context context, View root) {
		return null;
	}

	public List<View> buildGroupViews(ViewGroup root, Context context) {
		return null;
	}

	public List<View> buildFooterViews(ViewGroup root, Context context) {
		return null;
	}

	public void clear2() {
		if (batchBar != null) {
			batchBar.removeAllViews();
			actionBar.removeAllViews();
		}
		actionViews.clear();
		batchViews = null;
	}
}
