/*
 * Pairs a driver wrapper with its connection settings and a UUID, implementing Configuration so a
 * configuration server can show, copy and store it. A profile is read from an XML element: the
 * database type first, then the driver type it must support, then the driver's default settings
 * overwritten with the element's values, and finally the UUID. serialize writes the same three
 * attributes back and passes the settings through the security configuration's encrypter, just as
 * loading does. Copies share the driver wrapper and pool configuration but get their own settings,
 * and ordering compares names case-insensitively.
 */
package com.fenrovik.connectionpool;

import com.fenrovik.configurationserver.Configuration;
import com.fenrovik.configurationserver.ConfigurationListener;
import com.fenrovik.configurationserver.ConfigurationPanel;
import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.execeptions.ConfigFileException;
import com.fenrovik.connectionpool.configuration.ConnectionPoolConfiguration;
import com.fenrovik.connectionpool.multilang.I18nHandler;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConnectionProfile implements Configuration, Comparable<ConnectionProfile> {

    final DriverWrapper driverWrapper;
    final ConnectionPoolConfiguration connectionPoolConfiguration;

    final ConnectionConfiguration connectionConfiguration;
    /**
     * The UUID stays fixed across copies and is written back on serialize, so it identifies the
     * profile between saves.
     */
    final UUID uuid;

    /**
     * Creates a new connection profile, initialized from the deserialized xml element.
     */
    public ConnectionProfile(Element from, ConnectionPoolConfiguration connectionPoolConfiguration)
            throws ConfigFileException {
        DbType dbType;
        DriverType type;
        DriverWrapper connectionWrapper;
        ConnectionConfiguration configuration;

        this.connectionPoolConfiguration = connectionPoolConfiguration;

        try {
            // A missing attribute makes getNamedItem return null, so getNodeValue throws and the
            // catch below handles it.
            String typeName = from.getAttributes().getNamedItem("database").getNodeValue();
            dbType = DbTypes.DbTypes.findBySimpleName(typeName);
            if (dbType == null) {
                throw new ConfigFileException(I18nHandler.i18n.tr("The database {0} is unknown to this connection pool.",
                        typeName));
            }
        } catch (Exception ex) {
            // Any exception in this block is replaced by a skip-type missing-attribute exception
            // for "database", including the unknown-type exception thrown just above.
            throw new ConfigFileException(ConfigFileException.ConfigFileExceptionType.MISSING_ATTRIBUTE_SKIP, from,
                    "database");
        }

        try {
            String connectionType = from.getAttributes().getNamedItem("drivertype").getNodeValue();
            // Upper-casing lets a lower-case attribute value match an enum constant; an unknown
            // name makes valueOf throw IllegalArgumentException, which lands in the catch below.
            type = DriverType.valueOf(connectionType.toUpperCase());
            // The driver type must also be one the chosen database lists as supported.
            if ((type == null) || !dbType.supportedTypes().contains(type)) {
                throw new ConfigFileException(I18nHandler.i18n.tr("The database {0} is not accessable by {1}.", dbType,
                        connectionType));
            }
        } catch (Exception ex) {
            throw new ConfigFileException(ConfigFileException.ConfigFileExceptionType.MISSING_ATTRIBUTE_SKIP, from,
                    "drivertype");
        }

        DriverDetails details = dbType.getDetails(type);

        try {
            connectionWrapper = details.getDriverWrapper();
        } catch (Exception ex) {
            throw new ConfigFileException(I18nHandler.i18n.tr(
                    "Error while loading class required for the configuration of {0} with {1}.", dbType, type), ex);
        }

        // Defaults come first, and deserialize then overrides them with the values stored in the
        // element.
        configuration = connectionWrapper.getDefaultConfiguration(connectionPoolConfiguration
                .getConfigurationServer());

        configuration.deserialize(from, connectionPoolConfiguration.getSecurityConfiguration()
                .getEncrypter());

        UUID uuid;
        try {
            // A missing or malformed uuid attribute makes fromString throw, and the profile gets a
            // new random UUID, which the next serialize stores.
            uuid = UUID.fromString(from.getAttribute("uuid"));
        } catch (IllegalArgumentException ex) {
            uuid = UUID.randomUUID();
        }
        this.uuid = uuid;

        this.driverWrapper = connectionWrapper;
        this.connectionConfiguration = configuration;

    }

    /**
     * A profile built in code always gets a new random UUID.
     */
    public ConnectionProfile(DriverWrapper driverWrapper, ConnectionConfiguration connectionConfiguration,
            ConnectionPoolConfiguration connectionPoolConfiguration) {
        super();
        this.driverWrapper = driverWrapper;
        this.connectionConfiguration = connectionConfiguration;
        this.connectionPoolConfiguration = connectionPoolConfiguration;
        uuid = UUID.randomUUID();
    }

    ConnectionProfile(ConnectionProfile from) {
        this.driverWrapper = from.driverWrapper;
        // Only the connection settings are copied; the driver wrapper and pool configuration are
        // shared with the source.
        this.connectionConfiguration = from.connectionConfiguration.copy();
        this.connectionPoolConfiguration = from.connectionPoolConfiguration;
        uuid = from.uuid;
    }

    /**
     * Listeners are not stored, so a profile never fires configuration events.
     */
    public void addConfigurationListener(ConfigurationListener l) {
    }

    public void removeConfigurationListener(ConfigurationListener l) {
    }

    public List<? extends Configuration> subConfigurations() {
        // Returns null rather than an empty list.
        return null;
    }

    @Override
    public ConfigurationPanel getConfigurationPanel() {
        return connectionConfiguration.getConfigurationPanel();
    }

    @Override
    public ConfigurationServer getConfigurationServer() {
        return connectionPoolConfiguration.getConfigurationServer();
    }

    @Override
    public IconProvider getIcon() {
        return connectionConfiguration.getIcon();
    }

    @Override
    public Configuration copy() {
        // The copy keeps the UUID and gets a copied configuration but shares the driver wrapper and
        // pool configuration.
        return new ConnectionProfile(this);
    }

    public ConnectionConfiguration getConnectionConfiguration() {
        return connectionConfiguration;
    }

    public DriverWrapper getDriverWrapper() {
        return driverWrapper;
    }

    @Override
    public String toString() {
        return connectionConfiguration.toString();
    }

    /**
     * Only the connection settings are copied into the target; its UUID, driver wrapper and pool
     * configuration stay as they were. A target that is not a profile makes this throw.
     */
    public void copyTo(Configuration c) {
        if (!(c instanceof ConnectionProfile)) {
            throw new RuntimeException("Try to mix configurations");
        }
        connectionConfiguration.copyTo(((ConnectionProfile) c).connectionConfiguration);
    }

    /**
     * Serialize the configuration and report exceptions.
     *
     * @param parent         the XML document the profile is written to.
     * @param thisElement    the element of this profile.
     * @param serializeFails the collection of exceptions that occurred during the serialization.
     */
    public void serialize(Document parent, Element thisElement, Collection<ConfigFileException> serializeFails) {
        // These are the same three attributes the XML constructor reads.
        thisElement.setAttribute("uuid", uuid.toString());
        thisElement.setAttribute("database", getDriverWrapper().getDBName());
        thisElement.setAttribute("drivertype", getDriverWrapper().getDetails().getType().toString());
        try {
            getConnectionConfiguration().serialize(parent, thisElement,
                    connectionPoolConfiguration.getSecurityConfiguration().getEncrypter());
        } catch (ConfigFileException ex) {
            // A failure while writing the settings is collected, not thrown, and the three
            // attributes stay on the element.
            serializeFails.add(ex);
        }
    }

    @Override
    public boolean isConfigurationShown() {
        return connectionConfiguration.isConfigurationShown();
    }

    /**
     * Gets the list of additional buttons for the list.
     *
     * @param list JList the based list.
     * @return the array of the buttons or {@code null} if no buttons are required.
     */
    public JButton[] getButtonsForList(JList list) {
        // Null means the list gets no extra buttons.
        return null;
    }

    public UUID getUUID() {
        return uuid;
    }

    @Override
    public int compareTo(ConnectionProfile o) {
        // Profiles without a name are sorted first
        if (getConnectionConfiguration().getName() == null) {
            return o.getConnectionConfiguration().getName() == null ? 0 : -1;
        }
        if (o.getConnectionConfiguration().getName() == null) {
            return 1;
        }
        // Both names are upper-cased before comparing, so "alpha" sorts before "Beta" ("ALPHA" <
        // "BETA"), although a plain compareTo would place "Beta" first because 'B' sorts before
        // 'a'.
        return getConnectionConfiguration().getName().toUpperCase()
                .compareTo(o.getConnectionConfiguration().getName().toUpperCase());
    }

}
