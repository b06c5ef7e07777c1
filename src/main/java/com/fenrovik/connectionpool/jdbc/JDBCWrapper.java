package com.fenrovik.connectionpool.jdbc;

import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.connectionpool.AbstractDriverWrapper;
import com.fenrovik.connectionpool.AccessOwner;
import com.fenrovik.connectionpool.DriverDetails;
import com.fenrovik.connectionpool.DriverWrapper;
import com.fenrovik.connectionpool.ExtDBAccessVisualisation;
import com.fenrovik.connectionpool.IncompatibleConnectionConfiguration;
import com.fenrovik.connectionpool.LoginVisualisation;

/**
 * Class that handles the creation of JDBC connections
 *
 */
public class JDBCWrapper extends AbstractDriverWrapper<JDBCAccess, JDBCConnectionConfiguration> implements DriverWrapper<JDBCAccess, JDBCConnectionConfiguration> {

    /**
     * Constructs a JDBC driver wrapper
     *
     * @param details
     *            the drivers details
     */
    public JDBCWrapper(final DriverDetails details) {
        super(details);
    }

    @Override
    public JDBCAccess getAccess(final JDBCConnectionConfiguration configuration, final AccessOwner owner)
            throws IncompatibleConnectionConfiguration {
        // With the declared parameter type, this test fails only for null.
        if (!(configuration instanceof JDBCConnectionConfiguration))
            throw new IncompatibleConnectionConfiguration();
        // Each call creates a new access. The access keeps the configuration by reference, and its
        // autocommit mode is read at this point.
        return new JDBCAccess(configuration, this, configuration
                .getAutocommitMode(), owner);
    }

    /**
     * Returns a new graphical representation of the access
     *
     * @return the ExtDBAccessVisualisation
     * @see com.fenrovik.connectionpool.jdbc.JDBCAccessVisualisation
     */
    @Override
    public ExtDBAccessVisualisation<JDBCAccess> getAccessVisualisation() {
        // A new visualisation is returned on each call.
        return new JDBCAccessVisualisation();
    }

    /**
     * Returns a new graphical representation for the login
     *
     * @return the LoginVisualisation
     * @see com.fenrovik.connectionpool.jdbc.JDBCLoginVisualisation
     */
    @Override
    public LoginVisualisation getLoginVisualisation() {
        // A new login visualisation, with its own panel, is returned on each call.
        return new JDBCLoginVisualisation();
    }

    @Override
    public String getDBName() {
        return "Generic JDBC";
    }

    @Override
    public JDBCConnectionConfiguration getDefaultConfiguration(final ConfigurationServer configServer) {
        // configServer is not passed on, so the default configuration has no configuration server.
        return new JDBCConnectionConfiguration(null);
    }

}
