/*
 * Fetches one page of online gallery entries on a background thread and then shows them on the UI
 * thread. doInBackground hands the GalleryQueryType given to execute to queryGalleryList, which
 * runs the matching OnlineThemeApi query and writes totalCount, itemList and categoryList straight
 * onto the activity, returning -1 on success and 0 on failure. onPostExecute passes that status to
 * handleResult, which binds the category adapter or lays out thumbnail slots and requests each
 * thumbnail; a failure steps pageIndex back, and both outcomes end the page load and hide the
 * loading indicator.
 */
package com.velrodex.sms.ui.myhc;

import android.os.AsyncTask;

import com.velrodex.sms.model.OnlineThemeApi;

import java.util.HashMap;

class GalleryListTask extends AsyncTask<GalleryQueryType, Integer, Integer>
{


	final HcGalleryOnlineActivity activity;

    GalleryListTask(HcGalleryOnlineActivity ctx)
    {
        super();
        activity = ctx;
    }

    protected void onPostExecute(Integer i)
    {
        handleResult(i);
    }

    // -1 means the query succeeded, 0 means nothing could be loaded
    protected void handleResult(Integer status)
    {

        if (status == -1)
        {
            // Every mode other than category shows a page of thumbnails: layoutItems runs first
            // because loadItems reads slotPositions by the same index as itemList.
            if (activity.viewMode != GalleryViewMode.VIEW_CATEGORY)
            {
            	activity.layoutItems();
                loadItems();
            }
            else
            {
                // The category query assigns categoryList from itemList, so both normally hold the
                // same list; itemList is used only when categoryList is null.
                if (activity.categoryList != null)
                {
					activity.categoryListView.setAdapter(new GalleryAdapter(activity,
							activity, activity.categoryList));
                }
                else
                {
					activity.categoryListView.setAdapter(new GalleryAdapter(activity,
							activity, activity.itemList));
                }
            }
        }
        else if (status == 0)
        {
			// A status of 0 lowers pageIndex by one, so the next request computes the same start
			// offset again.
			activity.pageIndex--;
        }	
        activity.endPageLoad();
        activity.showLoading(false);
        super.onPostExecute(status);
    }

    private void loadItems()
    {
        // Each entry's thumbnail is requested at the width and height stored for slot i, so
        // slotPositions must hold at least as many entries as itemList.
        for (int i = 0; i < activity.itemList.size(); i++)
        {
            HashMap item = (HashMap) activity.itemList.get(i);
            final String id = (String) item.get("id");
            String thumbPath = (String) item.get("thumbPath");
            String fileSaveName = (String) item.get("fileSaveName");
            String path = (String) item.get("path");
            String userName = (String) item.get("userName");
            String lastModified = (String) item.get("lastModifiedTimestamp");
            final int thumbWidth = activity.slotPositions.get(i)[0];
            final int thumbHeight = activity.slotPositions.get(i)[1];
            // The mark records the mode the request was made in; ImageLoadReceiver2 applies a
            // returned thumbnail only when isModeCode accepts that mark, which lets results from
            // an earlier mode be dropped.
            int mark = activity.currentModeCode();
            activity.requestThumbLoad("load", id, fileSaveName, thumbPath, path, userName,
                    lastModified, thumbWidth, thumbHeight, mark, false, null);
        }
    }

    protected void onProgressUpdate(Integer[] values)
    {
        reportProgress(values);
    }

    protected void reportProgress(Integer... values)
    {
        super.onProgressUpdate(values);
    }

    /**
     * Each paged query returns 0 when its count is not positive, when the list comes back null, or
     * when any call throws. A type that matches no branch returns -1 and leaves the activity
     * fields unchanged.
     */
    protected Integer queryGalleryList(GalleryQueryType... tasks)
    {
        try
        {
            if (tasks[0] == GalleryQueryType.QUERY_HCGALLERYLIST_BYNEWEST)
            {
                // totalCount is fetched only while it is 0, so one count call serves every later
                // page of the same mode.
                if (activity.totalCount == 0)
                {
					activity.totalCount = OnlineThemeApi.getNewestCount();
                }
                if (activity.totalCount <= 0)
                {
                    return 0;
                }
				// The start offset is one-based: page 2 with count 20 asks for 20 entries
				// beginning at 2 * 20 + 1 = 41.
				activity.itemList = OnlineThemeApi.getNewestList(activity.pageIndex
                        * activity.count + 1, activity.count);
                if (activity.itemList == null)
                {
                    return 0;
                }
            }
            else if (tasks[0] == GalleryQueryType.QUERY_HCGALLERYLIST_BYCATEGORY)
            {
				// The category query has no count step and no paging, and it fills both itemList
				// and categoryList with the same list.
				activity.itemList = OnlineThemeApi.getLocaleList(activity
                        .getApplicationContext());
				activity.categoryList = activity.itemList;
                if (activity.itemList == null)
                {
                    return 0;
                }
            }
            else if (tasks[0] == GalleryQueryType.QUERY_HCGALLERYLIST_BYPOPULAR)
            {
                if (activity.totalCount == 0)
                {
					activity.totalCount = OnlineThemeApi.getPopularCount();
                }
                if (activity.totalCount <= 0)
                {
                    return 0;
                }
				activity.itemList = OnlineThemeApi.getPopularList(activity.pageIndex
                        * activity.count + 1, activity.count);
                if (activity.itemList == null)
                {
                    return 0;
                }
            }
            else if (tasks[0] == GalleryQueryType.QUERY_HCGALLERYLIST_BYFAV)
            {
                if (activity.totalCount == 0)
                {
					activity.totalCount = OnlineThemeApi.getMyThemeCount(activity
							.getApplicationContext());
                }
                if (activity.totalCount <= 0)
                {
                    return 0;
                }
				activity.itemList = OnlineThemeApi.getSecureList(activity
						.getApplicationContext(), activity.pageIndex * activity.count + 1,
                        activity.count);
                if (activity.itemList == null)
                {
                    return 0;
                }
            }
            else if (tasks[0] == GalleryQueryType.QUERY_HCGALLERYLIST_BYCATEGORY_ITEM)
            {
                if (activity.totalCount == 0)
                {
					activity.totalCount = OnlineThemeApi
							.getCategoryCount(activity.categoryId);
                }
                if (activity.totalCount <= 0)
                {
                    return 0;
                }
				activity.itemList = OnlineThemeApi.getCategoryList(activity.categoryId,
                        activity.pageIndex * activity.count + 1, activity.count);
                if (activity.itemList == null)
                {
                    return 0;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
        return -1;

    }

    protected Integer doInBackground(GalleryQueryType... params)
    {
        return queryGalleryList(params);
    }
}
