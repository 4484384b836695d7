/*
 * Binds a list of titled groups, each with a list of ListItemState children, to an expandable list
 * in one of two layouts. When mode is 1 each child is its own row inflated from a layout; any
 * other mode packs children four to a row of GridTextView cells. getChildrenCount and getChildView
 * share the same four-per-row arithmetic, so a row index maps to child indices row*4 to row*4+3.
 * Clicks and long clicks on rows or cells go to the GridItemListener with the group index and the
 * flat child index. After the first grid row with a second cell is laid out, the adapter records a
 * window point next to the first cell's icon and notifies the GridLayoutListener.
 */
package com.velrodex.nextsms.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.im.util.ListItemState;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.GridTextView;
import com.velrodex.sender.SenderUtils;

import java.util.List;

public class ExpandableGridAdapter extends BaseExpandableListAdapter {
    /**
     * One inner list per group, in the same order as groups; in grid mode each inner list is the
     * flat sequence of cells, read four at a time.
     */
    private List<List<ListItemState>> children;
    private List<String> groups;
    private Context mContext;
    /**
     * A value of 1 selects the one-child-per-row layout; every other value selects the four-column
     * grid.
     */
    private int mode;
    GridItemListener itemListener;
    /**
     * Told once the anchor point has been computed; it may be null, in which case no anchor is
     * computed.
     */
    protected GridLayoutListener layoutListener;
    /**
     * Set to true as soon as the layout callback is registered, so at most one measurement is
     * scheduled per adapter instance, even if that callback later finds no listener.
     */
    private boolean gridMeasured;
    /**
     * Null until the layout callback runs with a listener set; then holds window x and y of the
     * point just right of and below the first cell's icon.
     */
    int []anchorLocation;

    public int[] getAnchorLocation() {
        return anchorLocation;
    }

    public void setmNotifyListener(GridLayoutListener mNotifyListener) {
        this.layoutListener = mNotifyListener;
    }

