package com.velrodex.sms.ui.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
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

/**
 * Found users that are not in the roster yet. A row's add box asks the action to add the user
 * (keyword, title); it shows checked and stays disabled once asked (type -1) or a friend (1).
 */
public class CacheAdapter extends BaseAdapter {

    private final Context mContext;
    private List<SearchCache> items;
    private VarargsAction actionListener;

    public CacheAdapter(Context context, Map<String, SearchCache> cacheMap) {
        mContext = context;
        setCacheMap(cacheMap);
    }

    public void setCacheMap(Map<String, SearchCache> cacheMap) {
        items = cacheMap == null ? new ArrayList<SearchCache>() : new ArrayList<SearchCache>(cacheMap.values());
    }

    public void setActionListener(VarargsAction listener) {
        actionListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_result_item, parent, false);
            holder = new SearchViewHolder(this);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.sr_img_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.sr_txt_name);
            holder.signatureView = (TextView) convertView.findViewById(R.id.sr_txt_signure);
            holder.signView = (ImageView) convertView.findViewById(R.id.sr_img_sign);
            holder.checkBox = (CheckedTextView) convertView.findViewById(R.id.sr_chk_add);
            holder.dividerView = (ImageView) convertView.findViewById(R.id.sr_view_line);
            convertView.setTag(holder);
        } else {
            holder = (SearchViewHolder) convertView.getTag();
        }
        final SearchCache cache = items.get(position);
        int side = (int) (SenderUtils.getDensity() * 54.0F);
        ImageLoader.getInstance().loadAvatar(holder.avatarView,
                ImDataHelper.buildAvatarUrl(cache.getExtra()), this, side, side * side);
        holder.nameView.setText(cache.getTitle());
        holder.signatureView.setText(cache.getSubtitle());
        holder.signView.setVisibility(View.GONE);
        holder.dividerView.setImageDrawable(SenderUtils.getThemeDrawable("divider"));
        boolean asked = cache.getType() != 0;
        holder.checkBox.setChecked(asked);
        holder.checkBox.setEnabled(!asked);
        holder.checkBox.setOnClickListener(asked ? null : new View.OnClickListener() {
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.execute(cache.getKeyword(), cache.getTitle());
                }
            }
        });
        return convertView;
    }
}
