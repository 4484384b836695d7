/*
 * Central activity of the sync flow, holding the state its helpers share. onCreate wires the
 * filter, menu and sync buttons, applies the token passed by FBMain and starts FetchFriendsTask,
 * which fills friends and loadedFriends and then runs LoadContactsTask to link friends to contacts
 * before PictureLoader fills in photos. Links are written to per-friend cache files on pause and
 * read back on the next load, and a sync is handed to PictureSync under request code 1008.
 */
package com.velrodex.contacts.social.sync;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.velrodex.common.ListBaseActivity;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.menu.ExpandableMenuItem;
import com.velrodex.nextsms.menu.ExpandableMenuWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays the Facebook friends of the authenticated user. The friends are
 * fetched in the background, matched to the local contacts and their pictures
 * are loaded asynchronously; matched friends can then be picture-synced.
 */
public class FriendList extends ListBaseActivity {
	
	static final String prefsName = null;
	Context context = this;
	/**
	 * Friend waiting for a contact picked under request code 1004; onActivityResult links it and
	 * then clears this field.
	 */
	Friend pendingFriend;
	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	FriendAdapter adapter;
	/**
	 * The shown list: the adapter, the picture loader and the sync read it, and filterFriends
	 * appends to it.
	 */
	ArrayList<Friend> friends;
	ArrayList<Friend> bufferedFriends = new ArrayList<Friend>();
	/**
	 * Full set of fetched friends, filled when the fetch finishes; filter results are drawn from
	 * it.
	 */
	ArrayList<Friend> loadedFriends = new ArrayList<Friend>();
	ArrayList<Friend> filteredFriends = new ArrayList<Friend>();
	private ImageButton filterButton;
	/**
	 * Status filter code 0 to 3 as used by filterFriends, and -1 until a status is chosen.
	 */
	int filter = -1;
	/**
	 * Any message posted to this handler only refreshes the adapter.
	 */
	protected Handler handler = new FriendListHandler(this);
	ListView listView2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.fb_friend_list);
		filterButton = (ImageButton) findViewById(R.id.list_filter);
		filterButton.setOnClickListener(new FilterClickListener(this));
	    ImageButton menuButton = (ImageButton)findViewById(R.id.menu_diy);
		final ExpandableMenuWindow menu = new ExpandableMenuWindow(this, menuButton);
		
		// Group order matters, since MenuListener maps position 0 to unlink, 1 to smart match and
		// 2 to logout.
		ExpandableMenuItem groupA = new ExpandableMenuItem(null, getString(R.string.fb_unlink_all));
		menu.addGroup(groupA);
		ExpandableMenuItem groupB = new ExpandableMenuItem(null, getString(R.string.fb_smart_match));
		menu.addGroup(groupB);
		ExpandableMenuItem groupC = new ExpandableMenuItem(null, getString(R.string.logout));
		menu.addGroup(groupC);
		
		menu.setListener(new MenuListener(this));
		menuButton.setOnClickListener(new MenuClickListener(this, menu));
		
		Intent startParams = getIntent();
		String token = startParams.getStringExtra("fb_access_token");
		long expires = startParams.getLongExtra("fb_access_expires", 0);
		
		if (token != null) {
	    	facebook.setAccessToken(token);
		}
		
		if (expires != 0) {
	    	facebook.setAccessExpires(expires);
		}	
		friends = new ArrayList<Friend>();
		listView2 = getListView();

		setupSyncButton();
		
		preloadFriends();
		TextView fbText = (TextView)findViewById(R.id.facebook_pic);
		if (fbText != null) {
			fbText.setText(R.string.fb_facebook_pic_text);
		}
		TextView contactText = (TextView)findViewById(R.id.contact_pic);
		if (contactText != null) {
			contactText.setText(R.string.fb_contact_pic_text);	
		}
		setViewSkin();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saving on pause stores the current links so that loadCachedPictures can restore them
		// after the next fetch.
		saveFriendPictures();
	}
	
	final void confirmUnlink() {
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setMessage(getString(R.string.fb_unlink_warn_text));
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.word_yes, new UnlinkYesListener(this));
		builder.setNegativeButton(R.string.word_no, new UnlinkNoListener(this));
		builder.show();
	}	
	
	private void setupSyncButton() {
		ImageButton syncButton = (ImageButton) findViewById(R.id.sync_image);
		syncButton.setOnClickListener(new SyncClickListener(this));
	}
	
	public void confirmSync() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setMessage(getString(R.string.fb_save_friends_before_sync_question));
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.word_yes, new ConfirmSyncYesListener(this));
        builder.setNegativeButton(R.string.word_no, new ConfirmSyncNoListener(this));
        builder.show();
	}
	
	/**
	 * Only friends with a contact id go into the sync data, each as a JSON object with name,
	 * contactID, pic_big and uid. For example, ten friends of which three are linked give a
	 * three-element array; with none linked a message is shown and PictureSync is not started.
	 */
	protected void startPictureSync(List<Friend> friendList) {
		JSONArray syncData = new JSONArray();
		for (Friend f: friendList) {
			if (f.hasContactId()) {
    			try {
    				JSONObject jo = new JSONObject();
        			jo.put("name", f.getName());
        			jo.put("contactID", f.getContactId());
        			jo.put("pic_big", f.getPicBig());
        			jo.put("uid", f.getUid());
        			syncData.put(jo);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}
		}
		if (syncData.length() < 1) {
			PictureUtil.showMessage(getString(R.string.fb_no_friend_selected), this);
		}
		else {
		Intent intent = new Intent(this, PictureSync.class);
		intent.putExtra("fb_json_friends", syncData.toString());
	    intent.putExtra("fb_access_token", facebook.getAccessToken());
	    intent.putExtra("fb_access_expires", facebook.getAccessExpires());
	    // Request code 1008 is the one onActivityResult checks before storing photo hashes after a
	    // successful sync.
	    startActivityForResult(intent, 1008);
		}	
	}
    
    public void saveFriendPictures() {
    	for (Friend f: friends) {
    		if (f.hasContactId()) {
    			// One cache file per friend, named by its contact id tag, holds the linked contact
    			// id.
    			PictureUtil.writeToFile(f.getContactId(), new File(this.getCacheDir(), f.getContactIdTag()));
    			}
    		else {
    			// Unlinked friends get an empty string written, which loadCachedPictures reads as
    			// no link.
    			PictureUtil.writeToFile("", new File(this.getCacheDir(), f.getContactIdTag()));
    		}
    }
    }
    
    public void loadCachedPictures() {
    	for (Friend f: friends) {
    		String cachedId = PictureUtil.readFromFile(new File(this.getCacheDir(), f.getContactIdTag()));
    		// This runs after contact matching, so a cached link replaces whatever link the
    		// matching gave that friend.
    		if (cachedId != null && !cachedId.equalsIgnoreCase("")) {
    			f.setContactId(cachedId);
    			ContactSyncHelper.loadFriendPhoto(f, this);
    		}
    	}
    }
    
	protected void preloadFriends() {
		FetchFriendsTask fetchFriends = null;
		try {
			fetchFriends = new FetchFriendsTask(this);
	    	fetchFriends.execute((Void) null);
		}
    	catch(Exception e) {
			Log.w("", "preload_exception_2");
		}
	}
    
	// Fills the shown list with those loaded friends that match the given status filter.
	protected ArrayList<Friend> filterFriends(ArrayList<Friend> list, int filter) {
    	switch (filter) {
		case 0:
    		for (Friend f: loadedFriends) {
    			// Case 0 keeps friends without a contact, case 1 linked friends not marked
    			// photo-unchanged, case 2 every photo-unchanged friend without checking for a
    			// contact, and case 3 all loaded friends; an unknown code adds nothing.
    			if (!f.hasContactId()) {
    				friends.add(f);
    			}
    		}
    		break;
    	case 1:
    		for (Friend f: loadedFriends) {
				if (f.hasContactId() && !f.isPhotoUnchanged()) {
					friends.add(f);
				}
    		}
    		break;
    	case 2:
	    	for (Friend f: loadedFriends) {
				if (f.isPhotoUnchanged())
	    			friends.add(f);
	    	}
			break;
    	case 3:
    		for (Friend f: loadedFriends) {
    			friends.add(f);
    		}
    		break;
    	}
    	
    	// The result is the shown list itself, so callers and the adapters they build share one
    	// object.
    	return friends;
    }
    
    void parseFriends(String result, ArrayList<Friend> aList) {
    	try {
    		// Elements parsed before a JSON error stay in aList and the rest are dropped.
    		JSONArray array = new JSONArray(result);
        	for (int i=0; i<array.length(); i++) {
        		JSONObject json = array.getJSONObject(i);
        		aList.add(new Friend(json));
        	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
	
	protected void startPictureLoader() {
		Thread worker = new Thread(new PictureLoader(this));
        worker.start();
	}
	
	protected void loadContacts(boolean onlyCached) {
		LoadContactsTask loadContacts = new LoadContactsTask(this, onlyCached);
		loadContacts.execute((Void) null);
	}
	
	@Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A result without data, or arriving while no friend is pending, is ignored.
		if (requestCode == 1004 && pendingFriend != null && intent != null) {
			String contactId = intent.getStringExtra("str");
			
			// Any loaded friend already linked to the chosen contact is unlinked first, so that
			// contact is not left linked to two friends.
			for (Friend f: loadedFriends) {
				String id = f.getContactId();
				if (id != null && id.equals(contactId)) {
					f.unlink();
				}
			}
			
			pendingFriend.setContactId(contactId);
			
			Bitmap photo = ContactSyncHelper.loadContactPhoto(this, contactId);
			pendingFriend.setContactPhoto(photo);
			pendingFriend = null;
			adapter.notifyDataSetChanged();
		}
		else if (requestCode == 1008 && resultCode == RESULT_OK) {
			// Runs only for a completed sync and stores hashes for the linked friends in the shown list.
			for (Friend f: friends) {
	    		if (f.hasContactId()) {
	    			f.storePhotoHash();
	    		}
			}
			adapter.notifyDataSetChanged();	
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
