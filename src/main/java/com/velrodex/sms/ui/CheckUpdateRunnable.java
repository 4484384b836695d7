/*
 * Runs after a group's contacts finish loading: applies the group checkbox state to each loaded
 * contact, then dismisses the progress dialog and ends the dialog's loading state.
 */
package com.velrodex.sms.ui;

import android.app.ProgressDialog;
import android.view.View;

import com.velrodex.sender.AppUtils;

class CheckUpdateRunnable implements Runnable {

	final ContactGroupCheckBoxAdapter adapter;

	private final View view;

	private final ProgressDialog progressDialog;

	
	
	CheckUpdateRunnable(ContactGroupCheckBoxAdapter adapter, View view, ProgressDialog progressDialog){
		this.adapter=adapter;
		this.view=view;
		this.progressDialog=progressDialog;
	}
	
	@Override
	public void run() {
		this.adapter.updateContactsCheck(this.view, this.adapter.contacts);
		progressDialog.dismiss();
		AppUtils.endLoading(adapter.dialog);
	}

}
