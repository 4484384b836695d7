package org.jivesoftware.smackx.packet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.util.StringUtils;

/**
 * The tag becomes the element name, for example list, default or active. The name becomes its name
 * attribute.
 */
public class BlockContactEvent$MainItem
{
	private List items = new CopyOnWriteArrayList();
	private String tag;

	private String name;

	public BlockContactEvent$MainItem( String tag, String name )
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

	/**
	 * A null list makes addItem ignore all further items.
	 */
	public void setItems( List items )
	{
		this.items = items;
	}

	public void addItem( BlockContactEvent$Item item )
	{
		if( items != null && !items.contains( item ) )
		{
			items.add( item );
		}
	}

	public String toXML()
	{
		StringBuilder buf = new StringBuilder();
		// The tag is written unescaped, so it must be a valid element name.
		buf.append( "<" ).append( getTag() ).append( " name='" ).append( StringUtils.escapeForXML( getName() ) );
		// A list with no items is written self-closing, for example <list name='x'/>.
		if( getItems().isEmpty() )
		{
			buf.append( "'/>" );
		}
		else
		{
			buf.append( "'>" );
			List<BlockContactEvent$Item> elements = getItems();
			for( BlockContactEvent$Item item : elements )
			{
				buf.append( item.toXML() );
			}
			buf.append( "</" ).append( getTag() ).append( ">" );
		}

		return buf.toString();
	}
}
