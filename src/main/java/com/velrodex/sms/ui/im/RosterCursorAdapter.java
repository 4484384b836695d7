/*
 * Cursor adapter that shows contacts, groups or a mixed list in contactitem rows. It reads columns
 * by index according to mode: 0 follows rosterColumns, 1 follows roomColumns, and 2 is a mixed
 * layout with a type column. bindView hides the section title, applies theme colors, then fills
 * the name, signature, avatar and status icon and tags the row with its jid. Clicking a contact's
 * avatar opens the contact's profile; clicking a group's avatar starts ViewGroupInfo with a
 * GroupInfoCache.
 */
package com.velrodex.sms.ui.im;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodex.im.util.GroupInfoCache;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.im.util.RosterCache;
import com.velrodex.im.util.RosterContact;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import org.jivesoftware.smack.util.StringUtils;

public class RosterCursorAdapter extends CursorAdapter {
    /**
     * Column order used by mode 0: _id 0, rosterid 1, bindtel 2, name 3, signature 5, headuri 7,
     * blocked 8.
     */
    public final static String rosterColumns[] = {"_id", "rosterid", "bindtel", "name", "status", "signature", "state", "headuri", "blocked",};

    /**
     * Column order used by mode 1: _id 0, roomid 1, roomname 2, roomdes 3, createtimestamp 4,
     * roomstatus 5.
     */
    public final static String roomColumns[] = {"_id", "roomid", "roomname", "roomdes", "createtimestamp", "roomstatus",};

    private final LayoutInflater inflater;

    private Context mContext;

    /**
     * Starts at 0, the contacts layout, until setMode is called; a value other than 0, 1 or 2
     * leaves rows with only theme colors applied.
     */
    private int mode;

    public RosterCursorAdapter(Context context, Cursor c) {
        super(context, c);
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Takes effect on the next bindView; it does not refresh rows already on screen.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public Object getItem(int position) {
        return getRosterId(position);
    }

    /**
     * Returns null when the position is outside the cursor, otherwise the string in column 1.
     */
    public String getRosterId(int position) {
        if (!getCursor().moveToPosition(position))
            return null;
        return getCursor().getString(1);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // This adapter has no sections, so the title view is hidden on every row.
        view.findViewById(R.id.ci_txt_title).setVisibility(View.GONE);
        TextView name = (TextView) view.findViewById(R.id.ci_txt_name);
        TextView signature = (TextView) view.findViewById(R.id.ci_txt_signure);
        ImageView head = (ImageView) view.findViewById(R.id.ci_img_head);
        ImageView state = (ImageView) view.findViewById(R.id.ci_img_sign);

        view.findViewById(R.id.ci_view_line).setBackgroundDrawable(SenderUtils.getThemeDrawable("divider"));
        name.setTextColor(SenderUtils.getThemeColor("listview_item_title_text_color"));

        signature.setTextColor(SenderUtils.getThemeColor("listview_item_summary_text_color"));

        // Data is bound only when the row's root view is a RelativeLayout; otherwise only the
        // colors above are set.
        if (!(view instanceof RelativeLayout))
            return;

        switch (mode) {
            default:
                break;
            // contacts
            case 0:

                state.setVisibility(View.VISIBLE);
                int id = cursor.getInt(0);
                String rosterId = cursor.getString(1);
                String bindTel = cursor.getString(2);
                String signString = cursor.getString(5);
                String nickName = cursor.getString(3);
                String headUri = cursor.getString(7);
                int isShield = cursor.getInt(8);
                // A blocked flag of 1 shows the shield icon instead of the presence icon from
                // RosterCache.
                if (isShield == 1) {
                    state.setImageResource(R.drawable.ic_presence_shield);
                } else {
                    state.setImageResource(RosterCache.getInstance().getStatusIcon(rosterId));
                }
                name.setText(getDisplayName(rosterId, nickName));
                signature.setText(signString);
                // Without a cached RosterContact the default avatar is chosen from the _id column.
                Bitmap avatar = getAvatar(rosterId);
                if (avatar == null)
                    head.setImageDrawable(SenderUtils.getDefaultAvatar(id));
                else
                    head.setImageBitmap(avatar);

                view.setTag(rosterId);

                final String userId = rosterId;
                // The listener is rebuilt on each bind so a recycled row opens the profile of the
                // contact it now shows.
                head.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        ImServiceActions.openProfile(context, userId);
                    }
                });

