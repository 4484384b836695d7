/*
 * Shows a full-screen popup holding an ExpandableListView of menu groups, placed relative to the
 * anchor view. Callers add groups, set a listener, then call show. The first show creates the
 * adapter over the shared groups list, and later calls refresh it. A click on a leaf group or on
 * any child dismisses the popup first and then reports the position and type to the listener,
 * while a group with children just expands or collapses.
 */
package com.velrodex.nextsms.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpandableMenuWindow extends QuickMenuWindow {

    List<ExpandableMenuItem> groups;

    ExpandableMenuListener listener;

    private ExpandableListView listView;

    private ExpandableMenuAdapter adapter;

    @Override
    public void setWidthLocked(boolean lock) {
        super.setWidthLocked(lock);
    }

    public ExpandableMenuWindow(Context context, View contentView) {
        super(context, contentView);
        // Locks the QuickActionView width before the list is added to it.
        setWidthLocked(true);
        groups = new ArrayList<ExpandableMenuItem>(5);

        listView = new ExpandableListView(mContext);
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        listView.setSelector(SenderUtils.getSkinDrawable("qam_list_selector"));
        listView.setDivider(SenderUtils.getSkinDrawable("qam_line"));
        listView.setChildDivider(SenderUtils.getSkinDrawable("qam_line"));
        listView.setHeaderDividersEnabled(false);
        listView.setCacheColorHint(0);
        listView.setFastScrollEnabled(false);
        listView.setFadingEdgeLength(0);
        listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The built-in group indicator is turned off because ExpandableMenuAdapter draws its own
        // arrow in each group row.
        listView.setIndicatorBounds(0, 0);
        listView.setGroupIndicator(null);
        // Returning true for a leaf consumes the click, so the list does not try to expand it.
        // Returning false for a group with children lets the list expand or collapse it as usual.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                boolean isLeaf = false;
                if (groups.get(groupPosition).getChildren() != null
                        && groups.get(groupPosition).getChildren().size() > 0) {
                    isLeaf = false;
                } else {
                    isLeaf = true;
                }
                if (isLeaf) {
                    // Dismisses before calling the listener, so the popup is already closing when
                    // the listener runs. The listener must be set before any leaf is clicked.
                    dismiss();
                    listener.onGroupClick(groupPosition, groups.get(groupPosition).getType());
                }
                return isLeaf;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                // Any failure while looking up the child's type, or a missing listener, is
                // swallowed after dismiss has already run, so the popup closes but no callback
                // happens.
                try {
                    dismiss();
                    listener.onChildClick(
                            groupPosition,
                            childPosition,
                            groups.get(groupPosition).getChildren()
                                    .get(childPosition).getType());
                } catch (Exception e) {

                }
                return true;
            }
        });

        // Puts the list inside the QuickActionView content area inflated by QuickMenuWindow.
        actionView.addToContent(listView);
    }

    public void setListener(ExpandableMenuListener listener) {
        this.listener = listener;
    }

    public void addGroup(ExpandableMenuItem item) {
        // Null items are skipped, so every group the adapter shows is non-null.
        if (groups != null && item != null) {
            groups.add(item);
        }
    }

    public void show() {
        // The adapter wraps the same groups list, so groups added after the first show appear once
        // notifyDataSetChanged runs on a later show.
        if (adapter == null) {
            adapter = new ExpandableMenuAdapter(mContext, groups);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // With no groups the popup is not shown at all, though the adapter is still created or
        // refreshed.
        if ((groups != null) && !groups.isEmpty()) {
            // The fallback offset is 30 dp in pixels, so a density of 2.0 gives 60. When the
            // context is an Activity, it is replaced by the top of the window's visible display
            // frame, for example 50 if the status bar is 50 px tall.
            int offset = (int) (30 * SenderUtils.getDensity());

            if (mContext instanceof Activity) {
                Rect rect = new Rect();
                ((Activity) mContext).getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(rect);
                offset = rect.top;
            }
            setAnimationStyle(R.style.QuickActionBelowAnimation);
            // Positions the menu relative to the anchor, using the offset worked out above, before
            // the popup window opens.
            actionView.setPopWindowPosition(anchorView, this, offset);

            super.show();
        }

    }

    public void dismiss() {
        super.dismiss();
    }
}
