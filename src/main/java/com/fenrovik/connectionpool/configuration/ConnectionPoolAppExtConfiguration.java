/*
 * Holds per-application connection settings layered over a shared ConnectionPoolConfiguration: an
 * optional default ConnectionProfile and, for each profile, a number of connections to open
 * automatically. When the pool is swapped, when this object is copied and when it is read from
 * XML, profiles are looked up in the pool by UUID, and entries without a match are dropped. The
 * panel, server, icon and list buttons all come from the pool. serialize writes one
 * ConnectionProfileLayer element for each profile with a non-zero count, plus one for the default
 * profile. deserialize reads those elements back and reports bad or unknown entries into the
 * exceptions collection instead of throwing.
 */
package com.fenrovik.connectionpool.configuration;

import com.fenrovik.configurationserver.AbstractConfiguration;
import com.fenrovik.configurationserver.Configuration;
import com.fenrovik.configurationserver.ConfigurationPanel;
import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.SerializableConfiguration;
import com.fenrovik.configurationserver.execeptions.ConfigFileException;
import com.fenrovik.connectionpool.ConnectionProfile;
import com.fenrovik.connectionpool.multilang.I18nHandler;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConnectionPoolAppExtConfiguration extends AbstractConfiguration implements SerializableConfiguration {
	/**
	 * Null means there is no default profile. serialize compares it by identity with the autoOpen
	 * keys, so it shares one element with an auto-open entry only when it is the same instance.
	 */
	ConnectionProfile defaultConnectionProfile = null;
	/**
	 * Maps each profile to its count of connections to open automatically. setAutoConnects never
	 * stores 0, but deserialize stores whatever integer the file holds.
	 */
	Map<ConnectionProfile, Integer> autoOpen = new HashMap<ConnectionProfile, Integer>();
	/**
	 * Source of the profile instances for UUID lookups and the target of the delegated UI calls;
	 * it is null only after setConnectionPoolConfiguration(null).
	 */
	ConnectionPoolConfiguration connectionPoolConfiguration;

	public ConnectionPoolAppExtConfiguration(
			ConnectionPoolConfiguration connectionPoolConfiguration) {
		this.connectionPoolConfiguration = connectionPoolConfiguration;
	}

	@Override
	public Configuration copy() {
		// The copy shares this pool instance, so the UUID lookups in copyTo resolve to the same
		// profiles held here.
		ConnectionPoolAppExtConfiguration newConfiguration = new ConnectionPoolAppExtConfiguration(
				connectionPoolConfiguration);
		copyTo(newConfiguration);
		return newConfiguration;
	}

	public ConnectionPoolConfiguration getConnectionPoolConfiguration() {
		return connectionPoolConfiguration;
	}

	public void setConnectionPoolConfiguration(
			ConnectionPoolConfiguration connectionPoolConfiguration) {
		// Setting the current pool again does nothing and leaves the existing entries untouched.
		if (connectionPoolConfiguration == this.connectionPoolConfiguration) {
			return;
		}

		// Without a pool no profile can be resolved, so all profile state is dropped.
		if (connectionPoolConfiguration == null) {
			defaultConnectionProfile = null;
			autoOpen.clear();
			this.connectionPoolConfiguration = connectionPoolConfiguration;
			return;
		}

		// Rebinds the default profile by UUID; if the new pool has no profile with that UUID, the
		// default becomes null.
		if (defaultConnectionProfile != null) {
			defaultConnectionProfile = connectionPoolConfiguration
					.getProfileByUUID(defaultConnectionProfile.getUUID());
		}

		// The map is copied before it is cleared, because the loop reads the old entries while
		// autoOpen is refilled with the new pool's instances. Entries whose UUID is absent from
		// the new pool are lost.
		final Map<ConnectionProfile, Integer> oldAutoOpens = new HashMap<ConnectionProfile, Integer>(
				this.autoOpen);
		autoOpen.clear();
		for (Map.Entry<ConnectionProfile, Integer> oldAutoOpen : oldAutoOpens
				.entrySet()) {
			ConnectionProfile profile = connectionPoolConfiguration
					.getProfileByUUID(oldAutoOpen.getKey().getUUID());
			if (profile == null) {
				continue;
			}
			autoOpen.put(profile, oldAutoOpen.getValue());
		}

		this.connectionPoolConfiguration = connectionPoolConfiguration;
	}

	/**
	 * Casts to ConnectionPoolAppExtConfiguration, so any other type throws ClassCastException.
	 * Each profile is resolved through the destination's pool, not this one, and entries are added
	 * to whatever the destination already holds. A default missing from the destination pool
	 * becomes null there, and a null default here leaves the destination's default unchanged.
	 */
	public void copyTo(Configuration confDest) {
		ConnectionPoolAppExtConfiguration newConfiguration = (ConnectionPoolAppExtConfiguration) confDest;

		if (defaultConnectionProfile != null)
			newConfiguration.defaultConnectionProfile = newConfiguration
					.getConnectionPoolConfiguration().getProfileByUUID(
							defaultConnectionProfile.getUUID());

		for (Map.Entry<ConnectionProfile, Integer> autoOpenIt : autoOpen
				.entrySet()) {
			ConnectionProfile profile = newConfiguration
					.getConnectionPoolConfiguration().getProfileByUUID(
							autoOpenIt.getKey().getUUID());
			if (profile == null) {
				continue;
			}
			newConfiguration.autoOpen.put(profile, autoOpenIt.getValue());
		}
	}

	@Override
	public ConfigurationPanel getConfigurationPanel() {
		return connectionPoolConfiguration.getConfigurationPanel(this);
	}

	@Override
	public ConfigurationServer getConfigurationServer() {
		return connectionPoolConfiguration.getConfigurationServer();
	}

	@Override
	public IconProvider getIcon() {
		return connectionPoolConfiguration.getIcon();
	}

	/**
	 * Hidden from the configuration tree; its settings are edited through the pool's panel, which
	 * getConfigurationPanel builds with this object attached.
	 */
	@Override
	public boolean isConfigurationShown() {
		return false;
	}

	/**
	 * Has no child configurations; callers receive null, not an empty list.
	 */
	public List<? extends Configuration> subConfigurations() {
		return null;
	}

	/**
	 * Zero removes the entry, so an absent entry and a count of 0 read the same through
	 * getAutoConnects. Any other value, negatives included, is stored.
	 */
	public void setAutoConnects(ConnectionProfile profile, int autoConnects) {
		if (autoConnects == 0) {
			autoOpen.remove(profile);
		} else {
			autoOpen.put(profile, autoConnects);
		}
	}

	/**
	 * A profile with no entry reports 0 instead of unboxing a null Integer.
	 */
	public int getAutoConnects(ConnectionProfile profile) {
		if (autoOpen.containsKey(profile))
			return autoOpen.get(profile);
		else
			return 0;
	}

	public void serialize(Document doc, Element elem,
			Collection<ConfigFileException> exceptions) {
		// Set to the element already written for the default profile when it also has
		// auto-connects, so the flag goes on that element and no second element is written.
		Element defaultLayer = null;
		for (Map.Entry<ConnectionProfile, Integer> autoOpenIt : autoOpen
				.entrySet()) {
			// Zero counts, which can only come from deserialize, are not written.
			if (autoOpenIt.getValue() == 0)
				continue;
			Element ee = doc.createElement("ConnectionProfileLayer");
			// Concatenating with an empty string turns the Integer, the UUID and the name into
			// attribute text.
			ee.setAttribute("AutoConnects", "" + autoOpenIt.getValue());
			ee.setAttribute("UUID", "" + autoOpenIt.getKey().getUUID());
			ee.setAttribute("Name", ""
					+ autoOpenIt.getKey().getConnectionConfiguration()
							.getName());
			elem.appendChild(ee);

			if (autoOpenIt.getKey() == defaultConnectionProfile)
				defaultLayer = ee;

		}
		// Example: a default profile P with no auto-connects gets its own element with UUID and
		// Name but no AutoConnects; if P has a count of 2, its existing element only gains
		// DefaultConnectionProfile="true".
		if (defaultConnectionProfile != null) {
			if (defaultLayer == null) {
				defaultLayer = doc.createElement("ConnectionProfileLayer");
				defaultLayer.setAttribute("UUID", ""
						+ defaultConnectionProfile.getUUID());
				defaultLayer
						.setAttribute(
								"Name",
								""
										+ defaultConnectionProfile
												.getConnectionConfiguration()
												.getName());
				elem.appendChild(defaultLayer);
			}
			defaultLayer.setAttribute("DefaultConnectionProfile", "true");
		}
	}

	public void deserialize(Element elem,
			Collection<ConfigFileException> exceptions) {
		// Only ConnectionProfileLayer elements are read, matched case-insensitively; other
		// elements and text nodes are skipped. Each problem adds one ConfigFileException and skips
		// that element, so later elements are still read.
		for (Node child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				Element childElement = (Element) child;
				if (childElement.getNodeName().equalsIgnoreCase(
						"ConnectionProfileLayer")) {
					String uuidAttribute = childElement.getAttribute("UUID");
					// getAttribute returns an empty string for an absent attribute, so this covers
					// both a missing UUID and an empty one; the Name attribute only makes the
					// message more specific.
					if (uuidAttribute.length() == 0) {
						String nameAttribute = childElement.getAttribute("Name");
						if (nameAttribute != null && nameAttribute.length() > 0) {
							exceptions.add(new ConfigFileException(
									I18nHandler.i18n
											.tr("UUID of Connection Profile {0} missing.",
													nameAttribute)));
						} else {
							exceptions.add(new ConfigFileException(
									I18nHandler.i18n
											.tr("UUID of Connection Profile missing.",
													nameAttribute)));
						}
						continue;
					}

					UUID uuid = null;
					try {
						// Malformed UUID text throws IllegalArgumentException, which is reported
						// with the parser's message.
						uuid = UUID.fromString(uuidAttribute);
					} catch (IllegalArgumentException ex) {
						exceptions.add(new ConfigFileException(
								I18nHandler.i18n
										.tr("UUID of Connection Profile corrupt: {0}",
												ex.getMessage())));
						continue;
					}

					// The pool must already hold its profiles, because layers refer to profiles
					// only by UUID.
					ConnectionProfile connectionProfile = connectionPoolConfiguration
							.getProfileByUUID(uuid);
					if (connectionProfile == null) {
						String nameAttribute = childElement.getAttribute("Name");
						if (nameAttribute != null && nameAttribute.length() > 0) {
							exceptions.add(new ConfigFileException(
									I18nHandler.i18n
											.tr("Profile {0} is no longer available and may therefore not be used for auto connects or as default profile.",
													nameAttribute)));
						} else {
							exceptions.add(new ConfigFileException(
									I18nHandler.i18n
											.tr("Profile with UUID {0} is no longer available and may therefore not be used for auto connects or as default profile.",
													uuid.toString())));
						}
						continue;
					}

					String defaultAttribute = childElement
							.getAttribute("DefaultConnectionProfile");
					// The match is case-insensitive; if several elements are flagged, the last one
					// read becomes the default.
					if (defaultAttribute != null
							&& defaultAttribute.equalsIgnoreCase("true"))
						this.defaultConnectionProfile = connectionProfile;

					String autoConnectsAttribute = childElement
							.getAttribute("AutoConnects");
					// A layer without AutoConnects, such as the default-only element serialize
					// writes, leaves the map unchanged; any integer that parses, 0 included, is
					// stored as given.
					if (autoConnectsAttribute.length() > 0) {
						try {
							int autoConnects = Integer
									.parseInt(autoConnectsAttribute);
							this.autoOpen.put(connectionProfile, autoConnects);
						} catch (NumberFormatException ex) {
							exceptions.add(new ConfigFileException(
									I18nHandler.i18n
											.tr("Number of automatically opened connections for profile {0} is not a valid number: {1}",
													connectionProfile
															.getConnectionConfiguration()
															.getName(),
													autoConnectsAttribute)));
						}
					}
				}
			}
		}
	}

	public void setDefaultConnectionProfile(
			ConnectionProfile defaultConnectionProfile) {
		// Stored as given, without a lookup in the pool; serialize compares it with the autoOpen
		// keys by identity.
		this.defaultConnectionProfile = defaultConnectionProfile;
	}

	public JButton[] getButtonsForList(final JList configurationList) {
		// Returns the pool's cached buttons, whose listeners are bound to whichever list first
		// asked for them.
		return connectionPoolConfiguration.getButtonsForList(configurationList);
	}
}
