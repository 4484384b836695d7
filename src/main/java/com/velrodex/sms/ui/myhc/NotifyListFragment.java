/*
 * Lists system notification messages from the message provider for the logged-in user, or shows a
 * login prompt otherwise. onCreate stores whether friend requests are pending in the shared
 * notify-state map and reads the system group id. onCreateView builds the login prompt and styles
 * the empty text. loadData binds the adapter and starts loader 0 only when logged in. A local
 * broadcast receiver, registered in onResume and removed in onDestroyView, can start the loader
 * when a broadcast names this fragment's position. Every visibility change depends on
 * notifier.isLoggedIn().
 */
package com.velrodex.sms.ui.myhc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.velrodex.common.TopBarActivity;
import com.velrodex.im.providers.MsgTable;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.nextsms.R;
import com.velrodex.sms.ui.im.Login;

public class NotifyListFragment extends BaseListFragment {

    private IntentFilter notifyFilter;
    private TextView emptyTextView2;
    private Button loginButton;
    private View loginView;
    private android.support.v4.widget.CursorAdapter notifyAdapter;
    private boolean firstLoad;
    /**
     * Group id of the system conversation. It is read in onCreate and again each time a loader is
     * created; the receiver tests it against -1.
     */
    long msgCountId;

    static NotifyListFragment newInstance(int pval) {
        NotifyListFragment instance = new NotifyListFragment();
        Bundle args = new Bundle();
        args.putInt("position", pval);
        instance.setArguments(args);
        return instance;
    }

