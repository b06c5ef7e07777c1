package com.fenrovik.configurationserver;

import com.fenrovik.configurationserver.execeptions.ConfigFileException;

import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A {@link Configuration} that is saved to and loaded from an XML element of a configuration
 * file.
 */
public interface SerializableConfiguration extends Configuration {

	/**
	 * Writes this configuration into the element (its attributes and children).
	 *
	 * @param document
	 *            the document the element belongs to, for creating children
	 * @param element
	 *            the element of this configuration
	 * @param exceptions
	 *            collects the problems that do not stop the writing
	 * @throws ConfigFileException
	 *             when the configuration cannot be written at all
	 */
	public void serialize(Document document, Element element, Collection<ConfigFileException> exceptions)
			throws ConfigFileException;

	/**
	 * Reads this configuration from the element.
	 *
	 * @param element
	 *            the element of this configuration
	 * @param exceptions
	 *            collects the problems that do not stop the reading (a skipped entry, ...)
	 * @throws ConfigFileException
	 *             when the element cannot be read at all
	 */
	public void deserialize(Element element, Collection<ConfigFileException> exceptions) throws ConfigFileException;
}
