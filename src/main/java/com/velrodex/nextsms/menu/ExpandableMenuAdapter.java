/*
 * Feeds a two-level list of ExpandableMenuItem groups and their children to an ExpandableListView,
 * drawing each row from skin resources fetched through SenderUtils. Groups and children come from
 * the same list passed in at construction, so changes the window makes to that list show up after
 * notifyDataSetChanged. The count and getChild lookups treat a missing or null child list as
 * empty. Group rows also draw their own open or closed indicator, and only groups that have
 * children get one.
 */
package com.velrodex.nextsms.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import java.util.List;

public class ExpandableMenuAdapter extends BaseExpandableListAdapter {

    private List<ExpandableMenuItem> groups;

    private Context mContext;

    public ExpandableMenuAdapter(Context context,
            List<ExpandableMenuItem> groups) {
        mContext = context;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A bad position or a null child list throws inside the try, and the exception is
        // swallowed, so callers get null instead of a crash.
        Object value = null;
        try {
            value = groups.get(groupPosition).getChildren().get(childPosition);
        } catch (Exception e) {
        }
        return value;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0, which is why hasStableIds below returns false.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // The holder is stored in the view's tag, so a recycled convertView reuses its cached icon
        // and title views instead of calling findViewById again.
        if (convertView == null) {
            holder = new ChildViewHolder(this);
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.quickaction_childitem, null);
            holder.iconView = (ImageView) convertView
                    .findViewById(android.R.id.icon);
            holder.titleView = (TextView) convertView
                    .findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Unlike getChild, this lookup is not guarded, and the list only asks for children within
        // the count that getChildrenCount reported.
        ExpandableMenuItem item = groups.get(groupPosition).getChildren()
                .get(childPosition);
        holder.iconView.setImageDrawable(item.getIcon());
        holder.titleView.setText(item.getTitle());
        holder.titleView.setTextSize(SenderUtils.getSkinTextSize("mnu_group_size"));
        holder.titleView.setTextColor(SenderUtils.getSkinColor("mnu_text_color"));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        try {
            // A group whose children list is null throws a NullPointerException here, which is
            // caught, so such a group counts as having 0 children.
            count = groups.get(groupPosition).getChildren().size();
        } catch (Exception e) {
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null group list is treated as empty, so the list shows no rows instead of failing.
        return (null == groups) ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // Each call inflates a new row and ignores convertView, so the tag set below is never read
        // back by this method.
        GroupViewHolder holder = new GroupViewHolder(this);
        convertView = LayoutInflater.from(mContext).inflate(
                R.layout.quickaction_groupitem, null);
        holder.iconView = (ImageView) convertView
                .findViewById(android.R.id.icon);
        holder.titleView = (TextView) convertView
                .findViewById(android.R.id.text1);
        holder.indicatorView = (ImageView) convertView
                .findViewById(R.id.groupIndicator);
        convertView.setTag(holder);

        ExpandableMenuItem item = groups.get(groupPosition);

        holder.iconView.setImageDrawable(item.getIcon());
        holder.titleView.setText(item.getTitle());
        holder.titleView.setTextSize(SenderUtils.getSkinTextSize("mnu_group_size"));
        holder.titleView.setTextColor(SenderUtils.getSkinColor("mnu_text_color"));
        // Only groups with at least one child get an open or closed arrow. Groups with an empty or
        // null child list, where null throws and lands in the catch, have the indicator's
        // background cleared instead.
        try {
            if (groups.get(groupPosition).getChildren().size() > 0) {
                updateIndicator(holder.indicatorView, isExpanded);
            } else {
                holder.indicatorView.setBackgroundDrawable(null);
            }

        } catch (Exception e) {
            holder.indicatorView.setBackgroundDrawable(null);
        }

        return convertView;
    }

    /**
     * Chooses the skin drawable from the state the list passes in, open when expanded and closed
     * when not, so the arrow follows each expand and collapse as the row is redrawn.
     */
    private void updateIndicator(ImageView imageView, boolean isExpanded) {
        if (isExpanded) {
            imageView
                    .setImageDrawable(SenderUtils.getSkinDrawable("yv_icon_more_open_mnu"));
        } else {
            imageView.setImageDrawable(SenderUtils
                    .getSkinDrawable("yv_icon_more_close_mnu"));
        }
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