    private BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Only reload while no message group id is known yet and the list has been built
            if (msgCountId == -1 && notifyAdapter != null) {
                if (intent != null && intent.getExtras() != null) {
                    // A broadcast without "which_notify" defaults to this fragment's own position,
                    // so it matches.
                    int positionind = intent.getExtras().getInt(
                            "which_notify", getArguments().getInt("position"));
                    if (positionind == getArguments().getInt("position")) {
                        // initLoader reuses a loader that already has id 0. A new query is created
                        // only when none exists yet.
                        getLoaderManager().initLoader(0, null, NotifyListFragment.this);
                    }
                }
            }
        }
    };

    public NotifyListFragment() {

    }

    /**
     * The columns that each row of the notification cursor provides.
     */
    public String[] projection = { "_id", "msgpacketid", "remote_id",
            "msgcontent", "timestamp", "msgtype", "status" };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is true only when friend requests are pending and the user is logged in.
        notifier.getNotifyStates().put(
                getArguments().getInt("position"),
                NotifyAgentActivity.hasPendingFriendRequests(getActivity()) && notifier.isLoggedIn());

        msgCountId = ImDataHelper.getGroupId(getActivity(), "system@chat.example");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        initLoginView();
        setupEmptyView(View.GONE);
        firstLoad = true;
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (notifyAdapter != null) {
            notifyAdapter.notifyDataSetChanged();
        }
        // The filter is built once and reused on each resume.
        if (notifyFilter == null) {
            notifyFilter = new IntentFilter(
                    "FILTER_ALL_NOTIFY_IN_NOTIFYFRGACTIVITY");
        }
        // Registered on every resume and unregistered in onDestroyView.
        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(notifyReceiver, notifyFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                notifyReceiver);
    }

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id,
            Bundle args) {
        Uri ur = MsgTable.CONTENT_URI;
        // Reads the group id again before querying, so a newly known id is used. The query matches
        // rows of that group whose msgtype is "7"; for example, a group id of 12 gives the
        // arguments "12" and "7".
        msgCountId = ImDataHelper.getGroupId(getActivity(), "system@chat.example");
        android.support.v4.content.CursorLoader t_cursorloader = new android.support.v4.content.CursorLoader(getActivity(), ur, projection,
                "key_msgcount_id = ? and msgtype= ?", (new String[] { msgCountId + "", "7" }),
                null);
        return t_cursorloader;
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor data) {
        // The cursor is swapped in even when the fragment is not resumed; the views change only
        // while it is resumed.
        notifyAdapter.swapCursor(data);
        if (isResumed()) {
            if (notifyAdapter.isEmpty()) {
                setEmptyVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

            } else {
                setEmptyVisibility(View.GONE);
                // Only the first non-empty result cross-fades from the progress bar to the list.
                if (firstLoad) {
                    firstLoad = false;
                    fadeView(progressBar,
                            R.anim.alpha_fade_in, View.GONE);
                    fadeView(listView,
                            R.anim.alpha_fade_out,
                            View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
        notifyAdapter.swapCursor(null);
    }

    @Override
    public void loadData() {
        if (listView.getAdapter() == null) {
            initList();
        }
    }

    private void initList() {
        // When logged out, no adapter or loader is created, so the list has no adapter and the
        // next loadData tries again.
        if (notifier.isLoggedIn()) {
            listView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            notifyAdapter = new ValidateFriendAdapter(getActivity(), null, 0);
            listView.setAdapter(notifyAdapter);
            getLoaderManager().initLoader(0, null, this);
        }

    }

    /**
     * Inflates the login prompt into the extras layout without attaching it, then adds it. It must
     * run before updateLoginView, which uses emptyTextView2 and loginButton.
     */
    private View initLoginView() {
        loginView = LayoutInflater.from(getActivity()).inflate(
                R.layout.common_login, extrasLayout, false);
        emptyTextView2 = (TextView) loginView.findViewById(R.id.tv);
        loginButton = (Button) loginView.findViewById(R.id.btn_login);
        extrasLayout.addView(loginView);

        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TopBarActivity) getActivity()).openActivity(Login.class, null);
            }
        });

        updateLoginView();

        return loginView;

    }

    /**
     * Styles the empty text and applies the requested visibility through setEmptyVisibility.
     */
    private void setupEmptyView(int visibility) {
        setEmptyVisibility(visibility);

        emptyTextView.setGravity(Gravity.CENTER);
        emptyTextView
                .setText(getString(R.string.notimanage_no_data_validate));
        emptyTextView.setCompoundDrawablePadding((int) context.getResources()
                .getDimension(R.dimen.no_data_drawable_text));
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                getDrawable(getString(R.string.dr_noti_empty)), null,
                null);
        emptyTextView
                .setTextColor(getSkinColor(getString(R.string.col_notimanage_empty_text)));
        emptyTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(
                        R.dimen.notimanage_empty_text));

    }

    private void setEmptyVisibility(int visibility) {
        // When logged out, the empty text stays GONE whatever visibility is requested, so only the
        // login prompt shows.
        if (notifier.isLoggedIn()) {
            emptyTextView.setVisibility(visibility);
        } else {
            emptyTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the list when logged in and the login prompt otherwise, then restyles the prompt text
     * and the button from skin resources.
     */
    private void updateLoginView() {
        if (notifier.isLoggedIn()) {
            extrasLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
            extrasLayout.setVisibility(View.VISIBLE);
        }

        emptyTextView2.setGravity(Gravity.CENTER);
        emptyTextView2.setCompoundDrawablePadding((int) context
                .getResources().getDimension(R.dimen.no_data_drawable_text));
        emptyTextView2.setCompoundDrawablesWithIntrinsicBounds(null,
                getDrawable(getString(R.string.dr_noti_empty)), null, null);
        emptyTextView2.setTextColor(getSkinColor(getString(R.string.col_notimanage_empty_text)));
        emptyTextView2.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(
                        R.dimen.notimanage_empty_text));

        loginButton.setText(R.string.notimanage_go_login);
        loginButton
                .setTextColor(getSkinColor(getString(R.string.col_talk_login_btn_text_color)));
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
                .getResources()
                .getDimension(R.dimen.talk_login_btn_text_color));
        loginButton.setBackgroundDrawable(getDrawable(getString(R.string.dr_xml_talk_login_bg)));
    }

    @Override
    protected void setViewSkin() {
        // Restyles both views; the empty text keeps its current visibility.
        updateLoginView();
        setupEmptyView(emptyTextView.getVisibility());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listView.setSelection(position);

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
            long id) {
        return false;
    }

}
