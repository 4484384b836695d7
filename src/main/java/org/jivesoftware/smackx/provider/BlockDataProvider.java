/*
 * Streams XmlPullParser events to build a BlockContactEvent from a privacy query. A start tag
 * named active, list or default opens a MainItem; an item start tag records its attributes, and
 * the matching end tag turns them into an Item added to the open MainItem. A list's end tag adds
 * the MainItem to the event, and the end of query stops the loop.
 */
package org.jivesoftware.smackx.provider;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.packet.BlockContactEvent;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BlockDataProvider implements IQProvider
{

	// <iq type='set' id='ibr_21'>
	// <query xmlns='jabber:iq:privacy'>
	// <default>
	// <item type='group' value='x' action='deny' order='x' />
	// </default>
	// </query>
	// </iq>

	@Override
	public IQ parseIQ( XmlPullParser parser ) throws IOException, XmlPullParserException
	{
		BlockContactEvent item = new BlockContactEvent();
		boolean done = false;
		int eventType;
		// These carry one item's attributes from its start tag to its end tag and are overwritten
		// at each new item.
		String type = "";
		String value = "";
		String order = "23";
		String action = "";
		BlockContactEvent.MainItem mainItem = null;

		while( !done )
		{
			eventType = parser.next();
			if( eventType == XmlPullParser.START_TAG && isListElement( parser.getName() ) )
			{
				mainItem = new BlockContactEvent.MainItem( parser.getName(), parser.getAttributeValue( "", "name" ) );
			}
			else if( eventType == XmlPullParser.START_TAG && "item".equals( parser.getName() ) )
			{
				value = parser.getAttributeValue( "", "value" );
				type = parser.getAttributeValue( "", "type" );
				// An absent attribute comes back as null, so a missing order replaces the default
				// 23 with null.
				order = parser.getAttributeValue( "", "order" );
				action = parser.getAttributeValue( "", "action" );
			}
			else if( eventType == XmlPullParser.END_TAG && "item".equals( parser.getName() ) )
			{
				// valueOf needs exact names such as deny or jid; any other text throws
				// IllegalArgumentException and a missing attribute throws NullPointerException,
				// both leaving parseIQ.
				BlockContactEvent.Item typeItem = new BlockContactEvent.Item( BlockContactEvent.Item.BlockAction.valueOf( action ), value );
				typeItem.setOrder( order );
				typeItem.setType( BlockContactEvent.Item.BlockType.valueOf( type ) );
				// An item outside any list element meets a null mainItem here and throws
				// NullPointerException.
				mainItem.addItem( typeItem );
			}
			else if( eventType == XmlPullParser.END_TAG && isListElement( parser.getName() ) )
			{
				// The list is attached only at its end tag, after all its items.
				item.addMainItem( mainItem );
			}
			else if( eventType == XmlPullParser.END_TAG && "query".equals( parser.getName() ) )
			{
				done = true;
			}
		}
		return item;
	}

	/**
	 * Check if is a List element
	 * 
	 * @param listTag
	 * @return true or false
	 */
	private boolean isListElement( String listTag )
	{
		// Case is ignored, so Default or LIST also open a list.
		boolean isListElement = false;
		String[] tags = new String[]
		{ BlockContactEvent.ACTIVE_TAG, BlockContactEvent.LIST_TAG, BlockContactEvent.DEFAULT_TAG };

		for( String tag : tags )
		{
			if( tag.equalsIgnoreCase( listTag ) )
			{
				isListElement = true;
				break;
			}
		}

		return isListElement;
	}

}
