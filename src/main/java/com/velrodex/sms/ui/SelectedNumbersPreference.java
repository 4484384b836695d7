/*
 * Shows a preference dialog that lists blocked numbers and lets the user stage some for removal.
 * buildDialogView labels each address with its contact name when one is found and fills a
 * single-choice list. The delete button moves the checked row into selectedNumbers, and
 * onDialogClosed either unblocks those addresses or discards them. With a password set, onClick
 * first shows a PasswordDialog; reopenWithoutCheck skips that prompt once.
 */
package com.velrodex.sms.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrodex.common.ArrayListAdapter;
import com.velrodex.common.NameValuePair;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.preference.EditTextPreference;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.model.BlockedNumbers;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectedNumbersPreference extends EditTextPreference {

	private boolean skipVerify;

	protected SelectedNumbersPreference() {
		super(null);
	}

	@Override
	protected void buildDialogView(AlertDialogBuilder builder) {
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		container = new LinearLayout(getContext());
		container.setLayoutParams(mParams);
		container.setMinimumWidth(400);
		((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);

		// buttonLayout
		LinearLayout buttonLayout = new LinearLayout(getContext());
		buttonLayout.setLayoutParams(mParams);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		container.addView(buttonLayout);

		deleteButton = new Button(getContext());
		deleteButton.setText(R.string.quick_text_button_delete);
		deleteButton.setMinimumWidth(90);
		deleteButton.setOnClickListener(deleteClickListener);
		buttonLayout.addView(deleteButton);

		// listview
		listView = new ListView(getContext());
		listView.setMinimumHeight(300);
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setClickable(true);
		listView.setFadingEdgeLength(0);
		
		// The adapter is rebuilt from the block list on every dialog build. Rows deleted without
		// OK therefore reappear next time, because removal happens only in onDialogClosed.
		BlockedNumbers.getInstance(getContext()).loadFromPreferences();
		ArrayList<String> list = BlockedNumbers.getInstance(getContext())
				.getAddresses();

		items = new ArrayList<NameValuePair>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				String address = list.get(i);
				ContactInfo ci = ContactCache.getInstance().findContactInfo(
						getContext(), address);
				String key = address;
				// When the contact lookup marks the entry as selected, the label becomes
				// name(address), for example Home(5551234); otherwise it is the bare address.
				if (ci.selected) {
					key = ci.name + "(" + address + ")";
				}
				NameValuePair nvp = new NameValuePair(address, key);
				nvp.setDisplayMode(1);
				items.add(nvp);
			}
		}
		adapter = new ArrayListAdapter<NameValuePair>(getContext(),
				com.velrodex.nextsms.R.layout.simple_list_item_single_choice,
				items);
		listView.setAdapter(adapter);
		container.addView(listView, mParams);

		builder.setView(container);
	}
 
	ArrayListAdapter<NameValuePair> adapter;

	List<NameValuePair> items;

	ListView listView;// address check list.

	private ViewGroup container;

	// Stages the checked address for removal on OK and takes its row off the list.
	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int position = listView.getCheckedItemPosition();
			// Nothing happens when no row is checked, since getCheckedItemPosition then gives a
			// negative value.
			if (position < 0 || position >= adapter.getCount()) {
				return;
			}
			NameValuePair item = adapter.getItem(position);
			selectedNumbers.add(item.getKey());
			adapter.remove(item);
			// Clearing the choices stops the checked position from pointing at the row that moves
			// into the removed slot.
			listView.clearChoices();
		}
	};

	Button deleteButton;

	ArrayList<String> selectedNumbers = new ArrayList<String>();// selected address.

	@Override
	protected void onDialogClosed(boolean positiveResult) {

		if (positiveResult) {

			// Each staged address is unblocked together with the thread id found for it, and the
			// enabled flag is set to true. The staged list is emptied on both outcomes, so a later
			// dialog starts with nothing staged.
			for (int i = 0; i < selectedNumbers.size(); i++) {
				long mThreadId = SmsMmsHelper.findThreadIdByAddress(
						getContext(), selectedNumbers.get(i));
				BlockedNumbers.getInstance(getContext()).removeBlocked(
						selectedNumbers.get(i), mThreadId);
				BlockedNumbers.getInstance(getContext()).enabled = true;
			}
			selectedNumbers.clear();
		} else {
			selectedNumbers.clear();
		}
		super.onDialogClosed(positiveResult);
	}

	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);
	}

	@Override
	protected void onClick() {
		if (SenderConfig.isPasswordEnabled(getContext())) {
			// Only reopenWithoutCheck sets skipVerify, and it is reset here, so the next click
			// asks for the password again.
			if (skipVerify) {
				skipVerify = false;
				super.onClick();
			} else {
				PasswordDialog pwdDialog = new PasswordDialog(getContext(),
						null);
				pwdDialog.setMode(com.velrodex.sms.ui.PasswordDialog.MODE_AUTH_PREF);
				pwdDialog.setTarget(this);
				pwdDialog.show();

			}
		} else {
			super.onClick();
		}
	}

	public void reopenWithoutCheck() {
		skipVerify = true;
		onClick();
	}
}
