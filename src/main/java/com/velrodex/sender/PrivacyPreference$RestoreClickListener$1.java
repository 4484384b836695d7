package com.velrodex.sender;

import android.content.DialogInterface;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.sms.ui.privacy.PrivacyItem2;

import java.util.List;

/**
 * Item click in the restore list.
 */
class PrivacyPreference$RestoreClickListener$1 implements DialogInterface.OnClickListener {
	final PrivacyPreference$RestoreClickListener outerListener;
	final List val$list;

	PrivacyPreference$RestoreClickListener$1(PrivacyPreference$RestoreClickListener param1, List list) {
		this.outerListener = param1;
		this.val$list = list;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// The position indexes val$list, which is the list from getRestoreItems, not the displayed
		// list.
		String childKey = ((PrivacyItem2) this.val$list
				.get(paramInt)).getName();
		// Only child items ask for confirmation and restore. A click on any other item does
		// nothing.
		if (((PrivacyItem2) this.val$list.get(paramInt)).isChild()) {
			AlertDialogBuilder builder = new AlertDialogBuilder(
					this.outerListener.this$0);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.retry_dialog_title);
			builder.setMessage(R.string.pbox_restore_prompt_message);
			builder.setPositiveButton(android.R.string.ok,
					new PrivacyPreference$RestoreClickListener$1$1(this,
							childKey));
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.show();
			return;
		}
	}
}
