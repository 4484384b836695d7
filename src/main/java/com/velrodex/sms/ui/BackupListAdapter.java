/*
 * Fills one list row per CloudBackup: it themes the row's texts and spinner, then shows the
 * backup's name, formatted size, date and an icon picked by version. While a backup is locked, a
 * rotating spinner appears and the size line shows upload or restore progress, chosen by the
 * static mode of HcBackupService. The date format comes from the user's preference, read each time
 * a row is bound.
 */
package com.velrodex.sms.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodex.common.ListBaseActivity;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.RotateView;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.CloudBackup;
import com.velrodex.sms.transaction.HcBackupService;
import com.velrodex.sms.transaction.OperationType;
import com.velrodex.sms.ui.myhc.DataListAdapter;

class BackupListAdapter extends DataListAdapter<CloudBackup> {
    
    /**
     * Layout resource inflated when no recycled view is passed in.
     */
    private int layoutRes;
    
    /**
     * Receives the constructor's first argument and supplies string resources and mContext; the
     * second argument goes only to the base adapter.
     */
    final HcManualBackupActivity activity2;
    
    public BackupListAdapter(final HcManualBackupActivity activity,
            ListBaseActivity activity2, int loading_layout,int layout)
    {
        super(activity2, loading_layout);
        this.activity2 = activity;
        layoutRes = layout;
    }

    @Override
    protected View createItemView(int index, View view, ViewGroup group)
    {
        // A recycled view is filled in place; only a null view inflates a new row, not yet
        // attached to the group.
        if (view == null)
        {
            view = inflater.inflate(layoutRes, group, false);
        }
        
        final CloudBackup backup = (CloudBackup) getItem(index);
        // Only a RelativeLayout row is filled; any other view is returned unchanged.
        if (view instanceof RelativeLayout)
        {
        
            TextView tv2 = (TextView)view.findViewById(R.id.text1);
            tv2.setTextColor(SenderUtils.getThemeColor("listview_item_title_text_color"));
            TextView dateTV = (TextView)view.findViewById(R.id.dateTV);
            dateTV.setTextColor(SenderUtils.getThemeColor("listview_item_date_text_color"));
            TextView tv3 = (TextView)view.findViewById(R.id.filesize);
            tv3.setTextColor(SenderUtils.getThemeColor("listview_item_summary_text_color"));
            RotateView pro = (RotateView)view.findViewById(R.id.refreshPB);
            pro.setImageDrawable(SenderUtils.getThemeDrawable("ic_send_loading"));
            pro.clearAnimation();
            
            ImageView iconPart = (ImageView) view.findViewById(R.id.upload_parts);
            ImageView iconVersion = (ImageView) view.findViewById(R.id.versionImg);
            
            String size = ""+backup.getBackupFileSize();
            String formattedSize = SenderUtils.formatFileSize(size);
            String name = backup.getBackupName();
            if (tv2 != null)
            {
                tv2.setText(name);
        }
        if (tv3 != null)
            tv3.setText(activity2.getString(
                    R.string.backup_service_detail_backup_capacity)+":"+formattedSize);

        // Only type 4 touches the parts icon: hidden when the upload was done in parts, shown
        // otherwise; other types keep whatever visibility the view already had.
        if (backup.getBackupType() == 4)
        {
            if (backup.isPartsUpload()
                    )
            {
                iconPart.setVisibility(View.GONE);
            }
            else
            {
                iconPart.setVisibility(View.VISIBLE);
            }
            
        }
        if (backup.isLocked())
        {
            // Starting the rotation only when the spinner was hidden avoids restarting it each
            // time a locked row is rebound.
            if (pro.getVisibility() != View.VISIBLE)
            {
                pro.setVisibility(View.VISIBLE);
                pro.startRotate();
            }
            String txt = "";
            /**
             * 将上传和恢复进度显示在大小那里
             */
            String downloadSize = backup.getBackupKey(); // 下载／上传的进度
            String onDownloadStr = "";
            // The backup key holds the progress number, so a key of 42 during an upload gives the
            // uploading title followed by (42%); a null key shows only the title, and in any other
            // mode txt stays empty, which clears the size line.
            if (HcBackupService.getMode() == OperationType.UPLOAD )
            { // 上传
                onDownloadStr = activity2.getString(R.string.uploading_title);
                txt = onDownloadStr
                        + (downloadSize == null ? "" : "(" + backup.getBackupKey() + "%)");
            }
            else if (HcBackupService
                    .getMode() == OperationType.RESTORE )
            {
                // 恢复
                onDownloadStr = activity2.getString(R.string.status_bar_sms_restore_restoring_message);
                txt = onDownloadStr
                        + (downloadSize == null ? "" : "(" + backup.getBackupKey() + "%)");
            }
            if (tv3 != null)
            {
            	tv3.setText(txt);
            }
        }
        else
        {
            if (pro.getVisibility() == View.VISIBLE)
            {
                pro.setVisibility(View.GONE);
            }
        }
        
        // The 1000L factor turns the seconds value into milliseconds in long arithmetic, for
        // example 1700000000 becomes 1700000000000.
        long timestamp = backup.getTimestamp()*1000L;
        // Falls back to the format key "default" when the preference is unset.
        String dateType=SenderUtils.getDefaultPreferences(activity2.mContext).getString("pkey_date_format", "default");
        String dateStr = SenderUtils.formatDate(activity2.mContext, timestamp, 
        		dateType);
        if (dateTV != null)
        {
            dateTV.setText(dateStr);
        }
            // Versions 24, 25 and 26 get the apple icon; every other version gets the android
            // icon.
            switch (backup.getVersion())
            {
                case 24:
                    iconVersion.setImageResource(R.drawable.ic_backup_apple);
                    break;
                case 25:
                    iconVersion.setImageResource(R.drawable.ic_backup_apple);
                    break;
                case 26:
                    iconVersion.setImageResource(R.drawable.ic_backup_apple);
                    break;
                default:
                    iconVersion.setImageResource(R.drawable.ic_backup_android);
                    break;
            }
        }
        return view;
    }

}
