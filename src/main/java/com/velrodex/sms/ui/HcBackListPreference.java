/*
 * Shows a preference dialog that lists the blocked numbers stored in BlackList, labelling each
 * with a contact name when one is found, and lets the user select one row and delete it after a
 * confirmation. Deletions only change the on-screen list and queue the number in pendingRemovals.
 * When the dialog closes with a positive result, each queued number is removed from BlackList
 * along with its looked-up thread id; any other close discards the queue. Opening is gated by the
 * app lock: with the lock on, a password dialog is shown first, and onPasswordVerified sets a
 * one-shot flag and re-enters onClick to open the dialog.
 */
package com.velrodex.sms.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrodex.common.NameValuePair;
import com.velrodex.sender.AccountInfo;
import com.velrodex.sender.AppUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.model.BlackList;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class HcBackListPreference extends EditTextPreference {

	ListView listView = null;

	private boolean unusedFlag = false;
	Button spareButton = null;

	Button deleteButton = null;
	Button secondSpareButton = null;

	Button thirdSpareButton = null;

	private boolean unusedFlagAlt = false;
	private ViewGroup containerLayout;
	ArrayAdapter adapter = null;
	List blackListItems = null;

	/**
	 * Raw numbers removed on screen but not yet written to BlackList; the confirmation handler
	 * adds to it and onDialogClosed always empties it.
	 */
	ArrayList pendingRemovals = new ArrayList();

	/**
	 * One-shot pass set by onPasswordVerified; onClick resets it before opening, so each later
	 * open needs a fresh verification.
	 */
	private boolean passwordVerified = false;

	public HcBackListPreference(Context context) {
		super(context);
	}
	
	private View.OnClickListener deleteClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			// Nothing happens when the list shows no rows or no row is checked (position -1).
			int checkedItem = listView.getCheckedItemPosition();
			int count = listView.getChildCount();
			if (count <= 0 || checkedItem == -1) {
				return;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(2131230924);
			builder.setMessage(2131231719);
			builder.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							// The position is read again and bounds-checked when the user
							// confirms, because the selection or adapter contents may differ from
							// when the first dialog was raised.
							int checkedItem = listView
									.getCheckedItemPosition();
							if (checkedItem < 0 || checkedItem >= adapter.getCount()) {
								return;
							}

							NameValuePair item = (NameValuePair) adapter
									.getItem(checkedItem);
							// Only the key, the raw number, is queued; removing the item from the
							// adapter changes the display, and stored data is untouched until a
							// positive close.
							pendingRemovals.add(item.getKey());
							adapter.remove(item);
							adapter.notifyDataSetChanged();

						}

					});
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.show();
		}

	};
	

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout containerLayout = new LinearLayout(getContext());
		containerLayout.setLayoutParams(lp);

		containerLayout.setMinimumWidth(400);
		containerLayout.setOrientation(LinearLayout.VERTICAL);
		this.containerLayout = containerLayout;

		// init top buttons
		LinearLayout topButtonLayout = new LinearLayout(getContext());
		topButtonLayout.setLayoutParams(lp);
		topButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.containerLayout.addView(topButtonLayout);

		this.deleteButton = new Button(getContext());
		this.deleteButton.setText(2131231186);
		this.deleteButton.setMinimumWidth(90);
		this.deleteButton.setOnClickListener(deleteClickListener);
		topButtonLayout.addView(this.deleteButton);

		listView = new ListView(getContext());
		listView.setMinimumHeight(300);
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setClickable(true);
		listView.setFadingEdgeLength(0);

		if (AppUtils.useSolidBackground) {
			listView.setBackgroundColor(Color.WHITE);
		}

		// Reloading before reading means each build of the dialog shows the currently stored
		// numbers, including rows removed by an earlier cancelled session.
		BlackList.getInstance(getContext()).load();

		ArrayList list = BlackList.getInstance(getContext())
				.getBlockedNumbers();

		this.blackListItems = new ArrayList();

		if (list != null) {

			for (int i = 0; i < list.size(); i++) {
				String adr = (String) list.get(i);
				ContactInfo ci = ContactCache.getInstance().findContactInfo(getContext(), adr);
				String name;
				// A pid above zero marks a matched contact: number 5551234 with contact Ann shows
				// "Ann(5551234)", an unmatched number shows just "5551234".
				if (ci.pid > 0) {
					name = ci.name + "(" + adr + ")";
				} else {
					name = adr;
				}
				// The key is the number that the delete handler queues; the value is the label the
				// list displays.
				NameValuePair item = new NameValuePair(adr, name);
				item.setDisplayMode(1);
				this.blackListItems.add(item);
			}
		}

		adapter = new ArrayAdapter(getContext(),
				android.R.layout.simple_list_item_single_choice,
				this.blackListItems);
		listView.setAdapter(adapter);
		containerLayout.addView(listView, lp);

		builder.setView(containerLayout);

	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// Each queued number needs its conversation thread id, looked up by address, before it
			// can be passed to removeBlockedNumber; the enabled flag is set to true after each
			// removal.
			for (int i = 0; i < pendingRemovals.size(); i++) {
				
				long threadID = SmsMmsHelper.getThreadIdForAddress(
								getContext(),(String) pendingRemovals.get(i));
				BlackList.getInstance(getContext()).removeBlockedNumber(
						(String) pendingRemovals.get(i), threadID);
				BlackList.getInstance(getContext()).enabled = true;
				
			}
			pendingRemovals.clear();
		} else {
			// Cancelling drops the queue, so rows deleted in this session reappear on the next
			// open because the list is reloaded from BlackList.
			pendingRemovals.clear();
		}
		super.onDialogClosed(positiveResult);
	}

	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);
	}

	@Override
	protected void onClick() {
		
		// Without the lock the dialog opens directly; with it, either a pending verification is
		// consumed or the password dialog is shown with this preference as its target.
		if (AccountInfo.isLockEnabled(getContext())) {
			if (this.passwordVerified){
				this.passwordVerified = false;
				super.onClick();
			} else {
				HcPasswordDialog authDialog = new HcPasswordDialog(getContext(), null);
				authDialog.setMode(HcPasswordDialog.MODE_AUTH_PREFERENCE);
				authDialog.setAuthTarget(this);
				authDialog.show();
		    }
		}
		else{
			super.onClick();
		}

		
	}

	/**
	 * Sets the pass and calls onClick again, which consumes it and opens the dialog.
	 */
	public void onPasswordVerified() {
		this.passwordVerified = true;
		onClick();
	}

}
