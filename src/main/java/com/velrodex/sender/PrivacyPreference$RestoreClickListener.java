package com.velrodex.sender;

import android.content.DialogInterface;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.preference.OnPreferenceClickListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.sms.ui.PrivacyListAdapter;
import com.velrodex.sms.ui.privacy.PrivacyItem2;

import java.util.List;

/**
 * Click listener for the restore button.
 */
class PrivacyPreference$RestoreClickListener implements OnPreferenceClickListener {
	final PrivacyPreference preference;

	PrivacyPreference$RestoreClickListener(PrivacyPreference paramPrivacyPreference) {
		this.preference = paramPrivacyPreference;
	}

	@Override
	public boolean onPreferenceClick(Preference paramPreference) {
		// Looked up by click position in RestoreItemClickListener.
		List localList = SenderConfig
				.getRestoreItems(paramPreference.getContext());
		AlertDialogBuilder localb = new AlertDialogBuilder(paramPreference
				.getContext());
		localb.setIcon(android.R.drawable.ic_dialog_alert);
		localb.setTitle(R.string.privacy_select_to_restore_title);
		List<PrivacyItem2> localList1 = SenderConfig
				.getRestoreDisplayItems(paramPreference.getContext());
        // Shows the display items, while clicks index localList. Both lists must match in order
        // and length.
        PrivacyListAdapter ll = new PrivacyListAdapter(this.preference, localList1);

		localb.setAdapter(ll, new RestoreItemClickListener(this,
				localList));
		localb.show();
		return false;
	}

	/**
	 * Item click in the restore list.
	 */
	static class RestoreItemClickListener implements DialogInterface.OnClickListener {
		final PrivacyPreference$RestoreClickListener outerListener;
		final List list;

		RestoreItemClickListener(PrivacyPreference$RestoreClickListener param1, List list) {
			this.outerListener = param1;
			this.list = list;
		}

		@Override
		public void onClick(DialogInterface paramDialogInterface, int paramInt) {
			// The position indexes list, which is the list from getRestoreItems, not the displayed
			// list.
			String childKey = ((PrivacyItem2) this.list
					.get(paramInt)).getName();
			// Only child items ask for confirmation and restore. A click on any other item does
			// nothing.
			if (((PrivacyItem2) this.list.get(paramInt)).isChild()) {
				AlertDialogBuilder builder = new AlertDialogBuilder(
						this.outerListener.preference);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(R.string.retry_dialog_title);
				builder.setMessage(R.string.pbox_restore_prompt_message);
				builder.setPositiveButton(android.R.string.ok,
						new RestoreConfirmClickListener(this,
								childKey));
				builder.setNegativeButton(android.R.string.cancel, null);
				builder.show();
				return;
			}
		}

		/**
		 * OK in the restore confirmation dialog for one chosen child item.
		 */
		static class RestoreConfirmClickListener implements DialogInterface.OnClickListener {
			final RestoreItemClickListener outerItem;
			final String childKey;

			RestoreConfirmClickListener(RestoreItemClickListener param1, String childKey) {
				this.outerItem = param1;
				this.childKey = childKey;
			}

			@Override
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				// Stored on the activity so it outlives this dialog while the task runs.
				this.outerItem.outerListener.preference.progressDialog = SenderUtils.showProgressDialog(
						this.outerItem.outerListener.preference, "",
						this.outerItem.outerListener.preference.getString(R.string.progress_waiting_title));
				// Mode 2 restores the item named by childKey. BackupNameOkClickListener uses mode 1 to
				// back up.
				new PrivacyBackupTask(this.outerItem.outerListener.preference).execute(
						Integer.valueOf(2), this.childKey);
			}
		}
	}
}
