/*
 * RosterCache is a process-wide singleton, set up by init and read through getInstance, that
 * caches roster and room contacts by jid. Entries load lazily from the roster or room content
 * provider on first lookup. Alongside them it keeps a per-jid map of resource presence values,
 * which RosterContact.getStatus reads, and a phone-to-jid map filled as contacts load. Changes are
 * announced through a presence_changed broadcast. Keyword-keyed search caches are also held here.
 * getInstance returns null until init has run.
 */
package com.velrodex.im.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.im.providers.RoomTable;
import com.velrodex.im.providers.RosterContract;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.PhoneNumberCompare;
import com.velrodex.xmpp.util.XMPPStringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class RosterCache {
	private Map<String, SearchCache> searchCaches;
	/**
	 * Holds only hits: a jid missing from the database is queried again on every lookup.
	 */
	private HashMap<String, RosterContact> contacts;
	/**
	 * Maps jid to resource name to presence value; package-visible so RosterContact can read it
	 * directly.
	 */
	HashMap<String, Map<String, Integer>> resourceStatuses;
	Context mContext;
	private static RosterCache instance;
	private List<String> rosterIds;


	protected RosterCache(Context context) {
		mContext = context;
		contacts = new HashMap<String, RosterContact>();
		this.resourceStatuses = new HashMap<String, Map<String, Integer>>();
		this.reloadRosterIds();
	}

	public void sendPresenceChanged(String jid,boolean infochange) {
		// All three senders use the same action; receivers tell them apart by the infochange and
		// offlinemsg extras.
		Intent intent = new Intent("com.velrodex.im.presence_changed");
		intent.putExtra("jid", jid);
		intent.putExtra("infochange", infochange);
		mContext.sendBroadcast(intent);
	}
	
	public void sendOfflineNotice(String jid) {
		Intent intent = new Intent("com.velrodex.im.presence_changed");
		intent.putExtra("jid", jid);
		intent.putExtra("offlinemsg", true);
		mContext.sendBroadcast(intent);
	}	
	
	public void sendPresenceBroadcast(String jid) {
		Intent intent = new Intent("com.velrodex.im.presence_changed");
		intent.putExtra("jid", jid);
		mContext.sendBroadcast(intent);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	public void reloadRosterIds(){
	    // Filled from ImDataHelper.getBlockedJids, so isRosterContact tests membership in that
	    // list.
	    rosterIds=ImDataHelper.getBlockedJids(mContext);
	}
	
	public boolean isRosterContact(String jid){
	    if(rosterIds!=null&&!TextUtils.isEmpty(jid))
	        return rosterIds.contains(jid);
	    else
	        return false;
	}
	
	public List<String> getRosterIds(){
	    return rosterIds;
	}
	
	/**
	 * Only the first call's context is kept; later calls do nothing.
	 */
	public static void init(Context context) {
		if (instance == null)
			instance = new RosterCache(context);
	}

	public static RosterCache getInstance() {
		return instance;
	}

	/**
	 * Avatars are released before the map is emptied. phoneToJid is set to null and recreated on
	 * the next cacheJid or findContactJid call. Search caches and roster ids are kept.
	 */
	public void clearAll() {
		if (contacts != null) {
			Set<Entry<String, RosterContact>> entrys = contacts.entrySet();
			for (Entry<String, RosterContact> t : entrys)
				t.getValue().clearAvatar();
			contacts.clear();
			clearResourceStatuses();
		}
		if (phoneToJid != null) {
			phoneToJid.clear();
			phoneToJid = null;
		}
	}

	public void clearResourceStatuses() {
		if (resourceStatuses != null) {
			resourceStatuses.clear();
		}

	}

	/**
	 * Returns the stored name, unlike getDisplayName, which prefers the address-book name; it
	 * falls back to the jid itself.
	 */
	public String lookupDisplayName(String jid) {
		RosterContact contact = getContact(jid);
		if (contact != null)
			return contact.displayName;

		return jid;
	}

	/**
	 * Removes the contact only from memory, not from the database. Its phoneToJid entry stays.
	 */
	public void removeContact(String jid) {
		if (!TextUtils.isEmpty(jid)) {
			contacts.remove(jid);
			resourceStatuses.remove(jid);
			this.sendPresenceBroadcast(jid);
		}
	}

	/**
	 * Unlike removeContact, this keeps the resource statuses and sends no broadcast.
	 */
	public void releaseContact(String jid) {
		RosterContact contact = contacts.get(jid);
		if (contact != null) {
			contact.clearAvatar();
		}
		contacts.remove(jid);
	}

	/**
	 * Only a contact that is already cached is updated; nothing is loaded for a jid that is not
	 * cached.
	 */
	public void setState(String jid, int newstate) {
		RosterContact contact = contacts.get(jid);
		if (contact != null) {
			contact.state = newstate;
		}
	}

	/**
	 * After the statuses are dropped, getStatus for this jid falls back to the push counters or 0.
	 */
	public void resetContactStatus(String jid,boolean offlinemsg) {
		if (!TextUtils.isEmpty(jid)) {
			resourceStatuses.remove(jid);
			this.sendOfflineNotice(jid);
		}
	}

	public RosterContact getContact(String jid) {
		if (TextUtils.isEmpty(jid)) {
			return null;
		}
		RosterContact contact = contacts.get(jid);

		if (contact == null) {
		    // Room jids are read from the room table and all other jids from the roster table.
		    boolean isroom=XMPPStringUtils.isRoomJid(jid);
		    if(isroom)
		        contact = loadRoomFromDb(jid);
		    else
		        contact = loadContactFromDb(jid);
			if (contact != null) {
				// Room contacts have no phone, so this can store a null key, which HashMap allows.
				cacheJid(contact.phone, contact.jid);				
				contacts.put(jid, contact);
			}
		}

		return contact;
	}

	private RosterContact loadContactFromDb(String jid) {
		RosterContact contact = null;
		String where = "rosterid=?";
		Uri uri = RosterContract.CONTENT_URI;
		final String[] ROSTER_PROJECTION = new String[] { "_id",
				"name", "rosterid",
				"bindemail", "bindtel",
				"headuri", "signature",
				"country", "ipush",
				"wpush", "state" };
		// Cursor columns are read by index, so the getX calls below must follow this projection
		// order: 3 is bindemail, 4 is bindtel.
		Cursor cursor = SqliteWrapper.query(mContext, mContext
				.getContentResolver(), uri, ROSTER_PROJECTION, where,
				new String[] { jid }, null);

		if (cursor != null) {
			try {
				if (cursor.getCount() != 0 && cursor.moveToFirst()) {
					contact = new RosterContact(this);
					contact.rowId = cursor.getLong(0);
					contact.displayName = cursor.getString(1);
					contact.jid = cursor.getString(2);
					contact.phone = cursor.getString(4);
                    // stored numbers may be encrypted
                    if(!TextUtils.isEmpty(contact.phone)){
                        // A stored value that is not a plain number or address is passed through
                        // hcautz's decrpytByKey with SenderConfig.CRYPT_KEY.
                        if(!SenderUtils.isPhoneNumber(contact.phone))
                            contact.phone=hcautz.getInstance().decrpytByKey(contact.phone, SenderConfig.CRYPT_KEY);
                    }
					contact.email = cursor.getString(3);
					if(!TextUtils.isEmpty(contact.email)){
					    if(!Telephony.Mms.isEmailAddress(contact.email))
					        contact.email=hcautz.getInstance().decrpytByKey(contact.email, SenderConfig.CRYPT_KEY);
					}
					contact.signature = cursor.getString(6);
					contact.avatarPath = cursor.getString(5);
					contact.country = cursor.getString(7);
					contact.ipushCount = cursor.getInt(8);
					contact.wpushCount = cursor.getInt(9);
					contact.state = cursor.getInt(10);
					// This jid gets statusOverride 0, so getStatus returns the user's own status.
					// It also gets a bundled avatar, which loadAvatar returns because its path is
					// empty.
					if("sysmsg@messenger.example".equals(contact.jid)){
					    contact.statusOverride=0;
					    contact.avatar=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.yv_sysmsg_header);
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return contact;
	}
	
	private RosterContact loadRoomFromDb(String jid) {
	    RosterContact contact = null;
	    String where = "roomid=?";
	    Uri uri = RoomTable.CONTENT_URI;
	    final String[] ROSTER_PROJECTION = new String[] { "_id",
	            "roomname", "roomid",
	            "roomdes"};
	    Cursor cursor = SqliteWrapper.query(mContext, mContext
	            .getContentResolver(), uri, ROSTER_PROJECTION, where,
	            new String[] { jid }, null);

	    if (cursor != null) {
	        try {
	            // Only the first matching row is used. Phone and email stay null, so hasPhone is
	            // false for rooms.
	            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
	                contact = new RosterContact(this);
	                contact.rowId = cursor.getLong(0);
	                contact.displayName = cursor.getString(1);
	                contact.jid = cursor.getString(2);
	                contact.roomDescription= cursor.getString(3);
	            }
	        } finally {
	            if (cursor != null) {
	                cursor.close();
	            }
	        }
	    }
	    return contact;
	}

	/**
	 * With sumfunc set, the named counter becomes the other counter plus one, so it ends strictly
	 * higher. For example, ipush 2 and wpush 1 with type "WP..." writes wpush 3. It does nothing
	 * when that counter is already higher. Without sumfunc, the counter is reset to 0 when
	 * positive. Types not starting with "WP" act on ipush. type must be non-null.
	 */
	public void updatePush(String jid, String type, boolean sumfunc) {
		RosterContact contact = getContact(jid);
		if (contact == null)
			return;		
		if (sumfunc) {
			if (type.startsWith("WP")) {
				if (contact.wpushCount > contact.ipushCount)
					return;
				ContentValues values = new ContentValues();
				values.put("wpush", contact.ipushCount + 1);

				int count = SqliteWrapper.update(mContext, mContext
						.getContentResolver(), RosterContract.CONTENT_URI,
						values, "rosterid= ?",
						new String[] { jid });

				// Memory is changed only when exactly one database row was updated, so the cache
				// never gets ahead of the database.
				if (count == 1) {
					contact.wpushCount = contact.ipushCount + 1;
				}
			} else {
				if (contact.ipushCount > contact.wpushCount)
					return;
				ContentValues values = new ContentValues();
				values.put("ipush", contact.wpushCount + 1);

				int count = SqliteWrapper.update(mContext, mContext
						.getContentResolver(), RosterContract.CONTENT_URI,
						values, "rosterid= ?",
						new String[] { jid });

				if (count == 1) {
					contact.ipushCount = contact.wpushCount + 1;
				}
			}
		} else {
			if (type.startsWith("WP")) {
				if (contact.wpushCount <= 0)
					return;
				ContentValues values = new ContentValues();
				values.put("wpush", 0);
				int count = SqliteWrapper.update(mContext, mContext
						.getContentResolver(), RosterContract.CONTENT_URI,
						values, "rosterid= ?",
						new String[] { jid });

				if (count == 1) {
					contact.wpushCount = 0;
				}
			} else {
				if (contact.ipushCount <= 0)
					return;
				ContentValues values = new ContentValues();
				values.put("ipush", 0);
				int count = SqliteWrapper.update(mContext, mContext
						.getContentResolver(), RosterContract.CONTENT_URI,
						values, "rosterid= ?",
						new String[] { jid });
				if (count == 1) {
					contact.ipushCount = 0;
				}
			}
		}
	}

	/**
	 * Creates the per-jid map on first use, overwrites the value for an existing resource, then
	 * broadcasts.
	 */
	public void setResourceStatus(String jid, int status, String resource) {
		Map<String, Integer> resourceMap = resourceStatuses.get(jid);
		if (resourceMap == null) {
			resourceMap = new HashMap<String, Integer>();
		}
		resourceMap.put(resource, status);
		resourceStatuses.put(jid, resourceMap);

		this.sendPresenceBroadcast(jid);
	}

	public int getStatusIcon(String jid) {
		RosterContact contact = this.getContact(jid);
		if (contact == null)
			return R.drawable.ic_presence_offline;
		// A jid that cannot be loaded shows as offline.
		return MyInfoManager.getInstance().getPresenceIcon(contact.getStatus());
	}

	public boolean hasUnreadPush(String jid) {
		RosterContact contact = this.getContact(jid);
		if (contact == null)
			return false;
		return contact.wpushCount + contact.ipushCount > 0;
	}

	/**
	 * Always queries the roster table, even for room jids, and replaces any cached entry.
	 */
	public void reloadContact(String jid) {
		RosterContact contact = contacts.get(jid);
		if (contact != null) {
			contact.clearAvatar();
		}
		contacts.remove(jid);
		contact = loadContactFromDb(jid);
		if (contact != null) {
			cacheJid(contact.phone, contact.jid);
			contacts.put(jid, contact);
		}
	}

	private HashMap<String, String> phoneToJid;

	private void cacheJid(String phone, String jid) {
		if (phoneToJid == null) {
			phoneToJid = new HashMap<String, String>();
		}
		phoneToJid.put(phone, jid);

	}
	
	/**
	 * Returns null unless ContactCache already knows the number. It first checks the phone map,
	 * then scans only cached contacts, comparing with PhoneNumberCompare against the "+"-prefixed
	 * stored phone. The first match is remembered under the number as given.
	 */
	public String findContactJid(String number){
	    if (phoneToJid == null) {
            phoneToJid = new HashMap<String, String>();
        }
	    if(!ContactCache.getInstance().hasContactInfo(number))
	        return null;
		if (TextUtils.isEmpty(number)) {
			return null;
		}
		String jid = phoneToJid.get(number);
		if (jid != null) {
			return jid;
		} 
		else {
		    if(contacts==null||contacts.keySet()==null)
		        return null;
		    Iterator<String> iter = contacts.keySet().iterator();
		    while(iter.hasNext()){
		        String key=iter.next();
		        RosterContact c=contacts.get(key);
		        if(c.hasPhone()){
		            if(PhoneNumberCompare.compare(number, c.getPhoneWithPlus())){
		                cacheJid(number, key);
		                return key;
		            }
		        }
		    }
			
		}
		return null;
	}
	
	public String getDisplayName(String jid){
	    RosterContact sc=getContact(jid);
	    if(sc==null)
	        return jid;
	    else
	        return sc.getDisplayName();
	}
	
	/**
	 * Prefers the address-book photo through RosterContact.getBitmap; getAvatarBitmap uses only
	 * the roster avatar.
	 */
	public Bitmap getContactBitmap(String jid){	    
	    RosterContact sc=getContact(jid);
        if(sc==null)
            return null;
        else
            return sc.getBitmap();
    }
	
	public Bitmap getAvatarBitmap(String jid){
	    RosterContact sc=getContact(jid);
        if(sc==null)
            return null;
        else
            return sc.loadAvatar();
	}

	/**
	 * A cache whose keyword is already present replaces the earlier one.
	 */
	public void addSearchCache(SearchCache cache) {
		if (this.searchCaches == null) {
			searchCaches = new HashMap<String, SearchCache>(10);
		}
		searchCaches.put(cache.getKeyword(), cache);

	}

	public void removeSearchCache(SearchCache cache) {
		if ((this.searchCaches == null) || (cache == null)) {
			return;
		}
		searchCaches.remove(cache.getKeyword());
	}

	public SearchCache getSearchCache(String keyword) {
		return this.searchCaches != null ? this.searchCaches
				.get(keyword) : null;
	}

}
