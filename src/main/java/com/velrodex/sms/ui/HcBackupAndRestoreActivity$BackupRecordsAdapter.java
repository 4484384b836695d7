/*
 * Feeds the backup list view, one record map per row. getView fills a recycled or newly inflated
 * row with a type icon, the record name and a formatted backup date. Rows are filled only when the
 * row root is a LinearLayout; any other root is returned as inflated.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.sender.AppUtils;
import com.velrodex.sms.model.BackupRecord;

import java.util.HashMap;
import java.util.List;

class HcBackupAndRestoreActivity$BackupRecordsAdapter extends BaseAdapter
{
  private final LayoutInflater mInflater;
  private final int layoutId;
  private final Context mContext;
  /**
   * Raw list of HashMap records with string values; getCount and getItem treat a null list as
   * empty.
   */
  List records;

  public HcBackupAndRestoreActivity$BackupRecordsAdapter(Context context, int layoutId, List records)
  {
    this.mContext = context;
    this.layoutId = layoutId;
    this.mInflater = LayoutInflater.from(context);
    this.records = records;
  }

  @Override
  public int getCount() {
    return this.records == null ? 0 : this.records.size();
  }

  @Override
  public Object getItem(int position) {
    return this.records == null ? null : (HashMap)this.records
      .get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0, so rows cannot be told apart by id.
    return 0L;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View targetView;
    // Reuses convertView when the list offers one. A new row is inflated without attaching to
    // parent because the list view adds the row itself.
    if (convertView == null)
      targetView = mInflater.inflate(layoutId, parent, false);
    else {
      targetView = convertView;
    }
    HashMap record = (HashMap)getItem(position);

    if ((targetView instanceof LinearLayout)) {
      ImageView iconView = (ImageView)targetView
        .findViewById(2131427729);

      TextView nameView = (TextView)targetView
        .findViewById(2131427401);

      TextView backupDateView = (TextView)targetView
        .findViewById(2131427730);

      // backupType and timestamp must be numeric strings; a missing or non-numeric value makes
      // parseInt or parseLong throw.
      int backupType = Integer.parseInt((String)record.get("backupType"));

      if (backupType == BackupRecord.FLAG_SETTINGS)
        iconView.setImageResource(2130837811);
      else if (backupType == BackupRecord.FLAG_MESSAGES)
        iconView.setImageResource(2130837810);
      else if (backupType == BackupRecord.FLAG_MEDIA) {
        iconView.setImageResource(2130837809);
      }

      String backupName = (String)record.get("backupName");
      if (nameView != null) {
        nameView.setText(backupName);
      }

      // The stored timestamp is in seconds, so "120" becomes 120000 milliseconds before
      // formatting.
      long backupDateInMillis = Long.parseLong((String)record
        .get("timestamp")) * 1000L;
      // The date-format preference falls back to "default" when unset and is handed to
      // AppUtils.formatDate with the millisecond value.
      String dateLocale = AppUtils.getPreferences(mContext).getString(
        "pkey_date_format", "default");

      String backupDate = AppUtils.formatDate(mContext, backupDateInMillis,
        dateLocale);

      if (backupDateView != null) {
        backupDateView.setText(backupDate);
      }

    }

    return targetView;
  }
}
