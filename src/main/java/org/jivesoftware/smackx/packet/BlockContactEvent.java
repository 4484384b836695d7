/*
 * IQ packet for a jabber:iq:privacy query that holds named privacy lists. Each MainItem is one
 * list element (its XML tag plus a name) and holds Item rules with an action, a type, a value and
 * an order. The lookup methods scan the lists in insertion order and stop at the first name match.
 * getChildElementXML wraps each list's own XML in a query element, and each list in turn writes
 * its rules.
 */
package org.jivesoftware.smackx.packet;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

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

	/**
	 * Doubles as an XML element tag and as the marker getBlockStatus looks for to report the
	 * blocked list as active.
	 */
	public static final String ACTIVE_TAG = "active";
	
	/**
	 * Name of the blocked list; every comparison against it ignores case.
	 */
	public static final String HC_BLOCKED_NAME = "HcBlocked";
    

    public void addMainItem(MainItem mainItem) {
        // MainItem defines no equals, so contains only rejects adding the very same instance
        // twice.
        if (items != null && !items.contains(mainItem)) {
            items.add(mainItem);
        }
    }

    /**
     * Raw list of MainItem; being copy-on-write, each loop below reads a snapshot, unaffected by
     * concurrent adds.
     */
    private List items = new CopyOnWriteArrayList();

    public List getBlockedItems() {
    	// Stays null when no list named HcBlocked exists; otherwise the list's own mutable Item
    	// list is returned, not a copy.
    	List blockeds = null;
        for (int i = 0; i < items.size(); i++) {
            MainItem mainItem = (MainItem) items.get(i);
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
    	// Only the first list named HcBlocked decides: e.g. a default list named hcblocked gives
    	// 1, an active one gives 0, and with no such list 2 remains.
    	int status = 2;
        for (int i = 0; i < items.size(); i++) {
            MainItem mainItem = (MainItem) items.get(i);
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
    

    public List getItemsByName(String listName) {
    	// listName must not be null once any list is present, because equalsIgnoreCase is called
    	// on it.
    	List blockeds = null;
        for (int i = 0; i < items.size(); i++) {
            MainItem mainItem = (MainItem) items.get(i);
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
            // Lists are written in the order they were added.
            for (Iterator i = items.iterator(); i.hasNext();) {
                MainItem mainItem = (MainItem) i.next();
                buf.append(mainItem.toXML());

            }
        }
        buf.append("</query>");
        return buf.toString();

    }

    public static class Item
    {
        private BlockAction action;
        private String value;
        private BlockType type;
        /**
         * Order is held as text and written escaped.
         */
        private String order;

        public Item( BlockAction action, BlockType type, String value, String order )
        {
            this.action = action;
            this.type = type;
            this.value = value;
            this.order = order;
        }

        /**
         * Shorthand rule that always targets a jid and uses order 23.
         */
        public Item( BlockAction action, String value )
        {
            this.action = action;
            this.value = value;
            this.type = BlockType.jid;
            this.order = "23";
        }

        public String getType()
        {
            // Throws NullPointerException if type was set to null.
            return type.name();
        }

        public void setType( BlockType type )
        {
            this.type = type;
        }

        public String getValue()
        {
            return value;
        }

        public void setValue( String value )
        {
            this.value = value;
        }

        public void setOrder( String order )
        {
            this.order = order;
        }

        public String getOrder()
        {
            return order;
        }

        public String getActionName()
        {
            return action.name();
        }

        public BlockAction getAction()
        {
            return action;
        }

        public void setAction( BlockAction action )
        {
            this.action = action;
        }

        public String toXML()
        {
            StringBuilder buf = new StringBuilder();
            // Value and order are escaped; type and action are enum names written as-is, e.g.
            // Item(deny, "a@b") gives <item type='jid' value='a@b' action='deny' order='23'/>.
            buf.append( "<item type='" + getType() + "' value='" + StringUtils.escapeForXML( getValue() ) + "' action='" + getAction() + "' order='"+StringUtils.escapeForXML( getOrder() )+"'/>" );
            return buf.toString();
        }

        public enum BlockAction
        {
            /**
             * Constant names appear verbatim in XML and are read back with valueOf, so they must
             * match the attribute text exactly.
             */
            deny,allow;
        }

        public enum BlockType
        {
            jid,group;
        }
    }

    public static class MainItem
    {
        /**
         * setItems can swap this list, even to null, in which case addItem silently drops items.
         */
        private List items = new CopyOnWriteArrayList();
        private String tag;

        private String name;

        public MainItem( String tag, String name )
        {
            super();
            this.tag = tag;
            this.name = name;
        }

        public String getTag()
        {
            return tag;
        }

        public void setTag( String tag )
        {
            this.tag = tag;
        }

        public String getName()
        {
            return name;
        }

        public void setName( String name )
        {
            this.name = name;
        }

        public List getItems()
        {
            return items;
        }

        public void setItems( List items )
        {
            this.items = items;
        }

        public void addItem( Item item )
        {
            // Item defines no equals, so only the identical instance counts as a duplicate.
            if( items != null && !items.contains( item ) )
            {
                items.add( item );
            }
        }

        public String toXML()
        {
            StringBuilder buf = new StringBuilder();
            // The tag is written unescaped as the element name; only the name attribute is
            // escaped.
            buf.append( "<" ).append( getTag() ).append( " name='" ).append( StringUtils.escapeForXML( getName() ) );
            // An empty list yields a self-closing element such as <default name='x'/>.
            if( getItems().isEmpty() )
            {
                buf.append( "'/>" );
            }
            else
            {
                buf.append( "'>" );
                // The raw list is treated as holding only Item; any other element type fails with
                // ClassCastException in the loop.
                List<Item> elements = getItems();
                for( Item item : elements )
                {
                    buf.append( item.toXML() );
                }
                buf.append( "</" ).append( getTag() ).append( ">" );
            }

            return buf.toString();
        }
    }
}