    /**
     * The group and child lists are kept by reference, so changes the caller makes to them are
     * what later calls to getChild and getChildrenCount read.
     */
    public ExpandableGridAdapter(Context context, int mode,
                                       List<String> groups, List<List<ListItemState>> children,
                                       GridItemListener listener) {
        mContext = context;
        this.mode = mode;
        this.groups = groups;
        this.children = children;
        this.itemListener = listener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports the same id; this goes together with hasStableIds returning false.
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // List mode: one ListItemState per row, with icon, state text as title and type text as
        // description.
        if (mode == 1) {
            ChildViewHolder holder;

            // A new row is inflated only when there is no recycled view to reuse; the holder
            // stored in its tag saves the view lookups on later binds.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.elvchildhoritem, null);
                convertView.setBackgroundDrawable(getSelectorDrawable());

                holder = new ChildViewHolder(this);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.ehi_txt_title);
                holder.descView = (TextView) convertView
                        .findViewById(R.id.ehi_txt_desc);
                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.ehi_img_icon);
                holder.dividerView = convertView.findViewById(R.id.ehi_img_line);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            // Listeners are set again on every bind, recycled rows included, because the positions
            // they capture change each time the row is reused.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(groupPosition, childPosition);
                }
            });

            // Only rows after the first in a group get a divider drawable here, so the top row of
            // each group shows no separator from this call.
            if (childPosition != 0) {
                holder.dividerView.setBackgroundDrawable(SenderUtils.getDrawableRes(R.string.dr_divider));
            }

            ListItemState childDesc = (ListItemState) getChild(groupPosition, childPosition);
            holder.iconView.setImageDrawable(childDesc.getDrawable());
            holder.titleView.setText(childDesc.getState());
            holder.descView.setText(childDesc.getType());

            // The dimension is already in pixels, so the size is applied in pixel units instead of
            // being scaled again as sp.
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
                    .getResources().getDimension(R.dimen.listview_item_title_text_color));
            holder.titleView.setTextColor(SenderUtils.getColorRes(R.string.col_listview_item_title_text_color));
            holder.descView.setTextColor(SenderUtils.getColorRes(R.string.col_listview_item_title_text_color));

        } else {
            // Grid mode: each child row shows up to four cells
            GridRowHolder holder;

            // Grid mode builds a horizontal row of four GridTextView cells in code instead of
            // inflating a layout.
            if (convertView == null) {
                holder = new GridRowHolder(this);
                int itemPaddingPx = getPaddingPx();
                LinearLayout rowLayout = new LinearLayout(mContext);
                convertView = rowLayout;
                convertView.setClickable(false);
                rowLayout.setPadding(0, itemPaddingPx, 0, itemPaddingPx);

                // All four cells share this one params object; width 0 with weight 1 splits the
                // row width equally, so a row 400 px wide gives each cell 100 px.
                android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1;

                holder.firstCell = new GridTextView(mContext);
                holder.firstCell.setLayoutParams(params);
                holder.firstCell.setPadding(itemPaddingPx, itemPaddingPx,
                        itemPaddingPx, itemPaddingPx);
                holder.firstCell.setGridFilterLayoutParams();

                holder.secondCell = new GridTextView(mContext);
                holder.secondCell.setLayoutParams(params);
                holder.secondCell.setPadding(itemPaddingPx, itemPaddingPx,
                        itemPaddingPx, itemPaddingPx);
                holder.secondCell.setGridFilterLayoutParams();

                holder.thirdCell = new GridTextView(mContext);
                holder.thirdCell.setLayoutParams(params);
                holder.thirdCell.setPadding(itemPaddingPx, itemPaddingPx,
                        itemPaddingPx, itemPaddingPx);
                holder.thirdCell.setGridFilterLayoutParams();

                holder.fourthCell = new GridTextView(mContext);
                holder.fourthCell.setLayoutParams(params);
                holder.fourthCell.setPadding(itemPaddingPx, itemPaddingPx,
                        itemPaddingPx, itemPaddingPx);
                holder.fourthCell.setGridFilterLayoutParams();

                rowLayout.addView(holder.firstCell);
                rowLayout.addView(holder.secondCell);
                rowLayout.addView(holder.thirdCell);
                rowLayout.addView(holder.fourthCell);
                applyRowSelector(holder);
                convertView.setTag(holder);
            } else {
                holder = (GridRowHolder) convertView.getTag();
                applyRowSelector(holder);
            }

            // Number of children in the whole group, used to decide which of the last row's cells
            // have data.
            int groupSize = children.get(groupPosition).size();

            // Flat child indices for this row's cells; for example row 2 covers children 8, 9, 10
            // and 11.
            final int firstPos = childPosition * 4;
            final int secondPos = childPosition * 4 + 1;
            final int thirdPos = childPosition * 4 + 2;
            final int fourthPos = childPosition * 4 + 3;

            // The first cell is filled without a bounds check: a row only exists when at least one
            // child falls at row*4, because the row count is rounded up.
            ListItemState childDesc = (ListItemState) getChild(groupPosition, firstPos);
            holder.firstCell.setContent(childDesc.getState(), childDesc.getDrawable());
            holder.firstCell.setCicleVisible(childDesc.isSelected());
            holder.firstCell.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(groupPosition, firstPos);
                }
            });
            // The first cell returns the listener's answer as the long-click result, while the
            // other three cells report the long click as handled whatever the listener returns.
            holder.firstCell.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return itemListener.onItemLongClick(groupPosition, firstPos);
                }
            });


            // The second to fourth cells are shown only when the group has a child at that index;
            // for example a group of 6 has a second row with two filled cells.
            if (secondPos < groupSize) {
                holder.secondCell.setVisibility(View.VISIBLE);
                childDesc = (ListItemState) getChild(groupPosition, secondPos);
                holder.secondCell.setContent(childDesc.getState(), childDesc.getDrawable());
                holder.secondCell.setCicleVisible(childDesc.isSelected());
                holder.secondCell.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        itemListener.onItemClick(groupPosition, secondPos);

                    }
                });
                holder.secondCell.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        itemListener.onItemLongClick(groupPosition, secondPos);
                        return true;
                    }
                });
                // Measure the anchor position of the first cell once, after the first layout pass
                if (!gridMeasured) {
                    // The flag is set before the callback runs, so later binds do not register
                    // more listeners while the first layout is still pending.
                    gridMeasured = true;
                    holder.secondCell
                            .getViewTreeObserver()
                            .addOnGlobalLayoutListener(
                                    new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @SuppressWarnings("deprecation")
                                        @Override
                                        public void onGlobalLayout() {
                                            // The callback removes itself on its first call so the
                                            // anchor is computed once instead of on every layout
                                            // pass.
                                            holder.firstCell
                                                    .getViewTreeObserver()
                                                    .removeGlobalOnLayoutListener(
                                                            this);
                                            if (layoutListener != null) {
                                                anchorLocation = new int[2];
                                                holder.firstCell.getLocationInWindow(anchorLocation);
                                                // Example: a 100 px wide cell with a 40 px icon
                                                // gives offsetX 30, so x moves 70 px right to the
                                                // icon's right edge and y moves down by the cell
                                                // height to its bottom.
                                                int offsetX = (holder.firstCell.getWidth() - holder.firstCell.getIconSize()) / 2;
                                                anchorLocation[0] += (offsetX + holder.firstCell.getIconSize());
                                                anchorLocation[1] += holder.firstCell.getHeight();
                                                layoutListener.onAnchorReady();
                                            }
                                        }

                                    });
                }
            } else {
                // INVISIBLE keeps the empty cell's weighted space, so the filled cells of a short
                // last row stay aligned with the columns above instead of stretching.
                holder.secondCell.setVisibility(View.INVISIBLE);
            }

            if (thirdPos < groupSize) {
                holder.thirdCell.setVisibility(View.VISIBLE);
                childDesc = (ListItemState) getChild(groupPosition, thirdPos);
                holder.thirdCell.setContent(childDesc.getState(), childDesc.getDrawable());
                holder.thirdCell.setCicleVisible(childDesc.isSelected());
                holder.thirdCell.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        itemListener.onItemClick(groupPosition, thirdPos);

                    }
                });
                holder.thirdCell.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        itemListener.onItemLongClick(groupPosition, thirdPos);
                        return true;
                    }
                });
            } else {
                holder.thirdCell.setVisibility(View.INVISIBLE);
            }

            if (fourthPos < groupSize) {
                holder.fourthCell.setVisibility(View.VISIBLE);
                childDesc = (ListItemState) getChild(groupPosition, fourthPos);
                holder.fourthCell.setContent(childDesc.getState(), childDesc.getDrawable());
                holder.fourthCell.setCicleVisible(childDesc.isSelected());
                holder.fourthCell.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        itemListener.onItemClick(groupPosition, fourthPos);

                    }
                });
                holder.fourthCell.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        itemListener.onItemLongClick(groupPosition, fourthPos);
                        return true;
                    }
                });
            } else {
                holder.fourthCell.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // List mode has one row per child; grid mode needs one row per four children, rounded up.
        if (mode == 1) {
            return children.get(groupPosition).size();
        } else {
            int itemCount = children.get(groupPosition).size();
            // Example: 9 children give 2 full rows plus 1 for the remainder, so 3 rows; 8 children
            // give exactly 2; an empty group gives 0.
            return itemCount % 4 != 0 ? (itemCount / 4) + 1 : itemCount / 4;
        }

    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Group headers are inflated anew on every call and the recycled convertView is ignored,
        // so the holder set as the tag is never read back here.
        int paddingPx = getPaddingPx();

        GroupViewHolder holder = new GroupViewHolder(this);
        convertView = LayoutInflater.from(mContext).inflate(
                R.layout.elvgroupitem, null);
        holder.titleView = (TextView) convertView
                .findViewById(android.R.id.text1);
        holder.indicatorView = (ImageView) convertView
                .findViewById(R.id.groupIndicator);
        holder.dividerView = convertView.findViewById(R.id.divider);

        // The expand and collapse indicator is always hidden.
        holder.indicatorView.setVisibility(View.GONE);

        convertView.setTag(holder);
        holder.titleView.setText(groups.get(groupPosition));

        holder.titleView.setTextColor(SenderUtils.getColorRes(R.string.col_expandablelistview_group_title_text_color));
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.expandablelv_group_title_text_color));

        // The cast expects the divider to sit inside a LinearLayout in the group layout; its top
        // margin is set to one padding unit.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.dividerView .getLayoutParams();
        params.topMargin = paddingPx;
        holder.dividerView.setLayoutParams(params);

        holder.dividerView.setBackgroundDrawable(SenderUtils.getDrawableRes(R.string.dr_handcentservice_line));
        // Consume touches so group headers cannot be collapsed
        convertView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        // With a padding of 12 px the header gets 24 px on the left and right and 12 px on the top
        // and bottom.
        convertView.setPadding(2 * paddingPx, paddingPx, 2 * paddingPx,
                paddingPx);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows can be selected in list mode (1) and in any other mode except 0.
        return mode != 0;
    }

    /**
     * Called both when a row is built and when it is reused, so each cell's selector background is
     * set again on every bind.
     */
    private void applyRowSelector(GridRowHolder holder) {
        holder.firstCell.setBackgroundDrawable(SenderUtils
                .getDrawable("list_selector"));
        holder.secondCell.setBackgroundDrawable(SenderUtils
                .getDrawable("list_selector"));
        holder.thirdCell.setBackgroundDrawable(SenderUtils
                .getDrawable("list_selector"));
        holder.fourthCell.setBackgroundDrawable(SenderUtils
                .getDrawable("list_selector"));

    }

    /**
     * Only used for list-mode rows when they are first inflated.
     */
    private Drawable getSelectorDrawable() {
        return SenderUtils.getDrawable("list_selector");
    }

    /**
     * Six density-independent pixels converted to pixels; with density 2.0 this is 12.
     */
    public int getPaddingPx(){
        return  (int)(6.0F * SenderUtils.getDensity());
    }
}
