/*
 * Runs the restore flow. A click on the restore row lists backups in a dialog, a click on a child
 * entry asks for confirmation, and OK starts a PrivacyBackupTask in mode 2 for that entry behind a
 * progress dialog. The nested listeners reach the activity through their chain of outer
 * references.
 */
package com.velrodex.sender;

import android.content.DialogInterface;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.preference.OnPreferenceClickListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.sms.ui.PrivacyListAdapter;
import com.velrodex.sms.ui.privacy.PrivacyItem2;

import java.util.List;

class PrivacyPreference$RestoreClickListener implements OnPreferenceClickListener {
	final PrivacyPreference preference;

	PrivacyPreference$RestoreClickListener(PrivacyPreference preference) {
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceClick(Preference pref) {
		// Looked up by click position in RestoreItemClickListener.
		List items = SenderConfig
				.getRestoreItems(pref.getContext());
		// This dialog is built with the clicked row's context, while the adapter and the later
		// prompt use the activity itself.
		AlertDialogBuilder builder = new AlertDialogBuilder(pref
				.getContext());
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(R.string.privacy_select_to_restore_title);
		List<PrivacyItem2> displayItems = SenderConfig
				.getRestoreDisplayItems(pref.getContext());
        // Shows the display items, while clicks index items. Both lists must match in order
        // and length.
        PrivacyListAdapter ll = new PrivacyListAdapter(this.preference, displayItems);

		builder.setAdapter(ll, new RestoreItemClickListener(this,
				items));
		builder.show();
		return false;
	}

	/**
	 * Static nested listener for list clicks. It holds the restore row listener only to reach the
	 * activity, and it holds the item list to map a click position to an entry.
	 */
	static class RestoreItemClickListener implements DialogInterface.OnClickListener {
		final PrivacyPreference$RestoreClickListener outerListener;
		final List list;

		RestoreItemClickListener(PrivacyPreference$RestoreClickListener outerListener, List list) {
			this.outerListener = outerListener;
			this.list = list;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The position indexes list, which is the list from getRestoreItems, not the displayed
			// list.
			String childKey = ((PrivacyItem2) this.list
					.get(which)).getName();
			// Only child entries lead anywhere; a click on any other entry starts nothing.
			if (((PrivacyItem2) this.list.get(which)).isChild()) {
				AlertDialogBuilder builder = new AlertDialogBuilder(
						this.outerListener.preference);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(R.string.retry_dialog_title);
				builder.setMessage(R.string.pbox_restore_prompt_message);
				builder.setPositiveButton(android.R.string.ok,
						new RestoreConfirmClickListener(this,
								childKey));
				// Cancel passes no listener and only closes the prompt.
				builder.setNegativeButton(android.R.string.cancel, null);
				builder.show();
				return;
			}
		}

		/**
		 * Keeps the chosen entry's name from getName until OK. On OK it shows the shared progress
		 * dialog first and then starts the task.
		 */
		static class RestoreConfirmClickListener implements DialogInterface.OnClickListener {
			final RestoreItemClickListener outerItem;
			final String childKey;

			RestoreConfirmClickListener(RestoreItemClickListener outerItem, String childKey) {
				this.outerItem = outerItem;
				this.childKey = childKey;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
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
