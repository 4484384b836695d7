/*
 * Runs one friend search in the background and shows its outcome on SearchFriendActivity; the mode
 * fixed at construction chooses what to fetch. doInBackground stores results in fields and in the
 * activity's searchCacheMap and cursor. It then returns a code that onPostExecute reads under the
 * same mode: 1 for results, 0 for none or failure, and 2 when a FriendNormal search hits an
 * existing contact. FriendNormal opens a profile screen, while the other modes fill or refresh the
 * activity's result grid. The map and cursor live on the activity, so both methods touch state the
 * activity also reads.
 */
package com.velrodex.sms.ui.im;

import android.content.Intent;

import com.velrodex.common.TaskCallback;
import com.velrodex.im.providers.RosterContract;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.RosterCache;
import com.velrodex.im.util.SearchCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.widget.ToastHelper;
import com.velrodex.xmpp.util.XMPPStringUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FriendSearchTask implements TaskCallback {
    /**
     * Profile built by a successful FriendNormal search; onPostExecute passes it to ProfileFriend.
     */
    private SearchCache friendCache;
    private SearchType mode;
    /**
     * JID derived from the keyword, kept for the roster-hit case in onPostExecute.
     */
    private String currentJid;
    final SearchFriendActivity activity;

    public FriendSearchTask(SearchFriendActivity activity, SearchType mode) {
        this.activity = activity;
        this.currentJid = null;
        this.mode = mode;
    }

    @Override
    public Integer doInBackground(Object... args) {
        switch (mode) {
            case FriendNormal:
                // args[0] must be the keyword string; a missing or non-string argument throws
                // here, before the try block, and is not caught.
                String searchKeyword = (String) args[0];
                currentJid = XMPPStringUtils.toJid(searchKeyword);
                SearchCache cache;
                // If the keyword is already in the roster, the method returns 2 without a server
                // call, so the friend profile opens by JID.
                if (RosterCache.getInstance().getContact(currentJid) != null) {
                    return 2;
                }
                try {
                    JSONObject json = ImDataHelper.searchUser(
                            MmsApp.getContext(), searchKeyword);
                    // No response, or a user with imActived 0, counts as not found.
                    if (json == null) {
                        return 0;
                    }
                    int isEnable = json.getInt("imActived");
                    if (isEnable == 0) {
                        return 0;
                    }
                    // Mapping: jid goes to keyword, nickname to title, signature to subtitle,
                    // avatar to extra, bindPhoneNumber to jid, email to avatarUrl, allowQuery to
                    // count, and sub and ask to the type. A missing key throws and the search
                    // yields 0.
                    cache = new SearchCache();
                    cache.setKeyword(json.getString("jid"));
                    cache.setTitle(json.getString("nickname"));
                    cache.setSubtitle(json.getString("signature"));
                    cache.setExtra(json.getString("avatar"));
                    cache.setJid(json.getString("bindPhoneNumber"));
                    cache.setAvatarUrl(json.getString("email"));
                    cache.setCount(json.getInt("allowQuery"));
                    cache.setTypeFromCodes(json.getString("sub"),
                            json.getString("ask"));
                    friendCache = cache;
                    return 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            case FriendTel:
                // Reuses the activity's map, clearing old results, or creates it on first use.
                if (activity.searchCacheMap != null) {
                    activity.searchCacheMap.clear();
                } else {
                    activity.searchCacheMap = new HashMap<String, SearchCache>(10);
                }
                JSONArray arr = ImDataHelper.fetchPhoneList(MmsApp.getContext());
                // A null list skips straight to the roster step; an entry that fails to parse is
                // logged and skipped, so one bad entry does not drop the rest.
                if (arr != null)
                    for (int j = 0, len = arr.length(); j < len; ++j) {
                        try {
                            JSONObject json = arr.getJSONObject(j);
                            cache = new SearchCache();
                            String jid = json.getString("jid");
                            cache.setKeyword(jid);
                            cache.setTitle(json.getString("nickname"));
                            cache.setSubtitle(json.getString("signature"));
                            cache.setExtra(json.getString("avatar"));
                            int binded = json.getInt("binded");
                            // bindPhoneNumber is read only when binded is 1; otherwise the jid
                            // setter is not called.
                            if (binded == 1) {
                                cache.setJid(json.getString("bindPhoneNumber"));
                            }
                            cache.setAvatarUrl(json.getString("email"));
                            cache.setCount(json.getInt("allowQuery"));
                            cache.setTypeFromCodes(json.getString("sub"),
                                    json.getString("ask"));
                            // Keyed by jid, so a later entry with the same jid replaces an earlier
                            // one, including the roster rows added below.
                            activity.searchCacheMap.put(jid, cache);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                try {
                    // Roster rows with state=1, ordered by _id, are added when their number in
                    // column 4 or column 3 belongs to a known contact whose pid is above 0.
                    activity.cursor = activity
                            .getContentResolver()
                            .query(RosterContract.CONTENT_URI, null,
                                    "state=1", null,
                                    "_id");
                    if ((activity.cursor != null)
                            && (activity.cursor.moveToFirst()))
                        do {
                            String phoneNum = activity.cursor.getString(3);
                            String phoneNum1 = activity.cursor.getString(4);
                            // Example: if the column 4 lookup returns pid 7, the row qualifies; if
                            // it returns null or pid 0, column 3 is checked the same way.
                            boolean isContacts = (ContactCache.getInstance()
                                    .findContactInfo(MmsApp.getContext(), phoneNum1) != null)
                                    && (ContactCache.getInstance().findContactInfo(
                                    MmsApp.getContext(), phoneNum1).pid > 0);

                            if (((isContacts) || ((ContactCache.getInstance().findContactInfo(
                                    MmsApp.getContext(), phoneNum) != null) && (ContactCache
                                    .getInstance().findContactInfo(MmsApp.getContext(), phoneNum).pid > 0)))) {
                                // Column 1 is the key, 2 the title, 6 the subtitle and 7 the
                                // extra; the two numbers go to avatarUrl and jid, and the type is
                                // fixed at 1.
                                cache = new SearchCache();
                                String jid = activity.cursor.getString(1);
                                cache.setKeyword(jid);
                                cache.setTitle(activity.cursor.getString(2));
                                cache.setSubtitle(activity.cursor.getString(6));
                                cache.setExtra(activity.cursor.getString(7));
                                cache.setAvatarUrl(activity.cursor.getString(4));
                                cache.setJid(activity.cursor.getString(3));
                                cache.setType(1);
                                activity.searchCacheMap.put(jid, cache);
                            }

                        } while (activity.cursor.moveToNext());
                } finally {
                    // The cursor is closed and cleared even if reading throws, so no roster cursor
                    // stays on the activity after this mode.
                    if (activity.cursor != null) {
                        activity.cursor.close();
                        activity.cursor = null;
                    }
                }
                // FriendTel reports 1 once it reaches this point, even when no entries were found.
                return 1;
            case FriendRandom:
                JSONArray array = ImDataHelper
                        .fetchRandomUsers(MmsApp.getContext());
                // A null list returns 0 and leaves any previous map untouched.
                if (array != null) {
                    if (activity.searchCacheMap != null) {
                        activity.searchCacheMap.clear();
                    } else {
                        activity.searchCacheMap = new HashMap<String, SearchCache>(
                                10);
                    }
                    for (int i = 0, len = array.length(); i < len; ++i) {
                        try {
                            JSONObject json = array.getJSONObject(i);
                            cache = new SearchCache();
                            String jid = json.getString("jid");
                            cache.setKeyword(jid);
                            cache.setTitle(json.getString("nickname"));
                            cache.setSubtitle(json.getString("signature"));
                            cache.setExtra(json.getString("avatar"));
                            int binded = json.getInt("binded");
                            if (binded == 1) {
                                cache.setJid(json.getString("bindPhoneNumber"));
                            }
                            cache.setAvatarUrl(json.getString("email"));
                            cache.setCount(json.getInt("allowQuery"));
                            cache.setTypeFromCodes(json.getString("sub"),
                                    json.getString("ask"));
                            activity.searchCacheMap.put(jid, cache);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return 0;
                        }
                    }
                    return 1;
                }
                return 0;
            case FriendCommand:
                // The state=0 cursor stays open on the activity so that onPostExecute can hand it
                // to a FriendCursorAdapter.
                activity.cursor = activity.getContentResolver().query(
                        RosterContract.CONTENT_URI, CommandAdapter.COLUMNS,
                        "state=0", null, "_id");
                return 1;

            default:

                break;
        }
        return 0;
    }

    @Override
    public void onPostExecute(Integer result) {
        // A -1 result shows the not-sent toast and skips the mode handling.
        if (result == -1) {
            ToastHelper.showFailRes(activity, R.string.toast_request_notsend);
            return;
        }
        switch (mode) {
            case FriendNormal:
                // A result of 2 opens the known friend by JID with mode 1. A result of 1 with a
                // built cache passes the whole SearchCache with mode 2. Any other result shows the
                // not-found toast.
                if (result == 2) {
                    Intent intent = new Intent(activity, ProfileFriend.class);
                    intent.putExtra("key_personmode", 1);
                    intent.putExtra("key_personjid", currentJid);
                    activity.startActivity(intent);
                } else if ((result == 1) && (friendCache != null)) {
                    Intent intent = new Intent(activity, ProfileFriend.class);
                    intent.putExtra("key_personmode", 2);
                    intent.putExtra("key_userinfo", friendCache);
                    activity.startActivity(intent);
                } else {
                    ToastHelper.showFailRes(activity, R.string.can_not_find_friend);
                }
                break;
            case FriendTel:
            case FriendRandom:
                FriendGridAdapter cacheAdapter = activity.getCacheAdapter();
                // The first result set creates the grid adapter and attaches it; later ones swap
                // its list and notify it.
                if ((result == 1) && (activity.searchCacheMap != null))
                    if (cacheAdapter == null) {
                        cacheAdapter = new FriendGridAdapter(activity,
                                activity.searchCacheMap);
                        activity.resultGrid.setAdapter(cacheAdapter);
                    } else {
                        cacheAdapter.setResults(activity.searchCacheMap);
                        cacheAdapter.notifyDataSetChanged();
                    }
                else if (cacheAdapter != null) {
                    cacheAdapter.setResults(activity.searchCacheMap);
                    cacheAdapter.notifyDataSetChanged();
                }
                break;
            case FriendCommand:
                FriendCursorAdapter commandAdapter = activity
                        .getStringAdapter();
                if ((result == 1) && (activity.cursor != null))
                    if (commandAdapter == null) {
                        // The first time, the query cursor is wrapped in a new adapter, with null
                        // passed for the count map.
                        commandAdapter = new FriendCursorAdapter(activity, activity.cursor, null);
                        activity.resultGrid.setAdapter(commandAdapter);
                    } else {
                        // When an adapter already exists, the new cursor is closed and the
                        // existing adapter is asked to redraw.
                        activity.cursor.close();
                        commandAdapter.notifyDataSetChanged();
                    }
                else if (commandAdapter != null) {
                    commandAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
