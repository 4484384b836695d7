package com.velrodex.common;

import android.content.Intent;
import android.view.View;

/**
 * One notice of the notices pager: a plain message, or one with an action that starts an Intent,
 * and optionally an ignore button.
 */
public class NotifyItem {
    public static final int TYPE_MESSAGE = 0;
    public static final int TYPE_ACTION = 1;

    private final int icon;
    private final String title;
    private final String content;
    private final String actionText;
    private final Intent intent;
    private String ignoreText;
    private View.OnClickListener ignoreListener;

    public NotifyItem(int icon, String title, String content) {
        this(icon, title, content, null, null);
    }

    public NotifyItem(int icon, String title, String content, String actionText, Intent intent) {
        this.icon = icon;
        this.title = title;
        this.content = content;
        this.actionText = actionText;
        this.intent = intent;
    }

    public int getType() {
        return intent == null ? TYPE_MESSAGE : TYPE_ACTION;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getActionText() {
        return actionText;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIgnoreButton(String text, View.OnClickListener listener) {
        ignoreText = text;
        ignoreListener = listener;
    }

    public String getIgnoreText() {
        return ignoreText;
    }

    public View.OnClickListener getIgnoreListener() {
        return ignoreListener;
    }
}
