/*
 * Holds the configuration's single Encrypter and persists only its salt, so values encrypted
 * earlier stay readable after reloading. The constructor and clear start with a freshly salted
 * Encrypter, while setSalt and deserialize rebuild it from a stored salt. serialize writes a
 * security element containing one encrypter element whose salt attribute holds the Base64 salt,
 * and deserialize reads the encrypter element back. It provides no panel, icon or
 * sub-configurations and reports itself as not shown.
 */
package com.fenrovik.connectionpool.configuration;

import com.fenrovik.configurationserver.AbstractConfiguration;
import com.fenrovik.configurationserver.Configuration;
import com.fenrovik.configurationserver.ConfigurationPanel;
import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.SerializableConfiguration;
import com.fenrovik.configurationserver.execeptions.ConfigFileException;
import com.fenrovik.connectionpool.multilang.I18nHandler;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SecurityConfiguration extends AbstractConfiguration implements SerializableConfiguration
{

	private Encrypter encrypter;
	final ConfigurationServer configurationServer;

	public SecurityConfiguration(ConfigurationServer configurationServer)
	{
		this.configurationServer = configurationServer;
		// Gives every constructed instance an Encrypter, since getSalt and serialize use the field
		// without checking it.
		clear();
	}

	public void clear()
	{
		// A null salt makes the Encrypter generate a new random one. After that, values encrypted
		// before clear can no longer be decrypted through this configuration.
		setSalt(null);
	}

	public String getSalt()
	{
		return encrypter.getSalt();

	}

	public void setSalt(String salt)
	{
		encrypter = new Encrypter(salt);
	}

	public Encrypter getEncrypter()
	{
		return encrypter;
	}

	@Override
	public Configuration copy()
	{
		SecurityConfiguration result = new SecurityConfiguration(configurationServer);
		copyTo(result);
		return result;
	}

	public void copyTo(Configuration newConfiguration)
	{
		SecurityConfiguration target = ((SecurityConfiguration) newConfiguration);
		// The target receives this same Encrypter instance rather than a copy, so both
		// configurations share its salt and ciphers.
		target.encrypter = encrypter;
	}

	/**
	 * Scans only the direct children of the given element. Each child named encrypter, compared
	 * case-insensitively, replaces the current Encrypter, so with several of them the last one
	 * that builds wins. Problems are added to errorMessages instead of being thrown, and the
	 * previous Encrypter stays in place when building a new one fails.
	 */
	public void deserialize(Element configurationElement, Collection<ConfigFileException> errorMessages) throws ConfigFileException
	{

		Node childNode = configurationElement.getFirstChild();
		while (childNode != null)
		{

			if (childNode instanceof Element)
			{
				Element childElement = (Element) childNode;
				if (childElement.getNodeName().equalsIgnoreCase("encrypter"))
				{
					String salt = childElement.getAttribute("salt");
					if (salt == null)
					{
						errorMessages.add(new ConfigFileException(I18nHandler.i18n.tr("Missing salt attribute for encrypter.")));
					}
					
					try
					{
						encrypter = new Encrypter(salt);
					}
					catch (SecurityException e)
					{
						errorMessages.add(new ConfigFileException(e.getLocalizedMessage()));
					}
				}

			}

			childNode = childNode.getNextSibling();
		}
	}

	public void serialize(Document document, Element configurationRoot, Collection<ConfigFileException> errorMessages) throws ConfigFileException
	{
		Element securityRoot = document.createElement("security");
		configurationRoot.appendChild(securityRoot);

		// The encrypter element is nested inside the new security element, not written directly
		// under configurationRoot.
		serializeEncrypter(document, securityRoot, errorMessages);
		

	}

	private void serializeEncrypter(Document document, Element securityElement, Collection<ConfigFileException> errorMessages)
	{
		Element encrypterElement = document.createElement("encrypter");
		securityElement.appendChild(encrypterElement);
		encrypterElement.setAttribute("salt", encrypter.getSalt());

	}

	@Override
	public ConfigurationPanel getConfigurationPanel()
	{
		return null;
	}

	@Override
	public ConfigurationServer getConfigurationServer()
	{
		return configurationServer;
	}

	@Override
	public IconProvider getIcon()
	{
		return null;
	}


	public List<? extends Configuration> subConfigurations()
	{
		// Always empty, so this configuration has no children of its own.
		return Collections.emptyList();
	}

	@Override
	public boolean isConfigurationShown()
	{
		return false;
	}

}
