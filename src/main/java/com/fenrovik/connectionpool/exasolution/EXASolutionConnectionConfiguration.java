/*
 * Holds the settings of one EXASolution connection profile (connection string, schema, staging
 * hosts and user, fetch size, query timeout, JDBC parameters, encryption mode, default and hidden
 * flags, colour) on top of the fields kept by the abstract base class. deserialize reads them from
 * the child elements of an XML node and serialize writes them back, each handling the base class
 * fields first. copy and copyTo assign every field directly and then let the base class copy its
 * own. The string setters turn empty input into null, so null means "not set" in serialize, in the
 * text and Swing views and in the completeness check.
 */
package com.fenrovik.connectionpool.exasolution;

import com.fenrovik.configurationserver.Configuration;
import com.fenrovik.configurationserver.ConfigurationPanel;
import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.IconProviderUtils;
import com.fenrovik.configurationserver.execeptions.ConfigFileException;
import com.fenrovik.connectionpool.AbstractConnectionConfiguration;
import com.fenrovik.connectionpool.ConnectionConfiguration;
import com.fenrovik.connectionpool.ConnectionEncryptionMode;
import com.fenrovik.connectionpool.configuration.Encrypter;
import com.fenrovik.connectionpool.multilang.I18nHandler;

import java.awt.Color;
import java.awt.GridLayout;
import java.io.PrintStream;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The configuration of an EXASolution connection.
 *
 */
public class EXASolutionConnectionConfiguration extends AbstractConnectionConfiguration {

	public static final String DEFAULT_CONNECTION_STRING = "localhost:8563";

	static ImageIcon icon = null;

	private String stagingHosts;
	private String stagingUser;
	private String schema;

	/**
	 * Null in these fields means the value is not set: serialize writes no element for it and the
	 * info views show no row for it.
	 */
	private Long fetchSize = null;
	private String connectionString = null;
	private Long queryTimeOut = null;
	private String jdbcParams;

	private boolean isDefault = false;
	private boolean isHidden = false;
	private Color profileColor;

	/**
	 * Starts at the enum default and is never null after a load, so serialize writes it
	 * unconditionally.
	 */
	private ConnectionEncryptionMode connectionEncryption = ConnectionEncryptionMode.getDefault();

	public EXASolutionConnectionConfiguration(final ConfigurationServer server) {
		super(server);
	}

	public String getConnectionString() {
		return connectionString;
	}

	public ConnectionEncryptionMode getConnectionEncryptionMode() {
		return connectionEncryption;
	}

	public void setConnectionEncryptionMode(final ConnectionEncryptionMode connectionEncryption) {
		this.connectionEncryption = connectionEncryption;
	}

	public Long getQueryTimeOut() {
		return queryTimeOut;
	}

