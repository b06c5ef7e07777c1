package com.fenrovik.connectionpool.jdbc;

import com.fenrovik.configurationserver.Configuration;
import com.fenrovik.configurationserver.ConfigurationPanel;
import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.execeptions.ConfigFileException;
import com.fenrovik.connectionpool.AbstractConnectionConfiguration;
import com.fenrovik.connectionpool.ConnectionConfiguration;
import com.fenrovik.connectionpool.configuration.Encrypter;

import java.io.PrintStream;
import java.util.Map;
import java.util.Properties;

import javax.swing.JComponent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Database configuration for JDBC databases
 *
 * @see JDBCWrapper
 */
public class JDBCConnectionConfiguration extends AbstractConnectionConfiguration {

    /**
     * Null when unset. setConnectionString stores zero-length input as null, so serialize writes
     * no element in that case.
     */
    private String connectionString;

    /**
     * Starts empty. setProperties replaces this reference without copying, so later changes to the
     * passed object show up here.
     */
    private Properties properties = new Properties();

    /**
     * Constructs with related configuration server
     *
     * @param configurationServer
     *            the related configurationServer of the framework
     */

    public JDBCConnectionConfiguration(final ConfigurationServer configurationServer) {
        super(configurationServer);
    }

    /**
     * Writes the connection string and the properties of this configuration
     * into the given element
     *
     * @param doc
     *            the XML document to write to
     * @param sectionElement
     *            the element of this configuration
     * @param encrypter
     *            the encrypter for password fields
     */
    @Override
    public void serialize(final Document doc, final Element sectionElement, final Encrypter encrypter)
            throws ConfigFileException {
        // Base fields are written first, then the connection string and the properties.
        super.serialize(doc, sectionElement, encrypter);
        if (this.connectionString != null)
            createSubElement(doc, sectionElement, "connectionString", this.connectionString);
        // When there are no properties, no properties element is written. deserialize then leaves
        // the current properties unchanged.
        if (this.properties.size() > 0) {
            final Element propertiesElement = doc.createElement("properties");
            sectionElement.appendChild(propertiesElement);
            for (final Map.Entry<Object, Object> entry : this.properties.entrySet()) {
                // Each entry becomes a property element. The value is its text and the key is its
                // name attribute, both written via toString.
                if (entry.getValue() != null)
                    createSubElement(doc, propertiesElement, "property", entry.getValue().toString()).setAttribute(
                            "name",
                            entry.getKey()
                                    .toString());
            }
        }
    }

    /**
     * Child elements with other names are ignored. If an element name occurs twice, the later one
     * wins.
     */
    @Override
    public void deserialize(final Node sectionElement, final Encrypter encrypter)
            throws ConfigFileException
    {
        super.deserialize(sectionElement, encrypter);
        for (Node n = sectionElement.getFirstChild(); n != null; n = n
                .getNextSibling()) {
            final String name = n.getNodeName();
            // Empty text content becomes null through setConnectionString.
            if ("connectionString".equals(name))
                setConnectionString(n.getTextContent());
            else if ("properties".equals(name)) {
                // Cleared only when a properties element is present. Without one, the earlier
                // properties stay.
                this.properties.clear();
                for (Node m = n.getFirstChild(); m != null; m = m
                        .getNextSibling()) {
                    if ("property".equals(m.getNodeName())) {
                        final Node nameAttribute = m.getAttributes().getNamedItem("name");
                        // Property elements without a name attribute are skipped.
                        if (nameAttribute != null) {
                            final String key = nameAttribute.getTextContent();
                            this.properties.put(key, m.getTextContent());
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean isConfigurationShown() {
        return true;
    }

    /**
     * Returns the JDBC connection url
     *
     * @return the JDBC connection url
     */
    public String getConnectionString() {
        return this.connectionString;
    }

    /**
     * Sets the JDBC connection url
     *
     * @param connectString
     *            the JDBC connection url
     */
    public void setConnectionString(final String connectString) {
        // Null and zero-length input are both stored as null, so callers need to test only for
        // null.
        if ((connectString == null) || (connectString.length() == 0))
            this.connectionString = null;
        else
            this.connectionString = connectString;
    }

    /**
     * Returns the properties to connect to the DB via JDBC
     *
     * @return the properties to connect to the DB via JDBC
     */
    public Properties getProperties() {
        return this.properties;
    }

    /**
     * Sets the properties to connect to the DB via JDBC
     *
     * @param p
     *            the properties to connect to the DB via JDBC
     */
    public void setProperties(final Properties p) {
        // Stores the given reference without copying it.
        this.properties = p;
    }

    @Override
    public boolean isConnectionConfigurationComplete() {
        return this.connectionString != null;
    }

    /**
     * The properties are copied into a new object, so changes to the copy do not reach this
     * configuration.
     */
    @Override
    public ConnectionConfiguration copy() {
        final JDBCConnectionConfiguration cc = new JDBCConnectionConfiguration(getConfigurationServer());
        cc.connectionString = this.connectionString;
        cc.properties = new Properties();
        if (this.properties != null)
            cc.properties.putAll(this.properties);
        fill(cc);
        return cc;
    }

    @Override
    public void copyTo(final Configuration c) {
        // Only another JDBC configuration is accepted. Anything else is rejected before any field
        // of the target changes.
        if (!(c instanceof JDBCConnectionConfiguration))
            throw new RuntimeException("Try to mix configurations");
        final JDBCConnectionConfiguration cc = (JDBCConnectionConfiguration) c;
        cc.connectionString = this.connectionString;
        // A new Properties object keeps the target from sharing its map with this configuration.
        cc.properties = new Properties();
        if (this.properties != null)
            cc.properties.putAll(this.properties);
        super.copyTo(c);
    }

    @Override
    public IconProvider getIcon() {
        return null;
    }

    @Override
    public JComponent getVisualisation() {
        return null;
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    @Override
    public void setIsDefault(final boolean def) {
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public void setIsHidden(final boolean hidden) {
    }

    @Override
    public void prettyPrint(final PrintStream out) {
    }

    @Override
    public ConfigurationPanel getConfigurationPanel() {
        // The panel writes every edit straight into this configuration.
        final JDBCLoginVisualisationPanel panel = new JDBCLoginVisualisationPanel(null);
        panel.setConfiguration(this);
        return panel;
    }

}
