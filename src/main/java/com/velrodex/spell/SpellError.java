/*
 * Holds one misspelling read from a spell-check XML element. Three integer attributes give its
 * offset, length and score, and the element's first child text gives whitespace-separated
 * suggestions. Offset and length have setters so that edits elsewhere in the text can keep them
 * aligned.
 */
package com.velrodex.spell;

import com.velrodex.nextsms.views.hcautz;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SpellError
{
	private int offset = 0;
	private int length = 0;

	private int score = 0;

	private String[] suggestions = null;
	private SpellResult owner = null;
	
	/**
	 * Set by SuggestionSpan once a suggestion has replaced this word.
	 */
	public boolean replaced = false;
	

	public SpellError(Node node, SpellResult owner)
	{

		// When an attribute is absent, getAttribute returns an empty string and Integer.valueOf
		// throws NumberFormatException, which propagates out of SpellResult's constructor.
		this.offset = Integer.valueOf(((Element) node).getAttribute(hcautz.getInstance().transformText("68B4AFB920548F76")));
		this.length = Integer.valueOf(((Element) node).getAttribute(hcautz.getInstance().transformText("DDD7BACE28F3B5CB")));
		this.score = Integer.valueOf(((Element) node).getAttribute(hcautz.getInstance().transformText("8CB09BD8151F24B7")));

		if (((Element) node).getFirstChild() != null)
		{
			String suggestions = ((Element) node).getFirstChild().getNodeValue();
			if (suggestions != null)
			{
				// Splits on every single whitespace character, so "the then" gives [the, then]
				// while a doubled space yields an empty entry.
				this.suggestions = suggestions.split("\\s");
			}

		}

		this.owner = owner;
	}
	
	public SpellResult getOwner(){
		return this.owner;
	}

	public String[] getSuggestions()
	{
		return suggestions;
	}

	public int getOffset()
	{
		return offset;
	}

	public void setOffset(int offset)
	{
		this.offset = offset;
	}

	public int getLength()
	{
		return length;
	}

	public void setLength(int length)
	{
		this.length = length;
	}
}
