/*
 * Listens for two broadcasts on behalf of a SearchResult activity and updates that activity's
 * per-user state so its list redraws. "add_member_action" marks a user as done, and
 * "action_add_person" starts an add request for a cached search entry.
 */
package com.velrodex.sms.ui.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.velrodex.im.util.SearchCache;

class AddMemberReceiver extends BroadcastReceiver {

    final SearchResult result;

	AddMemberReceiver(SearchResult searchResult) {
		this.result = searchResult;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (!TextUtils.isEmpty(action)
				&& action.equalsIgnoreCase("add_member_action")) {

			String memberId = intent
					.getStringExtra("add_member_action");
			if (!TextUtils.isEmpty(memberId)) {
				// Normal, random and tel modes keep their state on cacheMap entries shown by
				// CacheAdapter, while command and group modes use resultMap shown by
				// CommandAdapter. Each getter returns null when the other adapter type is
				// installed, and in that case the refresh is skipped.
				switch (result.searchMode) {
				case FriendNormal:
				case FriendRandom:
				case FriendTel:
					result.markCached(memberId);
					BaseAdapter adapter = result.getCacheAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
					break;
				case FriendCommand:
					result.markAdded(memberId);
					adapter = result.getCommandAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
					break;
				case GroupAddMember:
					result.markAdded(memberId);
					adapter = result.getCommandAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		} else if (!TextUtils.isEmpty(action)
				&& action.equalsIgnoreCase("action_add_person")) {
			SearchCache user = (SearchCache) intent
					.getParcelableExtra("key_userinfo");
			if (result.cacheMap != null) {
				// The keyword is the key that requestAddCacheEntry looks up in cacheMap.
				result.requestAddCacheEntry(user.getKeyword(),user.getTitle());
			}
		}
	}
}
