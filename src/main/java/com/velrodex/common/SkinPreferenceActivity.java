/*
 * Gives the preference list screen the same skinned resources as the other skin activities. A
 * SkinResources wrapper is built on the first getResources call, updated on each configuration
 * change and dropped in onDestroy.
 */
package com.velrodex.common;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.velrodex.nextsms.preference.PreferenceListActivity;
import com.velrodex.sender.SenderUtils;

public class SkinPreferenceActivity extends PreferenceListActivity {
	
	private SkinResources skinResources=null;
	
	@Override
	public Resources getResources() {
		if (skinResources==null) {
			skinResources= SenderUtils.createSkinResources(super.getResources());
		}
		return skinResources;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (skinResources==null) {
			skinResources= SenderUtils.createSkinResources(super.getResources());
		}
		// The configuration is read from the base Resources after super.onConfigurationChanged, so
		// the wrapper and its cached plugin resources end up matching it.
		skinResources.updateConfiguration(super.getResources().getConfiguration(), super.getResources().getDisplayMetrics());
		
	}
	@Override
	protected void onDestroy() {
		skinResources=null;
		super.onDestroy();
	}

}
