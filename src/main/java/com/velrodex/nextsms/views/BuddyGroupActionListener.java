/*
 * Click handler for the buddy group header. It opens the own-profile screen, the preferences
 * screen, or an add screen that depends on the group view's current show mode. Clicks that arrive
 * within 400 ms of the last accepted click are dropped.
 */
package com.velrodex.nextsms.views;

import android.content.Intent;
import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.sender.HcTalkPreference;
import com.velrodex.sms.ui.im.BuildGroup;
import com.velrodex.sms.ui.im.ProfileSelf;
import com.velrodex.sms.ui.im.SearchFriendActivity;

class BuddyGroupActionListener implements View.OnClickListener {
	final BuddyGroupView groupView;

	BuddyGroupActionListener(BuddyGroupView view) {
		this.groupView = view;
	}

	@Override
	public void onClick(View view) {
		// pendingId on the group view holds the timestamp of the last accepted click, so this
		// shared field debounces every button this listener serves.
		if (System.currentTimeMillis() - this.groupView.pendingId > 400) {
			this.groupView.pendingId = System.currentTimeMillis();
			switch (view.getId()) {
			case R.id.contactlist_head:
				Intent intent = new Intent(this.groupView.getViewContext(),
						ProfileSelf.class);

				this.groupView.getViewContext().startActivity(intent);
				break;
			case R.id.contactlist_menu:
				this.groupView.getContext().startActivity(
						new Intent(this.groupView.getContext(),
								HcTalkPreference.class));
				break;
			case R.id.contactlist_addnew:
				// In mode 0 the add button opens friend search, and in mode 1 it opens group
				// creation. Any other mode, such as 2, makes it do nothing.
				switch (this.groupView.showMode) {
				case 0:
					this.groupView.getViewContext().startActivity(
							new Intent(this.groupView.getViewContext(),
									SearchFriendActivity.class));
					break;
				case 1:
					this.groupView.getViewContext().startActivity(
							new Intent(this.groupView.getViewContext(),
									BuildGroup.class));
				}

			}

		}

	}
}
