/*
 * Lists undelivered SMS and MMS from the telephony provider's undelivered URI in a single ListView
 * and lets the user open, resend or delete them. initList loads the shared cursor newest first and
 * binds it to a ConversationAdapter. Tapping a row moves the message back to drafts and opens the
 * compose screen. resendAll and deleteAll read that same cursor, do the provider work on a
 * background thread, then post back through a Handler to dismiss the progress dialog and end the
 * busy state. Columns are always read by their position in MESSAGE_PROJECTION.
 */
package com.velrodex.sms.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.mms.MmsException;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.NameValuePair;
import com.velrodex.common.ResultCallback;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.rcsp.ST;
import com.velrodex.sms.rcsp.TelephonySender;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.sms.ui.myhc.BaseFragment;
import com.velrodex.sms.util.DraftThreadCache;
import com.velrodex.sms.util.LongValueMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UndeliveredFragment extends BaseFragment {
    /**
     * Shared by the single-delete listener, resendAll, deleteAll and hasUndelivered, and closed in
     * onDestroy. hasUndelivered replaces it with a fresh query.
     */
    Cursor cursor;
    private View view;
    ConversationAdapter adapter;
    ListView listView;
    ResultCallback listener;
    /**
     * Deletes whichever row the shared cursor is currently positioned on.
     */
    private final DialogInterface.OnClickListener deleteOneListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            deleteMessageAt(getHostActivity(), cursor);
        }
    };
    private final DialogInterface.OnClickListener deleteAllListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            deleteAll();
        }
    };

    /**
     * Order matters: index 0 is the transport type ("sms" or another value), 1 is the message id
     * and 2 is the thread id. Every cursor read in this class uses these indexes.
     */
    private static final String[] MESSAGE_PROJECTION = {"transport_type", "_id",
            "thread_id", "address", "body", "date", "read", "type",
            "status", "sub", "sub_cs", "date",
            "read", "m_type",
            "msg_box", "err_type"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(final Activity activity) {
        try {
            // The host activity must implement ResultCallback. If it does not, the cast failure is
            // rethrown with the activity's description in the message.
            listener = (ResultCallback) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement SendMsgOnMenuItemListen");
        }
        super.onAttach(activity);
    }

    public static UndeliveredFragment newInstance(int index) {
        UndeliveredFragment f = new UndeliveredFragment();
        Bundle args = new Bundle();
        args.putInt("position", index);
        f.setArguments(args);
        return f;
    }

    /**
     * deleteAll runs on its own thread, so the list is switched at once to an adapter with a null
     * cursor and shows empty while the deletes continue. The host is then told about it with
     * "FramgmentMsg" mapped to "success".
     */
    private DialogInterface.OnClickListener confirmDeleteListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, final int whichButton) {
            deleteAll();
            adapter = new ConversationAdapter(getHostActivity(), null, listView);
            listView.setAdapter(adapter);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("FramgmentMsg", "success");
            listener.onResult(map);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ListView is created only once and the same view is returned on later calls. It must
        // exist before onActivityCreated, because initList and updateDivider use it.
        if (view == null) {
            listView = new ListView(getHostActivity());
            listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            view = listView;
        }

        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initList has to run first, since it sets the adapter whose position updateDivider reads.
        initList();
        updateDivider();
        setViewSkin();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // cursor may still be null if onActivityCreated never ran.
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }

    private void initList() {
        // Clears notification id 789 before the undelivered list is loaded.
        ConversationIntents.cancelNotification(getHostActivity(), 789);
        cursor = SqliteWrapper.query(getHostActivity(), getHostActivity().getContentResolver(),
                Telephony.MmsSms.CONTENT_UNDELIVERED_URI, MESSAGE_PROJECTION, null, null,
                "date desc");

        adapter = new ConversationAdapter(getHostActivity(), cursor, listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list's cursor is moved to the tapped row. Columns are read by
                // MESSAGE_PROJECTION index.
                final Cursor cursor = (Cursor) adapterView.getItemAtPosition(i);
                long threadId = cursor.getLong(2);
                long id = cursor.getLong(1);
                String type = cursor.getString(0);
                openThread(threadId, id, type);
            }
        });

        // A cache color hint of 0 lets the list draw transparently over its background while
        // scrolling.
        listView.setCacheColorHint(0);
        SenderUtils.applyListDrawable(listView, (Drawable) null);

    }

    private void openThread(long threadId, long id, String type) {
        Intent intent = new Intent(getHostActivity(), ComposeMessageActivity.class);
        intent.putExtra("thread_id", threadId);
        // type must be non-null. An "sms" row in the outbox gets its TYPE set to draft. Any other
        // value is treated as MMS, and its msg_box is moved to drafts. Both branches mark the
        // thread in DraftThreadCache before the compose screen opens.
        if (type.equals("sms")) {
            final Uri uri = Telephony.Sms.Outbox.CONTENT_URI.buildUpon().appendPath(Long.toString(id))
                    .build();

            final ContentValues values = new ContentValues(1);
            values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_DRAFT);

            SqliteWrapper.update(getHostActivity(), getHostActivity().getContentResolver(), uri, values, null, null);
			DraftThreadCache.getInstance().updateDraft(threadId, true);
        } else {
            final Uri uri = Telephony.Mms.Outbox.CONTENT_URI.buildUpon().appendPath(Long.toString(id)).build();

            final ContentValues values = new ContentValues(1);
            values.put(Telephony.Mms.MESSAGE_BOX, Telephony.Mms.MESSAGE_BOX_DRAFTS);

            SqliteWrapper.update(getHostActivity(), getHostActivity().getContentResolver(), uri, values, null, null);
			DraftThreadCache.getInstance().updateDraft(threadId, true);
        }
                        
        // A negative request code means no result is expected back from the compose screen.
        getHostActivity().startActivityIfNeeded(intent, -1);
    }

    public static void resendMessage(long threadId, long id, String type, Context context) {
        // The constant-first equals accepts a null type, which then takes the MMS path. The type
        // is also sent as the "protocol" query parameter.
        if ("sms".equals(type))
            resendSms(threadId, id, context);
        else {
            Uri.Builder builder = Telephony.MmsSms.PendingMessages.CONTENT_URI.buildUpon();
            builder.appendQueryParameter("protocol", type);
            builder.appendQueryParameter("message", Long.toString(id));

            Cursor cursor = SqliteWrapper.query(context, context.getContentResolver(), builder.build(),
                    null, null, null, null);
            if (cursor != null) {
                try {
                    // Only acts when exactly one pending-message row matches. If none or several
                    // match, nothing is resent.
                    if ((cursor.getCount() == 1) && cursor.moveToFirst()) {
                        ContentValues values = new ContentValues(3);
                        // Clears the error type, retry index and due time of that pending row,
                        // which is updated by its own _id rather than by the message id.
                        values.put(Telephony.MmsSms.PendingMessages.ERROR_TYPE, 0);
                        values.put(Telephony.MmsSms.PendingMessages.RETRY_INDEX, 0);
                        values.put(Telephony.MmsSms.PendingMessages.DUE_TIME, 0);
                        long msgId = cursor.getLong(cursor.getColumnIndexOrThrow(
                                Telephony.MmsSms.PendingMessages._ID));
                        SqliteWrapper.update(context, context.getContentResolver(),
                                Telephony.MmsSms.PendingMessages.CONTENT_URI,
                                values, Telephony.MmsSms.PendingMessages._ID + "=" + msgId, null);
                        // Records message id to thread id in LongValueMap before the ST service is
                        // started.
                        LongValueMap.put(id, threadId);
                        Log.e("examplesoft sms Undelivery", "Call Transaction Service");
                        context.startService(new Intent(context, ST.class));
                    }
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
        }
    }

    public static void resendSms(long threadId, long id, Context context) {
        // Always deletes the original SMS row after resending.
        resendSmsAndDelete(threadId, id, context, true);
    }

    public static void resendSmsAndDelete(long threadId, long id, Context context, boolean delete) {
        Uri uri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, id);
        Cursor cursor = SqliteWrapper.query(context, context.getContentResolver(), uri,
                new String[]{Telephony.Sms.ADDRESS, Telephony.Sms.BODY}, null, null, null);

        if (cursor != null) {
            try {
                // Reads address (column 0) and body (column 1) from the single matching row and
                // builds a sender for that one recipient.
                if ((cursor.getCount() == 1) && cursor.moveToFirst()) {
                	TelephonySender tsender = new TelephonySender(context,
                        new String[]{cursor.getString(0)}, cursor.getString(1), threadId);
                    
                    tsender.getPartUri(threadId);

                    // Delete the sms record
                   
                    if (delete) {
                        // The original row is deleted only if getPartUri returns normally. An
                        // MmsException skips the delete and is only logged.
                        SqliteWrapper.delete(context, context.getContentResolver(), uri, null,
                                null);
                    }
                }
            } catch (MmsException e) {
                Log.e("", e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Resends every row of the shared cursor. Exceptions thrown while setting up or copying rows
     * show a toast and end the busy state. Failures inside the worker thread are not caught here.
     */
    protected void resendAll() {
        try {
            SenderUtils.beginBusyState(getHostActivity());
            final LoadingDialog dialog = SenderUtils.showProgressDialog(getHostActivity(), "", getString(R.string.menu_retry_sending_all) + " ....");
            // The Handler is bound to the calling thread's Looper, so onDone runs there after the
            // worker finishes.
            final Handler handler = new Handler();
            final Runnable onDone = new Runnable() {
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    SenderUtils.endBusyState(getHostActivity());
                }
            };
            // Rewinding to -1 lets moveToNext start at the first row. The shared cursor is
            // left past the last row afterwards; rows are copied here on the calling thread.
            final List<Object[]> rows = new ArrayList<Object[]>();
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // Each row is stored as {threadId, id, type} to match the parameter order of
                // resendMessage.
                rows.add(new Object[]{cursor.getLong(2), cursor.getLong(1), cursor.getString(0)});
            }
            new Thread() {
                public void run() {
                	for (Object[] row : rows) {
                        resendMessage((Long) row[0], (Long) row[1], (String) row[2], getHostActivity());
                	}
                    handler.post(onDone);
                }
            }.start();
        } catch (final Exception e) {
            SenderUtils.showToast("Some error happend" + e.getMessage(), getHostActivity());
            SenderUtils.endBusyState(getHostActivity());
        }
    }

    /**
     * Deletes every row of the shared cursor. All type and id pairs are collected before the first
     * delete, and the deletes then run in order on a worker thread.
     */
    protected void deleteAll() {
        try {
            SenderUtils.beginBusyState(getHostActivity());
            final LoadingDialog dialog = SenderUtils.showProgressDialog(getHostActivity(), "", getString(R.string.menu_delete_undelivered_messages) + "....");
            final Handler handler = new Handler();
            final Runnable onDone = new Runnable() {
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    SenderUtils.endBusyState(getHostActivity());
                }
            };
            new Thread() {
                @Override
                public void run() {
                    List<NameValuePair> list = new ArrayList<NameValuePair>();
                    // On an empty cursor, moveToFirst fails, so nothing is deleted but onDone is
                    // still posted.
                    if (cursor.moveToFirst()) {
                        do {
                            String messageType = cursor.getString(0);
                            // The id is turned into a string to fit NameValuePair, and
                            // deleteMessage parses it back with Long.parseLong.
                            String messageId = "" + cursor.getLong(1);
                            list.add(new NameValuePair(messageType, messageId));
                        } while (cursor.moveToNext());
                    }

                    for (int i = 0; i < list.size(); ++i) {
                        deleteMessage(getHostActivity(), list.get(i).getKey(), list.get(i).getValue());
                    }
                    handler.post(onDone);
                }
            }.start();
        } catch (final Exception e) {
            SenderUtils.showToast("Some error happend" + e.getMessage(), getHostActivity());
            SenderUtils.endBusyState(getHostActivity());
        }
    }


    /**
     * Uses the cursor's current row as it is, without moving it.
     */
    static void deleteMessageAt(Context context, Cursor cur) {
        String messageType = cur.getString(0);
        long messageId = cur.getLong(1);
        // Any type other than "sms" deletes from the MMS table.
        Uri deleteUri = messageType.equals("sms") ? Telephony.Sms.CONTENT_URI : Telephony.Mms.CONTENT_URI;
        SqliteWrapper.delete(context, context.getContentResolver(),
                ContentUris.withAppendedId(deleteUri, messageId), null, null);
    }

    static void deleteMessage(Context context, String messageType, String messageId) {
        Uri deleteUri = messageType.equals("sms") ? Telephony.Sms.CONTENT_URI : Telephony.Mms.CONTENT_URI;
        SqliteWrapper.delete(context, context.getContentResolver(),
                ContentUris.withAppendedId(deleteUri, Long.parseLong(messageId)), null, null);
    }

    public void showDeleteConfirm() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getHostActivity());
        builder.setTitle(R.string.recent_dialog_confirm_title);
        builder.setMessage(R.string.undelieved_dialog_confirm_content);
        builder.setPositiveButton(R.string.yes, confirmDeleteListener);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();

    }

    /**
     * Replaces the shared cursor with a fresh query. A count of 0 returns false.
     */
    public Boolean hasUndelivered() {
        cursor = SqliteWrapper.query(getHostActivity(), getHostActivity().getContentResolver(),
                Telephony.MmsSms.CONTENT_UNDELIVERED_URI, MESSAGE_PROJECTION, null, null,
                "date desc");
        if (cursor.getCount() <= 0) {
            return false;
        }
        return true;
    }

    private void updateDivider() {
        // Saves the first visible position so it can be restored after the divider changes, as
        // that position + 1.
        int bpos = listView.getFirstVisiblePosition();
        int div_color = SenderConfig.getDividerColor(getHostActivity());

        // The default color uses the skin's divider drawable, while a custom color becomes a
        // 1-pixel ColorDrawable.
        if (SenderConfig.DEFAULT_DIVIDER_COLOR == div_color) {
            listView.setDivider(getDrawable(R.string.dr_conversation_list_divider));
        } else {

            listView.setDivider(new ColorDrawable(div_color));
            // setDivider resets the height to the drawable's intrinsic height, and a ColorDrawable
            // has none, so the height is set afterwards.
            listView.setDividerHeight(1);
        }

        listView.setSelection(bpos + 1);
    }
}
