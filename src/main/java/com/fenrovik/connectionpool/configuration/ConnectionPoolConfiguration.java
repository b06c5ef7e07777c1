/*
 * Holds the list of ConnectionProfile entries that make up the connection pool, together with a
 * SecurityConfiguration, and reads and writes them as a versioned ConnectionPool XML element.
 * Adding or removing a profile through its methods notifies sub-configuration listeners, and
 * adding a default profile clears the default flag on the others. subConfigurations sorts the
 * shared list in place, so list order, and with it which profile the find methods return first,
 * can change whenever it is called. The configuration panel and a cached set of add, remove and
 * clone toolbar buttons act on the same list, and ConnectionPoolAppExtConfiguration looks up its
 * profiles here by UUID.
 */
package com.fenrovik.connectionpool.configuration;

import com.fenrovik.configurationserver.AbstractConfiguration;
import com.fenrovik.configurationserver.Configuration;
import com.fenrovik.configurationserver.ConfigurationPanel;
import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.IconProviderUtils;
import com.fenrovik.configurationserver.SerializableConfiguration;
import com.fenrovik.configurationserver.execeptions.ConfigFileException;
import com.fenrovik.connectionpool.ConnectionConfiguration;
import com.fenrovik.connectionpool.ConnectionPool;
import com.fenrovik.connectionpool.ConnectionPoolCreateAccessDialog;
import com.fenrovik.connectionpool.ConnectionProfile;
import com.fenrovik.connectionpool.DbType;
import com.fenrovik.connectionpool.DbTypes;
import com.fenrovik.connectionpool.DriverDetails;
import com.fenrovik.connectionpool.DriverWrapper;
import com.fenrovik.connectionpool.multilang.I18nHandler;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConnectionPoolConfiguration extends AbstractConfiguration
		implements SerializableConfiguration, Iterable<ConnectionProfile> {
	/**
	 * The element name deserialize expects; toString also uses it as its translation key.
	 */
	static final String NODE_NAME = "ConnectionPool";
	/**
	 * The highest file version this code reads. serialize writes it and deserialize compares it as
	 * a string.
	 */
	static final String XML_VERSION = "1.0";
	static ImageIcon icon = null;
	final ConfigurationServer configurationServer;
	/**
	 * Created once with the pool and never replaced; copy and deserialize fill this same instance.
	 */
	final SecurityConfiguration securityConfiguration;

	/**
	 * Shared by the iterator, the find methods and the UI; subConfigurations reorders it in place.
	 */
	List<ConnectionProfile> connectionProfiles = new ArrayList<ConnectionProfile>();

	public ConnectionPoolConfiguration(ConfigurationServer configurationServer) {
		this.configurationServer = configurationServer;
		securityConfiguration = new SecurityConfiguration(configurationServer);
	}

	@Override
	public ConnectionPoolConfiguration copy() {
		// Deep copy: each profile is copied through its own copy() and the security settings are
		// copied into the new instance. The list is filled directly, so no listeners are notified.
		ConnectionPoolConfiguration copy = new ConnectionPoolConfiguration(
				configurationServer);
		for (ConnectionProfile connectionConfiguration : connectionProfiles) {
			copy.connectionProfiles.add((ConnectionProfile) connectionConfiguration.copy());
		}
		securityConfiguration.copyTo(copy.securityConfiguration);
		return copy;
	}

	@Override
	public ConfigurationPanel getConfigurationPanel() {
		return getConfigurationPanel(null);
	}

	/**
	 * appExtConfig may be null, as it is when called from getConfigurationPanel(); it is passed to
	 * ConnectionPoolConfigurationPanel together with this pool.
	 */
	public ConfigurationPanel getConfigurationPanel(
			final ConnectionPoolAppExtConfiguration appExtConfig) {
		return new ConfigurationPanel() {
			{
				// The inner panel is added without a constraint, so BorderLayout places it in the
				// centre and it fills the wrapper.
				setLayout(new BorderLayout());
				add(new ConnectionPoolConfigurationPanel(
						ConnectionPoolConfiguration.this, appExtConfig));
			}

			public String getBannerText() {
				return I18nHandler.i18n.tr("Connections");
			}

			// Listener registration is ignored, so this wrapper never reports rebuilds or changes.
			@Override
			public void addRebuildListener(ActionListener listener) {
			}

			public void removeRebuildListener(ActionListener listener) {
			}

			@Override
			public void addChangedListener(ActionListener listener) {
			}

			public void removeChangedListener(ActionListener listener) {
			}

			@Override
			public boolean hasInputErrors() {
				return false;
			}
		};
	}

	@Override
	public boolean isConfigurationShown() {
		return true;
	}

	@Override
	public ConfigurationServer getConfigurationServer() {
		return configurationServer;
	}

	@Override
	public Iterator<ConnectionProfile> iterator() {
		return connectionProfiles.iterator();
	}

	/**
	 * Appends the profile first, because forceIsOnlyDefaultProfile does nothing for a profile that
	 * is not yet in the list.
	 */
	public void addConnectionConfiguration(ConnectionProfile connectionConfiguration) {
		connectionProfiles.add(connectionConfiguration);
		forceIsOnlyDefaultProfile(connectionConfiguration);
		// subConfigurations() sorts by name, so the new element's sorted position is passed to the listeners.
		final int index = subConfigurations().indexOf(connectionConfiguration);
		fireSubConfigurationAdded(connectionConfiguration, index);
	}

	public void removeConnnectionConfiguration(ConnectionProfile connectionConfiguration) {
		// The index is the profile's position in the list as it currently stands, that is, the
		// order left by the last sort; it is passed to the listeners together with the removed
		// profile.
		final int index = connectionProfiles.indexOf(connectionConfiguration);
		connectionProfiles.remove(index);
		fireSubConfigurationRemoved(connectionConfiguration, index);
	}

	public List<? extends Configuration> subConfigurations() {
		// Sorting changes connectionProfiles itself, and the live list is returned rather than a
		// copy, so a caller that changes it changes this configuration.
		Collections.sort(connectionProfiles);
		return connectionProfiles;
	}

	@Override
	public IconProvider getIcon() {
		return IconProviderUtils
				.getIconProvider("/com/fenrovik/connectionpool/fenrovik.png");
	}

	public void deserialize(Element elem,
			Collection<ConfigFileException> exceptions) throws ConfigFileException {
		// A wrong element name stops the whole load with WRONG_NODE before anything is changed.
		if (!elem.getNodeName().equalsIgnoreCase(NODE_NAME))
			throw new ConfigFileException(
					ConfigFileException.ConfigFileExceptionType.WRONG_NODE,
					NODE_NAME, elem.getNodeName());

		try {
			// A missing version attribute makes getNamedItem return null, so this call throws.
			// That error, like the newer-version exception below, is caught and rethrown wrapped
			// in the general version error. Versions are compared as strings:
			// "1.1".compareTo("1.0") is 1, so version 1.1 is rejected.
			String version = elem.getAttributes()
					.getNamedItem("version").getNodeValue();
			if (version.compareTo(XML_VERSION) > 0) {
				throw new ConfigFileException(
						I18nHandler.i18n
								.tr("Version of the configuration file is newer then application."));
			}
		} catch (Exception ex) {
			throw new ConfigFileException(
					I18nHandler.i18n
							.tr("Error while aquiring the version of the configuration."),
					ex);
		}

		// Security children are read in a first pass, so the security settings are in place before
		// any ConnectionProfile is built with this configuration, whatever the element order in
		// the file.
		Node child = elem.getFirstChild();
		while (child != null) {
			if (child instanceof Element
					&& child.getNodeName().equalsIgnoreCase("security")) {
				securityConfiguration.deserialize((Element) child, exceptions);
			}
			child = child.getNextSibling();
		}

		child = elem.getFirstChild();
		while (child != null) {
			if (child instanceof Element
					&& child.getNodeName().equalsIgnoreCase("connection")) {
				try {
					// Profiles are appended to any already in the list, with no listener
					// notification and no check of the default flag. An element that fails is
					// reported into exceptions and skipped, and loading continues.
					connectionProfiles.add(new ConnectionProfile((Element) child, this));
				} catch (Exception ex) {
					if (ex instanceof ConfigFileException) {
						exceptions.add((ConfigFileException) ex);
					} else {
						exceptions.add(new ConfigFileException(
								I18nHandler.i18n
										.tr("Error while loading class required for the configuration."),
								ex));
					}
				}
			}
			child = child.getNextSibling();
		}
	}

	@Override
	public String toString() {
		return I18nHandler.i18n.tr(NODE_NAME);
	}

	public void copyTo(Configuration conf) {
		if (!(conf instanceof ConnectionPoolConfiguration))
			throw new RuntimeException("Try to mix configurations");
		ConnectionPoolConfiguration pool = (ConnectionPoolConfiguration) conf;
		// Loops over a copy of the list, because removeConnnectionConfiguration shrinks
		// pool.connectionProfiles during the loop. Both loops use the notifying methods, so the
		// target's listeners see every removal and every addition; the target's security settings
		// are left as they are.
		for (ConnectionProfile configuration : new ArrayList<ConnectionProfile>(
				pool.connectionProfiles)) {
			pool.removeConnnectionConfiguration(configuration);
		}
		for (ConnectionProfile connectionConfiguration : connectionProfiles) {
			pool.addConnectionConfiguration((ConnectionProfile) connectionConfiguration.copy());
		}
	}

	public void serialize(Document doc, Element elem,
			Collection<ConfigFileException> exceptions)
			throws ConfigFileException {
		// Profiles are written in current list order, each in its own connection element. The
		// security settings go last into the same ConnectionPool element, which deserialize
		// handles by reading security first.
		elem.setAttribute("version", XML_VERSION);
		for (ConnectionProfile profile : connectionProfiles) {
			Element elemReq = doc.createElement("connection");
			profile.serialize(doc, elemReq, exceptions);
			elem.appendChild(elemReq);
		}

		securityConfiguration.serialize(doc, elem, exceptions);
	}

	public ConnectionProfile findProfile(String profileName) {
		// Searches in two passes, exact match first and then case-insensitive, so an exact name
		// wins even when a variant with different case comes earlier. Example: for the list [Prod,
		// prod], a search for prod returns the second entry. Profiles with null names are skipped,
		// and a null profileName matches nothing and returns null.
		for (ConnectionProfile configuration : connectionProfiles) {
			if (configuration.getConnectionConfiguration().getName() != null && 
				configuration.getConnectionConfiguration().getName().equals(profileName))
				return configuration;
		}
		for (ConnectionProfile configuration : connectionProfiles) {
			if (configuration.getConnectionConfiguration().getName() != null &&
				configuration.getConnectionConfiguration().getName().equalsIgnoreCase(profileName))
				return configuration;
		}
		return null;
	}

	public ConnectionProfile findHiddenProfile() {
		// Returns the first hidden profile in current list order, or null if there is none.
		for (ConnectionProfile configuration : connectionProfiles) {
			if (configuration.getConnectionConfiguration().isHidden()) {
				return configuration;
			}
		}
		return null;
	}

	public ConnectionProfile findDefaultProfile() {
		// Returns the first flagged profile in current list order. More than one can be flagged
		// after deserialize, because that path adds profiles without calling
		// forceIsOnlyDefaultProfile.
		for (ConnectionProfile configuration : connectionProfiles) {
			if (configuration.getConnectionConfiguration().isDefault()) {
				return configuration;
			}
		}
		return null;
	}

	/**
	 * Built on the first request and reused afterwards; the listeners keep the JList passed on
	 * that first call.
	 */
	JButton[] buttons = null;

	public JButton[] getButtonsForList(final JList configurationList) {
		if (buttons == null) {
			buildButtons(configurationList);
		}
		return buttons;
	}

	protected void buildButtons(final JList configurationList) {
		IconProvider newProfileIcon = IconProviderUtils
				.getIconshockIconProvider("connection_new");
		IconProvider removeProfileIcon = IconProviderUtils
				.getIconshockIconProvider("connection_close");
		IconProvider cloneProfileIcon = IconProviderUtils
				.getIconshockIconProvider("copy");

		JButton addConnection = new JButton();
		JButton removeConnection = new JButton();
		JButton cloneConnection = new JButton();

		newProfileIcon.applyToButton(addConnection,
				IconProviderUtils.MAIN_TOOLBAR_DIM);
		removeProfileIcon.applyToButton(removeConnection,
				IconProviderUtils.MAIN_TOOLBAR_DIM);
		cloneProfileIcon.applyToButton(cloneConnection,
				IconProviderUtils.MAIN_TOOLBAR_DIM);

		addConnection.setToolTipText(I18nHandler.i18n.tr("Add a new profile"));
		removeConnection.setToolTipText(I18nHandler.i18n.tr("Remove profile"));
		cloneConnection.setToolTipText(I18nHandler.i18n.tr("Clone profile"));

		addConnection.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				ConnectionProfile profile = null;
				// With exactly one database type, the profile is built straight from that type's
				// default driver and that driver's default configuration; otherwise it comes from
				// the create-access dialog.
				boolean oneDBTypeOnly = DbTypes.DbTypes.getSize() == 1;
				if (oneDBTypeOnly) {
					DbType dbtype = DbTypes.DbTypes.getElementAt(0);
					DriverDetails driverDetails = dbtype.getDetails(dbtype
							.getDefaultType());
					try {
						DriverWrapper driverWrapper = driverDetails
								.getDriverWrapper();
						ConnectionConfiguration conf = driverWrapper
								.getDefaultConfiguration(configurationServer);
						profile = new ConnectionProfile(
								driverWrapper, conf, ConnectionPoolConfiguration.this);
					} catch (Exception ex) {
						// A driver failure is shown to the user and leaves profile null, so
						// nothing is added.
						JOptionPane.showMessageDialog(configurationList,
								"Could not load driver"
										+ System.getProperty("line.separator")
										+ ex.getMessage(), "Could not load driver",
								JOptionPane.ERROR_MESSAGE);
					}
				} else {
					profile = ConnectionPoolCreateAccessDialog
							.showCreateAccessDialog(new ConnectionPool(configurationServer, true), configurationList,
									configurationServer);
				}
				// A null result from either path adds nothing.
				if (profile == null)
					return;

				// Goes through addConnectionConfiguration so that listeners are notified and the
				// default flag is cleared on other profiles when the new one is default, then
				// selects the new entry and scrolls to it.
				addConnectionConfiguration(profile);
				configurationList.setSelectedValue(profile, true);
			}
		});
		removeConnection.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				ConnectionProfile selectedValue = (ConnectionProfile) configurationList
						.getSelectedValue();
				if (selectedValue == null)
					return;

				// The selection then stays at the same index, or moves to the new last entry when
				// the last one was removed. Example: with three profiles, removing index 2 leaves
				// size 2, so index 1 is selected; removing the only profile leaves index 0 with
				// size 0, and nothing is selected.
				final int selectedIndex = configurationList.getSelectedIndex();
				removeConnnectionConfiguration(selectedValue);

				if (selectedIndex >= connectionProfiles.size()) {
					if (selectedIndex != 0)
						configurationList.setSelectedIndex(connectionProfiles
								.size() - 1);
				} else
					configurationList.setSelectedIndex(selectedIndex);
			}
		});

		cloneConnection.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				ConnectionProfile selectedValue = (ConnectionProfile) configurationList
						.getSelectedValue();
				if (selectedValue == null)
					return;

				// The clone shares the driver wrapper and gets a copy of the connection
				// configuration; afterwards the source profile, not the clone, is selected again.
				ConnectionProfile configurationClone = new ConnectionProfile(selectedValue.getDriverWrapper(),
						selectedValue.getConnectionConfiguration().copy(), ConnectionPoolConfiguration.this);
				addConnectionConfiguration(configurationClone);
				configurationList.setSelectedValue(selectedValue, true);
			}
		});
		// Callers receive the buttons in the order add, remove, clone.
		buttons = new JButton[3];
		buttons[0] = addConnection;
		buttons[1] = removeConnection;
		buttons[2] = cloneConnection;
	}

	public SecurityConfiguration getSecurityConfiguration() {
		return securityConfiguration;
	}

	public ConnectionProfile getProfileByUUID(UUID uuid) {
		// Linear search by UUID; it returns null when no profile matches, and
		// ConnectionPoolAppExtConfiguration drops its entry in that case.
		for (ConnectionProfile connection : connectionProfiles) {
			if (connection.getUUID().equals(uuid))
				return connection;
		}
		return null;
	}

	public int getNumberOfShownSubConfigurations() {
		int result = 0;
		// Iterating subConfigurations sorts the list as a side effect.
		for (Configuration configuration : this.subConfigurations()) {
			if (configuration.isConfigurationShown())
				result++;
		}
		return result;
	}

	public void forceIsOnlyDefaultProfile(ConnectionProfile profile) {
		// Does nothing when the profile is not in the list or is not flagged as default. Otherwise
		// the flag is cleared on every other default profile, compared with equals: if A is the
		// default and B is added as a default, only B stays flagged.
		if (!connectionProfiles.contains(profile))
			return;

		if (profile.getConnectionConfiguration().isDefault()) {
			for (ConnectionProfile configuration : connectionProfiles) {
				if (configuration.getConnectionConfiguration().isDefault() &&
					!configuration.equals(profile)) {
					configuration.getConnectionConfiguration().setIsDefault(false);
				}
			}
		}
	}
}
