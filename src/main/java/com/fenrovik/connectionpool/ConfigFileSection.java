package com.fenrovik.connectionpool;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Every config file section has a name.
 * 
 */
public interface ConfigFileSection
{
	
	/**
	 * @return Name of the section
	 */
	public String getSectionName();

	/**
	 * write serialized settings to section element.
	 * 
	 * @param doc			document.
	 * @param section		Section for creating subelements.
	 * 
	 * @throws Exception	Any exception.
	 */
	public void serialize(Document doc, Element section) throws Exception;

	
	/**
	 * Read settings from file section.
	 * 
	 * @param sectionNode	section node.
	 * 
	 * @throws Exception	Any exception.
	 */
	public void deserialize(Node sectionNode) throws Exception;

	
	
}
