/*
 * Lets the user find IM contacts by typed text or through three preset modes (phone contacts,
 * random and recommended), each run as a FriendSearchTask on RequestTaskManager. searchType
 * records the current mode: the search button sets FriendNormal, the tab group sets one of the
 * three presets, and the top bar refresh re-runs only a preset. Results appear in resultGrid
 * through either a FriendGridAdapter holding SearchCache items or another adapter holding jid
 * strings, and the item click handler chooses the profile screen from which one is set.
 * getStringAdapter and getCacheAdapter expose the grid adapter by type.
 */
package com.velrodex.sms.ui.im;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velrodex.common.RequestTaskManager;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.im.util.SearchCache;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.CheckableGridTextView;
import com.velrodex.nextsms.views.CheckableGroup;
import com.velrodex.nextsms.views.CheckableGroupSelectListener;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.xmpp.util.XMPPStringUtils;

import android.view.View.OnClickListener;

import java.util.Map;

public class SearchFriendActivity extends TopBarActivity2 {
    EditText searchEdit;
    private TextView searchButton;
    private CheckableGroup searchTypeGroup;
    private CheckableGridTextView contactTab;
    private CheckableGridTextView randomTab;
    private CheckableGridTextView recommendTab;
    GridView resultGrid;
    /**
     * Cached search entries; emptied on a tab switch when results were showing.
     */
    Map<String, SearchCache> searchCacheMap;

    Cursor cursor;

