/*
 * Driver wrapper for Oracle JDBC. It builds accesses for Oracle thin-driver configurations, and
 * each call hands out a new visualisation, login visualisation or default configuration.
 */
package com.fenrovik.connectionpool.oracle;

import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.connectionpool.AbstractDriverWrapper;
import com.fenrovik.connectionpool.AccessOwner;
import com.fenrovik.connectionpool.DriverDetails;
import com.fenrovik.connectionpool.IncompatibleConnectionConfiguration;
import com.fenrovik.connectionpool.LoginVisualisation;

public class OracleJDBCWrapper extends AbstractDriverWrapper<OracleAccess, OracleJDBCConnectionConfiguration> implements OracleWrapper<OracleJDBCConnectionConfiguration>{

    public OracleJDBCWrapper(DriverDetails details) {
        super(details);
    }

    @Override
    public OracleJDBCAccess getAccess(OracleJDBCConnectionConfiguration connectionConfiguration, AccessOwner owner)
            throws IncompatibleConnectionConfiguration {
        // The parameter already has this type, so the check fails only for null, which is refused.
        if(!(connectionConfiguration instanceof OracleJDBCConnectionConfiguration )){
            throw new IncompatibleConnectionConfiguration();
        }
        // Each call returns a new access tied to this wrapper and the given owner; constructing it
        // does not connect.
        return new OracleJDBCAccess(connectionConfiguration, this, owner);
    }

    @Override
    public OracleAccessVisualisation getAccessVisualisation() {
        return new OracleAccessVisualisation();
    }

    @Override
    public LoginVisualisation getLoginVisualisation() {
        return new OracleLoginVisualisation();
    }

    @Override
    public OracleJDBCConnectionConfiguration getDefaultConfiguration(ConfigurationServer configurationServer) {
        return new OracleJDBCConnectionConfiguration(null);
    }

    @Override
    public String getDBName() {
        return "Oracle";
    }


}
