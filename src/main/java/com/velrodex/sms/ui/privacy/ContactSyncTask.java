/*
 * Runs one contact operation for the privacy contact list off the UI thread, then hides the list's
 * progress indicator on the UI thread. The caller sets groupId, accountName, replaceExisting and
 * syncFlag before calling execute with a single ContactSyncAction. runAction dispatches on that
 * action and normally returns 0. It returns 9 when the upload helper reports 2, and
 * onActionFinished then shows the maximum-number dialog.
 */
package com.velrodex.sms.ui.privacy;

import android.os.AsyncTask;

import com.velrodex.sms.util.PrivacyHelper;

/**
 * 联系人同步任务. 
 * 
 */
class ContactSyncTask extends AsyncTask {
	final PrivacyContactList contactList;
	public long groupId;
	public String accountName;
	public boolean replaceExisting;
	public boolean syncFlag;

	/**
	 * 构造函数.
	 * @param contactList 联系人列表.
	 */
	ContactSyncTask(PrivacyContactList contactList) {
		this.contactList = contactList;
	}

	@Override
	protected Object doInBackground(Object[] actions) {
		// Only the first execute argument is used; any further actions are ignored.
		return runAction((ContactSyncAction) actions[0]);
	}

	protected void onPostExecute(Object result) {
		onActionFinished((Integer) result);
	}

	protected Integer runAction(ContactSyncAction... action) {
		int retValue = 0;
		// A null or empty pendingAddresses array does nothing, and the result is still 0.
		if (action[0] == ContactSyncAction.ADD_CONTACTS) {
			if (contactList.pendingAddresses != null
					&& contactList.pendingAddresses.length > 0) {
				for (String add : contactList.pendingAddresses) {
					// For each address, a contact id is looked up or created before that address's
					// thread is moved to privacy, using the same replaceExisting and syncFlag
					// values.
					PrivacyHelper.getOrCreateContactId(
							contactList.getApplicationContext(), add);
					PrivacyHelper.moveThreadToPrivacy(
							contactList.getApplicationContext(), add,
							replaceExisting, syncFlag);
				}
			}
		} else if (action[0] == ContactSyncAction.DELETE_CONTACTS) {
			// replaceExisting is reused here as the argument to updateSyncState.
			contactList.updateSyncState(replaceExisting);
		} else if (action[0] == ContactSyncAction.SYNC_CONTACTS) {
			int ret = PrivacyHelper.uploadContactAndMarkSynced(
					contactList.getApplicationContext(), groupId, accountName);
			// 2 becomes result 9 (max-number dialog), 1 starts a privacy sync, and any other value
			// falls through to 0.
			if (ret == 2) {
				return 9;
			} else if (ret == 1) {
				PrivacyHelper.startPrivacySync(contactList
						.getApplicationContext());
			}
		} else if (action[0] == ContactSyncAction.UNSYNC_CONTACTS) {
			PrivacyHelper.clearContactSyncFlag(
					contactList.getApplicationContext(), groupId, accountName);
		}
		return retValue;
	}

	protected void onActionFinished(Integer result) {
		contactList.showProgress(false);
		// 9 is the only value that shows the dialog; 0 just hides the progress indicator.
		if (result == 9) {
			contactList.showMaxNumberDialog(true);
		}
	}

}
