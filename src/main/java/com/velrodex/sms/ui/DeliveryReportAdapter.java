/*
 * Shows a list of DeliveryReportItem rows, binding each item's recipient, status and date into a
 * DeliveryReportListItem view that is inflated once and then reused.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.DeliveryReportListItem;

import java.util.List;

public class DeliveryReportAdapter extends ArrayAdapter<DeliveryReportItem> {
  public DeliveryReportAdapter(Context con, List<DeliveryReportItem> items) {
    // The layout and text view ids are passed to ArrayAdapter, but getView below does its own
    // binding.
    super(con, R.layout.delivery_report_list_item, R.id.recipient, items);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    DeliveryReportItem item = this.getItem(position);
    DeliveryReportListItem listItem;
    if(convertView == null) {
      listItem = (DeliveryReportListItem)LayoutInflater.from(this.getContext()).inflate(R.layout.delivery_report_list_item, parent, false);
    } else if(!(convertView instanceof DeliveryReportListItem)) {
      return convertView;
    } else {
      listItem = (DeliveryReportListItem)convertView;
    }

    // date is null for items built with the two-argument constructor.
    listItem.bind(item.recipient, item.status, item.date);
    convertView = listItem;
    return convertView;
  }
}
