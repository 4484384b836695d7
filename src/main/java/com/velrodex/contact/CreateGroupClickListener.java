/*
 * Confirm handler of the new-group name dialog: it reads the typed name and rejects a name that
 * already exists with a toast. Otherwise it shows a wait dialog and hands the name, the picked
 * contacts and the dialog to a CreateGroupThread.
 */
package com.velrodex.contact;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

class CreateGroupClickListener implements DialogInterface.OnClickListener {
	final HcGroupExActivity activity;
	final String selectedMembers;
	final View dialogView;

	CreateGroupClickListener(HcGroupExActivity activity, View dialogView,
			String selectedMembers) {
		this.activity = activity;
		this.dialogView = dialogView;
		this.selectedMembers = selectedMembers;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {

		View view = dialogView.findViewById(R.id.edGroupName);
		// An empty name field falls through with no feedback and starts nothing.
		if (view != null && ((EditText) view).getText() != null
				&& ((EditText) view).getText().length() > 0) {
			final String groupName = ((EditText) view).getText().toString();
			if (ContactGroupRepository.hasGroupName(groupName, activity
					.getApplicationContext())) {
				activity.showGroupExisted();
			} else {
				activity.waitDialog = SenderUtils
						.showProgressDialog(activity.getActivityContext(), null, activity
								.getString(R.string.group_select_wait_title));
				// Made non-cancelable; MainHandler dismisses it once the thread sends its message.
				activity.waitDialog.setCancelable(false);
				new CreateGroupThread(this, groupName, dialog).start();

			}
		}

	}

}
