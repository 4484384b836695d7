package com.velrodex.contacts.social.sync;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

/**
 * Checks whether a valid FB session is stored. If so, the friend list is opened
 * immediately. Otherwise the login button is enabled, and its click listener
 * starts the FB login.
 */
public class FBMain extends Activity {
	com.a.a.b facebook = new com.a.a.b("YOUR_FACEBOOK_APP_ID");
	SharedPreferences prefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.fb_main);
		
		prefs = SenderUtils.getPreferences(this);
		// These keys are the ones saveSession writes and the logout menu removes. Null and 0 mean
		// nothing is stored.
		String access_token = prefs.getString("fb_access_token", null);
		
	    long expires = prefs.getLong("fb_access_expires", 0);
	    
	    if(access_token != null) {
	    	facebook.h(access_token);
	    }

	    // Zero means no expiry is stored, so it is never passed on.
	    if(expires != 0) {
	    	facebook.d(expires);
	    }
	    if (facebook.cs()) {
	    	openFriendList();
	    	// Finished so that going back from the friend list does not return to this screen.
	    	finish();
	    }
	    else {
	    	ImageButton fbLoginButton = (ImageButton) findViewById(R.id.login_button);
			fbLoginButton.setOnClickListener(new LoginClickListener(this));
	    }
	}	
	
	protected void login() {
		facebook.a(this, new String[]{"friends_photos"}, new LoginListener(this));
	}
	
	protected void saveSession() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("fb_access_token", facebook.ct());
		editor.putLong("fb_access_expires", facebook.cu());
		// commit writes synchronously, so the stored values are in place before the friend list
		// opens.
		editor.commit();
	}
	
	public void openFriendList() {
		if (!facebook.cs()) {
		    PictureUtil.showMessage(getString(R.string.fb_session_no_valid_text), this);	
		}
		else {
		    Intent intent = new Intent(this, FriendList.class);
		    intent.putExtra("fb_access_token", facebook.ct());
		    intent.putExtra("fb_access_expires", facebook.cu());
		    startActivity(intent);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent paramIntent) {
	    super.onActivityResult(requestCode, resultCode, paramIntent);
	    // Every result is handed to facebook.a, whatever its request code.
	    facebook.a(requestCode, resultCode, paramIntent);
	}
}
