/*
 * Renders one list row per TimingBackup by reusing or inflating the row view and reading the item
 * from the hosting activity's adapter data. Each row gets a skinned name, a size line, an OS icon,
 * and either restore progress or a save date. Enabled backups show a spinning indicator and the
 * activity's current progressPercent. Other backups hide the indicator and show the formatted save
 * time.
 */
package com.velrodex.sms.ui.timing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.common.ListBaseActivity;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.RotateView;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.TimingBackup;
import com.velrodex.sms.ui.myhc.DataListAdapter;

class BackupListAdapter extends DataListAdapter<TimingBackup> {
	final HcTimingBackupListActivity activity4;
	private int itemLayoutRes;

	/**
	 * The activity is kept apart from the ListBaseActivity passed to the base class because rows
	 * read its adapter data, strings and progressPercent.
	 */
	public BackupListAdapter(HcTimingBackupListActivity activity, ListBaseActivity activity2, int id, int itemLayoutRes) {
		super(activity2, id);
		this.activity4 = activity;
		this.itemLayoutRes = itemLayoutRes;
	}

	@Override
	protected View createItemView(int elementPos, View convertView,
			ViewGroup parent) {
		int backupOsIcon=R.drawable.ic_backup_apple;
		if (convertView == null) {
			convertView = this.inflater.inflate(itemLayoutRes,parent, false);
		}
		TimingBackup backup = activity4.adapter.getData().get(
				elementPos);
		
		TextView filtername = (TextView) convertView
				.findViewById(R.id.text1);
		filtername.setTextColor(SenderUtils
				.getSkinColor("listview_item_title_text_color"));
		TextView filedate = (TextView) convertView
				.findViewById(R.id.dateTV);
		filedate.setTextColor(SenderUtils
				.getSkinColor("listview_item_date_text_color"));
		TextView filesize = (TextView) convertView
				.findViewById(R.id.filesize);
		filesize.setTextColor(SenderUtils
				.getSkinColor("listview_item_summary_text_color"));
		RotateView moreTV = (RotateView) convertView
				.findViewById(R.id.refreshPB);
		moreTV.setImageDrawable(SenderUtils.getSkinDrawable("ic_send_loading"));
		String txtname = backup.getTimingName();
		String txtsize = SenderUtils.formatFileSize("" + backup.getSize());
		if (filtername != null)
			filtername.setText(txtname+backup.getId());
		if (filesize != null)
			filesize.setText(activity4
					.getString(R.string.backup_service_detail_backup_capacity)
					+ ":" + txtsize);
		ImageView versionImageView=((ImageView)convertView.findViewById(R.id.versionImg));
		// OS codes 24, 25 and 26 select the Apple icon; any other code, including 0, selects the
		// Android icon.
		switch(backup.getTimingOs()){
		case 24:
		case 25:
		case 26:
			backupOsIcon=R.drawable.ic_backup_apple;
			break;
		default:
			backupOsIcon=R.drawable.ic_backup_android;
			break;
		}
		versionImageView.setImageResource(backupOsIcon);
		if(backup.isEnabled()){
			// Rotation starts only when the indicator goes from hidden to visible, so rebinding a
			// recycled row that is already spinning does not restart it.
			if(moreTV.getVisibility()!=View.VISIBLE){
				moreTV.setVisibility(View.VISIBLE);
				moreTV.startRotation();
			}
			String progressText=activity4
	                .getString(R.string.status_bar_sms_restore_restoring_message)+"("+activity4.progressPercent+"%)";
			if (filesize != null)
	            filesize.setText(progressText);
		}else{
			if(moreTV.getVisibility()==View.VISIBLE){
				moreTV.setVisibility(View.GONE);
			}
			// The stored timestamp is scaled by 1000 before formatting, e.g. 1700000000 becomes
			// 1700000000000 milliseconds; the pattern comes from the pkey_date_format preference,
			// falling back to default.
			long size = backup.getSaveTimestamp();
			size = size * 1000;
			String datestyle=SenderUtils.getDefaultSharedPreferences(activity).getString("pkey_date_format", "default");
				
			String datetime=SenderUtils.formatDateString(activity, size, datestyle);
			if (filedate != null)
				filedate.setText(datetime);
		}
	
		return convertView;
	}
}
