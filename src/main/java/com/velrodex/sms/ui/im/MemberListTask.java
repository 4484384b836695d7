/*
 * Loads the members of the room shown by ViewGroupInfo from the server and refreshes its member
 * list. doInBackground builds SearchCache entries into the task's own list. onPostExecute copies
 * that list into info.searchCaches and redraws the SearchResultAdapter, adding an error toast when
 * loading failed.
 */
package com.velrodex.sms.ui.im;

import com.velrodex.common.TaskCallback;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.SearchCache;
import com.velrodex.nextsms.R;
import com.velrodex.widget.ToastHelper;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class MemberListTask implements TaskCallback {
    final ViewGroupInfo info;
    private final List<SearchCache> loaded = new ArrayList<SearchCache>();

    MemberListTask(ViewGroupInfo groupInfo) {
        info = groupInfo;
    }

    @Override
    public Integer doInBackground(Object... params) {
        Integer status;
        try {
            loaded.clear();
            // params[0] is the group jid, and only its part before '@' is sent to the server.
            String roomJid = StringUtils.parseName(((String) params[0]));
            JSONArray members = ImDataHelper.fetchRoomMembers(info.mContext, roomJid);
            // A null reply still counts as success with an empty list. A missing key in any member
            // throws, which ends with status 0 while keeping the members read so far.
            if (members != null) {
                int count = members.length();
                int index = 0;
                while (index < count) {
                    JSONObject member = members.getJSONObject(index);
                    SearchCache cache = new SearchCache();
                    cache.setKeyword(member.getString("jid"));
                    cache.setTitle(member.getString("nickname"));
                    cache.setSubtitle(member.getString("signature"));
                    cache.setExtra(member.getString("avatar"));
                    cache.setAvatarUrl(member.getString("email"));
                    cache.setJid(member.getString("bindPhoneNumber"));
                    cache.setCount(member.getInt("allowQuery"));
                    loaded.add(cache);
                    index++;
                }
            }
            status = 1;
        } catch (Exception e) {
            e.printStackTrace();
            status = 0;
        }
        return status;
    }

    @Override
    public void onPostExecute(Integer status) {
        // The loaded list is copied even on failure, so partial results replace the old ones
        // whenever searchCaches exists.
        if (info.searchCaches != null) {
            info.searchCaches.clear();
            info.searchCaches.addAll(loaded);
        }
        if (status.intValue() == 1) {
            if (info.searchCaches != null) {
                ((SearchResultAdapter) info.getListAdapter()).notifyDataSetChanged();
            }
            return;
        }
        if (status.intValue() == 0) {
            ((SearchResultAdapter) info.getListAdapter()).notifyDataSetChanged();
            ToastHelper.showFailRes(info.mContext, R.string.key_request_error);
            return;
        }
    }
}
