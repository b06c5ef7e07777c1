/*
 * Connects EXASolution to the generic connection pool: the static factory builds a wrapper from
 * the default EXASolution driver details, and each instance creates ExtEXAAccess objects for
 * EXASolution configurations, along with their visualisations, a blank default configuration and
 * the display name.
 */
package com.fenrovik.connectionpool.exasolution;

import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.connectionpool.AbstractDriverWrapper;
import com.fenrovik.connectionpool.AccessOwner;
import com.fenrovik.connectionpool.DbTypes;
import com.fenrovik.connectionpool.DriverDetails;
import com.fenrovik.connectionpool.DriverWrapper;
import com.fenrovik.connectionpool.ExtDBAccessVisualisation;
import com.fenrovik.connectionpool.IncompatibleConnectionConfiguration;
import com.fenrovik.connectionpool.LoginVisualisation;

/**
 * JDBC driver wrapper to {@link ExtEXAAccess}
 */
public class EXASolutionJDBCWrapper extends AbstractDriverWrapper<ExtEXAAccess, EXASolutionConnectionConfiguration>
		implements DriverWrapper<ExtEXAAccess, EXASolutionConnectionConfiguration> {

	public static DriverWrapper getEXASolutionDriverWrapper() {
		return new EXASolutionJDBCWrapper(DbTypes.DbTypes.getDefaultEXASolutionDetails());
	}

	public EXASolutionJDBCWrapper(DriverDetails details) {
		super(details);
	}

	@Override
	public ExtEXAAccess getAccess(EXASolutionConnectionConfiguration configuration,
			AccessOwner owner) throws IncompatibleConnectionConfiguration {
		// instanceof is false for null, so a null configuration is rejected here with
		// IncompatibleConnectionConfiguration, as is a wrongly typed one passed through raw types.
		if (!(configuration instanceof EXASolutionConnectionConfiguration)) {
			throw new IncompatibleConnectionConfiguration();
		}
		// Each call builds a new access object tied to this wrapper and to the given owner.
		return new ExtEXAAccess(configuration, this, owner);
	}

	@Override
	public ExtDBAccessVisualisation<ExtEXAAccess> getAccessVisualisation() {
		return new EXAAccessVisualisation();
	}

	@Override
	public String getDBName() {
		return "EXASolution";
	}

	@Override
	public LoginVisualisation getLoginVisualisation() {
		return new EXALoginVisualisation();
	}

	@Override
	public EXASolutionConnectionConfiguration getDefaultConfiguration(ConfigurationServer server) {
		// Returns a fresh profile with every optional field null and the default encryption mode.
		return new EXASolutionConnectionConfiguration(server);
	}

	@Override
	public String toString() {
		return "EXASolution";
	}

}
