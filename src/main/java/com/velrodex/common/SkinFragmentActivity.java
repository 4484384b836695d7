/*
 * Serves this activity's resources through a SkinResources wrapper that is built on the first
 * getResources call, refreshed on configuration change and dropped in onDestroy. Each lifecycle
 * callback bumps a static counter in SenderUtils and then calls updateActivityState. onPause
 * compares the shared pause and resume counts to decide when to prune listeners. The remaining
 * methods are helpers for subclasses: starting activities with a slide-in transition, looking up
 * skin drawables and colours by name, attaching long-press menus to lists and sending analytics
 * events.
 */
package com.velrodex.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.menu.ContextMenuCallback;
import com.velrodex.nextsms.menu.MenuLauncher;
import com.velrodex.nextsms.menu.QuickMenuWindow;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.observer.ListenerRegistry;
import com.velrodex.sms.util.BackgroundManager;
import com.velrodex.sms.transaction.DialogDismissListener;

/**
 * Fragment-based counterpart of SkinActivity with the same skin resources and lifecycle counters.
 * It also records its class name while alive and stores flags from dialog callbacks for subclasses
 * to read.
 */
public class SkinFragmentActivity extends   FragmentActivity implements DialogDismissListener{

	/**
	 * Null until the first getResources call and again after onDestroy, so any later call builds a
	 * fresh wrapper.
	 */
	private SkinResources skinResources = null;
	/**
	 * Subclasses assign this; every configuration change dismisses it if showing and then clears
	 * it.
	 */
	protected QuickMenuWindow loadingDialog;
	protected boolean homeOrRecentKeyFlag = false;
	protected boolean dialogDismissedFlag = false;
	@Override
	public Resources getResources() {

		// Built lazily from whichever call comes first, wrapping the base Resources from the
		// superclass.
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
		// Pushes the current configuration and metrics into the wrapper;
		// SkinResources.updateConfiguration also forwards them to every cached plugin Resources.
		skinResources.updateConfiguration(super.getResources()
				.getConfiguration(), super.getResources().getDisplayMetrics());

		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		// Cleared even when it was not showing, so a subclass must create a new dialog after a
		// rotation before using it.
		loadingDialog = null;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so it happens before the fragment state is restored.
		SenderUtils.initActivity(this);
		super.onCreate(savedInstanceState);
		SenderUtils.createCount++;
		SenderUtils.addActivityName(getClass().getName());
		SenderUtils.updateActivityState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SenderUtils.resumeCount++;
		SenderUtils.updateActivityState();
	}

	@Override
	protected void onStart() {
		super.onStart();
		SenderUtils.startCount++;
		SenderUtils.updateActivityState();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SenderUtils.stopCount++;
		SenderUtils.updateActivityState();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SenderUtils.updateActivityState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SenderUtils.pauseCount++;
		SenderUtils.updateActivityState();
		// The counters are static and shared, so equality means every counted resume has been
		// matched by a pause (for example 3 resumes and 3 pauses), leaving no counted activity in
		// the foreground; only then are inactive listeners removed.
		if (SenderUtils.pauseCount==SenderUtils.resumeCount) {
			ListenerRegistry.removeInactive();
		}
		
	}

	@Override
	protected void onDestroy() {
		skinResources = null;
		// Cancels requests registered for this activity before the framework tears it down.
		RequestTaskManager.getInstance().cancelTaskFor(this);
		super.onDestroy();
		SenderUtils.destroyCount++;
		// Removes the name added in onCreate, keyed by the runtime class name.
		SenderUtils.removeActivityName(getClass().getName());
		SenderUtils.updateActivityState();
	}

	public void setupListView(ListView listView, ContextMenuCallback callback) {
		MenuLauncher menuLauncher = new MenuLauncher(this);
		menuLauncher.attachLongClickListener(listView, callback);
	}

	
	protected Drawable getDrawable(String drawableName) {
		return SenderUtils.getSkinDrawable(drawableName);
	}

	public int getColorResource(String drawableName) {
		return SenderUtils.getSkinColor(drawableName);
	}

	protected void applyWindowSkin() {
		getWindow().setBackgroundDrawable(
				BackgroundManager.getInstance().getConvListBkg(this));
	}

	protected void setViewSkin() {
		applyWindowSkin();
	}
	protected void closeActivity() {
		this.finish();

	}

	/**
	 * The new activity is started before finish, and the slide transition is set after both calls.
	 */
	public void startActivityAndFinish(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(getApplicationContext(), cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		finish();
		SenderUtils.overrideTransition(this, R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Same as openActivity with no extras.
	 */
	public void startActivity2(Class<?> cls) {
		openActivity(cls, null);

	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(getApplicationContext(), cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		SenderUtils.overrideTransition(this, R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * resId names a string resource whose text is the skin drawable's name.
	 */
	public Drawable getSkinDrawable(int resId) {
    	return SenderUtils.getSkinDrawable(getString(resId));
    }
    
    /**
     * resId is read as a string naming a skin colour, not a
     * colour id.
     */
	public int getSkinColor(int resId) {
    	return SenderUtils.getSkinColor(getString(resId));
    }
    
    public boolean isSelectionMode() {
        return hcautz.getInstance().checkAppAUTZ(this, "5");
    }

	/**
	 * Sends one analytics event through the application-wide tracker; value is attached as the
	 * event value.
	 */
	public void trackEvent(String category, String action, String label, long value){
		Tracker tracker=MmsApp.getTracker();
		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
	}
	@Override
	public void onHomeOrRecentKey(boolean isFlag) {
		this.homeOrRecentKeyFlag = isFlag;
		return;
	}
	@Override
	public void onScreenOff(boolean isFlag) {
		// The screen-off callback writes dialogDismissedFlag rather than a field of its own.
		this.dialogDismissedFlag = isFlag;
		return;
	}
}
