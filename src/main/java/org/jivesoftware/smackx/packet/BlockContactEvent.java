package org.jivesoftware.smackx.packet;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.IQ;

// <iq type='set' id='ibr_21'> <query
// xmlns='jabber:iq:privacy'> <default> <item type='group' value='x' action='deny' order='x' />
// </default> </query> </iq>

public class BlockContactEvent extends IQ {

    /**
     * XML tag considered as list tag
     */
    public static final String LIST_TAG = "list";

    /**
     * XML tag considered as default tag
     */
    public static final String DEFAULT_TAG = "default";

	public static final String ACTIVE_TAG = "active";
	
	public static final String HC_BLOCKED_NAME = "HcBlocked";
    

    /**
     * Duplicates are detected by equals, which MainItem does not override, so only the very same
     * instance is skipped.
     */
    public void addMainItem(BlockContactEvent$MainItem mainItem) {
        if (items != null && !items.contains(mainItem)) {
            items.add(mainItem);
        }
    }

    /**
     * CopyOnWriteArrayList lets one thread read or serialize while another adds lists.
     */
    private List items = new CopyOnWriteArrayList();

    /**
     * Returns the live item list of the first list named HcBlocked (case-insensitive), or null if
     * there is none.
     */
    public List getBlockedItems() {
    	List blockeds = null;
        for (int i = 0; i < items.size(); i++) {
            BlockContactEvent$MainItem mainItem = (BlockContactEvent$MainItem) items.get(i);
            if (HC_BLOCKED_NAME.equalsIgnoreCase(mainItem.getName())) {
                blockeds = mainItem.getItems();
                break;
            }
        }
        return blockeds;
    }
    
    /**
     * @return 0 if the blocked list is active, 1 if it exists but is not active, 2 if there is none
     */
    public int getBlockStatus() {
    	// The first list named HcBlocked decides: tag "active" gives 0, any other tag gives 1, and
    	// an earlier inactive match wins over a later active one.
    	int status = 2;
        for (int i = 0; i < items.size(); i++) {
            BlockContactEvent$MainItem mainItem = (BlockContactEvent$MainItem) items.get(i);
            if (ACTIVE_TAG.equalsIgnoreCase(mainItem.getTag()) && HC_BLOCKED_NAME.equalsIgnoreCase(mainItem.getName())) {
                status = 0;
                break;
            }
            
            if (HC_BLOCKED_NAME.equalsIgnoreCase(mainItem.getName())) {
                status = 1;
                break;
            }
        }
        return status;
    }
    

    /**
     * listName must not be null. Returns null when no list has that name.
     */
    public List getItemsByName(String listName) {
    	List blockeds = null;
        for (int i = 0; i < items.size(); i++) {
            BlockContactEvent$MainItem mainItem = (BlockContactEvent$MainItem) items.get(i);
            if (listName.equalsIgnoreCase(mainItem.getName())) {
                blockeds = mainItem.getItems();
                break;
            }
        }
        return blockeds;
    }

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns='jabber:iq:privacy'>");

        synchronized (items) {
            // The iterator works on a snapshot, so lists added during serialization are not
            // written.
            for (Iterator i = items.iterator(); i.hasNext();) {
                BlockContactEvent$MainItem mainItem = (BlockContactEvent$MainItem) i.next();
                buf.append(mainItem.toXML());

            }
        }
        buf.append("</query>");
        return buf.toString();

    }

}
