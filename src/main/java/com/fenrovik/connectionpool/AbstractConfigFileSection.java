/*
 * Writes configuration values as XML: each createSubElement call makes a child element holding the
 * value as text, appends it to the parent and returns it so a caller can add attributes. The int
 * and boolean forms convert by string concatenation, e.g. 42 becomes "42" and true becomes "true".
 */
package com.fenrovik.connectionpool;

import com.fenrovik.configurationserver.execeptions.ConfigFileException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class AbstractConfigFileSection implements ConnectionConfiguration
{

	public Element createSubElement(Document doc, Element element, String elementName, String value) throws ConfigFileException
	{
		Element newElement = doc.createElement(elementName);
		newElement.setTextContent(value);
		element.appendChild(newElement);
		return (newElement);
	}

	public Element createSubElement(Document doc, Element element, String elementName, int value) throws ConfigFileException
	{
		return (createSubElement(doc, element, elementName, "" + value));
	}

	public Element createSubElement(Document doc, Element element, String elementName, boolean value) throws ConfigFileException
	{
		return (createSubElement(doc, element, elementName, "" + value));
	}



}