    /**
     * Mode of the last search started; FriendNormal until a tab is chosen.
     */
    SearchType searchType = SearchType.FriendNormal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchfriend);
        searchEdit = (EditText) findViewById(R.id.search_edt_content);
        searchButton = (TextView) findViewById(R.id.search_img_button);

        searchTypeGroup = (CheckableGroup) findViewById(R.id.search_chkgroup);
        contactTab = (CheckableGridTextView) findViewById(R.id.search_img_contact);
        randomTab = (CheckableGridTextView) findViewById(R.id.search_img_random);
        recommendTab = (CheckableGridTextView) findViewById(R.id.search_img_recommand);

        resultGrid = (GridView) findViewById(R.id.search_grid_content);

        setTopBarImage1("ic_refresh", new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Refresh repeats the current preset mode without a query; in FriendNormal it does
                // nothing, since typed text is only sent from the search button.
                switch (searchType) {
                    case FriendTel:
                        RequestTaskManager.getInstance().executeTaskNoCancel(SearchFriendActivity.this, new FriendSearchTask(SearchFriendActivity.this, searchType));

                        break;
                    case FriendRandom:
                        RequestTaskManager.getInstance().executeTaskNoCancel(SearchFriendActivity.this, new FriendSearchTask(SearchFriendActivity.this, searchType));

                        break;
                    case FriendCommand:
                        RequestTaskManager.getInstance().executeTaskNoCancel(SearchFriendActivity.this, new FriendSearchTask(SearchFriendActivity.this, searchType));

                        break;
                    default:
                        break;
                }
            }
        });

        searchButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The trimmed text is the task's only parameter; an empty query is still sent.
                String searchString = searchEdit.getText().toString().trim();
                searchType = SearchType.FriendNormal;
                RequestTaskManager.getInstance().executeTaskNoCancel(SearchFriendActivity.this, new FriendSearchTask(SearchFriendActivity.this, SearchType.FriendNormal), searchString);
            }
        });

        resultGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter type decides the item type: FriendGridAdapter rows are SearchCache
                // objects opened in mode 2 with the whole entry, while any other adapter yields
                // jid strings.
                if (resultGrid.getAdapter() instanceof FriendGridAdapter) {

                    Intent intent = new Intent(SearchFriendActivity.this, ProfileFriend.class);
                    intent.putExtra("key_personmode", 2);
                    intent.putExtra("key_userinfo", (SearchCache) parent.getItemAtPosition(position));
                    startActivity(intent);
                } else {
                    String jid = (String) parent.getItemAtPosition(position);
                    // Tapping one's own jid opens ProfileSelf when checkAppAUTZ with "5" passes
                    // and Login otherwise; other jids open ProfileFriend in mode 1.
                    if (XMPPStringUtils.isUserJid(MyInfoManager.getInstance().getUserName(), jid)) {
                        if (hcautz.getInstance().checkAppAUTZ(SearchFriendActivity.this, "5")) {
                            Intent intent = new Intent(SearchFriendActivity.this, ProfileSelf.class);
                            startActivity(intent);

                        } else {
                            startActivity(new Intent(SearchFriendActivity.this, Login.class));
                        }
                    } else {
                        Intent intent = new Intent(SearchFriendActivity.this, ProfileFriend.class);
                        intent.putExtra("key_personmode", 1);
                        intent.putExtra("key_personjid", jid);
                        startActivity(intent);

                    }
                }
            }
        });

        searchTypeGroup.setOnCheckedChangeListener(new CheckableGroupSelectListener() {

            @Override
            public void onSelectionChanged(CheckableGroup group, int checkedId) {

                // Old results are dropped and the adapter set to null before a new search starts,
                // so nothing from the previous mode can be clicked while it runs; the grid is
                // cleared even if the id matches none of the three tabs.
                if (resultGrid.getAdapter() != null) {
                    if (searchCacheMap != null && !searchCacheMap.isEmpty()) {
                        searchCacheMap.clear();
                    }
                }
                resultGrid.setAdapter(null);

                switch (checkedId) {
                    case R.id.search_img_contact:
                        searchType = SearchType.FriendTel;
                        RequestTaskManager.getInstance().executeTaskNoCancel(SearchFriendActivity.this, new FriendSearchTask(SearchFriendActivity.this, searchType));
                        break;
                    case R.id.search_img_random:
                        searchType = SearchType.FriendRandom;
                        RequestTaskManager.getInstance().executeTaskNoCancel(SearchFriendActivity.this, new FriendSearchTask(SearchFriendActivity.this, searchType));
                        break;
                    case R.id.search_img_recommand:
                        searchType = SearchType.FriendCommand;
                        RequestTaskManager.getInstance().executeTaskNoCancel(SearchFriendActivity.this, new FriendSearchTask(SearchFriendActivity.this, searchType));
                        break;
                    default:
                        break;
                }
            }
        });

        setViewSkin();
        setTopBarTitleRes(R.string.key_searchfriend);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        contactTab.setLines(2);
        randomTab.setLines(2);
        recommendTab.setLines(2);
        searchEdit.setBackgroundDrawable(getDrawable("stab_edt"));
        searchEdit.setCompoundDrawablesWithIntrinsicBounds(getSkinDrawable(R.string.dr_ic_contact_search), null, null, null);
        searchButton.setTextColor(getSkinColor(R.string.col_search_txt_color));
        searchButton.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_btn5_bg));
        // setPadding takes raw pixels, so these 6 px look smaller on denser screens than dp-sized
        // spacing would.
        searchButton.setPadding(6, 6, 6, 6);
        contactTab.setBackgroundDrawable(getDrawable("b_activity_bg"));
        randomTab.setBackgroundDrawable(getDrawable("b_activity_bg"));
        recommendTab.setBackgroundDrawable(getDrawable("b_activity_bg"));
        contactTab.setContent(R.string.key_searchtelfriend, getDrawable("ic_search_buddies"));
        randomTab.setContent(R.string.key_searchfriend, getDrawable("ic_search_random"));
        recommendTab.setContent(R.string.key_searchcommandfriend, getDrawable("ic_search_recommend"));
        resultGrid.setSelector(getDrawable("ic_selected_bg"));
        resultGrid.setBackgroundDrawable(getDrawable("activity_bg_foot"));

    }

    /**
     * Returns the grid's adapter only when it is a FriendCursorAdapter, else null, including
     * before any search has set one.
     */
    public FriendCursorAdapter getStringAdapter() {
        ListAdapter adapter = resultGrid.getAdapter();
        if (adapter != null && adapter instanceof FriendCursorAdapter) {
            return (FriendCursorAdapter) adapter;
        }
        return null;
    }

    /**
     * Same lookup for FriendGridAdapter; for any one grid state at most one of the two accessors
     * returns non-null.
     */
    public FriendGridAdapter getCacheAdapter() {
        ListAdapter adapter = resultGrid.getAdapter();
        if (adapter != null && adapter instanceof FriendGridAdapter) {
            return (FriendGridAdapter) adapter;
        }
        return null;
    }
}
