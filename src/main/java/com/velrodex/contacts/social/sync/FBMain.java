/*
 * Entry activity of the picture sync: it restores a stored Facebook session from the shared
 * preferences and either opens FriendList at once or waits for the login button. A login goes
 * through authorize with the friends_photos permission, and LoginListener then calls saveSession
 * and openFriendList. The token and expiry are kept under the keys that MenuListener removes on
 * logout.
 */
package com.velrodex.contacts.social.sync;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;

import com.facebook.android.Facebook;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

/**
 * Checks whether a valid FB session is stored. If so, the friend list is opened
 * immediately. Otherwise the login button is enabled, and its click listener
 * starts the FB login.
 */
public class FBMain extends Activity {
	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	SharedPreferences prefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.fb_main);
		
		prefs = SenderUtils.getPreferences(this);
		String access_token = prefs.getString("fb_access_token", null);
		
	    long expires = prefs.getLong("fb_access_expires", 0);
	    
	    // A missing token reads as null and a missing expiry as 0, and either is then left unset
	    // on the Facebook object.
	    if(access_token != null) {
	    	facebook.setAccessToken(access_token);
	    }

	    if(expires != 0) {
	    	facebook.setAccessExpires(expires);
	    }
	    if (facebook.isSessionValid()) {
	    	openFriendList();
	    	// Finishing after starting FriendList takes this activity off the back stack, so
	    	// leaving the list does not come back to the login screen.
	    	finish();
	    }
	    else {
	    	ImageButton fbLoginButton = (ImageButton) findViewById(R.id.login_button);
			fbLoginButton.setOnClickListener(new LoginClickListener(this));
	    }
	}	
	
	protected void login() {
		facebook.authorize(this, new String[]{"friends_photos"}, new LoginListener(this));
	}
	
	protected void saveSession() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("fb_access_token", facebook.getAccessToken());
		editor.putLong("fb_access_expires", facebook.getAccessExpires());
		editor.commit();
	}
	
	/**
	 * The token and expiry travel as extras because FriendList builds its own Facebook object and
	 * applies them in its onCreate.
	 */
	public void openFriendList() {
		if (!facebook.isSessionValid()) {
		    PictureUtil.showMessage(getString(R.string.fb_session_no_valid_text), this);	
		}
		else {
		    Intent intent = new Intent(this, FriendList.class);
		    intent.putExtra("fb_access_token", facebook.getAccessToken());
		    intent.putExtra("fb_access_expires", facebook.getAccessExpires());
		    startActivity(intent);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
	    // Every result is handed to facebook.authorizeCallback, whatever its request code.
	    facebook.authorizeCallback(requestCode, resultCode, intent);
	}
}
