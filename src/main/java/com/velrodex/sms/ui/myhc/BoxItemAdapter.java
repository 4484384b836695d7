/*
 * Binds cloud SMS records to list rows. For each row it sets the star icon, the text colours from
 * the box activity's theme keys, the message body (with smiley spans when a plugin factory
 * exists), the contact name and a date formatted by the user's preference. A tap on the star flips
 * the record's flag in the adapter and saves the change on a separate thread. Footer handling
 * comes from DataListAdapter.
 */
package com.velrodex.sms.ui.myhc;

import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.common.ListBaseActivity;
import com.velrodex.common.PluginViewFactory;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.CloudSmsRecord;

class BoxItemAdapter extends DataListAdapter<CloudSmsRecord> {

    int itemLayout;
    final HcBoxMainActivity boxActivity;

    public BoxItemAdapter(HcBoxMainActivity activity,
                          ListBaseActivity list, int footerLayout, int itemLayout) {
        super(list, footerLayout);
        this.boxActivity = activity;
        this.itemLayout = itemLayout;
    }

    @Override
    protected View createItemView(final int position, View convertView,
                                  ViewGroup parent) {
        View contentView;
        // Recycles the row view when the list offers one.
        if (convertView == null) {
            contentView = inflater.inflate(itemLayout, parent, false);
        } else {
            contentView = convertView;
        }
        final CloudSmsRecord csr = (CloudSmsRecord) getItem(position);
        // Only LinearLayout rows are bound; any other view type is returned unchanged.
        if (contentView instanceof LinearLayout) {

            ImageView starImageView = (ImageView) contentView
                    .findViewById(R.id.starBtn);
            if (csr.isStared()) {
                starImageView.setBackgroundResource(R.drawable.ic_list_star_selected);
            } else {
                starImageView.setBackgroundResource(R.drawable.ic_list_star_normal);
            }
            // The position is stored as a tag and read back when tapped, so a recycled view always
            // acts on the row it last showed.
            starImageView.setTag(position);
            starImageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v instanceof ImageView) {
                        int pos = (Integer) v.getTag();
                        final CloudSmsRecord data = (CloudSmsRecord) getItem(pos);
                        // The flag is flipped in memory and stored with setItem first. The
                        // database update then runs on its own thread, and any exception there is
                        // only printed.
                        data.setStared(!data.isStared());
                        setItem(pos, data);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CloudSmsRecord.updateRecord(activity,
                                            data.getId());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            });

            TextView tvBody = (TextView) contentView
                    .findViewById(R.id.contentTV);
            tvBody.setTextColor(boxActivity.getColorResource("listview_item_summary_text_color"));
            TextView tv = (TextView) contentView.findViewById(R.id.contactName);
            tv.setTextColor(boxActivity.getColorResource("listview_item_title_text_color"));
            TextView dateView = (TextView) contentView
                    .findViewById(R.id.msgDate);
            dateView.setTextColor(boxActivity.getColorResource("listview_item_date_text_color"));
            String body = csr.getContent();
            // A null body shows as an empty string. If PluginViewFactory returns no instance, the
            // plain text is used.
            if (body != null) {
                if (PluginViewFactory.getInstance(activity) != null) {
                    tvBody.setText(PluginViewFactory.getInstance(activity)
                            .addSmileySpans(body));
                } else {
                    tvBody.setText(body);
                }
            } else {
                tvBody.setText("");
            }

            tv.setText(csr.getContactName());
            long timestamp = csr.getTimestamp();
            final SharedPreferences prefs = SenderUtils.getSharedPrefs(activity);
            // The date format comes from shared preferences and falls back to "default" when it is
            // not set.
            String pkey_date_format = prefs.getString(
                    "pkey_date_format", "default");
            String dateStr = SenderUtils.formatDate(activity, timestamp, pkey_date_format);
            dateView.setText(dateStr);
        }

        return contentView;
    }

}
