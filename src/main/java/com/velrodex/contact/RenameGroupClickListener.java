/*
 * Confirm handler of the rename dialog: it renames the menu's group to the typed name on the
 * calling thread, with no wait dialog, and requeries the group cursor only if the rename
 * succeeded.
 */
package com.velrodex.contact;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.velrodex.nextsms.R;

class RenameGroupClickListener implements DialogInterface.OnClickListener {
	final View dialogView;
	final GroupMenuListener menuListener;

	RenameGroupClickListener(GroupMenuListener menuListener, View dialogView) {
		super();
		this.menuListener = menuListener;
		this.dialogView = dialogView;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		View view = dialogView.findViewById(R.id.edGroupName);
		if (view != null && ((EditText) view).getText() != null
				&& ((EditText) view).getText().length() > 0) {
			String gName = ((EditText) view).getText().toString();

			// A taken name shows the toast and returns before any rename is tried.
			if (ContactGroupRepository.hasGroupName(gName,
					menuListener.group3.activity.getApplicationContext())) {
				menuListener.group3.activity.showGroupExisted();
				return;
			}

			if (ContactGroupRepository.renameGroup(menuListener.group3.activity,
					menuListener.groupId, gName)) {
				menuListener.group3.activity.refreshCursor();
			}

		}

	}

}
