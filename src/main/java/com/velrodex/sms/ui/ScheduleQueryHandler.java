package com.velrodex.sms.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

/**
 * Every completion callback is empty, so results from this handler never reach the activity.
 */
final class ScheduleQueryHandler extends AsyncQueryHandler {
    final ComposeScheduleMessage activity;

    public ScheduleQueryHandler(ComposeScheduleMessage ac, ContentResolver resolver) {
        super(resolver);
        activity = ac;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // No token has its own case, so every query falls to default.
        switch (token) {
            default:
                break;
        }
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
    }
}
