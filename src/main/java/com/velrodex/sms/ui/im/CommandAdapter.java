package com.velrodex.sms.ui.im;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.im.util.RosterCache;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import java.util.Map;

/**
 * Roster rows offered for adding: as friends, or in group mode as members of a group. resultMap
 * holds the rows already asked for (-1) or done (1); the others get an add box that calls the
 * action with (jid, jid).
 */
public class CommandAdapter extends CursorAdapter {

    /** 1 is the roster id and 5 the state, as SearchResult.loadCursorResults reads them. */
    public static final String[] PROJECTION = {"_id", "rosterid", "name", "signature", "headuri", "state"};

    public static final String[] COLUMNS = PROJECTION;

    private final Map<String, Integer> resultMap;
    private VarargsAction actionListener;
    private boolean groupMode = false;

    public CommandAdapter(Context context, Cursor c, Map<String, Integer> resultMap) {
        super(context, c, false);
        this.resultMap = resultMap;
    }

    public void setActionListener(VarargsAction listener) {
        actionListener = listener;
    }

    /**
     * Rows already in the group show as done rather than as friends.
     */
    public void enableGroupMode() {
        groupMode = true;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.search_result_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final String jid = cursor.getString(1);
        ((TextView) view.findViewById(R.id.sr_txt_name)).setText(
                RosterCache.getInstance().getDisplayName(jid) != null ? RosterCache.getInstance().getDisplayName(jid) : cursor.getString(2));
        ((TextView) view.findViewById(R.id.sr_txt_signure)).setText(cursor.getString(3));
        ImageView head = (ImageView) view.findViewById(R.id.sr_img_head);
        Bitmap avatar = RosterCache.getInstance().getAvatarBitmap(jid);
        if (avatar == null) {
            head.setImageDrawable(SenderUtils.getDefaultAvatar(cursor.getInt(0)));
        } else {
            head.setImageBitmap(avatar);
        }
        ImageView sign = (ImageView) view.findViewById(R.id.sr_img_sign);
        sign.setVisibility(groupMode ? View.GONE : View.VISIBLE);
        sign.setImageResource(RosterCache.getInstance().getStatusIcon(jid));
        ((ImageView) view.findViewById(R.id.sr_view_line)).setImageDrawable(SenderUtils.getThemeDrawable("divider"));

        Integer state = resultMap == null ? null : resultMap.get(jid);
        CheckedTextView add = (CheckedTextView) view.findViewById(R.id.sr_chk_add);
        add.setChecked(state != null);
        add.setEnabled(state == null);
        add.setOnClickListener(state != null ? null : new View.OnClickListener() {
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.execute(jid, jid);
                }
            }
        });
    }
}
