/*
 * Adapts a list of ConversationHeader items to rows inflated from a given layout. Each row that is
 * a ConversationHeaderView is bound to its header and then given the subject, sender and date
 * fonts currently set in SenderConfig; any other view is returned unbound.
 */
package com.velrodex.sender;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrodex.nextsms.views.ConversationHeaderView;
import com.velrodex.sms.ui.ConversationHeader;

import java.util.List;

class ConversationHeaderAdapter extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater inflater;
    private List<ConversationHeader> items;
    private final int itemLayout;

    public ConversationHeaderAdapter(Context context, int itemLayout, List<ConversationHeader> items) {
        super();
        this.mContext = context;
        this.itemLayout = itemLayout;
        inflater = LayoutInflater.from(context);
        this.items = items;

    }

    public int getCount() {
        // A null list is shown as empty.
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // A recycled row is rebound rather than inflated again.
        if (convertView == null) {
            itemView = inflater.inflate(itemLayout, parent, false);
        }
        View v = itemView;
        if (v instanceof ConversationHeaderView) {
            ConversationHeader header = items.get(position);
            ((ConversationHeaderView) v).setIsAndroid40Style(SenderConfig.isAndroid40Style());
            ((ConversationHeaderView) v).bindHeader(mContext, header);
            // Fonts are read again on each bind, so a font change shows up as rows are redrawn.
            String subjectFont = SenderConfig.getSubjectFont(mContext, null);
            String fromFont = SenderConfig.getFromFont(mContext, null);
            String dateFont = SenderConfig.getDateFont(mContext, null);
            SenderUtils.applyFont(subjectFont, ((ConversationHeaderView) v).subjectView, mContext);
            SenderUtils.applyFont(fromFont, ((ConversationHeaderView) v).fromView, mContext);
            SenderUtils.applyFont(dateFont, ((ConversationHeaderView) v).dateView, mContext);
        }
        return v;
    }

}
