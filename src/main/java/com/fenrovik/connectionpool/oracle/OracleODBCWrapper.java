/*
 * A driver wrapper for Oracle over ODBC. It creates OracleODBCAccess objects for ODBC
 * configurations, a new Oracle access visualisation, the generic ODBC login form, and a default
 * ODBC configuration built from null.
 */
package com.fenrovik.connectionpool.oracle;

import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.connectionpool.AbstractDriverWrapper;
import com.fenrovik.connectionpool.AccessOwner;
import com.fenrovik.connectionpool.DriverDetails;
import com.fenrovik.connectionpool.IncompatibleConnectionConfiguration;
import com.fenrovik.connectionpool.LoginVisualisation;
import com.fenrovik.connectionpool.odbc.ODBCConnectionConfiguration;
import com.fenrovik.connectionpool.odbc.ODBCLoginVisualisation;

public class OracleODBCWrapper
        extends AbstractDriverWrapper<OracleAccess, ODBCConnectionConfiguration>
        implements OracleWrapper<ODBCConnectionConfiguration> {

    public OracleODBCWrapper(DriverDetails details) {
        super(details);
    }

    @Override
    public OracleAccess getAccess(ODBCConnectionConfiguration configuration, AccessOwner owner) throws IncompatibleConnectionConfiguration {
        // Because the parameter is already typed ODBCConnectionConfiguration, this check fails
        // only for null, since instanceof is false for null.
        if (!(configuration instanceof ODBCConnectionConfiguration)) throw new IncompatibleConnectionConfiguration();
        return new OracleODBCAccess(configuration, this, owner);
    }

    @Override
    public OracleAccessVisualisation getAccessVisualisation() {
        return new OracleAccessVisualisation();
    }

    @Override
    public LoginVisualisation getLoginVisualisation() {
        return new ODBCLoginVisualisation();
    }

    @Override
    public ODBCConnectionConfiguration getDefaultConfiguration(ConfigurationServer server) {
        // Each call returns a new configuration and ignores the server argument.
        return new ODBCConnectionConfiguration(null);
    }

    @Override
    public String getDBName() {
        return "Oracle";
    }

}
