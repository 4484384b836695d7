/*
 * Confirm handler of the duplicate-group name dialog. It restyles the name field and checks the
 * typed name against existing groups. It then either toasts that the name exists or shows a
 * non-cancelable wait dialog and starts a CloneGroupThread to copy the menu's group under that
 * name.
 */
package com.velrodex.contact;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

class DuplicateGroupClickListener implements DialogInterface.OnClickListener {
	final View dialogView;
	final GroupMenuListener menuListener;

	DuplicateGroupClickListener(GroupMenuListener menuListener, View dialogView) {
		this.menuListener = menuListener;
		this.dialogView = dialogView;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		View view = dialogView.findViewById(R.id.edGroupName);
		view.setBackgroundDrawable(SenderUtils.getSkinDrawable("edt_bg"));

		// An empty field does nothing, and a name that hasGroupName reports as taken only shows
		// the toast, so no copy is started for it.
		if (view != null && ((EditText) view).getText() != null
				&& ((EditText) view).getText().length() > 0) {
			final String groupName = ((EditText) view).getText().toString();
			if (ContactGroupRepository.hasGroupName(groupName, menuListener.group3.activity
					.getApplicationContext())) {
				menuListener.group3.activity.showGroupExisted();
			} else {
				menuListener.group3.activity.waitDialog = SenderUtils
						.showProgressDialog(menuListener.group3.activity.getActivityContext(), null,
								menuListener.group3.activity
										.getString(R.string.group_select_wait_title));
				menuListener.group3.activity.waitDialog.setCancelable(false);
				new CloneGroupThread(this, groupName).start();

			}
		}

	}

}
