/*
 * Parses the spell-check service's XML reply into header counts and a list of SpellError objects
 * that point back to this result. Before parsing, the parser is configured to turn off external
 * entities and external DTD loading. shiftOffsets lets the editor move later errors when a
 * replacement changes the text length.
 */
package com.velrodex.spell;

import com.velrodex.nextsms.views.hcautz;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SpellResult
{
	public int version = 0;
	int wordCount = 0;
	int total = 0;
	int status = 0;
	/**
	 * This live list is what getErrors returns; entries are added in document order.
	 */
	private ArrayList<SpellError> errors = new ArrayList<SpellError>();

	public SpellResult(String szXMLSpellResult) throws IOException,
			ParserConfigurationException, SAXException
	{

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
		disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		factory.setExpandEntityReferences(false);
		DocumentBuilder docBuilder = factory.newDocumentBuilder();
		// The reply is converted to bytes with the platform default charset before parsing.
		Document doc = docBuilder.parse(new ByteArrayInputStream(szXMLSpellResult.getBytes()));

		Element docElement = doc.getDocumentElement();

		this.version = Integer.valueOf(docElement.getAttribute(hcautz.getInstance().transformText("87E05C9ED26136F7")));
		this.wordCount = Integer.valueOf(docElement.getAttribute(hcautz.getInstance().transformText("B0AE5D70492ACEC9")));
		this.total = Integer.valueOf(docElement.getAttribute(hcautz.getInstance().transformText("C86FD440675424BC70E4E54BD2FEF479")));

		NodeList list = docElement.getElementsByTagName(hcautz.getInstance().transformText("460ADCD011748C34"));

		// getElementsByTagName matches at any depth below the root, so every matching descendant
		// becomes an error.
		for (int i = 0; i < list.getLength(); i++)
		{
			errors.add(new SpellError(list.item(i), this));
		}

	}

	/**
	 * A parser that does not recognise a feature throws ParserConfigurationException. The
	 * exception is ignored so that construction continues with the remaining settings.
	 */
	private static void disableFeature(DocumentBuilderFactory factory, String feature)
	{
		try
		{
			factory.setFeature(feature, false);
		}
		catch (ParserConfigurationException e)
		{
		}
	}

	public ArrayList<SpellError> getErrors()
	{
		return errors;
	}
	
	/**
	 * Adds delta to every error whose offset is strictly greater than pivot. For example,
	 * replacing offset 4, length 3 with a 5-character word calls this with pivot 7 and delta 2: an
	 * error at 10 moves to 12, while errors at 7 or at 4 stay put.
	 */
	public void shiftOffsets(int pivot, int delta){
		if(errors != null){
			for(int i= 0; i< errors.size(); i++){
				if(errors.get(i).getOffset() > pivot){
					errors.get(i).setOffset(errors.get(i).getOffset() + delta);
				}
			}
		}		
	}

}
