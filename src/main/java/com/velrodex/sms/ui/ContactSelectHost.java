/*
 * Tab container for picking recipients, with contacts, group and recent-send tabs, each running
 * its own activity. The group tab hands its selection to returnResult, which sets the "RES" result
 * extra and finishes the host, so the result goes back to whoever started this activity.
 */
package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.velrodex.common.AppLog;
import com.velrodex.sender.AppUtils;

public class ContactSelectHost extends TabActivity {

	protected TabHost tabHost;


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppUtils.prepareActivity(this);
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes ahead of
		// inflating the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.contactselecthost);
		tabHost = getTabHost();

		// Tabs are added in this order, so the contacts tab comes first and is shown by default.
		addContactsTab(savedInstanceState);
		addGroupTab(savedInstanceState);
		addRecentTab(savedInstanceState);

	}

	private void addContactsTab(Bundle savedInstanceState) {
		TabSpec tabSpec = tabHost
				.newTabSpec(getString(R.string.label_contacts)).setIndicator(
						getString(R.string.label_contacts),
						getResources().getDrawable(R.drawable.icon_tab_contact))
				.setContent(new Intent(this, ContactsListActivity.class));
		tabHost.addTab(tabSpec);

	}

	private void addRecentTab(Bundle savedInstanceState) {
		TabSpec tabSpec = tabHost
				.newTabSpec(getString(R.string.label_recent_contacts))
				.setIndicator(getString(R.string.label_recent_contacts),
						getResources().getDrawable(R.drawable.icon_tab_recent))
				.setContent(new Intent(this, RecentSendDialog.class));
		tabHost.addTab(tabSpec);

	}

	private void addGroupTab(Bundle savedInstanceState) {
		TabSpec tabSpec = tabHost.newTabSpec(getString(R.string.label_group))
				.setIndicator(getString(R.string.label_group),
						getResources().getDrawable(R.drawable.icon_tab_group))
				.setContent(new Intent(this, ContactGroupSelectDialog.class));
		tabHost.addTab(tabSpec);
	}

	/**
	 * Only logs and defers to the superclass; tab activities deliver results through returnResult
	 * instead.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		AppLog.d("on Activeity Result", "res");
		super.onActivityResult(requestCode, resultCode, data);
	}


	
	/**
	 * Called by ContactGroupSelectDialog when it runs as a child tab; finishing here closes the
	 * whole picker with the given result.
	 */
	public void returnResult(String r) {

			Intent rdIntent = new Intent();
			rdIntent.putExtra("RES", r);
			setResult(RESULT_OK, rdIntent);
			finish();

		
		
	}
	
	
	final void closeHost() {
		this.finish();

	}

	private DialogInterface.OnClickListener clickListener = new HostClickListener(
			this);


}