	public void setQueryTimeOut(final Long queryTimeOut) {
		this.queryTimeOut = queryTimeOut;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(final String schema) {
		// Null and "" both clear the schema, so an empty schema element in the file loads as unset
		// rather than as an empty name.
		if ((schema != null) && (schema.length() != 0)) {
			this.schema = schema;
		} else {
			this.schema = null;
		}
	}

	/**
	 * Get the staging hosts. Returns <code>null</code> if none are set.
	 * 
	 * @return the staging hosts or <code>null</code>
	 */
	public String getStagingHosts() {
		return stagingHosts;
	}

	/**
	 * Set the staging hosts. Pass <code>null</code> (or <i>nothing</i>) to reset.
	 * 
	 * @param stagingHosts
	 */
	public void setStagingHosts(final String stagingHosts) {
		if ((stagingHosts != null) && (stagingHosts.length() != 0)) {
			this.stagingHosts = stagingHosts;
		} else {
			this.stagingHosts = null;
		}
	}

	/**
	 * Get the staging user. Returns <code>null</code> if none is set.
	 * 
	 * @return the staging user or <code>null</code>
	 */
	public String getStagingUser() {
		return stagingUser;
	}

	/**
	 * Set the staging user. Pass <code>null</code> (or <i>nothing</i>) to reset.
	 * 
	 * @param stagingUser
	 */
	public void setStagingUser(final String stagingUser) {
		if ((stagingUser != null) && (stagingUser.length() != 0)) {
			this.stagingUser = stagingUser;
		} else {
			this.stagingUser = null;
		}
	}

	@Override
	public void deserialize(final Node exasolutionNode, final Encrypter encrypter) throws ConfigFileException {
		super.deserialize(exasolutionNode, encrypter);
		// Walks only the direct children; elements with unknown names are skipped, and if a name
		// repeats, the last one wins.
		Node n = exasolutionNode.getFirstChild();
		// Reset to white before reading, so a profile without a profileColor element comes back
		// white; serialize omits white for the same reason.
		setProfileColor(Color.WHITE);
		while (n != null) {
			String nodeName = n.getNodeName();
			if ("connectionString".equals(nodeName)) {
				setConnectionString(n.getTextContent());
			} else if ("fetchSize".equals(nodeName)) {
				try {
					// Text that is not a long (e.g. "abc") throws and is swallowed, leaving the
					// previous value, which is null on a fresh instance.
					setFetchSize(Long.parseLong(n.getTextContent()));
				} catch (NumberFormatException e) {
					// Invalid data - simply ignore
				}
			} else if ("queryTimeOut".equals(nodeName)) {
				try {
					setQueryTimeOut(Long.parseLong(n.getTextContent()));
				} catch (NumberFormatException e) {
					// Invalid data - simply ignore
				}
			} else if ("jdbcParams".equals(nodeName)) {
				setJDBCParam(n.getTextContent());
			} else if ("connectionEncryption".equals(nodeName)) {
				try {
					// The text must match a constant name exactly; otherwise valueOf throws
					// IllegalArgumentException and the current mode stays.
					setConnectionEncryptionMode(
							ConnectionEncryptionMode.valueOf(ConnectionEncryptionMode.class, n.getTextContent()));
				} catch (IllegalArgumentException e) {
					// ignore - and keep old value
				}
			} else if ("schema".equals(nodeName)) {
				setSchema(n.getTextContent());
			} else if ("stagingHosts".equals(nodeName)) {
				setStagingHosts(n.getTextContent());
			} else if ("stagingUser".equals(nodeName)) {
				setStagingUser(n.getTextContent());
			} else if ("isDefault".equals(nodeName)) {
				// Only the presence of the element matters and its text is ignored; an absent
				// element leaves the flag as it was, which is false on a new instance.
				setIsDefault(true);
			} else if ("isHidden".equals(nodeName)) {
				setIsHidden(true);
			} else if ("profileColor".equals(nodeName)) {
				try {
					// Reads the signed int that serialize writes from getRGB; e.g. opaque red is
					// stored as -65536, and new Color(-65536) gives red back (this constructor
					// drops alpha).
					setProfileColor(new Color(Integer.parseInt(n.getTextContent())));
				} catch (NumberFormatException e) {
					// Invalid data - simply ignore
				}
			}
			n = n.getNextSibling();
		}
	}

	@Override
	public void serialize(final Document doc, final Element holding, final Encrypter encrypter) throws ConfigFileException {
		super.serialize(doc, holding, encrypter);
		// Written on every save, unlike the optional fields below, so a reload always finds a
		// mode.
		createSubElement(doc, holding, "connectionEncryption", connectionEncryption + "");
		if (connectionString != null) {
			createSubElement(doc, holding, "connectionString", connectionString);
		}
		if (schema != null) {
			createSubElement(doc, holding, "schema", schema);
		}
		if (stagingHosts != null) {
			createSubElement(doc, holding, "stagingHosts", stagingHosts);
		}
		if (stagingUser != null) {
			createSubElement(doc, holding, "stagingUser", stagingUser);
		}
		if (queryTimeOut != null) {
			createSubElement(doc, holding, "queryTimeOut", queryTimeOut + "");
		}
		if (jdbcParams != null) {
			createSubElement(doc, holding, "jdbcParams", jdbcParams + "");
		}
		if (fetchSize != null) {
			createSubElement(doc, holding, "fetchSize", fetchSize + "");
		}

		// The flags are written only when true, matching deserialize, which sets them from the
		// element's presence alone.
		if (isDefault) {
			createSubElement(doc, holding, "isDefault", isDefault + "");
		}

		if (isHidden) {
			createSubElement(doc, holding, "isHidden", isHidden + "");
		}
		// White is the implicit default restored by deserialize, so it is left out of the file.
		if ((profileColor != null) && (!profileColor.equals(Color.WHITE))) {
			createSubElement(doc, holding, "profileColor", profileColor.getRGB());
		}
	}

	public String toString() {
		// A non-empty name wins; otherwise "user@connectionString" when both are set; otherwise
		// the translated placeholder, e.g. user "sys" with no connection string gives the
		// placeholder.
		if ((getName() != null) && (getName().length() > 0)) {
			return getName();
		}
		if (getUser() != null) {
			if (connectionString != null) {
				return getUser() + "@" + connectionString;
			}
		}
		return I18nHandler.i18n.tr("New profile");
	}

	@Override
	public ConnectionConfiguration copy() {
		// The new instance gets this profile's field references; super.fill then copies the base
		// class fields into it.
		EXASolutionConnectionConfiguration target = new EXASolutionConnectionConfiguration(getConfigurationServer());
		target.stagingHosts = stagingHosts;
		target.stagingUser = stagingUser;
		target.connectionString = connectionString;
		target.connectionEncryption = connectionEncryption;
		target.schema = schema;
		target.fetchSize = fetchSize;
		target.queryTimeOut = queryTimeOut;
		target.jdbcParams = jdbcParams;
		target.isDefault = isDefault;
		target.isHidden = isHidden;
		target.profileColor = profileColor;
		super.fill(target);
		return target;
	}

	@Override
	public ConfigurationPanel getConfigurationPanel() {
		// The panel is given this object itself, not a copy, so whatever the panel changes is made
		// on this profile.
		EXALoginVisualisationPanel panel = new EXALoginVisualisationPanel(true, getConfigurationServer());
		panel.setConfiguration(this);
		return panel;
	}

	@Override
	public IconProvider getIcon() {
		return IconProviderUtils.getIconshockIconProvider("connection_connect");
	}

	@Override
	public void copyTo(final Configuration configuration) {
		// Any other configuration type is rejected before a single field is written, so the target
		// is left untouched.
		if (!(configuration instanceof EXASolutionConnectionConfiguration)) {
			throw new RuntimeException("Try to mix configurations");
		}
		EXASolutionConnectionConfiguration target = (EXASolutionConnectionConfiguration) configuration;
		target.stagingHosts = stagingHosts;
		target.stagingUser = stagingUser;
		target.connectionString = connectionString;
		target.connectionEncryption = connectionEncryption;
		target.schema = schema;
		target.fetchSize = fetchSize;
		target.queryTimeOut = queryTimeOut;
		target.jdbcParams = jdbcParams;
		target.isDefault = isDefault;
		target.isHidden = isHidden;
		target.profileColor = profileColor;
		// The base class fields are copied last, after the EXASolution specific ones.
		super.copyTo(configuration);
	}

	public String getInfoBody() {
		// Builds an HTML fragment: the User heading always appears ("-" when no user), the other
		// headings only for fields that are set.
		String ret = "";
		ret += "<h2>" + I18nHandler.i18n.tr("User") + ":" + "</h2>";
		if (this.getUser() != null) {
			ret = ret + this.getUser();
		} else {
			ret = ret + "-";
		}
		ret += "<br>";

		if (connectionString != null) {
			ret += "<h2>" + I18nHandler.i18n.tr("Connection String") + ": " + "</h2>";
			ret += connectionString;
			ret += "<br>";
		}
		if (schema != null) {
			ret += "<h2>" + I18nHandler.i18n.tr("Schema") + ": " + "</h2>";
			ret += schema;
			ret += "<br>";
		}

		if (fetchSize != null) {
			ret += "<h2>" + I18nHandler.i18n.tr("Fetch Size") + ": " + "</h2>";
			ret += fetchSize;
			ret += "<br>";
		}
		if (queryTimeOut != null) {
			ret += "<h2>" + I18nHandler.i18n.tr("Query Timeout") + ": " + "</h2>";
			ret += queryTimeOut;
			ret += "<br>";
		}
		if (jdbcParams != null) {
			ret += "<h2>" + I18nHandler.i18n.tr("JDBC Parameter") + ": " + "</h2>";
			ret += jdbcParams;
			ret += "<br>";
		}
		return ret;
	}

	@Override
	public JComponent getVisualisation() {
		JPanel p = new JPanel();
		// One column with as many rows as labels added; the same fields and order as getInfoBody
		// and prettyPrint.
		p.setLayout(new GridLayout(0, 1));
		if (getUser() != null) {
			p.add(new JLabel(I18nHandler.i18n.tr("User") + ": " + this.getUser()));
		} else {
			p.add(new JLabel(I18nHandler.i18n.tr("User") + ": " + "-"));
		}
		if (connectionString != null) {
			p.add(new JLabel(I18nHandler.i18n.tr("Connection String") + ": " + connectionString));
		}
		if (schema != null) {
			p.add(new JLabel(I18nHandler.i18n.tr("Schema") + ": " + schema));
		}
		if (fetchSize != null) {
			p.add(new JLabel(I18nHandler.i18n.tr("Fetch Size") + ": " + fetchSize));
		}
		if (queryTimeOut != null) {
			p.add(new JLabel(I18nHandler.i18n.tr("Query Timeout") + ": " + queryTimeOut));
		}
		if (jdbcParams != null) {
			p.add(new JLabel(I18nHandler.i18n.tr("JDBC Parameter") + ": " + jdbcParams));
		}
		return p;
	}

	@Override
	public boolean isConfigurationShown() {
		// Hidden profiles are the ones not shown; the flag comes from the isHidden element or
		// setIsHidden.
		return !isHidden();
	}

	@Override
	public boolean isConnectionConfigurationComplete() {

		// A connection string is required for every login option; options other than "Kerberos"
		// and "Username" need nothing more.
		if (this.getConnectionString() == null) {
			return false;
		}

		// Kerberos needs only the service name; e.g. a profile with connection string and service
		// name but no user or password counts as complete.
		if (this.getLoginOption().equals("Kerberos")) {
			if (this.getKrbServiceName() == null) {
				return false;
			}
		} else if (this.getLoginOption().equals("Username")) {
			if (this.getUser() == null) {
				return false;
			}
			if (this.getPassword() == null) {
				return false;
			}
		}
		return true;
	}

	public Long getFetchSize() {
		return fetchSize;
	}

	public void setFetchSize(final Long fetchSize) {
		this.fetchSize = fetchSize;
	}

	public void prettyPrint(PrintStream ps) {
		// Writes one line per field in the same order as the Swing view; User is always printed,
		// the rest only when set.
		if (this.getUser() != null) {
			ps.println(I18nHandler.i18n.tr("User") + ": " + this.getUser());
		} else {
			ps.println(I18nHandler.i18n.tr("User") + ": " + "-");
		}
		if (connectionString != null) {
			ps.println(I18nHandler.i18n.tr("Connection String") + ": " + connectionString);
		}
		if (schema != null) {
			ps.println(I18nHandler.i18n.tr("Schema") + ": " + schema);
		}
		if (fetchSize != null) {
			ps.println(I18nHandler.i18n.tr("Fetch Size") + ": " + fetchSize);
		}
		if (queryTimeOut != null) {
			ps.println(I18nHandler.i18n.tr("Query Timeout") + ": " + queryTimeOut);
		}
		if (jdbcParams != null) {
			ps.println(I18nHandler.i18n.tr("JDBC Parameter") + ": " + jdbcParams);
		}
	}

	public void setConnectionString(final String connectionString) {
		// Turning "" into null makes toString, serialize and isConnectionConfigurationComplete
		// treat an empty string as missing.
		if ((connectionString != null) && (connectionString.length() != 0)) {
			this.connectionString = connectionString;
		} else {
			this.connectionString = null;
		}
	}

	@Override
	public boolean isDefault() {
		return isDefault;
	}

	@Override
	public void setIsDefault(final boolean isDefault) {
		this.isDefault = isDefault;
	}

	@Override
	public boolean isHidden() {
		return isHidden;
	}

	@Override
	public void setIsHidden(final boolean isHidden) {
		this.isHidden = isHidden;
	}

	public Color getProfileColor() {
		return profileColor;
	}

	public void setProfileColor(final Color profileColor) {
		this.profileColor = profileColor;
	}

	/**
	 * Get the configuration specific jdbc parameter or null if non are set
	 *
	 * @return the jdbc parameter or <code>null</code>
	 */
	public String getJDBCParams() {
		return jdbcParams;
	}

	/**
	 * Set the configuration specific jdbc parameter
	 *
	 * @param jdbcParams
	 */
	public void setJDBCParam(String jdbcParams) {

		// The test trims but the stored value does not: "   " becomes null, while " a=1 " is
		// stored with its spaces.
		if ((jdbcParams != null) && (jdbcParams.trim().length() != 0)) {
			this.jdbcParams = jdbcParams;
		} else {
			this.jdbcParams = null;
		}
	}

}
