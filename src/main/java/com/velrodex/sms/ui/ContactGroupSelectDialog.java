/*
 * Activity listing contact groups, each with a checkbox handled by ContactGroupCheckBoxAdapter.
 * onCreate works out which contacts provider to use, loads the groups sorted by name and builds
 * the adapter on the shared groups list. The Done menu item or the back key gathers every
 * contact's selected numbers into one comma-joined string. That string goes to ContactSelectHost
 * when this runs as one of its tabs, and otherwise goes back as the "RES" result extra.
 */
package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.velrodex.sender.AppUtils;
import com.velrodex.sms.model.ContactItem;
import com.velrodex.sms.model.GroupItem;

import java.util.ArrayList;
import java.util.List;

public class ContactGroupSelectDialog extends ListActivity {

	/**
	 * Phone rows of the ContactsContract provider, queried by queryDataByContactId.
	 */
	static final Uri GROUP_PHONES_URI = Uri
			.parse("content://com.android.contacts/data/phones");
	static final Uri DATA_URI = Uri.parse("content://com.android.contacts/data");

	/**
	 * One GroupItem per group row; the adapter holds this same list, and members are attached to
	 * its items as they load.
	 */
	List groups = new ArrayList();

	ContactGroupCheckBoxAdapter adapter = null;
	boolean onlyShowMobile = false;
	/**
	 * Stays -1 until onCreate sets it to 2 for ContactsContract or 1 for the legacy provider; the
	 * loader thread branches on it.
	 */
	int providerVersion = -1;

	public boolean onCreateOptionsMenu(Menu menu) {
		AppUtils.prepareActivity(this);
		super.onCreateOptionsMenu(menu);

		// These menu ids must match the cases in onOptionsItemSelected.
		menu.add(Menu.NONE, 4194305, Menu.NONE,
				R.string.completeness_done_label).setIcon(
				R.drawable.ic_submenu_done);

		menu.add(Menu.NONE, 67108889, Menu.NONE,
				R.string.completeness_cancel_label).setIcon(
				R.drawable.ic_submenu_discard);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle all of the possible menu actions.

		switch (item.getItemId()) {

		case 4194305:
			returnSelection();
			break;
		case 67108889:
			this.finish();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Adds each contact's send list plus a comma, skipping contacts with no selected numbers, so
	 * the trailing comma is kept. For example, two contacts give "a,b," and no selection gives an
	 * empty string.
	 */
	private void returnSelection() {
		String mrcps = "";

		for (int i = 0; i < groups.size(); i++) {
			GroupItem gi = (GroupItem) groups.get(i);
			if (gi != null && gi.getMembers() != null) {

				for (int j = 0; j < gi.getMembers().size(); j++) {
					ContactItem ci = (ContactItem) gi.getMembers().get(j);
					if (ci != null && ci.getSendPhoneItems() != null
							&& ci.getSendPhoneItems().size() > 0) {
						mrcps += ci.getSendPhoneList() + ",";
					}
				}
			}
		}

		// When hosted as a tab, the host sets the result and finishes itself, and this activity
		// does not finish.
		if (this.getParent() != null
				&& this.getParent() instanceof ContactSelectHost) {
			((ContactSelectHost) this.getParent()).returnResult(mrcps);
		} else {
			Intent rdIntent = new Intent();
			rdIntent.putExtra("RES", mrcps);
			setResult(RESULT_OK, rdIntent);

			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cgroup);
		SharedPreferences pref = AppUtils.getDefaultPreferences(getApplicationContext());

		if (providerVersion < 0) {
			if (AppUtils.useContactsContract()) {
				providerVersion = 2;
			} else {
				providerVersion = 1;
			}
		}

		onlyShowMobile = pref.getBoolean("pref_only_show_mobile", false);

		Cursor c = null;
		if (providerVersion == 2) {
			c = getContentResolver() .query(Uri.parse("content://com.android.contacts/groups"),
					new String[] { "_id",
							"title" }, null, null,
					"title");
		} else {
			
			c = getContentResolver() .query(Contacts.Groups.CONTENT_URI,
					new String[] { Contacts.Groups._ID,
							Contacts.Groups.NAME }, null, null,
					Contacts.Groups.NAME);
		}
		
	
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					int gcount = 0;
					do {
						// Column 0 is the id and column 1 the name, in the projection order of
						// either query.
						int gid = c.getInt(0);
						
						GroupItem gi = new GroupItem();
						gi.setItemId(gcount);
						gcount++;
						String gn = c.getString(1);
						gi.setName(gn);
						gi.setGroupId(gid);
						groups.add(gi);

					} while (c.moveToNext());
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}

		adapter = new ContactGroupCheckBoxAdapter(this, this,
				R.layout.cgcb_checkbox, groups);
		setListAdapter(adapter);
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Returns the selection when the back key is pressed
	 */

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		// The selection is handed back before the key is reported as unhandled.
		case KeyEvent.KEYCODE_BACK:
			returnSelection();
			handled = false;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;

		}

		return handled;
	}

	/**
	 * Receives one empty message per contact from updateContactsCheck.
	 */
	public Handler handler = new DialogHandler(this);

	final void closeDialog() {
		this.finish();

	}

	private DialogInterface.OnClickListener clickListener = new DialogClickListener(
			this);


}
