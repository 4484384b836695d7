package com.velrodex.sms.ui.myhc;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velrodex.im.util.ImDataHelper;
import com.velrodex.nextsms.R;

/**
 * Friend validation requests (type 7 system messages): who asks, the text and when, with buttons to
 * accept (the sender becomes an active contact) or ignore; either removes the request.
 */
class ValidateFriendAdapter extends CursorAdapter {

    ValidateFriendAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.validate_friend_item, parent, false);
        BoxViewHolder holder = new BoxViewHolder(this);
        holder.rootView = view;
        holder.textView1 = (TextView) view.findViewById(R.id.tv_name);
        holder.textView2 = (TextView) view.findViewById(R.id.tv_content);
        holder.textView3 = (TextView) view.findViewById(R.id.tv_time);
        holder.button1 = (Button) view.findViewById(R.id.btn_accept);
        holder.button2 = (Button) view.findViewById(R.id.btn_ignore);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        BoxViewHolder holder = (BoxViewHolder) view.getTag();
        final String jid = cursor.getString(cursor.getColumnIndex("remote_id"));
        final int status = cursor.getInt(cursor.getColumnIndex("status"));
        holder.textView1.setText(jid);
        holder.textView2.setText(cursor.getString(cursor.getColumnIndex("msgcontent")));
        holder.textView3.setText(DateUtils.formatDateTime(context, cursor.getLong(cursor.getColumnIndex("timestamp")),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        holder.button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImDataHelper.activateRoster(context, jid);
                ImDataHelper.deleteLocalMessage(jid, status);
            }
        });
        holder.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImDataHelper.deleteLocalMessage(jid, status);
            }
        });
    }
}
