/*
 * Binds roster rows from a Cursor into grid cells showing a name and an avatar, and makes each
 * avatar open a profile screen. Rows are read by fixed column positions, so the cursor must put
 * the roster id at 1, the name at 2 and the avatar URI at 4, as COLUMNS does. Tapping one's own
 * entry opens the self profile when an authorization check passes and the login screen otherwise.
 * Any other entry opens the friend profile by its roster id.
 */
package com.velrodex.sms.ui.im;

import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.xmpp.util.XMPPStringUtils;

import java.util.Map;

public class FriendCursorAdapter extends CursorAdapter {

    private final LayoutInflater inflater;
    /**
     * This is the cursor given at construction; getItem positions this one, not the cursor passed
     * to bindView.
     */
    private Cursor cursor;

    /**
     * Public entry point; it delegates with auto-requery turned on.
     */
    public FriendCursorAdapter(Context context, Cursor c,
            Map<String, Integer> countMap) {
        this(context, c, true);
    }

    public static final String[] COLUMNS = new String[]{
            "_id", "rosterid",
            "name", "signature",
            "headuri", "state"};

    private FriendCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        inflater = LayoutInflater.from(context);
        this.cursor = c;
    }

    @Override
    public Object getItem(int pos) {
        // Returns the roster id string at the position, or null when the cursor cannot move there,
        // for example a position past the last row.
        if (cursor.moveToPosition(pos)) {
            return cursor.getString(1);
        } else {
            return null;
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView txtName = (TextView) view
                .findViewById(R.id.search_griditem_txtname);
        ImageView headView = (ImageView) view
                .findViewById(R.id.search_griditem_imghead);
        txtName.setTextColor(SenderUtils.getNameTextColor());
        SenderUtils.applyNameStyle(SenderConfig
                .getNameStyle(context, null), txtName, context);

        txtName.setText(cursor.getString(2));
        String uri = cursor.getString(4);
        // A null or empty URI, or a URI whose bitmap cannot be loaded, falls back to the skin's
        // default head drawable.
        if (TextUtils.isEmpty(uri)) {
            headView.setImageDrawable(SenderUtils.getSkinDrawable("ic_head"));
        } else {
            if (ImDataHelper.loadAvatarBitmap(context, uri) == null) {
                headView.setImageDrawable(SenderUtils.getSkinDrawable("ic_head"));
            } else {
                headView.setImageBitmap(ImDataHelper.loadAvatarBitmap(context, uri));
            }
        }
        // Captured as final so the click listener keeps this row's id after the cursor moves on to
        // bind other rows.
        final String rosterId = cursor.getString(1);
        headView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String userName = MyInfoManager.getInstance().getUserName();

                // Compares the user name from MyInfoManager with the row's id as JIDs, so the self
                // case goes to ProfileSelf or Login instead of a friend profile.
                if (XMPPStringUtils.isSameJid(userName,
                        rosterId)) {
                    if (hcautz.getInstance().checkAppAUTZ(context, "5")) {
                        new Intent(context, ProfileSelf.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(new Intent(context, ProfileSelf.class));
                    } else context.startActivity(new Intent(context, Login.class));
                    //自己的信息
                } else {
                    // NEW_TASK lets the start work from a non-Activity context; mode 1 is paired
                    // with the JID extra, as FriendSearchTask does for roster hits.
                    Intent it = new Intent(context, ProfileFriend.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.putExtra("key_personmode", 1);
                    it.putExtra("key_personjid", rosterId);
                    context.startActivity(it);
                }
            }
        });

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.searchgriditem, parent, false);
    }

}
