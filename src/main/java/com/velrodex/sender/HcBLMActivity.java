/*
 * Shows the blocked addresses kept in BlockedNumbers and lets the user add or remove them. Each
 * change goes through the shared BlockedNumbers instance, then purgeStaleThreads, and then
 * refreshList, which reloads from preferences and rebuilds the list. The add button opens a
 * three-item menu; picks from contacts or the call log come back through onActivityResult, and
 * typed input comes through a text dialog. To remove an address, onListItemClick records the row
 * in selectedPosition before showing the one-item menu, and unblacklistListener reads that field.
 */
package com.velrodex.sender;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.common.ArrayListAdapter;
import com.velrodex.common.ListBaseActivity;
import com.velrodex.common.NameValuePair;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.model.BlockedNumbers;
import com.velrodex.sms.ui.CallLogActivity;
import com.velrodex.sms.ui.ContactListHostActivity;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;
import com.velrodex.sms.util.StringUtils2;

import java.util.ArrayList;

public class HcBLMActivity extends ListBaseActivity implements DialogInterface.OnClickListener {
	/**
	 * Set by onListItemClick just before the item menu opens; unblacklistListener reads it, so the
	 * menu must not be shown any other way.
	 */
	int selectedPosition = 0;
	ListView listView;

	/**
	 * The item menu has one entry, so the clicked id is ignored. The address is removed by the
	 * pair's key, which holds the raw address rather than the display text.
	 */
	private DialogInterface.OnClickListener unblacklistListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int id) {
			dialog.dismiss();
			NameValuePair item=(NameValuePair)listView.getItemAtPosition(selectedPosition);
			BlockedNumbers.getInstance(getApplicationContext()).remove(item.getKey());
			BlockedNumbers.getInstance(getApplicationContext()).purgeStaleThreads();
			BlockedNumbers.getInstance(getApplicationContext()).enabled = true;
			refreshList();
		}
	};

	@Override
	protected void onCreate(Bundle icicle) {
	       // Android requires window features to be requested before content is set, so this has
	       // to come before setContentView.
	       this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(icicle);
		this.setContentView(R.layout.base_list_activity);
		setTopBarTitleRes(R.string.pref_manage_blacklist);
		listView = getListView();
		SenderUtils.setListDrawable(listView, (Drawable) null);
		setTopBarImage1("ic_add", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 createAddMenu().show();
			}
		});
		refreshList();
		setViewSkin();

	}

	/**
	 * Reloads from preferences first so the list matches what is stored. Each address becomes a
	 * pair with the address as key and display text as value. When the contact lookup has selected
	 * set, the text becomes name plus the address in parentheses: for example, address 12345 with
	 * name Ann shows as "Ann(12345)".
	 */
	final void refreshList() {
		BlockedNumbers.getInstance(HcBLMActivity.this.getApplicationContext()).loadFromPreferences();
		ArrayList<String> addrs = BlockedNumbers.getInstance(getApplicationContext()).getAddresses();
		ArrayList<NameValuePair> _items = new ArrayList<NameValuePair>();
		if (addrs != null)
			for (int i = 0; i < addrs.size(); i++) {
				String addr = addrs.get(i);
				ContactInfo ci = ContactCache.getInstance().findContactInfo(getApplicationContext(),
						addr);
				String disp=addr;
				if(ci.selected){
					disp=ci.name+"("+addr+")";
				}
				NameValuePair value = new NameValuePair(addr, disp);
				value.setDisplayMode(1);
				_items.add(value);
			}

		// A fresh adapter is built on every refresh instead of updating the old one.
		ThemedListAdapter adapter = new ThemedListAdapter(this, this,
				android.R.layout.simple_list_item_1, _items);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		selectedPosition=position;
		createItemMenu().show();
	}

	private Dialog createItemMenu() {
		Context context = new ContextThemeWrapper(this, android.R.style.Theme_Light);
		String[] items=new String[]{getString(R.string.menu_unblacklist)};
		ArrayListAdapter adapter = new ArrayListAdapter(context, android.R.layout.simple_list_item_1, items);
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setTitle(R.string.widget_action_menu_title);
		// -1 leaves no entry checked when the menu opens.
		builder.setSingleChoiceItems(adapter, -1, unblacklistListener);
		return builder.create();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	final Dialog createAddMenu() {
		Context context = new ContextThemeWrapper(this, android.R.style.Theme_Light);
		String[] items=new String[]{getString(R.string.from_contacts_title),
									getString(R.string.from_call_log_title),
									getString(R.string.input_directly_title)};
		ArrayListAdapter adapter = new ArrayListAdapter(context, android.R.layout.simple_list_item_1, items);
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setTitle(R.string.widget_action_menu_title);
		// The activity is its own listener, so the indexes 0, 1 and 2 in onClick follow the order
		// of the three items above.
		builder.setSingleChoiceItems(adapter, -1, this);
		return builder.create();
	}
	/**
	 * Contacts and call-log picks use request codes 10001 and 10002, which onActivityResult
	 * matches.
	 */
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		switch (id) {
		case 0:
			startActivityForResult(new Intent(this,ContactListHostActivity.class), 10001);
			break;
		case 1:
			startActivityForResult(new Intent(this,CallLogActivity.class), 10002);
			
			break;
		case 2:
			showAddDirectlyDialog();
			break;
		default:
			break;
		}
	}
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the two pickers that carry data are handled.
		if((requestCode==10001||requestCode==10002)&&data!=null){
			String result=(String)data.getCharSequenceExtra("RES");
			if(!StringUtils2.isEmpty(result.trim())){
				// The RES extra is read as a comma-separated list: "111,222" yields the two
				// addresses "111" and "222", each handled separately.
				String []addrs=result.trim().split(",");
				for(String addr:addrs){
					 // A thread id above zero means a conversation exists for the address, so it
					 // is stored together with that thread; otherwise only the address is stored.
					 long  threadId=SmsMmsHelper.findThreadIdByAddress(getApplicationContext(),addr);
					if (threadId > 0) {
						BlockedNumbers.getInstance(this.getApplicationContext()).addBlocked(addr, threadId);

					} else {
						BlockedNumbers.getInstance(this.getApplicationContext()).addAddress(addr);

					}				
				}
				// Purging and refreshing run once after the whole batch, not once per address.
				BlockedNumbers.getInstance(this.getApplicationContext()).purgeStaleThreads();
				refreshList();
			}

		}
	 }
	private void showAddDirectlyDialog(){
		LayoutInflater factory = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		final View _editView = factory.inflate(R.layout.custom_dialog, null);
        EditText edEdit=(EditText)_editView.findViewById(R.id.edEdit);
        edEdit.setLines(1);
        edEdit.setBackgroundDrawable(SenderUtils.getSkinDrawable("edt_bg"));
        View tvTitle=_editView.findViewById(R.id.tvTitle);
        com.velrodex.nextsms.dialog.AlertDialogBuilder dialogBuilder=new com.velrodex.nextsms.dialog.AlertDialogBuilder(this);

        dialogBuilder.setTitle(R.string.confirm);
        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        dialogBuilder.setView(_editView);
        // The title view is optional in this layout, so it is styled only when present.
        if (tvTitle != null) {
			((TextView) tvTitle)
					.setText(getString(R.string.add_blacklist_directly_title));
			((TextView) tvTitle).setTextColor(SenderUtils.getSkinColor("dialog_color_text"));
		}
		// A final reference is needed so the anonymous button listener can read the field.
		final View editView=edEdit;
        dialogBuilder.setPositiveButton(R.string.yes,  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
         	   String addr=((EditText) editView).getText().toString();
         	   // Empty input adds nothing and leaves the list unchanged.
         	   if(!TextUtils.isEmpty(addr)){
     				long  threadId=SmsMmsHelper.findThreadIdByAddress(getApplicationContext(),addr);
     				if (threadId > 0) {
     					BlockedNumbers.getInstance(HcBLMActivity.this.getApplicationContext()).addBlocked(addr, threadId);

     				} else {
     					BlockedNumbers.getInstance(HcBLMActivity.this.getApplicationContext()).addAddress(addr);

     				}           		
         	   BlockedNumbers.getInstance(HcBLMActivity.this.getApplicationContext()).purgeStaleThreads();
        	   refreshList();
         	   }
            }
        });
        // A null listener means "no" takes no action beyond the builder's default handling.
        dialogBuilder.setNegativeButton(R.string.no, null);
        dialogBuilder.show();
	}
}
