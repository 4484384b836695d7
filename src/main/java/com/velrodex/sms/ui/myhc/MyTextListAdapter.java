/*
 * Builds each row of a template list. It reuses or inflates the item view and colors the content
 * and date text from the host activity's skin colors. It shows the content with smiley spans when
 * a PluginViewFactory instance exists, and formats the timestamp with the user's date-format
 * preference. Paging data and the footer come from DataListAdapter, which is built with the second
 * activity and the footer layout.
 */
package com.velrodex.sms.ui.myhc;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodex.common.ListBaseActivity;
import com.velrodex.common.PluginViewFactory;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.TextTemplate;

class MyTextListAdapter extends DataListAdapter<TextTemplate> {
    int itemLayoutRes;
    /**
     * Supplies only the skin colors; the activity used for the factory and preferences below is
     * inherited from DataListAdapter.
     */
    final MyTextMainActivity activity3;

    public MyTextListAdapter(MyTextMainActivity activity, ListBaseActivity activity2,
                             int footerLayoutRes, int itemLayoutRes) {
        super(activity2, footerLayoutRes);
        this.activity3 = activity;
        this.itemLayoutRes = itemLayoutRes;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // Inflated against the parent but not attached, so the ListView adds the row itself and
        // the parent's layout params still apply.
        if (itemView == null) {
            itemView = this.inflater.inflate(this.itemLayoutRes, parent, false);
        }

        TextTemplate template = (TextTemplate) this.getItem(position);
        TextView contentView = (TextView) itemView.findViewById(R.id.contentTV);

        contentView.setTextColor(activity3.getColorResource("listview_item_summary_text_color"));
        TextView timestampView = (TextView) itemView.findViewById(R.id.msgDate);

        timestampView.setTextColor(activity3.getColorResource("listview_item_date_text_color"));

        String content = template.getContent();
        // A null content is set to an empty string, so a recycled row does not keep the previous
        // item's text.
        if (content != null) {
            if (PluginViewFactory.getInstance(activity) != null)
                contentView.setText(PluginViewFactory.getInstance(activity)
                        .addSmileySpans(content));
            else
                contentView.setText(content);

        } else {
            contentView.setText("");
        }

        long timestamp = template.getTimestamp();

        SharedPreferences preferences = SenderUtils.getPreferences(activity);
        // Falls back to "default" when no format has been saved.
        String dateFormat = preferences.getString("pkey_date_format",
                "default");
        timestampView.setText(SenderUtils.formatDate(activity, timestamp, dateFormat));

        return itemView;

    }
}
