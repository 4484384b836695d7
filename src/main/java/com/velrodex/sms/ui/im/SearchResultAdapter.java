/*
 * List adapter over a caller-supplied List of SearchCache results. A newly inflated contactitem
 * row hides its status icon, gets the configured name and summary colors and styles, and caches
 * its avatar and text views in a ProfileHolder tag. Binding sets title and subtitle. When the
 * entry's extra value is non-empty, it tags the avatar view with that value and asks ImageLoader
 * to load the avatar from ImDataHelper.buildAvatarUrl. Item ids are simply list positions.
 */
package com.velrodex.sms.ui.im;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.SearchCache;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.ImageLoader;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    private List<SearchCache> searchCaches;
    private Context mContext;

    public SearchResultAdapter(Context context, List<SearchCache> caches) {
        super();
        searchCaches = caches;
        mContext = context;
    }

    /**
     * The list is read directly and must not be null.
     */
    public int getCount() {

        return searchCaches.size();
    }

    public Object getItem(int position) {
        return searchCaches.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ProfileHolder holder;
        View v = convertView;
        // Colors, styles and the default head image are set only when a row is first inflated;
        // recycled rows keep them.
        if (convertView == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.contactitem, null);
            holder = new ProfileHolder(this);
            v.findViewById(R.id.ci_img_sign).setVisibility(View.GONE);
            holder.avatarView = (ImageView) v.findViewById(R.id.ci_img_head);
            holder.avatarView.setImageDrawable(SenderUtils.getThemeDrawable("ic_head"));

            holder.nameText = (TextView) v.findViewById(R.id.ci_txt_name);
            holder.statusText = (TextView) v.findViewById(R.id.ci_txt_signure);
            holder.nameText.setTextColor(SenderConfig.getNameTextColor(mContext));
            holder.statusText.setTextColor(SenderConfig.getSummaryTextColor(mContext));

            SenderUtils.applyTextStyle(SenderConfig.getNameTextStyle(mContext, null), holder.nameText, mContext);
            SenderUtils.applyTextStyle(SenderConfig.getSummaryTextStyle(mContext, null), holder.statusText, mContext);
            v.setTag(holder);

        } else {
            holder = (ProfileHolder) v.getTag();
        }

        final SearchCache cache = searchCaches.get(position);
        String url = cache.getExtra();
        // An empty extra sets the default head as the view's background rather than loading an
        // image.
        if (!TextUtils.isEmpty(url)) {
            holder.avatarView.setTag(url);
            ImageLoader.getInstance().loadAvatar(holder.avatarView, ImDataHelper.buildAvatarUrl(url), this, 120, 4 * 60 * 60);
        } else
            holder.avatarView.setBackgroundDrawable(SenderUtils.getThemeDrawable("ic_head"));

        holder.nameText.setText(cache.getTitle());
        holder.statusText.setText(cache.getSubtitle());
        return v;

    }
}
