/*
 * Handles the toolbar buttons of SearchResult by starting a new FriendSearchTask2 for the current
 * search mode. Which button counts depends on the mode, and clicks on other views or in other
 * modes do nothing.
 */
package com.velrodex.sms.ui.im;

import android.view.View;

import com.velrodex.common.RequestTaskManager;
import com.velrodex.nextsms.R;
import com.velrodex.sms.ui.ImageLoader;

class SearchClickListener implements View.OnClickListener {
    final SearchResult result;

    SearchClickListener(SearchResult searchResult) {
        result = searchResult;
    }

    @Override
    public void onClick(View view) {
        switch (result.searchMode) {
            case FriendTel:
            case FriendRandom:
                switch (view.getId()) {
                    case R.id.topbar_image1:
                        // A refresh stops pending image loads, empties the image cache and
                        // detaches the list before the new fetch. These modes read no params, so
                        // none are passed.
                        ImageLoader.getInstance().cancel();
                        ImageLoader.getInstance().clearCache();
                        result.setListAdapter(null);
                        RequestTaskManager.getInstance().executeTaskNoCancel(result.mContext,
                                new FriendSearchTask2(result, result.searchMode
                                ), new Object[0]);
                        break;
                }
                break;
            case FriendNormal:
                switch (view.getId()) {
                    case R.id.ts_img_search:
                        // The trimmed text is kept in searchContent and becomes params[0], the
                        // keyword the search sends.
                        result.searchContent = result.searchEdit.getText().toString().trim();
                        RequestTaskManager.getInstance()
                                .executeTaskNoCancel(result.mContext,
                                        new FriendSearchTask2(result, result.searchMode
                                        ), new Object[]{result.searchContent});
                        break;
                }
                break;
        }
    }
}
