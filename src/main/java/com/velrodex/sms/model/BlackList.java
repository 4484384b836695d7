/*
 * Keeps blocked phone numbers or email addresses, and blocked conversation thread ids, in memory
 * for one shared instance, and mirrors them to AccountInfo as encoded comma-separated strings.
 * load reads both strings back only while the number list is empty, so it must run before lookups
 * to have anything to match. The methods that add or remove numbers, and removeBlockedThreadId,
 * write the lists back after changing them; addBlockedThreadId changes memory only. Phone numbers
 * are matched loosely with PhoneNumberUtils.compare, and email addresses by exact string equality.
 */
package com.velrodex.sms.model;

import android.content.Context;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;

import com.velrodex.common.AppLog;
import com.velrodex.common.ByteCodec;
import com.velrodex.sender.AccountInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class BlackList {
    /**
     * Created on the first getInstance call and reused after that, so later Context arguments are
     * ignored.
     */
    private static BlackList instance = null;

    /**
     * Raw lists: numbers hold String entries and thread ids hold boxed Long values, which the
     * casts and contains calls below depend on.
     */
    private ArrayList        blockedNumbers = new ArrayList();
    private ArrayList        blockedThreadIds = new ArrayList();
    public boolean enabled = false;
    private Context mContext;

    /**
     * Keeps the application context when there is one, so the singleton does not hold on to the
     * caller's own context; otherwise it falls back to what was passed.
     */
    private BlackList(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            mContext = context.getApplicationContext();
        } else {
        	mContext = context;
        }
    }
    
    public static BlackList getInstance(Context context) {
        if (instance == null) {
            instance = new BlackList(context);
        }
        return instance;
    }

    public void load() {
        // Skips reloading once numbers are in memory, so a second call does not overwrite
        // in-memory changes such as those from addBlockedThreadId.
        if(blockedNumbers ==null||blockedNumbers.size()==0){
          // load blocked numbers
          String blocked = AccountInfo.getBlacklistNumbers(mContext);
          String rawBlocked = "";

          // Thread ids are loaded only inside this branch, so with no stored numbers the stored
          // thread ids stay unread.
          if (!blocked.equalsIgnoreCase("")) {
              rawBlocked = ByteCodec.decode(blocked);
              AppLog.d("bl", rawBlocked);

              // The stored text ends with a comma; split drops trailing empty pieces, so
              // "555,777," gives two entries.
              String[] nums = rawBlocked.split(",");

              if (nums != null) {
                  blockedNumbers.clear();
                  for (String n : nums) {
                      blockedNumbers.add(n);
                  }
              }

              // load blocked threadids
              String blockedThreadIdsCsv = AccountInfo.getBlacklistThreads(mContext);
              if (!blockedThreadIdsCsv.equalsIgnoreCase("")) {
                  String rawThreadIds = ByteCodec.decode(blockedThreadIdsCsv);
                  AppLog.d("threads", rawThreadIds);

                  String[] ids = rawThreadIds.split(",");

                  if (ids != null) {
                      blockedThreadIds.clear();
                      for (String id : ids) {
                          AppLog.d("threads", id);
                          
                          // Each piece must be a valid long, or parseLong throws and stops the
                          // rest of the load.
                          blockedThreadIds.add(Long.parseLong(id));
                      }
                  }
              }
          }
        } else {
          AppLog.d("bl", "no need init");
        }
    }

    /**
     * A new number is stored together with its thread id; an already matching number only adds the
     * thread id if it is absent. Both lists are then saved.
     */
    public void addBlockedNumber(String number, long threadId) {
        AppLog.d("bl", number + ":" + Long.toString(threadId));

        if (!matchesBlockedNumber(number)) {
            blockedNumbers.add(number);
            blockedThreadIds.add(threadId);
        } else {
            if (!blockedThreadIds.contains(threadId)) {
                blockedThreadIds.add(threadId);
            }
        }
        AccountInfo.setBlacklistNumbers(mContext, getEncodedNumbers());
        AccountInfo.setBlacklistThreads(mContext, getEncodedThreadIds());
    }
    
    /**
     * Email addresses need an exact match; other input counts as blocked when
     * PhoneNumberUtils.compare treats it as the same number as any stored entry.
     */
    private boolean matchesBlockedNumber(String number) {
    	if (!Telephony.Mms.isEmailAddress(number)) {
	        Iterator iter = blockedNumbers.iterator();
	        while (iter.hasNext()) {
	            String blockedNumber = (String) iter.next();
	            if (PhoneNumberUtils.compare(number, blockedNumber)) {
	            	return true;
	            }
	        }
	        
	        return false;
    	} else {
    		return blockedNumbers.contains(number);
    	}
    }
    
    /**
     * Changes only the in-memory list; nothing is saved until another method writes the thread
     * ids.
     */
    public void addBlockedThreadId(long threadId) {
            if (!blockedThreadIds.contains(threadId)) {
                blockedThreadIds.add(threadId);
            }
    }

    public void removeBlockedNumber(String number, long threadId) {
        AppLog.d("bl", number + ":" + Long.toString(threadId));
        
    	// Removes the first stored number that compares equal, together with the given thread id,
    	// and saves at once; returning right after the removal ends the loop before the iterator
    	// would see the changed list.
    	if (!Telephony.Mms.isEmailAddress(number)) {
	        Iterator iter = blockedNumbers.iterator();
	        while (iter.hasNext()) {
	            String blockedNumber = (String) iter.next();
	            if (PhoneNumberUtils.compare(number, blockedNumber)) {
	            	blockedNumbers.remove(blockedNumber);
	            	// The long argument is boxed to Long, so remove(Object) deletes by value
	            	// rather than by index.
	            	blockedThreadIds.remove(threadId);
	                 AccountInfo.setBlacklistNumbers(mContext, getEncodedNumbers());
	                 AccountInfo.setBlacklistThreads(mContext, getEncodedThreadIds());
	            	 return;
	            }
	        }
    	} else {
    		if (blockedNumbers.contains(number)) {
    			blockedNumbers.remove(number);
    		}
    	}
    	
        // Reached for email addresses and for phone numbers with no match: the thread id is still
        // removed and both lists are saved.
        blockedThreadIds.remove(threadId);
        AccountInfo.setBlacklistNumbers(mContext, getEncodedNumbers());
        AccountInfo.setBlacklistThreads(mContext, getEncodedThreadIds());
    }

    public void removeBlockedThreadId(long threadId) {
        // -1 clears all blocked threads
        if(threadId==-1)
            blockedThreadIds.clear();
        else{

         // Any other id is removed by value if present; only the thread list is saved afterwards.
         if (blockedThreadIds.contains(threadId)) {
          blockedThreadIds.remove(threadId);
         }
        }
      	 AccountInfo.setBlacklistThreads(mContext, getEncodedThreadIds());
    }

    public boolean isThreadBlocked(long threadId) {
        return blockedThreadIds.contains(threadId);
    }

    public boolean isNumberBlocked(String number) {
    	if (!Telephony.Mms.isEmailAddress(number)) {
	        Iterator iter = blockedNumbers.iterator();
	        while (iter.hasNext()) {
	            String blockedNumber = (String) iter.next();
	            if (PhoneNumberUtils.compare(number, blockedNumber)) {
	            	return true;
	            }
	        }
	        
	        return false;
    	} else {
    		return blockedNumbers.contains(number);
    	}
    }

    /**
     * Unlike isNumberBlocked, this uses PhoneNumberUtils.compare for every input, email addresses
     * included.
     */
    public boolean hasMatchingNumber(String number) {
        boolean match = false;

        Iterator iter = blockedNumbers.iterator();

        while (iter.hasNext()) {
            String blockedNumber = (String) iter.next();
            
            if (PhoneNumberUtils.compare(number, blockedNumber)) {
            	match = true;
            	break;
            }
        }

        return match;
    }

    

    /**
     * Puts a comma after each entry, as load expects, then encodes the whole string with
     * ByteCodec; an empty list encodes the empty string.
     */
    public String getEncodedNumbers() {
        String numbers = "";

        for (int i = 0; i < blockedNumbers.size(); i++) {
            numbers += (String) blockedNumbers.get(i);
            numbers += ",";
        }

        return ByteCodec.encode(numbers);
    }

	public String getEncodedThreadIds() {
		String threadIds = "";

		for (int i = 0; i < blockedThreadIds.size(); i++) {
			threadIds += blockedThreadIds.get(i);
			threadIds += ",";
		}

		return ByteCodec.encode(threadIds);
	}
    
    /**
     * Joins the ids the same way as getEncodedThreadIds but returns the plain text, trailing comma
     * included.
     */
    public String getRawThreadIds() {
        String threadIds = "";

        for (int i = 0; i < blockedThreadIds.size(); i++) {
            threadIds += Long.toString((Long) blockedThreadIds.get(i));
            threadIds += ",";
        }

        return threadIds;
    }

    public String getThreadIdsCsv() {
        String threadIds = "";

        for (int i = 0; i < blockedThreadIds.size(); i++) {
            threadIds += Long.toString((Long) blockedThreadIds.get(i));
            threadIds += ",";
        }

        // Drops the final comma, so ids 12 and 40 give "12,40", and an empty list gives "".
        if ("".equalsIgnoreCase(threadIds)) {
            return "";
        } else {
            return threadIds.substring(0, threadIds.length() - 1);
        }
    }
    
    /**
     * Returns the live list, so changes made by a caller affect lookups but are not saved.
     */
    public ArrayList getBlockedNumbers() {
    	return blockedNumbers;
    }

}
