/*
 * Posts a test notification when the preference dialog builds its view and cancels it when the
 * dialog is dismissed. Both steps use notification id 888, which is also recorded in the shared
 * active-notifications map. An optional suffix, set before the dialog is shown, changes the
 * ticker, message and title.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.preference.DialogPreference;
import com.velrodex.sms.transaction.ConversationIntents;

public class HcTestNotificationDialogPreference extends DialogPreference {

	Context context;
	private String suffix=null;

	public HcTestNotificationDialogPreference(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	public HcTestNotificationDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public void setSuffix(String suffix)
	{
		this.suffix=suffix;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		ConversationIntents.cancelNotification(context, 888);
	}
	
	@Override
	protected View onCreateDialogView(){
		String ticket="Test Notification";
		String msg="ExampleSms:Test Notification";
		String notiTitle="ExampleSms";
		// A null or empty suffix keeps the defaults; for example, suffix "Work" gives the ticker
		// "Test Notification(Work)" and the title "Work".
		if(suffix!=null && !"".equalsIgnoreCase(suffix))
		{
			ticket+="("+suffix+")";
			msg="ExampleSms:Test Notification"+"("+suffix+")";
			notiTitle=suffix;
		}
	    ConversationIntents.showNotification(context, null, ticket, R.drawable.ic_velrodex, true, msg, 0L, notiTitle, 1,suffix,false);
	    ConversationIntents.getActiveNotifications().put(888, true);
	    return super.onCreateDialogView();
	}
}
