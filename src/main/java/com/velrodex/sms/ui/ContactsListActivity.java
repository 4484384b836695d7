/*
 * A contact picker activity that hosts a ContactListSubContacts list and keeps a per-id selection
 * count. Select and deselect calls change the counts under lockObject and refresh the confirm
 * button, which is enabled only while some count is positive. On confirm, every id with a positive
 * count is joined into the "RES" result extra, together with the group id when it is non-negative;
 * cancel returns RESULT_CANCELED. Touching any non-EditText view in the container hides the soft
 * keyboard.
 */
package com.velrodex.sms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class ContactsListActivity extends TopBarActivity2 {
	private Button confirmButton;
	/**
	 * Counts per contact id, so a contact picked from two rows stays selected until it has been
	 * deselected twice. Entries that drop to 0 stay in the map but are ignored.
	 */
	HashMap<String, Integer> selectedCounts=new HashMap<String, Integer>();
	Object lockObject = new Object();
	long groupId=-1;
	private ContactListSubContacts contactListView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives -2, so group_id is put in the result only when the caller supplied
		// a non-negative one.
		groupId=this.getIntent().getLongExtra("group_id", -2);
		setContentView(R.layout.contactslist);

		View container= findViewById(R.id.container);
		
		
		View viewFootBar=this.findViewById(R.id.foot_bar);
		if (container!=null)
			attachHideKeyboardListener(container);
		

		LinearLayout contactLL = (LinearLayout) findViewById(R.id.contactLL);
		contactListView = new ContactListSubContacts(this);
		contactListView.onCreate(savedInstanceState);
		contactLL.addView(contactListView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		setTopBarTitle(getString(R.string.select_contacts_title));
		setViewSkin();
	
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		Button cancelButton=(Button) findViewById(R.id.btn_cancel);
		confirmButton.setTextSize(20);
		
		{
			// The colors line up with states by index. For each button state the first matching
			// entry wins: the first needs enabled and pressed both absent, the second needs
			// enabled without pressed, and the third matches any pressed state.
			final int[] colors = new int[] {SenderUtils.getSkinColor("foot_bg_text_disabled"), SenderUtils.getSkinColor("foot_bg_text_enabled"), SenderUtils.getSkinColor("foot_bg_text_pressed") };
			final int[][] states = {{-android.R.attr.state_enabled, -android.R.attr.state_pressed},
					{android.R.attr.state_enabled, -android.R.attr.state_pressed},
					{android.R.attr.state_pressed}};
			final ColorStateList stateList = new ColorStateList(states,colors);

			
			// Starts disabled; updateConfirmButton enables it once a count becomes positive.
			confirmButton.setEnabled(false);
			confirmButton.setTextColor(stateList);
			confirmButton.setShadowLayer(1, 0, 1, SenderUtils.getSkinColor("foot_bg_text_shadow"));
			confirmButton.setOnClickListener(confirmClickListener);

			cancelButton.setText(R.string.cancel);
			cancelButton.setTextSize(20);
			cancelButton.setTextColor(stateList);
			cancelButton.setShadowLayer(1, 0, 1, SenderUtils.getSkinColor("foot_bg_text_shadow"));
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
				
					setResult(RESULT_CANCELED);
					finish();
				}
			});
		}

		updateConfirmButton();
		
		int filterType=getIntent().getIntExtra("ACTION_MODE", 0);
		// The picker modes FILTER_WITH_PHONE, FILTER_GROUP and FILTER_STARRED hide the foot bar,
		// and with it the confirm and cancel buttons. The default of 0 keeps the bar.
		if (filterType == ContactListSubContacts.FILTER_WITH_PHONE ||
				filterType == ContactListSubContacts.FILTER_GROUP ||
				filterType == ContactListSubContacts.FILTER_STARRED)
		{
			viewFootBar.setVisibility(View.GONE);
		}
		
	
	}
	

	@Override
	protected void onRestart() {
		super.onRestart();
		contactListView.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		contactListView.onResume();
	}
	
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			String res="";
			synchronized (lockObject) {
				
			// Ids come out in HashMap order, not in the order they were picked, and each is
			// followed by a comma: ids 12 and 15 give "12,15," in some order.
			for (Map.Entry<String, Integer> entry : selectedCounts.entrySet()) {
				if (entry.getValue()>0&&!StringUtils2.isEmpty(entry.getKey()))
				{
					res+=entry.getKey()+",";
				}
			}
			}
			
			// When no positive count exists, the click does nothing and the activity stays open.
			if (res.length()>0)
			{
				Intent data=new Intent();
				data.putExtra("RES", res);
				if (groupId>=0)
					data.putExtra("group_id", groupId);
				setResult(RESULT_OK, data);
				finish();
			}
		}

	};
	
	public  void selectContact(String contactID)
	{
		if (StringUtils2.isEmpty(contactID))
			return;
		synchronized (lockObject) {
			Integer Count=selectedCounts.get(contactID);
			if (Count==null)
				Count=1;
			else
				Count=Count+1;
			selectedCounts.put(contactID, Count);
			updateConfirmButton();
		}
	}
	
	public  void deselectContact(String contactID)
	{
		if (StringUtils2.isEmpty(contactID))
			return;
		synchronized (lockObject) {
			Integer count=selectedCounts.get(contactID);
			// Clamped at zero: deselecting an id at 0 or never seen stores 0 rather than a
			// negative count.
			if (count==null||count<=0)
				count=0;
			else
				count=count-1;
			selectedCounts.put(contactID, count);
			updateConfirmButton();
		}
	}
	
	public void updateConfirmButton()
	{
		// Counts the distinct ids with a positive count: {a:2, b:0, c:1} gives 2, shown as the
		// label followed by "(2)".
		int count=0;
		for (Map.Entry<String,Integer> entry : selectedCounts.entrySet())
		{
			if (entry.getValue()>0)
				count++;
		}
		
		
		if (count>0)
		{
			confirmButton.setEnabled(true);
			confirmButton.setText(getString(R.string.str_contact_selected) + "(" + String.valueOf(count) + ")");
	
		}
		else
		{
			confirmButton.setEnabled(false);
			confirmButton.setText(getString(R.string.str_contact_selected));
	
		}
	}
	
	/**
	 * Acts only when an EditText has focus, and hides the keyboard using that view's window token.
	 */
	public static void hideKeyboard(Activity act) {
		if (act.getCurrentFocus() !=null&&act.getCurrentFocus() instanceof EditText) {
		 InputMethodManager imm=(InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		 imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(),0);
		}
	}
	/**
	 * Walks the view tree recursively. Every view except an EditText gets a touch listener that
	 * returns false, so the touch is still handled normally after the keyboard is hidden. The cast
	 * to Activity needs the views' context to be an Activity.
	 */
	public void attachHideKeyboardListener(View view) {
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					hideKeyboard((Activity)v.getContext());
				return false;
				}
			});
		}
		if (view instanceof ViewGroup) {
		for (int i=0;i<((ViewGroup)view).getChildCount(); i++) {
				View innerView=((ViewGroup)view).getChildAt(i);
				 attachHideKeyboardListener(innerView);
			}
		}
	}
}
