/*
 * Caches the child views of one service_list_item row, so ServiceListAdapter.getView looks them up
 * once per inflation and gets them back from the view's tag when the row is recycled.
 */
package com.velrodex.nextsms.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ServiceViewHolder {
    final ServiceFragment owner;
    public TextView outDateTv;
    public TextView levelTv;
    public ImageView headImage;
    public ImageView arrowImage;
    public View lineView;
    public TextView beginTv;
    public TextView toInfoTv;
    public TextView outRecordTv;
    public TextView userNameTv;
    public View summaryView;
    public View detailView;

    ServiceViewHolder(ServiceFragment owner) {
        this.owner = owner;
    }
}
