/*
 * Receives the skin broadcasts and dispatches them on the "cmd" extra. Commands 51 and 52 go to
 * handleSkinBroadcast. Command 24 adds a newly available skin, then redraws and reskins the page.
 * Any other command is treated as download progress for handleSkinProgress. Online, each of the
 * fragment's three lists is updated; offline, only the adapter data. Broadcasts are dropped while
 * the fragment has no adapter.
 */
package com.velrodex.sms.ui.myhc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velrodex.sms.model.HcSkin;

class SkinReceiver extends BroadcastReceiver {

	final SkinListFragment fragment;

	SkinReceiver(SkinListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int cmd = intent.getIntExtra("cmd", 0);
		String id = intent.getStringExtra("id");
		int value = intent.getIntExtra("value", 0);
		if (fragment.adapter != null) {
			Log.i("SkinOnline", "receive id=" + id + ",pg=" + value);
			if ((cmd == 51) || (cmd == 52)) {
				if (fragment.adapter.isOnline()) {
					fragment.handleSkinBroadcast(intent, fragment.cachedSkins);
					fragment.handleSkinBroadcast(intent, fragment.allSkins);
					fragment.handleSkinBroadcast(intent, fragment.visibleSkins);
				} else {
					fragment.handleSkinBroadcast(intent, fragment.adapter.getData());
				}
			} else if (cmd == 24) {
				String packageName = intent.getStringExtra("packagename");
				if (packageName != null) {
					fragment.addSkinIfMissing(packageName);
				}
				fragment.adapter.notifyDataSetChanged();
				fragment.setViewSkin();
			} else {
				if (fragment.adapter.isOnline()) {
					// Each list is searched on its own; a list without the package yields null,
					// which handleSkinProgress ignores.
					HcSkin skin = fragment.findSkinFromIntent(intent, fragment.visibleSkins);
					fragment.handleSkinProgress(skin, cmd, value);
					skin = fragment.findSkinFromIntent(intent, fragment.cachedSkins);
					fragment.handleSkinProgress(skin, cmd, value);
					skin = fragment.findSkinFromIntent(intent, fragment.allSkins);
					fragment.handleSkinProgress(skin, cmd, value);
				} else {
					HcSkin skin = fragment.findSkinFromIntent(intent, fragment.adapter.getData());
					fragment.handleSkinProgress(skin, cmd, value);
				}
			}
		}
	}
}
