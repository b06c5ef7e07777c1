/*
 * Holds a connection profile's name, login option with its credentials, and autocommit mode, and
 * moves it to and from XML elements and other profile objects. Setters store empty strings as
 * null, so serialize can skip absent values by null checks. Only the fields of the current login
 * option are written, read back or copied: Username with user and password, Kerberos with service
 * name and host. The password is written through the Encrypter and flagged by an encrypted
 * attribute, which deserialize checks to choose whether to decrypt.
 */
package com.fenrovik.connectionpool;

import com.fenrovik.configurationserver.Configuration;
import com.fenrovik.configurationserver.ConfigurationListener;
import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.configurationserver.execeptions.ConfigFileException;
import com.fenrovik.connectionpool.configuration.Encrypter;
import com.fenrovik.connectionpool.multilang.I18nHandler;

import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class AbstractConnectionConfiguration extends AbstractConfigFileSection
{
	private ConfigurationServer configurationServer;
	private String name;

	private String loginOption;
	private static final String DEFAULT_LOGIN_OPTION = "Kerberos";

	private String user;
	private String password;

	private String krbServiceName;
	private static final String DEFAULT_KRB_SERVICE_NAME = "fenrovik";
	private String krbHost;

	private AutocommitMode autocommitMode = AutocommitMode.ON;

	/**
	 * Starts each profile with the Username login option, so loginOption is non-null for the
	 * equalsIgnoreCase calls in fill and copyTo.
	 */
	public AbstractConnectionConfiguration(ConfigurationServer configurationServer)
	{
		this.configurationServer = configurationServer;
		setUsernameLogin();
	}

	public String getName()
	{
		return (name);
	}

	public void setName(String name)
	{
		// Empty text is stored as null, as in the other setters, so an empty name shows as "New
		// profile" and is left out by serialize.
		if (name == null || name.length() == 0)
		{
			this.name = null;
		}
		else
		{
			this.name = name;
		}
	}

	/**
	 * Lists and combo boxes show a profile by this text: the name, else the translated "New
	 * profile".
	 */
	public String toString()
	{
		return (name != null ? name : I18nHandler.i18n.tr("New profile"));
	}

	public String getSectionName()
	{
		return (this.getClass().getSimpleName());
	}

	public String getLoginOption()
	{
		return (loginOption);
	}

	public void setKrbLogin()
	{
		loginOption = "Kerberos";
	}

	public void setUsernameLogin()
	{
		loginOption = "Username";
	}

	public String getUser()
	{
		return (user);
	}

	/**
	 * Get username or krb service name in upper case if loginOption is either
	 * "Username" or "Kerberos", otherwise ""
	 */
	public String getUserToUpperCase()
	{
		if (getLoginOption().equalsIgnoreCase("Username"))
		{
			// Throws NullPointerException when the field for the current option is null;
			// Locale.ENGLISH keeps "i" becoming "I" even under a Turkish default locale.
			return (user.toUpperCase(Locale.ENGLISH));
		}
		else if (getLoginOption().equalsIgnoreCase("Kerberos"))
		{
			return (krbServiceName.toUpperCase(Locale.ENGLISH));
		}
		else
		{
			return ("");
		}
	}

	public void setUser(String user)
	{
		if (user == null || user.length() == 0)
		{
			this.user = null;
		}
		else
		{
			this.user = user;
		}
	}

	public String getPassword()
	{
		return (password);
	}

	public void setPassword(String password)
	{
		if (password == null || password.length() == 0)
		{
			this.password = null;
		}
		else
		{
			this.password = password;
		}
	}

	public String getKrbServiceName()
	{
		return (krbServiceName);
	}

	public void setKrbServiceName(String krbServiceName)
	{
		if (krbServiceName == null || krbServiceName.length() == 0)
		{
			this.krbServiceName = null;
		}
		else
		{
			this.krbServiceName = krbServiceName;
		}
	}

	public String getKrbHost()
	{
		return (krbHost);
	}

	public void setKrbHost(String krbHost)
	{
		if (krbHost == null || krbHost.length() == 0)
		{
			this.krbHost = null;
		}
		else
		{
			this.krbHost = krbHost;
		}
	}

	public void setAutocommitMode(AutocommitMode autocommitMode)
	{
		this.autocommitMode = autocommitMode;
	}

	public AutocommitMode getAutocommitMode()
	{
		return (autocommitMode);
	}

	public void serialize(Document document, Element sectionElement, Encrypter encrypter) throws ConfigFileException
	{
		if (name != null)
		{
			createSubElement(document, sectionElement, "name", name);
		}

		if (loginOption != null)
		{

			createSubElement(document, sectionElement, "loginOption", loginOption);

			// Only the credentials of the current option are written; any other option text writes
			// the option alone.
			if (loginOption.equalsIgnoreCase("Kerberos"))
			{
				if (krbServiceName != null)
				{
					createSubElement(document, sectionElement, "krbServiceName", krbServiceName);
				}

				if (krbHost != null)
				{
					createSubElement(document, sectionElement, "krbHost", krbHost);
				}
			}
			else if (loginOption.equalsIgnoreCase("Username"))
			{
				if (user != null)
				{
					createSubElement(document, sectionElement, "user", user);
				}

				if (password != null)
				{
					// The password is stored encrypted and flagged, and deserialize uses the flag
					// to decide whether to decrypt.
					Element passwordElement = createSubElement(document, sectionElement, "password", encrypter.encrypt(password));
					passwordElement.setAttribute("encrypted", "true");
				}
			}

		}

		if (autocommitMode != null)
		{
			// Written via the enum's toString and read back with valueOf, so this round trip
			// relies on toString returning the constant name.
			createSubElement(document, sectionElement, "autocommitMode", "" + autocommitMode);
		}

	}

	public void deserialize(Node sectionElement, Encrypter encrypter) throws ConfigFileException
	{

		// Tracks the option read so far, starting at Username: user and password are accepted
		// before any loginOption element, but Kerberos fields only after a Kerberos one. serialize
		// writes loginOption first, so its output reads back fully. Without a loginOption element
		// the field keeps its current value.
		String loginOption = "Username";

		for (Node n = sectionElement.getFirstChild(); n != null; n = n.getNextSibling())
		{
			String tag = n.getNodeName();

			if ("name".equals(tag))
			{
				setName(n.getTextContent());
			}
			else if ("loginOption".equals(tag))
			{
				// Other option text is ignored, leaving both the local option and the field as
				// they were.
				if (n.getTextContent().equalsIgnoreCase("Username"))
				{
					setUsernameLogin();
					loginOption = "Username";
				}
				else if (n.getTextContent().equalsIgnoreCase("Kerberos"))
				{
					setKrbLogin();
					loginOption = "Kerberos";
				}
			}
			else if ("user".equals(tag) && loginOption.equalsIgnoreCase("Username"))
			{
				setUser(n.getTextContent());
			}
			else if ("password".equals(tag) && loginOption.equalsIgnoreCase("Username"))
			{
				String encrypted = ((Element) n).getAttribute("encrypted");
				// DOM getAttribute gives an empty string for a missing attribute, so a password
				// without encrypted="true" is taken as plain text.
				if (encrypted == null || encrypted.equalsIgnoreCase("true") == false)
				{
					setPassword(n.getTextContent());
				}
				else
				{
					setPassword(encrypter.decrypt(n.getTextContent()));
				}
			}
			else if ("krbServiceName".equals(tag) && loginOption.equalsIgnoreCase("Kerberos"))
			{
				setKrbServiceName(n.getTextContent());
			}
			else if ("krbHost".equals(tag) && loginOption.equalsIgnoreCase("Kerberos"))
			{
				setKrbHost(n.getTextContent());
			}
			else if ("autocommitMode".equals(tag))
			{
				try
				{
					// The text must match a constant name exactly, untrimmed; an unknown value
					// throws IllegalArgumentException, which is caught so the previous mode stays.
					setAutocommitMode(AutocommitMode.valueOf(AutocommitMode.class, n.getTextContent()));
				}
				catch (IllegalArgumentException i)
				{

				}
			}

		}

	}

	public void fill(AbstractConnectionConfiguration cc)
	{
		// Fields are copied directly, skipping the setters; credentials of the other login option
		// stay as they were in the target, and the configuration server is not copied.
		cc.name = name;
		cc.loginOption = loginOption;
		if (loginOption.equalsIgnoreCase("Username"))
		{
			cc.user = user;
			cc.password = password;
		}
		else if (loginOption.equalsIgnoreCase("Kerberos"))
		{
			cc.krbServiceName = krbServiceName;
			cc.krbHost = krbHost;
		}
		cc.autocommitMode = autocommitMode;
	}

	public ConfigurationServer getConfigurationServer()
	{
		return (configurationServer);
	}

	public void addConfigurationListener(ConfigurationListener l)
	{

	}

	public void removeConfigurationListener(ConfigurationListener l)
	{

	}

	public List<? extends Configuration> subConfigurations()
	{
		// Returns null, not an empty list, so callers must check before iterating.
		return (null);
	}

	public void copyTo(Configuration dst)
	{
		// Same copy as fill after a type check; any other Configuration type is refused with a
		// RuntimeException.
		if (!(dst instanceof AbstractConnectionConfiguration))
			throw new RuntimeException("Try to mix configurations");

		AbstractConnectionConfiguration cc = (AbstractConnectionConfiguration) dst;
		cc.name = name;
		cc.loginOption = loginOption;
		if (cc.loginOption.equalsIgnoreCase("Username"))
		{
			cc.user = user;
			cc.password = password;
		}
		else if (cc.loginOption.equalsIgnoreCase("Kerberos"))
		{
			cc.krbServiceName = krbServiceName;
			cc.krbHost = krbHost;
		}
		cc.autocommitMode = autocommitMode;
	}

	public JButton[] getButtonsForList(JList list)
	{
		return (null);
	}

}
