/*
 * Shows a list of SearchCache entries as grid cells with an avatar and a title. Each recycled cell
 * reuses its views through a GridItemHolder stored in the cell's tag. The list is copied from a
 * map's values, so cell order follows that map's iteration order.
 */
package com.velrodex.sms.ui.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.SearchCache;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FriendGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<SearchCache> items;

    public FriendGridAdapter(Context context, Map<String, SearchCache> cacheMap) {
        mContext = context;
        items = new ArrayList<SearchCache>(cacheMap.values());
    }

    /**
     * Replaces the list without notifying; callers call notifyDataSetChanged afterwards, as
     * FriendSearchTask does.
     */
    public void setResults(Map<String, SearchCache> cacheMap) {
        items = new ArrayList<SearchCache>(cacheMap.values());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so ids are not stable across setResults calls.
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        GridItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.searchgriditem, null);
            holder = new GridItemHolder(this);
            holder.headView = (ImageView) convertView
                    .findViewById(R.id.search_griditem_imghead);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.search_griditem_txtname);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }

        SearchCache cache = items.get(index);
        // Avatar side in pixels from a 54-unit size: density 2.0 gives 108, which is passed
        // together with its square, 11664.
        int side = (int) (SenderUtils.getDensity() * 54.0F);
        // The URL is built from the entry's extra, which FriendSearchTask fills with the user's
        // avatar value.
        ImageLoader.getInstance().loadAvatar(holder.headView,
                ImDataHelper.buildAvatarUrl(cache.getExtra()), this, side,
                side * side);
        holder.nameView.setText(cache.getTitle());
        return convertView;
    }
}
