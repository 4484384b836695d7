/*
 * Fills SearchResult with people to show for one search mode, fetching them from the server or the
 * local roster in the background and then binding the outcome to a list adapter. The constructor's
 * type picks the source in doInBackground, which writes into result.cacheMap (entries keyed by
 * jid) or into result.cursor, and returns 1 for success or 0 for failure. onPostExecute chooses
 * the adapter by result.searchMode. It creates the adapter with one of the nested actions on the
 * first run and refreshes it on later runs. The nested actions pass adapter clicks on to result's
 * request methods.
 */
package com.velrodex.sms.ui.im;

import com.velrodex.common.TaskCallback;
import com.velrodex.im.providers.RosterContract;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.SearchCache;
import com.velrodex.nextsms.R;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.widget.ToastHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FriendSearchTask2 implements TaskCallback {
    final SearchResult result;
    /**
     * Fixed at construction and picks the data source; onPostExecute reads result.searchMode
     * instead.
     */
    private SearchType type;


    public FriendSearchTask2(SearchResult searchResult, SearchType type) {
        result = searchResult;
        this.type = type;
    }

    @Override
    public Integer doInBackground(Object... params) {
        Integer status;
        switch (type) {
            case FriendNormal:
                // Each normal search starts from an empty map, so results from an earlier search
                // do not linger, and a failed search leaves it empty.
                if (result.cacheMap != null) {
                    result.cacheMap.clear();
                } else {
                    result.cacheMap = new HashMap<>(10);
                }
                try {
                    String keyword = ((String) params[0]);
                    // params[0] is the keyword, and a null reply means no user was found. Every
                    // field is read with getString or getInt, which throw when a key is missing,
                    // so one absent field lands in the catch and yields status 0 with nothing
                    // stored.
                    JSONObject user = ImDataHelper.searchUser(result.mContext, keyword);
                    if (user != null) {
                        SearchCache cache = new SearchCache();
                        String jid = user.getString("jid");
                        cache.setKeyword(jid);
                        cache.setTitle(user.getString("nickname"));
                        cache.setSubtitle(user.getString("signature"));
                        cache.setExtra(user.getString("avatar"));
                        cache.setJid(user.getString("bindPhoneNumber"));
                        cache.setAvatarUrl(user.getString("email"));
                        cache.setCount(user.getInt("allowQuery"));
                        cache.setTypeFromCodes(user.getString("sub"), user.getString("ask"));
                        result.cacheMap.put(jid, cache);
                        status = 1;
                    } else {
                        status = Integer.valueOf(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    status = 0;
                }
                return status;
            case FriendRandom:
                JSONArray arrays = ImDataHelper.fetchRandomUsers(result.mContext);
                // The map is cleared only when the server answered, so a failed fetch keeps the
                // previous list.
                if (arrays != null) {
                    if (result.cacheMap != null) {
                        result.cacheMap.clear();
                    } else {
                        result.cacheMap = new HashMap<>(10);
                    }
                    int count = arrays.length();
                    int index = 0;
                    // Any malformed item ends the whole fetch with status 0, but the items stored
                    // before it stay in the map.
                    while (index < count) {
                        try {
                            JSONObject item = arrays.getJSONObject(index);
                            SearchCache cache = new SearchCache();
                            String jid = item.getString("jid");
                            cache.setKeyword(jid);
                            cache.setTitle(item.getString("nickname"));
                            cache.setSubtitle(item.getString("signature"));
                            cache.setExtra(item.getString("avatar"));
                            // The phone number is copied only for users whose binded flag is 1.
                            if (item.getInt("binded") == 1) {
                                cache.setJid(item.getString("bindPhoneNumber"));
                            }
                            cache.setAvatarUrl(item.getString("email"));
                            cache.setCount(item.getInt("allowQuery"));
                            cache.setTypeFromCodes(item.getString("sub"), item.getString("ask"));
                            result.cacheMap.put(jid, cache);
                            index++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return 0;
                        }
                    }
                    return 1;
                }
                return 0;
            case FriendCommand:
                // Queries roster rows whose state is 0 or 7, ordered by _id, with CommandAdapter's
                // projection. This cursor stays open because onPostExecute hands it to the
                // adapter.
                result.cursor = result.getContentResolver()
                        .query(RosterContract.CONTENT_URI, CommandAdapter.PROJECTION, "state=0 OR state=7", null,
                                "_id");

                result.loadCursorResults(result.cursor);
                return 1;
            case FriendTel:
                // FriendTel leaves the switch and runs the code after it.
                break;
            case GroupAddMember:
                // Loads members from the group name, queries friends on result, and reports
                // success whenever neither call throws.
                result.loadContactsFromString(result.groupName);
                result.queryFriends();
                return 1;
            default:
                return 0;
        }
        // FriendTel merges two sources into one fresh map: first the server's phone list, then
        // local roster friends. A roster entry with the same jid replaces the server entry.
        if (result.cacheMap != null) {
            result.cacheMap.clear();
        } else {
            result.cacheMap = new HashMap<>(10);
        }
        JSONArray phoneList = ImDataHelper.fetchPhoneList(result.mContext);
        if (phoneList != null) {
            int count = phoneList.length();
            int index = 0;
            // Unlike the random search, a malformed item here is skipped: index advances outside
            // the try, so the loop still moves on.
            while (index < count) {
                try {
                    JSONObject item = phoneList.getJSONObject(index);
                    SearchCache cache = new SearchCache();
                    String jid = item.getString("jid");
                    cache.setKeyword(jid);
                    cache.setTitle(item.getString("nickname"));
                    cache.setSubtitle(item.getString("signature"));
                    cache.setExtra(item.getString("avatar"));
                    if (item.getInt("binded") == 1) {
                        cache.setJid(item.getString("bindPhoneNumber"));
                    }
                    cache.setAvatarUrl(item.getString("email"));
                    cache.setCount(item.getInt("allowQuery"));
                    cache.setTypeFromCodes(item.getString("sub"), item.getString("ask"));
                    result.cacheMap.put(jid, cache);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                index++;
            }
        }
        try {
            // The query has no projection, so the getString indexes below depend on the roster
            // table's column order.
            result.cursor = result.getContentResolver()
                    .query(RosterContract.CONTENT_URI, null, "state=1", null, "_id");
            if (result.cursor != null && result.cursor.moveToFirst()) {
                do {
                    String phone = result.cursor.getString(3);
                    String email = result.cursor.getString(4);
                    // A roster row with state 1 is kept only when its email or its phone matches a
                    // contact whose pid is above 0. Since && binds tighter than ||, each half
                    // checks null and pid for the same key.
                    if (ContactCache.getInstance().findContactInfo(result.mContext, email) != null
                            && ContactCache.getInstance().findContactInfo(result.mContext, email).pid > 0
                            || ContactCache.getInstance().findContactInfo(result.mContext, phone) != null
                            && ContactCache.getInstance().findContactInfo(result.mContext, phone).pid > 0) {
                        SearchCache cache = new SearchCache();
                        String jid = result.cursor.getString(1);
                        cache.setKeyword(jid);
                        cache.setTitle(result.cursor.getString(2));
                        cache.setSubtitle(result.cursor.getString(6));
                        cache.setExtra(result.cursor.getString(7));
                        cache.setAvatarUrl(result.cursor.getString(4));
                        cache.setJid(result.cursor.getString(3));
                        // Roster entries get type 1 directly, while server entries derive it from
                        // their sub and ask codes.
                        cache.setType(1);
                        result.cacheMap.put(jid, cache);
                    }
                } while (result.cursor.moveToNext());
            }
            return 1;
        } finally {
            // The cursor is closed and set to null even when the query or a lookup throws, so
            // later code finds result.cursor null rather than closed.
            if (result.cursor != null) {
                result.cursor.close();
                result.cursor = null;
            }
        }
    }

    @Override
    public void onPostExecute(Integer status) {
        CacheAdapter cacheAdapter;
        CommandAdapter commandAdapter;
        // A status of -1 stops here with a not-sent toast before any adapter is touched.
        if (status.intValue() == -1) {
            ToastHelper.showFailRes(result.mContext, R.string.toast_request_notsend);
            return;
        }
        switch (result.searchMode) {
            case FriendNormal:
            case FriendTel:
            case FriendRandom:
                cacheAdapter = result.getCacheAdapter();
                // The first successful result creates the CacheAdapter with an action that passes
                // on add requests, and later results just swap in the map. On failure, an existing
                // adapter is still refreshed and shows whatever the map now holds.
                if (status.intValue() == 1 && result.cacheMap != null) {
                    if (cacheAdapter == null) {
                        CacheAdapter adapter = new CacheAdapter(result.mContext, result.cacheMap);
                        adapter.setActionListener(new AddCacheEntryAction(this));

                        result.setListAdapter(adapter);
                    } else {
                        cacheAdapter.setCacheMap(result.cacheMap);
                        cacheAdapter.notifyDataSetChanged();
                    }
                } else if (cacheAdapter != null) {
                    cacheAdapter.setCacheMap(result.cacheMap);
                    cacheAdapter.notifyDataSetChanged();
                }
                break;
            case FriendCommand:
                commandAdapter = result.getCommandAdapter();
                // The command list is backed by a cursor, so it needs both success and a non-null
                // cursor from the FriendCommand query.
                if (status.intValue() == 1 && result.cursor != null) {
                    if (commandAdapter == null) {
                        CommandAdapter adapter = new CommandAdapter(result.mContext, result.cursor, result.resultMap);
                        adapter.setActionListener(new AddFriendAction(this));

                        result.setListAdapter(adapter);
                    } else {
                        // With an existing adapter, the new cursor replaces (and closes) the one it
                        // showed, and its rows are reloaded into resultMap.
                        commandAdapter.changeCursor(result.cursor);
                        result.loadCursorResults(result.cursor);
                        commandAdapter.notifyDataSetChanged();
                    }
                } else if (commandAdapter != null) {
                    // On failure, the current cursor's rows are reloaded into resultMap and an
                    // existing adapter is redrawn.
                    result.loadCursorResults(result.cursor);
                    commandAdapter.notifyDataSetChanged();
                }
                break;
            case GroupAddMember:
                commandAdapter = result.getCommandAdapter();
                // Mirrors the command list, but turns on group mode and wires group member adds.
                // On failure it only redraws, without reloading resultMap.
                if (status.intValue() != 1 || result.cursor == null) {
                    if (commandAdapter != null) {
                        commandAdapter.notifyDataSetChanged();
                    }
                } else if (commandAdapter == null) {
                    CommandAdapter adapter = new CommandAdapter(result.mContext, result.cursor, result.resultMap);
                    adapter.enableGroupMode();
                    adapter.setActionListener(new AddGroupMemberAction(this));

                    result.setListAdapter(adapter);
                } else {
                    commandAdapter.changeCursor(result.cursor);
                    commandAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adapter action for cache lists: passes the first two arguments, cast to String, to
     * requestAddCacheEntry.
     */
    static class AddCacheEntryAction implements VarargsAction {
        final FriendSearchTask2 owner;

        AddCacheEntryAction(FriendSearchTask2 task) {
            owner = task;
        }

        @Override
        public void execute(Object... args) {
            owner.result.requestAddCacheEntry(((String) args[0]), (String) args[1]);
        }
    }

    static class AddFriendAction implements VarargsAction {
        final FriendSearchTask2 owner;

        AddFriendAction(FriendSearchTask2 task) {
            owner = task;
        }

        @Override
        public void execute(Object... args) {
            // Only the first argument is used, as the friend to add.
            owner.result.requestAddFriend(((String) args[0]));
        }
    }

    static class AddGroupMemberAction implements VarargsAction {
        final FriendSearchTask2 owner;

        AddGroupMemberAction(FriendSearchTask2 task) {
            owner = task;
        }

        @Override
        public void execute(Object... args) {
            // The group always comes from result.groupName and the member from the second
            // argument, so args[0] is ignored.
            owner.result.requestAddGroupMember(owner.result.groupName, ((String) args[1]));
        }
    }
}
