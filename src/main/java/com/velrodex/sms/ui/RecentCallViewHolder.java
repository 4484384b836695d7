/*
 * Holds the views of one recent-call row; newView finds them once and bindView reuses them on
 * recycled rows.
 */
package com.velrodex.sms.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class RecentCallViewHolder {

    CheckBox checkBox;
    ImageView presenceView;
    TextView nameView;
    TextView numberView;
    TextView dateView;
    ImageView typeIconView;
}
