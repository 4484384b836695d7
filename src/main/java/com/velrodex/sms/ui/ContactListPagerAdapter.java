package com.velrodex.sms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Four fixed pages, each built once and cached in activity.tabViews. convertView is ignored
 * because the cache supplies every view.
 */
public class ContactListPagerAdapter extends BaseAdapter {
    final ContactListHostActivity activity;
    private LayoutInflater inflater;

    public ContactListPagerAdapter(ContactListHostActivity ac, Context context) {
        activity = ac;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, matching the count of 4, so no view is recycled
        // across pages.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public Object getItem(int position) {
        // Returns the page view itself, creating it on first use.
        return getView(position, null, null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = activity.tabViews.get(position);
        if (view == null) {
            switch (position) {
                case 0:
                    if (view == null) {
                        ContactListSubContacts subContacts = new ContactListSubContacts(activity);
                        // onCreate(null) sets up the page before caching, and later calls reuse
                        // this same instance.
                        subContacts.onCreate(null);
                        view = subContacts;
                        activity.tabViews.put(0, view);

                    }
                    break;

                case 1:
                    if (view == null) {
                        ContactListSubGroup subGroupList = new ContactListSubGroup(activity);
                        subGroupList.onCreate(null);
                        view = subGroupList;
                        activity.tabViews.put(1, view);

                    }
                    break;

                case 2:
                    if (view == null) {
                        ContactListSubRecent recentSub = new ContactListSubRecent(activity);
                        recentSub.onCreate(null);
                        view = recentSub;
                        activity.tabViews.put(2, view);

                    }
                    break;

                case 3:
                    if (view == null) {
                        ContactListSubFav subFav = new ContactListSubFav(activity);
                        subFav.onCreate(null);
                        view = subFav;
                        activity.tabViews.put(3, view);

                    }
                    break;
                // A position outside 0 to 3 returns whatever tabViews holds, here null.
                default:
                    break;
            }
        }

        return view;
    }

}
