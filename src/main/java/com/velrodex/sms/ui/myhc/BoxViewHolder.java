/*
 * Caches the views of one row for ValidateFriendAdapter, so they are not looked up again on each
 * bind, and keeps a reference to that adapter.
 */
package com.velrodex.sms.ui.myhc;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class BoxViewHolder {
    ImageView iconView;
    public TextView textView2;
    public TextView textView3;
    public Button button1;
    public Button button2;
    public Button button3;
    public Button button4;
    public TextView textView1;
    public View rootView;
    final ValidateFriendAdapter adapter;

    BoxViewHolder(ValidateFriendAdapter adapter1) {
        super();
        adapter = adapter1;
    }
}
