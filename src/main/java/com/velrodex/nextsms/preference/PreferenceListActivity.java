package com.velrodex.nextsms.preference;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * An activity that shows a PreferenceScreen in its list and passes clicks, results, stop and
 * destroy on to the screen's preferences.
 */
public class PreferenceListActivity extends ListActivity implements PreferenceClickListener {
	private PreferenceManager preferenceManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(this);
		list.setId(android.R.id.list);
		content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(content);
	}

	public PreferenceManager getPreferenceManager() {
		if (preferenceManager == null) {
			preferenceManager = new PreferenceManager(this);
			preferenceManager.clickListener = this;
		}
		return preferenceManager;
	}

	public PreferenceScreen getPreferenceScreen() {
		return getPreferenceManager().getPreferenceScreen();
	}

	public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
		getPreferenceManager().setPreferences(preferenceScreen);
		preferenceScreen.bind(getListView());
	}

	/**
	 * Called for a clicked preference that its own listener did not handle; true stops its
	 * intent from being started.
	 */
	public boolean onPreferenceClick(PreferenceScreen preferenceScreen, Preference preference) {
		return onPreferenceTreeClick(preferenceScreen, preference);
	}

	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getPreferenceManager().dispatchActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStop() {
		super.onStop();
		getPreferenceManager().dispatchActivityStop();
	}

	@Override
	protected void onDestroy() {
		getPreferenceManager().dispatchActivityDestroy();
		super.onDestroy();
	}
}