                break;
            // groups
            case 1:
                state.setVisibility(View.GONE);
                int gid = cursor.getInt(0);
                final String roomId = cursor.getString(1);
                final String roomName = cursor.getString(2);
                // Column 3, roomdes in roomColumns, is shown as the signature text and also passed
                // to setGroupAvatar.
                final String avatarUrl = cursor.getString(3);
                long timestamp = cursor.getLong(4);
                // Column 5, roomstatus, is passed on as the group's member count.
                final int roomStatus = cursor.getInt(5);
                name.setText(getDisplayName(roomId, roomName));
                signature.setText(avatarUrl);
                head.setImageDrawable(SenderUtils.getGroupAvatar());

                view.setTag(roomId);
                // The click packs jid, avatar text, name and count into a GroupInfoCache under the
                // "viewgroupcache" extra and starts ViewGroupInfo.
                head.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        Intent intent = new Intent(context, ViewGroupInfo.class);
                        GroupInfoCache cache = new GroupInfoCache();
                        cache.setGroupJid(roomId);
                        cache.setGroupAvatar(avatarUrl);
                        cache.setGroupName(roomName);
                        cache.setMemberCount(roomStatus);
                        intent.putExtra("viewgroupcache", cache);
                        context.startActivity(intent);
                    }
                });
                break;
            // contacts and groups in one list
            case 2:
                // Mixed layout: 0 seeds the default avatar, 1 type, 2 jid, 5 name, 6 status, 7
                // signature, 8 head URI, and 9 a blocked flag read only for friends.
                long fid = cursor.getLong(0);
                int type = cursor.getInt(1);
                String jid = cursor.getString(2);
                long timeStamp = cursor.getLong(3);
                String signText = cursor.getString(7);
                nickName = cursor.getString(5);
                headUri = cursor.getString(8);
                int status = cursor.getInt(6);

                name.setText(getDisplayName(jid, nickName));
                signature.setText(signText);
                Bitmap ava = getAvatar(jid);
                view.setTag(jid);
                // Type 1 is a friend and 2 a group; any other type sets only the name, signature
                // and tag.
                switch (type) {
                    // friend
                    case 1:
                        if (ava == null)
                            head.setImageDrawable(SenderUtils.getDefaultAvatar(fid));
                        else
                            head.setImageBitmap(ava);
                        state.setVisibility(View.VISIBLE);
                        int shield = cursor.getInt(9);
                        if (shield == 1) {
                            state.setImageResource(R.drawable.ic_presence_shield);
                        } else {
                            state.setImageResource(RosterCache.getInstance().getStatusIcon(jid));
                        }

                        final String fuserId = jid;
                        head.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                ImServiceActions.openProfile(context, fuserId);
                            }
                        });
                        break;

                    // group
                    case 2:
                        head.setImageDrawable(SenderUtils.getGroupAvatar());

                        state.setVisibility(View.GONE);
                        // As in mode 1, the signature column becomes the group avatar and the
                        // status column the member count.
                        final String groupId = jid;
                        final String groupAvatar = signText;
                        final String groupName = nickName;
                        final int memberCount = status;
                        head.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                Intent intent = new Intent(context, ViewGroupInfo.class);
                                GroupInfoCache cache = new GroupInfoCache();
                                cache.setGroupJid(groupId);
                                cache.setGroupAvatar(groupAvatar);
                                cache.setGroupName(groupName);
                                cache.setMemberCount(memberCount);
                                intent.putExtra("viewgroupcache", cache);
                                context.startActivity(intent);
                            }
                        });
                        break;
                }
                break;

        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // No view holder is kept, so bindView looks up each child view on every bind.
        return inflater.inflate(R.layout.contactitem, parent, false);
    }

    /**
     * Returns null when the jid has no entry in RosterCache.
     */
    public Bitmap getAvatar(String jid) {
        RosterContact contact = RosterCache.getInstance().getContact(jid);
        if (contact != null)
            return contact.loadAvatar();
        return null;
    }

    /**
     * When name is null or empty, StringUtils.parseName(jid) is shown instead.
     */
    public String getDisplayName(String jid, String name) {
        if (TextUtils.isEmpty(name))
            return StringUtils.parseName(jid);
        return name;
    }
}
