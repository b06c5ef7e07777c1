/*
 * Contract for one database driver: it builds accesses from a configuration and may refuse an
 * incompatible one. It also supplies login and access views, a default configuration, driver
 * details and a database name.
 */
package com.fenrovik.connectionpool;

import com.fenrovik.configurationserver.ConfigurationServer;

public interface DriverWrapper<DBACCESS extends ExtDBAccess, CC extends ConnectionConfiguration> {
    

    LoginVisualisation<CC> getLoginVisualisation();
    
    DBACCESS getAccess(CC config, AccessOwner owner) throws IncompatibleConnectionConfiguration;
    
   
    ExtDBAccessVisualisation<DBACCESS> getAccessVisualisation();
   
    
    CC getDefaultConfiguration(ConfigurationServer server);
    
    DriverDetails getDetails();
    
    String getDBName();
}
