/*
 * Opens an Oracle connection through the thin JDBC driver using the stored configuration, and
 * reports the owner given at construction. connect loads the driver from the wrapper's details and
 * builds the URL. It then passes user and password as properties, applies the autocommit mode and
 * marks the access opened.
 */
package com.fenrovik.connectionpool.oracle;

import com.fenrovik.connectionpool.AccessOwner;
import com.fenrovik.connectionpool.DriverWrapperUtils;
import com.fenrovik.connectionpool.connectionLog.ConnectionLog;
import com.fenrovik.jdbc.ConnectionException;

import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

public class OracleJDBCAccess extends OracleAccess<OracleJDBCConnectionConfiguration> {

    private final AccessOwner owner;

    public OracleJDBCAccess(OracleJDBCConnectionConfiguration configuration,
            OracleWrapper driverWrapper, AccessOwner owner) {
        super(configuration, driverWrapper);
        this.owner = owner;
    }

    @Override
    public void connect(ConnectionLog connectionLog) throws SQLException {

        Driver driver;
        try {
            driver = DriverWrapperUtils.loadDriver(getDriverWrapper().getDetails());
        } catch (Exception e) {
            // Any driver loading failure is reported as a ConnectionException carrying only the
            // original message.
            throw new ConnectionException(e.getMessage());
        }
        // Thin-driver form: host db1, port 1521 and service orcl give
        // jdbc:oracle:thin:@//db1:1521/orcl. With useTNS the TNS entry follows the @ instead.
        String url = configuration.isUseTNS() ? "jdbc:oracle:thin:@"+configuration.getTns()
                : "jdbc:oracle:thin:@//"+configuration.getHost()+":"+configuration.getPort()+"/"+configuration.getService();
        Properties properties = new Properties();
        // Properties rejects null values with a NullPointerException, so user and password must
        // both be set before connecting.
        properties.put("user",configuration.getUser());
        properties.put("password", configuration.getPassword());

       connection = driver.connect(url, properties);



       try{
           //Set connection to autocommit mode if appropriate.
           connection.setAutoCommit(getAutocommitMode() == 0);
       }catch(SQLException e){
           // A failed autocommit setting is only logged as a warning, and the access is still
           // marked opened.
           connectionLog.addWarning(e);
       }
       opened();
    }

    @Override
    public AccessOwner getOwner() {
        return owner;
    }
}
