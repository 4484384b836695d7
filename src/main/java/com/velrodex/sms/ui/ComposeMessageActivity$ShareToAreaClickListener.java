/*
 * Confirm handler for a share-to-area dialog: it reads both spinner selections, resolves them
 * through AreaData to a zone code and a city id, shows a progress dialog, and starts a
 * ComposeSendTask with the chosen send mode.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.widget.Spinner;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.AreaData;

class ComposeMessageActivity$ShareToAreaClickListener
    implements DialogInterface.OnClickListener
{
    final ComposeMessageActivity activity;
    final AreaData categories;
    final Spinner categorySpinner;
    final int sendMode;
    final Spinner subCategorySpinner;

    ComposeMessageActivity$ShareToAreaClickListener(ComposeMessageActivity activity, AreaData categories, Spinner categorySpinner, Spinner subCategorySpinner, int sendMode)
    {
        this.activity = activity;
        this.categories = categories;
        this.categorySpinner = categorySpinner;
        this.subCategorySpinner = subCategorySpinner;
        this.sendMode = sendMode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The category position gives the zone code, and the city id depends on that zone code
        // plus the subcategory position, so the subcategory spinner must list the cities of the
        // selected category.
        String zoneCode = this.categories.getZoneCode(this.categorySpinner.getSelectedItemPosition());
        int cityId = this.categories.getCityId(zoneCode, this.subCategorySpinner.getSelectedItemPosition());
        // Stored in pendingDialog so that the activity keeps a reference to the progress dialog
        // after the task starts.
        this.activity.pendingDialog = SenderUtils.showProgressDialog(this.activity, this.activity.getApplicationContext().getString(R.string.share_btn_title), this.activity.getApplicationContext().getString(R.string.progress_waiting_title));
        ComposeSendTask task = new ComposeSendTask(this.activity);
        task.setMode(this.sendMode);
        // The zone code is passed as the task's address and the city id as its thread id.
        task.setAddress(zoneCode);
        task.setThreadId(cityId);
        task.execute(new Void[0]);
    }
}
